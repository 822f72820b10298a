// Stands in for the app's PHP backend (a test stand-in, not part of the app): the scripts on people,
// clients, approvals of clients, visits and non-listed visits. Each works on the Store; the keys of its
// tables are listed at the top of Store.java.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Store.p;
import static backend.Store.row;

public class ClientScripts {
    /** Client keys a change request (updateclient, modifyclient) may carry; approvechange copies them. */
    static final List<String> EDITABLE = Arrays.asList("client_name", "mobile", "email", "rating", "client_type",
            "city", "speciality", "sponser", "remark", "area_type", "area");

    public static void register(Map<String, Script> s) {
        s.put("user_login", (p, st) -> {
            Map<String, String> e = st.find("employees", "username", p(p, "username"));
            if (e == null || !e.get("password").equals(p(p, "password"))) return "not found";
            return st.json(Arrays.asList(pick(e, "user_id", "username", "name", "emp_type", "user_type", "headquarter",
                    "address", "mobile", "email", "image", "status")));
        });
        s.put("update_aadhar", (p, st) -> {
            Map<String, String> e = st.employee(p(p, "empid"));
            if (e == null) return "failed";
            e.put("aadhar", p(p, "anum"));
            return "success";
        });
        s.put("upload_profile_image", (p, st) -> {
            Map<String, String> e = st.employee(p(p, "user_id"));
            if (e == null || p(p, "image").isEmpty()) return "";
            e.put("image", st.imageUrl("profile_" + e.get("user_id") + "_" + System.currentTimeMillis() + ".jpg"));
            return e.get("image");
        });
        s.put("selectprofilephoto", (p, st) -> {
            Map<String, String> e = st.employee(p(p, "empid"));
            if (e == null) return "[]";
            return st.json(Arrays.asList(row("col_aadhar", e.get("aadhar"), "col_mobile", e.get("mobile"),
                    "col_image_url", e.get("image"), "col_gender", e.get("gender"))));
        });
        s.put("getselectemployeelist", (p, st) -> {
            List<String> near = new ArrayList<String>(st.below(p(p, "empid")));
            near.addAll(st.above(p(p, "empid")));
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> e : st.where("employees", "emp_type", p(p, "etype"))) {
                if (!near.contains(e.get("user_id")) || !"active".equals(e.get("status"))) continue;
                Map<String, String> boss = st.employee(e.get("manager"));
                out.add(row("col_name", e.get("name"), "col_user_id", e.get("user_id"), "col_address", e.get("address"),
                        "under", boss == null ? "" : boss.get("name")));
            }
            return st.json(out);
        });
        s.put("selectcity", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> c : st.table("cities")) out.add(pick(c, "city", "state"));
            return st.json(out);
        });

        // Clients: a new client waits for approval; changes wait for approval too.
        s.put("insertclient", (p, st) -> {
            String type = clientType(p(p, "cltype"));
            for (Map<String, String> c : st.where("clients", "client_type", type))
                if (c.get("client_name").equalsIgnoreCase(p(p, "clname").trim()) && c.get("mobile").equals(p(p, "clmobile")))
                    return "already added";
            Map<String, String> c = st.insert("clients", row("client_type", type, "client_name", p(p, "clname").trim(),
                    "mobile", p(p, "clmobile"), "email", p(p, "clemail"), "city", p(p, "clcity"), "area_type", p(p, "areatype"),
                    "area", p(p, "area"), "speciality", p(p, "clspec"), "sponser", p(p, "sponsored").isEmpty() ? "0" : p(p, "sponsored"),
                    "remark", p(p, "remark"), "rating", p(p, "clrating"), "creator", p(p, "clcreator").isEmpty() ? p(p, "empid") : p(p, "clcreator"),
                    "assigned", "", "status", "0", "lat", "", "lng", "", "date", Store.today()));
            st.insert("approvals", row("client_id", c.get("id"), "emp_id", c.get("creator"), "title", "New Client",
                    "date", Store.today(), "status", "0"));
            return "added";
        });
        s.put("updateclient", (p, st) -> {
            if (st.find("clients", "id", p(p, "client_id")) == null) return "not found";
            change(st, p(p, "client_id"), p(p, "empid"), "client_name", p(p, "clname").trim(), "mobile", p(p, "clmobile"),
                    "email", p(p, "clemail"), "rating", p(p, "clrating"), "client_type", clientType(p(p, "cltype")),
                    "city", p(p, "clcity"), "speciality", p(p, "clspec"), "sponser", p(p, "sponsored"), "remark", p(p, "remark"),
                    "area_type", p(p, "areatype"), "area", p(p, "area"));
            return "added";
        });
        s.put("modifyclient", (p, st) -> {
            if (st.find("clients", "id", p(p, "client_id")) == null) return "not found";
            change(st, p(p, "client_id"), p(p, "emp_id"), "sponser", p(p, "sponser"), "remark", p(p, "remark"), "rating", p(p, "rating"));
            return "success";
        });
        s.put("getnotificationapproval", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> a : waiting(st, "approvals", p(p, "id"), p(p, "emp_type"))) {
                Map<String, String> c = st.find("clients", "id", a.get("client_id"));
                out.add(row("col_approval_id", a.get("id"), "col_approval_title", a.get("title"), "col_client_id", c.get("id"),
                        "col_date", a.get("date"), "col_name", name(st, a.get("emp_id")), "col_status", a.get("status"),
                        "client_name", c.get("client_name"), "client_type", c.get("client_type"), "client_area", c.get("area"),
                        "client_areatype", c.get("area_type"), "client_rating", c.get("rating"), "client_remark", c.get("remark"),
                        "client_speciality", c.get("speciality")));
            }
            return st.json(out);
        });
        s.put("approove_client", (p, st) -> {
            Map<String, String> a = st.find("approvals", "id", p(p, "approval_id"));
            if (a == null || !a.get("status").equals("0")) return "not found";
            a.put("status", "1");
            st.find("clients", "id", a.get("client_id")).put("status", "1");
            return "approved";
        });
        s.put("getmrchangelist", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> ch : waiting(st, "client_changes", p(p, "empid"), p(p, "emptype"))) {
                Map<String, String> c = st.find("clients", "id", ch.get("client_id"));
                StringBuilder detail = new StringBuilder();
                for (String k : EDITABLE)
                    if (ch.containsKey(k) && !ch.get(k).equals(c.get(k)))
                        detail.append(detail.length() == 0 ? "" : ", ").append(k).append(": ").append(c.get(k)).append(" -> ").append(ch.get(k));
                out.add(row("change_id", ch.get("id"), "client_id", c.get("id"), "client_name", c.get("client_name"),
                        "emp_name", name(st, ch.get("emp_id")), "change_detail", detail.length() == 0 ? "no change" : detail.toString(),
                        "change_date", ch.get("date")));
            }
            return st.json(out);
        });
        s.put("approvechange", (p, st) -> {
            Map<String, String> ch = st.find("client_changes", "id", p(p, "aprid"));
            if (ch == null || !ch.get("status").equals("0")) return "not found";
            Map<String, String> c = st.find("clients", "id", ch.get("client_id"));
            for (String k : EDITABLE) if (ch.containsKey(k)) c.put(k, ch.get(k));
            ch.put("status", "1");
            return "approved";
        });
        s.put("assign_client", (p, st) -> {
            Map<String, String> c = st.find("clients", "id", p(p, "clientid"));
            if (c == null || st.employee(p(p, "empid")) == null) return "Please select a client and an employee";
            if (c.get("assigned").equals(p(p, "empid"))) return "Client already assigned to " + name(st, p(p, "empid"));
            c.put("assigned", p(p, "empid"));
            return "Client assigned to " + name(st, p(p, "empid"));
        });

        // Client lists (approved clients only), each by whom it is shown to.
        s.put("getclientlist", (p, st) -> clients(st, p(p, "cl_type"), null, one(p(p, "client_creator")), null, false));
        s.put("getassignedclientlist", (p, st) -> clients(st, p(p, "cl_type"), null, null, one(p(p, "emp_id")), false));
        s.put("getotherclientlist", (p, st) -> {
            Set<String> who = one(p(p, "emp_id"));
            String how = p(p, "client_created_type");
            return clients(st, p(p, "cl_type"), null, how.equals("2") ? null : who, how.equals("1") ? null : who, false);
        });
        s.put("getsponser", (p, st) -> clients(st, p(p, "cl_type"), "1", team(st, p(p, "client_creator")), team(st, p(p, "client_creator")), false));
        s.put("getsponserclientlist", (p, st) -> clients(st, p(p, "cltype"), "1", team(st, p(p, "emp_id")), team(st, p(p, "emp_id")), false));
        s.put("getteamclientlist", (p, st) -> clients(st, p(p, "cltype"), null, team(st, p(p, "emp_id")), team(st, p(p, "emp_id")), false));
        s.put("getselectclientlist", (p, st) -> clients(st, p(p, "cl_type"), null, team(st, p(p, "client_creator")), null, true));

        // Visits.
        s.put("insert_visit", (p, st) -> {
            Map<String, String> c = st.find("clients", "id", p(p, "client_id"));
            if (c == null) return "Client not found";
            String date = p(p, "visit_date").isEmpty() ? Store.today() : p(p, "visit_date");
            for (Map<String, String> v : st.where("visits", "client_id", c.get("id")))
                if (v.get("emp_id").equals(p(p, "emp_id")) && sameDay(v.get("date"), date)) return "Already visited this client today";
            double[] at = latLong(p(p, "vlat"), p(p, "vlong"));
            double[] home = latLong(c.get("lat"), c.get("lng"));
            String result;
            if (at == null) result = "Added Visit";
            else if (home == null) {
                result = "First Visit";
                c.put("lat", p(p, "vlat"));
                c.put("lng", p(p, "vlong"));
            } else {
                double d = metres(at, home);
                result = d <= 100 ? "Perfect visit" : d <= 500 ? "Average visit" : "Unmatched visit";
            }
            st.insert("visits", row("emp_id", p(p, "emp_id"), "client_id", c.get("id"), "client_type", c.get("client_type"),
                    "date", date, "time", new SimpleDateFormat("hh:mm a").format(new Date()), "lat", at == null ? "" : p(p, "vlat"),
                    "lng", at == null ? "" : p(p, "vlong"), "remark", p(p, "visit_remark"), "result", result,
                    "visit_type", p(p, "visit_type"), "gift", p(p, "visit_gift"), "sample", p(p, "visit_sample"),
                    "product", p(p, "visit_product"), "products", p(p, "json_product_details").isEmpty() ? "[]" : p(p, "json_product_details"),
                    "estimated_date", p(p, "estimated_date"), "workempid", p(p, "workempid")));
            return result;
        });
        s.put("select_visit_list", (p, st) -> visits(st, p(p, "employee_id"), p(p, "report_date"), p(p, "client_type")));
        s.put("getvisitreport", (p, st) -> visits(st, p(p, "employee_id"), p(p, "report_date"), p(p, "client_type")));
        s.put("getvisitapprovallist", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> v : st.where("visits", "client_id", p(p, "client_id"))) out.add(visit(st, v));
            return st.json(out);
        });
        s.put("lastvisit", (p, st) -> {
            List<Map<String, String>> mine = st.where("visits", "emp_id", p(p, "empid"));
            return st.json(mine.isEmpty() ? mine : Arrays.asList(visit(st, mine.get(mine.size() - 1))));
        });
        s.put("locupdate", ClientScripts::locUpdate);
        s.put("getaverage", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (String day : workDays(st, p(p, "empid"))) {
                int n = 0;
                for (Map<String, String> v : st.where("visits", "emp_id", p(p, "empid")))
                    if (sameDay(v.get("date"), day) && v.get("client_type").equals(p(p, "ctype"))) n++;
                out.add(row("workday", day, "visitday", String.valueOf(n)));
            }
            return st.json(out);
        });
        s.put("averagevisit", (p, st) -> {
            Map<String, String> e = st.employee(p(p, "empid"));
            if (e == null) return "[]";
            int days = workDays(st, e.get("user_id")).size(), n = 0;
            for (Map<String, String> v : st.where("visits", "emp_id", e.get("user_id")))
                if (v.get("client_type").equals(p(p, "ctype"))) n++;
            return st.json(Arrays.asList(row("emp_name", e.get("name"), "ctype", p(p, "ctype"), "workday", String.valueOf(days),
                    "visitday", String.valueOf(n), "average", days == 0 ? "0" : String.format("%.2f", (double) n / days))));
        });

        // Visits to clients not on the list.
        s.put("insertnonlisted", (p, st) -> {
            if (p(p, "clname").trim().isEmpty()) return "name missing";
            st.insert("nonlisted", row("emp_id", p(p, "empid"), "emp_type", p(p, "emptype"), "client_name", p(p, "clname").trim(),
                    "client_type", p(p, "cltype"), "remark", p(p, "clremark"), "mobile", p(p, "clmobile"), "email", p(p, "clemail"),
                    "area_type", p(p, "clareatype"), "area", p(p, "clareaname"), "lat", p(p, "vlat"), "lng", p(p, "vlong"),
                    "date", p(p, "addeddate").isEmpty() ? Store.today() : p(p, "addeddate"), "workempid", p(p, "workempid")));
            return "added";
        });
        s.put("selectnonlisted", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> n : st.where("nonlisted", "emp_id", p.get("empid")))
                if (p(p, "date").equals("NA") || sameDay(n.get("date"), p(p, "date")))
                    out.add(row("nid", n.get("id"), "client_type", n.get("client_type"), "client_name", n.get("client_name"),
                            "client_remark", n.get("remark"), "client_employee_id", n.get("emp_id")));
            return st.json(out);
        });
        s.put("deletenonlisted", (p, st) -> st.table("nonlisted").remove(st.find("nonlisted", "id", p(p, "nid"))) ? "deleted" : "not found");

        // POB: the sales lines ("medicine_sell_type" "1") of an employee's visits.
        s.put("getsecondarylist", (p, st) -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> v : st.where("visits", "emp_id", p.get("empid"))) {
                Map<String, String> c = st.find("clients", "id", v.get("client_id"));
                Map<String, String> e = st.employee(v.get("emp_id"));
                for (Map<String, String> line : lines(v))
                    if ("1".equals(line.get("medicine_sell_type")))
                        out.add(row("sid", v.get("id"), "emp_id", v.get("emp_id"), "client_id", v.get("client_id"),
                                "medicine_id", line.get("medicine_id"), "number_sold", line.get("medicine_quantity"), "stype", "Sales",
                                "emp_type", e == null ? "" : e.get("emp_type"), "visit_date", v.get("date"),
                                "estimated_date", v.get("estimated_date"), "medicine_name", line.get("medicine_name"),
                                "client_name", c.get("client_name")));
            }
            return st.json(out);
        });
    }

    /** locupdate.php: the client's location becomes the visit's. */
    public static String locUpdate(Map<String, String> p, Store st) {
        Map<String, String> v = st.find("visits", "id", p(p, "visit_id"));
        Map<String, String> c = v == null ? null : st.find("clients", "id", v.get("client_id"));
        if (c == null || v.get("lat").isEmpty()) return "not found";
        c.put("lat", v.get("lat"));
        c.put("lng", v.get("lng"));
        return "success";
    }

    /** The product, sample and gift lines of a visit, as the app sent them. */
    public static List<Map<String, String>> lines(Map<String, String> visit) {
        List<Map<String, String>> l = new Gson().fromJson(visit.get("products"), new TypeToken<List<Map<String, String>>>() { }.getType());
        return l == null ? new ArrayList<Map<String, String>>() : l;
    }

    static Map<String, String> pick(Map<String, String> r, String... keys) {
        Map<String, String> m = row();
        for (String k : keys) m.put(k, r.get(k) == null ? "" : r.get(k));
        return m;
    }

    static String name(Store st, String userId) {
        Map<String, String> e = st.employee(userId);
        return e == null ? "" : e.get("name");
    }

    static String clientType(String label) {
        return label.equalsIgnoreCase("Chemist") ? "1" : label.equalsIgnoreCase("Doctor") ? "2" : label.equalsIgnoreCase("Stockist") ? "3" : label;
    }

    /** That employee alone (no one for an id that is absent). */
    static Set<String> one(String userId) {
        Set<String> t = new LinkedHashSet<String>();
        if (!userId.isEmpty()) t.add(userId);
        return t;
    }

    /** That employee and everyone under him. */
    static Set<String> team(Store st, String userId) {
        Set<String> t = one(userId);
        if (!t.isEmpty()) t.addAll(st.below(userId));
        return t;
    }

    static void change(Store st, String clientId, String empId, String... kv) {
        Map<String, String> ch = row("client_id", clientId, "emp_id", empId, "date", Store.today(), "status", "0");
        ch.putAll(row(kv));
        st.insert("client_changes", ch);
    }

    /** Waiting rows ("status" "0") asked by the caller's team below; an MR sees his own. */
    static List<Map<String, String>> waiting(Store st, String table, String userId, String empType) {
        List<String> who = st.below(userId);
        if ("MR".equals(empType)) who.add(userId);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : st.where(table, "status", "0")) if (who.contains(r.get("emp_id"))) out.add(r);
        return out;
    }

    /** Approved clients of a type (all types if "") created by one of `creators` or assigned to one of `assignees`. */
    static String clients(Store st, String type, String sponser, Set<String> creators, Set<String> assignees, boolean select) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> c : st.where("clients", "status", "1")) {
            if (!type.isEmpty() && !c.get("client_type").equals(type)) continue;
            if (sponser != null && !c.get("sponser").equals(sponser)) continue;
            if (!(creators != null && creators.contains(c.get("creator")) || assignees != null && assignees.contains(c.get("assigned")))) continue;
            if (select) { out.add(row("client_id", c.get("id"), "client_name", c.get("client_name"), "client_city", c.get("city"))); continue; }
            String last = "";
            for (Map<String, String> v : st.where("visits", "client_id", c.get("id"))) last = v.get("date");
            out.add(row("client_id", c.get("id"), "emp_id", c.get("assigned").isEmpty() ? c.get("creator") : c.get("assigned"),
                    "client_name", c.get("client_name"), "client_type", c.get("client_type"), "client_creator", c.get("creator"),
                    "client_email", c.get("email"), "client_mobile", c.get("mobile"), "client_city", c.get("city"),
                    "client_speciality", c.get("speciality"), "client_lat", c.get("lat"), "client_long", c.get("lng"),
                    "client_lat_home", "", "client_long_home", "", "client_rating", c.get("rating"),
                    "client_added_date", c.get("date"), "client_status", c.get("status"), "col_name", name(st, c.get("creator")),
                    "client_sponsor", c.get("sponser"), "client_remark", c.get("remark"), "client_areatype", c.get("area_type"),
                    "client_area", c.get("area"), "frequency", last.isEmpty() ? "0 days" : daysSince(last) + " days"));
        }
        return st.json(out);
    }

    static String visits(Store st, String empId, String date, String type) {
        String day = date.isEmpty() || date.equals("0") ? Store.today() : date;
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> v : st.where("visits", "emp_id", empId))
            if (sameDay(v.get("date"), day) && (type.isEmpty() || type.equals("0") || v.get("client_type").equals(type))) out.add(visit(st, v));
        return st.json(out);
    }

    /** A visit row as the app's VisitData; visit_action is the answer insert_visit gave, as "Perfect Visit" etc. */
    static Map<String, String> visit(Store st, Map<String, String> v) {
        Map<String, String> c = st.find("clients", "id", v.get("client_id"));
        String r = v.get("result");
        return row("visit_id", v.get("id"), "client_id", v.get("client_id"), "visit_type", v.get("visit_type"),
                "visit_gift", v.get("gift"), "visit_sample", v.get("sample"), "visit_product", v.get("product"),
                "employee_id", v.get("emp_id"), "visit_time", v.get("time"), "visit_date", v.get("date"),
                "visit_lat", v.get("lat"), "visit_long", v.get("lng"),
                "visit_action", r.substring(0, r.indexOf(' ') + 1) + Character.toUpperCase(r.charAt(r.indexOf(' ') + 1)) + r.substring(r.indexOf(' ') + 2),
                "client_name", c.get("client_name"), "client_type", v.get("client_type"), "workempid", v.get("workempid"));
    }

    /** The days an employee worked: days with a visit or a declared work day (table "workdays", keys emp_id, date). */
    static List<String> workDays(Store st, String empId) {
        List<String> days = new ArrayList<String>();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>(st.where("workdays", "emp_id", empId));
        rows.addAll(st.where("visits", "emp_id", empId));
        for (Map<String, String> r : rows) {
            boolean seen = false;
            for (String d : days) seen |= sameDay(d, r.get("date"));
            if (!seen) days.add(r.get("date"));
        }
        return days;
    }

    static Date day(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("d/M/yyyy");
            f.setLenient(false);
            return f.parse(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** Same calendar day, whether written padded ("05/03/2024") or not ("5/3/2024"). */
    static boolean sameDay(String a, String b) {
        Date x = day(a == null ? "" : a), y = day(b == null ? "" : b);
        return x != null && x.equals(y);
    }

    static long daysSince(String date) {
        Date d = day(date), now = day(Store.today());
        return d == null ? 0 : Math.round((now.getTime() - d.getTime()) / 86400000.0);
    }

    static double[] latLong(String lat, String lng) {
        try {
            double a = Double.parseDouble(lat), b = Double.parseDouble(lng);
            return a == 0 && b == 0 ? null : new double[]{a, b};
        } catch (Exception e) {
            return null;
        }
    }

    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
