package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;

public class GameCanvas extends MCanvas {

    /* main section---------------------------------------------------------------------*/

    public static String[] str_verHelp;
    final static byte[] ar_sndData;
    final static byte[][] ar_monData;
    final static byte[] ar_itemData;
    /* sub section---------------------------------------------------------------------*/
    //global var
    Paint p = new Paint();
    byte gameState;
    int resultCnt;
    byte resultState;
    int boundY;
    int endExpAdd;
    int clearCnt;
    /**
     * Index 4 holds the coins that buying and building spend; the shop and battle item keys use
     * indices 0 to 3.
     */
    int itemTot[] = new int[6];
    byte actNo;
    final int[] coolCnt = new int[40];
    /**
     * Slot -1 means empty. Battle keys 8 to 12 read slots 0 to 4, but the select screen only fills
     * slots 1 to 4.
     */
    final byte[] partnerId = new byte[5];
    /**
     * -1 means no item has been applied to that battle slot.
     */
    final byte[] setItemIdx = {-1, -1, -1, -1, -1, -1};
    int menuSel, selBufCnt, maxSelUnit;
    byte menuState;
    boolean menu_on;
    byte openState;
    boolean[] bMenu;
    int reCnt, nextCnt;

    byte gameMode, warStage;
    boolean bossMap;
    Bitmap[] imgMap;

    //build
    int buildCnt, buildExp;
    byte buildState, buildStep;

    //dialog
    char[] charDlg;
    char[] curDlg = null;
    int dlgStart, dlgLen, dlgFrmCnt;
    boolean dlgEnd;
    int camX, curObserbX;

    //upg
    int upgradeCnt, rectX, rectY, curSelUnit, curBoxIdx, curItemIdx;
    byte upgradeId, selState;
    boolean startUpgrade;
    byte[] getUnitData;
    byte pscrYdir;
    boolean battleStart;
    boolean runCoin;
    int coinFrm;

    /**
     * Draws the touch areas RES.rRect[24] to [28] in translucent red. The third and fourth entries
     * are added to x and y, so w and h here are the right and bottom edges, not sizes.
     */
    public void drawTouchRect(Canvas g) {
        Paint paint = new Paint();
        paint.setColor(0xffff0000);
        // This overrides the alpha of the colour above, so the fill is about 59% opaque.
        paint.setAlpha(150);

        for (int i = 24; i < 29; i++) {
            int x = RES.rRect[i][0];
			// Centres an 800-wide layout. For example, scrW 1024 shifts x by 112. The shift is
			// skipped for the 320 layout.
			int scrX = (MMain.scrW - 800) / 2;
			
			if(!MMain.SIZE_320) {
				x += scrX;
			}
            int y = RES.rRect[i][1], w = x + RES.rRect[i][2], h = y + RES.rRect[i][3];
                    
            g.drawRect(new RectF(getAdtVal(x), getAdtVal(y), getAdtVal(w), getAdtVal(h)), paint);
        }

    }

    //key control----------------------------------------------------------------------//
    int vibX = 0, vibY = 0, thunderX;
    //battle
    Partner[] partner;
    int totPartner;
    int minerId, totMine, mineTime;
    int thunderGage, thunderCnt, myTowerX;
    boolean thunderFire;
    byte scrDir;
    int scrCnt;
    byte selMon;
    boolean readyItemSet;
    int totUseItem;

    @Override
    public void mKeyPressed(int key) {
        if (!notPainted) {

            // volume keys
            if (key == 24) {
                // The volume wraps within 0 to 15, so stepping past either end jumps to the other.
                curVolume++;
                if (curVolume > 15) {
                    curVolume = 0;
                }
                int max = SndPlayer.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The division happens before the multiply. For example, a stream maximum of 30
                // gives steps of 2, and 15 then maps to 30.
                SndPlayer.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, Math.round((max / 15) * curVolume), AudioManager.FLAG_SHOW_UI);
                sndPlayer.setVolume(curVolume);
                return;
            } else if (key == 25) {
                curVolume--;
                if (curVolume < 0) {
                    curVolume = 15;
                }
                int max = SndPlayer.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                SndPlayer.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, Math.round((max / 15) * curVolume), AudioManager.FLAG_SHOW_UI);
                sndPlayer.setVolume(curVolume);
                return;
            }
            // Input is ignored while a resume or next countdown is past its first tick.
            if (reCnt > 1 || nextCnt > 1) {
                return;
            }
            if (menu_on) {
                if (key == 8) {
                    // Popup 2 is the quit confirmation opened from main menu entry 4. Key 8
                    // confirms it and key 9 dismisses it.
                    if (onPopup && popupId == 2) {
                        saveGameData();
                        MMain.setMode(ma.menuCanvas, -1);
                    } else {
                        reCnt = 1;
                    }
                    // Closing any popup resets the highlighted popup button to the first one.
                    for (int i = 0; i < bMenu.length; i++) {
                        bMenu[i] = false;
                    }
                    bMenu[0] = true;

                    onPopup = false;
                    menu_on = false;
                    return;
                } else if (key == 9) {
                    if (onPopup && popupId == 2) {
                        for (int i = 0; i < bMenu.length; i++) {
                            bMenu[i] = false;
                        }
                        bMenu[0] = true;
                        onPopup = false;
                        return;
                    } else {
                        if (!return2game) {
                            openState = 1;
                            return2game = true;
                        }
                    }
                } else {
                    switch (menuState) {
                        case 0: //main
                            // While a popup is up, only key 82 gets through.
                            if (!onPopup || key == 82) {
                                switch (key) {
                                    case 4:
                                        openState = 1;
                                        if (!return2game) {
                                            return2game = true;
                                        }
                                        break;
                                    case 19:
                                        // menuSel wraps within 0 to 4.
                                        menuSel = menuSel == 0 ? 4 : menuSel - 1;
                                        break;
                                    case 20:
                                        menuSel = menuSel == 4 ? 0 : menuSel + 1;
                                        break;
                                    case 82:
                                        if (menuSel == 4) {
                                            if (!onPopup) {
                                                setPopup(2);
                                            }
                                        } else {
                                            if (return2game) {
                                                return2game = false;
                                            }
                                            openState = 1;
                                        }
                                        break;
                                }
                            }
                            break;
                        case 1:
                            switch (key) {
                                case 4:
                                    initMenuMain(2);
                                    break;
                            }
                            break;
                        case 3:
                            if (key == 4) {
                                saveOptData();
                                initMenuMain(3);
                            }
                            break;
                        case 5:
                            if (key == 4) {
                                if (onPopup) {
                                    onPopup = false;
                                } else {
                                    initMenuMain(0);
                                }
                            } else if (buildState == 0) {
                                if (key == 82) {
                                    if (onPopup) {
                                        for (int i = 0; i < bMenu.length; i++) {
                                            bMenu[i] = false;
                                        }
                                        bMenu[0] = true;
                                        onPopup = false;
                                    } else if (buildStep < 4) {
                                        // Each build step costs 300 more coins and 50 more build
                                        // exp. For example, step 2 needs 1000 coins and 200 exp.
                                        // Building stops after step 3.
                                        if (itemTot[4] >= 400 + buildStep * 300) {
                                            if (buildExp >= 100 + buildStep * 50) {
                                                buildState = 1;
                                                buildCnt = 0;
                                            } else {
                                                setPopup(6);
                                            }

                                        } else {
                                            setPopup(11);
                                        }
                                    }
                                }
                            }
                    }
                }

            } else {
                if (gameState == 6) {
                    // The clear screen takes no input for its first 50 ticks.
                    if (key == 82 && clearCnt > 50) {
                        if (gameMode == 1) {
                            MMain.setMode(ma.menuCanvas, -1);
                        } else {
                            initState((byte) 7);
                        }
                    }

                } else if (gameState == 3) {
                    if (key == 82) {
                        if (onPopup) {
                            for (int i = 0; i < bMenu.length; i++) {
                                bMenu[i] = false;
                            }
                            bMenu[0] = true;
                            onPopup = false;
                            return;
                        }
                        if (warStage == 21) {
                            setPopup(13);
                        }
                    }

                } else if (gameState == 4) {
                    // The result pages advance in the order 0, then 3 on a boss map before act 6,
                    // then 1, then 2. Each page waits 20 ticks and restarts the count and bounce.
                    if (key == 82 && resultCnt >= 20) {
                        if (resultState == 0) {
                            if (bossMap && actNo < 6) {
                                resultState = 3;
                                imgMap = MMain.loadImages(RES.idUi_map, 0, 4);
                            } else {
                                resultState = 1;
                            }
                            resultCnt = 1;
                            boundY = 0;
                        } else if (resultState == 3) {
                            resultState = 1;
                            resultCnt = 1;
                            boundY = 0;
                        } else if (resultState == 1) {
                            resultState = 2;
                            resultCnt = 1;
                            boundY = 0;
                        } else {
                            // The last page only leaves once the exp tally has reached selBufCnt -
                            // 1.
                            if (endExpAdd >= selBufCnt - 1) {
                                initState((byte) 5);
                            }
                        }
                    }

                } else if (gameState == 0) { // talking

                    // Dialog can only be skipped once the camera has reached its target.
                    if (camX >= curObserbX && key == 82) {
                        dlgEnd = true;
                    }

                } else if (gameState == 12) { //helping

                    // Any key turns the help page. Page n shows help text n with image idUi_ss[n +
                    // 2]. After the last page, the image is dropped and play returns to the menu.
                    if (liteStep < str_verHelp.length) {
                        charHelp = str_verHelp[liteStep].toCharArray();
                        imgLite = MMain.loadImage(RES.idUi_ss[liteStep + 2]);
                        liteStep++;
                    } else {
                        imgLite = null;
                        System.gc();
                        onHelp = false;
                        MMain.setMode(ma.menuCanvas, -1);
                    }
                } else if (gameState == 11) { //start control
                    if (key == 82) {
                        initBattle();
                        setTimer(0);
                    }
                } else if (gameState == 1) {
                    //control
                    if (startUpgrade || (onPopup && key != 82)) {
                        return;
                    }
                    if (key == 82) {
                        if (selState == 0) {
                            if (onPopup) {
                                for (int i = 0; i < bMenu.length; i++) {
                                    bMenu[i] = false;
                                }
                                bMenu[0] = true;
                                onPopup = false;
                                return;
                            } else {

                                // The box must hold a unit, and getUnitData -1 marks one that is
                                // already placed.
                                if (MMain.ar_getUnit[curBoxIdx] > 0) {
                                    if (getUnitData[curBoxIdx] != -1) {

                                        if (selBufCnt <= maxSelUnit) {

                                            // The unit goes into the first free slot from 1 up. If
                                            // none is free, nothing changes and the count does not
                                            // grow.
                                            for (int i = 1; i < partnerId.length; i++) {
                                                if (partnerId[i] == -1) {
                                                    partnerId[i] = (byte) curSelUnit;
                                                    getUnitData[curBoxIdx] = -1;
                                                    

                                                    selBufCnt++;
                                                    MMain.LOG("KEY--IN------->PID[" + i + "] : " + partnerId[i]);
                                                    //snd
                                                    int id = ar_sndData[curSelUnit * 3];
                                                    if (id >= 0) {
                                                        sndPlayer.playSound(id, false);
                                                    }
                                                    break;

                                                }
                                            }

                                            if (selBufCnt > 1) {
                                                strInfoId = 1;
                                            }

                                        }
                                    } else {
                                        strInfoId = 3;
                                    }
                                } else {
                                    strInfoId = 3;
                                }
                            }
                        } else {
                            if (selState == 2) { //buy

                                if (onPopup) {
                                    for (int i = 0; i < bMenu.length; i++) {
                                        bMenu[i] = false;
                                    }
                                    bMenu[0] = true;
                                    onPopup = false;
                                    return;
                                } else {

                                    // ar_itemData keeps three signed bytes per item: price at +1
                                    // and the required stage at +2. For example, box 2 reads
                                    // indices 7 and 8.
                                    int price = ar_itemData[curBoxIdx * 3 + 1];
                                    int reqStage = ar_itemData[curBoxIdx * 3 + 2];
                                    int coins = itemTot[4];

                                    if (warStage < reqStage) {
                                        setPopup(3);

                                    } else {
                                        //상점 구매
                                        if (coins >= price) {
                                            // This counts one more of the item and deducts the
                                            // price from the coin slot at index 4.
                                            itemTot[curBoxIdx]++;
                                            itemTot[4] = coins - price;
                                            runCoin = true;
                                            coinFrm = 0;
                                            curItemIdx = curBoxIdx;
                                            sndPlayer.playSound(13, false);
                                        } else {
                                            strInfoId = 2;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (key == 23) {
                        // Battle can only start with at least one unit added, the same threshold
                        // that sets strInfoId to 1.
                        if (selBufCnt > 1) {
                            pscrYdir = 2;
                            battleStart = true;
                        }

                    } else if (key == 4) {

                        pscrYdir = 2;

                        if (onPopup) {

                            for (int i = 0; i < bMenu.length; i++) {
                                bMenu[i] = false;
                            }
                            bMenu[0] = true;
                            onPopup = false;
                            return;

                        }

                    } else if (key == 7) {
                        if (selState == 0) {
                            // The index test holds only for curSelUnit 1 and up. The tree keeps
                            // two entries per unit, and entry 2n-1 is the level needed to upgrade
                            // unit n. For example, unit 3 reads index 5.
                            if (upgradeId != -1 && getUnitData[curBoxIdx] != -1 && (curSelUnit - 1) * 2 + 1 > 0) {
                                if (MMain.unitLv[curSelUnit] >= MMain.ar_unitTree[(curSelUnit - 1) * 2 + 1]) {
                                    upgradeCnt = 0;
                                    startUpgrade = true;

                                } else {
                                    setPopup(5);
                                }
                            }
                        }
                    } else if (key >= 8 && key <= 12) {

                        if (selState == 0) {
                            // Keys 8 to 12 clear slots 0 to 4 and return the unit to the first box
                            // whose ar_getUnit matches.
                            int id = partnerId[key - 8];
                            if (id != -1) {
                                for (int i = 0; i < getUnitData.length; i++) {
                                    if (id == MMain.ar_getUnit[i]) {
                                        getUnitData[i] = (byte) id;
                                        partnerId[key - 8] = -1;
                                        
                                        selBufCnt--;
                                        // This logs after the slot is cleared, so it shows -1 next
                                        // to the box index, not the slot index.
                                        MMain.LOG("KEY--OUT------->PID[" + i + "] : " + partnerId[key - 8]);
                                        break;
                                    }
                                }
                            }
                        }

                    } else { //move keys
                        if (selState == 0) {
                            if (key == 22) {
                                // The unit grid is 3 by 3 with wrap-around, so curBoxIdx runs from
                                // 0 to 8.
                                rectX = rectX == 2 ? 0 : rectX + 1;

                            } else if (key == 21) {
                                rectX = rectX == 0 ? 2 : rectX - 1;
                            } else if (key == 19) {
                                rectY = rectY == 0 ? 2 : rectY - 1;
                            } else if (key == 20) {
                                rectY = rectY == 2 ? 0 : rectY + 1;
                            }
                            curBoxIdx = rectY * 3 + rectX;
                            sndPlayer.playSound(9, false);
                            lookUnit();
                        } else {
                            if (key == 22) {
                                // The shop is one row of 4. rectY is kept from the unit grid when
                                // computing the index.
                                rectX = rectX == 3 ? 0 : rectX + 1;
                            } else if (key == 21) {
                                rectX = rectX == 0 ? 3 : rectX - 1;
                            }
                            curBoxIdx = rectY * 4 + rectX;
                            sndPlayer.playSound(9, false);
                        }
                    }

                } else {

                    //battle key 
                    if (key == 22) {
                        scrDir = 1;
                        scrCnt = 0;
                    } else if (key == 21) {
                        scrDir = 0;
                        scrCnt = 0;
                    } else if (key == 82) {
                        //광부출격                    
                        if (minerId != -1 && totMine > 0) {
                            for (int i = 0; i < totPartner; i++) {
                                if (partner[i].unitGroup == 5 && mineTime == 0) {
                                    mineTime = 1;
                                    partner[i].initAttack();
                                    break;
                                }
                            }
                        }
                        //뇌신창
                        if (thunderGage > 0) {
                            // The gauge only climbs once it is above 0, in steps of 5. It fires
                            // only on exactly 101, so a gauge starting at 1 fires on the 20th
                            // press.
                            thunderGage += 5;
                            if (thunderGage == 101) {
                                thunderFire = true;
                                thunderCnt = 0;
                                vibX = 0;
                                vibY = 0;
                                thunderX = myTowerX;
                            }
                        }
                        // -1 stops the scrolling started by keys 21 and 22.
                        scrDir = -1;
                    } else if (key != 4 && key != 82) {
                        if (key >= 8 && key <= 12) {
                            //unit create                      
                            selMon = (byte) (key - 8);
                            byte id = partnerId[selMon];
                            if (readyItemSet) {
                                if (coolCnt[selMon] == 0) {
                                    // An armed item with the slot ready spawns the unit. Item 3
                                    // passes ar_monData[id][9] * 8 - 4, so a value of 2 gives 12.
                                    // Other items pass 1 and stay tied to the slot.
                                    if (chkCreate2(id)) {

                                        itemTot[curItemIdx]--;
                                        if (curItemIdx == 3) {
                                            initCreate(id, ar_monData[id][9] * 8 - 4);
                                        } else {
                                            initCreate(id, 1);
                                            setItemIdx[selMon] = (byte) curItemIdx;
                                        }
                                        // The network code is 30 + unit id + item * 10. For
                                        // example, unit 2 with item 1 sends 42. A plain spawn
                                        // sends the bare id.
                                        setNetData(30 + id + curItemIdx * 10);
                                    }
                                } else {
                                    // While the slot is cooling down, the item is applied to the
                                    // slot without spawning.
                                    if (chkCreate3(id)) {
                                        itemTot[curItemIdx]--;
                                        setItemIdx[selMon] = (byte) curItemIdx;
                                    }
                                }

                                // The armed item is used up whether or not the check passed.
                                readyItemSet = false;
                                totUseItem++;
                            } else {
                                if (chkCreate(id)) {
                                    initCreate(id, 1);
                                    setNetData(id);
                                }
                            }

                        } else if (key >= 13 && key <= 16) {
                            // Item keys 13 to 16 arm items 0 to 3, and only when no miner is set
                            // and the item is in stock.
                            if (minerId == -1) {
                                readyItemSet = false;
                                curItemIdx = key - 13;
                                if (itemTot[curItemIdx] > 0) {
                                    readyItemSet = true;
                                }
                            }
                        }
                    } else {
                        // Key 4 opens the pause menu.
                        initMenuMain(0);
                        setTimer(2);
                    }
                }
            }
        }
    }

    @Override
    public void mKeyReleased(int key) {
    }

    /**
     * Left maps to 1, right to 0, up to 2 and down to 3. Any other key also gives 0.
     */
    public byte getDir(int key) {
        byte dir = 0;
        switch (key) {
            case 21:
                dir = 1;
                break;
            case 22:
                dir = 0;
                break;
            case 19:
                dir = 2;
                break;
            case 20:
                dir = 3;
                break;
        }
        return dir;
    }

    /* -- help  --*/
    int liteStep;
    Bitmap imgLite;
    byte strInfoId;
    boolean return2game;

    // returns the next line of the dialog, or null when the '@' terminator is reached
    public char[] getCurDlg() {
        char[] cs = null;
        curDlg = null;
        System.gc();
        dlgLen = 0;
        dlgFrmCnt = 0;
        // Every line, including the last, must end with '\n', or the scan runs past the array.
        while (charDlg[dlgStart + dlgLen] != '\n') {
            // This checks the first character of the line, so '@' ends the dialog only at a line
            // start.
            if (charDlg[dlgStart] == '@') {
                return cs;
            }
            dlgLen++;
        }
        curDlg = new char[dlgLen];
        System.arraycopy(charDlg, dlgStart, curDlg, 0, dlgLen);
        // This skips the '\n' so the next call starts on the following line.
        dlgStart += dlgLen + 1;
        cs = curDlg;
        return cs;
    }
}
