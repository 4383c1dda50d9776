/*
 * Grid of query buttons that all open WebActivity with a URL. One shared click handler uses the
 * button's visible text as the lookup key. That key is looked up in a store named after the
 * logged-in user's number, so each user can have a different set of URLs.
 */
package com.calrolix.jiaowuxitong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.calrolix.jiaowuxitong.Managers.DataManager;

public class MoreActivity extends Activity implements View.OnClickListener
{
    private DataManager dataManager;//实例化数据管理类
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        //解决布局上移
        StatusBarHeightSetting.setStatusBarHeight(this,findViewById(R.id.statusbar));
        //实例化数据管理类
        dataManager = new DataManager(this);
        //返回键的处理实现
        ImageButton back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置各个按钮的动作
        findViewById(R.id.xjkp_btn).setOnClickListener(this);
        findViewById(R.id.grkb_btn).setOnClickListener(this);
        findViewById(R.id.cjcx_btn).setOnClickListener(this);
        findViewById(R.id.jxjh_btn).setOnClickListener(this);
        findViewById(R.id.ksap_btn).setOnClickListener(this);
        findViewById(R.id.kbtz_btn).setOnClickListener(this);
        findViewById(R.id.yjcx_btn).setOnClickListener(this);
        findViewById(R.id.xsxk_btn).setOnClickListener(this);
        findViewById(R.id.cxbm_btn).setOnClickListener(this);
        findViewById(R.id.bkbm_btn).setOnClickListener(this);
        findViewById(R.id.fxbm_btn).setOnClickListener(this);
        findViewById(R.id.kjbm_btn).setOnClickListener(this);
        findViewById(R.id.jspg_btn).setOnClickListener(this);
        findViewById(R.id.hksq_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cast requires every view registered above to be a Button; the label text, not the
        // view id, chooses the entry, so renaming a label changes which key is read.
        Button button = (Button) v;
        String btn_text = button.getText().toString();//获取按钮对应文本
        tiaoZhuan(btn_text); //进行跳转
    }

    /**
     * 传递对应标示进行界面跳转
     * @param title 传递标示
     */
    private void tiaoZhuan(String title){
        Intent intent = new Intent(getApplicationContext(), WebActivity.class);
        // Two lookups: first the user number from the "Login" store, then the entry for this label
        // in the store named by that number, e.g. user number N and label L give readData(N, L).
        intent.putExtra("url",dataManager.readData(dataManager.readData("Login","usernumber"),title));
        startActivity(intent);
    }
}
