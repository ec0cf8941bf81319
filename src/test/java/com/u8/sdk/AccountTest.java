/*
 * Drives the account flows through both game bridges, the Cocos helper and the H5 helper, and
 * checks what the game's native side receives as "category/code json" strings. Each test calls
 * startGame first, because that consumes the channel's 0/1 init answer, which would otherwise be
 * the first thing received. Login answers arrive in category 1, and logout and switch answers in
 * category 3. Channel abilities are turned on through AppConfig settings before the action that
 * reads them. Exits run under a security manager that turns System.exit into an exception carrying
 * the status.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.quicksdk.QuickSDK;
import com.quicksdk.utility.AppConfig;
import com.u8.sdk.cocos2d.U8JNIHelper;
import com.u8.sdk.h5.U8H5Helper;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/**
 * Login, logout, switch account and exit, from the bridges to what the game receives.
 */
public class AccountTest extends AppTestBase {

    /** Signs in through the Cocos bridge and answers the login result's JSON. */
    static JSONObject login(String name) throws Exception {
        // The empty argument is enough, and idling lets the channel's sign-in dialog appear on the
        // main looper before signIn looks for it.
        U8JNIHelper.login("");
        idle();
        signIn(name);
        String result = nextReceived();
        // The prefix "1/4 " is four characters long, so substring(4) leaves just the JSON; the
        // message argument shows what arrived if the check fails.
        assertTrue(result, result.startsWith("1/4 "));
        return new JSONObject(result.substring(4));
    }

    @Test
    public void loginThroughBothBridges() throws Exception {
        startGame();
        JSONObject result = login("alice");
        // Only prefixes are fixed: the user id starts with "14_" and the token with the signed-in
        // name and an ampersand.
        assertTrue(result.getString("user_id").startsWith("14_"));
        assertTrue(result.getString("token").startsWith("alice&"));
        assertEquals(result.getString("user_id"), U8JNIHelper.getUserID());

        // A second login through the H5 bridge comes without a logout, and its answer is parsed
        // the same way.
        U8H5Helper.login("");
        idle();
        signIn("bob");
        JSONObject h5 = new JSONObject(nextReceived().substring(4));
        assertTrue(h5.getString("token").startsWith("bob&"));
        assertEquals(h5.getString("user_id"), U8H5Helper.getUserID());
    }

    @Test
    public void loginCallsTheDomainCheckWhenTheChannelHasIt() throws Exception {
        startGame();
        // With "103" among the supported functions, login is followed by a channel call to
        // function 103, so that becomes the newest QuickSDK log line.
        AppConfig.getInstance().setSetting("supported_functions", "103");
        login("alice");
        assertEquals("callFunction 103", lastChannelLog());
    }

    @Test
    public void failedCancelledAndEmptyLogins() throws Exception {
        startGame();
        U8JNIHelper.login("");
        idle();
        // An empty name is answered with code -6 and a message instead of a success.
        signIn("");
        assertEquals("1/5 {\"code\":-6,\"msg\":\"account name is empty\"}", nextReceived());
        U8H5Helper.login("");
        idle();
        // The negative button of the sign-in dialog cancels it, which gives code -5 with no
        // message.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1/5 {\"code\":-5}", nextReceived());
        // A success with null user info gives code -4 and a toast.
        QuickSDK.getInstance().getLoginNotifier().onSuccess(null);
        assertEquals("1/5 {\"code\":-4}", nextReceived());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAndItsFailure() throws Exception {
        startGame();
        login("alice");
        U8JNIHelper.logout("");
        idle();
        // Both bridges get category 3 with empty JSON; here the Cocos bridge gets code 8 and the
        // H5 bridge code 9.
        assertEquals("3/8 {}", nextReceived());
        U8H5Helper.logout("");
        idle();
        assertEquals("3/9 {}", nextReceived());
    }

    @Test
    public void switchAccountGivesLogoutThenTheNewLogin() throws Exception {
        startGame();
        login("alice");
        // The game gets a logout (3/8) before the new login, and the Cocos bridge reports the user
        // id of a login started from H5, so user state is shared by both bridges.
        U8H5Helper.switchAccount("");
        idle();
        signIn("bob");
        assertEquals("3/8 {}", nextReceived());
        JSONObject result = new JSONObject(nextReceived().substring(4));
        assertTrue(result.getString("token").startsWith("bob&"));
        assertEquals(result.getString("user_id"), U8JNIHelper.getUserID());

        // A switch success without user info is answered with 3/31 and a toast.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(null);
        assertEquals("3/31 {}", nextReceived());
        assertEquals("登录失败:nullUserInfo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutSwitchesWhenTheChannelSupports107() throws Exception {
        startGame();
        // With function 107 supported, logout opens the sign-in dialog and ends like a switch: a
        // logout, then a new login.
        AppConfig.getInstance().setSetting("supported_functions", "107");
        login("alice");
        U8JNIHelper.logout("");
        idle();
        signIn("bob");
        assertEquals("3/8 {}", nextReceived());
        assertTrue(nextReceived().startsWith("1/4 "));
    }

    /**
     * It is unchecked, so it can leave checkExit and Runnable.run without being declared.
     */
    private static class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            this.status = status;
        }
    }

    /** Runs the step with System.exit turned into an ExitTrapped exception; answers the exit status. */
    private static int trapExit(Runnable step) {
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything; otherwise the finally block's own setSecurityManager
        // call and other work in the step would be denied.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            step.run();
            // -1 means the step returned without calling System.exit.
            return -1;
        } catch (ExitTrapped e) {
            return e.status;
        } finally {
            // The old manager is restored even when the step throws something else, so later tests
            // are not affected.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void exitAsksFirstThenEndsTheGame() throws Exception {
        AppActivity game = startGame();
        U8JNIHelper.exit();
        idle();
        assertEquals("退出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Declining the exit dialog leaves the game running.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());

        U8H5Helper.exit();
        idle();
        int status = trapExit(new Runnable() {
            @Override
            public void run() {
                // Confirming finishes the activity and then calls System.exit(0), which the trap
                // catches.
                tap(DialogInterface.BUTTON_POSITIVE);
            }
        });
        assertEquals(0, status);
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitGoesStraightToTheChannelThatHasItsOwnDialog() throws Exception {
        AppActivity game = startGame();
        // With this setting the game shows no dialog of its own, so exit goes straight on to
        // finishing and exiting.
        AppConfig.getInstance().setSetting("show_exit_dialog", "true");
        int status = trapExit(new Runnable() {
            @Override
            public void run() {
                U8JNIHelper.exit();
                idle();
            }
        });
        assertEquals(0, status);
        assertTrue(game.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
