package tallafen.tools;

import tallafen.lang.FLMClassLoader;
import tallafen.util.FLMSystemUtil;

import java.awt.Frame;
import java.io.File;
import java.io.InputStream;

/**
 * Runs a compiled class in its own thread, which ends when the program has ended.<br>
 * Where the platform can start programs, the class runs in a new JVM whose output is copied to
 * System.out; elsewhere its main method is invoked in this thread through an FLMClassLoader.
 */
public class FLMClassRunner extends Thread {

	private Frame parent;

	private String classFile;

	/**
	 * Entries separated by ";", or null for none.
	 */
	private String classpath;

	private Process process;

	/**
	 * @param p_parent the frame the class loader asks the user for missing classes through
	 * @param p_classFile the class file to run (e.g. c:\temp\FachstundeGeben.class), or the name of a class on the classpath
	 * @param p_classpath the classpath, entries separated by ";", or null
	 */
	public FLMClassRunner(Frame p_parent, String p_classFile, String p_classpath) {
		parent = p_parent;
		classFile = p_classFile;
		classpath = p_classpath;
	}

	public void run() {
		String className = FLMClassLoader.calculateClassName(classFile, classpath);
		try {
			if (FLMSystemUtil.canExec()) {
				// The class's root folder is the file path less the package path and ".class"; a
				// class name alone has none, and the empty entry stands for the working folder.
				String root = classFile.toUpperCase().endsWith(".CLASS") ? classFile.substring(0, classFile.length() - (className.replace('.', File.separatorChar) + ".class").length()) : "";
				// The root comes first, so the class's own folder is searched before the given
				// entries. For example, root "" and classpath "a;b" give ":a:b" on a platform
				// whose separator is ":".
				String runClasspath = (classpath == null) ? root : root + File.pathSeparator + classpath.replace(';', File.pathSeparatorChar);
				ProcessBuilder builder = new ProcessBuilder(new String[] { System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-classpath", runClasspath, className });
				// Merging stderr into stdout lets this one loop drain both. Otherwise an unread
				// error pipe could fill up and block the child.
				builder.redirectErrorStream(true);
				process = builder.start();
				InputStream output = process.getInputStream();
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 only once the child has closed its output, which normally
				// happens when it ends.
				while ((length = output.read(buffer)) != -1) {
					System.out.write(buffer, 0, length);
					System.out.flush();
				}
				process.waitFor();
			} else {
				// No new JVM is started here: main runs in this thread, so kill can only stop the
				// thread.
				Class clazz = new FLMClassLoader(parent, classpath).loadClass(classFile);
				clazz.getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { new String[0] });
			}
		} catch (Exception e) {
			// Failures are printed where the program's output goes and are not thrown on.
			System.out.println("Error while running " + className + ": " + e);
		}
	}

	/**
	 * Ends the running program: the started process, or else this thread.
	 */
	public void kill() {
		// process is set only in the exec branch, so it tells which way the program was started.
		if (process != null) {
			process.destroy();
		} else {
			stop();
		}
	}
}
