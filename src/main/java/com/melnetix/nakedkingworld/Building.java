/*
 * A structure on the battlefield, such as a castle, a missile tower, a grave that spawns enemies
 * or a gate, with its own hit points, damage effects and shaking. The constructor sets its hit
 * points and timing from its data bytes and the current stage, and registers its smoke, fire and
 * blast animations with the GameCanvas. After that, each frame calls Run to advance timers and
 * effects, then draw to paint them. Hits come in through initHit, which may change the game state,
 * and destroy releases the bitmaps when the building is dropped.
 */
package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Building
{
    GameCanvas gc;

    Bitmap buildImg;
    byte[] bldData;

    int buildId;
    byte own;
    byte mslIdx;

    int buildX;
    int buildY;
    int buildW;
    int buildH;

    int HP;
    int curHP;

    Bitmap crtImg;
    int crtEffX;
    int crtEffY;
    /**
     * Pairs of offsets indexed by buildId: the even entry feeds crtEffX and the odd entry feeds
     * crtEffY of a castle.
     */
    static final int[] ar_crtEffXY = {0, 35, 0, 32, 0, 34, 0, 30, 0, 42, 0, 38, 0, 37, 0, 38, 0, 44, 0, 41};

    int totLimit;
    int fireCnt;

    /**
     * Cleared when the building is destroyed. A castle stays true after its HP runs out until its
     * collapse sequence in Run reaches frame 30.
     */
    boolean live;
    Blood[] chip;
    Sprite[] sprite;
    Effect[] smoke;
    Effect fireEff;
    Effect boomEff;
    Missile msl;
    Bitmap mslImg;

    /**
     * Frames between smoke puffs while damaged, or -1 for no smoke. Set by initHit from the
     * remaining HP share.
     */
    int smokeGap;
    /**
     * Frames between missiles for a tower, or between spawns for a grave.
     */
    int fireGap;

    /**
     * Frame index into the current ar_vib row. Reset to 0 on each hit.
     */
    int vibCnt;
    int frmCnt;
    int totFrm;

    boolean dir_right;
    boolean onCrt;

    int graveOpenTime;

    byte type;            // 0: 건물, 1: 소환함정.
                            // 2: 발사체함정
                            // 3: MV크리스탈 4:이벤트맵 본부건물  5:트랩
    byte idx;
    int rand;

    int totChip;

    static final byte TOT_SMOKE = 3;    //건물 불날 경우 연기 개수.

    byte vibType;
    int vibX;
    int vibY;
    /**
     * Each row is a shake pattern of x,y offset pairs, one pair per frame, so a row of length L
     * lasts L/2 frames: row 0 has 8 entries, giving 4 frames. vibType selects the row, and -1
     * means no shake.
     */
    static final byte[][] ar_vib = {
        {2, 0, -2, 0, 0, 0, 0, 0},
        {3, 0, -3, 0, 2, 0, -2, 0, 0, 0, 0, 0},
        {4, 2, -4, -2, 0, 0, 0, 0, 3, 0, -3, 0, 0, 0, 0, 0, 4, -2, -4, 2, 2, 0, -2, 0, 0, 0, 0, 0, 3, 2, -3, -2,
         2, -2, -2, 2, 0, 0, 0, 0, 5, 4, -5, -4, -4, -5, 4, 5, 5, 4, -5, -4, -4, -5, 4, 5},
    };

    /**
     * Must run before Run for a tower, because Run calls msl.create without a null check. The
     * Missile takes the animation CreateAni has just appended at gc.ani[gc.aniCnt-1], so nothing
     * may create another animation in between.
     */
    public void createMsl(Sprite[] ms, byte[] ainfo, int[] spXY, Bitmap[] image) {
        gc.CreateAni(ms, 0, false, true, 0);
        msl = new Missile(gc,gc.ani[gc.aniCnt-1], ainfo, spXY, image, 0);
    }

    public Building(GameCanvas gc,Bitmap buildImage, byte[] bldData, int buildX, Bitmap[] chpImg, byte buildId) {
        this.gc = gc;
        buildImg = buildImage;
        this.bldData = bldData;
        this.buildId = buildId;
        this.type = this.bldData[CONST.BLDDATA_TYPE];
        this.own = this.bldData[CONST.BLDDATA_OWN];
        this.mslIdx = this.bldData[CONST.BLDDATA_MSL];
        this.buildX = buildX;
        buildY = CONST.TOWER_Y;
        buildW = buildImage.getWidth();
        buildH = buildImage.getHeight();

        // HP examples: the player's castle at buildStep 2 gets 4000+1000=5000. An enemy castle at
        // warStage 35 gets 4000+3*200-1000=3600.
        if (type == CONST.BLDTYPE_CENTER) {
            if (own == CONST.BLDOWN_MY) {
                curHP = HP = 4000 + gc.buildStep * 500;
                crtImg = MMain.loadImage(R.drawable.ef17);
            } else {
                curHP = HP= 4000 + gc.warStage / 10 * 200 - 1000;
                crtImg = MMain.loadImage(R.drawable.ef18);
            }
            crtEffX = -MCanvas.getAdtVal(ar_crtEffXY[buildId * 2]);
            crtEffY = -buildH + MCanvas.getAdtVal(ar_crtEffXY[(buildId * 2) + 1]);
        } else {
            if (type == CONST.BLDTYPE_GRAVE) {    //무덤감옥 위엔 유령캐릭이~~
                crtImg = MMain.loadImage(R.drawable.ef18);
                crtEffX = 0;
                crtEffY = -buildH / 2;
            }
            // The gate is shifted right and drawn 40 lower than the other buildings.
            if (type == CONST.BLDTYPE_GATE) {
                this.buildX += MCanvas.getAdtVal(165);
                buildY = CONST.TOWER_Y + 40;
            }
            // For example, an HP byte of 2 at warStage 12 gives 500+30*2=560.
            curHP = HP= 250 * bldData[CONST.BLDDATA_HP] + 30 * (gc.warStage / 5);
        }
        totLimit = 0;
        fireCnt = 0;
        live = true;

        chip = new Blood[6];
        for (int i = 0 ; i < 6 ; i++) {
            chip[i] = new Blood(chpImg);
        }

        smoke = new Effect[TOT_SMOKE];
        smokeGap = -1;
        sprite = MMain.createSprite(R.drawable.ef3);
        for (int i = 0 ; i < TOT_SMOKE ; i++)
        {
            // Each Effect must be built right after its CreateAni, since it takes the last
            // appended animation.
            gc.CreateAni(sprite,0,false, false, 20);
            smoke[i] = new Effect(gc, gc.ani[gc.aniCnt - 1],(byte)3);
        }

        sprite = MMain.createSprite(R.drawable.ef5);
        gc.CreateAni(sprite, 0, false, false,50);
        fireEff = new Effect(gc,gc.ani[gc.aniCnt - 1],(byte)5);
        sprite = null;
        System.gc();

        int intRand = MMain.getRandomInt(5);    //0~4
        if (type == CONST.BLDTYPE_TOWER) {    //발사체 나가는 함정
            if (gc.warStage > 50) {
                fireGap = intRand + 20;    //20~24 프레임 마다 발사합니다.
            } else {
                // For example, warStage 25 gives 40-5+intRand, so a missile every 35 to 39 frames.
                fireGap = 40 - (gc.warStage / 5)+ intRand;
            }
        } else if (type == CONST.BLDTYPE_GRAVE) { //소환함정
            if (gc.actNo == 3) {
                // For example, warStage 40 in act 3 gives 600-30=570, and 570 to 770 after the
                // random step below. Spawning starts once gc.spendTime passes 49.
                fireGap = 600 - ((gc.warStage - 37) * 10);
                graveOpenTime = 50 - ((gc.warStage-37)/2);
            } else if (gc.actNo == 5) {
                fireGap = 500 - ((gc.warStage - 67) * 10);
                graveOpenTime = 60 - ((gc.warStage-67));
            } else {
                fireGap = 300;
                graveOpenTime = 30;
            }
            fireGap = fireGap + (intRand * 50);
        } else if (type == CONST.BLDTYPE_CENTER) {
            sprite = MMain.createSprite(R.drawable.ef6);
            gc.CreateAni(sprite, 0, false, false,10);
            // Only castles get boomEff. Run uses it in the collapse sequence, which only a castle
            // can start.
            boomEff = new Effect(gc, gc.ani[gc.aniCnt - 1],(byte)6);
            sprite = null;
            System.gc();
        }

        vibType = -1;
    }

    public void initHit(int damage, int armor) {
        // The frame-dependent bonus adds 0 to 4, so damage 20 removes 20 to 24 HP.
        int n = damage + (MCanvas.stateCount % 5);
        curHP -= n;
        if (curHP <= 0) {
            if (type == CONST.BLDTYPE_CENTER) {
                if (own == CONST.BLDOWN_ENEMY) {
                    gc.initState(CONST.GSTATE_CLEAR);        //마왕성 터지면 이김.
                } else if (own == CONST.BLDOWN_MY) {
                    gc.initState(CONST.GSTATE_GAMEOVER);        //마왕성 터지면 짐.
                }
                // fireCnt guards the effects so that they start once. Run then drives the collapse
                // over 30 frames before the castle stops being live.
                if (fireCnt == 0) {
                    fireCnt = 1;
                    createChip(6);
                    fireEff.create(buildX, buildY - buildH / 2);
                    GameCanvas.sndPlayer.playSound(8, false);
                    vibType = 2;
                }
            } else if (type == CONST.BLDTYPE_GATE) {    //보스맵 본부건물 터진 경우
                gc.initState(CONST.GSTATE_CLEAR);        //이김.
                live = false;
                createChip(6);
                fireEff.create(buildX, buildY - buildH/2);
                GameCanvas.sndPlayer.playSound(23, false);
            } else {        //보스맵과 다른 맵에서 일반 건물/함정 터진경우
                live = false;
                createChip(6);
                fireEff.create(buildX, buildY - buildH/2);
                if (type == CONST.BLDTYPE_BUNKER) //크리스탈의 경우
                    gc.setUnitSeen(own);
                GameCanvas.sndPlayer.playSound(23, false);
            }
        } else {
            // HP thresholds use integer steps of HP/10: with HP 4000, help is asked below 1200,
            // thunder below 1600, and smoke comes every 10 frames below 800.
            if (curHP < HP) {    //피있고 접근
                if(type == CONST.BLDTYPE_CENTER || type == CONST.BLDTYPE_GATE) {
                    if (type == CONST.BLDTYPE_CENTER && own == CONST.BLDOWN_ENEMY) {    //마왕성  3/10 미만이면 도움 요청
                        gc.emergency = true;
                        if (!gc.bossMap) {
                            if (curHP < (HP / 10 * 3) && (!MCanvas.showKingHelp))
                                MCanvas.setKingHelp(0);
                        }
                    } else if (type == CONST.BLDTYPE_GATE) {    //보스맵 본부건물
                        gc.emergency = true;
                        if (!gc.bossMap) {
                            if (curHP < (HP / 10 * 3) && (!MCanvas.showKingHelp))    //도움 요청
                                MCanvas.setKingHelp(15);
                        }
                    } else {    //성벽 4/10 미만이면 천둥 도움
                        if(gc.onThunder && curHP < (HP /10 * 4) )
                        {
                            gc.thunderGage=1;
                            int helpType=0;
                            // Background 0 or 2 maps to help type 1, 1 or 3 to type 2, and any
                            // other to type 3.
                            if(gc.bgNo == 0 || gc.bgNo == 2)
                                helpType=1;
                            else if(gc.bgNo == 1 || gc.bgNo == 3)
                                helpType=2;
                            else
                                helpType=3;

                            MCanvas.setKingHelp(helpType);
                        gc.onThunder=false;
                        }
                    }
                }
                if(curHP < (HP / 10 * 2)) {
                    smokeGap = 10;
                } else if (curHP < (HP / 10 * 5)) {
                    smokeGap = 30;
                } else if (curHP < (HP / 10 * 8)) {
                    smokeGap = 50;
                } else {
                    smokeGap = -1;
                }
            }
            createChip(1);
            gc.setVib((byte)(curHP % 2));
            // A hit of 22 or less gives the short shake in row 0, and a bigger one the longer row
            // 1.
            vibType = (byte)(n <= 22 ? 0 : 1);
            vibCnt = 0;
        }
    }

    /**
     * Each try picks a random slot from 0 to 5 and skips it if that chip is still live, so fewer
     * than n chips may appear. totChip counts every try, including the skipped ones.
     */
    public void createChip(int n) {
        for (int i = 0;i < n; i++) {
            int rand = MMain.getRandomInt(6);
            if (!chip[rand].live)
            {
                chip[rand].create(buildX, CONST.TOWER_Y - buildH/2, (byte)1, (byte)i);
                chip[rand].setIdx((byte)rand);
            }
            totChip++;
        }
    }

    public void createSmoke(int ex, int ey) {
        // Uses the first free of the three slots. When all three are live, the puff is dropped.
        for (int i = 0 ; i < TOT_SMOKE ; i++) {
            if (!smoke[i].live) {
                smoke[i].create(ex,ey);
                break;
            }
        }
    }

    /**
     * Moves only the building and its live smoke. Chips and fire effects keep their positions.
     */
    public void moveX(int dx) {
        buildX += dx;
        for (int i = 0 ; i < TOT_SMOKE ; i++) {
            if (smoke[i].live) {
                smoke[i].move(dx,0);
            }
        }
    }

    public void buildUp(Bitmap buildImage) {
        buildImg = buildImage;
        // Only the maximum changes, to the same value as a castle built at this step, and curHP
        // keeps its value.
        HP = 4000 + gc.buildStep * 500;
    }

    public void Run() {
        frmCnt++;
        int intRand;
        if (type == CONST.BLDTYPE_TOWER) {    //방어구조물중 하나(적공격)
            // Fires on every frame that is a multiple of fireGap, whether or not the previous
            // missile is still live.
            if (frmCnt % fireGap == 0)
                msl.create(buildX, buildY,false);

            if (msl.live)
                msl.Run();

            if (smokeGap != -1) {
                if (frmCnt % smokeGap == 0) {
                    intRand = MMain.getRandomInt(4);    //0~3
                    // intRand steps the puff right by a quarter width and up by an eighth height,
                    // placing it on one of four points across the building.
                    createSmoke(buildX - buildW/3 + (buildW/4 * intRand), buildY - buildH/5 - (buildH/8 * intRand));
                }
            }
        } else if (type == CONST.BLDTYPE_GRAVE) { //소환트랩
            if (gc.spendTime > graveOpenTime) {
                if (frmCnt % fireGap == 0) {
                    // onCrt makes draw fade crtImg in over the grave while the enemy appears.
                    onCrt = true;
                    gc.createEnemy((byte)0x16,6,buildX, buildY,(byte)-1);
                }
            }

        } else {    //일반빌딩
            if (smokeGap != -1) {
                if (frmCnt % smokeGap == 0) {
                    intRand = MMain.getRandomInt(5);    //0~4
                    createSmoke(buildX - buildW/2 + (buildW/4) * intRand, (buildY - buildH/2) - (buildH/5) * intRand);
                }
            }

            // Collapse timeline, counted from 1 when the castle's HP ran out. On frames 5, 10, 15,
            // 20 and 25 a fire appears at one of five spots, each with two chips except on 20,
            // which plays a sound instead. Frame 23 bursts six chips, frame 28 bursts six more and
            // sets off boomEff, and frame 30 adds a last fire and chips and ends live.
            if (fireCnt > 0) {
                fireCnt++;
                if (fireCnt <= 30) {
                    if (fireCnt % 5 == 0) {
                        intRand = MMain.getRandomInt(5);    //0~4
                        fireEff.create(buildX - buildW / 2 + (buildW / 4) * intRand, (buildY - buildH / 2) - (buildH / 5) * intRand);
                        if (fireCnt == 30) {
                            live = false;
                            createChip(6);
                            //지진의 위력
                            GameCanvas.sndPlayer.playSound(8, false);
                        } else if (fireCnt == 20) {
                            GameCanvas.sndPlayer.playSound(23, false);
                        } else {
                            createChip(2);
                        }
                    } else if (fireCnt == 23) {
                        createChip(6);
                    } else if (fireCnt == 28) {
                        createChip(6);
                        GameCanvas.sndPlayer.playSound(23, false);
                        boomEff.create(buildX, buildY);
                    }
                }
            }
        }


        for (int i = 0 ; i < TOT_SMOKE ; i++) {
            if (smoke[i].live) {
                smoke[i].Run();
                // Live smoke rises 5 pixels each frame.
                smoke[i].move(0,-5);
            }
        }

        if (vibType != -1) {
            vibCnt++;
            if (vibType < 3) {
                // Ends the shake after the last pair of the row, before draw can index past it.
                // vibX and vibY keep the last pair drawn.
                if (vibCnt >= ar_vib[vibType].length / 2) {
                    vibType = -1;
                    vibCnt = 0;
                }
            }
        }
    }

    public void draw(Canvas g) {
        try {
            {
                if (vibType != -1) {
                    if (vibType < 3)
                        vibX = ar_vib[vibType][vibCnt * 2];
                    if (vibType < 3)
                        vibY = ar_vib[vibType][(vibCnt * 2) + 1];
                }

                MDraw.drawImage(g, buildX + vibX, buildY + vibY, buildImg, 0, 2);

                int hpBarY = buildY - buildImg.getHeight() - 15;
                // The bar length is 32 on the small layout and 48 otherwise. curHP and HP go to
                // getPercent to get the width drawn.
                int width = MMain.getPercent(MMain.SIZE_320 ? 32 : 48, curHP, HP);
                // Draw hp bar

                MDraw.drawStat2(g, buildX, hpBarY, gc.uiImg[0], gc.uiImg[1], width);
                MDraw.drawInt(g, buildX, hpBarY - 13, curHP, 2, (byte) 0, -1);

            }
        } catch(java.lang.ArrayIndexOutOfBoundsException a){
            a.printStackTrace();
            System.out.println("Building draw Array Exception");
            System.out.println("vibType::"+vibType);
        }finally{
            if (onCrt) {
                // Alpha climbs by 50 per frame over the first six values of frmCnt%10, from 0 to
                // 250, then holds 250 for the rest. A grave clears onCrt when it reaches 250, so
                // its image fades in once per spawn.
                int trans = frmCnt%10 * 50 > 250 ? 250 : frmCnt%10 * 50;    //250 초과되면 안되니까.
               if (type == CONST.BLDTYPE_GRAVE && trans == 250)
                onCrt = false;

               if (crtImg != null)
                   MDraw.drawImage(g, buildX+crtEffX+vibX, buildY+crtEffY+vibY, crtImg, 0, 0, trans);
            }
        }
    }

    /**
     * After this call the building's effects are null and its bitmaps recycled, so Run and draw
     * must not be called again.
     */
    public void destroy() {
        try {
            chip = null;
            smoke = null;
            fireEff = null;

            if (boomEff != null) {
                boomEff = null;
            }

            if (msl != null) {
                msl.destroy();
                msl = null;
            }

            if (buildImg != null) buildImg.recycle();
            if (mslImg != null) mslImg.recycle();
            if (crtImg != null) crtImg.recycle();
            buildImg = null;
            mslImg = null;
            crtImg = null;
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
    }
}
