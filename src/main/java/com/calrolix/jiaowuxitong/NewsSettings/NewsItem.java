package com.calrolix.jiaowuxitong.NewsSettings;

/**
 * One row of a news list: title, the address of its page, date and click count as scraped text.
 */
public class NewsItem {
    private String title;
    private String titleUrl;
    private String date;
    private String clicks;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setClicks(String clicks) {
        this.clicks = clicks;
    }

    public String getClicks() {
        return clicks;
    }
}
