package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.MacFolderFinder;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.magicfolders.priv.AllVolumesMF;
import com.zerog.ia.installer.util.magicfolders.priv.ClassPathStringMF;
import com.zerog.ia.installer.util.magicfolders.priv.PathStringMF;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.ZeroGUpdatableValue;
import unnamed.ZeroGUtil;

/**
 * A named destination folder ("magic folder"), known by a fixed id and published as the value of
 * the installer variable variableName, so "$USER_INSTALL_DIR$" expands to the install folder's path
 * and setting that variable moves the folder. Paths come from system properties through the
 * "$prop.*$" variables, so they are known once the Installer has copied those (setInitializePaths).
 */
public class MagicFolder implements ZeroGUpdatableValue {
   /** Platform bits: a folder of ALL exists everywhere. */
   public static final int ALL = 131072;
   /**
    * Bits combine by OR. supportsPlatform needs every requested bit to be set.
    */
   public static final int WIN32 = 1;
   public static final int MACOS = 2;
   public static final int UNIX = 4;
   public static final int OS2 = 512;
   public static final int MACOSX = 1024;

   /**
    * Order matters: get returns the first match, and constructors look up folders registered
    * before them.
    */
   public static final Vector registry = new Vector();

   public int id = -1;
   public String variableName = "";
   public String shortVisualName = "";
   public int platforms = ALL;
   /** The path before variable expansion. */
   public String defaultPath = "";
   public String path = "";

   static {
      // Without windir the Windows folders get an empty default path.
      String windir = System.getenv("windir");
      registry.addElement(new MagicFolder(16, "DESKTOP", "Desktop", ALL, "$prop.user.home$" + File.separator + "Desktop"));
      registry.addElement(new MagicFolder(157, "ROOT", "File System Root", ALL, File.separator));
      registry.addElement(new MagicFolder(254, "WIN_SYSTEM", "Windows System", WIN32, windir == null ? "" : windir + File.separator + "System32"));
      registry.addElement(new MagicFolder(255, "WIN_WINDOWS", "Windows", WIN32, windir == null ? "" : windir));
      registry.addElement(new MagicFolder(993, "DO_NOT_INSTALL", "Do Not Install", ALL, ""));
      registry.addElement(new MagicFolder(994, "USER_HOME", "User Home", ALL, "$prop.user.home$"));
      registry.addElement(new JavaHomeMF());
      registry.addElement(new InstallDirMF());
      registry.addElement(new ShortcutsMF());
      registry.addElement(new UserMagicFolder1MF());
      registry.addElement(new UserMagicFolder2MF());
      registry.addElement(new UserMagicFolder3MF());
      registry.addElement(new UserMagicFolder4MF());
      registry.addElement(new UserMagicFolder5MF());
      // The last three have id -1 and no variable, so get(String) finds them by class name.
      registry.addElement(new AllVolumesMF());
      registry.addElement(new PathStringMF());
      registry.addElement(new ClassPathStringMF());
   }

   public MagicFolder() {
   }

   public MagicFolder(int id, String variableName, String shortVisualName, int platforms, String defaultPath) {
      this.id = id;
      this.variableName = variableName;
      this.shortVisualName = shortVisualName;
      this.platforms = platforms;
      this.defaultPath = defaultPath;
   }

   /**
    * Null when no folder has this id.
    */
   public static MagicFolder get(int id) {
      // get(-1) returns AllVolumesMF, the first registered folder with that id.
      for (Enumeration e = folders(); e.hasMoreElements();) {
         MagicFolder folder = (MagicFolder) e.nextElement();
         if (folder.getId() == id) {
            return folder;
         }
      }
      return null;
   }

   /**
    * The registered folder of the named class, for folders without an id; null when none.
    */
   public static MagicFolder get(String className) {
      for (Enumeration e = folders(); e.hasMoreElements();) {
         MagicFolder folder = (MagicFolder) e.nextElement();
         if (folder.getClass().getName().equals(className)) {
            return folder;
         }
      }
      return null;
   }

   public static Enumeration folders() {
      return registry.elements();
   }

   /**
    * At run time (initialize true) every folder works out its path and is set as the value of its
    * variable; at design time paths stay unresolved.
    */
   public static void setInitializePaths(Installer installer, boolean initialize) {
      if (!initialize) {
         return;
      }
      for (Enumeration e = folders(); e.hasMoreElements();) {
         MagicFolder folder = (MagicFolder) e.nextElement();
         // The path is worked out before the folder becomes its variable's value.
         folder.initPath();
         VariableManager.getInstance().setVariable(folder.variableName, folder);
      }
   }

   /**
    * On classic Mac OS the folders that MacFolderFinder knows take their path from it.
    */
   public void initPath() {
      this.path = VariableManager.getInstance().substitute(this.defaultPath);
      try {
         // On classic Mac OS a path from MacFolderFinder replaces the substituted one. A null
         // answer or an IOException keeps the substituted path.
         String macPath = ZeroGUtil.isMacOs ? MacFolderFinder.getSpecialFolder(this.id) : null;
         this.path = macPath == null ? this.path : macPath;
      } catch (IOException e) {
      }
   }

   /**
    * Called when the folder's variable is set: the value, its variables substituted, becomes the
    * path.
    */
   public void update(Object newValue) {
      setPath(VariableManager.getInstance().substitute(newValue.toString()));
   }

   public void setPath(String path) {
      this.path = path;
   }

   public String getPath() {
      return this.path;
   }

   public int getId() {
      return this.id;
   }

   public String getShortVisualName() {
      return this.shortVisualName;
   }

   public String getLongVisualName() {
      // For example "Install Folder ($USER_INSTALL_DIR$)". Folders without a variable show only
      // the short name.
      return this.variableName.length() == 0 ? this.shortVisualName : this.shortVisualName + " ($" + this.variableName + "$)";
   }

   public boolean supportsPlatform(int platform) {
      // With platforms WIN32 | UNIX (5), 4 is supported and 2 is not. ALL matches only folders
      // that carry the ALL bit.
      return (this.platforms & platform) == platform;
   }

   /**
    * True when the folder exists on the platform the installer runs on.
    */
   public boolean isSupported() {
      // Checks run in order: Windows, classic Mac OS, OS/2, Mac OS X, and anything else counts as
      // UNIX.
      int current = ZeroGUtil.isWindowsFamily ? WIN32 : ZeroGUtil.isMacOs ? MACOS : ZeroGUtil.isOs2 ? OS2 : ZeroGUtil.isMacOsX ? MACOSX : UNIX;
      return supportsPlatform(ALL) || supportsPlatform(current);
   }

   /**
    * The path, so the folder can stand as a variable's value.
    */
   public String toString() {
      return getPath();
   }
}
