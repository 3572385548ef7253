package com.melnetix.nakedkingworld;

// Per-frame update logic of GameCanvas: menu animation, battle and enemy timing,
// sprite and effect updates, and stage transitions.
// Members used here but declared in other parts of this class:
//   public void setSprBuf()
//   protected void initEnter()
//   public void lookUnit()
//   protected void initBattle()
//   public void initLite()
//   protected void initState(byte st)
//   public void saveData()
//   public void initMenuBuild()
//   public void initMenuRank()
//   public void initMenuMap()
//   public void initMenuOption()
//   public void scrScreen()
//   public void setTimer(int state)
//   public void createPartner(byte id, byte item)
//   public void createEnemy(byte id, int coolId, int x, int y, byte item)
//   public void RunEnemyAI()
//   public void sortAni()
//   public void sortUnit()
//   public void destroy2()
public class GameCanvas extends MCanvas {
    /**
     * There is one row per gameMode, 0-4. Column 1 is the base partner cap that each build step
     * raises by 4.
     */
    final static int[][] ar_gameSpeed = {{20, 14, 1}, {30, 19, 3}, {30, 19, 3}, {20, 14, 1}, {20, 14, 1}};
    final static byte[][] ar_monData;
    static final byte[][] ar_vib;
    static final byte[] ar_sndData;
    final static int[] ar_unitLoc;
    int COOLCNT_VAL, COOLCNT_VAL2, MAX_CRTPARTNER;
    int PAPER_SIZE;
    boolean battleStart;
    boolean bossMap;
    int buildCnt;
    int buildExp;
    byte buildState, buildStep;
    Building[] building;
    int clearCnt;
    int coinFrm;
    int curBoxIdx;
    int curItemIdx;
    int curPaperH;
    int curSelUnit;
    Effect dieEff;
    boolean doMission;
    int emgTime;
    int endExpAdd;
    Enemy[] enemy;
    int myTowerId, enemyTowerId, enemyTowerX;
    int enterCnt;
    byte gameMode;
    byte gameState;
    byte[] getUnitData;
    Item[] item;
    byte itemState;
    MMain main;
    int menuSel;
    byte menuState;
    boolean menu_on;
    int mineTime;
    int missionCnt;
    byte[] monCrtData;
    int nextCnt;
    boolean onPurchase;
    byte openState;
    Partner[] partner;
    int pdorY;
    byte prvState;
    byte pscrYdir;
    int reCnt;
    int rectPX;
    int rectPY;
    int rectX;
    int rectY;
    int resultCnt;
    byte resultState;
    boolean return2game;
    boolean runCoin;
    //State 스크린 전환방향
    byte scrDir;
    byte scrItemDir;
    int scrItemX;
    byte selState;
    Missile[] spcMsl;
    boolean startUpgrade;
    int stateCnt;
    byte strInfoId;
    int thunderCnt;
    boolean thunderFire;
    int thunderGage;
    int thunderTime;
    int thunderX;
    int totBuild, totEnemy, totPartner;
    int upgradeCnt;
    byte upgradeId;
    int vibCnt;
    byte vibType;
    byte warStage;
    int itemTot[] = new int[6];
    int vibX = 0, vibY = 0;
    boolean logRun = false;
    final int[] coolCnt = new int[40];
    final byte[] partnerId = new byte[5];
    final int[] totCrtExp = new int[4];
    final int[] unitExp = new int[4];
    final int[] unitLv = new int[4];
    final byte[] setItemIdx = {-1, -1, -1, -1, -1, -1};
    boolean[] bMenu;

    @Override
    public void mRun() {
        if (logRun) MMain.LOG("START RUN..............");

        // Its parity drives the thunder shake offsets.
        stateCnt ++;

        if(menu_on) {

            if(openState == 0) {

                // Opening takes five steps of PAPER_SIZE / 5 and is clamped at full size.
                // openState -1 means idle.
                curPaperH += PAPER_SIZE / 5;

                if(curPaperH >= PAPER_SIZE) {

                    curPaperH = PAPER_SIZE;
                    openState = -1;

                }

            } else if(openState == 1) {

                // Closing moves PAPER_SIZE / 2 per frame and overshoots to -PAPER_SIZE / 4. With
                // 100 that is 50, 0, then -50 clamped to -25.
                curPaperH -= PAPER_SIZE / 2;

                if(curPaperH <= -PAPER_SIZE / 4) {

                    curPaperH = -PAPER_SIZE / 4;

                    openState = -1;

                    // Returning restores the pre-menu state with only the first menu button
                    // selected. Otherwise the chosen submenu opens; a menuSel outside 0-3 opens
                    // nothing.
                    if(return2game) {

                        for(int i = 0;i < bMenu.length;i ++) {
                            bMenu[i] = false;
                        }

                        bMenu[0] = true;
                        menu_on = false;
                        gameState = prvState;

                        setTimer(3);
                        return2game = false;

                    } else {

                        if(menuSel == 0) initMenuBuild();
                        else if(menuSel == 1) initMenuMap();
                        else if(menuSel == 2) initMenuRank();
                        else if(menuSel == 3) initMenuOption();
                    }
                }

            } else {

                if(menuState == 5) {

                    if(buildState == 1) {

                        buildCnt ++;

                        if(buildCnt >= 100) {

                            buildCnt = 0;
                            buildState = 0;

                            // The costs use buildStep before it is incremented. Step 0 costs 400
                            // of itemTot[4] and 100 buildExp; step 2 costs 1000 and 200.
                            itemTot[4] -= ((300 * buildStep) + 400);
                            buildExp -= ((50 * buildStep) + 100);

                            buildStep ++;

                            sndPlayer.playSound(22, false);

                            saveData();

                            // The cap is recomputed from the new step. gameMode 1 at buildStep 2
                            // gives 19 + 8 = 27.
                            MAX_CRTPARTNER = ar_gameSpeed[gameMode][1] + (buildStep * 4);
                            // RES.idBld_bld needs an entry for every step buildStep can reach.
                            building[0].buildUp(MMain.loadImage(RES.idBld_bld[buildStep]));
                        }
                    }
                }
            }

            setRepaint(this);

        } else {

            // A pending screen transition advances before any state logic.
            if(scrDir != -1) scrScreen();

            if(gameState == 0) {

                enterCnt ++;

                // Enemies run during entry, and the transition starts on the tenth frame.
                if(enterCnt == 10) scrDir = 1;

                for(int i = 0; i < totEnemy; i ++) {
                    if(enemy[i] != null && enemy[i].live) enemy[i].Run();
                }

            } else if(gameState == 11) {

                missionCnt ++;

            } else if(gameState == 1) {

                if(pscrYdir == 3) {

                    // The door eases toward zero by half its distance per frame: -100, -50, -25,
                    // -13, -7, -4. It stops once above -5 without snapping to 0.
                    pdorY += ( - pdorY / 2);

                    if(pdorY > -5) {

                        pscrYdir = -1;
                        sndPlayer.playSound(12, false);
                    }

                } else if(pscrYdir == 2) {

                    // The door rises ADT_H / 4 per frame. Once it passes -1.5 * ADT_H it snaps
                    // back to -ADT_H, where the settle animation of pscrYdir 3 starts.
                    pdorY -= ADT_H / 4;

                    if(pdorY <= -ADT_H * 6 / 4) {

                        pdorY = -ADT_H;

                        if(battleStart) {

                            if(doMission) initState((byte) 11);
                            else {

                                initBattle();
                                setTimer(0);
                            }

                        } else {

                            pscrYdir = 3;

                            // This toggles between selection screens 0 and 2. The cursor is saved
                            // in rectPX/rectPY on the way out and restored on the way back.
                            if(selState == 0) {

                                selState = 2;
                                rectPX = rectX;
                                rectPY = rectY;
                                rectX = 0;
                                rectY = 0;
                                curBoxIdx = 0;
                                strInfoId = 4;
                                curItemIdx = -1;
                                itemState = 0;

                            } else {

                                selState = 0;
                                rectX = rectPX;
                                rectY = rectPY;
                                // The selection grid is three columns wide, so rectX 2, rectY 1 is
                                // box 5.
                                curBoxIdx = (rectY * 3) + rectX;
                                strInfoId = 0;
                            }
                        }
                    }
                }

                if(selState == 0) {

                    if(startUpgrade) {

                        upgradeCnt ++;

                        if(upgradeCnt >= 100) {

                            upgradeCnt = 0;
                            startUpgrade = false;
                            // The upgraded id replaces the box both locally and in
                            // MMain.ar_getUnit, and it inherits the level of curSelUnit.
                            getUnitData[curBoxIdx] = upgradeId;
                            MMain.ar_getUnit[curBoxIdx] = upgradeId;
                            MMain.unitLv[upgradeId] = MMain.unitLv[curSelUnit];

                            // ar_sndData holds three entries per unit, and entry upgradeId * 3 is
                            // a sound id. A negative value means no sound.
                            if(upgradeId > -1 && ar_sndData[upgradeId * 3] >= 0) {
                                sndPlayer.playSound(ar_sndData[upgradeId * 3], false);
                            }

                            lookUnit();
                            saveData();
                            setPopup(9);
                        }
                    }

                } else {

                    if(runCoin) {

                        coinFrm ++;

                        // The coin animation lasts 15 frames.
                        if(coinFrm >= 15) {

                            runCoin = false;
                            coinFrm = 0;
                        }
                    }

                    // The cash popup is retried every frame while onPurchase holds and no cashing
                    // is in progress. An exception clears onPurchase and stops the retries.
                    if(onPurchase && MMain.APP_TYPE != 1) {

                        try {

                            if(main != null && !MMain.isCashing) main.openCashPopup();

                        } catch(Exception e) {
                            onPurchase = false;
                        }
                    }
                }

            } else if(gameState == 4) {

                if(resultState == 2) {

                    for(int i = 1; i < partnerId.length; i ++) {

                        int id = partnerId[i];

                        if(id != -1) {

                            if(totCrtExp[i - 1] > 0) {

                                int exp = 1;

                                // Pending exp drains by a fifth per frame while above 5, otherwise
                                // by 1. 100 drains 20, then 16, and so on.
                                if(totCrtExp[i - 1] > 5) exp = totCrtExp[i - 1] / 5;

                                totCrtExp[i - 1] -= exp;
                                unitExp[i - 1] += exp;

                                // The level threshold is MMain.unitLv[id] * 10 + 50, so level 3
                                // needs 80. This loop raises only the local unitLv, so the
                                // threshold stays fixed here.
                                if(unitExp[i - 1] >= (MMain.unitLv[id] * 10) + 50) {

                                    unitExp[i - 1] = 0;
                                    unitLv[i - 1] ++;
                                }

                            } else {
                                // This counts once per frame for each partner slot with nothing
                                // left to drain.
                                endExpAdd ++;
                            }
                        }
                    }
                }

            } else if(gameState == 2 || gameState == 3 || gameState == 6) {

                if(logRun) MMain.LOG("RUN CHK 0");

                boolean onCrt = false;

                if(gameState == 2) {

                    setTimer(1);

                    for (int i = 0; i < 5; i++) {

                        if (coolCnt[i] > 0) {

                            onCrt = true;
                            coolCnt[i] += COOLCNT_VAL;

                            // A player queue spawns when its count reaches ar_monData[id][9] * 8.
                            // A value of 10 needs 80, which takes 80 / COOLCNT_VAL frames.
                            if (coolCnt[i] >= ar_monData[partnerId[i]][9] * 8) {

                                coolCnt[i] = 0;
                                createPartner(partnerId[i], setItemIdx[i]);

                                // Slot 0 earns no experience. Slots 1-4 credit totCrtExp[i - 1],
                                // matching the one-off indexing of partnerId against the exp
                                // arrays.
                                if (i > 0) {

                                    if(gameMode == 0 || gameMode == 2 || gameMode == 4) totCrtExp[i - 1] += 6;
                                    else totCrtExp[i - 1] += 3;
                                }

                                // The item index is cleared after a spawn, so a chosen item goes
                                // to one unit only.
                                setItemIdx[i] = -1;
                            }
                        }
                    }

                    building[myTowerId].onCrt = onCrt;

                    // A thunder charge lasts at most 150 frames. Before firing, the screen shakes
                    // on odd frames: 10,10 above gage 50, otherwise 5,2.
                    if (thunderGage > 0) {

                        thunderTime++;

                        if (thunderTime > 150) {

                            thunderGage = 0;
                            vibX = 0;
                            vibY = 0;

                        } else {

                            if (thunderFire) {

                                // While firing, a bolt is dropped every 5th frame into the three
                                // special missiles in turn, each 30 adapted units further along.
                                // Counts 0 to 50 give 11 attempts. A slot that is still live skips
                                // its bolt.
                                if(thunderCnt % 5 == 0) {

                                    int cur = (thunderCnt / 5) % 3;

                                    if (!spcMsl[cur].live) {
                                        spcMsl[cur].create(thunderX + getAdtVal((thunderCnt / 5) * 30),
                                                - (MMain.getRandomInt(5) * 20), false);
                                    }
                                }

                                thunderCnt ++;

                                if (thunderCnt > 51) {
                                    thunderFire = false;
                                    thunderGage = 0;
                                }

                            } else {

                                if (thunderGage > 50) {

                                    vibX = (stateCnt % 2) * 10;
                                    vibY = (stateCnt % 2) * 10;

                                } else {

                                    vibX = (stateCnt % 2) * 5;
                                    vibY = (stateCnt % 2) * 2;
                                }
                            }
                        }
                    }

                    for (int i = 0; i < 3; i++) {

                        Missile msl = spcMsl[i];

                        if(msl != null) {

                            if (msl.live) msl.Run();

                            if (msl.eff != null) {
                                for (int e = 0; e < msl.totEff; e++) {
                                    msl.eff[e].Run();
                                }
                            }

                            if (msl.blood != null) {

                                for (int e = 0; e < 3; e++) {
                                    if (msl.blood[e] != null && msl.blood[e].live) msl.blood[e].Run();
                                }
                            }
                        }
                    }
                }

                if (logRun) MMain.LOG("RUN CHK 1");

                onCrt = false;

                if (gameState == 2) {

                    if(monCrtData != null) {

                        RunEnemyAI();

                        // Enemy spawn queues use coolCnt slots 5-39, and slot i reads ar_monData
                        // row i + 16, so slot 5 is row 21 and slot 39 is row 55.
                        for (int i = 5; i < 40; i++) {

                            if (coolCnt[i] > 0) {

                                onCrt = true;

                                int data = (i + 21) - 5;

                                coolCnt[i] += COOLCNT_VAL2;

                                // emgTime lowers the enemy spawn threshold. With column 9 at 10
                                // and emgTime 20, a queue fires at 60 instead of 80. createEnemy
                                // is passed the slot index i.
                                if (coolCnt[i] >= (ar_monData[data][9] * 8) - emgTime) {

                                    int startX = enemyTowerX - getAdtVal(ar_unitLoc[data]);
                                    int startY = CONST.TOWER_Y;

                                    // The Y offset cycles through five lanes by totEnemy % 5, each
                                    // getAdtVal(4) apart, so successive spawns are staggered.
                                    createEnemy((byte) data, i, startX, (totEnemy % 5 * getAdtVal(4)) + startY, (byte) -1);
                                }
                            }
                        }
                    }

                    building[enemyTowerId].onCrt = onCrt;

                } else if (gameState == 3 || gameState == 6) {

                    clearCnt ++;

                    if (gameState == 6) {

                        if (gameMode == 1) {

                            if (clearCnt == 20) {
                                sndPlayer.playSound(14, false);
                                MMain.setMode(ma.menuCanvas, -1);
                                return;
                            }

                        } else if (clearCnt == 200) {
                            sndPlayer.stop();
                            MMain.setMode(ma.menuCanvas, -1);
                            return;

                        } else if (clearCnt == 50) {
                            sndPlayer.playSound(14, true);
                        }

                    } else {

                        if (clearCnt > 80) {

                            // The move to the result state waits, retrying each frame, until no
                            // popup is open, for example the build popup from frame 10.
                            if(!onPopup) initState((byte) 4);

                        } else if (clearCnt == 10) {

                            // This is the same buildExp cost as the build at menuState 5, so popup
                            // 8 is only offered when the next build is affordable.
                            int buildReq = 100 + ((50 * buildStep) * 1);

                            if (buildExp >= buildReq) setPopup(8);

                        } else if (clearCnt == 50) {
                            sndPlayer.playSound(15, false);
                        }
                    }
                }

                if(logRun) MMain.LOG("RUN CHK 3 tot partner : " + totPartner);

                for (int i = 0; i < totPartner; i++) {

                    if (partner != null && partner[i] != null) {

                        if (partner[i].live) partner[i].Run();

                        for (int j = 0; j < 3; j++) {
                            if (partner[i].blood[j].live) partner[i].blood[j].Run();
                        }

                        if (partner[i].get_msl) {

                            // An exception is logged, and the rest of this partner's missiles are
                            // skipped for this frame only.
                            try {

                                for (int j = 0; j < partner[i].totMsl; j++) {

                                    Missile msl = partner[i].msl[j];

                                    if (msl != null) {

                                        if (msl.live) msl.Run();

                                        if (msl.eff != null) {
                                            for (int k = 0; k < msl.totEff; k++) {
                                                if (msl.eff[k] != null) msl.eff[k].Run();
                                            }
                                        }

                                        if (msl.blood != null) {

                                            for (int k = 0; k < 3; k++) {
                                                if (msl.blood[k] != null && msl.blood[k].live)
                                                    msl.blood[k].Run();
                                            }
                                        }
                                    }

                                }

                            } catch(Exception e) {
                                MMain.LOG("MSL EXEP : " + e);
                            }
                        }

                        for (int j = 0; j < partner[i].totEff; j++) {
                            if (partner[i].eff[j] != null && partner[i].eff[j].live)
                                partner[i].eff[j].Run();
                        }
                    }
                }

                if (logRun) MMain.LOG("RUN CHK 4 tot enemy : " + totEnemy);

                for (int i = 0; i < totEnemy; i++) {

                    if (enemy != null && enemy[i] != null) {

                        if (enemy[i].live){

                            enemy[i].Run();

                            if (bossMap && enemy[i].dieCnt > 0) {
                                // dieEff runs once per dying enemy, so several deaths in one frame
                                // advance it several times.
                                dieEff.Run();
                            }
                        }

                        for (int j = 0; j < 3; j++) {
                            if (enemy[i].blood[j] != null && enemy[i].blood[j].live) enemy[i].blood[j].Run();
                        }

                        if (enemy[i].get_msl) {

                            for (int j = 0; j < enemy[i].totMsl; j++) {

                                Missile msl = enemy[i].msl[j];

                                if (msl != null) {

                                    if (msl.live) msl.Run();

                                    if (msl.eff != null) {
                                        for (int k = 0; k < msl.totEff; k++) {
                                            if (msl.eff[k] != null && msl.eff[k].live) msl.eff[k].Run();
                                        }
                                    }

                                    if (msl.blood != null) {
                                        for (int k = 0; k < 3; k++) {
                                            if (msl.blood[k] != null && msl.blood[k].live) msl.blood[k].Run();
                                        }
                                    }
                                }
                            }
                        }

                        for (int j = 0; j < enemy[i].totEff; j++) {
                            if (enemy[i].eff[j] != null && enemy[i].eff[j].live) enemy[i].eff[j].Run();
                        }
                    }
                }

                if(logRun) MMain.LOG("RUN CHK 5");

                for (int i = 0; i < 6; i++) {

                    if (item != null && item[i] != null) {
                        if (item[i].live) item[i].Run();
                    }
                }

                if(logRun) MMain.LOG("RUN CHK 6");

                for (int i = 0; i < totBuild; i++) {

                    if (building != null && building[i] != null) {

                        if (building[i].live) building[i].Run();

                        if (building[i].fireEff != null && building[i].fireEff.live) building[i].fireEff.Run();
                        if (building[i].boomEff != null && building[i].boomEff.live) building[i].boomEff.Run();

                        for (int j = 0; j < 6; j++) {
                            if (building[i].chip[j] != null && building[i].chip[j].live) building[i].chip[j].Run();
                        }

                        if (building[i].msl != null) {

                            Missile msl = building[i].msl;

                            if (msl != null) {

                                if (msl.live) msl.Run();

                                if (msl.eff != null) {
                                    for (int j = 0; j < 3; j++) msl.eff[j].Run();
                                }

                                if (msl.blood != null) {
                                    for (int j = 0; j < 3; j++) {
                                        if (msl.blood[j].live) msl.blood[j].Run();
                                    }
                                }
                            }
                        }
                    }
                }

                if(scrItemDir == 1) {

                    scrItemX -= 10;

                    // The carousel slides 10 per frame. At -50 it wraps to 50 and moves to the
                    // next of items 0-4, then stops at 0, ten frames per change. Offsets must stay
                    // multiples of 10 to hit 0.
                    if(scrItemX <= -50) {

                        scrItemX = 50;

                        if(curItemIdx == 4) curItemIdx = 0;
                        else curItemIdx ++;

                    } else if(scrItemX == 0) scrItemDir = -1;

                } else if(scrItemDir == 0) {

                    scrItemX += 10;

                    if(scrItemX >= 50) {

                        scrItemX = -50;

                        if(curItemIdx == 0) curItemIdx = 4;
                        else curItemIdx --;

                    } else if(scrItemX == 0) scrItemDir = -1;
                }

                if (vibType != -1) {
                    vibCnt++;
                    // ar_vib rows hold two values per frame, so a row of length 20 shakes for 10
                    // frames.
                    if (vibCnt >= ar_vib[vibType].length / 2) {
                        vibType = -1;
                    }
                }

                if (logRun) MMain.LOG("RUN CHK 7");

                // Sorting runs after every update of the frame, so draw order uses this frame's
                // positions.
                sortUnit();
                sortAni();
            }

            if (resultCnt > 0) {
                resultCnt ++;
            }

            if (nextCnt > 0) {

                nextCnt ++;

                // The stage advance fires once at frame 11. The counter keeps climbing and is
                // cleared after frame 20. VER_LITE values other than 0, 1 and 3 do nothing here.
                if(nextCnt == 11) {

                    if(MMain.VER_LITE == 0 || MMain.VER_LITE == 1) {

                        if(gameMode == 2) {

                            int nStage = MMain.DUNGEON_STAGE + 1;

                            // Every 20th dungeon stage raises DUNGEON_CLEAR, at most four times.
                            // Stage 19 to 20 counts (clear 0); stage 99 to 100 does not (clear 4).
                            if(nStage % 20 == 0) {

                                int clear = MMain.DUNGEON_STAGE / 20;

                                if(clear < 4) MMain.DUNGEON_CLEAR ++;
                            }

                            MMain.DUNGEON_STAGE ++;

                            // This is checked after the increment, so finishing stage 124 wraps to
                            // 0 and shows popup 16.
                            if(MMain.DUNGEON_STAGE >= 125) {

                                MMain.DUNGEON_STAGE = 0;
                                setPopup(16);
                            }

                            saveData();

                            destroy2();
                            setSprBuf();
                            initEnter();

                        } else if(gameMode == 4) {

                            destroy2();
                            setSprBuf();
                            initEnter();

                        } else if(warStage < 100) {

                            warStage ++;
                            saveData();

                            // warStage is saved before this check. Going from 99 to 100 leaves for
                            // the menu; at 100 or above nothing advances.
                            if(warStage == 100) {
                                MMain.setMode(ma.menuCanvas, 0);
                                return;

                            } else {

                                destroy2();
                                setSprBuf();
                                initEnter();
                            }
                        }

                    } else if(MMain.VER_LITE == 3) {

                        // In VER_LITE 3 the stage advances only to 36, after which initLite takes
                        // over.
                        if(warStage >= 36) {

                            initLite();

                        } else {

                            warStage ++;
                            saveData();

                            destroy2();
                            setSprBuf();
                            initEnter();
                        }
                    }

                } else {

                    if(nextCnt > 20) nextCnt = 0;
                }
            }

            if (reCnt > 0) {

                reCnt ++;

                if (reCnt >= 12) {

                    // The retry commits the current item totals and exp to MMain before saving and
                    // reloading the stage.
                    int cnt = itemTot.length;

                    for(int i = 0;i < cnt;i ++) MMain.itemData[i] = itemTot[i];

                    cnt = unitExp.length;

                    for(int i = 0; i < cnt; i ++) {

                        int id = partnerId[i + 1];

                        if(id != -1) {

                            // Only half of the undrained creation exp is kept on retry, so 25
                            // becomes 12. At most one level is gained per retry.
                            MMain.unitExp[id] += totCrtExp[i] / 2;

                            if(MMain.unitExp[id] >= (MMain.unitLv[id] * 10) + 50) {

                                unitExp[i] = 0;
                                unitLv[i] ++;

                                MMain.unitExp[id] = 0;
                                MMain.unitLv[id] ++;
                            }
                        }
                    }

                    saveGameData();

                    destroy2();
                    setSprBuf();
                    initEnter();

                    reCnt = 0;

                } else {

                    // Retry timeline: sound 8 at frame 2, looping sound 14 at frame 11, stage
                    // reload at frame 12.
                    if(reCnt == 11) {

                        sndPlayer.playSound(14, true);

                    } else {

                        if(reCnt == 2) {
                            sndPlayer.playSound(8, false);
                        }
                    }
                }
            }

            if (mineTime > 0) {

                mineTime ++;

                if (mineTime > 15) mineTime = 0;
            }

            setRepaint(this);

            if (logRun) MMain.LOG("END RUN..............");
        }
    }

}
