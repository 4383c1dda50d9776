/*
 * Shows exam arrangements in a vertical RecyclerView and reloads them when the user pulls down.
 * onRefresh replaces the whole list with a fresh result of KsapDataServer.getKsapData, called on
 * the UI thread. The relaxed thread policy set in onCreate allows that call. Unlike the grade
 * screen, there is no summary view, and the adapter is built from the activity alone.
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

import com.calrolix.jiaowuxitong.ChaXunEvents.KsapSettings.KsapDataServer;
import com.calrolix.jiaowuxitong.ChaXunEvents.KsapSettings.KsapQuickAdapter;
import com.calrolix.jiaowuxitong.R;
import com.calrolix.jiaowuxitong.StatusBarHeightSetting;

/**
 * Shows the exam arrangements. Pulling down fetches them again.
 */
public class KsapActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private KsapQuickAdapter mKsapQuickAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksap);
        StatusBarHeightSetting.setStatusBarHeight(this, findViewById(R.id.statusbar));
        // permitAll lifts the main-thread network limit that StrictMode applies by default from
        // Honeycomb on. It must be set before any fetch runs on this thread.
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
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mKsapQuickAdapter = new KsapQuickAdapter(this);
        mRecyclerView.setAdapter(mKsapQuickAdapter);
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // setNewData swaps in the whole new list rather than appending to it. The fetch blocks
        // until it returns, so the spinner is cleared only after the data is in place.
        mKsapQuickAdapter.setNewData(KsapDataServer.getKsapData(this));
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
