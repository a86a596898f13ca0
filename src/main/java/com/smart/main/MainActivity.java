/*
 * Main screen: a bottom grid menu switches a ViewFlipper among four pages, each built on first use
 * and reused after. Startup work (BLE service, post-login data, app update check) is posted one
 * second after onCreate on the main looper. Back presses must come twice within two seconds before
 * every activity is torn down. Broadcasts handled in onBroadCastReceive cover logout, re-login,
 * device freeze, a remote start of the sport page, firmware checks delegated to MainActivityHelper
 * and headset unplugging, while a phone-state listener pauses speech recognition during calls and
 * resumes it when idle.
 */
package com.smart.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.smart.base.BaseActivitiy;
import com.smart.ble.BleService;
import com.smart.cosmetologe.CosmetologyView;
import com.smart.data.AppInit;
import com.smart.data.DataOnLogined;
import com.smart.floatview.FloatService;
import com.smart.menu.MenuAdapter;
import com.smart.menu.MenuInfo;
import com.smart.music.MusicVoiceHelper;
import com.smart.plan.PlanView;
import com.smart.sportdata.SportMainView;
import com.smart.start.StartAppActivity;
import com.smart.third.SinaWebShare;
import com.smart.update.AppUpdate;
import com.smart.user.NewUseMainView;
import com.smart.user.UserNetHelper;
import com.smart.util.ILog;
import com.smart.util.PrefUtil;
import com.smart.util.ViewFlipperHelper;
import com.smart.voice.BaiduVoice;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ActivityStack;
import com.utils.lib.ss.common.ToastHelper;

import java.util.ArrayList;

public class MainActivity extends BaseActivitiy {

	/**
	 * Window in milliseconds (2000) within which a second back press exits.
	 */
	private static final long INTERNAL_TIME = 2 * 1000;
	
	private ViewFlipper viewFlipper = null;
	private CosmetologyView cosmetologyView = null;
	private PlanView planView = null;
	private NewUseMainView newUseMainView = null;
	private SportMainView sportMainView = null;
	
	
	private ImageView centerMenuImageView = null;
	private ItemClickListener itemClickListener = null;
	
	private MainActivityHelper mainActivityHelper = null;

	/**
	 * Bound to the main looper so the delayed startup Runnable runs on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Time of the last back press that showed the exit prompt; it is 0 until the first press, so
	 * the first press always prompts.
	 */
	private long pressTime = 0;
	
	private MPhoneStateListener phoneStateListener = null;
	private static final String AIR_ACTION = "android.intent.action.HEADSET_PLUG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    setContentView(R.layout.main);
	    super.onCreate(savedInstanceState);
	    
	    mainActivityHelper = new MainActivityHelper(context);
		ActivityStack.getInstance().clear(0);
		ActivityStack.getInstance().add(1, this);

		
		// Runs one second after onCreate on the main thread: starts the BLE service, loads
		// logged-in data, then checks for an app update.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				BleService.start(context);
				
				DataOnLogined.getData();
				
				
				new AppUpdate(context).checkUpdate();
			}
		}, 1000);
		
	}

	@Override
	protected void initViews() {
		viewFlipper = (ViewFlipper)findViewById(R.id.main_viewflipper);
		GridView gridView = (GridView)findViewById(R.id.main_gridview);
		ArrayList<MenuInfo> menuList = MenuInfo.getMenus(1);
		// Columns equal the menu count, so all entries sit on a single row.
		gridView.setNumColumns(menuList.size());
		MenuAdapter menuAdapter = new MenuAdapter(context, menuList);
		gridView.setAdapter(menuAdapter);
		itemClickListener = new ItemClickListener(menuList, menuAdapter);
		gridView.setOnItemClickListener(itemClickListener);
		
		centerMenuImageView = (ImageView)findViewById(R.id.center_menu_imageview);
		// Shows the sport page directly at startup; this goes through onClicked rather than
		// performItemClick, so the menu selection flags are not changed here.
		onClicked(1);
	}
	
	/**
	 * Maps a MenuInfo id to a page: 1 is sport data (it also highlights the center image and
	 * starts the float service), 2 plan, 3 cosmetology, 4 user; any other id does nothing.
	 */
	private void onClicked(int sendId){
		switch (sendId) {
		case 1:
			showSportDataView();
			centerMenuSelected(true);
			/**
			 * 启动悬浮框服务
			 */
			FloatService.actionStart(context);
			break;
		case 2:
			showPlanView();
			centerMenuSelected(false);
			break;
		case 3:
			showCosmetologyView();
			centerMenuSelected(false);
			break;
		case 4:
			showUserView();
			centerMenuSelected(false);
			break;

		default:
			break;
		}
	}
	/**
	 * Each show method builds its page once, gives it a fixed id and hands it to ViewFlipperHelper
	 * for display; later calls reuse the same instance, so the page keeps its state.
	 */
	private void showCosmetologyView(){
		if(cosmetologyView == null){
			cosmetologyView = new CosmetologyView(context);
			cosmetologyView.setId(111);
		}
		ViewFlipperHelper.getInstance().setDisplayView(viewFlipper, cosmetologyView);
	}
	
	private void showPlanView(){
		if(planView == null){
			planView = new PlanView(context);
			planView.setId(222);
		}
		ViewFlipperHelper.getInstance().setDisplayView(viewFlipper, planView);
	}
	
	private void showUserView(){
		if(newUseMainView == null){
			newUseMainView = new NewUseMainView(context);
			newUseMainView.setId(333);
		}
		ViewFlipperHelper.getInstance().setDisplayView(viewFlipper, newUseMainView);
	}
	
	private void showSportDataView(){
		if(sportMainView == null){
			sportMainView = new SportMainView(context);
			sportMainView.setId(555);
		}
		ViewFlipperHelper.getInstance().setDisplayView(viewFlipper, sportMainView);
	}
	
	/**
	 * The sport page uses the pressed drawable; every other page switches back to the selector
	 * drawable.
	 */
	private void centerMenuSelected(boolean isSelected){
		if(isSelected){
			centerMenuImageView.setImageResource(R.drawable.center_menu_p);
		}else{
			centerMenuImageView.setImageResource(R.drawable.center_menu_selector);
		}
	}
	
	
	/**
	 * Triggered by the startSportNow broadcast; selects list position 1 as if it were tapped, and
	 * does nothing before initViews has created the listener.
	 */
	private void startSportNow(){
		if(itemClickListener != null){
			itemClickListener.performItemClick(1);
		}
	}
	
	class ItemClickListener implements AdapterView.OnItemClickListener{

		private ArrayList<MenuInfo> menuList = null;
		private MenuAdapter adapter = null;
		public ItemClickListener(ArrayList<MenuInfo> menuList, MenuAdapter menuAdapter){
			this.menuList = menuList;
			this.adapter = menuAdapter;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			performItemClick(position);
		}
		/**
		 * Clamps position into the list: with 4 entries, position 7 becomes 3 and -2 becomes 0,
		 * while an empty list does nothing. Tapping the entry that is already selected returns
		 * early, so the page is not shown again. Otherwise it clears every selection flag, marks
		 * the new entry, refreshes the grid and routes the entry's id to onClicked.
		 */
		public void performItemClick(int position){
			int size = menuList.size();
			if(size == 0){
				return;
			}
			if(position >= size){
				position = size - 1;
			}
			if(position < 0){
				position = 0;
			}
			MenuInfo selectInfo = menuList.get(position);
			if(selectInfo.isSelected()){
				return;
			}
			for(MenuInfo info : menuList){
				info.setSelected(false);
			}
			selectInfo.setSelected(true);
			adapter.notifyDataSetChanged();
			int sendId = selectInfo.getId();
			onClicked(sendId);
		}
	}
	
	/**
	 * Returns true only if the previous prompt was at most 2000 ms ago. A press at 10000 ms
	 * prompts and stores 10000; a press at 11500 ms gives a gap of 1500, so it exits; a press at
	 * 12500 ms would instead prompt again and restart the window.
	 */
	private boolean exit(){
		boolean result = false;
		long currentTime = System.currentTimeMillis();
		if(currentTime - pressTime > INTERNAL_TIME){
			pressTime = currentTime;
			ToastHelper.makeText(context, "再按一次退出");
		}else{
			result = true;
		}
		return result;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is always consumed, so the default handler never finishes the activity; other keys
		// go to the base class.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(exit()){
				exitApp();
			}
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	
	/**
	 * Clears the whole activity stack first, then runs the app's exit routine.
	 */
	private void exitApp(){
		ActivityStack.getInstance().clearAll();
		AppInit.onExit(context);
	}
	
	@Override
	protected boolean needScrollToFinish() {
		return false;
	}

	/**
	 * Registers only once per activity, even if called again. It is unregistered in onDestroy.
	 */
	private void registerPhoneListen(){
		if(phoneStateListener == null){
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			phoneStateListener = new MPhoneStateListener();
			manager.listen(phoneStateListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	@Override
	protected void onDestroy() {
		if(phoneStateListener != null){
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// LISTEN_NONE stops callbacks for this listener; the field is cleared so any later
			// registration creates a fresh listener.
			manager.listen(phoneStateListener, android.telephony.PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SinaWebShare.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected ArrayList<String> addBroadCastAction() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("loginOut");
		list.add("reLogin");
		list.add("uploadThirdInfo");
		list.add("freezeDevice");
		list.add("startSportNow");
		list.add("checkDfuUpdate");
		list.add("appExit");
		list.add(AIR_ACTION);
		// The call-state listener is registered whenever this action list is built.
		registerPhoneListen();
		return list;
	}

	@Override
	protected void onBroadCastReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// loginOut and freezeDevice both reset the stored uid and exit; reLogin resets it, clears
		// all activities and starts StartAppActivity instead.
		if(action.equals("loginOut")){
			PrefUtil.initUid();
			exitApp();
		}else if(action.equals("reLogin")){
			PrefUtil.initUid();
			ActivityStack.getInstance().clearAll();
			Intent startIntent = new Intent(context, StartAppActivity.class);
			startActivity(startIntent);
		}else if(action.equals("uploadThirdInfo")){
			UserNetHelper.updateThirdSdkUserInfo();
		}else if(action.equals("freezeDevice")){
			PrefUtil.initUid();
			exitApp();
		}else if(action.equals("startSportNow")){
			startSportNow();
		}else if(action.equals("checkDfuUpdate")){
			// The device MAC arrives in the value extra and is passed to the helper, which may
			// download firmware and open the upgrade screen.
			String mac = intent.getStringExtra("value");
			mainActivityHelper.checkDfuUpdate(mac);
		}else if(action.equals("appExit")){
			exitApp();
		}else if(AIR_ACTION.equals(action) && intent.hasExtra("state")){
    			int state = intent.getIntExtra("state", 0);
    			String string = null;
    			string = (state == 0 ? "耳机已断开" : "耳机已连接");
    			ILog.e("--AIR_ACTION-- : " + state + "   " + string);
				if (state == 0) {
					MusicVoiceHelper.getInstance().onWiredHeadsetOff();
				}
    	}
	}
	
	
	
	
	class MPhoneStateListener extends PhoneStateListener{
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Ringing and off-hook pause voice recognition and idle resumes it; any other state
			// returns without touching it.
			boolean flag = false;
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE://空闲（挂断、静音）
				flag = false;
				break;
			case TelephonyManager.CALL_STATE_RINGING://响铃
			case TelephonyManager.CALL_STATE_OFFHOOK://接通
				flag = true;
				break;
			default:
				return;
			}
			
			if(flag){
				//暂停语音识别-在线语音
				BaiduVoice.getInstance().pause();
			}else{
				BaiduVoice.getInstance().resume();
			}
		}
	}

}
