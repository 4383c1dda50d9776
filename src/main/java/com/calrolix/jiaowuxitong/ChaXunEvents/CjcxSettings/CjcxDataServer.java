/*
 * Loads the signed-in student's grade page over HTTP with Jsoup and parses it into CjcxItem
 * objects for the list adapter, using the link and cookie stored in DataManager. The static
 * getCjcxData fills the list from the grade table, then writes either a credit summary or a
 * failure message into the caller's TextView. The class holds no state, and the network call runs
 * synchronously on whatever thread calls it.
 */
package com.calrolix.jiaowuxitong.ChaXunEvents.CjcxSettings;

import android.content.Context;
import android.widget.TextView;

import com.calrolix.jiaowuxitong.Managers.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CjcxDataServer
{

	private CjcxDataServer()
	{
		/* cannot be instantiated */
	}

	/**
	 * Fetches the grade page and turns each row of the "cjxx" table into a CjcxItem. It also
	 * writes the credit summary into text. If anything throws, the rows added so far are returned
	 * and text says the fetch failed.
	 */
	public static List<CjcxItem> getCjcxData(Context context, TextView text)
	{
		DataManager dm = new DataManager(context);
		// The inner lookup returns the user number saved under "Login". That number is the first
		// key of the outer lookup, which returns the grade page link.
		String link = dm.readData(dm.readData("Login", "usernumber"), "成绩查询");
		List<CjcxItem> datas = new ArrayList<>();
		Connection conn = Jsoup.connect(link);
		// Five-second limit; a slower response throws and lands in the catch.
		conn.timeout(5000);
		conn.header("Cookie", dm.readData("BiaoTou", "Cookie"));
		try
		{
			Document doc = conn.get();
			Element cjcx_table = doc.getElementById("cjxx"); //成绩表
			Elements cjcx_table_row = cjcx_table.select("tbody") //选取表格行
			.get(0).select("tr");
			// Starts at 1, so the first tbody row is skipped. Every later row needs at least 13
			// cells, or get(12) throws and parsing stops there.
			for (int i=1 ; i < cjcx_table_row.size() ; i++)
			{
				CjcxItem item = new CjcxItem();
				Elements cjcx_tab_row = cjcx_table_row.get(i).select("td");
				
				//是否及格
				if (cjcx_tab_row.get(0).text().equals("√"))
					item.setJg(true);
				else
					item.setJg(false);
				item.setKkxq("开课学期:" + cjcx_tab_row.get(1).text());
				item.setKcbh("课程编码:" + cjcx_tab_row.get(2).text());
				item.setKcmc(cjcx_tab_row.get(3).text());
				item.setCj("成绩:" + cjcx_tab_row.get(4).text());
				item.setXf(cjcx_tab_row.get(5).text() + "学分");
				item.setXs("-" + cjcx_tab_row.get(6).text() + "学时");
				item.setKcxz("-" + cjcx_tab_row.get(7).text());
				item.setKclb(cjcx_tab_row.get(8).text());
				item.setKsxz(cjcx_tab_row.get(9).text());
				item.setKhfs(cjcx_tab_row.get(10).text() + "课");
				// Column 11 is not read; bcxq comes from column 12.
				item.setBcxq("-" + cjcx_tab_row.get(12).text());
				datas.add(item);
			}
			String huode = doc.getElementById("lbzxf").text(); //获得总学分
			String pionjun = doc.getElementById("lblpgxfjd").text(); //获得平均学分绩点
			String biaxiu = doc.getElementById("lbbxxf").text(); //必修学分
			String zhuanxiu = doc.getElementById("lblzyxxxf").text(); //专业选修学分
			String gongxiu = doc.getElementById("lblggxxxf").text(); //公共选修学分
			String suoxiu = doc.getElementById("lbzxs").text(); //获得所修学时
			String zongmen = doc.getElementById("lbkcms").text(); //获得课程总门数
			String bujiager = doc.getElementById("lbbjgms").text(); //获得不及格门数
			String txt_content = "获得总学分:" + huode + "    平均学分绩点:" + pionjun +
				"\n(必修学分:" + biaxiu + "    专业选修学分:" + zhuanxiu + 
				"    公共选修学分:" + gongxiu + ")\n所修总学时:" + suoxiu +
				"    课程总门数:" + zongmen + "    不及格门:" + bujiager;
			// Reached only when every summary id exists; a missing one returns null and calling
			// text() on it throws.
			text.setText(txt_content);
		}
		catch (final Exception e)
		{
			text.setText("获取失败，请下拉刷新重新获取~！");
		}
		// Also covers a page that parsed without error but had no data rows, so the user still
		// sees the retry hint.
		if (datas.size() == 0)
			text.setText("获取失败，请下拉刷新重新获取~！");
		return datas;
	}
}
