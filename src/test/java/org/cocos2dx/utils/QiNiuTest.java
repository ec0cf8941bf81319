/*
 * Drives QiNiu.startUploadImageFile end to end against a LocalUploadServer that takes the place of
 * the real upload host. Each request's answer is read as "id/code message"; for code 0 the message
 * is the key under which the server stored the bytes. The third argument picks the source, as the
 * tests expect: 0 a file path, 1 the camera, 2 a gallery pick answered by PickedImages, 3 a
 * capture of the window. Upload options are set through a static call, so tests that change them
 * set the usual values back.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.u8.sdk.AppTestBase;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import uploadserver.LocalUploadServer;

/**
 * Image uploads through the real upload client, pointed at the local upload server.
 */
public class QiNiuTest extends AppTestBase {

    /**
     * Made fresh before each test and stopped after it; it receives the uploads and hands back
     * what it stored under a key.
     */
    private LocalUploadServer server;
    private AppActivity game;
    /**
     * Request JSON whose token carries a policy that is still valid; rebuilt in setup for each
     * test.
     */
    private String json;

    /** The media store's side of a gallery pick: one row whose DATA is the picked file, or no DATA for "nodata". */
    public static class PickedImages extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, not the test, so the test sets
         * the path before a pick is answered. Null puts a null DATA value in the row.
         * SystemHelpersTest uses it as well.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the "nodata" URI gets a cursor with no DATA column at all, the second way a
            // pick can fail besides a null path (see request 19); every other URI gets a DATA
            // column holding path.
            MatrixCursor cursor = new MatrixCursor(new String[]{uri.getLastPathSegment().equals("nodata")
                    ? MediaStore.Images.ImageColumns._ID : MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void pointTheClientAtTheLocalServer() throws Exception {
        server = new LocalUploadServer();
        // Replaces QiNiu's static upload manager with one whose fixed zone lists only the local
        // server's host, over plain HTTP, so every upload lands on that server.
        QiNiu._uploadManager = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{server.host()})).useHttps(false).build());
        // Deadline in Unix seconds one hour ahead, e.g. a clock of 1,000,000 s gives 1,003,600.
        String policy = "{\"scope\":\"bucket\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // Token is access key, signature and the Base64 of the policy, joined by colons; URL_SAFE
        // with NO_WRAP keeps it one line with no characters that would need escaping inside the
        // JSON string.
        json = "{\"qiniuToken\":\"ak:sign:" + Base64.encodeToString(policy.getBytes(),
                Base64.URL_SAFE | Base64.NO_WRAP) + "\"}";
        game = startGame();
        Robolectric.setupContentProvider(PickedImages.class, "media");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Writes a 40x20 solid-colour JPEG at quality 90, then saves the EXIF orientation into the
     * same file, so the tag is in the bytes QiNiu later reads.
     */
    private File jpeg(String name, int exifOrientation) throws Exception {
        File file = new File(game.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
        exif.saveAttributes();
        return file;
    }

    /** The stored upload of an answer "id/0 key". */
    private byte[] uploaded(int uploadid) throws Exception {
        // Only code 0 passes, e.g. for uploadid 7 the answer "7/0 k1" passes and "k1", the text
        // after the first space, is looked up on the server.
        String answer = nextReceived();
        assertTrue(answer, answer.startsWith(uploadid + "/0 "));
        return server.getStored(answer.substring(answer.indexOf(' ') + 1));
    }

    @Test
    public void localImageIsTurnedUprightAndUploaded() throws Exception {
        // EXIF rotate-90 on a 40x20 image: the upload is expected upright, 20 wide and 40 high,
        // and as PNG (first byte 0x89) because the last option is 1.
        File photo = jpeg("photo.jpg", ExifInterface.ORIENTATION_ROTATE_90);
        QiNiu.setUploadOptions(1024 * 1024, 50, 1136, 640, 1);
        QiNiu.startUploadImageFile(7, json, 0, photo.getPath());
        byte[] stored = uploaded(7);
        Bitmap upright = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertEquals((byte) 0x89, stored[0]);
        // Puts the usual options back; being static, they would otherwise carry into later tests.
        QiNiu.setUploadOptions(1024 * 1024, 50, 1136, 640, 0);
    }

    @Test
    public void compressionStopsWhenTheImageFitsOrAtTheFloor() throws Exception {
        File photo = jpeg("fits.jpg", ExifInterface.ORIENTATION_NORMAL);
        ByteArrayOutputStream best = new ByteArrayOutputStream();
        // Expected upload is the file decoded and re-encoded as JPEG at quality 100, so under the
        // 1 MiB limit the first attempt already fits and is sent unchanged.
        BitmapFactory.decodeFile(photo.getPath()).compress(Bitmap.CompressFormat.JPEG, 100, best);
        QiNiu.startUploadImageFile(21, json, 0, photo.getPath());
        assertArrayEquals(best.toByteArray(), uploaded(21));
        QiNiu.setUploadOptions(100, 50, 1136, 640, 1); // a PNG keeps its size at any quality
        // A 100-byte limit that no quality can meet: the request must still finish and upload a
        // PNG rather than keep lowering quality.
        QiNiu.startUploadImageFile(22, json, 0, photo.getPath());
        byte[] stored = uploaded(22);
        QiNiu.setUploadOptions(1024 * 1024, 50, 1136, 640, 0);
        assertEquals((byte) 0x89, stored[0]);
    }

    @Test
    public void otherFilesAreUploadedAsTheyAre() throws Exception {
        File file = new File(game.getFilesDir(), "save.dat");
        Files.write(file.toPath(), new byte[]{1, 2, 3, 0, (byte) 0xFF});
        // A file that is not an image goes up byte for byte, zero and 0xFF included.
        QiNiu.startUploadImageFile(8, json, 0, file.getPath());
        assertArrayEquals(new byte[]{1, 2, 3, 0, (byte) 0xFF}, uploaded(8));
    }

    @Test
    public void cameraPhotoIsUploadedOnlyWhenTaken() throws Exception {
        // Source 1 with an empty path opens the camera; nothing is uploaded until its result
        // arrives.
        QiNiu.startUploadImageFile(9, json, 1, "");
        ShadowActivity.IntentForResult capture = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the camera: writes a JPEG where the intent's EXTRA_OUTPUT points, then returns
        // RESULT_OK with no data Intent, so QiNiu has to read the photo from that output file.
        Files.copy(jpeg("shot.jpg", ExifInterface.ORIENTATION_NORMAL).toPath(), new File(output.getPath()).toPath());
        shadowOf(game).receiveResult(capture.intent, Activity.RESULT_OK, null);
        byte[] stored = uploaded(9);
        // Normal orientation, so the width stays 40.
        assertEquals(40, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }

    @Test
    public void galleryPickIsUploadedAndACancelIsReported() throws Exception {
        PickedImages.path = jpeg("picked.jpg", ExifInterface.ORIENTATION_NORMAL).getPath();
        QiNiu.startUploadImageFile(10, json, 2, "");
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        // The pick's content URI comes back as the result's data; QiNiu resolves it through
        // PickedImages to the file path.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK,
                new android.content.Intent().setData(Uri.parse("content://media/external/images/media/1")));
        uploaded(10);

        QiNiu.startUploadImageFile(11, json, 2, "");
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Cancelling the picker is answered with code -3.
        assertEquals("11/-3 cancel", nextReceived());

        // A null DATA value here and, for request 19, a missing DATA column are both answered with
        // -1 "filepath error".
        PickedImages.path = null;
        QiNiu.startUploadImageFile(12, json, 2, "");
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new android.content.Intent().setData(Uri.parse("content://media/external/images/media/2")));
        assertEquals("12/-1 filepath error", nextReceived());

        QiNiu.startUploadImageFile(19, json, 2, "");
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new android.content.Intent().setData(Uri.parse("content://media/external/images/media/nodata")));
        assertEquals("19/-1 filepath error", nextReceived());
    }

    @Test
    public void screenCaptureIsUploaded() throws Exception {
        // Source 3 needs no activity result; the upload is a capture as wide as the window's decor
        // view.
        QiNiu.startUploadImageFile(13, json, 3, "");
        byte[] stored = uploaded(13);
        assertEquals(game.getWindow().getDecorView().getWidth(),
                BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
    }

    @Test
    public void busyRequestsWaitUntilTheStateIsStale() throws Exception {
        // Request 14 opens the camera and gets no result, so QiNiu stays busy and 15 is refused at
        // once with -1.
        QiNiu.startUploadImageFile(14, json, 1, "");
        QiNiu.startUploadImageFile(15, json, 0, "x.dat");
        assertEquals("15/-1 wait a moment", nextReceived());
        // After idling 16000, request 16 is still refused, yet the test then expects 17 to get
        // past the busy check and fail on the missing file with -2.
        idle(16000);
        QiNiu.startUploadImageFile(16, json, 0, "x.dat");
        assertEquals("16/-1 wait a moment", nextReceived());
        QiNiu.startUploadImageFile(17, json, 0, new File(game.getFilesDir(), "missing.dat").getPath());
        assertEquals("17/-2 error", nextReceived());
    }

    @Test
    public void badJsonAndTokensAreReported() throws Exception {
        // An empty object has no qiniuToken: -4 comes back before the path, which does not exist,
        // is looked at.
        QiNiu.startUploadImageFile(18, "{}", 0, "x.jpg");
        assertEquals("18/-4 json error", nextReceived());
        File file = new File(game.getFilesDir(), "save.dat");
        Files.write(file.toPath(), new byte[]{1});
        // The file exists, so the expected -5 can only come from a token that is not
        // key:sign:policy; the text after the code is not checked.
        QiNiu.startUploadImageFile(20, "{\"qiniuToken\":\"not a token\"}", 0, file.getPath());
        String refused = nextReceived();
        assertTrue(refused, refused.startsWith("20/-5 "));
    }
}
