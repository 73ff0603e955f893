/*
 * Declares static native shortcut operations that take only their own arguments and no object
 * state. Win32ShellLink calls several of these in place of its instance natives when its useJD
 * flag is set.
 */
package com.zerog.util.nativelib.win32;

import java.io.IOException;

/**
 *  Static native bindings for creating and customizing
 *  a Windows shortcut.
 */

public class Win32ShellLinkJD
{

    public native static int setWorkingDirectory( String startInPath ) throws IOException;
    public native static int setDescription( String desc ) throws IOException;
    public native static int setArguments( String args ) throws IOException;
    public native static int setHotKey( char c, int mods) throws IOException;
    public native static int setShowCommand( int showCommand ) throws IOException;
    public native static int setIcon( String iconfile, int index ) throws IOException;
    public native static int create( String target, String link ) throws IOException;

} // Win32ShellLinkJD class
