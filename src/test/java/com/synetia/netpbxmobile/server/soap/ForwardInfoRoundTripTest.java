/*
 * Writes a ForwardInfo into a CreateForwardInfoFromNow SOAP request with SoapRequest, then reads
 * that same XML back with SoapResponse as if the server had echoed it. Between the two steps, the
 * forwardInfo element is renamed to the result element that the parser looks for. The test passes
 * only if dates, presence and forward types, the target number and a message with XML special
 * characters all come back unchanged.
 */
package com.synetia.netpbxmobile.server.soap;

import android.app.Application;

import com.synetia.netpbxmobile.model.ForwardInfo;
import com.synetia.netpbxmobile.utils.ForwardType;
import com.synetia.netpbxmobile.utils.PresenceCode;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A forward written by SoapRequest and echoed back by the server reads back the same. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForwardInfoRoundTripTest {

    @Test
    public void datesAndFieldsSurviveTheRoundTrip() throws Exception {
        // Seconds are set to a non-zero value so that the check below shows they are written and
        // read back.
        DateTime from = new DateTime(2024, 3, 5, 14, 30, 15);
        ForwardInfo sent = new ForwardInfo();
        sent.setAbsentType(PresenceCode.MEETING);
        sent.setForwardType(ForwardType.SCHEDULE);
        sent.setForwardTo("+46701234567");
        sent.setFrom(from);
        sent.setTo(from.plusMinutes(30));
        sent.setNoTo(false);
        sent.setMessage("Lunch & <meeting>");

        String request = SoapRequest.createForwardInfoFromNowSOAP(sent, RuntimeEnvironment.getApplication());
        assertTrue(request.contains("<CreateForwardInfoFromNow xmlns=\"http://tempuri.org/\"><forwardInfo>"));
        // Dates are written as local time with no offset and no milliseconds: 14:30:15 plus 30
        // minutes is 15:00:15.
        assertTrue(request.contains("<From>2024-03-05T14:30:15</From><To>2024-03-05T15:00:15</To>"));

        // The text "forwardInfo>" matches both the opening and the closing tag, so one replace
        // renames the whole element.
        ForwardInfo echoed = SoapResponse.parseCreateForwardInfoResponse(
                request.replace("forwardInfo>", "CreateForwardInfoFromNowResult>"));
        assertEquals(from, echoed.getFrom());
        assertEquals(from.plusMinutes(30), echoed.getTo());
        assertEquals(PresenceCode.MEETING, echoed.getAbsentType());
        assertEquals(ForwardType.SCHEDULE, echoed.getForwardType());
        assertEquals("+46701234567", echoed.getForwardTo());
        // "&", "<" and ">" come back intact, which requires them to be escaped in the request XML
        // and unescaped when it is parsed.
        assertEquals("Lunch & <meeting>", echoed.getMessage());
    }
}
