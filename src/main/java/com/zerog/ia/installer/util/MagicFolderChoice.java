/*
 * A Choice of MagicFolder entries in which folders holds one MagicFolder per displayed item at the
 * same index, so every add and remove changes both together. populate fills the list in groups by
 * platform flag, with separator entries between groups. Separators can't stay selected, and
 * removeFolder trims separators left doubled or at an end. Selection changes reach the component's
 * own ItemListeners only when they land on a real folder, and lastIndex remembers the last such
 * index.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.awt.AWTEventMulticaster;
import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.ThemeColors;

public class MagicFolderChoice extends Choice implements KeyListener, ItemListener {
   public Vector folders;
   /**
    * When true, every key event reaching the choice is consumed.
    */
   public boolean consumeKeys;
   public transient ItemListener itemListener;
   /**
    * Index of the last real folder chosen; it is restored when a separator is picked.
    */
   public int lastIndex = 0;
   /**
    * Shared by all instances; equals checks against it identify separator rows.
    */
   public static final MagicFolder separator = new MagicFolderChoice.SeparatorFolder();

   public MagicFolderChoice() {
      this(false);
   }

   public MagicFolderChoice(boolean consumeKeys) {
      this.folders = new Vector();
      this.consumeKeys = consumeKeys;
      // super registers this class with Choice itself, while the overridden addItemListener below
      // collects outside listeners instead.
      super.addItemListener(this);
      if (consumeKeys) {
         this.addKeyListener(this);
      }

      this.setBackground(ThemeColors.getControlBackground());
      this.setForeground(ThemeColors.getControlForeground());
   }

   public void populate(int platforms) {
      this.folders.removeAllElements();
      super.removeAll();
      // Groups are appended in a fixed order, ALL, WIN32, MACOS, UNIX, OS2, MACOSX, whatever the
      // order of the bits.
      if ((platforms & MagicFolder.ALL) == MagicFolder.ALL) {
         this.addFolders(foldersForPlatform(MagicFolder.ALL));
      }

      if ((platforms & MagicFolder.WIN32) == MagicFolder.WIN32) {
         this.addFolders(foldersForPlatform(MagicFolder.WIN32));
      }

      if ((platforms & MagicFolder.MACOS) == MagicFolder.MACOS) {
         this.addFolders(foldersForPlatform(MagicFolder.MACOS));
      }

      if ((platforms & MagicFolder.UNIX) == MagicFolder.UNIX) {
         this.addFolders(foldersForPlatform(MagicFolder.UNIX));
      }

      if ((platforms & MagicFolder.OS2) == MagicFolder.OS2) {
         this.addFolders(foldersForPlatform(MagicFolder.OS2));
      }

      if ((platforms & MagicFolder.MACOSX) == MagicFolder.MACOSX) {
         this.addFolders(foldersForPlatform(MagicFolder.MACOSX));
      }

   }

   private void addFolders(Enumeration newFolders) {
      // A separator goes before every group except the first.
      if (this.folders.size() > 0) {
         this.addSeparator();
      }

      while(newFolders.hasMoreElements()) {
         this.addFolder((MagicFolder)newFolders.nextElement());
      }

   }

   private static Enumeration foldersForPlatform(int platform) {
      // Keeps the order of MagicFolder.folders(), filtered by supportsPlatform.
      Vector matching = new Vector();
      Enumeration all = MagicFolder.folders();

      while(all.hasMoreElements()) {
         MagicFolder folder = (MagicFolder)all.nextElement();
         if (folder.supportsPlatform(platform)) {
            matching.addElement(folder);
         }
      }

      return matching.elements();
   }

   public void addSeparator() {
      this.addFolder(separator);
   }

   public synchronized void addFolder(MagicFolder folder) {
      this.folders.addElement(folder);
      // Appended to both lists so their indexes stay aligned.
      super.add(folder.getShortVisualName());
   }

   public synchronized void remove(String item) {
      // Removing by label would leave folders out of step with the items, so this override only
      // prints a notice to System.err; removal goes through removeFolder.
      System.err.println("MagicFolderChoice: You are attempting to remove " + item + " it must be removed as a MagicFolder.");
      System.err.println("     It will not be removed here.");
   }

   public synchronized void removeFolder(MagicFolder folder) {
      int index = this.folders.indexOf(folder);
      if (index != -1) {
         this.folders.removeElementAt(index);
         super.remove(index);
         this.trimSeparators(index);
      }
   }

   private void trimSeparators(int index) {
      // Removing the last folder leaves nothing to trim.
      if (this.folders.size() == 0) {
         return;
      }
      // Example: removing B at index 2 from A, sep, B, sep, C leaves A, sep, sep, C; entries 1 and
      // 2 are both separators, so the one at 2 goes, giving A, sep, C. Otherwise a separator left
      // at the end, or failing that at the start, is removed. Each call removes one at most.
      if (index > 0 && index < this.folders.size() - 1 && this.folderAt(index - 1).equals(separator) && this.folderAt(index).equals(separator)) {
         super.remove(index);
         this.folders.removeElementAt(index);
      } else if (this.folderAt(this.folders.size() - 1).equals(separator)) {
         super.remove(this.folders.size() - 1);
         this.folders.removeElementAt(this.folders.size() - 1);
      } else if (this.folderAt(0).equals(separator)) {
         super.remove(0);
         this.folders.removeElementAt(0);
      }

   }

   public synchronized void selectFolder(MagicFolder folder) {
      int index = this.folders.indexOf(folder);
      if (index == -1) {
         // A folder that isn't in the list is selected by its visual name, and lastIndex is left
         // unchanged.
         super.select(folder.getShortVisualName());
      } else {
         this.setLastIndex(index);
         super.select(index);
      }

   }

   public MagicFolder getSelectedFolder() {
      return this.folderAt(this.getSelectedIndex());
   }

   public MagicFolder folderAt(int index) {
      // Returns the MagicFolder looked up by the stored entry's id, or by its class name when the
      // id is -1, not the stored object; separators are returned as they are.
      return this.resolveFolder((MagicFolder)this.folders.elementAt(index));
   }

   private MagicFolder resolveFolder(MagicFolder folder) {
      if (folder instanceof MagicFolderChoice.SeparatorFolder) {
         return folder;
      } else {
         int id = folder.getId();
         if (id != -1) {
            return MagicFolder.get(id);
         } else {
            return MagicFolder.get(folder.getClass().getName());
         }
      }
   }

   private void setLastIndex(int index) {
      this.lastIndex = index;
   }

   public synchronized void addItemListener(ItemListener listener) {
      this.itemListener = AWTEventMulticaster.add(this.itemListener, listener);
   }

   public synchronized void removeItemListener(ItemListener listener) {
      this.itemListener = AWTEventMulticaster.remove(this.itemListener, listener);
   }

   public void itemStateChanged(ItemEvent event) {
      // A separator cannot be chosen; fall back to the previous selection
      if (this.getSelectedFolder().equals(separator)) {
         this.select(this.lastIndex);
      } else {
         this.setLastIndex(this.getSelectedIndex());
         if (this.itemListener != null) {
            // The original event from the Choice is forwarded, so its source is this component.
            this.itemListener.itemStateChanged(event);
         }
      }

   }

   public void keyPressed(KeyEvent event) {
      if (this.consumeKeys) {
         event.consume();
      }

   }

   public void keyReleased(KeyEvent event) {
      if (this.consumeKeys) {
         event.consume();
      }

   }

   public void keyTyped(KeyEvent event) {
      if (this.consumeKeys) {
         event.consume();
      }

   }

   private static class SeparatorFolder extends MagicFolder {
      public SeparatorFolder() {
         // Has id -1 and an empty variable name; only its row of dashes is shown in the list.
         this.id = -1;
         this.variableName = "";
         this.shortVisualName = "------";
         this.platforms = 0;
      }

      public void initPath() {
      }

      public void update(Object value) {
      }
   }
}
