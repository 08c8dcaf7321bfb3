/*
 * Checks that an HTTP 503 response exception is recognised both when thrown directly and when
 * wrapped as another exception's cause. A 500 status, a plain IOException and null all give false.
 */
package com.ralrevel.dating.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.apache.http.client.HttpResponseException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ExceptionUtilsTest {

    @Test
    public void recognisesServiceUnavailableAlsoAsACause() {
        assertTrue(ExceptionUtils.isServiceUnavailableException(new HttpResponseException(503, "maintenance")));
        // Wrapping in a RuntimeException shows that the cause chain is searched, not only the
        // outer type.
        assertTrue(ExceptionUtils.isServiceUnavailableException(
                new RuntimeException(new HttpResponseException(503, "maintenance"))));
        assertFalse(ExceptionUtils.isServiceUnavailableException(new HttpResponseException(500, "error")));
        assertFalse(ExceptionUtils.isServiceUnavailableException(new IOException("offline")));
        assertFalse(ExceptionUtils.isServiceUnavailableException(null));
    }
}
