// Stand-in for the app's API server: keeps all state in memory and listens on loopback only.
package apiserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.util.*;

public class ApiServer {
    public Clock clock = Clock.systemUTC();

    private static final String INVALID = "Invalid verification request.";
    private static final String[][] KINDS = {{"age", "ageDisclaimer", "showAgeDisclaimer"},
            {"termsOfService", "termsOfServiceeDisclaimer", "showTermsOfServiceDisclaimer"},
            {"hipaa", "hipaaDisclaimer", "showHipaaDisclaimer"}, {"exit", "exitDisclaimer", "showExitDisclaimer"}};

    private record Session(JsonObject account, String version) {}

    private static class Token {
        JsonObject account;
        String code;
        Instant issued;
        int tries;
    }

    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private JsonObject data;
    private HttpServer server;

    public static ApiServer start(String dataFile) throws IOException {
        ApiServer s = new ApiServer();
        s.data = JsonParser.parseString(Files.readString(Paths.get(dataFile))).getAsJsonObject();
        for (JsonElement e : s.data.getAsJsonArray("accounts")) s.accounts.add(e.getAsJsonObject().deepCopy());
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? args[0] : "stubs/apiserver/data.json").url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject req = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String token = ex.getRequestHeaders().getFirst("session-token");
        JsonObject reply = route(ex.getRequestMethod() + " " + ex.getRequestURI().getPath().substring(1), req, sessions.get(token), token);
        byte[] out = new Gson().toJson(reply != null ? reply : result(0, "Not found")).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(reply != null ? 200 : 404, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject route(String route, JsonObject req, Session session, String sessionToken) {
        switch (route) {
            case "POST login": return login(req);
            case "POST login/facebook": return social(req.has("token") ? "facebook:" + s(req, "token") : null, "Facebook user", req);
            case "POST login/twitter": return social(req.has("userId") ? "twitter:" + s(req, "userId") : null, s(req, "name"), req);
            case "POST register": return register(req);
            case "POST verify": return verify(req);
            case "POST verify/resend": return resend(req);
            case "POST password/forgot": return forgot(req);
            case "GET status": return result(1, data.getAsJsonObject("status").deepCopy());
            case "POST provider": case "PUT disclaimer": case "POST password": case "PUT password":
                return session == null ? result(0, "Your session has expired. Please sign in again.") : withSession(route, req, session, sessionToken);
            default: return null;
        }
    }

    private JsonObject withSession(String route, JsonObject req, Session session, String sessionToken) {
        JsonObject a = session.account();
        if (route.equals("POST provider")) {
            if (!a.has("provider")) return result(0, "No provider to confirm.");
            JsonObject p = a.getAsJsonObject("provider"), found = null;
            for (JsonElement e : data.getAsJsonArray("providers")) {
                JsonObject o = e.getAsJsonObject();
                if (s(o, "firstName").equalsIgnoreCase(s(p, "firstName")) && s(o, "lastName").equalsIgnoreCase(s(p, "lastName"))) found = o;
            }
            a.addProperty("providerAnswered", true);
            JsonObject m = new JsonObject();
            m.addProperty("providerFound", found != null);
            m.addProperty("providerTOS", found != null && b(found, "tos"));
            m.addProperty("movedPatient", false);
            m.add("output", user(a, sessionToken, session.version()));
            return result(1, m);
        }
        if (route.equals("PUT disclaimer")) {
            if (disclaimer("id", s(req, "id")) == null) return result(0, "Unknown disclaimer.");
            if (!a.getAsJsonArray("accepted").contains(req.get("id"))) a.getAsJsonArray("accepted").add(s(req, "id"));
            return result(1, "Disclaimer accepted.");
        }
        if (route.equals("POST password") && !String.valueOf(s(req, "currentPassword")).equals(s(a, "password")))
            return result(0, "Your current password is incorrect.");
        String pw = s(req, "password");
        if (pw == null || pw.length() < 8) return result(0, "Password must be at least 8 characters.");
        a.addProperty("password", pw);
        a.addProperty(route.equals("POST password") ? "passwordExpired" : "requirePasswordChange", false);
        return result(1, "Your password has been changed.");
    }

    private JsonObject login(JsonObject req) {
        JsonObject a = find(s(req, "username"));
        if (a == null || !String.valueOf(s(req, "password")).equals(s(a, "password"))) return result(0, "Invalid username or password.");
        return b(a, "verified") ? signIn(a, s(req, "version")) : tokenReply(a);
    }

    private JsonObject social(String identity, String name, JsonObject req) {
        if (identity == null) return result(0, "Social sign-in failed.");
        for (JsonObject a : accounts) if (identity.equals(s(a, "social"))) return signIn(a, s(req, "version"));
        JsonObject a = new JsonObject();
        a.addProperty("username", identity);
        a.addProperty("social", identity);
        a.addProperty("firstName", name != null ? name : "Facebook user");
        a.addProperty("lastName", "");
        a.addProperty("verified", true);
        a.add("accepted", new JsonArray());
        accounts.add(a);
        return signIn(a, s(req, "version"));
    }

    private JsonObject register(JsonObject req) {
        JsonObject entry = null;
        for (JsonElement e : data.getAsJsonArray("enrolment")) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "firstName").equalsIgnoreCase(s(req, "firstName")) && s(o, "lastName").equalsIgnoreCase(s(req, "lastName"))
                    && (!o.has("affiliationCode") || s(o, "affiliationCode").equalsIgnoreCase(s(req, "affiliationCode")))) entry = o;
        }
        if (entry == null) return result(0, "USER_NOT_FOUND_UBC");
        String username = s(req, "username");
        if (username == null || find(username) != null) return result(0, "This username is already registered.");
        JsonObject a = new JsonObject();
        a.addProperty("username", username);
        if (username.startsWith("+")) a.addProperty("phone", username);
        a.addProperty("password", s(req, "password"));
        a.addProperty("firstName", s(req, "firstName"));
        a.addProperty("lastName", s(req, "lastName"));
        a.addProperty("sex", s(req, "gender"));
        a.addProperty("verified", false);
        a.add("accepted", new JsonArray());
        if (entry.has("provider")) a.add("provider", entry.get("provider").deepCopy());
        accounts.add(a);
        return tokenReply(a);
    }

    private JsonObject verify(JsonObject req) {
        Token t = tokens.get(s(req, "token"));
        if (t == null) return result(0, INVALID);
        if (t.tries <= 0) return result(0, "ERROR_ATTEMPTS_EXCEEDS");
        if (Duration.between(t.issued, clock.instant()).compareTo(Duration.ofMinutes(15)) > 0) return result(0, "ERROR_CODE_EXPIRED");
        if (!t.code.equals(s(req, "code"))) return result(0, --t.tries > 0 ? "ERROR_WRONG_CODE" : "ERROR_ATTEMPTS_EXCEEDS");
        t.account.addProperty("verified", true);
        tokens.remove(s(req, "token"));
        return signIn(t.account, s(req, "version"));
    }

    private JsonObject resend(JsonObject req) {
        Token t = tokens.get(s(req, "token"));
        if (t == null) return result(0, INVALID);
        renew(t);
        return result(1, "A new verification code has been sent.");
    }

    private JsonObject forgot(JsonObject req) {
        String email = s(req, "email");
        if (email != null && !email.startsWith("+") && find(email) != null)
            return result(1, "A link to reset your password has been sent to " + email + ".");
        return result(0, "No account uses this email address.");
    }

    private JsonObject tokenReply(JsonObject a) {
        Token t = new Token();
        t.account = a;
        renew(t);
        String id = UUID.randomUUID().toString();
        tokens.put(id, t);
        JsonObject m = new JsonObject();
        m.addProperty("token", id);
        return result(1, m);
    }

    private void renew(Token t) {
        t.code = String.format("%06d", random.nextInt(1000000));
        t.issued = clock.instant();
        t.tries = 3;
        System.out.println("CODE " + s(t.account, "username") + " " + t.code);
    }

    private JsonObject signIn(JsonObject a, String version) {
        String session = UUID.randomUUID().toString();
        String v = version != null ? version : setting(a, "latestVersion");
        sessions.put(session, new Session(a, v));
        JsonObject r = result(1, user(a, session, v));
        r.addProperty("session", session);
        r.add("timeout", data.get("sessionTimeout"));
        r.addProperty("passwordExpired", b(a, "passwordExpired"));
        r.addProperty("showProviderConfirmation", a.has("provider") && !b(a, "providerAnswered"));
        r.addProperty("recordCall", b(a, "recordCall"));
        r.add("brandUrl", data.get("brandUrl"));
        r.add("brandLink", data.get("brandLink"));
        return r;
    }

    private JsonObject user(JsonObject a, String session, String version) {
        JsonObject u = new JsonObject();
        for (String k : new String[] {"username", "firstName", "lastName", "sex"}) u.add(k, a.get(k));
        u.addProperty("sessionToken", session);
        if (a.has("unitPreference")) u.add("unitPreference", a.get("unitPreference"));
        u.addProperty("requirePasswordChange", b(a, "requirePasswordChange"));
        JsonObject app = new JsonObject();
        app.addProperty("updateRequired", compare(version, setting(a, "minVersion")) < 0);
        app.addProperty("updateAvailable", compare(version, setting(a, "latestVersion")) < 0);
        u.add("appInfo", app);
        JsonObject ds = new JsonObject();
        for (String[] k : KINDS) {
            JsonObject d = disclaimer("kind", k[0]);
            boolean show = d != null && !a.getAsJsonArray("accepted").contains(d.get("id"));
            if (show) {
                JsonObject o = d.deepCopy();
                o.remove("kind");
                ds.add(k[1], o);
            }
            u.addProperty(k[2], show);
        }
        u.add("disclaimers", ds);
        JsonArray modules = new JsonArray();
        if (a.has("modules")) for (JsonElement m : a.getAsJsonArray("modules")) {
            JsonObject o = new JsonObject();
            o.add("key", m);
            modules.add(o);
        }
        u.add("modules", modules);
        if (a.has("video")) u.add("video", a.get("video").deepCopy());
        if (a.has("provider")) u.add("ubcPrescriber", a.get("provider").deepCopy());
        return u;
    }

    private JsonObject find(String username) {
        if (username == null) return null;
        for (JsonObject a : accounts)
            if (username.startsWith("+") ? username.equals(s(a, "phone")) : username.equalsIgnoreCase(s(a, "username"))) return a;
        return null;
    }

    private JsonObject disclaimer(String key, String value) {
        for (JsonElement e : data.getAsJsonArray("disclaimers"))
            if (new JsonPrimitive(String.valueOf(value)).equals(e.getAsJsonObject().get(key))) return e.getAsJsonObject();
        return null;
    }

    private String setting(JsonObject a, String key) {
        return a.has(key) ? s(a, key) : s(data, key);
    }

    private static int compare(String x, String y) {
        String[] p = x.split("\\."), q = y.split("\\.");
        for (int i = 0; i < Math.max(p.length, q.length); i++) {
            int c = Integer.compare(num(p, i), num(q, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int num(String[] p, int i) {
        return i < p.length ? Integer.parseInt("0" + p[i].replaceAll("\\D", "")) : 0;
    }

    private static JsonObject result(int success, Object message) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        if (message instanceof JsonElement) r.add("message", (JsonElement) message);
        else r.addProperty("message", (String) message);
        return r;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean b(JsonObject o, String k) {
        return o.has(k) && o.get(k).getAsBoolean();
    }
}
