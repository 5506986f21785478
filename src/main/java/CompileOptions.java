/*
 * Modal dialog that edits the compiler switches kept in the owner's configuration Properties under
 * javacw.compilerOptions.* keys. The constructor reads each switch key into a checkbox and each
 * input key into a text field. The set and save buttons call updateSettings, which writes every
 * control back as "on"/"off" or as the field text, then pass the same Properties object to
 * owner.setAppConfig; save also calls owner.saveProject("CompilerOptions"). Cancel and closing the
 * window dispose without writing anything. The "..." buttons open a file dialog and fill the
 * classpath or directory field from the chosen path.
 */
import tallafen.awt.FLMFileDialog;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

public class CompileOptions extends Dialog
{
	/**
	 * One checkbox per compiler switch; each maps to one "...switch" key, with a getState of true
	 * stored as "on" and false as "off".
	 */
	private Checkbox gAll,
							optimize,
							nowarn,
							verbose,
							deprecation,
							classpath,
							directory, //classfile directory
							autoadd,
							depend,
							javaoption;
	
	/**
	 * Text fields for the switches that take a value; setName gives classpath and directory the
	 * names that InputButtonActionListener dispatches on.
	 */
	private TextField gSomeInput,
							classpathInput, //eventuell neuer Eintrag
							directoryInput,
							javaoptionInput;
	
	private Button setButton,  //kopiert alles in die properties
						cancelButton, //schliesst den Dialog ohne zu kopieren
						saveButton, //kopiert in properties und speichert die Properties ab
						classpathInputButton, //oeffnet einen FileDialog
						directoryInputButton; //oeffnet einen FileDialog

	/**
	 * Configuration from owner.getAppConfig(); read by the constructor, overwritten key by key in
	 * updateSettings, then handed back through setAppConfig.
	 */
	private Properties properties;
	/**
	 * Parent frame: source and target of the configuration, and parent of the file dialogs.
	 */
	private Javacw owner;

	/**
	 * Fills one text field from a file dialog, choosing its behaviour by the field's component
	 * name; only "classpath" and "directory" change the text, and any other name writes the
	 * field's current text back unchanged.
	 */
	class InputButtonActionListener implements ActionListener
	{

		private TextField inputField;
			
		InputButtonActionListener(TextField field)
		{
			inputField = field;
		}

		public void actionPerformed(ActionEvent e)
		{
			FLMFileDialog fileDialog = new FLMFileDialog(owner,System.getProperty("user.dir"),"Add path...");
			fileDialog.setVisible(true);
			
			/*
			 * finde heraus welches Feld ich ausfuellen muss
			 * moeglich sind classpath und directory
			 */ 	 
			String field = inputField.getName();

			String fieldEntry = inputField.getText();

			String path = fileDialog.getDirectory(); //hole mir den Pfad
			
			// Classpath entries accumulate with ";" separators. With the field holding
			// "lib/a.jar", picking directory "/x/" and file "b.zip" gives "lib/a.jar;/x/b.zip",
			// while picking a non-archive file adds only its directory, "lib/a.jar;/x/". An empty
			// field takes the new entry with no separator.
			if(field.equals("classpath"))
			{
				String file = fileDialog.getFile();
				try
				{
					if(file.toUpperCase().endsWith(".JAR") || file.toUpperCase().endsWith(".ZIP")) //zip-File
					{
						fieldEntry = (fieldEntry.equals("")) ? path + file : fieldEntry+";"+path+file;
					}
					else //Directory
					{
						fieldEntry = (fieldEntry.equals("")) ? path : fieldEntry+";"+path;
					}
				}
				catch(NullPointerException exc) //Abfang wenn Abbrechen gedrueckt wurde
				{
					if(path!=null)
					{
						fieldEntry = (fieldEntry.equals("")) ? path : fieldEntry+";"+path;
					}
				}
			}
			else if(field.equals("directory"))
			{
				// The output directory is replaced, not appended; a null path leaves fieldEntry
				// null, which the check below turns into no change.
				fieldEntry = path;
			}
			if(fieldEntry!=null)
			{
				inputField.setText(fieldEntry);
			}
			// Each click creates a new file dialog, and it is disposed once the field has been
			// updated.
			fileDialog.dispose();
			System.gc();
		}
	}
	
	/**
	 * Order matters: controls are written into properties before setAppConfig so the owner
	 * receives the edited values, and dispose comes only after every control has been read.
	 */
	private ActionListener setAction = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			updateSettings(); //uebernehme alle Einstellungen
			owner.setAppConfig(properties); //uebernehme fuer den aktiven Editor
			dispose(); //jetzt kann der Dialog vernichtet werden
		}
	};
	
	/**
	 * Performs the same three steps as setAction.
	 */
	private ActionListener showAutobuiltAction = new ActionListener(){
	public void actionPerformed(ActionEvent e){
	updateSettings();
	owner.setAppConfig(properties);
	dispose();
	}};
	
	private ActionListener cancelAction = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			dispose();
		}
	};
	
	private ActionListener saveAction = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			updateSettings(); //uebernehme alle Einstellungen
			owner.setAppConfig(properties); //uebernehme fuer den aktiven Editor
			// A failing save is only printed to standard output; the dialog still closes, and the
			// settings already applied through setAppConfig stay in effect.
			try{owner.saveProject("CompilerOptions");}catch(Exception exc){System.out.println("Couldn't save Options because:\n"+exc);}
			dispose(); //jetzt kann der Dialog vernichtet werden
		}
	};
	
	//Konstruktor
	CompileOptions(Javacw parent)
	{
		// Modal: setVisible(true) on this dialog blocks the caller until a button or the close
		// handler calls dispose.
		super(parent,"Compiler options",true);

		owner = parent;
		properties = owner.getAppConfig(); //hole mir die Properties fuer diesen Dialog
		
		addWindowListener(
		new WindowAdapter() //schliesst nur den Dialog
		{
			public void windowClosing(WindowEvent e)
			{
				dispose(); //das entspricht cancel
			}
		}); 

		setFont(new Font("Arial",Font.PLAIN,10));
		
		// Grid of 16 columns. Single switches span all 16. Rows with an input use 7 columns for
		// the checkbox, 7 for the field and 2 for the "..." button. The three bottom buttons take
		// 4 columns each, starting at column 1.
		GridBagLayout gbl = new GridBagLayout();	
		
		GridBagConstraints gbc = new GridBagConstraints();				
		
		setLayout(gbl);
		
		//Erzeuge die Optionen
		
		gAll = (properties.getProperty("javacw.compilerOptions.g.switch").equals("on"))
		?
		new Checkbox("-g",true) : new Checkbox("-g",false);
		// The same GridBagConstraints object is reused for every component, so any field not reset
		// carries over to later components; for example, the insets set for the set button also
		// apply to cancel and save.
		gbc.gridx =0;
		gbc.gridy =0;
		gbc.gridwidth = 16;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		add(gAll,gbc);

		optimize = new Checkbox("-O");
		// Every switch key read here must exist: a missing key makes getProperty return null, and
		// equals then throws NullPointerException. Only the exact value "on" checks a box, so "ON"
		// or "yes" leaves it unchecked.
		optimize.setState(properties.getProperty("javacw.compilerOptions.optimize.switch").equals("on") ? true : false);
		gbc.gridx =0;
		gbc.gridy =2;
		gbc.gridwidth = 16;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		add(optimize,gbc);

		nowarn = new Checkbox("-nowarn");
		nowarn.setState(properties.getProperty("javacw.compilerOptions.nowarn.switch").equals("on") ? true : false);
		gbc.gridx =0;
		gbc.gridy =3;
		gbc.gridwidth = 16;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		add(nowarn,gbc);

		verbose = new Checkbox("-verbose");
		verbose.setState(properties.getProperty("javacw.compilerOptions.verbose.switch").equals("on") ? true : false);
		gbc.gridx =0;
		gbc.gridy =4;
		gbc.gridwidth = 16;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		add(verbose,gbc);

		deprecation = new Checkbox("-deprecation");
		deprecation.setState(properties.getProperty("javacw.compilerOptions.deprecation.switch").equals("on") ? true : false);
		gbc.gridx =0;
		gbc.gridy =5;
		gbc.gridwidth = 16;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		add(deprecation,gbc);		

		classpath = new Checkbox("-classpath");
		classpath.setState(properties.getProperty("javacw.compilerOptions.classpath.switch").equals("on") ? true : false);
		gbc.gridx =0;
		gbc.gridy =6;
		gbc.gridwidth = 7;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(classpath,gbc);

		// The field starts with the stored classpath text; its name "classpath" selects the
		// appending behaviour in InputButtonActionListener.
		classpathInput = new TextField(properties.getProperty("javacw.compilerOptions.classpath.input"),10);
		classpathInput.setName("classpath");
		gbc.gridx =7;
		gbc.gridy =6;
		gbc.gridwidth = 7;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(classpathInput,gbc);
		
		classpathInputButton = new Button("...");
		// Each "..." button gets its own listener, bound to the field beside it.
		classpathInputButton.addActionListener(new InputButtonActionListener(classpathInput));
		gbc.gridx =14;
		gbc.gridy =6;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		add(classpathInputButton,gbc);

		autoadd = new Checkbox("Autobuild classpath");
		autoadd.setState(properties.getProperty("javacw.compilerOptions.autoaddPath.switch").equals("on") ? true : false);
		gbc.gridx =0;
		gbc.gridy =7;
		gbc.gridwidth = 12;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(autoadd,gbc);

		directory = new Checkbox("-d");		
		directory.setState(properties.getProperty("javacw.compilerOptions.directory.switch").equals("on") ? true : false);
		gbc.gridx =0;
		gbc.gridy =8;
		gbc.gridwidth = 7;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(directory,gbc);

		directoryInput = new TextField(properties.getProperty("javacw.compilerOptions.directory.input"),10);
		directoryInput.setName("directory");
		gbc.gridx =7;
		gbc.gridy =8;
		gbc.gridwidth = 7;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(directoryInput,gbc);

		directoryInputButton = new Button("...");
		directoryInputButton.addActionListener(new InputButtonActionListener(directoryInput));
		gbc.gridx =14;
		gbc.gridy =8;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		add(directoryInputButton,gbc);

		depend = new Checkbox("-depend");
		depend.setState(properties.getProperty("javacw.compilerOptions.depend.switch").equals("on") ? true : false);
		gbc.gridx =0;
		gbc.gridy =9;
		gbc.gridwidth = 16;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(depend,gbc);

		javaoption = new Checkbox("-J");
		javaoption.setState(properties.getProperty("javacw.compilerOptions.j.switch").equals("on") ? true : false);
		gbc.gridx =0;
		gbc.gridy =10;
		gbc.gridwidth = 7;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(javaoption,gbc);

		javaoptionInput = new TextField(properties.getProperty("javacw.compilerOptions.j.input"),10);
		javaoptionInput.setName("javaoption");
		gbc.gridx =7;
		gbc.gridy =10;
		gbc.gridwidth = 7;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(javaoptionInput,gbc);

		setButton = new Button("set");
		setButton.addActionListener(setAction);
		gbc.gridx =1;
		gbc.gridy =11;
		gbc.gridwidth = 4;
		gbc.insets = new Insets(5,2,0,2);
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.weightx = 0.33;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(setButton,gbc);
		
		cancelButton = new Button("cancel");
		cancelButton.addActionListener(cancelAction);
		gbc.gridx =5;
		gbc.gridy =11;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.weightx = 0.33;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(cancelButton,gbc);
		
		saveButton = new Button("save");
		saveButton.addActionListener(saveAction);
		gbc.gridx =9;
		gbc.gridy =11;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.weightx = 0.33;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(saveButton,gbc);
		
		// pack sizes the dialog to the preferred sizes of its rows instead of to a fixed size.
		validate();		
		pack();
	}
	
	//holt sich die Einstellungen aus den Componenten
	private void updateSettings()
	{
		// Writes every control into properties whether or not it changed, overwriting the earlier
		// values; text fields are stored verbatim, including an empty string.
		properties.put("javacw.compilerOptions.g.switch",gAll.getState() ? "on" : "off");
		properties.put("javacw.compilerOptions.optimize.switch",optimize.getState() ? "on" : "off");
		properties.put("javacw.compilerOptions.nowarn.switch",nowarn.getState() ? "on" : "off");
		properties.put("javacw.compilerOptions.verbose.switch",verbose.getState() ? "on" : "off");
		properties.put("javacw.compilerOptions.deprecation.switch",deprecation.getState() ? "on" : "off");
		properties.put("javacw.compilerOptions.classpath.switch",classpath.getState() ? "on" : "off");
		properties.put("javacw.compilerOptions.classpath.input",classpathInput.getText());
		properties.put("javacw.compilerOptions.autoaddPath.switch",autoadd.getState() ? "on" : "off");
		properties.put("javacw.compilerOptions.directory.switch",directory.getState() ? "on" : "off");
		properties.put("javacw.compilerOptions.directory.input",directoryInput.getText());
		properties.put("javacw.compilerOptions.depend.switch",depend.getState() ? "on" : "off");
		properties.put("javacw.compilerOptions.j.switch",javaoption.getState() ? "on" : "off");
		properties.put("javacw.compilerOptions.j.input",javaoptionInput.getText());
	}
}
