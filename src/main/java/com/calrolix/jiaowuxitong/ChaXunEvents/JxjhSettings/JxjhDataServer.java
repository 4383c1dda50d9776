/*
 * Fetches the teaching-plan page with the stored link and cookie and converts its "mxh" table into
 * JxjhItem objects. Before reading the table, it saves the page's hidden form fields under "temp"
 * through DataManager. One static DataManager is shared and replaced on each call. Each row is
 * read with a moving column index, and the semester label is picked by comparing eight semester
 * cells against a reference cell.
 */
package com.calrolix.jiaowuxitong.ChaXunEvents.JxjhSettings;

import android.content.Context;

import com.calrolix.jiaowuxitong.Managers.DataManager;
import com.calrolix.jiaowuxitong.Managers.DialogsManager;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JxjhDataServer
{
	/**
	 * Reassigned on every getJxjhData call, so it refers to the context of the most recent caller.
	 */
	private static DataManager dm;

	/**
	 * Fetches the teaching-plan page and saves its hidden form values under "temp". Returns one
	 * JxjhItem per table row. If anything throws, the rows read so far are returned and a toast says
	 * the fetch failed.
	 */
	public static List<JxjhItem> getJxjhData(Context context)
	{
		dm = new DataManager(context);
		String link = dm.readData(dm.readData("Login", "usernumber"), "教学计划");
		List<JxjhItem> datas = new ArrayList<>();
		Connection conn = Jsoup.connect(link);
		conn.timeout(5000);
		conn.header("Cookie", dm.readData("BiaoTou", "Cookie"));
		try
		{
			Document doc = conn.get();
			// All thirteen values are saved before the table is read. If any id is absent,
			// getElementById gives null, attr throws, and no rows are parsed.
			dm.saveData("temp", "addACells", doc.getElementById("addACells").attr("value"));
			dm.saveData("temp", "addRowSpanCols", doc.getElementById("addRowSpanCols").attr("value"));
			dm.saveData("temp", "addTableCellWidths", doc.getElementById("addTableCellWidths").attr("value"));
			dm.saveData("temp", "addTableFields", doc.getElementById("addTableFields").attr("value"));
			dm.saveData("temp", "addTableHeads", doc.getElementById("addTableHeads").attr("value"));
			dm.saveData("temp", "icount", doc.getElementById("icount").attr("value"));
			dm.saveData("temp", "MaxPage", doc.getElementById("MaxPage").attr("value"));
			dm.saveData("temp", "oldSelectRow", doc.getElementById("oldSelectRow").attr("value"));
			dm.saveData("temp", "OrderBy", doc.getElementById("OrderBy").attr("value"));
			dm.saveData("temp", "PageAction", doc.getElementById("PageAction").attr("value"));
			dm.saveData("temp", "PlAction", doc.getElementById("PlAction").attr("value"));
			dm.saveData("temp", "SQLParameters", doc.getElementById("SQLParameters").attr("value"));
			dm.saveData("temp", "wheresql", doc.getElementById("wheresql").attr("value"));
			Element jxjhcx_table = doc.getElementById("mxh");
			Elements table_row = jxjhcx_table.select("tbody")
				.get(0).select("tr");
			// Unlike the grade table, this loop starts at row 0, so every tbody row is treated as
			// data.
			for (int i=0 ; i < table_row.size() ; i++)
			{
				JxjhItem item = new JxjhItem();
				Elements tab_row = table_row.get(i).select("td");
				// Column cursor: cells 0–7 are code, name, category, four hour counts and credit.
				// Cell 8 is skipped, cell 9 is the reference, and cells 10 to 17 are semesters, so
				// a row needs 18 cells.
				int b = 0;
				item.setKcbh("课程编码:" + tab_row.get(b++).text());
				item.setKcmc(tab_row.get(b++).text());
				item.setKclb(tab_row.get(b++).text());
				String zongxueshi = tab_row.get(b++).text();
				String jiangshou = tab_row.get(b++).text();
				String shiyanxue = tab_row.get(b++).text();
				String shijian = tab_row.get(b++).text();
				item.setXs("总学时:" + zongxueshi + "  (讲授:" + jiangshou + "  实验:" + shiyanxue + "  实践:" + shijian + ")");
				item.setXf(tab_row.get(b++).text() + "学分");
				b++; //跳过一列
				String kongtext = tab_row.get(b++).text();
				// Each semester cell that differs from the reference overwrites kkxq, so the last
				// differing column wins. For example, differing cells 10 and 13 leave the fourth
				// label. If no cell differs, kkxq stays null.
				if (!tab_row.get(b++).text().equals(kongtext))
					item.setKkxq("开课学期:大一·上学期");
				if (!tab_row.get(b++).text().equals(kongtext))
					item.setKkxq("开课学期:大一·下学期");
				if (!tab_row.get(b++).text().equals(kongtext))
					item.setKkxq("开课学期:大二·上学期");
				if (!tab_row.get(b++).text().equals(kongtext))
					item.setKkxq("开课学期:大二·下学期");
				if (!tab_row.get(b++).text().equals(kongtext))
					item.setKkxq("开课学期:大三·上学期");
				if (!tab_row.get(b++).text().equals(kongtext))
					item.setKkxq("开课学期:大三·下学期");
				if (!tab_row.get(b++).text().equals(kongtext))
					item.setKkxq("开课学期:大四·上学期");
				if (!tab_row.get(b++).text().equals(kongtext))
					item.setKkxq("开课学期:大四·下学期");
				datas.add(item);
			}
		}
		catch (final Exception e)
		{
			// Rows added before the failure are still returned.
			new DialogsManager(context).myToastShow("获取失败，请下拉刷新重新获取~！");
		}
		return datas;
	}
}
