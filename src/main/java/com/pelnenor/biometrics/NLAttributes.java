/*
 * Binds a native face-attributes object to Java through JNA and exposes its pose, image-quality,
 * appearance, liveness and feature-point data as typed accessors. The static initializer registers
 * the class's native methods with the library and tells NTypeMap how to query the native type and
 * wrap a raw handle. The accessors share one handle from getHandle(). Scalar accessors pass a JNA
 * by-reference holder or a structure to the matching native function, hand the int status to
 * NResult.check, then read or convert the filled value. Structure buffers are disposed in finally
 * blocks. Feature points are reached through a nested collection whose callbacks route index-based
 * list operations to the same handle.
 */
package com.pelnenor.biometrics;

import android.graphics.Rect;

import com.pelnenor.biometrics.jna.NLFeaturePointData;
import com.pelnenor.geometry.jna.NRectData;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;

/**
 * Final wrapper over one native attributes handle; it stores no attribute values itself and keeps
 * only the feature-point collection, so each getter reads the current native state again rather
 * than a cached copy.
 */
public final class NLAttributes extends NBiometricAttributes {
    // ===========================================================
    // Static initializer
    // ===========================================================

    static {
        // JNA direct mapping binds every static native method declared below to the function of
        // the same name in NBiometrics.NATIVE_LIBRARY; it sits in the static initializer so the
        // binding exists before any constructor or static method can call a native.
        Native.register(NLAttributes.class, NBiometrics.NATIVE_LIBRARY);
        // Registers two callbacks with NTypeMap, one that asks the library for this class's native
        // type and one that wraps an existing handle as NLAttributes, and passes NFace.class
        // alongside them; getOwner casts its owner to that same type.
        NTypeMap.add(new NCore.NativeTypeOf() {

            @Override
            public int typeOf(HNObjectByReference value) {
                // Forwards the caller's reference holder to the native type query and returns the
                // raw status code without checking it here.
                return NLAttributesTypeOf(value);
            }
        }, NLAttributes.class, new NObject.FromHandle() {

            @Override
            public NObject fromHandle(HNObject handle) {
                // Wraps a handle that already exists and passes false for needFree, unlike the
                // public constructor, which passes true for a handle it has just created itself.
                return new NLAttributes(handle, false);
            }
        }, NFace.class);
    }

    // ===========================================================
    // Private fields
    // ===========================================================

    private final FeaturePointCollection featurePoints;

    // ===========================================================
    // Private static methods
    // ===========================================================

    private static HNObject create() {
        // The native create function writes the new object's handle into this holder, so it must
        // be allocated before the call.
        HNObjectByReference handleRef = new HNObjectByReference();
        // The status is passed to NResult.check before the holder is read, so a failed create
        // never has its handle value used.
        NResult.check(NLAttributesCreate(handleRef));
        return handleRef.getValue();
    }

    // ===========================================================
    // Public static methods
    // ===========================================================

    public static NType nativeTypeOf() {
        // Same out-handle pattern as create(), but the native call returns the handle of the type
        // descriptor rather than a new attributes object.
        HNObjectByReference handleRef = new HNObjectByReference();
        NResult.check(NLAttributesTypeOf(handleRef));
        HNObject handle = handleRef.getValue();
        NType type = null;
        try {
            // Wraps the type handle as an NType; the two true flags are passed through to
            // fromHandle unchanged.
            type = fromHandle(handle, true, true, NType.class);
        } catch (Throwable e) {
            // If wrapping throws, the raw handle is released before the exception is rethrown, so
            // a failure here does not keep the native type reference alive.
            unref(handle);
            throw e;
        }
        unref(null);
        return type;
    }

    // ===========================================================
    // Constructors
    // ===========================================================

    private NLAttributes(HNObject handle, boolean needFree) {
        // The base class takes the handle and the needFree flag; this has to happen before the
        // collection is built, because the collection is bound to this owner.
        super(handle, needFree);
        // The collection is created once per wrapper and holds this object as its owner, so every
        // list operation on it goes through this object's native handle.
        this.featurePoints = new FeaturePointCollection(this);
    }

    /**
     * Public entry point that creates a fresh native object first and only then wraps it; if
     * creation fails, NResult.check throws before any wrapper exists.
     */
    public NLAttributes() {
        this(create(), true);
    }

    // ===========================================================
    // Getters and Setters
    // ===========================================================

    @Override
    public NFace getOwner() {
        // The base owner is cast to NFace, so an owner of any other type would surface here as a
        // ClassCastException.
        return (NFace) super.getOwner();
    }

    /**
     * A temporary NRectData structure is filled by the native call and converted to an android
     * Rect.
     */
    public Rect getBoundingRect() {
        NRectData recvalue = new NRectData();
        try {
            NResult.check(NLAttributesGetBoundingRect(getHandle(), recvalue));
            // getObject copies the structure contents into a Rect before the finally block
            // disposes the structure, so the returned Rect does not depend on that buffer.
            return recvalue.getObject();
        } finally {
            // Disposal runs whether the check passed or threw, so a failed read does not leave the
            // structure buffer allocated.
            recvalue.dispose();
        }
    }

    /**
     * Copies the Rect into a temporary structure, hands it to the native setter and disposes the
     * structure afterwards, on success or failure.
     */
    public void setBoundingRect(Rect value) {
        NRectData recvalue = new NRectData();
        try {
            recvalue.setObject(value);
            NResult.check(NLAttributesSetBoundingRect(getHandle(), recvalue));
        } finally {
            recvalue.dispose();
        }
    }

    /**
     * Same read pattern as getBoundingRect, but for the separate token-image rectangle stored on
     * the native object.
     */
    public Rect getTokenImageRect() {
        NRectData recvalue = new NRectData();
        try {
            NResult.check(NLAttributesGetTokenImageRect(getHandle(), recvalue));
            return recvalue.getObject();
        } finally {
            recvalue.dispose();
        }
    }

    /**
     * Mirrors setBoundingRect for the token-image rectangle, using the same copy, call and dispose
     * sequence.
     */
    public void setTokenImageRect(Rect value) {
        NRectData recvalue = new NRectData();
        try {
            recvalue.setObject(value);
            NResult.check(NLAttributesSetTokenImageRect(getHandle(), recvalue));
        } finally {
            recvalue.dispose();
        }
    }

    /**
     * Pose angles are read as floats through a FloatByReference; the value comes straight from the
     * native object with no conversion.
     */
    public float getYaw() {
        FloatByReference value = new FloatByReference();
        NResult.check(NLAttributesGetYaw(getHandle(), value));
        return value.getValue();
    }

    /**
     * The float is passed by value; no range check happens on the Java side.
     */
    public void setYaw(float yaw) {
        NResult.check(NLAttributesSetYaw(getHandle(), yaw));
    }

    public float getPitch() {
        FloatByReference value = new FloatByReference();
        NResult.check(NLAttributesGetPitch(getHandle(), value));
        return value.getValue();
    }

    public void setPitch(float pitch) {
        NResult.check(NLAttributesSetPitch(getHandle(), pitch));
    }

    public float getRoll() {
        FloatByReference value = new FloatByReference();
        NResult.check(NLAttributesGetRoll(getHandle(), value));
        return value.getValue();
    }

    public void setRoll(float roll) {
        NResult.check(NLAttributesSetRoll(getHandle(), roll));
    }

    /**
     * The native code stores the expression as an int; NLExpression.get maps that code back to its
     * Java constant.
     */
    public NLExpression getExpression() {
        IntByReference value = new IntByReference();
        NResult.check(NLAttributesGetExpression(getHandle(), value));
        return NLExpression.get(value.getValue());
    }

    public void setExpression(NLExpression expression) {
        // Rejected before the native call because expression.getValue() below would otherwise fail
        // on null; the exception message names the parameter "value", matching the other setters.
        if (expression == null) {
            throw new NullPointerException("value");
        }
        NResult.check(NLAttributesSetExpression(getHandle(), expression.getValue()));
    }

    /**
     * The native side keeps all properties in one int; NLProperty.getSet expands it into an
     * EnumSet that the caller receives.
     */
    public EnumSet<NLProperty> getProperties() {
        IntByReference value = new IntByReference();
        NResult.check(NLAttributesGetProperties(getHandle(), value));
        return NLProperty.getSet(value.getValue());
    }

    public void setProperties(EnumSet<NLProperty> properties) {
        // Null is rejected up front for the same reason as in setExpression, before
        // NTypes.getValue packs the set into an int.
        if (properties == null) {
            throw new NullPointerException("value");
        }
        NResult.check(NLAttributesSetProperties(getHandle(), NTypes.getValue(properties)));
    }

    /**
     * Byte attributes come back as a signed Java byte with no masking, so a stored native value of
     * 200 reads as -56; only getAge widens its byte to an unsigned int.
     */
    public byte getSharpness() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetSharpness(getHandle(), value));
        return value.getValue();
    }

    /**
     * The byte is passed on as given and widened by Java to the int parameter of the native
     * declaration, so a byte of -56 reaches the library as the int -56.
     */
    public void setSharpness(byte value) {
        NResult.check(NLAttributesSetSharpness(getHandle(), value));
    }

    public byte getBackgroundUniformity() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetBackgroundUniformity(getHandle(), value));
        return value.getValue();
    }

    public void setBackgroundUniformity(byte value) {
        NResult.check(NLAttributesSetBackgroundUniformity(getHandle(), value));
    }

    public byte getGrayscaleDensity() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetGrayscaleDensity(getHandle(), value));
        return value.getValue();
    }

    public void setGrayscaleDensity(byte value) {
        NResult.check(NLAttributesSetGrayscaleDensity(getHandle(), value));
    }

    public byte getSaturation() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetSaturation(getHandle(), value));
        return value.getValue();
    }

    public void setSaturation(byte value) {
        NResult.check(NLAttributesSetSaturation(getHandle(), value));
    }

    public byte getContrast() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetContrast(getHandle(), value));
        return value.getValue();
    }

    public void setContrast(byte value) {
        NResult.check(NLAttributesSetContrast(getHandle(), value));
    }

    public byte getNoise() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetNoise(getHandle(), value));
        return value.getValue();
    }

    public void setNoise(byte value) {
        NResult.check(NLAttributesSetNoise(getHandle(), value));
    }

    /**
     * The confidence values from here down to getLookingAwayConfidence have getters only; this
     * class offers no way to write them.
     */
    public byte getRedEyeConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetRedEyeConfidence(getHandle(), value));
        return value.getValue();
    }

    public byte getFaceDarknessConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetFaceDarknessConfidence(getHandle(), value));
        return value.getValue();
    }

    public byte getUnnaturalSkinToneConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetUnnaturalSkinToneConfidence(getHandle(), value));
        return value.getValue();
    }

    public byte getSkinReflectionConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetSkinReflectionConfidence(getHandle(), value));
        return value.getValue();
    }

    public byte getGlassesReflectionConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetGlassesReflectionConfidence(getHandle(), value));
        return value.getValue();
    }

    public byte getWashedOutConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetWashedOutConfidence(getHandle(), value));
        return value.getValue();
    }

    public byte getPixelationConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetPixelationConfidence(getHandle(), value));
        return value.getValue();
    }

    public byte getLookingAwayConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetLookingAwayConfidence(getHandle(), value));
        return value.getValue();
    }

    /**
     * A temporary NLFeaturePointData is filled by the native call, converted to an NLFeaturePoint
     * by getObject, then disposed in finally.
     */
    public NLFeaturePoint getRightEyeCenter() {
        NLFeaturePointData value = new NLFeaturePointData();
        try {
            NResult.check(NLAttributesGetRightEyeCenter(getHandle(), value));
            return value.getObject();
        } finally {
            value.dispose();
        }
    }

    /**
     * The point is copied into a temporary structure for the call, and the structure is disposed
     * whether or not the native setter succeeds.
     */
    public void setRightEyeCenter(NLFeaturePoint value) {
        NLFeaturePointData recvalue = new NLFeaturePointData();
        try {
            recvalue.setObject(value);
            NResult.check(NLAttributesSetRightEyeCenter(getHandle(), recvalue));
        } finally {
            recvalue.dispose();
        }
    }

    /**
     * Same structure round trip as getRightEyeCenter, for the left-eye point.
     */
    public NLFeaturePoint getLeftEyeCenter() {
        NLFeaturePointData value = new NLFeaturePointData();
        try {
            NResult.check(NLAttributesGetLeftEyeCenter(getHandle(), value));
            return value.getObject();
        } finally {
            value.dispose();
        }
    }

    /**
     * Same copy, call and dispose sequence as setRightEyeCenter, for the left-eye point.
     */
    public void setLeftEyeCenter(NLFeaturePoint value) {
        NLFeaturePointData recvalue = new NLFeaturePointData();
        try {
            recvalue.setObject(value);
            NResult.check(NLAttributesSetLeftEyeCenter(getHandle(), recvalue));
        } finally {
            recvalue.dispose();
        }
    }

    /**
     * Reads the nose-tip point through the same temporary-structure pattern.
     */
    public NLFeaturePoint getNoseTip() {
        NLFeaturePointData value = new NLFeaturePointData();
        try {
            NResult.check(NLAttributesGetNoseTip(getHandle(), value));
            return value.getObject();
        } finally {
            value.dispose();
        }
    }

    /**
     * Writes the nose-tip point through the same temporary-structure pattern.
     */
    public void setNoseTip(NLFeaturePoint value) {
        NLFeaturePointData recvalue = new NLFeaturePointData();
        try {
            recvalue.setObject(value);
            NResult.check(NLAttributesSetNoseTip(getHandle(), recvalue));
        } finally {
            recvalue.dispose();
        }
    }

    /**
     * Reads the mouth-center point through the same temporary-structure pattern.
     */
    public NLFeaturePoint getMouthCenter() {
        NLFeaturePointData value = new NLFeaturePointData();
        try {
            NResult.check(NLAttributesGetMouthCenter(getHandle(), value));
            return value.getObject();
        } finally {
            value.dispose();
        }
    }

    /**
     * Writes the mouth-center point through the same temporary-structure pattern.
     */
    public void setMouthCenter(NLFeaturePoint value) {
        NLFeaturePointData recvalue = new NLFeaturePointData();
        try {
            recvalue.setObject(value);
            NResult.check(NLAttributesSetMouthCenter(getHandle(), recvalue));
        } finally {
            recvalue.dispose();
        }
    }

    /**
     * Gender is stored natively as an int code and mapped back to an NGender constant by
     * NGender.get.
     */
    public NGender getGender() {
        IntByReference value = new IntByReference();
        NResult.check(NLAttributesGetGender(getHandle(), value));
        return NGender.get(value.getValue());
    }

    public void setGender(NGender gender) {
        // A null gender is rejected before gender.getValue() would be called on it.
        if (gender == null) {
            throw new NullPointerException("value");
        }
        NResult.check(NLAttributesSetGender(getHandle(), gender.getValue()));
    }

    /**
     * From here on the confidence getters and setters pass a byte each way; the getters return the
     * signed byte without masking, as described at getSharpness.
     */
    public byte getGenderConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetGenderConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setGenderConfidence(byte value) {
        NResult.check(NLAttributesSetGenderConfidence(getHandle(), value));
    }

    public byte getExpressionConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetExpressionConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setExpressionConfidence(byte value) {
        NResult.check(NLAttributesSetExpressionConfidence(getHandle(), value));
    }

    public byte getGlassesConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetGlassesConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setGlassesConfidence(byte value) {
        NResult.check(NLAttributesSetGlassesConfidence(getHandle(), value));
    }

    public byte getDarkGlassesConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetDarkGlassesConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setDarkGlassesConfidence(byte value) {
        NResult.check(NLAttributesSetDarkGlassesConfidence(getHandle(), value));
    }

    public byte getBlinkConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetBlinkConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setBlinkConfidence(byte value) {
        NResult.check(NLAttributesSetBlinkConfidence(getHandle(), value));
    }

    public byte getMouthOpenConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetMouthOpenConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setMouthOpenConfidence(byte value) {
        NResult.check(NLAttributesSetMouthOpenConfidence(getHandle(), value));
    }

    public byte getBeardConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetBeardConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setBeardConfidence(byte value) {
        NResult.check(NLAttributesSetBeardConfidence(getHandle(), value));
    }

    public byte getMustacheConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetMustacheConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setMustacheConfidence(byte value) {
        NResult.check(NLAttributesSetMustacheConfidence(getHandle(), value));
    }

    public byte getHatConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetHatConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setHatConfidence(byte value) {
        NResult.check(NLAttributesSetHatConfidence(getHandle(), value));
    }

    /**
     * The emotion confidences below are independent native fields, each read and written on its
     * own; nothing here ties them together or checks them against each other.
     */
    public byte getEmotionNeutralConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetEmotionNeutralConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setEmotionNeutralConfidence(byte value) {
        NResult.check(NLAttributesSetEmotionNeutralConfidence(getHandle(), value));
    }

    public byte getEmotionAngerConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetEmotionAngerConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setEmotionAngerConfidence(byte value) {
        NResult.check(NLAttributesSetEmotionAngerConfidence(getHandle(), value));
    }

    public byte getEmotionContemptConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetEmotionContemptConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setEmotionContemptConfidence(byte value) {
        NResult.check(NLAttributesSetEmotionContemptConfidence(getHandle(), value));
    }

    public byte getEmotionDisgustConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetEmotionDisgustConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setEmotionDisgustConfidence(byte value) {
        NResult.check(NLAttributesSetEmotionDisgustConfidence(getHandle(), value));
    }

    public byte getEmotionFearConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetEmotionFearConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setEmotionFearConfidence(byte value) {
        NResult.check(NLAttributesSetEmotionFearConfidence(getHandle(), value));
    }

    public byte getEmotionHappinessConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetEmotionHappinessConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setEmotionHappinessConfidence(byte value) {
        NResult.check(NLAttributesSetEmotionHappinessConfidence(getHandle(), value));
    }

    public byte getEmotionSadnessConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetEmotionSadnessConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setEmotionSadnessConfidence(byte value) {
        NResult.check(NLAttributesSetEmotionSadnessConfidence(getHandle(), value));
    }

    public byte getEmotionSurpriseConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetEmotionSurpriseConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setEmotionSurpriseConfidence(byte value) {
        NResult.check(NLAttributesSetEmotionSurpriseConfidence(getHandle(), value));
    }

    /**
     * The native age is a single byte; masking with 0xFF turns it into 0..255, so a stored byte of
     * -56 (0xC8) is returned as 200.
     */
    public int getAge() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetAge(getHandle(), value));
        return value.getValue() & 0xFF;
    }

    public void setAge(int value) {
        // Guards the cast below: a value of 256 would otherwise truncate to 0.
        if (value > 0xFF) {
            throw new IllegalArgumentException("value must be in range [0..255].");
        }
        // The cast keeps the low eight bits, so 200 becomes the byte -56, which getAge turns back
        // into 200.
        NResult.check(NLAttributesSetAge(getHandle(), (byte) value));
    }

    /**
     * Each ethnicity confidence is a separate byte field with its own getter and setter, using the
     * same byte handling as the other confidences.
     */
    public byte getEthnicityWhiteConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetEthnicityWhiteConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setEthnicityWhiteConfidence(byte value) {
        NResult.check(NLAttributesSetEthnicityWhiteConfidence(getHandle(), value));
    }

    public byte getEthnicityBlackConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetEthnicityBlackConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setEthnicityBlackConfidence(byte value) {
        NResult.check(NLAttributesSetEthnicityBlackConfidence(getHandle(), value));
    }

    public byte getEthnicityAsianConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetEthnicityAsianConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setEthnicityAsianConfidence(byte value) {
        NResult.check(NLAttributesSetEthnicityAsianConfidence(getHandle(), value));
    }

    public byte getEthnicityIndianConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetEthnicityIndianConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setEthnicityIndianConfidence(byte value) {
        NResult.check(NLAttributesSetEthnicityIndianConfidence(getHandle(), value));
    }

    public byte getEthnicityHispanicConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetEthnicityHispanicConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setEthnicityHispanicConfidence(byte value) {
        NResult.check(NLAttributesSetEthnicityHispanicConfidence(getHandle(), value));
    }

    /**
     * Face-mask confidence uses the same signed-byte get and set pattern as the other confidences.
     */
    public byte getFaceMaskConfidence() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetFaceMaskConfidence(getHandle(), value));
        return value.getValue();
    }

    public void setFaceMaskConfidence(byte value) {
        NResult.check(NLAttributesSetFaceMaskConfidence(getHandle(), value));
    }

    /**
     * The base frame index is a plain int, read and written unchanged.
     */
    public int getBaseFrameIndex() {
        IntByReference value = new IntByReference();
        NResult.check(NLAttributesGetBaseFrameIndex(getHandle(), value));
        return value.getValue();
    }

    public void setBaseFrameIndex(int value) {
        NResult.check(NLAttributesSetBaseFrameIndex(getHandle(), value));
    }

    /**
     * Shortcut that passes true for nullOnDisposed.
     */
    public NImage getThumbnail() {
        return getThumbnail(true);
    }

    /**
     * The native getter returns an image handle through an out-reference, which is then wrapped as
     * an NImage.
     */
    public NImage getThumbnail(boolean nullOnDisposed) {
        HNObjectByReference handleRef = new HNObjectByReference();
        NResult.check(NLAttributesGetThumbnail(getHandle(), handleRef));
        HNObject handle = handleRef.getValue();
        NImage image = null;
        try {
            // fromHandle builds the Java wrapper from the raw handle; nullOnDisposed is passed
            // through to it unchanged.
            image = fromHandle(handle, true, nullOnDisposed, NImage.class);
        } catch (Throwable e) {
            // On a wrapping failure the raw handle is released before rethrowing, so the returned
            // native reference is not held after the error.
            unref(handle);
            throw e;
        }
        unref(null);
        return image;
    }

    /**
     * toHandle turns the NImage wrapper into the raw handle the native setter expects.
     */
    public void setThumbnail(NImage image) {
        NResult.check(NLAttributesSetThumbnail(getHandle(), toHandle(image)));
    }

    /**
     * Liveness actions arrive as one int and are expanded into an EnumSet by
     * NLivenessAction.getSet.
     */
    public EnumSet<NLivenessAction> getLivenessAction() {
        IntByReference value = new IntByReference();
        NResult.check(NLAttributesGetLivenessAction(getHandle(), value));
        return NLivenessAction.getSet(value.getValue());
    }

    /**
     * NTypes.getValue packs the EnumSet into the single int the native setter takes.
     */
    public void setLivenessAction(EnumSet<NLivenessAction> action) {
        NResult.check(NLAttributesSetLivenessAction(getHandle(), NTypes.getValue(action)));
    }

    /**
     * The liveness score is a signed byte with the same handling as the confidence values.
     */
    public byte getLivenessScore() {
        ByteByReference value = new ByteByReference();
        NResult.check(NLAttributesGetLivenessScore(getHandle(), value));
        return value.getValue();
    }

    public void setLivenessScore(byte value) {
        NResult.check(NLAttributesSetLivenessScore(getHandle(), value));
    }

    /**
     * Target yaw is a float read through a FloatByReference, like the pose angles.
     */
    public float getLivenessTargetYaw() {
        FloatByReference value = new FloatByReference();
        NResult.check(NLAttributesGetLivenessTargetYaw(getHandle(), value));
        return value.getValue();
    }

    public void setLivenessTargetYaw(float value) {
        NResult.check(NLAttributesSetLivenessTargetYaw(getHandle(), value));
    }

    /**
     * Target pitch has a getter here but no matching setter in this class.
     */
    public float getLivenessTargetPitch() {
        FloatByReference value = new FloatByReference();
        NResult.check(NLAttributesGetLivenessTargetPitch(getHandle(), value));
        return value.getValue();
    }

    /**
     * Shortcut that passes true for nullOnDisposed.
     */
    public NLTemplate getTemplate() {
        return getTemplate(true);
    }

    /**
     * Same out-handle pattern as getThumbnail, but the handle is wrapped as an NLTemplate.
     */
    public NLTemplate getTemplate(boolean nullOnDisposed) {
        HNObjectByReference handleRef = new HNObjectByReference();
        NResult.check(NLAttributesGetTemplate(getHandle(), handleRef));
        HNObject handle = handleRef.getValue();
        NLTemplate template = null;
        try {
            template = fromHandle(handle, true, nullOnDisposed, NLTemplate.class);
        } catch (Throwable e) {
            // Releases the raw template handle if wrapping throws, then rethrows the original
            // exception.
            unref(handle);
            throw e;
        }
        unref(null);
        return template;
    }

    /**
     * toHandle converts the template wrapper into the raw handle passed to the native setter.
     */
    public void setTemplate(NLTemplate value) {
        NResult.check(NLAttributesSetTemplate(getHandle(), toHandle(value)));
    }

    /**
     * Returns the same collection instance on every call; changes through it act directly on the
     * native object.
     */
    public FeaturePointCollection getFeaturePoints() {
        return featurePoints;
    }

    /**
     * Warnings are held natively as one int and expanded into an EnumSet by NICAOWarning.getSet.
     */
    public EnumSet<NICAOWarning> getIcaoWarnings() {
        IntByReference value = new IntByReference();
        NResult.check(NLAttributesGetIcaoWarnings(getHandle(), value));
        return NICAOWarning.getSet(value.getValue());
    }

    /**
     * NTypes.getValue packs the warning set into the single int the native setter takes.
     */
    public void setIcaoWarnings(EnumSet<NICAOWarning> icaoWarnings) {
        NResult.check(NLAttributesSetIcaoWarnings(getHandle(), NTypes.getValue(icaoWarnings)));
    }

    // ===========================================================
    // Native methods
    // ===========================================================

    private static native int NLAttributesCreate(HNObjectByReference attributes);

    /**
     * Every native below returns an int status that the Java callers pass to NResult.check;
     * outputs come back through JNA by-reference holders or structures that the caller allocates.
     */
    private static native int NLAttributesGetBoundingRect(HNObject handle, NRectData value);

    private static native int NLAttributesSetBoundingRect(HNObject handle, NRectData value);

    private static native int NLAttributesGetTokenImageRect(HNObject handle, NRectData value);

    private static native int NLAttributesSetTokenImageRect(HNObject handle, NRectData value);

    private static native int NLAttributesGetYaw(HNObject handle, FloatByReference value);

    private static native int NLAttributesSetYaw(HNObject handle, float value);

    private static native int NLAttributesGetPitch(HNObject handle, FloatByReference value);

    private static native int NLAttributesSetPitch(HNObject handle, float value);

    private static native int NLAttributesGetRoll(HNObject handle, FloatByReference value);

    private static native int NLAttributesSetRoll(HNObject handle, float value);

    private static native int NLAttributesGetExpression(HNObject handle, IntByReference value);

    private static native int NLAttributesSetExpression(HNObject handle, int value);

    private static native int NLAttributesGetProperties(HNObject handle, IntByReference value);

    private static native int NLAttributesSetProperties(HNObject handle, int value);

    private static native int NLAttributesGetSharpness(HNObject handle, ByteByReference value);

    /**
     * This setter is declared with an int parameter, so Java widens the byte argument from
     * setSharpness before the call.
     */
    private static native int NLAttributesSetSharpness(HNObject handle, int value);

    private static native int NLAttributesGetBackgroundUniformity(HNObject handle,
                                                                  ByteByReference value);

    private static native int NLAttributesSetBackgroundUniformity(HNObject handle, int value);

    private static native int NLAttributesGetGrayscaleDensity(HNObject handle,
                                                              ByteByReference value);

    private static native int NLAttributesSetGrayscaleDensity(HNObject handle, int value);

    private static native int NLAttributesGetSaturation(HNObject handle, ByteByReference value);

    private static native int NLAttributesSetSaturation(HNObject handle, byte value);

    private static native int NLAttributesGetContrast(HNObject handle, ByteByReference value);

    private static native int NLAttributesSetContrast(HNObject handle, byte value);

    private static native int NLAttributesGetNoise(HNObject handle, ByteByReference value);

    private static native int NLAttributesSetNoise(HNObject handle, byte value);

    /**
     * The read-only confidences have native getters declared here and no matching native setters.
     */
    private static native int NLAttributesGetRedEyeConfidence(HNObject handle,
                                                              ByteByReference value);

    private static native int NLAttributesGetFaceDarknessConfidence(HNObject handle,
                                                                    ByteByReference value);

    private static native int NLAttributesGetUnnaturalSkinToneConfidence(HNObject handle,
                                                                         ByteByReference value);

    private static native int NLAttributesGetSkinReflectionConfidence(HNObject handle,
                                                                      ByteByReference value);

    private static native int NLAttributesGetGlassesReflectionConfidence(HNObject handle,
                                                                         ByteByReference value);

    private static native int NLAttributesGetWashedOutConfidence(HNObject handle,
                                                                 ByteByReference value);

    private static native int NLAttributesGetPixelationConfidence(HNObject handle,
                                                                  ByteByReference value);

    private static native int NLAttributesGetLookingAwayConfidence(HNObject handle,
                                                                   ByteByReference value);

    /**
     * Feature points cross the boundary as NLFeaturePointData structures, filled by the getters
     * and read by the setters.
     */
    private static native int NLAttributesGetRightEyeCenter(HNObject handle, NLFeaturePointData value);

    private static native int NLAttributesSetRightEyeCenter(HNObject handle, NLFeaturePointData value);

    private static native int NLAttributesGetLeftEyeCenter(HNObject handle, NLFeaturePointData value);

    private static native int NLAttributesSetLeftEyeCenter(HNObject handle, NLFeaturePointData value);

    private static native int NLAttributesGetNoseTip(HNObject handle, NLFeaturePointData value);

    private static native int NLAttributesSetNoseTip(HNObject handle, NLFeaturePointData value);

    private static native int NLAttributesGetMouthCenter(HNObject handle, NLFeaturePointData value);

    private static native int NLAttributesSetMouthCenter(HNObject handle, NLFeaturePointData value);

    private static native int NLAttributesGetGender(HNObject handle, IntByReference value);

    private static native int NLAttributesSetGender(HNObject handle, int value);

    private static native int NLAttributesGetGenderConfidence(HNObject handle, ByteByReference value);

    private static native int NLAttributesSetGenderConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetExpressionConfidence(HNObject handle,
                                                                  ByteByReference value);

    private static native int NLAttributesSetExpressionConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetGlassesConfidence(HNObject handle,
                                                               ByteByReference value);

    private static native int NLAttributesSetGlassesConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetDarkGlassesConfidence(HNObject handle,
                                                                   ByteByReference value);

    private static native int NLAttributesSetDarkGlassesConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetBlinkConfidence(HNObject handle, ByteByReference value);

    private static native int NLAttributesSetBlinkConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetMouthOpenConfidence(HNObject handle,
                                                                 ByteByReference value);

    private static native int NLAttributesSetMouthOpenConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetBeardConfidence(HNObject handle, ByteByReference value);

    private static native int NLAttributesSetBeardConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetMustacheConfidence(HNObject handle,
                                                                ByteByReference value);

    private static native int NLAttributesSetMustacheConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetHatConfidence(HNObject handle, ByteByReference value);

    private static native int NLAttributesSetHatConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetEmotionNeutralConfidence(HNObject handle,
                                                                      ByteByReference value);

    private static native int NLAttributesSetEmotionNeutralConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetEmotionAngerConfidence(HNObject handle,
                                                                    ByteByReference value);

    private static native int NLAttributesSetEmotionAngerConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetEmotionContemptConfidence(HNObject handle,
                                                                       ByteByReference value);

    private static native int NLAttributesSetEmotionContemptConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetEmotionDisgustConfidence(HNObject handle,
                                                                      ByteByReference value);

    private static native int NLAttributesSetEmotionDisgustConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetEmotionFearConfidence(HNObject handle,
                                                                   ByteByReference value);

    private static native int NLAttributesSetEmotionFearConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetEmotionHappinessConfidence(HNObject handle,
                                                                        ByteByReference value);

    private static native int NLAttributesSetEmotionHappinessConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetEmotionSadnessConfidence(HNObject handle,
                                                                      ByteByReference value);

    private static native int NLAttributesSetEmotionSadnessConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetEmotionSurpriseConfidence(HNObject handle,
                                                                       ByteByReference value);

    private static native int NLAttributesSetEmotionSurpriseConfidence(HNObject handle, byte value);

    /**
     * Age crosses the boundary as a single byte in both directions; the unsigned conversion
     * happens only in the Java getAge and setAge.
     */
    private static native int NLAttributesGetAge(HNObject handle, ByteByReference value);

    private static native int NLAttributesSetAge(HNObject handle, byte value);

    private static native int NLAttributesGetEthnicityWhiteConfidence(HNObject handle,
                                                                      ByteByReference value);

    private static native int NLAttributesSetEthnicityWhiteConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetEthnicityBlackConfidence(HNObject handle,
                                                                      ByteByReference value);

    private static native int NLAttributesSetEthnicityBlackConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetEthnicityAsianConfidence(HNObject handle,
                                                                      ByteByReference value);

    private static native int NLAttributesSetEthnicityAsianConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetEthnicityIndianConfidence(HNObject handle,
                                                                       ByteByReference value);

    private static native int NLAttributesSetEthnicityIndianConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetEthnicityHispanicConfidence(HNObject handle,
                                                                         ByteByReference value);

    private static native int NLAttributesSetEthnicityHispanicConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetFaceMaskConfidence(HNObject handle,
                                                                ByteByReference value);

    private static native int NLAttributesSetFaceMaskConfidence(HNObject handle, byte value);

    private static native int NLAttributesGetBaseFrameIndex(HNObject handle, IntByReference value);

    private static native int NLAttributesSetBaseFrameIndex(HNObject handle, int value);

    /**
     * Object-valued attributes such as the thumbnail and template are returned as handles through
     * HNObjectByReference and set by passing a raw handle.
     */
    private static native int NLAttributesGetThumbnail(HNObject handle, HNObjectByReference value);

    private static native int NLAttributesSetThumbnail(HNObject handle, HNObject value);

    private static native int NLAttributesGetLivenessAction(HNObject handle, IntByReference value);

    private static native int NLAttributesSetLivenessAction(HNObject handle, int value);

    private static native int NLAttributesGetLivenessScore(HNObject handle, ByteByReference value);

    private static native int NLAttributesSetLivenessScore(HNObject handle, byte value);

    /**
     * Only a getter is declared for target pitch, while target yaw has both a getter and a setter.
     */
    private static native int NLAttributesGetLivenessTargetPitch(HNObject handle,
                                                                 FloatByReference value);

    private static native int NLAttributesGetLivenessTargetYaw(HNObject handle,
                                                               FloatByReference value);

    private static native int NLAttributesSetLivenessTargetYaw(HNObject handle, float value);

    private static native int NLAttributesGetTemplate(HNObject handle, HNObjectByReference value);

    private static native int NLAttributesSetTemplate(HNObject handle, HNObject value);

    /**
     * The feature-point list natives from here down are index-based and are called only from
     * FeaturePointCollection.
     */
    private static native int NLAttributesGetFeaturePoint(HNObject handle, int index,
                                                          NLFeaturePointData value);

    private static native int NLAttributesSetFeaturePoint(HNObject handle, int index,
                                                          NLFeaturePointData value);

    /**
     * Appends a point and writes the index it received into the IntByReference.
     */
    private static native int NLAttributesAddFeaturePoint(HNObject handle, NLFeaturePointData value,
                                                          IntByReference index);

    private static native int NLAttributesInsertFeaturePoint(HNObject handle, int index,
                                                             NLFeaturePointData value);

    private static native int NLAttributesRemoveFeaturePointAt(HNObject handle, int index);

    private static native int NLAttributesGetFeaturePointCount(HNObject handle,
                                                               IntByReference value);

    private static native int NLAttributesGetFeaturePointCapacity(HNObject handle,
                                                                  IntByReference value);

    private static native int NLAttributesSetFeaturePointCapacity(HNObject handle, int value);

    /**
     * Returns the whole feature-point list at once as a pointer plus an element count, both
     * written through out-parameters.
     */
    private static native int NLAttributesGetFeaturePoints(HNObject handle, PointerByReference ptr,
                                                           IntByReference count);

    private static native int NLAttributesClearFeaturePoints(HNObject handle);

    private static native int NLAttributesGetIcaoWarnings(HNObject handle, IntByReference value);

    private static native int NLAttributesSetIcaoWarnings(HNObject handle, int value);

    /**
     * Used both by the static initializer's type callback and by nativeTypeOf.
     */
    private static native int NLAttributesTypeOf(HNObjectByReference type);

    // ===========================================================
    // Inner classes
    // ===========================================================

    /**
     * Holds the collection of feature points of the face attributes.
     */
    public static final class FeaturePointCollection extends
          NStructureCollection<NLFeaturePoint, NLFeaturePointData> {

        // ===========================================================
        // Constructors
        // ===========================================================

        FeaturePointCollection(NLAttributes owner) {
            // Passes the Java element type, its JNA structure type and the owning attributes
            // object to the base collection.
            super(NLFeaturePoint.class, NLFeaturePointData.class, owner);
        }

        // ===========================================================
        // Methods
        // ===========================================================

        @Override
        protected NTypes.TargetTransform getObjectToCollection() {
            // This collection provides no object-to-collection transform; any path that asks for
            // one fails with UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

        /**
         * Reads one point by index into the structure supplied by the base collection.
         */
        @Override
        protected int getNative(HNObject handle, int index, NLFeaturePointData value) {
            return NLAttributesGetFeaturePoint(handle, index, value);
        }

        /**
         * Filling a caller-supplied array in one call is not supported here; bulk reads are
         * offered through getAllOutNative instead.
         */
        @Override
        protected int getAllNative(HNObject handle, NStructureArray<NLFeaturePoint, NLFeaturePointData> value,
                                   int total) {
            throw new UnsupportedOperationException();
        }

        /**
         * Overwrites the point at the given index with the contents of the structure.
         */
        @Override
        protected int setNative(HNObject handle, int index, NLFeaturePointData value) {
            return NLAttributesSetFeaturePoint(handle, index, value);
        }

        /**
         * Appending without an index output is not supported; appends go through
         * addWithOutIndexNative.
         */
        @Override
        protected int addNative(HNObject handle, NLFeaturePointData value) {
            throw new UnsupportedOperationException();
        }

        /**
         * Returning true signals that addWithOutIndexNative is available.
         */
        @Override
        protected boolean supportsAddWithOutIndex() {
            return true;
        }

        /**
         * The native append writes the new point's index into the IntByReference for the caller to
         * read.
         */
        @Override
        protected int addWithOutIndexNative(HNObject handle, NLFeaturePointData value,
                                            IntByReference index) {
            return NLAttributesAddFeaturePoint(handle, value, index);
        }

        /**
         * The indexed add is an insert at the given position, not an overwrite.
         */
        @Override
        protected int addNative(HNObject handle, int index, NLFeaturePointData value) {
            return NLAttributesInsertFeaturePoint(handle, index, value);
        }

        /**
         * Removes all points from the native list in a single call.
         */
        @Override
        protected int clearNative(HNObject handle) {
            return NLAttributesClearFeaturePoints(handle);
        }

        /**
         * Reports the native list's current capacity through the out-reference.
         */
        @Override
        protected int getCapacityNative(HNObject handle, IntByReference value) {
            return NLAttributesGetFeaturePointCapacity(handle, value);
        }

        /**
         * Size comes from the native count on each call; the collection keeps no count of its own.
         */
        @Override
        protected int sizeNative(HNObject handle, IntByReference value) {
            return NLAttributesGetFeaturePointCount(handle, value);
        }

        /**
         * Removes the single point at the given index.
         */
        @Override
        protected int removeNative(HNObject handle, int index) {
            return NLAttributesRemoveFeaturePointAt(handle, index);
        }

        /**
         * Removing a range in one call is not supported and throws.
         */
        @Override
        protected int removeRangeNative(HNObject handle, int index, int count) {
            throw new UnsupportedOperationException();
        }

        /**
         * Sets the native list's capacity to the given value.
         */
        @Override
        protected int setCapacityNative(HNObject handle, int value) {
            return NLAttributesSetFeaturePointCapacity(handle, value);
        }

        /**
         * Change notifications cannot be registered for this collection; both callback hooks
         * throw.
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
         * Returning true signals that the out-pointer bulk read in getAllOutNative is available.
         */
        @Override
        protected boolean supportsGetAllOut() {
            return true;
        }

        /**
         * The native call returns a pointer to the stored points and their count through the two
         * out-parameters.
         */
        @Override
        protected int getAllOutNative(HNObject handle, PointerByReference ptr,
                                      IntByReference count) {
            return NLAttributesGetFeaturePoints(handle, ptr, count);
        }

    }
}
