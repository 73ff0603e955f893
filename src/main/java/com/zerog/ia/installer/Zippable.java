package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ZipLayer;

/**
 * A piece that writes what it needs into the installer archive at build time.
 */
public interface Zippable {
   /**
    * Runs at build time only; an exception stops the whole build.
    */
   public void zipTo(ZipLayer zipLayer) throws Exception;
}
