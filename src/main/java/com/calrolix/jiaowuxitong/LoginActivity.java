/*
 * Logs a user in to a remote web system by driving its HTML forms through one Volley queue and
 * parsing the replies with Jsoup. On start, getCookieAndChkimage fetches a page, saves the session
 * cookie and two hidden form values under "BiaoTou" in DataManager, and only then loads the
 * check-code image. login posts those saved values with the typed account, password and code; on
 * success it records the login state and name, and getURLPath saves each menu entry's URL keyed by
 * the account number. Every request reads the cookie back from DataManager, so that first request
 * has to finish before the others carry the session.
 */
package com.calrolix.jiaowuxitong;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calrolix.jiaowuxitong.Managers.DataManager;
import com.calrolix.jiaowuxitong.Managers.DialogsManager;
import com.calrolix.jiaowuxitong.MyView.RippleView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LoginActivity extends AppCompatActivity {

    private RequestQueue requestQueue;
    private DataManager dataManager;
    private DialogsManager dialogs;

    EditText user = null;
    EditText pwd = null;
    EditText chk = null;
    ImageView chk_img = null;
    RippleView chk_img_btn = null;
    RippleView login_btn = null;
    RippleView back_btn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // Replaces the current thread's StrictMode policy with one that permits every
            // operation.
            StrictMode.ThreadPolicy policy = new   StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        user = findViewById(R.id.username);
        pwd = findViewById(R.id.password);
        chk = findViewById(R.id.checkcode);
        chk_img = findViewById(R.id.chk_image);
        chk_img_btn = findViewById(R.id.chk_image_btn);
        login_btn = findViewById(R.id.login_btn_2);
        back_btn = findViewById(R.id.go_first_page);

        requestQueue = Volley.newRequestQueue(this);
        // Drops any entries already held in the queue's cache before the first request is made.
        requestQueue.getCache().clear();
        dataManager = new DataManager(this);
        dialogs = new DialogsManager(this);

        // The thread only enqueues the request; Volley still delivers its response callbacks on
        // the main thread, where the views and dialogs are touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getCookieAndChkimage(chk_img);
            }
        }).start();

        chk_img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh reuses the saved cookie and does not fetch new hidden form values.
                getCheckcodeImage(chk_img);
            }
        });

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(user.getText().toString(), pwd.getText().toString(), chk.getText().toString(), chk_img);
            }
        });

        back_btn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
    }


    /**
     * parseNetworkResponse runs first and stores the cookie; onResponse then reads the hidden
     * fields, and only after both does it request the image, so the image request sends the new
     * cookie.
     */
    public void getCookieAndChkimage(final ImageView _view) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://203.0.113.10/other/Logout.aspx?zhuxiao=1",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Document doc = Jsoup.parse(s);
                        // If either hidden input is missing, an alert is shown and no image is
                        // loaded; the cookie already saved in parseNetworkResponse stays.
                        if (doc.getElementById("__VIEWSTATE") == null || doc.getElementById("__EVENTVALIDATION") == null) {
                            dialogs.myAlertDialog("出错啦~", "验证码获取失败，请检查网络设置！");
                            return;
                        }
                        String __VIEWSTATE = doc.getElementById("__VIEWSTATE").attr("value");
                        dataManager.saveData("BiaoTou", "__VIEWSTATE", __VIEWSTATE);

                        String __EVENTVALIDATION = doc.getElementById("__EVENTVALIDATION").attr("value");
                        dataManager.saveData("BiaoTou", "__EVENTVALIDATION", __EVENTVALIDATION);

                        getCheckcodeImage(_view);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialogs.myAlertDialog("出错啦~", "验证码获取失败，请检查网络设置！");
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> parsed;
                try {
                    Map<String, String> headers = response.headers;
                    // Keeps the first Set-Cookie value up to its first ';', e.g. "ID=abc; path=/"
                    // becomes "ID=abc".
                    String _Cookie = headers.get("Set-Cookie").trim().split(";")[0];
                    dataManager.saveData("BiaoTou", "Cookie", _Cookie);   //保存得到的cookie

                    // The body is decoded as UTF-8 whatever charset the headers name; only
                    // UnsupportedEncodingException is turned into a ParseError.
                    String _data = new String(response.data, "UTF-8");  //网页数据
                    parsed = Response.success(_data, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parsed = Response.error(new ParseError(e));
                }
                return parsed;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * A max width and height of 0 leave the bitmap unscaled, decoded as RGB_565, and getHeaders
     * sends the same saved cookie as the login post.
     */
    public void getCheckcodeImage(final ImageView _view) {
        ImageRequest imageRequest = new ImageRequest(
                "http://203.0.113.10/other/CheckCode.aspx?datetime=az",
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        _view.setImageBitmap(response);
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogs.myAlertDialog("出错啦~", "验证码获取失败，请检查网络设置！");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Cookie", dataManager.readData("BiaoTou", "Cookie"));
                map.put("Referer", "http://203.0.113.10/Login.aspx?zx=1");
                return map;
            }
        };
        requestQueue.add(imageRequest);
    }


    /**
     * Every path out of the response and error listeners below dismisses the progress dialog shown
     * here.
     */
    public void login(final String _username, final String _password, final String _checkcode, final ImageView _view) {
        dialogs.myProgressDialogShow("登录", "正在登录，请稍候...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/Login.aspx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Document doc = Jsoup.parse(s);
                        try
                        {
                            // Jsoup's getElementById returns null when there is no "Lerror"
                            // element, so .text() throws and control moves to the catch block,
                            // which handles every page without that element.
                            String err = doc.getElementById("Lerror").text();
                            // On a reported error a new image is requested and the code field is
                            // cleared, so the next attempt uses a fresh code.
                            getCheckcodeImage(_view);
                            chk.setText("");
                            dialogs.myProgressDialogDismiss();
                            dialogs.myAlertDialog("出错啦~",err);
                        }catch(Exception e){
                            if (doc.getElementById("users") == null) {  // neither the error nor the student's page
                                getCheckcodeImage(_view);
                                chk.setText("");
                                dialogs.myProgressDialogDismiss();
                                dialogs.myAlertDialog("出错啦~", "登录失败，请稍后重试！");
                                return;
                            }
                            // Stores "1" as the login flag, the text of the "users" element as the
                            // name, and the account as typed in the field when the response
                            // arrives.
                            dataManager.saveData("Login","isLogin","1");
                            dataManager.saveData("Login","usersname",doc.getElementById("users").text());
                            dataManager.saveData("Login","usernumber",user.getText().toString());
                            // The menu request is only enqueued; the activity finishes straight
                            // away, and getURLPath's callbacks may still later set isLogin back to
                            // "0".
                            getURLPath("http://203.0.113.10/JWXS/xsMenu.aspx");
                            dialogs.myProgressDialogDismiss();
                            dialogs.myToastShow("登录成功！");
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialogs.myProgressDialogDismiss();
                dialogs.myAlertDialog("出错啦~", "登录失败，请检查网络设置！");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Cookie", dataManager.readData("BiaoTou", "Cookie"));
                map.put("Referer", "http://203.0.113.10/Login.aspx");
                return map;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The cookie and both hidden values come from DataManager, so they are whatever
                // getCookieAndChkimage last saved.
                map.put("__VIEWSTATE", dataManager.readData("BiaoTou", "__VIEWSTATE"));
                map.put("__EVENTVALIDATION", dataManager.readData("BiaoTou", "__EVENTVALIDATION"));
                map.put("Account", _username);
                map.put("PWD", _password);
                map.put("CheckCode", _checkcode);
                map.put("cmdok", "");
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Posts the saved cookie and hidden values to _url and saves each Menu element inside the
     * first Level2Menus element in a DataManager group named by the account number: its name
     * attribute is the key and the JWXS base URL joined with its path attribute is the value. For
     * example, name "A" with path "b.aspx" is saved as key "A" with the base URL plus "b.aspx".
     */
    public void getURLPath(final String _url){       //获取各级菜单网址
        StringRequest stringRequest = new StringRequest(Request.Method.POST, _url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Document document = Jsoup.parse(s);
                        try{
                            // select("Level2Menus") matches by tag name; if none exists, get(0)
                            // throws and the catch clears the login flag, as the error listener
                            // does.
                            Elements level2menu = document.select("Level2Menus").get(0).select("Menu");
                            for(int i=0;i<level2menu.size();i++){
                                // The account is read from the text field when the response
                                // arrives, not when login was pressed.
                                dataManager.saveData(user.getText().toString(),level2menu.get(i).attr("name"),"http://203.0.113.10/JWXS/"+level2menu.get(i).attr("path"));
                            }
                        }catch (Exception e){
                            dataManager.saveData("Login","isLogin","0");
                            dialogs.myToastShow("菜单获取失败，请重新登录！");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dataManager.saveData("Login","isLogin","0");
                dialogs.myToastShow("菜单获取失败，请重新登录！");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Cookie", dataManager.readData("BiaoTou", "Cookie"));
                map.put("Referer", "http://203.0.113.10/JWXS/Default2.aspx");
                return map;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("__VIEWSTATE", dataManager.readData("BiaoTou", "__VIEWSTATE"));
                map.put("__EVENTVALIDATION", dataManager.readData("BiaoTou", "__EVENTVALIDATION"));
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

}
