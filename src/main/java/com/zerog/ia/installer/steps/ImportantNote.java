/*
 * Shows a note step whose text comes from a file named by path and fileName. getContent reads that
 * file as HTML or plain text and caches the result in content. zipTo packs the same file into the
 * installer archive, and checkResources clears both fields when the file is gone, which makes
 * getContent return its placeholder and zipTo skip the file.
 */
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.util.ZipLayer;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;

import unnamed.HtmlReader;
import unnamed.ImportantNoteUI;
import unnamed.LocaleStrings;
import unnamed.PieceClassInfo;
import unnamed.ZeroGFile;
import unnamed.ZeroGUtil;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;

/**
 * The Class ImportantNote.
 */
public class ImportantNote extends Step {

    /** The path. */
    public String path;

    /** The file name. */
    public String fileName;

    /** The content. */
    public transient String content = "";

    /** The flags. */
    public static int flags;

    /** The class. */
    public static Class importantNoteClass;

    static {
        // Loads the class on first use through loadClass, keeps it in the static field, and
        // registers it under its display name.
        PieceClassInfo.register(com.zerog.ia.installer.steps.ImportantNote.importantNoteClass == null
                ? (com.zerog.ia.installer.steps.ImportantNote.importantNoteClass = loadClass(
                        "com.zerog.ia.installer.steps.ImportantNote"))
                : com.zerog.ia.installer.steps.ImportantNote.importantNoteClass,
                "Important Information", null);
        flags = 34816;
    }

    /**
     * Method getSerializableProperties.
     * 
     * @return String[]
     */
    public static String[] getSerializableProperties() {
        // The transient content is not in this list, so it is rebuilt from the file after loading.
        return new String[] { "path", "enabled", "title", "description", "fileName"};
    }

    /**
     * Method getEnabled.
     * 
     * @return boolean
     */
    public boolean getEnabled() {
        if (!Beans.isDesignTime()) {
            // The variable's value is trimmed and compared ignoring case, so " OFF " also hides
            // the step at run time. Any other value defers to the stored enabled flag.
            String property = InstallPiece.variables.substitute("$STEP_IMPORTANT_INFO$").trim();
            if (property.equalsIgnoreCase("off")) {
                return false;
            }
        }
        return super.getEnabled();
    }

    /**
     * Method setDefaultLocaleStrings.
     */
    public void setDefaultLocaleStrings() {
        this.setTitle(LocaleStrings.getString("ImportantNote.Title"));
    }

    /**
     * Zip to.
     * 
     * @param zipStream
     *            the zip stream
     */
    public void zipTo(ZipLayer zipStream) {
        // The start and end events always come as a pair, because a failure in addFile is caught
        // before the end event.
        this.processEvent(new ZipStartEvent(this));
        String noteFileName = this.getFileName();
        String notePath = this.getPath();

        // With no file name, nothing is added, but both events are still sent.
        if (noteFileName != null) {
            try {
                zipStream.addFile(notePath, "path", noteFileName, "fileName", this, 8);
            }
            catch (Exception e) {
                System.err.println("ImportantNote: zipTo(): file not found to zip.");
            }
        }
        this.processEvent(new ZipEndEvent(this));
    }

    /**
     * Method setPath.
     * 
     * @param pathString
     *            the string
     */
    public void setPath(String pathString) {
        this.path = pathString;
    }

    /**
     * Method getPath.
     * 
     * @return String
     */
    public String getPath() {
        return this.path;
    }

    /**
     * Method setFileName.
     * 
     * @param fileNameString
     *            the string
     */
    public void setFileName(String fileNameString) {
        this.fileName = fileNameString;
    }

    /**
     * Method getFileName.
     * 
     * @return String
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Method getContent.
     * 
     * @return String
     */
    synchronized public String getContent() {
        InputStream is = null;

        // At run time, non-empty cached text is returned without reading again. At design time the
        // file is read on every call.
        if (!Beans.isDesignTime() && content.length() != 0) {

            if (content != null) {
                return content;
            }
            else
                return "";
        }
        else {
            // A missing path or file name returns the placeholder and leaves content unchanged.
            if (path == null || fileName == null) {
                return "No file selected.";
            }
            try {

                // At run time the parts are joined with a slash. The designer joins them with
                // joinPaths.
                if (!Beans.isDesignTime()) {
                    is = ZeroGUtil.openResource(this.getInstaller().joinWithSlash(path, fileName), false);
                }
                else {
                    is = ZeroGUtil.openResource(this.getInstaller().joinPaths(path, fileName), false);
                }

                // The extension test ignores case, so "NOTE.HTM" goes through HtmlReader. Any
                // other file is decoded with the platform default charset, and its backslash
                // Unicode escapes are then expanded.
                if (fileName.toLowerCase().endsWith(".html") || fileName.toLowerCase().endsWith(".htm")) {
                    content = HtmlReader.readText(is);
                }
                else {
                    byte[] rawContent = is.readAllBytes();
                    content = ZeroGUtil.unescapeUnicode(new String(rawContent), '\\');
                }
                // Line endings are normalized for both kinds of file before the text is cached.
                content = ZeroGUtil.normalizeLineEndings(content);
            }
            catch (Exception e) {
                // Any failure while opening or reading returns the same placeholder as a missing
                // selection.
                return ("No file selected.");
            }
            finally {
                // The stream is closed on every path, and errors from close are ignored.
                try {
                    if (is != null) {
                        is.close();
                    }
                }
                catch (IOException e) {
                }
            }
            return content;
        }
    }

    /**
     * Gets the step ui.
     * 
     * @return the step ui
     */
    public StepUI getStepUI() {
        if (this.stepUI == null) {
            this.stepUI = new ImportantNoteUI(this);
        }
        return super.getStepUI();
    }

    /**
     * Method getExternalizedProperties.
     * 
     * @return String[]
     */
    public String[] getExternalizedProperties() {
        return new String[] { "Title", "Path", "FileName"};
    }

    /**
     * Clears the path and file name when the referenced file no longer exists.
     * 
     * @return boolean - false if the resource was missing
     */
    public boolean checkResources() {
        boolean valid = true;

        // A null or empty path skips the check, and the step counts as valid.
        if (this.path != null && !path.equals("")) {
            // The stored path goes through resolvePath before it is joined with fileName.
            ZeroGFile file = new ZeroGFile(ZeroGUtil.resolvePath(this.path), this.fileName);
            if (!file.exists()) {
                setFileName(null);
                setPath(null);
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Load class.
     * 
     * @param className
     *            the class name
     * 
     * @return the class
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            // The checked exception becomes an Error, so it can escape the static initializer
            // without being declared.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
