package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.util.InstallInfoManager;
import com.zerog.ia.installer.util.MacFileTyper;
import com.zerog.ia.installer.util.ZipLayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import unnamed.ActionProgressEvent;
import unnamed.PieceClassInfo;
import unnamed.ZeroGFile;
import unnamed.ZeroGUtil;
import unnamed.ZeroGZipFile;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;

/**
 * An ExtractZip action takes a zip or JAR file from the
 * install archive and extracts its entries into the
 * destination directory, recording each of them for uninstall.
 */
public class ExtractZip extends InstallFile {
	//CONSTANTS
	public static int progressInterval = 300;
	/**
	 * Buffer used for doing extraction in an optimal fashion.  Note that
	 * the value of <code>copyBuffer.length</code>
	 * also decides whether an entry gets live progress reporting.
	 */
	public static transient byte[] copyBuffer;
	//VARIABLES
	public long totalBytes; // total number of bytes from zip entries
	/**
	 * totalFiles counts archives, not entries, so updatePieceSelf sets it to at most 1.
	 */
	public long totalFiles; // number of archives counted
	// don't need to be serialized
	public transient ActionProgressEvent progressEvent = null;
    public transient float progressTotal;
    /**
     * Remember how many things we have processed
     */
    public int processedCount =0;
	/**
	 * The serialized names expArchSize and expArchFiles map to totalBytes and totalFiles through
	 * the getters and setters below.
	 */
	public static String[] getSerializableProperties(){
		return new String[]{"expArchSize", "expArchFiles", "unixPermissions", "sourceName", "description",
			"overrideUnixPermissions", "sourcePath", "shouldUninstall",
			"destinationName"};
	}

	/**
	 * @return    The uninstallSequenceNum value
	 */
	public static int getUninstallSequenceNum() {
		return 2050;
	}


    /**
     * This installs by extracting a zip file from
     * the install archive into the destination directory.
     *
     * @return    The IAStatus value.
     */
	public IAStatus installSelf() throws Exception {
		extract(true);
		// Extraction failures reach the caller as exceptions rather than a status; this method
		// always returns null.
		return null;
	}

	/**
	 * Extract zip file from the install archive 
	 *
	 * @param  recordForUninstall  Passed on with every recorded uninstall entry
	 * @exception  Exception  if the extraction could not be completed
	 */
	public void extract(boolean recordForUninstall) throws Exception {
		// A set source stream is extracted instead of this action's archive entry.
		InputStream in = getExternalSource();
		if (in == null) {			
			String archivePath=makeArchivePath();
			ZeroGZipFile zipFile = super.getInstaller().getZipFile();
			ZipEntry entry = zipFile.getEntry(archivePath);
			if (entry == null) {
				throw new IOException(archivePath + ": not in the installer archive");
			}
			in = zipFile.getInputStream(entry);
		}
		InstallInfoManager infoManager = super.getInstaller().getInstallInfoManager();
		progressEvent = new ActionProgressEvent(this,0.0f);
        /*
         *Use totalBytes as a hint that we can use to report progress
         *
         */
        progressTotal=totalBytes;
        long now = System.currentTimeMillis();
		extractStream(in, makeDestinationPath(), infoManager, this, recordForUninstall);
		// This logs entries per second. An extraction that takes under 1 ms divides by zero and
		// prints Infinity.
		System.err.println(new StringBuffer().append("ExtractZip: ").append(processedCount / ((System.currentTimeMillis() - now) / 1000f)).append(" e/s").toString());
	}


	/**
	 * Write the zip stream (located at zipFile) to disk.
     *
     * @param zipFile The zip stream to be expanded.
	 * @param desDirectory the directory/path into which the zip stream should
	 * be expanded.
	 * @param  infoManager  InstallInfoManager to record file installation locations
	 * @param  progressAction  The action to report progress to, or null
	 * @param  recordForUninstall  Passed on with every recorded uninstall entry
	 * @exception  IOException  IOException if the action could not be completed.
	 */
	private static void extractStream(InputStream zipFile, String desDirectory, InstallInfoManager infoManager, ExtractZip progressAction, boolean recordForUninstall) throws IOException {
		ZipInputStream zipStream = new ZipInputStream(zipFile);
		copyBuffer=InstallFile.getCopyBuffer();
		if (infoManager != null) {
            String entryName = ZeroGUtil.collapseDoubleSlashes(desDirectory);
			if (entryName.endsWith(System.getProperty("file.separator"))) {
				// One trailing separator is removed so the root record ("false <dir>") matches the
				// normalized path form used by the entry records.
				entryName = entryName.substring(0, entryName.length() - 1);
			}
			infoManager.logEntry(ExtractZip.class, new StringBuffer().append("false ").append(ZeroGUtil.collapseDoubleSlashes(entryName)).toString(), true, recordForUninstall);
		}
		ZipEntry entry; //read as many files as we can from the input stream
		IOException failure = null;
        // copyBuffer is a shared static buffer, so concurrent extractions are serialized on it;
        // without the lock, two streams would overwrite each other's data.
        synchronized(copyBuffer){
    		while ((entry = zipStream.getNextEntry()) != null) {
    			//handle zip entry
    			try {
    				extractEntry(zipStream, entry, desDirectory, infoManager, progressAction,recordForUninstall);
    			} catch (IOException e1){
    				// A failing entry is logged and skipped, and the remaining entries are still
    				// extracted, so one bad entry does not abort the archive; the first failure is
    				// thrown once they are done.
    				e1.printStackTrace();
    				if (failure == null) {
    					failure = e1;
    				}
    			}
    		}
        }
		if (failure != null) {
			throw failure;
		}
	}

    private void   reportProgress(final int inc){
        //Doesn't matter how much we did (inc) this is a single processed item
        processedCount++;
        // inc is the bytes since the last report, so each event carries that increment's share of
        // the total rather than a running total; without a known total it carries none.
        float share=progressTotal > 0 ? inc/progressTotal : 0f;
        progressEvent.setPercentComplete(share);
        processEvent(progressEvent);
    }
	/** Extract zip entry contained in a zip stream.  Note that if the zip entry is a directory, the result of
    this method is the creation of the directory on the file system but no file will be written
	 *
	 * @param  zipStream  Zip input stream from which the entry's data will be read
	 * @param  entry  The entry to be extracted 
	 * @param  dest  The destination path.
	 * @param  infoManager  InstallInfoManager to record file installation locations
	 * @param  progressAction  The action to report progress to, or null
	 * @param  recordForUninstall  Passed on with every recorded uninstall entry
	 * @exception  IOException  IOException if the action could not be completed.
	 */
	private static void extractEntry(ZipInputStream zipStream, ZipEntry entry, String dest, InstallInfoManager infoManager, ExtractZip progressAction, boolean recordForUninstall) throws IOException {
		//get the directory hierarchy below the install dir. and concatenate
		//it onto the value for the install dir.
        String toFile = ZeroGUtil.collapseDoubleSlashes(dest + entry.getName().replace('/',File.separatorChar));
        // Entry names containing "..", or absolute parts, could resolve outside dest; canonical
        // paths are compared so those entries are rejected before anything is written.
        if (!isInsideDirectory(new File(dest), new File(toFile))) {
            throw new IOException(new StringBuffer().append(entry.getName()).append(": zip entry is outside of the destination directory").toString());
        }

		//Check to see if the directory tree corresponding to the zip
		//entry name exists, if not, create it.
		ZeroGFile targ = new ZeroGFile(toFile);
		if (entry.isDirectory()) {
			if (targ.exists() || targ.mkdirs()) {
				// A plain file already at the directory's path passes the exists() check but is
				// rejected here.
				if (!targ.isDirectory()) {
					IAStatus myStatus = new IAStatus(new StringBuffer().append("Install Directory:        ").append(targ.getAbsolutePath()).toString());
					myStatus.addEmptyEntry(97);
					IAStatusLog.getInstance().addStatus(myStatus);
					throw new IOException(new StringBuffer().append(targ).append(": could not create directory for zip entry").toString());
				}
			} else {
				IAStatus myStatus = new IAStatus(new StringBuffer().append("Install Directory:        ").append(targ.getAbsolutePath()).toString());
				myStatus.addEmptyEntry(97);
				IAStatusLog.getInstance().addStatus(myStatus);
				throw new IOException(new StringBuffer().append(targ).append(": could not create directory for zip entry").toString());
			}

			//record entry in install info table
			if (infoManager != null) {
				// Directory records start with size 0, and file records start with their byte
				// count. getUninstallReverse is true so that directories are removed after their
				// contents.
				infoManager.logEntry(ExtractZip.class, new StringBuffer().append("0 ").append(ZeroGUtil.collapseDoubleSlashes(targ.getAbsolutePath())).toString(), true,recordForUninstall);
			}

		} else {
			if (targ.getParent() != null) {
				File targPar = new File(targ.getParent());
				IAStatus myStatus = new IAStatus(new StringBuffer().append("Install Directory:        ").append(targPar.getAbsolutePath()).toString());
				if (targPar.exists()) {
					myStatus.addEntryWithoutDetail("Directory already existed",94);
				} else if (!targPar.exists() && !targPar.mkdirs() || !targPar.isDirectory()) {
					myStatus.addEntryWithoutDetail("Could not create directory within SpeedFolder hierarchy", 97);
					IAStatusLog.getInstance().addStatus(myStatus);
					throw new IOException(new StringBuffer().append(targPar).append(": could not create directory for parent of zip entry").toString());
				} else if (infoManager != null) {
					// A folder made for a file entry is recorded like a folder entry, so that the
					// uninstaller removes it after its files.
					infoManager.logEntry(ExtractZip.class, new StringBuffer().append("0 ").append(ZeroGUtil.collapseDoubleSlashes(targPar.getAbsolutePath())).toString(), true,recordForUninstall);
				}
				IAStatusLog.getInstance().addStatus(myStatus);
			}

			IAStatus myStatus = new IAStatus(new StringBuffer().append("Install File:             ").append(targ.getAbsolutePath()).toString());
			try {
				OutputStream dataOut = new FileOutputStream(targ);
				long counter = 0;
                int bytesRead;
                int localCounter=0;
                int deltaUpdate=0;
                boolean liveProgress=false;
                // Only entries larger than one buffer report progress while they copy; smaller
                // ones report only their final remainder below.
                if (entry.getSize() > copyBuffer.length) {
                    liveProgress = true;
                }
                while ((bytesRead = zipStream.read(copyBuffer, 0, copyBuffer.length)) != -1) {
                    dataOut.write(copyBuffer, 0, bytesRead);
                    //Do we want to do progress reporting
                    //Only do this from time to time and only if
                    //the output file is sufficiently large so
                    //as to justify reporting at all
                    counter += bytesRead;
                    deltaUpdate+=bytesRead;
                    if (progressAction!=null && liveProgress ){
                        //Make sure to report progress infrequently
                        if(localCounter%progressInterval==0){
                            //update the progress gumby
                            progressAction.reportProgress(deltaUpdate);
                            deltaUpdate=0;
                            localCounter=0;
                        }
                    }
                    localCounter++;
                    
                }
                // Bytes not yet reported are flushed here, so the per-entry increments add up to
                // the entry's full size.
                if (progressAction!=null && deltaUpdate!=0 ){
                    progressAction.reportProgress(deltaUpdate);
                }
				// The entry is closed before the output, and the file is recorded only after a full
				// copy. An IOException leaves dataOut unclosed.
				zipStream.closeEntry();
				dataOut.close();
				MacFileTyper mft = MacFileTyper.getInstance();
				//set the type
				if (mft != null) {
					mft.addFile(targ);
				}

				if (infoManager != null) {
					infoManager.logEntry(ExtractZip.class, new StringBuffer().append(counter).append(" ").append(ZeroGUtil.collapseDoubleSlashes(targ.getAbsolutePath())).toString(),
						true, recordForUninstall);
				}
			} catch (IOException e2) {
				myStatus.addEntryWithoutDetail(e2.toString(),97);
				throw e2;
			}
			IAStatusLog.getInstance().addStatus(myStatus);
		}
	}


	private static boolean isInsideDirectory(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) {
			return true;
		}
		// A separator is appended so that a sibling such as "/opt/app2" does not match the base
		// "/opt/app" by prefix alone.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath);
	}


    /**
     *  {@inheritDoc}
     */
	public void updatePieceSelf() {
		totalBytes = 0;
		totalFiles = 0;

		ZeroGZipFile zfile = null;
		try {
			zfile = new ZeroGZipFile(new StringBuffer().append(getSourcePath()).append(getSourceName()).toString());
			Enumeration entries = zfile.entries();
			ZipEntry entry;
			if (entries != null) {
				// totalFiles is counted once per readable archive, not once per entry.
				totalFiles++;
				while (entries.hasMoreElements()) {
					entry = (ZipEntry) entries.nextElement();
					// Entries whose size is unknown report -1 and reduce the total.
					totalBytes += entry.getSize();
				}
			}
			System.err.println(new StringBuffer().append("ExtractZip: ").append(getVisualName()).append(": ").append(totalBytes).append(" bytes").toString());
			System.err.println(new StringBuffer().append("ExtractZip: ").append(getVisualName()).append(": ").append(totalFiles).append(" files").toString());
		} catch (ZipException e) {
			System.err.println("ExtractZip: updatePieceSelf(): File not in ZIP format.");
		} catch (IOException ioe) {
			System.err.println("ExtractZip: updatePieceSelf(): ZIP could not be opened.");
		}

		try {
			// zfile is still null when the ZeroGZipFile constructor threw.
			if (zfile != null) {
				zfile.close();
			}
		} catch (IOException ioe) {
			System.err.println("ExtractZip: updatePieceSelf(): ZIP could not be closed.");
		}
	}

    public void zipTo(ZipLayer zl){
        processEvent(new ZipStartEvent(this));
		//If the source isn't empty
        if (sourceName != null) {
            try {
                String path=getSourcePath();
                String name=getSourceName();
                // A file is added only when the source path or the source name is non-empty; the
                // start and finish events are sent either way.
                if((path!=null && path.length()!=0) || (name!=null && name.length()!=0)){
                    zl.addFile(getSourcePath(), "sourcePath", getSourceName(), "sourceName", this, ZipEntry.STORED);
                }
            } catch (Exception ex) {
                System.err.println(new StringBuffer().append("FileAction: Zipping a file action failed. (").append(getVisualName()).append(")").toString());
                System.err.println(new StringBuffer().append("          : Source: ").append(getSourcePath()).append(getSourceName()).toString());
                System.err.println(new StringBuffer().append("          : Dest  : ").append(getDestinationPath()).append(getDestinationName()).toString());
                ex.printStackTrace();
            }
        }
        processEvent(new ZipEndEvent(this));
    }
    /**
     *  {@inheritDoc}
     */
	public String getLogDescription() {
		return new StringBuffer().append("Extract Zip Archive:      ").append(getSourceName()).toString();
	}

    /**
     *  {@inheritDoc}
     */
	public String getVisualNameSelf() {
		return new StringBuffer().append("Extract ").append(getSourceName()).toString();
	}


	/**
	 * Forces the destination name to be null so that the action does not attempt to
	 * install itself to the destination name.
	 *
	 * @return   The destinationName value
	 */
	public String getDestinationName() {
		// This always returns null, so entries keep their archive names under the destination path
		// instead of being renamed.
		return null;
	}


	/**
	 * Gets the uninstallReverse
	 *
	 * @return    The uninstallReverse value
	 */
	public static boolean getUninstallReverse() {
		return true;
	}

	/**
	 *  Gets the expArchFiles attribute of the ExtractZip object
	 *
	 * @return    The expArchFiles value
	 */
	public long getExpArchFiles() {
		return totalFiles;
	}

	/**
	 *  Sets the expArchFiles attribute of the ExtractZip object
	 *
	 * @param  exparchfiles  The new expArchFiles value
	 */
	public void setExpArchFiles(long exparchfiles) {
		totalFiles = exparchfiles;
	}


	/**
	 *  Gets the expArchSize attribute of the ExtractZip object
	 *
	 * @return    The expArchSize value
	 */
	public long getExpArchSize() {
		return totalBytes;
	}


	/**
	 *  Sets the expArchSize attribute of the ExtractZip object
	 *
	 * @param  exparchsize  The new expArchSize value
	 */
	public void setExpArchSize(long exparchsize) {
		totalBytes = exparchsize;
	}


	/**
	 * Gets the sizeSelf attribute of the ExtractZip object
	 *
	 * @return   The sizeSelf value
	 */
	public long getSizeSelf() {
		return totalBytes;
	}


	/**
	 *  Can be displayed.
	 *
	 * @return    False
	 */
	public static boolean canBeDisplayed() {
		return false;
	}


	/**
	 *  Can be startup action.
	 *
	 * @return    False
	 */
	public static boolean canBeStartupAction() {
		return false;
	}


	/**
	 *  Can be pre-action
	 *
	 * @return    False
	 */
	public static boolean canBePreAction() {
		return false;
	}


	/**
	 *  Can be post-action
	 *
	 * @return    False
	 */
	public static boolean canBePostAction() {
		return false;
	}


	static {
		PieceClassInfo.register(ExtractZip.class, "Extract Zip or JAR",
			"com/zerog/ia/designer/images/folderArchive.gif");
	}
}
