/*
 * A property whose reference name is always its property name, bypassing the installer name table
 * that PropertyData uses.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;

public class VariablePropertyData extends PropertyData {
    public VariablePropertyData() {
    }

    public VariablePropertyData(String propertyName, String propertyValue, String propertyComment, Installer installer) {
        super(propertyName, propertyValue, propertyComment, installer);
    }

    public String getReferenceName() {
        return getPropertyName();
    }
}
