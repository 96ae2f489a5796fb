/*
 * Lists the ten fingers plus Unknown, each tying a numeric code to a name string resource and a
 * hand drawable. Each constant also caches one Bitmap. Because each enum constant exists once per
 * process, every caller shares that cache. Bitmap returns the cached image after the first decode,
 * while createBitmap replaces it with a fresh, optionally overlaid image.
 */
package com.melrazo.group.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.melrazo.group.R;

public
enum FingerPosition {
    Unknown         (0,  R.string.finger_unknown,       R.drawable.hand_l),
    RightThumb      (1,  R.string.finger_right_thumb,   R.drawable.hand_r_5),
    RightIndex      (2,  R.string.finger_right_index,   R.drawable.hand_r_4),
    RightMiddle     (3,  R.string.finger_right_middle,  R.drawable.hand_r_3),
    RightRing       (4,  R.string.finger_right_ring,    R.drawable.hand_r_2),
    RightLittle     (5,  R.string.finger_right_little,  R.drawable.hand_r_1),
    LeftThumb       (6,  R.string.finger_left_thumb,    R.drawable.hand_l_5),
    LeftIndex       (7,  R.string.finger_left_index,    R.drawable.hand_l_4),
    LeftMiddle      (8,  R.string.finger_left_middle,   R.drawable.hand_l_3),
    LeftRing        (9,  R.string.finger_left_ring,     R.drawable.hand_l_2),
    LeftLittle      (10, R.string.finger_left_little,   R.drawable.hand_l_1);

    /**
     * A per-constant cache, null until Bitmap or createBitmap fills it.
     */
    private Bitmap bitmap = null;
    private final int fingerCode ;
    private final int fingerName ;
    private final int fingerRes ;

    private FingerPosition(int id , int resId, int res)
    {
        fingerCode = id;
        fingerName = resId ;
        fingerRes = res;
        bitmap = null;
    }

    public int value() {
        return fingerCode;
    }
    public String string(Context c) { return c.getString( fingerName ); }
    /**
     * Decodes fingerRes with default options on the first call and returns the cached object
     * afterwards, even when a later call passes a different Context.
     */
    public Bitmap Bitmap(Context c) {
        if ( bitmap == null )
            bitmap = BitmapFactory.decodeResource(c.getResources(), fingerRes);

        return bitmap;
    }

    /**
     * An overlayRes of -1 caches the plain decode. Otherwise the base is copied into a mutable
     * ARGB_8888 bitmap, the overlay is drawn stretched over its full bounds, and both source
     * bitmaps are recycled. Setting inScaled to false keeps the base at the resource's pixel size.
     */
    public void createBitmap(Context c, int overlayRes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferQualityOverSpeed = true ;
        options.inJustDecodeBounds  = false ;
        options.inDither            = false ;
        options.inSampleSize        = 1 ;
        options.inScaled            = false ;
        options.inPreferredConfig   = Bitmap.Config.ARGB_8888 ;

        Bitmap bmp = BitmapFactory.decodeResource(c.getResources(), fingerRes, options);
        if ( overlayRes == - 1 ) {
            bitmap = bmp ;
            return;
        }
        Bitmap tag = BitmapFactory.decodeResource(c.getResources(), overlayRes);
        bitmap = bmp.copy( Bitmap.Config.ARGB_8888, true ) ;
        Canvas canvas = new Canvas( bitmap );
        Rect to = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(tag, null, to, null);
        bmp.recycle();
        tag.recycle();
    }

    public int strId() {
        return fingerName ;
    }

    /**
     * Overloads the enum's name-based valueOf. A code that matches no constant, such as 11 or -1,
     * yields Unknown, while 7 yields LeftIndex.
     */
    public static FingerPosition valueOf(int code) {
        for (FingerPosition val: FingerPosition.values()) {
            if ( val.fingerCode == code )
                return val ;
        }
        return Unknown ;
    }

    /**
     * Repeats the drawable passed to each constant's constructor; only a constant without a case
     * here reaches the final return.
     */
    public int imgId () {
        switch ( this ) {
            case    Unknown:    return R.drawable.hand_l ;
            case    RightThumb: return R.drawable.hand_r_5;
            case    RightIndex: return R.drawable.hand_r_4;
            case    RightMiddle:    return R.drawable.hand_r_3;
            case    RightRing:  return R.drawable.hand_r_2;
            case    RightLittle:    return R.drawable.hand_r_1;
            case    LeftThumb:  return R.drawable.hand_l_5;
            case    LeftIndex:  return R.drawable.hand_l_4;
            case    LeftMiddle: return R.drawable.hand_l_3;
            case    LeftRing:   return R.drawable.hand_l_2;
            case    LeftLittle: return R.drawable.hand_l_1;
        }
        return R.drawable.hand_r;
    }
}
