/*
 * Gathers the IAStatus of each action in one shared instance, counts them by success level and
 * writes a text install log. Only reportable statuses are counted. The installation status is the
 * worst level among them, and getExitValue maps that status to a process exit code. writeLogFile
 * runs only when $IA_INSTALL_LOG$ is "on" or "true". It writes a header, the summary counts,
 * remedial lines and then each status's detail lines.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import unnamed.InstanceRegistry;
import unnamed.ZeroGFile;
import unnamed.ZeroGUtil;

/**
  *
  * Holds the IAStatus objects for each action running in the Installer.
  * Provides the capability of writing the log file at the end of the
  * installation
  */

public class IAStatusLog {
	/**
	 * Kept in insertion order, so the first and last dates serve as the install begin and end.
	 */
	public Vector statuses = new Vector();

	//Singleton
	public final static IAStatusLog instance = new IAStatusLog();
	private IAStatusLog() {
	}
	public static IAStatusLog getInstance() {
		return instance;
	}

	static {
	  // Registers the singleton as soon as the class is loaded.
	  InstanceRegistry.register(instance);
	}

	public void addStatus(IAStatus status) {
		if (status != null) {
			// IAStatus does not override equals, so indexOf compares identity: the same object
			// added twice is kept once.
			if (statuses.indexOf(status) == -1) {
				statuses.addElement(status);
			}
		}
	}

	public int getExitValue() {
		// Success gives 0, errors or warnings give 1 and a fatal error gives -1; the default
		// branch is unreachable because getInstallationStatus returns only these four values.
		switch (getInstallationStatus()) {
			case 99:
				return 0;
			case 97:
				return 1;
			case 98:
				return 1;
			case 96:
				return -1;

			default:
				//UNSUPPORTED
		};
		return 0;
	}

	public int getInstallationStatus() {
		// A status at report level -3 is never counted, so an error-level status with that setting
		// still leaves the result at 99.
		if (getNumberFatalErrors() > 0) {
			return 96;

		}
		else if (getNumberErrors() > 0) {
			return 97;
		}
		else if (getNumberWarnings() > 0) {
			return 98;
		}
		else {
			return 99;
		}
	}

	private String buildSummaryLine() {
		String outputString = "Installation: ";
		int installStatus = getInstallationStatus();
		// Level 96 returns "Installation: Unsuccessful." at once; any other level builds on
		// "Successful", so 98 gives "Installation: Successful with warnings.".
		switch (installStatus) {
			case 96:
				{
					return outputString + "Unsuccessful.";
				}

			default:
				{
					//Fall Down
				}

		}

		outputString += "Successful";
		if (installStatus == 97) {
			outputString = outputString + " with errors.";
		}
		else if (installStatus == 98) {
			outputString = outputString + " with warnings.";
		}
		else {
			outputString = outputString + ".";
		}
		return outputString;
	}
	/**
	 * Each status has exactly one success level, so it adds to at most one of the four counters.
	 */
	public int getNumberSuccesses() {
		int numberSuccesses = 0;
		for (int i = 0; i < statuses.size(); i++) {
			IAStatus status = (IAStatus) statuses.elementAt(i);
			if (status.getSuccessLevel() == 99 && status.isReportable()) {
				numberSuccesses++;
			}
		}
		return numberSuccesses;
	}

	public int getNumberWarnings() {
		int numberWarnings = 0;
		for (int i = 0; i < statuses.size(); i++) {
			IAStatus status = (IAStatus) statuses.elementAt(i);
			if (status.getSuccessLevel() == 98 && status.isReportable()) {
				numberWarnings++;
			}
		}
		return numberWarnings;
	}
	public int getNumberErrors() {
		int numberErrors = 0;

		for (int i = 0; i < statuses.size(); i++) {
			IAStatus status = (IAStatus) statuses.elementAt(i);
			if (status.getSuccessLevel() == 97 && status.isReportable()) {
				numberErrors++;
			}
		}
		return numberErrors;
	}
	public int getNumberFatalErrors() {
		int numberFatalErrors = 0;

		for (int i = 0; i < statuses.size(); i++) {
			IAStatus status = (IAStatus) statuses.elementAt(i);
			if (status.getSuccessLevel() == 96 && status.isReportable()) {
				numberFatalErrors++;
			}
		}
		return numberFatalErrors;
	}

	public void writeLogFile() {
		VariableManager variableManager = VariableManager.getInstance();
		// The value is trimmed and lowercased, so " ON " and "True" also enable the log.
		String iaInstallLog = variableManager.substitute("$IA_INSTALL_LOG$").trim();
		iaInstallLog = iaInstallLog.toLowerCase();

		if (iaInstallLog.equals("on") || iaInstallLog.equals("true")) {			

			String installLogLocation = "";
			// The user.home fallback applies only when neither platform flag is set.
			if (ZeroGUtil.isMacOs || ZeroGUtil.isWindowsFamily) {
				installLogLocation = MagicFolder.get(16).getPath();
			}
			else {
				if (ZeroGUtil.isNotWindowsFamily) {
					installLogLocation = MagicFolder.get(994).getPath();
				}
				else {
					installLogLocation = System.getProperty("user.home");
				}
			}

			PrintWriter fout = null;
			try {
				// Spaces become underscores, so "My Big Product" gives
				// "My_Big_Product_InstallLog.log". On Mac the name is cut to 20 characters and no
				// extension is added.
				String productName = variableManager.substitute("$PRODUCT_NAME$").replace(' ', '_');
				String shortProductName = productName;
				if (ZeroGUtil.isMacOs) {
					if (productName.length() > 20) {
						shortProductName = productName.substring(0, 20);
					}
				}
				String logFileName = shortProductName + "_InstallLog";

				if (!ZeroGUtil.isMacOs) {
					logFileName += ".log";
				}
				File logFile = new File(installLogLocation, logFileName);
				// FileOutputStream replaces any existing log of the same name.
				fout = new PrintWriter(new FileOutputStream(logFile));
				fout.println("Installation Log: " + productName);
				if (statuses.size() > 0) {
					fout.println("Install Begin: " + ((IAStatus) statuses.elementAt(0)).getDate());
					fout.println("Install End: " + ((IAStatus) statuses.elementAt(statuses.size() - 1)).getDate());
				}
				fout.println("Created with Example Soft's InstallAnywhere " + com.zerog.ia.installer.Installer.getScriptBuildInfo());
				fout.println();

				fout.println("Summary");
				fout.println("-------");
				fout.println();

				// With no statuses only the success line is written, with no counts or detail.
				if (statuses.size() == 0) {
					fout.println("Installation: Successful");
				}
				else {
					fout.println(buildSummaryLine());
					fout.println();
					fout.println(getNumberSuccesses() + " SUCCESSES");
					fout.println(getNumberWarnings() + " WARNINGS");
					fout.println(getNumberErrors() + " NONFATAL ERRORS");
					fout.println(getNumberFatalErrors() + " FATAL ERRORS");
					fout.println();

					fout.println("Action Notes:");
					fout.println();
					boolean hasRemedialEntry = false;
					for (int i = 0; i < statuses.size(); i++) {
						IAStatus status = (IAStatus) statuses.elementAt(i);
						if (status.hasRemedialAction()) {
							fout.println(status.getRemedialActionLine());
							hasRemedialEntry = true;
							fout.println();
						}
					}
					// "None." is written so the section is never empty.
					if (!hasRemedialEntry) {
						fout.println("None.");
						fout.println();
					}
					fout.println("Install Log Detail:");
					fout.println();
					for (int i = 0; i < statuses.size(); i++) {
						IAStatus status = (IAStatus) statuses.elementAt(i);
						Vector lines = status.getLogLines();
						for (int j = 0; j < lines.size(); j++) {
							fout.println((String) lines.elementAt(j));
						}
						fout.println();
					}
				}
				// The stream is closed before the type and creator codes are set on the file.
				fout.flush();
				fout.close();
				//Set the file type and creator codes.
				ZeroGFile.setTypeAndCreator(logFile, "TEXT", "ttxt");
			}
			catch (Exception e) {
				// Failures are printed to standard error and not rethrown, so the caller
				// continues.
				if (fout != null) {
					fout.close();
				}
				System.err.println(e);
			}
		}
		else {
			// The message goes to standard output and no file is written.
			System.out.println("Install Log File Not Created per IA Variable ($IA_INSTALL_LOG$)");
		}
	}
}
