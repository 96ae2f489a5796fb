/*
 * Carries the result of a camera still capture to listeners: the source given to EventObject, plus
 * the captured stream, an id of any type and a property bag. All three are set once in the
 * constructor and have no setters.
 */
package com.pelnenor.devices.event;

import com.pelnenor.io.NStream;
import com.pelnenor.util.NPropertyBag;

import java.util.EventObject;

public final class NCameraStillCapturedEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private NStream stream;
	private Object id;
	private NPropertyBag properties;
	
	public NCameraStillCapturedEvent(Object source, NStream stream, Object id, NPropertyBag properties) {
		super(source);
		this.stream = stream;
		this.id = id;
		this.properties = properties;
	}
	
	public NStream getStream() {
		return stream;
	}
	
	public Object getId() {
		return id;
	}
	
	public NPropertyBag getProperties() {
		return properties;
	}
}
