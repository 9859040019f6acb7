/*
 * Base activity that makes the status and navigation bars transparent with a light status bar
 * style, inflates the subclass layout and then runs the initView and initData hooks in that order.
 * It also follows the system auto-rotate setting: a ContentObserver is registered in onResume and
 * removed in onPause. Each change of that setting switches the requested orientation between
 * sensor-driven and fixed. Subclasses supply only the layout id and the optional hooks; any
 * override of onResume or onPause must still call super to keep the observer registration paired.
 */
package com.norvobex.hapi.ui.a_base;

import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.norvobex.hapi.util.bar.StatusNavUtils;

public abstract class BaseActivity extends AppCompatActivity {
    private RotationObserver mRotationObserver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusNavUtils.setStatusNavBarColor(this, Color.TRANSPARENT, Color.TRANSPARENT);
        StatusNavUtils.setLightStatusBar(getWindow(), true);
        // The layout must be set before initView, which looks views up in it.
        setContentView(setLayoutID());
        // Created before the hooks run but registered only in onResume; setDeviceState runs only
        // from onChange, so the orientation changes only when the setting changes, never at start.
        mRotationObserver =new RotationObserver(new Handler());
        initView();
        initData();
    }

    private void setDeviceState(){
        int state =getRotationStatus();
        Log.i("rrr","------state:"+state);
        // A setting value of 0 means auto-rotate is off, so the screen ignores the sensor; any
        // other value follows it.
        if(state==0){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
    private int getRotationStatus(){
        int stateNum=0;
        try {
            // If the setting is missing, the exception is printed and 0 is returned, which counts
            // as auto-rotate off.
            stateNum=Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return  stateNum;
    }

    class RotationObserver extends ContentObserver {
        ContentResolver mResolver;
        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }
        //屏幕旋转设置改变时调用
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            //更新屏幕方向
            setDeviceState();
        }
        public void startObserver()
        {
            mResolver.registerContentObserver(Settings.System
                    .getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }
        public void stopObserver()
        {
            mResolver.unregisterContentObserver(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRotationObserver.startObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRotationObserver.stopObserver();
    }

    /**
     * 设置layout
     */
    protected abstract int setLayoutID();

    /** 初始化 View */
    public void initView(){}

    /** 初始化数据 */
    public void initData(){}


}
