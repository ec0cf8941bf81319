/*
 * Builds a plain-text send intent from a ShareParams and opens the system chooser from the
 * activity that U8SDK stored in init.
 */
package com.u8.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.u8.sdk.ShareParams;
import com.u8.sdk.U8SDK;

/**
 * Shares through Android's share chooser: title, content and url as one text.
 */
public class U8Share {

    private static U8Share instance;

    public static U8Share getInstance() {
        if (instance == null) {
            instance = new U8Share();
        }
        return instance;
    }

    /**
     * Needs U8SDK.init(Activity) to have run, since startActivity is called on the stored
     * activity. The title serves as subject, first text line and chooser title.
     */
    public void share(ShareParams params) {
        Activity context = U8SDK.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, params.getTitle() + "\n" + params.getContent() + "\n" + params.getUrl());
        context.startActivity(Intent.createChooser(intent, params.getTitle()));
    }
}
