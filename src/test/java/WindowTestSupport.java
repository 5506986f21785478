import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Opens Javacw windows as the program does and drives them through their buttons, menu items and
 * dialogs; afterwards it restores the security manager and the streams the window takes over.
 */
public abstract class WindowTestSupport {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder(new File("target"));

    private PrintStream out, err;

    @Before
    public void saveStreams() {
        out = System.out;
        err = System.err;
    }

    @After
    public void restore() {
        // The window sets a security manager and redirects System.out and System.err; every test
        // gets the originals back.
        System.setSecurityManager(null);
        System.setOut(out);
        System.setErr(err);
        // Leftover windows would be found by lastWindow and dialog in the next test.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    File write(String name, String text) throws IOException {
        File f = new File(tmp.getRoot(), name);
        // Names may contain folders, as in "app/sub/A.java".
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    static Javacw lastWindow() {
        Frame[] frames = Frame.getFrames();
        // This relies on the newest frame being last.
        return (Javacw) frames[frames.length - 1];
    }

    static <T extends Component> T find(Container c, Class<T> type, String label) {
        for (Component child : c.getComponents()) {
            // A null label matches the first component of the type, searching depth first.
            if (type.isInstance(child) && (label == null || label.equals(labelOf(child)))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text a user reads on the component; a text field is known by its name. */
    private static String labelOf(Component c) {
        if (c instanceof Button) {
            return ((Button) c).getLabel();
        }
        if (c instanceof Checkbox) {
            return ((Checkbox) c).getLabel();
        }
        return c instanceof Label ? ((Label) c).getText() : c.getName();
    }

    static Button button(Container c, String label) {
        return find(c, Button.class, label);
    }

    static String status(Javacw w) {
        // The status is the first Label found in the window.
        return find(w, Label.class, null).getText();
    }

    static String text(Javacw w) {
        return find(w, TextArea.class, null).getText();
    }

    static MenuItem menuItem(Javacw w, String name) {
        MenuBar bar = w.getMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            Menu m = bar.getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++) {
                // Items are matched by component name, not by their visible label.
                if (m.getItem(j).getName().equals(name)) {
                    return m.getItem(j);
                }
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    /** Presses a button in this thread, as a click would. */
    static void press(Button b) {
        // dispatchEvent runs the listeners before returning, so an action that opens a modal
        // dialog blocks the caller.
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
    }

    static void choose(MenuItem item) {
        item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
    }

    /** Chooses a menu item on the event thread, so that the modal dialogs it opens can be answered. */
    static void chooseLater(MenuItem item) {
        EventQueue.invokeLater(() -> choose(item));
    }

    /** Waits for the showing dialog with this title, types the text (if any) and presses the button. */
    static void answer(String title, String text, String label) throws Exception {
        Dialog d = dialog(title);
        if (text != null) {
            find(d, TextField.class, null).setText(text);
        }
        close(d, label);
    }

    static Dialog dialog(String title) throws InterruptedException {
        Dialog d = null;
        // Polls every 50 ms for up to 10 seconds.
        for (long end = System.currentTimeMillis() + 10000; d == null; Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no dialog " + title);
            }
            for (Window w : Window.getWindows()) {
                // Disposed dialogs remain in getWindows, so only a showing one counts.
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    d = (Dialog) w;
                }
            }
        }
        return d;
    }

    /** Presses the dialog's button on the event thread and waits until the dialog has closed. */
    static void close(Dialog d, String label) throws InterruptedException {
        Button b = button(d, label);
        // The press may open another modal dialog, which would block this thread if pressed here.
        EventQueue.invokeLater(() -> press(b));
        for (long end = System.currentTimeMillis() + 10000; d.isShowing(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("dialog " + d.getTitle() + " stays open");
            }
        }
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition c) throws InterruptedException {
        // The longer limit leaves time for compiles and started programs.
        for (long end = System.currentTimeMillis() + 30000; !c.holds(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }
}
