/*
 * A Panel that shows one image centred in a three-row GridBagLayout, with empty panels above and
 * below the image canvas.
 */
package tallafen.awt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.net.URL;

public class FLMDialogIcon extends Panel
{
  FLMImageCanvas ic;

  FLMDialogIcon(Image image)
  {
    ic = new FLMImageCanvas(image);
    initComponents();
  }

  FLMDialogIcon(URL imageURL)
  {
    // The URL and file-name constructors load the image through the default Toolkit and then pass
    // it to the Image constructor.
    this(Toolkit.getDefaultToolkit().getImage(imageURL));
  }

  FLMDialogIcon(String imageFileName)
  {
    this(Toolkit.getDefaultToolkit().getImage(imageFileName));
  }

  private void initComponents()
  {
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gb);

    // The filler panels in the first and last rows use fill BOTH, while the canvas in the middle
    // row keeps its own size with fill NONE.
    Panel p = new Panel();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gb.setConstraints(p, gbc);
    add(p);

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.fill = GridBagConstraints.NONE;
    gb.setConstraints(ic, gbc);
    add(ic);

    p = new Panel();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.fill = GridBagConstraints.BOTH;
    gb.setConstraints(p, gbc);
    add(p);
  }
}
