/*
 * Rule that passes when the installer's current locale, as a string, is one of the strings in the
 * locales list. The list is serialized with the rule and created empty on first read if never set.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.ExternalPropertyLoader;

import java.util.Locale;
import java.util.Vector;

import unnamed.PieceClassInfo;

public class LocaleChk extends Rule {
    public Vector locales;

    static {
        PieceClassInfo.register(classForName("com.zerog.ia.installer.rules.LocaleChk"), "Check User-Chosen Language", null);
    }

    public static String[] getSerializableProperties(){
        return (new String[]{
            "enabled", "result", "description", "locales"
        });
    }

    public void setLocales(Vector vector){
        locales=vector;
    }

    public Vector getLocales(){
        // Lazy creation means getLocales never returns null, so checkSelf can pass it straight on.
        if (locales==null)
            locales=new Vector();
        return locales;
    }

    public String getVisualNameSelf(){
        return getClassDescription();
    }

    public static boolean canBeDisplayed(){
        return Installer.featureIsEnabled(524288L);
    }

    public boolean hasInstallPermissions(){
        return Installer.featureIsEnabled(FEATURE_SET);
    }

    public boolean checkSelf(){
        Locale currentLocale;
        // Reads the locale held by the installer's property loader at check time, so a later
        // language change is seen on the next check.
        currentLocale=(getInstaller().getExternalPropertyLoader()).getCurrentLocale();
        // The list holds locale strings such as "en" or "fr_CA".
        return ExternalPropertyLoader.containsString(getLocales(),currentLocale.toString());
    }

    public static boolean isCompatibleWith(InstallPiece installPiece){
        // Availability depends on an installer feature flag rather than on the piece it is
        // attached to.
        return Installer.featureIsEnabled(1048576L);
    }

    public static Class classForName(String s) {
        Class loadedClass;
        try {
            loadedClass = Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return loadedClass;
    }
}
