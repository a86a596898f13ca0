/*
 * Shows the user's sport records in a sticky-header list, with an empty view that first shows
 * loading and then a prompt to start exercising. Records are loaded on a ThreadPool thread through
 * SportRecord.getAllRecords and passed to a main-looper Handler. That handler replaces the shared
 * list, resizes the list view, attaches a static trail image path to each record and refreshes the
 * adapter. initViews creates the adapter and list view before queuing the first load, since the
 * handler uses both. Tapping a row opens the detail page for that record's uuid.
 */
package com.smart.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.stickylistheaders.StickyListHeadersListView;
import com.smart.baidu.BaiduUtils;
import com.smart.base.BaseRelativeLayout;
import com.smart.emptyview.ImageCharAndBtnEmptyView;
import com.smart.sport_data_to_server.IDataNetHelper;
import com.smart.sportdata.BaiduLatLngDbHepler;
import com.smart.sportdata.SportRecord;
import com.smart.third.IwyScrollListener;
import com.smart.util.BroadcastUtil;
import com.smart.util.CommonUtil;
import com.smart.util.PageEnter;
import com.welreza.lvdong.R;
import com.utils.lib.ss.common.ThreadPool;

import java.util.ArrayList;

/**
 * 
 * 运动记录
 */
public class UserMainSportRecordView extends BaseRelativeLayout {

    private StickyListHeadersListView strickyListView = null; // 吸附效果

    private ArrayList<SportRecord> list = new ArrayList<SportRecord>();
    private UserRunRecordAdapter adapter = null;

    /**
     * Message 0 carries a fresh record list from a loader; message 1 only refreshes the adapter
     * after initGpsTrail has changed records in place.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                @SuppressWarnings("unchecked")
                ArrayList<SportRecord> sportRecords = (ArrayList<SportRecord>) msg.obj;
                list.clear();
                list.addAll(sportRecords);
                adapter.notifyDataSetChanged();
                CommonUtil.setListViewHeightBasedOnChildren(strickyListView);
                initGpsTrail();

                // Loading ends once records exist or IDataNetHelper.isLoadingEnded is true; with
                // an empty list while that flag is false, the empty view keeps its loading state.
                if(list.size()>0 || IDataNetHelper.isLoadingEnded){
                    endLoadingView();
                }
                break;
            case 1:
                adapter.notifyDataSetChanged();
                break;
            }
        };
    };

    private ImageCharAndBtnEmptyView emptyView = null;
    
    public UserMainSportRecordView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(context).inflate(R.layout.user_main_sport_record_view, this);

        strickyListView = (StickyListHeadersListView) findViewById(R.id.sticky_list);
        strickyListView.setOnScrollListener(new IwyScrollListener());
        adapter = new UserRunRecordAdapter(context, list);
        strickyListView.setAdapter(adapter);
        setSportRecordEmptyView();

        // 加载数据
        freshData();
        
        
        strickyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                int size = list.size();
                if(size==0){
                    return;
                }
                // The position is clamped into range before lookup; with three records a reported
                // position of 5 reads index 2, and -1 reads index 0.
                if(position >= size) position = size -1;
                if(position < 0)position = 0;
                SportRecord sportRecord = list.get(position);
                String uuid = sportRecord.getUuid();
                PageEnter.getInstance().toSportDetailPage(context, uuid);
            }

        });
    }


    /**
     * The first load waits one second on the pool thread before reading records; an interrupted
     * sleep is ignored and loading goes on.
     */
    private void freshData() {
        ThreadPool.add(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                ArrayList<SportRecord> sportRecords = SportRecord
                        .getAllRecords();// 所有成绩
                handler.obtainMessage(0, sportRecords).sendToTarget();
            }
        });
    }

    /**
     * 重新加载运动记录
     */
    public void freshRecordData() {
        // Same load without the delay; each run posts a full replacement list, so whichever result
        // arrives last is what the list shows.
        ThreadPool.add(new Runnable() {
            @Override
            public void run() {
                ArrayList<SportRecord> sportRecords = SportRecord
                        .getAllRecords();// 所有成绩
                handler.obtainMessage(0, sportRecords).sendToTarget();
            }
        });
    }

    /**
     * 初始化gpsTrail
     */
    private void initGpsTrail() {
        // Runs on the main thread from the handler and queries BaiduLatLngDbHepler once per
        // record, so its cost grows with the record count.
        int size = list.size();
        if(size ==0){
            return;
        }
        for (int i = 0; i < size; i++) {
            SportRecord sportRecord = list.get(i);
            String uuid = sportRecord.getUuid();
            int platForm = sportRecord.getPlatform();
            String gpsTrail = BaiduLatLngDbHepler.getLatLngPath(uuid, platForm);

            // Stores on each record an 80 by 80 static trail image path built from the coordinate
            // path saved for its uuid and platform.
            sportRecord.setGpsTrail(BaiduUtils.getBaiduStaticGpsTrailImagePath(80, 80, gpsTrail));
        }

        // 刷新数据
        handler.sendEmptyMessage(1);
    }

    private void setSportRecordEmptyView() {
        emptyView = new ImageCharAndBtnEmptyView(context);
        emptyView.setImage(R.drawable.empty_sport_icon);
        emptyView.setText("无运动记录...\n我们可以不美丽，但是不能不努力");
        emptyView.setBtnText("开始锻炼");
        emptyView.setBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastUtil
                        .sendBroadcast("startSportNow");
            }
        });
        // The empty view is added to the list view's parent, so this must run after the layout is
        // inflated and the list is found. setEmptyView then shows it whenever the adapter is
        // empty, and it stays in the loading state until endLoadingView.
        ViewGroup parentView = (ViewGroup) strickyListView.getParent();
        parentView.addView(emptyView);
        strickyListView.setEmptyView(emptyView);
        emptyView.startLoadingView();
    }

    /**
     * Shows loading only while no records are held and ends it otherwise, so a call after data has
     * arrived does not bring the spinner back.
     */
    public void startLoadingView() {
        if (emptyView != null) {
            if (list.isEmpty()) {
                emptyView.startLoadingView();
            } else {
                emptyView.endLoadingView();
            }
        }
    }

    public void endLoadingView() {
        if (emptyView != null) {
            emptyView.endLoadingView();
        }
    }

}
