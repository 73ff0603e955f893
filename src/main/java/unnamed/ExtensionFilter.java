package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Selects files by extension ("txt", ".txt" or "*.txt"): with include true only the listed
 * extensions pass, with include false all but them. A null list passes everything.
 */
public class ExtensionFilter implements FilenameFilter {
   public Vector extensions;
   public boolean include;
   public boolean ignoreCase;

   public ExtensionFilter(Vector extensions, boolean include, boolean ignoreCase) {
      this.extensions = extensions;
      this.include = include;
      this.ignoreCase = ignoreCase;
   }

   public boolean accept(File dir, String name) {
      if (extensions == null)
         return true;
      // Only the name is lowered here; each extension is lowered at the match, so "TXT" and "txt"
      // meet.
      String fileName = ignoreCase ? name.toLowerCase() : name;
      for (Enumeration e = extensions.elements(); e.hasMoreElements();) {
         String ext = (String) e.nextElement();
         // "*.txt" and "txt" both become ".txt"; the dot keeps "atxt" from matching extension
         // "txt".
         ext = ext.startsWith("*") ? ext.substring(1) : ext;
         ext = ext.startsWith(".") ? ext : "." + ext;
         if (fileName.endsWith(ignoreCase ? ext.toLowerCase() : ext))
            return include;
      }
      // No listed extension matched: refused when including, passed when excluding.
      return !include;
   }
}
