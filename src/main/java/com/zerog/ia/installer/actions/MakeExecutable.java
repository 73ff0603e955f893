/*
 * Creates a LaunchAnywhere executable for a Java application during installation. It keeps a table
 * of lax.* launcher properties, picks a native launcher for the platform, writes that launcher to
 * the destination and installs a matching .lax properties file beside it. At design time the table
 * is filled with defaults, resource sizes are measured, and zipTo bundles the launcher resources
 * into the installer archive. At install time installSelf sets IA_CLASSPATH and then, on a handled
 * platform, installs lax.jar, the launcher and the properties file, and registers the launcher for
 * uninstall. lax.jar and the properties file are queued as InstallFile children after this action,
 * and the properties content is streamed through a pipe by a writer thread.
 */
package com.zerog.ia.installer.actions;

import com.apple.mrj.MRJOSType;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.ia.installer.util.Preferences;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.ia.installer.util.ZipLayer;
import com.zerog.util.nativelib.macos.MacFile;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;

import unnamed.ActionProgressEvent;
import unnamed.PieceClassInfo;
import unnamed.ZeroGFile;
import unnamed.ZeroGMacBinaryExtractor;
import unnamed.ZeroGMacBinaryInput;
import unnamed.ZeroGNameConverter;
import unnamed.ZeroGUnixScriptWriter;
import unnamed.ZeroGUtil;
import unnamed.ZeroGVmInfo;
import unnamed.ZipEndEvent;
import unnamed.ZipStartEvent;

/**
 * Bean-style install action: its public fields and get/set pairs are what the designer edits and
 * saves, while the transient fields hold values computed only while installing.
 */
public class MakeExecutable extends FileAction
{
    /**
     * When true the Windows launcher is the GUI variant and the stdio redirects default to blank;
     * when false they default to "console" (see setGuiLauncher and ensureDefaultProperties).
     */
    public boolean guiLauncher;
    public transient boolean debug;
    /**
     * Icon binding for the launcher; its small icon is loaded into cachedIcon at design time, and
     * its large and small icons are stamped onto the Mac launcher in installMacOs.
     */
    public BindingWin32 executableIconBinding;
    public Image cachedIcon;
    /**
     * Byte sizes of the MRJ, Unix and Windows launcher resources and of lax.jar, measured by
     * updatePieceSelf and listed by name in getSerializableProperties.
     */
    public long mwSize;
    public long uwSize;
    public long wwSize;
    public long laxJarSize;
    /**
     * Sizes of bundled VMs: the Mac and Unix values come from designer preferences, and the
     * Windows value is summed over the preferred bundled VM folder.
     */
    public long macVmSize;
    public long unixVmSize;
    public long winVmSize;
    public static long defaultTimeout;
    /**
     * Static, so it is shared by every instance; resetSizeRead clears it.
     */
    public static boolean sizeRead;
    public static boolean initialized;
    /**
     * Names and resource paths of the launcher components, assigned in the static initializer;
     * names locate files in the resource dir and destination, while paths name entries in the
     * installer archive and are passed to openResource.
     */
    public static transient String laxJarName;
    public static transient String laxJarPath;
    public static transient String launcherDir;
    public static transient String laxMrjName;
    public static transient String laxMrjPath;
    public static transient String laxUnixName;
    public static transient String laxUnixPath;
    public static transient String laxWin32GuiName;
    public static transient String laxWin32GuiPath;
    public static transient String laxWin32CuiName;
    public static transient String laxWin32CuiPath;
    /**
     * Set to "MRJ" on Mac and to the bundled JRE's relative exec path by the Windows,
     * installSunJvmLauncher and installIbmJvmLauncher routines; installUnixLauncher, which the
     * latter two call last, resets it to blank.
     */
    public String vmName;
    /**
     * Map from property name to PropertyData, typed Object but created only as a Hashtable here;
     * getPropertyTable creates it lazily when null.
     */
    public Object propertyTable;
    /**
     * Classpath in platform form, built by the install routines and written back into the table as
     * lax.class.path.
     */
    public transient String classPath;
    public transient String fileSeparator;
    /**
     * VM chosen for this launcher: the installer's piece listener when present, otherwise a
     * description of the bundled JRE.
     */
    public transient ZeroGVmInfo selectedVm;

    /**
     * Class handle resolved in the static initializer and registered with PieceClassInfo.
     */
    public static Class classRef = null;

    /**
     * Names the bean properties that carry this action's saved state; propertyList and mainClass
     * are backed by the property table, not by fields.
     */
    public static String[] getSerializableProperties() {
        return new String[] {
                "unixPermissions",
                "sourceName",
                "description",
                "overrideUnixPermissions",
                "guiLauncher",
                "sourcePath",
                "propertyList",
                "shouldUninstall",
                "destinationName",
                "executableIcon",
                "mwSize",
                "uwSize",
                "wwSize",
                "laxJarSize",
                "macVmSize",
                "unixVmSize",
                "winVmSize",
                "mainClass",
        };
    }

    public static int getUninstallSequenceNum() {
        return 6500;
    }

    /**
     * Display name for the uninstall step: the last path component of the logged launcher path, or
     * blank when the path is null.
     */
    public static String getUninstallDisplayName(String path) {
        String uninstallFilePath = MakeExecutable.getUninstallFilePath(path);
        if (uninstallFilePath != null) {
            return new ZeroGFile(uninstallFilePath).getName();
        }
        return "";
    }

    public static String getUninstallFilePath(String path) {
        return path;
    }

    /**
     * Uninstall step that deletes the launcher file. It returns the path in a one-element array
     * only when the file exists and deletion fails; a missing file or a successful delete gives an
     * empty array.
     */
    public static String[] receiveUninstallData(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (!file.delete()) {
                return new String[] {path};
            }
            return new String[0];
        }
        return new String[0];
    }

    /**
     * Defaults to a GUI launcher with an empty property table; the name goes through the
     * overridden setter, which never stores a blank name.
     */
    public MakeExecutable() {
        this.guiLauncher = true;
        this.debug = false;
        this.cachedIcon = null;
        this.vmName = "";
        this.propertyTable = new Hashtable();
        // Captured once and appended in installUnixLauncher when the destination path lacks a
        // trailing slash.
        this.fileSeparator = System.getProperty("file.separator");
        this.setDestinationName("Unnamed Executable");
    }

    /**
     * Defaults are filled only at design time, so a loaded action keeps its saved values during
     * installation; afterwards every PropertyData in the table, old or newly added, is given this
     * action's installer.
     */
    public void setVisualParent(InstallPiece piece) {
        super.setVisualParent(piece);
        if (Beans.isDesignTime()) {
            this.ensureDefaultProperties();
        }
        this.propagateInstaller();
    }

    public void propagateInstaller() {
        Enumeration enumeration = this.getPropertyTable().elements();
        while (enumeration.hasMoreElements()) {
            ((PropertyData)enumeration.nextElement()).setInstaller(this.getInstaller());
        }
    }

    /**
     * Eleven names a loaded property list is expected to hold; setPropertyList calls
     * ensureDefaultProperties when fewer are counted. lax.stdin.redirect gets a default but isn't
     * counted here.
     */
    private Vector getRequiredPropertyNames() {
        Vector<String> vector = new Vector<String>();
        vector.addElement("lax.main.method");
        vector.addElement("lax.user.dir");
        vector.addElement("lax.root.install.dir");
        vector.addElement("lax.command.line.args");
        vector.addElement("lax.stdout.redirect");
        vector.addElement("lax.stderr.redirect");
        vector.addElement("lax.nl.valid.vm.list");
        vector.addElement("lax.nl.message.vm.not.loaded");
        vector.addElement("lax.class.path");
        vector.addElement("lax.version");
        vector.addElement("lax.nl.win32.microsoftvm.min.version");
        return vector;
    }

    /**
     * Adds each default entry only when its name is missing, so values already in the table win.
     * The three stdio redirects default to blank for a GUI launcher and to "console" otherwise, so
     * guiLauncher must already hold its final value for the right default to be chosen.
     */
    public void ensureDefaultProperties() {
        Installer installer = this.getInstaller();
        String value = (String)this.getProperty("lax.main.method");
        if (value == null) {
            this.setPropertyList(new PropertyData("lax.main.method", "main", "the method in the main class that will be invoked", installer));
        }
        value = (String)this.getProperty("lax.user.dir");
        if (value == null) {
            this.setPropertyList(new PropertyData("lax.user.dir", ".", "left blank, this property will cause the native launcher to not\nalter the platform default behavior for setting the user dir.\nTo override this you may set this property to a relative or absolute path.\nRelative paths are relative to the launcher.", installer));
        }
        value = (String)this.getProperty("lax.root.install.dir");
        if (value == null) {
            this.setPropertyList(new PropertyData("lax.root.install.dir", "$USER_INSTALL_DIR$", "path to the installdir magic folder", installer));
        }
        value = (String)this.getProperty("lax.command.line.args");
        if (value == null) {
            this.setPropertyList(new PropertyData("lax.command.line.args", "$CMD_LINE_ARGUMENTS$", "what will be passed to the main method -- be sure to quote arguments with spaces in them", installer));
        }
        value = (String)this.getProperty("lax.stdin.redirect");
        if (value == null) {
            if (this.getGuiLauncher()) {
                this.setPropertyList(new PropertyData("lax.stdin.redirect", "", "leave blank for no input, \"console\" to read from the console window,\nand any path to a file to read from that file", installer));
            } else {
                this.setPropertyList(new PropertyData("lax.stdin.redirect", "console", "leave blank for no input, \"console\" to read from the console window,\nand any path to a file to read from that file", installer));
            }
        }
        value = (String)this.getProperty("lax.stdout.redirect");
        if (value == null) {
            if (this.getGuiLauncher()) {
                this.setPropertyList(new PropertyData("lax.stdout.redirect", "", "leave blank for no input, \"console\" to read from the console window,\nand any path to a file to read from that file", installer));
            } else {
                this.setPropertyList(new PropertyData("lax.stdout.redirect", "console", "leave blank for no input, \"console\" to read from the console window,\nand any path to a file to read from that file", installer));
            }
        }
        value = (String)this.getProperty("lax.stderr.redirect");
        if (value == null) {
            if (this.getGuiLauncher()) {
                this.setPropertyList(new PropertyData("lax.stderr.redirect", "", "leave blank for no input, \"console\" to read from the console window,\nand any path to a file to read from that file", installer));
            } else {
                this.setPropertyList(new PropertyData("lax.stderr.redirect", "console", "leave blank for no input, \"console\" to read from the console window,\nand any path to a file to read from that file", installer));
            }
        }
        value = (String)this.getProperty("lax.nl.valid.vm.list");
        if (value == null) {
            this.setPropertyList(new PropertyData("lax.nl.valid.vm.list", "JDK JRE MSJ MRJ", "a string containing one or more of JDK JRE MSJ MRJ delimited by spaces or commas.\nIf the native launcher cannot find the current vm,\nit will search for ones in this list", installer));
        }
        value = (String)this.getProperty("lax.nl.message.vm.not.loaded");
        if (value == null) {
            this.setPropertyList(new PropertyData("lax.nl.message.vm.not.loaded", "The application either could not find a Java VM, or the Java VM on this system is too old. The application requires Java 1.1.5, Microsoft Java version 2750, or Mac OS Runtime for Java 2.0. These can be downloaded from http://java.sun.com/products/jdk/1.1/jre/ or http://www.microsoft.com/java or http://www.apple.com/java", "text to show the user in a dialog if NO VM can be found.", installer));
        }
        value = (String)this.getProperty("lax.class.path");
        if (value == null) {
            this.setPropertyList(new PropertyData("lax.class.path", "$IA_CLASSPATH$", "the Java classpath necessary to run this application\nCan be separated by colons or semicolons", installer));
        }
        value = (String)this.getProperty("lax.version");
        if (value == null) {
            this.setPropertyList(new PropertyData("lax.version", "4.0", "version of LaunchAnywhere that created this properties file", installer));
        }
        value = (String)this.getProperty("lax.nl.win32.microsoftvm.min.version");
        if (value == null) {
            this.setPropertyList(new PropertyData("lax.nl.win32.microsoftvm.min.version", "2750", "The minimum version of Microsoft's VM this launcher will run with", installer));
            return;
        }
    }

    /**
     * Fills the entries the launcher needs at run time, just before each install routine writes
     * the properties file. Each is added only when missing, except lax.nl.current.vm, which is
     * recomputed and replaced on every call.
     */
    public void ensureRuntimeProperties() {
        Installer installer = this.getInstaller();
        String value = (String)this.getProperty("lax.version");
        if (value == null) {
            this.setPropertyList(new PropertyData("lax.version", "4.0", "version of LaunchAnywhere that created this properties file", installer));
        }
        if ((value = (String)this.getProperty("lax.application.name")) == null) {
            // Uses getDestinationName, so at install time on Windows the name already carries
            // ".exe".
            this.setPropertyList(new PropertyData("lax.application.name", this.getDestinationName(), "name given the launcher in console windows", installer));
        }
        if ((value = (String)this.getProperty("lax.nl.java.launcher.main.class")) == null) {
            this.setPropertyList(new PropertyData("lax.nl.java.launcher.main.class", "com.zerog.lax.LAX", "main class of LaunchAnywhere's java launcher -- do not adjust", installer));
        }
        if ((value = (String)this.getProperty("lax.nl.java.launcher.main.method")) == null) {
            this.setPropertyList(new PropertyData("lax.nl.java.launcher.main.method", "main", "main method of LaunchAnywhere's java launcher -- do not adjust", installer));
        }
        if ((value = (String)this.getProperty("lax.dir")) == null) {
            // Taken from the destination path at install time; determineCurrentVm reads it below,
            // so it must be set before that call.
            this.setPropertyList(new PropertyData("lax.dir", this.getDestinationPath(), "path to directory holding LaunchAnywhere's native launcher", installer));
        }
        if ((value = (String)this.getProperty("lax.nl.macos.creator")) == null) {
            // derive the last two characters of the creator code from the application name's hash
            int hashCode = this.getProperty("lax.application.name").hashCode();
            // Both characters fall in 32..126. Example: for hashCode 0x00030064 (high half 3, low
            // half 100), lastChar is 100 % 95 + 32 = 37 ('%') and thirdChar is 300 % 95 + 32 = 47
            // ('/'), giving "0G/%", always four characters as MRJOSType in installMacOs takes.
            char lastChar = (char)((hashCode & 65535) % 95 + 32);
            // The long cast lets the product of the two 16-bit halves, up to 65535 * 65535, exceed
            // int range without wrapping negative before the modulo.
            char thirdChar = (char)((long)(hashCode >>> 16) * (hashCode & 65535) % 95 + 32);
            value = new StringBuffer().append("0G").append(thirdChar).append(lastChar).toString();
            this.setPropertyList(new PropertyData("lax.nl.macos.creator", value, "MacOS creator code for this LaunchAnywhere.\nChanging this will have no effect on your launcher after it hea beean created for the first time.", installer));
        }
        // Always replaced, unlike the entries above, so the file records the VM chosen for this
        // run.
        value = this.determineCurrentVm();
        this.setPropertyList(new PropertyData("lax.nl.current.vm", value, "the VM to use for the next launch", installer));
    }

    /**
     * Returns the path the launcher should use to start Java. Off Mac OS, a stored
     * lax.nl.current.vm is kept, after variable expansion, unless the installer has a piece
     * listener, whose path wins. With no stored value the choice falls through the listener, a
     * bundled jre folder, the running VM's launcher and finally the JRE relative exec path. On Mac
     * OS it returns blank and only logs the MRJ version.
     */
    private String determineCurrentVm() {
        String currentVm = (String)this.getProperty("lax.nl.current.vm");
        String vmPath = "";
        this.getInstaller();
        String resourceDir = Installer.getResourceDir().getAbsolutePath();
        String javaLauncher = this.findJavaLauncher();
        if (!ZeroGUtil.isMacOs) {
            if (currentVm == null) {
                if (this.getInstaller().getPieceListener() != null) {
                    vmPath = this.getInstaller().getPieceListener().path;
                } else if (new ZeroGFile(resourceDir, "jre").exists()) {
                    int bundledJreInstall = this.getInstaller().getBundledJREInstall();
                    this.getInstaller();
                    // When getBundledJREInstall returns 4 the path stays blank, which the log line
                    // below reports as bundled but not installed.
                    if (bundledJreInstall != 4) {
                        vmPath = this.getInstaller().getJreRelativeExecPath();
                        // When getJREInstallDirectory returns 155 the exec path is joined to the
                        // install dir, given a trailing separator first, e.g. "/opt/app" +
                        // separator + vmPath, and the result is made relative to lax.dir.
                        if (this.getInstaller().getJREInstallDirectory() == 155) {
                            String installDir = this.getInstaller().getInstallDir().toString();
                            if (!installDir.endsWith(ZeroGUtil.FILE_SEPARATOR)) {
                                installDir = new StringBuffer().append(installDir).append(ZeroGUtil.FILE_SEPARATOR).toString();
                            }
                            String jrePath = new StringBuffer().append(installDir).append(vmPath).toString();
                            vmPath = new ZeroGFile(jrePath).getRelativePath((String)this.getProperty("lax.dir"));
                        }
                    } else {
                        vmPath = "";
                    }
                } else if (javaLauncher.indexOf("tmp") == -1 && javaLauncher.indexOf("temp") == -1) {
                    vmPath = javaLauncher;
                } else {
                    vmPath = this.getInstaller().getJreRelativeExecPath();
                }
            } else if (this.getInstaller().getPieceListener() != null) {
                vmPath = this.getInstaller().getPieceListener().path;
            } else {
                // A stored value may hold installer variables, which are expanded here.
                vmPath = InstallPiece.variables.substitute(currentVm);
            }
            // Only the logged text is replaced; a blank path is still what the method returns.
            String shownPath = vmPath;
            if (shownPath.equals("")) {
                shownPath = "undefined because a VM was bundled, but not installed.";
            }
            System.err.println(new StringBuffer().append("The path from ").append(this.getDestinationName()).append(" to the VM is ").append(shownPath).toString());
        } else {
            System.out.println(new StringBuffer().append("The application ").append(this.getDestinationName()).append(" will run against MRJ ").append(System.getProperty("mrj.version")).toString());
        }
        return vmPath;
    }

    /**
     * Builds the current VM's launcher path from java.home, looking under a jre subfolder when one
     * exists and under java.home otherwise. It prefers bin/jre (jre.exe on Windows) and falls back
     * to bin/java, returning that fallback even when no such file exists.
     */
    private String findJavaLauncher() {
        File javaHome = new File(System.getProperty("java.home"));
        File jreDir = new File(javaHome, "jre");
        File launcher;
        if (jreDir.exists() && jreDir.isDirectory()) {
            launcher = new File(jreDir, ZeroGUtil.isWindowsFamily ? "bin\\jre.exe" : "bin/jre");
            if (!launcher.exists()) {
                launcher = new File(jreDir, ZeroGUtil.isWindowsFamily ? "bin\\java.exe" : "bin/java");
            }
        } else {
            launcher = new File(javaHome, ZeroGUtil.isWindowsFamily ? "bin\\jre.exe" : "bin/jre");
            if (!launcher.exists()) {
                launcher = new File(javaHome, ZeroGUtil.isWindowsFamily ? "bin\\java.exe" : "bin/java");
            }
        }
        return launcher.getAbsolutePath();
    }

    /**
     * A Vector replaces the whole table: names are normalized, a fresh Hashtable is filled by
     * passing each element back through the single-item path, and defaults are added if not every
     * required name was counted. A single PropertyData replaces any entry with the same name, and
     * any other object is ignored.
     */
    public void setPropertyList(Object object) {
        int requiredCount = 0;
        Vector requiredNames = this.getRequiredPropertyNames();
        Hashtable hashtable = this.getPropertyTable();
        if (object instanceof Vector) {
            // Runs first so legacy and mixed-case names are mapped before the new table is keyed
            // by them.
            MakeExecutable.normalizePropertyNames((Vector)object);
            this.propertyTable = new Hashtable();
            Enumeration enumeration = ((Vector)object).elements();
            while (enumeration.hasMoreElements()) {
                this.setPropertyList(enumeration.nextElement());
            }
            int i = 0;
            // Every element must be a PropertyData or the cast throws ClassCastException; a
            // required name listed twice is counted twice.
            while (i < ((Vector)object).size()) {
                PropertyData propertyData = (PropertyData)((Vector)object).elementAt(i);
                if (requiredNames.contains(propertyData.getPropertyName())) {
                    ++requiredCount;
                }
                hashtable.put(propertyData.getPropertyName(), propertyData);
                ++i;
            }
            // Example: a saved list lacking only lax.version counts 10 of 11, so
            // ensureDefaultProperties runs and adds it, leaving the present values alone.
            if (requiredCount != requiredNames.size()) {
                this.ensureDefaultProperties();
            }
            return;
        } else {
            if (!(object instanceof PropertyData)) return;
            {
                PropertyData propertyData = (PropertyData)object;
                hashtable.put(propertyData.getPropertyName(), propertyData);
                return;
            }
        }
    }

    /**
     * Returns a snapshot Vector in Hashtable enumeration order, which is unspecified. Each call
     * also resets every entry's reference name to the visual name plus "data" and a counter from
     * 1, e.g. "MyAppdata1", "MyAppdata2", so these names can shift between calls.
     */
    public Object getPropertyList() {
        Hashtable hashtable = this.getPropertyTable();
        Vector<PropertyData> vector = new Vector();
        Enumeration enumeration = hashtable.elements();
        int n = 1;
        while (enumeration.hasMoreElements()) {
            PropertyData propertyData;
            vector.addElement(propertyData = (PropertyData)enumeration.nextElement());
            propertyData.setReferenceName(new StringBuffer().append(this.getVisualName()).append("data").append(n++).toString());
        }
        return vector;
    }

    public Hashtable getPropertyTable() {
        if (this.propertyTable == null) {
            this.propertyTable = new Hashtable();
        }
        return (Hashtable)this.propertyTable;
    }

    /**
     * Adds the launcher resources to the installer archive between start and end events, with the
     * icon binding writing its own entries first. lax.jar goes in for any Mac, Windows, Unix or
     * pure-Java target, the MRJ launcher only for Mac, and the Unix script for Unix or pure Java;
     * sources are files in the resource dir and entry names are the static resource paths.
     */
    public void zipTo(ZipLayer zipLayer) {
        String separator = System.getProperty("file.separator");
        this.processEvent(new ZipStartEvent(this));
        if (this.getExecutableIcon() != null) {
            this.getExecutableIcon().writeIconProperties(zipLayer);
        }
        Installer installer = this.getInstaller();
        StringBuffer stringBuffer = new StringBuffer();
        this.getInstaller();
        String resourceDir = stringBuffer.append(Installer.getResourceDir().getAbsolutePath()).append(separator).toString();
        if (installer.isMacTarget() || installer.isWindowsTarget() || installer.isUnixTarget() || installer.getWantPureJava()) {
            zipLayer.addFile(new StringBuffer().append(resourceDir).append(laxJarName).toString(), ZipEntry.DEFLATED, laxJarPath);
        }
        if (this.getInstaller().isMacTarget()) {
            zipLayer.addFile(new StringBuffer().append(resourceDir).append(launcherDir).append(separator).append(laxMrjName).toString(), ZipEntry.DEFLATED, laxMrjPath);
        }
        if (installer.isUnixTarget() || installer.getWantPureJava()) {
            zipLayer.addFile(new StringBuffer().append(resourceDir).append(launcherDir).append(separator).append(laxUnixName).toString(), ZipEntry.DEFLATED, laxUnixPath);
        }
        this.processEvent(new ZipEndEvent(this));
    }

    /**
     * Measures the launcher resources in the resource dir and stores their sizes; File.length
     * returns 0 for a missing file, so an absent resource counts as zero. The Windows size comes
     * from the GUI or the console launcher according to guiLauncher.
     */
    public void updatePieceSelf() {
        StringBuffer stringBuffer = new StringBuffer();
        this.getInstaller();
        String basePath = stringBuffer.append(Installer.getResourceDir().getAbsolutePath()).append(sep).toString();
        String mrjPath = new StringBuffer().append(basePath).append(launcherDir).append(sep).append(laxMrjName).toString();
        String unixPath = new StringBuffer().append(basePath).append(launcherDir).append(sep).append(laxUnixName).toString();
        String winPath = this.getGuiLauncher() ? new StringBuffer().append(basePath).append(launcherDir).append(sep).append(laxWin32GuiName).toString() : new StringBuffer().append(basePath).append(launcherDir).append(sep).append(laxWin32CuiName).toString();
        String jarPath = new StringBuffer().append(basePath).append(laxJarName).toString();
        File mrjFile = new ZeroGFile(mrjPath);
        File unixFile = new ZeroGFile(unixPath);
        File winFile = new ZeroGFile(winPath);
        File jarFile = new ZeroGFile(jarPath);
        this.mwSize = mrjFile.length();
        this.uwSize = unixFile.length();
        this.wwSize = winFile.length();
        this.laxJarSize = jarFile.length();
        Preferences preferences = Preferences.getInstance();
        // The Windows VM size is the total under the folder named by a designer preference,
        // defaulting to jre(Win32) in the resource dir; the Mac and Unix sizes are preference
        // values with built-in defaults.
        String vmSource = preferences.getString("designer.win32.bundled.vm.source", new StringBuffer().append(basePath).append("jre(Win32)").toString());
        this.macVmSize = preferences.getInt("designer.macos.bundled.vm.size", 14833006);
        this.unixVmSize = preferences.getInt("designer.unix.bundled.vm.size", 5169664);
        this.winVmSize = ZeroGUtil.getTotalSize(vmSource);
    }

    /**
     * Writes the properties file: a header comment, then for each entry in sorted name order a
     * comment block and a name=value line, with installer variables expanded and special
     * characters escaped. Every key must map to a PropertyData, and the stream is left open for
     * the caller to flush and close.
     */
    public static void writePropertiesFile(Hashtable hashtable, OutputStream outputStream, String header) {
        Enumeration keys = hashtable.keys();
        Vector vector = new Vector();
        while (keys.hasMoreElements()) {
            vector.addElement(keys.nextElement());
        }
        int n = vector.size();
        String[] names = new String[n];
        while (n-- > 0) {
            names[n] = (String)vector.elementAt(n);
        }
        // Keys are copied into an array, sorted, and copied back so the file lists entries in a
        // stable order rather than Hashtable order.
        ZeroGUtil.sortStrings(names, 0, names.length - 1);
        vector.removeAllElements();
        for (int i = 0; i < names.length; ++i) {
            vector.addElement(names[i]);
        }
        PrintStream printStream = new PrintStream(outputStream);
        MakeExecutable.writeCommentBlock(printStream, header, null);
        printStream.println("");
        Enumeration sortedNames = vector.elements();
        while (sortedNames.hasMoreElements()) {
            String name = (String)sortedNames.nextElement();
            // The creator code stays in the table for installMacOs but is never written to the
            // file.
            if (name.equals("lax.nl.macos.creator")) continue;
            PropertyData propertyData = (PropertyData)hashtable.get(name);
            MakeExecutable.writeCommentBlock(printStream, propertyData.getPropertyComment(), propertyData.getPropertyName());
            printStream.println("");
            printStream.print(new StringBuffer().append(name).append("=").toString());
            String value = propertyData.getPropertyValue();
            // Variables such as $USER_INSTALL_DIR$ are expanded at write time, so the file holds
            // this install's values.
            value = InstallPiece.variables.substitute(value);
            MakeExecutable.writeEscapedValue(printStream, value);
            printStream.println("");
            printStream.println("");
        }
    }

    public static void writeEscapedValue(PrintStream printStream, String value) {
        int ch;
        boolean escapeSpace = false;
        int length = value.length();
        int index = 0;
        while (index < length) {
            ch = value.charAt(index);
            switch (ch) {
                case 9: {
                    printStream.write(92);
                    printStream.write(116);
                    break;
                }
                case 10: {
                    printStream.write(92);
                    printStream.write(110);
                    break;
                }
                case 13: {
                    printStream.write(92);
                    printStream.write(114);
                    break;
                }
                case 92: {
                    printStream.write(92);
                    printStream.write(92);
                    break;
                }
                default: {
                    if (ch < 32 || ch >= 127 || escapeSpace && ch == 32) {
                        printStream.write(92);
                        printStream.write(117);
                        // Example for 0xE9: shifts of 12, 8, 4 and 0 give 0x0, 0x0, 0xE and 0xE9,
                        // whose low four bits print as 0, 0, E and 9.
                        printStream.write(MakeExecutable.toHexDigit(ch >> 12));
                        printStream.write(MakeExecutable.toHexDigit(ch >> 8));
                        printStream.write(MakeExecutable.toHexDigit(ch >> 4));
                        printStream.write(MakeExecutable.toHexDigit(ch >> 0));
                        break;
                    }
                    printStream.write((char)ch);
                }
            }
            ++index;
            escapeSpace = false;
        }
        printStream.println("");
    }

    /**
     * Maps the low four bits of n to an uppercase hex digit, so any int is accepted; e.g. 0x3A7
     * gives '7'.
     */
    public static char toHexDigit(int n) {
        return HEX_DIGITS[n & 15];
    }

    /**
     * Writes comment as lines prefixed "#   "; a null comment writes nothing, not even the
     * heading. With a name, a heading of the upper-case name is underlined with one dash per
     * character, e.g. lax.version gives LAX.VERSION over 11 dashes. The text is split on the
     * system line separator after normalizeLineEndings, and a trailing separator adds no empty
     * line.
     */
    public static void writeCommentBlock(PrintStream printStream, String comment, String name) {
        if (comment == null) {
            return;
        }
        if (name != null) {
            printStream.println(new StringBuffer().append("#   ").append(name.toUpperCase()).toString());
            printStream.print(new StringBuffer().append("#   ").toString());
            for (int i = 0; i < name.length(); ++i) {
                printStream.print("-");
            }
            printStream.println("");
        }
        comment = ZeroGUtil.normalizeLineEndings(comment);
        int start = 0;
        int end;
        String lineSeparator = System.getProperty("line.separator");
        while ((end = comment.indexOf(lineSeparator, start)) != -1) {
            printStream.println(new StringBuffer().append("#   ").append(comment.substring(start, end)).toString());
            start = end + lineSeparator.length();
        }
        if (start < comment.length()) {
            printStream.println(new StringBuffer().append("#   ").append(comment.substring(start)).toString());
        }
    }

    /**
     * Returns the named entry's value string, or null when the name is absent; the ensure methods
     * treat null as not yet set.
     */
    public Object getProperty(String name) {
        Hashtable hashtable = this.getPropertyTable();
        if (hashtable.containsKey(name)) {
            return ((PropertyData)hashtable.get(name)).getPropertyValue();
        }
        return null;
    }

    /**
     * Queues the .lax file as an InstallFile child placed after this action. Its content arrives
     * through a pipe: a writer thread streams writePropertiesFile into the output end while the
     * InstallFile reads the input end when it is installed later. A piped stream's buffer is
     * bounded, so writing on this thread could block with no reader. The thread reads the table as
     * soon as it starts, so callers finish updating properties first.
     */
    public void installPropertiesFile() {
        InstallFile installFile = new InstallFile();
        final IAStatus iAStatus = new IAStatus(new StringBuffer().append("Install LAX Properties:   ").append(installFile.getDestinationName()).toString());
        iAStatus.setReportLevel(-2);
        try {
            PipedInputStream pipedInputStream = new PipedInputStream();
            final PipedOutputStream pipedOutputStream = new PipedOutputStream(pipedInputStream);
            Thread thread = new Thread("PropSaver"){

                public void run() {
                    try {
                        MakeExecutable.writePropertiesFile(MakeExecutable.this.getPropertyTable(), pipedOutputStream, "LaunchAnywhere (tm) Executable Properties File - Acme Corp.");
                        pipedOutputStream.flush();
                        pipedOutputStream.close();
                        return;
                    }
                    catch (Exception e) {
                        iAStatus.addEntryWithoutDetail(new StringBuffer().append("Failure to write Properties file for LaunchAnywhere: ").append(MakeExecutable.this.getDestinationName()).toString(), 97);
                        e.printStackTrace();
                        return;
                    }
                }
            };
            thread.setPriority(7);
            thread.start();
            installFile.setSourceStream(pipedInputStream);
        }
        catch (Exception e) {
            iAStatus.addEntryWithoutDetail(new StringBuffer().append("Failure to properly generate Properties file for LaunchAnywhere: ").append(this.getDestinationName()).append(".  Launcher will likely operate incorrectly").toString(), 97);
            e.printStackTrace();
        }
        // Named after the launcher with .lax in place of .exe, e.g. MyApp.exe gives MyApp.lax.
        installFile.setDestinationName(this.getPropertiesFileName());
        InstallPiece installPiece = this.getVisualParent();
        // Insertion requires the visual parent to be an Action; otherwise the file isn't queued
        // and a failure entry is logged.
        if (installPiece instanceof Action) {
            ((Action)installPiece).insertVisualInstallable(installFile, this);
            installFile.addInstallParents(this.getInstallParents());
        } else {
            iAStatus.addEntryWithoutDetail(new StringBuffer().append("Failure to install Properties file for LaunchAnywhere: ").append(this.getDestinationName()).toString(), 97);
            System.err.println("MakeExecutable: parent is not an action!  Can't insert child actions.");
        }
        IAStatusLog.getInstance().addStatus(iAStatus);
    }

    public String getLogDescription() {
        return new StringBuffer().append("Create LaunchAnywhere:    ").append(this.getVisualNameSelf()).append(" (Install All LaunchAnywhere Java Executable Components)").toString();
    }

    /**
     * Runs the install for the current platform. IA_CLASSPATH is set first because the default
     * lax.class.path is $IA_CLASSPATH$, which every platform routine expands. A zip launch is
     * tested before the OS checks, so a pure-Java run uses the Unix script on non-Windows systems
     * and is refused on Windows. An IOException is recorded in the returned status instead of
     * being thrown.
     */
    public IAStatus installSelf() throws Exception {
        IAStatus iAStatus = new IAStatus(this, 95);
        // InstallUninstaller instances leave this status out of the log.
        if (!(this instanceof InstallUninstaller)) {
            IAStatusLog.getInstance().addStatus(iAStatus);
        }
        String classpath = this.getInstaller().buildClasspath(this);
        InstallPiece.variables.setVariable("IA_CLASSPATH", classpath);
        ActionProgressEvent progress = new ActionProgressEvent(this, 0.1f);
        ZeroGFile destinationDir = new ZeroGFile(this.getDestinationPath());
        if (!destinationDir.exists()) {
            IAStatus dirStatus = new IAStatus(new StringBuffer().append("Install Directory:        ").append(destinationDir.getAbsolutePath()).toString());
            if (!destinationDir.mkdirs()) {
                dirStatus.addEmptyEntry(97);
            }
            IAStatusLog.getInstance().addStatus(dirStatus);
        }
        try {
            if (ZeroGUtil.isZipLaunch()) {
                if (ZeroGUtil.isNotWindowsFamily) {
                    this.installLaxJar();
                    this.installPureJava(progress);
                    this.registerUninstall();
                } else {
                    iAStatus.addEntryWithoutDetail("Platform Not Supported for Pure Java installer: LaunchAnywhere executables not installed", 98);
                }
            } else if (ZeroGUtil.isWindowsFamily) {
                this.installLaxJar();
                this.installWindows(progress);
                this.registerUninstall();
            } else if (ZeroGUtil.isMacOs) {
                this.installLaxJar();
                this.installMacOs(progress);
                this.registerUninstall();
            } else if (ZeroGUtil.isSolaris) {
                this.installLaxJar();
                this.installSunJvmLauncher(progress);
                this.registerUninstall();
            } else if (ZeroGUtil.isLinux) {
                this.installLaxJar();
                this.installIbmJvmLauncher(progress);
                this.registerUninstall();
            } else if (ZeroGUtil.isNotWindowsFamily) {
                this.installLaxJar();
                if (this.getInstaller().hasBundledJre()) {
                    this.installSunJvmLauncher(progress);
                } else {
                    this.installPureJava(progress);
                }
                this.registerUninstall();
            } else {
                iAStatus.addEntryWithoutDetail("Unrecognized platform: LaunchAnywhere executables not installed", 98);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            iAStatus.addEntryWithoutDetail(e.toString(), 97);
        }
        // Checks that the launcher exists at destination path plus name; if it doesn't, an entry
        // is added to the returned status.
        File launcherFile = new File(new StringBuffer().append(this.getDestinationPath()).append(this.getDestinationName()).toString());
        if (!launcherFile.exists()) {
            if (!launcherFile.canWrite()) {
                iAStatus.addEntryWithoutDetail("Error writing LaunchAnywhere components (Access Denied)", 97);
            } else {
                iAStatus.addEntryWithoutDetail("Error generating LaunchAnywhere components", 97);
            }
        }
        return iAStatus;
    }

    /**
     * Logs the launcher's full path for this action together with the shouldUninstall flag.
     */
    public void registerUninstall() {
        this.getInstaller().getInstallInfoManager().logForObject(this, new StringBuffer().append(this.getDestinationPath()).append(this.getDestinationName()).toString(), this.getShouldUninstall());
    }

    /**
     * Queues lax.jar as an InstallFile child after this action, read from the lax.jar resource,
     * creating the destination dir first if needed. If the visual parent isn't an Action the jar
     * isn't installed and a failure is logged.
     */
    public void installLaxJar() {
        File destinationDir = new File(this.getDestinationPath());
        if (!destinationDir.exists()) {
            IAStatus dirStatus = new IAStatus(new StringBuffer().append("Install Directory:        ").append(destinationDir.getAbsolutePath()).toString());
            if (!destinationDir.mkdirs()) {
                System.err.println("Did not copy lax.jar.  Could not make the path.");
                Thread.dumpStack();
                dirStatus.addEmptyEntry(97);
            }
            IAStatusLog.getInstance().addStatus(dirStatus);
        }
        InstallFile installFile = new InstallFile();
        String jarPath = MakeExecutable.laxJarPath;
        String jarDirectory = ZeroGUtil.findDirectory(jarPath);
        // The resource name is the directory found for the path, a slash, and the path with
        // forward slashes, e.g. dir + "/makeExecutable/lax.jar".
        installFile.setSourceStream(ZeroGUtil.openResource(new StringBuffer().append(jarDirectory).append("/").append(jarPath.replace('\\', '/')).toString(), false));
        installFile.setDestinationName(MakeExecutable.laxJarName);
        InstallPiece visualParent = this.getVisualParent();
        if (visualParent instanceof Action) {
            ((Action)visualParent).insertVisualInstallable(installFile, this);
            installFile.addInstallParents(this.getInstallParents());
        } else {
            IAStatus jarStatus = new IAStatus(new StringBuffer().append("Install Java LAX file:    ").append(installFile.getDestinationName()).toString());
            jarStatus.addEntryWithoutDetail(new StringBuffer().append("Failure to install Java LAX file for LaunchAnywhere: ").append(this.getDestinationName()).toString(), 97);
            IAStatusLog.getInstance().addStatus(jarStatus);
            System.err.println("MakeExecutable: parent is not an action!  Can't insert child actions.");
        }
    }

    /**
     * Mac install: puts the classpath in colon form, marks the VM as MRJ, fills runtime
     * properties, extracts the MacBinary launcher under the destination name, queues the
     * properties file, then applies the icon and the creator code.
     */
    public void installMacOs(ActionProgressEvent progress) throws IOException {
        this.classPath = (String)this.getProperty("lax.class.path");
        this.classPath = InstallPiece.variables.substitute(this.classPath);
        // Example: "lib\a.jar;lib\b.jar" becomes "lib\a.jar;lib\b.jar:lax.jar", and after the
        // slash and separator swaps below "lib/a.jar:lib/b.jar:lax.jar".
        this.classPath = new StringBuffer().append(this.classPath).append(":").append(MakeExecutable.laxJarName).toString();
        this.classPath = ZeroGUtil.collapseDoubleSlashes(this.classPath);
        this.classPath = this.classPath.replace('\\', '/');
        this.classPath = this.classPath.replace(';', ':');
        this.setPropertyList(new PropertyData("lax.class.path", this.classPath, "the Java classpath necessary to run this application\nCan be separated by colons or semicolons", this.getInstaller()));
        if (this.debug) {
            System.err.println(new StringBuffer().append("Setting classpath for MEs prop file:  ").append(this.classPath).toString());
        }
        this.vmName = "MRJ";
        // Runs after the classpath update and before installPropertiesFile, so the file holds both
        // the classpath and the runtime entries.
        this.ensureRuntimeProperties();
        InputStream launcherStream = ZeroGUtil.openResource(MakeExecutable.laxMrjPath, false);
        ZeroGMacBinaryInput launcherInput = new ZeroGMacBinaryInput(launcherStream, this.getDestinationName());
        try {
            Thread.sleep(1000L);
        }
        catch (InterruptedException e) {}
        File destinationDir = new File(this.getDestinationPath());
        if (!destinationDir.exists()) {
            IAStatus dirStatus = new IAStatus(new StringBuffer().append("Install Directory:        ").append(destinationDir.getAbsolutePath()).toString());
            if (!destinationDir.mkdirs()) {
                dirStatus.addEmptyEntry(97);
            }
            IAStatusLog.getInstance().addStatus(dirStatus);
        }
        if (this.debug) {
            System.err.println(new StringBuffer().append("Destination Path for ME:  ").append(this.getDestinationPath()).toString());
        }
        // Extraction writes the launcher into the destination path; the resource stream is closed
        // only afterwards.
        ZeroGMacBinaryExtractor.extract(launcherInput, this.getDestinationPath());
        launcherStream.close();
        this.installPropertiesFile();
        BindingWin32 executableIcon = this.getExecutableIcon();
        if (executableIcon != null) {
            String largeIconPath = this.getInstaller().joinWithSlash(executableIcon.getLargeIconPath(), executableIcon.getLargeIconName());
            String smallIconPath = this.getInstaller().joinWithSlash(executableIcon.getSmallIconPath(), executableIcon.getSmallIconName());
            if (largeIconPath != null && smallIconPath != null) {
                IAStatus iconStatus = new IAStatus(new StringBuffer().append("Create Icon:              ").append(this.getDestinationPath()).append(FileAction.sep).append(this.getDestinationName()).toString());
                try {
                    // A Frame peer is created with addNotify so images can be loaded and scaled
                    // against it, and is disposed once both images are ready.
                    Window window = new Frame();
                    window.addNotify();
                    // The large icon is scaled to 32x32 and the small one to 16x16; if no small
                    // image loads, only the large icon is set.
                    Image largeImage = ZeroGUtil.loadScaledImage(largeIconPath, window, 32, 32);
                    Image smallImage = ZeroGUtil.loadScaledImage(smallIconPath, window, 16, 16);
                    window.dispose();
                    int[] largePixels = ZeroGUtil.getImagePixels(largeImage);
                    int[] smallPixels = smallImage == null ? null : ZeroGUtil.getImagePixels(smallImage);
                    String separator = System.getProperty("file.separator");
                    MacFile iconFile = new MacFile(new ZeroGFile(new StringBuffer().append(this.getDestinationPath()).append(separator).append(this.getDestinationName()).toString()));
                    if (smallPixels == null) {
                        iconFile.setIcon(largePixels);
                    } else {
                        iconFile.setIcon(largePixels, smallPixels);
                    }
                }
                catch (Exception e) {
                    iconStatus.addEntry("Error Generating Launcher Icon", 97, e.toString());
                    e.printStackTrace();
                }
                IAStatusLog.getInstance().addStatus(iconStatus);
            }
        }
        try {
            MacFile launcherFile = new MacFile(new StringBuffer().append(this.getDestinationPath()).append(FileAction.sep).append(this.getDestinationName()).toString());
            launcherFile.prepareResources();
            // Applies the four-character creator code from ensureRuntimeProperties to the file and
            // its BNDL resource; failures are only printed.
            MRJOSType creator = new MRJOSType((String)this.getProperty("lax.nl.macos.creator"));
            launcherFile.setFileCreator(creator.toInt());
            launcherFile.setCreatorInBNDL(creator.toInt(), 128);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Windows install: builds a semicolon classpath with backslashes, chooses the VM, installing
     * the bundled JRE if needed, fills runtime properties, copies a native launcher to destination
     * path plus name, then queues the properties file.
     */
    private void installWindows(ActionProgressEvent progress) throws IOException {
        new StringBuffer().append(this.getDestinationPath()).append(this.getDestinationName()).toString();
        ZeroGFile destinationDir = new ZeroGFile(this.getDestinationPath());
        if (!destinationDir.exists()) {
            IAStatus dirStatus = new IAStatus(new StringBuffer().append("Install Directory:        ").append(destinationDir.getAbsolutePath()).toString());
            if (!destinationDir.mkdirs()) {
                dirStatus.addEmptyEntry(97);
            }
            IAStatusLog.getInstance().addStatus(dirStatus);
        }
        this.getInstaller();
        String dataDir = Installer.getInstallerDataDir().getPath();
        new StringBuffer().append(dataDir).append(FileAction.sep).append("..\\Windows\\resource\\").toString();
        this.classPath = (String)this.getProperty("lax.class.path");
        this.classPath = InstallPiece.variables.substitute(this.classPath);
        // Example: "lib/a.jar;lib/b.jar" becomes "lib/a.jar;lib/b.jar;lax.jar", and then
        // "lib\a.jar;lib\b.jar;lax.jar" after the slash swap.
        this.classPath = new StringBuffer().append(this.classPath).append(";").append(MakeExecutable.laxJarName).toString();
        this.classPath = ZeroGUtil.collapseDoubleSlashes(this.classPath);
        this.classPath = this.classPath.replace('/', '\\');
        // This result is not kept: ':' stays, as Windows paths hold it after the drive letter.
        this.classPath.replace(':', ';');
        this.setPropertyList(new PropertyData("lax.class.path", this.classPath, "the Java classpath necessary to run this application\nCan be separated by colons or semicolons", this.getInstaller()));
        // With no piece listener the bundled JRE is used, installed only if jreInstalled is false;
        // with one, the listener's VM is used as is.
        if (this.getInstaller().getPieceListener() == null) {
            if (!this.getInstaller().jreInstalled) {
                this.getInstaller().installBundledJre();
            }
            try {
                this.selectedVm = new ZeroGVmInfo(0, this.getInstaller().getJreRelativeExecPath(), "Sun JRE 1.1.3");
                this.vmName = this.getInstaller().getJreRelativeExecPath();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.selectedVm = this.getInstaller().getPieceListener();
        }
        // Runs after the VM step, so lax.nl.current.vm is computed once any bundled JRE is in
        // place.
        this.ensureRuntimeProperties();
        String userDir = System.getProperty("user.dir");
        String launcherSource;
        // A GUI launcher is the installer's own exe, named after the installer, in the working
        // directory; a console launcher is the laxwin32c resource in its resource folder. Example:
        // user.dir C:\setup and installer name MyInstall give C:\setup\MyInstall.exe.
        if (this.getGuiLauncher()) {
            System.out.println(new StringBuffer().append("Choosing a GUI launcher for ").append(this.getDestinationName()).toString());
            String installerName = this.getInstaller().getInstallerName();
            launcherSource = new StringBuffer().append(userDir).append("\\").append(installerName).append(".exe").toString();
        } else {
            System.out.println(new StringBuffer().append("Choosing a CUI launcher for ").append(this.getDestinationName()).toString());
            launcherSource = new StringBuffer().append(userDir).append("\\resource\\").append(MakeExecutable.laxWin32CuiName).toString();
        }
        String launcherTarget = new StringBuffer().append(this.getDestinationPath()).append(this.getDestinationName()).toString();
        IAStatus fileStatus = new IAStatus(new StringBuffer().append("Install File:             ").append(launcherTarget).toString());
        if (!destinationDir.exists() && !destinationDir.mkdirs() || !destinationDir.isDirectory()) {
            new IAStatus(new StringBuffer().append("Install Directory:        ").append(destinationDir.getAbsolutePath()).toString());
            fileStatus.addEmptyEntry(97);
            IAStatusLog.getInstance().addStatus(fileStatus);
        }
        // A missing source leaves only a failure entry; the properties file is still queued
        // afterwards.
        if (!new File(launcherSource).exists()) {
            fileStatus.addEntryWithoutDetail("Create LaunchAnywhere: Could not find Windows launcher", 97);
            System.err.println(new StringBuffer().append("MakeExecutable:goForWindows() - Could not find wrapper:  ").append(launcherSource).toString());
        } else {
            try {
                CopyFile.copy(launcherSource, launcherTarget);
            }
            catch (Exception e) {
                fileStatus.addEntry("Create LaunchAnywhere: Error installing Windows launcher", 97, e.toString());
                e.printStackTrace();
            }
        }
        IAStatusLog.getInstance().addStatus(fileStatus);
        this.installPropertiesFile();
    }

    /**
     * Solaris and bundled-JRE Unix route: chooses the VM as installWindows does, then writes the
     * Unix script, which also queues the properties file.
     */
    private void installSunJvmLauncher(ActionProgressEvent progress) throws IOException {
        if (this.getInstaller().getPieceListener() == null) {
            if (!this.getInstaller().jreInstalled) {
                this.getInstaller().installBundledJre();
            }
            try {
                this.selectedVm = new ZeroGVmInfo(0, this.getInstaller().getJreRelativeExecPath(), "Sun JRE 1.1.3");
                this.vmName = this.getInstaller().getJreRelativeExecPath();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.selectedVm = this.getInstaller().getPieceListener();
        }
        this.installUnixLauncher(progress);
    }

    /**
     * Linux route, the same as installSunJvmLauncher except for the bundled VM's description
     * string.
     */
    private void installIbmJvmLauncher(ActionProgressEvent progress) throws IOException {
        if (this.getInstaller().getPieceListener() == null) {
            if (!this.getInstaller().jreInstalled) {
                this.getInstaller().installBundledJre();
            }
            try {
                this.selectedVm = new ZeroGVmInfo(0, this.getInstaller().getJreRelativeExecPath(), "IBM JRE 1.1.8");
                this.vmName = this.getInstaller().getJreRelativeExecPath();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.selectedVm = this.getInstaller().getPieceListener();
        }
        this.installUnixLauncher(progress);
    }

    /**
     * Pure-Java route: no VM choice, only the Unix script and the properties file.
     */
    private void installPureJava(ActionProgressEvent progress) throws IOException {
        this.installUnixLauncher(progress);
    }

    /**
     * Writes the Unix launcher script to destination path plus name after setting a colon
     * classpath and the runtime properties, then queues the properties file.
     */
    private void installUnixLauncher(ActionProgressEvent progress) throws IOException {
        this.vmName = "";
        this.classPath = (String)this.getProperty("lax.class.path");
        this.classPath = InstallPiece.variables.substitute(this.classPath);
        this.classPath = new StringBuffer().append(this.classPath).append(":").append(laxJarName).toString();
        this.classPath = ZeroGUtil.collapseDoubleSlashes(this.classPath);
        this.classPath = this.classPath.replace('\\', '/');
        this.classPath = this.classPath.replace(';', ':');
        this.setPropertyList(new PropertyData("lax.class.path", this.classPath, "the Java classpath necessary to run this application\nCan be separated by colons or semicolons", this.getInstaller()));
        this.ensureRuntimeProperties();
        String destinationPath = this.getDestinationPath();
        File file = new File(destinationPath);
        if (!file.exists()) {
            IAStatus iAStatus = new IAStatus(new StringBuffer().append("Install Directory:        ").append(file.getAbsolutePath()).toString());
            if (!file.mkdirs()) {
                iAStatus.addEmptyEntry(97);
            }
            IAStatusLog.getInstance().addStatus(iAStatus);
        }
        // Adds the platform separator only when the path doesn't already end in "/", e.g.
        // "/opt/app" becomes "/opt/app/" before the name.
        if (!destinationPath.endsWith("/")) {
            StringBuffer stringBuffer = new StringBuffer();
            destinationPath = stringBuffer.append(destinationPath).append(this.fileSeparator).toString();
        }
        String launcherPath = new StringBuffer().append(destinationPath).append(this.getDestinationName()).toString();
        // With the override flag the script is written with the action's Unix permissions;
        // otherwise the writer applies its own handling.
        if (this.getOverrideUnixPermissions()) {
            ZeroGUnixScriptWriter.writeWithPermissions(launcherPath, ZeroGUtil.openResource(laxUnixPath, false), this.getUnixPermissions());
        } else {
            ZeroGUnixScriptWriter.write(launcherPath, ZeroGUtil.openResource(laxUnixPath, false));
        }
        this.installPropertiesFile();
    }

    /**
     * Gives the binding this action's installer and drops the cached image so getInstanceIcon
     * loads it again.
     */
    public void setExecutableIcon(BindingWin32 icon) {
        this.executableIconBinding = icon;
        if (this.executableIconBinding != null) {
            this.executableIconBinding.setInstaller(this.getInstaller());
        }
        this.cachedIcon = null;
    }

    /**
     * At design time each call reloads the small icon into cachedIcon; at install time the binding
     * is returned without loading anything.
     */
    public BindingWin32 getExecutableIcon() {
        if (Beans.isDesignTime() && this.executableIconBinding != null) {
            this.cachedIcon = ZeroGUtil.loadImage(this.getInstaller().joinPaths(this.executableIconBinding.getSmallIconPath(), this.executableIconBinding.getSmallIconName()));
        }
        return this.executableIconBinding;
    }

    /**
     * Derives the .lax name from the launcher name: a trailing .exe in any case is replaced,
     * otherwise .lax is appended, so "Tool.Exe" gives "Tool.lax" and "tool" gives "tool.lax". Off
     * Windows the result passes through ZeroGNameConverter, as the launcher name does.
     */
    public String getPropertiesFileName() {
        String fileName = this.getDestinationName();
        if (fileName.toUpperCase().endsWith(".EXE")) {
            fileName = new StringBuffer().append(fileName.substring(0, fileName.length() - 4)).append(".lax").toString();
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            fileName = stringBuffer.append(fileName).append(".lax").toString();
        }
        if (ZeroGUtil.isNotWindowsFamily) {
            fileName = ZeroGNameConverter.convert(fileName, false, false);
        }
        return fileName;
    }

    public String getMainClass() {
        return (String)this.getProperty("lax.main.class");
    }

    /**
     * Stored as the lax.main.class entry rather than a field, so it is saved and written with the
     * other properties.
     */
    public void setMainClass(String mainClass) {
        this.setPropertyList(new PropertyData("lax.main.class", mainClass, "the class that contains the main method for the application", this.getInstaller()));
    }

    public long getSizeSelf() {
        return 0L;
    }

    /**
     * Also clears the static sizeRead flag, which every instance shares.
     */
    public void resetSizeRead() {
        super.resetSizeRead();
        sizeRead = false;
    }

    /**
     * Blank or whitespace-only names fall back to "Unnamed Executable"; a null name throws from
     * trim.
     */
    @Override
    public void setDestinationName(String name) {
        if (name.trim().equals("")) {
            super.setDestinationName("Unnamed Executable");
        } else {
            super.setDestinationName(name);
        }
    }

    /**
     * At install time the name is adapted to the platform: on Windows ".exe" is appended when the
     * name doesn't end in it (a case-sensitive test, so "app" becomes "app.exe"), and other
     * systems pass it through ZeroGNameConverter. At design time the stored name is returned.
     */
    public String getDestinationName() {
        String name = super.getDestinationName();
        if (!Beans.isDesignTime()) {
            if (ZeroGUtil.isWindowsFamily) {
                if (!name.endsWith(".exe")) {
                    name = new StringBuffer().append(name).append(".exe").toString();
                }
            } else if (ZeroGUtil.isNotWindowsFamily) {
                name = ZeroGNameConverter.convert(name, false, false);
            }
        }
        return name;
    }

    /**
     * At design time shows the destination name, or a placeholder when the name is blank, still
     * the default, or its lookup throws; otherwise the inherited name.
     */
    public String getVisualNameSelf() {
        if (Beans.isDesignTime()) {
            String visualName = "Create LaunchAnywhere Executable: <No Target Named>";
            try {
                String name = this.getDestinationName();
                if (name != null && !name.trim().equals("") && !name.equals("Unnamed Executable")) {
                    visualName = name;
                }
            }
            catch (Exception e) {
                visualName = "Create LaunchAnywhere Executable: <No Target Named>";
            }
            return visualName;
        }
        return super.getVisualNameSelf();
    }

    /**
     * Tries to load the icon through getExecutableIcon, which loads only at design time; with no
     * image the class icon is shown.
     */
    @Override
    public Image getInstanceIcon() {
        if (this.cachedIcon == null && this.executableIconBinding != null) {
            this.getExecutableIcon();
        }
        if (this.cachedIcon == null) {
            return this.getClassIcon();
        }
        return this.cachedIcon;
    }

    public boolean getGuiLauncher() {
        return this.guiLauncher;
    }

    /**
     * At design time this also tells the installer whether a console launcher exists. Switching to
     * console forces all three redirects to "console"; switching to GUI blanks only those that are
     * null or "console", so a redirect to a file path is kept.
     */
    public void setGuiLauncher(boolean guiLauncher) {
        String redirect;
        this.guiLauncher = guiLauncher;
        if (Beans.isDesignTime()) {
            Installer installer = this.getInstaller();
            if (installer != null) {
                installer.setHaveConsoleLaunchers(!guiLauncher);
            }
        }
        if (!guiLauncher) {
            this.setPropertyList(new PropertyData("lax.stdin.redirect", "console", "leave blank for no input, \"console\" to read from the console window,\nand any path to a file to read from that file", this.installer));
            this.setPropertyList(new PropertyData("lax.stdout.redirect", "console", "leave blank for no output, \"console\" to send to a console window,\nand any path to a file to save to the file", this.installer));
            this.setPropertyList(new PropertyData("lax.stderr.redirect", "console", "leave blank for no output, \"console\" to send to a console window,\nand any path to a file to save to the file", this.installer));
        } else {
            redirect = (String)this.getProperty("lax.stdin.redirect");
            if (redirect == null || redirect.equals("console")) {
                this.setPropertyList(new PropertyData("lax.stdin.redirect", "", "leave blank for no input, \"console\" to read from the console window,\nand any path to a file to read from that file", this.installer));
            }
            if ((redirect = (String)this.getProperty("lax.stdout.redirect")) == null || redirect.equals("console")) {
                this.setPropertyList(new PropertyData("lax.stdout.redirect", "", "leave blank for no output, \"console\" to send to a console window,\nand any path to a file to save to the file", this.installer));
            }
            if ((redirect = (String)this.getProperty("lax.stderr.redirect")) == null || redirect.equals("console")) {
                this.setPropertyList(new PropertyData("lax.stderr.redirect", "", "leave blank for no output, \"console\" to send to a console window,\nand any path to a file to save to the file", this.installer));
            }
        }
    }

    /**
     * Shown in the designer, and permitted, only when the installer's FEATURE_SET feature is
     * enabled.
     */
    public static boolean canBeDisplayed() {
        return Installer.featureIsEnabled(Action.FEATURE_SET);
    }

    public boolean hasInstallPermissions() {
        return Installer.featureIsEnabled(Action.FEATURE_SET);
    }

    /**
     * Not offered as a startup, pre-install or post-install action.
     */
    public static boolean canBeStartupAction() {
        return false;
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return false;
    }

    public String[] getExternalizedProperties() {
        return new String[]{"DestinationName"};
    }

    public boolean hasMainClass() {
        String mainClass = this.getMainClass();
        return mainClass != null && mainClass.length() > 0;
    }

    /**
     * An action with no main class never installs, whatever the inherited rules say.
     */
    public boolean evalInstallRules() {
        if (!this.hasMainClass()) {
            return false;
        }
        return super.evalInstallRules();
    }

    /**
     * Rewrites names in place: each is lowercased and mapped through the parallel legacy and
     * current arrays, e.g. "LAX.NL.USER.DIR" becomes "lax.user.dir" and "lax.nl.install.dir"
     * becomes "lax.dir". lax.version is forced to 4.0. Only names starting with "lax." are written
     * back, so other names keep their original case.
     */
    public static void normalizePropertyNames(Vector vector) {
        String[] legacyNames = new String[]{"lax.nl.set.user.dir", "lax.set.user.dir", "lax.nl.user.dir", "lax.application.install.dir", "lax.nl.install.dir"};
        String[] currentNames = new String[]{"lax.user.dir", "lax.user.dir", "lax.user.dir", "lax.root.install.dir", "lax.dir"};
        Enumeration enumeration = vector.elements();
        while (enumeration.hasMoreElements()) {
            PropertyData propertyData = (PropertyData)enumeration.nextElement();
            String name = propertyData.getPropertyName().toLowerCase();
            for (int i = 0; i < legacyNames.length; ++i) {
                if (!name.equals(legacyNames[i])) continue;
                name = currentNames[i];
            }
            if (name.equals("lax.version")) {
                propertyData.setPropertyValue("4.0");
            }
            if (!name.startsWith("lax.")) continue;
            propertyData.setPropertyName(name);
        }
    }

    /**
     * Plain accessors for the size fields, under the names listed in getSerializableProperties.
     */
    public void setMwSize(long size) {
        this.mwSize = size;
    }

    public long getMwSize() {
        return this.mwSize;
    }

    public void setUwSize(long size) {
        this.uwSize = size;
    }

    public long getUwSize() {
        return this.uwSize;
    }

    public void setWwSize(long size) {
        this.wwSize = size;
    }

    public long getWwSize() {
        return this.wwSize;
    }

    public void setLaxJarSize(long size) {
        this.laxJarSize = size;
    }

    public long getLaxJarSize() {
        return this.laxJarSize;
    }

    public void setMacVmSize(long size) {
        this.macVmSize = size;
    }

    public long getMacVmSize() {
        return this.macVmSize;
    }

    public void setUnixVmSize(long size) {
        this.unixVmSize = size;
    }

    public long getUnixVmSize() {
        return this.unixVmSize;
    }

    public void setWinVmSize(long size) {
        this.winVmSize = size;
    }

    public long getWinVmSize() {
        return this.winVmSize;
    }

    static {
        // Registers the class with PieceClassInfo under its display name and designer icon, then
        // sets the launcher resource names and paths used by zipTo, updatePieceSelf and the
        // install routines.
        classRef = (classRef != null) ? classRef : classForName("com.zerog.ia.installer.actions.MakeExecutable");
        PieceClassInfo.register(classRef, "Create LaunchAnywhere Executable", "com/zerog/ia/designer/images/createExeAction.gif");
        defaultTimeout = 3600;
        sizeRead = false;
        initialized = false;
        laxJarName = "lax.jar";
        laxJarPath = "makeExecutable/lax.jar";
        launcherDir = "launchanywheres";
        laxMrjName = "laxmrj.bin";
        laxMrjPath = "makeExecutable/laxmrj.bin";
        laxUnixName = "laxunix.sh";
        laxUnixPath = "makeExecutable/laxunix.sh";
        laxWin32GuiName = "laxwin32w.exe";
        laxWin32GuiPath = "makeExecutable/laxwin32w.exe";
        laxWin32CuiName = "laxwin32c.exe";
        laxWin32CuiPath = "makeExecutable/laxwin32c.exe";
    }

    public static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so the static initializer can call it
     * without handling a checked exception.
     */
    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
