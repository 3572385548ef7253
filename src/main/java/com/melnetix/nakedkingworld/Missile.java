/*
 * Models one projectile. The constructor reads the missile's settings from a byte table: type,
 * speeds, spawn offset, owner, sound, power and effect ids. It also pre-builds trail and explosion
 * effects and blood chips. create places the missile relative to a shooter and marks it live. Each
 * Run call advances the frame counter, applies the movement and hit test for its type through
 * gc.rectChk, and clears live on impact or expiry. Position is held in mslX/mslY and in the
 * animation, and getX/getY read the animation.
 */
package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;

public class Missile {
	/**
	 * Indexed by trail effect id. The value, scaled by getAdtVal, is the frame interval between
	 * trail puffs; for example, id 1 gives 3 before scaling.
	 */
	static final int[] ar_effCrtTime	= {2,3,4,2,4};
	GameCanvas gc;
	Ani ani;
	Sprite[] sprite;
	Bitmap effImg;
	/**
	 * Slots 0 to 2 hold trail effects when MSLDATA_EFFID >= 0, and the last slot holds the
	 * explosion when MSLDATA_BOOM_EFFID >= 0. The array stays null if neither id is set.
	 */
	Effect[] eff = null;
	Blood[] blood;
	byte[] data;
	
	int id;
	int mslX, mslY;
	int rectX, rectY;
	int rectW, rectH, frmCnt, totFrm, curFrm;
	boolean live;

	byte type, dir;
	boolean dir_right;
	int speedY, speedX, power, disRange;
	byte own;			// 0:아군, 1:적군
	int sndIdx;

	int effCrtTime;
	int totEff;
	int hitCnt;
	int bombCnt;
	/**
	 * Per-frame vertical step table. Its length caps frmCnt and divides disRange in setDis.
	 */
	int[] ar_mvY;

	//아이템용 Missile객체 (with EmyInfo)
	public Missile(Ani _ani, Bitmap[] _img, byte[] _data) {
		ani = _ani;
		data = _data;
		
		blood   = new Blood[3];
		for(int l = 0; l < 3; l++) blood[l]  = new Blood(_img);
	}

		
	/**
	 * A positive _power overrides the table; otherwise power is the table value plus warStage/10,
	 * so table 20 at stage 35 gives 23. Each CreateAni appends an animation, and
	 * gc.ani[gc.aniCnt-1] takes the one just made, so each Effect must be built right after its
	 * CreateAni.
	 */
	public Missile(GameCanvas _gc, Ani _ani, byte[] _data, int[] mvY, Bitmap[] _img, int _power) {
		gc = _gc;
		ani = _ani;
		data = _data;
		
		totFrm = 1;
		type = data[CONST.MSLDATA_TYPE];
		speedX = MCanvas.getAdtVal(data[CONST.MSLDATA_MVX]);
		mslX = MCanvas.getAdtVal(data[CONST.MSLDATA_CRTX]);
		mslY = MCanvas.getAdtVal(data[CONST.MSLDATA_CRTY]);
		own  = data[CONST.MSLDATA_OWN];
		sndIdx  = data[CONST.MSLDATA_SND];

		ar_mvY = mvY;
		// speedY is set only when the first step is positive; otherwise it stays 0.
		if(ar_mvY[0] > 0) speedY = MCanvas.getAdtVal(ar_mvY[0]);
		
		if(_power > 0) power = _power;
		else power = data[CONST.MSLDATA_POWER] + gc.warStage/10;

		totEff = 0;
		// With both ids set there are 4 slots and the explosion sits at index 3; with only the
		// explosion id there is 1 slot at index 0.
		if(data[CONST.MSLDATA_EFFID] >= 0) totEff += 3;
		if(data[CONST.MSLDATA_BOOM_EFFID] >= 0) totEff += 1;
		if(totEff > 0) eff = new Effect[totEff];

		if(data[CONST.MSLDATA_EFFID] >= 0) {
			sprite = MMain.createSprite(RES.idEf[data[CONST.MSLDATA_EFFID]]);

			for(int i = 0; i < 3; i++) {
				gc.CreateAni(sprite, 0, false, false, 30);
				eff[i] = new Effect(gc, gc.ani[gc.aniCnt-1], data[CONST.MSLDATA_EFFID]);
			}
			effCrtTime	= MCanvas.getAdtVal(ar_effCrtTime[data[CONST.MSLDATA_EFFID]]);
		}

		if(data[CONST.MSLDATA_BOOM_EFFID] >= 0) {
			sprite = MMain.createSprite(RES.idEf[data[CONST.MSLDATA_BOOM_EFFID]]);

			if(type == CONST.MSLTYPE_MINE) gc.CreateAni(sprite, 0, false, false, 80);
			else gc.CreateAni(sprite, 0, false, false, 20);
			eff[totEff-1] = new Effect(gc, gc.ani[gc.aniCnt-1], data[CONST.MSLDATA_BOOM_EFFID]);
			sprite = null;
		}

		blood = null;
		if(_img != null) {
			blood = new Blood[3];
			for(int l = 0; l < 3; l++) blood[l]  = new Blood(_img);
		}
		System.gc();
	}

	/**
	 * Resets all counters and the frame, then spawns at the shooter position plus the table
	 * offset. Meteors skip the launch sound because Run plays their own.
	 */
	public void create(int posX, int posY, boolean dir) {
		setLive(true);
		frmCnt = 0;
		curFrm = 0;
		hitCnt = 0;
		bombCnt = 0;
		mslX = posX + MCanvas.getAdtVal(data[CONST.MSLDATA_CRTX]);
		mslY = posY + MCanvas.getAdtVal(data[CONST.MSLDATA_CRTY]);
		ani.setX(mslX);
		ani.setY(mslY);
		ani.setFrame(0);
		dir_right = dir;
		if(sndIdx >= 0 && type != CONST.MSLTYPE_METEOR) GameCanvas.sndPlayer.playSound(sndIdx, false);
	}
	/**
	 * This overload resets only frmCnt and position and sets the byte dir. It leaves curFrm,
	 * hitCnt, bombCnt and dir_right as they were and plays no sound.
	 */
	public void create(int posX, int posY, byte m_dir) {
		setLive(true);
		frmCnt = 0;
		mslX = posX + MCanvas.getAdtVal(data[CONST.MSLDATA_CRTX]);
		mslY = posY + MCanvas.getAdtVal(data[CONST.MSLDATA_CRTY]);
		ani.setX(mslX);
		ani.setY(mslY);
		dir = m_dir;
	}
	/**
	 * For n 0, the first idle trail slot is used, and nothing spawns if all three are busy. Any
	 * other n uses the explosion slot.
	 */
	public void createEff(int n) {
		if(n == 0) { 						// 발사체 이펙트
			for(int i = 0; i < 3; i++) {
				if(eff[i].live) continue;
				eff[i].create(getX(), getY());
				break;
			}
		}
		else eff[totEff-1].create(getX(), getY());	// 폭파 이펙트
	}

	/**
	 * Keeps the animation's live flag and this one in step.
	 */
	public void setLive(boolean _live) {
		ani.live	= _live;
		live		= _live;
	}
	public void MuvX(int moveX) {
		mslX += moveX;
		ani.moveX(moveX);
	}
	public void MuvY(int moveY) {
		mslY += moveY;
		ani.moveY(moveY);
	}

	public int getX() { return ani.getX(); }
	public int getY() { return ani.getY(); }

	/**
	 * Spreads disRange evenly over the step table, so 120 over 6 entries gives 20 per frame.
	 * Integer division drops any remainder.
	 */
	public void setDis(int _disRange) {
		disRange = _disRange;
		speedX = disRange/ar_mvY.length;
	}

	/**
	 * A busy slot is skipped rather than retried, so fewer than cnt chips may appear. Requires
	 * blood to be non-null.
	 */
	public void createChip(int cnt) {
		for(int i = 0; i < cnt; i++) {
			int idx = MMain.getRandomInt(5) % 3;
			if(blood[idx].live) continue;
			blood[idx].create(ani.getX(), ani.getY(), (byte)2, (byte)i);
			blood[idx].setIdx((byte)idx);
		}
	}

	public void Run() {
		int tmp;
		
		// frmCnt stops at the last index, so ar_mvY[frmCnt] below stays in range.
		if(frmCnt < ar_mvY.length-1) frmCnt++;
		ani.setFrame(curFrm);
		ani.setDir(dir_right);
		// Captured before this frame's rectChk calls.
		Partner p = gc.curHitPartner;

		if(type == CONST.MSLTYPE_SHOT || type == CONST.MSLTYPE_FEAR || type == CONST.MSLTYPE_METEOR2) {
			if(gc.rectChk(null, this, 30, 100, own, power)) {
				setLive(false);
				
				if(type == CONST.MSLTYPE_FEAR) {
					if(p != null) {
						if(p.unitType != CONST.MONTYPE_DEF && p.id < 17) p.setFear(true,(byte)3);
					}
						
				} 
			}
		}
		else if(type == CONST.MSLTYPE_MAGIC) {
			if(gc.rectChk(null, this, 10, 100, own, power)) {
				hitCnt++;

				if(own == 1 && p != null) {
					if(p.unitType == CONST.MONTYPE_DEF)	hitCnt = 5;
				}
				GameCanvas.sndPlayer.playSound(23, false);
			}
			// Magic dies after 2 hits in stage 99 and after 5 otherwise. Enemy magic hitting a
			// defensive unit sets hitCnt to 5 and ends at once. It also dies past the enemy tower
			// or after 8 frames.
			tmp = (gc.warStage == 99) ? 2  : 5;
			if(hitCnt >= tmp)             setLive(false);
			else if(getX() > gc.enemyTowerX)  setLive(false);
			else if(frmCnt >= 8)          setLive(false);
		}
		else if(type == CONST.MSLTYPE_COLD) {
			if(gc.rectChk(null, this, 0, 50, own, power)) setLive(false);
		}
		else if(type == CONST.MSLTYPE_METEOR) {
			MuvY(speedY);	// 멀티(1/4배속 고려)
			if(getY() > CONST.TOWER_Y+20) {
				// Area types pass own+2 to rectChk, while single-target types pass own unchanged.
				gc.rectChk(null, this, MCanvas.getAdtVal(30), 50, (byte)(own+2), power);
				
				createChip(3);
				gc.setVib((byte) 2);
				MMain.vibration(100);
				
				setLive(false);
				GameCanvas.sndPlayer.playSound(23, false);
			}
			else {
				// Plays the falling sound while the meteor crosses the top band, y 0 to 10.
				if(getY() >= 0 && getY() <= 10) GameCanvas.sndPlayer.playSound(20, false);

				if(gc.rectChk(null, this, 0, 50, (byte)(own+2), power)) {
					createChip(3);
					setLive(false);
				}
			}
		}
		else if(type == CONST.MSLTYPE_BOMB || type == CONST.MSLTYPE_EGG) {
			// The step follows the table, tracing an arc. On landing, an egg spawns enemy 58
			// instead of dealing area damage.
			speedY = MCanvas.getAdtVal(ar_mvY[frmCnt]);
			MuvY(speedY);	// 멀티(1/4배속 고려)
			
			if(getY() >= CONST.TOWER_Y) {
				createChip(3);
				if(data[CONST.MSLDATA_BOOM_EFFID] >= 0) createEff(1);

				tmp = power/20;
				gc.setVib((byte) 1);
				MMain.vibration(100);
				setLive(false);
				if(type == CONST.MSLTYPE_BOMB) {
					gc.rectChk(null, this, MCanvas.getAdtVal(50), 50, (byte)(own+2), power);
					GameCanvas.sndPlayer.playSound(23, false);
				}
				else if(type == CONST.MSLTYPE_EGG) {

					gc.createEnemy((byte)58, -1, getX(), CONST.TOWER_Y + MCanvas.getAdtVal(20), (byte)-1);
				}
			}
		}
		else if(type == CONST.MSLTYPE_NAPALM) {
			MuvY(speedY);	// 멀티(1/4배속 고려)

			if(getY() >= CONST.TOWER_Y) {
				gc.rectChk(null, this, MCanvas.getAdtVal(30), 50, (byte)(own+2), power);
				createChip(3);
				gc.setVib((byte) 2);
				MMain.vibration(100);
				setLive(false);
				GameCanvas.sndPlayer.playSound(23, false);
				gc.totMine++;
				createEff(1);
			}
		}
		else if(type == CONST.MSLTYPE_MINE) {
			// While bombCnt is 0, the mine waits for contact, checked with power 0. Once
			// triggered, it shakes by +1 on odd counts and -1 on even ones, then detonates at 20.
			// The vibration level is power/20 capped at 3, so power 50 gives 2.
			if(bombCnt == 0) {
				if(gc.rectChk(null, this, MCanvas.getAdtVal(20), MCanvas.getAdtVal(50), (byte) (own+2), 0)) {
					bombCnt = 1;
				}
			}
			else {
				MuvX((bombCnt%2 * 2) - 1);
				bombCnt++;
				if(bombCnt >= 20) {
					gc.rectChk(null, this, MCanvas.getAdtVal(50), MCanvas.getAdtVal(50), (byte) (own+2), power);
					createChip(3);
					createEff(1);
					tmp = power/20;
					gc.setVib((byte) ((tmp > 3) ? 3 : tmp));
					gc.totMine++;
					MMain.vibration(150);
					setLive(false);
					GameCanvas.sndPlayer.playSound(23, false);
					bombCnt = 0;
				}
			}
		}
		else if(type == CONST.MSLTYPE_NUCLEAR) {
			// Falls a fixed 5 per frame and has the widest blast radius.
			MuvY(5);
			if(getY() >= CONST.TOWER_Y) {
				gc.rectChk(null, this, MCanvas.getAdtVal(100), 50, (byte) (own+2), power);
				createChip(3);
				createEff(1);
				gc.totMine++;
				gc.setVib((byte) 3);
				MMain.vibration(300);
				setLive(false);
				GameCanvas.sndPlayer.playSound(8, false);
			}
		}
		else if(type == CONST.MSLTYPE_FEAR2) {
			// A defensive unit stops the missile. Ids 11 and 13 are frightened only when not
			// hidden. Other ids except 17 are frightened only if not already afraid. In any other
			// case the missile flies on.
			if(gc.rectChk(null, this, 20, 100, own, 5)) {
				if(p != null) {	// 연장선에 적이 있다면
					if(p.unitType == CONST.MONTYPE_DEF) setLive(false);
					else if(p.id == 11 || p.id == 13) {
						if(!p.hideFlag) {
							p.setFear(true, (byte)3);
							setLive(false);
						}
					}
					else if(p.id != 17 && !p.fearFlag) {
						p.setFear(true, (byte)3);
						setLive(false);
					}
				}
				GameCanvas.sndPlayer.playSound(23, false);
			}
			else if(getX() < 0) setLive(false);
		}
		else if(type == CONST.MSLTYPE_SHOT2) {
			MuvY(speedY);
			// On reaching the ground, it makes one wider check and then dies.
			if(getY() >= CONST.TOWER_Y) {
				gc.rectChk(null, this, 20, 50, own, power);
				setLive(false);
			}
			else if(gc.rectChk(null, this, 10, 50, own, power)) setLive(false);
		}
		else if(type == CONST.MSLTYPE_SHOT3) {
			if(gc.rectChk(null, this, 15, 100, (byte)(own+2), power)) {
				createChip(3);
				createEff(1);
				GameCanvas.sndPlayer.playSound(23, false);
				setLive(false);
			}
		}
		
		// Horizontal motion applies to every type, even on the frame it dies.
		if(dir_right)  MuvX(speedX);
		else           MuvX(-speedX);
		
		if(eff != null) {
			if(effCrtTime > 0)	{
				// Once frmCnt stops rising, this remainder is fixed. With frmCnt stuck at 5 and an
				// interval of 3 the remainder is 2, so the trail stops.
				tmp = frmCnt%effCrtTime;
				
				if(tmp == 0) createEff(0);
			}
		}
	}
	/**
	 * Run must not be called afterwards, because createEff and createChip index these arrays.
	 */
	public void destroy() {
		if(eff != null) eff = null;
		
		if(blood != null) {
			blood = null;
		}
		System.gc();
	}
}
