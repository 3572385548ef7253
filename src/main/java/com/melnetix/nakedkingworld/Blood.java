/*
 * A blood particle that, on each Run, moves by a horizontal speed and a vertical offset taken from
 * one row of ar_bloodY. It fades by 20 alpha per step and is drawn centred on its position with
 * image idx. create must run before Run, since it picks the row and the speed.
 */
package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Blood {
	Bitmap[] img;
	int bloodX,bloodY;
	boolean live;
	byte idx;
    int frmCnt;
    boolean dir_right;
    int speedX,rand;
    byte type;
    int totalFrames;
    
	static final int ar_bloodY[][]= {
			{-20,-10,-5,0,5,10,30},
			{-30,-15,-10,-5,0,5,10,30},
			{-24,-12,-6,-3,0,5,10,15,20,30},
			{-20,-15,-10,-5,0,5,10,15,30},
			{-15,-8,-4,-2,0,2,5,10,20},
			{-35,-25,-15,-8,-4,-2,0,2,5,10,15,20,30},
			{-40,-20,-10,-5,-2,0,2,5,15,20,30},
			{-25,-15,-10,-5,0,5,10,15,20,30},
			{-50,-25,-10,-5,-2,0,0,2,5,10,20,20,40},
			{-20,-10,-5,0,5,10,30},
			{-60,-30,-15,-8,-4,-2,0,2,4,10,20,40,80},
			{-50,-30,-20,-10,-5,-2,0,2,5,10,15,20,30,40,40},
			{-30,-15,-7,-2,0,2,5,10,20,40},
			{-20,-10,-5,0,5,10,30},
			{-40,-20,-10,-5,-2,0,2,5,15,20,30},
			{-25,-15,-10,-5,0,5,10,15,20,30},
			{-20,-15,-5,0,10},
			{-50,-30,-20,-10,-5,-2,0,2,5,10,15,20,30,40,40},
			{-40,-20,-10,-5,-2,0,2,5,15,20,30},
			{-25,-15,-10,-5,0,5,10,15,20,30},
			{-50,-25,-10,-5,-2,0,0,2,5,10,20,20,40},
	};
	public Blood(Bitmap[] bImg){
		img = bImg;
	}
	public void create(int x, int y,byte t,byte cFrm){
		rand = MMain.getRandomInt(10);
		live = true;
	    frmCnt = 0;
	    bloodX = x;
	    bloodY = y;
	    type = t; 
		// The row index is (rand + cFrm) % 3, so a non-negative cFrm selects one of the first
		// three rows.
		this.ar_bloodMv = ar_bloodY[(rand + cFrm) % 3];
		alphaVal= 255;
		totalFrames = ar_bloodMv.length;
		dir_right = rand % 2 == 0;
		
		// For example, rand 3 gives a speedX of -7, moving left, and rand 4 gives 10, moving
		// right.
		if(!dir_right)
			speedX = -(rand * 2 + 1);
		else
			speedX = rand * 2 + 2;
	}
	
	public void setIdx(byte idx1){
		this.idx = idx1;
	}
	public void moveXY(int mvX,int mvY){
		bloodX += mvX;
		bloodY += mvY;
		
	}
	public void Run(){
		
		moveXY(speedX,ar_bloodMv[frmCnt]);
		frmCnt++;
		// A 7-entry row moves six times, and live turns false once frmCnt reaches 6.
		if(frmCnt >= (totalFrames - 1))
			live = false;
		alphaVal-=20;
	}
	int alphaVal;
    int[] ar_bloodMv;
	public void draw(Canvas g){
		MDraw.drawImage(g, bloodX - (img[idx].getWidth()/2), bloodY - (img[idx].getHeight()/2), img[idx], 0, 0,alphaVal);
	}
}
