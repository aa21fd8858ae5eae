/*
 * Logs an error and its cause at SEVERE through java.util.logging under one fixed logger name.
 */
package com.fensalix.db;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
	public static void error(String message, Throwable e) {
		Logger.getLogger("com.fensalix").log(Level.SEVERE, message, e);
	}
}
