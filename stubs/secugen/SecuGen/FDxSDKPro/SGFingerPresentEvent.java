/*
 * Stand-in for the fingerprint reader's own SDK (SecuGen FDxSDK Pro for Android), which drives a
 * USB device and so cannot run here. See JSGFPLib for how the stand-in works.
 */
package SecuGen.FDxSDKPro;

/**
 * Told when a finger is placed on the reader.
 */
public interface SGFingerPresentEvent {
	void SGFingerPresentCallback();
}
