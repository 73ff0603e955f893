package com.zerog.ia.installer.util.magicfolders.priv;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

/**
 * A search location, not a destination: the folders of the PATH environment variable.
 */
public class PathStringMF extends MagicFolder {
   public PathStringMF() {
      // Read when the registry is built. An unset PATH gives an empty list.
      super(-1, "", "Path Folders", ALL, System.getenv("PATH") == null ? "" : System.getenv("PATH"));
   }
}
