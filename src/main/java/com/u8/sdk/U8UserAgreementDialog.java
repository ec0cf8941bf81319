/*
 * Builds a full-screen, non-cancelable user agreement dialog from layout, style and view ids
 * looked up by name through the app's R class. The constructor builds the dialog and shows it at
 * once. A click on either button dismisses it, calls onAgree or onReject on the listener, and
 * clears the stored references. The activity, dialog and listener are static, so a new instance
 * replaces the previous one's.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.u8.sdk.utils.LogUtil;

public class U8UserAgreementDialog implements View.OnClickListener {
    private static Activity mActivity = null;
    private static Dialog mDialog = null;
    private static U8UserAgreementListener mListener;

    /**
     * Uses the R class of the package named in the use_user_agreement_package_name meta-data, or
     * the app's own package. It finds the nested class whose name after "$" equals className, so
     * "style" matches R$style. It returns that class's static int field, or 0 when nothing
     * matches; lookup exceptions are printed.
     */
    public static int getIdByName(Activity cxt, String className, String name) {
        String packageName = SDKTools.getMetaData(cxt, "use_user_agreement_package_name");
        if (packageName == null) {
            packageName = cxt.getPackageName();
        }
        Class r = null;
        int id = 0;
        try {
            r = Class.forName(packageName + ".R");

            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];

                    break;
                }
            }

            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return id;
    }

    public U8UserAgreementDialog(Activity activity, U8UserAgreementListener listener) {
        LogUtil.d("U8UserAgreementDialog");
        mActivity = activity;
        mListener = listener;
        int fullscreen_style_id = getIdByName(mActivity, "style", "dalverex_dialog_fullscreen");
        mDialog = new Dialog(mActivity, fullscreen_style_id);
        LogUtil.d("U8UserAgreementDialog2:"+fullscreen_style_id);
        int anim_style_id = getIdByName(mActivity, "style", "dalverex_dialog_anim");
        mDialog.getWindow().getAttributes().windowAnimations = anim_style_id;
        LogUtil.d("U8UserAgreementDialog3:"+anim_style_id);

        mDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        int layout_id = 0;

        // Android requires the window feature to be requested before setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout_id = getIdByName(mActivity, "layout", "dialog_dalverex_user_agreement");
        mDialog.setContentView(layout_id);
        mDialog.setCancelable(false);

        LogUtil.d("U8UserAgreementDialog4:"+layout_id);


        Button refuse_btn = (Button) mDialog.findViewById(getIdByName(mActivity, "id", "user_agreement_refuse_btn"));
        refuse_btn.setOnClickListener(this);
        Button agree_btn = (Button) mDialog.findViewById(getIdByName(mActivity, "id", "user_agreement_agree_btn"));
        agree_btn.setOnClickListener(this);

        TextView tv = (TextView)mDialog.findViewById(getIdByName(mActivity, "id", "user_agreement_content"));
        // LinkMovementMethod makes links in the agreement text clickable.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        mDialog.show();
    }

	public void cancle(){
		mDialog.cancel();
	}

    public void show() {
            mDialog.show();
    }

    /**
     * The clicked view's id is checked against both button ids resolved by name. Afterwards the
     * dialog, activity and listener references are dropped, so showing the agreement again needs a
     * new instance.
     */
    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        mDialog = null;
        int id = v.getId();
        if (id == getIdByName(mActivity, "id", "user_agreement_agree_btn")) {
            if (mListener != null) {
                mListener.onAgree();
            }
        }
        if (id == getIdByName(mActivity, "id", "user_agreement_refuse_btn")) {
            if (mListener != null) {
                mListener.onReject();
            }
        }
        mActivity = null;
        mListener = null;
    }
}
