/*
 * An item pickup that bounces and then credits itself to the game. create() resets and activates
 * it, so one object can be used again. Each Run() advances its frame and moves it along movePix.
 * After 13 steps it turns itself off and calls gc.addItem. Only the constructor that takes a
 * GameCanvas sets gc, which Run() needs.
 */
package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Item {
	Bitmap[] image;
	byte type;
	int id;
	int curFrm;
	int totFrm;
	boolean live;
	boolean dir_right;
	int rectX, rectY;
	int rectW, rectH;
	int itemX,itemY;
	int shadowX, shadowY;
	int mvX, mvY;

	int rand1, rand2, rand3;
	int frmCnt;
	// vertical offset applied on each frame of the item's bounce
	static final int[] movePix =  {-50, -35, -20, -10, -5, -2, 0, 2, 5, 10, 20, 35, 50, 50};

	byte state;
	final static byte ST_BANG = 0;
	final static byte ST_AIR  = 1;
	final static byte ST_ABSORB = 2;

	byte absorbType;

	int maxAir, maxFrm;
	GameCanvas gc;
	
	public Item (Bitmap[] img){
		image = img;
		totFrm = img.length;
		setLive(false);
		frmCnt = 0;
	}

	public Item (GameCanvas g, Bitmap[] img){
		gc = g;
		image = img;
		totFrm = img.length;
		setLive(false);
		frmCnt = 0;
	}	
	
	/**
	 * Resetting frmCnt starts the bounce over when the item is used again.
	 */
	public void create(byte t, int x, int y) {
		frmCnt = 0;
		type = t;
		curFrm = 0;
		setLive(true);
		setXY(x, y);
	}

	public void setLive(boolean b) { live = b; }

	public void setXY(int x, int y){
		itemX = x;
		itemY = y;
	}

	public void moveXY(int x, int y){
		itemX += x;
		itemY += y;
	}
	
	public void moveX(int x) { itemX += x; }	
	
	public void moveY(int y) { itemY += y; }

	/**
	 * Entries 0–12 of movePix add up to 0, so the item ends the bounce at its start height. On the
	 * 14th call, frmCnt is 13, and the item is collected instead of moved.
	 */
	public void Run(){
		curFrm = (curFrm < totFrm-1) ? curFrm+1 : 0;

		if(frmCnt < movePix.length-1)
			moveY(movePix[frmCnt]);
		else {
			// bounce finished: collect the item
			setLive(false);
			int v;
			// Type 4 counts 2 in survival and replay modes and 5 elsewhere; all other types count
			// 1.
			if(gc.gameMode == CONST.GMODE_SURVIVAL || gc.gameMode == CONST.GMODE_REPLAY) {
				if(type == 4) v = 2;
				else			v  = 1;
			} else {
				if(type == 4) v = 5;
				else			v  = 1;				
			}

			gc.addItem(type, v);
		}

		frmCnt++;
	}
	
	public void draw(Canvas g){
		MDraw.drawImage(g, itemX - image[curFrm].getWidth()/2, itemY - image[curFrm].getHeight()/2, image[curFrm]);
	}
}
