/*
 * Runs the startup splash as a three-state machine driven by mRun ticks: a logo animation, then a
 * grade screen for Korean locales only, then a notice text screen. runCnt counts ticks within the
 * current state and is reset to zero on every transition, while mPaint draws whichever state is
 * current. Keys and touches can also advance states, and on the notice screen they hand off
 * through ma.setActivity().
 */
package com.melnetix.nakedkingworld;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Locale;

public class LogoCanvas extends MCanvas {
MyGame mg=new MyGame();
byte state;
Ani ani;
Bitmap[] logoImg,gradeImg;
Sprite[] sprite=null;
Monster mon;
int runCnt, brCnt, brVal;
char[] charMsg;
/**
 * Horizontal offsets from midX for the five logo pieces. mRun changes these elements in place,
 * adding ar_moveX[i]/30 per tick for 30 ticks, so piece 0 ends at -90 + -30 = -120.
 */
final int []ar_logoX={-90, -150, 90,  150,-30};
final int []ar_moveX={-30,  90, -90, -90,150};
String[] strPart;
final static String[][] ar_strPart={
		 {"본 상품은 상품 내에서 아이템 및 추가 결제 등의 기능이 포함되어 ",
			 	  "있으며, 해당 기능 선택 시 유료 과금이 발생할 수 있습니다.",
			 "이 버젼은 광고가 포함되어 있습니다."},
			 {"This version includes ads"}
		};

Paint sPaint=new Paint();
Paint tPaint=new Paint();
final static byte STATE_LOGO=0,
				  STATE_GRADE=1,
				  STATE_PART=2,
				  DRMS_OFF=0,
				  DRMS_CON=1,
				  DRMS_VRF=2,
				  DRMS_FAIL=3;
byte dokdoStep;
boolean StrBr;
private Context mContext;
int drmCode;
byte drm_state;
int errorId;

public static void menuGo()
{
	MMain.setMode(ma.menuCanvas, -1);
}

public LogoCanvas(Context c)
{
	super(c);
  mContext=c;
  // lancode picks the notice text in init and decides whether the grade screen is shown.
  locale = getContext().getResources().getConfiguration().locale;
  lancode=locale.getLanguage();
}

public Locale locale;
public String lancode;

public void init(int option)
{
  // Korean gets the two-line billing notice plus the ad line, and every other language gets the
  // single ad line.
  if(lancode.equals("ko"))
    strPart=ar_strPart[0];
  else
    strPart=ar_strPart[1];
  initLogo();
}

public void initLogo()
{
  loadOptData();
	state=0;
  gradeImg=MMain.loadImages(RES.idGrade);
	logoImg=MMain.loadImages(RES.idLogo);
}

public void mKeyPressed(int k)
{
	// Volume keys work in any state: up cycles 0, 1, 2, 3 and then back to 0, while down wraps
	// from 0 to 2.
	if(k==KEY.VOL_UP)
	{
		curVolume++;
		if(curVolume >3) curVolume=0;
		sndPlayer.setVolume(curVolume);
	}else if(k==KEY.VOL_DOWN){
		curVolume--;
		if(curVolume <0) curVolume=2;
		sndPlayer.setVolume(curVolume);
	}else{
	switch(state)
	{
	case STATE_LOGO:
		// A key only advances the state once it has run its minimum number of ticks, using the
		// same thresholds as mRun.
		if(runCnt>60)
		{
      if(lancode.equals("ko"))
        state=STATE_GRADE;
      else
        state=STATE_PART;
			runCnt=0;
		}
		break;
	case STATE_GRADE:
		if(runCnt>20)
		{
			state=STATE_PART;
			runCnt=0;
		}
		break;
		case STATE_PART:
      // mRun has no timed exit for the notice screen, so leaving it takes a key or touch after 30
      // ticks.
      if(runCnt>30){
        ma.setActivity();
      }
		break;
	}
	}
}

public boolean onTouchEvent(MotionEvent event) {
  boolean b=true;
	// Touches are ignored until the first paint, and after that each touch counts as a MENU_ON key
	// press.
	if(!notPainted){
		mKeyPressed(KEY.MENU_ON);
		b=super.onTouchEvent(event);
	}
	return b;
}
public void mPaint(Canvas g){
	int tmp;

	// draw bg
	switch(state){
	case STATE_LOGO:

		tPaint.setAntiAlias(true);
        sPaint.setAntiAlias(true);

		MDraw.fillRect(g,0, 0, MMain.scrW, MMain.scrH, 0xFFFFFFFF);
		// Fade-in alpha for logoImg[5]: tick 51 gives 25 and tick 60 gives 250. Values at tick 50
		// or below are computed but not drawn.
		if( runCnt > 60)
      tmp= 255;
		else
      tmp= (runCnt-50)*25;
		sPaint.setAlpha(tmp);
		if(logoImg!=null && runCnt>50)
      g.drawBitmap(logoImg[5], midX-(logoImg[5].getWidth()/2), midY-(logoImg[0].getHeight()/2)-logoImg[5].getHeight(),sPaint);
		if(logoImg!=null)
		for(int i=0; i<5; i++)
      g.drawBitmap(logoImg[i], midX+getAdtVal(ar_logoX[i]) - logoImg[i].getWidth()/2,  midY-(logoImg[i].getHeight()/2), tPaint);

		break;
	case STATE_GRADE:
		MDraw.fillRect(g,0, 0, MMain.scrW, MMain.scrH, 0xFFFFFFFF);
		for(int i=0; i<2; i++)
		{
			// Both grade images use gradeImg[0]'s width for the right margin, and the second is
			// shifted left by getAdtVal(60).
			g.drawBitmap(gradeImg[i],MMain.scrW-gradeImg[0].getWidth()-getAdtVal(60)*i-5,5,tPaint);
		}
		break;

	case STATE_PART:
		MDraw.setFontSize(20);
		MDraw.fillRect(g,0, 0, MMain.scrW, MMain.scrH, 0xFFFFFFFF);
		for(int i=0; i<strPart.length; i++)
			MDraw.drawString(g, midX, midY-getAdtVal(40) +40*i, strPart[i],0xFF000000, 2);
		break;
	}
}

public void mRun()
{
	runCnt++;
	switch(state)
	{
	case STATE_LOGO:
		// Ticks 21 through 50 slide each logo piece, and integer division gives 90/30, a move of 3
		// per tick.
		if(20<runCnt && runCnt<=50){
			for(int i=0; i<5; i++)
				ar_logoX[i]+=ar_moveX[i]/30;
		}
		if(runCnt>60)
		{
      if(lancode.equals("ko"))
        state=STATE_GRADE;
      else
        state=STATE_PART;
			runCnt=0;
		}
		break;
	case STATE_GRADE:
		if(runCnt>20)
		{
			state=STATE_PART;
			runCnt=0;
		}
		break;


	}
	// A repaint is requested every tick, even when the state is unchanged.
	setRepaint(this);
}
public void destroy()
{
	if(logoImg!=null) {
		// Each bitmap is recycled and its slot set to null, so a second destroy call skips it.
		for(int i=0; i<logoImg.length; i++) {
			if(logoImg[i] !=null)
				logoImg[i].recycle();
			logoImg[i] = null;
		}
	}
	if(gradeImg!=null) {
		for(int i=0; i<gradeImg.length; i++) {
			if(gradeImg[i] !=null)
				gradeImg[i].recycle();
			gradeImg[i] = null;
		}
	}
	System.gc();
}
}
