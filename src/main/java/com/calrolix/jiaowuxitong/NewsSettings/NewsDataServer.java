/*
 * Keeps one page counter per news feed in static fields shared by every caller in the process, and
 * forwards each call to the matching GetNewsInformation method. getNewsSampleData resets the feed
 * to page 1 and fetches it; addNewsData advances the counter first and then fetches that page. An
 * unknown feed key matches no case and returns an empty list without touching any counter.
 */
package com.calrolix.jiaowuxitong.NewsSettings;

import java.util.ArrayList;
import java.util.List;

public class NewsDataServer {
    private NewsDataServer() {

    }

    private static int xyXwPage = 1;
    private static int xyGgPage = 1;
    private static int jwTzPage = 1;
    private static int jwDtPage = 1;

    public static List<NewsItem> getNewsSampleData(String go_str) {
        List<NewsItem> newsSamples = new ArrayList<>();
        switch (go_str){
            case "xy_xw":
                xyXwPage=1;
                newsSamples=GetNewsInformation.xy_xw(xyXwPage);
                break;
            case "xy_gg":
                xyGgPage=1;
                newsSamples=GetNewsInformation.xy_gg(xyGgPage);
                break;
            case "jw_tz":
                jwTzPage=1;
                newsSamples=GetNewsInformation.jw_tz(jwTzPage);
                break;
            case "jw_dt":
                jwDtPage=1;
                newsSamples=GetNewsInformation.jw_dt(jwDtPage);
                break;
        }
        return newsSamples;
    }
    public static List<NewsItem> addNewsData(String go_str){
        List<NewsItem> newsSamples = new ArrayList<>();
        switch (go_str){
            case "xy_xw":
                // The counter advances even when the fetch returns nothing or fails, so each
                // further call asks for a later page until the next reset.
                xyXwPage++;
                newsSamples=GetNewsInformation.xy_xw(xyXwPage);
                break;
            case "xy_gg":
                xyGgPage++;
                newsSamples=GetNewsInformation.xy_gg(xyGgPage);
                break;
            case "jw_tz":
                jwTzPage++;
                newsSamples=GetNewsInformation.jw_tz(jwTzPage);
                break;
            case "jw_dt":
                jwDtPage++;
                newsSamples=GetNewsInformation.jw_dt(jwDtPage);
                break;
        }
        return newsSamples;
    }
}
