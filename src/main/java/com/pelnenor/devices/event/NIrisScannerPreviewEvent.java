/*
 * Event object for an iris scanner preview that holds one image, a status and a list of
 * NEAttributes. Image and list are fixed at construction, while status can be replaced through
 * setStatus after the event is built. The array constructor only adapts its input and delegates to
 * the list constructor.
 */
package com.pelnenor.devices.event;

import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NEAttributes;
import com.pelnenor.images.NImage;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

public final class NIrisScannerPreviewEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	
	private NImage image;
	private NBiometricStatus status;
	private List<NEAttributes> objects;
	
	/**
	 * Stores the list exactly as given, with no copy or wrapping, so a caller's later changes to
	 * it are visible through getObjects.
	 */
	public NIrisScannerPreviewEvent(Object source, NImage image, NBiometricStatus status, List<NEAttributes> objects) {
		super(source);
		this.image = image;
		this.status = status;
		this.objects = objects;
	}
	
	public NIrisScannerPreviewEvent(Object source, NImage image, NBiometricStatus status, NEAttributes[] array) {
		// Wraps the array in an unmodifiable view that is backed by it, so the list cannot be
		// resized or set through, but changes to the array still show.
		this(source, image, status, Collections.unmodifiableList(Arrays.asList(array)));
	}
	
	public NImage getImage() {
		return image;
	}
	
	public NBiometricStatus getStatus() {
		return status;
	}
	
	public void setStatus(NBiometricStatus status) {
		this.status = status;
	}
	
	public List<NEAttributes> getObjects() {
		return objects;
	}
}
