/*
 * Defines the step for choosing where shortcuts, aliases or links go, keeping one title per
 * platform family. The constructor loads all four titles from locale strings and picks a caption
 * and initial title for the current platform. getTitle repeats the same platform checks on every
 * call, so edited platform titles take effect. At run time the step can be switched off by a
 * variable or by ZeroGUtil.isSuppressed().
 */
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;

import java.beans.Beans;

import unnamed.LocaleStrings;
import unnamed.ShortcutLocPanel;
import unnamed.PieceClassInfo;
import unnamed.ZeroGUtil;

public class ShortcutLoc extends Step {

	public static Class cachedClass;
	/**
	 * Each title is stored raw; its getter substitutes installer variables on read.
	 */
	public String win32Title;
	public String solarisTitle;
	public String macOSTitle;
	public String os2Title;
	/**
	 * Set only by the constructor and not persisted; it stays null when no platform flag matches.
	 */
	public transient String aboveCaption;

	// Registers this step class under its display name.
	static {
		Class lclass;
		if ((lclass = cachedClass) == null) {
			lclass = cachedClass = classForName("com.zerog.ia.installer.steps.ShortcutLoc");
		}
		PieceClassInfo.register(lclass, "Choose Shortcut/Alias/Link Location", null);
	}

	public static String[] getSerializableProperties() {
		return (new String[] {
			"os2Title", "enabled", "solarisTitle", "title", "win32Title", "description", "macOSTitle"
		});
	}

	public ShortcutLoc() {
		win32Title = LocaleStrings.getString("ShortcutLoc.Win32Title");
		solarisTitle = LocaleStrings.getString("ShortcutLoc.SolarisTitle");
		macOSTitle = LocaleStrings.getString("ShortcutLoc.MacOSTitle");
		os2Title = LocaleStrings.getString("ShortcutLoc.Os2Title");
		// Checks run in order and the first match wins: Mac, then isNotWindowsFamily, then
		// Windows, then OS/2, so the later branches apply only when isNotWindowsFamily is false.
		if (ZeroGUtil.isMacOs || ZeroGUtil.isMacOsX) {
			aboveCaption = LocaleStrings.getString("ShortcutLoc.MACOS.aboveCaption");
			setTitle(getMacOSTitle());
		} else if (ZeroGUtil.isNotWindowsFamily) {
			aboveCaption = LocaleStrings.getString("ShortcutLoc.UNIX.aboveCaption");
			setTitle(getSolarisTitle());
		} else if (ZeroGUtil.isWindowsFamily) {
			aboveCaption = LocaleStrings.getString("ShortcutLoc.WIN32.aboveCaption");
			setTitle(getWin32Title());
		} else if (ZeroGUtil.isOs2) {
			aboveCaption = LocaleStrings.getString("ShortcutLoc.OS2.aboveCaption");
			setTitle(getOs2Title());
		}
	}

	public boolean getEnabled() {
		if (!Beans.isDesignTime()
				&& InstallPiece.variables.substitute("$STEP_CHOOSE_SHORTCUT_LOCATION$").trim().equalsIgnoreCase("off")) {
			return false;
		}
		return super.getEnabled();
	}

	/**
	 * Does nothing; the platform titles are already read from locale strings in the constructor.
	 */
	public void setDefaultLocaleStrings() {
	}

	/**
	 * At design time this always returns true. At run time the step cannot be enabled when
	 * ZeroGUtil.isSuppressed() is true.
	 */
	public boolean canBeEnabled() {
		if (Beans.isDesignTime()) {
			return true;
		}
		if (ZeroGUtil.isSuppressed()) {
			return false;
		}
		return true;
	}

	/**
	 * Uses the same order as the constructor; when no flag matches it falls back to the base
	 * title.
	 */
	public String getTitle() {
		if (ZeroGUtil.isMacOs || ZeroGUtil.isMacOsX) {
			return getMacOSTitle();
		}
		if (ZeroGUtil.isNotWindowsFamily) {
			return getSolarisTitle();
		}
		if (ZeroGUtil.isWindowsFamily) {
			return getWin32Title();
		}
		if (ZeroGUtil.isOs2) {
			return getOs2Title();
		} else {
			return super.getTitle();
		}
	}

	public void setWin32Title(String title) {
		win32Title = title;
	}

	public String getWin32Title() {
		return InstallPiece.variables.substitute(win32Title);
	}

	public void setSolarisTitle(String title) {
		solarisTitle = title;
	}

	public String getSolarisTitle() {
		return InstallPiece.variables.substitute(solarisTitle);
	}

	public void setMacOSTitle(String title) {
		macOSTitle = title;
	}

	public String getMacOSTitle() {
		return InstallPiece.variables.substitute(macOSTitle);
	}

	public void setOs2Title(String title) {
		os2Title = title;
	}

	public String getOs2Title() {
		return InstallPiece.variables.substitute(os2Title);
	}

	/**
	 * Returned without variable substitution, unlike the titles.
	 */
	public String getAboveCaption() {
		return aboveCaption;
	}

	public synchronized StepUI getStepUI() {
		if (stepUI == null) {
			stepUI = new ShortcutLocPanel(this);
		}
		return super.getStepUI();
	}

	/**
	 * Lists only the platform titles; Title itself is derived from them by getTitle.
	 */
	public String[] getExternalizedProperties() {
		return (new String[] {
			"Win32Title", "MacOSTitle", "SolarisTitle", "Os2Title"
		});
	}

	public static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
