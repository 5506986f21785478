/*
 * Drives the file-list menu items: AddFile with a path typed into the file dialog, AddDir from a
 * file picked in a folder, and RemoveFile through its checkbox dialog followed by the New button.
 * Each menu item is chosen on the event thread with chooseLater, so the test thread can answer the
 * modal dialog it opens. The test then waits on the status line before it reads getSourceFiles.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Dialog;
import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class FileListTest extends WindowTestSupport {
    @Test
    public void addFileTakesThePathTypedIntoTheFileDialog() throws Exception {
        File a = write("A.java", "");
        Javacw w = new Javacw();

        chooseLater(menuItem(w, "AddFile"));
        answer("Select source file", a.getAbsolutePath(), "Open");
        waitFor("the file", () -> status(w).startsWith("Added"));
        assertEquals("[" + a.getAbsolutePath() + "]", w.getSourceFiles().toString());
        assertTrue(button(w, "Compile").isEnabled());
    }

    @Test
    public void addDirectoryAddsThePickedFileFirstThenEveryOtherJavaFileOfItsFolder() throws Exception {
        File a = write("app/A.java", "");
        File b = write("app/B.java", "");
        write("app/notes.txt", "");
        write("app/sub/C.java", "");
        Javacw w = new Javacw();

        chooseLater(menuItem(w, "AddDir"));
        answer("Select main file", b.getAbsolutePath(), "Open");
        waitFor("the files", () -> status(w).startsWith("Added all files"));
        // The picked B.java comes first and A.java follows it; notes.txt is left out because it is
        // not a .java file, and sub/C.java because it lies in a subfolder.
        assertEquals(Arrays.asList(b.getAbsolutePath(), a.getAbsolutePath()), w.getSourceFiles());
    }

    @Test
    public void removeFilesDropsTheTickedFileAndNewEmptiesTheList() throws Exception {
        File a = write("A.java", "");
        File b = write("B.java", "");
        Javacw w = new Javacw(new String[] { a.getPath(), b.getPath() });

        chooseLater(menuItem(w, "RemoveFile"));
        Dialog d = dialog("Remove files ...");
        // The remove dialog labels each checkbox with the file's absolute path, so the box is
        // looked up by getAbsolutePath even though the window was given getPath.
        find(d, Checkbox.class, a.getAbsolutePath()).setState(true);
        close(d, "remove checked Files");
        waitFor("the removal", () -> status(w).startsWith("Removed selected"));
        assertEquals("[" + b.getAbsolutePath() + "]", w.getSourceFiles().toString());

        // New empties the whole list, so the status counts 0 input files and Compile can no longer
        // be pressed.
        press(button(w, "New"));
        assertEquals("Removed all input Files; 0 input files", status(w));
        assertFalse(button(w, "Compile").isEnabled());
    }
}
