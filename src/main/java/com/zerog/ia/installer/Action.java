/*
 * Base for installable steps: install() runs an action only when its install rules pass, fires a
 * start event, calls installSelf, logs the returned status, fires an end event and then installs
 * each installable visual child in order. Subclasses supply getVisualNameSelf and override
 * installSelf for the real work. A failure in installSelf is logged for the action and for each
 * child that would have run, then rethrown, so no child runs.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.events.EndEvent;

import java.util.Enumeration;

import unnamed.PieceClassInfo;
import unnamed.StartEvent;
import unnamed.ZeroGZipFile;

public abstract class Action extends InstallPiece implements Installable {

    public boolean shouldUninstall = true;
    /**
     * canBeDisplayed passes this mask to Installer.featureIsEnabled.
     */
    public static long FEATURE_SET = 2097152L;
    public String destinationDirectory;

    static {
        // Registers the class with PieceClassInfo under a description and icon path when the class
        // loads.
        PieceClassInfo.register(Action.class, "Action base class, shouldn't be instantiated", "com/zerog/ia/designer/images/actionIcon.gif");
    }

    public Action() {
    }

    public static long getFeatureSet() {
        return FEATURE_SET;
    }

    public static boolean canBeDisplayed() {
        return Installer.featureIsEnabled(FEATURE_SET);
    }

    public abstract String getVisualNameSelf();

    public String getRemedialActionText() {
        return "";
    }

    public String getLogDescription() {
        return "Install Action:           " + getVisualNameSelf();
    }

    /**
     * Returns the names of the serializable properties.
     */
    public static String[] getSerializableProperties() {
        // shouldUninstall is the only property listed for serialization here.
        return new String[]{
                    "shouldUninstall"
                };
    }

    public void install() throws Exception {
        if (evalInstallRules()) {

            processEvent(new StartEvent(this));

            try {
                IAStatus status = installSelf();
                IAStatusLog.getInstance().addStatus(status);
            } catch (Exception e) {
                // Just to initialize the status
                IAStatus status = new IAStatus(getLogDescription());
                Enumeration visualChildren = getVisualChildren();

                // If we throw an exception, we need to add a status
                // for all child failing events and throw the exception
                // at the end.
                if (visualChildren != null) {
                    // Indicate that none of the children have been installed
                    status.addEntry(e.toString(),
                            97,
                            "All Install Actions Beneath this Action have not been installed.");
                    IAStatusLog.getInstance().addStatus(status);

                    while (visualChildren.hasMoreElements()) {
                        InstallPiece child = (InstallPiece) visualChildren.nextElement();
                        // A child is reported as failed only when its own install rules would have
                        // passed.
                        if (child instanceof Action) {
                            Action childAction = (Action) child;
                            if (childAction.evalInstallRules()) {
                                IAStatus childStatus = new IAStatus(childAction, "Install Parent '" + getVisualNameSelf() + "' failed!", 97);
                                IAStatusLog.getInstance().addStatus(childStatus);
                            }
                        }
                    }
                } else {
                    // With no children, a single empty entry with code 97 is logged.
                    status.addEmptyEntry(97);
                    IAStatusLog.getInstance().addStatus(status);
                }

                // Rethrowing here means EndEvent is not fired and the children are not installed.
                throw e;
            }

            processEvent(new EndEvent(this));

            Enumeration visualChildren = getVisualChildren();
            if (visualChildren != null) {
                while (visualChildren.hasMoreElements()) {
                    InstallPiece obj = (InstallPiece) visualChildren.nextElement();
                    // Child failures are printed and swallowed so one child does not stop its
                    // siblings; children that are not Installable are skipped.
                    if (obj != null
                            && obj instanceof Installable) {
                        Installable actionObj = (Installable) obj;
                        try {
                            actionObj.install();
                        } catch (Exception e) {
                            System.err.println("exception occurred while installing");
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * The default does no work and returns null, which install() hands straight to the status log.
     */
    public IAStatus installSelf() throws Exception {
        System.err.println("Action: installSelf(): " + this);
        return null;
    }

    public void insertVisualInstallable(Installable newObj, Action alterationPoint) {
        if (newObj instanceof HierarchicalScriptObject) {
            // Places the new child right after alterationPoint; if that point is not a child,
            // indexOf gives -1 and the index becomes 0. Objects that are not
            // HierarchicalScriptObject are ignored.
            int locationAfterPoint = getVisualChildrenVector().indexOf(alterationPoint) + 1;
            addVisualChild((HierarchicalScriptObject) newObj, locationAfterPoint);
        }
    }

    public ZeroGZipFile getZipFile() {
        return getInstaller().getZipFile();
    }

    public void setShouldUninstall(boolean value) {
        shouldUninstall = value;
    }

    public boolean getShouldUninstall() {
        return shouldUninstall;
    }
}
