/*
 * Checks parts of InstallPiece on small in-memory trees. Linking a child to an install parent
 * links and unlinks both sides, and clone moves the visual children onto the clone and re-parents
 * them. An exception from a child's zipTo reaches whoever called zipTo on the root, and
 * processEvent hands a progress event to a registered listener. A project read from XML by
 * Main.loadInstaller lists each billboard once.
 */
package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zerog.ia.installer.util.IACommandLineParser;
import com.zerog.ia.installer.util.ZipLayer;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;

import org.junit.Test;

import unnamed.ActionProgressEvent;
import unnamed.InstallEventAdapter;

public class InstallPieceTest {

    @Test
    public void linkingToAParentWithoutInstallChildrenLinksBothSides() {
        InstallBundle parent = new InstallBundle();
        InstallBundle child = new InstallBundle();
        // Only the child side is called; the parent must show the child among its install children
        // too.
        child.addInstallParent(parent);
        assertTrue(parent.isInstallChildPresent(child));
        child.removeInstallParent(parent);
        assertEquals(0, parent.getNumberInstallChildren());
        assertEquals(0, child.getNumberInstallParents());
    }

    @Test
    public void aCloneTakesEveryVisualChild() {
        InstallBundle piece = new InstallBundle();
        for (int i = 0; i < 3; i++) {
            piece.addVisualChild(new InstallBundle());
        }
        // The assertions show the children are moved, not copied: the source is left with none,
        // and each child's visual parent is the clone.
        InstallBundle clone = (InstallBundle) piece.clone(new InstallBundle());
        assertEquals(3, clone.getNumberVisualChildren());
        assertEquals(0, piece.getNumberVisualChildren());
        for (int i = 0; i < 3; i++) {
            assertSame(clone, clone.getVisualChildAt(i).getVisualParent());
        }
    }

    @Test
    public void aChildThatFailsToZipFailsTheBuild() {
        Installer installer = new Installer();
        InstallBundle bundle = new InstallBundle();
        installer.addVisualChild(bundle);
        // This child throws from zipTo; it sits two levels below the Installer, so the error must
        // pass up through the bundle.
        bundle.addVisualChild(new InstallBundle() {
            public void zipTo(ZipLayer zipLayer) {
                throw new IllegalStateException("not written");
            }
        });
        try {
            installer.zipTo(null);
            fail("the build went on");
        } catch (Exception e) {
            assertEquals("not written", e.getMessage());
        }
    }

    @Test
    public void progressEventsReachTheListener() throws Exception {
        // An array, so the anonymous listener can write to it; -1 stays if the listener is never
        // called.
        final float[] seen = {-1f};
        InstallBundle piece = new InstallBundle();
        piece.addListener(new InstallEventAdapter() {
            public void onProgress(ActionProgressEvent e) {
                seen[0] = e.getFraction();
            }
        });
        piece.processEvent(new ActionProgressEvent(piece, 0.5f));
        assertEquals(0.5f, seen[0], 0f);
    }

    @Test
    public void eachBillboardOfAProjectIsHeldOnce() throws Exception {
        IACommandLineParser saved = Main.commandLine;
        // loadInstaller reads Main.commandLine, so an empty one is set and the saved one put back
        // after.
        Main.commandLine = new IACommandLineParser(new String[0], "i:b:o:");
        // The project is written in the java.beans XML form: two Billboards are visual children of
        // the Installer and also install children of bundle B, so each can be reached twice.
        String project = "<java><object class=\"com.zerog.ia.installer.Installer\">"
              + "<void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.InstallBundle\" id=\"B\"/></void>"
              + "<void method=\"addInstallChild\"><object idref=\"B\"/></void>"
              + "<void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.Billboard\" id=\"R\"/></void>"
              + "<void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.Billboard\" id=\"G\"/></void>"
              + "<void idref=\"B\"><void method=\"addInstallChild\"><object idref=\"R\"/></void>"
              + "<void method=\"addInstallChild\"><object idref=\"G\"/></void></void>"
              + "</object></java>";
        Installer installer = Main.loadInstaller(new ByteArrayInputStream(project.getBytes("UTF-8")));
        Main.commandLine = saved;
        int count = 0;
        // The loop only counts: nextElement runs as the update step and its result is not used.
        for (Enumeration e = installer.getBillboardsEnum(); e.hasMoreElements(); e.nextElement()) {
            count++;
        }
        assertEquals(2, count);
    }
}
