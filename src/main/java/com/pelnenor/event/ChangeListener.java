package com.pelnenor.event;

import java.util.EventListener;

/**
 * Is told that the state of its source changed.
 */
public interface ChangeListener extends EventListener {

	void stateChanged(ChangeEvent e);

}
