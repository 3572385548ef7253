/*
 * Constants shared across the game: direction, screen and tile sizes, mode and state codes for the
 * game, hero, monster and menu flow, and column indices into building, map, monster and missile
 * data rows. All are compile-time constants except MINE_DIS, TOWER_X and TOWER_Y, which are
 * computed from MCanvas once, when this interface is first initialized.
 */
package com.melnetix.nakedkingworld;

public interface CONST {
	/**
	 * Four distinct direction codes, 0 to 3.
	 */
	byte DIR_RIGHT = 0;
	byte DIR_LEFT = 1;
	byte DIR_UP = 2;
	byte DIR_DOWN = 3;
	
	/**
	 * Two reference resolutions: STD is 480x320 and REF is 720x480, a ratio of 1.5 on both axes.
	 */
	int STD_W = 480;
	int STD_H = 320;
	int REF_W = 720;																																		//본 게임 사이즈
	int REF_H = 480;
	int TOT_UI = 35;																																		//UI개수
	int TOT_SELUI = 37;
	int TOT_RESULTUI = 8;	
	
	/**
	 * A tile is twice as wide as it is tall, 32x16.
	 */
	int BLOCK_W = 32;																																		//TILE
	int BLOCK_H = 16;

	int FIELD_S = 185;
	int FIELD_H = 70;																																		//한화면에 필드높이
	
	/**
	 * Horizontal and vertical anchors share codes: H and V are both 0, T and L are both 1, and B
	 * and R are both 2.
	 */
	byte DRAW_H = 0;																																		//DRAW CONST 순서는 절대 바꾸지 말것.
	byte DRAW_V = 0;	
	byte DRAW_T = 1;
	byte DRAW_B = 2;	
	byte DRAW_L = 1;
	byte DRAW_R = 2;	
	
	/**
	 * These offscreen indices skip 3 and 4, so GAME is 5.
	 */
	int OFFG_INTRO = 0;																																		//OFFSCREEN_GAME
	int OFFG_TITLE = 1;
	int OFFG_MAINMENU = 2;
	int OFFG_GAME = 5;
	int OFF_MONID = 21;

	int MAX_CRTUNIT = 5;																																	//동시생성유닛수
	int MAX_PARTNER = 100;
	byte TOT_PARTNERBUF = 5;																																//생성될 수 있는 버퍼
	int SELUNIT_W = 3;																																		//선택유닛 최대가로
	int SELUNIT_H = 3;
	
	int MAX_ENEMY = 100;

	/**
	 * Sprite-type codes 0 to 2, one each for missile, partner and enemy.
	 */
	byte SPRTYPE_MSL = 0;
	byte SPRTYPE_PARTNER = 1;
	byte SPRTYPE_ENEMY = 2;
	int HERO_HP = 1000;
	int MAX_SEL_UNIT = 4;
	int MAX_MANA = 200;	
	int RANGE = 200;
	
	byte GMODE_WAR = 0;
	byte GMODE_SURVIVAL = 1;
	byte GMODE_DUNGEON = 2;	
	byte GMODE_REPLAY = 3;
	byte GMODE_REPLAY2 = 4;
	
	byte SMENU_MAIN = 0;
	byte SMENU_RANK = 1;
	
	byte SMENU_MAP = 2;
	byte SMENU_OPTION = 3;
	byte SMENU_EXIT = 4;
	
	byte SMENU_BUILD = 5;
	
	byte GROUP_HUMAN = 0;	
	byte GROUP_ORC = 1;
	
	/**
	 * GSTATE_NONE is -1, the same value as NONE, and lies outside the 0 to 12 range of the real
	 * states.
	 */
	byte GSTATE_ENTER = 0;
	byte GSTATE_SELECT = 1;
	byte GSTATE_BATTLE = 2;
	byte GSTATE_CLEAR = 3;
	byte GSTATE_RESULT = 4;
	byte GSTATE_NEXT = 5;	
	byte GSTATE_GAMEOVER = 6;
	byte GSTATE_RESTART = 7;
	byte GSTATE_DLGIN = 8;
	byte GSTATE_DLGOUT = 9;
	byte GSTATE_SUBMENU = 10;		
	byte GSTATE_MISSION = 11;	
	byte GSTATE_LITE = 12;	
	byte GSTATE_NONE = -1;
	
	/**
	 * Unit kinds share values: HERO and PARTNER are both 0, and MON and ENEMY are both 1, so a
	 * value comparison cannot tell the two members of a pair apart.
	 */
	byte UNIT_HERO = 0;
	byte UNIT_PARTNER = 0;
	byte UNIT_MON = 1;	
	byte UNIT_ENEMY = 1;	
	byte UNIT_BOSS = 2;
	
	
	byte ANI_UNIT = 0;
	byte ANI_MON = 1;															
	byte ANI_MSL = 2;	
	byte ANI_EFF = 3;																														//이펙트 애니메이션
	
	byte HSTATE_STAND = 0;
	byte HSTATE_WALK = 1;
	byte HSTATE_HIT = 2;
	byte HSTATE_DOWN = 3;
	byte HSTATE_CHANGE = 4;
	byte HSTATE_ATTACK = 5;
	
	byte ATK1 = 0;
	byte ATK2 = 1;
	byte ATK3 = 2;
	byte ATK4 = 3;
	
	byte ATK_CLOSE = 0;
	byte ATK_DIS = 1;
	
	byte WPN_SWORD = 0;
	byte WPN_AXE = 1;
	byte WPN_HAMMER = 2;
	byte CUR_GUN = 1;
	byte CUR_SWORD = 0;
	
	/**
	 * VIB_NONE is -1 and sits apart from the five levels 0 to 4.
	 */
	byte VIB_1 = 0;	
	byte VIB_2 = 1;
	byte VIB_3 = 2;
	byte VIB_4 = 3;
	byte VIB_5 = 4;
	byte VIB_NONE = -1;
	
	byte CSTATE_NONE = 0;
	byte CSTATE_SUM = 1;		//소환유닛	
	byte CSTATE_ATK = 2;
	byte CSTATE_CATCH = 3;	//끌고 가는 모습
	byte CSTATE_WATCH = 4;
	
	byte MSTATE_STAND = 0;
	byte MSTATE_WALK = 1;
	byte MSTATE_ATTACK = 2;
	byte MSTATE_ATTACK2 = 3; 
	byte MSTATE_HIT = 4;
	byte MSTATE_BACK = 5;	
	byte MSTATE_DOWN = 6;
	byte MSTATE_DIE = 7;
	byte MSTATE_STERN = 8;
	
	byte BLDOWN_NORMAL = 0;
	byte BLDOWN_MY = 1;
	byte BLDOWN_ENEMY = 2;
	byte BLDOWN_BOTH = 3;
	
	byte BTN_CREATE = 0;
	byte BTN_UPGRADE = 1;
	
	
	int NONE = -1;
	
	int BAR_LEN = 100;	
	
	byte EFF_HIT = 0;
	byte EFF_ETC = 1;	
	
	/**
	 * Several item codes share values: SEL and POTION are 2, UP and TIMER are 3, RESULT and MONEY
	 * are 4, PORTAL and JEWELR are 5. These pairs cannot be told apart by value, while JEWELB and
	 * JEWELY continue on to 7.
	 */
	byte ITEM_DIS = 0;
	byte ITEM_SCR = 1;
	byte ITEM_SEL = 2;
	byte ITEM_POTION = 2;
	
	byte ITEM_UP = 3;
	byte ITEM_TIMER = 3;
	byte ITEM_RESULT = 4;
	byte ITEM_MONEY = 4;
	
	byte ITEM_PORTAL = 5;
	byte ITEM_JEWELR = 5;
	byte ITEM_JEWELB = 6;
	byte ITEM_JEWELY = 7;
	
	
	/**
	 * Syringe codes restart at 0, so they overlap ITEM_DIS and ITEM_SCR.
	 */
	byte ITEM_SYRINGE1 = 0;				
	byte ITEM_SYRINGE2 = 1;

	
	byte BLDTYPE_CENTER = 0;
	byte BLDTYPE_GRAVE = 1;																													//소환진	
	byte BLDTYPE_TOWER = 2;
	byte BLDTYPE_BUNKER = 3;
	byte BLDTYPE_GATE = 4;
	
	byte MSLTYPE_SHOT = 0;
	byte MSLTYPE_BOMB = 1;
	byte MSLTYPE_MAGIC = 2;
	byte MSLTYPE_METEOR = 3;
	byte MSLTYPE_MINE = 4;
	byte MSLTYPE_COLD = 5;	
	byte MSLTYPE_SHOT2 = 6;	
	byte MSLTYPE_FEAR = 7;	
	byte MSLTYPE_NUCLEAR = 8;
	byte MSLTYPE_FEAR2 = 9;
	byte MSLTYPE_EGG = 10;
	byte MSLTYPE_NAPALM = 11;
	byte MSLTYPE_SHOT3 = 12;
	byte MSLTYPE_METEOR2 = 13;	
	
	/**
	 * Column indices 0 to 4 into a building data row.
	 */
	byte BLDDATA_TYPE = 0;	
	byte BLDDATA_OWN = 1;	
	byte BLDDATA_HP = 2;
	byte BLDDATA_IMG = 3;	
	byte BLDDATA_MSL = 4;		//장전탄종류	

	/**
	 * Column indices 0 to 7 into a map data row.
	 */
	byte MAPDATA_ACT = 0;
	byte MAPDATA_STAGE = 1;		
	byte MAPDATA_BG = 2;	
	byte MAPDATA_CRT = 3;
	byte MAPDATA_TAKE = 4;
	byte MAPDATA_BLDNO = 5;	
	byte MAPDATA_SMON = 6;//섞인 몹번호
	byte MAPDATA_SMTOT = 7; //해당 몹번호 수량
	
	byte MAPTYPE_BATTLE = 0;
	byte MAPTYPE_BOSS = 1;
	byte MAPTYPE_EVENT1 = 2;
	byte MAPTYPE_EVENT2 = 3;
	
	byte MTYPE_FIELD = 0;
	byte MTYPE_NPC = 1;
	byte MTYPE_ROAD = 2;
	
	byte MISSION_NONE = -1;
	byte MISSION_OPEN = 0;
	byte MISSION_CLOSE = 1;
	byte MISSION_CLEAR = 2;
	byte MISSION_FAIL = 3;
	
	/**
	 * Column indices into a monster data row. GRADE and ENTER both read column 12, and BOSS and
	 * UPGRADE both read column 13, so each pair names the same column.
	 */
	byte MONDATA_HP = 0;	
	byte MONDATA_IMG = 1;	
	byte MONDATA_MSL = 2;
	byte MONDATA_ATK = 3;							//공격속도
	byte MONDATA_SPEED = 4;							//이동속도
	byte MONDATA_DEF = 5;
	byte MONDATA_RANGES = 6;
	byte MONDATA_RANGEE = 7;
	byte MONDATA_COST = 8;
	byte MONDATA_TIME = 9;
	byte MONDATA_TYPE = 10;
	byte MONDATA_FIREFRM = 11;
	byte MONDATA_GRADE = 12;
	byte MONDATA_ENTER = 12;
	byte MONDATA_BOSS = 13;
	byte MONDATA_UPGRADE = 13;
	byte MONDATA_EFF = 14;
	byte MONDATA_GROUP = 15; //몹종류
	
	byte MONTYPE_WORK = 0;
	byte MONTYPE_HIT = 1;
	byte MONTYPE_DEF = 2;
	byte MONTYPE_MSL = 3;
	byte MONTYPE_MINE = 4;
	byte MONTYPE_BOMB = 5;
	byte MONTYPE_HEAL = 6;
	byte MONTYPE_EAT = 7;//먹기
	
	//MONSTER GROUP
	byte MONGROUP_SWORD = 0;	
	byte MONGROUP_SHIELD = 1;
	byte MONGROUP_FIRE = 2;	
	byte MONGROUP_CANNON = 3;
	byte MONGROUP_AXE = 4;	
	byte MONGROUP_MINER = 5;	
	byte MONGROUP_WIZARD = 6;	
	
	
	/**
	 * Column indices 0 to 10 into a missile data row.
	 */
	byte MSLDATA_TYPE = 0;
	byte MSLDATA_MVX = 1;
	byte MSLDATA_POWER = 2;
	byte MSLDATA_TOT = 3;
	byte MSLDATA_EFFID = 4;
	byte MSLDATA_CHIP = 5;	
	byte MSLDATA_CRTX = 6;
	byte MSLDATA_CRTY = 7;
	byte MSLDATA_OWN = 8;
	byte MSLDATA_BOOM_EFFID = 9;//폭파시의 이펙트
	
	byte MSLDATA_SND = 10;

	
	int TOT_ITEM = 6;	
	
	/**
	 * Choice codes for the yes/no prompt: yes is 0, no is 1.
	 */
	byte SEL_YES = 0;																									//종료창 YN
	byte SEL_NO = 1;
	
	byte PAPER_OPEN = 0;		//화면이 위로올라감
	byte PAPER_CLOSE = 1;
	
	
	byte SELSTATE_UNIT = 0;	
	byte SELSTATE_ITEM = 2;	
	
	int SAVE_NUM = 3; 																													//저장횟수
	
	
	int LITE_STAGE = 36;																																	//lite ver는 36스테이지까지만...
	byte LITE_FREE = 3;

	byte FULL_PAID = 0;
	byte FULL_FREE = 1;
	byte FULL_LITE = 2;
	
	byte RESULTSTATE_TAKE = 0;
	byte RESULTSTATE_TIME = 1;
	byte RESULTSTATE_EXP = 2;
	byte RESULTSTATE_MAP = 3;
	
	//STEP
	byte PROSTEP_SCRV = 0;
	byte PROSTEP_SCRH = 1;
	byte PROSTEP_SLOW = 2;
	byte PROSTEP_STOP = 3;
	byte PROSTEP_END = 4;	
	
	//PLAT
	byte APP_APPLE = 0;
	byte APP_ANDROID = 1;	
	byte APP_TSTORE = 2;	
	byte APP_OZSTORE = 3;	
	byte APP_OLLEH = 4;	
	
	int ADD_RANDSEL_COST = 80;
	int ADD_SEL_COST = 50;
	
	int TOT_MONFACE = 47;
	int MAX_ALLPARTNER = 20; //총 파트너 메모리(출동가능한 숫자)
	
	byte MODE_NORMAL = 0;	
	byte MODE_HARD = 1;
	byte MODE_HELL = 2;
	
	int MAX_SMENU = 5;
	
	int MAX_THUNDER = 100;	
	
	int CMDBOX_W = 50; //cmd box 설정을 위해서
	int CMDBOX_H = 50; //cmd box 설정을 위해서
	int DLG_BOX_W = 300;
	int DLG_BOX_H = 70;

	byte TOT_MSLBUF = 15;	
	int TOT_MSLEFF = 3;
	
	int FIRE_DAMAGE = 1;	
	byte TOT_MINE = 3;	
	/**
	 * This is not a compile-time constant. Its value comes from MCanvas.getAdtVal when CONST is
	 * initialized, which happens the first time a field like this one is read, and it stays fixed
	 * from then on.
	 */
	int MINE_DIS = MCanvas.getAdtVal(80);
	int TOT_BOMBCHIP = 3;	
	
	byte CHIP_BLOOD = 0;
	byte CHIP_BLOCK = 1;
	byte CHIP_BOMB = 2;
	byte CHIP_ICE = 3;	
	byte CHIP_FIRE = 4;
	
	int TOT_CRTMON = 35;
	
	byte TOT_BLOOD = 3;
	byte TOT_ENEMYBUF = 20;
	
	byte TOT_BUILDCHIP = 6;
	int BUILDHP = 4000;		
	int BUILDGOLD = 400;	
	int TOWER_X = MCanvas.getAdtVal(80);	
	/**
	 * Computed once, at CONST initialization, as adtY plus ADT_H, minus a third of ADT_H (integer
	 * division), minus getAdtVal(10). A later change to adtY is not seen here.
	 */
	int TOWER_Y = MCanvas.adtY + MCanvas.ADT_H - MCanvas.ADT_H/3 - MCanvas.getAdtVal(10);	
	int UPGRADETIME = 400;
	int COOLTIME = 8;
	
	int TOT_HEROIMG = 52;
	int TOT_DUNGEON_MAP = 4;
	
	
	int MAX_RECTW = 9;
	int MAX_RECTH = 4;
	
	int PARTNER_NUM = 10;
	
	// popup
	byte POPUP_NONE   = -1;
	byte POPUP_ADD	 =  0;
	byte POPUP_NOMONEY=  1;
}
