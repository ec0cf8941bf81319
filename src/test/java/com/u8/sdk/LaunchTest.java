/*
 * Walks the launch path the way a device runs it: SplashActivity with its agreement dialog and
 * permission request, U8QuickSplashActivity with its privacy prompt, then AppActivity with its
 * permission helper and delayed channel init. The remaining tests each change one step: a refused
 * or stored agreement, agreement meta data switched off, a splash that is not the task root, a
 * refused privacy prompt, an init with no delay, a failing init, and a banned quick channel. Time
 * passes only by idling the main looper by set steps, 1000 ms for the fades and 1500 ms for the
 * channel init. Meta data is changed in the package info Robolectric keeps, before the code that
 * reads it runs.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.dalverex.permission.CppAndpermission;
import com.u8.sdk.cocos2d.U8JNIHelper;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launch as a device runs it, from the launcher to an initialized channel SDK. The first test
 * is the README's start command: it prints each screen and what the game receives.
 */
public class LaunchTest extends AppTestBase {

    @Test
    public void launcherToInitializedSdk() throws Exception {
        System.out.println("app: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", logic channel " + U8SDK.getInstance().getLogicChannel() + ", app id " + U8JNIHelper.getAppID());
        // Before any launch the application reports logic channel 1000 and app id 1.
        assertEquals(1000, U8SDK.getInstance().getLogicChannel());
        assertEquals(1, U8JNIHelper.getAppID());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: SplashActivity, fading in");
        // The agreement dialog shows only after the one-second fade has been idled through.
        idle(1000);
        Button agree = ShadowDialog.getLatestDialog().findViewById(R.id.user_agreement_agree_btn);
        System.out.println("screen: user agreement dialog; tap " + agree.getText());
        agree.performClick();
        idle();
        // Agreeing leads to a runtime permission request; the result array below gives two grants
        // and assumes two requested permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        System.out.println("system: permission request " + String.join(", ", request.requestedPermissions) + "; granted");
        grant(request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Once the permissions are granted, the splash starts the quick splash and finishes
        // itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(U8QuickSplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        U8QuickSplashActivity quickSplash = Robolectric.buildActivity(U8QuickSplashActivity.class, next).setup().get();
        System.out.println("screen: U8QuickSplashActivity");
        idle(1000);
        System.out.println("screen: privacy prompt; tap 同意");
        // The positive button of the privacy prompt starts the game activity.
        tap(DialogInterface.BUTTON_POSITIVE);

        next = shadowOf(quickSplash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        System.out.println("screen: AppActivity; channel init in 1.5 s");
        // Granting through PermissionActivity makes the helper log "select" and then "granted", in
        // that order.
        System.out.println("system: permission request " + String.join(", ", answerPermissionRequest(game, true))
                + "; granted; the helper answers " + permissionAnswers());
        assertEquals("[select, granted]", permissionAnswers());
        assertTrue(CppAndpermission.hasPermission(Manifest.permission.CAMERA));
        // Asking for another permission starts a new PermissionActivity, which this time is
        // denied; the first permission it asked for is printed.
        CppAndpermission.requestPermission(Manifest.permission.RECORD_AUDIO);
        System.out.println("game: hasPermission CAMERA true; requestPermission RECORD_AUDIO, and the system is asked for "
                + answerPermissionRequest(game, false)[0]);
        // Idling 1.5 s runs the delayed init; after it, the logic channel has gone from 1000 to
        // 1014.
        idle(1500);
        String init = nextReceived();
        System.out.println("game received: " + init + ", isInitSDK " + U8JNIHelper.isInitSDK()
                + ", logic channel " + U8SDK.getInstance().getLogicChannel());
        assertEquals("0/1 {}", init);
        assertTrue(U8JNIHelper.isInitSDK());
        assertEquals(1014, U8SDK.getInstance().getLogicChannel());
    }

    /**
     * This edits the meta data Robolectric holds for the app, so later reads of the application
     * info see the new value. It needs the metaData bundle to exist already.
     */
    static void putMetaData(String key, String value) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    @Test
    public void channelIdThatIsNotANumberLeavesTheLogicChannel() {
        // A channel id that is not a number leaves the earlier value, 7, unchanged after onCreate
        // runs again.
        putMetaData("xy_channel_id", "abc");
        U8SDK.getInstance().setLogicChannel(7);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(7, U8SDK.getInstance().getLogicChannel());
    }

    @Test
    @Config(application = U8QuickApplication.class)
    public void quickApplicationStartsWithoutTheChannel() {
        // Under U8QuickApplication the logic channel stays 0 while the main channel is already
        // "1".
        assertEquals(0, U8SDK.getInstance().getLogicChannel());
        assertEquals("1", U8JNIHelper.getMainChannel());
    }

    private static SplashActivity splashAfterFade() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The fade takes 1000 ms, and the agreement dialog, if any, appears only after it.
        idle(1000);
        return splash;
    }

    @Test
    public void rejectedAgreementFinishesAndStartsNothing() {
        SplashActivity splash = splashAfterFade();
        // Refusing finishes the splash, starts nothing and stores no agreement.
        ShadowDialog.getLatestDialog().findViewById(R.id.user_agreement_refuse_btn).performClick();
        idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(SplashActivity.readAgreement(splash));
    }

    @Test
    public void storedAgreementSkipsTheDialogAndThePermissions() {
        // A stored agreement skips both the dialog and the permission request and goes straight to
        // the quick splash.
        SplashActivity.saveAgreement(RuntimeEnvironment.getApplication());
        SplashActivity splash = splashAfterFade();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(U8QuickSplashActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAgreementMetaDataThePermissionsComeFirst() {
        // With the agreement off, permissions are asked first, and even two denials still start
        // the next activity.
        putMetaData("use_user_agreement", "false");
        SplashActivity splash = splashAfterFade();
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void secondSplashThatIsNotTheTaskRootFinishes() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        // The flag is set on the built but not yet created activity, so onCreate already sees it
        // is not the task root.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        // mCalled is true only when super.onCreate ran, which the framework requires even when the
        // activity finishes at once.
        assertTrue((Boolean) ReflectionHelpers.getField(controller.get(), "mCalled")); // the framework's super.onCreate check
    }

    @Test
    public void refusedPrivacyFinishesTheQuickSplashWithoutTheGame() {
        U8QuickSplashActivity quickSplash = Robolectric.buildActivity(U8QuickSplashActivity.class).setup().get();
        idle(1000);
        // Refusing the privacy prompt finishes the quick splash without starting the game.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(quickSplash.isFinishing());
        assertNull(shadowOf(quickSplash).getNextStartedActivity());
    }

    @Test
    public void immediateInitRunsOnceAndFollowsTheActivity() throws Exception {
        // A delay of 0 makes init run during setup, so 0/1 arrives without idling; three more
        // seconds bring no second answer.
        U8SDK.getInstance().getSDKParams().setProperty("quicksdk_delay", "0");
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals("0/1 {}", nextReceived());
        idle(3000);
        assertNothingReceived();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSDK")) calls.add(item.msg);
        // The channel logs show that it receives the activity's onStart and onResume.
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("onStart", "onResume")));
    }

    @Test
    public void failedInitIsReportedAndRetried() throws Exception {
        // An empty quicksdk_code makes init fail with 0/2, and the failure is retried 1.5 s later
        // with the same answer.
        U8SDK.getInstance().getSDKParams().setProperty("quicksdk_code", "");
        Robolectric.buildActivity(AppActivity.class).setup();
        idle(1500);
        assertEquals("0/2 {}", nextReceived());
        assertFalse(U8JNIHelper.isInitSDK());
        idle(1500);
        assertEquals("0/2 {}", nextReceived());
    }

    @Test
    public void bannedQuickChannelKeepsTheLogicChannel() throws Exception {
        // With ban_quick_channel set, the logic channel stays at 1000 after init instead of
        // changing.
        U8SDK.getInstance().getSDKParams().setProperty("ban_quick_channel", "1");
        startGame();
        assertEquals(1000, U8SDK.getInstance().getLogicChannel());
    }
}
