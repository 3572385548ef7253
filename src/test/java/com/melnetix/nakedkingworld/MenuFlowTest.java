package com.melnetix.nakedkingworld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Logo, ad, main menu, help, options, quit and the app's pause: the game as MyGame joins it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuFlowTest {

    /** Opens the main menu as the ad screen does, and waits for its loop to run and its paper to be open. */
    static MenuCanvas menu(Host host) {
        LogoCanvas.menuGo();
        MenuCanvas m = host.game().menuCanvas;
        assertTrue(host.running(m) && host.until(20000, () -> m.curPaperH == m.PAPER_SIZE));
        return m;
    }

    /** From the menu, continues the war mode as MenuCanvas does and plays through entry and selection. */
    static GameCanvas battle(Host host) {
        menu(host);
        GameCanvas gc = host.game().gameCanvas;
        gc.setGameMode((byte) 0);
        MMain.setMode(gc, -1);
        assertTrue(host.until(90000, () -> {
            if (MMain.curr != gc || !gc.inited || gc.notPainted) return false;
            if (gc.gameState == 2 && !gc.menu_on && gc.startTime != 0) return true;
            if (gc.gameState == 1 && gc.selBufCnt > 1) {
                if (!gc.battleStart) host.key(23);
            } else if (gc.gameState != 1 || gc.pscrYdir == -1) host.key(82);
            return false;
        }));
        host.pump(200);
        return gc;
    }

    // J1: logo, then (not Korean) straight to the notice; the option record is written on first run.
    @Test
    public void logoThenNoticeAndOptionRecordOnFirstRun() {
        Host host = new Host();
        try {
            assertTrue(host.until(5000, () -> MMain.curr instanceof LogoCanvas && MMain.curr.inited));
            LogoCanvas logo = (LogoCanvas) MMain.curr;
            assertEquals(LogoCanvas.STATE_LOGO, logo.state);
            assertArrayEquals(new byte[] {(byte) (MMain.onVol ? 1 : 0), (byte) (MMain.doVib ? 1 : 0),
                    (byte) (MMain.VRF_LICENCE ? 1 : 0)}, MyGame.selectDB(1, (byte) 0));
            boolean[] graded = {false};
            assertTrue(host.until(20000, () -> {
                graded[0] |= logo.state == LogoCanvas.STATE_GRADE;
                return logo.state == LogoCanvas.STATE_PART;
            }));
            assertFalse(graded[0]);
            assertEquals("This version includes ads", logo.strPart[0]);
        } finally {
            host.close();
        }
    }

    // J1: the rating screen shows in a Korean locale only.
    @Test
    @Config(qualifiers = "ko-w800dp-h480dp-land-mdpi")
    public void ratingScreenInKoreanLocale() {
        Host host = new Host();
        try {
            assertTrue(host.until(5000, () -> MMain.curr instanceof LogoCanvas && MMain.curr.inited));
            LogoCanvas logo = (LogoCanvas) MMain.curr;
            assertTrue(host.until(20000, () -> logo.state == LogoCanvas.STATE_GRADE));
            assertTrue(host.until(20000, () -> logo.state == LogoCanvas.STATE_PART));
            assertEquals(3, logo.strPart.length);
        } finally {
            host.close();
        }
    }

    // J2: a tap on the notice opens the ad screen; 10 s later the menu opens and the ad closes.
    @Test
    public void noticeTapOpensAdThenMenu() {
        Host host = new Host();
        try {
            LogoCanvas logo = (LogoCanvas) MMain.curr;
            assertTrue(host.until(20000, () -> logo.state == LogoCanvas.STATE_PART && logo.runCnt > 31));
            host.tap(400, 240);
            assertTrue(host.top() instanceof ActBanner);
            assertNotNull(host.top().findViewById(R.id.adView1));
            assertTrue(host.until(15000, () -> host.stack.size() == 1 && MMain.curr == host.game().menuCanvas));
        } finally {
            host.close();
        }
    }

    // J2 error path: Back on the ad screen cancels the switch to the menu.
    @Test
    public void backOnAdCancelsMenuSwitch() {
        Host host = new Host();
        try {
            assertTrue(host.until(5000, () -> MMain.curr instanceof LogoCanvas));
            MCanvas logo = MMain.curr;
            host.game().setActivity();
            host.pump(100);
            assertTrue(host.top() instanceof ActBanner);
            host.key(4);
            assertTrue(host.until(3000, () -> host.stack.size() == 1));
            host.pump(10500);
            assertEquals(logo, MMain.curr);
        } finally {
            host.close();
        }
    }

    // J3: menu with 4 items, title and creatures; the first run gives 1000 coins, saved.
    @Test
    public void menuLoadsFirstRunSave() {
        Host host = new Host();
        try {
            MMain.itemData[4] = 0;
            MenuCanvas m = menu(host);
            assertEquals(MenuCanvas.MENU_MAIN, m.state);
            assertEquals(4, m.MAX_MENU);
            assertNotNull(m.imgTitle);
            assertNotNull(m.ani[0]);
            int sel = m.menuSel;
            host.key(20);
            assertTrue(m.selMainState[m.menuSel]);
            assertFalse(m.selMainState[sel]);
            assertEquals(1000, MMain.itemData[4]);
            assertEquals(1000, StageFlowTest.saved(StageFlowTest.ITEMS + 16));
        } finally {
            host.close();
        }
    }

    // J3: the speaker icon toggles the sound, also over a popup, and saves it; Back asks first (popup 2).
    @Test
    public void speakerTogglesAndBackAsksBeforeExit() {
        Host host = new Host();
        try {
            MMain.onVol = true;
            MenuCanvas m = menu(host);
            host.tapRect(88);
            assertFalse(MMain.onVol);
            assertEquals(0, MyGame.selectDB(1, (byte) 0)[0]);
            host.key(4);
            assertTrue(MCanvas.onPopup);
            assertEquals(2, MCanvas.popupId);
            host.tapRect(88);
            assertTrue(MMain.onVol);
            assertEquals(1, MyGame.selectDB(1, (byte) 0)[0]);
            host.tapRect(53);
            assertFalse(MCanvas.onPopup);
            assertFalse(host.game().isFinishing());
            assertEquals(m, MMain.curr);
        } finally {
            host.close();
        }
    }

    // J6: help pages: next, previous (wrapping to the story page), back to the list.
    @Test
    public void helpPages() throws Exception {
        Host host = new Host();
        try {
            MenuCanvas m = menu(host);
            host.tapRect(76);
            host.tapRect(76);
            assertTrue(host.until(5000, () -> m.subState == MenuCanvas.SUB_HELP && m.curPaperH == m.PAPER_SIZE));
            assertEquals(0, m.helpCnt);
            host.tapRect(80);
            assertEquals(1, m.helpCnt);
            assertEquals(m.strMonHelp[1], new String(m.charMonHelp));
            host.shot("help-1");
            host.tapRect(79);
            host.tapRect(79);
            assertEquals(MenuCanvas.TOT_HELP - 1, m.helpCnt);
            host.shot("help-story");
            host.tapRect(79);
            assertEquals(MenuCanvas.TOT_HELP - 2, m.helpCnt);
            host.shot("help-36");
            host.tapRect(78);
            assertTrue(host.until(5000, () -> m.subState == MenuCanvas.SUB_NONE && m.curPaperH == m.PAPER_SIZE));
        } finally {
            host.close();
        }
    }

    // J17: pause tab 3 toggles sound and vibration; leaving the tab saves both.
    @Test
    public void pauseOptionsToggleAndSave() {
        Host host = new Host();
        try {
            MMain.onVol = true;
            MMain.doVib = true;
            GameCanvas gc = battle(host);
            host.key(4);
            assertTrue(gc.menu_on);
            host.tapRect(44);
            host.tapRect(44);
            assertTrue(host.until(5000, () -> gc.menuState == 3));
            host.tapRect(57);
            host.tapRect(58);
            assertFalse(MMain.onVol);
            assertFalse(MMain.doVib);
            host.tapRect(78);
            assertTrue(host.until(5000, () -> gc.menuState == 0));
            assertArrayEquals(new byte[] {0, 0}, java.util.Arrays.copyOf(MyGame.selectDB(1, (byte) 0), 2));
        } finally {
            host.close();
        }
    }

    // J24: pause tab 4 asks (popup 2), then saves, keeping what was bought in this battle, and opens the menu.
    @Test
    public void quitFromPauseSavesAndOpensMenu() {
        Host host = new Host();
        try {
            GameCanvas gc = battle(host);
            gc.itemTot[0]++;
            gc.itemTot[4] -= 100;
            host.key(4);
            host.tapRect(45);
            host.tapRect(45);
            assertTrue(MCanvas.onPopup);
            assertEquals(2, MCanvas.popupId);
            host.tapRect(52);
            assertTrue(host.until(10000, () -> MMain.curr == host.game().menuCanvas && MMain.curr.inited));
            assertEquals(900, StageFlowTest.saved(StageFlowTest.ITEMS + 16));
            assertEquals(900, MMain.itemData[4]);
        } finally {
            host.close();
        }
    }

    // J24: Back on the menu, popup 2, confirm: the app finishes and exits; menu item 3 does so at once.
    @Test
    public void exitFromMenu() {
        SecurityManager old = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) {}
            @Override public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit");
            }
        });
        Host host = new Host();
        try {
            menu(host);
            host.key(4);
            try {
                host.tapRect(52);
                fail("no exit");
            } catch (SecurityException e) {
                assertEquals(0, status[0]);
            }
            assertTrue(host.game().isFinishing());
            host.close();
            status[0] = -1;
            MCanvas.onPopup = false; // the process has gone, and its statics with it
            host = new Host();
            menu(host);
            host.tapRect(77);
            try {
                host.tapRect(77);
                fail("no exit");
            } catch (SecurityException e) {
                assertEquals(0, status[0]);
            }
            assertTrue(host.game().isFinishing());
        } finally {
            System.setSecurityManager(old);
            host.close();
        }
    }

    static Object music() throws Exception {
        java.lang.reflect.Field f = SndPlayer.class.getDeclaredField("loopId");
        f.setAccessible(true);
        return f.get(MCanvas.sndPlayer);
    }

    // J25: the app in the background stops the menu music, the game loop and the battle clock; back, all restart.
    @Test
    public void appPauseStopsAndResumes() throws Exception {
        Host host = new Host();
        try {
            MMain.onVol = true;
            menu(host);
            assertEquals(0, music());
            host.background();
            assertEquals(-1, music());
            host.foreground();
            assertEquals(0, music());
            GameCanvas gc = battle(host);
            host.background();
            assertNull(gc.timer);
            int paused = gc.pauseTime;
            host.pump(2500);
            host.foreground();
            assertNotNull(gc.timer);
            assertTrue(gc.pauseTime - paused >= 2);
        } finally {
            host.close();
        }
    }

    // Closing the game ends its loop, a frame that waits for a draw included: nothing draws a stopped canvas.
    @Test
    public void closingEndsTheFrameThatAwaitsItsDraw() throws Exception {
        Host host = new Host();
        Thread.sleep(300); // nothing draws meanwhile, so the logo's next frame waits for its draw
        host.close();
        boolean framed = true;
        for (int i = 0; i < 200 && framed; i++) {
            Thread.sleep(10);
            framed = Thread.getAllStackTraces().values().stream()
                    .anyMatch(s -> Arrays.stream(s).anyMatch(e -> e.getMethodName().equals("run2")));
        }
        assertFalse(framed);
    }

    // Save record: written and read back field by field.
    @Test
    public void saveRecordRoundTrip() {
        Host host = new Host();
        try {
            MCanvas.loadGameData();
            assertEquals(1000, MMain.itemData[4]);
            MMain.MAP_NO = 42;
            MMain.HIGH_SCORE = 123456;
            MMain.stageClear[2] = 1;
            MMain.itemData[4] = 70000;
            MMain.unitExp[3] = 300;
            MCanvas.saveGameData();
            MCanvas.dataInit();
            MMain.itemData[4] = 0;
            MCanvas.loadGameData();
            assertEquals(42, MMain.MAP_NO);
            assertEquals(123456, MMain.HIGH_SCORE);
            assertEquals(1, MMain.stageClear[2]);
            assertEquals(70000, MMain.itemData[4]);
            assertEquals(300, MMain.unitExp[3]);
        } finally {
            host.close();
        }
    }

    // Option record: an update is read back over the current values.
    @Test
    public void optionRecordRoundTrip() {
        Host host = new Host();
        try {
            MMain.onVol = false;
            MMain.doVib = true;
            MCanvas.saveOptData();
            MMain.onVol = true;
            MMain.doVib = false;
            MCanvas.loadOptData();
            assertFalse(MMain.onVol);
            assertTrue(MMain.doVib);
        } finally {
            host.close();
        }
    }
}
