/*
 * Wraps Android platform services for a Cocos2d-x game in static methods, most of which reach the
 * current activity through Cocos2dxHelper. Clipboard writes and brightness changes are posted to
 * the UI thread. Photo picking starts a gallery pick and registers, once, a result listener that
 * decodes the chosen image and writes it as a PNG under the writable path. Vibration shares the
 * static vibrator field between start and stop, while the remaining methods read battery state,
 * version code and brand, or build the expansion file path.
 */
package org.cocos2dx.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager.OnActivityResultListener;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SystemUtils {

    /**
     * Set when the class first loads, so the activity must already exist before any member is
     * used; stopVibrate depends on this field being non-null.
     */
    private static Vibrator _vibrator = (Vibrator)Cocos2dxHelper.getActivity().getSystemService(Activity.VIBRATOR_SERVICE);

    public static void copyToClipboard(final String text) {
        try {
        	// The copy runs later on the UI thread, so this catch only covers posting the task,
        	// not failures inside run.
        	Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager clipboard = (ClipboardManager) Cocos2dxHelper.getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
					// "text" is only the clip's label; the passed string is the content.
					ClipData data = ClipData.newPlainText("text", text);
					clipboard.setPrimaryClip(data);
				}
			});
        }catch(Exception e){
        	e.printStackTrace();
        }
    }


    /**
     * Request code that ties the gallery result to the listener below, which ignores any other
     * code.
     */
    private static int LOCAL_PHOTO = 3080;
    private static OnActivityResultListener _local_photo;
    public static void localPhoto(int callback) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picker launches on every call, but the listener is created and registered only on
        // the first call, since _local_photo stays set afterwards.
        Cocos2dxHelper.getActivity().startActivityForResult(intent, LOCAL_PHOTO);

        if (_local_photo == null) {
            // We create Listener if its not inited.
            _local_photo = new OnActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode == LOCAL_PHOTO && resultCode == Activity.RESULT_OK) {
                        Cursor cursor = Cocos2dxHelper.getActivity().getContentResolver().query(data.getData(), null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // Reads the file path from the DATA column. A null path or an
                            // undecodable file leaves bitmap null, and the last copy as it is.
                            Bitmap bitmap = BitmapFactory.decodeFile(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)));

                            // Save the picked image under the writable path.
                            File imageDir = new File(Cocos2dxHelper.getCocos2dxWritablePath() + "/tmpimage/");
                            if (!imageDir.exists()) {
                                imageDir.mkdirs();
                            }
                            // The name is fixed, so each successful pick overwrites the previous
                            // image.
                            File outFile = new File(Cocos2dxHelper.getCocos2dxWritablePath() + "/tmpimage/tmp.png");
                            FileOutputStream fOut;
                            try {
                                // Throwing here sends a failed decode to the same handler as an
                                // output file that cannot be opened, which only logs it.
                                if (bitmap == null) throw new FileNotFoundException("the picked image can't be decoded");
                                fOut = new FileOutputStream(outFile);
                                bitmap.compress(CompressFormat.PNG, 100, fOut);
                                fOut.flush();
                                fOut.close();
                            } catch(FileNotFoundException e) {
                                e.printStackTrace();
                            } catch(IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Closes the cursor whether or not it had a first row.
                        if (cursor != null) cursor.close();
                    }
                    // Returns true for every result, including cancelled picks and other request
                    // codes.
                    return true;
                }
            };
            Cocos2dxHelper.addOnActivityResultListener(_local_photo);
        }
    }


	public static void takePhoto(int callback) {
	}

    public static String getAPKExpansionZipFilePath() {
    	Log.d("getAPKExpansionZipFilePath", "aaaaa1");
    	String str = "";
    	String packageName = Cocos2dxHelper.getActivity().getPackageName();
    	// When external storage is not mounted, the empty string is returned.
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		File sdcard = Environment.getExternalStorageDirectory();
    		// Example: sdcard /storage/emulated/0 and package a.b give
    		// /storage/emulated/0/Android/obb/a.b.
    		String sd = sdcard.toString() + EXP_PATH + packageName; 
			File exp_path = new File(sd);
			int versionCode = getVersionCode(Cocos2dxHelper.getActivity());
			Log.d("getAPKExpansionZipFilePath", "aaaaa4" + sd);
			// A path is built only when the directory already exists and the version code is
			// positive; version 7 gives .../obb/a.b/main.7.a.b.obb. On a call that has to create
			// the directory, the result is empty.
			if (exp_path.exists()) {
				if (versionCode > 0) {
					str = exp_path + File.separator 
					    + "main." + versionCode + "." + packageName + ".obb";
				}
			} else {
				exp_path.mkdirs();
			}
    	}
        
        Log.i("getAPKExpansionZipFilePath",str);
        return str;
    }

    /**
     * Yields 0 when the package lookup throws, which the expansion path method treats as no file.
     */
    public static synchronized int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private final static String EXP_PATH = "/Android/obb/";

    private static boolean hasNavBar() {
        return false;
    }

    private static native void nativeLocationInfo(String info);

    public static void startLocation(int callback) {
    }

    private static native void nativeSavePhotoImage(String imagepath);
    public static void saveImageToPhotoWithPath(final String imagepath, int cb) {
    }

    public static void startVibrate(){
        // The vibrator is fetched again on each start, replacing the instance stored at class
        // load.
        _vibrator = (Vibrator)Cocos2dxHelper.getActivity().getSystemService(Activity.VIBRATOR_SERVICE);
        long[] pattern = {100, 400, 100, 400}; // OFF/ON/OFF/ON...
        // Repeat index 2 means that after one pass, playback loops from pattern[2], 100 ms off
        // then 400 ms on, until stopVibrate cancels it.
        _vibrator.vibrate(pattern, 2);
    }


    public static void stopVibrate(){
        _vibrator.cancel();
    }


    public static void setScreenBrightness(final float brightness) {
    	Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
		    	WindowManager.LayoutParams params = Cocos2dxHelper.getActivity().getWindow().getAttributes();
		        // Exactly -1 hands brightness back to the system; any other value outside 0..1,
		        // such as 1.5 or -0.5, forces full brightness; 0.3 is applied as given.
		        if(brightness == -1.0f){
		            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		        }
				else if(brightness < 0.0f || brightness > 1.0f)
		        {
		            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		        }
		        else
		            params.screenBrightness = brightness;
		    	Cocos2dxHelper.getActivity().getWindow().setAttributes(params);
			}
		});
    }

    public static float getScreenBrightness() 
    {
        // Reads the window override rather than the system setting, so it returns
        // BRIGHTNESS_OVERRIDE_NONE when no override is set.
        return Cocos2dxHelper.getActivity().getWindow().getAttributes().screenBrightness;
    }
    
    public static float getBatteryQuantity(){
    	// A null receiver returns the current sticky battery intent without registering anything.
    	Intent batteryInfoIntent = Cocos2dxHelper.getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int currLevel = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int total = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
        
        Log.d("getBatteryQuantity","currLevel:"+currLevel+" total"+total);
        
        // Level 45 on scale 100 gives 0.45; if both extras are missing, the defaults give 0/1 = 0.
        return (float)currLevel/(float)total;
    }

    public static int getBatteryStauts(){
    	Intent batteryInfoIntent = Cocos2dxHelper.getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Returns a BatteryManager status constant, or BATTERY_STATUS_UNKNOWN when the extra is
        // absent.
        return batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_STATUS,BatteryManager.BATTERY_STATUS_UNKNOWN);
    }
    
    public static String getDeviceBrand() {
    	return android.os.Build.BRAND;
    }
}
