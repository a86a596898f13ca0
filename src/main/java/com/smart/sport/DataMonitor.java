/*
 * Holds one shared instance, created on the first getInstance call and returned on every later
 * call.
 */
package com.smart.sport;

import com.baidu.mapapi.model.LatLng;

public class DataMonitor {

    private static int[] steps = {1, 2, 3, 4};
    private static DataMonitor instance = null;

    public static DataMonitor getInstance() {
        if (instance == null) {
            instance = new DataMonitor();
        }
        return instance;
    }

    private LatLng latLng = null;

    public static void simlateHrAndSteps() {
    }

    public LatLng getLatLng(LatLng latLng) {
        // Returns the argument as passed; the latLng field is not read here.
        return latLng;
    }

}
