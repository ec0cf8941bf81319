/*
 * Checks pay, role reports, other functions, sharing and the queries through both bridges. The
 * channel's side is read from the newest QuickSDK log line and the game's side from the received
 * queue. ORDER is one fixed order, and role builds a role report whose data type, role name and
 * party name each test varies. Most tests start the game first, so the channel is initialized and
 * the 0/1 answer is already consumed.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quicksdk.Payment;
import com.quicksdk.utility.AppConfig;
import com.u8.sdk.cocos2d.U8JNIHelper;
import com.u8.sdk.h5.U8H5Helper;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Pay, role data, other functions, share and the queries, from the bridges to their results.
 */
public class PayAndQueriesTest extends AppTestBase {

    /**
     * The price of 648 shows up in the pay log as amount=6.48, so the price is read as hundredths:
     * 648 / 100 = 6.48.
     */
    static final String ORDER = "{\"order_id\":\"cp1\",\"product_id\":\"p1\",\"product_name\":\"60 gems\","
            + "\"product_desc\":\"gems\",\"price\":648,\"coin_num\":60,\"coin\":\"100\",\"server_id\":\"s1\","
            + "\"server_name\":\"S1\",\"role_id\":\"r1\",\"role_name\":\"hero\",\"role_level\":3,\"vip\":\"1\","
            + "\"extension\":\"ext\"}";

    /**
     * Every field is a string except data_type; tests drop or replace fields to build reports that
     * are not accepted.
     */
    static String role(int dataType, String roleName, String partyName) {
        return "{\"data_type\":" + dataType + ",\"age\":\"20\",\"extras_params\":\"\",\"money\":\"100\","
                + "\"party_id\":\"g1\",\"party_name\":\"" + partyName + "\",\"pro\":\"mage\","
                + "\"role_create_time\":\"1700000000\",\"role_id\":\"r1\",\"role_level\":\"3\","
                + "\"role_name\":\"" + roleName + "\",\"server_id\":\"s1\",\"server_name\":\"S1\",\"sex\":\"1\","
                + "\"vip_level\":\"1\"}";
    }

    @Test
    public void unpaidOrderCarriesAmountAndRoleDefaults() throws Exception {
        startGame();
        // With no role reported yet, pay falls back to roleCreateTime 0 and a default party name,
        // and the game receives 4/11 with an empty sdk order id.
        U8JNIHelper.deal(ORDER);
        idle();
        String pay = lastChannelLog();
        assertTrue(pay, pay.contains("cpOrderID=cp1") && pay.contains("amount=6.48") && pay.contains("goodsID=p1"));
        assertTrue(pay, pay.contains("roleCreateTime=0") && pay.contains("partyName=无"));
        assertEquals("4/11 {\"sdk_order_id\":\"\",\"cp_order_id\":\"cp1\",\"extras_params\":\"\"}", nextReceived());
    }

    @Test
    public void paidOrderIsCheckedAgainstThePendingOne() throws Exception {
        startGame();
        U8H5Helper.submitExtendData(role(3, "hero", "guild"));
        // A paying Payment makes the channel report the order as paid, so the game receives 4/10
        // and U8SDK logs its checkOrder result.
        Payment.getInstance().setPaying(true);
        U8H5Helper.deal(ORDER);
        idle();
        String pay = lastChannelLog();
        assertTrue(pay, pay.contains("partyName=guild") && pay.contains("roleCreateTime=1700000000"));
        assertEquals("4/10 {}", nextReceived());
        assertTrue(hasU8Log("checkOrder cp order cp1 paid as sdk order "));
        // A second check for the same cp order with another sdk order id is logged as not the
        // pending order.
        U8SDK.getInstance().checkOrder("sdk2", "cp1");
        assertTrue(hasU8Log("checkOrder cp order cp1 is not the pending order"));
    }

    static boolean hasU8Log(String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("U8SDK")) {
            if (item.msg.startsWith(prefix)) return true;
        }
        return false;
    }

    @Test
    public void roleReportsAreFilteredBeforeTheChannel() throws Exception {
        startGame();
        // Data type 2 with an empty party is reported as a creation, with the default party name
        // filled in.
        U8JNIHelper.submitExtendData(role(2, "hero", ""));
        idle();
        assertTrue(lastChannelLog().startsWith("setGameRoleInfo create=true"));
        assertTrue(lastChannelLog().contains("partyName=无"));
        // The next five reports are each held back before the channel: types 1 and 7, an empty
        // role name, a data type that is not a number, and a missing sex field. So the newest log
        // line stays the same.
        String reported = lastChannelLog();
        U8JNIHelper.submitExtendData(role(1, "hero", "guild"));
        U8JNIHelper.submitExtendData(role(7, "hero", "guild"));
        U8H5Helper.submitExtendData(role(3, "", "guild"));
        U8H5Helper.submitExtendData(role(3, "hero", "guild").replace("\"data_type\":3", "\"data_type\":\"x\""));
        U8H5Helper.submitExtendData(role(3, "hero", "guild").replace(",\"sex\":\"1\"", ""));
        idle();
        assertEquals(reported, lastChannelLog());
        // Data type 4 is reported with create=false.
        U8H5Helper.submitExtendData(role(4, "hero", "guild"));
        idle();
        assertTrue(lastChannelLog().startsWith("setGameRoleInfo create=false"));
    }

    @Test
    public void realNameThroughBothBridges() throws Exception {
        startGame();
        AccountTest.login("alice");
        U8JNIHelper.callOtherFunction(U8FuncType.REAL_NAME_AUTHENTICATION, "");
        idle();
        String result = nextReceived();
        // "105/1 " is six characters, which is why the JSON is cut at index 6.
        assertTrue(result, result.startsWith("105/1 "));
        JSONObject json = new JSONObject(result.substring(6));
        assertTrue(json.getBoolean("real_name"));
        assertEquals(20, json.getInt("age"));
        assertEquals(U8JNIHelper.getUserID(), json.getString("user_id"));
        // By default "other" is itself a JSON string whose day_online_time is a number of digits.
        assertTrue(new JSONObject(json.getString("other")).getString("day_online_time").matches("\\d+"));

        // With channel type 9, "other" is just a string of digits.
        AppConfig.getInstance().setSetting("channel_type", "9");
        U8H5Helper.callOtherFunction("{\"funcType\":\"105\"}");
        idle();
        assertTrue(new JSONObject(nextReceived().substring(6)).getString("other").matches("\\d+"));
    }

    @Test
    public void function310LogsOutThenCallsTheChannel() throws Exception {
        startGame();
        AccountTest.login("alice");
        // Function 310 first sends the game a logout (3/8) and then calls the channel.
        U8H5Helper.callOtherFunction("{\"funcType\":\"310\"}");
        idle();
        assertEquals("3/8 {}", nextReceived());
        assertEquals("callFunction 310", lastChannelLog());
        // Customer service only calls channel function 304, and the game receives nothing.
        U8JNIHelper.callOtherFunction(U8FuncType.OPEN_CUSTOMER_SERVICE, "{}");
        idle();
        assertEquals("callFunction 304", lastChannelLog());
        assertNothingReceived();
    }

    @Test
    public void shareStartsTheChooserWithTitleContentAndUrl() throws Exception {
        AppActivity game = startGame();
        String share = "{\"content\":\"come play\",\"dialog_mode\":true,\"image_url\":\"\",\"notify_icon\":0,"
                + "\"notify_text\":\"\",\"source_name\":\"\",\"source_url\":\"\",\"title\":\"Join\",\"title_url\":\"\","
                + "\"url\":\"http://game.example/join\",\"thumb_image\":\"\",\"thumb_size\":\"\",\"media_type\":\"\","
                + "\"video_path\":\"\"}";
        // A share without a title starts no activity.
        U8H5Helper.share(share.replace("\"title\":\"Join\",", ""));
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        U8JNIHelper.share(share);
        idle();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent's text is the title, the content and the url, joined by newlines.
        assertEquals("Join\ncome play\nhttp://game.example/join", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void queriesAnswerFromParamsAndChannel() throws Exception {
        // Before startGame the SDK reports that it is not initialized.
        assertFalse(U8JNIHelper.isInitSDK());
        startGame();
        assertTrue(U8H5Helper.isInitSDK());
        assertEquals("false", U8JNIHelper.getValue("has_show_exit_dialog"));
        AppConfig.getInstance().setSetting("show_exit_dialog", "true");
        // has_show_exit_dialog gives the channel's show_exit_dialog setting back as the string
        // "true" or "false".
        assertEquals("true", U8H5Helper.getValue("has_show_exit_dialog"));
        assertEquals("14", U8JNIHelper.getValue("tracking_channel_id"));
        // An unknown key answers null.
        assertNull(U8JNIHelper.getValue("other"));
        // The app info combines app id 1, main and sub channel "1", and the logic channel 1014
        // that init set.
        assertEquals("{\"app_id\":1,\"main_channel\":\"1\",\"sub_channel\":\"1\",\"logic_channel\":1014}", U8H5Helper.getAppInfo());
        assertEquals(1, U8H5Helper.getAppID());
        assertEquals("1", U8H5Helper.getMainChannel());
        assertEquals("1", U8JNIHelper.getSubChannel());
        assertTrue(U8JNIHelper.isFunctionSupported(105));
        AppConfig.getInstance().setSetting("supported_functions", "105,107");
        assertFalse(U8H5Helper.isFunctionSupported(107));
    }
}
