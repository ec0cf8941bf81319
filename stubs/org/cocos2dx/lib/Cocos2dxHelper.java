package org.cocos2dx.lib;

import android.app.Activity;
import android.preference.PreferenceManager.OnActivityResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine is not rebuilt here): it holds the
 * game activity, runs GL-thread work on one engine thread and keeps the activity-result listeners.
 */
public class Cocos2dxHelper {

    private static Activity sActivity;
    private static final List<OnActivityResultListener> sListeners = new ArrayList<OnActivityResultListener>();
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "GLThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    /**
     * Cocos2d-x queues this on the GL view's render thread; this stub runs it on one daemon
     * executor thread, in order, with no renderer.
     */
    public static void runOnGLThread(Runnable runnable) {
        sGLThread.execute(runnable);
    }

    public static void addOnActivityResultListener(OnActivityResultListener listener) {
        sListeners.add(listener);
    }

    static List<OnActivityResultListener> getOnActivityResultListeners() {
        return sListeners;
    }

    public static String getCocos2dxWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath();
    }
}
