/*
 * Backend stand-in: replaces the app's own cloud service (not available) for runs and tests on
 * this machine. A small HTTP server on 127.0.0.1 serving the endpoints the API clients call
 * (app.api.*, app.util.*ApiClient, MarketUpdater), answering from the state it keeps in memory:
 * users, tokens, devices, shares, presets, configs, events, cloud/SIM packages and push aliases.
 * Nothing is paid unless a test sets a package (setCloudPackage / setBuiltinPackage / setSimPackage).
 * Start: java -cp <classes> standin.backend.BackendStandIn [port]   (default 18080)
 */
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendStandIn {

    public static final int DEFAULT_PORT = 18080;
    /** How long a device share code can be redeemed. */
    static final int SHARE_CODE_SECONDS = 7200;
    /** Lifetime of an access token, seconds. */
    public static final long TOKEN_TTL = 7200;

    static final ObjectMapper M = new ObjectMapper();
    /** The built-in storage packages a camera with one can switch between (queryBuildInPackageList). */
    static final ArrayNode BUILTIN_PACKAGES = M.createArrayNode()
            .add(M.createObjectNode().put("package_id", 1).put("name", "事件录像").put("description", "有人或有动静时录像").put("activity_name", ""))
            .add(M.createObjectNode().put("package_id", 2).put("name", "全天录像").put("description", "全天不间断录像").put("activity_name", "限时"));

    /** Thrown by a handler to answer with an HTTP error and {"message": ...}. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class User {
        String id;
        String account;
        String passwordDigest;
        String nickname;
        final Map<String, String> oauth = new HashMap<>();
    }

    static final class Device {
        String deviceId;
        String sn;
        String name;
        String namespace;
        String model;
        String vendor = "standin";
        String ownerId;
        int channel;
        long createdAt;
        boolean alarms = true;
        ObjectNode config = M.createObjectNode();
        final Map<Integer, String> presets = new LinkedHashMap<>();
        /** userId -> share node (permission, remark, expiresAt) */
        final Map<String, ObjectNode> shares = new LinkedHashMap<>();
        final List<ObjectNode> events = new ArrayList<>();
        /** Recordings (start/end epoch seconds, type), listed by the SD-card and cloud record histories. */
        final List<ObjectNode> records = new ArrayList<>();
        ObjectNode cloudPackage;
        ObjectNode builtinPackage;
        ObjectNode simPackage;
        boolean simActive;
        boolean online = true;
        /** What the device reports in rpc/deviceStatus: firmware, the newer firmware on offer (null: none), SD card MB. */
        String firmware = "1.0.0";
        String latestFirmware;
        String upgradeNotes = "";
        int rssi = 80;
        long sdTotal;
        long sdFree;
        /** A battery camera's charge in percent (-1: mains powered) and whether it sleeps until woken. */
        int battery = -1;
        boolean asleep;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    /** access token -> [userId, expiresAt seconds] */
    final Map<String, Object[]> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, String[]> shareCodes = new HashMap<>();
    final Map<String, String> bindCodes = new HashMap<>();
    /** bind code -> add link of the camera that scanned it */
    final Map<String, String> scannedBindCodes = new HashMap<>();
    /** push token -> {provider, user id}: the signed-in user the token is bound to (the alias) */
    final Map<String, String[]> aliases = new HashMap<>();
    final Map<String, ObjectNode> rewards = new HashMap<>();
    final Map<String, ObjectNode> marketFiles = new HashMap<>();
    /** The playback controls received (cmd and range of localRecord/playbackControl), for tests. */
    public final List<JsonNode> playbackControls = Collections.synchronizedList(new ArrayList<>());
    /** PTZ moves the app sent (deviceId, channelId, cmd, speed), oldest first. */
    public final List<JsonNode> ptzCommands = Collections.synchronizedList(new ArrayList<>());
    /** The talk audio the app sent to the talk URL (base64_pcm of each chunk), oldest first. */
    public final List<String> talkAudio = Collections.synchronizedList(new ArrayList<>());
    /** The header values of the last request, for tests. */
    public volatile Map<String, List<String>> lastHeaders = new HashMap<>();

    HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new BackendStandIn().start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
    }

    public synchronized BackendStandIn start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    //region set-up calls of tests and runs

    /** Registers an account (password as the app digests it) and returns its user id. */
    public synchronized String addUser(String account, String passwordDigest) {
        User user = new User();
        user.id = "u" + (users.size() + 1);
        user.account = account;
        user.passwordDigest = passwordDigest;
        user.nickname = account;
        users.put(user.id, user);
        return user.id;
    }

    /** Gives a device a cloud-storage package (status 1, type 1) running until expiresAt. */
    public synchronized void setCloudPackage(String deviceId, long expiresAt) {
        ObjectNode p = M.createObjectNode().put("status", 1).put("package_type", 1)
                .put("package_expires_time", expiresAt).put("package_name", "云存储");
        device(deviceId).cloudPackage = p;
    }

    /** Gives a device a built-in storage package (type 1) keeping the recordings of the last days, the first of BUILTIN_PACKAGES. */
    public synchronized void setBuiltinPackage(String deviceId, int days) {
        device(deviceId).builtinPackage = M.createObjectNode().put("status", 1).put("package_type", 2)
                .put("builtin_package_type", 1).put("builtin_duration", days).put("builtin_hide", false)
                .put("builtin_package_id", BUILTIN_PACKAGES.get(0).path("package_id").asInt());
    }

    /** Gives a 4G device a SIM data package with the given remaining MB. */
    public synchronized void setSimPackage(String deviceId, long expiresAt, long remainMb) {
        device(deviceId).simPackage = M.createObjectNode().put("status", 1).put("expiresAt", expiresAt)
                .put("remainFlow", remainMb);
    }

    /** Takes a device off the network (false) or back on (true); devices start online. */
    public synchronized void setOnline(String deviceId, boolean online) {
        device(deviceId).online = online;
    }

    /** Sets the device's firmware and the newer one the backend offers (null: it is up to date). */
    public synchronized void setFirmware(String deviceId, String current, String latest, String notes) {
        Device d = device(deviceId);
        d.firmware = current;
        d.latestFirmware = latest;
        d.upgradeNotes = notes;
    }

    /** Puts an SD card of totalMb with freeMb free into the device (0, 0: no card). */
    public synchronized void setSdCard(String deviceId, long totalMb, long freeMb) {
        Device d = device(deviceId);
        d.sdTotal = totalMb;
        d.sdFree = freeMb;
    }

    /** Makes a device a battery camera with the given charge, asleep until a wake-up query (forceWakeup). */
    public synchronized void setBattery(String deviceId, int percent, boolean asleep) {
        device(deviceId).battery = percent;
        device(deviceId).asleep = asleep;
    }

    /** Sets the signal strength the device reports (rssi, dBm). */
    public synchronized void setRssi(String deviceId, int rssi) {
        device(deviceId).rssi = rssi;
    }

    /** Records an alarm event of a device (what the camera would upload). */
    public synchronized void addEvent(String deviceId, long timestamp, String type) {
        device(deviceId).events.add(M.createObjectNode().put("deviceId", deviceId).put("timestamp", timestamp)
                .put("type", type).put("channelId", deviceId + "-1")
                .put("snapshot", base() + "/events/" + deviceId + "/" + timestamp + ".jpg")
                .put("image", base() + "/events/" + deviceId + "/" + timestamp + ".jpg")
                .put("video", base() + "/events/" + deviceId + "/" + timestamp + ".mp4"));
    }

    /** Records a recording of a device from start to end (epoch seconds), type e.g. FT_Moved. */
    public synchronized void addRecord(String deviceId, long start, long end, String type) {
        device(deviceId).records.add(M.createObjectNode().put("start", start).put("end", end).put("type", type)
                .put("duration", end - start).put("file", deviceId + "-" + start));
    }

    /** Puts an SD card of the given size (MB) into a device; it records by whole days (local_record_v2). */
    public synchronized void setSdCard(String deviceId, int totalSizeMb) {
        setSdCard(deviceId, totalSizeMb, totalSizeMb);
    }

    /** A camera scanned the bind-code QR ("BIND:" + code) and reported its add link (id, ns, pwd, typ). */
    public synchronized void scanBindCode(String code, String addLink) {
        scannedBindCodes.put(code, addLink);
    }

    public synchronized void setMarket(String packageName, ObjectNode marketJson) {
        marketFiles.put(packageName, marketJson);
    }

    /** The SMS code last sent to an account (the stand-in sends no SMS), null if none. */
    public synchronized String captcha(String account) {
        return captchas.get(account);
    }

    /** What a push token is bound to ("provider userId"), null when unbound: for tests. */
    public synchronized String alias(String pushToken) {
        String[] alias = aliases.get(pushToken);
        return alias == null ? null : alias[0] + " " + alias[1];
    }

    /** Makes every current access token expire (the next call gets 401). */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }
    //endregion

    //region HTTP plumbing

    void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonNode answer;
        try {
            lastHeaders = new HashMap<>(ex.getRequestHeaders());
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (serveFile(ex, path)) {
                return;
            }
            JsonNode in = input(ex);
            synchronized (this) {
                answer = route(path, in, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Fail f) {
            status = f.status;
            answer = M.createObjectNode().put("code", f.status).put("message", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = M.createObjectNode().put("code", 500).put("message", String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** This stand-in's own address, which the media and pages it hands out point at. */
    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Serves what the answers hand out: a placeholder JPEG for each event or clip picture and a placeholder MP4 for
     * each clip (events/<device>/..., cloud/<device>/<channel>/...), and plain pages for the pay and service links.
     * The pay page only offers: nothing is granted here. Returns false for any other path.
     */
    boolean serveFile(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        byte[] body;
        String type;
        synchronized (this) {
            if ((parts[0].equals("events") || parts[0].equals("cloud")) && parts.length > 2 && devices.containsKey(parts[1])) {
                boolean picture = path.endsWith(".jpg");
                body = picture ? placeholderJpeg() : PLACEHOLDER_MP4;
                type = picture ? "image/jpeg" : "video/mp4";
            } else if (path.equals("pay") || path.equals("service")) {
                body = page(path, input(ex)).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                return false;
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        return true;
    }

    /** The pay page offers the package kind asked for (cloud-storage or sim-card) to the device; the service page. */
    String page(String path, JsonNode in) {
        Device d = devices.get(in.path("deviceId").asText());
        if (path.equals("service") || d == null) {
            return "<html><body><h3>客服</h3><p>客服中心（替身）</p></body></html>";
        }
        boolean sim = "sim-card".equals(in.path("kind").asText());
        ObjectNode current = sim ? d.simPackage : d.cloudPackage;
        return "<html><body><h3>" + (sim ? "流量套餐" : "云存储套餐") + "</h3><p>设备 " + d.name + " (" + d.deviceId + ")</p><p>"
                + (current == null ? "未开通" : "已开通") + "</p><p>可选套餐：月卡 / 年卡（支付为替身，不开通套餐）</p></body></html>";
    }

    static byte[] placeholderJpeg() throws IOException {
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A minimal MP4: ftyp and a movie header without tracks. */
    static final byte[] PLACEHOLDER_MP4 = placeholderMp4();

    static byte[] placeholderMp4() {
        ByteBuffer b = ByteBuffer.allocate(144);
        b.putInt(28).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isomiso2mp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII))
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(0).putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
        for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            b.putInt(m);
        }
        return b.put(new byte[24]).putInt(2).array();
    }

    /** Query parameters (GET) merged with the JSON body (POST). */
    static JsonNode input(HttpExchange ex) throws IOException {
        ObjectNode in = M.createObjectNode();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                in.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        try (InputStream body = ex.getRequestBody()) {
            byte[] bytes = body.readAllBytes();
            if (bytes.length > 0) {
                JsonNode json = M.readTree(bytes);
                if (json != null && json.isObject()) {
                    in.setAll((ObjectNode) json);
                }
            }
        }
        return in;
    }

    static ObjectNode ok(JsonNode data) {
        ObjectNode node = M.createObjectNode().put("code", 0).put("message", "ok");
        node.set("data", data);
        return node;
    }

    static ObjectNode ok() {
        return ok(M.createObjectNode());
    }

    static String need(JsonNode in, String key) {
        String value = in.path(key).asText();
        if (value.isEmpty()) {
            throw new Fail(400, "缺少参数 " + key);
        }
        return value;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
    //endregion

    JsonNode route(String path, JsonNode in, String auth) {
        if (path.endsWith("/market.json")) {
            ObjectNode market = marketFiles.get(path.substring(0, path.length() - "/market.json".length()));
            if (market == null) {
                throw new Fail(404, "not found");
            }
            return market;
        }
        switch (path) {
            case "user/signIn": return signIn(in);
            case "user/signUp": return signUp(in);
            case "user/requestCaptcha": return requestCaptcha(in);
            case "user/checkCaptcha": checkCaptcha(in); return ok(M.getNodeFactory().booleanNode(true));
            case "user/signInByCaptcha": return signInByCaptcha(in);
            case "user/signInByOAuth2": return signInByOAuth2(in);
            case "user/refreshToken": return refresh(in);
            case "user/signInByGrantCode": {
                String[] grant = shareCodes.remove("grant:" + need(in, "param"));
                if (grant == null || !users.containsKey(grant[0])) {
                    throw new Fail(400, "授权码无效");
                }
                return signedIn(users.get(grant[0]));
            }
            case "user/resetPassword": return resetPassword(in);
            case "pushclient/alias/bind":
            case "pushclient/alias/keepAlive": aliases.put(need(in, "pushToken"), new String[]{need(in, "provider"), user(auth).id}); return ok();
            case "pushclient/alias/replace":
                aliases.remove(in.path("oldPushToken").asText());
                aliases.put(need(in, "pushToken"), new String[]{need(in, "provider"), user(auth).id});
                return ok();
            case "pushclient/alias/unbind": aliases.remove(need(in, "pushToken")); return ok();
            default:
                return authed(path, in, user(auth));
        }
    }

    JsonNode authed(String path, JsonNode in, User user) {
        if (path.startsWith("reward/")) {
            return reward(path, in, user);
        }
        switch (path) {
            case "user/signOut": revoke(user); return ok();
            case "user/profile": return ok(profile(user));
            case "user/accountList": {
                // The bound accounts: the phone (users made by an OAuth sign-in are named "type:openId"
                // and have none until one is bound), then each bound OAuth account.
                ArrayNode list = M.createArrayNode();
                if (!user.account.contains(":")) {
                    list.addObject().put("type", "phone").put("account", user.account).put("remark", user.account);
                }
                user.oauth.forEach((type, openId) -> list.addObject().put("type", type).put("account", openId).put("remark", openId));
                return ok(list);
            }
            case "user/changePassword":
                if (!need(in, "oldPassword").equals(user.passwordDigest)) {
                    throw new Fail(400, "原密码错误");
                }
                user.passwordDigest = need(in, "newPassword");
                return ok();
            case "user/bindAccount": checkCaptcha(in); user.account = need(in, "account"); return ok();
            case "user/bindOAuth2":
            case "user/updateBoundOAuth2":
                user.oauth.put(need(in, "type"), in.path("params").path(1).asText());
                return ok();
            case "user/unbindAccount": user.oauth.remove(need(in, "type")); return ok();
            case "user/delete":
                checkCaptchaValue(need(in, "account"), need(in, "credential"));
                revoke(user);
                users.remove(user.id);
                devices.values().removeIf(d -> d.ownerId.equals(user.id));
                return ok();
            case "user/requestGrantCode": {
                String code = UUID.randomUUID().toString();
                shareCodes.put("grant:" + code, new String[]{user.id});
                return ok(M.createObjectNode().put("grantCode", code));
            }
            case "user/cloud-storage/hasPurchased":
                return ok(M.createObjectNode().put("has_purchased",
                        mine(user).stream().anyMatch(d -> d.cloudPackage != null)));
            case "user/device/mine":
            case "user/gb-agent/device/queryAll": {
                ArrayNode list = M.createArrayNode();
                for (Device d : mine(user)) {
                    list.add(deviceNode(d, user));
                }
                return ok(list);
            }
            case "user/device/update": owned(in, user).name = need(in, "name"); return ok();
            case "user/gb-agent/device/register": return register(in, user);
            case "user/gb-agent/device/delete": {
                Device d = visible(in, user);
                if (d.ownerId.equals(user.id)) {
                    devices.remove(d.deviceId);
                } else {
                    d.shares.remove(user.id);
                }
                return ok();
            }
            case "user/gb-agent/device/query": return ok(deviceNode(visible(in, user), user));
            case "user/gb-agent/device/queryChannel": {
                Device d = visible(in, user);
                ArrayNode list = M.createArrayNode();
                for (int i = 1; i <= d.channel; i++) {
                    list.add(M.createObjectNode().put("channelId", d.deviceId + "-" + i).put("index", i).put("state", "online"));
                }
                // The screens read data.items.
                return ok(M.createObjectNode().set("items", list));
            }
            case "user/gb-agent/device/requestBindCode": {
                String code = String.valueOf(100000 + bindCodes.size());
                bindCodes.put(code, user.id);
                return ok(M.createObjectNode().put("bindCode", code).put("expiresIn", 300));
            }
            case "user/gb-agent/device/queryBindCode":
                // "" until a camera has scanned the code, then the add link that camera reported
                return ok(M.getNodeFactory().textNode(scannedBindCodes.getOrDefault(need(in, "bindCode"), "")));
            case "user/gb-agent/device/presets": return presets(in, user);
            case "user/gb-agent/device/listPresets": {
                ArrayNode list = M.createArrayNode();
                visible(in, user).presets.forEach((id, name) -> list.add(M.createObjectNode().put("id", id).put("name", name)));
                // The live screens read data.items[].id / name.
                return ok(M.createObjectNode().set("items", list));
            }
            case "user/gb-agent/device/enableReceiveAlarms":
                visible(in, user).alarms = in.path("enabled").asBoolean();
                return ok();
            case "user/gb-agent/device/rpc/getConfig": return ok(visible(in, user).config);
            case "user/gb-agent/device/rpc/setConfig": {
                Device d = owned(in, user);
                if (in.path("params").isObject()) {
                    d.config.setAll((ObjectNode) in.path("params"));
                    // The device reports a setting under its snake_case name (AiShowBox -> ai_show_box,
                    // QZModeOn -> QZ_mode_on): keep it under that name too, so the screens read it back.
                    in.path("params").fields().forEachRemaining(e -> d.config.set(reportedName(e.getKey()), e.getValue()));
                    if (in.path("params").path("FormatSD").asInt() == 1) {
                        d.sdFree = d.sdTotal;
                    }
                }
                return ok(d.config);
            }
            case "user/gb-agent/device/rpc/reboot": owned(in, user); return ok();
            case "user/gb-agent/device/rpc/upgrade": {
                Device d = owned(in, user);
                if (d.latestFirmware == null) {
                    throw new Fail(400, "已是最新版本");
                }
                d.firmware = d.latestFirmware;
                d.latestFirmware = null;
                return ok();
            }
            case "user/gb-agent/device/rpc/deviceStatus": {
                Device d = visible(in, user);
                ObjectNode status = M.createObjectNode().put("online", d.online).put("offline", !d.online)
                        .put("sip_online", d.online).put("channel", d.channel).put("ver", d.firmware)
                        .put("rssi", d.rssi).put("sd_total_size", d.sdTotal).put("sd_free_size", d.sdFree)
                        .put("is_sd_error_catch", 0).put("local_record_v2", 1);
                if (d.latestFirmware != null) {
                    status.put("ver_new", d.latestFirmware).put("upgrade_des", d.upgradeNotes);
                }
                // The Wi-Fi network the camera joined (given it over Bluetooth), its address and MAC on it;
                // a 4G camera's SIM (ICCID) and the carrier its ICCID names.
                int hash = d.deviceId.hashCode() & 0x7fffffff;
                String ssid = standin.device.BlufiCameraStandIn.joinedNetwork(d.sn);
                if (ssid != null) {
                    status.put("wifi_ssid", ssid).put("wifi_ip", "192.168.1." + (2 + hash % 250))
                            .put("wifi_mac", String.format("A4:CF:12:%02X:%02X:%02X", hash >> 16 & 0xff, hash >> 8 & 0xff, hash & 0xff));
                }
                if (d.model.startsWith("4G")) {
                    String carrier = new String[]{"00", "01", "03"}[hash % 3];
                    status.put("4g_ccid", String.format("8986%s%014d", carrier, hash))
                            .put("ISP", carrier.equals("00") ? "中国移动" : carrier.equals("01") ? "中国联通" : "中国电信");
                }
                return ok(status);
            }
            case "user/gb-agent/aov/query": {
                Device d = visible(in, user);
                if (in.path("forceWakeup").asBoolean()) {
                    d.asleep = false;
                }
                return ok(aov(d).put("deviceId", d.deviceId));
            }
            case "user/gb-agent/aov/queryAll": {
                // Every device's state: the device list refreshes its online states from it.
                ObjectNode all = M.createObjectNode();
                for (Device d : mine(user)) {
                    all.set(d.deviceId, aov(d));
                }
                return ok(all);
            }
            case "user/gb-agent/device/ptz":
                visible(in, user);
                ptzCommands.add(in);
                return ok();
            case "user/gb-agent/device/start":
            case "user/gb-agent/device/stop":
            case "user/gb-agent/device/talk":
            case "user/gb-agent/device/stopTalking":
                visible(in, user);
                // The screens send the talk audio to the URL under data.preferred.
                return ok(M.createObjectNode().put("preferred", "user/gb-agent/device/talkData"));
            case "user/gb-agent/device/talkData": talkAudio.add(need(in, "base64_pcm")); return ok();
            case "user/gb-agent/stream/playUrl": {
                Device d = visible(in, user);
                String stream = UUID.randomUUID().toString();
                // A WebRTC address for the "webrtc" type the screens ask for, RTMP for any other.
                String scheme = "webrtc".equals(in.path("type").asText("webrtc")) ? "webrtc" : "rtmp";
                ObjectNode play = M.createObjectNode().put("streamId", stream)
                        .put("url", scheme + "://127.0.0.1/live/" + d.deviceId + "/" + stream);
                // The playback screens read the URL of the requested type under playUrls.
                play.putObject("playUrls").put(in.path("type").asText("webrtc"), play.path("url").asText());
                return ok(play);
            }
            case "user/gb-agent/stream/preloadPlayUrls":
            case "user/gb-agent/stream/delete": return ok();
            case "user/gb-agent/localRecord/playbackControl":
                visible(in, user);
                playbackControls.add(in);
                return ok();
            // The message screens read the events as data itself, the cloud playback screens as data.items.
            case "user/gb-agent/device/listEvents": return ok(events(visible(in, user), in));
            case "user/gb-agent/cloudStorage/histories": return ok(M.createObjectNode().set("items", events(visible(in, user), in)));
            case "user/gb-agent/cloudRecord/histories":
            case "user/gb-agent/localRecord/histories":
            case "user/gb-agent/localRecord/historiesV2": return ok(records(visible(in, user), in));
            case "user/gb-agent/device/countAllEvents": {
                int count = 0;
                for (Device d : mine(user)) {
                    count += events(d, in).size();
                }
                return ok(M.getNodeFactory().numberNode(count));
            }
            case "user/gb-agent/cloudStorage/playback":
            case "user/gb-agent/cloudRecord/playback": {
                Device d = visible(in, user);
                if (d.cloudPackage == null) {
                    throw new Fail(403, "未开通云存储");
                }
                return ok(M.createObjectNode().put("url", clip(d, in, in.path("startTimestamp").asLong(in.path("timestamp").asLong()), ".mp4")));
            }
            case "user/device/shareCode": {
                Device d = owned(in, user);
                String code = UUID.randomUUID().toString().substring(0, 8);
                long expiresAt = System.currentTimeMillis() / 1000 + SHARE_CODE_SECONDS;
                shareCodes.put(code, new String[]{d.deviceId, in.path("permission").asText(), String.valueOf(expiresAt)});
                // The QR code carries the app's share link, which opens AddSharedDeviceActivity with the code.
                return ok(M.createObjectNode().put("code", code).put("url", "yyzl://fenmedex/device/share?code=" + code)
                        .put("expiresIn", SHARE_CODE_SECONDS));
            }
            case "user/device/acceptShare": {
                String[] share = shareCodes.remove(need(in, "code"));
                if (share == null || !devices.containsKey(share[0])
                        || Long.parseLong(share[2]) < System.currentTimeMillis() / 1000) {
                    throw new Fail(404, "分享码无效");
                }
                devices.get(share[0]).shares.put(user.id, M.createObjectNode().put("permission", Integer.parseInt(share[1]))
                        .put("remark", user.account).put("expiresAt", 0).put("createdAt", now()));
                return ok(deviceNode(devices.get(share[0]), user));
            }
            case "user/device/shareToPhone": {
                Device d = owned(in, user);
                User to = users.values().stream().filter(u -> u.account.equals(in.path("phone").asText())).findFirst()
                        .orElseThrow(() -> new Fail(404, "该手机号未注册"));
                d.shares.put(to.id, M.createObjectNode().put("permission", in.path("permission").asInt())
                        .put("remark", in.path("remark").asText()).put("expiresAt", 0).put("createdAt", now()));
                return ok();
            }
            case "user/device/sharedForDevice": {
                ArrayNode list = M.createArrayNode();
                Device d = owned(in, user);
                d.shares.forEach((uid, s) -> list.add(s.deepCopy().put("userId", uid).put("deviceId", d.deviceId)
                        .put("account", users.containsKey(uid) ? users.get(uid).account : "")));
                return ok(list);
            }
            case "user/device/updateShared": {
                ObjectNode s = owned(in, user).shares.get(need(in, "userId"));
                if (s == null) {
                    throw new Fail(404, "分享不存在");
                }
                s.put("permission", in.path("permission").asInt()).put("remark", in.path("remark").asText());
                return ok();
            }
            case "user/device/deleteShare": owned(in, user).shares.remove(need(in, "userId")); return ok();
            case "user/cloud-storage/queryPackageDetail": return ok(packageDetail(visible(in, user)));
            case "user/cloud-storage/queryBuildInPackageList":
                return ok(M.createObjectNode().set("list", visible(in, user).builtinPackage != null ? BUILTIN_PACKAGES : M.createArrayNode()));
            case "user/cloud-storage/queryAllPackageDetail": {
                ObjectNode all = M.createObjectNode();
                for (Device d : mine(user)) {
                    all.set(d.deviceId, packageDetail(d));
                }
                return ok(all);
            }
            case "user/cloud-storage/unpaidOrders": return ok(M.createArrayNode());
            case "user/cloud-storage/requestToActive": owned(in, user); return ok();
            case "user/cloud-storage/updateBuildInPackage": {
                Device d = owned(in, user);
                if (d.builtinPackage == null) {
                    throw new Fail(400, "内置存储套餐不存在");
                }
                d.builtinPackage.put("builtin_package_id", in.path("packageId").asInt());
                return ok();
            }
            case "user/cloud-storage/h5PayUrlV2":
            case "user/sim-card/h5PayUrlV2":
            {
                // The screens open data.uri (in the app's web view when http/https).
                String page = base() + "/pay?deviceId=" + visible(in, user).deviceId + "&kind=" + path.split("/")[1];
                return ok(M.createObjectNode().put("url", page).put("uri", page)
                        .put("preferFullscreenMode", in.path("preferFullscreenMode").asBoolean()));
            }
            case "user/cloud-storage/customerServiceUri":
            case "user/sim-card/customerServiceUri":
                // The screens read data itself as the page address.
                return ok(M.getNodeFactory().textNode(base() + "/service"));
            case "user/sim-card/requestToActive": owned(in, user).simActive = true; return ok();
            case "user/sim-card/queryByDevice":
            case "user/sim-card/queryPackageDetail": return ok(sim(visible(in, user)));
            case "user/sim-card/queryAll": {
                ObjectNode all = M.createObjectNode();
                for (Device d : mine(user)) {
                    if (d.model.startsWith("4G")) {
                        all.set(d.deviceId, sim(d));
                    }
                }
                return ok(all);
            }
            default:
                throw new Fail(404, "no such endpoint: " + path);
        }
    }

    //region accounts and tokens

    User user(String auth) {
        Object[] token = auth == null ? null : accessTokens.get(auth);
        if (token == null || (long) token[1] < now() || !users.containsKey((String) token[0])) {
            throw new Fail(401, "登录已失效");
        }
        return users.get((String) token[0]);
    }

    ObjectNode tokens(User user) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        long expiresAt = now() + TOKEN_TTL;
        accessTokens.put(access, new Object[]{user.id, expiresAt});
        refreshTokens.put(refresh, user.id);
        return M.createObjectNode().put("accessToken", access).put("refreshToken", refresh)
                .put("expiresAt", expiresAt).put("userId", user.id);
    }

    ObjectNode signedIn(User user) {
        ObjectNode data = profile(user);
        data.set("appToken", tokens(user));
        return ok(data);
    }

    void revoke(User user) {
        accessTokens.values().removeIf(t -> t[0].equals(user.id));
        refreshTokens.values().removeIf(id -> id.equals(user.id));
    }

    ObjectNode profile(User user) {
        return M.createObjectNode().put("userId", user.id).put("account", user.account)
                .put("nickname", user.nickname).put("name", user.nickname).put("avatar", "")
                .put("hasPassword", user.passwordDigest != null);
    }

    User byAccount(String account) {
        return users.values().stream().filter(u -> account.equals(u.account)).findFirst().orElse(null);
    }

    JsonNode signIn(JsonNode in) {
        User user = byAccount(need(in, "account"));
        if (user == null || user.passwordDigest == null || !user.passwordDigest.equals(need(in, "password"))) {
            throw new Fail(400, "账号或密码错误");
        }
        return signedIn(user);
    }

    JsonNode signUp(JsonNode in) {
        String account = need(in, "account");
        checkCaptchaValue(account, need(in, "captcha"));
        if (byAccount(account) != null) {
            throw new Fail(400, "账号已注册");
        }
        return signedIn(users.get(addUser(account, need(in, "password"))));
    }

    JsonNode requestCaptcha(JsonNode in) {
        String code = String.format("%06d", (Math.abs(UUID.randomUUID().hashCode()) % 1000000));
        captchas.put(need(in, "account"), code);
        // The stand-in has no SMS: the code is returned so a run can type it.
        return ok(M.createObjectNode().put("captcha", code));
    }

    void checkCaptcha(JsonNode in) {
        checkCaptchaValue(need(in, "account"), need(in, "captcha"));
    }

    void checkCaptchaValue(String account, String captcha) {
        if (!captcha.equals(captchas.get(account))) {
            throw new Fail(400, "验证码错误");
        }
    }

    JsonNode signInByCaptcha(JsonNode in) {
        String account = need(in, "account");
        checkCaptchaValue(account, need(in, "captcha"));
        captchas.remove(account);
        User user = byAccount(account);
        return signedIn(user != null ? user : users.get(addUser(account, null)));
    }

    JsonNode signInByOAuth2(JsonNode in) {
        String type = need(in, "type");
        String openId = in.path("params").path(in.path("params").size() - 1).asText();
        if (openId.isEmpty()) {
            throw new Fail(400, "授权失败");
        }
        if ("netease".equals(type)) {
            // One-key sign-in is sign-in by the SIM's number, which the token carries after its ':'.
            String phone = openId.substring(openId.lastIndexOf(':') + 1);
            User user = byAccount(phone);
            return signedIn(user != null ? user : users.get(addUser(phone, null)));
        }
        for (User u : users.values()) {
            if (openId.equals(u.oauth.get(type))) {
                return signedIn(u);
            }
        }
        User user = users.get(addUser(type + ":" + openId, null));
        user.oauth.put(type, openId);
        return signedIn(user);
    }

    JsonNode refresh(JsonNode in) {
        String userId = refreshTokens.remove(need(in, "refreshToken"));
        if (userId == null || !users.containsKey(userId)) {
            throw new Fail(401, "登录已失效");
        }
        return ok(tokens(users.get(userId)));
    }

    JsonNode resetPassword(JsonNode in) {
        String account = need(in, "account");
        checkCaptchaValue(account, need(in, "captcha"));
        User user = byAccount(account);
        if (user == null) {
            throw new Fail(404, "账号不存在");
        }
        user.passwordDigest = need(in, "password");
        revoke(user);
        return signedIn(user);
    }
    //endregion

    //region devices

    /** A setConfig key (CamelCase) as the device reports it: a leading acronym stays, the rest is snake_case. */
    static String reportedName(String key) {
        int caps = 0;
        while (caps < key.length() && Character.isUpperCase(key.charAt(caps))) {
            caps++;
        }
        if (caps < 2) {
            caps = 0;
        } else if (caps < key.length() && Character.isLowerCase(key.charAt(caps))) {
            caps--;
        }
        String rest = key.substring(caps)
                .replaceAll("([a-z0-9])([A-Z])", "$1_$2")
                .replaceAll("([A-Z])([A-Z][a-z])", "$1_$2")
                .toLowerCase(java.util.Locale.ROOT);
        return caps > 0 && !rest.isEmpty() && rest.charAt(0) != '_' ? key.substring(0, caps) + "_" + rest : key.substring(0, caps) + rest;
    }

    Device device(String deviceId) {
        Device d = devices.get(deviceId);
        if (d == null) {
            throw new Fail(404, "设备不存在");
        }
        return d;
    }

    List<Device> mine(User user) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.ownerId.equals(user.id) || d.shares.containsKey(user.id)) {
                list.add(d);
            }
        }
        return list;
    }

    Device visible(JsonNode in, User user) {
        Device d = device(need(in, "deviceId"));
        if (!d.ownerId.equals(user.id) && !d.shares.containsKey(user.id)) {
            throw new Fail(403, "无权访问该设备");
        }
        return d;
    }

    Device owned(JsonNode in, User user) {
        Device d = visible(in, user);
        if (!d.ownerId.equals(user.id)) {
            throw new Fail(403, "仅设备主人可操作");
        }
        return d;
    }

    ObjectNode deviceNode(Device d, User user) {
        boolean owned = d.ownerId.equals(user.id);
        // An owner has every right; bit 16 is the alarm switch (enableReceiveAlarms).
        int permission = owned ? (d.alarms ? 0xffff : 0xffff & ~16) : d.shares.get(user.id).path("permission").asInt();
        return M.createObjectNode().put("deviceId", d.deviceId).put("name", d.name).put("sn", d.sn)
                .put("permission", permission).put("owned", owned).put("channel", d.channel)
                .put("vendor", d.vendor).put("model", d.model).put("createdAt", d.createdAt)
                .put("namespace", d.namespace);
    }

    /**
     * type "0" is a 4G-card camera, "1" a Wi-Fi one (the "typ" of the QR code). The serial number
     * may carry the model's extensions after a '#': "SN123#aov_stitch" gives "4G-standin-aov_stitch"
     * and two channels for lens2 (a plain two-lens camera), stitch and fake3 models, three for lens3.
     */
    JsonNode register(JsonNode in, User user) {
        String[] snParts = need(in, "sn").split("#", 2);
        String sn = snParts[0];
        for (Device d : devices.values()) {
            if (d.sn.equals(sn)) {
                if (!d.ownerId.equals(user.id)) {
                    throw new Fail(400, "设备已被其他账号绑定");
                }
                return ok(deviceNode(d, user));
            }
        }
        if (need(in, "password").length() < 4) {
            throw new Fail(400, "设备验证码错误");
        }
        Device d = new Device();
        d.deviceId = "d" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        d.sn = sn;
        d.name = "智能摄像头";
        d.namespace = need(in, "namespace");
        String ext = snParts.length > 1 ? snParts[1] : "";
        d.model = ("0".equals(in.path("type").asText()) ? "4G" : "WIFI") + "-standin" + (ext.isEmpty() ? "" : "-" + ext);
        d.channel = ext.contains("lens3") ? 3 : ext.contains("lens2") || ext.contains("stitch") || ext.contains("fake3") ? 2 : 1;
        d.ownerId = user.id;
        d.createdAt = now();
        devices.put(d.deviceId, d);
        return ok(deviceNode(d, user));
    }

    JsonNode presets(JsonNode in, User user) {
        Device d = visible(in, user);
        String cmd = need(in, "cmd");
        int id = in.path("presetId").asInt(-1);
        switch (cmd) {
            case "set":
                if (id == -1) {
                    id = 1;
                    while (d.presets.containsKey(id)) {
                        id++;
                    }
                }
                d.presets.put(id, in.path("name").asText(d.presets.getOrDefault(id, "预置位" + id)));
                break;
            case "remove":
                d.presets.remove(id);
                break;
            case "goto":
                if (!d.presets.containsKey(id)) {
                    throw new Fail(404, "预置位不存在");
                }
                break;
            default:
                throw new Fail(400, "未知命令 " + cmd);
        }
        return ok(M.createObjectNode().put("presetId", id));
    }

    ArrayNode events(Device d, JsonNode in) {
        long start = in.path("startTimestamp").asLong(0);
        long end = in.path("endTimestamp").asLong(Long.MAX_VALUE);
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode e : d.events) {
            long ts = e.path("timestamp").asLong();
            if (ts >= start && ts <= end) {
                found.add(e);
            }
        }
        // listEvents pages: ascending=false gives newest first, offset/count cut the page.
        found.sort(Comparator.comparingLong(e -> e.path("timestamp").asLong()));
        if (!in.path("ascending").asBoolean(true)) {
            Collections.reverse(found);
        }
        int from = Math.min(found.size(), in.path("offset").asInt(0));
        int to = Math.min(found.size(), from + in.path("count").asInt(Integer.MAX_VALUE - from));
        ArrayNode list = M.createArrayNode();
        found.subList(from, to).forEach(list::add);
        return list;
    }

    /** The records starting in [startTimestamp, endTimestamp] as items, every day with records, no next page. */
    ObjectNode records(Device d, JsonNode in) {
        long start = in.path("startTimestamp").asLong(0);
        long end = in.path("endTimestamp").asLong(Long.MAX_VALUE);
        ArrayNode items = M.createArrayNode();
        TreeSet<Long> days = new TreeSet<>();
        for (ObjectNode r : d.records) {
            long ts = r.path("start").asLong();
            if (ts >= start && ts <= end) {
                items.add(r.deepCopy().put("url", clip(d, in, ts, ".mp4")).put("snap", clip(d, in, ts, ".jpg")));
            }
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(ts * 1000);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            days.add(day.getTimeInMillis() / 1000);
        }
        ObjectNode page = M.createObjectNode().put("marker", "");
        page.set("items", items);
        days.forEach(page.putArray("days")::add);
        return page;
    }

    /** A clip's (or its picture's) address on this stand-in, made from the device, the channel asked for and the time. */
    String clip(Device d, JsonNode in, long time, String suffix) {
        return base() + "/cloud/" + d.deviceId + "/" + in.path("channelId").asText(d.deviceId + "-1") + "/" + time + suffix;
    }

    /**
     * A device's package details (queryPackageDetail, each entry of queryAllPackageDetail): the current order's
     * fields and the order itself as current_order ({} when unpaid), over the built-in package's fields (without one:
     * status 0 and builtin_hide).
     */
    ObjectNode packageDetail(Device d) {
        ObjectNode detail = d.builtinPackage != null ? d.builtinPackage.deepCopy()
                : M.createObjectNode().put("status", 0).put("builtin_hide", true);
        if (d.cloudPackage != null) {
            detail.setAll(d.cloudPackage);
        }
        detail.set("current_order", d.cloudPackage == null ? M.createObjectNode() : d.cloudPackage.deepCopy());
        return detail;
    }

    /**
     * A camera's state: on the network (online, offline) unless taken off it or its battery is empty
     * (offline_reason "no power"), awake (sip_online) unless asleep, a battery camera's charge as bat.
     */
    ObjectNode aov(Device d) {
        boolean on = d.online && d.battery != 0;
        ObjectNode state = M.createObjectNode().put("online", on).put("offline", !on).put("sip_online", on && !d.asleep);
        if (d.battery == 0) {
            state.put("offline_reason", "no power");
        }
        return d.battery < 0 ? state : state.put("bat", d.battery).put("bat_s", false);
    }

    ObjectNode sim(Device d) {
        if (d.simPackage != null) {
            return d.simPackage.deepCopy().put("active", d.simActive);
        }
        return M.createObjectNode().put("status", d.simActive ? -1 : 0).put("expiresAt", 0).put("active", d.simActive);
    }
    //endregion

    /** The reward server (reward_server_url = <base>/reward/): points granted per rewarded video. */
    JsonNode reward(String path, JsonNode in, User user) {
        if (!"reward/api_v1/points/video_ad_rewards".equals(path)) {
            throw new Fail(404, "no such endpoint: " + path);
        }
        String key = user.id + ":" + need(in, "identifier");
        ObjectNode state = rewards.computeIfAbsent(key, k -> M.createObjectNode().put("points", 0).put("count", 0));
        state.put("count", state.path("count").asInt() + 1).put("points", state.path("points").asInt() + 10);
        return ok(state);
    }
}
