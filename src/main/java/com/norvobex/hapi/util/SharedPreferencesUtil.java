/*
 * Lazily created singleton that keeps two URL strings, last_url and pay_url, in the private
 * preferences file xweb and can wipe that file. Each accessor reopens the file through the given
 * Context. Writes go through commit, so they are saved synchronously before returning, and reads
 * return an empty string when nothing was stored.
 */
package com.norvobex.hapi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sharedpreferences保存部分信息
 */

public class SharedPreferencesUtil {
    /**
     * Every method uses this one file name, so both URLs live side by side and clear removes them
     * together.
     */
    private final String FILE_NAME="xweb";
    private final String LAST_URL="last_url";
    private  final  String PAY_URL="pay_url";
    private static SharedPreferencesUtil sharedPreferencesUtil;
    private SharedPreferencesUtil(){}
    /**
     * Double-checked locking: the outer null check avoids the lock once the instance exists, and
     * the inner one stops two threads that both saw null from each creating an instance.
     */
    public static SharedPreferencesUtil instanseShareUtil(){
        if (null == sharedPreferencesUtil){
            synchronized(SharedPreferencesUtil.class){
                if (null == sharedPreferencesUtil){
                    sharedPreferencesUtil=new SharedPreferencesUtil();
                }
            }
        }
        return sharedPreferencesUtil;
    }
    public void setLastUrl(Context mContext,String url){
        SharedPreferences preferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LAST_URL, url);
        editor.commit();
    }
    public String getLastUrl(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
       return preferences.getString(LAST_URL, "");
    }
    public void setPayUrl(Context mContext,String url){
        SharedPreferences preferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PAY_URL, url);
        editor.commit();
    }
    public String getPayUrl(Context mContext){
        SharedPreferences preferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(PAY_URL, "");
    }

    /**
     * 清除当前sharedPreferences的所有数据
     * @param mContext
     */
    public void clear(Context mContext){
        SharedPreferences preferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key in xweb, both URLs and anything else stored there.
        editor.clear();
        editor.commit();
    }
}
