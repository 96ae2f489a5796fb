/*
 * Stand-in for the fingerprint reader's own SDK (SecuGen FDxSDK Pro for Android), which drives a
 * USB device and so cannot run here. It holds only what the app's FdxFinger uses.
 *
 * The reader: Init looks for a USB device with vendor 0x1162 and product 0x2200 among the devices
 * that the given UsbManager lists (under Robolectric, add one through ShadowUsbManager). Without
 * one, Init still answers 0 and GetUsbDevice answers null ("sensor not found").
 *
 * The fingers: GetImage takes the images from the Java system property "secugen.image", a list of
 * image files separated by commas (-Dsecugen.image=/path/a.png or System.setProperty). Each
 * GetImage call takes the next entry of the list and the last entry stays once the list is used
 * up; a new value of the property starts again at its first entry. An empty entry, or no property
 * at all, is a capture with no finger on the sensor: the time-out, 54. A file is a binary PGM (P5)
 * or any image that BitmapFactory reads (PNG, JPEG); it is turned to 8-bit gray and scaled to the
 * device's 260 x 300 pixels (500 dpi), one byte per pixel, row by row.
 *
 * Results are 0 for success and 54 for the capture time-out; any other nonzero value is a plain
 * failure (2: no device, 3: a buffer too small, 4: an unreadable file).
 */
package SecuGen.FDxSDKPro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JSGFPLib {
	private static final int VENDOR_ID = 0x1162;
	private static final int PRODUCT_ID = 0x2200;

	private static final int IMAGE_WIDTH = 260;
	private static final int IMAGE_HEIGHT = 300;
	private static final int IMAGE_DPI = 500;
	private static final int MAX_TEMPLATE_SIZE = 400;
	private static final String SERIAL = "STANDIN0001";

	private static final String IMAGE_PROPERTY = "secugen.image";

	private static final long ERROR_NONE = 0;
	private static final long ERROR_NO_DEVICE = 2;
	private static final long ERROR_BUFFER = 3;
	private static final long ERROR_FILE = 4;
	private static final long ERROR_TIME_OUT = 54;

	// the property value being read and the next entry to take, shared by every instance
	private static String images;
	private static int nextImage;

	private final UsbManager usbManager;
	private UsbDevice device;

	public JSGFPLib(UsbManager usbManager) {
		this.usbManager = usbManager;
	}

	/**
	 * Looks for the reader among the attached devices; the device type is ignored.
	 */
	public long Init(long devName) {
		device = null;
		for (UsbDevice d : usbManager.getDeviceList().values()) {
			if (d.getVendorId() == VENDOR_ID && d.getProductId() == PRODUCT_ID) {
				device = d;
				break;
			}
		}
		return ERROR_NONE;
	}

	public UsbDevice GetUsbDevice() {
		return device;
	}

	public UsbManager GetUsbManager() {
		return usbManager;
	}

	public long OpenDevice(long devId) {
		return device == null ? ERROR_NO_DEVICE : ERROR_NONE;
	}

	public long GetDeviceInfo(SGDeviceInfoParam info) {
		if (device == null) return ERROR_NO_DEVICE;
		info.imageWidth = IMAGE_WIDTH;
		info.imageHeight = IMAGE_HEIGHT;
		info.imageDPI = IMAGE_DPI;
		info.serial = SERIAL.getBytes(StandardCharsets.US_ASCII);
		return ERROR_NONE;
	}

	public long SetTemplateFormat(short format) {
		return ERROR_NONE;
	}

	public long GetMaxTemplateSize(int[] size) {
		size[0] = MAX_TEMPLATE_SIZE;
		return ERROR_NONE;
	}

	public long WriteData(byte type, byte value) {
		return ERROR_NONE;
	}

	/**
	 * Fills buffer with the next image of the "secugen.image" list, IMAGE_WIDTH x IMAGE_HEIGHT
	 * gray bytes; 54 when that entry is empty or the property is not set.
	 */
	public long GetImage(byte[] buffer) {
		if (device == null) return ERROR_NO_DEVICE;

		String path = nextImagePath();
		if (path.isEmpty()) return ERROR_TIME_OUT;
		if (buffer.length < IMAGE_WIDTH * IMAGE_HEIGHT) return ERROR_BUFFER;

		try {
			readGray(new File(path), buffer);
		} catch (IOException e) {
			return ERROR_FILE;
		}
		return ERROR_NONE;
	}

	/**
	 * The stand-in does not rate images: every one is reported as of fair quality, 3 on the
	 * scale from 1 (best) to 5 (poorest).
	 */
	public long ComputeNFIQ(byte[] image, int width, int height) {
		return 3;
	}

	private static synchronized String nextImagePath() {
		String value = System.getProperty(IMAGE_PROPERTY, "");
		if (!value.equals(images)) {
			images = value;
			nextImage = 0;
		}
		String[] entries = value.split(",", -1);
		String path = entries[Math.min(nextImage, entries.length - 1)].trim();
		nextImage++;
		return path;
	}

	/**
	 * Reads the file as gray levels, scaled to the device's size by taking the nearest pixel.
	 */
	private static void readGray(File file, byte[] buffer) throws IOException {
		byte[] data;
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) > 0) out.write(chunk, 0, n);
			data = out.toByteArray();
		}

		int width, height;
		byte[] gray;
		if (data.length > 2 && data[0] == 'P' && data[1] == '5') {
			int[] pos = {2};
			width = pgmNumber(data, pos);
			height = pgmNumber(data, pos);
			int maxVal = pgmNumber(data, pos);
			pos[0]++; // the single white space after the header
			if (maxVal > 255 || data.length - pos[0] < width * height) throw new IOException("bad PGM");
			gray = new byte[width * height];
			System.arraycopy(data, pos[0], gray, 0, gray.length);
		} else {
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bmp == null) throw new IOException("not an image: " + file);
			width = bmp.getWidth();
			height = bmp.getHeight();
			int[] pixels = new int[width * height];
			bmp.getPixels(pixels, 0, width, 0, 0, width, height);
			gray = new byte[width * height];
			for (int i = 0; i < pixels.length; i++) {
				int p = pixels[i];
				gray[i] = (byte) ((((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000);
			}
		}

		for (int y = 0; y < IMAGE_HEIGHT; y++) {
			int sy = y * height / IMAGE_HEIGHT;
			for (int x = 0; x < IMAGE_WIDTH; x++) {
				buffer[y * IMAGE_WIDTH + x] = gray[sy * width + x * width / IMAGE_WIDTH];
			}
		}
	}

	// the next decimal number of a PGM header, skipping white space and # comments
	private static int pgmNumber(byte[] data, int[] pos) throws IOException {
		int i = pos[0];
		while (i < data.length) {
			if (data[i] == '#') {
				while (i < data.length && data[i] != '\n') i++;
			} else if (Character.isWhitespace(data[i])) {
				i++;
			} else {
				break;
			}
		}
		int value = 0;
		int start = i;
		while (i < data.length && data[i] >= '0' && data[i] <= '9') {
			value = value * 10 + (data[i] - '0');
			i++;
		}
		if (i == start) throw new IOException("bad PGM header");
		pos[0] = i;
		return value;
	}
}
