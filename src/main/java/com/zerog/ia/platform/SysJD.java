package com.zerog.ia.platform;

import java.io.File;

/**
 * Loads a native library for the J/Direct bindings (Microsoft VM). The name comes without its
 * ".dll" suffix.
 */
public class SysJD {
    public static void loadLibrary(String name) {
        // System.load needs an absolute path, so "foo" loads foo.dll in the current working
        // folder.
        System.load(new File(name + ".dll").getAbsolutePath());
    }
}
