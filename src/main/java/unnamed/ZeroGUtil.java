package unnamed;

import com.zerog.ia.platform.Sys;
import com.zerog.util.QuotedStreamTokenizer;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.UIManager;

public class ZeroGUtil {
    public static boolean debugLogging = false;

    public static int platformFlags = 1;

    // GetProperty read only variables

    public final static String FILE_SEPARATOR = System
            .getProperty("file.separator");
    public final static char FILE_SEPARATOR_CHAR = FILE_SEPARATOR.charAt(0);

    public final static String PATH_SEPARATOR = System
            .getProperty("path.separator");


    public final static String OS_NAME = System.getProperty("os.name");
    public final static String JAVA_VERSION = System.getProperty("java.version");

    public static String classPath = System.getProperty("java.class.path");
    public static String classPathRoots;
    public static String cachedJarPath;
    public static String cachedZipPath;
    public static String cachedDirPath;

    public static Hashtable imageCache = new Hashtable(163, (float) 0.8);

    public static Hashtable directoryCache = new Hashtable(20, (float) 0.8);

    public final static String[] UNIX_OS_NAMES = new String[] {
            "unix",
            "irix",
            "bsd",
            "aix",
            "dg/ux", "dgux",
            "linux",
            "machten",
            "nextstep",
            "rhapsody",
            "hp-ux", "hpux",
            "sunos",
            "solaris",
            "mac os x" };

    public static int archType;

    public static int osType;
    public static int platformCode;

    public static boolean isWin95 = false;
    public static boolean isWin98 = false;
    public static boolean isWinNt = false;
    public static boolean isWin2000 = false;

    public static boolean isMacOs = false;
    public static boolean isMacOsX = false;
    public static boolean isOs2 = false;
    public static boolean isSolaris = false;
    public static boolean isSolarisLike = false;
    public static boolean isSunOs4 = false;
    public static boolean isHpUx = false;
    public static boolean isLinux = false;
    public static boolean isAix = false;
    public static boolean isIrix = false;
    public static boolean isDgUx = false;
    public static boolean isCompaq = false;
    public static boolean isFreeBsd = false;
    public static boolean isRhapsody = false;
    public static boolean isMacOsClassic = false;
    public static boolean isWindowsFamily = false;
    public static boolean isNotWindowsFamily = false;

    public static int vendorType;
    public static boolean isSunVendor = false;
    public static boolean isMicrosoftVendor = false;

    public static int compilerType;
    public static boolean hasJavac = false;
    public static boolean noJavac = false;
    public static boolean isJdk113 = false;
    public static boolean isJava12Plus = false;

    // Bit mask describing the current platform, computed by initPlatformFlags().
    public static int platformMask = 0;

    public static final boolean isJavaVersionAtLeast117 = JAVA_VERSION.compareTo("1.1.7") >= 0;

    public static boolean useCanonicalPaths = false;

    public static Boolean reservedSetting = null;

    public static boolean reservedFlag = false;

    static {

        // Identify the OS
        String thisOsName = OS_NAME.toLowerCase();
        String thisOsVendor = System.getProperty("java.vendor").toLowerCase();
        String thisOsVersion = System.getProperty("os.version").toLowerCase();

        if (thisOsName.equals("windows 95")) {
            osType = 1;
            isWin95 = true;
        } else if (thisOsName.equals("windows 98")) {
            osType = 16;
            isWin98 = true;
        } else if (thisOsName.indexOf("windows") > -1
                && thisOsName.indexOf("2000") > -1) {
            osType = 17;
            isWin2000 = true;
        } else if (thisOsName.equals("windows nt")) {
            osType = 2;
            isWinNt = true;
        } else if (thisOsName.equals("macos") || (thisOsName.equals("mac os")
                && ((thisOsVersion.charAt(0) <= '9') && (thisOsVersion
                        .charAt(0) >= '7')))) {
            // Both "macos" and "mac os" are reported, depending on the JDK.
            osType = 3;
            isMacOs = true;
        } else if (thisOsName.equals("mac os x")) {
            osType = 20;
            isMacOsX = true;
            isMacOsClassic = true;
        } else if (thisOsName.indexOf("solaris") >= 0) {
            // Must come before the more generic "sun" check.
            osType = 4;
            isSolaris = true;
            isSolarisLike = true;
        } else if (thisOsName.indexOf("sun") >= 0) {
            osType = 8;
            if (thisOsVersion.charAt(0) == '4') {
                // SunOS 4.x is not Solaris.
                isSunOs4 = true;
            } else {
                isSolaris = true;
                isSolarisLike = true;
            }

        } else if (thisOsName.indexOf("hp") >= 0) {
            // HP-UX or HPUX
            osType = 9;
            isHpUx = true;
        } else if (thisOsName.indexOf("freebsd") >= 0) {
            osType = 17;
            isFreeBsd = true;
        } else if (thisOsName.indexOf("linux") >= 0) {
            osType = 10;
            isLinux = true;
        } else if (thisOsName.indexOf("aix") >= 0) {
            osType = 11;
            isAix = true;
        } else if (thisOsName.indexOf("irix") >= 0) {
            osType = 12;
            isIrix = true;
        } else if (thisOsName.indexOf("dg") >= 0) {
            osType = 13;
            isDgUx = true;
        } else if ((thisOsName.indexOf("compaq") > -1)
                && (thisOsName.indexOf("unix") > -1)) {
            osType = 18;
            isCompaq = true;
        } else if (thisOsName.indexOf("rhapsody") > -1) {
            osType = 19;
            isRhapsody = true;
        } else if (thisOsName.equals("os/2")) {
            osType = 5;
            isOs2 = true;
        } else {
            // catch-all
            osType = 0;
        }

        // Group the detected OS into a platform family.
        if (isWin95 || isWinNt || isWin98 || isWin2000) {
            platformCode = 6;
            isWindowsFamily = true;
            isNotWindowsFamily = false;
        } else if (isSolarisLike || isSunOs4 || isLinux || isAix || isIrix
                || isCompaq || isDgUx || isHpUx || isFreeBsd || isRhapsody
                || isMacOsClassic) {
            platformCode = 7;
            isWindowsFamily = false;
            isNotWindowsFamily = true;
        } else if (isMacOs) {
            platformCode = 14;
            isWindowsFamily = false;
            isNotWindowsFamily = false;
        } else {
            platformCode = 7;
            isWindowsFamily = false;
            isNotWindowsFamily = true;
        }

        if (isMacOs && JAVA_VERSION.equals("1.1.3")) {
            isJdk113 = true;
        } else {
            isJdk113 = false;
        }

        if (!JAVA_VERSION.startsWith("1.0") && !JAVA_VERSION.startsWith("1.1")) {
            isJava12Plus = true;
        } else {
            isJava12Plus = false;
        }

        if ((thisOsVendor.indexOf("sun") == -1)
                && (thisOsVendor.indexOf("symantec") == -1)) {
            if (thisOsVendor.indexOf("microsoft") != -1) {
                // Microsoft
                vendorType = 2;
                isSunVendor = false;
                isMicrosoftVendor = true;
            } else {
                // catch-all
                vendorType = 0;
                isSunVendor = false;
                isMicrosoftVendor = false;
            }
        } else {
            // Sun or Symantec
            vendorType = 1;
            isSunVendor = true;
            isMicrosoftVendor = false;
        }

        // Identify hardware.
        String thisArch = System.getProperty("os.arch");
        if (thisArch.equals("x86")) {
            archType = 1;
        } else if (thisArch.equals("alpha")) {
            archType = 3;
        } else if (thisArch.equalsIgnoreCase("powerpc")
                || thisArch.equalsIgnoreCase("ppc")) {
            archType = 2;
        } else if (thisArch.equalsIgnoreCase("sparc")) {
            archType = 6;
        } else if (thisArch.equalsIgnoreCase("mips")) {
            archType = 4;
        } else if (thisArch.equalsIgnoreCase("pa-risc")) {
            archType = 7;
        } else if (thisArch.equalsIgnoreCase("power")) {
            archType = 8;
        } else {
            archType = 0;
        }

        // Identify presence of a compiler.

        boolean locJavac;
        try {
            Class.forName("sun.tools.javac.Main");
            locJavac = true;
        } catch (Throwable e) {
            locJavac = false;
        }
        if (locJavac) {
            compilerType = 1;
            hasJavac = true;
            noJavac = false;
        } else {
            compilerType = 2;
            hasJavac = false;
            noJavac = true;
        }

        // Define platform flags
        initPlatformFlags();
        useCanonicalPaths = JAVA_VERSION.compareTo("1.1.6") >= 0
                && hasPlatformFlagQuiet(4);

        String fileSeparator = System.getProperty("file.separator");
        if (fileSeparator.length() != 1) {
            System.err
                    .println("ZGUtil: ASSERTION FAILED: file.separator is longer than one char.");
        }

        // Populate classPathRoots with existing entries that are not system or
        // library archives.
        String rawClasspath = System.getProperty("java.class.path");
        String outputClasspath = "";
        StringTokenizer st = new StringTokenizer(rawClasspath, PATH_SEPARATOR);

        while (st.hasMoreElements()) {
            String root = (String) st.nextElement();
            String rootCmp = root.replace('\\', '/').toLowerCase();
            rootCmp = stripTrailingSeparators(rootCmp);
            if (rootCmp.endsWith("lib/classes.zip")
                    || rootCmp.endsWith("lib/classes.jar")
                    || rootCmp.endsWith("trustlib/tclasses.zip")
                    || rootCmp.endsWith("java/trustlib")
                    || rootCmp.endsWith("java/classes")
                    || rootCmp.endsWith("classes/classes.zip")
                    || rootCmp.endsWith("lib/rt.jar")
                    || rootCmp.endsWith("lib/i18n.jar")
                    || rootCmp.endsWith("ndeditors.zip")
                    || rootCmp.endsWith("ndlicense.zip")
                    || rootCmp.endsWith("ndmisc.zip")
                    || rootCmp.endsWith("ndui.zip")
                    || rootCmp.endsWith("swing.jar")
                    || rootCmp.endsWith("support.jar")
                    || rootCmp.endsWith("support1.jar")
                    || rootCmp.endsWith("windows.jar")
                    || rootCmp.endsWith("jlf.jar")
                    || rootCmp.endsWith("motif.jar")
                    || rootCmp.endsWith("mac.jar")
                    || rootCmp.endsWith("classes.ms.zip")
                    || rootCmp.endsWith("mrjclasses.zip")
                    || rootCmp.endsWith("jdkclasses.zip")
                    || rootCmp.endsWith("jreclasses.zip")) {
                continue;
            } else {
                File testRoot = new File(root);
                if (testRoot.exists()) {
                    outputClasspath += root + PATH_SEPARATOR;
                }
            }
        }

        classPathRoots = outputClasspath.length() == 0 ? "" : outputClasspath.substring(0,
                outputClasspath.length() - 1);

        if (hasPlatformFlagQuiet(33))
            directoryCache.put("/", new Boolean(true));

        // Deal with additional MacOS cases.
        if (isMacOs) {
            // Reset platformFlags
            platformFlags &= 0;
            platformFlags |= 1;
            try {
                if (Class.forName("com.apple.jdirect.SharedLibrary") != null) {
                    platformFlags |= 0x80;
                }
            } catch (ClassNotFoundException e) {
            }
            try {
                if (Class.forName("com.apple.NativeObject") != null) {
                    if (!JAVA_VERSION.equals("1.1.8"))
                        platformFlags |= 0x10;
                }
            } catch (ClassNotFoundException e) {
            }
        }

        if (isSolarisLike) {
            platformFlags &= 0;
            platformFlags |= 1;
            platformFlags |= 0x40;
        }

        // Deal with additional Windows cases.
        if (isWindowsFamily) {
            // Reset platformFlags
            platformFlags &= 0;
            platformFlags |= 0x40;
            if (System.getProperty("java.vendor").indexOf("Microsoft") != -1) {
                platformFlags |= 4;
                platformFlags |= 8;
            } else {
                platformFlags |= 1;
            }
        }

        // Walks up from the working directory in the background so that the
        // directory lookups along the way get cached.
        Thread t = new Thread() {
            public void run() {
                try {

                    String linkPath;

                    File dirToCheck = new ZeroGFile(System
                            .getProperty("user.dir"));
                    while (dirToCheck != null) {

                        if (ZeroGUtil.useCanonicalPaths) {
                            linkPath = dirToCheck.getAbsolutePath();
                            if (!linkPath.endsWith(":\\")) {
                                dirToCheck = new File(stripTrailingSeparators(linkPath));
                            }
                        }

                        String rootPath = getRootPrefix(dirToCheck);

                        if (rootPath == null) {
                            return;
                        }
                        if (!ZeroGUtil.isMacOs || !rootPath.equals("/")) {
                            rootPath = stripTrailingSeparators(rootPath);
                        }

                        try {
                            dirToCheck = resolveDirectory(rootPath);
                        } catch (Exception e) {
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }
        };

        t.setPriority(Thread.MIN_PRIORITY);
        t.setName("DirectoryPrewalker");
        t.start();

    }

    /**
     * Loads an image and fits it into an image of the target size. Smaller
     * images are centered, larger ones are scaled down keeping the aspect
     * ratio. The image is returned unchanged if either dimension already
     * matches the target.
     */
    public static Image loadScaledImage(String pathToGraphic, Component c,
            int targetWidth, int targetHeight) {
        try {

            Image img = loadImageInComponent(pathToGraphic, c);
            if (img == null)
                return null;

            int origWidth = img.getWidth(c);
            int origHeight = img.getHeight(c);

            if (origWidth == targetWidth || origHeight == targetHeight) {
                return img;
            } else if (origWidth <= targetWidth && origHeight <= targetHeight) {
                // Image size <= target size, center it.
                int leftOffset = (targetWidth - origWidth) / 2;
                int topOffset = (targetHeight - origHeight) / 2;
                Image returnImage = c.createImage(targetWidth, targetHeight);
                if (!returnImage.getGraphics()
                        .drawImage(img, leftOffset, topOffset, origWidth,
                                origHeight, c)) {
                    waitForImage(returnImage, c);
                }
                return returnImage;
            } else {
                float xRatio = (float) origWidth / (float) targetWidth;
                float yRatio = (float) origHeight / (float) targetHeight;
                boolean heightIsLimiter = xRatio > yRatio;
                if (heightIsLimiter) {
                    // Width fills the target, height is reduced.
                    int limitedHeight = (int) (origHeight / xRatio);
                    int limitedTopStartPoint = (targetHeight - limitedHeight) / 2;
                    Image returnImage = c
                            .createImage(targetWidth, targetHeight);
                    if (!returnImage.getGraphics().drawImage(img, 0,
                            limitedTopStartPoint, targetWidth, limitedHeight, c))
                        waitForImage(returnImage, c);
                    return returnImage;
                } else {
                    // Height fills the target, width is reduced.
                    int limitedWidth = (int) (origWidth / yRatio);
                    int limitedWidthStartPoint = (targetWidth - limitedWidth) / 2;
                    System.out.println("loaded image: " + pathToGraphic
                            + ". size: " + targetWidth + " -- " + targetHeight);
                    Image returnImage = c
                            .createImage(targetWidth, targetHeight);
                    System.out.println(returnImage);
                    if (!returnImage.getGraphics().drawImage(img,
                            limitedWidthStartPoint, 0, limitedWidth,
                            targetHeight, c))
                        waitForImage(returnImage, c);
                    return returnImage;
                }
            }
        } catch (Exception ex) {
            System.err
                    .println("ZGUtil.loadImage(scale): " + ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Load an Image from the specified file.
     * 
     * @return an Image loaded from the specified file
     * @param pathToGraphic
     *            a file path, an archive path or a resource path
     */
    public static Image loadImage(String pathToGraphic) {
        return loadImageInComponent(pathToGraphic, new ZeroGComponent());
    }

    /**
     * Returns true if the path starts with a drive letter.
     */
    private static boolean isAbsoluteWindowsPath(String path) {
        if (path == null)
            return false;

        if (path.length() > 1 && path.charAt(1) == ':')
            // Looks absolute
            return true;

        return false;

    }

    /**
     * Load an Image from the specified file.
     * 
     * @return an Image loaded from the specified file
     * @param pathToGraphic
     *            a file path, an archive path or a resource path
     * @param c
     *            the component used to track the loading
     */
    public static Image loadImageInComponent(String pathToGraphic, Component c) {

        if (pathToGraphic == null || pathToGraphic.length() < 1) {
            System.err
                    .println("### null or length 0 string passed to ZGUtil.loadImage()");
            Thread.dumpStack();
            return null;
        }

        int driveSeparatorPos = 1;

        pathToGraphic = pathToGraphic.trim();

        pathToGraphic = collapseDoubleSlashes(pathToGraphic);

        pathToGraphic = pathToGraphic.replace('\\', '/');

        Image img = (Image) imageCache.get(pathToGraphic);
        if (img != null) {
            return img;
        }

        String zipFilePath = "";

        try {
            String actualFileSpecifier = pathToGraphic;

            if (hasPlatformFlag(35)
                    && (actualFileSpecifier.charAt(0) != FILE_SEPARATOR_CHAR)) {
                actualFileSpecifier = FILE_SEPARATOR_CHAR + actualFileSpecifier;
            }

            boolean fileExists = false;

            if (isOs2 && isAbsoluteWindowsPath(pathToGraphic)
                    && !pathToGraphic.toLowerCase().startsWith("c")) {
                System.err.println("skip");
            } else {
                fileExists = new File(actualFileSpecifier).exists();
            }

            if (fileExists) {
                // We have a local file -- just read it
                // without looking for zip paths.
                img = Toolkit.getDefaultToolkit().getImage(actualFileSpecifier);
                waitForImage(img, c);
                cacheImage(actualFileSpecifier, img, c);

            } else {

                String fileSpecifier = "";

                if (pathToGraphic.toLowerCase().indexOf(".zip") != -1) {

                    // References like c:/foo/bar/foo.zip/baz/jim.gif
                    zipFilePath = pathToGraphic.substring(0, pathToGraphic
                            .lastIndexOf(".zip")
                            + 4);

                    fileSpecifier = pathToGraphic.substring(pathToGraphic
                            .lastIndexOf(".zip") + 4);

                    ZeroGZipFile zipFile = openZipFile(zipFilePath);
                    img = loadImageFromZip(zipFile, fileSpecifier);
                    waitForImage(img, c);
                    if (img == null) {
                        throw new IOException(
                                "ZGUtil.loadImage: couldn't load from ZIP: "
                                        + zipFilePath + "*" + fileSpecifier);
                    } else {
                        cacheImage(fileSpecifier, img, c);
                        closeZipFile(zipFile);
                    }

                } else if (pathToGraphic.toLowerCase().indexOf(".jar") != -1) {
                    // References like c:/foo/bar/foo.jar/baz/jim.gif
                    zipFilePath = pathToGraphic.substring(0, pathToGraphic
                            .lastIndexOf(".jar")
                            + 4);

                    fileSpecifier = pathToGraphic.substring(pathToGraphic
                            .lastIndexOf(".jar") + 4);

                    ZeroGZipFile jarFile = openZipFile(zipFilePath);
                    img = loadImageFromZip(jarFile, fileSpecifier);
                    waitForImage(img, c);
                    if (img == null) {
                        throw new IOException(
                                "ZGUtil.loadImage: couldn't load from JAR: "
                                        + zipFilePath + "*" + fileSpecifier);
                    } else {
                        cacheImage(fileSpecifier, img, c);
                        closeZipFile(jarFile);
                    }

                } else {
                    // Look for the resource in the class path roots.
                    zipFilePath = findDirectory(pathToGraphic);

                    if (zipFilePath == null) {
                        throw new FileNotFoundException(
                                "ZGUtil.loadImage: findDirectory couldn't find a "
                                + "path for: " + pathToGraphic);

                    } else if (zipFilePath.toLowerCase().endsWith(".zip/")) {
                        // lop off the slash
                        ZeroGZipFile zipFile = openZipFile(zipFilePath.substring(0,
                                zipFilePath.length() - 1));

                        img = loadImageFromZip(zipFile, pathToGraphic);
                        waitForImage(img, c);
                        cacheImage(pathToGraphic, img, c);
                        closeZipFile(zipFile);

                    } else if (zipFilePath.toLowerCase().endsWith(".jar/")) {
                        // lop off the slash
                        ZeroGZipFile zipFile = openZipFile(zipFilePath.substring(0,
                                zipFilePath.length() - 1));

                        img = loadImageFromJar(zipFile, pathToGraphic);
                        waitForImage(img, c);
                        cacheImage(pathToGraphic, img, c);
                        closeZipFile(zipFile);

                    } else if (isUsableDirectory(new File(zipFilePath))) {
                        img = Toolkit.getDefaultToolkit().getImage(
                                zipFilePath + pathToGraphic);
                        waitForImage(img, c);
                        cacheImage(pathToGraphic, img, c);
                    } else {
                        throw new IOException(
                                "ZGUtil.loadImage: can't load this kind of specifier: "
                                        + zipFilePath + "*" + pathToGraphic);
                    }
                }
            }

            if (img == null) {
                throw new IOException("ZGUtil.loadImage: loading failed for "
                        + zipFilePath + "*" + pathToGraphic);
            } else {
                return img;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable t) {
            return img;
        }
    }

    /**
     * Blocks until the given image is loaded or 5000 ms have passed.
     */
    private static void waitForImage(Image img, Component c) {

        if (img != null) {
            MediaTracker m = new MediaTracker(c);
            synchronized (m) {
                m.addImage(img, 0);

                try {
                    m.waitForID(0, 5000);
                } catch (InterruptedException ex) {
                    System.err
                            .println("ZGUtil.blockUntilLoaded(), INTERRUPTED while loading Image:");
                    ex.printStackTrace();
                    img = null;
                }

                m.removeImage(img, 0);
            }
        }
    }

    // Only small images (at most 3000 pixels) are cached.
    private static synchronized void cacheImage(String fileSpecifier, Image img,
            Component c) {

        if (img != null) {
            if (img.getWidth(c) * img.getHeight(c) <= 3000) {
                imageCache.put(fileSpecifier, img);
            }
        }
    }

    private static ZeroGZipFile openZipFile(String zipFilePath) throws IOException {

        String modZipFilePath = zipFilePath;
        ZeroGZipFile zipFile;

        try {

            zipFile = new ZeroGZipFile(stripTrailingSeparators(modZipFilePath));
        } catch (IOException ex) {
            throw new IOException(
                    "ZGUtil.openZipFile(): Couldn't open " + modZipFilePath);
        }

        return zipFile;
    }

    private static void closeZipFile(ZeroGZipFile zipFile) throws IOException {

        try {
            zipFile.close();
        } catch (IOException ex) {
            throw new IOException(
                    "ZGUtil.closeZipFile: couldn't close " + zipFile.getName());
        }
    }

    // Returns the size of a zip entry if it exists in the zip, otherwise
    // throws.
    private static long getZipEntrySize(ZeroGZipFile zipFile, String entryName)
            throws IOException {

        // strip out the leading "/"
        String modifiedEntryName = stripLeadingSeparators(entryName);
        ZeroGZipEntry zipEntry;

        if ((zipEntry = zipFile.getEntry(modifiedEntryName)) == null) {
            throw new IOException(
                    "ZGUtil.getSizeOfZipEntry: " + modifiedEntryName
                    + " is not in " + zipFile.getName());
        } else {
            return zipEntry.getSize();
        }

    }

    // Returns an input stream if the entry exists in the zip, otherwise throws.
    public static InputStream getZipEntryStream(ZeroGZipFile zipFile, String entryName)
            throws IOException {

        // strip out the leading "/"
        String modifiedEntryName = stripLeadingSeparators(entryName);
        ZeroGZipEntry zipEntry;
        InputStream imageStream = null;

        if ((zipEntry = zipFile.getEntry(modifiedEntryName)) == null) {
            throw new IOException(
                    "ZGUtil.getInputStreamFromZipEntry: " + modifiedEntryName
                    + " is not in " + zipFile.getName());
        } else {
            try {
                imageStream = zipFile.getInputStream(zipEntry);
            } catch (IOException ex) {
                throw new IOException(
                        "ZGUtil.getInputStreamFromZipEntry (a): couldn't get "
                        + "InputStream for " + zipFile.getName() + "*"
                        + modifiedEntryName);
            }

            if (imageStream == null) {
                throw new IOException(
                        "ZGUtil.getInputStreamFromZipEntry (b): couldn't get "
                        + "InputStream for " + zipFile.getName() + "*"
                        + modifiedEntryName);
            } else {
                return imageStream;
            }
        }
    }

    // Opens the zip file and returns a stream for the entry, otherwise throws.
    public static ZeroGZipInputStream openZipEntryStream(String zipFilePath,
            String entryName) throws IOException {

        ZeroGZipFile zipFile = openZipFile(zipFilePath);

        // strip out the leading "/"
        String modifiedEntryName = stripLeadingSeparators(entryName);
        ZeroGZipEntry zipEntry;
        InputStream imageStream = null;

        if ((zipEntry = zipFile.getEntry(modifiedEntryName)) == null) {
            throw new IOException(
                    "ZGUtil.getInputStreamFromZipEntryX: " + modifiedEntryName
                    + " is not in " + zipFile.getName());
        } else {
            try {
                imageStream = zipFile.getInputStream(zipEntry);
            } catch (IOException ex) {
                throw new IOException(
                        "ZGUtil.getInputStreamFromZipEntryX (a): couldn't get "
                                + "InputStream for " + zipFile.getName() + "*"
                                + modifiedEntryName);
            }

            if (imageStream == null) {
                throw new IOException(
                        "ZGUtil.getInputStreamFromZipEntryX (b): couldn't get "
                                + "InputStream for " + zipFile.getName() + "*"
                                + modifiedEntryName);
            } else {
                return new ZeroGZipInputStream(zipFile, imageStream);
            }
        }
    }

    public static Image loadImageFromZip(ZeroGZipFile zipFile, String entryName)
            throws IOException {
        long entryLengthLong = getZipEntrySize(zipFile, entryName);
        return readImage(getZipEntryStream(zipFile, entryName), entryLengthLong);
    }

    public static Image readImage(InputStream inStream, long entryLengthLong)
            throws IOException {

        int entryLength = (int) entryLengthLong;

        BufferedInputStream data;

        data = new BufferedInputStream(inStream, 65536);

        // Read imageBuffer.
        byte[] imageBuffer = new byte[(int) entryLength];
        int totalLen = 0;
        int bytesReadThisTime = 0;
        boolean done = false;

        synchronized (copyBuffer) {
            while ((!done && (entryLength - totalLen) > 0)) {
                bytesReadThisTime = data
                        .read(
                                copyBuffer,
                                0,
                                ((entryLength - totalLen) > copyBuffer.length ? copyBuffer.length
                                        : entryLength - totalLen));
                if (bytesReadThisTime == -1) {
                    done = true;
                } else {
                    System.arraycopy(copyBuffer, 0, imageBuffer, totalLen,
                            bytesReadThisTime);
                    totalLen += bytesReadThisTime; // for next loop pass
                }
            }
        }

        data.close();

        return Toolkit.getDefaultToolkit().createImage(imageBuffer);
    }

    public static Image loadImageFromJar(ZeroGZipFile jarFile, String entryName)
            throws IOException {
        return loadImageFromZip(jarFile, entryName);
    }

    public static String findDirectory(String resource) {

        return findResourceRoot(resource, null);

    }

    // Returns the class path root (with a trailing slash) that contains the
    // resource, trying the cached roots first.
    public static synchronized String findResourceRoot(String resource,
            String preferredResourceRoot) {

        boolean attemptedArchive = false;
        boolean attemptedJar = false;
        boolean attemptedDir = false;
        boolean attemptedRemainingArchive = false;
        boolean attemptedRemainingJar = false;
        boolean attemptedRemainingDir = false;

        if (preferredResourceRoot != null
                && zipContainsEntry(preferredResourceRoot, resource)) {
            cachedZipPath = preferredResourceRoot;
            return appendSlash(preferredResourceRoot, resource);
        }

        // What if it's in one of our cache variables?
        if (cachedZipPath != null) {
            attemptedArchive = true;
            if (zipContainsEntry(cachedZipPath, resource)) {
                return appendSlash(cachedZipPath, resource);
            }
        }

        if (cachedJarPath != null) {
            attemptedJar = true;
            if (jarContainsEntry(cachedJarPath, resource)) {
                return appendSlash(cachedJarPath, resource);
            }
        }

        if (cachedDirPath != null) {
            attemptedDir = true;
            if (directoryContains(cachedDirPath, resource)) {
                return appendSlash(cachedDirPath, resource);
            }
        }

        if (!allRootsCached()) {

            String rootContainer = null;

            if (!attemptedArchive) {
                attemptedRemainingArchive = true;
                rootContainer = findZipContaining(resource);
                if (rootContainer != null) {
                    cachedZipPath = stripTrailingSeparators(rootContainer);
                    return appendSlash(cachedZipPath, resource);
                }
            }

            if (!attemptedJar) {
                attemptedRemainingJar = true;
                rootContainer = findJarContaining(resource);
                if (rootContainer != null) {
                    cachedJarPath = stripTrailingSeparators(rootContainer);
                    return appendSlash(cachedJarPath, resource);
                }
            }

            if (!attemptedDir) {
                attemptedRemainingDir = true;
                rootContainer = findDirectoryContaining(resource);
                if (rootContainer != null) {
                    cachedDirPath = stripTrailingSeparators(rootContainer);
                    return appendSlash(cachedDirPath, resource);
                }
            }

        }

        // Search whatever has not been searched yet.

        String rootContainer = null;

        if (!attemptedRemainingArchive) {
            rootContainer = findZipContaining(resource);
            if (rootContainer != null) {
                cachedZipPath = stripTrailingSeparators(rootContainer);
                return appendSlash(cachedZipPath, resource);
            }
        }

        if (!attemptedRemainingJar) {
            rootContainer = findJarContaining(resource);
            if (rootContainer != null) {
                cachedJarPath = stripTrailingSeparators(rootContainer);
                return appendSlash(cachedJarPath, resource);
            }
        }

        if (!attemptedRemainingDir) {
            rootContainer = findDirectoryContaining(resource);
            if (rootContainer != null) {
                cachedDirPath = stripTrailingSeparators(rootContainer);
                return appendSlash(cachedDirPath, resource);
            }
        }

        return null;
    }

    public static String stripTrailingSeparators(String fileName) {
        // strip trailing separator indicators from the path.

        if ((fileName == null) || fileName.length() == 0) {
            return null;
        }

        if ((fileName.length() == 1) && ((fileName.charAt(0) == '/')
                || (fileName.charAt(0) == '\\'))) {
            // leave single file separator alone.
            return fileName;
        }

        String tempFileName = new String(fileName);
        char final_char;

        // Now get rid of trailing slashes.
        while ((final_char = tempFileName.charAt(tempFileName.length() - 1))
                == '/' || final_char == '\\') {

            if (tempFileName.length() > 1) {
                tempFileName = tempFileName.substring(0,
                        tempFileName.length() - 1);
            } else { // this is the root, so leave alone.
                break;
            }
        }

        if ((isWindowsFamily || isOs2) && tempFileName.endsWith(":")) {
            tempFileName = tempFileName + File.separator;
        }

        return tempFileName;
    }

    public static String removeChar(String inputString, char charToRemove) {
        StringBuffer outputString = new StringBuffer();

        for (int i = 0; i < inputString.length(); i++) {
            if (inputString.charAt(i) != charToRemove) {
                outputString.append(inputString.charAt(i));
            }
        }
        return outputString.toString();
    }

    // Collapses "//" (or doubled backslashes) into a single separator, keeping
    // the separators of the original string otherwise.
    public static String collapseDoubleSlashes(String strToCollapse) {

        if ((strToCollapse == null) || strToCollapse.length() == 0) {
            return strToCollapse;
        }

        if ((strToCollapse.length() < 2)) {
            return strToCollapse;
        }

        String tempFileName = strToCollapse;
        int indexOf2ndSlash = -1;

        // Positions are found in a copy that uses only forward slashes.
        String normalizedName = tempFileName.replace('\\', '/');

        while ((indexOf2ndSlash = normalizedName.lastIndexOf("//")) != -1) {
            tempFileName = tempFileName.substring(0, indexOf2ndSlash)
                    + tempFileName.substring(indexOf2ndSlash + 1);
            normalizedName = normalizedName.substring(0, indexOf2ndSlash)
                    + normalizedName.substring(indexOf2ndSlash + 1);
        }

        return tempFileName;
    }

    public static String stripLeadingSeparators(String fileName) {
        // strip out leading separator indicators from the path.
        if ((fileName == null) || fileName.length() == 0) {
            return null;
        }

        if ((fileName.length() == 1) && ((fileName.charAt(0) == '/')
                || (fileName.charAt(0) == '\\'))) {
            // leave single file separator alone.
            return fileName;
        }

        String tempFileName = new String(fileName);
        char first_char;

        // Now get rid of leading slashes.
        while (((first_char = tempFileName.charAt(0)) == '/')
                || first_char == '\\') {
            if (tempFileName.length() > 1) {
                tempFileName = tempFileName.substring(1);
            } else { // this is the root, so leave alone.
                break;
            }
        }
        return tempFileName;
    }

    // Both slash kinds become the local separator and doubled separators
    // become one; a trailing separator stays.
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        return collapseDoubleSlashes(path.replace('/', FILE_SEPARATOR_CHAR)
                .replace('\\', FILE_SEPARATOR_CHAR));
    }

    // normalizePath, then "." segments dropped and ".." segments folded into
    // their parent: "a/./b/../c/" gives "a/c/"; a leading and a trailing
    // separator stay.
    public static String resolvePath(String path) {
        if (path == null) {
            return null;
        }
        path = normalizePath(path);
        Vector parts = new Vector();
        StringTokenizer st = new StringTokenizer(path, FILE_SEPARATOR);
        while (st.hasMoreTokens()) {
            String part = st.nextToken();
            if (part.equals("..") && parts.size() > 0 && !parts.lastElement().equals("..")) {
                parts.removeElementAt(parts.size() - 1);
            } else if (!part.equals(".")) {
                parts.addElement(part);
            }
        }
        String resolved = path.startsWith(FILE_SEPARATOR) ? FILE_SEPARATOR : "";
        for (int i = 0; i < parts.size(); i++) {
            resolved += (i == 0 ? "" : FILE_SEPARATOR) + parts.elementAt(i);
        }
        return path.endsWith(FILE_SEPARATOR) && parts.size() > 0 ? resolved + FILE_SEPARATOR : resolved;
    }

    private static String appendSlash(String root, String resource) {
        return root + "/";
    }

    // Returns true if every class path root is one of the cached roots.
    private static boolean allRootsCached() {

        String modifiedTokenString = classPathRoots.replace(FILE_SEPARATOR_CHAR,
                '/');
        StringTokenizer st = new StringTokenizer(modifiedTokenString,
                PATH_SEPARATOR, false);

        boolean assumedCacheFinished = true;

        while (st.hasMoreTokens()) {

            String currentClasspathToken = (String) st.nextToken();
            try {
                currentClasspathToken = new File(currentClasspathToken)
                        .getCanonicalPath();
                if (currentClasspathToken == null) {
                    currentClasspathToken = new File(currentClasspathToken)
                            .getAbsolutePath();
                }
            } catch (IOException e) {
                currentClasspathToken = new File(currentClasspathToken)
                        .getAbsolutePath();
            }
            currentClasspathToken = stripTrailingSeparators(currentClasspathToken);

            if (currentClasspathToken.equals(cachedZipPath)
                    || currentClasspathToken.equals(cachedJarPath)
                    || currentClasspathToken.equals(cachedDirPath)) {
                assumedCacheFinished = true;
            } else {
                assumedCacheFinished = false;
                break;
            }
        }

        if (assumedCacheFinished) {
            return true;
        } else {
            return false;
        }
    }

    private static String findDirectoryContaining(String resource) {

        String modifiedTokenString = classPathRoots.replace(FILE_SEPARATOR_CHAR,
                '/');

        StringTokenizer st = new StringTokenizer(modifiedTokenString,
                PATH_SEPARATOR, false);

        while (st.hasMoreTokens()) {

            String currentClasspathToken = (String) st.nextToken();
            try {
                currentClasspathToken = new File(currentClasspathToken)
                        .getCanonicalPath();
                if (currentClasspathToken == null) {
                    currentClasspathToken = new File(currentClasspathToken)
                            .getAbsolutePath();
                }
            } catch (IOException e) {
                currentClasspathToken = new File(currentClasspathToken)
                        .getAbsolutePath();
            }
            currentClasspathToken = stripTrailingSeparators(currentClasspathToken);

            if (isUsableDirectory(new File(currentClasspathToken))
                    && directoryContains(currentClasspathToken, resource)) {
                return currentClasspathToken;
            }
        }
        return null;
    }

    private static boolean directoryContains(String dirToCheck,
            String resourcePath) {
        String modifiedDirToCheck = dirToCheck.replace(FILE_SEPARATOR_CHAR, '/');
        if (modifiedDirToCheck.charAt(modifiedDirToCheck.length() - 1) != '/')
            modifiedDirToCheck = modifiedDirToCheck + "/";
        File test = new File(modifiedDirToCheck + resourcePath);
        return test.exists();
    }

    // Does not use or update the cache.
    public static String findArchiveContaining(String resource) {
        String classpath = classPathRoots;
        StringTokenizer st = new StringTokenizer(classpath, PATH_SEPARATOR,
                false);
        String candidateZipFile;

        while (st.hasMoreTokens()) {
            candidateZipFile = (String) st.nextToken();

            try {
                candidateZipFile = new File(candidateZipFile)
                        .getCanonicalPath();
                if (candidateZipFile == null) {
                    candidateZipFile = new File(candidateZipFile)
                            .getAbsolutePath();
                }
            } catch (IOException e) {
                candidateZipFile = new File(candidateZipFile).getAbsolutePath();
            }
            candidateZipFile = stripTrailingSeparators(candidateZipFile);

            if ((candidateZipFile.toLowerCase().endsWith(".zip")
                    || candidateZipFile.toLowerCase().endsWith(".jar"))
                    && zipContainsEntry(candidateZipFile, resource)) {
                return candidateZipFile; // found it!
            }
        }
        return null;
    }

    private static String findZipContaining(String resource) {
        String classpath = classPathRoots;
        StringTokenizer st = new StringTokenizer(classpath, PATH_SEPARATOR,
                false);
        String candidateZipFile;

        while (st.hasMoreTokens()) {

            candidateZipFile = (String) st.nextToken();

            try {
                candidateZipFile = new File(candidateZipFile)
                        .getCanonicalPath();
                if (candidateZipFile == null) {
                    candidateZipFile = new File(candidateZipFile)
                            .getAbsolutePath();
                }
            } catch (IOException e) {
                candidateZipFile = new File(candidateZipFile).getAbsolutePath();
            }
            candidateZipFile = stripTrailingSeparators(candidateZipFile);

            if ((candidateZipFile.toLowerCase().endsWith(".zip"))
                    && zipContainsEntry(candidateZipFile, resource)) {
                return candidateZipFile; // found it!
            }
        }

        return null;
    }

    // The resource is either a file name like foo.class or a relative
    // directory path like baz/bar.
    private static boolean zipContainsEntry(String candidateZipFile,
            String resource) {

        String modifiedZipFilePath = candidateZipFile.replace(FILE_SEPARATOR_CHAR, '/');

        ZeroGZipFile zipFile;

        try {
            zipFile = new ZeroGZipFile(modifiedZipFilePath);
        } catch (IOException ex) {
            return false;
        }

        // Check for the entry itself.
        if (zipFile.getEntry(resource) != null) {
            try {
                zipFile.close();
            } catch (IOException ex) {
            }
            return true;
        }

        // Otherwise look for an entry in a directory named like the resource.
        Enumeration zipFileEntries = zipFile.entries();

        while (zipFileEntries.hasMoreElements()) {
            ZeroGZipEntry entry = (ZeroGZipEntry) (zipFileEntries
                    .nextElement());
            String compareWith = entry.getName();
            compareWith = compareWith.replace('\\', '/');
            compareWith = ZeroGUtil.stripLeadingSeparators(compareWith);

            if (compareWith.lastIndexOf('/') == -1) {
                // It's just a file string.
                if (stripTrailingSeparators(resource).equals(compareWith)) {
                    try {
                        zipFile.close();
                    } catch (IOException ex) {
                    }
                    return true;
                }
            } else if (stripTrailingSeparators(resource).equals(
                    compareWith.substring(0, compareWith.lastIndexOf('/')))) {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                }
                return true;
            }
        }
        try {
            zipFile.close();
        } catch (IOException ex) {
        }
        return false;
    }

    private static String findJarContaining(String resource) {
        String classpath = classPathRoots;
        StringTokenizer st = new StringTokenizer(classpath, PATH_SEPARATOR,
                false);
        String candidateZipFile;
        while (st.hasMoreTokens()) {
            candidateZipFile = (String) st.nextToken();

            try {
                candidateZipFile = new File(candidateZipFile)
                        .getCanonicalPath();
                if (candidateZipFile == null) {
                    candidateZipFile = new File(candidateZipFile)
                            .getAbsolutePath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            candidateZipFile = stripTrailingSeparators(candidateZipFile);

            if ((candidateZipFile.toLowerCase().endsWith(".jar"))
                    && jarContainsEntry(candidateZipFile, resource)) {
                return candidateZipFile; // found it!
            }
        }
        return null;
    }

    // Jars are searched with the zip handler.
    private static boolean jarContainsEntry(String candidateJarFileName,
            String resource) {
        return zipContainsEntry(candidateJarFileName, resource);
    }

    public static Frame getEnclosingFrame(Component comp) {
        Component enclosingFrame = comp.getParent();
        while (!(enclosingFrame instanceof Frame)) {
            enclosingFrame = enclosingFrame.getParent();
        }
        return (Frame) enclosingFrame;
    }

    public static boolean isUsableDirectory(File candidateDir) {
        // Checks both the path as given and the absolute path; results are
        // cached.
        if (checkDirectoryPath(candidateDir, candidateDir.getPath())
                || checkDirectoryPath(candidateDir,
                        candidateDir.getAbsolutePath())) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean checkDirectoryPath(File candidateDir,
            String candidateDirPath) {
        boolean result;
        if (hasPlatformFlagQuiet(1)
                || (candidateDir.exists() && (!(candidateDirPath.endsWith(":") && !(candidateDirPath
                        .length() == 2))))) {
            Boolean b;
            if ((b = (Boolean) directoryCache.get(candidateDirPath)) != null) {
                result = b.booleanValue();
            } else {
                if (candidateDir.list() != null) {
                    result = true;
                } else {
                    result = false;
                }
            }
        } else {
            result = false;
        }

        directoryCache.put(candidateDirPath, new Boolean(result));

        return result;
    }

    public static File resolveDirectory(String candidatePath) {

        // Tries several spellings of the path to get a usable directory.

        File test;

        if (useCanonicalPaths) {
            try {
                test = new ZeroGFile(candidatePath + FILE_SEPARATOR_CHAR);

                if (isUsableDirectory(test)) {
                    return test;
                }
            } catch (NullPointerException e) {
            }
        }

        // Try candidate path.
        try {
            test = new ZeroGFile(candidatePath);
            if (isUsableDirectory(test)) {
                return test;
            }
        } catch (NullPointerException e) {
        }

        // Try candidate path without the last char
        try {
            test = new ZeroGFile(candidatePath.substring(0,
                    candidatePath.length() - 1));
            if (isUsableDirectory(test)) {
                return test;
            }
        } catch (NullPointerException e) {
        } catch (StringIndexOutOfBoundsException e) {
            test = new File("/");
            if (isUsableDirectory(test)) {
                return test;
            }
        }

        // Try with a trailing separator
        try {
            test = new ZeroGFile(candidatePath + FILE_SEPARATOR_CHAR);
            if (isUsableDirectory(test)) {
                return test;
            }
        } catch (NullPointerException e) {
        }

        return null;
    }

    // Returns the parent part of the absolute path, or null if the path is
    // already a root.
    public static String getRootPrefix(File thisDir) {

        String initPath;
        int relativePathLength;
        String rootPrefix;

        if (thisDir == null) {
            return "";
        }

        initPath = thisDir.getAbsolutePath();
        relativePathLength = ZeroGFile.getPathWithoutRoot(thisDir).length();
        if (relativePathLength == 0) {
            return null;
        }
        rootPrefix = initPath.substring(0, initPath.length() - relativePathLength);
        return rootPrefix;
    }

    public static InputStream openResource(String resourcePath,
            boolean verbose) {

        resourcePath = resourcePath.trim();

        // standard separator, FORWARD slash
        resourcePath = resourcePath.replace('\\', '/');
        resourcePath = collapseDoubleSlashes(resourcePath);

        InputStream fileStream = null;

        String actualFileSpecifier = "";

        String dirResName = "";

        try {
            actualFileSpecifier = resourcePath;

            if (hasPlatformFlag(35)
                    && (actualFileSpecifier.charAt(0) != FILE_SEPARATOR_CHAR)) {
                actualFileSpecifier = FILE_SEPARATOR_CHAR + actualFileSpecifier;
            }

            boolean fileExists = false;

            if (isOs2 && isAbsoluteWindowsPath(resourcePath)
                    && !resourcePath.toLowerCase().startsWith("c")) {
                System.err.println("skip");
            } else {
                fileExists = new File(actualFileSpecifier).exists();
            }

            if (fileExists) {

                fileStream = new FileInputStream(actualFileSpecifier);

            } else {

                String fileSpecifier = "";
                String zipFilePath = "";

                if (resourcePath.toLowerCase().indexOf(".zip") != -1) {
                    // References like c:/foo/bar/foo.zip/baz/jim.gif; the last
                    // ".zip" in the path is taken as the archive boundary.
                    zipFilePath = resourcePath.substring(0, resourcePath
                            .lastIndexOf(".zip")
                            + 4);

                    fileSpecifier = resourcePath.substring(resourcePath
                            .lastIndexOf(".zip") + 4);

                    fileStream = openZipEntryStream(zipFilePath, fileSpecifier);

                    if (fileStream == null) {
                        throw new IOException(
                                "ZGUtil.getInputStream: couldn't load from ZIP: "
                                        + zipFilePath + "*" + fileSpecifier);
                    }

                } else if (resourcePath.toLowerCase().indexOf(".jar") != -1) {
                    // References like c:/foo/bar/foo.jar/baz/jim.gif
                    zipFilePath = resourcePath.substring(0, resourcePath
                            .lastIndexOf(".jar")
                            + 4);

                    fileSpecifier = resourcePath.substring(resourcePath
                            .lastIndexOf(".jar") + 4);

                    fileStream = openZipEntryStream(zipFilePath, fileSpecifier);

                    if (fileStream == null) {
                        throw new IOException(
                                "ZGUtil.getInputStream: couldn't load from JAR: "
                                        + zipFilePath + "*" + fileSpecifier);
                    }

                } else {
                    // Look for the resource in the class path roots.
                    dirResName = findDirectory(resourcePath);

                    if (dirResName == null) {
                        throw new IOException(
                                "ZGUtil.getInputStream: findDirectory couldn't find a path for: "
                                        + resourcePath);

                    } else if (dirResName.toLowerCase().endsWith(".zip/")) {
                        fileStream = openZipEntryStream(dirResName,
                                resourcePath);
                    } else if (dirResName.toLowerCase().endsWith(".jar/")) {
                        fileStream = openZipEntryStream(dirResName,
                                resourcePath);
                    } else if (isUsableDirectory(new File(dirResName))) {
                        fileStream = new FileInputStream(dirResName
                                + resourcePath);
                    } else {
                        throw new IOException(
                                "ZGUtil.getInputStream: can't load this kind of thing: "
                                        + dirResName + "*" + resourcePath);
                    }
                }
            }

            return fileStream;

        } catch (Exception e) {
            if (verbose) {
                System.err.println("ZGUtil.getInputStream(): " + e.getMessage());
                e.printStackTrace();
            }
        } catch (Throwable t) {
            return fileStream;
        }

        return null;
    }

    public static InputStream openResource(String resourcePath) {
        return (openResource(resourcePath, true));
    }

    public static long getTotalSize(String path) {
        long length = 0;
        try {
            String[] row = new ZeroGFile(path).getFileList(true);
            for (int i = 0; i < row.length; i++) {
                length += (new ZeroGFile(row[i])).length();
            }
        } catch (FileNotFoundException e) {
            return length;
        }
        return length;
    }

    public static boolean suppressOutput = false;

    public static boolean isSuppressed() {
        return ZeroGUtil.suppressOutput;
    }

    public static synchronized void setSuppressed(boolean choose) {
        ZeroGUtil.suppressOutput = choose;
    }

    public static boolean hasPlatformFlag(int type) {

        return testPlatformFlag(type, true);

    }

    public static boolean isOsNamed(String osName) {
        if (osName.equals("MacOS")) {
            osName = "Mac OS";
        }

        if (osName.equals(OS_NAME)) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean hasPlatformFlagQuiet(int type) {

        return testPlatformFlag(type, false);
    }

    private static boolean testPlatformFlag(int type, boolean suppressible) {
        if (suppressible && isSuppressed()) {
            return false;
        }

        if ((type & platformMask) != 0) {
            return true;
        } else {
            return false;
        }
    }

    // ******** BEGIN LIST SHUFFLING FUNCTIONS (SORT, ETC) ********

    // Case-insensitive quicksort of toSort[start..end].
    public static void sortStrings(String[] toSort, int start, int end) {

        int posLeft, posRight;
        String temp;

        if (start >= end) {
            return;
        }

        // The first element is the pivot.
        String pivotElement = toSort[start].toLowerCase();

        for (posLeft = start, posRight = end; posLeft < posRight;) {
            // Loop from left, looking for elements larger
            // than the pivot element.
            while ((posLeft <= end)
                    && (toSort[posLeft].toLowerCase().compareTo(pivotElement) <= 0)) {
                posLeft++;
            }

            // Loop from right, looking for elements
            // not larger than the pivot element.
            while ((posRight >= start)
                    && (toSort[posRight].toLowerCase().compareTo(pivotElement) > 0)) {
                posRight--;
            }

            if (posLeft < posRight) {
                temp = toSort[posLeft];
                toSort[posLeft] = toSort[posRight];
                toSort[posRight] = temp;
            }
        }

        // Move the pivot into its final place.
        temp = toSort[start];
        toSort[start] = toSort[posRight];
        toSort[posRight] = temp;

        sortStrings(toSort, start, posRight - 1);
        sortStrings(toSort, posRight + 1, end);

    }

    public static void sortByComparator(Object[] toSort, int start, int end,
            ZeroGSortKeyProvider comp) {

        int posLeft, posRight;
        Object temp;

        if (start >= end) {
            return;
        }

        // The key of the first element is the pivot.
        String pivotKey = comp.getSortKey(toSort[start]).toLowerCase();

        for (posLeft = start, posRight = end; posLeft < posRight;) {
            while ((posLeft <= end)
                    && (comp.getSortKey(toSort[posLeft]).toLowerCase().compareTo(pivotKey) <= 0)) {
                posLeft++;
            }

            while ((posRight >= start)
                    && (comp.getSortKey(toSort[posRight]).toLowerCase()
                            .compareTo(pivotKey) > 0)) {
                posRight--;
            }

            if (posLeft < posRight) {
                temp = toSort[posLeft];
                toSort[posLeft] = toSort[posRight];
                toSort[posRight] = temp;
            }
        }

        // Move the pivot into its final place.
        temp = toSort[start];
        toSort[start] = toSort[posRight];
        toSort[posRight] = temp;

        sortByComparator(toSort, start, posRight - 1, comp);
        sortByComparator(toSort, posRight + 1, end, comp);

    }

    public static void sortByComparator(Object[] toSort, int start, int end,
            Comparator comp) {

        int posLeft, posRight;
        Object temp;

        if (start >= end) {
            return;
        }

        // The first element is the pivot.
        Object pivotElement = toSort[start];

        for (posLeft = start, posRight = end; posLeft < posRight;) {
            while ((posLeft <= end)
                    && (comp.compare(toSort[posLeft], pivotElement) <= 0)) {
                posLeft++;
            }

            while ((posRight >= start)
                    && (comp.compare(toSort[posRight], pivotElement) > 0)) {
                posRight--;
            }

            if (posLeft < posRight) {
                temp = toSort[posLeft];
                toSort[posLeft] = toSort[posRight];
                toSort[posRight] = temp;
            }
        }

        // Move the pivot into its final place.
        temp = toSort[start];
        toSort[start] = toSort[posRight];
        toSort[posRight] = temp;

        sortByComparator(toSort, start, posRight - 1, comp);
        sortByComparator(toSort, posRight + 1, end, comp);

    }

    // Shuffles toShuffle[start..end] with a random generator seeded by seed.
    public static void shuffleArray(long seed, Object[] toShuffle, int start,
            int end) {
        if (start > end) {
            return;
        }

        Object[] leftList = new Object[toShuffle.length];
        Random r = new Random(seed);
        boolean indexIsFilled[] = new boolean[end - start + 1];
        int indexesLeft = indexIsFilled.length;

        int randInt;
        boolean isFilled = false;

        while ((indexesLeft) > 0) {
            randInt = Math.abs((r.nextInt()));
            isFilled = false;
            while (!isFilled) {
                if (indexIsFilled[randInt % indexIsFilled.length] == false) {
                    leftList[randInt % indexIsFilled.length] = toShuffle[end + 1 - indexesLeft];
                    indexIsFilled[randInt % indexIsFilled.length] = true;
                    isFilled = true;
                    indexesLeft--;
                } else {
                    // Probe another slot.
                    randInt = Math.abs(randInt + 23);
                }
                if (indexIsFilled[randInt % indexIsFilled.length]) {
                    randInt = Math.abs(r.nextInt());
                }
            }
        }

        // Now copy leftList back
        for (int i = start; i <= end; i++) {
            toShuffle[i] = leftList[i - start];
        }

    }

    // ******** BEGIN COPY FUNCTIONS ********

    public static long copyStreamWithSize(InputStream inStream,
            OutputStream outStream, int bufLen) throws IOException {

        byte[] byteBuf = new byte[bufLen];

        return (copyStreamWithBuffer(inStream, outStream, byteBuf));
    }

    // Shared copy buffer; users synchronize on it.
    public static byte[] copyBuffer = new byte[131072];

    public static long copyStream(InputStream inStream, OutputStream outStream)
            throws IOException {

        synchronized (copyBuffer) {
            return (copyStreamWithBuffer(inStream, outStream, copyBuffer));
        }
    }

    public static long copyStreamWithBuffer(InputStream inStream,
            OutputStream outStream, byte[] buffer) throws IOException {

        long totalBytesCopied = 0;

        int bytesRead = 0;
        while ((bytesRead = inStream.read(buffer, 0, buffer.length)) != -1) {
            outStream.write(buffer, 0, bytesRead);
            totalBytesCopied += bytesRead;
        }
        outStream.flush();

        return totalBytesCopied;
    }

    // Writes oldFileOne followed by oldFileTwo into newFile.
    public static long concatenateFiles(ZeroGFile newFile, ZeroGFile oldFileOne,
            ZeroGFile oldFileTwo) throws IOException, FileNotFoundException {
        return concatenateFilesWithSize(newFile, oldFileOne, oldFileTwo, 65536);
    }

    public static long concatenateFilesWithSize(ZeroGFile newFile,
            ZeroGFile oldFileOne, ZeroGFile oldFileTwo, int bufLen)
            throws IOException, FileNotFoundException {
        byte[] byteBuf = new byte[bufLen];
        return (concatenateFilesWithBuffer(newFile, oldFileOne, oldFileTwo,
                byteBuf));
    }

    public static long concatenateFilesWithBuffer(ZeroGFile newFile,
            ZeroGFile oldFileOne, ZeroGFile oldFileTwo, byte[] byteBuf)
            throws IOException, FileNotFoundException {

        FileOutputStream fileOne = new FileOutputStream(newFile);
        FileInputStream oldOne = new FileInputStream(oldFileOne);
        FileInputStream oldTwo = new FileInputStream(oldFileTwo);

        long bytesSoFar = 0;

        bytesSoFar += copyStreamWithBuffer(oldOne, fileOne, byteBuf);
        oldOne.close();
        bytesSoFar += copyStreamWithBuffer(oldTwo, fileOne, byteBuf);
        oldTwo.close();
        fileOne.close();

        return bytesSoFar;

    }

    // ******** BEGIN FILE APPENDER FUNCTIONS ********

    public static void appendText(ZeroGFile sourceFile, String data)
            throws IOException, FileNotFoundException {

        if (!isMacOs) {
            FileOutputStream f = new FileOutputStream(sourceFile
                    .getAbsolutePath(), true);
            f.write(data.getBytes());
            f.flush();
            f.close();
        } else {
            RandomAccessFile f = new RandomAccessFile(sourceFile, "rw");
            f.seek(f.length());
            f.write(data.getBytes());
            f.close();
        }

    }

    public static void appendLines(ZeroGFile sourceFile, byte[] terminator,
            String[] aListOfLines) throws IOException, FileNotFoundException {

        if (!isMacOs) {
            FileOutputStream f = new FileOutputStream(sourceFile
                    .getAbsolutePath(), true);
            for (int i = 0; i < aListOfLines.length; i++) {
                f.write(aListOfLines[i].getBytes());
                f.write(terminator);
            }
            f.flush();
            f.close();
        } else {
            RandomAccessFile f = new RandomAccessFile(sourceFile, "rw");
            f.seek(f.length());
            for (int i = 0; i < aListOfLines.length; i++) {
                f.write(aListOfLines[i].getBytes());
                f.write(terminator);
            }
            f.close();
        }

    }

    public static int[] getImagePixels(Image img) throws Exception {

        int[] pixels;
        int width;
        int height;

        width = img.getWidth(null);
        height = img.getHeight(null);

        pixels = new int[width * height];
        PixelGrabber pg = new PixelGrabber(img, 0, 0, width, height, pixels, 0,
                width);

        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            throw new Exception("PixelGrabber interrupted "
                    + "while getting pixels for Image");
        }
        if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
            throw new Exception("PixelGrabber aborted "
                    + "while getting pixels for Image");
        }

        return pixels;

    }

    // Sets the look and feel from the "lax.easteregg.lookandfeel" property
    // ("random" picks an installed one), otherwise the system look and feel.
    // Motif is replaced by Metal.
    public static void setLookAndFeel() {

        String lafName = System.getProperty("lax.easteregg.lookandfeel");
        if (lafName != null) {
            if (lafName.toLowerCase().equals("random")) {
                UIManager.LookAndFeelInfo[] lafs = UIManager
                        .getInstalledLookAndFeels();
                int guess = (int) (Math.random() * (double) lafs.length);
                lafName = lafs[guess].getClassName();
                System.err.println("Using Random Look and Feel: "
                        + lafs[guess].getName() + " (" + lafName + ")");
            }
            if (lafName.toLowerCase().indexOf("motif") == -1) {
                try {
                    UIManager.setLookAndFeel(lafName);
                    return;
                } catch (Exception e) {
                    System.err
                            .println("Couldn't set the custom look and feel: "
                                    + lafName);
                }
            } else {
                System.err
                        .println("Ignoring custom look and feel because Motif is unsupported in this release.");
            }
        }

        String laf = UIManager.getSystemLookAndFeelClassName();

        if (laf.toLowerCase().indexOf("motif") != -1) {
            laf = "javax.swing.plaf.metal.MetalLookAndFeel";
        }

        try {
            UIManager.setLookAndFeel(laf);
        } catch (Exception e) {
            System.err.println(e);
        }

    }

    public static String stripLineEnding(String inputLine) {
        // Chops off a trailing "\r\n", "\r" or "\n".
        int lineLength = inputLine.length();
        if (lineLength > 0) {
            if (inputLine.indexOf("\r\n") == lineLength - 2) {
                if (lineLength > 1) {
                    // Has \r\n as last two chars
                    inputLine = inputLine.substring(0, lineLength - 2);
                }
            } else if (inputLine.indexOf("\r") == lineLength - 1
                    || inputLine.indexOf("\n") == lineLength - 1) {
                inputLine = inputLine
                        .substring(0, inputLine.length() - 1);
            }
        } else {
            inputLine = "";
        }
        return inputLine;
    }

    // Converts all line endings to the platform line separator.
    public static String normalizeLineEndings(String intext) {

        int len;
        String temp = intext;

        final String lineSep = System.getProperty("line.separator");
        String nonchar = "\u0004";

        do {
            if ((len = temp.indexOf("\r\n")) != -1) {
                temp = temp.substring(0, len) + nonchar
                        + temp.substring(len + 2);
            }
        } while (len != -1);

        do {
            if ((len = temp.indexOf("\r")) != -1) {
                temp = temp.substring(0, len) + nonchar + temp.substring(len + 1);
            }
        } while (len != -1);

        do {
            if ((len = temp.indexOf("\n")) != -1) {
                temp = temp.substring(0, len) + nonchar + temp.substring(len + 1);
            }
        } while (len != -1);

        do {
            if ((len = temp.indexOf(nonchar)) != -1) {
                temp = temp.substring(0, len) + lineSep + temp.substring(len + 1);
            }
        } while (len != -1);

        return temp;
    }

    /** Checks if the JVM has a live compiler */
    public static boolean isCompilerEnabled() {
        boolean compilerIsEnabled = true;

        final String sys_compiler_string = System
                .getProperty("java.compiler");

        final String personal_compiler_string = System
                .getProperty("lax.java.compiler");

        boolean sameOverrideString = (personal_compiler_string == null)
                ? false
                : personal_compiler_string.equalsIgnoreCase(sys_compiler_string);

        if (sys_compiler_string == null
                || sys_compiler_string.equals("")
                || sys_compiler_string.equals("none")
                || sys_compiler_string.equals("disabled")
                || sys_compiler_string.equals("off")) {
            compilerIsEnabled = false;
        }

        // On JDK 1.1.3 the "lax.java.compiler" setting can also disable the
        // compiler.
        if (!sameOverrideString
                && isJdk113
                && personal_compiler_string != null
                && (personal_compiler_string.equals("none")
                        || personal_compiler_string.equals("disabled") || personal_compiler_string
                        .equals("off"))) {
            compilerIsEnabled = false;
        }

        return compilerIsEnabled;
    }

    public static String escapeBackslashes(String inputString) {
        // Doubles every backslash.
        StringBuffer newString = new StringBuffer();
        for (int i = 0; i < inputString.length(); i++) {
            if (inputString.charAt(i) == '\\')
                newString.append("\\\\");
            else
                newString.append(inputString.charAt(i));
        }
        return newString.toString();

    }

    // Lists the entries directly below relpath in the archive.
    public static String[] listEntries(String relpath, ZeroGZipFile z) {
        return listEntriesFiltered(relpath, z, false, false);
    }

    public static String[] listEntriesFiltered(String relpath, ZeroGZipFile z,
            boolean justEntries, boolean addRelPrefix) {
        Vector filteredEntries = new Vector();
        Enumeration en = z.entries();
        int slen = relpath.length();
        relpath += "/";
        while (en.hasMoreElements()) {
            String entryName = ((ZeroGZipEntry) en.nextElement())
                    .getName();
            if ((entryName.length() > (slen + 1)) && entryName.startsWith(relpath)) {
                String relativeName = entryName.substring(slen + 1);
                if (justEntries) {
                    // Every non-directory entry below relpath.
                    if (!relativeName.endsWith("/")) {
                        filteredEntries.addElement(addRelPrefix ? entryName
                                : relativeName);
                    }
                } else {
                    // Only direct children.
                    if (relativeName.substring(0, relativeName.length() - 1).indexOf(
                            '/') == -1) {
                        filteredEntries.addElement(addRelPrefix ? entryName
                                : relativeName);
                    }
                }
            }
        }
        String[] retList = new String[filteredEntries.size()];
        for (int i = 0; i < filteredEntries.size(); i++) {
            retList[i] = (String) filteredEntries.elementAt(i);
        }
        return retList;
    }

    // True when the installer runs straight from a zip on the class path
    // (java -cp install.zip install), without a launcher: a .zip class path
    // root holds install.class.
    public static boolean isZipLaunch() {
        StringTokenizer st = new StringTokenizer(classPathRoots, PATH_SEPARATOR);
        while (st.hasMoreTokens()) {
            String root = st.nextToken();
            if (root.toLowerCase().endsWith(".zip")
                    && zipContainsEntry(root, "install.class")) {
                return true;
            }
        }
        return false;
    }

    public static int getPlatformFlags() {
        return platformFlags;
    }

    public static String[] splitString(String target, String delimiters) {
        Vector v = new Vector(4, 4);

        if (target == null) {
            return null;
        }

        StringTokenizer st = new StringTokenizer(target, delimiters);

        while (st.hasMoreElements()) {
            v.addElement(st.nextToken());
        }
        String[] ret = new String[v.size()];
        v.copyInto(ret);
        return ret;
    }

    public static String joinStrings(String[] toJoin, String sepChars) {
        // Every element is followed by sepChars.

        StringBuffer flong = null;

        if (toJoin == null) {
            return null;
        }
        if (toJoin.length == 0) {
            return null;
        }

        flong = new StringBuffer((toJoin[0].length() + sepChars.length())
                * toJoin.length);
        int count = 0;

        for (int i = 0; i < toJoin.length; i++) {
            count += toJoin[i].length() + sepChars.length();
            flong.ensureCapacity(count);
            flong.append(toJoin[i]);
            flong.append(sepChars);
        }

        return flong.toString();
    }

    public static String joinVector(Vector toJoin, String sepChars) {
        String[] s = new String[toJoin.size()];
        toJoin.copyInto(s);
        return (joinStrings(s, sepChars));
    }

    // Finds the system property whose lowercased name equals the given name.
    public static String getSystemPropertyIgnoreCase(String SystemPropertyName) {
        Enumeration e = System.getProperties().propertyNames();

        while (e.hasMoreElements()) {
            String element = (String) (e.nextElement());
            if (element.toLowerCase().equals(SystemPropertyName)) {
                return System.getProperty(element);
            }
        }

        return null; // doesn't exist
    }

    /**
     * Escapes characters of 0x80 and above (and optionally control characters,
     * quotes and the escape character itself) in the form
     * {@code <quote>uXXXX}.
     */
    public static String escapeString(String s, boolean matchQuote,
            boolean extraChecks, char quote) {
        StringBuffer retval = null; // lazy initialize

        int previous_pos = 0;
        int pos;
        int length = s.length();
        char ch;
        for (pos = 0; pos < length; pos++) {
            ch = s.charAt(pos);
            if ((((int) ch) >= 0x80)
                    || (extraChecks && (ch == '\n' || ch == '\r' || ch == '\t'
                            || ch == '\f' || ch == '"' || ch == '\''))
                    || (matchQuote && (ch == quote))) {
                if (retval == null) {
                    retval = new StringBuffer(s.substring(previous_pos, pos));
                } else {
                    retval.append(s.substring(previous_pos, pos));
                }

                retval.append(quote);
                retval.append('u');
                retval.append(hexDigitAt((((int) ch) >> 12) & 0xf));
                retval.append(hexDigitAt((((int) ch) >> 8) & 0xf));
                retval.append(hexDigitAt((((int) ch) >> 4) & 0xf));
                retval.append(hexDigitAt((((int) ch) >> 0) & 0xf));
                previous_pos = pos + 1;
            }
        }

        if (retval != null) {
            if (previous_pos != pos) {
                retval.append(s.substring(previous_pos, pos));
            }
            return new String(retval);
        } else {
            return s;
        }
    }

    // Reverses escapeString(); invalid escapes are kept as they are.
    public static String unescapeUnicode(String in_str, char quote) {
        StringBuffer retVal = null;

        int previous_pos = 0;
        int pos = 0;

        int inLen = in_str.length();

        for (pos = 0; pos < inLen; pos++) {
            if ((in_str.charAt(pos) == quote) && (pos + 5 < inLen)
                    && in_str.charAt(pos + 1) == 'u') {
                if (retVal == null)
                    retVal = new StringBuffer(
                            in_str.substring(previous_pos, pos));
                else
                    retVal.append(in_str.substring(previous_pos, pos));
                int charValue = 0;
                int j;

                inner:
                for (j = 2; j < 6; j++) {
                    char c = in_str.charAt(pos + j);
                    switch (c) {
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            charValue = (charValue << 4) + ((int) c) - ((int) '0');
                            break;
                        case 'A':
                        case 'B':
                        case 'C':
                        case 'D':
                        case 'E':
                        case 'F':
                            charValue = (charValue << 4) + 10 + ((int) c)
                                    - ((int) 'A');
                            break;
                        case 'a':
                        case 'b':
                        case 'c':
                        case 'd':
                        case 'e':
                        case 'f':
                            charValue = (charValue << 4) + 10 + ((int) c)
                                    - ((int) 'a');
                            break;
                        default:
                            // Not a hex digit: the escape is copied later as text.
                            previous_pos = pos;
                            break inner;
                    }
                }
                if (j >= 6) {
                    retVal.append((char) charValue);
                    pos += 5;
                    previous_pos = pos + 1;
                }
            }
        }

        if (retVal != null) {
            if (previous_pos != pos) {
                retVal.append(in_str.substring(previous_pos, pos));
            }
            return new String(retVal);
        } else
            return in_str;
    }

    private static char hexDigitAt(int i) {
        return hexDigits[i & 0xf];
    }

    private static void initPlatformFlags() {
        // sets a bitmask to indicate our current system.
        platformMask = 0;

        if (OS_NAME.equals("MacOS") || OS_NAME.equals("Mac OS"))
            platformMask++;
        if (OS_NAME.equals("Mac OS X"))
            platformMask |= 32;
        if (OS_NAME.equals("Solaris"))
            platformMask += 2;
        if (OS_NAME.equals("Windows 95") || OS_NAME.equals("Windows NT")
                || OS_NAME.equals("Windows 98") || OS_NAME.equals("Windows 2000"))
            platformMask += 4;
        if (OS_NAME.equals("Windows 95"))
            platformMask += 8;
        if (OS_NAME.equals("Windows NT"))
            platformMask += 16;
        if (OS_NAME.equals("Windows 98"))
            platformMask += 8;
        if (OS_NAME.equals("OS/2"))
            platformMask += 256;

        // JVM-dependent checks for Windows
        if ((platformMask & 4) == 4) {
            if (System.getProperty("java.vendor").indexOf("Microsoft") != -1) {
                platformMask += 64;
            }
            if ((System.getProperty("java.vendor")).toLowerCase().indexOf("sun") != -1
                    || (System.getProperty("java.vendor")).toLowerCase().indexOf(
                            "symantec") != -1) {
                platformMask += 128;
            }
        }

        try {
            Class.forName("sun.tools.javac.Main");
            platformMask += 512;
        } catch (Throwable classNotFound) {
            platformMask += 1024;
        }

        String os = OS_NAME.toLowerCase();

        if (os.indexOf("unix") != -1 || os.indexOf("irix") != -1
                || os.indexOf("netbsd") != -1 || os.indexOf("freebsd") != -1
                || os.indexOf("bsdi") != -1 || os.indexOf("bsd") != -1
                || os.indexOf("unixware") != -1 || os.indexOf("aix") != -1
                || os.indexOf("dg/ux") != -1 || os.indexOf("dgux") != -1
                || os.indexOf("linux") != -1 || os.indexOf("machten") != -1
                || os.indexOf("nextstep") != -1 || os.indexOf("rhapsody") != -1
                || os.indexOf("mac os x") != -1 || os.indexOf("hp-ux") != -1
                || os.indexOf("hpux") != -1 || os.indexOf("sunos") != -1
                || os.indexOf("solaris") != -1) {
            platformMask |= 32;
        }

    }

    public static int getPlatformMask() {
        return platformMask;
    }

    public static String findJdkHome(String javaHome) {
        return findJdkHome(javaHome, false);
    }

    // Returns the JDK directory for the given Java home: the home itself if it
    // has lib/classes.zip, the parent of a "jre" directory whose parent has a
    // bin directory, otherwise an empty string.
    public static String findJdkHome(String javaHome, boolean useCurrentJavaHome) {
        String jdkHome = "";
        boolean found = false;
        String originalHome = javaHome;
        if (useCurrentJavaHome) {
            javaHome = System.getProperty("java.home");
        }
        String classesZip = javaHome + FILE_SEPARATOR + "lib" + FILE_SEPARATOR + "classes.zip";
        if (new ZeroGFile(classesZip).exists()) {
            jdkHome = originalHome;
            found = true;
        }
        if (!found) {
            ZeroGFile homeDir = new ZeroGFile(javaHome);
            if (homeDir.exists() && homeDir.getName().toLowerCase().equals("jre")) {
                ZeroGFile parentDir = new ZeroGFile(homeDir.getParent());
                File binDir = new ZeroGFile(parentDir, "bin");
                if (!binDir.exists()) {
                    binDir = new ZeroGFile(parentDir, "BIN");
                    if (!binDir.exists()) {
                        binDir = new ZeroGFile(parentDir, "Bin");
                    }
                }
                if (binDir.exists()) {
                    ZeroGFile jdkDir = new ZeroGFile(new ZeroGFile(originalHome).getParent());
                    try {
                        jdkHome = jdkDir.getCanonicalPath();
                    } catch (Exception e) {
                        jdkHome = jdkDir.getAbsolutePath();
                    }
                }
            }
        }
        return jdkHome;
    }

    public static String getJavaExecutablePath() {
        String curJavaHome = System.getProperty("java.home");

        if (!curJavaHome.endsWith(FILE_SEPARATOR))
            curJavaHome += FILE_SEPARATOR; // else nop

        return curJavaHome + getDefaultJavaExecutable();
    }

    public static String getDefaultJavaExecutable() {
        return (javaExecutableFor(getPlatformMask()));
    }

    // Returns the Java executable relative to the Java home for the given
    // platform mask.
    public static String javaExecutableFor(int platformFlags) {
        String javaExec = new String();

        if ((platformFlags & 0x20) == 32 && isJava12Plus) {
            javaExec = "bin" + FILE_SEPARATOR + "java";
        } else if ((platformFlags & 2) == 2 && isJava12Plus) {
            javaExec = "bin" + FILE_SEPARATOR + "java";
        } else if ((platformFlags & 0x80) == 128 && isJava12Plus) {
            javaExec = "bin" + FILE_SEPARATOR + "java.exe";
        } else if ((platformFlags & 0x280) == 640) {
            javaExec = "bin" + FILE_SEPARATOR + "java.exe";
        } else if ((platformFlags & 0x480) == 1152) {
            javaExec = "bin" + FILE_SEPARATOR + "jre.exe";
        } else if ((platformFlags & 0x40) != 0) {
            javaExec = "bin" + FILE_SEPARATOR + "jview.exe";
        } else if ((platformFlags & 0x400) != 0) {
            javaExec = "bin" + FILE_SEPARATOR + "jre";
        } else if ((platformFlags & 0x200) != 0) {
            javaExec = "bin" + FILE_SEPARATOR + "java";
        } else {
            javaExec = "bin" + FILE_SEPARATOR + "java";
        }

        return javaExec;

    }

    private static String[] filterExistingFiles(String[] strings) {
        Vector workingArgs = new Vector();
        for (int i = 0; i < strings.length; i++)
            if (new File(strings[i]).exists())
                workingArgs.addElement(strings[i]);

        String[] newlist = new String[workingArgs.size()];
        workingArgs.copyInto(newlist);
        return newlist;
    }

    public static void execFile(ZeroGFile fileToExec) {
        if (isWindowsFamily) {
            try {
                if (!isWin2000 && !isWinNt)
                    Runtime.getRuntime().exec(fileToExec.getPath());
                else
                    Sys.startProcess(fileToExec, null, null, true);
                return;
            } catch (Throwable t) {
                System.err
                        .println("Not able to use controlled exec. Using Runtime.exec()");
            }
        }
        runCommandString(fileToExec.getPath(), false, null);
    }

    // execution of command convenience methods
    public static boolean runCommand(String cmdString, boolean block) {
        return (runCommandString(cmdString, block, "Exec "));
    }

    public static boolean runCommandString(String cmdString, boolean block,
            String name) {
        String[] tokens = parseCommandLine(cmdString);
        return (runCommandArray(tokens, block, name));
    }

    public static boolean runCommandArray(String[] toks, boolean block,
            String prefix) {
        return runProcess(toks, block, prefix, true);
    }

    public static boolean runCommandWithTimeout(String[] toks, int timeout,
            String prefix, boolean verbose) {
        boolean returnValue = false;

        final String toker[] = toks;
        final String prefix2 = prefix;
        final boolean verbose2 = verbose;
        final Thread t = new Thread() {
            public void run() {
                runProcess(toker, true, prefix2, verbose2);
            }
        };

        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
        try {
            t.join(timeout);
            returnValue = true;
        } catch (InterruptedException e) {
            System.err.println("Exception on waiting for Linux ChmodBatch");
            e.printStackTrace();
        }

        return returnValue;
    }

    public static boolean runProcess(String[] toks, boolean block,
            String prefix, boolean verbose) {
        Process p;

        if ((isMacOs) && (!toks[0].equals("java") || isJdk113))
            toks = filterExistingFiles(toks);
        if (toks.length <= 0) {
            if (verbose) {
                System.err.println("No arguments to exec, skipping...");
            }
            return true;
        }

        try {
            if (verbose) {
                System.err.println("Arguments to exec");
                for (int i = 0; i < toks.length; i++) {
                    System.err.println("Arg " + i + ": " + "|" + toks[i] + "|");
                }
            }
            if (isExecEnabled()) {
                if (verbose) {
                    System.err.println("EXEC 1----------------------------- BEGIN");
                }
                p = Runtime.getRuntime().exec(toks, null);
            } else {
                if (verbose) {
                    System.err.println("EXEC 2----------------------------- BEGIN");
                }
                p = Runtime.getRuntime().exec(toks, new String[] { "" });
            }
        } catch (IOException ex) {
            if (!verbose) {
                System.err.println("Arguments to exec");
                for (int i = 0; i < toks.length; i++) {
                    System.err.println("Arg " + i + ": " + "|" + toks[i] + "|");
                }
            }
            System.err.println("EXEC ------------------------------ ERROR");
            System.err.println("Error executing command:\n    " + ex);
            System.err
                    .println("EXEC ------------------------------ END");
            return false;
        }

        // Process output is not read on Mac OS.

        Thread errSucker = null;
        Thread outSucker = null;

        // Both pipes are drained even when quiet, so a talkative child never blocks on a full pipe.
        if (!isMacOs) {
            PrintStream sink = verbose ? System.err : new PrintStream(OutputStream.nullOutputStream());
            errSucker = new PipePrinter(p.getErrorStream(), sink, prefix
                    + " ERR: ");
            outSucker = new PipePrinter(p.getInputStream(), sink, prefix
                    + " OUT: ");

            errSucker.start();
            outSucker.start();

        }

        if (block && !isMacOs) {
            try {
                System.err.println("...waiting for process to complete.");
                p.waitFor();
            } catch (InterruptedException ie) {
                System.err.println("EXEC ------------------------------ ERROR");
                System.err.println("Error waiting for command:\n    " + ie);
                System.err
                        .println("EXEC ------------------------------ END");
            }
        } else {
            System.err.println("not waiting for process to complete.");
        }

        if (!ZeroGUtil.isMacOs && errSucker != null && outSucker != null
                && block) {
            try {
                errSucker.join();
                outSucker.join();
            } catch (Exception e) {
            }
        }

        if (verbose) {
            System.err.println("EXEC ------------------------------ END");
        }
        return true;
    }

    // Copies a process stream to a print stream, putting the prefix before
    // each line.
    static class PipePrinter extends Thread {
        public InputStream inputStream;
        public PrintStream printStream;
        public String prefix;

        public PipePrinter(InputStream s, PrintStream p, String fixFirst) {
            inputStream = s;
            printStream = p;
            prefix = fixFirst;
        }

        public void run() {
            byte buffer[] = new byte[512];
            int len;
            boolean hasReadSomething = false;
            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    int lastNewLine = 0; // Start at the ZERO-th element.
                    if (prefix != null) {
                        for (int i = 0; i < len; i++) {
                            if ((i > 1 && buffer[i - 2] == '\r'
                                    && buffer[i - 1] == '\n')
                                    || (i > 0 && (buffer[i - 1] == '\r' || buffer[i - 1] == '\n'))) {
                                printStream.print(prefix);
                                printStream.write(buffer, lastNewLine, i - lastNewLine);
                                lastNewLine = i;
                            }
                        }
                    }
                    if (lastNewLine < len - 1) {
                        printStream.print(prefix);
                        printStream.write(buffer, lastNewLine, len - lastNewLine);
                    }
                    hasReadSomething = true;
                }

            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            if (hasReadSomething)
                printStream.println(prefix + "done reading");
        }
    }

    // Splits a command line into words, keeping quoted strings together.
    public static String[] tokenizeCommandLine(String cmdString) {
        QuotedStreamTokenizer t;
        t = new QuotedStreamTokenizer(new StringReader(cmdString));
        Vector tokens = new Vector();
        String a;
        try {
            while ((a = t.nextTokenString()) != null) {
                if (t.getTokenType() == -10) {
                    tokens.addElement(a);
                } else if (t.getTokenType() == -11) {
                    tokens.addElement(a);
                } else if (t.getTokenType() == -12) {
                    tokens.addElement(a);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] tokenString = new String[tokens.size()];
        tokens.copyInto(tokenString);
        return tokenString;
    }

    public static String[] parseCommandLine(String cmd) {
        String[] tokens = tokenizeCommandLine(cmd);
        quoteArguments(tokens);
        return tokens;
    }

    // Adjusts the arguments for the platform's exec: encodes them on Mac OS
    // with JDK 1.1.3 and quotes arguments containing spaces on Windows.
    public static void quoteArguments(String[] tokens) {
        if (isMacOs) {
            for (int i = 0; i < tokens.length; i++) {
                if (isJdk113) {
                    tokens[i] = ZeroGArgumentEncoder.encode(tokens[i]);
                }
            }
        } else if (isWinNt || isWin2000) {
            if (tokens[0].toLowerCase().endsWith(".exe")) {
                for (int i = 0; i < tokens.length; i++) {
                    if (tokens[i].indexOf(" ") != -1)
                        tokens[i] = "\"" + tokens[i] + "\"";
                }
            } else if (tokens[0].toLowerCase().endsWith(".bat")) {
                boolean quotedArguments = false;
                for (int i = tokens.length - 1; i > 0; i--) {
                    if (tokens[i].indexOf(" ") != -1) {
                        tokens[i] = "\"" + tokens[i] + "\"";
                        quotedArguments = true;
                    }
                }
                if (tokens[0].indexOf(" ") != -1) {
                    if (quotedArguments) {
                        tokens[0] = ZeroGFile.getShortPath(tokens[0]);
                    } else {
                        tokens[0] = "\"" + tokens[0] + "\"";
                    }
                }
            }
        } else if (isWin95 || isWin98) {
            if (tokens[0].toLowerCase().endsWith(".exe")) {
                String shortPath = ZeroGFile.getShortPath(tokens[0]);
                if (shortPath != null) {
                    tokens[0] = shortPath;
                }
                for (int i = 0; i < tokens.length; i++) {
                    if (tokens[i].indexOf(" ") != -1)
                        tokens[i] = "\"" + tokens[i] + "\"";
                }
            } else if (tokens[0].toLowerCase().endsWith(".bat")) {
                for (int i = tokens.length - 1; i > 0; i--) {
                    if (tokens[i].indexOf(" ") != -1)
                        tokens[i] = "\"" + tokens[i] + "\"";
                }
                tokens[0] = ZeroGFile.getShortPath(tokens[0]);
            }
        }

        System.err.println();
    }

    public static boolean isExecEnabled() {
        return execEnabled;
    }

    public static boolean execEnabled = true;

    public static String getOsName(int versionNumber, boolean capitalize) {

        String osName = "Unknown";

        switch (versionNumber) {

            case 1:
                osName = "Win95";
                break;

            case 16:
                osName = "Win98";
                break;

            case 17:
                osName = "Win2K";
                break;

            case 2:
                osName = "Winnt";
                break;

            case 3:
                osName = "Macos";
                break;

            case 4:
                osName = "Solaris";
                break;

            case 5:
                osName = "Os2";
                break;

            case 6:
                osName = "Win32";
                break;

            case 7:
                osName = "Unix";
                break;

            default:
                break;

        }

        if (!capitalize)
            osName = osName.toLowerCase();

        return osName;

    }

    // "Parisc" and "Power" are always capitalized.
    public static String getArchName(int versionNumber, boolean capitalize) {
        String archName = capitalize ? "Unknown" : "unknown";
        switch (versionNumber) {
            case 0:
                archName = capitalize ? "Unknown" : "unknown";
                break;
            case 1:
                archName = capitalize ? "I386" : "i386";
                break;
            case 2:
                archName = capitalize ? "Ppc" : "ppc";
                break;
            case 3:
                archName = capitalize ? "Alpha" : "alpha";
                break;
            case 4:
                archName = capitalize ? "Mips" : "mips";
                break;
            case 5:
                archName = "68k";
                break;
            case 6:
                archName = capitalize ? "Sparc" : "sparc";
                break;
            case 7:
                archName = "Parisc";
                break;
            case 8:
                archName = "Power";
                break;
            default:
                break;
        }
        return archName;
    }

    public static String formatSize(long sizeInBytes) {
        String formattedSize;
        if (sizeInBytes > 1024 * 1024) {
            formattedSize = Long.toString(sizeInBytes / (1024 * 1024)) + "."
                    + sizeInBytes % (1024 * 1024) * 10 / (1024 * 1024)
                    + "M";
        } else if (sizeInBytes > 1024) {
            formattedSize = Long.toString(sizeInBytes / 1024) + "k";
        } else {
            formattedSize = Long.toString(sizeInBytes) + "bytes";
        }
        return formattedSize;
    }

    // Parses "language", "language_country" or "language_country_variant".
    public static Locale parseLocale(String localeName) {
        int pos = -1;
        int underscoreCount = 0;
        do {
            pos = localeName.indexOf('_', pos + 1);
            if (pos != -1) {
                underscoreCount++;
            }
        } while (pos != -1);
        switch (underscoreCount) {
            case 0:
                if (localeName.length() < 1) {
                    return Locale.getDefault();
                }
                return new Locale(localeName, "");
            case 1: {
                String language = localeName.substring(0, localeName.indexOf('_'));
                String country = localeName.substring(language.length() + 1);
                return new Locale(language, country);
            }
            case 2: {
                String language = localeName.substring(0, localeName.indexOf('_'));
                String country = localeName.substring(language.length() + 1,
                        localeName.indexOf('_', language.length() + 1));
                String variant = localeName.substring(language.length() + country.length() + 2);
                return new Locale(language, country, variant);
            }
            default:
                return Locale.getDefault();
        }
    }

    public static char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

}
