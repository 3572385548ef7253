/*
 * Base Android view for the game screens, driving a timer-based game loop that subclasses fill
 * through empty hooks such as mRun, mRun0, mPaint, drawPopup, mKeyPressed, mKeyReleased and
 * initState. start() schedules a java.util.Timer task that calls mRun then run2 on the timer
 * thread. run2 waits for a first draw, runs mRun0, drains the keys that onKeyDown and onKeyUp
 * queued on the UI thread, and, if a repaint was requested, waits for onDraw before padding the
 * frame to timerDelay. stop() cancels the timer, which also ends a frame still waiting in run2.
 * Static helpers pack options and progress into byte records stored through MyGame and control
 * background sound through one shared SndPlayer.
 */
package com.melnetix.nakedkingworld;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class MCanvas extends View {
    private static final boolean KEY_SYNCH = true;
    /**
     * One slot of the ring always stays empty so that start == end means empty, so at most 3 keys
     * can wait at once.
     */
    private static final int MAX_KEY_BUFFER = 4;
    /**
     * Presses are stored as the key code and releases as key code + 1000; keyProcess tells them
     * apart at 800.
     */
    protected static int[] keyBuffer = new int[MAX_KEY_BUFFER];
    // The UI thread only moves the end and the loop thread only the start.
    protected static volatile int keyBufferStart = 0;
    protected static volatile int keyBufferEnd = 0;
    private static final int KEY_PRESSED = 0;
    private static final int KEY_RELEASED = 1;
    protected static int state = 0;
    /**
     * Counts frames that run2 finishes; start and setState reset it to 0.
     */
    public static int stateCount = 0;
    public static Bitmap[] globalImg;
    public static int offGKind = 0;

    public static int stdX, stdY;
    public static int midX, midY;
    public static int rotX, rotY;
    public static int refX, refY;
    public static int adtX, adtY;
    public static int ADT_W, ADT_H;
    public static final boolean JAVA_STD_REPAINT = true;
    /**
     * Period of the Timer schedule; run2 may also sleep inside a tick to pad the frame up to
     * timerDelay.
     */
    public static final int TIMER_SLEEP = 60;
    public static boolean onPopup = false;
    public static boolean showKingHelp = false;
    public static int helpId, onHelpCnt, popupId;
    public static char[] charPopup, charHelp;
    public static boolean onHelp = false;
    public static String[] strPopup, strKingHelp;
    public Path mPath = new Path();
    public static MyGame ma;
    public static Thread myThread = null;
    AdView adview;
    Paint p = new Paint();
    protected boolean runThread = true;
    static long stime;
    // ==================
    // 게임 사운드 구현
    // ==================
    public static String sndName;
    public static boolean curLoop = false;
    public static SndPlayer sndPlayer;
    public static int maxVolume = 5;
    public static int curVolume = 2;
    /**
     * Static, so setTimer on any canvas changes the frame length for all of them.
     */
    public static int timerDelay = 50;
    TimerTask myTask;
    /**
     * run2 keeps the timer it started under and compares it with this field to notice a stop or
     * restart.
     */
    volatile Timer timer;
    public boolean inited = false;
    public boolean disabled = true;
    /**
     * run2 waits while this is true; realPaint clears it after the first initialized draw, and
     * stop sets it again.
     */
    public volatile boolean notPainted = true;
    private volatile boolean repaintComplete = true;
    /**
     * Set by setRepaint and read by run2 to decide whether a frame must wait for onDraw.
     */
    private boolean needRepaint = false;
    /**
     * Inclusive corners of the area waiting to be redrawn. beginRepaint resets them to an empty,
     * inverted box (X1 = scrW, X2 = 0), so the next setRepaint takes its own box as the new area.
     */
    private int paintX1, paintY1, paintX2, paintY2;

    /**
     * Scales a 320-wide layout value by 1.5 with integer division when SIZE_320 is off: 10 gives
     * 15 and 7 gives 10.
     */
    public static int getAdtVal(int val) {
        return (!MMain.SIZE_320 ? val + val / 2 : val);
    }

    /**
     * Grows the inclusive dirty box to cover a w0 by h0 box at (x1, y1); for example x1 = 10 and
     * w0 = 20 make paintX2 at least 29. Synchronized with beginRepaint, which reads and resets the
     * same fields.
     */
    protected synchronized void setRepaint(View v, int x1, int y1, int w0, int h0) {
        paintX1 = Math.min(x1, paintX1);
        paintY1 = Math.min(y1, paintY1);
        paintX2 = Math.max(x1 + w0 - 1, paintX2);
        paintY2 = Math.max(y1 + h0 - 1, paintY2);

        needRepaint = true;
        v.postInvalidate();
    }

    protected void setRepaint(View v, int x1, int y1, Sprite sprite) {
        // Shifts by the sprite's reference point so (x1, y1) is the sprite's anchor rather than
        // its top-left corner.
        setRepaint(v, x1 - sprite.refX, y1 - sprite.refY, sprite.img.getWidth(), sprite.img.getHeight());
    }

    // =====================
    // 설정 정보 저장&로드
    // =====================
    public static void saveOptData() {
        saveOptData(true);
    }

    /**
     * Writes record 1 as three bytes, each 1 or 0. update = false creates the record instead of
     * updating it. Exceptions are printed and dropped, and the db is closed in finally either way.
     */
    public static void saveOptData(boolean update) {
        byte[] data = null;
        try {
            if (data == null) {
                data = new byte[3];
            }

            data[0] = (byte) (MMain.onVol ? 1 : 0);
            data[1] = (byte) (MMain.doVib ? 1 : 0);
            data[2] = (byte) (MMain.VRF_LICENCE ? 1 : 0);

            if (update) {
                MyGame.updateDB(1, data, (byte) 0);
            } else {
                MyGame.createDB(1, data, (byte) 0);
            }
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            if (MyGame.db != null) {
                MyGame.db.close();
            }
        }
    }

    /**
     * Any exception, such as a missing or too short record, resets curVolume, doVib and
     * timerDelay, then creates record 1 from the current flags. The volume is only applied to
     * sndPlayer when the load succeeds.
     */
    public static void loadOptData() {
        try {
            /* Option Record Store 읽기 */
            byte[] data = MyGame.selectDB(1, (byte) 0);

            MMain.onVol = (data[0] == 1 ? true : false);
            MMain.doVib = (data[1] == 1 ? true : false);
            MMain.VRF_LICENCE = (data[2] == 1 ? true : false);

            sndPlayer.setVolume(curVolume);
        } catch (Exception e) {
            curVolume = 2;
            MMain.doVib = true;
            timerDelay = 50;
            saveOptData(false);
        } finally {
            if (MyGame.db != null) {
                MyGame.db.close();
            }
        }
    }

    public static void saveGameData() {
        saveGameData(true);
    }

    /**
     * Record 0 layout in order: five single bytes, five big-endian ints, one byte for each
     * ar_getUnit and stageClear entry, then four bytes for each itemData, unitLv and unitExp
     * entry. loadGameData reads the same order, so any new field must be added to both and to len.
     */
    public static void saveGameData(boolean update) {
        byte[] data = null;

        int j = 0;
        // Exactly the number of bytes written below: 5 single bytes, 20 for the five ints, then
        // the array parts.
        int len = MMain.ar_getUnit.length + 5 + 20 + MMain.stageClear.length + MMain.itemData.length * 4 + MMain.unitLv.length * 4 + MMain.unitExp.length * 4;

        try {
            if (data == null) {
                data = new byte[len];
            }

            data[j++] = MMain.MAP_NO;
            data[j++] = MMain.BUILD_STEP;
            data[j++] = MMain.DUNGEON_STAGE;
            data[j++] = MMain.LEVEL_MODE;
            data[j++] = MMain.DUNGEON_CLEAR;
            int2byte(data, j, MMain.HIGH_SCORE);
            j += 4;
            int2byte(data, j, MMain.BEST_TIME);
            j += 4;
            int2byte(data, j, MMain.BEST_KILL);
            j += 4;
            int2byte(data, j, MMain.CASTLE_EXP);
            j += 4;
            int2byte(data, j, MMain.GETCOIN_TIME);
            j += 4;

            for (int i = 0; i < MMain.ar_getUnit.length; i++) {
                data[j++] = MMain.ar_getUnit[i];
            }

            for (int i = 0; i < MMain.stageClear.length; i++) {
                data[j++] = MMain.stageClear[i];
            }

            for (int i = 0; i < MMain.itemData.length; i++) {
                int2byte(data, j, MMain.itemData[i]);
                j += 4;
            }

            for (int i = 0; i < MMain.unitLv.length; i++) {
                int2byte(data, j, MMain.unitLv[i]);
                j += 4;
            }

            for (int i = 0; i < MMain.unitExp.length; i++) {
                int2byte(data, j, MMain.unitExp[i]);
                j += 4;
            }

            if (update) {
                MyGame.updateDB(0, data, (byte) 0);
            } else {
                MyGame.createDB(0, data, (byte) 0);
            }
        } catch (Exception e) {
            MMain.LOG("SAVE DATA EXCEPTION..." + e);
        } finally {
            if (MyGame.db != null) {
                MyGame.db.close();
            }
        }
    }

    /**
     * The array lengths come from the current MMain arrays. A record too short for them throws
     * ArrayIndexOutOfBoundsException and falls through to the first-run reset; extra trailing
     * bytes are ignored.
     */
    public static void loadGameData() {
        byte[] data = null;

        try {
            /* Game Record Store 읽기 */
            data = MyGame.selectDB(0, (byte) 0);

            int j = 0;
            MMain.MAP_NO = data[j++];
            MMain.BUILD_STEP = data[j++];
            MMain.DUNGEON_STAGE = data[j++];
            MMain.LEVEL_MODE = data[j++];
            MMain.DUNGEON_CLEAR = data[j++];
            MMain.HIGH_SCORE = byte2int(data, j);
            j += 4;
            MMain.BEST_TIME = byte2int(data, j);
            j += 4;
            MMain.BEST_KILL = byte2int(data, j);
            j += 4;
            MMain.CASTLE_EXP = byte2int(data, j);
            j += 4;
            MMain.GETCOIN_TIME = byte2int(data, j);
            j += 4;

            for (int i = 0; i < MMain.ar_getUnit.length; i++) {
                MMain.ar_getUnit[i] = data[j++];
            }

            for (int i = 0; i < MMain.stageClear.length; i++) {
                MMain.stageClear[i] = data[j++];
            }

            for (int i = 0; i < MMain.itemData.length; i++) {
                MMain.itemData[i] = byte2int(data, j);
                j += 4;
            }

            for (int i = 0; i < MMain.unitLv.length; i++) {
                MMain.unitLv[i] = byte2int(data, j);
                j += 4;
            }

            for (int i = 0; i < MMain.unitExp.length; i++) {
                MMain.unitExp[i] = byte2int(data, j);
                j += 4;
            }
        } catch (Exception e) {
            MMain.LOG("LOAD DATA EXCEPTION.......: " + e);

            // 첫 실행
            dataInit();

            // Sets a starting value for this item slot before the new record 0 is created.
            MMain.itemData[4] = 1000;
            saveGameData(false);
        } finally {
            if (MyGame.db != null) {
                MyGame.db.close();
            }
        }
    }

    /**
     * Unit 0 is marked as owned (1) and every other unit, stage, level and experience entry is
     * zeroed.
     */
    public static void dataInit() {
        MMain.MAP_NO = 0;
        MMain.BUILD_STEP = 0;
        MMain.HIGH_SCORE = 0;
        MMain.BEST_TIME = 0;
        MMain.BEST_KILL = 0;
        MMain.CASTLE_EXP = 0;
        MMain.DUNGEON_CLEAR = 0;
        for (int i = 0; i < MMain.ar_getUnit.length; i++) {
            if (i == 0) {
                MMain.ar_getUnit[i] = 1;
            } else {
                MMain.ar_getUnit[i] = 0;
            }
        }

        for (int i = 0; i < MMain.stageClear.length; i++) {
            MMain.stageClear[i] = 0;
        }

        for (int i = 0; i < MMain.unitLv.length; i++) {
            MMain.unitLv[i] = 0;
        }

        for (int i = 0; i < MMain.unitExp.length; i++) {
            MMain.unitExp[i] = 0;
        }
    }

    /**
     * Big-endian packing: 0x01020304 becomes bytes 1, 2, 3, 4, and -1 becomes four bytes of 0xFF.
     */
    public static void int2byte(byte[] b, int pos, int i) {
        b[pos + 0] = (byte) (i >> 24 & 255);
        b[pos + 1] = (byte) (i >> 16 & 255);
        b[pos + 2] = (byte) (i >> 8 & 255);
        b[pos + 3] = (byte) (i >> 0 & 255);
    }

    public static int byte2int(byte[] b, int pos) {
        // Each byte is masked with 255 so a negative byte is not sign-extended over the higher
        // bits. Four 0xFF bytes give back -1, the inverse of int2byte.
        return (b[pos] & 255) << 24 | (b[pos + 1] & 255) << 16 | (b[pos + 2] & 255) << 8 | b[pos + 3] & 255;
    }

    public static void classLoad() {
        globalImg = MMain.loadImages(RES.idResGlobalImg);
    }

    public void init(int stage) {
    }

    public void destroy() {
    }

    public void initiate() {
        sndPlayer.setVolume(MCanvas.curVolume);
    }

    protected synchronized void setRepaint(View v) {
        // need whole repaint
        paintX1 = 0;
        paintY1 = 0;
        paintX2 = MMain.scrW - 1;
        paintY2 = MMain.scrH - 1;
        needRepaint = true;

        v.postInvalidate();
    }

    /**
     * Called by run2 once per frame that needs drawing. It clears repaintComplete so run2 can wait
     * for onDraw, posts an invalidate for the box gathered so far (leaving the box unchanged,
     * since it merges with itself), and then empties the box for the next frame.
     */
    protected synchronized void beginRepaint(View view) {
        //Cancel repaintComplete & needRepaint(false)
        needRepaint = repaintComplete = false;

        // Reset paint area
        setRepaint(view, paintX1, paintY1, paintX2 - paintX1 + 1, paintY2 - paintY1 + 1);
        // The nested setRepaint sets needRepaint again; without clearing it, every later frame
        // would repaint and wait for onDraw.
        needRepaint = false;

        // set Paint Area to default
        paintX1 = MMain.scrW;
        paintY1 = MMain.scrH;
        paintY2 = 0;
        paintX2 = 0;
    }

    public static void setPopup(int popup) {
        onPopup = true;
        popupId = popup;
        charPopup = null;
        System.gc();
        // strPopup must already be loaded by the constructor; an index out of range throws.
        charPopup = strPopup[popup].toCharArray();
    }

    public static void setKingHelp(int help) {
        onHelp = showKingHelp = true;
        // Restarts the help counter for the new message.
        onHelpCnt = 0;
        helpId = help;
        charHelp = null;
        System.gc();
        charHelp = strKingHelp[help].toCharArray();
    }

    /**
     * Runs on the timer thread. It moves the start index before dispatching, which frees the slot
     * for the UI thread. For example 1004 becomes mKeyReleased(4) and 4 becomes mKeyPressed(4).
     */
    private void keyProcess() {
        while (keyBufferStart != keyBufferEnd) {
            int key = keyBuffer[keyBufferStart];

            keyBufferStart = (keyBufferStart + 1) % keyBuffer.length;
            if (key >= 800) {
                mKeyReleased(key - 1000);
            } else {
                mKeyPressed(key);
            }
        }
    }

    @Override
    protected void onDraw(Canvas g) {
        realPaint(g);
        // Releases run2's spin in the frame that called beginRepaint.
        repaintComplete = true;
    }

    private void realPaint(Canvas g) {
        // Until inited is set, only a black screen is drawn and notPainted stays true, so run2
        // keeps waiting.
        if (!inited) {
            p.setColor(Color.rgb(0, 0, 0));
            g.drawRect(new RectF(0, 0, MMain.scrW, MMain.scrH), p);
        } else {
            mPaint(g);
            drawPopup(g);
            notPainted = false;
        }
    }

    protected void initBackBuf(int color) {
    }

    protected void mPaint(Canvas g) {
    }

    protected void drawPopup(Canvas g) {
    }

    public void setTimer(int timerDelay) {
        // Writes the static field, so the value is shared by every canvas.
        this.timerDelay = timerDelay;
    }

    public void run2() {
        if (myThread == null) {
            // Records the first thread that runs a frame, which is the timer thread of the first
            // started loop.
            myThread = Thread.currentThread();
        }

        // The timer this frame runs under. stop clears it and start replaces it, which ends a frame
        // that waits below for a draw a stopped canvas will not get, rather than let it run on
        // beside the frames of a restarted loop.
        Timer own = timer;
        if (own == null) {
            return;
        }
        try {
            while (notPainted && own == timer) {
                Thread.sleep(10);
            }
        } catch (Exception e) {
        }

        synchronized (this) {
            if (own != timer) {
                return;
            }
            disabled = false;
        }
        mRun0();

        // Frame timing starts after mRun0, so the time spent in mRun and mRun0 is not counted
        // against timerDelay.
        stime = System.currentTimeMillis();
        keyProcess();
        if (needRepaint) {
            needRepaint = false;

            beginRepaint(this);
            // Spins until onDraw on the UI thread sets repaintComplete, so a frame's logic never
            // runs ahead of its drawing, or until a stop ends the frame.
            while (!repaintComplete && own == timer) {
                Thread.yield();
            }
            if (own != timer) {
                return;
            }
        }
        long ctime = System.currentTimeMillis();
        // Time left in the frame. For example stime = 1000, timerDelay = 50 and ctime = 1030 give
        // a 20 ms sleep; if the frame overran, it only yields.
        long delay = (stime + timerDelay) - ctime;
        try {
            if (delay > 0) {
                stime = ctime + delay;
                Thread.sleep(delay);
            } else {
                stime = ctime;
                Thread.yield();
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        // Frames that return early because of a stop are not counted.
        stateCount++;
    }

    public void mRun0() {
    }

    public void mRun() {
    }

    /**
     * Runs on the UI thread and returns true for every key, even a dropped one. Full example:
     * start 0 and end 3 give (3 + 1) % 4 == 0, so the key is dropped.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        Log.i("mCanvas onKeyDown " + disabled, "" + keyCode);
        // Keys are queued only while the loop is running; disabled is cleared in run2 and set in
        // stop. A full ring drops the new key rather than wrap the end onto the start.
        if (!disabled && (keyBufferEnd + 1) % keyBuffer.length != keyBufferStart) {
            keyBuffer[keyBufferEnd] = keyCode;
            keyBufferEnd = (keyBufferEnd + 1) % keyBuffer.length;
        }
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        Log.i("mCanvas onKeyUp " + disabled, "" + keyCode);
        if (!disabled && (keyBufferEnd + 1) % keyBuffer.length != keyBufferStart) {
            // The + 1000 marks a release for keyProcess.
            keyBuffer[keyBufferEnd] = keyCode + 1000;
            keyBufferEnd = (keyBufferEnd + 1) % keyBuffer.length;
        }
        return true;
    }

    protected void mKeyPressed(int keyCode) {
    }

    protected void mKeyReleased(int keyCode) {
    }

    /**
     * Resets the frame count and replaces any existing timer. The first tick runs at once, then
     * ticks repeat every TIMER_SLEEP ms with fixed-delay scheduling. A frame left from an older
     * timer sees timer change and returns.
     */
    public synchronized void start() {
        runThread = true;
        stateCount = 0;

        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        try {
            timer = new Timer();
            myTask = new TimerTask() {
                @Override
                public void run() {
                    mRun();
                    run2();
                }
            };
            // Any earlier timer is cancelled above, and start and stop are synchronized, so only one
            // game loop drives mRun/run2 at a time even when the UI and mode threads both start it.
            timer.schedule(myTask, 0, TIMER_SLEEP);
        } catch (NullPointerException e) {
            e.printStackTrace();
            System.out.println("timer::" + timer);
            System.out.println("myTask::" + myTask);
        }
    }

    protected void setState(int state) {
        // initState runs before the field changes, so the hook sees the old state in the field and
        // the new one as its argument. The field is static and shared by every canvas.
        initState(state);
        stateCount = 0;
        this.state = state;
    }

    protected void initState(int state) {
    }

    // =========
    // 배경음
    // =========
    public static void PlaySound(String sndFileName, boolean loop) {
        // The name and loop flag are recorded even when curVolume is 0, in which case nothing is
        // played. Exceptions from play are ignored.
        sndName = sndFileName;
        curLoop = loop;
        if (curVolume != 0) {
            byte[] data = null;
            if (sndPlayer != null) {
                sndPlayer.stop();
            }
            try {
                sndPlayer.play(data, loop);
            } catch (Exception e) {
            }
        }
    }

    public static int getVol() {
        // Requires sndPlayer, which the first constructor creates.
        return sndPlayer.getVolume();
    }

    public static void StopSound() {
        if (sndPlayer != null) {
            // Pauses rather than stops, so restartSound can resume the same track.
            sndPlayer.pause();
        }
    }

    public static void restartSound() {
        if (sndPlayer != null) {
            sndPlayer.restart();
        }
    }

    public synchronized void stop() {
        // Stops key buffering, ends a frame waiting in run2 and makes a restart wait for a new draw.
        disabled = true;
        notPainted = true;
        runThread = false;

        if (myTask != null) {
            myTask.cancel();
            myTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Sound is stopped along with the loop; this needs sndPlayer to have been created.
        sndPlayer.stop();
    }

    public MCanvas(Context context) {
        super(context);
        // The first canvas creates the shared player with its own context; later canvases reuse
        // it.
        if (sndPlayer == null) {
            sndPlayer = new SndPlayer(context);
        }

        // The popup and help texts are reloaded on every construction into static fields shared by
        // all canvases.
        strPopup = getResources().getStringArray(R.array.popup_messages);
        strKingHelp = getResources().getStringArray(R.array.king_help);
    }
}
