/*
 * Wraps a numeric Win32 error code in a checked exception whose message holds the code and, for
 * codes that have a case in getErrorName, the symbolic constant name. Both constructors build the
 * message through generateDetail before storing the code, so the message and errorCode come from
 * the same number. The int constants are the lookup keys of the switch in getErrorName. That
 * switch returns null for any other value, and generateDetail then leaves the name out.
 */
package com.zerog.util.nativelib.win32;

/**
 *  Defines a basic exception class for Win32 specific
 *  exceptions.  Commonly used Win32 error codes are
 *  included as well
 */

public class Win32Exception extends Exception {

	/**
	 * The constants are plain ints, so callers can compare getErrorCode against them;
	 * ERROR_SUCCESS is zero, and nothing here stops an exception from being built with it.
	 */
	public static final int ERROR_SUCCESS              = 0;
	public static final int ERROR_INVALID_FUNCTION     = 1;
	public static final int ERROR_FILE_NOT_FOUND       = 2;
	public static final int ERROR_PATH_NOT_FOUND       = 3;
	public static final int ERROR_TOO_MANY_OPEN_FILES  = 4;
	public static final int ERROR_ACCESS_IS_DENIED     = 5;
	public static final int ERROR_INVALID_HANDLE       = 6;
	public static final int ERROR_ARENA_TRASHED        = 7;
	public static final int ERROR_NOT_ENOUGH_MEMORY    = 8;
	public static final int ERROR_INVALID_BLOCK        = 9;
	public static final int ERROR_BAD_ENVIRONMENT      = 10;
	public static final int ERROR_BAD_FORMAT           = 11;
	public static final int ERROR_INVALID_ACCESS       = 12;
	public static final int ERROR_INVALID_DATA         = 13;
	public static final int ERROR_OUTOFMEMORY          = 14;
	public static final int ERROR_INVALID_DRIVE        = 15;
	public static final int ERROR_CURRENT_DIRECTORY    = 16;
	public static final int ERROR_NOT_SAME_DEVICE      = 17;
	public static final int ERROR_NO_MORE_FILES        = 18;
	public static final int ERROR_WRITE_PROTECT        = 19;
	public static final int ERROR_BAD_UNIT             = 20;
	public static final int ERROR_NOT_READY            = 21;
	public static final int ERROR_BAD_COMMAND          = 22;
	public static final int ERROR_CRC                  = 23;
	public static final int ERROR_NOT_DOS_DISK         = 26;
	public static final int ERROR_SHARING_VIOLATION    = 32;
	public static final int ERROR_HANDLE_DISK_FULL     = 39;
	public static final int ERROR_REM_NOT_LIST         = 51;
	public static final int ERROR_NETWORK_ACCESS_DENIED = 65;
	public static final int ERROR_FILE_EXISTS          = 80;
	public static final int ERROR_INVALID_PASSWORD     = 86;
	public static final int ERROR_DRIVE_LOCKED         = 108;
	public static final int ERROR_BUFFER_OVERFLOW      = 111;
	public static final int ERROR_DISK_FULL            = 112;
	public static final int ERROR_INVALID_NAME         = 123;
	public static final int ERROR_BAD_PATHNAME         = 161;
	public static final int ERROR_ALREADY_EXISTS       = 183;
	public static final int ERROR_BAD_EXE_FORMAT       = 193;
	public static final int ERROR_FILENAME_EXCED_RANGE = 206;
	public static final int ERROR_MORE_DATA            = 234;
	public static final int ERROR_DIRECTORY            = 267;
	public static final int ERROR_OLD_WIN_VERSION      = 1150;
	public static final int ERROR_RMODE_APP            = 1153;
	public static final int ERROR_INVALID_DLL          = 1154;
	public static final int ERROR_DLL_NOT_FOUND        = 1157;

	/**
	 * Each constructor sets this once, to the same value it passes to generateDetail; the message
	 * is fixed at construction and does not follow later changes to this public field.
	 */
	public int errorCode;

	/**
	 * Integer.decode accepts decimal, hex with 0x, 0X or #, and octal with a leading 0, so "0x5",
	 * "#5" and "5" all give code 5 and the message "Win32 error:  5 ERROR_ACCESS_IS_DENIED", while
	 * "010" is octal and gives 8. A null string throws NullPointerException and an unparsable one
	 * throws NumberFormatException, before any exception of this type exists.
	 */
	public Win32Exception(String errCode) {
		super( generateDetail(Integer.decode(errCode).intValue()));
		// The string is decoded a second time here because the superclass constructor call must
		// come first; both decodes yield the same value.
		errorCode = Integer.decode(errCode).intValue();
	}


	/**
	 * There is no range check: any int, including a negative one, is accepted and shown as it is
	 * in the message.
	 */
	public Win32Exception(int errCode) {
		super( generateDetail(errCode));
		errorCode = errCode;
	}

	/**
	 * Returns the current value of the public errorCode field as the constructor left it, unless
	 * other code has reassigned it since.
	 */
	public int getErrorCode() {
		return errorCode;
	}
	
	/**
	 * Maps a code to the name of its constant. A code with no case below, such as 87, leaves
	 * errName null, which generateDetail treats as having no name.
	 */
	private static String getErrorName( int errCode ) {
		String errName = null;
		switch( errCode ) {
			case ERROR_SUCCESS:
				errName = "ERROR_SUCCESS";
				break;
			case ERROR_INVALID_FUNCTION:
				errName = "ERROR_INVALID_FUNCTION";
				break;
			case ERROR_FILE_NOT_FOUND:
				errName = "ERROR_FILE_NOT_FOUND";
				break;
			case ERROR_PATH_NOT_FOUND:
				errName = "ERROR_PATH_NOT_FOUND";
				break;
			case ERROR_TOO_MANY_OPEN_FILES:
				errName = "ERROR_TOO_MANY_OPEN_FILES";
				break;
			case ERROR_ACCESS_IS_DENIED:
				errName = "ERROR_ACCESS_IS_DENIED";
				break;
			case ERROR_INVALID_HANDLE:
				errName = "ERROR_INVALID_HANDLE";
				break;
			case ERROR_ARENA_TRASHED:
				errName = "ERROR_ARENA_TRASHED";
				break;
			case ERROR_NOT_ENOUGH_MEMORY:
				errName = "ERROR_NOT_ENOUGH_MEMORY";
				break;
			case ERROR_INVALID_BLOCK:
				errName = "ERROR_INVALID_BLOCK";
				break;
			case ERROR_BAD_ENVIRONMENT:
				errName = "ERROR_BAD_ENVIRONMENT";
				break;
			case ERROR_BAD_FORMAT:
				errName = "ERROR_BAD_FORMAT";
				break;
			case ERROR_INVALID_ACCESS:
				errName = "ERROR_INVALID_ACCESS";
				break;
			case ERROR_INVALID_DATA:
				errName = "ERROR_INVALID_DATA";
				break;
			case ERROR_OUTOFMEMORY:
				errName = "ERROR_OUTOFMEMORY";
				break;
			case ERROR_INVALID_DRIVE:
				errName = "ERROR_INVALID_DRIVE";
				break;
			case ERROR_CURRENT_DIRECTORY:
				errName = "ERROR_CURRENT_DIRECTORY";
				break;
			case ERROR_NOT_SAME_DEVICE:
				errName = "ERROR_NOT_SAME_DEVICE";
				break;
			case ERROR_NO_MORE_FILES:
				errName = "ERROR_NO_MORE_FILES";
				break;
			case ERROR_WRITE_PROTECT:
				errName = "ERROR_WRITE_PROTECT";
				break;
			case ERROR_BAD_UNIT:
				errName = "ERROR_BAD_UNIT";
				break;
			case ERROR_NOT_READY:
				errName = "ERROR_NOT_READY";
				break;
			case ERROR_BAD_COMMAND:
				errName = "ERROR_BAD_COMMAND";
				break;
			case ERROR_CRC:
				errName = "ERROR_CRC";
				break;
			case ERROR_NOT_DOS_DISK:
				errName = "ERROR_NOT_DOS_DISK";
				break;
			case ERROR_SHARING_VIOLATION:
				errName = "ERROR_SHARING_VIOLATION";
				break;
			case ERROR_HANDLE_DISK_FULL:
				errName = "ERROR_HANDLE_DISK_FULL";
				break;
			case ERROR_REM_NOT_LIST:
				errName = "ERROR_REM_NOT_LIST";
				break;
			case ERROR_NETWORK_ACCESS_DENIED:
				errName = "ERROR_NETWORK_ACCESS_DENIED";
				break;
			case ERROR_FILE_EXISTS:
				errName = "ERROR_FILE_EXISTS";
				break;
			case ERROR_INVALID_PASSWORD:
				errName = "ERROR_INVALID_PASSWORD";
				break;
			case ERROR_DRIVE_LOCKED:
				errName = "ERROR_DRIVE_LOCKED";
				break;
			case ERROR_BUFFER_OVERFLOW:
				errName = "ERROR_BUFFER_OVERFLOW";
				break;
			case ERROR_DISK_FULL:
				errName = "ERROR_DISK_FULL";
				break;
			case ERROR_INVALID_NAME:
				errName = "ERROR_INVALID_NAME";
				break;
			case ERROR_BAD_PATHNAME:
				errName = "ERROR_BAD_PATHNAME";
				break;
			case ERROR_ALREADY_EXISTS:
				errName = "ERROR_ALREADY_EXISTS";
				break;
			case ERROR_BAD_EXE_FORMAT:
				errName = "ERROR_BAD_EXE_FORMAT";
				break;
			case ERROR_FILENAME_EXCED_RANGE:
				errName = "ERROR_FILENAME_EXCED_RANGE";
				break;
			case ERROR_DIRECTORY:
				errName = "ERROR_DIRECTORY";
				break;
			case ERROR_OLD_WIN_VERSION:
				errName = "ERROR_OLD_WIN_VERSION";
				break;
			case ERROR_RMODE_APP:
				errName = "ERROR_RMODE_APP";
				break;
			case ERROR_INVALID_DLL:
				errName = "ERROR_INVALID_DLL";
				break;
			case ERROR_DLL_NOT_FOUND:
				errName = "ERROR_DLL_NOT_FOUND";
				break;
		} //switch
		// Null here is a normal result meaning the code has no name, not a failure.
		return errName;
	}


	/**
	 * Builds "Win32 error:  " (with two spaces), then the decimal code, then a space and the
	 * constant name when one exists. For 2 this gives "Win32 error:  2 ERROR_FILE_NOT_FOUND", and
	 * for 87 just "Win32 error:  87".
	 */
	private static String generateDetail( int errCode ) {
		StringBuffer detail = new StringBuffer("Win32 error:  "+errCode);

		// getErrorName is called twice, once to test and once to append; it has no side effects,
		// so both calls return the same name.
		if(getErrorName(errCode) != null) {
			detail.append(" " + getErrorName(errCode));
		}

		return detail.toString();
	}
}
