/*
 * Checks that OKHttpClient.doPost and doGet pass a backend reply to the callback's onSuccess, and
 * that a request to a local port with nothing listening reaches onError. Each test hands a fresh
 * Reply as the callback. Reply records the result or error, the request type echoed back, and
 * whether the callback ran on the main looper. The tests then poll until the type changes from its
 * unset value and assert on what was recorded.
 */
package com.daldavan.chongqinghandline;

import android.os.Looper;

import com.daldavan.chongqinghandline.http.HttpApiConstants;
import com.daldavan.chongqinghandline.http.OKHttpClient;
import com.daldavan.chongqinghandline.http.model.BaseModel;
import com.daldavan.chongqinghandline.http.model.Body;
import com.daldavan.chongqinghandline.interfaces.PekingStringCallBack;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * OKHttpClient against the backend replacement: replies reach onSuccess on the main looper,
 * an unreachable server reaches onError.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreHttpTest {

    static class Reply implements PekingStringCallBack {
        String result;
        Exception error;
        /**
         * -1 marks that no callback has arrived yet; the tests pass 2, 5 and 3 so a real call is
         * always distinguishable.
         */
        int type = -1;
        boolean onMain;

        @Override
        public void onSuccess(String result, int requestType) {
            this.result = result;
            done(requestType);
        }

        @Override
        public void onError(Exception error, int requestType) {
            this.error = error;
            done(requestType);
        }

        private void done(int requestType) {
            type = requestType;
            // The looper is sampled inside the callback, so a reply delivered on a worker thread
            // leaves onMain false and fails await.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        JSONObject await() throws Exception {
            // Polls until either callback fired; await only accepts the success path, so error
            // must be null and result must parse as JSON, otherwise JSONException is thrown.
            TestEnv.idleUntil(() -> type != -1);
            assertTrue(onMain);
            assertNull(error);
            return new JSONObject(result);
        }
    }

    @Before
    public void setUp() {
        TestEnv.backend();
    }

    @Test
    public void doPostHandsTheReplyToOnSuccess() throws Exception {
        Reply reply = new Reply();
        // The request type 2 is not sent anywhere useful here; it only has to come back unchanged
        // in the callback.
        OKHttpClient.doPost(HttpApiConstants.GET_CONFIG_URL, new BaseModel(new Body()), reply, 2);
        JSONObject json = reply.await();
        assertEquals(2, reply.type);
        // A head.error_code of 0 is the backend's success marker; the config body must also carry
        // at least one tag.
        assertEquals(0, json.getJSONObject("head").getInt("error_code"));
        assertTrue(json.getJSONObject("body").getJSONArray("tags").length() > 0);
    }

    @Test
    public void doGetHandsTheReplyToOnSuccess() throws Exception {
        Reply reply = new Reply();
        OKHttpClient.doGet(HttpApiConstants.GET_CONFIG_URL, reply, 5);
        JSONObject json = reply.await();
        assertEquals(5, reply.type);
        assertEquals(0, json.getJSONObject("head").getInt("error_code"));
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port; closing the socket right away leaves that
        // port with no listener, so the connect fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String nonProxy = System.getProperty("http.nonProxyHosts", "");
        System.setProperty("http.nonProxyHosts", "127.0.0.1");
        try {
            Reply reply = new Reply();
            OKHttpClient.doPost("http://127.0.0.1:" + port + "/1022/getConfigCq.php", new BaseModel(new Body()), reply, 3);
            // Waits directly rather than via await, because await would reject the expected error.
            TestEnv.idleUntil(() -> reply.type != -1);
            assertEquals(3, reply.type);
            assertTrue(reply.onMain);
            assertNotNull(reply.error);
            assertNull(reply.result);
        } finally {
            // Puts the previous proxy exclusion back so later tests see the same JVM property.
            System.setProperty("http.nonProxyHosts", nonProxy);
        }
    }
}
