/*
 * Plays short sounds through one SoundPool with up to three simultaneous streams, built with
 * SoundPool.Builder on Lollipop and later and with the older constructor before that. Loading is
 * asynchronous, so each play call registers a load listener that starts playback once loading
 * finishes and records the returned stream id in soundMap. pause, resume and stop look that stream
 * id up by key, and release frees the pool.
 */
package com.dorrobex.qrsacn.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

public class SoundPlayer {
    private SoundPool soundPool;
    private Context appContext;
    private static final String TAG = "SoundPlayer";
    private static final int MAX_SOUNDS = 3;
    // 音频id到流id的映射
    private HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
    /**
     * Holds the last sample id loaded by play(String); the listener reads this field when it
     * fires, so it plays whichever sample was loaded most recently.
     */
    private int soundID;

    public SoundPlayer(Context appContext) {
        soundID = 0;
        this.appContext = appContext;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(MAX_SOUNDS).build();
        } else {
            soundPool = new SoundPool(MAX_SOUNDS, AudioManager.STREAM_MUSIC, 0);
        }
    }

    public void play(final int resId, final int repeatTime) {
        // The sample id is captured for the listener, while soundMap is keyed by resId, so pause,
        // resume and stop take the same resource id.
        final int loadedSoundId = soundPool.load(appContext, resId, 1);
        // The pool keeps a single load listener, so this call replaces any listener set earlier.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Plays at full volume on both channels at normal rate; repeatTime is the
                // SoundPool loop count, so 0 plays once and -1 loops until stopped.
                int streamId = soundPool.play(loadedSoundId, 1.0f,
                        1.0f, 1, repeatTime, 1.0f);
                soundMap.put(resId, streamId);
            }
        });
    }

    public void play(String soundPath) {//目前支持ASSET和文件路径
        LogUtil.logd("soundPlayer path===" + soundPath);
        // Paths with the asset prefix are opened from the app's assets through a file descriptor;
        // any other path is loaded as a file.
        if (soundPath.contains("file:///android_asset/")) {
            String path = soundPath.replace("file:///android_asset/", "");
            AssetManager assetManager = appContext.getAssets();
            AssetFileDescriptor fileDescriptor = null;
            try {
                fileDescriptor = assetManager.openFd(path);
                soundID = soundPool.load(fileDescriptor, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            soundID = soundPool.load(soundPath, 1);
        }
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                int streamId = soundPool.play(soundID, 1.0f,
                        1.0f, 1, 0, 1.0f);
                // Keyed by sample id here, unlike the resource-id keys used by the other play
                // method.
                soundMap.put(soundID, streamId);
            }
        });
    }

    /**
     * Does nothing when no stream was recorded for the key, for example before loading has
     * finished.
     */
    public void pause(int resId) {
        if (soundPool != null) {
            Integer streamId = soundMap.get(resId);
            if (streamId != null) {
                soundPool.pause(streamId);
            }
        }
    }

    public void resume(int resId) {
        if (soundPool != null) {
            Integer streamId = soundMap.get(resId);
            if (streamId != null) {
                soundPool.resume(streamId);
            }
        }
    }

    public void stop(int resId) {
        if (soundPool != null) {
            Integer streamId = soundMap.get(resId);
            if (streamId != null) {
                soundPool.stop(streamId);
            }
        }
    }

    public void release() {
        Log.d(TAG, "Cleaning resources..");
        if (soundPool != null) {
            // Pauses the active streams before the pool is released.
            soundPool.autoPause();
            soundPool.release();
        }
    }
}
