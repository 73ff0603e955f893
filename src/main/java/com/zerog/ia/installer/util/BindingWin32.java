/*
 * Describes a pair of Windows icons, large and small, each as a resource path plus a file name,
 * and registers itself under a reference name in the installer's config registry.
 * writeIconProperties hands each named icon to a ZipLayer, keyed by the property names of its path
 * and name fields. A reference name set before an installer exists is only stored and marked
 * pending; setInstaller or a later getReferenceName completes the registration. The icon getters
 * fall back to the other size's value when their own is null.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ScriptObject;

import unnamed.ZeroGConfig;

public class BindingWin32 implements ScriptObject {

    public Installer installer;
    public String largeIconName;
    public String smallIconName;
    public String largeIconPath;
    public String smallIconPath;
    /**
     * Name under which this object is registered in the installer config; it is transient and
     * absent from getSerializableProperties, so setInstaller derives it again.
     */
    public transient String referenceName;
    /**
     * True while referenceName holds a proposal that no registry has allocated yet.
     */
    public transient boolean referenceNamePending;

    /**
     * Defaults point both sizes at the designer's placeholder images.
     */
    public BindingWin32() {
        this("com/zerog/ia/designer/images", "noIconLarge.gif", "com/zerog/ia/designer/images", "noIconSmall.gif");
    }

    public BindingWin32(String largeIconPath, String largeIconName, String smallIconPath, String smallIconName) {
        this.largeIconPath = largeIconPath;
        this.largeIconName = largeIconName;
        this.smallIconPath = smallIconPath;
        this.smallIconName = smallIconName;
    }

    public void writeIconProperties(ZipLayer zipLayer) {
        if (largeIconName != null) {
            try {
                // Only icons with a name are written; a failure on one is printed and does not
                // stop the other.
                zipLayer.addFile(largeIconPath, "largeIconPath", largeIconName, "largeIconName", this, 8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (smallIconName != null) {
            try {
                zipLayer.addFile(smallIconPath, "smallIconPath", smallIconName, "smallIconName", this, 8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setReferenceName(String referenceNameProposed) {
        Installer installer = getInstaller();
        if (installer != null) {
            // Re-registers when a stored proposal is waiting or the name changes; proposing the
            // current name again does nothing.
            if (referenceNamePending || !referenceNameProposed.equals(referenceName)) {
                ZeroGConfig registry = installer.getConfig();
                // Drops the old entry only if it still maps to this object, so another object's
                // entry under that name is left intact.
                if (referenceName != null
                        && registry.getObject(referenceName) == this) {
                    registry.removeObject(referenceName);
                }
                // Keeps the name the registry returns, not the proposal.
                referenceName = registry.allocateName(referenceNameProposed, this);
                referenceNamePending = false;
            }
        } else {
            // No installer yet: remember the name and register it once one is set
            referenceName = referenceNameProposed;
            referenceNamePending = true;
        }
    }

    public String getReferenceName() {
        if (referenceNamePending) {
            // Without an installer the pending name is replaced by an error marker and the flag
            // stays set, so later calls keep reporting the error.
            if (getInstaller() == null) {
                referenceName = "Error, no Installer";
                System.err.println(this + " has no Installer!");
            } else {
                setReferenceName(referenceName);
            }
        }
        return referenceName;
    }

    public String getLargeIconPath() {
        // Falls back to the small icon path, so a binding with only one size set serves both; the
        // other three getters mirror this.
        if ((largeIconPath == null) && (smallIconPath != null)) {
            return smallIconPath;
        } else {
            return largeIconPath;
        }
    }

    public void setLargeIconPath(String s) {
        largeIconPath = s;
    }

    public String getLargeIconName() {
        if ((largeIconName == null) && (smallIconName != null)) {
            return smallIconName;
        } else {
            return largeIconName;
        }
    }

    public void setLargeIconName(String s) {
        largeIconName = s;
    }

    public String getSmallIconPath() {
        if ((smallIconPath == null) && (largeIconPath != null)) {
            return largeIconPath;
        } else {
            return smallIconPath;
        }
    }

    public void setSmallIconPath(String s) {
        smallIconPath = s;
    }

    public String getSmallIconName() {
        if ((smallIconName == null) && (largeIconName != null)) {
            return largeIconName;
        } else {
            return smallIconName;
        }
    }

    public void setSmallIconName(String s) {
        smallIconName = s;
    }

    public void setInstaller(Installer installer) {
        // A null installer is ignored and leaves any earlier one in place.
        if (installer != null) {
            this.installer = installer;
            // Derived from the raw small icon field, not its getter: "app.gif" gives
            // "app.gifIcon", and a null name gives "nullIcon".
            setReferenceName(smallIconName + "Icon");
        }
    }

    public Installer getInstaller() {
        return installer;
    }

    public String getVariant() {
        return null;
    }

    /**
     * referenceName and its pending flag are left out, so only the installer link and the four
     * icon fields persist.
     */
    public static String[] getSerializableProperties() {
        return new String[]{
                    "installer",
                    "smallIconName",
                    "largeIconName",
                    "smallIconPath",
                    "largeIconPath",};
    }
}
