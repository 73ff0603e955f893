package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.InstallPanel;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.installpanels.CheckDiskSpacePanel;

import java.io.File;

/**
 * Last pre-install step: compares the size of what will be installed with the free space where
 * the install folder is (or will be).
 */
public class CheckDiskSpace extends InstallPanelAction {

   public String getVisualNameSelf() {
      return "Check Disk Space";
   }

   public InstallPanel createInstallPanel() {
      return new CheckDiskSpacePanel(this);
   }

   public String getInstallDirectory() {
      return InstallPiece.variables.substitute("$USER_INSTALL_DIR$");
   }

   public long getRequiredSpace() {
      Installer installer = getInstaller();
      // Reset right before the size is read for this call.
      installer.resetSizeRead();
      return installer.getSize();
   }

   /**
    * The install folder need not exist yet, so the space is read at its nearest existing folder.
    */
   public long getAvailableSpace() {
      // Made absolute so the climb reaches real parents; a bare "app" would otherwise stop at a
      // null parent at once.
      File dir = new File(getInstallDirectory()).getAbsoluteFile();
      while (dir != null && !dir.exists()) {
         dir = dir.getParentFile();
      }
      // 0 when no folder on the path exists, so any non-empty install then looks too large.
      return dir == null ? 0 : dir.getUsableSpace();
   }
}
