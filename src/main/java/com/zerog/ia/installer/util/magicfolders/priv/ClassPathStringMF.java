package com.zerog.ia.installer.util.magicfolders.priv;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

/**
 * A search location, not a destination: the installer's class path.
 */
public class ClassPathStringMF extends MagicFolder {
   public ClassPathStringMF() {
      // With id -1 and no variable, this folder is found only by class name.
      super(-1, "", "Class Path Folders", ALL, "$prop.java.class.path$");
   }
}
