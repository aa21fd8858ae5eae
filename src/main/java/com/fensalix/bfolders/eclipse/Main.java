/*
 * Bootstraps Equinox from a plain directory of jars. It first settles the data directory and
 * publishes it as the bfolders.data property, which Application reads. It then configures and
 * starts the framework, installs the jars that lie next to this one (giving plain jars a manifest
 * through wrap), and resolves and starts the bundles before running the application. When the run
 * returns the restart code, the same command line is relaunched as a child process.
 */
package com.fensalix.bfolders.eclipse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Starts Equinox with the jars beside this one and runs the application (or the one that
 * -application names); exit code 23 asks for a restart in a new JVM.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		// This is the directory that holds this class's jar; every jar in it is a bundle
		// candidate.
		File lib = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		String data = new File(System.getProperty("bfolders.data", System.getProperty("user.home") + "/.bfolders")).getAbsolutePath();
		System.setProperty("bfolders.data", data);
		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.install.area", data);
		props.put("osgi.configuration.area", data + "/configuration");
		props.put("osgi.instance.area", data + "/workspace");
		// Equinox drops its cached bundle state at each start, so each start installs from the
		// jars as they are now.
		props.put("osgi.clean", "true");
		props.put("eclipse.application", "com.fensalix.bfolders.eclipse.application");
		props.put("eclipse.p2.profile", "SelfProfile");
		// Lets bundles import these packages from the JVM's class path.
		props.put("org.osgi.framework.system.packages.extra", "javax.servlet,javax.servlet.http,javax.servlet.jsp,org.apache.commons.beanutils,org.jdom,org.jdom.input");
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(args, null);
		for (File jar : lib.listFiles()) {
			// The framework jar is skipped because it is already running. A jar is installed only
			// when wrap returns true.
			if (!jar.getName().startsWith("org.eclipse.osgi-") && wrap(jar)) {
				// reference: makes Equinox use the jar in place instead of copying it.
				context.installBundle("reference:" + jar.toURI());
			}
		}
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(null);
		for (Bundle bundle : context.getBundles()) {
			// Fragments cannot be started, so only resolved hosts are. START_ACTIVATION_POLICY
			// honours lazy-activation headers.
			if (bundle.getState() == Bundle.RESOLVED && bundle.getHeaders().get("Fragment-Host") == null) {
				bundle.start(Bundle.START_ACTIVATION_POLICY);
			}
		}
		Object result = EclipseStarter.run(null);
		EclipseStarter.shutdown();
		// Application.start returns IApplication.EXIT_RESTART, whose value is 23.
		if (Integer.valueOf(23).equals(result)) {
			// The child gets this JVM's executable and arguments and shares its console; this
			// process then exits with the child's code.
			List<String> command = new ArrayList<String>(List.of(ProcessHandle.current().info().arguments().get()));
			command.add(0, ProcessHandle.current().info().command().get());
			System.exit(new ProcessBuilder(command).inheritIO().start().waitFor());
		}
		System.exit(0);
	}

	/**
	 * Gives a plain jar a bundle manifest in place: named by the common prefix of its packages,
	 * exporting them all at the file name's version. False for a jar without classes.
	 */
	private static boolean wrap(File jar) throws Exception {
		TreeSet<String> packages = new TreeSet<String>();
		// Takes the trailing dotted number of the file name, e.g. "jdom-1.1.3.jar" gives "1.1.3".
		String version = jar.getName().replaceAll(".*-([0-9.]*[0-9])\\.jar", "$1");
		try (JarFile in = new JarFile(jar)) {
			if (in.getManifest() != null && in.getManifest().getMainAttributes().getValue("Bundle-SymbolicName") != null) {
				return true;
			}
			for (Enumeration<JarEntry> e = in.entries(); e.hasMoreElements();) {
				String entry = e.nextElement().getName();
				// Classes in the default package have no slash and add no package.
				if (entry.endsWith(".class") && entry.indexOf('/') > 0) {
					packages.add(entry.substring(0, entry.lastIndexOf('/')).replace('/', '.'));
				}
			}
			if (packages.isEmpty()) {
				return false;
			}
			String name = packages.first();
			for (String p : packages) {
				// The name is cut back one segment at a time until it prefixes every package. The
				// appended dots keep "org.jdomx" from counting as inside "org.jdom". E.g. for
				// {a.b.c, a.b.d}, the name starts as "a.b.c" and "a.b.d" cuts it to "a.b".
				while (!(p + ".").startsWith(name + ".")) {
					name = name.substring(0, name.lastIndexOf('.'));
				}
			}
			Manifest manifest = new Manifest();
			Attributes attributes = manifest.getMainAttributes();
			attributes.putValue("Manifest-Version", "1.0");
			attributes.putValue("Bundle-ManifestVersion", "2");
			attributes.putValue("Bundle-SymbolicName", name);
			attributes.putValue("Bundle-Version", version);
			// E.g. packages {a.b, a.b.c} at version 1.0 give "a.b;version=1.0,a.b.c;version=1.0".
			attributes.putValue("Export-Package", String.join(";version=" + version + ",", packages) + ";version=" + version);
			// The wrapped jar declares no Import-Package, so this lets its classes load any
			// package at run time.
			attributes.putValue("DynamicImport-Package", "*");
			File wrapped = new File(jar.getPath() + ".tmp");
			try (JarOutputStream out = new JarOutputStream(new FileOutputStream(wrapped), manifest)) {
				for (Enumeration<JarEntry> e = in.entries(); e.hasMoreElements();) {
					JarEntry entry = e.nextElement();
					// The old manifest is skipped because the JarOutputStream constructor has
					// already written the new one.
					if (!entry.getName().equals("META-INF/MANIFEST.MF")) {
						out.putNextEntry(new JarEntry(entry.getName()));
						in.getInputStream(entry).transferTo(out);
					}
				}
			}
			// The rewritten copy replaces the original jar, and the result of the rename decides
			// whether the jar is installed.
			return wrapped.renameTo(jar);
		}
	}
}
