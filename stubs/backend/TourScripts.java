// Stands in for the app's PHP backend (a test stand-in, not part of the app): the scripts on tours, tour
// requests and work days; SalesScripts holds leaves, stock, secondary sales and targets.
// Keys of the tables kept by TourScripts and SalesScripts (employees, clients and visits are read through the keys
// listed in Store.java):
//  tours:        id (= tour_id), emp_id, tour_name (the day, dd/MM/yyyy), tour_date_from, tour_date_to (the from and
//                to places), area_type, area_name, mr_id, ar_id, rm_id, zm_id, sm_id, status ("0" waiting,
//                "1" approved), plan (MM/yyyy on the rows of a month plan from insert_date, else "")
//  tour_changes: id, kind ("1" insert_approve, "2" insert_approve1, "3" updatetour), tour_id, emp_id (who asked),
//                date (the day asked), the new tour_date_from, tour_date_to, area_type, area_name, mr_id .. sm_id,
//                emphq, status ("0" waiting, "1" approved, "2" declined), by (user_id of who answered, or "")
//  workdays:     id, emp_id, date, workplace, emp_type
//  leaves:       id (= leave_id), emp_id, emp_type, leave_date, leave_type, leave_remark
//  stock_moves:  id, kind ("medicines"/"gifts"), item_id, qty, date. A medicine's total is the seed's total_stock
//                plus its moves, sold is the seed's sold_stock plus its sample and sales lines in visits;
//                a gift's total is total_gift plus moves, alloted is alloted_gift plus its gift lines in visits.
//  secondary:    id (= sec_id), emp_id, stockist_id, med_month (MM/yyyy), med_id, med_name, med_opening, med_sales,
//                med_closing, med_primary, image_url (one row per line of an entry)
//  targets:      id, emp_id, month (MM/yyyy), tamount, by (mainempid who allotted it; "seed" for the targets
//                given lazily to the top of each chain)
//  achieved:     id, emp_id, month, camount
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Store.p;
import static backend.Store.row;

public class TourScripts {
    static final Type LIST = new TypeToken<List<Map<String, String>>>() { }.getType();
    static final String[] IDS = {"mr_id", "ar_id", "rm_id", "zm_id", "sm_id"};
    /** The values of a day that a plan or a request sets. */
    static final String[] KEYS = {"tour_date_from", "tour_date_to", "area_type", "area_name", "mr_id", "ar_id", "rm_id", "zm_id", "sm_id"};

    public static void register(Map<String, Script> s) {
        s.put("createtour", TourScripts::createTour);
        s.put("insert_date", (p, st) -> {
            String month = mon(p(p, "month"));
            if (st.employee(p(p, "empid")) == null) return "employee not found";
            for (Map<String, String> t : st.where("tours", "emp_id", p(p, "empid"))) if (month.equals(t.get("plan"))) return "already";
            List<Map<String, String>> days = new Gson().fromJson(p(p, "json"), LIST);
            int n = 0;
            for (Map<String, String> d : days == null ? Collections.<Map<String, String>>emptyList() : days) {
                Map<String, String> v = vals(d, "tour_date_from", "tour_date_to", "area_type", "area_name");
                if ((v.get("tour_date_from") + v.get("tour_date_to") + v.get("area_type")).isEmpty() || date(p(d, "tour_name")) == null) continue;
                tour(st, p(p, "empid"), date(p(d, "tour_name")), v, month);
                n++;
            }
            return n == 0 ? "no day planned" : "success";
        });
        s.put("gettourapproval", (p, st) -> tours(st, p, "0", false));
        s.put("gettourfinal", (p, st) -> tours(st, p, "1", true));
        s.put("approvetour", (p, st) -> {
            Map<String, String> t = st.find("tours", "id", p(p, "tourid"));
            if (t == null) return "not found";
            if ("1".equals(t.get("status"))) return "already approved";
            t.put("status", "1");
            return "approved";
        });
        s.put("gettournotif", (p, st) -> {
            Map<String, Map<String, String>> per = new LinkedHashMap<String, Map<String, String>>();
            List<String> team = st.below(p(p, "empid"));
            for (Map<String, String> t : st.where("tours", "status", "0")) {
                if (!team.contains(t.get("emp_id"))) continue;
                Map<String, String> r = per.get(t.get("emp_id"));
                if (r == null) per.put(t.get("emp_id"), r = row("tour_name", "", "emp_name", ClientScripts.name(st, t.get("emp_id")), "tour_status", "0", "count", "0"));
                String m = t.get("tour_name").substring(3);
                if (!r.get("tour_name").contains(m)) r.put("tour_name", r.get("tour_name").isEmpty() ? m : r.get("tour_name") + ", " + m);
                r.put("count", String.valueOf(Integer.parseInt(r.get("count")) + 1));
            }
            return st.json(new ArrayList<Map<String, String>>(per.values()));
        });
        s.put("loadworkdata", (p, st) -> {
            Map<String, String> e = st.employee(p(p, "empid")), t = tourOn(st, p(p, "empid"), Store.today(), true);
            if (e == null || t == null) return "[]";
            Map<String, String> r = row("tour_id", t.get("id"), "tour_name", t.get("tour_name"), "tour_date_from", t.get("tour_date_from"),
                    "tour_date_to", t.get("tour_date_to"), "emp_name", e.get("name"), "tour_status", t.get("status"),
                    "areatype", t.get("area_type"), "areaname", t.get("area_name"), "emphq", e.get("headquarter"));
            for (int i = 0; i < IDS.length; i++) {
                r.put("workempid" + (i + 1), t.get(IDS[i]));
                r.put("workempname" + (i + 1), ClientScripts.name(st, t.get(IDS[i])));
            }
            return st.json(Collections.singletonList(r));
        });
        // The day of the first given employee (senior first) that has a tour on that date.
        s.put("tour_fetch_dialog2", (p, st) -> {
            for (String k : new String[]{"sm_id", "zm_id", "rm_id", "ar_id", "mr_id"}) {
                Map<String, String> t = tourOn(st, clean(p.get(k)), p(p, "date"), true);
                if (t == null) t = tourOn(st, clean(p.get(k)), p(p, "date"), false);
                if (t != null) return st.json(Collections.singletonList(named(st, t)));
            }
            return "not found";
        });

        // The three kinds of tour request.
        s.put("insert_approve", (p, st) -> ask(st, "1", p(p, "ttid"), p(p, "empid"), vals(p, "tourfrom", "tourto", "ttype", "areaname"), "added"));
        s.put("getchangetourapproval", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> c : waiting(st, p, "1")) out.add(bean(st, st.find("tours", "id", c.get("tour_id")), c));
            return st.json(out);
        });
        s.put("approvetourchanges1", (p, st) -> answer(st, "1", p(p, "tour_id"), "", p(p, "empid"), true));
        s.put("insert_approve1", (p, st) -> {
            Map<String, String> v = vals(p, "tourfrom", "tourto", "ttype", "areaname");
            v.put("emphq", p(p, "emphq"));
            return ask(st, "2", p(p, "ttid"), p(p, "empid"), v, "added");
        });
        s.put("getfinaltourchange", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> c : waiting(st, p, "2")) {
                Map<String, String> t = st.find("tours", "id", c.get("tour_id")), e = st.employee(c.get("emp_id"));
                Map<String, String> r = row("tour_change_id", c.get("id"), "tour_id", t.get("id"), "tour_place", t.get("tour_name"),
                        "emp_id", c.get("emp_id"), "emp_name", e.get("name"), "emp_type", e.get("emp_type"), "area_name", c.get("area_name"),
                        "area_type", c.get("area_type"), "tour_date_from", c.get("tour_date_from"), "tour_date_to", c.get("tour_date_to"));
                for (String k : IDS) { r.put(k, c.get(k)); r.put(k.replace("_id", "_name"), ClientScripts.name(st, c.get(k))); }
                out.add(r);
            }
            return st.json(out);
        });
        s.put("approvefinaltour", (p, st) -> answer(st, "2", p(p, "tour_id"), p(p, "tour_change_id"), "", true));
        s.put("declinefinaltour", (p, st) -> answer(st, "2", p(p, "tour_id"), p(p, "tour_change_id"), "", false));
        // updatetour's caller takes exactly "approved" as "sent, please wait for approval".
        s.put("updatetour", (p, st) -> ask(st, "3", p(p, "tour_id"), "", vals(p, "tourfrom", "tourto", "ttype", "areaname"), "approved"));
        s.put("getchangetourapproval1", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> c : waiting(st, p, "3")) out.add(bean(st, st.find("tours", "id", c.get("tour_id")), c));
            return st.json(out);
        });
        s.put("updatetour1", (p, st) -> answer(st, "3", p(p, "tour_id"), "", "", true));

        // Work days.
        s.put("insertworkday", (p, st) -> {
            if (st.employee(p(p, "empid")) == null || p(p, "workplace").isEmpty()) return "not inserted";
            Map<String, String> w = workday(st, p(p, "empid"), Store.today());
            if (w == null) w = st.insert("workdays", row("emp_id", p(p, "empid"), "date", Store.today()));
            w.put("workplace", p(p, "workplace"));
            w.put("emp_type", p(p, "emptype"));
            return "success";
        });
        s.put("checkworkday", (p, st) -> workday(st, p(p, "empid"), p(p, "date")) == null ? "not found" : "found");

        SalesScripts.register(s);
    }

    /** createtour.php: one day (TourPlaceDialog: tourfrom, tourto, tourdate) or a span of days (AddTourPlanActivity:
     *  tourname, tourplace, tourstart, tourend), waiting for approval. */
    static String createTour(Map<String, String> p, Store st) {
        Map<String, String> e = st.employee(p(p, "empid"));
        if (e == null) return "employee not found";
        List<String> days = new ArrayList<String>();
        Map<String, String> v;
        if (p.containsKey("tourdate")) {
            if (date(p(p, "tourdate")) != null) days.add(date(p(p, "tourdate")));
            v = row("tour_date_from", p(p, "tourfrom").trim(), "tour_date_to", p(p, "tourto").trim(), "area_type", "", "area_name", "");
        } else {
            Date a = ClientScripts.day(str(date(p(p, "tourstart")))), b = ClientScripts.day(str(date(p(p, "tourend"))));
            Calendar c = Calendar.getInstance();
            if (a != null) for (c.setTime(a); !c.getTime().after(b == null ? a : b); c.add(Calendar.DAY_OF_MONTH, 1))
                days.add(new SimpleDateFormat("dd/MM/yyyy").format(c.getTime()));
            v = row("tour_date_from", e.get("headquarter"), "tour_date_to", p(p, "tourplace").trim(), "area_type", "", "area_name", p(p, "tourname").trim());
        }
        if (days.isEmpty()) return "date missing";
        for (String d : days) if (tourOn(st, e.get("user_id"), d, false) != null) return "already";
        for (String d : days) tour(st, e.get("user_id"), d, vals(v, "tour_date_from", "tour_date_to", "area_type", "area_name"), "");
        return "added";
    }

    static Map<String, String> tour(Store st, String emp, String date, Map<String, String> v, String plan) {
        Map<String, String> t = row("emp_id", emp, "tour_name", date);
        t.putAll(v);
        t.put("status", "0");
        t.put("plan", plan);
        return st.insert("tours", t);
    }

    /** The values of a day from params (or a plan's day): from, to, type and area under the given names, and the five ids. */
    static Map<String, String> vals(Map<String, String> src, String from, String to, String type, String area) {
        String t = clean(src.get(type));
        Map<String, String> v = row("tour_date_from", clean(src.get(from)), "tour_date_to", clean(src.get(to)),
                "area_type", t.startsWith("Personal Meeting") ? "Personal Meeting" : t, "area_name", clean(src.get(area)));
        for (String k : IDS) v.put(k, clean(src.get(k)));
        return v;
    }

    /** The last tour of that employee on that day (approved ones only if asked). */
    static Map<String, String> tourOn(Store st, String emp, String date, boolean approved) {
        Map<String, String> found = null;
        for (Map<String, String> t : st.where("tours", "emp_id", emp))
            if (ClientScripts.sameDay(t.get("tour_name"), date) && (!approved || "1".equals(t.get("status")))) found = t;
        return found;
    }

    /** Tours of a status of the employee_id given (if any) among the caller's team (and the caller, if self), in the month. */
    static List<Map<String, String>> listed(Store st, Map<String, String> p, String status, boolean self) {
        List<String> who = st.below(p(p, "empid"));
        if (self) who.add(p(p, "empid"));
        if (!clean(p.get("employee_id")).isEmpty()) who.retainAll(Collections.singleton(p.get("employee_id")));
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> t : st.where("tours", "status", status))
            if (who.contains(t.get("emp_id")) && (p(p, "month").isEmpty() || inMonth(t.get("tour_name"), p(p, "month")))) out.add(t);
        return out;
    }

    static String tours(Store st, Map<String, String> p, String status, boolean self) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> t : listed(st, p, status, self)) out.add(bean(st, t, t));
        return st.json(out);
    }

    /** A TourPlanBean: the tour's id, day and employee (the one who asked, for a request) with the values of v. */
    static Map<String, String> bean(Store st, Map<String, String> t, Map<String, String> v) {
        Map<String, String> e = st.employee(v.get("emp_id"));
        Map<String, String> b = row("tour_id", t.get("id"), "emp_id", v.get("emp_id"), "emp_name", e.get("name"), "emp_type", e.get("emp_type"),
                "tour_name", t.get("tour_name"));
        for (String k : KEYS) b.put(k, v.get(k));
        for (String k : IDS) b.put(k.replace("_id", "_name"), ClientScripts.name(st, v.get(k)));
        b.put("status", v.get("status"));
        return b;
    }

    /** A tour with the names of its co-workers (tour_fetch_dialog2's keys). */
    static Map<String, String> named(Store st, Map<String, String> t) {
        Map<String, String> r = row("tour_id", t.get("id"), "tour_name", t.get("tour_name"), "tour_date_from", t.get("tour_date_from"),
                "tour_date_to", t.get("tour_date_to"), "area_name", t.get("area_name"), "area_type", t.get("area_type"));
        for (String k : IDS) { r.put(k, t.get(k)); r.put(k.replace("_id", "_name"), ClientScripts.name(st, t.get(k))); }
        return r;
    }

    /** Stores a request of a kind for a tour, unless one of that kind waits already. */
    static String ask(Store st, String kind, String tourId, String empId, Map<String, String> v, String ok) {
        Map<String, String> t = st.find("tours", "id", tourId);
        if (t == null) return "tour not found";
        for (Map<String, String> c : st.where("tour_changes", "tour_id", tourId))
            if (kind.equals(c.get("kind")) && "0".equals(c.get("status"))) return "already requested";
        Map<String, String> c = row("kind", kind, "tour_id", tourId, "emp_id", empId.isEmpty() ? t.get("emp_id") : empId, "date", Store.today());
        if (st.employee(c.get("emp_id")) == null) return "employee not found";
        c.putAll(v);
        c.put("status", "0");
        c.put("by", "");
        st.insert("tour_changes", c);
        return ok;
    }

    /** Waiting requests of a kind asked by the caller's team, made on or for the date given (any date if none). */
    static List<Map<String, String>> waiting(Store st, Map<String, String> p, String kind) {
        List<String> team = st.below(p(p, "empid"));
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> c : st.where("tour_changes", "kind", kind)) {
            Map<String, String> t = st.find("tours", "id", c.get("tour_id"));
            if ("0".equals(c.get("status")) && team.contains(c.get("emp_id")) && t != null
                    && (p(p, "date").isEmpty() || ClientScripts.sameDay(c.get("date"), p(p, "date")) || ClientScripts.sameDay(t.get("tour_name"), p(p, "date"))))
                out.add(c);
        }
        return out;
    }

    /** Approves (the tour takes the request's values) or declines the waiting request of a kind for a tour. */
    static String answer(Store st, String kind, String tourId, String changeId, String by, boolean approve) {
        for (Map<String, String> c : st.where("tour_changes", "tour_id", tourId))
            if (kind.equals(c.get("kind")) && "0".equals(c.get("status")) && (changeId.isEmpty() || changeId.equals(c.get("id")))) {
                if (approve) for (String k : KEYS) st.find("tours", "id", tourId).put(k, c.get(k));
                c.put("status", approve ? "1" : "2");
                c.put("by", by);
                return approve ? "approved" : "decline";
            }
        return "not found";
    }

    static Map<String, String> workday(Store st, String emp, String date) {
        for (Map<String, String> w : st.where("workdays", "emp_id", emp)) if (ClientScripts.sameDay(w.get("date"), date)) return w;
        return null;
    }

    /** A day as dd/MM/yyyy from dd/MM/yyyy, dd-MM-yyyy, yyyy-MM-dd or java.util.Date's toString; null if none. */
    static String date(String s) {
        s = s.trim();
        Matcher m = Pattern.compile("^\\w{3} (\\w{3}) (\\d{1,2}) .* (\\d{4})$").matcher(s);
        if (m.matches()) s = m.group(2) + "/" + m.group(1) + "/" + m.group(3);
        for (String f : new String[]{"d/M/yyyy", "d-M-yyyy", "yyyy-M-d", "d/MMM/yyyy"}) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(f, Locale.US);
                in.setLenient(false);
                return new SimpleDateFormat("dd/MM/yyyy").format(in.parse(s));
            } catch (ParseException ignored) { }
        }
        return null;
    }

    static boolean inMonth(String date, String month) {
        Date d = ClientScripts.day(date);
        return d != null && new SimpleDateFormat("MM/yyyy").format(d).equals(mon(month));
    }

    /** A month as MM/yyyy ("3/2024" gives "03/2024"); other text as it is. */
    static String mon(String m) {
        return m.trim().matches("\\d/\\d{4}") ? "0" + m.trim() : m.trim();
    }

    /** A param or field value, "" for null or the text "null". */
    static String clean(String v) {
        return v == null || v.trim().equals("null") ? "" : v.trim();
    }

    static String str(String s) {
        return s == null ? "" : s;
    }
}
