package com.u8.sdk;

/**
 * The person's answer to the user agreement dialog.
 */
public interface U8UserAgreementListener {

    /**
     * Neither answer carries data; the listener has to keep any state it needs.
     */
    void onAgree();

    void onReject();
}
