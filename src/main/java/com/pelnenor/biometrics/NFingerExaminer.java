/*
 * Wraps a native finger examiner. Each method passes this object's handle to a JNA-registered
 * native function and hands the returned status to NResult.check before any out-parameter is read.
 * The examiner is loaded either from an original image through a biometric engine, blocking or as
 * an async operation, or from an image that is already binarized. It is then queried for ridge
 * counts and ridge crossings along a segment, singular points for an NFRecord, and its binarized
 * and skeleton images. Native handles that come back are wrapped in Java objects and released if
 * the wrapping throws.
 */
package com.pelnenor.biometrics;

import android.graphics.Point;

import com.pelnenor.geometry.jna.NPointData;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.concurrent.NAsyncOperation;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public class NFingerExaminer extends NObject {

  static {
    // Binds this class's static native methods to the biometrics library. It then registers with
    // NTypeMap a type-of callback and a factory that wraps an existing handle with incrementRef
    // false.
    Native.register(NFingerExaminer.class, NBiometrics.NATIVE_LIBRARY);
    NTypeMap.add(new NCore.NativeTypeOf() {

      @Override
      public int typeOf(HNObjectByReference type) {
        return NFingerExaminerTypeOf(type);
      }
    }, NFingerExaminer.class, new NObject.FromHandle() {

      @Override
      public NObject fromHandle(HNObject handle) {
        return new NFingerExaminer(handle, false);
      }
    });
  }

  /**
   * Asks the native side for a new examiner and returns the handle written into the out-reference,
   * once the status has been checked.
   */
  private static HNObject create() {
    HNObjectByReference hExaminer = new HNObjectByReference();
    NResult.check(NFingerExaminerCreate(hExaminer));
    return hExaminer.getValue();
  }

  /**
   * Returns the native type descriptor for this class; if wrapping the returned handle throws,
   * that handle is unreferenced before rethrowing.
   */
  public static NType nativeTypeOf() {
    HNObjectByReference hType = new HNObjectByReference();
    NResult.check(NFingerExaminerTypeOf(hType));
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

  private NFingerExaminer(HNObject handle, boolean incrementRef) {
    super(handle, incrementRef);
  }

  /**
   * Creates a fresh native examiner and wraps it with incrementRef set to true.
   */
  public NFingerExaminer() {
    this(create(), true);
  }

  /**
   * Starts initialization from an original image on the native side and returns an operation
   * object straight away. Engine and image are rejected when null because their handles are passed
   * to the native call.
   */
  public NAsyncOperation<Void> initializeFromOriginalImageAsync(NBiometricEngine engine, NImage image) {
    if (engine == null) {
      throw new NullPointerException("engine");
    }
    if (image == null) {
      throw new NullPointerException("image");
    }
    HNObjectByReference hAsyncOperation = new HNObjectByReference();
    NResult.check(NFingerExaminerInitializeFromOriginalImageAsync(getHandle(), engine.getHandle(), image.getHandle(), hAsyncOperation));
    HNObject value = hAsyncOperation.getValue();
    NAsyncOperation<Void> operation;
    try {
      operation = NAsyncOperation.fromHandle(value);
    } catch (Throwable e) {
      unref(value);
      throw e;
    }
    unref(null);
    return operation;
  }

  public void initializeFromOriginalImage(NBiometricEngine engine, NImage image) {
    if (engine == null) {
      throw new NullPointerException("engine");
    }
    if (image == null) {
      throw new NullPointerException("image");
    }
    NResult.check(NFingerExaminerInitializeFromOriginalImage(getHandle(), engine.getHandle(), image.getHandle()));
  }

  /**
   * Loads an image that is already binarized, so no engine is involved.
   */
  public void initializeFromBinarizedImage(NImage image) {
    if (image == null) {
      throw new NullPointerException("image");
    }
    NResult.check(NFingerExaminerInitializeFromBinarizedImage(getHandle(), image.getHandle()));
  }

  /**
   * Passes the segment endpoints (x1, y1) and (x2, y2) to the native examiner and returns the
   * integer it writes into ridgeCount.
   */
  public int calculateRidgeCount(int x1, int y1, int x2, int y2) {
    IntByReference ridgeCount = new IntByReference();
    NResult.check(NFingerExaminerCalculateRidgeCount(getHandle(), x1, y1, x2, y2, ridgeCount));
    return ridgeCount.getValue();
  }

  /**
   * Returns the points the native side reports for the segment from (x1, y1) to (x2, y2), copied
   * out of a native buffer of pointCount NPointData structures.
   */
  public Point[] findRidgeIntersections(int x1, int y1, int x2, int y2) {
    PointerByReference points = new PointerByReference();
    IntByReference pointCount = new IntByReference();
    NResult.check(NFingerExaminerFindRidgeIntersections(getHandle(), x1, y1, x2, y2, points, pointCount));
    Pointer pointsValue = points.getValue();
    int count = pointCount.getValue();
    Point[] result;
    try {
      NStructureArray<Point, NPointData> array = new NStructureArray<Point, NPointData>(Point.class, NPointData.class, pointsValue, count, true, true);
      // the array now owns the native memory
      pointsValue = null;
      // With the pointer and count cleared, the catch block frees nothing if a later step fails,
      // because the array's dispose already covers the buffer. Only a failure inside the
      // constructor leaves them set for the catch to free.
      count = 0;
      try {
        result = array.getObjectArray();
      } finally {
        // Running dispose in finally releases the array whether or not conversion to Point objects
        // succeeds.
        array.dispose();
      }
    } catch (Throwable e) {
      NTypes.disposeArray(NPointData.class, pointsValue, count, NTypeMap.getStructureDisposeMethod(NPointData.class));
      throw e;
    }
    NTypes.disposeArray(NPointData.class, null, 0, NTypeMap.getStructureDisposeMethod(NPointData.class));
    return result;
  }

  /**
   * Returns the examiner's binarized image. If the wrapper comes back null, the handle is
   * unreferenced here, so a null return keeps no reference.
   */
  public NImage getBinarizedImage() {
    HNObjectByReference hImage = new HNObjectByReference();
    NResult.check(NFingerExaminerGetBinarizedImage(getHandle(), hImage));
    HNObject value = hImage.getValue();
    NImage image;
    try {
      image = fromHandle(value, true, true, NImage.class);
    } catch (Throwable e) {
      unref(value);
      throw e;
    }
    if (image == null) {
      unref(value);
    }
    return image;
  }

  /**
   * The null check guards the record handle; the call returns nothing, so its effect stays on the
   * native side.
   */
  public void findSingularPoints(NFRecord record) {
    if (record == null) {
      throw new NullPointerException("record");
    }
    NResult.check(NFingerExaminerFindSingularPoints(getHandle(), record.getHandle()));
  }

  /**
   * Uses the same handle handling as getBinarizedImage, for the skeleton image.
   */
  public NImage getSkeletonImage() {
    HNObjectByReference hImage = new HNObjectByReference();
    NResult.check(NFingerExaminerGetSkeletonImage(getHandle(), hImage));
    HNObject value = hImage.getValue();
    NImage image;
    try {
      image = fromHandle(value, true, true, NImage.class);
    } catch (Throwable e) {
      unref(value);
      throw e;
    }
    if (image == null) {
      unref(value);
    }
    return image;
  }

  private static native int NFingerExaminerCalculateRidgeCount(HNObject hExaminer, int x1, int y1, int x2, int y2, IntByReference ridgeCount);

  private static native int NFingerExaminerCreate(HNObjectByReference hExaminer);

  private static native int NFingerExaminerFindRidgeIntersections(HNObject hExaminer, int x1, int y1, int x2, int y2, PointerByReference points, IntByReference pointCount);

  private static native int NFingerExaminerFindSingularPoints(HNObject hExaminer, HNObject hRecord);

  private static native int NFingerExaminerGetBinarizedImage(HNObject hExaminer, HNObjectByReference hImage);

  private static native int NFingerExaminerGetSkeletonImage(HNObject hExaminer, HNObjectByReference hImage);

  private static native int NFingerExaminerInitializeFromBinarizedImage(HNObject hExaminer, HNObject hImage);

  private static native int NFingerExaminerInitializeFromOriginalImage(HNObject hExaminer, HNObject hFingerprintEngine, HNObject hFingerImage);

  private static native int NFingerExaminerInitializeFromOriginalImageAsync(HNObject hExaminer, HNObject hFingerprintEngine, HNObject hFingerImage, HNObjectByReference hAsyncOperation);

  private static native int NFingerExaminerTypeOf(HNObjectByReference hType);
}
