/*
 * Reacts to system and app-defined broadcasts. Boot completion and device unlock start the push
 * service. A connectivity change that leaves the device online starts the push service and, unless
 * a run is in progress, resends sport data that failed to send earlier. The "backToApp" and
 * "backToHome" actions set the foreground flag in NetCommonUtils.
 */
package com.smart.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.smart.push.IPushService;
import com.smart.sport.RunActivity;
import com.smart.sport_data_to_server.IDataNetHelper;
import com.smart.util.ILog;
import com.smart.util.NetCommonUtils;
import com.utils.lib.ss.net.NetStatus;

public class SystemBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action matches no branch and is ignored.
        if(action == null){
            return;
        }

        if (action.equals(Intent.ACTION_BOOT_COMPLETED)
                || action.equals(Intent.ACTION_USER_PRESENT)) {
            ILog.e("---------------开机--------------------------");
            IPushService.actionStart(context);
        }else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            onNetStatusChanged(context);
        } else if (action.equals("backToApp")) {
            ILog.e("-----------BACK_TO_APP-----------------");
            NetCommonUtils.onForeGround(true);
        }else if (action.equals("backToHome")) {
            ILog.e("-----------BACK_TO_HOME-----------------");
            NetCommonUtils.onForeGround(false);
        }
    }
    
    private void onNetStatusChanged(Context context){
        ILog.e("---------------网络变化-------------00-------------");
        boolean b = NetStatus.checkNetWorkStatus(context);
        // Losing the network does nothing here; only regaining it triggers the restart and resend.
        if(!b){
            return;
        }
        
        IPushService.actionStart(context);
        
        ILog.e("---网络变化-11---:  "+RunActivity.ing_sportting_now);
        // The resend is skipped while RunActivity reports an ongoing run.
        if (!RunActivity.ing_sportting_now) {
            IDataNetHelper.getInstance().checkUnSuccessfullSendSportData();
        }

    }
}
