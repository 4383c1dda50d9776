/*
 * Binds the six values of each KsapItem to matching TextViews in the ksap_item row layout.
 */
package com.calrolix.jiaowuxitong.ChaXunEvents.KsapSettings;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrolix.jiaowuxitong.R;

public class KsapQuickAdapter extends BaseQuickAdapter<KsapItem, BaseViewHolder> {
    public KsapQuickAdapter(Context context) {
        // The constructor runs the blocking fetch, so building the adapter waits for the page or
        // its 5000 ms timeout; a failed fetch leaves only the rows parsed before the error.
        super(R.layout.ksap_item, KsapDataServer.getKsapData(context));
    }

    @Override
    protected void convert(BaseViewHolder helper, KsapItem item) {
        helper.setText(R.id.kcmc, item.getKcmc())
                .setText(R.id.kwlb, item.getKwlb())
                .setText(R.id.kcbh, item.getKcbh())
                .setText(R.id.kssj, item.getKssj())
                .setText(R.id.kc, item.getKc())
                .setText(R.id.zwh, item.getZwh());
    }
}
