/*
 * Holds one installer property (a name, a value and an optional comment) together with the
 * Installer it belongs to and a reference name registered in that installer's ZeroGConfig table.
 * Only the three text fields are listed for serialization, and the installer link and reference
 * state are transient. A reference name set before any installer exists is parked with
 * referencePending. It is registered by the next setReferenceName or getReferenceName call made
 * after setInstaller has supplied an installer.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ScriptObject;

import unnamed.ZeroGConfig;

public class PropertyData implements ScriptObject, Cloneable {
    public String propertyName;
    public String propertyValue;
    public String propertyComment;
    public transient Installer installer;
    public transient String referenceName;
    public transient boolean referencePending;

    /**
     * Names exactly the non-transient fields, so installer, referenceName and referencePending are
     * never written out.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"propertyValue", "propertyName", "propertyComment"};
    }

    /**
     * Starts with an empty name and value, no comment and no installer.
     */
    public PropertyData() {
        this("", "");
    }

    public PropertyData(String name, String value, String comment, Installer datInstaller) {
        this.propertyName = name;
        this.propertyValue = value;
        this.propertyComment = comment;
        this.installer = datInstaller;
    }

    public PropertyData(String name, String value) {
        this(name, value, null);
    }

    public PropertyData(String name, String value, String comment) {
        this(name, value, comment, null);
    }

    /**
     * Copies the text fields and shares the installer. Name and value must be non-null or new
     * String throws. Reference name and pending flag are not carried over, so the clone starts
     * unregistered.
     */
    public synchronized Object clone() {
        return new PropertyData(new String(this.propertyName), new String(this.propertyValue), this.propertyComment == null ? null : new String(this.propertyComment), this.installer);
    }

    public void setInstaller(Installer datInstaller) {
        this.installer = datInstaller;
    }

    public Installer getInstaller() {
        return this.installer;
    }

    public void setPropertyName(String name) {
        this.propertyName = name;
    }

    public String getPropertyName() {
        return this.propertyName;
    }

    public void setPropertyValue(String value) {
        this.propertyValue = value;
    }

    public String getPropertyValue() {
        return this.propertyValue;
    }

    public void setPropertyComment(String comment) {
        this.propertyComment = comment;
    }

    public String getPropertyComment() {
        return this.propertyComment;
    }

    public void setReferenceName(String newName) {
        Installer currentInstaller = getInstaller();
        if (currentInstaller == null) {
            // No installer yet: remember the name and register it on the next access.
            this.referenceName = newName;
            this.referencePending = true;
            return;
        }
        // Re-registers when an earlier name is still pending or the name has changed, and newName
        // must be non-null here. Setting the same registered name again does nothing.
        if (this.referencePending || !newName.equals(this.referenceName)) {
            ZeroGConfig table = currentInstaller.getConfig();
            // The old name is dropped only while the table still maps it to this object, so an
            // entry that another object now owns is left alone.
            if (!(this.referenceName == null || table.getObject(this.referenceName) != this)) {
                table.removeObject(this.referenceName);
            }
            // The name returned by the table is what gets stored, not newName itself.
            this.referenceName = table.allocateName(newName, this);
            this.referencePending = false;
        }
    }

    public String getReferenceName() {
        if (this.referencePending) {
            if (getInstaller() == null) {
                // The pending name is kept, so it is registered once an installer is set.
                System.err.println("" + this + " has no Installer!");
                return "Error, no Installer";
            } else {
                // Registers the pending name now that an installer exists, and referencePending is
                // cleared inside that call.
                setReferenceName(this.referenceName);
            }
        }
        return this.referenceName;
    }

    public String getVariant() {
        return null;
    }
}
