/*
 * Stand-in for the list adapter library com.chad.library.adapter.base, which no registry serves:
 * a small working replacement with only the members this app calls. Not part of the app.
 */
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are inflated from one layout and bound by convert. While load-more is open and the last
 * row is bound, the listener is asked once for more; addData ends that load. A footer view marks
 * the end of the list: it closes load-more until openLoadMore opens it again.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_FOOTER = 1;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    private List<T> data;
    private View footerView;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreOpen, loading, animationOpen;
    private int pageSize;
    private int lastAnimated = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<T>() : newData;
        loading = false;
        lastAnimated = -1;
        notifyDataSetChanged();
    }

    public void addData(List<T> newData) {
        loading = false;
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    /** Rows fade in the first time they are shown. */
    public void openLoadAnimation() {
        animationOpen = true;
    }

    public void openLoadMore(int pageSize) {
        this.pageSize = pageSize;
        loadMoreOpen = true;
        loading = false;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void addFooterView(View footer) {
        loadMoreOpen = false;
        boolean had = footerView != null;
        footerView = footer;
        if (had) notifyItemChanged(data.size());
        else notifyItemInserted(data.size());
    }

    public void removeAllFooterView() {
        if (footerView != null) {
            footerView = null;
            notifyItemRemoved(data.size());
        }
    }

    @Override
    public int getItemCount() {
        return data.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == data.size() ? TYPE_FOOTER : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer sits in its own holder, so one footer view can be shown again later.
            FrameLayout holder = new FrameLayout(parent.getContext());
            holder.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return (K) new BaseViewHolder(holder);
        }
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            frame.removeAllViews();
            if (footerView.getParent() != null) ((ViewGroup) footerView.getParent()).removeView(footerView);
            frame.addView(footerView);
            return;
        }
        convert(holder, data.get(position));
        if (animationOpen && position > lastAnimated) {
            lastAnimated = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
        }
        if (position == data.size() - 1 && loadMoreOpen && !loading && loadMoreListener != null && data.size() >= pageSize) {
            loading = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }
}
