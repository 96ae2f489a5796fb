package com.pelnenor.lang;

/**
 * Base for disposable objects that are not native handles. dispose(true) runs once, from dispose or
 * close; the finalizer runs dispose(false) when dispose was never called.
 */
public abstract class NAbstractDisposable implements NDisposable {

	private boolean disposed;

	protected NAbstractDisposable() {
	}

	protected abstract void dispose(boolean disposing);

	protected final void check() {
		if (disposed) {
			throw new IllegalStateException("Object is disposed");
		}
	}

	public final boolean isDisposed() {
		return disposed;
	}

	@Override
	public final void dispose() {
		if (!disposed) {
			try {
				dispose(true);
			} finally {
				disposed = true;
			}
		}
	}

	@Override
	public final void close() {
		dispose();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (!disposed) {
				disposed = true;
				dispose(false);
			}
		} finally {
			super.finalize();
		}
	}

}
