/*
 * Shows a course grid for one week, filled from a timetable page on the school server. onCreate
 * reads the page address from DataManager, and getTheWeek fetches that page at once with Jsoup.
 * getTheWeek then stores the page's __VIEWSTATE fields, fills both spinners and renders the grid.
 * The two buttons post the form back through Volley with chaxunOther, reusing the stored fields
 * and the spinner choices. htmlToTable maps each table cell to one of 35 TextViews through
 * findTextViewId, setTableTextview formats each cell, and the isSave flag set by the save button
 * makes htmlToTable also write every cell to the "kcb" store.
 */
package com.calrolix.jiaowuxitong.ChaXunEvents;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calrolix.jiaowuxitong.Managers.DataManager;
import com.calrolix.jiaowuxitong.Managers.DialogsManager;
import com.calrolix.jiaowuxitong.MyView.RippleView;
import com.calrolix.jiaowuxitong.R;
import com.calrolix.jiaowuxitong.StatusBarHeightSetting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

//课表界面
public class GrkbActivity extends Activity {
    /**
     * Shared by every post from chaxunOther and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private boolean isYouKe = false;//存放课表是否有课的标记
    /**
     * Read once in onCreate; the Jsoup GET and every Volley POST go to this same address.
     */
    private String url;
    private AppCompatSpinner kkxq_spinner, zc_spinner;
    private RippleView cx_btn, bc_btn;
    private ImageButton back_btn;
    /**
     * Set only by the save button and cleared at the end of htmlToTable, or when the save's week
     * request fails, so only the next parsed table is written to "kcb".
     */
    private boolean isSave;
    private DialogsManager dialogsManager;
    private DataManager dataManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grkb);

        StatusBarHeightSetting.setStatusBarHeight(this,findViewById(R.id.statusbar));
        // getTheWeek runs Jsoup's blocking get on the main thread during onCreate, so the thread
        // policy is relaxed before that call.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD){
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        dialogsManager = new DialogsManager(this);
        dataManager = new DataManager(this);
        requestQueue = Volley.newRequestQueue(this);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        kkxq_spinner = findViewById(R.id.kkxq);
        zc_spinner = findViewById(R.id.zc);// 周次spinner要接收

        //设置表格头
        setTableHead();

        //获取存放课表表格的网址
        url = dataManager.readData(dataManager.readData("Login", "usernumber"), "个人课表");
        //得到学期日历
        getTheWeek(url);
        // Query: the first post (_isShow false) targets the term select and its reply is
        // discarded, while the second targets the week select and its reply is rendered; each
        // reply is handled on its own, and a failure in either dismisses the progress dialog.
        cx_btn = findViewById(R.id.cx);
        cx_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogsManager.myProgressDialogShow("", "正在查询中...");
                chaxunOther(false);// 先在后台刷新一遍
                chaxunOther(true);
            }
        });

        bc_btn = findViewById(R.id.bc);
        bc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogsManager.myProgressDialogShow("", "正在查询并保存...");
                // Set before posting so that htmlToTable, run on the reply, also stores every
                // cell.
                isSave = true;
                // Position 0 makes getParams send an empty zc value, so the saved grid is the one
                // returned for that empty value, not for the week on screen.
                zc_spinner.setSelection(0, true);
                chaxunOther(false);// 先在后台刷新一遍
                chaxunOther(true);
            }
        });
    }

    //设置表格头部的日期显示
    private void setTableHead() {

        // Month label only; the day labels below come from a Calendar whose week starts on Sunday.
        SimpleDateFormat yuefen = new SimpleDateFormat("MM");
        Date date = new Date(System.currentTimeMillis());
        setTableHeadTextviewText(R.id.yuefen, yuefen.format(date) + "\n月");

        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        SimpleDateFormat riqi = new SimpleDateFormat("dd");

        // Each set moves within the current week, which starts on Sunday whatever the locale.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        setTableHeadTextviewText(R.id.zhouyi,"周一\n"+riqi.format(cal.getTime())+"日");

        cal.set(Calendar.DAY_OF_WEEK,Calendar.TUESDAY);
        setTableHeadTextviewText(R.id.zhouer,"周二\n"+riqi.format(cal.getTime())+"日");

        cal.set(Calendar.DAY_OF_WEEK,Calendar.WEDNESDAY);
        setTableHeadTextviewText(R.id.zhousan,"周三\n"+riqi.format(cal.getTime())+"日");

        cal.set(Calendar.DAY_OF_WEEK,Calendar.THURSDAY);
        setTableHeadTextviewText(R.id.zhousi,"周四\n"+riqi.format(cal.getTime())+"日");

        cal.set(Calendar.DAY_OF_WEEK,Calendar.FRIDAY);
        setTableHeadTextviewText(R.id.zhouwu,"周五\n"+riqi.format(cal.getTime())+"日");

        cal.set(Calendar.DAY_OF_WEEK,Calendar.SATURDAY);
        setTableHeadTextviewText(R.id.zhouliu,"周六\n"+riqi.format(cal.getTime())+"日");

        // As the week starts on Sunday, setting SUNDAY lands before Monday. The one-week add moves
        // it after Saturday.
        cal.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
        // Example: on Wednesday the 10th, the Monday to Saturday cells show 8 to 13, setting
        // SUNDAY gives the 7th, and the add makes it the 14th.
        cal.add(Calendar.WEEK_OF_YEAR, 1);
        setTableHeadTextviewText(R.id.zhouri,"周日\n"+riqi.format(cal.getTime())+"日");

    }

    private void setTableHeadTextviewText(int _id,String _text) {
        TextView textView = findViewById(_id);
        textView.setText(_text);
    }

    /**
     * Fills one grid cell from the title text built in htmlToTable: a click shows the whole text
     * in a dialog, while the cell shows selected lines. An exception here, such as a title with
     * fewer than seven lines or a line shorter than five characters, propagates to htmlToTable,
     * which then blanks the cell.
     */
    private void setTableTextview(int _id,String _text) {

        final TextView textView = findViewById(_id);
        final String[] temp = _text.split("\n");
        textView.setClickable(true);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogsManager.myAlertDialog("课程详情", _text);
            }
        });

        String showInfo;

        if (temp.length < 10) {
            showInfo = temp[2].substring(5) + "\n\n" + temp[3].substring(5) + "\n\n" + temp[5].substring(5) + "\n\n" + temp[6].substring(5);
            try {
                if (temp[6].substring(5).substring(0, 1).equals("1"))
                    textView.setBackgroundResource(R.drawable.kcb_bg_1);
                else if (temp[6].substring(5).substring(0, 1).equals("2"))
                    textView.setBackgroundResource(R.drawable.kcb_bg_2);
                else if (temp[6].substring(5).substring(0, 1).equals("3"))
                    textView.setBackgroundResource(R.drawable.kcb_bg_3);
                else
                    textView.setBackgroundResource(R.drawable.kcb_bg_4);
            } catch (Exception e) {
                textView.setBackgroundResource(R.drawable.kcb_bg_4);
            }
        } else {
            showInfo = temp[2].substring(5) + "\n\n------\n\n" + temp[11].substring(5);
            textView.setBackgroundResource(R.drawable.kcb_bg_4);
        }
        textView.setText(showInfo);
    }

    // 根据格子序号找到对应的textview
    private int findTextViewId(int n) {
        // Cell numbers run row by row, seven per row: 1 to 7 is the yier row from zhouyi to
        // zhouri, 8 to 14 sansi, and so on up to 29 to 35 jiushi. htmlToTable computes n = (row −
        // 1) × 7 + column, so row 3, column 2 gives 16, which is zhouer_wuliu. Numbers outside 1
        // to 35 return 0.
        int _id = 0;
        switch (n) {
            case 1:
                _id = R.id.zhouyi_yier;
                break;
            case 2:
                _id = R.id.zhouer_yier;
                break;
            case 3:
                _id = R.id.zhousan_yier;
                break;
            case 4:
                _id = R.id.zhousi_yier;
                break;
            case 5:
                _id = R.id.zhouwu_yier;
                break;
            case 6:
                _id = R.id.zhouliu_yier;
                break;
            case 7:
                _id = R.id.zhouri_yier;
                break;
            case 8:
                _id = R.id.zhouyi_sansi;
                break;
            case 9:
                _id = R.id.zhouer_sansi;
                break;
            case 10:
                _id = R.id.zhousan_sansi;
                break;
            case 11:
                _id = R.id.zhousi_sansi;
                break;
            case 12:
                _id = R.id.zhouwu_sansi;
                break;
            case 13:
                _id = R.id.zhouliu_sansi;
                break;
            case 14:
                _id = R.id.zhouri_sansi;
                break;
            case 15:
                _id = R.id.zhouyi_wuliu;
                break;
            case 16:
                _id = R.id.zhouer_wuliu;
                break;
            case 17:
                _id = R.id.zhousan_wuliu;
                break;
            case 18:
                _id = R.id.zhousi_wuliu;
                break;
            case 19:
                _id = R.id.zhouwu_wuliu;
                break;
            case 20:
                _id = R.id.zhouliu_wuliu;
                break;
            case 21:
                _id = R.id.zhouri_wuliu;
                break;
            case 22:
                _id = R.id.zhouyi_qiba;
                break;
            case 23:
                _id = R.id.zhouer_qiba;
                break;
            case 24:
                _id = R.id.zhousan_qiba;
                break;
            case 25:
                _id = R.id.zhousi_qiba;
                break;
            case 26:
                _id = R.id.zhouwu_qiba;
                break;
            case 27:
                _id = R.id.zhouliu_qiba;
                break;
            case 28:
                _id = R.id.zhouri_qiba;
                break;
            case 29:
                _id = R.id.zhouyi_jiushi;
                break;
            case 30:
                _id = R.id.zhouer_jiushi;
                break;
            case 31:
                _id = R.id.zhousan_jiushi;
                break;
            case 32:
                _id = R.id.zhousi_jiushi;
                break;
            case 33:
                _id = R.id.zhouwu_jiushi;
                break;
            case 34:
                _id = R.id.zhouliu_jiushi;
                break;
            case 35:
                _id = R.id.zhouri_jiushi;
                break;
        }
        return _id;
    }

    // 得到学期和周次列表，并显示当前课表
    private void getTheWeek(String _url) {

        // 设置超时时间
        final Connection conn = Jsoup.connect(_url);
        conn.timeout(5000);
        // Sends the cookie stored under BiaoTou/Cookie; getHeaders in chaxunOther sends the same
        // value.
        conn.header("Cookie", dataManager.readData("BiaoTou", "Cookie"));

        Document doc;

        try {
            // Blocking fetch on the calling thread. Any failure here or in the parsing below,
            // including a missing element or too few options, lands in the single catch and shows
            // one alert.
            doc = conn.get();

            // 查询周次的时候要用到
            dataManager.saveData("temp", "__VIEWSTATE", doc.getElementById("__VIEWSTATE").attr("value"));
            // Both values are posted back by getParams in chaxunOther. They are stored only here,
            // so every later post reuses the ones from this first page.
            dataManager.saveData("temp", "__VIEWSTATEGENERATOR", doc.getElementById("__VIEWSTATEGENERATOR").attr("value"));

            List<String> kkxq_list = new ArrayList<String>();
            Elements kkxq_items = doc.getElementById("ddlxnxqh").select("option");
            int i;
            // Skips option 0 and takes options 1 to 10, so the page needs at least 11 options or
            // get throws.
            for (i = 1; i <= 10; i++) {
                kkxq_list.add(kkxq_items.get(i).attr("value"));
            }
            ArrayAdapter<String> kkxq_adapter = new ArrayAdapter<String>(this, R.layout.kcb_item, kkxq_list);
            kkxq_spinner.setAdapter(kkxq_adapter);
            // List position 1 is the page's option 2.
            kkxq_spinner.setSelection(1, true);

            List<String> zc_list = new ArrayList<String>();
            Elements zc_items = doc.getElementById("zc").select("option");
            // Takes options 0 to 20 (21 entries) by their visible text.
            for (i = 0; i <= 20; i++) {
                zc_list.add(zc_items.get(i).text());
            }
            ArrayAdapter<String> zc_adapter = new ArrayAdapter<String>(this, R.layout.kcb_item, zc_list);
            zc_spinner.setAdapter(zc_adapter);
            // The selected option's value is used as a list position, which assumes option values
            // count from 0 in list order; getParams later posts that position back as zc.
            zc_spinner.setSelection(Integer.parseInt(doc.getElementById("zc").select("option[selected=selected]").get(0).attr("value")), true);
            htmlToTable(doc);
        } catch (Exception e) {
            dialogsManager.myAlertDialog("啊哦~", "课表获取失败，请检查网络或重新登录~");
        }
    }

    //通过解析HTML的方式来获取课程表
    private void htmlToTable(Document doc) {

        isYouKe = false;// 每一次进这个函数时，this.isYouKe只能为false

        // 提取出表格的tr标签
        Elements table = doc.getElementById("kb").select("table").get(0).select("tbody").get(0).select("tr");

        int i, j, k;
        for (i = 1; i < table.size() - 2; i++) {// 不包括第一行和最后两行
            // 一个个的tr标签
            Elements tab_row = table.get(i).select("td");
            // Column 0 is skipped, so j starts at 1 and lines up with the day columns of
            // findTextViewId.
            for (j = 1; j < tab_row.size(); j++) {
                try {// 如果格子里没有课程，则会进catch
                    // A标签中的title属性中的信息，包括课程名称、上课地点、老师姓名、节次时间、周次
                    String str1 = tab_row.get(j).select("a").get(0).attr("title");
                    // Several links in one cell are joined, with a dashed line between titles.
                    for (k = 1; k < tab_row.get(j).select("a").size(); k++) {
                        str1 += "\n--------------------------------\n" + tab_row.get(j).select("a").get(k).attr("title");
                    }
                    // Example: table row 2, cell 3 gives (2 − 1) × 7 + 3 = 10.
                    setTableTextview(findTextViewId((i - 1) * 7 + j), str1);// 写入对应的textview中
                    // The grid number is also the key in the kcb store, so saved keys match the
                    // grid numbering.
                    if (isSave)
                        dataManager.saveData("kcb", "" + ((i - 1) * 7 + j), str1);// 存入本地
                    isYouKe = true;
                } catch (Exception e) {
                    // A cell with no link reaches here through get(0) throwing. It is blanked and
                    // made unclickable, which clears whatever an earlier week left in it.
                    TextView tv = findViewById(findTextViewId((i - 1) * 7 + j));
                    tv.setText("");
                    tv.setBackgroundResource(0);
                    tv.setClickable(false);// 不可点击
                    if (isSave)
                        dataManager.saveData("kcb", "" + ((i - 1) * 7 + j), "null");// 存入本地null
                }
            }
        }
        // The alert appears only when no cell in this table held a link.
        if (!this.isYouKe)
            dialogsManager.myAlertDialog("温馨提示^_^", "哇塞~！本周或本学期已经没课了哦~！");
        // Cleared here so that a later plain query does not overwrite the saved timetable.
        if (isSave)
            isSave = false;
    }

    //进一步发送请求，实现周次重刷
    private void chaxunOther(final boolean _isShow) {

        // Both requests use the same url, cookie and stored view-state; only __EVENTTARGET differs
        // between them.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {

                    // The reply to the _isShow false request is discarded unread.
                    if (_isShow) {
                        Document doc = Jsoup.parse(s);
                        htmlToTable(doc);
                        dialogsManager.myToastShow("OK!");
                        dialogsManager.myProgressDialogDismiss();
                    }

                } catch (Exception e) {
                    // A parse failure, such as a reply without the kb table, ends the save without
                    // writing the rest.
                    isSave = false;
                    dialogsManager.myProgressDialogDismiss();
                    dialogsManager.myAlertDialog("啊哦~", "没有本学期课程信息哦~！");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only the shown request clears isSave; a failed background request still
                // dismisses the dialog and shows the network alert.
                if (_isShow)
                    isSave = false;
                dialogsManager.myProgressDialogDismiss();
                dialogsManager.myAlertDialog("啊哦~", "手机网络闹脾气了~");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Cookie", dataManager.readData("BiaoTou", "Cookie"));
                return map;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("__EVENTARGUMENT", "");
                if (_isShow)
                    map.put("__EVENTTARGET", "zc");
                else
                    map.put("__EVENTTARGET", "ddlxnxqh");
                // These values were stored by getTheWeek, so this request relies on that first
                // fetch having succeeded and filled both spinners.
                map.put("__VIEWSTATE", dataManager.readData("temp", "__VIEWSTATE"));
                map.put("__VIEWSTATEGENERATOR", dataManager.readData("temp", "__VIEWSTATEGENERATOR"));
                map.put("mx", "on");
                map.put("ddlxnxqh", kkxq_spinner.getSelectedItem().toString());
                // ArrayAdapter item ids equal positions, so week position 5 posts zc=5 and
                // position 0 posts an empty value.
                if (zc_spinner.getSelectedItemId() == 0)
                    map.put("zc", "");
                else
                    map.put("zc", "" + zc_spinner.getSelectedItemId());
                return map;
            }
        };

        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads when the screen closes.
        requestQueue.stop();
        super.onDestroy();
    }
}
