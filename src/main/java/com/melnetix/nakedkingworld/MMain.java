/*
 * Abstract base activity for the game. onCreate measures the screen, lays out the scaled drawing
 * area, loads a map row and starts a worker thread; after that, setMode from any thread hands a
 * new MCanvas to the worker, which swaps canvases, initialises the new one, shows it on the UI
 * thread and then runs it through run2. Static helpers shared by the canvases load bitmaps and
 * sprites through the activity context, read class-path resources, test touches against
 * rectangles, vibrate and apply coin purchases. Most state is static, so only one live instance is
 * expected.
 */
package com.melnetix.nakedkingworld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.melnetix.android.cashworld.BillingHelper;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Random;

public abstract class MMain extends  Activity  implements Runnable 
{

	public static boolean  VRF_LICENCE=false;
	
	public static int GAME_VER=0;   ///// 설치된 게임 버전 체크 
	
	///link mode -------------------------------------------------------------------
	public static boolean  ON_LINK=false;	
	
	/**
	 * LOG prints only while this is true.
	 */
	public static final boolean DEBUG=true;
	
	/**
	 * vibration does nothing while this is false.
	 */
	static boolean  doVib=true;
	static boolean  onVol=true;
	
	public static byte  VER_LITE=1;
	public static byte  APP_TYPE=1; /// 0해외버전 1국내버전 
	public static  boolean ON_PAID; // 교환권 처리 

	public final  String BP_IP=null;
	public final  int  BP_Port=0;
	
	////////////// 전화번호 동기화    /////////////////////////////
	public static  int  PHONE_NUM=0;
	 
	public static  int NET_TOT=0;	 
	public static  int NET_ID=0;	 
	public static  int NET_WIN=0;	
	public static  int NET_LOSE=0;
	public static  int  money=0; 
	
	////        아이템 구매    /////////////////////////////////////////////
	public static  MyGame mgame=null;

	public static int CASTLE_EXP;
	
	static final byte[][] ar_monCrtData={
			{10,0,1,1,1},
			{10,0,1,1,2},
			{3,0,1,1,2,2,0,2,16,1},
			{3,0,1,2,16,2,0,1,2,2},
			{10,0,30,30,2},
			{3, 2,30,30,2,2, 2, 5,30,2},
			{3,2,30,2,2,3,2,5,1,30,2,2,16,20,5},
			{3,2,30,5,16,3,2,16,20,2, 2,2,1,5,30},
			
			{2, 2, 4, 5,16,		1,1, 22,22,22,	},
			{3, 2, 4, 5,16,		4, 2 ,22,17 ,5},

			{3, 2, 4, 5,3,3,2,16, 5,2,2    ,1,22, 5,4},
			{4, 2, 4, 5,3,2,2,16,17,22,2,1,4, 5,3},
			
			{3,2,5,28,1},
			{3,2,5,28,1, 3,2,5,28,16},
			{4,2,5,28, 4,2, 2 , 3,   5,16},
			{4,2,5,28, 4,2, 2, 3,2, 4,2, 2,      24, 16, 17},
			
			{3,2,8,4,5},
			{3,2,8,4,5, 2,2,8,5,32},
			{3,2,8,4,6,2,2,8, 16,32,2,2, 5, 6, 17},
			{4,2,8,4,6,3,2,3, 16,17,2,2,5,  6,32},
			
			{3,2,7,7,6, 3,2,24,5,5,},
			{3,2,7,7,6,3,2,24,17,32},
			{3,2,7,6,7,2,2,3,24,32,2,2, 19, 6,24},
			{4,3,7,6,7,2,2,17,19,33,2,2,  3, 6,8},
			
			{3,2,6,6, 7,1,0,  23, 23,32},
			{3,2,6,6,31,2,2,23,3,3},
			{3,2,6,7,7,3,3,23,31, 5,3,    1,3,    7,33},
			{3,2,6,6,29,3,3,3,3,8,3,0,33,8,8},
			{5,2,6,7,29,5,3,23,7,5,1,0,10,32,33},

			{5,2,6,7,29,5,3,7,7,31,2,1,10,32,33},
			{3,2,8,8,  28,3,3,3,6,28},
			{3,2,7,8,28,3,3,3,5,28},
			{3,2,5,7,7,3,3,5,6,31},
			
			{3,2,7,8,31,3,3,3,29,32},
			{3,2,28,28 ,31,3,3, 7,  8,33},

			{3,2,28, 29, 32, 3, 3,  6, 28, 34},
			{3,2,28,29,32,3,3,16,29,34},
			{3,2,28,29,32,3,3,6,28,34},
			{3,2,28,29,32,3,3,16,29,34},
			{3,2,32,32,33},
	};
	
	/**
	 * Replaced by getMapData with a fresh seven-byte copy of one table row.
	 */
	public static byte[]  mapData=null;  

	/**
	 * Row width of ar_mapData and ar_mapData2; getMapData starts row st at st*MAX_LEN.
	 */
	static final byte MAX_LEN=7;

	/**
	 * Flattened table of seven-byte rows; getMapData reads it when type is 0, so row st occupies
	 * indexes st*7 to st*7+6.
	 */
	public static byte[] ar_mapData=
		{
		0, 0, 0, 0, 3, 0,-1,		0, 1, 0, 1,-1, 0,-1,
		0, 2, 0, 1,-1, 1,-1,		0, 3, 0, 2, 2, 1,-1,
		0, 4, 0, 2,-1, 2,-1,		0, 5, 0, 2,-1, 2,-1,
		0, 6, 0, 3,-1, 3,-1,		0, 7, 0, 3, 5, 3,-1,
		0, 8, 0, 3,-1, 3,-1,		0, 9, 0, 2,-1,28,-1,
		1, 0, 1, 4,-1, 5,-1,		1, 1, 1, 5,-1, 5,-1,
		1, 2, 1, 5,-1, 6,-1,		1, 3, 1, 5,-1, 6,-1,
		1, 4, 1, 5,11, 7,-1,		1, 5, 1, 7,-1, 7, 0,
		1, 6, 1, 7,-1, 8, 0,		1, 7, 1, 7,-1, 8, 1,
		1, 8, 1, 7,-1, 9, 1,		1, 9, 1, 6, 4, 9, 1,
		1,10, 1, 6,-1, 8, 2,		1,11, 1, 6,-1,29, 2,
		2, 0, 2, 8,-1,10, 3,		2, 1, 2, 8,-1,10, 3,
		2, 2, 2, 9,-1,10, 3,		2, 3, 2, 9,-1,11, 4,
		2, 4, 2, 9,-1,11, 4,		2, 5, 2,10,-1,11, 4,
		2, 6, 2,10,17,12, 5,		2, 7, 2,10,-1,12, 6,
		2, 8, 2,10,-1,12, 5,		2, 9, 2,10,-1,13, 6,
		2,10, 2,11,-1,13, 6,		2,11, 2,11,-1,13, 5,
		2,12, 2,11,-1,14, 6,		2,13, 2,11,18,14, 7,
		2,14, 2, 8,-1,30, 7,		3, 0, 3,12,-1,15,24,
		3, 1, 3,12,-1,17,24,		3, 2, 3,13,-1,15,27,
		3, 3, 3,13,-1,16,28,		3, 4, 3,13,-1,17,25,
		3, 5, 3,14,-1,18,26,		3, 6, 3,14,-1,15,30,
		3, 7, 3,14,-1,18,28,		3, 8, 3,14,-1,20,26,
		3, 9, 3,15,-1,19,29,		3,10, 3,15,19,18,30,
		3,11, 3,15,-1,20,29,		3,12, 3,15,-1,19,26,
		3,13, 3,15,-1,20,30,		3,14, 3,15,-1,31,25,
		4, 0, 1,16,-1, 7, 8,		4, 1, 1,16,-1, 7, 1,
		4, 2, 1,16,-1, 7, 8,		4, 3, 1,17,-1, 7,14,
		4, 4, 1,17,-1, 8,13,		4, 5, 1,17,-1, 8,14,
		4, 6, 1,17,-1, 7,15,		4, 7, 1,18,-1, 8, 2,
		4, 8, 1,18,-1, 9, 1,		4, 9, 1,18,-1, 9, 2,
		4,10, 1,18,-1,34, 2,		4,11, 1,19,-1, 7, 1,
		4,12, 1,19,-1,35, 2,		4,13, 1,19,-1,35,14,
		4,14, 1,16,-1,29, 1,		5, 0, 3,20,-1,18, 1,
		5, 1, 3,21,-1,17, 8,		5, 2, 3,21,-1,18, 2,
		5, 3, 3,21,-1,17, 9,		5, 4, 3,21,-1,18, 2,
		5, 5, 3,22,-1,18, 9,		5, 6, 3,22,-1,17, 2,
		5, 7, 3,22,-1,18, 9,		5, 8, 3,22,-1,18, 2,
		5, 9, 3,23,-1,19,24,		5,10, 3,23,-1,20,24,
		5,11, 3,22,-1,18, 1,		5,12, 3,23,-1,20,25,
		5,13, 3,21,-1,36,26,		5,14, 3,22,-1,32,24,
		6, 0, 4,25,-1,21,-1,		6, 1, 4,25,-1,22,19,
		6, 2, 4,25,-1,23,-1,		6, 3, 4,26,-1,21, 8,
		6, 4, 4,26,-1,22,21,		6, 5, 4,26,-1,23,19,
		6, 6, 4,26,-1,22, 2,		6, 7, 4,27,-1,21,10,
		6, 8, 4,27,-1,24,-1,		6, 9, 4,27,-1,23, 8,
		6,10, 4,27,-1,22,21,		6,11, 4,28,-1,21,10,
		6,12, 4,28,-1,22,22,		6,13, 4,28,-1,23,23,
		6,14, 4,29,-1,24,16,		6,15, 4,29,-1,25,22,
		6,16, 4,29,-1,25,21,		6,17, 4,33,-1,33,23,
	};
	
	/**
	 * Same seven-byte row layout as ar_mapData, read by getMapData for any nonzero type.
	 */
	public static byte[]  ar_mapData2=
		{	
		7,  0, 5, 30, -1, 38, 41,
		7,  1, 5, 30, -1, 38, 42,
		7,  2, 5, 31, -1, 38, 41,
		7,  3, 5, 31, -1, 38, 42,
		7,  4, 5, 32, -1, 38, 43,
		7,  5, 5, 32, -1, 38, 44,
		7,  6, 5, 33, -1, 38, 43,
		7,  7, 5, 33, -1, 38, 44,
		7,  8, 5, 34, -1, 38, 45,
		7,  9, 5, 34, -1, 38, 45,
		7, 10, 5, 35, -1, 38, 46,
		7, 11, 5, 35, -1, 38, 47,
		7, 12, 5, 35, -1, 38, 46,
		7, 13, 5, 36, -1, 38, 47,
		7, 14, 5, 36, -1, 38, 48,
		7, 15, 5, 36, -1, 38, 48,
		7, 16, 5, 37, -1, 38, 49,
		7, 17, 5, 37, -1, 38, 49,
		7, 18, 5, 37, -1, 38, 50,
		7, 19, 5, 38, -1, 39, 50,
		7,  0, 7, 30, -1, 38, 51,
		7,  1, 7, 30, -1, 38, 52,
		7,  2, 7, 31, -1, 38, 51,
		7,  3, 7, 31, -1, 38, 52,
		7,  4, 7, 32, -1, 38, 53,
		7,  5, 7, 32, -1, 38, 54,
		7,  6, 7, 33, -1, 38, 53,
		7,  7, 7, 33, -1, 38, 54,
		7,  8, 7, 34, -1, 38, 55,
		7,  9, 7, 34, -1, 38, 55,
		7, 10, 7, 35, -1, 38, 56,
		7, 11, 7, 35, -1, 38, 57,
		7, 12, 7, 35, -1, 38, 56,
		7, 13, 7, 36, -1, 38, 57,
		7, 14, 7, 36, -1, 38, 58,
		7, 15, 7, 36, -1, 38, 58,
		7, 16, 7, 37, -1, 38, 59,
		7, 17, 7, 37, -1, 38, 59,
		7, 18, 7, 37, -1, 38, 60,
		7, 19, 7, 38, -1, 39, 60,
		7,  0, 6, 30, -1, 38, 31,
		7,  1, 6, 30, -1, 38, 32,
		7,  2, 6, 31, -1, 38, 31,
		7,  3, 6, 31, -1, 38, 32,
		7,  4, 6, 32, -1, 38, 33,
		7,  5, 6, 32, -1, 38, 34,
		7,  6, 6, 33, -1, 38, 33,
		7,  7, 6, 33, -1, 38, 34,
		7,  8, 6, 34, -1, 38, 35,
		7,  9, 6, 34, -1, 38, 35,
		7, 10, 6, 35, -1, 38, 36,
		7, 11, 6, 35, -1, 38, 37,
		7, 12, 6, 35, -1, 38, 36,
		7, 13, 6, 36, -1, 38, 37,
		7, 14, 6, 36, -1, 38, 38,
		7, 15, 6, 36, -1, 38, 38,
		7, 16, 6, 37, -1, 38, 39,
		7, 17, 6, 37, -1, 38, 39,
		7, 18, 6, 38, -1, 38, 40,
		7, 19, 6, 38, -1, 39, 40,
		7,  0, 5, 30, -1, 38, 61,
		7,  1, 5, 30, -1, 38, 62,
		7,  2, 5, 31, -1, 38, 61,
		7,  3, 5, 31, -1, 38, 62,
		7,  4, 5, 32, -1, 38, 63,
		7,  5, 5, 32, -1, 38, 64,
		7,  6, 5, 33, -1, 38, 63,
		7,  7, 5, 33, -1, 38, 64,
		7,  8, 5, 34, -1, 38, 65,
		7,  9, 5, 34, -1, 38, 65,
		7, 10, 5, 35, -1, 38, 66,
		7, 11, 5, 35, -1, 38, 67,
		7, 12, 5, 35, -1, 38, 66,
		7, 13, 5, 36, -1, 38, 67,
		7, 14, 5, 36, -1, 38, 68,
		7, 15, 5, 36, -1, 38, 68,
		7, 16, 5, 37, -1, 38, 69,
		7, 17, 5, 37, -1, 38, 69,
		7, 18, 5, 37, -1, 38, 70,
		7, 19, 5, -1, -1, 39, -1,
	};

	/**
	 * Set in onCreate; vibration skips the call while it is null.
	 */
	public static  Vibrator vib;
	/**
	 * True only when the screen height is exactly 320; onCreate then uses the whole screen, and
	 * isTouch applies its horizontal shift after scaling instead of before.
	 */
	public static  boolean  SIZE_320=false;
	/**
	 * Raw display size taken in onCreate; getCrtPix scales by scrH relative to 320.
	 */
	public static   int   scrW,scrH;
	/**
	 * Created in onCreate and set to null in destroyApp, so getRandomInt throws
	 * NullPointerException outside that span.
	 */
	private static Random random;
	Thread thread;
	/**
	 * Canvas that _setMode hands to the worker thread; null asks _changeMode to swap back to the
	 * previous canvas.
	 */
	MCanvas pending=null;
	/**
	 * Guarded by this object's monitor: the worker waits while it is true, _setMode clears it, and
	 * the worker sets it again after each change.
	 */
	private  boolean idle;
	/**
	 * Passed to the next canvas's init by _changeMode.
	 */
	private int param;
	public static byte BUILD_STEP=0;
	public static int  BEST_KILL=0;
	public static int  MAX_SND=0; 
	
	public static  byte LEVEL_MODE=0;
	
	public  static  byte  DUNGEON_STAGE=0;
	public  static  byte  DUNGEON_CLEAR=0;
	
	public static  boolean  doPrologue;
	public static  int  GETCOIN_TIME=0;
	public static  int  BEST_TIME=0;
	
	public static  int  HIGH_SCORE=0;
	public static  byte  MAP_NO=0;

	public static byte[][] ar_spcMon={
					{25},              {25,25},{25,25,25},
					{22,22},          {25,22,25},{22,22,25,22},
					{25,25,22,25},   {25,22,25,22,25},{25,32},
					{26,19},          {26,26,32},{26,26,26},
					{26,26,26,26},   {21},{21,21},
					{25,21,21},      {25,25,21,32},{25,25,25,25,32},
					{19},            {23,23},
					{23,21,21},      {25,25,23,23},{21,19,25,19},
					{23,23,23,23,32},
					{24,24,19},      {24,33,24},{24,24,33,32},
					{25,25,24,19},   {24,25,24,19},{25,24,25,19},
					{25,25,25,25},
					{44},			 {44,44},{44,44,44},
					{16,44,44},	     {16,44,44,44},{3,44,44,44},
					{44,44,44,44},   {3,44,44,44,44},{44,44,44,44,44},
					{44,44,44,44,44,44},
					{3,38},{3,38,38},{37},
					{37,38},{38,38,38},{3,37,38},
					{38,37,38,38},{37,37,37},{37,38,38,37},
					{37,38,37,38,37,37},
					{39},{39, 39},{40,39},
					{29,39},{40,39, 40},{39,41},
					{42},{41,39,39, 41},{42,40,42,41},
					{40,42,42,42},
					{45},{45,45},{32,45,45},
					{45,45,45,45},{34,45,45,45},{32,45,45,45},
					{45,45,45,45},{45,45,45,45,45},{45,45,45,45,45,45},
					{45,45,45,45,45,45,45},
	};

	public static byte[]  ar_getUnit={1,0,0,0,0,0,0,0,0};
	public static byte[]  ar_unitTree={7,9,  9,7,8,6, 10,4,6,4,12,14,16,17
		          ,-1,-1,15,15, 14,12,13,7,-1,-1,-1,-1,-1,-1,-1,-1,
		          -1,-1,-1,-1,20,4, -1,-1,-1,-1};
	public static int[] itemData=new int[6];
	public static int[]  unitLv=new  int[21];
	public static int[]  unitExp=new  int[21];
	
	public static byte[]  stageClear=new byte[7];
    /**
     * Written only by _changeMode on the worker thread; run calls run2 on it outside the lock so
     * that _setMode can take the monitor meanwhile.
     */
    public static MCanvas  curr=null;  
    /**
     * Scratch rectangle reused by every hit test instead of allocating one per call.
     */
    public static  RectF  rTou=new  RectF();
    
	static Runtime runtime = Runtime.getRuntime();
	
	public static void pause(int time)
	{
	}
	/**
	 * Set in onCreate; every resource loader goes through it, so they only work once onCreate has
	 * assigned it.
	 */
	static Context mContext;
	/**
	 * The running instance. run loops while it equals this, and destroyApp sets it to null to end
	 * the worker.
	 */
	private static MMain main;
	
	 @Override
	 protected void onCreate(Bundle bundle) 
	   {
	        // Steps run in a fixed order: screen size, subclass init, services and context,
	        // layout, map data, and only then the worker thread and mStartApp.
	        super.onCreate(bundle);       
	        
	        WindowManager w = ((WindowManager)getSystemService(Context.WINDOW_SERVICE));
	        DisplayMetrics outMetrics = new DisplayMetrics();

			Display display = w.getDefaultDisplay();
			display.getMetrics(outMetrics);
	        
	        scrH = w.getDefaultDisplay().getHeight();
	        scrW = w.getDefaultDisplay().getWidth();
	        
	        // init runs before mContext and main are assigned, so on a first launch the static
	        // loaders and getFileToBytes cannot load anything from inside it.
	        init();
	        System.gc();
	        
            vib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	        mContext=this;
	        main=this;
	        
	        ///////광고 위치 ///////////////////////////////////////////////////////////////
	        adview = (AdView)findViewById(R.layout.bannerglo);
	        adRequest =new AdRequest();
	        adRequest.setTesting(true);
	        
	        // Centre of the raw screen.
	        MCanvas.midX = scrW/2;
	        MCanvas.midY =scrH/2;
	        
	        // A 320-high screen uses the full screen as the drawing area; otherwise the width is
	        // rounded down to a multiple of 240 and centred, e.g. scrW 800 gives 800/240*240 = 720
	        // and adtX = (800-720)/2 = 40, while scrW 480 gives 480 and adtX 0.
	        if(scrH ==320)
	        {
	        	SIZE_320 = true;
	        	MCanvas.adtX = 0;
	        	MCanvas.adtY = 0;
	        	MCanvas.ADT_W = scrW;
	        	MCanvas.ADT_H = scrH;
	        }else{
	            SIZE_320=false;
	        	MCanvas.ADT_W = scrW/240*240;
	        	MCanvas.adtX = (scrW-MCanvas.ADT_W)/2;
	        	MCanvas.adtY = 0;
	        	MCanvas.ADT_H = scrH;
	        }

    		// ON_LINK is forced false right before the test, so ON_PAID always ends up true here.
    		ON_LINK=false;
	        if(ON_LINK==true)
	        {
	        	ON_PAID=false;
	        }else{
	        	ON_PAID=true;
	        }
	        	
	        MCanvas.classLoad();
	        random = new Random();	        
	        // MAP_NO below 100 reads the row at that index from ar_mapData; otherwise the same
	        // index is used in ar_mapData2.
	        if(MAP_NO<100)
	        getMapData(MAP_NO,0);
	        else
	        getMapData(MAP_NO,1);        

	        // The worker starts idle and waits until the first setMode call gives it a canvas.
	        new Thread(this).start();
	        mStartApp();
	 }
	
	public abstract void mStartApp();
	public abstract void mDestroyApp();
	public void pauseApp() {

	}
	public void resumeApp() {

	}
	/**
	 * The subclass hook runs first. Clearing main and then notifying wakes a worker blocked in
	 * wait, which sees main != this and leaves run.
	 */
	public void destroyApp(boolean unconditional) {
		mDestroyApp();
		random=null;
		main = null;
		MCanvas.ma = null;
		synchronized(this) { notify(); }
		System.gc();
	}
	public void exit() {
		this.destroyApp(true);
	}
	
	/**
	 * Worker loop: wait until _setMode clears idle, perform the canvas change under the lock, mark
	 * idle again, then run the current canvas outside the lock; when run2 returns it waits for the
	 * next change.
	 */
	public void run()
	{
		while(main!=null)
		{
			synchronized(this)
			{
				// Any exception from wait, including interruption, is swallowed and the loop
				// condition is simply re-checked.
				try { while(idle && main==this) this.wait(); }
				catch ( Exception e ) { }
				if(main!=this) break;
				
				_changeMode(pending,param);
				idle=true;
			}
			curr.run2();
		}
	}
	/////////////////constructor///////////////////
	public MMain()
	{
		// Starting idle keeps the worker waiting until the first mode is set.
		idle=true; prev=null; 
	}

	/**
	 * Forwards to the running instance; main is null before onCreate and after destroyApp, so
	 * calling then throws NullPointerException.
	 */
	public static void setMode( MCanvas mode, int modeParam)
	{
		main._setMode(mode,modeParam);
	}

	private  MCanvas prev;
	/**
	 * Stops the current canvas before handing over the next one. A second call before the worker
	 * wakes overwrites pending and param, so only the latest request is applied.
	 */
	private synchronized void _setMode(MCanvas mode, int modeParam)
	{
		if( curr != null ) curr.stop();
		pending=mode;
		param=modeParam;
		idle=false;
		notify();
	}
	/**
	 * Runs on the worker thread under the monitor. The canvas being left always loses inited and
	 * is stopped and destroyed, so a canvas restored by a null swap is re-initialised with -1.
	 * Passing the canvas that is already current makes it both prev and curr, so it is destroyed
	 * and then initialised again with the new parameter.
	 */
	private void _changeMode(MCanvas mode, int modeParam){
		// a null mode swaps back to the previous canvas
		if( mode==null ){
			MCanvas t; t=curr; curr=prev; prev=t;
			modeParam  = -1;
		}else{
			prev=curr;
			curr=mode;
		}
		if(  prev!=null){
			prev.inited=false;
			prev.stop(); prev.destroy();
			System.gc();
		}
		if( !curr.inited ){
			curr.init(modeParam);
			curr.inited=true;
		}
		
		// setContentView must run on the UI thread, so it is posted there from a short helper
		// thread; because the post is asynchronous, curr.start below can run before the view is
		// attached.
		Thread thread2 = new Thread(new Runnable() 
		{
            public void run() 
            {
                MMain.this.runOnUiThread(new Runnable() {

					@Override
					public void run() 
					{
						main.setContentView(curr);
					}
                	
                });
			}

        });
        thread2.start();

		if( curr!=null ) curr.start();
	}

	/**
	 * Drops the old buffer and returns a new seven-byte copy of row st, e.g. st = 3 with type 0
	 * copies ar_mapData[21..27]. A negative or too-large st makes arraycopy throw
	 * IndexOutOfBoundsException.
	 */
	public static byte[] getMapData(byte st,int type)
	{
		mapData=null;
		System.gc();
		mapData=new byte[7];
		if(type==0)
		System.arraycopy(ar_mapData, st*MAX_LEN, mapData, 0,MAX_LEN);
		else
		System.arraycopy(ar_mapData2, st*MAX_LEN, mapData, 0,MAX_LEN);
		return  mapData;
	}
	 /**
	  * Reduces a random int modulo range; a range of 0 throws ArithmeticException.
	  */
	 public static int getRandomInt(int range){
			return Math.abs(random.nextInt()) % range;
	 }

	//////load image /////////////////////////////////////////////////////////////////////
	public static Bitmap loadImage(int file)
	{
		Bitmap image=null;
		try
		{
	    BitmapDrawable drawable  = (BitmapDrawable)mContext.getResources().getDrawable(file);
		image = drawable.getBitmap();
		}catch(Exception e){ image=null;}
		return image;
	}

	/**
	 * ar maps each slot to an index into file, and a negative entry leaves the slot null, e.g. ar
	 * {2,-1} gives {bitmap of file[2], null}. Any exception discards the whole result and returns
	 * null.
	 */
	public static Bitmap[] loadImages(int[] file, byte[] ar)
	{
    	int tot=ar.length;
		Bitmap[] image=new Bitmap[tot];
		
		try
		{
			for(int i=0;i<tot;i++)
			{
				if(ar[i]>=0)///-1이면 이미지가 없다.
				{
					BitmapDrawable   drawable  = (BitmapDrawable)mContext.getResources().getDrawable(file[ar[i]]);
					image[i] = drawable.getBitmap();                    
				}else
					image[i]=null;
			}
			
		}catch(Exception e)
		{
			System.out.println("loadImages(int[] file, byte[] ar) excep !!!");
			image=null;
		}
		return  (Bitmap[])image;
	}
	
	/**
	 * Loads ids file[no] through file[no+cnt-1] in order; any failure returns null instead of a
	 * partial array.
	 */
	public static Bitmap[] loadImages(int[] file, int no, int cnt)
	{
		Bitmap[] image=new Bitmap[cnt];
		try
		{
			for(int i=0;i<cnt;i++)
			{
				BitmapDrawable   drawable  = (BitmapDrawable)mContext.getResources().getDrawable(file[no+i]);
				image[i] = drawable.getBitmap();                    
			}
			
		}catch(Exception e)
		{
			System.out.println("loadImages excep !!!");
			image=null;
		}
		return  (Bitmap[])image;
	}
	
	/**
	 * Loads every id in file in order; any failure returns null.
	 */
	public static Bitmap[] loadImages(int[] file)
	{
    	int tot=file.length;
		Bitmap[] image=new Bitmap[tot];
		
		try
		{
			for(int i=0;i<tot;i++)
			{
				BitmapDrawable   drawable  = (BitmapDrawable)mContext.getResources().getDrawable(file[i]);
				image[i] = drawable.getBitmap();                    
				
			}
			
		}catch(Exception e)
		{
			System.out.println("loadImages(int[] file) excep !!!");
			image=null;
		}
		return  (Bitmap[])image;
	}	
	
	/**
	 * Uses only the first column of rows no through no+tot-1 of file; any failure returns null.
	 */
	public static Bitmap[] loadImages2(int[][] file,int no, int tot)
	{
		Bitmap[] image=new Bitmap[tot];
		try
		{
			for(int i=0;i<tot;i++)
			{
				BitmapDrawable drawable  = (BitmapDrawable)mContext.getResources().getDrawable(file[no+i][0]);
				image[i] = drawable.getBitmap();				
			}
			
		}catch(Exception e)
		{
			System.out.println("loadImages2(int[][] file, int no, int tot) excep 1 !!!");
			image=null;
		}
	
		return  (Bitmap[])image;
	}	
	/**
	 * Like the byte-mapped loadImages, but takes the first column of row ar[i]; negative entries
	 * give null slots, and any failure returns null.
	 */
	public static Bitmap[] loadImages2(int[][] file,byte [] ar)
	{
    	int tot=ar.length;
		Bitmap[] image=new Bitmap[tot];
		try
		{
			for(int i=0;i<tot;i++)
			{
				if(ar[i]>=0)
				{
					BitmapDrawable   drawable  = (BitmapDrawable)mContext.getResources().getDrawable(file[ar[i]][0]);
					image[i] = drawable.getBitmap();                    
				}else
				{
					image[i]=null;
				}
			}
			
		}catch(Exception e)
		{
			System.out.println("loadImages2(int[][] file, byte ar[]) excep 2 !!!");
			image=null;
		}
		return  (Bitmap[])image;
	}	

	/**
	 * Places the reference point at the image centre, e.g. a 64x32 bitmap gets offsets -32 and
	 * -16. On failure the one-slot array is still returned, holding null.
	 */
	public static  Sprite[]  createSprite(int  file)
	{	
		Sprite[] spr=null;
		spr=new  Sprite[1];
		try
		{
		BitmapDrawable drawable  = (BitmapDrawable)mContext.getResources().getDrawable(file);
		Bitmap  img = drawable.getBitmap();
		spr[0]=new Sprite(img,-img.getWidth()/2,-img.getHeight()/2);
		}
		catch(Exception e)
		{
			System.out.println("createSprite(int file) exception!!!");
		}
		return spr;
	}
	
	/**
	 * ar_ref holds an x,y pair per frame, converted through MCanvas.getAdtVal, so it needs at
	 * least 2*cnt entries. After a failure spr is still returned, with the failing frame and all
	 * later slots left null.
	 */
	public static  Sprite[]  createSprites(int  file,int[] ar_ref,byte cnt)
	{	
		Bitmap[]  image=new Bitmap[cnt];
		Sprite[]  spr=new Sprite[cnt];
		
		try
		{

			for(int i=0;i<cnt;i++)
			{
				// R numbers the frames of one picture in a row, so frame i is file + i.
				image[i] = ((BitmapDrawable)mContext.getResources().getDrawable(file+i)).getBitmap();
				spr[i]=new  Sprite(image[i],MCanvas.getAdtVal(ar_ref[i*2]),MCanvas.getAdtVal(ar_ref[i*2+1]));
			}
			
		}catch(Exception e)
		{
		System.out.println("createSprites(int file, int ar_ref[], byte cnt) excep !!!");
		
		image=null;
		image=(Bitmap[])image;
		}
	
		return  spr;
	}
	
	
	/**
	 * Frame i uses id file+start+i but still reads ar_ref from index 0, e.g. start 2 puts id
	 * file+2 with ar_ref[0] and ar_ref[1]. A failure leaves the remaining slots null.
	 */
	public static  Sprite[]  createSprites(int  file,int[] ar_ref,byte start,byte tot)
	{	
		Bitmap[]  image=new Bitmap[tot];
		Sprite[]  spr=new Sprite[tot];
		
		try
		{

			for(int i=0;i<tot;i++)
			{
				image[i] = ((BitmapDrawable)mContext.getResources().getDrawable(file+start+i)).getBitmap();
				spr[i]=new  Sprite(image[i],MCanvas.getAdtVal(ar_ref[i*2]),MCanvas.getAdtVal(ar_ref[i*2+1]));
			}
			
		}catch(Exception e)
		{
		System.out.println("createSprites(int file, int ar_ref[], byte start, byte tot ) 3 excep !!!");
		
		image=null;
		image=(Bitmap[])image;
		}
	
		return  spr;
	}
	
	/**
	 * Ids come from file[0..cnt-1], each paired with ar_ref[2i] and ar_ref[2i+1]; a failure leaves
	 * the remaining slots null.
	 */
	public static  Sprite[]  createSprites(int[] file, int[] ar_ref, byte cnt)
	{	
		Bitmap[]  image=new Bitmap[cnt];
		Sprite[]  spr=new Sprite[cnt];
			
		try
		{
			for(int i=0;i<cnt;i++)
			{
				BitmapDrawable   drawable  = (BitmapDrawable)mContext.getResources().getDrawable(file[i]);
				image[i] = drawable.getBitmap();                   
				spr[i]=new  Sprite(image[i],MCanvas.getAdtVal(ar_ref[i*2]),MCanvas.getAdtVal(ar_ref[i*2+1]) );
			}
			
		}catch(Exception e)
		{
			System.out.println("createSprites(int[] file, int ar_ref[], byte cnt) excep !!!");
			
			image=null;
			image=(Bitmap[])image;
		}
	
		return  spr;
	}
	
	
	/**
	 * Reads file from index start but ar_ref from 0, so ar_ref holds only the pairs for the
	 * requested frames.
	 */
	public static  Sprite[]  createSprites(int[] file, int[] ar_ref, int start,int tot)
	{	
		Bitmap[]  image=new Bitmap[tot];
		Sprite[]  spr=new Sprite[tot];
			
		try
		{
			for(int i=0;i<tot;i++)
			{
				BitmapDrawable   drawable  = (BitmapDrawable)mContext.getResources().getDrawable(file[i+start]);
				image[i] = drawable.getBitmap();                    
				spr[i]=new  Sprite(image[i],MCanvas.getAdtVal(ar_ref[i*2]),MCanvas.getAdtVal(ar_ref[i*2+1]));
			}
			
		}catch(Exception e)
		{
			System.out.println("createSprites(int[] file, int ar_ref[], int start, int tot) 5 excep !!!");
			
			image=null;
			image=(Bitmap[])image;
		}
	
		return  spr;
	}
	
	///no ref
	public static  Sprite[]  createSprites2(int[] file, int[] ar_ref, byte tot)
	{	
		Bitmap[]  image=new Bitmap[tot];
		Sprite[]  spr=new Sprite[tot];
			
		try
		{
			for(int i=0;i<tot;i++)
			{
				image[i] = ((BitmapDrawable)mContext.getResources().getDrawable(file[i])).getBitmap();
				if(ar_ref!=null)
				spr[i]=new  Sprite(image[i],MCanvas.getAdtVal(ar_ref[i*2]),MCanvas.getAdtVal(ar_ref[i*2+1]));
				else
				spr[i]=new  Sprite(image[i],0,0);					
			}
			
		}catch(Exception e)
		{
			System.out.println("createSprites2(int file, int ar_ref[], byte tot ) 6 excep !!!");
			
			image=null;
			image=(Bitmap[])image;
		}
	
		return  spr;
	}		
	
	
	/**
	 * Centred horizontally like createSprite but shifted up by getAdtVal(20) more, e.g. a 64x32
	 * bitmap gets -32 and -16 - getAdtVal(20).
	 */
	public static  Sprite[]  createSprite2(int  file)
	{	
		Sprite[] spr=new Sprite[1];
		try
		{
		
		BitmapDrawable drawable  = (BitmapDrawable)mContext.getResources().getDrawable(file);
		Bitmap  img = drawable.getBitmap();
		spr[0]=new Sprite(img,-img.getWidth()/2,-img.getHeight()/2-MCanvas.getAdtVal(20));
		}
		catch(Exception e)
		{
			System.out.println("createSprite2 exception!!!");
		}
		return spr;
	}

	/**
	 * Scales a value given for a 320-pixel-high layout to this screen with integer division, e.g.
	 * scrH 480 and val 100 give 150, while val 1 gives 1.
	 */
	public static int getCrtPix(int val)
	{
		return  scrH*val/320;
	}
	
	/**
	 * Cancels any running vibration first, then vibrates for a quarter of time in milliseconds, so
	 * a time below 4 asks for 0 ms.
	 */
	public static void vibration(int time)
	{
		if(doVib==true){
			if(vib!=null) 
			{
				vib.cancel();
				vib.vibrate(time/4);
			}
		}
	}
	 
	/**
	 * Reads a class-path resource into an exact-length array. The buffer starts at available()+1
	 * so a read of exactly the announced size still leaves room for the final read that returns
	 * -1, e.g. available 10 reads 10 bytes, pos 10 < 11, then the array is trimmed to 10. When the
	 * buffer fills it grows by 4096 bytes. A missing resource or read error is printed and null is
	 * returned.
	 */
	public static byte[] getFileToBytes(String filename) 
	{
	    byte data[] = null;
	    int growSize = 0x1000;
	    try {
	        InputStream in =main.getClass().getResourceAsStream(filename);
	        int count = in.available();
	        data = new byte[count + 1];
	        int pos = 0;
	        while ((count = in.read(data, pos, data.length - pos)) != -1) 
	        {
	            pos += count;
	            if (pos == data.length)
	            {  byte bigger[] = new byte[data.length + growSize];
	                System.arraycopy(data, 0, bigger, 0, pos);
	                data = bigger;
	            }
	        }
	        in.close();
	        data = java.util.Arrays.copyOf(data, pos);
	    } catch (Exception e) {System.out.println(e);}
	    return data;
	    
	}
	
	
	/**
	 * Reads characters with the platform default charset, doubling the buffer when full. The
	 * buffer is returned untrimmed, so it is at least 500 long and unread slots stay '\0'. Errors
	 * are swallowed and whatever was read so far is returned.
	 */
	public static char[]  loadChar(String filename)
	{
		int ch;
		System.gc();
		char[] chars=new char[500];
		int cnt=0;
		try
		{
	        InputStream in =main.getClass().getResourceAsStream(filename);
	        Reader reader =new InputStreamReader(in);
	        
	        while((ch=reader.read()) != -1)
	        {
	        	if(cnt == chars.length) chars = java.util.Arrays.copyOf(chars, cnt*2);
	        	chars[cnt++]=(char)ch;
	        }
	        reader.close();
	    } catch (Exception e) {
	    	
	    }
	    return  chars;
	    
	}
	
//------------------------------------------------------------------------

	  public  static boolean isTouch(int[] position,float x,float y)
	  {
		  	int _x = position[0];
		  	if(SIZE_320==false)
		  	{
		  		_x+=(scrW-800)/2;
		  	}
		    int _y = position[1];
		    int _w = _x + position[2];
		    int _h = _y + position[3];
			_x = MCanvas.getAdtVal(_x);
			_y = MCanvas.getAdtVal(_y);
			_w = MCanvas.getAdtVal(_w);
			_h = MCanvas.getAdtVal(_h);		    	
		
		    if(SIZE_320==true)
		    {
		    _x-=Math.abs((800-scrW))/2;
		    }
		    rTou.set(_x,_y,_w,_h);
		    
		    if(rTou.contains(x, y))
		    {
		    	return  true;
		    }else
		    	return false;
	  }
	  
	  /**
	   * Same test as isTouch, but position is taken as screen pixels with no shift or scaling.
	   */
	  public  static boolean isTouchNoAdt(int[] position,float x,float y)
	  {
		  	int _x = position[0];
		    int _y = position[1];
		    int _w = _x + position[2];
		    int _h = _y + position[3];
		    
		    rTou.set(_x,_y,_w,_h);
		    
		    if(rTou.contains(x, y))
		    {
		    	return  true;
		    }else
		    	return false;
	  }
	  
	
	/**
	 * Multiplies before dividing so integer division loses less, e.g. 50, 30, 100 give 15; b of 0
	 * throws ArithmeticException.
	 */
	public static  int  getPercent(int s,int c,int b)
	{
		return  (s*c/b);
	}

   /**
    * Draws free and total heap bytes at (100,0) in opaque black.
    */
   public  static  void printMemory(Canvas g)
   {
	   	MDraw.drawString(g, 100, 0, runtime.freeMemory()+"/"+runtime.totalMemory(),  0xFF000000, 0);
   }
	
   public  static  void printMemory(String title)
   {
          System.gc();
   }
	
   public static void LOG(int n){
	    if(DEBUG == true) System.out.println("LOG CHECK ["+n+"]");
   }
   
   
   public static void LOG(String str){
	    if(DEBUG == true) System.out.println(str);
   }
    
	AdView adview;
	AdRequest adRequest;

    /**
     * Chooses which coin pack onActivityResult credits; the int is truncated to a byte.
     */
    public static void setPID(int id)
    {
    	ID_ITEM =(byte)id;
    }
    
	   /**
	    * Values 0 to 3 select a pack; any other value credits nothing, but a successful result
	    * still saves and clears the flags.
	    */
	   static byte ID_ITEM=0;    
		/**
		 * The four name, coin and price tables line up by index with the four cases in
		 * onActivityResult, e.g. index 1 is the 7000-coin pack.
		 */
		static final String   strItemName[]=
			{"coin2000","coin7000","coin15000"
				,"coin30000",};		
	
	  static final String   strCoinName[]
			  ={	    "2000코인","7000코인","15000코인"
				,"30000코인"};		
		
	
	  static final String   strAmount[]
			  ={	    "1000원","3000원","6000원"
				,"10000원"};		
	  
	  private static final String TAG = "BillingService";	 
	  public static String  coinName;
	  public static String  amount;
	  public static String  pidName;
	
	
	  /**
	   * money selects the product id: 1, 3, 6 and 10 map to "one", "three", "six" and "ten", and
	   * any other value requests nothing. If billing is not supported, the attempt is only logged.
	   */
	  public void openCashAndroid()
	  {
			
		  LOG("구매 시작");
		  if(BillingHelper.isBillingSupported()){
			  LOG("구매 중");
			  if(money==1)
			  BillingHelper.requestPurchase(mContext,"one");
			  if(money==3)
			  BillingHelper.requestPurchase(mContext,"three");
			  if(money==6)
			  BillingHelper.requestPurchase(mContext,"six");
			  if(money==10)
			  BillingHelper.requestPurchase(mContext,"ten");
		  }else {
			  LOG("구매 실패");
		  }
	  }
		   /**
		    * Set by openCashPopup and cleared by onActivityResult once a result reaches a live
		    * game canvas.
		    */
		   public static boolean  isCashing=false;
		 
	    /**
	     * Only marks a purchase as in progress, posted to the UI thread; nothing happens while the
	     * flag is already set.
	     */
	    public void openCashPopup() 
	    {
	    	
	    	if(isCashing==false)
	    	{
	    		runOnUiThread(new Runnable() 
	    		{
						
				@Override
				public void run() {
					isCashing =true;
				}
	    		
	    		});
	    	}
	    	
	    }
	    
	    
	    public void ShowToast(Context context,String str) 
	    {
	    	Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
	    	toast.show();
	    }  
	    
	    /**
	     * Only request code 100 is handled. A result code of 1 credits item type 4 with the amount
	     * for ID_ITEM and saves the game; any other result just clears the flags. With no mgame or
	     * game canvas, nothing changes and isCashing stays set.
	     */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	        switch (requestCode) 
	        {
	            case 100:
	                if (resultCode == 1)
	                {
	                	if(mgame!=null&&mgame.gameCanvas!=null)
	                	{
	                		switch(ID_ITEM)
	                		{
	                		case 0:
	                			mgame.gameCanvas.addItem((byte)4,2000);
	                			break;
	                			
	                		case 1:
	                			mgame.gameCanvas.addItem((byte)4,7000);
	                			break;
	                			
	                		case 2:
	                			mgame.gameCanvas.addItem((byte)4,15000);
	                			break;
	                			
	                		case 3:
	                			mgame.gameCanvas.addItem((byte)4,30000);
	                			break;
	                			
	                		}
		                	MCanvas.saveGameData();		                
		                	
	                		mgame.gameCanvas.onPurchase=false;
	                		isCashing=false;
	                	}
	                }
	                else
	                {
	                	if(mgame!=null&&mgame.gameCanvas!=null)
	                	{
	                		mgame.gameCanvas.onPurchase=false;
	                		isCashing=false;
	                	}
	                }
	                break;
	        }
	    }
	    
	    
	    /**
	     * Must be called before purchase results arrive, or onActivityResult cannot apply them.
	     */
	    public void setMyGame(MyGame m)
	    {
	    	mgame =m;
	    }
	

		/**
		 * Subclass setup hook, called early in onCreate before mContext and main are assigned.
		 */
		public   abstract void init();
	
}//...class
