package com.norladex.bubbleshootsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.LevelScreen;
import app.game.MenuScreen;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsMenu() {
        Device device = new Device();
        assertEquals(MenuScreen.class, device.currentScreen().getClass());
        assertNotNull(device.findRegion("btn_play"));
        System.out.println(device.describeHost());
    }

    @Test
    public void playOpensMap() {
        Device device = new Device();
        device.tap(240, 310);
        device.tap(device.findRegion("btn_play"));
        device.frame();
        assertEquals(LevelScreen.class, device.currentScreen().getClass());
    }
}
