// Stands in for the app's backend server (the "/admin/api/..." service that ApiManager.BASE_URL names):
// a small working replacement that keeps accounts, tokens, pictures, rooms, messages, quotas, blocks,
// reports and subscriptions in memory (pictures on disk) and answers as shared/api.md describes.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.stream.Collectors;

public class BackendServer extends NanoHTTPD {

    static final int DAILY = 3;              // free messages sent, and received messages read, per day
    static final int MAX_PICS = 5;
    static final String FILTER_RADIUS = "50"; // default max radius (miles) the client's panel starts with
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final List<String> PROFILE_FIELDS = List.of("first_name", "last_name", "gender", "country", "city",
            "age", "phone", "is_terms_accepted", "profile_status");

    static class User {
        int id;
        Map<String, String> f = new HashMap<>();   // stored profile fields, named as in the user object
        String salt, hash, code;                  // hash = SHA-256(salt + password); code = e-mail code
        boolean verified, subscribed;
        String plan = "";
        LocalDateTime created = LocalDateTime.now();
        Set<Integer> blocked = new TreeSet<>();    // ids this user blocked
        Set<Integer> reporters = new TreeSet<>();  // distinct users who reported this user
        LocalDate readDay = LocalDate.now();
        int reads;                                 // received messages marked read on readDay
    }

    static class Pic { int id, userId; String file; boolean pro, social; }

    static class Room { int id, a, b; }            // a started the chat, b received it

    static class Msg { int id, room, sender, receiver; String body; boolean read; LocalDateTime time; }

    static class Req {
        Map<String, String> p = new HashMap<>();
        Map<String, String[]> files = new HashMap<>(); // field -> {temp path, original name}
        Map<String, String> headers;
    }

    final File dir;
    final int trialDays, reportsToBlock;
    final String logFile;
    final SecureRandom rnd = new SecureRandom();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Pic> pics = new LinkedHashMap<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final Map<Integer, Msg> msgs = new LinkedHashMap<>();
    final Map<String, Integer> purchases = new HashMap<>(); // store purchase token -> user id
    final Set<String> failNext = new HashSet<>();             // apis whose next request fails (api/fail_next)
    int userSeq, picSeq, roomSeq, msgSeq;

    public BackendServer(int port, File dir, int trialDays, int reportsToBlock, String logFile) {
        super(port);
        this.dir = dir;
        this.trialDays = trialDays;
        this.reportsToBlock = reportsToBlock;
        this.logFile = logFile;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("backend.port", 8089);
        String d = System.getProperty("backend.files");
        File dir = d != null ? new File(d) : Files.createTempDirectory("backend-files").toFile();
        dir.mkdirs();
        BackendServer server = new BackendServer(port, dir, Integer.getInteger("backend.trial_days", 0),
                Integer.getInteger("backend.reports_to_block", 3), System.getProperty("backend.log"));
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        server.log("backend stand-in on port " + port + ", pictures in " + dir);
    }

    synchronized void log(String line) {
        System.out.println(line);
        if (logFile == null) return;
        try {
            Files.write(new File(logFile).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.out.println("cannot write log file: " + e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public Response serve(IHTTPSession s) {
        String uri = s.getUri();
        try {
            if (uri.startsWith("/admin/uploads/")) return picture(uri.substring("/admin/uploads/".length()));
            if (!uri.startsWith("/admin/api/")) return json(Response.Status.NOT_FOUND, err("Unknown api"));
            Map<String, String> tmp = new HashMap<>();
            if (s.getMethod() == Method.POST || s.getMethod() == Method.PUT) s.parseBody(tmp);
            Req r = new Req();
            r.headers = s.getHeaders();
            s.getParameters().forEach((k, v) -> r.p.put(k, v.isEmpty() ? null : v.get(0)));
            for (Map.Entry<String, String> e : tmp.entrySet()) {
                if (e.getKey().equals("postData")) continue;
                String name = r.p.get(e.getKey());
                if (name == null || name.isEmpty()) { // a text part that came with a Content-Type ("" when empty)
                    r.p.put(e.getKey(), e.getValue().isEmpty() ? ""
                            : new String(Files.readAllBytes(new File(e.getValue()).toPath()), StandardCharsets.UTF_8));
                } else {
                    r.files.put(e.getKey(), new String[]{e.getValue(), name});
                }
            }
            r.p.put("remote_ip", s.getRemoteIpAddress());
            String name = uri.substring("/admin/api/".length());
            log(s.getMethod() + " " + uri);
            synchronized (this) {
                if (name.equals("fail_next")) {   // a test's way to make the next request to an api fail
                    failNext.add(v(r, "api"));
                    return json(Response.Status.OK, ok("The next " + v(r, "api") + " fails"));
                }
                if (failNext.remove(name)) return json(Response.Status.INTERNAL_ERROR, err("Server error"));
                return json(Response.Status.OK, route(name, r));
            }
        } catch (Exception e) {
            log("error on " + uri + ": " + e);
            return json(Response.Status.INTERNAL_ERROR, err("Server error"));
        }
    }

    Response json(Response.Status status, Map<String, Object> body) {
        return newFixedLengthResponse(status, "application/json", GSON.toJson(body));
    }

    Response picture(String name) throws IOException {
        File f = new File(dir, name);
        if (!name.matches("[A-Za-z0-9][A-Za-z0-9._-]*") || !f.isFile())
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
        return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(name), new FileInputStream(f), f.length());
    }

    Map<String, Object> route(String name, Req r) throws IOException {
        switch (name) {
            case "login": return login(r);
            case "register_user": return register(r);
            case "verify_email": return verifyEmail(r);
            case "forgotPassword": return forgotPassword(r);
        }
        Integer uid = tokens.get(v(r, "token"));
        User me = uid == null ? null : users.get(uid);
        if (me == null) return err("token_invalid");
        deviceHeaders(me, r);
        switch (name) {
            case "Resend_verify_code": return resendCode(me);
            case "reset_password": return resetPassword(me, r);
            case "update_user_pro": return updateProfile(me, r);
            case "add_pic": return addPicRoute(me, r);
            case "delete_pic": return deletePic(me, r);
            case "make_pro_pic": return makeProPic(me, r);
            case "user_filter": return userFilter(me, r);
            case "check_subscribtion": return m("status", "success", "is_subscribed", me.subscribed ? "1" : "0");
            case "send_message": return sendMessage(me, r);
            case "messages": return messages(me, rooms.get(num(v(r, "room_id"))));
            case "messages_sender_reciver_ids": return messagesOfPair(me, r);
            case "message_is_read": return messageIsRead(me, r);
            case "Chat_list": return chatList(me, r);
            case "delete_conversations": return deleteConversation(me, r);
            case "block_user": return block(me, r, true);
            case "Un_block_user": return block(me, r, false);
            case "report_user": return report(me, r);
            case "add_sub_data": return addSubscription(me, r);
            case "logout":
                tokens.remove(v(r, "token"));
                return ok("Logged out successfully");
            case "deleted_my_account": return deleteAccount(me);
            default: return err("Unknown api");
        }
    }

    // ---------------------------------------------------------------- accounts

    Map<String, Object> register(Req r) {
        String email = v(r, "email").trim();
        boolean social = v(r, "is_social").equalsIgnoreCase("true") || v(r, "is_social").equals("1");
        if (social) {
            String sid = v(r, "fb_id_google_id");
            if (sid.isEmpty()) return err("Sign-in failed, please try again");
            User u = users.values().stream().filter(x -> sid.equals(x.f.get("fb_id_google_id"))).findFirst().orElse(null);
            if (u == null) {
                if (byEmail(email) != null) return err("This email is already registered. Please log in with your password.");
                u = newUser(r, "first_name", "last_name", "gender", "email", "fb_id_google_id");
                u.f.put("username", v(r, "first_name"));
                u.verified = true;
                String photo = v(r, "profile_pic");
                if (!photo.isEmpty() && !photo.equals("null")) {
                    Pic p = newPic(u, photo);
                    p.social = true;
                }
                log("new social account " + u.id + " for " + email);
            }
            setLocation(u, r);
            if (blocked(u)) return err("Your account has been blocked");
            return session(u, "Logged in successfully", r);
        }
        if (!email.contains("@")) return err("Please enter a valid email");
        if (v(r, "password").isEmpty()) return err("Please enter a password");
        if (byEmail(email) != null) return err("This email is already registered");
        User u = newUser(r, "username", "first_name", "email");
        setPassword(u, v(r, "password"));
        setLocation(u, r);
        newCode(u);
        return session(u, "Registered successfully. Please enter the code sent to your email.", r);
    }

    Map<String, Object> login(Req r) {
        User u = byEmail(v(r, "email").trim());
        if (u == null || u.hash == null || !u.hash.equals(hash(u.salt, v(r, "password"))))
            return err("Wrong email or password");
        if (blocked(u)) return err("Your account has been blocked");
        return session(u, "Logged in successfully", r);
    }

    Map<String, Object> verifyEmail(Req r) {
        User u = users.get(num(v(r, "user_id")));
        if (u == null) return err("Unknown user");
        if (u.verified) return ok("Your email is already verified");
        if (u.code == null || !u.code.equals(v(r, "code").trim())) return err("Wrong code, please try again");
        u.verified = true;
        u.code = null;
        return ok("Your email is verified");
    }

    Map<String, Object> resendCode(User me) {
        if (me.verified) return err("Your email is already verified");
        newCode(me);
        return ok("A new code was sent to your email");
    }

    Map<String, Object> forgotPassword(Req r) {
        User u = byEmail(v(r, "email").trim());
        if (u == null) return err("No account with this email");
        log("password reset mail sent to " + u.f.get("email"));
        return ok("We have sent a password reset link to your email");
    }

    Map<String, Object> resetPassword(User me, Req r) {
        if (me.hash == null || !me.hash.equals(hash(me.salt, v(r, "password")))) return err("Current password is wrong");
        if (v(r, "new_password").isEmpty()) return err("Please enter a new password");
        setPassword(me, v(r, "new_password"));
        return ok("Password changed successfully");
    }

    Map<String, Object> deleteAccount(User me) {
        users.remove(me.id);
        tokens.values().removeIf(id -> id == me.id);
        for (Pic p : new ArrayList<>(pics.values())) if (p.userId == me.id) removePic(p);
        rooms.values().removeIf(room -> room.a == me.id || room.b == me.id);
        msgs.values().removeIf(x -> !rooms.containsKey(x.room));
        purchases.values().removeIf(id -> id == me.id);
        for (User u : users.values()) { u.blocked.remove(me.id); u.reporters.remove(me.id); }
        log("account " + me.id + " deleted");
        return ok("Your account has been deleted");
    }

    Map<String, Object> session(User u, String msg, Req r) {
        String token = random(24);
        tokens.put(token, u.id);
        u.f.put("last_login", LocalDateTime.now().format(TIME));
        u.f.put("ip_address", v(r, "remote_ip"));
        deviceHeaders(u, r);
        // the subscription plan on offer, which ActivityChoosePlan shows as its card
        Map<String, Object> pkg = m("id", "1", "package_name", "Premium", "msg_limit", "unlimited", "duration", "1 month", "amount", "9.99");
        return m("status", "success", "msg", msg, "filter_radius", FILTER_RADIUS, "data", userJson(u), "token", token,
                "package", pkg, "is_verified", u.verified ? "1" : "0", "images_data", images(u),
                "asset_url", asset(r), "currency_code", "USD");
    }

    /** The device token, platform and time zone that the app sends as headers on each request. */
    void deviceHeaders(User u, Req r) {
        String device = r.headers.get("devicetoken");
        if (device != null && !device.isEmpty()) u.f.put("device_token", device);
        if (r.headers.get("platform") != null) u.f.put("platform", r.headers.get("platform"));
        if (r.headers.get("time-zone") != null) u.f.put("time_zone", r.headers.get("time-zone"));
    }

    User newUser(Req r, String... fields) {
        User u = new User();
        u.id = ++userSeq;
        for (String k : fields) u.f.put(k, v(r, k));
        users.put(u.id, u);
        return u;
    }

    void setLocation(User u, Req r) {
        if (!v(r, "lat").isEmpty() && !v(r, "lng").isEmpty()) { u.f.put("lat", v(r, "lat")); u.f.put("lng", v(r, "lng")); }
    }

    void setPassword(User u, String password) {
        u.salt = random(16);
        u.hash = hash(u.salt, password);
    }

    void newCode(User u) {
        u.code = String.valueOf(1000 + rnd.nextInt(9000));
        log("verification code for " + u.f.get("email") + ": " + u.code);
    }

    User byEmail(String email) {
        if (email.isEmpty()) return null;
        return users.values().stream().filter(u -> email.equalsIgnoreCase(u.f.get("email"))).findFirst().orElse(null);
    }

    boolean blocked(User u) {
        return u.reporters.size() >= reportsToBlock;
    }

    int daysLeft(User u) {
        return (int) Math.max(0, trialDays - ChronoUnit.DAYS.between(u.created, LocalDateTime.now()));
    }

    boolean free(User u) {
        return !u.subscribed && daysLeft(u) <= 0;
    }

    Map<String, Object> userJson(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : ("id ip_address username salt email activation_code forgotten_password_code token_exp "
                + "forgot_password_token created_on last_login active first_name last_name company phone fb_id_google_id "
                + "time_zone platform city country gender device_token age lat lng user_created user_type is_online "
                + "hobbies profile_status is_subscribed is_block is_terms_accepted").split(" "))
            d.put(k, u.f.getOrDefault(k, ""));   // secrets (salt, codes) stay ""
        d.put("id", "" + u.id);
        d.put("created_on", "" + u.created.atZone(ZoneId.systemDefault()).toEpochSecond());
        d.put("active", u.verified ? "1" : "0");
        d.put("phone", b64(u.f.getOrDefault("phone", "")));
        d.put("user_created", u.created.format(TIME));
        d.put("user_type", "user");
        d.put("is_online", online(u));
        d.put("is_subscribed", u.subscribed ? "1" : "0");
        d.put("is_block", blocked(u) ? "1" : "0");
        return d;
    }

    String online(User u) {
        return tokens.containsValue(u.id) ? "1" : "0";
    }

    String name(User u) {
        String first = u.f.getOrDefault("first_name", ""), last = u.f.getOrDefault("last_name", "");
        String full = (first + (last.replace(".", "").isBlank() ? "" : " " + last)).trim();
        return full.isEmpty() ? u.f.getOrDefault("username", "") : full;
    }

    // ---------------------------------------------------------------- profile and pictures

    Map<String, Object> updateProfile(User me, Req r) throws IOException {
        String[] file = r.files.get("propic");
        if (file != null && count(me) >= MAX_PICS)
            return m("status", "error", "msg", "You can add at most " + MAX_PICS + " pictures", "profile_pic", proFile(me), "asset_url", asset(r));
        Pic chosen = pics.get(num(v(r, "pic_id")));
        if (file == null && !v(r, "pic_id").isEmpty() && (chosen == null || chosen.userId != me.id))
            return m("status", "error", "msg", "Picture not found", "profile_pic", proFile(me), "asset_url", asset(r));
        for (String k : PROFILE_FIELDS) if (r.p.get(k) != null) me.f.put(k, r.p.get(k));
        String hobbies = r.p.get("hobbies[]") != null ? r.p.get("hobbies[]") : r.p.get("hobbies");
        if (hobbies != null) me.f.put("hobbies", hobbies);
        if (file != null) storePic(me, file);
        else if (chosen != null) makePro(chosen);
        return m("status", "success", "msg", "Profile updated successfully", "profile_pic", proFile(me), "asset_url", asset(r),
                "data", userJson(me), "images_data", images(me));
    }

    Map<String, Object> addPicRoute(User me, Req r) throws IOException {
        String[] file = r.files.get("propic");
        if (file == null) return m("status", "error", "msg", "Please choose a picture", "asset_url", asset(r));
        if (count(me) >= MAX_PICS) return m("status", "error", "msg", "You can add at most " + MAX_PICS + " pictures", "asset_url", asset(r));
        storePic(me, file);
        return m("status", "success", "msg", "Picture added", "asset_url", asset(r), "images_data", images(me));
    }

    Map<String, Object> deletePic(User me, Req r) {
        Pic p = pics.get(num(v(r, "pic_id")));
        if (p == null || p.userId != me.id) return err("Picture not found");
        removePic(p);
        if (p.pro) pics.values().stream().filter(x -> x.userId == me.id).findFirst().ifPresent(x -> x.pro = true);
        return m("status", "success", "msg", "Picture deleted", "pro_data", images(me));
    }

    Map<String, Object> makeProPic(User me, Req r) {
        Pic p = pics.get(num(v(r, "pic_id")));
        if (p == null || p.userId != me.id) return err("Picture not found");
        makePro(p);
        return ok("Profile picture changed");
    }

    void storePic(User u, String[] file) throws IOException {
        String ext = file[1].contains(".") ? file[1].substring(file[1].lastIndexOf('.') + 1).toLowerCase() : "";
        if (!List.of("jpg", "jpeg", "png", "gif", "webp").contains(ext)) ext = "jpg";
        Pic p = newPic(u, null);
        p.file = "u" + u.id + "_" + p.id + "." + ext;
        Files.copy(new File(file[0]).toPath(), new File(dir, p.file).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    Pic newPic(User u, String file) {
        Pic p = new Pic();
        p.id = ++picSeq;
        p.userId = u.id;
        p.file = file;
        p.pro = count(u) == 0;
        pics.put(p.id, p);
        return p;
    }

    void removePic(Pic p) {
        pics.remove(p.id);
        if (!p.social) new File(dir, p.file).delete();
    }

    void makePro(Pic p) {
        for (Pic x : pics.values()) if (x.userId == p.userId) x.pro = x == p;
    }

    long count(User u) {
        return pics.values().stream().filter(p -> p.userId == u.id).count();
    }

    List<Pic> picsOf(User u) {
        return pics.values().stream().filter(p -> p.userId == u.id).collect(Collectors.toList());
    }

    Pic pro(User u) {
        return pics.values().stream().filter(p -> p.userId == u.id && p.pro).findFirst().orElse(null);
    }

    String proFile(User u) {
        Pic p = pro(u);
        return p == null ? "" : p.file;
    }

    List<Object> images(User u) {
        List<Object> list = new ArrayList<>();
        for (Pic p : picsOf(u))
            list.add(m("id", "" + p.id, "profile_pics", p.file, "is_pro", p.pro ? "1" : "0", "is_social", p.social ? "1" : "0", "user_id", "" + u.id));
        return list;
    }

    String asset(Req r) {
        String host = r.headers.get("host");
        return "http://" + (host != null ? host : "localhost:" + getListeningPort()) + "/admin/uploads/";
    }

    // ---------------------------------------------------------------- people

    Map<String, Object> userFilter(User me, Req r) {
        setLocation(me, r);
        double lat = dbl(v(r, "lat"), 0), lng = dbl(v(r, "lng"), 0);
        double minAge = dbl(v(r, "min_age"), 0), maxAge = dbl(v(r, "max_age"), Double.MAX_VALUE);
        double minRadius = dbl(v(r, "min_radius"), 0), maxRadius = dbl(v(r, "max_radius"), Double.MAX_VALUE);
        String gender = v(r, "gender");
        List<Object[]> found = new ArrayList<>();   // {miles, user}
        for (User u : users.values()) {
            double age = dbl(u.f.getOrDefault("age", ""), -1);
            if (u == me || age < 0 || age < minAge || age > maxAge || blocked(u) || u.blocked.contains(me.id)) continue;
            if (!gender.isEmpty() && !gender.equalsIgnoreCase("Both") && !gender.equalsIgnoreCase(u.f.get("gender"))) continue;
            double miles = miles(lat, lng, dbl(u.f.getOrDefault("lat", ""), 0), dbl(u.f.getOrDefault("lng", ""), 0));
            if (miles >= minRadius && miles <= maxRadius) found.add(new Object[]{miles, u});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[0]));
        int offset = (int) dbl(v(r, "offset"), 0), limit = (int) dbl(v(r, "limit"), Integer.MAX_VALUE);
        List<Object> data = new ArrayList<>();
        for (Object[] o : found.subList(Math.min(offset, found.size()), (int) Math.min((long) offset + limit, found.size()))) {
            User u = (User) o[1];
            List<Pic> ps = picsOf(u);
            data.add(m("id", "" + u.id, "username", u.f.getOrDefault("username", ""), "profile_status", u.f.getOrDefault("profile_status", ""),
                    "email", u.f.getOrDefault("email", ""), "user_created", u.created.format(TIME), "full_name", name(u),
                    "phone", b64(u.f.getOrDefault("phone", "")), "city", u.f.getOrDefault("city", ""), "country", u.f.getOrDefault("country", ""),
                    "gender", u.f.getOrDefault("gender", ""), "age", u.f.get("age"), "is_online", online(u),
                    "hobbies", u.f.getOrDefault("hobbies", ""),
                    "pics", ps.stream().map(p -> p.file).collect(Collectors.joining(",")),
                    "is_pro", ps.stream().map(p -> p.pro ? "1" : "0").collect(Collectors.joining(",")),
                    "is_social", ps.stream().map(p -> p.social ? "1" : "0").collect(Collectors.joining(",")),
                    "distance_in_km", String.format(Locale.US, "%.2f", (Double) o[0] * 1.609344)));
        }
        Map<String, Object> reply = m("status", "success", "asset_url", asset(r), "is_block", blocked(me) ? "1" : "0",
                "is_subscribed", me.subscribed ? "1" : "0", "daysleft", "" + daysLeft(me));
        reply.putAll(blockLists(me));
        reply.put("data", data);
        return reply;
    }

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    Map<String, Object> blockLists(User me) {
        String byYou = me.blocked.stream().map(String::valueOf).collect(Collectors.joining(","));
        String whoBlock = users.values().stream().filter(u -> u.blocked.contains(me.id)).map(u -> "" + u.id).collect(Collectors.joining(","));
        return m("block_user_id_by_you", byYou.isEmpty() ? List.of() : List.of(m("block_user_ids", byYou)),
                "users_id_who_block_you", whoBlock.isEmpty() ? List.of() : List.of(m("users_id_who_block_you", whoBlock)));
    }

    Map<String, Object> block(User me, Req r, boolean block) {
        User other = users.get(num(v(r, "block_user_id")));
        if (other == null || other == me) return err("User not found");
        if (block) me.blocked.add(other.id); else me.blocked.remove(other.id);
        return ok(block ? "User blocked" : "User unblocked");
    }

    Map<String, Object> report(User me, Req r) throws IOException {
        User other = users.get(num(v(r, "repoted_id")));
        if (other == null || other == me) return err("User not found");
        File reports = new File(dir, "reports");
        reports.mkdirs();
        int n = 0;
        for (Map.Entry<String, String[]> e : r.files.entrySet()) {
            if (!e.getKey().startsWith("screenshorts")) continue;
            Files.copy(new File(e.getValue()[0]).toPath(), new File(reports, "r" + other.id + "_by" + me.id + "_" + (++n) + ".jpg").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        other.reporters.add(me.id);
        log("user " + other.id + " reported by " + me.id + " (" + n + " screenshots): " + v(r, "reason"));
        if (blocked(other)) log("user " + other.id + " is blocked: reported by " + other.reporters.size() + " users");
        return ok("Thank you, the user has been reported");
    }

    // ---------------------------------------------------------------- messages

    Map<String, Object> sendMessage(User me, Req r) {
        User other = users.get(num(v(r, "receiver")));
        Map<String, Object> reply;
        if (other == null || other == me) reply = err("User not found");
        else if (me.blocked.contains(other.id) || other.blocked.contains(me.id)) reply = err("You can not message this user");
        else if (free(me) && sentToday(me) >= DAILY) reply = err("You have sent today's " + DAILY + " free messages. Subscribe to send more.");
        else if (v(r, "msg").isEmpty()) reply = err("Please write a message");
        else {
            Room room = roomOf(me, other);
            if (room == null) {
                room = new Room();
                room.id = ++roomSeq;
                room.a = me.id;
                room.b = other.id;
                rooms.put(room.id, room);
            }
            Msg x = new Msg();
            x.id = ++msgSeq;
            x.room = room.id;
            x.sender = me.id;
            x.receiver = other.id;
            x.body = v(r, "msg");
            x.time = LocalDateTime.now();
            msgs.put(x.id, x);
            reply = ok("Message sent");
        }
        reply.putAll(blockLists(me));
        return reply;
    }

    Map<String, Object> messagesOfPair(User me, Req r) {
        User other = users.get(num(v(r, "reciver_id")));
        if (other == null) return err("User not found");
        Room room = roomOf(me, other);
        return room == null ? chatReply(me, List.of()) : messages(me, room);
    }

    Map<String, Object> messages(User me, Room room) {
        if (room == null || (room.a != me.id && room.b != me.id)) return err("Conversation not found");
        return chatReply(me, msgs.values().stream().filter(x -> x.room == room.id).collect(Collectors.toList()));
    }

    Map<String, Object> chatReply(User me, List<Msg> list) {
        List<Object> chats = new ArrayList<>();
        for (Msg x : list)
            chats.add(m("id", "" + x.id, "sender_id", "" + x.sender, "reciver_id", "" + x.receiver, "is_read", x.read ? "1" : "0",
                    "room", "" + x.room, "message", b64(x.body), "datetime", x.time.format(TIME),
                    "sender_name", users.containsKey(x.sender) ? name(users.get(x.sender)) : ""));
        return m("status", "success", "today_read", "" + readsLeft(me), "today_send", "" + sentToday(me), "daysleft", "" + daysLeft(me),
                "messages", m("current_server_time", LocalDateTime.now().format(TIME), "chats", chats));
    }

    Map<String, Object> messageIsRead(User me, Req r) {
        int left = readsLeft(me);   // also starts a new day's count
        for (String id : v(r, "msgs_ids").split(",")) {
            Msg x = msgs.get(num(id));
            if (x == null || x.receiver != me.id || x.read) continue;
            if (free(me) && left <= 0) break;
            x.read = true;
            me.reads++;
            left--;
        }
        return m("success", "message reads");
    }

    Map<String, Object> chatList(User me, Req r) {
        List<Object[]> rows = new ArrayList<>();   // {last message, row}
        for (Room room : rooms.values()) {
            if (room.a != me.id && room.b != me.id) continue;
            List<Msg> list = msgs.values().stream().filter(x -> x.room == room.id).collect(Collectors.toList());
            if (list.isEmpty()) continue;
            Msg last = list.get(list.size() - 1);
            User a = users.get(room.a), b = users.get(room.b);
            Pic pa = pro(a), pb = pro(b);
            rows.add(new Object[]{last, m("chat_start_by", "" + a.id, "received_by", "" + b.id,
                    "new_message_count", "" + list.stream().filter(x -> x.receiver == me.id && !x.read).count(),
                    "chat_start_name", name(a), "received_name", name(b), "sender_online", online(a), "receiver_online", online(b),
                    "s_id", "" + a.id, "r_id", "" + b.id, "id", "" + last.id, "chat_id", "" + room.id,
                    "sender_id", "" + last.sender, "reciver_id", "" + last.receiver, "datetime", last.time.format(TIME),
                    "is_read", last.read ? "1" : "0", "is_deleted", "0", "room_id", "" + room.id, "message", b64(last.body),
                    "sender_picture", pa == null ? "" : pa.file, "receiver_picture", pb == null ? "" : pb.file,
                    "sender_is_social", pa != null && pa.social ? "1" : "0", "receiver_is_social", pb != null && pb.social ? "1" : "0")});
        }
        rows.sort((x, y) -> ((Msg) y[0]).id - ((Msg) x[0]).id);   // newest conversation first
        Map<String, Object> reply = m("status", "success", "chat_list", rows.stream().map(x -> x[1]).collect(Collectors.toList()),
                "asset_url", asset(r));
        reply.putAll(blockLists(me));
        return reply;
    }

    Map<String, Object> deleteConversation(User me, Req r) {
        Room room = rooms.get(num(v(r, "room_id")));
        if (room == null || (room.a != me.id && room.b != me.id)) return err("Conversation not found");
        rooms.remove(room.id);
        msgs.values().removeIf(x -> x.room == room.id);
        return ok("Conversation deleted");
    }

    Room roomOf(User u, User o) {
        return rooms.values().stream().filter(x -> (x.a == u.id && x.b == o.id) || (x.a == o.id && x.b == u.id)).findFirst().orElse(null);
    }

    long sentToday(User u) {
        LocalDate today = LocalDate.now();
        return msgs.values().stream().filter(x -> x.sender == u.id && x.time.toLocalDate().equals(today)).count();
    }

    int readsLeft(User u) {
        if (!u.readDay.equals(LocalDate.now())) { u.readDay = LocalDate.now(); u.reads = 0; }
        return Math.max(0, DAILY - u.reads);
    }

    // ---------------------------------------------------------------- subscriptions

    Map<String, Object> addSubscription(User me, Req r) {
        String purchase = v(r, "purchase_token");
        if (purchase.isEmpty()) return err("Purchase token missing");
        Integer owner = purchases.get(purchase);
        if (owner != null && owner != me.id && users.containsKey(owner))
            return err("This store account is already linked to some other account");
        purchases.put(purchase, me.id);
        me.subscribed = true;
        me.plan = v(r, "plan");
        log("user " + me.id + " subscribed to " + me.plan + " (order " + v(r, "order_id") + ")");
        return m("status", "success", "msg", "Subscribed successfully", "is_subscribed", "1");
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(String msg) { return m("status", "success", "msg", msg); }

    static Map<String, Object> err(String msg) { return m("status", "error", "msg", msg); }

    static String v(Req r, String k) {
        String s = r.p.get(k);
        return s == null ? "" : s;
    }

    static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    static double dbl(String s, double otherwise) {
        try { return Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return otherwise; }
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    String random(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return hex(b);
    }

    static String hash(String salt, String password) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
