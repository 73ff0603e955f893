package unnamed;

import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.InstallDir;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Install-folder screen: the install folder (magic folder 155) in a field, typed in when the step
 * allows it or picked with Choose; Next stores it.
 */
public class InstallDirUI extends StepUI implements ActionListener
{

    public InstallDir installDir;
    public TextField pathField;
    public SizedButton chooseButton;

    public InstallDirUI(InstallDir installDir)
    {
        super(installDir);
        this.installDir = installDir;
        pathField = new TextField();
        // With manual entry off, Choose is the only way to change the path.
        pathField.setEditable(installDir.getAllowManualIFPathEntry());
        chooseButton = new SizedButton(LocaleStrings.getString("InstallDirUI.chooseBttn"));
        chooseButton.addActionListener(this);
        // The field has weight x 1 and takes the spare width; the button, weight 0, keeps its
        // size, buf to its right.
        mainPanel.addComponent(pathField, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), GridBagConstraints.NORTH, 1, 1);
        mainPanel.addComponent(chooseButton, 1, 0, 1, 1, GridBagConstraints.NONE,
            new Insets(0, buf, 0, 0), GridBagConstraints.NORTH, 0, 1);
    }

    public void stepUIShown()
    {
        // Filled on every show, so it reflects the install folder as it is at that moment.
        pathField.setText(installDir.getInstaller().getInstallDir().getPath());
        super.stepUIShown();
    }

    public void actionPerformed(ActionEvent ae)
    {
        // The dialog opens at the field's current text; a null result leaves the field unchanged.
        String path = new FolderDialogLayer(ZeroGUtil.getEnclosingFrame(this), pathField.getText(), false).chooseFolder();
        if (path != null)
        {
            pathField.setText(path);
        }
    }

    public void stepUIActionPerformed(ActionEvent ae)
    {
        // A blank field keeps the folder as it was: the default one, as ChooseFolderInstallPanel does.
        if (ae.getSource() == stepMaster.getNextBttn() && pathField.getText().trim().length() > 0)
        {
            // Only the blank test trims; the text is stored as typed.
            installDir.getInstaller().getInstallDir().setMagicFolderPath(pathField.getText());
        }
    }

}
