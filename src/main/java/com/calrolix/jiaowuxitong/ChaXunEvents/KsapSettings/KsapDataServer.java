/*
 * Loads the logged-in user's exam arrangement: it reads the page URL and the session cookie from
 * shared preferences, fetches the page with Jsoup and turns each table row into a KsapItem. The
 * saved user number, that user's URL entry and the Cookie entry must all be stored before the
 * call.
 */
package com.calrolix.jiaowuxitong.ChaXunEvents.KsapSettings;

import android.content.Context;

import com.calrolix.jiaowuxitong.Managers.DataManager;
import com.calrolix.jiaowuxitong.Managers.DialogsManager;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class KsapDataServer {
    /**
     * Blocking network fetch. Rows parsed before any error are returned, and a toast then says the
     * fetch failed.
     */
    public static List<KsapItem> getKsapData(Context context) {

        DataManager dataManager = new DataManager(context);
        // The lookup has two steps: the user number saved under "Login" names the preferences file
        // whose "考试安排" key holds the page URL.
        String ksap_url = dataManager.readData(dataManager.readData("Login", "usernumber"), "考试安排");

        List<KsapItem> ksapItems = new ArrayList<KsapItem>();

        Connection connection = Jsoup.connect(ksap_url);
        connection.timeout(5000);
        connection.header("Cookie", dataManager.readData("BiaoTou", "Cookie"));
        try {
            Document doc = connection.get();
            Element Ksap = doc.getElementById("mxh");
            // Only rows of the first tbody inside the element with id mxh are read; if either is
            // absent, the exception goes to the catch and an empty list comes back.
            Elements table = Ksap.select("tbody").get(0).select("tr");
            int size = table.size();
            for (int i = 0; i < size; i++) {
                Elements tab_row = table.get(i).select("td");
                // Columns are read in a fixed order, so a row with fewer than six cells throws;
                // rows parsed before it are kept and the rest are dropped.
                int j = 0;
                KsapItem ksapItem = new KsapItem();
                ksapItem.setKwlb(tab_row.get(j++).text());
                ksapItem.setKssj(tab_row.get(j++).text());
                ksapItem.setKcbh("课程编码:" + tab_row.get(j++).text());
                ksapItem.setKcmc(tab_row.get(j++).text());
                ksapItem.setKc("考场:" + tab_row.get(j++).text());
                ksapItem.setZwh("座位号:" + tab_row.get(j++).text());

                ksapItems.add(ksapItem);
            }
        } catch (Exception e) {
            new DialogsManager(context).myToastShow("获取失败，请下拉刷新重新获取~！");
            return ksapItems;
        }
        return ksapItems;
    }
}
