/*
 * Holds the four access objects that custom code may use. The console proxy passes the same four
 * up to this constructor. setVariable is the only call that acts on any of them, and it goes to
 * the variable access.
 */
package com.zerog.ia.api.pub;

import com.zerog.ia.api.priv.I18NAccessImpl;
import com.zerog.ia.api.priv.InstallerControlImpl;
import com.zerog.ia.api.priv.ResourceAccessImpl;
import com.zerog.ia.api.priv.VariableAccessImpl;

/**
 * What an install panel may reach of the installer: resources, variables, strings and control.
 */
public class CustomCodePanelProxy {
   public ResourceAccessImpl resourceAccess;
   public VariableAccessImpl variableAccess;
   public I18NAccessImpl i18nAccess;
   public InstallerControlImpl installerControl;

   public CustomCodePanelProxy(ResourceAccessImpl resourceAccess, VariableAccessImpl variableAccess, I18NAccessImpl i18nAccess, InstallerControlImpl installerControl) {
      this.resourceAccess = resourceAccess;
      this.variableAccess = variableAccess;
      this.i18nAccess = i18nAccess;
      this.installerControl = installerControl;
   }

   /**
    * Returns whatever variableAccess returns; a proxy built with a null variableAccess throws
    * NullPointerException here.
    */
   public Object setVariable(String name, Object value) {
      return variableAccess.setVariable(name, value);
   }
}
