package pbxstandin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory state of the stand-in PBX portal (stand-in for the portal's database), seeded from
 * stubs/server/seed.json and changed only by the requests the app sends. Times are local date-times
 * in this machine's time zone. Tests read it (synchronized on the model) to see what the app changed.
 */
public class Model {
    public Tenant tenant = new Tenant();
    public List<Person> persons = new ArrayList<>();
    public List<Group> groups = new ArrayList<>();
    /** SAEs (ContactType 2), private (4, with OwnerId) and shared (5) external contacts, in wire shape. */
    public List<JsonObject> externals = new ArrayList<>();
    public List<Prompt> prompts = new ArrayList<>();
    public List<Ivr> ivrs = new ArrayList<>();
    /** Person forwards (personId) and group diversions (groupId). */
    public List<Forward> forwards = new ArrayList<>();
    public List<FixedForward> fixedForwards = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<HistoryEntry> history = new ArrayList<>();
    public List<GroupCall> groupCalls = new ArrayList<>();
    public List<Call> calls = new ArrayList<>();
    public List<FavoriteList> favoriteLists = new ArrayList<>();
    public List<Favorite> favorites = new ArrayList<>();
    public int nextId = 10000;
    /** User-state updates, numbered; read by the GetUserStateUpdates long poll. */
    public List<Event> events = new ArrayList<>();
    public int sequence;
    /** Latest SMS code per normalised phone number (SMS login and VerifyMobileNumber). */
    public Map<String, String> smsCodes = new HashMap<>();

    public static class Tenant {
        public String name, companyNumber, sipDomain = "pbx.local", countryCode = "+46", specialNumbers = "";
        public String dialThroughPrefix = "+4685000";
        public int mexTypeId, latestVersion, callSeconds = 60, ringSeconds = 3;
        public List<JsonObject> claimTypes = new ArrayList<>();
        public JsonObject teamsPresence, appTheme;
        /** Pre-onboarding texts per state, under the reply's key names. */
        public Map<String, JsonObject> preonboardingTexts = new HashMap<>();
    }

    public static class Person {
        public int id, personProperty;
        public String token, firstName, lastName, extension, phoneNumber, countryCode, areaCode, region, displayNumber;
        public String provider, preonboarding = "active";
        public boolean hasAdminRights, hasEditRights, callWaiting;
        /** Free-text PersonInfo fields under their SOAP names (Email1, MobilePhone, Title, Office...). */
        public Map<String, String> info = new LinkedHashMap<>();
        public List<Phone> phones = new ArrayList<>();
        public List<ForwardNumber> forwardNumbers = new ArrayList<>();
        public List<String> roles = new ArrayList<>(), verifiedMobiles = new ArrayList<>(), notificationTokens = new ArrayList<>();
        public Map<String, Integer> claims = new HashMap<>();
        public JsonObject workHours;
        public JsonArray teamsSettings = new JsonArray();
        public String tempPresentation;
        public LocalDateTime tempPresentationUntil;
        /** Pre-onboarding: the delivery window and the activation time, at which the person turns active. */
        public LocalDateTime deliveryFrom, deliveryTo, activation;

        public String preonboarding(LocalDateTime now) { return activation != null && !now.isBefore(activation) ? "active" : preonboarding; }

        public String name() { return (nz(firstName) + " " + nz(lastName)).trim(); }
        public String mobile() { return info.get("MobilePhone"); }
        public int claim(String type) { return claims.getOrDefault(type, 0); }
        public Phone phone(int typeId) {
            for (Phone p : phones) if (p.typeId == typeId) return p;
            return null;
        }
    }

    public static class Phone {
        public int id, typeId;
        public String address;
        public boolean active = true, personalCall = true, groupCall = true, portalCall = true;
    }

    public static class ForwardNumber { public String number; public int typeId; }

    public static class Member { public int userId; public boolean loggedIn; }

    public static class Group {
        public int id, typeId = 1, openIvr = -1, closedIvr = -1, specialIvr = -1;
        public String name, extension, number;
        public boolean canManuallyOpenClose, scheduledIvrAsOpened, specialIvrAsOpened;
        public List<Member> members = new ArrayList<>();
        /** Manual open/close, in force until manualUntil (the next scheduled change) or for good when null. */
        public Boolean manualOpen;
        public LocalDateTime manualUntil;

        public Member member(int userId) {
            for (Member m : members) if (m.userId == userId) return m;
            return null;
        }
        public int loggedInCount() { return (int) members.stream().filter(m -> m.loggedIn).count(); }
    }

    public static class Prompt {
        public int id, promptNumber;
        public String displayName, description, contentDescription, fileName;
        /** Seed: tone frequency in Hz for a generated WAV when audio is empty. */
        public int tone;
        public byte[] audio;
    }

    public static class Action { public int id, actionType, menuOptionType, prompt; public String target, targetDescription; }

    public static class Ivr {
        public int id, type = 1, mainPrompt, optionsPrompt, errorPrompt;
        public String displayName, description;
        public Integer timeout, digits, maxDigits, terminationDigit, addToGroupCallHistory;
        public List<Action> actions = new ArrayList<>();
        public List<Integer> groups = new ArrayList<>();
    }

    public static class Exclusion { public int id, exceptionTypeId; public LocalDateTime originalStartDate, startDate, endDate; }

    public static class Schedule {
        public int id, recurrenceTypeId, dayOfWeekMask, dayOfMonth, monthOfYear, interval, instance, duration;
        public LocalDateTime startDate, endDate, startTime, endTime;
        public boolean noEndDate, isRecurring;
        public String description;
        public List<Exclusion> exceptions = new ArrayList<>();

        /** Length of one occurrence in minutes. */
        public int minutes() {
            if (duration > 0) return duration;
            if (startTime == null || endTime == null) return 60;
            long m = ChronoUnit.MINUTES.between(startTime.toLocalTime(), endTime.toLocalTime());
            return (int) (m <= 0 ? m + 1440 : m);
        }
    }

    public static class Forward {
        public int id, absentType, forwardType;
        public Integer personId, groupId, priority, callCategoryId, limit;
        public LocalDateTime from, to;
        public boolean noTo;
        public String message, forwardTo, forwardToText, externalId;
        public Schedule schedule;

        public boolean recurring() { return schedule != null && schedule.isRecurring; }
    }

    public static class FixedForward { public int id, personId, forwardType, limit; public String forwardTo, forwardToText; public boolean active; }

    public static class Message { public int id, fromId, toId; public LocalDateTime sent, received; public String text; }

    public static class HistoryEntry { public int id, personId, callType; public String address; public LocalDateTime time; }

    public static class GroupCall {
        public int id, groupId, numberOfCalls = 1, callerPersonId, answeredById, completedById;
        public String callerNumber, calledNumber, collectedDigits = "", callbackNumber;
        public LocalDateTime time;
    }

    public static class Call {
        public int id, personId;
        public String fromAor, toAor, myEp, otherPartyEp, displayName;
        public boolean incoming;
        public LocalDateTime started;
    }

    public static class FavoriteList { public int id, ownerId; public String name; public boolean main; }

    public static class Favorite { public int id, listId, contactType; public Integer personId, groupId, externalContactId; }

    public static class Event { public int seq, personId; public String type, aor; }

    // ---------------------------------------------------------------- loading

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter ISO_OFFSET = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
    private static final Pattern REL = Pattern.compile("(now|today)((?:[+-]\\d+[dhm])*)(?: (\\d\\d):(\\d\\d))?");
    private static final Pattern STEP = Pattern.compile("([+-]\\d+)([dhm])");

    /** Reads a date-time: ISO local (offset and millis accepted) or, in the seed, now/today[+-Nd|h|m][ HH:mm]. */
    static LocalDateTime parseTime(String s) {
        if (s == null || s.isEmpty()) return null;
        Matcher m = REL.matcher(s.trim());
        if (m.matches()) {
            LocalDateTime t = m.group(1).equals("now") ? now() : LocalDate.now().atStartOfDay();
            Matcher st = STEP.matcher(m.group(2));
            while (st.find()) {
                long n = Long.parseLong(st.group(1));
                t = st.group(2).equals("d") ? t.plusDays(n) : st.group(2).equals("h") ? t.plusHours(n) : t.plusMinutes(n);
            }
            if (m.group(3) != null) t = t.toLocalDate().atTime(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
            return t;
        }
        var p = DateTimeFormatter.ISO_DATE_TIME.parseBest(s.trim(), java.time.OffsetDateTime::from, LocalDateTime::from);
        if (p instanceof java.time.OffsetDateTime o) return o.atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime().withNano(0);
        return ((LocalDateTime) p).withNano(0);
    }

    public static LocalDateTime now() { return LocalDateTime.now().withNano(0); }

    static String fmt(LocalDateTime t) { return t == null ? null : t.format(ISO); }

    /** ISO-8601 with this machine's offset, for the JSON date-time fields parsed into Joda DateTime. */
    static String fmtOffset(LocalDateTime t) {
        return t == null ? null : t.atZone(ZoneId.systemDefault()).format(ISO_OFFSET);
    }

    static String nz(String s) { return s == null ? "" : s; }

    static final Gson GSON = new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new TypeAdapter<LocalDateTime>() {
        @Override public void write(JsonWriter out, LocalDateTime v) throws IOException { out.value(fmt(v)); }
        @Override public LocalDateTime read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) { in.nextNull(); return null; }
            return parseTime(in.nextString());
        }
    }).create();

    static Model load(String json) {
        Model m = GSON.fromJson(json, Model.class);
        for (Prompt p : m.prompts) if (p.audio == null) p.audio = tone(p.tone > 0 ? p.tone : 440, 1.0);
        return m;
    }

    /** A mono 16-bit 8 kHz WAV of a sine tone, the audio of seeded prompts. */
    static byte[] tone(int hz, double seconds) {
        int n = (int) (8000 * seconds);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + 2 * n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 2 * n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / 8000.0)));
        return b.array();
    }

    // ---------------------------------------------------------------- lookups

    int newId() { return ++nextId; }

    public Person person(int id) {
        for (Person p : persons) if (p.id == id) return p;
        return null;
    }

    public Person personByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Person p : persons) if (token.equals(p.token)) return p;
        return null;
    }

    public Group group(int id) {
        for (Group g : groups) if (g.id == id) return g;
        return null;
    }

    public Prompt prompt(int id) {
        for (Prompt p : prompts) if (p.id == id) return p;
        return null;
    }

    public Ivr ivr(int id) {
        for (Ivr i : ivrs) if (i.id == id) return i;
        return null;
    }

    public Forward forward(int id) {
        for (Forward f : forwards) if (f.id == id) return f;
        return null;
    }

    public List<Group> groupsOf(int personId) {
        List<Group> l = new ArrayList<>();
        for (Group g : groups) if (g.member(personId) != null) l.add(g);
        return l;
    }

    String aor(Person p) { return "sip:" + p.extension + "@" + tenant.sipDomain; }

    /** Phone number in +CC form: spaces and dashes dropped, 00 and a leading 0 replaced. */
    public String normalise(String n) {
        if (n == null) return "";
        String s = n.replaceAll("[^0-9+]", "");
        if (s.startsWith("00")) return "+" + s.substring(2);
        if (s.startsWith("0")) return tenant.countryCode + s.substring(1);
        return s;
    }

    public Person personByMobile(String number) {
        String n = normalise(number);
        for (Person p : persons) if (!n.isEmpty() && n.equals(normalise(p.mobile()))) return p;
        return null;
    }

    /** Appends a user-state update and wakes the long polls. Callers hold the model's lock. */
    void event(String type, Person p) {
        if (p == null) return;
        Event e = new Event();
        e.seq = ++sequence;
        e.type = type;
        e.personId = p.id;
        e.aor = aor(p);
        events.add(e);
        if (events.size() > 1000) events.remove(0);
        notifyAll();
    }

    // ---------------------------------------------------------------- time schedules

    static final LocalDateTime FAR = LocalDateTime.of(9999, 12, 31, 23, 59, 59);

    /** Occurrences [start, end) of a forward that overlap [from, to), with the schedule's exceptions applied. */
    public List<LocalDateTime[]> occurrences(Forward f, LocalDateTime from, LocalDateTime to) {
        List<LocalDateTime[]> out = new ArrayList<>();
        if (!f.recurring()) {
            LocalDateTime a = f.from, b = f.noTo || f.to == null ? FAR : f.to;
            if (a != null && a.isBefore(to) && b.isAfter(from)) out.add(new LocalDateTime[]{a, b});
            return out;
        }
        Schedule s = f.schedule;
        LocalDateTime first = s.startDate != null ? s.startDate : f.from;
        if (first == null) return out;
        LocalTime time = s.startTime != null ? s.startTime.toLocalTime() : first.toLocalTime();
        LocalDate last = s.noEndDate || s.endDate == null ? null : s.endDate.toLocalDate();
        int minutes = s.minutes();
        LocalDate d = from.toLocalDate().minusDays(minutes / 1440 + 1);
        if (d.isBefore(first.toLocalDate())) d = first.toLocalDate();
        for (; !d.isAfter(to.toLocalDate()) && (last == null || !d.isAfter(last)); d = d.plusDays(1)) {
            if (!matches(s, first.toLocalDate(), d)) continue;
            LocalDateTime a = d.atTime(time), b = a.plusMinutes(minutes);
            Exclusion x = null;
            for (Exclusion e : s.exceptions) if (a.equals(e.originalStartDate)) x = e;
            if (x != null) {
                if (x.exceptionTypeId == 1 || x.startDate == null || x.endDate == null) continue;
                a = x.startDate;
                b = x.endDate;
            }
            if (a.isBefore(to) && b.isAfter(from)) out.add(new LocalDateTime[]{a, b});
        }
        return out;
    }

    static int dayBit(DayOfWeek d) { return 1 << (d.getValue() % 7); }

    private static boolean matches(Schedule s, LocalDate first, LocalDate d) {
        int interval = Math.max(1, s.interval);
        int mask = s.dayOfWeekMask != 0 ? s.dayOfWeekMask : dayBit(first.getDayOfWeek());
        boolean onMaskDay = (mask & dayBit(d.getDayOfWeek())) != 0;
        long months = ChronoUnit.MONTHS.between(first.withDayOfMonth(1), d.withDayOfMonth(1));
        int dayOfMonth = s.dayOfMonth > 0 ? s.dayOfMonth : first.getDayOfMonth();
        int month = s.monthOfYear > 0 ? s.monthOfYear : first.getMonthValue();
        switch (s.recurrenceTypeId) {
            case 1: return ChronoUnit.DAYS.between(first, d) % interval == 0 && (s.dayOfWeekMask == 0 || onMaskDay);
            case 2: return onMaskDay && ChronoUnit.WEEKS.between(first.with(DayOfWeek.MONDAY), d.with(DayOfWeek.MONDAY)) % interval == 0;
            case 3: return d.getDayOfMonth() == dayOfMonth && months % interval == 0;
            case 4: return onMaskDay && nth(s.instance, d) && months % interval == 0;
            case 5: return d.getMonthValue() == month && d.getDayOfMonth() == dayOfMonth;
            case 6: return d.getMonthValue() == month && onMaskDay && nth(s.instance, d);
            default: return d.equals(first);
        }
    }

    /** Is d the instance-th of its weekday in its month (5 = the last one)? */
    private static boolean nth(int instance, LocalDate d) {
        if (instance >= 5) return d.equals(d.with(TemporalAdjusters.lastInMonth(d.getDayOfWeek())));
        return (d.getDayOfMonth() - 1) / 7 + 1 == Math.max(1, instance);
    }

    /** The occurrence of f that holds t, or null. */
    LocalDateTime[] occurrenceAt(Forward f, LocalDateTime t) {
        List<LocalDateTime[]> l = occurrences(f, t, t.plusSeconds(1));
        return l.isEmpty() ? null : l.get(0);
    }

    /** The first occurrence of f that ends after t (the current or next one), or null. */
    LocalDateTime[] nextOccurrence(Forward f, LocalDateTime t) {
        List<LocalDateTime[]> l = occurrences(f, t, t.plusDays(400));
        return l.isEmpty() ? null : l.get(0);
    }

    /** The person's forward in force now (the latest started one), or null. */
    public Forward activeForward(Person p, LocalDateTime now) {
        Forward best = null;
        LocalDateTime bestStart = null;
        for (Forward f : forwards) {
            if (!Objects.equals(f.personId, p.id)) continue;
            LocalDateTime[] o = occurrenceAt(f, now);
            if (o != null && (bestStart == null || o[0].isAfter(bestStart))) { best = f; bestStart = o[0]; }
        }
        return best;
    }

    // ---------------------------------------------------------------- groups: open/closed by schedule

    /** Window kinds: scheduled IVR diversions (0) and special ones, priority 50 (1). */
    private boolean inWindow(Group g, LocalDateTime t, boolean special) {
        for (Forward f : forwards)
            if (Objects.equals(f.groupId, g.id) && f.forwardType == 12 && (Objects.equals(f.priority, 50) == special) && occurrenceAt(f, t) != null)
                return true;
        return false;
    }

    private boolean hasSchedule(Group g) {
        for (Forward f : forwards) if (Objects.equals(f.groupId, g.id) && f.forwardType == 12) return true;
        return false;
    }

    /** Status codes the app reads: 1/2 open/closed by schedule, 3/4 opened/closed by hand, 5 always open, 7/8 special open/closed. */
    public int status(Group g, LocalDateTime t) {
        if (g.manualOpen != null && (g.manualUntil == null || t.isBefore(g.manualUntil))) return g.manualOpen ? 3 : 4;
        if (inWindow(g, t, true)) return g.specialIvrAsOpened ? 7 : 8;
        if (!hasSchedule(g)) return 5;
        return inWindow(g, t, false) == g.scheduledIvrAsOpened ? 1 : 2;
    }

    static boolean isOpen(int status) { return status % 2 == 1; }

    int activeIvr(Group g, int status) {
        if (status >= 7) return g.specialIvr;
        return isOpen(status) ? g.openIvr : g.closedIvr;
    }

    /** Schedule boundaries after t within 60 days, sorted. */
    List<LocalDateTime> boundaries(Group g, LocalDateTime t) {
        List<LocalDateTime> l = new ArrayList<>();
        for (Forward f : forwards)
            if (Objects.equals(f.groupId, g.id) && f.forwardType == 12)
                for (LocalDateTime[] o : occurrences(f, t, t.plusDays(60)))
                    for (LocalDateTime b : o) if (b.isAfter(t) && b.isBefore(FAR)) l.add(b);
        l.sort(null);
        return l;
    }

    /** Next time after now the group turns open (wantOpen) or closed by its schedule, or null. */
    LocalDateTime nextChange(Group g, LocalDateTime now, boolean wantOpen) {
        Boolean manual = g.manualOpen;
        g.manualOpen = null;
        try {
            for (LocalDateTime b : boundaries(g, now))
                if (isOpen(status(g, b)) == wantOpen && isOpen(status(g, b.minusSeconds(1))) != wantOpen) return b;
            return null;
        } finally {
            g.manualOpen = manual;
        }
    }

    /** Ongoing calls of a person, dropping (into the call history) those that have run their time. */
    List<Call> callsOf(Person p, LocalDateTime now) {
        List<Call> l = new ArrayList<>();
        for (Call c : new ArrayList<>(calls)) {
            if (ChronoUnit.SECONDS.between(c.started, now) >= tenant.ringSeconds + tenant.callSeconds) {
                calls.remove(c);
                event("call", person(c.personId));
            } else if (c.personId == p.id) l.add(c);
        }
        return l;
    }

    int callState(Call c, LocalDateTime now) { return ChronoUnit.SECONDS.between(c.started, now) < tenant.ringSeconds ? 1 : 4; }

    HistoryEntry addHistory(Person p, int callType, String address) {
        HistoryEntry h = new HistoryEntry();
        h.id = newId();
        h.personId = p.id;
        h.callType = callType;
        h.address = address;
        h.time = now();
        history.add(h);
        return h;
    }
}
