/*
 * Builds each SOAP request as one complete envelope string. envelope wraps a body element, named
 * after the web method, around child elements that fields makes from alternating name and value
 * arguments. Values are written by type: an Xml value is inserted as it is, a Joda DateTime goes
 * through DateTimeConversion, and anything else becomes escaped text from toString. A null value
 * drops its element entirely. Nested objects, such as a forward info and its time schedule, are
 * built bottom-up as Xml and passed in as values. The strings are only returned; nothing is sent
 * here.
 */
package com.synetia.netpbxmobile.server.soap;

import android.content.Context;

import com.synetia.netpbxmobile.model.FixedForward;
import com.synetia.netpbxmobile.model.ForwardInfo;
import com.synetia.netpbxmobile.model.PersonInfo;
import com.synetia.netpbxmobile.model.Phone;
import com.synetia.netpbxmobile.model.TimeSchedule;
import com.synetia.netpbxmobile.model.VersionInfo;
import com.synetia.netpbxmobile.utils.RecurrenceType;
import com.synetia.netpbxmobile.utils.ServerRecurrenceType;

import org.joda.time.DateTime;

/**
 * Builds the SOAP 1.1 envelopes sent to the web service. The body element is named after the
 * method given to Communication.send, its parameters are child elements, and objects are written
 * with the element names the SoapResponse parsers read. A null value leaves its element out.
 */
public class SoapRequest {
    /**
     * The fixed opening of every message: the XML declaration, the SOAP 1.1 Envelope with its xsi
     * and xsd namespaces, and the open Body. ENVELOPE_END closes Body and Envelope.
     */
    private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
            + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
    private static final String ENVELOPE_END = "</soap:Body></soap:Envelope>";

    /** Already built child elements, written without escaping. */
    private static final class Xml {
        /**
         * Marks text as finished markup so fields does not escape it a second time. Only fields
         * creates these, so the text inside a nested child is escaped exactly once.
         */
        final String text;

        Xml(String text) {
            this.text = text;
        }
    }

    public static String createLoginSOAP(String token) {
        // Example: the token "abc" gives a Login element that contains <token>abc</token>.
        return envelope("Login", "token", token);
    }

    public static String createLogoutSOAP() {
        // With no parameters, the body is an empty Logout element that carries only the namespace
        // attribute.
        return envelope("Logout");
    }

    public static String createResetPasswordSOAP(String userName) {
        return envelope("ResP", "userName", userName);
    }

    public static String createGetCurrentPersonSOAP() {
        return envelope("GetCurrentPerson_2");
    }

    public static String createGetPersonInfoSOAP() {
        return envelope("GetPersonInfo");
    }

    public static String createUpdatePersonInfoSOAP(PersonInfo p) {
        // Each getter value that is not null becomes one child of personInfo, in the order listed.
        // Booleans and numbers are printed through toString, so true is written as "true".
        return envelope("UpdatePersonInfo", "personInfo", fields(
                "Id", p.getId(), "FirstName", p.getFirstName(), "LastName", p.getLastName(),
                "Extension", p.getExtension(), "PhoneNumber", p.getPhoneNumber(), "CountryCode", p.getCountryCode(),
                "AreaCode", p.getAreaCode(), "Region", p.getRegion(), "HasAdminRights", p.getHasAdminRights(),
                "HasEditRights", p.getHasEditRights(), "ChkCallWaiting", p.getCallWaiting(), "Identity", p.getIdentity(),
                "HomeCountry", p.getHomeCountry(), "HomeCity", p.getHomeCity(), "HomeZIPCode", p.getHomeZIPCode(),
                "HomeAddress", p.getHomeAddress(), "HomePhone", p.getHomePhone(), "DirectCallsTo", p.getDirectCallsTo(),
                "UserType", p.getUserType(), "Email1", p.getEmail1(), "Email2", p.getEmail2(), "Email3", p.getEmail3(),
                "MobilePhone", p.getMobilePhone(), "JobDescription", p.getJobDescription(), "Title", p.getTitle(),
                "Extra1", p.getExtra1(), "Extra2", p.getExtra2(), "Extra3", p.getExtra3(), "OrgData1", p.getOrgData1(),
                "OrgData2", p.getOrgData2(), "FaxNumber", p.getFaxNumber(), "CompanyPhone", p.getCompanyPhone(),
                "City", p.getCity(), "Address1", p.getAddress1(), "Company", p.getCompany(), "ZIPCode", p.getZipCode(),
                "Room", p.getRoom(), "Country", p.getCountry(), "Office", p.getOffice(), "Department", p.getDepartment()));
    }

    public static String createGetPersonPropertySOAP() {
        return envelope("GetPersonProperty");
    }

    public static String getMexTypeId() {
        return envelope("GetMexTypeId");
    }

    public static String createGetSpecialNumbersSOAP() {
        return envelope("GetSpecialNumbers");
    }

    public static String createGetVersionSOAP(VersionInfo v) {
        // Four possible children inside versionInfo; a null Os, for example, is left out.
        return envelope("VersionCheck", "versionInfo", fields("Os", v.getOs(), "OsVersion", v.getOsVersion(),
                "Language", v.getLanguage(), "CurrentVersion", v.getCurrentVersion()));
    }

    public static String registerNotificationTokenSOAP(String regId) {
        return envelope("RegisterNotificationToken", "token", regId);
    }

    public static String unregisterNotificationTokenSOAP(String regId) {
        return envelope("UnregisterNotificationToken", "token", regId);
    }

    public static String createCustomPresentationNumberOptions(String primaryNumber) {
        return envelope("GetCustomPresentationNumberOptions", "primaryNumber", primaryNumber);
    }

    /** A temporary display number, valid for timeToLive minutes. */
    public static String setPresentation(String presentation, int timeToLive) {
        // timeToLive is written as its decimal text, so 30 gives <timeToLive>30</timeToLive>.
        return envelope("SetPresentation", "presentation", presentation, "timeToLive", timeToLive);
    }

    /** The default display number. */
    public static String setPresentationNumber(String address) {
        return envelope("SetDefaultPresentation", "address", address);
    }

    public static String createSetPhoneSOAP(Phone phone, boolean asMobile) {
        // One builder serves both methods; asMobile changes only the name of the body element.
        return envelope(asMobile ? "SetPhoneAsMobile" : "SetPhone", "phone", fields("Id", phone.getId(),
                "PhoneTypeId", phone.getPhoneType(), "Address", phone.getAddress(), "Active", phone.getActive(),
                "PersonalCall", phone.getPersonalCall(), "GroupCall", phone.getGroupCall(),
                "PortalCall", phone.getPortalCall()));
    }

    /** An empty code asks the server to send one by SMS. */
    public static String createVerifyMobileNumber(String phoneNumber, String code) {
        // An empty code is not null, so it is still sent as an empty code element; only a null
        // code would drop it.
        return envelope("VerifyMobileNumber", "phoneNumber", phoneNumber, "code", code);
    }

    public static String createGetCallsSOAP() {
        return envelope("GetCalls");
    }

    public static String createInitiateCallSOAP(String number) {
        return envelope("InitiateCall", "number", number);
    }

    public static String createSetupCallSOAP(String number) {
        return envelope("SetupCall", "number", number);
    }

    public static String createTerminateCallSOAP(int callId) {
        // callId is autoboxed, so it is never null and is always written.
        return envelope("TerminateCall", "callId", callId);
    }

    public static String createBlindTransferSOAP(int callId, String number) {
        return envelope("BlindTransfer", "callId", callId, "number", number);
    }

    public static String createGetForwardInfos2ClientTimeZoneSOAP() {
        return envelope("GetForwardInfos2ClientTimeZone");
    }

    public static String getForwardOccurrences() {
        return envelope("GetForwardOccurrences");
    }

    public static String createGetFixedForwardInfosSOAP() {
        return envelope("GetFixedForwards");
    }

    public static String createSetFixedForwardSOAP(FixedForward f) {
        // ForwardType is sent as its num. A missing type leaves the element out instead of failing
        // on null.
        return envelope("SetFixedForward", "fixedForwardInfo", fields("Id", f.getId(),
                "ForwardType", f.getForwardType() == null ? null : f.getForwardType().num, "ForwardTo", f.getForwardTo(),
                "ForwardToText", f.getForwardToText(), "Limit", f.getLimit(), "Active", f.getActive()));
    }

    /** A forward with its own From; CreateForwardInfoFromNow starts it now. */
    public static String createForwardInfoSOAP(ForwardInfo forwardInfo, Context ctx) {
        return envelope("CreateForwardInfo", "forwardInfo", forwardInfo(forwardInfo));
    }

    public static String createForwardInfoFromNowSOAP(ForwardInfo forwardInfo, Context ctx) {
        return envelope("CreateForwardInfoFromNow", "forwardInfo", forwardInfo(forwardInfo));
    }

    public static String createUpdateForwardSOAP(int forwardInfoId, int minutes) {
        return envelope("UpdateForwardInfo", "forwardInfoId", forwardInfoId, "minutes", minutes);
    }

    public static String createProcessRecurringForwardInfosSOAP(ForwardInfo forwardInfo, Context ctx) {
        return envelope("ProcessRecurringForwardInfo", "forwardInfo", forwardInfo(forwardInfo));
    }

    public static String createDeleteForwardInfoSOAP(int forwardInfoId) {
        return envelope("DeleteForwardInfo", "forwardInfoId", forwardInfoId);
    }

    public static String createDeleteNextOccurrenceSOAP(ForwardInfo forwardInfo, Context ctx) {
        return envelope("DeleteNextOccurenceForwardInfo", "forwardInfo", forwardInfo(forwardInfo));
    }

    public static String createGetGroupCallHistoryPersonSOAP(boolean person) {
        return envelope("GetGroupCallHistory", "person", person);
    }

    public static String createAtomicUpdateGroupCallHistorySOAP(int id, boolean completed) {
        return envelope("UpdateGroupCallHistory", "id", id, "completed", completed);
    }

    public static String createPreviewMessagesSOAP(int max) {
        return envelope("PreviewUnreadMessages", "max", max);
    }

    /** since is in seconds from 1970. */
    public static String createMessagesNewerSOAP(int colleagueId, int max, long since) {
        return envelope("GetMessagesNewerAndAllUnread", "colleagueId", colleagueId, "max", max, "since", since);
    }

    public static String createInitiateIMSOAP(int toId, String toExtension, String message) {
        return envelope("InitiateIM_FCM", "toId", toId, "toExtension", toExtension, "message", message);
    }

    /** A long poll: the server answers with the changes after lastSequence, or after waitSeconds. */
    public static String createGetUserStateUpdatesSOAP(int lastSequence, int waitSeconds) {
        return envelope("GetUserStateUpdates", "lastSequence", lastSequence, "waitSeconds", waitSeconds);
    }

    private static Xml forwardInfo(ForwardInfo f) {
        TimeSchedule t = f.getTimeSchedule();
        // A null schedule leaves TimeScheduleInfo out entirely; otherwise the schedule's fields
        // become nested children. Values that are Joda DateTime are printed in the client's zone
        // without an offset, and other types are printed through toString.
        return fields("Id", f.getId(), "AbsentType", f.getAbsentType() == null ? null : f.getAbsentType().num,
                "ForwardType", f.getForwardType() == null ? null : f.getForwardType().num,
                "From", f.getFrom(), "To", f.getTo(), "NoTo", f.getNoTo(), "Message", f.getMessage(),
                "ForwardTo", f.getForwardTo(), "ForwardToText", f.getForwardToText(),
                "TimeScheduleInfo", t == null ? null : fields("Id", t.getId(),
                        "RecurrenceTypeId", serverRecurrenceTypeId(t.getRecurrenceTypeId()),
                        "StartDate", t.getStartDate(), "EndDate", t.getEndDate(), "StartTime", t.getStartTime(),
                        "EndTime", t.getEndTime(), "NextForwardDate", t.getNextForwardDate(),
                        "IsRecurring", t.isRecurring(), "WillOccur", t.isWillOccur(), "NoEndDate", t.isNoEndDate(),
                        "Description", t.getDescription(), "DayOfWeekMask", t.getDayOfWeekMask(),
                        "DayOfMonth", t.getDayOfMonth(), "MonthOfYear", t.getMonthOfYear(),
                        "Interval", t.getInterval(), "Instance", t.getInstance(), "Duration", t.getDuration()));
    }

    /** The server numbers recurrence types by their position in ServerRecurrenceType. */
    private static Integer serverRecurrenceTypeId(RecurrenceType recurrenceType) {
        // A linear search over the server enum compares each mapped type with the given one, and
        // the first match wins.
        for (ServerRecurrenceType serverType : ServerRecurrenceType.values()) {
            if (RecurrenceType.getRecurrenceTypeFromServerRecurrenceType(serverType) == recurrenceType) {
                // Example: if the third ServerRecurrenceType maps to the given type, 2 is sent.
                return serverType.ordinal();
            }
        }
        // With no match, the method returns null, so RecurrenceTypeId is left out of the schedule.
        return null;
    }

    private static String envelope(String method, Object... namesAndValues) {
        // The default namespace on the method element also covers its unprefixed parameter
        // children. Those children come from fields and are inserted without further escaping.
        return ENVELOPE_START + "<" + method + " xmlns=\"http://tempuri.org/\">" + fields(namesAndValues).text
                + "</" + method + ">" + ENVELOPE_END;
    }

    private static Xml fields(Object... namesAndValues) {
        StringBuilder xml = new StringBuilder();
        // Arguments must come in name and value pairs; an odd count makes namesAndValues[i + 1]
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            if (value == null) {
                // Null means the element is left out, not sent empty.
                continue;
            }
            // Xml is checked first so nested structures are not escaped. DateTime skips escaping
            // because its pattern yields only digits, dashes, T and colons.
            String text = value instanceof Xml ? ((Xml) value).text
                    : value instanceof DateTime ? DateTimeConversion.getInstance().convertDateTimeToString((DateTime) value)
                    : escape(value.toString());
            // Names are written as given, with no escaping, so each must be a valid element name.
            xml.append('<').append(namesAndValues[i]).append('>').append(text)
                    .append("</").append(namesAndValues[i]).append('>');
        }
        return new Xml(xml.toString());
    }

    private static String escape(String text) {
        // The ampersand is replaced first; doing it later would turn the ampersand of &lt; into
        // &amp;lt;. Example: "a<b & c" gives "a&lt;b &amp; c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
