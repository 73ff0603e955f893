/*
 * Installs an uninstaller alongside the product. At build time it packs four support resources
 * into the installer archive. At install time it takes one of two paths: when the installer
 * reports isUninstallerRun it copies the install log, and otherwise it schedules the uninstaller's
 * pieces. Scheduling builds uninstaller.jar in memory and sets the launcher's main class and
 * classpath. It then inserts an install file and a resource directory, holding i18n and platform
 * files, into the visual parent, logs a record with an action count and path depth, writes
 * user.zip and lets MakeExecutable make the launcher. zipTo or installSelf must set
 * currentInstaller before the private helpers that read it run.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Main;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.ia.installer.util.ZipLayer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;
import java.util.zip.ZipEntry;

import unnamed.JarBuilder;
import unnamed.PieceClassInfo;
import unnamed.ZeroGFile;
import unnamed.ZeroGUtil;
import unnamed.ZeroGZipFile;
import unnamed.ZeroGZipOutput;
import unnamed.ZipStartEvent;

public class InstallUninstaller extends MakeExecutable {

    /**
     * Status for one install of this action. installSelf adds it to the shared IAStatusLog, and
     * the failure paths of generateUninstallerLog and scheduleUninstaller add entries with code 97
     * to it instead of throwing.
     */
    public IAStatus installStatus = new IAStatus(this, 94); 
    public boolean isDefault;

    /**
     * Set from getInstaller() by zipTo and installSelf. createI18nFiles and copyInstallLog read
     * it, so they must run after one of those.
     */
    public Installer currentInstaller;
    public boolean uninstallOtherFiles = false;
    
    static {
        // Runs once at class load and registers this class with the designer label "Install
        // Uninstaller" and no icon; the null check caches the Class object in
        // installUninstallerClass.
        PieceClassInfo.register(InstallUninstaller.installUninstallerClass == null ? (InstallUninstaller.installUninstallerClass = classForName("com.zerog.ia.installer.actions.InstallUninstaller")) : InstallUninstaller.installUninstallerClass, "Install Uninstaller", null);
    }
    
    /**
     * @return the names of the serialized properties.
     */
    public static String[] getSerializableProperties() {
        // Includes the two properties this class adds, isDefault and uninstallOtherFiles, each
        // backed by a get/set pair here; the other names are not defined in this class.
        return new String[]{"unixPermissions", "sourceName", "description", "overrideUnixPermissions", "guiLauncher",
                "sourcePath", "propertyList", "shouldUninstall", "destinationName", "executableIcon", "isDefault",
                "uninstallOtherFiles"};
    }
    
    public boolean getUninstallOtherFiles() {
        return uninstallOtherFiles;
    }
    
    public void setUninstallOtherFiles(boolean uninstallOtherFiles) {
        this.uninstallOtherFiles = uninstallOtherFiles;
    }
    
    /**
     * Creates a new instance of InstallUninstaller
     */
    public InstallUninstaller() {
        this(false);
    }

    /**
     * A new instance starts with destination name "New Uninstaller"; the no-argument form passes
     * false for isDefault.
     */
    public InstallUninstaller(boolean isDefault) {
        this.isDefault = isDefault;
        setDestinationName("New Uninstaller");
    }

    /**
     * Build-time step that adds support resources from the resource directory to the archive under
     * the uninstaller/ prefix, where createFileFromResource looks them up at install time.
     */
    public void zipTo(ZipLayer zl) {
        currentInstaller = getInstaller();

        processEvent(new ZipStartEvent(this));
        
        // zip the uninstaller support files
        zl.addFile(Installer.getResourceDir().getAbsolutePath() + FileAction.sep + "jdglue.zip", ZipEntry.DEFLATED, "uninstaller/" + "jdglue.jar");
        // The jdglue line above stores jdglue.zip under the entry name uninstaller/jdglue.jar;
        // scheduleUninstaller reads that entry back and installs it as jdglue.zip.
        zl.addFile(Installer.getResourceDir().getAbsolutePath() + FileAction.sep + "iawin32.dll", ZipEntry.DEFLATED, "uninstaller/" + "iawin32.dll");
        zl.addFile(Installer.getResourceDir().getAbsolutePath() + FileAction.sep + "remove.exe", ZipEntry.DEFLATED, "uninstaller/" + "remove.exe");
        zl.addFile(Installer.getResourceDir().getAbsolutePath() + FileAction.sep + "remove.sh", ZipEntry.DEFLATED, "uninstaller/" + "remove.sh");
        
        // Puts the installer captured before the event into the inherited installer field, so
        // super.zipTo works with that same installer.
        installer = currentInstaller;
        super.zipTo(zl);
    }

    /**
     * Returns null on both branches; results reach callers only through installStatus, which is
     * registered with IAStatusLog before any work.
     */
    public IAStatus installSelf() throws Exception {
        IAStatusLog.getInstance().addStatus(installStatus);
        installStatus.setActionDescription("Install Uninstaller:      "
                + InstallPiece.variables.substitute("$PRODUCT_NAME$")
                + " (Install All Uninstaller Components)");
        currentInstaller = getInstaller();

        // During an uninstaller run only the log is copied; otherwise this action becomes the
        // installer's uninstaller and schedules its pieces.
        if (currentInstaller.isUninstallerRun() == true) {
            generateUninstallerLog(installStatus);
        } else {
            currentInstaller.setUninstaller(this);
            scheduleUninstaller(installStatus);
        }

        return null;
    }

    public String getLogDescription() {
        return "Install Uninstaller:       Install All Uninstaller Components";
    }

    /**
     * Turns any exception from copyInstallLog into a status entry with code 97, so installSelf
     * continues and still returns.
     */
    private void generateUninstallerLog(IAStatus status) {
        try {
            copyInstallLog();
        } catch (Exception e) {
            System.err.println("InstallUninstaller: couldn't copy install log!");
            System.err.println("InstallUninstaller: can't install uninstaller.");
            status.addEntryWithoutDetail("Error generating uninstaller " + "log file. Uninstall will fail.", 97);
        }
    }

    /**
     * Copies every archive entry named in cc/manifest into user.zip in the destination folder,
     * then records that file as an installed file. Without a manifest (no custom code) there is
     * no user.zip.
     */
    private void writeUserZip() {
        try {
            InputStream is = ZeroGUtil.openResource("cc/manifest", false);
            if (is == null) {
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            ZeroGFile settingsFile = new ZeroGFile(getDestinationPath(), "user.zip");
            ZeroGZipOutput zof = new ZeroGZipOutput(settingsFile.getAbsolutePath());

            String line = reader.readLine();
            ZeroGZipFile zipFile = installer.getZipFile();
            InputStream zipInputStream;

            // Each manifest line is an entry name in the installer's zip, copied into user.zip
            // under the same name and deflated.
            while (line != null) {
                zipInputStream = ZeroGUtil.getZipEntryStream(zipFile, line);
                zof.addEntry(line, zipInputStream, ZipEntry.DEFLATED);
                line = reader.readLine();
            }

            zof.close();
            reader.close();
            // The record is "0 " plus the absolute path of user.zip, logged under the InstallFile
            // class; installFileClass is looked up once and then cached.
            getInstaller().getInstallInfoManager().logForClass((installFileClass == null ? (installFileClass = classForName("com.zerog.ia.installer.actions.InstallFile")) : installFileClass), "0 " + settingsFile.getAbsolutePath(), true);
        } catch (java.io.IOException ex) {
            System.err.println("error creating user.zip");
            ex.printStackTrace();
        }
    }

    /**
     * Estimates user.zip as the sum of the uncompressed sizes of the manifest's entries plus a
     * fixed 160. It returns 0 without a manifest and the partial sum if reading fails. Two entries
     * of 1000 and 500 bytes give 1660.
     */
    private long getUserZipSize() {
        long returnVal = 0;
        try {
            // Read the manifest
            InputStream is = ZeroGUtil.openResource("cc/manifest", false);
            if (is == null) {
                return 0;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            // Sum the sizes of all the resources listed in the manifest
            String line = reader.readLine();

            ZeroGZipFile zipFile = installer.getZipFile();

            while (line != null) {
                returnVal = returnVal + zipFile.getEntry(line).getSize();
                line = reader.readLine();
            }

            reader.close();
            returnVal = returnVal + 160;

        } catch (java.io.IOException ex) {
            System.err.println("error sizing user.zip");
            ex.printStackTrace();
        }

        return returnVal;
    }

    /**
     * Adds subcomponents to itself that cause the uninstaller to be installed.
     **/
    private void scheduleUninstaller(IAStatus status) {
        File file = null;
        
        // The archive holding the UnInstaller class supplies the classes that JarBuilder copies
        // into uninstaller.jar, as listed by uninstallmanifest.txt.
        String uninstallerJar = ZeroGUtil.findArchiveContaining("com/zerog/ia/uninstaller/UnInstaller.class");
        if (uninstallerJar != null) {
            System.err.println("InstallUninstaller: Retreiving classes from "
                    + uninstallerJar);
            file = new File(uninstallerJar);
        } else {
            System.err.println("InstallUninstaller: Unable to find zip to retrieve classes from!");
            status.addEntryWithoutDetail("Unable to retrieve uninstaller classes from Installer ZIP", 97);

        }

        Main.initialize();

        final InputStream manifestStream = ClassLoader.getSystemResourceAsStream("uninstallmanifest.txt");

        final File uninstallerFile = new File(getDestinationPath() + "uninstaller.jar");
        System.err.println("Uninstaller: " + uninstallerFile.getPath());
        final InstallFile theInstallFile = new InstallFile();

        // Build the uninstaller jar in memory from the manifest and
        // use it as the content of the uninstaller.jar install file.
        try {
            // The whole jar is held in memory and handed to the InstallFile as a byte array
            // stream, so closing the output stream afterwards leaves that content intact.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            new JarBuilder(outputStream, manifestStream, file).build();
            theInstallFile.setSourceStream(new ByteArrayInputStream(outputStream.toByteArray()));
            theInstallFile.setDestinationName("uninstaller.jar");
            outputStream.close();
            manifestStream.close();
        } catch (Exception exc) {
            exc.printStackTrace();
            status.addEntryWithoutDetail(exc.toString(), 97);
        }

        // Main class and classpath are set here so they are in place when super.installSelf runs
        // at the end.
        setUpLaunchProperties();
        FileAction resourceDirectory = createResourceDirectory();
        InstallDirectory i18nDirectory = createI18nDirectory();
        Vector i18nFiles = new Vector();
        
        // If the i18n resources can't be loaded, i18nFiles stays empty, so no i18n files are
        // scheduled or counted below.
        try {
            i18nFiles = createI18nFiles();
        } catch (Exception e) {
            System.err.println("InstallUninstaller: couldn't find i18n resources!");
            System.err.println("InstallUninstaller: can't install uninstaller.");
            status.addEntryWithoutDetail("Couldn't find i18n resources! Unable to install uninstaller.", 97);
            
        }
        
        try {
            // A ClassCastException from insertIntoParent, raised when the visual parent is not an
            // Action, skips every later insertion in this block and is recorded with code 97.
            insertIntoParent(theInstallFile);
            insertIntoParent(resourceDirectory);
            resourceDirectory.addVisualChild(i18nDirectory);
            i18nDirectory.addInstallParents(getInstallParents());
            
            
            // Pieces depend on the platform: jdglue for the Windows family, the DLL, remove.exe
            // and two registry values under platform flag 4, and remove.sh for non-Windows
            // systems. Each goes in the resource directory with this action's install parents.
            if (ZeroGUtil.isWindowsFamily) {
                InstallPiece jdglueFile = createFileFromResource("uninstaller/" + "jdglue.jar", "jdglue.zip");
                resourceDirectory.addVisualChild(jdglueFile);
                jdglueFile.addInstallParents(getInstallParents());
            }

            if (ZeroGUtil.hasPlatformFlag(4)) {
                InstallPiece styleDll = createFileFromResource("uninstaller/" + "iawin32.dll", "iawin32.dll");
                resourceDirectory.addVisualChild(styleDll);
                styleDll.addInstallParents(getInstallParents());

                InstallPiece removeExe = createFileFromResource("uninstaller/" + "remove.exe", "remove.exe");
                resourceDirectory.addVisualChild(removeExe);
                removeExe.addInstallParents(getInstallParents());

                InstallPiece displayName = createDisplayNameEntry();
                resourceDirectory.addVisualChild(displayName);
                displayName.addInstallParents(getInstallParents());

                InstallPiece uninstallString = createUninstallStringEntry();
                resourceDirectory.addVisualChild(uninstallString);
                uninstallString.addInstallParents(getInstallParents());
            }

            if (ZeroGUtil.isNotWindowsFamily) {
                InstallPiece removeScript = createFileFromResource("uninstaller/" + "remove.sh", "remove.sh");
                resourceDirectory.addVisualChild(removeScript);
                removeScript.addInstallParents(getInstallParents());
            }

            // i18n files go in i18nresources inside resource, with English first and the current
            // locale second when it differs.
            Enumeration files = i18nFiles.elements();
            while (files != null && files.hasMoreElements()) {
                InstallPiece f = (InstallFile) files.nextElement();
                i18nDirectory.addVisualChild(f);
                f.addInstallParents(getInstallParents());
            }
            
        } catch (ClassCastException ex) {
            System.err.println("InstallUninstaller: couldn't schedule actions!");
            System.err.println("InstallUninstaller: can't install uninstaller.");
            status.addEntryWithoutDetail("Unable to schedule Uninstaller components for installation", 97);
            
        }
        // The action count is a base of six, one for user.zip when there is a cc/manifest, five
        // for the platform-flag-4 pieces, one per i18n file and one for the shell script on
        // non-Windows systems; the flag-1 term always adds zero. With a manifest, flag 4 and two
        // i18n files that is 6 + 1 + 5 + 2 = 14.
        int numberOfActions =
            6
        + (ZeroGUtil.findDirectory("cc/manifest") != null ? 1 : 0)
        + (ZeroGUtil.hasPlatformFlag(4) ? 5 : 0)
        + (ZeroGUtil.hasPlatformFlag(1) ? 0 : 0)
        + i18nFiles.size()
        + (ZeroGUtil.isNotWindowsFamily ? 1 : 0);

        // Suppressed runs subtract 3 on the Windows family and 5 more under flag 4. When
        // suppressed on a Windows-family system, the 14 of the example above becomes 14 - 3 - 5 =
        // 6.
        if (ZeroGUtil.isSuppressed() && !ZeroGUtil.isNotWindowsFamily)
            numberOfActions -= 3;
        
        if (ZeroGUtil.isSuppressed() && ZeroGUtil.hasPlatformFlag(4))
            numberOfActions -= 5;

        // depth is how many folders the destination lies below the nearest GhostDirectory
        // ancestor, plus one when that directory's destination folder id is 155. For
        // C:/Apps/Prod/Uninstall under C:/Apps that is 3 - 1 = 2.
        GhostDirectory parent = findGhostDirectory();
        int idepth = countPathDepth(getDestinationPath());
        int pdepth = countPathDepth(parent.getDestinationPath());
        int depth = idepth - pdepth;
        if (parent.getDestinationFolder().getId() == 155)
            depth++;

        // The record reads "1 <actions> <depth> <path>" with trailing separators stripped, such as
        // "1 14 2 /opt/prod/Uninstall". It is logged before user.zip is written and before the
        // launcher is made.
        getInstaller().getInstallInfoManager().logForObject(this, "1 " + numberOfActions + " " + depth + " " + ZeroGUtil.stripTrailingSeparators(getDestinationPath()), getShouldUninstall());
        writeUserZip();

        try {
            // Results of the superclass install are merged into this status; an exception is
            // caught and recorded with code 97, so scheduleUninstaller still returns normally.
            status.merge(super.installSelf());
        } catch (Exception ex) {
            System.err.println("Failure to install Uninstaller executable");
            ex.printStackTrace();
            
            status.addEntryWithoutDetail("Failure to install Uninstaller executable: " + ex.toString(), 97);
        }
    }

    /**
     * Logs the full launcher path, destination path plus name, under the MakeExecutable class with
     * the flag set to true.
     */
    public void registerUninstall() {
        System.err.println("InstallUninstaller is setting: InstallInfoManager");
        getInstaller().getInstallInfoManager().logForClass((makeExecutableClass == null ? (makeExecutableClass = classForName("com.zerog.ia.installer.actions.MakeExecutable")) : makeExecutableClass), getDestinationPath() + getDestinationName(), true);
    }

    /**
     * Sums 140 bytes per work unit and fixed amounts of 64, 384 and 6 KB. It adds 200 KB under
     * flag 4 or flag 1 (else 64 bytes), 70 KB under flag 4 (else 20 KB) and the user.zip estimate.
     * With 10 units, flag 4 and no manifest: 1400 + 65536 + 393216 + 6144 + 204800 + 71680 =
     * 742776 bytes.
     */
    public long getSizeSelf() {
        long returnVal = 0;

        // rough size estimate
        returnVal = returnVal + (140 * countWorkUnits()) + (64 * 1024);
        returnVal = returnVal + (384 * 1024);
        returnVal = returnVal + (6 * 1024);

        returnVal += (!ZeroGUtil.hasPlatformFlag(4) && !ZeroGUtil.hasPlatformFlag(1)) ? 64 : (200 * 1024);
        returnVal += (ZeroGUtil.hasPlatformFlag(4)) ? (70 * 1024) : (20 * 1024);
        returnVal += getUserZipSize();

        System.err.println("InstallUninstaller size: " + returnVal / 1024);
        
        return returnVal;
    }

    /**
     * Counts work across the installer's children. Shortcuts, custom actions, environment edits,
     * registry entries, directories, files and archives count one each. Each InstallDirCont adds
     * its expanded file count, each ExpandFile adds 2.2 times its archive size divided by 5000
     * (truncated), and each MakeExecutable adds three.
     */
    private long countWorkUnits() {
        long ret = 0;
        Class array[] = new Class[7];
        array[0] = (createShortcutClass == null ? (createShortcutClass = classForName("com.zerog.ia.installer.actions.CreateShortcut")) : createShortcutClass);

        array[1] = (customActionClass == null ? (customActionClass = classForName("com.zerog.ia.installer.actions.CustomAction")) : customActionClass);
        array[2] = (editEnvironmentClass == null ? (editEnvironmentClass = classForName("com.zerog.ia.installer.actions.EditEnvironment")) : editEnvironmentClass);
        array[3] = (makeRegEntryClass == null ? (makeRegEntryClass = classForName("com.zerog.ia.installer.actions.MakeRegEntry")) : makeRegEntryClass);

        array[4] = (installDirectoryClass == null ? (installDirectoryClass = classForName("com.zerog.ia.installer.actions.InstallDirectory")) : installDirectoryClass);
        array[5] = (installFileClass == null ? (installFileClass = classForName("com.zerog.ia.installer.actions.InstallFile")) : installFileClass);
        array[6] = (installZipfileClass == null ? (installZipfileClass = classForName("com.zerog.ia.installer.actions.InstallZipfile")) : installZipfileClass);

        for (int i = 0; i < array.length; i++) {
            Enumeration e = installer.getChildrenOfType(array[i]);
            while (e.hasMoreElements()) {
                e.nextElement();
                ret += 1;
            }
        }

        Class array1[] = new Class[1];
        array1[0] = (installDirContClass == null ? (installDirContClass = classForName("com.zerog.ia.installer.actions.InstallDirCont")) : installDirContClass);

        for (int i = 0; i < array1.length; i++) {
            Enumeration e1 = installer.getChildrenOfType(array1[i]);
            while (e1.hasMoreElements()) {
                long archFiles = ((ExtractZip) e1.nextElement()).getExpArchFiles();
                ret += archFiles;
            }
        }

        Enumeration expandFileActionsEnumeration = installer.getChildrenOfType(expandFileClass == null ? (expandFileClass = classForName("com.zerog.ia.installer.actions.ExpandFile")) : expandFileClass);
        while (expandFileActionsEnumeration.hasMoreElements()) {
            ExpandFile expandFileAction = (ExpandFile) expandFileActionsEnumeration.nextElement();
            long sourceSize = expandFileAction.getSizeOfArchive();
            // A 100000-byte archive gives 220000 / 5000 = 44 units; archives under 2273 bytes add
            // nothing after truncation.
            double estimatedWorkEquivalent = 2.2 * sourceSize;
            long divisor = 5000;
            long workValue = (long) (estimatedWorkEquivalent / divisor);
            ret += workValue;
        }

        Class array2[] = new Class[1];
        array2[0] = (makeExecutableClass == null ? (makeExecutableClass = classForName("com.zerog.ia.installer.actions.MakeExecutable")) : makeExecutableClass);

        for (int i = 0; i < array2.length; i++) {
            Enumeration e2 = installer.getChildrenOfType(array2[i]);
            while (e2.hasMoreElements()) {
                e2.nextElement();
                ret += 3;
            }
        }

        return ret;
    }


    /**
     * Walks visual parents upward and returns the first GhostDirectory, or null when the chain
     * ends without one.
     */
    private GhostDirectory findGhostDirectory() {
        InstallPiece parent = getVisualParent();
        while (parent != null && (!(parent instanceof GhostDirectory))) {
            parent = parent.getVisualParent();
        }

        return (GhostDirectory) parent;
    }

    /**
     * Counts '/' after turning backslashes into slashes and stripping trailing separators, so
     * C:\Apps\Prod\ gives 2.
     */
    private int countPathDepth(String path) {
        int depth = 0;
        path = ZeroGUtil.stripTrailingSeparators(path.replace('\\', '/'));

        // Under flag 4 a bare drive such as C: gets its slash back, so a drive root counts as
        // depth 1 rather than 0.
        if (ZeroGUtil.hasPlatformFlagQuiet(4) && path.length() == 2 && path.charAt(1) == ':')
            path += "/";

        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/')
                depth++;
        }

        return depth;
    }

    public static int getUninstallSequenceNum() {
        return 1;
    }

    public static String[] receiveUninstallData(String arg) {
        return null;
    }

    /**
     * The "1 ..." and "2 ..." lines name no file to remove; without this the inherited
     * MakeExecutable hook would hand the whole record on as a path.
     */
    public static String getUninstallFilePath(String arg) {
        return null;
    }

    /*---------------------------------------------------------------------------
                                Private "Utility" Methods
     ---------------------------------------------------------------------------*/
    private void insertIntoParent(Action action) throws ClassCastException {
        ((Action) getVisualParent()).insertVisualInstallable(action, this);
        // The cast above throws ClassCastException when the visual parent is not an Action, and
        // scheduleUninstaller catches it; the inserted action then gets this action's install
        // parents.
        action.addInstallParents(getInstallParents());
    }

    /**
     * This directory holds the support files and i18nresources; its name matches the resource
     * entry of the launcher classpath.
     */
    private InstallDirectory createResourceDirectory() {
        InstallDirectory resourceDirectory = new InstallDirectory();
        resourceDirectory.setDestinationName("resource");
        return resourceDirectory;
    }


    private InstallDirectory createI18nDirectory() {
        InstallDirectory i18nDirectory = new InstallDirectory();
        i18nDirectory.setDestinationName("i18nresources");
        return i18nDirectory;
    }

    /**
     * English resources are always returned, as custom_en. The current locale's file, such as
     * custom_fr_FR, is added second only when the locale string differs from "en".
     */
    private Vector createI18nFiles() {
        ExternalPropertyLoader extPropLoader = (currentInstaller.getExternalPropertyLoader());
        InstallFile localeFile = new InstallFile();
        InstallFile englishFile = new InstallFile();
        String localeFilename = extPropLoader.getResourcePath(false);
        String enFilename = extPropLoader.resolveResourcePath(false, "en", "", "");

        // load the current and the English resources and name them by locale
        localeFile.setSourceStream(ZeroGUtil.openResource(localeFilename, false));
        englishFile.setSourceStream(ZeroGUtil.openResource(enFilename, false));
        localeFile.setDestinationName("custom_" + extPropLoader.getCurrentLocale().toString());
        englishFile.setDestinationName("custom_" + new Locale("en", "").toString());

        Vector v = new Vector();
        v.addElement(englishFile);
        if (!extPropLoader.getCurrentLocale().toString().equals(new Locale("en", "").toString()))
            v.addElement(localeFile);

        return v;
    }

    private InstallFile createFileFromResource(String name, String destination) {
        InstallFile injectedFile = new InstallFile();
        // findDirectory gives the folder holding the named resource, which is joined with the name
        // to open the source stream.
        String directory = ZeroGUtil.findDirectory(name);
        injectedFile.setSourceStream(ZeroGUtil.openResource(directory + "/" + name, false));
        injectedFile.setDestinationName(destination);
        return injectedFile;
    }

    private MakeRegEntry createDisplayNameEntry() {
        MakeRegEntry displayName = new MakeRegEntry();
        String name = getInstaller().getProductName();
        // Both registry values go under the Uninstall key named after the product; DisplayName
        // holds the product name itself.
        displayName.setKey("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft" + "\\Windows\\CurrentVersion\\Uninstall\\" +
                name);
        displayName.setValueName("DisplayName");
        displayName.setValue(name);
        return displayName;
    }

    private MakeRegEntry createUninstallStringEntry() {
        MakeRegEntry uninstallString = new MakeRegEntry();
        uninstallString.setKey("HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft"
                + "\\Windows\\CurrentVersion\\Uninstall\\" + getInstaller().getProductName());
        uninstallString.setValueName("UninstallString");
        // Quoting keeps a launcher path that contains spaces together as one command.
        uninstallString.setValue("\"" + getDestinationPath() + getDestinationName() + "\"");
        return uninstallString;
    }

    /**
     * Sets the UnInstaller main class and a classpath of uninstaller.jar, resource and user.zip
     * joined by PATH_SEPARATOR, all names of files this action installs or writes. Under flag 4,
     * resource/jdglue.zip is appended.
     */
    private void setUpLaunchProperties() {
        setMainClass("com.zerog.ia.uninstaller.UnInstaller");
        setDestinationName(getDestinationName());
       
        String classpathProperty = "uninstaller.jar" 
            + ZeroGUtil.PATH_SEPARATOR + "resource";
        classpathProperty = classpathProperty
            + ZeroGUtil.PATH_SEPARATOR + "user.zip";
        
	    if (ZeroGUtil.hasPlatformFlagQuiet(4)) {
	        classpathProperty += ZeroGUtil.PATH_SEPARATOR + "resource" 
	                		+ "/" + "jdglue.zip";
	    }
        
        PropertyData pd = new PropertyData("lax.class.path", classpathProperty, "", getInstaller());
        this.setPropertyList(pd);
    }
    
    /**
     * Copies the installer's log to install.log in the destination and deletes the original.
     * Without a bundled JRE, the first "<class name> 2" line of an existing install.log there is
     * read before the copy overwrites it and appended back afterwards.
     */
    private void copyInstallLog() throws Exception {
        String lineSep = System.getProperty("line.separator");
        String logText = null;
        File logFile = currentInstaller.getInstallLogFile();
        if (!logFile.exists()) {
            // Throwing here lets generateUninstallerLog record the failure in the status.
            throw new Exception("install log didn't exist");
        }

        ZeroGFile destinationFile = new ZeroGFile(getDestinationPath()
                + File.separator + "install.log");

        if (!currentInstaller.hasBundledJre()) {
            logText = findInstallLogLine(destinationFile);
        }

        try {
            CopyFile.copy(logFile, destinationFile);
        } catch (java.io.IOException ex) {
            throw new Exception("couldn't copy log file to destination");
        }

        if (logText != null) {
            ZeroGUtil.appendText(destinationFile, logText + lineSep);
        }

        logFile.delete();
    }

    /**
     * Returns the first line containing this runtime class name followed by " 2". It returns null
     * when the file is missing, is a directory, has no such line or can't be read.
     */
    public String findInstallLogLine(ZeroGFile destinationFile) {
        String result = null;

        try {

            if (!destinationFile.exists() || destinationFile.isDirectory())
                return null;

            BufferedReader reader = new BufferedReader(new FileReader(destinationFile));
            String line = reader.readLine();

            while (line != null && (line.indexOf(getClass().getName() + " 2") == -1)) {
                line = reader.readLine();
            }

            reader.close();
            result = line;
        } catch (java.io.IOException ex) {}

        return result;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean _isDefault) {
        isDefault = _isDefault;
    }


    public boolean evalInstallRules() {
        // passes when its own rules pass and at least one install parent passes
        if (checkRulesSelf()) {
            Enumeration childEnum = getInstallParents();
            // With no install parents at all the result is false.
            if (childEnum != null) {
                while (childEnum.hasMoreElements()) {
                    if (((InstallPiece) childEnum.nextElement()).evalInstallRules()) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy Class-field
     * lookups can run in static initializers and expressions without try blocks.
     */
    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    //Class variables
    public static Class installUninstallerClass;
    /**
     * Cached Class objects, each filled on first use by the null-check pattern with classForName.
     */
    public static Class installFileClass;
    public static Class makeExecutableClass;
    public static Class createShortcutClass;
    public static Class customActionClass;
    public static Class editEnvironmentClass;
    public static Class makeRegEntryClass;
    public static Class installDirectoryClass;
    public static Class installZipfileClass;
    public static Class installDirContClass;
    public static Class expandFileClass;

}   // -------- end of InstallUninstaller.java ----------
