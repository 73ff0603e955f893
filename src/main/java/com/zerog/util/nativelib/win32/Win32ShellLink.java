/*
 * Describes a Windows shortcut from a target path and a link path, and forwards each setting and
 * the final create step to native code. A static flag, set once when the class loads from platform
 * flag bit 8, sends every call either to the static natives of Win32ShellLinkJD or to this
 * object's own JNI natives. Each wrapper returns the native int result unchanged, and an
 * IOException from the native side passes straight through.
 */
package com.zerog.util.nativelib.win32;

import java.io.IOException;

import unnamed.ZeroGNativeBase;
import unnamed.ZeroGUtil;

/**
 *  Defines an object which represents a Windows shortcut.
 *  Exposes the basics of customizing the icon,
 *  arguments, the working directory (where to start this
 *  program) and the show command (window style).
 */

public class Win32ShellLink extends ZeroGNativeBase {

    public String linkPath;
    public String target;
    /**
     * This field is public and static, so one value applies to every instance; the static block
     * below computes it, and other code can reassign it later.
     */
    static public boolean useJD = false;

    static {
      // platform flag 8 selects the JD native bindings
      if( (ZeroGUtil.getPlatformFlags() & 8) != 0 )
        useJD = true;
    }

    public Win32ShellLink( String target, String linkPath ) {
	super( linkPath );
        this.target = target;
        this.linkPath = linkPath;
    }

    public int setWorkingDirectory( String startInPath ) throws IOException {
        int retval;
        if(useJD) {
          // The JD route passes only the path and no reference to this object, while the JNI route
          // runs as an instance method.
          retval = Win32ShellLinkJD.setWorkingDirectory(startInPath);
        } else {
          retval = setWorkingDirectoryJNI(startInPath);
        }
	return retval;
    }
    private native int setWorkingDirectoryJNI( String startInPath ) throws IOException;

    private native int setDescriptionJNI( String desc ) throws IOException;

    public int setArguments( String args ) throws IOException {
        int retval;
        if(useJD) {
          retval = Win32ShellLinkJD.setArguments(args);
        } else {
          retval = setArgumentsJNI(args);
        }
	return retval;
    }
    private native int setArgumentsJNI( String args ) throws IOException;

    private native int setHotKeyJNI( char c, int mods) throws IOException;

    public int setShowCommand( int showCommand ) throws IOException {
        int retval;
        if(useJD) {
          retval = Win32ShellLinkJD.setShowCommand(showCommand);
        } else {
          retval = setShowCommandJNI(showCommand);
        }
	return retval;
    }
    private native int setShowCommandJNI( int showCommand ) throws IOException;

    public int setIcon( String iconfile, int index ) throws IOException {
        int retval;
        if(useJD) {
          retval = Win32ShellLinkJD.setIcon(iconfile,index);
        } else {
          retval = setIconJNI(iconfile,index);
        }
	return retval;
    }
    private native int setIconJNI( String iconfile, int index ) throws IOException;

    /**
     * Uses the target and linkPath fields as they stand at call time; the constructor sets them,
     * and callers may reassign them before saving.
     */
    public int save() throws IOException {
	return create( target, linkPath );
    }

    public int create( String target, String link ) throws IOException {
        int retval;
        if(useJD) {
          retval = Win32ShellLinkJD.create(target,link);
        } else {
          retval = createJNI(target,link);
        }
	return retval;
    }
    public native int createJNI( String target, String link ) throws IOException;

} // Win32ShellLink class
