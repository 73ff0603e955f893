package com.apple.mrj;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for Apple's MRJ class com.apple.mrj.MRJFileUtils (classic Mac OS Java runtime), which
 * asks the Mac OS Folder Manager for special folders. Without that Folder Manager no folder can be
 * found, so findFolder always throws FileNotFoundException, as MRJ does for an unknown folder.
 */
public class MRJFileUtils {
    public static final MRJOSType kDesktopFolderType = new MRJOSType("desk");

    public static File findFolder(MRJOSType folderType) throws FileNotFoundException {
        throw new FileNotFoundException("No Mac OS Folder Manager for folder type " + folderType.toInt());
    }
}
