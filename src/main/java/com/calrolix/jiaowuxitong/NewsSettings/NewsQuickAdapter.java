/*
 * Binds the title, date and clicks of each NewsItem to the news_item layout for one feed.
 */
package com.calrolix.jiaowuxitong.NewsSettings;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrolix.jiaowuxitong.R;

public class NewsQuickAdapter extends BaseQuickAdapter<NewsItem, BaseViewHolder> {
    public NewsQuickAdapter(String go_str) {
        // Construction fetches page 1 of the feed synchronously and resets its page counter.
        super(R.layout.news_item, NewsDataServer.getNewsSampleData(go_str));
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsItem item) {
        helper.setText(R.id.item_news_title, item.getTitle())
                .setText(R.id.item_news_date,item.getDate())
                .setText(R.id.item_news_clicks,item.getClicks());
    }
}
