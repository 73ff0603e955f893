package com.zerog.ia.installer;

/**
 * A piece with a short name, used in variables such as CHOSEN_INSTALL_SET.
 */
public interface ShortName {
   /**
    * Callers expect a non-empty name to put in variables.
    */
   public String getShortName();
}
