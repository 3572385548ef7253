/*
 * Drives the game under Robolectric from a seeded save through the menu, stage entry, unit
 * selection, shop, results and the survival and dungeon modes, checking both live game fields and
 * the record written back to save slot 0. Each test builds a Host, seeds a save, then taps touch
 * rectangles by index or sends key codes. Because the game advances on its own loop thread, every
 * screen change is awaited with a polled until() rather than asserted at once. The Host is closed
 * in finally so a failed assertion still releases it.
 */
package com.melnetix.nakedkingworld;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** New game, continue, stage entry, unit selection, shop, upgrade, mission, survival and dungeon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageFlowTest {
    /**
     * Android key codes: 82 is KEYCODE_MENU, 19 and 20 are DPAD_UP and DPAD_DOWN; the tests also
     * send 23, DPAD_CENTER, directly.
     */
    static final int MENU = 82, UP = 19, DOWN = 20;
    // save record offsets, in the order of MCanvas.saveGameData
    static final int MAP = 0, LEVEL = 3, HIGH_SCORE = 5, CASTLE_EXP = 17, UNITS = 25, ITEMS = 41, LV = 65;

    /** A save as the program keeps it: progress at stage mapNo, 1000 coins, units 1 and 2 owned. */
    static void save(int mapNo) {
        // dataInit runs first so every field not set below starts from its initial value rather
        // than from an earlier test.
        MCanvas.dataInit();
        MMain.MAP_NO = (byte) mapNo;
        MMain.LEVEL_MODE = 1;
        MMain.DUNGEON_STAGE = 0;
        Arrays.fill(MMain.itemData, 0);
        // itemData holds 4-byte ints in the record, so the coin slot itemData[4] is read back at
        // ITEMS + 4 * 4 = 57.
        MMain.itemData[4] = 1000;
        MMain.ar_getUnit[1] = 2;
        MCanvas.onPopup = false;
        // The in-memory MAP_NO stays at mapNo after saving, so a test can change it later without
        // touching the record.
        MCanvas.saveGameData(false);
    }

    @Before
    public void startOnAWarStage() {
        MMain.MAP_NO = 0; // MMain.onCreate reads the map row of MAP_NO
    }

    /**
     * Rereads the stored record on each call, so the value reflects the latest save; byte2int
     * decodes an int starting at byte pos.
     */
    static int saved(int pos) {
        return MCanvas.byte2int(MyGame.selectDB(0, (byte) 0), pos);
    }

    static byte savedByte(int pos) {
        return MyGame.selectDB(0, (byte) 0)[pos];
    }

    static MenuCanvas menu(Host h) {
        LogoCanvas.menuGo();
        MenuCanvas m = MCanvas.ma.menuCanvas;
        // Both the canvas running and its UI image being loaded are required before any tap,
        // because rectangles are hit-tested on the drawn menu.
        assertTrue(h.running(m) && m.imgMenuUi != null);
        return m;
    }

    /** Waits until the paper of the menu has opened on the given list. */
    static void list(Host h, MenuCanvas m, byte sub) {
        assertTrue(h.until(8000, () -> m.subState == sub && m.openState == -1));
    }

    /** Starts a stage in a mode as MenuCanvas does it. */
    static GameCanvas enter(Host h, int mode) {
        GameCanvas g = MCanvas.ma.gameCanvas;
        g.setGameMode((byte) mode);
        MMain.setMode(g, -1);
        return started(h, g);
    }

    static GameCanvas started(Host h, GameCanvas g) {
        // A 30 s limit is allowed because stage entry loads resources before inited turns true.
        assertTrue(h.until(30000, () -> MMain.curr == g && g.inited && g.gameState == 0));
        return g;
    }

    /** Waits for the selection screen with its door settled. */
    static void selection(Host h, GameCanvas g) {
        assertTrue(h.until(40000, () -> g.gameState == 1 && g.pscrYdir == -1));
    }

    @Test
    public void newGameAsksBeforeOverwritingThenPlaysPrologueIntoStageOne() {
        Host h = new Host();
        try {
            save(5);
            MMain.LEVEL_MODE = 2;
            MCanvas.saveGameData();
            MenuCanvas m = menu(h);
            // As with the level list, a first tap on a row marks it and a second one activates it.
            h.tapRect(74);
            h.tapRect(74);
            list(h, m, MenuCanvas.SUB_MODE);
            h.tapRect(5);
            // Popup 1 appears only because a save with progress already exists.
            assertTrue(MCanvas.onPopup && MCanvas.popupId == 1);
            h.tapRect(53); // cancel keeps the save
            assertFalse(MCanvas.onPopup);
            assertEquals(5, savedByte(MAP));
            h.tapRect(5);
            h.tapRect(52);
            list(h, m, MenuCanvas.SUB_LEVEL);
            h.tapRect(5); // marks the easy level, then back and in again
            h.tapRect(78);
            h.tapRect(5);
            h.tapRect(52);
            list(h, m, MenuCanvas.SUB_LEVEL);
            // After the list is reopened levelSel reads 1 again, so the earlier mark did not
            // persist.
            assertEquals(1, m.levelSel);
            h.tapRect(5); // a first tap only marks the row
            assertEquals(0, m.levelSel);
            assertEquals(MenuCanvas.MENU_MAIN, m.state);
            h.tapRect(5);
            assertTrue(h.until(8000, () -> m.state == MenuCanvas.MENU_PROLOGUE));
            // The new game rewrote the record: stage, level and unit 1 are reset, while the seeded
            // 1000 coins remain.
            assertEquals(0, savedByte(MAP));
            assertEquals(0, savedByte(LEVEL));
            assertEquals(0, savedByte(UNITS + 1));
            assertEquals(1000, saved(ITEMS + 16));
            GameCanvas g = MCanvas.ma.gameCanvas;
            // Each tap advances the prologue; the loop stops once the current canvas is no longer
            // the menu, capped at 100 taps.
            for (int i = 0; i < 100 && MMain.curr == m; i++) h.tap(400, 240);
            started(h, g);
            assertEquals(0, g.gameMode);
            assertEquals(0, g.warStage);
            // A war stage starts with 400 food; survival starts with 300.
            assertEquals(400, g.totMyFood);
        } finally {
            h.close();
        }
    }

    @Test
    public void continueResumesTheSavedStageInItsMode() {
        Host h = new Host();
        try {
            save(0);
            MenuCanvas m = menu(h);
            h.tapRect(75);
            h.tapRect(75);
            assertTrue(MCanvas.onPopup && MCanvas.popupId == 10);
            // With the map at 0 there is nothing to continue, so popup 10 appears; this tap only
            // dismisses it.
            h.tapRect(75);
            assertFalse(MCanvas.onPopup);
            MMain.MAP_NO = 100; // war mode done, dungeon bought and reached stage 40
            MMain.itemData[5] = 1;
            MMain.DUNGEON_STAGE = 39;
            MMain.DUNGEON_CLEAR = 1;
            MCanvas.saveGameData();
            // Only the record carries the dungeon progress; the in-memory map is reset so the test
            // shows continue reads the save.
            MMain.MAP_NO = 0;
            menu(h);
            // The continue row is already marked, so the single tap below starts the game.
            assertEquals(1, m.menuSel);
            h.tapRect(75);
            GameCanvas g = started(h, MCanvas.ma.gameCanvas);
            assertEquals(2, g.gameMode);
            // The stage index is zero-based, so 39 is the seeded stage 40.
            assertEquals(39, g.dungeonStage);
            assertEquals(64, g.enemy[0].id); // the second dungeon's boss on its 20th stage
            assertFalse(g.dlgEnd);
        } finally {
            h.close();
        }
    }

    @Test
    public void stageEntryPansToTheBossWhoSpeaksUntilTapped() {
        Host h = new Host();
        try {
            save(9);
            GameCanvas g = enter(h, 0);
            assertTrue(g.bossMap);
            assertEquals(31, g.enemy[0].id);
            assertFalse(g.doMission);
            // The camera pans until it reaches the observed point.
            assertTrue(h.until(20000, () -> g.camX >= g.curObserbX));
            h.pump(1500);
            // A second and a half after the pan, the game is still in the entry state because the
            // boss dialog waits for a tap.
            assertEquals(0, g.gameState);
            h.tap(400, 240);
            assertTrue(g.dlgEnd);
            selection(h, g);
        } finally {
            h.close();
        }
    }

    @Test
    public void unitSelectionPlacesRemovesAndStartsTheBattle() {
        Host h = new Host();
        try {
            save(1);
            GameCanvas g = enter(h, 0);
            selection(h, g);
            h.tapRect(10);
            h.tapRect(10); // empty box
            // Info message 3 answers a tap on an empty or already used box.
            assertEquals(3, g.strInfoId);
            h.tapRect(17); // no unit placed: no battle
            h.pump(500);
            assertEquals(1, g.gameState);
            h.tapRect(8);
            h.tapRect(23); // unit 1 at level 0 can't upgrade
            assertTrue(MCanvas.onPopup && MCanvas.popupId == 5);
            h.tapRect(8);
            assertFalse(MCanvas.onPopup);
            h.tapRect(9);
            h.tapRect(9);
            // The unit from box 9 goes into slot 1 and info message 1 reports the placement.
            assertEquals(2, g.partnerId[1]);
            assertEquals(1, g.strInfoId);
            h.tapRect(9); // already placed
            assertEquals(3, g.strInfoId);
            // Slot 2 stays empty, so a unit cannot be placed twice.
            assertEquals(-1, g.partnerId[2]);
            h.tapRect(19);
            assertEquals(-1, g.partnerId[1]);
            h.tapRect(9);
            assertEquals(2, g.partnerId[1]);
            h.tapRect(17);
            // The battle starts in state 2, or in 11 when a mission is shown first.
            assertTrue(h.until(10000, () -> g.gameState == 2 || g.gameState == 11));
        } finally {
            h.close();
        }
    }

    @Test
    public void shopSellsAnItemForCoins() {
        Host h = new Host();
        try {
            save(1);
            MMain.itemData[4] = 40;
            GameCanvas g = enter(h, 0);
            selection(h, g);
            h.tapRect(18);
            assertTrue(h.until(10000, () -> g.selState == 2 && g.pscrYdir == -1));
            h.tapRect(37);
            h.tapRect(37);
            // One item 0 costs 30 coins: 40 becomes 10.
            assertEquals(1, g.itemTot[0]);
            assertEquals(10, g.itemTot[4]);
            h.tapRect(37); // 30 more coins are missing
            assertEquals(2, g.strInfoId);
            assertEquals(1, g.itemTot[0]);
            h.tapRect(38);
            h.tapRect(38); // item 1 needs stage 9
            assertTrue(MCanvas.onPopup && MCanvas.popupId == 3);
            assertEquals(0, g.itemTot[1]);
        } finally {
            h.close();
        }
    }

    @Test
    public void upgradeReplacesTheUnitWithItsNextFormAndSavesOnlyThat() {
        Host h = new Host();
        try {
            save(1);
            // Unit 1 at level 9 may upgrade, unlike level 0 in the selection test.
            MMain.unitLv[1] = 9;
            MMain.unitLv[2] = 5;
            MMain.HIGH_SCORE = 777;
            MMain.CASTLE_EXP = 55;
            MCanvas.saveGameData();
            GameCanvas g = enter(h, 0);
            selection(h, g);
            h.tapRect(9);
            h.tapRect(9); // unit 2 placed
            h.tapRect(8); // unit 1 shown
            h.tapRect(23);
            assertTrue(h.until(15000, () -> MCanvas.onPopup && MCanvas.popupId == 9));
            assertEquals(MMain.ar_unitTree[0], MMain.ar_getUnit[0]);
            // Unit slot 0 now holds form 7 with unit 1's level carried over, while unit 2 keeps
            // level 5 and the score fields keep their seeded values.
            assertEquals(7, savedByte(UNITS));
            assertEquals(9, saved(LV + 7 * 4));
            assertEquals(5, saved(LV + 2 * 4));
            assertEquals(777, saved(HIGH_SCORE));
            assertEquals(55, saved(CASTLE_EXP));
        } finally {
            h.close();
        }
    }

    /** Wins the stage at once after a rolled mission; r is what every random draw gives. */
    static GameCanvas missionStage(Host h, int r) throws Exception {
        save(1);
        // MMain keeps its Random in a private static field, so reflection is the only way to
        // replace it.
        Field f = MMain.class.getDeclaredField("random");
        f.setAccessible(true);
        // Only nextInt() is overridden; draws made through other Random methods are unaffected.
        f.set(null, new Random() {
            @Override
            public int nextInt() {
                return r;
            }
        });
        GameCanvas g = enter(h, 0);
        // The mission is rolled while the stage is entered, so the fixed generator is needed only
        // until enter returns.
        f.set(null, new Random());
        assertTrue(g.doMission);
        selection(h, g);
        h.key(MENU);
        // MENU then DPAD_CENTER starts the battle from the selection screen.
        h.key(23);
        assertTrue(h.until(10000, () -> g.gameState == 11));
        h.tap(400, 240);
        assertTrue(h.until(5000, () -> g.gameState == 2));
        // A hit far above any tower's strength destroys the enemy tower at once, which ends the
        // stage as a win.
        g.building[g.enemyTowerId].initHit(1000000, 0);
        assertTrue(h.until(20000, () -> g.gameState == 4));
        h.pump(300); // initState(4) judges on the loop thread
        return g;
    }

    @Test
    public void timeMissionIsJudgedOnTheResultsAndPaysItsBonus() throws Exception {
        Host h = new Host();
        try {
            GameCanvas g = missionStage(h, 10);
            // With r = 10 the mission is a time limit of 2 : 40, that is 160 s; the stage is won
            // well within it, so missionState 2 marks it as met.
            assertEquals("TIME 2 : 40", g.strMissionVal);
            assertEquals(2, g.missionState);
            // The reward is the base 10 coins plus 160 / 15 = 10 by integer division, giving 20.
            assertEquals(10 + 160 / 15, g.totResultMoney);
        } finally {
            h.close();
        }
    }

    @Test
    public void failedMissionPaysNoBonus() throws Exception {
        Host h = new Host();
        try {
            GameCanvas g = missionStage(h, 11);
            assertEquals(2, g.missionId);
            // With r = 11 mission 2 is rolled and judged as failed (state 3), so only the base 10
            // coins are paid.
            assertEquals(3, g.missionState);
            assertEquals(10, g.totResultMoney);
        } finally {
            h.close();
        }
    }

    @Test
    public void survivalNeedsStageTwentyOneAndEndsInTheMenuOnDefeat() {
        Host h = new Host();
        try {
            save(20);
            MenuCanvas m = menu(h);
            h.tapRect(74);
            h.tapRect(74);
            list(h, m, MenuCanvas.SUB_MODE);
            h.tapRect(6);
            h.tapRect(6);
            // Popup 0 appears because the save reaches only stage 20.
            assertTrue(MCanvas.onPopup && MCanvas.popupId == 0);
            h.tapRect(6);
            // Raising only the in-memory map is enough for the mode check to pass on the next tap.
            MMain.MAP_NO = 21;
            h.tapRect(6);
            GameCanvas g = started(h, MCanvas.ma.gameCanvas);
            assertEquals(1, g.gameMode);
            assertEquals(0, g.warStage);
            assertEquals(300, g.totMyFood);
            selection(h, g);
            h.key(MENU);
            h.key(23);
            assertTrue(h.until(10000, () -> g.gameState == 2));
            // Destroying the player's own tower loses the battle; survival then returns to the
            // menu instead of showing results.
            g.building[g.myTowerId].initHit(1000000, 0);
            assertTrue(h.until(15000, () -> MMain.curr == m && m.inited));
            assertEquals(6, g.gameState);
        } finally {
            h.close();
        }
    }

    @Test
    public void dungeonUnlocksForTwoThousandCoinsThenStartsAtItsFirstStage() {
        Host h = new Host();
        try {
            save(100);
            MMain.itemData[4] = 1500;
            MMain.DUNGEON_STAGE = 30;
            MCanvas.saveGameData();
            MenuCanvas m = menu(h);
            h.tapRect(74);
            h.tapRect(74);
            list(h, m, MenuCanvas.SUB_MODE);
            h.tapRect(7);
            h.tapRect(7);
            assertTrue(MCanvas.onPopup && MCanvas.popupId == 12);
            h.tapRect(52);
            // 1500 coins fall short of the 2000 price: popup 11 appears and the coins stay
            // untouched.
            assertTrue(MCanvas.onPopup && MCanvas.popupId == 11);
            assertEquals(1500, MMain.itemData[4]);
            h.tapRect(7);
            MMain.itemData[4] = 2500;
            h.tapRect(7);
            h.tapRect(52);
            assertTrue(MCanvas.onPopup && MCanvas.popupId == 14);
            // 2500 - 2000 = 500 coins were saved, and itemData[5], read at ITEMS + 20, marks the
            // dungeon as bought.
            assertEquals(500, saved(ITEMS + 16));
            assertEquals(1, saved(ITEMS + 20));
            h.tapRect(52);
            GameCanvas g = started(h, MCanvas.ma.gameCanvas);
            assertEquals(2, g.gameMode);
            // The dungeon starts at stage 0 even though DUNGEON_STAGE was seeded as 30.
            assertEquals(0, g.dungeonStage);
            assertEquals(0, savedByte(2));
        } finally {
            h.close();
        }
    }
}
