package tallafen.lang;

import tallafen.awt.FLMFileDialog;
import tallafen.awt.FLMOkCancelDialog;
import tallafen.util.FLMHashMap;
import tallafen.util.FLMStringUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** A Classloader implementation that loads compiled classes from files, from its classpath or from a file chosen by the user.
 * 
 */
public class FLMClassLoader extends ClassLoader {

	/**
	 * Key : canonicalClassName <br>
	 * Value : Class <br>
	 */
	private FLMHashMap classes = new FLMHashMap();

	/**
	 * Carries the chosen path from the Browse listener back to getFileFromUser. It is cleared
	 * after every prompt.
	 */
	private String returnValue;

	private String classpath = "";

	/**
	 * When parent is null, step (e) skips the dialog, and only a p_className that already names a
	 * matching file can still be loaded there.
	 */
	Frame parent;

	/**
	 * Initializes the internal referencing HashMap.<br>
	 * @see java.lang.ClassLoader
	 */
	public FLMClassLoader() {
		this(null, null);
	}

	/**
	 * Initializes the internal referencing HashMap.<br>
	 * @param p_classpath the classpath which is added the searchlist for compiled classes
	 * @see java.lang.ClassLoader
	 */
	public FLMClassLoader(String p_classpath) {
		this(null, p_classpath);
	}

	/**
	 * Initializes the internal referencing HashMap.<br>
	 * @param p_parent the parent is used to let the user search for missing classes.
	 * @see java.lang.ClassLoader
	 */
	public FLMClassLoader(Frame p_parent) {
		this(p_parent, null);
	}

	/**
	 * Initializes the internal referencing HashMap.<br>
	 * @param p_parent the parent is used to let the user search for missing classes.
	 * @param p_classpath the classpath which is added the searchlist for compiled classes
	 * @see java.lang.ClassLoader
	 */
	public FLMClassLoader(Frame p_parent, String p_classpath) {
		parent = p_parent;
		classpath = p_classpath;
	}

	/**
	 * Loads a class.<br>
	 * <i>p_classname</i> can be the name of a class (e.g. tallafen.FachstundeGeben or it can be a classfile (e.g. c:\temp\FachstundeGeben.class)
	 * @param p_classname the name of the class which should be loaded.
	 * @return the loaded class
	 * @throws ClassNotFoundException if the class couldn't successfully loaded.
	 */
	public Class loadClass(String p_classname) throws ClassNotFoundException {
		return loadClass(p_classname, true);
	}

	/**
	 * Loads a class.<br>
	 * <i>p_className</i> can be the name of a class (e.g. tallafen.FachstundeGeben or it can be a classfile (e.g. c:\temp\FachstundeGeben.class)
	 * @param p_className the name of the class which should be loaded.
	 * @param p_resolve if the class should be resolved.
	 * @return the loaded class
	 * @throws ClassNotFoundException if the class couldn't successfully loaded.
	 * @throws NoClassDefFoundError if the class cannot be loaded, for example the class hierarchy contains classes that are not accessible to this ClassLoader, then a NoClassDefFoundError will occur.
	 */
	protected synchronized Class loadClass(String p_className, boolean p_resolve) throws ClassNotFoundException, NoClassDefFoundError {
		Class clazz = null;
		// The canonical name is the cache key, so a file path and a dotted name for the same class
		// hit the same entry.
		String canonicalClassName = calculateClassName(p_className);
		// (a) Check if the class is already loaded by trying to find it on the virtual machine
		clazz = this.getLoadedClass(canonicalClassName);
		// (b) Check if the class is a system class
		if (clazz == null) {
			try {
				// System classes are looked up before any file, so a file cannot replace a class
				// the system loader finds.
				clazz = findSystemClass(canonicalClassName);
			} catch (ClassNotFoundException e) {
			}
		}
		// (c) Check if the class is in the given file
		if (clazz == null && p_className.toUpperCase().endsWith(".CLASS")) {
			try {
				// Errors from defining the given file, such as a name mismatch, are swallowed so
				// the classpath search still runs.
				clazz = this.loadCompiledClass(p_className);
			} catch (Error e) {
			}
		}
		// (d) Check if the class can be found in the classpath
		if (clazz == null) {
			String[] searchPaths = FLMStringUtil.split(classpath, ";");
			for (int i = 0; i < searchPaths.length && clazz == null; i++) {
				try {
					// A separator is appended so joining works. Example: "c:\classes" with "a.B"
					// gives "c:\classes\a\B.class" on Windows.
					if (!searchPaths[i].endsWith(File.separator)) {
						searchPaths[i] = searchPaths[i] + File.separator;
					}
					String relativeClassPath = canonicalClassName.replace('.', File.separatorChar);
					// A missing file yields null and the loop moves on. ClassFormatError and
					// NoClassDefFoundError are Errors, so catch (Exception) does not stop them,
					// and they leave loadClass.
					clazz = this.loadCompiledClass(searchPaths[i] + relativeClassPath + ".class");
				} catch (Exception e) {
				}
			}
		}
		// (e) Let the user search for the class
		if (clazz == null) {
			if (parent != null) {
				p_className = getFileFromUser(canonicalClassName);
			}
			// The chosen file is accepted only if its path ends, ignoring case, with the package
			// path of the class. Example: "a.b.C" needs a path ending in a\b\C.class.
			if (p_className != null && p_className.toUpperCase().endsWith((canonicalClassName.replace('.', File.separatorChar) + ".class").toUpperCase())) {
				clazz = this.loadCompiledClass(p_className, canonicalClassName);
			}
		}
		// If the class couldn't be found, throw a ClassNotFoundException
		if (clazz == null)
			throw new ClassNotFoundException();
		// Resolve the class
		if (p_resolve && clazz != null) {
			this.resolveClass(clazz);
		}
		// Return the loaded class
		return clazz;
	}

	/**
	 * Show a dialog to let the user select a class file.<br>
	 * This method uses the dialog and the filedialog of tallafen.awt.<br>
	 * @param p_className the name of the class file to search for
	 * @return the name of the selected class file, null if the user choosen cancel or no file was found
	 */
	private String getFileFromUser(String p_className) {
		String fileToUse = null;
		FLMOkCancelDialog ocd = new FLMOkCancelDialog(parent, "Missing class ...", "The class named\n" + p_className + "\ncouldn't be found.\n" + "Do you want to browse\nfor that file or\n" + "cancel the process?", "Browse", "Cancel", null);
		ocd.addOkButtonListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				FLMFileDialog fd = new FLMFileDialog(parent, System.getProperty("user.dir"), "Select missing class file", new String[] { "*.class" });
				fd.setVisible(true);
				returnValue = fd.getDirectory() + fd.getFile();
				fd.dispose();
			}
		});
		// returnValue is read after show() returns, and it holds a path only if the Browse
		// listener ran.
		ocd.show();
		fileToUse = returnValue;
		// Reset so that a later prompt cannot reuse an earlier answer.
		returnValue = null;
		return fileToUse;
	}

	/**
	 * Get the refernced Class from the HashMap.<br>
	 * @param p_className the canonical classname of the referenced Class
	 * @return the referenced Class or null if no Class with that canonical class name could be found in the HashMap
	 */
	private Class getLoadedClass(String p_className) {
		// The JVM's record of classes defined by this loader is checked first, then the local map.
		Class tempClass = findLoadedClass(p_className);
		if (tempClass == null)
			tempClass = (Class) classes.get(p_className);
		return tempClass;
	}

	/**
	 * Loads a compiled java class from a file on the filesystem.<br>
	 * Loading classes into the JVM requires rewritting of the *.class file and therefore a stream to access a binary file (in this case java.io.FileInputStream)<br>
	 * @param p_classfile the name of the compiled javaclass to load into the JVM
	 * @return the loaded class or null if the class couldn't be loaded
	 */
	public synchronized Class loadCompiledClass(String p_classfile) {
		return loadCompiledClass(p_classfile, calculateClassName(p_classfile));
	}

	/**
	 * Loads a compiled java class from a file on the filesystem.<br>
	 * Loading classes into the JVM requires rewritting of the *.class file and therefore a stream to access a binary file (in this case java.io.FileInputStream)<br>
	 * @param p_classfile the name of the compiled javaclass to load into the JVM
	 * @param p_classname the name of the compiled javaclass to load into the JVM
	 * @return the loaded class or null if the class couldn't be loaded
	 * @throws ClassFormatError if there is a problem with the classname.
	 * @throws NoClassDefFoundError if the class cannot be loaded, for example the class hierarchy contains classes that are not accessible to this ClassLoader, then a NoClassDefFoundError will occur.
	 */
	public synchronized Class loadCompiledClass(String p_classfile, String p_classname) throws ClassFormatError, NoClassDefFoundError {
		Class clazz = null;
		FileInputStream fis = null;
		File classFile = new File(p_classfile);
		// The buffer is sized from the file length, cast to int.
		byte[] classContent = new byte[(int) classFile.length()];
		// Read compiled class file into memory
		try {
			fis = new FileInputStream(classFile);
			fis.read(classContent);
			fis.close();
		} catch (IOException e) {
			// An unreadable file gives null instead of an exception, and the classpath loop relies
			// on that.
			try {
				fis.close();
			} catch (Exception ee) {
			}
			return null;
		}
		try {
			// defineClass throws NoClassDefFoundError when p_classname differs from the name
			// inside the bytes.
			clazz = defineClass(p_classname, classContent, 0, classContent.length);
		} catch (ClassFormatError e) {
			throw e;
		} catch (NoClassDefFoundError e) {
			throw e;
		}
		// Throw NoClasDefFoundError if no Class was found
		if (clazz == null) {
			throw new NoClassDefFoundError(p_classname);
		}
		// Save the canonical class name and the class of it into the ClassPool
		classes.put(clazz.getName(), clazz);
		// Return the loaded class
		return clazz;
	}

	private String calculateClassName(String p_classname) {
		return calculateClassName(p_classname, classpath);
	}

	/**
	 * Calculates the canonical classname out of the Classpath.<br>
	 * <pre>
	 * If the canonical classname is already given, just return it.
	 * If a compiled Java class is given, remove the extention and return the reminding content.
	 * </pre>
	 */
	public static String calculateClassName(String p_classpath, String p_classDirs) {
		// Example: "c:\classes\a\b\C.class" with dirs "c:\classes" gives "a.b.C". A name
		// containing no separator and not ending in .class is returned unchanged.
		String classname = p_classpath;
		if (classname.indexOf(File.separator) != -1) {
			String[] compiledClassDirs = FLMStringUtil.split(p_classDirs, ";");
			for (int i = 0; i < compiledClassDirs.length; i++) {
				// This is a plain, case-sensitive prefix test, and the first matching directory
				// wins.
				if (p_classpath.startsWith(compiledClassDirs[i])) {
					String cClassPath = p_classpath.substring(compiledClassDirs[i].length());
					// Handles a directory given without a trailing separator.
					if (cClassPath.startsWith(File.separator))
						cClassPath = cClassPath.substring(1);
					classname = cClassPath.substring(0, cClassPath.length() - ".class".length()).replace(File.separatorChar, '.');
					break;
				}
			}
		}
		// When no directory matched, a path containing a separator falls back to the bare file
		// name, for example "C"; a name without a separator, e.g. "C.class", is taken whole.
		if (classname.equals(p_classpath) && p_classpath.toUpperCase().endsWith(".CLASS")) {
			int lastFileSeparator = p_classpath.lastIndexOf(File.separator);
			classname = p_classpath.substring(lastFileSeparator + 1, p_classpath.length() - ".class".length());
		}
		return classname;
	}

}
