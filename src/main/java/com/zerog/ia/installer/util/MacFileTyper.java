package com.zerog.ia.installer.util;

import java.io.File;
import java.util.Vector;

import unnamed.InstanceRegistry;
import unnamed.ZeroGUtil;

public class MacFileTyper {
   public Vector files = new Vector(100, 50);
   public static MacFileTyper instance = null;

   private MacFileTyper() {
   }

   public static MacFileTyper getInstance() {
      if (instance == null) {
         instance = new MacFileTyper();
         InstanceRegistry.register(instance);
      }

      return instance;
   }

   public void addFile(File file) {
      if (file != null && !file.getName().toLowerCase().endsWith(".lax")) {
         this.files.addElement(file.getAbsolutePath());
      }
   }

   public void saveTypes() {
      this.resolveTypes(this.files);
   }

   private void resolveTypes(Vector paths) {
      char[] separatorChars = new char[]{'\u0001'};
      String separator = new String(separatorChars);
      String joined = ZeroGUtil.joinVector(paths, separator);
      resolveTypesJNI(joined);
   }

   private static native void resolveTypesJNI(String paths);
}
