package com.zerog.ia.uninstaller;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

import unnamed.LocaleStrings;
import unnamed.UninstallManager;
import unnamed.ZeroGFile;

/**
 * The main class of uninstaller.jar. Runs UninstallManager over install.log in the working
 * directory and shows the progress and the item being removed on the console.
 */
public class UnInstaller {
   public static int progress = 0;
   public static String[] extraRemovals = new String[0];
   public static boolean silent = false;

   public static void main(String[] args) {
      // Silent only when the first two arguments are "-i" and "silent" (the second in any case).
      silent = args.length > 1 && args[0].equals("-i") && args[1].equalsIgnoreCase("silent");
      int exitCode = 0;
      try {
         UninstallManager manager = UninstallManager.getInstance();
         manager.initializeFromDefaultLog();
         uninstall(manager);
      } catch (Exception e) {
         e.printStackTrace();
         // Any exception ends the run with exit code 1; a normal run exits with 0.
         exitCode = 1;
      }
      System.exit(exitCode);
   }

   /**
    * Removes everything the log names, category by category, then offers the leftovers (folders
    * with all they hold) for removal, not in silent mode, and hands the last paths to the
    * platform clean-up.
    */
   public static void uninstall(UninstallManager manager) throws Exception {
      // The locale is set first so the prompts come out in the installer's language.
      LocaleStrings.setLocale(manager.getLocale());
      manager.loadInstallerInfo();
      manager.prepareUninstall();
      Vector categories = manager.getCategoryNames();
      for (int i = 0; i < categories.size(); i++) {
         System.out.println(categories.elementAt(i));
         // Category i is removed in the order the names are printed.
         manager.uninstallCategoryAt(i);
      }
      Vector leftovers = manager.getDisplayList();
      if (!leftovers.isEmpty()) {
         for (int i = 0; i < leftovers.size(); i++) {
            System.out.println(leftovers.elementAt(i));
         }
         if (!silent) {
            System.out.print(LocaleStrings.getString("Uninstaller.RemoveLeftovers") + " ");
            String answer = new BufferedReader(new InputStreamReader(System.in)).readLine();
            // A closed input (null) or any answer not starting with "y" keeps the leftovers.
            if (answer != null && answer.trim().toLowerCase().startsWith("y")) {
               Vector paths = new Vector();
               for (int i = 0; i < manager.getFileList().size(); i++) {
                  ZeroGFile leftover = new ZeroGFile((String) manager.getFileList().elementAt(i));
                  paths.addElement(leftover.getPath());
                  // A folder goes with its contents after it; the clean-up reverses the order.
                  if (leftover.isDirectory()) {
                     String[] contents = leftover.getFileList(true);
                     for (int j = 0; j < contents.length; j++) {
                        paths.addElement(contents[j]);
                     }
                  }
               }
               // extraRemovals stays empty unless the user agrees to remove the leftovers.
               extraRemovals = new String[paths.size()];
               paths.copyInto(extraRemovals);
            }
         }
      }
      UninstallManager.exit2();
   }

   public static void setProgress(int percent) {
      progress = percent;
   }

   /**
    * Prints the item being removed with the progress of its category; empty text prints nothing.
    */
   public static void setStatus(String text) {
      if (text != null && text.length() > 0) {
         // For example progress 40 and text "lib" print "   [40%] lib".
         System.out.println("   [" + progress + "%] " + text);
      }
   }

   public static String[] getExtraRemovals() {
      return extraRemovals;
   }
}
