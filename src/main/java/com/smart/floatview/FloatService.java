package com.smart.floatview;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.welreza.lvdong.R;

/**
 * Started-only service that adds a 1x1 pixel overlay window. TYPE_PHONE windows need the
 * draw-over-other-apps permission, and addView throws without it.
 */
public class FloatService extends Service {

	private static final String ACTION_START = "actionStart";
	private WindowManager windowManager = null;
	
	
	public static void actionStart(Context context){
		Intent intent =new Intent(context, FloatService.class);
		intent.setAction(ACTION_START);
		context.startService(intent);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = getWindowManager();
		onActionStart();
	}
	

	private void onActionStart(){
		
		initParams();
		
	}

	@SuppressLint("InflateParams")
	private void initParams(){
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so key events such as back still reach the app underneath.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.TOP | Gravity.START;
		layoutParams.x = 0;
		layoutParams.y = 0;
		// One pixel at the top-left corner (x=0, y=0), so the window covers nothing visible.
		layoutParams.width = 1;
		layoutParams.height = 1;
		
		// There is no parent here, so the root's XML layout params are dropped. layoutParams above
		// supplies size and position instead.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.float_service_view, null);
		
		windowManager.addView(view, layoutParams);
	}
	/**
	 * Lazily fetched; onCreate calls this before the first addView.
	 */
	private WindowManager getWindowManager(){
		if(windowManager == null){
			windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		}
		return windowManager;
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result;
		// A null intent, or one without an action, only yields the default start result. No window
		// is added in those cases.
		if(intent == null){
			result = super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
		}else{
			String action = intent.getAction();
			if(TextUtils.isEmpty(action)){
				result = super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
			}else{
				if(action.equals(ACTION_START)){
					onActionStart();
				}
				result = super.onStartCommand(intent, flags, startId);
			}
		}
		return result;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
