package com.telsanor.nalaas;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the backend stand-in on this machine, then the manifest's launcher activity,
 * followed from the splash screen to the home screen. Run with {@code mvn -B test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        AppRun run = new AppRun();
        System.out.println("Backend stand-in at " + run.backend.url());
        Activity screen = run.launch();
        // Follows each screen to the one it starts. When none follows, the texts of the last
        // screen are printed and the loop ends.
        while (screen != null) {
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            Activity next = run.next(screen);
            if (next == null) {
                System.out.println("Visible texts: " + AppRun.visibleTexts(screen));
            }
            screen = next;
        }
        run.stop();
    }
}
