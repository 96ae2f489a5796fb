/*
 * An immutable event that describes a change to a collection: the action, plus the new and old
 * items with their indexes. The constructor requires an action and rejects indexes below -1. The
 * item lists are stored as given, with no copy and no null check.
 */
package com.pelnenor.util.event;

import com.pelnenor.util.NCollectionChangedAction;

import java.util.EventObject;
import java.util.List;
import java.util.Objects;

public class NCollectionChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private NCollectionChangedAction action;

	private int newIndex;

	private List<?> newItems;

	private int oldIndex;

	private List<?> oldItems;

	public NCollectionChangeEvent(Object source, NCollectionChangedAction action, int newIndex, List<?> newItems,
			int oldIndex, List<?> oldItems) {
		super(source);
		Objects.requireNonNull(action, "action");
		// -1 is the lowest accepted index; for example, -1 passes while -2 throws
		// IllegalArgumentException.
		if (newIndex < -1)
			throw new IllegalArgumentException("newIndex is less than -1");
		if (oldIndex < -1)
			throw new IllegalArgumentException("oldIndex is less than -1");
		this.action = action;
		this.newIndex = newIndex;
		this.newItems = newItems;
		this.oldIndex = oldIndex;
		this.oldItems = oldItems;
	}

	public NCollectionChangedAction getAction() {
		return action;
	}

	public int getNewIndex() {
		return newIndex;
	}

	public List<?> getNewItems() {
		return newItems;
	}

	public int getOldIndex() {
		return oldIndex;
	}

	public List<?> getOldItems() {
		return oldItems;
	}
}
