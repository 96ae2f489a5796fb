/*
 * An exception that carries any number of causes instead of one. Every constructor builds a fixed
 * cause list and makes its first element the standard cause, so getCause() still serves code that
 * expects a single cause. Printing writes this exception's own trace, then each cause's full
 * trace, numbered in order.
 */
package com.pelnenor.util.concurrent;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

public class AggregateExecutionException extends ExecutionException {
	private static final long serialVersionUID = 1L;

	/**
	 * Never null after construction; empty when no causes were supplied.
	 */
	private CauseCollection causes;

	public AggregateExecutionException() {
		super();
		causes = new CauseCollection();
		initCause();
	}

	public AggregateExecutionException(Iterable<? extends Throwable> causes) {
		super();
		this.causes = new CauseCollection(causes);
		initCause();
	}

	public AggregateExecutionException(Throwable[] causes) {
		super();
		this.causes = new CauseCollection(causes);
		initCause();
	}

	public AggregateExecutionException(Throwable cause) {
		super();
		this.causes = new CauseCollection(cause);
		initCause();
	}

	public AggregateExecutionException(String message) {
		super(message);
		causes = new CauseCollection();
		initCause();
	}

	public AggregateExecutionException(String message, Iterable<? extends Throwable> causes) {
		super(message);
		this.causes = new CauseCollection(causes);
		initCause();
	}

	public AggregateExecutionException(String message, Throwable[] causes) {
		super(message);
		this.causes = new CauseCollection(causes);
		initCause();
	}

	public AggregateExecutionException(String message, Throwable cause) {
		super(message);
		this.causes = new CauseCollection(cause);
		initCause();
	}

	/**
	 * Throwable.initCause can only succeed once, so every constructor calls super without a cause
	 * first. An empty list leaves getCause() returning null, and causes [A, B] make getCause()
	 * return A.
	 */
	private void initCause() {
		if (causes.size() != 0) {
			Throwable cause = causes.get(0);
			initCause(cause);
		}
	}

	public List<Throwable> getCauses() {
		return causes;
	}

	@Override
	public void printStackTrace(PrintStream s) {
		s.println(this);
		StackTraceElement[] trace = getStackTrace();
		for (int i = 0; i < trace.length; i++)
			s.println("\tat " + trace[i]);

		for (int i = 0; i < causes.size(); i++) {
			// With two causes this prints "Caused by[1 of 2]: " followed by A's trace, then
			// "Caused by[2 of 2]: " and B's; each cause prints its own nested causes itself.
			s.printf("Caused by[%d of %d]: ", i + 1, causes.size());
			Throwable ex = causes.get(i);
			ex.printStackTrace(s);
		}
	}

	@Override
	public void printStackTrace(PrintWriter s) {
		s.println(this);
		StackTraceElement[] trace = getStackTrace();
		for (int i = 0; i < trace.length; i++)
			s.println("\tat " + trace[i]);

		for (int i = 0; i < causes.size(); i++) {
			s.printf("Caused by[%d of %d]: ", i + 1, causes.size());
			Throwable ex = causes.get(i);
			ex.printStackTrace(s);
		}
	}

	/**
	 * Only get and size are overridden, so AbstractList rejects add, set and remove with
	 * UnsupportedOperationException, and the causes stay fixed once built.
	 */
	private static final class CauseCollection extends AbstractList<Throwable> implements Serializable {
		private ArrayList<Throwable> elements = new ArrayList<Throwable>();

		public CauseCollection() {
			super();
		}

		public CauseCollection(Iterable<? extends Throwable> elements) {
			this();
			Objects.requireNonNull(elements, "elements");
			for (Throwable elem : elements) {
				// A null element aborts construction with a NullPointerException, so get never
				// returns null.
				Objects.requireNonNull(elem, "One of the elements is null");
				this.elements.add(elem);
			}
		}

		public CauseCollection(Throwable[] elements) {
			this();
			Objects.requireNonNull(elements, "elements");
			for (Throwable elem : elements) {
				Objects.requireNonNull(elem, "One of the elements is null");
				this.elements.add(elem);
			}
		}

		public CauseCollection(Throwable element) {
			this();
			Objects.requireNonNull(element, "element");
			this.elements.add(element);
		}

		@Override
		public Throwable get(int index) {
			return elements.get(index);
		}

		@Override
		public int size() {
			return elements.size();
		}
	}
}
