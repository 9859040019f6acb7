/*
 * Lets the user pick one of up to five lines. It reads the current choice and the number of lines
 * from the launching Intent, marks the current row's image as selected and shows only as many rows
 * as there are lines. Tapping a row posts a ClickLineEvent with that row's index on the default
 * EventBus and closes the screen, while the back area closes without posting anything.
 */
package com.norvobex.hapi.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvobex.hapi.R;
import com.norvobex.hapi.bean.ClickLineEvent;
import com.norvobex.hapi.ui.a_base.BaseActivity;
import com.norvobex.hapi.util.ViewUtil;
import com.norvobex.hapi.util.bar.StatusNavUtils;

import org.greenrobot.eventbus.EventBus;

public class QieHuanActivity extends BaseActivity {

    @Override
    public void initView() {
        //设置状态栏颜色
        StatusNavUtils.setStatusBarColor(this, Color.WHITE);
        //设置是浅色的还是深色的状态栏
        StatusNavUtils.setLightStatusBar(this.getWindow(),true);

        // data indexes imgArra directly, so it must be 0 to 4; a missing extra falls back to row
        // 0.
        int data=getIntent().getIntExtra("data",0); //传进来当前选中的线路
        // A missing countLines gives 0, which hides every row in the loop below.
        int count=getIntent().getIntExtra("countLines",0);

        //返回
        RelativeLayout backLayout = ViewUtil.find(this, R.id.back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout[] lineArr=new LinearLayout[]{
                ViewUtil.find(this, R.id.line_one_layout),
                ViewUtil.find(this, R.id.line_two_layout),
                ViewUtil.find(this, R.id.line_three_layout),
                ViewUtil.find(this, R.id.line_four_layout),
                ViewUtil.find(this, R.id.line_five_layout)
        };

        ImageView[] imgArra=new ImageView[]{
                ViewUtil.find(this, R.id.line_one_img),
                ViewUtil.find(this, R.id.line_two_img),
                ViewUtil.find(this, R.id.line_three_img),
                ViewUtil.find(this, R.id.line_four_img),
                ViewUtil.find(this, R.id.line_five_img)
        };
        imgArra[data].setSelected(true);

        // Rows with an index below count stay visible: count 3 shows rows 0 to 2 and hides 3 and
        // 4, and any count above 5 shows all five. Hidden rows still get a listener but cannot be
        // tapped while gone.
        for (int i=0;i<lineArr.length;i++){
            if (i<count){
                lineArr[i].setVisibility(View.VISIBLE);
            }else {
                lineArr[i].setVisibility(View.GONE);
            }
            lineArr[i].setOnClickListener(new OnClickMethodListener(i));
        }

    }

    /**
     * Holds the row position so one listener class serves every row; index matches the position in
     * both lineArr and imgArra.
     */
    class OnClickMethodListener implements View.OnClickListener{
        int index;//这个index就是不同的按钮的不同的传入值
        public OnClickMethodListener(int index){
            this.index=index;
        }

        @Override
        public void onClick(View v) {
            // The choice goes out through EventBus rather than an activity result, so whatever
            // subscribes to ClickLineEvent receives the tapped index.
            EventBus.getDefault().post(new ClickLineEvent(index));
            finish();
        }
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_qiehuan;
    }

}
