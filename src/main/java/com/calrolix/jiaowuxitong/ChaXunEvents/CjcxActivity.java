/*
 * Shows a grade list in a RecyclerView with a separate summary TextView, and reloads both when the
 * user pulls down. onCreate relaxes the thread policy before it builds the adapter, because
 * building the adapter already fetches data on the UI thread. onRefresh repeats the fetch through
 * CjcxDataServer and passes the same summary view, so the list and the summary are refilled
 * together.
 */
package com.calrolix.jiaowuxitong.ChaXunEvents;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrolix.jiaowuxitong.ChaXunEvents.CjcxSettings.CjcxDataServer;
import com.calrolix.jiaowuxitong.ChaXunEvents.CjcxSettings.CjcxQuickAdapter;
import com.calrolix.jiaowuxitong.R;
import com.calrolix.jiaowuxitong.StatusBarHeightSetting;

/**
 * Shows the grades under their credit summary. Pulling down fetches both again.
 */
public class CjcxActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    private TextView cjcx_info;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CjcxQuickAdapter mCjcxQuickAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cjcx);
        StatusBarHeightSetting.setStatusBarHeight(this, findViewById(R.id.statusbar));
        // By default StrictMode rejects network access on the main thread for apps targeting
        // Honeycomb or later. permitAll lifts that limit, and it has to run before the adapter
        // below is built, since building it already fetches.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {  // the lists are fetched on this thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        ImageButton back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cjcx_info = findViewById(R.id.cjcx_info);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Building the adapter fetches the grades and fills the summary.
        mCjcxQuickAdapter = new CjcxQuickAdapter(this, cjcx_info);
        mRecyclerView.setAdapter(mCjcxQuickAdapter);
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // The fetch runs synchronously here. So the new list replaces the adapter's data, and the
        // summary view is refilled, before the spinner is turned off.
        mCjcxQuickAdapter.setNewData(CjcxDataServer.getCjcxData(this, cjcx_info));
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
