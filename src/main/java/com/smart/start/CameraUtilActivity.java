/*
 * Shows a live camera preview, preferring the front camera, takes one photo, saves it rotated as
 * temp.jpg in external storage, and returns RESULT_CODE. The SurfaceHolder callback drives the
 * camera's life: surfaceCreated sets surfaceAlive and opens the camera on a ThreadPool thread, and
 * surfaceDestroyed clears the flag and releases the camera. openCamera and releaseCamera are
 * synchronized on the activity, so an open and a release never overlap, and the flag stops an open
 * that starts after the surface is gone. The shutter ignores taps until mCamera is set and
 * disables itself after one shot; pictureCallback writes the file and closes the screen.
 */
package com.smart.start;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.smart.base.BaseActivitiy;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.CheckHelper;
import com.utils.lib.ss.common.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraUtilActivity extends BaseActivitiy
{
    
    /**
     * Set as the result only after the photo file has been written; any other ending leaves the
     * default result.
     */
    public static final int RESULT_CODE = 10001;

    private static String TAG = "CAMERA"; // LOG

    private SurfaceView mSurfaceView; // SurfaceView
    private SurfaceHolder mSurfaceHolder; // SurfaceHolder
    private SurfaceHolderCallback mSurfaceHolderCallback; // SurfaceHolder 回调函数
    private Button takePictureButton; // 拍照按钮
    private Button mBackBtn;
    private Camera mCamera; // Camera
    /** Between surfaceCreated and surfaceDestroyed; openCamera, on a pool thread, opens nothing outside it. */
    private boolean surfaceAlive = false;

    /**
     * The fields start as null anyway; onCreate assigns the views and openCamera assigns the
     * camera.
     */
    public CameraUtilActivity()
    {
        this.mSurfaceView = null;
        this.mSurfaceHolder = null;
        this.takePictureButton = null;
        mCamera = null;
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.camera_util_layout);

        takePictureButton = (Button) this.findViewById(R.id.photo_take_btn); // 注册一个拍照按钮实例并初始化
        
        mBackBtn = (Button) this.findViewById(R.id.back_btn); // 注册一个返回按钮实例并初始化

        mSurfaceView = (SurfaceView) this.findViewById(R.id.surfaceview); // 注册一个SurfaceView实例并初始化
        mSurfaceHolder = mSurfaceView.getHolder(); // 获得SurfaceView的SurfaceHolder
        mSurfaceHolderCallback = new SurfaceHolderCallback();

        // The surface callback, not onCreate, starts and stops the camera, so the preview follows
        // the surface's lifetime.
        mSurfaceHolder.addCallback(mSurfaceHolderCallback); // 为SurfaceView的句柄添加一个回调函数
        // The surface type is set explicitly, as camera previews need on older platforms; newer
        // platforms set it automatically and ignore this call.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // 设置Surface不缓冲自己的数据

        // 拍照监听
        takePictureButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // openCamera, run from surfaceCreated on a pool thread, may not have assigned
                // mCamera yet. One shot per screen: a second tap while taking it is ignored.
                if (mCamera == null)
                {
                    return;
                }
                // Disabled before takePicture so that a second tap cannot call it again while the
                // first capture is still in progress.
                takePictureButton.setEnabled(false);
                // The shutter and raw callbacks are null; only the JPEG bytes reach
                // pictureCallback.
                mCamera.takePicture(null , null, pictureCallback); // 拍照
            }
        });

        // 返回监听
        mBackBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                CameraUtilActivity.this.finish();
                
            }
        });
        
    }

    /**
     * 打开照相机
     */
    private synchronized void openCamera()
    {
        // openCamera runs later on a pool thread, so the surface may already be destroyed; opening
        // the camera then would leave it with nothing to release it.
        if (!surfaceAlive)
        {
            return;
        }
        // 获取摄像头的数目
        int cameraCount = 0;
        try
        {
            // Camera.getNumberOfCameras and CameraInfo exist only from API level 9, so older
            // devices go straight to the back-camera fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                // 获取摄像头的数目
                cameraCount = Camera.getNumberOfCameras(); // get cameras number
                for (int i = 0 ; i < cameraCount ; i++)
                {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo ); // get camerainfo
                    // The first front-facing camera found is opened, and the loop stops there.
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT )
                    {
                        mCamera = Camera.open(i); // 打开前置摄像头
                        Log.i(TAG, "front camera opened");

                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // it has no camera, or open camera error
            Log.e(TAG, "front camera opened" + e.getMessage());
            // If this open also throws, the RuntimeException reaches the runnable posted in
            // surfaceCreated, which logs it.
            mCamera = Camera.open(); // 打开后置摄像头
        }
        // No front camera was opened, so Camera.open() is called; it opens the first back-facing
        // camera.
        if (null == mCamera)
        {
            // it has no front camera, open backcamera
            mCamera = Camera.open(); // 打开后置摄像头
            Log.i(TAG, "back camera opened");
        }

        try
        {
            // A failure here is only logged; the steps below still run.
            mCamera.setPreviewDisplay(mSurfaceHolder); // 摄像头画面显示在Surface上
            Log.i(TAG, "set preview display succeed");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.i(TAG, "set preview display failed");
        }
        // Rotates only the on-screen preview for portrait; the saved JPEG is unaffected, which is
        // why pictureCallback rotates the bitmap itself.
        mCamera.setDisplayOrientation(90);
        try
        {
            // reconnect reacquires this process's lock on the camera; an IOException is printed
            // and the preview still starts.
            mCamera.reconnect();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        mCamera.startPreview(); // 开始预览
        Log.i(TAG, "start preview");

    }

    /**
     * 释放相机资源
     */
    private synchronized void releaseCamera()
    {
        Log.e("releaseCamera" , "releaseCamera-释放相机");
        // The null check makes a second call a no-op, as when surfaceDestroyed has released the
        // camera before onDestroy runs.
        if (mCamera != null)
        {
            mCamera.stopPreview(); // 停止预览
            // The preview callback is cleared before release so that no frame is delivered to a
            // released camera.
            mCamera.setPreviewCallback(null );
            mCamera.release(); // 释放照相机
            mCamera = null;
            Log.i(TAG, "camera released");
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mSurfaceHolder != null)
        {
            // Removing the callback means no later surface event can open the camera for a
            // destroyed activity.
            mSurfaceHolder.removeCallback(mSurfaceHolderCallback); // 移除SurfaceView的句柄的回调函数
        }
        // Releases the camera if surfaceDestroyed has not already done so.
        releaseCamera();
    }

    public class SurfaceHolderCallback implements SurfaceHolder.Callback
    {

        /**
         * 当Surface的状态（大小和格式）发生变化的时候会调用该函数，在surfaceCreated调用后该函数至少会执行一次。
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            // 100%的透明度，不能用0替代。因为0侧表示完全透明。
            // 此时前景图片就变得不可见。只能看到你的屏幕背景。
            Bitmap getpage = Bitmap.createBitmap(240 , 320 , Bitmap.Config.ARGB_8888);
            // Fills an off-screen 240×320 bitmap; nothing here draws on the SurfaceView or
            // reconfigures the camera when the surface's size changes.
            Canvas canvas = new Canvas(getpage);
            // The top byte 0xFF makes the grey fully opaque; as the comment above notes, an alpha
            // of 0 would be fully transparent.
            int color = 0xFFCCCCCC; // 透明度 + RGB色值
            canvas.drawColor(color); // 填充整个Canvas
            canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
            canvas.restore();// 恢复
        }

        /**
         * 当Surface第一次创建后会立即调用该函数。程序可以在该函数中定义需要改变的内容。 例如：
         * 通过Camera.open打开摄像头传递SurfaceHolder（setPreviewDisplay(SurfaceHolder)
         * ）开始Preview模式
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
           // Set on the UI thread before the open is queued, so openCamera's check passes unless
           // surfaceDestroyed clears the flag first.
           surfaceAlive = true;
           ThreadPool.add(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    openCamera();
                }
                catch (RuntimeException e)
                {
                    // no camera could be opened (busy or absent); the shutter then does nothing
                    Log.e(TAG, "open camera failed " + e.getMessage());
                }
            }
        });            
        }

        /**
         * 销毁Surface会调用该函数
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            // Cleared before release so a queued openCamera returns early; an open already in
            // progress holds the lock, and releaseCamera waits for it and then releases that
            // camera.
            surfaceAlive = false;
            releaseCamera();
        }

    };

    /**
     * 使用一个displayToast来显示所有的日志信息
     * @param str
     */
    private void displayToast(String str)
    {
        // Shows short feedback for the failure cases in pictureCallback.
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives the JPEG from the shutter tap and ends the screen once the photo is saved or saving
     * fails with an exception.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            if (!CheckHelper.sdCardExist())
            {
                // Without a card, the activity stays open and the shutter stays disabled.
                displayToast("请先安装SD卡");
            }
            else {
                try
                {
                    // 设置照片路径和文件名
                    File dir = Environment.getExternalStorageDirectory();
                    // Every shot uses the same fixed file; FileOutputStream truncates it, so the
                    // newest photo replaces the older one.
                    File file = new File(dir , "/temp.jpg");

                    // 判断是否已存在该文件
                    if (!file.exists() )
                    {
                        file.createNewFile(); // 不存在则创建
                    }
                    Bitmap mBitmap2; // 定义Bitmap对象
                    Matrix matrix = new Matrix();
                    boolean isFront = false;
                    // Follows openCamera's preference: if the device reports any front camera, the
                    // photo is treated as front-facing and rotated by −90 degrees; otherwise it is
                    // rotated by +90.
                    for (int i = 0 ; i < Camera.getNumberOfCameras(); i++)
                    {
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(i, cameraInfo );
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT )
                        {
                            isFront = true;
                            break;
                        }
                    }
                    if (!isFront)
                    {
                        matrix.setRotate(90); // 旋转90度
                    }
                    else
                    {
                        matrix.setRotate(-90); // 旋转-90度
                    }

                    // Decoding can return null for unreadable data; that path shows a toast and
                    // returns without setting a result or finishing.
                    mBitmap2 = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (null == mBitmap2)
                    {
                        // 拍照失败
                        displayToast("自拍失败");
                        return;
                    }
                    int with = mBitmap2.getWidth();
                    int height = mBitmap2.getHeight();
                    // The rotated copy swaps width and height; for example, a 640×480 capture
                    // becomes 480×640.
                    Bitmap mBitmap = Bitmap.createBitmap(mBitmap2, 0, 0 , with , height, matrix, true);
                    FileOutputStream mFileOutputStream = new FileOutputStream(file);

                    // 把位图输出到指定的文件中
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutputStream);
                    mFileOutputStream.flush();
                    mFileOutputStream.close();
                    // Any exception above skips this, so the caller gets the default result even
                    // though finish still runs below.
                    setResult( RESULT_CODE);
                }
                catch (Exception e)
                {
                }

                try
                {
                    // Reacquires the camera lock after the capture; a failure here is only
                    // printed.
                    mCamera.reconnect();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                // Closing the activity triggers surface destruction and onDestroy, and either of
                // them releases the camera.
                finish();
            }           
        }
    };
}
