// Stand-in for the college's news sites (news.jlict.edu.cn and jwc.jlict.edu.cn): paged item lists
// computed from the news records of data.txt. Used by the tests and the start command; not part of
// the app.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StandIns.*;

final class NewsServer {
    private static final int PAGE_SIZE = 5;
    /** feed, name, list id (cid on news., list_ID_N.html on jwc.), jwc section */
    private static final String[][] FEEDS = {{"xy_xw", "新闻快递", "6", ""}, {"xy_gg", "通知公告", "7", ""},
            {"jw_tz", "教务通知", "15", "jiaowutongzhi"}, {"jw_dt", "教务动态", "9", "jiaowudongtai"}};
    private static final Pattern JWC_LIST = Pattern.compile("/a/jiaowuguanli/(\\w+)/list_(\\d+)_(\\d+)\\.html");
    private final Data data;

    NewsServer(Data data) {
        this.data = data;
    }

    /** news.jlict.edu.cn/list.aspx?page=N&cid=6|7 and jwc.jlict.edu.cn/a/jiaowuguanli/SECTION/list_15|9_N.html */
    boolean handle(HttpExchange ex, String host, String path, Map<String, String> q) throws IOException {
        boolean jw = host.startsWith("jwc.");
        Matcher m = JWC_LIST.matcher(path);
        if (jw ? !m.matches() : !path.equalsIgnoreCase("/list.aspx")) return false;
        String id = jw ? m.group(2) : q.getOrDefault("cid", ""), pageText = jw ? m.group(3) : q.getOrDefault("page", "1");
        for (String[] f : FEEDS) {
            if (!f[2].equals(id) || jw == f[3].isEmpty() || jw && !f[3].equals(m.group(1))) continue;
            List<String[]> items = data.of("news", f[0]);  // fields: 0 date, 1 clicks, 2 title; newest first
            int p = pageText.trim().matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(pageText.trim())) : 1;
            String section = "/a/jiaowuguanli/" + f[3] + "/";
            StringBuilder b = new StringBuilder("<h2>" + f[1] + "</h2>\n<div class=\"" + (jw ? "listbox\"><ul>\n" : "list\">\n"));
            for (int i = (p - 1) * PAGE_SIZE; i < Math.min(items.size(), p * PAGE_SIZE); i++) {
                String[] it = items.get(i);
                int itemId = Integer.parseInt(id) * (jw ? 100 : 1000) + items.size() - i;
                if (!jw) b.append("<div class=\"title\"><a href=\"show.aspx?id=").append(itemId).append("\">").append(esc(it[2]))
                        .append("</a></div>\n<div class=\"foot\"><span>").append(esc(it[0])).append("</span><span>")
                        .append(esc(it[1])).append("</span></div>\n");
                else b.append("<li><a href=\"/a/jiaowuguanli/\">教务管理</a> <a href=\"").append(section).append("\">").append(f[1])
                        .append("</a> <a href=\"").append(section).append(it[0], 0, 4).append("/").append(it[0], 5, 7)
                        .append(it[0], 8, 10).append("/").append(itemId).append(".html\">").append(esc(it[2]))
                        .append("</a> <span>日期：").append(esc(it[0])).append(" 点击：").append(esc(it[1])).append(" 好评：0</span></li>\n");
            }
            b.append(jw ? "</ul></div>\n" : "</div>\n").append("<p>第").append(p).append("页/共")
                    .append(Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE)).append("页</p>");
            return html(ex, page(f[1], b.toString()));
        }
        return false;
    }
}
