package com.melnetix.nakedkingworld;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the game from MyGame with a player's input from the command line and writes a
 * screenshot after each step. Steps are separated by ';': "wait MS", "tap X Y", "swipe X1 X2 Y",
 * "key CODE", "back", "pause" (the app goes to the background) and "resume" (it comes back).
 * Run: mvn -q test -Dtest=Play -Dplay="wait 4000; tap 400 240; ..."
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    @Test
    public void play() throws Exception {
        Host host = new Host();
        String[] steps = System.getProperty("play", "wait 3000").split(";");
        for (int i = 0; i < steps.length; i++) {
            String[] w = steps[i].trim().split("\\s+");
            switch (w[0]) {
                case "wait": host.pump(Long.parseLong(w[1])); break;
                case "tap": host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "swipe": host.swipe(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3])); break;
                case "key": host.key(Integer.parseInt(w[1])); break;
                case "back": host.key(android.view.KeyEvent.KEYCODE_BACK); break;
                case "pause": host.background(); break;
                case "resume": host.foreground(); break;
                default: throw new IllegalArgumentException("unknown step: " + steps[i]);
            }
            File f = host.shot(String.format("%02d-%s", i + 1, w[0]));
            System.out.println("step " + (i + 1) + " (" + steps[i].trim() + "): " + f.getAbsolutePath());
        }
        host.close();
    }
}
