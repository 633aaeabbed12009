/*
 * Builds one request without parameters and one with a parameter through a single RequestManager,
 * and checks that one cancelRequest call aborts both underlying HttpUriRequests.
 */
package com.jalrolio.powerlib.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.apache.http.client.methods.HttpUriRequest;
import org.junit.Test;

public class RequestManagerTest {

    @Test
    public void createsAndCancels() throws Exception {
        RequestManager rm = new RequestManager(null);
        URLData url = new URLData("http://localhost/lock");
        HttpUriRequest get = rm.createRequest(url, null).getRequest();
        HttpUriRequest post = rm.createRequest(url, Collections.singletonList(new RequestParameter("id", "a b")), null).getRequest();
        assertFalse(get.isAborted());
        rm.cancelRequest();
        assertTrue(get.isAborted() && post.isAborted());
    }
}
