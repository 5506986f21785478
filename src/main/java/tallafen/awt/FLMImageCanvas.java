/*
 * A canvas that draws one image at its top-left corner and sizes itself to it. Each constructor
 * passes to the Image one, which blocks on a MediaTracker until the image loads and then takes its
 * width and height.
 */
package tallafen.awt;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

public class FLMImageCanvas extends Canvas
{
	private Image image;

	public FLMImageCanvas(String fileName)
	{
		this(Toolkit.getDefaultToolkit().getImage(fileName));
	}

	public FLMImageCanvas(URL url)
	{
		this(Toolkit.getDefaultToolkit().getImage(url));
	}

	public FLMImageCanvas(Image image)
	{
		this.image = image;
		MediaTracker t = new MediaTracker(this);
		t.addImage(image, 0);
		try
		{
			t.waitForID(0);
			setSize(image.getWidth(this), image.getHeight(this));
		}
		catch(InterruptedException e)
		{
			System.out.println("Can`t load the image");
		}
	}

	public void paint(Graphics g)
	{
		g.drawImage(image, 0, 0, this);
	}
}
