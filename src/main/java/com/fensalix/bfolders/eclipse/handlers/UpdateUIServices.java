package com.fensalix.bfolders.eclipse.handlers;

import java.security.cert.Certificate;

import org.eclipse.equinox.p2.core.UIServices;

import unnamed.AppWindow;
import unnamed.Messages;

public class UpdateUIServices extends UIServices {

	/**
	 * Returning null supplies no username or password for repository logins.
	 */
	public AuthenticationInfo getUsernamePassword(String location) {
		return null;
	}

	public AuthenticationInfo getUsernamePassword(String location, AuthenticationInfo previousInfo) {
		return null;
	}

	/**
	 * This is a hook that will be invoked if a certificate is invalid. The user is warned and
	 * the untrusted content is rejected.
	 */
	public TrustInfo getTrustInfo(Certificate[][] untrustedChains, String[] untrustedArtifacts) {

		// The warning is posted asynchronously, so this method returns its decision without
		// waiting for the dialog.
		AppWindow.getInstance().asyncExec(new Runnable() {
			public void run() {
				AppWindow.getInstance().showError(Messages.getString("cmd.updateApplication.error.tampering.title"),
						Messages.getString("cmd.updateApplication.error.tampering.text"));
			}
		});

		// Accepts no certificate chain, does not allow unsigned content and saves nothing.
		return new TrustInfo(null, false, false);

	}
}
