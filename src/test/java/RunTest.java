/*
 * Compiles and runs programs through the window. It checks that each program's standard output
 * lands in the window's text area and that the Run button comes back when the program ends,
 * whether the program stops by itself or through Kill.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class RunTest extends WindowTestSupport {
    @Test
    public void runShowsTheProgramsOutputAndEnds() throws Exception {
        File hello = write("Hello.java", "public class Hello { public static void main(String[] a) { System.out.println(\"Hello from \" + Helper.name()); System.out.println(\"second line\"); } }");
        File helper = write("Helper.java", "public class Helper { static String name() { return \"Helper\"; } }");
        Javacw w = new Javacw(new String[] { hello.getPath(), helper.getPath() });
        press(button(w, "Compile"));

        press(button(w, "Run"));
        // While the program runs, no Run button can be found, so the test waits until the button
        // is there again.
        waitFor("the program to end", () -> button(w, "Run") != null);
        assertEquals("done running program", status(w));
        assertEquals("Hello from Helper\nsecond line\n", text(w));
        assertTrue(button(w, "Run").isEnabled());
    }

    @Test
    public void killEndsALoopingProgramNamedInRunOptions() throws Exception {
        File loop = write("src/Loop.java", "public class Loop { public static void main(String[] a) throws Exception { System.out.println(\"looping\"); while (true) Thread.sleep(100); } }");
        File project = write("loop.jwp", "javacw.sourceFiles=" + loop.getPath() + ";\n"
                + "javacw.runOptions.classname.switch=on\n"
                + "javacw.runOptions.classname.input=" + loop.getPath() + "\n");
        Javacw w = new Javacw(project.getPath());
        assertTrue("a class name to run enables Run", button(w, "Run").isEnabled());
        press(button(w, "Compile"));

        press(button(w, "Run"));
        waitFor("the program's output", () -> text(w).contains("looping"));
        // The program never ends by itself, so the Run button can return only after Kill has ended
        // it.
        press(button(w, "Kill"));
        waitFor("Run again", () -> button(w, "Run") != null);
        assertEquals("done running program", status(w));
    }
}
