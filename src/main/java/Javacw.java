/*
 * A single AWT window that compiles a list of Java source files in-process with the classic javac
 * entry point and can then launch the compiled class. Compiler arguments come from a Properties
 * object (appConfig) that loadConfig fills from a project file and saveProject writes back. A
 * custom SecurityManager turns the compiler's System.exit into one of two exceptions, and compile
 * reads success or failure from which one arrives. System.out and System.err are redirected into
 * the central text area. A run starts an FLMClassRunner plus a watcher thread that calls
 * appCleanup when it ends; buttons and menus are switched off and restored around compiles and
 * runs from the shared menuState map.
 */
import tallafen.awt.FLMFileDialog;
import tallafen.awt.FLMOkCancelDialog;
import tallafen.io.FLMFilenameFilter;
import tallafen.tools.FLMClassRunner;
import tallafen.util.FLMHashMap;
import tallafen.util.FLMResizableArray;
import tallafen.util.FLMStringUtil;
import tallafen.util.FLMSystemUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.Properties;

import sun.tools.javac.Main;

public class Javacw extends Frame {
    private final Color panelcolor = Color.lightGray;

    private MenuBar menuBar;
    /**
     * nBar holds the action buttons and sBar holds the status label; compileAction disables nBar
     * as a whole while compiling.
     */
    private Panel nBar, sBar;
    private Label status;
    /**
     * Receives all redirected System.out and System.err text, so every println in this class and
     * in the compiler lands here.
     */
    private TextArea cText;

    private Button addButton, compileButton, runButton, newButton, optionsButton;

    /**
     * Anonymous listeners cannot pass the frame as plain this, because there this is the listener,
     * so dialogs receive the frame through this field.
     */
    private Javacw javacw = this;

    /**
     * Read once at construction; initGUI sizes the frame to the full screen from it.
     */
    private Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();

    /**
     * Replacement stream installed by setStreams; it collects characters and passes them to the
     * text area a line at a time.
     */
    private OutputStream stdOut;
    private PrintStream stdPrint;

    /**
     * Index layout: 0 g, 1 optimize, 2 nowarn, 3 verbose, 4 deprecation, 5 classpath switch, 6
     * classpath input, 7 autoaddPath, 8 directory switch, 9 directory input, 10 depend, 11 j
     * switch, 12 j input. loadConfig copies these defaults into appConfig for any key the project
     * file lacks; if java.class.path is unset, String.valueOf yields the text "null".
     */
    private String[] cOptionsArray = {"off", "off", "off", "off", "off", "on", String.valueOf(System.getProperty("java.class.path")), "on", "off", "", "off", "off", ""};
    /**
     * Index layout: 0 invokeAllowed, 1 autoaddPath, 2 classpath switch, 3 classpath input, 4
     * workingdir switch, 5 workingdir input, 6 classname switch, 7 classname input; used as
     * defaults by loadConfig and as written values by saveProject.
     */
    private String[] rOptionsArray = {"off", "on", "on", String.valueOf(System.getProperty("java.class.path")), "off", "", "off", ""};

    /**
     * Semicolon-terminated list of the distinct directories of the source files, rebuilt by
     * updateFilesClasspath; it is prepended to the compile and run classpaths when their
     * autoaddPath switches are on.
     */
    private String filesClasspath = "";

    private Properties p;

    /**
     * Read by CompilerSecurityManager.checkExit: while true, exit calls pass through instead of
     * being turned into compiler results.
     */
    private boolean running = false;
    /**
     * Together with the classname switch, this decides in updateRunButtonState whether Run can be
     * pressed.
     */
    private boolean fileCompiled = false;
    /**
     * Both flags are derived in loadConfig, from the invokeAllowed switch and from
     * FLMSystemUtil.canExec.
     */
    private boolean runAllowed = false;
    private boolean invokeAllowed = false;
    private boolean autoaddPath;

    /**
     * The runner of the current program, replaced on each run; the Kill command calls kill on it.
     */
    private FLMClassRunner cr;

    /**
     * Maps each menu and item name set through setName to a Boolean. Every name in the menu bar
     * needs an entry before updateMenuBarState runs, because it unboxes the looked-up value
     * directly.
     */
    private FLMHashMap menuState = new FLMHashMap();

    /**
     * The live configuration. Code reads switches with getProperty(...).equals, which relies on
     * loadConfig having put a default for every key.
     */
    private Properties appConfig;

    /**
     * Installed as the JVM-wide security manager at the end of each constructor.
     */
    private CompilerSecurityManager sm = new CompilerSecurityManager();

    /**
     * Source paths in insertion order. The first entry is the default class to run, and the list
     * is passed to the compiler after the options.
     */
    private FLMResizableArray sourceFiles = new FLMResizableArray();

    /**
     * Together with projectDir, this names the file that loadConfig reads and saveProject writes;
     * by default it is Javacw.ini in the working directory.
     */
    private String projectName = "Javacw.ini";
    private String projectDir = System.getProperty("user.dir");

    /**
     * The file list as last read by loadConfig. saveProject writes this instead of sourceFiles
     * when only one option page is saved.
     */
    private String[] sourceFilesArray = new String[0];

    /**
     * When set, exit and opening a project first ask whether to discard changes.
     */
    private boolean projectChanged = false;

    /**
     * Set only by the OK listener of the overwrite dialog in saveProjectAsAction and reset before
     * saving.
     */
    boolean overwrite = false;

    /**
     * Compiles on the thread that delivers the event, so the window does not update until compile
     * returns; controls are disabled first and restored afterwards.
     */
    private ActionListener compileAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            printStatus("Compiling...");
            nBar.setEnabled(false);
            // disableComponents also switches off every menu and item, whatever menuState says;
            // enableComponents later restores them from menuState.
            Component[] toDisable = { addButton, compileButton, runButton, newButton };
            disableComponents(toDisable);

            cText.setText("");
            System.out.println("Started...");

			String[] compileOptions = getCompileOptions();

            // compile returns true only when the compiler exits with a status other than 1.
            if (compile(compileOptions)) {
                fileCompiled = true;
                printStatus("File(s) successfully compiled");
            } else {
                fileCompiled = false;
                printStatus("Compiling failed");
            }
            // fileCompiled is set above before this point, because enableComponents recomputes the
            // run button from it instead of simply enabling it.
            nBar.setEnabled(true);
            Component[] toEnable = { addButton, compileButton, runButton, newButton };
            enableComponents(toEnable);
            System.gc();
        }
    };

    /**
     * Goes through exit, so unsaved project changes are asked about first.
     */
    private ActionListener exitAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            exit(0);
        }
    };

    private ActionListener removeAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            RemoveFileDialog rfd;
            rfd = new RemoveFileDialog(javacw);
            rfd.show();
            // Marked as changed whether or not the dialog removed anything; the directory
            // classpath is then rebuilt from whatever list remains.
            projectChanged = true;
            printStatus("Removed selected file(s); " + sourceFiles.size() + " input files");
            rfd.dispose();
            rfd = null;

            updateFilesClasspath();

            System.gc();
        }
    };

    /**
     * Adds one selected file, rejecting anything without a .java suffix and exact duplicates.
     */
    private ActionListener addAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            FLMFileDialog fd = new FLMFileDialog(javacw, projectDir, "Select source file", new String[] { "*.java" });
            fd.setVisible(true);

            // If the dialog is cancelled and both parts are null, string concatenation gives
            // "nullnull", which fails the suffix test below.
            String path = fd.getDirectory() + fd.getFile();

            // The suffix test ignores case, so both "Foo.java" and "Foo.JAVA" are accepted.
            if (path == null || !path.toUpperCase().endsWith(".JAVA")) {
                printStatus("You didn't select a .java-File; " + sourceFiles.size() + " input files");
            } else if (sourceFilesContains(path)) {
                printStatus("File already added; " + sourceFiles.size() + " input files");
            } else {
                sourceFiles.add(path);
                updateFilesClasspath();
                printStatus("Added " + fd.getFile() + "; " + sourceFiles.size() + " input files");
                newButton.setEnabled(true);
                compileButton.setEnabled(true);

                // The menu entries are switched on together with the buttons and then pushed to
                // the menu bar in one pass.
                menuState.put("New", new Boolean(true));
                menuState.put("Compile", new Boolean(true));
                menuState.put("RemoveFile", new Boolean(true));

                updateMenuBarState();

                projectChanged = true;
            }

            fd.dispose();
            fd = null;

            System.gc();
        }
    };

    /**
     * The user picks one file, and every file the *.java filter accepts in that file's directory
     * is added.
     */
    private ActionListener addDirAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            FLMFileDialog fd = new FLMFileDialog(javacw, projectDir, "Select main file");

            FLMFilenameFilter fileFilter = new FLMFilenameFilter("*.java");
            fd.setFilenameFilter(fileFilter, "*.java");

            fd.setVisible(true);

            String directory = fd.getDirectory();
            String[] javaFiles;

            // A cancelled dialog gives a null directory, which is treated as a directory with no
            // files.
            if (directory != null) {
                javaFiles = new File(directory).list(fileFilter);
            } else {
                javaFiles = new String[0];
            }

            if (javaFiles.length > 0) {
                // A separator is added only when the directory lacks one, so "C:\src\" and
                // "C:\src" both give "C:\src\Main.java".
                String path = (directory.endsWith(File.separator)) ? directory + fd.getFile() : directory + File.separator + fd.getFile();
                // When the list is empty, the chosen file is added first so it becomes entry 0,
                // the default run target. The loop below then finds it again and reports it as
                // already added.
                if (sourceFiles.size() == 0 && (path != null && path.toUpperCase().endsWith(".JAVA"))) {
                    sourceFiles.add(path);
                }
                for (int i = 0; i < javaFiles.length; i++) {
                    path = (directory.endsWith(File.separator)) ? directory + javaFiles[i] : directory + File.separator + javaFiles[i];
                    if (sourceFilesContains(path)) {
                        printStatus("File already added; " + sourceFiles.size() + " input files");
                    } else {
                        sourceFiles.add(path);
                        projectChanged = true;
                        printStatus("Added " + fd.getFile() + "; " + sourceFiles.size() + " input files");
                    }
                }
                updateFilesClasspath();
                // This replaces the per-file status messages set in the loop, so only the final
                // count stays visible.
                printStatus("Added all files from directory; " + sourceFiles.size() + " input files");
                newButton.setEnabled(true);
                compileButton.setEnabled(true);
                menuState.put("New", new Boolean(true));
                menuState.put("Compile", new Boolean(true));
                menuState.put("RemoveFile", new Boolean(true));

                updateMenuBarState();
            } else {
                printStatus("No .java-Files in selection; " + sourceFiles.size() + " input files");
            }

            fd.dispose();
            fd = null;

            System.gc();
        }
    };

    /**
     * One button serves as both Run and Kill; runClass and appCleanup change its label, and for an
     * AWT Button the action command defaults to that label.
     */
    private ActionListener runAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            String s = e.getActionCommand();
            if (s == "Run") {
                try {
                    cText.setText("");
                    printStatus("trying to run program");
                    // Without an explicit class name the first source file is run; a ".java" name
                    // is run as its class file, e.g. "Foo.java" becomes "Foo.class", and a class
                    // name such as "Foo" is run as it is.
                    String fileToRun = (appConfig.getProperty("javacw.runOptions.classname.switch").equals("on")) ? appConfig.getProperty("javacw.runOptions.classname.input") : (String)sourceFiles.get(0);
                    runClass(fileToRun.toUpperCase().endsWith(".JAVA") ? fileToRun.substring(0, fileToRun.length() - 5) + ".class" : fileToRun);
                } catch (Exception ee) {
                    // Any exception while choosing or starting the class is printed to the output
                    // area and the status is reset.
                    System.out.println("Error while trying to run the program: " + ee);
                    printStatus("done running program");
                }
            } else if (s == "Kill") {
                cr.kill();
            }
        }
    };

    /**
     * Clears the output area and prints a fixed acknowledgement text through the redirected
     * System.out.
     */
    private ActionListener aboutAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            cText.setText("");
            System.out.println("At this point I want to thank the both\n" + "guys who helped to develop this\n" + "software.\n\n" + "First there is Peter Sample\n" + "(http://www.docs.example/javac.html),\n" + "he wrote an article on how to\n" + "compile Java on Epoc\n" + "and second Alex Example\n" + "(http://project.example/java.php)\n" + "he started to write this program\n" + "and published his sources for others\n" + "to develop it further.\n\n" + "Without these guy this\n" + "program wouldn't exist.\n" + "Thanks a lot!");
        }
    };

    /**
     * Opens the compiler options dialog for this frame; compile options are read again from
     * appConfig at the next compile.
     */
    private ActionListener cOptionsAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            CompileOptions co = new CompileOptions(javacw);
            co.show();
        }
    };

    /**
     * Run options include the classname and invokeAllowed switches that updateRunButtonState
     * reads, so the button is recomputed after the dialog returns.
     */
    private ActionListener rOptionsAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            RunOptions ro = new RunOptions(javacw);
            ro.show();

            updateRunButtonState();
        }
    };

    /**
     * Prints the directory list built by updateFilesClasspath into the output area.
     */
    private ActionListener autobuiltAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            System.out.println("Current Autobuilt Classpath:\n" + filesClasspath);
        }
    };

    /**
     * Calls clear directly, without the unsaved-changes prompt that open and exit use.
     */
    private ActionListener newBuildAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            clear();
        }
    };

    /**
     * Replaces the file list and configuration with those of a chosen .jwp file.
     */
    private ActionListener openProjectAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // askForSave returns true when the user agrees to discard changes, so an unchanged
            // project skips the prompt.
            if (!projectChanged || askForSave()) {
                printStatus("Opening project");

                FLMFileDialog fd = new FLMFileDialog(javacw, projectDir, "Open project ...");
                fd.setFilenameFilter(new FLMFilenameFilter("*.jwp"), "*.jwp");
                fd.setVisible(true);

                // A null file or directory means the dialog was cancelled; the current project
                // stays as it was.
                if (!(fd.getFile() != null && fd.getDirectory() != null)) {
                    printStatus("Couldn't open the project");
                    fd.dispose();
                    fd = null;
                    System.gc();
                } else {
                    // Both fields must be set before loadConfig, which builds the path to read
                    // from them.
                    projectName = fd.getFile();
                    projectDir = fd.getDirectory();
                    fd.dispose();
                    fd = null;
                    System.gc();

                    // loadConfig adds the saved files to the list, so it starts empty.
                    sourceFiles = new FLMResizableArray();
                    loadConfig();
                    updateFilesClasspath();
                    // Classes from an earlier build are not assumed to match the new project, so
                    // Run depends on the classname switch until the next compile.
                    fileCompiled = false;
                    updateRunButtonState();

                    // Remove and Compile follow whether the loaded project had files; Save is
                    // enabled because the project now has a file name.
                    menuState.put("RemoveFile", (sourceFiles.size() > 0) ? new Boolean(true) : new Boolean(false));
                    menuState.put("Compile", (sourceFiles.size() > 0) ? new Boolean(true) : new Boolean(false));
                    menuState.put("SaveProject", new Boolean(true));
                    menuState.put("New", new Boolean(true));

                    updateMenuBarState();

                    compileButton.setEnabled((sourceFiles.size() > 0) ? true : false);

                    printStatus("Opened project " + projectName + ", " + sourceFiles.size() + " input files");
                    newButton.setEnabled(true);
                }
            }
        }
    };

    /**
     * Writes the whole configuration and current file list to projectName in projectDir, which is
     * Javacw.ini in the working directory until a project is opened or saved under another name.
     */
    private ActionListener saveProjectAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            try {
                printStatus("Saveing project as ...");
                saveProject("All");

                printStatus("Saved the project");
            } catch (Exception ee) {
                System.out.println("Error while trying to save the Project:\n" + ee);
                printStatus("Couldn't save the project");
            }
        }
    };

    /**
     * Asks for a target name, adds the .jwp suffix if missing, confirms before overwriting, then
     * saves everything there.
     */
    private ActionListener saveProjectAsAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            printStatus("Saveing project as ...");

            FLMFileDialog fd = new FLMFileDialog(javacw, projectDir, "Save project as ...", new String[] { "*.jwp" }, FLMFileDialog.SAVE);
            fd.setVisible(true);

            if (fd.getFile() != null && fd.getDirectory() != null) {
                // The suffix check ignores case, so "demo" becomes "demo.jwp" while "demo.JWP" is
                // kept as is.
                if (!fd.getFile().toUpperCase().endsWith(".JWP")) {
                    fd.setFile(fd.getFile() + ".jwp");
                }
                // The new name and directory become current before the overwrite question, so they
                // stay current even if the user declines.
                projectName = fd.getFile();
                projectDir = fd.getDirectory();

                // The dialog's OK listener sets overwrite, and the existence test just below reads
                // it after show returns.
                if (new File(fd.getDirectory() + fd.getFile()).exists()) {
                    FLMOkCancelDialog overwriteDialog = new FLMOkCancelDialog(javacw, "Overwrite?", "The file \n" + fd.getFile() + "\nalready exists!\nDo you want to overwrite that file?", "Yes", "No", null);
                    overwriteDialog.addOkButtonListener(new ActionListener() {
                        public void actionPerformed(ActionEvent ev) {
                            overwrite = true;
                        }
                    });
                    overwriteDialog.show();
                }

                // Saving is refused when the file exists and the user declined to overwrite it.
                if (new File(fd.getDirectory() + fd.getFile()).exists() && !overwrite) {
                    printStatus("Couldn't save project");
                } else {
                    try {
                        // Reset before saving so the next Save As asks again.
                        overwrite = false;
                        saveProject("All");
                        printStatus("Saved the project");
                        menuState.put("SaveProject", new Boolean(true));
                        updateMenuBarState();
                    } catch (Exception ee) {
                        System.out.println("Error while trying to save the Project:\n" + ee);
                        printStatus("Couldn't save the project");
                    }
                }
            } else {
                printStatus("Couldn't save project");
            }

            fd.dispose();
            fd = null;

            System.gc();
        }
    };

    /**
     * Set to true only by the OK button of the askForSave dialog.
     */
    boolean dontSave;

	/**
	 * Builds the compiler argument array: enabled switches in fixed order, then every source file.
	 * For example, with g and classpath on, autoadd on, filesClasspath "C:\src;" and classpath
	 * input "C:\lib", the result is -g, -classpath, C:\src;C:\lib, then C:\src\A.java.
	 */
	private String[] getCompileOptions() {
		FLMResizableArray options = new FLMResizableArray();

		if (appConfig.getProperty("javacw.compilerOptions.g.switch").equals("on")) options.add("-g");
		if (appConfig.getProperty("javacw.compilerOptions.optimize.switch").equals("on")) options.add("-O");
		if (appConfig.getProperty("javacw.compilerOptions.nowarn.switch").equals("on")) options.add("-nowarn");
		if (appConfig.getProperty("javacw.compilerOptions.verbose.switch").equals("on")) options.add("-verbose");
		if (appConfig.getProperty("javacw.compilerOptions.deprecation.switch").equals("on")) options.add("-deprecation");
		if (appConfig.getProperty("javacw.compilerOptions.classpath.switch").equals("on")) {
			options.add("-classpath");
			// No separator is inserted here; the joined path relies on filesClasspath ending with
			// ";".
			options.add((appConfig.getProperty("javacw.compilerOptions.autoaddPath.switch").equals("on")) ? filesClasspath + appConfig.getProperty("javacw.compilerOptions.classpath.input") : appConfig.getProperty("javacw.compilerOptions.classpath.input"));
		}
		if (appConfig.getProperty("javacw.compilerOptions.directory.switch").equals("on")) {
			options.add("-d");
			options.add(appConfig.getProperty("javacw.compilerOptions.directory.input"));
		}
		if (appConfig.getProperty("javacw.compilerOptions.depend.switch").equals("on")) options.add("-depend");
		// The input is appended straight after the flag, so the input "X" gives the single
		// argument "-JX".
		if (appConfig.getProperty("javacw.compilerOptions.j.switch").equals("on")) options.add("-J" + appConfig.getProperty("javacw.compilerOptions.j.input"));

		int optionsLength = options.size();
		int filesLength = sourceFiles.size();
		// Options fill the front of the array and source files follow from index optionsLength
		// onward.
		String[] args = new String[optionsLength + filesLength];

		for (int i = 0; i < optionsLength; i++) {
			args[i] = (String)options.get(i);
		}

		for (int i = 0; i < filesLength; i++) {
			args[optionsLength + i] = (String)sourceFiles.get(i);
		}

		return args;
	}

	/**
	 * A linear scan with exact string equality; an empty list returns false.
	 */
	private boolean sourceFilesContains(String file) {
		for (int i = 0; i < sourceFiles.size(); i++)
			if (((String)sourceFiles.get(i)).equals(file))
				return true;
		return false;
	}

	/**
	 * Gathers each source file's directory once, in first-seen order. "C:\src\A.java",
	 * "C:\src\B.java" and "C:\lib\C.java" give "C:\src;C:\lib;". Every entry must contain
	 * File.separator, which the absolute paths stored by the constructors and dialogs do.
	 */
	private void updateFilesClasspath() {
		StringBuffer filesClasspath = new StringBuffer();
		for(int i = 0; i < sourceFiles.size(); i++) {
			String currentFile = (String)sourceFiles.get(i);
			String currentDir = currentFile.substring(0, currentFile.lastIndexOf(File.separator));
			// Whole entries are compared, so "C:\a" is added after "C:\ab" but only once itself.
			if((";" + filesClasspath.toString()).indexOf(";" + currentDir + ";") == -1) {
				filesClasspath.append(currentDir).append(";");
			}
		}
		// The local StringBuffer shadows the field, so the field is assigned through the outer
		// reference.
		javacw.filesClasspath = filesClasspath.toString();
	}

	/**
	 * Empties the file list, output area and directory classpath, and resets projectDir to the
	 * working directory; projectName and appConfig are left unchanged.
	 */
	private void clear() {
			sourceFiles = new FLMResizableArray();

            cText.setText("");
            // The list was just emptied, so this always disables Compile.
            compileButton.setEnabled((sourceFiles.size() > 0) ? true : false);
            runButton.setEnabled(false);
            fileCompiled = false;
            newButton.setEnabled(true);

            menuState.put("Compile", new Boolean(false));
            menuState.put("New", new Boolean(false));
            menuState.put("RemoveFile", new Boolean(false));
            menuState.put("SaveProject", new Boolean(false));

            updateMenuBarState();

            filesClasspath = "";
            projectDir = System.getProperty("user.dir");
			sourceFilesArray = new String[0];
            projectChanged = false;

            System.gc();
            printStatus("Removed all input Files; 0 input files");
    }

	/**
	 * More than one argument or a single .java file means source files, a single non-.java
	 * argument means a project file; no argument starts empty.
	 */
	public static void main(String[] args) {
    		// For example, "demo.jwp" opens a project, "A.java" adds one file, and "a.jwp b.txt"
    		// is taken as two source files because of the argument count.
    		if (args.length > 1 || (args.length == 1 && args[0].toUpperCase().endsWith(".JAVA"))) {
					new Javacw(args);
			} else if (args.length == 1 && !args[0].toUpperCase().endsWith(".JAVA")) {
					new Javacw(args[0]);
			} else {
				new Javacw();
			}
    }

    /**
     * Reads Javacw.ini from the working directory. Order matters: initGUI reads the loaded file
     * count, setStreams needs cText before the first newline is printed, and updateRunButtonState
     * needs both appConfig and runButton.
     */
    public Javacw() {
		loadConfig();
		setStreams();
        initGUI();
        initMenuBar();

        // Installed after the window exists, so every later System.exit passes through checkExit.
        System.setSecurityManager(sm);
        updateRunButtonState();
    }

	/**
	 * Opens the given project file; its absolute path is split into name and directory before
	 * loading.
	 */
	public Javacw(String projectfile) {
		projectfile = new File(projectfile).getAbsolutePath();
		// For example, "C:\p\demo.jwp" gives the name "demo.jwp" and the directory "C:\p\" with
		// its trailing separator, which loadConfig accepts without adding another.
		projectName = projectfile.substring(projectfile.lastIndexOf(File.separator) + 1);
		projectDir = projectfile.substring(0, projectfile.lastIndexOf(File.separator) + 1);

		loadConfig();
		updateFilesClasspath();
		setStreams();
        initGUI();
        initMenuBar();

        System.setSecurityManager(sm);
        updateRunButtonState();
	}

    /**
     * Starts with the given source files, made absolute against the working directory.
     */
    public Javacw(String[] files) {
		loadConfig();
		// loadConfig has already appended any files saved in the default Javacw.ini, so the
		// arguments are added after those.
		for (int i = 0; i < files.length; i++) {
			sourceFiles.add(new File(files[i]).getAbsolutePath());
		}
		updateFilesClasspath();
		setStreams();
        initGUI();
        initMenuBar();

		System.setSecurityManager(sm);

		printStatus(sourceFiles.size() + " input files");
		// Enabled without a size check, because main only reaches this constructor with at least
		// one argument.
		compileButton.setEnabled(true);
		newButton.setEnabled(true);

		updateRunButtonState();
    }

    /**
     * Characters collect in a buffer and are appended to cText at each newline, so text without a
     * final newline stays buffered until the next newline or flush.
     */
    private void setStreams() {
		stdOut = new OutputStream() {
					StringBuffer ss = new StringBuffer();
					public void write(int c) throws IOException {
						ss.append((char)c);
						// Each byte is cast to a char on its own, and a newline byte triggers the
						// flush to the text area.
						if ((char)c == '\n') {
							flush();
						}
					}
					public void flush() {
						print(ss.toString());
						ss = new StringBuffer();
					}
				};
		stdPrint = new PrintStream(stdOut);
		// Both streams share one buffer, so output and error text appear interleaved in the order
		// written.
		System.setOut(stdPrint);
		System.setErr(stdPrint);
    }

    /**
     * Builds the menus and buttons. Each setName value is the key that menuState and
     * updateMenuBarState use, so a renamed item needs a matching menuState entry.
     */
    private void initGUI() {
        setVisible(false);
        setBackground(Color.white);
        setLayout(new BorderLayout());
        // Closing the window goes through exit, so a changed project prompts before the JVM stops.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exit(0);
            }
        });

        menuBar = new MenuBar();
        Menu fileMenu = new Menu("File");
        fileMenu.setName("File");

        MenuItem newBuildMenuItem = new MenuItem("New");
        newBuildMenuItem.setName("New");
        newBuildMenuItem.addActionListener(newBuildAction);

        MenuItem openProjectMenuItem = new MenuItem("Open Project");
        openProjectMenuItem.setName("OpenProject");
        openProjectMenuItem.addActionListener(openProjectAction);

        MenuItem saveProjectMenuItem = new MenuItem("Save Project");
        saveProjectMenuItem.setName("SaveProject");
        saveProjectMenuItem.addActionListener(saveProjectAction);

        MenuItem saveProjectAsMenuItem = new MenuItem("Save Project as ...");
        saveProjectAsMenuItem.setName("SaveProjectAs");
        saveProjectAsMenuItem.addActionListener(saveProjectAsAction);

        MenuItem addFileMenuItem = new MenuItem("Add File");
        addFileMenuItem.setName("AddFile");
        addFileMenuItem.addActionListener(addAction);

        MenuItem addDirMenuItem = new MenuItem("Add Directory");
        addDirMenuItem.setName("AddDir");
        addDirMenuItem.addActionListener(addDirAction);

        MenuItem removeFileMenuItem = new MenuItem("Remove File(s)");
        removeFileMenuItem.setName("RemoveFile");
        removeFileMenuItem.addActionListener(removeAction);

        MenuItem compileBuildMenuItem = new MenuItem("Compile");
        compileBuildMenuItem.setName("Compile");
        compileBuildMenuItem.addActionListener(compileAction);

        MenuItem exitMenuItem = new MenuItem("Exit");
        exitMenuItem.setName("Exit");
        exitMenuItem.addActionListener(exitAction);

        fileMenu.add(newBuildMenuItem);
        fileMenu.add(openProjectMenuItem);
        fileMenu.add(saveProjectMenuItem);
        fileMenu.add(saveProjectAsMenuItem);
        fileMenu.add(addFileMenuItem);
        fileMenu.add(addDirMenuItem);
        fileMenu.add(removeFileMenuItem);
        fileMenu.add(compileBuildMenuItem);
        fileMenu.add(exitMenuItem);

        Menu optionsMenu = new Menu("Options");
        optionsMenu.setName("Options");

        // An empty item between the two option entries; menuState keeps it disabled under the key
        // "".
        MenuItem empty1MenuItem = new MenuItem("");
        empty1MenuItem.setName("");

        MenuItem cOptionsMenuItem = new MenuItem("Compiler Options");
        cOptionsMenuItem.setName("cOptions");
        cOptionsMenuItem.addActionListener(cOptionsAction);

        MenuItem rOptionsMenuItem = new MenuItem("Run Options");
        rOptionsMenuItem.setName("rOptions");
        rOptionsMenuItem.addActionListener(rOptionsAction);

            MenuItem autobuiltMenuItem = new MenuItem("Displ. Autobuilt Classpath");
            autobuiltMenuItem.setName("autobuilt");
            autobuiltMenuItem.addActionListener(autobuiltAction);

        optionsMenu.add(cOptionsMenuItem);
        optionsMenu.add(empty1MenuItem);
        optionsMenu.add(rOptionsMenuItem);
        optionsMenu.add(autobuiltMenuItem);

        Menu helpMenu = new Menu("Help");
        helpMenu.setName("Help");

        MenuItem aboutMenuItem = new MenuItem("About");
        aboutMenuItem.setName("About");
        aboutMenuItem.addActionListener(aboutAction);

        helpMenu.add(aboutMenuItem);

        menuBar.add(fileMenu);
        menuBar.add(optionsMenu);
        menuBar.add(helpMenu);

        setMenuBar(menuBar);

        add(nBar = new Panel(), "North");
        add(cText = new TextArea(), "Center");
        add(sBar = new Panel(), "South");

        nBar.setLayout(new FlowLayout());
        nBar.setBackground(panelcolor);

        sBar.setLayout(new BorderLayout());
        sBar.setBackground(panelcolor);

        cText.setEditable(false);

        status = new Label();
        status.setBackground(panelcolor);

        addButton = new Button("Add File");
        addButton.addActionListener(addAction);

        compileButton = new Button("Compile");
        // Compile starts enabled only when a constructor has already loaded files.
        compileButton.setEnabled((sourceFiles.size() > 0) ? true : false);
        compileButton.addActionListener(compileAction);

        runButton = new Button("Run");
        runButton.setEnabled(false);
        runButton.addActionListener(runAction);

        newButton = new Button("New");
        newButton.setEnabled(true);
        newButton.addActionListener(newBuildAction);

        nBar.add(addButton);
        nBar.add(compileButton);
        nBar.add(runButton);

        sBar.add(status, "Center");

        nBar.add(newButton);

        // The frame is sized to the whole screen before it is shown.
        setSize(screen.width, screen.height);
        setTitle("FLM Javac Wrapper");
        setVisible(true);
        printStatus(sourceFiles.size() + " input files");
    }

    /**
     * Seeds menuState for every named menu and item, then applies it.
     */
    private void initMenuBar() {
        menuState.put("File", new Boolean(true));
        menuState.put("New", new Boolean(true));
        menuState.put("OpenProject", new Boolean(true));
        // Plain Save starts enabled only for a .jwp project, so the default Javacw.ini name needs
        // Save As or Open first.
        menuState.put("SaveProject", (projectName.toUpperCase().endsWith(".JWP")) ? new Boolean(true) : new Boolean(false));
        menuState.put("SaveProjectAs", new Boolean(true));
        menuState.put("AddFile", new Boolean(true));
        menuState.put("AddDir", new Boolean(true));
        menuState.put("RemoveFile", (sourceFiles.size() > 0) ? new Boolean(true) : new Boolean(false));

        menuState.put("Compile", (sourceFiles.size() > 0) ? new Boolean(true) : new Boolean(false));
        menuState.put("Exit", new Boolean(true));

        menuState.put("Options", new Boolean(true));
        menuState.put("AllowRun", new Boolean(true));
        menuState.put("AutoAdd", new Boolean(true));
        menuState.put("cOptions", new Boolean(true));
        // Key for the empty separator item in the Options menu.
        menuState.put("", new Boolean(false));
        menuState.put("rOptions", new Boolean(true));
        menuState.put("autobuilt", new Boolean(true));

        menuState.put("Help", new Boolean(true));
        menuState.put("About", new Boolean(true));

        updateMenuBarState();
    }

    /**
     * Walks every menu and item and applies the Boolean stored under its name; a name with no
     * entry makes the unboxing throw.
     */
    private void updateMenuBarState() {
        Menu menu;
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menu = menuBar.getMenu(i);
            menu.setEnabled(((Boolean)menuState.get(menu.getName())).booleanValue());
            for (int j = 0; j < menu.getItemCount(); j++) {
                menu.getItem(j).setEnabled(((Boolean)menuState.get(menu.getItem(j).getName())).booleanValue());
            }
        }
    }

    /**
     * Run is enabled when (a build succeeded in this session or an explicit class name is
     * configured) and (FLMSystemUtil.canExec is true or invoking is allowed). With canExec false,
     * invokeAllowed "off" and fileCompiled true, the button stays off.
     */
    private void updateRunButtonState() {
        runButton.setEnabled((fileCompiled || appConfig.getProperty("javacw.runOptions.classname.switch").equals("on")) && (FLMSystemUtil.canExec() || appConfig.getProperty("javacw.runOptions.invokeAllowed.switch").equals("on")));
    }

    /**
     * A missing or unreadable file is ignored and leaves appConfig empty, so every key then takes
     * its default. Loaded source files are appended to sourceFiles, which callers must empty first
     * if they want only the project's files.
     */
    private void loadConfig() {
        appConfig = new Properties();
        try {
            // Adds a separator only when projectDir lacks a trailing one.
            FileInputStream fis = (projectDir.endsWith(File.separator)) ? new FileInputStream(projectDir + projectName) : new FileInputStream(projectDir + File.separator + projectName);
            appConfig.load(fis);
            fis.close();
        } catch (Exception e) {
        }

        if (appConfig.getProperty("javacw.sourceFiles") != null) {
            // Saved lists end with ";" (see saveProject).
            sourceFilesArray = FLMStringUtil.split(appConfig.getProperty("javacw.sourceFiles"), ";");
            for (int i = 0; i < sourceFilesArray.length; i++) {
                sourceFiles.add(sourceFilesArray[i]);
            }
        }

        // Each block follows the same pattern: a stored value overrides the array default, and a
        // missing key is filled from the array. Afterwards every key later read with equals has a
        // value.
        if (appConfig.getProperty("javacw.compilerOptions.g.switch") != null) {
            cOptionsArray[0] = appConfig.getProperty("javacw.compilerOptions.g.switch");
        } else {
            appConfig.put("javacw.compilerOptions.g.switch", cOptionsArray[0]);
        }
        if (appConfig.getProperty("javacw.compilerOptions.optimize.switch") != null) {
            cOptionsArray[1] = appConfig.getProperty("javacw.compilerOptions.optimize.switch");
        } else {
            appConfig.put("javacw.compilerOptions.optimize.switch", cOptionsArray[1]);
        }
        if (appConfig.getProperty("javacw.compilerOptions.nowarn.switch") != null) {
            cOptionsArray[2] = appConfig.getProperty("javacw.compilerOptions.nowarn.switch");
        } else {
            appConfig.put("javacw.compilerOptions.nowarn.switch", cOptionsArray[2]);
        }
        if (appConfig.getProperty("javacw.compilerOptions.verbose.switch") != null) {
            cOptionsArray[3] = appConfig.getProperty("javacw.compilerOptions.verbose.switch");
        } else {
            appConfig.put("javacw.compilerOptions.verbose.switch", cOptionsArray[3]);
        }
        if (appConfig.getProperty("javacw.compilerOptions.deprecation.switch") != null) {
            cOptionsArray[4] = appConfig.getProperty("javacw.compilerOptions.deprecation.switch");
        } else {
            appConfig.put("javacw.compilerOptions.deprecation.switch", cOptionsArray[4]);
        }
        if (appConfig.getProperty("javacw.compilerOptions.classpath.switch") != null) {
            cOptionsArray[5] = appConfig.getProperty("javacw.compilerOptions.classpath.switch");
        } else {
            appConfig.put("javacw.compilerOptions.classpath.switch", cOptionsArray[5]);
        }
        if (appConfig.getProperty("javacw.compilerOptions.classpath.input") != null) {
            cOptionsArray[6] = appConfig.getProperty("javacw.compilerOptions.classpath.input");
        } else {
            appConfig.put("javacw.compilerOptions.classpath.input", cOptionsArray[6]);
        }
        if (appConfig.getProperty("javacw.compilerOptions.autoaddPath.switch") != null) {
            cOptionsArray[7] = appConfig.getProperty("javacw.compilerOptions.autoaddPath.switch");
        } else {
            appConfig.put("javacw.compilerOptions.autoaddPath.switch", cOptionsArray[7]);
        }
        if (appConfig.getProperty("javacw.compilerOptions.directory.switch") != null) {
            cOptionsArray[8] = appConfig.getProperty("javacw.compilerOptions.directory.switch");
        } else {
            appConfig.put("javacw.compilerOptions.directory.switch", cOptionsArray[8]);
        }
        if (appConfig.getProperty("javacw.compilerOptions.directory.input") != null) {
            cOptionsArray[9] = appConfig.getProperty("javacw.compilerOptions.directory.input");
        } else {
            appConfig.put("javacw.compilerOptions.directory.input", cOptionsArray[9]);
        }
        if (appConfig.getProperty("javacw.compilerOptions.depend.switch") != null) {
            cOptionsArray[10] = appConfig.getProperty("javacw.compilerOptions.depend.switch");
        } else {
            appConfig.put("javacw.compilerOptions.depend.switch", cOptionsArray[10]);
        }
        if (appConfig.getProperty("javacw.compilerOptions.j.switch") != null) {
            cOptionsArray[11] = appConfig.getProperty("javacw.compilerOptions.j.switch");
        } else {
            appConfig.put("javacw.compilerOptions.j.switch", cOptionsArray[11]);
        }
        if (appConfig.getProperty("javacw.compilerOptions.j.input") != null) {
            cOptionsArray[12] = appConfig.getProperty("javacw.compilerOptions.j.input");
        } else {
            appConfig.put("javacw.compilerOptions.j.input", cOptionsArray[12]);
        }

        if (appConfig.getProperty("javacw.runOptions.invokeAllowed.switch") != null) {
            rOptionsArray[0] = appConfig.getProperty("javacw.runOptions.invokeAllowed.switch");
        } else {
            appConfig.put("javacw.runOptions.invokeAllowed.switch", rOptionsArray[0]);
        }
        if (appConfig.getProperty("javacw.runOptions.autoaddPath.switch") != null) {
            rOptionsArray[1] = appConfig.getProperty("javacw.runOptions.autoaddPath.switch");
        } else {
            appConfig.put("javacw.runOptions.autoaddPath.switch", rOptionsArray[1]);
        }
        if (appConfig.getProperty("javacw.runOptions.classpath.switch") != null) {
            rOptionsArray[2] = appConfig.getProperty("javacw.runOptions.classpath.switch");
        } else {
            appConfig.put("javacw.runOptions.classpath.switch", rOptionsArray[2]);
        }
        if (appConfig.getProperty("javacw.runOptions.classpath.input") != null) {
            rOptionsArray[3] = appConfig.getProperty("javacw.runOptions.classpath.input");
        } else {
            appConfig.put("javacw.runOptions.classpath.input", rOptionsArray[3]);
        }
        if (appConfig.getProperty("javacw.runOptions.workingdir.switch") != null) {
            rOptionsArray[4] = appConfig.getProperty("javacw.runOptions.workingdir.switch");
        } else {
            appConfig.put("javacw.runOptions.workingdir.switch", rOptionsArray[4]);
        }
        if (appConfig.getProperty("javacw.runOptions.workingdir.input") != null) {
            rOptionsArray[5] = appConfig.getProperty("javacw.runOptions.workingdir.input");
        } else {
            appConfig.put("javacw.runOptions.workingdir.input", rOptionsArray[5]);
        }
        if (appConfig.getProperty("javacw.runOptions.classname.switch") != null) {
            rOptionsArray[6] = appConfig.getProperty("javacw.runOptions.classname.switch");
        } else {
            appConfig.put("javacw.runOptions.classname.switch", rOptionsArray[6]);
        }
        if (appConfig.getProperty("javacw.runOptions.classname.input") != null) {
            rOptionsArray[7] = appConfig.getProperty("javacw.runOptions.classname.input");
        } else {
            appConfig.put("javacw.runOptions.classname.input", rOptionsArray[7]);
        }

        // Only the exact value "on" enables invoking; any other text counts as off.
        invokeAllowed = (appConfig.getProperty("javacw.runOptions.invokeAllowed.switch").equals("on")) ? true : false;
        // When the platform can exec, running is allowed regardless of invokeAllowed.
        runAllowed = (FLMSystemUtil.canExec()) ? true : invokeAllowed;

		// A freshly loaded configuration matches its file, so nothing counts as changed.
		projectChanged = false;
    }

    /**
     * Returns the live Properties object, so a caller's changes to it take effect without a set
     * call.
     */
    protected Properties getAppConfig() {
        return appConfig;
    }

    /**
     * Replaces the whole configuration and marks the project as changed.
     */
    protected void setAppConfig(Properties appconfig) {
        appConfig = appconfig;
        projectChanged = true;
    }

    /**
     * Writes a fresh Properties file for page "CompilerOptions", "RunOptions" or "All". The named
     * page is refreshed from appConfig into its array, and the other group is written from its
     * array. For "All" both blocks run: the second overwrites the run keys with appConfig values,
     * so the net result is all of appConfig. The file is opened before any key is written.
     */
    protected void saveProject(String page) throws FileNotFoundException, IOException {
        FileOutputStream fos = (projectDir.endsWith(File.separator)) ? new FileOutputStream(projectDir + projectName) : new FileOutputStream(projectDir + File.separator + projectName);
        Properties p = new Properties();

        // Compiler keys come from appConfig here, and run keys from rOptionsArray.
        if (page.equals("CompilerOptions") || page.equals("All")) {
            cOptionsArray[0] = appConfig.getProperty("javacw.compilerOptions.g.switch");
            p.put("javacw.compilerOptions.g.switch", cOptionsArray[0]);
            cOptionsArray[1] = appConfig.getProperty("javacw.compilerOptions.optimize.switch");
            p.put("javacw.compilerOptions.optimize.switch", cOptionsArray[1]);
            cOptionsArray[2] = appConfig.getProperty("javacw.compilerOptions.nowarn.switch");
            p.put("javacw.compilerOptions.nowarn.switch", cOptionsArray[2]);
            cOptionsArray[3] = appConfig.getProperty("javacw.compilerOptions.verbose.switch");
            p.put("javacw.compilerOptions.verbose.switch", cOptionsArray[3]);
            cOptionsArray[4] = appConfig.getProperty("javacw.compilerOptions.deprecation.switch");
            p.put("javacw.compilerOptions.deprecation.switch", cOptionsArray[4]);
            cOptionsArray[5] = appConfig.getProperty("javacw.compilerOptions.classpath.switch");
            p.put("javacw.compilerOptions.classpath.switch", cOptionsArray[5]);
            cOptionsArray[6] = appConfig.getProperty("javacw.compilerOptions.classpath.input");
            p.put("javacw.compilerOptions.classpath.input", cOptionsArray[6]);
            cOptionsArray[7] = appConfig.getProperty("javacw.compilerOptions.autoaddPath.switch");
            p.put("javacw.compilerOptions.autoaddPath.switch", cOptionsArray[7]);
            cOptionsArray[8] = appConfig.getProperty("javacw.compilerOptions.directory.switch");
            p.put("javacw.compilerOptions.directory.switch", cOptionsArray[8]);
            cOptionsArray[9] = appConfig.getProperty("javacw.compilerOptions.directory.input");
            p.put("javacw.compilerOptions.directory.input", cOptionsArray[9]);
            cOptionsArray[10] = appConfig.getProperty("javacw.compilerOptions.depend.switch");
            p.put("javacw.compilerOptions.depend.switch", cOptionsArray[10]);
            cOptionsArray[11] = appConfig.getProperty("javacw.compilerOptions.j.switch");
            p.put("javacw.compilerOptions.j.switch", cOptionsArray[11]);
            cOptionsArray[12] = appConfig.getProperty("javacw.compilerOptions.j.input");
            p.put("javacw.compilerOptions.j.input", cOptionsArray[12]);

            p.put("javacw.runOptions.invokeAllowed.switch", rOptionsArray[0]);
            p.put("javacw.runOptions.autoaddPath.switch", rOptionsArray[1]);
            p.put("javacw.runOptions.classpath.switch", rOptionsArray[2]);
            p.put("javacw.runOptions.classpath.input", rOptionsArray[3]);
            p.put("javacw.runOptions.workingdir.switch", rOptionsArray[4]);
            p.put("javacw.runOptions.workingdir.input", rOptionsArray[5]);
            p.put("javacw.runOptions.classname.switch", rOptionsArray[6]);
            p.put("javacw.runOptions.classname.input", rOptionsArray[7]);
        }

        // Compiler keys come from cOptionsArray here, and run keys are refreshed from appConfig.
        if (page.equals("RunOptions") || page.equals("All")) {
            p.put("javacw.compilerOptions.g.switch", cOptionsArray[0]);
            p.put("javacw.compilerOptions.optimize.switch", cOptionsArray[1]);
            p.put("javacw.compilerOptions.nowarn.switch", cOptionsArray[2]);
            p.put("javacw.compilerOptions.verbose.switch", cOptionsArray[3]);
            p.put("javacw.compilerOptions.deprecation.switch", cOptionsArray[4]);
            p.put("javacw.compilerOptions.classpath.switch", cOptionsArray[5]);
            p.put("javacw.compilerOptions.classpath.input", cOptionsArray[6]);
            p.put("javacw.compilerOptions.autoaddPath.switch", cOptionsArray[7]);
            p.put("javacw.compilerOptions.directory.switch", cOptionsArray[8]);
            p.put("javacw.compilerOptions.directory.input", cOptionsArray[9]);
            p.put("javacw.compilerOptions.depend.switch", cOptionsArray[10]);
            p.put("javacw.compilerOptions.j.switch", cOptionsArray[11]);
            p.put("javacw.compilerOptions.j.input", cOptionsArray[12]);

            rOptionsArray[0] = appConfig.getProperty("javacw.runOptions.invokeAllowed.switch");
            p.put("javacw.runOptions.invokeAllowed.switch", rOptionsArray[0]);
            rOptionsArray[1] = appConfig.getProperty("javacw.runOptions.autoaddPath.switch");
            p.put("javacw.runOptions.autoaddPath.switch", rOptionsArray[1]);
            rOptionsArray[2] = appConfig.getProperty("javacw.runOptions.classpath.switch");
            p.put("javacw.runOptions.classpath.switch", rOptionsArray[2]);
            rOptionsArray[3] = appConfig.getProperty("javacw.runOptions.classpath.input");
            p.put("javacw.runOptions.classpath.input", rOptionsArray[3]);
            rOptionsArray[4] = appConfig.getProperty("javacw.runOptions.workingdir.switch");
            p.put("javacw.runOptions.workingdir.switch", rOptionsArray[4]);
            rOptionsArray[5] = appConfig.getProperty("javacw.runOptions.workingdir.input");
            p.put("javacw.runOptions.workingdir.input", rOptionsArray[5]);
            rOptionsArray[6] = appConfig.getProperty("javacw.runOptions.classname.switch");
            p.put("javacw.runOptions.classname.switch", rOptionsArray[6]);
            rOptionsArray[7] = appConfig.getProperty("javacw.runOptions.classname.input");
            p.put("javacw.runOptions.classname.input", rOptionsArray[7]);
        }

        // A single-page save writes the file list as last loaded; "All" writes the current list.
        // Both end with ";", for example "C:\a\A.java;C:\a\B.java;".
        if (page.equals("CompilerOptions") || page.equals("RunOptions")) {
            String files = "";
            for (int i = 0; i < sourceFilesArray.length; i++) {
                files = files + sourceFilesArray[i] + ";";
            }
            p.put("javacw.sourceFiles", files);
        } else if (page.equals("All")) {
        	int size = sourceFiles.size();
            String files = "";
            for (int i = 0; i < size; i++) {
                files = files + sourceFiles.get(i) + ";";
            }
            p.put("javacw.sourceFiles", files);
        }

        // The header text becomes a comment line at the top of the saved file.
        p.save(fos, "---!! Don't mess with .ini-files !!---");

        fos.close();
        projectChanged = false;
    }

    /**
     * Replaces the single-line status text at the bottom of the window.
     */
    private void printStatus(String message) {
        status.setText(message);
    }

    /**
     * Target of the redirected output stream's flush, so all console text reaches the window
     * through here.
     */
    private void print(String message) {
        cText.append(message);
    }

    private void print(int character) {
        cText.append(String.valueOf((char)character));
    }

    private void print(byte character) {
        cText.append(String.valueOf((char)character));
    }

    /**
     * Runs the compiler on the calling thread and prints the elapsed milliseconds. If Main.main
     * returns without calling System.exit, success stays false.
     */
    private boolean compile(String[] args) {
        boolean success = false;
        long start = System.currentTimeMillis();

        // the compiler reports its result through System.exit, caught by the security manager
        try {
            Main.main(args);
        } catch (FailSecurityException e) {
            success = false;
            System.out.println((System.currentTimeMillis() - start) + "ms");
        } catch (SuccessSecurityException e) {
            success = true;
            System.out.println((System.currentTimeMillis() - start) + "ms");
        } catch (Exception e) {
            success = false;
            System.out.println("Some error occured: " + e);
        }

        return success;
    }

    /**
     * Returns without exiting when the user declines to discard changes.
     */
    private void exit(int exitcode) {
        if (!projectChanged || askForSave()) {
            // The exit flag lets this System.exit through checkExit instead of it being read as a
            // compiler result.
            sm.setExit(true);
            System.exit(exitcode);
        }
    }

    /**
     * Returns true when the user answers Yes, meaning continue and lose the changes; any other way
     * out of the dialog leaves the reset false.
     */
    private boolean askForSave() {
        dontSave = false;

        FLMOkCancelDialog dialog = new FLMOkCancelDialog(javacw, "Continue?", "The project has been changed.\n" + "Do you want to continue\n" + "and lose these changes?", "Yes", "No", null);
        dialog.addOkButtonListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dontSave = true;
            }
        });
        dialog.show();

        // Read after show returns, so the OK listener has had its chance to set it.
        return dontSave;
    }

    /**
     * Replaces the array wholesale; the new array must keep the thirteen-slot layout that
     * loadConfig and saveProject index into.
     */
    public void setCOptionsArray(String[] options) {
        cOptionsArray = options;
    }

    public void setROptionsArray(String[] options) {
        rOptionsArray = options;
    }

    /**
     * runButton is never just enabled; its state is recomputed from fileCompiled and the run
     * switches. Menus are then restored from menuState.
     */
    private void enableComponents(Component[] components) {
        for (int i = 0; i < components.length; i++) {
            if (components[i] == runButton) {
                updateRunButtonState();
            } else {
                components[i].setEnabled(true);
            }
        }
        updateMenuBarState();
    }

    /**
     * Disables the given components and then every menu and item, whether or not they were passed
     * in.
     */
    private void disableComponents(Component[] components) {
        for (int i = 0; i < components.length; i++) {
            components[i].setEnabled(false);
        }
        Menu menu;
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            menu = menuBar.getMenu(i);
            menu.setEnabled(false);
            for (int j = 0; j < menu.getItemCount(); j++) {
                menu.getItem(j).setEnabled(false);
            }
        }
    }

    /**
     * Starts the class with an optional classpath and turns the Run button into Kill until the
     * watcher thread reports the end.
     */
    private void runClass(String the_class) {
        String the_classpath = null;
        if (appConfig.getProperty("javacw.runOptions.classpath.switch").equals("on")) {
            // With the classpath switch off, the runner gets null. Otherwise filesClasspath is
            // prepended only if autoadd is on and it is non-empty: "C:\src;" and "C:\lib" give
            // "C:\src;C:\lib".
            the_classpath = (appConfig.getProperty("javacw.runOptions.autoaddPath.switch").equals("on") && !filesClasspath.equals("")) ? filesClasspath + appConfig.getProperty("javacw.runOptions.classpath.input") : appConfig.getProperty("javacw.runOptions.classpath.input");
        }
        cr = new FLMClassRunner(this, the_class, the_classpath);
        Thread t = new WaitForThread(this, cr);
        running = true;
        printStatus("program started");

        // Run stays usable, as Kill, while the other buttons and all menus are off during the run.
        enableComponents(new Component[]{ runButton });
        disableComponents(new Component[]{ addButton, compileButton, newButton });

        // The changed label changes the action command, so runAction's next event takes the Kill
        // branch.
        runButton.setLabel("Kill");
        // Started last, so that appCleanup undoes all of the above even when the program ends at
        // once.
        cr.start();
        t.start();
    }

    /**
     * Called by WaitForThread after the runner thread ends; it clears the running flag so later
     * exits count as compiler results again, then restores the label and the controls.
     */
    public void appCleanup() {
        running = false;
        System.gc();
        printStatus("done running program");

        runButton.setLabel("Run");
        enableComponents(new Component[]{ runButton, addButton, compileButton, newButton });
    }

    /**
     * Replaces the whole list. An empty list goes through clear, which also resets the directory
     * classpath and projectDir.
     */
    protected void setSourceFiles(FLMResizableArray files) {
		sourceFiles = files;
		if (sourceFiles.size() == 0) {
			clear();

      menuState.put("RemoveFile", new Boolean(false));
      updateMenuBarState();
		}
    }

    protected FLMResizableArray getSourceFiles() {
        return sourceFiles;
    }

    /**
     * Permits every checked operation except exit, which it uses to report the compiler's result.
     */
    class CompilerSecurityManager extends SecurityManager {
        private boolean exit = false;

        public void setExit(boolean exit) {
            this.exit = exit;
        }

        /*===================[ SecurityManager Overrides ]=======================*/
        public void checkExit(int status) throws SecurityException {
            if (exit) {
                return;
            }
            if (running) {
                return;
            } else if (status == 1) {
                throw new FailSecurityException(Javacw.this, "The compiler exited with errors");
            } else {
                throw new SuccessSecurityException(Javacw.this, "The compiler completed successfully");
            }
        }

        /**
         * Each of these overrides has an empty body, so none of these checks denies anything.
         */
        public void checkPermission(Permission perm) {}
        public void checkAccept(String host, int port) {}
        public void checkAccess(Thread t) {}
        public void checkAccess(ThreadGroup g) {}
        public void checkConnect(String host, int port) {}
        public void checkConnect(String host, int port, Object context) {}
        public void checkCreateClassLoader() {}
        public void checkDelete(String file) {}
        public void checkExec(String cmd) {}
        public void checkLink(String lib) {}
        public void checkListen(int port) {}
        public void checkMemberAccess(Class clazz, int which) {}
        public void checkPackageAccess(String pkg) {}
        public void checkPackageDefinition(String pkg) {}
        public void checkPropertiesAccess() {}
        public void checkPropertyAccess(String key) {}
        public void checkPropertyAccess(String key, String def) {}
        public void checkRead(FileDescriptor fd) {}
        public void checkRead(String file) {}
        public void checkRead(String file, Object context) {}
        public void checkSetFactory() {}
        public boolean checkTopLevelWindow(Object window) {
            return true;
        }
        public void checkWrite(FileDescriptor fd) {}
        public void checkWrite(String file) {}
        public void createSecurityManager() {}
        public void checkAwtEventQueueAccess() {}
        public void checkSecurityAccess(String pkg) {}
        public void checkSystemClipboardAccess() {}
    }

    /**
     * Thrown by checkExit for a non-1 status and caught in compile as a successful build.
     */
    static class SuccessSecurityException extends SecurityException {
        private Javacw owner;

        SuccessSecurityException(Javacw owner) {
            this.owner = owner;
        }

        SuccessSecurityException(Javacw owner, String str) {
            super(str);
            this.owner = owner;
        }
    }

    /**
     * Thrown by checkExit for status 1 and caught in compile as a failed build.
     */
    static class FailSecurityException extends SecurityException {
        private Javacw owner;

        FailSecurityException(Javacw owner) {
            this.owner = owner;
        }

        FailSecurityException(Javacw owner, String str) {
            super(str);
            this.owner = owner;
        }
    }

    static class ExitSecurityException extends SecurityException {
        private Javacw owner;

        ExitSecurityException(Javacw owner) {
            this.owner = owner;
        }

        ExitSecurityException(Javacw owner, String str) {
            super(str);
            this.owner = owner;
        }
    }

    /**
     * Waits for the runner thread to finish and then calls appCleanup on the owner exactly once.
     */
    static class WaitForThread extends Thread {
        private Javacw owner;
        private Thread thread;

        WaitForThread(Javacw owner, Thread thread) {
            this.owner = owner;
            this.thread = thread;
        }

        public void run() {
            // join is retried after any exception such as an interrupt, so cleanup happens only
            // once the thread is no longer alive.
            while (thread.isAlive()) {
                try {
                    thread.join();
                } catch (Exception e) {
                }
            }
            owner.appCleanup();
        }
    }
}
