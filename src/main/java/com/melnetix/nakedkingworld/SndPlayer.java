package com.melnetix.nakedkingworld;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * Sound n is R.raw.snd{nn}: a looped sound is the music (one MediaPlayer), the others are effects
 * (SoundPool) played over it. Used from the game loop and the UI thread, so every method is
 * synchronized and swallows the media classes' errors.
 */
public class SndPlayer {
	static final int[] SND = { R.raw.snd00, R.raw.snd01, R.raw.snd02, R.raw.snd03, R.raw.snd04,
			R.raw.snd05, R.raw.snd06, R.raw.snd07, R.raw.snd08, R.raw.snd09, R.raw.snd10, R.raw.snd11,
			R.raw.snd12, R.raw.snd13, R.raw.snd14, R.raw.snd15, R.raw.snd16, R.raw.snd17, R.raw.snd18,
			R.raw.snd19, R.raw.snd20, R.raw.snd21, R.raw.snd22, R.raw.snd23, R.raw.snd24, R.raw.snd25 };
	private static AudioManager audioManager;
	private Context context;
	private SoundPool pool;
	private int[] poolId = new int[SND.length];
	private MediaPlayer music;
	// loopId plays now; stopId was ended by the last stop(); resumeId is what restart() plays.
	private int loopId = -1, stopId = -1, resumeId = -1;
	private int volume = MCanvas.curVolume;

	public SndPlayer(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		try {
			pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
			for (int i = 0; i < SND.length; i++)
				poolId[i] = pool.load(context, SND[i], 1);
		} catch (Exception e) {
			pool = null;
		}
	}

	public static AudioManager getAudioManager() {
		return audioManager;
	}

	// 0 is silent; the loudness itself is the STREAM_MUSIC volume that the callers set.
	private float gain() {
		return volume == 0 ? 0f : 1f;
	}

	public synchronized void setVolume(int v) {
		volume = v;
		try {
			if (music != null) music.setVolume(gain(), gain());
		} catch (Exception e) {
		}
	}

	public synchronized int getVolume() {
		return volume;
	}

	public synchronized void playSound(int id, boolean loop) {
		if (!MMain.onVol || id < 0 || id >= SND.length) return;
		try {
			if (loop) {
				stop();
				loopId = id;
				music = MediaPlayer.create(context, SND[id]);
				music.setLooping(true);
				music.setVolume(gain(), gain());
				music.start();
			} else if (pool != null) {
				pool.play(poolId[id], gain(), gain(), 1, 0, 1f);
			}
		} catch (Exception e) {
		}
	}

	public synchronized void stop() {
		stopId = loopId;
		loopId = -1;
		try {
			if (music != null) music.release();
		} catch (Exception e) {
		}
		music = null;
	}

	// The lifecycle calls stop() first, then pause(): remember the music that stop() ended.
	public synchronized void pause() {
		if (loopId >= 0) stop();
		if (stopId >= 0) resumeId = stopId;
	}

	public synchronized void restart() {
		if (resumeId >= 0) playSound(resumeId, true);
		resumeId = -1;
	}

	// J2ME leftover: sounds are R.raw resources here, raw data (always null) is not played.
	public void play(byte[] data, boolean loop) {
	}
}
