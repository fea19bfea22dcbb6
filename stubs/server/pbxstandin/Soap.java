package pbxstandin;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import pbxstandin.Model.Call;
import pbxstandin.Model.Forward;
import pbxstandin.Model.Group;
import pbxstandin.Model.Person;

/**
 * The SOAP methods of the stand-in portal (stand-in for the portal's NetpbxServices.asmx and
 * AbsenceService.asmx). Element names of the replies are the ones SoapResponse reads. Callers hold
 * the model's lock.
 */
class Soap {
    static final String[] INFO = {"Identity", "HomeCountry", "HomeCity", "HomeZIPCode", "HomeAddress", "HomePhone",
            "DirectCallsTo", "UserType", "Email1", "Email2", "Email3", "MobilePhone", "JobDescription", "Title", "Extra1",
            "Extra2", "Extra3", "OrgData1", "OrgData2", "FaxNumber", "CompanyPhone", "City", "Address1", "Company",
            "ZIPCode", "Room", "Country", "Office", "Department"};

    private final PbxServer server;
    private final Model m;

    Soap(PbxServer server, Model model) {
        this.server = server;
        this.m = model;
    }

    record Result(String xml, String[] cookies) {}

    static class Fault extends Exception {
        Fault(String message) { super(message); }
    }

    /** Tiny XML writer; null values are left out. */
    static class X {
        final StringBuilder b = new StringBuilder();
        X o(String n) { b.append('<').append(n).append('>'); return this; }
        X c(String n) { b.append("</").append(n).append('>'); return this; }
        X e(String n, Object v) {
            if (v == null) return this;
            if (v instanceof LocalDateTime t) v = Model.fmt(t);
            return o(n).esc(String.valueOf(v)).c(n);
        }
        X esc(String s) {
            for (char ch : s.toCharArray())
                b.append(ch == '<' ? "&lt;" : ch == '>' ? "&gt;" : ch == '&' ? "&amp;" : ch == '"' ? "&quot;" : String.valueOf(ch));
            return this;
        }
    }

    static byte[] envelope(String inner) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + inner + "</soap:Body></soap:Envelope>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    static PbxServer.Reply fault(String code, String text) {
        String xml = new X().o("soap:Fault").e("faultcode", code).e("faultstring", text).b.append("<detail />").append("</soap:Fault>").toString();
        return new PbxServer.Reply(500, "text/xml; charset=utf-8", envelope(xml));
    }

    // ---------------------------------------------------------------- request reading

    static List<Element> kids(Element e) {
        List<Element> l = new ArrayList<>();
        if (e != null)
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element el) l.add(el);
        return l;
    }

    static Element firstElement(Element e) {
        List<Element> l = kids(e);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Direct child by local name, ignoring case. */
    static Element kid(Element e, String... names) {
        for (Element k : kids(e))
            for (String n : names) if (k.getLocalName().equalsIgnoreCase(n)) return k;
        return null;
    }

    /** Simple parameter by name, else by position among the method's children. */
    static String arg(Element call, int pos, String... names) {
        Element k = kid(call, names);
        if (k == null) {
            List<Element> l = kids(call);
            if (pos < l.size() && kids(l.get(pos)).isEmpty()) k = l.get(pos);
        }
        return PbxServer.textOf(k);
    }

    static int num(String s, int def) {
        try { return s == null || s.isEmpty() ? def : (int) Long.parseLong(s.trim()); } catch (NumberFormatException e) { return def; }
    }

    /** Complex parameter by name, else the first child that has children, else the method element. */
    static Element obj(Element call, String name) {
        Element k = kid(call, name);
        if (k != null) return k;
        for (Element e : kids(call)) if (!kids(e).isEmpty()) return e;
        return call;
    }

    static String field(Element o, String name) { return PbxServer.textOf(kid(o, name)); }

    static boolean has(Element o, String name) { return kid(o, name) != null; }

    static boolean bool(Element o, String name, boolean def) {
        String s = field(o, name);
        return s == null || s.isEmpty() ? def : Boolean.parseBoolean(s);
    }

    static LocalDateTime time(Element o, String name, LocalDateTime def) {
        String s = field(o, name);
        return s == null || s.isEmpty() ? def : Model.parseTime(s);
    }

    // ---------------------------------------------------------------- dispatch

    Result handle(String method, Element call, Person p, String cookieHeader) throws Fault, InterruptedException {
        X x = new X();
        String[] cookies = {};
        LocalDateTime now = Model.now();
        switch (method) {
            case "Login": {
                Person q = m.personByToken(arg(call, 0, "token", "loginData"));
                if (q != null) cookies = server.login(q);
                x.e("LoginResult", q != null);
                break;
            }
            case "Logout": server.logout(cookieHeader); break;
            case "ResP": {
                String user = Model.nz(arg(call, 0, "userName", "email"));
                x.e("ResPResult", m.persons.stream().anyMatch(q -> user.equalsIgnoreCase(q.info.get("Email1"))));
                break;
            }
            case "GetCurrentPerson_2": currentPerson(x.o("GetCurrentPerson_2Result"), p, now).c("GetCurrentPerson_2Result"); break;
            case "GetPersonInfo": {
                x.o("GetPersonInfoResult").e("Id", p.id).e("FirstName", p.firstName).e("LastName", p.lastName).e("Extension", p.extension)
                        .e("PhoneNumber", p.phoneNumber).e("CountryCode", p.countryCode).e("AreaCode", Model.nz(p.areaCode))
                        .e("Region", Model.nz(p.region)).e("HasAdminRights", p.hasAdminRights).e("HasEditRights", p.hasEditRights)
                        .e("ChkCallWaiting", p.callWaiting);
                for (String n : INFO) x.e(n, Model.nz(p.info.get(n)));
                x.c("GetPersonInfoResult");
                break;
            }
            case "UpdatePersonInfo": {
                Element pi = obj(call, "personInfo");
                for (String n : INFO) if (has(pi, n)) p.info.put(n, field(pi, n));
                if (has(pi, "FirstName")) p.firstName = field(pi, "FirstName");
                if (has(pi, "LastName")) p.lastName = field(pi, "LastName");
                p.callWaiting = bool(pi, "ChkCallWaiting", p.callWaiting);
                m.event("presence", p);
                x.e("UpdatePersonInfoResult", true);
                break;
            }
            case "GetPersonProperty": x.e("GetPersonPropertyResult", p.personProperty); break;
            case "GetMexTypeId": x.e("GetMexTypeIdResult", m.tenant.mexTypeId); break;
            case "GetSpecialNumbers": x.e("GetSpecialNumbersResult", m.tenant.specialNumbers); break;
            case "VersionCheck": {
                Element vi = obj(call, "versionInfo");
                int current = Math.max(num(field(vi, "CurrentVersion"), 0), m.tenant.latestVersion);
                x.o("VersionCheckResult").e("Os", num(field(vi, "Os"), 1)).e("OsVersion", Model.nz(field(vi, "OsVersion")))
                        .e("Language", Model.nz(field(vi, "Language"))).e("CurrentVersion", current)
                        .e("Path", "http://" + server.address() + "/Portal/Download/NetPbxMobile.apk").c("VersionCheckResult");
                break;
            }
            case "RegisterNotificationToken":
            case "UnregisterNotificationToken": {
                String t = arg(call, 0, "regId", "token");
                p.notificationTokens.remove(t);
                if (method.startsWith("Register") && t != null && !t.isEmpty()) p.notificationTokens.add(t);
                x.e(method + "Result", true);
                break;
            }
            case "GetCustomPresentationNumberOptions": {
                x.o("GetCustomPresentationNumberOptionsResult");
                for (String[] o : presentationOptions(p))
                    x.o("PresentationNumber").e("name", o[0]).e("type", o[1]).e("address", o[2]).c("PresentationNumber");
                x.c("GetCustomPresentationNumberOptionsResult");
                break;
            }
            case "SetPresentation": {
                String a = allowedPresentation(p, arg(call, 0, "presentation", "address"));
                p.tempPresentation = a;
                p.tempPresentationUntil = now.plusMinutes(num(arg(call, 1, "timeToLive", "minutes"), 30));
                m.event("presence", p);
                x.e("SetPresentationResult", true);
                break;
            }
            case "SetDefaultPresentation":
                p.displayNumber = allowedPresentation(p, arg(call, 0, "address", "presentation"));
                m.event("presence", p);
                x.e("SetDefaultPresentationResult", true);
                break;
            case "SetPhoneAsMobile":
            case "SetPhone": {
                Element ph = obj(call, "phone");
                Model.Phone phone = p.phones.stream().filter(q -> q.id == num(field(ph, "Id"), -1)).findFirst().orElse(null);
                if (phone == null) throw new Fault("Unknown phone " + field(ph, "Id"));
                if (method.equals("SetPhoneAsMobile") && !Model.nz(field(ph, "Address")).matches("\\+?[0-9 -]{6,20}"))
                    throw new Fault("Not a mobile number: " + field(ph, "Address"));
                if (has(ph, "Address")) phone.address = field(ph, "Address");
                phone.active = bool(ph, "Active", phone.active);
                phone.personalCall = bool(ph, "PersonalCall", phone.personalCall);
                phone.groupCall = bool(ph, "GroupCall", phone.groupCall);
                phone.portalCall = bool(ph, "PortalCall", phone.portalCall);
                if (method.equals("SetPhoneAsMobile")) p.info.put("MobilePhone", phone.address);
                m.event("presence", p);
                x.e(method + "Result", true);
                break;
            }
            case "VerifyMobileNumber": {
                String n = m.normalise(arg(call, 0, "phoneNumber", "number")), code = Model.nz(arg(call, 1, "code"));
                int r;
                if (p.verifiedMobiles.contains(n)) r = 3;
                else if (code.isEmpty()) { server.newSmsCode(n); r = 1; }
                else if (code.equals(m.smsCodes.get(n))) { p.verifiedMobiles.add(n); m.smsCodes.remove(n); r = 2; }
                else r = 0;
                x.e("VerifyMobileNumberResult", r);
                break;
            }
            case "GetCalls": {
                x.o("GetCallsResult");
                for (Call c : m.callsOf(p, now))
                    x.o("Call").e("Id", c.id).e("FromAor", c.fromAor).e("ToAor", c.toAor).e("MyEp", c.myEp).e("OtherPartyEp", c.otherPartyEp)
                            .e("DisplayName", c.displayName).e("CallState", m.callState(c, now)).e("IsIncoming", c.incoming).c("Call");
                x.c("GetCallsResult");
                break;
            }
            case "InitiateCall":
            case "SetupCall": {
                String number = arg(call, 0, "number", "numberToDial");
                if (number == null || number.isEmpty()) throw new Fault("No number to call");
                Model.Phone cb = p.phone(4) != null ? p.phone(4) : p.phones.stream().filter(q -> q.active).findFirst().orElse(null);
                if (cb == null) throw new Fault("No phone to call back");
                Call c = new Call();
                c.id = m.newId();
                c.personId = p.id;
                c.fromAor = m.aor(p);
                c.toAor = "sip:" + number + "@" + m.tenant.sipDomain;
                c.myEp = cb.address;
                c.otherPartyEp = number;
                c.displayName = displayNameOf(number);
                c.started = now;
                m.calls.add(c);
                m.addHistory(p, 2, number);
                m.event("call", p);
                if (method.equals("SetupCall"))
                    x.e("SetupCallResult", m.tenant.dialThroughPrefix + String.format("%04d", c.id % 10000));
                break;
            }
            case "BlindTransfer": {
                // The call leaves the user for the number: it ends here and is logged as transferred.
                String to = arg(call, 1, "number");
                if (to == null || to.isEmpty()) throw new Fault("No number to transfer to");
                if (!m.calls.removeIf(c -> c.personId == p.id && c.id == num(arg(call, 0, "callId", "id"), -1))) throw new Fault("No such call");
                m.addHistory(p, 5, to);
                m.event("call", p);
                x.e("BlindTransferResult", true);
                break;
            }
            case "TerminateCall":
                if (!m.calls.removeIf(c -> c.personId == p.id && c.id == num(arg(call, 0, "callId", "id"), -1))) throw new Fault("No such call");
                m.event("call", p);
                break;
            case "GetForwardInfos2ClientTimeZone": {
                x.o(method + "Result");
                for (Forward f : m.forwards)
                    if (Objects.equals(f.personId, p.id)) forward(x.o("ForwardScheduleInfo"), f, null, now).c("ForwardScheduleInfo");
                x.c(method + "Result");
                break;
            }
            case "GetForwardOccurrences": {
                LocalDateTime from = LocalDate.now().atStartOfDay(), to = from.plusDays(61);
                x.o(method + "Result");
                for (Forward f : m.forwards) {
                    if (!Objects.equals(f.personId, p.id)) continue;
                    x.o("ForwardOccurrences").e("Id", f.id);
                    for (LocalDateTime[] o : m.occurrences(f, from, to))
                        x.o("ForwardDates").e("StartDate", o[0]).e("EndDate", o[1].isBefore(Model.FAR) ? o[1] : to).c("ForwardDates");
                    x.c("ForwardOccurrences");
                }
                x.c(method + "Result");
                break;
            }
            case "GetFixedForwards": {
                x.o(method + "Result");
                for (Model.FixedForward f : m.fixedForwards)
                    if (f.personId == p.id)
                        x.o("FixedForwardInfo").e("Id", f.id).e("ForwardType", f.forwardType).e("ForwardTo", Model.nz(f.forwardTo))
                                .e("ForwardToText", Model.nz(f.forwardToText)).e("Limit", f.limit).e("Active", f.active).c("FixedForwardInfo");
                x.c(method + "Result");
                break;
            }
            case "SetFixedForward": {
                Element o = obj(call, "fixedForwardInfo");
                Model.FixedForward f = m.fixedForwards.stream().filter(q -> q.personId == p.id && q.id == num(field(o, "Id"), -1))
                        .findFirst().orElseThrow(() -> new Fault("Unknown fixed forward " + field(o, "Id")));
                f.forwardType = num(field(o, "ForwardType"), f.forwardType);
                f.limit = num(field(o, "Limit"), f.limit);
                if (has(o, "ForwardTo")) f.forwardTo = field(o, "ForwardTo");
                if (has(o, "ForwardToText")) f.forwardToText = field(o, "ForwardToText");
                f.active = bool(o, "Active", f.active);
                m.event("forwardinfo", p);
                x.e("SetFixedForwardResult", true);
                break;
            }
            case "CreateForwardInfoFromNow":
            case "CreateForwardInfo": {
                Forward f = new Forward();
                f.id = m.newId();
                f.personId = p.id;
                read(obj(call, "forwardInfo"), f);
                if (method.endsWith("FromNow") || f.from == null) f.from = now;
                if (f.to == null && !f.recurring()) f.noTo = true;
                m.forwards.add(f);
                m.event("forwardinfo", p);
                forward(x.o(method + "Result").o("ForwardInfo"), f, null, now).c("ForwardInfo").c(method + "Result");
                break;
            }
            case "UpdateForwardInfo": {
                Forward f = ownForward(p, num(arg(call, 0, "forwardId", "id"), -1));
                if (f.recurring()) throw new Fault("Forward " + f.id + " is recurring");
                f.to = (f.to == null ? now : f.to).plusMinutes(num(arg(call, 1, "minutes", "minutesToAdd"), 0));
                m.event("forwardinfo", p);
                forward(x.o(method + "Result").o("ForwardInfo"), f, null, now).c("ForwardInfo").c(method + "Result");
                break;
            }
            case "ProcessRecurringForwardInfo": {
                Element fi = obj(call, "forwardInfo");
                int id = num(field(fi, "Id"), 0);
                Forward f = id > 0 ? ownForward(p, id) : null;
                if (f == null) {
                    f = new Forward();
                    f.id = m.newId();
                    f.personId = p.id;
                    m.forwards.add(f);
                }
                read(fi, f);
                if (f.from == null) f.from = now;
                m.event("forwardinfo", p);
                forward(x.o(method + "Result").o("Result").o("ForwardInfo"), f, null, now).c("ForwardInfo").c("Result").c(method + "Result");
                break;
            }
            case "DeleteForwardInfo":
                m.forwards.remove(ownForward(p, num(arg(call, 0, "forwardId", "id"), -1)));
                m.event("forwardinfo", p);
                break;
            case "DeleteNextOccurenceForwardInfo": {
                Forward f = ownForward(p, num(field(obj(call, "forwardInfo"), "Id"), -1));
                LocalDateTime[] o = m.nextOccurrence(f, now);
                if (!f.recurring() || o == null) m.forwards.remove(f);
                else {
                    Model.Exclusion e = new Model.Exclusion();
                    e.id = m.newId();
                    e.exceptionTypeId = 1;
                    e.originalStartDate = o[0];
                    f.schedule.exceptions.add(e);
                }
                m.event("forwardinfo", p);
                x.e(method + "Result", o == null ? "" : Model.fmt(o[0]));
                break;
            }
            case "GetGroupCallHistory": {
                x.o(method + "Result");
                List<Model.GroupCall> l = new ArrayList<>(m.groupCalls);
                l.sort(Comparator.comparing((Model.GroupCall g) -> g.time).reversed());
                for (Model.GroupCall g : l) {
                    Group gr = m.group(g.groupId);
                    if (gr == null || gr.member(p.id) == null) continue;
                    x.o("GroupCallHistoryEntry").e("Id", g.id).e("GroupIds", String.valueOf(g.groupId)).e("GroupId", String.valueOf(g.groupId))
                            .e("DateTimeOfCall", g.time).e("CallerPhoneNumber", Model.nz(g.callerNumber)).e("NumberOfCalls", g.numberOfCalls)
                            .e("CalledPhoneNumber", Model.nz(g.calledNumber != null ? g.calledNumber : gr.number));
                    names(x, "Caller", g.callerPersonId);
                    names(x, "AnsweredBy", g.answeredById);
                    names(x, "CompletedBy", g.completedById);
                    x.e("CollectedDigits", Model.nz(g.collectedDigits)).e("CallbackNumber", Model.nz(g.callbackNumber != null ? g.callbackNumber : g.callerNumber))
                            .c("GroupCallHistoryEntry");
                }
                x.c(method + "Result");
                break;
            }
            case "UpdateGroupCallHistory": {
                int id = num(arg(call, 0, "entryId", "id"), -1);
                Model.GroupCall g = m.groupCalls.stream().filter(q -> q.id == id).findFirst().orElse(null);
                if (g == null || m.group(g.groupId) == null || m.group(g.groupId).member(p.id) == null) throw new Fault("Unknown entry " + id);
                boolean done = Boolean.parseBoolean(arg(call, 1, "completed"));
                boolean ok = !done || g.completedById == 0 || g.completedById == p.id;
                if (ok) g.completedById = done ? p.id : 0;
                if (ok) for (Model.Member mem : m.group(g.groupId).members) m.event("group", m.person(mem.userId));
                x.o(method + "Result").o("GroupCallHistoryUpdateResult").e("Success", ok ? 1 : 0).e("Completed", g.completedById != 0 ? 1 : 0);
                names(x, "CompletedBy", g.completedById);
                x.c("GroupCallHistoryUpdateResult").c(method + "Result");
                break;
            }
            case "SetGroup": {
                Group g = m.group(num(arg(call, 0, "groupId", "id"), -1));
                Model.Member mem = g == null ? null : g.member(p.id);
                if (mem == null) throw new Fault("Not a member of group " + arg(call, 0, "groupId"));
                mem.loggedIn = Boolean.parseBoolean(arg(call, 1, "login", "loggedIn"));
                m.event("group", p);
                x.e("SetGroupResult", true);
                break;
            }
            case "PreviewUnreadMessages": {
                Model.Message last = null;
                for (Model.Message msg : m.messages)
                    if (msg.toId == p.id && msg.received == null && (last == null || !msg.sent.isBefore(last.sent))) last = msg;
                x.o(method + "Result");
                if (last != null && num(arg(call, 0, "max"), 1) > 0) message(x, last, p);
                x.c(method + "Result");
                break;
            }
            case "GetMessagesNewerAndAllUnread": {
                int other = num(arg(call, 0, "colleagueId", "id"), -1), max = num(arg(call, 1, "max"), 50);
                long since = num(arg(call, 2, "since", "unixSecondsSince"), 0);
                List<Model.Message> l = new ArrayList<>();
                for (Model.Message msg : m.messages)
                    if ((msg.fromId == p.id && msg.toId == other || msg.fromId == other && msg.toId == p.id)
                            && (epoch(msg.sent) >= since || msg.toId == p.id && msg.received == null)) l.add(msg);
                l.sort(Comparator.comparing((Model.Message q) -> q.sent).reversed());
                x.o(method + "Result");
                for (Model.Message msg : l.subList(0, Math.min(Math.max(max, 0), l.size()))) {
                    message(x, msg, p);
                    if (msg.toId == p.id && msg.received == null) msg.received = now;
                }
                x.c(method + "Result");
                break;
            }
            case "InitiateIM_FCM": {
                int to = num(arg(call, 0, "toId", "id"), -1);
                String ext = arg(call, 1, "toExtension", "extension");
                Person r = m.person(to) != null ? m.person(to) : m.persons.stream().filter(q -> Objects.equals(q.extension, ext)).findFirst().orElse(null);
                if (r == null) throw new Fault("Unknown recipient " + to);
                Model.Message msg = new Model.Message();
                msg.id = m.newId();
                msg.fromId = p.id;
                msg.toId = r.id;
                msg.sent = now;
                msg.text = Model.nz(arg(call, 2, "message", "text"));
                m.messages.add(msg);
                m.event("im", r);
                message(x.o("InitiateIM_2Result"), msg, p).c("InitiateIM_2Result");
                break;
            }
            case "GetUserStateUpdates": {
                int last = num(arg(call, 0, "lastSequence", "sequence"), -1);
                if (last > m.sequence) last = -1;
                if (last >= 0) {
                    long end = System.currentTimeMillis() + 1000L * Math.min(Math.max(num(arg(call, 1, "waitSeconds"), 10), 0), 10);
                    while (m.sequence <= last && System.currentTimeMillis() < end) m.wait(Math.max(1, end - System.currentTimeMillis()));
                }
                x.o(method + "Result").e("Sequence", m.sequence);
                if (last >= 0)
                    for (Model.Event e : m.events)
                        if (e.seq > last)
                            x.o("UserStateUpdate").e("Sequence", e.seq).e("UpdateType", e.type).e("Aor", e.aor).e("PersonId", e.personId).c("UserStateUpdate");
                x.c(method + "Result");
                break;
            }
            default: throw new Fault("Unknown method " + method);
        }
        String xml = "<" + method + "Response xmlns=\"http://tempuri.org/\">" + x.b + "</" + method + "Response>";
        return new Result(xml, cookies);
    }

    // ---------------------------------------------------------------- parts of replies

    private X currentPerson(X x, Person p, LocalDateTime now) {
        x.e("Id", p.id).e("FirstName", p.firstName).e("LastName", p.lastName).e("Extension", p.extension).e("PhoneNumber", p.phoneNumber)
                .e("CountryCode", p.countryCode).e("DisplayNumber", Model.nz(p.displayNumber)).o("Phones");
        for (Model.Phone ph : p.phones)
            x.o("Phone").e("Id", ph.id).e("PhoneTypeId", ph.typeId).e("Address", ph.address).e("Active", ph.active).e("PersonalCall", ph.personalCall)
                    .e("GroupCall", ph.groupCall).e("PortalCall", ph.portalCall).c("Phone");
        x.c("Phones").o("Groups");
        for (Group g : m.groupsOf(p.id))
            x.o("Group").e("Id", g.id).e("GroupTypeId", g.typeId).e("DisplayName", g.name).e("LoggedIn", g.member(p.id).loggedIn)
                    .e("NumberOfMembers", g.members.size()).e("NumberOfLoggedIn", g.loggedInCount()).c("Group");
        x.c("Groups").o("ForwardNumbers");
        for (Model.ForwardNumber n : p.forwardNumbers) x.o("ForwardNumber").e("Number", n.number).e("TypeId", n.typeId).c("ForwardNumber");
        x.c("ForwardNumbers");
        Forward f = m.activeForward(p, now);
        if (f != null) forward(x.o("ActiveForward"), f, m.occurrenceAt(f, now), now).c("ActiveForward");
        return x;
    }

    /** ForwardInfo fields; occ, when given, is the occurrence shown as From/To. */
    private X forward(X x, Forward f, LocalDateTime[] occ, LocalDateTime now) {
        LocalDateTime from = occ != null ? occ[0] : f.from;
        LocalDateTime to = occ != null && occ[1].isBefore(Model.FAR) ? occ[1] : f.to != null ? f.to : from;
        x.e("Id", f.id).e("AbsentType", f.absentType).e("ForwardType", f.forwardType).e("From", from).e("To", to).e("NoTo", f.noTo)
                .e("Message", Model.nz(f.message)).e("ForwardTo", Model.nz(f.forwardTo)).e("ForwardToText", Model.nz(f.forwardToText));
        Model.Schedule s = f.schedule;
        if (s == null) return x;
        LocalDateTime[] next = m.nextOccurrence(f, now);
        return x.o("TimeScheduleInfo").e("Id", s.id).e("RecurrenceTypeId", s.recurrenceTypeId).e("StartDate", s.startDate).e("EndDate", s.noEndDate ? null : s.endDate)
                .e("StartTime", s.startTime).e("EndTime", s.endTime).e("NextForwardDate", next == null ? null : next[0]).e("IsRecurring", s.isRecurring)
                .e("WillOccur", next != null).e("NoEndDate", s.noEndDate).e("Description", Model.nz(s.description)).e("DayOfWeekMask", s.dayOfWeekMask)
                .e("DayOfMonth", s.dayOfMonth).e("MonthOfYear", s.monthOfYear).e("Interval", s.interval).e("Instance", s.instance)
                .e("Duration", s.minutes()).c("TimeScheduleInfo");
    }

    /** Copies the ForwardInfo fields that were sent into f. */
    private void read(Element fi, Forward f) {
        f.absentType = num(field(fi, "AbsentType"), f.absentType);
        f.forwardType = num(field(fi, "ForwardType"), f.forwardType);
        f.from = time(fi, "From", f.from);
        f.to = time(fi, "To", f.to);
        f.noTo = bool(fi, "NoTo", f.noTo);
        if (has(fi, "Message")) f.message = field(fi, "Message");
        if (has(fi, "ForwardTo")) f.forwardTo = field(fi, "ForwardTo");
        if (has(fi, "ForwardToText")) f.forwardToText = field(fi, "ForwardToText");
        Element ts = kid(fi, "TimeScheduleInfo");
        if (ts == null || kids(ts).isEmpty()) return;
        Model.Schedule s = f.schedule != null ? f.schedule : new Model.Schedule();
        if (s.id == 0) s.id = m.newId();
        s.recurrenceTypeId = num(field(ts, "RecurrenceTypeId"), s.recurrenceTypeId);
        s.startDate = time(ts, "StartDate", s.startDate);
        s.endDate = time(ts, "EndDate", s.endDate);
        s.startTime = time(ts, "StartTime", s.startTime);
        s.endTime = time(ts, "EndTime", s.endTime);
        s.noEndDate = bool(ts, "NoEndDate", s.noEndDate);
        s.isRecurring = bool(ts, "IsRecurring", s.recurrenceTypeId > 0);
        if (has(ts, "Description")) s.description = field(ts, "Description");
        s.dayOfWeekMask = num(field(ts, "DayOfWeekMask"), s.dayOfWeekMask);
        s.dayOfMonth = num(field(ts, "DayOfMonth"), s.dayOfMonth);
        s.monthOfYear = num(field(ts, "MonthOfYear"), s.monthOfYear);
        s.interval = num(field(ts, "Interval"), s.interval);
        s.instance = num(field(ts, "Instance"), s.instance);
        s.duration = num(field(ts, "Duration"), s.duration);
        f.schedule = s;
    }

    private Forward ownForward(Person p, int id) throws Fault {
        Forward f = m.forward(id);
        if (f == null || !Objects.equals(f.personId, p.id)) throw new Fault("Unknown forward " + id);
        return f;
    }

    private void names(X x, String prefix, int personId) {
        Person q = m.person(personId);
        x.e(prefix + "PersonId", personId).e(prefix + "FirstName", q == null ? "" : Model.nz(q.firstName))
                .e(prefix + "LastName", q == null ? "" : Model.nz(q.lastName));
    }

    private X message(X x, Model.Message msg, Person owner) {
        return x.o("Message_2").e("Id", msg.id).e("FromId", msg.fromId).e("ToId", msg.toId).e("OwnerId", owner.id).e("Sent", epoch(msg.sent))
                .e("Received", msg.received == null ? null : epoch(msg.received)).e("Msg", msg.text).c("Message_2");
    }

    static long epoch(LocalDateTime t) { return t.atZone(ZoneId.systemDefault()).toEpochSecond(); }

    /** The display-number choices: {name, type, address}. The mobile's address is empty until verified. */
    List<String[]> presentationOptions(Person p) {
        List<String[]> l = new ArrayList<>();
        l.add(new String[]{p.name(), "1", Model.nz(p.phoneNumber)});
        String mobile = m.normalise(p.mobile());
        l.add(new String[]{"Mobile", "2", p.verifiedMobiles.contains(mobile) ? mobile : ""});
        l.add(new String[]{Model.nz(m.tenant.name), "3", Model.nz(m.tenant.companyNumber)});
        for (Group g : m.groupsOf(p.id)) if (g.number != null) l.add(new String[]{g.name, "4", g.number});
        l.add(new String[]{"Anonymous", "5", ""});
        return l;
    }

    private String allowedPresentation(Person p, String address) throws Fault {
        String a = Model.nz(address);
        for (String[] o : presentationOptions(p))
            if (o[2].equals(a) || !a.isEmpty() && m.normalise(o[2]).equals(m.normalise(a))) return o[2];
        throw new Fault("Number " + a + " may not be shown");
    }

    /** Name of the colleague, group or external contact with that number, else the number. */
    String displayNameOf(String number) {
        String n = m.normalise(number);
        for (Person q : m.persons)
            if (number.equals(q.extension) || n.equals(m.normalise(q.phoneNumber)) || n.equals(m.normalise(q.mobile()))) return q.name();
        for (Group g : m.groups) if (number.equals(g.extension) || n.equals(m.normalise(g.number))) return g.name;
        for (com.google.gson.JsonObject e : m.externals)
            for (String k : new String[]{"MobilePhone", "WorkPhone", "HomePhone"})
                if (e.has(k) && n.equals(m.normalise(e.get(k).getAsString()))) return e.has("DisplayName") ? e.get("DisplayName").getAsString() : number;
        return number;
    }
}
