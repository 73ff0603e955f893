/*
 * Drives an uninstall from an install log whose lines each start with an action class name
 * followed by space-separated data. initialize2 loads native libraries, opens the log and reads
 * the Installer line. loadInstallerInfo then reads the InstallUninstaller lines and maps every
 * class name in the log to an UninstallClass found by reflection, counting its lines and sorting
 * the classes into eleven Categories by sequence number. uninstallCategoryAt replays a category's
 * lines through each action's receiveUninstallData and records the returned paths.
 * prepareUninstall splits the log into install.log and install.u.log, and cleanUp2 (through exit2)
 * then removes the uninstaller's own files in a platform-specific way. One shared instance holds a
 * single log reader, and most methods reset it and scan from the top.
 */
package unnamed;

import com.zerog.ia.installer.actions.MakeRegEntry;
import com.zerog.ia.platform.Sys;
import com.zerog.ia.platform.SysJD;
import com.zerog.ia.uninstaller.UnInstaller;
import com.zerog.util.nativelib.macos.MacFile;

import java.beans.Beans;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class UninstallManager {

	/**
	 * Log currently read; splitLogs swaps it for a temporary copy and then for the rewritten
	 * install.log.
	 */
	public File logFile;
	/**
	 * Single shared cursor over logFile; most lookups reset it and scan from the first line, so no
	 * method may rely on where another left it.
	 */
	public BufferedReader logReader;
	/**
	 * Text after the locale token on the Installer line; it is also appended to the registry
	 * Uninstall key path in removeUninstallRegistryKey.
	 */
	public String installerHomeDir;
	public Locale locale;
	/**
	 * Maps each first token of a log line to its UninstallClass; loadClassIds first maps every
	 * token to noneAction and then replaces the entries whose class loads and has the required
	 * static methods.
	 */
	public Hashtable classMap;
	/**
	 * Set by prepareUninstall; cleanUp2 removes files only when this is true, so exiting earlier
	 * just closes the reader.
	 */
	public boolean cleanupPending = false;
	/**
	 * Created lazily by getInstance with no synchronization.
	 */
	public static UninstallManager instance = null;
	/**
	 * Set by initialize2; uninstallCategoryAt refuses to run until it is true.
	 */
	public boolean initialized;
	/**
	 * Localization key stems, one per category index; the looked-up text becomes
	 * Category.displayName.
	 */
	public static final String[] stageLabels =
		{
			"Preparing", 
			"Files",
			null,
			"Links",
			null,
			"LAX",
			null,
			"Folders",
			null,
			"SwDb",
			"CleaningUp" };
	/**
	 * Parallel to stageLabels; the looked-up text becomes Category.errorMessage and prefixes each
	 * displayList entry.
	 */
	public static final String[] stageErrors =
		{ 
			"UnablePrepare",
			"UnableFile",
			null,
			"UnableLink", 
			null,
			"UnableJavaVM",
			null,
			"UnableFolder",
			null,
			"UnableSwDb",
			"UnableCleanUp" };

	/**
	 * Eleven slots, null until loadClassIds fills them; getActiveCategories and getCategoryNames
	 * must only run after loadInstallerInfo.
	 */
	public Category[] categories;
	/**
	 * Placeholder with sequence number 0; Category.isInRange needs a number above at least 1000,
	 * so this action never joins a category and its lines are never replayed.
	 */
	public UninstallClass noneAction;
	/**
	 * Loaded when the class initializes; classForName turns a missing class into
	 * NoClassDefFoundError, so the manager cannot initialize without it.
	 */
	public static final Class noneClass = classForName("com.zerog.ia.installer.actions.None");
	/**
	 * Third token of the InstallUninstaller 1 line; splitLogs copies that many lines after it into
	 * install.u.log.
	 */
	public int numUninstallerLines;
	/**
	 * Fourth token of the InstallUninstaller 1 line; getUninstallerParentPaths climbs this many
	 * directories minus one above the uninstaller home.
	 */
	public int numUninstallerParentSegs;
	public String uninstallerHomeDir;
	public String jreHomeDir;
	/**
	 * Paths returned by actions' uninstall methods, in the order they were processed.
	 */
	public Vector fileList;
	/**
	 * Parallel to fileList: each entry is the category's error message, ": " and the path.
	 */
	public Vector displayList;
	public Vector knownPaths; // list of paths that shouldn't be offered for deletion

	static {
		// Puts the JavaBeans environment in run-time rather than design-time mode before any
		// instance is created.
		Beans.setDesignTime(false);
	}

	/**
	 * Creates the shared manager on first call; there is no locking, so the first call should come
	 * from a single thread.
	 */
	public static UninstallManager getInstance() {
		if (instance == null) {
			instance = new UninstallManager();
		}
		return instance;
	}

	private UninstallManager() {
		initialized = false;
		classMap = new Hashtable();
		displayList = new Vector();
		fileList = new Vector();
		knownPaths = new Vector();
		categories = new Category[11];
	}

	public Locale getLocale() {
		return locale;
	}

	public String getInstallerHomeDir() {
		return installerHomeDir;
	}
	public Vector getDisplayList() {
		return displayList;
	}

	public Vector getFileList() {
		return fileList;
	}

	/**
	 * Returns the non-empty categories in index order; uninstallCategoryAt indexes this filtered
	 * list, so if only categories 1 and 7 have classes, index 1 means categories[7].
	 */
	public Vector getActiveCategories() {
		Vector v = new Vector();
		for (int i = 0; i < categories.length; i++) {
			Category c = categories[i];
			if (!c.isEmpty()) {
				v.addElement(c);
			}
		}
		return v;
	}

	/**
	 * Same filter and order as getActiveCategories, so name n belongs to the category that
	 * uninstallCategoryAt(n) runs; each name is also echoed to stderr.
	 */
	public Vector getCategoryNames() {
		Vector v = new Vector();
		for (int i = 0; i < categories.length; i++) {
			Category c = categories[i];
			if (!c.isEmpty()) {
				System.err.println(c.displayName);
				v.addElement(c.displayName);
			}
		}
		return v;
	}

	/**
	 * In suppressed mode the log is install.log beside uninstaller.jar on the class path;
	 * otherwise it is install.log in the working directory.
	 */
	public boolean initializeFromDefaultLog() throws LogException, UninstallException {
		File logfile;
		if (ZeroGUtil.isSuppressed()) {
			try {
				logfile = findLogOnClasspath();
			} catch (LogException ex) {
				throw ex;
			}
		} else {
			logfile = new File("install.log");
		}
		return initialize2(logfile);
	}

	/**
	 * Order matters: native libraries first, then the None placeholder (if None has no
	 * receiveUninstallData(String), this throws UninstallException), then the existence check,
	 * reader and Installer line. Class ids are not loaded here; loadInstallerInfo must follow.
	 */
	public boolean initialize2(File logFile) throws LogException, UninstallException {
		loadNativeLibs();
		try {
			noneAction =
				new UninstallClass(
					"com.zerog.ia.installer.actions.None",
					noneClass,
					0,
					UninstallClass.getUninstallMethod(noneClass),
					false,
					null,
					null);
		} catch (Throwable t) {
			throw new UninstallException("com.zerog.ia.installer.actions.None not found or not correct");
		}
		this.logFile = logFile;
		System.err.println("validateLogFile()");
		checkLogExists();
		System.err.println("makeLogReader()");
		openLogReader();
		System.err.println("parseInstallerInfo()");
		parseInstallerLine();
		initialized = true;

		return initialized;
	}

	/**
	 * Reads the uninstaller and JRE lines, then builds classMap and the categories; it needs the
	 * reader that initialize2 opened.
	 */
	public void loadInstallerInfo() throws UninstallException, LogException {
		System.err.println("parseInstallerInfo()");
		parseUninstallerInfo();
		try {
			System.err.println("loadIDs()");
			loadClassIds();
		} catch (LogException ex) {
			throw new UninstallException("couldn't load class ids from log");
		} catch (FileNotFoundException ex) {
			throw new UninstallException("couldn't load actions; action RTs not found");
		}
	}

	/**
	 * cleanupPending is set before the split, so cleanUp2 still removes files if splitLogs then
	 * throws; on Windows the registry uninstall entry is also removed.
	 */
	public void prepareUninstall() throws LogException {
		cleanupPending = true;
		splitLogs();
		if (ZeroGUtil.isWindowsFamily) {
			removeUninstallRegistryKey();
		}
	}

	/**
	 * Runs cleanUp2 on the shared instance and prints any failure instead of passing it on; it
	 * does not end the VM.
	 */
	public static void exit2() {
		System.err.println("exit()");
		try {
			getInstance().cleanUp2();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reader is always closed; the Windows, macOS and UNIX branches run only outside
	 * suppressed mode, and suppressed mode always takes cleanUpOther2.
	 */
	public void cleanUp2() throws Exception {
		System.err.println("cleanUp()");
		closeLogReader();
		if (cleanupPending) {
			if (ZeroGUtil.isWindowsFamily && !ZeroGUtil.isSuppressed()) {
				System.err.println("calling cleanUpWin32()");
				cleanUpWin322();
			} else if (ZeroGUtil.isMacOs && !ZeroGUtil.isSuppressed()) {
				System.err.println("calling cleanUpMacOS()");
				cleanUpMacOS2();
			} else if (ZeroGUtil.isNotWindowsFamily && !ZeroGUtil.isSuppressed()) {
				System.err.println("calling cleanUpUNIX()");
				cleanUpUNIX2();
			} else { // suppressed mode OR unknown platform
				System.err.println("calling cleanUpOther()");
				cleanUpOther2();
			}
		}
		System.err.println("exiting cleanUp()");
	}

	/**
	 * Each character is the first character of Double.toString of a value in [0,10), which is
	 * always a decimal digit, e.g. 7.31 gives '7' and 0.0005 ("5.0E-4") gives '5'.
	 */
	private String randomDigits(int n) {
		String out = "";
		for (int i = 0; i < n; ++i) {
			out += new Double(Math.random() * 10.0).toString().charAt(0);
		}
		return out;
	}


	/**
	 * Copies resource/remove.sh to a fresh file under /tmp and starts "nohup /bin/sh copy path1
	 * path2 ..." without waiting for it; any exception is printed and swallowed, so the caller
	 * never sees a failure.
	 */
	private void cleanUpUNIX2() throws Exception {
		String nohupPath = "nohup";
		try {
			File rm = new File("resource/remove.sh");
			File scriptCopy = new File("/tmp/remove.sh");
			int i = 0;
			// If /tmp/remove.sh already exists (a dangling link too), this tries remove.sh.0,
			// remove.sh.1 and so on until it creates a new file, so the copy never goes through a link.
			while (!scriptCopy.createNewFile()) {
				scriptCopy = new File("/tmp/remove.sh." + i++);
			}
			copyFile(rm, scriptCopy);

			// collectFilesToRemove reads install.u.log, so it has to run before the log files are
			// deleted below.
			String[] paths = collectFilesToRemove();
			String[] exec = new String[paths.length + 3];
			exec[0] = nohupPath;
			exec[1] = "/bin/sh";
			exec[2] = scriptCopy.getPath();
			for (int i2 = 0; i2 < paths.length; ++i2) {
				exec[i2 + 3] = paths[i2];
			}

			new File("install.u.log").delete();
			new File("install.log").delete();

			Runtime.getRuntime().exec(exec);

		} catch (Exception ex) {
			System.err.println("Could not complete native uninstall process.");
			ex.printStackTrace();
		}
	}

	/**
	 * Copies resource/remove.exe into a new temp directory, writes removefiles.txt there with one
	 * "name<i>=<path>" line per path, and starts the copy with numfiles, filepath, delay and loops
	 * arguments, working in that directory.
	 */
	private void cleanUpWin322() throws Exception {
		// put a copy of remove.exe somewhere safe (in a temp dir)
		String tmpdir = findTempDir();
		String alternateTempDir = null;
		// With no temp directory found, the new directory is created relative to the working
		// directory, e.g. "482.tmp".
		if (tmpdir == null) {
			alternateTempDir = randomDigits(3) + ".tmp";
		} else {
			alternateTempDir = tmpdir + File.separator + randomDigits(3) + ".tmp";
		}
		// mkdirs also returns false when the directory already exists, so a clash on the three
		// random digits ends with an IOException.
		if (!new File(alternateTempDir).mkdirs()) {
			throw new IOException("couldn't create temp dir " + alternateTempDir);
		}

		File rm = new File("resource" + File.separator + "remove.exe");
		File removerCopy = new File(alternateTempDir + File.separator + "remove.exe");
		copyFile(rm, removerCopy);

		// create a file with paths for remove to remove
		String[] paths = collectFilesToRemove();
		String[] command = new String[paths.length + 2];
		for (int i = 0; i < paths.length; ++i) {
			command[i] = "name" + i + "=" + paths[i];
			System.err.println("remove.exe: " + command[i]);
		}

		File fileListFile = new File(alternateTempDir + File.separator + "removefiles.txt");
		PrintStream output = new PrintStream(new FileOutputStream(fileListFile));

		if (output != null) {
			for (int i = 0; i < command.length; ++i) {
				output.print(command[i]);
				output.print("\n");
			}
			// The array is replaced by four slots: numfiles and filepath here, delay and loops
			// below; 12 paths gives "numfiles=12".
			command = new String[4];
			command[0] = "numfiles=" + paths.length;
			command[1] = "filepath=" + fileListFile.getPath();
			output.flush();
			output.close();
		}

		// set the timeouts

		command[command.length - 2] = "delay=5";
		command[command.length - 1] = "loops=3";
		new File("install.u.log").delete();
		new File("install.log").delete();

		Sys.startProcess(new ZeroGFile(removerCopy), command, alternateTempDir, false);
	}

	/**
	 * Moves through MacFile to the trash only paths that exist and are files or empty directories;
	 * the list ends with the uninstaller home and its parents, so those directories are checked
	 * only after the entries before them have been moved.
	 */
	private void cleanUpMacOS2() throws Exception {
		// Must run before the logs are deleted, since it reads install.u.log.
		String[] paths = collectFilesToRemove();
		new File("install.u.log").delete();
		new File("install.log").delete();

		for (int i = 0; i < paths.length; ++i) {
			// only files and empty directories go to the trash
			MacFile mf = new MacFile(paths[i]);
			if (mf.exists()
				&& (!mf.isDirectory()
					|| (mf.isDirectory() && isDirEmpty(mf)))) {
				mf.moveToTrash();
			}
		}
	}

	/**
	 * File.list returns null for anything that is not a readable directory, so callers pass only
	 * directories, as cleanUpMacOS2 does.
	 */
	public static boolean isDirEmpty(File f) {
		return f.list().length == 0;
	}

	/**
	 * Builds the removal order: uninstaller home and its parents, then the paths each log line
	 * reports, then the JRE tree, then UnInstaller.getExtraRemovals(). The result is reversed, so the
	 * outermost directories come last.
	 */
	private String[] collectFilesToRemove() throws IOException {
		Vector toRemove = new Vector(25);

		// always remove the uninstaller home directory
		// and its recorded parent directories
		{
			Vector uimPaths = getUninstallerParentPaths();
			for (int i = 0; i < uimPaths.size(); ++i) {
				toRemove.addElement(uimPaths.elementAt(i));
			}

		}

		File logFile;
		if (ZeroGUtil.isSuppressed()) {
			// Same location splitLogs wrote install.u.log to.
			logFile = new File(this.logFile.getParent(), "install.u.log");
		} else {
			logFile = new File("install.u.log");
		}

		BufferedReader reader = new BufferedReader(new FileReader(logFile));
		String line = reader.readLine();
		int lineno = 0;
		// The loop ends at end of file or at a line that is exactly the InstallUninstaller class
		// name; a line with that name followed by data does not match and is handled like any
		// other.
		while (line != null
			&& !line.equals(
				"com.zerog.ia.installer.actions.InstallUninstaller")) {

			String token = getToken(line, 0);
			// Tokens missing from classMap, and classes without getUninstallFilePath, add nothing
			// because getFilePath returns null.
			UninstallClass uc = (UninstallClass) classMap.get(token);
			if (uc != null) {
				String path = uc.getFilePath(line);
				if (path != null) {
					toRemove.addElement(path);
				}
			}

			line = reader.readLine();
		}
		reader.close();

		// jreHomeDir is null when the log had no InstallUninstaller 2 line.
		if (jreHomeDir != null) {
			// add JRE to the file list to delete it and all of its contents
			ZeroGFile jreHome = new ZeroGFile(jreHomeDir);
			String[] jreDirList = null;
			if (jreHome.exists()) {
				if (jreHome.isDirectory()) {
					jreDirList = jreHome.getFileList(true);
				}
			}

			if (jreDirList != null) {
				for (int i = 0; i < jreDirList.length; ++i) {
					toRemove.addElement(jreDirList[i]);
				}
			}
		}

		// Paths supplied by UnInstaller are added last, so after the reversal they come first.
		String[] secondaryFiles = UnInstaller.getExtraRemovals();
		for (int i = 0; i < secondaryFiles.length; ++i) {
			toRemove.addElement(secondaryFiles[i]);
		}

		// Reversal puts the first-added entries last: [A, B, C] becomes [C, B, A], so the
		// outermost uninstaller directories are removed at the end.
		String[] out = new String[toRemove.size()];
		for (int i = 0; i < toRemove.size(); ++i) {
			out[i] = (String) toRemove.elementAt(out.length - 1 - i);
			System.err.println(out[i]);
		}

		return out;
	}

	/**
	 * @return A vector of the absolute paths of the uninstaller's home directory and its
	 * numUninstallerParentSegs - 1 parent directories, outermost first.
	 */
	private Vector getUninstallerParentPaths() { // order is important
		// Built innermost first and reversed at the end.
		Vector reverseVec = new Vector();
		File tempFile = new File(uninstallerHomeDir);
		// add path of the uninstaller home
		reverseVec.addElement(tempFile.getAbsolutePath()); 
		// add paths of parents of uninstaller home
		for (int i = 0; i < (numUninstallerParentSegs - 1); ++i) {
			tempFile = new File(tempFile.getParent());
			reverseVec.addElement(tempFile.getAbsolutePath());
		}
		Vector out = new Vector(reverseVec.size());
		for (int i = 0; i < reverseVec.size(); ++i) {
			out.addElement(reverseVec.elementAt(reverseVec.size() - 1 - i));
		}
		return out;
	}

	/**
	 * Deletes the paths in list order with File.delete, which leaves non-empty directories in
	 * place, so a directory only goes if everything inside it was removed earlier in the list.
	 */
	private void cleanUpOther2() throws Exception {
		String[] paths = collectFilesToRemove();
		if (!ZeroGUtil.isSuppressed()) {
			new File("install.u.log").delete();
			new File("install.log").delete();
		} else {
			new File(logFile.getParent(), "install.u.log").delete();
			new File(logFile.getParent(), "install.log").delete();
		}

		for (int i = 0; i < paths.length; ++i) {
			File f = new File(paths[i]);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * Tries the lax.nl.env.tmp then lax.nl.env.temp properties (looked up ignoring case), each
	 * needing at least two characters and an existing directory, then guesses from the windir
	 * environment variable; returns null when the guess does not exist.
	 */
	private String findTempDir() {
		String tmpDir =
			ZeroGUtil.getSystemPropertyIgnoreCase("lax.nl.env.tmp");

		String tempDir =
			ZeroGUtil.getSystemPropertyIgnoreCase("lax.nl.env.temp");

		System.err.println("lax.nl.env.tmp = " + tmpDir);
		System.err.println("lax.nl.env.temp = " + tempDir);
		if (tmpDir != null
			&& tmpDir.length() >= 2
			&& new File(tmpDir).exists()
			&& new File(tmpDir).isDirectory()) {
			System.err.println("using tmp");
			return tmpDir;
		}

		if (tempDir != null
			&& tempDir.length() >= 2
			&& new File(tempDir).exists()
			&& new File(tempDir).isDirectory()) {
			System.err.println("using temp");
			return tempDir;
		}

		// try to guess
		String winDir;
		// The fallback applies only when getenv throws an Exception.
		try {
			winDir = System.getenv("windir");
		} catch (Exception ex) {
			winDir = "C:\\Windows";
		}

		if (ZeroGUtil.isWinNt || ZeroGUtil.isWin2000) {
			// Temp directory at the root of the Windows drive
			winDir = winDir.substring(0, winDir.indexOf(File.separator));
			String ntTempDir = winDir + File.separator + "Temp";
			File f = new File(ntTempDir);
			if (f.exists() && f.isDirectory()) {
				System.err.println("guessing temp = " + ntTempDir);
				return ntTempDir;

			} else {
				return null;
			}

		} else {

			// On other Windows versions the guess is <windir>\Temp, e.g. "C:\Windows\Temp".
			String win9xTempDir = winDir + File.separator + "Temp";
			File win9xTemp = new File(win9xTempDir);
			if (win9xTemp.exists() && win9xTemp.isDirectory()) {
				System.err.println("guessing temp = " + win9xTempDir);
				return win9xTempDir;
			} else {
				return null;
			}
		}
	}

	/**
	 * i indexes getActiveCategories, not the categories array; an index past the active list makes
	 * Vector.elementAt throw ArrayIndexOutOfBoundsException.
	 */
	public void uninstallCategoryAt(int i) throws UninstallException {
		if (!initialized) {
			throw new UninstallException("initialize() must be called before go()");
		}

		Category c = (Category) getActiveCategories().elementAt(i);

		try {
			dispatchCategory(c);
		} catch (LogException ex) {
			throw new UninstallException("couldn uninstall category " + c + " ; problem reading log");
		}

	}

	/**
	 * Runs the category's classes in ascending sequence number. sum is the total log lines of the
	 * category and index counts lines handled, driving progress up to 99. Forward classes are
	 * replayed top to bottom; reverse classes go through processClass, which replays bottom to
	 * top.
	 */
	private void dispatchCategory(Category c) throws LogException {
		try {

			// set up
			UninstallClass[] sortedCategory = c.getSortedClasses();
			int i;
			float sum = 0.0f;
			for (i = 0; i < sortedCategory.length; ++i) {
				sum += sortedCategory[i].count;
			}
			int index = 0; // that is, which line are we on in terms of the entire log

			// main loop
			for (i = 0; i < sortedCategory.length; ++i) {
				if (sortedCategory[i].reverse) {
					index =
						processClass(
							sortedCategory[i],
							sum,
							index,
							c);
				} else {
					// Every forward class rescans the log from the top; index grows by count + 1,
					// since the final lookup that returns null also increments it, e.g. 3 lines
					// add 4.
					resetLogReader();
					System.err.println(
						"um: processIDs(): " + sortedCategory[i].className);
					String line = null;
					do {
						int percentDone = (int) ((index / sum) * 100.0);
						UnInstaller.setProgress(
							(int) ((index / sum) * 99.0));
						line =
							findLogLineFor(sortedCategory[i].className);
						if (line != null) {
							UnInstaller.setStatus(
								sortedCategory[i].getDisplayName(line));
							recordPaths(getPathsFor(line, sortedCategory[i]), c);
						}
						++index;
					} while (line != null);
				}
			}

			// Sets 100% and clears the status three times with 300, 200 and 100 ms pauses to end
			// on a finished display; interrupted sleeps are ignored.
			try {
				Thread.sleep(300);
			} catch (Exception e) {
				/* no op */
			}

			UnInstaller.setProgress(100);
			UnInstaller.setStatus("");

			try {
				Thread.sleep(200);
			} catch (Exception e) {
				/* no op */
			}

			UnInstaller.setProgress(100);
			UnInstaller.setStatus("");

			try {
				Thread.sleep(100);
			} catch (Exception e) {
				/* no op */
			}

			UnInstaller.setProgress(100);
			UnInstaller.setStatus("");
		} catch (IOException ex) {
			throw new LogException("error reading log while dispatching uninstall information");
		}
	}

	/**
	 * Replays a reverse class's lines last to first while holding at most 1000 lines in memory.
	 * Each pass rescans the log from the top, skips matches, caches the next block and handles it
	 * backwards; the returned index lets dispatchCategory continue the progress count.
	 */
	public int processClass(UninstallClass currentClass, float sumClasses, int index, Category c)
		throws LogException {
		System.err.println("um: processIDs(): " + currentClass.className);
		try {
			int linesToGetPerPass = 1000;
			int linesToGet = currentClass.count;
			int parts = currentClass.count / linesToGetPerPass;
			int remainder = currentClass.count % linesToGetPerPass;
			String line = null;
			for (int i = parts; i > 0; --i) {
				Vector linecache = new Vector(linesToGetPerPass);
				resetLogReader();
				for (int j = 0; j < remainder; ++j) {
					line = findLogLineFor(currentClass.className);
				}
				for (int j = 0; j < linesToGetPerPass * (i - 1); ++j) {
					line = findLogLineFor(currentClass.className);
				}
				for (int j = 0; j < linesToGetPerPass; ++j) {
					String lineIn = findLogLineFor(currentClass.className);
					linecache.addElement(lineIn);
				}

				line = null;
				for (int j = linecache.size() - 1; j >= 0; --j) {
					int percentDone = (int) ((index / sumClasses) * 100.0);
					UnInstaller.setProgress((int) ((index / sumClasses) * 99.0));
					line = (String) linecache.elementAt(j);
					if (line != null) {
						UnInstaller.setStatus(
							currentClass.getDisplayName(line));
						recordPaths(getPathsFor(line, currentClass), c);
					}
					++index;
				}
			}
			// The first remainder lines of the log are handled last, because they come first in
			// it.
			if (remainder != 0) {
				Vector linecache = new Vector(remainder);
				resetLogReader();
				for (int j = 0; j < remainder; ++j) {
					String lineIn =
						findLogLineFor(currentClass.className);
					linecache.addElement(lineIn);;
				}
				line = null;
				for (int j = linecache.size() - 1; j >= 0; --j) {
					UnInstaller.setProgress((int) ((index / sumClasses) * 99.0));
					line = (String) linecache.elementAt(j);
					if (line != null) {
						UnInstaller.setStatus(currentClass.getDisplayName(line));
						recordPaths(getPathsFor(line, currentClass), c);
					}
					++index;
				}
			}
			return index;
		} catch (IOException ex) {
			throw new LogException("io error reading log");
		}
	}

	/**
	 * Returns whatever the action's receiveUninstallData gives for the line, or null when that
	 * call threw.
	 */
	private String[] getPathsFor(
		String line,
		UninstallClass currentClass) {
		String[] paths = null;
		paths =
			currentClass
				.getUninstallPaths(line);
		return paths;
	}

	private void recordPaths(String[] paths, Category category) {
		if (paths == null) {
			return;
		}
		for (int i = 0; i < paths.length; ++i) {
			// check to see if a path is known
			boolean isKnown = false;
			for (int j = 0; j < knownPaths.size(); ++j) {
				// A path is skipped when it is a string prefix of a known path, so ancestors of
				// the uninstaller or JRE home are kept off the lists while files inside them are
				// listed. With known /opt/app/Uninst, "/opt/app" and even "/opt/a" are skipped,
				// while "/opt/app/Uninst/x" is kept.
				if (((String) knownPaths.elementAt(j)).startsWith(paths[i])) {
					isKnown = true;
					break;
				}
			}
			// only add to display/file list if it's new
			if (isKnown == false) {
				displayList.addElement(
					category.errorMessage + ": " + paths[i]);
				fileList.addElement(paths[i]);
			}
		}
	}

	/**
	 * Returns null at end of file.
	 */
	private String readLogLine() throws IOException {
		String line = logReader.readLine();
		return line;
	}

	private void loadClassIds() throws LogException, FileNotFoundException {
		try {
			// First pass maps every first token to noneAction, so a class that fails any later
			// check keeps the placeholder. Each line needs a non-space token, since Hashtable
			// rejects a null key.
			resetLogReader();
			String line = readLogLine();
			while (line != null) {
				String token = getToken(line, 0);
				classMap.put(token, noneAction);
				line = readLogLine();
			}

			// process each action to be uninstalled

			Enumeration classKeys = classMap.keys();
			// Only values for existing keys are replaced inside this loop, so the set of keys
			// being enumerated does not change.
			while (classKeys.hasMoreElements()) {
				String className = (String) classKeys.nextElement();
				Class actionClass;
				System.err.println("\nUninstallMgr: processing " + className);
				Method uninstMethod = null;
				try {
					actionClass = Class.forName(className);
				} catch (Throwable t) {
					System.err.println(
						"action "
							+ className
							+ " will be mapped to none since it could not be loaded. ("
							+ t.getClass().getName() + ")");
					continue;
				}
				// The display-name and file-path methods are optional; leaving them null makes
				// getDisplayName return "" and getFilePath return null.
				Method displayMethod = null;
				try {
					displayMethod =
						UninstallClass.getDisplayNameMethod(
							actionClass);
				} catch (Throwable t) { /* do nothing - method is optional */
				}
				Method deleteMethod = null;
				try {
					deleteMethod =
						UninstallClass.getFilePathMethod(actionClass);
				} catch (Throwable t) { /* do nothing - method is optional */
				}
				// receiveUninstallData(String) and getUninstallSequenceNum are required; if either
				// fails, the class keeps the noneAction mapping.
				try {
					uninstMethod =
						UninstallClass.getUninstallMethod(actionClass);
				} catch (Throwable t) {
					System.err.println(
						"action "
							+ className
							+ " will be mapped to ");
					System.err.println(
						"None since it did not have an uninstall method.");
					continue;
				}
				int sequenceNum;
				try {
					sequenceNum =
						UninstallClass.getSequenceNumber(actionClass);
				} catch (Throwable t) {
					System.err.println(
						"action "
							+ className
							+ " will be mapped to ");
					System.err.println(
						"None since it could not return a sequence number.");
					continue;
				}

				// getUninstallReverse is optional; without it the class is replayed top to bottom.
				boolean reverseFlag = false;
				try {
					reverseFlag = UninstallClass.getReverseFlag(actionClass);
				} catch (Throwable t) { /* do nothing - method is optional */
				}

				UninstallClass uc =
					new UninstallClass(
						className,
						actionClass,
						sequenceNum,
						uninstMethod,
						reverseFlag,
						displayMethod,
						deleteMethod);

				// Counts this class's lines with a full rescan of the log, so loading costs
				// classes times lines.
				resetLogReader();
				line = findLogLineFor(className);
				while (line != null) {
					uc.increment();
					line = findLogLineFor(className);
				}
				System.err.println(
					"  class to uninstall: "
						+ uc.className
						+ "  n = "
						+ uc.count);
				classMap.put(className, uc);
			}
		} catch (IOException ex) {
			throw new LogException("error reading log while loading class IDs");
		}

		// organize the categories of classes to uninstall

		int i;
		for (i = 0; i < categories.length; ++i) {
			// Category i takes sequence numbers above 1000+1000i up to 1999+1000i: i=0 gives
			// 1001..1999 and i=10 gives 11001..11999, so exact multiples of 1000 fall into no
			// category.
			int minMarker = 1000 + (1000 * i);
			int maxMarker = minMarker + 1000 - 1;
			String displName = lookupString(stageLabels[i]);
			String errMessage = lookupString(stageErrors[i]);
			categories[i] =
				new Category(
					minMarker,
					maxMarker,
					displName,
					errMessage);
			// add the categories
			Enumeration vals = classMap.elements();
			// Ranges do not overlap, so each class joins at most one category.
			while (vals.hasMoreElements()) {
				categories[i].addIfInRange(
					(UninstallClass) vals.nextElement());
			}
		}

	}

	/**
	 * On Windows, key "Files" tries UninstallMgr.Files.win and falls back to UninstallMgr.Files
	 * when the platform lookup returns null.
	 */
	private String lookupString(String key) {
		String platSuffix = getPlatformSuffix();
		String valBuf = null;
		valBuf =
			LocaleStrings.getString(
				"UninstallMgr." + key + platSuffix);
		if (valBuf == null) {
			valBuf =
				LocaleStrings.getString("UninstallMgr." + key);
		}
		return valBuf;
	}

	/**
	 * Reopening makes the next read return the first line; it does nothing if no reader was ever
	 * opened.
	 */
	private void resetLogReader() throws LogException {
		if (logReader == null) {
			return;
		}
		try {
			logReader.close();
		} catch (IOException ex) {
			throw new LogException("couldn't close reader to reset");
		}
		openLogReader();
	}

	/**
	 * The field keeps the closed reader, so a later resetLogReader closes it again, which has no
	 * effect on a BufferedReader, and reopens.
	 */
	private void closeLogReader() throws LogException {
		if (logReader == null) {
			return;
		}
		try {
			logReader.close();
		} catch (IOException ex) {
			throw new LogException("couldn't close reader to reset");
		}
	}

	/**
	 * Reads forward from the current position and consumes every line up to and including the next
	 * whose first token equals the argument, so repeated calls give successive matches; returns
	 * null at end of file.
	 */
	private String findLogLineFor(String startingWith) throws IOException {
		String line = readLogLine();
		while (line != null) {
			String id = getToken(line, 0);
			if (id.equals(startingWith)) { // is this a line we're looking for?
				break;
			}
			line = readLogLine();
		}
		if (line != null) {
			String id = getToken(line, 0);
			if (id != null && id.equals(startingWith)) {
				return line;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	private void checkLogExists() throws LogException {
		if (!logFile.exists()) {
			throw new LogException(
				"log doesn't exist at "
					+ logFile.getAbsolutePath());
		}
	}

	/**
	 * Does not close a previous reader; callers close it first. Bytes are decoded with the
	 * platform default charset through a 64 KiB buffer.
	 */
	private void openLogReader() throws LogException {
		FileInputStream logStream = null;
		try {
			logStream = new FileInputStream(logFile);
		} catch (IOException ex) {
			throw new LogException(
				"couldn't open log "
					+ logFile.getAbsolutePath());
		}
		logReader = new BufferedReader(
				new InputStreamReader(logStream),
				65536);
	}

	/**
	 * Splits on spaces, runs of which count as one separator, and returns the zero-based token: "A
	 * 1 x y" with desired 1 gives "1", with desired 5 gives null.
	 */
	private String getToken(String line, int desired) {
		StringTokenizer tokenizer = new StringTokenizer(line, " ");
		String token = null;
		int i = -1;
		while (tokenizer.hasMoreElements()) {
			++i;
			token = (String) tokenizer.nextElement();
			if (i == desired) {
				break;
			}
		}
		if (i == desired) {
			return token;
		} else {
			return null;
		}
	}

	/**
	 * Expects "Installer <locale> <home dir>"; the line needs at least two tokens or nextElement
	 * throws NoSuchElementException.
	 */
	private void parseInstallerLine() throws LogException {
		resetLogReader();
		String line;
		try {
			line =
				findLogLineFor("com.zerog.ia.installer.Installer");
		} catch (IOException ex) {
			throw new LogException("error reading from log");
		}
		if (line == null) {
			throw new LogException("Installer data not found in log");
		}
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(line, " ");
		for (int i = 0; i < 2; ++i) {
			String temp = (String) st.nextElement();
			v.addElement(temp);
		}

		if (!((String) v.elementAt(0)).equals(
			"com.zerog.ia.installer.Installer")) {
			throw new LogException("first line wasn't the INST installer line");
		}

		locale = ZeroGUtil.parseLocale((String) v.elementAt(1));
		// now skip past this token to get the working directory path
		int afterLocAndId =
			line.indexOf(
				" ",
				"com.zerog.ia.installer.Installer".length() + 1)
				+ 1;
		installerHomeDir = line.substring(afterLocAndId);
	}

	/**
	 * For i = 1 and 2, rescans for the InstallUninstaller line whose second token is i. A missing
	 * 1 line is an error; a missing 2 line only leaves jreHomeDir null.
	 */
	private void parseUninstallerInfo() throws LogException {
		try {
			String line = null;
			for (int i = 1; i <= 2; ++i) {
				resetLogReader();
				line = findLogLineFor("com.zerog.ia.installer.actions.InstallUninstaller");
				while (line != null
					&& !getToken(line, 1).equals(new Integer(i).toString())) {
					line = findLogLineFor("com.zerog.ia.installer.actions.InstallUninstaller");
				}
				if (line == null) {
					switch(i) {
						case 1:
							throw new LogException("Uninstaller data not found in log");
						default:
							jreHomeDir = null; 
					}
					continue;
				} else {
					switch(i) {
						case 1:
							parseUninstallerHome(line);
							break;
						case 2:
							parseJreHome(line);
							break;
						default:
							throw new LogException("(shouldn't happen) in parseUninstallerInfo");
					}
				}
			}
		} catch (IOException ex) {
			throw new LogException("error reading from log");
		}
	}

	/**
	 * Expects "InstallUninstaller 1 <lines> <parentSegs> <home dir>"; "X 1 12 2 /opt/app/Uninst"
	 * gives 12, 2 and "/opt/app/Uninst". The home is added to knownPaths so recordPaths keeps it
	 * and its ancestors off the lists.
	 */
	private void parseUninstallerHome(String line) {
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(line, " ");
		for (int i = 0; i < 4; ++i) {
			String temp = (String) st.nextElement();
			v.addElement(temp);
		}
		numUninstallerLines = new Integer((String) v.elementAt(2)).intValue();
		numUninstallerParentSegs =
			new Integer((String) v.elementAt(3)).intValue();
		System.err.println(
			"@@@@ Set numUninstallerLines to "
				+ numUninstallerLines);
		System.err.println(
			"@@@@ Set numUninstallerParentSegs to "
				+ numUninstallerParentSegs);
		int spaceCount = 0;
		int li = 0;
		// The scan counts every single space while the tokenizer merges runs of them, so the
		// fields must be separated by single spaces for both to agree; the home is everything
		// after the fourth space and may contain spaces.
		for (li = 0; li < line.length() && spaceCount < 4; ++li) {
			if (line.charAt(li) == ' ') {
				++spaceCount;
			}
		}
		uninstallerHomeDir = line.substring(li);
		knownPaths.addElement(uninstallerHomeDir);

		System.err.println(
			"@@@@ Set uninstallerHomeDir to "
				+ uninstallerHomeDir);
	}

	/**
	 * Expects "InstallUninstaller 2 <jre dir>"; everything after the second space is the JRE home,
	 * also added to knownPaths.
	 */
	private void parseJreHome(String line) {
		int spaceCount = 0;
		int li = 0;
		for (li = 0; li < line.length() && spaceCount < 2; ++li) {
			if (line.charAt(li) == ' ') {
				++spaceCount;
			}
		}
		jreHomeDir = line.substring(li);
		knownPaths.addElement(jreHomeDir);

		System.err.println(
			"@@@@ Set jreHomeDir to "
				+ jreHomeDir);
	}

	/**
	 * Passes the key path, ending in installerHomeDir, to MakeRegEntry's receiveUninstallData, the
	 * same static hook the log-driven actions expose; only whether errors came back is reported.
	 */
	private void removeUninstallRegistryKey() {
		if (ZeroGUtil.isSuppressed()) {
			return;
		}
		// delete the registry data for this installer
		final String mreUninstData =
			"5 HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows"
				+ "\\CurrentVersion\\Uninstall\\"
				+ installerHomeDir;
		String[] errors = MakeRegEntry.receiveUninstallData(mreUninstData);
		if (errors != null && errors.length > 0) {
			System.err.println("While removing uninstall key:");
		} else {
			System.err.println("no results from removing uninstall key:");
		}
	}

	private void splitLogs() throws LogException {
		try {
			// The log is copied to log.temp, the original deleted, and reading switched to the
			// copy, so install.log can be rewritten under its own name.
			closeLogReader();
			File tempFile;
			if (ZeroGUtil.isSuppressed()) {
				tempFile = new File(logFile.getParent(), "log.temp");
			} else {
				tempFile = new File("log.temp");
			}			
			copyFile(logFile, tempFile);
			logFile.delete();
			logFile = tempFile;
			openLogReader();

			BufferedWriter installLogWriter;
			if (ZeroGUtil.isSuppressed()) {
				 installLogWriter =
					new BufferedWriter(
						new FileWriter(
							new File(logFile.getParent(), "install.log")));
			} else {
				 installLogWriter =
					new BufferedWriter(
						new FileWriter(
							new File("install.log")));
			}
			File u = new File("install.u.log");
			if (u.exists()) {
				u.delete();
			}
			BufferedWriter uninstallLogWriter;
			if (ZeroGUtil.isSuppressed()) {
				uninstallLogWriter =
					new BufferedWriter(
						new FileWriter(
							new File(logFile.getParent(), "install.u.log")));
			} else {
				uninstallLogWriter =
					new BufferedWriter(
						new FileWriter(
							new File("install.u.log")));
			}
			String s;
			int i;
			s = readLogLine();
			// Lines before the "InstallUninstaller 1 " line go to install.log; that line and the
			// next numUninstallerLines lines go to install.u.log; the rest go back to install.log.
			// With numUninstallerLines 12, install.u.log gets 13 lines.
			while(s!= null && !(s.startsWith("com.zerog.ia.installer.actions.InstallUninstaller 1 ")) ) {
				installLogWriter.write(s);
				installLogWriter.newLine();
				s = readLogLine();
			}
			uninstallLogWriter.write(s);
			uninstallLogWriter.newLine();
			for(i= 0; i < numUninstallerLines; ++i) {
				s = readLogLine();
				uninstallLogWriter.write(s);
				uninstallLogWriter.newLine();
			}
			uninstallLogWriter.close();
			s = readLogLine();
			while(s != null) {
				installLogWriter.write(s);
				installLogWriter.newLine();
				s = readLogLine();
			}
			installLogWriter.close();
			closeLogReader();
			// The reader is reopened on the new install.log, which no longer holds the uninstaller
			// block.
			tempFile.delete();
			if (!ZeroGUtil.isSuppressed()) {
				logFile = new File("install.log");
			} else {
				logFile = new File(logFile.getParent(), "install.log");
			}
			openLogReader();
		} catch (IOException ex) {
			throw new LogException("UninstallMgr: Couldn't split logs.");
		}
	}

	/**
	 * Any failure, also when copying remove.sh or remove.exe, is reported as a LogException with
	 * the log-copy message.
	 */
	private void copyFile(File inFile, File outFile) throws LogException {
		try {
			InputStream in = new FileInputStream(inFile);
			OutputStream out = new FileOutputStream(outFile);
			ZeroGUtil.copyStreamWithBuffer(in, out, new byte[65536]);
			out.flush();
			out.close();
			in.close();
		} catch (Exception ex) {
			throw new LogException("UninstallMgr: Couldn't duplicate the installer log.");
		}
	}

	/**
	 * @return The string corresponding to the appropriate platform-specific suffix to
	 * uniquely identify strings in localization files.
	 */
	private String getPlatformSuffix() {
		if (ZeroGUtil.isMacOs) { // MacOS
			return ".mac";
		}
		if (ZeroGUtil.isWindowsFamily) { // Windows
			return ".win";
		} else {
			return "";
		}
	}

	/**
	 * Uses the first class path entry whose text contains "uninstaller.jar":
	 * "/opt/app/Uninst/uninstaller.jar" gives "/opt/app/Uninst/install.log"; a bare
	 * "uninstaller.jar" has a null parent, and File(null, child) resolves to install.log in the
	 * working directory.
	 */
	private File findLogOnClasspath() throws LogException {
		boolean ok = true;
		StringTokenizer tokenizer =
			new StringTokenizer(
				System.getProperty("java.class.path"),
				System.getProperty("path.separator"));
		String uninstjarPath = "";
		while (tokenizer.hasMoreElements() && ok) {
			uninstjarPath = (String) tokenizer.nextElement();
			if (uninstjarPath.indexOf("uninstaller.jar") != -1) {
				ok = false;
			}
		}
		if (!ok) {
			return new File(new File(uninstjarPath).getParent(), "install.log");
		} else {
			throw new LogException("uninstaller.jar not found on classpath. Cannot uninstall.");
		}
	}

	/**
	 * Other platforms load no native library.
	 */
	private void loadNativeLibs() {
		if (ZeroGUtil.isWindowsFamily) {
			loadWin32Libs();
		} else if (ZeroGUtil.isMacOs) {
			loadMacLibrary();
		}
	}

	private void loadMacLibrary() {
		// Looked up on java.library.path; an UnsatisfiedLinkError is not caught here and so leaves
		// initialize2.
		System.loadLibrary("ZGUninstallerLib");
	}

	/**
	 * On Java 2 or later the resource directory is the first class path entry ending in
	 * "resource", ignoring case; older VMs use the relative "resource" directory. Bit 1 of the
	 * platform flags picks System.load of iawin32.dll, otherwise SysJD.loadLibrary gets the name
	 * without extension. Link errors are only reported.
	 */
	private void loadWin32Libs() {
		System.err.println("loading native libs");
		try {
			if (ZeroGUtil.isJava12Plus) {
				// the location of the resource dir is guessed from the classpath
				System.err.println("loadLibsWin32: Java 2 vm detected");
				StringTokenizer tokenizer =
					new StringTokenizer(
						System.getProperty("java.class.path"),
						System.getProperty("path.separator"));
				String cpEntry;
				String resDir = null;

				while (resDir == null && tokenizer.hasMoreElements()) {
					cpEntry = (String) tokenizer.nextElement();
					if (cpEntry.toLowerCase().endsWith("resource")) {
						resDir = cpEntry;
					}
				}
				// if the lowest platform flag is set, load using JNI
				if ((ZeroGUtil.getPlatformFlags() & 1) != 0) {
					String nativeLibFile = resDir + File.separator + "iawin32.dll";

					System.err.println(
						"loadLibsWin32: loading libs for JNI");
					System.err.println(
						"loadLibsWin32: loading " + nativeLibFile);
					System.load(nativeLibFile);
					System.err.println(
						"loadLibsWin32: native libs loaded for JNI");
				} else { // load using JDIRECT
					String nativeLibFile =
						resDir + File.separator + "iawin32";
					System.err.println(
						"loadLibsWin32: loading libs for JDIRECT");
					System.err.println(
						"loadLibsWin32: loading " + nativeLibFile);
					SysJD.loadLibrary(
						resDir + File.separator + "iawin32");
					System.err.println(
						"loadLibsWin32: native libs loaded for JDIRECT");
				}

			} else {
				System.err.println("loadLibsWin32: Java 1.x vm detected");

				System.err.println(
					"loadLibsWin32: using alternate load method");
				// something less than Java 2
				if ((ZeroGUtil.getPlatformFlags() & 1) != 0) {
					System.err.println(
						"loadLibsWin32: loading libs for JNI");
					String nativeLibFile =
						"resource" + File.separator + "iawin32.dll";
					System.err.println(
						"loadLibsWin32: loading " + nativeLibFile);
					System.load(nativeLibFile);
					System.err.println(
						"loadLibsWin32: native libs loaded for JNI");
				} else { // load using JDIRECT
					System.err.println(
						"loadLibsWin32: loading libs for JDIRECT");
					String nativeLibFile =
						"resource" + File.separator + "iawin32";
					System.err.println(
						"loadLibsWin32: loading " + nativeLibFile);
					SysJD.loadLibrary(nativeLibFile);
					System.err.println(
						"loadLibsWin32: native libs loaded for JDIRECT");
				}
			}

		} catch (UnsatisfiedLinkError ex) {
			System.err.println(
				"couldn't load native libraries, some actions may fail to uninstall");
		}
	}

	public static class LogException extends Exception {
		public LogException(String message) {
			super(message);
		}
	}

	public static class UninstallException extends Exception {
		public UninstallException(String message) {
			super(message);
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so it can be used in a static field
	 * initializer.
	 */
	private static final Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	static class UninstallClassCompare implements Comparator {
		public UninstallClassCompare() {
		}

		/**
		 * Orders by ascending sequence number: 2005 against 2010 gives -5.
		 */
		public int compare(Object o1, Object o2) {
			UninstallClass l = (UninstallClass) o1;
			UninstallClass r = (UninstallClass) o2;
			return (l.sequenceNum - r.sequenceNum);
		}
	}

	/**
	 * Sequence range (minSeq, maxSeq] with a display name, an error-message prefix and the
	 * UninstallClass entries that fall in it.
	 */
	static class Category {
		public int minSeq;
		public int maxSeq;
		public String displayName;
		public String errorMessage;
		public Vector classes;
		public Category(
			int min,
			int max,
			String displayName,
			String errorMessage) {
			minSeq = min;
			maxSeq = max;
			this.displayName = displayName;
			classes = new Vector();
			this.errorMessage = errorMessage;
		}

		public void addIfInRange(UninstallClass uc) {
			if (isInRange(uc)) {
				classes.addElement(uc);
			}
		}

		/**
		 * Sorts a copy, so the classes vector keeps its insertion order.
		 */
		public UninstallClass[] getSortedClasses() {
			if (classes != null) {
				UninstallClass[] out =
					new UninstallClass[classes.size()];
				classes.copyInto(out);
				ZeroGUtil.sortByComparator(out, 0, out.length-1, new UninstallClassCompare());
				return out;
			} else {
				return new UninstallClass[0];
			}
		}

		public boolean isInRange(UninstallClass uc) {
			// Lower bound exclusive, upper inclusive: with 2000 and 2999, 2000 is out and 2999 is
			// in.
			return (uc.sequenceNum > minSeq && uc.sequenceNum <= maxSeq);
		}

		public boolean isEmpty() {
			return classes.isEmpty();
		}

	}

	/**
	 * One entry per action class name in the log, holding its reflected static hooks, sequence
	 * number, reverse flag and count of log lines.
	 */
	static class UninstallClass {

		public String className;
		public Class actionClass;
		public int sequenceNum;
		public Method uninstallMethod;
		public Method displayMethod;
		public Method filePathMethod;

		public int count;
		public boolean reverse;


		public UninstallClass(
			String className,
			Class actionClass,
			int sequenceNum,
			Method uninstMethod,
			boolean reverse,
			Method displayMethod,
			Method deleteMethod) {
			this.className = className;
			this.actionClass = actionClass;
			this.sequenceNum = sequenceNum;
			this.uninstallMethod = uninstMethod;
			this.count = 0;
			this.reverse = reverse;
			this.displayMethod = displayMethod;
			this.filePathMethod = deleteMethod;
		}

		public static Method getDisplayNameMethod(Class cls)
			throws Throwable {
			Method getDisplayNameMethod = null;

			String sigClassName = "java.lang.String";
			Class[] argumentTypes =
				{ (stringClassCache == null) ? (stringClassCache = classForName(sigClassName)) : stringClassCache };
			// getMethod finds only public methods, and the method must take a single String.
			getDisplayNameMethod =
				cls.getMethod(
					"getUninstallDisplayName",
					argumentTypes);
			return getDisplayNameMethod;
		}

		public static Method getFilePathMethod(Class cls)
			throws Throwable {
			Method method = null;

			String sigClassName = "java.lang.String";
			Class[] argumentTypes =
				{ (stringClassCache == null) ? (stringClassCache = classForName(sigClassName)) : stringClassCache };
			method =
				cls.getMethod("getUninstallFilePath", argumentTypes);
			return method;

		}

		public static boolean getReverseFlag(Class cls)
			throws NoSuchMethodException,
			InvocationTargetException,
			IllegalAccessException {
			// The method is invoked with a null target, so it must be static; for an instance
			// method invoke throws NullPointerException, which loadClassIds catches.
			Method reverseMethod =
				cls.getMethod("getUninstallReverse", (Class[]) null);
			Boolean flag =
				(Boolean) reverseMethod.invoke(
					null,
					(Object[]) null);
			return flag.booleanValue();
		}

		public static int getSequenceNumber(Class cls)
			throws NoSuchMethodException,
			InvocationTargetException,
			IllegalAccessException {
			// Must be static and return an Integer, like getUninstallReverse.
			Method seqMethod =
				cls.getMethod("getUninstallSequenceNum", (Class[]) null);

			Integer num =
				(Integer) seqMethod.invoke(
					null,
					(Object[]) null);
			return num.intValue();
		}

		public static Method getUninstallMethod(Class cls)
			throws Throwable {
			String sigClassName = "java.lang.String";
			Class[] argumentTypes =
				{ (stringClassCache == null) ? (stringClassCache = classForName(sigClassName)) : stringClassCache };
			return cls.getMethod(
				"receiveUninstallData",
				argumentTypes);
		}

		public String getDisplayName(String line) {
			if (displayMethod == null) {
				return "";
			}
			// The action receives the line minus its first token: "pkg.Act 3 /a/b" passes "3
			// /a/b". An exception inside the action leaves ""; an access failure disables the
			// method for later calls.
			String data = line.substring(line.indexOf(" ") + 1);
			String displayName = "";

			try {
				displayName =
					(String) displayMethod.invoke(
						null,
						(Object[]) new String[] { data });
			} catch (InvocationTargetException ex) {
				System.err.println(
					"display method threw the following exception:");
				ex.getTargetException().printStackTrace();
			} catch (IllegalAccessException ex) {
				System.err.println(
					"class "
						+ actionClass
						+ " has method "
						+ "getUninstallDisplayName");
				System.err.println(
					"but it has an incorrect access class");
				System.err.println(
					"won't try to display any more for this class");
				displayMethod = null;
			}
			return displayName;
		}

		public String getFilePath(String line) {
			if (filePathMethod == null) {
				return null;
			}
			// Same data slicing as getDisplayName; returns null when the method is absent or
			// fails, and an access failure disables it for later calls.
			String data = line.substring(line.indexOf(" ") + 1);
			String path = null;
			try {
				path =
					(String) filePathMethod.invoke(
						null,
						(Object[]) new String[] { data });
			} catch (InvocationTargetException ex) {
				System.err.println(
					"file path method threw the following exception:");
				ex.getTargetException().printStackTrace();
			} catch (IllegalAccessException ex) {
				System.err.println(
					"class "
						+ actionClass
						+ " has method "
						+ "getUninstallFilePath");
				System.err.println(
					"but it has an incorrect access class");
				System.err.println(
					"won't try to delete any more for files for this class");
				filePathMethod = null;
			}
			return path;
		}

		public String[] getUninstallPaths(String line) {
			String data = line.substring(line.indexOf(" ") + 1);
			String[] out = null;
			try {
				out =
					(String[]) uninstallMethod.invoke(
						null,
						(Object[]) new String[] { data });
			} catch (InvocationTargetException e) {
				System.err.println(
					"uninstall method threw the following exception:");
				e.getTargetException().printStackTrace();
			} catch (IllegalAccessException ex) {
				System.err.println(
					"class "
						+ actionClass
						+ " has method "
						+ "receiveUninstallData");
				System.err.println(
					"but it has an incorrect access class");
				System.err.println("mapping to the null action");
				// Only actionClass changes, which affects toString and messages; uninstallMethod
				// is kept, and the call returns one localized message in place of paths.
				actionClass = UninstallManager.noneClass;
				out =
					new String[] {
						LocaleStrings.getString("UninstallMgr.ActUnableToUninstMessage")};
			}
			return out;
		}

		public void increment() {
			++count;
		}

		public String toString() {
			// E.g. "2005  class pkg.Act  n=3".
			return sequenceNum + "  " + actionClass + "  n=" + count;
		}

		private static Class classForName(String name) {
			try {
				return Class.forName(name);
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		/**
		 * Filled on first use and shared by the three method lookups above, without locking.
		 */
		private static Class stringClassCache = null;
	}
}
