package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.util.InstallInfoManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.expanders.ExpandEvent;
import com.zerog.util.expanders.ExpandListener;
import com.zerog.util.expanders.ExpandToDisk;
import com.zerog.util.expanders.ExpandToDiskInterface;
import com.zerog.util.expanders.ExpanderFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;

import unnamed.ActionProgressEvent;
import unnamed.PieceClassInfo;
import unnamed.InstallEventAdapter;
import unnamed.ZeroGZipFile;

/**
 * Expand a compressed resource into a destination on the user's hard
 * drive.
 */

public class ExpandFile extends FileAction implements ExpandListener {
	//----------------------------------------------------------------------
	//CONSTANTS
	//----------------------------------------------------------------------
	public static final VariableManager variableSubstitutor = VariableManager.getInstance();

	//----------------------------------------------------------------------
	//VARIABLES
	//----------------------------------------------------------------------
	public transient ActionProgressEvent progressEvent = null;
	public transient InstallInfoManager installInfoManager = null;

	//files and directories that could not be removed yet and are retried later
	public static Vector pendingDeletes = new Vector();

	//**DO NOT SERIALIZE**
	public ExpandToDiskInterface expander;	

	//estimated size of the archive, used to scale the reported progress
	public long sizeOfArchive = -1;

	/**
	 * Returns the array of properties to be serialized
	 */
	public static String[] getSerializableProperties(){
		return new String[]{"unixPermissions", "sourceName",
			"description", "overrideUnixPermissions",
			"sourcePath", "shouldUninstall", "destinationName", "sizeOfArchive"};
	}
	/**
	 * Gets the sizeSelf attribute of the ExpandFile object
	 *
	 * @return   The sizeSelf value
	 */
	public long getSizeSelf() {
		return getSizeOfArchive();
	}

	//----------------------------------------------------------------------
	// INSTALL
	//----------------------------------------------------------------------
	/**
	 * Gets the visualNameSelf attribute of the ExpandFile object
	 *
	 * @return   The visualNameSelf value
	 */
	public String getVisualNameSelf() {
		String sourcename = getSourceName();
		if (sourcename == null) {
			return "Expand Archive: <No File Indicated>";
		} else {
			return new StringBuffer("Expand Archive: ").append(sourcename)
				.toString();
		}
	}


	/**
	 *  Sets the sizeOfArchive attribute of the ExpandFile object
	 *
	 * @param  zipsize  The new sizeOfArchive value
	 */
	public void setSizeOfArchive(long zipsize) {
		sizeOfArchive = zipsize;
	}


	/**
	 *  Gets the sizeOfArchive attribute of the ExpandFile object
	 *
	 * @return    The sizeOfArchive value
	 */
	public long getSizeOfArchive() {
		return sizeOfArchive;
	}


	/**
	 * Retrieves an archived resource, then asks the expander factory for the
	 * right expander.  If found, calls the expander's
	 * <code>expand()</code> method.  If not found, writes the resource to
	 * the install folder as is.
	 *
	 * @return   The status of the expansion
	 */
	public IAStatus installSelf()
		throws Exception {
		// Status code 95 is the starting value; each failure path below adds an entry coded 97,
		// and an unknown archive type adds one coded 98 while still writing the file.
		IAStatus myStatus = new IAStatus(this, 95);
		ExpanderFactory expanderFactory = new ExpanderFactory();
		
		this.installInfoManager = super.getInstaller().getInstallInfoManager();
		String archivePath=makeArchivePath();
		ZeroGZipFile zipFile = super.getInstaller().getZipFile();
		// The entry can be null when the archive has no such path; that case is handled below
		// without calling the expander.
		ZipEntry archiveEntry = zipFile.getEntry(archivePath);
		String destname = getDestinationName();
		try {
			progressEvent = new ActionProgressEvent(this,0.0f);		
			//get the expander for the zipped file type from the expander factory
			expander = expanderFactory.getExpander(archivePath);
			// ExpandToDisk is the fallback the factory hands back for an unrecognized type, so the
			// archive is copied as is rather than unpacked.
			if (expander instanceof ExpandToDisk) {
				myStatus.addEntryWithoutDetail(
					"Unknown Archive Type: writing original archive file to disk untouched",
					98);

			}
			// The listener has to be set before expand() runs, or the progress callbacks from the
			// expander are never delivered to this action.
			expander.setExpandListener(this);
			//make sure the destination name is a blank string not null
			if (destname == null) {
				// Expanders receive an empty string rather than null when no destination name is
				// set.
				destname = "";
			}
			if (archiveEntry != null) {
				//now have the expander do the extraction
				expander.expand(
					zipFile.getInputStream(archiveEntry),
					getDestinationPath(),
					destname,
					getSourceName());
				//Ask the expander if it has anything it wants to do when the whole 
				//install is done, and if so, register a cleanup listener.
				registerCleanupListener();
			} else {
				System.err.println(new StringBuffer().append("ExpandFile: Archive, ").append(archivePath).append(", source not available.").toString());
				myStatus.addEntryWithoutDetail(new StringBuffer().append("Archive, ").append(archivePath).append(", source not available.").toString(), 97);
			}
		} catch (ClassNotFoundException e) {
			//Expander could not be found
			System.err.println(new StringBuffer().append("ExpandFile: The format of ").append(archivePath).append("  is not supported.").toString());
			myStatus.addEntryWithoutDetail(new StringBuffer().append("The format of ").append(archivePath).append("  is not supported.").toString(),97);
			// The catch blocks reopen the entry's stream so the raw archive can be written to the
			// install folder instead. If the entry itself was null, this second getInputStream
			// call is made with a null entry.
			backupArchive(archivePath,zipFile.getInputStream(archiveEntry),destname);
		} catch (FileNotFoundException e2) {
			//The archived file could not be found
			System.err.println(new StringBuffer().append("ExpandFile<").append(archivePath).append(">: ").append(e2.getMessage()).toString());
			myStatus.addEntryWithoutDetail(new StringBuffer().append(archivePath).append(": ").append(e2.getMessage()).toString(), 97);
			backupArchive(archivePath,zipFile.getInputStream(archiveEntry),destname);
		} catch (IOException e1) {
			//something bad happened in the expander!
			System.err.println(new StringBuffer().append("ExpandFile: Problems occured with the expander of ").append(archivePath).append("'s type.").toString());
			System.err.println(new StringBuffer().append("ExpandFile:      It said: ").append(e1.getMessage()).toString());
			myStatus.addEntryWithoutDetail(new StringBuffer().append("Problems occured with the expander of ").append(archivePath).append("'s type.").append("It said: ").append(e1.getMessage()).toString(), 97);
			backupArchive(archivePath,zipFile.getInputStream(archiveEntry),destname);
		}
		// A failure caught above returns the status with its entry; any other goes to the caller.
		return myStatus;
	}
	
	
	
	

	/**
	 *  {@inheritDoc}
	 */
	public String getLogDescription() {
		return new StringBuffer("Expand Archive:           ").append(getDestinationPath()).append(sourceName).toString();
	}


	/**
	 *  Can be displayed.
	 *
	 * @return    The Boolean
	 */
	public static boolean canBeDisplayed() {
		return Installer.featureIsEnabled(Action.FEATURE_SET);
	}


	/**
	 *  Has install permissions.
	 *
	 * @return    The Boolean
	 */
	public boolean hasInstallPermissions() {
		return Installer.featureIsEnabled(Action.FEATURE_SET);
	}

	/**
	 * Can be startup action
	 *
	 * @return    false
	 */
	public static boolean canBeStartupAction() {
		return false;
	}


	/**
	 * Can be pre-action
	 *
	 * @return    false
	 */
	public static boolean canBePreAction() {
		return false;
	}


	/**
	 * Can be post action.
	 *
	 * @return    false
	 */
	public static boolean canBePostAction() {
		return false;
	}


    /**
     * If no expander can be used for the given zip-like file, this method will
     * be called to write the archive into the install folder as is.
     *
     * @param  zipfile  The file to be written to disk.
     * @param  zis      The InputStream representing the entry
     * @param  destName  The destination name.
     */
	private void backupArchive(String zipfile,InputStream zis, String destName) {
		System.err.println(new StringBuffer().append("ExpandFile:      Writing ").append(zipfile).append(" into Install Folder.").toString());
		// The fallback always uses ExpandToDisk and the substituted $USER_INSTALL_DIR$, and it
		// ignores the action's destination path.
		expander=new ExpandToDisk();
		try {
			// Failures here are only logged, so a failed fallback still leaves installSelf
			// returning its status.
			expander.expand(zis,variableSubstitutor.substitute("$USER_INSTALL_DIR$"),destName,getSourceName());
		} catch (Exception e2) {
			System.err.println(new StringBuffer().append("ExpandFile:      Failed to backup archive file").append(zipfile).append(" to ").append(variableSubstitutor.substitute("$USER_INSTALL_DIR$")).toString());
		}
	}


	/**
	 *  Registers a listener that finishes the expansion at the end of the
	 *  install if the expander asks for it.
	 */
	private void registerCleanupListener()  {
		try {
			// A listener is added only when the expander asks for one. Its onEnd calls finish()
			// once the whole install has ended, not when this action ends.
			if (expander.needsCleanup()) {
				super.getInstaller().addListener(
					new InstallEventAdapter() {
						/**
						 *  {@inheritDoc}
						 */
						public void onEnd(EndEvent e) {
							ExpandFile.this.finishExpansion();
						}
					});
			}
		} catch (ListenerUnknownException e1) {
			// If the installer rejects the listener, finish() is never called, and the user is
			// told to quit the native expander by hand.
			System.err.println("ExpandFile: Your native expand application may not be quit. Please do so manually.");
		}
	}
	
	/**
	 *  Reports the progress of the expander as a progress event.
	 *
	 * @param  e  Expanded Archive info.
	 */
	public void onExpandProgress(ExpandEvent e) {
		float reportProgress;
		// If sizeOfArchive is still -1 or 0, this division gives a negative number or infinity,
		// because float division does not throw.
		reportProgress = (float) e.getBytesExpanded() / sizeOfArchive;
		//scale progress down to leave room for the expansion and install time
		progressEvent.setPercentComplete(reportProgress / 2.2f);
		processEvent(progressEvent);
	}

	/**
	 *  When an expansion is a complicated process, it may become important
     *  to wait until the full installation process is done to do expansion
     *  cleanup. The installer can do this by calling finishExpansion()
     *  at a convenient time.
	 */
	public void finishExpansion() {
		//tell the expander to finish up
		expander.finish();
	}




	/**
	 * Record an entry in uninstall log
	 *
	 * @param  file Full path to file that was expanded
	 * @param  record  Whether the entry is recorded
	 */
	public void recordUninstallEntry(String file, boolean record) {
		// This needs installInfoManager, which is set only in installSelf; calling it earlier
		// throws NullPointerException.
		installInfoManager.logForObject(this, file, record);
	}

	/**
	 *  Should uninstaller using this data reverse-traverse a directory list?
	 *
	 * @return    The uninstallReverse value
	 */
	public static boolean getUninstallReverse() {
		return false;
	}


	/**
	 *  Gets the uninstallSequenceNum
	 *
	 * @return    The uninstallSequenceNum value
	 */
	public static int getUninstallSequenceNum() {
		return 2027;
	}


	/**
	 *  Gets the uninstallDisplayName
	 *
	 * @param  path  The path of the uninstall entry
	 * @return       The uninstallDisplayName value
	 */
	public static String getUninstallDisplayName(String path) {
		return path;
	}

	/**
	 * Removes an expanded file or empty directory during uninstall; anything
	 * that can't be removed yet is retried later.
	 *
	 * @param file The path to remove
	 * @return The path if it could not be removed for security reasons, else an empty array
	 */
	public static String[] receiveUninstallData(String file) {
		// Every path returns a non-null array. It holds the path only when a SecurityException
		// stopped the delete.
		String[] returner = null;
		try {

			File target = new File(file);
			if (target.isFile()) {
				// The result of delete() is ignored, so a file that fails to delete is still
				// reported as handled and is never retried.
				target.delete();
				returner = new String[0];
				// Each successful removal retries the queued directories, so parents get another
				// chance once their children are gone.
				deletePendingFiles();
			} else if (isEmptyDirectory(target)) {
				target.delete();
				returner = new String[0];
				deletePendingFiles();
			} else {
				// Non-empty directories are queued and still reported as handled. They are retried
				// only when a later call removes something.
				pendingDeletes.addElement(target);
				returner = new String[0];
				System.err.println("ExpandFile: unable to remove " + file + "; will try again.");

			}
		} catch (SecurityException e) {
			System.err.println("ExpandFile: Unable to remove " + file + " for security reasons.");
			returner = new String[1];
			returner[0] = file;
		}
		return returner;
	}

	private static void deletePendingFiles() {
		// The loop enumerates the Vector while removing from it. Removing shifts later elements
		// down, so the element after a removed one can be skipped until the next pass.
		for (Enumeration e = pendingDeletes.elements(); e.hasMoreElements();) { // Try to delete
			File dir = (File) e.nextElement();
			if (dir.delete())
				pendingDeletes.removeElement(dir);
		}
	}

	private static boolean isEmptyDirectory(File f) {
		String[] contents = f.list();
		// File.list() returns null for a path that is missing or not a directory, and such a path
		// also counts as empty here.
		if (contents == null || contents.length == 0)
			return true;
		else
			return false;
	}


	static {
		// The static registration runs when the class loads and makes the action known under the
		// name "Expand Archive".
		PieceClassInfo.register(ExpandFile.class, "Expand Archive",
			"com/zerog/ia/installer/images/actions/ExpandFile.gif");
	}
}
