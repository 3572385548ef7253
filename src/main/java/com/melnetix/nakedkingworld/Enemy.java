/*
 * Builds one enemy from its data row and runs it tick by tick. The constructor sets HP, ATK, speed
 * and missile use from the row, the stage, the difficulty mode and the retry count. create()
 * places the enemy, sets its two reach values range1 and range2, and picks its first state by id.
 * Run() then moves through stand, walk, attack and attack2, using gc.disChk to measure reach and
 * gc.rectChk to land hits. Healer ids read the shared gc.curHitEnemy. initDie() counts the kill,
 * ends the stage for bosses, and spawns a follow-up enemy or rolls an item drop.
 */
package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Enemy extends Monster{
	/**
	 * Set on every Run() once frmIdx reaches the second-to-last entry of the current state's frame
	 * row, meaning that animation cycle has finished.
	 */
	boolean endState;
	/**
	 * Static, so all enemies share it and each create() overwrites it; for example,
	 * stateCnt+number = 7 gives (7%5)*5+20 = 30, and the value always stays between 20 and 40.
	 */
	static int atkPoint;

	public Enemy(GameCanvas gamec, Ani ani, byte[][] frm, Bitmap bd[], byte idx, byte[] data, int no){
		blood = new Blood[3];
		gc = gamec;
		ar_frm = frm;
		this.ani = ani;
		imgTot = ani.sprites.length;
		id = idx;
		number = no;
		
		monData = data;
		boss = (monData[CONST.MONDATA_BOSS] == 1);

		// Ids 31 and 34 become bosses only on one stage each (9 and 36), whatever their data row
		// says.
		if(id == 31) {
			if(gc.warStage == 9){
				boss = true;
			}			
		} else if(id == 34){
			if(gc.warStage == 36){
				boss = true;
			}			
		}

		// Counts the stages since this monster first appears; for example, warStage 12 with an
		// entry stage of 2 gives 10, which adds 10 HP and 10/5 = 2 ATK.
		int tstage = (gc.warStage-monData[CONST.MONDATA_ENTER]);
		// Id 22 ignores the boss flag, and its ATK gets no stage bonus.
		if(id == 22){
			HP = 100+(monData[CONST.MONDATA_HP]*30) + tstage;
			ATK = 5+(monData[CONST.MONDATA_ATK]*5);
		} else {
			if(boss) {
				// Boss HP uses a fixed base per difficulty plus 500 per HP point, so an HP value
				// of 2 gives 3000 on normal mode.
				if(gc.level_mode == CONST.MODE_NORMAL) HP = 2000+(monData[CONST.MONDATA_HP]*500);
				else if(gc.level_mode == CONST.MODE_HARD) HP = 3000+(monData[CONST.MONDATA_HP]*500);
				else HP = 4000+(monData[CONST.MONDATA_HP]*500);
			} else {
				HP = 100+(monData[CONST.MONDATA_HP]*30) + tstage;
			}
			ATK = 5+(monData[CONST.MONDATA_ATK]*5)+ tstage/5;
		}
		
		// The multiply comes before the integer divide; with level_mode 2 and no paid version, HP
		// 200 becomes 200*8/10 = 160. In dungeon modes, the factor rises by 1 every 25 dungeon
		// stages, and HP and ATK each draw their own random value to subtract.
		if(MMain.ON_PAID){
			if(gc.gameMode == CONST.GMODE_DUNGEON || gc.gameMode == CONST.GMODE_REPLAY2){
				HP = HP * (gc.level_mode + 8 + MMain.DUNGEON_STAGE/25 - MMain.getRandomInt(3)) / 10;
				ATK = ATK * (gc.level_mode + 8 + MMain.DUNGEON_STAGE/25 - MMain.getRandomInt(3)) / 10;
			} else {
				HP = HP * (gc.level_mode + 6) / 10;
				ATK = ATK * (gc.level_mode + 7) / 10;
			}
		} else {
			HP = HP * (gc.level_mode + 6) / 10;
			ATK = ATK * (gc.level_mode + 6) / 10;
		}
		// Each retry takes off HP/20; for example, HP 200 with 3 retries gives 200 - 10*3 = 170.
		if(gc.totRetry > 0) HP -= (HP / 20)*gc.totRetry;
		curHp = HP;
		unitType = monData[CONST.MONDATA_TYPE];
		DEF = monData[CONST.MONDATA_DEF];
		SPEEDX = monData[CONST.MONDATA_SPEED];
		// Bomb types other than id 43 get a random speed bonus, so their group spreads out while
		// walking.
		if(unitType == CONST.MONTYPE_BOMB){
			if(id != 43){
				SPEEDX += MMain.getRandomInt(3);
			}
		}
		SPEEDX = MCanvas.getAdtVal(SPEEDX);
		// On screens other than 320, an adapted speed of exactly 1 is raised to 2.
		if(!MMain.SIZE_320){
			if(SPEEDX == 1) SPEEDX++;
		}
		
		// A negative missile entry means the enemy fires no missiles.
		get_msl = (monData[CONST.MONDATA_MSL] < 0)?false:true;
		atkFrm = monData[CONST.MONDATA_FIREFRM];

		SIZE = ani.aniHeight;
		for(int i=0;i<3;i++) blood[i] = new Blood(bd);
		// Id 21 loads no face image.
		if(id != 21) faceImg = MMain.loadImage(RES.idMc[id]);
	}

	@Override
	public void create(int x, int y, byte dir) {
		super.create(x, y, dir);

		// Enemies face left by default; only id 21 faces right, below.
		dir_right = false;

		if(id == 44) {
			// For id 44, the reach comes from its vertical distance to the tower line, giving a
			// window 50 wide.
			range1 = CONST.TOWER_Y - y - 60;
			range2 = CONST.TOWER_Y - y - 60+50;
		} else {
			// The data ranges count in steps of 50, and number%3 adds a small offset so enemies of
			// the same kind don't stop at the same spot; for example, number 4 adds 2 to range1
			// and 5 to range2.
			range1 = (monData[CONST.MONDATA_RANGES]*50)+(number%3)*2;
			range2 = (monData[CONST.MONDATA_RANGEE]*50)+(number%3)*5; //오차
		}
		
		
		range1 = MCanvas.getAdtVal(range1);
		range2 = MCanvas.getAdtVal(range2);

		fearFlag = false;
		fearCnt = 0;	

		hideFlag = false;
		hideCnt = 0;

		getBufImg = false;
		bufIdx = -1;

		// The first state depends on id. Id 21 walks right, and eater types and ids 43, 54 and
		// 60–63 stand. Ids 44, 65 and 66 turn right when getRandomInt(10) is below 5. Ids 33 and
		// 53 start hidden, and 59 walks right. Other non-bosses walk left, and bosses keep
		// whatever state super.create left.
		if(id == 21){
			dir_right = true;
			initWalk(CONST.DIR_RIGHT);
		} else {
			if(unitType == CONST.MONTYPE_EAT || id == 43 || id == 54){
				initStand();
			} else {
				if(60 <= id && id <= 63){
					initStand();
				} else {
					if(id == 44 || id == 65 || id == 66) {
						if(MMain.getRandomInt(10) < 5) setDir(CONST.DIR_RIGHT);
					}
					else if(id == 33) {
						setHiden(true, 10000);
					} else if(id == 53){
						setHiden(true, 500);			
					} else if(id == 59) {
						initWalk(CONST.DIR_RIGHT);
					} else if(!boss){
						initWalk(CONST.DIR_LEFT);
					}
				}
			}
		}
		atkPoint = (((gc.stateCnt+number)%5)*5)+20;
		// Set again here so that an enemy created a second time starts at full HP.
		curHp = HP;
	}

	@Override
	public void initDie(){
		// Counted before super.initDie() runs.
		gc.totKillUnit++;
		super.initDie();
		
		// A boss death ends the stage; in dungeon and replay2 modes, only ids 56, 57, 64 and 67 do
		// this.
		if(boss){
			if(gc.gameMode == CONST.GMODE_DUNGEON || gc.gameMode == CONST.GMODE_REPLAY2){
				if((id == 56) || (id == 57) || (id == 64) || (id == 67)){
					gc.initState(CONST.GSTATE_CLEAR);
				}
			} else {
				gc.initState(CONST.GSTATE_CLEAR);
			}
		} else {
			// some enemies spawn another enemy when they die
			if(id == 24) {
				if(gc.stageNo > 3){
					gc.createEnemy((byte)37, 21, getX(), getY(), (byte)-1);
				}
			} else if(id == 27) {
				gc.createEnemy((byte)22, 6, getX(), getY(), (byte)-1);
			} else if(id == 28) {
				if(gc.stageNo > 5){
					gc.createEnemy((byte)39, 23, getX(), getY(), (byte)-1);
				}
			} else if(id == 29) {
				if(gc.stageNo > 3){
					gc.createEnemy((byte)38, 22, getX(), getY(), (byte)-1);
				}
			} else if(id == 50) {
				gc.createEnemy((byte)29, 13, getX(), getY(), (byte)-1);
			} else {
				// The drop roll's bound depends on the map and the app type, and a larger bound
				// means a lower chance of a drop.
				int r;
				if(gc.bossMap){
					r = MMain.getRandomInt(200);
				} else {
					if(MMain.APP_TYPE == 3){
						r = MMain.getRandomInt(50);
					} else if(MMain.APP_TYPE == 1){
						r = MMain.getRandomInt(200);
					} else {
						if(MMain.VER_LITE == 0){
							r = MMain.getRandomInt(300);
						} else {
							r = MMain.getRandomInt(400);
						}
					}
				}

				// If r is below 10, the item type depends on warStage. Before stage 4, even r
				// gives 0 and odd r gives 4; from stage 20, the type is r%4. For example, warStage
				// 17 with r = 7 gives 7%3 = 1. If r is 10 to 12, the drop is always item 4.
				if(r < 10){
					int t;
					if(gc.warStage < 4){
						if(r%2 == 0){
							t = 0;
						} else {
							t = 4;
						}
					} else if(gc.warStage < 9){
						t = 0;
					} else if(gc.warStage < 15){
						t = r%2;
					} else if(gc.warStage < 20){
						t = r%3;
					} else {
						t = r%4;
					}
					gc.createItem(t, getX());
				} else if(r < 13){
					gc.createItem(4, getX());
				}

				// The bomb death sound plays only on this non-boss branch; enemies that spawn a
				// follow-up stay silent.
				if(unitType == CONST.MONTYPE_BOMB){
					GameCanvas.sndPlayer.playSound(23, false);
				}
			}
		}
		
		// Marks this enemy dead as the shared hit target, so the healer branches in Run(), which
		// check hitUnit.live, stop healing it.
		if(gc.curHitEnemy == this){
			gc.curHitEnemy.setLive(false);
		}
		gc.setEmgTime();
	}

	@Override
	public void Run(){
		// While dieCnt is above zero, the enemy plays its dying phase. Every 5 ticks it makes
		// blood, a death effect and an item 4 drop at an offset chosen by r. After 50 ticks it
		// calls initDie(). The early return skips all state logic. For example, with SIZE 50 and r
		// = 2, the effect x is getX()-16+20 = getX()+4.
		if(dieCnt > 0){
			dieCnt++;
			if(dieCnt > 50){
				initDie();
			} else {
				if(dieCnt % 5 == 0){
					createBlood(3);
					int r = MMain.getRandomInt(5);
					gc.dieEff.create(getX()-(SIZE/3)+((SIZE/5)*r), getY()+(SIZE/5)-((MCanvas.stateCount % 5)*(SIZE/5)));
					gc.createItem(4, getX()-(SIZE/4)+((SIZE/8)*r));
				}
			}
			return;
		}
		Enemy hitUnit = null; 
		super.Run();
		// Read after super.Run(), so it sees frmIdx as super.Run() leaves it.
		endState = (ar_frm[state].length-2 == frmIdx) ? true : false;
		hitUnit = gc.curHitEnemy;
		
		if(state == CONST.MSTATE_STAND){
			// Every 700 ticks, while runCnt%700 is between 651 and 659, id 57 starts attack2 and
			// spawns enemy 45 at the enemy tower; runCnt 1355 gives 655, which triggers it.
			if(id == 57 && (650 < (runCnt % 700) && (runCnt % 700) < 660)){
				initAttack2();
				gc.createEnemy((byte)45, 29, gc.enemyTowerX, MCanvas.adtY, (byte)-1);
			} else {
				// Stand decisions run only when a stand cycle ends; id 43 searches a third of the
				// screen width further.
				if(endState){
					int ad = 0;
					if(id == 43) ad = MCanvas.ADT_W/3;
					disRange = gc.disChk(getX(), (byte)1, id, range1, range2+ad);
					if(disRange > range1){
						if(gc.gameState == CONST.GSTATE_BATTLE){
							if(unitType == CONST.MONTYPE_DEF){
								initStand();
							} else if(unitType == CONST.MONTYPE_BOMB){
								if(id == 45){
									initAttack();									
								} else {
									initWalk(CONST.DIR_LEFT);
								}								
							} else if(unitType == CONST.MONTYPE_HEAL){
								// A healer heals the hit target if it is within range2 and either
								// hurt or afraid, and otherwise walks toward it; id 58 is never
								// healed.
								if(hitUnit != null){
									if(hitUnit.live && hitUnit.id != 58){	
										if(Math.abs(getX()-hitUnit.getX()) < range2) { 
											if(hitUnit.curHp < hitUnit.HP){
												initAttack();
											} else {
												if(hitUnit.fearFlag){
													initAttack();
												}
											}
										} else {
											if((hitUnit.getX()-getX()) > 0){
												initWalk(CONST.DIR_RIGHT);
											} else {
												initWalk(CONST.DIR_LEFT);
											}
										}
									}
								} else {
									initStand();
								}
							} else {
								if(id == 59){
									initWalk(CONST.DIR_LEFT);
								} else if(id == 64) {
									// Id 64 uses attack2 while runCnt%300 is between 251 and 299,
									// and its normal attack the rest of the time.
									if(250 < (runCnt % 300) && (runCnt % 300) < 300){								
										initAttack2();
									} else {
										initAttack();
									}
								} else {
									initAttack();
								}								
							}
						}
					} else {
						// When disRange is not above range1, most bosses search again with a
						// longer reach (200 or 300) before they advance. Id 33 fires every 30
						// ticks of spendTime. Id 34 advances after spendTime 120. Id 67 charges
						// only after runCnt 1000, in the window 751–769 of each 800 ticks.
						if(boss){
							if(id == 31){
								initWalk(CONST.DIR_LEFT);
							} else if(id == 30 || id == 32 || id == 35){
								disRange = gc.disChk(getX(), (byte)1, id, range1, range2+MCanvas.getAdtVal(200));
								if(disRange > range1){
									initWalk(CONST.DIR_LEFT);
								}
							} else if(id == 56){
								disRange = gc.disChk(getX(), (byte)1, id, range1, range2+MCanvas.getAdtVal(300));
								if(disRange > range1){
									initWalk(CONST.DIR_LEFT);
								}								
							} else if(id == 57){
								disRange = gc.disChk(getX(), (byte)1, id, range1, range2+MCanvas.getAdtVal(200));
								if(disRange > range1){
									initWalk(CONST.DIR_LEFT);
								}									
							} else if(id == 33){
								if(gc.spendTime % 30 == 0){
									msl[0].create(getX(), getY(), false);
								}
							} else if(id == 34){
								if(gc.spendTime > 120) {
									initWalk(CONST.DIR_LEFT);
								}
							} else if(id == 67){
								if(runCnt > 1000){
									if(750 < (runCnt % 800) && (runCnt % 800) < 770){
										GameCanvas.sndPlayer.playSound(24, false);
										initWalk(CONST.DIR_LEFT);
									}			
								}
							}
						} else {							
							if(id == 45){
								if(MMain.getRandomInt(10) < 2) initWalk(CONST.DIR_LEFT);
							} else if(id == 65 || id == 66) {
								// Ids 65 and 66 keep walking the way they already face.
								initWalk((dir_right)?(byte)1:(byte)0);
							} else if(id == 54) {
								if(hitUnit != null && hitUnit.live){
									if(Math.abs(getX()-hitUnit.getX()) < range2) {
										if(hitUnit.curHp < hitUnit.HP){
											initAttack();
										}
									} else {
										if(getX()-hitUnit.getX() > 0){
											initWalk(CONST.DIR_LEFT);
										}
									}
								} else {
									initStand();
								}								
							} else if(id == 59){
								initStand();
							} else if(id == 42 || id == 43 || id == 46 || id == 47){
								// these stay in place
							} else {
								if(!ani.unSeen)	initWalk(CONST.DIR_LEFT);
							}
						}
					}
					// Resets the frame so the stand animation loops.
					frmIdx = 0;
				}
				// A hidden id 33 fires its single missile every 200 stateCount ticks, as long as
				// that missile is not live.
				if(id == 33 && hideFlag && MCanvas.stateCount % 200 == 0 && !msl[0].live){
					msl[0].create(getX(), getY(), false);
				}
			}
		} else if(state == CONST.MSTATE_WALK){
			//========================move mop============================================================
			if(dir == CONST.DIR_RIGHT){
				if(unitType == CONST.MONTYPE_WORK){
					// A worker goes back and forth between the enemy tower +30 and that point plus
					// MINE_DIS; food is credited only at the tower end, below.
					if(getX() >= gc.enemyTowerX + 30 + CONST.MINE_DIS){
						setDir(CONST.DIR_LEFT);
					}
				} else {
					// These ids stand and turn left near scrW*2-100, or when walkCnt runs out at
					// the end of a cycle.
					if(id == 31 || id == 34 || id == 27 || id == 39 || id == 26) {
						if(getX() > (MMain.scrW*2-100)){
							initStand();
							setDir(CONST.DIR_LEFT);
						} else {
							if(endState){
								walkCnt--;
								if(walkCnt <= 0){
									initStand();
									setDir(CONST.DIR_LEFT);										
								}
							}
						}
					} else if(id == 44) {
						// Ids 44, 65 and 66 walking right pass both reach values as -range2.
						disRange = gc.disChk(getX(), (byte)1, id, -range2, -range2);							
						if(disRange >= range1){
							initAttack();
						}
					} else if(id == 65 || id == 66) {
						disRange = gc.disChk(getX(), (byte)1, id, -range2, -range2);							
						if(disRange >= range1){
							initAttack();
						}
					}
				}				
			} else if(dir == CONST.DIR_LEFT){
				if(unitType == CONST.MONTYPE_WORK){		
					if(getX() <= gc.enemyTowerX + 30){
						gc.totEnemyFood += gc.MON_YIELD;
						setDir(CONST.DIR_RIGHT);
					}
				} else {
					if(unitType != CONST.MONTYPE_EAT && id != 45){
						if(id == 59)	{
							// Id 59 checks with zero reach values.
							disRange = gc.disChk(getX(), (byte)1, id, 0, 0);
						} else {
							disRange = gc.disChk(getX(), (byte)1, id, range1, range2);
						}
						
						if(disRange >= range1){
							if(gc.gameState == CONST.GSTATE_BATTLE){
								
								if(unitType == CONST.MONTYPE_DEF){
									initStand();
								} else if(unitType == CONST.MONTYPE_HEAL){
									if(hitUnit != null){									
										if(hitUnit.live && hitUnit.id != 58){		
											if(Math.abs(hitUnit.getX()-getX()) < range2) { 
												if(hitUnit.curHp < hitUnit.HP){
													initAttack();
												}								
											} else {
												if((hitUnit.getX()-getX()) > 0){
													initWalk(CONST.DIR_RIGHT);
												} else {
													initWalk(CONST.DIR_LEFT);
												}
											}
										}
									} else {
										initStand();
									}
								} else {
									// Ids 32 and 58 keep walking instead of starting an attack.
									if(id != 32 && id != 58){
										initAttack();
									}
								}
							}
						} else {						
							// An enemy that walks past 100 units left of adtX, after adding
							// gc.objRefX to its x, is killed.
							if(getX()+gc.objRefX < (MCanvas.adtX-100)){
								initDie();
							}
						}
						if(id == 23 || id == 26 || id == 27){
							// When a zero-width check against this enemy succeeds, ids 23, 26 and
							// 27 stop and become unseen.
							if(gc.rectChk(this, null, 0, 50, (byte)5, 0)){//attck
								initStand();
								ani.setUnseen(true);
								
							}
						} 
					} else {						
						if(id == 67){
							disRange = gc.disChk(getX(), (byte)1, id, range1, range2);
								if(disRange >= range1){
									initAttack();
								}
						}
						
						// Eater types and id 45 stand once walkCnt is used up.
						if(walkCnt <= 0){
							initStand();
						}
					}	
				}
			}
			
			// Each finished walk cycle uses up one walkCnt. Id 32 applies a 200-wide area effect
			// every cycle. Id 58, once walkCnt drops below zero, spawns id 59 on the tower line
			// and dies.
			if(endState)	{
				frmIdx = 0;
				walkCnt--;
				if(id == 32){
					gc.rectChk(this, null, 200, 50, (byte)3, 10); //범위공격효과
					disRange = gc.disChk(getX(), (byte)1, id, range1, range2);
					if(disRange > range1){
						initAttack();
					} else {
						initStand();
					}
				} else if(id == 44){
					if(walkCnt < 0){
						initWalk((dir_right)?(byte)1:(byte)0);
					}
				} else if(id == 58){
					if(walkCnt < 0) {
						gc.createEnemy((byte)59, -1, getX(), CONST.TOWER_Y+MCanvas.getAdtVal(20), (byte)-1);
						initDie();						
					}
				} else if(id == 59) {
					if(dir == CONST.DIR_RIGHT){
						if(walkCnt < 0) initStand();
					} else {
						frmIdx = 0;
					}
				} else if(id == 65 || id == 66){
					if(walkCnt < 0) initStand();
				} else if(id == 67){
					if(walkCnt < 0) initStand();
				}				
			}
		//===================END move mop==========================================================			
		} else if(state == CONST.MSTATE_ATTACK){
			if(endState){
				// A bomb deals its damage once at the end of the attack and then dies; id 59 uses
				// a narrower area of 20.
				if(unitType == CONST.MONTYPE_BOMB){
					if(id == 41) {
						gc.rectChk(this, null, 50, 50, (byte)1, ATK);
					} else if(id == 59) {
						gc.rectChk(this, null, 20, 50, (byte)3, ATK);
					} else {
						gc.rectChk(this, null, 50, 50, (byte)3, ATK);
					}
					initDie();
				} else if(unitType == CONST.MONTYPE_EAT) {
					initWalk(CONST.DIR_LEFT);
				} else {
					initStand();
				}
			} else {
				if(unitType == CONST.MONTYPE_MSL){	
					// Missiles fire only on the frame atkFrm, and each one goes into a free (not
					// live) slot.
					if(frmIdx == atkFrm){
						if(id == 35){
							// Id 35 strikes in melee first and launches missiles only if that
							// strike misses; the screen shakes either way.
							if(!gc.rectChk(this, null, 20, 50, (byte)1, curAtk)){
								for(int i=0;i<totMsl;i++){
									if(!msl[i].live){
										msl[i].create(getX(), getY(), dir_right);  
									}
								}
							}	
							gc.setVib((byte)3);
						} else {
							for(int i=0;i<totMsl;i++){
								if(!msl[i].live){
									if(msl[i].type == CONST.MSLTYPE_METEOR2){
										msl[i].create(getX()-MCanvas.getAdtVal(30)*i, getY()+(MMain.getRandomInt(5)*MCanvas.getAdtVal(5)), dir_right);
									} else if(msl[i].type == CONST.MSLTYPE_METEOR){
										// Meteors are spaced 80 apart, starting 100 to the left,
										// and start above the screen at a random multiple of 40.
										// For example, slot 2 starts at getX()-100+160 =
										// getX()+60, before screen adaptation.
										msl[i].create(getX()-MCanvas.getAdtVal(100)+MCanvas.getAdtVal(80)*i, -(MMain.getRandomInt(5)*40), dir_right);
									} else {
										if(msl[i].type == CONST.MSLTYPE_BOMB){
											// A bomb missile's travel is set to disRange plus 30,
											// so it lands just past the measured distance.
											msl[i].setDis(disRange+MCanvas.getAdtVal(30));
											msl[i].create(getX(), getY(), dir_right);  
										} else {
											msl[i].create(getX(), getY(), dir_right);  
										}
									}							
								}
							}
						}
					}
				} else if(unitType == CONST.MONTYPE_HEAL) {
					// Healing runs on every frame after atkFrm, not just once. It adds ATK to the
					// hit target's HP, clears its fear and shows an effect above it.
					if(frmIdx > atkFrm){
						gc.rectChk(this, null, range2, 100, (byte)1, curAtk);
						// heal the enemy currently being hit
						if(hitUnit != null && hitUnit.live) {
							hitUnit.addHP(ATK);		
							if(hitUnit.fearFlag){
								hitUnit.setFear(false, (byte)0);
							}
							if(!eff[1].live) eff[1].create(hitUnit.getX(), hitUnit.getY()-hitUnit.SIZE-50);
						}
					}
				} else if(unitType == CONST.MONTYPE_HIT){
					if(frmIdx == atkFrm){
						if(id == 30 || id == 32 || id == 33 || id == 35 || id == 56 || id == 57){
							gc.rectChk(this, null, 50, 50, (byte)3, curAtk);
							gc.setVib((byte)3);
							if(id != 56) {
								GameCanvas.sndPlayer.playSound(17, false);
							}
							if(id == 56){
								// Id 56 drops meteors only while runCnt%1000 is between 901 and
								// 949.
								if(900 < (runCnt % 1000) && (runCnt % 1000) < 950){
									GameCanvas.sndPlayer.playSound(25, false);
									for(int i=0;i<totMsl;i++){
										if(!msl[i].live){
											msl[i].create(getX()-MCanvas.getAdtVal(100)+MCanvas.getAdtVal(80)*i, -(MMain.getRandomInt(5)*40), dir_right);
										}
									}									
								}

							} else if(id == 58){
								gc.createEnemy((byte)45, 29,  gc.enemyTowerX, MCanvas.adtY, (byte)-1);
							}
						
						} else if(id == 55){
							gc.rectChk(this, null, range1, 50, (byte)1, curAtk);
							GameCanvas.sndPlayer.playSound(17, false);
							gc.setVib((byte)0);
							Partner hitPartner = gc.curHitPartner;
							// When getRandomInt(20) returns 0 or 1, id 55 frightens a hit partner
							// whose id is below 17.
							if(hitPartner != null && hitPartner.id < 17 && MMain.getRandomInt(20) < 2){
								hitPartner.setFear(true, (byte)3);
							}
						} else {
							// The hit sound plays only if the strike lands.
							if(gc.rectChk(this, null, 0, 50, (byte)1, curAtk)){//attck
								if(id == 65){
									GameCanvas.sndPlayer.playSound(17, false);
								} else {
									GameCanvas.sndPlayer.playSound(16, false);
								}
							}	
						}
					}
				} else if(unitType == CONST.MONTYPE_EAT){
					if(frmIdx == atkFrm){
						if(id == 67){
							gc.rectChk(this, null, 50, 50, (byte)1, curAtk);
							GameCanvas.sndPlayer.playSound(24, false);
						} else {
							// Eater types other than 67 hit for five times curAtk.
							gc.rectChk(this, null, 50, 50, (byte)1, curAtk*5);
							GameCanvas.sndPlayer.playSound(16, false);
						}
					}
				} else if(id == 45){
					// Id 45 checks on every attack frame and dies on its first hit.
					if(gc.rectChk(this, null, 20, 0, (byte)1, curAtk)){//attck
						GameCanvas.sndPlayer.playSound(23, false);
						initDie();
					}
				} 
			}
		} else if(state == CONST.MSTATE_ATTACK2){
			if(endState) {
				initStand();
			} else {
				if(frmIdx == atkFrm){	
					if(id == 57){
						// gX is a tenth of the distance to the player tower. Id 57 fires (r%2)+1
						// missiles, each with a distance of gX*(4+r+i). For example, a distance of
						// 500 and r = 3 give gX 50 and two missiles, at 350 and 400.
						int gX = (getX() - gc.myTowerX) / 10;
						int r = MMain.getRandomInt(5);
						for(int i=0;i<(r%2)+1;i++){
							if(!msl[i].live){
								msl[i].setDis((gX*4)+(r+i)*gX);
								msl[i].create(getX()-MCanvas.getAdtVal(100), getY()-MCanvas.getAdtVal(50), dir_right);
								GameCanvas.sndPlayer.playSound(24, false);
							}
						}
					} else if(id == 64){
						// Id 64 uses ATK here, not curAtk.
						gc.rectChk(this, null, range2, 50, (byte)3, ATK);
						Partner hitPartner = gc.curHitPartner;
						if(hitPartner != null && hitPartner.live) {
							eff[1].create(hitPartner.getX(), hitPartner.getY()-hitPartner.SIZE-50);
						}						
					}
				}			
			}
		}
	}
	
	/**
	 * Draws a 3-pixel-high bar 10 above the sprite: red fill, with a black frame 30 wide, or 50
	 * for bosses. The red part is the share of curHp in HP as given by getPercent.
	 */
	public void drawHP(Canvas g){
		int lifeSize = 30;
		if(boss) lifeSize = 50;
		int curLife = MMain.getPercent(lifeSize, curHp, HP);
		
		if(lifeSize > 0){
			MDraw.fillRect(g, getX()-(lifeSize/2), (getY()-ani.aniHeight-10), curLife, 3, 0XFFFF0000);
			MDraw.drawRect(g, getX()-(lifeSize/2), (getY()-ani.aniHeight-10), lifeSize, 3, 0XFF000000);
		}
	}

}
