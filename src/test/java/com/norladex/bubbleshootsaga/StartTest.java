/*
 * Checks the first start: the menu is the current screen, the window has the fullscreen flag, and
 * NotificationService has been started.
 */
package com.norladex.bubbleshootsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.MenuScreen;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Job 1: fullscreen, the menu, NotificationService started. */
    @Test
    public void startShowsMenuFullscreenAndStartsService() {
        // The static flag is reset first, so only this start can set it to true.
        NotificationService.isRunning = false;
        Device device = new Device();
        assertEquals(MenuScreen.class, device.currentScreen().getClass());
        assertNotNull(device.findRegion("btn_play"));
        assertTrue((device.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(NotificationService.isRunning && device.describeHost().contains("started service: .NotificationService"));
    }
}
