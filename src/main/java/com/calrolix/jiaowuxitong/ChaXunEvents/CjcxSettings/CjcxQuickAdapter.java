/*
 * Binds CjcxItem rows into the cjcx_item layout through BaseQuickAdapter. The constructor fetches
 * the data itself, so building the adapter performs the network request and updates the given
 * TextView before returning.
 */
package com.calrolix.jiaowuxitong.ChaXunEvents.CjcxSettings;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrolix.jiaowuxitong.R;

public class CjcxQuickAdapter extends BaseQuickAdapter<CjcxItem, BaseViewHolder>
{

	public CjcxQuickAdapter(Context context, TextView text)
	{
		// The list handed to super is whatever was parsed, which may be empty or partial after a
		// failure.
		super(R.layout.cjcx_item, CjcxDataServer.getCjcxData(context, text));
	}

	@Override
	protected void convert(BaseViewHolder helper, CjcxItem item)
	{
		if (item.getJg()){
			helper.setImageResource(R.id.isjg, R.drawable.jg_bg);
		} else {
			helper.setImageResource(R.id.isjg, R.drawable.bjg_bg);
		}
        helper.setText(R.id.kkxq, item.getKkxq())
			.setText(R.id.kcbh, item.getKcbh())
			.setText(R.id.kcmc, item.getKcmc())
			.setText(R.id.cj,   item.getCj())
			.setText(R.id.xf,   item.getXf())
			.setText(R.id.xs,   item.getXs())
			.setText(R.id.kcxz, item.getKcxz())
			.setText(R.id.kclb, item.getKclb())
			.setText(R.id.ksxz, item.getKsxz())
			.setText(R.id.khfs, item.getKhfs())
			.setText(R.id.bcxq, item.getBcxq());
	}
}
