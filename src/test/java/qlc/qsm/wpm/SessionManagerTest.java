package qlc.qsm.wpm;

import static org.junit.Assert.assertTrue;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * SessionManager with in-memory requests and sessions. Its paths that read
 * Logger.debugOut stop there: Logger's static init fails on a blanked hidden string.
 */
public class SessionManagerTest {

    private final SessionManager manager = SessionManager.getInstance();

    @Test(expected = NoSuchSessionException.class)
    public void regularSessionOfARequestWithoutSessionIsRefused() throws Throwable {
        manager.getRegularSession(FakeHttp.request(null), "key26");
    }

    @Test
    public void createSessionReplacesASessionThatHasNoKey() throws Throwable {
        HttpSession old = FakeHttp.session();
        HttpServletRequest request = FakeHttp.request(old);
        try {
            manager.createSession(request, "key48");
        } catch (LinkageError stopsAtLogger) {
            // ExceptionInInitializerError or NoClassDefFoundError, after the session is stored
        }
        HttpSession created = request.getSession(false);
        assertTrue(created != old && manager.isIdCorrect("key48", created.getId()));
    }
}
