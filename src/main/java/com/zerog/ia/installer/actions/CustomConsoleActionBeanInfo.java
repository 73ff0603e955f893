/*
 * Provides the JavaBeans descriptor that pairs the console action class with its designer
 * customizer class. Both classes are loaded by name on first request and cached in static fields.
 */
package com.zerog.ia.installer.actions;

import java.beans.BeanDescriptor;
import java.beans.SimpleBeanInfo;

public class CustomConsoleActionBeanInfo extends SimpleBeanInfo {
    private static Class actionClass;
    private static Class customizerClass;

    /**
     * Loads each class only while its field is still null. A class that cannot be found surfaces
     * as a `NoClassDefFoundError` from `loadClass`, not as a null descriptor.
     */
    public BeanDescriptor getBeanDescriptor() {
        if (CustomConsoleActionBeanInfo.actionClass == null) {
            CustomConsoleActionBeanInfo.actionClass = loadClass("com.zerog.ia.installer.actions.CustomConsoleAction");
        }
        if (CustomConsoleActionBeanInfo.customizerClass == null) {
            CustomConsoleActionBeanInfo.customizerClass = loadClass("com.zerog.ia.designer.customizers.ACustomConsoleAction");
        }
        return new BeanDescriptor(CustomConsoleActionBeanInfo.actionClass, CustomConsoleActionBeanInfo.customizerClass);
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
