/*
 * Describes a billboard install piece by an image folder path and file name, and registers the
 * class with PieceClassInfo when it loads. Unless feature 131072 is enabled, the path getter
 * forces the locale default path and the visual name reads "(default)". Rule checks defer to the
 * install parents. Zipping sends the image file to the archive between a start and an end event. A
 * resource check that cannot find the image resets both path and name to the locale defaults.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.util.ZipLayer;

import java.io.File;
import java.util.Enumeration;

import unnamed.LocaleStrings;
import unnamed.PieceClassInfo;
import unnamed.StartEvent;
import unnamed.ZeroGFile;
import unnamed.ZeroGUtil;

public class Billboard extends InstallPiece implements Cloneable, Zippable {

    public String imagePath, imageName;
    public static final String defaultBillboardPath = LocaleStrings.getString("Billboard.ImagePath");
    public static final String defaultBillboardName = LocaleStrings.getString("Billboard.ImageName");
    public static final String defaultBillboardVisualName = "(default)";
    public final static String DESCRIPTION = "Billboard";
    static {
        PieceClassInfo.register(Billboard.class,DESCRIPTION,null);
    }
    
    public static String[] getSerializableProperties() {
        return new String[]{"imagePath","description","imageName"};
    }
    
    public static String getDefaultImagePath() {
        return defaultBillboardPath + defaultBillboardName;
    }
    
    public void setDefaultLocaleStrings() {
        setImagePath(Billboard.defaultBillboardPath);
        setImageName(Billboard.defaultBillboardName);
    }


    public void setImageAbsolute(boolean flag){}

    public void setImagePath(String aPath) {
        imagePath = aPath;
    }

    public String getImagePath() {
        // With the feature off, the stored path is overwritten rather than just masked, so a value
        // set earlier is lost from this call on.
        if (!Installer.featureIsEnabled(131072L)) {
            imagePath = defaultBillboardPath;
        }
        return imagePath;
    }

    public String getVisualNameSelf() {
        String name = getImageName();
        // With the feature on, the name shows as "(default)" only when both the name and the path
        // equal the locale defaults.
        if (!Installer.featureIsEnabled(131072L) || 
            (name.equals(defaultBillboardName) &&
             getImagePath().equals(defaultBillboardPath))
            ) {
            name = defaultBillboardVisualName;
        }
        return name;
    }

    public void setImageName(String aName) {
        imageName = aName;
    }

    public String getImageName() {
        return imageName;
    }
    
    /**
     * Passes as soon as any parent passes, in enumeration order; no parent enumeration, or no
     * passing parent, gives false.
     */
    public boolean checkRules() {
        Enumeration parents = getInstallParents();
        if (parents == null) return false;
        while (parents.hasMoreElements()) {
            if (((InstallPiece)parents.nextElement()).checkRules()) return true;
        }
        return false;
    }
    
    public void zipTo (ZipLayer zl) {
        processEvent(new StartEvent(this));
        try {
            // Reads the fields directly, not the getter, so the feature fallback is not applied
            // here; any failure is printed and the end event still fires.
            zl.addFile(imagePath,"imagePath",imageName,"imageName",this,8);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        processEvent(new EndEvent(this));
    }

    public Object clone(){
        Billboard b=new Billboard();
        return super.clone(b);
    }

    public String[] getExternalizedProperties(){
        String externals[]=new String[2];
        externals[0]="ImagePath";
        externals[1]="ImageName";
        return externals;
    }
    
    /**
     * A null or empty path counts as missing; e.g. path "img/" with name "b.png" that does not
     * exist resets both fields to the defaults and returns false.
     */
    public boolean checkResources() {
        boolean result = false;
        if ((getImagePath() != null) && !getImagePath().equals("")) {
            File f = new ZeroGFile(ZeroGUtil.stripTrailingSeparators(getImagePath()), getImageName());
            result = f.exists();
        }
        if (!result) {
            setDefaultLocaleStrings();
        }
        return result;
    }
}
