package com.melnetix.nakedkingworld;

import android.content.Context;
import android.graphics.Bitmap;

public class GameCanvas extends MCanvas {

	public static String[] strBossDlg;
	public static String[] strKingsItem;
	public static String[] strStageName;
	public static String[] str_Tip;
	public static String[] str_UnitTip;
	public static String[] str_coinHelp;
	public static String[] str_itemHelp;
	public static String[] str_mission;
	public static String[] str_thanks;
	public static String[] str_unitDlg;
	public static String[] str_verHelp;

	final static byte[][][] ar_monFrm;
	final static int[][] ar_refXY;
	final static byte[][] ar_monData;
	final static byte[] ar_bossMap;
	final static byte[][] ar_mslData;
	final static int[][] ar_mslMvY;
	final static byte[][] ar_chipData;
	final static byte[][] ar_buildIdx;
	final static byte[][] ar_buildData;
	final static byte[] ar_itemData;

	byte CRT_MAXSTEP;
	byte gameMode, gameState, selState, popupState;
	int angryCnt;
	byte pscrYdir;
	int curGrade;
	boolean dlgEnd;
	byte upgradeId;
	boolean bMenu[] = { true, false, false, false, false };
	char[] charUnitDlg;
	int dlgCnt;
	byte strInfoId;
	int selUnitMoney, lookAniCnt;
	int upgradeCnt;
	boolean startUpgrade;
	boolean touchTurn = false;
	float dx = 0;
	float ux = 0;
	byte dungeonStage;

	byte[] arMslBuf, arPBuf;
	Sprite[][] sprMslBuf, sprPBuf, sprEBuf;
	byte[] arEBuf;
	int mslBufCnt, pBufCnt, eBufCnt, maxMon;
	int enterCnt, stateCnt;
	int totEnemy, monDieCnt, bloodCnt;
	int rectX, rectY;
	int pdorY, camX;
	boolean bossMap;

	Sprite[] sprite;					//buffer

	Bitmap bufImg[];

	Ani[] ani;
	int aniCnt, totAni;
	final int[] coolCnt = new int[40];
	Missile[] spcMsl;
	Building[] building;
	int curSelUnit, maxSelUnit;
	int totChip, objRefX;
	int curBoxIdx;
	byte[] getUnitData;
	byte selUnitGrade;
	int[] statCnt = new int[3];

	final byte partnerId[] = new byte[5];
	byte[] selId = { -1, -1, -1, -1 };
	int clearCnt;
	int realDungeon;

	int[] itemTot = new int[6];
	Item item[];
	int totCrtItem;

	int vibCnt;
	byte vibType;
	int resultCnt;
	int totCombo, comboCnt;
	boolean comboStart;

	int curBattleX;
	boolean doMission;
	Ani lookAni;
	boolean battleStart;
	int totUseItem;

	Partner curHitPartner;
	Enemy curHitEnemy;
	int curObserbX, maxObserbX;

	int missionId;
	int missionVal;
	int missionReward;

	Bitmap imgName = null;
	String strTip;

	byte actNo;
	boolean battleComplete;
	byte bgNo;
	Bitmap[] blood2Img;
	Bitmap[] bloodImg;
	Bitmap[] bombChipImg;
	int buildGap;
	byte[] buildIdx;
	byte buildStep;
	Bitmap[] chipImg;
	Enemy[] enemy;
	int enemyTowerId;
	int enemyTowerX;
	Bitmap[] fireChipImg;
	Bitmap[] iceChipImg;
	byte itemState;
	byte level_mode;
	int lookUnitX;
	int lookUnitY;
	int mineTime;
	int minerId;
	byte[] monCrtData;
	int myTowerId;
	int myTowerX;
	Partner[] partner;
	Bitmap[] partnerImg;
	byte scrDir;
	int selBoxH;
	int selBoxW;
	int selBufCnt;
	Bitmap[] selUiImg;
	byte[] stageData;
	byte stageNo;
	int totBuild;
	int totEnemyFood;
	int totMsl;
	int totMyFood;
	Bitmap towerImg;
	Bitmap[] uiImg;
	byte warStage;

	public GameCanvas(Context context) {
		super(context);
		str_thanks = getResources().getStringArray(R.array.str_thanks);
		str_unitDlg = getResources().getStringArray(R.array.str_unitDlg);
		str_UnitTip = getResources().getStringArray(R.array.str_UnitTip);
		str_mission = getResources().getStringArray(R.array.str_mission);
		str_itemHelp = getResources().getStringArray(R.array.str_itemHelp);
		str_coinHelp = getResources().getStringArray(R.array.str_coinHelp);
		strBossDlg = getResources().getStringArray(R.array.strBossDlg);
		strKingsItem = getResources().getStringArray(R.array.strKingsItem);
		strStageName = getResources().getStringArray(R.array.strStageName);
		str_Tip = getResources().getStringArray(R.array.strTip);
		str_verHelp = getResources().getStringArray(R.array.str_verHelp);
	}

	public void setGameMode(byte gameMode) {
		this.gameMode = gameMode;
	}

	public Bitmap gradeImg[], resultBackImg[];

	@Override
	public void init(int _p) {
		stateCnt = 0;
		if(gameMode == 0) {
			warStage = MMain.MAP_NO;
			level_mode = MMain.LEVEL_MODE;
		}
		else if(gameMode == 1){
			warStage = 0;
			level_mode = 2;
		}
		else if(gameMode == 2) {
			// The stage is wrapped into 0..79 so the four 20-stage dungeons can be told apart by
			// the boss checks below.
			dungeonStage = (byte) (MMain.DUNGEON_STAGE % 80);
			if(MMain.LEVEL_MODE == 0) level_mode = 1;
			else								level_mode = 2;
		}

		buildStep = MMain.BUILD_STEP;
		gradeImg = MMain.loadImages(RES.idUi_gd, 0, 12);
		
		resultBackImg = new Bitmap[3];
		resultBackImg[0] = MMain.loadImage(R.drawable.ui_rui2);
		resultBackImg[1] = MMain.loadImage(R.drawable.ui_su12);
		resultBackImg[2] = MMain.loadImage(R.drawable.ui_su31);
		chipImg = MMain.loadImages(RES.idCp, ar_chipData[0]);
		bloodImg = MMain.loadImages(RES.idCp, ar_chipData[1]);
		blood2Img = MMain.loadImages(RES.idCp, ar_chipData[4]);
		bombChipImg = MMain.loadImages(RES.idCp, ar_chipData[2]);
		iceChipImg = MMain.loadImages(RES.idCp, ar_chipData[3]);
		fireChipImg = MMain.loadImages(RES.idCp, ar_chipData[5]);

		bufImg = MMain.loadImages(RES.idBuf, 0, 6);
		uiImg = MMain.loadImages(RES.idUi_ui, 0, 35);
		item = new Item[6];
		for(int i = 0; i < 6; i++) {
			// ar_itemData has three bytes per item, and the first one is that item's frame count.
			item[i] = new Item(this, MMain.loadImages(RES.idItem[i], 0, ar_itemData[i * 3]));
		}
		setSprBuf();
		initEnter();
	}

	public void setSprBuf() {

		mslBufCnt = 0;
		pBufCnt = 0;
		eBufCnt = 0;

		// Slots holding -1 are empty in all three sprite buffers.
		sprMslBuf = new Sprite[15][];
		arMslBuf = new byte[15];
		for (int i = 0; i < arMslBuf.length; i++)
			arMslBuf[i] = -1;

		sprPBuf = new Sprite[5][];
		arPBuf = new byte[5];
		for (int i = 0; i < arPBuf.length; i++)
			arPBuf[i] = -1;

		sprEBuf = new Sprite[20][];
		arEBuf = new byte[20];
		for (int i = 0; i < arEBuf.length; i++)
			arEBuf[i] = -1;
	}
	
	int curBufIdx;
	protected void initEnter() {
		gameState = 0;
		sndPlayer.stop();
		enterCnt = 0;
		maxMon = 0;
		totAni = 0;
		totMsl =0;
		aniCnt = 0;
		monDieCnt = 0;
		bloodCnt = 0;
		
		totCombo = comboCnt = 0;
		comboStart = false;
		battleComplete = false;
		showKingHelp = false;
		vibCnt = 0;
		clearCnt = 0;
		resultCnt = 0;
		
		curBattleX = 0;
		totChip = 0;
		objRefX = 0;
		mineTime = 0;
		minerId = -1;
		totCrtItem = 0;
		totUseItem = 0;
		curGrade = 0;
		angryCnt = 0;
		// Level 0 favours the player 400 to 300, level 1 is even, and level 2 favours the enemy.
		if(level_mode == 0) {
			totMyFood = 400;
			totEnemyFood = 300;
		} else if(level_mode == 1) {
			totMyFood = 350;
			totEnemyFood = 350;
		} else if(level_mode == 2) {
			totMyFood = 300;
			totEnemyFood = 400;
		}
		if(gameMode == 2) {
			dungeonStage = (byte) (MMain.DUNGEON_STAGE % 80);
			// realDungeon stays at 3 once four or more dungeons are cleared; below that it equals
			// the clear count.
			if(MMain.DUNGEON_CLEAR >= 4)	realDungeon = 3;
			else							realDungeon = MMain.DUNGEON_CLEAR % 4;
		}
		totEnemy = 0;
		curHitPartner = null;
		curHitEnemy = null;
		
		for (int i = 0; i < coolCnt.length; i++)
			coolCnt[i] = 0;
		vibType = -1;
		// Dungeon modes 2 and 4 read map table 1 by dungeonStage; every other mode reads table 0
		// by warStage.
		if(gameMode == 2 || gameMode == 4)
			stageData = MMain.getMapData(dungeonStage, 1);
		else
			stageData = MMain.getMapData(warStage, 0);
		actNo = stageData[0];
		stageNo = stageData[1];

		bgNo = stageData[2];
		monCrtData = null;
		System.gc();
		if (stageData[3] != -1) {
			monCrtData = MMain.ar_monCrtData[stageData[3]];
			// Each creation step takes 4 bytes, so a 20-byte table gives 5 steps; any leftover
			// bytes are dropped by the integer division.
			CRT_MAXSTEP = (byte) (monCrtData.length / 4);
		}

		totAni = 800;
		ani = new Ani[totAni];
		enemy = new Enemy[100];
		partner = new Partner[100];
		LoadBg();
		int sid = 25;
		if(bgNo ==  0 || bgNo == 2) {
			sid = 23;
		}
		else if(bgNo == 1 || bgNo == 3) {
			sid = 24;
		}
		spcMsl = new Missile[3];
		for(int i = 0; i < 3; i++) {
			// ani[aniCnt - 1] on the next line is read as the animation created here, so nothing
			// may create another one between the two calls.
			CreateAni(MMain.createSprite(RES.idMsl[sid]), 0, false, false, 0);
			spcMsl[i] = new Missile(this, ani[aniCnt - 1], ar_mslData[sid], ar_mslMvY[sid], getChip(ar_mslData[sid][5]), ar_mslData[sid][2]);
		}
		buildIdx = ar_buildIdx[stageData[5]];
		totBuild = 0;
		for(int i = 0; i < buildIdx.length; i++) {
			if(buildIdx[i] != -1)
				totBuild++;
		}
		building = new Building[totBuild];
		myTowerId = 0;
		enemyTowerId = totBuild - 1;
		MMain.LOG("ENEMY TOWER ID : " + enemyTowerId);
		// The count above sized the array and fixed enemyTowerId as the last building; totBuild is
		// now reused as the fill index and ends equal to that count again.
		totBuild = 0;
		// Towers are spaced a third of a screen apart; with scrW 480, buildGap is 160.
		buildGap = MMain.scrW * 2 / 6;
		int x = 0;
		for(int i = 0; i < buildIdx.length; i++) {
			if(buildIdx[i] != -1) {
				int id;
				// Only the first slot is shifted by buildStep, so the player's tower row follows
				// the build step while the other buildings stay fixed.
				if(i == 0)
					id = buildIdx[i] + buildStep;
				else
					id = buildIdx[i];
				byte[] tower;
				if(i == 0) tower = ar_buildData[id];
				else {
					tower = ar_buildData[id];
				}
				towerImg = MMain.loadImage(RES.idBld_bld[tower[3]]);
				if(tower[0] == 0)  {
					if(tower[1] == 1) {
						x = buildGap * i + CONST.TOWER_X;
						myTowerX = x;
					}
					else if(tower[1] == 2) {
						// With more than 7 slots the enemy tower is pinned at two and a half
						// screens; with scrW 480 that is x = 1200, and maxObserbX = 960.
						if(buildIdx.length > 7) {
							maxObserbX = MMain.scrW * 2;
							curObserbX = maxObserbX;
							x = MMain.scrW * 2 + MMain.scrW / 2;
							enemyTowerX = x;
						} else {
							maxObserbX = buildGap * i;
							curObserbX = maxObserbX;
							x = buildGap * i - CONST.TOWER_X;
							enemyTowerX = x;
						}
					}
				} else x = i * buildGap;
				building[totBuild++] = new Building(this, towerImg, tower, x, chipImg, (byte) id);
				towerImg = null;
				int mslId = tower[4];
				if(mslId >= 0) {
					sprite = getMslBufSprite((byte) 0, mslId);
					building[totBuild - 1].createMsl(sprite, ar_mslData[mslId], ar_mslMvY[mslId], getChip(ar_mslData[mslId][5]));
				}
			}
			x++;
		}
		
		camX = MMain.scrW;
		scrDir = -1;
		bossMap = false;
		dlgEnd = true;
		if(gameMode == 2) {
			// With dungeonStage kept in 0..79, a boss appears only on stages 19, 39, 59 and 79.
			if((dungeonStage + 1) % 20 == 0) {
				switch(realDungeon) {
				case 0: createBoss((byte) 57, 7);		break;
				case 1: createBoss((byte) 64, 7);		break;
				case 2: createBoss((byte) 56, 7);		break;
				case 3: createBoss((byte) 67, 7);		break;
				}
			}
		} else if(gameMode == 4) {
			// dungeonStage / 20 picks one of four bosses for each block of 20 stages.
			switch(dungeonStage / 20) {
			case 0: createBoss((byte) 57, 7);		break;
			case 1: createBoss((byte) 64, 7);		break;
			case 2: createBoss((byte) 56, 7);		break;
			case 3: createBoss((byte) 67, 7);		break;
			}
		} else {
			// ar_bossMap holds (warStage, boss id) pairs, and only the first matching pair creates
			// a boss.
			for(int i = 0; i < ar_bossMap.length / 2; i++) {
				if(ar_bossMap[i * 2] == warStage) {
					bossMap = true;
					createBoss(ar_bossMap[(i * 2) + 1], i);
					break;
				}
			}
		}
		byte spcMData[] = null;
		if(stageData[6] != -1) {
			spcMData = MMain.ar_spcMon[stageData[6]];
		}
		if(spcMData != null) {
			int t = spcMData.length;
			// Special monsters are spread evenly between the towers; a gap of 1000 with 4 monsters
			// gives g = 200.
			int g = (enemyTowerX - myTowerX) / (t + 1);
			for(int i = 0; i < t; i++) {
				// The table stores ids offset by 21; a stored 24 gives md 45, and the second
				// argument works out to the stored value plus 5.
				byte md = (byte) (spcMData[i] + 21);
				if(md == 45) {
					createEnemy(md, md + 5 - 21, enemyTowerX + (i + 1) * g + MMain.getRandomInt(5) * 10, adtY, (byte) -1);
				} else if(md == 40) {
					createEnemy(md, md + 5 - 21, enemyTowerX + (i + 1) * 2000 - MMain.getRandomInt(5) * 10, CONST.TOWER_Y + (i % 5) * 3, (byte) -1);					
				}else
					createEnemy(md, md + 5 - 21, myTowerX + (i + 1) * g + MMain.getRandomInt(5) * 10, CONST.TOWER_Y + (i % 5) * 3, (byte) -1);				
			}
		}
		int r;
		doMission = false;
		// r = 100 never passes the r <= 30 test, so missions occur only in mode 0 on maps without
		// a boss.
		if(gameMode == 0 && bossMap == false)	r = MMain.getRandomInt(100);
		else									r = 100;
		if(r <= 30) {
			doMission = true;
			if(MMain.APP_TYPE == 4)	missionId = 2;
			else					missionId = 1 + r % 2;
			if(missionId == 0) {
				missionVal = 1000 + r * 10;
				missionReward = 10 + r / 2;
			} else if(missionId == 1) {
				// For warStage 20 this is 150 + 4 * 15 = 210 before r is added; above 360 the base
				// is capped at 360. A value of 225 rewards 15.
				missionVal = 150 + (warStage / 5) * 15;
				if(missionVal > 360) missionVal = 360 + r;
				else	missionVal += r;
				missionReward = missionVal / 15;
			} else if(missionId == 2) {
				// For warStage 10 and r 17 this is 25 + 10 + 7 = 42, rewarding 42 / 5 + 5 = 13.
				missionVal = 25 + warStage + (r % 10);
				missionReward = missionVal / 5 + 5;
			}
		}
		if(charHelp != null) charHelp = null;
		sprite = null;
		System.gc();
	}

	protected void initSelectUnit() {
		MMain.LOG("INIT SELECT UNIT----------->");
		gameState = 1;
		selState = 0;
		itemState = 0;
		strInfoId = 0;
		pdorY = -ADT_H;
		pscrYdir = 3;
		battleStart = false;
		startUpgrade = false;
		popupState = -1;
		curSelUnit = 0;
		lookAniCnt = 0;
		upgradeCnt = 0;
		rectX = rectY = 0;
		selBufCnt = 1;
		curBufIdx = 0;
		selBoxW = ADT_W * 5 / 6;
		selBoxH = ADT_H * 7 / 8;
		lookUnitX = adtX + ADT_W / 8;
		lookUnitY = getAdtVal(140);

		partnerId[0] = 0;
		// Slot 0 is always the first partner; -1 marks no partner.
		for (int i = 1; i < partnerId.length; i++) { // 동료 없음
			partnerId[i] = -1;
		}
		for (int i = 0; i < selId.length; i++) {
			selId[i] = -1;
		}
		getUnitData = null;
		System.gc();
		int t = 0;
		for (int i = 0; i < MMain.ar_getUnit.length; i++) {
			if (MMain.ar_getUnit[i] > 0) {
				t++;
			}
		}
		getUnitData = new byte[t];
		// Only the first t entries are copied, so this relies on the owned units (positive
		// entries) being packed at the start of ar_getUnit.
		System.arraycopy(MMain.ar_getUnit, 0, getUnitData, 0, t);
		partnerImg = null;
		System.gc();
		partnerImg = MMain.loadImages2(RES.idMon_m, 1, 20);
		selUiImg = MMain.loadImages(RES.idUi_su, 0, 37);
		maxSelUnit = 4;
		for(int i = 0; i < itemTot.length; i++)
			itemTot[i] = MMain.itemData[i];
		lookUnit();
	}

	byte[] lookUnitFrm;
	public void lookUnit() {
		int cnt = 0;
		dlgCnt = 0;
		byte id = MMain.ar_getUnit[curBoxIdx];
		curSelUnit = id;
		upgradeId = -1;
		try {
			if (id > 0) {
				// ar_unitTree holds two bytes per unit, and the first one is the upgrade target.
				upgradeId = MMain.ar_unitTree[(id - 1) * 2];

				lookUnitFrm = null;
				imgName = null;
				sprite = null;
				lookAni = null;
				System.gc();
				for (int i = 0; i < statCnt.length; i++)
					statCnt[i] = 0;
				// The 100 slots must hold frame set 1 four times plus sets 0 and 2; -1 marks
				// unused slots. An overflow is caught below and leaves the preview half-built.
				lookUnitFrm = new byte[100];
				for(int i = 0; i < lookUnitFrm.length; i++)
					lookUnitFrm[i] = -1;
				// the second frame set repeated four times, then the first and the optional third
				byte[] frm = ar_monFrm[id][1];							
				for (int i = 0; i < frm.length * 4; i++){
					lookUnitFrm[cnt++] = frm[i % frm.length];
				}
				frm = ar_monFrm[id][0];
				for(int i = 0; i < frm.length; i++) {
					lookUnitFrm[cnt++] = frm[i];
				}
				frm = ar_monFrm[id][2];
				if(frm[0] != -1) {	
					for(int i = 0; i < frm.length; i++) {
						lookUnitFrm[cnt++] = frm[i];
					}
				}
				// Unit ids start at 1, so the name and dialog tables are indexed by id - 1; entry
				// 20 is used when the box holds no unit.
				charUnitDlg = str_unitDlg[id - 1].toCharArray();
				imgName = MMain.loadImage(RES.idName[id - 1]);
				lookAniCnt = 0;

				sprite = MMain.createSprites(RES.idMon_m[id], ar_refXY[id], ar_monData[id][1]);
				lookAni = new Ani(sprite, 0, true, 0, false, 0);
				lookAni.setX(lookUnitX - getAdtVal(10));
				lookAni.setY(lookUnitY);
			} else {
				lookAni = null;
				charUnitDlg = str_unitDlg[20].toCharArray();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		selUnitGrade = ar_monData[id][12];
		// Each grade step in ar_monData[id][8] adds 25 to the base of 75, so a value of 3 costs
		// 150.
		selUnitMoney = 75 + (ar_monData[id][8] * 25);
	}

}
