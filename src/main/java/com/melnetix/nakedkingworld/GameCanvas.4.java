package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

/**
 * Draws every game screen from one canvas. gameState picks the layers, and states 2, 11, 3 and 6
 * share the battlefield layers.
 */
public class GameCanvas extends MCanvas {

	public static String[] strBossDlg;
	public static String[] strKingsItem;
	public static String[] strStageName;
	public static String[] str_itemHelp;
	public static String[] str_mission;
	static final byte[] ar_refXY2;
	/**
	 * The columns read here are 0, 3 and 5 for the stat bars, 8 for the price, 9 for the cooldown
	 * and 10 for the stat cap.
	 */
	static final byte[][] ar_monData;
	static final byte[][] ar_vib;
	static final byte[] ar_itemData;
	static final int[][] ar_boundY;
	static final int[] ar_coinVal;
	static final byte[][] ar_stageMon;
	static final int[][] ar_stageLoc;
	static final String[] strBossName;
	int MAX_CRTPARTNER;
	int PAPER_SIZE;
	byte actNo;
	Ani[] ani;
	int bestKill;
	int bossDlgIdx;
	boolean bossMap;
	int boundY;
	Bitmap[] bufImg;
	int buildCnt;
	int buildExp;
	byte buildState;
	byte buildStep;
	Building[] building;
	int camX;
	char[] charThanks;
	char[] charUnitDlg;
	char[] charUnitTip;
	Blood[] chip;
	int clearCnt;
	int coinFrm;
	int curBoxIdx;
	int curGrade;
	Enemy curHitEnemy;
	Partner curHitPartner;
	int curItemIdx;
	int curObserbX;
	int curPaperH;
	int curScore;
	int curSelUnit;
	Effect dieEff;
	Bitmap[] dlgBoxImg;
	int dlgCnt;
	boolean doMission;
	Enemy[] enemy;
	int enemyTowerX;
	int enterCnt;
	Bitmap[] faceImg;
	byte gameMode;
	byte gameState;
	byte[] getUnitData;
	Bitmap[] gradeImg;
	int handCnt;
	int highScore;
	Bitmap[] imgBuild;
	Bitmap imgLite;
	Bitmap[] imgMap;
	Bitmap[] imgMenuUi;
	Bitmap[] imgMonFace;
	Bitmap[] imgOption;
	Bitmap imgScrShot;
	Item[] item;
	byte itemState;
	Ani lookAni;
	int lookAniCnt;
	byte[] lookUnitFrm;
	int lookUnitX;
	int lookUnitY;
	int menuSel;
	byte menuState;
	boolean menu_on;
	int mineTime;
	int minerId;
	int missionId;
	int missionReward;
	byte missionState;
	int missionVal;
	int nextCnt;
	Partner[] partner;
	Bitmap[] partnerImg;
	int pdorY;
	boolean popInt;
	boolean popPurchase;
	int pscrY;
	int reCnt;
	boolean readyItemSet;
	int rectX;
	Bitmap[] resultBackImg;
	int resultCnt;
	Bitmap[] resultCntImg;
	byte resultState;
	Bitmap resultStrImg;
	boolean return2game;
	int selBufCnt;
	int selStageId;
	byte selState;
	Bitmap[] selUiImg;
	byte selUnitGrade;
	Missile[] spcMsl;
	int spendTime;
	byte[] stageData;
	boolean startUpgrade;
	int stateCnt;
	byte strInfoId;
	String strMissionVal;
	String strTip;
	Bitmap[] takeImg;
	int thunderGage;
	int totAni;
	int totBuild;
	int totClearStage;
	int totEnemy;
	int totKillUnit;
	int totLiveUnit;
	int totMine;
	int totMsl;
	int totMyFood;
	int totPartner;
	int totResultMoney;
	Bitmap[] uiImg;
	int upgradeCnt;
	byte upgradeId;
	int vibCnt;
	byte vibType;
	Paint p = new Paint();
	Matrix matrix = new Matrix();
	Bitmap[] bgImg = null;
	int[] itemTot = new int[6];
	char[] charPurchaseInfo = null;
	int[] statCnt = new int[3];
	Bitmap imgName = null;
	int vibX = 0;
	int vibY = 0;
	boolean logPaint = false;
	boolean logRun = false;
	/**
	 * partnerId holds five slots. livePartner and setItemIdx use -1 for an empty slot, and only
	 * the first five setItemIdx entries are read here.
	 */
	final int[] coolCnt = new int[40];
	final byte[] partnerId = new byte[5];
	final byte[] livePartner = {-1, -1, -1, -1, -1};
	final int[] unitExp = new int[4];
	final int[] unitLv = new int[4];
	final byte[] setItemIdx = {-1, -1, -1, -1, -1, -1};
	float ux;

	@Override
	protected void mPaint(final Canvas g) {
		if (notPainted)
			return;

		int cX = 0;
		if(logPaint) MMain.LOG("START PAITNING..............");

		int i, j;
		Missile msl = null;
		int sX, sY;
		int bw, bg;

		if(vibType != -1){
			// Each ar_vib row holds x,y pairs, one pair per shake step. Step n reads entries 2n
			// and 2n+1, so vibCnt 3 uses 6 and 7. With vibType -1 the last offsets are kept, not
			// cleared.
			vibX = ar_vib[vibType][(vibCnt << 1)];
			vibY = ar_vib[vibType][(vibCnt << 1) + 1];
		}

		MDraw.fillRect(g, 0, 0, MMain.scrW, MMain.scrH, 0xff000000);

		// 화면 전환용 원형 클립
		if (gameState == 5) {

			if (nextCnt > 7)
				MDraw.drawLoadString(g, midX, MMain.scrH - 50, nextCnt);

			g.save();
			mPath.reset();
			// Radius is (10 - nextCnt) * 30. nextCnt 0 gives 300 and nextCnt 10 gives 0, so the
			// visible circle closes as nextCnt rises. The loading text is drawn before the clip so
			// the circle never cuts it.
			mPath.addCircle(MMain.scrW / 2, MMain.scrH / 2, (10 - nextCnt) * 30, Path.Direction.CW);
			g.clipPath(mPath, Region.Op.REPLACE);

		} else if (gameState == 0) {

			g.save();
			mPath.reset();
			mPath.addCircle(MMain.scrW / 2, MMain.scrH / 2, enterCnt * 30, Path.Direction.CCW);
			g.clipPath(mPath, Region.Op.REPLACE);

		} else if (reCnt > 0) {
			if (reCnt > 7)
				MDraw.drawLoadString(g, midX, MMain.scrH - 50, reCnt);
			g.save();
			mPath.reset();
			mPath.addCircle(MMain.scrW / 2, MMain.scrH / 2, (10 - reCnt) * 30, Path.Direction.CW);
			g.clipPath(mPath, Region.Op.REPLACE);
		} else if(gameState == 6) {
			if (clearCnt > 210)
				MDraw.drawLoadString(g, midX, MMain.scrH - 50, clearCnt);
			g.save();
			mPath.reset();
			// Radius is getAdtVal(400 - clearCnt * 2), so the circle closes as clearCnt runs from
			// 0 to 200. This matches the clearCnt < 200 limit on the countdown drawing further
			// down.
			mPath.addCircle(MMain.scrW / 2, MMain.scrH / 2, getAdtVal(400 - (clearCnt*2)), Path.Direction.CW);
			g.clipPath(mPath, Region.Op.REPLACE);
		}

		// The near layer bgImg[1] follows the shake only for vibType 3, and moves opposite to it.
		// The far layer always takes vibX and vibY.
		int vX = (vibType == 3) ? vibX : 0;
		int vY = (vibType == 3) ? vibY : 0;

		if (bgImg != null) {

			// The far layer scrolls at a fifth of the camera; for example, camX 500 shifts it by
			// 100. Two copies sit 540 adjusted units apart.
			int ax = vibX - (camX / 5);

			sX = ax;
			sY = adtY + vibY;
			MDraw.drawImage(g, sX, sY + pscrY, bgImg[0], 1, 1);
			sX = getAdtVal(540) + vibX - (camX / 5);
			sY = adtY + vibY;

			MDraw.drawImage(g, sX, sY + pscrY, bgImg[0], 1, 1);

			// The near layer scrolls at full camera speed as three copies 540 adjusted units
			// apart.
			MDraw.drawImage(g, getAdtVal(270) - camX - vX, adtY + ADT_H + pscrY - vY, bgImg[1], 1, 2);
			MDraw.drawImage(g, getAdtVal(810) - camX - vX, adtY + ADT_H + pscrY - vY, bgImg[1], 1, 2);
			MDraw.drawImage(g, getAdtVal(1350) - camX - vX, adtY + ADT_H + pscrY - vY, bgImg[1], 1, 2);
		}

		for (i = 0; i < totBuild; i++) {
			if(building != null && building[i] != null && building[i].live)
				building[i].draw(g);
			for (j = 0; j < 6; j++) {
				if (building[i] != null && building[i].chip[j] != null && building[i].chip[j].live)
					building[i].chip[j].draw(g);
			}
			if (building != null && building[i] != null)
				msl = building[i].msl;
			if (msl == null || msl.blood == null)
				continue;
			for (j = 0; j < 3; j++) {
				if (msl.blood[j].live)
					msl.blood[j].draw(g);
			}
		}
		// Only states 5 and 0 lift their circle clip here, so later layers are drawn unclipped.
		// The clips set for reCnt and state 6 stay in force past this point.
		if (gameState == 5 || gameState == 0)
			g.restore();

		//아이템, 코인 정보창
		if (gameState == 2) {

			// The food count is hidden while the menu is open. popInt highlights the count for one
			// frame only, because it is cleared straight after use.
			if(!menu_on) {

				if (uiImg != null) {
					MDraw.drawImage(g, 10, 5 + adtY, uiImg[13], 1, 1);
				}
				if (popInt) {
					MDraw.drawInt(g, getAdtVal(60), 15+ adtY, totMyFood, 1, (byte)0, -1);
					popInt = false;
				}else
					MDraw.drawInt(g, getAdtVal(60), 15+ adtY, totMyFood, 0, (byte)0, -1);

				if (uiImg != null) {
					MDraw.drawImage(g, 10, getAdtVal(30) + adtY, uiImg[31], 1, 1);
				}
				MDraw.drawInt(g, getAdtVal(54), getAdtVal(40) + adtY, totLiveUnit, 1, (byte)2, -1);

				MDraw.drawImage(g, getAdtVal(55), getAdtVal(40) + adtY, globalImg[40], 1, 1);
				MDraw.drawInt(g, getAdtVal(60), getAdtVal(40) + adtY, MAX_CRTPARTNER, 1, (byte)1, -1);
			}
			cX = getAdtVal(120);
			bw = getAdtVal(36);
			int curHp, hp;

			if(curHitPartner!=null && curHitPartner.live) {

				curHp = curHitPartner.curHp;
				hp = curHitPartner.HP;

				//왼쪽 아군
				if (uiImg != null)
					MDraw.drawImage(g, cX + (bw / 2), 5 + adtY, uiImg[15], 0, 1);

				if (curHitPartner.faceImg != null) {
					MDraw.drawImage(g, cX + (bw / 2), (bw / 2) + 5 + adtY, curHitPartner.faceImg, 0, 0);
				}
				int gw = MMain.getPercent(getAdtVal(26), curHp, hp);

				g.save();
				if (gw > 0) {
					MDraw.setClip(g, cX + 5, 5 + adtY + bw, gw, 3);
					if (uiImg != null) {
						MDraw.drawImage(g, cX + 5, 5 + adtY + bw, uiImg[16], 1, 1);
					}
				}
				g.restore();
				// Later drawing expects a full-screen clip, so it is reset after each bar.
				MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
			}

			if(curHitEnemy!=null && curHitEnemy.live) {
				//상대방 정보
				curHp = curHitEnemy.curHp;
				hp = curHitEnemy.HP;

				// The finally block resets the canvas and clip even when a null image ends the
				// block early.
				try {

					if (uiImg != null)
						MDraw.drawImage(g, MMain.scrW - cX - (bw / 2), 5 + adtY, uiImg[15], 0, 1);

					MDraw.drawImage(g, MMain.scrW - cX - (bw / 2), (bw / 2) + 5 + adtY, curHitEnemy.faceImg, 0, 0);

					int gw = 0;
					// getPercent is skipped when either value is zero, so the bar then stays
					// empty.
					if (curHp != 0 && hp != 0) {
						gw = MMain.getPercent(getAdtVal(26), curHp, hp);
					}
					g.save();
					if (gw > 0) {
						MDraw.setClip(g, MMain.scrW - cX - bw + 5, 5 + adtY + bw, gw, 3);

						MDraw.drawImage(g, MMain.scrW - cX - (bw / 2), 5 + adtY + bw, uiImg[16], 0, 1);
					}
				}catch (NullPointerException e) {

					e.printStackTrace();
				}

				finally {
					g.restore();

					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);

				}
			}
		}
		//몬스터 진입
		if (gameState == 0) {

			for (i = 0; i < totEnemy; i++) {
				if(enemy != null && enemy[i] != null && enemy[i].live) {

					enemy[i].ani.draw(g);

				}
			}
		} else if (gameState == 1){

			//메인 화면
			if (selUiImg != null) {
				MDraw.drawImage(g, adtX, adtY + pdorY, selUiImg[0], 1, 1);
			}
			int uy = getAdtVal(80);
			if (selUiImg != null) {
				MDraw.drawImage(g, adtX + 20, adtY + ADT_H - uy + pdorY, selUiImg[28], 1, 1);
			}

			if(selState == 0) {
				sX = adtX + getAdtVal(50);
				sY = adtY + getAdtVal(5);
				MDraw.drawImage(g, sX, sY+pdorY, item[4].image[stateCount%3], 1, 1);
			} else {
				sX = adtX + getAdtVal(50);
				sY = adtY + getAdtVal(5);
				MDraw.drawImage(g, sX, sY+pdorY, item[4].image[coinFrm%3], 1, 1);
			}
			sX = adtX + getAdtVal(80);
			sY = adtY + getAdtVal(13);
			MDraw.drawInt(g, sX, sY + pdorY, itemTot[4], 3, (byte)1, -1);

			if(selState == 0) {
				int ux = getAdtVal(180);
				uy = getAdtVal(30);
				if (selUiImg != null) {
					MDraw.drawImage(g, adtX + (ux / 2), adtY + uy + pdorY, selUiImg[strInfoId + 19], 0, 1);
				}
				uy = getAdtVal(45);
				if (selUiImg != null) {
					MDraw.drawImage(g, adtX + 20, adtY + uy + pdorY, selUiImg[11], 1, 1);
				}
				bw = getAdtVal(80);
				if (selUiImg != null) {
					MDraw.drawImage(g, lookUnitX - bw / 2, lookUnitY - bw + getAdtVal(15) + pdorY, selUiImg[6], 1, 1);
				}
				if(pdorY > -5) {
					getAdtVal(110);
					uy = getAdtVal(70);
					if(lookAni == null){

						dlgCnt++;
						MDraw.drawChar(g, charUnitDlg, dlgCnt, adtX + 30, adtY + ADT_H - uy - getAdtVal(50) + pdorY, ADT_W/2 - 60, 20, -9233407);

					} else {
						lookAniCnt++;

						// lookUnitFrm must end with -1. The counter advances first and wraps to 0
						// on the marker, so frame 0 appears only after a wrap.
						if(lookUnitFrm[lookAniCnt] == -1)
							lookAniCnt = 0;

						lookAni.setFrame(lookUnitFrm[lookAniCnt]);

						g.save();
						MDraw.setClip(g, lookUnitX - bw/2 + getAdtVal(8), lookUnitY-bw+10 + pdorY, bw - getAdtVal(16), bw);

						lookAni.draw(g);

						g.restore();

						MDraw.setClip(g, adtX, adtY, ADT_W, ADT_H);

						sY = adtY + uy + pdorY;

						MDraw.drawImage(g, lookUnitX, sY - 20, imgName, 0, 1);
						MDraw.drawImage(g, lookUnitX + getAdtVal(55), sY - 20, globalImg[42], 1, 1);
						MDraw.drawInt(g, lookUnitX + getAdtVal(80), sY - 20, MMain.unitLv[curSelUnit] + 1, 2, (byte) 1, -1);

						if (selUiImg != null) {
							MDraw.drawImage(g, midX - 25, sY - 20, selUiImg[selUnitGrade + 24], 2, 1);
						}

						getAdtVal(110);
						dlgCnt++;
						MDraw.drawChar(g, charUnitDlg, dlgCnt, adtX + 30, adtY + ADT_H - uy - getAdtVal(50) + pdorY, ADT_W/2 - 60, 20, -9233407);

						uy = getAdtVal(175);
						if (selUiImg != null) {
							MDraw.drawImage(g, lookUnitX, adtY + uy + pdorY, selUiImg[5], 0, 0);
						}

						if(upgradeId != -1) {
							if(startUpgrade) {
								int gw = MMain.getPercent(getAdtVal(70), upgradeCnt, 100);
								if (selUiImg != null) {
									MDraw.drawStat(g, getAdtVal(140), adtY+uy+pdorY, selUiImg[12], selUiImg[15], gw);
								}
								MDraw.drawInt(g, getAdtVal(180), adtY + uy + pdorY - 10, upgradeCnt, 2, (byte)0, -1);
								if (selUiImg != null) {
									if(stateCnt%10 > 4)
										MDraw.drawImage(g, lookUnitX + 40, adtY+uy+pdorY, selUiImg[29], 0, 0);
									else
										MDraw.drawImage(g, lookUnitX + 55, adtY+uy+pdorY, selUiImg[29], 0, 0);
								}
							} else {

								//업그레이드 가능할 때만
								if(MMain.unitLv[curSelUnit] >= MMain.ar_unitTree[(curSelUnit-1)*2+1]) {
									if (selUiImg != null) {
										if(stateCnt%2 == 0)
											MDraw.drawImage(g, lookUnitX, adtY + uy + pdorY, selUiImg[30], 0, 0);
									}
								}
								MDraw.drawImage(g, lookUnitX + 70, adtY + uy + pdorY - 5, globalImg[42], 1, 1);
								MDraw.drawInt(g, lookUnitX + 90 + getAdtVal(10), adtY + uy + pdorY - 5, MMain.ar_unitTree[(curSelUnit-1)*2 + 1] + 1, 2, (byte)1, -1);
								if (selUiImg != null) {
									MDraw.drawImage(g, midX - getAdtVal(40), adtY + uy + pdorY, selUiImg[8], 0, 0);
								}

								g.save();
								MDraw.setClip(g, midX - getAdtVal(40) - getAdtVal(30)/2, adtY + uy + pdorY - getAdtVal(30)/2, getAdtVal(30), getAdtVal(30));
								if(partnerImg != null)
									MDraw.drawImage(g, midX - getAdtVal(40), adtY + uy + pdorY, partnerImg[upgradeId-1], 0, 0);
								g.restore();
							}

							MDraw.setClip(g, adtX, adtY, ADT_W, ADT_H);
						}
					}
				}

				//스텟
				ux = getAdtVal(140);
				uy = getAdtVal(75);
				// Max exp is level * 10 + 50, so level 0 needs 50 and level 3 needs 80. The result
				// screen uses the same formula.
				int exp = MMain.unitExp[curSelUnit], maxExp = (MMain.unitLv[curSelUnit] * 10) + 50;
				int gw = MMain.getPercent(getAdtVal(70), exp, maxExp);
				if (selUiImg != null) {
					MDraw.drawImage(g, adtX + ux - getAdtVal(35), adtY + uy + getAdtVal(60) + pdorY + 10, selUiImg[32], 1, 2);
				}
				if (selUiImg != null) {
					MDraw.drawStat(g, adtX + ux, adtY + uy + getAdtVal(60) + pdorY, selUiImg[12], selUiImg[31], gw);
				}

				MDraw.drawImage(g, ux + getAdtVal(50), adtY + uy + getAdtVal(45) + pdorY, globalImg[40], 1, 1);
				MDraw.drawInt(g, ux + getAdtVal(48), adtY + uy + getAdtVal(45)+ pdorY, exp, 2, (byte) 2, -1);
				MDraw.drawInt(g, ux + getAdtVal(56), adtY + uy + getAdtVal(45)+ pdorY, maxExp, 2, (byte) 1, -1);

				// Each stat bar counts up by one per frame toward the unit's value in ar_monData
				// columns 0, 3 or 5, capped at maxVal. It only counts up here. The first bar's cap
				// is 50 when column 10 equals 2, otherwise 20.
				for(i = 0; i < statCnt.length; i++) {
					byte t = 0;
					int maxVal = 0;
					if(i == 0) {
						t = 0;
						if(ar_monData[curSelUnit][10] == 2)
							maxVal = 50;
						else
							maxVal = 20;
					} else if(i == 1) {
						t = 3;
						maxVal = 15;
					} else if(i == 2) {
						t = 5;
						maxVal = 15;
					}

					if(statCnt[i] < ar_monData[curSelUnit][t])
						statCnt[i]++;

					if(statCnt[i] > maxVal)
						statCnt[i] = maxVal;

					//스텟 표시
					gw = MMain.getPercent(getAdtVal(70), statCnt[i], maxVal);
					if (selUiImg != null) {
						MDraw.drawStat(g, adtX + ux, adtY + uy + pdorY + ((uy / 5) * i), selUiImg[12], selUiImg[i + 13], gw);
					}
					if (selUiImg != null) {
						MDraw.drawImage(g, adtX + ux - getAdtVal(35), adtY + uy + pdorY + ((uy / 5) * i), selUiImg[i + 16], 1, 1);
					}
				}

				// 보유 유닛 목록
				getAdtVal(130);
				bw = getAdtVal(56);
				int bh = getAdtVal(61);
				bg = getAdtVal(12);

				if(MMain.SIZE_320) ux = (midX - 40) + bw + bg;
				else ux = midX;

				uy = adtY + 10;
				int cnT = 3;

				// The owned units are laid out in a grid of three columns. For example, i = 4 sits
				// in column 1, row 1.
				for(i = 0; i < MMain.ar_getUnit.length; i++) {
					int kZ = MMain.ar_getUnit[i];
					if(kZ > 0) {
						if (uiImg != null) {
							MDraw.drawImage(g, ux + (bw + bg) * (i % cnT), (bh + bg) * (i / cnT) + uy + pdorY, uiImg[6], 1, 1);
						}
						// The figure shown is ar_monData[id][8] * 25 + 75, so a value of 2 gives
						// 125. The battle slot bar uses the same formula.
						MDraw.drawInt(g, ux + (bw + bg) * (i % cnT) + bw / 2, (bh + bg)  * (i / cnT) + uy + pdorY + getAdtVal(5), ar_monData[kZ][8] * 25 + 75, 3, (byte)0, -1);
					}
					else {
						if (uiImg != null) {
							MDraw.drawImage(g, ux + (bw + bg) * (i % cnT), (bh + bg) * (i / cnT) + uy + pdorY, uiImg[7], 1, 1);
						}
					}

					g.save();
					MDraw.setClip(g, ux + (bw + bg) * (i % cnT) + 4, (bh + bg) * (i / cnT) + uy + pdorY + 20, bw - 8, bw - 10);
					if(kZ > 0) {
						if (partnerImg != null) {
							if(getUnitData[i] != -1){

								// ar_refXY2 holds an x,y pair per unit id; for example, id 3 uses
								// entries 6 and 7.
								int rx = getAdtVal(ar_refXY2[kZ*2]);
								int ry = getAdtVal(ar_refXY2[kZ*2+1]);

								MDraw.drawImage(g, ux + (bw + bg) * (i % cnT) + bw / 2 + rx, (bh + bg)  * (i / cnT) + uy + pdorY + getAdtVal(18) + ry, partnerImg[kZ-1], 0, 1);
							}

						}
					}else {

						MDraw.drawImage(g, ux + (bw + bg) * (i % cnT) +  bw / 2 , (bh + bg)  * (i / cnT) + uy + pdorY + bw / 2 + MCanvas.getAdtVal(15), uiImg[2], 0, 0);
					}

					g.restore();
					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
					if(i == curBoxIdx) {
						if (uiImg != null) {
							MDraw.drawImage(g, ux + (bw + bg) * (i % cnT) + bw/2, (bh + bg)  * (i / cnT) + uy + pdorY + bw / 2 + MCanvas.getAdtVal(15), uiImg[3 + (stateCnt % 3)], 0, 0);
						}
					}
				}

				int treeX;
				if(MMain.SIZE_320) treeX = (midX - 40) + bw * 2 + bg + (bg / 2);
				else treeX = midX + bw * 2 + bg + (bg / 2);

				getAdtVal(39);
				getAdtVal(40);

				// 출전 유닛 슬롯
				bw = getAdtVal(56);
				bg = getAdtVal(12);

				if(MMain.SIZE_320) ux = midX - 40;
				else ux = midX - 60;

				int slotY = adtY + 20;

				// Only slots 1..4 appear here, drawn at position i - 1. Here a slot counts as
				// filled only when partnerId is above 0.
				for(i = 1; i < 5; i++) {
					if(partnerId[i] > 0) {
						if (selUiImg != null) {
							MDraw.drawImage(g, ux + (bw + bg) * (i-1), adtY + ADT_H - bw - 10 + pdorY, selUiImg[9], 1, 1);
						}

						g.save();
						MDraw.setClip(g, ux + (bw + bg) * (i-1) + 4, adtY + ADT_H - bw - 10 + pdorY + 4, bw - 8, bw - 8);
						if(partnerImg != null){
							int rx = getAdtVal(ar_refXY2[partnerId[i]*2]);
							int ry = getAdtVal(ar_refXY2[partnerId[i]*2+1]);

							MDraw.drawImage(g, ux + (bw + bg) * (i-1) + bw / 2 + rx, adtY + ADT_H - (bw) + pdorY + ry - getAdtVal(10), partnerImg[partnerId[i]-1], 0, 1);
						}
						g.restore();

					}
					else {
						if (selUiImg != null) {
							MDraw.drawImage(g, ux + (bw + bg) * (i-1), adtY + ADT_H - bw - 10 + pdorY, selUiImg[10], 1, 1);
						}
					}

					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
				}
				MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
				try {

					if(selUiImg != null)
						if (selBufCnt > 1) {
							MDraw.drawImage(g, adtX + 10, adtY + ADT_H - 20 + pdorY, selUiImg[1], 1, 2);
						} else {
							MDraw.drawImage(g, adtX + 10, adtY + ADT_H - 20 + pdorY, selUiImg[2], 1, 2);
						}

					if(selUiImg != null)
						MDraw.drawImage(g, adtX + 30 + selUiImg[2].getWidth(), adtY + ADT_H - 20 + pdorY, selUiImg[4], 1, 2);

				} catch (NullPointerException e) {
					e.printStackTrace();
				}


			} else if (selState == 2) {

				uy = getAdtVal(45);
				if (selUiImg != null) {
					MDraw.drawImage(g, midX, adtY + uy + pdorY, selUiImg[11], 0, 1);
				}

				getAdtVal(180);
				uy = getAdtVal(30);
				if (selUiImg != null) {
					MDraw.drawImage(g, midX, adtY + uy + pdorY, selUiImg[strInfoId + 19], 0, 1);
				}
				getAdtVal(40);
				getAdtVal(20);
				getAdtVal(80);
				if(itemState == 0) {
					//아이템
					for(i = 0; i < 4; i++) {
						bw = getAdtVal(40);
						bg = getAdtVal(20);
						uy = getAdtVal(80);
						if (selUiImg != null) {
							if  (i == rectX)
								MDraw.drawImage(g, midX + (bg/2) - (bw + bg) * 2 + (bw + bg) * i + bw / 2, adtY + uy + bw / 2 + pdorY, selUiImg[7], 0, 0);
							else
								MDraw.drawImage(g, midX + (bg/2) - (bw + bg) * 2 + (bw + bg) * i + bw / 2, adtY + uy + bw / 2 + pdorY, selUiImg[8], 0, 0);
						}
						if (item != null) {
							// The four boxes are centred on midX: evaluating the x formula at i =
							// 1.5 gives exactly midX.
							MDraw.drawImage(g, midX + (bg/2) - (bw + bg) * 2 + (bw + bg) * i + bw / 2, adtY + uy + bw / 2 + pdorY, item[i].image[0], 0, 0);
						}
						// ar_itemData holds three entries per item; the second one is drawn here.
						MDraw.drawInt(g, midX + (bg/2) - (bw + bg) * 2 + (bw + bg) * i + bw / 2, adtY + uy - 20 + pdorY, ar_itemData[i*3+1], 3, (byte)0, -1);

						// 보유 아이템 슬롯
						bw = getAdtVal(56);
						bg = getAdtVal(10);
						getAdtVal(80);
						if (selUiImg != null) {
							MDraw.drawImage(g, midX + (bg/2) - (bw + bg) * 2 + (bw + bg) * i, adtY + ADT_H - bw - 10 + pdorY, selUiImg[9], 1, 1);
						}
						if (item != null) {
							MDraw.drawImage(g, midX + (bg/2) - (bw + bg) * 2 + (bw + bg) * i + bw / 2, adtY + ADT_H - (bw) + pdorY, item[i].image[0], 0, 1);
						}
						if(itemTot[i] > 0) {
							if (selUiImg != null) {
								MDraw.drawImage(g, midX + (bg/2) - (bw + bg) * 2 + (bw + bg) * i, adtY + ADT_H - bw - 10 + pdorY, selUiImg[9], 1, 1);
							}
							if (item != null) {
								MDraw.drawImage(g, midX + (bg/2) - (bw + bg) * 2 + (bw + bg) * i + bw / 2, adtY + ADT_H - (bw) + pdorY, item[i].image[0], 0, 1);
							}

							MDraw.drawInt(g, midX + (bg/2) - (bw + bg) * 2 + (bw + bg) * i + bw / 2, adtY + ADT_H - 30 + pdorY, itemTot[i], 2, (byte)0, -1);
						} else {
							if (selUiImg != null) {
								MDraw.drawImage(g, midX + (bg/2) - (bw + bg) * 2 + (bw + bg) * i, adtY + ADT_H - bw - 10 + pdorY, selUiImg[10], 1, 1);
							}
						}
					}
				}
				uy = getAdtVal(200);
				int ColLink;

				if(MMain.APP_TYPE != 0 && MMain.APP_TYPE != 1)
					ColLink = 34;
				else
					ColLink = 33;

				if (itemState == 0) {
					if(MMain.ON_PAID) {
						MDraw.drawImage(g, MMain.scrW - getAdtVal(100), 20 + adtY + pdorY + uy, selUiImg[ColLink], 0, 0);
					}
					MDraw.setFontSize(25);
					for(i = 0; i < 2; i++) {
						// str_itemHelp holds two lines per item, so rectX 2 reads entries 4 and 5.
						MDraw.drawString(g, midX, -50 + uy + adtY + pdorY + (i*30), str_itemHelp[rectX*2+i], -9233407, 2);
					}

				} else if(itemState == 1) {

					for(i = 0; i < 4; i++) {

						// Pack i stacks i + 1 icons 20 apart, shifted back by i * 10 to stay
						// centred. For example, i = 3 draws at -30, -10, 10 and 30.
						for(j = 0; j < (i+1); j++) {
							MDraw.drawImage(g, midX - getAdtVal(150) + (getAdtVal(100) * i) + (j*20) - (i*10), midY - getAdtVal(70) + pdorY, item[4].image[(stateCount + i)%3], 0, 0);
						}

						// ar_coinVal entries 0..3 are drawn as numbers; entries 4..7 are drawn as
						// text with a currency suffix.
						MDraw.drawInt(g, midX - getAdtVal(150) + (getAdtVal(100) * i), midY - getAdtVal(45) + pdorY, ar_coinVal[i], 3, (byte)0, -1);
						MDraw.drawString(g, midX - getAdtVal(150) + (getAdtVal(100) * i), midY + pdorY, Integer.toString(ar_coinVal[i+4]) + "원", 0xFF000000, 2);
						MDraw.drawImage(g, midX - getAdtVal(150) + (getAdtVal(100) * i), adtY + getAdtVal(200) + pdorY, selUiImg[36], 0, 0);
					}

					if(popPurchase) {
						MDraw.drawImage(g, midX, midY, globalImg[43], 0, 0);
						// charPurchaseInfo must be non-null whenever popPurchase is set, because
						// its length is read directly.
						MDraw.drawChar(g, charPurchaseInfo, charPurchaseInfo.length, midX - getAdtVal(90), midY - getAdtVal(30), getAdtVal(140), 30, -11922678);
						MDraw.drawImage(g, midX - getAdtVal(50), midY + getAdtVal(49), globalImg[49], 0, 2);
						MDraw.drawImage(g, midX + getAdtVal(50), midY + getAdtVal(50), globalImg[50], 0, 2);
					}
				}

				if(selUiImg != null) {
					if (selBufCnt > 1) {
						MDraw.drawImage(g, adtX + 10, adtY + ADT_H - 20 + pdorY, selUiImg[1], 1, 2);
					} else {
						MDraw.drawImage(g, adtX + 10, adtY + ADT_H - 20 + pdorY, selUiImg[2], 1, 2);
					}

					g.drawBitmap(selUiImg[3], adtX + ADT_W - 20 - selUiImg[3].getWidth(), adtY + ADT_H - 20 - selUiImg[3].getHeight() + pdorY, p);
				}
			}
		} else if(gameState == 2 || gameState == 11 || gameState == 3 || gameState == 6) {

			//스킬 이펙트
			for(i = 0; i < totAni; i++) {
				if (ani[i] != null && ani[i].live)
					ani[i].draw(g);
			}

			//아군
			for(i = 0; i < totPartner; i++){
				// Blood and missile trails are drawn before the live check, so these effects
				// finish even after their owner has died.
				Partner P = partner[i];
				if(P == null)
					continue;

				for(j =0; j < 3; j++) {
					if (P.blood[j] != null && P.blood[j].live)
						P.blood[j].draw(g);
				}

				if (P.get_msl) {
					for(int k = 0; k < P.totMsl; k++){
						Missile Q = P.msl[k];

						if(Q.blood == null)
							continue;

						for(j = 0; j < 3; j++) {
							if (Q.blood[j] != null && Q.blood[j].live)
								Q.blood[j].draw(g);
						}
					}
				}

				if(P == null || !P.live) continue;

				//공격 텍스트
				if(P.onHit) {
					// Hit numbers rise by hitCnt * getAdtVal(4) and fade as 255 - hitCnt * 25; for
					// example, hitCnt 4 gives alpha 155. The style switches once hitCnt passes 2.
					if(P.hitCnt > 2)
						MDraw.drawInt(g, P.getX(), P.getY() - P.SIZE - (P.hitCnt * getAdtVal(4)), P.curDmg, 1, (byte)0, 255-(P.hitCnt*25));
					else
						MDraw.drawInt(g, P.getX(), P.getY() - P.SIZE - (P.hitCnt * getAdtVal(4)), partner[i].curDmg, 0, (byte)0, 255-(partner[i].hitCnt*25));
				}

				//버프 이미지
				if(P.getBufImg) {

					if (P.bufIdx > -1) {
						try {

							if (bufImg[P.bufIdx] != null) {
								MDraw.drawImage(g, P.getX() - getAdtVal(7), P.getY() - getAdtVal(50), bufImg[P.bufIdx], 150);

								// Buff 5 adds an HP bar. When bufIdx2 is 4, a second icon fades as
								// 150 - graceCnt * 10. An out-of-range bufIdx is caught rather
								// than checked; the enemy loop checks the bounds instead.
								if (P.bufIdx == 5) {
									int gw = MMain.getPercent(MMain.SIZE_320 ? 32 : 48, P.curHp, P.HP);
									MDraw.drawStat2(g, P.getX(), P.getY() - P.SIZE - getAdtVal(20), uiImg[0], uiImg[1], gw);
								}
								if (P.bufIdx2 == 4) {
									MDraw.drawImage(g, P.getX() - getAdtVal(7), P.getY() - getAdtVal(70), bufImg[P.bufIdx], 150 - (P.graceCnt * 10));
								}
							}
						} catch(ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}
				}
			}

			//적군
			for(i = 0; i < totEnemy; i++){
				Enemy E = enemy[i];

				if(E == null)
					continue;

				for(j =0; j < 3; j++) {
					if (E.blood[j] != null && E.blood[j].live)
						E.blood[j].draw(g);
				}

				if (E.get_msl) {
					for(int k = 0; k < E.totMsl; k++){
						Missile Q = E.msl[k];

						if(Q.blood == null)
							continue;

						for(j = 0; j < 3; j++) {
							if (Q.blood[j] != null && Q.blood[j].live)
								Q.blood[j].draw(g);
						}
					}
				}

				if(E == null || !E.live) continue;

				//공격 텍스트
				if(E.onHit) {
					if(E.hitCnt > 2)
						MDraw.drawInt(g, E.getX(), E.getY() - E.SIZE - (E.hitCnt * getAdtVal(4)), E.curDmg, 1, (byte)0, 255-(E.hitCnt*25));
					else
						MDraw.drawInt(g, E.getX(), E.getY() - E.SIZE - (E.hitCnt * getAdtVal(4)), E.curDmg, 0, (byte)0, 255-(E.hitCnt*25));
				}
				// 버프 이미지
				if(E.getBufImg){
					if(E.bufIdx > -1 && E.bufIdx < bufImg.length) {
						if(bufImg[E.bufIdx] != null)
							MDraw.drawImage(g, E.getX(), E.getY() - getAdtVal(50), bufImg[E.bufIdx], 150);
					}
				}

				// 보스가 떠있을 경우
				if(E.boss) {
					int sy;
					// For enemy ids 36 and 56 the bar sits half a SIZE above centre; all others
					// use a full SIZE.
					if (E.id == 36 || E.id == 56)
						sy = E.getY() - (E.SIZE / 2);
					else
						sy = E.getY() - E.SIZE;

					// The boss HP bar is 32 wide on SIZE_320 layouts and 48 otherwise.
					int N = MMain.getPercent(MMain.SIZE_320 ? 32 : 48, E.curHp, E.HP);
					MDraw.drawStat2(g, E.getX(), sy - 15, uiImg[0], uiImg[1], N);
					MDraw.drawInt(g, E.getX(), sy - 28, E.curHp, 2, (byte)0, -1);
				}
				if (bossMap) {
					if (enemy[i].dieCnt > 0)
						if (dieEff != null)
							dieEff.draw(g);
				}
			}

			//아이템
			for(i = 0; i < 6; i++) {
				if(item[i] == null || !item[i].live)
					continue;
				item[i].draw(g);
			}

			//특수 미사일
			for(i = 0; i < 3; i++) {

				msl = spcMsl[i];

				if(msl != null) {
					if(msl.blood != null) {
						for(j =0; j < 3; j++){

							if (msl.blood[j] != null && msl.blood[j].live)
								msl.blood[j].draw(g);
						}
					}
				}
			}

			//상단 창
			bw = getAdtVal(56);
			bg = getAdtVal(5);
			int rX = adtX + 5;
			int rY = adtY + ADT_H - bg;
			if (uiImg != null) {

				// Modes 2 and 4 show a single DUNGEON_STAGE counter instead of the two stageData
				// numbers. All counters are shown one-based.
				if(gameMode != 2 && gameMode != 4){
					MDraw.drawImage(g, midX - getAdtVal(5), adtY + 5, uiImg[17], 2, 1);
					MDraw.drawInt(g, midX, adtY + 7, stageData[0] + 1, 0, (byte)1, -1);
					MDraw.drawImage(g, midX + getAdtVal(15), adtY + getAdtVal(10), uiImg[18], 1, 0);
					MDraw.drawInt(g, midX + getAdtVal(30), adtY + 7, stageData[1] + 1, 0, (byte)1, -1);
				} else {
					MDraw.drawImage(g, midX - getAdtVal(5), adtY + 5, uiImg[19], 0, 1);
					MDraw.drawInt(g, midX + getAdtVal(45), adtY + 7, MMain.DUNGEON_STAGE + 1, 0, (byte)1, -1);
				}

			}

			//미션 토큰
			if (doMission) {
				if(missionId == 1){
					// Remaining time is clamped at 0 so the timer never shows a negative value.
					int mT = missionVal - spendTime;
					if(missionVal - spendTime < 0) mT = 0;

					MDraw.drawTimer(g, midX - getAdtVal(30), adtY + getAdtVal(25), mT, 1, -1, -1);
				} else if(missionId == 2) {
					MDraw.drawImage(g, midX, adtY + getAdtVal(25), globalImg[40], 1, 1);
					MDraw.drawInt(g, midX - getAdtVal(2), adtY + getAdtVal(25), totKillUnit, 2, (byte)2, -1);
					MDraw.drawInt(g, midX + getAdtVal(6), adtY + getAdtVal(25), missionVal, 2, (byte)1, -1);
				}
			}

			if (gameState != 11) {

				// 유닛 소환 슬롯
				for(i = 0; i < 5; i++) {
					// In the battle bar, slots 0..4 count as filled when partnerId is 0 or more.
					if(partnerId[i] >= 0) {
						MDraw.drawImage(g, rX + ((bw + bg) * i), rY, uiImg[6], 1, 2);

						int price, cool;
						price = ar_monData[partnerId[i]][8] * 25 + 75;
						// Cooldown length is ar_monData[id][9] * 8; for example, a value of 5
						// gives 40. The cover height shrinks in proportion to coolCnt.
						cool = ar_monData[partnerId[i]][9] * 8;

						MDraw.drawInt(g, (bw / 2) + rX + ((bw + bg) * i), rY - uiImg[6].getHeight() + getAdtVal(3), price, 3, (byte)0, -1);

						int gH = MMain.getPercent(bw - 2, coolCnt[i],  cool);

						if(gH > 0){
							g.save();
							MDraw.setClip(g, rX + 3 + ((bw + bg) * i), rY - gH - 3, bw - 6, gH);
							if (uiImg != null) {
								MDraw.drawImage(g, (bw + bg) * i + rX + (bw / 2), rY - 3, uiImg[10], 0, 2);
							}
							g.restore();
						}else{
							if (totMyFood >= price) {
								if (uiImg != null) {
									MDraw.drawImage(g, (bw + bg) * i + rX + (bw / 2), rY - 2, uiImg[22], 0, 2);
								}
							}
						}
						MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);

						cool = ar_monData[partnerId[i]][9] * 8;

						// The ready flash shows during the last four ticks before cool ends, with
						// an extra image at exactly cool - 2. For cool 40, that is coolCnt 37..39,
						// with the extra image at 38.
						if((cool - 4) < coolCnt[i] && coolCnt[i] < cool){
							if (uiImg != null) {
								MDraw.drawImage(g, (bw + bg) * i + rX + (bw / 2), rY - (bw / 2), uiImg[12], 0, 0);

								if (coolCnt[i] == cool-2) {
									MDraw.drawImage(g, (bw + bg) * i + rX + (bw / 2), rY - (bw / 2), uiImg[11], 0, 0);
								}
							}
						}

						g.save();
						MDraw.setClip(g, rX + 5 + ((bw + bg) * i), rY - bw + 5, bw - 10, bw - 10);
						if (partnerImg != null) {
							int rx = getAdtVal(ar_refXY2[partnerId[i]*2]);
							int ry = getAdtVal(ar_refXY2[partnerId[i]*2+1]);

							// Portraits here are indexed by slot, not by id - 1 as on the
							// selection screen. They are dimmed to 150 when food is short and
							// drawn at 180 when an item is attached.
							if(totMyFood >= price) {
								if(setItemIdx[i] >= 0)
									MDraw.drawImage(g, (bw + bg) * i + rX + (bw / 2) + rx, rY - 3 - bw + ry + getAdtVal(5), partnerImg[i], 0, 1, 180);
								else
									MDraw.drawImage(g, (bw + bg) * i + rX + (bw / 2), rY - 3 - bw + ry + getAdtVal(5), partnerImg[i], 0, 1);
							}else
								MDraw.drawImage(g, (bw + bg) * i + rX + (bw / 2), rY - 3 - bw + ry + getAdtVal(5), partnerImg[i], 0, 1, 150);
						}

						MDraw.drawInt(g, (bw + bg) * i + rX + bw - getAdtVal(5), rY - getAdtVal(15), livePartner[i], 2, (byte)2, -1);
						g.restore();

						MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
						if(setItemIdx[i] >= 0)
							if (bufImg != null) {
								MDraw.drawImage(g, rX + 2 + ((bw + bg) * i) + (bw / 2), rY - bw - getAdtVal(20), bufImg[setItemIdx[i]], 0, 0);
							}
					}
					else {
						if (uiImg != null) {
							MDraw.drawImage(g, rX + ((bw + bg) * i), rY, uiImg[7], 1, 2);
							MDraw.drawImage(g, (bw + bg) * i + rX + (bw / 2), rY - (bw / 2), uiImg[2], 0, 0);
						}
					}
				}

				int cx = 0, cy = 0;

				MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);

				bw = getAdtVal(70);
				bg = getAdtVal(50);

				if (uiImg != null) {
					MDraw.drawImage(g, adtX + ADT_W - bw, adtY +ADT_H - bg, uiImg[21], 0, 0);
				}
				// 아이템 버튼 4개를 십자 모양으로 배치
				for (i = 0; i < 4; i++) {

					// All offsets are measured from the bottom-right corner (bw, bg). Item 0 sits
					// 25 higher, item 2 sits 25 lower, item 1 is 45 further left and item 3 is 45
					// further right.
					if(i % 2 == 0) {
						cx = bw;
						if(i == 0)
							cy = bg + getAdtVal(25);
						else
							cy = bg - getAdtVal(25);
					} else if(i % 2 == 1) {
						cy = bg;
						if(i == 1)
							cx = bw + getAdtVal(45);
						else
							cx = bw - getAdtVal(45);
					}

					// Item buttons are hidden while a miner is active, because the miner panel
					// uses the same spot.
					if (minerId == -1) {

						if (readyItemSet) {

							//선택한 아이템 강조
							if(uiImg != null) {
								if (i == curItemIdx) {
									MDraw.drawImage(g, adtX + ADT_W - cx, adtY + ADT_H - cy, uiImg[20], 0, 0);
								} else {
									MDraw.drawImage(g, adtX + ADT_W - cx, adtY + ADT_H - cy, uiImg[8], 0, 0);
								}
							}

						}else {
							MDraw.drawImage(g, adtX + ADT_W - cx, adtY + ADT_H - cy, uiImg[8], 0, 0);
						}

						if (itemTot[i] > 0) {
							if (item != null) {
								MDraw.drawImage(g, adtX + ADT_W - cx, adtY + ADT_H - cy, item[i].image[0], 0, 0);
								MDraw.drawInt(g, adtX + ADT_W - cx, adtY + ADT_H - cy, itemTot[i], 2, (byte)0, -1);
							}
						}
					}
				}

				cx = getAdtVal(40);
				if (MMain.APP_TYPE != 2 && MMain.APP_TYPE != 3 && MMain.APP_TYPE != 4) {
					if (menu_on) {
						if(uiImg != null) {
							MDraw.drawImage(g, MMain.scrW - 5, adtY, uiImg[9], 2, 1);
							MDraw.drawImage(g, MMain.scrW - 5, adtY + cx, uiImg[26], 2, 1);
						}
						MDraw.drawImage(g, 20, getAdtVal(45), item[4].image[stateCnt%3], 0, 1);
						MDraw.drawInt(g, 10, getAdtVal(70), itemTot[4], 3, (byte)1,  -1);
					} else {
						if(uiImg != null) {
							MDraw.drawImage(g, MMain.scrW - 5, adtY, uiImg[14], 2, 1);
						}
					}
				} else {

					if (menu_on) {
						MDraw.drawImage(g, 20, getAdtVal(45), item[4].image[stateCnt%3], 0, 1);
						MDraw.drawInt(g, 10, getAdtVal(70), itemTot[4], 3, (byte)1,  -1);
					} else {
						if(uiImg != null) {
							if(gameState == 3) {

								// The build icon blinks every 5 frames once buildExp reaches 100 +
								// buildStep * 50; for example, step 2 needs 200.
								if(buildExp >= (100 + (buildStep * 50))) {

									if((stateCnt/5) % 2 == 0)
										MDraw.drawImage(g, MMain.scrW - 5, adtY + getAdtVal(10), uiImg[27], 2, 1);

								} else {
									MDraw.drawImage(g, MMain.scrW - 5, adtY + getAdtVal(10), uiImg[27], 2, 1);

								}

							} else {
								MDraw.drawImage(g, MMain.scrW - 5, adtY + getAdtVal(10), uiImg[27], 2, 1);
							}
						}
					}
				}
			}

			//광부
			if (minerId != -1) {
				if(uiImg != null) {
					if (mineTime == 0)
						MDraw.drawImage(g, adtX + ADT_W - bw, adtY + ADT_H - bg, uiImg[32], 0, 0);
					else
						MDraw.drawImage(g, adtX + ADT_W - bw, adtY + ADT_H - bg, uiImg[32], 0, 0, 100);
				}
				MDraw.drawInt(g, adtX + ADT_W - bw + getAdtVal(4), adtY + ADT_H - bg - getAdtVal(5), totMine, 1, (byte)2, -1);
				MDraw.drawImage(g, adtX + ADT_W - bw + getAdtVal(5), adtY + ADT_H - bg - getAdtVal(5), globalImg[40], 1, 1);
				int t = 0;
				// Miner id 11 shows 3 and id 13 shows 1; any other id shows 0.
				if (minerId == 11)
					t = 3;
				else if (minerId == 13)
					t = 1;
				MDraw.drawInt(g, adtX + ADT_W - bw + getAdtVal(10), adtY + ADT_H - bg - getAdtVal(5), t, 1, (byte)1, -1);
			}

			if (thunderGage > 0) {

				int gw = MMain.getPercent(getAdtVal(70), thunderGage, 100);
				if (resultBackImg != null) {
					MDraw.drawStat(g, midX - getAdtVal(37), midY - 30, resultBackImg[1], resultBackImg[2], gw);
				}
				if (uiImg != null) {

					MDraw.drawImage(g, midX, midY + getAdtVal(30), uiImg[ 24 + (stateCnt%2) ], 0, 2);
				}
			}

			if (handCnt > 0) {
				if (uiImg != null) {
					MDraw.drawImage(g, adtX + ADT_W - bw, adtY +ADT_H - bg, uiImg[24 + ((stateCnt/3)%2)], 0, 0);
				}

				// handCnt advances on every paint and clears after 50, so the hint lasts about 50
				// frames from when it is set to 1.
				handCnt++;
				if (handCnt > 50) handCnt = 0;

			}

			if (menu_on) {

				// The dark overlay is skipped when returning to the game.
				if(!return2game){
					g.save();
					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);

					MDraw.fillRect(g, 0, 0, MMain.scrW, MMain.scrH, 0xAF000000);
				}

				if (uiImg != null) {
					MDraw.drawImage(g, MMain.scrW - 5, adtY + getAdtVal(10), uiImg[28], 2, 1);
					MDraw.drawImage(g, MMain.scrW - 5, adtY + getAdtVal(37) + getAdtVal(40), uiImg[29], 2, 1);
				}
				MDraw.drawImage(g, 20, getAdtVal(45), item[4].image[stateCnt%3], 0, 1);
				MDraw.drawInt(g, 10, getAdtVal(70), itemTot[4], 3, (byte)1,  -1);

				if(uiImg != null){
					if (MMain.APP_TYPE != 2 && MMain.APP_TYPE != 3 && MMain.APP_TYPE != 4) {
						MDraw.drawImage(g, 10, 10, uiImg[34], 1, 1);
					} else {
						MDraw.drawImage(g, 10, 10, uiImg[33], 1, 1);
					}
				}

				g.restore();

				int cw = getAdtVal(180);
				g.save();

				// The clip spans curPaperH plus getAdtVal(30) above and below, so the menu reveals
				// as curPaperH changes.
				MDraw.setClip(g, midX - cw / 2, midY - curPaperH / 2 - getAdtVal(30), cw, curPaperH + getAdtVal(60));

				if(imgMenuUi != null) MDraw.drawImage(g, midX, midY, imgMenuUi[10], 0, 0);

				g.restore();

				int ch = PAPER_SIZE / 5;

				//메뉴 항목
				if(menuState == 0) {

					g.save();
					MDraw.setClip(g, midX - cw / 2, midY - curPaperH / 2, cw, curPaperH);

					for(i = 0; i < 5; i++) {
						if (imgMenuUi != null) {
							// imgMenuUi 0..4 are the normal entries and 5..9 are the selected
							// ones.
							if (menuSel == i)
								MDraw.drawImage(g, midX, midY - curPaperH / 2 + (ch * i) + 20, imgMenuUi[5 + i], 0, 0);
							else
								MDraw.drawImage(g, midX, midY - curPaperH / 2 + (ch * i) + 20, imgMenuUi[i], 0, 0);
						}
					}

					g.restore();

				} else if(menuState == 5) {

					// At buildStep 4 only a single option is drawn.
					if (buildStep != 4) {
						for (i = 0; i < 2; i++) {
							if (imgBuild != null) {
								MDraw.drawImage(g, midX - (cw / 4) + (cw / 2) * i, midY - curPaperH / 2 + 30, imgBuild[0], 0, 1);
								MDraw.drawImage(g, midX - (cw / 4) + (cw / 2) * i, midY - curPaperH / 2 + 32, imgBuild[1 + buildStep + i], 0, 1);
							}
							// The left and right options show (buildStep * 4) + 14 and + 18; for
							// example, step 1 gives 18 and 22. The second figure is buildStep *
							// 500 + 4000, plus 500 for the right option.
							MDraw.drawInt(g, midX - 10 - (cw / 4) + (cw / 2) * i, midY - curPaperH / 2 + 30 + getAdtVal(55), (buildStep * 4) + 14 + ((i) * 4), 2, (byte)1, -1);

							MDraw.drawInt(g, midX - 10 - (cw / 4) + (cw / 2) * i, midY - curPaperH / 2 + 30 + getAdtVal(72), (buildStep * 500) + 4000 + ((i) * 500), 2, (byte)1, -1);

							if (imgBuild != null) {
								MDraw.drawImage(g, midX - (cw / 4) + (cw / 2) * i, midY - curPaperH / 2 + 30 - 5, imgBuild[6 + buildStep + i], 0, 2);
							}
						}

						if (buildState == 1) {
							if (imgBuild != null) {
								if(stateCnt%10 > 4)
									MDraw.drawImage(g, midX, midY - curPaperH / 2 + getAdtVal(60), imgBuild[11], 0, 0);
							}

							MDraw.drawImage(g, midX, midY - curPaperH / 2 + getAdtVal(60), imgBuild[11], 0, 0);
							int N = MMain.getPercent(getAdtVal(100), buildCnt, 100);
							if (imgBuild != null)
								MDraw.drawImage(g, midX, midY + curPaperH / 2 - 30, imgBuild[12], 0, 1);
							if(N > 0){
								g.save();
								MDraw.setClip(g, midX - getAdtVal(100) / 2, (midY + curPaperH / 2) - 30 + 3, N, 6);
								if (imgBuild != null)
									MDraw.drawImage(g, midX, (midY + curPaperH / 2) - 30 + 3, imgBuild[14], 0, 1);
								g.restore();
							}
							MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);

						} else if (buildState == 0) {
							if (imgBuild != null)
								MDraw.drawImage(g, midX, midY - curPaperH / 2 + getAdtVal(60), imgBuild[11], 0, 0);
							int N = MMain.getPercent(getAdtVal(100),buildExp, (100 + (buildStep * 50)));
							if (imgBuild != null)
								MDraw.drawImage(g, midX, midY + 30, imgBuild[12], 0, 1);
							if(N > 0){
								g.save();
								MDraw.setClip(g, midX - getAdtVal(100) / 2, (midY + 30) + 3, N, 6);
								if (imgBuild != null)
									MDraw.drawImage(g, midX, (midY + 30) + 3, imgBuild[14], 0, 1);
								g.restore();
							}
							MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);

							if (item != null) {
								MDraw.drawImage(g, midX - getAdtVal(20), midY + curPaperH / 2 - ch * 2 + 35, item[4].image[0], 0, 0);
							}
							// The figure drawn beside item[4] is buildStep * 300 + 400; for
							// example, step 2 gives 1000.
							MDraw.drawInt(g, midX, midY + curPaperH / 2 - ch * 2 + 30, ((buildStep * 300) + 400), 3, (byte)1, -1);
							if (imgBuild != null)
								MDraw.drawImage(g, midX, midY + curPaperH / 2 - getAdtVal(10), imgBuild[13], 0, 0);
						}
					} else {
						if (imgBuild != null) {
							MDraw.drawImage(g, midX, midY - curPaperH / 2 + 30, imgBuild[0], 0, 1);
							MDraw.drawImage(g, midX, midY - curPaperH / 2 + 32, imgBuild[1 + buildStep], 0, 1);
						}
						MDraw.drawInt(g, midX - 10, midY - curPaperH / 2 + 30 + getAdtVal(55), (buildStep * 4) + 14, 2, (byte)1, -1);

						MDraw.drawInt(g, midX - 10, midY - curPaperH / 2 + 30 + getAdtVal(72), (buildStep * 500) + 4000, 2, (byte)1, -1);

						if (imgBuild != null) {
							MDraw.drawImage(g, midX, midY - curPaperH / 2 + 30 - 5, imgBuild[6 + buildStep], 0, 2);
						}
					}

				} else if(menuState == 1) {

					ch = PAPER_SIZE / 7;

					MDraw.setFontSize(18);

					MDraw.drawString(g, midX, midY - ch - ch, "BEST", -10608632, 2);

					// Stored scores are shown multiplied by 10, here and on the result screen.
					MDraw.drawString(g, midX - 80, midY - ch, "Score : " + Integer.toString(highScore*10), -6337275, 0);
					MDraw.drawString(g, midX - 80, midY, "Kill : " + Integer.toString(bestKill), -6337275, 0);
				} else if(menuState == 2) {

					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
					MDraw.drawImage(g, midX, midY, imgMap[0], 0, 0);
					int t;
					// Dungeon modes always show 5 markers. Other modes show totClearStage + 2,
					// capped at 7; for example, 3 cleared stages give 5 markers.
					if (gameMode == 2 || gameMode == 4)
						t = 5;
					else {
						if (totClearStage > 5)
							t = 7;
						else
							t = totClearStage + 2;
					}

					for(i = 0; i < t; i++) {
						if(imgMap != null) {

							if(gameMode == 2 || gameMode == 4) {

								if (totClearStage > i) {
									// In dungeon modes the first four cleared stages show a face
									// from ar_stageMon[7]. The selected marker is visible for half
									// of every 10 frames.
									if(i < 4) {
										if(selStageId == i){
											if (stateCount % 10 < 5) {
												if (uiImg != null) {
													MDraw.drawImage(g, midX + getAdtVal(ar_stageLoc[1][(i * 2)]), midY + getAdtVal(ar_stageLoc[1][(i * 2) + 1]), uiImg[8], 0, 0);
												}
												MDraw.drawImage(g, midX + getAdtVal(ar_stageLoc[1][(i * 2)]), midY + getAdtVal(ar_stageLoc[1][(i * 2) + 1]), imgMonFace[ar_stageMon[7][i]], 0, 0);
											}
										}else {
											if (uiImg != null) {
												MDraw.drawImage(g, midX + getAdtVal(ar_stageLoc[1][(i * 2)]), midY + getAdtVal(ar_stageLoc[1][(i * 2) + 1]), uiImg[8], 0, 0);
											}
											MDraw.drawImage(g, midX + getAdtVal(ar_stageLoc[1][(i * 2)]), midY + getAdtVal(ar_stageLoc[1][(i * 2) + 1]), imgMonFace[ar_stageMon[7][i]], 0, 0);
										}

									} else {
										MDraw.drawImage(g, midX + getAdtVal(ar_stageLoc[1][(i * 2)]), midY + getAdtVal(ar_stageLoc[1][(i * 2) + 1]), imgMap[3], 0, 0);
									}
								} else {
									if(selStageId == i) {
										if (stateCount % 10 < 5) {

											MDraw.drawImage(g, midX + getAdtVal(ar_stageLoc[1][(i * 2)]), midY + getAdtVal(ar_stageLoc[1][(i * 2) + 1]), imgMap[3], 0, 0);
										}
									} else {
										MDraw.drawImage(g, midX + getAdtVal(ar_stageLoc[1][(i * 2)]), midY + getAdtVal(ar_stageLoc[1][(i * 2) + 1]), imgMap[3], 0, 0);
									}
								}
							} else {

								if(MMain.stageClear[i] == 0) {
									MDraw.drawImage(g, midX + getAdtVal(ar_stageLoc[0][(i * 2)]), midY + getAdtVal(ar_stageLoc[0][(i * 2) + 1]), imgMap[3], 0, 0);
								} else {
									MDraw.drawImage(g, midX + getAdtVal(ar_stageLoc[0][(i * 2)]), midY + getAdtVal(ar_stageLoc[0][(i * 2) + 1]), imgMap[2], 0, 0);
								}
							}

						}
					}

					if(uiImg != null) {
						if(gameMode == 2 || gameMode == 4) {
							MDraw.drawImage(g, adtX + getAdtVal(50), adtY + ADT_H - getAdtVal(90), uiImg[19], 1, 1);
							MDraw.drawInt(g, adtX + getAdtVal(150), adtY + ADT_H - getAdtVal(88), selStageId + 1, 0 , (byte)1, -1);
						} else {
							MDraw.drawImage(g, adtX + getAdtVal(50), adtY + ADT_H - getAdtVal(90), uiImg[17], 1, 1);
							MDraw.drawInt(g, adtX + getAdtVal(120), adtY + ADT_H - getAdtVal(88), selStageId + 1, 0 , (byte)1, -1);
						}

					}
					MDraw.setFontSize(22);
					if(gameMode == 2 || gameMode == 4) {
						// Dungeon stage names in strStageName start at index 7.
						MDraw.drawString(g, adtX + getAdtVal(200), adtY + ADT_H - getAdtVal(78), strStageName[selStageId + 7], -11922678, 0);
					} else {
						MDraw.drawString(g, adtX + getAdtVal(160), adtY + ADT_H - getAdtVal(80), strStageName[selStageId], -11922678, 0);
					}

					if(gameMode == 2 || gameMode == 4) {
						MDraw.setFontSize(25);
						MDraw.drawString(g, adtX + getAdtVal(120), adtY + ADT_H - getAdtVal(90), strBossName[selStageId], 15073539, 0);

					} else {
						for(i = 0; i < ar_stageMon[selStageId].length; i++) {
							if(uiImg != null) {
								MDraw.drawImage(g, adtX + getAdtVal(60) + (getAdtVal(50) * i), adtY + ADT_H - getAdtVal(50), uiImg[8], 0, 0);
							}

							if(imgMonFace != null) {
								MDraw.drawImage(g, adtX + getAdtVal(60) + (getAdtVal(50) * i), adtY + ADT_H - getAdtVal(50), imgMonFace[ar_stageMon[selStageId][i]], 0, 0);
							}
						}
					}

					if(imgMap != null) {
						if(gameMode == 2 || gameMode == 4) {

							if(selStageId <= MMain.DUNGEON_CLEAR-1 && selStageId < 4) {
								// On layouts other than SIZE_320, the buttons move in by (scrW -
								// 800) / 2; for example, scrW 1280 moves them 240.
								MDraw.drawImage(g, MMain.scrW - getAdtVal(120) - (MMain.SIZE_320 ? 0 : (MMain.scrW-800)/2), adtY + ADT_H - getAdtVal(30), imgMap[4], 2, 2);
							}

						} else {

							if(MMain.stageClear[selStageId] == 0) {
								MDraw.drawImage(g, MMain.scrW - getAdtVal(120) - (MMain.SIZE_320 ? 0 : (MMain.scrW-800)/2), adtY + ADT_H - getAdtVal(30), imgMap[5], 2, 2);
							} else if(MMain.stageClear[selStageId] == 1) {
								MDraw.drawImage(g, MMain.scrW - getAdtVal(120) - (MMain.SIZE_320 ? 0 : (MMain.scrW-800)/2), adtY + ADT_H - getAdtVal(30), imgMap[4], 2, 2);
							}
						}

						MDraw.drawImage(g, MMain.scrW - getAdtVal(40) - (MMain.SIZE_320 ? 0 : (MMain.scrW-800)/2), adtY + ADT_H - getAdtVal(30), imgMap[6], 2, 2);
					}

					if(imgScrShot != null)
						MDraw.drawImage(g, midX, midY - getAdtVal(45), imgScrShot, 0, 0);

				} else if(menuState == 3){

					if(imgOption != null) {

						ch = PAPER_SIZE / 5;

						MDraw.drawImage(g, midX, midY - ch / 2 - ch, imgOption[0], 0, 0);
						MDraw.drawImage(g, midX, midY - ch / 2, imgOption[2], 0, 0);

						if(!MMain.onVol) MDraw.drawImage(g, midX, midY - ch / 2, imgOption[4], 0, 0);

						MDraw.drawImage(g, midX, midY + ch / 2, imgOption[1], 0, 0);

						MDraw.drawImage(g, midX, midY + ch / 2 + ch, imgOption[3], 0, 0);

						if(!MMain.doVib) MDraw.drawImage(g, midX, midY + ch / 2 + ch, imgOption[4], 0, 0);

					}

				}

				MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
				if(menuState != 2)
					if(imgMenuUi != null) {
						MDraw.drawImage(g, midX, midY - (curPaperH / 2), imgMenuUi[11], 0, 2);
						MDraw.drawImage(g, midX, midY + (curPaperH / 2), imgMenuUi[12], 0, 1);
					}
			}

			g.restore();
		}

		boundY = midY;

		if (gameState == 3) {
			if (stageData[4] > 0) {
				if (gameMode == 0) {
					int towerX;
					// If the enemy tower is off-screen, it is pinned near the right edge.
					if (enemyTowerX > MMain.scrW)
						towerX = adtX + ADT_W - 80;
					else
						towerX = enemyTowerX;

					// boundY follows ar_boundY[1] by clearCnt. Once clearCnt passes the table
					// length it becomes 0, not midY.
					boundY = (clearCnt < ar_boundY[1].length) ? boundY + getAdtVal(ar_boundY[1][clearCnt]) : 0;

					// The rotating effect starts after clearCnt 10. The thank-you text types out
					// clearCnt - 20 characters once clearCnt passes 20.
					if (takeImg != null && clearCnt > 10)
						drawRotate(g, towerX - takeImg[0].getWidth() - (takeImg[0].getWidth()/2), CONST.TOWER_Y + 20 + boundY - takeImg[0].getHeight());
					if (takeImg != null)
						MDraw.drawImage(g, towerX, CONST.TOWER_Y + 20 + boundY, takeImg[0], 0, 2);

					if(takeImg != null && clearCnt > 20) {

						MDraw.drawImage(g, midX, midY, takeImg[2], 1, 2);
						int cw = takeImg[2].getWidth();
						int ch = takeImg[2].getHeight();
						MDraw.drawChar(g, charThanks, clearCnt - 20, midX+getAdtVal(30), midY - ch + ch / 6, cw - getAdtVal(60), ch / 5, 0xFF000000);

					}

				} else {
					MDraw.drawImage(g, midX, boundY, resultStrImg, 0, 2);
				}
			} else
				MDraw.drawImage(g, midX, boundY, resultStrImg, 0, 2);

		} else if (gameState == 4) {
			g.save();

			MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);

			MDraw.fillRect(g, 0, 0, MMain.scrW, MMain.scrH, 0xAF000000);

			int gp = 10;
			cX = getAdtVal(100);

			g.save();

			// 결과창이 커지며 등장
			if(resultCnt < 6){
				matrix.reset();
				// For resultCnt 0..5 the scale is 0, 0.2 ... 1.0 about the screen centre. The % 11
				// changes nothing in that range. The save just above lets the restore at the end
				// of this state drop the scale.
				matrix.postScale( (resultCnt % 11) * 0.2f, (resultCnt % 11) * 0.2f, midX, midY);
				g.setMatrix(matrix);
			}
			if (resultBackImg != null) {

				MDraw.drawImage(g, midX, boundY, resultBackImg[0], 0, 0);
			}

			if(resultState == 0) {

				if (takeImg != null) {

					if (bossMap) {
						drawRotate(g, midX - takeImg[0].getWidth() - (takeImg[0].getWidth()/2), boundY + (cX / 4));
						MDraw.setFontSize(22);

						MDraw.drawString(g, midX, boundY -  (cX/3) - 10, "왕의 " + strKingsItem[actNo] + "(을)를 찾았습니다", -11922678, 2);

						MDraw.drawImage(g, midX, boundY + (cX / 4), takeImg[0], 0, 1);

						MDraw.drawImage(g, midX, boundY - (cX/3) + 30, globalImg[40], 1, 1);
						MDraw.drawInt(g, midX - 5, boundY + -(cX/3) + 30, actNo + 1, 2, (byte)2, -1);
						MDraw.drawInt(g, midX + 10, boundY + -(cX/3) + 30, 7, 2, (byte)1, -1);

					} else {

						cX = getAdtVal(80);

						MDraw.setFontSize(25);
						if(stateCount%10 > 4)
							MDraw.drawString(g, midX, boundY - cX, "새로운 유닛을 획득했습니다!!!", -11922678, 2);

						if(takeImg != null && takeImg[0] != null)
							MDraw.drawImage(g, midX - cX / 2, boundY - cX / 2, takeImg[0], 0, 1);
						if(takeImg != null && takeImg[3] != null)
							MDraw.drawImage(g, midX, boundY - cX / 2, takeImg[3], 1, 2);
						if(takeImg != null && takeImg[1] != null)
							MDraw.drawImage(g, midX, boundY - cX / 2 + getAdtVal(20), takeImg[1], 1, 1);

						if(charUnitTip != null){
							MDraw.drawChar(g, charUnitTip, charUnitTip.length, midX - MCanvas.getAdtVal(80),boundY + (cX / 3), MCanvas.getAdtVal(160), 20, -5018876);
						}

						if(takeImg != null && takeImg[0] != null){
							drawRotate(g, midX - cX / 2 - (takeImg[0].getWidth()) - (takeImg[0].getWidth() / 2), boundY - cX / 2);
						}
					}
				}
			} else if(resultState == 1) {
				if (resultCnt > gp) {

					// The score counts up by 100 per frame once resultCnt passes 10. For example,
					// resultCnt 15 shows 500 until curScore is reached. The high score is only
					// updated after the count has finished.
					int t = (resultCnt - gp) * 100;

					int newScore;

					if(t > curScore)
						newScore = curScore;
					else
						newScore = t;

					MDraw.setFontSize(25);
					MDraw.drawString(g, midX - cX / 2, midY - (cX/4)*2, "SCORE  " + Integer.toString(newScore*10), -5018876, 0);
					if (MMain.APP_TYPE != 4) {
						MDraw.drawString(g, midX - cX / 2, midY - (cX/4)*1, "Time  ", -10608632, 0);
						MDraw.drawTimer(g, (midX - cX / 2) + getAdtVal(50), midY - (cX/4)*1, spendTime, 0, -10608632, 0);
					}

					if(newScore == curScore){
						if (curScore > highScore)
							highScore = curScore;

						if (highScore == curScore) {

							if(stateCnt%10 > 4)
								MDraw.drawString(g, (midX - cX / 2) - 15, midY - (cX/4) * 3, "HIGH SCORE  " + Integer.toString(highScore * 10), -5036796, 0);
						} else {
							MDraw.drawString(g, (midX - cX / 2) - 15, midY - (cX/4) * 3, "HIGH SCORE  " + Integer.toString(highScore * 10), -5036796, 0);
						}
					} else {
						MDraw.drawString(g, (midX - cX / 2) - 15, midY - (cX/4) * 3, "HIGH SCORE  " + Integer.toString(highScore * 10), -5036796, 0);
					}
				}

				if(resultCnt > 20){

					// The kill figure counts up one per frame once resultCnt passes 20, capped at
					// totKillUnit.
					int t = resultCnt - 20;
					int newKill;
					if(t > totKillUnit)
						newKill = totKillUnit;
					else
						newKill = t;

					MDraw.drawString(g, midX - cX / 2, midY, "Kill : " + Integer.toString(newKill) , -6337275, 0);
				}

				if (!doMission) {
					// 점수 등급
					int gd = (curScore - 1000) / 1000;
					if(gd < 0) gd = 0;
					else if(gd > 11) gd = 11;

					// curGrade climbs one step every other frame toward the target grade. If it is
					// already at or above the target, it is set to the target at once.
					if(resultCnt % 2 == 0) {
						if(curGrade >= gd) {
							curGrade = gd;
						} else {
							curGrade++;
						}
					}

					int gx = getAdtVal(30);
					for(i = 0; i < 12; i++) {
						if (gradeImg != null) {
							if (curGrade == i)
								MDraw.drawImage(g, midX - gx*2 - gx/2 + (i%6) * gx, midY + (cX / 4) * 2 + (i/6) * gx, gradeImg[i], 0, 0);
							else
								MDraw.drawImage(g, midX - gx*2 - gx/2 + (i%6) * gx, midY + (cX / 4) * 2 + (i/6) * gx, gradeImg[i], 0, 0, 120);
						}
					}

				} else {
					//미션 보너스
					if (resultCnt > 30) {
						if (missionState == 2) {

							MDraw.setFontSize(28);
							if (stateCnt%10 > 4)
								MDraw.drawString(g, midX, midY + (cX/4) * 2, "Mission Clear!!!", -13873239, 2);
							MDraw.setFontSize(25);
							MDraw.drawString(g, midX, midY + (cX/4) * 3 - 10, "Bonus : " + Integer.toString(missionReward), -4230652, 2);

						} else if(missionState == 3){
							MDraw.setFontSize(28);
							MDraw.drawString(g, midX, midY + (cX/4) * 3, "Mission Failed...", -9344933, 2);
						}
					}

				}

			} else if(resultState == 2) {

				int tg = (cX * 2 / 6) + 5;
				MDraw.drawImage(g, midX - cX, midY - cX + (tg / 2), item[4].image[stateCnt%3], 0, 0);
				int newRetMoney;
				// The money figure counts up one per frame until it reaches totResultMoney. The
				// total beside it is itemTot[4] minus the reward plus the counted part, so it ends
				// exactly at itemTot[4]. With itemTot[4] at 500, a reward of 120 and resultCnt 30,
				// it shows 30 and 410.
				if(resultCnt > totResultMoney) {
					newRetMoney = totResultMoney;
				} else {
					newRetMoney = resultCnt;
				}

				MDraw.drawInt(g, (midX - cX) + getAdtVal(50), (midY - cX) + (tg / 2) - 7, newRetMoney, 3, (byte)2, -1);
				MDraw.drawImage(g, (midX - cX) + getAdtVal(60), midY - cX + (tg / 2), globalImg[41], 0, 0);
				MDraw.drawInt(g, (midX - cX) + getAdtVal(70), (midY - cX) + (tg / 2) - 7, itemTot[4] - totResultMoney + newRetMoney, 3, (byte)1, -1);

				for(i = 0; i < 4; i++) {
					if (uiImg != null) {
						if(faceImg[i] != null)
							MDraw.drawImage(g, (midX - cX) + getAdtVal(15), (midY - cX) + (tg / 2) + ((i+1) * tg) - 5, uiImg[23], 0, 1);
					}

					g.save();
					MDraw.setClip(g, midX - cX, (midY - cX) + (tg / 2) + ((i+1) * tg), getAdtVal(30), getAdtVal(25));
					if (faceImg[i] != null) {
						MDraw.drawImage(g, (midX - cX) + getAdtVal(15), midY - cX + (tg / 2) + ((i+1) * tg), faceImg[i], 0, 1);
					}
					g.restore();
					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);

					// Result rows 0..3 map to slots 1..4. unitExp and unitLv are indexed by row,
					// while the max exp uses MMain.unitLv looked up by unit id.
					if(partnerId[i + 1] >= 0) {
						int gw = MMain.getPercent(getAdtVal(70), unitExp[i], MMain.unitLv[partnerId[i + 1]] * 10 + 50);
						if (resultBackImg != null) {
							MDraw.drawStat(g, midX - cX + getAdtVal(40), (midY - cX) + (tg / 2) + ((i+1) * tg) - 10 +getAdtVal(20), resultBackImg[1], resultBackImg[2], gw);
						}

						MDraw.drawImage(g, (midX - cX) + getAdtVal(120), (midY - cX) + (tg / 2) + ((i+1) * tg) - 12 + getAdtVal(20), globalImg[42], 1, 1);
						MDraw.drawInt(g, (midX - cX) + getAdtVal(140), (midY - cX) + (tg / 2) + ((i+1) * tg) - 10 + getAdtVal(20), unitLv[i] + 1, 2, (byte) 1, -1);
					}
				}

			} else if(resultState == 3) {

				if (imgMap != null) {
					if(imgMap[0] != null)
						MDraw.drawImage(g, midX, midY, imgMap[0], 0, 0);
				}

				// actNo + 2 markers are drawn and the last one blinks every 5 frames. The caption
				// names stage actNo + 1.
				int t =  actNo + 2;
				for(i = 0; i < t; i++) {
					if(imgMap != null) {
						if(i == t-1) {
							if((stateCount/5) % 2 == 0)
								MDraw.drawImage(g, midX + getAdtVal(ar_stageLoc[0][(i * 2)]), midY + getAdtVal(ar_stageLoc[0][(i * 2) + 1]), imgMap[3], 0, 0);
						} else {
							MDraw.drawImage(g, midX + getAdtVal(ar_stageLoc[0][(i * 2)]), midY + getAdtVal(ar_stageLoc[0][(i * 2) + 1]), imgMap[2], 0, 0);
						}
					}
				}

				MDraw.drawString(g, midX, adtY + ADT_H - getAdtVal(70), String.format(getResources().getString(R.string.found_item), strStageName[actNo + 1]), -11922678, 2);
			}

			g.restore();

		} else if (gameState == 6) {

			if(clearCnt < 200) {
				if(clearCnt > 50){
					if(clearCnt % 30 < 28)
						if (resultCntImg != null) {
							// Countdown image (clearCnt - 50) / 30 runs 0..4 over clearCnt
							// 50..199; for example, 110 shows image 2. It is hidden for the last 2
							// frames of every 30.
							MDraw.drawImage(g, midX, midY - getAdtVal(20), resultCntImg[(clearCnt-50) / 30], 0, 2);
						}
					if (uiImg != null) {
						MDraw.drawImage(g, midX, midY, uiImg[29], 0, 1);
					}

				}
				else{
					if (resultStrImg != null) {
						MDraw.drawImage(g, midX, boundY, resultStrImg, 0, 2);
					}
				}
			}
		} else if (gameState == 5) {
			g.restore();
		} else if (gameState == 12) {

			if (imgLite != null) {
				MDraw.drawImage(g, midX, midY, imgLite, 0, 0);
			}
			MDraw.drawString(g, midX, adtY + ADT_H - 5, "2011.SampleStudio", -1, 2);

		} else if (gameState == 0) {

			int vy = 0;

			// The header slides down from -20 to 0 as enterCnt goes from 0 to 20.
			if(enterCnt > 20)
				vy = 0;
			else
				vy = enterCnt - 20;

			if(gameMode == 2 || gameMode == 4) {
				MDraw.drawImage(g, midX - getAdtVal(10), adtY + 5 + vy, uiImg[19], 0, 1);
				MDraw.drawInt(g, midX + getAdtVal(45), adtY + 7 + vy, MMain.DUNGEON_STAGE + 1, 0, (byte)1, -1);
			}else {
				MDraw.drawImage(g, midX - getAdtVal(5), adtY + 5 + vy, uiImg[17], 2, 1);
				MDraw.drawInt(g, midX, adtY + 7 + vy, stageData[0] + 1, 0, (byte)1, -1);
				MDraw.drawImage(g, midX + getAdtVal(15), adtY + getAdtVal(10) + vy, uiImg[18], 1, 0);
				MDraw.drawInt(g, midX + getAdtVal(30), adtY + 7 + vy, stageData[1] + 1, 0, (byte)1, -1);
			}

			if (bossMap) {
				if (dlgBoxImg != null) {

					// The boss dialog appears once the camera reaches curObserbX. strBossDlg holds
					// three lines per dialog.
					if (camX >= curObserbX) {
						MDraw.drawImage(g, midX + getAdtVal(50), adtY + 30, dlgBoxImg[0], 0, 1);
						MDraw.setFontSize(22);

						for (i = 0; i < 3; i++) {
							MDraw.drawString(g, midX + getAdtVal(50), adtY + 30 + (dlgBoxImg[0].getHeight() / 2) - 15 + (getAdtVal(20) * i), strBossDlg[bossDlgIdx*3+i], 0xFF000000, 2);
						}
					}

				}
			}

		} else if (gameState == 11) {

			boundY = midY;

			if(resultBackImg != null) MDraw.drawImage(g, midX, boundY, resultBackImg[0], 0, 0);

			MDraw.setFontSize(28);
			// cX keeps its starting 0 on this path, so only the getAdtVal offsets place these
			// lines.
			MDraw.drawString(g, midX, boundY - (cX/3) - getAdtVal(50), "<MISSION>", -11922678, 2);
			MDraw.setFontSize(24);
			MDraw.drawString(g, midX,  boundY - (cX/3) - getAdtVal(30), str_mission[missionId], 0xFF000000, 2);
			MDraw.setFontSize(22);
			if (stateCnt%10 > 4) {
				MDraw.drawString(g, midX, boundY, strMissionVal, 0xFF000000, 2);
			}
			MDraw.drawString(g, midX, boundY + (cX/3) + getAdtVal(25), "Bonus : " + Integer.toString(missionReward), 0xFF000000, 2);

			MDraw.drawString(g, midX, MMain.scrH - 20, strTip, -4013374, 2);
		}

		// The popup is drawn after every other layer so it always sits on top.
		if(onPopup) {
			MDraw.drawPopup(g);
		}

		if(onHelp) {

			// The help box slides in: offset -ADT_W / 2 at count 0, then getAdtVal(-50), then 0
			// until 24. At 25 it moves to ADT_W / 2, closes, and opens help 6 if thunderGage is
			// set.
			int x = 0;
			if(gameState != 12) {
				if(onHelpCnt == 25) {
					x = ADT_W / 2;
					onHelp = false;
					if (thunderGage > 0 && !onHelp) {
						setKingHelp(6);
					}
				} else if(onHelpCnt < 1)
					x = -ADT_W / 2;
				else if(onHelpCnt < 2)
					x = getAdtVal(-50);
				else if(onHelpCnt < 25)
					x = 0;
			}

			MDraw.drawKingHelp(g, midX + x, adtY + 30);
			onHelpCnt++;
		}

		if(logRun) MMain.LOG("END PAITNING..............");
	}
}
