/*
 * Stand-in for the fingerprint reader's own SDK (SecuGen FDxSDK Pro for Android), which drives a
 * USB device and so cannot run here. See JSGFPLib for how the stand-in works.
 */
package SecuGen.FDxSDKPro;

/**
 * What JSGFPLib.GetDeviceInfo reports about the open reader: its image size in pixels, its
 * resolution and its serial number.
 */
public class SGDeviceInfoParam {
	public int imageWidth;
	public int imageHeight;
	public int imageDPI;

	byte[] serial = new byte[0];

	public byte[] deviceSN() {
		return serial;
	}
}
