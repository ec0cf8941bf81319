package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ApplicationPackageManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.u8.sdk.cocos2d.U8JNIHelper;
import com.yanzhenjie.permission.PermissionActivity;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.utils.QiNiu;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the host's part for the tests: the game's native side (shadows of the native callbacks,
 * which record what the game receives), the person's taps, and a fresh SDK state for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestBase.ShadowU8JNIHelper.class, AppTestBase.ShadowQiNiu.class,
        AppTestBase.ShadowRuntimePermissions.class})
public abstract class AppTestBase {

    /** What the game's native side received, as "category/code json" or "uploadid/code text". */
    protected static final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

    // Stands in for the native callback, which has no library under the JVM, and records each call
    // instead.
    @Implements(U8JNIHelper.class)
    public static class ShadowU8JNIHelper {
        @Implementation
        protected static void CocosCallbackHelper(int delegateId, int resultCode, String result) {
            // The format is "delegateId/resultCode result", for example "1/4 {...}" for a login.
            received.add(delegateId + "/" + resultCode + " " + result);
        }
    }

    @Implements(QiNiu.class)
    public static class ShadowQiNiu {
        @Implementation
        protected static void QiNiuUpdateCallback(int uploadid, int errorCode, String responseInfo) {
            received.add(uploadid + "/" + errorCode + " " + responseInfo);
        }
    }

    /** The system's side: the package manager sees the same granted permissions as the context. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ShadowRuntimePermissions extends ShadowApplicationPackageManager {
        /**
         * Without this, a package-manager check would ignore permissions granted on the context,
         * and the two answers would disagree.
         */
        @Implementation
        @Override
        protected int checkPermission(String permName, String pkgName) {
            return RuntimeEnvironment.getApplication().checkPermission(permName, Process.myPid(), Process.myUid());
        }
    }

    @Before
    public void clearReceived() {
        // The queue is static and shared across tests, so anything left from an earlier test would
        // be read as this test's result.
        received.clear();
    }

    /** The next thing the game received, running the main looper meanwhile; fails after five seconds. */
    protected static String nextReceived() throws InterruptedException {
        // 50 rounds of 100 ms poll make the five-second limit. Idling on each round runs callbacks
        // that were posted to the main looper.
        for (int i = 0; i < 50; i++) {
            idle();
            String next = received.poll(100, TimeUnit.MILLISECONDS);
            if (next != null) return next;
        }
        throw new AssertionError("the game received nothing");
    }

    protected static void assertNothingReceived() throws InterruptedException {
        // This does not run the looper, so callers idle first. It only waits 300 ms for anything
        // already sent or sent from another thread.
        assertEquals(null, received.poll(300, TimeUnit.MILLISECONDS));
    }

    /** The game activity after its permission requests are refused and its delayed channel init has answered 0/1. */
    protected static AppActivity startGame() throws InterruptedException {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        while (shadowOf(activity).peekNextStartedActivity() != null) answerPermissionRequest(activity, false);
        // The channel init is posted with a 1.5 s delay; advancing the clock by that much makes it
        // run.
        idle(1500);
        assertEquals("0/1 {}", nextReceived());
        return activity;
    }

    /** The system's answer to the newest permission request that the activity made; answers what was asked. */
    protected static String[] answerPermissionRequest(Activity asker, boolean granted) {
        Intent intent = shadowOf(asker).getNextStartedActivity();
        // Fails unless the newest started activity is the permission helper's own screen.
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Drained so the next call to getNextStartedActivity on this activity does not return the
        // system screen.
        shadowOf(activity).getNextStartedActivity(); // the system's own permission screen
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Granted before the result is delivered, so permission checks made inside the callback
        // already see the grant.
        if (granted) grant(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // The helper screen must close itself after it answers.
        assertTrue(activity.isFinishing());
        return request.requestedPermissions;
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** What the game activity logged of the permission helper's answer, in order. */
    protected static String permissionAnswers() {
        List<String> answers = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("U8SDK")) {
            // 17 is the length of "permission init: ", which is dropped from each answer.
            if (item.msg.startsWith("permission init: ")) answers.add(item.msg.substring(17));
        }
        return answers.toString();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest line that the channel stand-in logged. */
    static String lastChannelLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("QuickSDK");
        // Throws when the channel logged nothing, because the index would be -1.
        return logs.get(logs.size() - 1).msg;
    }

    /** Taps a button of the newest alert dialog. */
    protected static void tap(int which) {
        // The cast fails if the newest dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        // Runs whatever the click posted, so its results are already queued when the caller reads
        // them.
        idle();
    }

    /** Types an account name into the channel's sign-in dialog and taps its button. */
    static void signIn(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name field must be the first child of the dialog's custom view.
        ViewGroup custom = (ViewGroup) dialog.findViewById(android.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(name);
        tap(DialogInterface.BUTTON_POSITIVE);
    }

    @After
    public void resetSingletons() throws Exception {
        // Each of these classes must have a static field named "instance". Clearing it makes the
        // next test build a new one instead of keeping the state of this test.
        for (Class<?> c : new Class<?>[]{U8SDK.class, U8QuickSDK.class, QuickSDK.class, User.class, Payment.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
