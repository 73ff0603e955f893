package com.zerog.ia.api.priv;

import com.zerog.ia.installer.Installer;

/**
 * Control over the running installer, handed to custom code through its proxy.
 */
public class InstallerControlImpl {
   public Installer installer;

   /**
    * The given installer is stored as is for the life of this object.
    */
   public InstallerControlImpl(Installer installer) {
      this.installer = installer;
   }
}
