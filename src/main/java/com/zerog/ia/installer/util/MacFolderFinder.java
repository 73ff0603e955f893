/*
 * Maps numeric folder ids to folder paths through MRJFileUtils.findFolder with four-character
 * MRJOSType codes, and strips trailing separators from the result.
 */
package com.zerog.ia.installer.util;

import com.apple.NativeObject;
import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.ZeroGUtil;

public class MacFolderFinder implements NativeObject {
   public static String[] kNativeLibraryNames = new String[]{"InterfaceLib"};
   public static final int MACOS_APPLICATIONS = 1634758771;

   public static String getSpecialFolder(int folderId) throws IOException {
      File folder = null;
      // An id with no case leaves folder null, so null is returned.
      switch(folderId) {
      case 7:
         folder = MRJFileUtils.findFolder(new MRJOSType("strt"));
         break;
      case 16:
         folder = MRJFileUtils.findFolder(new MRJOSType("desk"));
         break;
      case 20:
         folder = MRJFileUtils.findFolder(new MRJOSType("font"));
         break;
      case 157:
         folder = getRoot(MRJFileUtils.findFolder(new MRJOSType("macs")));
         break;
      case 159:
         // If this lookup throws FileNotFoundException, the root of the volume holding the system
         // folder is used instead.
         try {
            folder = MRJFileUtils.findFolder(new MRJOSType("apps"));
         } catch (FileNotFoundException e) {
            folder = getRoot(MRJFileUtils.findFolder(new MRJOSType("macs")));
         }
         break;
      case 254:
         folder = MRJFileUtils.findFolder(new MRJOSType(1835098995));
         break;
      case 996:
         // Uses the Java runtime's home directory instead of a native lookup.
         folder = new File(System.getProperty("java.home"));
         break;
      case 997:
         folder = MRJFileUtils.findFolder(new MRJOSType("extn"));
         break;
      case 998:
         folder = MRJFileUtils.findFolder(new MRJOSType("ctrl"));
         break;
      case 999:
         folder = MRJFileUtils.findFolder(new MRJOSType("amnu"));
      }

      return folder != null ? ZeroGUtil.stripTrailingSeparators(folder.getPath()) : null;
   }

   // Returns the root of the volume holding the system folder; the argument is not used
   private static File getRoot(File file) throws IOException {
      file = MRJFileUtils.findFolder(new MRJOSType("macs"));
      if (file != null) {
         String path = file.getPath();
         // The search starts at index 2 so the leading slash is skipped: /Vol/System gives /Vol,
         // and a path with no further slash is kept whole.
         int end = path.indexOf("/", 2);
         if (end != -1) {
            path = path.substring(0, end);
         }
         file = new File(path);
      }

      return file;
   }
}
