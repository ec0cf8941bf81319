/*
 * Shows the splash layout and fades its image from 0.8 to full opacity over one second. When the
 * fade ends, the agreement and permission flow runs. A dialog is shown only if the manifest
 * meta-data use_user_agreement is "true" and no agreement is stored. Runtime permissions are then
 * requested from the comma-separated apply_permissions string resource. Whatever the outcome,
 * U8QuickSplashActivity is launched by class name and the splash finishes. If this activity is not
 * its task's root, it closes at once and none of this runs.
 */
package com.u8.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public  class SplashActivity extends Activity {

	private static final String CACHE_IMAGE_DIR = "devices/cache/";
	private static final String DEVICES_FILE_NAME = ".AGREEMENT";
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
	 * with any other code are ignored.
	 */
	private static final int PERMISSIONS_CODE = 10000;
	
	/**
	 * 获取指定的静态字段
	 * 
	 * @param clazz 类
	 * @param fieldName 静态字段名
	 * @return 没找到或出错时返回null
	 */
	public static <T> T getConstantValue(Class clazz, String fieldName) {
		try {
			// getDeclaredField searches only clazz itself, not its superclasses.
			Field field = clazz.getDeclaredField(fieldName);
			// Passing null as the target works only for static fields; an instance field throws
			// NullPointerException, which the last catch logs. The cast is unchecked, so a wrong T
			// shows up as a ClassCastException at the caller.
			return (T) field.get(null);
		} catch (NoSuchFieldException e) {
			Log.e("error", "can not find " + fieldName + " in " + clazz.getName());
		} catch (IllegalAccessException e) {
			Log.e("error", fieldName + " is not accessible");
		} catch (IllegalArgumentException e) {
			Log.e("error", "arguments error when get " + fieldName);
		} catch (Exception e) {
			Log.e("error", "can not get constant" + fieldName);
		}
		return null;
	}
	
	/**
	 * 调用指定实例的方法
	 * 
	 * @param obj 对象
	 * @param methodName 方法名
	 * @param paramTypes 方法形参类型
	 * @param params 实参
	 * @return 没找到或出错时返回null
	 */
	public static <T> T invokeInstanceMethod(Object obj, String methodName, Class[] paramTypes, Object[] params) {
		// obj must be non-null. getMethod finds only public methods, inherited ones included, and
		// paramTypes must match exactly.
		Class clazz = obj.getClass();
		try {
			Method method = clazz.getMethod(methodName, paramTypes);
			return (T) method.invoke(obj, params);
		} catch (NoSuchMethodException e) {
			Log.e("error", "can not find " + methodName + " in " + clazz.getName());
		} catch (IllegalAccessException e) {
			Log.e("error", methodName + " is not accessible");
		} catch (IllegalArgumentException e) {
			Log.e("error", "arguments are error when invoking " + methodName);
		} catch (InvocationTargetException e) {
			Log.e("error", "an exception was thrown by the invoked method when invoking " + methodName);
		}
		return null;
	}

	// ===========================================================
	// protected methods
	// ===========================================================

	/**
	 * 使activity全屏，隐藏虚拟按键
	 * <p>
	 * 非全面屏，最好添加此代码:<br>
	 * <code>
	 * 		if (Build.VERSION.SDK_INT >= 19)
	 * 		{
	 * 			hideVirtualButton();
	 * 		}
	 * 	</code>
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void hideVirtualButton() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				// If any constant lookup returns null, unboxing it throws NullPointerException.
				// The catch below swallows it, so the whole mask is dropped and no flag is
				// applied.
				int systemUiVisibility = 0;
				int flag = (Integer) getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
				systemUiVisibility |= flag;
				flag = (Integer) getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
				systemUiVisibility |= flag;
				flag = (Integer) getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
				systemUiVisibility |= flag;
				flag = (Integer) getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
				systemUiVisibility |= flag;
				flag = (Integer) getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
				systemUiVisibility |= flag;
				flag = (Integer) getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");
				systemUiVisibility |= flag;
				// Applies the combined mask to the decor view through reflection; failures are
				// logged inside invokeInstanceMethod and not rethrown.
				invokeInstanceMethod(getWindow().getDecorView(), 
						"setSystemUiVisibility", new Class[]{int.class}, new Object[]{systemUiVisibility});
				// setSystemUiVisibility参数为int，invokeInstanceMethod中传数组时，切记不能传基本类型，否则系统按可变长度参数处理
			} catch (NullPointerException e) {
				// 防止极个别机型获取不到
			}
		}
	}
	
	// ===========================================================
	// public methods
	// ===========================================================

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Creates the window's decor view if it does not exist yet, before the window attributes
		// are changed.
		getWindow().getDecorView();
		//全面屏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// On Android 9 and later, lets content extend into the display cutout along the short
			// edges.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}
		//隐藏虚拟按键
		hideVirtualButton();
		//只需要第一个Activity不是才返回
		if (!isTaskRoot()) {
			// super.onCreate must still run before finish, even though no layout is set.
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		
		// The layout is looked up by name at runtime in this package's resources.
		int initXml = getResources().getIdentifier("u8_splash", "layout",this.getPackageName());
		setContentView(initXml);
		super.onCreate(savedInstanceState);
		appendAnimation();
	}

	private void appendAnimation() {
		// Opacity goes from 0.8 to 1.0 in 1000 ms and plays once; with a repeat count of 0, the
		// REVERSE mode has no effect.
		AlphaAnimation animation = new AlphaAnimation(0.8f, 1.0f);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(0);
		animation.setDuration(1000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The end of the fade is the only trigger for the agreement and permission flow.
				startUserAgreementDialog();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		int imgId = getResources().getIdentifier("u8_splash_img", "id", getPackageName());
		ImageView imageView = (ImageView) this.findViewById(imgId);
		// Fallback when the splash layout has no image with this id; the layout u8_splash_layout is
		// shown instead and its first child fades in.
		if(imageView == null){
			int layoutId = getResources().getIdentifier("u8_splash_layout", "layout", getPackageName());
			RelativeLayout layoutView = (RelativeLayout)LayoutInflater.from(this).inflate(layoutId, null);
			setContentView(layoutView);
			// The first child of u8_splash_layout must be an ImageView, or this cast throws.
			imageView = (ImageView)layoutView.getChildAt(0);
		}
		// The end callback of this animation drives the rest of the splash flow.
		imageView.setAnimation(animation);
	}

	/**
	 * 隐私政策
	 */
	private void startUserAgreementDialog(){
		// Only the exact string "true" enables the dialog; null or any other value goes straight
		// to the permission step.
		final String use_user_agreement = SDKTools.getMetaData(this,"use_user_agreement");
		if(use_user_agreement != null && use_user_agreement.equals("true")){
			if (readAgreement(this)){
				// An agreement saved earlier skips both the dialog and the permission request and
				// starts the game activity directly.
				startGameActivity();
			}else {
				final SplashActivity context = this;
				new U8UserAgreementDialog(this, new U8UserAgreementListener() {
					@Override
					public void onAgree() {
						// The flag is stored before the permission request, so the next launch
						// skips the dialog.
						saveAgreement(context);
						applyForSinglePermission();
					}

					@Override
					public void onReject() {
						// Rejecting closes the splash without starting the game activity.
						finish();
					}
				});
			}
		}else{
			applyForSinglePermission();
		}
	}

	/**
	 * 记录用户已同意协议
	 */
	public static void saveAgreement(Context context) {
		// Writes key "agree" in the "UserAgreement" preferences; commit writes it synchronously
		// before returning.
		SharedPreferences sharedPreferences = context.getSharedPreferences("UserAgreement", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("agree", true);
		editor.commit();
	}

	/**
	 * 读取用户是否已同意协议
	 * @param context
	 * @return
	 */
	public static boolean readAgreement(Context context) {
		// The file name and key must match saveAgreement.
		SharedPreferences sharedPreferences = context.getSharedPreferences("UserAgreement", Context.MODE_PRIVATE);
		// Returns false when nothing has been stored yet.
		return sharedPreferences.getBoolean("agree", false);
	}
	/**
	 * 检查动态权限
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void applyForSinglePermission() {
		String applyPermissions = SDKTools.getResStringValue(this, "apply_permissions");
		if (applyPermissions != null && !applyPermissions.isEmpty()) {
			// The split does not trim, so "a, b" yields " b" with a leading space.
			String[] permissions = applyPermissions.split(",");
			Log.e("SplashActivity", "permissions：" + permissions);
			// Marshmallow+ 安卓6.0开始 动态权限接口
			try {
				// This calls the static checkSelfPermission below, which takes a String array. If
				// any listed permission is denied, all of them are requested, and the flow resumes
				// in onRequestPermissionsResult.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkSelfPermission(this, permissions)) {
					requestPermissions(permissions, PERMISSIONS_CODE);
					// Returning here keeps the game activity from starting before the user answers
					// the permission prompt.
					return;
				}
			} catch (Exception e) {
				// After an exception, execution falls through and the game activity starts anyway.
				e.printStackTrace();
			}
		}
		startGameActivity();
	}

	/**
	 * 检查权限
	 * @return
	 */
	public static boolean checkSelfPermission(Context activity, String[] permissions) {
		PackageManager pm = activity.getPackageManager();
		String packageName = activity.getPackageName();
		for (String permission : permissions) {
			// Returns false at the first permission PackageManager reports as denied; an empty
			// array returns true.
			int checkPermission = pm.checkPermission(permission, packageName);
			if (PackageManager.PERMISSION_DENIED == checkPermission) {
				return false;
			}
		}
		return true;
	}

	private void startGameActivity() {
		try {
			// The target class is loaded by name. If it is missing, the stack trace is printed and
			// the splash stays open.
			Class<?> activity = Class.forName("com.u8.sdk.U8QuickSplashActivity");
			startActivity(new Intent(this, activity));
			// Passing 0 for both animations suppresses the transition between the two activities.
			this.overridePendingTransition(0, 0);
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSIONS_CODE) {
			// Results are only logged; a denied permission does not stop the launch below.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					Log.e("SplashActivity", "拒绝的权限名称：" + permissions[i]);
					Log.e("SplashActivity", "拒绝的权限结果：" + grantResults[i]);
					Log.e("SplashActivity", "有权限未授权，可以弹框出来，让客户去手机设置界面授权。。。");
				} else {
					Log.e("SplashActivity", "授权的权限名称：" + permissions[i]);
					Log.e("SplashActivity", "授权的权限结果：" + grantResults[i]);
				}
			}

			startGameActivity();
		}
	}
}
