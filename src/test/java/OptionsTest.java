/*
 * Sets the compiler's -d option to a separate classes folder, compiles, and checks that the class
 * file lands there and not beside the source. It then opens the run options and adds that folder
 * to the classpath through the "..." picker. It names the class to run and checks the program's
 * output. The private pick helper drives each picker, and cancelling it is first checked to leave
 * the fields untouched and to raise no exception.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.TextField;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OptionsTest extends WindowTestSupport {
    @Test
    public void compileIntoTheFolderOfDashDAndRunTheClassByNameFromThatFolderPickedAsRunClassPath() throws Exception {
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
        Dialog ro = dialog("Run options");
        String classPath = find(ro, TextField.class, "classpath").getText();
        // Cancelling both pickers must change nothing: no exception text appears in the output
        // area and the classpath field keeps its old value.
        pick(ro, "classpath", null);
        pick(ro, "classname", null);
        assertFalse(text(w), text(w).contains("Exception"));
        assertEquals(classPath, find(ro, TextField.class, "classpath").getText());
        pick(ro, "classpath", classes.getPath());
        // A picked folder is appended after a ";" as its absolute path ending in the file
        // separator, so the field reads the old value, then ";", then the classes folder with a
        // trailing separator.
        assertEquals(classPath + ";" + classes.getAbsolutePath() + File.separator, find(ro, TextField.class, "classpath").getText());
        find(ro, Checkbox.class, "Class name to run:").setState(true);
        find(ro, TextField.class, "classname").setText("Hello");
        close(ro, "set");
        press(button(w, "Run"));
        waitFor("the program to end", () -> button(w, "Run") != null);
        assertEquals("Hello from classes\n", text(w));
    }

    /** Presses the "..." button beside the named field, then opens the path in the file dialog, or cancels it. */
    private static void pick(Dialog options, String field, String path) throws Exception {
        List<Component> c = Arrays.asList(options.getComponents());
        // The "..." button is taken to be the component directly after the named text field in the
        // dialog's component order, so anything added between them in the layout would make this
        // cast or lookup fail.
        Button dots = (Button) c.get(c.indexOf(find(options, TextField.class, field)) + 1);
        EventQueue.invokeLater(() -> press(dots));
        answer("Add path...", path, path == null ? "Cancel" : "Open");
        EventQueue.invokeAndWait(() -> {}); // the button's action has ended
    }
}
