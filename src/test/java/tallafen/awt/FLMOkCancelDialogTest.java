/*
 * Builds an FLMOkCancelDialog with a 16 by 16 image and checks that the west part of its
 * BorderLayout is an FLMDialogIcon. That icon must be the parent of its ic field and hold three
 * components in all.
 */
package tallafen.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class FLMOkCancelDialogTest {
    @Test
    public void aDialogWithAnImageShowsItBesideTheMessage() {
        Frame f = new Frame();
        try {
            FLMOkCancelDialog d = new FLMOkCancelDialog(f, "message", new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB));
            FLMDialogIcon icon = (FLMDialogIcon) ((BorderLayout) d.getLayout()).getLayoutComponent(BorderLayout.WEST);
            assertSame(icon, icon.ic.getParent());
            assertEquals("a filler above and below the image", 3, icon.getComponentCount());
        } finally {
            f.dispose();
        }
    }
}
