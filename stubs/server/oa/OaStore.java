/*
 * The OA stub server's in-memory store: user-centre accounts, enterprises with their modules,
 * departments, positions and members, client releases, app-guide configurations and push messages,
 * read from a small seed file (JSON, see seed.json beside this file), plus what clients send
 * while the server runs: sessions (authcode), device tokens, SMS verification codes, changed
 * passwords and signatures. Nothing is canned: every reply is computed from this state.
 */
package oa;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class OaStore {

    public static final class UserCentre {
        public List<String> hosts = new ArrayList<String>();
        public String upgradeUrl = "";
        public String imDomain = "";
    }

    public static final class Module {
        public long moduleid;
        public String mname = "";
        public String mcode = "";
        public String micon = "";
        public String packagename = "";
        public String moduletype = "";
        public String icon = "";
        public String url = "";
        public int msort;
        public int ishtml;
        public int desktop;
    }

    public static final class Department {
        public long deptid;
        public long parentid;
        public String deptname = "";
        public String remark = "";
        public int level;
        public int deptsort;
        public long depthead;
        /** telephone numbers, comma separated */
        public String tel = "";
        public String fax = "";
    }

    public static final class Position {
        public long posnid;
        public long parentid;
        public String posnname = "";
        public String remark = "";
        public int posnsort;
    }

    public static final class Member {
        public long userid;
        public long puserid;
        public long deptid;
        public long posnid;
        public String profname = "";
        public String phone = "";
        public String email = "";
        public String signature = "";
        public String logo = "";
        public String cornet = "";
        public String oano = "";
        public long leader;
        public int ismain = 1;
        /** the client's member status (AppData.Status): 1101 NORMAL */
        public int state = 1101;
        /** initials of the name, the address book's sort and index letter */
        public String pinyinfirst = "";
    }

    public static final class Enterprise {
        public long entid;
        public String entname = "";
        /** the organisation name the OAuth login screen asks for */
        public String entkey = "";
        public String entapi = "";
        public String uploadurl = "";
        public String comlogo = "";
        /** the enterprise's web login page (the side menu's organisation row opens it; "" = none) */
        public String loginurl = "";
        /** minutes of inactivity before the client asks for a new login (0 = never) */
        public int refExpiredTime;
        public List<Module> modules = new ArrayList<Module>();
        public List<Department> departments = new ArrayList<Department>();
        public List<Position> positions = new ArrayList<Position>();
        public List<Member> members = new ArrayList<Member>();

        public String host() {
            return hostOf(entapi);
        }
    }

    public static final class User {
        public long puserid;
        public String loginname = "";
        public String mobile = "";
        public String email = "";
        public String password = "";
        public String username = "";
        public String avatar = "";
        public String gender = "";
        /** enterprises the user belongs to; the first is the one the login opens */
        public List<Long> enterprises = new ArrayList<Long>();
        /** 1: the initial password has been changed */
        public int ischangedpwd = 1;
    }

    public static final class Release {
        /** client type, e.g. "A0" */
        public String identify = "";
        public String version = "";
        public String url = "";
        public String log = "";
        public int must;
    }

    public static final class Guide {
        /** client type the guide is for */
        public String verId = "";
        public List<String> images = new ArrayList<String>();
        public JsonObject btnData = new JsonObject();
    }

    public static final class Message {
        public long msgid;
        public long entid;
        /** receiving member (userid in the enterprise); 0 = every member */
        public long userid;
        public long moduleid;
        public long objid;
        public String title = "";
        public String content = "";
        public String time = "";
        /** 20243200: system message; any other value: workflow (pms) message */
        public long type = 20243200L;
    }

    public static final class Session {
        public final String authcode;
        public final long puserid;
        public long entid;
        public long userid;
        public final long created = System.currentTimeMillis();

        Session(String authcode, long puserid, long entid) {
            this.authcode = authcode;
            this.puserid = puserid;
            this.entid = entid;
        }
    }

    private static final class Seed {
        UserCentre userCentre = new UserCentre();
        List<Enterprise> enterprises = new ArrayList<Enterprise>();
        List<User> users = new ArrayList<User>();
        List<Release> releases = new ArrayList<Release>();
        List<Guide> guides = new ArrayList<Guide>();
        List<Message> messages = new ArrayList<Message>();
    }

    public static final long SYS_MESSAGE_TYPE = 20243200L;

    private final Seed seed;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    /** device tokens by enterprise and member: entid + ":" + userid */
    private final Map<String, String> deviceTokens = new HashMap<String, String>();
    /** SMS verification codes sent, by puserid */
    private final Map<Long, String> smsCodes = new HashMap<Long, String>();
    /** app-guide devices seen: device_id -> client type */
    private final Map<String, String> guideDevices = new LinkedHashMap<String, String>();
    /** when contacts entries last changed (seconds), by entid:userid; unchanged ones date from the start */
    private final Map<String, Long> memberChanged = new HashMap<String, Long>();
    private final long startSecond = System.currentTimeMillis() / 1000;
    /** gesture patterns set by users, by puserid, and the wrong tries left */
    private final Map<Long, String> patterns = new HashMap<Long, String>();
    private final Map<Long, Integer> patternChances = new HashMap<Long, Integer>();
    public static final int PATTERN_CHANCES = 5;
    /** options clients add to form items: categories {paramid, itemname, formid, parentid, paramname} and venues {id, title, ...} */
    public final List<JsonObject> categories = new java.util.concurrent.CopyOnWriteArrayList<JsonObject>();
    public final List<JsonObject> venues = new java.util.concurrent.CopyOnWriteArrayList<JsonObject>();
    /** files in the upload area by attachment id (the components' upload keeps them; the forms' history names them) */
    public final Map<Long, oa.components.ComponentsApi.StoredFile> files = new java.util.concurrent.ConcurrentHashMap<Long, oa.components.ComponentsApi.StoredFile>();
    /** messages read, by entid:userid:msgid */
    private final Map<String, Boolean> readMessages = new HashMap<String, Boolean>();

    private OaStore(Seed seed) {
        this.seed = seed;
    }

    /** The seed file: -Doa.stub.seed, else stubs/server/oa/seed.json under the working directory. */
    public static String seedPath() {
        return System.getProperty("oa.stub.seed", "stubs/server/oa/seed.json");
    }

    public static OaStore load(String path) throws IOException {
        File file = new File(path);
        Reader reader;
        if (file.isFile()) {
            reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
        } else {
            InputStream in = OaStore.class.getResourceAsStream("/oa/seed.json");
            if (in == null) {
                throw new IOException("seed file not found: " + file.getAbsolutePath());
            }
            reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        }
        try {
            return new OaStore(new Gson().fromJson(reader, Seed.class));
        } finally {
            reader.close();
        }
    }

    /** The lower-case host of a URL ("" when it has none). */
    public static String hostOf(String url) {
        try {
            String h = URI.create(url.trim()).getHost();
            return h == null ? "" : h.toLowerCase(Locale.ROOT);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    // ---- user centre ----

    public synchronized List<String> userCentreHosts() {
        List<String> hosts = new ArrayList<String>();
        for (String h : seed.userCentre.hosts) {
            hosts.add(h.toLowerCase(Locale.ROOT));
        }
        return hosts;
    }

    public synchronized String upgradeUrl() {
        return seed.userCentre.upgradeUrl;
    }

    public synchronized String imDomain() {
        return System.getProperty("oa.stub.imdomain", seed.userCentre.imDomain);
    }

    /** The account whose login name, mobile number or e-mail is name. */
    public synchronized User userByLogin(String name) {
        String n = name.trim();
        if (n.isEmpty()) {
            return null;
        }
        for (User u : seed.users) {
            if (n.equalsIgnoreCase(u.loginname) || n.equals(u.mobile) || n.equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User user(long puserid) {
        for (User u : seed.users) {
            if (u.puserid == puserid) {
                return u;
            }
        }
        return null;
    }

    public synchronized void setPassword(User user, String password) {
        user.password = password;
        user.ischangedpwd = 1;
    }

    public synchronized Session openSession(User user, long entid) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        Session s = new Session(sb.toString(), user.puserid, entid);
        sessions.put(s.authcode, s);
        return s;
    }

    public synchronized Session session(String authcode) {
        return authcode == null ? null : sessions.get(authcode);
    }

    public synchronized void closeSession(String authcode) {
        sessions.remove(authcode);
    }

    /** A new four-digit code (the client's code entry has four boxes) "sent" to the user's phone; codeFor(puserid) reads it. */
    public synchronized String sendSmsCode(User user) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(user.puserid, code);
        return code;
    }

    public synchronized String codeFor(long puserid) {
        return smsCodes.get(puserid);
    }

    public synchronized boolean checkSmsCode(long puserid, String code) {
        String sent = smsCodes.get(puserid);
        return sent != null && sent.equals(code.trim());
    }

    public synchronized String pattern(long puserid) {
        return patterns.get(puserid);
    }

    public synchronized void setPattern(long puserid, String pattern) {
        patterns.put(puserid, pattern);
        patternChances.put(puserid, PATTERN_CHANCES);
    }

    public synchronized int patternChances(long puserid) {
        Integer n = patternChances.get(puserid);
        return n == null ? PATTERN_CHANCES : n;
    }

    /** Checks a pattern try: a right one restores the chances, a wrong one uses one up. */
    public synchronized boolean tryPattern(long puserid, String pattern) {
        String set = patterns.get(puserid);
        if (set != null && set.equals(pattern) && patternChances(puserid) > 0) {
            patternChances.put(puserid, PATTERN_CHANCES);
            return true;
        }
        patternChances.put(puserid, Math.max(0, patternChances(puserid) - 1));
        return false;
    }

    // ---- enterprises ----

    public synchronized List<Enterprise> enterprises() {
        return new ArrayList<Enterprise>(seed.enterprises);
    }

    public synchronized Enterprise enterprise(long entid) {
        for (Enterprise e : seed.enterprises) {
            if (e.entid == entid) {
                return e;
            }
        }
        return null;
    }

    public synchronized Enterprise enterpriseByHost(String host) {
        for (Enterprise e : seed.enterprises) {
            if (!host.isEmpty() && host.equalsIgnoreCase(e.host())) {
                return e;
            }
        }
        return null;
    }

    /** The enterprise whose organisation key or name is key. */
    public synchronized Enterprise enterpriseByKey(String key) {
        String k = key.trim();
        for (Enterprise e : seed.enterprises) {
            if (k.equalsIgnoreCase(e.entkey) || k.equals(e.entname)) {
                return e;
            }
        }
        return null;
    }

    public synchronized Member memberByPuserid(Enterprise ent, long puserid) {
        for (Member m : ent.members) {
            if (m.puserid == puserid) {
                return m;
            }
        }
        return null;
    }

    public synchronized Member member(Enterprise ent, long userid) {
        for (Member m : ent.members) {
            if (m.userid == userid) {
                return m;
            }
        }
        return null;
    }

    public synchronized Department department(Enterprise ent, long deptid) {
        for (Department d : ent.departments) {
            if (d.deptid == deptid) {
                return d;
            }
        }
        return null;
    }

    public synchronized Position position(Enterprise ent, long posnid) {
        for (Position p : ent.positions) {
            if (p.posnid == posnid) {
                return p;
            }
        }
        return null;
    }

    public synchronized void setSignature(Enterprise ent, Member member, String sign) {
        member.signature = sign;
        memberChanged.put(ent.entid + ":" + member.userid, System.currentTimeMillis() / 1000);
    }

    public synchronized void setLogo(Enterprise ent, Member member, String logo) {
        member.logo = logo;
        memberChanged.put(ent.entid + ":" + member.userid, System.currentTimeMillis() / 1000);
    }

    /** When the member's contacts entry last changed (seconds). */
    public synchronized long memberChangedAt(Enterprise ent, Member member) {
        Long t = memberChanged.get(ent.entid + ":" + member.userid);
        return t == null ? startSecond : t;
    }

    /** When the enterprise's departments and positions last changed (seconds). */
    public synchronized long structureChangedAt(Enterprise ent) {
        return startSecond;
    }

    public synchronized void saveDeviceToken(long entid, long userid, String token) {
        deviceTokens.put(entid + ":" + userid, token);
    }

    public synchronized String deviceToken(long entid, long userid) {
        return deviceTokens.get(entid + ":" + userid);
    }

    // ---- releases and guides ----

    /** The newest release for the client type that is newer than version, or null. */
    public synchronized Release newerRelease(String identify, String version) {
        Release best = null;
        for (Release r : seed.releases) {
            if (r.identify.equalsIgnoreCase(identify) && compareVersions(r.version, version) > 0
                    && (best == null || compareVersions(r.version, best.version) > 0)) {
                best = r;
            }
        }
        return best;
    }

    /** The client type's releases not newer than version, newest first. */
    public synchronized List<Release> releasesUpTo(String identify, String version) {
        List<Release> list = new ArrayList<Release>();
        for (Release r : seed.releases) {
            if (r.identify.equalsIgnoreCase(identify) && compareVersions(r.version, version) <= 0) {
                list.add(r);
            }
        }
        list.sort((x, y) -> compareVersions(y.version, x.version));
        return list;
    }

    public synchronized void addRelease(Release release) {
        seed.releases.add(release);
    }

    /** Compares dotted version numbers part by part ("1.10" is newer than "1.9"). */
    public static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("[.]");
        String[] pb = b.trim().split("[.]");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? leadingNumber(pa[i]) : 0;
            long y = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String s) {
        int i = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            i++;
        }
        return i == 0 ? 0 : Long.parseLong(s.substring(0, Math.min(i, 18)));
    }

    public synchronized Guide guide(String verId) {
        for (Guide g : seed.guides) {
            if (g.verId.equalsIgnoreCase(verId)) {
                return g;
            }
        }
        return null;
    }

    public synchronized void addGuide(Guide guide) {
        seed.guides.add(guide);
    }

    public synchronized void guideDeviceSeen(String deviceId, String verId) {
        guideDevices.put(deviceId, verId);
    }

    public synchronized Map<String, String> guideDevices() {
        return new LinkedHashMap<String, String>(guideDevices);
    }

    // ---- messages ----

    /** Messages for a member, newest first. */
    public synchronized List<Message> messagesFor(long entid, long userid) {
        List<Message> list = new ArrayList<Message>();
        for (Message m : seed.messages) {
            if (m.entid == entid && (m.userid == 0 || m.userid == userid)) {
                list.add(m);
            }
        }
        list.sort((x, y) -> Long.compare(y.msgid, x.msgid));
        return list;
    }

    public synchronized void addMessage(Message message) {
        long max = 0;
        for (Message m : seed.messages) {
            max = Math.max(max, m.msgid);
        }
        if (message.msgid == 0) {
            message.msgid = max + 1;
        }
        seed.messages.add(message);
    }

    public synchronized boolean isRead(long entid, long userid, long msgid) {
        return readMessages.containsKey(entid + ":" + userid + ":" + msgid);
    }

    public synchronized void markRead(long entid, long userid, long msgid) {
        readMessages.put(entid + ":" + userid + ":" + msgid, Boolean.TRUE);
    }
}
