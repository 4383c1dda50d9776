/*
 * Binds JxjhItem rows into the jxjh_item layout. The constructor runs getJxjhData synchronously,
 * so creating the adapter performs the fetch and may show the failure toast.
 */
package com.calrolix.jiaowuxitong.ChaXunEvents.JxjhSettings;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calrolix.jiaowuxitong.R;

public class JxjhQuickAdapter extends BaseQuickAdapter<JxjhItem, BaseViewHolder>
{

	public JxjhQuickAdapter(Context context)
	{
		super(R.layout.jxjh_item, JxjhDataServer.getJxjhData(context));
	}

	@Override
	protected void convert(BaseViewHolder helper, JxjhItem item)
	{
		helper.setText(R.id.kcmc, item.getKcmc())
			.setText(R.id.kcbh, item.getKcbh())
			.setText(R.id.xs,   item.getXs())
			.setText(R.id.xf,   item.getXf())
			.setText(R.id.kclb, item.getKclb())
			.setText(R.id.kkxq, item.getKkxq());
	}
}
