/*
 * Calls each helper of SystemTool and its counterpart in SystemUtils on the same running game
 * activity and checks the platform state they leave behind: the window's brightness, the
 * clipboard, the shadow vibrator, a PNG written under the engine's writable path, and the
 * expansion directory on external storage. Battery readings come from a sticky battery broadcast
 * that the test sends itself before the game starts and again mid-test. The two classes differ in
 * brightness scale, 0 to 255 for SystemTool and 0 to 1 for SystemUtils, as the expected values
 * show.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;

import com.u8.sdk.AppTestBase;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The engine helpers SystemTool and SystemUtils, each called on the game activity.
 */
public class SystemHelpersTest extends AppTestBase {

    private AppActivity game;

    /**
     * Sticky, so the intent stays as the current battery state until the next call and helpers
     * read it whenever they ask; level 45 out of scale 100 is expected as 0.45.
     */
    private static void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
    }

    @Before
    public void startTheGame() throws Exception {
        // Sent before the game starts so a battery state already exists when the activity comes
        // up.
        battery(45);
        game = startGame();
    }

    @Test
    public void batteryLevelAndStatus() {
        assertEquals(0.45f, SystemTool.getBatteryQuantity(), 0.0001f);
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, SystemTool.getBatteryStauts());
        battery(80);
        assertEquals(0.8f, SystemUtils.getBatteryQuantity(), 0.0001f);
        assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, SystemUtils.getBatteryStauts());
        // SystemTool now gives 0.8 as well, so it does not keep the 0.45 it read before.
        assertEquals(0.8f, SystemTool.getBatteryQuantity(), 0.0001f);
    }

    private float windowBrightness() {
        // Window layout brightness on 0 to 1, where -1 leaves the system setting in charge.
        return game.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void brightnessOnBothScales() {
        // SystemTool takes 0 to 255: 127.5 / 255 = 0.5; 0 comes out as 1/255, one step above zero,
        // and -1 passes through unchanged.
        SystemTool.setScreenBrightness(127.5f);
        assertEquals(0.5f, windowBrightness(), 0.0001f);
        SystemTool.setScreenBrightness(0);
        assertEquals(1 / 255f, windowBrightness(), 0.0001f);
        SystemTool.setScreenBrightness(-1);
        assertEquals(-1f, windowBrightness(), 0.0001f);
        // SystemTool's getter reads the system setting rather than the window: 51 / 255 = 0.2.
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        assertEquals(0.2f, SystemTool.getScreenBrightness(), 0.0001f);

        // SystemUtils works on 0 to 1 and its getter gives back the 0.3 just set, not the 0.2 from
        // the system's 51; 1.5 is capped at 1 and -1 passes through.
        SystemUtils.setScreenBrightness(0.3f);
        assertEquals(0.3f, SystemUtils.getScreenBrightness(), 0.0001f);
        SystemUtils.setScreenBrightness(1.5f);
        assertEquals(1f, windowBrightness(), 0.0001f);
        SystemUtils.setScreenBrightness(-1f);
        assertEquals(-1f, windowBrightness(), 0.0001f);
    }

    @Test
    public void clipboardCopies() {
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        SystemTool.copyToClipboard("room 42");
        // Idled before reading so anything the copy posted to the main looper has run.
        idle();
        assertEquals("room 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        SystemUtils.copyToClipboard("room 43");
        idle();
        assertEquals("room 43", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void vibrationRepeatsUntilStopped() {
        ShadowVibrator vibrator = shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
        SystemTool.startVibrate();
        assertTrue(vibrator.isVibrating());
        // Entries alternate off and on times from the first one, and repeat index 2 restarts at
        // the third entry, so after the first 100 off / 400 on, the same 100 off / 400 on pair
        // loops until stopVibrate.
        assertArrayEquals(new long[]{100, 400, 100, 400}, vibrator.getPattern());
        assertEquals(2, vibrator.getRepeat());
        SystemTool.stopVibrate();
        assertFalse(vibrator.isVibrating());
        SystemUtils.startVibrate();
        assertTrue(vibrator.isVibrating());
        SystemUtils.stopVibrate();
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void localPhotoIsSavedAsPng() throws Exception {
        File picked = new File(game.getFilesDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // A 30x10 JPEG served as gallery pick 1; both helpers are expected to save the picked
        // image as tmp.png in the tmpimage folder of the engine's writable path.
        QiNiuTest.PickedImages.path = picked.getPath();
        Robolectric.setupContentProvider(QiNiuTest.PickedImages.class, "media");
        File saved = new File(Cocos2dxHelper.getCocos2dxWritablePath() + "/tmpimage/tmp.png");

        SystemTool.localPhoto(0);
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertEquals(30, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // Deleted so the next check proves SystemUtils writes the file itself.
        assertTrue(saved.delete());

        SystemUtils.localPhoto(0);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // 0x89 opens the PNG signature, so the JPEG pick is saved as PNG.
        assertEquals((byte) 0x89, java.nio.file.Files.readAllBytes(saved.toPath())[0]);

        QiNiuTest.PickedImages.path = null; // an unreadable pick leaves the last copy as it is
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device's decoder, null for it
        SystemTool.localPhoto(0);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/2")));
        SystemUtils.localPhoto(0);
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/2")));
        // Neither helper touches tmp.png when the pick cannot be decoded; it still holds
        // SystemUtils's 30-wide copy.
        assertEquals(30, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void expansionPathVersionAndBrand() {
        // Android/obb/ plus the package name, under external storage.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.u8.sdk");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted the first call gives an empty string yet leaves the directory made;
        // the second gives main.<version code>.<package>.obb inside it, version code 1 here.
        assertEquals("", SystemUtils.getAPKExpansionZipFilePath());
        assertTrue(obb.isDirectory());
        assertEquals(obb + "/main.1.com.u8.sdk.obb", SystemUtils.getAPKExpansionZipFilePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Removed storage gives an empty string even though the directory now exists.
        assertEquals("", SystemUtils.getAPKExpansionZipFilePath());
        assertEquals(1, SystemUtils.getVersionCode(game));
        assertEquals(Build.BRAND, SystemUtils.getDeviceBrand());
    }
}
