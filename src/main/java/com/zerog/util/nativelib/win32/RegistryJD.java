/*
 * Declares the native registry calls used when the JSDirectLib path is selected, and turns their
 * outcome into exceptions. The native methods return no error status; instead each call leaves a
 * last-error code behind, which checkResult reads. Callers must call checkResult right after each
 * native call, before any other native call can replace that code.
 */
package com.zerog.util.nativelib.win32;

import unnamed.Win32Errors;

/**
* Native registry functions provided through JSDirectLib, used by
* {@link Registry}.
*/
public class RegistryJD {

	public static native int openKey(int hkey, String subkey, int samDesired);
	public static native void closeKey(int key);	
	public static native int createKey(int parentKey, String relativeSubKey, int access);
	public static native void deleteKey(int key, String subkey);
	public static native void deleteKeyValue(int key, String valueName);
	/**
	 * Methods that take a length and a StringBuffer or byte array fill that caller-supplied
	 * buffer. The length passed is the buffer's own capacity or array length.
	 */
	public static native void enumKey(int hkey, int index, int subKeyBufLen, StringBuffer subKeyBuffer);
	public static native int getValueType(int key, int index);
	public static native void getValueName(int key, int index, int valBufLen, StringBuffer valBuffer);
	public static native void enumStringValue(int hkey, int index, int valBufLen, StringBuffer valBuffer);
	public static native int enumIntValue(int hkey, int index);
	public static native void enumBinaryValue(int hkey, int index, int valBufLen, byte [] binVal);
	public static native int queryKeySubKeyCnt(int key);
	public static native int queryKeyValueCnt(int key);
	public static native void getKeyValue(int key, int valBufLen, StringBuffer valBuffer);
	public static native void setKeyValue(int key, String value);
	public static native int getValueType(int key, String valueName);
	public static native void getStringValue(int key, String valueName, int valBufLen, StringBuffer valBuffer);
	public static native int getIntValue(int key, String valueName);
	public static native void getBinaryValue(int key, String valueName, int valBufLen, byte[] binVal);
	public static native void setValueWithType(int key, String valueName, String data, int type);
	public static native void setValue(int key, String valueName, String data);
	public static native void setValue(int key, String valueName, int data);
	public static native void setValue(int key, String valueName, int dataLen, byte[] data);
	public static native void flushKey(int key);

    public static void checkResult() throws Win32Exception {
 	    // Reads the shared last-error code through Win32Errors, so it reports whichever call ran
 	    // last.
 	    int result = getLastError();
 	    // 0 means the last call succeeded
 	    if (result != 0) {
 	    	// The code travels with the exception so callers can test it; getStringValue enlarges
 	    	// its buffer and retries when the code is 234.
 	    	throw new Win32Exception(result);
 	    }
	}

  private static int getLastError() {
	  return Win32Errors.getLastError();
  }
}
