/*
 * Modal dialog that lists the owner's source files as checkboxes and lets the user drop the
 * checked ones. The constructor fetches the list with getSourceFiles, builds a CheckboxScrollPane
 * from it and sizes the dialog to the whole screen. The remove button rebuilds the list from the
 * unchecked boxes and passes it to setSourceFiles. Cancel and closing the window dispose without
 * changing anything.
 */
import tallafen.util.FLMResizableArray;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class RemoveFileDialog extends Dialog
{
	private Javacw owner;

	private FLMResizableArray files; //Die Inhalte für die Checkboxen

	private CheckboxScrollPane csp;
	
	private Dimension screen;
	
	private ActionListener cancelAction = new ActionListener()
	{
		public void actionPerformed(ActionEvent e){ dispose(); }
	};

	private ActionListener removeAction = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			// Keeps the labels of unchecked boxes in display order: for A.java, B.java, C.java
			// with B checked, the owner receives A.java, C.java; checking every box yields an
			// empty list.
			Component[] components = csp.getComponents();
			FLMResizableArray array = new FLMResizableArray();
			for(int i=0;i<components.length;i++)
			{
				// Skips any child of the panel that is not a Checkbox.
				if(components[i] instanceof java.awt.Checkbox)
				{
					Checkbox cb = (Checkbox)components[i];
					if(!cb.getState()) //wenn nicht ausgewaehlt
					{
						array.add(cb.getLabel());
					}
				}
			}
			owner.setSourceFiles(array);
			dispose();
		}
	};

	RemoveFileDialog(Javacw parent)
	{
		super(parent,"Remove files ...",true);
		screen = Toolkit.getDefaultToolkit().getScreenSize();

		owner = parent;
		
		files = owner.getSourceFiles(); //hole mir die Dateien...
		
		addWindowListener(
		new WindowAdapter() //schliesst nur den Dialog
		{
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		}); 
		
		setFont(new Font("Arial",Font.PLAIN,10));
		
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		
		setLayout(gbl);
		 //CheckboxScrollPane erzeugen
		csp = new CheckboxScrollPane(files,ScrollPane.SCROLLBARS_AS_NEEDED);
	
		// The scroll pane spans both columns and takes all extra space, so the list grows with the
		// dialog while the buttons keep their natural size below it.
		gbc.gridx =0;
		gbc.gridy =0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbl.setConstraints(csp,gbc);	
		add(csp);

		Button removeButton = new Button("remove checked Files");
		removeButton.addActionListener(removeAction);
		gbc.gridx =0;
		gbc.gridy =1;
		gbc.weightx = 0.5;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(0,0,0,3);
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.NONE;		
		gbl.setConstraints(removeButton,gbc);
		add(removeButton);

		Button cancelButton = new Button("cancel");
		cancelButton.addActionListener(cancelAction);
		gbc.gridx =1;
		gbc.gridy =1;
		gbc.weightx = 0.5;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(0,2,0,0);
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;		
		gbl.setConstraints(cancelButton,gbc);
		add(cancelButton);

		validate();
		// Sized to the full screen size reported by the toolkit, instead of packing to the
		// content.
		setSize(screen.width,screen.height);
	}
}
