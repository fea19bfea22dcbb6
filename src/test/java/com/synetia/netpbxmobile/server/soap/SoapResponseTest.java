/*
 * Wraps response bodies and SOAP faults in the envelope the web service sends, and reads them with
 * SoapResponse. Result values are checked as parsed. Faults are checked by which exception they
 * turn into: a faultstring that says "Not authenticated" gives NotLoggedInException, and a fault
 * with other text gives ServerException.
 */
package com.synetia.netpbxmobile.server.soap;

import android.app.Application;

import com.synetia.netpbxmobile.exception.NotLoggedInException;
import com.synetia.netpbxmobile.exception.ServerException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Replies and faults as the web service sends them, read by SoapResponse. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoapResponseTest {

    static String reply(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String fault(String text) {
        // A Client fault with an empty detail element; only the faultstring text differs between
        // the fault tests.
        return reply("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + text + "</faultstring><detail /></soap:Fault>");
    }

    @Test
    public void readsResults() throws Exception {
        // "True" reads as true and "false" as false, so the boolean result is read regardless of
        // case.
        assertTrue(SoapResponse.getLoginResponse(reply("<LoginResponse xmlns=\"http://tempuri.org/\"><LoginResult>True</LoginResult></LoginResponse>")));
        assertFalse(SoapResponse.getLoginResponse(reply("<LoginResponse xmlns=\"http://tempuri.org/\"><LoginResult>false</LoginResult></LoginResponse>")));
        // The result text, here a regular expression, is returned exactly as sent.
        assertEquals("^9[0-9]{2}$", SoapResponse.parseGetSpecialNumbersResponse(reply(
                "<GetSpecialNumbersResponse xmlns=\"http://tempuri.org/\"><GetSpecialNumbersResult>^9[0-9]{2}$</GetSpecialNumbersResult></GetSpecialNumbersResponse>")));
    }

    @Test(expected = NotLoggedInException.class)
    public void notAuthenticatedFaultMeansNotLoggedIn() throws Exception {
        // The faultstring carries the .NET exception type in front of "Not authenticated", so the
        // match is on that text, and it is checked even on a plain login reply.
        SoapResponse.getLoginResponse(fault("System.Web.Services.Protocols.SoapException: Not authenticated"));
    }

    @Test(expected = ServerException.class)
    public void otherFaultIsServerError() throws Exception {
        SoapResponse.parseGetSpecialNumbersResponse(fault("Unknown method GetSpecialNumbers"));
    }
}
