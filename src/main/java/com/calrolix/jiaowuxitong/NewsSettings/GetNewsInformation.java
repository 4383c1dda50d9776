/*
 * Scrapes four paged news lists from two web sites with Jsoup and maps each entry to a NewsItem
 * with a title, link, date and click count. xy_xw and xy_gg pair each div.title with the div.foot
 * at the same index. jw_tz and jw_dt take each li in div.listbox and cut the date and clicks out
 * of its span text with str_match. Every method swallows errors and returns the rows parsed so
 * far, so an empty list can mean a network error, a changed page or the end of the list.
 */
package com.calrolix.jiaowuxitong.NewsSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class GetNewsInformation {
    public static List<NewsItem> xy_xw(int page){
        String _url="http://news.jlict.edu.cn/list.aspx?page="+page+"&cid=6";
        List<NewsItem> newItems=new ArrayList<NewsItem>();
        try {
            Document doc=Jsoup.connect(_url).get();
            Elements titles=doc.select("div.title");
            Elements dates=doc.select("div.foot");
            // Titles and footers are matched by position; if there are fewer footers than titles,
            // dates.get(i) throws and parsing stops at that row.
            for (int i = 0; i < titles.size(); i++) {
                NewsItem newsItem=new NewsItem();
                newsItem.setTitle(titles.get(i).select("a").text());
                newsItem.setTitleUrl("http://news.jlict.edu.cn/"+titles.get(i).select("a").attr("href"));
                Elements dates2=dates.get(i).select("span");
                newsItem.setDate(dates2.get(0).text());
                // The click count depends on how many spans the footer has: one span gives "0",
                // two give the second span's text, and three or more give the third. For example,
                // spans [d, x, 42] yield "42".
                if (dates2.size()==1)
                    newsItem.setClicks("0");
                else if (dates2.size()==2)
                    newsItem.setClicks(dates.get(i).select("span").get(1).text());
                else
                    newsItem.setClicks(dates.get(i).select("span").get(2).text());
                newItems.add(newsItem);
            }
        } catch (Exception e) {
            return newItems;
        }
        return newItems;
    }
    public static List<NewsItem> xy_gg(int page){
        // Same parsing as xy_xw, but for the list with cid=7.
        String _url="http://news.jlict.edu.cn/list.aspx?page="+page+"&cid=7";
        List<NewsItem> newItems=new ArrayList<NewsItem>();
        try {
            Document doc=Jsoup.connect(_url).get();
            Elements titles=doc.select("div.title");
            Elements dates=doc.select("div.foot");
            for (int i = 0; i < titles.size(); i++) {
                NewsItem newsItem=new NewsItem();
                newsItem.setTitle(titles.get(i).select("a").text());
                newsItem.setTitleUrl("http://news.jlict.edu.cn/"+titles.get(i).select("a").attr("href"));
                Elements dates2=dates.get(i).select("span");
                newsItem.setDate(dates2.get(0).text());
                if (dates2.size()==1)
                    newsItem.setClicks("0");
                else if (dates2.size()==2)
                    newsItem.setClicks(dates.get(i).select("span").get(1).text());
                else
                    newsItem.setClicks(dates.get(i).select("span").get(2).text());
                newItems.add(newsItem);
            }
        } catch (Exception e) {
            return newItems;
        }
        return newItems;
    }
    public static List<NewsItem> jw_tz(int page) {
        String _url = "http://jwc.jlict.edu.cn/a/jiaowuguanli/jiaowutongzhi/list_15_" + page + ".html";
        List<NewsItem> newItems = new ArrayList<NewsItem>();
        try {
            Document doc = Jsoup.connect(_url).get();
            Elements titles = doc.select("div.listbox").select("li");
            for (int i = 0; i < titles.size(); i++) {
                NewsItem newsItem = new NewsItem();
                Elements title_href = titles.get(i).select("a");
                // The second and third links of each item form "[second]third", and the third
                // link's href, appended to the site root, becomes the URL; an item with fewer than
                // three links throws and ends parsing.
                newsItem.setTitle("[" + title_href.get(1).text() + "]" + title_href.get(2).text());
                newsItem.setTitleUrl("http://jwc.jlict.edu.cn" + title_href.get(2).attr("href"));
                String date_clicks = titles.get(i).select("span").text();
                newsItem.setDate(str_match(date_clicks, "日期：", "点击："));
                // The span texts are joined with spaces, so the clicks are the text after "点击：" up
                // to "好评", not trimmed; a missing label gives "".
                newsItem.setClicks(str_match(date_clicks, "点击：", "好评"));
                newItems.add(newsItem);
            }
        } catch (Exception e) {
            return newItems;
        }

        return newItems;
    }

    public static List<NewsItem> jw_dt(int page) {
        // Same parsing as jw_tz, but for the list_9 pages.
        String _url = "http://jwc.jlict.edu.cn/a/jiaowuguanli/jiaowudongtai/list_9_" + page + ".html";
        List<NewsItem> newItems = new ArrayList<NewsItem>();
        try {
            Document doc = Jsoup.connect(_url).get();
            Elements titles = doc.select("div.listbox").select("li");
            for (int i = 0; i < titles.size(); i++) {
                NewsItem newsItem = new NewsItem();
                Elements title_href = titles.get(i).select("a");
                newsItem.setTitle("[" + title_href.get(1).text() + "]" + title_href.get(2).text());
                newsItem.setTitleUrl("http://jwc.jlict.edu.cn" + title_href.get(2).attr("href"));
                String date_clicks = titles.get(i).select("span").text();
                newsItem.setDate(str_match(date_clicks, "日期：", "点击："));
                newsItem.setClicks(str_match(date_clicks, "点击：", "好评"));
                newItems.add(newsItem);
            }
        } catch (Exception e) {
            return newItems;
        }

        return newItems;
    }

    public static String str_match(String str, String str_start, String str_end) {
        // The zero-width lookbehind and lookahead keep the labels out of group(0), and the lazy
        // .*? stops at the first end label. For example, "a点击：35好评" with "点击：" and "好评" returns
        // "35". The labels go into the regex unescaped, so they must not contain regex
        // metacharacters, and the dot does not match across line breaks.
        String regex = "(?<=" + str_start + ")(.*?)(?=" + str_end + ")";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return matcher.group(0);
        } else {
            return "";
        }
    }

}
