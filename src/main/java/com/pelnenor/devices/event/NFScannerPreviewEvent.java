/*
 * Event object for a scanner preview that holds one image, a status and a list of NFAttributes.
 * The array constructor wraps its input and hands off to the list constructor, which stores all
 * fields. Image and list are set only at construction, but status also has a setter, so a listener
 * can replace it after the event is built.
 */
package com.pelnenor.devices.event;

import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.images.NImage;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

public final class NFScannerPreviewEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	
	private NImage image;
	private NBiometricStatus status;
	private List<NFAttributes> objects;
	
	/**
	 * Wraps the array in an unmodifiable view backed by it, so writes to the array's elements
	 * still show through getObjects.
	 */
	public NFScannerPreviewEvent(Object source, NImage image, NBiometricStatus status, NFAttributes[] array) {
		this(source, image, status, Collections.unmodifiableList(Arrays.asList(array)));
	}
	
	public NFScannerPreviewEvent(Object source, NImage image, NBiometricStatus status, List<NFAttributes> list) {
		super(source);
		this.image = image;
		this.status = status;
		this.objects = list;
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
	
	public List<NFAttributes> getObjects() {
		return objects;
	}
}
