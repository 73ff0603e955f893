/*
 * A Java VM screen with a header, a six-row list and a Choose Another button.
 * CustomizeAfterInstallerKnown fills the list from the step's search, selects the first entry and
 * enables the list and the button only when the user has a VM choice. The button adds a file
 * picked in a file dialog and selects it. On Next, the selected path goes to acceptJavaFile, and a
 * refusal keeps the screen from moving on.
 */
package unnamed;

import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.ChooseJavaVM;

import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;

/**
 * Java VM screen: the VMs the step found, plus any picked with Choose Another; Next accepts the
 * selected one, and a VM the step refuses keeps the user here. Without a VM choice the list is
 * disabled and nothing is accepted.
 */
public class ChooseJavaVMUI extends StepUI implements ActionListener
{

    public ChooseJavaVM chooseJavaVM;
    public Label headerLabel;
    public List vmList;
    public SizedButton chooseButton;

    public ChooseJavaVMUI(ChooseJavaVM chooseJavaVM)
    {
        super(chooseJavaVM);
        this.chooseJavaVM = chooseJavaVM;
        headerLabel = new Label(chooseJavaVM.getHeader());
        vmList = new List(6);
        chooseButton = new SizedButton(LocaleStrings.getString("ChooseJavaVMUI.chooseBttn"));
        chooseButton.addActionListener(this);
        // The header and the list span both columns; the list takes all spare space, and the
        // button sits at the right of the last row.
        mainPanel.addComponent(headerLabel, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, buf, 0), GridBagConstraints.WEST, 1, 0);
        mainPanel.addComponent(vmList, 0, 1, 2, 1, GridBagConstraints.BOTH,
            new Insets(0, 0, buf, 0), GridBagConstraints.CENTER, 1, 1);
        mainPanel.addComponent(chooseButton, 1, 2, 1, 1, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 0, 0);
    }

    /**
     * Searches once; a second search would list every VM twice.
     */
    public void CustomizeAfterInstallerKnown()
    {
        chooseJavaVM.searchVMs();
        for (Enumeration e = chooseJavaVM.getFoundPaths().elements(); e.hasMoreElements();)
        {
            vmList.add((String)e.nextElement());
        }
        // Selecting the first VM gives Next something to check; with an empty list there is no
        // selection and no check is made.
        if (vmList.getItemCount() > 0)
        {
            vmList.select(0);
        }
        boolean choice = chooseJavaVM.getUserHasVMChoice();
        // A disabled list also skips the check in stepUIActionPerformed.
        vmList.setEnabled(choice);
        chooseButton.setEnabled(choice);
    }

    public void actionPerformed(ActionEvent ae)
    {
        FileDialog dialog = new FileDialog(ZeroGUtil.getEnclosingFrame(this), chooseJavaVM.getTitle(), FileDialog.LOAD);
        dialog.setVisible(true);
        // getFile is null when the dialog is cancelled, and the list is then left as it was.
        if (dialog.getFile() != null)
        {
            vmList.add(new File(dialog.getDirectory(), dialog.getFile()).getPath());
            vmList.select(vmList.getItemCount() - 1);
        }
    }

    public void stepUIActionPerformed(ActionEvent ae)
    {
        // Only Next is checked, and only with an enabled list and a selection; any other case lets
        // the step continue.
        if (ae.getSource() == stepMaster.getNextBttn() && vmList.isEnabled() && vmList.getSelectedItem() != null
                && !chooseJavaVM.acceptJavaFile(new ZeroGFile(vmList.getSelectedItem())))
        {
            stepMaster.setOKToContinueToNextStep(false);
        }
    }

}
