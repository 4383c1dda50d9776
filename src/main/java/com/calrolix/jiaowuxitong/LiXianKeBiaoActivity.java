/*
 * Displays a saved offline timetable as a grid of seven day columns and five period rows. onCreate
 * starts an interstitial ad that pops up once received, fills the header with the month and the
 * dates of the current week, then reads cells 1 to 35 from DataManager under "kcb". Each stored
 * cell is multi-line text: setTableTextview shows some of its lines, picks a background from one
 * of them, and opens the whole text in a dialog on click. findTextViewId turns a cell number into
 * its grid TextView.
 */
package com.calrolix.jiaowuxitong;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrolix.jiaowuxitong.Managers.DataManager;
import com.calrolix.jiaowuxitong.Managers.DialogsManager;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LiXianKeBiaoActivity extends AppCompatActivity {

    private DataManager dataManager;
    private DialogsManager dialogsManager;
    InterstitialAD iad;


    /**
     * Creates the interstitial on the first call and returns that same instance afterwards; iad
     * stays null until this runs.
     */
    private InterstitialAD getIAD() {
        if (iad == null) {
            iad = new InterstitialAD(this, AdIDs.APPID, AdIDs.InterstitialPosID1);
        }
        return iad;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_li_xian_ke_biao);
        StatusBarHeightSetting.setStatusBarHeight(this, findViewById(R.id.statusbar));
        // The ad is shown as soon as it arrives; onNoAD is empty, so a missing ad leaves the
        // timetable alone.
        getIAD().setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onNoAD(int i) {
            }

            @Override
            public void onADReceive() {
                iad.showAsPopupWindow();
            }
        });
        iad.loadAD();
        dialogsManager = new DialogsManager(this);
        dataManager = new DataManager(this);
        ImageButton back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTableHead();
        // Cell numbers 1 to 35 match the cases of findTextViewId, and each cell is read with its
        // number as the key, e.g. "12".
        for (int i = 1; i <= 35; i++) {
            try {
                String kc = dataManager.readData("kcb", "" + i);
                // A stored literal "null" marks an empty cell, which is skipped and keeps what the
                // layout gives it.
                if (kc.equals("null"))
                    continue;
                setTableTextview(findTextViewId(i), kc);
            } catch (Exception e) {
                dialogsManager.myAlertDialog("没有课表哟~", "你还没有保存离线课表，快去保存吧~！");
                break;
            }
        }
    }


    private void setTableHead() {
        SimpleDateFormat yuefen = new SimpleDateFormat("MM");
        Date date = new Date(System.currentTimeMillis());
        // "MM" pads the month to two digits, so March gives "03" followed by a line break and 月.
        setTableHeadTextviewText(R.id.yuefen, yuefen.format(date) + "\n月");
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat riqi = new SimpleDateFormat("dd");
        // Each DAY_OF_WEEK set moves the calendar within the current week, so if today is
        // Wednesday the 10th, Monday shows "08日" and Friday "12日".
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        setTableHeadTextviewText(R.id.zhouyi, "周一\n" + riqi.format(cal.getTime()) + "日");
        cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
        setTableHeadTextviewText(R.id.zhouer, "周二\n" + riqi.format(cal.getTime()) + "日");
        cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        setTableHeadTextviewText(R.id.zhousan, "周三\n" + riqi.format(cal.getTime()) + "日");
        cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        setTableHeadTextviewText(R.id.zhousi, "周四\n" + riqi.format(cal.getTime()) + "日");
        cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
        setTableHeadTextviewText(R.id.zhouwu, "周五\n" + riqi.format(cal.getTime()) + "日");
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        setTableHeadTextviewText(R.id.zhouliu, "周六\n" + riqi.format(cal.getTime()) + "日");
        // In a calendar whose week starts on Sunday, setting SUNDAY lands before Monday, so one
        // week is added to place it after Saturday.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        cal.add(Calendar.WEEK_OF_YEAR, 1);
        setTableHeadTextviewText(R.id.zhouri, "周日\n" + riqi.format(cal.getTime()) + "日");
    }

    private void setTableHeadTextviewText(int _id, String _text) {
        TextView textView = findViewById(_id);
        textView.setText(_text);
    }

    private void setTableTextview(int _id, final String _text) {
        // The fields are the lines of the stored text; every shown line drops its first five
        // characters via substring(5), so "abcdeXYZ" shows "XYZ".
        String temp[] = _text.split("\n");
        final TextView textView = findViewById(_id);
        textView.setClickable(true);
        // The dialog shows the full unsplit text, which is why _text is final for this listener.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogsManager.myAlertDialog("课程详情", _text);
            }
        });
        String showInfo = "";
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
                // An empty value after the prefix makes substring(0, 1) throw, which also falls
                // back to kcb_bg_4.
                textView.setBackgroundResource(R.drawable.kcb_bg_4);
            }
        } else {
            showInfo = temp[2].substring(5) + "\n\n------\n\n" + temp[11].substring(5);
            textView.setBackgroundResource(R.drawable.kcb_bg_4);
        }

        textView.setText(showInfo);
    }

    /**
     * Maps cell numbers row by row, seven per row from Monday to Sunday: the row is (n-1)/7 and
     * the column (n-1)%7, so 10 gives the second row, third column, zhousan_sansi. Numbers outside
     * 1 to 35 return 0.
     */
    private int findTextViewId(int n) {
        switch (n) {
            case 1:
                return R.id.zhouyi_yier;
            case 2:
                return R.id.zhouer_yier;
            case 3:
                return R.id.zhousan_yier;
            case 4:
                return R.id.zhousi_yier;
            case 5:
                return R.id.zhouwu_yier;
            case 6:
                return R.id.zhouliu_yier;
            case 7:
                return R.id.zhouri_yier;
            case 8:
                return R.id.zhouyi_sansi;
            case 9:
                return R.id.zhouer_sansi;
            case 10:
                return R.id.zhousan_sansi;
            case 11:
                return R.id.zhousi_sansi;
            case 12:
                return R.id.zhouwu_sansi;
            case 13:
                return R.id.zhouliu_sansi;
            case 14:
                return R.id.zhouri_sansi;
            case 15:
                return R.id.zhouyi_wuliu;
            case 16:
                return R.id.zhouer_wuliu;
            case 17:
                return R.id.zhousan_wuliu;
            case 18:
                return R.id.zhousi_wuliu;
            case 19:
                return R.id.zhouwu_wuliu;
            case 20:
                return R.id.zhouliu_wuliu;
            case 21:
                return R.id.zhouri_wuliu;
            case 22:
                return R.id.zhouyi_qiba;
            case 23:
                return R.id.zhouer_qiba;
            case 24:
                return R.id.zhousan_qiba;
            case 25:
                return R.id.zhousi_qiba;
            case 26:
                return R.id.zhouwu_qiba;
            case 27:
                return R.id.zhouliu_qiba;
            case 28:
                return R.id.zhouri_qiba;
            case 29:
                return R.id.zhouyi_jiushi;
            case 30:
                return R.id.zhouer_jiushi;
            case 31:
                return R.id.zhousan_jiushi;
            case 32:
                return R.id.zhousi_jiushi;
            case 33:
                return R.id.zhouwu_jiushi;
            case 34:
                return R.id.zhouliu_jiushi;
            case 35:
                return R.id.zhouri_jiushi;
            default:
                return 0;
        }
    }


}
