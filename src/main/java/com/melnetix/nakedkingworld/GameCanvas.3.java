package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class GameCanvas extends MCanvas {

	public static String[] str_Tip;
	public static String[] str_UnitTip;
	public static String[] str_thanks;

	static final byte[][] ar_monData;

	static final int[] ar_unitLoc;

	boolean onThunder;
	boolean thunderFire;
	int thunderGage;
	int thunderCnt;
	int thunderTime;

	byte gameMode;
	byte gameState;
	byte actNo;
	byte warStage;
	int MAX_CRTPARTNER;
	int aniCnt;
	int totAni;
	int totDieUnit;
	int totKillUnit;
	int totLiveUnit;
	int enemyTowerX;
	byte[] stageData;

	int bestTime;
	int bestKill;

	int totClearStage;
	int missionId;
	int missionVal;
	int missionReward;
	boolean doMission;
	byte missionState;
	String strMissionVal;
	int missionCnt;
	String strTip;

	int spendTime;
	int buildExp;
	byte buildStep; // 성채 레벨
	byte buildState;
	byte BLD_STEP;
	int buildCnt;
	boolean bossMap;

	int MON_YIELD;
	int MY_YIELD;
	int COOLCNT_VAL;
	int COOLCNT_VAL2;

	int selStageId;
	int totTimeMoney;
	int totResultMoney;
	int totUseItem;
	int totRetry;
	int totPartner;
	byte CRT_STEP;
	final byte[] partnerId = new byte[5];
	final byte[] livePartner = { -1, -1, -1, -1, -1 }; // 생성된 동료장병
	byte level_mode;
	byte scrDir;
	int curScore;
	int highScore;

	int clearCnt;
	int totEnemy;
	byte prvState;
	final int[] totCrtExp = new int[4];
	final int[] unitExp = new int[4];
	final int[] unitLv = new int[4];
	final byte[] setItemIdx = { -1, -1, -1, -1, -1, -1 };
	byte scrItemDir;
	int scrItemX;

	int boundY;
	int camX;
	char[] charThanks;
	char[] charUnitTip;
	int curPaperH;
	int curSel;
	boolean emergency;
	int emgTime;
	int endExpAdd;
	Enemy[] enemy;
	Partner[] partner;
	int handCnt;
	int liteStep;
	byte mapState;
	int menuSel;
	byte menuState;
	boolean menu_on;
	int nextCnt;
	byte openState;
	int reCnt;
	boolean readyItemSet;
	int resultCnt;
	byte resultState;
	int PAPER_SIZE;
	int[] itemTot = new int[6];
	int value = 0;
	boolean[] bMenu;

	// Image
	Bitmap[] dlgBoxImg;
	Bitmap[] faceImg;
	Bitmap[] uiImg;
	Bitmap[] selUiImg;
	Bitmap imgLite;
	Bitmap[] imgMenuUi;
	Bitmap[] takeImg;
	Bitmap[] imgBuild;
	Bitmap[] imgMap;
	Bitmap[] imgMonFace;
	Bitmap[] imgOption;
	Bitmap[] resultCntImg;
	Bitmap resultStrImg;
	Bitmap[] partnerImg;
	Bitmap[] bgImg = null;

	Ani[] ani;
	Ani lookAni;

	protected void initBattle() {
		gameState = 2;

		// Enemy and ally spawn rates always start equal; each row of ar_gameSpeed is indexed by
		// gameMode, so gameMode must stay within 0..4.
		MY_YIELD = MON_YIELD = ar_gameSpeed[gameMode][0]; // 적 생성값 // 아군
															// 생성값 일치
		MAX_CRTPARTNER = ar_gameSpeed[gameMode][1] + buildStep * 4; // 동료 생성값
		COOLCNT_VAL = ar_gameSpeed[gameMode][2];
		// Modes 0 and 3 use 1 here and every other mode uses 2.
		COOLCNT_VAL2 = (gameMode == 0 || gameMode == 3) ? 1
				: 2;

		// delete Images
		if (selUiImg != null)
			for (int i = 0; i < selUiImg.length; i++)
				selUiImg[i] = null;
		if (partnerImg != null)
			for (int i = 0; i < partnerImg.length; i++)
				partnerImg[i] = null;
		if (dlgBoxImg != null)
			for (int i = 0; i < dlgBoxImg.length; i++)
				dlgBoxImg[i] = null;
		if (lookAni != null)
			lookAni = null;
		if (imgMap != null)
			imgMap = null;

		if (faceImg != null)
			for (int i = 0; i < faceImg.length; i++)
				faceImg[i] = null;

		// The old bitmap references are dropped before collection so the new battle images load
		// into freed memory.
		System.gc();

		endExpAdd = 0;
		if (livePartner != null)
			for (int i = 0; i < livePartner.length; i++)
				livePartner[i] = 0;

		if (totCrtExp != null)
			for (int i = 0; i < totCrtExp.length; i++)
				totCrtExp[i] = 0;

		if (unitExp != null)
			for (int i = 0; i < unitExp.length; i++)
				if (partnerId[1 + i] != -1)
					unitExp[i] = MMain.unitExp[partnerId[1 + i]]; // 동료

		if (unitLv != null)
			for (int i = 0; i < unitLv.length; i++)
				if (partnerId[1 + i] != -1)
					unitLv[i] = MMain.unitLv[partnerId[1 + i]]; // 동료

		buildExp = MMain.CASTLE_EXP;

		// load Images
		byte[] idMon = new byte[partnerId.length];
		System.arraycopy(partnerId, 0, idMon, 0, idMon.length);
		partnerImg = MMain.loadImages2(RES.idMon_m, idMon);

		// The buffer is shifted left by one for the face images, so its last entry keeps
		// partnerId[4], e.g. {a,b,c,d,e} becomes {b,c,d,e,e}.
		System.arraycopy(partnerId, 1, idMon, 0, idMon.length - 1);
		faceImg = MMain.loadImages(RES.idMc, idMon);

		totPartner = 0;
		totLiveUnit = 0;
		totDieUnit = 0;
		totKillUnit = 0;
		CRT_STEP = 0; // 동료유닛 생성을 위한 변수
		BLD_STEP = -1;
		emgTime = 0;

		emergency = false;
		readyItemSet = false;

		for (int i = 0; i < setItemIdx.length; i++)
			setItemIdx[i] = -1;
		scrItemDir = -1;
		scrItemX = 0;

		// Thunder is switched on for about half of the battles.
		onThunder = MMain.getRandomInt(100) < 50;
		thunderFire = false;
		thunderGage = 0;
		thunderCnt = 0;
		thunderTime = 0;

		handCnt = 0;
		createPartner((byte) 0, (byte) -1); // 동료 기본유닛 생성

		int num;
		// The first enemy wave grows by one unit every 10 war stages and is capped at 15 units.
		if (4 + MMain.getRandomInt(3) + (warStage / 10) > 15) // 적 1차 웨이브
			num = 15;
		else
			num = 4 + MMain.getRandomInt(3) + (warStage / 10);

		byte[] ar_enemyCrt = new byte[3];
		setCrtBuffer((byte) 0, (byte) num, (byte) 0, ar_enemyCrt);

		int crtX = enemyTowerX - getAdtVal(ar_unitLoc[21]);
		int crtY = CONST.TOWER_Y;// 적 타워 값
		// setItemIdx always has 6 entries, so this places the tower unit 4 px below TOWER_Y.
		createEnemy((byte) 21, 5, crtX, (crtY + 4 * (setItemIdx.length % 5)), (byte) -1);

		if (gameMode == 0) {
			if (bossMap) {
				takeImg = new Bitmap[1];
				takeImg[0] = MMain.loadImage(RES.idKitem[actNo]);
				boundY = 0;
			} else if (stageData[4] > 0) {
				takeImg = new Bitmap[4];
				takeImg[0] = MMain.loadImage(RES.idMon_m[stageData[4]][0]);
				takeImg[1] = MMain.loadImage(RES.idUi_su[ar_monData[stageData[4]][12] + 24]);
				takeImg[2] = MMain.loadImage(R.drawable.ui_dlg0);
				// stageData[4] is 1-based for the name table, so the name image is loaded only
				// when it has an entry.
				if (stageData[4] - 1 < RES.idName.length)
					takeImg[3] = MMain.loadImage(RES.idName[stageData[4] - 1]);

				int tot = 0;
				if (MMain.ar_getUnit != null) {
					// Index 0 is skipped; the count of owned units chooses which thanks and tip
					// line to show, and an out-of-range count keeps the previous text.
					for (int i = 1; i < MMain.ar_getUnit.length; i++)
						if (MMain.ar_getUnit[i] > 0)
							tot++;
				}
				if (str_thanks != null && tot < str_thanks.length)
					charThanks = str_thanks[tot].toCharArray();

				if (str_UnitTip != null && tot < str_UnitTip.length)
					charUnitTip = ("[Tip] "+str_UnitTip[tot]).toCharArray();

				boundY = 0;
			}
		}
	}

	public void initLite() {
		gameState = 12;
		sndPlayer.stop();
		liteStep = 0;
		setKingHelp(4);
		imgLite = MMain.loadImage(R.drawable.ui_ss6);

	}

	protected void initState(byte st) {

		// Re-entering the current state does nothing, so each branch runs once per change.
		if (gameState != st) {
			gameState = st;

			if (st == 5) {
				nextCnt = 1;
				totRetry = 0;
			}

			else if (st == 7) {
				reCnt = 1;
				// The retry counter stops at 10.
				if (totRetry < 10)
					totRetry++;
				showKingHelp = false;
				onHelp = false;
				onHelpCnt = 0;
				sndPlayer.playSound(8, false);
			}

			else if (st == 3) {
				for (int i = 0; i < totEnemy; i++) {
					if (enemy[i] != null && enemy[i].live)
						enemy[i].initDie();
				}

				if (camX < enemyTowerX)
					scrDir = 0;

				if (gameMode == 0) {
					if (stageData[4] == -1)
						resultStrImg = MMain.loadImage(R.drawable.ui_rui0);
				} else {
					resultStrImg = MMain.loadImage(R.drawable.ui_rui0);
				}
				if (buildStep < 4)
					buildExp += (10 + MMain.getRandomInt(3));

				resultCnt = 0;
				boundY = 0;

				setVib((byte) 4);
			}

			else if (st == 6) {
				for (int i = 0; i < totPartner; i++) {
					if (partner[i] != null && partner[i].live)
						partner[i].initDie();
				}
				resultCntImg = MMain.loadImages(RES.idCnt, 0, 5);
				clearCnt = 0;
				handCnt = 0;
				boundY = 0;
				onHelp = false;
				onHelpCnt = 0;
				showKingHelp = false;
				setVib((byte) 4);
				for (int i = 0; i < itemTot.length; i++) {
					MMain.itemData[i] = itemTot[i];
				}
				if (buildStep < 4)
					buildExp += (3 + MMain.getRandomInt(3));

				saveGameData(); // 결과창 뜰 때 한번 저장
			}

			else if (st == 4) {

				if (resultStrImg != null) {
					resultStrImg = null;
					System.gc();
				}
				resultState = 1;
				resultCnt = 1;
				boundY = 0;

				if (gameMode == 0) {
					// Campaign time money is one coin per 10 seconds under 240, e.g. 120 s gives
					// 12; 240 s or more gives 0.
					totTimeMoney = spendTime >= 240 ? 0 : (240 - spendTime) / 10;
				} else
					totTimeMoney = 10;

				highScore = MMain.HIGH_SCORE;

				if (spendTime < bestTime)
					bestTime = spendTime;
				if (totKillUnit > bestKill)
					bestKill = totKillUnit;

				// Integer math, e.g. 30 kills, 10 deaths, warStage 25, 2 items: 20 * 55 - 60 =
				// 1040; on level_mode 0 that becomes 832.
				curScore = ((totKillUnit - totDieUnit) * (50 + warStage / 5))
						- totUseItem * 30;

				if (level_mode == 0)
					curScore = (curScore * 8) / 10;
				else if (level_mode == 2)
					curScore = (curScore * 12) / 10;

				// With this floor campaign money is never below 10 and is capped at 50.
				if (curScore < 1000)
					curScore = 1000; 

				if (gameMode == 0)
					totResultMoney = curScore / 100 > 50 ? 50 : curScore / 100;
				else
					totResultMoney = 5 + MMain.getRandomInt(6);

				if (doMission) {
					if (missionId == 0) // 스코어
						missionState = missionVal <= curScore ? (byte) 2
								: (byte) 3;
					else if (missionId == 1) // 시간
						missionState = missionVal < spendTime ? (byte) 3
								: (byte) 2;
					else // 킬
						missionState = missionVal > totKillUnit ? (byte) 3
								: (byte) 2;
				}
				// missionReward is added whether or not a mission is active.
				totResultMoney += missionReward;
				addItem((byte) 4, totResultMoney);// 보수금 결과적용

				if (gameMode == 0) {
					if (stageData[4] > 0) {
						resultState = 0;
						resultCnt = 1;
						// The unit is stored in the first empty slot; when no slot is 0 it is not
						// recorded.
						for (int i = 0; i < MMain.ar_getUnit.length; i++) {
							if (MMain.ar_getUnit[i] == 0) {
								MMain.ar_getUnit[i] = stageData[4];
								break;
							}
						}
					} else if (bossMap) {
						resultState = 0;
						resultCnt = 1;
						sndPlayer.playSound(22, false);
					}
				}
			}

			else if (st == 11) {
				missionState = 0;
				missionCnt = 0;
				boundY = 0;
				if (missionId == 1) {
					// missionVal is in seconds, e.g. 150 shows "TIME 2 : 30" with no zero padding.
					strMissionVal = "TIME "
							+ Integer.toString(missionVal / 60) + " : "
							+ Integer.toString((missionVal % 60));
				} else if (missionId == 0)
					strMissionVal = "SCORE " + Integer.toString(missionVal);
				else
					strMissionVal = "KILL " + Integer.toString(missionVal);

				// Only the full version can draw the last tip in the list.
				if (MMain.VER_LITE == 3) // FULL
					strTip = "TIP : "
							+ str_Tip[MMain.getRandomInt(str_Tip.length)];
				else
					// LITE VER
					strTip = "TIP : "
							+ str_Tip[MMain.getRandomInt(str_Tip.length - 1)];
			}
		}
	}

	public void saveData() {

		if (gameMode == 0) {
			MMain.MAP_NO = warStage;
			if (bossMap)
				for (int i = 0; i < MMain.stageClear.length; i++) {
					if (MMain.stageClear[i] != 1) {
						MMain.stageClear[i] = 1;
						break;
					}
				}
		}

		MMain.BUILD_STEP = buildStep;
		MMain.HIGH_SCORE = highScore;
		MMain.BEST_TIME = bestTime;
		MMain.BEST_KILL = bestKill;
		MMain.CASTLE_EXP = buildExp;

		for (int i = 0; i < itemTot.length; i++) {
			MMain.itemData[i] = itemTot[i];
		}

		for (int i = 0; i < unitLv.length; i++) // 동료
			if (partnerId[1 + i] != -1)
				MMain.unitLv[partnerId[1 + i]] = unitLv[i];

		for (int i = 0; i < unitExp.length; i++) // 동료
			if (partnerId[1 + i] != -1)
				MMain.unitExp[partnerId[1 + i]] = unitExp[i];

		saveGameData();
	}

	protected void LoadBg() {
		if (bgImg == null)
			bgImg = new Bitmap[2];

		for (int i = 0; i < 2; i++)
			bgImg[i] = MMain.loadImage(RES.idBg_map[bgNo][i]);
	}

	public void CreateAni(Sprite[] spr, int add, boolean l, boolean mir,
			int alpha) {
		// Animations beyond totAni are silently dropped.
		if (aniCnt < totAni) {
			ani[aniCnt] = new Ani(spr, add, l, aniCnt, mir, alpha);
			aniCnt++;
		}
	}

	public void initMenuMain(int sel) {
		for (int i = 0; i < bMenu.length; i++) {
			bMenu[i] = false;
		}

		bMenu[0] = true;
		menu_on = true;
		menuState = 0;
		menuSel = sel;
		openState = 0;
		curPaperH = 0;
		PAPER_SIZE = getAdtVal(200);
		prvState = gameState;
		onHelp = false;
		onHelpCnt = 0;
		if (imgMap != null)
			imgMap = null;
		if (imgOption != null)
			imgOption = null;

		System.gc();

		imgMenuUi = new Bitmap[13];
		// Slots 0..9 come from idUi_gm and 10..12 from idUi_mui.
		for (int i = 0; i < 8 + 2; i++)
			imgMenuUi[i] = MMain.loadImage(RES.idUi_gm[i]);

		for (int i = 0; i < 3; i++)
			imgMenuUi[10 + i] = MMain.loadImage(RES.idUi_mui[i]);
		selUiImg = MMain.loadImages(RES.idUi_su, 0, 37);
	}

	public void initMenuBuild() {
		menuState = 5;
		buildState = 0;
		openState = 0;
		buildCnt = 0;
		imgBuild = MMain.loadImages(RES.idUi_bld, 0, 15);
	}

	String strSecond;

	public void initMenuRank() {
		menuState = 1;
		bestTime = MMain.BEST_TIME;
		bestKill = MMain.BEST_KILL;
		openState = 0;

		// Seconds are padded to two digits, e.g. 65 s gives "05".
		if (spendTime % 60 == 0)
			strSecond = "00";
		else if (spendTime % 60 < 10)
			strSecond = "0" + Integer.toString(spendTime % 60);
		else
			strSecond = Integer.toString(spendTime % 60);
	}

	public void initMenuMap() {
		menuState = 2;
		mapState = 0;
		selStageId = 0;
		curSel = 0;

		totClearStage = 0;
		if (gameMode == 2
				|| gameMode == 4) {
			// Dungeon modes count at most 4 cleared stages.
			totClearStage = MMain.DUNGEON_CLEAR < 4 ? MMain.DUNGEON_CLEAR : 4;
		} else {
			for (int i = 0; i < MMain.stageClear.length; i++) {
				if (MMain.stageClear[i] == 1)
					totClearStage++;
			}
		}

		imgMap = MMain.loadImages(RES.idUi_map, 0, 7);
		imgMonFace = MMain.loadImages(RES.idMc, 22, 47);
		sndPlayer.playSound(0, true);
	}

	public void initMenuOption() {
		menuState = 3;
		openState = 0;
		imgOption = MMain.loadImages(RES.idUi_op, 0, 5);
	}

	Matrix matrix = new Matrix();

	public void drawRotate(Canvas g, int x, int y) {
		if (uiImg != null) {
			int imgX = MMain.scrW / 2 - uiImg[30].getWidth() / 2 + getAdtVal(140);
			int imgY = MMain.scrH / 2 - uiImg[30].getHeight() / 2;

			int alpha = 200;
			x += getAdtVal(40);
			y += getAdtVal(20);
			value++;
			int cnt = (stateCount % 12);
			for (int i = 0; i < 6; i++) {
				g.save();
				matrix.reset();
				// Six copies sit 60 degrees apart and turn 5 degrees per tick; after 12 ticks they
				// reach the next copy's angle, so the wrap of cnt is seamless.
				matrix.postRotate(60 * i + 5 * cnt, x, y);
				g.setMatrix(matrix);
				MDraw.drawImage(g, x + getAdtVal(20),
						y - uiImg[30].getHeight() / 2, uiImg[30], alpha);
				g.restore();
			}
		}
	}

	/**
	 * One row per gameMode: spawn rate, base partner cap, cooldown value.
	 */
	final static int[][] ar_gameSpeed = {
			{ 20, 14, 1 },
			{ 30, 19, 3 },
			{ 30, 19, 3 },
			{ 20, 14, 1 },
			{ 20, 14, 1 }, };

	byte bgNo;
}
