package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;

/**
 * Custom code action. Nothing in the installer runtime configures or runs it; InstallUninstaller
 * only counts its instances when it estimates the uninstaller's work.
 */
public class CustomAction extends Action {
    /**
     * A fixed label for every instance, with no destination name added.
     */
    public String getVisualNameSelf() {
        return "Execute Custom Code";
    }
}
