package com.pelnenor.jna;

/**
 * A native structure of fixed size, converted to and from a Java value of type T by the subclass.
 * Content that the structure refers to (strings, objects) is released by doDisposeContent, once,
 * before new content is set and when the structure is disposed, unless needsDisposeContent was
 * cleared because the content belongs elsewhere.
 */
public abstract class NStructure<T> extends NMemory {

	public boolean needsDisposeContent = true;

	protected NStructure(long size) {
		super(size);
		if (size != 0) {
			clear();
		}
	}

	protected abstract T doGetObject();

	protected abstract void doSetObject(T value);

	protected void doDisposeContent() {
	}

	public final T getObject() {
		check();
		return doGetObject();
	}

	public final void setObject(T value) {
		check();
		disposeContent();
		doSetObject(value);
		needsDisposeContent = true;
	}

	public final void disposeContent() {
		if (needsDisposeContent) {
			needsDisposeContent = false;
			doDisposeContent();
		}
	}

	@Override
	protected void dispose(boolean disposing) {
		try {
			if (disposing) {
				disposeContent();
			}
		} finally {
			super.dispose(disposing);
		}
	}

}
