package com.zerog.util.expanders;

/**
 * Picks the expander for an archive by its name: zip and jar archives are unpacked, anything else
 * is written to disk as it is (ExpandToDisk).
 */
public class ExpanderFactory {
   public ExpandToDiskInterface getExpander(String archivePath) throws ClassNotFoundException {
      // Case-insensitive suffix match, so SETUP.JAR is unpacked too; a null path throws.
      String name = archivePath.toLowerCase();
      if (name.endsWith(".zip") || name.endsWith(".jar"))
         return new ExpandZip();
      return new ExpandToDisk();
   }
}
