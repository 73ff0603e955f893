/*
 * Packs a whole source folder into the installer archive as one nested zip stream, and later
 * extracts it as a folder with the same name. zipTo lists the folder through the extension filter.
 * It then starts a writer thread that streams every listed path through writeZip and addFileToZip
 * into a pipe, and hands the pipe's read end to the archive layer while the writer fills it. zipTo
 * must set sourceBasePath, sourceBaseLength and copyBuffer before the writer starts, because
 * toArchivePath, addFileToZip and computeCrc read them on that thread. At install time installSelf
 * extracts the stream and queues a chmod for the folder on systems outside the Windows family.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.ZipLayer;

import java.awt.Image;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import unnamed.ChmodBatch;
import unnamed.ExtensionFilter;
import unnamed.PieceClassInfo;
import unnamed.SourceResolver;
import unnamed.ZeroGFile;
import unnamed.ZeroGUtil;
import unnamed.ZeroGZipEntry;
import unnamed.ZeroGZipOutput;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;

public class InstallDirCont extends ExtractZip {

    /**
     * Feature bit tested by canBeDisplayed and hasInstallPermissions; zipTo tests the same value,
     * 16, written as a literal.
     */
    public static long zipFeature = 0x10L;
    public static final String folderSuffix = ZeroGUtil.FILE_SEPARATOR;
    public boolean directoryChosen = false;
    /**
     * Shared 64 KB copy buffer: zipTo allocates it, the writer thread uses it in addFileToZip and
     * computeCrc, and zipTo clears it after the join, so writeZip depends on zipTo having
     * allocated it.
     */
    public byte copyBuffer[];
    /**
     * Classpath variant of the icon, loaded on first use and then shared by every instance through
     * this static field.
     */
    public static Image classpathIcon = null;
    /**
     * When true, the nested zip uses STORED entries, so each non-empty file is read twice: once in
     * computeCrc for its checksum and once for its data.
     */
    public boolean storeUncompressed = true;

    static {
        PieceClassInfo.register(InstallDirCont.class, "Install SpeedFolder", "com/zerog/ia/designer/images/dirContent.gif");
    }

    /**
     * Created by computeCrc on first use and reset for each file, so one checksum object serves
     * the whole folder.
     */
    public CRC32 crc = null;
    /**
     * Full source folder path set in zipTo; toArchivePath cuts its length, kept in
     * sourceBaseLength, off the front of each listed path to form the entry name.
     */
    public String sourceBasePath;
    public int sourceBaseLength;

    /**
     * The three filter settings below are combined in createFilter; the extension list is
     * consulted only while this flag is set.
     */
    public boolean useFilterExtensions = false;
    public boolean includeMode = false;
    public boolean ignoreCase = true;

    //for uninstall
    public boolean shouldUninstall = true;
    /**
     * Extension list for the filter, created empty on first access through getFilterV.
     */
    public Vector filterV;

    //serialization support
    public static String[] getSerializableProperties() {
        return new String[]{
                   "useFilterExtensions",
                   "filterV",
                   "expArchSize",
                   "expArchFiles",
                   "unixPermissions",
                   "sourceName",
                   "description",
                   "overrideUnixPermissions",
                   "includeMode",
                   "directoryChosen",
                   "ignoreCase",
                   "sourcePath",
                   "shouldUninstall",
                   "destinationName"
        };
    }

    public static int getUninstallSequenceNum() {
        return 2055;
    }

    /**
     * An empty source path counts as present. Otherwise the path is checked with doubled slashes
     * collapsed, and if it is absent on disk SourceResolver is asked to locate it, with any
     * non-null result counting as found.
     */
    public boolean checkSourceExists() {
        String sourcePath = makeSourcePath();

        if (sourcePath.length() == 0) {
            return true;
        }

        String fixedPath = ZeroGUtil.collapseDoubleSlashes(sourcePath);
        File sourceFile = new File(fixedPath);

        if (sourceFile.exists()) {
            return true;
        } else {
            File out = SourceResolver.resolve(sourceFile, getInstaller());
            if (out != null) {
                return true;
            }
        }

        return false;
    }

    public boolean getDirectoryChosen() {
        return directoryChosen;
    }

    public void setDirectoryChosen(boolean chosen) {
        directoryChosen = chosen;
    }

    public boolean canBeInClasspath() {
        return true;
    }

    /**
     * Membership is tested with the action itself, since rootOfClasspath returns this.
     */
    public boolean isInClasspath() {
        return getInstaller().getClasspath().contains(rootOfClasspath());
    }

    public FileAction rootOfClasspath() {
        return this;
    }

    public Image getInstanceIcon() {
        if (isInClasspath()) {
            if (classpathIcon == null) {
                String resourcePath = "com/zerog/ia/designer/images/dirContentCP.gif";
                classpathIcon = ZeroGUtil.loadImage(resourcePath);
            }
            return classpathIcon;
        } else {
            return InstallPiece.getClassIcon(this);
        }
    }

    /**
     * At design time the name carries an "Install SpeedFolder" prefix; at run time it is the bare
     * source name, with a placeholder when that is null or empty.
     */
    public String getVisualNameSelf() {
        String instanceName = getSourceName();
        if (Beans.isDesignTime()) {

            if (instanceName == null || instanceName.equals("")) {

                return "Install SpeedFolder: <No Folder Indicated>";
            } else {

                return ("Install SpeedFolder: " + instanceName);
            }
        } else {

            if (instanceName == null || instanceName.equals("")) {

                return ("<No Folder Indicated>");
            } else {
                return instanceName;
            }
        }
    }

    /**
     * The extracted folder keeps the source folder's name: source name docs gives docs plus the
     * platform separator, which installSelf appends to the destination path.
     */
    public String getDestinationName() {

        return getSourceName() + folderSuffix;
    }

    public boolean getUseFilterExtensions() {
        return useFilterExtensions;
    }

    public void setUseFilterExtensions(boolean b) {
        this.useFilterExtensions = b;
    }

    public boolean getIncludeMode() {
        return includeMode;
    }

    public void setIncludeMode(boolean b) {
        this.includeMode = b;
    }

    public boolean getIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean b) {
        ignoreCase = b;
    }

    public Vector getFilterV() {
        if (filterV == null) {
            filterV = new Vector();
        }
        return filterV;
    }

    public void setFilterV(Vector v) {
        filterV = v;
    }

    /**
     * The extension list is passed only while filtering is enabled; otherwise the filter gets null
     * along with the mode and case settings.
     */
    public ExtensionFilter createFilter() {
        return new ExtensionFilter((getUseFilterExtensions() ? getFilterV() : null), getIncludeMode(), getIgnoreCase());
    }

    /**
     * Joins source path and source name, then lists the folder recursively through the filter. A
     * null source name or a missing folder prints a message and yields an empty array, so callers
     * add nothing.
     */
    private String[] listSourceFiles() {
        if (sourceName == null) // if we get a null source path, don't add any files!
        {
            System.err.println("InstDirContent: sourceName was null!");
            return new String[0];
        }

        String fullSourcePath = getSourcePath() + ZeroGUtil.FILE_SEPARATOR_CHAR + getSourceName();
        try {

            return new ZeroGFile(fullSourcePath).listContents(true, createFilter());
        } catch (FileNotFoundException e) {
            System.err.println("InstDirContent: The source dir " + fullSourcePath + " was not found.");
            System.err.println("                Nothing will be added to the installation archive.");
            return new String[0];
        }
    }

    public boolean getShouldUninstall() {
        return shouldUninstall;
    }

    public void setShouldUninstall(boolean b) {
        this.shouldUninstall = b;
    }

    /**
     * Recomputes the expected totals by summing the length of every listed path and counting them,
     * so a change to the filter or to the folder needs another call.
     */
    public void updatePieceSelf() {
        String[] fileNames = listSourceFiles();
        totalBytes = 0L;
        totalFiles = 0L;
        for (int i = 0; i < fileNames.length; i++) {
            totalBytes += (new ZeroGFile(fileNames[i])).length();
            totalFiles++;
        }
        System.err.println("InstallDirCont: " + getVisualName() + ": " + totalBytes + " bytes");
        System.err.println("InstallDirCont: " + getVisualName() + ": " + totalFiles + " files");
    }

    /**
     * The superclass does the extraction; for the extracted folder a chmod is only queued in
     * ChmodBatch, with the configured permissions when overriding is on.
     */
    public IAStatus installSelf() throws Exception {
        super.extract(shouldUninstall);
        String destinationName = getDestinationPath() + getDestinationName();
        if (ZeroGUtil.isNotWindowsFamily) {
            System.err.println("Setting UNIX perms for: " + destinationName);
            System.err.println("to " + getUnixPermissions());
            if (getOverrideUnixPermissions()) {
                ChmodBatch.getInstance().addChmod(destinationName, getUnixPermissions());
            } else {
                ChmodBatch.getInstance().addChmod(destinationName, null, false, true);
            }
        }
        return null;
    }

    public static boolean canBeDisplayed() {
        return (Installer.featureIsEnabled(zipFeature));
    }

    public boolean hasInstallPermissions() {
        return (Installer.featureIsEnabled(zipFeature));
    }

    public static boolean canBeStartupAction() {
        return false;
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return false;
    }

    /**
     * Runs a producer and a consumer: the writer thread zips the listed files into a pipe while
     * this thread passes the pipe's read end to addStream. Start and end events bracket the work.
     */
    public void zipTo(ZipLayer zipLayer) {
        if (!Installer.featureIsEnabled(16L)) {
            return;
        }
        System.err.println("InstDirContent: zipTo()");
        //allocate a (64k) buffer for zipping files in this dir
        copyBuffer = new byte[65536];
        //fire the begin event for this folder
        processEvent(new ZipStartEvent(this));
        //base path of the source folder, stripped from the archive entry names
        sourceBasePath = getSourcePath() + ZeroGUtil.FILE_SEPARATOR_CHAR + getSourceName();
        // Set before the writer starts, because toArchivePath reads both values from that thread.
        sourceBaseLength = sourceBasePath.length();

        final String[] fileNames = listSourceFiles();

        PipedInputStream inputStream = null;
        PipedOutputStream outputStream = null;

        try {
            // The 64 KB pipe buffer lets the writer get at most that far ahead of addStream; when
            // it is full the writer blocks until the reader drains it.
            inputStream = new PipedInputStream(65536);
            outputStream = new PipedOutputStream(inputStream);
        } catch (IOException ie) {
            System.err.println("InstDirContent: Unable to create pipe.");
            System.err.println("                Nothing will be added to the installation archive.");
            return;
        }

        // Final copy of the write end for the anonymous thread; if writeZip throws, the thread
        // closes it so the reading side reaches end of stream instead of waiting for more data.
        final OutputStream outStream = outputStream;

        //get a thread that writes the zip into the pipe
        Thread zipThread =
            new Thread() {
            public void run() {
                try {
                    writeZip(outStream, fileNames);
                } catch (IOException ie) {
                    ie.printStackTrace();
                    System.err.println("InstDirContent: Problem creating zip of directory.  Closing pipe.");
                    try {
                        outStream.flush();
                        outStream.close();
                        System.err.println("InstDirContent: Closed.");
                    } catch (IOException ie2) {
                        System.err.println("InstDirContent: Couldn't close!");
                    }
                }
            }
        };

        zipThread.setPriority(Thread.NORM_PRIORITY);
        // Started before addStream runs, because a read on this thread with no writer running
        // would block waiting for data.
        zipThread.start();

        long t1 = System.currentTimeMillis();

        // read the piped zip data into the archive
        if (sourceName != null) // if we get a null source path, don't add any files!
            try {
                // The source path and source name are passed with the property names "sourcePath"
                // and "sourceName"; the stream is stored as one DEFLATED entry.
                zipLayer.addStream(getSourcePath(), inputStream, "sourcePath",
                           getSourceName(), "sourceName",
                           this, ZipEntry.DEFLATED);
            } catch (Exception e) {
                System.err.println("FileAction: Zipping a file action failed. (" + getVisualName() + ")");
                System.err.println("          : Source: " + getSourcePath() + getSourceName());
                System.err.println("          : Dest  : " + getDestinationPath() + getDestinationName());
                e.printStackTrace();
                // Closing the read end makes the writer's next write fail, so it stops instead of
                // waiting on a full pipe that nothing drains.
                try {
                    inputStream.close();
                } catch (IOException ie) {
                    System.err.println("InstDirContent: Couldn't close!");
                }
            }

        // Waits for the writer, even after a failed read, before the shared buffer is cleared
        // below.
        try {

            //this join will return immediately if the thread is already done
            zipThread.join();
        } catch (InterruptedException e) {
            // Ignore this exception
        }
        double elapsed = (double)(System.currentTimeMillis() - t1) / 1000;
        System.err.println("InstDirContents: elapsed time : " + elapsed + " seconds.");

        // Dropping the buffer frees the 64 KB between builds; the next zipTo allocates a fresh
        // one.
        copyBuffer = null;
        processEvent(new ZipEndEvent(this));
    }

    /**
     * Adds every path in list order and then flushes and closes the zip stream. If any file fails,
     * the IOException leaves this method and the caller closes the pipe.
     */
    public void writeZip(OutputStream outStream, String[] fileList) throws IOException {
        ZeroGZipOutput zos = new ZeroGZipOutput(outStream);
        // With storeUncompressed set, every entry that has content gets its size and CRC computed
        // before its header is written (see addFileToZip).
        if (storeUncompressed) {
            // A STORED entry needs its size and CRC before its header is written, which
            // addFileToZip provides.
            zos.setMethod(ZipEntry.STORED);
        }

        for (int i = 0; i < fileList.length; i++) {
            addFileToZip(zos, new File(fileList[i]));
        }

        zos.flush();
        zos.close();
    }

    /**
     * Maps a listed path to an entry name. For example, with base /src/docs the path
     * /src/docs/a/b.txt becomes /a/b.txt after the prefix is cut and a/b.txt after the leading
     * slash is dropped; on Windows the backslashes are turned into forward slashes first. Paths
     * outside the base keep their full text.
     */
    private String toArchivePath(String path) {
        String relativePath;
        if (path.startsWith(sourceBasePath)) {
            relativePath = path.substring(sourceBaseLength);
        } else {
            relativePath = path;
        }
        String archivePath = relativePath.replace(File.separatorChar, '/');
        if (archivePath.startsWith("/")) {
            archivePath = archivePath.substring(1);
        } else if (archivePath.startsWith("./")) {
            archivePath = archivePath.substring(2);
        }
        return archivePath;
    }

    public void addFileToZip(ZeroGZipOutput zos, File fileItem) throws java.io.IOException {
        String filePath = fileItem.getPath();
        String archivePath = toArchivePath(filePath);
        // The base folder itself maps to an empty name or ".", so it gets no entry of its own.
        if (archivePath.equals("") || archivePath.equals("."))
            return;
        boolean isDirectory = fileItem.isDirectory();
        // Directories contribute no content, so their size is taken as 0.
        long fileSize = (isDirectory ? 0L : fileItem.length());
        // tag directories with a trailing '/'
        if (isDirectory && !archivePath.endsWith("/"))
            archivePath = archivePath + "/";
        ZeroGZipEntry entry = new ZeroGZipEntry(archivePath);
        // pass the time of the file, not zip time.
        entry.setTime(fileItem.lastModified());
        // Zero-length items (directories and empty files) are always stored with size and CRC 0,
        // whatever storeUncompressed says; for example, folder a gives the entry a/ with no data.
        if (fileSize == 0L) {
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(0L);
            entry.setCrc(0L);
        } else if (storeUncompressed) {
            entry.setSize(fileSize);
            computeCrc(entry, fileItem);
        }

        // write the entry header
        zos.putNextEntry(entry);

        // only write data if we have any
        if (!isDirectory) {
            // Uses the shared buffer from zipTo.
            byte[] buffer = copyBuffer;
            InputStream dataStream = new FileInputStream(fileItem);
            try {
                int len;
                while ((len = dataStream.read(buffer, 0, buffer.length)) != -1) {
                    zos.write(buffer, 0, len);
                }
            } finally {
                dataStream.close();
            }
        }
        zos.closeEntry();
    }

    /**
     * Reads the whole file through the shared buffer to checksum it, then compares the bytes read
     * with the file's length. A file whose length differs from what was read raises an
     * IOException, which ends the writer thread.
     */
    private void computeCrc(ZeroGZipEntry entry, File file) throws IOException {
        if (crc == null) {
            crc = new CRC32();
        }
        InputStream dataStream = new FileInputStream(file);
        byte[] buffer = copyBuffer;
        crc.reset();
        int actual = 0;
        int len = 0;
        int fileSize = (int)(file.length());
        try {
            while ((len = dataStream.read(buffer)) != -1) {
                actual += len;
                crc.update(buffer, 0, len);
            }
        } finally {
            dataStream.close();
        }
        if (actual != fileSize) {
            throw new IOException("incorrect length while processing: " + file.getPath());
        }
        entry.setCrc(crc.getValue());
    }

    /**
     * Builds a classpath entry for this folder relative to the action fa. If the two actions have
     * different destination folders (compared by reference), getClasspath is returned. Otherwise
     * the result is one "../" for each ancestor of fa below the GhostDirectory root, followed by
     * the names from the root down to this action. For example, fa inside folder lib at the root
     * and this folder with source name docs at the root give ../docs.
     */
    public String getClasspathRelativeTo(FileAction fa) {
        if (fa.getDestinationFolder() != this.getDestinationFolder()) {
            return getClasspath();
        }

        StringBuffer relPath = new StringBuffer();
        // A GhostDirectory as fa needs no upward steps; the walk starts at fa's parent, so an item
        // directly under the root adds none either.
        if (!(fa instanceof GhostDirectory)) {
            FileAction currentAction = (FileAction)fa.getVisualParent();
            while (!(currentAction instanceof GhostDirectory)) {
                relPath.append("../");
                currentAction = (FileAction)currentAction.getVisualParent();
            }
        }

        // Walks from this action up to the root, prepending names: a folder action contributes its
        // source name (without the trailing separator that getDestinationName adds), while other
        // actions contribute their destination name.
        StringBuffer newPath = new StringBuffer();
        FileAction currentAction = this;
        while (true) {
            if (currentAction instanceof GhostDirectory) {
                break;
            }
            if (currentAction instanceof InstallDirCont) {
                newPath.insert(0, "/" + currentAction.getSourceName());
            } else {
                newPath.insert(0, "/" + currentAction.getDestinationName());
            }
            currentAction = (FileAction)currentAction.getVisualParent();
        }

        // The leading slash from the first prepended name is removed before joining.
        if (newPath.length() > 0) {
            return relPath.toString() + newPath.toString().substring(1);
        } else {
            if (relPath.length() > 0) {
                return relPath.toString();
            } else {
                return ".";
            }
        }
    }
}
