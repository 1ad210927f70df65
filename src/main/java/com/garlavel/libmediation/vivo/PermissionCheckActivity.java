/*
 * First activity of the app. It rejects a launcher relaunch into an existing task, then runs two
 * independent steps: a runtime permission request and a remote config fetch. When either step
 * finishes it calls toNextActivity, which waits for the other flag and then either shows a splash
 * ad through VivoAdsManager, acting as its CommonSplashListener, or goes straight to the game
 * activity. Repeated refusal leads from the system dialog to a custom dialog pointing to app
 * settings, whose cancel button kills the process.
 */
package com.garlavel.libmediation.vivo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garlavel.config.IFConfigManager;
import com.garlavel.config.IFRemoteConfigListener;
import com.garlavel.libmediation.R;

import java.util.ArrayList;

public class PermissionCheckActivity extends Activity implements CommonSplashListener, IFRemoteConfigListener {

	private final static String TAG = "PermissionCheckActivity";

	protected final static int MY_PERMISSIONS_REQUEST = 2001020;  //申请权限结果回调
	private boolean mIsPermissionPrepared = false;  // 是否有权限
	/**
	 * Set by both onResponse and onError, so a failed fetch still lets the flow continue; the next
	 * flag is set only by onResponse.
	 */
	private boolean mIsRemoteConfigFetchComplete  = false;  // 是否拉取远程配置完成
	private boolean mIsRemoteConfigPrepared  = false;   //是否拉取远程配置成功

	AlertDialog mPermissionDialog = null;

	/**
	 * 0 until the system dialog has been shown once; requestPermission uses it to tell the first
	 * request from later ones.
	 */
	protected int permissionRequestFlag = 0;
	/**
	 * Counts splash failures; the game starts only when this equals getSplashAdsChannelCount, for
	 * example on the second failure when that returns 2.
	 */
	private int SplashFailedCount = 0;

	//权限数组
	String[] permissitons = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION
	};

	//申请权限列表
	ArrayList<String> requestList  = new ArrayList<>();

	// 这里 PermissionCheckActivity 增加first Activity的功能。在这里可以做权限弹窗申请。
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// True only for a MAIN/LAUNCHER intent reaching an activity that is not the task root;
		// finishing then skips a second startup flow.
		if (isInvalidIntent()) {
			// 非法行为
			Log.d(TAG,"onCreate: app intent is invalid. ");
			finish();
		} else {
			// The listener is registered before init, so a callback fired from init itself is not
			// missed.
			IFConfigManager.getInstance().addListener(this);
			IFConfigManager.getInstance().init(getApplicationContext());
			if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
				requestPermission();
			} else {
				Log.d(TAG,"onCreate: Since this application target sdk version is lower than 23, skip the permission check.");
				permissionPrepared();
			}
		}
	}

	/**
	 * A task-root activity is always valid; otherwise only the MAIN action combined with the
	 * LAUNCHER category counts as invalid.
	 */
	protected boolean isInvalidIntent() {
		if(isTaskRoot()) {
			return false;
		}
		Intent intent = getIntent();
		String action = intent.getAction();
		if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
			return true;
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int  requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array changes nothing, and the flow waits until onRestart asks again.
		if (grantResults.length > 0){
			// One refusal is enough to return to requestPermission, which re-checks each
			// permission, so already granted ones are not requested again.
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
						requestPermission();
					return;
				}
			}

			//申请权限成功
			permissionPrepared();

		}
	}

	// Back from the settings screen: check again what is still missing.
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!mIsPermissionPrepared) {
			requestPermission();
		}
	}

	@Override
	protected void onDestroy() {
		// Removed here so config callbacks do not reach a destroyed activity.
		IFConfigManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	// 显示跳转权限设置页面弹窗
	protected void showRequestPermissionPopup() {
		// The dialog is built once and reused on later refusals. Back does not dismiss it: the
		// player chooses settings or cancel.
		if(mPermissionDialog == null){
			mPermissionDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.permission_tips)
					.setCancelable(false)
					.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens this app's details page in system settings; when the player
							// comes back, onRestart checks the permissions again.
							Uri packageURI =  Uri.parse("package:"+PermissionCheckActivity.this.getPackageName());
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
							startActivity(intent);
							mPermissionDialog.cancel();
						}
					})
					.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mPermissionDialog.cancel();
							requestPermissionFailed();
						}
					}).create();
		}
		mPermissionDialog.show();


	}

	/**
	 * Rebuilds the list of still missing permissions on each call. With none missing the
	 * permission step is done. The first call with missing permissions always shows the system
	 * dialog. Later calls show it again only if a rationale would be shown for every missing
	 * permission; otherwise they show the settings dialog.
	 */
	protected void requestPermission() {
		requestList.clear();
		for(String permission : permissitons){
			int checkResult = ContextCompat.checkSelfPermission(this, permission);
			if(checkResult != PackageManager.PERMISSION_GRANTED){
				requestList.add(permission);
			}
		}

		if(requestList.size() > 0){
			//调起申请权限框
			String[] requestPermission = requestList.toArray(new String[requestList.size()]);
			if(permissionRequestFlag == 0){
				//第一次申请权限
				ActivityCompat.requestPermissions(PermissionCheckActivity.this, requestPermission, MY_PERMISSIONS_REQUEST);
				permissionRequestFlag++;
			}else{
				boolean flag = true;
				for(String permission : requestList){
					// The rationale check is false once the player has chosen not to be asked
					// again, so a single such permission switches to the settings dialog.
					if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
						flag = false;
						break;
					}
				}
				if(flag){
					//再次请求权限
					ActivityCompat.requestPermissions(PermissionCheckActivity.this, requestPermission, MY_PERMISSIONS_REQUEST);
				}else{
					// 弹出自定义窗口提示引导去设置权限
					showRequestPermissionPopup();
				}
			}
		}else{
			permissionPrepared();
		}
	}

	//申请权限成功
	private void permissionPrepared(){
		this.mIsPermissionPrepared = true;
		toNextActivity();
	}

	//申请权限失败
	private void requestPermissionFailed(){
		finish();
		// Killing the process after finish exits the app instead of leaving it behind this screen.
		Process.killProcess(Process.myPid());
	}

	// 打开下一个 Activity
	private void toNextActivity(){
		// Each step calls this when it finishes; nothing happens until both the permission flag
		// and the config flag are true.
		if (mIsPermissionPrepared && mIsRemoteConfigFetchComplete)  {
			boolean adSwitchOpen = IFConfigManager.getInstance().isAdSwitchOpen() ;
			// The splash runs only when the fetch succeeded and the ad switch is on, and ads are
			// not removed; every other case goes straight to the game.
			if (mIsRemoteConfigPrepared && adSwitchOpen) {
				if (VivoAdsManager.getInstance().isAdsRemoved()) {
					launchGameActivity();
				} else {
					// The listener is set before the splash starts, so close and failure events
					// come back to this activity.
					VivoAdsManager.getInstance().setCommonSplashListener(this);
					VivoAdsManager.getInstance().initIFSplashAds(this);
				}
			}else {
				launchGameActivity();
			}
		}
	}

	@Override
	public void onSplashFailed() {
		SplashFailedCount++;
		if (SplashFailedCount == VivoAdsManager.getInstance().getSplashAdsChannelCount())
			launchGameActivity();
	}

	@Override
	public void onSplashClosed() {
		// Closing the splash from either channel starts the game.
		launchGameActivity();
	}


	/****** IFRemoteConfigListener ******/
	@Override
	public void onResponse() {
		this.mIsRemoteConfigFetchComplete = true;
		this.mIsRemoteConfigPrepared = true;

		toNextActivity();
	}

	@Override
	public void onError(String error) {
		this.mIsRemoteConfigFetchComplete = true;

		toNextActivity();
	}

	// 转入一个 GameActivity
	private void launchGameActivity() {
		// The listener is dropped first, so a late config callback cannot run toNextActivity
		// again.
		IFConfigManager.getInstance().removeListener(this);
		// The game activity is found by an implicit intent whose action is the package name plus
		// ".game_activity", for example com.example.game.game_activity, so the game must declare
		// that action.
		Intent intent=new Intent(getPackageName() + ".game_activity");
		if (!isFinishing()) {
			try {
				if (intent.resolveActivity(getApplication().getPackageManager()) == null) {
					Log.d(TAG,"launchGameActivity: gameActivity 匹配失败,请设置游戏的主Activity " +
							"ACTION为 packageName + .game_activity");
				} else {
					startActivity(intent);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			// This activity finishes whether or not a matching game activity was found; if it is
			// already finishing, nothing is launched.
			finish();
		}
	}
}
