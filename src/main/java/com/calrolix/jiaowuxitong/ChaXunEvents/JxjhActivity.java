/*
 * Shows the teaching-plan course list one page at a time. onCreate sets up the Volley queue, the
 * DataManager store and the adapter. Each load-more POSTs the saved paging form fields with the
 * next PageNum, cuts the first table out of the reply, turns each row into a JxjhItem and appends
 * the items. pageNum is shared by refresh, load-more and the request's getParams: refresh resets
 * it to 1, load-more raises it before sending, and any failure lowers it again. Once pageNum
 * passes the stored MaxPage, an end-of-list footer is added instead of sending a request.
 */
package com.calrolix.jiaowuxitong.ChaXunEvents;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calrolix.jiaowuxitong.ChaXunEvents.JxjhSettings.JxjhDataServer;
import com.calrolix.jiaowuxitong.ChaXunEvents.JxjhSettings.JxjhItem;
import com.calrolix.jiaowuxitong.ChaXunEvents.JxjhSettings.JxjhQuickAdapter;
import com.calrolix.jiaowuxitong.Managers.DataManager;
import com.calrolix.jiaowuxitong.Managers.DialogsManager;
import com.calrolix.jiaowuxitong.R;
import com.calrolix.jiaowuxitong.StatusBarHeightSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JxjhActivity extends Activity implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener{
    private ImageButton back_btn;
    private View notLoadingView;
    /**
     * Passed to openLoadMore at setup and again after every refresh.
     */
    private final static int PAGE_SIZE = 1;
    /**
     * Delay in milliseconds before a refresh swaps in data and before the end-of-list footer
     * appears.
     */
    private int delayMillis = 2000;
    private int mCurrentCounter = 0;
    private int mCurrentCounterCheck = 0;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private JxjhQuickAdapter mJxjhQuickAdapter;
    private RequestQueue requestQueue;
    private  DataManager dataManager;
    /**
     * Number of the page last asked for; onCreate and onRefresh set it to 1 and load-more
     * increments before sending, so the first load-more requests page 2.
     */
    private int pageNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jxjh);
        StatusBarHeightSetting.setStatusBarHeight(JxjhActivity.this,findViewById(R.id.statusbar));
        // permitAll lifts every StrictMode thread check for the thread running onCreate from here
        // on, network and disk access included.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD){
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JxjhActivity.this.finish();
            }
        });
        // One queue per activity instance, stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        dataManager = new DataManager(this);
        pageNum = 1;
        mRecyclerView = findViewById(R.id.recyclerview);
        mSwipeRefreshLayout = findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
    }

    private void initAdapter() {
        mJxjhQuickAdapter = new JxjhQuickAdapter(this);
        mJxjhQuickAdapter.openLoadAnimation();
        mJxjhQuickAdapter.openLoadMore(PAGE_SIZE);//设置分页大小
        mRecyclerView.setAdapter(mJxjhQuickAdapter);
        mCurrentCounter = mJxjhQuickAdapter.getData().size();
        mJxjhQuickAdapter.setOnLoadMoreListener(this);
    }
    //下拉刷新
    @Override
    public void onRefresh() {
        // Runs on the UI thread after delayMillis, here 2000 ms, and only then ends the spinner.
        new Handler().postDelayed(new Runnable() {//延迟delayMillis后加载原有数据
            @Override
            public void run() {
                pageNum = 1;
                mJxjhQuickAdapter.setNewData(JxjhDataServer.getJxjhData(JxjhActivity.this));//获取的JxjhItem信息
                mJxjhQuickAdapter.openLoadMore(PAGE_SIZE);//重设分页大小
                // Clears a not_loading footer left by an earlier end-of-list so paging can show
                // again.
                mJxjhQuickAdapter.removeAllFooterView();//删除之前添加在RecyclerView尾部的footView视图
                mCurrentCounter = 1;
                mSwipeRefreshLayout.setRefreshing(false);//刷新完毕后，刷新事件停止
            }
        }, delayMillis);
    }

    //加载更多
    @Override
    public void onLoadMoreRequested() {
        pageNum++;
        // MaxPage comes from the "temp" store, and spaces, tabs, CR and LF are stripped so
        // parseInt sees only digits. For example, " 3\r\n" becomes "3", so pages 2 and 3 are
        // fetched and the request for page 4 takes the footer branch.
        String cunchu = dataManager.readData("temp","MaxPage");
        cunchu = cunchu.replace(" ", "");
        cunchu = cunchu.replace("\t","");
        cunchu = cunchu.replace("\r", "");
        cunchu = cunchu.replace("\n", "");

        if (pageNum<= Integer.parseInt(cunchu)) {
            // The request URL is read from a store named after the logged-in user number, which is
            // itself read from "Login", under the key 教学计划.
            StringRequest stringRequest = new StringRequest(Request.Method.POST,dataManager.readData(dataManager.readData("Login","usernumber"),"教学计划"),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            //对返回数据进行解析的算法
                            try{
                                // str_match returns only what lies between the markers, so the
                                // opening "<table" and the closing tag are put back before
                                // parsing. For example, a fragment " class=x><tr>…</tr>" becomes
                                // "<table class=x><tr>…</tr></table>".
                                Document doc = Jsoup.parse("<table"+str_match(response,"<table","</table>")+"</table>");
                                Element table = doc.select("table").get(0); //select the first table.
                                // Jsoup's HTML parser places bare tr rows under an implied tbody,
                                // so get(0) finds the rows in either case.
                                Elements rows = table.select("tbody").get(0).select("tr");

                                // Items are collected first and added in one call. An exception in
                                // any row drops the whole page, which the next load-more asks for
                                // again.
                                List<JxjhItem> mTempJxjhItems = new ArrayList<JxjhItem>(); //list存放表格数据

                                //遍历按行
                                for (int i = 0; i < rows.size(); i++) {
                                    // col walks 18 cells from left to right: 0 code, 1 name, 2
                                    // category, 3–6 total, lecture, lab and practice hours, 7
                                    // credits, 8 skipped, 9 reference value, 10–17 the eight
                                    // semesters. A row with fewer cells throws and drops the page.
                                    int col = 0;
                                    JxjhItem item = new JxjhItem();//新建一个Item来存放数据

                                    Element row = rows.get(i);
                                    Elements cols = row.select("td");

                                    //依次放
                                    item.setKcbh("课程编码:" + cols.get(col++).text());
                                    item.setKcmc(cols.get(col++).text());
                                    item.setKclb(cols.get(col++).text());
                                    String zx = cols.get(col++).text();
                                    String jx = cols.get(col++).text();
                                    String sy = cols.get(col++).text();
                                    // For example, cells "48", "32", "16" and "0" give "总学时:48
                                    // (讲授:32  实验:16  实践:0)".
                                    item.setXs("总学时:"+zx+"  (讲授:"+jx+"  实验:"+sy+"  实践:"+cols.get(col++).text()+")");
                                    item.setXf(cols.get(col++).text()+"学分");
                                    //跳过一列
                                    col++;
                                    //开课学期的判断
                                    String kong = cols.get(col++).text();
                                    if(!cols.get(col++).text().equals(kong)){
                                        item.setKkxq("开课学期:大一·上学期");
                                    }
                                    if(!cols.get(col++).text().equals(kong)){
                                        item.setKkxq("开课学期:大一·下学期");
                                    }
                                    if(!cols.get(col++).text().equals(kong)){
                                        item.setKkxq("开课学期:大二·上学期");
                                    }
                                    if(!cols.get(col++).text().equals(kong)){
                                        item.setKkxq("开课学期:大二·下学期");
                                    }
                                    if(!cols.get(col++).text().equals(kong)){
                                        item.setKkxq("开课学期:大三·上学期");
                                    }
                                    if(!cols.get(col++).text().equals(kong)){
                                        item.setKkxq("开课学期:大三·下学期");
                                    }
                                    if(!cols.get(col++).text().equals(kong)){
                                        item.setKkxq("开课学期:大四·上学期");
                                    }
                                    if(!cols.get(col++).text().equals(kong)){
                                        item.setKkxq("开课学期:大四·下学期");
                                    }

                                    //加到list
                                    mTempJxjhItems.add(item);
                                }
                                mJxjhQuickAdapter.addData(mTempJxjhItems);
                                mCurrentCounter = mJxjhQuickAdapter.getData().size();//获取当前总数据的总量
                            }catch (Exception e){
                                // Undoes the increment so that the next load-more asks for the
                                // same page again.
                                pageNum--;
                                mJxjhQuickAdapter.addData(new ArrayList<JxjhItem>());//结束这次加载
                                new DialogsManager(JxjhActivity.this).myToastShow("教学计划获取失败，请稍后再试~");
                            }
                        }
                    },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure is handled exactly like a parse failure.
                    pageNum--;
                    mJxjhQuickAdapter.addData(new ArrayList<JxjhItem>());//结束这次加载
                    new DialogsManager(JxjhActivity.this).myToastShow("教学计划获取失败，请稍后再试~");
                }
            }){
                @Override
                public Map<String,String> getHeaders()throws AuthFailureError {
                    Map<String,String> headers =  new HashMap<>();
                    headers.put("Cookie", dataManager.readData("BiaoTou","Cookie"));
                    headers.put("Referer",dataManager.readData(dataManager.readData("Login","usernumber"),"教学计划"));
                    return headers;
                }
                @Override
                protected Map<String,String> getParams()throws AuthFailureError {
                    Map<String,String> params =  new HashMap<>();
                    params.put("addACells", dataManager.readData("temp","addACells"));
                    params.put("addRowSpanCols", dataManager.readData("temp","addRowSpanCols"));
                    params.put("addTableCellWidths", dataManager.readData("temp","addTableCellWidths"));
                    params.put("addTableFields", dataManager.readData("temp","addTableFields"));
                    params.put("addTableHeads", dataManager.readData("temp","addTableHeads"));
                    params.put("icount", dataManager.readData("temp","icount"));
                    params.put("MaxPage", dataManager.readData("temp","MaxPage"));
                    params.put("oldSelectRow", dataManager.readData("temp","oldSelectRow"));
                    params.put("OrderBy", dataManager.readData("temp","OrderBy"));
                    params.put("PageAction", dataManager.readData("temp","PageAction"));
                    params.put("PageNum",pageNum+"");
                    params.put("PlAction", dataManager.readData("temp","PlAction"));
                    params.put("SQLParameters", dataManager.readData("temp","SQLParameters"));
                    params.put("txtpage","");
                    params.put("wheresql", dataManager.readData("temp","wheresql"));
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        } else {
            // Waits delayMillis before adding the footer. notLoadingView is inflated once, using
            // the RecyclerView's parent only for layout parameters, and is reused on later calls.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (notLoadingView == null) {
                                notLoadingView = getLayoutInflater().inflate(R.layout.not_loading, (ViewGroup) mRecyclerView.getParent(), false);
                            }
                            mJxjhQuickAdapter.addFooterView(notLoadingView);
                        }
                    }, delayMillis);
                }
            });
        }
    }

    /**
     * Builds a lookbehind/lookahead regex from the two markers, which are used unquoted as regex.
     * It returns the shortest text after the first str_front and before the next str_back,
     * excluding both markers, or "" when there is no match. Because '.' does not cross line breaks
     * without DOTALL, the match must lie on one line. For example, str_match("a<table
     * x>b</table>", "<table", "</table>") returns " x>b".
     */
    public static String str_match(String target,String str_front,String str_back){
        String pattern = "(?<="+str_front+")(.*?)(?="+str_back+")";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(target);

        if(m.find()){
            return  m.group(0);
        }else{
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the activity is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }
}
