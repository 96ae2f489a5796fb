package com.pelnenor.cluster;

/**
 * The class that represents progress status for a task.
 *
 */
@Deprecated
public final class TaskProgress {
    
	/**
	 * Both fields start at 0, and the setters store any int without checks.
	 */
	private int progress;
	private int resultCount;
	
	/**
	 * Task progress.
	 * @param progress New value
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	/**
	 * Task progress.
	 * @return Current value
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * The number of results for the task.
	 * @param resultCount New value
	 */
	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}
	
	/**
	 * The number of results for the task.
	 * @return Current value
	 */
	public int getResultCount() {
		return resultCount;
	}
}
