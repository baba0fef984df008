/*
 * Tracks when the identity check last ran. setIdentityTime stores a formatted timestamp through
 * AppPreferences, and getIdentityTime reads it back to count the minutes elapsed. Both methods use
 * the pattern yyyy-MM-dd HH:mm:ss, so the stored string parses back.
 */
package com.telmelix.nexchar.models.viewmodels;

import android.content.Context;

import com.telmelix.nexchar.AppPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalConfig {
    public String identityTime;
    public String lastStockTime;
    AppPreferences preference;
    Context context;

    public LocalConfig(Context context) {
        this.context = context;
        preference = new AppPreferences(context);
    }


    public long getIdentityTime() {
        String time = preference.getLastIdentityCheckingTime();
        Date lastDate;
        DateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            lastDate = simple.parse(time);
        } catch (Exception ex) {
            lastDate = new Date();
            setIdentityTime();
        }
        Date currentDate = new Date();
        // Minutes elapsed since the last identity check
        long minute = (currentDate.getTime() - lastDate.getTime()) / 1000 / 60;
        long hour = minute / 60 / 24;
        return minute;
    }

    public void setIdentityTime() {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        preference.setLastIdentityCheckingTime(date);
    }

}
