import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ProjectTest extends WindowTestSupport {
    @Test
    public void openingAProjectGivesExactlyItsFiles() throws Exception {
        File a = write("a.jwp", "javacw.sourceFiles=/p/A.java;\n");
        File b = write("b.jwp", "javacw.sourceFiles=/p/B.java;/p/C.java;\n");
        Javacw w = new Javacw(a.getPath());
        assertEquals("[/p/A.java]", w.getSourceFiles().toString());

        chooseLater(menuItem(w, "OpenProject"));
        answer("Open project ...", b.getPath(), "Open");
        waitFor("the project", () -> status(w).startsWith("Opened project"));
        assertEquals("[/p/B.java, /p/C.java]", w.getSourceFiles().toString());
    }

    @Test
    public void declinedOverwriteLeavesTheProjectFileAsItWas() throws Exception {
        File existing = write("p.jwp", "kept");
        Javacw w = new Javacw(new String[] { write("A.java", "").getPath() });

        chooseLater(menuItem(w, "SaveProjectAs"));
        answer("Save project as ...", existing.getPath(), "Save");
        answer("Overwrite?", null, "No"); // the file dialog's own question
        answer("Overwrite?", null, "No");
        waitFor("the answer", () -> status(w).equals("Couldn't save project"));
        assertEquals("kept", new String(Files.readAllBytes(existing.toPath())));
    }
}
