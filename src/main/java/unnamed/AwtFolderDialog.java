/*
 * Wraps an AWT FileDialog to ask for a folder: chooseDirectory opens it at the root in dialogMode
 * and returns the directory the user ended in, with trailing separators stripped, or null.
 */
package unnamed;

import java.awt.FileDialog;
import java.awt.Frame;

public class AwtFolderDialog
{
	public String path;
	public boolean flag;
	public String title;
	public String selectedLabel;

	public static String defaultTitle = "Select a folder";
	public static String defaultSelectedLabel = "Selected:";
	/**
	 * Static, so changing it affects every later chooseDirectory call.
	 */
	public static int dialogMode = FileDialog.LOAD;

	public Frame owner;

	public AwtFolderDialog(Frame owner, String path)
	{
		this(owner, path, true, defaultTitle, defaultSelectedLabel);
	}

	public AwtFolderDialog(Frame owner, String path, boolean flag, String title, String selectedLabel)
	{
		this.path = path;
		this.flag = flag;
		this.owner = owner;
		this.title = title;
		this.selectedLabel = selectedLabel;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String chooseDirectory()
	{
		String result = null;
		FileDialog dialog = new FileDialog(this.owner, title, dialogMode);
		dialog.setDirectory("/");
		dialog.setResizable(true);
		dialog.show();
		// Only the directory part of the result is read; any file name the user picked is ignored.
		String directory = dialog.getDirectory();
		// Staying at "/" counts as no choice, as does a cancel, which reports no directory.
		if ((directory != null) && (!directory.equals("/")))
		{
			result = ZeroGUtil.stripTrailingSeparators(directory);
		}
		return result;
	}
}
