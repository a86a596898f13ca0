/*
 * Lists the user's devices, taken from SmartDevice.getMyDevices, through MyDeviceAdapter. The
 * adapter and the activity share one list instance. freshViews refills that list and notifies the
 * adapter. It runs from initViews and again from onRestart, so the list is reloaded on returning
 * to this screen. Tapping a row opens DeviceInfoActivity with that device's MAC, and the bind
 * button opens DevListActivity.
 */
package com.smart.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.smart.base.BaseActivitiy;
import com.smart.base.CommonTitleView;
import com.smart.dev.DevListActivity;
import com.smart.start.SmartDevice;
import com.welreza.lvdong.R;

import java.util.ArrayList;

/**
 * 我的设备界面
 */
public class MyDeviceActivity extends BaseActivitiy {

    /**
     * The adapter holds this same instance. Refreshes must change it in place, because assigning a
     * new list would leave the adapter showing the old one.
     */
    private ArrayList<SmartDevice> list = new ArrayList<SmartDevice>();
    private MyDeviceAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.my_device_activity_view);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        ListView listView = (ListView)findViewById(R.id.listview);
        adapter = new MyDeviceAdapter(context, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int size = list.size();
                if (0 == size)
                    return;
                // Clamps the position into the range 0 to size-1. With 3 devices, position 5
                // becomes 2 and -1 becomes 0.
                int index = position >= size ? size -1 : position;
                index = 0 > index ? 0 : index;
                SmartDevice smartDevice = list.get(index);
                Intent intent = new Intent(context, DeviceInfoActivity.class);
                intent.putExtra("mac", smartDevice.getMac());
                startActivity(intent);
            }
        });
        // Must run after the adapter is created, because freshViews calls notifyDataSetChanged on
        // it.
        freshViews();
    }

    @Override
    protected void initTitle() {
        CommonTitleView commonTitleView = (CommonTitleView)findViewById(R.id.title_view);
        commonTitleView.setCenterTitleText(R.string.my_device);
        commonTitleView.setOnTitleClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    @Override
    protected void initListener() {
        ArrayList<Integer> viewIdList = new ArrayList<>();
        viewIdList.add(R.id.bind_new_device_textview);

        for (Integer viewId : viewIdList) {
            findViewById(viewId).setOnClickListener(listener);
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bind_new_device_textview:
                    startActivity(new Intent(context, DevListActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    private void freshViews(){
        // The list is cleared and then reloaded, so a refresh replaces its contents rather than
        // adding duplicates.
        if( !list.isEmpty())
            list.clear();
        list.addAll(SmartDevice.getMyDevices());
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads the devices when the activity comes back from another screen, such as device info
     * after an unbind or a newly bound device.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        freshViews();
    }
}
