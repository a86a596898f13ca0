/*
 * Checks a server for a newer app version, shows the matching dialog, then downloads and installs
 * the APK. checkUpdate's reply reaches the main-thread handler, which passes the JSON to
 * parseUpdateJson. That method chooses between doing nothing, an exit notice, an optional update
 * or a forced one. Accepting an update opens a progress dialog and runs DownloadApkRunnable on a
 * thread pool. The worker posts progress, finish or error messages back to the same handler, which
 * updates the bar, dismisses the dialog and launches the installer. downloadPath, fileName,
 * progress, apkFile and useKeyBack carry state between these steps.
 */
package com.smart.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.smart.base.CommonDialog;
import com.smart.base.CommonDialogWithTitle;
import com.smart.util.BroadcastUtil;
import com.smart.util.Constant;
import com.smart.util.ILog;
import com.smart.util.NetHelper;
import com.smart.util.PrefUtil;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.common.FileHelper;
import com.utils.lib.ss.common.ThreadPool;
import com.utils.lib.ss.common.ToastHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class AppUpdate {
	
	private Context context = null;

	private ProgressBar mProgress = null;
	private DownloadApkRunnable mDownloadApkRunnable= null;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_ERROR = 3;//下载异常
	/**
	 * Percent written, from 0 to 100. It is set by the download thread and read by the handler on
	 * each DOWNLOAD message.
	 */
	private int progress = 0;
	/**
	 * Cleared after the download finishes or fails, so the back key then reaches the dialogs
	 * again.
	 */
	private boolean useKeyBack = true;// 按下back键时是否拦截，默认为：true
	
	private Dialog mDownloadDialog = null;
	
	private String downloadPath = null;
	private String fileName = null;
	
	public AppUpdate(Context context){
		this.context = context;
	}
	
	/**
	 * 检查更新
	 */
	public void checkUpdate(){
		// 检测APP版本是否更新，例如：由1.0.0升级到1.1.0
		HashMap<String, String>  params = new HashMap<String, String>();
		// The params are empty; the handler treats the message with what 9999999 as this reply.
		NetHelper.getInstance().sendRequest(context,params, handler,Constant.APP_UPDATE_URLS);
	}
		
	/**
	 * It is bound to the main looper, so messages from the download thread are handled on the UI
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 9999999:// 检查更新
				String json = String.valueOf(msg.obj);
				parseUpdateJson(json);
				break;
			case DOWNLOAD:
				mDownloadDialog.setTitle("下载进度  " + progress+"%");
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				if(mDownloadDialog!=null && mDownloadDialog.isShowing()){
					mDownloadDialog.dismiss();
				}
				useKeyBack = false;
				installApk();
				break;
				
			case DOWNLOAD_ERROR:
				if(mDownloadDialog!=null && mDownloadDialog.isShowing()){
					mDownloadDialog.dismiss();
				}
				ToastHelper.makeText(context, "下载异常");
				useKeyBack = false;
				break;
				
			}
		}
		
	};
	
	/**
	 * 解析服务器返回的json数据
	 * @param json
	 */
	private void parseUpdateJson(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			// A reply without a result key does nothing. result 0 means no update and 3 shows the
			// exit notice. 1 and 2 carry a download URL: 2 shows the exit notice, while 1 offers
			// the update.
			if(!jsonObject.isNull("result")){
				//0，普通更新提示，1强制更新
				int enforce_update = 0;
				
				if(!jsonObject.isNull("enforce_update")){
					enforce_update = jsonObject.getInt("enforce_update");
				}
				int result = jsonObject.getInt("result");
				switch(result){
				case 0:
					break;
				case 3:
					String exitDescription = jsonObject.getString("description");
					showExitDialog(exitDescription);
					break;
				case 2:
				case 1:
					downloadPath = jsonObject.getString("dl_url");
					if(CheckHelper.isNullOrEmpty(downloadPath)){
						downloadPath="";
					}
					fileName = getFileName(downloadPath);
					String description= jsonObject.getString("description");
					
					// Counts how often an update has been offered, keyed by the current version
					// name.
					int updateCount = PrefUtil.instance().getIntPref(PrefUtil.getVersionName(), 0);
					PrefUtil.instance().setIntPref(PrefUtil.getVersionName(),updateCount+1);// 更新的次数
					
					if(2 == result){
						showExitDialog(description);
						return;
					}else{
						// enforce_update 0 gives a prompt that can be dismissed and 1 a forced
						// one; any other value shows nothing.
						if(0 == enforce_update){
							showDialog(description);
						}else if(1 == enforce_update){
							showForce(description);
						}
						break;
					}
					
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Bad JSON, or a missing description or dl_url key, ends here with a toast.
			ToastHelper.makeText(context, "检查更新异常");
		}
	}
	
	private void showExitDialog(String description){
		final CommonDialog dialog = new CommonDialog(context);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContent(description);
		dialog.setSingleBtnText("确定");
		// 隐藏掉对话框
		dialog.setSingleBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				BroadcastUtil.sendBroadcast("appExit");
			}
		});
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					// Returning true consumes the back key so the dialog stays open. After
					// useKeyBack is cleared, the key passes through.
					return useKeyBack;
				}
				return false; 
			}
			
		}); 
	}
	/**
	 * 不强制更新提示信息
	 * @param updateContent 更新提示内容
	 */
	private void showDialog(String updateContent) {
		final CommonDialogWithTitle commonDialogWithTitle = new CommonDialogWithTitle(context);
		commonDialogWithTitle.show();
		// Unlike showForce, this prompt closes on an outside touch, and its left button only
		// dismisses it.
		commonDialogWithTitle.setCanceledOnTouchOutside(true);
		commonDialogWithTitle.setTitleText("版本更新说明");
		commonDialogWithTitle.setContent(updateContent);
		commonDialogWithTitle.setLeftBtnText("下次提醒");
		commonDialogWithTitle.setRightBtnText("立即升级");
		
		commonDialogWithTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialogWithTitle.dismiss();
			}
		});
		
		commonDialogWithTitle.setRightBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialogWithTitle.dismiss(); 
				showDownloadDialog();
			}
		});
	}
	
	/**
	 * 强制更新提示信息
	 * @param updateContent 更新提示内容
	 */
	private void showForce(String updateContent) {
		final CommonDialogWithTitle commonDialogWithTitle = new CommonDialogWithTitle(context);
		commonDialogWithTitle.show();
		commonDialogWithTitle.setTitleText("版本更新说明");
		commonDialogWithTitle.setContent(updateContent);
		commonDialogWithTitle.setLeftBtnText("退出应用");
		commonDialogWithTitle.setRightBtnText("立即升级");
		commonDialogWithTitle.setCanceledOnTouchOutside(false);
		commonDialogWithTitle.setLeftBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialogWithTitle.dismiss();
				// Declining a forced update broadcasts appExit instead of just closing the dialog.
				BroadcastUtil.sendBroadcast("appExit");
			}
		});
		
		commonDialogWithTitle.setRightBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialogWithTitle.dismiss();
				showDownloadDialog();
			}
		});
		
		commonDialogWithTitle.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					return useKeyBack;
				}
				return false; 
			}
			
		}); 
	}
	
	
	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void showDownloadDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("下载进度");
		View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		
		//设置进度条的长度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The bar is three quarters of the screen width, for example 810 px on a 1080 px wide
		// display.
		params.width = context.getResources().getDisplayMetrics().widthPixels*3/4;
		mProgress.setLayoutParams(params);
		
		builder.setView(v);		
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		// It cannot be cancelled, so it stays until the handler dismisses it on finish or error.
		mDownloadDialog.setCancelable(false);
		downloadApk();
	}
	
	private void downloadApk(){
		mDownloadApkRunnable = new DownloadApkRunnable();
		ThreadPool.add(mDownloadApkRunnable);
	}

	private File apkFile = null;
	private class DownloadApkRunnable implements Runnable{

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try{
				isFinish = false;
				// Nothing is downloaded unless external storage is mounted.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					URL url = new URL(downloadPath);					
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// This is -1 when the server sends no length, and progress then stays
					// unchanged.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					apkFile = new File(FileHelper.getDownApkDirFile(),fileName);
					if(!apkFile.exists()){
						apkFile.createNewFile();
					}
					fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					while(true){
						int numread = is.read(buf);
						count += numread; 
						if(length > 0){
							// For example, 512000 of 1024000 bytes gives 50.
							progress = (int) (((float)count/length)*100);
						}
						
						handler.sendEmptyMessage(DOWNLOAD);
						
						// A read of zero or less counts as end of stream: FINISH is posted after
						// the last DOWNLOAD and the loop ends.
						if(numread<=0){
							handler.sendEmptyMessage(DOWNLOAD_FINISH);
							fos.close();
							is.close();
							break;
						}
						fos.write(buf, 0, numread);
					}
				}
			}catch(MalformedURLException e){
				e.printStackTrace();
				
				handler.sendEmptyMessage(DOWNLOAD_ERROR);
				
			}catch(IOException e){
				e.printStackTrace();
				
				handler.sendEmptyMessage(DOWNLOAD_ERROR);
				
			}finally{
				// The loop may already have closed these streams; closing them here covers the
				// exception paths.
				closeQuietly(fos);
				closeQuietly(is);
				if(conn != null){
					conn.disconnect();
				}
				// isFinish is false while the worker runs and is set true here whatever the
				// outcome.
				isFinish = true;
			}
			
		}
		
	}
	private boolean isFinish = false;
	
	public boolean isFinish() {
		return isFinish;
	}

	private void closeQuietly(Closeable c){
		if(c != null){
			try{
				c.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}

	private String getFileName(String filePath ){
		if(filePath==null || "".equals(filePath)){
			return "";
		}
		
		// Returns the text after the last separator, so a/b/app.apk gives app.apk. With no
		// separator, the whole string is returned.
		return filePath.substring(filePath.lastIndexOf(File.separator)+1);
	}
	
	/**
	 * 安装应用
	 */
	private void installApk(){
		if(apkFile!=null){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://"+apkFile.getAbsolutePath()), "application/vnd.android.package-archive");			
			context.startActivity(intent);
			ILog.e("-----------------:: "+apkFile.getAbsolutePath());
		}
	}
	
}
