package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.ActionProgressEvent;
import unnamed.InstallEventAdapter;

public class PieceTreeTest {

    @Test
    public void linkingToAParentWithoutInstallChildrenLinksBothSides() {
        InstallBundle parent = new InstallBundle();
        InstallBundle child = new InstallBundle();
        child.addInstallParent(parent);
        assertTrue(parent.isInstallChildPresent(child));
        child.removeInstallParent(parent);
        assertEquals(0, parent.getNumberInstallChildren());
        assertEquals(0, child.getNumberInstallParents());
    }

    @Test
    public void progressEventsReachTheListener() throws Exception {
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
}
