package com.nius.bird;

import android.content.Context;

/**
 * Stand-in for the BirdQuality start-up quality reporter (only the calls the app makes): it sends
 * no report anywhere.
 */
public class BirdQuality {

    public interface IQualityParams {
        String getChannel();

        String getMac();

        String getUrl();

        String getVersion();
    }

    public interface IQualityTaskListener {
        void onExit(String params);

        void onStep(int index);
    }

    public static void fly(Context context, IQualityParams params, IQualityTaskListener listener) {
    }

    public static void sendReport(Context context, String params, int index) {
    }

    public static void setReportStatus(Context context, boolean status, int index) {
    }
}
