/*
 * Static helpers that draw bitmaps, sprites, text, digit images, timers, bars, popups and
 * rectangles onto an Android Canvas, shrinking many sizes when MMain.SIZE_320 is set. All state is
 * class-level: three shared Paint objects (drawPaint, paint, fpaint), one Matrix and one RectF are
 * reused across calls, so settings left by one call can reach the next, and calls from different
 * threads would share them. The higher-level routines drawTimer, drawPopup and drawKingHelp are
 * built from the primitives, taking images from MCanvas.globalImg by fixed index and positions
 * from MCanvas. Clipping goes through setClip, inside canvas save/restore pairs.
 */
package com.melnetix.nakedkingworld;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

public class MDraw{
	// Value Offset
	public static int FONT_OFFSET = 0;
	
	// Color
	public static final int TRANSPARENT = -1;
	/**
	 * Colors are packed ARGB ints with alpha in the top byte, so the 0xFF prefix means fully
	 * opaque.
	 */
	public static final int WHITE		= 0xFFFFFFFF;
	public static final int BLACK		= 0xFF000000;
	public static final int RED			= 0xFFFF0000;
	public static final int GREEN		= 0xFF00FF00;
	public static final int BLUE		= 0xFF0000FF;
	public static final int SKYBLUE		= 0xFFCAFEFF;
	public static final int YELLOW		= 0xFFFFFF00;
	public static final int CYAN		= 0xFF00FFFF;
	public static final int LIGHT_GRAY	= 0xFFAAAAAA;
	public static final int DARK_GRAY	= 0xFF555555;
	
	
	/**
	 * Settings made on drawPaint are never reset here and carry into every later call that uses
	 * it. These include the color from drawRect and drawTimer, the typeface and text size from
	 * drawTimer, and the bitmap filter from drawMirrorImage.
	 */
	private static Paint drawPaint=new Paint();
	public static void classLoad(){
		
	}
	/***** Basic Function for Drawing *****/
	
	private static void setColor(Canvas canvas,int color){
            // Changes only the shared drawPaint, so the color stays in effect for every later call
            // that draws with it.
            drawPaint.setColor(color);
	}
	
	public static int RGB(int r,int g,int b){
		// Each component is shifted into its own byte without masking, so each must be 0..255, and
		// the alpha byte stays zero: RGB(255,128,0) gives 0x00FF8000.
		return (r <<16)|(g <<8)|b;
	}
	
	public static void drawImage(Canvas canvas,int x, int y, Bitmap image){
		if(image != null && !image.isRecycled()){
            canvas.drawBitmap(image, x, y, drawPaint);
		}
	}
	
        /**
         * Shared by the mirror methods; each one resets or overwrites it before use.
         */
        static Matrix matrix=new Matrix();
	/**
	 * The shared paint is reset first, so the alpha (0 transparent to 255 opaque) applies to this
	 * call only; x,y is the top-left corner.
	 */
	public static void drawImage(Canvas canvas,final int x,final int y,final Bitmap image,final int alpha){
        paint.reset();
        paint.setDither(true);
        paint.setAlpha(alpha);
        if(image != null && !image.isRecycled()){
        	canvas.drawBitmap(image, x, y, paint);
        }
    }
	
	/**
	 * Scratch paint shared by the alpha variants and drawInt; every user calls reset first, so no
	 * earlier setting carries in.
	 */
	static Paint paint=new Paint();
	
	// hAlign: 0 = center, 2 = right edge at x; vAlign: 0 = center, 2 = bottom edge at y; other values keep x/y as top-left
	public static void drawImage(Canvas canvas,int x, int y, Bitmap img, int hAlign, int vAlign){
		// Any exception from the draw is printed and swallowed, and the caller goes on.
		try {
			if(img != null && !img.isRecycled()){
				// Example: a 40x20 image with hAlign 0 and vAlign 2 at (100,100) is drawn from
				// (80,80).
				if(hAlign == 0)  x -= img.getWidth()/2;
				else if(hAlign == 2)   x -= img.getWidth();

				if(vAlign == 0)  y -= img.getHeight()/2;
				else if(vAlign == 2)  y -= img.getHeight();

                canvas.drawBitmap(img, x, y, drawPaint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void drawImage(Canvas canvas,int x, int y, Bitmap img, int hAlign, int vAlign, int alpha){
		if(img != null && !img.isRecycled()){
			paint.reset();
			paint.setDither(true);
            paint.setAlpha(alpha);
			if(hAlign == 0)  x -= img.getWidth()/2;
			else if(hAlign == 2)   x -= img.getWidth();
			
			if(vAlign == 0)  y -= img.getHeight()/2;
			else if(vAlign == 2)  y -= img.getHeight();
			// The offsets are worked out before this check, but an alpha of zero or below draws
			// nothing.
			if (alpha>0) {
	            canvas.drawBitmap(img, x, y, paint);
			}
		}
	}
	
	public static void drawMirrorImage(Canvas canvas,int x, int y, Bitmap image){
		if(image != null && !image.isRecycled()){
			
			int w = image.getWidth();
			int h = image.getHeight();
			
			canvas.save();
			matrix.reset();
			// Scaling by -1 sends column px to -px, and the translation moves it on to x+w-px, so
			// the flipped image fills the same x..x+w span that drawImage uses.
			matrix.setScale(-1,1);
			matrix.postTranslate(w + x,y);
                        drawPaint.setFilterBitmap(true);
			canvas.drawBitmap(image, matrix, drawPaint);
			canvas.restore();
		}
	}
	
	public static void drawMirrorImage(Canvas canvas,int x,int y,Bitmap image,int alpha){
		if(image != null && !image.isRecycled()){
			int w = image.getWidth();
			int h=image.getHeight();
			canvas.save();
			paint.reset();
			paint.setDither(true);
            paint.setAlpha(alpha);
			matrix.reset();
			matrix.setScale(-1,1);
			matrix.postTranslate(w + x,y);
                        paint.setFilterBitmap(true);
			canvas.drawBitmap(image,matrix, paint);
			canvas.restore();
		}
	}
	
	/**
	 * The sprite's refX/refY offset is added to the point, so x,y is the sprite's reference point
	 * and not its corner.
	 */
	public static void drawSprite(Canvas canvas,int x,int y,Sprite sprite){
		if(sprite != null){
			if(sprite.img != null && !sprite.img.isRecycled()){
				drawImage(canvas,x + sprite.refX, y + sprite.refY, sprite.img);
			}
		}
	}
	
	public static void drawSprite(Canvas canvas,int x,int y,Sprite sprite,int alpha){
		if(sprite != null){
			if(sprite.img != null && !sprite.img.isRecycled()){
				drawImage(canvas,x + sprite.refX, y + sprite.refY, sprite.img, alpha);
			}
		}
	}
	
	public static void drawMirrorSprite(Canvas canvas,int x,int y,Sprite sprite){
		if(sprite != null){
			if(sprite.img != null && !sprite.img.isRecycled()){
				int w = sprite.img.getWidth();
				int h = sprite.img.getHeight();
				
				canvas.save();
				matrix.reset();
				matrix.setScale(-1,1);
				matrix.postTranslate(w + x, y);
				matrix.setScale(-1,1);
				// The final mapping sends column px to x - refX - px and row py to y + refY + py.
				// Example: x=100, refX=-5, w=20 covers columns 85..105, the mirror about x of the
				// 95..115 span that drawSprite uses.
				matrix.postTranslate(x + w - (sprite.refX+w),sprite.refY + y);
				
				// A fresh anti-aliased, filtering paint is used, so settings on the shared paints
				// do not apply.
				Paint p = new Paint();
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
				canvas.drawBitmap(sprite.img,matrix, p);
				
				
				canvas.restore();
			}
		}
	}
	
	public static void drawMirrorSprite(Canvas canvas,int x,int y,Sprite sprite,int alpha){
		if(sprite != null){
			if(sprite.img != null && !sprite.img.isRecycled()){
				int w = sprite.img.getWidth();
				int h = sprite.img.getHeight();
				
				canvas.save();
				matrix.reset();
				matrix.setScale(-1,1);
				matrix.postTranslate(w + x, y);
				matrix.setScale(-1,1);
				matrix.postTranslate(x + w - (sprite.refX+w),sprite.refY + y);
				
				Paint p = new Paint();
				// The alpha goes on the fresh paint; placement is the same as in the opaque
				// version.
				p.setAlpha(alpha);
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
				canvas.drawBitmap(sprite.img,matrix, p);
				
				
				canvas.restore();
			}
		}
	}
	
	public static void drawClipImage(Canvas canvas,Bitmap image, int x, int y, int w, int h, int offsetX, int offsetY){
        // The current clip bounds are read before clipping and applied again afterwards.
        int bx = canvas.getClipBounds().left;
        int by = canvas.getClipBounds().top;
        int bw = canvas.getClipBounds().right - bx;
        int bh = canvas.getClipBounds().bottom - by;
        canvas.save();
        setClip(canvas, x, y, w, h);
        // Shifting by the offset puts image pixel (offsetX, offsetY) at (x,y), so the w×h window
        // shows one region of the image: with w=h=32 and offsetX=32, the second 32-pixel tile of a
        // horizontal strip.
        if(image != null) canvas.drawBitmap(image, x - offsetX, y - offsetY, drawPaint);
        setClip(canvas, bx, by, bw, bh);
        // restore drops every clip applied since save, so the canvas gets back its earlier clip.
        canvas.restore();
	}

    /**
     * Same windowed drawing as drawClipImage; here save/restore alone undoes the clip.
     */
    public static void drawClipImage2(Canvas canvas,Bitmap image, int x, int y, int w, int h, int offsetX, int offsetY){
        canvas.save();
        setClip(canvas, x, y, w, h);
        if(image != null) canvas.drawBitmap(image, x - offsetX, y - offsetY, drawPaint);
        canvas.restore();
    }
	
	// Font Drawing
	static Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	
	/**
	 * Digit width in pixels for each drawInt type 0..3; outside small-screen mode each is scaled
	 * by 3/2, so 12 becomes 18.
	 */
	static final int[] NO_SIZE = {12,10,7,9};
	
	/**
	 * Reused by setClip and fillRect, so its value only matters within one call.
	 */
	static RectF rClip=new RectF();
	public static void drawString(Canvas canvas,int x,int y,String s,int anchor){
		drawString(canvas,x,y,s,BLACK,anchor);
	}
	
	public static void drawLoadString(Canvas canvas,int x,int y, int cnt) {
		String dot=null;
		
		// The dot count steps every 10 ticks of cnt: 0-9 gives one dot, 10-19 two, 20-29 three,
		// and it repeats from 30; only a non-negative cnt reaches one of the branches.
		if (cnt/10%3 == 0) {
			dot = ".";
		}
		else if (cnt/10%3 == 1) {
			dot = "..";
		}
		else if (cnt/10%3 == 2) {
			dot = "...";
		}
		
		// White text centered (anchor 2) on the screen's middle x, 50 pixels above the bottom.
		drawString(canvas, MCanvas.midX, MMain.scrH-50, "Loading "+dot, WHITE, 2);
	}
	
	public static void setFontSize(int fontSize){
		// In small-screen mode the size drops to two thirds, rounded down: 25 becomes 16. The size
		// stays on fpaint for every later drawString.
		int f=MMain.SIZE_320? fontSize*2/3:fontSize;
		fpaint.setTextSize(f);
	}
	
	/**
	 * Text paint for drawString; only setFontSize sets its size.
	 */
	static Paint fpaint=new Paint();
	// anchor: 0 = left, 1 = right, 2 = center
	public static void drawString(Canvas canvas,int x,int y,String s,int fg,int anchor){		
		canvas.save();
		fpaint.setTypeface(typeface);
		fpaint.setAntiAlias(true);
		 
		// Anchor values other than 0, 1 and 2 keep whatever alignment fpaint had from the previous
		// call.
		switch (anchor) {
		case 0:
                    fpaint.setTextAlign(Paint.Align.LEFT);
                    break;
                case 1:
                    fpaint.setTextAlign(Paint.Align.RIGHT);
                    break;
                case 2:
                    fpaint.setTextAlign(Paint.Align.CENTER);
                    break;
		}
		fpaint.setColor(fg);
		// y is the text baseline as Canvas.drawText uses it, moved by FONT_OFFSET; null text draws
		// nothing.
		if (s != null)
			canvas.drawText(s, x, y+FONT_OFFSET, fpaint);
		canvas.restore();
	}
	
	public static void drawShadowString(Canvas canvas,int x,int y,String s,int color1,int color2,int anchor){		
		// The shadow goes first, two pixels right and down in color2, so the main text in color1
		// lands on top of it.
		drawString(canvas,x+2,y+2,s,color2,anchor);
		drawString(canvas,x,y,s,color1,anchor);		
	}
	
	public static void drawTimer(Canvas canvas,int x,int y,int time,int type,int col,int anchor){
		canvas.save();
		if (MCanvas.globalImg != null) {
			// Type 0 renders m:ss as text through drawPaint; types 1 and 2 build the time from
			// digit images. If globalImg is null, nothing is drawn.
			if (type == 0) {
				String str;
				// Seconds are padded to two digits: time 125 gives 2:05 and time 120 gives 2:00.
				if (time%60 == 0) {
					str = "00";
				}
				else if (time%60 < 10) {
					str = "0"+Integer.toString(time%60);
				}
				else {
					str = Integer.toString(time%60);
				}
				drawPaint.setColor(col);
				drawPaint.setTypeface(typeface);
				drawPaint.setTextSize(MMain.SIZE_320? 16:25);
				canvas.drawText(Integer.toString(time/60)+":"+str, x, y, drawPaint);
			}
			else if (type == 1 || type == 2) {
				// Minutes use digit set 2, with the digits starting at x; type 2 only starts them
				// further left.
				if (type == 1)
					drawInt(canvas, x, y, time/60, 2, (byte) 1, -1);
				else
					drawInt(canvas, x-MCanvas.getAdtVal(5), y, time/60, 2, (byte) 1, -1);
				
				drawImage(canvas,x+MCanvas.getAdtVal(10),y+2,MCanvas.globalImg[41],1,1);
				
				// globalImg[20] is digit 0 of set 2 under drawInt's type*10+digit indexing. Zero
				// seconds therefore show two zeros, and 1..9 seconds show a leading zero and then
				// one digit.
				if (time%60 == 0) {
					drawImage(canvas,x+MCanvas.getAdtVal(20),y,MCanvas.globalImg[20],1,1);
					drawImage(canvas,x+MCanvas.getAdtVal(30),y,MCanvas.globalImg[20],1,1);
				}
				else if (time%60 < 10) {
					drawImage(canvas,x+MCanvas.getAdtVal(20),y,MCanvas.globalImg[20],1,1);
					drawInt(canvas, x+MCanvas.getAdtVal(30), y, time%60, 2, (byte) 1, -1);
				}
				else {
					drawInt(canvas, x+MCanvas.getAdtVal(20), y, time%60, 2, (byte) 1, -1);
				}
			}
		}		
		canvas.restore();
	}
	
	public static void drawStat(Canvas canvas,int x,int y, Bitmap bar, Bitmap stat, int n){
		// An align of 1 is neither centered nor far-edge, so the bar's top-left is x,y.
		if (bar != null)
			drawImage(canvas, x, y, bar, 1, 1);
		
		canvas.save();
		// Only n pixels of width show, so n sets how much of the stat image is visible.
		setClip(canvas, x+MCanvas.getAdtVal(2), y+MCanvas.getAdtVal(2), n, (MCanvas.getAdtVal(6)));
		if(stat != null) drawImage(canvas, x, y+MCanvas.getAdtVal(2), stat, 1, 1);
		canvas.restore();		
		// After restore the canvas is clipped to the whole screen; clipRect intersects, so this
		// cannot widen the restored clip.
		setClip(canvas, 0, 0, MMain.scrW, MMain.scrH);
	}
	
	public static void drawStat2(Canvas canvas,int x,int y, Bitmap bar, Bitmap stat, int n){
		// The bar's left edge sits max/2 left of x, which is 16 or 24 pixels.
		int max = MMain.SIZE_320? 32 : 48;
		try {
			if (bar != null)
				drawImage(canvas, x-max/2, y, bar, 1, 1);

			canvas.save();
			setClip(canvas, x-max/2+MCanvas.getAdtVal(12), y+MCanvas.getAdtVal(3), n, (MCanvas.getAdtVal(6)));
			if(stat != null) drawImage(canvas, x-max/2+MCanvas.getAdtVal(12), y+MCanvas.getAdtVal(3), stat, 1, 1);
		} catch (NullPointerException e) {
			e.printStackTrace();
			System.out.println("Canvas is :"+canvas);
			System.out.println("bar is :"+bar);
			System.out.println("stat is :"+stat);
		} finally {
			// restore runs even after a null pointer has been caught.
			canvas.restore();		
		}
		
		setClip(canvas, 0, 0, MMain.scrW, MMain.scrH);
	}
	
	public static void drawPopup(Canvas canvas){
		if (MCanvas.globalImg != null) {
			try {
				drawImage(canvas, MCanvas.midX,MCanvas.midY, MCanvas.globalImg[43], 0, 0);
				// Shows all of charPopup, wrapped at a width of getAdtVal(140), starting
				// getAdtVal(70) left of and getAdtVal(30) above center.
				drawChar(canvas, MCanvas.charPopup, MCanvas.charPopup.length, MCanvas.midX-MCanvas.getAdtVal(70), MCanvas.midY-MCanvas.getAdtVal(30), MCanvas.getAdtVal(140), 30, 0xFF4A130A);
				// With APP_TYPE 2 the single image is 49 rather than 47, and the pair uses
				// slightly different y offsets.
				if (MMain.APP_TYPE == 2) {
					// Popup ids 1, 2, 12 and 14 get two images, left and right of center; any
					// other id gets one centered image. All are placed by their bottom edge
					// (vAlign 2).
					if (MCanvas.popupId != 1 && MCanvas.popupId != 2 && MCanvas.popupId != 12 && MCanvas.popupId != 14) {
						drawImage(canvas,MCanvas.midX, MCanvas.midY+MCanvas.getAdtVal(50), MCanvas.globalImg[49], 0, 2);
					}
					else {
						drawImage(canvas,MCanvas.midX-MCanvas.getAdtVal(50), MCanvas.midY+MCanvas.getAdtVal(49), MCanvas.globalImg[49], 0, 2);
						drawImage(canvas,MCanvas.midX+MCanvas.getAdtVal(50), MCanvas.midY+MCanvas.getAdtVal(50), MCanvas.globalImg[50], 0, 2);
					}
				}
				else {
					if (MCanvas.popupId != 1 && MCanvas.popupId != 2 && MCanvas.popupId != 12 && MCanvas.popupId != 14) {
						drawImage(canvas,MCanvas.midX, MCanvas.midY+MCanvas.getAdtVal(50),MCanvas.globalImg[47],0, 2);
					}
					else {
						drawImage(canvas,MCanvas.midX-MCanvas.getAdtVal(50),MCanvas.midY+MCanvas.getAdtVal(47), MCanvas.globalImg[49],0, 2);
						drawImage(canvas,MCanvas.midX+MCanvas.getAdtVal(50),MCanvas.midY+MCanvas.getAdtVal(48), MCanvas.globalImg[50],0, 2);				
					}
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				System.out.println("mDraw.drawPopup()");
				if (MCanvas.charPopup == null)
					System.out.println("MCanvas.charPopup = null !!!!");
			}
		}
	}
	
	public static void drawKingHelp(Canvas canvas, int x, int y) {		
		// The image is centered on x with its top at y; the text starts getAdtVal(60) left of x
		// and 10 pixels below y, wrapping at getAdtVal(150).
		if (MCanvas.globalImg != null)
			drawImage(canvas, x, y, MCanvas.globalImg[45], 0, 1);
		if (MCanvas.charHelp != null)
			drawChar(canvas, MCanvas.charHelp, MCanvas.charHelp.length, x-MCanvas.getAdtVal(60), y+10, MCanvas.getAdtVal(150), 20, WHITE);
	}
	
	// align: 1 = digits start at x, 2 = digits end at x, otherwise centered on x
	public static void drawInt(Canvas canvas,final int x,int y,int n,final int type,final byte align,final int alphaVal){
		int nx;
		paint.reset();
		paint.setTypeface(typeface);
		
		// Counts digits: nn steps down from 10000 while n/nn is zero. n=345 stops at nn=100 with
		// len 3. n=0 and negative n end with len 0, and for n above 99999 only the five low digits
		// are drawn.
		int nn=100000;int len;
		for(len=5;len>0;len--){
			nn/=10;
			if((n/nn)>0)break;
		}
		final int size=MMain.SIZE_320? NO_SIZE[type]:NO_SIZE[type]*3/2;
		
		nn=10;
		// Zero counted no digits, so it gets one digit-0 image placed by align, ignoring alphaVal.
		if(n==0){
			nx=0;
			
			if (align == 1)
				nx+=x;
			else if (align == 2)
				nx+=x-size;
			else
				nx+=x-size/2;
			if (MCanvas.globalImg != null)
			canvas.drawBitmap(MCanvas.globalImg[type*10], nx, y, paint);
			return;
		}
		for(int i=0;i<len;i++){
			// Digits come out least significant first; i=0 is the ones place.
			int val=(n%nn)/(nn/10);nn*=10;
			
			// With align 1, n=345, size 12 and x=0, the 5 goes at 24, the 4 at 12 and the 3 at 0;
			// centering spreads len*size evenly around x.
			if (align == 1)
				nx=x+(len*size)-(i*size)-size;
			else if (align == 2)
				nx=x-size-(i*size);
			else
				nx=x+(len*size)/2-(i*size)-size;
			
			// An alphaVal of -1 draws without setting alpha.
			if(alphaVal==-1){
				if (MCanvas.globalImg != null)
					canvas.drawBitmap(MCanvas.globalImg[type*10+val], nx, y, paint);
			}else{
				paint.setDither(true);
				paint.setAlpha(alphaVal);
				if (MCanvas.globalImg != null)
					canvas.drawBitmap(MCanvas.globalImg[type*10+val], nx, y, paint);
			}	
		}
	}
	
	public static void drawChar(Canvas canvas, char []c, int cnt, int x, int y, int w, int h, int color) {
		try {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(color);
		p.setTypeface(typeface);
		p.setTextSize(MMain.SIZE_320? 14:21);
		if (c != null) {
			// The width of every character, measured once, gives each character's pixel offset
			// along one unwrapped line.
			final float sArr[] = new float[c.length];
			p.getTextWidths(c, 0, c.length, sArr);
			
			int tot = w;

			for (int i=0; i<c.length; i++){
				// Only the first cnt characters are drawn.
				if (cnt > i) {
					int nx = 0;
					for (int j=0; j<i; j++) {
						nx += sArr[j];
					}

					// wrap to a new line every 'tot' pixels of text width
					String s = ""+c[i];
					// The line number is nx/tot and the x offset is nx modulo tot: with w=140, a
					// character at nx=150 goes on the second line, 10 pixels in after the 5-pixel
					// margin. Wrapping ignores word boundaries, and w must be positive or the
					// division throws, which the null-pointer catch does not cover.
					canvas.drawText(s, x+5-(nx/tot)*tot+nx, y+(MMain.SIZE_320? 20:30)+(nx/tot)*(MMain.SIZE_320? 16:22), p);
				}
			}
		}
		} catch (NullPointerException e) {
			e.printStackTrace();
			if (c == null)
				System.out.println("drawChar null");
		}
	}
	
	
	
	
	public static void drawRect(Canvas canvas, int x,int y,int width,int height,int color) {
            setColor(canvas, color);
            canvas.drawRect(new RectF(x,y,x+width,y+height), drawPaint);
	}
	
	
	public static void setClip(Canvas canvas,int x,int y,int w,int h){
		rClip.set(x, y, (x+w), (y+h));
		// clipRect intersects with the existing clip, so this only narrows it; callers wrap it in
		// save/restore to undo it.
		canvas.clipRect(rClip);
	}
	
	
	public static void fillRect(Canvas canvas,int x,int y,int w,int h,int color){
		fillRect(canvas,x,y,w,h,color,0xFF);
	}
	
	public static void fillRect(Canvas canvas,int x,int y,int w,int h,int color,int alpha){
		canvas.save();
		// A new paint on each call keeps this alpha out of the shared paints. Example: an opaque
		// color with alpha 128 ends at 255*128/255 = 128, and a color whose own alpha is 0x80 ends
		// at 64.
		Paint p=new Paint();
		p.setAntiAlias(true);
		p.setColor(color);
		// alpha scales the color's own alpha, so 0xFF keeps it.
		p.setAlpha(p.getAlpha() * alpha / 255);
		rClip.set(x, y, x+w, y+h);
		canvas.drawRect(rClip, p);
		canvas.restore();
	}
}
