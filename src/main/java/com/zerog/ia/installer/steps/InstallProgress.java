/*
 * Defines the installer step that shows install progress with billboards and a status bar. It
 * registers itself with PieceClassInfo when the class loads and lazily creates its panel in
 * getStepUI. startInstallThread builds a named thread that waits one second and then runs the
 * installer, and hands that thread to AAMgr before calling startPreInstallSequence.
 */
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;

import unnamed.InstallProgressStepUI;
import unnamed.PieceClassInfo;

public class InstallProgress extends Step {

	public static Class cachedClass;
	public int minTimePerBillboard;
	public Thread installThread;
	public int billboardStrategy;
	public transient String fullBarImage;
	public transient String emptyBarImage;
	public String displayText;

	// Registers this step class under its display name.
	static {
		Class lclass;
		if ((lclass = cachedClass) == null) {
			lclass = cachedClass = classForName("com.zerog.ia.installer.steps.InstallProgress");
		}
		PieceClassInfo.register(lclass, "Install", null);
	}

	/**
	 * Names the properties persisted for this step; the transient bar image paths are not among
	 * them.
	 */
	public static String[] getSerializableProperties() {
		return (new String[] {
			"enabled", "title", "minTimePerBillboard", "displayText", "description", "billboardStrategy"
		});
	}

	public InstallProgress() {
		minTimePerBillboard = 2;
		fullBarImage = "com/zerog/ia/installer/images/statusBarFull.gif";
		emptyBarImage = "com/zerog/ia/installer/images/statusBarEmpty.gif";
	}

	public void reset() {
	}

	public String getTitle() {
		return PieceClassInfo.getDescription(getClass());
	}

	public int getBillboardStrategy() {
		return billboardStrategy;
	}

	public void setBillboardStrategy(int strategy) {
		billboardStrategy = strategy;
	}

	public void setMinTimePerBillboard(int minTime) {
		minTimePerBillboard = minTime;
	}

	public int getMinTimePerBillboard() {
		return minTimePerBillboard;
	}

	public void setDisplayText(String text) {
		displayText = text;
	}

	public String getDisplayText() {
		// Substitutes installer variables on every read, so the stored text keeps its placeholders
		// and the result reflects current variable values.
		return InstallPiece.variables.substitute(displayText);
	}

	public boolean canBeDisabled() {
		return false;
	}

	public synchronized StepUI getStepUI() {
		if (stepUI == null) {
			// Created once under this method's lock; later calls reuse the same panel.
			stepUI = new InstallProgressStepUI(this);
		}
		return super.getStepUI();
	}

	public Thread startInstallThread() {
		try {
			// The thread is created but not started here; starting is left to whoever receives it.
			installThread = new Thread("installer") {
				public void run() {
					try {
						sleep(1000L);
					} catch (InterruptedException e) {
						// An interrupted wait is only logged, and install still runs afterwards.
						e.printStackTrace();
					}
					try {
						InstallProgress.this.getInstaller().install();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}

			};
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		AAMgr.getInstance().setInstallThread(installThread);
		AAMgr.getInstance().startPreInstallSequence();
		return installThread;
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked error so the static initializer
	 * can call it without a throws clause.
	 */
	public static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
