package com.zerog.util.nativelib.win32;

import java.util.StringTokenizer;

import unnamed.ZeroGUtil;

/**
* This class provides methods that give access to the native Windows
* registry functions.
* 
*/
public class Registry {
    /** @readme Registy top key, <code>HKEY_CLASSES_ROOT</code> */
    public static final int HKEY_CLASSES_ROOT = 0x80000000;
    /**
     * Each *_STRING name is matched by parseTopKey ignoring case and only as a prefix. None of the
     * four names is a prefix of another, so the order of its checks does not change the result.
     */
    public static final String HKEY_CLASSES_ROOT_STRING = "HKEY_CLASSES_ROOT";

    /** @readme Registy top key, <code>HKEY_CURRENT_USER</code> */
    public static final int HKEY_CURRENT_USER = 0x80000001;
    public static final String HKEY_CURRENT_USER_STRING = "HKEY_CURRENT_USER";

    /** @readme Registy top key, <code>HKEY_LOCAL_MACHINE</code> */
    public static final int HKEY_LOCAL_MACHINE = 0x80000002;
    public static final String HKEY_LOCAL_MACHINE_STRING = "HKEY_LOCAL_MACHINE";

    /** @readme Registy top key, <code>HKEY_USERS</code> */
    public static final int HKEY_USERS = 0x80000003;
    public static final String HKEY_USERS_STRING = "HKEY_USERS";

    // The following must match Windows constants for registry keys

    public static final int REG_NONE = 0;			// No value type
    public static final int REG_SZ = 1;				// Unicode null terminated string
    public static final int REG_EXPAND_SZ = 2;		// Unicode null terminated string
										// (with environment variable references)
    public static final int REG_BINARY = 3;			// Free form binary
    public static final int REG_DWORD = 4;			// 32-bit number
    /**
     * Equal to REG_DWORD, so a switch can use only one of the two as a case label.
     */
    public static final int REG_DWORD_LITTLE_ENDIAN = 4;	// 32-bit number (same as REG_DWORD)
    public static final int REG_DWORD_BIG_ENDIAN = 5;		// 32-bit number
    public static final int REG_LINK = 6;			// Symbolic Link (unicode)
    public static final int REG_MULTI_SZ = 7;		// Multiple Unicode strings
    public static final int REG_RESOURCE_LIST = 8;	// Resource list in the resource map
    public static final int REG_FULL_RESOURCE_DESCRIPTOR = 9;	// Resource list in the hardware description
    public static final int REG_RESOURCE_REQUIREMENTS_LIST = 10;


    //
    // Define access rights to the registry data structures
    //

    public static final int KEY_QUERY_VALUE = 0x0001;  //Required to query the values of a registry key.
    public static final int KEY_SET_VALUE = 0x0002;  //Required to create, delete, or set a registry value.
    public static final int KEY_CREATE_SUB_KEY = 0x0004; //Required to create a subkey of a registry key.
    public static final int KEY_ENUMERATE_SUB_KEYS = 0x0008; //Required to enumerate the subkeys of a registry key.
    public static final int KEY_NOTIFY = 0x0010;  //Required to request change notifications for a registry key or for subkeys of a registry key.
    public static final int KEY_CREATE_LINK = 0x0020; //Required to create a symbolic link to a registry key.
    /**
     * Low bits 0x19 are KEY_QUERY_VALUE | KEY_ENUMERATE_SUB_KEYS | KEY_NOTIFY; KEY_EXECUTE has the
     * same value.
     */
    public static final int KEY_READ = 0x20019;
    /**
     * Low bits 0x06 are KEY_SET_VALUE | KEY_CREATE_SUB_KEY.
     */
    public static final int KEY_WRITE = 0x20006;
    public static final int KEY_EXECUTE = 0x20019;
    /**
     * Low bits 0x3F cover all six rights above.
     */
    public static final int KEY_ALL_ACCESS = 0xF003F;
    //
    // IA constants
    //

    public static final int MAX_REG_STRING_LENGTH = 1024;	// buffer size for strings read through JSDirectLib
    public static final int MAX_REG_BINARY_LENGTH = 4096;	// buffer size for binary values read through JSDirectLib

    /**
     * The static initializer sets this once. Every wrapper below reads it on each call to choose
     * between a RegistryJD call followed by checkResult and the private JNI method.
     */
    public static boolean useJsDirect = false;

    static {
        // platform flag 8 selects the JSDirectLib implementation
        if ((ZeroGUtil.getPlatformFlags() & 8) != 0) {
            useJsDirect = true;
        }
    }

    /**
    * Gets the registry top key the given key name represents.
    * @param keyName The full registry path and name.
	* @throws IllegalArgumentException
    * @return The registry top key (ex. <code>Registry.HKEY_LOCAL_MACHINE</code>
    * as an int.
    */
    public static int parseTopKey(String keyName) throws IllegalArgumentException {
	if (keyName != null) {
	    // Prefix match ignoring case, so "hkey_local_machine\Software" is accepted. A null keyName
	    // throws instead of returning.
	    if (keyName.toLowerCase().startsWith(HKEY_CLASSES_ROOT_STRING.toLowerCase()))
			return HKEY_CLASSES_ROOT;
	    else if (keyName.toLowerCase().startsWith(HKEY_CURRENT_USER_STRING.toLowerCase()))
			return HKEY_CURRENT_USER;
	    else if (keyName.toLowerCase().startsWith(HKEY_LOCAL_MACHINE_STRING.toLowerCase()))
			return HKEY_LOCAL_MACHINE;
	    else if (keyName.toLowerCase().startsWith(HKEY_USERS_STRING.toLowerCase()))
			return HKEY_USERS;
	    else {
			throw new IllegalArgumentException("The registry key: " + keyName + " does not have a valid top level key.");
		}
	} else {
	    throw new IllegalArgumentException("The registry key: " + keyName + " can't be a reg key :(");
	}
    }


    /**
    * Splits a full registry path and name up into the top-key and subkey
	* values.
    * @param keyName The full registry path and name.
    * @param subKey The output for a length one String array, which is expected
	* to be the subkey part of keyName if this method succeeds and is untouched
	* if this method fails.
    * @return The top key, or <code>0</code> if keyName has no valid top key.
    */
    public static int splitKey (String keyName, String[] subKey) {
	int topKey;
	int firstSep;

	try {
	    // A bad top key is printed here rather than thrown to the caller.
	    topKey = parseTopKey(keyName);
	} catch (IllegalArgumentException e) {
	    System.err.println("Registry.splitkey(): key = " + keyName);
	    e.printStackTrace();
	    // 0 can mean failure because every top key constant is negative as an int, e.g. 0x80000000
	    // is Integer.MIN_VALUE.
	    return 0;
	}

	// strip the top key off
	firstSep = keyName.indexOf('\\');
	// With no backslash, or one only as the last character, subKey[0] keeps its previous value,
	// which is null for a new array.
	if ((firstSep != -1) && ((firstSep + 1) < keyName.length())) {
	    subKey[0] = keyName.substring(firstSep + 1);
	}

	return topKey;
    }

	/**
	* Creates a registry key from the given full key name that it
	* represents.  The key is created with the access
	* right <code>Registry.KEY_ALL_ACCESS</code> and its handle is
	* left open.
	* @return The handle of the key keyName represents.  If keyName does
	* not have a valid top key or if creating the desired key somehow 
	* fails, <code>0</code> is returned.
	*/
    public static int createKey(String keyName) {
		int result = 0;
		String[] subKey = new String[1];
		// subKey[0] stays null when keyName names only a top key.
		int topKey = splitKey(keyName, subKey);
	
		if (topKey != 0) {		
			// Passing true leaves the new key's handle open, and the caller must close it.
			result = createSubkey(topKey, subKey[0], true);
		}
    	return result;
    }

    /**
     * Returns 0 when keyName has no valid top key. A failure to open the key surfaces as
     * Win32Exception.
     */
    public static int openKey(String keyName, int samDesired) throws Win32Exception {
	String[] subKey = new String[1];
		int hkey = 0;
		int key = splitKey(keyName, subKey);
		if (key != 0) {
			hkey = openKey(key, subKey[0], samDesired);
		}

		return hkey;
    }

	/**
	* Creates <code>relativeSubKey</code> under <code>parentKey</code> after
	* stripping any trailing and leading separators off it.
	* @return The handle of the created key, or <code>0</code> on failure.
	*/
    public static int createSubkey(int parentKey, String relativeSubKey, boolean keepHandleOpen) {
 	relativeSubKey = ZeroGUtil.stripTrailingSeparators(relativeSubKey);
	relativeSubKey = ZeroGUtil.stripLeadingSeparators(relativeSubKey);
	int reg_key = 0;
		try {
			// The parent is reopened with full access and that handle is closed again below, so
			// the caller's parentKey is never closed here.
			int parentKey_ = openKey(parentKey, "", KEY_ALL_ACCESS);
			reg_key = createKey(parentKey_, relativeSubKey, KEY_ALL_ACCESS);
			closeKey(parentKey_);
			// With keepHandleOpen false the returned number is an already closed handle, useful
			// only as a nonzero success flag.
			if (!keepHandleOpen) {
				closeKey(reg_key);
			}
		} catch (Exception E) {
			E.printStackTrace();
		}
		return reg_key;
    }

    /**
     * Returns 0 for null input or an unknown top key, 1 for a bare top key, and otherwise the
     * count from the two-argument overload.
     */
    public static int countExistingKeySegs(String keyName) {
		int result = 0;
		boolean validKey = true;
		int topKey = 0;
		if (keyName != null && keyName != "") {
			try {
				topKey = parseTopKey(keyName);
			} catch (IllegalArgumentException IAE) {
				IAE.printStackTrace();
				validKey = false;
			}
			if (validKey) {
				int firstSep = keyName.indexOf('\\');
				if ((firstSep != -1) && ((firstSep + 1) < keyName.length())) {
					result = countExistingKeySegs(topKey, keyName.substring(firstSep + 1));
				} else {
					result = 1;
				}
			}
		} else {
			return 0;
		}
		return result;
    }

    /**
     * Counts how many leading segments of subKeySegment can be opened under parentKey, stopping at
     * the first that cannot. -1 means parentKey itself could not be opened, e.g. "A\B\C" where
     * only A\B exists gives 2.
     */
    public static int countExistingKeySegs(int parentKey, String subKeySegment) {
		int key, result = -1;
		try {
			key = openKey(parentKey, "", KEY_ALL_ACCESS);
			closeKey(key);
		} catch (Exception E) {
			return result;
		}
		int count = 0;
		// StringTokenizer skips empty tokens, so doubled, leading or trailing backslashes add no
		// segments.
		StringTokenizer S = new StringTokenizer(subKeySegment, "\\");
		String subKeyBuilding = "";
		String tempSubKey = "";
		while (S.hasMoreElements()) {
			// Each probe opens the whole path so far from parentKey: "A", then "A\B", then
			// "A\B\C".
			tempSubKey = subKeyBuilding + (String)S.nextElement();
			System.err.println(tempSubKey);
			try {
				key = openKey(parentKey, tempSubKey, KEY_READ);
				closeKey(key);
			} catch (Exception E) {
				return count; //fail here
			}
			subKeyBuilding = tempSubKey + "\\";
			count++;
		}
		return count;
    }

    /**
	* Deletes a fixed test key; the parameters are not used.
	* @return Returns true if the key was deleted, false if that failed.
	*/
    public static boolean delKey(int parentKey, String subKey) {
		try {
			int key_ = openKey(HKEY_CURRENT_USER, "TESTTTT\\Sample\\SomeKeyHuh", KEY_ALL_ACCESS);
			deleteKey(key_, "");
			closeKey(key_);
		} catch (Exception E) {
			System.err.println("Registry.delKey() failed.  Stack trace: ");
			E.printStackTrace();
			return false;
		}
		return true;
    }

	/**
	* Prints the subkeys of the given key.
	*/
    public static void printSubkeys(int parentKey, String relativeSubKey) {
	try {
	    int key = openKey(parentKey, relativeSubKey, KEY_READ);
	    // Subkeys are read by index from 0 to count - 1.
	    int count = queryKeySubKeyCnt(key);
	    System.out.println(count + " subkeys: ");
	    for (int i = 0; i < count; i++) {
			System.out.println(enumKey(key, i));
	    }
	    closeKey(key);
	} catch (Exception E) {
	    E.printStackTrace();
	}
    }

	public static void printKeyValues(int parentKey, String relativeSubKey) {
		try {
			int key = openKey(parentKey, relativeSubKey, KEY_READ);
			int valueCnt = queryKeyValueCnt(key);
			System.out.println("Default value:");
			System.out.println("(Default) == \"" + getKeyValue(key) + "\"");
			System.out.println(valueCnt + " values: ");
			// Values are read by index 0 to valueCnt - 1, with name, type and data fetched by
			// separate calls.
			for (int i = 0; i < valueCnt; i++) {
				String curValName = getValueName(key, i);
				switch (getValueType(key, i)) {
				case REG_SZ:
					System.out.println("\"" + curValName + "\" == \"" + enumStringValue(key, i) + "\" (REG_SZ)");
					break;
				case REG_EXPAND_SZ:
					System.out.println("\"" + curValName + "\" == \"" + enumStringValue(key, i) + "\" (REG_EXPAND_SZ)");
					break;
				case REG_NONE:
					System.out.println("\"" + curValName + "\" == " + "(has no value type)");
					break;
				case REG_BINARY:
					System.out.println("\"" + curValName + "\" == \"" + toString(enumBinaryValue(key, i)) + "\" (REG_BINARY)");
					break;
				case REG_LINK:
					System.out.println("\"" + curValName + "\" == " + "(REG_LINK)");
					break;
				case REG_DWORD_BIG_ENDIAN:
					System.out.println("\"" + curValName + "\" == \"" + enumIntValue(key, i) + "\" (REG_DWORD_BIG_ENDIAN)");
					break;
				// REG_DWORD has this same value, so such values land here.
				case REG_DWORD_LITTLE_ENDIAN:
					System.out.println("\"" + curValName + "\" == \"" + enumIntValue(key, i) + "\" (REG_DWORD_LITTLE_ENDIAN)");
					break;
				case REG_MULTI_SZ:
					System.out.println("\"" + curValName + "\" == " + "(REG_MULTI_SZ)");
					break;
				case REG_RESOURCE_LIST:
					System.out.println("\"" + curValName + "\" == " + "(REG_RESOURCE_LIST)");
					break;
				case REG_FULL_RESOURCE_DESCRIPTOR:
					System.out.println("\"" + curValName + "\" == " + "(REG_FULL_RESOURCE_DESCRIPTOR)");
					break;
				case REG_RESOURCE_REQUIREMENTS_LIST:
					System.out.println("\"" + curValName + "\" == " + "(REG_RESOURCE_REQUIREMENTS_LIST)");
					break;
				default:
					System.out.println("\"" + curValName + "\" == " + "(??? unknown type)");
					break;
				}
			}
			closeKey(key);
		} catch (Win32Exception w32e) {
			w32e.printStackTrace();
		} catch (Exception E) {
			E.printStackTrace();
		}
	}

	/**
	 * Joins signed byte values with ", ", e.g. {1, -1, 16} gives "1, -1, 16". The first element is
	 * read unconditionally, so the array must hold at least one byte.
	 */
	static public String toString(byte [] bytesin) {
		StringBuffer sb = new StringBuffer();
		sb.append(bytesin[0]);
		int i = 1;
		while(i < bytesin.length) {
			sb.append(", ");
			sb.append(bytesin[i]);
			i++;
		}
		return sb.toString();
	}

    // Wrappers around the native methods
    public static int openKey(int parentKey, String relativeSubKey, int samDesired) throws Win32Exception {
		// On the JSDirectLib path errors come from checkResult, which must run directly after the
		// native call. The JNI method declares Win32Exception itself.
		if (useJsDirect) {
			int key = RegistryJD.openKey(parentKey, relativeSubKey, samDesired);
			RegistryJD.checkResult();
			return key;
		} else {
			return openKeyJNI(parentKey, relativeSubKey, samDesired);
		}
	}
    private static native int openKeyJNI(int key, String subkey, int samDesired) throws Win32Exception;

    public static void closeKey(int key) throws Win32Exception {
		if (useJsDirect) {
			RegistryJD.closeKey(key);
			RegistryJD.checkResult();
		} else {
			closeKeyJNI(key);
		}
	}
    private static native void closeKeyJNI (int key) throws Win32Exception;
	
    /**
	* @return The handle of the newly created key.
	*/
    public static int createKey(int parentKey, String relativeSubKey, int access) throws Win32Exception {
		if (useJsDirect) {
			int key = RegistryJD.createKey(parentKey, relativeSubKey, access);
			RegistryJD.checkResult();
			return key;
		} else {
			return createKeyJNI(parentKey, relativeSubKey, access);
		}
	}
    private static native int createKeyJNI(int key, String subkey, int access) throws Win32Exception;

    public static void deleteKey(int parentKey, String relativeSubKey) throws Win32Exception {
		if (useJsDirect) {
			RegistryJD.deleteKey(parentKey, relativeSubKey);
			RegistryJD.checkResult();
		} else {
			deleteKeyJNI(parentKey, relativeSubKey);
		}
	}
    private static native void deleteKeyJNI(int key, String subkey) throws Win32Exception;

    public static void deleteKeyValue(int key, String valueName) throws Win32Exception {
		if (useJsDirect) {
			RegistryJD.deleteKeyValue(key, valueName);
			RegistryJD.checkResult();
		} else {
			deleteKeyValueJNI(key, valueName);
		}
	}
    private static native void deleteKeyValueJNI(int key, String valueName) throws Win32Exception;

    public static String enumKey(int key, int index) throws Win32Exception {
		if (useJsDirect) {
			// The buffer's capacity, MAX_REG_STRING_LENGTH (1024), is passed as the limit the
			// native call may fill.
			StringBuffer subKeyBuffer = new StringBuffer(MAX_REG_STRING_LENGTH);
			RegistryJD.enumKey(key, index, subKeyBuffer.capacity(), subKeyBuffer);
			RegistryJD.checkResult();
			return subKeyBuffer.toString();
		} else {
			return enumKeyJNI(key, index);
		}
	}
    private static native String enumKeyJNI(int hkey, int index) throws Win32Exception;

    public static int getValueType(int key, int index) throws Win32Exception {
		if (useJsDirect) {
			int valType = RegistryJD.getValueType(key, index);
			RegistryJD.checkResult();
			return valType;
		} else {
			return getValueTypeJNI(key, index);
		}
	}
    private static native int getValueTypeJNI(int hkey, int index) throws Win32Exception;

    public static String getValueName(int key, int index) throws Win32Exception {
		if (useJsDirect) {
			StringBuffer valBuffer = new StringBuffer(MAX_REG_STRING_LENGTH);
			RegistryJD.getValueName(key, index, valBuffer.capacity(), valBuffer);
			RegistryJD.checkResult();
			return valBuffer.toString();
		} else {
			return getValueNameJNI(key, index);
		}
	}
    private static native String getValueNameJNI(int key, int index) throws Win32Exception;

    public static String enumStringValue(int key, int index) throws Win32Exception {
		if (useJsDirect) {
			StringBuffer valBuffer = new StringBuffer(MAX_REG_STRING_LENGTH);
			RegistryJD.enumStringValue(key, index, valBuffer.capacity(), valBuffer);
			RegistryJD.checkResult();
			return valBuffer.toString();
		} else {
			return enumStringValueJNI(key, index);
		}
	}
    private static native String enumStringValueJNI(int hkey, int index) throws Win32Exception;

    public static int enumIntValue(int key, int index) throws Win32Exception {
		if (useJsDirect) {
			int intVal = RegistryJD.enumIntValue(key, index);
			RegistryJD.checkResult();
			return intVal;
		} else {
			return enumIntValueJNI(key, index);
		}
	}
    private static native int enumIntValueJNI(int hkey, int index) throws Win32Exception;

    public static byte [] enumBinaryValue(int key, int index) throws Win32Exception {
		if (useJsDirect) {
			// On this path the returned array is always MAX_REG_BINARY_LENGTH (4096) bytes long,
			// whatever the value's actual size.
			byte [] binVal = new byte[MAX_REG_BINARY_LENGTH];
			RegistryJD.enumBinaryValue(key, index, binVal.length, binVal);
			RegistryJD.checkResult();
			return binVal;
		} else {
			return enumBinaryValueJNI(key, index);
		}
	}
    private static native byte [] enumBinaryValueJNI(int hkey, int index) throws Win32Exception;

    public static int queryKeySubKeyCnt(int parentKey) throws Win32Exception {
		if (useJsDirect) {
			int subKeyCnt = RegistryJD.queryKeySubKeyCnt(parentKey);
			RegistryJD.checkResult();
			return subKeyCnt;
		} else {
			return queryKeySubKeyCntJNI(parentKey);
		}	
	}
    private static native int queryKeySubKeyCntJNI(int key) throws Win32Exception;

    public static int queryKeyValueCnt(int key) throws Win32Exception {
		if (useJsDirect) {
			int valCnt = RegistryJD.queryKeyValueCnt(key);
			RegistryJD.checkResult();
			return valCnt;
		} else {
			return queryKeyValueCntJNI(key);
		}
	}
    private static native int queryKeyValueCntJNI(int key) throws Win32Exception;

    public static String getKeyValue(int key) throws Win32Exception {
		if (useJsDirect) {
			StringBuffer valueBuffer = new StringBuffer(MAX_REG_STRING_LENGTH);
			RegistryJD.getKeyValue(key, valueBuffer.capacity(), valueBuffer);
			RegistryJD.checkResult();
			return valueBuffer.toString();
		} else {
			return getKeyValueJNI(key);
		}
	}
    private static native String getKeyValueJNI(int key) throws Win32Exception;

    /**
	* Sets the unnamed/default value of this key to <code>value</code>.
	*/
    public static void setKeyValue(int key, String value) throws Win32Exception {
		if (useJsDirect) {
			RegistryJD.setKeyValue(key, value);
			RegistryJD.checkResult();
		} else {
			setKeyValueJNI(key, value);
		}
	}
    private static native void setKeyValueJNI(int key, String value) throws Win32Exception;
 
    public static int getValueType(int key, String valueName) throws Win32Exception {
		if (useJsDirect) {
			int valType = RegistryJD.getValueType(key, valueName);
			RegistryJD.checkResult();
			return valType;
		} else {
			return getValueTypeJNI(key, valueName);
		}
	}
    private static native int getValueTypeJNI(int key, String valueName) throws Win32Exception;
	
    public static String getStringValue(int key, String valueName) throws Win32Exception {
		if (useJsDirect) {
			// Starts at 256 chars and grows by 64 on each retry: 256, 320, 384 and so on, until
			// the value fits. Any other error is rethrown and ends the loop.
			int valStrCharsMax = 256;
			StringBuffer valBuffer = new StringBuffer(valStrCharsMax);
			boolean successfulGet = false;
			while (!successfulGet) {
				RegistryJD.getStringValue(key, valueName, valBuffer.capacity(), valBuffer);
				try {
					RegistryJD.checkResult();
					successfulGet = true;
				} catch (Win32Exception w32e) {
					// 234: the buffer was too small for the value
					if (w32e.getErrorCode() == 234) {
						valStrCharsMax += 64;
						// A new buffer is needed because its capacity is what the native call
						// takes as its limit.
						valBuffer = new StringBuffer(valStrCharsMax);
						System.out.println("allocating more");
					} else {
						throw w32e;
					}
				}
			}
			return valBuffer.toString();
		} else {
			return getStringValueJNI(key, valueName);
		}
	}
    private static native String getStringValueJNI(int key, String valueName) throws Win32Exception;

    public static int getIntValue(int key, String valueName) throws Win32Exception {
		if (useJsDirect) {
			int intVal = RegistryJD.getIntValue(key, valueName);
			RegistryJD.checkResult();
			return intVal;
		} else {
			return getIntValueJNI(key, valueName);
		}
	}
    private static native int getIntValueJNI(int key, String valueName) throws Win32Exception;

    public static byte[] getBinaryValue(int key, String valueName) throws Win32Exception {
		if (useJsDirect) {
			byte [] binVal = new byte[MAX_REG_BINARY_LENGTH];
			RegistryJD.getBinaryValue(key, valueName, binVal.length, binVal);
			RegistryJD.checkResult();
			return binVal;
		} else {
			return getBinaryValueJNI(key, valueName);
		}
	}
    private static native byte[] getBinaryValueJNI(int key, String valueName) throws Win32Exception;

	/**
	* Sets the value of <code>valueName</code> to <code>data</code>
	* under the key represented by <code>key</code>.  The value is written
	* as <code>REG_EXPAND_SZ</code> if <code>data</code> contains a Windows
	* environment variable reference, otherwise as <code>REG_SZ</code>.
	*/
    public static void setValue(int key, String valueName, String data) throws Win32Exception {
		// The type is chosen before dispatch, so both paths write the same type. A null data fails
		// here with NullPointerException.
		int type = REG_SZ;
		if(containsWin32EnvironmentVariable(data)) {
			type = REG_EXPAND_SZ;
		}
		if(useJsDirect) {
			RegistryJD.setValueWithType(key, valueName, data, type);
			RegistryJD.checkResult();
		} else {
			setValueWithTypeJNI(key, valueName, data, type);
		}
	}
    private static native void setValueJNI(int key, String valueName, String data) throws Win32Exception;
	private static native void setValueWithTypeJNI(int key, String valueName, String data, int type) throws Win32Exception;

    public static void setValue(int key, String valueName, int data) throws Win32Exception {
		if (useJsDirect) {
			RegistryJD.setValue(key, valueName, data);
			RegistryJD.checkResult();
		} else {
			setValueJNI(key, valueName, data);
		}
	}
    private static native void setValueJNI(int key, String valueName, int data) throws Win32Exception;

    public static void setValue(int key, String valueName, byte[] data) throws Win32Exception {
		if (useJsDirect) {
			// data.length is passed as the byte count for the native call.
			RegistryJD.setValue(key, valueName, data.length, data);
			RegistryJD.checkResult();
		} else {
			setValueJNI(key, valueName, data);
		}
	}
    private static native void setValueJNI(int key, String valueName, byte[] data) throws Win32Exception;

    /** Make sure all values in registry for using "key" have been written on disk. */
    public static void flushKey(int key) throws Win32Exception {
		if (useJsDirect) {
			RegistryJD.flushKey(key);
			RegistryJD.checkResult();
		} else {
			flushKeyJNI(key);
		}
	}
    private static native void flushKeyJNI(int key) throws Win32Exception;

	/**
	 * True when data holds at least two '%' characters, or a single '%' as its last character. For
	 * example "%TEMP%\x" gives true and "50% off" gives false.
	 */
	private static boolean containsWin32EnvironmentVariable(String data) {
		int firstPercent = data.indexOf('%');
		if(firstPercent == -1) {
			return false;
		}
		// A single '%' followed by more text is not taken as a variable reference.
		if(firstPercent < (data.length() - 1) && data.indexOf('%', firstPercent + 1) == -1) {
			return false;
		}
		return true;
	}

}
