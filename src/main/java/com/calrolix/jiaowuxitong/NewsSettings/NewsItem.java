package com.calrolix.jiaowuxitong.NewsSettings;

/**
 * One row of a news list: title, the address of its page, date and click count as scraped text.
 */
public class NewsItem {
    private String tile;
    private String titleUrl;
    private String date;
    private String clicks;

    public void setTile(String tile) {
        this.tile = tile;
    }

    public String getTile() {
        return tile;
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
