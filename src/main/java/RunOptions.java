/*
 * A modal dialog for editing run settings kept in the owner's Properties under keys starting with
 * "javacw.runOptions.". The constructor copies each key into a checkbox or text field, and each
 * "..." button fills its field from a file dialog through InputButtonActionListener.
 * updateSettings writes the widget states back into the same Properties. "set" passes them to the
 * owner and closes, "save" also asks the owner to save the project, and "cancel" or closing the
 * window writes nothing back.
 */
import tallafen.awt.FLMFileDialog;
import tallafen.io.FLMFilenameFilter;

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

public class RunOptions extends Dialog
{
  /**
   * Each checkbox mirrors a ".switch" key, which is stored as "on" or "off".
   */
  private Checkbox allowrun, autoadd, classpath, workingdir, classname;
  private TextField classpathInput, workingdirInput, classnameInput;
  private Button setButton, cancelButton, saveButton,
                 classpathInputButton, workingdirInputButton, classnameInputButton;
  /**
   * The Properties object comes from the owner at construction; updateSettings fills it and the
   * set and save actions hand it back through setAppConfig.
   */
  private Properties p;
  private Javacw owner;

  /**
   * Each "..." button has its own instance bound to one text field. The field's component name,
   * given by setName in the constructor, decides how the picked path is merged into the text.
   */
  class InputButtonActionListener implements ActionListener
  {
    private TextField inputField;

    InputButtonActionListener(TextField input)
    {
      inputField = input;
    }

    public void actionPerformed(ActionEvent e)
    {
      // The picker opens in the process's current directory with a *.java filter, and its result
      // is read right after setVisible returns.
      FLMFileDialog d = new FLMFileDialog(owner,
                                          System.getProperty("user.dir"),
                                          "Add path...");
      d.setFilenameFilter(new FLMFilenameFilter("*.java"), "*.java");
      d.setVisible(true);
      String inputName = inputField.getName();
      String oldcontent = inputField.getText();
      String content = d.getDirectory();

      // A cancelled dialog gives no directory, and the field keeps its text.
      if (content == null)
      {
        content = oldcontent;
      }
      else if ((inputName.equals("classpath")) || (inputName.equals("-bootclasspath")) ||
	  (inputName.equals("extdirs")))
      {
        String s = d.getFile();
	// An archive counts as one entry together with its file name. For example, "lib/" plus "a.jar"
	// gives "lib/a.jar". For anything else, a picked directory too, only the directory is added.
	if (s != null && (s.toUpperCase().endsWith("JAR") || (s.toUpperCase().endsWith("ZIP"))))
	{
          // With existing text the entry is appended after a semicolon: "a" plus "lib/" and
          // "b.jar" gives "a;lib/b.jar".
          content = oldcontent.equals("") ? content+s : oldcontent+";"+content+s;
	}
	else
	{
	  content = oldcontent.equals("") ? content : oldcontent+";"+content;
	}
      }
      else if (inputName.equals("workingdir"))
      {
        // For a working directory, the picked directory replaces the old text.
        content = content;
      }
      else if (inputName.equals("classname"))
      {
        String s = d.getFile();
	// Only a picked .java file is kept. Any other choice, a directory too, empties the field.
	// The suffix test ignores case.
	content = (s != null && s.toUpperCase().endsWith(".JAVA")) ? content+s : "";
      }
      else
      {
        // Any other field name leaves the text unchanged.
        content = oldcontent;
      }
      inputField.setText(content);
      d.dispose();
    }
  }

  /**
   * Each key read below must exist in the owner's Properties, or getProperty returns null and the
   * equals call throws NullPointerException.
   */
  RunOptions(Javacw owner)
  {
    super(owner, "Run options", true);
    this.owner = owner;
    p = this.owner.getAppConfig();
    addWindowListener(new WindowAdapter(){public void windowClosing(WindowEvent e){dispose();}});
    setFont(new Font("Arial", Font.PLAIN, 10));
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gb);

    // One GridBagConstraints is reused for every component, so each block resets every value it
    // relies on. Rows span 16 columns; a text field takes 14 and its button the last 2.
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 16;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    allowrun = new Checkbox("Allow run by invoke");
    allowrun.setState(p.getProperty("javacw.runOptions.invokeAllowed.switch").equals("on")?true:false);
    gb.setConstraints(allowrun, gbc);
    add(allowrun);

    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 16;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    autoadd = new Checkbox("Autobuild classpath");
    autoadd.setState(p.getProperty("javacw.runOptions.autoaddPath.switch").equals("on")?true:false);
    gb.setConstraints(autoadd, gbc);
    add(autoadd);

    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 16;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    classpath = new Checkbox("Classpath:");
    classpath.setState(p.getProperty("javacw.runOptions.classpath.switch").equals("on")?true:false);
    gb.setConstraints(classpath, gbc);
    add(classpath);

    // The text field starts with the stored ".input" value and is 10 columns wide.
    classpathInput = new TextField(p.getProperty("javacw.runOptions.classpath.input"), 10);
    // This name is what InputButtonActionListener tests to choose the classpath merge rules.
    classpathInput.setName("classpath");
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.gridwidth = 14;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gb.setConstraints(classpathInput, gbc);
    add(classpathInput);

    classpathInputButton = new Button("...");
    classpathInputButton.addActionListener(new InputButtonActionListener(classpathInput));
    gbc.gridx = 14;
    gbc.gridy = 4;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gb.setConstraints(classpathInputButton, gbc);
    add(classpathInputButton);

    gbc.gridx = 0;
    gbc.gridy = 7;
    gbc.gridwidth = 16;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    classname = new Checkbox("Class name to run:");
    classname.setState(p.getProperty("javacw.runOptions.classname.switch").equals("on")?true:false);
    gb.setConstraints(classname, gbc);
    add(classname);

    classnameInput = new TextField(p.getProperty("javacw.runOptions.classname.input"), 10);
    // The name "classname" makes the listener keep only a picked .java file.
    classnameInput.setName("classname");
    gbc.gridx = 0;
    gbc.gridy = 8;
    gbc.gridwidth = 14;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gb.setConstraints(classnameInput, gbc);
    add(classnameInput);

    classnameInputButton = new Button("...");
    classnameInputButton.addActionListener(new InputButtonActionListener(classnameInput));
    gbc.gridx = 14;
    gbc.gridy = 8;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.NONE;
    gb.setConstraints(classnameInputButton, gbc);
    add(classnameInputButton);

  // Run-Buttons...
    setButton = new Button("set");
    // setAction is a field initializer, so it has already run, after super() and before this body,
    // and is not null here.
    setButton.addActionListener(setAction);
    gbc.gridx = 1;
    gbc.gridy = 9;
    gbc.gridwidth = 4;
    // These insets stay in gbc, so cancel and save get the same spacing.
    gbc.insets = new Insets(5, 2, 0, 2);
    gbc.anchor = GridBagConstraints.SOUTH;
    gbc.fill = GridBagConstraints.NONE;
    gb.setConstraints(setButton, gbc);
    add(setButton);

    cancelButton = new Button("cancel");
    cancelButton.addActionListener(cancelAction);
    gbc.gridx = 5;
    gbc.gridy = 9;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.SOUTH;
    gbc.fill = GridBagConstraints.NONE;
    gb.setConstraints(cancelButton, gbc);
    add(cancelButton);

    saveButton = new Button("save");
    saveButton.addActionListener(saveAction);
    gbc.gridx = 9;
    gbc.gridy = 9;
    gbc.gridwidth = 4;
    gbc.anchor = GridBagConstraints.SOUTH;
    gbc.fill = GridBagConstraints.NONE;
    gb.setConstraints(saveButton, gbc);
    add(saveButton);

    validate();
    // pack sizes the dialog to the preferred sizes of its components.
    pack();
  }

  /**
   * Writes the same six keys the constructor reads, so reopening the dialog shows what was stored.
   * Text fields are copied exactly as typed.
   */
  private void updateSettings()
  {
    p.put("javacw.runOptions.invokeAllowed.switch", allowrun.getState()? "on" : "off");
    p.put("javacw.runOptions.autoaddPath.switch", autoadd.getState()? "on" : "off");
    p.put("javacw.runOptions.classpath.switch", classpath.getState()? "on" : "off");
    p.put("javacw.runOptions.classpath.input", classpathInput.getText());
    p.put("javacw.runOptions.classname.switch", classname.getState()? "on" : "off");
    p.put("javacw.runOptions.classname.input", classnameInput.getText());
  }

  /**
   * Copies the widget states into the Properties, gives them to the owner, then closes the dialog.
   */
  private ActionListener setAction = new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      updateSettings();
      owner.setAppConfig(p);
      dispose();
    }
  };

  private ActionListener cancelAction = new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      dispose();
    }
  };

  /**
   * Like set, but it also saves the project. A failed save is only printed, and the dialog still
   * closes with the new settings already given to the owner.
   */
  private ActionListener saveAction = new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      updateSettings();
      owner.setAppConfig(p);
      try
      {
        owner.saveProject("RunOptions");
      }
      catch (Exception ex)
      {
        System.out.println("Couldn't save Options because:\n" +ex);
      }
      dispose();
    }
  };

}
