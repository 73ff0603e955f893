package com.zerog.util.nativelib.macos;

import java.io.File;

/**
 * The Mac OS native file layer (icons, resource forks, creator codes, Trash). Its work is done by
 * the installer's Mac native library, as MacFileTyper's is; it is reached only on Mac OS.
 */
public class MacFile extends File {
   public MacFile(String path) {
      super(path);
   }

   public MacFile(File file) {
      // Copies only the path, so any File can be wrapped; the native methods act on that path.
      super(file.getPath());
   }

   public native void setIcon(int[] largePixels);

   public native void setIcon(int[] largePixels, int[] smallPixels);

   public native void prepareResources();

   public native void setFileCreator(int creator);

   public native void setCreatorInBNDL(int creator, int resourceId);

   public native boolean moveToTrash();
}
