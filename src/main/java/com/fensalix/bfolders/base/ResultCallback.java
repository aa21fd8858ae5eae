/*
 * Gets a question dialog's answer; AppWindow.showQuestion passes it as a Boolean.
 */
package com.fensalix.bfolders.base;

public interface ResultCallback {
	void onResult(Object result);
}
