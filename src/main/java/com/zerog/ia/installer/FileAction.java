/*
 * Models one file or directory entry in an installer's visual tree, with its source location,
 * destination name, Windows attribute flags and Unix permissions. Destination and classpath paths
 * are built by walking up the chain of visual parents and joining each ancestor's destination
 * name. Child entries are filled in by the mutually recursive fillDir, addDir and addFile, which
 * read the file system at design time and the archive's entry list at runtime. The contentsChanged
 * flag is shared along the parent chain: adding or removing children marks this entry and its
 * ancestors dirty, and fillDir clears it once listing finishes.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.InstallZipfile;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.ZipLayer;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.Date;
import java.util.Enumeration;

import unnamed.DirectoryLister;
import unnamed.MessageDialog;
import unnamed.PieceClassInfo;
import unnamed.TargetListener;
import unnamed.ZipStartEvent;
import unnamed.ZipEndEvent;
import unnamed.ProjectLoadException;
import unnamed.ZeroGFile;
import unnamed.ZeroGUtil;

public class FileAction extends Action {


	/**
	* File separator.
	*/
	public static final String sep;

	/**
	* Mac icon file marker
	*/
	public static final String MAC_ICON_FILE = "Icon\n";

	/**
	* Registers this class under its visual name.
	*/
	static {
		// sep is assigned only after registration, in this same static block, so any path building
		// that runs during registration sees sep still null.
		PieceClassInfo.register(FileAction.class, "File Action", null);
		sep = ZeroGUtil.FILE_SEPARATOR;
	}

	/*******************************************************************************
	* Set which properties get serialized
	* @return String[]
	*******************************************************************************/
	public static String[] getSerializableProperties() {
		// Only these property names are listed for serialization; the transient Windows flags,
		// modifiedDate and contentsChanged are not among them.
		String properties[] = {"unixPermissions", "sourceName", "description", "overrideUnixPermissions", "sourcePath", "shouldUninstall", "destinationName"};
		return properties;
	}

	// -------------------------------------------------------------------------------
	// Variables
	/*
	* These are the current values of the properties -- complete with a default.
	*/

	public transient boolean contentsChanged = true;

	/**
	 * Directory that holds the source item; it is joined with sourceName to form the full source
	 * path.
	 */
	public String sourcePath = null;
	public String sourceName = null;
	public String destinationName = null;
	public transient boolean w32ReadOnly;
	public transient boolean w32Hidden;
	public transient boolean w32Archive;
	public transient boolean w32System;
	public boolean overrideUnixPermissions = false;
	public String unixPermissions;
	public transient Date modifiedDate;

	// =================================================================================
	// Public methods

	//---------------------------------------------------------------------------------
	public void setModified(long t) {
	};

	public void setSourceAbsolute(boolean b) {
		System.err.println("DEPRECATED, shouldn't be called");
		Thread.dumpStack();
	}

	public void setSourcePath(String newValue) {
		sourcePath = newValue;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourceName(String newValue) {
		sourceName = newValue;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String makeSourcePath() {
		return getInstaller().joinPaths(getSourcePath(), getSourceName());
	}

	public String makeArchivePath() {
		return getInstaller().joinWithSlash(getSourcePath(), getSourceName());
	}

	public String makeDestinationPath() {
		return getInstaller().joinPathsChecked(getDestinationPath(), getDestinationName());
	}

	public void setDestinationFolder(MagicFolder mf) {
		// The comparison is by reference, so passing the folder already resolved from the parent
		// chain does nothing.
		if (mf != getDestinationFolder()) {
			InstallPiece parent = getVisualParent();
			if (parent != null) {
				parent.removeVisualChild(this);
				if (parent instanceof GhostDirectory) {
					if (parent.getNumberVisualChildren() == 0) {
						// An emptied ghost parent is removed from the trees unless its folder id
						// is 155; the entry is then attached under the installer's ghost directory
						// for the new folder.
						if (((GhostDirectory) parent).getDestinationFolder().getId() != 155)
						parent.removeFromTrees();
					}
				}
			}
			Installer anInstaller = getInstaller();
			GhostDirectory newParent = anInstaller.getGhostDirectory(mf);
			newParent.addVisualChild(this);
		}
	}

	public MagicFolder getDestinationFolder() {
		InstallPiece visualParent = getVisualParent();
		if (visualParent != null) {
			if (!(visualParent instanceof Installer)) {
				// Any parent that is not the Installer is cast to FileAction, so a parent of
				// another type throws ClassCastException; reaching the Installer or having no
				// parent yields null.
				return ((FileAction) visualParent).getDestinationFolder();
			}
		}
		return null;
	}

	public String getDestinationPath() {
		InstallPiece visualParent = getVisualParent();
		String destinationPath;
		// Each directory ancestor adds its own path plus its name and a separator. For example,
		// with sep "/", a parent named "lib" whose path is "/" gives "/lib/"; a parent with a null
		// name adds only a separator.
		if ((visualParent instanceof InstallDirectory) || (visualParent instanceof GhostDirectory)) {
			if (((FileAction) visualParent).getDestinationName() == null) {
				destinationPath = ((FileAction) visualParent).getDestinationPath() + sep;
			}
			else {
				destinationPath = ((FileAction) visualParent).getDestinationPath() + ((FileAction) visualParent).getDestinationName() + sep;
			}
			// The path is normalized only when this entry has no install children; without a
			// directory or ghost parent the path is just sep.
			if (this.getNumberInstallChildren() == 0) {
				destinationPath = ZeroGUtil.normalizePath(destinationPath);
			}
		}
		else {
			destinationPath = sep;
		}
		return destinationPath;
	}

	public String getRelativeDestinationPath() {
		InstallPiece visualParent = this.getVisualParent();
		String relPath;
		if ((visualParent instanceof InstallDirectory)) {
			// Each InstallDirectory ancestor adds one "../" and a ghost parent ends the chain with
			// "". For example, a file in dir A directly under a ghost directory gets "../", and
			// one level deeper gets "../../".
			relPath = ((FileAction) visualParent).getRelativeDestinationPath() + ".." + sep;
		}
		else if ((visualParent instanceof GhostDirectory)) {
			relPath = "";
		}
		else
		{
			relPath = "";
		}
		return relPath;
	}

	public void setDestinationName(String newValue) {
		destinationName = newValue;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public String getVisualNameSelf() {
		return getDestinationName();
	}

	public void setW32ReadOnly(boolean newValue) {
		w32ReadOnly = newValue;
	}

	public boolean getW32ReadOnly() {
		return w32ReadOnly;
	}

	public void setW32Hidden(boolean newValue) {
		w32Hidden = newValue;
	}

	public boolean getW32Hidden() {
		return w32Hidden;
	}

	public void setW32Archive(boolean newValue) {
		w32Archive = newValue;
	}

	public boolean getW32Archive() {
		return w32Archive;
	}

	public void setW32System(boolean newValue) {
		w32System = newValue;
	}

	public boolean getW32System() {
		return w32System;
	}

	public boolean getOverrideUnixPermissions() {
		return overrideUnixPermissions;
	}

	public void setOverrideUnixPermissions(boolean b) {
		overrideUnixPermissions = b;
	}

	/**
	* Getter/setter methods for Unix permissions.
	*/
	public String getUnixPermissions() {
		// A missing value is replaced by "777" on first read and stored, so later reads return the
		// same string.
		if (unixPermissions == null) {
			unixPermissions = "777";
		}
		return unixPermissions;
	}

	public void setUnixPermissions(String permissions) {
		unixPermissions = getProperUnixPermissionString(permissions);
	}

	/**
	 * The input must be non-null. Strings longer than 4 are cut to their first 4 characters, and
	 * strings shorter than 3 are padded with '7'. Each character that is not a digit from 0 to 7
	 * then becomes '7', except the first character of a 4-character string, which becomes '0'. For
	 * example, "6a" becomes "6a7" and then "677", and "x6445" becomes "x644" and then "0644".
	 */
	public static String getProperUnixPermissionString(String string) {
		if (string.length() > 4) {
			string = string.substring(0, 4);
		}
		else if (string.length() < 3) {
			int length = string.length();
			for (int i = length; i < 3; i++) {
				string += "7";
			}
		}
		char[] chars = string.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int number = Character.getNumericValue(chars[i]);
			if (!Character.isDigit(chars[i]) || number < 0 || number > 7) {
				if (i == 0 && chars.length == 4) {
					chars[i] = '0';
				}
				else {
					chars[i] = '7';
				}
			}
		}
		return new String(chars);
	}

	/**
	* Returns the full path to the original file.
	*/
	public String getOriginalFile() {
		return getInstaller().joinPaths(getSourcePath(), getSourceName());
	}

	public String getClasspath() {
		// The visual parent must be a FileAction; an entry with a null destination name adds
		// nothing to its parent's classpath.
		FileAction parent = (FileAction) getVisualParent();
		if (getDestinationName() == null) {
			return parent.getClasspath();
		}
		return parent.getClasspath() + sep + getDestinationName();
	}

	public boolean isInClasspath() {
		// Membership is tested with rootOfClasspath(), which here is the entry itself.
		return getInstaller().getClasspath().contains(rootOfClasspath());
	}

	public void addToClasspath() {
		// The root is added to the installer's classpath only once, and the installer is
		// registered as its target listener; the property change is fired even when nothing was
		// added.
		FileAction ia = rootOfClasspath();
		if (ia != null && !ia.isInClasspath()) {
			getInstaller().getClasspath().addElement(ia);
			ia.addTargetListener(getInstaller());
		}
		getInstaller().propertyChanged(new PropertyChangeEvent(this, null, null, null));
	}

	public void removeFromClasspath() {
		FileAction ia = rootOfClasspath();
		if (ia != null && ia.isInClasspath()) {
			getInstaller().getClasspath().removeElement(ia);
			ia.removeTargetListener(getInstaller());
		}
		getInstaller().propertyChanged(new PropertyChangeEvent(this, null, null, null));
	}

	public FileAction rootOfClasspath() {
		return this;
	}

	public void copyProperties(FileAction source) {
		// Null source values leave this entry's fields unchanged, while the four Windows flags are
		// always copied. Unix permission fields are not copied.
		if (source.getSourcePath() != null) {
			setSourcePath(source.getSourcePath());
		}
		if (source.getSourceName() != null) {
			setSourceName(source.getSourceName());
		}
		if (source.getDestinationName() != null) {
			setDestinationName(source.getDestinationName());
		}
		w32ReadOnly = source.w32ReadOnly;
		w32Hidden = source.w32Hidden;
		w32Archive = source.w32Archive;
		w32System = source.w32System;
	}

	public void zipTo(ZipLayer zl) {
		if (!checkSourceExists()) {
			return;
		}
		this.processEvent(new ZipStartEvent(this));
		// Directories add no archive entry of their own, but still reach super.zipTo between the
		// start and end events.
		if (!(this instanceof InstallDirectory)) {
			if (getSourceName() != null) {
				try {
					String sourcePath = getSourcePath();
					String sourceName = getSourceName();
					ZeroGFile f = new ZeroGFile(sourcePath, sourceName);
					if (!f.exists()) {
						return;
					}

					// The file is added when either the source path or the source name is
					// non-empty; an exception during the add is logged with the entry's source and
					// destination, and processing continues.
					if ((sourcePath != null && sourcePath.length() != 0) || (sourceName != null && sourceName.length() != 0)) {
						zl.addFile(getSourcePath(), "sourcePath", getSourceName(), "sourceName", this, 8);
					}
				} catch(Exception e) {
					System.err.println("FileAction: Zipping a file action failed. (" + getVisualName() + ")");
					System.err.println("          : Source: " + getSourcePath() + getSourceName());
					System.err.println("          : Dest  : " + getDestinationPath() + getDestinationName());
					e.printStackTrace();
				}
			}
		}
		try {
			super.zipTo(zl);
		} catch(Exception e) {
			e.printStackTrace();
		}
		this.processEvent(new ZipEndEvent(this));
	}
	//---------------------------------------------------------------------------------

	public void addTargetListener(TargetListener m) {
		// Registering a listener counts as a content change for the parent directory.
		super.addTargetListener(m);
		InstallPiece parent = getVisualParent();
		if (parent != null) {
			if (parent instanceof FileAction) {
				((FileAction) parent).contentsHaveChanged();
			}
		}
	}

	public void contentsHaveChanged() {
		// Returning early when the flag is already set stops the upward walk at the first ancestor
		// that is already marked.
		if (contentsChanged == true) {
			return;
		}
		contentsChanged = true;
		InstallPiece parent = getVisualParent();
		if (parent != null) {
			if (parent instanceof FileAction) {
				((FileAction) parent).contentsHaveChanged();
			}
		}

		Installer aInstaller = getInstaller();
		// After marking, the installer is switched to silent and console mode.
		aInstaller.setSilentMode(true);
		aInstaller.setConsoleMode(true);
	}

	public boolean haveContentsChanged() {
		// Reports true whatever contentsChanged holds.
		return true;
	}

	public void restoreContents() {
		// At design time children come from the normalized source path on disk; at runtime they
		// come from the archive path joined with '/'.
		if (Beans.isDesignTime()) {
			if (!checkSourceExists()) {
				return;
			}
			String lPath = ZeroGUtil.normalizePath(makeSourcePath());
			if (lPath != null) {
				File lDir = new File(lPath);
				fillDir(this, lDir);
			}
			else {
				System.err.println("FileAction: restoreContents(): null path.");
			}
		}
		else {
			/* Get the contents from the archive.        */
			fillDir(this, new File(this.makeArchivePath()));
		}
	}

	public boolean checkSourceExists() {
		return true;
	}

	/*******************************************************************************
	* Used for both at design time and at runtime.
	* At runtime, we list the entries of the archive.
	* At design time, we use the contents of the file tree.
	* @param lDir File
	*******************************************************************************/
	static public boolean fillDir(FileAction parent, File lDir) {
		try
		{
			int max;
			String contents[] = null;
			String parentPath = "";

			if (Beans.isDesignTime())
			{
				contents = (new DirectoryLister(lDir.getPath())).list();

				if (contents == null)
				{
					System.err.println("*******************************************************");
					System.err.println(parent.getClass().getName() + ".FillDir: " + lDir.getPath());
					System.err.println("dir.exists() = " + lDir.exists());
					System.err.println("dir.canRead() = " + lDir.canRead());
					System.err.println("dir.canWrite() = " + lDir.canWrite());
					System.err.println("User May have inadequate permissions to read this directory.  Operation failed");
					System.err.println("*******************************************************");


					// Reading the directory failed. The user is shown a dialog, and a
					// ProjectLoadException is thrown; the outer catch rethrows it at design time
					// without logging it again.
					MessageDialog erDial = new MessageDialog("Warning: Unable to Load Project",((("InstallAnywhere was unable to read the contents of the following directory: '" + lDir.getAbsolutePath()) + "'.  The file permissions may not be sufficient to read ") + "the directory, or the directory may have been moved.  This error has caused a ") + "failure in the loading of your project.");
					erDial.show();
					throw new ProjectLoadException();
				}
				parentPath = lDir.getAbsolutePath();

			}
			else
			{
				// figure out how many entries are in this directory
				Installer installer = parent.getInstaller();
				// Without an installer the archive cannot be located; this is the only path that
				// returns false.
				if (installer == null)
				{
					System.err.println("FileAction: fillDir(): no Installer for " + parent);
					Thread.dumpStack();
					return false;
				}
				String archiveDirPath = installer.joinWithSlash(parent.getSourcePath(), parent.getSourceName());

				contents = ZeroGUtil.listEntries(archiveDirPath, parent.getZipFile());
				// get this file's path
				parentPath = lDir.getAbsolutePath().replace('\\', '/');
			}
			max = contents.length;
			// add each entry as a directory or as a file

			for (int i = 0; i < max; i++)
			{
				try
				{
					String entryName = parentPath + sep + contents[i];
					File theEntry = new ZeroGFile(ExternalPropertyLoader.toPlatformPath(entryName));

					// The && parts bind tighter than ||: at design time an entry is a directory
					// when the file system says so, and at runtime when the entry name ends with
					// "/".
					if (Beans.isDesignTime() && theEntry.isDirectory() || !Beans.isDesignTime() && entryName.endsWith("/"))
					{
						addDir(parent, theEntry);
					}
					else  // File.
					{
						// Entries named "Icon\r" are skipped.
						if (!"Icon\r".equals(theEntry != null ? theEntry.getName() : ""))
						{
							addFile(parent, theEntry);
						}
					}
				}
				catch (Exception e)
				{
					// A failure on one entry is logged and the loop goes on with the next entry.
					e.printStackTrace();
				}
			}
			// The flag is cleared only after every entry has been processed, so the child
			// additions made above do not leave this entry marked.
			parent.contentsChanged = false;
		}
		catch (Exception e)
		{
			// Any exception other than a design-time ProjectLoadException is logged, and the
			// method still returns true.
			if (!(Beans.isDesignTime()) || !(e instanceof ProjectLoadException))
			{
				System.err.println("Exception occured while trying to fill dir: " + lDir.getAbsolutePath() + " for action " + parent);
				e.printStackTrace();
			}

			if (Beans.isDesignTime() && e instanceof ProjectLoadException)
			{
				throw (ProjectLoadException) e;
			}

		}
		return true;
	}

	static public InstallPiece addDir(InstallPiece parent, File dir) {
		InstallDirectory newDir = new InstallDirectory();

		String parentPath;
		if (Beans.isDesignTime())
		{
			parentPath = dir.getAbsolutePath();
			int len = parentPath.length();
			// The file name is removed from the absolute path, leaving its trailing separator. For
			// example, "/src/app/lib" becomes "/src/app/".
			parentPath = parentPath.substring(0, len - ZeroGFile.getFileName(dir).length());
		}
		else
		{
			FileAction parentAction = (FileAction) parent;
			parentPath = parent.getInstaller().joinPaths(parentAction.getSourcePath(), parentAction.getSourceName());
		}
		newDir.contentsChanged = false;
		// The new directory is attached to its parent before it is filled. If fillDir returns
		// false it stays attached, even though null is returned.
		addFileOrFolder(parent, newDir, dir, parentPath);
		if (fillDir(newDir, dir))
		{
			return newDir;
		}
		else
		{
			return null;
		}

	}

	static public InstallPiece addFile(InstallPiece parent, File file) {
		// Paths ending in MAC_ICON_FILE are skipped and null is returned.
		if (!file.getPath().endsWith(MAC_ICON_FILE))
		{
			FileAction newFile;
			String fileName = ZeroGFile.getFileName(file);
			fileName = fileName.toLowerCase();
			// The test ignores case, so "Lib.JAR" becomes an InstallZipfile; every other name
			// becomes an InstallFile.
			if (fileName.endsWith(".zip") || fileName.endsWith(".jar"))
			{
				newFile = new InstallZipfile();
			}
			else
			{
				newFile = new InstallFile();
			}
			String parentPath;
			if (Beans.isDesignTime())
			{
				parentPath = file.getParent();
			}
			else
			{
				FileAction parentAction = (FileAction) parent;
				// At runtime the source path is the parent's source path joined with the parent's
				// name, not a path taken from the File.
				parentPath = parent.getInstaller().joinPaths(parentAction.getSourcePath(), parentAction.getSourceName());
			}
			newFile.contentsChanged = false;
			addFileOrFolder(parent, newFile, file, parentPath);
			return newFile;
		}
		else
		{
			System.err.println("FileAction.addFile: strange absence of: \"" + ZeroGFile.getFileName(file) + '"');
			System.err.println("FileAction.addFile: probably an icon file.");
			return null;
		}
	}

	static public void addFileOrFolder(InstallPiece parent, FileAction newFile, File file, String parentPath) {
		parent.getInstaller();
		newFile.setSourcePath(parentPath);
		newFile.setSourceName(ZeroGFile.getFileName(file));
		// The destination name defaults to the source name. The source fields are set before the
		// entry is added to its parent and then to the install tree.
		newFile.setDestinationName(newFile.getSourceName());
		parent.addVisualChild(newFile);
		newFile.addToInstallTree();
	}

	public static void parseAndAddToClasspath(InstallPiece guiPiece) {
		// The walk is depth-first and also goes into the children of zip files after adding them.
		Enumeration kids = guiPiece.getVisualChildren();
		if (kids == null)
		{
			return;
		}
		while (kids.hasMoreElements())
		{
			InstallPiece currKid = (InstallPiece) kids.nextElement();
			if (currKid instanceof InstallZipfile)
			{
				((InstallZipfile) currKid).addToClasspath();
			}
			parseAndAddToClasspath(currKid);
		}
	}

	public void addVisualChild(HierarchicalScriptObject newChild) {
		// Every add or remove of a child marks this entry and its ancestors as changed.
		super.addVisualChild(newChild);
		contentsHaveChanged();
	}

	public void removeVisualChild(HierarchicalScriptObject childToRemove) {
		super.removeVisualChild(childToRemove);
		contentsHaveChanged();
	}

	public void addVisualChild(HierarchicalScriptObject child, int customIndex) throws ArrayIndexOutOfBoundsException {
		super.addVisualChild(child, customIndex);
		contentsHaveChanged();
	}

	public boolean canBeInClasspath() {
		return false;
	}

	public String getClasspathRelativeTo(FileAction relativeToAction) {
		// When the two entries resolve to different destination folders, the full classpath is
		// returned instead.
		if (relativeToAction.getDestinationFolder() != getDestinationFolder()) {
			//can't do it, just return the full path
			return getClasspath();
		}

		StringBuffer newPath = new StringBuffer();
		if (!(relativeToAction instanceof GhostDirectory)) {
			FileAction parent = (FileAction) (relativeToAction.getVisualParent());
			// One "../" is added for each level between relativeToAction's parent and the nearest
			// ghost directory.
			while (!(parent instanceof GhostDirectory)) {
				newPath.append("../");
				parent = (FileAction) (parent.getVisualParent());
			}
		}

		StringBuffer myPathBuffer = new StringBuffer();
		if (!(this instanceof GhostDirectory)) {
			FileAction thisAction = this;
			while (!(thisAction instanceof GhostDirectory)) {
				// This entry's destination names are collected from the ghost directory downward.
				// For example, relative to ghost/lib/a.jar, the entry ghost/ext/b.jar gives "../"
				// plus "ext/b.jar", that is "../ext/b.jar".
				myPathBuffer.insert(0, "/" + thisAction.getDestinationName());
				thisAction = (FileAction) thisAction.getVisualParent();
			}
		}
		if (myPathBuffer.length() > 0) {
			newPath.append(myPathBuffer.toString().substring(1));
		}
		else {
			if (newPath.length() > 0) {
				return newPath.toString();
			}
			else {
				// When both sides add nothing, the result is ".".
				return ".";
			}
		}
		return newPath.toString();
	}
}
