package com.zerog.ia.installer;

import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.actions.CustomConsoleAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.consoles.ZGCoreConsoleInterface;

import java.util.Vector;

import unnamed.ConsolePrinter;
import unnamed.InstanceRegistry;
import unnamed.ZeroGUiMode;

public final class ConsoleBasedAAMgr {

    // Constants
    public static final int STARTUP      = 0;
    public static final int PRE_INSTALL  = 1;
    public static final int POST_INSTALL = 2;

    // Vectors
    public Vector startupV;
    public Vector preInstallV;
    public Vector postInstallV;

    // The pre-install vector always ends with the two obligatory actions:
    // - CheckDiskSpaceConsoleUI
    // - InstallProgressConsoleUI

    // Both are kept as members for easier access.
    public Vector currentV;
    public CustomConsoleAction checkDiskSpace;
    public CustomConsoleAction installProgress;

    public InstallPiece currentIP;

    public Installer installer;
    public Thread installThread;


    // THE SINGLETON ////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final ConsoleBasedAAMgr instance=new ConsoleBasedAAMgr();

    static {
        InstanceRegistry.register(instance);
    }
    
    // CONSTRUCTOR & INITS //////////////////////////////////////////////////////////////////////////////////////////////

    private ConsoleBasedAAMgr() {}
    
    public static ConsoleBasedAAMgr getInstance() {
        return instance;
    }

    public void initAAMgr(Installer installer) {
        this.installer = installer;
        // We just create the checkDiskSpace and the installProgress AAs.
        checkDiskSpace  = new CustomConsoleAction();
        checkDiskSpace.setConsoleActionClassFullName("com.zerog.ia.installer.consoles.CheckDiskSpaceConsoleUI");
        installProgress = new CustomConsoleAction();
        installProgress.setConsoleActionClassFullName("com.zerog.ia.installer.consoles.InstallProgressConsoleUI");
        checkDiskSpace.setInstaller(installer);
        installProgress.setInstaller(installer);

        // Init specified startup vector, if any.
        if (installer.getStartupActions() != null) {
            setVectors(installer.getStartupActions(), ConsoleBasedAAMgr.STARTUP);
        }

        // The two obligatory actions are appended on every call, so calling initAAMgr twice on the
        // same installer adds them twice.
        if (installer.getPreInstallActions() == null) {
            // if there are no pre-install actions,
            // then create a vector and add the two obligatory actions in it manually.
            Vector preInstallActionsV = new Vector();
            preInstallActionsV.addElement(checkDiskSpace);
            preInstallActionsV.addElement(installProgress);
            installer.setPreInstallActions(preInstallActionsV);
        }
        else {
            // else, add the two actions manually.
            installer.getPreInstallActions().addElement(checkDiskSpace);
            installer.getPreInstallActions().addElement(installProgress);
        }

        setVectors(installer.getPreInstallActions(), ConsoleBasedAAMgr.PRE_INSTALL);

        // Init specified postinstall vectors, if any.
        if (installer.getPostInstallActions() != null) {
            setVectors(installer.getPostInstallActions(), ConsoleBasedAAMgr.POST_INSTALL);
        }
    }

    // Get startup, pre-install and post-install vectors from the installer.
    private void setVectors(Vector vector, int type) {
        // If specified vector has no items, exit now.
        if (vector == null || vector.size() == 0) {
            return;
        }

        // Otherwise, get it.
        switch (type) {
            case STARTUP:
                startupV = vector;
                break;
            case PRE_INSTALL:
                preInstallV = vector;
                break;
            default:
                postInstallV = vector;
                break;
        }
    }

    // MANAGE AA METHODS ////////////////////////////////////////////////////////////////////////////////////////////////
    public void addInstallPiece(InstallPiece ip, int vectorC) {
        switch(vectorC) {
            case ConsoleBasedAAMgr.STARTUP:
                if (startupV == null) startupV = new Vector(1,1);
                ip.setInstaller(installer);
                startupV.addElement(ip);
                break;
            case ConsoleBasedAAMgr.PRE_INSTALL:
                if (preInstallV == null) preInstallV = new Vector(1,1);
                ip.setInstaller(installer);
                // New pre-install pieces go just before checkDiskSpace, so the two obligatory
                // actions stay last.
                int at = preInstallV.indexOf(checkDiskSpace);
                if (at < 0) preInstallV.addElement(ip); else preInstallV.insertElementAt(ip, at);
                break;
            default:
                if (postInstallV == null) postInstallV = new Vector(1,1);
                ip.setInstaller(installer);
                postInstallV.addElement(ip);
        }        
    }

    public void runStartup() {
        // Start from startupV, or go straight on to pre-install if it has no items.
        currentV  = startupV;
        if (currentV == null || currentV.size() == 0)
            finishStartup(true);
        else
            runInstallPiece((InstallPiece)currentV.elementAt(0));
    }

    public void runPreInstall() {
        currentV  = preInstallV;
        if (currentV == null || currentV.size() == 0) 
            finishPreInstall();
        else
            runInstallPiece((InstallPiece)currentV.elementAt(0));
    }

    public void runPostInstall() {
        currentV  = postInstallV;
        if (currentV == null || currentV.size() == 0) 
            finishPostInstall();
        else
            runInstallPiece((InstallPiece)currentV.elementAt(0));
    }

    /**
     * Startup goes on to the pre-install phase, which holds the install. Rules are checked first
     * unless the caller already counts them as checked, which runStartup does when there are no
     * startup pieces.
     */
    private void finishStartup(boolean checkedRulesAlready) {
        if (!checkedRulesAlready)
            installer.checkRulesOrFail();
        installer.ensureInstallSetChosen();
        runPreInstall();
    }

    private void finishPreInstall() {
        runPostInstall();
    }

    private void finishPostInstall() {
        // Do nothing.
    }

    // CONSOLE ACTIONS //////////////////////////////////////////////////////////////////////////////////////////////////
    private void runConsoleAction(CustomCodeConsoleAction consoleAction) throws PreviousRequestException {
        try {
            if (consoleAction != null && consoleAction.setup()) {
                ConsolePrinter.setEnabled(true);
                ConsolePrinter.setInteractive(true);
                ConsolePrinter.out.println();
                ConsolePrinter.out.println();
                ConsolePrinter.out.println();
                ConsolePrinter.out.println("===============================================================================");
                String title = consoleAction.getTitle();
                if (title != null && !title.trim().equals("")) {
                    ConsolePrinter.out.println(title);
                }
                // The underline matches the raw title length, so a blank but non-null title still
                // gets dashes.
                for (int i=0; title != null && i<title.length(); i++) {
                    ConsolePrinter.out.print("-");
                }
                ConsolePrinter.out.println();
                ConsolePrinter.out.println();
                consoleAction.executeConsoleAction();
            }
        } catch (RuntimeException e) {
            System.err.println("Error executing custom console action:\n    " + e);
        }
        
    }

    // Runs the given piece, then continues with the next one in the current vector.
    private void runInstallPiece(InstallPiece ip) {
        currentIP = ip;

        try {
            if (currentIP instanceof InstallPanelAction) {
                // Install panels are skipped in console mode.
                this.runNextInstallPiece();
            }
            else if (currentIP instanceof CustomConsoleAction) {
                CustomCodeConsoleAction consoleAction = ((CustomConsoleAction)currentIP).getConsoleAction();

                // In uninstall mode, only console actions implementing ZGCoreConsoleInterface are run.
                // Don't do this if the action's own rules aren't satisfied.
                if ((ZeroGUiMode.getMode() != 4 || consoleAction instanceof ZGCoreConsoleInterface)
                        && ((Action)currentIP).checkRulesSelf() && consoleAction != null) {
                    runConsoleAction(consoleAction);
                }
                this.runNextInstallPiece();
            }
            else if (currentIP instanceof Action) {
                // Don't do this if the action's own rules aren't satisfied.
                if (((Action)currentIP).checkRulesSelf()) {
                    
                    // create a status we can use to track progress and errors
                    IAStatus status = new IAStatus(currentIP,
                                                   95);

                    try {
                        // actually install it
                        IAStatus result = ((Action)currentIP).installSelf();
                        if (result != null) status = result;
                    } catch (Throwable t) { 
                        // if it throws any error or exception, we should catch it
                        // so that we don't crash the install entirely
                        status.addEntryWithoutDetail(t.toString(),
                                                     97);
                        // The install continues after the error. The status is still logged in the
                        // finally block.
                        if (status.getReportLevel() == -3) {
                            // on unknown errors, we want to roll back the install
                            status.setReportLevel(-2);
                        }
                        System.err.println("Exception running install action:\n    " + t);
                        System.err.println();
                    } finally {
                        // We always want to register the status, even if an error occrured.
                        IAStatusLog.getInstance().addStatus(status);
                    }
                }
                this.runNextInstallPiece();
            }
        }
        catch (PreviousRequestException pre) {
            // A previous step was requested. If no previous piece could be run,
            // simply re-run the current one.
            if (!runPreviousInstallPiece()) {
                // With no earlier step to go back to, the current piece is shown again.
                runInstallPiece(currentIP);
            }
        }
    }

    public boolean runPreviousInstallPiece() {
        return runPreviousInstallPiece(currentIP);
    }

    /**
     * Goes back to the nearest earlier CustomConsoleAction whose rules pass and whose setup
     * succeeds; a null piece searches the whole current vector from its end.
     */
    private boolean runPreviousInstallPiece(InstallPiece ip) {
        int i = (ip == null ? currentV.size() : currentV.indexOf(ip)) - 1;
        boolean previousHasBeenFound = false;

        while (i >= 0) {
            Object o=currentV.elementAt(i);
            if (o instanceof CustomConsoleAction) {
                if (((CustomConsoleAction)o).checkRulesSelf()) {
                    CustomCodeConsoleAction consoleAction=((CustomConsoleAction)o).getConsoleAction();
                    if (consoleAction != null && consoleAction.setup()) {
                        previousHasBeenFound = true;
                        runInstallPiece((InstallPiece)o);
                        break;
                    }
                }
            }
            i--;
        }

        // Here, i will be -1 (if we didn't find a valid AA) or the index of the one we found and ran.
        // If we end up with the negative index, lookup the previous vector, if any.
        if (i < 0) {
            if (currentV == startupV) {
                ConsolePrinter.out.println();
                ConsolePrinter.out.println("This is the first step in the installer.");
            }
            else if (currentV == preInstallV) {
                // Let's say that the last AA was in PreInstall.
                // If we jump negatively, we wanna lookup vector startupV, if any.
                // Save current vector, which is restored after the lookup.
                Vector oldCurrentV = currentV;
                // If there is no StartupV, exit.
                if (startupV != null && startupV.size() != 0) {
                    currentV = startupV;
                    // The lookup covers all of startupV. currentV is restored afterwards, while any
                    // piece run during the lookup has already gone on through the later phases.
                    previousHasBeenFound = runPreviousInstallPiece(null);
                    // Restore currentV.
                    currentV = oldCurrentV;
                }
            }
            else if (currentV == postInstallV) {
                ConsolePrinter.out.println();
                ConsolePrinter.out.println("This is the first step immediately following the installation of files.");
            }    
        }

        return previousHasBeenFound;
    }

    private void runNextInstallPiece(InstallPiece ip) {
        // A piece not found gives index 0, so the vector restarts from its first element.
        int i = currentV.indexOf(ip)+1;

        if (i < currentV.size()) {
            runInstallPiece((InstallPiece)currentV.elementAt(i));
        }
        else {
            // At the end of a vector, the matching finish hook moves on to the next phase.
            if (currentV == startupV)
                finishStartup(false);
            else if (currentV == preInstallV)
                finishPreInstall();
            else if (currentV == postInstallV)
                finishPostInstall();
        }
    }

    public void runNextInstallPiece() {
        runNextInstallPiece(currentIP);
    }
}
