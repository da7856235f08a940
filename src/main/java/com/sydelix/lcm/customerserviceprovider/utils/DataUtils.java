package com.sydelix.lcm.customerserviceprovider.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUtils {
    /** A message's time, in ms since the epoch, as the phone's local date and time. */
    public static String formateTime(Context context, long timeStamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeStamp));
    }
}
