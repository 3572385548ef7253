package com.melnetix.nakedkingworld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays Android's part for the game under Robolectric: starts MyGame, idles the main looper, draws the
 * window: MyGame's canvas when it is newly shown, when the game has invalidated it, or while its started
 * loop waits for its first draw (MCanvas.run2; not a stopped canvas that is being replaced), moves the
 * clock for delayed posts, starts the activities the game starts and finishes them as Android would,
 * and passes on input at the start of a frame.
 */
public class Host {
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final Bitmap frame = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
    long clock = System.currentTimeMillis();
    View shown;
    Runnable input;

    public Host() {
        stack.add(Robolectric.buildActivity(MyGame.class).setup());
        running(null);
    }

    /**
     * Waits until c (null: any canvas) is the current canvas and its loop runs past its first draw, and a
     * little longer.
     */
    public boolean running(MCanvas c) {
        boolean ok = until(20000, () -> (c == null || MMain.curr == c) && looping(MMain.curr));
        pump(100);
        return ok;
    }

    /** Whether c is set up and its loop has run past its first draw (MCanvas.run2), not stopped. */
    private static boolean looping(MCanvas c) {
        return c != null && c.inited && !c.disabled;
    }

    public MyGame game() {
        return (MyGame) stack.get(0).get();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the game for about ms milliseconds of real time, as the device would. */
    public void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
            clock = now;
            lifecycle();
            View v = view();
            if (input != null && (stack.size() > 1 || !(v instanceof MCanvas) || !((MCanvas) v).runThread
                    || shadowOf(v).wasInvalidated())) {
                Runnable event = input;
                input = null;
                event.run();
            }
            if (v != null && (stack.size() > 1 || v != shown || shadowOf(v).wasInvalidated()
                    || v instanceof MCanvas && ((MCanvas) v).runThread && ((MCanvas) v).notPainted)) {
                shown = v;
                shadowOf(v).clearWasInvalidated();
                try {
                    v.draw(new Canvas(frame));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            SystemClock.sleep(0);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Waits up to ms for a condition, pumping the game meanwhile. */
    public boolean until(long ms, java.util.function.BooleanSupplier cond) {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            pump(30);
        }
        return true;
    }

    private void lifecycle() {
        Intent next = shadowOf(top()).getNextStartedActivity();
        if (next != null) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            below.pause();
            stack.add(Robolectric.buildActivity(activityClass(next), next).setup());
            below.stop();
        }
        if (stack.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            done.pause();
            stack.get(stack.size() - 1).restart().start().resume();
            done.stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent in) {
        try {
            return (Class<? extends Activity>) Class.forName(in.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the screen shows: the canvas in MyGame's window, or the window of the activity on top. */
    View view() {
        if (stack.size() > 1) return top().getWindow().getDecorView();
        ViewGroup content = game().findViewById(android.R.id.content);
        return content.getChildCount() > 0 ? content.getChildAt(0) : null;
    }

    public void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pump(80);
        touch(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        pump(150);
    }

    /** The app goes to the background, as with Home: the activity on top is paused and stopped. */
    public void background() {
        stack.get(stack.size() - 1).pause().stop();
    }

    /** The app comes back: the activity on top is restarted, started and resumed, and its canvas runs again. */
    public void foreground() {
        stack.get(stack.size() - 1).restart().start().resume();
        running(null);
    }

    /** Taps the middle of RES.rRect[i], the touch rectangle of a button. */
    public void tapRect(int i) {
        int[] r = RES.rRect[i];
        tap((r[0] + r[2] / 2f) * 1.5f, (r[1] + r[3] / 2f) * 1.5f);
    }

    public void swipe(float x1, float x2, float y) {
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        pump(60);
        touch(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y, 0));
        pump(60);
        touch(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y, 0));
        pump(150);
    }

    private void touch(MotionEvent e) {
        send(() -> {
            if (stack.size() == 1 && MMain.curr != null) MMain.curr.dispatchTouchEvent(e);
            else top().dispatchTouchEvent(e);
            e.recycle();
        });
    }

    public void key(int code) {
        send(() -> top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)));
        pump(60);
        send(() -> top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code)));
        pump(150);
    }

    /**
     * Hands an input event to the app at the start of the next frame that the running game asks for,
     * before that frame is drawn, as Android does: the game's loop then waits for the draw
     * (MCanvas.run2) and does not run beside the handler.
     */
    private void send(Runnable event) {
        input = event;
        if (!until(1000, () -> input == null)) {
            input = null;
            event.run();
        }
    }

    /** Writes what the screen shows now, the last frame drawn, as a PNG and returns the file. */
    public File shot(String name) throws Exception {
        File f = new File("target/screens", name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Ends the app as Android would: every activity from the top down is destroyed, once a mode change
     * under way has shown its canvas (its thread would otherwise set the next game's window).
     */
    public void close() {
        until(5000, () -> MMain.curr == null || looping(MMain.curr));
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (i == stack.size() - 1) c.pause().stop();
            c.destroy();
        }
        stack.clear();
    }
}
