package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;

/**
 * One frame: a bitmap and the offset from the anchor point to its top-left corner. img may be
 * null; MDraw then draws nothing.
 */
public class Sprite {
	public Bitmap img;
	public int refX, refY;

	public Sprite(Bitmap img, int refX, int refY) {
		this.img = img;
		this.refX = refX;
		this.refY = refY;
	}
}
