/*
 * Runs one short-lived effect. create places and arms it, and its Ani if there is one; each Run
 * call raises alphaV by a step chosen per id until it reaches 250 and ends the effect; draw paints
 * the bitmap with that value.
 */
package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Effect {
	GameCanvas gc;
	byte id;
	Bitmap img;
	Ani ani;
	Sprite spr;
	int effX;
	int effY;
	boolean live;
	int alphaV;
	boolean dir_right;
	/**
	 * Step per id, so id must be 0 to 19. For example, id 0 ends on the 9th Run (270), and id 7
	 * rises 98 px over its 50 runs.
	 */
	int[] ar_alphaV = {30,30,30,20,30, 60,10,5,20,20, 20,20,5,80,50, 20,20,20,20,5 };
	
	
	public Effect(Bitmap _img, byte _id){
		img = _img;
		id = _id;
		live = false;
	}
	public Effect(GameCanvas _gc, Ani _ani, byte _id){
		gc = _gc;
		ani = _ani;
		id = _id;
		live = false;
	}

	public void create(int _x, int _y){
		live = true;
		effX = _x;
		effY = _y;
		alphaV = 0;
		
		if (ani != null){
			ani.setX(_x);
			ani.setY(_y);
			ani.setLive(true);
		}
	}
	
	public void move(int _x, int _y){
		effX += _x;
		effY += _y;
		if (ani != null){
			ani.moveX(_x);
			ani.moveY(_y);			
		}
	}
	
	public void Run(){
		alphaV += ar_alphaV[id];
		
		if (alphaV >= 250){
			live = false;
			if (ani != null) ani.setLive(false);
		}
		else if (id == 7){
			move(0, -2);
		}
		else if (id == 14){
			move(0, -5);
		}
	}
	
	public void draw(Canvas c){
		MDraw.drawImage(c, effX, effY, img, 0, 0, alphaV);
	}
	public void destroy(){
		if (img != null) img.recycle();
		img = null;
		
	}
	
}
