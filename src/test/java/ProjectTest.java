/*
 * Covers .jwp project files, which are properties files whose javacw.sourceFiles value lists
 * paths, each ended by ";". The tests open projects from the command line and through OpenProject,
 * and write the current list back with SaveProject. They check that Exit asks before it drops
 * unsaved option changes. They also check that saving over an existing project keeps its contents
 * unless both overwrite questions are answered Yes. The open helper chooses the menu item, types
 * the path into the file dialog and waits for the status that names the project.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

import tallafen.awt.FLMScrollPane;

public class ProjectTest extends WindowTestSupport {
    @Test
    public void openingAProjectGivesExactlyItsFiles() throws Exception {
        File a = write("a.jwp", "javacw.sourceFiles=/p/A.java;\n");
        File b = write("b.jwp", "javacw.sourceFiles=/p/B.java;/p/C.java;\n");
        Javacw w = new Javacw(a.getPath());
        assertEquals("[/p/A.java]", w.getSourceFiles().toString());
        open(w, b);
        // Opening a second project replaces the list rather than adding to it: B's two files, and
        // no /p/A.java.
        assertEquals("[/p/B.java, /p/C.java]", w.getSourceFiles().toString());

        // After New has emptied the list, opening the same project again must still give exactly
        // its one file.
        press(button(w, "New"));
        open(w, a);
        assertEquals("[/p/A.java]", w.getSourceFiles().toString());
        assertTrue(menuItem(w, "New").isEnabled());
    }

    @Test
    public void saveProjectWritesTheCurrentListIntoTheOpenedProject() throws Exception {
        File project = write("p.jwp", "javacw.sourceFiles=/p/A.java;\n");
        File b = write("B.java", "");
        Javacw w = new Javacw();
        open(w, project);
        chooseLater(menuItem(w, "AddFile"));
        answer("Select source file", b.getAbsolutePath(), "Open");
        waitFor("the file", () -> status(w).startsWith("Added"));

        choose(menuItem(w, "SaveProject"));
        assertEquals("Saved the project", status(w));
        Properties saved = new Properties();
        saved.load(new FileInputStream(project));
        // The saved list keeps the project's own /p/A.java followed by the added file, each ended
        // by ";", and an unticked compiler option is written as "off", as for the -g switch.
        assertEquals("/p/A.java;" + b.getAbsolutePath() + ";", saved.getProperty("javacw.sourceFiles"));
        assertEquals("off", saved.getProperty("javacw.compilerOptions.g.switch"));
    }

    @Test
    public void exitWithUnsavedChangesAsksAndNoKeepsTheWindow() throws Exception {
        Javacw w = new Javacw(new String[] { write("A.java", "").getPath() });
        chooseLater(menuItem(w, "cOptions"));
        // Pressing set in the compiler options dialog, without changing anything, is enough to
        // make Exit ask about unsaved changes.
        answer("Compiler options", null, "set");

        chooseLater(menuItem(w, "Exit"));
        answer("Continue?", null, "No");
        EventQueue.invokeAndWait(() -> {}); // Exit has returned
        assertTrue(w.isShowing());
    }

    @Test
    public void aProjectPickedToSaveOverIsKeptWhenEitherOverwriteQuestionIsAnsweredNo() throws Exception {
        File existing = write("p.jwp", "kept");
        Javacw w = new Javacw(existing.getPath()); // the file dialog starts in its folder

        chooseLater(menuItem(w, "SaveProjectAs"));
        Dialog fd = dialog("Save project as ...");
        Component list = find(find(fd, FLMScrollPane.class, null), Canvas.class, null);
        // A press at y = 1 lands in the list's first row, which holds p.jwp, the only file in its
        // folder.
        EventQueue.invokeAndWait(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 1, 1, false)));
        assertTrue("picking p.jwp only selects it", fd.isShowing());
        EventQueue.invokeLater(() -> press(button(fd, "Save")));
        answer("Overwrite?", null, "No"); // the file dialog's own question
        assertTrue(fd.isShowing());
        EventQueue.invokeLater(() -> press(button(fd, "Save")));
        answer("Overwrite?", null, "Yes");
        // After the file dialog's own Yes, a second Overwrite? question follows; answering No
        // there sets the failure status and leaves the file's text unchanged.
        answer("Overwrite?", null, "No");
        waitFor("the answer", () -> status(w).equals("Couldn't save project"));
        assertEquals("kept", new String(Files.readAllBytes(existing.toPath())));
    }

    private static void open(Javacw w, File project) throws Exception {
        chooseLater(menuItem(w, "OpenProject"));
        answer("Open project ...", project.getPath(), "Open");
        waitFor("the project", () -> status(w).startsWith("Opened project " + project.getName()));
    }
}
