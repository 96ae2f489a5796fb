/*
 * Gives Java and Android callers access to native images through JNA. Each static factory
 * validates its arguments, calls a native function that fills an HNObjectByReference, and hands
 * the returned handle to fromHandle; a finally block releases the raw handle only if wrapping did
 * not take it over. Instance methods pass getHandle() to natives for pixel copies to and from
 * images, ByteBuffers and plane arrays, for saving, flipping, cropping and rotating, and for
 * reading or setting size, stride, resolution, bounds and single pixels. The public methods pass
 * each native int status through NResult before reading any output reference, and two per-instance
 * collections, planes and palette, forward element access to the same handle.
 */
package com.pelnenor.images;

import android.graphics.Bitmap;

import com.pelnenor.geometry.NGeometry;
import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.ArrayArray;
import com.pelnenor.jna.ByteBufferArray;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.util.ArrayCollection;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class NImage extends NObject implements Cloneable {

	static {
		// Native.register binds every static native method declared at the end of this class to
		// NMedia.NATIVE_LIBRARY by name, so each Java declaration's name and parameter list must
		// match an exported function. It runs once, at class initialization, before any factory or
		// instance method can reach a native call.
		Native.register(NImage.class, NMedia.NATIVE_LIBRARY);
		// Registers this class with NTypeMap. The anonymous type-of callback lets the registry
		// query the native type through NImageTypeOf, and the FromHandle factory turns a raw
		// handle into an NImage through the package-private constructor. The class list after the
		// factory is passed to the same add call.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hType) {
				return NImageTypeOf(hType);
			}
		}, NImage.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NImage(handle, false);
			}
		}, NPixelFormat.class, NImageFormat.class, NImageInfo.class, NImageRotateFlipType.class, NGeometry.class);
	}

	/**
	 * Looks up the native type descriptor. NImageTypeOf fills typeRef, and the handle is cleared
	 * once fromHandle has wrapped it as an NType. The finally therefore releases the raw handle
	 * only when wrapping threw, so the handle is neither leaked nor released twice.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NImageTypeOf(typeRef));
		HNObject hType = typeRef.getValue();
		try {
			NType type = fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * Int-stride convenience overload: the stride widens to long without loss, and flags default
	 * to 0.
	 */
	public static NImage getWrapper(NPixelFormat pixelFormat, int width, int height, int stride, NBuffer pixels) {
		return getWrapper(pixelFormat, width, height, stride, pixels, 0);
	}

	/**
	 * Builds an image from an NBuffer that already holds the pixels. The native receives the
	 * buffer's handle, not a Java ByteBuffer as fromData does. Every size must be non-negative and
	 * both object arguments non-null; zero is accepted for width, height and stride. The stride is
	 * wrapped in NativeSize to match the native size-typed parameter.
	 */
	public static NImage getWrapper(NPixelFormat pixelFormat, int width, int height, long stride, NBuffer pixels,
			int flags) {
		if (pixelFormat == null) {
			throw new NullPointerException("pixelFormat");
		}
		if (width < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (height < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		if (stride < 0) {
			throw new IllegalArgumentException("stride is less than zero");
		}
		if (pixels == null) {
			throw new NullPointerException("pixels");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NImageCreateWrapperExN(pixelFormat.getValue(), width, height, new NativeSize(stride), pixels.getHandle(),
				flags, imageRef));
		// The handle is read only after NResult.check has passed, so a failing status throws
		// before anything is wrapped.
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, NImage.class);
			// Clearing the local after a successful wrap makes the finally pass null; if
			// fromHandle throws, the finally still holds the handle and releases it. Every factory
			// and handle-returning method below repeats this pattern.
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * Region overload with flags 0. srcWidth and srcHeight describe the whole buffer, and the part
	 * arguments select the rectangle inside it.
	 */
	public static NImage getWrapper(NPixelFormat pixelFormat, int srcWidth, int srcHeight, int stride, NBuffer pixels,
			int partX, int partY, int partWidth, int partHeight) {
		return getWrapper(pixelFormat, srcWidth, srcHeight, stride, pixels, partX, partY, partWidth, partHeight, 0);
	}

	/**
	 * Wraps only a rectangle of a larger NBuffer. The error messages name the part values left,
	 * top, width and height rather than the parameter names. Only signs are tested here; whether
	 * partX + partWidth fits within srcWidth, or partY + partHeight within srcHeight, is not
	 * checked in Java and is left to the native call.
	 */
	public static NImage getWrapper(NPixelFormat pixelFormat, int srcWidth, int srcHeight, long stride, NBuffer pixels,
			int partX, int partY, int partWidth, int partHeight, int flags) {
		if (pixelFormat == null) {
			throw new NullPointerException("pixelFormat");
		}
		if (srcWidth < 0) {
			throw new IllegalArgumentException("srcWidth is less than zero");
		}
		if (srcHeight < 0) {
			throw new IllegalArgumentException("srcHeight is less than zero");
		}
		if (stride < 0) {
			throw new IllegalArgumentException("stride is less than zero");
		}
		if (pixels == null) {
			throw new NullPointerException("pixels");
		}
		if (partX < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}
		if (partY < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}
		if (partWidth < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (partHeight < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NImageCreateWrapperForPartExN(pixelFormat.getValue(), srcWidth, srcHeight, new NativeSize(stride),
				pixels.getHandle(), partX, partY, partWidth, partHeight, flags, imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * Planar form of the region wrapper, taking one NBuffer per plane. The array itself is
	 * null-checked, but its elements are not. The planes are copied into an NObjectArray whose
	 * length() supplies the plane count, so an array of three buffers passes planesCount 3.
	 */
	public static NImage getWrapper(NPixelFormat pixelFormat, int srcWidth, int srcHeight, long stride, NBuffer[] planes,
			int partX, int partY, int partWidth, int partHeight, int flags) {
		if (pixelFormat == null) {
			throw new NullPointerException("pixelFormat");
		}
		if (srcWidth < 0) {
			throw new IllegalArgumentException("srcWidth is less than zero");
		}
		if (srcHeight < 0) {
			throw new IllegalArgumentException("srcHeight is less than zero");
		}
		if (stride < 0) {
			throw new IllegalArgumentException("stride is less than zero");
		}
		if (planes == null) {
			throw new NullPointerException("planes");
		}
		if (partX < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}
		if (partY < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}
		if (partWidth < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (partHeight < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		// The NObjectArray is created before the outer try and disposed in its finally. That runs
		// after the returned handle has been wrapped or released, so the array is freed on both
		// the success and the failure path.
		NObjectArray<NBuffer> planesArray = new NObjectArray<NBuffer>(NBuffer.class, planes);
		try {
			HNObjectByReference imageRef = new HNObjectByReference();
			NResult.check(NImageCreateWrapperForPlanesPartN(pixelFormat.getValue(), srcWidth, srcHeight, new NativeSize(
					stride), planesArray, planesArray.length(), partX, partY, partWidth, partHeight, flags, imageRef));
			HNObject hImage = imageRef.getValue();
			try {
				NImage image = fromHandle(hImage, NImage.class);
				hImage = null;
				return image;
			} finally {
				NObject.unref(hImage);
			}
		} finally {
			planesArray.dispose();
		}
	}

	/**
	 * Region-of-image overload with flags 0.
	 */
	public static NImage getWrapper(NImage srcImage, int partX, int partY, int partWidth, int partHeight) {
		return getWrapper(srcImage, partX, partY, partWidth, partHeight, 0);
	}

	/**
	 * The source here is another NImage, so pixel format, size and stride are not passed at all.
	 * Only the source handle, the rectangle and the flags reach the native. The returned image is
	 * a separate wrapper, and srcImage keeps its own handle.
	 */
	public static NImage getWrapper(NImage srcImage, int partX, int partY, int partWidth, int partHeight, int flags) {
		if (srcImage == null) {
			throw new NullPointerException("srcImage");
		}
		if (partX < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}
		if (partY < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}
		if (partWidth < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (partHeight < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NImageCreateWrapperForImagePartEx2(srcImage.getHandle(), partX, partY, partWidth, partHeight,
				flags, imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * Int-stride overload with flags 0.
	 */
	public static NImage create(NPixelFormat pixelFormat, int width, int height, int stride) {
		return create(pixelFormat, width, height, stride, 0);
	}

	/**
	 * Creates a new image of the given format and size without any pixel source, unlike the
	 * wrapper and fromData factories. Zero width, height or stride pass the checks; only negative
	 * values are rejected before the native call.
	 */
	public static NImage create(NPixelFormat pixelFormat, int width, int height, long stride, int flags) {
		if (pixelFormat == null) {
			throw new NullPointerException("pixelFormat");
		}
		if (width < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (height < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		if (stride < 0) {
			throw new IllegalArgumentException("stride is less than zero");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NImageCreateEx(pixelFormat.getValue(), width, height, new NativeSize(stride), flags, imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * Whole-buffer overload with flags 0.
	 */
	public static NImage fromData(NPixelFormat pixelFormat, int width, int height, int stride, int srcStride,
			ByteBuffer srcPixels) {
		return fromData(pixelFormat, width, height, stride, srcStride, srcPixels, 0);
	}

	/**
	 * Creates an image from pixels held in a Java ByteBuffer. stride is the row layout of the new
	 * image, and srcStride is the distance between rows in srcPixels. The byte count sent is
	 * srcPixels.remaining(), so only bytes between position and limit count, and this method never
	 * moves the buffer's position. For example, fromBitmap passes a 100-pixel-wide bitmap with 400
	 * row bytes as srcStride 400.
	 */
	public static NImage fromData(NPixelFormat pixelFormat, int width, int height, long stride, long srcStride,
			ByteBuffer srcPixels, int flags) {
		if (pixelFormat == null) {
			throw new NullPointerException("pixelFormat");
		}
		if (width < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (height < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		if (stride < 0) {
			throw new IllegalArgumentException("stride is less than zero");
		}
		if (srcStride < 0) {
			throw new IllegalArgumentException("srcStride is less than zero");
		}
		if (srcPixels == null) {
			throw new NullPointerException("srcPixels");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NImageCreateFromDataEx(pixelFormat.getValue(), width, height, new NativeSize(stride), new NativeSize(
				srcStride), srcPixels, new NativeSize(srcPixels.remaining()), flags, imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * The argument order differs from the whole-buffer overload: stride comes straight after
	 * pixelFormat and before srcWidth and srcHeight. Moving a call between these overloads
	 * therefore needs reordering, not just extra arguments. Flags default to 0.
	 */
	public static NImage fromData(NPixelFormat pixelFormat, int stride, int srcWidth, int srcHeight, int srcStride,
			ByteBuffer srcPixels, int partX, int partY, int partWidth, int partHeight) {
		return fromData(pixelFormat, stride, srcWidth, srcHeight, srcStride, srcPixels, partX, partY, partWidth,
				partHeight, 0);
	}

	/**
	 * Creates an image from one rectangle of a larger source buffer. srcWidth, srcHeight and
	 * srcStride describe the whole source, the part values pick the region, and stride sets the
	 * new image's row layout. The part checks run before the srcPixels null check, so a negative
	 * part value is reported even when srcPixels is null.
	 */
	public static NImage fromData(NPixelFormat pixelFormat, long stride, int srcWidth, int srcHeight, long srcStride,
			ByteBuffer srcPixels, int partX, int partY, int partWidth, int partHeight, int flags) {
		if (pixelFormat == null) {
			throw new NullPointerException("pixelFormat");
		}
		if (stride < 0) {
			throw new IllegalArgumentException("stride is less than zero");
		}
		if (srcWidth < 0) {
			throw new IllegalArgumentException("srcWidth is less than zero");
		}
		if (srcHeight < 0) {
			throw new IllegalArgumentException("srcHeight is less than zero");
		}
		if (srcStride < 0) {
			throw new IllegalArgumentException("srcStride is less than zero");
		}
		if (partX < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}
		if (partY < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}
		if (partWidth < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (partHeight < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		if (srcPixels == null) {
			throw new NullPointerException("srcPixels");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NImageCreateFromDataPartEx(pixelFormat.getValue(), new NativeSize(stride), srcWidth, srcHeight,
				new NativeSize(srcStride), srcPixels, new NativeSize(srcPixels.remaining()), partX, partY, partWidth,
				partHeight, flags, imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * Planar source variant. srcPlanes becomes a ByteBufferArray whose sizes() supplies each
	 * plane's byte count and whose length() gives the plane count. Neither the array nor its
	 * elements is null-checked before the ByteBufferArray constructor receives it.
	 */
	public static NImage fromData(NPixelFormat pixelFormat, long stride, int srcWidth, int srcHeight, long srcStride,
			ByteBuffer[] srcPlanes, int partX, int partY, int partWidth, int partHeight, int flags) {
		if (pixelFormat == null) {
			throw new NullPointerException("pixelFormat");
		}
		if (stride < 0) {
			throw new IllegalArgumentException("stride is less than zero");
		}
		if (srcWidth < 0) {
			throw new IllegalArgumentException("srcWidth is less than zero");
		}
		if (srcHeight < 0) {
			throw new IllegalArgumentException("srcHeight is less than zero");
		}
		if (srcStride < 0) {
			throw new IllegalArgumentException("srcStride is less than zero");
		}
		if (partX < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}
		if (partY < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}
		if (partWidth < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (partHeight < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		// The ByteBufferArray is created before the outer try and disposed in its finally, after
		// the inner try has either wrapped or released the returned handle.
		ByteBufferArray srcPlanesPtr = new ByteBufferArray(srcPlanes);
		try {
			HNObjectByReference imageRef = new HNObjectByReference();
			NResult.check(NImageCreateFromDataPlanesPart(pixelFormat.getValue(), new NativeSize(stride), srcWidth,
					srcHeight, new NativeSize(srcStride), srcPlanesPtr, srcPlanesPtr.sizes(), srcPlanesPtr.length(),
					partX, partY, partWidth, partHeight, flags, imageRef));
			HNObject hImage = imageRef.getValue();
			try {
				NImage image = fromHandle(hImage, NImage.class);
				hImage = null;
				return image;
			} finally {
				NObject.unref(hImage);
			}
		} finally {
			srcPlanesPtr.dispose();
		}
	}

	/**
	 * Int-stride overload with flags 0.
	 */
	public static NImage fromImage(NPixelFormat pixelFormat, int stride, NImage srcImage) {
		return fromImage(pixelFormat, stride, srcImage, 0);
	}

	/**
	 * Produces a new image in pixelFormat with the given stride from the pixels of srcImage. The
	 * result is a separate wrapper with its own handle. stride is only sign-checked, so 0 passes.
	 */
	public static NImage fromImage(NPixelFormat pixelFormat, long stride, NImage srcImage, int flags) {
		if (pixelFormat == null) {
			throw new NullPointerException("pixelFormat");
		}
		if (stride < 0) {
			throw new IllegalArgumentException("stride is less than zero");
		}
		if (srcImage == null) {
			throw new NullPointerException("srcImage");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NImageCreateFromImageEx2(pixelFormat.getValue(), new NativeSize(stride), srcImage.getHandle(), flags,
				imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * Region overload with flags 0.
	 */
	public static NImage fromImage(NPixelFormat pixelFormat, int stride, NImage srcImage, int partX, int partY,
			int partWidth, int partHeight) {
		return fromImage(pixelFormat, stride, srcImage, partX, partY, partWidth, partHeight, 0);
	}

	/**
	 * Like the whole-image form, but only the rectangle starting at (partX, partY) is taken. The
	 * checks run in the order format, stride, part values, srcImage, so a negative part value is
	 * reported before a null source.
	 */
	public static NImage fromImage(NPixelFormat pixelFormat, long stride, NImage srcImage, int partX, int partY,
			int partWidth, int partHeight, int flags) {
		if (pixelFormat == null) {
			throw new NullPointerException("pixelFormat");
		}
		if (stride < 0) {
			throw new IllegalArgumentException("stride is less than zero");
		}
		if (partX < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}
		if (partY < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}
		if (partWidth < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (partHeight < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		if (srcImage == null) {
			throw new NullPointerException("srcImage");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NImageCreateFromImagePartEx2(pixelFormat.getValue(), new NativeSize(stride), srcImage.getHandle(),
				partX, partY, partWidth, partHeight, flags, imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * Loads with no explicit format and flags 0. The null format reaches the native through
	 * toHandle.
	 */
	public static NImage fromFile(String fileName) throws IOException {
		return fromFile(fileName, null, 0);
	}

	/**
	 * Loads with a chosen format and flags 0.
	 */
	public static NImage fromFile(String fileName, NImageFormat format) throws IOException {
		return fromFile(fileName, format, 0);
	}

	/**
	 * Loads an image from a file path. The name is wrapped in an NStringWrapper, whose native
	 * string is disposed in the outer finally after the call, on both the success and the failure
	 * path. The status goes through checkUnchecked, checkIO and checkAll, nested in that order;
	 * fromStream and the file and stream saves use the same chain, and all of them declare
	 * IOException. The load-information output is passed as null, so none is requested.
	 */
	public static NImage fromFile(String fileName, NImageFormat format, int flags) throws IOException {
		HNObjectByReference imageRef = new HNObjectByReference();
		NStringWrapper fileNameWrap = new NStringWrapper(fileName);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NImageCreateFromFileExN(fileNameWrap.getHandle(),
					toHandle(format), flags, null, imageRef))));
			HNObject hImage = imageRef.getValue();
			try {
				NImage image = fromHandle(hImage, NImage.class);
				hImage = null;
				return image;
			} finally {
				NObject.unref(hImage);
			}
		} finally {
			fileNameWrap.dispose();
		}
	}

	/**
	 * Converts an Android Bitmap by copying its pixels into a heap ByteBuffer and passing that to
	 * fromData as RGB_A_8U. A bitmap that is not ARGB_8888 is first copied into ARGB_8888. Only
	 * that temporary copy is recycled in the finally; the caller's bitmap is never recycled here.
	 */
	public static NImage fromBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			throw new NullPointerException("bitmap");
		}
		// The flag becomes true only when the local bitmap has been replaced by the temporary
		// copy. The finally relies on it to decide whether to recycle.
		boolean immutable = false;
		try {
			if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
				// Bitmap.copy can return null. That case becomes a NullPointerException with a
				// message before the null can reach getRowBytes.
				Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
				if (mutableBitmap == null) {
					throw new NullPointerException(
							"Creating ARGB_8888 pixel format bitmap from source has failed resulting in null object");
				}
				immutable = true;
				bitmap = mutableBitmap;
			}
			// The buffer is sized from getRowBytes() × getHeight(), so any padding at the end of
			// each row fits. For 100 × 50 pixels with 400 row bytes, this allocates 20,000 bytes.
			ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
			bitmap.copyPixelsToBuffer(buffer);
			// copyPixelsToBuffer advances the buffer's position. Rewinding makes remaining() cover
			// the whole copy again, which matters because fromData sends remaining() as the source
			// size. Without the rewind, the size sent would be only what was left after the copy.
			buffer.rewind();
			// srcStride is the bitmap's own row byte count, so the source rows are read with
			// Android's layout, padding included. The width and height come from the bitmap
			// actually copied, which may be the converted copy.
			return NImage.fromData(NPixelFormat.RGB_A_8U, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getRowBytes(),
					buffer, 0);
		} finally {
			if (immutable) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Decodes an image from the bytes between position and limit of a Java buffer, with no format
	 * and flags 0. The native reports through headerSizeRef how many bytes it used, and the
	 * finally advances the buffer's position by that amount. For example, starting at position 10
	 * with 300 bytes used, the position becomes 310 and the caller can read whatever follows.
	 * Because the advance sits in finally, it also happens when the native call fails.
	 */
	public static NImage fromMemory(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NativeSizeByReference headerSizeRef = new NativeSizeByReference();
		try {
			NResult.check(NImageCreateFromMemory(buffer, new NativeSize(buffer.remaining()), null, 0, headerSizeRef, null,
					imageRef));
			HNObject hImage = imageRef.getValue();
			try {
				NImage image = fromHandle(hImage, NImage.class);
				hImage = null;
				return image;
			} finally {
				NObject.unref(hImage);
			}
		} finally {
			buffer.position(buffer.position() + headerSizeRef.getValue().intValue());
		}
	}

	/**
	 * Decodes from an NBuffer with no format and flags 0.
	 */
	public static NImage fromMemory(NBuffer buffer) {
		return fromMemory(buffer, null, 0);
	}

	/**
	 * Decodes from an NBuffer with a chosen format and flags 0.
	 */
	public static NImage fromMemory(NBuffer buffer, NImageFormat format) {
		return fromMemory(buffer, format, 0);
	}

	/**
	 * NBuffer variant, where the native reads the bytes through the buffer's handle. The consumed
	 * size written to headerSizeRef is discarded here, unlike in the ByteBuffer overload, which
	 * uses it to move the position.
	 */
	public static NImage fromMemory(NBuffer buffer, NImageFormat format, int flags) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NativeSizeByReference headerSizeRef = new NativeSizeByReference();
		NResult.check(NImageCreateFromMemoryN(buffer.getHandle(), toHandle(format), flags, headerSizeRef, null, imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * Stream load with no format and flags 0.
	 */
	public static NImage fromStream(NStream stream) throws IOException {
		return fromStream(stream, null, 0);
	}

	/**
	 * Stream load with a chosen format and flags 0.
	 */
	public static NImage fromStream(NStream stream, NImageFormat format) throws IOException {
		return fromStream(stream, format, 0);
	}

	/**
	 * Reads one image from an NStream through its handle. It uses the same nested status chain as
	 * fromFile, so it declares IOException, and it passes null for the load-information output.
	 */
	public static NImage fromStream(NStream stream, NImageFormat format, int flags) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NImageCreateFromStream(stream.getHandle(), toHandle(format),
				flags, null, imageRef))));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * Asks the native side for the video subtypes it can turn into images. The native returns a
	 * pointer to count ints, which getIntArray copies into a Java array. The native memory is
	 * freed with NCore.free in the finally, so it is released even when copying throws.
	 */
	public static int[] getSupportedVideoSubtypes() {
		PointerByReference subtypesRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NResult.check(NImageGetSupportedVideoSubtypes(subtypesRef, countRef));
		Pointer subtypes = subtypesRef.getValue();
		int count = countRef.getValue();
		try {
			return subtypes.getIntArray(0, count);
		} finally {
			NCore.free(subtypes);
		}
	}

	/**
	 * Tests a single native subtype value and returns the boolean that the native wrote.
	 */
	public static boolean isVideoSubtypeSupported(int nativeVideoSubtype) {
		BooleanByReference isVideoSubtypeSupportedRef = new BooleanByReference();
		NResult.check(NImageIsVideoSubtypeSupported(nativeVideoSubtype, isVideoSubtypeSupportedRef));
		return isVideoSubtypeSupportedRef.getValue();
	}

	/**
	 * Same kind of query for a full NVideoFormat object. The null message says format although the
	 * parameter is videoFormat.
	 */
	public static boolean isVideoFormatSupported(NVideoFormat videoFormat) {
		if (videoFormat == null) {
			throw new NullPointerException("format");
		}
		BooleanByReference isVideoFormatSupportedRef = new BooleanByReference();
		NResult.check(NImageIsVideoFormatSupported(videoFormat.getHandle(), isVideoFormatSupportedRef));
		return isVideoFormatSupportedRef.getValue();
	}

	/**
	 * Builds an image from one video sample held in an NBuffer. Both the format and the sample
	 * must be non-null.
	 */
	public static NImage fromVideoSample(NVideoFormat videoFormat, NBuffer sample) {
		if (videoFormat == null) {
			throw new NullPointerException("format");
		}
		if (sample == null) {
			throw new NullPointerException("sample");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NImageCreateFromVideoSampleN(videoFormat.getHandle(), sample.getHandle(), imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * byte[] variant of the sample factory. A null sample is accepted and sent with size 0;
	 * otherwise the full array length is sent, with no offset.
	 */
	public static NImage fromVideoSample(NVideoFormat videoFormat, byte[] sample) {
		if (videoFormat == null) {
			throw new NullPointerException("format");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NImageCreateFromVideoSample(videoFormat.getHandle(), sample, new NativeSize(sample == null ? 0 : sample.length), imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * Int-stride overload with flags 0.
	 */
	public static void copy(NPixelFormat srcPixelFormat, int srcWidth, int srcHeight, int srcStride, ByteBuffer srcPixels, int srcLeft,
			int srcTop, NPixelFormat dstPixelFormat, int dstWidth, int dstHeight, int dstStride, ByteBuffer dstPixels, int dstLeft,
			int dstTop, int width, int height) {
		copy(srcPixelFormat, srcWidth, srcHeight, srcStride, srcPixels, srcLeft, srcTop, dstPixelFormat, dstWidth, dstHeight, dstStride, dstPixels, dstLeft,
				dstTop, width, height, 0);
	}

	/**
	 * Copies a width × height rectangle from (srcLeft, srcTop) in srcPixels to (dstLeft, dstTop)
	 * in dstPixels. Each side is described by its own format, size and stride, and its byte count
	 * is that buffer's remaining(). Zero sizes, strides and offsets pass the checks; only negative
	 * values and null formats or buffers are rejected before the native call.
	 */
	public static void copy(NPixelFormat srcPixelFormat, int srcWidth, int srcHeight, long srcStride, ByteBuffer srcPixels, int srcLeft,
			int srcTop, NPixelFormat dstPixelFormat, int dstWidth, int dstHeight, long dstStride, ByteBuffer dstPixels, int dstLeft,
			int dstTop, int width, int height, int flags) {
		if (srcPixelFormat == null) {
			throw new NullPointerException("srcPixelFormat");
		}
		if (srcWidth < 0) {
			throw new IllegalArgumentException("srcWidth is less than zero");
		}
		if (srcHeight < 0) {
			throw new IllegalArgumentException("srcHeight is less than zero");
		}
		if (srcStride < 0) {
			throw new IllegalArgumentException("srcStride is less than zero");
		}
		if (srcLeft < 0) {
			throw new IllegalArgumentException("srcLeft is less than zero");
		}
		if (srcTop < 0) {
			throw new IllegalArgumentException("srcTop is less than zero");
		}
		if (srcPixels == null) {
			throw new NullPointerException("srcPixels");
		}

		if (dstPixelFormat == null) {
			throw new NullPointerException("dstPixelFormat");
		}
		if (dstWidth < 0) {
			throw new IllegalArgumentException("dstWidth is less than zero");
		}
		if (dstHeight < 0) {
			throw new IllegalArgumentException("dstHeight is less than zero");
		}
		if (dstStride < 0) {
			throw new IllegalArgumentException("dstStride is less than zero");
		}
		if (dstLeft < 0) {
			throw new IllegalArgumentException("dstLeft is less than zero");
		}
		if (dstTop < 0) {
			throw new IllegalArgumentException("dstTop is less than zero");
		}
		if (dstPixels == null) {
			throw new NullPointerException("dstPixels");
		}

		if (width < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}

		if (height < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		NResult.check(NImageCopyData(srcPixelFormat.getValue(), srcWidth, srcHeight, new NativeSize(srcStride), srcPixels,
				new NativeSize(srcPixels.remaining()), srcLeft, srcTop, dstPixelFormat.getValue(), dstWidth, dstHeight,
				new NativeSize(dstStride), dstPixels, new NativeSize(dstPixels.remaining()), dstLeft, dstTop, width, height, flags));
	}

	/**
	 * Planar form of the static copy. Each ByteBuffer array becomes a ByteBufferArray that
	 * supplies per-plane sizes and a plane count. The destination array is built inside the
	 * source's try, so if building it fails the source array is still disposed. They are released
	 * in reverse order: destination first, then source. Neither plane array is null-checked
	 * beforehand.
	 */
	public static void copy(NPixelFormat srcPixelFormat, int srcWidth, int srcHeight, long srcStride, ByteBuffer[] srcPlanes, int srcLeft,
			int srcTop, NPixelFormat dstPixelFormat, int dstWidth, int dstHeight, long dstStride, ByteBuffer[] dstPlanes, int dstLeft,
			int dstTop, int width, int height, int flags) {
		if (srcPixelFormat == null) {
			throw new NullPointerException("srcPixelFormat");
		}
		if (srcWidth < 0) {
			throw new IllegalArgumentException("srcWidth is less than zero");
		}
		if (srcHeight < 0) {
			throw new IllegalArgumentException("srcHeight is less than zero");
		}
		if (srcStride < 0) {
			throw new IllegalArgumentException("srcStride is less than zero");
		}
		if (srcLeft < 0) {
			throw new IllegalArgumentException("srcLeft is less than zero");
		}
		if (srcTop < 0) {
			throw new IllegalArgumentException("srcTop is less than zero");
		}

		if (dstPixelFormat == null) {
			throw new NullPointerException("dstPixelFormat");
		}
		if (dstWidth < 0) {
			throw new IllegalArgumentException("dstWidth is less than zero");
		}
		if (dstHeight < 0) {
			throw new IllegalArgumentException("dstHeight is less than zero");
		}
		if (dstStride < 0) {
			throw new IllegalArgumentException("dstStride is less than zero");
		}
		if (dstLeft < 0) {
			throw new IllegalArgumentException("dstLeft is less than zero");
		}
		if (dstTop < 0) {
			throw new IllegalArgumentException("dstTop is less than zero");
		}

		if (width < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}

		if (height < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}

		ByteBufferArray srcPlanesPtr = new ByteBufferArray(srcPlanes);
		try {
			ByteBufferArray dstPlanesPtr = new ByteBufferArray(dstPlanes);
			try {
				NResult.check(NImageCopyDataPlanes(srcPixelFormat.getValue(), srcWidth, srcHeight, new NativeSize(srcStride), srcPlanesPtr,
						srcPlanesPtr.sizes(), srcPlanesPtr.length(), srcLeft, srcTop, dstPixelFormat.getValue(), dstWidth, dstHeight,
						new NativeSize(dstStride), dstPlanesPtr, dstPlanesPtr.sizes(), dstPlanesPtr.length(), dstLeft, dstTop, width, height, flags));
			} finally {
				dstPlanesPtr.dispose();
			}
		} finally {
			srcPlanesPtr.dispose();
		}
	}

	/**
	 * The most general static copy. Each side may supply a single pixel buffer, a plane array or
	 * both, together with a layout value and optional min and max values. Null pixel buffers are
	 * accepted and sent with size 0. Unlike the other copies, the single buffers are not
	 * null-checked, because either side may be described by planes alone.
	 */
	public static void copy(NPixelFormat srcPixelFormat, Object srcMinValue, Object srcMaxValue, ByteBuffer srcPixels, int srcLayout,
			int srcWidth, int srcHeight, long srcStride, ByteBuffer[] srcPlanes, int srcLeft, int srcTop, NPixelFormat dstPixelFormat,
			Object dstMinValue, Object dstMaxValue, ByteBuffer dstPixels, int dstLayout, int dstWidth, int dstHeight,
			long dstStride, ByteBuffer[] dstPlanes, int dstLeft, int dstTop, int width, int height, int flags) {
		if (srcPixelFormat == null) {
			throw new NullPointerException("srcPixelFormat");
		}
		if (srcWidth < 0) {
			throw new IllegalArgumentException("srcWidth is less than zero");
		}
		if (srcHeight < 0) {
			throw new IllegalArgumentException("srcHeight is less than zero");
		}
		if (srcStride < 0) {
			throw new IllegalArgumentException("srcStride is less than zero");
		}
		if (srcLeft < 0) {
			throw new IllegalArgumentException("srcLeft is less than zero");
		}
		if (srcTop < 0) {
			throw new IllegalArgumentException("srcTop is less than zero");
		}

		if (dstPixelFormat == null) {
			throw new NullPointerException("dstPixelFormat");
		}
		if (dstWidth < 0) {
			throw new IllegalArgumentException("dstWidth is less than zero");
		}
		if (dstHeight < 0) {
			throw new IllegalArgumentException("dstHeight is less than zero");
		}
		if (dstStride < 0) {
			throw new IllegalArgumentException("dstStride is less than zero");
		}
		if (dstLeft < 0) {
			throw new IllegalArgumentException("dstLeft is less than zero");
		}
		if (dstTop < 0) {
			throw new IllegalArgumentException("dstTop is less than zero");
		}

		if (width < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}

		if (height < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}

		// Six temporary native objects are created, each inside the previous one's try. A failure
		// at any step therefore still releases everything created before it, and the releases run
		// in reverse order: dstPlanes, dstMax, dstMin, srcPlanes, srcMax, srcMin. fromArray can
		// yield null, as the null tests in the finally blocks show, and toHandle then receives
		// null for that bound.
		NArray srcMin = NArray.fromArray(srcMinValue);
		try {
			NArray srcMax = NArray.fromArray(srcMaxValue);
			try {
				ByteBufferArray srcPlanesPtr = new ByteBufferArray(srcPlanes);
				try {
					NArray dstMin = NArray.fromArray(dstMinValue);
					try {
						NArray dstMax = NArray.fromArray(dstMaxValue);
						try {
							ByteBufferArray dstPlanesPtr = new ByteBufferArray(dstPlanes);
							try {
								NResult.check(NImageCopyDataPlanesEx(srcPixelFormat.getValue(), toHandle(srcMin), toHandle(srcMax),
										srcPixels, new NativeSize(srcPixels == null ? 0 : srcPixels.remaining()), srcLayout,
										srcWidth, srcHeight, new NativeSize(srcStride), srcPlanesPtr, srcPlanesPtr.sizes(),
										srcPlanesPtr.length(), 
										srcLeft, srcTop, dstPixelFormat.getValue(), toHandle(dstMin), toHandle(dstMax), dstPixels,
										new NativeSize(dstPixels == null ? 0 : dstPixels.remaining()), dstLayout, dstWidth,
										dstHeight, new NativeSize(dstStride), dstPlanesPtr, dstPlanesPtr.sizes(), dstPlanesPtr.length(),
										dstLeft, dstTop, width, height, flags));
							} finally {
								dstPlanesPtr.dispose();
							}
						} finally {
							if (dstMax != null) {
								dstMax.dispose();
							}
						}
					} finally {
						if (dstMin != null) {
							dstMin.dispose();
						}
					}
				} finally {
					srcPlanesPtr.dispose();
				}
			} finally {
				if (srcMax != null) {
					srcMax.dispose();
				}
			}
		} finally {
			if (srcMin != null) {
				srcMin.dispose();
			}
		}	
	}

	/**
	 * Copies a width × height region of srcImage, starting at (srcLeft, srcTop), into dstImage at
	 * (dstLeft, dstTop), using the two handles directly with no Java buffer in between. srcImage
	 * is null-checked first and dstImage last, after the offset checks.
	 */
	public static void copy(NImage srcImage, int srcLeft, int srcTop, int width, int height, NImage dstImage, int dstLeft, int dstTop) {
		if (srcImage == null) {
			throw new NullPointerException("srcImage");
		}
		if (srcLeft < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}
		if (srcTop < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}
		if (width < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (height < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		if (dstLeft < 0) {
			throw new IllegalArgumentException("dstLeft is less than zero");
		}
		if (dstTop < 0) {
			throw new IllegalArgumentException("dstTop is less than zero");
		}
		if (dstImage == null) {
			throw new NullPointerException("dstImage");
		}
		NResult.check(NImageCopy(srcImage.getHandle(), srcLeft, srcTop, width, height, dstImage.getHandle(), dstLeft, dstTop));
	}

	/**
	 * Created once per wrapper with this image as owner, and returned as the same object by every
	 * getPlanes call.
	 */
	private final PlaneCollection planes = new PlaneCollection(this);
	/**
	 * Created in the same way for the palette and returned by getPalette; both collections reach
	 * the native image through the owner they were given.
	 */
	private final ImagePalette palette = new ImagePalette(this);

	/**
	 * Package-private, so instances come only from the factories in this class or from the
	 * registered FromHandle. incrementRef is forwarded unchanged to NObject.
	 */
	NImage(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * Int-stride overload with flags 0.
	 */
	public final void copyFrom(NPixelFormat srcPixelFormat, int srcWidth, int srcHeight, int srcStride, ByteBuffer srcPixels, int left,
			int top) {
		copyFrom(srcPixelFormat, srcWidth, srcHeight, srcStride, srcPixels, left, top, 0);
	}

	/**
	 * Copies an entire source buffer, described by its format, size and stride, into this image
	 * with its top-left corner at (left, top). The byte count sent is srcPixels.remaining().
	 * Zero-sized sources pass the checks.
	 */
	public final void copyFrom(NPixelFormat srcPixelFormat, int srcWidth, int srcHeight, long srcStride, ByteBuffer srcPixels, int left,
			int top, int flags) {
		if (srcPixelFormat == null) {
			throw new NullPointerException("srcPixelFormat");
		}
		if (srcWidth < 0) {
			throw new IllegalArgumentException("srcWidth is less than zero");
		}
		if (srcHeight < 0) {
			throw new IllegalArgumentException("srcHeight is less than zero");
		}
		if (srcStride < 0) {
			throw new IllegalArgumentException("srcStride is less than zero");
		}
		if (srcPixels == null) {
			throw new NullPointerException("srcPixels");
		}
		if (left < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}
		if (top < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}

		NResult.check(NImageCopyFromData(getHandle(), srcPixelFormat.getValue(), srcWidth, srcHeight, new NativeSize(srcStride), srcPixels,
				new NativeSize(srcPixels.remaining()), left, top, flags));
	}

	/**
	 * Region overload with flags 0.
	 */
	public final void copyFrom(NPixelFormat srcPixelFormat, int srcWidth, int srcHeight, int srcStride, ByteBuffer srcPixels, int srcLeft, int srcTop, 
			int left, int top, int width, int height) {
		copyFrom(srcPixelFormat, srcWidth, srcHeight, srcStride, srcPixels, srcLeft, srcTop, left, top, width, height, 0);
	}
	
	/**
	 * Copies only the width × height rectangle at (srcLeft, srcTop) of the source buffer into this
	 * image at (left, top). Every coordinate and size is sign-checked, and the source byte count
	 * again comes from remaining().
	 */
	public final void copyFrom(NPixelFormat srcPixelFormat, int srcWidth, int srcHeight, long srcStride, ByteBuffer srcPixels, int srcLeft, int srcTop, 
			int left, int top, int width, int height, int flags) {
		if (srcPixelFormat == null) {
			throw new NullPointerException("srcPixelFormat");
		}
		if (srcWidth < 0) {
			throw new IllegalArgumentException("srcWidth is less than zero");
		}
		if (srcHeight < 0) {
			throw new IllegalArgumentException("srcHeight is less than zero");
		}
		if (srcStride < 0) {
			throw new IllegalArgumentException("srcStride is less than zero");
		}
		if (srcPixels == null) {
			throw new NullPointerException("srcPixels");
		}
		if (srcLeft < 0) {
			throw new IllegalArgumentException("srcLeft is less than zero");
		}
		if (srcTop < 0) {
			throw new IllegalArgumentException("srcTop is less than zero");
		}
		if (left < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}
		if (top < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}
		if (width < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (height < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		NResult.check(NImageCopyFromDataPart(getHandle(), srcPixelFormat.getValue(), srcWidth, srcHeight, new NativeSize(srcStride), srcPixels,
				new NativeSize(srcPixels.remaining()), srcLeft, srcTop, left, top, width, height, flags));
	}
	
	// The destination parameters are not used; the pixels are copied into this image.
	public final void copyFrom(NPixelFormat srcPixelFormat, int srcWidth, int srcHeight, long srcStride, ByteBuffer[] srcPlanes, int srcLeft, int srcTop,
			NPixelFormat dstPixelFormat, int dstWidth, int dstHeight, long dstStride,
			ByteBuffer[] dstPlanes, int dstLeft, int dstTop, int left, int top, int width, int height, int flags) {
		if (srcPixelFormat == null) {
			throw new NullPointerException("srcPixelFormat");
		}
		if (srcWidth < 0) {
			throw new IllegalArgumentException("srcWidth is less than zero");
		}
		if (srcHeight < 0) {
			throw new IllegalArgumentException("srcHeight is less than zero");
		}
		if (srcStride < 0) {
			throw new IllegalArgumentException("srcStride is less than zero");
		}
		if (srcLeft < 0) {
			throw new IllegalArgumentException("srcLeft is less than zero");
		}
		if (srcTop < 0) {
			throw new IllegalArgumentException("srcTop is less than zero");
		}
		if (left < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}
		if (top < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}
		if (width < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (height < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		// Only the source plane array is converted, since the pixels go into this image's handle.
		// It is disposed in the finally whether or not the status check throws.
		ByteBufferArray srcPlanesPtr = new ByteBufferArray(srcPlanes);
		try {
			NResult.check(NImageCopyFromDataPlanesPart(getHandle(), srcPixelFormat.getValue(), srcWidth, srcHeight, new NativeSize(srcStride),
					srcPlanesPtr, srcPlanesPtr.sizes(), srcPlanesPtr.length(), srcLeft, srcTop, left, top, width, height, flags));
		} finally {
			srcPlanesPtr.dispose();
		}
	}

	// The destination parameters are not used; the pixels are copied into this image.
	public final void copyFrom(NPixelFormat srcPixelFormat, Object srcMinValue, Object srcMaxValue, ByteBuffer srcPixels, int srcLayout,
			int srcWidth, int srcHeight, long srcStride, ByteBuffer[] srcPlanes, int srcLeft, int srcTop,
			NPixelFormat dstPixelFormat, int dstWidth, int dstHeight, long dstStride, ByteBuffer[] dstPlanes, int dstLeft, int dstTop, int left,
			int top, int width, int height, int flags) {
		if (srcPixelFormat == null) {
			throw new NullPointerException("srcPixelFormat");
		}
		if (srcWidth < 0) {
			throw new IllegalArgumentException("srcWidth is less than zero");
		}
		if (srcHeight < 0) {
			throw new IllegalArgumentException("srcHeight is less than zero");
		}
		if (srcStride < 0) {
			throw new IllegalArgumentException("srcStride is less than zero");
		}
		if (srcLeft < 0) {
			throw new IllegalArgumentException("srcLeft is less than zero");
		}
		if (srcTop < 0) {
			throw new IllegalArgumentException("srcTop is less than zero");
		}

		if (left < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}

		if (top < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}

		if (width < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}

		if (height < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		// The min and max values come from NArray.fromArray and may be null, in which case
		// toHandle receives null. Each temporary is created inside the previous try and released
		// in reverse order: planes, then max, then min. A null srcPixels is accepted and sent with
		// size 0.
		NArray srcMin = NArray.fromArray(srcMinValue);
		try {
			NArray srcMax = NArray.fromArray(srcMaxValue);
			try {
				ByteBufferArray srcPlanesPtr = new ByteBufferArray(srcPlanes);
				try {
					NResult.check(NImageCopyFromDataPlanesPartEx(getHandle(), srcPixelFormat.getValue(), toHandle(srcMin), toHandle(srcMax), srcPixels, new NativeSize(srcPixels == null ? 0 : srcPixels.remaining()), srcLayout,
							srcWidth, srcHeight, new NativeSize(srcStride), srcPlanesPtr, srcPlanesPtr.sizes(), srcPlanesPtr.length(),
							srcLeft, srcTop, left, top, width, height, flags));
				} finally {
					srcPlanesPtr.dispose();
				}
			} finally {
				if (srcMax != null) {
					srcMax.dispose();
				}
			}
		} finally {
			if (srcMin != null) {
				srcMin.dispose();
			}
		}
	}
	

	/**
	 * Fills this image from three separate NBuffer planes, each read from its own (left, top)
	 * offset. Only the three buffers are null-checked; the offsets are passed without the sign
	 * checks that the other copy methods make.
	 */
	public final void copyFromYCbCrData(NBuffer hPlaneY, int yLeft, int yTop, NBuffer hPlaneCb, int cbLeft, int cbTop, NBuffer hPlaneCr,
			int crLeft, int crTop) {
		if (hPlaneY == null) {
			throw new NullPointerException("hPlaneY");
		}
		if (hPlaneCb == null) {
			throw new NullPointerException("hPlaneCb");
		}
		if (hPlaneCr == null) {
			throw new NullPointerException("hPlaneCr");
		}
		NResult.check(NImageCopyFromYCbCrDataN(getHandle(), hPlaneY.getHandle(), yLeft, yTop, hPlaneCb.getHandle(), cbLeft, cbTop,
				hPlaneCr.getHandle(), crLeft, crTop));
	}

	/**
	 * Int-stride overload with flags 0.
	 */
	public final void copyTo(NPixelFormat dstPixelFormat, int dstWidth, int dstHeight, int dstStride, ByteBuffer dstPixels, int dstLeft,
			int dstTop) {
		copyTo(dstPixelFormat, dstWidth, dstHeight, dstStride, dstPixels, dstLeft, dstTop, 0);
	}

	/**
	 * Copies all of this image into dstPixels at (dstLeft, dstTop). dstPixelFormat, dstWidth,
	 * dstHeight and dstStride describe the destination layout, and dstPixels.remaining() gives its
	 * byte count.
	 */
	public final void copyTo(NPixelFormat dstPixelFormat, int dstWidth, int dstHeight, long dstStride, ByteBuffer dstPixels, int dstLeft,
			int dstTop, int flags) {
		if (dstPixelFormat == null) {
			throw new NullPointerException("dstPixelFormat");
		}
		if (dstWidth < 0) {
			throw new IllegalArgumentException("dstWidth is less than zero");
		}
		if (dstHeight < 0) {
			throw new IllegalArgumentException("dstHeight is less than zero");
		}
		if (dstStride < 0) {
			throw new IllegalArgumentException("dstStride is less than zero");
		}
		if (dstPixels == null) {
			throw new NullPointerException("dstPixels");
		}
		if (dstLeft < 0) {
			throw new IllegalArgumentException("dstLeft is less than zero");
		}
		if (dstTop < 0) {
			throw new IllegalArgumentException("dstTop is less than zero");
		}

		NResult.check(NImageCopyToData(getHandle(), dstPixelFormat.getValue(), dstWidth, dstHeight, new NativeSize(dstStride), dstPixels,
				new NativeSize(dstPixels.remaining()), dstLeft, dstTop, flags));
	}

	/**
	 * Region overload with flags 0.
	 */
	public final void copyTo(int srcLeft, int srcTop, NPixelFormat dstPixelFormat, int dstWidth, int dstHeight, int dstStride, ByteBuffer dstPixels,
			int dstLeft, int dstTop, int width, int height) {
		copyTo(srcLeft, srcTop, dstPixelFormat, dstWidth, dstHeight, dstStride, dstPixels, dstLeft, dstTop, width, height, 0);
	}

	/**
	 * Copies the width × height rectangle at (srcLeft, srcTop) of this image into dstPixels at
	 * (dstLeft, dstTop). The source messages say left and top, while the destination messages use
	 * the dst names.
	 */
	public final void copyTo(int srcLeft, int srcTop, NPixelFormat dstPixelFormat, int dstWidth, int dstHeight, long dstStride, ByteBuffer dstPixels,
			int dstLeft, int dstTop, int width, int height, int flags) {
		if (srcLeft < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}
		if (srcTop < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}
		if (dstPixelFormat == null) {
			throw new NullPointerException("dstPixelFormat");
		}
		if (dstWidth < 0) {
			throw new IllegalArgumentException("dstWidth is less than zero");
		}
		if (dstHeight < 0) {
			throw new IllegalArgumentException("dstHeight is less than zero");
		}
		if (dstStride < 0) {
			throw new IllegalArgumentException("dstStride is less than zero");
		}
		if (dstPixels == null) {
			throw new NullPointerException("dstPixels");
		}
		if (dstLeft < 0) {
			throw new IllegalArgumentException("dstLeft is less than zero");
		}
		if (dstTop < 0) {
			throw new IllegalArgumentException("dstTop is less than zero");
		}
		if (width < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (height < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		NResult.check(NImageCopyToDataPart(getHandle(), srcLeft, srcTop, dstPixelFormat.getValue(), dstWidth, dstHeight,
				new NativeSize(dstStride), dstPixels, new NativeSize(dstPixels.remaining()), dstLeft, dstTop, width, height, flags));
	}

	/**
	 * Planar destination form. dstPlanes becomes a ByteBufferArray that supplies per-plane sizes
	 * and a count, and it is disposed in the finally after the native call.
	 */
	public final void copyTo(int srcLeft, int srcTop, NPixelFormat dstPixelFormat, int dstWidth, int dstHeight, long dstStride, ByteBuffer[] dstPlanes,
			int dstLeft, int dstTop, int width, int height, int flags) {
		if (srcLeft < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}
		if (srcTop < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}

		if (dstPixelFormat == null) {
			throw new NullPointerException("dstPixelFormat");
		}
		if (dstWidth < 0) {
			throw new IllegalArgumentException("dstWidth is less than zero");
		}
		if (dstHeight < 0) {
			throw new IllegalArgumentException("dstHeight is less than zero");
		}
		if (dstStride < 0) {
			throw new IllegalArgumentException("dstStride is less than zero");
		}
		
		if (dstLeft < 0) {
			throw new IllegalArgumentException("dstLeft is less than zero");
		}
		if (dstTop < 0) {
			throw new IllegalArgumentException("dstTop is less than zero");
		}
		
		if (width < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (height < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		ByteBufferArray dstPlanesPtr = new ByteBufferArray(dstPlanes);
		try {
			NResult.check(NImageCopyToDataPlanesPart(getHandle(), srcLeft, srcTop, dstPixelFormat.getValue(), dstWidth, dstHeight,
					new NativeSize(dstStride), dstPlanesPtr, dstPlanesPtr.sizes(), dstPlanesPtr.length(), dstLeft, dstTop,
					width, height, flags));
		} finally {
			dstPlanesPtr.dispose();
		}
	}

	/**
	 * Destination counterpart of the general copyFrom. A null dstPixels is accepted and sent with
	 * size 0, the min and max bounds are optional, and the three temporaries are released in
	 * reverse order of creation.
	 */
	public final void copyTo(int srcLeft, int srcTop, NPixelFormat dstPixelFormat, Object dstMinValue, Object dstMaxValue, ByteBuffer dstPixels,
			int dstLayout, int dstWidth, int dstHeight, long dstStride, ByteBuffer[] dstPlanes, int dstLeft,
			int dstTop, int width, int height, int flags) {
		if (srcLeft < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}
		if (srcTop < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}

		if (dstPixelFormat == null) {
			throw new NullPointerException("dstPixelFormat");
		}
		if (dstWidth < 0) {
			throw new IllegalArgumentException("dstWidth is less than zero");
		}
		if (dstHeight < 0) {
			throw new IllegalArgumentException("dstHeight is less than zero");
		}
		if (dstStride < 0) {
			throw new IllegalArgumentException("dstStride is less than zero");
		}
		
		if (dstLeft < 0) {
			throw new IllegalArgumentException("dstLeft is less than zero");
		}
		if (dstTop < 0) {
			throw new IllegalArgumentException("dstTop is less than zero");
		}
		
		if (width < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (height < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		NArray dstMin = NArray.fromArray(dstMinValue);
		try {
			NArray dstMax = NArray.fromArray(dstMaxValue);
			try {
				ByteBufferArray dstPlanesPtr = new ByteBufferArray(dstPlanes);
				try {
					NResult.check(NImageCopyToDataPlanesPartEx(getHandle(), srcLeft, srcTop, dstPixelFormat.getValue(), toHandle(dstMin), toHandle(dstMax), dstPixels, new NativeSize(dstPixels == null ? 0 : dstPixels.remaining()), dstLayout,
							dstWidth, dstHeight, new NativeSize(dstStride), dstPlanesPtr, dstPlanesPtr.sizes(),
							dstPlanesPtr.length(), dstLeft, dstTop, width, height, flags));
				} finally {
					dstPlanesPtr.dispose();
				}
			} finally {
				if (dstMax != null) {
					dstMax.dispose();
				}
			}
		} finally {
			if (dstMin != null) {
				dstMin.dispose();
			}
		}
	}

	/**
	 * Copies all of this image into dstImage with its top-left corner at (dstLeft, dstTop). Both
	 * images are handled through their handles only.
	 */
	public final void copyTo(NImage dstImage, int dstLeft, int dstTop) {
		if (dstImage == null) {
			throw new NullPointerException("dstImage");
		}
		if (dstLeft < 0) {
			throw new IllegalArgumentException("dstLeft is less than zero");
		}
		if (dstTop < 0) {
			throw new IllegalArgumentException("dstTop is less than zero");
		}
		NResult.check(NImageCopyTo(getHandle(), dstImage.getHandle(), dstLeft, dstTop));
	}

	/**
	 * Pairs the buffer and the entry count that one native export produces together. The fields
	 * are set only through the private constructor and have no setters.
	 */
	static final class ExportPaletteResult {

		private NBuffer palette;
		private int paletteLength;

		private ExportPaletteResult(NBuffer palette, int paletteLength) {
			super();
			this.palette = palette;
			this.paletteLength = paletteLength;
		}

		public NBuffer getPalette() {
			return palette;
		}

		public int getPaletteLength() {
			return paletteLength;
		}

	}

	/**
	 * Package-private export of the palette converted to dstPixelFormat, with optional min and max
	 * bounds. The native writes an entry count and a buffer handle. The handle is wrapped as an
	 * NBuffer and then cleared, so the inner finally releases it only if wrapping failed. The
	 * NArray temporaries are disposed afterwards, max before min.
	 */
	ExportPaletteResult exportPalette(NPixelFormat dstPixelFormat, Object dstMinValue, Object dstMaxValue, int flags) {
		if (dstPixelFormat == null) {
			throw new NullPointerException("dstPixelFormat");
		}
		NArray dstMin = NArray.fromArray(dstMinValue);
		try {
			NArray dstMax = NArray.fromArray(dstMaxValue);
			try {
				IntByReference entriesLength = new IntByReference();
				HNObjectByReference pEntries = new HNObjectByReference();
				NResult.check(NImageExportPalette(getHandle(), dstPixelFormat.getValue(), toHandle(dstMin), toHandle(dstMax), flags,
						entriesLength, pEntries));
				HNObject entries = pEntries.getValue();
				try {
					NBuffer entriesBuffer = fromHandle(entries, NBuffer.class);
					entries = null;
					return new ExportPaletteResult(entriesBuffer, entriesLength.getValue());
				} finally {
					NObject.unref(entries);
				}
			} finally {
				if (dstMax != null) {
					dstMax.dispose();
				}
			}
		} finally {
			if (dstMin != null) {
				dstMin.dispose();
			}
		}
	}

	/**
	 * Saves with no format, no info and flags 0.
	 */
	public final void save(String fileName) throws IOException {
		save(fileName, null, null, 0);
	}

	/**
	 * Saves with a chosen format, no info and flags 0.
	 */
	public final void save(String fileName, NImageFormat format) throws IOException {
		save(fileName, format, null, 0);
	}

	/**
	 * Saves with info but no format, and flags 0.
	 */
	public final void save(String fileName, NImageInfo info) throws IOException {
		save(fileName, null, info, 0);
	}

	/**
	 * Writes this image to a file. A null format or info reaches the native through toHandle. The
	 * file name wrapper is disposed in the finally, and the status goes through the same nested
	 * checks as fromFile.
	 */
	public final void save(String fileName, NImageFormat format, NImageInfo info, int flags) throws IOException {
		NStringWrapper fileNameWrap = new NStringWrapper(fileName);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NImageSaveToFileExN(getHandle(), fileNameWrap.getHandle(),
					toHandle(format), toHandle(info), flags))));
		} finally {
			fileNameWrap.dispose();
		}
	}

	/**
	 * Encodes to memory with no info and flags 0.
	 */
	public NBuffer save(NImageFormat format) {
		return save(format, null, 0);
	}

	/**
	 * Encodes to memory with no format and flags 0.
	 */
	public NBuffer save(NImageInfo info) {
		return save(null, info, 0);
	}

	/**
	 * Returns the encoded bytes as a new NBuffer wrapper. The status goes through plain
	 * NResult.check, so unlike the file and stream saves this overload declares no IOException.
	 */
	public NBuffer save(NImageFormat format, NImageInfo info, int flags) {
		HNObjectByReference bufferRef = new HNObjectByReference();
		NResult.check(NImageSaveToMemoryN(getHandle(), toHandle(format), toHandle(info), flags, bufferRef));
		HNObject hBuffer = bufferRef.getValue();
		try {
			NBuffer buffer = fromHandle(hBuffer, NBuffer.class);
			hBuffer = null;
			return buffer;
		} finally {
			NObject.unref(hBuffer);
		}
	}

	/**
	 * Stream save with no info and flags 0.
	 */
	public final void save(NStream stream, NImageFormat format) throws IOException {
		save(stream, format, null, 0);
	}

	/**
	 * Stream save with no format and flags 0.
	 */
	public final void save(NStream stream, NImageInfo info) throws IOException {
		save(stream, null, info, 0);
	}

	/**
	 * Writes to an NStream through its handle. Only the stream is null-checked; the format and
	 * info may be null.
	 */
	public final void save(NStream stream, NImageFormat format, NImageInfo info, int flags) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NImageSaveToStream(getHandle(), stream.getHandle(), toHandle(format),
				toHandle(info), flags))));
	}

	/**
	 * Changes the image behind this wrapper's handle; no new image is returned, unlike rotateFlip
	 * and crop.
	 */
	public final void flipHorizontally() {
		NResult.check(NImageFlipHorizontally(getHandle()));
	}

	public final void flipVertically() {
		NResult.check(NImageFlipVertically(getHandle()));
	}

	public final void flipDiagonally() {
		NResult.check(NImageFlipDiagonally(getHandle()));
	}

	/**
	 * Returns the rotated or flipped result as a separate NImage wrapper, while this wrapper keeps
	 * its own handle. The type must be non-null because its int value is passed to the native.
	 */
	public final NImage rotateFlip(NImageRotateFlipType rotateFlipType) {
		if (rotateFlipType == null) {
			throw new NullPointerException("rotateFlipType");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NImageRotateFlip(getHandle(), rotateFlipType.getValue(), imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * Returns the width × height rectangle at (x, y) as a new NImage wrapper. Only signs are
	 * checked in Java; whether the rectangle lies within the image is left to the native status.
	 */
	public final NImage crop(int x, int y, int width, int height) {
		if (x < 0) {
			throw new IllegalArgumentException("left is less than zero");
		}
		if (y < 0) {
			throw new IllegalArgumentException("top is less than zero");
		}
		if (width < 0) {
			throw new IllegalArgumentException("width is less than zero");
		}
		if (height < 0) {
			throw new IllegalArgumentException("height is less than zero");
		}
		HNObjectByReference imageRef = new HNObjectByReference();
		NResult.check(NImageCrop(getHandle(), x, y, width, height, imageRef));
		HNObject hImage = imageRef.getValue();
		try {
			NImage image = fromHandle(hImage, NImage.class);
			hImage = null;
			return image;
		} finally {
			NObject.unref(hImage);
		}
	}

	/**
	 * Builds an Android ARGB_8888 Bitmap. It copies this image into an int array as RGB_A_8U with
	 * FLAG_DST_SWAP_CHANNELS set, then passes the ints to Bitmap.createBitmap. getWidth and
	 * getHeight are separate native calls and are made several times here.
	 */
	public final Bitmap toBitmap() {
		int[] pixels = new int[getWidth() * getHeight()];
		// The stride is width × Integer.SIZE / 8, that is 4 bytes per pixel, and the size is
		// stride × height. For 640 × 480 that gives a stride of 2,560 and 1,228,800 bytes, which
		// matches the int array of 307,200 entries wrapped by IntBuffer.wrap.
		NResult.check(NImageCopyToData(getHandle(), NPixelFormat.RGB_A_8U.getValue(), getWidth(), getHeight(), new NativeSize(getWidth() * Integer.SIZE / 8),
				IntBuffer.wrap(pixels), new NativeSize(getWidth() * Integer.SIZE / 8 * getHeight()), 0, 0, NImage.FLAG_DST_SWAP_CHANNELS));
		return Bitmap.createBitmap(pixels, getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	}

	/**
	 * Wraps the raw int reported by the native in a new NPixelFormat on every call.
	 */
	public final NPixelFormat getPixelFormat() {
		IntByReference pixelFormatRef = new IntByReference();
		NResult.check(NImageGetPixelFormat(getHandle(), pixelFormatRef));
		return new NPixelFormat(pixelFormatRef.getValue());
	}

	/**
	 * The native returns an NArray handle. It is converted with toArray, and the NArray is
	 * disposed right after, so the caller receives only a plain Java value. The cleared-handle
	 * pattern releases the raw handle only if wrapping fails.
	 */
	public final Object getMinValue() {
		HNObjectByReference minValueRef = new HNObjectByReference();
		NResult.check(NImageGetMinValue(getHandle(), minValueRef));
		HNObject minValueHandle = minValueRef.getValue();
		try {
			NArray minValue = fromHandle(minValueHandle, NArray.class);
			minValueHandle = null;
			try {
				return minValue.toArray();
			} finally {
				minValue.dispose();
			}
		} finally {
			NObject.unref(minValueHandle);
		}
	}

	/**
	 * Converts the value with NArray.fromArray. That can yield null, as the guarded dispose shows,
	 * and then null is passed as the handle. The temporary is disposed in the finally.
	 */
	public final void setMinValue(Object minValue) {
		NArray minValueArray = NArray.fromArray(minValue);
		try {
			NResult.check(NImageSetMinValue(getHandle(), toHandle(minValueArray)));
		} finally {
			if (minValueArray != null) {
				minValueArray.dispose();
			}
		}
	}

	/**
	 * Mirror of getMinValue for the upper bound: the NArray is converted to a Java value and then
	 * disposed.
	 */
	public final Object getMaxValue() {
		HNObjectByReference maxValueRef = new HNObjectByReference();
		NResult.check(NImageGetMaxValue(getHandle(), maxValueRef));
		HNObject maxValueHandle = maxValueRef.getValue();
		try {
			NArray maxValue = fromHandle(maxValueHandle, NArray.class);
			maxValueHandle = null;
			try {
				return maxValue.toArray();
			} finally {
				maxValue.dispose();
			}
		} finally {
			NObject.unref(maxValueHandle);
		}
	}

	/**
	 * Mirror of setMinValue for the upper bound.
	 */
	public final void setMaxValue(Object maxValue) {
		NArray maxValueArray = NArray.fromArray(maxValue);
		try {
			NResult.check(NImageSetMaxValue(getHandle(), toHandle(maxValueArray)));
		} finally {
			if (maxValueArray != null) {
				maxValueArray.dispose();
			}
		}
	}

	/**
	 * A negative width reported by the native is turned into an ArithmeticException rather than
	 * being returned.
	 */
	public final int getWidth() {
		IntByReference widthRef = new IntByReference();
		NResult.check(NImageGetWidth(getHandle(), widthRef));
		int width = widthRef.getValue();
		if (width < 0) {
			throw new ArithmeticException();
		}
		return width;
	}

	/**
	 * Same negative-value guard as getWidth, applied to the height.
	 */
	public final int getHeight() {
		IntByReference heightRef = new IntByReference();
		NResult.check(NImageGetHeight(getHandle(), heightRef));
		int height = heightRef.getValue();
		if (height < 0) {
			throw new ArithmeticException();
		}
		return height;
	}

	/**
	 * Narrows getLongStride to int. A stride above Integer.MAX_VALUE throws ArithmeticException
	 * instead of wrapping, so a stride of 3,000,000,000 must be read with getLongStride.
	 */
	public final int getStride() {
		long strideRef = getLongStride();
		if (strideRef > Integer.MAX_VALUE) {
			throw new ArithmeticException();
		}
		return (int) strideRef;
	}

	/**
	 * Reads the native size-typed stride as a long and rejects negative results with
	 * ArithmeticException.
	 */
	public final long getLongStride() {
		NativeSizeByReference strideRef = new NativeSizeByReference();
		NResult.check(NImageGetStride(getHandle(), strideRef));
		long stride = strideRef.getValue().longValue();
		if (stride < 0) {
			throw new ArithmeticException();
		}
		return stride;
	}

	/**
	 * Int form of getLongPlaneSize, with the same overflow guard as getStride.
	 */
	public final int getPlaneSize() {
		long planeSizeRef = getLongPlaneSize();
		if (planeSizeRef > Integer.MAX_VALUE) {
			throw new ArithmeticException();
		}
		return (int) planeSizeRef;
	}

	/**
	 * Reads the plane size through a NativeSize and rejects negative values with
	 * ArithmeticException.
	 */
	public final long getLongPlaneSize() {
		NativeSizeByReference planeSizeRef = new NativeSizeByReference();
		NResult.check(NImageGetPlaneSize(getHandle(), planeSizeRef));
		long planeSize = planeSizeRef.getValue().longValue();
		if (planeSize < 0) {
			throw new ArithmeticException();
		}
		return planeSize;
	}

	/**
	 * Int form of getLongImageSize, with the same overflow guard as getStride.
	 */
	public final int getImageSize() {
		long imageSizeRef = getLongImageSize();
		if (imageSizeRef > Integer.MAX_VALUE) {
			throw new ArithmeticException();
		}
		return (int) imageSizeRef;
	}

	/**
	 * Reads the image size through a NativeSize and rejects negative values with
	 * ArithmeticException.
	 */
	public final long getLongImageSize() {
		NativeSizeByReference imageSizeRef = new NativeSizeByReference();
		NResult.check(NImageGetImageSize(getHandle(), imageSizeRef));
		long imageSize = imageSizeRef.getValue().longValue();
		if (imageSize < 0) {
			throw new ArithmeticException();
		}
		return imageSize;
	}

	/**
	 * Horizontal and vertical resolution are separate float properties, each read and written by
	 * its own native call.
	 */
	public final float getHorzResolution() {
		FloatByReference horzResolutionRef = new FloatByReference();
		NResult.check(NImageGetHorzResolution(getHandle(), horzResolutionRef));
		return horzResolutionRef.getValue();
	}

	public final void setHorzResolution(float horzResolution) {
		NResult.check(NImageSetHorzResolution(getHandle(), horzResolution));
	}

	public final float getVertResolution() {
		FloatByReference vertResolutionRef = new FloatByReference();
		NResult.check(NImageGetVertResolution(getHandle(), vertResolutionRef));
		return vertResolutionRef.getValue();
	}

	public final void setVertResolution(float vertResolution) {
		NResult.check(NImageSetVertResolution(getHandle(), vertResolution));
	}

	/**
	 * The getter name repeats "Is" as it stands; it reads the boolean flag that the paired setter
	 * writes.
	 */
	public final boolean isResolutionIsAspectRatio() {
		BooleanByReference resolutionIsAspectRatioRef = new BooleanByReference();
		NResult.check(NImageGetResolutionIsAspectRatio(getHandle(), resolutionIsAspectRatioRef));
		return resolutionIsAspectRatioRef.getValue();
	}

	public final void setResolutionIsAspectRatio(boolean resolutionIsAspectRatio) {
		NResult.check(NImageSetResolutionIsAspectRatio(getHandle(), resolutionIsAspectRatio));
	}

	/**
	 * Returns the pixel at (x, y) as a plain Java value, converted from a native NArray that is
	 * disposed after toArray. Only negative coordinates are rejected in Java.
	 */
	public final Object getPixel(int x, int y) {
		if (x < 0) {
			throw new IllegalArgumentException("x is less than zero");
		}
		if (y < 0) {
			throw new IllegalArgumentException("y is less than zero");
		}
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NImageGetPixel(getHandle(), x, y, valueRef));
		HNObject valueHandle = valueRef.getValue();
		try {
			NArray value = fromHandle(valueHandle, NArray.class);
			valueHandle = null;
			try {
				return value.toArray();
			} finally {
				value.dispose();
			}
		} finally {
			NObject.unref(valueHandle);
		}

	}

	/**
	 * The value is converted with NArray.fromArray, which can yield null, and that temporary is
	 * disposed in the finally after the native write.
	 */
	public final void setPixel(int x, int y, Object value) {
		if (x < 0) {
			throw new IllegalArgumentException("x is less than zero");
		}
		if (y < 0) {
			throw new IllegalArgumentException("y is less than zero");
		}
		NArray valueArray = NArray.fromArray(value);
		try {
			NResult.check(NImageSetPixel(getHandle(), x, y, toHandle(valueArray)));
		} finally {
			if (valueArray != null) {
				valueArray.dispose();
			}
		}
	}

	/**
	 * Reads an int value at (x, y) directly, with no NArray conversion, unlike getPixel.
	 */
	public final int getIndex(int x, int y) {
		if (x < 0) {
			throw new IllegalArgumentException("x is less than zero");
		}
		if (y < 0) {
			throw new IllegalArgumentException("y is less than zero");
		}
		IntByReference valueRef = new IntByReference();
		NResult.check(NImageGetIndex(getHandle(), x, y, valueRef));
		return valueRef.getValue();
	}

	/**
	 * Writes an int value at (x, y). As with the other coordinate methods, only negative
	 * coordinates are rejected in Java.
	 */
	public final void setIndex(int x, int y, int value) {
		if (x < 0) {
			throw new IllegalArgumentException("x is less than zero");
		}
		if (y < 0) {
			throw new IllegalArgumentException("y is less than zero");
		}
		NResult.check(NImageSetIndex(getHandle(), x, y, value));
	}

	/**
	 * Wraps the native pixel buffer handle with the four-argument fromHandle overload, which
	 * getInfo, getEntries and nativeTypeOf also use.
	 */
	public final NBuffer getPixels() {
		HNObjectByReference pixelsRef = new HNObjectByReference();
		NResult.check(NImageGetPixelsN(getHandle(), pixelsRef));
		HNObject hPixels = pixelsRef.getValue();
		try {
			NBuffer pixels = fromHandle(hPixels, true, true, NBuffer.class);
			hPixels = null;
			return pixels;
		} finally {
			NObject.unref(hPixels);
		}
	}

	/**
	 * Returns the image's NImageInfo through the same four-argument fromHandle overload as
	 * getPixels.
	 */
	public final NImageInfo getInfo() {
		HNObjectByReference infoRef = new HNObjectByReference();
		NResult.check(NImageGetInfo(getHandle(), infoRef));
		HNObject hInfo = infoRef.getValue();
		try {
			NImageInfo info = fromHandle(hInfo, true, true, NImageInfo.class);
			hInfo = null;
			return info;
		} finally {
			NObject.unref(hInfo);
		}
	}

	/**
	 * Returns the single PlaneCollection created with this wrapper, not a new snapshot.
	 */
	public final PlaneCollection getPlanes() {
		return planes;
	}

	/**
	 * Returns the single ImagePalette created with this wrapper.
	 */
	public final ImagePalette getPalette() {
		return palette;
	}

	// Constants
	public static final int FLAG_READ_UNKNOWN_IMAGE = (1 << 0);
	/**
	 * The read and write flags share bit 0, so a single flags value cannot tell them apart; each
	 * one is meaningful only in its own load or save call.
	 */
	public static final int FLAG_WRITE_UNKNOWN_IMAGE = (1 << 0);

	/**
	 * FLAG_ALL_SRC covers bits 12–15 (0xF000) and FLAG_ALL_DST covers bits 8–11 (0x0F00), so each
	 * mask contains every source or destination flag defined below.
	 */
	public static final int FLAG_ALL_SRC = (0x0f << 12);
	public static final int FLAG_ALL_DST = (0x0f << 8);
	/**
	 * The union of the two masks is 0xFF00, covering bits 8–15.
	 */
	public static final int FLAG_ALL_DST_AND_SRC = FLAG_ALL_DST | FLAG_ALL_SRC;

	/**
	 * Destination flags sit in bits 8, 9 and 10, so FLAG_DST_SWAP_CHANNELS, which toBitmap uses,
	 * equals 0x100.
	 */
	public static final int FLAG_DST_SWAP_CHANNELS = (1 << 8);
	public static final int FLAG_DST_ALPHA_CHANNEL_FIRST = (1 << 9);
	public static final int FLAG_DST_BOTTOM_TO_TOP = (1 << 10);

	/**
	 * Source flags repeat the same three options four bits higher, in bits 12, 13 and 14, so
	 * FLAG_SRC_SWAP_CHANNELS equals 0x1000.
	 */
	public static final int FLAG_SRC_SWAP_CHANNELS = (1 << 12);
	public static final int FLAG_SRC_ALPHA_CHANNEL_FIRST = (1 << 13);
	public static final int FLAG_SRC_BOTTOM_TO_TOP = (1 << 14);

	/**
	 * Read-only view of the image's planes as NBuffer items. Its size and items come from the
	 * plane natives called with the owner's handle, and every change-notification or transform
	 * hook throws UnsupportedOperationException.
	 */
	public static final class PlaneCollection extends NObjectReadOnlyCollection<NBuffer> {

		PlaneCollection(NImage owner) {
			super(NBuffer.class, owner);
		}

		@Override
		protected int sizeNative(HNObject hCollection, IntByReference pSize) {
			return NImageGetPlaneCount(hCollection, pSize);
		}

		@Override
		protected int getNative(HNObject hCollection, int index, HNObjectByReference pItem) {
			return NImageGetPlane(hCollection, index, pItem);
		}

		/**
		 * Returning true lets the base collection fetch all planes in one NImageGetPlanes call,
		 * into an NObjectArray limited to maxCount, instead of fetching them one by one.
		 */
		@Override
		protected boolean supportsGetAll() {
			return true;
		}

		@Override
		protected int getAllNative(HNObject hCollection, NObjectArray<NBuffer> buffers, int maxCount) {
			return NImageGetPlanes(hCollection, buffers, maxCount);
		}

		/**
		 * There is no native change event for planes, so registering a listener fails immediately.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject hCollection, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hCollection, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject hCollection, PointerByReference pItems, IntByReference pCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

	}

	/**
	 * Palette entries exposed as an ArrayCollection. Reading and writing entries by index go to
	 * native palette calls. Adding, removing, clearing and capacity changes all throw
	 * UnsupportedOperationException, so its length can't be changed through this class.
	 */
	public static final class ImagePalette extends ArrayCollection {

		ImagePalette(NImage owner) {
			super(owner);
		}

		@Override
		protected int getNative(HNObject hCollection, int index, HNObjectByReference pItem) {
			return NImageGetPaletteEntry(hCollection, index, pItem);
		}

		@Override
		protected int setNative(HNObject hCollection, int index, HNObject hItem) {
			return NImageSetPaletteEntry(hCollection, index, hItem);
		}

		@Override
		protected int addWithOutIndexNative(HNObject hCollection, HNObject hItem, IntByReference pIndex) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(final HNObject hCollection, int index, HNObject hItem) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject hCollection, HNObject hItem, IntByReference pIndex) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The collection's size is the entry count from NImageGetPaletteLength, while entriesSize
		 * below asks NImageGetPaletteSize.
		 */
		@Override
		protected int sizeNative(HNObject hCollection, IntByReference pSize) {
			return NImageGetPaletteLength(hCollection, pSize);
		}

		@Override
		protected int getCapacityNative(HNObject hCollection, IntByReference pCapacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject hCollection, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject hCollection, int index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeRangeNative(HNObject hCollection, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject hCollection) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Reads the size through a NativeSize and narrows it to int before the sign check, then
		 * throws ArithmeticException for a negative value.
		 */
		public final int entriesSize() {
			NativeSizeByReference entriesSizeRef = new NativeSizeByReference();
			NResult.check(NImageGetPaletteSize(owner.getHandle(), entriesSizeRef));
			int entriesSize = entriesSizeRef.getValue().intValue();
			if (entriesSize < 0) {
				throw new ArithmeticException();
			}
			return entriesSize;
		}

		/**
		 * Returns the palette entries as one NBuffer wrapped through the owner's handle, using the
		 * same cleared-handle pattern as the factories.
		 */
		public NBuffer getEntries() {
			HNObjectByReference entriesRef = new HNObjectByReference();
			NResult.check(NImageGetPalette(owner.getHandle(), entriesRef));
			HNObject hEntries = entriesRef.getValue();
			try {
				NBuffer entries = NObject.fromHandle(hEntries, true, true, NBuffer.class);
				hEntries = null;
				return entries;
			} finally {
				NObject.unref(hEntries);
			}
		}

		/**
		 * Writes the entries from a ByteBuffer starting at startingIndex, with the size taken from
		 * remaining(). A null buffer is accepted and sent with size 0.
		 */
		public void setEntries(ByteBuffer entries, int startingIndex) {
			NResult.check(NImageSetPalette(owner.getHandle(), entries, new NativeSize(entries == null ? 0 : entries.remaining()), startingIndex));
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
		protected int getAllNative(HNObject hCollection, ArrayArray values, int maxCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject hCollection, PointerByReference pItems, IntByReference pCount) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

	}

	// Native
	private static native int NImageCopy(HNObject hImage, int srcX, int srcY, int width, int height, HNObject hDestImage, int dstX,
			int dstY);

	/**
	 * Each native below returns an int status that the callers check. They are bound by the
	 * Native.register call in the static block, so renaming one or changing a parameter type
	 * breaks the binding to the library export.
	 */
	private static native int NImageCopyData(int srcPixelFormat, int srcWidth, int srcHeight, NativeSize srcStride, ByteBuffer srcPixels,
			NativeSize srcPixelsSize, int srcX, int srcY, int dstPixelFormat, int dstWidth, int dstHeight, NativeSize dstStride, ByteBuffer dstPixels,
			NativeSize dstPixelsSize, int dstX, int dstY, int copyWidth, int copyHeight, int flags);

	private static native int NImageCopyDataPlanes(int srcPixelFormat, int srcWidth, int srcHeight, NativeSize srcStride, ByteBufferArray srcPlanes,
			Pointer srcSizes, int srcCount, int srcX, int srcY, int dstPixelFormat, int dstWidth, int dstHeight, NativeSize dstStride, ByteBufferArray dstPlanes,
			Pointer dstSizes, int dstCount, int dstX, int dstY, int copyWidth, int copyHeight, int flags);

	private static native int NImageCopyDataPlanesEx(int srcPixelFormat, HNObject hSrcMinValue, HNObject hSrcMaxValue, ByteBuffer srcPixels,
			NativeSize srcPixelsSize, int srcLayout, int srcWidth, int srcHeight, NativeSize srcStride, ByteBufferArray srcPlanes, Pointer srcSizes, int srcCount,
			int srcX, int srcY, int dstPixelFormat, HNObject hDstMinValue, HNObject hDstMaxValue, ByteBuffer dstPixels, NativeSize dstPixelsSize,
			int dstLayout, int dstWidth, int dstHeight, NativeSize dstStride, ByteBufferArray dstPlanes, Pointer dstSizes, int dstCount, int dstX,
			int dstY, int copyWidth, int copyHeight, int flags);

	private static native int NImageCopyFromData(HNObject hDestImage, int srcPixelFormat, int width, int height, NativeSize stride, ByteBuffer pixels, NativeSize pixelsSize,
			int destX, int destY, int flags);

	private static native int NImageCopyFromDataPart(HNObject hImage, int srcPixelFormat, int srcWidth, int srcHeight, NativeSize srcStride, ByteBuffer srcPxels,
			NativeSize srcPixelsSize, int srcX, int srcY, int dstX, int dstY, int copyWidth, int copyHeight, int flags);
	
	private static native int NImageCopyFromDataPlanesPart(HNObject hImage, int srcPixelFormat, int srcWidth, int srcHeight, NativeSize stride,
			ByteBufferArray planes, Pointer sizes, int planesCount, int srcX, int srcY, int dstX, int dstY, int copyWidth, int copyHeight, int flags);
	
	private static native int NImageCopyFromDataPlanesPartEx(HNObject hImage, int srcPixelFormat, HNObject hSrcMinValue, HNObject hSrcMaxValue, ByteBuffer srcPixels, NativeSize srcPixelsSize, int srcLayout, int srcWidth, int srcHeight, NativeSize srcStride,
			ByteBufferArray planes, Pointer sizes, int planesCount, int srcX, int srcY, int dstX, int dstY, int copyWidth, int copyHeight, int flags);

	private static native int NImageCopyFromYCbCrDataN(HNObject hImage, HNObject hPlaneY, int yX, int yY, HNObject hPlaneCb, int cbX, int cbY,
			HNObject hPlaneCr, int crX, int crY);

	private static native int NImageCopyTo(HNObject hImage, HNObject srcDestImage, int width, int height);
	
	/**
	 * The pixel parameter is typed as Buffer rather than ByteBuffer, which lets toBitmap pass an
	 * IntBuffer wrapping its int array while copyTo passes ByteBuffers.
	 */
	private static native int NImageCopyToData(HNObject hImage, int dstPixelFormat, int dstWidth, int dstHeight, NativeSize dstStride, Buffer dstPixels, NativeSize dstPixelsSize,
			int srcX, int srcY, int flags);

	private static native int NImageCopyToDataPart(HNObject hImage, int srcX, int srcY, int dstPixelFormat, int dstWidth, int dstHeight, NativeSize dstStride,
			ByteBuffer dstPixels, NativeSize dstPixelsSize, int dstX, int dstY, int copyWidth, int copyHeight, int flags);

	private static native int NImageCopyToDataPlanesPart(HNObject hImage, int srcX, int srcY, int dstPixelFormat, int dstWidth, int dstHeight,
			NativeSize stride, ByteBufferArray planes, Pointer sizes, int planesCount, int dstX, int dstY, int copyWidth, int copyHeight, int flags);

	private static native int NImageCopyToDataPlanesPartEx(HNObject hImage, int srcX, int srcY, int dstPixelFormat, HNObject hDstMinValue, HNObject hDstMaxValue,
			ByteBuffer dstPixels, NativeSize dstPixelsSize, int dstLayout, int dstWidth, int dstHeight, NativeSize dstStride,
			ByteBufferArray planes, Pointer sizes, int planesCount, int dstX, int dstY, int copyWidth, int copyHeight, int flags);

	private static native int NImageCreateEx(int pixelFormatValue, int width, int height, NativeSize stride, int flags, HNObjectByReference ref);

	private static native int NImageCreateFromDataEx(int pixelFormatValue, int width, int height, NativeSize stride, NativeSize srcStride, ByteBuffer srcPixels,
			NativeSize srcPixelSize, int flags, HNObjectByReference ref);

	private static native int NImageCreateFromDataPartEx(int pixelFormatValue, NativeSize stride, int srcWidth, int srcHeight, NativeSize srcStride,
			ByteBuffer srcPixels, NativeSize srcPixelSize, int srcX, int srcY, int partWidth, int partHeight, int flags, HNObjectByReference ref);
	
	private static native int NImageCreateFromDataPlanesPart(int pixelFormatValue, NativeSize stride, int srcWidth, int srcHeight, NativeSize srcStride,
			ByteBufferArray srcPlanes, Pointer srcPlaneSizes, int srcPlaneCount, int partX, int partY, int partWidth, int partHeight, int flags, HNObjectByReference ref);

	private static native int NImageCreateFromFileExN(HNString sourceFileName, HNObject hFormat, int flags, HNObjectByReference loadInformationRef,
			HNObjectByReference imageRef);

	private static native int NImageCreateFromImageEx2(int pixelformatValue, NativeSize stride, HNObject hSrcImage, int flags, HNObjectByReference ref);

	private static native int NImageCreateFromImagePartEx2(int pixelformatValue, NativeSize stride, HNObject hSrcImage, int left, int top, int right, int bottom,
			int flags, HNObjectByReference ref);

	private static native int NImageCreateFromMemory(ByteBuffer buffer, NativeSize size, HNObject hFormat, int flags,
			NativeSizeByReference headerSizeRef, HNObjectByReference loadInformationRef, HNObjectByReference imageRef);

	private static native int NImageCreateFromMemoryN(HNObject hBuffer, HNObject format, int flags, NativeSizeByReference headerSizeRef,
			HNObjectByReference loadInfoRef, HNObjectByReference imageRef);

	private static native int NImageCreateFromStream(HNObject hStream, HNObject hFormat, int flags, HNObjectByReference loadInformationRef,
			HNObjectByReference imageRef);

	/**
	 * Takes the sample as a byte[] with an explicit size, which the byte[] factory sets to 0 when
	 * the array is null.
	 */
	private static native int NImageCreateFromVideoSample(HNObject hVideoFormat, byte[] data, NativeSize dataSize, HNObjectByReference ref);

	private static native int NImageCreateFromVideoSampleN(HNObject hVideoFormat, HNObject hSample, HNObjectByReference ref);

	private static native int NImageCreateWrapperExN(int pixelFormatValue, int width, int height, NativeSize stride, HNObject hPixels, int flags,
			HNObjectByReference ref);

	private static native int NImageCreateWrapperForImagePartEx2(HNObject hSrcImage, int left, int top, int right, int bottom, int flags, HNObjectByReference ref);

	private static native int NImageCreateWrapperForPartExN(int pixelFormatValue, int srcWidth, int srcHeight, NativeSize stride, HNObject hPixels,
			int partX, int partY, int partWidth, int partHeight, int flags, HNObjectByReference ref);

	/**
	 * Receives the plane wrappers as an NObjectArray together with a separate count, which the
	 * caller takes from the array's length().
	 */
	private static native int NImageCreateWrapperForPlanesPartN(int pixelFormatValue, int srcWidth, int srcHeight, NativeSize stride,
			NObjectArray<NBuffer> planes, int planesCount, int partX, int partY, int partWidth, int partHeight, int flags, HNObjectByReference ref);

	private static native int NImageCrop(HNObject handle, int srcX, int srcY, int width, int height, HNObjectByReference ref);

	private static native int NImageExportPalette(HNObject hImage, int dstPixelFormat, HNObject hDstMinValue, HNObject hDstMaxValue, int flags,
			IntByReference entriesLength, HNObjectByReference pEntries);

	private static native int NImageFlipDiagonally(HNObject handle);

	private static native int NImageFlipHorizontally(HNObject handle);

	private static native int NImageFlipVertically(HNObject handle);

	private static native int NImageGetHeight(HNObject handle, IntByReference heightRef);

	private static native int NImageGetHorzResolution(HNObject handle, FloatByReference horzResolutionRef);

	private static native int NImageGetImageSize(HNObject handle, NativeSizeByReference imageSizeRef);

	private static native int NImageGetIndex(HNObject handle, int x, int y, IntByReference valueRef);

	private static native int NImageGetInfo(HNObject handle, HNObjectByReference infoRef);

	private static native int NImageGetMaxValue(HNObject handle, HNObjectByReference maxValueRef);

	private static native int NImageGetMinValue(HNObject handle, HNObjectByReference minValueRef);

	private static native int NImageGetPalette(HNObject handle, HNObjectByReference entriesRef);

	private static native int NImageGetPaletteEntry(HNObject handle, int index, HNObjectByReference itemRef);

	private static native int NImageGetPaletteLength(HNObject handle, IntByReference entriesCountRef);

	private static native int NImageGetPaletteSize(HNObject handle, NativeSizeByReference countRef);

	private static native int NImageGetPixel(HNObject handle, int x, int y, HNObjectByReference valueRef);

	private static native int NImageGetPixelFormat(HNObject handle, IntByReference pixelFormatRef);

	private static native int NImageGetPixelsN(HNObject handle, HNObjectByReference pixelsRef);

	private static native int NImageGetPlane(HNObject handle, int index, HNObjectByReference planeRef);

	private static native int NImageGetPlaneCount(HNObject handle, IntByReference planeCountRef);

	private static native int NImageGetPlaneSize(HNObject handle, NativeSizeByReference planeSizeRef);

	/**
	 * Fills a caller-provided NObjectArray with at most maxCount plane handles; PlaneCollection
	 * uses it for its bulk read.
	 */
	private static native int NImageGetPlanes(HNObject handle, NObjectArray<NBuffer> planes, int maxCount);

	private static native int NImageGetResolutionIsAspectRatio(HNObject handle, BooleanByReference resolutionIsAspectRatioRef);

	private static native int NImageGetStride(HNObject handle, NativeSizeByReference strideRef);

	private static native int NImageGetSupportedVideoSubtypes(PointerByReference subtypesRef, IntByReference countRef);

	private static native int NImageGetVertResolution(HNObject handle, FloatByReference vertResolutionRef);

	private static native int NImageGetWidth(HNObject handle, IntByReference widthRef);

	private static native int NImageIsVideoFormatSupported(HNObject hVideoFormat, BooleanByReference isVideoFormatSupportedRef);

	private static native int NImageIsVideoSubtypeSupported(int nativeVideoSubtype, BooleanByReference isVideoSubtypeSupportedRef);

	private static native int NImageRotateFlip(HNObject handle, int rotateFlipTypeValue, HNObjectByReference imageRef);

	private static native int NImageSaveToFileExN(HNObject handle, HNString fileName, HNObject hFormat, HNObject hSaveInformation, int flags);

	private static native int NImageSaveToMemoryN(HNObject handle, HNObject hFormat, HNObject hSaveInformation, int flags, HNObjectByReference bufferRef);

	private static native int NImageSaveToStream(HNObject handle, HNObject hStream, HNObject hFormat, HNObject hSaveInformation, int flags);

	private static native int NImageSetHorzResolution(HNObject handle, float value);

	private static native int NImageSetIndex(HNObject handle, int x, int y, int value);

	private static native int NImageSetMaxValue(HNObject handle, HNObject maxValue);

	private static native int NImageSetMinValue(HNObject handle, HNObject minValue);

	private static native int NImageSetPalette(HNObject handle, ByteBuffer entries, NativeSize entriesLength, int colorCount);

	private static native int NImageSetPaletteEntry(HNObject handle, int index, HNObject entry);

	private static native int NImageSetPixel(HNObject handle, int x, int y, HNObject value);

	private static native int NImageSetResolutionIsAspectRatio(HNObject handle, boolean value);

	private static native int NImageSetVertResolution(HNObject handle, float value);

	/**
	 * Fills the reference with the native type handle; the static block's type-of callback and
	 * nativeTypeOf both call it.
	 */
	private static native int NImageTypeOf(HNObjectByReference nTypeRef);

}
