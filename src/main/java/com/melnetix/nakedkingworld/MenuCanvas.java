/*
 * Runs the game's front-end scenes: the title and main menu with walking monsters and drifting
 * effects, help pages, the mode and level pickers, and the scripted prologue and ending cutscenes.
 * Each tick, mRun advances runCnt and the animation for the current scene, then steps the paper
 * open or close animation; when a close finishes, menuSel, subState and modeSel choose the next
 * screen or hand control to the game canvas through MMain.setMode. mKeyPressed holds the input
 * logic, and onTouchEvent turns hits on RES.rRect areas into the same key codes, so taps and keys
 * take one path. mPaint reads the same fields to draw, with any popup drawn on top.
 */
package com.melnetix.nakedkingworld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Fields such as midX, adtX, ADT_W, ADT_H, onPopup, popupId, curVolume and sndPlayer are not
 * declared here and come from MCanvas; state picks which scene mRun, mPaint and the input handlers
 * work on.
 */
public class MenuCanvas extends MCanvas{
	/**
	 * Values of state; title and main share painting and the idle animation, while prologue and
	 * ending each step through their own actState script.
	 */
	static final byte 
//------------------------------- States -------------------------------------//
		MENU_TITLE		=   0,
		MENU_MAIN		=	1,
		MENU_PROLOGUE	=	2,
		MENU_ENDING		=	3,
		MENU_MINIGAME	=	4;
	
	byte state;
	byte gameState;
	/**
	 * Scratch direction handed to each Ani as it is built during setup; it is not read after
	 * construction.
	 */
	boolean dirR;
	byte[] data;
	
//------------------------------- Title -------------------------------------//
	int titleCnt;
	/**
	 * Vertical offset of the title images: set to a scripted bounce on ticks 11 to 15, then from
	 * tick 20 it drifts down for five ticks and up for five (runCnt%10 < 5), so the logo bobs;
	 * imgTitle[1] moves by only a third of it.
	 */
	int ty=0;
	int pdorY;
	byte pscrYdir;

//----------------------------- Menu Canvas State ---------------------------//
	static final byte
		SUB_NONE		=	0,
		SUB_MODE		=	1,
		SUB_LEVEL		=	2,
		SUB_HELP		=	3,
		SUB_DUNGEON		=	4;
	static final byte
		SEL_NEWGAME		=	0,
		SEL_LOADGAME	=	1,
		SEL_HELP		=	2,
		SEL_EXIT		=	3;

		
	/**
	 * Full height of the menu paper: 200 on the 320 layout, otherwise 300. The open and close step
	 * sizes and the spacing of menu rows all derive from it.
	 */
	int PAPER_SIZE;
	int MAX_MENU, MAX_MODE;
	/**
	 * Index of the highlighted main item, wrapping over 0..MAX_MENU-1; handlers that change it
	 * rewrite selMainState so only that index is true, and mPaint draws from selMainState, not
	 * from menuSel.
	 */
	int menuSel;
	byte subState;
	int aniId;
	int aniX;
	
	char[] charMonHelp;
	char[] charDlg;
	int dlgCnt, dlgStep;
	/**
	 * Growth of the black letterbox bars in cutscenes; each unit adds ADT_H/50 to both bars, and
	 * the acts count it up past 20 to black out and down again to reopen.
	 */
	int closeCnt;
	/**
	 * Tick counter raised at the start of every mRun; title timing and each cutscene act measure
	 * time from it, so scene changes reset it to 0.
	 */
	int runCnt;
	/**
	 * CONST.PAPER_OPEN or CONST.PAPER_CLOSE while the paper animates, -1 when idle; a finished
	 * close is what applies the current selection.
	 */
	byte openState;
	/**
	 * Visible paper height, used as the clip height in mPaint; it runs from -PAPER_SIZE/4 when
	 * closed up to PAPER_SIZE when open.
	 */
	int curPaperH;
	/**
	 * Touch selection flags: a tap on an unselected row only selects it, and a tap on the already
	 * selected row confirms it through mKeyPressed(KEYCODE_MENU).
	 */
	boolean[] selMainState;
	boolean[] selSub1State;
	boolean[] selSub2State;
	boolean[] selMiniState;
	boolean[] selMiniCharState;
	
	/**
	 * True only while onTouchEvent is dispatching a touch.
	 */
	boolean touchTurn;
	
//----------------------------- Help Menu ---------------------------//
	String strDialog[][];
	String strHelp[];
	String strMonHelp[];
	String strInfo = null;
	/**
	 * Help page count: pages 0..36 show monster help from strMonHelp, and page 37 (TOT_HELP-1)
	 * shows the strHelp story text, so strMonHelp needs at least 37 entries.
	 */
	static final byte TOT_HELP = 38;
	int helpCnt;
	
	
//---------------------------- Prologue Menu --------------------------//
	int totAni;
	byte actState;
	static final byte 
		ACT_0 = 0,
		ACT_1 = 1,
		ACT_2 = 2,
		ACT_3 = 3,
		ACT_4 = 4,
		ACT_5 = 5, ACT_6 = 6;	
	
	int[] raceGrade = new int[3];
	int[] bestNo = new int[3];
	
	int scrMoveX;
	
//---------------------------- Menu Effect ----------------------------//
	Effect[] eff;
	static final int TOT_EFF = 30;
	
	static final byte CUR_TOTHELP = 33;
		
	/**
	 * Its length (4) gives MAX_MENU and the touch areas RES.rRect[74..77]; the values themselves
	 * are not read here.
	 */
	static final byte[] ar_menuIdx ={0,1,3,4};
		
	/**
	 * Face id for each help page, drawn as imgFace[id-22] because imgFace is loaded starting at
	 * 22; page 0 gives 22 and imgFace[0], page 2 gives 37 and imgFace[15]. Only the first 32
	 * entries are read (helpCnt < TOT_HELP-6).
	 */
	static final byte[] ar_faceId = {
		22, 23, 37,
		25, 26, 24,
		29, 27, 28,
		41, 46, 42,
		43, 40, 45,
		47, 44, 31,
		30, 34, 32,
		35, 33, 36,
		51, 49, 50,
		52, 53, 54,
		55, 56, 57,
		};
	
	byte selState;
	byte playState;
	
	/**
	 * Drawn in white along the bottom of the title and main screens.
	 */
	String strVender = "Copyright(c)2011.GAMESTUDIO. All rights reserved.";

	
	/**
	 * Chooses which of two store product ids a tap on the title area opens: 0 when
	 * getRandomInt(10) returns 0, else 1.
	 */
	int advNum;
	/**
	 * Slide offset of imgAdv from the top edge: it grows by 5 per tick up to getAdtVal(70) while
	 * advDown is set and shrinks by 10 per tick to 0 once it is cleared.
	 */
	int advCnt;
	boolean advDown;
	
	int rand;
	
//-------------------------------  Image ------------------------------------//
	Bitmap imgTitle[], imgFace[], imgBg[], imgCastle, imgChar, imgMode[], imgMenuUi[], imgGameUi[];
	Bitmap imgBotton[], imgEtc[], imgDlgBox[], imgResult[], imgCoin, imgBack, imgMiniBack, imgLabel;
	Bitmap imgCnt, imgStartCnt[], imgFaceBox, imgGameBox[], imgAdv;
	Bitmap bloodImg[], effImg[];
	Bitmap imgSoldier;
	Bitmap imgSpeaker, imgX;
	
//------------------------------- Object ------------------------------------//
	static final int TOT_ANI = 6;
	Sprite[] sprite;
	Ani[] ani;
	Missile missile;
	Partner[] partner;
	Missile[] msl;
	Item item;
	GameCanvas gc;
	
	/**
	 * Sets default picks: main item 0, mode 0 and level 1, which matches the levelSel of 1 set
	 * when the level picker opens; dialogue and help strings are read from resources once here.
	 */
	public MenuCanvas(Context context) {
		super(context);

		selMainState = new boolean[ar_menuIdx.length+1];
		selMainState[0] = true;
		selSub1State = new boolean[3];
		selSub1State[0] = true;
		selSub2State = new boolean[3];
		selSub2State[1] = true;
		selMiniState = new boolean[4];
		selMiniState[0] = true;
		selMiniCharState = new boolean[3];
		selMiniCharState[0] = true;
	
		touchTurn = false;

		strDialog = new String[][] {
			getResources().getStringArray(R.array.strDialog_1),
			getResources().getStringArray(R.array.strDialog_2) };
		strHelp = getResources().getStringArray(R.array.strHelp);
		strMonHelp = getResources().getStringArray(R.array.strMonHelp);
	}
	
	/**
	 * sel -1 loads saved data and opens the main menu, preselecting item 1 when MAP_NO is nonzero,
	 * else item 0; sel 0 starts the ending cutscene, since initMenuPrologue(1) builds the ending.
	 * The effect pool, ad pick, speaker icons and music are set up for every sel.
	 */
	@Override
	public void init(int sel) {
		menuSel = 0;
		for(int i = 0; i < selMainState.length; i++)
			selMainState[i] = false;
		selMainState[menuSel] = true;
		
		
		MAX_MENU = ar_menuIdx.length;
		MAX_MODE = 3;

		if(sel == -1){
			loadGameData();
			if(MMain.MAP_NO == 0) initMenuMain(0);
			else initMenuMain(1);
		}
		else if(sel == 0)	
			initMenuPrologue((byte)1);
			
		// Thirty Effect objects share the three loaded images in turn: eff[i] uses effImg[i%3].
		eff = new Effect[TOT_EFF];
		effImg = MMain.loadImages(RES.idEf, 14, 3);
		for(int i = 0; i < TOT_EFF; i++)
			eff[i] = new Effect(effImg[i%3], (byte)7);

		if(MMain.APP_TYPE != 1){
			advCnt = 0;
			advDown = true; 
			advNum = MMain.getRandomInt(10);
			advNum = advNum == 0 ? 0 : 1;
		}
		
		imgSpeaker = MMain.loadImage(R.drawable.ui_op2);
		imgX = MMain.loadImage(R.drawable.ui_op4);
		
		sndPlayer.playSound(0, true);
		
	}

	@Override
	protected void initState(int id) {

		
	}
	
//=========================================================================//
	int modeSel, levelSel;
	
	/**
	 * id becomes menuSel. Title, menu UI and back images load only when null, so a return visit
	 * reuses them, while the background is reloaded each time: map set 0 when MAP_NO is 0,
	 * otherwise a random one of five.
	 */
	public void initMenuMain(int id){	

		state = MENU_MAIN;
		subState = SUB_NONE;
		runCnt = 0;
		curPaperH = 0;
		PAPER_SIZE = MMain.SIZE_320?200:300;
		
		int tmp;
		imgMode = MMain.loadImages(RES.idUi_mode, 0, 10);
		
		sprite = MMain.createSprites(RES.idMon_m[aniId], GameCanvas.ar_refXY[aniId], 0, 2);
		
		// Ani init
		ani = new Ani[TOT_ANI];
		// Actor 0 is species 22 standing at midX facing left; the rest are random species from
		// getRandomInt(20), lined up off the left edge at getAdtVal(40)*(i-6), so actor 1 starts
		// five spacings left of zero, all facing right.
		for(int i = 0; i < TOT_ANI; i++){
			if(i == 0){
				aniId = 22;
				aniX = midX;
				dirR = false;
			}
			else{
				rand = MMain.getRandomInt(20);
				aniId = rand;
				aniX = getAdtVal(40)*(-6) + getAdtVal(40)*i;
				dirR = true;
			}
			
			sprite = MMain.createSprites(RES.idMon_m[aniId], GameCanvas.ar_refXY[aniId], 0, 2);
			ani[i] = new Ani(sprite, dirR);
			ani[i].setX(aniX);
			ani[i].setY(ADT_H-getAdtVal(50));
			
			sprite = null;
			System.gc();
		}
		
		if(imgTitle == null) imgTitle = MMain.loadImages(RES.idTitle, 0, 3);

		tmp = MMain.MAP_NO == 0 ? 0 : MMain.getRandomInt(5);
		imgBg = new Bitmap[2];
		for(int j = 0; j < imgBg.length; j++)
			imgBg[j] = MMain.loadImage(RES.idBg_map[tmp][j]);

		if(imgMenuUi == null) imgMenuUi = MMain.loadImages(RES.idUi_mui, 0, 15);
		
		if(imgBack == null){
			if(MMain.APP_TYPE == 2 || MMain.APP_TYPE == 3)
				imgBack = MMain.loadImage(RES.idUi_ui[33]);
			else imgBack = MMain.loadImage(RES.idUi_ui[34]);
		}
		
		menuSel = id;
		for(int i = 0; i < selMainState.length; i++)
			selMainState[i] = false;
		selMainState[menuSel] = true;
		
		// Starts the paper unrolling; with curPaperH reset to 0 and a step of PAPER_SIZE/5, it is
		// fully open after five ticks.
		openState = CONST.PAPER_OPEN;
	
	}
	
	
	/**
	 * Opens the help sub-screen at page 0; the face images load here because only help pages draw
	 * them.
	 */
	public void initMenuHelp(){
		subState = SUB_HELP;
		helpCnt = 0;
		charMonHelp = strMonHelp[helpCnt].toCharArray();
		
		imgFace = MMain.loadImages(RES.idMc, 22, 35);
		
	}
	
	/**
	 * id 0 builds the prologue and id 1 the ending, each starting at ACT_0 with dialogue step 0.
	 * Main-menu actors and title images are released first, then the cutscene background, actors,
	 * castle and dialogue boxes are loaded.
	 */
	public void initMenuPrologue(byte id){
		if(id == 0){
			state = MENU_PROLOGUE;
			totAni = 6;
		} else if(id == 1){
			state = MENU_ENDING;
			totAni = 2;
		}
		
		actState = ACT_0;
		dlgStep = 0;
		closeCnt = 0;
		
		ani = null;
		sprite = null;
		imgTitle = null;
		System.gc();
		runCnt = 0;

		// load background image 
		imgBg = new Bitmap[2];
		for(int j = 0; j < imgBg.length; j++)
			imgBg[j] = MMain.loadImage(RES.idBg_map[0][j]);
		
		// load Ani
		ani = new Ani[totAni];
		// Actor 0 is species 48 near a third of the width; the ending loads it with a different
		// last argument and also loads imgSoldier for the soldier rows drawn from ACT_3 on.
		if(id == 0){
			sprite = MMain.createSprites(RES.idMon_m[48], GameCanvas.ar_refXY[48], 0, 1);
		}else{
			sprite = MMain.createSprites(RES.idMon_m[48], GameCanvas.ar_refXY[48], 0, 3);
			imgSoldier = MMain.loadImage(RES.idMon_m[1][1]);
		}
		ani[0] = new Ani(sprite, true);
		ani[0].setFrame(0);
		ani[0].setX(adtX+ADT_W/3);
		ani[0].setY(CONST.TOWER_Y);	
		
		sprite = MMain.createSprites(RES.idMon_m[1], GameCanvas.ar_refXY[1], 0, 2);
		// The other actors share one species-1 sprite set: actor 1 stands right of centre facing
		// left, the rest queue off the left edge at adtX-getAdtVal(40)*i facing right.
		for(int i = 1; i < totAni; i++){
			if(i == 1){
				aniX = midX+ADT_W/4;
				ani[i] = new Ani(sprite, false);
			}
			else {
				aniX = adtX-getAdtVal(40)*i;
				ani[i] = new Ani(sprite, true);
			}
			ani[i].setX(aniX);
			ani[i].setY(CONST.TOWER_Y);
		}
		
		
		sprite = null;
		System.gc();
		
		imgCastle = MMain.loadImage(R.drawable.bld_bld4);
		
		imgDlgBox = MMain.loadImages(RES.idUi_dlg, 0, 2);
	}
	
	/**
	 * Draws the scene chosen by state; the popup is drawn last so it covers everything else.
	 */
	@Override
	public void mPaint(Canvas g) {
		if(state == MENU_MAIN || state == MENU_TITLE){
			MDraw.fillRect(g, adtX, adtY, ADT_W, ADT_H, 0xffbdcf08);

			for(int i = 0; i < 2; i++){
				if(imgBg != null) 
					MDraw.drawImage(g, midX, adtY, imgBg[0], 0, 1);
				if(imgBg != null) 
					MDraw.drawImage(g, midX, adtY+ADT_H, imgBg[1], 0, 2); 
			}
			
			// Speaker icon at bottom left; when sound is off the X over it blinks, shown for 5
			// ticks in every 10.
			if(imgSpeaker != null)
				MDraw.drawImage(g, getAdtVal(30), MMain.scrH-getAdtVal(35), imgSpeaker, 0, 0);
			if(!MMain.onVol && runCnt%10 < 5)
				MDraw.drawImage(g, getAdtVal(30), MMain.scrH-getAdtVal(35), imgX, 0, 0);
			
			// Title layers appear in turn: imgTitle[1] after tick 5, imgTitle[0] and imgTitle[2]
			// after tick 10; runCnt/5%3 and runCnt/4%3 jitter them by 0 to 2 pixels.
			if(runCnt > 5){
				if(imgTitle != null){
					int titleX = midX+runCnt/5%3;
					int titleY = midY-getAdtVal(80)+runCnt/4%3;
					MDraw.drawImage(g, titleX, titleY+ty/3, imgTitle[1], 0, 1);
				}
			}
			// Scripted drop: on tick 11 the logo sits half a screen up, then 0, -30, -20 and 10,
			// which reads as a fall and bounce before the bobbing starts.
			if(runCnt > 10){
				if(runCnt == 11)
					ty = -ADT_H/2;
				else if(runCnt == 12)
					ty = 0;
				else if(runCnt == 13)
					ty = -30;
				else if(runCnt == 14)
					ty = -20;
				else if(runCnt == 15)
					ty = 10;
				
				if(runCnt > 20)
					ty = runCnt%10 < 5 ? --ty : ++ty;
	
				if(imgTitle != null){
					int titleX = midX-runCnt/5%3;
					int titleY = midY-30-runCnt/4%3;	
					
					MDraw.drawImage(g, titleX, titleY+ty, imgTitle[0], 0, 1);
				}
				if(imgTitle != null)
					MDraw.drawImage(g, midX, midY-getAdtVal(150)+ty, imgTitle[2], 0, 1);
			}
			if (imgAdv != null) MDraw.drawImage(g, midX, adtY + advCnt, imgAdv, 0, 2);
		
			for(int i = 0; i < TOT_ANI; i++){
				if(ani != null && ani[i] != null){
					ani[i].draw(g);
				}
			}
			// The paper is clipped to a paperW by curPaperH box centred on screen, so changing
			// curPaperH unrolls it; the roller images are drawn after restore at its top and
			// bottom edges.
			if(state == MENU_MAIN){
				int paperW;
				paperW = MMain.SIZE_320?180:270;

				g.save();
				MDraw.setClip(g, midX-paperW/2, midY-curPaperH/2, paperW, curPaperH);			
				if(imgMenuUi != null) MDraw.drawImage(g, midX, midY, imgMenuUi[0], 0, 0);
				
				// Row spacing leaves one spare slot: with PAPER_SIZE 300 and four items, itemH is
				// 60 and rows sit at midY-90, -30, +30 and +90.
				int itemH = (PAPER_SIZE)/(MAX_MENU+1);
				if(subState == SUB_NONE){
					for(int i = 0; i < MAX_MENU; i++){
						int idx = 0;
						// Item i uses imgMenuUi[3+2i] normally and imgMenuUi[4+2i] when selected,
						// so item 2 uses 7 and 8; when APP_TYPE is 1 the last item uses 11 and 12
						// instead. The selected row also gets edge markers that wiggle with
						// runCnt%5.
						if(selMainState[i]){
							idx = 3+(i*2)+1;
							if(MMain.APP_TYPE == 1 && i == MAX_MENU-1) idx = 12;
							if(imgMenuUi != null) 
								MDraw.drawImage(g, midX, (i*itemH)+(midY-PAPER_SIZE/2+itemH), imgMenuUi[idx], 0, 0);
							if(imgMenuUi != null) 
								MDraw.drawImage(g, midX-paperW/2+10+runCnt%5, (i*itemH)+(midY-PAPER_SIZE/2+itemH), imgMenuUi[13], 1, 0);
							if(imgMenuUi != null) 
								MDraw.drawImage(g, midX+paperW/2-10-runCnt%5, (i*itemH)+(midY-PAPER_SIZE/2+itemH), imgMenuUi[14], 2, 0);
						}
						else{
							idx = 3+(i*2);
							if(MMain.APP_TYPE == 1 && i == MAX_MENU-1) idx = 11;
							if(imgMenuUi != null) 
								MDraw.drawImage(g, midX, (i*itemH)+(midY-PAPER_SIZE/2+itemH), imgMenuUi[idx], 0, 0);
						}
					}	
				} else if(subState == SUB_MODE){
					// Three rows at midY-itemH, midY and midY+itemH, with itemH PAPER_SIZE/3; row
					// 1 switches art when MAP_NO >= 21 and row 2 when MAP_NO > 99, the same limits
					// mKeyPressed checks before allowing those modes.
					itemH = PAPER_SIZE/MAX_MODE;
					for(int i = 0; i < MAX_MODE; i++){
						
						if(i == 0){
							if(imgMode != null) MDraw.drawImage(g, midX, midY-itemH, imgMode[3], 0, 0);
						} else if(i == 1){
							if(MMain.MAP_NO >= 21){
								if(imgMode != null) MDraw.drawImage(g, midX, midY, imgMode[4], 0, 0);
							} else 
								if(imgMode != null) MDraw.drawImage(g, midX, midY, imgMode[1], 0, 0);
						} else if(i == 2){
							if(MMain.MAP_NO > 99){
								if(imgMode != null) MDraw.drawImage(g, midX, midY+itemH, imgMode[5], 0, 0);
							} else 
								if(imgMode != null) MDraw.drawImage(g, midX, midY+itemH, imgMode[2], 0, 0);
						}
						
						if(modeSel == i){
							if(imgMenuUi != null) 
								MDraw.drawImage(g, midX-paperW/2+10+runCnt%5, (i*itemH)+(midY-itemH), imgMenuUi[13], 1, 0);
							if(imgMenuUi != null) 
								MDraw.drawImage(g, midX+paperW/2-10-runCnt%5, (i*itemH)+(midY-itemH), imgMenuUi[14], 2, 0);
						}
					}
				} else if(subState == SUB_LEVEL){
					// Level rows use imgMode[6..8], with the same layout as the mode rows.
					itemH = PAPER_SIZE/MAX_MODE;
					for(int i = 0; i < MAX_MODE; i++){
						if(imgMode != null) MDraw.drawImage(g, midX, (i*itemH)+(midY-itemH), imgMode[i+6], 0, 0);
						if(levelSel == i){
							if(imgMenuUi != null) 
								MDraw.drawImage(g, midX-paperW/2+10+runCnt%5, (i*itemH)+(midY-itemH), imgMenuUi[13], 1, 0);
							if(imgMenuUi != null) 
								MDraw.drawImage(g, midX+paperW/2-10-runCnt%5, (i*itemH)+(midY-itemH), imgMenuUi[14], 2, 0);
						}
					}
				} else if(subState == SUB_HELP){
						// Line spacing that fits every strHelp line on the paper, centred on midY.
						int size = PAPER_SIZE/(strHelp.length+1);
						MDraw.setFontSize(16);
					if(helpCnt == TOT_HELP-1){									// 스토리 설명
						for(int i = 0; i < strHelp.length; i++){
							MDraw.drawString(g, midX, (midY-(strHelp.length/2)*size)+(i*size), strHelp[i], 0xff7c3801, 2);
						}
					} else{
						MDraw.drawString(g, midX, midY-getAdtVal(80), 
								new StringBuilder(String.valueOf(Integer.toString(helpCnt+1))).append(" / ").append(Integer.toString(TOT_HELP-1)).toString(), 0xff000000, 2);
						MDraw.drawImage(g, midX-paperW/2+getAdtVal(20), midY-getAdtVal(50), imgMenuUi[14], 1, 0);
						MDraw.drawImage(g, midX+paperW/2-getAdtVal(20), midY-getAdtVal(50), imgMenuUi[13], 2, 0);
						

						// The page counter shows helpCnt+1 out of 37; faces exist only for the
						// first 32 pages, and later pages show a fixed label instead.
						if(helpCnt < TOT_HELP-6){
							if(imgFace != null) MDraw.drawImage(g, midX, midY-getAdtVal(50), imgFace[ar_faceId[(helpCnt)]-21-1], 0, 0);
						} else
							MDraw.drawString(g, midX, midY-getAdtVal(50), "업데이트  몬스터", 0xff000000, 2);
		
						// Passes 100 where the cutscenes pass dlgCnt, as the count of characters
						// to reveal.
						MDraw.drawChar(g, charMonHelp, 100, midX-paperW/2+getAdtVal(20), midY-getAdtVal(40), paperW-getAdtVal(50), getAdtVal(30), 0xff7c3801);
					}
				}
				g.restore();
				MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
				if(imgMenuUi != null) 
					MDraw.drawImage(g, midX, midY-curPaperH/2, imgMenuUi[1], 0, 2);
				if(imgMenuUi != null) 
					MDraw.drawImage(g, midX, midY+curPaperH/2, imgMenuUi[2], 0, 1);
				
				// A back button appears on every sub-screen.
				if(subState != SUB_NONE)
					MDraw.drawImage(g, 10, 10, imgBack, 1, 1);
			
			}

			MDraw.setFontSize(24);
			MDraw.drawString(g, midX, adtY+ADT_H-5, strVender, 0xffffffff, 2);
			
			for(int i = 0; i < TOT_EFF; i++){
				if(eff != null && eff[i] != null)
					if(eff[i].live)
						eff[i].draw(g);
			}

		} else if(state == MENU_PROLOGUE){
			if(imgBg != null) 
				MDraw.drawImage(g, midX, adtY, imgBg[0], 0, 1);
			if(imgBg != null) 
				MDraw.drawImage(g, midX, adtY+ADT_H, imgBg[1], 0, 2);
			// Three castles 140 units apart stand until ACT_3, when the scene moves on.
			if(actState < ACT_3){
				for(int i = 0; i < 3; i++){
					MDraw.drawImage(g, adtX+(i*getAdtVal(140)), CONST.TOWER_Y, imgCastle, 0, 2);
				}
			}
			for(int i = 0; i < totAni; i++){
				if(ani != null && ani[i] != null){
					ani[i].draw(g);
				}
			}

			int dlgW, dlgH;
			dlgW = MMain.SIZE_320?80:120;
			dlgH = MMain.SIZE_320?60:90;

			// The speech bubble follows the speaker: actor 0 in ACT_1, actor 1 in ACT_4. Bubble
			// size is 80 by 60 on the 320 layout, otherwise 120 by 90.
			if(actState == ACT_1 || actState == ACT_4){
				int tmp;
				if(actState == ACT_1) tmp = ani[0].getX();
				else tmp= ani[1].getX();
				
				MDraw.drawImage(g, tmp, adtY+ (dlgH+dlgW),imgDlgBox[1], 0, 1);
				MDraw.drawImage(g, tmp, adtY+ dlgH, imgDlgBox[0], 0, 1);
				MDraw.drawChar(g, charDlg, dlgCnt, (tmp)-dlgW+10, adtY+ dlgH+(dlgH/4), (dlgW*2)-40, dlgH, 0xff000000);
			}
			MDraw.fillRect(g, 0, 0, MMain.scrW, ADT_H/6, 0xff000000);
			MDraw.fillRect(g, 0, MMain.scrH-ADT_H/4, MMain.scrW, ADT_H/4, 0xff000000);
			// Letterbox bars are ADT_H/6 at the top and ADT_H/4 at the bottom plus
			// closeCnt*(ADT_H/50) each; with ADT_H 480 and closeCnt 20, the top bar is 260 and the
			// bottom one 300, together more than 480, so the screen goes black between acts.
			MDraw.fillRect(g, 0, 0, MMain.scrW, ADT_H/6+closeCnt*(ADT_H/50), 0xff000000);
			MDraw.fillRect(g, 0, MMain.scrH-ADT_H/4-closeCnt*(ADT_H/50), MMain.scrW, ADT_H/4+closeCnt*(ADT_H/50), 0xff000000);
			// The top caption changes between the first half (acts 0 to 2) and the second half
			// (acts 3 to 5).
			if(actState >= ACT_0 && actState <= ACT_2) MDraw.drawString(g, midX, getAdtVal(25), getResources().getString(R.string.prologue_dlg1), 0xffffffff, 2);
			else if(actState >= ACT_3 && actState <= ACT_5) MDraw.drawString(g, midX, getAdtVal(25), getResources().getString(R.string.prologue_dlg2), 0xffffffff, 2);

			MDraw.drawString(g, MMain.scrW-20, MMain.scrH-getAdtVal(30), getResources().getString(R.string.next_str), 0xfffbe103, 1);
		} else if(state == MENU_ENDING){
			if(imgBg != null) 
				MDraw.drawImage(g, midX, adtY, imgBg[0], 0, 1);
			if(imgBg != null) 
				MDraw.drawImage(g, midX, adtY+ADT_H, imgBg[1], 0, 2);
			// From ACT_3 on, five castles and a row of ten soldiers show the new scene; before
			// that, a single mirrored castle stands at a quarter of the width.
			if(actState >= ACT_3){
				for(int i = 0; i < 5; i++){
					MDraw.drawImage(g, adtX+(i*getAdtVal(140)), CONST.TOWER_Y, imgCastle, 0, 2);
				}
				for(int i = 0; i < 10; i++){
					MDraw.drawImage(g, adtX+(i*getAdtVal(40)), CONST.TOWER_Y+getAdtVal(5), imgSoldier, 0, 2);
				}
			} else{
				MDraw.drawImage(g, adtX+ADT_W/4, CONST.TOWER_Y, imgCastle, 2, 2);
			}
			// Both ending actors are created in initMenuPrologue(1), so there is no null check
			// here.
			for(int i = 0; i < totAni; i++){
				ani[i].draw(g);
			}

			int dlgW, dlgH;
			dlgW = MMain.SIZE_320?80:120;
			dlgH = MMain.SIZE_320?60:90;

		
			if(actState == ACT_1){
				int tmp;
				tmp = ani[0].getX();
				
				if(imgDlgBox != null) 
					MDraw.drawImage(g, tmp, adtY+ (dlgH+dlgW),imgDlgBox[1], 0, 1);
				if(imgDlgBox != null) 
					MDraw.drawImage(g, tmp, adtY+ dlgH, imgDlgBox[0], 0, 1);
				MDraw.drawChar(g, charDlg, dlgCnt, (tmp)-dlgW+10, adtY+ dlgH+(dlgH/4), (dlgW*2)-40, dlgH/3, 0xff000000);
			}
	
			MDraw.fillRect(g, 0, 0, MMain.scrW, ADT_H/6+closeCnt*(ADT_H/50), 0xff000000);
			MDraw.fillRect(g, 0, MMain.scrH-ADT_H/4-closeCnt*(ADT_H/50), MMain.scrW, ADT_H/4+closeCnt*(ADT_H/50), 0xff000000);
			// ACT_4 narration is drawn in white across the bottom bar, and ACT_6 shows the closing
			// text in the centre.
			if(actState == ACT_4){
				MDraw.drawChar(g, charDlg, dlgCnt, (ADT_W)/3, MMain.scrH-getAdtVal(50), MMain.scrW, dlgH/3, 0xffffffff);
				MDraw.drawString(g, MMain.scrW-20, MMain.scrH-getAdtVal(30), getResources().getString(R.string.next_str), 0xfffbe103, 1);
			} else if(actState == ACT_6){
				MDraw.setFontSize(20);
				MDraw.drawString(g, midX, midY, getResources().getString(R.string.ending_dlg), 0xffffffff, 2);	
			}
		}
			
		if(onPopup){
			MDraw.drawPopup(g);
		}
		
	}

	public void drawTouchRect(Canvas g){
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAlpha(170);
		
		for(int i = 78; i < RES.rRect.length; i++){
			int x1 = RES.rRect[i][0];
			int y1 = RES.rRect[i][1];
			int x2 = RES.rRect[i][0]+RES.rRect[i][2];
			int y2 = RES.rRect[i][1]+RES.rRect[i][3];
			
			x1 = MCanvas.getAdtVal(x1);
			y1 = MCanvas.getAdtVal(y1);
			x2 = MCanvas.getAdtVal(x2);
			y2 = MCanvas.getAdtVal(y2);
			
			g.drawRect(new RectF(x1, y1, x2, y2), paint);
		}
	}

	/**
	 * Volume keys cycle curVolume through 0..15, with up from 15 going to 0 and down from 0 going
	 * to 15. The music stream is set to (max/15)*curVolume, so with a maximum of 15 each step is
	 * one unit; flag 1 is AudioManager.FLAG_SHOW_UI.
	 */
	@Override
	public void mKeyPressed(int key) {
		if(key == KeyEvent.KEYCODE_VOLUME_UP){
			curVolume++;
			if(curVolume > 15) curVolume = 0; 
			
			int max = SndPlayer.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			SndPlayer.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, Math.round((max/15) * curVolume), 1);
			sndPlayer.setVolume(curVolume);
		} else if(key == KeyEvent.KEYCODE_VOLUME_DOWN){
			curVolume--;
			if(curVolume < 0) curVolume = 15; 
			
			int max = SndPlayer.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			SndPlayer.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, Math.round((max/15) * curVolume), 1);
			sndPlayer.setVolume(curVolume);	
		} else{
		
			// key 8 confirms a popup, key 9 cancels it
			if(onPopup){
				// Popup 2 confirms leaving: key 8 stops the canvas, finishes the activity and ends
				// the process. Keys a popup branch does not consume fall through to the state
				// handling below.
				if(popupId == 2){
					if(key == 8){
						stop();
						((Activity)MMain.mContext).finish();
						System.exit(0);
					} else if(key == 9){
						onPopup = false;
						return;
					}
				} else if(popupId == 12){
					// Popup 12 offers a purchase with itemData[4]: with 2000 or more it takes
					// 2000, sets itemData[5] to 1, saves and shows popup 14; otherwise it shows
					// popup 11.
					if(key == 8){
						if(MMain.itemData[4] >= 2000){
							MMain.itemData[4] -= 2000;
							MMain.itemData[5] = 1;
							saveGameData();
							setPopup(14);
						} else 
							setPopup(11);
						return;
					} else if(key == 9){
						onPopup = false;
						return;
					}
				} else if(key == 8){
					// Confirming popup 1 or 14 closes the paper, so mRun then applies the current
					// menuSel and modeSel.
					if(popupId == 1 || popupId == 14){
						openState = CONST.PAPER_CLOSE;
						onPopup = false;
						return;
					}
				} else if(key == 9){
					if(popupId == 1 || popupId == 14){
						onPopup = false;
						return;
					}
				} else if(key == KeyEvent.KEYCODE_MENU || key == KeyEvent.KEYCODE_BACK){
					onPopup = false;
					return;
				}
				
			}
			
			
			
			if(state == MENU_TITLE){
				// The title accepts MENU only after 30 ticks; it opens the main paper and starts
				// sliding the ad back up.
				if(key == KeyEvent.KEYCODE_MENU && runCnt > 30){
					state = MENU_MAIN;
					openState = CONST.PAPER_OPEN;
					advDown = false;
				}
			} else if(state == MENU_MAIN){
				if(subState == SUB_NONE){
					if(key == KeyEvent.KEYCODE_BACK){
						if(!onPopup) setPopup(2);
					} else if(key == KeyEvent.KEYCODE_DPAD_UP){
						// Up and down wrap around the MAX_MENU items, for example up from item 0
						// goes to item 3.
						menuSel = menuSel == 0 ? MAX_MENU-1 : --menuSel; 
						for(int i = 0; i < selMainState.length; i++) selMainState[i] = i == menuSel;
					} else if(key == KeyEvent.KEYCODE_DPAD_DOWN){
						menuSel = menuSel == MAX_MENU-1 ? 0 :++menuSel; 
						for(int i = 0; i < selMainState.length; i++) selMainState[i] = i == menuSel;
					} else if(key == KeyEvent.KEYCODE_MENU){
						if(menuSel == 1){
							// With MAP_NO 0 item 1 shows popup 10 instead of closing the paper.
							if(MMain.MAP_NO == 0){
								setPopup(10);
							}
							else if(MMain.MAP_NO > 99){
								// When popup 17 is the current popupId, the next MENU rewinds
								// DUNGEON_STAGE to the start of the cleared section,
								// DUNGEON_CLEAR*20 (clear 2 gives 40), clears popupId and saves
								// before closing.
								if(popupId == 17){
									openState = CONST.PAPER_CLOSE;
									MMain.DUNGEON_STAGE = (byte)(MMain.DUNGEON_CLEAR*20);
									popupId = -1;
									saveGameData();
								}
								else if(MMain.DUNGEON_STAGE > 19){
									// Popup 17 appears when the stage has passed more twenty-stage
									// sections than are cleared: stage 45 with clear 1 gives 45/20
									// = 2 > 1; it stops appearing once DUNGEON_CLEAR reaches 4.
									if(MMain.DUNGEON_CLEAR < MMain.DUNGEON_STAGE/20 && MMain.DUNGEON_CLEAR < 4) setPopup(17);
									else{
										openState = CONST.PAPER_CLOSE;
									}
									
								} 
								else{
									openState = CONST.PAPER_CLOSE;
								}
							} else{
								openState = CONST.PAPER_CLOSE; 
							}
						}
						else if(menuSel == 3){
							// Item 3 never closes the paper: it exits, opens the web page or opens
							// the store, depending on APP_TYPE and VER_LITE, so mRun has no case
							// for it.
							if(MMain.APP_TYPE == 1){
								((Activity)MMain.mContext).finish();
								System.exit(0);
							}
							else{
								if(MMain.VER_LITE == 0){
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse("http://community.example/game"));
									((Activity)(MMain.mContext)).startActivity(intent);
								}
								else{
									if(MMain.APP_TYPE == 2 || MMain.APP_TYPE == 4){
										Intent intent = new Intent(Intent.ACTION_VIEW);
										intent.setData(Uri.parse("http://community.example/game"));
										((Activity)(MMain.mContext)).startActivity(intent);
									}
										
									if(MMain.APP_TYPE == 3){
										Intent intent = new Intent();
										intent.setClassName("android.lgt.appstore","android.lgt.appstore.Store");
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
										intent.putExtra("payload", "PID=YOUR_UPLUS_PRODUCT_ID");
										((Activity)(MMain.mContext)).startActivity(intent);
										((Activity)MMain.mContext).finish();
										System.exit(0);
									}
								}
							}
						}
						else {
							// Items 0 and 2 only close the paper; mRun's close handler then opens
							// the mode picker or toggles help.
							openState = CONST.PAPER_CLOSE;
						}
					}
				} else if(subState == SUB_HELP){ 
					// Pages wrap between 0 and 37; charMonHelp is refreshed for every page except
					// the story page, which draws strHelp.
					if(key == KeyEvent.KEYCODE_DPAD_RIGHT){
						helpCnt = helpCnt == TOT_HELP-1 ? 0 : ++helpCnt;
						if(helpCnt < TOT_HELP-1){
							charMonHelp = strMonHelp[helpCnt].toCharArray();
						}
					} else if(key == KeyEvent.KEYCODE_DPAD_LEFT){
						helpCnt = helpCnt == 0 ? TOT_HELP-1 : --helpCnt;
						if(helpCnt < TOT_HELP-1){
							charMonHelp = strMonHelp[helpCnt].toCharArray(); 
						}
					} else if(key == KeyEvent.KEYCODE_BACK){
						openState = CONST.PAPER_CLOSE;
					}
				} else if(subState == SUB_MODE){
					if(key == KeyEvent.KEYCODE_DPAD_UP){
						modeSel = modeSel == 0 ? MAX_MODE-1 : --modeSel;
					} else if(key == KeyEvent.KEYCODE_DPAD_DOWN){
						modeSel = modeSel == MAX_MODE-1 ? 0 : ++modeSel;
					} else if(key == KeyEvent.KEYCODE_MENU){
						// Mode 0 goes straight on only when MAP_NO is 0, otherwise popup 1 asks
						// first and its confirm closes the paper. Mode 1 needs MAP_NO >= 21 and
						// mode 2 needs MAP_NO > 99, plus the itemData[5] flag when VER_LITE is
						// nonzero.
						if(modeSel == 0){
							if(MMain.MAP_NO ==  0)
								openState = CONST.PAPER_CLOSE;
							else
								setPopup(1);
						} else if(modeSel == 1){
							if(MMain.MAP_NO >= 21)
								openState = CONST.PAPER_CLOSE;
							else 
								setPopup(0);
						} else if(modeSel == 2){
							if(MMain.VER_LITE == 0){
								if(MMain.MAP_NO > 99) setPopup(14);
								else setPopup(0);
							} else{
								if(MMain.MAP_NO > 99) {
									if(MMain.itemData[5] == 0) setPopup(12);
									else  setPopup(14);
								} else setPopup(0);
							}
						}
					} else if(key == KeyEvent.KEYCODE_BACK){
						subState = SUB_NONE;
					}
				} else if(subState == SUB_LEVEL){
					if(key == KeyEvent.KEYCODE_DPAD_UP){
						levelSel = levelSel == 0 ? 2 : --levelSel;
					} else if(key == KeyEvent.KEYCODE_DPAD_DOWN){
						levelSel = levelSel == 2 ? 0 : ++levelSel;
					} else if(key == KeyEvent.KEYCODE_MENU){
						// A confirm here resets game data through dataInit, stores the chosen
						// level and saves; the paper close then starts the prologue in mRun.
						if(onPopup) onPopup = false;
						else{
							dataInit();
							MMain.LEVEL_MODE = (byte)levelSel;
							saveGameData();
							openState = CONST.PAPER_CLOSE;
						}
					} else if(key == KeyEvent.KEYCODE_BACK){
						subState = SUB_MODE;
					}
				}
			} else if(state == MENU_PROLOGUE){
				if(key == KeyEvent.KEYCODE_MENU){
					if(actState == ACT_1 || actState == ACT_4){
						int lastStep;
						lastStep = actState == ACT_1 ? 5 : strDialog[0].length-1;

						// Actor 0 turns left when the first line is dismissed and back right at
						// step 2.
						if(dlgStep == 0){
							ani[0].dirR = false;
						} else if(dlgStep == 2){
							ani[0].dirR = true;
						}

						if(dlgStep == lastStep){
							if(dlgCnt >= charDlg.length){
								charDlg = null;
								System.gc();
								actState ++;
								dlgStep++;
								closeCnt = 0;
							}
						} else{
							if(dlgCnt >= charDlg.length){
								dlgStep++;
								dlgCnt = 0;
								charDlg = null;
								System.gc();
								charDlg = strDialog[0][dlgStep].toCharArray();
							} else{
								dlgCnt = charDlg.length;
							}
						}
					}
				}
			} else if(state == MENU_ENDING){
				if(key == KeyEvent.KEYCODE_MENU){
					if(actState == ACT_1 || actState == ACT_4){
						// Same reveal-then-advance pattern on script row 1, with ACT_1 ending at
						// step 3; ACT_3 sets dlgStep to 4 itself before ACT_4.
						int lastStep = actState == ACT_1 ? 3 : strDialog[1].length-1; 
						
						if(dlgStep == lastStep){
							if(dlgCnt >= charDlg.length){
								charDlg = null;
								System.gc();
								actState ++;
								runCnt = 0;
								closeCnt = 0;
							}
						} else{
							if(dlgCnt >= charDlg.length){
								dlgStep++;
								dlgCnt = 0;
								charDlg = null;
								System.gc();
								charDlg = strDialog[1][dlgStep].toCharArray();
							} else{
								dlgCnt = charDlg.length;
							}
						}
					} else if(actState == ACT_6){
						// The closing screen accepts MENU 20 ticks after the narration ends,
						// because runCnt is reset when ACT_4 finishes; it returns to the main menu
						// with item 1 selected and popup 15 shown.
						if(runCnt > 20){
							imgCastle = null;
							System.gc();
							initMenuMain(1);
							setPopup(15);
						}
					}
				}
			}
		}
	}
	
	

	@Override
	public void mKeyReleased(int key){}

	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Touches are ignored until the canvas has painted, which notPainted tracks; only
		// ACTION_DOWN is handled, and the event is always reported as consumed.
		if(!notPainted) {
			
		touchTurn = true;
		float tchX = e.getX();
		float tchY = e.getY();
		
		if (MotionEvent.ACTION_DOWN == e.getAction()) {
			// The speaker area toggles sound on any screen, even over a popup, and saves the
			// option at once.
			if(MMain.isTouch(RES.rRect[88], tchX, tchY)){
				MMain.onVol = !MMain.onVol;
				if(MMain.onVol){
					sndPlayer.playSound(0, true);
				} else{
					sndPlayer.stop();
				}
				saveOptData();
				return true;
			}

			// Over a popup, area 52 sends confirm key 8, area 53 sends cancel key 9, and any other
			// tap sends MENU.
			if(onPopup){
				if(MMain.isTouch(RES.rRect[52], tchX, tchY)	){
					mKeyPressed(8);
				} else if(MMain.isTouch(RES.rRect[53], tchX, tchY)){
					mKeyPressed(9);
				} else{
					mKeyPressed(KeyEvent.KEYCODE_MENU);
				}
				return true;
			} 
			else{
				if(state == MENU_TITLE){
					// Area 33 on the title opens a store product page chosen by APP_TYPE and
					// advNum; stop() runs first, and any other title tap acts as MENU.
					if(MMain.isTouch(RES.rRect[33], tchX, tchY)){
						if(MMain.APP_TYPE != 1){
							stop();
							if(MMain.APP_TYPE == 2){
								String itemId;
								if(advNum == 0)
									itemId = "YOUR_TSTORE_PRODUCT_ID_1"; 
								else
									itemId = "YOUR_TSTORE_PRODUCT_ID_2";
								
								Intent intent = MenuCanvas.requestCollaboration((Activity) MMain.mContext, itemId);
								// Without the store client the menu goes on.
								if(intent != null) ((Activity)MMain.mContext).startActivity(intent);
								else { start(); setRepaint(this); }
							} else if(MMain.APP_TYPE == 3){
								Intent intent = new Intent();
								intent.setClassName("android.lgt.appstore","android.lgt.appstore.Store");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
								if(advNum == 0)
									intent.putExtra("payload", "PID=YOUR_UPLUS_PRODUCT_ID_1");
								else
									intent.putExtra("payload", "PID=YOUR_UPLUS_PRODUCT_ID_2");
								((Activity)MMain.mContext).startActivity(intent);
							} else if(MMain.APP_TYPE == 4){
								String itemId;
								if(advNum == 0)
									itemId = "YOUR_OLLEH_PRODUCT_ID_1";
								else
									itemId = "YOUR_OLLEH_PRODUCT_ID_2";
								
								// The product id is parsed directly as the Uri and sent with
								// startService rather than startActivity.
								Intent targetIntent = new Intent();
								Uri targetUri = Uri.parse(itemId);
								targetIntent.setDataAndType(targetUri, "vnd.olleh.app.store/vnd.contents.introduce");
								((Activity)MMain.mContext).startService(targetIntent);
							}
						}
					} else
						mKeyPressed(KeyEvent.KEYCODE_MENU);
					
				} else if(state == MENU_MAIN){
					// Row i uses touch area 74+i; the first tap selects and a second tap on the
					// same row confirms.
					if(subState == SUB_NONE){
						for(int i = 0; i < ar_menuIdx.length; i++){
							if(MMain.isTouch(RES.rRect[74+i], tchX, tchY)){
								if(!selMainState[i]){
									menuSel = i;
									for(int j = 0; j < selMainState.length; j++)
										selMainState[j] = false;
									selMainState[i] = true;
								}
								else
									mKeyPressed(KeyEvent.KEYCODE_MENU);
							}
						}
					} else if(subState == SUB_HELP){
						if(MMain.isTouch(RES.rRect[79], tchX, tchY))
							mKeyPressed(KeyEvent.KEYCODE_DPAD_LEFT);
						else if(MMain.isTouch(RES.rRect[80], tchX, tchY))
							mKeyPressed(KeyEvent.KEYCODE_DPAD_RIGHT);
						else if(MMain.isTouch(RES.rRect[78], tchX, tchY))
							mKeyPressed(KeyEvent.KEYCODE_BACK);
					} else if(subState == SUB_MODE){
						// Mode rows use areas 5, 6 and 7 and back uses 78; the key handler's arrow
						// moves change modeSel but not selSub1State.
						if(MMain.isTouch(RES.rRect[5], tchX, tchY)){
							if(!selSub1State[0]){
								modeSel = 0;
								for(int i = 0; i < selSub1State.length; i++)
									selSub1State[i] = false;
								selSub1State[0] = true;
							} else
								mKeyPressed(KeyEvent.KEYCODE_MENU);
						} else if(MMain.isTouch(RES.rRect[6], tchX, tchY)){
							if(!selSub1State[1]){
								modeSel = 1;
								for(int i = 0; i < selSub1State.length; i++)
									selSub1State[i] = false;
								selSub1State[1] = true;
							} else
								mKeyPressed(KeyEvent.KEYCODE_MENU);
						} else if(MMain.isTouch(RES.rRect[7], tchX, tchY)){
							if(!selSub1State[2]){
								modeSel = 2;
								for(int i = 0; i < selSub1State.length; i++)
									selSub1State[i] = false;
								selSub1State[2] = true;
							} else
								mKeyPressed(KeyEvent.KEYCODE_MENU);
						} else if(MMain.isTouch(RES.rRect[78], tchX, tchY)){
							mKeyPressed(KeyEvent.KEYCODE_BACK);
						}
					} else if(subState == SUB_LEVEL){
						// Level rows share areas 5, 6 and 7 with the mode rows, tracked in
						// selSub2State.
						if(MMain.isTouch(RES.rRect[5], tchX, tchY)){
							if(!selSub2State[0]){
								levelSel = 0;
								for(int i = 0; i < selSub2State.length; i++)
									selSub2State[i] = false;
								selSub2State[0] = true;
							} else
								mKeyPressed(KeyEvent.KEYCODE_MENU);
						} else if(MMain.isTouch(RES.rRect[6], tchX, tchY)){
							if(!selSub2State[1]){
								levelSel = 1;
								for(int i = 0; i < selSub2State.length; i++)
									selSub2State[i] = false;
								selSub2State[1] = true;
							} else
								mKeyPressed(KeyEvent.KEYCODE_MENU);
						} else if(MMain.isTouch(RES.rRect[7], tchX, tchY)){
							if(!selSub2State[2]){
								levelSel = 2;
								for(int i = 0; i < selSub2State.length; i++)
									selSub2State[i] = false;
								selSub2State[2] = true;
							} else
								mKeyPressed(KeyEvent.KEYCODE_MENU);
						} else if(MMain.isTouch(RES.rRect[78], tchX, tchY)){
							mKeyPressed(KeyEvent.KEYCODE_BACK);
						}
					}
				} else if(state == MENU_PROLOGUE){
					// In both cutscenes any tap counts as MENU, so a tap reveals or advances
					// dialogue.
					mKeyPressed(KeyEvent.KEYCODE_MENU);
				} else if(state == MENU_ENDING){
					mKeyPressed(KeyEvent.KEYCODE_MENU);
				}
			}
		}
		touchTurn = false;
		}
		return true;
	}
	
	
	/**
	 * Ticks the current scene, then the paper animation, then requests a repaint.
	 */
	@Override
	public void mRun() {
		
		++runCnt;
		
		if(state == MENU_MAIN || state == MENU_TITLE){
			// Actor 0 walks left 2 units per tick for the first 30 ticks, holds frame 1 at tick 30
			// and turns right at tick 50; after that all six pace 4 units per tick and turn once
			// they are half a screen past either edge.
			if(runCnt > 50){	
			for(int i = 0; i < TOT_ANI; i++){
				if(ani != null && ani[i] != null){
					if(ani[i].dirR){
						ani[i].moveX(getAdtVal(4));		
						if(ani[i].getX() > (adtX+ADT_W)+(ADT_W/2))ani[i].dirR = false;
					} else{
						ani[i].moveX(getAdtVal(-4));	
						if(ani[i].getX() < adtX-(ADT_W/2))ani[i].dirR = true;
					}
					ani[i].setFrame(runCnt%2);
				}
			}
		}
			else if(runCnt == 50)
			{
				if(ani != null && ani[0] != null) ani[0].dirR = true;
				titleCnt = 1;
			}
			else if(runCnt == 30){
				if(ani != null && ani[0] != null) ani[0].setFrame(1);
			} else if(runCnt < 30){
				if(ani != null && ani[0] != null){
					ani[0].moveX(getAdtVal(-2));
					ani[0].setFrame(runCnt/2 % 2);
				}
			}
			
			// Every other tick a random slot starts if idle, at x ((ADT_W-20)/30)*slot; since
			// runCnt is even here, runCnt%8 is 0, 2, 4 or 6, so y is ADT_H/3 plus 0, 2, 4 or 6
			// times getAdtVal(20).
			if(runCnt % 2 == 0){
				int r = MMain.getRandomInt(TOT_EFF);
				if(eff != null && eff[r] != null && !eff[r].live){
					eff[r].create(((ADT_W-20)/TOT_EFF)*r,ADT_H/3 + (runCnt%8)*getAdtVal(20));
				}
			}
			for(int i = 0; i < TOT_EFF; i++){
				if(eff != null && eff[i] != null)
					if(eff[i].live)
						eff[i].Run();
			}

			if(advDown){
				advCnt = advCnt >= getAdtVal(70)?getAdtVal(70):advCnt+5;			
			}else{
				advCnt = advCnt <= 0? 0:advCnt-10;
			}
		} else if(state == MENU_PROLOGUE){
			// Prologue acts: 0 walk-in, 1 first dialogue, 2 fade out, 3 new scene, 4 second
			// dialogue, 5 march off into the game.
			switch(actState){
			case ACT_0:
				if(runCnt < 20){
					ani[1].setFrame(runCnt%2);
					ani[1].moveX(-getAdtVal(5));
				} else{
					actState=ACT_1;
					charDlg = strDialog[0][dlgStep].toCharArray();	
				} 
				break;
			// One more character of the line is revealed each tick until a key press moves on.
			case ACT_1:
				dlgCnt ++;
				break;
			case ACT_2:
				closeCnt++;
				ani[1].setFrame(runCnt/2%2);
				ani[1].moveX(3);
				ani[1].dirR = true;
				// The bars close over 21 ticks; then actor 0 is moved off-screen, the troop is
				// lined up at midX-i*40 facing right, and runCnt restarts for ACT_3.
				if(closeCnt > 20){
					actState = ACT_3;
					runCnt = 0;
					ani[0].setX(-500);
					for(int i = 1; i < totAni; i++){
						ani[i].setX(midX-i*40);
						ani[i].setDir(true);
					}
				}
				break;
			case ACT_3:
				closeCnt --;
				// In ACT_3 the bars shrink back while the troop marches 3 units per tick until
				// tick 40; actor 1 turns at tick 45, and after tick 50 line dlgStep loads for
				// ACT_4.
				if(runCnt > 50){
					actState = ACT_4;
					dlgCnt = 0;
					charDlg = strDialog[0][dlgStep].toCharArray();	
					break;
				} else if(runCnt == 45){
					ani[1].dirR = false;
				} else if(runCnt < 40){
					for(int i = 1; i < totAni; i++){
						ani[i].setFrame(runCnt/2%2);
						ani[i].moveX(3);
					}
				}
				break; 
			case ACT_4:
				dlgCnt ++;
				break;
			case ACT_5:
				closeCnt ++;
				ani[1].dirR = true;
				for(int i = 1; i < totAni; i++){
					ani[i].setFrame(runCnt/2%2);
					ani[i].moveX(3);
				}
				// When actor 1 passes midX+ADT_W/3, the map for MAP_NO is loaded and control
				// passes to the game canvas.
				if(ani[1].getX() > midX+ADT_W/3){
					imgDlgBox = null;
					System.gc();
					MMain.getMapData(MMain.MAP_NO, 0);
					MMain.setMode(ma.gameCanvas, -1);
				}
				break;	
			}
		} else if(state == MENU_ENDING){
			// Ending acts follow the same pattern, but ACT_2 walks actor 0 off to the left and
			// ACT_3 reopens the bars only until closeCnt drops below 0.
			switch(actState){
			case ACT_0:
				if(runCnt < 20){
					ani[1].setFrame(runCnt/2%2);
					ani[1].moveX(-getAdtVal(5));
				} else{
					actState=ACT_1;
					charDlg = strDialog[1][dlgStep].toCharArray();	
				} 
				break;
			case ACT_1:
				dlgCnt ++;
				break;
			case ACT_2:
				closeCnt++;
				ani[0].setFrame(runCnt/2%2);
				ani[0].moveX(-3);
				ani[0].dirR = false;
				// After the fade, actor 0 re-enters from the right edge 50 units lower and actor 1
				// is parked far off-screen.
				if(closeCnt > 20){
					actState = ACT_3;
					ani[0].setX(MMain.scrW+10);
					ani[0].setY(CONST.TOWER_Y+getAdtVal(50));
					ani[1].setX(-1000);
				}
				break;
			case ACT_3:
				closeCnt--;
				if(closeCnt < 0){
					actState = ACT_4;
					runCnt = 0;
					dlgCnt = 0;
					dlgStep = 4;
					charDlg = strDialog[1][dlgStep].toCharArray();

				}
				break;
			// Actor 0 walks left during the narration while one character is revealed per tick.
			case ACT_4:
				ani[0].setFrame(runCnt/2%2);
				ani[0].moveX(getAdtVal(-2));
				dlgCnt++;
				break;
			// ACT_5 falls into ACT_6: the bars close again over 21 ticks while actor 0 keeps
			// walking, and ACT_6 holds until a key press.
			case ACT_5:
			case ACT_6:
				ani[0].setFrame(runCnt/2%2);
				ani[0].moveX(getAdtVal(-2));
				closeCnt++;
				if(closeCnt > 20){
					actState = ACT_6;
				}
				
				break;
			}
		}
		
//===================================================================================================//	
	
		// openState: 0 opens the menu paper, 1 closes it and then applies the selection
		if(openState == CONST.PAPER_OPEN){
			// Opening adds PAPER_SIZE/5 per tick: from 0 with a size of 300 that takes five ticks;
			// from the closed height of -75 it takes seven (-15, 45 … 345, clamped to 300).
			curPaperH += PAPER_SIZE/5;
			if(curPaperH >= PAPER_SIZE){
				curPaperH = PAPER_SIZE;
				openState = -1;
			}
		} else if(openState == CONST.PAPER_CLOSE){
			// Closing removes PAPER_SIZE/2 per tick and stops at -PAPER_SIZE/4: with 300 that goes
			// 150, 0, -150, clamped to -75, then the selection is applied.
			curPaperH -= PAPER_SIZE/2;
			if(curPaperH <= -PAPER_SIZE/4){
				curPaperH = -PAPER_SIZE/4;
				openState = -1;
				switch(menuSel){
				// Item 0 chains the new-game screens: none to mode, mode 0 to level (preset to
				// level 1, game mode 0), mode 1 straight into game mode 1, mode 2 into game mode 2
				// after clearing dungeon progress. Leaving the level screen starts the prologue.
				case 0:
					if(subState == SUB_NONE){
						subState = SUB_MODE;
						openState = CONST.PAPER_OPEN;
					} else if(subState == SUB_MODE){
						if(modeSel == 0){
							subState = SUB_LEVEL;
							openState = CONST.PAPER_OPEN;
							levelSel = 1; 
							for(int i = 0; i < selSub2State.length; i++)
								selSub2State[i] = i == levelSel;
							ma.gameCanvas.setGameMode((byte)0);
						}
						else if(modeSel == 1){
							ma.gameCanvas.setGameMode((byte)1);
							MMain.setMode(ma.gameCanvas, -1);
						}
						else if(modeSel == 2){
							MMain.DUNGEON_STAGE = 0;
							MMain.DUNGEON_CLEAR = 0;
							saveGameData();
							ma.gameCanvas.setGameMode((byte)2);
							MMain.setMode(ma.gameCanvas, -1);
						}
					} else if(subState == SUB_LEVEL){
						initMenuPrologue((byte)0);
					}
					break;
				case 1:
					// Moves the paper far off so it stays hidden while the game canvas takes over.
					curPaperH = -1000;
					if(MMain.MAP_NO > 99){
						if(MMain.VER_LITE == 0){
							ma.gameCanvas.setGameMode((byte)2);
							MMain.setMode(ma.gameCanvas, -1);
						} else{
							// When VER_LITE is nonzero and the itemData[5] flag is unset, a save
							// past map 99 is continued as map 99 in game mode 0 rather than game
							// mode 2.
							if(MMain.itemData[5] == 0){
								MMain.MAP_NO = 99;
								ma.gameCanvas.setGameMode((byte)0);
								MMain.setMode(ma.gameCanvas, -1);
							}
							else{
								ma.gameCanvas.setGameMode((byte)2);
								MMain.setMode(ma.gameCanvas, -1);
							}
						}
					}
					else{
						ma.gameCanvas.setGameMode((byte)0);
						MMain.setMode(ma.gameCanvas, -1);
					}
					break;
				// Item 2 toggles help: closing from help returns to the main list, otherwise the
				// help screen opens; either way the paper reopens.
				case 2:
					if(subState == SUB_HELP)
						subState = SUB_NONE;
					else
						initMenuHelp();
					openState = CONST.PAPER_OPEN;
					break;
				}
			}
		}
		setRepaint(this);
	}
	
	/**
	 * Drops actor, sprite and effect references and recycles the title, castle, dialogue box and
	 * background bitmaps; other image fields are left as they are.
	 */
	@Override
	public void destroy() {
		if(ani != null){
			for(int i = 0; i < ani.length; i++)
				if(ani[i] != null){
					ani[i] = null;
				}
		}if(sprite != null){
			for(int i = 0; i < sprite.length; i++)
				if(sprite[i] != null){
					sprite[i] = null;
				}
		}
		
		if(imgTitle != null){
			for(int i = 0; i < imgTitle.length; i++){
				if(imgTitle[i] != null) imgTitle[i].recycle();
				imgTitle[i] = null;
			}
		}if(imgCastle != null){
			imgCastle.recycle();
		}if(imgDlgBox != null){
			for(int i = 0; i < imgDlgBox.length; i++){
				if(imgDlgBox[i] != null) imgDlgBox[i].recycle();
				imgDlgBox[i] = null;
			}
		}
		if(imgTitle != null){
			for(int i = 0; i < imgTitle.length; i++){
				if(imgTitle[i] != null) imgTitle[i].recycle();
				imgTitle[i] = null;
			}
		}
		if(imgBg != null){
			for(int i = 0; i < imgBg.length; i++){
				if(imgBg[i] != null) imgBg[i].recycle();
				imgBg[i] = null;
			}
		}
		imgCastle = null;
		if(imgDlgBox != null){
			for(int i = 0; i < imgDlgBox.length; i++){
				if(imgDlgBox[i] != null) imgDlgBox[i].recycle();
				imgDlgBox[i] = null;
			}
		}
		if(eff != null){
			for(int i = 0; i < eff.length; i++)
				if(eff[i] != null){
					eff[i] = null;
				}
		}
		if(imgLabel != null) imgLabel = null;
		System.gc();
	}
	

	 /**
	  * Builds an intent that opens a product page in a store client app; it returns null when
	  * there is no package manager, when the package is not installed (getLaunchIntentForPackage
	  * gives null) or when the lookup throws.
	  */
	 private static Intent requestCollaboration(Context context, String strProductID)
	    {
	        PackageManager pkManager = context.getPackageManager(); 
	        Intent intent = null;

	        if(pkManager != null)
	        {
	            try
	            {
	                intent = pkManager.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");

	            }catch(Exception e)
	            {
	                intent = null;
	            }

	            // The product request is sent as the bytes of "PRODUCT_VIEW/<id>/0", with
	            // SINGLE_TOP so an open store activity is reused.
	            if(intent !=  null){
	                String str = "PRODUCT_VIEW" + "/" + strProductID +"/" + "0";
	                
	                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
	                intent.setAction("COLLAB_ACTION");
	                intent.putExtra("com.skt.skaf.COL.URI", str.getBytes());
	                intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");

	            }
	        }

	        return intent;
	    }

}
