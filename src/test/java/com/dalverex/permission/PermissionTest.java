/*
 * Drives AppActivity under Robolectric and checks what the permission helper asks for and how it
 * answers: the READ_PHONE_STATE request at start, hasPermission for a list of permissions, and the
 * two dialogs that follow a refusal. The AppTestBase helpers answer pending requests, grant
 * permissions and record the native answers as text.
 */
package com.dalverex.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.provider.Settings;

import com.u8.sdk.AppTestBase;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's permission helper, set going by the game activity, over the permission replacement;
 * the tests answer as the system and as the game's native side.
 */
public class PermissionTest extends AppTestBase {

    private AppActivity game;

    @Test
    public void gameStartAsksForTheManifestThenForPhoneState() {
        // setup() runs create, start and resume. The first request answered holds READ_PHONE_STATE
        // alone, granting it records select then granted, and the next request, refused, holds
        // five permissions.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, answerPermissionRequest(game, true));
        assertEquals("[select, granted]", permissionAnswers());
        assertEquals(5, answerPermissionRequest(game, false).length);
    }

    @Test
    public void gameStartAnswersARefusalAndAtOnceWhenGranted() throws Exception {
        // The first start records select then denied; a second activity started after the grant
        // records select then granted without any request being answered.
        startGame();
        grant(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("[select, denied, select, granted]", permissionAnswers());
    }

    @Test
    public void hasPermissionNeedsEachOne() throws Exception {
        grant(Manifest.permission.CAMERA);
        startGame();
        assertTrue(CppAndpermission.hasPermission(Manifest.permission.CAMERA));
        // The argument is a semicolon-joined list that counts as granted only when every entry is:
        // CAMERA alone passes, while CAMERA;READ_PHONE_STATE fails because phone state was not
        // granted.
        assertFalse(CppAndpermission.hasPermission(Manifest.permission.CAMERA + ";" + Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void refusedForGoodLeadsToTheSettingsScreen() throws Exception {
        game = startGame();
        CppAndpermission.requestPermission(Manifest.permission.CAMERA);
        // Refused with no rationale due, so the settings dialog appears; its message must start
        // with a fixed line followed by the bracketed list.
        assertEquals(Manifest.permission.CAMERA, answerPermissionRequest(game, false)[0]);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("以下权限已被拒绝，请在设置中开启：\n["));
        // The positive button opens this app's details screen for package com.u8.sdk, started for
        // a result under request code 321.
        tap(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.u8.sdk", settings.intent.getDataString());
        assertEquals(321, settings.requestCode);
    }

    @Test
    public void rationaleAsksAgainOrStops() throws Exception {
        grant(Manifest.permission.READ_PHONE_STATE);
        game = startGame();
        // A permission that is already granted starts no activity.
        CppAndpermission.requestPermission(Manifest.permission.READ_PHONE_STATE);
        assertNull(shadowOf(game).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With a rationale due, a dialog comes before any system request; its negative button ends
        // the request without starting anything.
        CppAndpermission.requestPermission(Manifest.permission.CAMERA);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("游戏需要以下权限才能正常运行：\n["));
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(game).getNextStartedActivity());

        CppAndpermission.requestPermission(Manifest.permission.CAMERA);
        // The positive button repeats the system request, and granting that request makes
        // hasPermission true.
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.CAMERA, answerPermissionRequest(game, true)[0]);
        assertTrue(CppAndpermission.hasPermission(Manifest.permission.CAMERA));
    }
}
