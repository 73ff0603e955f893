/*
 * Rule attached to a FileAction that passes or fails depending on whether the action's destination
 * path already exists on disk. The boolean flag chooses the direction, and its setter keeps the
 * description text in step with it.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;

import java.io.File;

import unnamed.PieceClassInfo;

public class FileChk extends Rule {
    public boolean trueIfFileExistsOnTarget;

    static {
        PieceClassInfo.register(classForName("com.zerog.ia.installer.rules.FileChk"), "Check if File/Folder Exists", null);
    }

    public FileChk() {
        // Going through the setter rather than the field default also sets the matching
        // description.
        setTrueIfFileExistsOnTarget(false);
    }

    public static String[] getSerializableProperties() {
        return (new String[] {
            "enabled", "trueIfFileExistsOnTarget", "result", "description"
        });
    }

    public void setContainer(InstallPiece installPiece){
        super.setContainer(installPiece);
    }

    public String getVisualNameSelf(){
        // The cast relies on the container being a FileAction, the only kind isCompatibleWith
        // accepts.
        return new StringBuffer().
            append("Check if ").
            append(((FileAction) getContainer()).getVisualName()).
            append(" Exists").
            toString();
    }

    public synchronized void setTrueIfFileExistsOnTarget(boolean flag){
        trueIfFileExistsOnTarget=flag;
        if (trueIfFileExistsOnTarget)
            setDescription("Install ONLY if item already exists on target");
        else
            setDescription("Install ONLY if item does NOT exist on target");
    }

    public static boolean canBeDisplayed(){
        return Installer.featureIsEnabled(524288L);
    }

    public boolean hasInstallPermissions(){
        return Installer.featureIsEnabled(FEATURE_SET);
    }

    public synchronized boolean getTrueIfFileExistsOnTarget(){
        return trueIfFileExistsOnTarget;
    }

    public static boolean isCompatibleWith(InstallPiece installPiece){
        return installPiece instanceof FileAction;
    }

    public boolean checkSelf(){
        // Records an explanatory result string either way, then returns existence or its negation;
        // with the flag false and the file present, the rule fails.
        String tempStr=((FileAction) getContainer()).makeDestinationPath();
        boolean tempFileExists=new File(tempStr).exists();
        if (tempFileExists)
            setResult(new StringBuffer().append("File '").append(tempStr).append("' already exists.").toString());
        else
            setResult(new StringBuffer().append("File '").append(tempStr).append("' does not exist.").toString());
        if (getTrueIfFileExistsOnTarget())
            return tempFileExists;
        else
            return !tempFileExists;
    }

    public static Class classForName(String s) {
        Class loadedClass;
        try {
            loadedClass = Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return loadedClass;
    }
}
