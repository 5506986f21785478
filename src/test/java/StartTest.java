/*
 * Starts the program through Javacw.main, as a command line would, and checks the window it opens.
 * One test passes source files relative to the working folder; the other passes a project file
 * named without its folder. The window is taken as the newest frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StartTest extends WindowTestSupport {
    private static String relative(File f) {
        // Makes the path relative to user.dir, so main has to resolve it against the working
        // folder; the window is then expected to show the absolute path.
        return new File(System.getProperty("user.dir")).toPath().relativize(f.toPath().toAbsolutePath()).toString();
    }

    @Test
    public void startedWithRelativeSourceFilesTheWindowIsAsAfterAddingThem() throws Exception {
        File a = write("app/sub/A.java", "");
        File b = write("app/B.java", "");
        File app = b.getParentFile().getAbsoluteFile();

        Javacw.main(new String[] { relative(a) });
        Javacw w = lastWindow();
        assertEquals("[" + a.getAbsolutePath() + "]", w.getSourceFiles().toString());
        assertTrue(menuItem(w, "Compile").isEnabled());
        assertTrue(menuItem(w, "RemoveFile").isEnabled());
        w.dispose();

        Javacw.main(new String[] { relative(a), relative(b) });
        w = lastWindow();
        choose(menuItem(w, "autobuilt"));
        // The autobuilt classpath lists each source file's folder in the order of the files, each
        // followed by ";": for A.java in app/sub and B.java in app, this gives app/sub;app;.
        assertEquals("Current Autobuilt Classpath:\n" + new File(app, "sub") + ";" + app + ";\n", text(w));
    }

    @Test
    public void startedWithAProjectFileNamedWithoutItsFolderItsFilesAreLoaded() throws Exception {
        File project = new File("StartTest.jwp"); // in the working folder
        try {
            Files.write(project.toPath(), "javacw.sourceFiles=/p/A.java;\n".getBytes());
            Javacw.main(new String[] { project.getPath() });
            assertEquals("[/p/A.java]", lastWindow().getSourceFiles().toString());
        } finally {
            project.delete();
        }
    }
}
