/*
 * Loads the student-record card page once, from onCreate, and shows it as two text blocks. getInfo
 * sends a GET with the stored cookie to the URL saved under the logged-in user. It reads values by
 * element id from inputs, selected dropdown options and labels, and joins them with newlines into
 * jbxx_tv and zxxx_tv. The progress dialog opened in onCreate is closed by whichever callback
 * runs, and a parse failure or network error also shows an alert naming the likely cause.
 */
package com.calrolix.jiaowuxitong.ChaXunEvents;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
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
import com.calrolix.jiaowuxitong.R;
import com.calrolix.jiaowuxitong.StatusBarHeightSetting;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class XjkpActivity extends Activity {
    private TextView jbxx_tv;
    private TextView zxxx_tv;
    private ImageButton back_btn;

    private DataManager dataManager;
    private DialogsManager dialogs;
    private RequestQueue requestQueue;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xjkp);
        StatusBarHeightSetting.setStatusBarHeight(XjkpActivity.this,findViewById(R.id.statusbar));
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD){
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        back_btn = findViewById(R.id.back_btn);
        jbxx_tv = findViewById(R.id.jbxxtv);
        zxxx_tv = findViewById(R.id.zxxxtv);
        requestQueue = Volley.newRequestQueue(this);
        // Empties the queue's response cache so the GET below is not answered from an earlier
        // stored copy.
        requestQueue.getCache().clear();
        dataManager =new DataManager(this);
        dialogs = new DialogsManager(this);
        // The dialog is dismissed once all fields parse, or with a message on a request error or
        // any missing element.
        dialogs.myProgressDialogShow("","正在加载，请稍候...");
        // Both blocks stay blank until a successful response fills them.
        jbxx_tv.setText("");
        zxxx_tv.setText("");
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XjkpActivity.this.finish();
            }
        });
        // The URL is stored under the logged-in user number with the key 学籍卡片.
        url = dataManager.readData(dataManager.readData("Login","usernumber"),"学籍卡片");
        getInfo(url);
    }


    /**
     * Takes the page URL and does its work asynchronously; the result reaches the screen only
     * through the callbacks below.
     */
    public void  getInfo(String _url){
        StringRequest stringRequest = new StringRequest(Request.Method.GET,_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //对返回数据进行解析的算法
                        Document doc = Jsoup.parse(response);
                        try{
                            // 基本信息
                            String jbxx_str = doc.getElementById("tbxsxm").attr("value");                //姓名
                            // get(0) throws when no option is marked selected, which also falls
                            // through to the catch.
                            jbxx_str += "\n"+doc.getElementById("dropxb").select("option[selected=selected]").get(0).text();  //性别
                            jbxx_str += "\n"+doc.getElementById("tbcsrq").attr("value");
                            jbxx_str += "\n"+doc.getElementById("dropmz").select("option[selected=selected]").get(0).text();  //民族
                            jbxx_str += "\n"+doc.getElementById("tbsfzh").attr("value");                 //身份证号

                            // Set before the second block is built, so if a later lookup fails,
                            // this block stays filled while the alert shows.
                            jbxx_tv.setText(jbxx_str);
                            //在校信息
                            String zxxx_str = doc.getElementById("tbxxxs").attr("value");
                            zxxx_str += "\n"+doc.getElementById("tbpycc").attr("value");
                            zxxx_str += "\n"+doc.getElementById("tbrxrq").attr("value");                 //入校日期
                            zxxx_str += "\n"+doc.getElementById("lbxz").text();                 //学制
                            zxxx_str += "\n"+doc.getElementById("lbxsh").text();
                            zxxx_str += "\n"+doc.getElementById("lbzyh").text();                 //专业号
                            zxxx_str += "\n"+doc.getElementById("lbbh").text();                 //班号
                            zxxx_str += "\n"+doc.getElementById("Lbxh").text();

                            zxxx_tv.setText(zxxx_str);
                            dialogs.myProgressDialogDismiss();
                        }catch (Exception e){
                            dialogs.myProgressDialogDismiss();
                            dialogs.myAlertDialog("出错啦~", "学籍卡片获取失败，请重新登录后再试！");
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogs.myProgressDialogDismiss();
                dialogs.myAlertDialog("出错啦~", "学籍卡片获取失败，请检查网络设置！");
            }
        }){
            @Override
            public Map<String,String> getHeaders()throws AuthFailureError{
                Map<String,String> headers =  new HashMap<>();
                headers.put("Cookie", dataManager.readData("BiaoTou","Cookie"));
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the activity is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }
}
