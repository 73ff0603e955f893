/*
 * Installer is the root of an installation project: it keeps the install sets, bundles, actions,
 * steps and billboards that a design-time editor or an install run works on, and it holds the
 * edition and license checks. The constructor picks design or run mode through Beans.isDesignTime,
 * fills the shared VariableManager, loads native libraries and points the static instance field at
 * itself. install() walks the rule-filtered children, retries Installables that called
 * deferInstall, installs the uninstaller and records status in IAStatusLog. checkAuthorization
 * unmixes the bytes given to setAuthorization, its cached result gates the two prepare methods,
 * and exitInstaller ends the process.
 */
package com.zerog.ia.installer;

import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.MRJOSType;
import com.zerog.ia.installer.actions.CopyDirectory;
import com.zerog.ia.installer.actions.CopyFile;
import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.steps.ChooseInstallSet;
import com.zerog.ia.installer.steps.ChooseJavaVM;
import com.zerog.ia.installer.steps.ImportantNote;
import com.zerog.ia.installer.steps.InstallComplete;
import com.zerog.ia.installer.steps.InstallDir;
import com.zerog.ia.installer.steps.InstallProgress;
import com.zerog.ia.installer.steps.Intro;
import com.zerog.ia.installer.steps.LicenseAgr;
import com.zerog.ia.installer.steps.ShortcutLoc;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.InstallInfoManager;
import com.zerog.ia.installer.util.MacFileTyper;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.ZipLayer;
import com.zerog.ia.installer.util.magicfolders.InstallDirMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.ShortcutsMF;
import com.zerog.ia.platform.Sys;
import com.zerog.ia.platform.SysJD;
import com.zerog.util.xsc;

import java.awt.Frame;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ZeroGConfig;
import unnamed.ZeroGFile;
import unnamed.LocaleSupport;
import unnamed.ZeroGFrameHolder;
import unnamed.LocaleStrings;
import unnamed.ZeroGBits;
import unnamed.TargetChangeEvent;
import unnamed.PieceClassInfo;
import unnamed.MessageDialog;
import unnamed.ZeroGUtil;
import unnamed.ZeroGZipOutput;
import unnamed.CompleteEvent;
import unnamed.ChmodBatch;
import unnamed.ZeroGPlugins;
import unnamed.ZeroGPluginException;
import unnamed.ConsolePrinter;
import unnamed.ZeroGInstallerModel;
import unnamed.ZeroGEditionRanked;
import unnamed.ZeroGNativeFlags;
import unnamed.ZeroGVmInfo;
import unnamed.ZeroGVersioned;
import unnamed.ListenerTarget;
import unnamed.ZeroGUiMode;
import unnamed.ZeroGZipFile;

/**
 * Children are kept in five vectors by kind. Visual-child positions run across them in the fixed
 * order install sets, bundles, actions, steps, billboards, and getIndexOfVisualChild,
 * getVisualChildAt and getVisualChildrenVector all rely on that order.
 */
public class Installer extends InstallPiece implements Installable, ZeroGInstallerModel, ZeroGEditionRanked, ZeroGVersioned
{
    /**
     * Edition letter, read at class load. rankEdition, featureIsEnabled and the edition string
     * methods know only 's', 'c' and 'x'. Any other letter ranks like 's' but enables no feature
     * except the plugin-based one.
     */
    public static char edition;
    public static String editionFileName;
    /**
     * Set once in the static block and read only by getDateString.
     */
    public static Calendar buildCalendar;
    /**
     * Assigned null in the static block and final, so getVersionString never appends a suffix.
     */
    public static final String versionSuffix;
    public static transient String doneEventName;
    /**
     * These two flags are mirrored into ZeroGNativeFlags by setWin32Loaded and setMacLoaded, so
     * code outside this class can test for native support.
     */
    public static boolean win32LibLoaded;
    public static boolean macLibLoaded;
    /**
     * Null unless the constructor ran at run time in GUI mode (see initVectors). prepareSteps
     * dereferences it, so that method needs that mode.
     */
    public transient StepMaster stepMaster;
    /**
     * When set, the JRE copy methods return early and the JRE path methods return null.
     */
    public transient ZeroGVmInfo pieceListener;
    /**
     * Set true when install() starts. It is set back to false only at the end of the branch where
     * the rules pass.
     */
    public transient boolean installing = false;
    public transient boolean ready = false;
    public transient ExternalPropertyLoader externalPropertyLoader;
    /**
     * Shared VariableManager behind every substitute and setVariable call here. It is assigned
     * only in the run-time branch of initVariables.
     */
    public static transient VariableManager variables;
    public transient ZeroGConfig config;
    public transient Object propertyChangeManager;
    public static transient File resourceDir;
    public static transient File installerDataDir;
    public transient boolean needsSetup = true;
    /**
     * Incremented once per install() call.
     */
    public transient int installCount = 0;
    public transient boolean silentFlag;
    public transient boolean consoleFlag;
    /**
     * Set by addVisualChild and removeVisualChild, and cleared each time getVisualChildrenVector
     * rebuilds the child list.
     */
    public transient boolean visualChildrenChanged = false;

    // Cached zip file that holds the installer's own classes.
    public transient ZeroGZipFile zipFile;

    // InstallPiece Containers
    public transient Vector installSets;
    public transient Vector installBundles;
    public transient Vector actions;
    public transient Vector steps;
    public transient Vector billboards;

    /**
     * These three action lists sit outside the visual tree. zipTo, zipCustomCode, updatePieceSelf
     * and the external-property methods handle them separately, before or beside the visual
     * children, and checkAuthorization may prune them.
     */
    public Vector startupActions;
    public Vector preInstallActions;
    public Vector postInstallActions;
    public boolean showIntro = true;
    public boolean showInstallComplete = true;
    /**
     * -1 means not yet measured. getJreSize fills this once and returns the cached value
     * afterwards, so later changes to the bundled JRE files are not seen.
     */
    public transient long cachedJreSize = -1L;

    /**
     * Number of retry passes install() may run after the first pass. deferrals is sized maxRetries
     * + 1 so that index maxRetries is still valid.
     */
    public static int maxRetries;
    /**
     * One list per pass, holding the Installables that deferred themselves while that pass ran.
     */
    public transient Vector[] deferrals;
    /**
     * Index of the pass now running. deferInstall adds to deferrals[currentPass].
     */
    public transient int currentPass;
    public transient boolean initialized;
    public transient boolean suppressDefaults = false;
    public transient File installerFile;
    public transient InstallSet installSet;
    public transient Thread installThread;
    public transient InstallSet selectedInstallSet;
    /**
     * Mode code read by install() and hasBundledJre. 1 installs the bundled JRE, 4 skips it and
     * treats it as already installed, and 2 is the starting value.
     */
    public transient int bundledJreInstallType = 2;
    public transient boolean uninstallJre = true;
    /**
     * MagicFolder id of the JRE's parent folder. 155 is the id getInstallDir uses, so by default
     * the JRE goes into the install directory and getJreRelativeExecPath leaves the path relative.
     */
    public transient int jreInstallDirectory = 155;
    public transient String jreDirectoryName = "jre";
    public transient boolean jreInstalled = false;
    public transient int consoleLauncherCount = 0;
    /**
     * decodeBytes turns this into the starting licenseId. checkAuthorization compares the
     * authorization's license ID against the same decoding.
     */
    public static byte[] encodedLicenseIdKey;
    public static transient String licenseId;
    /**
     * Set by initVectors, so it always points at the most recently constructed Installer.
     */
    public static transient Installer instance;
    public static final transient byte[] headerTagBytes;
    /**
     * Nine bytes used raw, not passed through decodeBytes. generateAuthorization copies them to
     * offset 8 when the checker accepts the license, and checkAuthorization compares offsets 8 to
     * 16 against them.
     */
    public static final transient byte[] authorizationTag;
    public static transient boolean checkedFlag;
    /**
     * Mixed form of the authorization. It is written once by setAuthorization and read by
     * checkAuthorization and getLicenseIDFromAuthorization.
     */
    public static byte[] authorizationBytes;
    /**
     * Edition letter taken from the last non-blank character of the license type in getKeyInfo.
     */
    public static char licenseEdition;
    public boolean customFlag = false;
    /**
     * Used two ways. pluginIsAvailable treats it as a bit set, and getPluginStrings treats any
     * non-zero value as a gate. getKeyInfo increments it, and outside design time
     * checkAuthorization replaces it with the value stored in the authorization.
     */
    public static int pluginCount;
    public static transient String buildInfo;
    public transient Step firstStep;
    public transient Frame parentFrame;
    public Vector classpathEntries = new Vector();
    public BindingWin32 installerIconBinding;
    public static String defaultSplashPath;
    public static String defaultSplashName;
    public String splashPath;
    public String splashName;
    public boolean mungeNames = true;
    public String productName;
    public boolean displayProductName;
    public String windowName;
    public String installerName;
    /**
     * makeExecutable and createShortcut are watched through target listeners, so targetChanged
     * clears each one when its target is removed.
     */
    public MakeExecutable makeExecutable;
    public CreateShortcut createShortcut;
    public boolean customizeSets;
    public boolean wantUninstaller = true;
    public boolean wantCdRom = false;
    public boolean wantWeb = true;
    public boolean wantSolaris = true;
    public boolean wantLinux = true;
    public boolean wantWindows = true;
    public boolean wantMacOS = true;
    public boolean wantUnixNoVM = true;
    public boolean wantWindowsNoVM = true;
    public boolean wantMacOSNoVM = true;
    public boolean wantOS2NoVM = false;
    public boolean wantPureJava = true;
    public transient boolean pendingUpdate = false;
    /**
     * Held as three octal digits after normalizeUmask. On non-Windows systems install() hands it
     * to ChmodBatch.
     */
    public String unixUmask;
    public boolean debugLogging = true;
    public Vector localesToBuild;
    public String rulesFailedMessage;
    /**
     * 10 after construction, 40 while install() runs and 60 once it finishes with the rules
     * passed.
     */
    public transient int progressPercent;
    /**
     * Used only while no install set is selected; see getDefaultInstallSetIndex and
     * getSelectedInstallSet.
     */
    public int defaultInstallSetIndex;
    public transient ZeroGFile installLogFile;
    public transient InstallInfoManager installInfoManager = null;
    /**
     * Installed by installSelf when non-null; setUninstaller assigns it.
     */
    public transient InstallUninstaller uninstaller = null;
    public transient boolean uninstallerRun = false;

    /**
     * File objects of the temporary directories that are deleted when the
     * installer cleans up on exit.
     */
    public static Vector tempDirs;

    public static byte[] keyInfoRuntime;
    public static byte[] keyInfoDefault;
    public static byte[] keyInfoNoExtra;
    public static byte[] licenseProductMethodName;
    public static byte[] keyInfoExtraPrefix;
    public static byte[] keyInfoExtraSuffix;
    public static byte[] licenseIdMethodName;
    public static byte[] editionMismatchPrefix;
    public static byte[] editionMismatchMiddle;
    public static byte[] editionMismatchSuffix;
    public static byte[] editionOverrideFilePath;
    public static byte[] tamperedMessagePrefix;
    public static byte[] tamperedMessageSuffix;
    public static byte[] licenseStatusMethodName;
    public static byte[] invalidKeyMessage;
    /**
     * Cache for getKeyInfo. Once non-null it is returned without any further checks.
     */
    public static String keyInfo;

    // generateLicenseID and verifyLicenseId depend on this
    public static byte[] licenseAlphabetBytes;
    /**
     * Indexed by 5-bit groups in generateLicenseID. decodeBytes keeps the length and the bytes
     * stay below 0x80, so the 32 bytes give 32 characters, one for each 5-bit value.
     */
    public static final String licenseAlphabet;

    public static byte[] spareTextBytes;
    public static byte[] spareNameBytes;
    public static byte[] spareFileBytes;
    public static byte[] spareShortBytes;
    /**
     * Plugin names collected by getKeyInfo. getPluginStrings copies them out only while
     * pluginCount is non-zero.
     */
    public static Vector pluginStrings;
    public static byte[] pluginPrefix;
    public static byte[] noPluginsText;
    public static byte[] licenseCheckerClassName;
    public static byte[] licenseFallbackTag;
    public static byte[] licenseNameMethodName;
    public static byte[] licenseTypeMethodName;
    public static byte[] licenseExtraMethodName;
    public static byte[] spareMessageBytes;
    public static byte[] upgradeDialogBody;
    public static byte[] upgradeDialogBodyNow;
    public static byte[] upgradeDialogTitle;
    /**
     * -1 until checkAuthorization runs, then 0, 1 or 2. The prepare methods reuse this value
     * instead of checking again.
     */
    public int authCheckResult = -1;
    public static byte[] licenseIdUnknownPrefix;
    public static byte[] spareLabelBytes;
    public static byte[] invalidLicenseMessage;
    public static byte[] graceLicenseMessage;
    public static byte[] graceLicenseMessageNow;
    public static byte[] spareSuffixBytes;

    /**
     * Order matters in this block. edition starts as 'c' and is then replaced by readEditionChar.
     * licenseId and licenseAlphabet are decoded from arrays assigned just before them, because
     * decodeBytes would throw on a null array.
     */
    static
    {
        edition = 'c';
        editionFileName = "IAEdition.dat";
        buildCalendar = Calendar.getInstance();
        edition = readEditionChar();
        buildCalendar.set(2000, 11, 7); // December 7, 2000.
        PieceClassInfo.register(Installer.class, "Installer", null);
        versionSuffix = null;
        doneEventName = "InstallerDone";
        win32LibLoaded = false;
        macLibLoaded = false;
        maxRetries = 8;
        encodedLicenseIdKey = new byte[]{77, 82, 126, 107, 5, 41, 32, 43, 66, 41, 119, 45, 48, 84, 7, 78};
        licenseId = decodeBytes(encodedLicenseIdKey);
        headerTagBytes = new byte[]{35, 101, 99, 126, 101, 82, 117, 118, 101, 98, 96, 127, 97, 102, 97, 106, 126};
        authorizationTag = new byte[]{82, 117, 119, 111, 80, 101, 114, 101, 112};
        checkedFlag = false;
        pluginCount = 0;
        defaultSplashPath = LocaleStrings.getString("Installer.UserSplashPath");
        defaultSplashName = LocaleStrings.getString("Installer.UserSplashName");
        tempDirs = new Vector();
        keyInfoRuntime = new byte[]{94, 101, 109, 121, 36, 112, 108, 108, 113, 100, 99, 46, 121, 96, 100, 113, 32,
                127, 102, 110, 105, 112, 126, 127, 105, 116, 97, 98, 100, 35, 105, 103, 101, 98, 32, 103, 127, 40,
                99, 96, 116, 124, 101, 111, 104, 35, 112, 99, 105, 104, 36};
        keyInfoDefault = new byte[]{84, 101, 114, 101, 100, 99, 121, 119, 101, 114, 110, 101};
        keyInfoNoExtra = new byte[]{74, 111, 100, 96, 100, 117, 99, 110, 37, 115, 105, 60};
        licenseProductMethodName = new byte[]{101, 109, 113, 78, 105, 110, 113, 96, 109, 127, 67, 100, 101, 103};
        keyInfoExtraPrefix = new byte[]{80, 114, 101, 100, 102, 33, 96, 101, 98, 105, 96, 120, 101, 32, 36, 97,
                104, 100, 96, 115, 98, 117, 108, 124, 33, 100, 99, 126, 121, 96, 99, 101, 100, 113, 114, 37, 126,
                101, 103, 120, 32, 101, 115, 126, 101, 115, 105, 44, 96, 108, 113, 105, 114, 36};
        keyInfoExtraSuffix = new byte[]{42, 105, 99, 121, 113, 36, 48};
        licenseIdMethodName = new byte[]{100, 105, 117, 67, 110, 101, 99, 105, 124, 100, 69, 71};
        editionMismatchPrefix = new byte[]{80, 101, 104, 36, 112, 99, 121, 112, 103, 110, 105, 35, 101, 96, 37, 66,
                97, 112, 117, 111, 105, 96, 69, 98, 117, 120, 103, 105, 126, 97, 44, 124, 97, 116, 35, 110, 121, 96,
                38, 127, 112, 110, 111, 105, 35, 98, 117, 38, 112, 101, 104, 36};
        editionMismatchMiddle = new byte[]{32, 101, 104, 100, 112, 98, 111, 102, 32, 35, 89, 96, 101, 35, 101, 96,
                127, 36, 112, 103, 126, 41, 116, 96, 45, 101, 116, 116, 97, 96, 117, 114, 103, 101, 111, 41, 112,
                105, 37, 123, 112, 101, 40, 100, 112, 46, 110, 111, 121, 36, 121, 100, 101, 32};
        editionMismatchSuffix = new byte[]{46, 105, 101, 107, 112, 101, 100, 97, 41, 34, 80, 111, 98, 96, 112, 97,
                32, 101, 104, 116, 32, 116, 101, 103, 32, 101, 115, 113, 117, 108, 112, 112, 110, 110, 127, 105, 36,
                105, 100, 117, 32};
        editionOverrideFilePath = new byte[]{117, 100, 105, 114, 114, 101, 118, 127, 105, 116, 105, 114, 117, 99,
                101, 99};
        tamperedMessagePrefix = new byte[]{78, 105, 101, 107, 96, 117, 99, 46, 69, 99, 121, 124, 32, 100, 110, 101,
                109, 117, 99, 113, 108, 96, 37, 98, 96, 117, 37, 114, 102, 112, 113, 96, 100, 101, 118, 41, 101, 99,
                37, 66, 106, 117, 118, 97, 104, 96, 68, 108, 117, 127, 104, 99, 112, 101, 15, 121, 112, 110, 100,
                121, 44, 113, 102, 32, 50, 37, 55, 46, 63, 44, 96, 127, 110, 32, 101, 98, 33, 96, 98, 110, 96, 110,
                114, 32, 127, 100, 96, 98, 111, 41, 34, 80, 106, 117, 34, 117, 104, 103, 121, 110, 97, 44, 108, 97,
                116, 99, 14, 121, 96, 102, 111, 96, 115, 110, 111, 41, 99, 34, 101, 118, 96, 98, 47, 118, 96, 116,
                101, 100, 97, 98, 101, 110, 101, 119, 32, 99, 105, 101, 107, 96, 117, 99, 46, 101, 99, 121, 44};
        tamperedMessageSuffix = new byte[]{93, 111, 99, 110, 119, 111, 34, 101, 106, 96, 115, 101, 108, 113, 35, 112,
                100, 99, 97, 116, 78, 127, 99, 112, 101, 99, 33, 101, 108, 96};
        licenseStatusMethodName = new byte[]{101, 103, 126, 65, 98, 126, 111, 89, 99, 114, 117, 102, 97, 102, 81,
                106, 100, 101, 103};
        invalidKeyMessage = new byte[]{94, 101, 99, 46, 101, 99, 121, 44, 112, 103, 117, 46, 112, 97, 32, 101, 115,
                113, 104, 99, 114, 117, 96, 96, 111, 36, 112, 109, 47, 115, 126, 103, 47, 98, 117, 42, 96, 99, 117,
                44, 113, 115, 106, 36, 115, 97, 116, 110, 15, 99, 96, 101, 99, 113, 37, 124, 96, 112, 126, 101, 98,
                101, 120, 39, 105, 110, 33, 76, 108, 113, 116, 99, 110, 105, 64, 102, 127, 112, 99, 110, 127, 105,
                35, 34, 85, 102, 96, 98, 117, 100, 44, 111, 106, 104, 116, 105, 103, 112, 5, 115, 101, 96, 98, 127,
                70, 80, 99, 121, 96, 69, 35, 101, 96, 111, 36, 112, 103, 46, 121, 116, 112, 109, 101, 100, 116, 97,
                32, 101, 34, 103, 101, 127, 41, 96, 105, 101, 107, 96, 101, 104, 36};
        // Left null so that the first getKeyInfo call computes the text.
        keyInfo = null;
        licenseAlphabetBytes = new byte[]{73, 72, 71, 70, 69, 68, 67, 66, 74, 73, 72, 71, 70, 85, 84, 83, 82, 81, 80,
                94, 93, 92, 91, 90, 56, 55, 54, 53, 52, 51, 50, 49};
        licenseAlphabet = decodeBytes(licenseAlphabetBytes);
        spareTextBytes = new byte[]{68, 96, 101, 98, 98, 127, 99, 64, 68, 41, 101, 99, 126, 117, 115, 121, 124};
        spareNameBytes = new byte[]{117, 125, 111, 120, 46, 98, 101, 99, 101};
        spareFileBytes = new byte[]{101, 109, 127, 104, 46, 97, 102, 97, 106};
        spareShortBytes = new byte[]{98, 105, 108};
        // Starts empty with a capacity increment of one.
        pluginStrings = new Vector(0, 1);
        pluginPrefix = new byte[]{64, 106, 115, 126, 105, 103, 101, 108, 96, 32, 116, 101, 124, 108, 97, 100, 115,
                62, 41};
        noPluginsText = new byte[]{68, 101, 44, 124, 97, 116, 99, 110, 105, 112, 35, 110, 105, 119, 117, 108, 96,
                96, 111, 110};
        licenseCheckerClassName = new byte[]{73, 69, 75, 97, 121};
        licenseFallbackTag = new byte[]{76, 108, 65, 100, 115, 126, 105, 111, 110};
        licenseNameMethodName = new byte[]{101, 109, 113, 94, 114, 101, 115, 69, 100, 101, 103};
        licenseTypeMethodName = new byte[]{101, 109, 113, 94, 116, 99, 101, 116, 111, 114, 64, 100, 101, 103};
        licenseExtraMethodName = new byte[]{100, 105, 124, 65, 102, 114, 117, 108, 108, 97, 100, 115, 94, 105, 100,
                101, 103};
        spareMessageBytes = new byte[]{68, 105, 117, 99, 110, 101, 99, 41, 108, 96, 100, 105, 108, 113, 102, 78, 73};
        upgradeDialogBody = new byte[]{94, 101, 117, 46, 105, 116, 110, 47, 99, 112, 127, 100, 96, 119, 123, 111,
                103, 96, 43, 115, 105, 44, 99, 112, 96, 110, 46, 101, 100, 36, 73, 98, 119, 114, 101, 102, 111, 64,
                101, 114, 112, 111, 100, 112, 101, 44, 89, 118, 96, 100, 99, 101, 122, 47, 98, 112, 96, 108, 113,
                110, 105, 39, 105, 114, 47, 96, 37, 104, 100, 96, 101, 99, 117, 33, 99, 96, 108, 124, 105, 103, 96,
                36, 99, 101, 42, 79, 98, 112, 112, 101, 104, 100, 64, 103, 126, 121, 100, 108, 121, 101, 34, 32, 34,
                79, 96, 119, 126, 105, 102, 97, 67, 96, 112, 126, 100, 101, 118, 111, 45, 117, 98, 96, 101, 34, 96,
                124, 124, 105, 103, 112, 126, 47, 121, 100, 41, 100, 101, 96, 99, 41, 104, 100, 96, 47, 116, 96, 101,
                116, 33, 121, 98, 96, 47, 114, 96, 112, 113, 96, 116, 127, 110, 96, 35, 126, 127, 105, 100, 99, 97,
                112, 60, 44, 97, 96, 124, 98, 117, 102, 117, 39, 47, 104, 96, 107, 36, 99, 101, 122, 111, 98, 96,
                112, 36, 101, 100, 115, 37, 101, 113, 117, 114, 96, 117, 120, 100, 96, 119, 101, 41, 118, 96, 36,
                126, 97, 96, 116, 33, 111, 108, 96, 127, 100, 96, 100, 32, 125, 101, 100, 100, 33, 96, 108, 44, 121,
                103, 96, 101, 114, 101, 104, 39, 41, 46, 81, 108, 124, 97, 100, 99, 46, 105, 112, 32, 110, 117, 98,
                101, 104, 103, 105, 110, 33, 124, 108, 97, 36, 115, 126, 105, 96, 102, 111, 112, 46, 127, 105, 100,
                105, 36, 101, 96, 114, 117, 104, 39, 121, 104, 96, 33, 96, 121, 98, 96, 100, 101, 100, 97, 37, 114,
                115, 96, 100, 99, 101, 122, 47, 98, 96, 96, 101, 34, 117, 104, 39, 105, 110, 33, 108, 124, 97, 116,
                115, 126, 105, 112, 126, 97, 96, 46, 37, 32, 79, 96, 111, 100, 96, 39, 46, 73, 68, 32, 45, 117, 100,
                36, 97, 96, 101, 114, 97, 96, 117, 111, 41};
        upgradeDialogBodyNow = new byte[]{94, 101, 117, 46, 105, 116, 110, 47, 99, 112, 127, 100, 96, 119, 123, 111,
                103, 96, 43, 115, 105, 44, 99, 112, 96, 110, 46, 101, 100, 36, 73, 98, 119, 114, 101, 102, 111, 64,
                101, 114, 112, 111, 100, 112, 101, 44, 89, 118, 96, 100, 99, 101, 122, 47, 98, 96, 32, 76, 65, 46,
                73, 71, 89, 34, 47, 112, 101, 104, 116, 32, 117, 99, 117, 33, 99, 112, 108, 108, 121, 103, 96, 36,
                99, 117, 42, 111, 34, 96, 96, 99, 105, 104, 116, 32, 103, 110, 105, 116, 108, 105, 101, 34, 96, 98,
                47, 64, 103, 126, 121, 102, 97, 99, 64, 96, 126, 116, 99, 101, 122, 111, 34, 32, 80, 101, 104, 116,
                32, 109, 127, 34, 102, 96, 116, 37, 118, 127, 125, 117, 98, 112, 126, 101, 101, 34, 32, 37, 70, 97,
                104, 32, 99, 101, 124, 105, 102, 96, 116, 46, 97, 96, 99, 46, 111, 105, 100, 99, 113, 32, 108, 108,
                113, 96, 32, 110, 100, 101, 100, 34, 127, 96, 96, 101, 115, 96, 100, 47, 110, 112, 99, 105, 32, 115,
                105, 104, 36, 112, 126, 101, 98, 101, 104, 119, 41, 46, 33, 92, 108, 113, 100, 99, 110, 41, 96, 118,
                47, 96, 126, 111, 105, 100, 105, 100, 101, 32, 114, 101, 104, 119, 41, 120, 112, 97, 96, 105, 98,
                112, 36, 117, 100, 97, 101, 34, 99, 96, 115, 113, 103, 32, 116, 97, 104, 36, 96, 113, 103, 111, 110,
                96, 97, 105, 32, 126, 121, 96, 100, 99, 101, 122, 47, 98, 96, 96, 101, 34, 117, 104, 39, 105, 110,
                33, 108, 124, 97, 116, 115, 126, 105, 112, 126, 97, 96, 46, 37, 32, 79, 96, 111, 100, 96, 39, 46,
                73, 68, 32, 45, 117, 100, 36, 97, 96, 101, 114, 97, 96, 117, 111, 41};
        upgradeDialogTitle = new byte[]{87, 126, 105, 110, 98, 97, 119, 32, 68, 97, 111, 108, 32, 84, 99, 117, 106,
                111, 98, 96};
        licenseIdUnknownPrefix = new byte[]{64, 106, 116, 105, 101, 99, 110, 37, 99, 105, 108, 96, 100, 121, 108,
                65, 70, 62, 41};
        spareLabelBytes = new byte[]{68, 101, 99, 110, 101, 115, 105, 108};
        invalidLicenseMessage = new byte[]{94, 103, 110, 121, 35, 110, 101, 115, 121, 108, 96, 100, 101, 127, 34,
                113, 96, 125, 47, 99, 126, 103, 111, 114, 101, 106, 32, 115, 101, 124, 97, 35, 96, 100, 35, 113, 100,
                110, 111, 99, 96, 101, 115, 97, 101, 44, 112, 106, 126, 116, 101, 98, 105, 0, 104, 101, 32, 67, 97,
                120, 112, 100, 111, 105, 66, 101, 112, 112, 110, 111, 121, 100, 33, 37, 44, 81, 102, 101, 32, 101,
                120, 100, 96, 112, 110, 117, 98, 101, 104, 39, 121, 110, 113, 108, 108, 97, 36, 99, 110, 121, 32,
                102, 127, 122, 110, 127, 105, 99, 34, 5, 86, 96, 100, 101, 115, 110, 37, 99, 105, 108, 126, 101, 96,
                126, 33, 112, 104, 100, 105, 119, 64, 84, 101, 116, 97, 69, 34, 99, 96, 99, 33, 103, 96, 98, 117,
                124, 44, 97, 100, 99, 110, 105, 112, 99, 105, 104, 36};
        graceLicenseMessage = new byte[]{94, 103, 110, 121, 35, 110, 101, 115, 121, 108, 96, 100, 101, 127, 34, 113,
                96, 125, 47, 99, 126, 103, 111, 114, 101, 106, 32, 115, 101, 124, 97, 35, 96, 100, 35, 113, 100, 110,
                111, 99, 96, 101, 115, 97, 101, 12, 112, 106, 126, 117, 98, 101, 104, 39, 105, 110, 33, 76, 108, 113,
                116, 99, 110, 105, 64, 102, 127, 112, 110, 111, 121, 99, 34, 5, 86, 106, 100, 101, 115, 110, 37, 99,
                105, 108, 126, 101, 96, 126, 33, 112, 104, 100, 105, 119, 64, 84, 101, 116, 97, 69, 34, 99, 96, 99,
                33, 103, 96, 98, 117, 124, 44, 97, 100, 99, 110, 105, 112, 99, 105, 104, 36};
        graceLicenseMessageNow = new byte[]{87, 111, 110, 113, 41, 111, 109, 127, 115, 110, 103, 111, 98, 117, 42,
                126, 103, 119, 39, 111, 127, 106, 96, 116, 100, 104, 42, 112, 106, 122, 100, 41, 99, 41, 102, 96,
                101, 99, 97, 117, 108, 96, 32, 108, 114, 117, 4, 115, 105, 119, 101, 98, 96, 127, 116, 106, 112, 106,
                97, 39, 127, 110, 112, 117, 98, 101, 104, 39, 105, 110, 33, 76, 108, 113, 116, 99, 110, 105, 64, 102,
                127, 112, 110, 111, 121, 99, 34, 69, 102, 112, 36, 5, 34, 5, 84, 99, 41, 119, 101, 98, 110, 117,
                122, 100, 117, 34, 32, 116, 101, 99, 110, 117, 99, 41, 124, 96, 113, 96, 120, 52, 9, 39, 0, 100, 117,
                116, 113, 53, 34, 35, 112, 115, 113, 39, 80, 98, 117, 108, 76, 33, 100, 99, 110, 41, 96, 99, 105,
                104, 116};
        spareSuffixBytes = new byte[]{101, 124};
    }

    /**
     * These names follow the getter and setter pairs, not the field names. "wantUnInstaller" pairs
     * with getWantUnInstaller/setWantUnInstaller, and "userSplashPath" pairs with
     * getUserSplashPath. "installDir" and "shortcutDir" pair with setters that do nothing.
     */
    public static String getSerializableProperties()[]
    {
        String[] ret=
        {
           "wizardME",
           "wantWindows",
           "wantCdRom",
           "classpath",
           "wantSolaris",
           "installerName",
           "productName",
           "wantWeb",
           "rulesFailedMessage",
           "wantPureJava",
           "userSplashPath",
           "wantUnInstaller",
           "displayProductName",
           "wantOS2NoVM",
           "mungeNamesSolaris",
           "localesToBuild",
           "wantMacOSNoVM",
           "wantMacOS",
           "userSplashName",
           "allowCustomizeInstallSets",
           "installerIcon",
           "wantWindowsNoVM",
           "defaultInstallSetIndex",
           "wizardSC",
           "wantUnixNoVM",
           "installerWindowName",
           "unixUmask",
           "startupActions",
           "preInstallActions",
           "postInstallActions",
           "showIntro",
           "showInstallComplete",
           "installDir",
           "shortcutDir",
           "bundledJREInstall",
           "uninstallJRE",
           "JREInstallDirectory",
           "JREDirectoryName",
           "wantLinux",
           "haveConsoleLaunchers"
        };
        return ret;
    }

    // Reads the edition character of the installer.
    private static char readEditionChar()
    {
        // The edition letter comes from xsc; the static block and getKeyInfo both call this.
        return xsc.getEditionChar();
    }

    public int getProgressPercent()
    {
        return progressPercent;
    }

    /**
     * Builds a fresh project. setInstallerFile triggers loadAllExternalProperties before any
     * defaults exist. initializeDefaults then adds the standard tree and steps, and console mode
     * is switched on. The constructor has already made this object the static instance.
     */
    public static Installer createInstaller(final File installerFile, final String productName)
    {
        System.err.println();
        System.err.println("Installer: newInstaller()");
        Installer installer = new Installer();
        installer.setInstallerFile(installerFile);
        installer.setProductName(productName);
        installer.setInstallerName("install");
        // initializeDefaults names the uninstaller after getProductName, so the product name has
        // to be set before this call.
        installer.initializeDefaults();
        installer.setConsoleMode(true);
        return installer;
    }

    /**
     * Resets the localisable defaults from LocaleStrings. The splash settings come from the static
     * defaults read at class load.
     */
    public void setDefaultLocaleStrings()
    {
        setInstallerName(LocaleStrings.getString("Installer.InstallerName"));
        setUserSplashName(defaultSplashName);
        setUserSplashPath(defaultSplashPath);
        setRulesFailedMessage(LocaleStrings.getString("Installer.RulesFailedMessage"));
    }

    // Gracefully tear down the Installer.
    public static void exitNow()
    {
        // exitInstaller does not read its argument, so the process exits with the status log's
        // exit value, not with 0.
        Installer.exitInstaller(0);
    }

    // Gracefully tear down the Installer; the process exits with the status log's exit value.
    public static void exitInstaller(int exitCode)
    {
        // The log file is written first, so the status is saved even if cleanup throws. Cleanup
        // runs only when getSeaLocFile finds an existing file, and its exceptions are printed, not
        // rethrown. The exitCode parameter is never read.
        IAStatusLog.getInstance().writeLogFile();

        if (getSeaLocFile().exists())
        {
            try
            {
                launchUninstallCleanup();
            }
            catch (Exception e)
            {
                System.err.println("Exception cleaning up for exit in the Installer:");
                e.printStackTrace();
            }
        }

        // The exit status comes from IAStatusLog, so callers that pass 0 still exit with whatever
        // value the log holds.
        System.exit(IAStatusLog.getInstance().getExitValue());
        while (true)
        {
        }
    }

    /**
     * Prefers ../sea_loc, then ./sea_loc. When neither exists it still returns the ./sea_loc File,
     * so callers test exists() (exitInstaller) or catch the failed open (initRuntime).
     */
    public static File getSeaLocFile()
    {
        File onelevel = new File("../sea_loc");
        if (onelevel.exists())
        {
            return onelevel;
        }
        File here = new File("sea_loc");
        if (here.exists())
        {
            return here;
        }
        return here;
    }

    public Thread getInstallThread()
    {
        return installThread;
    }

    public void setInstallThread(Thread installThread)
    {
        this.installThread = installThread;
    }

    // Attempt to load up the proper library for the platform we're running on.
    public static void loadNativeLibraries()
    {
        // On Windows, the search looks first in the Windows resource folder beside InstallerData
        // and then in the working directory. Bit 1 of the platform flags chooses System.load with
        // the full .dll name over SysJD.loadLibrary with the bare name. The search is skipped for
        // zip launches and at design time.
        if (ZeroGUtil.isWindowsFamily && !ZeroGUtil.isZipLaunch() && !Beans.isDesignTime())
        {
            File installerDataDir = getInstallerDataDir();
            boolean success = false;
            if (installerDataDir != null)
            {
                String dir = installerDataDir.getPath();
                String fSep = ZeroGUtil.FILE_SEPARATOR;
                // For an InstallerData path of C:\x\InstallerData this gives
                // C:\x\InstallerData\..\Windows\resource\. The ".." is left for the file system to
                // resolve.
                String fullDir = dir + fSep + "..\\Windows\\resource\\";

                System.err.println("Installer: looking for Win32 DLLs in " + fullDir);

                if ((ZeroGUtil.getPlatformFlags() & 1) != 0)
                {
                    try
                    {
                        System.load(fullDir + "iawin32.dll");
                        success = true;
                    }
                    catch (Throwable t)
                    {
                        System.err.println("Installer: couldn't load " + fullDir + "iawin32.dll");
                    }
                }
                else
                {
                    try
                    {
                        SysJD.loadLibrary(fullDir + "iawin32");
                        success = true;
                    }
                    catch (Throwable t)
                    {
                        System.err.println("Installer: couldn't load " + fullDir + "iawin32");
                    }
                }
            }

            // Falls back to the working directory only when the resource-folder attempt failed or
            // InstallerData was not found.
            if (success == false)
            {
                // When reached through the constructor, variables is already assigned, because
                // initVariables fills it before loadNativeLibraries runs and this branch never
                // runs at design time.
                System.err.println("Installer: looking for Win32 DLLs in " + variables.substitute("$prop.user.dir$"));

                if ((ZeroGUtil.getPlatformFlags() & 1) != 0)
                {
                    if (success == false)
                    {
                        try
                        {
                            System.load("iawin32.dll");
                            success = true;
                        }
                        catch (Throwable t)
                        {
                            System.err.println("Installer: couldn't load " + variables.substitute("$prop.user.dir$") + "iawin32.dll");
                        }
                    }

                }
                else if (success == false)
                {
                    try
                    {
                        SysJD.loadLibrary("iawin32");
                        success = true;
                    }
                    catch (Throwable t)
                    {
                        System.err.println("Installer: couldn't load " + variables.substitute("$prop.user.dir$") + "iawin32");
                    }
                }
            }

            if (success)
            {
                setWin32Loaded(true);
            }
        }

        // On Mac OS, System.load with the bare library name is tried first and System.loadLibrary
        // second. Only a failure of both is reported.
        if (ZeroGUtil.isMacOs && (!Beans.isDesignTime()))
        {
            try
            {
                System.load("ZGMacNativeLib");
                setMacLoaded(true);
            }
            catch (Throwable t1)
            {
                try
                {
                    System.out.println("Loading Mac Libraries...");
                    System.loadLibrary("ZGMacNativeLib");
                    setMacLoaded(true);
                }
                catch (Throwable t)
                {
                    System.err.println("Installer: Couldn't find shared libs (ZGMacNativeLib).");
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Each new Installer repoints the static instance field and the VariableManager's installer at
     * itself, so creating a second Installer changes what the static helpers see.
     */
    public Installer()
    {
        initDesignOrRuntime();
        // 10 marks a constructed installer; install() later moves it to 40 and then 60.
        progressPercent = 10;
    }

    /**
     * Config and variables must exist before the mode-specific setup, because initRuntime writes
     * the EXTRACTOR_* variables. initVectors runs last and is where the child vectors are first
     * created, so nothing may add children before it.
     */
    private void initDesignOrRuntime()
    {
        initNativeAndConfig();
        if (Beans.isDesignTime())
        {
            initDesignTime();
        }
        else
        {
            initRuntime();
        }
        initVectors();
    }

    private void initNativeAndConfig()
    {
        config = new ZeroGConfig();
        initVariables();
        // Libraries load after the variables exist, since the Windows fallback messages substitute
        // $prop.user.dir$.
        loadNativeLibraries();
    }

    /**
     * The StepMaster is created only at run time in the GUI mode; otherwise stepMaster stays null.
     */
    private void initVectors()
    {
        // GUI mode is read from ZeroGUiMode at construction, so changing the mode afterwards does
        // not create a StepMaster.
        if ((!Beans.isDesignTime()) && ZeroGUiMode.getMode() == ZeroGUiMode.GUI)
        {
            this.stepMaster = new StepMaster();
        }
        installSets = new Vector();
        installBundles = new Vector();
        actions = new Vector();
        steps = new Vector();
        billboards = new Vector();
        startupActions = new Vector();
        preInstallActions = new Vector();
        postInstallActions = new Vector();
        initialized = false;
        instance = this;
        externalPropertyLoader = new ExternalPropertyLoader(this);

    }

    /**
     * Design-time setup. A Frame with a native peer is registered with ZeroGFrameHolder, the
     * PropertyChangeManager is loaded by name and handed this Installer through reflection, and
     * the locale is forced to English. A reflection failure is printed and leaves
     * propertyChangeManager null; propertyChanged then prints a stack trace on each call.
     */
    private void initDesignTime()
    {
        Frame frame = new Frame();
        // addNotify creates the native peer without showing the frame.
        frame.addNotify();
        ZeroGFrameHolder.setFrame(frame);
        try
        {
            this.propertyChangeManager = Class.forName(
             "com.zerog.ia.designer.PropertyChangeManager").newInstance();
            this.propertyChangeManager.getClass().getMethod("setInstaller",
             new Class[]
             {Installer.class}).invoke(this.propertyChangeManager, new Object[]
            {this});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        LocaleStrings.setLocale(Locale.ENGLISH);
    }

    /**
     * Only the first line of sea_loc is read, as the extractor's path. Its parent, when it has
     * one, becomes EXTRACTOR_DIR. A missing file is reported, and the InstallInfoManager is still
     * created.
     */
    private void initRuntime()
    {
        // Read the extractor's path from the sea_loc file into $EXTRACTOR_EXECUTABLE$
        try
        {
            DataInputStream seaStream = new DataInputStream(new
                FileInputStream(getSeaLocFile()));
            // readLine returns the line without its terminator, so the variable holds only the
            // path text.
            String executablePath = seaStream.readLine();
            variables.setVariable("EXTRACTOR_EXECUTABLE",
             executablePath);
            seaStream.close();

            File execFile = new File(executablePath);
            String parentDir = execFile.getParent();
            if (parentDir != null)
            {
                variables.setVariable("EXTRACTOR_DIR", parentDir);
            }
        }
        catch (IOException ioe)
        {
            System.err.println("Installer: no sea_loc file in working dir, couldn't define $EXTRACTOR_EXECUTABLE$");
        }

        installInfoManager = new InstallInfoManager(this);
    }

    /**
     *	This method removes empty ghost directories from the install tree.
     */
    public void removeEmptyGhostDirectories()
    {
        // Works on the rule-filtered visual children, so ghost directories whose rules fail at run
        // time are not considered. A GhostDirectory is removed only when it has neither visual nor
        // install children and its destination folder id is not 155, the install directory id.
        Enumeration en = getVisualChildren();
        if (en == null)
        {
            return;
        }
        while (en.hasMoreElements())
        {
            Object obj = en.nextElement();
            if (obj == null)
            {
                continue;
            }
            if (obj instanceof GhostDirectory &&
             ((GhostDirectory)obj).getNumberVisualChildren() == 0 &&
             ((GhostDirectory)obj).getNumberInstallChildren() == 0 &&
             ((GhostDirectory)obj).getDestinationFolder().getId() != 155)
            {
                // Remove empty GhostDirectories, unless they are relative to
                // $INSTALL_DIR$
                ((GhostDirectory)obj).removeFromTrees();
            }
        }
    }

    /**
     * At design time, MagicFolder is only told not to initialise its paths. At run time variables
     * is assigned and filled in this order: system properties, separator aliases, defaults. Only
     * then does MagicFolder.setInitializePaths run.
     */
    private void initVariables()
    {
        VariableManager.getInstance().setInstaller(this);
        if (Beans.isDesignTime())
        {
            MagicFolder.setInitializePaths(this, false);
        }
        else
        {
            variables = VariableManager.getInstance();
            copySystemProperties();
            setSeparatorVariables();
            setDefaultVariables();
            MagicFolder.setInitializePaths(this, true);
        }
    }

    private void setDefaultVariables()
    {
        variables.setVariable("EMPTY_STRING", "");
        variables.setVariable("NULL", "");
    }

    /**
     * Properties whose names start with "lax." keep their names. Every other property is stored
     * with a "prop." prefix, so user.home becomes prop.user.home and is read back as
     * $prop.user.home$ in findTempBase.
     */
    private void copySystemProperties()
    {
        Properties props = System.getProperties();
        Enumeration propNames = props.propertyNames();
        String currentProp = "";
        while (propNames.hasMoreElements())
        {
            currentProp = (String)propNames.nextElement();
            if (currentProp.indexOf("lax.") == 0)
            {
                variables.setVariable(currentProp, props.getProperty(currentProp));
            }
            else
            {
                variables.setVariable("prop." +
                 currentProp, props.getProperty(currentProp));
            }
        }
    }

    /**
     * The slash and backslash aliases both hold the text $prop.file.separator$, and the colon and
     * semicolon aliases both hold $prop.path.separator$. These point at the properties copied just
     * before.
     */
    private void setSeparatorVariables()
    {
        variables.setVariable("$/$", "$prop.file.separator$");
        variables.setVariable("$\\$", "$prop.file.separator$");
        variables.setVariable("$:$", "$prop.path.separator$");
        variables.setVariable("$;$", "$prop.path.separator$");
    }

    /**
     * Keeps this class's flag and the shared ZeroGNativeFlags value in step.
     */
    public static void setWin32Loaded(boolean loaded)
    {
        win32LibLoaded = loaded;
        ZeroGNativeFlags.win32Loaded = loaded;

    }

    public static void setMacLoaded(boolean loaded)
    {
        macLibLoaded = loaded;
        ZeroGNativeFlags.macLoaded = loaded;
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    public boolean isReady()
    {
        return ready;
    }

    //The .ia file being edited
    public File getInstallerFile()
    {
        return installerFile;
    }

    /**
     * Setting the file also reloads the external properties of the startup, pre-install and
     * post-install actions. Those vectors must already exist, which the constructor ensures.
     */
    public void setInstallerFile(File file)
    {
        this.installerFile = file;
        loadAllExternalProperties();
    }

    public void setInstallerName(String installerName)
    {
        this.installerName = installerName;
    }

    /**
     * A null name gives "install", unless suppressDefaults is set, in which case null is returned.
     */
    public String getInstallerName()
    {
        if (this.installerName == null)
        {
            if (suppressDefaults)
            {
                return null;
            }
            else
            {
                return "install";
            }
        }
        else
        {
            return this.installerName;
        }
    }

    /**
     * Set the listener that will receive update and other
     * notifications from this Installer.
     */
    public void setPieceListener(ZeroGVmInfo listener)
    {
        this.pieceListener = listener;
    }

    /**
     * Get the listener that will receive update and other
     * notifications from this Installer.
     */
    public ZeroGVmInfo getPieceListener()
    {
        return this.pieceListener;
    }

    /**
     * Get the configuration manager for this Installer.
     */
    public ZeroGConfig getConfig()
    {
        return config;
    }

    /** return the resource directory, searching for it if not already found */
    public static File getResourceDir()
    {
        // The result is cached after the first call, even when the directory found does not exist.
        // Search order: the first classpath entry whose normalised path ends in "esource" (this
        // matches both "resource" and "Resource"); then the parent of java.home, if its name ends
        // that way and it exists; then Windows/resource through Other/resource under the working
        // directory; and finally ./resource.
        if (resourceDir == null)
        {
            StringTokenizer tokenizer = new StringTokenizer(
                    ZeroGUtil.classPath, ZeroGUtil.PATH_SEPARATOR);
            String token = null, path = null;

            while (tokenizer.hasMoreElements())
            {
                token = (String) tokenizer.nextElement();
                path = ZeroGUtil.normalizePath(token);
                if (path.endsWith("esource"))
                {
                    break;
                }
            }

            // path holds the last token examined, so when no entry matched, this test fails and
            // the fallbacks run.
            if (path.endsWith("esource"))
            {
                resourceDir = new ZeroGFile(path);
            }
            else
            {
                // Look in the parent directory of java.home.
                ZeroGFile installerDir = new ZeroGFile(System.getProperty("java.home"));
                // For a java.home of /opt/app/jre this tries /opt/app. It is kept only if its name
                // ends in "esource" and it exists.
                resourceDir = new ZeroGFile(installerDir.getParent());
                if (!resourceDir.getName().endsWith("esource") ||
                        !resourceDir.exists())
                {
                    // Didn't find it.  Now try the standard subfolders for
                    // the platforms we support.
                    String[] platforms =
                         {
                            "Windows",
                            "Solaris",
                            "Linux",
                            "Unix",
                            "MacOS",
                            "MacOSX",
                            "Other"
                         };
                    for (int p = 0; p < platforms.length; p++)
                    {
                        resourceDir = new ZeroGFile(platforms[p] + File.separator + "resource");
                        if (resourceDir.exists())
                        {
                            break; // found the right platform dir
                        }
                    }
                    if (!resourceDir.exists())
                    {
                        resourceDir = new ZeroGFile("resource");
                    }
                }
            }
            // This only reports. The non-existent File is still cached and returned.
            if (!resourceDir.exists())
            {
                System.err.println("Installer:" + ' ' +
                                   "\"resource\" directory must be in the CLASSPATH or working folder.");
            }
        }
        return resourceDir;
    }

    /** Find the extras dir beneath the resource dir.  Doesn't make any
        guarantees that it truly exists. */
    public static File getExtrasDir()
    {
        return new File(getResourceDir(), "extras");
    }

    /** Find the update/update dir beneath the resource dir.  Doesn't make any
        guarantees that it truly exists. */
    public static File getUpdateDir()
    {
        File updateParent = new File(getResourceDir(), "update");
        return new File(updateParent, "update");
    }

    /**
     * Only the classpath is searched, case-insensitively, for a path ending in "nstallerdata".
     * When nothing matches, the field stays null, so each later call searches again and returns
     * null.
     */
    public static File getInstallerDataDir()
    {
        if (installerDataDir == null)
        {
            StringTokenizer tokenizer = new StringTokenizer(
                    ZeroGUtil.classPath, ZeroGUtil.PATH_SEPARATOR);
            String token = null, path = null;
            while (tokenizer.hasMoreElements())
            {
                token = (String) tokenizer.nextElement();
                path = ZeroGUtil.normalizePath(token);
                if (path.toLowerCase().endsWith("nstallerdata"))
                {
                    break;
                }
            }
            if (path.toLowerCase().endsWith("nstallerdata"))
            {
                // Found it
                installerDataDir = new ZeroGFile(path);
            }
            else
            {
                System.err.println("Installer:" + ' ' +
                                   "\"InstallerData\" directory must be in the CLASSPATH or working folder.");
            }
        }
        return installerDataDir;
    }

    /**
     * Joins the classpath entries with the platform path separator. String entries are
     * variable-substituted, falling back to the raw text when substitution gives null or empty.
     * Any other entry is treated as a FileAction and asked for its path relative to caller, so
     * caller must then be a FileAction. Example on Unix: "$A$" substituting to /x and "$B$"
     * substituting to empty give "/x:$B$".
     */
    public String buildClasspath(InstallPiece caller)
    {
        String cp = "";
        String pathSep = System.getProperty("path.separator");

        String substituteString = "";
        Object classPathEntry = null;
        Enumeration e = classpathEntries.elements();
        while (e.hasMoreElements())
        {
            classPathEntry = e.nextElement();
            if (classPathEntry instanceof String)
            {
                substituteString = variables.substitute(((String)classPathEntry));
                if ((substituteString == null) ||
                (substituteString.equals("")))
                {
                    cp += classPathEntry + pathSep;
                }
                else
                {
                    cp += substituteString + pathSep;
                }
            }
            else
            {
                cp += ((FileAction)classPathEntry).getClasspathRelativeTo((FileAction)caller)
                + pathSep;
            }
        }

        if (cp.length() != 0)
        {
            // Removes the single separator appended after the last entry.
            cp = cp.substring(0, cp.length() - 1); //trim off the last path separator.
        }
        return cp;
    }

    /**
     * Returns the live vector, so entries added through it get no target listener and are not
     * watched by targetChanged.
     */
    public Vector getClasspath()
    {
        return classpathEntries;
    }

    /**
     * Registers this Installer as target listener on each InstallPiece entry, so targetChanged
     * drops an entry when its target is removed. String entries get no listener. Listeners on the
     * previous vector's entries are not removed here.
     */
    public void setClasspath(Vector classpathEntries)
    {
        this.classpathEntries = classpathEntries;

        Enumeration e = classpathEntries.elements();
        while (e.hasMoreElements())
        {
            Object obj = e.nextElement();
            if (obj instanceof InstallPiece)
            {
                ((InstallPiece)obj).addTargetListener(this);
            }
        }
    }

    /**
     * Every entry must be an InstallPiece, because each one is cast before its listener is
     * removed. The vector is cleared only after the loop finishes.
     */
    public void removeAllClasspathListeners()
    {
        Enumeration e = classpathEntries.elements();
        while (e.hasMoreElements())
        {
            InstallPiece element = (InstallPiece)e.nextElement();
            element.removeTargetListener(this);
        }
        classpathEntries.removeAllElements();
    }

    public void setInstallSet(InstallSet installSet)
    {
        this.installSet = installSet;
    }

    /**
     * Sorts the child into its vector by type; the instanceof checks are tried in order Action,
     * InstallBundle, InstallSet, Step, Billboard. Steps are also chained into a doubly linked list
     * in insertion order, with the first one kept as firstStep. Billboards are never added twice,
     * but the other kinds can be. An unrecognised kind is only reported, yet it still gets this
     * Installer as visual parent.
     */
    public void addVisualChild(HierarchicalScriptObject child)
    {
        InstallPiece newChild = (InstallPiece)child;
        visualChildrenChanged = true;
        if (newChild instanceof Action)
        {
            actions.addElement(newChild);
        }
        else if (newChild instanceof InstallBundle)
        {
            installBundles.addElement(newChild);
        }
        else if (newChild instanceof InstallSet)
        {
            installSets.addElement(newChild);
        }
        else if (newChild instanceof Step)
        {
            steps.addElement(newChild);
            newChild.setVisualParent(this);
            Step newStep = (Step)newChild;
            // Example: adding a third step sets steps[1].next to the new step and the new step's
            // previous to steps[1].
            if (steps.size() == 1)
            {
                this.firstStep = newStep;
            }
            else
            {
                Step temp = (Step)steps.elementAt(steps.size() - 2);
                temp.setNextStep(newStep);
                newStep.setPreviousStep(temp);
            }
        }
        else if (newChild instanceof Billboard)
        {
            if (!billboards.contains(newChild))
            {
                billboards.addElement(newChild);
            }
        }
        else
        {
            System.err.println(newChild.getClass().getName() +
            " can't be added to the " + "Installer");
        }
        newChild.setVisualParent(this);
    }

    /**
     * The place is fixed by the kind of child, so the index is not used.
     */
    public void addVisualChild(HierarchicalScriptObject newChild, int whichIndex)
    {
        addVisualChild(newChild);
    }

    /**
     * Rule-filtered at run time. getInstallSetsRaw returns every set regardless of rules.
     */
    public Enumeration getInstallSetsEnum()
    {
        return filterByRules(installSets.elements());
    }

    public Enumeration getInstallSetsRaw()
    {
        return installSets.elements();
    }

    /**
     * Both objects must be in installSets, because an indexOf of -1 makes setElementAt throw. The
     * visual-tree swap is then done by the inherited swapVisualChildren.
     */
    public void swapInstallSets(Object a, Object b)
    {
        int indexA = installSets.indexOf(a);
        int indexB = installSets.indexOf(b);
        installSets.setElementAt(a, indexB);
        installSets.setElementAt(b, indexA);
        swapVisualChildren(a, b);
    }

    /**
     * Only when piece is an Installer are this object's installBundles swapped before the visual
     * swap. Any other piece gets only the visual swap.
     */
    public void swapPieceChildren(Object piece, Object a, Object b)
    {
        if (piece instanceof Installer)
        {
            int indexA = installBundles.indexOf(a);
            int indexB = installBundles.indexOf(b);
            installBundles.setElementAt(a, indexB);
            installBundles.setElementAt(b, indexA);
        }
        ((InstallPiece)piece).swapVisualChildren(a, b);
    }

    /**
     * At design time everything passes through unchanged. At run time only pieces whose checkRules
     * returns true are kept, in their original order. Elements must be InstallPieces.
     */
    public Enumeration filterByRules(Enumeration vectorEnum)
    {
        if (Beans.isDesignTime())
        {
            return vectorEnum;
        }

        Vector temp = new Vector();
        InstallPiece currentElement = null;
        while (vectorEnum.hasMoreElements())
        {
            currentElement = (InstallPiece)vectorEnum.nextElement();
            if (currentElement.checkRules())
            {
                temp.addElement(currentElement);
            }
        }
        return temp.elements();
    }

    public Enumeration getInstallBundlesEnum()
    {
        return filterByRules(installBundles.elements());
    }

    public Enumeration getActionsEnum()
    {
        return filterByRules(actions.elements());
    }

    public Enumeration getStepsEnum()
    {
        return filterByRules(steps.elements());
    }

    /**
     * Matches the exact class, not subclasses. It returns the first step whose runtime class
     * equals stepClass, or null, and a class that is not a Step gives null without scanning.
     * Unlike getStepsEnum, it ignores rules.
     */
    public Step getStepByClass(Class stepClass)
    {
        Step retVal = null;
        if (Step.class.isAssignableFrom(stepClass))
        {
            for (int i = 0; i < steps.size(); i++)
            {
                Step currentStep = (Step)steps.elementAt(i);
                if (currentStep.getClass().equals(stepClass))
                {
                    retVal = currentStep;
                    break;
                }
            }
        }
        return retVal;
    }

    public Vector getStartupActions()
    {
        return startupActions;
    }

    public void setStartupActions(Vector actions)
    {
        startupActions = actions;
    }

    public Vector getPreInstallActions()
    {
        return preInstallActions;
    }

    public void setPreInstallActions(Vector actions)
    {
        preInstallActions = actions;
    }

    public Vector getPostInstallActions()
    {
        return postInstallActions;
    }

    public void setPostInstallActions(Vector actions)
    {
        postInstallActions = actions;
    }

    public boolean getShowIntro()
    {
        return showIntro;
    }

    public void setShowIntro(boolean show)
    {
        showIntro = show;
    }

    /**
     * At run time, STEP_INSTALL_COMPLETE set to "off" (any case, surrounding spaces ignored)
     * clears the field itself. Later calls then return false even if the variable changes again.
     */
    public boolean getShowInstallComplete()
    {
        if (showInstallComplete && (!Beans.isDesignTime()))
        {
            String turnItOff = variables.substitute("$STEP_INSTALL_COMPLETE$").trim();
            if (turnItOff.equalsIgnoreCase("off"))
                {
                showInstallComplete = false;
            }
        }
        return showInstallComplete;
    }

    public void setShowInstallComplete(boolean show)
    {
        showInstallComplete = show;
    }

    /**
     * Counts only steps that pass their rules and are enabled.
     */
    public int countEnabledSteps()
    {
        int enabledSteps = 0;
        Enumeration steps = this.getStepsEnum();
        while (steps.hasMoreElements())
        {
            Step curStep = (Step)steps.nextElement();
            if (curStep.getEnabled())
            {
                enabledSteps++;
            }
        }
        return enabledSteps;
    }

    /**
     * Billboards are filtered with evalInstallRules, not with checkRules as the other children
     * are.
     */
    public Enumeration filterBillboards(Enumeration billboardEnum)
    {
        if (Beans.isDesignTime())
        {
            return billboardEnum;
        }

        Vector temp = new Vector();
        Billboard currentElement = null;
        while (billboardEnum.hasMoreElements())
        {
            currentElement = (Billboard) billboardEnum.nextElement();
            if (currentElement.evalInstallRules())
            {
                temp.addElement(currentElement);
            }
        }
        return temp.elements();
    }

    public Enumeration getBillboardsEnum()
    {
        return filterBillboards(billboards.elements());
    }

    /**
     * Once a set is selected, this reports the set's position in installSets, or -1 if it is no
     * longer there, instead of the stored index.
     */
    public int getDefaultInstallSetIndex()
    {
        if (selectedInstallSet == null)
        {
            return defaultInstallSetIndex;
        }
        return installSets.indexOf(selectedInstallSet);
    }
    public void setDefaultInstallSetIndex(int index)
    {
        defaultInstallSetIndex = index;
    }

    /**
     * Lazily selects the set at defaultInstallSetIndex. An index outside installSets throws
     * ArrayIndexOutOfBoundsException.
     */
    public InstallSet getSelectedInstallSet()
    {
        if (selectedInstallSet == null)
        {
            setSelectedInstallSet((InstallSet)installSets.elementAt(
             defaultInstallSetIndex));
        }
        return selectedInstallSet;
    }

    public void setAllowCustomizeInstallSets(boolean custo)
    {
        this.customizeSets = custo;
    }

    public boolean getAllowCustomizeInstallSets()
    {
        return this.customizeSets;
    }

    /**
     * Moves the target listener from the old set to the new one, so targetChanged hears about
     * removal of the selected set. At run time it also rewrites the CHOSEN_* variables.
     */
    public void setSelectedInstallSet(InstallSet selSet)
    {
        if (selectedInstallSet != null)
        {
            selectedInstallSet.removeTargetListener(this);
        }
        selectedInstallSet = selSet;
        if (selectedInstallSet != null)
        {
            selectedInstallSet.addTargetListener(this);
            setChosenInstallSetVariables(selectedInstallSet,
             selectedInstallSet.getShortName());
        }
    }

    /**
     * Writes CHOSEN_INSTALL_SET, one CHOSEN_INSTALL_BUNDLE_n per chosen bundle numbered from 1,
     * the count and a comma list. It then blanks the numbered variables from count+1 up to the
     * total number of bundles, so values from an earlier choice do not linger. Example: choosing A
     * and B out of 3 bundles gives _1=A, _2=B, _NUM=2, _LIST=A,B and an empty _3.
     */
    public void setChosenInstallSetVariables(InstallSet selectedSet,
     String chosenInstallSetName)
    {
        if (Beans.isDesignTime())
        {
            return;
        }
        variables.setVariable("CHOSEN_INSTALL_SET", chosenInstallSetName);

        String names = "";
        int j = 0;
        Enumeration chosenBundles = selectedSet.getInstallBundles();
        while (chosenBundles.hasMoreElements())
        {
            int num = ++j;
            String bName = ((InstallBundle)chosenBundles.nextElement()).getShortName();
            names += bName;
            if (chosenBundles.hasMoreElements()) {
                names += ",";
            }
            variables.setVariable("CHOSEN_INSTALL_BUNDLE_" +
            num, bName);
        }
        variables.setVariable("CHOSEN_INSTALL_BUNDLE_NUM",
         "" + j);
        variables.setVariable("CHOSEN_INSTALL_BUNDLE_LIST", names);

        for (int i=j+1; i<=installBundles.size(); i++)
        {
            variables.setVariable("CHOSEN_INSTALL_BUNDLE_" +
            i, "");
        }
        return;
    }

    public void setInstallerIcon(BindingWin32 newValue)
    {
        installerIconBinding = newValue;
    }

    public String getUserSplashPath()
    {
        return splashPath;
    }

    public void setUserSplashPath(String newPath)
    {
        splashPath = newPath;
    }

    public String getUserSplashName()
    {
        return splashName;
    }

    public void setUserSplashName(String newName)
    {
        splashName = newName;
    }

    /**
     * Re-attaches this Installer to the binding on every read. A null binding, before
     * initializeDefaults or setInstallerIcon, throws NullPointerException.
     */
    public BindingWin32 getInstallerIcon()
    {
        installerIconBinding.setInstaller(this);
        return installerIconBinding;
    }

    /**
     * Returns null, not an empty enumeration, when no child passes its rules, so callers must
     * check for null.
     */
    public Enumeration getVisualChildren()
    {
        Vector children = getVisualChildrenVector();
        if (children == null || children.size() <= 0)
        {
            return null;
        }
        return children.elements();
    }

    /**
     * Rebuilds the inherited visualChildren field on every call from the rule-filtered vectors, in
     * the fixed order sets, bundles, actions, steps, billboards, and clears visualChildrenChanged.
     * Because rules filter the vectors, positions here can differ from those of
     * getIndexOfVisualChild, which uses the unfiltered vectors.
     */
    public Vector getVisualChildrenVector()
    {
        visualChildren = new Vector();
        Enumeration installsetsEnum = getInstallSetsEnum();
        while (installsetsEnum.hasMoreElements())
        {
            visualChildren.addElement(installsetsEnum.nextElement());
        }
        Enumeration bundleEnum = getInstallBundlesEnum();
        while (bundleEnum.hasMoreElements())
        {
            visualChildren.addElement(bundleEnum.nextElement());
        }
        Enumeration actionEnum = getActionsEnum();
        while (actionEnum.hasMoreElements())
        {
            visualChildren.addElement(actionEnum.nextElement());
        }
        Enumeration stepsEnum = getStepsEnum();
        if (stepsEnum != null)
        {
            while (stepsEnum.hasMoreElements())
            {
                visualChildren.addElement(stepsEnum.nextElement());
            }
        }
        Enumeration billboardEnum = getBillboardsEnum();
        if (billboardEnum != null)
        {
            while (billboardEnum.hasMoreElements())
            {
                visualChildren.addElement(billboardEnum.nextElement());
            }
        }
        visualChildrenChanged = false;

        if (visualChildren == null || visualChildren.size() <= 0)
        {
            return null;
        }
        return visualChildren;
    }

    /**
     * Anything that is not an Action, InstallSet, Step or InstallBundle is removed from
     * billboards. For a Step, the next and previous links set by addVisualChild and firstStep are
     * left as they are.
     */
    public void removeVisualChild(HierarchicalScriptObject toRemove)
    {
        if (toRemove instanceof Action)
        {
            actions.removeElement(toRemove);
        }
        else if (toRemove instanceof InstallSet)
        {
            installSets.removeElement(toRemove);
        }
        else if (toRemove instanceof Step)
        {
            steps.removeElement(toRemove);
        }
        else if (toRemove instanceof InstallBundle)
        {
            installBundles.removeElement(toRemove);
        }
        else
        {
            billboards.removeElement(toRemove);
        }
        visualChildrenChanged = true;
    }

    /**
     * Starts from 1, so the result is one more than the sizes of the five vectors added together.
     * Rules are not applied.
     */
    public int getNumberVisualChildren()
    {
        int num = 1;

        if (installBundles != null)
        {
            num += installBundles.size();
        }
        if (installSets != null)
        {
            num += installSets.size();
        }
        if (actions != null)
        {
            num += actions.size();
        }
        if (steps != null)
        {
            num += steps.size();
        }
        if (billboards != null)
        {
            num += billboards.size();
        }
        return num;
    }

    /**
     * Position in the unfiltered concatenation of sets, bundles, actions, steps and billboards.
     * Example: with 2 sets, 3 bundles and 4 actions, the second action is at 2 + 3 + 1 = 6. A
     * child missing from its own vector adds -1 to the offset.
     */
    public int getIndexOfVisualChild(InstallPiece child)
    {
        int index = 0;

        if (child instanceof InstallSet)
        {
            index += installSets.indexOf(child);
        }
        else
        {
            index += installSets.size();
            if (child instanceof InstallBundle)
            {
                index += installBundles.indexOf(child);
            }
            else
            {
                index += installBundles.size();
                if (child instanceof Action)
                {
                    index += actions.indexOf(child);
                }
                else
                {
                    index += actions.size();
                    if (child instanceof Step)
                    {
                        index += steps.indexOf(child);
                    }
                    else
                    {
                        index += steps.size();
                        index += billboards.indexOf(child);
                    }
                }
            }
        }
        return index;
    }

    /**
     * Inverse of getIndexOfVisualChild: with the same sizes, position 6 maps back to
     * actions.elementAt(1). Positions past the steps go to billboards, and a position past all of
     * them throws ArrayIndexOutOfBoundsException.
     */
    public InstallPiece getVisualChildAt(int position)
    {
        if (position < installSets.size())
        {
            return (InstallPiece)installSets.elementAt(position);
        }
        else if (position >= installSets.size() &&
              position < installBundles.size() + installSets.size())
        {
            return (InstallPiece)installBundles.elementAt(position -
                installSets.size());
        }
        else if (position >= installBundles.size() + installSets.size() &&
              position < installBundles.size() + installSets.size() + actions.size())
        {
            return (InstallPiece)actions.elementAt(position -
                installSets.size() - installBundles.size());
        }
        else if (position >= actions.size() +
              installBundles.size() + installSets.size() &&
              position < installBundles.size() + installSets.size() +
                actions.size() + steps.size())
        {
            return (InstallPiece)steps.elementAt(position -
                installBundles.size() - installSets.size() - actions.size());
        }
        else
        {
            return (InstallPiece)billboards.elementAt(position -
                installBundles.size() - installSets.size() -
                actions.size() - steps.size());
        }
    }

    /**
     * Rule listeners go to the inherited method. Otherwise this Installer adds the listener to
     * itself only when its own class is exactly c, then forwards to the rule-filtered children of
     * the matching kind. Any class other than InstallSet, InstallBundle or Step is routed to the
     * actions. A failure in one child is printed, and the remaining children still get the
     * listener.
     */
    public void addListenerToPiecesOfType(Class c, EventListener l) throws ListenerUnknownException
    {
        if (c.equals(Rule.class))
        {
            super.addListenerToPiecesOfType(c, l);
            return;
        }

        Enumeration enum1 = null;

        if (this.getClass().equals(c))
        {
            this.addListener(l);
        }
        if (c.equals(InstallSet.class))
        {
            enum1 = getInstallSetsEnum();
        }
        else if (c.equals(InstallBundle.class))
        {
            enum1 = getInstallBundlesEnum();
        }
        else if (c.equals(Step.class))
        {
            enum1 = getStepsEnum();
        }
        else
        {
            enum1 = getActionsEnum();
        }
        if (enum1 != null)
        {
            while (enum1.hasMoreElements())
            {
                try
                {
                    ListenerTarget current = (ListenerTarget)enum1.nextElement();
                    current.addListenerToPiecesOfType(c, l);

                }
                catch (ListenerUnknownException un)
                {
                    un.printStackTrace();
                }
            }
        }
    }

    /**
     * Mirror of the add method, but without the Rule special case or per-child exception handling.
     * One ListenerUnknownException stops the loop and propagates.
     */
    public void removeListenerFromPiecesOfType(Class c, EventListener l) throws ListenerUnknownException
    {
        Enumeration enum1 = null;

        if (this.getClass().equals(c))
        {
            this.removeListener(l);
        }
        if (c.equals(InstallSet.class))
        {
            enum1 = getInstallSetsEnum();
        }
        else if (c.equals(InstallBundle.class))
        {
            enum1 = getInstallBundlesEnum();
        }
        else if (c.equals(Step.class))
        {
            enum1 = getStepsEnum();
        }
        else
        {
            enum1 = getActionsEnum();
        }
        if (enum1 != null)
        {
            while (enum1.hasMoreElements())
            {
                ListenerTarget current = (ListenerTarget)enum1.nextElement();
                current.removeListenerFromPiecesOfType(c, l);
            }
        }
    }

    /**
     * For a zip launch, scans the classpath .zip entries until one contains install.class.
     * Otherwise it looks for an entry ending in installer.zip. If either search fails, token is
     * left at the last classpath entry, which is opened instead. A failed open is retried with the
     * upper-cased name. Once opened, the zip is cached.
     */
    public ZeroGZipFile getZipFile()
    {
        if (zipFile == null)
        {
            String classPath = ZeroGUtil.classPath;
            StringTokenizer tokenizer = new StringTokenizer(classPath, ZeroGUtil.PATH_SEPARATOR);
            String token = null;
            String zipName = null;
            if (ZeroGUtil.isZipLaunch())
            {
                // Look for the zip on the class path that holds install.class
                while (tokenizer.hasMoreElements())
                {
                    token = (String)tokenizer.nextElement();
                    if (token.toLowerCase().endsWith(".zip"))
                    {
                        try
                        {
                            zipFile = new ZeroGZipFile(token);
                            if (zipFile.getEntry("install.class") != null)
                            {
                                return zipFile;
                            }
                        }
                        catch (IOException e)
                        {
                            try
                            {
                                zipFile = new ZeroGZipFile(token.toUpperCase());
                            }
                            catch (IOException e1)
                            {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                    }
                }
            }
            else
            {
                zipName = "installer.zip";
            }
            while (tokenizer.hasMoreElements())
            {
                token = (String)tokenizer.nextElement();
                if (token.toLowerCase().endsWith(zipName.toLowerCase()))
                {
                    break;
                }
            }
            try
            {
                zipFile = new ZeroGZipFile(token);
            }
            catch (IOException e)
            {
                try
                {
                    zipFile = new ZeroGZipFile(token.toUpperCase());
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return zipFile;
    }

    /**
     * Closes the cached zip when the object is collected. A null zipFile throws inside the try,
     * and that exception is swallowed like any other.
     */
    public void finalize()
    {
        try
        {
            zipFile.close();
        }
        catch (Exception e)
        {
        }
    }

    public void setInstallDir(InstallDirMF mf)
    {
        // Setter only kept for compatibility.  Doesn't do anything.
    }

    /**
     * This method returns the InstallDirMF installer property.
     */
    public InstallDirMF getInstallDir()
    {
        // 155 is the MagicFolder id of the install directory, the same id
        // removeEmptyGhostDirectories and getJreRelativeExecPath test for.
        return (InstallDirMF)MagicFolder.get(155);
    }

    public void setShortcutDir(ShortcutsMF mf)
    {
        // Setter only kept for compatibility.  Doesn't do anything.
    }

    public ShortcutsMF getShortcutDir()
    {
        // 158 is the MagicFolder id this class reads the shortcut folder from.
        return (ShortcutsMF)MagicFolder.get(158);
    }

    /**
     *The following methods provide support for the old property names.
     */
    public void setInstallationDestinationAbsolute(boolean flag)
    {
    }

    /**
     * These legacy setters forward to the live InstallDirMF and ShortcutsMF objects. The
     * absolute-flag setters do nothing, and neither do the Win32 and Solaris install-destination
     * setters.
     */
    public void setInstallationDestinationPath(String destName)
    {
        getInstallDir().setMagicFolderPath(destName);
    }

    public void setInstallationDestinationRelativeTo(int varid)
    {
        getInstallDir().setMagicFolder(MagicFolder.get(varid));
    }

    public void setShortcutDestinationAbsoluteWin32(boolean flag)
    {
    }

    public void setShortcutDestinationPathWin32(String destName)
    {
    }

    public void setShortcutDestinationRelativeToWin32(int varid)
    {
        getShortcutDir().setWin32MagicFolder(MagicFolder.get(varid));
    }

    public void setShortcutDestinationAbsoluteMacOS(boolean flag)
    {
    }

    public void setShortcutDestinationPathMacOS(String destName)
    {
        getShortcutDir().setMacMagicFolderPath(destName);
    }

    public void setShortcutDestinationRelativeToMacOS(int varid)
    {
        getShortcutDir().setMacMagicFolder(MagicFolder.get(varid));
    }

    public void setShortcutDestinationAbsoluteOS2(boolean flag)
    {
    }

    public void setShortcutDestinationPathOS2(String destName)
    {
        getShortcutDir().setOs2MagicFolderPath(destName);
    }

    public void setShortcutDestinationRelativeToOS2(int varid)
    {
        getShortcutDir().setOs2MagicFolder(MagicFolder.get(varid));
    }

    public void setShortcutDestinationAbsoluteSolaris(boolean flag)
    {
    }

    public void setShortcutDestinationPathSolaris(String destName)
    {
        getShortcutDir().setSolarisMagicFolderPath(destName);
    }

    public void setShortcutDestinationRelativeToSolaris(int varid)
    {
        getShortcutDir().setSolarisMagicFolder(MagicFolder.get(varid));
    }

    public void setInstallationDestinationAbsoluteWin32(boolean flag)
    {
    }

    public void setInstallationDestinationPathWin32(String destName)
    {
    }

    public void setInstallationDestinationRelativeToWin32(int varid)
    {
    }

    public void setInstallationDestinationAbsoluteSolaris(boolean flag)
    {
    }

    public void setInstallationDestinationPathSolaris(String destName)
    {
    }

    public void setInstallationDestinationRelativeToSolaris(int varid)
    {
    }

    /**
     * Also publishes PRODUCT_NAME for substitution when variables exists, which is only at run
     * time. At design time only the field changes.
     */
    public void setProductName(String productName)
    {
        if (variables != null)
        {
            variables.setVariable("PRODUCT_NAME", productName);
        }
        this.productName = productName;
    }

    /**
     * A null name falls back to getVisualName(), unless suppressDefaults is set.
     */
    public String getProductName()
    {
        if (productName == null)
        {
            if (suppressDefaults)
            {
                return null;
            }
            else
            {
                return this.getVisualName();
            }
        }
        else
        {
            return productName;
        }
    }

    public void setDisplayProductName(boolean flag)
    {
        this.displayProductName = flag;
    }

    public boolean getDisplayProductName()
    {
        return this.displayProductName;
    }

    public void setMungeNamesSolaris(boolean flag)
    {
        mungeNames = flag;
    }

    public boolean getMungeNamesSolaris()
    {
        return mungeNames;
    }

    /**
     * A null p1 counts as empty, and a null p2 leaves p1 alone. Otherwise the platform separator
     * joins the two and resolvePath tidies the result, so ("a", "b") on Unix becomes
     * resolvePath("a/b").
     */
    public String joinPaths(String p1, String p2)
    {
        final String fSep = ZeroGUtil.FILE_SEPARATOR;
        if (p1 == null)
        {
            p1 = "";
        }
        String resultString = p1;
        if (p2 != null)
        {
            resultString = p1 + fSep + p2;
        }
        return ZeroGUtil.resolvePath(resultString);
    }

    /**
     * Returns the first part unchanged when the second is null.
     */
    public String joinPathsChecked(String p1, String p2)
    {
        // Unlike joinPaths, a null p2 returns p1 without passing it through resolvePath.
        final String fSep = ZeroGUtil.FILE_SEPARATOR;
        if (p1 == null)
        {
            p1 = "";
        }
        if (p2 == null)
        {
            return p1;
        }

        ZeroGUtil.normalizePath(p1);
        ZeroGUtil.normalizePath(p2);

        String resultString = p1 + fSep + p2;

        return ZeroGUtil.resolvePath(resultString);
    }
    
    // Each byte keeps its own high nibble and takes the low nibble of its mirror byte.
    public static String decodeBytes(byte[] b)
    {
    	// Applying this twice restores the input, since each low nibble is swapped with its
    	// mirror's; the middle byte of an odd-length array keeps its own. Example: bytes 0x12,
    	// 0x34 become 0x14, 0x32. The high nibble never changes, so bytes below 0x80 stay below
    	// 0x80. new String uses the platform default charset.
    	byte masked[] = new byte[b.length];
    	for (int i = 0; i < b.length; i++)
    		masked[i] = (byte)((b[i] & 0xf0) | (b[b.length - 1 - i] & 0x0f));
    	
    	return new String(masked);
    }
    
    /**
     * Always joins with '/', then normalises the result as a zip entry name.
     */
    public String joinWithSlash(String p1, String p2)
    {
        if (p1 == null)
        {
            p1 = "";
        }

        String resultString = p1;
        if (p2 != null)
        {
            resultString = p1 + "/" + p2;
        }

        resultString = ZeroGZipOutput.normalizeEntryName(resultString);
        return resultString;
    }

    /**
     * Searches the unfiltered actions for a GhostDirectory whose destination equals destination.
     * If none exists, a new one is created, added as an action child and given that destination,
     * so repeated calls with the same folder return the same object.
     */
    public GhostDirectory getGhostDirectory(MagicFolder destination)
    {
        InstallPiece element;
        for (Enumeration e = actions.elements(); e.hasMoreElements();)
        {
            element = (InstallPiece)e.nextElement();
            if (element instanceof GhostDirectory)
            {
                if (((GhostDirectory)element).getDestinationFolder().equals(destination))
                {
                    return(GhostDirectory)element;
                }
            }
        }
        element = new GhostDirectory();
        this.addVisualChild(element);
        ((GhostDirectory)element).setDestinationFolder(destination);
        return(GhostDirectory)element;
    }

    /**
     * This returns a Vector of all descendants shown in the tree under the install bundles.
     */
    public Vector collectBundleDescendants()
    {
        // Depth-first pre-order: each rule-filtered bundle is added before its visual descendants.
        Vector descendantsVector = new Vector();
        Enumeration enum1 = getInstallBundlesEnum();

        if (enum1 != null)
        {
            while (enum1.hasMoreElements())
            {
                InstallPiece currentChild = (InstallPiece)enum1.nextElement();

                descendantsVector.addElement(currentChild);
                collectVisualDescendants(currentChild, descendantsVector);
            }
        }

        return descendantsVector;
    }

    /**
     * This is the recursive call to the one above.  This recurses along the
     * visual children of the piece passed.
     * @param startingPoint is the InstallPiece whose descendants we wish to collect
     * @param descendantsVector receives the descendants
     */
    private void collectVisualDescendants(InstallPiece startingPoint, Vector descendantsVector)
    {
        // Recursion ends at pieces whose getVisualChildren returns null.
        Enumeration enum1 = startingPoint.getVisualChildren();
        if (enum1 != null)
        {
            while (enum1.hasMoreElements())
            {
                InstallPiece currentChild = (InstallPiece)enum1.nextElement();
                descendantsVector.addElement(currentChild);
                collectVisualDescendants(currentChild, descendantsVector);
            }
        }
    }

    /**
     * Returns the number of descendants visible under the 'Install Bundles'
     * node of the tree.
     */
    public int countBundleDescendants()
    {
        // Counts each rule-filtered bundle plus all its visual descendants, which equals the size
        // of collectBundleDescendants's result.
        int toReturn = 0;
        Enumeration enum1 = getInstallBundlesEnum();

        while (enum1.hasMoreElements())
        {
            InstallPiece currentChild = (InstallPiece)enum1.nextElement();
            toReturn += countDescendants(currentChild) + 1;
        }

        return toReturn;
    }

    public int getInstallSetCount()
    {
        return installSets.size();
    }

    /**
     * This is the recursive call to the one above.
     * @param startingPoint is the InstallPiece whose descendants we wish to count
     */
    private int countDescendants(InstallPiece startingPoint)
    {
        // Example: a bundle with two children, one of which has three children, yields 2 + 3 = 5.
        // countBundleDescendants then adds 1 for the bundle itself.
        int count = 0;
        Enumeration enum1 = startingPoint.getVisualChildren();
        if (enum1 != null)
        {
            while (enum1.hasMoreElements())
            {
                count += countDescendants((InstallPiece)enum1.nextElement()) + 1;
            }
        }
        return count;
    }

    /**
     * Available only at design time. At run time this reports and returns null.
     */
    public Object getPropertyChangeManager()
    {
        if (Beans.isDesignTime())
        {
            return propertyChangeManager;
        }
        else
        {
            System.err.println("Installer: PropertyChangeManager is not available at install time.");
            return null;
        }
    }

    /**
     * The event is forwarded through reflection because the manager class is loaded by name.
     * Reflection errors are printed.
     */
    public void propertyChanged(PropertyChangeEvent evt)
    {
        if (Beans.isDesignTime())
        {
            try
            {
                this.propertyChangeManager.getClass().getMethod("propertyChange", new Class[]
                {PropertyChangeEvent.class}).invoke(this.propertyChangeManager,
                 new Object[]
                {evt});
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            System.err.println("Installer: PropertyChangeManager is not available at install time");
        }
    }

    public String getVisualNameSelf()
    {
        return getInstallerWindowName();
    }

    public void setInstallerWindowName(String name)
    {
        this.windowName = name;
    }

    /**
     * Prints the current stack to stderr before setting the window name, so each call leaves a
     * trace in the error output.
     */
    public void setVisualName(String name)
    {
        Thread.dumpStack();
        setInstallerWindowName(name);
    }

    public String getInstallerWindowName()
    {
        return this.windowName;
    }

    /**
     * Builds the default project. Ranks of 15 or more get typical and minimal sets and application
     * and help bundles. Lower ranks get one full set with an application bundle, plus a spare set
     * and bundle that are removed at the end. Every rank gets a billboard, umask 002, the icon
     * binding and nine steps in fixed order.
     */
    public void initializeDefaults()
    {
        setAllowCustomizeInstallSets(false);
        // Creates the ghost directory for the install directory (id 155) first, so later calls
        // find this same object.
        getGhostDirectory(MagicFolder.get(155));

        Billboard newBillboard = new Billboard();
        addVisualChild(newBillboard);
        InstallBundle bundleHelp = null;
        InstallPiece installSet = new InstallSet();
        InstallPiece installBundle = new InstallBundle();
        InstallBundle bundleTypical;
        // Rank 15 and up covers the 's' and 'c' letters and any unrecognised letter; rank 10 is
        // 'x'.
        if (rankEdition() >= 15)
        {
            InstallSet minimal = new InstallSet();
            InstallSet typical = new InstallSet();
            typical.setVariant("typical");
            typical.setInstallSetName(LocaleStrings.getString("InstallSet.typical.InstallSetName"));
            typical.setDescription(LocaleStrings.getString("InstallSet.typical.Description"));
            typical.setImagePath("com/zerog/ia/installer/images/");
            typical.setImageName("typicalIcon.gif");
            minimal.setVariant("minimal");
            minimal.setInstallSetName(LocaleStrings.getString("InstallSet.minimal.InstallSetName"));
            minimal.setDescription(LocaleStrings.getString("InstallSet.minimal.Description"));
            minimal.setImagePath("com/zerog/ia/installer/images/");
            minimal.setImageName("minimalIcon.gif");
            addVisualChild(typical);
            addVisualChild(minimal);
            addInstallChild(typical);
            addInstallChild(minimal);

            bundleTypical = new InstallBundle();
            bundleHelp = new InstallBundle();
            bundleTypical.setVariant("application");
            bundleTypical.setBundleName(LocaleStrings.getString("InstallBundle.application.BundleName"));
            bundleTypical.setDescription(LocaleStrings.getString("InstallBundle.application.Description"));
            bundleHelp.setVariant("help");
            bundleHelp.setBundleName(LocaleStrings.getString("InstallBundle.help.BundleName"));
            bundleHelp.setDescription(LocaleStrings.getString("InstallBundle.help.Description"));
            addVisualChild(bundleTypical);
            addVisualChild(bundleHelp);

            // Add bundles to install sets
            typical.addInstallChild(bundleTypical);
            // Typical gets both bundles and minimal gets only the application bundle. The
            // billboard is attached to both bundles.
            typical.addInstallChild(bundleHelp);
            minimal.addInstallChild(bundleTypical);

            // Add the billboard to the install bundles
            bundleTypical.addInstallChild(newBillboard);
            bundleHelp.addInstallChild(newBillboard);
        }
        else
        {
            InstallSet typical = new InstallSet();
            typical.setVariant("typical");
            typical.setDescription("This will install all the files for your application.");
            typical.setImagePath("com/zerog/ia/installer/images/");
            typical.setImageName("typicalIcon.gif");
            typical.setInstallSetName("Full Install");
            typical.setShortName("Full");
            addVisualChild(typical);
            addInstallChild(typical);
            bundleTypical = new InstallBundle();
            bundleTypical.setVariant("application");
            bundleTypical.setBundleName(LocaleStrings.getString("InstallBundle.application.BundleName"));
            bundleTypical.setDescription(LocaleStrings.getString("InstallBundle.application.Description"));
            addVisualChild(bundleTypical);
            typical.addInstallChild(bundleTypical);
            bundleTypical.addInstallChild(newBillboard);
            // This spare set and bundle are linked to each other and to this Installer, then
            // removed again by removeFromTrees at the end of this method.
            installSet = new InstallSet();
            installBundle = new InstallBundle();
            installSet.addVisualChild(installBundle);
            installSet.addInstallChild(installBundle);
            addInstallChild(installSet);
            addVisualChild(installSet);
        }

        setMungeNamesSolaris(true);
        this.setUnixUmask("002");

        installerIconBinding = new BindingWin32("com/zerog/ia/installer/images/",
         "installIcon.gif", "com/zerog/ia/installer/images/",
         "installIconSmall.gif");
        installerIconBinding.setReferenceName(getReferenceName() + "Icon");
        installerIconBinding.setInstaller(this);

        Intro introStep = new Intro();
        introStep.setStepMaster(this.stepMaster);
        introStep.setReferenceName("intro");
        StringBuffer b = new StringBuffer();
        String resourceDirPath = getResourceDir().getAbsolutePath();
        if (!resourceDirPath.endsWith("\\")) {
            b.append(resourceDirPath + "\\");
        }

        LicenseAgr localLic = new LicenseAgr();
        localLic.setStepMaster(this.stepMaster);
        localLic.setReferenceName("license");
        // The license agreement, important note, shortcut and install set choice steps start
        // disabled, and the license is agreed by default.
        localLic.setEnabled(false);
        localLic.setAgreeWithLicenseByDefault(true);
        ImportantNote readme = new ImportantNote();
        readme.setStepMaster(this.stepMaster);
        readme.setReferenceName("note");
        readme.setEnabled(false);
        InstallDir setDir = new InstallDir();
        setDir.setStepMaster(this.stepMaster);
        setDir.setReferenceName("setDir");
        ShortcutLoc shortcut = new ShortcutLoc();
        shortcut.setStepMaster(this.stepMaster);
        shortcut.setReferenceName("shortcut");
        shortcut.setEnabled(false);
        ChooseJavaVM vm = new ChooseJavaVM();
        vm.setStepMaster(this.stepMaster);
        vm.setReferenceName("vm");
        // ChooseJavaVM is disabled when the rank is 10 or more.
        if (rankEdition() >= 10)
        {
            vm.setEnabled(false);
        }
        else
        {
            vm.setEnabled(true);
            vm.setCanUseJRE(true);
            vm.setCanUseJDK(true);
            vm.setCanUseMicrosoft(true);
            vm.setUserHasVMChoice(false);
        }
        ChooseInstallSet choose = new ChooseInstallSet();
        choose.setStepMaster(this.stepMaster);
        choose.setReferenceName("chooseSet");
        choose.setEnabled(false);
        InstallProgress progress = new InstallProgress();
        progress.setStepMaster(this.stepMaster);
        progress.setReferenceName("progress");
        InstallComplete complete = new InstallComplete();
        complete.setStepMaster(this.stepMaster);
        complete.setReferenceName("complete");
        showIntro = true;
        showInstallComplete = true;
        // This insertion order becomes the step chain built by addVisualChild, so it is the order
        // in which the wizard steps are linked.
        addVisualChild(introStep);
        addVisualChild(localLic);
        addVisualChild(readme);
        addVisualChild(setDir);
        addVisualChild(shortcut);
        addVisualChild(vm);
        addVisualChild(choose);
        addVisualChild(progress);
        addVisualChild(complete);

        // 1048576 is the feature id that featureIsEnabled hands to pluginIsAvailable. When it is
        // enabled, every locale from ExternalPropertyLoader that LocaleSupport supports is
        // recorded, in Locale.toString form, for building.
        if (featureIsEnabled(1048576L))
        {
            final Vector tmp = ExternalPropertyLoader.getI18nLocales();
            final Vector thingsToBuild = new Vector(tmp.size());

            for (int i = 0; i < tmp.size(); i++)
            {
                Locale l = (Locale)tmp.elementAt(i);
                if (LocaleSupport.forLocale(l).isSupported())
                {
                    thingsToBuild.addElement(l.toString());
                }
            }
            setLocalesToBuild(thingsToBuild);
        }
        saveAllExternalProperties();

        // add the InstallUninstaller, InstallDirectory actions.
        if (rankEdition() >= 15)
        {
            // Both branches place an UninstallerData directory under the install-directory ghost,
            // add an InstallUninstaller named after the product into it, and register the
            // directory with the application bundle. The higher-rank branch also adds the
            // directory to the help bundle.
            FileAction uninstallDirectory = new InstallDirectory();
            uninstallDirectory.setDestinationName("UninstallerData");
            getGhostDirectory(MagicFolder.get(155)).addVisualChild(uninstallDirectory);
            bundleTypical.addInstallChild(uninstallDirectory);
            bundleHelp.addInstallChild(uninstallDirectory);
            InstallUninstaller uninstaller = new InstallUninstaller(true);
            uninstaller.setDestinationName("Uninstall " + this.getProductName());
            uninstallDirectory.addVisualChild(uninstaller);
            uninstaller.addToInstallTree();
        }
        else
        {
            FileAction uninstallDirectory = new InstallDirectory();
            uninstallDirectory.setDestinationName("UninstallerData");
            getGhostDirectory(MagicFolder.get(155)).addVisualChild(uninstallDirectory);
            bundleTypical.addInstallChild(uninstallDirectory);
            InstallUninstaller uninstaller = new InstallUninstaller(true);
            uninstaller.setDestinationName("Uninstall " + this.getProductName());
            uninstallDirectory.addVisualChild(uninstaller);
            uninstaller.addToInstallTree();
            installBundle.removeFromTrees();
            installSet.removeFromTrees();
        }
    }

    public boolean getWantUnInstaller()
    {
        return false;
    }

    public void setWantUnInstaller(boolean flag)
    {
        this.wantUninstaller = flag;
    }

    /**
     * Zips the three action lists first, then the rule-filtered visual children. An exception from
     * any piece is printed and rethrown, which stops the remaining pieces.
     */
    public void zipTo(ZipLayer zipLayer) throws Exception
    {
        zipPieces(getStartupActions(), zipLayer);
        zipPieces(getPreInstallActions(), zipLayer);
        zipPieces(getPostInstallActions(), zipLayer);

        Enumeration e = getVisualChildren();
        InstallPiece child = null;
        if (e == null)
        {
            return;
        }
        while (e.hasMoreElements())
        {
            child = (InstallPiece)e.nextElement();
            try
            {
                child.zipTo(zipLayer);
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
                throw exc;
            }
        }
    }

    /**
     * A null list is skipped. Otherwise each piece is zipped in list order, and the first
     * exception is printed and rethrown.
     */
    private void zipPieces(Vector pieces, ZipLayer zipLayer) throws Exception
    {
        if (pieces == null)
        {
            return;
        }
        InstallPiece child = null;
        Enumeration e = pieces.elements();
        while (e.hasMoreElements())
        {
            child = (InstallPiece)e.nextElement();
            try
            {
                child.zipTo(zipLayer);
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
                throw exc;
            }
        }
    }

    /**
     * Same order as zipTo, but a failure is printed and skipped, so the remaining pieces still
     * write their custom code.
     */
    public void zipCustomCode(ZeroGZipOutput zos)
    throws IOException
    {
        zipCustomCodePieces(getStartupActions(), zos);
        zipCustomCodePieces(getPreInstallActions(), zos);
        zipCustomCodePieces(getPostInstallActions(), zos);

        Enumeration e = getVisualChildren();
        InstallPiece child = null;
        if (e == null)
        {
            return;
        }
        while (e.hasMoreElements())
        {
            child = (InstallPiece)e.nextElement();
            try
            {
                child.zipCustomCode(zos);
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
        }
    }

    /**
     * A null list is skipped, and a failing piece does not stop the others.
     */
    private void zipCustomCodePieces(Vector pieces, ZeroGZipOutput zos)
    {
        if (pieces == null)
        {
            return;
        }
        InstallPiece child = null;
        Enumeration e = pieces.elements();
        while (e.hasMoreElements())
        {
            child = (InstallPiece)e.nextElement();
            try
            {
                child.zipCustomCode(zos);
            }
            catch (Exception exc)
            {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Only the three action lists are updated here; the visual-tree children are not touched.
     */
    public void updatePieceSelf()
    {
        System.err.println("Installer: updatePieceSelf(): updating non visual-tree pieces.");
        updatePieces(getStartupActions());
        updatePieces(getPreInstallActions());
        updatePieces(getPostInstallActions());
    }

    private void updatePieces(Vector pieces)
    {
        if (pieces == null)
        {
            return;
        }
        InstallPiece child = null;
        Enumeration e = pieces.elements();
        while (e.hasMoreElements())
        {
            child = (InstallPiece)e.nextElement();
            child.updatePiece();
        }
    }

    public InstallInfoManager getInstallInfoManager()
    {
        return installInfoManager;
    }

    public ZeroGFile getInstallLogFile()
    {
        return installLogFile;
    }

    /**
     * Creates install.log.temp relative to the working directory, with a 64 KB (65536-byte)
     * buffer, and hands the stream to the InstallInfoManager. If the file cannot be created, no
     * stream is set.
     */
    private void setupLogStream()
    {
        installLogFile = new ZeroGFile("install.log.temp");
        BufferedOutputStream installInfoStream = null;
        try
        {
            installInfoStream = new BufferedOutputStream(new
             FileOutputStream(installLogFile), 65536);
        }
        catch (IOException ioe)
        {
            System.err.println(
             "Installer.setupIIMStream(): installer log failed to be created.");
            return;
        }
        installInfoManager.setOutputStream(installInfoStream);
    }

    private void finishInstallInfo()
    {
        installInfoManager.close();
    }

    public boolean evalInstallRules()
    {
        return checkRulesSelf();
    }

    /**
     * Order: progress and counters, log stream, deferral lists, then the rule check. When the
     * rules pass: umask and bundled JRE, one install of each Installable visual child, retries of
     * deferred items, pending chmods, closing the info log, CompleteEvent, installSelf, EndEvent,
     * then the status variable. When the rules fail, only a status entry is added, installing
     * stays true and finishInstallInfo is not called.
     */
    public void install()
    {
        progressPercent = 40;
        installing = true;
        installCount++;
        setupLogStream();
        getInstallInfoManager().logForObject(this, getExternalPropertyLoader().getCurrentLocale().toString() +
         " " + getProductName(), true);
        // One deferral list for the first pass and one for each of up to maxRetries (8) retries.
        // deferInstall adds to the list of the current pass.
        deferrals = new Vector[maxRetries + 1];
        currentPass = 0;
        // The first pass's list is created here, and deferInstall fills deferrals[currentPass]
        // while the children install.
        deferrals[currentPass] = new Vector(10,10);
        if (evalInstallRules())
        {
            if (ZeroGUtil.isNotWindowsFamily)
            {
                ChmodBatch.setUmask(getUnixUmask());
            }
            // Mode 1 installs the bundled JRE and mode 4 only marks it installed. Both need
            // feature 262144 to pass featureIsEnabled.
            if ((getBundledJREInstall() == 1) &&
             featureIsEnabled(262144L))
            {
                installBundledJre();
            }
            else if (getBundledJREInstall() == 4 &&
             featureIsEnabled(262144L))
            {
                // Installing the bundled JRE is forbidden; treat it as already installed.
                jreInstalled = true;
            }
            Enumeration piecesEnum = getVisualChildren();
            if (piecesEnum != null)
            {
                while (piecesEnum.hasMoreElements())
                {
                    InstallPiece currentPiece = (InstallPiece)piecesEnum.nextElement();
                    if (currentPiece instanceof Installable)
                    {
                        try
                        {
                            ((Installable)currentPiece).install();
                        }
                        catch (Exception e)
                        {
                            System.err.println("Installer: Exception occurred while installing");
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Each pass retries the items deferred in the previous pass while currentPass points
            // at a new empty list, so items that defer again land in the new list. The body runs
            // at least once, even when nothing was deferred. With maxRetries 8, the highest pass
            // is 8, the last index of the nine-element array.
            int prevPass;
            boolean noDeferrals = false, maxedOut = false, noSuccesses = false;
            do
            {
                prevPass = currentPass;
                currentPass++;
                deferrals[currentPass] = new Vector(10,10);
                System.err.println("Retrying Installables deferred in pass " +
                 prevPass);
                Vector lastPass = deferrals[prevPass];
                if (lastPass.size() > 0)
                {
                    Enumeration en = lastPass.elements();
                    if (en != null)
                    {
                        Installable io = null;
                        while (en.hasMoreElements())
                        {
                            io = (Installable)en.nextElement();
                            System.err.println("From Pass " + prevPass + ": " +
                             io);
                            try
                            {
                                io.install();
                            }
                            catch (Exception e)
                            {
                                System.err.println("Exception caught retrying deferrals: ");
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Stops when a pass defers nothing, when the pass limit is reached, or when a pass
                // defers as many items as the pass before. Example: 3 deferred in pass 0 and 1 in
                // pass 1 continues; 1 again in pass 2 stops because no retry succeeded.
                noDeferrals = deferrals[currentPass].size() == 0;
                maxedOut = currentPass >= maxRetries;
                noSuccesses = (deferrals[currentPass].size() ==
                    deferrals[currentPass - 1].size()) && !noDeferrals;
            }
            while (!noDeferrals && !maxedOut && !noSuccesses);
            // Chmod work batched during the passes runs once, after all retries.
            if (ZeroGUtil.isNotWindowsFamily)
            {
                ChmodBatch.getInstance().runBatch();
            }
            System.err.println("Deferral retries done because: ");
            if (noDeferrals)
            {
                System.err.println("There were no deferrals in the last pass.");
            }
            if (maxedOut)
            {
                System.err.println("MAX_RETRIES was reached.");
            }
            if (noSuccesses)
            {
                System.err.println("No retries succeeded.");
            }

            finishInstallInfo();

            processEvent(new CompleteEvent(this));

            installSelf();

            processEvent(new EndEvent(this));

            // Restore the umask we had before installation.
            if (ZeroGUtil.isNotWindowsFamily)
            {
                ChmodBatch.resetUmask();
            }

            installing = false;
            progressPercent = 60;

            String installerStatus;
            // -1 maps to FAILURE, 1 to WARNING and any other value to SUCCESS. The variable is set
            // after EndEvent has been processed, so handlers of that event do not see it yet.
            switch (IAStatusLog.getInstance().getExitValue())
            {
                case -1: installerStatus = "FAILURE";
                         break;
                case 1: installerStatus = "WARNING";
                         break;
                default: installerStatus = "SUCCESS";
                         break;
            }
            variables.setVariable("IA_INSTALLER_STATUS", installerStatus);
        }
        else
        {
            // The same status entry failInstallation writes, but without a dialog or exit.
            IAStatus checkRulesFailed = new IAStatus("Installer:                " +
             VariableManager.getInstance().substitute("$PRODUCT_NAME$"));
            checkRulesFailed.addEntry("Nothing was installed on this system", 94,
             getRulesFailedMessage());
            IAStatusLog.getInstance().addStatus(checkRulesFailed);
        }
    }

    /**
     * Installs the uninstaller and saves Mac file typing information.
     */
    public IAStatus installSelf()
    {
        // Runs after CompleteEvent within install(), so the uninstaller is installed once all
        // other pieces and retries are done.
        IAStatus myStatus = new IAStatus(this, 95);
        runUninstallerInstall(myStatus);
        typeMacFiles();
        return myStatus;
    }

    /**
     * Marks the uninstaller as run even when none is set or its install throws. An exception is
     * recorded in the status instead of propagating.
     */
    private void runUninstallerInstall(IAStatus myStatus)
    {
        uninstallerRun = true;
        if (uninstaller != null)
        {
            try
            {
                 uninstaller.install();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                myStatus.addEntryWithoutDetail("failed to install uninstaller: " +
                 e.toString(), 97);
            }
        }
    }

    /**
     * Acts only on Mac OS, and a null MacFileTyper instance is skipped.
     */
    private void typeMacFiles()
    {
        if (!ZeroGUtil.isMacOs)
        {
            return;
        }

        MacFileTyper installerFileTyper = null;
        installerFileTyper = MacFileTyper.getInstance();
        if (installerFileTyper != null)
        {
            installerFileTyper.saveTypes();
        }
    }

    public void setUninstaller(InstallUninstaller uninstaller)
    {
        this.uninstaller = uninstaller;
    }

    public boolean isUninstallerRun()
    {
        return uninstallerRun;
    }

    /**
     * Null items are ignored, and an item already in the current pass's list is not added twice.
     * The array and the list are created on demand, so calls outside install() also work, but
     * install() replaces deferrals when it starts.
     */
    public void deferInstall(Installable io)
    {
        if (io == null)
        {
            return;
        }
        if (deferrals == null)
        {
            System.err.println("Creating deferrals...");
            deferrals = new Vector[maxRetries + 1];
        }
        if (deferrals[currentPass] == null)
        {
            System.err.println("Adding deferrals[" + currentPass + "]...");
            deferrals[currentPass] = new Vector(10, 10);
        }
        if (!deferrals[currentPass].contains(io))
        {
            deferrals[currentPass].addElement(io);
            System.err.println("Installer: pass " + currentPass + ": deferred: " + io);
        }
    }

    public static File createTempDirectory()
    throws IOException
    {
        return createTempDirectoryRegistered(true);
    }

    /**
     * Creates <base>/<4 random digits>.tmp, e.g. /tmp/0371.tmp, with mkdirs. If that name already
     * exists, mkdirs returns false and an IOException is thrown; no other name is tried.
     * Registered directories are deleted by the exit cleanup, and unregistered ones are left to
     * the caller.
     */
    public static File createTempDirectoryRegistered(boolean mustRegister)
    throws IOException
    {
        String tmpDirBase = findTempBase();
        File f = new File(tmpDirBase);
        String dirPath = null;
        dirPath = f.getAbsolutePath() + File.separator + randomDigits(4) + ".tmp";
        File tmpDir = new File(dirPath);
        if (!tmpDir.mkdirs())
        {
            throw new IOException("couldn't create temp dir " + dirPath);
        }

        if (mustRegister)
        {
            // Registered directories are deleted by the exit cleanup.
            tempDirs.addElement(tmpDir);
        }

        return tmpDir;
    }

    /**
     * Deletes each registered directory; the list itself is not cleared.
     */
    private static void deleteTempDirectories()
    {
        File nextDir = null;
        Enumeration e = tempDirs.elements();
        while (e.hasMoreElements())
        {
            nextDir = (File)e.nextElement();
            Delete.deleteDirectory(nextDir);
        }
    }

    /**
     * Deletes the registered temp directories first. For a non-zip launch on Windows, it then
     * copies remove.exe into a new unregistered temp directory, which this cleanup therefore does
     * not delete, and starts it without waiting, passing the path components of InstallerData's
     * parent and delay=5. Mac OS returns before that step, and other platforms do nothing more.
     */
    private static void launchUninstallCleanup()
    throws IOException
    {
        // Remove temporary directories that we created
        deleteTempDirectories();

        ZeroGFile resourceDir = new ZeroGFile(getResourceDir());
        if (ZeroGUtil.isMacOs)
        {
            return;
        }
        if (ZeroGUtil.isWindowsFamily &&
             !ZeroGUtil.isZipLaunch())
        {
            // Copy remove.exe to a temp dir and start it on the installer's folders
            File tmpDir = createTempDirectoryRegistered(false);
            String tmpDirStr = new ZeroGFile(tmpDir).getAbsolutePath();
            ZeroGFile srcRemove = new ZeroGFile(resourceDir, "remove.exe");
            ZeroGFile destRemove = new ZeroGFile(tmpDirStr, "remove.exe");
            CopyFile.copyFile(srcRemove, destRemove);
            
            String fullPathToCommandMinusName =
             getInstallerDataDir().getParent();
            String[] pathFolders = new ZeroGFile(fullPathToCommandMinusName).getPathComponents(true);
            String[] cmdToStartProcess = new String[pathFolders.length + 1];
            int j = 0;
            // Components are passed innermost first: for [p0, p1, p2] from getPathComponents, the
            // arguments are name0=p2, name1=p1, name2=p0, then delay=5 at the last index.
            for (j = 0; j < pathFolders.length; j++)
            {
                cmdToStartProcess[j] = "name" + j + "=" +
                 pathFolders[pathFolders.length - 1 - j];
                System.err.println(j + " " + cmdToStartProcess[j]);
            }
            cmdToStartProcess[j] = "delay=5";
            System.err.println(j + " " + cmdToStartProcess[j]);
            Sys.startProcess(destRemove, cmdToStartProcess,
             tmpDirStr, false);
        }
    }

    /**
     * Order: lax.nl.env.tmp, then lax.nl.env.temp, each accepted only if it is at least two
     * characters long and an existing directory. Then platformCode chooses: code 6 uses a Temp
     * folder and code 7 uses /tmp, both returning the empty string when that folder is missing;
     * code 14 asks MRJFileUtils for the temp folder, then the trash, then user home. Zip launches
     * and all other codes use user home.
     */
    private static String findTempBase()
    {
        String lax_nl_env_tmp_candidate = System.getProperty(
         "lax.nl.env.tmp");
        String lax_nl_env_temp_candidate = System.getProperty(
         "lax.nl.env.temp");
        if ((lax_nl_env_tmp_candidate != null) && (lax_nl_env_tmp_candidate.length() >= 2) && (new File(lax_nl_env_tmp_candidate).exists()) && (new File(lax_nl_env_tmp_candidate).isDirectory()))
        {
            return lax_nl_env_tmp_candidate;
        }
        if ((lax_nl_env_temp_candidate != null) && (lax_nl_env_temp_candidate.length() >= 2) && (new File(lax_nl_env_temp_candidate).exists()) && (new File(lax_nl_env_temp_candidate).isDirectory()))
        {
            return lax_nl_env_temp_candidate;
        }
        switch (ZeroGUtil.platformCode)
        {
            case 6:
            {
                if (ZeroGUtil.isZipLaunch())
                {
                    return variables.substitute("$prop.user.home$");
                }
                String windowsWinDir = variables.substitute("$WIN_WINDOWS$");
                // Takes the text before the first separator, so C:\WINDOWS gives C:. A value
                // without a separator makes substring throw.
                String windowsDiscDrive = windowsWinDir.
                substring(0, windowsWinDir.indexOf(File.separator));
                String windowsTempDir;
                if (!ZeroGUtil.isWin95 && !ZeroGUtil.isWin98)
                {
                    windowsTempDir = windowsWinDir + File.separator + "Temp";
                }
                else
                {
                    windowsTempDir = windowsDiscDrive + File.separator + "Temp";
                }
                File windowsTempDirFile = new File(windowsTempDir);
                if (windowsTempDirFile.exists() &&
                 windowsTempDirFile.isDirectory())
                {
                    return windowsTempDir;
                }
                return "";
            }
            case 7:
            {
                String solarisTempDir = "/tmp";
                File solarisTempDirFile = new File(solarisTempDir);
                if (solarisTempDirFile.exists() &&
                 solarisTempDirFile.isDirectory())
                {
                    return solarisTempDir;
                }
                return "";
            }
            case 14:
            {
                if (ZeroGUtil.isZipLaunch())
                {
                    return variables.substitute("$prop.user.home$");
                }
                File f = null;
                try
                {
                    f = MRJFileUtils.findFolder(new MRJOSType("temp"));
                }
                catch (FileNotFoundException oops0)
                {
                    try
                    {
                        f = MRJFileUtils.findFolder(new MRJOSType("trsh"));
                    }
                    catch (FileNotFoundException oops1)
                    {
                        f = new File(variables.substitute("$prop.user.home$"));
                    }
                }
                return f.getAbsolutePath();
            }
            default:
                return variables.substitute("$prop.user.home$");
        }
    }

    /**
     * Produces count decimal digits, each '0' plus a SecureRandom value from 0 to 9.
     */
    private static String randomDigits(int count)
    {
        SecureRandom random = new SecureRandom();
        String randomString = "";
        for (int i=0; i<count; i++)
        {
            randomString += (char)('0' + random.nextInt(10));
        }
        return randomString;
    }

    /**
     * Gets the installer MakeExecutable attribute of the Installer object
     *
     * @return The WizardME value
     */
    public MakeExecutable getWizardME()
    {
        return makeExecutable;
    }

    /**
     * Sets the installer MakeExecutable attribute of the Installer object
     *
     * @param val The new WizardME value
     */
    public void setWizardME(MakeExecutable val)
    {
        // Same listener handoff as setSelectedInstallSet, so targetChanged clears the field when
        // its target is removed.
        if (makeExecutable != null)
        {
            makeExecutable.removeTargetListener(this);
        }
        makeExecutable = val;
        if (makeExecutable != null)
        {
            makeExecutable.addTargetListener(this);
        }
    }

    /**
     * Gets the installer CreateShortcut attribute of the Installer object
     *
     * @return The WizardSC value
     */
    public CreateShortcut getWizardSC()
    {
        return createShortcut;
    }

    /**
     * Sets the installer CreateShortcut attribute of the Installer object
     *
     * @param val The new WizardSC value
     */
    public void setWizardSC(CreateShortcut val)
    {
        // Same listener handoff as setWizardME.
        if (createShortcut != null)
        {
            createShortcut.removeTargetListener(this);
        }
        createShortcut = val;
        if (createShortcut != null)
        {
            createShortcut.addTargetListener(this);
        }
    }

    public boolean getWantLinux()
    {
        return wantLinux;
    }

    public void setWantLinux(boolean val)
    {
        wantLinux = val;
    }

    public boolean getWantSolaris()
    {
        return wantSolaris;
    }

    public void setWantSolaris(boolean val)
    {
        wantSolaris = val;
    }

    public boolean getWantUnixNoVM()
    {
        return wantUnixNoVM;
    }

    public boolean isUnixTarget()
    {
        return getWantUnixNoVM() || getWantSolaris() || getWantLinux();
    }

    public void setWantUnixNoVM(boolean val)
    {
        wantUnixNoVM = val;
    }

    public boolean getWantMacOS()
    {
        return wantMacOS;
    }

    public void setWantMacOS(boolean val)
    {
        wantMacOS = val;
    }

    public boolean getWantMacOSNoVM()
    {
        return wantMacOSNoVM;
    }

    public void setWantMacOSNoVM(boolean val)
    {
        wantMacOSNoVM = val;
    }

    public boolean isMacTarget()
    {
        return getWantMacOSNoVM() || getWantMacOS();
    }

    public boolean getWantOS2NoVM()
    {
        return wantOS2NoVM;
    }

    public void setWantOS2NoVM(boolean val)
    {
        wantOS2NoVM = val;
    }

    public boolean getWantWindows()
    {
        return wantWindows;
    }

    public void setWantWindows(boolean val)
    {
        wantWindows = val;
    }

    public boolean getWantWindowsNoVM()
    {
        return wantWindowsNoVM;
    }

    public void setWantWindowsNoVM(boolean val)
    {
        wantWindowsNoVM = val;
    }

    public boolean isWindowsTarget()
    {
        return getWantWindowsNoVM() || getWantWindows();
    }

    public boolean getWantPureJava()
    {
        return wantPureJava;
    }

    public void setWantPureJava(boolean val)
    {
        wantPureJava = val;
    }

    public boolean getWantCdRom()
    {
        return wantCdRom;
    }

    public void setWantCdRom(boolean val)
    {
        wantCdRom = val;
    }

    public boolean getWantWeb()
    {
        return wantWeb;
    }

    public void setWantWeb(boolean val)
    {
        wantWeb = val;
    }

    public boolean getHaveConsoleLaunchers()
    {
        return consoleLauncherCount > 0;
    }

    /**
     * Works as a counter, not a flag. Each true adds a launcher and each false removes one, never
     * going below zero, and getHaveConsoleLaunchers is true while any remain. Example: true, true,
     * false leaves 1.
     */
    public void setHaveConsoleLaunchers(boolean newValue)
    {
        if (newValue)
        {
            consoleLauncherCount++;
        }
        else
        {
            consoleLauncherCount--;
        }
        if (consoleLauncherCount < 0)
        {
            consoleLauncherCount = 0;
        }
    }

    public String getUnixUmask()
    {
        return this.unixUmask;
    }

    public void setUnixUmask(String umask)
    {
        unixUmask = normalizeUmask(umask);
    }

    // Forces the umask to three octal digits, filling in from "002".
    private String normalizeUmask(String umask)
    {
        // Values longer than three characters are cut to three; shorter ones are padded from the
        // same positions of "002". Then any character that is not an octal digit is replaced by
        // 002's digit at that position. Examples: "7" becomes "702", "0779" becomes "077", and
        // "08x" becomes "002". A null umask throws.
        String normalized = umask;
        if (umask.length() > 3)
        {
            normalized = umask.substring(0, 3);
        }
        else if (umask.length() < 3)
        {
            for (int i = umask.length(); i < 3; i++)
            {
                normalized += "002".charAt(i);
            }
        }
        char[] characters = normalized.toCharArray();
        for (int i = 0; i < characters.length; i++)
        {
            int digit = Character.getNumericValue(characters[i]);

            // Make sure the character is a digit, and it's in
            // the allowable range.
            if (!Character.isDigit(characters[i]) ||
               digit < 0 ||
               digit > 7)
            {
                characters[i] = "002".charAt(i);
            }
        }
        normalized = new String(characters);

        return normalized;
    }

    public boolean isSilentMode()
    {
        return silentFlag;
    }

    public void setSilentMode(boolean newValue)
    {
        silentFlag = newValue;
    }

    public boolean isConsoleMode()
    {
        return consoleFlag;
    }

    public void setConsoleMode(boolean newValue)
    {
        consoleFlag = newValue;
    }

    public static String getScriptBuildInfo()
    {
        return buildInfo;
    }

    /**
     * Prints a banner only at run time; the value is stored either way.
     */
    public static void setScriptBuildInfo(String newBuildInfo)
    {
        if (!Beans.isDesignTime())
        {
            System.out.println("Installer: InstallAnywhere " + newBuildInfo);
            System.out.println("__________________________________________________________________________");
            System.out.println();
        }
        Installer.buildInfo = newBuildInfo;
    }

    /**
     * A removed makeExecutable target clears that field. The createShortcut, selectedInstallSet
     * and classpath checks form one else-if chain. When the source is the selected set, the
     * selection moves to the first set, or to the second when the first was the one selected. Any
     * source that matches neither createShortcut nor the selected set, including makeExecutable,
     * is removed from classpathEntries.
     */
    public void targetChanged(TargetChangeEvent evt)
    {
        InstallPiece obj = (InstallPiece)evt.getSource();
        if (obj == makeExecutable)
        {
            setWizardME(null);
        }
        if (obj == createShortcut)
        {
            setWizardSC(null);
        }
        else
            if (obj == selectedInstallSet)
        {
            if (installSets.size() > 0)
            {
                // When the removed set is the first one, the second takes over. With only one set,
                // the selection is kept.
                if (selectedInstallSet == installSets.elementAt(0))
                {
                    if (installSets.size() > 1)
                    {
                        setSelectedInstallSet((InstallSet)installSets.elementAt(1));
                    }
                }
                else
                {
                    setSelectedInstallSet((InstallSet)installSets.elementAt(0));
                }
            }
        }
        else // Remove classpath entries if their target is removed.
        {
            classpathEntries.removeElement(obj);
        }
    }

    /**
     * This getter returns the StepMaster.  This is the object capable of running
     * the installer's wizard steps.
     */
    public StepMaster getStepMaster()
    {
        return stepMaster;
    }

    public static void setKeyInfo(String newInfo)
    {
        keyInfo = decodeBytes(keyInfoDefault);
    }

    /**
     * Computes and caches the license text. At run time it is a fixed decoded text. At design time
     * the checker class named by licenseCheckerClassName is loaded by reflection and asked for a
     * name, product and type with the current licenseId, a replacement licenseId, and then status
     * and an extra value with that replacement. A SecurityException or other failure is caught by
     * the last handler, which prints it and leaves keyInfo null, so that call returns null and the
     * next call checks again.
     */
    public final static String getKeyInfo(boolean checkClass)
    {
        if (keyInfo != null)
        {
            return keyInfo;
        }

        if (Beans.isDesignTime())
        {
            try
            {
                edition = readEditionChar();
                Class cl = Class.forName(decodeBytes(licenseCheckerClassName));
                // Throwing here sends a false checkClass into the same fallback as a missing
                // checker class.
                if (!checkClass)
                {
                    throw new ClassNotFoundException();
                }
                Object obj = cl.newInstance();

                String licenseName = (String) cl.getMethod(decodeBytes(licenseNameMethodName), new Class[]
                 {String.class}).invoke(obj, new Object[]
                 {licenseId});
                String productName = (String) cl.getMethod(decodeBytes(licenseProductMethodName), new Class[]
                 {String.class}).invoke(obj, new Object[]
                 {licenseId});
                final String licenseType = (String) cl.getMethod(decodeBytes(licenseTypeMethodName), new Class[]
                 {String.class}).invoke(obj, new Object[]
                 {licenseId});
                licenseId = (String) cl.getMethod(decodeBytes(licenseIdMethodName), new Class[]
                 {String.class}).invoke(obj, new Object[]
                 {licenseId});
                String licenseStatus = (String) cl.getMethod(decodeBytes(licenseStatusMethodName), new Class[]
                 {String.class}).invoke(obj, new Object[]
                 {licenseId});

                // the last non-blank character of the license type names the licensed edition
                if (licenseType.length() > 0)
                {
                    // Scans back over trailing spaces, so a type ending in "x  " yields 'x'. A
                    // type made only of spaces runs the index below zero; charAt throws, and the
                    // final handler catches it.
                    int i = licenseType.length() - 1;
                    char c;
                    do
                    {
                        c = licenseType.charAt(i--);
                    }
                    while (c == ' ');
                    // Only a lower-case letter is accepted. Anything else shows a message and ends
                    // this attempt with SecurityException.
                    if (c < 'a' || c > 'z')
                    {
                        new MessageDialog((Frame) null,
                         decodeBytes(tamperedMessagePrefix) +
                         variables.substitute("$prop.line.separator$") +
                         decodeBytes(tamperedMessageSuffix)).show();
                        throw new SecurityException();
                    }
                    licenseEdition = c;

                    // When the file named by editionOverrideFilePath exists, the license edition
                    // replaces the build edition, so the rank comparison below passes.
                    if ((new File(decodeBytes(editionOverrideFilePath))).exists())
                    {
                        edition = licenseEdition;
                    }

                    // Editions are compared by rank, so 's' and any unrecognised letter count as
                    // equal.
                    if (rankEdition(licenseEdition) != rankEdition(edition))
                    {
                        new MessageDialog((Frame) null,
                         decodeBytes(editionMismatchPrefix) +
                         getEditionString(edition) + decodeBytes(editionMismatchMiddle) +
                         getEditionString(licenseEdition) + decodeBytes(editionMismatchSuffix)).show();
                        throw new SecurityException();
                    }
                }

                // A status other than ZeroGPlugins.STAND loads the enterprise-tier plugins and
                // records their names. pluginCount then becomes non-zero, which getPluginStrings
                // needs before it reports anything.
                if (!licenseStatus.trim().equals(ZeroGPlugins.STAND))
                {
                    if (licenseStatus.trim().toLowerCase().equals("any"))
                    {
                        ZeroGPlugins.resolveBaseName(ZeroGPlugins.STANDARD_TIER);
                    }
                    ZeroGPlugins.loadPlugins(ZeroGPlugins.resolveBaseName(ZeroGPlugins.ENTERPRISE_TIER), true);

                    final Enumeration pi = ZeroGPlugins.getPluginNames().elements();
                    while (pi.hasMoreElements())
                    {
                        pluginStrings.addElement(pi.nextElement());
                    }
                    pluginCount++;
                }

                // A checker without the extra method, or any failure while calling it, counts as
                // "00".
                String extra;
                try
                {
                    extra = (String) cl.getMethod(decodeBytes(licenseExtraMethodName), new Class[]
                     {String.class}).invoke(obj, new Object[]
                     {licenseId});
                }
                catch (Exception e)
                {
                    extra = "00";
                }

                // A null name, or a type not starting with "4", is rejected. In the design-time
                // case a dialog is shown and pluginCount is reset to 0, undoing any increment
                // above, before the throw.
                if (licenseName == null || !licenseType.startsWith("4"))
                {
                    if (Beans.isDesignTime())
                    {
                        new MessageDialog((Frame) null, decodeBytes(invalidKeyMessage)).show();
                        pluginCount = 0;
                    }
                    throw new SecurityException();
                }
                // The text is the no-extra line or the extra value framed by the prefix and
                // suffix, then the license name and, if non-empty, the product name, each on its
                // own line after a newline and two spaces.
                if (extra.equals("00"))
                {
                    keyInfo = decodeBytes(keyInfoNoExtra);
                }
                else
                {
                    keyInfo = decodeBytes(keyInfoExtraPrefix) +
                      extra + decodeBytes(keyInfoExtraSuffix);
                }

                // put the name onto the next line
                keyInfo += "\n  " + licenseName;

                // put the product name, if any, on a third line
                if (productName.length() > 0)
                {
                    keyInfo += "\n  " + productName;
                }
            }
            catch (ClassNotFoundException e)
            {
                // Fallback without a checker: rank 15 requests the standard tier, rank 20 the
                // enterprise tier and anything else STAND. Previously loaded plugins are cleared
                // before loading, and a resolve failure leaves the base name null.
                String requestBaseName = null;
                try
                {
                    if (rankEdition() == 15)
                    {
                        requestBaseName = ZeroGPlugins.resolveBaseName(ZeroGPlugins.STANDARD_TIER);
                    }
                    else if (rankEdition() == 20)
                    {
                        requestBaseName = ZeroGPlugins.resolveBaseName(ZeroGPlugins.ENTERPRISE_TIER);
                    }
                    else
                    {
                        requestBaseName = ZeroGPlugins.resolveBaseName(ZeroGPlugins.STAND);
                    }
                }
                catch (ZeroGPluginException ziap)
                {
                    ziap.printStackTrace();
                }

                ZeroGPlugins.getLoadedPlugins().removeAllElements();
                ZeroGPlugins.loadPlugins(requestBaseName, false);

                final Enumeration pi = ZeroGPlugins.getPluginNames().elements();
                while (pi.hasMoreElements())
                {
                    pluginStrings.addElement(pi.nextElement());
                }
                pluginCount++;

                keyInfo = decodeBytes(keyInfoDefault);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            keyInfo = decodeBytes(keyInfoRuntime);
        }

        return keyInfo;
    }

    /**
     * Ten bytes: three random ones, a fixed byte 3, a checksum in byte 4 and bits of the time in
     * bytes 5 to 9. They are nibble-mixed and then written as 10 × 8 / 5 = 16 characters from
     * licenseAlphabet, one for each 5-bit group.
     */
    public final static String generateLicenseID()
    {
        byte[] result = new byte[10];

        // seed the first three bytes with random data
        byte[] temp = new byte[3];
        new Random().nextBytes(temp);
        System.arraycopy(temp, 0, result, 0, 3);

        result[3] = (byte) '!';

        // put the current system time in the last five bytes
        long now = System.currentTimeMillis() >>> 24;
        // now holds the time shifted right by 24 bits, so the low 24 bits are dropped and the
        // stored value changes only every 2^24 ms, about 4.66 hours.
        result[9] = (byte) (now & 0xFF);
        result[8] = (byte) ((now & 0xFF00) >> 8);
        result[7] = (byte) ((now & 0xFF0000) >> 16);
        // This keeps bits 24 and up of now before the byte cast, so only bits 24 to 31 end up in
        // byte 6.
        result[6] = (byte) ((now & ~0xFFFFFFL) >> 24);
        result[5] = (byte) ((now & 0xFF00000000L) >> 32);

        // put the checksum in byte 4
        long checksum = 0;
        for (int i = 0; i < 10; ++i)
                {
            if (i != 4)
                    {
                checksum += result[i];
            }
        }
        // The checksum adds signed bytes, so it can be negative, and the remainder by 255 keeps
        // that sign before the byte cast.
        result[4] = (byte) (checksum % 255L);

        // mixed in place, so later bytes read already mixed mirror bytes
        for (int i = 0; i < result.length; i++)
        {
            // Worked through: bytes 0 to 4 take their mirrors' low nibbles, while bytes 5 to 9
            // take back the nibble their mirror just received and so end up unchanged.
            result[i] = (byte) (result[i] & 0xF0 | result[result.length -
                1 - i] & 0x0F);
        }

        String id = new String();
        // i * 5 walks the bit offsets 0, 5, ..., 75, covering all 80 bits of the ten bytes.
        for (int i = 0; i < result.length * 8 / 5; ++i)
        {
            id += licenseAlphabet.charAt(ZeroGBits.getBits(result, i * 5, 5));
        }
        return id;
    }

    /**
     * Returns false when writing the bits fails, when the sum of the bytes other than byte 4
     * differs from byte 4 modulo 255, or when byte 3 is above '!'. Any Throwable also gives false.
     */
    private final static boolean verifyLicenseId(String id)
    {
        try
        {
            byte[] stuff = new byte[10];

            boolean success = true;
            try
            {
                for (int i = 0; i < stuff.length * 8 / 5; ++i)
                {
                    ZeroGBits.setBits(stuff, i * 5,
                        5, licenseAlphabet.indexOf(id.substring(i, i)));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                success = false;
            }

            long checksum = 0;
            for (int i = 0; i < 10; ++i)
            {
                if (i != 4)
                {
                    checksum += stuff[i];
                }
            }
            if (checksum != stuff[4] % 255 || stuff[3] > '!')
            {
                success = false;
            }

            return success;
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    public final static String getLicenseID()
    {
        return licenseId;
    }

    public final static void noOpHook()
    {
    }

    public final static String getIACopyright()
    {
        return "\u00A9 1997-2000 Northwind Labs";
    }

    /**
     * Major 4 and minor 0 give "4.0", followed by a space and the long edition name.
     */
    public final static String getVersionString()
    {
        String result = Integer.toString(4);
        result = result + "." + Integer.toString(0);

        if (versionSuffix != null)
        {
            result = result + " " + versionSuffix;
        }

        result = result + " " + getEditionString();
        return result;
    }

    public final static String getEditionString()
    {
        return getEditionString(edition);
    }

    public final static String getEditionShortString()
    {
        return getEditionShortString(edition);
    }

    // Convenience method for getEditionString methods
    private final static String getEditionString(char editionChar)
    {
        // An unrecognised letter returns an error text instead of throwing.
        String editionString;
        switch (editionChar)
        {
            case 's':
                editionString = "Standard Edition";
                break;
            case 'c':
                editionString = "Enterprise Edition";
                break;
            case 'x':
                editionString = "InstallAnywhere NOW!";
                break;
            default:
                editionString = "The iaEditionBuild variable is incorrect";
                break;
        }

        return editionString;
    }

    // Convenience method for getEditionShortString methods
    private final static String getEditionShortString(char editionChar)
    {
        String editionString;
        switch (editionChar)
        {
            case 's':
                editionString = "Standard";
                break;
            case 'c':
                editionString = "Enterprise";
                break;
            case 'x':
                editionString = "Now";
                break;
            default:
                editionString = "The iaEditionBuild variable is incorrect";
                break;
        }
        return editionString;
    }

    public final static String getMajorVersionString()
    {
        return Integer.toString(4);
    }

    /**
     * Formats MM/DD/YYYY with zero-padded month and day. Calendar months start at 0, so a month of
     * 2 and a day of 5 give "03/05/" followed by the year.
     */
    public final static String getDateString()
    {
        String result = "";
        int month = buildCalendar.get(Calendar.MONTH);
        month++; //add one to month
        int day = buildCalendar.get(Calendar.DAY_OF_MONTH);
        int year = buildCalendar.get(Calendar.YEAR);

        if (month < 10)
        {
            result = result + "0";
        }
        result = result + Integer.toString(month);

        result = result + "/";

        if (day < 10)
        {
            result = result + "0";
        }
        result = result + Integer.toString(day);

        result = result + "/";

        result = result + Integer.toString(year);

        return result;
    }

    /**
     * Joins the names with ", ", drops the trailing separator and puts the decoded prefix in
     * front. With no names, the length is 0 and the decoded no-plugins text is returned; a single
     * empty name also leaves length 2 and counts as none.
     */
    public final static String getPluginString()
    {
        String result = "";
        Enumeration plugins = getPluginStrings();
        while (plugins.hasMoreElements())
        {
            result = result + plugins.nextElement() + ", ";
        }
        if (result.length() > 2)
        {
            result = decodeBytes(pluginPrefix) +
                result.substring(0, result.length() - 2);
        }
        else
        {
            result = decodeBytes(noPluginsText);
        }

        return result;
    }

    /**
     * Returns a copy of the collected names, or an empty enumeration while pluginCount is 0.
     */
    public final static Enumeration getPluginStrings()
    {
        Vector pi = new Vector();
        if (pluginCount != 0)
        {
            for (int i = 0; i < pluginStrings.size(); i++)
            {
                pi.addElement((String) pluginStrings.elementAt(i));
            }
        }
        return pi.elements();
    }

    /**
     * Builds a 43-byte record and returns it as Java source for a byte array literal. Layout
     * before mixing: bytes 0 to 7 hold the time big-endian, 8 to 16 a nine-byte tag, 17 to 32 the
     * licenseId bytes, 33 the extra value, 34 to 37 the visual descendant count, 38 the edition,
     * and 39 to 42 pluginCount.
     */
    public final String generateAuthorization()
    {
        byte[] data = new byte[43];

        // the first eight bytes hold the current time
        long now = System.currentTimeMillis();
        data[7] = (byte) (now & 0xFF);
        data[6] = (byte) ((now & 0xFF00) >> 8);
        data[5] = (byte) ((now & 0xFF0000) >> 16);
        data[4] = (byte) ((now & ~0xFFFFFFL) >> 24);
        data[3] = (byte) ((now & 0xFF00000000L) >> 32);
        data[2] = (byte) ((now & 0xFF0000000000L) >> 40);
        data[1] = (byte) ((now & 0xFF000000000000L) >> 48);
        data[0] = (byte) ((now & ~0xFFFFFFFFFFFFFFL) >> 56);

        // copy the appropriate tag, depending on whether the license checker accepts the license
        String managedFlag = "3";
        // If the checker class cannot be loaded, managedFlag keeps "3". An accepted license takes
        // it from the extra method, or "00" when that call fails. A rejected license falls to the
        // fallback tag with whatever value was set before the throw.
        try
        {
            Class cl = Class.forName(decodeBytes(licenseCheckerClassName));
            Object obj = cl.newInstance();

            String licenseName =
              (String) cl.getMethod(decodeBytes(licenseNameMethodName), new Class[]
             {String.class}).invoke(obj, new Object[]
             {licenseId});
            final String licenseType =
              (String) cl.getMethod(decodeBytes(licenseTypeMethodName), new Class[]
             {String.class}).invoke(obj, new Object[]
             {licenseId});

            try
            {
                managedFlag = (String)
                 cl.getMethod(decodeBytes(licenseExtraMethodName), new Class[]
                 {String.class}).invoke(obj, new Object[]
                {
                licenseId
                });
            }
            catch (Exception e)
            {
                managedFlag = "00";
            }

            if (licenseName == null || !licenseType.startsWith("4"))
            {
                throw new SecurityException();
            }
            System.arraycopy(authorizationTag, 0, data, 8, 9);
        }
        catch (Exception e)
        {
            System.arraycopy(new String(decodeBytes(licenseFallbackTag)).getBytes(),
             0, data, 8, 9);
        }

        // the next 16 bytes hold the license ID
        System.arraycopy(licenseId.getBytes(), 0, data, 17, 16);

        // the next byte is the license managed flag
        data[33] = Byte.parseByte(managedFlag);

        // the next 4 bytes are for the number of pieces in the install
        int numFiles = countVisualDescendance();

        // The count is stored big-endian in bytes 34 to 37, so 300 gives 0, 0, 1, 44. licenseId
        // must yield at least 16 bytes and managedFlag must parse as a byte, or the steps above
        // throw.
        data[37] = (byte) (numFiles & 0x000000FF);
        data[36] = (byte) ((numFiles & 0x0000FF00) >> 8);
        data[35] = (byte) ((numFiles & 0x00FF0000) >> 16);
        data[34] = (byte) ((numFiles & 0xFF000000) >> 24);

        // edition byte
        data[38] = (byte) edition;

        // plugin count
        data[42] = (byte) (pluginCount & 0x000000FF);
        data[41] = (byte) ((pluginCount & 0x0000FF00) >> 8);
        data[40] = (byte) ((pluginCount & 0x00FF0000) >> 16);
        data[39] = (byte) ((pluginCount & 0xFF000000) >> 24);

        // Same nibble mixing as decodeBytes, into a separate array, so applying the same loop
        // again, as checkAuthorization does, restores the layout. The middle byte, 21 of 43, keeps
        // its own value.
        byte[] candidate = new byte[data.length];
        for (int i = 0; i < data.length; i++)
        {
            candidate[i] = (byte) (data[i] & 0xF0 | data[data.length - 1 - i] &
                0x0F);
        }
        data = candidate;

        String stringData = "new byte[] {";
        for (int i = 0; i < data.length; i++)
        {
            // data[i] & 0xFF is cast back to byte, so values print signed, from -128 to 127, as a
            // byte literal list needs.
            stringData = stringData + Byte.toString((byte) (data[i] & 0xFF));
            if (i + 1 < data.length)
            {
                stringData = stringData + ", ";
            }
        }
        stringData = stringData + "}";

        return stringData;
    }

    /**
     * Copies the array, so later changes by the caller have no effect, and only the first call
     * takes effect. A null array throws NullPointerException.
     */
    public final void setAuthorization(byte[] authorization)
    {
        if (authorizationBytes != null)
        {
            // if this function was already called once, don't let it be called again
            return;
        }

        authorizationBytes = new byte[authorization.length];
        System.arraycopy(authorization, 0, authorizationBytes, 0,
         authorization.length);
    }

    /**
     * Returns 0 when the authorization fails, 1 when it is only accepted
     * within its time window, and 2 when it passes outright.
     */
    public final int checkAuthorization()
    {
        try
        {
            // Unmixes the stored bytes with the same nibble swap generateAuthorization applied,
            // restoring its layout.
            byte[] data = new byte[authorizationBytes.length];
            for (int i = 0; i < authorizationBytes.length; i++)
            {
                data[i] = (byte) (authorizationBytes[i] & 0xf0 |
                    authorizationBytes[authorizationBytes.length - 1 - i] & 0x0f);
            }

            byte[] licenseIdBytes = new byte[16];
            System.arraycopy(data, 17, licenseIdBytes, 0, 16);

            // The 16 bytes at offset 17 must pass verifyLicenseId, or the result is 0 at once.
            if (!verifyLicenseId(new String(licenseIdBytes)))
            {
                authCheckResult = 0;
                return 0;
            }

            // A tag other than authorizationTag does not fail at once; it only makes the time
            // window below necessary.
            boolean needsDateCheck = false;
            for (int i = 0; i < authorizationTag.length; i++)
            {
                if (data[i + 8] != authorizationTag[i])
                {
                    needsDateCheck = true;
                }
            }

            // Only records longer than 34 bytes have their edition, count and plugin fields read.
            if (data.length > 34)
            {
                // if the authorization was made with a higher edition, prune what this edition can't install
                if (rankEdition((char) data[38]) > rankEdition())
                {
                    // An authorization made with a higher-ranked edition than this build makes the
                    // actions and the three action lists lose what this edition may not install.
                    // pruneUnavailable clears the nested children first. At rank 10, every
                    // top-level piece in those lists is removed.
                    Vector[] moribundResidence =
                    {
                     actions,
                      startupActions,
                      preInstallActions,
                      postInstallActions
                    };
                    for (int i = 0; i < moribundResidence.length; i++)
                    {
                        pruneUnavailable(moribundResidence[i]);
                        // Iterates backwards, so removing an element does not shift the ones still
                        // to visit. Pieces with a visual parent are detached through that parent;
                        // others are removed from the list directly.
                        for (int j = moribundResidence[i].size() - 1; j >= 0; j--)
                        {
                            InstallPiece toPrune = (InstallPiece) moribundResidence[i].elementAt(j);
                            if (rankEdition() == 10 || !toPrune.hasInstallPermissions())
                            {
                                InstallPiece parentPiece = toPrune.getVisualParent();
                                if (parentPiece != null)
                                {
                                    parentPiece.removeVisualChild(toPrune);
                                    parentPiece.removeInstallChild(toPrune);
                                }
                                else
                                {
                                    moribundResidence[i].removeElementAt(j);
                                }
                            }
                        }
                    }

                    removeEmptyGhostDirectories();

                    // At rank 10 the billboards are reset to one default billboard attached to
                    // every rule-filtered bundle, the splash falls back to the defaults, and the
                    // classpath listeners are removed and the classpath cleared.
                    if (rankEdition() == 10)
                    {
                        if (billboards != null)
                        {
                            billboards.removeAllElements();
                        }
                        else
                        {
                            billboards = new Vector();
                        }

                        Billboard newBillboard = new Billboard();
                        newBillboard.setImagePath(Billboard.defaultBillboardPath);
                        newBillboard.setImageName(Billboard.defaultBillboardName);
                        addVisualChild(newBillboard);

                        newBillboard.recursivelyAddToInstallParents(getInstallBundlesEnum());

                        // restore splash screen defaults
                        setUserSplashPath(defaultSplashPath);
                        setUserSplashName(defaultSplashName);

                        removeAllClasspathListeners();

                        new MessageDialog(decodeBytes(upgradeDialogTitle),
                          decodeBytes(upgradeDialogBodyNow)).show();
                    }
                    else
                    {
                        new MessageDialog(decodeBytes(upgradeDialogTitle),
                          decodeBytes(upgradeDialogBody)).show();
                    }

                    // When the authorization carries the license ID decoded from
                    // encodedLicenseIdKey, the time window is also required.
                    if (getLicenseIDFromAuthorization().equals(decodeBytes(encodedLicenseIdKey)))
                    {
                        needsDateCheck = true;
                    }
                }

                // Rebuilds bytes 34 to 37 big-endian, so 0, 0, 1, 44 give 300.
                int oldFileCount = (data[37] & 0xff) +
                 ((data[36] & 0xff) << 8) +
                 ((data[35] & 0xff) << 16) +
                 ((data[34] & 0xff) << 24);
                int numFiles = countVisualDescendance();
                int fileCountDiff = Math.abs(numFiles - oldFileCount);

                // fileCountDiff / oldFileCount is integer division, so this is true only when the
                // count changed by at least the old count. 300 stored and 600 now gives 300 / 300
                // = 1, which exceeds 0.1; 300 and 590 gives 0.
                if (oldFileCount != 0 && numFiles != 0 && fileCountDiff / oldFileCount > 0.1)
                {
                    needsDateCheck = true;
                }

                // Outside design time, the plugin count stored in the authorization replaces
                // pluginCount, which featureIsEnabled's plugin check then reads.
                if (data.length > 39 && !Beans.isDesignTime())
                {
                    pluginCount = (data[42] & 0xff) +
                     ((data[41] & 0xff) << 8) +
                     ((data[40] & 0xff) << 16) +
                     ((data[39] & 0xff) << 24);
                }
            }

            // A non-zero managed flag also requires the time window.
            if (data[33] != 0)
            {
                needsDateCheck = true;
            }

            if (needsDateCheck)
            {
                // Rebuilds the eight big-endian time bytes into milliseconds.
                long savedTime = (((((((long) (data[0] & 0xFF) << 8 |
                    (long) (data[1] & 0xFF)) << 8 |
                    (long) (data[2] & 0xFF)) << 8 |
                    (long) (data[3] & 0xFF)) << 8 |
                    (long) (data[4] & 0xFF)) << 8 |
                    (long) (data[5] & 0xFF)) << 8 |
                    (long) (data[6] & 0xFF)) << 8 |
                    (long) (data[7] & 0xFF);

                // The authorization is accepted from one day (86400000 ms) before the saved time
                // up to data[33] days after it, so a flag of 30 allows 30 days and a flag of 0
                // allows only the day before. At rank 10 or below the window is not applied and
                // the result is 1.
                long now = System.currentTimeMillis();

                // accepted for data[33] days after the saved time, or always in the lowest edition
                if ((now <= savedTime + 86400000L * data[33] &&
                   now >= savedTime - 86400000L) ||
                   rankEdition() <= 10)
                {
                    authCheckResult = 1;
                    return 1;
                }
                authCheckResult = 0;
                return 0;
            }

            authCheckResult = 2;
            return 2;
        }
        catch (Throwable e)
        {
            // Any Throwable, such as a missing authorization with authorizationBytes null, yields
            // 0.
            authCheckResult = 0;
            return 0;
        }
    }

    /**
     * Depth-first, children before parents. Each piece's own children are pruned first by
     * recursion; then the direct children this rank may not install are detached from all their
     * install parents and removed from the piece. Reverse loops keep the indexes valid while
     * elements are removed.
     */
    public void pruneUnavailable(Vector rootVector)
    {
        if (rootVector == null)
        {
            return;
        }
        for (int i = rootVector.size() - 1; i >= 0; i--)
        {
            InstallPiece tempPiece = (InstallPiece) rootVector.elementAt(i);
            Vector tempPiecesVector = tempPiece.getVisualChildrenVector();
            pruneUnavailable(tempPiecesVector);
            if (tempPiecesVector != null)
            {
                for (int j = tempPiecesVector.size() - 1; j >= 0; j--)
                {
                    InstallPiece toNosh = (InstallPiece) tempPiecesVector.elementAt(j);
                    if (rankEdition() == 10 || !toNosh.hasInstallPermissions())
                    {
                        Vector parentsVector = toNosh.getInstallParentsVector();
                        for (int k = parentsVector.size() - 1; k >= 0; k--)
                        {
                            ((InstallPiece) parentsVector.elementAt(k)).removeInstallChild(toNosh);
                        }
                        tempPiece.removeVisualChild(toNosh);
                    }
                }
            }
        }
    }

    // Convenience: Returns a number representing license rank
    private final static int rankEdition(char editionChar)
    {
        // 'x' ranks 10, 's' 15 and 'c' 20; any other letter ranks 15.
        int rank;
        switch (editionChar)
        {
            case 's':
                rank = 15;
                break;
            case 'x':
                rank = 10;
                break;
            case 'c':
                rank = 20;
                break;
            default:
                rank = 15;
                break;
        }
        return rank;
    }

    public final static int rankEdition()
    {
        return rankEdition(edition);
    }

    /**
     * Same unmixing as checkAuthorization, then bytes 17 to 32. An ID that fails verifyLicenseId
     * is returned with the decoded unknown prefix in front. Throws NullPointerException when no
     * authorization has been set.
     */
    public final static String getLicenseIDFromAuthorization()
    {
        byte[] data = new byte[authorizationBytes.length];
        for (int i = 0; i < authorizationBytes.length; i++)
        {
            data[i] = (byte) (authorizationBytes[i] & 0xf0 |
                authorizationBytes[authorizationBytes.length - 1 - i] & 0x0f);
        }

        byte[] id = new byte[16];
        System.arraycopy(data, 17, id, 0, 16);
        String idString = new String(id);

        if (!verifyLicenseId(idString))
        {
            idString = decodeBytes(licenseIdUnknownPrefix) + idString;
        }

        return idString;
    }

    /**
     * Checks once and caches the result in authCheckResult. 0 shows a dialog and exits the
     * process. 1 shows a grace message, with its own text for the 'x' edition, and continues. 2
     * continues silently.
     */
    public final void prepareAWTInstaller(Frame installerFrame)
    {
        this.parentFrame = installerFrame;
        if (authCheckResult < 0)
        {
            authCheckResult = checkAuthorization();
        }
        if (authCheckResult == 0)
        {
            MessageDialog invalidDialog = new MessageDialog(installerFrame,
             decodeBytes(invalidLicenseMessage));
            invalidDialog.pack();
            invalidDialog.setVisible(true);
            Installer.exitInstaller(0);
        }
        else if (authCheckResult == 1)
        {
            byte[] messageBytes;
            if (edition == 'x')
            {
                messageBytes = graceLicenseMessageNow;
            }
            else
            {
                messageBytes = graceLicenseMessage;
            }
            MessageDialog graceDialog = new MessageDialog(installerFrame,
             decodeBytes(messageBytes));
            graceDialog.pack();
            graceDialog.setVisible(true);
        }
    }

    /**
     * Same outcomes as the GUI version, written to stderr. The pauses give the reader 5 s before
     * the exit and 2.5 s after the grace notice.
     */
    public final void prepareConsoleInstaller()
    {
        if (authCheckResult < 0)
        {
            authCheckResult = checkAuthorization();
        }
        if (authCheckResult == 0)
        {
            ConsolePrinter.printErr.println();
            ConsolePrinter.printErr.println(decodeBytes(
             invalidLicenseMessage));
            try
            {
                Thread.sleep(5000);
            }
            catch (InterruptedException ie)
            {
            }
            Installer.exitInstaller(0);
        }
        else if (authCheckResult == 1)
        {
            byte[] messageBytes;
            if (edition == 'x')
            {
                messageBytes = graceLicenseMessageNow;
            }
            else
            {
                messageBytes = graceLicenseMessage;
            }
            ConsolePrinter.printErr.println();
            ConsolePrinter.printErr.println(decodeBytes(messageBytes));
            ConsolePrinter.printErr.println();
            try
            {
                Thread.sleep(2500);
            }
            catch (InterruptedException ie)
            {
            }
        }
    }

    /** featureIsEnabled will attempt to determine whether the provided featureID is available in this edition of the installer */
    public static boolean featureIsEnabled(long featureID)
    {
        // Feature ids are bit masks. 0 is never enabled, and 1048576 (bit 20) depends on plugins.
        // Any other id is enabled when all its set bits lie inside the edition's mask. Example:
        // 262144 (0x40000) lies inside 0x7fffff for 'c' and inside 0x7f7bde for 's', but not
        // inside 0x200000 for 'x'.
        if (featureID == 0L)
        {
            return false;
        }
        boolean isEnabled;
        if (featureID == 1048576L)
        {
            isEnabled = pluginIsAvailable(featureID);
        }
        else
        {
            switch (edition)
            {
                case 'c':
                    isEnabled = (featureID & 0x7fffffL) == featureID;
                    break;
                case 's':
                    isEnabled = (featureID & 0x7f7bdeL) == featureID;
                    break;
                case 'x':
                    isEnabled = (featureID & 0x200000L) == featureID;
                    break;
                default:
                    isEnabled = false;
                    break;
            }
        }
        return isEnabled;
    }

    /**
     * Shifts the id right by 20 bits and requires all the resulting bits to be set in pluginCount.
     * 1048576 >>> 20 = 1, so that feature needs an odd pluginCount.
     */
    public static boolean pluginIsAvailable(long pluginID)
    {
        // logical shift 20 bits and compare to the set
        return ((pluginID >>> 20) & pluginCount) ==
         pluginID >>> 20;
    }

    public ExternalPropertyLoader getExternalPropertyLoader()
    {
        return this.externalPropertyLoader;
    }

    public String[] getExternalizedProperties()
    {
        String[] toReturn =
        {"ProductName",
         "RulesFailedMessage"
        };
        return toReturn;
    }

    /**
     * Saves this Installer's own properties through the inherited method, then those of each
     * startup, pre-install and post-install action.
     */
    public void saveAllExternalProperties()
    {
        if (getLocalesToBuild().size() < 0)
        {
            return;
        }
        super.saveAllExternalProperties();

        Enumeration e = getStartupActions().elements();
        InstallPiece temp = null;
        while (e.hasMoreElements())
        {
            temp = (InstallPiece)e.nextElement();
            temp.saveAllExternalProperties();
        }

        e = getPreInstallActions().elements();
        while (e.hasMoreElements())
        {
            temp = (InstallPiece)e.nextElement();
            temp.saveAllExternalProperties();
        }
        e = getPostInstallActions().elements();
        while (e.hasMoreElements())
        {
            temp = (InstallPiece)e.nextElement();
            temp.saveAllExternalProperties();
        }
    }

    /**
     * Installer references are set on the three action lists first, even when loading stops early.
     * Loading runs only when feature 1048576 is enabled, the current locale is available and at
     * least one locale is to be built.
     */
    public void loadAllExternalProperties()
    {
        setInstallerOnActions();

        if (featureIsEnabled(1048576L))
        {
            if (!getExternalPropertyLoader().isCurrentLocaleAvailable())
            {
                return;
            }
            if (getLocalesToBuild().size() == 0)
            {
                return;
            }
        }
        else
        {
            return;
        }

        super.loadAllExternalProperties();

        Enumeration e = null;
        e = getStartupActions().elements();
        InstallPiece temp = null;
        while (e.hasMoreElements())
        {
            temp = (InstallPiece)e.nextElement();
            temp.loadAllExternalProperties();
        }

        e = getPreInstallActions().elements();
        while (e.hasMoreElements())
        {
            temp = (InstallPiece)e.nextElement();
            temp.loadAllExternalProperties();
        }

        e = getPostInstallActions().elements();
        while (e.hasMoreElements())
        {
            temp = (InstallPiece)e.nextElement();
            temp.loadAllExternalProperties();
        }
    }

    private void setInstallerOnActions()
    {
        Enumeration e = null;
        e = getStartupActions().elements();
        InstallPiece temp = null;
        while (e.hasMoreElements())
        {
            temp = (InstallPiece)e.nextElement();
            temp.setInstaller(this);
        }

        e = getPreInstallActions().elements();
        while (e.hasMoreElements())
        {
            temp = (InstallPiece)e.nextElement();
            temp.setInstaller(this);
        }

        e = getPostInstallActions().elements();
        while (e.hasMoreElements())
        {
            temp = (InstallPiece)e.nextElement();
            temp.setInstaller(this);
        }
    }

    /**
     * Hands the first step to the StepMaster.  Unless another GUI is used,
     * the installation is failed first when its rules are not met.
     */
    public void prepareSteps(boolean otherGUI)
    {
        // In GUI mode a rules failure ends the process before the first step is handed over. The
        // step handoff needs a non-null stepMaster, which exists only at run time in GUI mode.
        if (!otherGUI && !checkRules())
        {
            failInstallation();
        }
        stepMaster.setFirstStep(firstStep);
    }

    /**
     * Never returns null: a missing vector is created and stored.
     */
    public Vector getLocalesToBuild()
    {
        if (localesToBuild == null)
        {
            localesToBuild = new Vector();
        }
        return localesToBuild;
    }

    public void setLocalesToBuild(Vector thingsToBuild)
    {
        localesToBuild = thingsToBuild;
    }

    /**
     * Compares against the stored strings, which initializeDefaults fills in Locale.toString form,
     * so the argument must use the same form, for example "en_US".
     */
    public boolean hasLocale(String locale)
    {
        if (!featureIsEnabled(1048576L))
        {
            return false;
        }
        Vector v = getLocalesToBuild();
        for (int i = v.size() - 1; i >= 0; i--)
        {
            if (locale.equals(v.elementAt(i)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * In GUI mode a rules failure ends the process through failInstallation. Otherwise only the
     * message is printed and execution continues.
     */
    public void checkRulesOrFail()
    {
        if (!checkRules())
        {
            if (ZeroGUiMode.getMode() == ZeroGUiMode.GUI)
            {
                failInstallation();
            }
            else
            {
                ConsolePrinter.printErr.println(getRulesFailedMessage());
            }
        }
    }

    /**
     * Prints the stack, shows the rules-failed message, logs the same status entry install() logs
     * on a rules failure, and exits. exitNow ends in System.exit followed by an endless loop, so
     * the final return is not reached.
     */
    public void failInstallation()
    {
        Thread.dumpStack();
        new MessageDialog(parentFrame, getRulesFailedMessage(),
         new String[]{"OK"}).show();

        IAStatus checkRulesFailed = new IAStatus("Installer:                " +
         VariableManager.getInstance().substitute("$PRODUCT_NAME$"));
        checkRulesFailed.addEntry("Nothing was installed on this system", 94,
         getRulesFailedMessage());
        IAStatusLog.getInstance().addStatus(checkRulesFailed);
        Installer.exitNow();
        return;
    }

    public void setRulesFailedMessage(String rulesFailedMessage)
    {
        this.rulesFailedMessage = rulesFailedMessage;
    }

    public String getRulesFailedMessage()
    {
        return this.rulesFailedMessage;
    }

    /**
     * When the ChooseInstallSet step is disabled, or no GUI runs (console, silent), this ensures that an
     * InstallSet whose rules are satisfied is selected, or exits.
     */
    public void ensureInstallSetChosen()
    {
        Enumeration stepsEnum = getStepsEnum();
        // Stays true when no ChooseInstallSet step passes its rules, so in GUI mode that case also
        // returns early.
        boolean doesChooseInstallSetPrecede = true;
        boolean setChosenOK = true;

        while (stepsEnum.hasMoreElements())
        {
            Step step = (Step)stepsEnum.nextElement();

            if (step instanceof ChooseInstallSet)
            {
                doesChooseInstallSetPrecede = step.getEnabled();
                break;
            }
        }

        if (doesChooseInstallSetPrecede && ZeroGUiMode.getMode() == ZeroGUiMode.GUI)
        {
            return;
        }

        // When the selected or default set fails its rules, the first set in installSets whose
        // rules pass is selected. When none passes, the rules-failed message is shown and the
        // process exits.
        if (!rulesAllow(getSelectedInstallSet()))
        {
            Enumeration enum1 = installSets.elements();
            setChosenOK = false;

            while (enum1.hasMoreElements())
            {
                InstallSet current = (InstallSet)enum1.nextElement();

                if (rulesAllow(current))
                {
                    setSelectedInstallSet(current);
                    setChosenOK = true;
                    break;
                }
            }

            if (!setChosenOK)
            {
                String errorMessage = getRulesFailedMessage();

                if (ZeroGUiMode.getMode() == ZeroGUiMode.GUI)
                {
                    MessageDialog dialog = new MessageDialog(null, errorMessage, new String[]
                    {
                     LocaleStrings.getString("FolderSelectDialog.okStr")
                    });
                    dialog.setVisible(true);
                }
                else
                {
                    ConsolePrinter.printErr.println(errorMessage);
                }

                Installer.exitInstaller(0);
            }
        }

        // Runs whenever the method has not returned or exited earlier, and marks every other set
        // with a DoNotInstallRule.
        disableUnselectedSets();
    }

    /**
     * Checks the set's rules, ignoring DoNotInstallRules.
     */
    private boolean rulesAllow(InstallSet set)
    {
        // All non-null rules other than DoNotInstallRule must pass. A null enumeration, or no such
        // rules, gives true.
        Enumeration enum1 = set.getRules();
        boolean checksOK = true;

        if (enum1 != null)
        {
            while (enum1.hasMoreElements())
            {
                checksOK = true;
                Rule currentRule = (Rule)enum1.nextElement();
                if ((currentRule != null) && (!(currentRule instanceof DoNotInstallRule)))
                {
                    checksOK = currentRule.checkSelf();
                    if (!checksOK)
                    {
                        break;
                    }
                }
            }
        }
        return checksOK;
    }

    /**
     * Adds a DoNotInstallRule to every install set except the selected one,
     * and removes them from the selected one.
     */
    public void disableUnselectedSets()
    {
        // Every call adds a new DoNotInstallRule to each unselected set, so repeated calls stack
        // them. The selected set has all of its DoNotInstallRules removed.
        Enumeration enum1 = installSets.elements();
        InstallSet currentSet = getSelectedInstallSet();
        while (enum1.hasMoreElements())
        {
            InstallPiece currentPiece = (InstallSet)enum1.nextElement();
            if (!currentPiece.equals(currentSet))
            {
                currentPiece.addRule(new DoNotInstallRule());
            }
            else
            {
                removeDoNotInstallRules(currentPiece);
            }
        }
    }

    /**
     * Walks backwards so that removing a rule does not skip the next one. A null rules vector
     * means there is nothing to remove.
     */
    public void removeDoNotInstallRules(InstallPiece toClean)
    {
        Vector rules = toClean.getRulesVector();
        Object rule;
        if (rules != null)
        {
            for (int i = rules.size() - 1; i >= 0; i--)
            {
                rule = rules.elementAt(i);
                if (rule instanceof DoNotInstallRule)
                {
                    toClean.removeRule((DoNotInstallRule)rule);
                }
            }
        }
    }

    /**
     * True only when a non-empty splash path and the splash name point at an existing file.
     * Otherwise the splash settings are reset to the defaults read at class load and false is
     * returned.
     */
    public boolean checkResources()
    {
        boolean result = false;
        if (getUserSplashPath() != null && !getUserSplashPath().equals(""))
        {
            if (new ZeroGFile(ZeroGUtil.normalizePath(getUserSplashPath()),
             getUserSplashName()).exists())
            {
                result = true;
            }
        }
        if (!result)
        {
            setUserSplashPath(defaultSplashPath);
            setUserSplashName(defaultSplashName);
        }
        return result;
    }

    /**
     * Returns at once when the JRE is already installed or no bundled JRE exists (mode 4 or a
     * missing source). It creates the target directory through an InstallDirectory action and logs
     * that status, then copies with CopyDirectory on Windows families and with cp and chmod
     * elsewhere.
     */
    public void installBundledJre()
    {
        if (jreInstalled || !hasBundledJre())
        {
            return;
        }
        ZeroGFile target = new ZeroGFile(getJreTargetPath());
        InstallDirectory jreDirectoryAction = buildJreInstallDirectory(target);

        IAStatus status = new IAStatus("Install Directory:        " +
         jreDirectoryAction.getDestinationName() + File.separator +
         jreDirectoryAction.getDestinationName());
        try
        {
            if (jreDirectoryAction != null)
            {
                System.out.println("Installer: Creating directory structure for bundled VM");

                status = jreDirectoryAction.createDirectory(false);

                if (new File(jreDirectoryAction.getDestinationPath()).exists())
                {
                    System.out.print("Installer: Created " + jreDirectoryAction.getDestinationPath());
                    System.out.println(jreDirectoryAction.getDestinationName() + " successfully");
                }
                else
                {
                    System.out.print("Installer: Failed to create path for VM.");
                    System.out.println("This could cause installation to fail on some platforms.");
                }
            }
        }
        catch (Exception e)
        {
            status.addEmptyEntry(97);
            e.printStackTrace();
        }
        IAStatusLog.getInstance().addStatus(status);

        if (ZeroGUtil.isWindowsFamily)
        {
            copyJreWindows();
        }
        if (ZeroGUtil.isSolaris ||
           ZeroGUtil.isLinux ||
           ZeroGUtil.isNotWindowsFamily)
        {
            copyJreWithCommands();
        }
    }

    /**
     * Only the folder name of targetDirectory is used. Its parent comes from the MagicFolder id in
     * jreInstallDirectory.
     */
    public InstallDirectory buildJreInstallDirectory(File targetDirectory)
    {
        MagicFolder destination = MagicFolder.get(getJREInstallDirectory());
        InstallDirectory jreDirectory = new InstallDirectory();
        jreDirectory.setInstaller(this.getInstaller());
        jreDirectory.setDestinationFolder(destination);
        jreDirectory.setDestinationName(targetDirectory.getName());
        return jreDirectory;
    }

    /**
     * A listener, an earlier install or a missing source stops this first, and only the
     * missing-source case logs a status. jreInstalled is set before copying, so a failed copy is
     * not retried by a later call. Each source entry is quoted and passed to a single cp call with
     * -fRp, or -fRpd on Linux, and chmod -Rf a+x then marks the whole target executable.
     */
    public void copyJreWithCommands()
    {
        if (getPieceListener() != null)
        {
            return;
        }

        System.getProperty("file.separator");
        final ZeroGFile jreSourceDirectory =
         new ZeroGFile(getJreSourcePath());

        final ZeroGFile jreTargetDirectory =
         new ZeroGFile(getJreTargetPath());

        IAStatus status = new IAStatus("Install JRE:              " +
         jreTargetDirectory.getParent() + File.separator +
         jreTargetDirectory.getName());

        if ((jreInstalled) || (!jreSourceDirectory.exists()))
        {
            if(!jreSourceDirectory.exists())
                {
                status.addEntryWithoutDetail("JRE Source does not exist", 97);
            }
            if (!jreInstalled)
            {
                IAStatusLog.getInstance().addStatus(status);
            }
            return;
        }

        jreInstalled = true;

        System.err.println("#\n# INSTALLING VM FOR THIS PRODUCT\n#");
        getInstallInfoManager().logEntry(
         InstallUninstaller.class, "2 " + jreTargetDirectory.getParent() +
         File.separator + jreTargetDirectory.getName(), true,
         this.getUninstallJRE());

        String cpDirectoriesFlag;
        if (ZeroGUtil.isLinux)
        {
            cpDirectoriesFlag = "-fRpd";
        }
        else
        {
            cpDirectoriesFlag = "-fRp";
        }

        String[] jreChildren = jreSourceDirectory.list();
        if (jreChildren != null)
        {
            String cmdArg = "";
            String targetPrefix;
            targetPrefix = "\"" + jreSourceDirectory.getPath() + File.separator;
            for (int i = 0; i < jreChildren.length; i++)
            {
                // Example: entries bin and lib under /r/jre give "/r/jre/bin" "/r/jre/lib" as
                // arguments, each quoted and followed by a space.
                cmdArg = cmdArg + targetPrefix + jreChildren[i] + "\" ";
            }
            ZeroGUtil.runCommand("cp " + cpDirectoriesFlag + " " +
             cmdArg + " \"" + jreTargetDirectory.getPath() + "\"", true);
        }
        else
        {
            status.addEntryWithoutDetail("Error Copying the JRE to the destination directory", 97);
            System.err.println("Error Copying the JRE to the destination directory -- no files found.");
        }
        ZeroGUtil.runCommand("chmod -Rf a+x \"" + jreTargetDirectory.getPath() + "\"",
         true);
    }

    /**
     * Same guards and jreInstalled handling as copyJreWithCommands, but the copy is done with
     * CopyDirectory. Afterwards, if msvcrt.dll is missing from the system folder of MagicFolder
     * 255 (System on Windows 95/98, System32 otherwise), it is copied from the Windows folder
     * beside InstallerData; a failed copy is ignored.
     */
    public void copyJreWindows()
    {
        if (getPieceListener() != null)
        {
            return;
        }

        final String osBS = System.getProperty("file.separator");
        final ZeroGFile jreSourceDirectory =
         new ZeroGFile(getJreSourcePath());

        final ZeroGFile jreTargetDirectory =
         new ZeroGFile(getJreTargetPath());
        IAStatus status = new IAStatus("Install JRE:              " +
         jreTargetDirectory.getParent() + File.separator +
         jreTargetDirectory.getName());
        if ((jreInstalled) || (!jreSourceDirectory.exists()))
        {
            if (!jreSourceDirectory.exists())
            {
                status.addEntryWithoutDetail("JRE Source does not exist", 97);
            }
            if (!jreInstalled)
            {
                IAStatusLog.getInstance().addStatus(status);
            }
            return;
        }

        jreInstalled = true;

        System.err.println("#\n#\n#\n# INSTALLING VM\n#\n#\n#");
        getInstallInfoManager().logEntry(
         InstallUninstaller.class, "2 " + jreTargetDirectory.getParent() +
         File.separator + jreTargetDirectory.getName(), true,
         this.getUninstallJRE());

        try
        {
            //copy the directory structure from source to destination
            CopyDirectory.copyDirectory(jreSourceDirectory.getPath(),
             jreTargetDirectory.getPath());
        }
        catch (Exception e)
        {
            status.addEntry("Error Copying the JRE to the destination directory",
             97, e.toString());
            e.printStackTrace();
        }
        String sysFolder = "";
        if (System.getProperty("os.name").equals("Windows 95") ||
           System.getProperty("os.name").equals("Windows 98"))
        {
            sysFolder = "System";
        }
        else
        {
            sysFolder = "System32";
        }
        File msvcrtFile = new File(MagicFolder.get(255).getPath() +
         "\\" + sysFolder + "\\msvcrt.dll");
        if (debugLogging)
        {
            System.err.println("path to msvcrt.dll = " + msvcrtFile.getPath() +
             " and it already exists = " + msvcrtFile.exists());
        }

        if (!msvcrtFile.exists())
        {
            try
            {
                CopyFile.copyFile(new File(getInstallerDataDir().getPath() +
                 osBS + "..\\Windows\\msvcrt.dll"), msvcrtFile);
            }
            catch (Exception exc)
            {
            }
        }
    }

    /**
     * Builds <InstallerData>/../<platform>/resource/ followed by the first element of the JRE
     * executable path. The suffix comes from a lax.installer.*.internal.property.0 system
     * property, or defaults to bin\jre.exe or bin/jre. For systems other than Linux and Solaris,
     * the Linux folder is tried before the Solaris one.
     */
    public String getJreSourcePath()
    {
        if (getPieceListener() != null)
        {
            return null;
        }
        final String osdirSep = System.getProperty("file.separator");
        String jrePathSuffix = null;
        String jreSystemBase = null;

        final String installerPath = getInstallerDataDir().getPath();

        if (ZeroGUtil.isWindowsFamily)
        {
            jrePathSuffix = (System.getProperty("lax.installer.win32.internal.property.0"));
            if (jrePathSuffix == null)
            {
                jrePathSuffix = "bin\\jre.exe";
            }
            jreSystemBase = installerPath + osdirSep + "..\\Windows\\resource\\";
        }
        else if (ZeroGUtil.isSolaris)
        {
            jrePathSuffix = (System.getProperty("lax.installer.unix.internal.property.0"));
            if (jrePathSuffix == null)
            {
                jrePathSuffix = "bin/jre";
            }
            jreSystemBase = installerPath + osdirSep + "../Solaris/resource/";
        }
        else if (ZeroGUtil.isLinux)
        {
            jrePathSuffix = (System.getProperty("lax.installer.unix.internal.property.0"));
            if (jrePathSuffix == null)
            {
                jrePathSuffix = "bin/jre";
            }
            jreSystemBase = installerPath + osdirSep + "../Linux/resource/";
        }
        else if (ZeroGUtil.isNotWindowsFamily)
        {
            jrePathSuffix = (System.getProperty("lax.installer.unix.internal.property.0"));
            if (jrePathSuffix == null)
            {
                jrePathSuffix = "bin/jre";
            }
            jreSystemBase = installerPath + osdirSep + "../Linux/resource/";
            if (!(new File(jreSystemBase).exists()))
            {
                jreSystemBase = installerPath + osdirSep + "../Solaris/resource/";
            }
        }
        final String jreRoot = "jre" + System.getProperty("file.separator") +
         jrePathSuffix;

        // indexOf finds the separator added right after "jre", so jreRootDirectory is "jre" and
        // the result ends in resource/jre (resource\jre on Windows).
        final String jreRootDirectory = jreRoot.substring(0,
         jreRoot.indexOf(System.getProperty("file.separator")));

        jreSystemBase = jreSystemBase + jreRootDirectory;
        return(new String(jreSystemBase));
    }

    /**
     * Gives <MagicFolder text>/<JRE directory name>, adding a separator only when the folder text
     * lacks one. For example, /opt/app and jre give /opt/app/jre.
     */
    public String getJreTargetPath()
    {
        if (getPieceListener() != null)
        {
            return null;
        }
        String jreTargetBase = MagicFolder.get(getJREInstallDirectory()).toString();
        if (!jreTargetBase.endsWith(System.getProperty("file.separator")))
        {
            jreTargetBase = jreTargetBase + System.getProperty("file.separator");
        }
        jreTargetBase = jreTargetBase + getJREDirectoryName();
        return(jreTargetBase);
    }

    // Returns the path of the bundled JRE's executable, relative to the
    // install directory when the JRE is installed there.
    public String getJreRelativeExecPath()
    {
        // With the default id 155 this yields jre/bin/jre on Unix-like systems. Any other folder
        // id prefixes that folder's text, with a separator added when needed.
        if (getPieceListener() != null)
        {
            return null;
        }
        String jreRelativePath;

        String jrePathSuffix = null;
        if (ZeroGUtil.isWindowsFamily)
        {
            jrePathSuffix = (System.getProperty("lax.installer.win32.internal.property.0"));
            if (jrePathSuffix == null)
            {
                jrePathSuffix = "bin\\jre.exe";
            }
        }
        else if (ZeroGUtil.isNotWindowsFamily)
        {
            jrePathSuffix = (System.getProperty("lax.installer.unix.internal.property.0"));
            if (jrePathSuffix == null)
            {
                jrePathSuffix = "bin/jre";
            }
        }

        if (getJREInstallDirectory() == 155)
        {
            jreRelativePath = "";
        }
        else
        {
            jreRelativePath = MagicFolder.get(getJREInstallDirectory()).toString();
            if (!jreRelativePath.endsWith(System.getProperty("file.separator")))
            {
                jreRelativePath = jreRelativePath +
                 System.getProperty("file.separator");
            }
        }
        jreRelativePath = jreRelativePath + getJREDirectoryName() +
         (System.getProperty("file.separator")) + jrePathSuffix;

        return(new String(jreRelativePath));
    }

    /**
     * True only when a source path can be built, mode 4 is not chosen and the source directory
     * exists. Any exception counts as no JRE.
     */
    public boolean hasBundledJre()
    {
        try
        {
            String jreSourcePath = getJreSourcePath();
            if ((jreSourcePath == null) || (getBundledJREInstall() == 4))
            {
                return false;
            }
            else
            {
                return((new File(jreSourcePath).exists()));
            }
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Measured once with getTotalSize. When no bundled JRE is present, 0 is stored, so that result
     * is cached as well.
     */
    public long getJreSize()
    {
        if (cachedJreSize != -1)
        {
            return cachedJreSize;
        }

        long jreSize = 0;

        if (hasBundledJre())
        {
            jreSize = ZeroGUtil.getTotalSize(getJreSourcePath());
        }

        cachedJreSize = jreSize;

        return(jreSize);
    }

    public int getBundledJREInstall()
    {
        return(this.bundledJreInstallType);
    }

    public void setBundledJREInstall(int newValue)
    {
        this.bundledJreInstallType = newValue;
    }

    public int getJREInstallDirectory()
    {
        return(this.jreInstallDirectory);
    }

    public void setJREInstallDirectory(int newValue)
    {
        this.jreInstallDirectory = newValue;
    }

    public String getJREDirectoryName()
    {
        return(this.jreDirectoryName);
    }

    public void setJREDirectoryName(String newValue)
    {
        this.jreDirectoryName = newValue;
    }

    public boolean getUninstallJRE()
    {
        return(this.uninstallJre);
    }

    public void setUninstallJRE(boolean value)
    {
        this.uninstallJre = value;
    }
}
