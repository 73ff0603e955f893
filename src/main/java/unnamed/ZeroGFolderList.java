/*
 * Draws a scrollable, single-selection list of folders inside a ScrollPane. Selection changes are
 * reported as item events, and activation as action events. setFolder fills entries with the
 * subdirectories of a folder, and addFolder appends one; both drop the double buffer and
 * revalidate the enclosing containers. Clicks, arrow keys and typed characters all go through
 * selectIndex, which stores selectedIndex, scrolls the pane and repaints. paint draws only the
 * rows inside the clip into an offscreen image, and getSize stretches the component over the
 * viewport so the ScrollPane sizes its scrollbars from it.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

//=======================================================
// A component that handles drawing the list of folders
// in our file dialog gui component.
//=======================================================
public class ZeroGFolderList extends Component implements ItemSelectable {

   // used to draw icons on the left side of the list
   public static Image fileIcon;
   /**
    * getIcon only ever returns this icon or folderLockIcon, choosing between them by locked and
    * ignoring the file.
    */
   public static Image folderIcon = ZeroGUtil.loadImage("com/zerog/ia/installer/images/folder.gif");
   public static Image fileCheckIcon;
   public static Image folderCheckIcon;
   public static Image fileLockIcon;
   public static Image folderLockIcon;
   public static Image grayFileIcon;

   // x position of the parent path column; the list is at least
   // this wide, so it also adjusts the size of the viewport.
   public int     parentColumnWidth = 0;

   // time of the last key typed, used to build the typeahead string
   public long    lastKeyTime=0;

   /**
    * Each field holds an AWTEventMulticaster chain, so every added listener receives each fired
    * event; fireActionEvent and fireItemEvent call through these fields.
    */
   public ActionListener actionListener = null;
   public ItemListener   itemListener   = null;

   // the list of entries we are currently showing
   public Vector   entries         = new Vector();
   /**
    * Row of the current selection, or -1 for none; selectIndex turns any index at or past the end
    * of entries into -1.
    */
   public int       selectedIndex   = -1;
   public boolean  locked;
   public boolean  showParentPath;
   public boolean  useLargeIcons;

   // double buffering
   public Image     buffer = null;
   public Graphics  bufferGraphics = null;
   public Dimension bufferSize = new Dimension(10,10);
   public static final Color backgroundColor = new Color(254,254,254);

   /**
    * Lowercased characters typed within a second of each other; selectByTypeahead matches it
    * against entry names, and Tab or Backspace empties it.
    */
   public String typeahead = "";

   // our parent GUI container to which we will call repaint
   public ScrollPane scrollPane = null;
   /**
    * Added to AWTEvent.RESERVED_ID_MAX and incremented for each fired ActionEvent, so each event
    * gets a new id above AWT's reserved range.
    */
   public int actionCount = 1;

   /**
    * enableEvents lets processKeyEvent and processMouseEvent receive events with no listeners
    * attached; scrollPane must not be null, because getSize, repaint, setFolder and selectIndex
    * use it.
    */
   public ZeroGFolderList(boolean showParentPath, boolean useLargeIcons, ScrollPane scrollPane) {
      int iconSize =1;
      if (useLargeIcons) iconSize = 2;
  	  this.scrollPane = scrollPane;
      this.showParentPath = showParentPath;
  	  this.useLargeIcons = useLargeIcons;
      enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.ITEM_EVENT_MASK);
   }

   public void addActionListener(ActionListener l) {
      actionListener =  AWTEventMulticaster.add(actionListener, l);
   }
   public void addItemListener(ItemListener l) {
   	  itemListener = AWTEventMulticaster.add(itemListener, l);
   }

   public void removeItemListener(ItemListener l) {
   	  itemListener = AWTEventMulticaster.remove(itemListener, l);
   }

   public Object[] getSelectedObjects() {
   	  Object[] o = new Object[1];
      if (selectedIndex != -1) o[0] = entries.elementAt(selectedIndex);
      return o;
   }

   public void fireActionEvent(ActionEvent e) {
   	  actionListener.actionPerformed(e);
   }

   /**
    * Only KEY_PRESSED is handled; every key other than Tab, Backspace, the arrows and Enter counts
    * as a typeahead character, and the event then goes on to the superclass.
    */
   public void processKeyEvent(KeyEvent e) {
      if (e.getID() == KeyEvent.KEY_PRESSED) {
      	switch(e.getKeyCode()) {
      	   case KeyEvent.VK_TAB:
      	   case KeyEvent.VK_BACK_SPACE:
      	   	  typeahead = new String();
      		  break;
      	   case KeyEvent.VK_DOWN:
      		  // Moves one row down and stops at the last entry; with no selection (-1) and a
      		  // nonempty list, this selects row 0.
      		  if (selectedIndex < (entries.size()-1)) {
      		  	 File newFile = (File)entries.elementAt(selectedIndex+1);
      		  	 selectIndex(selectedIndex+1);
      		  	 fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedObjects(), ItemEvent.SELECTED));
      		  }
      		  break;
      	   case KeyEvent.VK_ENTER:
      		  // Enter activates the current selection; with nothing selected, no action event is
      		  // fired.
      		  if (selectedIndex != -1) fireActionEvent(new ActionEvent(this, AWTEvent.RESERVED_ID_MAX+(actionCount++), null));
      		  break;
      	   case KeyEvent.VK_UP:
      		  if (selectedIndex > 0) {
      		  	 selectIndex(selectedIndex-1);
      		  	 fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedObjects(), ItemEvent.SELECTED));
      	   	  }
      	   	  break;
      	   default:
      	   	  updateTypeahead(e);
      		  selectByTypeahead();
      	}
      }
      super.processKeyEvent(e);
   }

   public void processMouseEvent(MouseEvent e) {
   	  if (e.getID() == MouseEvent.MOUSE_CLICKED) {
   	  	 // Rows are ITEM_HEIGHT (18) pixels tall from the top, so a click at y=40 maps to row 2,
   	  	 // while a click below the last row sets both newIndex and selectedIndex to -1.
   	  	 int newIndex = e.getY()/18;
   	  	 if (newIndex >= entries.size()) {
   	  	 	 newIndex = -1;
   	  	 	 selectedIndex = -1;
   	     }
   	     requestFocus();
   	     if (newIndex != selectedIndex) {
   	     	 selectedIndex = newIndex;
   	  	     // A double click on a different row only stores the new index and fires the action,
   	  	     // with no item event, scroll or repaint.
   	  	     if (e.getClickCount() == 2) {
   	  	   	    fireActionEvent(new ActionEvent(this, AWTEvent.RESERVED_ID_MAX+(actionCount++), ""));
   	  	     }
   	  	     else {
				 // We still need to reset if the index is -1, e.g. we are clicking on a empty list.
   	  	   	     selectIndex(selectedIndex);
         	     fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedObjects(), (selectedIndex == -1) ?  ItemEvent.DESELECTED : ItemEvent.SELECTED));
        	 }
     	 }
     	 else {
     	     if (e.getClickCount() == 2) fireActionEvent(new ActionEvent(this, AWTEvent.RESERVED_ID_MAX+(actionCount++), ""));
  	   	     int oldSelectedIndex = -1;
         }
   	     super.processMouseEvent(e);
	  }
   }

   public void fireItemEvent(ItemEvent e) {
   	  itemListener.itemStateChanged(e);
   }

   private void updateTypeahead(KeyEvent e) {
      char keyChar = e.getKeyChar();
   	  // A key within 1000 ms of the previous one extends the typeahead, so typing b and then i
   	  // quickly gives bi; after a longer pause the typeahead restarts from the new character.
   	  if ((e.getWhen()-lastKeyTime) < 1000) {
   	  	 typeahead = typeahead+keyChar;
   	  }
   	  else {
  	  	 typeahead = String.valueOf(keyChar);
   	  }
   	  typeahead = typeahead.toLowerCase();
   	  lastKeyTime = e.getWhen();
   }

   /**
    * Scans entries in order and stops at the first name that equals the typeahead or sorts after
    * it, so it picks well only when entries are ascending. With bin and etc and typeahead c, etc
    * sorts after c but doesn't start with it, so the previous row, bin, is chosen. With typeahead
    * b, bin starts with b and is chosen. If no name sorts at or after the typeahead, the selection
    * stays unchanged but the item event still fires.
    */
   private void selectByTypeahead() {
   	 for (int i=0; i<entries.size(); i++) {
     	String name = ZeroGFile.getFileName((File)entries.elementAt(i)).toLowerCase();
     	int cmp = typeahead.compareTo(name);
     	if (cmp == 0) {
     		selectIndex(i);
     		break;
     	}
     	else if (cmp < 0) {
     		if ((i>0) && (!(name.startsWith(typeahead)))) selectIndex(i-1);
     		else selectIndex(i);
     		break;
     	}
     }
     fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedObjects(), ItemEvent.SELECTED));
   }

   //--------------------------------------------------------------------------
   // add additional folders to the current folder.  But do not actually
   // filter them at all.  Just show them.
   //--------------------------------------------------------------------------
   public synchronized void addFolder(File folder) {
   	  // Accepts only an existing directory whose name is not exactly Icon followed by a newline;
   	  // nulling buffer makes paint build a new image at the new size.
   	  if ((folder != null) && (folder.exists()) && (!ZeroGFile.getFileName(folder).equals("Icon\n")) && (folder.isDirectory())) {
   	  	 buffer = null;
   	     entries.addElement(folder);
   	     // since there is a new folder, make it the selected one
         selectFile(folder);
         fireItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedObjects(), (selectedIndex == -1) ?  ItemEvent.DESELECTED : ItemEvent.SELECTED));

  	  	 // The list must sit two containers deep; that outer container is revalidated and
  	  	 // repainted before the list itself, so the scroll pane picks up the new size.
  	  	 getParent().getParent().invalidate();
         getParent().getParent().validate();
         getParent().getParent().repaint();
   	     invalidate();
         validate();
         repaint();
      }
   }

   //-----------------------------------------------------------------------
   // set the current folder displayed in this list
   //-----------------------------------------------------------------------
   public synchronized void setFolder(File folder) {
   	  if (folder != null) {
   	     selectedIndex = -1;
   	     // Only directories become entries, but every child name widens parentColumnWidth to its
   	     // text width plus 32, and that width never shrinks between calls.
   	     String[] names = folder.list();
         ZeroGUtil.sortStrings(names, 0, names.length-1);
		 entries = new Vector();
	     FontMetrics fm = getFontMetrics(getFont());
	     File f;
       	 for (int i=0; i<names.length; i++) {
       	   f = new File(ZeroGUtil.collapseDoubleSlashes(folder.getAbsolutePath()+File.separator+names[i]));
       	   if (f.isDirectory()) entries.addElement(f);
	       parentColumnWidth = Math.max(parentColumnWidth, fm.stringWidth(ZeroGFile.getFileName(f))+32);
      	 }
       }
	   // The scroll reset and repaint chain run even when folder is null.
	   scrollPane.setScrollPosition(0,0);
       buffer = null;
       // cause the frame to repaint itself so that the list can be
       // drawn properly
       getParent().getParent().invalidate();
       getParent().getParent().validate();
       getParent().getParent().repaint();
       invalidate();
       validate();
       repaint();
   }

   public File getSelectedFile() {
       if (selectedIndex != -1) return (File)entries.elementAt(selectedIndex);
       else return null;
   }

   public void clear() {
       entries = new Vector();
   	   selectIndex(-1);
   	   repaint();
   }

   public boolean isFocusTraversable() {
   	  return true;
   }

   // select the index that corresponds to this specified file
   public void selectFile(File file) {
   	  if (file == null) selectIndex(-1);
   	  else {
   	  	 int newIndex = entries.indexOf(file);
   	     selectIndex(newIndex);
   	  }
   }

   /**
    * Every selection change passes through here; no item event is fired, so callers fire their own
    * afterwards.
    */
   public void selectIndex(int idx)
   {
   	  if (idx >= entries.size()) idx=-1;
   	  // If the row starts above the scroll position, or the next row's bottom falls below the
   	  // viewport, the pane scrolls so this row is at the top. For example, at position 0 with
   	  // height 180, row 10 gives 12*18=216 > 180 and scrolls to 180.
   	  selectedIndex = idx;
   	  // if this index is outside the visible area, then scroll to it
   	  if ((idx != -1) && (idx*18 < scrollPane.getScrollPosition().y) || ((idx+2)*18) > (scrollPane.getScrollPosition().y+scrollPane.getSize().height))
   	     scrollPane.setScrollPosition(0,idx*18);

  	  invalidate();
   	  repaint();
   }

   // lay out the scroll pane before repainting, so that it
   // appears just right
   public void repaint() {
        scrollPane.doLayout();
   		scrollPane.doLayout();
   		super.repaint();
   }


   public void update(Graphics g) {
     paint(g);
   }

   public void paint(Graphics g)
   {
      Dimension d = getSize();
      // The offscreen image is rebuilt when setFolder or addFolder dropped it, or when the size
      // changed; otherwise it is reused and cleared to backgroundColor.
      if(buffer==null || !bufferSize.equals(d)) {
         buffer = createImage(d.width, d.height);
         bufferSize = new Dimension(d.width, d.height);
         bufferGraphics = buffer.getGraphics();
      }
      else {
 		 bufferGraphics = buffer.getGraphics();
 		 bufferGraphics.setColor(backgroundColor);
         bufferGraphics.fillRect(0, 0, bufferSize.width, bufferSize.height);
      }

      Rectangle clipRectangle = g.getClipBounds();
      // Only rows touching the clip are drawn: a clip at y=30 with height 50 gives rows from
      // 30/18=1 up to, but not including, 80/18+1=5.
      int startIndex = clipRectangle.y/ITEM_HEIGHT;
      // since the Y value is the top of the clip rectangle, we need to
      // add that, otherwise the list jumps if the clip rectangle
      // doesn't start at zero
      int endIndex   = (clipRectangle.height+clipRectangle.y)/ITEM_HEIGHT+1;

      for (int i=startIndex; (i < endIndex) && (i < entries.size()); i++)
      {
	     paintRow(bufferGraphics, i);
      }
      bufferGraphics.dispose();
      g.drawImage(buffer, 0, 0, null);
   }

   private static final int ICON_SIZE=20;
   private static final int ITEM_HEIGHT=18;
   // draw the row for this index
   private void paintRow(Graphics g, int idx)
   {
   	  if (idx > -1) {
   	     File file = (File)entries.elementAt(idx);

         String name    = ZeroGFile.getFileName(file);
         // Row idx starts at y=idx*18; the icon goes at x=2, 4 pixels down, and the name at x=22
         // with its baseline 16 pixels down.
         int yPos = (idx*ITEM_HEIGHT);
         Image image = getIcon(file);
         int x = 2;
         int y = yPos+4;

         // The selected row's highlight starts at the icon column edge (x=20), 2 pixels down, and
         // spans the full width, using the theme's colors.
         if (idx != selectedIndex) g.setColor(Color.black);
         else {
             g.setColor(ThemeColors.getSelectionBackground());
             g.fillRect(ICON_SIZE, yPos+2, getSize().width, ITEM_HEIGHT);
             g.setColor(ThemeColors.getSelectionForeground());
         }
         g.drawImage(image, x, y, this);
         g.drawString(name, ICON_SIZE+2, yPos+16);
         if (showParentPath) {
            name = file.getParent();
            g.drawString(name, parentColumnWidth, yPos+16);
         }
      }
   }

   private Image getIcon(File f)
   {
   	  if (locked) return folderLockIcon;
   	  else return folderIcon;
   }

   /**
    * At least the viewport size, so the list fills the visible area, and at least
    * parentColumnWidth wide and 18 pixels per entry plus 5 high; 10 entries give a height of 185.
    */
   public Dimension getSize() {
       int w = Math.max(scrollPane.getViewportSize().width, parentColumnWidth);
       int h = Math.max(scrollPane.getViewportSize().height, (entries.size()*ITEM_HEIGHT)+5);
       return new Dimension(w,h);
   }
   public Dimension getPreferredSize() {
       return getSize();
   }
   
   public Dimension getMaximumSize() {
       return new Dimension(32768, 32768);
   }

   static {
     // Loads the remaining icons once at class initialization; of these, getIcon uses only
     // folderLockIcon.
     fileIcon      = ZeroGUtil.loadImage("com/zerog/ia/installer/images/file.gif");
     folderCheckIcon    = ZeroGUtil.loadImage("com/zerog/ia/installer/images/folderCheck.gif");
     fileCheckIcon    = ZeroGUtil.loadImage("com/zerog/ia/installer/images/fileCheck.gif");
     folderLockIcon    = ZeroGUtil.loadImage("com/zerog/ia/installer/images/folderLock.gif");
     fileLockIcon    = ZeroGUtil.loadImage("com/zerog/ia/installer/images/fileLock.gif");
     grayFileIcon  = ZeroGUtil.loadImage("com/zerog/ia/installer/images/FileGrayIcon.gif");
   }
}
