package com.melnetix.nakedkingworld;
import android.graphics.Bitmap;

public class GameCanvas extends MCanvas{	
	
	Sprite[][] sprMslBuf;
	Sprite[][] sprEBuf;
	Sprite[][] sprPBuf;
	byte[] arMslBuf;
	byte[] arEBuf;
	byte[] arPBuf;
	Enemy curHitEnemy;
	Partner curHitPartner;
	Blood[] chip;
	
	Ani[] ani;
	Partner[] partner;
	Enemy[] enemy;
	Building[] building;
	Missile[] spcMsl;
	
	Bitmap[] bgImg = null;
	Bitmap[] partnerImg;
	Bitmap[] chipImg;
	Bitmap[] bloodImg;
	Bitmap[] bombChipImg;
	Bitmap[] iceChipImg;
	Bitmap[] fireChipImg;
	Bitmap[] bufImg;
	Bitmap[] uiImg;
	
	Bitmap imgLite;
	
	Bitmap[] selUiImg;
	Bitmap[] imgMenuUi;
	Bitmap resultStrImg;
	Bitmap[] takeImg;
	
	char[] curDlg = null;
	
	int totPartner;
	int totEnemy;
	int totBuild;
	int totAni;
	int totCombo;
	
	int curBattleX;
	
	int comboCnt;
	boolean comboStart;
	
	Bitmap[] gradeImg;
	Bitmap[] resultBackImg;
	
	/**
	 * Returns the distance to the first target in reach, or -1 if there is none. Every distance
	 * assignment is followed by a break, so a -1 set for one target never hides a later match.
	 * Side 0 looks toward larger x and side 1 toward smaller x. Buildings are checked before
	 * units, and a building in reach ends the search.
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
					if(building[i].own == 2 || building[i].own == 3){
						x1 = building[i].buildX - (building[i].buildW / 2);
						
						// Only the upper bound is tested here, so a building at or behind x also
						// counts. The front edge is buildX - buildW/2; for example, buildX 200 and
						// buildW 50 give 175. Attacker 17 never targets buildings.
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
							// The window runs from x+range1 to x+range2, with getAdtVal(30) of
							// extra reach at the far end.
							if(x2 + range1 <= x1 && x1 <= x2 + range2 + getAdtVal(30)){
								if(id == 17 && enemy[i].id == 40){
									// Finding the target here also puts enemy 40 into fear, so
									// calling this method has a side effect.
									enemy[i].setFear(true, (byte) 3);
									ret = Math.abs(x1 - x2);
									break;
								}
								else{
									if(enemy[i].id == 42 || enemy[i].id == 47)
										ret = -1;
									else if(enemy[i].id == 46){
										if(enemy[i].state == 1){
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
					if(building[i].own == 1 || building[i].own == 3){
						x1 = building[i].buildX + (building[i].buildW / 2);
						// This mirrors side 0 using the building's right edge, buildX + buildW/2.
						// Attackers 40, 44 and 54 ignore buildings.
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
							// Partner 0 can only be targeted by attacker 40, and attacker 40
							// targets nothing else (see below).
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
									if(partner[i].unitType != 2){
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
	 * hit every target in range, and types 4 and 5 capture a main capture point. dmg is changed in
	 * place by the multipliers below.
	 */
	public boolean rectChk(Monster atkMon, Missile msl, int addW, int addH, byte type, int dmg){
		int x1,y1,w1;
		int x2,y2,w2;
		boolean ret = false;
		int i;
		boolean ready = false;
		boolean end = false;
		
		Ani atkAni = null;
		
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
						
						// The x-test lets the attacker's front edge plus getAdtVal(addW) reach the
						// enemy's back edge, with getAdtVal(30) of slack. The enemy's centre must
						// also not be far behind the attacker's centre. The y-window is open: y2
						// 100 with addH 20 accepts 81 to 119.
						if(x2 + w2 / 2 + getAdtVal(addW) >= x1  - w1 / 2 - getAdtVal(30) && x1 >= x2 - getAdtVal(addW)){
							if(y2 - addH < y1 && y1 < y2 + addH){
								// ret은 적마다 초기화되지 않음
								if(enemy[i].id == 42 || enemy[i].id == 47){
									if(msl != null){
										if(msl.type == 4 || msl.type == 11 || msl.type == 8){
											ret = true;
										}
									}
								}
								else if(enemy[i].id == 46){
									if(enemy[i].state == 0){
										if(msl != null){
											if(msl.type == 4 || msl.type == 11 || msl.type == 8){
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
										if(msl.type == 1){
											ret = true;
										}
									}
								}
								else if(enemy[i].id == 40){
									if(atkMon != null){
										if(atkMon.unitType == 6){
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
											if(msl.type == 4 || msl.type == 8
													|| msl.type == 3 || msl.type == 11){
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
										if(msl.type == 3 || msl.type == 4 || msl.type == 8 || msl.type == 11){
											enemy[i].setHiden(false, 0);
										}
									}
									
									if(enemy[i].hideFlag){
										dmg = dmg / 2;
									}
									ret = true;
								}
								else if(enemy[i].id == 25 || enemy[i].id == 29 || enemy[i].id == 38)
								{
									ret = true;
									if(msl != null){
										if(msl.type == 1){
											dmg = dmg+ dmg / 2;
										}
									}
								}
								else{
									ret = true;
									
									if(atkMon != null && atkMon.unitType == 6){
										// An attacker with unitType 6 deals nothing to ordinary
										// enemies. The method returns before any hit is applied
										// and skips the building pass.
										return false;
									}
								}
								
								if(ret){
									enemy[i].initHit(dmg, 2);
									curHitEnemy = enemy[i];
									curBattleX = x1;
									
									// Missile types 1, 4, 8 and 11 leave end false, so after
									// hitting an enemy they can also hit a building. Any other hit
									// skips buildings.
									if(msl != null){
										if(msl.type == 4 || msl.type == 1 || msl.type == 11 || msl.type == 8)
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
							}
						}
					}
				}
			}
			
			if(!end){
				for(i=0; i<this.totBuild; i++){
					if(building[i].live){
						// own 2 and 3 are hit by side 0 attacks, own 1 and 3 by side 1 attacks, so
						// own 3 is hit by both sides.
						if(building[i].own == 2 || building[i].own == 3){
							x1 = building[i].buildX;
							w1 = building[i].buildW;
						
							ready = false;
							if(msl != null){
								if(msl.type == 3 || msl.type == 11){
									if(x2 + w2 / 2 + getAdtVal(addW) >= x1 - w1 / 2 
											&& x1 + w1 / 2 >= x2 - w2 / 2 - getAdtVal(addW)){
										// Missile types 3 and 11 must pass both the overlap test
										// and the height test.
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
								if(atkMon != null){
									if(atkMon.unitGroup == 4){
										// The multipliers stack: a unitGroup 4 attacker doubles
										// the damage. Missile type 4 triples it against buildings
										// whose type is not 0, so a base of 10 becomes 30.
										dmg = dmg * 2;
									}
								}
								
								if(msl != null){
									if(msl.type == 4){
										if(building[i].type != 0)
											dmg = dmg *3;
									}
									else if(msl.type == 8){
										if(building[i].type != 0)
											dmg = dmg *2;
									}
								}
								building[i].initHit(dmg, 2);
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
					
					// This mirrors the enemy test. The partner's front edge faces toward smaller
					// x.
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
									// The loop does not break here, so a later partner can still
									// set ret.
									ret = false;
									end = true;
								}
								else if(atkMon.id == 64){
									ret = true;
									end = true;
									// Attacker 64 hits any partner, including partner 0, and also
									// curses it.
									partner[i].initHit(dmg, 1);
									partner[i].setCurse(true, (byte) 5);
								}
								else{
									if(partner[i].id != 0){
										if(atkMon.unitType == 7){
											// unitType 7 kills the partner outright instead of
											// applying dmg. Only attacker 67 also skips the
											// building pass.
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
								// Missiles never hit partner 0.
								if(partner[i].id != 0){
									if(partner[i].invin){	//무적 상태에선 대미지 받지 않음.
										partner[i].initHit(0, 2);
									}
									else if(partner[i].hideFlag){
										if(msl.type == 3){	//잠행 상태에선 3번 타입 미사일에만 모습을 드러내고 대미지를 받음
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
						if(building[i].own == 1 || building[i].own == 3){
							x1 = building[i].buildX;
							w1 = building[i].buildW;
						
							ready = false;
							if(atkMon != null){
								if(x2 + w2 / 2 + getAdtVal(addW) >= x1 - w1 / 2 && x1 + w1 / 2 >= x2 - w2 / 2 - getAdtVal(addW)){
									
									if(atkMon.id == 40){
										ret = false;
										// Attacker 40 stops the building pass at the first
										// overlapping building and reports no hit.
										break;
									}
									else{
										ready = true;
										if(atkMon.unitGroup == 4){
											dmg = dmg * 3;
										}
									}
								}
							}
							if(msl != null){
								if(msl.type == 3){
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
								building[i].initHit(dmg, 2);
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
			for(i=0; i<totBuild; i++){
				if(building[i].type == 3){	//주 점령지이면.
					// Side 1 can capture a building that is neutral or already its own; type 5
					// does the same for side 2.
					if(building[i].own == 0 || building[i].own == 1){
						x1 = building[i].buildX;
						w1 = building[i].buildW;
	
						if(x2 + w2 / 2 + getAdtVal(addW) >= x1 - w1 / 2
								&& x1 + w1 / 2 >= x2 - w2 / 2 - getAdtVal(addW)){	
							// totLimit counts captures, so a building can be taken at most three
							// times. Capturing snaps the attacker to the building's x.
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
				if(building[i].type == 3){	//주 점령지이면.
					if(building[i].own == 0 || building[i].own == 2){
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
	 * own 1 reveals living partners. Any other value reveals living enemies.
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
	 * comboCnt is reset only when a combo starts. totCombo grows on every call.
	 */
	public void addCombo(){
		if(!comboStart){
			comboStart = true;
			comboCnt= 0;
		}
		
		totCombo++;
	}
	
	@Override
	public void destroy(){
		// Any exception stops the remaining recycles in this block. The finally block still runs
		// destroy2, so the second group of bitmaps is always released.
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
	 * Assumes ani, partner, enemy and building are allocated up to their tot counts, and that
	 * spcMsl has at least three slots.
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
			
			// Animations are only dropped, not destroyed. Units and buildings get destroy() first.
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
	
	
}
