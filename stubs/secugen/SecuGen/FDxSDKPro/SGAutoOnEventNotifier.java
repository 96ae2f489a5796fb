/*
 * Stand-in for the fingerprint reader's own SDK (SecuGen FDxSDK Pro for Android), which drives a
 * USB device and so cannot run here. See JSGFPLib for how the stand-in works.
 */
package SecuGen.FDxSDKPro;

/**
 * Watches the reader for a finger being placed. The stand-in has no sensor to watch: start does
 * nothing, and captures go through JSGFPLib.GetImage only.
 */
public class SGAutoOnEventNotifier {

	public void start() {
	}
}
