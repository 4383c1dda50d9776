/*
 * Main home screen with a sliding drawer menu. onCreate binds the views and writes "0" as the
 * stored login flag. onStart runs each time the screen becomes visible: it re-reads that flag into
 * isLogin, updates the drawer's login label and attaches every button listener. News and web
 * buttons open other screens and pass a tag or URL as an extra. Query buttons check isLogin when
 * clicked and offer the login screen while it is "0". Pressing back twice within 2000 ms ends the
 * app.
 */
package com.calrolix.jiaowuxitong;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calrolix.jiaowuxitong.ChaXunEvents.CjcxActivity;
import com.calrolix.jiaowuxitong.ChaXunEvents.GrkbActivity;
import com.calrolix.jiaowuxitong.ChaXunEvents.JxjhActivity;
import com.calrolix.jiaowuxitong.ChaXunEvents.KsapActivity;
import com.calrolix.jiaowuxitong.ChaXunEvents.XjkpActivity;
import com.calrolix.jiaowuxitong.Managers.DataManager;
import com.calrolix.jiaowuxitong.Managers.DialogsManager;
import com.calrolix.jiaowuxitong.MyView.RippleView;
import com.calrolix.jiaowuxitong.MyView.SlidingMenu;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity
{
    //首页新闻信息按键
    private RippleView xyxw_btn=null,jwgg_btn=null;
    //首页查询信息按钮
    private RippleView xjkp_btn=null,grkb_btn=null,cjcx_btn=null,jxjh_btn=null,ksap_btn=null,ckgd_btn=null;
    //侧滑菜单登录按钮 抽屉里的一些按钮
    private TextView login_text = null;
    private RippleView login_btn=null,lxkb_btn=null,xygw_btn=null,gccx_btn=null,exit_btn=null,about_btn=null;
    //侧滑菜单
    private SlidingMenu slidingMenu = null;
    //数据处理类及实例化
    private DataManager dataManager = new DataManager(this);
    //各式对话框管理类
    private DialogsManager dialogsManager = new DialogsManager(this);
    //判断返回键点击间隔时间
    private long firstTime = 0;
    //判断用户是否登录
    private String isLogin,userNum;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //解决布局上移
        StatusBarHeightSetting.setStatusBarHeight(this,findViewById(R.id.statusbar));
        //每次进入主界面都处于未登录状态 确保下次登录页面为登录状态
        dataManager.saveData("Login","isLogin","0");
        //设置按键的相应
        //首页新闻信息按键
        xyxw_btn = findViewById(R.id.xyxw_btn);
        jwgg_btn = findViewById(R.id.jwgg_btn);
        //首页查询信息按钮
        xjkp_btn = findViewById(R.id.xjkp_btn);
        grkb_btn = findViewById(R.id.grkb_btn);
        cjcx_btn = findViewById(R.id.cjcx_btn);
        jxjh_btn = findViewById(R.id.jxjh_btn);
        ksap_btn = findViewById(R.id.ksap_btn);
        ckgd_btn = findViewById(R.id.ckgd_btn);
        //侧滑菜单登录按钮
        login_btn = findViewById(R.id.login_btn);
        login_text = findViewById(R.id.login_info);
        lxkb_btn = findViewById(R.id.lxkb_btn);
        xygw_btn = findViewById(R.id.xygw_btn);
        gccx_btn = findViewById(R.id.gccx_btn);
        exit_btn = findViewById(R.id.exit_btn);
        about_btn = findViewById(R.id.about_btn);
        slidingMenu = findViewById(R.id.slidingmenu);
    }

    /**
     * Its public single-View-argument form is the one Android requires for a click handler named
     * in a layout.
     */
    public void toggleMenu(View view)
    {
        slidingMenu.toggle();
    }

    /**
     * 函数功能：按键动作处理 首先进度框显示 然后根据选择的动作选择跳转至哪个页面 同时传递标志
     * @param pv: 点击的按钮名字
     * @param btn_name: 按钮对应标签
     */
    private void newsBtnEvents(RippleView pv, final String btn_name){
        // The action runs when the ripple animation finishes, not at the moment of the touch.
        pv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener(){
            @Override
            public void onComplete(RippleView rippleView){
                dialogsManager.myToastShow("正在拼命加载中....");
                Bundle bundle = new Bundle();                                                        //创建类来传递键值
                // NewsTitleActivity receives the caller's tag under the key "btn_name", e.g.
                // "xyxw" or "jwgg" from onStart.
                bundle.putString("btn_name",btn_name);                                               //给标志
                Intent intent = new Intent(getApplicationContext(), NewsTitleActivity.class);  //数据传递到下个界面
                intent.putExtras(bundle);                                                            //数据标志加入
                startActivity(intent);                                                               //跳转页面
            }
        });
    }

    /**
     * 函数功能 实现点击按钮跳转至相应的查询页面 未登录时提示登录
     * @param pv 按钮名称
     * @param cls 查询页面
     */
    private void chaxunBtnEvents(RippleView pv, final Class<?> cls){
        pv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener(){
            @Override
            public void onComplete(RippleView rippleView) {
                // isLogin is read at click time, not when the listener is bound, so a logout done
                // in the drawer takes effect at once; any value other than "0" goes to the query
                // screen.
                if(isLogin.equals("0")){
                    AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);// 生成警告消息输入框
                    builder.setTitle("啊哦~");
                    builder.setMessage("还没有登录呀~，要去登录吗？");
                    builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() { // 警告显示的按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After login, returning here triggers onStart again, which re-reads
                            // the flag so the next tap goes through.
                            Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog log_out=builder.create();
                    log_out.show(); // 显示警告窗口
                } else {
                    dialogsManager.myToastShow("正在查询...");
                    Intent intent = new Intent(getApplicationContext(), cls);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 函数功能 实现点击按钮浏览网页
     * @param pv 按钮名称
     * @param url 网页链接
     */
    private void webBtnEvents(RippleView pv,final String url){
        pv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener(){
            @Override
            public void onComplete(RippleView rippleView) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 各个按钮的点击事件
     * */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when coming back from LoginActivity, which is how a new login becomes
        // visible without recreating this activity.
        isLogin = dataManager.readData("Login","isLogin");
        if(isLogin.equals("1")){
            // The drawer label shows the stored user name and today's date as yyyy-MM-dd on a
            // second line.
            login_text.setText(dataManager.readData("Login","usersname")+"\n"+new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            userNum=dataManager.readData("Login","usernumber");
        }
        //按键的动作
        login_btn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener(){
            @Override
            public void onComplete(RippleView rippleView) {
                // A single drawer button serves both roles: when logged out it opens the login
                // screen, when logged in it asks to confirm logout.
                if(isLogin.equals("0")){
                    Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);// 生成警告消息输入框
                    builder.setTitle("退出登录");
                    builder.setMessage("亲~，确定要退出登录吗？");
                    builder.setPositiveButton("退出登录", new DialogInterface.OnClickListener() { // 警告显示的按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            login_text.setText("点击登录");
                            // Both the stored flag and the field are reset, so clicks on this
                            // screen see the logout at once instead of waiting for the next
                            // onStart.
                            dataManager.saveData("Login","isLogin","0");
                            isLogin ="0";
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog log_out=builder.create();
                    log_out.show(); // 显示警告窗口
                }
            }
        });
        //网页按钮
        webBtnEvents(xygw_btn,"http://www.jlict.edu.cn/xxjj.html");//校园概况
        webBtnEvents(gccx_btn,"http://203.0.113.10:8090/sms/opac/search/showiphoneSearch.action");//馆藏查询
        //新闻查看按钮
        newsBtnEvents(xyxw_btn,"xyxw");//学院新闻
        newsBtnEvents(jwgg_btn,"jwgg");//教务公告
        //查询按钮
        chaxunBtnEvents(xjkp_btn,XjkpActivity.class);//学籍卡片
        chaxunBtnEvents(grkb_btn,GrkbActivity.class);//我的课表
        chaxunBtnEvents(cjcx_btn,CjcxActivity.class);//成绩查询
        chaxunBtnEvents(jxjh_btn,JxjhActivity.class);//教学进程
        chaxunBtnEvents(ksap_btn,KsapActivity.class);//考试安排
        // The "more" screen is gated like the other queries, since MoreActivity looks up its
        // entries under the logged-in user's number.
        chaxunBtnEvents(ckgd_btn,MoreActivity.class);//查看更多
        //查询离线课表
        lxkb_btn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener(){
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(getApplicationContext(),LiXianKeBiaoActivity.class);
                startActivity(intent);
            }
        });
        //关于界面
        about_btn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(getApplicationContext(),AboutActivity.class);
                startActivity(intent);
            }
        });
        //设置退出按键
        exit_btn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(final RippleView rippleView) {
                AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);// 生成警告消息输入框
                builder.setTitle("退出");
                builder.setMessage("亲~，你确定要退出吗？");
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() { // 警告显示的按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish closes only this activity; unlike the double back press, it does
                        // not call System.exit.
                        finish();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog log_out=builder.create();
                log_out.show(); // 显示警告窗口
            }
        });
    }
    //按键拦截实现两次退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: with firstTime at 0, the first press always shows the hint and records time
            // t. A press at t+1500 is within 2000 ms and exits. A press at t+2500 shows the hint
            // again and starts a new window.
            if (System.currentTimeMillis() - this.firstTime > 2000) {
                dialogsManager.myToastShow("再按一次退出程序");
                this.firstTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default handling does not close the
            // screen on the first press.
            return true;
        }
        // Keys other than a back key-down keep their normal handling.
        return super.onKeyDown(keyCode, event);
    }
}
