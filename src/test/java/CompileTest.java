/*
 * Compiles two sources, one calling the other, with the Compile button, and checks the class
 * files, the success status and that Run is enabled. It then breaks A.java and compiles again,
 * expecting the failure status, the compiler's error line in the output area and Run disabled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class CompileTest extends WindowTestSupport {
    @Test
    public void compileMakesClassFilesAndAFailedCompileShowsTheErrorAndDisablesRun() throws Exception {
        File a = write("A.java", "public class A { public static void main(String[] args) { System.out.println(B.name()); } }");
        File b = write("B.java", "public class B { static String name() { return \"B\"; } }");
        Javacw w = new Javacw(new String[] { a.getPath(), b.getPath() });

        press(button(w, "Compile"));
        assertEquals("File(s) successfully compiled", status(w));
        assertTrue(new File(tmp.getRoot(), "A.class").exists());
        assertTrue(new File(tmp.getRoot(), "B.class").exists());
        assertTrue(button(w, "Run").isEnabled());

        // The window still holds the same two paths, so rewriting the file's contents is enough
        // for the next compile to read the broken source.
        write("A.java", "public class A { void broken( }");
        press(button(w, "Compile"));
        assertEquals("Compiling failed", status(w));
        assertTrue(text(w), text(w).contains("A.java:1: error"));
        assertFalse(button(w, "Run").isEnabled());
    }
}
