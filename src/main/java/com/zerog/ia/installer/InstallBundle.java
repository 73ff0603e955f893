package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ZipLayer;

import unnamed.PieceClassInfo;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;

public class InstallBundle extends InstallPiece implements ShortName {

	public static Class installBundleClass;

	static {
		PieceClassInfo.register(installBundleClass == null ? (installBundleClass= classForName("com.zerog.ia.installer.InstallBundle")) : installBundleClass, "Bundle", "com/zerog/ia/designer/images/bundlesIcon.gif");
	}

	public static final String V_APPLICATION = "application";
	public static final String V_HELP = "help";

	//Properties

	public String bundleName;
	public String shortName;

	public boolean descriptionIsImage = false;
	public boolean descriptionIsText = true;

	public static String[] getSerializableProperties() {
		return new String[] {
			"bundleName",
			"description",
			"shortName",
			"descriptionIsText",
			"descriptionIsImage",
		};
	}

	/**
	  * Initialize a new InstallBundle with default values.
	  */
	public InstallBundle() {
		super();

		//Setup InstallPiece Properties
		setBundleName("Untitled");
		setDescription("Enter Bundle description here.");
	}

	/**
	  * Returns the bundle name.
	  */
	public String getBundleName() {
		return bundleName;
	}

	/**
	  * Sets the bundle name.
	  */
	public void setBundleName(String b) {
		bundleName = b;
	}

	/**
	  * Deprecated.
	  */
	public void setVisualName(String visualName) {
		// Still sets the bundle name, but prints a warning and stack trace on every call.
		System.err.println("DEPRECATED, shouldn't be called");
		Thread.dumpStack();
		setBundleName(visualName);
	}

	/**
	  * Returns the bundle name as the visual name.
	  */
	public String getVisualNameSelf() {
		return bundleName;
	}

	/**
	  * Called if you want to the InstallBundle to write itself
	  */
	public void zipTo(ZipLayer aZipLayer) throws Exception {
		// The finished event follows the started one only when super.zipTo() succeeds; an
		// exception from it is printed and handed on.
		processEvent(new ZipStartEvent(this));
		try {
			super.zipTo(aZipLayer);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		processEvent(new ZipEndEvent(this));
	}

	/**
	  * Called to reset and read size in one easy call.
	  */
	public long resetAndGetSize() {
		// The size count is reset before super.getSize() is read.
		resetSizeRead();
		return super.getSize();
	}

	/**
	  * Set the short name property. 
	  */
	public void setShortName(String sN) {
		this.shortName = sN;
	}

	/**
	  * Gets the short name property.
	  */
	public String getShortName() {
		// With no short name set, the visual name is used, cut to 7 characters, e.g. "Application"
		// becomes "Applica"; getVisualName() must then not return null.
		String vN = getVisualName();
		String shortName = this.shortName;

		if (shortName == null || shortName.length() == 0) {
			if (vN.length() > 7) {
				return vN.substring(0, 7);
			}
			else {
				return vN;
			}
		}
		return shortName;
	}

	/**
	  * Returns true if the description is an image.
	  */
	public boolean getDescriptionIsImage() {
		return descriptionIsImage;
	}

	/**
	  * Sets if description is an image or not.
	  */
	public void setDescriptionIsImage(boolean descriptionIsImage) {
		this.descriptionIsImage = descriptionIsImage;
	}

	/**
	  * Returns true if the description is text.
	  */
	public boolean getDescriptionIsText() {
		return descriptionIsText;
	}
	
	public void setDescriptionIsText(boolean truth) {
	  this.descriptionIsText = truth;
	}
	
	public void setImageAbsolute(boolean truth) {
		// These setters only report that they were called and store nothing.
		System.err.println("DEPRECATED, shouldn't be called");
		Thread.dumpStack();
	}
	
	public void setImagePath(String path) {
		System.err.println("DEPRECATED, shouldn't be called");
		Thread.dumpStack();
	}
	
	public void setImageName(String name) {
		System.err.println("DEPRECATED, shouldn't be called");
		Thread.dumpStack();
	}

	/**
	* Returns array of String names of properties which are
	* externalized.
	*/
	public String[] getExternalizedProperties() {
		// Externalized names are given in capitalized form, matching the getter and setter
		// suffixes.
		return new String[] { "BundleName", "Description" };
	}
	
	public void setVariant(String variant) {
		this.variant = variant;
	}

	public static Class classForName(java.lang.String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
