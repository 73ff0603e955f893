package com.zerog.ia.installer;

/**
 * An object of a project that has a unique reference name and belongs to an Installer.
 */
public interface ScriptObject {
   /**
    * Names must be unique within a project.
    */
   public String getReferenceName();

   public void setReferenceName(String referenceName);

   public String getVariant();

   public Installer getInstaller();

   public void setInstaller(Installer installer);
}
