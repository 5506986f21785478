package tallafen.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

/* This is a dialog consists of two buttons (ok and cancel) to customize it to your needs.
the last parameter is of type FLMDialogIcon.
So if this parameter is null no icon will be displayed. There are however some handy methods to
make an FLMDialogIcon easier:-

static FLMDialogIcon newFLMDialogIcon(URL url)
	creates a new FLMDialogIcon with image specified by the url
static FLMDialogIcon newFLMDialogIcon(String fileName)
	creates a new FLMDialogIcon with image specified by the fileName
static FLMDialogIcon newFLMDialogIcon(Image image)
	creates a new FLMDialogIcon with image

so if you want an icon and your image is available as a file you only have to
write FLMOkCancelDialog.newFLMDialogIcon("[path to file]")
*/

public class FLMOkCancelDialog extends Dialog
{

	private String message;
	private String okButtonLabel;
	private String cancelButtonLabel;
	private Panel messagePanel;
	private WindowListener windowListener =
		new WindowAdapter()
			{
				public void windowClosing(WindowEvent evt)
				{
					dispose();
				}
			};


	private ActionListener disposeAction =
		new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					dispose();
				}
			};

	private Button okButton;
	private Button cancelButton;
	private FLMDialogIcon icon;

	public FLMOkCancelDialog(Frame parent, String message)
	{
		this(parent, "", message, "OK", "Cancel", null);
	}

	public FLMOkCancelDialog(Frame parent, String message, URL imageLocation)
	{
		this(parent, "", message, "OK", "Cancel", new FLMDialogIcon(imageLocation));
	}

	public FLMOkCancelDialog(Frame parent, String message, Image image)
	{
		this(parent, "", message, "OK", "Cancel", new FLMDialogIcon(image));
	}

	public FLMOkCancelDialog(Frame parent, String title, String message)
	{
		this(parent, title, message, "OK", "Cancel", null);
	}

	public FLMOkCancelDialog(Frame parent, String title, String message, URL imageLocation)
	{
		this(parent, title, message, "OK", "Cancel", new FLMDialogIcon(imageLocation));
	}

	public FLMOkCancelDialog(Frame parent, String title, String message, Image image)
	{
		this(parent, title, message, "OK", "Cancel", new FLMDialogIcon(image));
	}

	public FLMOkCancelDialog(Frame parent, String message, String okButtonLabel, String cancelButtonLabel)
	{
		this(parent, "", message, okButtonLabel, cancelButtonLabel, null);
	}

	public FLMOkCancelDialog(Frame parent, String message, String okButtonLabel, String cancelButtonLabel, URL imageLocation)
	{
		this(parent, "", message, okButtonLabel, cancelButtonLabel, new FLMDialogIcon(imageLocation));
	}

	public FLMOkCancelDialog(Frame parent, String message, String okButtonLabel, String cancelButtonLabel, Image image)
	{
		this(parent, "", message, okButtonLabel, cancelButtonLabel, new FLMDialogIcon(image));
	}

	public FLMOkCancelDialog(Frame parent, String title, String message, String okButtonLabel, String cancelButtonLabel)
	{
		this(parent, title, message, okButtonLabel, cancelButtonLabel, null);
	}

	public FLMOkCancelDialog(Frame parent, String title, String message, String okButtonLabel, String cancelButtonLabel, FLMDialogIcon icon)
	{
		super(parent, title, true);

		this.message = message;
		this.okButtonLabel = okButtonLabel;
		this.cancelButtonLabel = cancelButtonLabel;
		this.icon = icon;

		initComponents();
	}

	private void initComponents()
	{
		setLayout(new BorderLayout(5,5));

		addWindowListener(windowListener);

		Panel spacer = new Panel();

		// add the FLMDialogIcon if necessary

		if(icon != null)
		{
			add(icon, BorderLayout.WEST);
		}

		// add the message label

		messagePanel = createMessagePanel(message);

		add(messagePanel, BorderLayout.CENTER);

		Container buttons = new Panel();
		buttons.setLayout(new FlowLayout());

		// add the buttons

		okButton = new Button();
		okButton.setLabel(okButtonLabel);
		okButton.addActionListener(disposeAction);
		buttons.add(okButton);
		// The empty spacer panel sits between the two buttons.
		buttons.add(spacer);

		cancelButton = new Button();
		cancelButton.setLabel(cancelButtonLabel);
		cancelButton.addActionListener(disposeAction);
		buttons.add(cancelButton);

		add(buttons, BorderLayout.SOUTH);

		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The dialog is centred on the screen after pack, because the size is only known then. For
		// example a 1920x1080 screen and a 300x120 dialog place it at (810, 480).
		move((screenSize.width - getSize().width) / 2, (screenSize.height - getSize().height) / 2);

	}


  private Panel createMessagePanel(String message)
  {
    Panel returnee = new Panel();
    GridBagLayout gbl = new GridBagLayout();
    returnee.setLayout(gbl);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 1;
    gbc.weighty = 1;

    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    // REMAINDER ends each row, so every label is placed on its own line.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(0, 0, 0, 0);

    // Each '\n' starts a new left-aligned Label. A trailing newline adds no empty line, and an
    // empty message produces no labels. A null message throws.
    while (message.length() > 0)
    {
      int idx = message.indexOf('\n');
      String line;
      if (idx >= 0)
      {
        line = message.substring(0, idx);
        message = message.substring(idx + 1);
      }
      else
      {
        line = message;
        message = "";
      }
      Label l = new Label(line);
      gbl.setConstraints(l, gbc);
      returnee.add(l);
    }
    return returnee;
  }


	/**
	 * Cancel listeners are added after the dispose listener, so they run once the dialog has
	 * already been disposed.
	 */
	public void addCancelButtonListener(ActionListener a)
	{
		cancelButton.addActionListener(a);
	}

	public void addOkButtonListener(ActionListener a)
	{
		// The dispose listener is removed and added again so the caller's listener runs before the
		// dialog closes; a caller waiting on the modal show then sees its state already set.
		okButton.removeActionListener(disposeAction);
		okButton.addActionListener(a);
		okButton.addActionListener(disposeAction);
	}


/* Handy methods to make FLMDialogIcon's easier to create */


	public static FLMDialogIcon newFLMDialogIcon(URL fileName)
	{
		return new FLMDialogIcon(fileName);
	}

	public static FLMDialogIcon newFLMDialogIcon(String fileName)
	{
		return new FLMDialogIcon(fileName);
	}

	public static FLMDialogIcon newFLMDialogIcon(Image img)
	{
		return new FLMDialogIcon(img);
	}

}
