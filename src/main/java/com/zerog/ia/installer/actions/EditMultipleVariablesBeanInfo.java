/*
 * Provides the JavaBeans descriptor that pairs the multiple-variables action class with its
 * designer customizer. Both classes are loaded by name on first request and cached in static
 * fields, so later calls reuse them.
 */
package com.zerog.ia.installer.actions;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class EditMultipleVariablesBeanInfo extends SimpleBeanInfo {
    private static Class actionClass;
    private static Class customizerClass;

    /**
     * Each class is loaded only while its field is null. A class that cannot be found surfaces as
     * a `NoClassDefFoundError` from `loadClass`, not as a null descriptor.
     */
    public BeanDescriptor getBeanDescriptor() {
        if (EditMultipleVariablesBeanInfo.actionClass == null) {
            EditMultipleVariablesBeanInfo.actionClass = loadClass("com.zerog.ia.installer.actions.EditMultipleVariables");
        }
        if (EditMultipleVariablesBeanInfo.customizerClass == null) {
            EditMultipleVariablesBeanInfo.customizerClass = loadClass("com.zerog.ia.designer.customizers.AEditMultipleVariables");
        }
        return new BeanDescriptor(EditMultipleVariablesBeanInfo.actionClass, EditMultipleVariablesBeanInfo.customizerClass);
    }

    private static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
