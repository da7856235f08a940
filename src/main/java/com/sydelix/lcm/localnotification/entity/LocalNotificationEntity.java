package com.sydelix.lcm.localnotification.entity;

/**
 * A scheduled local notification as stored: its request code and whether it repeats.
 */
public class LocalNotificationEntity {
    private final int requestCode;
    private final boolean repeat;

    public LocalNotificationEntity(int requestCode, boolean repeat) {
        this.requestCode = requestCode;
        this.repeat = repeat;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean getRepeat() {
        return repeat;
    }
}
