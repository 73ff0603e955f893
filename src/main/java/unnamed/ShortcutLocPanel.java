/*
 * Shows the installer's shortcut folder in a text field below the step's caption and, when Next is
 * pressed, stores the typed path back in that folder. stepUIShown refills the field from the
 * installer each time the step appears, so an edit that was not stored with Next is replaced.
 */
package unnamed;

import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.ShortcutLoc;
import com.zerog.ia.installer.util.magicfolders.ShortcutsMF;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;

/**
 * Shortcut-location screen: the platform caption over the shortcut folder (magic folder 158).
 * Off Windows the folder is typed in and stored on Next; on Windows it is shown only.
 */
public class ShortcutLocPanel extends StepUI
{

    public ShortcutLoc shortcutLoc;
    public Label captionLabel;
    public TextField pathField;

    public ShortcutLocPanel(ShortcutLoc shortcutLoc)
    {
        super(shortcutLoc);
        this.shortcutLoc = shortcutLoc;
        captionLabel = new Label(shortcutLoc.getAboveCaption());
        pathField = new TextField();
        pathField.setEditable(ZeroGUtil.isNotWindowsFamily);
        mainPanel.addComponent(captionLabel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, buf, 0), GridBagConstraints.WEST, 1, 0);
        mainPanel.addComponent(pathField, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), GridBagConstraints.NORTH, 1, 1);
    }

    public void stepUIShown()
    {
        pathField.setText(shortcutLoc.getInstaller().getShortcutDir().getPath());
        super.stepUIShown();
    }

    public void stepUIActionPerformed(ActionEvent ae)
    {
        // Events from any other source leave the stored folder untouched.
        if (ae.getSource() == stepMaster.getNextBttn())
        {
            ShortcutsMF shortcuts = shortcutLoc.getInstaller().getShortcutDir();
            // Mac OS is tested first and gets the Mac path. Any other non-Windows system gets the
            // Solaris path, and on Windows nothing is written.
            if (ZeroGUtil.isMacOs)
                shortcuts.setMacMagicFolderPath(pathField.getText());
            else if (ZeroGUtil.isNotWindowsFamily)
                shortcuts.setSolarisMagicFolderPath(pathField.getText());
        }
    }

}
