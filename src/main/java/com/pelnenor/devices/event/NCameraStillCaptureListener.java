package com.pelnenor.devices.event;

import java.util.EventListener;

/**
 * Receives the stills a camera captures.
 */
public interface NCameraStillCaptureListener extends EventListener {

	void stillCaptured(NCameraStillCapturedEvent event);
}
