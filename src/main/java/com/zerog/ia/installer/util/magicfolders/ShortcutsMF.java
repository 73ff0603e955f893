/*
 * Keeps one shortcut folder choice per platform. The constructor picks Desktop (16) on Windows and
 * classic Mac OS, and User Home (994) elsewhere. Each platform setter changes the base folder or
 * path only when running on that platform, so calls meant for other platforms are ignored.
 */
package com.zerog.ia.installer.util.magicfolders;

import unnamed.ZeroGUtil;

/**
 * The shortcut folder (id 158, $USER_SHORTCUTS$). The project gives one choice per platform; only
 * the one for the platform the installer runs on is kept (Solaris stands for every Unix).
 */
public class ShortcutsMF extends CustomizableMF {
   public ShortcutsMF() {
      super(158, "USER_SHORTCUTS", "Shortcuts Folder");
      setMagicFolder(MagicFolder.get(ZeroGUtil.isWindowsFamily || ZeroGUtil.isMacOs ? 16 : 994));
   }

   public void setWin32MagicFolder(MagicFolder magicFolder) {
      if (ZeroGUtil.isWindowsFamily) {
         setMagicFolder(magicFolder);
      }
   }

   public void setMacMagicFolder(MagicFolder magicFolder) {
      if (ZeroGUtil.isMacOs) {
         setMagicFolder(magicFolder);
      }
   }

   public void setMacMagicFolderPath(String magicFolderPath) {
      if (ZeroGUtil.isMacOs) {
         setMagicFolderPath(magicFolderPath);
      }
   }

   public void setOs2MagicFolder(MagicFolder magicFolder) {
      if (ZeroGUtil.isOs2) {
         setMagicFolder(magicFolder);
      }
   }

   public void setOs2MagicFolderPath(String magicFolderPath) {
      if (ZeroGUtil.isOs2) {
         setMagicFolderPath(magicFolderPath);
      }
   }

   public void setSolarisMagicFolder(MagicFolder magicFolder) {
      // The check excludes only the Windows family and OS/2, so on any other system this setter
      // applies together with the Mac ones, and whichever runs last wins.
      if (ZeroGUtil.isNotWindowsFamily && !ZeroGUtil.isOs2) {
         setMagicFolder(magicFolder);
      }
   }

   public void setSolarisMagicFolderPath(String magicFolderPath) {
      if (ZeroGUtil.isNotWindowsFamily && !ZeroGUtil.isOs2) {
         setMagicFolderPath(magicFolderPath);
      }
   }
}
