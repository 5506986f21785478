/*
 * A modal AWT dialog for choosing a file to open or save. It has a path text field, a
 * parent-folder image button, a filter choice and Open/Save and Cancel buttons above a scrollable
 * directory canvas. The directory and file live in the canvas, and callers read them back through
 * getDirectory and getFile once the modal show returns. The Open/Save button splits the typed path
 * into directory and file, and then checkOverwrite closes the dialog. In save mode, if the file
 * already exists, it first asks through a Yes/No dialog. Cancel and window closing clear both
 * values before disposing.
 */
package tallafen.awt;

import tallafen.io.FLMFilenameFilter;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;

public class FLMFileDialog extends Dialog
{
	private Image parentIcon;
	public static final int LOAD = 0;
	public static final int SAVE = 1;
	private int mode = LOAD;
	private static int nameCounter = 0;
	/**
	 * Set only by the Yes listener of the overwrite dialog and read after that modal dialog
	 * returns; it is reset after use so the next check starts false.
	 */
	boolean overwrite = false;
	Frame parent;

	private TextField currentSelection;
	private Choice filterChoice;
	private FLMScrollPane contentScroller;
	private FLMDirectoryCanvas canvas;

	public FLMFileDialog(Frame parent)
	{
		this(parent, System.getProperty("user.dir"), "", null, LOAD);
	}

	public FLMFileDialog(Frame parent, String[] filter)
	{
		this(parent, System.getProperty("user.dir"), "", filter, LOAD);
	}

	public FLMFileDialog(Frame parent, int mode)
	{
		this(parent, System.getProperty("user.dir"), "", null, mode);
	}

	public FLMFileDialog(Frame parent, String[] filter, int mode)
	{
		this(parent, System.getProperty("user.dir"), "", filter, mode);
	}

	public FLMFileDialog(Frame parent, String dir)
	{
		this(parent, dir, "", null, LOAD);
	}

	public FLMFileDialog(Frame parent, String dir, String[] filter)
	{
		this(parent, dir, "", filter, LOAD);
	}

	public FLMFileDialog(Frame parent, String dir, int mode)
	{
		this(parent, dir, "", null, mode);
	}

	public FLMFileDialog(Frame parent, String dir, String[] filter, int mode)
	{
		this(parent, dir, "", filter, mode);
	}

	public FLMFileDialog(Frame parent, String dir, String title)
	{
		this(parent, dir, title, null, LOAD);
	}

	public FLMFileDialog(Frame parent, String dir, String title, String[] filter)
	{
		this(parent, dir, title, filter, LOAD);
	}

	/**
	 * All other constructors end here; the dialog is always modal, and the default directory is
	 * the user.dir property.
	 */
	public FLMFileDialog(Frame parent, String dir, String title, String[] filter, int mode)
	{
		super(parent, title, true);
		this.parent = parent;
		this.mode = mode;

		initComponents(dir, filter);

	}

	private void initComponents(String dir, String[] filter)
	{
		// The parent-folder icon is loaded fully before the image canvas is built from it; an
		// interrupted wait is ignored.
		MediaTracker tracker = new MediaTracker(this);
		parentIcon = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/Folder_parent.gif"));
		tracker.addImage(parentIcon, 0);


		try
		{
			tracker.waitForAll();
		}
		catch(Exception e)
		{
		}

		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();

		// The dialog covers the whole screen.
		setSize(size.width, size.height);

		addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent evt)
				{
					doCancel();
				}
			}
		);

		Panel buttonPanel = new Panel();
		GridBagLayout layout = new GridBagLayout();
		buttonPanel.setLayout(layout);
		GridBagConstraints c = new GridBagConstraints();

		currentSelection = new TextField(dir);



		// Row 0 holds the text field across columns 0-6, stretching, with the parent button in
		// column 7. Row 1 holds the filter choice (0-1), the file button (2-3) and Cancel (5-6).
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 7;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(5,0,5,2);
		c.fill = GridBagConstraints.BOTH;
		layout.setConstraints(currentSelection, c);
		buttonPanel.add(currentSelection);

		Component parentButton = new FLMImageCanvas(parentIcon);

		// Moves the canvas up one folder, shows the new directory in the text field and
		// revalidates the scroll pane for the changed canvas; a NullPointerException is ignored.
		parentButton.addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					try
					{
						canvas.openParent();
						currentSelection.setText(canvas.getDirectory());
						contentScroller.validate();
					}
					catch(NullPointerException nullEx)
					{
					}

				}
			}
		);

		c.gridx = 7;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(5, 3, 5, 2);
		c.fill = GridBagConstraints.NONE;
		layout.setConstraints(parentButton, c);
		buttonPanel.add(parentButton);

		filterChoice = new Choice();


		// Each given pattern becomes a choice entry, in order; with no filter there is a single
		// "*" entry. Entry 0 is selected and also seeds the canvas filter below.
		if(filter != null)
		{
			new FLMFilenameFilter(filter[0]);

			for(int i = 0; i < filter.length; i++)
			{
				filterChoice.add(filter[i]);
			}
		}
		else
		{
			new FLMFilenameFilter("*");
			filterChoice.add("*");
		}

		filterChoice.select(0);
		// A new selection rebuilds the canvas filter from the chosen pattern and reloads the
		// listing.
		filterChoice.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent evt)
				{
					canvas.setFilenameFilter(new FLMFilenameFilter(filterChoice.getSelectedItem()));
					canvas.reload();
					contentScroller.validate();
				}
			}
		);


		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(0,3,5,2);
		c.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(filterChoice, c);
		buttonPanel.add(filterChoice);

		Button fileButton;

		if(mode == LOAD)
		{
			fileButton = new Button("Open");
		}
		else
		{
			fileButton = new Button("Save");
		}

		fileButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						// With separator "/", text "/home/a/b.txt" that is not a directory gives
						// directory "/home/a" and file "b.txt". An existing directory is set with
						// a null file. Text with no separator gives directory "" and the whole
						// text as the file. checkOverwrite runs even after a NullPointerException
						// here.
						if(currentSelection.getText().lastIndexOf(File.separator) != -1)
						{
							String currentString = currentSelection.getText();

							if(new File(currentString).isDirectory())
							{
								setDirectory(currentString);
								setFile(null);
							}
							else
							{
								setDirectory(currentString.substring(0, currentString.lastIndexOf(File.separator)));
								setFile(currentString.substring(currentString.lastIndexOf(File.separator) + 1));
							}
						}
						else
						{
							setDirectory("");
							setFile(currentSelection.getText());
						}
					}
					catch(NullPointerException nullEx)
					{
					}

					checkOverwrite();

				}
			}
		);

		c.gridx = 2;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0,3,5,2);
		c.fill = GridBagConstraints.NONE;
		layout.setConstraints(fileButton, c);
		buttonPanel.add(fileButton);

		Button cancelButton = new Button("Cancel");

		cancelButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					doCancel();
				}
			}
		);

		c.gridx = 5;
		c.gridy = 1;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(0,3,5,0);
		c.fill = GridBagConstraints.NONE;
		layout.setConstraints(cancelButton, c);
		buttonPanel.add(cancelButton);

		// Built after the choice is filled, so it starts with the selected pattern.
		canvas = new FLMDirectoryCanvas(dir, new FLMFilenameFilter(filterChoice.getSelectedItem()));
		canvas.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					try
					{
						File file = (File)e.getItem();
						if(file.isDirectory())
						{
							// A chosen directory is browsed into. Any other item closes a load
							// dialog at once; in a save dialog it is only written into the text,
							// so that the Save button asks before an existing file is overwritten.
							canvas.setDirectory(file.getAbsolutePath());
							currentSelection.setText(file.getAbsolutePath());
						}
						else if(mode == SAVE)
						{
							// The text field gets the canvas directory and file joined as plain
							// strings.
							currentSelection.setText(getDirectory() + getFile());
						}
						else
						{
							doOk();
						}
					}
					catch(NullPointerException nullEx)
					{
					}

				}
			}
		);

		// The scroll pane gets weighty 1, so it takes all extra height; the button panel keeps its
		// preferred height.
		contentScroller = new FLMScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		contentScroller.addComponent(canvas);
		contentScroller.setBackground(Color.white);

		setLayout(new GridBagLayout());

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(0, 0, 0, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		add(buttonPanel, c);

		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(0, 0, 0, 0);
		c.fill = GridBagConstraints.BOTH;
		add(contentScroller, c);

	}

	/**
	 * Unlike doOk, the cancel path hands null for both file and directory to the canvas before
	 * disposing.
	 */
	private void doCancel()
	{
		setFile(null);
		setDirectory(null);

		dispose();
	}

	private void doOk()
	{
		dispose();
	}

	public int getMode()
	{
		return mode;
	}

	/**
	 * The button label is chosen once in initComponents, so switching mode later does not relabel
	 * it.
	 */
	public void setMode(int mode)
	{
		if(mode == FLMFileDialog.LOAD || mode == FLMFileDialog.SAVE)
		{
			this.mode = mode;
		}
		else
			throw new IllegalArgumentException("illegal file dialog mode");
	}

	/**
	 * The dialog keeps no copy of the directory or file; these accessors read and write the
	 * canvas.
	 */
	public String getDirectory()
	{
		return canvas.getDirectory();
	}

	public void setDirectory(String dir)
	{
		canvas.setDirectory(dir);
	}

	public String getFile()
	{
		return canvas.getFile();
	}

	public void setFile(String file)
	{
		if(file != null)
			canvas.setFile(new File(file));
		else
			canvas.setFile(null);

	}

	public FilenameFilter getFilenameFilter()
	{
		return canvas.getFilenameFilter();
	}

	/**
	 * If the choice has two or more entries, the first is replaced; otherwise the name is inserted
	 * before the only one. For example, ["*"] becomes [name, "*"] and ["a","b"] becomes [name,
	 * "b"]. Selecting it from code fires no item event, so the listing is not reloaded here.
	 */
	public synchronized void setFilenameFilter(FilenameFilter filter, String name)
	{
		canvas.setFilenameFilter(filter);
		if(filterChoice.getItemCount() > 1)
			filterChoice.remove(0);
		filterChoice.insert(name, 0);
		filterChoice.select(0);
	}

	/**
	 * In load mode, or when no file exists at directory plus file (joined as plain strings), the
	 * dialog disposes at once. Otherwise the modal Yes/No dialog blocks. Its Yes listener runs
	 * before that dialog's own dispose and sets overwrite. On No, this dialog stays open.
	 */
	private void checkOverwrite()
	{
		if(mode == SAVE)
		{
			if( (new File(getDirectory() + getFile() ) ).exists())
			{
				FLMOkCancelDialog dia = new FLMOkCancelDialog(parent,
																											"Overwrite?",
																											"The file \n" + getFile() + "\nalready exists!\nDo you want to overwrite that file?",
																											"Yes",
																											"No",
																											null);


				dia.addOkButtonListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent evt)
						{
							overwrite = true;
						}
					}
				);

				dia.show();

				if(overwrite)
				{
					overwrite = false;
					dispose();
				}
			}
			else
				dispose();

		}
		else
			dispose();
	}


	/**
	 * The text field shows the canvas directory, not the selected file's name.
	 */
	public void selectFile(File file)
	{
		canvas.selectFile(file);
		currentSelection.setText(canvas.getDirectory());
	}

}
