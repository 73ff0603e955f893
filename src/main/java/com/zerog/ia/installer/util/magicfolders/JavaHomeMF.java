package com.zerog.ia.installer.util.magicfolders;

/**
 * The Java home the installed product runs with (id 996, $JAVA_HOME$): the installer's own until
 * the Choose Java VM step sets another with setPath.
 */
public class JavaHomeMF extends MagicFolder {
   public JavaHomeMF() {
      // Expands to the java.home system property once initPath runs.
      super(996, "JAVA_HOME", "Java Home", ALL, "$prop.java.home$");
   }
}
