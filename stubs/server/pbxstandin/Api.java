package pbxstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pbxstandin.Model.Forward;
import pbxstandin.Model.Group;
import pbxstandin.Model.Person;

/**
 * The JSON API of the stand-in portal (stand-in for the portal's REST API under /api). Key names
 * are those of the app's Gson models; request bodies are read ignoring the case of their keys.
 */
class Api {
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final String NO_END = "1900-01-01T00:00:00+01:00";
    private static final String[] WORK_HOURS = {"DefaultNr", "AlternateNr", "ProfileEnabled", "Schedule", "WorkHours", "Day", "StartTime", "StopTime"};
    private static final String[] SETTINGS = {"Services", "Service", "Enabled", "PresenceTriggers", "System", "Key"};

    private final PbxServer server;
    private final Model m;

    Api(PbxServer server, Model model) {
        this.server = server;
        this.m = model;
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof LocalDateTime t) return new JsonPrimitive(Model.fmt(t));
        return new JsonPrimitive(String.valueOf(v));
    }

    /** An object of key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static PbxServer.Reply json(int code, JsonElement e) { return PbxServer.Reply.text(code, "application/json; charset=utf-8", e.toString()); }

    static PbxServer.Reply error(int code, String message) { return json(code, obj("Message", message)); }

    static JsonElement get(JsonObject o, String key) {
        if (o != null) for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Renames keys that match a known name ignoring case to that name, at any depth. */
    static JsonElement canon(JsonElement e, String[] names) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(canon(x, names));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
            String k = x.getKey();
            for (String n : names) if (n.equalsIgnoreCase(k)) k = n;
            o.add(k, canon(x.getValue(), names));
        }
        return o;
    }

    private static int intOf(String s, int def) { return Soap.num(s, def); }

    private static String shown(LocalDateTime t) { return t == null ? null : t.format(SHOWN); }

    // ---------------------------------------------------------------- dispatch

    PbxServer.Reply handle(String verb, String path, Map<String, String> q, String body) {
        synchronized (m) {
            String r = verb + " " + path.substring("/api".length());
            JsonElement in = body.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(body);
            JsonObject bo = in.isJsonObject() ? in.getAsJsonObject() : null;
            if (r.equals("POST /login/sms/request")) {
                Person p = m.personByMobile(str(bo, "PhoneNumber"));
                if (p == null) return error(404, "Unknown number");
                server.newSmsCode(p.mobile());
                return json(200, obj("PhoneNumber", m.normalise(p.mobile())));
            }
            if (r.equals("POST /login/sms/verify")) {
                Person p = m.personByMobile(str(bo, "PhoneNumber"));
                String n = m.normalise(str(bo, "PhoneNumber")), code = m.smsCodes.get(n);
                if (p == null || code == null || !code.equals(str(bo, "Code"))) return error(401, "Wrong code");
                m.smsCodes.remove(n);
                String address = p.preonboarding(Model.now()).equals("active") ? server.address() : null; // none before activation
                return json(200, obj("Token", p.token, "Server", address, "PersonId", p.id));
            }
            Person p = m.personByToken(q.get("api_token"));
            if (p == null) return error(401, "Unknown token");
            return route(r, p, q, in, bo, Model.now());
        }
    }

    private Matcher at(String pattern, String route) {
        Matcher x = Pattern.compile(pattern).matcher(route);
        return x.matches() ? x : null;
    }

    private PbxServer.Reply route(String r, Person p, Map<String, String> q, JsonElement in, JsonObject bo, LocalDateTime now) {
        Matcher x;
        Group g;
        switch (r) {
            case "GET /contact/all": return json(200, contacts(p, now));
            case "GET /contact/history": {
                JsonArray a = new JsonArray();
                List<Model.HistoryEntry> l = new ArrayList<>(m.history);
                l.sort(Comparator.comparing((Model.HistoryEntry h) -> h.time).reversed());
                for (Model.HistoryEntry h : l) {
                    if (h.personId != p.id) continue;
                    JsonObject c = contactFor(h.address, p, now);
                    if (c == null) c = obj("DisplayName", h.address);
                    c.addProperty("CallType", h.callType);
                    c.addProperty("Address", h.address);
                    c.addProperty("EventTime", Model.fmtOffset(h.time));
                    a.add(c);
                }
                return json(200, a);
            }
            case "GET /contact/favoritelist": {
                JsonArray a = new JsonArray();
                // The lists alone: the app fetches their members from GET contact/favorite and merges them.
                for (Model.FavoriteList l : m.favoriteLists) if (l.ownerId == p.id) a.add(obj("Id", l.id, "Name", l.name, "Main", l.main));
                return json(200, a);
            }
            case "POST /contact/favoritelist": {
                Model.FavoriteList l = new Model.FavoriteList();
                l.id = m.newId();
                l.ownerId = p.id;
                l.name = Model.nz(str(bo, "Name"));
                m.favoriteLists.add(l);
                return json(200, favoriteList(l));
            }
            case "PUT /contact/favoritelist": {
                Model.FavoriteList l = list(p, intOf(str(bo, "Id"), -1));
                if (l == null) return error(404, "No such list");
                l.name = Model.nz(str(bo, "Name"));
                return json(200, favoriteList(l));
            }
            case "GET /contact/favorite": {
                JsonArray a = new JsonArray();
                for (Model.Favorite f : m.favorites) if (list(p, f.listId) != null) a.add(favorite(f));
                return json(200, a);
            }
            case "GET /group/diversions/scheduled/group": {
                if ((g = m.group(intOf(q.get("groupid"), -1))) == null) return error(404, "No such group");
                JsonArray a = new JsonArray();
                for (Forward f : m.forwards) if (Objects.equals(f.groupId, g.id)) a.add(diversion(f, now));
                return json(200, a);
            }
            case "GET /group/diversions/occurrences": {
                if ((g = m.group(intOf(q.get("groupid"), -1))) == null) return error(404, "No such group");
                LocalDateTime from = LocalDate.parse(q.getOrDefault("fromdate", LocalDate.now().toString())).atStartOfDay();
                LocalDateTime to = from.plusDays(intOf(q.get("days"), 7));
                JsonArray a = new JsonArray();
                for (Forward f : m.forwards) {
                    if (!Objects.equals(f.groupId, g.id)) continue;
                    JsonArray dates = new JsonArray();
                    for (LocalDateTime[] o : m.occurrences(f, from, to))
                        dates.add(obj("StartDate", o[0], "EndDate", o[1].isBefore(Model.FAR) ? o[1] : to));
                    a.add(obj("Id", f.id, "StartEndDates", dates, "Exceptions", new JsonArray()));
                }
                return json(200, a);
            }
            case "GET /ivr/group": {
                if ((g = m.group(intOf(q.get("groupid"), -1))) == null) return error(404, "No such group");
                int status = m.status(g, now), active = m.activeIvr(g, status);
                JsonArray a = new JsonArray();
                for (Model.Ivr i : m.ivrs) {
                    if (!i.groups.contains(g.id)) continue;
                    JsonObject o = ivr(i);
                    o.addProperty("isActive", i.id == active);
                    LocalDateTime until = m.nextChange(g, now, !Model.isOpen(status));
                    if (i.id == active && until != null) o.addProperty("activeUntil", until.format(SHOWN));
                    a.add(o);
                }
                return a.size() == 0 ? error(404, "No IVRs for this group") : json(200, a);
            }
            case "GET /ivr/group/extended":
                if ((g = m.group(intOf(q.get("groupid"), -1))) == null) return error(404, "No such group");
                return json(200, extendedGroup(g, p, now));
            case "GET /prompt/tenant": {
                JsonArray a = new JsonArray();
                for (Model.Prompt pr : m.prompts) a.add(prompt(pr.id));
                return json(200, a);
            }
            case "GET /prompt/audio": {
                for (Model.Prompt pr : m.prompts)
                    if (pr.fileName != null && pr.fileName.equals(q.get("filename")))
                        return PbxServer.Reply.text(200, "text/plain; charset=utf-8", Base64.getEncoder().encodeToString(pr.audio));
                return error(404, "File " + q.get("filename") + " not found");
            }
            case "POST /prompt/new": {
                Model.Prompt pr = new Model.Prompt();
                pr.id = m.newId();
                pr.promptNumber = m.prompts.stream().mapToInt(o -> o.promptNumber).max().orElse(0) + 1;
                pr.displayName = str(bo, "DisplayName");
                pr.description = str(bo, "Description");
                pr.contentDescription = str(bo, "ContentDescription");
                pr.fileName = "prompt_" + pr.id + ".wav";
                pr.audio = Base64.getMimeDecoder().decode(Model.nz(str(bo, "Base64Mp3FileData")));
                m.prompts.add(pr);
                return PbxServer.Reply.text(200, "application/json; charset=utf-8", String.valueOf(pr.id));
            }
            case "PUT /prompt/usemain": {
                Model.Ivr i = m.ivr(intOf(q.get("ivrid"), -1));
                int promptId = intOf(q.get("promptid"), -1);
                if (i == null || m.prompt(promptId) == null) return error(404, "No such IVR or prompt");
                i.mainPrompt = promptId;
                return json(200, ivr(i));
            }
            case "GET /settings/azure/presencelean": return json(200, p.teamsSettings);
            case "GET /precondition/teams/presence": return json(200, m.tenant.teamsPresence != null ? m.tenant.teamsPresence : new JsonObject());
            case "PUT /settings":
                if (!in.isJsonArray()) return error(400, "Array expected");
                p.teamsSettings = canon(in, SETTINGS).getAsJsonArray();
                return json(200, p.teamsSettings);
            case "GET /user/info": return json(200, userInfo(p));
            case "GET /group/extended": {
                JsonArray a = new JsonArray();
                for (Group gr : m.groups) a.add(extendedGroup(gr, p, now));
                return json(200, a);
            }
            case "PUT /group/members/login": {
                Person who = m.person(intOf(q.get("personid"), p.id));
                if (who == null || who != p && p.claim("GroupAdmin") <= 0) return error(403, "Not allowed");
                boolean login = Boolean.parseBoolean(q.get("login"));
                JsonArray a = new JsonArray();
                for (JsonElement e : in.isJsonArray() ? in.getAsJsonArray() : new JsonArray()) {
                    g = m.group(e.isJsonObject() ? intOf(str(e.getAsJsonObject(), "Id"), -1) : e.getAsInt());
                    if (g == null || g.member(who.id) == null) continue;
                    g.member(who.id).loggedIn = login;
                    a.add(extendedGroup(g, who, now));
                }
                m.event("group", who);
                return json(200, a);
            }
            case "GET /claims/types": return json(200, claims(null));
            case "GET /claims/userid": {
                Person c = m.person(intOf(q.get("id"), -1));
                return c == null ? error(404, "No such user") : json(200, claims(c));
            }
            case "POST /notification/register": {
                String t = q.get("token");
                if (t != null && !t.isEmpty() && !p.notificationTokens.contains(t)) p.notificationTokens.add(t);
                return json(200, new JsonObject());
            }
            case "GET /preonboarding": {
                String state = p.preonboarding(now);
                JsonObject o = obj("State", state, "Path", q.get("path"));
                m.tenant.preonboardingTexts.getOrDefault(state, new JsonObject()).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
                if (state.equals("delivery")) {
                    o.addProperty("DeliveryDate1", shown(p.deliveryFrom));
                    o.addProperty("DeliveryDate2", shown(p.deliveryTo));
                    o.addProperty("ActivationDate", shown(p.activation));
                    o.addProperty("TimeUntilActivation", p.activation == null ? null : String.valueOf(ChronoUnit.SECONDS.between(now, p.activation)));
                }
                return json(200, o);
            }
            case "GET /workhours/profile":
                return p.workHours == null ? error(404, "No profile") : json(200, p.workHours);
            case "PUT /workhours/profile":
            case "PUT /workhours/profile/numbers": {
                if (bo == null) return error(400, "Object expected");
                JsonObject sent = canon(bo, WORK_HOURS).getAsJsonObject();
                if (p.workHours == null || r.endsWith("profile")) {
                    if (p.workHours != null && !sent.has("ProfileEnabled")) sent.add("ProfileEnabled", p.workHours.get("ProfileEnabled"));
                    p.workHours = sent;
                } else for (String k : new String[]{"DefaultNr", "AlternateNr"}) if (sent.has(k)) p.workHours.add(k, sent.get(k));
                m.event("forwardinfo", p);
                return json(200, p.workHours);
            }
            case "PUT /workhours/profile/enable":
                if (p.workHours == null) p.workHours = obj("Schedule", obj("WorkHours", new JsonArray()));
                p.workHours.addProperty("ProfileEnabled", Boolean.parseBoolean(q.get("enabled")));
                m.event("forwardinfo", p);
                return json(200, p.workHours);
            case "GET /apptheme": return m.tenant.appTheme == null ? error(404, "No theme") : json(200, m.tenant.appTheme);
            default: break;
        }
        if ((x = at("DELETE /contact/favoritelist/(\\d+)", r)) != null) {
            Model.FavoriteList l = list(p, Integer.parseInt(x.group(1)));
            if (l == null) return error(404, "No such list");
            m.favoriteLists.remove(l);
            m.favorites.removeIf(f -> f.listId == l.id);
            return json(200, new JsonObject());
        }
        if ((x = at("POST /contact/favorite/add/(\\d+)/(\\d+)/(\\d+)", r)) != null) {
            int type = Integer.parseInt(x.group(1)), id = Integer.parseInt(x.group(2)), listId = Integer.parseInt(x.group(3));
            Model.FavoriteList l = listId == 0 ? m.favoriteLists.stream().filter(o -> o.ownerId == p.id && o.main).findFirst().orElse(null) : list(p, listId);
            if (l == null) return error(404, "No such list");
            Model.Favorite f = new Model.Favorite();
            f.id = m.newId();
            f.listId = l.id;
            f.contactType = type;
            if (type == 1) f.personId = id;
            else if (type == 3) f.groupId = id;
            else f.externalContactId = id;
            m.favorites.add(f);
            return json(200, favorite(f));
        }
        if ((x = at("PUT /contact/favorite/remove/(\\d+)/(\\d+)", r)) != null) {
            int id = Integer.parseInt(x.group(1)), listId = Integer.parseInt(x.group(2));
            if (list(p, listId) == null || !m.favorites.removeIf(f -> f.id == id && f.listId == listId)) return error(404, "No such favorite");
            return json(200, new JsonObject());
        }
        if ((x = at("GET /group/extended/(\\d+)", r)) != null)
            return (g = m.group(Integer.parseInt(x.group(1)))) == null ? error(404, "No such group") : json(200, extendedGroup(g, p, now));
        if ((x = at("PUT /group/extended/(\\d+)/openclose", r)) != null) {
            if ((g = m.group(Integer.parseInt(x.group(1)))) == null) return error(404, "No such group");
            int claim = p.claim("OpenClose");
            if (!g.canManuallyOpenClose || claim != 1 && claim != 2) return error(403, "Not allowed to open or close " + g.name);
            g.manualOpen = Boolean.parseBoolean(q.get("open"));
            List<LocalDateTime> b = m.boundaries(g, now);
            g.manualUntil = b.isEmpty() ? null : b.get(0);
            for (Model.Member mem : g.members) m.event("group", m.person(mem.userId));
            JsonArray a = new JsonArray();
            for (Group gr : m.groupsOf(p.id)) a.add(extendedGroup(gr, p, now));
            return json(200, obj("Groups", a));
        }
        if ((x = at("PUT /group/(\\d+)/member/(\\d+)(/login|/adminlogin)?", r)) != null) {
            if ((g = m.group(Integer.parseInt(x.group(1)))) == null) return error(404, "No such group");
            Person who = m.person(Integer.parseInt(x.group(2)));
            if (who == null) return error(404, "No such user");
            boolean admin = p.claim("GroupAdmin") > 0;
            if (x.group(3) == null) {
                if (!admin || !List.of(1, 3, 4, 7).contains(g.typeId)) return error(403, "user/grouptype not allowed");
                if (Boolean.parseBoolean(q.get("add"))) {
                    if (g.member(who.id) != null) return error(409, "Already a member");
                    Model.Member mem = new Model.Member();
                    mem.userId = who.id;
                    g.members.add(mem);
                } else if (!g.members.remove(g.member(who.id))) return error(404, "Not a member");
                m.event("group", who);
                return json(200, extendedGroup(g, p, now));
            }
            Model.Member mem = g.member(who.id);
            if (mem == null) return error(404, "Not a member");
            if (x.group(3).equals("/adminlogin") ? !admin : who != p && !admin) return error(403, "Not allowed");
            mem.loggedIn = Boolean.parseBoolean(q.get("login"));
            m.event("group", who);
            if (x.group(3).equals("/adminlogin")) return json(200, extendedGroup(g, p, now));
            JsonArray a = new JsonArray();
            for (Model.Member o : g.members) a.add(obj("GroupId", g.id, "UserId", o.userId, "LoggedIn", o.loggedIn));
            return json(200, a);
        }
        if ((x = at("POST /claims/([^/]+)/userid/(add|remove)", r)) != null) {
            Person c = m.person(intOf(q.get("id"), -1));
            JsonObject type = claimType(x.group(1));
            if (p.claim("AssignClaims") <= 0) return error(403, "Not allowed");
            if (c == null || type == null) return error(404, "No such user or claim");
            c.claims.put(type.get("Type").getAsString(), x.group(2).equals("add") ? 1 : 0);
            m.event("presence", c);
            return json(200, new JsonObject());
        }
        return error(404, "No endpoint " + r);
    }

    // ---------------------------------------------------------------- shapes

    private boolean isFavorite(Person viewer, int type, int id) {
        for (Model.Favorite f : m.favorites) {
            Integer target = type == 1 ? f.personId : type == 3 ? f.groupId : f.externalContactId;
            if (f.contactType == type && target != null && target == id && list(viewer, f.listId) != null) return true;
        }
        return false;
    }

    /** ContactDataModel of a colleague, with presence worked out from its forwards and calls now. */
    JsonObject colleague(Person c, Person viewer, LocalDateTime now) {
        JsonObject o = obj("ContactType", 1, "Id", c.id, "DisplayName", c.name(), "FirstName", c.firstName, "LastName", c.lastName,
                "IsFavorite", isFavorite(viewer, 1, c.id), "MobilePhone", c.mobile(), "WorkPhone", c.phoneNumber, "Extension", c.extension,
                "HomePhone", c.info.get("HomePhone"), "CompanyPhone", c.info.get("CompanyPhone"), "Email", c.info.get("Email1"),
                "Email2", c.info.get("Email2"), "Email3", c.info.get("Email3"), "Office", c.info.get("Office"),
                "Department", c.info.get("Department"), "OrgData1", c.info.get("OrgData1"), "OrgData2", c.info.get("OrgData2"),
                "Extra1", c.info.get("Extra1"), "Extra2", c.info.get("Extra2"), "Extra3", c.info.get("Extra3"),
                "Company", c.info.get("Company"), "Title", c.info.get("Title"), "InCall", !m.callsOf(c, now).isEmpty(),
                "InPCMi", false, "TeamsBusy", false);
        Forward f = m.activeForward(c, now);
        o.addProperty("ActiveForward", f != null);
        if (f != null) {
            LocalDateTime[] occ = m.occurrenceAt(f, now);
            o.addProperty("From", Model.fmtOffset(occ[0]));
            o.addProperty("To", f.noTo || !occ[1].isBefore(Model.FAR) ? NO_END : Model.fmtOffset(occ[1]));
            o.addProperty("PresenceCode", f.absentType);
            o.addProperty("PresenceInfo", f.message != null && !f.message.isEmpty() ? f.message : Model.nz(f.forwardToText));
        }
        return o;
    }

    JsonObject groupContact(Group g, Person viewer) {
        return obj("ContactType", 3, "Id", g.id, "DisplayName", g.name, "Extension", g.extension, "WorkPhone", g.number,
                "IsFavorite", isFavorite(viewer, 3, g.id));
    }

    JsonObject external(JsonObject e, Person viewer) {
        JsonObject o = e.deepCopy();
        o.remove("OwnerId");
        o.addProperty("IsFavorite", isFavorite(viewer, o.get("ContactType").getAsInt(), o.get("Id").getAsInt()));
        return o;
    }

    private boolean visible(JsonObject e, Person viewer) { return !e.has("OwnerId") || e.get("OwnerId").getAsInt() == viewer.id; }

    JsonArray contacts(Person p, LocalDateTime now) {
        JsonArray a = new JsonArray();
        // The asker is listed too: the app finds itself there (its own row in a group card's members).
        for (Person c : m.persons) a.add(colleague(c, p, now));
        for (Group g : m.groups) a.add(groupContact(g, p));
        for (JsonObject e : m.externals) if (visible(e, p)) a.add(external(e, p));
        return a;
    }

    /** The contact a number belongs to, or null. */
    private JsonObject contactFor(String number, Person viewer, LocalDateTime now) {
        String n = m.normalise(number);
        for (Person c : m.persons)
            if (number.equals(c.extension) || n.equals(m.normalise(c.phoneNumber)) || n.equals(m.normalise(c.mobile()))) return colleague(c, viewer, now);
        for (Group g : m.groups) if (number.equals(g.extension) || n.equals(m.normalise(g.number))) return groupContact(g, viewer);
        for (JsonObject e : m.externals)
            for (String k : new String[]{"MobilePhone", "WorkPhone", "HomePhone", "CompanyPhone"})
                if (visible(e, viewer) && e.has(k) && n.equals(m.normalise(e.get(k).getAsString()))) return external(e, viewer);
        return null;
    }

    private Model.FavoriteList list(Person owner, int id) {
        for (Model.FavoriteList l : m.favoriteLists) if (l.id == id && l.ownerId == owner.id) return l;
        return null;
    }

    private JsonObject favorite(Model.Favorite f) {
        return obj("Id", f.id, "FavoriteListId", f.listId, "ContactType", f.contactType, "PersonId", f.personId, "GroupId", f.groupId,
                "ExternalContactId", f.externalContactId);
    }

    private JsonObject favoriteList(Model.FavoriteList l) {
        JsonArray a = new JsonArray();
        for (Model.Favorite f : m.favorites) if (f.listId == l.id) a.add(favorite(f));
        return obj("Id", l.id, "Name", l.name, "Main", l.main, "Favorites", a);
    }

    /** ExtendedGroup / ExtendedGroupIvr: status, IVRs and next changes worked out now; LoggedIn is the viewer's. */
    JsonObject extendedGroup(Group g, Person viewer, LocalDateTime now) {
        int status = m.status(g, now);
        LocalDateTime open = m.nextChange(g, now, true), close = m.nextChange(g, now, false);
        JsonArray members = new JsonArray();
        for (Model.Member mem : g.members) members.add(obj("GroupId", g.id, "UserId", mem.userId, "LoggedIn", mem.loggedIn));
        Model.Member me = g.member(viewer.id);
        return obj("Id", g.id, "DisplayName", g.name, "Status", status, "canManuallyOpenClose", g.canManuallyOpenClose,
                "LoggedIn", me != null && me.loggedIn, "NumberOfMembers", g.members.size(), "NumberOfLoggedIn", g.loggedInCount(),
                "NextOpenDate", shown(open), "NextCloseDate", shown(close),
                "Extension", g.extension, "IsFavorite", isFavorite(viewer, 3, g.id), "Type", g.typeId, "OpenIVR", g.openIvr,
                "ClosedIVR", g.closedIvr, "SpecialIVR", g.specialIvr, "ActiveIVR", m.activeIvr(g, status),
                "ScheduledIVRAsOpened", g.scheduledIvrAsOpened, "SpecialIVRAsOpened", g.specialIvrAsOpened, "Members", members);
    }

    private JsonObject prompt(int id) {
        Model.Prompt p = m.prompt(id);
        return p == null ? null : obj("Id", p.id, "PromptNumber", p.promptNumber, "DisplayName", p.displayName, "Description", p.description,
                "ContentDescription", p.contentDescription, "FileName", p.fileName);
    }

    private JsonObject ivr(Model.Ivr i) {
        JsonArray actions = new JsonArray(), groups = new JsonArray();
        for (Model.Action a : i.actions)
            actions.add(obj("Id", a.id, "Target", a.target, "ActionType", a.actionType, "TargetDescription", a.targetDescription,
                    "ActionPrompt", prompt(a.prompt), "MenuOptionType", a.menuOptionType));
        for (int gid : i.groups) groups.add(gid);
        return obj("Id", i.id, "DisplayName", i.displayName, "Description", i.description, "Type", i.type, "MainPrompt", prompt(i.mainPrompt),
                "OptionsPrompt", prompt(i.optionsPrompt), "ErrorPrompt", prompt(i.errorPrompt), "Timeout", i.timeout, "Digits", i.digits,
                "MaxDigits", i.maxDigits, "TerminationDigit", i.terminationDigit, "AddToGroupCallHistory", i.addToGroupCallHistory,
                "Actions", actions.isEmpty() ? null : actions, "Groups", groups, "isActive", false);
    }

    /** ForwardDiversion of a group's diversion; Schedule.ForwardInfoId links it to its occurrences. */
    private JsonObject diversion(Forward f, LocalDateTime now) {
        Model.Schedule s = f.schedule;
        if (s == null && f.from != null) { // a one-time diversion: a non-recurring schedule over its one occurrence
            s = new Model.Schedule();
            s.startDate = s.startTime = f.from;
            s.endDate = s.endTime = f.to;
            s.noEndDate = f.noTo || f.to == null;
            if (!s.noEndDate) s.duration = (int) ChronoUnit.MINUTES.between(f.from, f.to);
        }
        JsonObject sched = null;
        if (s != null) {
            JsonArray ex = new JsonArray();
            for (Model.Exclusion e : s.exceptions)
                ex.add(obj("Id", e.id, "StartDate", e.startDate, "EndDate", e.endDate, "OriginalStartDate", e.originalStartDate,
                        "ExceptionTypeId", e.exceptionTypeId, "TimeScheduleId", s.id));
            LocalDateTime[] next = m.nextOccurrence(f, now);
            sched = obj("StartDate", s.startDate, "EndDate", s.noEndDate ? null : s.endDate, "StartTime", s.startTime, "EndTime", s.endTime,
                    "NextForwardDate", next == null ? null : next[0], "RecurrenceTypeId", s.recurrenceTypeId, "DayOfWeekMask", s.dayOfWeekMask,
                    "DayOfMonth", s.dayOfMonth, "MonthOfYear", s.monthOfYear, "Instance", s.instance, "Interval", s.interval,
                    "Duration", s.minutes(), "Id", s.id, "ForwardInfoId", f.id, "NoEndDate", s.noEndDate, "IsRecurring", s.isRecurring,
                    "Exceptions", ex);
        }
        return obj("GroupId", f.groupId, "UserId", f.personId, "CallCategoryId", f.callCategoryId, "Limit", f.limit, "Priority", f.priority,
                "Schedule", sched, "Id", f.id, "ForwardTypeId", f.forwardType, "AbsentTypeId", f.absentType, "UserMessage", f.message,
                "ForwardTo", f.forwardTo, "ForwardToText", f.forwardToText, "ExternalId", f.externalId, "IsActive", m.occurrenceAt(f, now) != null);
    }

    private JsonObject claimType(String typeOrId) {
        for (JsonObject c : m.tenant.claimTypes)
            if (typeOrId.equalsIgnoreCase(c.get("Type").getAsString()) || typeOrId.equals(c.get("Id").getAsString())) return c;
        return null;
    }

    /** The tenant's claim types; with a person, each carries that person's Value. */
    private JsonArray claims(Person p) {
        JsonArray a = new JsonArray();
        for (JsonObject c : m.tenant.claimTypes) {
            JsonObject o = c.deepCopy();
            if (p != null) o.addProperty("Value", p.claim(c.get("Type").getAsString()));
            a.add(o);
        }
        return a;
    }

    private JsonObject userInfo(Person p) {
        JsonArray roles = new JsonArray();
        for (String r : p.roles) roles.add(obj("Type", r));
        return obj("NetPBXPersonId", p.id, "DisplayName", p.name(), "Provider", p.provider, "Roles", roles, "Claims", claims(p),
                "OpenCloseClaim", p.claim("OpenClose"), "GroupAdminClaim", p.claim("GroupAdmin"), "AssignClaimsClaim", p.claim("AssignClaims"));
    }
}
