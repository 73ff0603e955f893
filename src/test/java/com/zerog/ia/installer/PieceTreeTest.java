package com.zerog.ia.installer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.ActionProgressEvent;
import unnamed.InstallEventAdapter;

public class PieceTreeTest {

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
