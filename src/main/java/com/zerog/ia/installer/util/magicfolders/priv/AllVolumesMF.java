package com.zerog.ia.installer.util.magicfolders.priv;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.io.File;

/**
 * A search location, not a destination: every file system root, as a path list.
 */
public class AllVolumesMF extends MagicFolder {
   public AllVolumesMF() {
      super(-1, "", "All Volumes", ALL, "");
      File[] roots = File.listRoots();
      for (int i = 0; i < roots.length; i++) {
         // Roots are joined by the path separator, for example "C:\;D:\" on Windows or "/" on
         // Unix.
         this.defaultPath += (i > 0 ? File.pathSeparator : "") + roots[i].getPath();
      }
   }
}
