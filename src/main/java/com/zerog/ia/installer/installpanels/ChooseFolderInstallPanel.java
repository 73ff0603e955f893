/*
 * Shows a folder picker for a ChooseFolder action and, when the user continues, writes the chosen
 * path into an installer variable through the CustomCodePanelProxy saved by setupUI. setupUI
 * builds the widgets only on its first call, guarded by inited; later calls only refresh the
 * prompt and the additional text. On macOS the path is held in varValue and shown as a label built
 * by forMac; elsewhere the text field holds it. Both buttons lead to actionPerformed. Choose opens
 * a folder dialog that starts at returnParentFolder, and restore clears the action's folder and
 * reads it back. okToContinue uses localIPP, so setupUI must run before it.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.ZGInstallPanel;
import com.zerog.ia.installer.actions.ChooseFolder;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.ExternalPropertyLoader;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.StringTokenizer;

import unnamed.FolderDialogLayer;
import unnamed.GridBagPanel;
import unnamed.PromptArea;
import unnamed.SizedButton;
import unnamed.ZeroGUtil;

public class ChooseFolderInstallPanel extends ZGInstallPanel implements ActionListener
{
    public Label promptLb1;
    public Label macInsideLbl;
    public TextField folderTF;
    public SizedButton chooseDirBttn;
    public SizedButton defaultBttn;
    public PromptArea textTW;
    public CustomCodePanelProxy localIPP;
    public String varValue = new String();
    public String macHD;
    public String macFinalDir;
    public String macInsideStr;
    public static final String FILE_SEP = "/";
    public static final String MAC_FILE_SEP = ":";
    public boolean inited = false;

    public ChooseFolderInstallPanel(final InstallPanelAction installPanelAction) {
        super(installPanelAction);
    }

    // Builds a label text naming the innermost folder and the volume it lives on
    public String forMac(final String varValue) {
        // Side effect: the full path is kept in varValue, which okToContinue and
        // returnParentFolder read on macOS, so every label refresh also changes the value that
        // will be stored.
        this.varValue = varValue;
        String macOnStr = new String();
        final StringTokenizer stringTokenizer = new StringTokenizer(varValue, "/");
        // The first "/"-separated token is taken as the volume. A null value makes the tokenizer
        // throw, and a value with no token, such as "/", makes nextToken throw
        // NoSuchElementException.
        this.macHD = stringTokenizer.nextToken();
        this.macInsideStr = null;
        // Only the last token survives. For "/Volumes/Disk/App", macHD is "Volumes" and
        // macInsideStr is "App"; for a single token such as "Disk", macInsideStr stays null and
        // only the volume part is produced.
        while (stringTokenizer.hasMoreTokens()) {
            this.macInsideStr = stringTokenizer.nextToken();
        }
        if (this.macInsideStr != null && !this.macInsideStr.trim().equals("")) {
            macOnStr = " \"" + this.macInsideStr + "\" ";
        }
        macOnStr = macOnStr + this.getString("ChooseFolder.macOnStr") + " \"" + this.macHD + "\"";
        return macOnStr;
    }

    public boolean setupUI(final CustomCodePanelProxy localIpp) {
        // The first call builds the layout. Later calls leave every component in place, so the
        // field keeps whatever the user typed or chose.
        if (!this.inited) {
            this.localIPP = localIpp;
            this.promptLb1 = new Label(((ChooseFolder)this.getAction()).getPrompt());
            ((ChooseFolder)this.getAction()).setFolder(null);
            String folder = ((ChooseFolder)this.getAction()).getFolder();
            if (folder == null || folder.length() == 0) {
                folder = System.getProperty("user.home");
            }
            this.folderTF = new TextField(folder);
            this.chooseDirBttn = new SizedButton(this.getString("ChooseFolder.chooseStr"));
            this.defaultBttn = new SizedButton(this.getString("ChooseFolder.restoreStr"));
            // The prompt is bold only when a locale override is loaded.
            final int fontStyle = ExternalPropertyLoader.hasOverrideLocale() ? Font.BOLD : Font.PLAIN;
            this.promptLb1.setFont(new Font(this.getFont().getName(), fontStyle, this.getFont().getSize()));
            // The additional text area exists only when that text is non-empty. Otherwise textTW
            // stays null, which is why panelIsDisplayed and the refresh branch check it.
            if (((ChooseFolder)this.getAction()).getAdditionalText().length() != 0) {
                this.textTW = new PromptArea(((ChooseFolder)this.getAction()).getAdditionalText());
                // The text sits in row 0 with vertical weight 7, against 8 for the folder block
                // added below, so extra height is split roughly evenly.
                this.addComponent(this.textTW, 0, 0, 0, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 7.0);
            }
            this.chooseDirBttn.addActionListener(this);
            this.defaultBttn.addActionListener(this);
            final GridBagPanel gridBagBuilder = new GridBagPanel();
            gridBagBuilder.addComponent(this.promptLb1, 0, 1, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), GridBagConstraints.WEST, 1, 0);
            // On macOS folderTF is still created but never added; the label replaces it, and the
            // chooser and restore paths update the label instead.
            if (ZeroGUtil.isMacOs) {
                ((ChooseFolder)this.getAction()).setFolder(null);
                this.macInsideLbl = new Label(this.forMac(((ChooseFolder)this.getAction()).getFolder()));
                gridBagBuilder.addComponent(this.macInsideLbl, 0, 2, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTH, 1, 0);
            }
            else {
                gridBagBuilder.addComponent(this.folderTF, 0, 2, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTH, 1, 0);
            }
            // Both buttons share row 3. Restore takes the spare width (weightx 1) and anchors
            // NORTHEAST, which pushes it against the choose button in column 1.
            gridBagBuilder.addComponent(this.defaultBttn, 0, 3, 1, 1, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), GridBagConstraints.NORTHEAST, 1, 1);
            gridBagBuilder.addComponent(this.chooseDirBttn, 1, 3, 1, 1, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), GridBagConstraints.NORTH, 0, 1);
            this.addComponent(gridBagBuilder, 0, 1, 0, 0, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 8.0);
        }
        else {
            this.promptLb1.setText(((ChooseFolder)this.getAction()).getPrompt());
            if (this.textTW != null) {
                this.textTW.setText(((ChooseFolder)this.getAction()).getAdditionalText());
            }
        }
        this.inited = true;
        return true;
    }

    public void panelIsDisplayed() {
        if (this.textTW != null) {
            this.textTW.repaint();
        }
    }

    public boolean okToContinue() {
        final String selectedFolder = ((ChooseFolder)this.getAction()).getSelectedFolder();
        if (ZeroGUtil.isMacOs) {
            // On macOS the stored value is varValue, as last set by forMac from the default, the
            // chooser or the restore button. The variable name comes from the action's
            // getSelectedFolder.
            this.localIPP.setVariable(selectedFolder, this.varValue);
        }
        else {
            String text = this.folderTF.getText();
            // A blank field is not stored as-is: the action's folder is cleared and its getFolder
            // result is stored instead.
            if (text.trim().length() == 0) {
                ((ChooseFolder)this.getAction()).setFolder(null);
                text = ((ChooseFolder)this.getAction()).getFolder();
            }
            this.localIPP.setVariable(selectedFolder, text);
        }
        return true;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        final Component component = (Component)actionEvent.getSource();
        if (component == this.chooseDirBttn) {
            final FolderDialogLayer folderChooser = new FolderDialogLayer(ZeroGUtil.getEnclosingFrame(this));
            folderChooser.setPath(this.returnParentFolder());
            final String chosenFolder = folderChooser.chooseFolder();
            // A null or blank result from the dialog leaves both the field and varValue unchanged.
            if (chosenFolder != null && !chosenFolder.trim().equals("")) {
                if (!ZeroGUtil.isMacOs) {
                    this.folderTF.setText(chosenFolder);
                }
                else {
                    this.macInsideLbl.setText(this.forMac(chosenFolder));
                }
            }
            // Focus returns to the panel once the modal chooser is done.
            this.requestFocus();
        }
        else if (component == this.defaultBttn) {
            if (ZeroGUtil.isMacOs) {
                ((ChooseFolder)this.getAction()).setFolder(null);
                this.macInsideLbl.setText(this.forMac(((ChooseFolder)this.getAction()).getFolder()));
            }
            else {
                ((ChooseFolder)this.getAction()).setFolder(null);
                this.folderTF.setText(((ChooseFolder)this.getAction()).getFolder());
            }
        }
    }

    // Returns the entered folder if it exists, else its nearest existing ancestor
    private String returnParentFolder() {
        // On macOS the dialog starts at the last path passed to forMac, with no existence check.
        if (ZeroGUtil.isMacOs) {
            return this.varValue;
        }
        String text;
        if (this.folderTF.getText().trim().length() == 0) {
            text = ((ChooseFolder)this.getAction()).getFolder();
        }
        else {
            text = this.folderTF.getText().trim();
        }
        // The existence check uses the raw trimmed field text, while the ancestor search below
        // uses text, which is the action's folder when the field is blank.
        String candidate = this.folderTF.getText().trim();
        if (new File(candidate).exists()) {
            return candidate;
        }
        // One slot per character is enough, since each separator takes at most one index.
        final int[] separatorIndexes = new int[text.length()];
        int separatorCount = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == ZeroGUtil.FILE_SEPARATOR_CHAR) {
                separatorIndexes[separatorCount] = i;
                ++separatorCount;
            }
        }
        // The search tries prefixes from the deepest separator outward, keeping each trailing
        // separator. With text "/opt/app/new", the separator indexes are 0, 4 and 8, giving
        // "/opt/app/", then "/opt/", then "/".
        for (int j = separatorCount - 1; j >= 0; --j) {
            candidate = text.substring(0, separatorIndexes[j] + 1);
            if (new File(candidate).exists()) {
                return candidate;
            }
        }
        // If nothing exists, this is the last prefix tried, the shortest one. If text has no
        // separator at all, the loop never runs and the trimmed field text is returned.
        return candidate;
    }

    public String getTitle() {
        return ((ChooseFolder)this.getAction()).getStepTitle();
    }
}
