/*
 * Drives a native enrollment and verification engine. The constructor initializes it from a
 * template path, enroll and verify return a user or a score together with an NFFVStatus, and the
 * quality and matching thresholds are read and written directly. None of the native calls takes a
 * handle for this object, so the native side cannot tell NFFV instances apart, and dispose
 * uninitializes it. Stored users are reached through UserCollection, whose native-backed
 * operations are limited to counting, reading by index, removing by index, clearing and lookups by
 * id.
 */
package com.pelnenor.biometrics.ffv;

import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NAbstractDisposable;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public class NFFV extends NAbstractDisposable {

	public static final int MAX_USER_COUNT = Integer.MAX_VALUE;

	/**
	 * Backs its operations with global native calls: the null collection handle given to the
	 * superclass is never used, and each override ignores its collection argument.
	 */
	public final class UserCollection extends NObjectCollection<NFFVUser> {
		UserCollection() {
			super(NFFVUser.class, null);
		}

		@Override
		protected int clearNative(HNObject collection) {
			return NffvClearUsers();
		}

		@Override
		protected int getNative(HNObject collection, int index, HNObjectByReference user) {
			return NffvGetUserEx(index, user);
		}

		/**
		 * Capacity, set, add, range removal, bulk reads, change events and the object transform
		 * have no native backing and throw UnsupportedOperationException.
		 */
		@Override
		protected int getCapacityNative(HNObject collection, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject collection, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject collection, IntByReference size) {
			return NffvGetUserCount(size);
		}

		@Override
		protected int removeNative(HNObject collection, int index) {
			return NffvRemoveUser(index);
		}

		@Override
		protected int removeRangeNative(HNObject collection, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject collection, NObjectArray<NFFVUser> array, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject collection, PointerByReference items, IntByReference size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject collection, int index,	HNObject objectHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject collection, HNObject objectHandle, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject collection, int index,	HNObject objectHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject collection, HNObject objectHandle, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject collection, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject collection, HNCallback handler) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		public int indexOf(int userId) {
			IntByReference indexRef = new IntByReference();
			NResult.check(NffvGetUserIndexById(userId, indexRef));
			return indexRef.getValue();
		}

		public boolean contains(int userId) {
			// A value of -1 from the native id lookup is taken to mean no such user.
			return indexOf(userId) != -1;
		}

		/**
		 * Adopts the native user handle into an NFFVUser. userHandle is nulled once it is wrapped,
		 * so the finally block passes null to unref on success and passes the raw handle only when
		 * fromHandle throws.
		 */
		public NFFVUser getById(int userId) {
			HNObjectByReference userRef = new HNObjectByReference();
			NResult.check(NffvGetUserByIdEx(userId, userRef));
			HNObject userHandle = userRef.getValue();
			try {
				NFFVUser user = NObject.fromHandle(userHandle, true, true, NFFVUser.class);
				userHandle = null;
				return user;
			} finally {
				NObject.unref(userHandle);
			}
		}
	}

	/**
	 * Fetches the native type descriptor with the same hand-off as getById: the NType wrapper
	 * adopts the handle, or the handle is unreffed if wrapping throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NffvTypeOf(typeRef));
		HNObject typeHandle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			typeHandle = null;
			return type;
		} finally {
			NObject.unref(typeHandle);
		}
	}

	/**
	 * The template path reaches the native initializer as a temporary string handle, which is
	 * released in finally whether or not initialization succeeds. users is assigned only after the
	 * initializer's result has passed NResult.check.
	 */
	public NFFV(String templatePath) {
		NStringWrapper templatePathWrapper = new NStringWrapper(templatePath);
		try {
			NResult.check(NffvInitializeExN(templatePathWrapper.getHandle()));
		} finally {
			templatePathWrapper.dispose();
		}
		users = new UserCollection();
	}

	/**
	 * Ignores the disposing flag, so either value runs the native uninitialize call.
	 */
	@Override
	protected void dispose(boolean disposing) {
		NResult.check(NffvUninitialize());
	}

	/**
	 * Same id lookup and handle hand-off as UserCollection.getById.
	 */
	public NFFVUser getUserById(int userId) {
		HNObjectByReference userRef = new HNObjectByReference();
		NResult.check(NffvGetUserByIdEx(userId, userRef));
		HNObject userHandle = userRef.getValue();
		try {
			NFFVUser user = NObject.fromHandle(userHandle, true, true, NFFVUser.class);
			userHandle = null;
			return user;
		} finally {
			NObject.unref(userHandle);
		}
	}

	/**
	 * Runs a native enrollment bounded by timeout and returns the new user with the status the
	 * native call wrote. That status is mapped through NFFVStatus.get, so 4 becomes
	 * USER_CANCELLED.
	 */
	public EnrollmentResult enroll(int timeout) {
		HNObjectByReference userRef = new HNObjectByReference();
		IntByReference statusRef = new IntByReference();
		NResult.check(NffvEnrollEx(timeout, statusRef, userRef));
		HNObject userHandle = userRef.getValue();
		try {
			NFFVUser user = NObject.fromHandle(userHandle, true, true, NFFVUser.class);
			userHandle = null;
			return new EnrollmentResult(user, NFFVStatus.get(statusRef.getValue()));
		} finally {
			NObject.unref(userHandle);
		}
	}

	/**
	 * user must be non-null, because its handle is read before the call. The native score is
	 * returned as is, paired with the mapped status.
	 */
	public VerificationResult verify(NFFVUser user, int timeout) {
		IntByReference statusRef = new IntByReference();
		IntByReference scoreRef = new IntByReference();
		NResult.check(NffvVerify(user.getHandle(), timeout, statusRef, scoreRef));
		return new VerificationResult(scoreRef.getValue(), NFFVStatus.get(statusRef.getValue()));
	}

	public void cancel() {
		NResult.check(NffvCancel());
	}

	/**
	 * Java bytes are signed, so a native threshold above 127 comes back negative: 200 reads as
	 * -56. Likewise, setQualityThreshold needs (byte) 200 to pass 200.
	 */
	public byte getQualityThreshold() {
		ByteByReference valueRef = new ByteByReference();
		NResult.check(NffvGetQualityThreshold(valueRef));
		return valueRef.getValue();
	}

	public void setQualityThreshold(byte value) {
		NResult.check(NffvSetQualityThreshold(value));
	}

	public int getMatchingThreshold() {
		IntByReference valueRef = new IntByReference();
		NResult.check(NffvGetMatchingThreshold(valueRef));
		return valueRef.getValue();
	}

	public void setMatchingThreshold(int value) {
		NResult.check(NffvSetMatchingThreshold(value));
	}

	/**
	 * Runs the inherited check() first, then returns the single collection built by the
	 * constructor, so all callers share one instance.
	 */
	public UserCollection getUsers() {
		check();
		return users;
	}

	private final UserCollection users;

	private static native int NffvTypeOf(HNObjectByReference type);

	private static native int NffvInitializeExN(HNString mainFace);

	private static native int NffvUninitialize();

	private static native int NffvGetUserEx(int index, HNObjectByReference userRef);

	private static native int NffvGetUserCount(IntByReference count);

	private static native int NffvGetUserByIdEx(int userId, HNObjectByReference userRef);

	private static native int NffvGetUserIndexById(int userId, IntByReference indexRef);

	private static native int NffvRemoveUser(int index);

	private static native int NffvClearUsers();

	private static native int NffvEnrollEx(int timeout, IntByReference statusRef, HNObjectByReference userRef);

	private static native int NffvVerify(HNObject user, int timeout, IntByReference statusRef, IntByReference scoreRef);

	private static native int NffvCancel();

	private static native int NffvGetQualityThreshold(ByteByReference valueRef);

	private static native int NffvSetQualityThreshold(byte value);

	private static native int NffvGetMatchingThreshold(IntByReference valueRef);

	private static native int NffvSetMatchingThreshold(int value);

	/**
	 * An inner class rather than a static one, so each result keeps a reference to the NFFV that
	 * produced it. Only this package can construct one.
	 */
	public final class EnrollmentResult {

		private final NFFVUser user;
		private final NFFVStatus status;

		EnrollmentResult(NFFVUser user, NFFVStatus status) {
			this.user = user;
			this.status = status;
		}

		public NFFVUser getUser() {
			return user;
		}

		public NFFVStatus getStatus() {
			return status;
		}
	}

	/**
	 * Holds the native score and the mapped status from verify. Like EnrollmentResult, it is an
	 * inner class bound to its NFFV.
	 */
	public final class VerificationResult {

		private final int score;
		private final NFFVStatus status;

		VerificationResult(int score, NFFVStatus status) {
			this.score = score;
			this.status = status;
		}

		public int getScore() {
			return score;
		}

		public NFFVStatus getStatus() {
			return status;
		}
	}

	static {
		// Registers the natives and maps NFFV, NFFVUser and NFFVStatus to the NffvTypeOf
		// descriptor. Any failure is rethrown as ExceptionInInitializerError, so the class fails
		// to initialize.
		try {
			Native.register(NFFV.class, NBiometricClient.NATIVE_LIBRARY);
			NTypeMap.add(new NCore.NativeTypeOf() {
				@Override
				public int typeOf(HNObjectByReference type) {
					return NffvTypeOf(type);
				}
			}, NFFV.class, NFFVUser.class, NFFVStatus.class);
		} catch (Throwable th) {
			throw new ExceptionInInitializerError(th);
		}
	}
}
