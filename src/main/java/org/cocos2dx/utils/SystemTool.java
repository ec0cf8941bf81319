/*
 * Static helpers that native code calls to read battery level and status, read or override screen
 * brightness, copy text to the clipboard, run a repeating vibration and pick a gallery image. Each
 * helper reaches the system through Cocos2dxHelper.getActivity(). localPhoto launches the gallery
 * and registers a result listener once. That listener decodes the chosen image and writes it as a
 * PNG to tmpimage/tmp.png under the writable path, and nothing is reported back to native code.
 * startLocation, takePhoto and saveImageToPhotoWithPath have empty bodies.
 */
package org.cocos2dx.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SystemTool
{
    // 获取电量
    public static float getBatteryQuantity()
    {
        // The sticky battery broadcast, read on each call so level and status are current.
        Intent batteryIntent = Cocos2dxHelper.getActivity().registerReceiver(null,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Level divided by scale, so 45 of 100 gives 0.45. If the extras are missing, the defaults
        // give 0 / 1 = 0.
        return (batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)) / ((float) batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 1));
    }

    //电池状态(充电和非充电)---
    public static int getBatteryStauts() {
        Intent batteryIntent = Cocos2dxHelper.getActivity().registerReceiver(null,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Returns one of the BatteryManager status constants, or BATTERY_STATUS_UNKNOWN if the
        // extra is missing.
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }

    // 获取屏幕亮度
    public static float getScreenBrightness()
    {
        float value = 0;
        try
        {
            // The system setting is an integer from 0 to 255. If it is missing, value stays 0 and
            // the method returns 0.
            value = Settings.System.getInt(Cocos2dxHelper.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        }
        catch (Settings.SettingNotFoundException exception)
        {
            exception.printStackTrace();
        }
        return value / 255f;
    }

    // 设置屏幕亮度
    public static void setScreenBrightness(float value)
    {
        Window window = Cocos2dxHelper.getActivity().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A value of -1 hands control back to the system brightness. Other values use the 0 to 255
        // scale of getScreenBrightness's source, so 128 sets about 0.502 for this window only.
        if(value == -1)
        {
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }
        else
        {
            // Zero or negative values are raised to 1, so the window never goes fully dark.
            value = value <= 0 ? 1: value;
            layoutParams.screenBrightness = value / 255f;
        }
        window.setAttributes(layoutParams);
    }

    public static void startLocation(final int timeout)
    {
    }

    private static native void nativeLocationInfo(String text);

    //---------------------剪切板--------------------
    public static void copyToClipboard(final String text){
        try {
            // The clipboard is set on the UI thread. The catch only covers posting the task, not
            // errors inside run().
            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) Cocos2dxHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", text);
                    clipboard.setPrimaryClip(clip);
                }
            });
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //-------------------震动-----------------------
    private static Vibrator _vibrator = (Vibrator) Cocos2dxHelper.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    public static void startVibrate()
    {
        _vibrator = (Vibrator) Cocos2dxHelper.getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        // The pattern waits 100 ms, vibrates 400 ms, waits 100 ms and vibrates 400 ms. Repeat
        // index 2 loops from the third entry until stopVibrate cancels it.
        long[] vibrateTime = {100,400,100,400};
        _vibrator.vibrate(vibrateTime, 2);
    }

    public static void stopVibrate()
    {
        _vibrator.cancel();
    }

    /**
     * Request code that ties the gallery result to the listener below.
     */
    static private int LOCAL_PHOTO = 0xc08;
    static private PreferenceManager.OnActivityResultListener _local_photo = null;
    public static void localPhoto(int usr_data)
    {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Cocos2dxHelper.getActivity().startActivityForResult(intent, LOCAL_PHOTO);
        // The listener is registered only on the first call. Later picks reuse it.
        if(_local_photo == null)
        {
            _local_photo = new PreferenceManager.OnActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if(requestCode == LOCAL_PHOTO && resultCode == Activity.RESULT_OK)
                    {
                        Uri uri = data.getData();
                        ContentResolver resolver = Cocos2dxHelper.getActivity().getContentResolver();
                        Cursor cursor = resolver.query(uri, null, null, null, null);// 获得用户选择的图片的索引值
                        if (cursor != null && cursor.moveToFirst()) {
                            // Throws IllegalArgumentException if the picker's row has no DATA
                            // column.
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            String picturePath = cursor.getString(column_index);
                            // decodeFile returns null for an unreadable file; then the last copy
                            // is left as it is.
                            Bitmap  bitmap = BitmapFactory.decodeFile(picturePath);
                            File dir = new File(Cocos2dxHelper.getCocos2dxWritablePath()+"/tmpimage/");
                            if(!dir.exists())
                            {
                                dir.mkdirs();
                            }
                            // Every pick overwrites the same tmp.png file.
                            File imageFile = new File(Cocos2dxHelper.getCocos2dxWritablePath()+"/tmpimage/tmp.png");
                            FileOutputStream fOut = null;
                            try {
                                if (bitmap == null) throw new FileNotFoundException(picturePath);
                                fOut = new FileOutputStream(imageFile);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                fOut.flush();
                                fOut.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The cursor is closed even when it had no rows.
                        if (cursor != null) cursor.close();
                    }
                    // Returns true for every request code, including ones it did not handle.
                    return true;
                }
            };
            Cocos2dxHelper.addOnActivityResultListener(_local_photo);
        }
    }

    public static void takePhoto(int usr_data)
    {

    }
    public static void saveImageToPhotoWithPath(String image,int usr_data)
    {
    }
    // 把图片保存到相册
    private static native void nativeSavePhotoImage(String imageFilePath);

}
