/*
 * Builds servlet request, response and session objects as java.lang.reflect proxies whose handlers
 * answer by method name. A session keeps its id, its attributes and an invalid flag in its
 * handler. A request holds one current session and, like the servlet API, makes a new one when the
 * current one is missing or invalidated and creation is asked for. A response only records the
 * status passed to sendError. Every other method returns null.
 */
package qlc.qsm.wpm;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Small in-memory stand-ins for the servlet API objects the web console reads. */
final class FakeHttp {

    /**
     * Counter behind the session ids S1, S2 and so on. It is static, so the ids keep rising across
     * tests in one JVM.
     */
    private static int ids;

    private FakeHttp() {
    }

    /** A session holding attributes; once invalidated its attribute calls throw, as the API says. */
    static HttpSession session() {
        return (HttpSession) proxy(HttpSession.class, new SessionState("S" + (++ids)));
    }

    private static final class SessionState implements InvocationHandler {
        final String id;
        final Map attributes = new HashMap();
        boolean invalid;

        SessionState(String id) {
            this.id = id;
        }

        public Object invoke(Object p, Method m, Object[] a) {
            String n = m.getName();
            if (n.equals("getId")) return id;
            if (n.equals("invalidate")) { invalid = true; return null; }
            // After invalidate, every method whose name ends in Attribute throws, but getId still
            // answers.
            if (invalid && n.endsWith("Attribute")) throw new IllegalStateException(id + " invalidated");
            if (n.equals("getAttribute")) return attributes.get(a[0]);
            if (n.equals("setAttribute")) { attributes.put(a[0], a[1]); return null; }
            // A method with a primitive return type ends here with null, which a proxy turns into
            // a NullPointerException.
            return null;
        }
    }

    /** A request of the given session (null: none yet) and without parameters. */
    static HttpServletRequest request(final HttpSession first) {
        // A one-element array lets the anonymous handler replace the session it holds.
        final HttpSession[] current = { first };
        return (HttpServletRequest) proxy(HttpServletRequest.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                String n = m.getName();
                if (n.equals("getSession")) {
                    // getSession() has no arguments and means create; getSession(boolean) passes
                    // the flag.
                    boolean create = a == null || ((Boolean) a[0]).booleanValue();
                    HttpSession s = current[0];
                    // Reads the invalid flag through the handler, so only sessions made by
                    // session() can be current.
                    boolean valid = s != null && !((SessionState) Proxy.getInvocationHandler(s)).invalid;
                    if (!valid && create) current[0] = s = session();
                    // Example: with the current session invalidated, getSession(false) gives null.
                    // getSession(true) stores a fresh session and returns it, and later calls see
                    // that same session.
                    return valid || create ? s : null;
                }
                return null;
            }
        });
    }

    /** A response that records the status given to sendError in status[0]. */
    static HttpServletResponse response(final int[] status) {
        return (HttpServletResponse) proxy(HttpServletResponse.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                // Both sendError overloads take the status first, so either one is recorded.
                if (m.getName().equals("sendError")) status[0] = ((Integer) a[0]).intValue();
                return null;
            }
        });
    }

    private static Object proxy(Class type, InvocationHandler handler) {
        // Each proxy implements only the one interface it is given.
        return Proxy.newProxyInstance(FakeHttp.class.getClassLoader(), new Class[] { type }, handler);
    }
}
