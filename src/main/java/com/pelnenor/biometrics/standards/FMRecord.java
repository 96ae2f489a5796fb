package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.NFTemplate;
import com.pelnenor.biometrics.NTemplate;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.Objects;

/**
 * Represents finger minutiae records by ISO/IEC and ANSI/INCITS standards.
 */
public final class FMRecord extends NObject implements Cloneable {

	/**
	 * \addtogroup fmrcreateflagenum
	 * @{
	 */
	/**
	 * Specifies creation of only first finger view.
	 */
	public static final int FLAG_PROCESS_FIRST_FINGER_VIEW_ONLY = 4352;

	/**
	 * Specifies creation of first finger view per first finger.
	 */
	public static final int FLAG_PROCESS_FIRST_FINGER_VIEW_PER_FINGER_ONLY = 4096;

	/**
	 * Specifies creation of only fingers.
	 */
	public static final int FLAG_PROCESS_FIRST_FINGER_ONLY = 256;
	/** @} */

	/**
	 * The maximal number of finger views, which can be saved into finger minutiae record.
	 */
	public static final int MAX_FINGER_VIEW_COUNT = 16 * 11;
	/**
	 * The maximal number of finger views, which can be saved into finger minutiae record version 3.5.
	 */
	public static final int MAX_FINGER_VIEW_COUNT_V35 = 16 * 25;
	/**
	 * The maximal number of finger views, which can be saved into finger minutiae record version 3.0.
	 */
	public static final int MAX_FINGER_VIEW_COUNT_V30 = 16 * 25;
	/**
	 * The maximal number of finger views, which could be added per single finger to finger minutiae
	 * record.
	 */
	public static final int MAX_FINGER_VIEW_COUNT_PER_FINGER = 16;

	/**
	 * The maximal number of fingers, which can be saved into finger minutiae record.
	 */
	public static final int MAX_FINGER_COUNT = 11;
	/**
	 * The maximal number of fingers, which can be saved into finger minutiae record version 3.5.
	 */
	public static final int MAX_FINGER_COUNT_V35 = 25;
	/**
	 * The maximal number of fingers, which can be saved into finger minutiae record version 3.0.
	 */
	public static final int MAX_FINGER_COUNT_V30 = 25;

	/**
	 * The latest version of Iso/Iec finger minutiae record.
	 */
	public static final NVersion VERSION_ISO_CURRENT;

	/**
	 * Version 2.0 of ISO/IEC finger minutiae record.
	 */
	public static final NVersion VERSION_ISO_20;

	/**
	 * Version 3.0 of ISO/IEC finger minutiae record.
	 */
	public static final NVersion VERSION_ISO_30;

	/**
	 * Version 2.0 of ANSI/INCITS finger minutiae record.
	 */
	public static final NVersion VERSION_ANSI_20;

	/**
	 * Version 3.5 of ANSI/INCITS finger minutiae record.
	 */
	public static final NVersion VERSION_ANSI_35;

	/**
	 * The latest version of Ansi/Incits finger minutiae record.
	 */
	public static final NVersion VERSION_ANSI_CURRENT;

	/**
	 * Live view of the finger views held by the native record. Only clear, get, size, remove at
	 * index, append and capacity are backed by native calls; the other hooks throw
	 * UnsupportedOperationException.
	 */
	@SuppressWarnings("serial")
	public static final class FingerViewCollection extends NObjectCollection<FMRFingerView> {

		/**
		 * Package-private, so only FMRecord creates it, one per record instance.
		 */
		FingerViewCollection(FMRecord owner) {
			super(FMRFingerView.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return FMRecordClearFingerViews(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return FMRecordGetFingerView(handle, index, value);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return FMRecordGetFingerViewCount(handle, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return FMRecordRemoveFingerViewAt(handle, index);
		}

		/**
		 * Removing a range, bulk reads, replacing or inserting at an index, removing by item and
		 * change notifications have no native call here, so each of these hooks throws.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<FMRFingerView> items, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items,
				IntByReference count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject item, IntByReference index) {
			// Appends the view handle; the native side reports the index it was stored at.
			return FMRecordAddFingerView(handle, item, index);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject item, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference value) {
			return FMRecordGetFingerViewCapacity(handle, value);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int value) {
			return FMRecordSetFingerViewCapacity(handle, value);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Reports that appending without an index is available, which matches
		 * addWithOutIndexNative being the only add hook that does not throw.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Creates new empty finger view and adds it to the finger minutiae record.
		 *
		 * @param flags
		 *            Finger view creation flags.
		 * @return Newly created finger view.
		 */
		public FMRFingerView add(int flags) {
			HNObjectByReference fv = new HNObjectByReference();
			// The native record creates the view and adds it in one call; add() passes flags 0.
			NResult.check(FMRecordAddFingerViewEx(owner.getHandle(), flags, fv));
			HNObject hFV = fv.getValue();
			// If wrapping the returned handle throws, the finally block releases the reference so
			// the native view is not leaked. On success the wrapper keeps it.
			boolean success = false;
			try {
				FMRFingerView result = NObject.fromHandle(hFV, FMRFingerView.class);
				success = true;
				return result;
			} finally {
				if (!success) {
					NObject.unref(hFV);
				}
			}
		}

		/**
		 * Creates new empty finger view, and adds it to the finger minutiae record.
		 *
		 * @return Newly created finger view.
		 */
		public FMRFingerView add() {
			return add(0);
		}

	}

	static {
		// Binds the static native methods below to the biometrics library. It must run before any
		// of them is called, including FMRecordTypeOf during the type registration further down.
		Native.register(FMRecord.class, NBiometrics.NATIVE_LIBRARY);

		// ISO 2.0 and ANSI 2.0 are distinct objects with equal numbers; the standard passed
		// alongside a version is what tells them apart.
		VERSION_ISO_20 = new NVersion(2, 0);
		VERSION_ANSI_20 = new NVersion(2, 0);

		VERSION_ISO_30 = new NVersion(3, 0);
		VERSION_ANSI_35 = new NVersion(3, 5);

		// The CURRENT constants refer to the same objects as the latest versions: ANSI current is
		// 3.5 and ISO current is 3.0.
		VERSION_ANSI_CURRENT = VERSION_ANSI_35;
		VERSION_ISO_CURRENT = VERSION_ISO_30;
		// Registers this class with the type map: the native type query, and a factory that wraps
		// an existing handle with incrementRef false. The trailing classes are passed along with
		// the registration.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return FMRecordTypeOf(type);
			}
		}, FMRecord.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new FMRecord(handle, false);
			}
		}, FMRFingerView.class, FMRCaptureEquipmentCompliance.class, BDIFTypes.class, NFRecord.class);
	}

	/**
	 * Returns runtime type of native object, as NType.
	 * @return Runtime type of native object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(FMRecordTypeOf(type));
		HNObject hType = type.getValue();
		// Same release-on-failure pattern as FingerViewCollection.add: the type handle is unref'd
		// only when wrapping it throws.
		boolean success = false;
		try {
			NType result = NObject.fromHandle(hType, true, true, NType.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(hType);
			}
		}
	}

	/**
	 * Created together with the record and returned by getFingerViews, so one record always hands
	 * out the same collection instance.
	 */
	private FingerViewCollection fingerViews = new FingerViewCollection(this);

	/**
	 * Every public constructor ends here with a handle from a create overload and incrementRef
	 * true; the type-map factory passes false.
	 */
	private FMRecord(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * Initializes a new instance of the {@code FMRecord} class.
	 *
	 * @param standard
	 *            Finger minutiae standard.
	 * @param version
	 *            Standard version.
	 * @see #VERSION_ISO_CURRENT
	 * @see #VERSION_ANSI_CURRENT
	 */
	public FMRecord(BDIFStandard standard, NVersion version) {
		this(create(standard, version, 0), true);
	}

	/**
	 * Initializes a new instance of the {@code FMRecord} class.
	 *
	 * @param standard
	 *            Finger minutiae standard.
	 * @param version
	 *            Standard version.
	 * @param flags
	 *            Additional record creation flags.
	 * @see #VERSION_ISO_CURRENT
	 * @see #VERSION_ANSI_CURRENT
	 */
	public FMRecord(BDIFStandard standard, NVersion version, int flags) {
		this(create(standard, version, flags), true);
	}

	/**
	 * Initializes a new instance of the {@code FMRecord} class and loads data from the buffer.
	 *
	 * @param data
	 *            Buffer containing finger minutiae record data.
	 * @param standard
	 *            The BDIF standard which will be used for this record.
	 */
	public FMRecord(ByteBuffer data, BDIFStandard standard) {
		// Uses the traditional encoding and no flags; the buffer position moves past the bytes the
		// native reader consumed.
		this(create(data, standard, BDIFEncodingType.TRADITIONAL, 0), true);
	}

	/**
	 * Initializes a new instance of the {@code FMRecord} class and loads data from the buffer.
	 *
	 * @param data
	 *            Buffer containing finger minutiae record data.
	 * @param standard
	 *            BDIF standard which will be used for this record.
	 * @param type
	 *            The {@linkplain BDIFEncodingType encoding} type of the data.
	 */
	public FMRecord(ByteBuffer data, BDIFStandard standard, BDIFEncodingType type) {
		this(create(data, standard, type, 0), true);
	}

	/**
	 * Initializes a new instance of the {@code FMRecord} class and loads data from the buffer.
	 *
	 * @param data
	 *            Buffer containing finger minutiae record data.
	 * @param standard
	 *            BDIF standard which will be used for this record.
	 */
	public FMRecord(NBuffer data, BDIFStandard standard) {
		// The NBuffer overloads without an encoding argument default to the traditional encoding.
		this(create(data, standard, 0), true);
	}

	/**
	 * Initializes a new instance of the {@code FMRecord} class and loads data from the buffer.
	 *
	 * @param data
	 *            Buffer containing finger minutiae record data.
	 * @param flags
	 *            Record creation flags.
	 * @param standard
	 *            BDIF standard which will be used for this record.
	 */
	public FMRecord(NBuffer data, int flags, BDIFStandard standard) {
		this(create(data, standard, flags), true);
	}

	/**
	 * Initializes a new instance of the {@code FMRecord} class and loads data from the buffer.
	 *
	 * @param data
	 *            Buffer containing finger minutiae record data.
	 * @param standard
	 *            BDIF standard which will be used for this record.
	 * @param type
	 *            The {@linkplain BDIFEncodingType encoding} type of the data.
	 */
	public FMRecord(NBuffer data, BDIFStandard standard, BDIFEncodingType type) {
		this(create(data, standard, type, 0), true);
	}

	/**
	 * Initializes a new instance of the {@code FMRecord} class and loads data from the buffer.
	 *
	 * @param data
	 *            Buffer containing finger minutiae record data.
	 * @param standard
	 *            BDIF standard which will be used for this record.
	 * @param type
	 *            The {@linkplain BDIFEncodingType encoding} type of the data.
	 * @param flags
	 *            Record creation flags. Default zero.
	 */
	public FMRecord(NBuffer data, BDIFStandard standard, BDIFEncodingType type, int flags) {
		this(create(data, standard, type, flags), true);
	}

	/**
	 * Initializes a new instance of the {@code FMRecord} class from another instance of {@code FMRecord}.
	 *
	 * @param srcRecord
	 *            Source finger minutiae record.
	 * @param standard
	 *            BDIF standard which will be used for this record.
	 * @param version
	 *            The ISO or ANSI standard version.
	 */
	public FMRecord(FMRecord srcRecord, BDIFStandard standard, NVersion version) {
		this(create(srcRecord, 0, standard, version), true);
	}

	/**
	 * Initializes a new instance of the {@code FMRecord} class from another instance of {@code FMRecord}.
	 *
	 * @param srcRecord
	 *            Source finger minutiae record.
	 * @param flags
	 *            Record creation flags. Default zero.
	 * @param standard
	 *            BDIF standard which will be used for this record.
	 * @param version
	 *            The ISO or ANSI standard version.
	 */
	public FMRecord(FMRecord srcRecord, int flags, BDIFStandard standard, NVersion version) {
		this(create(srcRecord, flags, standard, version), true);
	}

	/**
	 * Initializes a new instance of the {@code FMRecord} class from an instance of {@code NFRecord}.
	 *
	 * @param nfRecord
	 *            Source finger record.
	 * @param standard
	 *            BDIF standard which will be used for this record.
	 * @param version
	 *            The ISO or ANSI standard version.
	 */
	public FMRecord(NFRecord nfRecord, BDIFStandard standard, NVersion version) {
		this(create(nfRecord, 0, standard, version), true);
	}

	/**
	 * Initializes a new instance of the {@code FMRecord} class from an instance of {@code NFRecord}.
	 *
	 * @param nfRecord
	 *            Source finger record.
	 * @param flags
	 *            Record creation flags.
	 * @param standard
	 *            BDIF standard which will be used for this record.
	 * @param version
	 *            The ISO or ANSI standard version.
	 */
	public FMRecord(NFRecord nfRecord, int flags, BDIFStandard standard, NVersion version) {
		this(create(nfRecord, flags, standard, version), true);
	}

	/**
	 * Initializes a new instance of the {@code FMRecord} class from an instance of {@code NFTemplate}.
	 *
	 * @param nfTemplate
	 *            Source finger template.
	 * @param standard
	 *            BDIF standard which will be used for this record.
	 * @param version
	 *            The ISO or ANSI standard version.
	 */
	public FMRecord(NFTemplate nfTemplate, BDIFStandard standard, NVersion version) {
		this(create(nfTemplate, 0, standard, version), true);
	}

	/**
	 * Initializes a new instance of the {@code FMRecord} class from an instance of {@code NFTemplate}.
	 *
	 * @param nfTemplate
	 *            Source finger template.
	 * @param flags
	 *            Record creation flags.
	 * @param standard
	 *            BDIF standard which will be used for this record.
	 * @param version
	 *            The ISO or ANSI standard version.
	 */
	public FMRecord(NFTemplate nfTemplate, int flags, BDIFStandard standard, NVersion version) {
		this(create(nfTemplate, flags, standard, version), true);
	}

	/**
	 * Creates an empty record of the given standard and version; the version goes to native in its
	 * short form.
	 */
	private static HNObject create(BDIFStandard standard, NVersion version, int flags) {
		HNObjectByReference fMRecord = new HNObjectByReference();
		NResult.check(FMRecordCreateEx(standard.getValue(), version.getValue(), flags, fMRecord));
		return fMRecord.getValue();
	}

	/**
	 * A null buffer fails here with a NullPointerException whose message is "buffer". The byte
	 * count reported in read is not used, and the NBuffer is not repositioned.
	 */
	private static HNObject create(NBuffer data, BDIFStandard standard, BDIFEncodingType type, int flags) {
		Objects.requireNonNull(data, "buffer");

		HNObjectByReference fMRecord = new HNObjectByReference();
		NativeSizeByReference read = new NativeSizeByReference();
		NResult.check(FMRecordCreateFromMemoryExN(data.getHandle(), standard.getValue(), type.getValue(), flags, read, fMRecord));
		return fMRecord.getValue();
	}

	private static HNObject create(NBuffer data, BDIFStandard standard, int flags) {
		return create(data, standard, BDIFEncodingType.TRADITIONAL, flags);
	}

	/**
	 * Hands native the bytes from the current position up to the limit; a null buffer fails first
	 * with the message "buffer".
	 */
	private static HNObject create(ByteBuffer data, BDIFStandard standard, BDIFEncodingType type, int flags) {
		Objects.requireNonNull(data, "buffer");
		HNObjectByReference fMRecord = new HNObjectByReference();
		NativeSizeByReference read = new NativeSizeByReference();
		// The position update sits in finally, so it also runs when the check throws, moving by
		// whatever count the native reader left in read. Example: position 10 with 120 bytes
		// remaining and 100 consumed gives position 110, leaving 20 bytes for whatever follows.
		try {
			NResult.check(FMRecordCreateFromMemoryEx(data, new NativeSize(data.remaining()), standard.getValue(), type.getValue(), flags, read,
					fMRecord));
			return fMRecord.getValue();
		} finally {
			// Advance the buffer past the bytes consumed by the native reader
			((Buffer) data).position(data.position() + read.getValue().intValue());
		}
	}

	/**
	 * Converts an existing record to the given standard and version. Source and version are
	 * checked explicitly so that the exception names the missing argument.
	 */
	private static HNObject create(FMRecord srcRecord, int flags, BDIFStandard standard, NVersion version) {
		if (srcRecord == null)
			throw new NullPointerException("srcRecord");
		if (version == null)
			throw new NullPointerException("version");

		HNObjectByReference fMRecord = new HNObjectByReference();
		NResult.check(FMRecordCreateFromFMRecordEx(srcRecord.getHandle(), flags, standard.getValue(), version.getValue(), fMRecord));
		return fMRecord.getValue();
	}

	/**
	 * Same conversion as the FMRecord overload, starting from a finger record.
	 */
	private static HNObject create(NFRecord nfRecord, int flags, BDIFStandard standard, NVersion version) {
		if (nfRecord == null)
			throw new NullPointerException("nfRecord");
		if (version == null)
			throw new NullPointerException("version");

		HNObjectByReference fMRecord = new HNObjectByReference();
		NResult.check(FMRecordCreateFromNFRecordEx(nfRecord.getHandle(), flags, standard.getValue(), version.getValue(), fMRecord));
		return fMRecord.getValue();
	}

	/**
	 * Same conversion as the FMRecord overload, starting from a finger template.
	 */
	private static HNObject create(NFTemplate nfTemplate, int flags, BDIFStandard standard, NVersion version) {
		if (nfTemplate == null)
			throw new NullPointerException("nfTemplate");
		if (version == null)
			throw new NullPointerException("version");

		HNObjectByReference fMRecord = new HNObjectByReference();
		NResult.check(FMRecordCreateFromNFTemplateEx(nfTemplate.getHandle(), flags, standard.getValue(), version.getValue(), fMRecord));
		return fMRecord.getValue();
	}

	/**
	 * Creates an instance of {@code NFTemplate} out of this instance of {@code FMRecord}.
	 *
	 * @return An instance of {@code NFTemplate}.
	 * @see #FMRecord(com.pelnenor.biometrics.NFTemplate, com.pelnenor.biometrics.standards.BDIFStandard, com.pelnenor.util.NVersion)
	 */
	public NFTemplate toNFTemplate() {
		return toNFTemplate(0);
	}

	/**
	 * Creates an instance of {@code NFTemplate} out of this instance of {@code FMRecord}.
	 *
	 * @param flags
	 *            Conversion flags.
	 * @return An instance of {@code NFTemplate}.
	 * @see #FMRecord(com.pelnenor.biometrics.NFTemplate, com.pelnenor.biometrics.standards.BDIFStandard, com.pelnenor.util.NVersion)
	 */
	public NFTemplate toNFTemplate(int flags) {
		HNObjectByReference template = new HNObjectByReference();
		NResult.check(FMRecordToNFTemplate(getHandle(), flags, template));
		HNObject hTemplate = template.getValue();
		// The template handle is unref'd only if wrapping it fails; otherwise the returned
		// NFTemplate holds it.
		boolean success = false;
		try {
			NFTemplate result = NObject.fromHandle(hTemplate, NFTemplate.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(hTemplate);
			}
		}
	}

	/**
	 * Creates an instance of {@code NTemplate} out of this instance of {@code FMRecord}.
	 *
	 * @return An instance of {@code NTemplate} with only finger records.
	 */
	public NTemplate toNTemplate() {
		return toNTemplate(0);
	}

	/**
	 * Creates an instance of {@code NTemplate} out of this instance of {@code FMRecord}.
	 *
	 * @param flags
	 *            Conversion flags.
	 * @return An instance of {@code NTemplate} with only finger records.
	 */
	public NTemplate toNTemplate(int flags) {
		HNObjectByReference template = new HNObjectByReference();
		NResult.check(FMRecordToNTemplate(getHandle(), flags, template));
		HNObject hTemplate = template.getValue();
		// Same release-on-failure handling as toNFTemplate.
		boolean success = false;
		try {
			NTemplate result = NObject.fromHandle(hTemplate, NTemplate.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(hTemplate);
			}
		}
	}

	/**
	 * Saves this instance of {@code FMRecord} to {@code NBuffer} using the specified encoding.
	 *
	 * @param encodingType
	 *            {@linkplain BDIFEncodingType Encoding} format.
	 * @return An instance of {@linkplain NBuffer buffer}.
	 * @see #FMRecord(com.pelnenor.io.NBuffer, com.pelnenor.biometrics.standards.BDIFStandard, com.pelnenor.biometrics.standards.BDIFEncodingType)
	 */
	public NBuffer save(BDIFEncodingType encodingType) {
		return save(encodingType, 0);
	}

	/**
	 * Saves this instance of {@code FMRecord} to {@code NBuffer} using the specified encoding.
	 *
	 * @param encodingType
	 *            {@linkplain BDIFEncodingType Encoding} format.
	 * @param flags
	 *            Save flags.
	 * @return An instance of {@linkplain NBuffer buffer}.
	 * @see #FMRecord(com.pelnenor.io.NBuffer, com.pelnenor.biometrics.standards.BDIFStandard, com.pelnenor.biometrics.standards.BDIFEncodingType)
	 */
	public NBuffer save(BDIFEncodingType encodingType, int flags) {
		HNObjectByReference buffer = new HNObjectByReference();
		NResult.check(FMRecordSaveToMemoryN(getHandle(), encodingType.getValue(), flags, buffer));
		HNObject hBuffer = buffer.getValue();
		// The buffer handle is released only if wrapping fails; on success the returned NBuffer
		// holds it.
		boolean success = false;
		try {
			NBuffer result = fromHandle(hBuffer, NBuffer.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				unref(hBuffer);
			}
		}
	}


	/**
	 * Gets an used finger minutiae standard.
	 *
	 * @return The value representing used {@linkplain BDIFStandard finger minutiae standard}.
	 */
	public BDIFStandard getStandard() {
		IntByReference standard = new IntByReference();
		NResult.check(FMRecordGetStandard(getHandle(), standard));
		return BDIFStandard.get(standard.getValue());
	}

	/**
	 * Gets the version.
	 *
	 * @return Represents ISO or ANSI standard version.
	 */
	public NVersion getVersion() {
		ShortByReference version = new ShortByReference();
		NResult.check(FMRecordGetVersion(getHandle(), version));
		// Native reports the version as one short, the same form that create passes through
		// version.getValue().
		return new NVersion(version.getValue());
	}

	/**
	 * Gets product ID. See CBEFF standard.
	 *
	 * @return CBEFF product ID.
	 */
	public int getCBEFFProductId() {
		IntByReference productId = new IntByReference();
		NResult.check(FMRecordGetCbeffProductId(getHandle(), productId));
		return productId.getValue();
	}

	/**
	 * Sets the CBEFF product ID.
	 *
	 * @param productId
	 *            CBEFF product ID.
	 */
	public void setCBEFFProductId(int productId) {
		NResult.check(FMRecordSetCbeffProductId(getHandle(), productId));
	}

	/**
	 * Gets finger minutiae record certification information.
	 *
	 * @return List of flags providing certification information.
	 */
	public EnumSet<FMRCaptureEquipmentCompliance> getCaptureEquipmentCompliance() {
		IntByReference compliance = new IntByReference();
		NResult.check(FMRecordGetCaptureEquipmentCompliance(getHandle(), compliance));
		// Native keeps the compliance flags as one int; the setter passes the set back in that
		// form.
		return FMRCaptureEquipmentCompliance.getSet(compliance.getValue());
	}

	/**
	 * Set finger minutiae record certification information.
	 *
	 * @param value
	 *            List of flags providing certification information.
	 */
	public void setCaptureEquipmentCompliance(EnumSet<FMRCaptureEquipmentCompliance> value) {
		NResult.check(FMRecordSetCaptureEquipmentCompliance(getHandle(), NTypes.getValue(value)));
	}

	/**
	 * Gets capture equipment ID.
	 *
	 * @return The capture equipment ID.
	 */
	public short getCaptureEquipmentId() {
		ShortByReference captureEquipmentId = new ShortByReference();
		NResult.check(FMRecordGetCaptureEquipmentId(getHandle(), captureEquipmentId));
		// Returned as a signed short without masking, unlike the size and resolution getters, so
		// ids above 32767 come back negative.
		return captureEquipmentId.getValue();
	}

	/**
	 * Sets capture equipment ID.
	 *
	 * @param value
	 *            The capture equipment ID.
	 */
	public void setCaptureEquipmentId(short value) {
		NResult.check(FMRecordSetCaptureEquipmentId(getHandle(), value));
	}

	/**
	 * Gets finger image size by x axis.
	 *
	 * @return Finger image size by x axis.
	 */
	public int getSizeX() {
		ShortByReference sizeX = new ShortByReference();
		NResult.check(FMRecordGetSizeX(getHandle(), sizeX));
		// Native stores the size in 16 bits; masking reads it unsigned, so a stored 0x9C40 returns
		// 40000 rather than -25536.
		return sizeX.getValue() & 0xffff;
	}

	/**
	 * Sets finger image size by x axis.
	 *
	 * @param value
	 *            Finger image size by x axis.
	 */
	public void setSizeX(int value) {
		// The range 0 to 65535 matches the unsigned 16-bit storage. The cast keeps the low 16
		// bits, so 40000 is sent as the short -25536 and getSizeX reads it back as 40000.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FMRecordSetSizeX(getHandle(), (short) value));
	}

	/**
	 * Gets finger image size by y axis.
	 *
	 * @return Finger image size by y axis.
	 */
	public int getSizeY() {
		ShortByReference sizeY = new ShortByReference();
		NResult.check(FMRecordGetSizeY(getHandle(), sizeY));
		// Same unsigned 16-bit read as getSizeX.
		return sizeY.getValue() & 0xffff;
	}

	/**
	 * Sets finger image size by y axis.
	 *
	 * @param value
	 *            Finger image size by y axis.
	 */
	public void setSizeY(int value) {
		// Same 0 to 65535 range and 16-bit cast as setSizeX.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FMRecordSetSizeY(getHandle(), (short) value));
	}

	/**
	 * Gets finger image resolution by x axis.
	 *
	 * @return Finger image resolution by x axis.
	 */
	public int getResolutionX() {
		ShortByReference resolutionX = new ShortByReference();
		NResult.check(FMRecordGetResolutionX(getHandle(), resolutionX));
		// Same unsigned 16-bit read as getSizeX.
		return resolutionX.getValue() & 0xffff;
	}

	/**
	 * Sets finger image resolution by x axis.
	 *
	 * @param value
	 *            Finger image resolution by x axis.
	 */
	public void setResolutionX(int value) {
		// Same 0 to 65535 range and 16-bit cast as setSizeX.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FMRecordSetResolutionX(getHandle(), (short) value));
	}

	/**
	 * Gets finger image resolution by y axis.
	 *
	 * @return Finger image resolution by y axis.
	 */
	public int getResolutionY() {
		ShortByReference resolutionY = new ShortByReference();
		NResult.check(FMRecordGetResolutionY(getHandle(), resolutionY));
		// Same unsigned 16-bit read as getSizeX.
		return resolutionY.getValue() & 0xffff;
	}

	/**
	 * Sets finger image resolution by y axis.
	 *
	 * @param value
	 *            Finger image resolution by y axis.
	 */
	public void setResolutionY(int value) {
		// Same 0 to 65535 range and 16-bit cast as setSizeX.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (value > 65535) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FMRecordSetResolutionY(getHandle(), (short) value));
	}

	/**
	 * Gets FMR certification flag.
	 *
	 * @return The {@code true} if FMR is certificated. Otherwise, {@code false}.
	 */
	public boolean isCertificationFlag() {
		BooleanByReference certificationFlag = new BooleanByReference();
		NResult.check(FMRecordGetCertificationFlag(getHandle(), certificationFlag));
		return certificationFlag.getValue();
	}

	/**
	 * Sets FMR certificated flag.
	 *
	 * @param value
	 *            Value indicating whether FMR is certificated.
	 */
	public void setCertificationFlag(boolean value) {
		NResult.check(FMRecordSetCertificationFlag(getHandle(), value));
	}

	/**
	 * Gets collection of finger views.
	 *
	 * @return List of finger views.
	 */
	public FingerViewCollection getFingerViews() {
		// Always the same collection instance for this record.
		return fingerViews;
	}

	// ===========================================================
	// JNA methods
	// ===========================================================

	private static native int FMRecordTypeOf(HNObjectByReference type);
	/**
	 * Each native entry point returns a result code that callers pass to NResult.check; output
	 * values come back through the ByReference arguments.
	 */
	private static native int FMRecordCreateEx(int standard, short version, int flags, HNObjectByReference fMRecord);
	private static native int FMRecordCreateFromMemory(ByteBuffer data, NativeSize dataSize, int standard, int encoding, NativeSizeByReference bytesRead, HNObjectByReference fMRecord);
	private static native int FMRecordCreateFromMemoryEx(ByteBuffer data, NativeSize dataSize, int standard, int encoding, int flags, NativeSizeByReference bytesRead, HNObjectByReference fMRecord);
	private static native int FMRecordCreateFromMemoryN(HNObject data, int standard, int encoding, NativeSizeByReference bytesRead, HNObjectByReference fMRecord);
	private static native int FMRecordCreateFromMemoryExN(HNObject data, int standard, int encoding, int flags, NativeSizeByReference bytesRead, HNObjectByReference fMRecord);
	private static native int FMRecordCreateFromFMRecordEx(HNObject source, int flags, int standard, short version, HNObjectByReference fMRecord);
	private static native int FMRecordCreateFromNFRecordEx(HNObject nfRecord, int flags, int standard, short version, HNObjectByReference fMRecord);
	private static native int FMRecordCreateFromNFTemplateEx(HNObject nfTemplate, int flags, int standard, short version, HNObjectByReference fMRecord);
	private static native int FMRecordToNFTemplate(HNObject fMRecord, int flags, HNObjectByReference nTemplate);
	private static native int FMRecordToNTemplate(HNObject fMRecord, int flags, HNObjectByReference nTemplate);
	private static native int FMRecordSaveToMemoryN(HNObject fMRecord, int type, int flags, HNObjectByReference data);
	private static native int FMRecordGetStandard(HNObject fMRecord, IntByReference standard);
	private static native int FMRecordGetVersion(HNObject fMRecord, ShortByReference version);
	private static native int FMRecordGetCbeffProductId(HNObject fMRecord, IntByReference productId);
	private static native int FMRecordSetCbeffProductId(HNObject fMRecord, int productId);
	private static native int FMRecordGetCaptureEquipmentCompliance(HNObject fMRecord, IntByReference result);
	private static native int FMRecordSetCaptureEquipmentCompliance(HNObject fMRecord, int certification);
	private static native int FMRecordGetCaptureEquipmentId(HNObject fMRecord, ShortByReference id);
	private static native int FMRecordSetCaptureEquipmentId(HNObject fMRecord, short id);
	private static native int FMRecordGetSizeX(HNObject fMRecord, ShortByReference result);
	private static native int FMRecordSetSizeX(HNObject fMRecord, short sizeX);
	private static native int FMRecordGetSizeY(HNObject fMRecord, ShortByReference result);
	private static native int FMRecordSetSizeY(HNObject fMRecord, short sizeY);
	private static native int FMRecordGetResolutionX(HNObject fMRecord, ShortByReference result);
	private static native int FMRecordSetResolutionX(HNObject fMRecord, short resolutionX);
	private static native int FMRecordGetResolutionY(HNObject fMRecord, ShortByReference result);
	private static native int FMRecordSetResolutionY(HNObject fMRecord, short resolutionY);
	private static native int FMRecordGetCertificationFlag(HNObject fMRecord, BooleanByReference result);
	private static native int FMRecordSetCertificationFlag(HNObject fMRecord, boolean value);
	private static native int FMRecordGetFingerViewCapacity(HNObject fMRecord, IntByReference result);
	private static native int FMRecordSetFingerViewCapacity(HNObject fMRecord, int capacity);
	private static native int FMRecordGetFingerViewCount(HNObject fMRecord, IntByReference result);
	private static native int FMRecordGetFingerView(HNObject fMRecord, int index, HNObjectByReference view);
	private static native int FMRecordAddFingerView(HNObject fMRecord, HNObject view, IntByReference result);
	private static native int FMRecordAddFingerViewEx(HNObject fMRecord, int flags, HNObjectByReference view);
	private static native int FMRecordRemoveFingerViewAt(HNObject fMRecord, int index);
	private static native int FMRecordClearFingerViews(HNObject fMRecord);

}
