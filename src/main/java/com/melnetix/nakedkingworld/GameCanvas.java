package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

public class GameCanvas extends MCanvas {
	MMain	main;
	
	boolean cashCheck = false;
	
	boolean logPaint = false;
	
	boolean logRun = false;
	 
	/**
	 * Created once per canvas, so any style or color set on p, or transform set on matrix, carries
	 * over to later draws until reset.
	 */
	Paint p = new Paint();
	
	Matrix matrix = new Matrix();

	Bitmap[]	bgImg = null;
	
	boolean		menu_on;
	
	/**
	 * Byte-typed like the other state and step fields, so values are limited to -128..127.
	 */
	byte		gameState;
	
	boolean		battleStart;
	boolean		battleComplete;
	
	byte		gameMode;

	
  	int	vibX = 0;
  	int vibY = 0;
	
    int     rectY;
    int     rectX;
    int     rectPY;
    int     rectPX;
	
	boolean qstComplete;
	
	int curBattleX;
	int maxMon;

	/**
	 * Five rows of three values. Rows 1 and 2 are equal, as are rows 0, 3 and 4. Any row index
	 * outside 0 to 4 throws.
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
	 * Public, static and not final, so every instance shares this array and any code can replace
	 * it.
	 */
	public static String[] strStageName;

	/**
	 * Blank static final, like the other static final tables declared without a value. Each must
	 * be assigned exactly once in a static initializer of this class, or the class does not
	 * compile.
	 */
	static final String[] strBossName;

	String strMissionVal;
	
	String strSecond;
	
	String strTip;
	
	int		startTime;
	int		stopTime;
	int		pauseTime;
	int		curTime;
	int		spendTime;

	byte	CRT_STEP;
	byte	CRT_MAXSTEP;
	byte	BLD_STEP;
	
	int				MY_YIELD;
	int				MON_YIELD;
	
	int				COOLCNT_VAL;
	int				COOLCNT_VAL2;

	Monster		curMon;
	
	int		MAX_CRTPARTNER;
	
	/**
	 * Each constant group below counts up from 0, so values repeat across groups. Compare a state
	 * byte only with constants of its own group.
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
		
	int[] 		statCnt = new int[3];
	
	Sprite[] 	sprPartner;

	Sprite[] 			sprite;
	
	Sprite[][]			sprPBuf;
	Sprite[][]			sprEBuf;
	Sprite[][]			sprMslBuf;
	
	Partner[]			partner;
	Enemy[]				enemy;
	Missile[]			spcMsl;
	
	Effect				dieEff;
	
	Ani[] 				ani;
	
	Ani					lookAni;
	
	int		PAPER_SIZE;
	int		curPaperH;
	
	Bitmap[]			bufImg;

	Bitmap[]			gradeImg;

	Bitmap[]			uiImg;
	Bitmap[]			imgMenuUi;
	Bitmap[]			imgMonFace;
	
	Bitmap[]			selUiImg;
	Bitmap[]			faceImg;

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
	Bitmap				imgName = null;
	Bitmap				towerImg;
	Bitmap				imgScrShot;
	Bitmap				imgLite;
	
	Bitmap[]			dlgBoxImg;
	
	Bitmap				resultStrImg;
	Bitmap[]			resultCntImg;
	Bitmap[]			resultBackImg;
	Bitmap[]			takeImg;

	Blood[]				chip;

	byte[]		        arPBuf;
	byte[] 		        arEBuf;
	byte[] 		        arMslBuf;

	static final int[][] 	ar_refXY;
	
	int[] 		ar_ref;

	static final byte[][][] ar_monFrm;
	
	static final byte[] ar_refXY2;
	
	static final byte[][] 		ar_monData;
	
	static final byte[]           ar_bossMap;

	static final byte[]           ar_battleEnemyId;
	static final byte[][]           ar_mslData;
	static final int[][]           ar_mslMvY;

	static final byte[][]           ar_chipData;

	int[]               buf_crtEnemy = null;
	
	static final byte[][]		ar_vib;
	
	static final int[][]		ar_boundY;

	byte						bgNo;

	byte						vibType;
	byte						scrDir;
	byte						selVal;
	
	byte						level_mode;
	
	byte				        heroDir;
	
	int							randomCnt;

	boolean						doMission;
	
	int							myTowerId;
	
	int							myTowerX;
	
	int							enemyTowerId;
	
	int							enemyTowerX;

	int				            proCnt;
	
	int				            vibCnt;
	
	int							reCnt;
	
	int							handCnt;
	
	int							enterCnt;
	
	int							nextCnt;
	
	int							scrCnt;
	
	int				            bloodCnt;

	int	     					delayCnt;
	
	int							boundY;
	
	byte						prologueStep;
	
	int				            strY1;
	int				            strX1;

	int								scaleY;
	
	
	int							aniCnt;
	int							lookAniCnt;
	
	/**
	 * The only public instance fields, so code outside the class can write them.
	 */
	public byte                 netEData;	
	public byte                 netMData;	   
	
	int							eBufCnt;
	int							pBufCnt;
	int							mslBufCnt;
	
	int							curBufIdx;
	
	boolean						readyItemSet;
	boolean						touchTurn;
	
    Enemy 						curHitEnemy;

    Partner 					curHitPartner;
   
    int 						curSel;

    /**
     * The final keyword fixes only the array reference; the slots stay writable, and the length of
     * 40 bounds every index into it.
     */
    final int[] 						coolCnt = new int[40];
    final byte[] 						partnerId = new byte[5];
    /**
     * All five slots start at -1, a value no zero-or-positive id can take. The length matches
     * partnerId.
     */
    final byte[] 						livePartner = {-1,-1,-1,-1,-1, };
    final int[] 						totCrtExp = new int[4];

    final int[] 						unitExp = new int[4];
    
    final int[] 						unitLv = new int[4];
		
	int							bossDlgIdx;         
	
	boolean						bossDelay;

	int					missionCnt;
	int			        missionVal;
	int			        missionId;
	int			        missionReward;
	byte		        missionState;

	
	boolean						bossMap;
	
	int							stateCnt;
	int							strCnt;
	int							camX;
	
	static final byte[] 				ar_sndData;

	
	/**
	 * Like strStageName, these tables are shared, public and replaceable, and every instance sees
	 * a replacement.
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
	
	byte						strInfoId;

	
	/**
	 * Two pieces of one sentence. Neither piece adds a space at the ends where they join.
	 */
	static final String[]		str_PurchaseInfo = {

			"코인을 충전하시겠습니까? 현금",
			"원이 결제됩니다.",
	};

	char[]           	charPurchaseInfo = null;	
	
	boolean						onPurchase;
	boolean						popPurchase;
	boolean						popInt;
	int							buyStep;

	byte	 					menuState;

	byte	 					coinHelpIdx;
	byte 						selMon;
	byte 						actNo;
	Item[]						item;
	
	int[] 						itemTot = new int[6];
	
	/**
	 * All six slots start at -1, and the length matches itemTot.
	 */
	final byte[] 				setItemIdx = {-1, -1, -1, -1, -1, -1};
	
	int							curItemIdx;

	int				            coinFrm;
	int				            totItem;
	
	boolean						runCoin;
	
	byte 						buildState;
	byte 						buildStep;
	int 						buildCnt;
	int 						buildExp;
	
	boolean						startUpgrade;
	int							upgradeCnt;
	byte						upgradeId;

	int				            endExpAdd;

	static final byte[] 				        ar_itemData;
	static final byte[][] 				        ar_buildData;
	static final byte[][] 		        	ar_buildIdx;
	
	byte[] 			            buildIdx;
	static final int[]	 		ar_coinVal;

    byte 						openState;
    
    byte 						selState;
    byte 						itemState;
	
    
	byte[] stageData;
	
	byte[] objData;
	int objRefX;
	
	byte[] monCrtData;
	byte[] getUnitData;
    
    
	byte 						scrItemDir;
	int 						scrItemX;
	int 						scrItemIdx;
	

	int 						curSelUnit;
	int 						maxSelUnit;
	byte 						selUnitGrade; 
	int		 					selUnitMoney;	

	int 						selBufCnt;
	int 						coinNum; 
	
	int 						curObserbX; 
	int 						maxObserbX; 
	
    int                        curCrtEnemy;
	int                        curTotEnemy;
	int                        totEnemy;
	int                        totEnemyFood;
	int                        totMyFood;

	int                        maxTotEnemy;

	int                        comboCnt;
	int                        comboY;
	boolean                    comboStart;
	int                        totCombo;
	
	boolean                    critical;

	
	boolean                    emergency;
    int                        emgTime;
    
    int                        angryCnt;

    int                        towerGap;
	
	int						   buildGap;
	
	byte 					   popupState;
    
    int                        lookBoxW;
    int                        lookBoxH;
    
    int                        lookUnitX;
    int                        lookUnitY;
    
    byte[]						lookUnitFrm;
    
    int                        selBoxW;
    int                        selBoxH;
    
    int                        curBoxIdx;

    byte 						prvState;
    
    byte						stageNo;
    byte						dungeonStage;
    byte						warStage;
    int							realDungeon;
    int							selStageId;
    int							selNo;
    
    static final int[][]						ar_stageLoc;
	
	static final int[] 		ar_unitLoc;
	static final byte[][] 		ar_stageMon;
	
	int 						menuSel;
	
	boolean[]					bUnit = new boolean[9];
	boolean[]					bItem = new boolean[4];
	boolean[]					bMenu;
	
	/**
	 * All four slots start at -1. The length matches totCrtExp, unitExp, unitLv and bItem.
	 */
	byte[]						selId = {-1, -1, -1, -1};
	
	byte						charState;
	
	int							curGrade;
	int							curScore;
	int							highScore;
	int							bestKill;
	int							bestTime;
	int							worldRanking;
	
	byte						resultState;
	int							resultCnt;
	int							clearCnt;
	int							monDieCnt;
	
	boolean						return2game;
	
	int							pscrX;
	int							pscrY;
	byte						pscrYdir;
	int							pdorY;
	
	int							liteStep;
	
	int							mineTime;
	int							minerId;
	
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
	
	int							value = 0;
	
	float						dx;
	float						ux;

}
