/*
 * Creates the directory that a magic folder resolves to, as an install piece that registers its
 * palette label and icon when the class loads. install() and installSelf() both stop early unless
 * isValidGhostDirectory() passes. That check needs a folder id other than 993, using the wrapped
 * folder's id for a CustomizableMF; it also needs a non-empty destination path and at least one
 * visual or install child. installSelf() creates a missing directory and logs it against the
 * InstallDirectory class unless the folder id is 155. On non-Windows systems it then queues a
 * chmod for customized or user magic folders.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.magicfolders.CustomizableMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder1MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder2MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder3MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder4MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder5MF;

import java.awt.Image;
import java.io.File;
import java.util.Enumeration;

import unnamed.ChmodBatch;
import unnamed.PieceClassInfo;
import unnamed.ZeroGFile;
import unnamed.ZeroGUtil;

public class GhostDirectory extends FileAction {

	/**
	 * Shared by all instances and loaded at most once, on the first getInstanceIcon() call for a
	 * piece that is in the classpath.
	 */
	public static Image cpIcon;

	/**
	 * Filled lazily through classForName the first time it is needed, so later uses skip the
	 * reflective lookup.
	 */
	public static Class ghostDirectoryClass;

	public static Class installDirectoryClass;

	//Properties

	static {
		// Only the icon path differs by platform; the label is the same on both branches.
		if (!ZeroGUtil.isMacOs) {
			PieceClassInfo.register(ghostDirectoryClass == null ? (ghostDirectoryClass= classForName("com.zerog.ia.installer.GhostDirectory")) : ghostDirectoryClass, "Magic Folder", "com/zerog/ia/designer/images/folderGhost.gif");
		}
		else {
			PieceClassInfo.register(ghostDirectoryClass == null ? (ghostDirectoryClass= classForName("com.zerog.ia.installer.GhostDirectory")) : ghostDirectoryClass, "Magic Folder", "com/zerog/ia/designer/images/mac/folderGhost.gif");
		}
	}

	/**
	 * Every path, name and classpath method reads this folder, so it must be set before those
	 * methods run.
	 */
	public MagicFolder destinationFolder;

	public static String[] getSerializableProperties() {
		return new String[] {
			"destinationFolder",
			"unixPermissions",
			"sourceName",
			"description",
			"overrideUnixPermissions",
			"sourcePath",
			"shouldUninstall",
			"destinationName"
		};
	}
	/**
	 *Create a new ghost directory.
	  */
	public GhostDirectory() {
		// The directory is identified only by its magic folder, so the inherited name and path
		// fields are cleared.
		destinationName = null; //No destination name required
		sourceName = null; //No source name required
		sourcePath = null;
	}
	/**
	  * Returns the image representing this instance of the class.
	  */
	public java.awt.Image getInstanceIcon() {
		if (isInClasspath()) {
			if (cpIcon == null) {
				if (!ZeroGUtil.isMacOs) {
					cpIcon = ZeroGUtil.loadImage("com/zerog/ia/designer/images/folderGhostCP.gif");
				}
				else {
					cpIcon = ZeroGUtil.loadImage("com/zerog/ia/designer/images/mac/folderGhostCP.gif");
				}
			}
			return cpIcon;
		}
		return getClassIcon(this);
	}

	public String getLogDescription() {
		// The name is "" in the default case, so a path of "/opt/app" gives "Install Directory:
		// /opt/app/"; with suppressDefaults set, Java concatenation appends "null" instead.
		return "Install Directory:        " + getDestinationPath() + File.separator + getDestinationName();
	}
	/**
	  * Installs only when this is a valid ghost directory.
	  */
	public void install() throws Exception {
		// Returning here means nothing in super.install() runs for an invalid directory.
		if (!isValidGhostDirectory()) {
			return;
		}

		super.install();
	}
	/**
	  * Perform the installation of the directory.
	  */
	public IAStatus installSelf() throws Exception {
		// Level 95 is "no result", which getSuccessLevel does not count against success, so a
		// status with no other entries reads as successful.
		IAStatus ghostStatus = new IAStatus(this, 95);

		if (!isValidGhostDirectory()) {
			return ghostStatus;
		}

		String magicFolderPath = getDestinationPath();
		if (magicFolderPath == null) {
			magicFolderPath = "";
		}
		// Whitespace is trimmed so that the created path matches the logged one.
		magicFolderPath = magicFolderPath.trim();

		File target = new ZeroGFile(magicFolderPath);
		if (target.exists()) {
			// An existing directory only adds a note (94) and is neither created nor logged for
			// uninstall.
			ghostStatus.addEntryWithoutDetail("Directory already existed", 94);
		}
		else {
			//Just Make the directory
			if (!target.mkdirs()) {
				throw new Exception("Failed to create directory: " + magicFolderPath);
			}
			// Only directories actually created here are logged, as "false <path>" together with
			// the uninstall flag; folder id 155 is left out.
			if (this.getDestinationFolder().getId() != 155) {
				getInstaller().getInstallInfoManager().logForClass(installDirectoryClass == null ? (installDirectoryClass= classForName("com.zerog.ia.installer.actions.InstallDirectory")) : installDirectoryClass, "false " + magicFolderPath, getShouldUninstall());
			}
		}

		// This runs whether the directory was just created or already existed.
		if (ZeroGUtil.isNotWindowsFamily) {
			MagicFolder destFolder = this.getDestinationFolder();
			if (
									(destFolder instanceof CustomizableMF && ((CustomizableMF) destFolder).isCustomized())
										||
									(destFolder instanceof UserMagicFolder1MF)
										||
	                (destFolder instanceof UserMagicFolder2MF)
		                		||
	                (destFolder instanceof UserMagicFolder3MF)
			                	||
	                (destFolder instanceof UserMagicFolder4MF)
			    					||
	                (destFolder instanceof UserMagicFolder5MF)
					) {
				if (this.getOverrideUnixPermissions()) {
					// getUnixPermissions() supplies "775" when none was set.
					ChmodBatch.getInstance().addChmod(magicFolderPath, this.getUnixPermissions());
				}
				else {
					ChmodBatch.getInstance().addChmod(magicFolderPath, null, false, true);
				}
			}
		}

		return ghostStatus;
	}

	private boolean isValidGhostDirectory() {
		int destinationMagicFolderID;
		// A CustomizableMF is judged by the id of the folder it wraps, not by its own id.
		if (getDestinationFolder() instanceof CustomizableMF) {
			destinationMagicFolderID = ((CustomizableMF) getDestinationFolder()).getMagicFolder().getId();
		}
		else {
			destinationMagicFolderID = getDestinationFolder().getId();
		}
		// The id test comes first; the path and child lookups run only when it passes.
		return (
		(destinationMagicFolderID != 993) &&
		hasValidDestinationPath() &&
		hasChildren());
	}
	/**
	 * Install children are consulted only when there are no visual children; a null enumeration
	 * counts as empty.
	 */
	private boolean hasChildren() {
		Enumeration visualChildren = getVisualChildren();
		Enumeration installChildren = getInstallChildren();
		boolean result = (visualChildren != null && visualChildren.hasMoreElements());
		if (!result) {
			if (installChildren != null) {
				if (installChildren.hasMoreElements()) {
					result = true;
				}
			}
		}

		return result;
	}
	private boolean hasValidDestinationPath() {
		// At design time getDestinationPath() returns "", so a ghost directory is never valid
		// there.
		return getDestinationPath() != null && !getDestinationPath().equals("");
	}
	/**
	  * Return String to use as name of install object.
	  */
	public String getVisualNameSelf() {
		// A null folder gives a null name rather than an exception.
		if (getDestinationFolder() == null) {
			return null;
		}
		return getDestinationFolder().getLongVisualName();
	}
	/**
	  * Sets the destination folder.
	  */
	public void setDestinationFolder(com.zerog.ia.installer.util.magicfolders.MagicFolder destinationFolder) {
		this.destinationFolder = destinationFolder;
	}
	/**
	  * Sets the destination folder by its magic folder id.
	  */
	public void setDestinationFolder(int magicFolderID) {
		// The id is resolved through MagicFolder.get, and the result is stored as by the other
		// setter.
		setDestinationFolder(MagicFolder.get(magicFolderID));
	}
	/**
	  * Returns the destination folder.
	  */
	public com.zerog.ia.installer.util.magicfolders.MagicFolder getDestinationFolder() {
		return destinationFolder;
	}
	/**
	  * Return the accurate destination path for the install.
	  */
	public String getDestinationPath() {
		// At design time no real path is resolved; "" is returned instead.
		if (!java.beans.Beans.isDesignTime()) {
			return getDestinationFolder().getPath();
		}
		else {
			return "";
		}
	}

	/**
	  * Return the destination name for the install.
	  */
	public String getDestinationName() {
		// Null when defaults are suppressed, otherwise ""; getLogDescription shows both cases.
		if (this.getInstaller().suppressDefaults) {
			return null;
		}
		else {
			return "";
		}
	}
	/**
	  * Returns the classpath entry for this directory.
	  */
	public String getClasspath() {
		if (!java.beans.Beans.isDesignTime()) {
			return getDestinationFolder().getPath();
		}
		else {
			// At design time a placeholder such as "<ShortName>" stands for the unresolved path.
			return "<" + getDestinationFolder().getShortVisualName() + ">";
		}
	}
	/**
	  * Returns whether the contents have changed.
	  */
	public boolean haveContentsChanged() {
		return contentsChanged;
	}

	
	public boolean evalInstallRules() {
	   // isSupported() is asked only when the directory is valid, because of short-circuit
	   // evaluation.
	   return isValidGhostDirectory() && getDestinationFolder().isSupported();
	}

	public String getUnixPermissions()
	{
		if (unixPermissions == null) {
			// The default is written back into the field, so later reads also see "775".
			unixPermissions = "775";
		}
		return unixPermissions;
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so static initializers and inline
	 * field caches can call it without a try block.
	 */
	public static Class classForName(java.lang.String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
