/*
 * Uploads a local file, a camera photo, a gallery image or a screen capture through the Qiniu
 * UploadManager, and reports each result to native code through QiNiuUpdateCallback.
 * startUploadImageFile reads the token from a JSON string, records the upload in static fields and
 * posts uploadImageFile to the UI thread. uploadImageFile then works by opType: it uploads a file
 * or a screen capture right away, or it launches the camera or the gallery and waits for a result
 * listener that is registered once. Images are decoded with subsampling, turned upright from their
 * EXIF orientation and recompressed under a size limit before upload. The static _uploadid,
 * _token, _filePath and _filetime fields act as a lock that allows one upload at a time, and
 * uploadCallback clears them when an upload ends.
 */
package org.cocos2dx.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class QiNiu {

    //---------------------------------------- 获取七牛的token ----------------------------------
    private static String _token = null;
    /**
     * Time in milliseconds when the current upload started, so a lock that is never released can
     * be expired after 15 seconds.
     */
    private static long _filetime = 0;
    private static int _uploadid = 0;
    private static String _filePath = null;
    /**
     * Sets all four upload fields back to their idle values, which releases the lock that
     * startUploadImageFile checks.
     */
    static void cleanUploadData()
    {
        _filetime = 0;
        _uploadid = 0;
        _token = null;
        _filePath = null;
    }

    // token信息获取之后转进入这个接口。
    // 只负责启动上传流程。
    static void startUploadImageFile(final int uploadid,String jsonStr,final int opType,final String filePath)
    {
        // Any field that is not idle means an upload is running. If that upload started more than
        // 15000 ms ago, its state is cleared so the next call can start, but this call is still
        // refused with -1.
        if(!(_uploadid == 0 && _token == null & _filePath == null))
        {
            if(System.currentTimeMillis() - _filetime > 1000 * 15)
            {
                cleanUploadData();
            }
            // Unlike uploadCallback, this reports -1 straight away on the calling thread and
            // leaves the running upload's state in place.
            QiNiuUpdateCallback(uploadid,-1,"wait a moment");
            // 只有当一次上次结束后才能进行下次
            return;
        }
        else
        {
            _filetime = System.currentTimeMillis();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            _uploadid = uploadid;
            // A missing "qiniuToken" key throws JSONException. The catch then reports -4, and
            // uploadCallback clears the uploadid already stored here.
            _token = jsonObject.getString("qiniuToken");
            _filePath = filePath;
            // The work runs on the UI thread, where uploadImageFile launches the camera and
            // gallery activities.
            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadImageFile(uploadid,_token,opType,filePath);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Only the length of the JSON text is logged, not its content.
            Log.i("QiNiu","aaaaa:"+(jsonStr != null ? jsonStr.length() : 0));
            uploadCallback(uploadid,-4,"json error");
        }
    }

    //---------------------------------------- 启动七牛的上传流程 ----------------------------------
    private static int _maxFileSize = 1024 * 1024;
    /**
     * Together with _maxHeight, the target size that getScaleOptions uses to pick a decode sample
     * size.
     */
    private static int _maxWidth = 1136;
    private static int _maxHeight = 640;
    /**
     * Lowest quality that getCompressDataFromBitmap will try.
     */
    private static int _minCompress = 50;
    private static Bitmap.CompressFormat _compressFormat = Bitmap.CompressFormat.JPEG;
    // 构造设置一些上传的基础设置
    static void setUploadOptions(int maxFileSize,int minCompress,int maxWidth,int maxHeight,int compressFormat)
    {
        _maxFileSize = maxFileSize;
        _minCompress = minCompress;
        _maxWidth = maxWidth;
        _maxHeight = maxHeight;
        if(0 == compressFormat)
        {
            _compressFormat = Bitmap.CompressFormat.JPEG;
        }
        else if(1 == compressFormat)
        {
            _compressFormat = Bitmap.CompressFormat.PNG;
        }
    }

    /**
     * Rejects an empty path or token with -1, then decodes, rotates upright, compresses and
     * uploads. If decoding returns null, it reports -1 as well.
     */
    static void compressAndUploadImageFile(int uploadid,String token,String filePath)
    {
        if(filePath == null || filePath.length() <= 0 || token == null || token.length() <= 0)
        {
            uploadCallback(uploadid,-1,"filepath error");
            return;
        }
        Bitmap bitmap = getBitmapFromFile(filePath);
        if(bitmap != null)
        {
            // Rotation happens before compression so the uploaded bytes are upright.
            // rotaingImageView may recycle the decoded bitmap, so only its return value is used
            // afterwards.
            byte[] datas = getCompressDataFromBitmap(rotaingImageView(readPictureDegree(filePath),bitmap));
            QiNiu.uploadImageData(uploadid, datas, token);
        }
        else {
            uploadCallback(uploadid,-1,"filepath error");
        }
    }

    /**
     * Holds 0 by Java default, matching case 0 of the switch in uploadImageFile. These constants
     * mirror the opType values.
     */
    public static int UPLOAD_OP_TYPE_FILE;
    public static int UPLOAD_OP_TYPE_TAKE_PHOTO = 1;
    public static int UPLOAD_OP_TYPE_LOCAL_PHOTO = 2;
    public static int UPLOAD_OP_TYPE_LOCAL_CAPTURESCREEN = 3;

	
	/**
	 * Cases 0 and 3 end in an upload or an error callback before the method returns. Cases 1 and 2
	 * only launch an activity, and the upload finishes later in the result listener.
	 */
	static void uploadImageFile(final int uploadid,final String token,final int opType,final String filePath)
	{
		switch (opType){
        case 0: // 上传本地文件
        {
			try {
				// The suffix test matches only all-lowercase or all-uppercase extensions, so a
				// path ending in "Jpg" goes to the raw-bytes branch.
				if(filePath.endsWith("png") || filePath.endsWith("PNG") || filePath.endsWith("JPG") || filePath.endsWith("jpg") ||
					filePath.endsWith("jpeg") || filePath.endsWith("JPEG"))
				{
                    compressAndUploadImageFile(uploadid, token, filePath);
				}
				else
				{
					try {
						// Files that are not images are read whole into memory and uploaded
						// unchanged.
						uploadImageData(uploadid, toByteArray(filePath), token);
					} catch (IOException e) {
						e.printStackTrace();
						uploadCallback(uploadid, -2, "error");
					}
				}
			}catch(Exception e){
				uploadCallback(uploadid,-2,"nonsupport");
			}
        }
		break;
        case 1: // 通过拍照上传图片
        {
			try{
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo is written to a folder named after the package in external storage,
                // created if it is missing.
                String path = Environment.getExternalStorageDirectory().getPath() + "/" + Cocos2dxHelper.getActivity().getPackageName();
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
                // _filePath is overwritten here so the result listener can find the photo. Each
                // capture replaces the same tmpphoto.png.
                _filePath = path+"/tmpphoto.png";
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(_filePath)));
                // The upload state stays set until the listener handles this request code.
                Cocos2dxHelper.getActivity().startActivityForResult(i, TAKE_PHOTO);
			}catch(Exception ex){
				uploadCallback(uploadid,-2,"nonsupport");
			}
        }
		break;
        case 2: // 从相册上传图片
        {
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				Cocos2dxHelper.getActivity().startActivityForResult(intent, PICK_PHOTO);
			}catch(Exception ex){
				uploadCallback(uploadid,-2,"nonsupport");
			}
        }
        break;
        case 3:// 从截屏上传图片至七牛
        {
			try{
                // The screenshot skips the EXIF rotation step because it has no source file.
                Bitmap bitmap = capture(Cocos2dxHelper.getActivity());
                if(bitmap != null)
                {
                    byte[] datas = getCompressDataFromBitmap(bitmap);
                    QiNiu.uploadImageData(uploadid, datas, token);
                }
                else {
                    uploadCallback(uploadid,-1,"filepath error");
                }
			}catch(Exception ex){
				uploadCallback(uploadid,-2,"nonsupport");
			}
        }
		break;
		default:break;
		}
		// The listener is created and registered only on the first call. It reads the static
		// upload fields when a result arrives, so it always serves the most recently started
		// upload.
		if(_onActivityResultListener == null)
        {
            _onActivityResultListener =  new PreferenceManager.OnActivityResultListener()
            {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Log.i("QiNiu","onActivityResult : requestCode" + requestCode);

                    // Other request codes are ignored here.
                    if(requestCode == PICK_PHOTO || requestCode == TAKE_PHOTO){
                        if(resultCode == Activity.RESULT_OK){
                            // This local copy shadows the field of the same name.
                            int _uploadid = QiNiu._uploadid;
                            Log.i("QiNiu","onActivityResult : uploadid:" + _uploadid);
                            String token = QiNiu._token;
                            Log.i("QiNiu","onActivityResult : token:" + (token != null));
                            String imageFilePath = "";
                            if(requestCode == PICK_PHOTO)
                            {
                                ContentResolver resolver = Cocos2dxHelper.getActivity().getContentResolver();
                                Uri originalUri = data.getData();
                                Cursor cursor = resolver.query(originalUri,null,null,null,null);
                                if(cursor != null)
                                {
                                    // If the picker's row has no result or no DATA column, the path
                                    // stays empty and compressAndUploadImageFile reports "filepath error".
                                    if (cursor.moveToNext() && cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) >= 0)
                                        imageFilePath= cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                                    cursor.close();
                                }
                            }
                            else if(requestCode == TAKE_PHOTO)
                            {
                                // This is the path that case 1 stored before launching the camera.
                                imageFilePath = _filePath;
                            }

                            Log.i("QiNiu","onActivityResult : imageFilePath:" + imageFilePath);
                            QiNiu.compressAndUploadImageFile(_uploadid,token,imageFilePath);

                        }else
                        {
                            // Any result other than RESULT_OK, such as the user backing out,
                            // reports -3 and releases the lock.
                            uploadCallback(QiNiu._uploadid,-3,"cancel"); // 0是成功，-1是等待，-2是参数错误类异常，-3是用户取消
                        }
                    }

                    // Returns true for every request code, including ones it did not handle.
                    return true;
                }
            };
            Cocos2dxHelper.addOnActivityResultListener(_onActivityResultListener);
        }

	}

	/**
	 * State is cleared first, so a new upload can start at once. The native call is posted so the
	 * C++ side runs on the GL thread.
	 */
	static void uploadCallback(final int uploadid,final int errorCode,final String responseInfo)
    {
        cleanUploadData();
        // 传给cpp 层调用。

        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                QiNiuUpdateCallback(uploadid,errorCode,responseInfo);
            }
        });

    }
	// The upload result is passed back to the C++ layer for processing.
	public static native void QiNiuUpdateCallback(int uploadid, int errorCode, String responseInfo);

	/**
	 * One UploadManager is created when the class loads and is shared by all uploads.
	 */
	static UploadManager _uploadManager = new UploadManager();
	// Upload the local data uploadData to the Qiniu, and set the success callback and failure callback results.
	static void uploadImageData(final int uploadid,byte[] uploadData,String token)
	{
        Log.i("QiNiu","uploadImageData++++");
		// 设置成功的回调和失败的回调结果。
		HashMap<String,String> params = new HashMap<String,String>();
        Log.i("QiNiu","uploadImageData: uploadid"+ uploadid);
		if(uploadData != null)
			Log.i("QiNiu","uploadImageData: data:" + uploadData.length);
		if(token != null)
			Log.i("QiNiu","uploadImageData: token:" + token.length());

		params.put("x:phone", ""+uploadid);
		// The key argument is null. On success, the "key" field of the server response is reported
		// with code 0.
		_uploadManager.put(uploadData,null,token, new UpCompletionHandler()
		{
			@Override
			public void complete(String key,ResponseInfo info,JSONObject response)
			{
                Log.i("QiNiu","key:" + key);
				Log.i("QiNiu","info:" + info);
				QiNiu.cleanUploadData();
				if(info.isOK() && response != null)
				{
					try {
                        QiNiu.uploadCallback(uploadid, 0, response.getString("key"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else
				{
					// On failure, the HTTP status code from ResponseInfo becomes the error code
					// and its error text becomes the message.
					QiNiu.uploadCallback(uploadid,info.statusCode,info.error);
				}
			}
		}, null);
	}

    /**
     * Returns null when decoding fails with an exception. On OutOfMemoryError it retries once with
     * double the sample size.
     */
    public static Bitmap getBitmapFromFile(String filePath)
    {
        // 设置对应的压缩对象
        BitmapFactory.Options option = null;
        Bitmap bitmap = null;

        try {
            option =  getScaleOptions(filePath);
            bitmap = BitmapFactory.decodeFile(filePath, option);
        }
        catch(OutOfMemoryError e)
        {
            // For example, a sample size of 3 becomes 6, which cuts the decoded pixels to about a
            // quarter.
            option.inSampleSize = option.inSampleSize + option.inSampleSize;
            bitmap = BitmapFactory.decodeFile(filePath,option);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }
    static public BitmapFactory.Options getScaleOptions(String filePath)
    {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true; // this bundle opt will not load image.
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight.
        BitmapFactory.decodeFile(filePath,option);
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;

        int height = option.outHeight;
        int width = option.outWidth;
        // Power-of-two sampling keeps the image at least about _maxWidth x _maxHeight (1136x640 by
        // default). For example, 4000x3000 gives max(4, 3), which is 3, and the decoder may round
        // that down to 2.
        option.inSampleSize = Math.max(Math.max(1,(int)(height / (float)_maxHeight)),Math.max(1,(int)(width / (float)_maxWidth)));

        option.inJustDecodeBounds = false;
        return option;
    }

    /**
     * Encodes at quality 100 first. With the default limits, the loop tries 100, 90 and so on down
     * to 50, so at most six encodes run, and the result can still be larger than _maxFileSize.
     */
    public static byte[] getCompressDataFromBitmap(Bitmap bitmap)
    {
        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();

        int optionInt = 100;
        bitmap.compress(_compressFormat,optionInt,bitmapStream);
        // The quality falls by 10 while the result is over _maxFileSize, down to _minCompress at
        // the lowest.
        while(bitmapStream.toByteArray().length  > _maxFileSize && optionInt > _minCompress)
        {
            bitmapStream.reset();
            optionInt = optionInt - 10;
            bitmap.compress(_compressFormat,optionInt,bitmapStream);
        }
        return bitmapStream.toByteArray();
    }

    /**
     * Returns the decor view's drawing cache, which can be null, and the caller checks for that.
     */
    public static Bitmap capture(Activity activity){
        activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
        return activity.getWindow().getDecorView().getDrawingCache();
    }


    /**
     * Request codes that the result listener uses to tell the camera result from the gallery
     * result.
     */
    private static final int TAKE_PHOTO = 99841;
    private static final int PICK_PHOTO = 99842;

    private static PreferenceManager.OnActivityResultListener _onActivityResultListener = null;

    /**
     * Throws FileNotFoundException for a missing path. Otherwise it copies the file in 1024-byte
     * chunks and closes the input in finally, even when it rethrows.
     */
    public static byte[] toByteArray(String filePath) throws IOException {

        File f = new File(filePath);
        if (!f.exists()) {
            throw new FileNotFoundException(filePath);
        }

        // The buffer is sized from the file length so it rarely needs to grow.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) f.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(f));
            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len = 0;
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bos.close();
        }
    }

    /**
     * Turns the EXIF orientation into 90, 180 or 270 degrees. Any other tag value, and any read
     * failure, gives 0.
     */
    public static int readPictureDegree(String path) {
        int degree  = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);

            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Rotates with filtering. On OutOfMemoryError it falls back to the input bitmap.
     */
    public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = null;
        try
        {
            resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        catch(OutOfMemoryError e)
        {

        }
        if(resizedBitmap == null)
        {
            resizedBitmap = bitmap;
        }

        // createBitmap can return the source itself when the matrix is identity, as with angle 0.
        // This check keeps the bitmap being returned from being recycled.
        if(bitmap != resizedBitmap)
        {
            bitmap.recycle();
        }
        return resizedBitmap;
    }
}
