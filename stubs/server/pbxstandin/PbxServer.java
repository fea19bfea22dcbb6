package pbxstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the PBX web portal the app talks to (its SOAP web services and its JSON API), which
 * cannot be had here. One small program on 127.0.0.1: state in memory ({@link Model}), seeded from
 * stubs/server/seed.json, every reply computed from that state and the request.
 *
 * Run: java -cp <classes>:gson-2.15.0.jar pbxstandin.PbxServer [port, 0 = free; default 8080] [seed.json]
 * Tests: PbxServer s = PbxServer.start(0); s.port(); s.address(); synchronized (s.model()) {..read state..};
 * s.smsCode("+46701000201"); s.expireSessions() (the app must log in again); s.stop().
 *
 * Wire agreement (the app's SoapRequest / JsonCommunication / UserStateInfo follow it):
 * - SOAP 1.1 POST to /Portal/WebService/NetpbxServices.asmx (and AbsenceService.asmx). No SOAPAction:
 *   the method is the local name of the first element in soap:Body, its parameters are its child
 *   elements, read by local name ignoring case, else by position. Requests:
 *   Login(token) ResP(userName) Logout GetCurrentPerson_2 GetPersonInfo UpdatePersonInfo(personInfo)
 *   GetPersonProperty GetMexTypeId GetSpecialNumbers VersionCheck(versionInfo) RegisterNotificationToken(regId)
 *   UnregisterNotificationToken(regId) GetCustomPresentationNumberOptions(primaryNumber)
 *   SetPresentation(presentation, timeToLive minutes) SetDefaultPresentation(address) SetPhoneAsMobile(phone)
 *   SetPhone(phone) VerifyMobileNumber(phoneNumber, code) GetCalls InitiateCall(number) SetupCall(number)
 *   TerminateCall(callId) BlindTransfer(callId, number) GetForwardInfos2ClientTimeZone GetForwardOccurrences GetFixedForwards
 *   SetFixedForward(fixedForwardInfo) CreateForwardInfoFromNow(forwardInfo) CreateForwardInfo(forwardInfo)
 *   UpdateForwardInfo(forwardId, minutes) ProcessRecurringForwardInfo(forwardInfo) DeleteForwardInfo(forwardId)
 *   DeleteNextOccurenceForwardInfo(forwardInfo) GetGroupCallHistory(forCurrentPerson)
 *   UpdateGroupCallHistory(entryId, completed) SetGroup(groupId, login) PreviewUnreadMessages(max)
 *   GetMessagesNewerAndAllUnread(colleagueId, max, since unix s) InitiateIM_FCM(toId, toExtension, message)
 *   GetUserStateUpdates(lastSequence, waitSeconds).
 *   Complex parameters carry the reply parsers' child names: forwardInfo = Id AbsentType ForwardType From To
 *   NoTo Message ForwardTo ForwardToText TimeScheduleInfo(Id RecurrenceTypeId StartDate EndDate StartTime
 *   EndTime IsRecurring NoEndDate Description DayOfWeekMask DayOfMonth MonthOfYear Interval Instance Duration);
 *   phone = Id PhoneTypeId Address Active PersonalCall GroupCall PortalCall; personInfo = the GetPersonInfo
 *   reply names; versionInfo = Os OsVersion Language CurrentVersion; fixedForwardInfo = Id ForwardType
 *   ForwardTo ForwardToText Limit Active.
 *   Replies: <XResponse xmlns="http://tempuri.org/"><XResult>..</XResult></XResponse>, ending exactly with
 *   </soap:Body></soap:Envelope>. Dates both ways yyyy-MM-dd'T'HH:mm:ss local time (offsets accepted).
 * - Sessions: Login with a known token answers true and sets ASP.NET_SessionId and .ASPXAUTH (path=/);
 *   any other call (ResP excepted) without them gets HTTP 500 with faultstring "...Not authenticated".
 * - User-status poll: GetUserStateUpdates(lastSequence, waitSeconds) on the same cookies. lastSequence < 0
 *   answers at once with the current Sequence; otherwise it waits up to min(waitSeconds, 10) s for updates
 *   numbered above lastSequence. Reply <GetUserStateUpdatesResult><Sequence>n</Sequence>(<UserStateUpdate>
 *   <Sequence/><UpdateType>im|forwardinfo|presence|call|group</UpdateType><Aor>sip:ext@domain</Aor>
 *   <PersonId/></UserStateUpdate>)*</GetUserStateUpdatesResult>.
 * - Wire numbers: RecurrenceTypeId 0 none 1 daily 2 weekly 3 monthly 4 monthlyNth 5 yearly 6 yearlyNth;
 *   DayOfWeekMask Sun=1 Mon=2 .. Sat=64; Instance 1-4, 5 = last; presentation type 1 PHONE_NUMBER
 *   2 MOBILE_PHONE_NUMBER 3 COMPANY_PHONE_NUMBER 4 GROUP 5 ANONYMOUS; phone type 1 desk 4 mobile 6 MEX;
 *   history CallType 1 answered 2 dialled 3 missed 4 diverted 5 transferred; VerifyMobileNumber 1 code sent
 *   2 verified 3 already verified 0 wrong code; AbsentType/ForwardType are kept as sent (group diversions:
 *   ForwardTypeId 6 number, 12 IVR, Priority 50 special).
 * - JSON under /api on the same port (JsonCommunication rewrites the hosts to http://127.0.0.1:port); the
 *   token is the api_token / API_Token query parameter (401 if unknown). Paths of server/json/*Request.kt,
 *   and: GET user/info; GET group/extended; GET group/extended/{g}; PUT group/extended/{g}/openclose?open=;
 *   PUT group/{g}/member/{p}/login?login=; PUT group/members/login?personid=&login= body [groupIds];
 *   PUT group/{g}/member/{p}/adminlogin?login=; PUT group/{g}/member/{u}?add=; GET claims/types;
 *   GET claims/userid?id=; POST claims/{type}/userid/add?id= and .../remove?id=; POST notification/register
 *   ?brand=&token=; GET preonboarding?path=; GET|PUT workhours/profile; PUT workhours/profile/numbers;
 *   PUT workhours/profile/enable?enabled=; GET apptheme (404 = default theme). VersionCheck's Path is
 *   GET /Portal/Download/NetPbxMobile.apk on this server.
 *   Shapes: ExtendedGroup {Id DisplayName Status canManuallyOpenClose LoggedIn NumberOfMembers NumberOfLoggedIn
 *   NextOpenDate NextCloseDate ("yyyy-MM-dd HH:mm") Extension IsFavorite Type OpenIVR ClosedIVR SpecialIVR ActiveIVR
 *   ScheduledIVRAsOpened SpecialIVRAsOpened Members[{GroupId UserId LoggedIn}]}; openclose answers {"Groups":[..]};
 *   UserInfo {NetPBXPersonId DisplayName Provider Roles[{Type}] Claims[ClaimType] OpenCloseClaim GroupAdminClaim
 *   AssignClaimsClaim}; ClaimType {Id Type Value Displays[{Language Type}]}; WorkHourProfile {DefaultNr AlternateNr
 *   ProfileEnabled Schedule{WorkHours[{Day StartTime StopTime}]}}; FavoriteList {Id Name Main Favorites};
 *   NewFavorite {Id FavoriteListId ContactType PersonId GroupId ExternalContactId}; ContactDataModel EventTime/From/To
 *   are ISO-8601 with offset, To "1900-01-01T00:00:00+01:00" meaning no end. Bodies are read ignoring key case.
 *   PreOnboarding {State Path, the state's texts from the seed (QualityText1/2, DeliveryText1 DeliveryInfo
 *   DeliveryActivationPassed, DeliveryPostponedPostponedDeliveryText1/2, ActiveActivationPassed
 *   ActiveActivationCustomerService, NotSubscriberNotSubscriber(Info)); "delivery" adds DeliveryDate1/2 (the delivery
 *   window) and ActivationDate ("yyyy-MM-dd HH:mm") and TimeUntilActivation (seconds, as text)}. A person turns
 *   "active" once the activation time has come (tests move Person.activation).
 * - SMS login (no token): POST /api/login/sms/request {"PhoneNumber"} -> {"PhoneNumber"} (404 unknown
 *   number); POST /api/login/sms/verify {"PhoneNumber","Code"} -> {"Token","Server":"127.0.0.1:port",
 *   "PersonId"} (401 wrong code; no Server while the person's pre-onboarding state is not "active"). The code
 *   is printed to stdout and served, loopback only, by GET /_stub/sms?number=N -> {"PhoneNumber","Code"}.
 */
public class PbxServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Model model;
    private final Soap soap;
    private final Api api;
    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private static class Session { String auth; int personId; }

    record Reply(int code, String type, byte[] body) {
        static Reply text(int code, String type, String body) { return new Reply(code, type, body.getBytes(StandardCharsets.UTF_8)); }
    }

    private PbxServer(int port, Model model) throws IOException {
        this.model = model;
        this.soap = new Soap(this, model);
        this.api = new Api(this, model);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "pbxstandin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed found by {@link #seedPath()}. */
    public static PbxServer start(int port) throws IOException {
        return start(port, seedPath());
    }

    public static PbxServer start(int port, Path seed) throws IOException {
        return new PbxServer(port, Model.load(Files.readString(seed)));
    }

    /** System property pbxstandin.seed, else stubs/server/seed.json in the working folder or one above it. */
    static Path seedPath() {
        String prop = System.getProperty("pbxstandin.seed");
        if (prop != null) return Paths.get(prop);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path p = d.resolve("stubs/server/seed.json");
            if (Files.exists(p)) return p;
        }
        throw new IllegalStateException("stubs/server/seed.json not found; set -Dpbxstandin.seed");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PbxServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println(s.port());
        System.out.println("[pbxstandin] listening on http://" + s.address());
    }

    public int port() { return http.getAddress().getPort(); }

    /** host:port of this server, the SOAP server address the app is given. */
    public String address() { return "127.0.0.1:" + port(); }

    /** The live state; read it inside synchronized (server.model()) { ... }. */
    public Model model() { return model; }

    /** The latest SMS code sent to a number (SMS login or mobile verification), or null. */
    public String smsCode(String number) {
        synchronized (model) { return model.smsCodes.get(model.normalise(number)); }
    }

    /** Ends every session, so the app's next SOAP call is refused and it logs in again. */
    public void expireSessions() {
        synchronized (model) { sessions.clear(); }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---------------------------------------------------------------- sessions and SMS codes

    /** A new session for the person: the two cookies to set. */
    String[] login(Model.Person p) {
        Session s = new Session();
        s.personId = p.id;
        s.auth = token(24);
        String sid = token(12);
        sessions.put(sid, s);
        return new String[]{"ASP.NET_SessionId=" + sid + "; path=/; HttpOnly", ".ASPXAUTH=" + s.auth + "; path=/; HttpOnly"};
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    void logout(String cookieHeader) {
        sessions.remove(cookies(cookieHeader).get("ASP.NET_SessionId"));
    }

    private Model.Person sessionPerson(String cookieHeader) {
        Map<String, String> c = cookies(cookieHeader);
        Session s = sessions.get(c.get("ASP.NET_SessionId"));
        if (s == null || !s.auth.equals(c.get(".ASPXAUTH"))) return null;
        return model.person(s.personId);
    }

    private static Map<String, String> cookies(String header) {
        Map<String, String> m = new HashMap<>();
        if (header != null)
            for (String part : header.split(";")) {
                int i = part.indexOf('=');
                if (i > 0) m.put(part.substring(0, i).trim(), part.substring(i + 1).trim());
            }
        return m;
    }

    /** Makes, keeps and "sends" (prints) a new 4-digit code for a number. */
    String newSmsCode(String number) {
        String code = String.format("%04d", random.nextInt(10000));
        model.smsCodes.put(model.normalise(number), code);
        System.out.println("[pbxstandin] SMS to " + model.normalise(number) + ": code " + code);
        return code;
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String verb = ex.getRequestMethod();
            if (path.startsWith("/Portal/WebService/") && path.endsWith(".asmx") && verb.equals("POST")) {
                r = soap(ex, body);
            } else if (path.startsWith("/api/")) {
                r = api.handle(verb, path, query, new String(body, StandardCharsets.UTF_8));
            } else if (path.equals("/Portal/Download/NetPbxMobile.apk") && verb.equals("GET")) {
                r = new Reply(200, "application/vnd.android.package-archive", apk());
            } else if (path.equals("/_stub/sms") && ex.getRemoteAddress().getAddress().isLoopbackAddress()) {
                String code = smsCode(query.getOrDefault("number", ""));
                r = code == null ? Api.error(404, "No code") : Api.json(200,
                        Api.obj("PhoneNumber", model.normalise(query.get("number")), "Code", code));
            } else {
                r = Api.error(404, "Not found: " + path);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            r = Api.error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body());
        }
    }

    /** The download offered by VersionCheck: a zip naming the tenant's latest version. */
    private byte[] apk() throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(b)) {
            z.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            synchronized (model) { z.write(String.valueOf(model.tenant.latestVersion).getBytes(StandardCharsets.UTF_8)); }
        }
        return b.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null)
            for (String part : raw.split("&")) {
                int i = part.indexOf('=');
                String k = i < 0 ? part : part.substring(0, i), v = i < 0 ? "" : part.substring(i + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(), URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        return m;
    }

    private Reply soap(HttpExchange ex, byte[] body) {
        Element call;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setExpandEntityReferences(false);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
            call = Soap.firstElement(Soap.kid(env, "Body"));
        } catch (Exception e) {
            return Soap.fault("soap:Client", "Bad request: " + e.getMessage());
        }
        if (call == null) return Soap.fault("soap:Client", "Empty body");
        String method = call.getLocalName();
        synchronized (model) {
            Model.Person p = sessionPerson(ex.getRequestHeaders().getFirst("Cookie"));
            if (p == null && !method.equals("Login") && !method.equals("ResP"))
                return Soap.fault("soap:Client", "System.Web.Services.Protocols.SoapException: Not authenticated");
            try {
                Soap.Result res = soap.handle(method, call, p, ex.getRequestHeaders().getFirst("Cookie"));
                for (String c : res.cookies()) ex.getResponseHeaders().add("Set-Cookie", c);
                return new Reply(200, "text/xml; charset=utf-8", Soap.envelope(res.xml()));
            } catch (Soap.Fault e) {
                return Soap.fault("soap:Server", e.getMessage());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return Soap.fault("soap:Server", "Interrupted");
            }
        }
    }

    static String textOf(Node n) { return n == null ? null : n.getTextContent().trim(); }
}
