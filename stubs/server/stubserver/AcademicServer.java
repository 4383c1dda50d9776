// Stand-in for the college's academic-affairs system (Host 203.0.113.10): sessions, check code,
// login, menu and the student's pages, all computed from data.txt. Used by the tests and the start
// command; not part of the app.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import static stubserver.StandIns.*;

final class AcademicServer {
    static final String COOKIE = "ASP.NET_SessionId";
    private static final SecureRandom RND = new SecureRandom();
    private static final String[] DAYS = "星期一 星期二 星期三 星期四 星期五 星期六 星期日".split(" ");

    /** One visitor: its hidden form values, the check code last drawn, the account logged in. */
    private static final class Session {
        final String viewState = token(30), validation = token(18);
        final AtomicReference<String> code = new AtomicReference<>();
        volatile String account;
    }

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Data data;

    AcademicServer(Data data) {
        this.data = data;
    }

    String checkCode(String sessionId) {
        Session s = sessions.get(sessionId);
        return s == null ? null : s.code.get();
    }

    boolean handle(HttpExchange ex, String path, Map<String, String> f) throws IOException {
        String id = null;
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : h.split(";"))
                if (c.trim().startsWith(COOKIE + "=")) id = c.trim().substring(COOKIE.length() + 1);
        Session s = id == null ? null : sessions.get(id);
        if (path.equalsIgnoreCase("/other/Logout.aspx")) return logout(ex, id);
        if (path.equalsIgnoreCase("/other/CheckCode.aspx")) return s != null && checkCodeImage(ex, id, s);
        boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        if (path.equalsIgnoreCase("/Login.aspx")) return post ? login(ex, s, f) : html(ex, page("登录", s == null ? "" : loginForm(s)));
        if (!path.regionMatches(true, 0, "/JWXS/", 0, 6)) return false;
        if (s == null || s.account == null)
            return html(ex, page("请登录", "<p>请先<a href=\"/Login.aspx\">登录</a>。</p>"));
        String rel = path.substring(6), acct = s.account;
        if (rel.equalsIgnoreCase("xsMenu.aspx")) {
            StringBuilder b = new StringBuilder("<Level2Menus>\n");
            for (String[] m : data.all("menu"))
                b.append("<Menu name=\"").append(esc(m[0])).append("\" path=\"").append(esc(m[1])).append("\"></Menu>\n");
            return html(ex, b.append("</Level2Menus>\n").toString());
        }
        for (String[] m : data.all("menu"))
            if (m[1].equalsIgnoreCase(rel)) return html(ex, page(m[0], switch (m[2]) {
                case "card" -> card(data.one("student", acct));
                case "timetable" -> timetable(acct, post ? f : null, s);
                case "grades" -> grades(acct);
                case "plan" -> plan(post ? f.getOrDefault("PageNum", "1") : "1");
                case "exams" -> table("mxh", "考试类别,考试时间,课程编码,课程名称,考场,座位号", data.of("exam", acct), false);
                default -> "<h3>" + esc(m[0]) + "</h3>\n<p>" + esc(data.one("student", acct)[1]) + "同学，当前不在办理时间内。</p>";
            }));
        return false;
    }

    private static String token(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return Base64.getEncoder().encodeToString(b);
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" id=\"" + name + "\" name=\"" + name + "\" value=\"" + esc(value) + "\">\n";
    }

    private static String tag(String tag, String id, String text) {
        return "<" + tag + " id=\"" + id + "\">" + esc(text) + "</" + tag + ">";
    }

    /** Ends the caller's session, if any, and starts a new one. */
    private boolean logout(HttpExchange ex, String oldId) throws IOException {
        if (oldId != null) sessions.remove(oldId);
        String id = new BigInteger(120, RND).toString(32);
        Session s = new Session();
        sessions.put(id, s);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; path=/");
        return html(ex, page("登录", loginForm(s)));
    }

    private static String loginForm(Session s) {
        return "<form method=\"post\" action=\"/Login.aspx\">\n" + hidden("__VIEWSTATE", s.viewState)
                + hidden("__EVENTVALIDATION", s.validation) + "<img src=\"/other/CheckCode.aspx\">\n</form>\n";
    }

    /** Draws a new 4-character code for the session, logs it and answers it as a 72x27 PNG. */
    private boolean checkCodeImage(HttpExchange ex, String id, Session s) throws IOException {
        String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ", code = "";
        for (int i = 0; i < 4; i++) code += chars.charAt(RND.nextInt(chars.length()));
        s.code.set(code);
        System.out.println("[stand-in] check code for " + COOKIE + "=" + id + ": " + code);
        BufferedImage img = new BufferedImage(72, 27, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF2F8));
        g.fillRect(0, 0, 72, 27);
        g.setColor(Color.LIGHT_GRAY);
        for (int i = 0; i < 5; i++) g.drawLine(RND.nextInt(72), RND.nextInt(27), RND.nextInt(72), RND.nextInt(27));
        try {
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 19));
            g.setColor(new Color(0x203080));
            for (int i = 0; i < 4; i++) g.drawString(code.substring(i, i + 1), 5 + i * 16, 20 + RND.nextInt(4));
        } catch (Throwable noFonts) { // a machine without fonts still gets an image; the code is in the log
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
        return true;
    }

    /** Checks the code (then clears it), the form state, account and password; logs the session in. */
    private boolean login(HttpExchange ex, Session s, Map<String, String> f) throws IOException {
        String code = s == null ? null : s.code.getAndSet(null), acct = f.getOrDefault("Account", "").trim();
        String[] st = data.one("student", acct);
        String err = code == null || !code.equalsIgnoreCase(f.getOrDefault("CheckCode", "").trim()) ? "验证码错误"
                : !s.viewState.equals(f.get("__VIEWSTATE")) || !s.validation.equals(f.get("__EVENTVALIDATION")) ? "页面已过期，请刷新"
                : st == null ? "用户名不存在" : !st[0].equals(f.get("PWD")) ? "密码错误" : null;
        if (err != null) return html(ex, page("登录", (s == null ? "" : loginForm(s)) + tag("span", "Lerror", err)));
        s.account = acct;
        return html(ex, page("学生主页", "<p>欢迎您，" + tag("span", "users", st[1]) + "</p>\n<a href=\"/JWXS/xsMenu.aspx\">菜单</a>"));
    }

    /** Record card. Student fields: 0 password, 1 name, 2 sex, 3 birth, 4 nation, 5 id number,
     *  6 study form, 7 level, 8 entry date, 9 years, 10 department, 11 major, 12 class, 13 number. */
    private String card(String[] st) {
        StringBuilder b = new StringBuilder("<h3>学籍卡片</h3>\n");
        String[] inputs = {"tbxsxm", "1", "tbcsrq", "3", "tbsfzh", "5", "tbxxxs", "6", "tbpycc", "7", "tbrxrq", "8"};
        for (int i = 0; i < inputs.length; i += 2)
            b.append("<input type=\"text\" id=\"").append(inputs[i]).append("\" name=\"").append(inputs[i])
                    .append("\" value=\"").append(esc(st[Integer.parseInt(inputs[i + 1])])).append("\"><br>\n");
        b.append(select("dropxb", "sex", st[2])).append(select("dropmz", "nation", st[4]));
        String[] spans = {"lbxz", "lbxsh", "lbzyh", "lbbh", "Lbxh"};
        for (int i = 0; i < 5; i++) b.append(tag("span", spans[i], st[9 + i])).append("<br>\n");
        return b.toString();
    }

    private String select(String id, String options, String chosen) {
        List<String> opts = new ArrayList<>(Arrays.asList(data.one("option", options)));
        if (!opts.contains(chosen)) opts.add(chosen);
        StringBuilder b = new StringBuilder("<select id=\"" + id + "\" name=\"" + id + "\">");
        for (String o : opts) b.append(option(o, o, o.equals(chosen)));
        return b.append("</select><br>\n").toString();
    }

    private static String option(String value, String text, boolean selected) {
        return "<option value=\"" + esc(value) + (selected ? "\" selected=\"selected\">" : "\">") + esc(text) + "</option>";
    }

    /** weeks like "1-16", "3-10" or "1-8,10-16": does it hold week w? */
    private static boolean runsIn(String weeks, int w) {
        for (String part : weeks.split(",")) {
            String[] ab = part.trim().split("-");
            if (w >= Integer.parseInt(ab[0]) && w <= Integer.parseInt(ab[ab.length - 1])) return true;
        }
        return false;
    }

    /** Timetable; f is the post-back form, or null on GET: the current term and week. Week 0 = whole term. */
    private String timetable(String acct, Map<String, String> f, Session s) {
        String[] cur = data.all("current").get(0);
        List<String> terms = new ArrayList<>(Arrays.asList(data.all("terms").get(0)));
        terms.sort(Comparator.reverseOrder());
        String term = cur[0];
        long days = ChronoUnit.DAYS.between(LocalDate.parse(cur[1]), LocalDate.now());
        int week = (int) Math.max(1, Math.min(20, Math.floorDiv(days, 7) + 1));
        if (f != null) {
            if (terms.contains(f.get("ddlxnxqh"))) term = f.get("ddlxnxqh");
            String zc = f.getOrDefault("zc", "").trim();
            week = zc.matches("0*([1-9]|1[0-9]|20)") ? Integer.parseInt(zc) : 0;
        }
        StringBuilder b = new StringBuilder("<form method=\"post\">\n").append(hidden("__VIEWSTATE", s.viewState))
                .append(hidden("__VIEWSTATEGENERATOR", String.format("%08X", acct.hashCode())))
                .append("<select id=\"ddlxnxqh\" name=\"ddlxnxqh\">").append(option("", "--请选择--", false));
        for (String t : terms) b.append(option(t, t, t.equals(term)));
        b.append("</select>\n<select id=\"zc\" name=\"zc\">").append(option("", "全部", week == 0));
        for (int w = 1; w <= 20; w++) b.append(option("" + w, "第" + w + "周", w == week));
        b.append("</select>\n<input type=\"checkbox\" name=\"mx\" checked>\n</form>\n");

        StringBuilder[][] cells = new StringBuilder[5][7];
        // course fields: 0 term, 1 weekday, 2 row, 3 code, 4 name, 5 kind, 6 credits, 7 teacher, 8 room, 9 weeks
        for (String[] c : data.of("course", acct)) {
            int day = Integer.parseInt(c[1]), row = Integer.parseInt(c[2]);
            if (!c[0].equals(term) || week > 0 && !runsIn(c[9], week)) continue;
            String title = String.join("\n", "课程编码：" + c[3], "课程性质：" + c[5], "课程名称：" + c[4], "授课教师：" + c[7],
                    "上课节次：" + DAYS[day - 1] + "第" + (2 * row - 1) + "," + 2 * row + "节", "上课地点：" + c[8],
                    "上课周次：" + c[9], "课程学分：" + c[6]);  // 8 lines, each a 5-character label and a value
            StringBuilder cell = cells[row - 1][day - 1];
            if (cell == null) cell = cells[row - 1][day - 1] = new StringBuilder();
            else cell.append("<br>");
            cell.append("<a href=\"#\" title=\"").append(esc(title).replace("\n", "&#10;")).append("\">").append(esc(c[4])).append("</a>");
        }
        b.append("<div id=\"kb\"><table border=\"1\"><tbody>\n<tr><td></td>");
        for (String d : DAYS) b.append("<td>").append(d).append("</td>");
        String[] rows = "第一二节 第三四节 第五六节 第七八节 第九十节".split(" ");
        for (int r = 0; r < 5; r++) {
            b.append("</tr>\n<tr><td>").append(rows[r]).append("</td>");
            for (int d = 0; d < 7; d++) b.append("<td>").append(cells[r][d] == null ? "&nbsp;" : cells[r][d]).append("</td>");
        }
        return b.append("</tr>\n<tr><td colspan=\"8\">备注：").append(term).append(week == 0 ? " 全部周次" : " 第" + week + "周")
                .append("</td></tr>\n<tr><td colspan=\"8\"></td></tr>\n</tbody></table></div>").toString();
    }

    /** Grades. Fields: 0 term, 1 code, 2 name, 3 score, 4 credits, 5 hours, 6 kind, 7 category,
     *  8 exam kind, 9 assessment, 10 make-up term. Row: pass mark, fields 0-9, an empty cell, field 10. */
    private String grades(String acct) {
        List<String[]> rows = new ArrayList<>();
        BigDecimal all = BigDecimal.ZERO, points = BigDecimal.ZERO;
        Map<String, BigDecimal> passed = new HashMap<>();  // passed credits by kind, "" = all kinds
        int hours = 0, failed = 0;
        for (String[] g : data.of("grade", acct)) {
            BigDecimal score = new BigDecimal(g[3]), credits = new BigDecimal(g[4]);
            boolean ok = score.compareTo(BigDecimal.valueOf(60)) >= 0;
            all = all.add(credits);
            hours += Integer.parseInt(g[5]);
            if (ok) {
                points = points.add(credits.multiply(score.subtract(BigDecimal.valueOf(50))).movePointLeft(1));
                passed.merge(g[6], credits, BigDecimal::add);
                passed.merge("", credits, BigDecimal::add);
            } else failed++;
            String[] row = new String[13];
            row[0] = ok ? "√" : "";
            System.arraycopy(g, 0, row, 1, 10);
            row[11] = "";
            row[12] = g[10];
            rows.add(row);
        }
        StringBuilder b = new StringBuilder(table("cjxx", "及格,开课学期,课程编码,课程名称,成绩,学分,学时,课程性质,课程类别,考试性质,考核方式,备注,补考学期", rows, true));
        String[] sums = {"lbzxf", "", "lbbxxf", "必修", "lblzyxxxf", "专业选修", "lblggxxxf", "公共选修"};
        for (int i = 0; i < sums.length; i += 2) {
            BigDecimal c = passed.getOrDefault(sums[i + 1], BigDecimal.ZERO);
            b.append(tag("span", sums[i], c.signum() == 0 ? "0" : c.stripTrailingZeros().toPlainString())).append("\n");
        }
        double gpa = all.signum() == 0 ? 0 : points.doubleValue() / all.doubleValue();
        return b.append(tag("span", "lblpgxfjd", String.format(Locale.ROOT, "%.2f", gpa))).append(tag("span", "lbzxs", "" + hours))
                .append(tag("span", "lbkcms", "" + rows.size())).append(tag("span", "lbbjgms", "" + failed)).toString();
    }

    /** Teaching plan, 6 rows a page. Fields: 0 code, 1 name, 2 category, 3-6 hours, 7 credits, 8 terms. */
    private String plan(String pageNum) {
        List<String[]> all = data.all("plan"), rows = new ArrayList<>();
        int size = 6, pages = Math.max(1, (all.size() + size - 1) / size);
        int p = pageNum.trim().matches("\\d{1,4}") ? Math.max(1, Integer.parseInt(pageNum.trim())) : 1;
        String heads = "课程编码,课程名称,课程类别,总学时,讲授,实验,实践,学分,序号,,一,二,三,四,五,六,七,八";
        StringBuilder b = new StringBuilder("<form method=\"post\">\n");
        for (String n : "addACells addRowSpanCols addTableCellWidths addTableFields oldSelectRow PageAction PlAction SQLParameters".split(" "))
            b.append(hidden(n, ""));
        b.append(hidden("addTableHeads", heads)).append(hidden("icount", "" + all.size())).append(hidden("MaxPage", "" + pages))
                .append(hidden("OrderBy", "kch")).append(hidden("PageNum", "" + p)).append(hidden("wheresql", "zt='1'"));
        for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) {
            String[] r = Arrays.copyOf(all.get(i), 18);  // 8 fields, number, blank marker, 8 term marks
            List<String> terms = Arrays.asList(r[8].split(","));
            r[8] = "" + (i + 1);
            r[9] = "";
            for (int t = 1; t <= 8; t++) r[9 + t] = terms.contains("" + t) ? "√" : "";
            rows.add(r);
        }
        return b.append("第").append(p).append("页/共").append(pages).append("页\n</form>\n").append(table("mxh", heads, rows, false)).toString();
    }

    /** A table on one line (the plan's must be: the app cuts it out with a one-line regex); the
     *  head row goes in thead, or with inBody as the first row of tbody. */
    private static String table(String id, String heads, List<String[]> rows, boolean inBody) {
        String h = inBody ? "td" : "th";
        StringBuilder b = new StringBuilder("<table id=\"" + id + "\" border=\"1\">" + (inBody ? "<tbody><tr>" : "<thead><tr>"));
        for (String c : heads.split(",", -1)) b.append("<" + h + ">").append(c).append("</" + h + ">");
        b.append(inBody ? "</tr>" : "</tr></thead><tbody>");
        for (String[] r : rows) {
            b.append("<tr>");
            for (String c : r) b.append("<td>").append(esc(c)).append("</td>");
            b.append("</tr>");
        }
        return b.append("</tbody></table>\n").toString();
    }
}
