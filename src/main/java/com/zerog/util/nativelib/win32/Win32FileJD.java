package com.zerog.util.nativelib.win32;

/**
 * Native drive and path functions through J/Direct (Microsoft VM), used by {@link Win32File}
 * when platform flag 8 is set.
 */
public class Win32FileJD {
    public static native String getShortPathJD(String path);
    public static native int freeSpaceJD(String driveName, long sectorsPerCluster[], long bytesPerSector[], long numberOfFreeClusters[], long totalNumberOfClusters[]);
    /** The volumes, separated by \u0001. */
    public static native String getAllVolumesJD();
    public static native int getDriveTypeJD(String driveName);
}
