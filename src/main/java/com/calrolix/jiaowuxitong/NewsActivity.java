/*
 * Shows one article page in a WebView, with a closable banner ad above it. The intent's "name"
 * extra sets the title and chooses which script runs after loading; the "url" extra is the page to
 * open. The script hides page blocks other than the article body and enlarges its text. Taps on
 * links inside the page are blocked. A progress dialog is shown when a page starts and dismissed
 * when it finishes or the screen is left.
 */
package com.calrolix.jiaowuxitong;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrolix.jiaowuxitong.Managers.DialogsManager;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

public class NewsActivity extends Activity
{
    private String url,name;//传动网址及名字
    private DialogsManager dialogsManager;//各式对话框管理类
    private WebView webView; //网页视图
    private TextView webtitle;
    private ImageButton back_btn;
    /**
     * The banner view; set in initBanner and set to null when the user closes it, so it is
     * destroyed only once.
     */
    BannerView bv;
    ViewGroup bannerContainer;
    Button ad_close;
    /**
     * bannerContainer and ad_close must already be looked up, because the listener and addView use
     * them. The close button is shown only after an ad arrives and hidden when none is available.
     */
    private void initBanner() {
        this.bv = new BannerView(this, ADSize.BANNER,"YOUR_APP_ID", "YOUR_PLACEMENT_ID");
        this.bv.setRefresh(30);
        this.bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(int errorCode) {
                ad_close.setVisibility(View.GONE);
            }
            @Override
            public void onADReceiv() {
                ad_close.setVisibility(View.VISIBLE);
            }
        });
        bannerContainer.addView(this.bv);
        this.bv.loadAD();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        //解决布局上移
        StatusBarHeightSetting.setStatusBarHeight(this,findViewById(R.id.statusbar));
        bannerContainer = findViewById(R.id.bannerContainer);
        ad_close = findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes a second tap harmless once the banner has already been
                // destroyed.
                bannerContainer.removeAllViews();
                if (bv != null) {
                    bv.destroy();
                    bv = null;
                    ad_close.setVisibility(View.GONE);
                }
            }
        });
        // Called only after bannerContainer and ad_close are assigned above.
        initBanner();
        //接受传递的网址
        Intent intent = getIntent();  //得到intent对象
        //得到键值对应的网址 若没有则返回空值
        name = intent.getStringExtra("name");
        url = intent.getStringExtra("url");
        webtitle = findViewById(R.id.webtitle);
        //实例化webView对象
        webView = findViewById(R.id.webview);
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialogsManager is assigned later in onCreate; this works because a click can
                // only arrive after onCreate has returned.
                dialogsManager.myProgressDialogDismiss();
                finish();
            }
        });
        //根据传来的名字设置标题
        switch (name) {
            case "xy_xw":
                webtitle.setText("新闻快递");
                break;
            case "xy_gg":
                webtitle.setText("通知公告");
                break;
            case "jw_tz":
                webtitle.setText("教务通知");
                break;
            case "jw_dt":
                webtitle.setText("教务动态");
                break;
        }
        //实例化各式对话框管理类
        dialogsManager = new DialogsManager(this);
        WebSettings webSettings = webView.getSettings();//获取webview的设置对象
        webSettings.setLoadsImagesAutomatically(true);  //设置自适应加载网页图像
        webSettings.setUseWideViewPort(true);           //设置自适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript must be on for the javascript: URLs loaded in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);         //使能javascript脚本

        webView.setWebViewClient(new WebViewClient(){   //必须处理网页的正常显示
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true stops the WebView from following the link, so link taps leave the
                // current page in place; the request-based overload does the same on API 24 and
                // above.
                return true;
            }
            //Android 版本不低于 24 执行这个方法
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // Shown for each page that starts loading and dismissed in onPageFinished.
                dialogsManager.myProgressDialogShow("","正在获取中....");
                super.onPageStarted(view, url, favicon);
            }
            //页面加载完成 隐藏模块
            @Override
            public void onPageFinished(WebView view, String url) {
                String fun = "";
                switch (name){
                    //学院界面
                    case "xy_xw":
                    case "xy_gg":
                        // Script for the xy pages. It hides every div except those with the listed
                        // class names or ids, or whose parent is printBody or content, and hides
                        // all center elements. It enlarges spans inside #content and the first h1
                        // in #printBody. It hides the first and third td and styles the second. It
                        // assumes these ids exist on the page.
                        fun = "javascript:function hideOther(){var aEle=document.getElementsByTagName('div');" +
                                "var i=0;for(i<0; i<aEle.length; i++) {" +
                                "if(aEle[i].className!='twidth' && aEle[i].className!='mframe mR' && aEle[i].className!='wrapper' && aEle[i].id!='bodyTd' && aEle[i].id!='printBody' && aEle[i].parentNode.id!='printBody' && aEle[i].parentNode.id!='content'){" +
                                "aEle[i].style.display='none';};};" +

                                "var cEle=document.getElementsByTagName('center');var k=0;for(k<0; k<cEle.length; k++) {cEle[k].style.display='none';};" +

                                "var dEle=document.getElementById('content').getElementsByTagName('span');var ii=0;for(ii<0; ii<dEle.length; ii++) {dEle[ii].style.fontSize='38pt';dEle[ii].style.lineHeight='150%';};" +

                                "document.getElementById('printBody').getElementsByTagName('h1')[0].style.fontSize='46pt';document.getElementById('printBody').getElementsByTagName('h1')[0].style.lineHeight='150%';" +

                                "document.getElementById('printBody').getElementsByTagName('td')[0].style.display='none';" +
                                "document.getElementById('printBody').getElementsByTagName('td')[1].style.fontSize='29pt';document.getElementById('printBody').getElementsByTagName('td')[1].style.lineHeight='200%';document.getElementById('printBody').getElementsByTagName('td')[1].style.color='blue';" +
                                "document.getElementById('printBody').getElementsByTagName('td')[2].style.display='none';};";
                        break;
                    //教务界面
                    case "jw_tz":
                    case "jw_dt":
                        // Script for the jw pages. It blanks the href of every link element, which
                        // drops linked stylesheets. It hides divs outside the listed classes and
                        // any "intro" div, then enlarges and centres the title's h2, the info
                        // block with its small tags, and the content text.
                        fun = "javascript:function hideOther(){var eEle=document.getElementsByTagName('link');var aa=0;for(aa<0; aa<eEle.length; aa++) {eEle[aa].href='';};" +
                                "var aEle=document.getElementsByTagName('div');var i=0;for(i<0; i<aEle.length; i++) {" +

                                "if(aEle[i].className!='w960 center clear mt1' && aEle[i].className!='pleft' && aEle[i].className!='viewbox' && aEle[i].className!='title' && aEle[i].className!='info' && aEle[i].className!='content'){" +
                                "aEle[i].style.display='none';};" +

                                "if(aEle[i].className=='intro'){aEle[i].style.display='none';};" +

                                "if(aEle[i].className=='title'){aEle[i].getElementsByTagName('h2')[0].style.fontSize='46pt';aEle[i].getElementsByTagName('h2')[0].style.lineHeight='150%';aEle[i].getElementsByTagName('h2')[0].style.textAlign='center';};" +

                                "if(aEle[i].className=='info'){aEle[i].style.color='blue';aEle[i].style.fontSize='29pt';aEle[i].style.lineHeight='150%';aEle[i].style.textAlign='center';var cEle=aEle[i].getElementsByTagName('small');var k=0;for(k<0; k<cEle.length; k++) {cEle[k].style.color='blue';cEle[k].style.fontSize='29pt';cEle[k].style.lineHeight='200%';};};" +

                                "if(aEle[i].className=='content'){aEle[i].style.fontSize='38pt';aEle[i].style.lineHeight='150%';var dEle=aEle[i].getElementsByTagName('span');var ii=0;for(ii<0; ii<dEle.length; ii++) {dEle[ii].style.fontSize='38pt';dEle[ii].style.lineHeight='150%';};};" +
                                "};};";
                        break;
                }
                // The first load only defines hideOther and the second calls it, so this order
                // must be kept.
                view.loadUrl(fun);
                view.loadUrl("javascript:hideOther();");
                dialogsManager.myProgressDialogDismiss();
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(url);
    }
    @Override
    protected void onDestroy() {
        // bv is null here if the user already closed the banner, which already destroyed it.
        if (bv != null) {
            bv.destroy();
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only back, dismisses the progress dialog and closes the screen.
        dialogsManager.myProgressDialogDismiss();
        finish();
        return super.onKeyDown(keyCode, event);
    }
}
