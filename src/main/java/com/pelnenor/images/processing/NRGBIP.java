/*
 * Exposes colour operations on NImage objects by delegating each one to a function of the native
 * media processing library. The operations are inversion, brightness and contrast for all channels
 * or per channel, colour matrix transforms, and blends of two images by alpha, by alpha with a
 * colour, or by a blend matrix. The static initializer binds the native declarations and registers
 * the type callback before any method runs. Each public method checks image arguments for null,
 * passes handles and numbers to the native function, and sends the returned status code through
 * NResult.check. Variants that receive a new image wrap the handle from the out-reference and
 * release it if no wrapper results; the destination and same-image variants return nothing.
 */
package com.pelnenor.images.processing;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.processing.NMediaProc;
import com.sun.jna.Native;

import java.util.Objects;

/**
 * Provides methods to process images.
 */
public final class NRGBIP {

	static {
		// Binds the native declarations below to the library symbols of the same names. This
		// happens once when the class is initialized, before any native call.
		Native.register(NRGBIP.class, NMediaProc.NATIVE_LIBRARY);
		// Registers a callback that obtains this class's native type through NrgbipTypeOf, keyed
		// with NRGBIP and NImage.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return NrgbipTypeOf(type);
			}
		}, NRGBIP.class, NImage.class);
	}

	/**
	 * The constructor is private because the class offers only static methods.
	 */
	private NRGBIP() {
	}

	/**
	 * Reads the type handle through an out-reference after the status check and wraps it as an
	 * NType using the two boolean flags.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NrgbipTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		boolean success = false;
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			// Passes null on success, so the wrapper keeps its reference. After a failure, the
			// unwrapped handle is passed so it gets released.
			NObject.unref(success ? null : handle);
		}
	}

	/**
	 * Inverts each of the image colors components from their complement.
	 */
	public static NImage invert(NImage image) {
		Objects.requireNonNull(image, "image");
		HNObjectByReference dstImageRef = new HNObjectByReference();
		// The native call allocates the inverted image and stores its handle in dstImageRef, which
		// is read only after the status check.
		NResult.check(NrgbipInvert(image.getHandle(), dstImageRef));
		HNObject handle = dstImageRef.getValue();
		boolean success = false;
		try {
			NImage result = NObject.fromHandle(handle, NImage.class);
			// the handle is released also when no wrapper was created
			success = result != null;
			return result;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Inverts each of the image colors components from their complement.
	 */
	public static void invert(NImage image, NImage dstImage) {
		Objects.requireNonNull(image, "image");
		Objects.requireNonNull(dstImage, "dstImage");
		// Writes into the caller's dstImage, so no handle is returned and nothing needs releasing.
		NResult.check(NrgbipInvertDst(image.getHandle(), dstImage.getHandle()));
	}

	/**
	 * Inverts each of the image colors components from their complement.
	 */
	public static void invertSame(NImage image) {
		Objects.requireNonNull(image, "image");
		// Only one handle is passed, so the result is visible only through the given image.
		NResult.check(NrgbipInvertSame(image.getHandle()));
	}

	/**
	 * Applies brightness and contrast adjustments to a source image.
	 */
	public static NImage adjustBrightnessContrast(NImage image, double brightness, double contrast) {
		Objects.requireNonNull(image, "image");
		HNObjectByReference dstImageRef = new HNObjectByReference();
		// One brightness and one contrast value are passed for the whole image, and the new image
		// comes back through dstImageRef.
		NResult.check(NrgbipAdjustBrightnessContrast(image.getHandle(), brightness, contrast, dstImageRef));
		HNObject handle = dstImageRef.getValue();
		boolean success = false;
		try {
			NImage result = NObject.fromHandle(handle, NImage.class);
			// the handle is released also when no wrapper was created
			success = result != null;
			return result;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Applies brightness and contrast adjustments to a source image. The results are
	 * placed into the dstImage.
	 */
	public static void adjustBrightnessContrast(NImage image, NImage dstImage, double brightness, double contrast) {
		Objects.requireNonNull(image, "image");
		Objects.requireNonNull(dstImage, "dstImage");
		// Writes the adjusted pixels into dstImage. The native argument order (image, dstImage,
		// brightness, contrast) matches the public one.
		NResult.check(NrgbipAdjustBrightnessContrastDst(image.getHandle(), dstImage.getHandle(), brightness, contrast));
	}

	/**
	 * Applies brightness and contrast adjustments to a source image.
	 */
	public static void adjustBrightnessContrastSame(NImage image, double brightness, double contrast) {
		Objects.requireNonNull(image, "image");
		// The single-pair form works on the given image alone, with no destination handle.
		NResult.check(NrgbipAdjustBrightnessContrastSame(image.getHandle(), brightness, contrast));
	}

	/**
	 * Applies brightness and contrast adjustments to a source image.
	 */
	public static NImage adjustBrightnessContrast(NImage image, double redBrightness, double redContrast, double greenBrightness, double greenContrast, double blueBrightness, double blueContrast) {
		Objects.requireNonNull(image, "image");
		HNObjectByReference dstImageRef = new HNObjectByReference();
		// The six values go in red, green, blue order, each as a brightness then contrast pair,
		// and the native argument order matches the public one.
		NResult.check(NrgbipAdjustChannelsBrightnessContrast(image.getHandle(), redBrightness, redContrast, greenBrightness, greenContrast, blueBrightness, blueContrast, dstImageRef));
		HNObject handle = dstImageRef.getValue();
		boolean success = false;
		try {
			NImage result = NObject.fromHandle(handle, NImage.class);
			// the handle is released also when no wrapper was created
			success = result != null;
			return result;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Applies brightness and contrast adjustments to a source image. The results are
	 * placed into the dstImage.
	 */
	public static void adjustBrightnessContrast(NImage image, NImage dstImage, double redBrightness, double redContrast, double greenBrightness, double greenContrast, double blueBrightness, double blueContrast) {
		Objects.requireNonNull(image, "image");
		Objects.requireNonNull(dstImage, "dstImage");
		// Per-channel values follow dstImage in the same red, green, blue order. Swapping any pair
		// here would silently change which channel gets which setting.
		NResult.check(NrgbipAdjustChannelsBrightnessContrastDst(image.getHandle(), dstImage.getHandle(), redBrightness, redContrast, greenBrightness, greenContrast, blueBrightness, blueContrast));
	}

	/**
	 * Applies brightness and contrast adjustments to a source image.
	 */
	public static void adjustBrightnessContrastSame(NImage image, double redBrightness, double redContrast, double greenBrightness, double greenContrast, double blueBrightness, double blueContrast) {
		Objects.requireNonNull(image, "image");
		// Per-channel variant with only the source handle, so no image is created or returned.
		NResult.check(NrgbipAdjustChannelsBrightnessContrastSame(image.getHandle(), redBrightness, redContrast, greenBrightness, greenContrast, blueBrightness, blueContrast));
	}

	/**
	 * Applies a transform to each image pixel.
	 */
	public static NImage colorMatrixTransform(NImage image, double[] matrix) {
		Objects.requireNonNull(image, "image");
		HNObjectByReference dstImageRef = new HNObjectByReference();
		// The matrix array is handed to the native function directly, with no separate length
		// argument. The number of elements it reads is therefore set by the native function's own
		// contract.
		NResult.check(NrgbipColorMatrixTransform(image.getHandle(), matrix, dstImageRef));
		HNObject handle = dstImageRef.getValue();
		boolean success = false;
		try {
			NImage result = NObject.fromHandle(handle, NImage.class);
			// the handle is released also when no wrapper was created
			success = result != null;
			return result;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Applies a transform to each image pixel.
	 */
	public static void colorMatrixTransform(NImage image, double[] matrix, NImage dstImage) {
		Objects.requireNonNull(image, "image");
		// The public parameter order is (image, matrix, dstImage), but the native order is (image,
		// dstImage, matrix). Keep that swap if either signature changes.
		NResult.check(NrgbipColorMatrixTransformDst(image.getHandle(), dstImage.getHandle(), matrix));
	}

	/**
	 * Applies a transform to each image pixel.
	 */
	public static void colorMatrixTransformSame(NImage image, double[] matrix) {
		Objects.requireNonNull(image, "image");
		// Only the image handle and the matrix are passed, so no destination handle is created or
		// returned.
		NResult.check(NrgbipColorMatrixTransformSame(image.getHandle(), matrix));
	}

	// ===========================================================
	// 2 Images Blends
	// ===========================================================

	/**
	 * Alpha Blends two NImages.
	 */
	public static NImage alphaBlend(NImage imageA, NImage imageB, double alpha) {
		Objects.requireNonNull(imageA, "imageA");
		Objects.requireNonNull(imageB, "imageB");
		HNObjectByReference resultImageRef = new HNObjectByReference();
		// alpha sits between the two input handles and the out-reference, which receives the
		// blended image.
		NResult.check(NrgbipAlphaBlend(imageA.getHandle(), imageB.getHandle(), alpha, resultImageRef));
		HNObject handle = resultImageRef.getValue();
		boolean success = false;
		try {
			NImage result = NObject.fromHandle(handle, NImage.class);
			// the handle is released also when no wrapper was created
			success = result != null;
			return result;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Alpha Blends two NImages.
	 */
	public static void alphaBlend(NImage imageA, NImage imageB, double alpha, NImage resultImage) {
		Objects.requireNonNull(imageA, "imageA");
		Objects.requireNonNull(imageB, "imageB");
		Objects.requireNonNull(resultImage, "resultImage");
		// resultImage comes before alpha in the native call, while the public overload lists it
		// last. Keep that reordering in step with the native signature.
		NResult.check(NrgbipAlphaBlendDst(imageA.getHandle(), imageB.getHandle(), resultImage.getHandle(), alpha));
	}

	/**
	 * Alpha Blends two NImages.
	 */
	public static void alphaBlendSame(NImage imageA, NImage imageB, double alpha) {
		Objects.requireNonNull(imageA, "imageA");
		Objects.requireNonNull(imageB, "imageB");
		// Two input handles and no output handle are passed, so the outcome appears only in the
		// given images.
		NResult.check(NrgbipAlphaBlendSame(imageA.getHandle(), imageB.getHandle(), alpha));
	}

	/**
	 * Alpha Blends two NImages.
	 */
	public static NImage alphaBlend(NImage imageA, NImage imageB, double alpha, double red, double green, double blue) {
		Objects.requireNonNull(imageA, "imageA");
		Objects.requireNonNull(imageB, "imageB");
		HNObjectByReference resultImageRef = new HNObjectByReference();
		// red, green and blue map to the native r, g and b parameters in that order, after alpha.
		NResult.check(NrgbipAlphaBlendColor(imageA.getHandle(), imageB.getHandle(), alpha, red, green, blue, resultImageRef));
		HNObject handle = resultImageRef.getValue();
		boolean success = false;
		try {
			NImage result = NObject.fromHandle(handle, NImage.class);
			// the handle is released also when no wrapper was created
			success = result != null;
			return result;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Alpha Blends two NImages.
	 */
	public static void alphaBlend(NImage imageA, NImage imageB, double alpha, double red, double green, double blue, NImage resultImage) {
		Objects.requireNonNull(imageA, "imageA");
		Objects.requireNonNull(imageB, "imageB");
		Objects.requireNonNull(resultImage, "resultImage");
		// As in the plain blend, resultImage moves ahead of alpha and the colour values in the
		// native argument list.
		NResult.check(NrgbipAlphaBlendColorDst(imageA.getHandle(), imageB.getHandle(), resultImage.getHandle(), alpha, red, green, blue));
	}

	/**
	 * Alpha Blends two NImages.
	 */
	public static void alphaBlendSame(NImage imageA, NImage imageB, double alpha, double red, double green, double blue) {
		Objects.requireNonNull(imageA, "imageA");
		Objects.requireNonNull(imageB, "imageB");
		// Colour blend without a result handle: only imageA, imageB, alpha and the three colour
		// values are passed.
		NResult.check(NrgbipAlphaBlendColorSame(imageA.getHandle(), imageB.getHandle(), alpha, red, green, blue));
	}

	/**
	 * Alpha Blends two NImages using a blend matrix.
	 */
	public static NImage alphaBlend(NImage imageA, NImage imageB, double[] matrix) {
		Objects.requireNonNull(imageA, "imageA");
		Objects.requireNonNull(imageB, "imageB");
		HNObjectByReference resultImageRef = new HNObjectByReference();
		// The blend matrix replaces alpha and the colour values. Like the colour transform, it is
		// passed as a bare array with no length.
		NResult.check(NrgbipAlphaBlendColorMatrix(imageA.getHandle(), imageB.getHandle(), matrix, resultImageRef));
		HNObject handle = resultImageRef.getValue();
		boolean success = false;
		try {
			NImage result = NObject.fromHandle(handle, NImage.class);
			// the handle is released also when no wrapper was created
			success = result != null;
			return result;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Alpha Blends two NImages using a blend matrix.
	 */
	public static void alphaBlend(NImage imageA, NImage imageB, double[] matrix, NImage resultImage) {
		Objects.requireNonNull(imageA, "imageA");
		Objects.requireNonNull(imageB, "imageB");
		Objects.requireNonNull(resultImage, "resultImage");
		// The matrix moves after resultImage in the native call, while the public overload puts
		// resultImage last.
		NResult.check(NrgbipAlphaBlendColorMatrixDst(imageA.getHandle(), imageB.getHandle(), resultImage.getHandle(), matrix));
	}

	/**
	 * Alpha Blends two NImages using a blend matrix.
	 */
	public static void alphaBlendSame(NImage imageA, NImage imageB, double[] matrix) {
		Objects.requireNonNull(imageA, "imageA");
		Objects.requireNonNull(imageB, "imageB");
		// Matrix blend with only the two input handles, so no new image is produced or returned.
		NResult.check(NrgbipAlphaBlendColorMatrixSame(imageA.getHandle(), imageB.getHandle(), matrix));
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	private static native int NrgbipTypeOf(HNObjectByReference type);

	/**
	 * Each native function returns an int status code for NResult.check, and HNObjectByReference
	 * parameters are out-references filled natively. Native.register binds these declarations by
	 * method name.
	 */
	private static native int NrgbipInvert(HNObject image, HNObjectByReference dstImage);

	private static native int NrgbipInvertDst(HNObject image, HNObject dstImage);

	private static native int NrgbipInvertSame(HNObject image);

	private static native int NrgbipAdjustBrightnessContrast(HNObject image, double brightness, double contrast, HNObjectByReference dstImage);

	private static native int NrgbipAdjustBrightnessContrastDst(HNObject image, HNObject dstImage, double brightness, double contrast);

	private static native int NrgbipAdjustBrightnessContrastSame(HNObject image, double brightness, double contrast);

	/**
	 * The per-channel functions take six doubles as red, green and blue brightness/contrast pairs,
	 * ahead of any out-reference.
	 */
	private static native int NrgbipAdjustChannelsBrightnessContrast(HNObject image, double redBrightness, double redContrast, double greenBrightness, double greenContrast, double blueBrightness, double blueContrast, HNObjectByReference dstImage);

	private static native int NrgbipAdjustChannelsBrightnessContrastDst(HNObject image, HNObject dstImage, double redBrightness, double redContrast, double greenBrightness, double greenContrast, double blueBrightness, double blueContrast);

	private static native int NrgbipAdjustChannelsBrightnessContrastSame(HNObject image, double redBrightness, double redContrast, double greenBrightness, double greenContrast, double blueBrightness, double blueContrast);

	private static native int NrgbipColorMatrixTransform(HNObject image, double[] matrix, HNObjectByReference dstImage);

	private static native int NrgbipColorMatrixTransformDst(HNObject image, HNObject dstImage, double[] matrix);

	private static native int NrgbipColorMatrixTransformSame(HNObject image, double[] matrix);

	private static native int NrgbipAlphaBlend(HNObject imageA, HNObject imageB, double alpha, HNObjectByReference resultImage);

	/**
	 * In the Dst blend declarations, the result handle follows the two inputs and precedes alpha
	 * and any colour or matrix arguments.
	 */
	private static native int NrgbipAlphaBlendDst(HNObject imageA, HNObject imageB, HNObject resultImage, double alpha);

	private static native int NrgbipAlphaBlendSame(HNObject imageA, HNObject imageB, double alpha);

	private static native int NrgbipAlphaBlendColor(HNObject imageA, HNObject imageB, double alpha, double r, double g, double b, HNObjectByReference resultImage);

	private static native int NrgbipAlphaBlendColorDst(HNObject imageA, HNObject imageB, HNObject resultImage, double alpha, double r, double g, double b);

	private static native int NrgbipAlphaBlendColorSame(HNObject imageA, HNObject imageB, double alpha, double r, double g, double b);

	private static native int NrgbipAlphaBlendColorMatrix(HNObject imageA, HNObject imageB, double[] matrix, HNObjectByReference resultImage);

	private static native int NrgbipAlphaBlendColorMatrixDst(HNObject imageA, HNObject imageB, HNObject resultImage, double[] matrix);

	private static native int NrgbipAlphaBlendColorMatrixSame(HNObject imageA, HNObject imageB, double[] matrix);
}
