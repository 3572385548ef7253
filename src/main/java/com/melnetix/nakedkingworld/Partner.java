/*
 * Drives one unit on the player's side. The constructor turns a row of per-type bytes into ranges,
 * unit type, group, attack frame and grade, and Run advances a state machine each frame through
 * stand, walk, attack and die. Behaviour branches first on unitType (MONTYPE_WORK, MONTYPE_HEAL,
 * MONTYPE_MINE, MONTYPE_MSL, MONTYPE_HIT, MONTYPE_DEF) and then on a few specific ids. Decisions
 * read shared GameCanvas state such as gameState, the tower positions, curHitPartner and
 * curHitEnemy, and write back food, mine counts and screen shake. disRange persists between
 * frames, so one state can act on a value measured earlier.
 */
package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;

public class Partner extends Monster {

    byte grade;
    /**
     * Static, so each call of create overwrites it for every partner. For a non-negative sum, -20
     * - ((stateCnt + number) % 5) * 5 lies between -40 and -20; for example, stateCnt 7 and number
     * 1 give 8 % 5 = 3 and -35.
     */
    static int atkPoint;
    boolean endState;

    /**
     * Adds a spread from number % 3, so units of one type get slightly different ranges. With a
     * start byte of 2, an end byte of 3 and number 4, range1 is adapted from 100 + 2 = 102 and
     * range2 from 150 + 5 = 155.
     */
    public Partner(GameCanvas gamec, Ani ani, byte[][] frm, Bitmap[] bd, byte idx, byte[] data, int no) {

        blood = new Blood[3];
        gc = gamec;

        ar_frm = frm;
        this.ani = ani;
        imgTot = ani.sprites.length;
        id = idx;
        number = no;
        bufIdx = -1;
        invin = false;
        getBufImg = false;
        monData = data;
        // A missile index below zero means the type fires no missile.
        get_msl = monData[CONST.MONDATA_MSL] >= 0;
        range1 = MCanvas.getAdtVal(monData[CONST.MONDATA_RANGES] * 50 + (number % 3) * 2);
        range2 = MCanvas.getAdtVal(monData[CONST.MONDATA_RANGEE] * 50 + (number % 3) * 5);
        unitType = monData[CONST.MONDATA_TYPE];
        unitGroup=monData[CONST.MONDATA_GROUP];
        atkFrm = monData[CONST.MONDATA_FIREFRM];
        grade = monData[CONST.MONDATA_GRADE];
        SIZE = ani.aniHeight;

        for (int i = 0; i < 3; i++)
            blood[i] = new Blood(bd);
        // Unit id 0 gets no face image; every other id indexes RES.idMc.
        if (id != 0) {
            faceImg = MMain.loadImage(RES.idMc[id]);
        }
    }

    @Override
    public void create(int x, int y, byte idx) {
        bufIdx = -1;
        invin = false;
        getBufImg = false;
        dir_right = true;
        getBufImg = false;
        if (id == 0) {
            dir_right = false;
            initWalk(CONST.DIR_LEFT);
        } else if (id == 17)
            initStand();
        else
            initWalk(CONST.DIR_RIGHT);
        atkPoint = -20 - ((gc.stateCnt + number) % 5) * 5;
        super.create(x, y, idx);
    }

    /**
     * Unlike the override, this overload only sets the facing; it leaves the walk state, the flags
     * and atkPoint untouched, and takes its arguments in a different order.
     */
    public void create(byte idx, int x, int y, boolean  dir) {
        dir_right = dir;
        super.create(x, y, idx);
    }

    @Override
    public void initDie() {
        // The canvas is notified before Monster's own die setup runs. Ids 11 and 13 free the miner
        // slot, and id 11 also sets bombCnt to 1 on all three of its missiles.
        gc.setPartnerDie(id);
        super.initDie();
        invin = false;
        if (id == 11 || id == 13) {
            gc.minerId = -1;
            if (id == 11)
                for (int i = 0; i < 3; i++)
                    msl[i].bombCnt = 1;
        }
        // If this unit is the current hit partner, it is marked not live at once rather than after
        // the dieCnt countdown in Run.
        if (gc.curHitPartner == this) {
            gc.curHitPartner.setLive(false);
        }
    }

    @Override
    public void Run() {
        super.Run();
        Partner hitUnit = gc.curHitPartner;

        // A state ends on the frame two before the end of its frame list; for example, a list of
        // length 6 ends at frmIdx 4.
        endState = (ar_frm[state].length - 2 == frmIdx);

        if (state == CONST.MSTATE_STAND)   //stand
        {
            if (endState) {
                // Id 5 looks behind first, over the span -range2 to -range1. A result above range1
                // turns it left to attack; otherwise it faces right and checks ahead.
                if (id == 5) {
                    disRange = gc.disChk(getX(), (byte) 0, id, -range2, -range1);
                    if (disRange > range1) {
                        setDir(CONST.DIR_LEFT);
                        initAttack();
                    }
                    else {
                        setDir(CONST.DIR_RIGHT);
                        disRange = gc.disChk(getX(), (byte) 0, id, range1, range2);
                        if (disRange > range1) {
                            if (unitType == CONST.MONTYPE_DEF)
                                initStand();
                            else initAttack();
                        } else if (!ani.unSeen)
                            initWalk( (byte) 0);
                    }

                } else if (id == 17) {
                    // Id 17 attacks anything ahead in reach, then tends the current hit partner.
                    // Within range2 it attacks if that partner is hurt or afraid; further away it
                    // walks toward it, with direction 0 when the partner is to the right and 1
                    // when it is to the left.
                    disRange = gc.disChk(getX(), (byte) 0, id, range1, range2);
                    if (disRange > range1)
                        initAttack();
                    if (hitUnit != null && hitUnit.live) {
                        if (Math.abs(hitUnit.getX() - this.getX()) < range2) {
                            if (hitUnit.curHp < hitUnit.HP)
                                initAttack();
                            else if (hitUnit.fearFlag) {
                                initAttack();
                            }
                        } else if (hitUnit.curHp < hitUnit.HP || hitUnit.fearFlag) {
                            if (hitUnit.getX() - this.getX() > 0)
                                initWalk( (byte) 0);
                            else
                                initWalk( (byte) 1);
                        }
                    } else if (disRange > range1)
                        initAttack();
                    else initStand();
                } else if (unitType != CONST.MONTYPE_MINE) {
                    int x;
                    if (id == 19)
                        x = (getX() + 20);
                    else x = getX();
                    disRange = gc.disChk(x, (byte) 0, id, range1, range2);

                    // A MONTYPE_DEF unit never starts an attack here, so it keeps standing. Any
                    // unit walks on only while its animation is not unseen.
                    if (disRange > range1) {
                        if (unitType != CONST.MONTYPE_DEF)
                            initAttack();
                    } else if (!ani.unSeen) initWalk( (byte) 0);

                }

                frmIdx = 0;
            }
        } else if (state == CONST.MSTATE_WALK) //walk
        {
            if (dir == CONST.DIR_LEFT) {
                // A worker walking left turns once it reaches myTowerX - (MINE_DIS + 30), or at
                // once when gameState is 3.
                if (unitType == CONST.MONTYPE_WORK) {
                    if (gc.gameState == 3)
                        setDir( (byte) 0);
                    else if (getX() <= gc.myTowerX - (CONST.MINE_DIS + 30))
                        setDir( (byte) 0);
                } else if (unitType == CONST.MONTYPE_HEAL) {
                    if ( hitUnit != null && hitUnit.live && Math.abs(hitUnit.getX() -getX())<range2) {
                    	if(hitUnit.getX()-getX()>0)
                    		setDir( (byte) 0);
                    	else setDir( (byte) 1);

                        	 initAttack();
                    }
                    // disRange here is whatever the last distance check left, since this branch
                    // does not recompute it.
                    if (disRange > range1) initAttack();
                } else if (unitType == CONST.MONTYPE_MINE) {
                    if (getX() <= gc.myTowerX)
                        setDir( (byte) 0);
                }
            } else if (dir == CONST.DIR_RIGHT) {
                if (unitType == CONST.MONTYPE_WORK) {
                    // A worker that reaches myTowerX - 30 during gameState 2 adds MY_YIELD to
                    // totMyFood, sets popInt and turns, so workers shuttle between the two turning
                    // points.
                    if ( gc.gameState == 2&& getX() >= gc.myTowerX - 30) {
                        gc.totMyFood += gc.MY_YIELD;
                        gc.popInt = true;
                        setDir( (byte) 1);
                    }
                } else if (unitType == CONST.MONTYPE_HEAL) {
                    disRange = gc.disChk(getX(), (byte) 0, id, range1, range2);
                    if (disRange > range1) initAttack();
                    else if (getX() > gc.enemyTowerX-range2) initStand();

                    if (gc.curHitPartner != null && Math.abs(hitUnit.getX() - this.getX()) < range2&&hitUnit.curHp<hitUnit.HP) {
                        initAttack();
                    }
                } else if (unitType == CONST.MONTYPE_MINE) {
                    // A mine layer turns back at enemyTowerX or at scrW * 2 - TOWER_X, whichever
                    // it reaches first.
                    if (getX() >= gc.enemyTowerX)
                        setDir( (byte) 1);
                    else if (getX() >= MMain.scrW * 2 - CONST.TOWER_X)
                        setDir( (byte) 1);
                } else {
                    if (id == 5) {
                        disRange = gc.disChk(getX(), (byte) 0, id, -range2, -range1);
                        if (disRange > range1) {
                            // While walking right, id 5 attacks what it found behind only when
                            // gameState is 2.
                            if (gc.gameState == 2) {
                                setDir( (byte) 1);
                                initAttack();
                            }

                        } else {
                            setDir( (byte) 0);
                            disRange = gc.disChk(getX(), (byte) 0, id, range1, range2);
                            if (disRange > range1 && gc.gameState == 2) {
                                if (unitType == CONST.MONTYPE_DEF)
                                    initStand();
                                else initAttack();
                            }
                        }
                    } else {
                        disRange = gc.disChk(getX(), (byte) 0, id, range1, range2);
                        if (disRange > range1) {
                            if (unitType == CONST.MONTYPE_DEF)
                                initStand();
                            else initAttack();
                        }
                    }
                    if (id == 3 || id == 5 || id == 8) {
                        // Ids 3, 5 and 8 stop and set their animation unseen when this rectangle
                        // check succeeds.
                        if (gc.rectChk(this,  null, 0, 50, (byte) 4, 0)) {
                            initStand();
                            ani.setUnseen(true);
                        }
                    }
                }
            }
            if (endState) frmIdx = 0;
        } else if (state == CONST.MSTATE_ATTACK)  //attack
        {

            if (endState) {
                // Id 11 lays one mine per attack in its first free missile slot, decrementing
                // totMine and calling setNetData(120). Id 13 drops its missile from adtY and shows
                // an effect. Both then keep walking in the same direction.
                if(unitType==CONST.MONTYPE_MINE) {
                    if (id == 11) {
                        for (int i = 0; i < 3; i++) {
                            if (!msl[i].live) {
                                msl[i].create(getX(), getY(), true);
                                gc.totMine--;
                                gc.setNetData(120);
                                break;
                            }
                        }
                    } else if (id == 13) {
                        msl[0].create(getX(), MCanvas.adtY, true);
                        eff[1].create(getX(), getY());
                        gc.totMine--;
                    }
                    initWalk( dir);
                }
                else  {
                    initStand();
                }
            }
            else if (unitType == CONST.MONTYPE_MSL) {
                // On the attack frame, every free missile slot up to totMsl fires. Meteors start
                // 80 adapted units apart, beginning 100 units to the left, at a height of -40
                // times a random value. Cold missiles are placed 50 apart, and bombs get a travel
                // distance of disRange plus an adapted 30.
                if (frmIdx == atkFrm) {
                    for (int i = 0; i < totMsl; i++) {
                        if (!msl[i].live) {
                            if (msl[i].type == CONST.MSLTYPE_METEOR)
                                msl[i].create(getX() - MCanvas.getAdtVal(100) + MCanvas.getAdtVal(80) * i, -MMain.getRandomInt(5) * 40, dir_right);
                            else if (msl[i].type == CONST.MSLTYPE_COLD)
                                msl[i].create(getX() + i * 50, getY(), dir_right);
                            else
                                msl[i].create(getX(), getY(), dir_right);
                            if (msl[i].type == CONST.MSLTYPE_BOMB) msl[i].setDis(disRange + MCanvas.getAdtVal(30));
                        }
                    }
                }
            }
            else if (unitType == CONST.MONTYPE_HEAL) {


                // Every frame after the attack frame heals the hit partner by ATK and clears its
                // fear. The effect shows over the target only while it is not already live, and
                // over the healer itself on frame 1.
                if (frmIdx > atkFrm) {
                     gc.rectChk(this, null, range2, 100, (byte) 0, curAtk);

                    if (hitUnit  != null) {
                        hitUnit .addHP(ATK);

                        if (hitUnit.fearFlag) hitUnit.setFear(false, (byte) 0);
                        if (!eff[1].live) eff[1].create(hitUnit.getX(), hitUnit.getY() - hitUnit.SIZE-50);
                    }
                }
                else if (frmIdx==1) {
                    eff[1].create(getX(), getY() - SIZE-50);
                }
            }
           
            else if (unitType == CONST.MONTYPE_HIT) {
                if (frmIdx == atkFrm) {
                    if(gc.rectChk(this, null, range1, 50, (byte) 0, curAtk)) {
                        if (id == 19) {
                            // r below 2 calls setFear with 3 on the hit enemy unless that enemy is
                            // a boss or has id 46, 52 or 55. r above 8, with a unit level above 0,
                            // fires every free missile and uses shake 3 instead of 0.
                            int  r = MMain.getRandomInt(10);
                            Enemy hitEnemy=gc.curHitEnemy;
                            if (hitEnemy!=null&&!hitEnemy.boss && r < 2&&(hitEnemy.id!= 46&&hitEnemy.id!= 52&&hitEnemy.id!= 55)) {
                                hitEnemy.setFear(true, (byte) 3);
                            }
                            if (r > 8 && MMain.unitLv[id] > 0) {
                                for (int i = 0; i < totMsl; i++) {
                                    if (!msl[i].live) {
                                        msl[i].create(getX(), getY(), dir_right);
                                    }
                                }
                                gc.setVib((byte) 3);
                            } else gc.setVib( (byte) 0);

                        }

                        // Ids 10, 14, 16 and 19 play sound 16 on a hit; all others play sound 11.
                        if(id != 10&&id != 16&&id != 14&&id != 19)GameCanvas.sndPlayer.playSound(11, false);
                        else  GameCanvas.sndPlayer.playSound(16, false);
                    }
                }
            }
        } else if (state == CONST.MSTATE_DIE)    //die
        {
            // The die state lasts until dieCnt exceeds 10, then the unit is marked not live.
            dieCnt++;
            if (dieCnt > 10) {
                setLive(false);
            }
        }
    }
}
