/*
 * Holds a sprite-frame animation at a position and draws the current frame through MDraw. Drawing
 * can be normal or mirrored, use a fixed transparency, or fade a little on each draw. A second
 * image array with its own frame and position is kept alongside, but draw does not use it.
 */
package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Ani {
	Sprite[] sprites = null;
	int frame;
	int aniX, aniY,aniWidth,aniHeight,rectW,rectH,alphaV;
	boolean live;
	int id;
	boolean dirR;
	boolean unSeen;
	
	final int ALPHA=100;
	
	boolean getMirror;
	boolean isAlpha=false;
	public void  setAlpha(boolean isA){
		isAlpha=isA;
	}
	
	public static void classLoad(){
		
	}
	int tAlpha = 255;
	public Ani(Sprite[] sprites, int add, boolean live,int id,boolean isMirror,int alpha){
		this.sprites=sprites;
		setLive(live);
		this.id = id;
		this.getMirror = isMirror;
		frame=0;
		aniWidth = sprites[0].img.getWidth();
		aniHeight= sprites[0].img.getHeight();
		// The hit rectangle width is the first sprite's width widened by add, and its height is
		// fixed at 20.
		rectW = aniWidth + add;
		rectH = 20;
		alphaV=alpha;
		tAlpha = 255;
	}
	public Ani(Sprite[] sprites, boolean bRight) {
		this.sprites=sprites;
		live=true;
		getMirror=true;
		dirR = bRight;
	}
	public void setDir(boolean r){
		dirR = r;
	}
	public void setLive(boolean b){
		live=b;
		// Resetting tAlpha restarts any fade from full opacity.
		tAlpha = 255;
	}
	public void setUnseen(boolean b){
		unSeen = b;
		MMain.LOG("ANI SET--------------->" + b);
	}
	public void setFrame(int frm){
		frame=frm;
		
	}
	
	
	int img2X,img2Y;
	Bitmap[] img2;
	int frame2;
	public void setFrame2(int frm){
		frame2=frm;
	}
	public Bitmap getCurImg2(){
		return img2[frame2];
	}
	public void setXY2(int xx,int yy){
		img2X=xx;
		img2Y=yy;
	}
	public void moveX2(int xx){
		img2X+=xx;
		
	}
	public void moveY2(int yy){
		img2Y+=yy;
		
	}
	
	public void setX(int xx){
		aniX=xx;
	}
	public void setY(int yy){
		aniY=yy;
	}
	public void moveX(int xx){
		aniX+=xx;
		
	}
	
	public void moveY(int yy){
		aniY+=yy;
		
	}
	
	public int getY(){
		return aniY;
	}
	public int getX(){
		return aniX;
	}
	
	byte owner;
	
	public void draw(Canvas g){
		// Nothing is drawn when frame is past the last sprite, the animation is not live, or it is
		// marked unseen.
		if(sprites.length > frame && live && !unSeen){
			if(getMirror){
				if(dirR)
					if(isAlpha)
						MDraw.drawSprite(g, aniX, aniY, sprites[frame],ALPHA);
					else
						MDraw.drawSprite(g, aniX, aniY, sprites[frame]);
				else{
					if(isAlpha)
						MDraw.drawMirrorSprite(g, aniX, aniY, sprites[frame],ALPHA);
					else
						MDraw.drawMirrorSprite(g, aniX, aniY, sprites[frame]);
				}
			}else{
				// In non-mirror mode, an alphaV of 0 draws opaque, and a negative alphaV takes
				// neither branch, so nothing is drawn.
				if(alphaV==0) MDraw.drawSprite(g, aniX, aniY, sprites[frame]);
				else if(alphaV>0){
					// fade out a little more on every draw
					tAlpha-=alphaV;
					// With alphaV 50, tAlpha goes 205, 155, 105, 55, 5, then -45, after which the
					// sprite stops showing until setLive resets it.
					if(tAlpha > 0)
						MDraw.drawSprite(g, aniX, aniY, sprites[frame],tAlpha);
				}
			}
				
		}
	}
}
