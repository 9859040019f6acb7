/*
 * Splash screen that shows a skip countdown and then opens AgentMainActivity. One Handler drives
 * it: a message with what 110 launches the main screen when arg1 is 0, or else shows arg1 minus
 * one and queues the next tick a second later. Tapping the countdown text launches at once and
 * empties the queue. onDestroy empties it too, so nothing queued runs after the screen is gone.
 */
package com.norvobex.hapi.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvobex.hapi.R;
import com.norvobex.hapi.ui.a_base.BaseActivity;
import com.norvobex.hapi.util.ViewUtil;
import com.norvobex.hapi.util.bar.ScreenUtils;

public class WelcomeActivity extends BaseActivity {

    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace from arg1 3: the text shows 2 and a tick carrying 2 follows a second later,
            // then 1, then 0, which takes the launch branch.
            if (msg.what==110){

                if (msg.arg1==0){
                    startActivity(new Intent(WelcomeActivity.this, AgentMainActivity.class));
                    finish();
                }else {
                    int currentTime=msg.arg1-1;
                    daojishiMetod(currentTime);
                    mtext.setText(String.format("跳过 %d",currentTime));
                }

            }
        }
    };

    /**
     * Each tick is a fresh Message whose arg1 carries the remaining count.
     */
    private void daojishiMetod(int currentTime){
        Message msg = new Message();
        msg.what = 110;
        msg.arg1=currentTime;
        mHandler.sendMessageDelayed(msg,1000);
    }


    private TextView mtext;

    @Override
    public void initView() {
        super.initView();
        int screenWidth = ScreenUtils.getScreenWidth(this);
        mtext = ViewUtil.find(this, R.id.daojishi_text);
        ImageView imgBackround = ViewUtil.find(this, R.id.img_background);
        // Widths of 1080 or more get img_splash1; narrower screens keep the layout's own image.
        if (screenWidth >= 1080) {
            imgBackround.setImageResource(R.drawable.img_splash1);
        }
        mtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, AgentMainActivity.class));
                // Removes both the countdown chain and the two-second launch message, so the main
                // screen is not started a second time.
                mHandler.removeCallbacksAndMessages(null);
                finish();
            }
        });
        mtext.setText(String.format("跳过 %d", 3));
        // An empty message has arg1 0, so about two seconds in it takes the launch branch wherever
        // the countdown stands.
        mHandler.sendEmptyMessageDelayed(110,2000);
        daojishiMetod(3);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_splash;
    }
}
