package com.zerog.ia.api.priv;

import com.zerog.ia.installer.util.VariableManager;

/**
 * Variable access handed to custom code: writes the one store that InstallPiece.variables reads.
 */
public class VariableAccessImpl {
   /**
    * Returns whatever the variable manager returns for the write.
    */
   public Object setVariable(String name, Object value) {
      return VariableManager.getInstance().setVariable(name, value);
   }
}
