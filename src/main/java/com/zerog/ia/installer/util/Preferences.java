/*
 * Reads designer settings from the user preference node of this package through one lazily created
 * shared instance; each getter returns the given default when a key is unset.
 */
package com.zerog.ia.installer.util;

/**
 * The designer's settings, kept in the user's Java preferences.
 */
public class Preferences {
   public static Preferences instance = null;
   public java.util.prefs.Preferences node = java.util.prefs.Preferences.userNodeForPackage(Preferences.class);

   public static Preferences getInstance() {
      if (instance == null)
         instance = new Preferences();
      return instance;
   }

   public String getString(String key, String defaultValue) {
      return node.get(key, defaultValue);
   }

   public int getInt(String key, int defaultValue) {
      return node.getInt(key, defaultValue);
   }
}
