// A stand-in of the app's job-board server (NOT the real one): a small working
// replacement, run by the tests and from the README. State lives in memory,
// seeded from stubs/server/data.json.
package jobboard;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ycii.com.apisflorea.util.security.DataDirection;
import ycii.com.apisflorea.util.security.SimpleDes;

public class JobBoardServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final String UPLOAD_PATH = "upload/data/file";
    private static final int APK_SIZE = 300 * 1024;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File rootDir;
    private final File filesDir;
    private final File uploadDir;
    private final SecureRandom random = new SecureRandom();

    // in-memory state (guarded by "this")
    private final Map<String, JsonArray> districts = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> jobs = new LinkedHashMap<>();
    private final List<Application> applications = new ArrayList<>();
    private final Map<String, String> regCodes = new HashMap<>();
    private final Map<String, String> findCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Set<String> checkedPhones = new HashSet<>();
    private JsonObject version;

    private static class Application {
        String uId;
        int jId;
        boolean signedIn;
        boolean signedOut;
    }

    private static class ActionException extends Exception {
        private static final long serialVersionUID = 1L;

        ActionException(String msg) {
            super(msg);
        }
    }

    private JobBoardServer(int port, File dataFile) throws IOException {
        loadData(dataFile);
        rootDir = Files.createTempDirectory("jobboard").toFile();
        filesDir = new File(rootDir, "files");
        uploadDir = new File(rootDir, "uploads");
        filesDir.mkdirs();
        uploadDir.mkdirs();
        writeApk();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "jobboard-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    // ---------------------------------------------------------------- public API

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        JobBoardServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    public static JobBoardServer start(int port) throws IOException {
        return new JobBoardServer(port, new File("stubs/server/data.json"));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        deleteTree(rootDir);
    }

    public synchronized String smsCode(String phone) {
        return lastCodes.get(phone);
    }

    public File uploadDir() {
        return uploadDir;
    }

    // ---------------------------------------------------------------- setup

    private void loadData(File dataFile) throws IOException {
        if (!dataFile.isFile()) {
            throw new IOException("seed data not found: " + dataFile.getAbsolutePath());
        }
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            districts.put(c.get("cityCode").getAsString(), c.getAsJsonArray("districts"));
        }
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("uId").getAsString(), u);
        }
        for (JsonElement e : root.getAsJsonArray("jobs")) {
            JsonObject j = e.getAsJsonObject();
            jobs.put(j.get("id").getAsInt(), j);
        }
        if (root.has("applications")) {
            for (JsonElement e : root.getAsJsonArray("applications")) {
                JsonObject o = e.getAsJsonObject();
                Application a = new Application();
                a.uId = o.get("uId").getAsString();
                a.jId = o.get("jId").getAsInt();
                a.signedIn = o.has("signedIn") && o.get("signedIn").getAsBoolean();
                a.signedOut = o.has("signedOut") && o.get("signedOut").getAsBoolean();
                applications.add(a);
            }
        }
        version = root.getAsJsonObject("version");
    }

    private void writeApk() throws IOException {
        byte[] b = new byte[APK_SIZE];
        b[0] = 'P';
        b[1] = 'K';
        for (int i = 2; i < b.length; i++) {
            b[i] = (byte) (i * 31 + i / 251);
        }
        Files.write(new File(filesDir, version.get("file").getAsString()).toPath(), b);
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("files/") && !"POST".equals(ex.getRequestMethod())) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            String base = requestBase(ex);
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> fileParts = new HashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, params, fileParts);
            } else {
                parseForm(ex.getRequestURI().getRawQuery(), params);
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (path.equals(UPLOAD_PATH) || path.equals(UPLOAD_PATH + "/")) {
                sendEnvelope(ex, params, upload(params, fileParts, base));
            } else if (isEnvelope(params)) {
                handleEnvelope(ex, path, params, base);
            } else {
                sendPlain(ex, path, params, base);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendText(ex, 200, "application/json;charset=UTF-8", "{\"success\":false,\"errMsg\":\"服务器错误\"}");
        } finally {
            ex.close();
        }
    }

    private static String requestBase(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return "http://" + host + "/";
    }

    private void sendPlain(HttpExchange ex, String path, Map<String, String> params, String base) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            JsonElement model = runAction(path, params, base);
            reply.addProperty("success", true);
            reply.addProperty("rec", "SUC");
            if (model != null) {
                reply.add("reModel", model);
            }
        } catch (ActionException e) {
            reply.addProperty("success", false);
            reply.addProperty("errMsg", e.getMessage());
        }
        sendText(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply));
    }

    private static boolean isEnvelope(Map<String, String> p) {
        return p.containsKey("format") && p.containsKey("isKey") && p.containsKey("keyType")
                && p.containsKey("head") && p.containsKey("data");
    }

    private void handleEnvelope(HttpExchange ex, String path, Map<String, String> params, String base)
            throws IOException {
        Object result;
        try {
            String data = params.get("data");
            if ("001".equals(params.get("keyType"))) {
                data = decrypt(data);
            }
            Map<String, String> inner = new LinkedHashMap<>();
            if (!data.trim().isEmpty()) {
                JsonElement parsed;
                try {
                    parsed = JsonParser.parseString(data);
                } catch (RuntimeException e) {
                    throw new ActionException("数据格式错误");
                }
                if (!parsed.isJsonObject()) {
                    throw new ActionException("数据格式错误");
                }
                for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    inner.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            result = runAction(path, inner, base);
        } catch (ActionException e) {
            result = e;
        }
        sendEnvelope(ex, params, result);
    }

    // result is the data (JsonElement or null) or an ActionException
    private void sendEnvelope(HttpExchange ex, Map<String, String> params, Object result)
            throws IOException {
        JsonObject status = new JsonObject();
        JsonObject reply = new JsonObject();
        if (result instanceof ActionException) {
            status.addProperty("success", false);
            status.addProperty("rec", "ERR");
            status.addProperty("errMsg", ((ActionException) result).getMessage());
            reply.add("status", status);
            reply.add("data", JsonNull.INSTANCE);
        } else {
            status.addProperty("success", true);
            status.addProperty("rec", "SUC");
            status.add("errMsg", JsonNull.INSTANCE);
            reply.add("status", status);
            reply.add("data", result == null ? JsonNull.INSTANCE : (JsonElement) result);
        }
        String text = GSON.toJson(reply);
        if ("1".equals(params.get("isKey"))) {
            try {
                text = SimpleDes.encrypt(text, DataDirection.FROM_SERVER);
            } catch (Exception e) {
                throw new IOException("encryption failed", e);
            }
            sendText(ex, 200, "text/plain;charset=UTF-8", text);
        } else {
            sendText(ex, 200, "application/json;charset=UTF-8", text);
        }
    }

    private static String decrypt(String cipher) throws ActionException {
        try {
            return SimpleDes.decrypt(cipher, DataDirection.TO_SERVER);
        } catch (Exception e) {
            throw new ActionException("数据解密失败");
        }
    }

    private static void sendText(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = null;
        if (safeName(name)) {
            f = new File(uploadDir, name);
            if (!f.isFile()) {
                f = new File(filesDir, name);
            }
        }
        if (f == null || !f.isFile()) {
            sendText(ex, 404, "text/plain;charset=UTF-8", "not found");
            return;
        }
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream out = ex.getResponseBody(); InputStream in = Files.newInputStream(f.toPath())) {
            in.transferTo(out);
        }
    }

    private static boolean safeName(String name) {
        return !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.equals(".")
                && !name.equals("..");
    }

    // ---------------------------------------------------------------- parsing

    // a parameter sent without '=' (a null value on the app side) becomes ""
    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"([^\"]*)\"|[^;\\s]+)");
    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([\\w.:-]+)");

    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                                       Map<String, byte[]> files) throws ActionException {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) {
            throw new ActionException("缺少boundary");
        }
        String boundary = m.group(2) != null ? m.group(2) : m.group(1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                break;
            }
            while (pos < body.length && (body[pos] == '\r' || body[pos] == '\n' || body[pos] == ' ' || body[pos] == '\t')) {
                pos++;
            }
            int hEnd = indexOf(body, headEnd, pos);
            if (hEnd < 0) {
                break;
            }
            Map<String, String> headers = new HashMap<>();
            for (String line : new String(body, pos, hEnd - pos, StandardCharsets.UTF_8).split("\r\n")) {
                int c = line.indexOf(':');
                if (c > 0) {
                    headers.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
                }
            }
            int start = hEnd + headEnd.length;
            int end = indexOf(body, nextDelim, start);
            if (end < 0) {
                break;
            }
            byte[] content = Arrays.copyOfRange(body, start, end);
            if ("base64".equalsIgnoreCase(headers.get("content-transfer-encoding"))) {
                content = Base64.getMimeDecoder().decode(content);
            }
            String disp = headers.getOrDefault("content-disposition", "");
            Matcher nm = NAME.matcher(disp);
            if (nm.find()) {
                String name = nm.group(1);
                if (FILENAME.matcher(disp).find()) {
                    files.put(name, content);
                } else {
                    Charset cs = StandardCharsets.UTF_8;
                    Matcher cm = CHARSET.matcher(headers.getOrDefault("content-type", ""));
                    if (cm.find() && Charset.isSupported(cm.group(1))) {
                        cs = Charset.forName(cm.group(1));
                    }
                    params.put(name, new String(content, cs));
                }
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- upload

    private Object upload(Map<String, String> p, Map<String, byte[]> files, String base) {
        try {
            byte[] content = files.get("file");
            if (content == null) {
                throw new ActionException("缺少文件");
            }
            String name = p.getOrDefault("name", "");
            if (!safeName(name)) {
                throw new ActionException("文件名无效");
            }
            long length = toInt(p.get("length"), -1);
            if (length != content.length) {
                throw new ActionException("文件不完整");
            }
            try {
                Files.write(new File(uploadDir, name).toPath(), content);
            } catch (IOException e) {
                throw new ActionException("文件保存失败");
            }
            JsonObject data = new JsonObject();
            data.addProperty("name", name);
            data.addProperty("length", length);
            data.addProperty("url", base + "files/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
            return data;
        } catch (ActionException e) {
            return e;
        }
    }

    // ---------------------------------------------------------------- actions

    private synchronized JsonElement runAction(String action, Map<String, String> p, String base)
            throws ActionException {
        switch (action) {
            case "verification/regVerificationCode.app": {
                String phone = p.getOrDefault("phoneNum", "");
                if (phone.isEmpty()) {
                    throw new ActionException("手机号不能为空");
                }
                if (findByAccount(phone) != null) {
                    throw new ActionException("该手机号已注册");
                }
                regCodes.put(phone, issueCode(phone));
                return null;
            }
            case "account/doPersonalReg.app": {
                String phone = p.getOrDefault("accountId", "");
                String code = regCodes.get(phone);
                if (code == null || !code.equals(p.get("verificationCode"))) {
                    throw new ActionException("验证码错误");
                }
                if (findByAccount(phone) != null) {
                    throw new ActionException("该手机号已注册");
                }
                JsonObject u = new JsonObject();
                u.addProperty("uId", nextUserId());
                u.addProperty("accountId", phone);
                u.addProperty("passwd", p.getOrDefault("passwd", ""));
                u.addProperty("name", "");
                u.addProperty("age", 0);
                u.addProperty("sex", 0);
                u.addProperty("phone", phone);
                u.addProperty("userType", 3);
                users.put(u.get("uId").getAsString(), u);
                regCodes.remove(phone);
                return null;
            }
            case "verification/findbackVerificationCode.app": {
                String phone = p.getOrDefault("phoneNum", "");
                if (findByAccount(phone) == null) {
                    throw new ActionException("该手机号未注册");
                }
                findCodes.put(phone, issueCode(phone));
                return null;
            }
            case "verification/checkFindback.app": {
                String phone = p.getOrDefault("phoneNum", "");
                String code = findCodes.get(phone);
                if (code == null || !code.equals(p.get("verificationCode"))) {
                    throw new ActionException("验证码错误");
                }
                findCodes.remove(phone);
                checkedPhones.add(phone);
                return null;
            }
            case "account/findBack.app": {
                String phone = p.getOrDefault("accountId", "");
                JsonObject u = findByAccount(phone);
                if (!checkedPhones.contains(phone) || u == null) {
                    throw new ActionException("请先验证手机号");
                }
                u.addProperty("passwd", p.getOrDefault("passwd", ""));
                checkedPhones.remove(phone);
                return null;
            }
            case "account/login.app": {
                JsonObject u = findByAccount(p.getOrDefault("accountId", ""));
                if (u == null || !u.get("passwd").getAsString().equals(p.getOrDefault("passwd", ""))) {
                    throw new ActionException("用户名或密码错误");
                }
                return publicUser(u);
            }
            case "account/getUserInfo.app":
                return publicUser(user(p));
            case "account/updateUserInfo.app": {
                JsonObject u = user(p);
                int age = intParam(p, "age", u.get("age").getAsInt());
                int sex = intParam(p, "sex", u.get("sex").getAsInt());
                if (p.containsKey("name")) {
                    u.addProperty("name", p.get("name"));
                }
                u.addProperty("age", age);
                u.addProperty("sex", sex);
                return publicUser(u);
            }
            case "AppVersionController/queryAppVersion.app": {
                String latest = version.get("versionNum").getAsString();
                if (compareVersions(latest, p.getOrDefault("versionNum", "")) <= 0) {
                    return null;
                }
                JsonObject v = new JsonObject();
                v.addProperty("versionNum", latest);
                v.addProperty("content", version.get("content").getAsString());
                v.addProperty("url", base + "files/" + version.get("file").getAsString());
                return v;
            }
            case "city/getDistricts.app": {
                JsonArray d = districts.get(p.getOrDefault("cityCode", ""));
                return d == null ? new JsonArray() : d.deepCopy();
            }
            case "partTime/partTimeList.app":
                return jobList(p);
            case "partTime/jobDetail.app": {
                JsonObject j = job(p.get("id"));
                int signed = 0;
                for (Application a : applications) {
                    if (a.jId == j.get("id").getAsInt() && a.signedIn) {
                        signed++;
                    }
                }
                JsonObject copy = j.deepCopy();
                copy.addProperty("signInNum", signed);
                return copy;
            }
            case "partTime/signUp.app": {
                JsonObject u = user(p);
                JsonObject j = job(p.get("jId"));
                String uId = u.get("uId").getAsString();
                int jId = j.get("id").getAsInt();
                if (findApplication(uId, jId) != null) {
                    throw new ActionException("您已报名该兼职");
                }
                Application a = new Application();
                a.uId = uId;
                a.jId = jId;
                applications.add(a);
                return null;
            }
            case "partTime/signIn.app": {
                Application a = applicationOf(p);
                if (a.signedIn) {
                    throw new ActionException("您已签到");
                }
                a.signedIn = true;
                return null;
            }
            case "partTime/signOut.app": {
                Application a = applicationOf(p);
                if (!a.signedIn) {
                    throw new ActionException("您还未签到");
                }
                if (a.signedOut) {
                    throw new ActionException("您已签退");
                }
                a.signedOut = true;
                return null;
            }
            case "partTime/applyList.app": {
                String uId = p.getOrDefault("uId", "");
                String state = p.getOrDefault("state", "");
                JsonArray out = new JsonArray();
                for (Application a : applications) {
                    if (!a.uId.equals(uId) || !jobs.containsKey(a.jId)) {
                        continue;
                    }
                    if (state.equals("10000001") && !a.signedIn || state.equals("10000002") && a.signedIn) {
                        continue;
                    }
                    out.add(jobs.get(a.jId).deepCopy());
                }
                return out;
            }
            case "partTime/partTimeHistory.app": {
                String uId = p.getOrDefault("uId", "");
                JsonArray out = new JsonArray();
                for (JsonObject j : jobs.values()) {
                    if (j.has("ownerId") && j.get("ownerId").getAsString().equals(uId)) {
                        out.add(j.deepCopy());
                    }
                }
                return out;
            }
            default:
                throw new ActionException("接口不存在");
        }
    }

    private JsonArray jobList(Map<String, String> p) {
        String city = p.getOrDefault("cityCode", "");
        String area = p.getOrDefault("area", "");
        String type = p.getOrDefault("jobType", "");
        String sex = p.getOrDefault("sex", "");
        JsonArray out = new JsonArray();
        for (JsonObject j : jobs.values()) {
            String jobSex = j.get("sex").getAsString();
            boolean keep = (city.isEmpty() || city.equals(j.get("cityCode").getAsString()))
                    && (area.isEmpty() || area.equals("100") || area.equals(j.get("area").getAsString()))
                    && (type.isEmpty() || type.equals(j.get("jobType").getAsString()))
                    && (sex.isEmpty() || sex.equals(jobSex) || jobSex.equals("0"));
            if (keep) {
                out.add(j.deepCopy());
            }
        }
        return out;
    }

    /**
     * The code is printed to standard output and kept in lastCodes, where smsCode hands it to the
     * tests, and no text message is sent; the app itself expects a 6-digit SMS code on the phone.
     */
    private String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        lastCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    private JsonObject findByAccount(String accountId) {
        for (JsonObject u : users.values()) {
            if (u.get("accountId").getAsString().equals(accountId)) {
                return u;
            }
        }
        return null;
    }

    private String nextUserId() {
        long max = 0;
        for (String id : users.keySet()) {
            max = Math.max(max, toInt(id, 0));
        }
        return String.valueOf(max + 1);
    }

    private JsonObject user(Map<String, String> p) throws ActionException {
        JsonObject u = users.get(p.getOrDefault("uId", ""));
        if (u == null) {
            throw new ActionException("用户不存在");
        }
        return u;
    }

    private JsonObject job(String id) throws ActionException {
        JsonObject j = jobs.get(toInt(id, -1));
        if (j == null) {
            throw new ActionException("兼职不存在");
        }
        return j;
    }

    private Application findApplication(String uId, int jId) {
        for (Application a : applications) {
            if (a.uId.equals(uId) && a.jId == jId) {
                return a;
            }
        }
        return null;
    }

    private Application applicationOf(Map<String, String> p) throws ActionException {
        Application a = findApplication(p.getOrDefault("uId", ""), toInt(p.get("jId"), -1));
        if (a == null) {
            throw new ActionException("您未报名该兼职");
        }
        return a;
    }

    private static JsonObject publicUser(JsonObject u) {
        JsonObject copy = u.deepCopy();
        copy.remove("passwd");
        return copy;
    }

    // empty -> dflt, not a number -> "参数错误"
    private static int intParam(Map<String, String> p, String name, int dflt) throws ActionException {
        String v = p.getOrDefault(name, "").trim();
        if (!v.isEmpty() && toInt(v, Integer.MIN_VALUE) == Integer.MIN_VALUE) {
            throw new ActionException("参数错误");
        }
        return v.isEmpty() ? dflt : toInt(v, dflt);
    }

    private static int toInt(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? toInt(x[i], 0) : 0, i < y.length ? toInt(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
