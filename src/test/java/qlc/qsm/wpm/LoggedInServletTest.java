package qlc.qsm.wpm;

import static org.junit.Assert.assertEquals;

import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/** The page behind the login is refused to a request whose session check fails. */
public class LoggedInServletTest {

    @Test
    public void requestWithoutSessionIsRefused() throws Exception {
        int[] status = new int[1];
        new LoggedInServlet().doGet(FakeHttp.request(null), FakeHttp.response(status));
        assertEquals(HttpServletResponse.SC_FORBIDDEN, status[0]);
    }
}
