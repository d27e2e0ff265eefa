package com.norladex.bubbleshootsaga;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): runs MainActivity in the Android host on a Device and reads commands on
 * standard input: tap X Y (the game's 480x800 units, y up), back, wait SECONDS, screen, quit. After
 * each command it prints the screen and what the app did on the Android side.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSession {
    public static void main(String[] args) {
        run(StartSession.class);
    }

    /** Runs the session of a class like this one in the Android host and exits with its outcome. */
    static void run(Class<?> session) {
        Result result = new JUnitCore().run(session);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        Device device = new Device();
        System.out.print(device.describeScreen() + device.describeHost());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+");
            System.out.println("> " + line.trim());
            switch (words[0]) {
            case "tap":
                device.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                break;
            case "back":
                device.back();
                break;
            case "wait":
                device.waitSeconds(Float.parseFloat(words[1]));
                break;
            case "screen":
                device.frame();
                break;
            case "quit":
                return;
            default:
                System.out.println("commands: tap X Y, back, wait SECONDS, screen, quit");
                continue;
            }
            System.out.print(device.describeScreen() + device.describeHost());
        }
    }
}
