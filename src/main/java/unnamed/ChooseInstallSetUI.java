package unnamed;

import com.zerog.ia.installer.DoNotInstallRule;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.steps.ChooseInstallSet;
import com.zerog.ia.installer.util.ExternalPropertyLoader;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Step UI that lets the user pick one of the installer's install sets.
 */
public class ChooseInstallSetUI extends StepUI {

    /** Install set currently selected. */
    public InstallSet e;
    /** UI shown when the user chooses to customize the install set. */
    public CustomizeInstallSetUI f;
    /** One choice button per offered install set. */
    public ZeroGIconButton b[];
    /** Install sets offered for selection. */
    public transient Vector c;
    /** Number of install sets offered. */
    public transient int d;
    /** Customize button; null when ZeroGUtil.reservedFlag is set. */
    public SizedButton a;
    /** Whether the choice buttons have been built before. */
    public boolean g = false;
    public ItemListener h;
    public GridBagPanel i;

    /**
     * The customize button exists only when ZeroGUtil.reservedFlag is false; its listener swaps this page for
     * f.
     */
    public ChooseInstallSetUI(ChooseInstallSet step) {
        super(step);
        f = new CustomizeInstallSetUI(getOwnerStep(), this);
        if (!ZeroGUtil.reservedFlag) {
            a = new SizedButton(variables.substitute(LocaleStrings.getString("ChooseInstallSetUI.customizeBttn")));
            a.setSize(stepMaster.getNextBttn().getSize());
            a.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent actionevent) {
                    // This card is removed from the layout and panel first, so the step's
                    // reference name then shows f instead.
                    stepMaster.getCardLayout().removeLayoutComponent(ChooseInstallSetUI.this);
                    stepMaster.getMainPanel().remove(ChooseInstallSetUI.this);
                    a();
                    ChooseInstallSetUI.a(ChooseInstallSetUI.this).CustomizeAfterInstallerKnown();
                    stepMaster.getMainPanel().add(ChooseInstallSetUI.a(ChooseInstallSetUI.this), getOwnerStep().getReferenceName());
                    stepMaster.getCardLayout().show(stepMaster.getMainPanel(), getOwnerStep().getReferenceName());
                    ChooseInstallSetUI.a(ChooseInstallSetUI.this).stepUIShown();
                    ((ChooseInstallSet)getOwnerStep()).precedingStep = true;
                    stepMaster.setButtons();
                }
            });
        }
    }

    /** Marks every install set of the installer as not to be installed. */
    public void a() {
        for(Enumeration enumeration = getOwnerStep().getInstaller().installSets.elements(); enumeration.hasMoreElements();) {
            InstallSet installset = (InstallSet)enumeration.nextElement();
            // Existing DoNotInstallRules are stripped first, so repeated calls leave exactly one
            // per set.
            a(installset);
            DoNotInstallRule rule = new DoNotInstallRule();
            installset.addRule(rule);
        }
    }

    public void b() {
        a(true);
    }

    public void CustomizeAfterInstallerKnown() {
        a(false);
    }

    /** Builds one choice button per install set, clearing the panel first when flag is set. */
    public void a(boolean flag) {
        // Old buttons lose the shared listener so they can no longer change the selection here.
        if(g) {
            for(int i = 0; i < b.length; i++) {
                b[i].removeItemListener(h);
                b[i] = null;
            }

        }
        if(flag)
            mainPanel.removeAll();
        c = new Vector();
        InstallSet installset = null;
        Enumeration enumeration = getOwnerStep().getInstaller().getInstallSetsRaw();
        Enumeration enumeration1;
        // The loop's update clause passes each fetched set to a(), stripping its
        // DoNotInstallRules.
        for(; enumeration.hasMoreElements(); a(installset))
            installset = (InstallSet)enumeration.nextElement();

        for(enumeration1 = getOwnerStep().getInstaller().getInstallSetsEnum(); enumeration1.hasMoreElements(); c.addElement(installset))
            installset = (InstallSet)enumeration1.nextElement();

        d = c.size();
        InstallSet installset1 = getOwnerStep().getInstaller().getSelectedInstallSet();
        // The installer's p() set stays selected if offered, else the first offered set; with none
        // offered, p() is used regardless.
        if(d > 0) {
            if(c.contains(installset1))
                e = installset1;
            else
                e = (InstallSet)c.elementAt(0);
        } else
            e = installset1;
        b = new ZeroGIconButton[d];
        h = new ItemListener() {

            public void itemStateChanged(ItemEvent itemevent) {
                ZeroGIconButton biconbutton = (ZeroGIconButton)itemevent.getItem();
                a(biconbutton);
                if(biconbutton.getState()) {
                    // Sets are matched by visual name, so with duplicate names the first wins;
                    // every button's name comes from c, so a match exists.
                    Enumeration enumeration2 = b(ChooseInstallSetUI.this).elements();
                    InstallSet installset3;
                    // find the install set whose name the button shows
                    for(installset3 = (InstallSet)enumeration2.nextElement(); !installset3.getVisualName().equals(biconbutton.getLabel()); installset3 = (InstallSet)enumeration2.nextElement());
                    a(ChooseInstallSetUI.this, installset3);
                }
            }

        };
        ZeroGIconButtonGroup buttongroup = new ZeroGIconButtonGroup();
        for(int j = 0; j < d; j++) {
            InstallSet installset2 = (InstallSet)c.elementAt(j);
            b[j] = new ZeroGIconButton(ZeroGUtil.loadImage(getOwnerStep().getInstaller().joinWithSlash(installset2.getImagePath(), installset2.getImageName())), null, null, null);
            // Joining the group counts the button; with a single offered set the group toggles on
            // reselect.
            b[j].setGroup(buttongroup);
            b[j].setLabel(installset2.getVisualName());
            if(!b[j].getLabel().equals(e.getVisualName()))
                b[j].select(false);
            else
                b[j].select(true);
            b[j].addItemListener(h);
        }

        // The customize button is hidden unless the step allows customizing.
        if(!((ChooseInstallSet)ownerStep).allowsCustomizeInstallSets() && a != null) {
            a.setVisible(false);
        }
        e();
        if(flag)
            f.CustomizeAfterInstallerKnown();
        g = true;
    }

    public void customizeAfterFrameKnown() {
        super.customizeAfterFrameKnown();
        ZeroGUtil.getEnclosingFrame(this).validate();
        for(int i = 0; i < b.length; i++)
            a(b[i]);

    }

    public void stepUIActionPerformed(ActionEvent actionevent) {
        // Without customizing, every installer set except the chosen one gets a DoNotInstallRule.
        if(!((ChooseInstallSet)getOwnerStep()).precedingStep) {
            InstallSet installset = c();
            InstallSet installset1 = null;
            for(Enumeration enumeration = getOwnerStep().getInstaller().installSets.elements(); enumeration.hasMoreElements();) {
                installset1 = (InstallSet)enumeration.nextElement();
                if(installset1 != installset) {
                    DoNotInstallRule rule = new DoNotInstallRule();
                    installset1.addRule(rule);
                }
            }

            // The chosen set loses any DoNotInstallRule left from earlier passes.
            a(installset);
            getOwnerStep().getInstaller().setSelectedInstallSet(c());
            getOwnerStep().getInstaller().resetSizeRead();
        } else if(actionevent.getSource() == stepMaster.getPrevBttn()) {
            // Previous on the customize page puts this page back and takes back the bundles its Next
            // gave the installer; stepUIShown then ends customizing.
            for(Enumeration enumeration = f.bundles.elements(); enumeration.hasMoreElements(); getOwnerStep().getInstaller().removeInstallChild((InstallPiece)enumeration.nextElement()));
            stepMaster.getCardLayout().removeLayoutComponent(f);
            stepMaster.getMainPanel().remove(f);
            stepMaster.getMainPanel().add(this, getOwnerStep().getReferenceName());
        } else {
            f.stepUIActionPerformed(actionevent);
        }
    }

    /** Removes every DoNotInstallRule from the given install set. */
    public void a(InstallSet installset) {
        // Rules are collected first and removed afterwards, so the rule list is not changed while
        // it is being enumerated.
        Vector vector = new Vector();
        Enumeration enumeration = installset.getRules();
        if(enumeration != null) {
            for(; enumeration.hasMoreElements();) {
                Rule rule = (Rule)enumeration.nextElement();
                if(rule != null && (rule instanceof DoNotInstallRule))
                    vector.addElement(rule);
            }

        }
        for(Enumeration enumeration1 = vector.elements(); enumeration1.hasMoreElements(); installset.removeRule((Rule)enumeration1.nextElement()));
    }

    /** Colours the title of the button's container by its selection state. */
    private void a(ZeroGIconButton biconbutton) {
        // The parent is null until e() wraps the button in an ISContainer; any other parent type
        // would fail the cast.
        ISContainer isiscontainer = (ISContainer)biconbutton.getParent();
        if(isiscontainer != null) {
            // Selected titles turn dark blue (RGB 0, 0, 128), others black.
            Color color = biconbutton.getState() ? new Color(0, 0, 128) : Color.black;
            isiscontainer.getTitleLabel().setForeground(color);
            if(ZeroGUtil.isMacOs && !ZeroGUtil.reservedFlag)
                isiscontainer.getTitleLabel().repaint();
        }
    }

    public void b(InstallSet installset) {
        if(c.contains(installset))
            e = installset;
        else
            e = getOwnerStep().getInstaller().getSelectedInstallSet();
    }

    public InstallSet c() {
        // Hands e and its short name to the installer on every call; e must not be null.
        getOwnerStep().getInstaller().setChosenInstallSetVariables(e, e.getShortName());
        return e;
    }

    public Vector d() {
        return c;
    }

    private void a(Container container, int i) {
        InstallSet installset = (InstallSet)c.elementAt(i);
        container.add("Center", new ISContainer(b[i], installset.getVisualName(), installset.getDescription()));
    }

    /** Lays the choices out in one column, or in two when there are more than three. */
    public void e() {
        // Worked example: d = 5 gives 2 columns, j = 2, k = 1, a 3-by-2 grid, and set 4 added
        // last. GridLayout fills row by row, so sets appear in c order.
        int i = 1;
        int j = d;
        int k = 0;
        if(d > 3) {
            i = 2;
            j = d / 2;
            k = d % 2;
        }
        if(this.i != null)
            this.i.removeAll();
        this.i = new GridBagPanel();
        this.i.setLayout(new GridLayout(j + k, i));
        for(int l = 0; l < i; l++) {
            for(int i1 = 0; i1 < j; i1++)
                a(this.i, l * j + i1);

        }

        if(k == 1)
            a(this.i, j * i);
        mainPanel.addComponent(this.i, 0, 0, 1, 1, 1, new Insets(0, 0, 0, 0), 10, 1, 1);
        if(a != null) {
            mainPanel.remove(a);
            mainPanel.addComponent(a, 0, 1, 1, 1, 0, new Insets(0, 0, buf / 5, 0), 14, 0, 0);
        }
    }

    public void stepUIShown() {
        super.stepUIShown();
        if(getParent() != null && ((ChooseInstallSet)getOwnerStep()).precedingStep) {
            ((ChooseInstallSet)getOwnerStep()).precedingStep = false;
            stepMaster.setButtons();
        }
        for(int i = 0; i < b.length; i++) {
            // Reselects the button for e and recolours it; the first matching name wins.
            if(e.getVisualName().equals(b[i].getLabel())) {
                b[i].select(true);
                a(b[i]);
                break;
            }
        }

    }

    public void stepUIHidden() {
        if(((ChooseInstallSet)getOwnerStep()).precedingStep)
            f.stepUIHidden();
    }

    public static CustomizeInstallSetUI a(ChooseInstallSetUI choosesetui) {
        return choosesetui.f;
    }

    public static void a(ChooseInstallSetUI choosesetui, ZeroGIconButton biconbutton) {
        choosesetui.a(biconbutton);
    }

    public static Vector b(ChooseInstallSetUI choosesetui) {
        return choosesetui.c;
    }

    public static InstallSet a(ChooseInstallSetUI choosesetui, InstallSet installset) {
        return choosesetui.e = installset;
    }

    class ISContainer extends GridBagPanel {

        public ZeroGIconButton choice;
        public Label titleLabel;
        public PromptArea descriptionLabel;

        public ISContainer(ZeroGIconButton biconbutton, String s, String s1) {
            choice = biconbutton;
            titleLabel = new Label(s);
            descriptionLabel = new PromptArea(s1);
            // Title is bold (style 1) when ExternalPropertyLoader.hasOverrideLocale() is true, plain (0)
            // otherwise, at 14 points; descriptions use 10 points.
            int i = ExternalPropertyLoader.hasOverrideLocale() ? 1 : 0;
            titleLabel.setFont(new Font(StepUI.baseFont.getName(), i, 14));
            if(ZeroGUtil.isMacOs)
                descriptionLabel.setFont(new Font("SansSerif", 0, 10));
            else
                descriptionLabel.setFont(new Font(StepUI.baseFont.getName(), 0, 10));
            layoutComponents();
        }

        private void layoutComponents() {
            Object obj = null;
            addComponent(choice, 0, 0, 1, 0, 0, new Insets(5, 20, 0, 0), 18, 0.0D, 1.0D);
            addComponent(titleLabel, 1, 0, 1, 1, 0, new Insets(0, 10, 0, 0), 18, 1.0D, 0.0D);
            addComponent(descriptionLabel, 1, 1, 0, 0, 1, new Insets(0, 10, 7, 0), 18, 1.0D, 1.0D);
        }

        public Label getTitleLabel() {
            return titleLabel;
        }
    }

}
