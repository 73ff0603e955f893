/*
 * Writes installer files and streams into a ZeroGZipOutput archive, building entry paths by
 * joining directory and file name through the Installer. The file and stream methods print the
 * stack trace and end the JVM with status -1 when writing fails, while addEntry and
 * addEntryWithComment only print. finishZip closes the archive and reports success as a boolean,
 * so it comes after all additions.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;

import unnamed.ZeroGZipOutput;

public class ZipLayer {
    public ZeroGZipOutput zipEngine = null;
    public Installer installer = null;
    public Hashtable pendingEntries = null;
    public Hashtable entryIndex = null;

    /**
     * Starts a new archive entry; an IOException is printed and otherwise ignored.
     */
    public void addEntry(ZipEntry entry) {
        try {
            this.zipEngine.putNextEntry(entry);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ZipLayer(ZeroGZipOutput engine, Installer installer) {
        this.zipEngine = engine;
        this.installer = installer;
    }

    public void setInstaller(Installer installer) {
        this.installer = installer;
    }

    public void setZipEngine(ZeroGZipOutput newEngine) {
        this.zipEngine = newEngine;
    }

    public ZeroGZipOutput getZipEngine() {
        return this.zipEngine;
    }

    /**
     * installer must be set, because the entry path comes from its joinWithSlash.
     */
    public void addFile(String directory, String directoryProperty, String fileName, String fileNameProperty, Object owner, int method) {
        // Directory first, then file name.
        String path = this.installer.joinWithSlash(directory, fileName);
        try {
            this.zipEngine.writeFile(path, method);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * Adds the disk file actualFilePath under the archive name requestedFilePath. A resource that
     * this build host lacks (the Windows-only ones elsewhere) is left out with a message.
     */
    public void addFile(String actualFilePath, int method, String requestedFilePath) {
        if (!new File(actualFilePath).exists()) {
            System.err.println("ZipLayer: " + actualFilePath + " not found, not added");
            return;
        }
        try {
            InputStream in = new FileInputStream(actualFilePath);
            // The archive name passes through normalizeEntryName before the entry is written.
            this.zipEngine.addEntry(ZeroGZipOutput.normalizeEntryName(requestedFilePath), in, method);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }

    public void addFileWithComment(String directory, String directoryProperty, String fileName, String fileNameProperty, Object owner, int method, String comment) {
        String path = this.installer.joinWithSlash(directory, fileName);
        try {
            this.zipEngine.writeFileWithComment(path, method, null, comment);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * Unlike addFileWithComment, the path is used as given with no directory join, and a failure
     * does not exit.
     */
    public void addEntryWithComment(String actualFilePath, int method, String comment) {
        try {
            this.zipEngine.writeFileWithComment(actualFilePath, method, null, comment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The entry content is read from fileContentStream, which this method does not close itself.
     */
    public void addStream(String directory, InputStream fileContentStream, String directoryProperty, String fileName, String fileNameProperty, Object owner, int method) {
        String path = this.installer.joinWithSlash(directory, fileName);
        try {
            this.zipEngine.addEntry(path, fileContentStream, method);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * Closes the archive, returning true on success or false after printing the IOException.
     */
    public boolean finishZip() {
        try {
            this.zipEngine.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
