/*
 * Records the outcome of one action as a list of entries, each holding a message, a level and a
 * detail. The overall success level comes from a scan of the entries. Any fatal entry decides it
 * at once; otherwise errors, then warnings, then success are chosen. Note and no-result entries
 * never lower it. The report level decides whether the status is reported at all, and getLogLines
 * formats the description, the status name and each non-blank note line for the install log.
 */
package com.zerog.ia.installer;

import java.util.Date;
import java.util.Vector;

/**
  * Entry levels: 94 note, 95 no result, 96 fatal error, 97 error,
  * 98 warning, 99 successful.
  * Report levels: -1 all, -2 errors only, -3 off.
  */
public class IAStatus {

	/**
	 * Mapped from entry levels by levelName().
	 */
	public final String successLabel = "SUCCESSFUL";
	public final String warningLabel = "WARNING";
	public final String errorLabel = "ERROR";
	public final String fatalErrorLabel = "FATAL ERROR";
	public final String noteLabel = "NOTE";

	public String description = "";
	public String remedialText = "";

	public String sourceClassName;
	public Date date;

	/**
	 * Starts at -1 (report all); setReportLevel accepts only -1, -2 or -3.
	 */
	public int reportLevel = -1;

	/**
	 * Holds ErrorStruct objects in the order they were added.
	 */
	public Vector entries = new Vector();

	/**
	 * sourceObj must not be null. Unless it is an Installer or CustomErrorImpl it is cast to
	 * Action, so any other type fails here. Null message and detail become "", which lets
	 * getLogLines call detail.equals without a check.
	 */
	public IAStatus(Object sourceObj, String message, int level, String detail) {
		if (message == null) {
			message = "";
		}
		if (detail == null) {
			detail = "";
		}

		sourceClassName = sourceObj.getClass().toString();
		date = new Date();
		entries.addElement(new ErrorStruct(message, level, detail));
		if (sourceObj instanceof com.zerog.ia.installer.Installer || sourceObj instanceof com.zerog.ia.api.priv.CustomErrorImpl) {
			//UNINITIALIZED
		}
		else {
			description = ((Action) sourceObj).getLogDescription();
			remedialText = ((Action) sourceObj).getRemedialActionText();
		}
	}

	public IAStatus(Object sourceObj, String message, int level) {
		this(sourceObj, message, level, "");

	}

	public IAStatus(Object object, int level) {
		this(object, "", level, "");
	}

	/**
	 * This form leaves sourceClassName unset and seeds one no-result (95) entry.
	 */
	public IAStatus(String description) {
		this.description = description;
		this.date = new Date();
		entries.addElement(new ErrorStruct("", 95, ""));
	}

	/**
	 * Only entries are appended, and they are the same ErrorStruct objects; the other status's
	 * description and remedial text are ignored.
	 */
	public void merge(IAStatus status) {
		if (status == null) {
			return;
		}
		for (int i = 0; i < status.entries.size(); i++) {
			entries.addElement(status.entries.elementAt(i));
		}
	}
	public void setActionDescription(String actionDescription) {
		description = actionDescription;
	}

	public boolean isReportable() {
		// With report level -2, a status whose only entry is a note (94) has success level 99, so
		// it is not reportable.
		if (getReportLevel() == -3 || (getReportLevel() == -2 && getSuccessLevel() == 99)) {
			return false;
		}
		return true;
	}
	public Vector getLogLines() {
		Vector logLines = new Vector();
		if (!isReportable()) {
			return logLines;
		}
		logLines.addElement(description);
		logLines.addElement("                          Status: " + levelName(getSuccessLevel()));
		// Despite its name, this flag turns true once the first entry has been written; that entry
		// gets the "Additional Notes:" prefix, and later ones get blank padding of the same width.
		boolean fFirstEntry = false;
		for (int i = 0; i < entries.size(); i++) {
			ErrorStruct entry = (ErrorStruct) entries.elementAt(i);
			// No-result and success entries, and blank messages, are left out of the notes.
			if (entry.level == 95 || entry.level == 99) {
				continue;
			}
			if (entry.message == null || entry.message.trim().equals("")) {
				continue;
			}
			String prefix = "                                            ";
			if (!fFirstEntry) {
				prefix = "                          Additional Notes: ";
				fFirstEntry = true;
			}

			logLines.addElement(prefix + levelName(entry.level) + " - " + entry.message);
			if (!entry.detail.equals("")) {
				logLines.addElement("                                                " + entry.detail);
			}
		}
		return logLines;
	}
	public String getRemedialActionLine() {
		return description + ": " + remedialText;
	}
	public boolean hasRemedialAction() {
		// A remedial line is written only for a reportable status with non-empty text.
		if (remedialText.equals("") || (!isReportable())) {
			return false;
		}
		return true;
	}
	public void addEntry(String message, int level, String detail) {
		entries.addElement(new ErrorStruct(message, level, detail));
	}

	public void addEntryWithoutDetail(String message, int level) {
		addEntry(message, level, "");
	}
	public void addEmptyEntry(int level) {
		addEntry("", level, "");
	}

	/**
	 * Level 95 falls to the default, but getLogLines skips 95 entries and getSuccessLevel never
	 * returns 95.
	 */
	private String levelName(int level) {
		switch (level) {
			case 94:
				{
					return noteLabel;
				}

			case 99:
				{
					return successLabel;
				}

			case 98:
				{
					return warningLabel;
				}

			case 97:
				{
					return errorLabel;
				}

			case 96:
				{
					return fatalErrorLabel;
				}
			default:
				{
					return "UNSUPPORTED ERROR LEVEL";
				}
		}
	}

	public void setReportLevel(int desiredReportLevel) {
		// Other values are ignored and the previous level is kept.
		if (desiredReportLevel == -1 || desiredReportLevel == -2 || desiredReportLevel == -3) {
			reportLevel = desiredReportLevel;
		}
	}
	public int getReportLevel() {
		return reportLevel;
	}

	/**
	 * Entries [94, 98, 97] give 97; [98, 96, 97] return 96 as soon as the 96 is reached.
	 */
	public int getSuccessLevel() {
		boolean anyErrors = false;
		boolean anyWarnings = false;

		for (int i = 0; i < entries.size(); i++) {
			ErrorStruct e = (ErrorStruct) entries.elementAt(i);
			int curLevel = e.level;
			if (curLevel == 96) {
				return 96;
			}
			else if (curLevel == 97) {
				anyErrors = true;
			}
			else if (curLevel == 98) {
				anyWarnings = true;
			}
		}
		if (anyErrors) {
			return 97;
		}
		else if (anyWarnings) {
			return 98;
		}
		return 99;
	}

	public Date getDate() {
		return date;
	}
	public void setRemedialText(String r) {
		this.remedialText = r;
	}
	public void setLogDescription(String desc) {
		this.description = desc;
	}

	class ErrorStruct {
		public String detail;
		public String message;
		public int level;

		public ErrorStruct(String message, int level, String detail) {
			this.detail = detail;
			this.message = message;
			this.level = level;
		}
	}
}
