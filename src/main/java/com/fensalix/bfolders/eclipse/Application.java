/*
 * Eclipse entry point. start creates and starts the profile on the data directory, then runs the
 * workbench until it closes. The same object advises the workbench and lays out its initial page.
 */
package com.fensalix.bfolders.eclipse;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

import com.fensalix.bfolders.base.DatabaseProfile;

import unnamed.AppWindow;
import unnamed.FoldersView;

/**
 * Opens the workbench window with the folders perspective, which this class lays out.
 */
public class Application extends WorkbenchAdvisor implements IApplication, IPerspectiveFactory {
	public Object start(IApplicationContext context) {
		// The database lives at the bfolders.data directory that Main sets, plus "/bfolders".
		new DatabaseProfile(System.getProperty("bfolders.data") + "/bfolders").start();
		int code = PlatformUI.createAndRunWorkbench(PlatformUI.createDisplay(), this);
		// A workbench restart becomes EXIT_RESTART, which Main turns into a new JVM.
		return code == PlatformUI.RETURN_RESTART ? EXIT_RESTART : EXIT_OK;
	}

	public void stop() {
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return "com.fensalix.bfolders.eclipse.perspective";
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		// Creates the AppWindow singleton around the new window, with no separate shell.
		new AppWindow(null, configurer.getWindow());
		return new WorkbenchWindowAdvisor(configurer);
	}

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		// The folders view alone fills the page, without a title, because the editor area is
		// hidden.
		layout.addStandaloneView(FoldersView.ID, false, IPageLayout.LEFT, 1f, layout.getEditorArea());
	}
}
