// Stands in for the app's PHP backend (a test stand-in, not part of the app): one backend script.
package backend;

public interface Script { String handle(java.util.Map<String,String> p, Store s) throws Exception; }
