/*
 * Exposes static image operations by forwarding NImage handles to functions of the native media
 * processing library: inversion, scaling, brightness/contrast adjustment, forward and inverse FFT
 * with spectrum masking and magnitude, and rotated copying. The static initializer binds every
 * native declaration to that library before any method can run. The public methods check arguments
 * for null, unwrap handles, pass the native status code to NResult.check, and wrap any returned
 * handle. Several operations come in up to three shapes: one receives a new image through an
 * out-reference and wraps it, one writes into a caller-supplied destination handle, and one passes
 * only the source handle. When wrapping a returned handle does not complete, the finally block
 * releases it so the native object is not left referenced.
 */
package com.pelnenor.images.processing;

import com.pelnenor.geometry.NGeometry;
import com.pelnenor.geometry.NInterpolationMode;
import com.pelnenor.graphics.Size;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.processing.NMediaProc;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.Objects;

public final class NGIP {

	static {
		// Binds each static native method declared below to the library symbol of the same name
		// (JNA direct mapping). This runs once during class initialization, so every public method
		// can rely on the binding.
		Native.register(NGIP.class, NMediaProc.NATIVE_LIBRARY);
		// Registers a callback that obtains the native type for this class through NgipTypeOf,
		// keyed together with NGIP, NImage and NGeometry.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return NgipTypeOf(type);
			}
		}, NGIP.class, NImage.class, NGeometry.class);
	}

	/**
	 * The constructor is private because the class has only static members.
	 */
	private NGIP() {
	}

	/**
	 * Fetches the native type handle through an out-reference and checks the status before reading
	 * the handle. The handle is then wrapped as an NType using the two boolean flags.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NgipTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		boolean success = false;
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			// On success null is passed, so the handle now owned by the NType wrapper keeps its
			// reference. If wrapping threw, the raw handle is passed and released instead.
			NObject.unref(success ? null : handle);
		}
	}

	public static NImage invert(NImage image) {
		Objects.requireNonNull(image, "image");
		HNObjectByReference dstImageRef = new HNObjectByReference();
		// The native call stores the handle of the produced image in dstImageRef. That handle is
		// read only after NResult.check has seen the status code.
		NResult.check(NgipInvert(image.getHandle(), dstImageRef));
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

	public static void invert(NImage image, NImage dstImage) {
		Objects.requireNonNull(image, "image");
		Objects.requireNonNull(dstImage, "dstImage");
		// This overload writes into the caller's dstImage instead of allocating an image. No
		// handle comes back, so there is nothing to release here.
		NResult.check(NgipInvertDst(image.getHandle(),
			dstImage.getHandle()));
	}

	public static void invertSame(NImage image) {
		Objects.requireNonNull(image, "image");
		// Only the one handle is passed, so no new image is created or returned. The outcome is
		// visible only through the given image.
		NResult.check(NgipInvertSame(image.getHandle()));
	}

	public static NImage scale(NImage srcImage, int srcX, int srcY, int srcWidth, int srcHeight, int dstWidth, int dstHeight, NInterpolationMode interpolationMode) {
		Objects.requireNonNull(srcImage, "srcImage");
		Objects.requireNonNull(interpolationMode, "interpolationMode");
		HNObjectByReference dstImageRef = new HNObjectByReference();
		// The enum travels as its integer value. The source rectangle is (srcX, srcY, srcWidth,
		// srcHeight), and the produced image is dstWidth by dstHeight.
		NResult.check(NgipScale(srcImage.getHandle(), srcX, srcY, srcWidth, srcHeight, dstWidth, dstHeight, interpolationMode.getValue(), dstImageRef));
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

	public static NImage scale(NImage srcImage, int dstWidth, int dstHeight, NInterpolationMode interpolationMode) {
		Objects.requireNonNull(srcImage, "srcImage");

		// Uses the whole source as the region. For a 640 by 480 image, this scales the rectangle
		// (0, 0, 640, 480) to dstWidth by dstHeight. srcImage is null-checked here because
		// getWidth and getHeight are called before the full overload runs its own checks.
		return scale(srcImage, 0, 0, srcImage.getWidth(), srcImage.getHeight(), dstWidth, dstHeight, interpolationMode);
	}

	public static void scale(NImage srcImage, int srcX, int srcY, int srcWidth, int srcHeight, NImage dstImage, int dstX, int dstY, int dstWidth, int dstHeight, NInterpolationMode interpolationMode) {
		Objects.requireNonNull(srcImage, "srcImage");
		Objects.requireNonNull(dstImage, "dstImage");
		Objects.requireNonNull(interpolationMode, "interpolationMode");
		// The source rectangle is mapped onto the rectangle (dstX, dstY, dstWidth, dstHeight) of
		// the existing dstImage, and no image is returned.
		NResult.check(NgipScaleDst(srcImage.getHandle(), srcX, srcY, srcWidth, srcHeight, dstImage.getHandle(), dstX, dstY, dstWidth, dstHeight, interpolationMode.getValue()));
	}

	public static void scale(NImage srcImage, NImage dstImage, int dstX, int dstY, int dstWidth, int dstHeight, NInterpolationMode interpolationMode) {
		Objects.requireNonNull(srcImage, "srcImage");

		// Same whole-source shortcut as the returning overload, for a 640 by 480 source the region
		// (0, 0, 640, 480), but the result goes into the given destination rectangle.
		scale(srcImage, 0, 0, srcImage.getWidth(), srcImage.getHeight(), dstImage, dstX, dstY, dstWidth, dstHeight, interpolationMode);
	}

	public static NImage adjustBrightnessContrast(NImage image, double brightness, double contrast) {
		Objects.requireNonNull(image, "image");
		HNObjectByReference dstImageRef = new HNObjectByReference();
		// brightness and contrast are passed unchanged, and the new image comes back through
		// dstImageRef.
		NResult.check(NgipAdjustBrightnessContrast(image.getHandle(), brightness, contrast, dstImageRef));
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

	public static void adjustBrightnessContrast(NImage image, NImage dstImage, double brightness, double contrast) {
		Objects.requireNonNull(image, "image");
		Objects.requireNonNull(dstImage, "dstImage");
		NResult.check(NgipAdjustBrightnessContrastDst(image.getHandle(), dstImage.getHandle(), brightness, contrast));
	}

	public static void adjustBrightnessContrastSame(NImage image, double brightness, double contrast) {
		Objects.requireNonNull(image, "image");
		NResult.check(NgipAdjustBrightnessContrastSame(image.getHandle(), brightness, contrast));
	}

	public static NImage ifft(NImage srcReal, NImage srcImaginary) {
		Objects.requireNonNull(srcReal, "srcReal");
		Objects.requireNonNull(srcImaginary, "srcImaginary");
		HNObjectByReference dstImageRef = new HNObjectByReference();
		// Both spectrum parts go into one native call, which returns a single image handle through
		// dstImageRef.
		NResult.check(NgipIFFT(srcReal.getHandle(), srcImaginary.getHandle(), dstImageRef));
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

	public static FFTResult fft(NImage src) {
		Objects.requireNonNull(src, "src");
		HNObjectByReference dstRealRef = new HNObjectByReference();
		HNObjectByReference dstImaginaryRef = new HNObjectByReference();
		// One native call fills both out-references: the real part first and the imaginary part
		// second.
		NResult.check(NgipFFT(src.getHandle(), dstRealRef, dstImaginaryRef));
		HNObject handle1 = dstRealRef.getValue();
		HNObject handle2 = dstImaginaryRef.getValue();
		boolean success = false;
		try {
			NImage real = NObject.fromHandle(handle1, NImage.class);
			// Clearing the local once a wrapper holds the handle keeps the finally block from
			// releasing a handle the returned NImage owns. handle2 is treated the same way below.
			handle1 = null;
			NImage imaginary = NObject.fromHandle(handle2, NImage.class);
			handle2 = null;
			FFTResult result = new FFTResult(real, imaginary);
			success = true;
			return result;
		} finally {
			if (!success) {
				// Releases whichever handles are still non-null at the point of failure.
				NObject.unref(handle1);
				NObject.unref(handle2);
			}
		}
	}

	public static void applyMaskToSpectrum(NImage srcReal, NImage srcImaginary, NImage mask) {
		Objects.requireNonNull(srcReal, "srcReal");
		Objects.requireNonNull(srcImaginary, "srcImaginary");
		Objects.requireNonNull(mask, "mask");
		// No out-reference is passed. The mask is applied through the given spectrum handles, and
		// nothing new is returned.
		NResult.check(NgipApplyMaskToSpectrum(srcReal.getHandle(), srcImaginary.getHandle(), mask.getHandle()));
	}

	public static NImage createMagnitudeFromSpectrum(NImage srcReal, NImage srcImaginary) {
		Objects.requireNonNull(srcReal, "srcReal");
		Objects.requireNonNull(srcImaginary, "srcImaginary");
		HNObjectByReference dstImageRef = new HNObjectByReference();
		// The real and imaginary parts go in together, and the single resulting image is returned
		// through dstImageRef.
		NResult.check(NgipCreateMagnitudeFromSpectrum(srcReal.getHandle(), srcImaginary.getHandle(), dstImageRef));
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

	public static Size fftGetOptimalSize(NImage src) {
		Objects.requireNonNull(src, "src");
		IntByReference optWidthRef = new IntByReference();
		IntByReference optHeightRef = new IntByReference();
		NResult.check(NgipFFTGetOptimalSize(src.getHandle(), optWidthRef, optHeightRef));
		// The two int out-parameters are combined into a Size in width, height order.
		return new Size(optWidthRef.getValue(), optHeightRef.getValue());
	}

	public static void rotatedCopy(NImage image, NImage dstImage, int dstOriginX, int dstOriginY, double angle, int dstDstX, int dstDstY,
			int dstWidth) {
		Objects.requireNonNull(image, "image");
		Objects.requireNonNull(dstImage, "dstImage");
		// Writes into the caller's dstImage, with no handle returned and no cleanup needed.
		NResult.check(NgipRotatedCopyDst(image.getHandle(), dstImage.getHandle(), dstOriginX, dstOriginY, angle, dstDstX, dstDstY, dstWidth));
	}

	public static NImage rotatedCopy(NImage image, int dstOriginX, int dstOriginY, double angle, int clipWidth, int clipHeight, int rotationMode, int interpolationMode, int options, int color) {
		// Widens color to long, which keeps its value and sign (for example, -1 becomes -1L), then
		// delegates to the long overload.
		return rotatedCopy(image, dstOriginX, dstOriginY, angle, clipWidth, clipHeight, rotationMode, interpolationMode, options, (long) color);
	}

	public static NImage rotatedCopy(NImage image, int dstOriginX, int dstOriginY, double angle, int clipWidth, int clipHeight, int rotationMode, int interpolationMode, int options, long color) {
		Objects.requireNonNull(image, "image");
		HNObjectByReference dstImageRef = new HNObjectByReference();
		// color is wrapped in NativeSize to match the native parameter type. rotationMode,
		// interpolationMode and options are passed as raw ints, unlike scale, which takes an
		// NInterpolationMode.
		NResult.check(NgipRotatedCopy(image.getHandle(), dstOriginX, dstOriginY, angle, clipWidth, clipHeight, rotationMode, interpolationMode, options, new NativeSize(color), dstImageRef));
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
	 * Pairs the real and imaginary images produced by fft. The constructor is private, so
	 * instances come only from NGIP, and both fields are assigned only there.
	 */
	public static final class FFTResult {
		private NImage real;
		private NImage imaginary;

		private FFTResult(NImage real, NImage imaginary) {
			this.real = real;
			this.imaginary = imaginary;
		}

		public NImage getReal() {
			return real;
		}

		public NImage getImaginary() {
			return imaginary;
		}
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	private static native int NgipTypeOf(HNObjectByReference type);

	/**
	 * Every native function returns an int status code that the callers hand to NResult.check.
	 * HNObjectByReference parameters are out-references filled by the native side, and each method
	 * name must match an exported symbol for Native.register to bind it.
	 */
	private static native int NgipInvert(HNObject image, HNObjectByReference dstImage);

	private static native int NgipInvertDst(HNObject image, HNObject dstImage);

	private static native int NgipInvertSame(HNObject image);

	private static native int NgipScale(HNObject srcImage, int srcX, int srcY, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int interpolationMode, HNObjectByReference dstImage);

	private static native int NgipScaleDst(HNObject srcImage, int srcX, int srcY, int srcWidth, int srcHeight, HNObject dstImage, int dstX, int dstY, int dstWidth, int dstHeight, int interpolationMode);

	private static native int NgipAdjustBrightnessContrast(HNObject image, double brightness, double contrast, HNObjectByReference dstImage);

	private static native int NgipAdjustBrightnessContrastDst(HNObject image, HNObject dstImage, double brightness, double contrast);

	private static native int NgipAdjustBrightnessContrastSame(HNObject image, double brightness, double contrast);

	private static native int NgipIFFT(HNObject srcReal, HNObject srcImaginary, HNObjectByReference dstImage);

	private static native int NgipFFT(HNObject src, HNObjectByReference dstReal, HNObjectByReference dstImaginary);

	private static native int NgipApplyMaskToSpectrum(HNObject srcReal, HNObject srcImaginary, HNObject mask);

	private static native int NgipCreateMagnitudeFromSpectrum(HNObject srcReal, HNObject srcImaginary, HNObjectByReference dstImage);

	private static native int NgipFFTGetOptimalSize(HNObject src, IntByReference optWidth, IntByReference optHeight);

	private static native int NgipRotatedCopyDst(HNObject image, HNObject dstImage, int dstOriginX, int dstOriginY, double angle, int dstDstX, int dstDstY, int dstWidth);

	/**
	 * color travels as a NativeSize, and the produced image handle comes back through the final
	 * dstImage out-reference.
	 */
	private static native int NgipRotatedCopy(HNObject image, int dstOriginX, int dstOriginY, double angle, int clipWidth, int clipHeight, int rotationMode, int interpolationMode, int options, NativeSize color, HNObjectByReference dstImage);
}
