/*
 * Models one battlefield unit. Its stats come from the monData byte table, and it carries timed
 * statuses (invincibility, fear, curse, hiding, heal glow) and a state machine that Run advances
 * once per frame. Position lives in the Ani object: setX, moveX and getX all go through it, so
 * ani, gc, monData and blood must be assigned before create is called. Setup order is create, then
 * setStat, then setEffect, then createMsl, because missiles take ATK at creation. Run ticks the
 * status timers, calls RunAI to move the unit for its state, then picks the sprite frame from
 * ar_frm[state][frmIdx]; destroy releases missiles and bitmaps.
 */
package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;

public class Monster {
	static final int SPEEDY = 3;
	
	//status
	protected boolean live;
	/**
	 * Mirror of dir, kept in sync by setDir and pushed to ani at the end of every Run.
	 */
	protected boolean dir_right;
	protected boolean boss;
	/**
	 * Cleared by Run once invinCnt drops below zero, which also turns off the alpha effect.
	 */
	boolean invin;
	boolean helpFlag;
	boolean hideFlag;
	protected boolean get_msl;
	protected boolean onHit;
	boolean fearFlag;
	boolean curseFlag;
	protected boolean startAtk;

	protected int WIDTH;
	protected int SIZE;
	
	//image
	protected int imgTot;
	protected int mslSpeed;
	Bitmap imgEff;
	
	//main data
	protected byte[] monData;
	protected byte id;
	protected byte state;
	protected byte dir;
	
	protected int dieCnt;
	protected int runCnt;
	int hideCnt;
	protected int hitCnt;
	protected int curDmg;
	protected int dmgStrX;
	protected int dmgStrY;
	int fearCnt;
	int invinCnt;
	int curseCnt;
	//////// equip ///////
	byte bufIdx, bufIdx2;
	boolean getBufImg = false;
	boolean graceFlag;
	int graceCnt;
	//////////////////////
	protected int curHp;
	protected int curAtk;
	protected int HP;
	protected int ATK;
	protected int DEF;
	protected int SPEEDX;
	
	//proc
	protected int range1;
	protected int range2;
	
	//for animation
	Ani ani;
	Sprite[] sprite;
	protected int frmIdx;
	protected byte[][] ar_frm;
	
	protected int atkFrm;
	protected int shadowX, shadowY;
	protected int walkCnt;
	protected int standFrm;
	protected int sternCnt;
	
	protected int totMsl;
	Missile msl[];
	protected int totEff;
	Effect eff[];
	protected int disRange;
	protected int traceRange;
	Bitmap bloodImg[];
	Blood blood[];
	protected int unitX;
	protected int unitY;
	protected int unitW;
	protected int unitH;
	protected int unitType;
	protected int unitGroup;
	protected int delayTime;
	int number;
	MCanvas cvs;
	GameCanvas gc;
	Bitmap faceImg;
	protected int mxDis; //max distance
	Item item[];
	protected static byte AI_LV;
	
	/**
	 * Scales the raw stat bytes. For an HP byte of 2 and ATK byte of 3 this gives HP 160 and ATK
	 * 20. bufIdx 0 doubles only the scaled ATK part (3 gives 35) and adds 2 to speed. bufIdx 1
	 * lifts the HP base to 150 and DEF by 4. bufIdx 2 grants 400 Run ticks of invincibility. Any
	 * other value keeps base stats and leaves getBufImg untouched.
	 */
	public void setStat(byte tmpBufIdx){
		this.bufIdx = tmpBufIdx;
		HP = 100+30*monData[CONST.MONDATA_HP];
		ATK = 5+5*monData[CONST.MONDATA_ATK];
		DEF = monData[CONST.MONDATA_DEF] ;
		SPEEDX = monData[CONST.MONDATA_SPEED];
		if(bufIdx>=0 && bufIdx<=2){
			getBufImg = true;
			switch(bufIdx){
			case 0: 
				ATK = 5 + 5 * monData[CONST.MONDATA_ATK] * 2;
				SPEEDX = ((monData[CONST.MONDATA_SPEED] +2));
				break;
			case 1: HP = 150 + 30 * monData[CONST.MONDATA_HP];
				DEF = monData[CONST.MONDATA_DEF] + 4 ;
				break;
			case 2:
				invinCnt = 400;
				invin = true;
				break;
			
				
			}
		}
		// Speed is adapted to the screen; outside the 320 layout an adapted speed of 1 is raised
		// to 2 so the unit still visibly moves.
		SPEEDX = MCanvas.getAdtVal(SPEEDX);
		if(!MMain.SIZE_320 && SPEEDX==1) 
			SPEEDX++;
		
		// The level bonus is added after the buff switch, so it applies whatever bufIdx was; curHp
		// starts full.
		HP += MMain.unitLv[id] * 2;
		curHp = HP;
	}
	
	/**
	 * eff[0] is always the hit effect. eff[1] exists only when MONDATA_EFF is non-negative, and
	 * initAttack, initAttack2 and walking trails dereference it for certain ids.
	 */
	public void setEffect(){
		////////////////////// set Effect ///////////////////////
		if(monData[CONST.MONDATA_EFF]>=0) totEff = 2;
		else totEff = 1;
		/////////////// default effect /////////////////
		eff = new Effect[totEff];
		sprite = MMain.createSprite2(R.drawable.ef13);		
		gc.CreateAni(sprite, 0, false, false, 80);
		// gc.ani[gc.aniCnt-1] is the Ani that CreateAni just appended, so it must be read straight
		// after that call.
		eff[0] = new Effect(gc, gc.ani[gc.aniCnt-1], (byte)13);
		
		//////////////// sort effect //////////////////
		if(monData[CONST.MONDATA_EFF]>=0){
			sprite = MMain.createSprite(RES.idEf[monData[CONST.MONDATA_EFF]]);		
			gc.CreateAni(sprite, 0, false, false, 30);
			eff[1] = new Effect(gc, gc.ani[gc.aniCnt-1], monData[CONST.MONDATA_EFF]);
		}
		sprite = null;
		System.gc();
		/////////////////////////////////////////////////////////////
	}
	
	/**
	 * Entry is ignored while already afraid, so repeat calls do not restart fearCnt. Ids below 21
	 * flee left and others right, and clearing reverses that. Run clears fear once fearCnt passes
	 * 100.
	 */
	public void setFear(boolean state, byte bufIdx){
		if(state){
			if(!fearFlag){
				this.bufIdx = bufIdx;
				getBufImg = true;
				fearFlag = true;
				fearCnt = 0;
				SPEEDX = (MCanvas.getAdtVal(monData[CONST.MONDATA_SPEED]+2));
				if(id<21) initWalk(CONST.DIR_LEFT);
				else initWalk(CONST.DIR_RIGHT);
				GameCanvas.sndPlayer.playSound(10, false);
			}
		}else{
			fearFlag = false;
			fearCnt = 0;
			getBufImg = false;
			this.bufIdx = -1;
			SPEEDX = (MCanvas.getAdtVal(monData[CONST.MONDATA_SPEED]));
			if(id<21) initWalk(CONST.DIR_RIGHT);
			else initWalk(CONST.DIR_LEFT);
		}
	}
	
	/**
	 * rand 0, 1 or 2 gives curseCnt 20, 25 or 30. Run drains 5 HP per tick until curseCnt goes
	 * below zero, so 20 means 21 ticks and 105 HP. Only ids below 21 get the random stand or walk.
	 */
	public void setCurse(boolean state, byte bufIdx){
		if(state){
			if(!curseFlag){
				curseFlag = true;
				this.bufIdx = bufIdx;
				getBufImg = true;
				int rand = MMain.getRandomInt(3);
				curseCnt = 20 + rand * 5;
				SPEEDX = (MCanvas.getAdtVal(monData[CONST.MONDATA_SPEED]))+2;
				if(id<21){
					if(rand == 0) initStand();
					else if(rand == 1) initWalk(CONST.DIR_RIGHT);
					else initWalk(CONST.DIR_LEFT);
				}
				GameCanvas.sndPlayer.playSound(10, false);
			}
		}else{
			curseFlag = false;
			curseCnt = 0;
			this.bufIdx = -1;
			getBufImg = false;
			SPEEDX = (MCanvas.getAdtVal(monData[CONST.MONDATA_SPEED]));
			if(id<21) initWalk(CONST.DIR_RIGHT);
			else initWalk(CONST.DIR_LEFT);
		}
	}
	
	/**
	 * cnt always overwrites hideCnt, even if already hidden; Run reveals the unit when hideCnt
	 * reaches zero.
	 */
	public void setHiden(boolean state, int cnt){
		if(state){
			if(!hideFlag){
				hideFlag = true;
				ani.setAlpha(true);
			}
		}else{
			hideFlag = false;
			ani.setAlpha(false);
		}
		hideCnt = cnt;
	}
	
	/**
	 * Healing is capped at HP and starts the heal glow, which Run ends after graceCnt passes 10.
	 */
	public void addHP(int val){
		curHp += val;
		if(curHp>HP) curHp = HP;
		getBufImg = true;
		bufIdx2 = 4;
		graceFlag = true;
		graceCnt = 0;
	}
	
	/**
	 * Subtracts with no clamp and no death handling, so curse ticks can leave curHp at or below
	 * zero.
	 */
	public void desHP(int val){
		curHp -= val;
	}
	
	public void create(int x, int y, byte mon_id){
		setLive(true);
		setX(x);
		setY(y);
		id = mon_id;
		onHit = false;
		helpFlag = false;
		hitCnt = 0;
		runCnt = 0;
	}
	
	/**
	 * ATK must be set before this call because each missile copies it.
	 */
	public void createMsl(Sprite[] sprite, byte[] mslData, int[] frm, Bitmap[] img){
		totMsl = mslData[CONST.MSLDATA_TOT];
		msl = new Missile[totMsl];
		
		for(int i=0; i<totMsl; i++){
			gc.CreateAni(sprite, 0, false, true, 0);
			msl[i] = new Missile(gc, gc.ani[gc.aniCnt-1], mslData, frm, img, ATK);
		}
	}

	
	public void setLive(boolean state){
		live = state;
		ani.setLive(state);
	}
	
	public void setDir(byte dir){
		this.dir = dir;
		if(dir == CONST.DIR_RIGHT) dir_right = true;
		else dir_right = false;
		ani.setDir(dir_right);
	}
	
	public void setFrame(int frm){
		ani.frame = frm;
	}
	
	public void setX(int unitX){
		this.unitX = unitX;
		ani.setX(unitX);
	}
	
	public void setY(int unitY){
		this.unitY = unitY;
		ani.setY(unitY);
	}
	
	public void moveX(int val){
		ani.moveX(val);
	}
	
	public void moveY(int val){
		ani.moveY(val);
	}
	
	/**
	 * Reads from ani, so it reflects moveX steps that unitX, updated only by setX, does not.
	 */
	public int getX(){
		return ani.getX();
	}
	
	public int getY(){
		return ani.getY();
	}
	
	public void initStand(){
		state = CONST.MSTATE_STAND;
		frmIdx = 0;
		shadowY = getY()-2;
	}
	
	/**
	 * Only the listed ids reset walkCnt; every other id keeps its previous value.
	 */
	public void initWalk(byte dir){
		state = CONST.MSTATE_WALK;
		setDir(dir);
		
		// For id 46 the walk gets shorter in later stages; warStage 50 gives 15 - 5 = 10.
		if(id==42) walkCnt = 120;
		else if(id==44) walkCnt = 30 +MMain.getRandomInt(20);
		else if(id==46) walkCnt = 15 - gc.warStage/10;
		else if(id==47) walkCnt = 100;
		else if(id==45) walkCnt = 3 +MMain.getRandomInt(5);
		else if(id==58) walkCnt = 20;
		else if(id==67) walkCnt = 3;
		else if(id==65 || id==66 || id==59) walkCnt = 10 + MMain.getRandomInt(20);
		frmIdx = 0;
	}
	
	public void initAttack(){
		state = CONST.MSTATE_ATTACK;
		// curAtk is a snapshot, so later ATK changes do not affect an attack already started.
		curAtk = ATK;
		frmIdx = 0;
		if(id==67) GameCanvas.sndPlayer.playSound(24, false);
		if(id==18 || id==20 || id==31 || id==34) {
			eff[1].create(getX(), getY()-SIZE-50);
		}
	}
	
	public void initAttack2(){
		state = CONST.MSTATE_ATTACK2;	
		frmIdx = 0; 
		if(id==64){
			eff[1].create(getX(), getY()-SIZE-50);
		}
	}
	
	public void initStern(){
		state = CONST.MSTATE_STERN;	
		sternCnt = 0;		   
	}
	
	public void initHit(int val, int blCnt){
		onHit = true;
		hitCnt = 0;
		dmgStrX = getX();
		dmgStrY = getY()-SIZE;
		// Damage is val minus DEF plus a random extra, or 0 when DEF exceeds val. For val 30 and
		// DEF 4 this gives 26 to 28 when getRandomInt(3) returns 0 to 2.
		curDmg = (val-DEF<0? 0: val-DEF+MMain.getRandomInt(3));
		if(id == 46 && state == CONST.MSTATE_WALK) curDmg /= 3; 
		eff[0].create(getX(), getY()+1);
		// A lethal hit kills a non-boss at once. A boss is pinned at 0 HP and marked through
		// dieCnt, set only once, and still runs the retreat logic below.
		if(curHp-curDmg<=0){
			curHp = 0;
			if(!boss){
				createBlood(blCnt);
				initDie();
				return;
			}else{
				if(dieCnt == 0) dieCnt = 1;
			}
		}else{
			curHp-=curDmg;
			createBlood(blCnt);
			// HP/10 uses integer division, so a boss with HP 255 calls for help once curHp drops
			// below 25.
			if(boss && !helpFlag && curHp<HP/10*1){
				MCanvas.setKingHelp(11);
				helpFlag = true;
			}
		}
		// Ids 26, 27 and 39 retreat right for 10 or 12 walk ticks when hit while not walking and
		// left of the enemy tower minus a quarter screen. Ids 31 and 34 use a 40 pixel wider
		// margin and 6 or 8 ticks.
		if(id!=31 && id!=34){
			if((id == 26 || id==27 || id==39) && state != CONST.MSTATE_WALK){
				int rand = 5 + MMain.getRandomInt(2);
				if(getX()+gc.objRefX < gc.enemyTowerX-(MCanvas.ADT_W/4)) {
					initWalk(CONST.DIR_RIGHT);
					walkCnt = rand*2;
				}
			}
		}else{
			if(state != CONST.MSTATE_WALK){
				int rand = 3 + MMain.getRandomInt(2);
				if(getX()+gc.objRefX < gc.enemyTowerX-(MCanvas.ADT_W/4)+40){
					initWalk(CONST.DIR_RIGHT);
					walkCnt = rand*2;
				} 
			}
		}
		
	}
	
	/**
	 * Clears the status timers so a dead unit keeps no buff icons, but invin and hiding are left
	 * as they are.
	 */
	public void initDie(){
		onHit = false; 
		dieCnt = 0; 
		frmIdx = 0; 
		setLive(false);
		createBlood(3);
		getBufImg = false;
		bufIdx = -1;
    	bufIdx2 = -1;
		graceFlag = false;
		graceCnt = 0;
		fearFlag = false;
		fearCnt = 0;
		curseFlag = false;
		curseCnt = 0;
  	}
    
	/**
	 * Picks one of the first three blood slots by random modulo 3. A busy slot is skipped, not
	 * retried, so fewer than tot drops may appear.
	 */
	public void createBlood(int tot){
		for(int i=0; i<tot; i++){
			int idx = MMain.getRandomInt(5) % 3;
			if(blood[idx].live == false){
				blood[idx].create(getX(), getY()-20, (byte)0, (byte)i);
				blood[idx].setIdx((byte)idx);
			}
		}
	}
	
	/**
	 * frmIdx is incremented before RunAI and the frame lookup, so ar_frm[state] must have an entry
	 * for the advanced index.
	 */
	public void Run(){
		frmIdx++;
		if(invin){
			invinCnt--;
			if(invinCnt < 0){
				invin = false;
				getBufImg = false;
				ani.setAlpha(false);
			}
		}
		if(fearFlag){
			fearCnt++;
			if(fearCnt>100) setFear(false, (byte)-1);
		}
		if(curseFlag){
			curseCnt--;
			desHP(5);
			if(curseCnt<0) setCurse(false, (byte)-1);
		}
		if(hideFlag){
			hideCnt--;
			if(hideCnt<=0) setHiden(false, 0);
		}
		if(graceFlag){
			graceCnt++;
			if(graceCnt>10){
				graceFlag = false;
				graceCnt = 0;
				bufIdx2 = -1;
			}
		}
		
		RunAI();  
		// Work units encode facing as a +2 frame offset; id 0 uses the mirrored mapping.
		if(unitType==CONST.MONTYPE_WORK) {
			if(id==0) {
				if(dir_right)
					setFrame(ar_frm[state][frmIdx]+2);
				else 
					setFrame(ar_frm[state][frmIdx]);
			}
			else {
				if(dir_right)
					setFrame(ar_frm[state][frmIdx]);
				else 
					setFrame(ar_frm[state][frmIdx]+2);
			}
		}
		else {
			setFrame(ar_frm[state][frmIdx]);
		}
		ani.setDir(dir_right);
		
	}
	
	public void setSpeed(int spd){
		SPEEDX = spd;
	}
	
	/**
	 * runCnt also drives periodic help prompts: id 56 at tick 850 of every 1000 and id 57 at tick
	 * 550 of every 700. The hit flag lasts until hitCnt passes 10.
	 */
	public void RunAI(){
		runCnt++;
		if(id == 56){
			if(runCnt % 1000 == 850) GameCanvas.setKingHelp(13); 
		}else if(id == 57){
			if(runCnt % 700 == 550) GameCanvas.setKingHelp(14); 
		}
		
		if(onHit){
			hitCnt++;
			if(hitCnt>10){
				onHit = false;
				hitCnt=0;
			}
		}
		
		switch(state){
		case 0: //초기화
			break;
		case 1:	//걷기
			// Rightward moves happen in gameState 2 or 3, leftward only in 2. DEF-type units step
			// only on frame 1 of each cycle.
			if(dir==CONST.DIR_RIGHT){
				if(gc.gameState==2 || gc.gameState==3){
					if(unitType==CONST.MONTYPE_DEF) {
						if(frmIdx == 1) moveX(SPEEDX);
					}
					else {
						moveX(SPEEDX);
					}
				}
			}else if(dir==CONST.DIR_LEFT) {
				if(gc.gameState==2){
					if(unitType==CONST.MONTYPE_DEF) {
						if(frmIdx == 1) moveX(-SPEEDX);
					}
					else {
						if(id==43){
							if(frmIdx == 3) moveX(-SPEEDX);
						} else if(id==35){
							if(frmIdx > 6) moveX(-SPEEDX);
						} else if(id==32){
							// Id 32 jumps over frames 6 to 10 and lands over 11 to 15, shaking the
							// screen on 15. At frame 10 it hops right 10 times its speed when near
							// its own tower. Otherwise it hops left when getRandomInt(10) exceeds
							// 2 and right when not.
							if(frmIdx >= 6 && frmIdx <= 10){
								if(frmIdx == 10){
									if(getX() - gc.myTowerX < MCanvas.getAdtVal(200)){
										moveX(SPEEDX*10);
									} else {
										if(MMain.getRandomInt(10) > 2){
											moveX(-SPEEDX*2);
										} else {
											moveX(SPEEDX*2);
										}
									}
								}
								moveY(MCanvas.getAdtVal(-100));
							} else if(frmIdx >= 11 && frmIdx <= 15){
								if(frmIdx == 15) gc.setVib((byte)3);
								moveY(MCanvas.getAdtVal(100));
							}
						} else if(id == 58){
							// does not move
						} else {
							moveX(-SPEEDX);
						}
					}
				}
			}
			
			// A trail effect is spawned every 5 ticks, 15 adapted pixels behind the facing side.
			if(monData[CONST.MONDATA_EFF] == 1){
				if(runCnt % 5 == 0){
					if(dir_right) eff[1].create(getX() - MCanvas.getAdtVal(15), getY() - MCanvas.getAdtVal(10));
					else eff[1].create(getX() + MCanvas.getAdtVal(15), getY() - MCanvas.getAdtVal(10));
				}
			}
			break;
		case 2:	//공격
			if(id==45){
				moveY(CONST.TOWER_Y/5);
			}
			break;
		case 3:
			break;
		case 4:
			break;
		case 5:
			// Moves at double speed in the current facing.
			if(dir==CONST.DIR_RIGHT) moveX(SPEEDX*2);
			else if(dir==CONST.DIR_LEFT) moveX(-SPEEDX*2);
			break;
		case 6:
			break;
		case 7:
			frmIdx = 0;
			break;
		case 8:	//스턴
			// Stun lasts until sternCnt passes 100, then the unit stands.
			sternCnt++;
			if(sternCnt > 100) initStand();
			break;
		
			
		}
	}
	
	
	
	
	/**
	 * Recycles owned bitmaps and destroys missiles; effects are dropped by reference only.
	 */
	public void destroy(){
		eff = null;
				
		if(msl != null){
			for(int i=0; i<totMsl; i++){
				if(msl[i]!=null) msl[i].destroy();
				msl[i] = null;
			}
		}
		if(bloodImg != null){
			for(int i=0; i<bloodImg.length; i++){
				if(bloodImg[i]!=null) bloodImg[i].recycle();
				bloodImg[i] = null;
			}
			bloodImg = null;
		}
		if(faceImg != null) faceImg.recycle();
		if(imgEff != null) imgEff.recycle();
		faceImg = null;
		imgEff = null;
		System.gc();
	}
}
