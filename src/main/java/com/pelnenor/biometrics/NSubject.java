/*
 * Wraps a native subject handle and forwards each operation to the biometrics native library,
 * checking the returned status codes through NResult. Nine nested collection views cover fingers,
 * faces, irises, palms, voices, missing finger and eye positions, related subjects and read-only
 * matching results. Each view is created once per subject and turns collection operations into
 * native calls on the owner's handle. Static factories build subjects from files, memory or
 * streams, and template methods import or export standard records. Most methods that receive a new
 * handle wrap it with fromHandle, then null their local, so the finally-block unref releases the
 * handle only when wrapping failed.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.standards.ANTemplate;
import com.pelnenor.biometrics.standards.BDIFStandard;
import com.pelnenor.biometrics.standards.CBEFFRecord;
import com.pelnenor.biometrics.standards.FCRecord;
import com.pelnenor.biometrics.standards.FIRecord;
import com.pelnenor.biometrics.standards.FMCRMinutiaFormat;
import com.pelnenor.biometrics.standards.FMCRecord;
import com.pelnenor.biometrics.standards.FMRecord;
import com.pelnenor.biometrics.standards.IIRecord;
import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NEnumCollection;
import com.pelnenor.util.NExpandableObject;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.pelnenor.util.NPropertyBag;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Represents a subject, a container for biometric objects such as fingers, faces, irises, palms and voices.
 *
 * @see NSubject.FingerCollection
 * @see NSubject.FaceCollection
 * @see NSubject.IrisCollection
 * @see NSubject.PalmCollection
 * @see NSubject.VoiceCollection
 */
public final class NSubject extends NExpandableObject {

	// ===========================================================
	// Inner Classes
	// ===========================================================

	/**
	 * Represents a read-only collection of matching results of this subject.
	 *
	 * @see RelatedSubjectCollection
	 */
	public static final class MatchingResultCollection extends NObjectReadOnlyCollection<NMatchingResult> {

		/**
		 * The owner is handed to the base class, and its handle then arrives as the handle
		 * argument of each override below. The element type NMatchingResult is fixed here.
		 */
		protected MatchingResultCollection(NSubject owner) {
			super(NMatchingResult.class, owner);
		}

		/**
		 * Fetches the result at index into value. The native status code is returned unchanged, so
		 * reporting a bad index or any other failure is left to the base class.
		 */
		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return NSubjectGetMatchingResult(handle, index, value);
		}

		/**
		 * Supplies the element count from the native side. No count is kept in Java, so the size
		 * always reflects the subject's current native state.
		 */
		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return NSubjectGetMatchingResultCount(handle, value);
		}

		/**
		 * Copying into a caller-sized array is not offered. Bulk reads go through getAllOutNative
		 * instead, as supportsGetAllOut reports.
		 */
		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NMatchingResult> array, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Returns all matching results in one native call, with the array pointer written into
		 * arrays and its length into count.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference arrays, IntByReference count) {
			return NSubjectGetMatchingResults(handle, arrays, count);
		}

		/**
		 * Matching results offer no change notifications, so subscribing throws
		 * UnsupportedOperationException, and so does unsubscribing below.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * No subject-to-collection transform is provided for this read-only view; reaching this
		 * method throws.
		 */
		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		/**
		 * Returning true advertises the bulk path implemented by getAllOutNative, the only bulk
		 * read this view supports.
		 */
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Represents a collection of subjects related to this one.
	 *
	 * @see NSubject#getRelatedSubjects()
	 * @see NSubject#getMatchingResults()
	 */
	public static final class RelatedSubjectCollection extends NObjectCollection<NSubject> {

		/**
		 * The constructor is package-private, so only NSubject creates the collection, bound to
		 * the subject that owns it.
		 */
		RelatedSubjectCollection(NSubject owner) {
			super(NSubject.class, owner);
		}

		/**
		 * Clearing is a single native call rather than a loop of per-item removals.
		 */
		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearRelatedSubjects(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return NSubjectGetRelatedSubject(handle, index, value);
		}

		/**
		 * Capacity is read and written natively and is kept separate from the element count
		 * returned by sizeNative.
		 */
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NSubjectGetRelatedSubjectCapacity(handle, capacity);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NSubjectSetRelatedSubjectCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return NSubjectGetRelatedSubjectCount(handle, value);
		}

		/**
		 * Removes the entry at index; later entries are addressed through the native list, so no
		 * Java-side index bookkeeping is needed.
		 */
		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveRelatedSubjectAt(handle, index);
		}

		/**
		 * Range removal, insertion at a position and removal by value all throw for related
		 * subjects. Items are appended through addWithOutIndexNative and removed by position
		 * through removeNative.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NSubject> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference arrays, IntByReference count) {
			// Retrieves every related subject in one call; paired with supportsGetAllOut returning
			// true below.
			return NSubjectGetRelatedSubjects(handle, arrays, count);
		}

		/**
		 * Replaces the entry at index with the subject whose handle is value.
		 */
		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			return NSubjectSetRelatedSubject(handle, index, value);
		}

		/**
		 * Appends value and writes the position it received into index. For example, adding to a
		 * list of two entries reports index 2.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			return NSubjectAddRelatedSubject(handle, value, index);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Registers callback for changes to the native related-subject list. Remove it with
			// removeCollectionChangedNative, which uses the matching native function.
			return NSubjectAddRelatedSubjectsCollectionChanged(handle, callback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NSubjectRemoveRelatedSubjectsCollectionChanged(handle, callback);
		}

		/**
		 * Returns a new stateless transform on each call. It maps a subject to its relatedSubjects
		 * field.
		 */
		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		/**
		 * Reports that change callbacks are available, matching the two callback overrides above.
		 */
		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Maps a target object to the subject's related-subject collection. The cast throws
		 * ClassCastException if the target is not an NSubject.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject target) {
				return ((NSubject) target).getRelatedSubjects();
			}
		}
	}

	/**
	 * Enum collection of eye positions recorded as missing for the subject. Positions cross the
	 * native boundary as int codes of NEPosition.
	 */
	public static final class MissingEyeCollection extends NEnumCollection<NEPosition> {

		protected MissingEyeCollection(NSubject owner) {
			super(NEPosition.class, owner);
		}

		/**
		 * The native call writes the stored position's integer code into value rather than an
		 * object handle.
		 */
		@Override
		protected int getNative(HNObject handle, int index, IntByReference value) {
			return NSubjectGetMissingEye(handle, index, value);
		}

		@Override
		protected int getAllNative(HNObject handle, NEnumArray<NEPosition> array, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Reads every missing eye position in one native call, writing the array pointer and
		 * length into arrays and count.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference arrays, IntByReference count) {
			return NSubjectGetMissingEyes(handle, arrays, count);
		}

		/**
		 * Overwrites the position at index with the int code value.
		 */
		@Override
		protected int setNative(HNObject handle, int index, int value) {
			return NSubjectSetMissingEye(handle, index, value);
		}

		/**
		 * This single-argument add throws. Appending goes through addWithOutIndexNative, which
		 * supportsAddWithOutIndex enables, and insertion at a position goes through the
		 * two-argument addNative below.
		 */
		@Override
		protected int addNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Appends value and reports its new position through index.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, int value, IntByReference index) {
			return NSubjectAddMissingEye(handle, value, index);
		}

		/**
		 * Inserts value at index through the native insert function. Entries at and after that
		 * index follow it.
		 */
		@Override
		protected int addNative(HNObject handle, int index, int value) {
			return NSubjectInsertMissingEye(handle, index, value);
		}

		/**
		 * Removing by value throws; remove entries by position with removeNative instead.
		 */
		@Override
		protected int removeWithOutIndexNative(HNObject handle, int value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Empties the list of missing eyes in one native call.
		 */
		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearMissingEyes(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NSubjectGetMissingEyeCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return NSubjectGetMissingEyeCount(handle, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveMissingEyeAt(handle, index);
		}

		/**
		 * Range removal throws, so removing several positions means calling removeNative once per
		 * entry.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NSubjectSetMissingEyeCapacity(handle, capacity);
		}

		/**
		 * Missing eyes have no change notifications, so both callback operations throw.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * No transform from a subject to this collection exists; reaching it throws.
		 */
		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Reports that appends must use addWithOutIndexNative, since the plain addNative(handle,
		 * value) throws.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Same structure as the missing-eye collection, but for finger positions typed as NFPosition.
	 * Each operation is mapped to its finger-specific native function.
	 */
	public static final class MissingFingerCollection extends NEnumCollection<NFPosition> {

		protected MissingFingerCollection(NSubject owner) {
			super(NFPosition.class, owner);
		}

		/**
		 * Writes the int code of the missing finger position at index into value.
		 */
		@Override
		protected int getNative(HNObject handle, int index, IntByReference value) {
			return NSubjectGetMissingFinger(handle, index, value);
		}

		@Override
		protected int getAllNative(HNObject handle, NEnumArray<NFPosition> array, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Retrieves all missing finger positions in one call, through arrays and count.
		 */
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference arrays, IntByReference count) {
			return NSubjectGetMissingFingers(handle, arrays, count);
		}

		@Override
		protected int setNative(HNObject handle, int index, int value) {
			return NSubjectSetMissingFinger(handle, index, value);
		}

		/**
		 * This overload throws. Appends go through addWithOutIndexNative and insertions go through
		 * the index overload below.
		 */
		@Override
		protected int addNative(HNObject handle, int value) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Appends value and writes its new position into index.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject handle, int value, IntByReference index) {
			return NSubjectAddMissingFinger(handle, value, index);
		}

		/**
		 * Inserts value at index via the native insert function.
		 */
		@Override
		protected int addNative(HNObject handle, int index, int value) {
			return NSubjectInsertMissingFinger(handle, index, value);
		}

		/**
		 * Removing by value throws; remove by position with removeNative.
		 */
		@Override
		protected int removeWithOutIndexNative(HNObject handle, int value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearMissingFingers(handle);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NSubjectGetMissingFingerCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return NSubjectGetMissingFingerCount(handle, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveMissingFingerAt(handle, index);
		}

		/**
		 * Range removal throws; remove positions one index at a time instead.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NSubjectSetMissingFingerCapacity(handle, capacity);
		}

		/**
		 * No change notifications exist for missing fingers, so both callback operations throw.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * Routes appends to addWithOutIndexNative, because the single-argument addNative throws.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Collection of the subject's voice objects. It supports append, insertion at a position,
	 * replacement, removal by position, capacity control and change callbacks, each forwarded to a
	 * voice-specific native function.
	 */
	public static final class VoiceCollection extends NObjectCollection<NVoice> {

		VoiceCollection(NSubject owner) {
			super(NVoice.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			return NSubjectClearVoices(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			// The native call writes the voice handle at index into value; turning it into an
			// NVoice is left to the base class.
			return NSubjectGetVoice(handle, index, value);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NSubjectGetVoiceCapacity(handle, capacity);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NSubjectSetVoiceCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return NSubjectGetVoiceCount(handle, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			return NSubjectRemoveVoiceAt(handle, index);
		}

		/**
		 * Range removal throws; remove voices one position at a time with removeNative.
		 */
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NVoice> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference arrays, IntByReference count) {
			// Returns every voice in one native call through arrays and count.
			return NSubjectGetVoices(handle, arrays, count);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			return NSubjectSetVoice(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			// Appends value and reports its position through index, for example 0 when the
			// collection was empty.
			return NSubjectAddVoice(handle, value, index);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			// Unlike RelatedSubjectCollection, voices can be inserted at a given index.
			return NSubjectInsertVoice(handle, index, value);
		}

		/**
		 * Removing by value throws, so callers must first find the index and use removeNative.
		 */
		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Registers callback for changes to the native voice list; unregister with
			// removeCollectionChangedNative.
			return NSubjectAddVoicesCollectionChanged(handle, callback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NSubjectRemoveVoicesCollectionChanged(handle, callback);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// Each call creates a new stateless transform that maps a subject to its voices field.
			return new ObjectToCollection();
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * The cast throws ClassCastException when target is not an NSubject.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject target) {
				return ((NSubject) target).getVoices();
			}
		}
	}

	/**
	 * Represents a collection of palm objects of a subject.
	 */
	public static final class PalmCollection extends NObjectCollection<NPalm> {

		/**
		 * Package-private like the other object collections. The owner is the subject whose handle
		 * every override below receives.
		 */
		PalmCollection(NSubject owner) {
			super(NPalm.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Removes every palm from the native list in one call.
			return NSubjectClearPalms(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return NSubjectGetPalm(handle, index, value);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NSubjectGetPalmCapacity(handle, capacity);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NSubjectSetPalmCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return NSubjectGetPalmCount(handle, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removes the palm at index; positions after it then refer to the following palms.
			return NSubjectRemovePalmAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Range removal throws; remove palms one index at a time.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NPalm> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference arrays, IntByReference count) {
			// Bulk read of all palms through arrays and count, advertised by supportsGetAllOut.
			return NSubjectGetPalms(handle, arrays, count);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			return NSubjectSetPalm(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			// Appends value and reports the position it received in index.
			return NSubjectAddPalm(handle, value, index);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			// Inserts value at index, which the related-subject collection does not allow.
			return NSubjectInsertPalm(handle, index, value);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			// Removing by value throws; locate the index and call removeNative.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Subscribes callback to native palm-list changes; unsubscribe with the matching
			// remove call below.
			return NSubjectAddPalmsCollectionChanged(handle, callback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NSubjectRemovePalmsCollectionChanged(handle, callback);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Maps a subject to its palms field; a non-NSubject target throws ClassCastException.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject target) {
				return ((NSubject) target).getPalms();
			}
		}
	}

	/**
	 * Represents a collection of iris objects of a subject.
	 */
	public static final class IrisCollection extends NObjectCollection<NIris> {

		/**
		 * Bound to the owning subject; every override below receives that subject's handle.
		 */
		IrisCollection(NSubject owner) {
			super(NIris.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears all irises with one native call.
			return NSubjectClearIrises(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return NSubjectGetIris(handle, index, value);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NSubjectGetIrisCapacity(handle, capacity);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NSubjectSetIrisCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return NSubjectGetIrisCount(handle, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removes the iris at index, shifting the positions of later entries.
			return NSubjectRemoveIrisAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Range removal throws; remove one position at a time.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NIris> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference arrays, IntByReference count) {
			// Bulk read of every iris through arrays and count.
			return NSubjectGetIrises(handle, arrays, count);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			return NSubjectSetIris(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			// Appends value and writes its position into index.
			return NSubjectAddIris(handle, value, index);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			// Inserts value at the given index.
			return NSubjectInsertIris(handle, index, value);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			// Removing by value throws; remove by position instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Subscribes callback to iris-list changes on the native side.
			return NSubjectAddIrisesCollectionChanged(handle, callback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NSubjectRemoveIrisesCollectionChanged(handle, callback);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Maps a subject to its irises field; a non-NSubject target throws ClassCastException.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject target) {
				return ((NSubject) target).getIrises();
			}
		}
	}

	/**
	 * Represents a collection of face objects of a subject.
	 */
	public static final class FaceCollection extends NObjectCollection<NFace> {

		/**
		 * Bound to the owning subject, whose handle every face operation uses.
		 */
		FaceCollection(NSubject owner) {
			super(NFace.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears all faces with one native call.
			return NSubjectClearFaces(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return NSubjectGetFace(handle, index, value);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NSubjectGetFaceCapacity(handle, capacity);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NSubjectSetFaceCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return NSubjectGetFaceCount(handle, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removes the face at index; later faces move down one position.
			return NSubjectRemoveFaceAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Range removal throws; remove faces individually.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NFace> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference arrays, IntByReference count) {
			// Bulk read of every face through arrays and count.
			return NSubjectGetFaces(handle, arrays, count);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			return NSubjectSetFace(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			// Appends value and reports its new position through index.
			return NSubjectAddFace(handle, value, index);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			// Inserts value at index.
			return NSubjectInsertFace(handle, index, value);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			// Removing by value throws; remove by position.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Subscribes callback to native face-list changes.
			return NSubjectAddFacesCollectionChanged(handle, callback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NSubjectRemoveFacesCollectionChanged(handle, callback);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Maps a subject to its faces field; a non-NSubject target throws ClassCastException.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject target) {
				return ((NSubject) target).getFaces();
			}
		}
	}

	/**
	 * Represents a collection of finger objects of a subject.
	 */
	public static final class FingerCollection extends NObjectCollection<NFinger> {

		/**
		 * Bound to the owning subject, whose handle every finger operation uses.
		 */
		FingerCollection(NSubject owner) {
			super(NFinger.class, owner);
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clears all fingers with one native call.
			return NSubjectClearFingers(handle);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference value) {
			return NSubjectGetFinger(handle, index, value);
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			return NSubjectGetFingerCapacity(handle, capacity);
		}

		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			return NSubjectSetFingerCapacity(handle, capacity);
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference value) {
			return NSubjectGetFingerCount(handle, value);
		}

		@Override
		protected int removeNative(HNObject handle, int index) {
			// Removes the finger at index; later fingers shift down one position.
			return NSubjectRemoveFingerAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			// Range removal throws; remove fingers one index at a time.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NFinger> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference arrays, IntByReference count) {
			// Bulk read of every finger through arrays and count.
			return NSubjectGetFingers(handle, arrays, count);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			return NSubjectSetFinger(handle, index, value);
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			// Appends value and reports its new position through index.
			return NSubjectAddFinger(handle, value, index);
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			// Inserts value at index.
			return NSubjectInsertFinger(handle, index, value);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject value, IntByReference index) {
			// Removing by value throws; remove by position instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Subscribes callback to native finger-list changes; unsubscribe with the remove call
			// below.
			return NSubjectAddFingersCollectionChanged(handle, callback);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NSubjectRemoveFingersCollectionChanged(handle, callback);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

		/**
		 * Maps a subject to its fingers field; a non-NSubject target throws ClassCastException.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject target) {
				return ((NSubject) target).getFingers();
			}
		}
	}

	// ===========================================================
	// Fields
	// ===========================================================

	private final FingerCollection fingers = new FingerCollection(this);
	/**
	 * Field initializers run after the superclass constructor returns, so the subject's handle is
	 * already set when each collection is built with this as owner. Each getter then returns the
	 * same instance on every call.
	 */
	private final FaceCollection faces = new FaceCollection(this);
	private final IrisCollection irises = new IrisCollection(this);
	private final PalmCollection palms = new PalmCollection(this);
	private final VoiceCollection voices = new VoiceCollection(this);
	private final MissingFingerCollection missingFingers = new MissingFingerCollection(this);
	/**
	 * The missing-position collections hold enum codes rather than object handles.
	 */
	private final MissingEyeCollection missingEyes = new MissingEyeCollection(this);
	private final RelatedSubjectCollection relatedSubjects = new RelatedSubjectCollection(this);
	/**
	 * The only read-only view among these fields; it has no add, set or remove operations.
	 */
	private final MatchingResultCollection matchingResults = new MatchingResultCollection(this);

	// ===========================================================
	// Native Methods
	// ===========================================================

	static {
		// JNA direct mapping binds the static native methods of this class to the biometrics
		// library when the class is initialized. This happens before any factory or constructor
		// can call them.
		Native.register(NSubject.class, NBiometrics.NATIVE_LIBRARY);
		// Registers NSubject with the type map. The callback reports the native type, and the
		// factory wraps handles coming from native code.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference objRef) {
				return NSubjectTypeOf(objRef);
			}
		}, NSubject.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// Wrappers built by this factory do not take ownership of the handle, unlike those
				// made by the public constructor.
				return new NSubject(handle, false);
			}
		}, NBiometric.class, NMatchingResult.class);
	}

	/**
	 * Returns the NType describing native subjects. NSubjectTypeOf writes a type handle,
	 * fromHandle wraps it, and the finally block releases that handle only if wrapping threw.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference objRef = new HNObjectByReference();
		NResult.check(NSubjectTypeOf(objRef));
		HNObject handle = objRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// ownership is transferred to the returned object
			handle = null;
			return type;
		} finally {
			// On success handle is already null here, so only a handle left unwrapped by an
			// exception is released.
			unref(handle);
		}
	}

	private static native int NSubjectTypeOf(HNObjectByReference objRef);

	/**
	 * Allocates an empty native subject and returns the raw handle unwrapped. The public
	 * constructor then takes ownership of it.
	 */
	private static HNObject create() {
		HNObjectByReference subject = new HNObjectByReference();
		// check throws before getValue when creation fails, so no handle is read from a failed
		// call.
		NResult.check(NSubjectCreate(subject));
		return subject.getValue();
	}

	private static native int NSubjectCreate(HNObjectByReference subject);

	/**
	 * Creates an instance from subject file.
	 *
	 * @param fileName the file name.
	 * @return a new subject.
	 * @throws IOException if any I/O error occurs
	 * @see #fromStream(NStream)
	 * @see #fromMemory(ByteBuffer)
	 */
	public static NSubject fromFile(String fileName) throws IOException {
		// Delegates with reading options 0.
		return fromFile(fileName, 0);
	}

	/**
	 * Creates an instance from subject file.
	 *
	 * @param fileName the file name.
	 * @param options reading options.
	 * @return a new subject.
	 * @throws IOException if any I/O error occurs
	 * @see #fromStream(NStream)
	 * @see #fromMemory(ByteBuffer)
	 */
	public static NSubject fromFile(String fileName, int options) throws IOException {
		HNObjectByReference subject = new HNObjectByReference();
		// Converts the file name into a native string handle. The outer finally disposes it
		// whether loading succeeds or fails.
		NStringWrapper fileNameWrapper = new NStringWrapper(fileName);
		try {
			// The status code passes through checkUnchecked, then checkIO, then checkAll,
			// innermost first.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromFileN(fileNameWrapper.getHandle(), options, subject))));
			HNObject handle = subject.getValue();
			try {
				// If fromHandle succeeds, the next line clears the local, so the inner finally
				// passes null to unref instead of releasing the handle that result now owns.
				NSubject result = fromHandle(handle, NSubject.class);
				handle = null;
				return result;
			} finally {
				unref(handle);
			}
		} finally {
			fileNameWrapper.dispose();
		}
	}

	private static native int NSubjectCreateFromFileN(HNString fileName, int options, HNObjectByReference subject);

	/**
	 * Creates an instance from subject buffer.
	 *
	 * @param buffer the buffer of subject data.
	 * @return a new subject.
	 * @throws NullPointerException if buffer is null.
	 * @see #fromFile(String)
	 * @see #fromStream(NStream)
	 */
	public static NSubject fromMemory(ByteBuffer buffer) {
		// Null is rejected before the try block, so the finally block that moves the buffer
		// position never runs for a null buffer.
		Objects.requireNonNull(buffer, "buffer");
		HNObjectByReference subjectRef = new HNObjectByReference();
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		try {
			// Passes remaining() as the size limit for the native reader; options is fixed at 0.
			// The native call reports the bytes it consumed through sizeRef.
			NResult.check(NSubjectCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, sizeRef, subjectRef));
			HNObject handle = subjectRef.getValue();
			try {
				NSubject result = fromHandle(handle, NSubject.class);
				handle = null;
				return result;
			} finally {
				unref(handle);
			}
		} finally {
			// This runs even when check or fromHandle throws, so the position advances by whatever
			// count the native call reported. For example, position 10 with 150 bytes consumed
			// ends at 160. The cast binds position(int) to Buffer's method, so the call does not
			// depend on ByteBuffer having its own override at run time.
			int size = sizeRef.getValue().intValue();
			// advance buffer position by the number of bytes read
			((Buffer) buffer).position(buffer.position() + size);
		}
	}

	/**
	 * Creates an instance from a subject buffer.
	 *
	 * @param buffer the buffer of subject.
	 * @return a new subject.
	 * @throws NullPointerException if buffer is null.
	 * @see #fromFile(String)
	 * @see #fromStream(NStream)
	 */
	public static NSubject fromMemory(NBuffer buffer) {
		// Delegates with reading options 0.
		return fromMemory(buffer, 0);
	}

	/**
	 * Creates an instance from a subject buffer.
	 *
	 * @param buffer the buffer of subject.
	 * @param options reading options.
	 * @return a new subject.
	 * @throws NullPointerException if buffer is null.
	 * @see #fromFile(String)
	 * @see #fromStream(NStream)
	 */
	public static NSubject fromMemory(NBuffer buffer, int options) {
		// The null check comes first so that buffer.getHandle() is never called on null.
		Objects.requireNonNull(buffer, "buffer");
		HNObjectByReference subjectRef = new HNObjectByReference();
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		// The NBuffer travels by handle, so there is no Java-side position to move as in the
		// ByteBuffer overload.
		NResult.check(NSubjectCreateFromMemoryN(buffer.getHandle(), options, sizeRef, subjectRef));
		HNObject handle = subjectRef.getValue();
		try {
			NSubject result = fromHandle(handle, NSubject.class);
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	private static native int NSubjectCreateFromMemory(ByteBuffer buffer, NativeSize size, int options, NativeSizeByReference bytesRead, HNObjectByReference subjectRef);

	private static native int NSubjectCreateFromMemoryN(HNObject buffer, int options, NativeSizeByReference bytesRead, HNObjectByReference subjectRef);

	/**
	 * Creates an instance from a subject stream.
	 *
	 * @param stream the stream of subject data.
	 * @return a new subject.
	 * @throws NullPointerException if stream is null.
	 * @throws IOException if any I/O error occurs
	 * @see #fromFile(String)
	 * @see #fromMemory(ByteBuffer)
	 */
	public static NSubject fromStream(NStream stream) throws IOException {
		// Delegates with reading options 0.
		return fromStream(stream, 0);
	}

	/**
	 * Creates an instance from a subject stream.
	 *
	 * @param stream the stream of subject data.
	 * @param options reading options.
	 * @return a new subject.
	 * @throws NullPointerException if stream is null.
	 * @throws IOException if any I/O error occurs
	 * @see #fromFile(String)
	 * @see #fromMemory(ByteBuffer)
	 */
	public static NSubject fromStream(NStream stream, int options) throws IOException {
		// Rejects a null stream before its handle is requested.
		Objects.requireNonNull(stream, "stream");
		HNObjectByReference subjectRef = new HNObjectByReference();
		// The stream is passed by handle, and the status goes through the same three checks as
		// fromFile.
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromStream(stream.getHandle(), options, subjectRef))));
		HNObject handle = subjectRef.getValue();
		try {
			NSubject result = fromHandle(handle, NSubject.class);
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	private static native int NSubjectCreateFromStream(HNObject stream, int options, HNObjectByReference subject);

	/**
	 * Creates an instance from subject file.
	 *
	 * @param fileName the file name.
	 * @param format the serialization format of the subject in the file.
	 * @param deprecatedFormatVariant format variant.
	 * @return a new subject.
	 * @throws IOException if any I/O error occurs
	 * @see #fromStream(NStream)
	 * @see #fromMemory(ByteBuffer)
	 */
	public static NSubject fromFile(String fileName, short format, short deprecatedFormatVariant) throws IOException {
		// Forwards with reading options 0; the third argument lands in the formatVariant
		// parameter.
		return fromFile(fileName, format, deprecatedFormatVariant, 0);
	}

	/**
	 * Creates an instance from subject file.
	 *
	 * @param fileName the file name.
	 * @param format the serialization format of the subject in the file.
	 * @param formatVariant format variant.
	 * @param options reading options.
	 * @return a new subject.
	 * @throws IOException if any I/O error occurs
	 * @see #fromStream(NStream)
	 * @see #fromMemory(ByteBuffer)
	 */
	public static NSubject fromFile(String fileName, short format, short formatVariant, int options) throws IOException {
		HNObjectByReference subjectRef = new HNObjectByReference();
		// The native file-name string is disposed in the outer finally, including when format
		// checks fail.
		NStringWrapper fileNameWrapper = new NStringWrapper(fileName);
		try {
			// format and formatVariant are forwarded unchanged; the status passes through the same
			// three checks as the format-free overload.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromFileWithFormatN(fileNameWrapper.getHandle(), format, formatVariant, options, subjectRef))));
			HNObject handle = subjectRef.getValue();
			try {
				NSubject result = fromHandle(handle, NSubject.class);
				handle = null;
				return result;
			} finally {
				unref(handle);
			}
		} finally {
			fileNameWrapper.dispose();
		}
	}

	private static native int NSubjectCreateFromFileWithFormatN(HNString fileName, short format, short variant, int options, HNObjectByReference subject);

	/**
	 * Creates an instance from a subject buffer.
	 *
	 * @param buffer the buffer of subject data.
	 * @param format the serialization format of the subject in the buffer.
	 * @param deprecatedFormatVariant format variant.
	 * @return a new subject.
	 * @throws NullPointerException if buffer is null.
	 * @see #fromFile(String)
	 * @see #fromStream(NStream)
	 */
	public static NSubject fromMemory(ByteBuffer buffer, short format, short deprecatedFormatVariant) {
		Objects.requireNonNull(buffer, "buffer");
		HNObjectByReference subjectRef = new HNObjectByReference();
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		try {
			// Same flow as fromMemory(ByteBuffer) but with an explicit format and variant. Options
			// stays fixed at 0, and remaining() again bounds the read.
			NResult.check(NSubjectCreateFromMemoryWithFormat(buffer, new NativeSize(buffer.remaining()), format, deprecatedFormatVariant, 0, sizeRef, subjectRef));
			HNObject handle = subjectRef.getValue();
			try {
				NSubject result = fromHandle(handle, NSubject.class);
				handle = null;
				return result;
			} finally {
				unref(handle);
			}
		} finally {
			// The position advances in finally even on failure, by the reported count. For
			// example, position 0 with 64 bytes reported ends at 64.
			int size = sizeRef.getValue().intValue();
			// advance buffer position by the number of bytes read
			((Buffer) buffer).position(buffer.position() + size);
		}
	}

	private static native int NSubjectCreateFromMemoryWithFormat(ByteBuffer buffer, NativeSize size, short format, short deprecatedFormatVariant, int options, NativeSizeByReference bytesRead, HNObjectByReference subjectRef);

	/**
	 * Creates an instance from a subject buffer.
	 *
	 * @param buffer the buffer of subject data.
	 * @param format the serialization format of the subject in the buffer.
	 * @param deprecatedFormatVariant format variant.
	 * @return a new subject.
	 * @throws NullPointerException if buffer is null.
	 * @see #fromFile(String)
	 * @see #fromStream(NStream)
	 */
	public static NSubject fromMemory(NBuffer buffer, short format, short deprecatedFormatVariant) {
		// Delegates with reading options 0.
		return fromMemory(buffer, format, deprecatedFormatVariant, 0);
	}

	/**
	 * Creates an instance from a subject buffer.
	 *
	 * @param buffer the buffer of subject data.
	 * @param format the serialization format of the subject in the buffer.
	 * @param deprecatedFormatVariant format variant.
	 * @param options reading options.
	 * @return a new subject.
	 * @throws NullPointerException if buffer is null.
	 * @see #fromFile(String)
	 * @see #fromStream(NStream)
	 */
	public static NSubject fromMemory(NBuffer buffer, short format, short deprecatedFormatVariant, int options) {
		Objects.requireNonNull(buffer, "buffer");
		HNObjectByReference subjectRef = new HNObjectByReference();
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		// The buffer is passed by handle together with format, variant and options; no Java buffer
		// position is involved.
		NResult.check(NSubjectCreateFromMemoryWithFormatN(buffer.getHandle(), format, deprecatedFormatVariant, options, sizeRef, subjectRef));
		HNObject handle = subjectRef.getValue();
		try {
			NSubject result = fromHandle(handle, NSubject.class);
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	private static native int NSubjectCreateFromMemoryWithFormatN(HNObject buffer, short format, short formatVariant, int options, NativeSizeByReference bytesRead, HNObjectByReference subjectRef);

	/**
	 * Creates an instance from a subject stream.
	 *
	 * @param stream the stream of subject data.
	 * @param format the serialization format of the subject in the stream.
	 * @param formatVariant format variant.
	 * @return a new subject.
	 * @throws NullPointerException if stream is null.
	 * @throws IOException if any I/O error occurs
	 * @see #fromFile(String)
	 * @see #fromMemory(ByteBuffer)
	 */
	public static NSubject fromStream(NStream stream, short format, short formatVariant) throws IOException {
		// Delegates with reading options 0.
		return fromStream(stream, format, formatVariant, 0);
	}

	/**
	 * Creates an instance from a subject stream.
	 *
	 * @param stream the stream of subject data.
	 * @param format the serialization format of the subject in the stream.
	 * @param formatVariant format variant.
	 * @param options reading options.
	 * @return a new subject.
	 * @throws NullPointerException if stream is null.
	 * @throws IOException if any I/O error occurs
	 * @see #fromFile(String)
	 * @see #fromMemory(ByteBuffer)
	 */
	public static NSubject fromStream(NStream stream, short format, short formatVariant, int options) throws IOException {
		Objects.requireNonNull(stream, "stream");
		HNObjectByReference subjectRef = new HNObjectByReference();
		// format and formatVariant are forwarded, and the status goes through checkUnchecked,
		// checkIO and checkAll in that order.
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromStreamWithFormat(stream.getHandle(), format, formatVariant, options, subjectRef))));
		HNObject handle = subjectRef.getValue();
		try {
			NSubject result = fromHandle(handle, NSubject.class);
			handle = null;
			return result;
		} finally {
			unref(handle);
		}
	}

	private static native int NSubjectCreateFromStreamWithFormat(HNObject stream, short format, short deprecatedFormatVariant, int options, HNObjectByReference subject);

	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * Constructs a subject object instance using a specified handle.
	 *
	 * @param handle the handle
	 * @param takeOwnership whether this object takes ownership of the handle
	 */
	private NSubject(HNObject handle, boolean takeOwnership) {
		// takeOwnership decides whether this wrapper owns the handle. The public constructor
		// passes true for a freshly created handle, while the type-map factory passes false.
		super(handle, takeOwnership);
	}

	/**
	 * Constructs an empty subject.
	 *
	 * @see #fromFile(String)
	 * @see #fromMemory(ByteBuffer)
	 * @see #fromStream(NStream)
	 */
	public NSubject() {
		// create() is evaluated before the superclass constructor runs, so a native creation
		// failure throws before any wrapper or collection exists.
		this(create(), true);
	}

	// ===========================================================
	// Getters & Setters
	// ===========================================================

	/**
	 * Gets an identifier of the subject.
	 *
	 * @return identifier of subject.
	 * @see #setId(String)
	 */
	public String getId() {
		// The native call writes a new string handle, which is converted to a Java String and then
		// freed in finally, even if the conversion throws.
		HNStringByReference ref = new HNStringByReference();
		NResult.check(NSubjectGetId(getHandle(), ref));
		try {
			return NTypes.toString(ref.getValue());
		} finally {
			NTypes.free(ref.getValue());
		}
	}

	/**
	 * Sets an identifier of the subject.
	 *
	 * @param value identifier of subject.
	 * @see #getId()
	 */
	public void setId(String value) {
		// The Java string is wrapped as a native string for the call and disposed afterwards,
		// including when check throws.
		NStringWrapper valueWrapper = new NStringWrapper(value);
		try {
			NResult.check(NSubjectSetIdN(getHandle(), valueWrapper.getHandle()));
		} finally {
			valueWrapper.dispose();
		}
	}

	/**
	 * Gets gender of the subject.
	 *
	 * @return the gender of the subject.
	 * @see NGender
	 */
	public NGender getGender() {
		// The native side stores gender as an int code; NGender.get maps that code back to the
		// enum.
		IntByReference ref = new IntByReference();
		NResult.check(NSubjectGetGender(getHandle(), ref));
		return NGender.get(ref.getValue());
	}

	/**
	 * Sets gender of the subject.
	 *
	 * @param value the gender of the subject.
	 * @see NGender
	 */
	public void setGender(NGender value) {
		// Checking first yields a NullPointerException naming value, rather than one raised by
		// value.getValue().
		Objects.requireNonNull(value, "value");
		NResult.check(NSubjectSetGender(getHandle(), value.getValue()));
	}

	/**
	 * Gets biometric status of this subject.
	 *
	 * @return the biometric status of this subject.
	 */
	public NBiometricStatus getStatus() {
		// Reads the status code and maps it to NBiometricStatus. No setter is offered for the
		// status here.
		IntByReference ref = new IntByReference();
		NResult.check(NSubjectGetStatus(getHandle(), ref));
		return NBiometricStatus.get(ref.getValue());
	}

	/**
	 * Gets the query string of the subject.
	 *
	 * @return a query.
	 * @see #setQueryString(String)
	 */
	public String getQueryString() {
		// Same convert-then-free sequence as getId, with the string handle held in a local so it
		// is read once.
		HNStringByReference stringRef = new HNStringByReference();
		NResult.check(NSubjectGetQueryString(getHandle(), stringRef));
		HNString handle = stringRef.getValue();
		try {
			return NTypes.toString(handle);
		} finally {
			NTypes.free(handle);
		}
	}

	/**
	 * Sets the query string of the subject.
	 *
	 * @param value a query.
	 * @see #getQueryString()
	 */
	public void setQueryString(String value) {
		NStringWrapper valueWrapper = new NStringWrapper(value);
		try {
			NResult.check(NSubjectSetQueryStringN(getHandle(), valueWrapper.getHandle()));
		} finally {
			valueWrapper.dispose();
		}
	}

	/**
	 * Wraps the statistics bag handle with the same fromHandle flags as nativeTypeOf, releasing
	 * the handle only if wrapping throws.
	 */
	public NPropertyBag getStatistics() {
		HNObjectByReference statistics = new HNObjectByReference();
		NResult.check(NSubjectGetStatistics(getHandle(), statistics));
		HNObject handle = statistics.getValue();
		try {
			NPropertyBag bag = fromHandle(handle, true, true, NPropertyBag.class);
			handle = null;
			return bag;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Indicates whether the subject contains multiple subjects.
	 */
	public boolean isMultipleSubjects() {
		// The native side writes the flag into value, and the unwrapped boolean is returned.
		BooleanByReference value = new BooleanByReference();
		NResult.check(NSubjectIsMultipleSubjects(getHandle(), value));
		return value.getValue();
	}

	/**
	 * Forwards the flag directly; JNA converts the Java boolean for the native argument.
	 */
	public void setMultipleSubjects(boolean value) {
		NResult.check(NSubjectSetMultipleSubjects(getHandle(), value));
	}

	/**
	 * Converts the native error handle into a Throwable via NError.get. Unlike the factory
	 * methods, the local is never cleared, so unref always releases the reference this call
	 * received once NError.get returns or throws.
	 */
	public Throwable getError() {
		HNObjectByReference errorRef = new HNObjectByReference();
		NResult.check(NSubjectGetError(getHandle(), errorRef));
		HNObject handle = errorRef.getValue();
		try {
			return NError.get(handle);
		} finally {
			unref(handle);
		}
	}

	/**
	 * Gets Fingers collection.
	 *
	 * @return the fingers collection.
	 */
	public FingerCollection getFingers() {
		// Returns the collection built at construction. Each of its operations calls native code,
		// so it is a live view rather than a snapshot.
		return fingers;
	}

	/**
	 * Gets faces collection.
	 *
	 * @return the faces collection.
	 */
	public FaceCollection getFaces() {
		return faces;
	}

	/**
	 * Gets Irises collection.
	 *
	 * @return the irises collection.
	 */
	public IrisCollection getIrises() {
		return irises;
	}

	/**
	 * Gets Palms collection.
	 *
	 * @return the palms collection.
	 */
	public PalmCollection getPalms() {
		return palms;
	}

	/**
	 * Gets Voices collection.
	 *
	 * @return the voices collection.
	 */
	public VoiceCollection getVoices() {
		return voices;
	}

	/**
	 * Missing finger positions as a live enum collection; changes go straight to the native
	 * subject.
	 */
	public MissingFingerCollection getMissingFingers() {
		return missingFingers;
	}

	/**
	 * Missing eye positions as a live enum collection backed by the native subject.
	 */
	public MissingEyeCollection getMissingEyes() {
		return missingEyes;
	}

	/**
	 * Gets the collection of related subjects.
	 *
	 * @return related subjects collection.
	 */
	public RelatedSubjectCollection getRelatedSubjects() {
		// Related subjects are the only object collection here that cannot insert at an index.
		return relatedSubjects;
	}

	/**
	 * Gets matching results collection. This collection is read-only.
	 *
	 * @return the matching results collection.
	 */
	public MatchingResultCollection getMatchingResults() {
		// Read-only: the view offers reads, a count and a bulk read, but no mutation.
		return matchingResults;
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	/**
	 * Clears this subject.
	 */
	public void clear() {
		// One native call clears the subject. The collection fields remain usable afterwards
		// because they hold the owner rather than copies of its data.
		NResult.check(NSubjectClear(getHandle()));
	}

	/**
	 * Gets N-template of the subject.
	 *
	 * @return template of subject.
	 */
	public NTemplate getTemplate() {
		// The native call writes a new template handle. After fromHandle wraps it the local is
		// cleared, so the finally block releases the handle only when wrapping failed.
		HNObjectByReference templateRef = new HNObjectByReference();
		NResult.check(NSubjectGetTemplate(getHandle(), templateRef));
		HNObject templateHandle = templateRef.getValue();
		try {
			NTemplate template = fromHandle(templateHandle, NTemplate.class);
			templateHandle = null;
			return template;
		} finally {
			unref(templateHandle);
		}
	}

	/**
	 * Sets N-template of the subject.
	 *
	 * @param value template of subject.
	 * @see NSubject#getTemplate()
	 */
	public void setTemplate(NTemplate value) {
		// value must not be null; its handle is passed to the native setter.
		Objects.requireNonNull(value, "value");
		NResult.check(NSubjectSetTemplate(getHandle(), value.getHandle()));
	}

	/**
	 * Sets ANSI/NIST template to this subject.
	 *
	 * @param value ANSI/NIST template to assign to subject.
	 * @see #setTemplate(CBEFFRecord)
	 */
	public void setTemplate(ANTemplate value) {
		// Each setTemplate overload sends its record's handle to a record-specific native setter.
		// The overload is chosen at compile time by the argument's static type.
		Objects.requireNonNull(value, "value");
		NResult.check(NSubjectSetTemplateAN(getHandle(), value.getHandle()));
	}

	/**
	 * Sets standards Finger Minutiae Record template to this subject.
	 *
	 * @param value finger minutiae record to assign to subject.
	 * @see #setTemplate(CBEFFRecord)
	 */
	public void setTemplate(FMRecord value) {
		// Requires a non-null finger minutiae record before its handle is read.
		Objects.requireNonNull(value, "value");
		NResult.check(NSubjectSetTemplateFM(getHandle(), value.getHandle()));
	}

	/**
	 * Sets standards Finger Image Record template to this subject.
	 *
	 * @param value finger image record to assign to subject.
	 * @see #setTemplate(CBEFFRecord)
	 */
	public void setTemplate(FIRecord value) {
		// Requires a non-null finger image record before its handle is read.
		Objects.requireNonNull(value, "value");
		NResult.check(NSubjectSetTemplateFI(getHandle(), value.getHandle()));
	}

	/**
	 * Sets standards Face Image Record template to this subject.
	 *
	 * @param value face image record to assign to subject.
	 * @see #setTemplate(CBEFFRecord)
	 */
	public void setTemplate(FCRecord value) {
		// Requires a non-null face image record before its handle is read.
		Objects.requireNonNull(value, "value");
		NResult.check(NSubjectSetTemplateFC(getHandle(), value.getHandle()));
	}

	/**
	 * Sets standards Iris Image Record template to this subject.
	 *
	 * @param value iris image record to assign to subject.
	 * @see #setTemplate(CBEFFRecord)
	 */
	public void setTemplate(IIRecord value) {
		// Requires a non-null iris image record before its handle is read.
		Objects.requireNonNull(value, "value");
		NResult.check(NSubjectSetTemplateII(getHandle(), value.getHandle()));
	}

	/**
	 * Sets CBEFF record template to this subject.
	 *
	 * @param value CBEFF record to assign to subject.
	 */
	public void setTemplate(CBEFFRecord value) {
		// Requires a non-null CBEFF record before its handle is read.
		Objects.requireNonNull(value, "value");
		NResult.check(NSubjectSetTemplateCbeff(getHandle(), value.getHandle()));
	}

	/**
	 * Gets N-template of the subject as a buffer.
	 *
	 * @return a buffer of template.
	 * @see #setTemplateBuffer(NBuffer)
	 */
	public NBuffer getTemplateBuffer() {
		// Retrieves the template as a new buffer handle and wraps it. The handle is released in
		// finally only if wrapping throws.
		HNObjectByReference bufferRef = new HNObjectByReference();
		NResult.check(NSubjectGetTemplateBuffer(getHandle(), bufferRef));
		HNObject bufferHandle = bufferRef.getValue();
		try {
			NBuffer buffer = fromHandle(bufferHandle, NBuffer.class);
			bufferHandle = null;
			return buffer;
		} finally {
			unref(bufferHandle);
		}
	}

	/**
	 * Gets template of the subject as a buffer in specified format.
	 *
	 * @return a buffer of template.
	 * @see #setTemplateBuffer(NBuffer, short, short)
	 */
	public NBuffer getTemplateBuffer(short format, short variant, NVersion version) {
		// version is required because its getValue result is sent to the native call along with
		// format and variant.
		Objects.requireNonNull(version, "version");
		HNObjectByReference bufferRef = new HNObjectByReference();
		NResult.check(NSubjectGetTemplateBufferWithFormatEx(getHandle(), format, variant, version.getValue(), bufferRef));
		HNObject bufferHandle = bufferRef.getValue();
		try {
			NBuffer buffer = fromHandle(bufferHandle, NBuffer.class);
			bufferHandle = null;
			return buffer;
		} finally {
			unref(bufferHandle);
		}
	}

	/**
	 * Sets template of the subject from a buffer.
	 *
	 * @see #getTemplateBuffer()
	 */
	public void setTemplateBuffer(NBuffer value) {
		// The buffer's handle is passed directly; null is rejected before getHandle is called.
		Objects.requireNonNull(value, "value");
		NResult.check(NSubjectSetTemplateBuffer(getHandle(), value.getHandle()));
	}

	/**
	 * Sets template of the subject from a buffer in specified format.
	 *
	 * @see #getTemplateBuffer
	 */
	public void setTemplateBuffer(NBuffer value, short format, short variant) {
		// Same as the single-argument setter, but with an explicit format and variant for the
		// native parser.
		Objects.requireNonNull(value, "value");
		NResult.check(NSubjectSetTemplateBufferWithFormat(getHandle(), value.getHandle(), format, variant));
	}

	/**
	 * Saves subject as ANTemplate.
	 *
	 * @param version ANTemplate version.
	 * @param imageType type of images.
	 * @param impressionType type of impression.
	 * @param captureDevice capture device.
	 * @param otherImageInformation other image information.
	 */
	public ANTemplate toANTemplate(NVersion version, String imageType, String impressionType, String captureDevice, String otherImageInformation) {
		// version is checked before any native string is created, so a null version allocates
		// nothing.
		Objects.requireNonNull(version, "version");
		HNObjectByReference templateHandle = new HNObjectByReference();
		// Each string argument gets its own wrapper and try/finally. A wrapper created before a
		// later constructor fails is still disposed, and disposal runs in reverse order of
		// creation.
		NStringWrapper imageTypeWrapper = new NStringWrapper(imageType);
		try {
			NStringWrapper impressionTypeWrapper = new NStringWrapper(impressionType);
			try {
				NStringWrapper captureDeviceWrapper = new NStringWrapper(captureDevice);
				try {
					NStringWrapper otherImageInformationWrapper = new NStringWrapper(otherImageInformation);
					try {
						// All four native strings and the version go to the conversion in one
						// call; a failure status throws before any handle is read.
						NResult.check(NSubjectToANTemplateN(getHandle(), version.getValue(), imageTypeWrapper.getHandle(), impressionTypeWrapper.getHandle(), captureDeviceWrapper.getHandle(), otherImageInformationWrapper.getHandle(), templateHandle));
						HNObject handle = templateHandle.getValue();
						try {
							// After wrapping, the local is cleared, so the innermost finally
							// passes null to unref instead of releasing the returned template's
							// handle.
							ANTemplate template = fromHandle(handle, ANTemplate.class);
							handle = null;
							return template;
						} finally {
							unref(handle);
						}
					} finally {
						otherImageInformationWrapper.dispose();
					}
				} finally {
					captureDeviceWrapper.dispose();
				}
			} finally {
				impressionTypeWrapper.dispose();
			}
		} finally {
			imageTypeWrapper.dispose();
		}
	}

	/**
	 * Saves this subject as FCRecord.
	 *
	 * @param standard BDIF standard.
	 * @param version version of FCRecord.
	 */
	public FCRecord toFCRecord(BDIFStandard standard, NVersion version) {
		// Both arguments are required because their getValue results become the native standard
		// and version arguments.
		Objects.requireNonNull(standard, "standard");
		Objects.requireNonNull(version, "version");
		HNObjectByReference recordRef = new HNObjectByReference();
		// standard is sent as an int code and version as a short, as the native signature
		// declares.
		NResult.check(NSubjectToFCRecord(getHandle(), standard.getValue(), version.getValue(), recordRef));
		HNObject recordHandle = recordRef.getValue();
		try {
			// On success the local is cleared so the record keeps the handle; if wrapping throws,
			// finally releases it.
			FCRecord record = fromHandle(recordHandle, FCRecord.class);
			recordHandle = null;
			return record;
		} finally {
			unref(recordHandle);
		}
	}

	/**
	 * Saves this subject as FIRecord.
	 *
	 * @param standard BDIF standard.
	 * @param version version of FIRecord.
	 */
	public FIRecord toFIRecord(BDIFStandard standard, NVersion version) {
		// Both arguments must be non-null before their codes are read.
		Objects.requireNonNull(standard, "standard");
		Objects.requireNonNull(version, "version");
		HNObjectByReference recordRef = new HNObjectByReference();
		// Converts the subject's finger images into a finger image record for the given standard
		// and version.
		NResult.check(NSubjectToFIRecord(getHandle(), standard.getValue(), version.getValue(), recordRef));
		HNObject recordHandle = recordRef.getValue();
		try {
			FIRecord record = fromHandle(recordHandle, FIRecord.class);
			recordHandle = null;
			return record;
		} finally {
			unref(recordHandle);
		}
	}

	/**
	 * Saves this subject as FMRecord with no options.
	 *
	 * @param standard BDIF standard.
	 * @param version version of FMRecord.
	 */
	public FMRecord toFMRecord(BDIFStandard standard, NVersion version) {
		// Delegates with saving options 0.
		return toFMRecord(standard, version, 0);
	}

	/**
	 * Saves this subject as FMRecord.
	 *
	 * @param standard BDIF standard.
	 * @param version version of FMRecord.
	 * @param options saving options.
	 */
	public FMRecord toFMRecord(BDIFStandard standard, NVersion version, int options) {
		Objects.requireNonNull(standard, "standard");
		Objects.requireNonNull(version, "version");
		HNObjectByReference recordRef = new HNObjectByReference();
		// Uses the extended native function, which additionally takes options.
		NResult.check(NSubjectToFMRecordEx(getHandle(), standard.getValue(), version.getValue(), options, recordRef));
		HNObject recordHandle = recordRef.getValue();
		try {
			FMRecord record = fromHandle(recordHandle, FMRecord.class);
			recordHandle = null;
			return record;
		} finally {
			unref(recordHandle);
		}
	}

	/**
	 * Saves this subject as FMCRecord.
	 *
	 * @param standard BDIF standard.
	 * @param version version of FMCRecord.
	 * @param format minutia format.
	 */
	public FMCRecord toFMCRecord(BDIFStandard standard, NVersion version, FMCRMinutiaFormat format) {
		Objects.requireNonNull(standard, "standard");
		Objects.requireNonNull(version, "version");
		// A null format fails with the message minutiaFormat; all three arguments are checked
		// before any native call.
		Objects.requireNonNull(format, "minutiaFormat");
		HNObjectByReference recordRef = new HNObjectByReference();
		// The minutia format goes to the native call as its int code, after standard and version.
		NResult.check(NSubjectToFMCRecord(getHandle(), standard.getValue(), version.getValue(), format.getValue(), recordRef));
		HNObject recordHandle = recordRef.getValue();
		try {
			FMCRecord record = fromHandle(recordHandle, FMCRecord.class);
			recordHandle = null;
			return record;
		} finally {
			unref(recordHandle);
		}
	}

	/**
	 * Saves this subject as IIRecord.
	 *
	 * @param standard BDIF standard.
	 * @param version version of IIRecord.
	 */
	public IIRecord toIIRecord(BDIFStandard standard, NVersion version) {
		// Both arguments must be non-null before their codes are read.
		Objects.requireNonNull(standard, "standard");
		Objects.requireNonNull(version, "version");
		HNObjectByReference recordRef = new HNObjectByReference();
		// Converts the subject's iris data into an iris image record for the given standard and
		// version.
		NResult.check(NSubjectToIIRecord(getHandle(), standard.getValue(), version.getValue(), recordRef));
		HNObject recordHandle = recordRef.getValue();
		try {
			IIRecord record = fromHandle(recordHandle, IIRecord.class);
			recordHandle = null;
			return record;
		} finally {
			unref(recordHandle);
		}
	}

	// ===========================================================
	// Native Methods
	// ===========================================================

	private static native int NSubjectAddFace(HNObject subject, HNObject value, IntByReference index);

	/**
	 * The native declarations below are bound by Native.register in the static initializer. Each
	 * returns a status code that callers either check through NResult or return to the collection
	 * base class.
	 */
	private static native int NSubjectAddFacesCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectAddFinger(HNObject subject, HNObject value, IntByReference index);

	private static native int NSubjectAddFingersCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectAddIris(HNObject subject, HNObject value, IntByReference index);

	private static native int NSubjectAddIrisesCollectionChanged(HNObject subject, HNCallback callback);

	/**
	 * Enum-valued natives take and return positions as int codes, not object handles.
	 */
	private static native int NSubjectAddMissingEye(HNObject subject, int value, IntByReference index);

	private static native int NSubjectAddMissingFinger(HNObject subject, int value, IntByReference index);

	private static native int NSubjectAddPalm(HNObject subject, HNObject value, IntByReference index);

	private static native int NSubjectAddPalmsCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectAddRelatedSubject(HNObject subject, HNObject value, IntByReference index);

	private static native int NSubjectAddRelatedSubjectsCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectAddVoice(HNObject subject, HNObject value, IntByReference index);

	private static native int NSubjectAddVoicesCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectClear(HNObject subject);

	private static native int NSubjectClearFaces(HNObject subject);

	private static native int NSubjectClearFingers(HNObject subject);

	private static native int NSubjectClearIrises(HNObject subject);

	private static native int NSubjectClearMissingEyes(HNObject subject);

	private static native int NSubjectClearMissingFingers(HNObject subject);

	private static native int NSubjectClearPalms(HNObject subject);

	private static native int NSubjectClearRelatedSubjects(HNObject subject);

	private static native int NSubjectClearVoices(HNObject subject);

	/**
	 * Writes an error object handle that getError converts and then releases.
	 */
	private static native int NSubjectGetError(HNObject subject, HNObjectByReference error);

	private static native int NSubjectGetFace(HNObject subject, int index, HNObjectByReference value);

	private static native int NSubjectGetFaceCapacity(HNObject subject, IntByReference capacity);

	private static native int NSubjectGetFaceCount(HNObject subject, IntByReference count);

	private static native int NSubjectGetFaces(HNObject subject, PointerByReference arrays, IntByReference count);

	private static native int NSubjectGetFinger(HNObject subject, int index, HNObjectByReference value);

	private static native int NSubjectGetFingerCapacity(HNObject subject, IntByReference capacity);

	private static native int NSubjectGetFingerCount(HNObject subject, IntByReference count);

	private static native int NSubjectGetFingers(HNObject subject, PointerByReference arrays, IntByReference count);

	private static native int NSubjectGetGender(HNObject subject, IntByReference value);

	private static native int NSubjectGetId(HNObject subject, HNStringByReference value);

	private static native int NSubjectGetIris(HNObject subject, int index, HNObjectByReference value);

	private static native int NSubjectGetIrisCapacity(HNObject subject, IntByReference capacity);

	private static native int NSubjectGetIrisCount(HNObject subject, IntByReference count);

	private static native int NSubjectGetIrises(HNObject subject, PointerByReference arrays, IntByReference count);

	private static native int NSubjectGetMatchingResult(HNObject subject, int index, HNObjectByReference value);

	private static native int NSubjectGetMatchingResultCount(HNObject subject, IntByReference count);

	private static native int NSubjectGetMatchingResults(HNObject subject, PointerByReference arrays, IntByReference count);

	private static native int NSubjectGetMissingEye(HNObject subject, int index, IntByReference value);

	private static native int NSubjectGetMissingEyeCapacity(HNObject subject, IntByReference capacity);

	private static native int NSubjectGetMissingEyeCount(HNObject subject, IntByReference count);

	private static native int NSubjectGetMissingEyes(HNObject subject, PointerByReference arrays, IntByReference count);

	private static native int NSubjectGetMissingFinger(HNObject subject, int index, IntByReference value);

	private static native int NSubjectGetMissingFingerCapacity(HNObject subject, IntByReference capacity);

	private static native int NSubjectGetMissingFingerCount(HNObject subject, IntByReference count);

	private static native int NSubjectGetMissingFingers(HNObject subject, PointerByReference arrays, IntByReference count);

	private static native int NSubjectGetPalm(HNObject subject, int index, HNObjectByReference value);

	private static native int NSubjectGetPalmCapacity(HNObject subject, IntByReference capacity);

	private static native int NSubjectGetPalmCount(HNObject subject, IntByReference count);

	private static native int NSubjectGetPalms(HNObject subject, PointerByReference arrays, IntByReference count);

	private static native int NSubjectGetQueryString(HNObject subject, HNStringByReference value);

	private static native int NSubjectGetRelatedSubject(HNObject subject, int index, HNObjectByReference value);

	private static native int NSubjectGetRelatedSubjectCapacity(HNObject subject, IntByReference capacity);

	private static native int NSubjectGetRelatedSubjectCount(HNObject subject, IntByReference count);

	private static native int NSubjectGetRelatedSubjects(HNObject subject, PointerByReference arrays, IntByReference count);

	private static native int NSubjectGetStatistics(HNObject subject, HNObjectByReference value);

	private static native int NSubjectGetStatus(HNObject subject, IntByReference value);

	private static native int NSubjectGetTemplate(HNObject subject, HNObjectByReference value);

	private static native int NSubjectGetTemplateBuffer(HNObject subject, HNObjectByReference value);

	/**
	 * version crosses as a short, so NVersion.getValue must yield a value assignable to short.
	 */
	private static native int NSubjectGetTemplateBufferWithFormatEx(HNObject subject, short format, short variant, short version,
			HNObjectByReference value);

	private static native int NSubjectGetVoice(HNObject subject, int index, HNObjectByReference value);

	private static native int NSubjectGetVoiceCapacity(HNObject subject, IntByReference capacity);

	private static native int NSubjectGetVoiceCount(HNObject subject, IntByReference count);

	private static native int NSubjectGetVoices(HNObject subject, PointerByReference arrays, IntByReference count);

	private static native int NSubjectInsertFace(HNObject subject, int index, HNObject value);

	private static native int NSubjectInsertFinger(HNObject subject, int index, HNObject value);

	private static native int NSubjectInsertIris(HNObject subject, int index, HNObject value);

	private static native int NSubjectInsertMissingEye(HNObject subject, int index, int value);

	private static native int NSubjectInsertMissingFinger(HNObject subject, int index, int value);

	private static native int NSubjectInsertPalm(HNObject subject, int index, HNObject value);

	private static native int NSubjectInsertRelatedSubject(HNObject subject, int index, HNObject value);

	private static native int NSubjectInsertVoice(HNObject subject, int index, HNObject value);

	/**
	 * The flag is written through BooleanByReference and read back by isMultipleSubjects.
	 */
	private static native int NSubjectIsMultipleSubjects(HNObject subject, BooleanByReference value);

	private static native int NSubjectRemoveFaceAt(HNObject subject, int index);

	private static native int NSubjectRemoveFacesCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectRemoveFingerAt(HNObject subject, int index);

	private static native int NSubjectRemoveFingersCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectRemoveIrisAt(HNObject subject, int index);

	private static native int NSubjectRemoveIrisesCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectRemoveMissingEyeAt(HNObject subject, int index);

	private static native int NSubjectRemoveMissingFingerAt(HNObject subject, int index);

	private static native int NSubjectRemovePalmAt(HNObject subject, int index);

	private static native int NSubjectRemovePalmsCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectRemoveRelatedSubjectAt(HNObject subject, int index);

	private static native int NSubjectRemoveRelatedSubjectsCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectRemoveVoiceAt(HNObject subject, int index);

	private static native int NSubjectRemoveVoicesCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectSetFace(HNObject subject, int index, HNObject value);

	private static native int NSubjectSetFaceCapacity(HNObject subject, int capacity);

	private static native int NSubjectSetFinger(HNObject subject, int index, HNObject value);

	private static native int NSubjectSetFingerCapacity(HNObject subject, int capacity);

	private static native int NSubjectSetGender(HNObject subject, int value);

	private static native int NSubjectSetIdN(HNObject subject, HNString value);

	private static native int NSubjectSetIris(HNObject subject, int index, HNObject value);

	private static native int NSubjectSetIrisCapacity(HNObject subject, int capacity);

	private static native int NSubjectSetMissingEye(HNObject subject, int index, int value);

	private static native int NSubjectSetMissingEyeCapacity(HNObject subject, int capacity);

	private static native int NSubjectSetMissingFinger(HNObject subject, int index, int value);

	private static native int NSubjectSetMissingFingerCapacity(HNObject subject, int capacity);

	/**
	 * Takes a plain Java boolean, which JNA converts for the native call.
	 */
	private static native int NSubjectSetMultipleSubjects(HNObject subject, boolean value);

	private static native int NSubjectSetPalm(HNObject subject, int index, HNObject value);

	private static native int NSubjectSetPalmCapacity(HNObject subject, int capacity);

	private static native int NSubjectSetQueryStringN(HNObject subject, HNString value);

	private static native int NSubjectSetRelatedSubject(HNObject subject, int index, HNObject value);

	private static native int NSubjectSetRelatedSubjectCapacity(HNObject subject, int capacity);

	private static native int NSubjectSetTemplate(HNObject subject, HNObject template);

	private static native int NSubjectSetTemplateAN(HNObject subject, HNObject template);

	private static native int NSubjectSetTemplateBuffer(HNObject subject, HNObject buffer);

	private static native int NSubjectSetTemplateBufferWithFormat(HNObject subject, HNObject buffer, short format, short variant);

	private static native int NSubjectSetTemplateCbeff(HNObject subject, HNObject record);

	private static native int NSubjectSetTemplateFC(HNObject subject, HNObject record);

	private static native int NSubjectSetTemplateFI(HNObject subject, HNObject record);

	private static native int NSubjectSetTemplateFM(HNObject subject, HNObject record);

	private static native int NSubjectSetTemplateII(HNObject subject, HNObject record);

	private static native int NSubjectSetVoice(HNObject subject, int index, HNObject value);

	private static native int NSubjectSetVoiceCapacity(HNObject subject, int capacity);

	/**
	 * All four descriptive strings cross as native string handles created by NStringWrapper in
	 * toANTemplate.
	 */
	private static native int NSubjectToANTemplateN(HNObject subject, short version, HNString imageType, HNString impressionType,
			HNString captureDevice, HNString otherImageInformation, HNObjectByReference template);

	/**
	 * standard crosses as an int and version as a short, matching the getValue results that the
	 * to-record methods pass.
	 */
	private static native int NSubjectToFCRecord(HNObject subject, int standard, short version, HNObjectByReference record);

	private static native int NSubjectToFIRecord(HNObject subject, int standard, short version, HNObjectByReference record);

	private static native int NSubjectToFMCRecord(HNObject subject, int standard, short version, int minutiaFormat, HNObjectByReference record);

	/**
	 * The extended form used by both toFMRecord overloads; the shorter overload supplies options
	 * 0.
	 */
	private static native int NSubjectToFMRecordEx(HNObject subject, int standard, short version, int options, HNObjectByReference record);

	private static native int NSubjectToIIRecord(HNObject subject, int standard, short version, HNObjectByReference record);

}
