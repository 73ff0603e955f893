package com.zerog.ia.api.pub;

import com.zerog.ia.api.priv.I18NAccessImpl;
import com.zerog.ia.api.priv.InstallerControlImpl;
import com.zerog.ia.api.priv.ResourceAccessImpl;
import com.zerog.ia.api.priv.VariableAccessImpl;

/**
 * What a console action may reach of the installer; the same access as an install panel's.
 */
public class CustomCodeConsoleProxy extends CustomCodePanelProxy {

   /**
    * Adds nothing of its own, so a console action gets exactly the four accessors a panel gets.
    */
   public CustomCodeConsoleProxy(ResourceAccessImpl resourceAccess, VariableAccessImpl variableAccess, I18NAccessImpl i18nAccess, InstallerControlImpl installerControl) {
      super(resourceAccess, variableAccess, i18nAccess, installerControl);
   }
}
