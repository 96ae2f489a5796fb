/*
 * Base class for fingerprint reader drivers, plus a 24-bit BMP encoder. Subclasses supply the
 * device side: name, permission handling, capacity and doTask, which starts a ReaderOperation
 * whose outcome is reported through the IFingerEvent held in eventListener. The BMP path runs
 * saveBitmap, then save, which calls convertImage, the two header writers and writeBitmap in that
 * order. convertImage sets rawBitmap and the size fields that those writers read. Those fields are
 * shared per instance, so two saves on one reader must not overlap.
 */
package com.melrazo.group.driver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public abstract class FingerReader {

    /**
     * Listener that subclasses report task outcomes to; the constructor sets it and
     * setEventListner replaces it.
     */
    protected IFingerEvent eventListener;

    abstract public String getName();

    abstract public void initReader();

    abstract public void cancel();

    abstract public void askPermission();

    abstract public void resetPermission();

    abstract public boolean isPermitted();

    abstract public boolean isBusy();

    /**
     * Starts one operation, with par and obj carrying its argument, such as a slot number or
     * template bytes. SyncStoreTask ignores the returned value and relies on isBusy and the
     * listener for the outcome.
     */
    abstract public ReaderReturn doTask(ReaderOperation oper, int par, Object obj);

    /**
     * Number of template slots; SyncStoreTask sizes its slot table with this value and keeps slot
     * 0 reserved.
     */
    abstract public int getCapacity();

    FingerReader(Context context, IFingerEvent listener) {
        eventListener = listener;
    }

    public void setEventListner(IFingerEvent listener) {
        eventListener = listener;
    }


    /**
     * Protected so subclasses can set them; in this class makeBitmap only checks mRaw for null.
     */
    protected byte[] mRaw;
    protected int mWidth;
    protected int mHeight;


    Bitmap makeBitmap() {
        if (mRaw == null) {
            return null;
        } else
            return null;
    }

    /**
     * Mirrors the image vertically with a scale of (1, -1). The result is a new bitmap marked with
     * no density, so drawing it does not rescale it for the screen density.
     */
    public static Bitmap flip(Bitmap src) {
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.preScale(1, -1);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
        dst.setDensity(Bitmap.DENSITY_NONE);
        return dst;
    }

    /**
     * Writes the BMP to a file path; any exception, such as a path that cannot be opened, is
     * printed and not rethrown.
     */
    public void saveBitmap(String saveName, Bitmap bitmap, int width, int height) {
        try {
            FileOutputStream fos = new FileOutputStream(saveName);
            save(fos, bitmap, width, height);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * save handles its own exceptions, so this catch sees only failures from the stream itself. A
     * failed conversion therefore yields a short or empty array rather than null.
     */
    public byte[] saveBitmap(Bitmap bitmap, int width, int height) {
        ByteArrayOutputStream baos;
        try {
            baos = new ByteArrayOutputStream();
            save(baos, bitmap, width, height);
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return baos.toByteArray();
    }

    /**
     * The order matters because convertImage computes the sizes the headers record and fills
     * rawBitmap for writeBitmap. An exception from convertImage skips every later step, while each
     * writer catches its own exceptions and lets the sequence continue.
     */
    private void save(OutputStream oos, Bitmap bitmap, int width, int height) {

        try {
            convertImage(bitmap, width, height);
            writeBitmapFileHeader(oos);
            writeBitmapInfoHeader(oos);

            writeBitmap(oos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static final int BITMAPFILEHEADER_SIZE = 14;
    private byte[] bitmapFileHeader = new byte[BITMAPFILEHEADER_SIZE];
    private byte[] bfType = {66, 77};                    // BM					WORD
    private int bfSize = 0;                                // DWORD
    private int bfReserved1 = 0;                        // WORD
    private int bfReserved2 = 0;                        // WORD
    private int bfOffBits = 54;                            // DWORD, -- sizeof(BITMAPFILEHEADER) + sizeof(BITMAPINFOHEADER)

    private static final int BITMAPINFOHEADER_SIZE = 40;
    private byte[] bitmapInfoHeader = new byte[BITMAPINFOHEADER_SIZE];
    private int biSize = 40;                            // BITMAPINFOHEADER	DWORD
    private int biWidth = 0;                            // DWORD
    private int biHeight = 0;                            // DWORD
    private int biPlanes = 1;                            // WORD
    private int biBitCount = 24;                        // WORD

    private int biCompression = 0;                        // DWORD
    /**
     * Overwritten by convertImage before each header is written.
     */
    private int biSizeImage = 0x30000;                    // DWORD

    private int biXPelsPerMeter = 0;                    // DWORD
    private int biYPelsPerMeter = 0;                    // DWORD

    private int biClrUsed = 0;                            // DWORD
    private int biClrImportant = 0;                        // DWORD
    /**
     * ARGB pixels in row-major order, top row first, as copied by convertImage.
     */
    private int[] rawBitmap;


    /**
     * Example: a 100x50 image gives picSize 5000, biSizeImage 15000 (3 bytes per pixel, rows padded
     * to 4 bytes) and bfSize 14 + 40 + 15000 = 15054. Always returns true.
     */
    private boolean convertImage(Bitmap bitmap, int width, int height) {

        int picSize = width * height;
        rawBitmap = new int[picSize];
        // The stride equals width, so row r starts at index r * width. Width and height must fit
        // inside the bitmap or getPixels throws, and save catches that exception.
        bitmap.getPixels(rawBitmap, 0, width, 0, 0, width, height);

        // Example: width 3 gives 9 bytes per row, 9 % 4 = 1, so 3 pad bytes bring each row to 12.
        // writeBitmap computes the same padding on its own, and the two must agree for biSizeImage
        // to match the bytes written.
        int rowPad = (4 - (width * 3) % 4) % 4;
        biSizeImage = (width * 3 + rowPad) * height;
        bfSize = BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE + biSizeImage;
        biWidth = width;
        biHeight = height;

        return true;
    }


    private void writeBitmap(OutputStream oos) {

        try {
            int iter = 1;
            int value;
            int curPoint;
            byte[] temp = new byte[3];
            int heightPoint = biWidth * biHeight;
            heightPoint -= 1;
            // rows are padded to a multiple of 4 bytes
            int gotoNext = 4 - (biWidth * 3) % 4;
            if (gotoNext == 4) {
                gotoNext = 0;
            }
            // Starts at the first pixel of the bottom row. For a 3x2 image heightPoint is 5, so
            // curBit starts at 3 and rowStart at 2. After pixel 5, curBit becomes 2 - 3 + 1 = 0,
            // the first pixel of the top row. The value computed after the last row is negative
            // but is never read, because the loop has ended.
            int curBit = heightPoint - biWidth + 1;
            int rowStart = curBit - 1;
            // rows are written bottom-up
            for (int i = 0; i <= heightPoint; i++) {
                curPoint = rawBitmap[curBit];

                // The low byte of an ARGB int is blue, so bytes go out as blue, green, red, the
                // order 24-bit BMP uses; alpha is dropped.
                temp[0] = (byte) (curPoint & 0xff);
                temp[1] = (byte) ((curPoint >> 8) & 0xff);
                temp[2] = (byte) ((curPoint >> 16) & 0xff);
                oos.write(temp);
                // At the end of a row this writes the padding and moves back to the row above.
                // rowStart - width lands one before that row's start, and the curBit++ below
                // corrects it.
                if (iter == this.biWidth) {

                    for (int j = 1; j <= gotoNext; j++) {
                        value = 0;
                        oos.write(value);
                    }
                    curBit = rowStart - this.biWidth;
                    rowStart = curBit;
                    iter = 1;
                } else {
                    iter++;
                }
                curBit++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes four bytes per pixel (blue, green, red, alpha) with no row padding, walking rows
     * bottom-up. paddingAdded and gotoNext are both 0, so the size adjustments at the end leave
     * bfSize and biSizeImage unchanged.
     */
    private void writeBitmap2(OutputStream oos) {

        try {
            int iter = 1;
            int value;
            int curPoint;
            byte[] temp = new byte[4];
            int heightPoint = biWidth * biHeight;
            heightPoint -= 1;
            int gotoNext = 0;
            int paddingAdded = 0;
            int curBit = heightPoint - biWidth;
            int rowStart = curBit;
            for (int i = 0; i < heightPoint; i++) {
                curPoint = rawBitmap[curBit];

                temp[0] = (byte) (curPoint & 0xff);
                temp[1] = (byte) ((curPoint >> 8) & 0xff);
                temp[2] = (byte) ((curPoint >> 16) & 0xff);
                temp[3] = (byte) ((curPoint >> 24) & 0xff);
                oos.write(temp);
                if (iter == this.biWidth) {
                    curBit = rowStart - this.biWidth;
                    rowStart = curBit;
                    iter = 1;
                } else {
                    iter++;
                }
                curBit++;
            }
            this.bfSize += paddingAdded - gotoNext;
            this.biSizeImage += paddingAdded - gotoNext;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the 14-byte file header: the 2 type bytes, then the file size, two reserved words and
     * the pixel offset, 2+4+2+2+4 bytes.
     */
    private void writeBitmapFileHeader(OutputStream oos) {

        try {
            oos.write(bfType);
            oos.write(intToDWord(bfSize));
            oos.write(intToWord(bfReserved1));
            oos.write(intToWord(bfReserved2));
            oos.write(intToDWord(bfOffBits));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the 40-byte info header as nine DWORDs and two WORDs in BITMAPINFOHEADER order. A
     * positive biHeight marks bottom-up rows, which matches the order writeBitmap uses.
     */
    private void writeBitmapInfoHeader(OutputStream oos) {

        try {
            oos.write(intToDWord(biSize));
            oos.write(intToDWord(biWidth));
            oos.write(intToDWord(biHeight));
            oos.write(intToWord(biPlanes));
            oos.write(intToWord(biBitCount));
            oos.write(intToDWord(biCompression));
            oos.write(intToDWord(biSizeImage));
            oos.write(intToDWord(biXPelsPerMeter));
            oos.write(intToDWord(biYPelsPerMeter));
            oos.write(intToDWord(biClrUsed));
            oos.write(intToDWord(biClrImportant));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Little-endian, low byte first: 15054 (0x3ACE) becomes 0xCE, 0x3A, 0x00, 0x00.
     */
    private byte[] intToDWord(int paramInt) {
        return new byte[]{
                (byte) (paramInt & 0xff),
                (byte) (paramInt >> 8 & 0xff),
                (byte) (paramInt >> 16 & 0xff),
                (byte) (paramInt >> 24 & 0xff)
        };
    }

    /**
     * Keeps only the low 16 bits, low byte first: 24 becomes 0x18, 0x00.
     */
    private byte[] intToWord(int paramInt) {
        return new byte[]{
                (byte) (paramInt & 0xff),
                (byte) (paramInt >> 8 & 0xff)
        };
    }

    public byte[] getBitmapFile() {
        return null;
    }


}
