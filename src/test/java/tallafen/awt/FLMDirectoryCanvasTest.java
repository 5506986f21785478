/*
 * Starts the FLMDirectoryCanvas viewer through its main with user.dir pointed at a temporary
 * folder. It paints the viewer into an off-screen image on the event thread and reads the
 * selection by pressing on rows. One test checks that sub-folders are listed before files and that
 * an empty folder paints. The other checks that a file selected straight after setDirectory is
 * drawn highlighted in its own row. restore puts user.dir back and disposes the frames the viewer
 * opened.
 */
package tallafen.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FLMDirectoryCanvasTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final String userDir = System.getProperty("user.dir");

    @After
    public void restore() {
        System.setProperty("user.dir", userDir);
        for (Frame f : Frame.getFrames()) {
            f.dispose();
        }
    }

    /** Starts the viewer in the folder as main does and paints its list, as the window would. */
    private static FLMDirectoryCanvas viewer(File folder) throws Exception {
        // main is expected to list the folder named by user.dir, so the property is set before the
        // call and reset in restore.
        System.setProperty("user.dir", folder.getPath());
        FLMDirectoryCanvas.main(new String[0]);
        Frame[] frames = Frame.getFrames();
        FLMDirectoryCanvas c = (FLMDirectoryCanvas) frames[frames.length - 1].getComponent(0);
        EventQueue.invokeAndWait(() -> c.paint(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB).getGraphics()));
        return c;
    }

    private static Object clickRow(FLMDirectoryCanvas c, int row) throws Exception {
        // A press at x = 5, one pixel below the top of the row's band of lineHeight pixels,
        // selects that row; the selection is then read back from getSelectedObjects.
        EventQueue.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 5, row * c.lineHeight + 1, 1, false)));
        return c.getSelectedObjects()[0];
    }

    @Test
    public void theViewerListsSubFoldersFirstThenFilesAndAnEmptyFolderPaints() throws Exception {
        File sub = tmp.newFolder("folder", "sub");
        File a = tmp.newFile("folder/a.txt");
        File b = tmp.newFile("folder/b.txt");
        FLMDirectoryCanvas c = viewer(sub.getParentFile());
        assertEquals(sub, clickRow(c, 0));
        assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(Arrays.asList(clickRow(c, 1), clickRow(c, 2))));
        // Row 3 lies past the three entries, so pressing there leaves a null selection.
        assertNull(clickRow(c, 3));

        // A folder with no entries gives a preferred height of 0 and still paints without error.
        assertEquals(0, viewer(sub).getPreferredSize().height);
    }

    @Test
    public void aFileSelectedRightAfterChangingFolderIsHighlightedInItsOwnRowAndARemovedListenerHearsNothing() throws Exception {
        File folder = tmp.newFolder("folder");
        tmp.newFolder("folder", "sub");
        File a = tmp.newFile("folder/a.txt");
        FLMDirectoryCanvas c = viewer(folder);
        List<Object> heard = new ArrayList<>();
        ItemListener l = e -> heard.add(e.getItem());
        c.addItemListener(l);
        // The listener is removed straight after it is added, so the selection made below must
        // never reach it.
        c.removeItemListener(l);

        EventQueue.invokeAndWait(() -> {
            c.setDirectory(folder.getPath());
            c.selectFile(a);
            c.paint(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
        });
        int x = c.iconWidth; // between icon and name
        // Row 1 holds a.txt because the folder sub takes row 0; the highlight colour at the top of
        // row 1, and not at the top of row 0, shows that the highlight follows the file.
        assertEquals(Color.blue.getRGB(), ((BufferedImage) c.image).getRGB(x, c.lineHeight + 1));
        assertNotEquals(Color.blue.getRGB(), ((BufferedImage) c.image).getRGB(x, 1));
        assertEquals(0, heard.size());
    }
}
