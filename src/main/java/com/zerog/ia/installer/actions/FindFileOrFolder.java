package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.InstallPanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.installpanels.FindFileOrFolderPanel;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.priv.AllVolumesMF;

import java.io.File;
import java.nio.file.Files;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Find-file-or-folder step: installSelf (run on the panel's search thread) walks the start
 * folder for names matching the pattern (with * and ?) and reports to the panel; the answer is
 * stored in the variable named by resultVariable.
 */
public class FindFileOrFolder extends InstallPanelAction {
   public MagicFolder magicFolder = null;
   public String filenamePattern = "*";
   public int findType = 0;
   public String askPrompt = "";
   public int onZeroResult = 0;
   public String resultVariable = "";
   public transient String result = "";
   /**
    * Cleared through setSearching to stop the walk. Each folder and each entry checks it.
    */
   public transient boolean searching = false;

   public String getVisualNameSelf() {
      return "Find File/Folder";
   }

   public InstallPanel createInstallPanel() {
      return new FindFileOrFolderPanel(this);
   }

   /**
    * Hits go to the panel as they are found; at the end the panel shows the result list, or the
    * manual choice when nothing was found, unless the search was stopped first.
    */
   public IAStatus installSelf() throws Exception {
      FindFileOrFolderPanel panel = (FindFileOrFolderPanel) getInstallPanel();
      Vector found = new Vector();
      // Set before the walk starts. Clearing it makes every level of the recursion return.
      searching = true;
      if (magicFolder instanceof AllVolumesMF) {
         // Every file-system root is walked in turn.
         File[] roots = File.listRoots();
         for (int i = 0; i < roots.length; i++) {
            search(roots[i], panel, found);
         }
      } else {
         // path-list folders (class path, PATH) hold several folders
         StringTokenizer folders = new StringTokenizer(getStartFolder(), File.pathSeparator);
         while (folders.hasMoreTokens()) {
            search(new File(folders.nextToken()), panel, found);
         }
      }
      // Still true only when the walk ran to the end, so a stopped search shows no result card.
      if (searching) {
         searching = false;
         if (found.size() == 0) {
            panel.showZeroResultCard();
         } else {
            panel.showMultiResultCard(found.elements());
         }
      }
      return null;
   }

   private void search(File dir, FindFileOrFolderPanel panel, Vector found) {
      String[] names = dir.list();
      // list() gives null for a file or an unreadable folder, and that entry is skipped.
      if (!searching || names == null) {
         return;
      }
      panel.setCurrentDirLabelText(dir.getPath());
      for (int i = 0; i < names.length && searching; i++) {
         File file = new File(dir, names[i]);
         boolean isFolder = file.isDirectory();
         // A findType of 1 looks for folders; any other value looks for files.
         if (isFolder == (findType == 1) && matches(names[i])) {
            found.addElement(file.getPath());
            panel.addToSearchingList(file.getPath());
         }
         // links are not followed, so a link to a parent folder cannot loop
         if (isFolder && !Files.isSymbolicLink(file.toPath())) {
            search(file, panel, found);
         }
      }
   }

   public boolean matches(String name) {
      // The pattern is quoted as a literal, and each * or ? closes the quote. Example: "*.txt"
      // becomes "\Q\E.*\Q.txt\E". The match is case-sensitive and must cover the whole name.
      return name.matches(("\\Q" + filenamePattern + "\\E").replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
   }

   public String getStartFolder() {
      return magicFolder.getPath();
   }

   public void setSearching(boolean searching) {
      this.searching = searching;
   }

   /**
    * The last answer stored, "" before any.
    */
   public String getResult() {
      return result;
   }

   public void setResult(CustomCodePanelProxy proxy, String result) {
      this.result = result;
      // The answer is kept here and also in the installer variable named by resultVariable.
      proxy.setVariable(resultVariable, result);
   }

   public MagicFolder getMagicFolder() {
      return magicFolder;
   }

   public void setMagicFolder(MagicFolder magicFolder) {
      this.magicFolder = magicFolder;
   }

   public String getFilenamePattern() {
      return filenamePattern;
   }

   public void setFilenamePattern(String filenamePattern) {
      this.filenamePattern = filenamePattern;
   }

   public int getFindType() {
      return findType;
   }

   public void setFindType(int findType) {
      this.findType = findType;
   }

   public String getAskPrompt() {
      return askPrompt;
   }

   public void setAskPrompt(String askPrompt) {
      this.askPrompt = askPrompt;
   }

   public int getOnZeroResult() {
      return onZeroResult;
   }

   public void setOnZeroResult(int onZeroResult) {
      this.onZeroResult = onZeroResult;
   }

   public String getResultVariable() {
      return resultVariable;
   }

   public void setResultVariable(String resultVariable) {
      this.resultVariable = resultVariable;
   }
}
