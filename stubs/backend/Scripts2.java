// Stands in for the app's PHP backend (a test stand-in, not part of the app): placeholder until B2 writes it.
package backend;

import java.util.Map;

public class Scripts2 {
    public static void register(Map<String, Script> s) {
    }
}
