/*
 * Key-code constants that the canvases compare incoming key values against, such as the volume
 * checks in LogoCanvas.mKeyPressed. Interface fields are implicitly static final.
 */
package com.melnetix.nakedkingworld;

public interface KEY {
	public static int mode=0;
	public static int NOTHING=0;
	public static int CENTER=82;

	public static int VUP = -13;
	public static int VDOWN = -14;
	/**
	 * MENU and CLR share 4, and CENTER and MENU_ON share 82, so a comparison against one of a pair
	 * cannot tell it from the other.
	 */
	public static int MENU = 4;
	public static int CLR = 4;
	public static int END = 6;
	public static int MENU_ON = 82;
	public static int OK=23;
	public static int UP=19;
	public static int DOWN=20;
	public static int LEFT=21;
	public static int RIGHT=22;

	public static int VOL_DOWN=25;
	public static int VOL_UP=24;

	public static int NUM0 = 7;
	public static int NUM1 = 8;
	public static int NUM2 = 9;
	public static int NUM3 = 10;
	public static int NUM4 = 11;
	public static int NUM5 = 12;
	public static int NUM6 = 13;
	public static int NUM7 = 14;
	public static int NUM8 = 15;
	public static int NUM9 = 16;
	public static int STAR = 17;
	public static int POUND = 18;
}
