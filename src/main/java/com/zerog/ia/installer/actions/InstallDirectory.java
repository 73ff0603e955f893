/*
 * Creates one installer folder at install time and records it so that uninstall can remove it
 * later. install calls createDirectory through installSelf. If that fails, it logs a failure
 * status for the folder and for each eligible child action; otherwise it installs the visual
 * children in order. createDirectory logs a record made of uninstallLabel, a space and the full
 * path. receiveUninstallData splits that record at its first space and passes the flag to
 * deleteFiles, which removes the tree from the bottom up.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installable;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.util.ZipLayer;

import java.awt.Image;
import java.io.File;
import java.util.Enumeration;

import unnamed.ChmodBatch;
import unnamed.PieceClassInfo;
import unnamed.SourceResolver;
import unnamed.StartEvent;
import unnamed.ZeroGFile;
import unnamed.ZeroGUtil;
import unnamed.ZeroGZipEntry;

public class InstallDirectory extends FileAction {

   //------------------Local data members-------------------------------
   public static Image folderIcon = null;
   /**
    * Written as the first word of the uninstall record, and read back there as the flag that
    * decides whether plain files are deleted; the constructor sets it to false.
    */
   public boolean uninstallLabel;
   public boolean pendingUpdate = false;

   //-------------------------------------------------------------------
   // register the class with its icon
   static {
      if (!ZeroGUtil.isMacOs) {
         PieceClassInfo.register(InstallDirectory.class, "Install Folder", "com/zerog/ia/installer/images/folder.gif");
      } else {
         PieceClassInfo.register(InstallDirectory.class, "Install Folder", "com/zerog/ia/designer/images/mac/folder.gif");
      }
   }

   //serialization support
   public static String[] getSerializableProperties() {

      return new String[]{
                "unixPermissions",
                "sourceName",
                "description",
                "overrideUnixPermissions",
                "sourcePath",
                "shouldUninstall",
                "destinationName"};
   }

   public boolean checkSourceExists() {

      String sourcePath = makeSourcePath();

      if (sourcePath.length() == 0) {
         return true;
      }

      String fixedPath = ZeroGUtil.collapseDoubleSlashes(sourcePath);

      File sourceFile = new File(fixedPath);

      if (sourceFile.exists()) {
         return true;
      } else {
         File out = SourceResolver.resolve(sourceFile, getInstaller());
         if (out != null) {
            return true;
         }
      }
      return false;
   }

   public static int getUninstallSequenceNum() {
      return 8600;
   }

   public static boolean getUninstallReverse() {
      return true;
   }

   /**
    * Returns everything after the first space, so a path that contains spaces is kept whole; data
    * without a space makes substring throw.
    */
   public static String getUninstallFilePath(String uninstallData) {
      int index = uninstallData.indexOf(" ");
      String fileSizeStr = uninstallData.substring(0, index);

      return uninstallData.substring(index + 1);
   }

   public static String getUninstallDisplayName(String uninstallData) {
      String path = getUninstallFilePath(uninstallData);
      if (path != null) {
         return new ZeroGFile(path).getName();
      }

      return "";
   }

   /**
    * For example, "false /opt/app" with a file inside leaves that file, so the directory delete
    * fails and {"/opt/app"} is returned as not removed. A missing path returns an empty array.
    */
   public static String[] receiveUninstallData(String uninstallData) {
      // separate the two Strings which are separated by a space
      int spaceIndex = uninstallData.indexOf(" ");
      boolean defaultShouldUninstall = uninstallData.substring(0, spaceIndex).equals("true");
      String dirPath = uninstallData.substring(spaceIndex + 1);

      File file = new File(dirPath);

      if (file.exists()) {
         boolean deletedAll = deleteFiles(file, defaultShouldUninstall);
         if (!deletedAll) {
            return new String[]{dirPath};
         } else return new String[]{};
      } else return new String[]{}; // doesn't exist, return as if ok
   }

   /**
    * Recurses into children first, so a directory is deleted only once it is empty. Children's
    * results are ignored, and a plain file always reports false even when it was deleted, so the
    * result tells only whether the given directory itself is gone.
    */
   public static boolean deleteFiles(File file, boolean shouldUninstall) {
      if (file.isDirectory()) {
         String[] childFiles = file.list();
         if (childFiles != null && childFiles.length > 0) {
            for (int i = 0; i < childFiles.length; i++) {
               deleteFiles(new File(file, childFiles[i]), shouldUninstall);
            }
         }

         return file.delete();
      } else {
         if (shouldUninstall) {
            file.delete();
         }
         return false;
      }
   }

   /**
    * New folders start with a default name, collapsed in the tree.
    */
   public InstallDirectory() {
      setDestinationName("New Folder");
      setNodeExpanded(false);

      uninstallLabel = false;
   }

   /**
    * get the icon for instances of this class.
    */
   public Image getInstanceIcon() {
      if (isInClasspath()) {
         if (folderIcon == null) {
            if (!ZeroGUtil.isMacOs) {
               String resourcePath = "com/zerog/ia/designer/images/folderCP.gif";
               folderIcon = ZeroGUtil.loadImage(resourcePath);
            } else {
               String resourcePath = "com/zerog/ia/designer/images/mac/folderCP.gif";
               folderIcon = ZeroGUtil.loadImage(resourcePath);
            }
         }
         return folderIcon;
      } else {
         return InstallPiece.getClassIcon(this);
      }
   }

   /**
    * The empty entry, named by the archive path plus "/", is added only when a source name is set;
    * the superclass then zips the action as usual.
    */
   public void zipTo(ZipLayer zipLayer) {
      // record the folder as an empty archive entry
      ZeroGZipEntry zosFolder = new ZeroGZipEntry(makeArchivePath() + "/");
      zosFolder.setSize(0L);
      if (getSourceName() != null && getSourceName().length() > 0) {
         zipLayer.addEntry(zosFolder);
      }
      super.zipTo(zipLayer);
   }

   /**
    * When the install rules reject this folder, none of its children are installed either.
    */
   public void install() throws Exception {
      if (!evalInstallRules()) {
         return;
      }

      processEvent(new StartEvent(this));
      IAStatus installSelfStatus = null;
      try {
         installSelfStatus = installSelf();
         IAStatusLog.getInstance().addStatus(installSelfStatus);
      } catch (Exception e) {

         // Each child Action whose install rules pass gets its own status entry saying the parent
         // failed; the exception is then rethrown, so no child is installed.
         IAStatus failedStatus = new IAStatus(getLogDescription());
         Enumeration e1 = getVisualChildren();
         if (e1 != null) {
            failedStatus.addEntry(e.getMessage(),
               96,
               "All Install Actions Beneath this Directory have not been installed.");
            IAStatusLog.getInstance().addStatus(failedStatus);
            while (e1.hasMoreElements()) {
               InstallPiece ip = (InstallPiece)e1.nextElement();
               if (ip instanceof Action) {
                  if (ip.evalInstallRules()) {
                     IAStatus expStatus = new IAStatus(ip,
                        "Install Parent Directory '" + this.getVisualNameSelf() + "' failed!",
                        97);
                     IAStatusLog.getInstance().addStatus(expStatus);
                  }
               }
            }
         } else {
            failedStatus.addEmptyEntry(97);
            IAStatusLog.getInstance().addStatus(failedStatus);
         }

         throw e;
      }
      processEvent(new EndEvent(this));
      // install the child pieces
      Enumeration e = getVisualChildren();
      // Children are installed in enumeration order after the end event. An exception from one
      // child is printed and the loop goes on with the next; children that are not Installable are
      // skipped.
      if (e != null) {
         while (e.hasMoreElements()) {
            InstallPiece ip = (InstallPiece)e.nextElement();
            if (ip != null) {
               if (ip instanceof Installable) {
                  try {
                     ((Installable)ip).install();
                  } catch (Exception ex) {
                     System.err.println("exception occurred while installing");
                     ex.printStackTrace();
                  }
               }
            }
         }
      }
   }

   public String getLogDescription() {
      return "Install Directory:        " + getDestinationPath() + getDestinationName() + File.separator;
   }

   public IAStatus installSelf() throws Exception {
      return createDirectory(true);
   }

   /**
    * Returns null without creating anything when no destination path is set. addToInstallInfo
    * controls whether the uninstall record is logged; installSelf passes true.
    */
   public IAStatus createDirectory(boolean addToInstallInfo) throws Exception {

      /* Get out if we don't need to create directory. */
      IAStatus stat = new IAStatus(this, 95);
      // The status starts with code 95; an existing directory adds an entry with code 94.
      String destPath = getDestinationPath();
      if (destPath == null || destPath.equals("")) {
         return null;
      }

      String destName = destPath + getDestinationName();
      File destFile = new ZeroGFile(destName);
      // mkdirs also creates any missing parent folders.
      if (!destFile.exists()) {
         // Create multiple directories if they don't exist
         if (!destFile.mkdirs()) {
            // Determine reason for mkdirs fail: the nearest existing folder above it decides
            File existing = destFile.getAbsoluteFile().getParentFile();
            // Finds the nearest existing ancestor to explain a failed mkdirs. For /opt/app/data
            // with only /opt present and read-only, the permissions message is thrown; in other
            // cases the generic failure message is thrown.
            while (existing != null && !existing.exists()) {
               existing = existing.getParentFile();
            }
            if (existing != null && !existing.canWrite()) {
               throw (new Exception("Inadequate Permissions to Create Directory"));
            } else {
               throw (new Exception("Failure to create directory: " + destName));
            }
         }

      } else if (!destFile.isDirectory()) {
         // A plain file already at the target path is never replaced.
         throw (new Exception("Cannot replace existing file with a directory"));
      } else
      {
         stat.addEntryWithoutDetail("Directory already existed", 94);
      }

      if (ZeroGUtil.isNotWindowsFamily) {
         if (getOverrideUnixPermissions()) {
            ChmodBatch.getInstance().addChmod(destName, getUnixPermissions());
         } else {
            ChmodBatch.getInstance().addChmod(destName, null, false, true);
         }
      }

      // The record is uninstallLabel, a space and the full path, the format that
      // receiveUninstallData and getUninstallFilePath split at the first space.
      if (addToInstallInfo) {
         getInstaller().getInstallInfoManager().logForObject(this, uninstallLabel + " " + destName, getShouldUninstall());
      }

      return stat;
   }

   public boolean haveContentsChanged() {
      return contentsChanged;
   }

   /**
    * Defaults to "775" on first read, storing it so later reads and saved properties see the same
    * value.
    */
   public String getUnixPermissions() {
      if (unixPermissions == null) {
         unixPermissions = "775";
      }
      return unixPermissions;
   }

   public boolean canBeInClasspath() {
      return true;
   }

   public String getVisualNameSelf() {
      String retVal = super.getVisualNameSelf();
      if (retVal == null || retVal.equals("")) {
         return "<No Name Indicated>";
      } else {
         return retVal;
      }
   }

   public static boolean canBeDisplayed() {
      return (Installer.featureIsEnabled(Action.FEATURE_SET));
   }

   public boolean hasInstallPermissions() {
      return (Installer.featureIsEnabled(Action.FEATURE_SET));
   }

   public static boolean canBeStartupAction() {
      return false;
   }

   public static boolean canBePreAction() {
      return false;
   }

   public static boolean canBePostAction() {
      return false;
   }
}
