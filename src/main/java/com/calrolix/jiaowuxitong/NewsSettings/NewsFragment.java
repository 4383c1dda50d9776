/*
 * Shows one news feed, chosen by the go_str key, in a pull-to-refresh list built in code. The
 * adapter fetches page 1 when it is constructed; pulling down reloads page 1 through
 * NewsDataServer, and reaching the end of the list appends the next page. After each load the item
 * count is compared with the count after the last load that grew the list, and an unchanged count
 * shows a "no more data" footer. Tapping an item opens NewsActivity with the feed key and the
 * item's URL.
 */
package com.calrolix.jiaowuxitong.NewsSettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.calrolix.jiaowuxitong.NewsActivity;
import com.calrolix.jiaowuxitong.R;

public class NewsFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Passed to openLoadMore and used as the item count right after a refresh.
     */
    private static final int PAGE_SIZE = 1;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Wait before each refresh or page load runs its fetch.
     */
    private int delayMillis = 1000;
    private int mCurrentCounter = 0;
    /**
     * Item count after the last load that added rows, or 0 after a refresh. An unchanged count
     * after a load means the end of the list was reached.
     */
    private int mCurrentCounterCheck = 0;
    private NewsQuickAdapter mNewsQuickAdapter;
    private boolean isErr = true;
    private String go_str;

    public NewsFragment(String go_str) {
        this.go_str = go_str;
        Bundle args = new Bundle();
        // Keeping go_str in the arguments lets onCreateView read it back after the system
        // recreates the fragment with the no-argument constructor.
        args.putString("go_str", go_str);
        setArguments(args);
    }

    /**
     * Used when the system recreates the fragment; go_str then comes from the arguments.
     */
    public NewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must carry go_str; the value set by the constructor is overwritten from
        // them here.
        go_str = getArguments().getString("go_str");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout fl = new FrameLayout(getActivity());
        fl.setLayoutParams(params);

        // 创建一个SwipeRefreshLayout视图
        mSwipeRefreshLayout = new SwipeRefreshLayout(getActivity());
        mSwipeRefreshLayout.setLayoutParams(params);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // 创建一个recyclerView视图
        mRecyclerView = new RecyclerView(getActivity());
        mRecyclerView.setLayoutParams(params);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Must run after the RecyclerView exists, because initAdapter attaches the adapter and the
        // click listener to it; building the adapter fetches the first page.
        initAdapter();

        //配置布局
        mSwipeRefreshLayout.addView(mRecyclerView);
        fl.addView(mSwipeRefreshLayout);
        return fl;
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Replaces the list with page 1, which also resets this feed's page counter in
                // NewsDataServer.
                mNewsQuickAdapter.setNewData(NewsDataServer.getNewsSampleData(go_str));
                mNewsQuickAdapter.openLoadMore(PAGE_SIZE);
                // Removes the "no more data" footer, and zeroing mCurrentCounterCheck below keeps
                // the next load that adds rows from being taken as the end.
                mNewsQuickAdapter.removeAllFooterView();
                mCurrentCounter = PAGE_SIZE;
                mCurrentCounterCheck = 0;
                mSwipeRefreshLayout.setRefreshing(false);
                isErr = false;
            }
        }, delayMillis);
    }

    @Override
    public void onLoadMoreRequested() {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // For example, page 1 holds 20 rows and the check is 0: a load adding
                            // 20 gives 40, so the check becomes 40; a later load adding none
                            // leaves 40, equal to the check, so the footer is shown.
                            mNewsQuickAdapter.addData(NewsDataServer.addNewsData(go_str));
                            mCurrentCounter = mNewsQuickAdapter.getData().size();
                            // 加载后条数未变，显示没有更多数据的底部视图
                            if (mCurrentCounterCheck==mCurrentCounter) {
                                if (notLoadingView == null) {
                                    // Inflated once and reused by later end-of-list loads.
                                    notLoadingView = LayoutInflater.from(mRecyclerView.getContext()).inflate(R.layout.not_loading, (ViewGroup) mRecyclerView.getParent(), false);
                                }
                                mNewsQuickAdapter.addFooterView(notLoadingView);
                            }else {
                                mCurrentCounterCheck=mCurrentCounter;
                            }
                        }
                    }, delayMillis);
                }
            });
    }

    private View notLoadingView;

    private void initAdapter() {
        mNewsQuickAdapter = new NewsQuickAdapter(go_str);
        mNewsQuickAdapter.openLoadAnimation();
        mNewsQuickAdapter.openLoadMore(PAGE_SIZE);
        mRecyclerView.setAdapter(mNewsQuickAdapter);
        mCurrentCounter = mNewsQuickAdapter.getData().size();

        mNewsQuickAdapter.setOnLoadMoreListener(this);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsItem newsItem= (NewsItem) adapter.getItem(position);
                Intent intent=new Intent(getActivity(),NewsActivity.class);
                intent.putExtra("name",go_str);
                intent.putExtra("url",newsItem.getTitleUrl());
                startActivity(intent);
            }
        });
    }
}
