/*
 * Drives the screen shown while files install: a billboard image, a title, a status label and a
 * progress bar placed in the navigation panel. Listeners added in CustomizeAfterInstallerKnown do
 * the work. The step's start event launches the install thread, and each Action adds its share of
 * progress weighted by its size. Each Installable shows its name in the status label, and the
 * installer's end restores the navigation buttons and runs post-install. The Exit button pauses
 * the install thread through the paused flag and this object's monitor while a confirmation dialog
 * is up. Each listener waits out a pause and then checks cancelled, resetting the step and exiting
 * if it is set.
 */
package unnamed;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Billboard;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Step;
import com.zerog.ia.installer.StepUI;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.steps.InstallProgress;
import com.zerog.ia.installer.util.ExternalPropertyLoader;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

public class InstallProgressStepUI extends StepUI
{

    // UI Components

    public BillboardPanel billboard;
    public Label titleLabel;
    public Label statusLabel;
    public ProgressBar progressBar;

    // Threads and install data

    public Thread installThread = null;
    public final String installingMessage = LocaleStrings.getString("InstallProgressUI.installingStr");
    public String statusText = "";
    /**
     * The fraction of totalSize installed so far. Times 100, it is the progress bar value.
     */
    public float progress = 0;
    /**
     * Static and shared. It stays zero until the first Action start computes it from the
     * installer.
     */
    public static float totalSize = 0;

    // Billboards

    public Vector imagePaths;
    /**
     * Index in imagePaths of the billboard now shown.
     */
    public int imageIndex = 0;

    // Status

    public transient boolean cancelled = false;
    // Set while the exit dialog is up; the install thread waits at its next event until cleared.
    public transient boolean paused = false;

    /**
     * Class lookups cached by the listener registration, filled on first use through classForName.
     */
    public static Class actionClass = null;
    public static Class installableClass = null;

    public InstallProgressStepUI(Step s)
    {
        super(s, false);
        buildLayout();
        setNextStepCanHavePreviousButton(false);
    }

    private void buildLayout()
    {
        titleLabel = new Label(installingMessage);
        statusLabel = new Label(statusText);

        if (!ZeroGUtil.isMacOs)
        {
            // The label font is bold only when an override locale is loaded. On Mac OS the labels
            // keep their default font.
            int style = ExternalPropertyLoader.hasOverrideLocale() ? Font.BOLD : Font.PLAIN;

            Font f = new Font(StepUI.baseFont.getName(), style, StepUI.baseFont.getSize());
            titleLabel.setFont(f);
            statusLabel.setFont(f);
        }

        imagePaths = new Vector();

        billboard = new BillboardPanel();
        // The billboard gets the main panel and status label so its paint can fit the image into
        // the area above that label.
        billboard.setContainer(mainPanel);
        billboard.setFooter(statusLabel);

        progressBar = new ProgressBar();

        mainPanel.addComponent(billboard, 0, 0, 0, 1, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1, 1);
        mainPanel.addComponent(titleLabel, 0, 1, 1, 1, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 0, 0);
        mainPanel.addComponent(statusLabel, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1, 0);

    }

    // progress methods

    public void showProgressBar()
    {
        // A fresh bar replaces the one from buildLayout, and it takes the place of the previous
        // and next buttons.
        progressBar = new ProgressBar();
        GridBagPanel panel = stepMaster.getNavPanel();
        panel.remove(stepMaster.getPrevBttn());
        panel.remove(stepMaster.getNextBttn());
        panel.addComponent(progressBar, 1, 1, 1, 1, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 1.0, 0.0);

        panel.invalidate();
        panel.validate();
        panel.repaint();
    }

    /**
     * Removes the bar and puts previous and next back, both disabled. buf comes from the
     * superclass.
     */
    public void restoreNavButtons()
    {
        GridBagPanel panel = stepMaster.getNavPanel();
        panel.remove(progressBar);
        stepMaster.getNextBttn().setEnabled(false);
        stepMaster.getPrevBttn().setEnabled(false);
        panel.addComponent(stepMaster.getPrevBttn(), 1, 1, 1, 1, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), GridBagConstraints.EAST, 1.0, 0.0);
        panel.addComponent(stepMaster.getNextBttn(), 2, 1, 1, 1, GridBagConstraints.NONE,
            new Insets(0, buf, 0, 0), GridBagConstraints.CENTER, 0.0, 0.0);

        panel.invalidate();
        panel.validate();
        panel.repaint();

    }

    public void stepUIActionPerformed(ActionEvent ae)
    {
        if ((Component)ae.getSource() == stepMaster.getExitBttn())
        {
            // Pause a running install while the user decides whether to cancel.

            boolean threadWasAlive = installThread != null && installThread.isAlive();
            // The install thread is paused at its next event while the dialog is up, so no further
            // piece runs while the user decides.
            if (threadWasAlive)
                setPaused(true);
            new MessageDialog(AAMgr.getInstance().getAAFrame(),
                LocaleStrings.getString("InstallProgressUI.ZGAlert.CancellingInstall"), true, true).setVisible(true);
            if (MessageDialog.result == 0)
            {
                new MessageDialog(AAMgr.getInstance().getAAFrame(),
                    LocaleStrings.getString("InstallProgressUI.ZGAlert.Cancelling"), false, false).setVisible(true);
                cancelled = true;
                if (threadWasAlive)
                {
                    setPaused(false);
                }
                else
                {
                    ((InstallProgress)getOwnerStep()).reset();
                    Installer.exitInstaller(0);
                }
            }
            else
            {
                if (threadWasAlive)
                    setPaused(false);
                return;
            }
        }
    }

    /**
     * notifyAll wakes a thread blocked in waitWhilePaused so it re-checks the flag.
     */
    public synchronized void setPaused(boolean b)
    {
        paused = b;
        notifyAll();
    }

    /**
     * Called by the listeners below; only the install thread waits, and it holds no lock of the
     * window while it does.
     */
    public synchronized void waitWhilePaused()
    {
        // Only the install thread blocks, so calls on any other thread return at once. The loop
        // re-checks the flag after every wake-up, and an interrupt ends the wait early.
        while (paused && Thread.currentThread() == installThread)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }

    public void CustomizeAfterInstallerKnown()
    {
        // The listeners need the installer, so they are added here rather than in the constructor.
        addProgressListeners();
        addInstallListener();
        super.CustomizeAfterInstallerKnown();
    }

    public void loadBillboards()
    {
        Installer ownerInstaller = getOwnerStep().getInstaller();
        Enumeration s = ownerInstaller.getBillboardsEnum();

        while (s.hasMoreElements())
        {
            Billboard b = (Billboard)s.nextElement();
            imagePaths.addElement(ownerInstaller
                    .joinWithSlash(b.getImagePath(), b.getImageName()));
        }

        // The collected paths stay in imagePaths even when the default image is shown, so
        // advanceBillboard still steps through them. The check of the 0x20000 feature comes
        // straight from the installer.
        if (imagePaths.size() == 0 || !Installer.featureIsEnabled(0x20000))
        {
            String defaultImagePath = Billboard.getDefaultImagePath();
            billboard.loadImage(defaultImagePath);
        }
        else
        {
            billboard.loadImage((String)imagePaths.elementAt(0));
        }

    }

    public float getProgress()
    {
        return progress;
    }

    public void addProgress(float f)
    {
        progress += f;
        // Each progress increment may switch the billboard.
        advanceBillboard();
    }

    public void setStatusText(String text)
    {
        statusText = text;
        statusLabel.setText(statusText);
    }

    public void advanceBillboard()
    {
        // With 4 images, the billboard moves to index 1 at progress 0.25, to 2 at 0.5 and to 3 at
        // 0.75, at most one step per call. With no images the size check fails, so nothing
        // happens.
        if (progress >= ((float)(imageIndex + 1) / (float)(imagePaths.size()))
                && imageIndex < imagePaths.size() - 1)
        {
            imageIndex++;
            billboard.loadImage((String)imagePaths.elementAt(imageIndex));
        }
    }

    public void addInstallListener()
    {
        try
        {
            // The start event of the owning step launches the install thread, and its handle is
            // kept so the exit dialog can pause it.
            ownerStep.addListener(new InstallEventAdapter()
            {
                public void onStart(StartEvent se)
                {
                    try
                    {
                        // The install thread starts only on the step's start event, and its handle
                        // is kept for pausing it on exit.
                        installThread = ((InstallProgress)getOwnerStep())
                                .startInstallThread();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
        }
        catch (ListenerUnknownException ee)
        {
            ee.printStackTrace();
        }
    }

    public void addProgressListeners()
    {

        try
        {
            InstallEventAdapter sl = new InstallEventAdapter()
            {
                // A single adapter serves every Action, so these fields describe the piece now
                // running and are reset at each start.
                public float pieceSize = 0;
                public float pieceFraction = 0;
                public float accumulated = 0;

                public void onStart(StartEvent se)
                {

                    waitWhilePaused();
                    if (cancelled)
                    {
                        ((InstallProgress)getOwnerStep()).reset();
                        Installer.exitInstaller(0);
                    }
                    else
                    {

                        if (totalSize == 0)
                        {
                            // compute the total install size for progress determination

                            Installer parentInstaller = getOwnerStep().getInstaller();
                            // The size counter is reset before getSize is read. totalSize is
                            // static, so this happens once.
                            parentInstaller.resetSizeRead();
                            totalSize = parentInstaller.getSize();
                        }

                        accumulated = 0;
                        pieceSize = ((InstallPiece)se.getSource()).getSizeSelf();

                        // Example: a piece of size 50 in a total of 1000 has fraction 0.05. A
                        // progress event of 0.4 adds 0.02, and onEnd adds (1 - 0.4) * 0.05 = 0.03,
                        // so the piece contributes exactly 0.05.
                        pieceFraction = pieceSize / totalSize;

                    }
                }

                public void onProgress(ActionProgressEvent se)
                {
                    waitWhilePaused();
                    if (!cancelled)
                    {
                        accumulated += se.getFraction();
                        addProgress(pieceFraction * se.getFraction());
                        // The bar takes whole percent, so a progress of 0.457 shows as 45.
                        progressBar.setValue((int)(getProgress() * 100));
                    }
                }

                public void onEnd(EndEvent se)
                {
                    waitWhilePaused();
                    if (cancelled)
                    {
                        ((InstallProgress)getOwnerStep()).reset();
                        Installer.exitInstaller(0);
                    }
                    else
                    {
                        addProgress((1 - accumulated) * pieceFraction);
                        accumulated = 1;
                        progressBar.setValue((int)(getProgress() * 100));
                    }
                }
            };

            // The adapter is attached to every piece of type Action.
            getOwnerStep().getInstaller().addListenerToPiecesOfType(
                actionClass == null ? (actionClass = classForName("com.zerog.ia.installer.Action"))
                        : actionClass, sl);

        }
        catch (ListenerUnknownException ee)
        {
            ee.printStackTrace();
        }

        try
        {
            // The end of the whole installer restores the cursor and the navigation buttons, then
            // runs post-install.
            getOwnerStep().getInstaller().addListener(new InstallEventAdapter()
            {
                public void onEnd(EndEvent se)
                {
                    waitWhilePaused();
                    if (cancelled)
                    {
                        ((InstallProgress)getOwnerStep()).reset();
                        Installer.exitInstaller(0);
                    }
                    else
                    {
                        ZeroGUtil.getEnclosingFrame(InstallProgressStepUI.this).setCursor(
                            Cursor.DEFAULT_CURSOR);
                        restoreNavButtons();
                        System.out.println("DEBUG: Removing Progress Bar");
                        AAMgr.getInstance().runPostInstall();
                    }
                }
            });
        }
        catch (ListenerUnknownException ee)
        {
            ee.printStackTrace();
        }

        try
        {

            // Installable pieces only update the status label with their visual name.
            InstallEventAdapter nl = new InstallEventAdapter()
            {

                public void onStart(StartEvent se)
                {
                    waitWhilePaused();
                    if (cancelled)
                    {
                        ((InstallProgress)getOwnerStep()).reset();
                        Installer.exitInstaller(0);
                    }
                    else
                    {
                        InstallPiece i = (InstallPiece)se.getSource();
                        setStatusText(i.getVisualName());
                    }
                }
            };

            getOwnerStep().getInstaller().addListenerToPiecesOfType(
                installableClass == null ? (installableClass = classForName("com.zerog.ia.installer.Installable"))
                        : installableClass, nl);

        }
        catch (ListenerUnknownException ee)
        {
            ee.printStackTrace();
        }

    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
     * the lookup can be used inside an expression.
     */
    public static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
