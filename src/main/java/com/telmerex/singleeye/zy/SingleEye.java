/*
 * Hosts a Cocos2d-x game activity and links it to Java services through public entry points such
 * as payForTransJava, exitGameBySDK, showMoreGame and close. Payment results are sent back to
 * native code through dealDiamondTrans on the GL thread. These entry points use the static
 * mActivity, which onCreate sets, so onCreate must run before any of them. On first launch the
 * activity adds a launcher shortcut and records a stored flag so it is not added again.
 * push_service is stopped while the activity is started, restarted on destroy or close, and a
 * broadcast sent by close kills the process.
 */
package com.telmerex.singleeye.zy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.umeng.mobclickcpp.MobClickCppHelper;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SingleEye extends Cocos2dxActivity{

	/**
	 * Names the SharedPreferences file and the key that hold the one-time shortcut flag.
	 */
	public static final String PREFS_NAME = "SingleEyePrefsFile";
	public static final String KEY_WORD = "isHaveShortcut";
	
	private static SingleEye instance = new SingleEye();
	private static Activity mActivity = null;
	
	private String mTargetUrl = "http://www.game-studio.example/product";
	private String mstrShareTitle = "\u6c34\ufffd????\ufffd\ufffd??\ufffd?\ufffd?";
	
	private static final String TAG = "SingelEyeActivity";
	private String mActionString = "tryClose";
	private boolean mIsHaveShortcut = false;
	
	/**
	 * Holds the price of the last item passed to payForTransJava. It is static so the payment
	 * callbacks can report it to native code through runNativeCallback.
	 */
	private static int itemPrice;
	
    static  {
    	System.loadLibrary("cocos2dcpp");
    }
    public void onNewIntent(Activity activity, Intent intent) {
	}
    public void addWXPlatform(Activity activty, String strShare){
	}
    /**
     * Writes the flag with commit, which saves synchronously, so the next launch sees it and skips
     * addShortcut.
     */
    private void SetPreference()
    {
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean(KEY_WORD, true);
    	editor.commit();
    }
    
    /**
     * Reads the flag into mIsHaveShortcut. It defaults to false when nothing has been saved, which
     * is the case on the first launch.
     */
    private void GetPreference()
    {
    	SharedPreferences  settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	mIsHaveShortcut = settings.getBoolean(KEY_WORD, false);
    }
    
    /**
     * Posts the result with queueEvent, so the native call runs on the GL renderer thread rather
     * than the UI thread. The native side receives itemPrice as a decimal string, so 6 becomes
     * "6". isSuccess is "0" after success and "-1" after failure or cancel.
     */
    public static void runNativeCallback(final String code, final String price,final String isSuccess){
    	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
    		public void run() {
    			SingleEye.dealDiamondTrans(code,Integer.toString(itemPrice),isSuccess);
    		}
    		});
    }
    
    /**
     * Shows the SDK exit prompt on the UI thread. Confirming finishes the activity; cancelling
     * leaves the game running.
     */
    public void exitGameBySDK(){
    	mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				CheckTool.exit(mActivity, new ExitCallBack() {
					@Override
					public void exit() {
						mActivity.finish();	
					}

					@Override
					public void cancel() {
					}

				});
			}
    		
    	});	
    }
    /**
     * Opens the SDK more-games screen, posted to the UI thread because it shows UI.
     */
    public void showMoreGame(){
    	mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				CheckTool.more(mActivity);
			}
    		
    	});	
    }
    
    public static native void dealDiamondTrans(final String code,final String price,final String isSuccess);
    
    /**
     * Stores the price first so the callbacks can report it, then starts the SDK payment on the UI
     * thread with the item name under the "toolsAlias" key. Every outcome shows the same dialog
     * builder with its own message, then reports to native code.
     */
    public void payForTransJava(String transCode,String itemCode,final String itemName,final int price){
    	Log.d("支付", "道具价格为 " + price);
    	Log.d("支付", "购买的道具为 " + itemName);
    	itemPrice = 	price;
    	final  Map params = new HashMap<String, String>();
    	params.put("toolsAlias", itemName);
    	final AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
    	dialog.setTitle("水果支付");
    	mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				EgamePay.pay(mActivity, params, new EgamePayListener() {
					@Override
					public void paySuccess(Map params) {
						dialog.setMessage("支付成功");
						dialog.show();
						runNativeCallback("toolsAlias","toolsPrice","0");
					}
					@Override
					public void payFailed(Map params, int errorInt) {
						dialog.setMessage("支付失败：错误代码：" + errorInt);
						dialog.show();
						Log.d("支付", "支付失败");
						runNativeCallback("toolsAlias","toolsPrice","-1");
					}
					@Override
					public void payCancel(Map params) {
						dialog.setMessage("支付已取消");
						dialog.show();
						runNativeCallback("toolsAlias","toolsPrice","-1");
					}
				});
			}
		});
		// This log can run before the payment starts, because runOnUiThread only queues the task
		// when it is called from another thread.
		Log.d("支付", "调用支付接口完成");
    }

    
	public static Object getObj()
    {
    	return instance;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		// Stored before any SDK call so the entry points have an activity to use. getActivity
		// returns null until this point.
		mActivity = this;
		
		EgamePay.init(this);
		MobClickCppHelper.init(this);
		GetPreference();
		// The shortcut is added and the flag stored only when the flag is unset, so later launches
		// skip this step.
		if (!mIsHaveShortcut) {
			addShortcut();
			SetPreference();
		}
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		 // Removes the notification with id 585 and stops push_service while the game is started.
		 NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		 manager.cancel(585);
		 stopService(new Intent(SingleEye.this, push_service.class));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		EgameAgent.onResume(this);
		
		// Registers for the close action on the application context. onReceive removes the
		// registration before killing the process, and onDestroy also unregisters it.
		IntentFilter filter = new IntentFilter();//实例化意图过滤器
        filter.addAction(mActionString);//添加动作
        getApplicationContext().registerReceiver(broadcastReceiver, filter);//注册广播接收者
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EgameAgent.onPause(this);
		
		
	}
		
	@Override
	protected void onDestroy() {
		// Starts push_service again as the activity is destroyed, reversing the stop done in
		// onStart.
		startService(new Intent(SingleEye.this,push_service.class));
		getApplicationContext().unregisterReceiver(broadcastReceiver);//解除注册广播接收者
		super.onDestroy();
	}
	
	public void exitGame(){
		close();
	}
	
static native void onResponse(int result);
	
	/**
	 * Starts push_service, then broadcasts mActionString. The receiver registered in onResume
	 * picks it up and kills the process, so the game ends without the activity finishing normally.
	 */
	public void close() {
		mActivity.startService(new Intent(mActivity, push_service.class));
		Intent intent = new Intent();
		intent.setAction(mActionString);
		mActivity.sendBroadcast(intent);
	}

	/**
	 * Unregisters itself first, then kills the current process; nothing after killProcess runs.
	 */
	private	BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){ 
		@Override
		public void onReceive(Context context, Intent intent) {
			getApplicationContext().unregisterReceiver(broadcastReceiver);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	};
		
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
    	// buffer.
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		// Volume keys adjust the music stream, showing the system volume UI and playing a feedback
		// sound, and return true so the event is consumed. Any other key goes to the superclass
		// and its result is returned.
		boolean ret = true;
		
	    switch (keyCode)
	    {
	    	case KeyEvent.KEYCODE_VOLUME_UP:
		    	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		    	break;	    
		    case KeyEvent.KEYCODE_VOLUME_DOWN:
		    	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		    	break;
		    default:
		    	ret = super.onKeyDown(keyCode, event);
		    	break;
	    }        
	    return ret;
	}
	
	public	static Object getActivity()
	{
		return mActivity;
	}
	
	public void mobclickAgentnEvent(String key,String labelName)
	{
		labelName.length();
	}
	
	private void addShortcut() {
		// Removes any existing shortcut first, then asks the launcher to install one named
		// app_name with the icon drawable that launches this activity with ACTION_MAIN. Setting
		// "duplicate" to false asks the launcher not to add a second copy.
		delShortcut();
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
		shortcut.putExtra("duplicate", false);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,  
		getString(R.string.app_name));  
		Parcelable icon = Intent.ShortcutIconResource.fromContext(  
		this, R.drawable.icon);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);  
		Intent shortcutIntent = new Intent(this,getClass());  
		shortcutIntent.setAction(Intent.ACTION_MAIN);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);  
		sendBroadcast(shortcut);
	}
  
	//删除快捷方式
	private void delShortcut() {
		// Builds an uninstall request that matches the shortcut by its name and by an intent aimed
		// at this activity's component.
		Intent shortcut = new Intent(  
		"com.android.launcher.action.UNINSTALL_SHORTCUT");  
		//快捷方式名称  
		String title = getString(R.string.app_name);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);  
		// For example "com.telmerex.singleeye.zy" + "." + "SingleEye" gives the full activity class
		// name.
		String appClass = getPackageName() + "." + getLocalClassName();  
		ComponentName comp = new ComponentName(getPackageName(), appClass);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(  
		Intent.ACTION_MAIN).setComponent(comp));
		sendBroadcast(shortcut);
}
	/**
	 * Returns the flag as read in onCreate, so it stays false on the first launch even after the
	 * shortcut has been added.
	 */
	public  boolean isHaveShortcut()
	{
		return mIsHaveShortcut;
	}
	
}
