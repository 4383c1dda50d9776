/*
 * Sizes a status-bar placeholder view to the system status bar height in pixels.
 */
package com.calrolix.jiaowuxitong;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

public class StatusBarHeightSetting {
    /**
     * 通过反射的方式获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the internal dimen id by reflection first; any exception falls back to looking
            // up the resource by name in the android package.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            int	resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 将view的高度设置为状态栏高度
     * @param view
     */
    public static void setStatusBarHeight(Context context,View view) {
        // The view's parent must be a RelativeLayout. Other layout params fail the cast, which is
        // caught, and the view keeps its height.
        try {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) view.getLayoutParams();
            rl.height = getStatusBarHeight(context);
            view.setLayoutParams(rl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
