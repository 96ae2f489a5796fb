package com.pelnenor.cluster;

/**
 * The mode of a task.
 *
 */
@Deprecated
public enum TaskMode {
    
	NORMAL,
	
	FIRST,
	
	DETAILS;
	
	/**
	 * Codes follow declaration order: NORMAL 0, FIRST 1, DETAILS 2.
	 */
	public int eval() {
		switch (this) {
		case FIRST:
			return 1;
		case DETAILS:
			return 2;
		default:
			return 0;
		}
	}
}
