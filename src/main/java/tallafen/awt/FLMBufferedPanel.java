/*
 * A Panel that paints its children into an offscreen image and then copies that image to the
 * screen in one draw. update skips the usual background clear, and invalidate drops the image so
 * the next paint makes one at the current size.
 */
package tallafen.awt;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class FLMBufferedPanel extends Panel
{
  private Image bufferImage;

  public FLMBufferedPanel()
  {
    super();
  }

  public void paint(Graphics g)
  {
    if (bufferImage == null) bufferImage = createImage(getSize().width, getSize().height);
    Graphics bg = bufferImage.getGraphics();
    bg.setClip(0, 0, getSize().width, getSize().height);
    super.paint(bg);
    g.drawImage(bufferImage, 0, 0, null);
    bg.dispose();
  }

  public void invalidate()
  {
    super.invalidate();
    bufferImage = null;
  }

  public void update(Graphics g)
  {
    paint(g);
  }
}
