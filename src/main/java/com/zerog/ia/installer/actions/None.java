/*
 * Action that does nothing when run and always reports status 99; it is hidden from display and
 * can't be a startup, pre- or post-action.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;

import unnamed.PieceClassInfo;

/**
 * An action which does nothing.
 */
public class None extends Action {
    static {
        PieceClassInfo.register(None.class, "None", null);
    }

    public static String[] getSerializableProperties() {
        return new String[] {"description", "shouldUninstall"};
    }

    public static int getUninstallSequenceNum() {
        return 100;
    }

    public IAStatus installSelf() {
        return new IAStatus(this, 99);
    }

    public static String[] receiveUninstallData(String data) {
        // Returns null rather than the empty array that other actions return after a successful
        // removal.
        return null;
    }

    public static boolean canBeDisplayed() {
        return false;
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

    public String getVisualNameSelf() {
        return "Nothing";
    }
}
