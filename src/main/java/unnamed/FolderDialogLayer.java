/*
 * Chooses one folder-dialog backend when constructed, leaving exactly one of awtDialog,
 * win32Dialog, chooser and customDialog set. setPath and chooseFolder test those fields in the
 * same order and forward to whichever is present, so each call reaches the backend picked at
 * construction. chooseFolder returns the chosen folder path, or null when the user cancels.
 */
package unnamed;

import com.zerog.util.nativelib.win32.Win32FolderDialog;

import java.awt.Component;
import java.awt.Frame;
import java.beans.Beans;
import java.io.File;

import javax.swing.JFileChooser;

public class FolderDialogLayer
{
	public Frame owner;
	public String path;
	public boolean allowMulti;

	public static boolean swingOnly = false;
	public static boolean useNativeDialog = false;

	public AwtFolderDialog awtDialog = null;
	public Win32FolderDialog win32Dialog = null;
	public FolderSelectDialog customDialog = null;
	public Component chooser = null;

	public FolderDialogLayer(Frame owner)
	{
		// Starts from the last saved folder, with allowMulti enabled.
		this(owner, FolderPreferences.getLastFolder(), true);
	}

	public FolderDialogLayer(Frame owner, String path, boolean allowMulti)
	{
		this.path = path;
		this.allowMulti = allowMulti;
		this.owner = owner;
		String title;
		String selected;
		if (Beans.isDesignTime())
		{
			title = "Select a Folder";
			selected = "Selected:";
		}
		else
		{
			title = LocaleStrings.getString("FolderDialogLayer.selectFolderStr");
			selected = LocaleStrings.getString("FolderDialogLayer.selectedStr");
		}
		// Use the first dialog that fits: AWT on Mac, native on Windows, the Swing chooser, then the built-in one.
		boolean dialogCreated = false;
		if (ZeroGUtil.isMacOs || ZeroGUtil.isMacOsX)
		{
			this.awtDialog = new AwtFolderDialog(owner, path);
			dialogCreated = true;
		}
		if ((!dialogCreated) && ZeroGUtil.isWindowsFamily && useNativeDialog)
		{
			this.win32Dialog = new Win32FolderDialog(path, allowMulti, title, selected);
			dialogCreated = true;
		}
		// If JFileChooser cannot be built or configured, the exception is swallowed, chooser stays
		// null and the built-in dialog is used instead.
		if (!dialogCreated) try
		{
			JFileChooser dialog = new JFileChooser(path);
			dialog.setDialogTitle("Select folder");
			dialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			dialog.setMultiSelectionEnabled(false);
			this.chooser = dialog;
			dialogCreated = true;
		}
		catch (Throwable t)
		{
		}
		if (!dialogCreated)
		{
			this.customDialog = new FolderSelectDialog(owner, title, selected);
			// The built-in dialog gets its starting path here; the other backends receive it
			// through their constructors.
			this.customDialog.setFolderPath(path);
		}
	}

	public void setPath(String path)
	{
		this.path = path;
		if (this.awtDialog != null)
			this.awtDialog.setPath(path);
		else if (win32Dialog != null)
			this.win32Dialog.setDirectory(path);
		else if (chooser != null)
		{
			// Nothing is done for a chooser that is not a JFileChooser.
			if (chooser instanceof JFileChooser)
				((JFileChooser) chooser).setCurrentDirectory(new File(path));
		} else if (this.customDialog != null)
			this.customDialog.setFolderPath(path);
	}

	public String chooseFolder()
	{
		if (this.awtDialog != null)
			return this.awtDialog.chooseDirectory();
		else if (this.win32Dialog != null)
			return this.win32Dialog.show();
		else if (this.chooser != null)
		{
			File selected;
			String folder;
			// showDialog blocks until the chooser closes; any result other than APPROVE_OPTION
			// falls through to return null.
			int result = ((JFileChooser) this.chooser).showDialog(this.owner, "Select");
			if (result == JFileChooser.APPROVE_OPTION)
			{
				selected = ((JFileChooser) this.chooser).getSelectedFile();
				try
				{
					// The canonical path resolves ".", ".." and links; when that fails, the
					// absolute path is returned instead.
					folder = selected.getCanonicalPath();
				}
				catch (Exception e)
				{
					folder = selected.getAbsolutePath();
				}
				return folder;
			}

		}
		else if (this.customDialog != null)
		{
			this.customDialog.pack();
			this.customDialog.show();
			// Only a close through OK returns the selection; Cancel or closing the window gives
			// null.
			if (this.customDialog.isConfirmed())
			{
				return this.customDialog.getSelectedPath();
			}
		}
		return null;
	}
}
