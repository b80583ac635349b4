/*
 * Stand-in for the app's API servers (not a published service; every BasicUrl entry points here):
 * a small HTTP server on 127.0.0.1 and a free port that answers every JDDApiService path with the
 * envelope {code,msg,data} (200 success, 101 business refusal, 401 no or invalid `accessToken`
 * header), the analytics endpoint POST "/", the update's APK download, uploaded pictures under
 * /files/ and each coterie post's page under /coterie/page/{id}. The state lives in Store.
 */
package stub.server;

import static stub.server.Store.map;
import static stub.server.Store.str;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** 应用接口服务器的替身：路由、信封、鉴权。 */
public class ApiServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The server's state: settings a run may change, and what the server received. */
    public final Store store;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private ApiServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    dispatch(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
                } finally {
                    ex.close();
                }
            }
        });
        http.setExecutor(executor);
        store.base = baseUrl();
    }

    /** Starts a server seeded from stubs/server/seed.json (or the file named by -Dstub.server.seed). */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer(new Store(readSeed()));
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private static Store.Seed readSeed() throws IOException {
        String path = System.getProperty("stub.server.seed", "stubs/server/seed.json");
        File f = new File(path);
        InputStream in = new FileInputStream(f);
        try {
            return GSON.fromJson(new InputStreamReader(in, UTF8), Store.Seed.class);
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- routing

    private void dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if ("GET".equals(method) && path.startsWith("/files/")) {
            serveFile(ex, path);
        } else if ("GET".equals(method) && path.equals(URI.create(store.abs(store.settings.downloadUrl)).getPath())) {
            serveApk(ex);
        } else if ("GET".equals(method) && path.matches("/coterie/page/\\d+")) {
            String html = store.postHtml(Integer.parseInt(path.substring(14)), query(ex, "channel"));
            send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                    (html == null ? "<html><body>动态不存在</body></html>" : html).getBytes(UTF8));
        } else if ("POST".equals(method) && path.equals("/")) {
            store.events.add(json(body));
            sendJson(ex, 200, map("status", "ok", "received", store.events.size()));
        } else if (path.startsWith("/api/")) {
            try {
                sendJson(ex, 200, map("code", 200, "msg", "success", "data", api(path.substring(5), ex, body)));
            } catch (Store.Refusal r) {
                sendJson(ex, r.code == 404 ? 404 : 200, map("code", r.code, "msg", r.getMessage(), "data", null));
            }
        } else {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(UTF8));
        }
    }

    private Object api(String route, HttpExchange ex, byte[] raw) throws IOException {
        Store s = store;
        String token = ex.getRequestHeaders().getFirst("accessToken");
        Store.Account user = s.accountOf(token);
        if (route.equals("app/coterie/publish")) return publish(ex, raw, s.need(token));
        JsonObject b = json(raw);
        int page = num(b, "page", 1);
        int size = num(b, "pageSize", 10);
        switch (route) {
            case "user/register/sendCode": return s.sendCode(str(b, "username"), true);
            case "user/register/save": return s.register(str(b, "username"), str(b, "smsCode"), str(b, "password"));
            case "user/password/sendForgetCode": return s.sendCode(str(b, "username"), false);
            case "user/password/newPassword": return s.resetPassword(str(b, "username"), str(b, "smsCode"), str(b, "newPassword"));
            case "user/login/requestToken": return s.login(str(b, "username"), str(b, "password"));
            case "user/login/loginQuickly": return s.loginQuickly(str(b, "token"));
            case "app/wechat/login": return s.wechatLogin(str(b, "code"));
            case "app/qq/login": return s.qqLogin(str(b, "openid"), str(b, "nickname"), str(b, "headImg"));
            case "user/login/accessToken": return s.exchangeTicket(str(b, "token"), num(b, "type", 0));
            case "user/login/tokenVerify": return user != null ? "true" : "false";
            case "user/center/getPersonalInfo": return s.profile(s.need(token));
            case "user/center/updateNickname": return s.rename(s.need(token), str(b, "nickname"));
            case "information/pageList": return s.articlePage(str(b, "tagId"), page, size, user);
            case "information/detail": return s.articleDetail(num(b, "value", 0));
            case "information/praise": return s.praiseArticle(s.need(token), num(b, "value", 0));
            case "information/commentList": return s.articleComments(num(b, "value", 0), page, size);
            case "information/publish": return s.commentArticle(s.need(token), num(b, "informationId", 0), str(b, "content"));
            case "app/coterie/mine": return s.postPage(s.need(token), page, size, user);
            case "app/coterie/detail": return s.postDetail(num(b, "value", 0), user);
            case "app/coterie/praise": return s.praisePost(s.need(token), num(b, "value", 0));
            case "app/coterie/commentList": return s.postCommentPage(num(b, "coterieId", 0), str(b, "orderType"), page, size, user);
            case "app/coterie/comment": return s.commentPost(s.need(token), num(b, "coterieId", 0), str(b, "content"));
            case "app/coterie/commentPraise": return s.praiseComment(s.need(token), num(b, "value", 0));
            case "version/appVersionUpdate": return s.updateInfo();
            case "platAudit/query": return map("status", s.settings.auditStatus);
            case "plat/entranceRedirect": return map("redirect", s.settings.redirect);
            case "info/upload/uploadChannel":
                s.channelInfos.add(b);
                return "ok";
            case "device/regis": return s.registerDevice(b, user);
            case "device/unRegis": return s.unregisterDevice(user);
            case "push/log":
                s.pushLogs.add(b);
                return "ok";
            default:
                throw new Store.Refusal(404, "no such path: /api/" + route);
        }
    }

    /** Multipart publish: the "content" text part and every file part (a picture). */
    private Object publish(HttpExchange ex, byte[] raw, Store.Account user) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Store.Refusal(101, "请使用multipart/form-data");
        String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
        String content = null;
        List<Object[]> pictures = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(raw, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2;
            int next = indexOf(raw, delimiter, start);
            if (next < 0) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(UTF8), start);
            if (headEnd < 0 || headEnd > next) break;
            String headers = new String(raw, start, headEnd - start, UTF8);
            byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(raw, headEnd + 4, data, 0, data.length);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            String partType = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) partType = line.substring(13).trim();
            }
            if (fileName != null) {
                pictures.add(new Object[]{data, partType == null ? "application/octet-stream" : partType, fileName});
            } else if ("content".equals(name)) {
                content = new String(data, UTF8);
            }
            pos = next;
        }
        return store.publish(user, content, pictures);
    }

    private static String headerParam(String headers, String param) {
        for (String piece : headers.split(";|\r\n")) {
            String p = piece.trim();
            if (p.startsWith(param + "=")) return p.substring(param.length() + 1).replace("\"", "");
        }
        return null;
    }

    // ---------------------------------------------------------------- files, APK

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(7);
        byte[] f = store.files.get(name);
        if (f == null && store.isSeedPicture(path)) {
            f = picture(name);
            store.files.put(name, f);
        }
        String type = URLConnection.guessContentTypeFromName(name);
        if (f == null) {
            send(ex, 404, "text/plain", ("no file " + name).getBytes(UTF8));
        } else {
            send(ex, 200, type == null ? "application/octet-stream" : type, f);
        }
    }

    /** A 320x180 picture whose colours come from its name. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Random r = new Random(name.hashCode());
        Color a = Color.getHSBColor(r.nextFloat(), 0.55f, 0.9f);
        Color b = Color.getHSBColor(r.nextFloat(), 0.6f, 0.6f);
        g.setPaint(new GradientPaint(0, 0, a, 320, 180, b));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The update package: a zip archive of about apkSizeKb KB, sent with its Content-Length. */
    private void serveApk(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
        zip.write(("Manifest-Version: 1.0\nVersion-Name: " + store.settings.version + "\n").getBytes(UTF8));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        byte[] filler = new byte[store.settings.apkSizeKb * 1024];
        new Random(filler.length).nextBytes(filler);
        zip.write(filler);
        zip.close();
        send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
    }

    // ---------------------------------------------------------------- helpers

    private static void sendJson(HttpExchange ex, int status, Object answer) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JsonObject json(byte[] body) {
        String text = new String(body, UTF8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException bad) {
            throw new Store.Refusal(101, "请求格式错误");
        }
    }

    /** An int field sent as a number or a numeric string ("1"); absent or empty gives def. */
    private static int num(JsonObject o, String name, int def) {
        String v = Store.str(o, name);
        if (Store.isEmpty(v)) return def;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Store.Refusal(101, name + "格式错误");
        }
    }

    private static String query(HttpExchange ex, String name) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return "";
        for (String kv : q.split("&")) {
            if (kv.startsWith(name + "=")) return URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
