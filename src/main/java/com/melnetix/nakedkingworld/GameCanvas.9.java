package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;
import android.view.MotionEvent;

/**
 * Turns touch events into mKeyPressed codes for the menu, selection and battle screens. Every
 * event is reported as consumed.
 */
public class GameCanvas extends MCanvas {
	static final byte[] ar_bossMap;
	int selStageId, totClearStage;
	byte menuState, itemState, selState, mapState, scrDir, gameMode;
	byte gameState;
	Bitmap[] imgMap, imgMonFace;
	int totPartner, totMine, menuSel, rectX, rectY;
	Bitmap imgScrShot;
	byte warStage, dungeonStage;

	boolean menu_on,  cashCheck = false;
	boolean bMenu[];
	boolean thunderFire, touchTurn;
	int thunderX, thunderCnt, thunderGage;
	int vibX = 0, vibY = 0;

	boolean[] bUnit = new boolean[9];
	boolean[] bItem = new boolean[4];

	int mineTime, curBoxIdx;
	int myTowerX, minerId;

	// x of the last touch down and touch up, compared to detect a swipe
	float dx, ux;

	MMain main;
	Partner[] partner;

	boolean onPurchase;
	boolean startUpgrade;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored until the first paint, but they are still reported as consumed.
		if (notPainted) return true;

		touchTurn = true;

		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The down x is recorded before any branching, so a swipe is measured even when it
			// started on a menu button.
			dx = event.getX();
			if (menu_on) {

				// These three buttons take priority over any menu state and are inactive while a
				// popup is open. 33 and 78 save options before sending their key.
				if (MMain.isTouch(RES.rRect[33], x, y)) {
					if (!onPopup) {
						saveOptData();
						mKeyPressed(9);
					}
				} else if (MMain.isTouch(RES.rRect[34], x, y)) {
					if (!onPopup) mKeyPressed(8);
				} else if (MMain.isTouch(RES.rRect[78], x, y)) {
					if (!onPopup) {
						saveOptData();
						mKeyPressed(4);
					}
				} else {
					switch (menuState) {
						case 0:
							if (onPopup) {
								if (MMain.isTouch(RES.rRect[52], x, y)) {
									mKeyPressed(8);
								} else if (MMain.isTouch(RES.rRect[53], x, y)) {
									mKeyPressed(9);
								} else {
									mKeyPressed(82);
								}
							} else {
								// Only one tab is marked at a time. The first tap marks it, and a
								// tap on the marked tab confirms with 82.
								if (MMain.isTouch(RES.rRect[41], x, y)) {
									if (bMenu[0])
										mKeyPressed(82);
									else {
										for (int i = 0; i < bMenu.length; i++)
											bMenu[i] = false;
										bMenu[0] = true;
										menuSel = 0;
									}
								} else if (MMain.isTouch(RES.rRect[42], x, y)) {
									if (bMenu[1])
										mKeyPressed(82);
									else {
										for (int i = 0; i < bMenu.length; i++)
											bMenu[i] = false;
										bMenu[1] = true;
										menuSel = 1;
									}
								} else if (MMain.isTouch(RES.rRect[43], x, y)) {
									if (bMenu[2])
										mKeyPressed(82);
									else {
										for (int i = 0; i < bMenu.length; i++)
											bMenu[i] = false;
										bMenu[2] = true;
										menuSel = 2;
									}
								} else if (MMain.isTouch(RES.rRect[44], x, y)) {
									if (bMenu[3])
										mKeyPressed(82);
									else {
										for (int i = 0; i < bMenu.length; i++)
											bMenu[i] = false;
										bMenu[3] = true;
										menuSel = 3;
									}
								} else if (MMain.isTouch(RES.rRect[45], x, y)) {
									if (bMenu[4])
										mKeyPressed(82);
									else {
										for (int i = 0; i < bMenu.length; i++)
											bMenu[i] = false;
										bMenu[4] = true;
										menuSel = 4;
									}
								}
							}
							break;
						case 1:
							mKeyPressed(4);
							break;
						case 2:
							// Modes 2 and 4 use the five dungeon slots 89 to 93; other modes use
							// the seven stage slots 63 to 69.
							if (gameMode != 2 && gameMode != 4) {
								// This is the number of selectable stages: two more than cleared,
								// capped at 7. For example, 3 cleared gives 5, so stages 0 to 4
								// can be picked; 6 or more cleared gives all 7.
								int t = totClearStage > 5 ? 7 : totClearStage + 2;

								if (MMain.isTouch(RES.rRect[63], x, y)) {
									if (t > 0)
										selStageId = 0;
								} else if (MMain.isTouch(RES.rRect[64], x, y)) {
									if (t > 1)
										selStageId = 1;
								} else if (MMain.isTouch(RES.rRect[65], x, y)) {
									if (t > 2)
										selStageId = 2;
								} else if (MMain.isTouch(RES.rRect[66], x, y)) {
									if (t > 3)
										selStageId = 3;
								} else if (MMain.isTouch(RES.rRect[67], x, y)) {
									if (t > 4)
										selStageId = 4;
								} else if (MMain.isTouch(RES.rRect[68], x, y)) {
									if (t > 5)
										selStageId = 5;
								} else if (MMain.isTouch(RES.rRect[69], x, y)) {
									if (t > 6)
										selStageId = 6;
								}
							} else {
								if (MMain.isTouch(RES.rRect[89], x, y)) {
									selStageId = 0;
								} else if (MMain.isTouch(RES.rRect[90], x, y)) {
									selStageId = 1;
								} else if (MMain.isTouch(RES.rRect[91], x, y)) {
									selStageId = 2;
								} else if (MMain.isTouch(RES.rRect[92], x, y)) {
									selStageId = 3;
								} else if (MMain.isTouch(RES.rRect[93], x, y)) {
									selStageId = 4;
								}
							}

							if (MMain.isTouch(RES.rRect[70], x, y)) {
								if (gameMode != 2 && gameMode != 4) {
									// An uncleared stage (0) only shows its screenshot; a cleared
									// one (1) frees the menu bitmaps and starts the stage.
									if (MMain.stageClear[selStageId] == 0) {
										imgScrShot = MMain.loadImage(RES.idUi_ss[selStageId]);
									} else if (MMain.stageClear[selStageId] == 1) {
										if (imgScrShot != null)
											imgScrShot = null;
										imgMap = null;

										imgMonFace = null;
										System.gc();
										menu_on = false;

										setGameMode((byte) 3);
										if (selStageId == 0)
											warStage = -1;
										else
											warStage = ar_bossMap[(selStageId - 1) * 2];

										initState((byte) 5);
										sndPlayer.stop();
									}
								} else {
									// A dungeon starts only if it is below DUNGEON_CLEAR and below
									// 4, so the fifth slot (rRect[93]) can be selected but never
									// entered.
									if (selStageId <= MMain.DUNGEON_CLEAR - 1 && selStageId < 4) {
										imgMap = null;
										imgMonFace = null;
										System.gc();
										menu_on = false;

										setGameMode((byte) 4);
										// Each dungeon entry is 20 apart and ends one below the
										// boundary: 0 gives 19, 1 gives 39, 2 gives 59, 3 gives
										// 79, all within byte range.
										dungeonStage = (byte) ((selStageId + 1) * 20 - 1);
										initState((byte) 5);
										sndPlayer.stop();
									}
								}
							} else if (MMain.isTouch(RES.rRect[71], x, y)) {
								// Back first closes an open screenshot; only a second press leaves
								// the map screen.
								if (imgScrShot != null) {
									imgScrShot = null;
									System.gc();
								} else {
									mapState = 0;
									imgMap = null;
									imgMonFace = null;
									System.gc();
									initMenuMain(1);
									sndPlayer.stop();
								}
							}
							break;
						case 3:
							if (MMain.isTouch(RES.rRect[57], x, y)) {
								// A sound or vibration plays only when the option is switched on,
								// as feedback.
								MMain.onVol = !MMain.onVol;
								if (MMain.onVol)
									sndPlayer.playSound(5, false);
							} else if (MMain.isTouch(RES.rRect[58], x, y)) {
								MMain.doVib = !MMain.doVib;
								if (MMain.doVib)
									MMain.vibration(100);
							}
							break;
						case 5:
							if (MMain.isTouch(RES.rRect[46], x, y))
								mKeyPressed(82);
							break;
					}
				}
				return true;
			} else {
				// In these states any touch acts as key 82.
				if (gameState == 6) {
					mKeyPressed(82);
				} else if (gameState == 3) {
					mKeyPressed(82);
				} else if (gameState == 4) {
					mKeyPressed(82);
				} else if (gameState == 0) {
					mKeyPressed(82);
				} else if (gameState == 12) {
					mKeyPressed(82);
				} else if (gameState == 11) {
					mKeyPressed(82);
				} else if (gameState == 1) {
					// While an upgrade runs, all touches are swallowed.
					if (startUpgrade) return true;
					if (onPopup) {
						mKeyPressed(82);
						return true;
					} else {
						if (selState == 0) {
							if (MMain.isTouch(RES.rRect[17], x, y)) {
								mKeyPressed(23);
								for (int i = 0; i < bUnit.length; i++)
									bUnit[i] = false;
							} else if (MMain.isTouch(RES.rRect[18], x, y)) {
								mKeyPressed(4);
							} else if (MMain.isTouch(RES.rRect[19], x, y)) {
								mKeyPressed(9);
							} else if (MMain.isTouch(RES.rRect[20], x, y)) {
								mKeyPressed(10);
							} else if (MMain.isTouch(RES.rRect[21], x, y)) {
								mKeyPressed(11);
							} else if (MMain.isTouch(RES.rRect[22], x, y)) {
								mKeyPressed(12);
							} else if (MMain.isTouch(RES.rRect[23], x, y)) {
								mKeyPressed(7);
							} else if (MMain.isTouch(RES.rRect[8], x, y)) {
								if (!bUnit[0]) {
									for (int i = 0; i < bUnit.length; i++)
										bUnit[i] = false;
									bUnit[0] = true;
									rectX = 0;
									rectY = 0;
									// Boxes form a 3x3 grid in row-major order, so the index
									// matches bUnit. For example, rectX 2 and rectY 1 give 5. The
									// first tap selects a box; a second tap on the selected box
									// sends 82.
									curBoxIdx = rectY * 3 + rectX;
									sndPlayer.playSound(9, false);
									lookUnit();
								} else mKeyPressed(82);
							} else if (MMain.isTouch(RES.rRect[9], x, y)) {
								if (!bUnit[1]) {
									for (int i = 0; i < bUnit.length; i++)
										bUnit[i] = false;
									bUnit[1] = true;
									rectX = 1;
									rectY = 0;
									curBoxIdx = rectY * 3 + rectX;
									sndPlayer.playSound(9, false);
									lookUnit();
								} else mKeyPressed(82);
							} else if (MMain.isTouch(RES.rRect[10], x, y)) {
								if (!bUnit[2]) {
									for (int i = 0; i < bUnit.length; i++)
										bUnit[i] = false;
									bUnit[2] = true;
									rectX = 2;
									rectY = 0;
									curBoxIdx = rectY * 3 + rectX;
									sndPlayer.playSound(9, false);
									lookUnit();
								} else mKeyPressed(82);
							} else if (MMain.isTouch(RES.rRect[11], x, y)) {
								if (!bUnit[3]) {
									for (int i = 0; i < bUnit.length; i++)
										bUnit[i] = false;
									bUnit[3] = true;
									rectX = 0;
									rectY = 1;
									curBoxIdx = rectY * 3 + rectX;
									sndPlayer.playSound(9, false);
									lookUnit();
								} else mKeyPressed(82);
							} else if (MMain.isTouch(RES.rRect[12], x, y)) {
								if (!bUnit[4]) {
									for (int i = 0; i < bUnit.length; i++)
										bUnit[i] = false;
									bUnit[4] = true;
									rectX = 1;
									rectY = 1;
									curBoxIdx = rectY * 3 + rectX;
									sndPlayer.playSound(9, false);
									lookUnit();
								} else mKeyPressed(82);
							} else if (MMain.isTouch(RES.rRect[13], x, y)) {
								if (!bUnit[5]) {
									for (int i = 0; i < bUnit.length; i++)
										bUnit[i] = false;
									bUnit[5] = true;
									rectX = 2;
									rectY = 1;
									curBoxIdx = rectY * 3 + rectX;
									sndPlayer.playSound(9, false);
									lookUnit();
								} else mKeyPressed(82);
							} else if (MMain.isTouch(RES.rRect[14], x, y)) {
								if (!bUnit[6]) {
									for (int i = 0; i < bUnit.length; i++)
										bUnit[i] = false;
									bUnit[6] = true;
									rectX = 0;
									rectY = 2;
									curBoxIdx = rectY * 3 + rectX;
									sndPlayer.playSound(9, false);
									lookUnit();
								} else mKeyPressed(82);
							} else if (MMain.isTouch(RES.rRect[15], x, y)) {
								if (!bUnit[7]) {
									for (int i = 0; i < bUnit.length; i++)
										bUnit[i] = false;
									bUnit[7] = true;
									rectX = 1;
									rectY = 2;
									curBoxIdx = rectY * 3 + rectX;
									sndPlayer.playSound(9, false);
									lookUnit();
								} else mKeyPressed(82);
							} else if (MMain.isTouch(RES.rRect[16], x, y)) {
								if (!bUnit[8]) {
									for (int i = 0; i < bUnit.length; i++)
										bUnit[i] = false;
									bUnit[8] = true;
									rectX = 2;
									rectY = 2;
									curBoxIdx = rectY * 3 + rectX;
									sndPlayer.playSound(9, false);
									lookUnit();
								} else mKeyPressed(82);
							}
						} else {
							if (MMain.isTouch(RES.rRect[35], x, y)) {
								mKeyPressed(23);
							} else if (MMain.isTouch(RES.rRect[36], x, y)) {
								mKeyPressed(4);
							} else if (MMain.isTouch(RES.rRect[37], x, y)) {
								if (!bItem[0]) {
									for (int i = 0; i < bItem.length; i++)
										bItem[i] = false;
									bItem[0] = true;
									rectX = 0;
									// Items form one row of four. rectY is kept from earlier, so
									// the index is rectY * 4 + rectX.
									curBoxIdx = rectY * 4 + rectX;
									sndPlayer.playSound(9, false);
								} else {
									mKeyPressed(82);
								}
							} else if (MMain.isTouch(RES.rRect[38], x, y)) {
								if (!bItem[1]) {
									for (int i = 0; i < bItem.length; i++)
										bItem[i] = false;
									bItem[1] = true;
									rectX = 1;
									curBoxIdx = rectY * 4 + rectX;
									sndPlayer.playSound(9, false);
								} else {
									mKeyPressed(82);
								}
							} else if (MMain.isTouch(RES.rRect[39], x, y)) {
								if (!bItem[2]) {
									for (int i = 0; i < bItem.length; i++)
										bItem[i] = false;
									bItem[2] = true;
									rectX = 2;
									curBoxIdx = rectY * 4 + rectX;
									sndPlayer.playSound(9, false);
								} else {
									mKeyPressed(82);
								}
							} else if (MMain.isTouch(RES.rRect[40], x, y)) {
								if (!bItem[3]) {
									for (int i = 0; i < bItem.length; i++)
										bItem[i] = false;
									bItem[3] = true;
									rectX = 3;
									curBoxIdx = rectY * 4 + rectX;
									sndPlayer.playSound(9, false);
								} else {
									mKeyPressed(82);
								}
							} else if (selState == 2 && MMain.ON_PAID) {
								if (itemState == 0) {
									if (MMain.isTouch(RES.rRect[84], x, y)) {
										// Only APP_TYPE 1 sets cashCheck. Otherwise itemState
										// becomes 1 while the price taps below stay inactive.
										if (MMain.APP_TYPE == 1) {
											if (!onPurchase) {
												onPurchase = true;
											}
											MMain.LOG("터치!");
											itemState = 1;
											cashCheck = true;
										} else {
											itemState = 1;
										}
									}
								} else if (itemState == 1) {
									if (cashCheck) {
										// These are separate ifs, not else-ifs. rRect[84] also
										// opened this screen, but itemState changed on that same
										// touch, so only a later tap there picks 10.
										if (MMain.isTouch(RES.rRect[81], x, y)) {
											MMain.money = 1;
											main.openCashAndroid();
										}
										if (MMain.isTouch(RES.rRect[82], x, y)) {
											MMain.money = 3;
											main.openCashAndroid();
										}
										if (MMain.isTouch(RES.rRect[83], x, y)) {
											MMain.money = 6;
											main.openCashAndroid();
										}
										if (MMain.isTouch(RES.rRect[84], x, y)) {
											MMain.money = 10;
											main.openCashAndroid();
										}
									}
								}
							}
						}
					}
				} else {
					if (MMain.isTouch(RES.rRect[24], x, y))
						mKeyPressed(8);
					else if (MMain.isTouch(RES.rRect[25], x, y))
						mKeyPressed(9);
					else if (MMain.isTouch(RES.rRect[26], x, y))
						mKeyPressed(10);
					else if (MMain.isTouch(RES.rRect[27], x, y))
						mKeyPressed(11);
					else if (MMain.isTouch(RES.rRect[28], x, y))
						mKeyPressed(12);
					else if (MMain.isTouch(RES.rRect[33], x, y))
						mKeyPressed(4);
					else {
						// Each tap on empty ground adds 5 to the gauge, but the thunder fires only
						// when the sum is exactly 101. For example, 96 fires after one tap, while
						// 95 goes to 100 and then 105 and never fires here.
						if (thunderGage > 0) {
							thunderGage += 5;
							if(thunderGage == 101){
								thunderFire = true;
								thunderCnt = 0;
								vibX = 0;
								vibY = 0;
								thunderX = myTowerX;
							}
							// A tap on empty ground stops scrolling.
							scrDir = -1;
						}
						else if (scrDir != -1)
							scrDir = -1;
					}

					if (minerId != -1) {
						if (MMain.isTouch(RES.rRect[72], x, y) && totMine > 0) {
							try{							
								// Only the first partner with unitGroup 5 mines, and only while
								// mineTime is 0. Setting it to 1 blocks further starts from this
								// handler.
								for (int i = 0; i < totPartner; i++) {
									// Null partners are skipped. Any other NullPointerException is
									// logged, and the touch still stops scrolling.
									if(partner==null || partner[i]==null) continue;
									if (partner[i].unitGroup == 5) {
										if (mineTime == 0) {
											mineTime = 1;
											partner[i].initAttack();
											break;
										}
									}
								}
							}catch(NullPointerException e){
								e.printStackTrace();
							}
							scrDir = -1;
						}
					} else {
						if (MMain.isTouch(RES.rRect[29], x, y)) {
							mKeyPressed(13);
						} else if (MMain.isTouch(RES.rRect[30], x, y)) {
							mKeyPressed(14);
						} else if (MMain.isTouch(RES.rRect[31], x, y)) {
							mKeyPressed(15);
						} else if (MMain.isTouch(RES.rRect[32], x, y)) {
							mKeyPressed(16);
						}
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			ux = event.getX();
			if (gameState == 2) {
				// A swipe needs more than 20 px of horizontal travel, and it must end inside
				// rRect[73]. Moving right sends 21; moving left sends 22.
				if (Math.abs(dx - ux) > 20) {
					if (MMain.isTouch(RES.rRect[73], x, y)) {
						if (dx < ux)
							mKeyPressed(21);
						else if (dx > ux) {
							mKeyPressed(22);
						}
					}
				}
			}
		}

		touchTurn = false;

		return true;
	}

	public void setMain(MMain m) {
		main = m;
	}
}
