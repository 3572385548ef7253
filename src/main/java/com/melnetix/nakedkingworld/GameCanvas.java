/*
 * Runs one play session of the game screen. It loads a stage's map, buildings, enemies and images,
 * pans the camera over the field, and lets the player pick partner units and buy shop items. It
 * then runs the battle until a clear or a game over, and shows the result pages. mRun advances
 * every counter once per tick and mPaint draws from those same fields. mKeyPressed reacts to
 * Android key codes, and onTouchEvent produces those codes from touched rectangles. Moving to
 * another stage goes through destroy2, setSprBuf and initEnter in that order, because initEnter
 * fetches sprites through the caches that setSprBuf recreates.
 */
package com.melnetix.nakedkingworld;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.media.AudioManager;
import android.view.MotionEvent;

/**
 * One instance serves every stage of a session. The stage fields, unit arrays and counters below
 * are cleared and filled again by initEnter and initBattle, and no new canvas is built. Anything
 * that should survive a stage change has to be copied into MMain before destroy2 runs, as saveData
 * and the restart path in mRun do.
 */
public class GameCanvas extends MCanvas {
	/**
	 * Host object set through setMain. The purchase paths are the only ones that use it: mRun
	 * calls openCashPopup on it and the coin pack buttons call openCashAndroid.
	 */
	MMain	main;
	
	/**
	 * Set by a touch on the coin button when APP_TYPE is 1. While it is true and the coin packs
	 * are shown, touches on the four pack buttons set MMain.money and start a payment.
	 */
	boolean cashCheck = false;
	
	/**
	 * When true, mPaint logs a line at the start of each frame. logRun logs the end of mPaint and
	 * the numbered checkpoints inside mRun.
	 */
	boolean logPaint = false;
	
	boolean logRun = false;
	 
	/**
	 * Paint passed to the single direct drawBitmap call in mPaint. All other drawing goes through
	 * MDraw.
	 */
	Paint p = new Paint();
	
	/**
	 * Shared transform that is reset before each use. drawRotate rotates with it and the result
	 * screen scales with it, each inside a save/restore pair, so the canvas transform does not
	 * leak into later drawing.
	 */
	Matrix matrix = new Matrix();

	/**
	 * Two background layers chosen by bgNo. [0] is drawn twice and moves at one fifth of camX for
	 * parallax. [1] is the ground, drawn three times side by side and moving with camX itself.
	 */
	Bitmap[]	bgImg = null;
	
	/**
	 * True while the paper menu covers the battle. mRun then animates only the menu and skips
	 * every battle update, so the field stands still until the menu closes.
	 */
	boolean		menu_on;
	
	/**
	 * Current screen. mRun and mPaint both branch on it, and initState changes it only when the
	 * new value differs from the old one.
	 */
	byte		gameState;
	
	/**
	 * battleStart is set when the player confirms on the selection screen. Once the panel has slid
	 * out, mRun starts the battle or the mission intro instead of switching to the shop.
	 */
	boolean		battleStart;
	boolean		battleComplete;
	
	/**
	 * Used as the row index into ar_gameSpeed in initBattle and when the castle grows, so it has
	 * to stay within 0 to 4. The map screen switches it with setGameMode before a replay.
	 */
	byte		gameMode;

	
  	/**
  	 * Current screen shake offset. mPaint copies it from ar_vib while a shake runs, and the
  	 * thunder charge in mRun writes it directly each tick.
  	 */
  	int	vibX = 0;
  	int vibY = 0;
	
    /**
     * Cursor on the selection screens. The unit grid is three by three, so curBoxIdx = rectY * 3 +
     * rectX, while the shop uses one row of four, rectY * 4 + rectX. rectPX and rectPY keep the
     * unit cursor while the shop is open and restore it on the way back.
     */
    int     rectY;
    int     rectX;
    int     rectPY;
    int     rectPX;
	
	boolean qstComplete;
	
	/**
	 * x of the last enemy hit in rectChk. setEmgTime compares it with enemyTowerX, so enemies
	 * spawn faster as the fight moves toward the enemy castle.
	 */
	int curBattleX;
	int maxMon;

	/**
	 * Five rows of three values. Rows 1 and 2 are equal, as are rows 0, 3 and 4. Any row index
	 * outside 0 to 4 throws.
	 * One row per gameMode: spawn rate, base partner cap, cooldown value.
	 * There is one row per gameMode, 0-4. Column 1 is the base partner cap that each build step
	 * raises by 4.
	 */
	static final int[][] ar_gameSpeed = {
		{20, 14, 1},
		{30, 19, 3},
		{30, 19, 3},
		{20, 14, 1},
		{20, 14, 1},
	};
	
	Building[]	building;

	byte	mapType;
	byte	mapState;

	/**
	 * Stage names from resources. The act map indexes it by selStageId, the dungeon map by
	 * selStageId + 7, and the found-item message after a boss by actNo + 1.
	 */
	public static String[] strStageName;

	/**
	 * Names shown on the dungeon map for selStageId 0 to 4: the bosses of dungeons 0 to 3 (kinds
	 * 57, 64, 56 and 67, in the order initEnter creates them), then the fifth slot, which can't be
	 * entered.
	 */
	static final String[] strBossName = {
		"알의 여왕",
		"저주술사",
		"불비의 거인",
		"탐식의 군주",
		"봉인된 자",
	};

	/**
	 * Built in initState for the mission intro from missionId and missionVal. For example, 252
	 * seconds gives "TIME 4 : 12"; the seconds are not padded to two digits.
	 */
	String strMissionVal;
	
	String strSecond;
	
	String strTip;
	
	/**
	 * Timer values in whole seconds, taken from System.currentTimeMillis() / 1000. setTimer keeps
	 * them so that spendTime = now - startTime - pauseTime.
	 */
	int		startTime;
	int		stopTime;
	int		pauseTime;
	int		curTime;
	int		spendTime;

	/**
	 * CRT_STEP is the current wave step in monCrtData, and BLD_STEP is reset to -1 along with it.
	 * RunEnemyAI moves CRT_STEP on after each wave and back to 1 once it reaches CRT_MAXSTEP,
	 * which initEnter sets to monCrtData.length / 4.
	 */
	byte	CRT_STEP;
	byte	CRT_MAXSTEP;
	byte	BLD_STEP;
	
	/**
	 * Both are set to column 0 of the ar_gameSpeed row when a battle starts.
	 */
	int				MY_YIELD;
	int				MON_YIELD;
	
	/**
	 * Per-tick increments of the summon cooldowns. COOLCNT_VAL (column 2 of ar_gameSpeed) drives
	 * the five player slots. COOLCNT_VAL2 drives the enemy slots: 1 in war and replay modes, 2
	 * otherwise. A larger step fills the same cooldown in fewer ticks.
	 */
	int				COOLCNT_VAL;
	int				COOLCNT_VAL2;

	Monster		curMon;
	
	/**
	 * Upper limit on totLiveUnit, checked by chkCreate and chkCreate3. It is column 1 of the
	 * ar_gameSpeed row plus 4 per castle step, so row 1 with buildStep 3 gives 19 + 12 = 31; mRun
	 * raises it again when a castle upgrade ends.
	 */
	int		MAX_CRTPARTNER;
	
	/**
	 * The code compares mapState, itemState and buildState against the literal values these
	 * constants name, such as mapState = 0 and itemState == 1.
	 */
	static final byte		GETCOIN_INFO = 0x00;
	static final byte		GETCOIN_BAT = 0x01;
	static final byte		GETCOIN_GET = 0x02;
	static final byte		GETCOIN_YET = 0x03;
	static final byte		MAPSTATE_MAIN = 0x00;
	static final byte		MAPSTATE_PRV = 0x01;
	static final byte		MAPSTATE_REP = 0x02;
	static final byte		ITEMSTATE_SEL = 0x00;
	static final byte		ITEMSTATE_BUY = 0x01;
	static final byte		BSTATE_SHOW = 0x00;
	static final byte		BSTATE_UPGRADE = 0x01;
		
	/**
	 * Animated stat bars on the unit screen for HP, attack and defence, read from ar_monData
	 * columns 0, 3 and 5. lookUnit clears them. Each mPaint frame raises each one by one until it
	 * reaches the unit's value, clamped to the bar's cap.
	 */
	int[] 		statCnt = new int[3];
	
	Sprite[] 	sprPartner;

	/**
	 * Scratch handle for the sprite array being built. It is cleared after each creation, so the
	 * caches and animations hold the only references.
	 */
	Sprite[] 			sprite;					//buffer
	
	/**
	 * Sprite caches for partners (5 kinds), enemies (20 kinds) and missiles (15 rows). The kind is
	 * kept at the same index in arPBuf, arEBuf and arMslBuf. setSprBuf recreates them for each
	 * stage and destroy2 drops them.
	 */
	Sprite[][]			sprPBuf;
	Sprite[][]			sprEBuf;
	Sprite[][]			sprMslBuf;
	
	/**
	 * 100 slots each, filled from index 0 upward. totPartner and totEnemy count the slots ever
	 * used. A dead unit keeps its slot, and createPartner or createEnemy reuses it for a new unit
	 * of the same kind before taking a fresh slot.
	 */
	Partner[]			partner;
	Enemy[]				enemy;
	/**
	 * The three thunder missiles. initEnter creates them from the row chosen by bgNo, and mRun
	 * fires them in turn.
	 */
	Missile[]			spcMsl;
	
	/**
	 * Death effect of a boss, created by createBoss. mRun runs it and mPaint draws it only on boss
	 * maps, while an enemy's dieCnt is above 0.
	 */
	Effect				dieEff;
	
	/**
	 * Every animation of the stage, including those of units and missiles. CreateAni appends up to
	 * totAni entries and aniCnt counts the used ones. sortAni reorders them by y, so lower entries
	 * are painted later and appear in front.
	 */
	Ani[] 				ani;
	
	Ani					lookAni;
	
	/**
	 * Menu paper height. PAPER_SIZE is the full height and curPaperH the animated one. mRun grows
	 * or shrinks curPaperH, and mPaint uses it as the clip for the menu contents.
	 */
	int		PAPER_SIZE;
	int		curPaperH;
	
	/**
	 * Buff icons, indexed by a unit's bufIdx and by the item queued on a summon slot in
	 * setItemIdx.
	 */
	Bitmap[]			bufImg;

	Bitmap[]			gradeImg;

	Bitmap[]			uiImg;
	Bitmap[]			imgMenuUi;
	Bitmap[]			imgMonFace;
	
	Bitmap[]			selUiImg;
	Bitmap[]			faceImg;

	/**
	 * On the selection screen it holds kinds 1 to 20, read as partnerImg[kind - 1]. initBattle
	 * reloads it by slot from partnerId, so in battle it is read as partnerImg[slot].
	 */
	Bitmap[]			partnerImg;
	Bitmap[]			blood2Img;
	Bitmap[]			bloodImg;
	Bitmap[]			imgBuild;
	Bitmap[]			chipImg;
	Bitmap[]			bombChipImg;
	Bitmap[]			fireChipImg;
	Bitmap[]			iceChipImg;
	Bitmap[]			imgOption;

	Bitmap[]			imgMap;
	Bitmap				mslImg;
	/**
	 * Name image of the unit under the cursor, loaded by lookUnit and cleared before each reload.
	 */
	Bitmap				imgName = null;
	/**
	 * Temporary image handed to each Building in initEnter and cleared right after.
	 */
	Bitmap				towerImg;
	Bitmap				imgScrShot;
	Bitmap				imgLite;
	
	Bitmap[]			dlgBoxImg;
	
	/**
	 * Caption shown over the clear and game over screens. It is dropped when the result screen
	 * opens.
	 */
	Bitmap				resultStrImg;
	/**
	 * Five countdown images for the game over screen. Between clearCnt 51 and 199, mPaint picks
	 * index (clearCnt - 50) / 30, which runs from 0 up to 4.
	 */
	Bitmap[]			resultCntImg;
	/**
	 * [0] is the result panel; [1] and [2] are the back and the fill of the gauges drawn with
	 * MDraw.drawStat.
	 */
	Bitmap[]			resultBackImg;
	/**
	 * On a boss map this holds one image, the king's item of the act. On a stage that awards a
	 * unit it holds four: the unit, its grade, the dialogue box and its name, the last one only
	 * when the name table has an entry for that kind.
	 */
	Bitmap[]			takeImg;

	Blood[]				chip;

	/**
	 * Kind stored in each cache slot, or -1 when empty. The lookups compare the first count + 1
	 * entries, so the empty slot after the used ones is read too, but it never matches a kind of 0
	 * or more.
	 */
	byte[]		        arPBuf;
	byte[] 		        arEBuf;
	byte[] 		        arMslBuf;

	/**
	 * Per monster kind, one (x, y) pair per frame: the offset from the unit's feet to the top-left
	 * corner of mon_m{kind}_{frame}, in 480x320 units. A row holds at least ar_monData[kind][1]
	 * pairs.
	 */
	static final int[][] 	ar_refXY = {
		{-18,-44,-18,-44,-18,-44,-18,-44},	// 0
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 1
		{-16,-40,-16,-40,-16,-40},	// 2
		{-16,-40,-16,-40,-16,-40,-16,-40,-16,-40},	// 3
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 4
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 5
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 6
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 7
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 8
		{-16,-40,-16,-40,-16,-40},	// 9
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 10
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 11
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 12
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 13
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 14
		{-16,-40,-16,-40,-16,-40},	// 15
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 16
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 17
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 18
		{-16,-40,-16,-40,-16,-40,-16,-40,-16,-40,-16,-40},	// 19
		{-16,-40,-16,-40,-16,-40,-16,-40,-16,-40},	// 20
		{-16,-40,-16,-40,-16,-40,-16,-40},	// 21
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 22
		{-18,-40,-18,-40,-18,-40,-18,-40,-18,-40},	// 23
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 24
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 25
		{-18,-40,-18,-40,-18,-40,-18,-40,-18,-40},	// 26
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 27
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 28
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 29
		{-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60},	// 30
		{-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60},	// 31
		{-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60},	// 32
		{-30,-60,-30,-60,-30,-60,-30,-60},	// 33
		{-30,-60,-30,-60,-30,-60,-30,-60,-30,-60},	// 34
		{-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60},	// 35
		{-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60},	// 36
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 37
		{-18,-40,-18,-40,-18,-40},	// 38
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 39
		{-18,-40,-18,-40},	// 40
		{-18,-40,-18,-40},	// 41
		{-18,-40,-18,-40,-18,-40,-18,-40,-18,-40},	// 42
		{-18,-40,-18,-40},	// 43
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 44
		{-18,-40,-18,-40,-18,-40},	// 45
		{-18,-40,-18,-40,-18,-40,-18,-40,-18,-40},	// 46
		{-18,-40,-18,-40,-18,-40,-18,-40,-18,-40},	// 47
		{-16,-44,-16,-44,-16,-44},	// 48
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 49
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 50
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 51
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 52
		{-18,-40,-18,-40,-18,-40,-18,-40,-18,-40},	// 53
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 54
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 55
		{-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60},	// 56
		{-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60},	// 57
		{-18,-40,-18,-40,-18,-40},	// 58
		{-18,-40,-18,-40},	// 59
		{-18,-40,-18,-40},	// 60
		{-18,-40,-18,-40},	// 61
		{-18,-40,-18,-40},	// 62
		{-18,-40,-18,-40},	// 63
		{-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60},	// 64
		{-18,-40,-18,-40,-18,-40,-18,-40,-18,-40,-18,-40,-18,-40},	// 65
		{-18,-40,-18,-40,-18,-40,-18,-40},	// 66
		{-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60,-30,-60},	// 67
	};
	
	int[] 		ar_ref;

	/**
	 * Per monster kind, the frames of each state: [0] stand, [1] walk, [2] attack and, for kinds 57
	 * and 64, [3] second attack. Battle shows entries 1 to length-2, so a row that can be entered
	 * holds at least 3. Workers (0 and 21) use frames 0 and 1, and the code adds 2 for the other
	 * facing. {-1} is the attack of a defender (type 2), which never attacks.
	 */
	static final byte[][][] ar_monFrm = {
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,1,1,0,0}},	// 0
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 1
		{{0,0,0,0}, {0,0,1,1,0}, {-1}},	// 2
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,4,4,0,0}},	// 3
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 4
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 5
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 6
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 7
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 8
		{{0,0,0,0}, {0,0,1,1,0}, {-1}},	// 9
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 10
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 11
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 12
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 13
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 14
		{{0,0,0,0}, {0,0,1,1,0}, {-1}},	// 15
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 16
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,3,3,0,0}},	// 17
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 18
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,3,4,5,0,0}},	// 19
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,4,4,0,0}},	// 20
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,1,1,0,0}},	// 21
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 22
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,4,4,0,0}},	// 23
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 24
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 25
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,4,4,0,0}},	// 26
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 27
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 28
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 29
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,3,4,5,6,7,0,0}},	// 30
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,3,4,5,0,0}},	// 31
		{{0,0,0,0}, {0,0,1,1,0,0,2,2,3,3,3,3,3,2,2,0,0}, {0,4,5,5,6,7,7,0,0}},	// 32
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 33
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,4,4,0,0}},	// 34
		{{0,0,0,0}, {0,0,0,1,1,1,0,0,1,1,1,0}, {0,2,3,4,5,6,6,0,0}},	// 35
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,3,4,5,0,0}},	// 36
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 37
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,2,0,0}},	// 38
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 39
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,1,1,1,0,0}},	// 40
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,1,1,1,0,0}},	// 41
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,4,4,0,0}},	// 42
		{{0,0,0,0}, {0,0,1,1,0,0}, {0,1,1,1,0,0}},	// 43
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 44
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,2,2,2,0}},	// 45
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,4,4,0,0}},	// 46
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,4,4,0,0}},	// 47
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,2,0,0}},	// 48
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 49
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 50
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 51
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 52
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,4,4,0,0}},	// 53
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,3,3,0,0}},	// 54
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 55
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,3,4,5,6,0,0}},	// 56
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,3,4,4,5,5,0,0}, {0,6,6,7,7,8,8,0,0}},	// 57
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,2,0,0}},	// 58
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,1,1,1,0,0}},	// 59
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,1,1,1,0,0}},	// 60
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,1,1,1,0,0}},	// 61
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,1,1,1,0,0}},	// 62
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,1,1,1,0,0}},	// 63
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,3,0,0}, {0,4,4,5,5,5,0,0}},	// 64
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,3,4,5,6,0,0}},	// 65
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,2,3,3,0,0}},	// 66
		{{0,0,0,0}, {0,0,1,1,0,0,1,1,0}, {0,2,3,4,5,6,0,0}},	// 67
	};
	
	/**
	 * One (x, y) pair per unit id 0 to 20: the offset of the unit's picture in its selection box.
	 */
	static final byte[] ar_refXY2 = {
		0,6,  0,3,  0,3,  0,6,  0,3,  0,3,  0,3,
		0,3,  0,3,  0,3,  0,3,  0,3,  0,3,  0,3,
		0,0,  0,0,  0,0,  0,3,  0,3,  0,0,  0,3,
	};
	
	/**
	 * One row per monster kind: 0-20 the player's units, 21-67 the enemies (48 is only the king of
	 * the prologue). Columns: 0 HP (100+30v), 1 frames, 2 missile row or -1, 3 attack (5+5v), 4
	 * speed, 5 defence, 6 and 7 reach from and to (50v), 8 cost (75+25v food), 9 summon time (8v
	 * ticks), 10 type, 11 hit frame, 12 grade (units) or first war stage (enemies), 13 boss, 14
	 * effect or -1, 15 group. The columns mPaint reads are 0, 3 and 5 for the stat bars, 8 for the
	 * price, 9 for the cooldown and 10 for the stat cap.
	 */
	static final byte[][] 		ar_monData = {
		{ 0, 4,-1, 0, 2, 0, 0, 0, 0, 4, 0, 1, 0, 0,-1, 0},	// 0 worker
		{ 3, 4,-1, 3, 3, 2, 0, 0, 1, 5, 1, 3, 0, 0,-1, 0},	// 1 swordsman
		{ 8, 3,-1, 0, 2, 5, 0, 0, 1, 6, 2, 1, 0, 0,-1, 1},	// 2 shield bearer
		{ 2, 5,-1, 2, 4, 1, 0, 0, 0, 3, 1, 5, 0, 0, 1, 0},	// 3 scout
		{ 4, 4,-1, 4, 2, 2, 0, 0, 2, 6, 1, 3, 0, 0,-1, 4},	// 4 axeman
		{ 2, 4, 2, 4, 2, 1, 0, 4, 2, 7, 3, 3, 0, 0,-1, 3},	// 5 bomber
		{ 4, 4, 3, 6, 2, 2, 0, 5, 4, 8, 3, 3, 1, 0,-1, 3},	// 6 cannoneer
		{ 6, 4,-1, 6, 3, 4, 0, 0, 3, 6, 1, 3, 1, 0,-1, 0},	// 7 knight
		{ 4, 4,26, 5, 3, 2, 0, 3, 3, 6, 3, 3, 1, 0,-1, 2},	// 8 javelineer
		{16, 3,-1, 0, 2, 8, 0, 0, 3, 7, 2, 1, 1, 0,-1, 1},	// 9 guard
		{ 7, 4,-1, 7, 3, 4, 0, 0, 4, 7, 1, 3, 1, 0,-1, 4},	// 10 berserker
		{ 3, 4, 5, 6, 3, 1, 0, 0, 3, 8, 4, 3, 0, 0,-1, 5},	// 11 miner
		{ 6, 4,28, 9, 2, 3, 0, 6, 6,10, 3, 3, 2, 0,-1, 3},	// 12 siege gunner
		{ 5, 4, 6,10, 3, 2, 0, 0, 5,10, 4, 3, 1, 0,10, 5},	// 13 sapper
		{11, 4,-1,11, 3, 6, 0, 0, 7, 9, 1, 3, 2, 0,-1, 4},	// 14 warlord
		{28, 3,-1, 0, 2,12, 0, 0, 5, 9, 2, 1, 2, 0,-1, 1},	// 15 bulwark
		{10, 4,-1,10, 3, 7, 0, 0, 6, 8, 1, 3, 2, 0,-1, 0},	// 16 champion
		{ 4, 4,-1, 1, 2, 1, 0, 2, 3, 8, 6, 2, 0, 0, 9, 6},	// 17 healer
		{ 2, 4, 0, 4, 2, 1, 0, 4, 3, 7, 3, 3, 0, 0, 8, 2},	// 18 archer
		{ 9, 6, 8, 9, 3, 6, 0, 0, 6,10, 1, 4, 3, 0,-1, 0},	// 19 paladin
		{ 4, 5,27, 8, 2, 2, 0, 3, 5, 9, 3, 5, 1, 0, 8, 6},	// 20 mage
		{ 0, 4,-1, 0, 2, 0, 0, 0, 0, 4, 0, 1, 0, 0,-1, 0},	// 21 enemy worker
		{ 0, 4,-1, 1, 2, 0, 0, 0, 0, 5, 1, 3, 0, 0,-1, 0},	// 22 grunt
		{ 1, 5,-1, 1, 3, 0, 0, 0, 0, 5, 1, 5, 1, 0,-1, 0},	// 23 goblin
		{ 3, 4,-1, 3, 2, 2, 0, 0, 2, 8, 1, 3,27, 0,-1, 0},	// 24 orc
		{ 2, 4, 4, 2, 2, 1, 0, 3, 1, 7, 3, 3,22, 0,-1, 0},	// 25 spearman
		{ 1, 5, 7, 2, 3, 0, 0, 3, 1, 6, 3, 5,11, 0,-1, 0},	// 26 skirmisher
		{ 3, 4,-1, 3, 3, 1, 0, 0, 2, 8, 1, 3,59, 0, 1, 0},	// 27 raider
		{ 6, 4,-1, 5, 2, 3, 0, 0, 3,10, 1, 3,67, 0,-1, 0},	// 28 brute
		{ 5, 4,-1, 4, 2, 3, 0, 0, 3, 9, 1, 3,52, 0,-1, 0},	// 29 ogre
		{ 4, 8,-1, 7, 2, 4, 0, 0, 0, 1, 1, 6,21, 1,-1, 0},	// 30 boss 30
		{ 3, 6,-1, 5, 3, 3, 0, 0, 3,10, 1, 4, 9, 0,11, 0},	// 31 elite 31, boss of stage 9
		{ 5, 8,-1, 8, 2, 4, 0, 0, 0, 1, 1, 5,51, 1,-1, 0},	// 32 boss 32 (hops)
		{ 6, 4,13, 8, 2, 5, 0, 0, 0, 1, 1, 3,81, 1,-1, 0},	// 33 boss 33 (hidden)
		{ 4, 5,14, 6, 2, 3, 0, 3, 0, 1, 3, 5,36, 1,11, 0},	// 34 boss 34
		{ 7, 7,15, 9, 2, 5, 0, 2, 0, 1, 3, 5,66, 1,-1, 0},	// 35 boss 35
		{10, 6,16,10, 2, 6, 0, 3, 0, 1, 3, 4,99, 1,-1, 0},	// 36 boss 36
		{ 0, 4, 1, 1, 2, 0, 0, 3, 1, 7, 3, 3, 3, 0,-1, 0},	// 37 archer
		{ 3, 3,-1, 3, 2, 2, 0, 0, 2, 8, 1, 1,24, 0,-1, 0},	// 38 lizard
		{ 4, 4,-1, 4, 4, 1, 0, 0, 2, 8, 1, 3,67, 0, 1, 0},	// 39 wolf
		{ 1, 2,-1, 2, 4, 0, 0, 0, 1, 8, 1, 2,37, 0,-1, 0},	// 40 thief
		{ 1, 2,-1, 8, 3, 0, 0, 0, 1, 8, 5, 2,15, 0,-1, 0},	// 41 fire bomber
		{ 8, 5,-1, 4, 0, 3, 0, 0, 2, 9, 7, 5,55, 0,-1, 0},	// 42 eater
		{ 2, 2,-1, 6, 2, 0, 0, 1, 1, 8, 5, 2,22, 0,-1, 0},	// 43 crawling mine
		{ 2, 4, 9, 3, 3, 0, 0, 0, 2, 9, 3, 3,82, 0,-1, 0},	// 44 flyer
		{ 1, 3,-1, 5, 3, 0, 0, 1, 1, 6, 5, 2,37, 0,-1, 0},	// 45 diver
		{ 6, 5,-1, 3, 1, 4, 0, 0, 2, 9, 7, 5,15, 0,-1, 0},	// 46 shell
		{ 9, 5,-1, 5, 0, 4, 0, 0, 3,10, 7, 5,70, 0,-1, 0},	// 47 big eater
		{ 0, 3,-1, 0, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0,-1, 0},	// 48 king (prologue only)
		{ 3, 4,21, 3, 2, 1, 0, 3, 2, 8, 3, 3,37, 0,-1, 0},	// 49 axe thrower
		{ 7, 4,22, 6, 2, 3, 0, 4, 3,10, 3, 3,89, 0,-1, 0},	// 50 troll gunner
		{ 1, 4,-1, 3, 4, 0, 0, 0, 1, 6, 1, 3,10, 0, 1, 0},	// 51 assassin
		{ 3, 4,10, 5, 2, 1, 0, 5, 3,10, 3, 3,82, 0,-1, 0},	// 52 sniper
		{ 3, 5,-1, 5, 3, 1, 0, 0, 2, 8, 1, 5,42, 0,-1, 0},	// 53 shade
		{ 2, 4,-1, 2, 2, 1, 0, 2, 2, 9, 6, 2,41, 0, 9, 0},	// 54 shaman
		{ 6, 4,-1, 6, 2, 3, 0, 0, 3, 9, 1, 3,50, 0,-1, 0},	// 55 dungeon brute
		{ 8, 7,17,10, 2, 6, 0, 0, 0, 1, 1, 5,50, 1,-1, 0},	// 56 dungeon boss 56
		{ 8, 9,18, 9, 2, 5, 0, 0, 0, 1, 1, 5,50, 1,-1, 0},	// 57 dungeon boss 57
		{ 2, 3,-1, 0, 0, 2, 0, 0, 0, 1, 1, 1,50, 0,-1, 0},	// 58 egg
		{ 0, 2,-1, 4, 3, 0, 0, 2, 0, 1, 5, 2,50, 0,-1, 0},	// 59 hatchling
		{ 4, 2,19, 4, 0, 2, 0, 4, 0, 1, 3, 2,50, 0,-1, 0},	// 60 turret
		{ 8, 2,-1, 5, 0, 5, 0, 0, 0, 1, 1, 2,50, 0,-1, 0},	// 61 golem
		{ 3, 2,20, 5, 0, 1, 0, 5, 0, 1, 3, 2,50, 0,-1, 0},	// 62 caster
		{ 6, 2,-1, 6, 0, 4, 0, 0, 0, 1, 1, 2,50, 0,-1, 0},	// 63 statue
		{ 9, 6,-1,10, 2, 6, 0, 0, 0, 1, 1, 3,50, 1,12, 0},	// 64 dungeon boss 64
		{ 5, 7,-1, 6, 3, 2, 0, 0, 0, 1, 1, 5,50, 0, 1, 0},	// 65 dungeon beast
		{ 3, 4,30, 5, 3, 1, 0, 3, 0, 1, 3, 3,50, 0,-1, 0},	// 66 dungeon archer
		{10, 7,-1, 8, 1, 6, 0, 0, 0, 1, 7, 5,50, 1,-1, 0},	// 67 dungeon boss 67
	};
	
	/**
	 * (warStage, boss kind) pairs, one per act, on the act's last stage.
	 */
	static final byte[]           ar_bossMap = {
		9,31,  21,30,  36,34,  51,32,  66,35,  81,33,  99,36
	};

	/**
	 * No code reads this table.
	 */
	static final byte[]           ar_battleEnemyId = {};
	/**
	 * One row per missile, drawn with msl{row}. Columns: 0 type, 1 speed, 2 power (read for towers
	 * and thunder), 3 missiles per unit, 4 trail effect (0-4) or -1, 5 chip set, 6 and 7 start
	 * offset, 8 side (0 player, 1 enemy), 9 blast effect or -1, 10 launch sound or -1. Rows 23 to
	 * 25 are the thunder; 29, 31 and 32 replace the missiles of units 12, 20 and 8 at high levels.
	 */
	static final byte[][]           ar_mslData = {
		{ 0,10,10, 1,-1, 0,10,-20, 0,-1, 6},	// 0 arrow (18)
		{ 0, 8,10, 1,-1, 0,-10,-20, 1,-1, 6},	// 1 arrow (37)
		{ 1, 6,10, 1, 3, 2,10,-20, 0, 6, 7},	// 2 bomb (5)
		{ 1, 6,10, 1, 3, 2,10,-20, 0, 6, 7},	// 3 cannonball (6)
		{ 0, 9,10, 1,-1, 0,-10,-20, 1,-1, 6},	// 4 spear (25)
		{ 4, 0,10, 3,-1, 2, 0, 0, 0, 7,19},	// 5 mine (11)
		{ 8, 0,10, 1,-1, 2, 0, 0, 0, 7,19},	// 6 falling bomb (13)
		{ 0, 8,10, 1,-1, 0,-10,-20, 1,-1, 6},	// 7 arrow (26)
		{12,12,10, 2, 0, 2,10,-25, 0, 6,18},	// 8 burst (19)
		{ 6, 5,10, 1,-1, 2, 0,10, 1,-1,19},	// 9 dropped bomb (44)
		{13,14,10, 1,-1, 0,-10,-25, 1,-1, 6},	// 10 shot (52)
		{ 0,10,15, 1,-1, 1, 0,-40, 1,-1, 6},	// 11 tower bolt
		{ 9, 8, 5, 1,-1, 1, 0,-40, 1,-1,21},	// 12 tower fear bolt
		{ 7, 9,10, 1, 1, 0,-20,-40, 1,-1,21},	// 13 fear shot (33)
		{13,10,10, 3, 2, 4,-20,-40, 1,-1,21},	// 14 fan shot (34)
		{ 0, 9,10, 2,-1, 1,-20,-30, 1,-1, 7},	// 15 rocks (35)
		{12,10,10, 2, 4, 4,-30,-50, 1, 5,21},	// 16 blast (36)
		{ 3, 0,10, 4, 3, 4, 0, 0, 1,-1,-1},	// 17 falling rocks (56)
		{10, 6,10, 2,-1, 0, 0, 0, 1,-1,21},	// 18 egg (57)
		{ 0,10,10, 1,-1, 1,-10,-20, 1,-1, 6},	// 19 bolt (60)
		{ 3, 0,10, 3, 4, 4, 0, 0, 1,-1,-1},	// 20 falling fire (62)
		{ 0, 8,10, 1,-1, 1,-10,-25, 1,-1, 6},	// 21 axe (49)
		{ 1, 6,10, 1, 3, 2,-10,-25, 1, 6, 7},	// 22 shell (50)
		{ 3, 0,60, 1,-1, 4, 0, 0, 0,-1,-1},	// 23 thunder, backgrounds 0 and 2
		{ 3, 0,70, 1,-1, 3, 0, 0, 0,-1,-1},	// 24 thunder, backgrounds 1 and 3
		{ 3, 0,80, 1,-1, 2, 0, 0, 0,-1,-1},	// 25 thunder, other backgrounds
		{ 0,11,10, 1,-1, 0,10,-25, 0,-1, 6},	// 26 javelin (8)
		{ 2,20,10, 1, 1, 3,10,-25, 0,-1,18},	// 27 magic bolt (20)
		{ 1, 6,10, 1, 3, 2,10,-25, 0, 6, 7},	// 28 shell (12)
		{ 1, 6,10, 1, 3, 4,10,-25, 0, 5, 7},	// 29 fire shell (12 above level 24)
		{ 7, 9,10, 1,-1, 0,-10,-20, 1,-1, 6},	// 30 fear arrow (66)
		{ 2,22,10, 1, 4, 3,10,-25, 0,-1,18},	// 31 magic bolt (20 above level 17)
		{ 0,13,10, 2, 0, 0,10,-25, 0,-1, 6},	// 32 double javelin (8 above level 19)
	};
	/**
	 * Per missile row, vertical speeds: the falling speed in [0], or for arcs (types 1 and 10) one
	 * step per tick, up and then down.
	 */
	static final int[][]           ar_mslMvY = {
		{0},	// 0
		{0},	// 1
		{0,-6,-5,-4,-3,-2,-1,0,1,2,3,4,5,6,7,8},	// 2
		{0,-6,-5,-4,-3,-2,-1,0,1,2,3,4,5,6,7,8},	// 3
		{0},	// 4
		{0},	// 5
		{0},	// 6
		{0},	// 7
		{0},	// 8
		{6},	// 9
		{0},	// 10
		{0},	// 11
		{0},	// 12
		{0},	// 13
		{0},	// 14
		{0},	// 15
		{0},	// 16
		{14},	// 17
		{0,-4,-3,-2,-1,0,1,2,3,4,5,6,7,8,9,10},	// 18
		{0},	// 19
		{12},	// 20
		{0},	// 21
		{0,-6,-5,-4,-3,-2,-1,0,1,2,3,4,5,6,7,8},	// 22
		{16},	// 23
		{16},	// 24
		{16},	// 25
		{0},	// 26
		{0,0,0,0,0,0,0,0,0},	// 27
		{0,-6,-5,-4,-3,-2,-1,0,1,2,3,4,5,6,7,8},	// 28
		{0,-6,-5,-4,-3,-2,-1,0,1,2,3,4,5,6,7,8},	// 29
		{0},	// 30
		{0,0,0,0,0,0,0,0,0},	// 31
		{0},	// 32
	};

	/**
	 * cp images of the six chip sets: building chips, blood, bomb chips, ice chips, the blood of
	 * kinds 40-47, 58 and 59, and fire chips.
	 */
	static final byte[][]           ar_chipData = {
		{0, 1, 2, 3, 4, 5},
		{6, 7, 8},
		{9, 10, 11},
		{12, 13, 14},
		{15, 16, 17},
		{18, 19, 20},
	};

	/**
	 * Queue of enemy kinds for the current wave. setCrtBuffer builds it and RunEnemyAI walks it
	 * round-robin.
	 */
	int[]               buf_crtEnemy = null;
	
	/**
	 * Screen shakes 0 (light) to 4 (end of a stage) as (x, y) pairs per tick, each ending at 0,0,
	 * since the last offsets stay after a shake.
	 */
	static final byte[][]		ar_vib = {
		{2, 0, -2, 0, 0, 0},
		{3, 1, -3, -1, 2, 0, -2, 0, 0, 0},
		{5, 2, -5, -2, 4, 1, -4, -1, 2, 0, -2, 0, 0, 0},
		{8, 4, -8, -4, 6, 3, -6, -3, 4, 2, -4, -2, 2, 0, -2, 0, 0, 0},
		{6, 0, -6, 0, 6, 2, -6, -2, 5, 0, -5, 0, 4, 2, -4, -2, 3, 0, -3, 0, 2, 1, -2, -1, 1, 0, -1, 0, 0, 0},
	};
	
	/**
	 * Row 1: the hop of a freed unit on the clear screen, as y steps per frame that add up to 0.
	 */
	static final int[][]		ar_boundY = {
		{-8, -4, 0, 4, 8, 0},
		{-16, -12, -8, -5, -2, 0, 2, 5, 8, 12, 16, -8, -4, 0, 4, 8, 0},
	};

	/**
	 * Background number from stageData[2]. It also chooses the thunder missile row in initEnter.
	 */
	byte						bgNo;

	/**
	 * Running shake row of ar_vib, or -1 when none is running. setVib starts a shake only when
	 * none is running, and mRun ends it when vibCnt passes the row's pair count.
	 */
	byte						vibType;
	//State 스크린 전환방향
	byte						scrDir;
	byte						selVal;
	
	/**
	 * Difficulty. It sets the starting food in initEnter: normal 400 against 300, hard 350 each,
	 * hell 300 against 400. It also scales the score (x0.8 on normal, x1.2 on hell) and feeds
	 * setEmgTime.
	 */
	byte						level_mode;
	
	byte				        heroDir;
	
	int							randomCnt;

	/**
	 * Set in initEnter when a mission was rolled. It sends the selection screen to the mission
	 * intro before the battle and adds the mission line to the result page.
	 */
	boolean						doMission;
	
	/**
	 * Index of the player castle, which is always slot 0 of building. enemyTowerId is the last
	 * slot, totBuild - 1.
	 */
	int							myTowerId;
	
	/**
	 * Screen x of the player castle. scrScreen moves it along with the camera, so it is a screen
	 * position rather than a field position; enemyTowerX works the same way.
	 */
	int							myTowerX;
	
	int							enemyTowerId;
	
	int							enemyTowerX;

	int				            proCnt;
	
	/**
	 * Index of the current (x, y) pair in ar_vib[vibType].
	 */
	int				            vibCnt;
	
	/**
	 * Restart fade counter, 0 when idle. initState starts it at 1. mRun plays sounds at 2 and 11
	 * and reloads the stage at 12.
	 */
	int							reCnt;
	
	/**
	 * Hint animation counter. Setting it to 1 starts the hint; mPaint advances it each frame and
	 * clears it after 50.
	 */
	int							handCnt;
	
	/**
	 * Counts ticks of the stage entry. The camera pan starts at 10, and the stage label settles at
	 * 20.
	 */
	int							enterCnt;
	
	/**
	 * Next-stage fade counter. mRun loads the next stage when it reaches 11 and clears it once it
	 * passes 20.
	 */
	int							nextCnt;
	
	int							scrCnt;
	
	int				            bloodCnt;

	int	     					delayCnt;
	
	/**
	 * Scratch y used by the clear and result screens. mPaint resets it to midY each frame before
	 * those screens draw.
	 */
	int							boundY;
	
	byte						prologueStep;
	
	int				            strY1;
	int				            strX1;

	int								scaleY;
	
	
	/**
	 * Number of used entries in ani, which is also the index CreateAni writes to next.
	 */
	int							aniCnt;
	int							lookAniCnt;
	
	/**
	 * Last summon code, set through setNetData. It is the kind alone, or 30 + kind + item * 10
	 * when an item was used, so kind 7 with item 2 gives 57.
	 */
	public byte                 netEData;	
	public byte                 netMData;	   
	
	int							eBufCnt;
	int							pBufCnt;
	int							mslBufCnt;
	
	int							curBufIdx;
	
	/**
	 * True once an item button with stock has been pressed. The next summon key uses it up,
	 * whether or not the summon succeeds.
	 */
	boolean						readyItemSet;
	boolean						touchTurn;
	
    /**
     * Targets of the two HP boxes at the top. rectChk sets them on each hit, and mPaint draws a
     * box only while its unit is alive.
     */
    Enemy 						curHitEnemy;

    Partner 					curHitPartner;
   
    int 						curSel;

    /**
     * Slots 0 to 4 belong to the five summon slots, and slots 5 to 39 to enemy kinds 21 to 55 at
     * index kind - 16. 0 means ready. Any other value counts up in mRun until it reaches the
     * kind's time * 8.
     */
    final int[] 						coolCnt = new int[40];	// 생성 쿨링타임
    /**
     * Kind in each summon slot. Slot 0 is always the worker, kind 0, and slots 1 to 4 hold chosen
     * partners or -1.
     */
    final byte[] 						partnerId = new byte[5];
    /**
     * initBattle sets every entry to 0. createPartner adds one to each slot holding the kind it
     * creates, and setPartnerDie takes one off.
     */
    final byte[] 						livePartner = {-1,-1,-1,-1,-1, }; // 생성된 동료장병
    /**
     * Experience earned by slots 1 to 4 during the battle: 6 per summon in war, dungeon and second
     * replay modes, 3 otherwise. The result screen drains it into unitExp, and a restart credits
     * half of it.
     */
    final int[] 						totCrtExp = new int[4];

    /**
     * Battle copies of the partners' experience and levels. initBattle reads them from MMain and
     * saveData writes them back, only for filled slots.
     */
    final int[] 						unitExp = new int[4];
    
    final int[] 						unitLv = new int[4];
		
	/**
	 * Act number passed to createBoss. The boss dialogue shows strBossDlg[bossDlgIdx * 3] to
	 * [bossDlgIdx * 3 + 2].
	 */
	int							bossDlgIdx;         
	
	boolean						bossDelay;

	/**
	 * missionId 0 asks for a score, 1 for a time limit and 2 for a kill count, and missionVal is
	 * the target. On the result screen missionState becomes 2 on success and 3 on failure.
	 */
	int					missionCnt;
	int			        missionVal;
	int			        missionId;
	int			        missionReward;
	byte		        missionState;

	
	/**
	 * True on war stages listed in ar_bossMap. It selects the item reward, the boss death effect
	 * and marking an act as cleared.
	 */
	boolean						bossMap;
	
	/**
	 * Ticks since init, raised by one at the start of every mRun. mPaint uses it for blinking, as
	 * in stateCnt % 10 > 4.
	 */
	int							stateCnt;
	int							strCnt;
	/**
	 * Camera position. It starts at scrW, and scrScreen moves it between scrW and curObserbX while
	 * shifting every building and animation the opposite way.
	 */
	int							camX;
	
	/**
	 * Three bytes per unit id 0 to 20: voice sound, unused, chance out of 10 to play it on a
	 * summon.
	 */
	static final byte[] 				ar_sndData = {
		1, 0, 2,  2, 0, 6,  3, 0, 5,  2, 0, 6,  4, 0, 5,  3, 0, 5,  4, 0, 5,
		2, 0, 6,  3, 0, 5,  3, 0, 5,  4, 0, 6,  1, 0, 4,  4, 0, 5,  1, 0, 4,
		4, 0, 6,  3, 0, 5,  2, 0, 7,  1, 0, 5,  2, 0, 5,  4, 0, 8,  3, 0, 6,
	};

	
	/**
	 * Text arrays loaded from resources by the constructor.
	 */
	public static String[]	strBossDlg; 
	public static String[]	str_unitDlg; 
	public static String[]	str_UnitTip; 
	public static String[]	str_Tip; 
	public static String[]	str_thanks; 
	public static String[]	str_coinHelp; 
	public static String[]	str_mission; 
	public static String[]	strKingsItem; 
	public static String[]	str_itemHelp; 
	public static String[]	str_verHelp; 

	/**
	 * Dialogue text that getCurDlg reads one line at a time, starting at dlgStart.
	 */
	char[]           	charDlg;
	char[]           	charUnitDlg;
	char[]           	charUnitTip;
	char[]           	charThanks;
	char[]           	curDlg = null;
	
	int							dlgCnt;
	boolean						dlgEnd;
	int							dlgFrmCnt;
	int							dlgLen;
	int							dlgStart;
	int							dlgStepCnt;
	
	/**
	 * Selects the header image selUiImg[19 + strInfoId] on the selection screens. It is 0 on
	 * entry, 1 after a unit is added, 2 when coins are short, 3 on an empty or already used box
	 * and 4 in the shop.
	 */
	byte						strInfoId;

	
	static final String[]		str_PurchaseInfo = {

			"코인을 충전하시겠습니까? 현금",
			"원이 결제됩니다.",
	};

	char[]           	charPurchaseInfo = null;	
	
	/**
	 * While true on the shop screen and APP_TYPE is not 1, mRun asks the host to open the payment
	 * popup each tick unless MMain.isCashing is set. An exception from that call clears it.
	 */
	boolean						onPurchase;
	boolean						popPurchase;
	boolean						popInt;
	int							buyStep;

	/**
	 * Paper menu page: 0 main list, 1 ranking, 2 map, 3 options, 5 castle.
	 */
	byte	 					menuState;

	byte	 					coinHelpIdx;
	/**
	 * Summon slot of the last summon key, 0 to 4. initCreate uses it as the player cooldown slot.
	 */
	byte 						selMon;
	byte 						actNo;
	/**
	 * Six Item objects created in init. item[4] is the coin, whose three frames mPaint cycles.
	 */
	Item[]						item;
	
	/**
	 * Owned items per index, with coins at [4]. It is copied into MMain.itemData whenever the game
	 * saves, and addItem changes both at once.
	 */
	int[] 						itemTot = new int[6];
	
	/**
	 * All six slots start at -1, and the length matches itemTot.
	 * -1 means no item has been applied to that battle slot. mPaint reads only the first five
	 * entries.
	 */
	final byte[] 				setItemIdx = {-1, -1, -1, -1, -1, -1};
	
	int							curItemIdx;

	/**
	 * Coin frame on the shop screen. It advances only while runCoin is true, for 15 ticks after a
	 * purchase.
	 */
	int				            coinFrm;
	int				            totItem;
	
	boolean						runCoin;
	
	/**
	 * buildState is 0 while the castle page shows costs and 1 while an upgrade runs. buildCnt
	 * counts that upgrade up to 100 ticks.
	 */
	byte 						buildState;
	byte 						buildStep; // 성채 레벨
	int 						buildCnt;
	/**
	 * Castle experience. An upgrade needs 100 + 50 * buildStep of it and 400 + 300 * buildStep
	 * coins, and both are taken away when the upgrade ends.
	 */
	int 						buildExp;
	
	/**
	 * Unit upgrade on the selection screen. upgradeId is the kind the unit under the cursor turns
	 * into, or -1. mRun finishes the upgrade after 100 ticks of upgradeCnt.
	 */
	boolean						startUpgrade;
	int							upgradeCnt;
	byte						upgradeId;

	/**
	 * Counts ticks of drained partner experience on the result screen. Confirming the last result
	 * page needs it to reach selBufCnt - 1.
	 */
	int				            endExpAdd;

	/**
	 * Three bytes per item 0 to 5: frames, price in coins, first war stage it is sold on.
	 */
	static final byte[] 				        ar_itemData = {
		1, 30, 0,  1, 40, 9,  1, 50, 15,  3, 60, 20,  3, 0, 0,  3, 0, 0,
	};
	/**
	 * Columns: 0 type (0 castle, 1 grave, 2 tower, 3 crystal, 4 gate), 1 side (0 none, 1 player, 2
	 * enemy), 2 HP (250v, castles ignore it), 3 image bld_bld{v}, 4 missile row or -1. Rows 0-4 are
	 * the player castle by build step, 5-9 the enemy castles.
	 */
	static final byte[][] 				        ar_buildData = {
		{ 0, 1, 1, 0,-1},	// 0 player castle, step 0
		{ 0, 1, 1, 1,-1},	// 1 player castle, step 1
		{ 0, 1, 1, 2,-1},	// 2 player castle, step 2
		{ 0, 1, 1, 3,-1},	// 3 player castle, step 3
		{ 0, 1, 1, 4,-1},	// 4 player castle, step 4
		{ 0, 2, 1, 5,-1},	// 5 enemy castle
		{ 0, 2, 1, 6,-1},	// 6 enemy castle
		{ 0, 2, 1, 7,-1},	// 7 enemy castle
		{ 0, 2, 1, 8,-1},	// 8 enemy castle
		{ 0, 2, 1, 9,-1},	// 9 enemy castle
		{ 1, 2, 4,10,-1},	// 10 grave
		{ 2, 2, 6,11,11},	// 11 arrow tower
		{ 3, 0, 3,12,-1},	// 12 crystal
		{ 4, 2,12,13,-1},	// 13 gate
		{ 2, 2, 8,14,12},	// 14 fear tower
	};
	/**
	 * Building rows per map (ar_mapData column 5), one per slot, -1 for none. Slot 0 is the player
	 * castle and the last entry the enemy castle; past 7 slots that castle stands off the field.
	 */
	static final byte[][] 		        	ar_buildIdx = {
		{ 0,-1,-1,-1,-1,-1, 5},	// 0
		{ 0,-1,-1,-1,-1,-1, 5},	// 1
		{ 0,-1,-1,12,-1,-1, 5},	// 2
		{ 0,-1,-1,12,-1,11, 5},	// 3
		{ 0,-1,-1,-1,-1,-1, 5},	// 4
		{ 0,-1,-1,-1,-1,-1, 6},	// 5
		{ 0,-1,-1,12,-1,-1, 6},	// 6
		{ 0,-1,-1,-1,-1,11, 6},	// 7
		{ 0,-1,-1,12,-1,11, 6},	// 8
		{ 0,-1,12,-1,11,11, 6},	// 9
		{ 0,-1,-1,-1,-1,11, 7},	// 10
		{ 0,-1,-1,12,-1,11, 7},	// 11
		{ 0,-1,12,-1,11,-1, 7},	// 12
		{ 0,-1,-1,12,14,11, 7},	// 13
		{ 0,-1,12,-1,11,14, 7},	// 14
		{ 0,-1,-1,-1,10,-1, 8},	// 15
		{ 0,-1,-1,12,-1,10, 8},	// 16
		{ 0,-1,-1,-1,10,11, 8},	// 17
		{ 0,-1,-1,12,10,11, 8},	// 18
		{ 0,-1,12,-1,10,14, 8},	// 19
		{ 0,-1,-1,10,11,10, 8},	// 20
		{ 0,-1,-1,-1,11,11, 9},	// 21
		{ 0,-1,-1,12,14,11, 9},	// 22
		{ 0,-1,12,-1,11,14, 9},	// 23
		{ 0,-1,-1,14,11,14, 9},	// 24
		{ 0,-1,12,11,14,11, 9},	// 25
		{ 0,-1,-1,-1,-1,-1, 9},	// 26
		{ 0,-1,-1,-1,-1,-1, 9},	// 27
		{ 0,-1,-1,-1,-1,-1,-1, 5},	// 28
		{ 0,-1,-1,-1,-1,11,-1, 6},	// 29
		{ 0,-1,-1,12,-1,11,-1, 7},	// 30
		{ 0,-1,-1,-1,10,11,-1, 8},	// 31
		{ 0,-1,-1,12,10,14,-1, 8},	// 32
		{ 0,-1,-1,11,14,11,-1, 9},	// 33
		{ 0,-1,-1,-1,13,-1,-1, 6},	// 34
		{ 0,-1,-1,12,-1,13,-1, 6},	// 35
		{ 0,-1,-1,10,-1,13,-1, 8},	// 36
		{ 0,-1,-1,-1,-1,-1, 9},	// 37
		{ 0,-1,-1,-1,11,-1, 9},	// 38
		{ 0,-1,-1,-1,-1,-1,-1, 9},	// 39
	};
	
	/**
	 * Row of ar_buildIdx chosen by stageData[5].
	 */
	byte[] 			            buildIdx;
	/**
	 * The coin packs: coins, then price in won.
	 */
	static final int[]	 		ar_coinVal = {
		2000, 7000, 15000, 30000, 1000, 3000, 6000, 10000
	};

    /**
     * CONST.PAPER_OPEN or PAPER_CLOSE while the menu paper moves, and -1 once it has stopped.
     */
    byte 						openState;
    
    /**
     * selState 0 shows the unit screen and 2 shows the shop. itemState 0 lists the items and 1 the
     * coin packs.
     */
    byte 						selState;
    byte 						itemState;
	
    
	/**
	 * Map row from MMain.getMapData: [0] act, [1] stage, [2] background, [3] wave table row or -1,
	 * [4] kind of the unit won (no unit when not above 0), [5] building row, [6] special enemy row
	 * or -1.
	 */
	byte[] stageData;
	
	byte[] objData;
	/**
	 * Changes by the scroll step whenever scrScreen moves the camera.
	 */
	int objRefX;
	
	byte[] monCrtData;
	/**
	 * Copy of the owned units for the selection screen. An entry is -1 while that unit sits in a
	 * summon slot, which hides it from the grid and blocks adding it twice.
	 */
	byte[] getUnitData;
    
    
	/**
	 * Item bar slide. scrItemDir 1 or 0 moves scrItemX by 10 per tick and -1 stops it; the loop
	 * near the end of mRun does the stepping.
	 */
	byte 						scrItemDir;
	int 						scrItemX;
	int 						scrItemIdx;
	

	/**
	 * curSelUnit is the kind under the cursor. selUnitGrade and selUnitMoney are its grade and its
	 * price, 75 + 25 * cost.
	 */
	int 						curSelUnit;
	int 						maxSelUnit;
	byte 						selUnitGrade; 
	int		 					selUnitMoney;	

	/**
	 * 1 plus the number of partners placed. The battle can start only when it is above 1, and a
	 * partner can be added only while it is at most maxSelUnit, so at most four partners fit.
	 */
	int 						selBufCnt;
	int 						coinNum; 
	
	/**
	 * Right limit of camX. It is two screen widths when the enemy castle stands off the field,
	 * otherwise the x of the enemy castle's slot.
	 */
	int 						curObserbX; 
	int 						maxObserbX; 
	
    /**
     * Enemy wave counters. maxTotEnemy is the wave size, curTotEnemy the enemies spawned so far
     * and curCrtEnemy the next queue index.
     */
    int                        curCrtEnemy;
	int                        curTotEnemy;
	int                        totEnemy;
	/**
	 * Food of the two sides. A summon costs 75 + 25 * ar_monData[kind][8] from its own side.
	 */
	int                        totEnemyFood;
	int                        totMyFood;

	int                        maxTotEnemy;

	int                        comboCnt;
	int                        comboY;
	boolean                    comboStart;
	int                        totCombo;
	
	boolean                    critical;

	
	/**
	 * When set during the first wave, RunEnemyAI skips the rest of that wave. emgTime is
	 * subtracted from every enemy cooldown target.
	 */
	boolean                    emergency;
    int                        emgTime;
    
    /**
     * Counts item uses tried on the worker. While the count is exactly 5, the hint shown is 12
     * instead of 9.
     */
    int                        angryCnt;

    int                        towerGap;
	
	/**
	 * Distance between building slots, a third of the screen width, so slot 6 sits two screens
	 * away.
	 */
	int						   buildGap;
	
	byte 					   popupState;
    
    int                        lookBoxW;
    int                        lookBoxH;
    
    int                        lookUnitX;
    int                        lookUnitY;
    
    byte[]						lookUnitFrm;
    
    int                        selBoxW;
    int                        selBoxH;
    
    /**
     * Index of the box under the cursor on both selection screens.
     */
    int                        curBoxIdx;

    /**
     * Screen restored when the menu closes.
     */
    byte 						prvState;
    
    byte						stageNo;
    /**
     * dungeonStage is DUNGEON_STAGE % 80 in dungeon mode, and the boss stage in second replay
     * mode.
     */
    byte						dungeonStage;
    byte						warStage;
    /**
     * Which dungeon boss appears: DUNGEON_CLEAR itself, but 3 once four or more dungeons are
     * cleared.
     */
    int							realDungeon;
    int							selStageId;
    int							selNo;
    
    /**
     * Map markers as offsets from the screen centre: row 0 the seven acts, row 1 the five dungeons.
     */
    static final int[][]						ar_stageLoc = {
		{ -150,40, -100,-40, -50,30, 0,-50, 50,20, 100,-40, 150,30 },
		{ -120,0, -60,-50, 0,20, 60,-50, 120,0 },
    };
	
	/**
	 * Per monster kind, how far in front of its castle it appears; for bosses, how far from the
	 * right end of the field.
	 */
	static final int[] 		ar_unitLoc = {
		0, 20, 40, 20, 20, 0, 0, 20, 0, 40, 20, 10, 0, 10, 20, 40, 20, 0, 0, 20, 0,
		0, 30, 30, 30, 30, 30, 30, 30, 30, 120, 100, 140, 100, 120, 140, 160, 30, 30, 30, 0, 30,
		30, 30, 0, 0, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 160, 150, 0, 0, 0, 0, 0, 0, 150, 0, 0, 160,
	};
	/**
	 * Faces (kind - 22) shown for each act on the map; row 7 the four dungeon bosses.
	 */
	static final byte[][] 		ar_stageMon = {
		{0, 1, 15, 9},
		{0, 1, 4, 15, 19, 24, 29, 8},
		{1, 2, 3, 4, 15, 16, 21, 12},
		{3, 16, 18, 23, 27, 31, 32, 10},
		{5, 7, 20, 24, 31, 2, 16, 13},
		{6, 17, 25, 5, 7, 31, 32, 11},
		{9, 22, 28, 30, 6, 17, 25, 14},
		{35, 42, 34, 45},
	};
	
	int 						menuSel;
	
	/**
	 * Touch selection state. The first touch on a unit box, item box or menu row only marks it,
	 * and a second touch on the marked one confirms with key 82.
	 */
	boolean[]					bUnit = new boolean[9];
	boolean[]					bItem = new boolean[4];
	boolean[]					bMenu = { true, false, false, false, false };
	
	byte[]						selId = {-1, -1, -1, -1};
	
	byte						charState;
	
	/**
	 * Grade shown on the result screen. It steps up by one every second tick until it reaches the
	 * grade of the score.
	 */
	int							curGrade;
	int							curScore;
	int							highScore;
	int							bestKill;
	int							bestTime;
	int							worldRanking;
	
	/**
	 * Result page: 0 reward, 3 map after a boss, 1 score, 2 experience. Key 82 moves through them
	 * in that order.
	 */
	byte						resultState;
	int							resultCnt;
	int							clearCnt;
	int							monDieCnt;
	
	/**
	 * True while the menu is closing back to the game. mPaint skips the dark overlay then.
	 */
	boolean						return2game;
	
	int							pscrX;
	int							pscrY;
	byte						pscrYdir;
	/**
	 * Vertical offset of the selection screen. It starts at -ADT_H; mRun halves it toward 0 to
	 * slide the panel in and subtracts ADT_H / 4 per tick to slide it out.
	 */
	int							pdorY;
	
	int							liteStep;
	
	/**
	 * mineTime is 0 when the miner can attack and counts from 1 to 15 after an attack. minerId is
	 * the kind of the last miner created (11 or 13) or -1, and totMine holds its charges: 3 for
	 * kind 11, 1 for kind 13.
	 */
	int							mineTime;
	int							minerId;
	
	/**
	 * Thunder state. Each tap or key 82 adds 5 while thunderGage is above 0, and the strike fires
	 * when it is exactly 101, for example after 20 taps starting from 1. thunderTime ends the
	 * chance after 150 ticks.
	 */
	boolean						onThunder;
	boolean						thunderFire;
	int							thunderCnt;
	int							thunderGage;
	int							thunderTime;
	int							thunderX;
	
	int							totAni;
	int							totBuild;
	int							totChip;
	int							totClearStage;
	int							totCrtItem;
	int							totDieUnit;
	int							totKillUnit;
	int							totLiveUnit;
	int							totMine;
	int							totMsl;
	int							totObj;
	int							totPartner;
	int							totResultMoney;
	int							totRetry;
	int							totTimeMoney;
	int							totUseItem;
	
	/**
	 * Raised by one on each drawRotate call.
	 */
	int							value = 0;
	
	// x of the last touch down and touch up, compared to detect a swipe
	float						dx;
	/**
	 * The two values are compared on ACTION_UP; a difference above 20 pixels counts as a drag.
	 */
	float						ux;

	/**
	 * Loads the text arrays once. They are static, so every instance shares the copy loaded last.
	 */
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

	/**
	 * Sets stage and difficulty by mode, loads the images every stage uses, then builds the sprite
	 * caches and enters the first stage. In dungeon mode the difficulty is one step above
	 * LEVEL_MODE: normal becomes hard, and anything else becomes hell.
	 */
	@Override
	public void init(int modeParam) {
		stateCnt = 0;
		if(gameMode == CONST.GMODE_WAR) {
			warStage = MMain.MAP_NO;
			level_mode = MMain.LEVEL_MODE;
		}
		else if(gameMode == CONST.GMODE_SURVIVAL){
			warStage = 0;
			level_mode = CONST.MODE_HELL;
		}
		else if(gameMode == CONST.GMODE_DUNGEON) {
			// Dungeon stages are numbered within 80, so a DUNGEON_STAGE of 85 gives stage 5.
			dungeonStage = (byte) (MMain.DUNGEON_STAGE % 80);
			if(MMain.LEVEL_MODE == CONST.MODE_NORMAL) level_mode = CONST.MODE_HARD;
			else								level_mode = CONST.MODE_HELL;
		}

		buildStep = MMain.BUILD_STEP;
		gradeImg = MMain.loadImages(RES.idUi_gd, 0, 12);
		
		resultBackImg = new Bitmap[3];
		resultBackImg[0] = MMain.loadImage(R.drawable.ui_rui2);
		resultBackImg[1] = MMain.loadImage(R.drawable.ui_su12);
		resultBackImg[2] = MMain.loadImage(R.drawable.ui_su31);
		// Each chip set is the list of cp image numbers in its ar_chipData row.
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
			// The frame count of each item comes from ar_itemData[i * 3].
			item[i] = new Item(this, MMain.loadImages(RES.idItem[i], 0, ar_itemData[i * 3]));
		}
		// The caches have to exist before initEnter, which fetches missile sprites through them.
		setSprBuf();
		initEnter();
	}

	/**
	 * Clears the three sprite caches and their counts. A cache holds up to 15 missile rows, 5
	 * partner kinds and 20 enemy kinds, and every entry starts at -1 so no lookup matches it.
	 */
	public void setSprBuf() {

		mslBufCnt = 0;
		pBufCnt = 0;
		eBufCnt = 0;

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

	/**
	 * Prepares a stage: it resets counters, loads the map row, background, thunder missiles,
	 * buildings, boss and special enemies, and rolls a mission. It ends in GSTATE_ENTER, where
	 * mRun pans the camera to the enemy side and back.
	 */
	protected void initEnter() {
		gameState = CONST.GSTATE_ENTER;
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
		// Starting food by difficulty. The player starts ahead on normal and behind on hell.
		if(level_mode == CONST.MODE_NORMAL) {
			totMyFood = 400;
			totEnemyFood = 300;
		} else if(level_mode == CONST.MODE_HARD) {
			totMyFood = 350;
			totEnemyFood = 350;
		} else if(level_mode == CONST.MODE_HELL) {
			totMyFood = 300;
			totEnemyFood = 400;
		}
		if(gameMode == CONST.GMODE_DUNGEON) {
			dungeonStage = (byte) (MMain.DUNGEON_STAGE % 80);
			// realDungeon picks which of the four bosses a boss stage gets.
			if(MMain.DUNGEON_CLEAR >= 4)	realDungeon = 3;
			else							realDungeon = MMain.DUNGEON_CLEAR % 4;
		}
		totEnemy = 0;
		curHitPartner = null;
		curHitEnemy = null;
		
		for (int i = 0; i < coolCnt.length; i++)
			coolCnt[i] = 0;
		vibType = -1;
		// Dungeon and second replay modes read map table 1 by dungeonStage; the other modes read
		// table 0 by warStage.
		if(gameMode == CONST.GMODE_DUNGEON || gameMode == CONST.GMODE_REPLAY2)
			stageData = MMain.getMapData(dungeonStage, 1);
		else
			stageData = MMain.getMapData(warStage, 0);
		actNo = stageData[0];
		stageNo = stageData[1];

		bgNo = stageData[2];
		monCrtData = null;
		System.gc();
		// A wave table exists only when stageData[3] is not -1. Without one monCrtData stays null,
		// and mRun creates no waves.
		if (stageData[3] != -1) {
			monCrtData = MMain.ar_monCrtData[stageData[3]];
			CRT_MAXSTEP = (byte) (monCrtData.length / 4);
		}

		// Fixed room for 800 animations per stage; CreateAni adds nothing beyond that.
		totAni = 800;
		ani = new Ani[totAni];
		enemy = new Enemy[100];
		partner = new Partner[100];
		LoadBg();
		// Thunder row: backgrounds 0 and 2 use row 23, backgrounds 1 and 3 use row 24, and the
		// rest use row 25.
		int sid = 25;
		if(bgNo ==  0 || bgNo == 2) {
			sid = 23;
		}
		else if(bgNo == 1 || bgNo == 3) {
			sid = 24;
		}
		spcMsl = new Missile[3];
		for(int i = 0; i < 3; i++) {
			// Each thunder missile gets its own animation, and ani[aniCnt - 1] is the one
			// CreateAni just appended.
			CreateAni(MMain.createSprite(RES.idMsl[sid]), 0, false, false, 0);
			spcMsl[i] = new Missile(this, ani[aniCnt - 1], ar_mslData[sid], ar_mslMvY[sid], getChip(ar_mslData[sid][CONST.MSLDATA_CHIP]), ar_mslData[sid][CONST.MSLDATA_POWER]);
		}
		buildIdx = ar_buildIdx[stageData[5]];
		// The first pass counts the slots that hold a building so the array can be sized; the
		// second pass fills it in slot order.
		totBuild = 0;
		for(int i = 0; i < buildIdx.length; i++) {
			if(buildIdx[i] != -1)
				totBuild++;
		}
		building = new Building[totBuild];
		myTowerId = 0;
		enemyTowerId = totBuild - 1;
		MMain.LOG("ENEMY TOWER ID : " + enemyTowerId);
		totBuild = 0;
		buildGap = MMain.scrW * 2 / 6;
		int x = 0;
		for(int i = 0; i < buildIdx.length; i++) {
			if(buildIdx[i] != -1) {
				int id;
				// Slot 0 holds the player castle, moved down by buildStep rows, so step 2 uses row
				// 2.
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
						// The player castle stands at slot 0, so x = TOWER_X.
						x = buildGap * i + CONST.TOWER_X;
						myTowerX = x;
					}
					else if(tower[1] == 2) {
						// More than seven slots puts the enemy castle past the field at 2.5 screen
						// widths, and the camera stops at two screen widths. Otherwise the castle
						// stands at its slot: slot 6 on a 480-wide screen gives buildGap 160, a
						// camera limit of 960 and the castle at 960 - TOWER_X.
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
				// Towers get their missile from column 4 of their row, through the shared missile
				// cache.
				if(mslId >= 0) {
					sprite = getMslBufSprite((byte) 0, mslId);
					building[totBuild - 1].createMsl(sprite, ar_mslData[mslId], ar_mslMvY[mslId], getChip(ar_mslData[mslId][CONST.MSLDATA_CHIP]));
				}
			}
			x++;
		}
		
		// The camera starts at the left limit used by scrScreen.
		camX = MMain.scrW;
		scrDir = -1;
		bossMap = false;
		dlgEnd = true;
		if(gameMode == CONST.GMODE_DUNGEON) {
			// Dungeon stages 19, 39, 59 and 79 have a boss chosen by realDungeon, with dialogue
			// index 7.
			if((dungeonStage + 1) % 20 == 0) {
				switch(realDungeon) {
				case 0: createBoss((byte) 57, 7);		break;
				case 1: createBoss((byte) 64, 7);		break;
				case 2: createBoss((byte) 56, 7);		break;
				case 3: createBoss((byte) 67, 7);		break;
				}
			}
		} else if(gameMode == CONST.GMODE_REPLAY2) {
			// In second replay mode the boss follows from dungeonStage / 20; the map screen sets
			// dungeonStage to 19, 39, 59 or 79.
			switch(dungeonStage / 20) {
			case 0: createBoss((byte) 57, 7);		break;
			case 1: createBoss((byte) 64, 7);		break;
			case 2: createBoss((byte) 56, 7);		break;
			case 3: createBoss((byte) 67, 7);		break;
			}
		} else {
			// A war stage is a boss map when it equals the first value of an ar_bossMap pair. The
			// pair's index is passed as the act for the dialogue.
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
			// Special enemies are spread evenly between the castles. With 3 of them and castles at
			// 40 and 840, g is 200 and they stand near 240, 440 and 640, plus a random multiple of
			// 10. Kind 45 is placed past the enemy castle at the top of the screen, and kind 40
			// past it at steps of 2000.
			int g = (enemyTowerX - myTowerX) / (t + 1);
			for(int i = 0; i < t; i++) {
				// Table values are enemy kinds less 21, and the cooldown slot passed on is kind -
				// 16.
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
		// Missions are rolled only on war stages without a boss, when r = MMain.getRandomInt(100)
		// is at most 30. With APP_TYPE 4 the mission is always a kill mission; otherwise r % 2
		// chooses time for even r and kill for odd r.
		if(gameMode == CONST.GMODE_WAR && bossMap == false)	r = MMain.getRandomInt(100);
		else									r = 100;
		if(r <= 30) {
			doMission = true;
			if(MMain.APP_TYPE == 4)	missionId = 2;
			else					missionId = 1 + r % 2;
			if(missionId == 0) {
				missionVal = 1000 + r * 10;
				missionReward = 10 + r / 2;
			} else if(missionId == 1) {
				// Time limit example: r = 12 on stage 30 gives 150 + 6 * 15 = 240, plus 12 = 252
				// seconds, with a reward of 252 / 15 = 16. A base above 360 is replaced by 360.
				missionVal = 150 + (warStage / 5) * 15;
				if(missionVal > 360) missionVal = 360 + r;
				else	missionVal += r;
				missionReward = missionVal / 15;
			} else if(missionId == 2) {
				// Kill target example: r = 7 on stage 30 gives 25 + 30 + 7 = 62 kills, with a
				// reward of 62 / 5 + 5 = 17.
				missionVal = 25 + warStage + (r % 10);
				missionReward = missionVal / 5 + 5;
			}
		}
		if(charHelp != null) charHelp = null;
		sprite = null;
		System.gc();
	}

	/**
	 * Opens the unit selection screen. Slot 0 is fixed to the worker and slots 1 to 4 are emptied.
	 * The panel starts one screen above, and mRun slides it down.
	 */
	protected void initSelectUnit() {
		MMain.LOG("INIT SELECT UNIT----------->");
		gameState = CONST.GSTATE_SELECT;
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
		for (int i = 1; i < partnerId.length; i++) { // 동료 없음
			partnerId[i] = -1;
		}
		for (int i = 0; i < selId.length; i++) {
			selId[i] = -1;
		}
		getUnitData = null;
		System.gc();
		// Counts the owned entries (those above 0) and copies that many from the front of
		// ar_getUnit. The copy matches the owned units because initState always stores a new unit
		// in the first empty box.
		int t = 0;
		for (int i = 0; i < MMain.ar_getUnit.length; i++) {
			if (MMain.ar_getUnit[i] > 0) {
				t++;
			}
		}
		getUnitData = new byte[t];
		System.arraycopy(MMain.ar_getUnit, 0, getUnitData, 0, t);
		partnerImg = null;
		System.gc();
		// Images of kinds 1 to 20, read as partnerImg[kind - 1] on this screen.
		partnerImg = MMain.loadImages2(RES.idMon_m, 1, 20);
		selUiImg = MMain.loadImages(RES.idUi_su, 0, 37);
		maxSelUnit = 4;
		for(int i = 0; i < itemTot.length; i++)
			itemTot[i] = MMain.itemData[i];
		lookUnit();
	}

	public void lookUnit() {
		int cnt = 0;
		dlgCnt = 0;
		byte id = MMain.ar_getUnit[curBoxIdx];
		curSelUnit = id;
		upgradeId = -1;
		try {
			if (id > 0) {
				// ar_unitTree holds two bytes per kind, starting from kind 1: the kind it upgrades
				// into, then the level it needs. mPaint shows that level plus 1.
				upgradeId = MMain.ar_unitTree[(id - 1) * 2];

				lookUnitFrm = null;
				imgName = null;
				sprite = null;
				lookAni = null;
				System.gc();
				for (int i = 0; i < statCnt.length; i++)
					statCnt[i] = 0;
				// Frame script ended by -1: the walk frames four times, then the stand frames,
				// then the attack frames when the kind has any. Kind 1 gives 9 * 4 + 4 + 7 = 47
				// entries, and mPaint loops back to 0 when it reads the -1.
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
				charUnitDlg = str_unitDlg[id - 1].toCharArray();
				imgName = MMain.loadImage(RES.idName[id - 1]);
				lookAniCnt = 0;

				sprite = MMain.createSprites(RES.idMon_m[id], ar_refXY[id], ar_monData[id][CONST.MONDATA_IMG]);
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
		// Price is 75 + 25 * cost, so kind 7 with cost 3 sells for 150.
		selUnitGrade = ar_monData[id][CONST.MONDATA_GRADE];
		selUnitMoney = 75 + (ar_monData[id][CONST.MONDATA_COST] * 25);
	}

	/**
	 * Starts the battle. It sets summon speed and the partner cap from ar_gameSpeed, frees the
	 * selection images, copies experience and levels, creates the player worker and queues the
	 * first enemy wave.
	 */
	protected void initBattle() {
		gameState = CONST.GSTATE_BATTLE;

		MY_YIELD = MON_YIELD = ar_gameSpeed[gameMode][0]; // 적 생성값 // 아군
															// 생성값 일치
		MAX_CRTPARTNER = ar_gameSpeed[gameMode][1] + buildStep * 4; // 동료 생성값
		COOLCNT_VAL = ar_gameSpeed[gameMode][2];
		COOLCNT_VAL2 = (gameMode == CONST.GMODE_WAR || gameMode == CONST.GMODE_REPLAY) ? 1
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

		System.gc();

		endExpAdd = 0;
		// Live counts start at 0 for all five slots.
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
		highScore = MMain.HIGH_SCORE;
		bestTime = MMain.BEST_TIME;
		bestKill = MMain.BEST_KILL;

		// load Images
		byte[] idMon = new byte[partnerId.length];
		// The first copy keeps all five slot kinds for partnerImg. The second shifts slots 1 to 4
		// down to 0 to 3 for the result screen faces, which reads faceImg[0] to [3].
		System.arraycopy(partnerId, 0, idMon, 0, idMon.length);
		partnerImg = MMain.loadImages2(RES.idMon_m, idMon);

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

		onThunder = MMain.getRandomInt(100) < 50;
		thunderFire = false;
		thunderGage = 0;
		thunderCnt = 0;
		thunderTime = 0;

		handCnt = 0;
		createPartner((byte) 0, (byte) -1); // 동료 기본유닛 생성

		// First wave size is 4 + getRandomInt(3) + warStage / 10, capped at 15; stage 45 with a
		// roll of 1 gives 9.
		int num = MMain.getRandomInt(3);
		if (4 + num + (warStage / 10) > 15) // 적 1차 웨이브
			num = 15;
		else
			num = 4 + num + (warStage / 10);

		// An all-zero kind list makes setCrtBuffer queue only kind 21 for the first wave.
		byte[] ar_enemyCrt = new byte[3];
		setCrtBuffer((byte) 0, (byte) num, (byte) 0, ar_enemyCrt);

		// The enemy worker appears ar_unitLoc[21] in front of the enemy castle and uses cooldown
		// slot 5. setItemIdx has 6 entries, so its y is TOWER_Y + 4.
		int crtX = enemyTowerX - getAdtVal(ar_unitLoc[21]);
		int crtY = CONST.TOWER_Y;// 적 타워 값
		createEnemy((byte) 21, 5, crtX, (crtY + 4 * (setItemIdx.length % 5)), (byte) -1);

		if (gameMode == CONST.GMODE_WAR) {
			if (bossMap) {
				takeImg = new Bitmap[1];
				takeImg[0] = MMain.loadImage(RES.idKitem[actNo]);
				boundY = 0;
			} else if (stageData[4] > 0) {
				takeImg = new Bitmap[4];
				takeImg[0] = MMain.loadImage(RES.idMon_m[stageData[4]][0]);
				takeImg[1] = MMain.loadImage(RES.idUi_su[ar_monData[stageData[4]][CONST.MONDATA_GRADE] + 24]);
				takeImg[2] = MMain.loadImage(R.drawable.ui_dlg0);
				if (stageData[4] - 1 < RES.idName.length)
					takeImg[3] = MMain.loadImage(RES.idName[stageData[4] - 1]);

				// The number of owned units after the first box picks the thank-you line and the
				// tip.
				int tot = 0;
				if (MMain.ar_getUnit != null) {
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

	/**
	 * Shows the last screen of the lite version. mKeyPressed turns its pages on any key.
	 */
	public void initLite() {
		gameState = 12;
		sndPlayer.stop();
		liteStep = 0;
		setKingHelp(4);
		imgLite = MMain.loadImage(R.drawable.ui_ss6);

	}

	/**
	 * Changes the screen and does the entry work of the new one. Calling it with the current state
	 * does nothing, so repeated calls from mRun or from keys do not restart a screen.
	 */
	protected void initState(byte st) {

		if (gameState != st) {
			gameState = st;

			if (st == CONST.GSTATE_NEXT) {
				nextCnt = 1;
				totRetry = 0;
			}

			else if (st == CONST.GSTATE_RESTART) {
				// Retries are counted up to 10.
				reCnt = 1;
				if (totRetry < 10)
					totRetry++;
				showKingHelp = false;
				onHelp = false;
				onHelpCnt = 0;
				sndPlayer.playSound(8, false);
			}

			else if (st == CONST.GSTATE_CLEAR) {
				// On a clear every remaining enemy dies, and the camera pans back left unless camX
				// has already reached enemyTowerX.
				for (int i = 0; i < totEnemy; i++) {
					if (enemy[i] != null && enemy[i].live)
						enemy[i].initDie();
				}

				if (camX < enemyTowerX)
					scrDir = 0;

				if (gameMode == CONST.GMODE_WAR) {
					if (stageData[4] == -1)
						resultStrImg = MMain.loadImage(R.drawable.ui_rui0);
				} else {
					resultStrImg = MMain.loadImage(R.drawable.ui_rui0);
				}
				// Castle experience for a clear is 10 + getRandomInt(3) below step 4; a game over
				// gives 3 + getRandomInt(3).
				if (buildStep < 4)
					buildExp += (10 + MMain.getRandomInt(3));

				resultCnt = 0;
				boundY = 0;

				setVib((byte) 4);
			}

			else if (st == CONST.GSTATE_GAMEOVER) {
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

				// A game over saves at once, because the player may leave from this screen.
				saveGameData(); // 결과창 뜰 때 한번 저장
			}

			else if (st == 4) {

				if (resultStrImg != null) {
					resultStrImg = null;
					System.gc();
				}
				// Result entry. Score, money and mission outcome are computed once here, and
				// mPaint then counts them up.
				resultState = 1;
				resultCnt = 1;
				boundY = 0;

				if (gameMode == CONST.GMODE_WAR) {
					// Time bonus in war mode: 10 less per 10 seconds, so 180 seconds gives 6 and
					// 240 or more gives 0. Other modes get 10.
					totTimeMoney = spendTime >= 240 ? 0 : (240 - spendTime) / 10;
				} else
					totTimeMoney = 10;

				highScore = MMain.HIGH_SCORE;

				if (spendTime < bestTime)
					bestTime = spendTime;
				if (totKillUnit > bestKill)
					bestKill = totKillUnit;

				// Score example: 40 kills, 5 losses, stage 25 and one item give 35 * 55 - 30 =
				// 1895, and hell raises that to 2274. Scores below 1000 become 1000.
				curScore = ((totKillUnit - totDieUnit) * (50 + warStage / 5))
						- totUseItem * 30;

				if (level_mode == CONST.MODE_NORMAL)
					curScore = (curScore * 8) / 10;
				else if (level_mode == CONST.MODE_HELL)
					curScore = (curScore * 12) / 10;

				if (curScore < 1000)
					curScore = 1000; 

				// War mode pays a hundredth of the score, at most 50, so 2274 pays 22. Other modes
				// pay 5 + getRandomInt(6).
				if (gameMode == CONST.GMODE_WAR)
					totResultMoney = curScore / 100 > 50 ? 50 : curScore / 100;
				else
					totResultMoney = 5 + MMain.getRandomInt(6);

				// Score missions pass at or above the target, time missions at or below it, and
				// kill missions at or above it.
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
				if (doMission && missionState == 2)
					totResultMoney += missionReward;
				// The money is added to the local and the saved coin counts together.
				addItem((byte) 4, totResultMoney);// 보수금 결과적용

				if (gameMode == CONST.GMODE_WAR) {
					if (stageData[4] > 0) {
						resultState = 0;
						resultCnt = 1;
						// The won unit goes into the first empty box of ar_getUnit, which keeps
						// owned units packed at the front.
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
				// Mission intro: it builds the target text and picks a tip.
				missionState = 0;
				missionCnt = 0;
				boundY = 0;
				if (missionId == 1) {
					strMissionVal = "TIME "
							+ Integer.toString(missionVal / 60) + " : "
							+ Integer.toString((missionVal % 60));
				} else if (missionId == 0)
					strMissionVal = "SCORE " + Integer.toString(missionVal);
				else
					strMissionVal = "KILL " + Integer.toString(missionVal);

				// The full version picks from all tips; other versions leave out the last one.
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

	/**
	 * Writes the battle's progress back to MMain and saves. A boss map marks the first act not yet
	 * cleared.
	 */
	public void saveData() {

		if (gameMode == CONST.GMODE_WAR) {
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

	/**
	 * Appends an animation at aniCnt and advances the count. Once totAni entries are in use, the
	 * call adds nothing.
	 */
	public void CreateAni(Sprite[] spr, int add, boolean l, boolean mir,
			int alpha) {
		if (aniCnt < totAni) {
			ani[aniCnt] = new Ani(spr, add, l, aniCnt, mir, alpha);
			aniCnt++;
		}
	}

	/**
	 * Opens the paper menu on its main list with row sel marked, stores the screen to return to
	 * and loads the menu images. [0] to [4] are the rows, [5] to [9] the same rows marked, and
	 * [10] to [12] the paper and its two rolls.
	 */
	public void initMenuMain(int sel) {
		for (int i = 0; i < bMenu.length; i++) {
			bMenu[i] = false;
		}

		bMenu[0] = true;
		menu_on = true;
		menuState = 0;
		menuSel = sel;
		openState = CONST.PAPER_OPEN;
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
		for (int i = 0; i < 8 + 2; i++)
			imgMenuUi[i] = MMain.loadImage(RES.idUi_gm[i]);

		for (int i = 0; i < 3; i++)
			imgMenuUi[10 + i] = MMain.loadImage(RES.idUi_mui[i]);
		selUiImg = MMain.loadImages(RES.idUi_su, 0, 37);
	}

	/**
	 * Castle page. The images show the castle steps and the upgrade bar.
	 */
	public void initMenuBuild() {
		menuState = 5;
		buildState = 0;
		openState = CONST.PAPER_OPEN;
		buildCnt = 0;
		imgBuild = MMain.loadImages(RES.idUi_bld, 0, 15);
	}

	public void initMenuRank() {
		menuState = 1;
		bestTime = MMain.BEST_TIME;
		bestKill = MMain.BEST_KILL;
		openState = CONST.PAPER_OPEN;

		// Seconds as two digits: 65 gives "05", 75 gives "15" and 120 gives "00".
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

		// Map markers count the cleared dungeons up to 4 in dungeon modes, and the cleared acts
		// elsewhere.
		totClearStage = 0;
		if (gameMode == CONST.GMODE_DUNGEON
				|| gameMode == CONST.GMODE_REPLAY2) {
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
		openState = CONST.PAPER_OPEN;
		imgOption = MMain.loadImages(RES.idUi_op, 0, 5);
	}

	/**
	 * Draws six copies of uiImg[30] 60 degrees apart around (x + 40, y + 20) in scaled units,
	 * turning 5 degrees per step of stateCount. After 12 steps it has turned 60 degrees, which
	 * lines up with the next copy, so the loop joins without a jump.
	 */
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
				matrix.postRotate(60 * i + 5 * cnt, x, y);
				g.setMatrix(matrix);
				MDraw.drawImage(g, x + getAdtVal(20),
						y - uiImg[30].getHeight() / 2, uiImg[30], alpha);
				g.restore();
			}
		}
	}

	/**
	 * Draws one frame for the current gameState from the fields mRun updated. The background and
	 * buildings come first, then the screen's own layer, then popups and king help on top.
	 */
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

		// Shake offset for this frame, one (x, y) pair per vibCnt.
		if(vibType != -1){
			vibX = ar_vib[vibType][(vibCnt << 1)];
			vibY = ar_vib[vibType][(vibCnt << 1) + 1];
		}

		// Clears to black, so whatever a transition clip leaves out stays black.
		MDraw.fillRect(g, 0, 0, MMain.scrW, MMain.scrH, 0xff000000);

		// 화면 전환용 원형 클립
		if (gameState == CONST.GSTATE_NEXT) {

			// The next-stage transition clips to a circle that shrinks by 30 per tick: radius 270
			// at nextCnt 1 and 30 at nextCnt 9.
			if (nextCnt > 7)
				MDraw.drawLoadString(g, midX, MMain.scrH - 50, nextCnt);

			g.save();
			mPath.reset();
			mPath.addCircle(MMain.scrW / 2, MMain.scrH / 2, (10 - nextCnt) * 30, Path.Direction.CW);
			g.clipPath(mPath, Region.Op.REPLACE);

		} else if (gameState == CONST.GSTATE_ENTER) {

			// The enter transition clips to a circle that grows by 30 per tick of enterCnt.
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
		} else if(gameState == CONST.GSTATE_GAMEOVER) {
			// The game over transition shrinks its circle by 2 scaled units per tick until
			// clearCnt reaches 200.
			if (clearCnt > 210)
				MDraw.drawLoadString(g, midX, MMain.scrH - 50, clearCnt);
			g.save();
			mPath.reset();
			mPath.addCircle(MMain.scrW / 2, MMain.scrH / 2, getAdtVal(400 - (clearCnt*2)), Path.Direction.CW);
			g.clipPath(mPath, Region.Op.REPLACE);
		}

		// Only shake 3 also moves the ground layer, and it moves it the opposite way.
		int vX = (vibType == 3) ? vibX : 0;
		int vY = (vibType == 3) ? vibY : 0;

		if (bgImg != null) {

			// The far layer moves at a fifth of the camera speed, with its two copies 540 scaled
			// units apart. The ground copies are also 540 apart, starting at 270.
			int ax = vibX - (camX / 5);

			sX = ax;
			sY = adtY + vibY;
			MDraw.drawImage(g, sX, sY + pscrY, bgImg[0], 1, 1);
			sX = getAdtVal(540) + vibX - (camX / 5);
			sY = adtY + vibY;

			MDraw.drawImage(g, sX, sY + pscrY, bgImg[0], 1, 1);

			MDraw.drawImage(g, getAdtVal(270) - camX - vX, adtY + ADT_H + pscrY - vY, bgImg[1], 1, 2);
			MDraw.drawImage(g, getAdtVal(810) - camX - vX, adtY + ADT_H + pscrY - vY, bgImg[1], 1, 2);
			MDraw.drawImage(g, getAdtVal(1350) - camX - vX, adtY + ADT_H + pscrY - vY, bgImg[1], 1, 2);
		}

		// Draws buildings, their debris chips and the blood of tower missiles.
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
		// Ends the circle clip of the next and enter transitions before the HUD is drawn.
		if (gameState == CONST.GSTATE_NEXT || gameState == CONST.GSTATE_ENTER)
			g.restore();

		//아이템, 코인 정보창
		if (gameState == CONST.GSTATE_BATTLE) {

			// Food counter. popInt marks one frame in the other number style and is then cleared.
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
				// Shows live units against the cap MAX_CRTPARTNER.
				MDraw.drawInt(g, getAdtVal(54), getAdtVal(40) + adtY, totLiveUnit, 1, (byte)2, -1);

				MDraw.drawImage(g, getAdtVal(55), getAdtVal(40) + adtY, globalImg[40], 1, 1);
				MDraw.drawInt(g, getAdtVal(60), getAdtVal(40) + adtY, MAX_CRTPARTNER, 1, (byte)1, -1);
			}
			cX = getAdtVal(120);
			bw = getAdtVal(36);
			int curHp, hp;

			// HP box of the partner hit last, with its face and a bar of up to 26 scaled units
			// from MMain.getPercent.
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
				MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
			}

			if(curHitEnemy!=null && curHitEnemy.live) {
				//상대방 정보
				curHp = curHitEnemy.curHp;
				hp = curHitEnemy.HP;

				try {

					if (uiImg != null)
						MDraw.drawImage(g, MMain.scrW - cX - (bw / 2), 5 + adtY, uiImg[15], 0, 1);

					MDraw.drawImage(g, MMain.scrW - cX - (bw / 2), (bw / 2) + 5 + adtY, curHitEnemy.faceImg, 0, 0);

					int gw = 0;
					// The enemy bar is skipped at zero HP, where it would be empty anyway.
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
		if (gameState == CONST.GSTATE_ENTER) {

			// While entering, only enemies are drawn, as the camera passes over them.
			for (i = 0; i < totEnemy; i++) {
				if(enemy != null && enemy[i] != null && enemy[i].live) {

					enemy[i].ani.draw(g);

				}
			}
		} else if (gameState == CONST.GSTATE_SELECT){

			//메인 화면
			if (selUiImg != null) {
				// Every element of the selection screen is offset by pdorY, so the whole panel
				// slides as one.
				MDraw.drawImage(g, adtX, adtY + pdorY, selUiImg[0], 1, 1);
			}
			int uy = getAdtVal(80);
			if (selUiImg != null) {
				MDraw.drawImage(g, adtX + 20, adtY + ADT_H - uy + pdorY, selUiImg[28], 1, 1);
			}

			// On the unit screen the coin turns with the frame counter. In the shop it moves only
			// during the purchase animation.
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
				// The details appear once the panel has almost stopped.
				if(pdorY > -5) {
					getAdtVal(110);
					uy = getAdtVal(70);
					if(lookAni == null){

						dlgCnt++;
						MDraw.drawChar(g, charUnitDlg, dlgCnt, adtX + 30, adtY + ADT_H - uy - getAdtVal(50) + pdorY, ADT_W/2 - 60, 20, -9233407);

					} else {
						lookAniCnt++;

						// Wraps to the start at the script's -1 terminator.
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
						// Levels are stored from 0, so 1 is added for display.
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

						// During an upgrade a bar shows upgradeCnt out of 100. Otherwise the page
						// shows the level needed and the target kind, with a blinking sign when
						// the unit already has that level.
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
				// The experience bar's maximum is level * 10 + 50, so a level 3 unit needs 80.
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

				for(i = 0; i < statCnt.length; i++) {
					byte t = 0;
					int maxVal = 0;
					// The HP bar caps at 50 for defenders and 20 for others, and the attack and
					// defence bars cap at 15. statCnt climbs by one per frame, so the bars grow.
					if(i == 0) {
						t = 0;
						if(ar_monData[curSelUnit][CONST.MONDATA_TYPE] == CONST.MONTYPE_DEF)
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
				int cols = 3;

				// Owned units in three columns: box i sits at column i % 3 and row i / 3, with its
				// price 75 + 25 * cost.
				for(i = 0; i < MMain.ar_getUnit.length; i++) {
					int kind = MMain.ar_getUnit[i];
					if(kind > 0) {
						if (uiImg != null) {
							MDraw.drawImage(g, ux + (bw + bg) * (i % cols), (bh + bg) * (i / cols) + uy + pdorY, uiImg[6], 1, 1);
						}
						MDraw.drawInt(g, ux + (bw + bg) * (i % cols) + bw / 2, (bh + bg)  * (i / cols) + uy + pdorY + getAdtVal(5), ar_monData[kind][CONST.MONDATA_COST] * 25 + 75, 3, (byte)0, -1);
					}
					else {
						if (uiImg != null) {
							MDraw.drawImage(g, ux + (bw + bg) * (i % cols), (bh + bg) * (i / cols) + uy + pdorY, uiImg[7], 1, 1);
						}
					}

					g.save();
					MDraw.setClip(g, ux + (bw + bg) * (i % cols) + 4, (bh + bg) * (i / cols) + uy + pdorY + 20, bw - 8, bw - 10);
					if(kind > 0) {
						if (partnerImg != null) {
							// Units already placed in a slot are hidden from the grid.
							if(getUnitData[i] != -1){

								int rx = getAdtVal(ar_refXY2[kind*2]);
								int ry = getAdtVal(ar_refXY2[kind*2+1]);

								MDraw.drawImage(g, ux + (bw + bg) * (i % cols) + bw / 2 + rx, (bh + bg)  * (i / cols) + uy + pdorY + getAdtVal(18) + ry, partnerImg[kind-1], 0, 1);
							}

						}
					}else {

						MDraw.drawImage(g, ux + (bw + bg) * (i % cols) +  bw / 2 , (bh + bg)  * (i / cols) + uy + pdorY + bw / 2 + MCanvas.getAdtVal(15), uiImg[2], 0, 0);
					}

					g.restore();
					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
					if(i == curBoxIdx) {
						if (uiImg != null) {
							MDraw.drawImage(g, ux + (bw + bg) * (i % cols) + bw/2, (bh + bg)  * (i / cols) + uy + pdorY + bw / 2 + MCanvas.getAdtVal(15), uiImg[3 + (stateCnt % 3)], 0, 0);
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

				// Summon slots 1 to 4 along the bottom. Slot 0, the worker, is not shown here.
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

					// The start button shows its active image once a partner is placed.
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
						// Four item boxes with prices from ar_itemData, the box at rectX marked,
						// and the owned counts in the row below.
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
							MDraw.drawImage(g, midX + (bg/2) - (bw + bg) * 2 + (bw + bg) * i + bw / 2, adtY + uy + bw / 2 + pdorY, item[i].image[0], 0, 0);
						}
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
					// Two help lines per item: str_itemHelp[rectX * 2] and the line after it.
					for(i = 0; i < 2; i++) {
						MDraw.drawString(g, midX, -50 + uy + adtY + pdorY + (i*30), str_itemHelp[rectX*2+i], -9233407, 2);
					}

				} else if(itemState == 1) {

					// Coin packs. Pack i shows i + 1 coins, ar_coinVal[i] coins and ar_coinVal[i +
					// 4] won, so pack 0 is 2000 coins for 1000 won.
					for(i = 0; i < 4; i++) {

						for(j = 0; j < (i+1); j++) {
							MDraw.drawImage(g, midX - getAdtVal(150) + (getAdtVal(100) * i) + (j*20) - (i*10), midY - getAdtVal(70) + pdorY, item[4].image[(stateCount + i)%3], 0, 0);
						}

						MDraw.drawInt(g, midX - getAdtVal(150) + (getAdtVal(100) * i), midY - getAdtVal(45) + pdorY, ar_coinVal[i], 3, (byte)0, -1);
						MDraw.drawString(g, midX - getAdtVal(150) + (getAdtVal(100) * i), midY + pdorY, Integer.toString(ar_coinVal[i+4]) + "원", 0xFF000000, 2);
						MDraw.drawImage(g, midX - getAdtVal(150) + (getAdtVal(100) * i), adtY + getAdtVal(200) + pdorY, selUiImg[36], 0, 0);
					}

					if(popPurchase) {
						MDraw.drawImage(g, midX, midY, globalImg[43], 0, 0);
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
		} else if(gameState == CONST.GSTATE_BATTLE || gameState == CONST.GSTATE_MISSION || gameState == CONST.GSTATE_CLEAR || gameState == CONST.GSTATE_GAMEOVER) {

			//스킬 이펙트
			for(i = 0; i < totAni; i++) {
				// The animations include the units. sortAni keeps them ordered by y, so units
				// lower on the screen are painted over higher ones.
				if (ani[i] != null && ani[i].live)
					ani[i].draw(g);
			}

			//아군
			for(i = 0; i < totPartner; i++){
				Partner P = partner[i];
				if(P == null)
					continue;

				// Blood and missile effects are drawn before the live check, so they finish after
				// their unit dies.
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
					// Damage numbers rise 4 scaled units and lose 25 alpha per hit tick; after
					// tick 2 they switch to a second style.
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

								// Buff 5 also shows an HP bar, and a second buff 4 fades out with
								// graceCnt.
								if (P.bufIdx == 5) {
									int gw = MMain.getPercent(MMain.SIZE_320 ? 32 : 48, P.curHp, P.HP);
									MDraw.drawStat2(g, P.getX(), P.getY() - P.SIZE - getAdtVal(20), uiImg[0], uiImg[1], gw);
								}
								if (P.bufIdx2 == 4) {
									MDraw.drawImage(g, P.getX() - getAdtVal(7), P.getY() - getAdtVal(70), bufImg[P.bufIdx2], 150 - (P.graceCnt * 10));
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
					// Boss HP bar and number above the head. Kinds 36 and 56 use half their
					// height.
					int sy;
					if (E.id == 36 || E.id == 56)
						sy = E.getY() - (E.SIZE / 2);
					else
						sy = E.getY() - E.SIZE;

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

				if(gameMode != CONST.GMODE_DUNGEON && gameMode != CONST.GMODE_REPLAY2){
					// Act and stage are shown counting from 1; dungeon modes show DUNGEON_STAGE +
					// 1.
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
				// Time missions show the time left, clamped at 0. Kill missions show kills over
				// the target.
				if(missionId == 1){
					int remainTime = missionVal - spendTime;
					if(missionVal - spendTime < 0) remainTime = 0;

					MDraw.drawTimer(g, midX - getAdtVal(30), adtY + getAdtVal(25), remainTime, 1, -1, -1);
				} else if(missionId == 2) {
					MDraw.drawImage(g, midX, adtY + getAdtVal(25), globalImg[40], 1, 1);
					MDraw.drawInt(g, midX - getAdtVal(2), adtY + getAdtVal(25), totKillUnit, 2, (byte)2, -1);
					MDraw.drawInt(g, midX + getAdtVal(6), adtY + getAdtVal(25), missionVal, 2, (byte)1, -1);
				}
			}

			if (gameState != CONST.GSTATE_MISSION) {

				// 유닛 소환 슬롯
				for(i = 0; i < 5; i++) {
					if(partnerId[i] >= 0) {
						MDraw.drawImage(g, rX + ((bw + bg) * i), rY, uiImg[6], 1, 2);

						int price, cool;
						// Slot price and cooldown: kind 7 costs 150 and needs 6 * 8 = 48.
						price = ar_monData[partnerId[i]][CONST.MONDATA_COST] * 25 + 75;
						cool = ar_monData[partnerId[i]][CONST.MONDATA_TIME] * 8;

						MDraw.drawInt(g, (bw / 2) + rX + ((bw + bg) * i), rY - uiImg[6].getHeight() + getAdtVal(3), price, 3, (byte)0, -1);

						// The cover shrinks as the cooldown fills. When it is gone and there is
						// enough food, the ready frame is shown.
						int coverH = MMain.getPercent(bw - 2, coolCnt[i],  cool);

						if(coverH > 0){
							g.save();
							MDraw.setClip(g, rX + 3 + ((bw + bg) * i), rY - coverH - 3, bw - 6, coverH);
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

						cool = ar_monData[partnerId[i]][CONST.MONDATA_TIME] * 8;

						// Flash in the last ticks before a summon, while cool - 4 < coolCnt <
						// cool, with a second image at exactly cool - 2. With cool 48 and a step
						// of 3 the counts run 1, 4, ..., 46, so only 46 flashes, and it shows both
						// images.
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

							// Slots without enough food dim the portrait to alpha 150, and a
							// queued item gives 180.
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
						// Icon of the item queued on the slot.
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

					// Item buttons form a cross around the bottom-right corner: item 0 above the
					// centre, item 2 below it, item 1 to the left and item 3 to the right. They
					// are hidden while a miner is out.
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
				// APP_TYPE 2, 3 and 4 use the simpler top-right button.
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
							if(gameState == CONST.GSTATE_CLEAR) {

								// After a clear, the castle button blinks once castle experience
								// reaches 100 + 50 * buildStep.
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
				// Miner button. It is dim while mineTime runs, and shows the charges left over the
				// maximum: 3 for kind 11 and 1 for kind 13.
				if(uiImg != null) {
					if (mineTime == 0)
						MDraw.drawImage(g, adtX + ADT_W - bw, adtY + ADT_H - bg, uiImg[32], 0, 0);
					else
						MDraw.drawImage(g, adtX + ADT_W - bw, adtY + ADT_H - bg, uiImg[32], 0, 0, 100);
				}
				MDraw.drawInt(g, adtX + ADT_W - bw + getAdtVal(4), adtY + ADT_H - bg - getAdtVal(5), totMine, 1, (byte)2, -1);
				MDraw.drawImage(g, adtX + ADT_W - bw + getAdtVal(5), adtY + ADT_H - bg - getAdtVal(5), globalImg[40], 1, 1);
				int t = 0;
				if (minerId == 11)
					t = 3;
				else if (minerId == 13)
					t = 1;
				MDraw.drawInt(g, adtX + ADT_W - bw + getAdtVal(10), adtY + ADT_H - bg - getAdtVal(5), t, 1, (byte)1, -1);
			}

			// Thunder gauge and tap hint, shown while a charge is possible.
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

				handCnt++;
				if (handCnt > 50) handCnt = 0;

			}

			// Menu overlay: a dark layer unless the menu is closing, then the paper clipped to
			// curPaperH.
			if (menu_on) {

				if(!return2game){
					g.save();
					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);

					MDraw.fillRect(g, 0, 0, MMain.scrW, MMain.scrH, 0xAF000000);
					g.restore();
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

				int cw = getAdtVal(180);
				g.save();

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
							if (menuSel == i)
								MDraw.drawImage(g, midX, midY - curPaperH / 2 + (ch * i) + 20, imgMenuUi[5 + i], 0, 0);
							else
								MDraw.drawImage(g, midX, midY - curPaperH / 2 + (ch * i) + 20, imgMenuUi[i], 0, 0);
						}
					}

					g.restore();

				} else if(menuState == 5) {

					// Castle page below step 4. It shows the current and the next castle with two
					// values each, 4 * step + 14 and 500 * step + 4000, the next castle adding 4
					// and 500.
					if (buildStep != 4) {
						for (i = 0; i < 2; i++) {
							if (imgBuild != null) {
								MDraw.drawImage(g, midX - (cw / 4) + (cw / 2) * i, midY - curPaperH / 2 + 30, imgBuild[0], 0, 1);
								MDraw.drawImage(g, midX - (cw / 4) + (cw / 2) * i, midY - curPaperH / 2 + 32, imgBuild[1 + buildStep + i], 0, 1);
							}
							MDraw.drawInt(g, midX - 10 - (cw / 4) + (cw / 2) * i, midY - curPaperH / 2 + 30 + getAdtVal(55), (buildStep * 4) + 14 + ((i) * 4), 2, (byte)1, -1);

							MDraw.drawInt(g, midX - 10 - (cw / 4) + (cw / 2) * i, midY - curPaperH / 2 + 30 + getAdtVal(72), (buildStep * 500) + 4000 + ((i) * 500), 2, (byte)1, -1);

							if (imgBuild != null) {
								MDraw.drawImage(g, midX - (cw / 4) + (cw / 2) * i, midY - curPaperH / 2 + 30 - 5, imgBuild[6 + buildStep + i], 0, 2);
							}
						}

						// During an upgrade a bar shows buildCnt out of 100. Otherwise the page
						// shows castle experience against 100 + 50 * buildStep and the price, 300
						// * buildStep + 400 coins.
						if (buildState == 1) {
							if (imgBuild != null) {
								if(stateCnt%10 > 4)
									MDraw.drawImage(g, midX, midY - curPaperH / 2 + getAdtVal(60), imgBuild[11], 0, 0);
							}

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

					// Scores are stored at a tenth of their displayed size.
					MDraw.drawString(g, midX - 80, midY - ch, "Score : " + Integer.toString(highScore*10), -6337275, 0);
					MDraw.drawString(g, midX - 80, midY, "Kill : " + Integer.toString(bestKill), -6337275, 0);
				} else if(menuState == 2) {

					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
					MDraw.drawImage(g, midX, midY, imgMap[0], 0, 0);
					// Markers shown: 5 in dungeon modes, otherwise cleared acts + 2, at most 7.
					int t;
					if (gameMode == CONST.GMODE_DUNGEON || gameMode == CONST.GMODE_REPLAY2)
						t = 5;
					else {
						if (totClearStage > 5)
							t = 7;
						else
							t = totClearStage + 2;
					}

					for(i = 0; i < t; i++) {
						if(imgMap != null) {

							if(gameMode == CONST.GMODE_DUNGEON || gameMode == CONST.GMODE_REPLAY2) {

								// Cleared dungeons among the first four show their boss face, and
								// the selected one blinks; the rest show a plain marker.
								if (totClearStage > i) {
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
						if(gameMode == CONST.GMODE_DUNGEON || gameMode == CONST.GMODE_REPLAY2) {
							MDraw.drawImage(g, adtX + getAdtVal(50), adtY + ADT_H - getAdtVal(90), uiImg[19], 1, 1);
							MDraw.drawInt(g, adtX + getAdtVal(150), adtY + ADT_H - getAdtVal(88), selStageId + 1, 0 , (byte)1, -1);
						} else {
							MDraw.drawImage(g, adtX + getAdtVal(50), adtY + ADT_H - getAdtVal(90), uiImg[17], 1, 1);
							MDraw.drawInt(g, adtX + getAdtVal(120), adtY + ADT_H - getAdtVal(88), selStageId + 1, 0 , (byte)1, -1);
						}

					}
					MDraw.setFontSize(22);
					if(gameMode == CONST.GMODE_DUNGEON || gameMode == CONST.GMODE_REPLAY2) {
						// Dungeon names follow the seven act names in strStageName.
						MDraw.drawString(g, adtX + getAdtVal(200), adtY + ADT_H - getAdtVal(78), strStageName[selStageId + 7], -11922678, 0);
					} else {
						MDraw.drawString(g, adtX + getAdtVal(160), adtY + ADT_H - getAdtVal(80), strStageName[selStageId], -11922678, 0);
					}

					if(gameMode == CONST.GMODE_DUNGEON || gameMode == CONST.GMODE_REPLAY2) {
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
						if(gameMode == CONST.GMODE_DUNGEON || gameMode == CONST.GMODE_REPLAY2) {

							// The enter button appears only on a cleared dungeon among the first
							// four, or on a cleared act.
							if(selStageId <= MMain.DUNGEON_CLEAR-1 && selStageId < 4) {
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

						// imgOption[4] covers the sound or vibration row when that option is off.
						if(!MMain.onVol) MDraw.drawImage(g, midX, midY - ch / 2, imgOption[4], 0, 0);

						MDraw.drawImage(g, midX, midY + ch / 2, imgOption[1], 0, 0);

						MDraw.drawImage(g, midX, midY + ch / 2 + ch, imgOption[3], 0, 0);

						if(!MMain.doVib) MDraw.drawImage(g, midX, midY + ch / 2 + ch, imgOption[4], 0, 0);

					}

				}

				MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
				// The paper rolls are drawn on every page except the map.
				if(menuState != 2)
					if(imgMenuUi != null) {
						MDraw.drawImage(g, midX, midY - (curPaperH / 2), imgMenuUi[11], 0, 2);
						MDraw.drawImage(g, midX, midY + (curPaperH / 2), imgMenuUi[12], 0, 1);
					}
			}

		}

		// The clear and result screens are placed relative to the screen middle.
		boundY = midY;

		if (gameState == CONST.GSTATE_CLEAR) {
			// A won unit hops on the enemy castle for the first 17 clear ticks, following
			// ar_boundY[1]. It spins after tick 10, and the thank-you text types out one letter
			// per tick after tick 20. When the castle is off screen, the unit is placed near the
			// right edge.
			if (stageData[4] > 0) {
				if (gameMode == CONST.GMODE_WAR) {
					int towerX;
					if (enemyTowerX > MMain.scrW)
						towerX = adtX + ADT_W - 80;
					else
						towerX = enemyTowerX;

					boundY = (clearCnt < ar_boundY[1].length) ? boundY + getAdtVal(ar_boundY[1][clearCnt]) : 0;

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

		} else if (gameState == CONST.GSTATE_RESULT) {
			// Result page: a dark layer, then the panel grows from 0.2 to 1.0 scale over resultCnt
			// 1 to 5.
			g.save();

			MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);

			MDraw.fillRect(g, 0, 0, MMain.scrW, MMain.scrH, 0xAF000000);

			int gp = 10;
			cX = getAdtVal(100);

			g.save();

			// 결과창이 커지며 등장
			if(resultCnt < 6){
				matrix.reset();
				matrix.postScale( (resultCnt % 11) * 0.2f, (resultCnt % 11) * 0.2f, midX, midY);
				g.setMatrix(matrix);
			}
			if (resultBackImg != null) {

				MDraw.drawImage(g, midX, boundY, resultBackImg[0], 0, 0);
			}

			if(resultState == 0) {

				if (takeImg != null) {

					// Boss item: the item spins, and the act count shows actNo + 1 out of 7.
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
				// The score counts up by 100 per tick after tick 10 and is shown times 10. 2274 is
				// reached at tick 33, where (33 - 10) * 100 = 2300 passes it.
				if (resultCnt > gp) {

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

					// Once the count-up ends, a new high score is stored and blinks.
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

					// Kills count up one per tick after tick 20.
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
					// Grade is (score - 1000) / 1000, clamped to 0 to 11, so 2274 gives 1. The 12
					// icons sit in two rows of six.
					if(gd < 0) gd = 0;
					else if(gd > 11) gd = 11;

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
						// The mission result appears after tick 30.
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

				// Money counts up one per tick from the old total. Below it each partner shows its
				// face, experience bar and level.
				int tg = (cX * 2 / 6) + 5;
				MDraw.drawImage(g, midX - cX, midY - cX + (tg / 2), item[4].image[stateCnt%3], 0, 0);
				int newRetMoney;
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

				// Act map after a boss: actNo + 2 markers, with the new act blinking.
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

		} else if (gameState == CONST.GSTATE_GAMEOVER) {

			// Game over shows the caption for 50 ticks, then a countdown that changes every 30
			// ticks and blinks off for two ticks in each.
			if(clearCnt < 200) {
				if(clearCnt > 50){
					if(clearCnt % 30 < 28)
						if (resultCntImg != null) {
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
		} else if (gameState == 12) {

			if (imgLite != null) {
				MDraw.drawImage(g, midX, midY, imgLite, 0, 0);
			}
			MDraw.drawString(g, midX, adtY + ADT_H - 5, "2011.SampleStudio", -1, 2);

		} else if (gameState == CONST.GSTATE_ENTER) {

			// The stage label slides in: vy is enterCnt - 20 until tick 20, so -15 at tick 5.
			int vy = 0;

			if(enterCnt > 20)
				vy = 0;
			else
				vy = enterCnt - 20;

			if(gameMode == CONST.GMODE_DUNGEON || gameMode == CONST.GMODE_REPLAY2) {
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

					// Boss dialogue, shown while the camera waits at the enemy side.
					if (camX >= curObserbX) {
						MDraw.drawImage(g, midX + getAdtVal(50), adtY + 30, dlgBoxImg[0], 0, 1);
						MDraw.setFontSize(22);

						for (i = 0; i < 3; i++) {
							MDraw.drawString(g, midX + getAdtVal(50), adtY + 30 + (dlgBoxImg[0].getHeight() / 2) - 15 + (getAdtVal(20) * i), strBossDlg[bossDlgIdx*3+i], 0xFF000000, 2);
						}
					}

				}
			}

		} else if (gameState == CONST.GSTATE_MISSION) {

			boundY = midY;

			if(resultBackImg != null) MDraw.drawImage(g, midX, boundY, resultBackImg[0], 0, 0);

			MDraw.setFontSize(28);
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

		if(onPopup) {
			MDraw.drawPopup(g);
		}

		if(onHelp) {

			// King help slides in: off to the left at count 0, 50 to the left at 1, centred from 2
			// to 24. At 25 it jumps right and closes, and the thunder hint follows when a charge
			// is possible.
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

    /**
     * Outlines the five summon touch areas, rRect 24 to 28, shifted to the centred 800-wide layout
     * on larger screens.
     */
    public void drawTouchRect(Canvas g) {
        Paint paint = new Paint();
        paint.setColor(0xffff0000);
        paint.setAlpha(150);

        for (int i = 24; i < 29; i++) {
            int x = RES.rRect[i][0];
			int scrX = (MMain.scrW - 800) / 2;
			
			if(!MMain.SIZE_320) {
				x += scrX;
			}
            int y = RES.rRect[i][1], w = x + RES.rRect[i][2], h = y + RES.rRect[i][3];
                    
            g.drawRect(new RectF(getAdtVal(x), getAdtVal(y), getAdtVal(w), getAdtVal(h)), paint);
        }

    }

    //key control----------------------------------------------------------------------//

    @Override
    public void mKeyPressed(int key) {
        // Handles one Android key code: 24 and 25 volume, 4 back, 82 confirm, 19 to 22 directions,
        // 23 start, and 7 to 16 digits used for summon slots (8 to 12) and items (13 to 16).
        // onTouchEvent sends the same codes.
        if (!notPainted) {

            // volume keys
            if (key == 24) {
                // Volume wraps within 0 to 15. The stream gets max / 15 * level with integer
                // division, so a maximum of 25 gives 1 per level.
                curVolume++;
                if (curVolume > 15) {
                    curVolume = 0;
                }
                int max = SndPlayer.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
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
            // Keys are ignored during the restart and next-stage fades.
            if (reCnt > 1 || nextCnt > 1) {
                return;
            }
            if (menu_on) {
                // Key 8 confirms the quit popup, saving items and leaving; otherwise it restarts
                // the stage. Either way the menu closes at once.
                if (key == 8) {
                    if (onPopup && popupId == 2) {
                        for (int i = 0; i < itemTot.length; i++) MMain.itemData[i] = itemTot[i];
                        saveGameData();
                        MMain.setMode(ma.menuCanvas, -1);
                    } else {
                        reCnt = 1;
                    }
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
                            openState = CONST.PAPER_CLOSE;
                            return2game = true;
                        }
                    }
                } else {
                    switch (menuState) {
                        case 0: //main
                            if (!onPopup || key == 82) {
                                switch (key) {
                                    case 4:
                                        openState = CONST.PAPER_CLOSE;
                                        if (!return2game) {
                                            return2game = true;
                                        }
                                        break;
                                    case 19:
                                        // Rows wrap within 0 to 4. Confirming row 4 asks to quit;
                                        // other rows close the paper, and mRun opens the chosen
                                        // page once it has closed.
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
                                            openState = CONST.PAPER_CLOSE;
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
                if (gameState == CONST.GSTATE_GAMEOVER) {
                    // After 50 ticks, confirm leaves survival mode or restarts the stage.
                    if (key == 82 && clearCnt > 50) {
                        if (gameMode == CONST.GMODE_SURVIVAL) {
                            MMain.setMode(ma.menuCanvas, -1);
                        } else {
                            initState(CONST.GSTATE_RESTART);
                        }
                    }

                } else if (gameState == CONST.GSTATE_CLEAR) {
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

                } else if (gameState == CONST.GSTATE_RESULT) {
                    // After 20 ticks, confirm moves page 0 to page 3 (boss maps before the last
                    // act) or to page 1, page 3 to 1, and page 1 to 2. From page 2 it goes to the
                    // next stage once the experience has drained.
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
                            if (endExpAdd >= selBufCnt - 1) {
                                initState(CONST.GSTATE_NEXT);
                            }
                        }
                    }

                } else if (gameState == CONST.GSTATE_ENTER) { // talking

                    if (camX >= curObserbX && key == 82) {
                        dlgEnd = true;
                    }

                } else if (gameState == 12) { //helping

                    // Each key shows the next lite page; after the last one the game returns to
                    // the menu.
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
                } else if (gameState == CONST.GSTATE_MISSION) { //start control
                    if (key == 82) {
                        initBattle();
                        setTimer(0);
                    }
                } else if (gameState == CONST.GSTATE_SELECT) {
                    //control
                    if (startUpgrade || (onPopup && key != 82)) {
                        return;
                    }
                    // No input is taken while a unit upgrades, and only confirm while a popup is
                    // open. Confirm puts the unit under the cursor into the first free slot.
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

                                // The unit is marked as placed and may play its voice line.
                                if (MMain.ar_getUnit[curBoxIdx] > 0) {
                                    if (getUnitData[curBoxIdx] != -1) {

                                        if (selBufCnt <= maxSelUnit) {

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

                                    // Shop buy: item 1 costs 40 and needs stage 9. A stage too low
                                    // shows popup 3, and too few coins shows header 2.
                                    int price = ar_itemData[curBoxIdx * 3 + 1];
                                    int reqStage = ar_itemData[curBoxIdx * 3 + 2];
                                    int coins = itemTot[4];

                                    if (warStage < reqStage) {
                                        setPopup(3);

                                    } else {
                                        //상점 구매
                                        if (coins >= price) {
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
                        if (selBufCnt > 1) {
                            pscrYdir = 2;
                            battleStart = true;
                        }

                    } else if (key == 4) {

                        // Back slides the panel out. Because battleStart is false, mRun then
                        // switches between the unit screen and the shop.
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
                            // Key 7 starts an upgrade when the unit has the level ar_unitTree asks
                            // for; otherwise it shows popup 5.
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

                        // Keys 8 to 12 send the unit in slot key - 8 back to its box.
                        if (selState == 0) {
                            int id = partnerId[key - 8];
                            if (id != -1) {
                                for (int i = 0; i < getUnitData.length; i++) {
                                    if (id == MMain.ar_getUnit[i]) {
                                        getUnitData[i] = (byte) id;
                                        partnerId[key - 8] = -1;
                                        
                                        selBufCnt--;
                                        MMain.LOG("KEY--OUT------->PID[" + i + "] : " + partnerId[key - 8]);
                                        break;
                                    }
                                }
                            }
                        }

                    } else { //move keys
                        if (selState == 0) {
                            // The unit grid cursor wraps within 3 by 3, and the shop cursor within
                            // one row of 4.
                            if (key == 22) {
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
                        // In battle, keys 21 and 22 scroll, 82 fires the miner and charges
                        // thunder, 8 to 12 summon, 13 to 16 pick an item, and other keys open the
                        // menu and pause the timer.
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
                            thunderGage += 5;
                            if (thunderGage == 101) {
                                thunderFire = true;
                                thunderCnt = 0;
                                vibX = 0;
                                vibY = 0;
                                thunderX = myTowerX;
                            }
                        }
                        scrDir = -1;
                    } else if (key != 4 && key != 82) {
                        if (key >= 8 && key <= 12) {
                            //unit create                      
                            selMon = (byte) (key - 8);
                            byte id = partnerId[selMon];
                            // With an item on a ready slot, item 3 starts the cooldown at time * 8
                            // - 4, so the unit appears within a few ticks; other items go with the
                            // unit through setItemIdx. On a slot still cooling, chkCreate3 queues
                            // the item for the next unit. Either way the item choice ends.
                            if (readyItemSet) {
                                if (coolCnt[selMon] == 0) {
                                    if (chkCreate2(id)) {

                                        itemTot[curItemIdx]--;
                                        if (curItemIdx == 3) {
                                            initCreate(id, ar_monData[id][CONST.MONDATA_TIME] * 8 - 4);
                                        } else {
                                            initCreate(id, 1);
                                            setItemIdx[selMon] = (byte) curItemIdx;
                                        }
                                        setNetData(30 + id + curItemIdx * 10);
                                    }
                                } else {
                                    if (chkCreate3(id)) {
                                        itemTot[curItemIdx]--;
                                        setItemIdx[selMon] = (byte) curItemIdx;
                                    }
                                }

                                readyItemSet = false;
                                totUseItem++;
                            } else {
                                if (chkCreate(id)) {
                                    initCreate(id, 1);
                                    setNetData(id);
                                }
                            }

                        } else if (key >= 13 && key <= 16) {
                            if (minerId == -1) {
                                readyItemSet = false;
                                curItemIdx = key - 13;
                                if (itemTot[curItemIdx] > 0) {
                                    readyItemSet = true;
                                }
                            }
                        }
                    } else {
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
     * Maps d-pad codes to 0 right, 1 left, 2 up and 3 down; other keys give 0.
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

    // returns the next line of the dialog, or null when the '@' terminator is reached
    public char[] getCurDlg() {
        char[] cs = null;
        curDlg = null;
        System.gc();
        dlgLen = 0;
        dlgFrmCnt = 0;
        // Scans to the next newline. A line starting with '@' ends the text, so for "AB\nC\n@"
        // calls return "AB", then "C", then null, with dlgStart moving from 0 to 3 to 5.
        while (charDlg[dlgStart + dlgLen] != '\n') {
            if (charDlg[dlgStart] == '@') {
                return cs;
            }
            dlgLen++;
        }
        curDlg = new char[dlgLen];
        System.arraycopy(charDlg, dlgStart, curDlg, 0, dlgLen);
        dlgStart += dlgLen + 1;
        cs = curDlg;
        return cs;
    }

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
    @Override
    public void mRun() {
        if (logRun) MMain.LOG("START RUN..............");

        // One tick. The menu runs alone while it is open; otherwise scrolling, the current screen,
        // transitions and repaint run in that order.
        stateCnt ++;

        if(menu_on) {

            // Opening adds a fifth of PAPER_SIZE per tick, so from 0 it is full after 5 ticks.
            // Closing subtracts half of PAPER_SIZE per tick and reaches -PAPER_SIZE / 4 after 3
            // ticks (S, S/2, 0, -S/2).
            if(openState == CONST.PAPER_OPEN) {

                curPaperH += PAPER_SIZE / 5;

                if(curPaperH >= PAPER_SIZE) {

                    curPaperH = PAPER_SIZE;
                    openState = -1;

                }

            } else if(openState == CONST.PAPER_CLOSE) {

                curPaperH -= PAPER_SIZE / 2;

                if(curPaperH <= -PAPER_SIZE / 4) {

                    curPaperH = -PAPER_SIZE / 4;

                    openState = -1;

                    // Closing back to the game resumes the timer (setTimer 3 adds the paused
                    // seconds). Otherwise the paper reopens on the chosen page.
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

                        // Castle upgrade ends after 100 ticks. The price of the old step is paid,
                        // so step 1 costs 700 coins and 150 experience; then the cap rises by 4
                        // and the castle image changes.
                        if(buildCnt >= 100) {

                            buildCnt = 0;
                            buildState = 0;

                            itemTot[4] -= ((300 * buildStep) + 400);
                            buildExp -= ((50 * buildStep) + 100);

                            buildStep ++;

                            sndPlayer.playSound(22, false);

                            saveData();

                            MAX_CRTPARTNER = ar_gameSpeed[gameMode][1] + (buildStep * 4);
                            building[0].buildUp(MMain.loadImage(RES.idBld_bld[buildStep]));
                        }
                    }
                }
            }

            // Only the menu runs while it is open, so the battle below stays frozen.
            setRepaint(this);

        } else {

            if(scrDir != -1) scrScreen();

            if(gameState == CONST.GSTATE_ENTER) {

                enterCnt ++;

                // The camera starts panning right at enter tick 10.
                if(enterCnt == 10) scrDir = 1;

                for(int i = 0; i < totEnemy; i ++) {
                    if(enemy[i] != null && enemy[i].live) enemy[i].Run();
                }

            } else if(gameState == CONST.GSTATE_MISSION) {

                missionCnt ++;

            } else if(gameState == CONST.GSTATE_SELECT) {

                if(pscrYdir == 3) {

                    // Slide in: -320 becomes -160, -80, -40, -20, -10, -5 and -3, stopping after 7
                    // ticks.
                    pdorY += ( - pdorY / 2);

                    if(pdorY > -5) {

                        pscrYdir = -1;
                        sndPlayer.playSound(12, false);
                    }

                } else if(pscrYdir == 2) {

                    // Slide out by a quarter height per tick. At -1.5 heights it goes on to the
                    // battle, the mission intro or the other selection screen.
                    pdorY -= ADT_H / 4;

                    if(pdorY <= -ADT_H * 6 / 4) {

                        pdorY = -ADT_H;

                        if(battleStart) {

                            if(doMission) initState(CONST.GSTATE_MISSION);
                            else {

                                initBattle();
                                setTimer(0);
                            }

                        } else {

                            pscrYdir = 3;

                            if(selState == 0) {

                                // Switches to the shop, keeping the unit cursor.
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
                                curBoxIdx = (rectY * 3) + rectX;
                                strInfoId = 0;
                            }
                        }
                    }
                }

                if(selState == 0) {

                    if(startUpgrade) {

                        upgradeCnt ++;

                        // Unit upgrade ends after 100 ticks. The box holds the new kind with the
                        // old level, and the game is saved.
                        if(upgradeCnt >= 100) {

                            upgradeCnt = 0;
                            startUpgrade = false;
                            getUnitData[curBoxIdx] = upgradeId;
                            MMain.ar_getUnit[curBoxIdx] = upgradeId;
                            MMain.unitLv[upgradeId] = MMain.unitLv[curSelUnit];

                            if(upgradeId > -1 && ar_sndData[upgradeId * 3] >= 0) {
                                sndPlayer.playSound(ar_sndData[upgradeId * 3], false);
                            }

                            lookUnit();
                            saveGameData();
                            setPopup(9);
                        }
                    }

                } else {

                    if(runCoin) {

                        coinFrm ++;

                        if(coinFrm >= 15) {

                            runCoin = false;
                            coinFrm = 0;
                        }
                    }

                    // Payment popup request; see onPurchase.
                    if(onPurchase && MMain.APP_TYPE != 1) {

                        try {

                            if(main != null && !MMain.isCashing) main.openCashPopup();

                        } catch(Exception e) {
                            onPurchase = false;
                        }
                    }
                }

            } else if(gameState == CONST.GSTATE_RESULT) {

                // Experience drains each tick by a fifth of what is left, at least 1: 30 pending
                // gives 6, then 4, 4, 3, 2, 2, 1 and so on. At the level threshold experience
                // restarts at 0. A slot with nothing left adds to endExpAdd.
                if(resultState == 2) {

                    for(int i = 1; i < partnerId.length; i ++) {

                        int id = partnerId[i];

                        if(id != -1) {

                            if(totCrtExp[i - 1] > 0) {

                                int exp = 1;

                                if(totCrtExp[i - 1] > 5) exp = totCrtExp[i - 1] / 5;

                                totCrtExp[i - 1] -= exp;
                                unitExp[i - 1] += exp;

                                if(unitExp[i - 1] >= (MMain.unitLv[id] * 10) + 50) {

                                    unitExp[i - 1] = 0;
                                    unitLv[i - 1] ++;
                                }

                            } else {
                                endExpAdd ++;
                            }
                        }
                    }
                }

            } else if(gameState == CONST.GSTATE_BATTLE || gameState == CONST.GSTATE_CLEAR || gameState == CONST.GSTATE_GAMEOVER) {

                if(logRun) MMain.LOG("RUN CHK 0");

                boolean onCrt = false;

                if(gameState == CONST.GSTATE_BATTLE) {

                    // Player cooldowns: a full one summons the slot's kind with its queued item
                    // and credits experience to slots 1 to 4.
                    setTimer(1);

                    for (int i = 0; i < 5; i++) {

                        if (coolCnt[i] > 0) {

                            onCrt = true;
                            coolCnt[i] += COOLCNT_VAL;

                            if (coolCnt[i] >= ar_monData[partnerId[i]][CONST.MONDATA_TIME] * 8) {

                                coolCnt[i] = 0;
                                createPartner(partnerId[i], setItemIdx[i]);

                                if (i > 0) {

                                    if(gameMode == CONST.GMODE_WAR || gameMode == CONST.GMODE_DUNGEON || gameMode == CONST.GMODE_REPLAY2) totCrtExp[i - 1] += 6;
                                    else totCrtExp[i - 1] += 3;
                                }

                                setItemIdx[i] = -1;
                            }
                        }
                    }

                    building[myTowerId].onCrt = onCrt;

                    // Thunder. The chance ends after 150 ticks. Once fired, every 5 ticks the next
                    // of the three missiles drops 30 scaled units further right from a random
                    // height above the screen; after tick 51 it stops, so up to 11 strikes land.
                    // While charging, the screen jitters, harder above 50.
                    if (thunderGage > 0) {

                        thunderTime++;

                        if (thunderTime > 150) {

                            thunderGage = 0;
                            vibX = 0;
                            vibY = 0;

                        } else {

                            if (thunderFire) {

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

                if (gameState == CONST.GSTATE_BATTLE) {

                    if(monCrtData != null) {

                        // Enemy waves: RunEnemyAI starts cooldowns, which run here until time * 8
                        // - emgTime and then spawn at the enemy castle.
                        RunEnemyAI();

                        for (int i = 5; i < 40; i++) {

                            if (coolCnt[i] > 0) {

                                onCrt = true;

                                int data = (i + 21) - 5;

                                coolCnt[i] += COOLCNT_VAL2;

                                if (coolCnt[i] >= (ar_monData[data][CONST.MONDATA_TIME] * 8) - emgTime) {

                                    int startX = enemyTowerX - getAdtVal(ar_unitLoc[data]);
                                    int startY = CONST.TOWER_Y;

                                    createEnemy((byte) data, i, startX, (totEnemy % 5 * getAdtVal(4)) + startY, (byte) -1);
                                }
                            }
                        }
                    }

                    building[enemyTowerId].onCrt = onCrt;

                } else if (gameState == CONST.GSTATE_CLEAR || gameState == CONST.GSTATE_GAMEOVER) {

                    // Game over leaves survival mode at tick 20; other modes play music at 50 and
                    // leave at 200. A clear offers the castle popup at tick 10 when an upgrade is
                    // possible, plays a sound at 50 and opens the result after 80 unless a popup
                    // is open.
                    clearCnt ++;

                    if (gameState == CONST.GSTATE_GAMEOVER) {

                        if (gameMode == CONST.GMODE_SURVIVAL) {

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

                            if(!onPopup) initState(CONST.GSTATE_RESULT);

                        } else if (clearCnt == 10) {

                            int buildReq = 100 + ((50 * buildStep) * 1);

                            if (buildExp >= buildReq) setPopup(8);

                        } else if (clearCnt == 50) {
                            sndPlayer.playSound(15, false);
                        }
                    }
                }

                if(logRun) MMain.LOG("RUN CHK 3 tot partner : " + totPartner);

                // Updates every partner and its blood, missiles and effects, then the enemies the
                // same way, then items and buildings.
                for (int i = 0; i < totPartner; i++) {

                    if (partner != null && partner[i] != null) {

                        if (partner[i].live) partner[i].Run();

                        for (int j = 0; j < 3; j++) {
                            if (partner[i].blood[j].live) partner[i].blood[j].Run();
                        }

                        if (partner[i].get_msl) {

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

                // Item bar slide at 10 per tick. Passing -50 or 50 wraps to the other side and
                // moves curItemIdx through 0 to 4. The slide stops at 0, so one item takes 10
                // ticks.
                if(scrItemDir == 1) {

                    scrItemX -= 10;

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
                    if (vibCnt >= ar_vib[vibType].length / 2) {
                        vibType = -1;
                    }
                }

                if (logRun) MMain.LOG("RUN CHK 7");

                // Sorting comes after all moves, so mPaint draws in y order.
                sortUnit();
                sortAni();
            }

            if (resultCnt > 0) {
                resultCnt ++;
            }

            if (nextCnt > 0) {

                nextCnt ++;

                // Next stage at tick 11. Dungeon mode adds a cleared dungeon every 20 stages while
                // below 4 (DUNGEON_STAGE 39 becomes 40, clearing dungeon 1) and wraps to 0 at 125.
                // War mode goes on to 100, where it returns to the menu. The lite version stops at
                // 36.
                if(nextCnt == 11) {

                    if(MMain.VER_LITE == 0 || MMain.VER_LITE == 1) {

                        if(gameMode == CONST.GMODE_DUNGEON) {

                            int nStage = MMain.DUNGEON_STAGE + 1;

                            if(nStage % 20 == 0) {

                                int clear = MMain.DUNGEON_STAGE / 20;

                                if(clear < 4) MMain.DUNGEON_CLEAR ++;
                            }

                            MMain.DUNGEON_STAGE ++;

                            if(MMain.DUNGEON_STAGE >= 125) {

                                MMain.DUNGEON_STAGE = 0;
                                setPopup(16);
                            }

                            saveData();

                            destroy2();
                            setSprBuf();
                            initEnter();

                        } else if(gameMode == CONST.GMODE_REPLAY2) {

                            destroy2();
                            setSprBuf();
                            initEnter();

                        } else if(warStage < 100) {

                            warStage ++;
                            saveData();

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

                // Restart at tick 12: items are saved, half of the battle's pending experience is
                // credited, and the stage reloads.
                if (reCnt >= 12) {

                    int cnt = itemTot.length;

                    for(int i = 0;i < cnt;i ++) MMain.itemData[i] = itemTot[i];

                    cnt = unitExp.length;

                    for(int i = 0; i < cnt; i ++) {

                        int id = partnerId[i + 1];

                        if(id != -1) {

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

                    if(reCnt == 11) {

                        sndPlayer.playSound(14, true);

                    } else {

                        if(reCnt == 2) {
                            sndPlayer.playSound(8, false);
                        }
                    }
                }
            }

            // Miner cooldown of 15 ticks.
            if (mineTime > 0) {

                mineTime ++;

                if (mineTime > 15) mineTime = 0;
            }

            setRepaint(this);

            if (logRun) MMain.LOG("END RUN..............");
        }
    }

	/**
	 * Moves the camera one step in scrDir, a twentieth of the width per tick (24 on a 480-wide
	 * screen), shifting buildings and animations the opposite way. Going right it moves while camX
	 * <= curObserbX, so from 480 to a limit of 960 takes 21 steps. At the end of the enter pan it
	 * turns back once the dialogue has ended, and going left it opens the selection screen at
	 * scrW.
	 */
	public void scrScreen(){
		int scrVal=0;
		if(gameState==CONST.GSTATE_BATTLE){
			scrVal=MMain.scrW/20;
			scrCnt++;
		}
		else if(gameState==CONST.GSTATE_ENTER){
			scrVal=ADT_W/20;
		}
		if(scrDir==1){
			if(scrVal>=0){
				if(camX<=curObserbX){
					camX = camX+scrVal;
					myTowerX-=scrVal;
					enemyTowerX-=scrVal;
					objRefX+=scrVal;
					for(int j=0; j<totBuild;j++){
						if(building[j].live){
							building[j].moveX(-scrVal);
						}
					}
					for(int i=0; i< totAni;i++){
						if(ani[i]==null)continue;
						if(ani[i].live){
							ani[i].moveX(-scrVal);
						}
					}
				}
				else if(gameState==CONST.GSTATE_ENTER&&dlgEnd){scrDir=0;}
				
			}else{
				scrDir=-1;
			}
		}
		else if(scrDir==0){ 
			if(scrVal>=0){
				if(MMain.scrW<=camX){
					camX = camX-scrVal;
					myTowerX+=scrVal;
					enemyTowerX+=scrVal;
					objRefX-=scrVal;
					for(int j=0; j<totBuild;j++){
						if(building[j].live){
							building[j].moveX(scrVal);
						}
					}
					for(int i=0; i<totAni;i++){
						if(ani[i]==null)continue;
						if(ani[i].live){
							ani[i].moveX(scrVal);
						}
					}
				}
				else if(gameState==CONST.GSTATE_ENTER){initSelectUnit();}
				
			}else{
				scrDir=-1;
			}
		}
	}
	/**
	 * Mode 0 starts the timer, 1 updates spendTime, 2 pauses and 3 resumes. Starting at 1000,
	 * pausing at 1060 and resuming at 1090 gives pauseTime 30, so at 1100 spendTime is 70.
	 */
	@Override
	public void setTimer(int mode)
	{
		int nowTime = (int)(System.currentTimeMillis()/1000);
		switch(mode)
		{
		case 0:
			startTime = (int)(System.currentTimeMillis()/1000);
			spendTime = 0;
			pauseTime = 0;
			stopTime = 0;
			break;
		case 1:
			spendTime = nowTime-startTime-pauseTime;
			break;
		case 2:
			stopTime = nowTime;
			break;
		case 3:
			pauseTime += nowTime-stopTime;		
			break;
		}
	}

	/**
	 * Checks a summon in order: the live cap, the slot cooldown, food, and a second miner while
	 * one is out. Each failure shows a king hint unless one is already showing. An empty slot (-1)
	 * fails without a hint.
	 */
	public boolean chkCreate(byte kind){
		boolean re=false;
		if(!(kind<0)){
			if(totLiveUnit>=MAX_CRTPARTNER){ 
				if(!onHelp)setKingHelp(10);
			}
			else if(coolCnt[selMon]>0){ if(!onHelp)setKingHelp(7); }
			else if(totMyFood<ar_monData[kind][CONST.MONDATA_COST]*25+75){	if(!onHelp)setKingHelp(8); }
			else if((kind==11||kind==13)&&minerId!=-1){	if(!onHelp)setKingHelp(7); }
			else re=true;
		}
		return re;
	}
	/**
	 * Items can't go on the worker or the miners, and a slot holds only one queued item.
	 */
	public boolean chkCreate2(byte kind){
		boolean re=false;
		if(kind==0||kind==11||kind==13){ 
			if(!onHelp){
				if(kind==0)angryCnt++;
				if(angryCnt==5)setKingHelp(12);
				else setKingHelp(9);
			}
			
		}else if(setItemIdx[selMon]>=0) { re=false;
		}else re=chkCreate(kind);
	return re;}
	/**
	 * Queues an item on a slot still cooling, only when none is queued yet and the item is not
	 * item 3.
	 */
	public boolean chkCreate3(byte kind){
		boolean re=false;
		if(totLiveUnit>=MAX_CRTPARTNER){ 
			if(!onHelp)setKingHelp(10);
		}
		else if(kind==0||kind==11||kind==13){ 
			if(!onHelp)setKingHelp(9);
		}else if(setItemIdx[selMon]<0&&curItemIdx!=3) { re=true;
		}
	return re;}
	
	/**
	 * Creates or revives a partner of this kind at the player castle, applies the item, and plays
	 * its voice when MMain.getRandomInt(10) is below ar_sndData[kind * 3 + 2], which is 8 for kind
	 * 19.
	 */
	public void createPartner(byte kind,byte setItemKind1){
		byte[] mon_m=ar_monData[kind];
		for(int p=0; p<livePartner.length;p++){
			if(partnerId[p]==kind){
				livePartner[p]++;
			}
		}
		// reuse a dead partner of the same kind
		for(int i=0; i< totPartner;i++){
			if(partner[i]!=null&&!partner[i].live&&partner[i].id==kind){
				int pY=CONST.TOWER_Y+(totPartner%5)*3;
				partner[i].create(myTowerX+getAdtVal(ar_unitLoc[kind])
						,pY,kind);
				partner[i].setStat(setItemKind1);
				
				// Miners start hidden: kind 11 for 300 ticks with 3 charges, kind 13 for 600 ticks
				// with 1. On stage 15 the king explains them.
				if(kind==11||kind==13){
					minerId=kind;
					partner[i].setHiden(true,kind==11?300:600);
					if(warStage==15) {
						setKingHelp(5); 
						handCnt=1;
					}
					
					totMine=kind==11?3:1;
				}
				return;
			}
		}
		for(int i=0; i< 100;i++){
			if(partner[i]==null){	
				sprite=getMonBufSprite((byte)1,kind);
				CreateAni(sprite,0,false,true,0);
				partner[i]=new Partner(this,ani[aniCnt-1]
				,ar_monFrm[kind],bloodImg,kind,mon_m,i);
				int pY=CONST.TOWER_Y+(totPartner%5)*getAdtVal(4);
				partner[i].create(myTowerX+getAdtVal(ar_unitLoc[kind]),pY,kind);
				partner[i].setStat(setItemKind1);
				partner[i].setEffect();
				if(mon_m[2]>=0)
				{
					byte k=mon_m[2];
					// upgraded missiles at higher unit levels
					if (kind == 12) {
						// Kind 12 above level 24 fires row 29, kind 20 above level 17 row 31, and
						// kind 8 above level 19 row 32.
						if (MMain.unitLv[kind] > 24) k = 29;
					} else if (kind == 20) {
						if (MMain.unitLv[kind] > 17) k = 31;
					} else if (kind == 8) {
						if (MMain.unitLv[kind] > 19) k = 32;
					}

					byte[] m=ar_mslData[k];
					sprite=getMslBufSprite((byte)0,k);
					partner[i].createMsl(sprite,m,ar_mslMvY[k],getChip(m[CONST.MSLDATA_CHIP]));
				}
				if(kind==11||kind==13){
					minerId=kind;
					partner[i].setHiden(true,kind==11?300:600);
						if(warStage==15) {
							setKingHelp(5); 
							handCnt=1;
						}
					
					totMine=kind==11?3:1;
				}
				
				sprite=null;	System.gc();
				
				totPartner++;
				break;
			}
		}
		int sid=kind*3;
		int per= kind*3+2;
		if(sid>=0){
			if(MMain.getRandomInt(10)<ar_sndData[per])sndPlayer.playSound(ar_sndData[sid], false);
		}
	}

	/**
	 * Creates or revives an enemy at x val. Kind 44 flies 50 scaled units plus a random multiple
	 * of 10 below the top, and kind 45 stays at the top. Resetting coolPos to 0 lets that slot's
	 * cooldown start again.
	 */
	public void createEnemy(byte kind,int coolPos,int val, int y,byte setItemKind1){
		int cy=y;
		if(kind==44){
			cy=getAdtVal(50)+MMain.getRandomInt(3)*10;
		}
		else if(kind==45){
			cy=adtY;
		}
		// reuse a dead enemy of the same kind
		for(int i=0; i< totEnemy;i++){
			if(enemy[i]!=null&&!enemy[i].live&&enemy[i].id==kind){
				enemy[i].create(val,cy,kind);
				if(coolPos>=0&&coolPos<coolCnt.length)coolCnt[coolPos]=0;
				return;
			}
		}
		for(int i=0; i< 100;i++){
			if(enemy[i]==null){
				byte[] mon_m=ar_monData[kind];
				sprite=getMonBufSprite((byte)2,kind);
				CreateAni(sprite,0,false,true,0);
				// Kinds 40 to 47, 58 and 59 bleed with the second blood set.
				if((40<=kind&&kind<=47)||kind==58||kind==59)
					enemy[i]=new Enemy(this,ani[aniCnt-1]
					,ar_monFrm[kind],blood2Img,kind,mon_m,i);
				else
					enemy[i]=new Enemy(this,ani[aniCnt-1]
																	,ar_monFrm[kind],bloodImg,kind,mon_m,i);
				enemy[i].setEffect();
				if(mon_m[2]>=0){
					byte k=mon_m[2];
					byte[] m=ar_mslData[k];
					sprite=getMslBufSprite((byte)0,k);
					CreateAni(sprite,0,false,true,0);
					// The enemy's ATK is stored in the static missile row, so that row holds the
					// ATK of the enemy most recently given this missile.
					m[CONST.MSLDATA_POWER]=(byte)enemy[i].ATK;

					enemy[i].createMsl(sprite,m,ar_mslMvY[k],getChip(m[CONST.MSLDATA_CHIP]));
				}
				
				enemy[i].create(val,cy,kind);
				if(coolPos>=0&&coolPos<coolCnt.length)coolCnt[coolPos]=0;
				
				sprite=null;	System.gc();
				totEnemy++;
				break;
			}
		}
	}

	/**
	 * The boss always takes enemy slot 0, near the right end of the field at 2 * scrW -
	 * ar_unitLoc. dlgEnd false holds the enter pan until the dialogue is confirmed, and ADD up to
	 * 6 loads the act dialogue box.
	 */
	public void createBoss(byte kind,int ADD){
	byte[] mon_m=ar_monData[kind];
	sprite=MMain.createSprites(RES.idMon_m[kind],ar_refXY[kind],
	mon_m[1]);
	CreateAni(sprite,0,false,true,0);
	enemy[0]=new Enemy(this,ani[aniCnt-1]
	,ar_monFrm[kind],bloodImg,kind,mon_m,ADD);
	
		if(mon_m[2]>=0){
				byte k=mon_m[2];
			byte[] m=ar_mslData[k];
			sprite=getMslBufSprite((byte)0,k);
			CreateAni(sprite,0,false,true,1);

			enemy[0].createMsl(sprite,m,ar_mslMvY[k],getChip(m[CONST.MSLDATA_CHIP]));
			}
				enemy[0].create(MMain.scrW*2-getAdtVal(ar_unitLoc[kind]),CONST.TOWER_Y+20,kind);
			enemy[0].setEffect();
			if(kind==53)
				enemy[0].setHiden(true,300);
	dlgEnd=false;

		if(ADD<=6){
			 dlgBoxImg = MMain.loadImages(RES.idUi_dlg,0,2);
			bossDlgIdx=ADD;
		}
				dieEff = new Effect(MMain.loadImage(R.drawable.ef5),(byte)5);
	totEnemy++;
	}
	/**
	 * A partner's death updates the totals and the live count of its slot.
	 */
	public void setPartnerDie(byte kind){
		totDieUnit++;
		totLiveUnit--;
		for(int p=0; p<livePartner.length;p++){
			if(partnerId[p]==kind){
				livePartner[p]--;
			}
		}
	}
	
	/**
	 * An item appears only when that item is not on the field and fewer than 20 have appeared this
	 * stage.
	 */
	public void createItem(int index,int x){
			if(item[index].live||totCrtItem>=20){	}
			else{
				item[index].create((byte)index,x,CONST.TOWER_Y);
				totCrtItem++;
			}
	}
	
	public void addItem(byte kind,int val){
		itemTot[kind]+=val;
		MMain.itemData[kind]+=val;
	}
	/**
	 * Chip set of a missile: 0 blood, 1 building chips, 2 bomb, 3 ice, 4 fire; any other value
	 * gives null.
	 */
	public Bitmap[] getChip(byte type){
		Bitmap[] img;
		switch(type){
		case 0:
			img=bloodImg;
			break;
		case 1:
			img=chipImg;
			break;
		case 2:
			img=bombChipImg;
			break;
		case 3:
			img=iceChipImg;
			break;
		case 4:
			img=fireChipImg;
			break;
		default:
			img=null;
			break;
		}
		return img;
	}
	/**
	 * Starts a wave of min plus getRandomInt(add) when add is above 1, otherwise exactly min. The
	 * queue repeats the three kinds from a random start.
	 */
	public void setCrtBuffer(byte step,byte min,byte add,byte[] arMonster){
		CRT_STEP=step; BLD_STEP=-1;
		curTotEnemy=0;
		curCrtEnemy=0;
		buf_crtEnemy=null;	System.gc();
		maxTotEnemy=add>1?min+MMain.getRandomInt(add):min;
		buf_crtEnemy=new int[maxTotEnemy];
		int cnt=MMain.getRandomInt(3);
		for(int i=0; i<buf_crtEnemy.length;i++){
			buf_crtEnemy[i]=arMonster[(i+cnt)%3]+6+15;	// enemy ids start at 21
			System.out.print("["+buf_crtEnemy[i]+"]");
		}
	}
	
	public void setVib(byte kind){if(vibType==-1){vibType=kind;vibCnt=0;}}
	/**
	 * Spawns the current wave with one queue try per call. Every try advances the index, and only
	 * a successful initCreate counts. When the wave is done the next step loads, going back to
	 * step 1 after CRT_MAXSTEP.
	 */
	public void RunEnemyAI(){
		if(maxTotEnemy>curTotEnemy){
			if(CRT_STEP==0&&emergency){
				curTotEnemy=maxTotEnemy;
			}else{
				if(initCreate(buf_crtEnemy[curCrtEnemy],1)){
					curTotEnemy++;
					curCrtEnemy=curCrtEnemy==maxTotEnemy-1?0:curCrtEnemy+1;
				}else{ 	curCrtEnemy=curCrtEnemy==maxTotEnemy-1?0:curCrtEnemy+1; }
			}
		}
		else{
			if(CRT_STEP>=CRT_MAXSTEP)CRT_STEP=1;
			else CRT_STEP++;
			
			// each step holds 5 bytes: min, add and three monster ids
			int ST = (CRT_STEP-1)*5;
			System.gc();
			// Step 2, for example, reads bytes 5 to 9.
			byte[] arr=new byte[3];
			System.arraycopy(monCrtData,ST+2,arr,0,arr.length);
			setCrtBuffer(CRT_STEP,monCrtData[ST+0]
			,monCrtData[ST+1],arr);
		}
	}
	
	/**
	 * Pays and starts a cooldown if the side can afford the kind and its slot is ready. Kinds
	 * below 21 use the player's food and slot selMon; others use enemy food and slot kind - 16.
	 * Kind 24 costs 75 + 2 * 25 = 125. Only player summons count toward totLiveUnit.
	 */
	public boolean initCreate(int kind,int cnt){
		boolean re=false;	int mMana;
		if(kind<6+15)mMana=totMyFood;
		else mMana=totEnemyFood;
		int saveCnt=kind<6+15?selMon:kind+5-6-15;
			if(mMana>=ar_monData[kind][CONST.MONDATA_COST]*25+75
			&&coolCnt[saveCnt]==0){
				coolCnt[saveCnt]=cnt;
					mMana-=ar_monData[kind][CONST.MONDATA_COST]*25+75;
					if(kind<6+15)totMyFood=mMana;
					else totEnemyFood=mMana;
				if(kind<6+15)totLiveUnit++;
				re=true;
			}
		return re;
	}
	/************ NETWORK PLAY ************/

		public void setNetData(int data){
			netMData=(byte)data;
		}
		public void getNetData(byte data){
			netEData=data;
			
		}
	
				
	/**
	 * Returns the cached sprites of a missile row, loading and caching them on a miss; flag is not
	 * used.
	 */
	public Sprite[] getMslBufSprite(byte flag,int in){
		Sprite[] returnSpr=(Sprite[])null;	
		boolean re=false;
		Sprite[][] buf=sprMslBuf;
		byte[] ar=arMslBuf;
		int cnt=mslBufCnt;
		for(int i=0; i<cnt+1;i++){
			if(ar[i]==in){returnSpr=buf[i];re=true;break;}
		}
		if(!re){
			returnSpr=MMain.createSprite(RES.idMsl[in]);
			buf[cnt]=returnSpr;
			ar[cnt]=(byte)in;
			mslBufCnt++;
		}
		return returnSpr;
	}

	/**
	 * Same lookup for units: flag 1 uses the partner cache and flag 2 the enemy cache.
	 */
	public Sprite[] getMonBufSprite(byte flag,int in){
		Sprite[] returnSpr=(Sprite[])null;
		Sprite[][] buf=(Sprite[][])null;
		byte[] ar=(byte[])null;
		int cnt=0;
		boolean re=false;
		if(flag==1){ buf=sprPBuf; ar=arPBuf; cnt=pBufCnt; 
		}else if(flag==2){ buf=sprEBuf; ar=arEBuf; cnt=eBufCnt; 
		}
		for(int i=0; i<cnt+1;i++){
			if(ar[i]==in){returnSpr=buf[i];re=true;break;}
		}
		if(!re){
			returnSpr=MMain.createSprites(RES.idMon_m[in],ar_refXY[in],ar_monData[in][CONST.MONDATA_IMG]);
			buf[cnt]=returnSpr;
			ar[cnt]=(byte)in;
			if(flag==1){ pBufCnt++;
			}else if(flag==2){ eBufCnt++; 
			}
		}
		return returnSpr;
	}
	/**
	 * emgTime comes from level_mode * 20 + 70 and how far the last hit enemy stands toward the
	 * enemy castle. A larger value spawns enemies earlier.
	 */
	public void setEmgTime(){
		int per=level_mode*20+70;
		emgTime=MMain.getPercent(per,curBattleX,enemyTowerX);
	}
	
	/**
	 * Exchange sort by y over the used entries, moving live ones with a higher y after lower ones.
	 */
	public void sortAni(){
		for(int i=0; i<aniCnt-1;i++){
			for(int j=i+1; j<aniCnt;j++){
				if(ani[i].live&&ani[i].getY()>ani[j].getY()){
					Ani dump=ani[i];
					ani[i]=ani[j];
					ani[j]=dump;
				}
			}
		}
	}
	/**
	 * Moves live defenders one place earlier per call.
	 */
	public void sortUnit(){
		for(int j=totPartner-1; j>0;j--){
			if(partner[j]==null)continue;
			if(partner[j].live&&partner[j].monData[CONST.MONDATA_TYPE]==CONST.MONTYPE_DEF){
				Partner dump=partner[j];
				Ani t=dump.ani;
				partner[j]=partner[j-1];
				partner[j].ani=partner[j-1].ani;
				partner[j-1]=dump;
				partner[j-1].ani = t;
				
			}}
	}

	/**
	 * Returns the distance to the first target in range, or -1. Type 0 looks right from a partner
	 * and type 1 looks left from an enemy; buildings are checked first. Units count from x +
	 * range1 to x + range2 plus 30 scaled units. Kinds 44 and 45 are reachable only by 18 and 20,
	 * kind 43 only by 5, 6 and 12, and kind 17 only scares kind 40.
	 */
	public int disChk(int x, byte type, byte id, int range1, int range2){
		int x1 = 0;
		int x2 = x;
		int i;
		int ret = -1;
		boolean end = false;
		if(type == 0){
			for(i=0; i<totBuild; i++){
				if(building[i].live){
					if(building[i].own == CONST.BLDOWN_ENEMY || building[i].own == CONST.BLDOWN_BOTH){
						x1 = building[i].buildX - (building[i].buildW / 2);
						
						if(x1 <= x2 + range2 && id != 17){
							ret = Math.abs(x1 - x2);
							end = true;
							break;
						}
					}
				}
			}
			
			if(!end){
				for(i=0; i<totEnemy; i++){
					if(enemy[i] != null && enemy[i].live){
						if(enemy[i].id != 21){
							x1 = enemy[i].getX();
							if(x2 + range1 <= x1 && x1 <= x2 + range2 + getAdtVal(30)){
								if(id == 17 && enemy[i].id == 40){
									enemy[i].setFear(true, (byte) 3);
									ret = Math.abs(x1 - x2);
									break;
								}
								else{
									if(enemy[i].id == 42 || enemy[i].id == 47)
										ret = -1;
									else if(enemy[i].id == 46){
										if(enemy[i].state == CONST.MSTATE_WALK){
											ret = Math.abs(x1 - x2);
											break;
										}
										else
											ret = -1;
									}
									else if(enemy[i].id == 44 || enemy[i].id == 45){
										if(id == 18 || id == 20){
											ret = Math.abs(x1 - x2);
											break;
										}
										else
											ret = -1;
									}
									else if(enemy[i].id == 43){
										if(id == 5 || id == 6 || id == 12){
											ret = Math.abs(x1 - x2);
											break;
										}
										else
											ret = -1;
									}
									else if(enemy[i].id == 53){
										if(!enemy[i].hideFlag){
											ret = Math.abs(x1 - x2);
											break;
										}
										else{
											if(id == 18 || id == 20){
												ret = Math.abs(x1 - x2);
												break;
											}
											else
												ret = -1;
										}
									}
									else{
										if(id != 17){
											ret = Math.abs(x1 - x2);
											break;
										}
										else
											ret = -1;
									}
								}
							}
						}
					}
				}
			}
		}
		else if(type == 1){
			for(i=0; i<totBuild; i++){
				if(building[i].live){
					if(building[i].own == CONST.BLDOWN_MY || building[i].own == CONST.BLDOWN_BOTH){
						x1 = building[i].buildX + (building[i].buildW / 2);
						// Enemy kinds 40, 44 and 54 ignore buildings. Only kind 40 targets the
						// worker, hidden miners are skipped, 51, 25 and 52 skip defenders, and 53
						// targets only kinds 17, 18 and 20.
						if(x2 - range2 <= x1 && id != 40 && id != 44 && id != 54){
							ret = Math.abs(x1 - x2);
							end = true;
							break;
						}
					}
				}
			}
			
			if(!end){
				for(i=0; i<totPartner; i++){
					if(partner[i] != null && partner[i].live){
						x1 = partner[i].getX();
						
						if(x2 - range2 - getAdtVal(30) <= x1 && x1 <= x2 - range1){
							if(partner[i].id == 0){
								if(id == 40){
									ret = Math.abs(x1 - x2);
									break;
								}
							}
							else if(partner[i].id == 11 || partner[i].id == 13)
							{
								if(!partner[i].hideFlag){
									ret = Math.abs(x1 - x2);
									break;
								}
								else
									ret = -1;
							}
							else{
								if(id == 51 || id == 25 || id == 52){
									if(partner[i].unitType != CONST.MONTYPE_DEF){
										ret = Math.abs(x1 - x2);
										break;
									}
								}
								else if(id == 42 || id == 46 || id == 47){
									if(partner[i].unitGroup != 5){
										ret = Math.abs(x1 - x2);
										break;
									}
									else if(!partner[i].hideFlag){
										ret = Math.abs(x1 - x2);
										break;
									}
								}
								else if(id == 53){
									if(partner[i].id == 17 || partner[i].id == 18 || partner[i].id == 20){
										ret = Math.abs(x1 - x2);
										break;
									}
								}
								else{
									if(id == 40){
										ret = -1;
									}
									else{
										ret = Math.abs(x1 - x2);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Applies damage to whatever the attacker overlaps. Either atkMon or msl must be non-null,
	 * because atkAni is read from one of them. Types 0 and 1 stop at the first hit, types 2 and 3
	 * hit every target in range, and types 4 and 5 capture a main capture point. The multipliers
	 * below apply to hitDmg, a copy of dmg for each target.
	 */
	public boolean rectChk(Monster atkMon, Missile msl, int addW, int addH, byte type, int dmg){
		int x1,y1,w1;
		int x2,y2,w2;
		boolean ret = false;
		boolean hitBefore;
		int hitDmg;
		int i;
		boolean ready = false;
		boolean end = false;
		
		Ani atkAni = null;
		
		// The attacker's position and width come from its unit or missile animation.
		if(atkMon != null)
			atkAni = atkMon.ani;
		else if(msl != null)
			atkAni = msl.ani;
		
		x2 = atkAni.getX();
		y2 = atkAni.getY();
		
		w2 = atkAni.rectW;
		
		if(type == 0 || type == 2){
			for(i=0; i<totEnemy; i++){
				if(enemy[i] != null && enemy[i].live){
					if(enemy[i].id != 21 && !enemy[i].ani.unSeen){
						x1 = enemy[i].getX();
						y1 = enemy[i].getY();
						w1 = enemy[i].ani.rectW;
						
						// Overlap test with 30 scaled units of extra reach, and y within addH of
						// the attacker.
						if(x2 + w2 / 2 + getAdtVal(addW) >= x1  - w1 / 2 - getAdtVal(30) && x1 >= x2 - getAdtVal(addW)){
							if(y2 - addH < y1 && y1 < y2 + addH){
								// ret is decided for each enemy; hitBefore keeps earlier hits for
								// the return value.
								hitBefore = ret;
								ret = false;
								hitDmg = dmg;
								// 42 and 47 are hurt only by area missiles, 46 likewise while
								// standing. 45 is hurt only by missiles, 43 only by bombs, and 40
								// only by healers, which scare it. A hidden 53 is revealed by area
								// missiles, and 33 takes half damage while hidden.
								if(enemy[i].id == 42 || enemy[i].id == 47){
									if(msl != null){
										if(msl.type == CONST.MSLTYPE_MINE || msl.type == CONST.MSLTYPE_NAPALM || msl.type == CONST.MSLTYPE_NUCLEAR){
											ret = true;
										}
									}
								}
								else if(enemy[i].id == 46){
									if(enemy[i].state == CONST.MSTATE_STAND){
										if(msl != null){
											if(msl.type == CONST.MSLTYPE_MINE || msl.type == CONST.MSLTYPE_NAPALM || msl.type == CONST.MSLTYPE_NUCLEAR){
												ret = true;
											}
										}
									}
									else{
										ret = true;
									}
								}
								else if(enemy[i].id == 45){
									if(msl != null){
										ret = true;	//원거리 공격에 타격을 입도록
									}
								}
								else if(enemy[i].id == 43){
									if(msl != null){
										if(msl.type == CONST.MSLTYPE_BOMB){
											ret = true;
										}
									}
								}
								else if(enemy[i].id == 40){
									if(atkMon != null){
										if(atkMon.unitType == CONST.MONTYPE_HEAL){
											enemy[i].setFear(true, (byte) 3);
											ret = true;
										}
									}
								}
								else if(enemy[i].id == 53){
									if(atkMon != null){
										if(!enemy[i].hideFlag)
											ret = true;
									}
									else{
										if(enemy[i].hideFlag){
											if(msl.type == CONST.MSLTYPE_MINE || msl.type == CONST.MSLTYPE_NUCLEAR
													|| msl.type == CONST.MSLTYPE_METEOR || msl.type == CONST.MSLTYPE_NAPALM){
												enemy[i].setHiden(false, 0);
												ret = true;
											}
										}
										else
											ret = true;
									}
								}
								else if(enemy[i].id == 33){
									if(msl != null){
										if(msl.type == CONST.MSLTYPE_METEOR || msl.type == CONST.MSLTYPE_MINE || msl.type == CONST.MSLTYPE_NUCLEAR || msl.type == CONST.MSLTYPE_NAPALM){
											enemy[i].setHiden(false, 0);
										}
									}
									
									if(enemy[i].hideFlag){
										hitDmg = dmg / 2;
									}
									ret = true;
								}
								else if(enemy[i].id == 25 || enemy[i].id == 29 || enemy[i].id == 38)
								{
									// Kinds 25, 29 and 38 take half again from bombs, so 10
									// becomes 15.
									ret = true;
									if(msl != null){
										if(msl.type == CONST.MSLTYPE_BOMB){
											hitDmg = dmg+ dmg / 2;
										}
									}
								}
								else{
									ret = true;
									
									// Healers hit no other enemy, and the method returns at once.
									if(atkMon != null && atkMon.unitType == CONST.MONTYPE_HEAL){
										return false;
									}
								}
								
								if(ret){
									enemy[i].initHit(hitDmg, 2);
									curHitEnemy = enemy[i];
									curBattleX = x1;
									
									// Area missiles go on to hit buildings; any other hit stops
									// there. Type 0 ends with the first enemy.
									if(msl != null){
										if(msl.type == CONST.MSLTYPE_MINE || msl.type == CONST.MSLTYPE_BOMB || msl.type == CONST.MSLTYPE_NAPALM || msl.type == CONST.MSLTYPE_NUCLEAR)
											end = false;
										else
											end = true;
									}
									else
										end = true;
									
									if(type == 0){
										break;
									}
								}
								ret = ret || hitBefore;
							}
						}
					}
				}
			}
			
			if(!end){
				for(i=0; i<this.totBuild; i++){
					if(building[i].live){
						if(building[i].own == CONST.BLDOWN_ENEMY || building[i].own == CONST.BLDOWN_BOTH){
							x1 = building[i].buildX;
							w1 = building[i].buildW;
						
							ready = false;
							if(msl != null){
								if(msl.type == CONST.MSLTYPE_METEOR || msl.type == CONST.MSLTYPE_NAPALM){
									if(x2 + w2 / 2 + getAdtVal(addW) >= x1 - w1 / 2 
											&& x1 + w1 / 2 >= x2 - w2 / 2 - getAdtVal(addW)){
										if(msl.getY() > CONST.TOWER_Y - building[i].buildH){	//건물 높이보다 낮게 날 때만 타격
											ready = true;
										}
									}
								}
								else{
									if(x2 + w2 / 2 + getAdtVal(addW) >= x1 - w1 / 2 
											&& x1 + w1 / 2 >= x2 - w2 / 2 - getAdtVal(addW)){
										ready = true;
									}
								}
							}
							
							if(atkMon != null){
								if(x2 + w2 / 2 + getAdtVal(addW) >= x1 - w1 / 2 
										&& x1 + w1 / 2 >= x2 - w2 / 2 - getAdtVal(addW)){
									ready = true;
								}
							}
							
							if(ready){
								hitDmg = dmg;
								if(atkMon != null){
									if(atkMon.unitGroup == 4){
										// The multipliers stack for one building: a unitGroup 4
										// attacker doubles the damage. Missile type 4 triples it
										// against buildings whose type is not 0, so a base of 10
										// becomes 30.
										hitDmg = hitDmg * 2;
									}
								}
								
								if(msl != null){
									if(msl.type == CONST.MSLTYPE_MINE){
										if(building[i].type != CONST.BLDTYPE_CENTER)
											hitDmg = hitDmg *3;
									}
									else if(msl.type == CONST.MSLTYPE_NUCLEAR){
										if(building[i].type != CONST.BLDTYPE_CENTER)
											hitDmg = hitDmg *2;
									}
								}
								building[i].initHit(hitDmg, 2);
								ret = true;
								if(type == 0){
									break;
								}
							}
						}
					}
				}
			}
		}
		else if(type == 1 || type == 3){
			for(i=0; i<totPartner; i++){
				if(partner[i] != null && partner[i].live && !partner[i].ani.unSeen){
					x1 = partner[i].getX();
					y1 = partner[i].getY();
					w1 = partner[i].ani.rectW;
					
					// Enemy attacks on partners: 40 hits only workers, 54 hits nothing and 64
					// curses. Eater types swallow a partner whole, and kind 67 stops after one.
					// Invincible or hidden partners take 0.
					if(x1 + w1 / 2 >= x2 - w2 / 2 - getAdtVal(addW) - getAdtVal(30) && x2 + getAdtVal(addW) >= x1 ){
						if(y2 - addH < y1 && y1 < y2 + addH){
							if(atkMon != null){
								if(atkMon.id == 40){
									if(partner[i].id == 0){
										partner[i].initHit(dmg, 2);
										end = true;
										break;
									}
								}
								else if(atkMon.id == 54){	//무시.
									ret = false;
									end = true;
								}
								else if(atkMon.id == 64){
									ret = true;
									end = true;
									partner[i].initHit(dmg, 1);
									partner[i].setCurse(true, (byte) 5);
								}
								else{
									if(partner[i].id != 0){
										if(atkMon.unitType == CONST.MONTYPE_EAT){
											partner[i].initDie();
											ret = true;
											if(atkMon.id == 67)
												end = true;
											break;
										}
										else{
											if(!partner[i].invin && !partner[i].hideFlag)
												partner[i].initHit(dmg, 2);
											else	//무적이나 잠행 상태에선 대미지 받지 않음.
												partner[i].initHit(0, 2);
									
											curHitPartner = partner[i];
											end = true;
											ret = true;
											if(type == 1){
												break;
											}
										}
									}
								}
							}
							else{
								// Missiles hurt a hidden partner only when they are meteors, which
								// also reveal it.
								if(partner[i].id != 0){
									if(partner[i].invin){	//무적 상태에선 대미지 받지 않음.
										partner[i].initHit(0, 2);
									}
									else if(partner[i].hideFlag){
										if(msl.type == CONST.MSLTYPE_METEOR){	//잠행 상태에선 3번 타입 미사일에만 모습을 드러내고 대미지를 받음
											partner[i].setHiden(false, 0);
											partner[i].initHit(dmg, 2);
										}
									}
									else
										partner[i].initHit(dmg, 2);
							
									curHitPartner = partner[i];
									end = true;
									ret = true;
									if(type == 1){
										break;
									}
								}
							}
						}
					}
				}
			}
			
			if(!end){
				for(i=0; i<this.totBuild; i++){
					if(building[i].live){
						if(building[i].own == CONST.BLDOWN_MY || building[i].own == CONST.BLDOWN_BOTH){
							x1 = building[i].buildX;
							w1 = building[i].buildW;
						
							ready = false;
							hitDmg = dmg;
							if(atkMon != null){
								if(x2 + w2 / 2 + getAdtVal(addW) >= x1 - w1 / 2 && x1 + w1 / 2 >= x2 - w2 / 2 - getAdtVal(addW)){
									
									// On player buildings kind 40 stops at once, and unitGroup 4
									// triples the damage.
									if(atkMon.id == 40){
										ret = false;
										break;
									}
									else{
										ready = true;
										if(atkMon.unitGroup == 4){
											hitDmg = dmg * 3;
										}
									}
								}
							}
							if(msl != null){
								if(msl.type == CONST.MSLTYPE_METEOR){
									if(x2 + w2 / 2 + getAdtVal(addW) >= x1 - w1 / 2 
											&& x1 + w1 / 2 >= x2 - w2 / 2 - getAdtVal(addW)){
										if(msl.getY() > CONST.TOWER_Y - building[i].buildH){	//건물 높이보다 낮게 날 때만 타격
											ready = true;
										}
									}
								}
								else{
									if(x2 + w2 / 2 + getAdtVal(addW) >= x1 - w1 / 2 
											&& x1 + w1 / 2 >= x2 - w2 / 2 - getAdtVal(addW)){
										ready = true;
									}
								}
							}
							
							if(ready){
								building[i].initHit(hitDmg, 2);
								ret = true;
								if(type == 1){
									break;
								}
							}
						}
					}
				}
			}
		}
		else if(type == 4){ //지나가면서 점령 가능.
			// Type 4 capture: a bunker held by nobody or by the player is set to owner 1, up to 3
			// times, and the attacker snaps onto it. Type 5 does the same for the enemy with owner
			// 2.
			for(i=0; i<totBuild; i++){
				if(building[i].type == CONST.BLDTYPE_BUNKER){	//주 점령지이면.
					if(building[i].own == CONST.BLDOWN_NORMAL || building[i].own == CONST.BLDOWN_MY){
						x1 = building[i].buildX;
						w1 = building[i].buildW;
	
						if(x2 + w2 / 2 + getAdtVal(addW) >= x1 - w1 / 2
								&& x1 + w1 / 2 >= x2 - w2 / 2 - getAdtVal(addW)){	
							if(building[i].live && building[i].totLimit < 3){
								ret = true;
								atkAni.setX(x1);
								building[i].own = 1;
								building[i].totLimit++;
								break;
							}
						}
					}
				}
			}
		}
		else if(type == 5){ //지나가면서 점령 가능.
			for(i=0; i<totBuild; i++){
				if(building[i].type == CONST.BLDTYPE_BUNKER){	//주 점령지이면.
					if(building[i].own == CONST.BLDOWN_NORMAL || building[i].own == CONST.BLDOWN_ENEMY){
						x1 = building[i].buildX;
						w1 = building[i].buildW;
	
						if(x2 + w2 / 2 + getAdtVal(addW) >= x1 - w1 / 2
								&& x1 + w1 / 2 >= x2 - w2 / 2 - getAdtVal(addW)){	
							if(building[i].live && building[i].totLimit < 3){
								ret = true;
								atkAni.setX(x1);
								building[i].own = 2;
								building[i].totLimit++;
								break;
							}
						}
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Makes all live units of one side visible: own 1 means partners, anything else enemies.
	 */
	public void setUnitSeen(byte own){
		int i;
		if(own == 1){
			for(i=0; i<totPartner; i++){
				if(partner[i] != null && partner[i].live){
					partner[i].ani.setUnseen(false);
				}
			}
		}
		else{
			for(i=0; i<totEnemy; i++){
				if(enemy[i] != null && enemy[i].live){
					enemy[i].ani.setUnseen(false);
				}
			}
		}
	}
	
	/**
	 * Counts a combo hit, starting a new combo count on the first one.
	 */
	public void addCombo(){
		if(!comboStart){
			comboStart = true;
			comboCnt= 0;
		}
		
		totCombo++;
	}
	
	/**
	 * Recycles the bitmaps loaded in init that last across stages, then frees the stage resources
	 * through destroy2.
	 */
	@Override
	public void destroy(){
		try{
			int i;
			
			if(gradeImg != null){
				for(i=0; i<gradeImg.length; i++){
					if(gradeImg[i] != null)
						gradeImg[i].recycle();
				}
			}
			
			if(resultBackImg != null){
				for(i=0; i<resultBackImg.length; i++){
					if(resultBackImg[i] != null)
						resultBackImg[i].recycle();
				}
			}
			
			if(chipImg != null){
				for(i=0; i<chipImg.length; i++){
					if(chipImg[i] != null)
						chipImg[i].recycle();
				}
			}
			
			if(bloodImg != null){
				for(i=0; i<bloodImg.length; i++){
					if(bloodImg[i] != null)
						bloodImg[i].recycle();
				}
			}
			
			if(bombChipImg != null){
				for(i=0; i<bombChipImg.length; i++){
					if(bombChipImg[i] != null)
						bombChipImg[i].recycle();
				}
			}
			
			if(iceChipImg != null){
				for(i=0; i<iceChipImg.length; i++){
					if(iceChipImg[i] != null)
						iceChipImg[i].recycle();
				}
			}
			
			if(fireChipImg != null){
				for(i=0; i<fireChipImg.length; i++){
					if(fireChipImg[i] != null)
						fireChipImg[i].recycle();
				}
			}
			
			if(bufImg != null){
				for(i=0; i<bufImg.length; i++){
					if(bufImg[i] != null)
						bufImg[i].recycle();
				}
			}
			
			if(uiImg != null){
				for(i=0; i<uiImg.length; i++){
					if(uiImg[i] != null)
						uiImg[i].recycle();
				}
			}
			
			if(imgLite != null){
				imgLite.recycle();
			}
			
			
			System.gc();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			System.gc();
			destroy2();
		}
	}
	
	/**
	 * Frees one stage's sprites, units and buildings. The caches become null, so setSprBuf must
	 * run before the next initEnter.
	 */
	public void destroy2(){
		int i;
		
		curDlg = null;
		chip = null;

		try{
			if(partnerImg != null){
				for(i=0; i<partnerImg.length; i++){
					if(partnerImg[i] != null)
						partnerImg[i].recycle();
					
					partnerImg[i] = null;
				}
			}
			
			if(selUiImg != null){
				for(i=0; i<selUiImg.length; i++){
					if(selUiImg[i] != null)
						selUiImg[i].recycle();
					
					selUiImg[i] = null;
				}
			}
			
			if(imgMenuUi != null){
				for(i=0; i<imgMenuUi.length; i++){
					if(imgMenuUi[i] != null)
						imgMenuUi[i].recycle();
					
					imgMenuUi[i] = null;
				}
			}
			
			if(resultStrImg != null){
				resultStrImg.recycle();
			}
			
			if(takeImg != null){
				for(i=0; i<takeImg.length; i++){
					if(takeImg[i] != null)
						takeImg[i].recycle();
					
					takeImg[i] = null;
				}
			}
			
			if(bgImg != null){
				for(i=0; i<bgImg.length; i++){
					if(bgImg[i] != null)
						bgImg[i].recycle();
					
					bgImg[i] = null;
				}
			}
			
			if(spcMsl != null){
				for(i=0; i<3; i++){
					spcMsl[i] = null;
				}
				spcMsl = null;
			}
			
			for(i=0; i<totAni; i++){
				ani[i] = null;
			}
			
			for(i=0; i<totPartner; i++){
				if(partner[i] != null)
					partner[i].destroy();
				
				partner[i] = null;
			}
			
			for(i=0; i<totEnemy; i++){
				if(enemy[i] != null)
					enemy[i].destroy();
				
				enemy[i] = null;
			}
			
			for(i=0; i<totBuild; i++){
				if(building[i] != null)
					building[i].destroy();
				
				building[i] = null;
			}
			
			
			sprMslBuf = null;
			arMslBuf = null;
			sprPBuf = null;
			arPBuf = null;
			sprEBuf = null;
			arEBuf = null;
			System.gc();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			System.gc();
		}
	}

	/**
	 * Turns touches into key codes for mKeyPressed through the rRect areas. Only down and up are
	 * handled, and up only for battle drags.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (notPainted) return true;

		touchTurn = true;

		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dx = event.getX();
			if (menu_on) {

				// Menu corner buttons: 33 resumes, 34 sends key 8 for the quit path, 78 goes back.
				// The options are saved first.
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
								// On the main list, the first touch marks a row and a second touch
								// confirms it.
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
							// Act markers unlock one by one: marker n needs t > n.
							if (gameMode != CONST.GMODE_DUNGEON && gameMode != CONST.GMODE_REPLAY2) {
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

							// rRect 70 enters. An uncleared act shows its screenshot. A cleared
							// act starts a replay with warStage -1 for act 0, or the boss stage of
							// the act before, and the next-stage fade loads from there.
							if (MMain.isTouch(RES.rRect[70], x, y)) {
								if (gameMode != CONST.GMODE_DUNGEON && gameMode != CONST.GMODE_REPLAY2) {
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

										initState(CONST.GSTATE_NEXT);
										sndPlayer.stop();
									}
								} else {
									// Dungeon replay of a cleared boss: dungeonStage 19, 39, 59 or
									// 79.
									if (selStageId <= MMain.DUNGEON_CLEAR - 1 && selStageId < 4) {
										imgMap = null;
										imgMonFace = null;
										System.gc();
										menu_on = false;

										setGameMode((byte) 4);
										dungeonStage = (byte) ((selStageId + 1) * 20 - 1);
										initState(CONST.GSTATE_NEXT);
										sndPlayer.stop();
									}
								}
							} else if (MMain.isTouch(RES.rRect[71], x, y)) {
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
							// Option toggles, with a test sound or vibration when switched on.
							if (MMain.isTouch(RES.rRect[57], x, y)) {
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
				touchTurn = false;
				return true;
			} else {
				// Outside the menu and the battle, a touch confirms.
				if (gameState == CONST.GSTATE_GAMEOVER) {
					mKeyPressed(82);
				} else if (gameState == CONST.GSTATE_CLEAR) {
					mKeyPressed(82);
				} else if (gameState == CONST.GSTATE_RESULT) {
					mKeyPressed(82);
				} else if (gameState == CONST.GSTATE_ENTER) {
					mKeyPressed(82);
				} else if (gameState == 12) {
					mKeyPressed(82);
				} else if (gameState == CONST.GSTATE_MISSION) {
					mKeyPressed(82);
				} else if (gameState == CONST.GSTATE_SELECT) {
					if (startUpgrade) {
						touchTurn = false;
						return true;
					}
					if (onPopup) {
						mKeyPressed(82);
						touchTurn = false;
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
									// rRect 84 opens the coin packs; in the pack list, rects 81 to
									// 84 set MMain.money to 1, 3, 6 and 10, the won prices divided
									// by 1000.
									if (MMain.isTouch(RES.rRect[84], x, y)) {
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
					// Battle touches: rRect 24 to 28 are summon slots 0 to 4 and 33 is the menu.
					// An empty touch charges thunder or stops the scroll.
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
						if (thunderGage > 0) {
							thunderGage += 5;
							if(thunderGage == 101){
								thunderFire = true;
								thunderCnt = 0;
								vibX = 0;
								vibY = 0;
								thunderX = myTowerX;
							}
							scrDir = -1;
						}
						else if (scrDir != -1)
							scrDir = -1;
					}

					// The miner button, rRect 72, fires the first miner when charges remain and
					// mineTime is 0.
					if (minerId != -1) {
						if (MMain.isTouch(RES.rRect[72], x, y) && totMine > 0) {
							try{							
								for (int i = 0; i < totPartner; i++) {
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
			if (gameState == CONST.GSTATE_BATTLE) {
				// A drag over 20 pixels inside rRect 73 scrolls. Dragging right sends 21, which
				// moves the camera left.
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
