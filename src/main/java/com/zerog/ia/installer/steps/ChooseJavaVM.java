package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.util.magicfolders.JavaHomeMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.util.nativelib.win32.Registry;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ChooseJavaVMUI;
import unnamed.LocaleStrings;
import unnamed.PieceClassInfo;
import unnamed.ZeroGFile;
import unnamed.ZeroGUtil;
import unnamed.ZeroGVmInfo;

/**
 * The Class ChooseJavaVM.
 */
public class ChooseJavaVM extends Step {

    /** The header. */
    public transient String header;

    /** The user has vm choice. */
    public boolean userHasVMChoice = true;

    /** The found paths. */
    public transient Vector foundPaths;

    /** The can use jre. */
    public boolean canUseJRE = true;

    /** The can use jdk. */
    public boolean canUseJDK = true;

    /** The can use microsoft. */
    public boolean canUseMicrosoft = true;

    /** The class. */
    public static Class chooseJavaVMClass;

    static {
        // Registers the step under its display name when the class is initialized, caching the
        // class literal on first use.
        PieceClassInfo.register(com.zerog.ia.installer.steps.ChooseJavaVM.chooseJavaVMClass == null
                ? (com.zerog.ia.installer.steps.ChooseJavaVM.chooseJavaVMClass = loadClass(
                        "com.zerog.ia.installer.steps.ChooseJavaVM"))
                : com.zerog.ia.installer.steps.ChooseJavaVM.chooseJavaVMClass,
                "Choose Java Virtual Machine", null);
    }

    /**
     * Method getSerializableProperties.
     * 
     * @return String[] - the list of serializable properties
     */
    public static String[] getSerializableProperties() {
        return new String[] { "enabled", "userHasVMChoice", "title", "canUseJRE", "canUseMicrosoft", "canUseJDK", "description"};
    }

    /**
     * Constructs a Java VM Step.
     */
    public ChooseJavaVM() {
        // This step is disabled by default
        this.setEnabled(false);
        // The vector must exist before any search, since addCandidate appends to it without a null
        // check.
        this.foundPaths = new Vector();
        header = LocaleStrings.getString("ChooseJavaVM.header");
    }

    /**
     * Method getEnabled.
     * 
     * @return boolean - whether the step is enabled for installation or not
     */
    public boolean getEnabled() {
        if (!Beans.isDesignTime()) {
            // Setting STEP_CHOOSE_JAVA_VM to "off" in any letter case hides this step at run time
            // regardless of the stored flag.
            String property = InstallPiece.variables.substitute("$STEP_CHOOSE_JAVA_VM$").trim();
            if (property.equalsIgnoreCase("off")) {
                return false;
            }
        }
        return super.getEnabled();
    }

    /**
     * Method setDefaultLocaleStrings.
     */
    public void setDefaultLocaleStrings() {
        this.setTitle(LocaleStrings.getString("ChooseJavaVM.Title"));
    }

    /**
     * Method canBeEnabled.
     * 
     * @return boolean - whether the step can be enabled for installation
     */
    public boolean canBeEnabled() {
        // The designer always allows enabling; at run time the step is refused on Mac OS, on Mac
        // OS X and when ZeroGUtil reports suppression.
        if (Beans.isDesignTime()) {
            return true;
        }
        if (!ZeroGUtil.isMacOs && !ZeroGUtil.isMacOsX && !ZeroGUtil.isSuppressed()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Method setEnabled.
     * 
     * @param enabled
     *            whether the step is enabled
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * Method getHeader.
     * 
     * @return String - the header text
     */
    public String getHeader() {
        return this.header;
    }

    /**
     * Sets the can use jre.
     * 
     * @param canUseJRE
     *            the new can use jre
     */
    public void setCanUseJRE(boolean canUseJRE) {
        this.canUseJRE = canUseJRE;
    }

    /**
     * Gets the can use jre.
     * 
     * @return the can use jre
     */
    public boolean getCanUseJRE() {
        return this.canUseJRE;
    }

    /**
     * Sets the can use microsoft.
     * 
     * @param canUseMicrosoft
     *            the new can use microsoft
     */
    public void setCanUseMicrosoft(boolean canUseMicrosoft) {
        this.canUseMicrosoft = canUseMicrosoft;
    }

    /**
     * Gets the can use microsoft.
     * 
     * @return the can use microsoft
     */
    public boolean getCanUseMicrosoft() {
        return this.canUseMicrosoft;
    }

    /**
     * Sets the can use jdk.
     * 
     * @param canUseJDK
     *            the new can use jdk
     */
    public void setCanUseJDK(boolean canUseJDK) {
        this.canUseJDK = canUseJDK;
    }

    /**
     * Gets the can use jdk.
     * 
     * @return the can use jdk
     */
    public boolean getCanUseJDK() {
        return this.canUseJDK;
    }

    /**
     * Method setUserHasVMChoice.
     * 
     * @param userHasVMChoice
     *            whether the user may choose the VM
     */
    public void setUserHasVMChoice(boolean userHasVMChoice) {
        this.userHasVMChoice = userHasVMChoice;
    }

    /**
     * Method getUserHasVMChoice.
     * 
     * @return boolean - whether the user may choose the VM
     * @see com.zerog.ia.installer.steps.ChooseJavaVM#setUserHasVMChoice
     */
    public boolean getUserHasVMChoice() {
        if (Beans.isDesignTime()) {
            return userHasVMChoice;
        }
        // At run time the user gets a VM choice only when the installer also has a bundled JRE.
        return userHasVMChoice && this.getInstaller().hasBundledJre();
    }

    /**
     * Method getFoundPaths.
     * 
     * @return Vector - the found list of paths
     */
    public Vector getFoundPaths() {
        return this.foundPaths;
    }

    /**
     * Method setFoundPaths.
     * 
     * @param foundPaths
     *            the new list of paths
     */
    public void setFoundPaths(Vector foundPaths) {
        this.foundPaths = foundPaths;
    }

    /* (non-Javadoc)
     * @see com.zerog.ia.installer.Step#getStepUI()
     */
    public synchronized StepUI getStepUI() {
        if (this.stepUI == null) {
            this.stepUI = new ChooseJavaVMUI(this);
        }
        return super.getStepUI();
    }

    /**
     * Method getExternalizedProperties.
     * 
     * @return String[] - the list of externalized properties
     */
    public String[] getExternalizedProperties() {
        return new String[] { "Title"};
    }

    /**
     * Read registry string.
     * 
     * @param path
     *            the path
     * @param key
     *            the key
     * 
     * @return the string
     */
    private String readRegistryString(String path, String key) {
        // Opens a key under HKEY_LOCAL_MACHINE for reading. Every failure yields null instead of
        // throwing, and the key is closed on both the success and the failure path.
        int handle;
        String result = null;
        try {
            handle = Registry.openKey(Registry.HKEY_LOCAL_MACHINE, path, Registry.KEY_READ);
        }
        catch (Exception e) {
            return null;
        }
        try {
            result = Registry.getStringValue(handle, key);
        }
        catch (Exception e) {
            try {
                Registry.closeKey(handle);
            }
            catch (Exception e2) {
            }
            return null;
        }
        try {
            Registry.closeKey(handle);
        }
        catch (Exception e2) {
        }
        return result;
    }

    /**
     * Search vms.
     */
    public void searchVMs() {
        // No search is done when ZeroGUtil reports suppression, so foundPaths stays as it was.
        if (ZeroGUtil.isSuppressed()) {
            return;
        }
        // Both platform branches are tested independently; each one runs only the searches whose
        // canUse flag is set. Results only accumulate, so calling this twice adds duplicate
        // entries.
        if (ZeroGUtil.isWindowsFamily) {
            if (this.canUseJDK) {
                searchPathForJavaExe();
                searchRegistryForJdk();
            }
            if (this.canUseJRE) {
                searchPathForJreExe();
                searchRegistryForJre();
            }
            if (this.canUseMicrosoft) {
                searchJviewInstalls();
                searchWjviewInstalls();
            }
        }
        if (ZeroGUtil.isNotWindowsFamily) {
            if (this.canUseJDK) {
                searchPathEntriesForJava();
            }
            if (this.canUseJRE) {
                searchPathEntriesForJre();
            }
        }
    }

    /**
     * Search path for java exe.
     */
    private void searchPathForJavaExe() {

        StringTokenizer envPathTokens;
        String separator;
        // The PATH comes from the launcher property lax.nl.env.path; the separator is the platform
        // path separator.
        String envPathString = getEnvPath();

        // Set up the allowed separator string
        separator = System.getProperty("path.separator");

        envPathTokens = new StringTokenizer(envPathString, separator);

        // PATH entries under magic folder 255 are skipped by a case-insensitive prefix match; that
        // folder is scanned separately for jview.
        String magicFolderSystemPath = MagicFolder.get(255).getPath();

        while (envPathTokens.hasMoreTokens()) {
            String tok = envPathTokens.nextToken();

            // Skip entries under magic folder 255
            if (tok.toUpperCase().startsWith(magicFolderSystemPath.toUpperCase())) {
                continue;
            }
            this.scanForExecutable(tok, "java.exe");
        }
    }

    /**
     * The PATH from the launcher property lax.nl.env.path, else from the environment.
     */
    private static String getEnvPath() {
        String path = ZeroGUtil.getSystemPropertyIgnoreCase("lax.nl.env.path");
        return path != null ? path : System.getenv("PATH");
    }

    /**
     * Search registry for jdk.
     */
    private void searchRegistryForJdk() {
        // Each row gives a key path, a value name and a trailer that is appended to the value
        // read. A trailer starting with ".." replaces the last path segment instead. The same key
        // may appear twice with different trailers.
        String[][] registryEntries = { { "SOFTWARE\\JavaSoft\\Java Development Kit\\1.2", "JavaHome", "bin\\java.exe"},
                { "SOFTWARE\\JavaSoft\\Java Development Kit\\1.1", "JavaHome", "bin\\java.exe"},
                { "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\java.exe", "Path", "java.exe"},
                { "SOFTWARE\\IBM\\IBM Developer Kit, Java(TM) Tech. Edition\\1.1.7", "JavaHome", "bin\\java.exe"},
                { "SOFTWARE\\IBM\\IBM Developer Kit, Java(TM) Tech. Edition\\1.1.8", "JavaHome", "bin\\java.exe"},
                { "SOFTWARE\\Symantec\\Visual Cafe ES\\InstallInfo", "Install Path", "Java\\Bin\\java.exe"},
                { "SOFTWARE\\Symantec\\Visual Cafe dbDE\\InstallInfo", "Install Path", "Java\\Bin\\java.exe"},
                { "SOFTWARE\\Symantec\\Visual Cafe PDE\\InstallInfo", "Install Path", "Java\\Bin\\java.exe"},
                { "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\VCAFE.EXE", "Path", ("..\\Java\\bin\\java.exe")},
                { "SOFTWARE\\JavaSoft\\Java Development Kit\\1.1.6", "JavaHome", "bin\\java.exe"},
                { "SOFTWARE\\JavaSoft\\Java Development Kit\\1.1.7", "JavaHome", "bin\\java.exe"},
                { "SOFTWARE\\JavaSoft\\Java Development Kit\\1.1.8", "JavaHome", "bin\\java.exe"},
                { "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\jbuilder.exe", "Path", "..\\java\\bin\\java.exe"},
                { "SOFTWARE\\JavaSoft\\Java Runtime Environment\\1.2", "JavaHome", "bin\\java.exe"},
                { "SOFTWARE\\JavaSoft\\Java Development Kit\\1.2", "JavaHome", "jre\\bin\\java.exe"},
                { "SOFTWARE\\JavaSoft\\Java Runtime Environment\\1.3", "JavaHome", "bin\\java.exe"},
                { "SOFTWARE\\JavaSoft\\Java Development Kit\\1.3", "JavaHome", "jre\\bin\\java.exe"}};

        for (int i = 0; i < registryEntries.length; i++) {
            String value = readRegistryString(registryEntries[i][0], registryEntries[i][1]);
            if (value == null) {
                continue;
            }
            // Empty values are skipped; otherwise resolving them would point to a trailer at the
            // filesystem root.
            if (value.length() <= 0) {
                continue;
            }
            String resolved = resolveExecutablePath(value, registryEntries[i][2]);
            // Only resolved paths that exist on disk become candidates.
            if (new File(resolved).exists()) {
                this.addCandidate(resolved);
            }
        }
    }

    /**
     * Search path for jre exe.
     */
    private void searchPathForJreExe() {

        StringTokenizer envPathTokens;
        String separator;
        String envPathString = getEnvPath();

        // Set up the allowed separator string
        separator = System.getProperty("path.separator");

        envPathTokens = new StringTokenizer(envPathString, separator);

        // PATH entries under magic folder 255 are skipped by a case-insensitive prefix match, as
        // in the java.exe search.
        String magicFolderSystemPath = MagicFolder.get(255).getPath();

        while (envPathTokens.hasMoreTokens()) {
            String tok = envPathTokens.nextToken();

            // Skip entries under magic folder 255
            if (tok.toUpperCase().startsWith(magicFolderSystemPath.toUpperCase())) {
                continue;
            }
            this.scanForExecutable(tok, "jre.exe");
        }
    }

    /**
     * Search registry for jre.
     */
    private void searchRegistryForJre() {
        String[][] registryEntries = {
                { "SOFTWARE\\JavaSoft\\Java Runtime Environment\\1.1", "JavaHome", "bin\\jre.exe"},
                { "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\jre.exe", "Path", "jre.exe"},
                { "SOFTWARE\\IBM\\IBM Runtime Environment, Java(TM) Tech. Edition\\1.1", "JavaHome", "bin\\jre.exe"},
                { "SOFTWARE\\Symantec\\Visual Cafe ES\\InstallInfo", "Install Path", "Java\\Bin\\jre.exe"},
                { "SOFTWARE\\Symantec\\Visual Cafe dbDE\\InstallInfo", "Install Path", "Java\\bin\\jre.exe"},
                { "SOFTWARE\\Symantec\\Visual Cafe PDE\\InstallInfo", "Install Path", "Java\\bin\\jre.exe"},
                { "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\VCAFE.EXE", "Path", ("..\\Java\\bin\\jre.exe")},
                { "SOFTWARE\\JavaSoft\\Java Runtime Environment\\1.1.6", "JavaHome", "bin\\jre.exe"},
                { "SOFTWARE\\JavaSoft\\Java Runtime Environment\\1.1.7", "JavaHome", "bin\\jre.exe"},
                { "SOFTWARE\\JavaSoft\\Java Runtime Environment\\1.1.8", "JavaHome", "bin\\jre.exe"},
                { "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\jbuilder.exe", "Path", "..\\java\\bin\\jre.exe"}};

        for (int i = 0; i < registryEntries.length; i++) {
            String value = readRegistryString(registryEntries[i][0], registryEntries[i][1]);
            if (value == null) {
                continue;
            }
            if (value.length() <= 0) {
                continue;
            }
            String resolved = resolveExecutablePath(value, registryEntries[i][2]);
            if (new File(resolved).exists()) {
                this.addCandidate(resolved);
            }
        }
    }

    /**
     * Search jview installs.
     */
    private void searchJviewInstalls() {
        // Looks for jview.exe directly in magic folders 255 and 254, not recursively.
        this.scanForExecutable(MagicFolder.get(255).getPath(), "jview.exe");
        this.scanForExecutable(MagicFolder.get(254).getPath(), "jview.exe");
    }

    /**
     * Search wjview installs.
     */
    private void searchWjviewInstalls() {
        this.scanForExecutable(MagicFolder.get(255).getPath(), "wjview.exe");
        this.scanForExecutable(MagicFolder.get(254).getPath(), "wjview.exe");
    }

    /**
     * Search path entries for java.
     */
    private void searchPathEntriesForJava() {
        StringTokenizer envPathTokens;
        String separator;
        String envPathString = getEnvPath();

        // Set up the allowed separator string
        separator = System.getProperty("path.separator");
        envPathTokens = new StringTokenizer(envPathString, separator);
        // On non-Windows systems every PATH entry is scanned with no exclusion; names are still
        // compared ignoring case.
        while (envPathTokens.hasMoreTokens()) {
            String tok = envPathTokens.nextToken();
            this.scanForExecutable(tok, "java");
        }
    }

    /**
     * Search path entries for jre.
     */
    private void searchPathEntriesForJre() {
        StringTokenizer envPathTokens;
        String separator;
        String envPathString = getEnvPath();

        // Set up the allowed separator string
        separator = System.getProperty("path.separator");
        envPathTokens = new StringTokenizer(envPathString, separator);
        while (envPathTokens.hasMoreTokens()) {
            String tok = envPathTokens.nextToken();
            this.scanForExecutable(tok, "jre");
        }
    }

    /**
     * Scan for executable.
     * 
     * @param pathEntry
     *            the file or folder to look in
     * @param scanFileName
     *            the scan file name
     */
    private void scanForExecutable(String pathEntry, String scanFileName) {
        File startFile = null;

        try {
            // Canonical form is preferred; if it cannot be resolved, the absolute form is used so
            // the scan can still proceed.
            startFile = new File((new File(pathEntry)).getCanonicalPath());
        }
        catch (IOException ioe) {
            startFile = new File((new File(pathEntry)).getAbsolutePath());
        }
        boolean fileIsFile = startFile.isFile();
        boolean fileIsDirectory = startFile.isDirectory();
        // A file entry is accepted only if its own name matches; a directory is searched one level
        // deep only.
        if (fileIsFile) {
            if (startFile.getName().equalsIgnoreCase(scanFileName)) {
                this.addCandidate(startFile.getAbsolutePath());
            }
        }
        else if (fileIsDirectory) {
            String[] directoryContents = startFile.list();
            // list() returns null for unreadable directories, which are skipped silently.
            if (directoryContents != null) {
                if (directoryContents.length > 0) {
                    for (int j = 0; j < directoryContents.length; j++) {
                        File entry = new File(startFile.getAbsolutePath() + ZeroGUtil.FILE_SEPARATOR + directoryContents[j]);
                        if (entry.isFile()) {
                            if (entry.getName().equalsIgnoreCase(scanFileName)) {
                                this.addCandidate(entry.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolve executable path.
     * 
     * @param path
     *            the path read from the registry
     * @param trailer
     *            the trailer
     * 
     * @return the string
     */
    public static String resolveExecutablePath(String path, String trailer) {
        // Finds the last backslash-separated segment. Example: "C:\VCafe\bin\vcafe.exe" with
        // trailer "..\Java\bin\java.exe" drops the first three characters of the trailer and gives
        // "C:\VCafe\bin\Java\bin\java.exe". Without "..", the result is path + separator + trailer.
        StringTokenizer tk = new StringTokenizer(path, "\\");
        String item = "";
        while (tk.hasMoreTokens()) {
            item = tk.nextToken();
        }
        // The prefix ends where the last item starts, so a trailing backslash goes with the item:
        // "C:\JBuilder\bin\" with "..\java\bin\jre.exe" gives "C:\JBuilder\java\bin\jre.exe".
        String prefix = path.substring(0, path.lastIndexOf(item));
        String result;
        if (trailer.startsWith("..")) {
            result = prefix + trailer.substring(3);
        }
        else {
            result = path + ZeroGUtil.FILE_SEPARATOR + trailer;
        }
        return result;
    }

    /**
     * Adds the candidate.
     * 
     * @param path
     *            the path
     */
    public void addCandidate(String path) {
        if (ZeroGUtil.isWindowsFamily) {
            try {
                // On Windows the first letter (the drive) is uppercased and the path canonicalized
                // so equal paths match textually. A path that fails to canonicalize is dropped
                // silently.
                String mixedCaseLetterPath = new StringBuffer().append(Character.toUpperCase(path.charAt(0))).append(path.substring(1))
                        .toString();
                File tempFile = new File(mixedCaseLetterPath);
                this.foundPaths.addElement(tempFile.getCanonicalPath());
            }
            catch (IOException e) {
            }
        }
        else {
            this.foundPaths.addElement(path);
        }
    }

    /**
     * Accept java file.
     * 
     * @param javaFile
     *            the java executable
     * 
     * @return true, if successful
     */
    public boolean acceptJavaFile(ZeroGFile javaFile) {
        boolean result = false;
        if (javaFile != null && javaFile.exists()) {
            result = true;
            String selectedJavaPath;
            // Magic folder 996 is cast to JavaHomeMF and receives the chosen Java home.
            JavaHomeMF javaHomeFolder = (JavaHomeMF) MagicFolder.get(996);

            // If it's windows and jview, then the path is pretty obvious;
            // otherwise, it could be jre, it could be java...
            String jdkHome = "";
            // For jview the home is always the Java subfolder of magic folder 255, whatever path
            // was picked.
            if (ZeroGUtil.isWindowsFamily && (javaFile.getName().toLowerCase().indexOf("jview") != -1)) {
                selectedJavaPath = new StringBuffer().append(MagicFolder.get(255).toString()).append(ZeroGUtil.FILE_SEPARATOR)
                        .append("Java").toString();
            }
            else {
                // Go up from the executable's folder
                ZeroGFile folder = new ZeroGFile(javaFile.getParent());
                String folderName = folder.getName().toLowerCase();
                // For an executable in a bin folder, a sibling jre folder is preferred. The
                // spellings jre, JRE and Jre are tried in that order, matching case-sensitive
                // filesystems.
                if (folderName.equals("bin")) {
                    ZeroGFile homeFolder = new ZeroGFile(folder.getParent());
                    // Now, look at the homeFolder for a jre dir
                    ZeroGFile jreFolder = new ZeroGFile(homeFolder, "jre");
                    if (!(jreFolder.exists())) {
                        // Capitalized?
                        jreFolder = new ZeroGFile(homeFolder, "JRE");
                        if (!(jreFolder.exists())) {
                            jreFolder = new ZeroGFile(homeFolder, "Jre");
                        }
                    }
                    if (jreFolder.exists()) {
                        try {
                            selectedJavaPath = jreFolder.getCanonicalPath();
                        }
                        catch (Exception e) {
                            selectedJavaPath = jreFolder.getAbsolutePath();
                        }
                    }
                    else {
                        try {
                            selectedJavaPath = homeFolder.getCanonicalPath();
                        }
                        catch (Exception e) {
                            selectedJavaPath = homeFolder.getAbsolutePath();
                        }
                    }
                    jdkHome = ZeroGUtil.findJdkHome(selectedJavaPath);
                }
                else {
                    // Outside a bin folder, the home is taken as the grandparent of the
                    // executable, and JDK_HOME stays empty.
                    folder = new ZeroGFile(folder.getParent());
                    try {
                        selectedJavaPath = folder.getCanonicalPath();
                    }
                    catch (Exception e) {
                        selectedJavaPath = folder.getAbsolutePath();
                    }
                }
            }

            // JDK_HOME is always overwritten, and cleared when no bin layout was found.
            InstallPiece.variables.setVariable("JDK_HOME", jdkHome);
            javaHomeFolder.setPath(selectedJavaPath);
            // The launchers read the chosen VM from the installer.
            getInstaller().setPieceListener(new ZeroGVmInfo(0, javaFile.getAbsolutePath(), javaFile.getName()));
        }
        return result;
    }

    /**
     * Load class.
     * 
     * @param className
     *            the class name
     * 
     * @return the class
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
