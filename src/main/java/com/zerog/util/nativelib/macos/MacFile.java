package com.zerog.util.nativelib.macos;

import java.awt.Desktop;
import java.io.File;

/**
 * Stands in for the Mac OS native file layer (icons, resource forks, creator codes, Trash). The
 * resource calls only run on Mac OS and do nothing here; moveToTrash uses the desktop's trash
 * where there is one and deletes the file otherwise.
 */
public class MacFile extends File {
   public MacFile(String path) {
      super(path);
   }

   public MacFile(File file) {
      super(file.getPath());
   }

   public void setIcon(int[] largePixels) {
   }

   public void setIcon(int[] largePixels, int[] smallPixels) {
   }

   public void prepareResources() {
   }

   public void setFileCreator(int creator) {
   }

   public void setCreatorInBNDL(int creator, int resourceId) {
   }

   public boolean moveToTrash() {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH))
         return Desktop.getDesktop().moveToTrash(this);
      return delete();
   }
}
