/*
 * Eclipse plug-in activator that keeps the started instance for getDefault, which returns null
 * until start has run.
 */
package com.fensalix.bfolders.eclipse;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {
	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public static Activator getDefault() {
		return plugin;
	}
}
