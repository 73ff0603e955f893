package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.MacFileTyper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;

import unnamed.ChmodBatch;
import unnamed.PieceClassInfo;
import unnamed.ZeroGFile;
import unnamed.ZeroGUtil;
import unnamed.ZeroGZipFile;

/**
 * Installs one file: the data comes from the source stream when one is set, otherwise from the
 * installer archive entry of this action. Each installed file writes exactly one install log line
 * "&lt;bytes&gt; &lt;path&gt;"; InstallUninstaller counts on that for its own lines.
 */
public class InstallFile extends FileAction {
    /**
     * Shared copy buffer; ExtractZip copies through it as well and locks it while doing so.
     */
    public static transient byte[] copyBuffer = null;
    public transient InputStream sourceStream = null;

    static {
        PieceClassInfo.register(InstallFile.class, "Install File", null);
    }

    public static int getUninstallSequenceNum() {
        return 2040;
    }

    public static byte[] getCopyBuffer() {
        if (copyBuffer == null) {
            // Allocated once, on first use, at 65536 bytes.
            copyBuffer = new byte[65536];
        }
        return copyBuffer;
    }

    public void setSourceStream(InputStream inputStream) {
        this.sourceStream = inputStream;
    }

    public InputStream getExternalSource() {
        return this.sourceStream;
    }

    /**
     * The size of this file's entry in the installer archive (none when the entry is missing).
     */
    public long getSizeSelf() {
        ZipEntry entry = getInstaller().getZipFile().getEntry(makeArchivePath());
        // getSize gives -1 when the archive does not record the size.
        return entry == null ? 0 : entry.getSize();
    }

    public String getLogDescription() {
        return "Install File:             " + makeDestinationPath();
    }

    public IAStatus installSelf() throws Exception {
        IAStatus status = new IAStatus(this, 95);
        InputStream in = getExternalSource();
        // An external stream takes precedence over the archive entry.
        if (in == null) {
            ZeroGZipFile zipFile = getInstaller().getZipFile();
            ZipEntry entry = zipFile.getEntry(makeArchivePath());
            // A missing entry fails before the destination is created or truncated.
            if (entry == null) {
                throw new FileNotFoundException(makeArchivePath() + ": not in the installer archive");
            }
            in = zipFile.getInputStream(entry);
        }
        ZeroGFile destination = new ZeroGFile(makeDestinationPath());
        File parent = destination.getParentFile();
        // FileOutputStream cannot open a file in a missing folder, so the parent folders are
        // created first.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long size = 0;
        OutputStream out = new FileOutputStream(destination);
        try {
            byte[] buffer = getCopyBuffer();
            // The lock keeps ExtractZip or another install from overwriting the buffer in the
            // middle of a copy.
            synchronized (buffer) {
                int read;
                while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, read);
                    // The log records the bytes actually copied, not the size stored in the
                    // archive.
                    size += read;
                }
            }
        } finally {
            // Both streams are closed even when the copy fails, and that includes an external
            // source stream.
            out.close();
            in.close();
        }
        if (ZeroGUtil.isNotWindowsFamily && getOverrideUnixPermissions()) {
            // The permission change is only queued in the batch, not applied here.
            ChmodBatch.getInstance().addChmod(destination.getAbsolutePath(), getUnixPermissions());
        }
        MacFileTyper.getInstance().addFile(destination);
        // Example line: "1024 /opt/app/lib/a.jar".
        getInstaller().getInstallInfoManager().logForObject(this, size + " " + destination.getAbsolutePath(), getShouldUninstall());
        return status;
    }

    /**
     * The data is "&lt;size|0|false&gt; &lt;path&gt;"; the first token is dropped.
     */
    public static String getUninstallFilePath(String data) {
        // Only the first space splits, so a path that contains spaces stays whole. With no space
        // at all, indexOf gives -1 + 1 = 0 and the whole string is kept.
        return data.substring(data.indexOf(" ") + 1);
    }

    public static String getUninstallDisplayName(String data) {
        return new File(getUninstallFilePath(data)).getName();
    }

    /**
     * Deletes a file, and a folder only when it is empty (ExtractZip and InstallDirCont log their
     * folders here too). Returns the path of a file that could not be deleted.
     */
    public static String[] receiveUninstallData(String data) {
        File file = new File(getUninstallFilePath(data));
        if (file.isDirectory()) {
            String[] contents = file.list();
            // A folder that is not empty or cannot be listed is left in place and is not reported
            // as a failure.
            if (contents != null && contents.length == 0) {
                file.delete();
            }
            return new String[0];
        }
        if (file.exists() && !file.delete()) {
            return new String[] {file.getPath()};
        }
        return new String[0];
    }
}
