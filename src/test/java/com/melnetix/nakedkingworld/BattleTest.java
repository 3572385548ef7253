/*
 * Drives the real game under Robolectric at 800x480 mdpi, so one dp is one pixel and rRect boxes
 * times 1.5 land on the screen buttons. The static helpers chain: select reaches stage entry,
 * enter skips to unit selection, fight starts the battle, battle runs select and fight in one
 * call, win clears a stage, and pause and openTab reach the pause menu. Most tests then set
 * GameCanvas fields by hand, act through taps and keys, and wait with host.until for a gameState.
 * Saved progress is checked through reload, which reads the record back into MMain statics. Those
 * statics persist between tests, so a test that leaves one changed resets it in its finally block.
 */
package com.melnetix.nakedkingworld;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melnetix.android.cashworld.BillingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Battle, pause menu (build, map, records), clear and results, ending, coin packs, defeat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleTest {

    /** Loads the save through the main menu, then runs war stage map as MenuCanvas starts it, up to selection. */
    static GameCanvas select(Host host, int map) {
        // The menu must already be running before MAP_NO is written, so the stage number chosen
        // here is what the game canvas sees when setMode switches to it.
        LogoCanvas.menuGo();
        assertTrue(host.running(MCanvas.ma.menuCanvas));
        GameCanvas gc = MCanvas.ma.gameCanvas;
        // The byte cast keeps 0..127 unchanged; the stages used here (1, 18, 99) all fit.
        MMain.MAP_NO = (byte) map;
        gc.setGameMode((byte) 0);
        MMain.setMode(gc, -1);
        // Waits up to 20 s for the switch to complete, the canvas to finish initialising, and the
        // stage to reach gameState 0.
        assertTrue(host.until(20000, () -> MMain.curr == gc && gc.inited && gc.gameState == 0));
        return enter(host, gc);
    }

    /** Skips the stage entry up to unit selection. */
    static GameCanvas enter(Host host, GameCanvas gc) {
        // Presses key 82 on every poll while the state is still 0, so each entry screen is skipped
        // as soon as it takes input. The loop succeeds once the state becomes 1.
        assertTrue(host.until(30000, () -> {
            if (gc.gameState == 0) host.key(82);
            return gc.gameState == 1;
        }));
        // Lets the selection screen run for 500 ms before the caller starts tapping on it.
        host.pump(500);
        return gc;
    }

    /** Places the first unit and starts the battle. */
    static GameCanvas battle(Host host, int map) {
        return fight(host, select(host, map));
    }

    static GameCanvas fight(Host host, GameCanvas gc) {
        assertTrue(host.until(30000, () -> {
            // Keys are sent only while selection is in state 1 with pscrYdir at -1. It presses 23
            // when selBufCnt is above 1 and 82 otherwise, and presses 82 again in state 11, until
            // the battle (state 2) starts.
            if (gc.gameState == 1 && gc.pscrYdir == -1) host.key(gc.selBufCnt > 1 ? 23 : 82);
            if (gc.gameState == 11) host.key(82);
            return gc.gameState == 2;
        }));
        host.pump(500);
        return gc;
    }

    /** Reads the saved record back into MMain, as the menu does. */
    static void reload() {
        // All three fields are set to -1 first, so a record that fails to load leaves -1 and fails
        // the caller's assert instead of passing on the value already in memory.
        MMain.MAP_NO = -1;
        MMain.BUILD_STEP = -1;
        MMain.itemData[4] = -1;
        MCanvas.loadGameData();
    }

    @Test
    public void battleSummonsAUnitAndIsWonWhenTheEnemyCastleFalls() throws Exception {
        Host host = new Host();
        try {
            GameCanvas gc = battle(host, 1);
            // Food is read before the tap, so the drop can be checked against the summon cost. The
            // cost is column 8 of the unit's data times 25, plus 75; for a value of 2 that is 125.
            int food = gc.totMyFood;
            // Rect 25 is summon slot 1, so the unit summoned is partnerId[1], matching the cost
            // check below.
            host.tapRect(25);
            assertEquals(1, gc.totLiveUnit);
            assertEquals(food - (gc.ar_monData[gc.partnerId[1]][8] * 25 + 75), gc.totMyFood);
            assertTrue(host.until(15000, () -> gc.totPartner > 1));
            // A hit of 99999 is far above any tower's HP, so the enemy tower falls at once and the
            // game must reach state 3 by itself.
            gc.building[gc.enemyTowerId].initHit(99999, 0);
            assertTrue(host.until(5000, () -> gc.gameState == 3));
        } finally {
            host.close();
        }
    }

    @Test
    public void summonRefusalsShowTheKingsHints() throws Exception {
        Host host = new Host();
        try {
            GameCanvas gc = battle(host, 1);
            int[] hints = new int[4];
            // Each case sets only the one condition it tests and clears onHelp, so that the next
            // refused summon can show its own hint. First a full army (10), then slot 1 cooling
            // down (7), then no food (8), then slot 2 holding the miner id (7).
            gc.totLiveUnit = gc.MAX_CRTPARTNER;
            MCanvas.onHelp = false;
            host.key(9);
            hints[0] = MCanvas.helpId;
            gc.totLiveUnit = 0;
            gc.coolCnt[1] = 1;
            MCanvas.onHelp = false;
            host.key(9);
            hints[1] = MCanvas.helpId;
            gc.totMyFood = 0;
            MCanvas.onHelp = false;
            host.key(8);
            hints[2] = MCanvas.helpId;
            gc.totMyFood = 1000;
            // With food restored, slot 2 is given the miner id and key 10 is used, so only the
            // miner rule can refuse this summon.
            gc.minerId = 11;
            gc.partnerId[2] = 11;
            MCanvas.onHelp = false;
            host.key(10);
            hints[3] = MCanvas.helpId;
            assertArrayEquals(new int[] {10, 7, 8, 7}, hints);
            // None of the four refused summons may have added a unit.
            assertEquals(0, gc.totLiveUnit);
        } finally {
            host.close();
        }
    }

    @Test
    public void itemsThunderAndScrollWorkInBattle() throws Exception {
        Host host = new Host();
        try {
            GameCanvas gc = battle(host, 1);
            // Exactly one item 0 is owned, so after using it the count must be 0. Tapping the item
            // arms it, and tapping summon slot 1 applies it to that slot.
            gc.itemTot[0] = 1;
            host.tapRect(29);
            assertTrue(gc.readyItemSet);
            host.tapRect(25);
            assertEquals(0, gc.itemTot[0]);
            assertEquals(0, gc.setItemIdx[1]);
            assertEquals(1, gc.totUseItem);
            // Clearing thunderTime and filling the gauge to 96 lets a tap in the field fire the
            // thunder. Afterwards the test waits for one of the two special missiles to go live.
            gc.thunderTime = 0;
            gc.thunderGage = 96;
            host.tap(400, 200);
            assertTrue(gc.thunderFire);
            assertTrue(host.until(5000, () -> gc.spcMsl[0].live || gc.spcMsl[1].live));
            // The camera position is saved before the swipe, which must move it to a larger camX
            // within 3 s.
            int camX = gc.camX;
            host.swipe(500, 100, 200);
            assertTrue(host.until(3000, () -> gc.camX > camX));
        } finally {
            host.close();
        }
    }

    /** The player's blasts hit every target under them, each by its own rule (map 18 has two arrow towers side by side). */
    @Test
    public void anAreaHitDamagesEachTargetByItsOwnRule() throws Exception {
        Host host = new Host();
        try {
            GameCanvas gc = battle(host, 18);
            // Pausing first keeps the battle loop from moving or hitting the hand-placed enemies
            // before they are measured.
            pause(host, gc);
            // All four enemies are put at the same x, 200 adapted pixels ahead of the player's
            // tower, so one blast covers them all.
            int x = gc.building[gc.myTowerId].buildX + MCanvas.getAdtVal(200);
            int[] kinds = {33, 25, 22, 42};
            for (int kind : kinds) gc.createEnemy((byte) kind, -1, x, CONST.TOWER_Y, (byte) -1);
            // The blast is missile row 3 with 40 as the last argument, which is the damage the
            // expected values below are based on.
            gc.rectChk(null, missile(gc, 3, x), MCanvas.getAdtVal(50), 50, (byte) 2, 40);
            int[] dealt = new int[kinds.length];
            // k moves on only when the next expected kind is found at x, so kinds are matched in
            // creation order and an earlier enemy of the same kind elsewhere is skipped. curDmg
            // plus DEF is the hit before defence; -1 marks an enemy that was not hit.
            for (int i = 0, k = 0; i < gc.totEnemy; i++) {
                Enemy e = gc.enemy[i];
                if (k < kinds.length && e.live && e.getX() == x && e.id == kinds[k]) dealt[k++] = e.onHit ? e.curDmg + e.DEF : -1;
            }
            // The ranges allow up to 2 over the exact value. From the base of 40: 20 is half, 60
            // is one and a half times, 40 is plain, and the last kind takes no hit at all.
            assertTrue(dealt[0] >= 20 && dealt[0] <= 22);  // hidden: half
            assertTrue(dealt[1] >= 60 && dealt[1] <= 62);  // weak to shells: half again
            assertTrue(dealt[2] >= 40 && dealt[2] <= 42);
            assertEquals(-1, dealt[3]);  // only mines and bombs hurt it
            Building a = gc.building[2], b = gc.building[3];
            assertEquals(2, a.type);
            assertEquals(2, b.type);
            int hpA = a.curHP, hpB = b.curHP;
            // A row-5 missile is set at the midpoint between buildings 2 and 3, so both towers
            // fall under one blast. Each must lose 120 to 124, which is three times 40 plus the
            // same small spread.
            gc.rectChk(null, missile(gc, 5, (a.buildX + b.buildX) / 2), MCanvas.getAdtVal(50), MCanvas.getAdtVal(50), (byte) 2, 40);
            assertTrue(hpA - a.curHP >= 120 && hpA - a.curHP <= 124);  // a mine triples on towers
            assertTrue(hpB - b.curHP >= 120 && hpB - b.curHP <= 124);
        } finally {
            host.close();
        }
    }

    /** Missile row msl of the player's side at x on the ground, as a unit's shot is made. */
    static Missile missile(GameCanvas gc, int msl, int x) {
        // CreateAni appends to gc.ani, so ani[aniCnt - 1] is the animation just made; creating any
        // other animation between the two lines would hand the missile the wrong one.
        gc.CreateAni(MMain.createSprite(RES.idMsl[msl]), 0, false, false, 0);
        Missile m = new Missile(gc, gc.ani[gc.aniCnt - 1], GameCanvas.ar_mslData[msl], GameCanvas.ar_mslMvY[msl], null, 40);
        m.create(x, CONST.TOWER_Y, true);
        return m;
    }

    @Test
    public void mirroredSpritesLeaveTheCanvasStateAsFound() {
        Canvas c = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        Sprite s = new Sprite(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0, 0);
        int saved = c.getSaveCount();
        // Both overloads are drawn once each. The save count must come back to its starting value,
        // so every save inside them is matched by a restore.
        MDraw.drawMirrorSprite(c, 10, 10, s);
        MDraw.drawMirrorSprite(c, 10, 10, s, 128);
        assertEquals(saved, c.getSaveCount());
    }

    /** Taps the pause button and waits for the pause menu's paper to be open. */
    static void pause(Host host, GameCanvas gc) {
        host.tapRect(33);
        // Waits until the menu is on and openState is -1, since taps on tabs made before that
        // point would be lost.
        assertTrue(host.until(5000, () -> gc.menu_on && gc.openState == -1));
    }

    /** Pause tab: the first tap marks it (tab 0 is marked on opening), the next opens it. */
    static void openTab(Host host, GameCanvas gc, int tab) {
        pause(host, gc);
        // Tab 0 is already marked when the menu opens, so it needs one tap; every other tab needs
        // two taps on rect 41 + tab.
        if (tab > 0) host.tapRect(41 + tab);
        host.tapRect(41 + tab);
    }

    @Test
    public void pauseMenuResumesAndRetriesTheStage() throws Exception {
        Host host = new Host();
        try {
            GameCanvas gc = battle(host, 1);
            // The same rect 33 both opens the pause menu (menuState 0) and closes it again, back
            // to a running battle.
            host.tapRect(33);
            assertTrue(gc.menu_on);
            assertEquals(0, gc.menuState);
            host.tapRect(33);
            assertTrue(host.until(5000, () -> !gc.menu_on && gc.gameState == 2));
            pause(host, gc);
            // Coins are set to a value no run can produce, so the reload below proves that retry
            // saved them.
            gc.itemTot[4] = 777;
            host.tapRect(34);
            assertFalse(gc.menu_on);
            assertTrue(host.until(10000, () -> gc.gameState == 0 && gc.reCnt == 0));
            reload();
            assertEquals(777, MMain.itemData[4]);
        } finally {
            host.close();
        }
    }

    @Test
    public void castleIsBuiltWithCoinsAndExpOrRefusedWithPopups() throws Exception {
        Host host = new Host();
        try {
            GameCanvas gc = select(host, 1);
            // HIGH_SCORE is set before the battle, so the check at the end shows that saving the
            // castle kept the score untouched.
            MMain.HIGH_SCORE = 321;
            fight(host, gc);
            openTab(host, gc, 0);
            assertTrue(host.until(5000, () -> gc.menuState == 5));
            // 399 coins with 100 exp gives popup 11, and 400 coins with 99 exp gives popup 6, so
            // each resource is refused on its own. Each popup is closed with key 82 before the
            // next tap.
            gc.itemTot[4] = 399;
            gc.buildExp = 100;
            host.tapRect(46);
            assertTrue(MCanvas.onPopup);
            assertEquals(11, MCanvas.popupId);
            host.key(82);
            assertFalse(MCanvas.onPopup);
            gc.itemTot[4] = 400;
            gc.buildExp = 99;
            host.tapRect(46);
            assertEquals(6, MCanvas.popupId);
            host.key(82);
            // With 400 coins and 130 exp the build starts. It spends all 400 coins and 100 exp
            // (leaving 30), and raises the unit cap by 4 and the castle HP by 500.
            gc.buildExp = 130;
            host.tapRect(46);
            assertEquals(1, gc.buildState);
            assertTrue(host.until(20000, () -> gc.buildStep == 1 && gc.MAX_CRTPARTNER == 14 + 4));
            assertEquals(0, gc.itemTot[4]);
            assertEquals(30, gc.buildExp);
            assertEquals(14 + 4, gc.MAX_CRTPARTNER);
            assertEquals(4000 + 500, gc.building[0].HP);
            reload();
            assertEquals(1, MMain.BUILD_STEP);
            assertEquals(30, MMain.CASTLE_EXP);
            assertEquals(0, MMain.itemData[4]);
            assertEquals(321, MMain.HIGH_SCORE);
        } finally {
            host.close();
        }
    }

    @Test
    public void mapReplaysAClearedActAndShowsAPictureForALockedOne() throws Exception {
        Host host = new Host();
        try {
            GameCanvas gc = select(host, 1);
            // Stage 0 is marked as cleared before the battle, while stage 1 is left locked.
            MMain.stageClear[0] = 1;
            fight(host, gc);
            openTab(host, gc, 1);
            assertTrue(host.until(5000, () -> gc.menuState == 2));
            // Entering locked stage 1 only shows a picture and keeps the menu open; back (rect 71)
            // drops the picture again.
            host.tapRect(64);
            host.tapRect(70);
            assertNotNull(gc.imgScrShot);
            assertTrue(gc.menu_on);
            host.tapRect(71);
            assertNull(gc.imgScrShot);
            // Entering cleared stage 0 restarts the game in mode 3 at warStage 0, while the saved
            // MAP_NO stays 1.
            host.tapRect(63);
            host.tapRect(70);
            assertTrue(host.until(10000, () -> gc.gameState == 0));
            assertEquals(3, gc.gameMode);
            assertEquals(0, gc.warStage);
            reload();
            assertEquals(1, MMain.MAP_NO);
        } finally {
            host.close();
        }
    }

    @Test
    public void recordsShowTheSavedBestScoreAndKills() throws Exception {
        Host host = new Host();
        try {
            GameCanvas gc = select(host, 1);
            // The record values are set before the battle, and the records tab must show them; a
            // tap then returns it to menuState 0.
            MMain.HIGH_SCORE = 4321;
            MMain.BEST_KILL = 12;
            fight(host, gc);
            openTab(host, gc, 2);
            assertTrue(host.until(5000, () -> gc.menuState == 1));
            assertEquals(4321, gc.highScore);
            assertEquals(12, gc.bestKill);
            host.tap(400, 240);
            assertEquals(0, gc.menuState);
        } finally {
            host.close();
        }
    }

    /** Wins the battle and pages through the results up to the next stage's entry. */
    static void win(Host host, GameCanvas gc) {
        gc.building[gc.enemyTowerId].initHit(99999, 0);
        assertTrue(host.until(15000, () -> gc.gameState == 4));
        assertTrue(host.until(30000, () -> {
            // Key 82 is sent only once resultCnt reaches 20, so each results page has time to run,
            // until state 5 begins the next stage.
            if (gc.gameState == 4 && gc.resultCnt >= 20) host.key(82);
            return gc.gameState == 5;
        }));
    }

    @Test
    public void aWinPaysCoinsAndExpAndSavesTheNextStage() throws Exception {
        Host host = new Host();
        try {
            GameCanvas gc = select(host, 1);
            // BEST_KILL is set out of reach, so the check below shows that a win with fewer kills
            // keeps the saved best.
            MMain.BEST_KILL = 1000;
            fight(host, gc);
            byte unit = gc.partnerId[1];
            int exp = MMain.unitExp[unit], lv = MMain.unitLv[unit];
            host.tapRect(25);
            assertTrue(host.until(15000, () -> gc.totPartner > 1));
            // With no mission done, its reward of 40 must not be paid. The result is then exactly
            // the 10 coins that are checked below.
            gc.doMission = false;
            gc.missionReward = 40;
            int coins = gc.itemTot[4];
            win(host, gc);
            assertEquals(10, gc.totResultMoney);
            assertTrue(gc.itemTot[4] >= coins + 10);
            // After the results the game moves on to warStage 2. It saves MAP_NO 2, the current
            // coins, and the exp or level gained by the summoned unit.
            assertTrue(host.until(10000, () -> gc.gameState == 0));
            assertEquals(2, gc.warStage);
            int now = gc.itemTot[4];
            reload();
            assertEquals(2, MMain.MAP_NO);
            assertEquals(now, MMain.itemData[4]);
            assertEquals(1000, MMain.BEST_KILL);
            assertTrue(MMain.unitExp[unit] > exp || MMain.unitLv[unit] > lv);
        } finally {
            host.close();
        }
    }

    @Test
    public void winningWarStage99PlaysTheEndingAndUnlocksTheDungeon() throws Exception {
        Host host = new Host();
        try {
            GameCanvas gc = battle(host, 99);
            win(host, gc);
            // Winning stage 99 ends in the menu canvas with state 3, and the saved MAP_NO becomes
            // 100.
            assertTrue(host.until(10000, () -> MMain.curr == MCanvas.ma.menuCanvas && MCanvas.ma.menuCanvas.inited));
            assertEquals(3, MCanvas.ma.menuCanvas.state);
            reload();
            assertEquals(100, MMain.MAP_NO);
        } finally {
            host.close();
            // Reset here because MAP_NO 100 would otherwise carry over into the next test's start.
            MMain.MAP_NO = 0; // statics outlive the app here; MMain.onCreate reads MAP_NO
        }
    }

    static void down(Host host, int i) {
        // Sends only ACTION_DOWN, at the centre of rRect[i] scaled by 1.5 into screen pixels. For
        // rect 81 {72, 180, 90, 53}: (72 + 45) * 1.5 = 175.5 and (180 + 26.5) * 1.5 = 309.75.
        int[] r = RES.rRect[i];
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (r[0] + r[2] / 2f) * 1.5f, (r[1] + r[3] / 2f) * 1.5f, 0);
        MMain.curr.dispatchTouchEvent(e);
        // The event comes from MotionEvent.obtain's pool, so it is recycled after dispatch.
        e.recycle();
    }

    @Test
    public void coinPacksAddCoinsOnlyWhenPaid() throws Exception {
        Host host = new Host();
        try {
            GameCanvas gc = select(host, 1);
            // Key 4 leads to selState 2; the test waits for pscrYdir -1 before tapping, so the tap
            // is not lost.
            host.key(4);
            assertTrue(host.until(10000, () -> gc.selState == 2 && gc.pscrYdir == -1));
            host.tapRect(84);
            assertEquals(1, gc.itemState);
            int coins = gc.itemTot[4];
            // Pressing pack 0 starts a purchase of product "one" but leaves it unpaid, so after
            // 300 ms the coins must be unchanged.
            down(host, 81);
            assertEquals("one", BillingHelper.latestPurchase.productId);
            host.pump(300);
            assertEquals(coins, gc.itemTot[4]);
            // Pack 1 is only marked as purchased after the press. It must then add 7000 coins, end
            // onPurchase, and save the new total.
            down(host, 82);
            BillingHelper.latestPurchase.purchaseState = "PURCHASED";
            host.pump(300);
            assertEquals(coins + 7000, gc.itemTot[4]);
            assertFalse(gc.onPurchase);
            reload();
            assertEquals(coins + 7000, MMain.itemData[4]);
        } finally {
            host.close();
        }
    }

    @Test
    public void defeatRetriesTheStageOrGoesBackToTheMenu() throws Exception {
        Host host = new Host();
        try {
            GameCanvas gc = battle(host, 1);
            gc.itemTot[4] = 555;
            // Destroying the player's own tower must switch to defeat (state 6) at once, within
            // the same call.
            gc.building[gc.myTowerId].initHit(99999, 0);
            assertEquals(6, gc.gameState);
            // The tap counts only after clearCnt passes 50. Retry (state 7) then returns to stage
            // entry with the coins set before the defeat still saved.
            assertTrue(host.until(10000, () -> gc.clearCnt > 50));
            host.tap(400, 240);
            assertEquals(7, gc.gameState);
            assertTrue(host.until(10000, () -> gc.gameState == 0));
            reload();
            assertEquals(555, MMain.itemData[4]);
            fight(host, enter(host, gc));
            gc.building[gc.myTowerId].initHit(99999, 0);
            // The second defeat is fast-forwarded to clearCnt 190 with no tap, so the game goes
            // back to the menu canvas instead of retrying.
            gc.clearCnt = 190;
            assertTrue(host.until(10000, () -> MMain.curr == MCanvas.ma.menuCanvas));
        } finally {
            host.close();
        }
    }
}
