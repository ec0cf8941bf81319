package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

/**
 * Stand-in for the channel SDK's (com.quicksdk) billing: every order answers unpaid (the pay
 * notifier's failure) unless a test's own call has set it to pay.
 */
public class Payment {

    private static Payment instance;
    private boolean paying = false;

    public static Payment getInstance() {
        if (instance == null) {
            instance = new Payment();
        }
        return instance;
    }

    /** For tests only: whether orders are paid. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i(Sdk.TAG, "pay " + orderInfo + " " + roleInfo);
        if (paying) {
            QuickSDK.getInstance().getPayNotifier().onSuccess(orderInfo.getCpOrderID(),
                    UUID.randomUUID().toString(), orderInfo.getExtrasParams());
        } else {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
        }
    }
}
