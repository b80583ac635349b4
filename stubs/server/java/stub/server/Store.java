/*
 * Stand-in for the app's API servers (not a published service): the in-memory state behind
 * ApiServer, seeded from stubs/server/seed.json. Accounts, SMS codes, login tickets and tokens,
 * articles with comments and praise, coterie posts with pictures and comments, and the app
 * settings and logs. A run changes the public settings and reads the public logs directly.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/** 内存中的服务器状态与业务规则。 */
public class Store {

    /** A refusal answered in the envelope: 101 business refusal, 401 no or invalid token. */
    public static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One account; created by register, one-key, WeChat or QQ sign-in. */
    public static class Account {
        public final int id;
        public String phone = "";
        public String password;
        public String nickname;
        public String headImg = "";
        public boolean nicknameFlag = true;
        public int amount;
        final Set<Integer> praisedArticles = new HashSet<>();
        final Set<Integer> praisedPosts = new HashSet<>();
        final Set<Integer> praisedComments = new HashSet<>();

        Account(int id) {
            this.id = id;
        }
    }

    /** Settings from seed.json; a run may change them at any time. */
    public static class Settings {
        public volatile String version;
        public volatile int force;
        public volatile String description;
        /** The update's download URL; a path (no scheme) is answered as this server's URL. */
        public volatile String downloadUrl;
        public volatile int apkSizeKb;
        public volatile int auditStatus;
        public volatile String redirect;
        public volatile int newAccountAmount;
        public volatile String appLogo;
    }

    /** The layout of seed.json. */
    static class Seed {
        Settings settings;
        List<Article> articles;
    }

    static class Comment {
        int id;
        String nickName;
        String headImg;
        String content;
        String createTime;
        int praiseCount;
    }

    static class Article {
        int id;
        String tagId;
        String title;
        List<String> tags;
        List<String> pictures;
        String content;
        int praiseTotal;
        int rewardTotal;
        String createTime;
        List<Comment> comments;
    }

    static class Post {
        int id;
        Account author;
        String content;
        String createTime;
        int praise;
        List<String> pictures = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    public final Settings settings;
    // ---- what the server received ----
    public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> pushLogs = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> channelInfos = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Registered push device tokens by device uuid (the YouMengToken body as sent). */
    public final Map<String, JsonObject> devices = Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>());
    /** The last SMS code sent to each phone number (the run plays the phone by reading it). */
    public final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<String, String>());

    private final Random random = new Random();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byKey = new HashMap<>();
    private final Map<String, String> registerCodes = new HashMap<>();
    private final Map<String, String> forgetCodes = new HashMap<>();
    private final Map<String, String> wechatCodes = new HashMap<>();
    private final Map<String, Account> tickets = new HashMap<>();
    private final Map<String, Account> accessTokens = new HashMap<>();
    private final Map<String, Integer> deviceOwners = new HashMap<>();
    private final Map<Integer, Article> articles = new LinkedHashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, Comment> postComments = new HashMap<>();
    /** Uploaded and generated files served under /files/, by name. */
    final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
    private int nextAccountId = 10001;
    private int nextPostId = 1;
    private int nextCommentId = 1;
    volatile String base = "http://127.0.0.1/";

    Store(Seed seed) {
        settings = seed.settings;
        for (Article a : seed.articles) {
            for (Comment c : a.comments) c.id = nextCommentId++;
            articles.put(a.id, a);
        }
    }

    // ---------------------------------------------------------------- accounts and tokens

    /** The account of a live access token, or null. */
    public synchronized Account accountOf(String accessToken) {
        return accessToken == null ? null : accessTokens.get(accessToken);
    }

    /** The account registered with (or signed in by one-key as) this phone number, or null. */
    public synchronized Account accountByPhone(String phone) {
        return byPhone.get(phone);
    }

    /** Plays WeChat's authorisation server: a one-time code for the WeChat user wxUser. */
    public synchronized String issueWechatCode(String wxUser) {
        // The code stays valid until wechatLogin removes it, with no expiry, unlike WeChat's
        // authorisation codes, which also lapse after five minutes unused.
        String code = randomString();
        wechatCodes.put(code, wxUser);
        return code;
    }

    Account need(String accessToken) {
        Account a = accountOf(accessToken);
        if (a == null) throw new Refusal(401, "请先登录");
        return a;
    }

    /** Sends a random 6-digit SMS code: for registering (a new number) or for a reset (a registered one). */
    synchronized String sendCode(String phone, boolean forRegister) {
        checkPhone(phone);
        if (forRegister == byPhone.containsKey(phone)) throw new Refusal(101, forRegister ? "手机号已注册" : "手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        (forRegister ? registerCodes : forgetCodes).put(phone, code);
        smsCodes.put(phone, code);
        return "验证码已发送";
    }

    synchronized String register(String phone, String smsCode, String password) {
        checkPhone(phone);
        if (byPhone.containsKey(phone)) throw new Refusal(101, "手机号已注册");
        checkCode(registerCodes, phone, smsCode);
        checkPassword(password);
        registerCodes.remove(phone);
        Account a = newAccount("用户" + phone.substring(7));
        a.phone = phone;
        a.password = password;
        byPhone.put(phone, a);
        return ticket(a);
    }

    synchronized String resetPassword(String phone, String smsCode, String newPassword) {
        checkPhone(phone);
        Account a = byPhone.get(phone);
        if (a == null) throw new Refusal(101, "手机号未注册");
        checkCode(forgetCodes, phone, smsCode);
        checkPassword(newPassword);
        forgetCodes.remove(phone);
        a.password = newPassword;
        return "重置密码成功";
    }

    synchronized String login(String phone, String password) {
        Account a = phone == null ? null : byPhone.get(phone);
        if (a == null || a.password == null || !a.password.equals(password)) {
            throw new Refusal(101, "账号或密码错误");
        }
        return ticket(a);
    }

    /** One-key sign-in: the carrier token names the account; a token that is a number signs in that number. */
    synchronized String loginQuickly(String carrierToken) {
        if (isEmpty(carrierToken)) throw new Refusal(101, "一键登录token无效");
        Account a = byPhone.get(carrierToken);
        if (a == null) a = byKey.get("onekey:" + carrierToken);
        if (a == null) {
            boolean isPhone = carrierToken.matches("1\\d{10}");
            a = newAccount(isPhone ? "用户" + carrierToken.substring(7) : null);
            byKey.put("onekey:" + carrierToken, a);
            if (isPhone) {
                a.phone = carrierToken;
                byPhone.put(carrierToken, a);
            }
        }
        return ticket(a);
    }

    synchronized String wechatLogin(String code) {
        String wxUser = code == null ? null : wechatCodes.remove(code);
        if (wxUser == null) throw new Refusal(101, "微信授权码无效或已使用");
        Account a = byKey.get("wx:" + wxUser);
        if (a == null) {
            a = newAccount("微信用户" + nextAccountId);
            byKey.put("wx:" + wxUser, a);
        }
        return ticket(a);
    }

    synchronized String qqLogin(String openid, String nickname, String headImg) {
        if (isEmpty(openid)) throw new Refusal(101, "QQ授权信息无效");
        Account a = byKey.get("qq:" + openid);
        if (a == null) {
            a = newAccount(isEmpty(nickname) ? null : nickname);
            a.headImg = headImg == null ? "" : headImg;
            byKey.put("qq:" + openid, a);
        }
        return ticket(a);
    }

    /** Exchanges a one-time login ticket (type 1) for an access and a refresh token. */
    synchronized Map<String, Object> exchangeTicket(String ticket, int type) {
        Account a = ticket == null ? null : tickets.remove(ticket);
        if (type != 1 || a == null) throw new Refusal(101, "登录凭证无效");
        String access = randomString();
        accessTokens.put(access, a);
        return map("accessToken", access, "refreshToken", randomString());
    }

    synchronized Map<String, Object> profile(Account a) {
        return map("userId", String.valueOf(a.id), "nickname", a.nickname, "nicknameFlag", a.nicknameFlag,
                "headImg", abs(a.headImg), "useAmount", a.amount);
    }

    synchronized Map<String, Object> rename(Account a, String nickname) {
        String name = nickname == null ? "" : nickname.trim();
        if (!a.nicknameFlag) throw new Refusal(101, "昵称只能修改一次");
        if (name.isEmpty() || name.length() > 16) throw new Refusal(101, "昵称不合法");
        a.nickname = name;
        a.nicknameFlag = false;
        return map("nickname", name);
    }

    // ---------------------------------------------------------------- information (articles)

    synchronized List<Map<String, Object>> articlePage(String tagId, int page, int pageSize, Account user) {
        List<Article> list = new ArrayList<>();
        for (Article a : articles.values()) {
            if (a.tagId.equals(tagId == null ? "0" : tagId)) list.add(a);
        }
        Collections.sort(list, new Comparator<Article>() {
            @Override
            public int compare(Article x, Article y) {
                int c = y.createTime.compareTo(x.createTime);
                return c != 0 ? c : y.id - x.id;
            }
        });
        List<Map<String, Object>> out = new ArrayList<>();
        for (Article a : page(list, page, pageSize)) {
            Map<String, Object> m = map("id", a.id, "title", a.title, "tagList", a.tags, "imgList", images(a.pictures),
                    "detail", html(a.content), "praiseTotal", String.valueOf(a.praiseTotal),
                    "commentTotal", String.valueOf(a.comments.size()), "rewardTotal", a.rewardTotal,
                    "createTime", a.createTime);
            m.put("isPraise", user != null && user.praisedArticles.contains(a.id) ? "1" : "0");
            out.add(m);
        }
        return out;
    }

    synchronized Map<String, Object> articleDetail(int id) {
        Article a = article(id);
        return map("id", a.id, "title", a.title, "detail", html(a.content), "createTime", a.createTime);
    }

    synchronized String praiseArticle(Account user, int id) {
        Article a = article(id);
        if (!user.praisedArticles.add(id)) throw new Refusal(101, "已经点过赞了");
        a.praiseTotal++;
        return "点赞成功";
    }

    synchronized List<Map<String, Object>> articleComments(int id, int page, int pageSize) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Comment c : page(article(id).comments, page, pageSize)) {
            out.add(map("nickName", c.nickName, "headImg", abs(c.headImg), "content", c.content,
                    "createTime", c.createTime));
        }
        return out;
    }

    synchronized String commentArticle(Account user, int id, String content) {
        Article a = article(id);
        if (isEmpty(content) || content.trim().isEmpty()) throw new Refusal(101, "发表内容不能为空");
        a.comments.add(comment(user, content));
        return "发表成功";
    }

    // ---------------------------------------------------------------- coterie (posts)

    /** Keeps a published post; each picture is {bytes, content type, file name}. */
    synchronized Map<String, Object> publish(Account user, String content, List<Object[]> pictures) {
        String text = content == null ? "" : content.trim();
        if (text.isEmpty() && pictures.isEmpty()) throw new Refusal(101, "发布内容不能为空");
        if (pictures.size() > 3) throw new Refusal(101, "最多上传三张图片");
        Post p = new Post();
        p.id = nextPostId++;
        p.author = user;
        p.content = text;
        p.createTime = now();
        for (int i = 0; i < pictures.size(); i++) {
            Object[] pic = pictures.get(i);
            String name = "post-" + p.id + "-" + (i + 1) + extension((String) pic[2], (String) pic[1]);
            files.put(name, (byte[]) pic[0]);
            p.pictures.add("/files/" + name);
        }
        posts.put(p.id, p);
        return postRow(p, user);
    }

    synchronized Map<String, Object> postPage(Account only, int page, int pageSize, Account user) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.author == only) list.add(0, p);
        }
        List<Object> rows = new ArrayList<>();
        for (Post p : page(list, page, pageSize)) rows.add(postRow(p, user));
        return map("list", rows, "totalNum", list.size());
    }

    synchronized Map<String, Object> postDetail(int id, Account user) {
        Post p = post(id);
        Map<String, Object> m = postRow(p, user);
        m.put("title", p.content.isEmpty() ? p.author.nickname + "的分享" : p.content.substring(0, Math.min(20, p.content.length())));
        m.put("appLogo", abs(settings.appLogo));
        return m;
    }

    synchronized String praisePost(Account user, int id) {
        Post p = post(id);
        if (!user.praisedPosts.add(id)) throw new Refusal(101, "已经点过赞了");
        p.praise++;
        return "点赞成功";
    }

    synchronized String commentPost(Account user, int id, String content) {
        Post p = post(id);
        if (isEmpty(content) || content.trim().isEmpty()) throw new Refusal(101, "评论内容不能为空");
        if (content.length() > 140) throw new Refusal(101, "评论字数过多");
        Comment c = comment(user, content);
        p.comments.add(c);
        postComments.put(c.id, c);
        return "发送成功";
    }

    synchronized String praiseComment(Account user, int commentId) {
        Comment c = postComments.get(commentId);
        if (c == null) throw new Refusal(101, "评论不存在");
        if (!user.praisedComments.add(commentId)) throw new Refusal(101, "已经点过赞了");
        c.praiseCount++;
        return "点赞成功";
    }

    /** orderType 1: newest first; 2: most praised first (newest first among equals). */
    synchronized Map<String, Object> postCommentPage(int id, String orderType, int page, int pageSize, Account user) {
        Post p = post(id);
        List<Comment> list = new ArrayList<>(p.comments);
        final boolean hot = "2".equals(orderType);
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment x, Comment y) {
                if (hot && x.praiseCount != y.praiseCount) return y.praiseCount - x.praiseCount;
                return y.id - x.id;
            }
        });
        List<Object> rows = new ArrayList<>();
        for (Comment c : page(list, page, pageSize)) {
            rows.add(map("id", c.id, "nickName", c.nickName, "headImg", abs(c.headImg), "content", c.content,
                    "createTime", c.createTime, "praiseCount", c.praiseCount,
                    "havePraise", user != null && user.praisedComments.contains(c.id) ? 1 : 0));
        }
        return map("commentList", rows, "totalNum", list.size());
    }

    /** The post's own page (the one the app's post page opens), or null for an unknown id. */
    synchronized String postHtml(int id, String channel) {
        Post p = posts.get(id);
        if (p == null) return null;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(p.author.nickname)
                + "的分享</title></head><body data-channel=\"" + esc(channel) + "\"><div class=\"author\">");
        if (!isEmpty(p.author.headImg)) b.append("<img class=\"avatar\" src=\"").append(esc(abs(p.author.headImg))).append("\">");
        b.append("<b>").append(esc(p.author.nickname)).append("</b> <span>").append(esc(p.createTime))
                .append("</span></div><p class=\"content\">").append(esc(p.content)).append("</p>");
        for (String s : p.pictures) b.append("<img class=\"pic\" style=\"width:30%\" src=\"").append(esc(abs(s))).append("\">");
        b.append("<p class=\"counts\">赞 ").append(p.praise).append(" · 评论 ").append(p.comments.size())
                .append("</p></body></html>");
        return b.toString();
    }

    // ---------------------------------------------------------------- app settings and logs

    Map<String, Object> updateInfo() {
        Settings s = settings;
        return map("version", s.version, "force", s.force, "description", s.description, "url", abs(s.downloadUrl));
    }

    synchronized String registerDevice(JsonObject body, Account user) {
        String uuid = str(body, "uuid");
        if (isEmpty(str(body, "deviceToken")) || isEmpty(uuid)) throw new Refusal(101, "设备信息不完整");
        devices.remove(uuid);
        devices.put(uuid, body);
        if (user != null) deviceOwners.put(uuid, user.id); else deviceOwners.remove(uuid);
        return "ok";
    }

    /** Unregisters the token's user's devices, or without a known user the last registered one. */
    synchronized String unregisterDevice(Account user) {
        for (String uuid : new ArrayList<>(devices.keySet())) {
            if (user != null && Integer.valueOf(user.id).equals(deviceOwners.get(uuid))) devices.remove(uuid);
        }
        return "ok";
    }

    // ---------------------------------------------------------------- helpers

    private Account newAccount(String nickname) {
        Account a = new Account(nextAccountId++);
        a.nickname = nickname == null ? "用户" + a.id : nickname;
        a.amount = settings.newAccountAmount;
        return a;
    }

    private String ticket(Account a) {
        String t = randomString();
        tickets.put(t, a);
        return t;
    }

    private static void checkCode(Map<String, String> codes, String phone, String code) {
        String sent = codes.get(phone);
        if (sent == null || !sent.equals(code)) throw new Refusal(101, "验证码不正确");
    }

    private static void checkPhone(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Refusal(101, "请输入正确的手机号码");
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6) throw new Refusal(101, "密码至少6位");
    }

    private Comment comment(Account user, String content) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.nickName = user.nickname;
        c.headImg = user.headImg;
        c.content = content;
        c.createTime = now();
        return c;
    }

    /** A post as the list rows and the detail carry it; detail is the post's page. */
    private Map<String, Object> postRow(Post p, Account user) {
        List<Object> previews = new ArrayList<>();
        for (int i = p.comments.size() - 1; i >= 0 && previews.size() < 3; i--) {
            Comment c = p.comments.get(i);
            previews.add(map("nickName", c.nickName, "content", c.content, "type", 0));
        }
        return map("id", p.id, "nickName", p.author.nickname, "headImg", abs(p.author.headImg),
                "content", p.content, "createTime", p.createTime, "platCoterieImgList", images(p.pictures),
                "praise", p.praise, "havePraise", user != null && user.praisedPosts.contains(p.id) ? 1 : 0,
                "commentList", previews, "detail", base + "coterie/page/" + p.id);
    }

    private List<Object> images(List<String> paths) {
        List<Object> out = new ArrayList<>();
        for (String s : paths) out.add(map("small", abs(s)));
        return out;
    }

    private Article article(int id) {
        Article a = articles.get(id);
        if (a == null) throw new Refusal(101, "资讯不存在");
        return a;
    }

    private Post post(int id) {
        Post p = posts.get(id);
        if (p == null) throw new Refusal(101, "动态不存在");
        return p;
    }

    /** Seeded pictures named in the articles or settings (generated on first request). */
    synchronized boolean isSeedPicture(String path) {
        if (path.equals(settings.appLogo)) return true;
        for (Article a : articles.values()) {
            if (a.pictures.contains(path)) return true;
        }
        return false;
    }

    static <T> List<T> page(List<T> list, int page, int pageSize) {
        int size = pageSize > 0 ? pageSize : 10;
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** A path on this server made absolute with its base URL; full URLs and "" stay as they are. */
    String abs(String url) {
        if (isEmpty(url) || url.matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*")) return url == null ? "" : url;
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }

    private String html(String content) {
        return content.replace("src=\"/", "src=\"" + base);
    }

    private static String extension(String fileName, String type) {
        if (fileName != null && fileName.lastIndexOf('.') > 0) {
            String ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
            if (ext.matches("\\.[a-z0-9]{1,5}")) return ext;
        }
        if (type != null && type.startsWith("image/")) return "." + type.substring(6).replace("jpeg", "jpg");
        return ".bin";
    }

    private static String randomString() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
