/*
 * An InstallFile variant for archive files. It registers with its designer label and icon and
 * lists its serialized properties with singleItem added. It shows a classpath icon when it is on
 * the installer's classpath, and reports that it can be in the classpath but not be displayed or
 * serve as a startup, pre or post action.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;

import java.awt.Image;

import unnamed.PieceClassInfo;
import unnamed.ZeroGUtil;

/**
 * Installs an archive file, which may also be placed on the installer's classpath.
 */
public class InstallZipfile extends InstallFile {
    public static Image classpathIcon = null;
    public boolean singleItem = false;
    /**
     * Separate from InstallUninstaller's field of the same name; the static block fills it once at
     * class load.
     */
    public static Class installZipfileClass;

    static {
        PieceClassInfo.register(installZipfileClass == null ? (installZipfileClass = classForName("com.zerog.ia.installer.actions.InstallZipfile")) : installZipfileClass, "Install Archive",
                "com/zerog/ia/designer/images/folderArchive.gif");
    }

    public static String[] getSerializableProperties () {
	return new String[] {
	"unixPermissions",
	"sourceName",
	"description",
	"overrideUnixPermissions",
	"singleItem",
	"sourcePath",
	"shouldUninstall",
	"destinationName"
	};
    }   

    public static int getUninstallSequenceNum() {
	return 2045;
    }
    
    /**
     * The classpath icon is loaded on first need and shared by all instances through the static
     * field; otherwise the class icon is used.
     */
    public Image getInstanceIcon() {
	if (isInClasspath()) {
	    if (classpathIcon == null) {
		classpathIcon = ZeroGUtil.loadImage("com/zerog/ia/designer/images/folderArchiveCP.gif");
	    }
	    return classpathIcon;
	} else {
	    return getClassIcon(this);
	}
    }

    public void setSingleItem (boolean singleItem) {
        this.singleItem = singleItem;
    }
    
    public boolean getSingleItem () {
	return singleItem;
    }
    
    //are we on the classpath?
    public boolean isInClasspath () {
	// rootOfClasspath returns this action, so this checks whether the action itself is in the
	// installer's classpath.
	return(getInstaller().getClasspath().contains(rootOfClasspath ()));
    }
    
    //this action is its own classpath root
    public FileAction rootOfClasspath() {
	return(this);
    }

    public static boolean canBeDisplayed() {
	return false;
    }

    public static boolean canBeStartupAction() {
	return false;
    }

    public static boolean canBePreAction(){
	return false;
    }

    public static boolean canBePostAction(){
	return false;
    }

    public boolean canBeInClasspath() {
	return true;
    }

    /**
     * Wraps ClassNotFoundException as NoClassDefFoundError so the static initializer needs no try
     * block.
     */
    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
