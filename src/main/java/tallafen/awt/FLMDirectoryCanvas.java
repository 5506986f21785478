/*
 * A Canvas that lists the subdirectories of a directory, followed by the files its filter accepts,
 * one row per entry with an icon and a name. setContent reads the directory into dirs and files
 * and drops the offscreen image. paint rebuilds that image and draws the highlight on it. A mouse
 * press maps the y position to a row and selects that entry, and setFile reports each choice to
 * the item listeners. The fields dir, which keeps a trailing separator, and file are what callers
 * read back.
 */
package tallafen.awt;

import tallafen.io.FLMFilenameFilter;
import tallafen.util.FLMResizableArray;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FilenameFilter;

class FLMDirectoryCanvas extends Canvas implements MouseListener, ItemSelectable
{
  private Image folderIcon, fileIcon, parentIcon;
  FLMResizableArray files = new FLMResizableArray();
  FLMResizableArray dirs = new FLMResizableArray();
  int  gapSize = 2;
  int  spacing;
  FontMetrics metrics;
  Image image;
  /**
   * Row height is the largest of the two icon heights and the font's ascent plus descent. For
   * example, 16-pixel icons with a 12 + 3 font give 16.
   */
  int lineHeight;
  int iconWidth;
  Dimension preferredSize = new Dimension();
  private File selectedFile;
  private int selectedIndex;
  private String dir, file;
  private FilenameFilter filter;
  FLMResizableArray itemListeners = new FLMResizableArray();
  private static MenuBar menuBar;


  FLMDirectoryCanvas(String name)
  {
    this(new File(name), new FLMFilenameFilter("*"));
  }

  FLMDirectoryCanvas(String name, FilenameFilter filter)
  {
    this(new File(name), filter);
  }

  FLMDirectoryCanvas(File file)
  {
    this(file, new FLMFilenameFilter("*"));
  }

  /**
   * loadIcons has to run before the sizes are taken, because Image.getHeight and getWidth return
   * -1 until an image has loaded.
   */
  FLMDirectoryCanvas(File file, FilenameFilter filter)
  {
    this.filter = filter;
    loadIcons();
    setFont(new Font("Helvetica", Font.PLAIN, 12));
    metrics = getToolkit().getFontMetrics(getFont());
    lineHeight = Math.max(fileIcon.getHeight(null),
                          Math.max(folderIcon.getHeight(null),
                                   metrics.getAscent()+metrics.getDescent()));
    iconWidth = Math.max(fileIcon.getWidth(null), folderIcon.getWidth(null));
    addMouseListener(this);
    setDirectory(file.getAbsolutePath());
  }

  private void loadIcons()
  {
    // The MediaTracker waits until all three icons have loaded. A failed wait is only printed. The
    // resource paths are relative to this class's package.
    MediaTracker tracker = new MediaTracker(this);
    folderIcon = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/Folder_closed.gif"));
    fileIcon = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/File.gif"));
    parentIcon = Toolkit.getDefaultToolkit().getImage(getClass().getResource("images/Folder_parent.gif"));
    tracker.addImage(folderIcon, 0);
    tracker.addImage(fileIcon, 1);
    tracker.addImage(parentIcon, 2);
    try
    {
      tracker.waitForAll();
    }
    catch (Exception ex)
    {
      System.out.println(ex);
    }
  }

  /**
   * Reads the current directory again. A directory must be set, because new File(null) throws
   * NullPointerException.
   */
  public void reload()
  {
    setContent(new File(dir));
  }

  /**
   * Clears both lists and the selected row. A null argument leaves the view empty and dir
   * unchanged. A plain file clears dir and stores the file's absolute path in file.
   */
  private void setContent(File file)
  {
    dirs = new FLMResizableArray();
    files = new FLMResizableArray();
    this.file = null;
    selectedIndex = -1;
    if (file == null)
    {
      return;
    }
    if (!file.isDirectory())
    {
      dir = null;
      this.file = file.getAbsolutePath();
      return;
    }
    else
    {
      setDir(file.getAbsolutePath());
    }
    String[] s = file.list();
    // list() returns null when the directory cannot be read. The view is then emptied.
    if (s == null)
    {
      s = new String[0];
    }
    File tmpFile;
    // Adds a separator only when one is missing, so "/home" becomes "/home/" and an entry "a"
    // becomes "/home/a".
    String ds = file.getAbsolutePath().endsWith(File.separator) ? file.getAbsolutePath() : file.getAbsolutePath()+File.separator;
    for (int i = 0; i < s.length; i++)
    {
      tmpFile = new File(ds+s[i]);
      // Directories are always listed; the filter applies only to files. Entries that are neither
      // are skipped.
      if (tmpFile.isDirectory()) dirs.add(tmpFile);
      else if (tmpFile.isFile())
      {
        if ((filter == null) || (filter.accept(new File(tmpFile.getParent()), tmpFile.getName())))
        {
          files.add(tmpFile);
        }
      }
    }
    // Clearing the image makes the next paint rebuild it from the new lists. The canvas is then
    // resized to fit them.
    image = null;
    repaint();
    setPreferredSize();
    setSize(preferredSize);
  }

  /**
   * Width is the widest row: icon width, plus gap, plus name width. Height is the number of rows
   * times the row height. For example, a 16 icon, a gap of 2 and a 60-pixel name give 78, and 5
   * rows of 16 give 80.
   */
  private void setPreferredSize()
  {
    int width = 0;
    int s = files.size();

    for (int i = 0; i < s; i++)
    {
      // nachsehen, welches Wort in seiner Länge jetzt weiter rechts steht und
      // dieses mit der bisher maximalen Länge vergleichen...
      width = Math.max(width, iconWidth+gapSize+metrics.stringWidth(((File)files.get(i)).getName()));
    }
    s = dirs.size();
    for (int i = 0; i < s; i++)
    {
      width = Math.max(width, iconWidth+gapSize+metrics.stringWidth(((File)dirs.get(i)).getName()));
    }
    int height = (files.size()+dirs.size())*lineHeight;
    preferredSize.setSize(width, height);
  }

  public void createBufferImage()
  {
    preferredSize = new Dimension();
    setPreferredSize();
    // An empty list still gets a 1 x 1 image, since no image may be 0 x 0.
    image = createImage(Math.max(preferredSize.width, 1), Math.max(preferredSize.height, 1));
    Graphics g = image.getGraphics();
    // Directories are drawn first and files after them. Each name's baseline sits at the row top
    // plus the font ascent.
    int spos = 0;
    int i;
    int s = dirs.size();
    for (i = 0; i < s; i++)
    {
      g.drawImage(folderIcon, 0, spos, this);
      g.drawString(((File)dirs.get(i)).getName(), iconWidth+gapSize, spos+metrics.getAscent());
      spos += lineHeight;
    }
    s = files.size();
    for (i = 0; i < s; i++)
    {
      g.drawImage(fileIcon, 0, spos, this);
      g.drawString(((File)files.get(i)).getName(), iconWidth+gapSize, spos+metrics.getAscent());
      spos += lineHeight;
    }
    g.dispose();
  }

  /**
   * Does nothing at the root or with an empty dir. A trailing separator is removed before
   * getParent, so "/a/b/" opens "/a".
   */
  public void openParent()
  {
    if (dir.equals(File.separator) || dir.equals("")) return;
    if (dir.endsWith(File.separator))
    {
      setContent(new File((new File(dir.substring(0, dir.length()-1))).getParent()));
    }
    else
    {
      setContent(new File((new File(dir)).getParent()));
    }
  }

  public Dimension minimumSize()
  {
    return new Dimension(10, 10);
  }

  public Dimension preferredSize()
  {
    return getPreferredSize();
  }

  /**
   * Recomputes the size from the current lists on every call and returns the shared preferredSize
   * object.
   */
  public Dimension getPreferredSize()
  {
    setPreferredSize();
    return preferredSize;
  }

  public void paint(Graphics g)
  {
    // The buffer is built lazily, and the highlight is drawn again on every new buffer.
    if (image == null)
    {
      createBufferImage();
      drawSelection();
    }
    g.drawImage(image, 0, 0, this);
  }

  private void drawSelection()
  {
    // Without a buffer yet, paint draws the selection once it has made one.
    if ((selectedFile == null) || (selectedIndex < 0) || (image == null))
    {
      return;
    }
    Graphics g = image.getGraphics();
    g.setColor(Color.blue);
    // A row starts at selectedIndex times the row height, so row 3 with 16-pixel rows starts at y
    // 48. The fill covers the whole canvas width.
    g.fillRect(0, selectedIndex*lineHeight, getSize().width, lineHeight);
    if (selectedFile.isDirectory())
    {
      g.drawImage(folderIcon, 0, selectedIndex*lineHeight, this);
    }
    else
    {
      g.drawImage(fileIcon, 0, selectedIndex*lineHeight, this);
    }
    g.setColor(Color.white);
    g.drawString(selectedFile.getName(), iconWidth+gapSize, selectedIndex*lineHeight+metrics.getAscent());
    g.dispose();
    repaint();
  }

  /**
   * Reverses drawSelection by redrawing the row with a white background and black text.
   */
  private void clearSelection()
  {
    if ((selectedFile == null) || (selectedIndex < 0) || (image == null))
    {
      return;
    }
    Graphics g = image.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, selectedIndex*lineHeight, getSize().width, lineHeight);
    if (selectedFile.isDirectory())
    {
      g.drawImage(folderIcon, 0, selectedIndex*lineHeight, this);
    }
    else
    {
      g.drawImage(fileIcon, 0, selectedIndex*lineHeight, this);
    }
    g.setColor(Color.black);
    g.drawString(selectedFile.getName(), iconWidth+gapSize, selectedIndex*lineHeight+metrics.getAscent());
    g.dispose();
    repaint();
  }

  /**
   * Rows below the directory count are directories, and the rows after them are files. With 2
   * directories, 3 files and 16-pixel rows, y 40 gives row 2, which is files[0]. y 90 gives row 5,
   * and since 5 - 2 = 3 is not less than 3, nothing is selected. A directory is reported to
   * listeners but not highlighted or opened.
   */
  void selectFile(int y)
  {
    clearSelection();
    selectedIndex = y/lineHeight;

    if (selectedIndex >= dirs.size())
    {
      if (selectedIndex-dirs.size() >= files.size())
      {
        selectedFile = null;
      }
      else
      {
        selectedFile = (File)files.get(selectedIndex-dirs.size());
      }
    }
    else
    {
      selectedFile = (File)dirs.get(selectedIndex);
    }
    if (selectedFile != null)
    {
      setFile(selectedFile);
      if (!selectedFile.isDirectory())
      {
        drawSelection();
      }
    }
  }

  /**
   * A listed file is highlighted, and a listed directory is opened. A directory that is not listed
   * is opened with an empty file name. A plain file that is not listed is ignored.
   */
  void selectFile(File file)
  {
    if (files.contains(file))
    {
      for (int i = 0; i < files.size(); i++)
      {
        if (files.get(i).equals(file))
        {
          clearSelection();
          // Files are drawn below the directories, so the row is offset by their count.
          selectedIndex = dirs.size()+i;
          selectedFile = (File)files.get(i);
          setFile((File)files.get(i));
          drawSelection();
          return;
        }
      }
    }
    else if (dirs.contains(file))
    {
      for (int i = 0; i < dirs.size(); i++)
      {
        if (dirs.get(i).equals(file))
        {
          clearSelection();
          selectedIndex = i;
          selectedFile = (File)dirs.get(i);
          setFile((File)dirs.get(i));
          // setContent resets selectedIndex to -1, so the drawSelection call after it draws
          // nothing.
          setContent((File)dirs.get(i));
          drawSelection();
          return;
        }
      }
    }
    else
    {
      if (file.isDirectory())
      {
        clearSelection();
        selectedIndex = -1;
        selectedFile = file;
        setFile(new File(""));
        setContent(file);
      }
    }
  }

  public String getDirectory()
  {
    return dir;
  }

  /**
   * null empties the view. A plain file's path clears dir and stores that path in file.
   */
  public void setDirectory(String dir)
  {
    setDir(dir);
    if (dir != null)
    {
      setContent(new File(dir));
    }
    else
    {
      setContent(null);
    }
  }

  /**
   * Adds a trailing separator, so "/tmp" becomes "/tmp/". A null argument throws inside the try
   * and leaves dir null.
   */
  private void setDir(String s)
  {
    try
    {
      dir = s.endsWith(File.separator)?s:s+File.separator;
    }
    catch (NullPointerException e)
    {
      dir = null;
    }
  }

  public String getFile()
  {
    return file;
  }

  /**
   * Stores only the name and sends SELECTED with the File as the item. A null file throws at
   * getName, so file becomes null and DESELECTED is sent instead.
   */
  public void setFile(File file)
  {
    try
    {
      this.file = file.getName();
      stateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, file, ItemEvent.SELECTED));
    }
    catch (NullPointerException e)
    {
      this.file = null;
      stateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.DESELECTED));
    }
  }

  public FilenameFilter getFilenameFilter()
  {
    return filter;
  }

  /**
   * Reads the current directory again under the new filter. If dir is null the exception is only
   * printed.
   */
  public synchronized void setFilenameFilter(FilenameFilter filter)
  {
    this.filter = filter;
    try
    {
      setContent(new File(dir));
    }
    catch (NullPointerException e)
    {
      System.out.println("FLMFileDialog: "+e);
    }
  }

  public Image getFolderIcon()
  {
    return folderIcon;
  }

  public Image getFileIcon()
  {
    return fileIcon;
  }

  public Image getParentIcon()
  {
    return parentIcon;
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  /**
   * Selection happens on press, not on click.
   */
  public void mousePressed(MouseEvent e)
  {
    selectFile(e.getY());
  }

  public void mouseReleased(MouseEvent e)
  {
  }

  private static ActionListener exitAction = new ActionListener()
                                             {
                                               public void actionPerformed(ActionEvent e)
                                               {
                                                 System.exit(0);
                                               }
                                             };

  /**
   * A listener that is already registered is not added again. Removal drops the first equal entry
   * and does nothing if the listener is absent.
   */
  public void addItemListener(ItemListener l)
  {
    if (!itemListeners.contains(l))
    {
      itemListeners.add(l);
    }
  }

  public void removeItemListener(ItemListener l)
  {
    if (itemListeners.contains(l))
    {
      for (int i = 0; i < itemListeners.size(); i++)
      {
        if (itemListeners.get(i).equals(l))
        {
          itemListeners.remove(i);
          return;
        }
      }
    }
  }

  /**
   * Always returns a one-element array, and that element may be null.
   */
  public Object[] getSelectedObjects()
  {
    return new Object[] {selectedFile};
  }

  /**
   * Listeners are called in the order they were added, on the caller's thread.
   */
  private void stateChanged(ItemEvent e)
  {
    for (int i = 0; i < itemListeners.size(); i++)
    {
      ((ItemListener)itemListeners.get(i)).itemStateChanged(e);
    }
  }

  /**
   * A demo frame that lists the current directory, with a File > Exit menu item that calls
   * System.exit(0).
   */
  public static void main(String[] args)
  {
    Frame f = new Frame();
    f.add(new FLMDirectoryCanvas(System.getProperty("user.dir")));
    f.setSize(200, 300);
    menuBar = new MenuBar();
    Menu m;
    MenuItem item;
    m = new Menu("File");
    m.setName("File");
    item = new MenuItem("Exit");
    item.setName("Exit");
    item.addActionListener(exitAction);
    m.add(item);
    menuBar.add(m);
    f.setMenuBar(menuBar);
    f.show();
  }
}
