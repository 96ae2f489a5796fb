/*
 * Callback that receives text progress updates and an integer result.
 */
package com.melrazo.group.data;

public interface ISyncEvent {
	public void progressUpdate(String what);
	public void taskDone(int result);
}
