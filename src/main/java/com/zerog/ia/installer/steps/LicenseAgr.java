/*
 * Defines the license agreement step, which loads license text for LicenseAgrPanel and packs the
 * license file into the installer archive. getLicenseText reads HTML through HtmlReader and other
 * files as raw bytes, caching the result at run time. checkResources clears path and file name
 * when the file is missing, after which getLicenseText reports no file and zipTo skips it. The
 * step's availability follows feature id 8 through canBeEnabled.
 */
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.util.ZipLayer;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;

import unnamed.HtmlReader;
import unnamed.LicenseAgrPanel;
import unnamed.LocaleStrings;
import unnamed.PieceClassInfo;
import unnamed.ZeroGFile;
import unnamed.ZeroGUtil;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;

public class LicenseAgr extends Step {

	public static Class cachedClass;
	public static int typeFlags;
	public String path;
	public String fileName;
	public long featureId;
	public boolean agreeWithLicenseByDefault;
	public transient String licenseText;

	// Registers this step class under its display name.
	static {
		Class lclass;
		if ((lclass = cachedClass) == null) {
			lclass = cachedClass = classForName("com.zerog.ia.installer.steps.LicenseAgr");
		}
		PieceClassInfo.register(lclass, "License Agreement", null);
		typeFlags = 34816;
	}

	public static String[] getSerializableProperties() {
		return (new String[] {
			"path", "agreeWithLicenseByDefault", "enabled", "title", "description", "fileName"
		});
	}

	public LicenseAgr() {
		featureId = 8L;
		// Step() read canBeEnabled before featureId was set.
		enabled = canBeEnabled();
		agreeWithLicenseByDefault = false;
		// Empty text marks the cache as not yet loaded for getLicenseText.
		licenseText = "";
	}

	public boolean getEnabled() {
		// A run-time variable value of off, ignoring case and surrounding spaces, turns the step
		// off.
		if (!Beans.isDesignTime()
				&& InstallPiece.variables.substitute("$STEP_LICENSE_AGREEMENT$").trim().equalsIgnoreCase("off")) {
			return false;
		}
		return super.getEnabled();
	}

	public void setDefaultLocaleStrings() {
		setTitle(LocaleStrings.getString("LicenseAgr.Title"));
	}

	public void setAgreeWithLicenseByDefault(boolean agree) {
		agreeWithLicenseByDefault = agree;
	}

	public boolean getAgreeWithLicenseByDefault() {
		return agreeWithLicenseByDefault;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public synchronized StepUI getStepUI() {
		if (stepUI == null) {
			stepUI = new LicenseAgrPanel(this);
		}
		return super.getStepUI();
	}

	public boolean canBeEnabled() {
		return Installer.featureIsEnabled(featureId);
	}

	/**
	 * At design time the file is reread on every call and joined with joinPaths; at run time
	 * joinWithSlash is used. A missing path or name, or a read failure, returns a message without
	 * filling the cache, so the next call tries again.
	 */
	public synchronized String getLicenseText() {
		// At run time the text is loaded once and cached.
		if (!Beans.isDesignTime() && licenseText.length() != 0) {
			return licenseText != null ? licenseText : "";
		}
		InputStream inputstream = null;
		try {
			String licensePath = getPath();
			String licenseFileName = getFileName();
			if (licensePath == null || licenseFileName == null) {
				return "No file selected.";
			}
			if (Beans.isDesignTime()) {
				inputstream = ZeroGUtil.openResource(getInstaller().joinPaths(licensePath, licenseFileName), false);
			} else {
				inputstream = ZeroGUtil.openResource(getInstaller().joinWithSlash(licensePath, licenseFileName), false);
			}
			// The extension check is case-insensitive, so LICENSE.HTM also goes through
			// HtmlReader.
			if (licenseFileName.toLowerCase().endsWith(".html") || licenseFileName.toLowerCase().endsWith(".htm")) {
				licenseText = HtmlReader.readText(inputstream);
			} else {
				// Non-HTML bytes are decoded with the platform default charset, then unescaped
				// with backslash as the escape character.
				byte[] rawContent = inputstream.readAllBytes();
				licenseText = ZeroGUtil.unescapeUnicode(new String(rawContent), '\\');
			}
			// Applied to both branches before the text is cached.
			licenseText = ZeroGUtil.normalizeLineEndings(licenseText);
		} catch (Exception exception) {
			exception.printStackTrace();
			return LocaleStrings.getString("LicenseAgrUI.noFileText");
		} finally {
			// Close failures are ignored so they cannot replace the text already read.
			try {
				if (inputstream != null) {
					inputstream.close();
				}
			} catch (IOException e) {
			}
		}
		return licenseText;
	}

	public void zipTo(ZipLayer ziplayer) throws Exception {
		processEvent(new ZipStartEvent(this));
		String licenseFileName = getFileName();
		String licensePath = getPath();
		// With no file name nothing is added, but both events are still sent; if addFile throws,
		// ZipEndEvent is not sent.
		if (licenseFileName != null) {
			try {
				ziplayer.addFile(licensePath, "path", licenseFileName, "fileName", this, 8);
			} catch (Exception exception) {
				throw exception;
			}
		}
		processEvent(new ZipEndEvent(this));
	}

	public String[] getExternalizedProperties() {
		return (new String[] {
			"Title", "Path", "FileName"
		});
	}

	public boolean checkResources() {
		boolean fileExists = false;
		// A null or empty name counts as missing; trailing separators are stripped from path
		// before the lookup.
		if (fileName != null && !fileName.equals("")) {
			ZeroGFile licenseFile = new ZeroGFile(ZeroGUtil.stripTrailingSeparators(path), fileName);
			if (licenseFile.exists()) {
				fileExists = true;
			}
		}
		if (!fileExists) {
			// Both are cleared together, so getLicenseText then returns its no-file message and
			// zipTo adds nothing.
			setPath(null);
			setFileName(null);
		}
		return fileExists;
	}

	public static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
