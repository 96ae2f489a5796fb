/*
 * Wraps a native media reader that pulls audio and video samples from a media source, a file path
 * or a URL. Each constructor builds the native handle through one of the two static create helpers
 * and hands it to NObject; each instance method then passes getHandle() to a native function bound
 * to the NMedia library and routes its status code through NResult. Read methods return a
 * ReadResult pairing the sample object with a timestamp and duration converted by
 * NTypes.toDuration, the same conversion getLength and getPosition use.
 */
package com.pelnenor.media;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.sound.NSoundBuffer;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;
import java.util.Objects;

public final class NMediaReader extends NObject {

	static {
		// Reading NMedia.NATIVE_LIBRARY forces NMedia's static initializer to run first, so the
		// library is loaded before these natives are bound; if that load failed, this class cannot
		// initialize either.
		Native.register(NMediaReader.class, NMedia.NATIVE_LIBRARY);

		// Registers this class with NTypeMap: the native type lookup, a factory that wraps raw
		// handles as NMediaReader, and the further classes passed after it.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return NMediaReaderTypeOf(type);
			}
		}, NMediaReader.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// The private constructor receives false for incrementRef here, whereas every
				// public constructor passes true.
				return new NMediaReader(handle, false);
			}
		}, NMediaSource.class, NMediaFormat.class, NSoundBuffer.class, NImage.class);
	}

	private static native int NMediaReaderCreate(HNObject hSource, int mediaTypes, boolean useVideoFrameDuration, int bufferSize, HNObjectByReference phReader);

	private static native int NMediaReaderCreateFromFileN(HNString filePath, int mediaTypes, boolean useVideoFrameDuration, int bufferSize, HNObjectByReference phReader);

	private static native int NMediaReaderCreateFromUrlN(HNString url, int mediaTypes, boolean useVideoFrameDuration, int bufferSize, HNObjectByReference phReader);

	private static native int NMediaReaderGetLength(HNObject hReader, LongByReference pDuration);

	private static native int NMediaReaderGetPosition(HNObject hReader, LongByReference pPosition);

	private static native int NMediaReaderGetSource(HNObject hReader, HNObjectByReference phSource);

	private static native int NMediaReaderGetState(HNObject hReader, IntByReference pState);

	private static native int NMediaReaderIsLive(HNObject hReader, BooleanByReference pIsLive);

	private static native int NMediaReaderPause(HNObject hReader);
	
	private static native int NMediaReaderReadAudioSample(HNObject hReader, LongByReference pTimeStamp, LongByReference pDuration, HNObjectByReference phBuffer);

	private static native int NMediaReaderReadAudioSample(HNObject hReader, HNObject pTimeStamp, HNObject pDuration, HNObjectByReference phBuffer);

	private static native int NMediaReaderReadVideoSample(HNObject hReader, LongByReference pTimeStamp, LongByReference pDuration, HNObjectByReference phImage);

	private static native int NMediaReaderReadVideoSample(HNObject hReader, HNObject pTimeStamp, HNObject pDuration, HNObjectByReference phImage);

	private static native int NMediaReaderSetPosition(HNObject hReader, long position);

	private static native int NMediaReaderStart(HNObject hReader);

	private static native int NMediaReaderStop(HNObject hReader);

	private static native int NMediaReaderTypeOf(HNObjectByReference pType);

	/**
	 * Same ownership pattern as NMedia.nativeModuleOf: the handle is cleared once wrapped, so
	 * unref in the finally block only receives it when fromHandle throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference refType = new HNObjectByReference();
		NResult.check(NMediaReaderTypeOf(refType));
		HNObject hType = refType.getValue();
		try {
			NType result = fromHandle(hType, true, true, NType.class);
			hType = null;
			return result;
		} finally {
			unref(hType);
		}
	}

	/**
	 * Constructors cannot run statements before super(...), so argument checks and native creation
	 * live in static helpers called inside the super argument list; a null source fails with a
	 * NullPointerException named "source" before any native call.
	 */
	private static HNObject create(NMediaSource source, EnumSet<NMediaType> mediaTypes, boolean videoFrameDuration, int bufferSize) {
		Objects.requireNonNull(source, "source");
		HNObjectByReference refReader = new HNObjectByReference();
		// NTypes.getValue packs the media type set into the single int the native function takes;
		// the handle is read only after NResult.check accepts the status.
		NResult.check(NMediaReaderCreate(source.getHandle(), NTypes.getValue(mediaTypes), videoFrameDuration, bufferSize, refReader));
		return refReader.getValue();
	}

	private static HNObject create(String path, boolean isUrl, EnumSet<NMediaType> mediaTypes, boolean videoFrameDuration, int bufferSize) throws IOException {
		HNObjectByReference refReader = new HNObjectByReference();
		// The path is wrapped as a native string for the call and disposed in the finally block,
		// whether creation succeeds or one of the checks throws.
		NStringWrapper nPath = new NStringWrapper(path);
		try {
			// The flag alone selects the URL or file entry point; the string itself is not
			// inspected, and every other argument is identical in both branches.
			if (isUrl) {
				// The status code passes through checkUnchecked first, then checkIO, then
				// checkAll, because Java evaluates the innermost call first.
				NResult.checkAll(
						NResult.checkIO(
								NResult.checkUnchecked(NMediaReaderCreateFromUrlN(nPath.getHandle(), NTypes.getValue(mediaTypes), videoFrameDuration, bufferSize, refReader))));
			} else {
				NResult.checkAll(
						NResult.checkIO(
								NResult.checkUnchecked(NMediaReaderCreateFromFileN(nPath.getHandle(), NTypes.getValue(mediaTypes), videoFrameDuration, bufferSize, refReader))));
			}
			return refReader.getValue();
		} finally {
			nPath.dispose();
		}
	}

	/**
	 * A null URI fails here with a NullPointerException whose message is "url", before create
	 * runs.
	 */
	private static String urlToString(URI url) {
		Objects.requireNonNull(url, "url");
		return url.toString();
	}

	private NMediaReader(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * Overloads without a bufferSize parameter forward 0 to the same create helpers.
	 */
	public NMediaReader(NMediaSource source, EnumSet<NMediaType>mediaTypes, boolean videoFrameDuration, int bufferSize) {
		super(create(source, mediaTypes, videoFrameDuration, bufferSize), true);
	}

	public NMediaReader(String filePath, EnumSet<NMediaType> mediaTypes, boolean videoFrameDuration, int bufferSize) throws IOException {
		super(create(filePath, false, mediaTypes, videoFrameDuration, bufferSize), true);
	}

	public NMediaReader(URI url, EnumSet<NMediaType> mediaTypes, boolean videoFrameDuration, int bufferSize) throws IOException {
		super(create(urlToString(url), true, mediaTypes, videoFrameDuration, bufferSize), true);
	}

	/**
	 * Treats filePathOrUrl as a URL only when isUrl is true, with no URI parsing; note that isUrl
	 * comes before bufferSize in this overload.
	 */
	public NMediaReader(String filePathOrUrl, EnumSet<NMediaType> mediaTypes, boolean videoFrameDuration, boolean isUrl, int bufferSize) throws IOException {
		super(create(filePathOrUrl, isUrl, mediaTypes, videoFrameDuration, bufferSize), true);
	}

	public NMediaReader(NMediaSource source, EnumSet<NMediaType>mediaTypes, boolean videoFrameDuration) {
		super(create(source, mediaTypes, videoFrameDuration, 0), true);
	}

	public NMediaReader(String filePath, EnumSet<NMediaType> mediaTypes, boolean videoFrameDuration) throws IOException {
		super(create(filePath, false, mediaTypes, videoFrameDuration, 0), true);
	}

	public NMediaReader(URI url, EnumSet<NMediaType> mediaTypes, boolean videoFrameDuration) throws IOException {
		super(create(urlToString(url), true, mediaTypes, videoFrameDuration, 0), true);
	}

	public NMediaReader(String filePathOrUrl, EnumSet<NMediaType> mediaTypes, boolean videoFrameDuration, boolean isUrl) throws IOException {
		super(create(filePathOrUrl, isUrl, mediaTypes, videoFrameDuration, 0), true);
	}

	/**
	 * Start, stop and pause keep no state on the Java side; the resulting reader state is only
	 * observable through getState, which queries the native object.
	 */
	public void start() {
		NResult.check(NMediaReaderStart(getHandle()));
	}

	public void stop() {
		NResult.check(NMediaReaderStop(getHandle()));
	}

	// ===========================================================
	// public void pause
	// ===========================================================

	public void pause() {
		NResult.check(NMediaReaderPause(getHandle()));
	}

	// ===========================================================
	// public ReadResult readAudioSample()
	// ===========================================================

	public ReadResult readAudioSample() {
		// Timestamp, duration and buffer are all native out-parameters filled by a single call,
		// and they are read only after NResult.check accepts its status.
		HNObjectByReference refBuffer = new HNObjectByReference();
		LongByReference pTimeStamp = new LongByReference();
		LongByReference pDuration = new LongByReference();
		NResult.check(NMediaReaderReadAudioSample(getHandle(), pTimeStamp, pDuration, refBuffer));
		HNObject hBuffer = refBuffer.getValue();
		try {
			NSoundBuffer buffer;
			buffer = fromHandle(hBuffer, NSoundBuffer.class);
			// Clearing hBuffer after wrapping keeps the finally block from passing the now-owned
			// handle to unref; if fromHandle throws, the raw handle goes to unref instead.
			hBuffer = null;
			// The returned ReadResult carries the buffer and leaves getImage null.
			return new ReadResult(buffer, NTypes.toDuration(pTimeStamp.getValue()), NTypes.toDuration(pDuration.getValue()));
		} finally {
			unref(hBuffer);
		}
	}

	// ===========================================================
	// public ReadResult readVideoSample()
	// ===========================================================

	public ReadResult readVideoSample() {
		HNObjectByReference refImage = new HNObjectByReference();
		LongByReference pTimeStamp = new LongByReference();
		LongByReference pDuration = new LongByReference();
		NResult.check(NMediaReaderReadVideoSample(getHandle(), pTimeStamp, pDuration, refImage));
		HNObject hImage = refImage.getValue();
		try {
			NImage image;
			// Uses the two-argument fromHandle, as readAudioSample does, whereas getSource and
			// nativeTypeOf pass true, true.
			image = fromHandle(hImage, NImage.class);
			hImage = null;
			// The returned ReadResult carries the image and leaves getSoundBuffer null.
			return new ReadResult(image, NTypes.toDuration(pTimeStamp.getValue()), NTypes.toDuration(pDuration.getValue()));
		} finally {
			unref(hImage);
		}
	}

	// ===========================================================
	// public NMediaSource getSource()
	// ===========================================================

	public NMediaSource getSource() {
		HNObjectByReference refSource = new HNObjectByReference();
		NResult.check(NMediaReaderGetSource(getHandle(), refSource));
		HNObject hSource = refSource.getValue();
		try {
			NMediaSource source;
			source = fromHandle(hSource, true, true, NMediaSource.class);
			hSource = null;
			return source;
		} finally {
			unref(hSource);
		}
	}

	// ===========================================================
	// public boolean isLive()
	// ===========================================================

	public boolean isLive() {
		BooleanByReference refIsLive = new BooleanByReference();
		NResult.check(NMediaReaderIsLive(getHandle(), refIsLive));
		return refIsLive.getValue();
	}

	// ===========================================================
	// public NMediaState getState()
	// ===========================================================

	public NMediaState getState() {
		IntByReference refState = new IntByReference();
		NResult.check(NMediaReaderGetState(getHandle(), refState));
		return NMediaState.get(refState.getValue());
	}

	// ===========================================================
	// public long getLength()
	// ===========================================================

	public long getLength() {
		LongByReference refLength = new LongByReference();
		NResult.check(NMediaReaderGetLength(getHandle(), refLength));
		// Length and position arrive in native units and pass through NTypes.toDuration, so they
		// share the scale of ReadResult timestamps and durations.
		return NTypes.toDuration(refLength.getValue());
	}

	// ===========================================================
	// public long getPosition()
	// ===========================================================

	public long getPosition() {
		LongByReference refPosition = new LongByReference();
		NResult.check(NMediaReaderGetPosition(getHandle(), refPosition));
		return NTypes.toDuration(refPosition.getValue());
	}

	// ===========================================================
	// public void setPosition(long value)
	// ===========================================================

	public void setPosition(long value) {
		// Zero is accepted; only negative values are rejected, in Java, before any native call.
		// The value is then converted with NTypes.toNativeDuration, the counterpart of the
		// toDuration that getPosition uses.
		if (value < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		NResult.check(NMediaReaderSetPosition(getHandle(), NTypes.toNativeDuration(value)));
	}

	/**
	 * Holds one sample from readAudioSample or readVideoSample: the constructor used decides which
	 * of soundBuffer and image is set, and the other stays null. Fields are private with no
	 * setters, so a result does not change after construction.
	 */
	public static final class ReadResult {

		private NSoundBuffer soundBuffer;
		private NImage image;
		private long timeStamp;
		private long duration;

		private ReadResult(NSoundBuffer soundBuffer, long timeStamp, long duration) {
			this.soundBuffer = soundBuffer;
			this.timeStamp = timeStamp;
			this.duration = duration;
		}

		private ReadResult(NImage image, long timeStamp, long duration) {
			this.image = image;
			this.timeStamp = timeStamp;
			this.duration = duration;
		}

		public NSoundBuffer getSoundBuffer() {
			return soundBuffer;
		}

		public NImage getImage() {
			return image;
		}

		public long getTimeStamp() {
			return timeStamp;
		}

		public long getDuration() {
			return duration;
		}
	}
}
