/*
 * Rule that decides by the running operating system, using an include list and an exclude list of
 * platform names tested with ZeroGUtil.isOsNamed. Exclusion is checked first and wins; then any
 * matching included name passes; failing both, only an included "Unlisted Platforms" entry makes
 * it pass. The add methods keep a name in at most one list, while the set methods replace a list
 * whole.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;

import java.util.Enumeration;
import java.util.Vector;

import unnamed.PieceClassInfo;
import unnamed.ZeroGUtil;

public class PlatformChk extends Rule {
    public Vector installOnPlatformList;
    public Vector doNotInstallOnPlatformList;

    static {
        PieceClassInfo.register(classForName("com.zerog.ia.installer.rules.PlatformChk"), "Check Platform", null);
    }

    public PlatformChk() {
        // Every known name starts in the exclude list and the include list is empty, so a fresh
        // rule fails on every platform: a named match returns false in the first loop, and
        // otherwise the final check finds no "Unlisted Platforms".
        installOnPlatformList = new Vector(8, 1);
        doNotInstallOnPlatformList = new Vector(8, 1);
        doNotInstallOnPlatformList.addElement("Windows 95");
        doNotInstallOnPlatformList.addElement("Windows 98");
        doNotInstallOnPlatformList.addElement("Windows NT");
        doNotInstallOnPlatformList.addElement("Windows 2000");
        doNotInstallOnPlatformList.addElement("Mac OS");
        doNotInstallOnPlatformList.addElement("Mac OS X");
        doNotInstallOnPlatformList.addElement("OS/2");
        doNotInstallOnPlatformList.addElement("Solaris");
        doNotInstallOnPlatformList.addElement("SunOS");
        doNotInstallOnPlatformList.addElement("HP-UX");
        doNotInstallOnPlatformList.addElement("Linux");
        doNotInstallOnPlatformList.addElement("AIX");
        doNotInstallOnPlatformList.addElement("Irix");
        doNotInstallOnPlatformList.addElement("DG-UX");
        doNotInstallOnPlatformList.addElement("Compaq's Digital UNIX");
        doNotInstallOnPlatformList.addElement("FreeBSD");
        doNotInstallOnPlatformList.addElement("Rhapsody");
        doNotInstallOnPlatformList.addElement("Unlisted Platforms");
    }

    public static String[] getSerializableProperties() {
        return (new String[] {
            "enabled", "result", "description", "installOnPlatformList", "doNotInstallOnPlatformList"
        });
    }

    public String getVisualNameSelf() {
        return getClassDescription();
    }

    public static boolean isCompatibleWith(InstallPiece installPiece) {
        return true;
    }

    /**
     * Adding a name here also removes it from the exclude list, so it cannot be both included and
     * excluded.
     */
    public void addInstallOnPlatform(String s) {
        if (!installOnPlatformList.contains(s))
            installOnPlatformList.addElement(s);
        if (doNotInstallOnPlatformList.contains(s))
            doNotInstallOnPlatformList.removeElement(s);
    }

    public void removeInstallOnPlatform(String s) {
        installOnPlatformList.removeElement(s);
    }

    /**
     * Mirror of addInstallOnPlatform: the name moves to the exclude list.
     */
    public void addDoNotInstallOnPlatform(String s) {
        if (!doNotInstallOnPlatformList.contains(s))
            doNotInstallOnPlatformList.addElement(s);
        if (installOnPlatformList.contains(s))
            installOnPlatformList.removeElement(s);
    }

    public void removeDoNotInstallOnPlatform(String s) {
        doNotInstallOnPlatformList.removeElement(s);
    }

    /**
     * Replacing a list skips the overlap check of the add methods; a name in both lists is treated
     * as excluded by checkSelf.
     */
    public void setInstallOnPlatformList(Vector vector) {
        installOnPlatformList = vector;
    }

    public void setDoNotInstallOnPlatformList(Vector vector) {
        doNotInstallOnPlatformList = vector;
    }

    public Vector getInstallOnPlatformList() {
        return installOnPlatformList;
    }

    public Vector getDoNotInstallOnPlatformList() {
        return doNotInstallOnPlatformList;
    }

    public boolean checkSelf() {
        // Exclusions come first, so a platform present in both lists fails.
        for (Enumeration enumeration = doNotInstallOnPlatformList.elements(); enumeration.hasMoreElements();) {
            String platform = (String) enumeration.nextElement();
            if (!ZeroGUtil.isOsNamed(platform))
                continue;
            return false;
        }

        for (Enumeration enumeration = installOnPlatformList.elements(); enumeration.hasMoreElements();) {
            String platform = (String) enumeration.nextElement();
            if (!ZeroGUtil.isOsNamed(platform))
                continue;
            return true;
        }

        // Reached only when no listed name matched the running OS; "Unlisted Platforms" in the
        // include list then lets every other platform pass.
        if (installOnPlatformList.contains("Unlisted Platforms")) {
            return true;
        } else {
            return false;
        }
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
