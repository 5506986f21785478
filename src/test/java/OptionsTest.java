import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.TextField;
import java.io.File;

import org.junit.Test;

public class OptionsTest extends WindowTestSupport {
    @Test
    public void compileIntoTheFolderOfDashDAndRunFromItThroughTheRunClassPath() throws Exception {
        File hello = write("src/Hello.java", "public class Hello { public static void main(String[] a) { System.out.println(\"Hello from classes\"); } }");
        File classes = new File(tmp.getRoot(), "classes");
        classes.mkdir();
        Javacw w = new Javacw(new String[] { hello.getPath() });

        chooseLater(menuItem(w, "cOptions"));
        Dialog d = dialog("Compiler options");
        find(d, Checkbox.class, "-d").setState(true);
        find(d, TextField.class, "directory").setText(classes.getPath());
        close(d, "set");
        press(button(w, "Compile"));
        assertEquals("File(s) successfully compiled", status(w));
        assertTrue(new File(classes, "Hello.class").exists());
        assertFalse(new File(hello.getParentFile(), "Hello.class").exists());

        chooseLater(menuItem(w, "rOptions"));
        answer("Run options", classes.getPath(), "set"); // its first field is the class path
        press(button(w, "Run"));
        waitFor("the program to end", () -> button(w, "Run") != null);
        assertEquals("Hello from classes\n", text(w));
    }
}
