/*
 * Wraps a native friction-ridge biometric, an NBiometric subtype. Its image, binarized image,
 * skeleton image, position and impression type are each read and written straight through a native
 * getter or setter on this object's handle. Instances come either from a native handle through the
 * registered factory or from the two static factories, which build a new native object from a
 * position or from an image and a record. Each instance owns two collection views created with it:
 * a mutable list of possible positions held as enum integers, and a read-only list of NFAttributes
 * objects that can report changes. Enum values cross the native boundary as their getValue
 * integers and come back through the enum's get lookup.
 */
package com.pelnenor.biometrics;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NEnumCollection;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public class NFrictionRidge extends NBiometric {

  static {
    // Binds the native methods and registers a type-of callback and a handle factory that wraps
    // with incrementRef false. The trailing classes, NFinger through NFRecord, are passed to the
    // same registration call.
    Native.register(NFrictionRidge.class, NBiometrics.NATIVE_LIBRARY);
    NTypeMap.add(new NCore.NativeTypeOf() {

      @Override
      public int typeOf(HNObjectByReference type) {
        return NFrictionRidgeTypeOf(type);
      }
    }, NFrictionRidge.class, new NObject.FromHandle() {

      @Override
      public NObject fromHandle(HNObject handle) {
        return new NFrictionRidge(handle, false);
      }
    }, NFinger.class, NPalm.class, NToe.class, NFoot.class, NImage.class, NFAttributes.class, NFRecord.class);
  }

  /**
   * Returns the native type descriptor; a handle whose wrapping throws is unreferenced before
   * rethrowing.
   */
  public static NType nativeTypeOf() {
    HNObjectByReference hType = new HNObjectByReference();
    NResult.check(NFrictionRidgeTypeOf(hType));
    HNObject value = hType.getValue();
    NType type;
    try {
      type = fromHandle(value, true, true, NType.class);
    } catch (Throwable e) {
      unref(value);
      throw e;
    }
    unref(null);
    return type;
  }

  /**
   * Creates a new native friction ridge for the given position. The null check is needed because
   * the position's integer value is what gets passed to native code.
   */
  public static NFrictionRidge fromPosition(NFPosition position) {
    if (position == null) {
      throw new NullPointerException("position");
    }
    HNObjectByReference hFrictionRidge = new HNObjectByReference();
    NResult.check(NFrictionRidgeFromPosition(position.getValue(), hFrictionRidge));
    HNObject value = hFrictionRidge.getValue();
    NFrictionRidge ridge;
    try {
      ridge = fromHandle(value, NFrictionRidge.class);
    } catch (Throwable e) {
      unref(value);
      throw e;
    }
    unref(null);
    return ridge;
  }

  /**
   * Unlike fromPosition, neither argument is null-checked here. Both go through toHandle before
   * the native call builds the ridge from the image and the record.
   */
  public static NFrictionRidge fromImageAndTemplate(NImage image, NFRecord record) {
    HNObjectByReference hFrictionRidge = new HNObjectByReference();
    NResult.check(NFrictionRidgeFromImageAndTemplate(toHandle(image), toHandle(record), hFrictionRidge));
    HNObject value = hFrictionRidge.getValue();
    NFrictionRidge ridge;
    try {
      ridge = fromHandle(value, NFrictionRidge.class);
    } catch (Throwable e) {
      unref(value);
      throw e;
    }
    unref(null);
    return ridge;
  }

  /**
   * Mutable view of the possible positions, each stored natively as the integer value of an
   * NFPosition. Index reads, writes, inserts, removals, appends, clearing and size map to native
   * calls. The overrides that throw UnsupportedOperationException mark what this view does not
   * offer, such as capacity control, range removal, removal by value and change notification.
   */
  public static final class PossiblePositionCollection extends NEnumCollection<NFPosition> {
    protected PossiblePositionCollection(NFrictionRidge owner) {
      super(NFPosition.class, owner);
    }

    /**
     * Reads the position at index into item as its integer value.
     */
    @Override
    protected int getNative(HNObject hCollection, int index, IntByReference item) {
      return NFrictionRidgeGetPossiblePosition(hCollection, index, item);
    }

    @Override
    protected int getAllNative(HNObject hCollection, NEnumArray<NFPosition> array, int count) {
      throw new UnsupportedOperationException();
    }

    /**
     * Bulk read in which the native side allocates the array and reports its length through count.
     */
    @Override
    protected int getAllOutNative(HNObject hCollection, PointerByReference items, IntByReference count) {
      return NFrictionRidgeGetPossiblePositions(hCollection, items, count);
    }

    @Override
    protected int setNative(HNObject hCollection, int index, int item) {
      return NFrictionRidgeSetPossiblePosition(hCollection, index, item);
    }

    @Override
    protected int addNative(HNObject hCollection, int item) {
      throw new UnsupportedOperationException();
    }

    /**
     * Appending goes through this variant, which also reports the index the new item received; the
     * two-argument addNative above throws instead.
     */
    @Override
    protected int addWithOutIndexNative(HNObject hCollection, int item, IntByReference index) {
      return NFrictionRidgeAddPossiblePosition(hCollection, item, index);
    }

    /**
     * The three-argument form inserts at the given index rather than appending.
     */
    @Override
    protected int addNative(HNObject hCollection, int index, int item) {
      return NFrictionRidgeInsertPossiblePosition(hCollection, index, item);
    }

    @Override
    protected int removeWithOutIndexNative(HNObject hCollection, int item, IntByReference index) {
      throw new UnsupportedOperationException();
    }

    @Override
    protected int clearNative(HNObject hCollection) {
      return NFrictionRidgeClearPossiblePositions(hCollection);
    }

    @Override
    protected int getCapacityNative(HNObject hCollection, IntByReference capacity) {
      throw new UnsupportedOperationException();
    }

    /**
     * The size comes from the native possible-position count.
     */
    @Override
    protected int sizeNative(HNObject hCollection, IntByReference size) {
      return NFrictionRidgeGetPossiblePositionCount(hCollection, size);
    }

    @Override
    protected int removeNative(HNObject hCollection, int index) {
      return NFrictionRidgeRemovePossiblePositionAt(hCollection, index);
    }

    @Override
    protected int removeRangeNative(HNObject hCollection, int index, int count) {
      throw new UnsupportedOperationException();
    }

    @Override
    protected int setCapacityNative(HNObject hCollection, int capacity) {
      throw new UnsupportedOperationException();
    }

    @Override
    protected int addCollectionChangedNative(HNObject hCollection, HNCallback callback) {
      throw new UnsupportedOperationException();
    }

    @Override
    protected int removeCollectionChangedNative(HNObject hCollection, HNCallback callback) {
      throw new UnsupportedOperationException();
    }

    @Override
    protected boolean supportsGetAll() {
      return true;
    }

    /**
     * Tells the base collection that the natively allocated bulk read in getAllOutNative is
     * available.
     */
    @Override
    protected boolean supportsGetAllOut() {
      return true;
    }

    @Override
    protected NTypes.TargetTransform getObjectToCollection() {
      throw new UnsupportedOperationException();
    }

  }

  /**
   * Both collection views are built once per instance with this ridge as owner, so their getters
   * return the same object every time.
   */
  private final ObjectCollection objects = new ObjectCollection(this);

  private final PossiblePositionCollection possiblePositions = new PossiblePositionCollection(this);

  protected NFrictionRidge(HNObject handle, boolean incrementRef) {
    super(handle, incrementRef);
  }

  /**
   * Passes true as incrementRef to the overload below.
   */
  public NImage getImage() {
    return getImage(true);
  }

  /**
   * The incrementRef flag is forwarded to fromHandle when the image handle is wrapped; the handle
   * is unreferenced here only if that wrapping throws.
   */
  public NImage getImage(boolean incrementRef) {
    HNObjectByReference hImage = new HNObjectByReference();
    NResult.check(NFrictionRidgeGetImage(getHandle(), hImage));
    HNObject value = hImage.getValue();
    NImage image;
    try {
      image = fromHandle(value, true, incrementRef, NImage.class);
    } catch (Throwable e) {
      unref(value);
      throw e;
    }
    unref(null);
    return image;
  }

  /**
   * A null image is sent as HNObject.NULL, spelled out here, whereas the other image setters go
   * through toHandle.
   */
  public final void setImage(NImage value) {
    NResult.check(NFrictionRidgeSetImage(getHandle(), value == null ? HNObject.NULL : value.getHandle()));
  }

  public void setBinarizedImage(NImage value) {
    NResult.check(NFrictionRidgeSetBinarizedImage(getHandle(), toHandle(value)));
  }

  public NImage getBinarizedImage() {
    return getBinarizedImage(true);
  }

  /**
   * Follows the same wrapping and release steps as getImage(boolean), for the binarized image.
   */
  public NImage getBinarizedImage(boolean incrementRef) {
    HNObjectByReference hImage = new HNObjectByReference();
    NResult.check(NFrictionRidgeGetBinarizedImage(getHandle(), hImage));
    HNObject value = hImage.getValue();
    NImage image;
    try {
      image = fromHandle(value, true, incrementRef, NImage.class);
    } catch (Throwable e) {
      unref(value);
      throw e;
    }
    unref(null);
    return image;
  }

  /**
   * The skeleton image setter and the getters below follow the same pattern as the binarized image
   * accessors.
   */
  @Deprecated
  public void setRidgeSkeletonImage(NImage value) {
    NResult.check(NFrictionRidgeSetRidgeSkeletonImage(getHandle(), toHandle(value)));
  }

  @Deprecated
  public NImage getRidgeSkeletonImage() {
    return getRidgeSkeletonImage(true);
  }

  @Deprecated
  public NImage getRidgeSkeletonImage(boolean incrementRef) {
    HNObjectByReference hImage = new HNObjectByReference();
    NResult.check(NFrictionRidgeGetRidgeSkeletonImage(getHandle(), hImage));
    HNObject value = hImage.getValue();
    NImage image;
    try {
      image = fromHandle(value, true, incrementRef, NImage.class);
    } catch (Throwable e) {
      unref(value);
      throw e;
    }
    unref(null);
    return image;
  }

  /**
   * Reads the position as an integer and maps it back through NFPosition.get.
   */
  public final NFPosition getPosition() {
    IntByReference value = new IntByReference();
    NResult.check(NFrictionRidgeGetPosition(getHandle(), value));
    return NFPosition.get(value.getValue());
  }

  /**
   * Null is rejected up front because the enum's integer value is what gets sent to native code.
   */
  public final void setPosition(NFPosition value) {
    if (value == null) {
      throw new NullPointerException("value");
    }
    NResult.check(NFrictionRidgeSetPosition(getHandle(), value.getValue()));
  }

  /**
   * Uses the same integer round trip as getPosition, through NFImpressionType.get.
   */
  public final NFImpressionType getImpressionType() {
    IntByReference value = new IntByReference();
    NResult.check(NFrictionRidgeGetImpressionType(getHandle(), value));
    return NFImpressionType.get(value.getValue());
  }

  public final void setImpressionType(NFImpressionType value) {
    if (value == null) {
      throw new NullPointerException("value");
    }
    NResult.check(NFrictionRidgeSetImpressionType(getHandle(), value.getValue()));
  }

  private static native int NFrictionRidgeAddObjectsCollectionChanged(HNObject hFrictionRidge, HNCallback handler);

  private static native int NFrictionRidgeAddPossiblePosition(HNObject hFrictionRidge, int item, IntByReference index);

  private static native int NFrictionRidgeClearPossiblePositions(HNObject hFrictionRidge);

  private static native int NFrictionRidgeFromImageAndTemplate(HNObject hImage, HNObject hRecord, HNObjectByReference outhandle);

  private static native int NFrictionRidgeFromPosition(int position, HNObjectByReference outhandle);

  private static native int NFrictionRidgeGetBinarizedImage(HNObject hFrictionRidge, HNObjectByReference hImage);

  private static native int NFrictionRidgeGetImage(HNObject hFrictionRidge, HNObjectByReference hImage);

  private static native int NFrictionRidgeGetImpressionType(HNObject hFrictionRidge, IntByReference value);

  private static native int NFrictionRidgeGetObject(HNObject hFrictionRidge, int index, HNObjectByReference item);

  private static native int NFrictionRidgeGetObjectCount(HNObject hFrictionRidge, IntByReference objectCount);

  private static native int NFrictionRidgeGetObjects(HNObject hFrictionRidge, PointerByReference objects, IntByReference count);

  private static native int NFrictionRidgeGetPosition(HNObject hFrictionRidge, IntByReference position);

  private static native int NFrictionRidgeGetPossiblePosition(HNObject hFrictionRidge, int index, IntByReference item);

  private static native int NFrictionRidgeGetPossiblePositionCount(HNObject hFrictionRidge, IntByReference possibleCount);

  private static native int NFrictionRidgeGetPossiblePositions(HNObject hFrictionRidge, PointerByReference possiblePositions, IntByReference count);

  private static native int NFrictionRidgeGetRidgeSkeletonImage(HNObject hFrictionRidge, HNObjectByReference hImage);

  private static native int NFrictionRidgeInsertPossiblePosition(HNObject hFrictionRidge, int index, int item);

  private static native int NFrictionRidgeRemoveObjectsCollectionChanged(HNObject hFrictionRidge, HNCallback handler);

  private static native int NFrictionRidgeRemovePossiblePositionAt(HNObject hFrictionRidge, int index);

  private static native int NFrictionRidgeSetBinarizedImage(HNObject hFrictionRidge, HNObject hImage);

  private static native int NFrictionRidgeSetImage(HNObject hFrictionRidge, HNObject hImage);

  private static native int NFrictionRidgeSetImpressionType(HNObject hFrictionRidge, int value);

  private static native int NFrictionRidgeSetPosition(HNObject hFrictionRidge, int position);

  private static native int NFrictionRidgeSetPossiblePosition(HNObject hFrictionRidge, int index, int item);

  private static native int NFrictionRidgeSetRidgeSkeletonImage(HNObject hFrictionRidge, HNObject hImage);

  private static native int NFrictionRidgeTypeOf(HNObjectByReference hType);

  public final PossiblePositionCollection getPossiblePositions() {
    return possiblePositions;
  }

  public ObjectCollection getObjects() {
    return objects;
  }

  /**
   * Read-only view of the NFAttributes objects held by a friction ridge. Elements are fetched by
   * index or in bulk through a natively allocated array. Collection-changed handlers are
   * registered on the native ridge.
   */
  public static final class ObjectCollection extends NObjectReadOnlyCollection<NFAttributes> {

    /**
     * Casts an element to NFrictionRidge, so any other type fails the cast, and returns that
     * ridge's objects collection. Instances are handed to the base class through
     * getObjectToCollection.
     */
    private static final class ObjectToCollection implements NTypes.TargetTransform {

      @Override
      public Object transform(NObject element) {
        return ((NFrictionRidge) element).getObjects();
      }
    }

    protected ObjectCollection(NFrictionRidge owner) {
      super(NFAttributes.class, owner);
    }

    @Override
    protected int getNative(HNObject hCollection, int index, HNObjectByReference outhandle) {
      return NFrictionRidgeGetObject(hCollection, index, outhandle);
    }

    @Override
    protected int sizeNative(HNObject hCollection, IntByReference size) {
      return NFrictionRidgeGetObjectCount(hCollection, size);
    }

    /**
     * This view supplies no bulk read into a caller-supplied array; getAllOutNative below is the
     * bulk form it declares support for.
     */
    @Override
    protected int getAllNative(HNObject hCollection, NObjectArray<NFAttributes> array, int count) {
      throw new UnsupportedOperationException();
    }

    @Override
    protected int getAllOutNative(HNObject hCollection, PointerByReference items, IntByReference count) {
      return NFrictionRidgeGetObjects(hCollection, items, count);
    }

    /**
     * Handler registration and removal are forwarded to the native ridge, matching
     * supportsCollectionChanged returning true.
     */
    @Override
    protected int addCollectionChangedNative(HNObject hCollection, HNCallback callback) {
      return NFrictionRidgeAddObjectsCollectionChanged(hCollection, callback);
    }

    @Override
    protected int removeCollectionChangedNative(HNObject hCollection, HNCallback callback) {
      return NFrictionRidgeRemoveObjectsCollectionChanged(hCollection, callback);
    }

    @Override
    protected boolean supportsCollectionChanged() {
      return true;
    }

    @Override
    protected boolean supportsGetAllOut() {
      return true;
    }

    @Override
    protected NTypes.TargetTransform getObjectToCollection() {
      return new ObjectToCollection();
    }

  }


}
