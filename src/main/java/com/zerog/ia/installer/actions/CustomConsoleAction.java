/*
 * Wraps a user-supplied console action class so the installer can run it. At design time the
 * visual name shows the configured class name. At run time the class is loaded by name and
 * instantiated once, its instance is kept in `_consoleAction`, and the instance's title becomes
 * the visual name. When the installer is built, `zipCustomCodeSelf` copies every entry of the
 * `codeArchive` file into the output archive. Before the instance is created, a fresh
 * `CustomCodeConsoleProxy` is installed on `CustomCodeConsoleAction`. Whether the action is
 * available follows the `FEATURE_SET` bit.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.I18NAccessImpl;
import com.zerog.ia.api.priv.InstallerControlImpl;
import com.zerog.ia.api.priv.ResourceAccessImpl;
import com.zerog.ia.api.priv.VariableAccessImpl;
import com.zerog.ia.api.pub.CustomCodeConsoleAction;
import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

import unnamed.PieceClassInfo;
import unnamed.ZeroGZipOutput;
import unnamed.ZeroGZipEntry;
import unnamed.ZeroGZipFile;

public final class CustomConsoleAction extends Action {
    /**
     * Cached console action instance; it is transient, so it is not serialized with the action and
     * is rebuilt on demand by `getConsoleAction`.
     */
    public transient CustomCodeConsoleAction _consoleAction;
    public static long FEATURE_SET = 1L;
    public String codeArchive;
    /**
     * Raw class name as configured; it may contain variable references, which
     * `getConsoleActionClassFullName` substitutes on every read.
     */
    public String consoleActionClassFullName;
    public static final String DESCRIPTION = "Display Custom Code Console";
    public static final String ACTION_UI_UNSPECIFIED_DESCRIPTION = "<No Class Indicated>";
    public static final String ACTION_DEFAULT_DESCRIPTION = "New Display Custom Code Console";
    public static final String ARCHIVE_PREFIX = "c_action";
    public static final String ARCHIVE_SEP = "/";
    public static final String CODE_ARCHIVE_ARCH_NAME = "jar";
    public static final boolean DEBUG = false;
    public static final boolean DEBUGV = false;
    public static final boolean DEBUGP = false;
    /**
     * Shared across all instances and loaded on first use; it is used only to test that the
     * configured class extends the public API type.
     */
    private static Class consoleActionClass;

    static {
        // Runs once, when the class is initialized, and registers the display name and icon path
        // for this action type.
        PieceClassInfo.register(CustomConsoleAction.class, "Display Custom Code Console", "com/zerog/ia/installer/images/actions/CustomConsoleAction.gif");
    }

    /**
     * At design time this returns the label plus the class name, e.g. "com.x.MyConsole" gives
     * "Display Custom Code Console: com.x.MyConsole", and null or "" gives the placeholder. At run
     * time it returns the action's title, or "" when no instance could be made or `getTitle`
     * throws a `RuntimeException`.
     */
    public String getVisualNameSelf() {
        if (Beans.isDesignTime()) {
            String className = this.getConsoleActionClassFullName();
            if (className == null || className.equals("")) {
                className = "<No Class Indicated>";
            }
            return "Display Custom Code Console: " + className;
        } else {
            CustomCodeConsoleAction consoleAction = this.getConsoleAction();
            String title = "";
            if (consoleAction != null) {
                try {
                    title = consoleAction.getTitle();
                }
                catch (RuntimeException e) {
                    System.err.println("Display Custom Code Console");
                    System.err.println("    class " + this.getConsoleActionClassFullName() + ".getInstallStatusMessage() runtime exception:");
                    e.printStackTrace();
                    title = "";
                }
            }
            return title;
        }
    }

    /**
     * Called while the installer is being built; all the work and error reporting happen in
     * `addRuntimeClasses`.
     */
    public void zipCustomCodeSelf(ZeroGZipOutput archive) {
        this.addRuntimeClasses(archive);
    }

    /**
     * Returns the cached instance if there is one. Otherwise it loads the class, checks that it
     * extends `CustomCodeConsoleAction` and calls its no-arg constructor. Each failure is logged
     * to stderr and leaves the field null, so the method returns null and the next call tries
     * again.
     */
    private final CustomCodeConsoleAction getConsoleAction(String className) {
        if (this._consoleAction == null) {
            if (className == null) {
                System.err.println("Display Custom Code Console: ");
                System.err.println("    no consoleAction class was specified,");
                System.err.println("    or we haven't been initialized yet.");
            } else {
                Class actionClass = null;
                try {
                    actionClass = Class.forName(className);
                }
                catch (ClassNotFoundException e) {
                    System.err.println("Display Custom Code Console");
                    System.err.println("    class '" + className + "' unavailable.");
                }
                catch (NoClassDefFoundError e) {
                    System.err.println("Display Custom Code Console");
                    System.err.println("    class '" + className + "' unavailable.");
                }
                if (actionClass != null) {
                    if (CustomConsoleAction.consoleActionClass == null) {
                        // `loadClass` turns a `ClassNotFoundException` into a
                        // `NoClassDefFoundError`, which is not caught here and propagates to the
                        // caller.
                        CustomConsoleAction.consoleActionClass = loadClass("com.zerog.ia.api.pub.CustomCodeConsoleAction");
                    }
                    Class apiClass = CustomConsoleAction.consoleActionClass;
                    // The check comes before the cast below, so an unrelated class is reported
                    // instead of failing with a `ClassCastException`.
                    if (apiClass.isAssignableFrom(actionClass)) {
                        try {
                            // The proxy is set statically before `newInstance`, so it is already
                            // in place while the constructor runs; each attempt builds a new
                            // proxy.
                            CustomCodeConsoleAction.setCustomCodeConsoleProxy(this.getCustomCodeConsoleProxy());
                            this._consoleAction = (CustomCodeConsoleAction)actionClass.newInstance();
                        }
                        catch (InstantiationException e) {
                            e.printStackTrace(System.err);
                            this._consoleAction = null;
                        }
                        catch (IllegalAccessException e) {
                            e.printStackTrace(System.err);
                            this._consoleAction = null;
                        }
                        catch (RuntimeException e) {
                            e.printStackTrace(System.err);
                            this._consoleAction = null;
                        }
                    } else {
                        System.err.println("Display Custom Code Console");
                        System.err.println("    class '" + className + "'\n" + "    does not extend CustomCodeConsoleAction.");
                    }
                }
            }
        }
        return this._consoleAction;
    }

    /**
     * Public entry point; it passes the variable-substituted class name, so a class name given as
     * a variable is resolved at the time of the call.
     */
    public CustomCodeConsoleAction getConsoleAction() {
        if (this._consoleAction != null) {
            return this._consoleAction;
        }
        this._consoleAction = this.getConsoleAction(this.getConsoleActionClassFullName());
        return this._consoleAction;
    }

    /**
     * Copies every entry of the archive at `codeArchive` into the output archive, compressed with
     * DEFLATED. A null path is turned into an `IOException` so that it takes the same logging
     * branch, where it gets its own message. Errors are logged and not rethrown, so the build goes
     * on without these classes.
     */
    private void addRuntimeClasses(ZeroGZipOutput archive) {
        try {
            if (this.codeArchive == null) {
                throw new IOException("Can't construct RandomAccessFile with null.");
            }
            final ZeroGZipFile zipReader = new ZeroGZipFile(this.codeArchive);
            try {
                final Enumeration enumeration = zipReader.entries();
                while (enumeration.hasMoreElements()) {
                    final ZeroGZipEntry zipEntry = (ZeroGZipEntry)enumeration.nextElement();
                    final InputStream inputStream = zipReader.getInputStream(zipEntry);
                    archive.addEntry(zipEntry.getName(), inputStream, ZipEntry.DEFLATED);
                }
            } finally {
                // Closes the source archive even when `addEntry` throws partway through the
                // entries.
                zipReader.close();
            }
        }
        catch (IOException ioException) {
            System.err.println("Display Custom Code Console");
            if (this.codeArchive == null) {
                System.err.println("    No code archive was selected!");
            } else {
                System.err.println("    There was an I/O error storing the classes.");
                System.err.println(ioException);
            }
            System.err.println("    This action will not work.");
        }
    }

    /**
     * Both this check and `hasInstallPermissions` test the same `FEATURE_SET` bit.
     */
    public static boolean canBeDisplayed() {
        return Installer.featureIsEnabled(CustomConsoleAction.FEATURE_SET);
    }

    public boolean hasInstallPermissions() {
        return Installer.featureIsEnabled(CustomConsoleAction.FEATURE_SET);
    }

    public static boolean canBeStartupAction() {
        return true;
    }

    public static boolean canBePreAction() {
        return true;
    }

    public static boolean canBePostAction() {
        return true;
    }

    public String[] getExternalizedProperties() {
        return null;
    }

    /**
     * The test is a case-insensitive suffix check: "Lib.JAR" gives true, while "lib.tar" and null
     * give false. `verifyCodeArchive` applies the identical rule.
     */
    public boolean verifyResourceArchive(final String name) {
        boolean valid = false;
        if (name != null) {
            final String lowerCase = name.toLowerCase();
            if (lowerCase.endsWith(".jar") || lowerCase.endsWith(".zip")) {
                valid = true;
            }
        }
        return valid;
    }

    public boolean verifyCodeArchive(final String name) {
        boolean valid = false;
        if (name != null) {
            final String lowerCase = name.toLowerCase();
            if (lowerCase.endsWith(".jar") || lowerCase.endsWith(".zip")) {
                valid = true;
            }
        }
        return valid;
    }

    public String getCodeArchive() {
        return this.codeArchive;
    }

    public void setCodeArchive(String codeArchive) {
        this.codeArchive = codeArchive;
    }

    public String getConsoleActionClassFullName() {
        return InstallPiece.variables.substitute(this.consoleActionClassFullName);
    }

    public void setConsoleActionClassFullName(String consoleActionClassFullName) {
        this.consoleActionClassFullName = consoleActionClassFullName;
    }

    /**
     * Builds a new proxy on each call, bundling resource, variable, i18n and installer-control
     * access; the installer control is bound to this action's installer.
     */
    public CustomCodeConsoleProxy getCustomCodeConsoleProxy() {
        return new CustomCodeConsoleProxy(new ResourceAccessImpl(), new VariableAccessImpl(), new I18NAccessImpl(), new InstallerControlImpl(getInstaller()));
    }

    /**
     * Turns a missing class into an unchecked `NoClassDefFoundError`.
     */
    private static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
