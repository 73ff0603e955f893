package com.zerog.util.nativelib.win32;

import java.io.IOException;

import unnamed.ZeroGNativeBase;
import unnamed.ZeroGUtil;

public class Win32File extends ZeroGNativeBase {

    static public boolean useJD = false;

    static {
       // platform flag 8 selects the JD native bindings
       if( (ZeroGUtil.getPlatformFlags() & 8) != 0 )
         useJD = true;
    }

    public static String getShortPath(String dirName) throws IOException {

	String shortPath;
        if(useJD) {
          shortPath = Win32FileJD.getShortPathJD(dirName);
        } else {
          shortPath = getShortPathJNI(dirName);
        }
	return shortPath;
    }

    native private static String getShortPathJNI(String dirName) throws IOException;

    private native static String getLongPathJNI(String dirName) throws IOException;

    private native static int freeSpaceJNI(String driveName, long sectorsPerCluster[], long bytesPerSector[], long numberOfFreeClusters[], long totalNumberOfClusters[]);

    public static void getFreeSpace(String driveName, long sectorsPerCluster[], long bytesPerSector[], long numberOfFreeClusters[], long totalNumberOfClusters[]) throws IOException {
 
        short errorCode; 

        if(useJD) {
          errorCode = (short)Win32FileJD.freeSpaceJD(driveName, sectorsPerCluster, bytesPerSector, numberOfFreeClusters, totalNumberOfClusters);
        } else {
          errorCode = (short)freeSpaceJNI(driveName, sectorsPerCluster, bytesPerSector, numberOfFreeClusters, totalNumberOfClusters);
        }

	if (errorCode > 0) {
		throw new IOException("Win32 Error! #" + errorCode);
	}
    }

    public static long getTotalSize(String driveName) throws IOException {
        long sectorsPerCluster[] = new long[1];
        long bytesPerSector[] = new long[1];
        long numberOfFreeClusters[] = new long[1];
        long totalNumberOfClusters[] = new long[1];

        getFreeSpace(driveName, sectorsPerCluster, bytesPerSector, numberOfFreeClusters, totalNumberOfClusters);
        return sectorsPerCluster[0] * bytesPerSector[0] * totalNumberOfClusters[0];
    }

    native private static String getAllVolumesJNI();

    public static String[] getAllVolumes() {

        String retValue[]=null, tempString;

        if(useJD) {
          tempString = Win32FileJD.getAllVolumesJD();
        } else {
          tempString = getAllVolumesJNI();
        }

        if(tempString!=null)
          retValue = ZeroGUtil.splitString(tempString, "\u0001");

        return retValue;
    }

    native private static int getDriveTypeJNI(String driverName);

public static int getDriveType(String driverName) {

  int type = -1;

  if(useJD) {
    type = Win32FileJD.getDriveTypeJD(driverName); 
  } else {
    type = getDriveTypeJNI(driverName);
  }

  return type;
}

}
