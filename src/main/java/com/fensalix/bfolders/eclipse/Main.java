package com.fensalix.bfolders.eclipse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * Starts Equinox with the jars beside this one, runs the application (or the one named by
 * -application) and starts a new JVM when the application asks to restart.
 */
public class Main {
	public static void main(String[] args) throws Exception {
		File lib = new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		String data = new File(System.getProperty("bfolders.data", System.getProperty("user.home") + "/.bfolders")).getAbsolutePath();
		System.setProperty("bfolders.data", data);
		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.install.area", data);
		props.put("osgi.configuration.area", data + "/configuration");
		props.put("osgi.instance.area", data + "/workspace");
		props.put("osgi.clean", "true");
		props.put("eclipse.application", "com.fensalix.bfolders.eclipse.application");
		props.put("eclipse.p2.profile", "SelfProfile");
		props.put("org.osgi.framework.system.packages.extra", "javax.servlet,javax.servlet.http,javax.servlet.jsp,org.apache.commons.beanutils,org.jdom,org.jdom.input");
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(args, null);
		for (File jar : lib.listFiles()) {
			String name = symbolicName(jar);
			if (name == null) {
				name = wrap(jar);
			}
			if (name != null && !name.startsWith("org.eclipse.osgi;") && !name.equals("org.eclipse.osgi")) {
				context.installBundle("reference:" + jar.toURI());
			}
		}
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(null);
		for (Bundle bundle : context.getBundles()) {
			String name = bundle.getSymbolicName();
			if (name.equals("org.apache.felix.scr") || name.equals("org.eclipse.core.runtime")) {
				bundle.start();
			}
		}
		Object result = EclipseStarter.run(null);
		EclipseStarter.shutdown();
		if (Integer.valueOf(23).equals(result)) {
			ProcessHandle.Info info = ProcessHandle.current().info();
			List<String> command = new ArrayList<String>();
			command.add(info.command().get());
			command.addAll(List.of(info.arguments().get()));
			System.exit(new ProcessBuilder(command).inheritIO().start().waitFor());
		}
		System.exit(0);
	}

	private static String symbolicName(File jar) throws IOException {
		try (JarFile in = new JarFile(jar)) {
			Manifest manifest = in.getManifest();
			return manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
		}
	}

	/**
	 * Gives a plain jar a bundle manifest in place: the common prefix of its packages names the
	 * bundle, every package is exported at the version in the file name. Returns null for a jar
	 * that holds no classes.
	 */
	private static String wrap(File jar) throws IOException {
		TreeSet<String> packages = new TreeSet<String>();
		File wrapped = new File(jar.getPath() + ".tmp");
		String version = jar.getName().replaceAll(".*-([0-9.]*[0-9])\\.jar", "$1");
		try (JarFile in = new JarFile(jar)) {
			for (Enumeration<JarEntry> e = in.entries(); e.hasMoreElements();) {
				String entry = e.nextElement().getName();
				if (entry.endsWith(".class") && entry.indexOf('/') > 0) {
					packages.add(entry.substring(0, entry.lastIndexOf('/')).replace('/', '.'));
				}
			}
			if (packages.isEmpty()) {
				return null;
			}
			String name = packages.first();
			StringBuilder exports = new StringBuilder();
			for (String p : packages) {
				while (!(p + ".").startsWith(name + ".")) {
					name = name.substring(0, name.lastIndexOf('.'));
				}
				exports.append(exports.length() == 0 ? "" : ",").append(p).append(";version=").append(version);
			}
			Manifest manifest = new Manifest();
			Attributes attributes = manifest.getMainAttributes();
			attributes.putValue("Manifest-Version", "1.0");
			attributes.putValue("Bundle-ManifestVersion", "2");
			attributes.putValue("Bundle-SymbolicName", name);
			attributes.putValue("Bundle-Version", version);
			attributes.putValue("Export-Package", exports.toString());
			attributes.putValue("DynamicImport-Package", "*");
			try (JarOutputStream out = new JarOutputStream(new FileOutputStream(wrapped), manifest)) {
				for (Enumeration<JarEntry> e = in.entries(); e.hasMoreElements();) {
					JarEntry entry = e.nextElement();
					if (!entry.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")) {
						out.putNextEntry(new JarEntry(entry.getName()));
						in.getInputStream(entry).transferTo(out);
					}
				}
			}
			wrapped.renameTo(jar);
			return name;
		}
	}
}
