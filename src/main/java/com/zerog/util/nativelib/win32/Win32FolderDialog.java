/*
 * Holds the settings for a native Windows folder picker, shows it and returns the chosen path or
 * null. The constructors fill the public fields, show passes them to browse, and browse uses
 * platform flag bit 1 to choose between a JNI call and the JD binding.
 */
package com.zerog.util.nativelib.win32;

import unnamed.ZeroGPaths;
import unnamed.ZeroGUtil;

/**
 *
 *  Displays the native Windows Directory/Folder selection Dialog.
 */


public class Win32FolderDialog {

	/**
	 * These defaults are read only when the one-argument constructor runs, so later changes affect
	 * dialogs built afterwards, not existing ones.
	 */
	public static String defaultTitle = "Select a folder";
	public static String defaultSelectedLabel = "Selected:";

	public String directory;
	public String title;
	public String selectedLabel;
	public boolean allowCreate;

	public Win32FolderDialog(String dir, boolean allowCreate, String title, String selectedLabel) {
		directory = dir;
		this.allowCreate = allowCreate;
		this.title = title;
		this.selectedLabel = selectedLabel;
	}

	public Win32FolderDialog(String dir) {
		this( dir, true, defaultTitle, defaultSelectedLabel );
	}

	public Win32FolderDialog() {
		this( ZeroGPaths.getDefaultDirectory() );
	}

	public void setDirectory( String dir ) {
		directory = dir;
	}

	public String show() {
		return browse( directory, allowCreate, title, selectedLabel);
	}

	private native String getDirectoryJNI(String dir, boolean allowCreate, String title, String label);

	public String browse(String dir, boolean allowCreate, String title, String label) {

		String newdir = null;

      // platform flag 1 selects the JNI dialog
      if((ZeroGUtil.getPlatformFlags() & 1) != 0) {

		newdir = getDirectoryJNI( dir, allowCreate, title, label );
      }
      else{
        // The JD call gets the buffer's capacity, 4096, as its size limit; newdir stays null when
        // that call returns false.
        StringBuffer targetFolderBuffer = new StringBuffer(4096);
        if(Win32FolderDialogJD.getDirectory(dir, allowCreate, title, label, targetFolderBuffer.capacity(), targetFolderBuffer)){
          newdir = targetFolderBuffer.toString();
        }
      }
		return newdir;
	}
	
} //Win32FolderDialog
