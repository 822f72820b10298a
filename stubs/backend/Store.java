// Stands in for the app's PHP backend (a test stand-in, not part of the app): the in-memory store,
// loaded from the seed file at start. Tables of rows; a row is a LinkedHashMap<String,String>.
// All access happens under `synchronized (store)`, taken by Server around each script call.
//
// Keys of the tables kept by ClientScripts (other scripts may read them; every row also has "id"):
//  employees: user_id, username, password, name, emp_type (MR AR RM ZM SM, "1" admin), user_type, headquarter,
//             address, mobile, email, aadhar, gender, image (URL), status (active|suspended), manager (user_id above, "" at top)
//  cities:    city, state
//  clients:   client_type ("1" chemist "2" doctor "3" stockist), client_name, mobile, email, city, area_type, area,
//             speciality, sponser ("0"/"1"), remark, rating, creator (user_id), assigned (user_id or ""),
//             status ("0" waiting for approval, "1" approved), lat, lng ("" until set), date (added, dd/MM/yyyy)
//  approvals: client_id, emp_id (who asked), title, date, status ("0" waiting, "1" approved)   [new clients]
//  client_changes: client_id, emp_id, date, status ("0"/"1"), plus the client keys to change
//  visits:    emp_id, client_id, client_type, date (dd/MM/yyyy as sent), time, lat, lng ("" if none), remark,
//             result (insert_visit's answer), visit_type, gift, sample, product (texts as sent), estimated_date,
//             workempid, products (JSON array as sent: medicine_id, medicine_name, medicine_quantity,
//             medicine_sell_type "0" sample / "1" sales / "2" gift; ClientScripts.lines(visit) parses it)
//  nonlisted: emp_id, emp_type, client_name, client_type, remark, mobile, email, area_type, area, lat, lng, date, workempid
// Read from B2's tables: workdays (emp_id, date dd/MM/yyyy) for the call averages.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, Integer> counters = new HashMap<String, Integer>();
    private final Gson gson = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

    /** Loads the seed file: a JSON object of table name -> array of rows (string values). */
    public Store(String seedFile) throws Exception {
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(seedFile)), StandardCharsets.UTF_8)) {
            Map<String, List<Map<String, Object>>> seed = gson.fromJson(r,
                    new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
            for (Map.Entry<String, List<Map<String, Object>>> t : seed.entrySet()) {
                for (Map<String, Object> row : t.getValue()) {
                    Map<String, String> m = new LinkedHashMap<String, String>();
                    for (Map.Entry<String, Object> e : row.entrySet()) m.put(e.getKey(), str(e.getValue()));
                    insert(t.getKey(), m);
                }
            }
        }
    }

    private static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o instanceof String ? (String) o : new Gson().toJson(o);
    }

    public List<Map<String, String>> table(String name) {
        List<Map<String, String>> t = tables.get(name);
        if (t == null) { t = new ArrayList<Map<String, String>>(); tables.put(name, t); }
        return t;
    }

    public Map<String, String> insert(String table, Map<String, String> row) {
        int n = counters.containsKey(table) ? counters.get(table) : 0;
        if (row.get("id") == null) { n++; row.put("id", String.valueOf(n)); }
        else try { n = Math.max(n, Integer.parseInt(row.get("id"))); } catch (NumberFormatException ignored) { }
        counters.put(table, n);
        table(table).add(row);
        return row;
    }

    public Map<String, String> find(String table, String key, String value) {
        for (Map<String, String> r : table(table)) if (value != null && value.equals(r.get(key))) return r;
        return null;
    }

    public List<Map<String, String>> where(String table, String key, String value) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : table(table)) if (value != null && value.equals(r.get(key))) out.add(r);
        return out;
    }

    public Map<String, String> employee(String userId) { return find("employees", "user_id", userId); }

    public List<String> below(String userId) {
        List<String> out = new ArrayList<String>();
        for (int i = -1; i < out.size(); i++) {
            String boss = i < 0 ? userId : out.get(i);
            for (Map<String, String> e : where("employees", "manager", boss))
                if (!out.contains(e.get("user_id")) && !e.get("user_id").equals(userId)) out.add(e.get("user_id"));
        }
        return out;
    }

    public List<String> above(String userId) {
        List<String> out = new ArrayList<String>();
        Map<String, String> e = employee(userId);
        while (e != null && e.get("manager") != null && !e.get("manager").isEmpty() && !out.contains(e.get("manager"))) {
            out.add(e.get("manager"));
            e = employee(e.get("manager"));
        }
        return out;
    }

    public String json(Object o) { return gson.toJson(o); }

    public static String today() { return new SimpleDateFormat("dd/MM/yyyy").format(new Date()); }

    public String imageUrl(String name) { return "https://pharma-api.example/pharma/images/" + name; }

    /** A new row of the given key/value pairs ("" for a null value). */
    public static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    /** Param value or "" when absent. */
    public static String p(Map<String, String> p, String key) { return p.get(key) == null ? "" : p.get(key); }
}
