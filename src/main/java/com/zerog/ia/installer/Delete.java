/*
 * Deletes a file or folder as an install action, and registers the class as "Delete File/Folder".
 * The path comes from a linked target action's destination when one is set, else from an explicit
 * path, else from this action's own destination. As a target listener it drops the link when the
 * target reports a change. The static helpers try a plain delete first, fall back to emptying a
 * folder recursively, and throw IOException when the item still cannot be removed.
 */
package com.zerog.ia.installer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import unnamed.PieceClassInfo;
import unnamed.TargetChangeEvent;
import unnamed.TargetListener;
import unnamed.ZeroGFile;
import unnamed.ZeroGUtil;

public class Delete extends FileAction implements TargetListener {

    public FileAction targetAction;
    public String fileToDelete;
    static {
        PieceClassInfo.register(Delete.class,"Delete File/Folder",null);
    }
    
    public static String[] getSerializableProperties() {
        return new String[] {
                "targetAction",
                "unixPermissions",
                "sourceName",
                "description",
                "overrideUnixPermissions",
                "fileToDelete",
                "sourcePath",
                "shouldUninstall",
                "destinationName"
                };
    }
    
    public static int getUninstallSequenceNum() {
        return 2070;
    }
    
    public Delete(String path) {
        super();
        fileToDelete = path;
    }

    public Delete(File file) {
        this(file.getPath());
    }

    public Delete() {}

    /**
     * Moves the listener registration from the old target to the new one, so only the current
     * target notifies this action; null just unlinks.
     */
    public void setTargetAction(FileAction anAction) {
        if(targetAction != null){
            targetAction.removeTargetListener(this);
            }
        targetAction = anAction;
        if(targetAction != null){
            targetAction.addTargetListener(this);
            }
        }
        
    public FileAction getTargetAction() {
        return targetAction;
        }

    /**
     * Any change reported by the target unlinks it, so later runs fall back to fileToDelete or the
     * own destination.
     */
    public void targetChanged (TargetChangeEvent event) {
        InstallPiece startPiece = (InstallPiece)event.getSource();
        setTargetAction(null);
        }

    public void setFileToDelete(String aFilePath) {
        fileToDelete = aFilePath;
        }
            
    public String getFileToDelete() {
        return fileToDelete;
        }

    /**
     * Destination path and name are joined with no separator added, e.g. "/opt/app/" + "a.txt"
     * gives "/opt/app/a.txt"; a failed delete throws instead of returning the status.
     */
    public IAStatus installSelf() throws IOException {
        if(targetAction!=null){
            // If targetAction is set, delete its destination path/name.
            fileToDelete=targetAction.getDestinationPath() + targetAction.getDestinationName();
            }
        else if (fileToDelete==null){
            // If fileToDelete isn't explicitly set, then
            // read it from the FileAction destination path/name
            fileToDelete=getDestinationPath() + getDestinationName();
            }
        delete(new File(fileToDelete));
        return new IAStatus(this, 95);
        }

    public static void delete(String remnantPath) throws IOException {
        delete(new ZeroGFile(remnantPath));
        }

    /**
     * A plain delete removes files and empty folders; only a folder that resists it is emptied
     * recursively, and anything else that fails raises IOException naming the path.
     */
    public static void delete(File remnantFile) throws IOException {
        File f;
        if (remnantFile instanceof ZeroGFile) {
            f = remnantFile;
        } else {
            f = new ZeroGFile(remnantFile);
        }
        if (!f.delete()) {
            if (f.isDirectory()) {
                if (!deleteDirectory(f)) {
                    throw new IOException("Couldn't delete " + f.getPath());
                }
            }        
            else {
                throw new IOException("Couldn't delete " + f.getPath());    
            }
        }
    }
    
    /**
     * Works depth-first, emptying each subfolder before the folder itself, and stops with false at
     * the first subfolder that cannot be cleared, keeping the deletions already made.
     */
    public static boolean deleteDirectory(File dir) {
        // list() returns null if dir cannot be read, and the folder is then left in place.
        String subFiles[] = dir.list();
        if (subFiles == null) {
            return false;
        }
        int subFileC = subFiles.length;        
        for (int fileC = 0; fileC < subFileC; fileC++) {
            File fileToDelete = new File(dir.getPath()+ZeroGUtil.FILE_SEPARATOR+subFiles[fileC]);
            // A link to a folder is removed as a link; what it points to is left alone.
            if (fileToDelete.isDirectory() && !Files.isSymbolicLink(fileToDelete.toPath())) {
                if (!deleteDirectory(fileToDelete)) {
                    return false;
                }
            }
            // The result is ignored; anything left behind makes the final folder delete return
            // false.
            fileToDelete.delete();
        }
        return (dir.delete());
    }
 }
