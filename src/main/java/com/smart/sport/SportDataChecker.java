/*
 * Repairs sport records on a background thread, using a lazily created shared instance. startCheck
 * queues a task on ThreadPool that reads the records returned by getUnRightSavedMalasongData. It
 * re-saves each record through TopSingleRecordDbHelper and deletes its backup row. It then sends
 * each distinct uuid to the server once. An empty result ends the task before any upload.
 */
package com.smart.sport;

import com.smart.sport_data_to_server.IDataNetHelper;
import com.smart.sportdata.MalaSongDataBackupDbHelper;
import com.smart.util.ILog;
import com.utils.lib.ss.common.ThreadPool;

import java.util.ArrayList;

public class SportDataChecker {
    private static SportDataChecker sportDataChecker = null;

    public static SportDataChecker getInstance() {
        if (null == sportDataChecker) sportDataChecker = new SportDataChecker();
        return sportDataChecker;
    }

    public void startCheck() {
        ThreadPool.add(new SportDataCheckRunnable());
    }


    class SportDataCheckRunnable implements Runnable {
        @Override
        public void run() {
            ILog.e("----SportDataCheckRunnable--------0------ ");
            ArrayList<TopSingleRecord> topsingleRecords = MalaSongDataBackupDbHelper.getUnRightSavedMalasongData();
            if (topsingleRecords.isEmpty()) return;
            ILog.e("----SportDataCheckRunnable--------1------ ");
            ArrayList<String> uuidList = new ArrayList<>();
            for (TopSingleRecord record : topsingleRecords) {
                String uuid = record.getUuid();
                // A uuid can appear on several records, so uploads are collected here and
                // deduplicated. Saving and deleting still run for every record.
                if (!uuidList.contains(uuid)) uuidList.add(uuid);
                TopSingleRecordDbHelper.saveMalaSongRecord(record.getUuid(), record.getTotalSeconds(), record.getType());
                MalaSongDataBackupDbHelper.delete(uuid);
                ILog.e("----SportDataCheckRunnable----:: " + uuid);
            }
            for (String uuid : uuidList) {
                IDataNetHelper.getInstance().sendDataToServer(uuid);
            }
        }
    }
}
