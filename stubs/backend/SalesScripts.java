// Stands in for the app's PHP backend (a test stand-in, not part of the app): the scripts on leaves, medicine
// and gift stock, secondary sales and targets. The keys of their tables are listed at the top of TourScripts.java.
package backend;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.TourScripts.clean;
import static backend.TourScripts.mon;
import static backend.Store.p;
import static backend.Store.row;

public class SalesScripts {
    public static void register(Map<String, Script> s) {
        // Leaves: one per employee and date.
        s.put("insert_leave", (p, st) -> {
            if (ClientScripts.day(p(p, "leave_date")) == null) return "invalid date";
            for (Map<String, String> l : st.where("leaves", "emp_id", p(p, "emp_id")))
                if (ClientScripts.sameDay(l.get("leave_date"), p(p, "leave_date"))) return "already";
            st.insert("leaves", row("emp_id", p(p, "emp_id"), "emp_type", p(p, "emp_type"), "leave_date", p(p, "leave_date").trim(),
                    "leave_type", p(p, "leave_type"), "leave_remark", p(p, "leave_remark")));
            return "success";
        });
        s.put("select_leave", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> l : st.where("leaves", "emp_id", p(p, "empid")))
                out.add(row("leave_type", l.get("leave_type"), "leave_date", l.get("leave_date"), "leave_remark", l.get("leave_remark")));
            return st.json(out);
        });
        s.put("getleavereport", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (String id : team(st, p(p, "empid"), p(p, "etype"))) {
                Map<String, String> e = st.employee(id);
                for (Map<String, String> l : st.where("leaves", "emp_id", id))
                    out.add(row("leave_id", l.get("id"), "emp_id", id, "emp_name", e.get("name"), "emp_type", e.get("emp_type"),
                            "leave_type", l.get("leave_type"), "leave_date", l.get("leave_date"), "leave_remark", l.get("leave_remark")));
            }
            return st.json(out);
        });

        // Stock of medicines and gifts.
        s.put("selectmedicine", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> m : st.table("medicines")) {
                long total = num(m.get("total_stock")) + moved(st, "medicines", m.get("medicine_id")), sold = num(m.get("sold_stock")) + given(st, m.get("medicine_id"), "0", "1");
                out.add(row("medicine_id", m.get("medicine_id"), "medicine_name", m.get("medicine_name"), "medicine_formula", m.get("medicine_formula"),
                        "medicine_cost", m.get("medicine_cost"), "medicine_batch_no", m.get("medicine_batch_no"), "sold_stock", "" + sold,
                        "remaining_stock", "" + (total - sold), "total_stock", "" + total, "image_url", m.get("image_url")));
            }
            return st.json(out);
        });
        s.put("selectgift", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> g : st.table("gifts")) {
                long total = num(g.get("total_gift")) + moved(st, "gifts", g.get("gift_id")), given = num(g.get("alloted_gift")) + given(st, g.get("gift_id"), "2");
                out.add(row("gift_id", g.get("gift_id"), "gift_name", g.get("gift_name"), "alloted_gift", "" + given,
                        "remaining_gift", "" + (total - given), "total_gift", "" + total));
            }
            return st.json(out);
        });
        s.put("addstock", (p, st) -> move(st, "medicines", "medicine_id", p(p, "medid"), p(p, "mqty")));
        s.put("addgift", (p, st) -> move(st, "gifts", "gift_id", p(p, "gift_id"), p(p, "gift_qty")));

        // Secondary sales: one entry per employee, stockist and month.
        s.put("secondarycheck", (p, st) -> entered(st, p(p, "emp_id"), p(p, "stockist_id"), p(p, "month")) ? "not_allow" : "allow");
        s.put("insert_sales", (p, st) -> {
            String month = mon(p(p, "med_month"));
            if (entered(st, p(p, "emp_id"), p(p, "stockist_id"), month)) return "not_allow";
            List<Map<String, String>> lines = new Gson().fromJson(p(p, "json_secondary"), TourScripts.LIST);
            if (lines == null || lines.isEmpty()) return "no lines";
            String image = p(p, "image").isEmpty() ? "" : st.imageUrl("secondary_" + p(p, "emp_id") + "_" + p(p, "stockist_id") + "_" + month.replace("/", "") + ".jpg");
            for (Map<String, String> l : lines)
                st.insert("secondary", row("emp_id", p(p, "emp_id"), "stockist_id", p(p, "stockist_id"), "med_month", month,
                        "med_id", p(l, "med_id"), "med_name", p(l, "med_name"), "med_opening", p(l, "med_opening"), "med_sales", p(l, "med_sales"),
                        "med_closing", p(l, "med_closing"), "med_primary", p(l, "med_primary"), "image_url", image));
            return "success";
        });
        s.put("getsecondaryreport", SalesScripts::secondaryReport);

        // Targets: a manager's month target, allotted in parts to his team.
        s.put("gettargetforset", (p, st) -> {
            String month = mon(p(p, "tmonth"));
            Map<String, String> mine = target(st, "targets", p(p, "mainempid"), month), his = target(st, "targets", p(p, "empid"), month);
            return st.json(java.util.Collections.singletonList(row("remain_amount", mine == null ? "null" : "" + remaining(st, p(p, "mainempid"), month),
                    "tamount", his == null ? "null" : his.get("tamount"))));
        });
        s.put("settarget", (p, st) -> {
            String month = mon(p(p, "month"));
            long amount = num(p(p, "tamount"));
            if (target(st, "targets", p(p, "mainempid"), month) == null) return "no target for you this month";
            if (target(st, "targets", p(p, "empid"), month) != null) return "already alloted";
            if (amount <= 0 || amount > remaining(st, p(p, "mainempid"), month)) return "amount not allowed";
            st.insert("targets", row("emp_id", p(p, "empid"), "month", month, "tamount", "" + amount, "by", p(p, "mainempid")));
            return "added";
        });
        s.put("insertcompletedtarget", (p, st) -> {
            if (num(p(p, "camount")) <= 0) return "Please enter the amount";
            Map<String, String> a = target(st, "achieved", p(p, "empid"), thisMonth());
            if (a == null) a = st.insert("achieved", row("emp_id", p(p, "empid"), "month", thisMonth()));
            a.put("camount", "" + num(p(p, "camount")));
            return "added";
        });
        s.put("loadtargetdata", (p, st) -> st.json(java.util.Collections.singletonList(row(
                "tamount", amount(st, p(p, "empid"), thisMonth(), false), "camount", amount(st, p(p, "empid"), thisMonth(), true)))));
        s.put("gettargetlist", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (String id : team(st, p(p, "empid"), p(p, "etype")))
                out.add(row("emp_name", ClientScripts.name(st, id), "target", amount(st, id, mon(p(p, "month")), "C".equals(p(p, "activity")))));
            return st.json(out);
        });
        s.put("loadmrtarget", (p, st) -> {
            seed(st);
            boolean c = "C".equals(p(p, "activity"));
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> t : st.where(c ? "achieved" : "targets", "emp_id", p(p, "empid")))
                out.add(row("emp_name", ClientScripts.name(st, t.get("emp_id")) + " (" + t.get("month") + ")", "target", t.get(c ? "camount" : "tamount")));
            return st.json(out);
        });
    }

    /** getsecondaryreport.php: the lines of employee_id (or of emp_id, the caller, if none), of a stockist if given,
     *  of the month par_date (type "1") or of the months range1..range2 (type "2"). */
    static String secondaryReport(Map<String, String> p, Store st) {
        String emp = clean(p.get("employee_id")).isEmpty() ? p(p, "emp_id") : clean(p.get("employee_id")), stockist = clean(p.get("stockist_id"));
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : st.where("secondary", "emp_id", emp)) {
            int m = months(r.get("med_month"));
            if (!stockist.isEmpty() && !stockist.equals(r.get("stockist_id"))) continue;
            if ("2".equals(p(p, "type")) ? m < months(p(p, "range1")) || months(p(p, "range2")) >= 0 && m > months(p(p, "range2"))
                    : months(p(p, "par_date")) >= 0 && m != months(p(p, "par_date"))) continue;
            Map<String, String> med = st.find("medicines", "medicine_id", r.get("med_id")), c = st.find("clients", "id", r.get("stockist_id"));
            double cost = med == null ? 0 : num(med.get("medicine_cost"));
            Map<String, String> o = row("sec_id", r.get("id"), "med_id", r.get("med_id"), "med_month", r.get("med_month"), "emp_id", emp,
                    "stockist_id", r.get("stockist_id"), "image_url", r.get("image_url"));
            for (String k : new String[]{"opening", "sales", "closing", "primary"}) {
                o.put("med_" + k, r.get("med_" + k));
                o.put("val_" + k, "" + num(r.get("med_" + k)) * (long) cost);
            }
            o.putAll(row("medicine_name", r.get("med_name").isEmpty() && med != null ? med.get("medicine_name") : r.get("med_name"),
                    "stockist_name", c == null ? "" : c.get("client_name"), "emp_name", ClientScripts.name(st, emp)));
            out.add(o);
        }
        return st.json(out);
    }

    /** The user_ids under this one, of one role if given ("AM" is the app's label for AR; "All" or "" for every role). */
    static List<String> team(Store st, String userId, String role) {
        String r = role.equals("AM") ? "AR" : role;
        List<String> out = new ArrayList<String>();
        for (String id : st.below(userId)) if (r.isEmpty() || r.equalsIgnoreCase("All") || r.equals(st.employee(id).get("emp_type"))) out.add(id);
        return out;
    }

    /** A whole number in the text (0 if none). */
    static long num(String v) {
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static long moved(Store st, String kind, String id) {
        long n = 0;
        for (Map<String, String> m : st.where("stock_moves", "item_id", id)) if (kind.equals(m.get("kind"))) n += num(m.get("qty"));
        return n;
    }

    /** The quantity of an item in the visits' lines of the given sell types. */
    static long given(Store st, String id, String... types) {
        long n = 0;
        for (Map<String, String> v : st.table("visits"))
            for (Map<String, String> l : ClientScripts.lines(v))
                if (id.equals(l.get("medicine_id")) && java.util.Arrays.asList(types).contains(l.get("medicine_sell_type"))) n += num(p(l, "medicine_quantity"));
        return n;
    }

    static String move(Store st, String table, String key, String id, String qty) {
        if (st.find(table, key, id) == null || num(qty) <= 0) return "not added";
        st.insert("stock_moves", row("kind", table, "item_id", id, "qty", "" + num(qty), "date", Store.today()));
        return "success";
    }

    static boolean entered(Store st, String emp, String stockist, String month) {
        for (Map<String, String> r : st.where("secondary", "emp_id", emp))
            if (r.get("stockist_id").equals(stockist) && r.get("med_month").equals(mon(month))) return true;
        return false;
    }

    /** MM/yyyy as a count of months, -1 if it isn't one. */
    static int months(String m) {
        String[] a = mon(m).split("/");
        try {
            return a.length == 2 ? Integer.parseInt(a[1]) * 12 + Integer.parseInt(a[0]) - 1 : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String thisMonth() {
        return new SimpleDateFormat("MM/yyyy").format(new Date());
    }

    /** The row of a table ("targets" or "achieved") of that employee and month. */
    static Map<String, String> target(Store st, String table, String emp, String month) {
        seed(st);
        for (Map<String, String> t : st.where(table, "emp_id", emp)) if (t.get("month").equals(month)) return t;
        return null;
    }

    /** The employee's target (or achieved amount) of the month, "0" if none. */
    static String amount(Store st, String emp, String month, boolean achieved) {
        Map<String, String> t = target(st, achieved ? "achieved" : "targets", emp, month);
        return t == null ? "0" : t.get(achieved ? "camount" : "tamount");
    }

    /** The manager's target of the month less what he has allotted of it. */
    static long remaining(Store st, String main, String month) {
        long n = num(target(st, "targets", main, month).get("tamount"));
        for (Map<String, String> t : st.where("targets", "by", main)) if (t.get("month").equals(month)) n -= num(t.get("tamount"));
        return n;
    }

    /** The top of each chain gets a target of 500000 for each month of this year and the next, once. */
    static void seed(Store st) {
        if (st.find("targets", "by", "seed") != null) return;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (Map<String, String> e : st.where("employees", "manager", ""))
            for (int y = year; y <= year + 1; y++)
                for (int m = 1; m <= 12; m++)
                    st.insert("targets", row("emp_id", e.get("user_id"), "month", String.format("%02d/%d", m, y), "tamount", "500000", "by", "seed"));
    }
}
