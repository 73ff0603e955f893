/*
 * Defines the introduction step, which shows variable-substituted display text in an IntroPanel.
 * At run time the variable $STEP_INTRODUCTION$ can switch it off, and its title and text come from
 * locale strings when defaults are applied.
 */
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;

import java.beans.Beans;

import unnamed.IntroPanel;
import unnamed.LocaleStrings;
import unnamed.PieceClassInfo;

public class Intro extends Step {

	public static Class cachedClass;
	public String displayText;

	// Registers this step class under its display name.
	static {
		Class lclass;
		if ((lclass = cachedClass) == null) {
			lclass = cachedClass = classForName("com.zerog.ia.installer.steps.Intro");
		}
		PieceClassInfo.register(lclass, "Introduction", null);
	}

	public static String[] getSerializableProperties() {
		return (new String[] {
			"enabled", "title", "displayText", "description"
		});
	}

	public Intro() {
	}

	public boolean getEnabled() {
		// Outside design time, a substituted value of "off" in any case and with surrounding
		// spaces, such as " OFF ", disables the step whatever its stored flag.
		if (!Beans.isDesignTime()
				&& InstallPiece.variables.substitute("$STEP_INTRODUCTION$").trim().equalsIgnoreCase("off")) {
			return false;
		}
		return super.getEnabled();
	}

	public void setDefaultLocaleStrings() {
		setTitle(LocaleStrings.getString("Intro.Title"));
		setDisplayText(LocaleStrings.getString("Intro.DisplayText"));
	}

	public void setDisplayText(String text) {
		displayText = text;
	}

	public String getDisplayText() {
		return InstallPiece.variables.substitute(displayText);
	}

	/**
	 * Reads the locale default without changing displayText.
	 */
	public String getDefaultDisplayText() {
		return LocaleStrings.getString("Intro.DisplayText");
	}

	public synchronized StepUI getStepUI() {
		if (stepUI == null) {
			stepUI = new IntroPanel(this);
		}
		return super.getStepUI();
	}

	/**
	 * Lists property names that match the getter and setter pairs, such as DisplayText for
	 * getDisplayText.
	 */
	public String[] getExternalizedProperties() {
		return (new String[] {
			"DisplayText", "Title"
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
