package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;

import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Customize page of the install-set chooser (ChooseInstallSetUI): one check box per install bundle. The
 * chooser has put a DoNotInstallRule on every install set; Next makes the installer the install
 * parent of the ticked bundles only, so just those are installed.
 */
public class CustomizeInstallSetUI extends StepUI
{

    /**
     * The chooser whose selected install set decides which boxes start ticked.
     */
    public ChooseInstallSetUI chooser;
    public Vector bundles;
    public Vector boxes;

    public CustomizeInstallSetUI(Step step, ChooseInstallSetUI chooser)
    {
        super(step);
        this.chooser = chooser;
    }

    /**
     * Rebuilds the boxes; a bundle starts ticked when the chooser's install set holds it.
     */
    public void CustomizeAfterInstallerKnown()
    {
        mainPanel.removeAll();
        bundles = new Vector();
        boxes = new Vector();
        Enumeration e = getOwnerStep().getInstaller().getInstallBundlesEnum();
        // i is the grid row, so the boxes stack one per row in the order the installer lists its
        // bundles.
        for (int i = 0; e.hasMoreElements(); i++)
        {
            InstallBundle bundle = (InstallBundle)e.nextElement();
            Checkbox box = new Checkbox(bundle.getVisualName(), bundle.getInstallParentsVector().contains(chooser.selectedSet));
            // bundles and boxes are filled in step, so index i of one matches index i of the
            // other; stepUIActionPerformed depends on that.
            bundles.addElement(bundle);
            boxes.addElement(box);
            mainPanel.addComponent(box, 0, i, 1, 1, GridBagConstraints.NONE,
                new Insets(0, buf, 0, 0), GridBagConstraints.NORTHWEST, 1, 0);
        }
    }

    public void stepUIActionPerformed(ActionEvent ae)
    {
        // Only Next applies the ticks; any other button leaves the install children as they were.
        if (ae.getSource() != stepMaster.getNextBttn())
        {
            return;
        }
        Installer installer = getOwnerStep().getInstaller();
        for (int i = 0; i < bundles.size(); i++)
        {
            InstallBundle bundle = (InstallBundle)bundles.elementAt(i);
            if (((Checkbox)boxes.elementAt(i)).getState())
                installer.addInstallChild(bundle);
            else
                installer.removeInstallChild(bundle);
        }
        // Runs after every bundle has been added or removed, so the size is read again for the new
        // choice.
        installer.resetSizeRead();
    }

}
