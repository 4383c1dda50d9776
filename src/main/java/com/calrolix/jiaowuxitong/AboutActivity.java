/*
 * Shows a screen with a back button and a banner ad whose close button follows whether an ad is
 * available. initBanner builds the banner into bv, attaches it to bannerContainer and starts
 * loading it. Its listener shows ad_close when an ad arrives and hides it when none comes.
 * Clicking ad_close empties the container, destroys bv and nulls it, so onDestroy only destroys a
 * banner that is still live.
 */
package com.calrolix.jiaowuxitong;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;

public class AboutActivity extends AppCompatActivity {
    Button ad_close;
    ViewGroup bannerContainer;
    BannerView bv;

    private void initBanner() {
        bv = new BannerView(this, ADSize.BANNER, AdIDs.APPID, AdIDs.BannerPosID1);
        bv.setRefresh(30);
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(int i) {
                ad_close.setVisibility(View.GONE);
            }

            @Override
            public void onADReceiv() {
                ad_close.setVisibility(View.VISIBLE);
            }
        });
        bannerContainer.addView(bv);
        bv.loadAD();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        StatusBarHeightSetting.setStatusBarHeight(this, findViewById(R.id.statusbar));
        bannerContainer = findViewById(R.id.bannerContainer);

        ad_close = findViewById(R.id.ad_close);
        ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bannerContainer.removeAllViews();
                if (bv != null) {
                    bv.destroy();
                    // Nulling bv makes later clicks and onDestroy skip a second destroy.
                    bv = null;
                    ad_close.setVisibility(View.GONE);
                }
            }
        });
        // Must run after bannerContainer and ad_close are found, since initBanner adds to the
        // container and its listener changes ad_close.
        initBanner();

        ImageButton back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (bv != null) {
            bv.destroy();
        }
        super.onDestroy();
    }
}
