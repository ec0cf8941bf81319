package com.dalverex.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.u8.sdk.AppTestBase;
import com.yanzhenjie.permission.PermissionActivity;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's permission helper over the permission replacement; the tests answer as the system.
 */
public class PermissionTest extends AppTestBase {

    private AppActivity game;
    private final List<String> answers = new ArrayList<String>();
    private final AndPermissionInitCallback callback = new AndPermissionInitCallback() {
        @Override
        public void onSelectCallback(Context context) {
            answers.add("select");
        }

        @Override
        public void onGranted(Context context) {
            answers.add("granted");
        }

        @Override
        public void onDenied(Context context) {
            answers.add("denied");
        }
    };

    @Before
    public void startTheGame() throws Exception {
        game = startGame();
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The system's answer to the newest request the replacement made; answers what was asked. */
    private String[] answerNextRequest(boolean granted) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the system's own permission screen
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (granted) grant(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(activity.isFinishing());
        return request.requestedPermissions;
    }

    @Test
    public void initAsksForTheManifestThenForPhoneState() {
        CppAndpermission.init(game, callback);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, answerNextRequest(true));
        assertEquals("[select, granted]", answers.toString());
        assertEquals(5, answerNextRequest(false).length);
    }

    @Test
    public void initAnswersAtOnceWhenGrantedAndAfterARefusal() {
        grant(Manifest.permission.READ_PHONE_STATE);
        CppAndpermission.init(game, callback);
        assertEquals("[select, granted]", answers.toString());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        answers.clear();
        CppAndpermission.init(game, callback);
        answerNextRequest(false);
        answerNextRequest(false);
        assertEquals("[select, denied]", answers.toString());
    }

    @Test
    public void hasPermissionNeedsEachOne() {
        grant(Manifest.permission.CAMERA);
        CppAndpermission.init(game, callback);
        assertTrue(CppAndpermission.hasPermission(Manifest.permission.CAMERA));
        assertFalse(CppAndpermission.hasPermission(Manifest.permission.CAMERA + ";" + Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void refusedForGoodLeadsToTheSettingsScreen() {
        CppAndpermission.init(game, callback);
        answerNextRequest(true);
        answerNextRequest(false);
        CppAndpermission.requestPermission(Manifest.permission.CAMERA);
        assertEquals(Manifest.permission.CAMERA, answerNextRequest(false)[0]);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("以下权限已被拒绝，请在设置中开启：\n["));
        tap(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.u8.sdk", settings.intent.getDataString());
        assertEquals(321, settings.requestCode);
    }

    @Test
    public void rationaleAsksAgainOrStops() {
        CppAndpermission.init(game, callback);
        answerNextRequest(true);
        answerNextRequest(false);
        CppAndpermission.requestPermission(Manifest.permission.READ_PHONE_STATE);
        assertNull(shadowOf(game).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CppAndpermission.requestPermission(Manifest.permission.CAMERA);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("游戏需要以下权限才能正常运行：\n["));
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(game).getNextStartedActivity());

        CppAndpermission.requestPermission(Manifest.permission.CAMERA);
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.CAMERA, answerNextRequest(true)[0]);
        assertTrue(CppAndpermission.hasPermission(Manifest.permission.CAMERA));
    }
}
