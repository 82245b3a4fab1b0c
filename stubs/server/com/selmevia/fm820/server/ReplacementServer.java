/*
 * Stand-in for the app's own HTTP server (SERVER_HOST and VOTE_HOST in utils/RequestUrlUtils) and
 * for WeChat's sign-in HTTP API (WEIXIN_HOST: /sns/oauth2/access_token, /sns/userinfo), which
 * can't be had here. It listens on 127.0.0.1, keeps its data in memory and is seeded from
 * seed.json beside this file, read from the working directory (the project root) at
 * stubs/server/com/selmevia/fm820/server/seed.json. Replies use the envelope that
 * wireless/JHHttpSenderController parses: {"errno":0,"msg":<payload>} or {"errno":N,"msg":"text"};
 * the /sns paths answer in WeChat's own JSON. Times are "yyyy-MM-dd HH:mm:ss", days "yyyy-MM-dd".
 * It also serves the seed's images (/img/N.png, plain PNGs) and the update file /files/fm820.apk.
 */
package com.selmevia.fm820.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.selmevia.fm820.wireless.ErrorCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ReplacementServer {

    public static final String SEED_FILE = "stubs/server/com/selmevia/fm820/server/seed.json";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern DAY_OFFSET = Pattern.compile("^@(-?\\d+)(.*)$");
    private static final String APK_PATH = "/files/fm820.apk";
    private static final String ACCESS_TOKEN = "test-access-token";
    private static final int ERR_LOGIN = 9990, ERR_NOT_FOUND = 9994, ERR_BAD_PARAM = 9997, ERR_ORDER = 99998;

    private HttpServer mServer;
    private int mPort;
    private String mBase;
    private int mNextId = 1000;
    private JsonObject mSeed;
    private JsonObject mTicket;
    private final Map<String, JsonObject> mBlocks = new LinkedHashMap<>();
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mSessions = new HashMap<>();          // sid -> user_id
    private final List<JsonObject> mArticles = new ArrayList<>();
    private final List<JsonObject> mVotes = new ArrayList<>();
    private final List<JsonObject> mComments = new ArrayList<>();
    private final List<JsonObject> mFriends = new ArrayList<>();
    private final List<JsonObject> mFavorites = new ArrayList<>();
    private final List<JsonObject> mReads = new ArrayList<>();
    private final List<JsonObject> mFeedback = new ArrayList<>();
    private final List<JsonObject> mOrders = new ArrayList<>();
    private final Map<String, JsonObject> mInvoices = new HashMap<>();      // order_id -> invoice
    private final Map<String, Set<String>> mVoted = new HashMap<>();        // vote_id|user_id -> option ids
    private final Set<String> mThumbups = new HashSet<>();                  // user_id|comment id
    private final Set<String> mLikes = new HashSet<>();                     // user_id|comm_article_id
    private final Map<String, Integer> mShareCounts = new HashMap<>();
    private final Map<String, byte[]> mImages = new HashMap<>();

    /** A refused request: answered as {"errno":errno,"msg":text}. */
    private static class Refusal extends RuntimeException {
        final int errno;

        Refusal(int errno, String text) {
            super(text);
            this.errno = errno;
        }
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ReplacementServer on http://127.0.0.1:" + port);
    }

    /** Starts on 127.0.0.1 at the given port (0 for a free one) and returns the actual port. */
    public int start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mPort = mServer.getAddress().getPort();
        mBase = "http://127.0.0.1:" + mPort;
        loadSeed();
        mServer.createContext("/", this::handle);
        mServer.start();
        return mPort;
    }

    public int getPort() {
        return mPort;
    }

    public void stop() {
        if (mServer != null) mServer.stop(0);
    }

    // ------------------------------------------------------------------ seed

    private void loadSeed() throws IOException {
        InputStream in = ReplacementServer.class.getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream(new File(SEED_FILE));
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            mSeed = rewrite(new JsonParser().parse(reader)).getAsJsonObject();
        }
        for (JsonElement e : mSeed.getAsJsonArray("blocks")) mBlocks.put(s(e, "id"), e.getAsJsonObject());
        for (JsonElement e : mSeed.getAsJsonArray("users")) mUsers.put(s(e, "user_id"), e.getAsJsonObject());
        for (JsonElement e : mSeed.getAsJsonArray("votes")) mVotes.add(e.getAsJsonObject());
        for (JsonElement e : mSeed.getAsJsonArray("friends")) mFriends.add(e.getAsJsonObject());
        mTicket = mSeed.getAsJsonObject("ticket");
        Map<String, Integer> weekorder = new HashMap<>();
        for (JsonElement e : mSeed.getAsJsonArray("articles")) mArticles.add(e.getAsJsonObject());
        mArticles.sort(Comparator.comparing((JsonObject a) -> s(a, "publishtime")).thenComparing(a -> a.get("dayorder").getAsInt()));
        for (JsonObject a : mArticles) {
            String block = s(a, "block_id");
            weekorder.merge(block, 1, Integer::sum);
            a.addProperty("weekorder", String.valueOf(weekorder.get(block)));
            a.addProperty("block_name", s(mBlocks.get(block), "name"));
            if (!a.has("content")) a.addProperty("content", "<p>" + s(a, "descs") + "</p>");
        }
        for (JsonElement e : mSeed.getAsJsonArray("comments")) addComment(e.getAsJsonObject());
    }

    /** Turns "@N rest" into the date N days from today plus rest, and "/img/.." into a full URL. */
    private JsonElement rewrite(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) entry.setValue(rewrite(entry.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, rewrite(array.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String text = e.getAsString();
            Matcher m = DAY_OFFSET.matcher(text);
            if (m.matches()) return new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(m.group(1))).format(DAY) + m.group(2));
            if (text.startsWith("/img/")) return new JsonPrimitive(mBase + text);
        }
        return e;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] body;
        try {
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                body = png(path);
                type = "image/png";
            } else if (path.equals(APK_PATH)) {
                body = apk();
                type = "application/vnd.android.package-archive";
            } else {
                Map<String, String> p = params(ex);
                JsonObject reply = new JsonObject();
                if (path.startsWith("/sns/")) {
                    reply = wechat(path, p);
                } else {
                    try {
                        JsonElement payload = route(path, p);
                        reply.addProperty("errno", 0);
                        reply.add("msg", payload);
                    } catch (Refusal r) {
                        reply.addProperty("errno", r.errno);
                        reply.addProperty("msg", r.getMessage());
                        if (r.errno == 404) code = 404;
                    }
                }
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            body = ("{\"errno\":500,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string and form body (application/x-www-form-urlencoded) together. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        String query = ex.getRequestURI().getRawQuery();
        for (String text : new String[]{query, buf.toString("UTF-8")}) {
            if (text == null || text.isEmpty()) continue;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private JsonElement route(String path, Map<String, String> p) {
        // A test may name one path as the config's "fail" (through /test/config) to have it refused.
        if (path.equals(s(mSeed.getAsJsonObject("config"), "fail"))) throw new Refusal(500, "失败 " + path);
        switch (path) {
            // ---------------------------------------------------------- users
            case "/baseuser/userlogin": {
                JsonObject u = userByPhone(p.get("phonenumber"));
                if (u == null) throw new Refusal(ErrorCode.USER_NOT_EXIST, "用户不存在");
                if (!s(u, "password").equalsIgnoreCase(v(p, "password"))) throw new Refusal(ErrorCode.USER_PWD_ERROR, "密码错误");
                return userInfo(u, newSession(u));
            }
            case "/baseuser/userregister": {
                if (v(p, "phonenumber").isEmpty() || v(p, "password").isEmpty()) throw new Refusal(ERR_BAD_PARAM, "手机号和密码不能为空");
                if (userByPhone(p.get("phonenumber")) != null) throw new Refusal(ErrorCode.USER_ALREADY_EXIST, "该手机号已注册");
                JsonObject u = newUser(v(p, "nickname"), "", "");
                u.addProperty("phonenumber", v(p, "phonenumber"));
                u.addProperty("password", v(p, "password").toLowerCase());
                return new JsonPrimitive("注册成功");
            }
            case "/baseuser/usercheck":
                if (userByPhone(p.get("phonenumber")) == null) throw new Refusal(ErrorCode.USER_NOT_EXIST, "该手机号未注册");
                return new JsonPrimitive("该手机号已注册");
            case "/baseuser/resetpassword": {
                JsonObject u = userByPhone(p.get("phonenumber"));
                if (u == null) throw new Refusal(ErrorCode.USER_NOT_EXIST, "用户不存在");
                if (v(p, "password").isEmpty()) throw new Refusal(ERR_BAD_PARAM, "密码不能为空");
                u.addProperty("password", v(p, "password").toLowerCase());
                return new JsonPrimitive("密码已重置");
            }
            case "/baseuser/userautologin":
                return userInfo(needUser(p), p.get("sid"));
            case "/baseuser/autologin": {
                JsonObject u = userByWechat(p.get("wechat"));
                if (u == null) throw new Refusal(ErrorCode.USER_NOT_EXIST, "用户不存在");
                return userInfo(u, newSession(u));
            }
            case "/baseuser/login": {
                if (v(p, "wechat").isEmpty()) throw new Refusal(ERR_BAD_PARAM, "缺少微信标识");
                JsonObject u = userByWechat(p.get("wechat"));
                if (u == null) u = newUser(v(p, "nickname"), v(p, "avatar"), v(p, "wechat"));
                if (!v(p, "nickname").isEmpty()) u.addProperty("nickname", v(p, "nickname"));
                if (!v(p, "avatar").isEmpty()) u.addProperty("avatar", v(p, "avatar"));
                return userInfo(u, newSession(u));
            }
            case "/baseuser/bind": {
                if (v(p, "wechat").isEmpty() || v(p, "phonenumber").isEmpty()) throw new Refusal(ERR_BAD_PARAM, "缺少微信标识或手机号");
                JsonObject u = userByWechat(p.get("wechat"));
                JsonObject owner = userByPhone(p.get("phonenumber"));
                if (owner != null && owner != u) throw new Refusal(ErrorCode.USER_ALREADY_EXIST, "该手机号已被绑定");
                if (u == null) u = newUser(v(p, "nickname"), v(p, "avatar"), v(p, "wechat"));
                u.addProperty("phonenumber", v(p, "phonenumber"));
                JsonObject bind = new JsonObject();
                bind.addProperty("baseuser_id", s(u, "baseuser_id"));
                bind.addProperty("user_id", s(u, "user_id"));
                bind.addProperty("sid", newSession(u));
                return bind;
            }
            case "/baseuser/loginout":
                needUser(p);
                mSessions.remove(p.get("sid"));
                return new JsonPrimitive("已退出");

            // ---------------------------------------------------------- articles and reading
            case "/config/list": {
                JsonObject config = mSeed.getAsJsonObject("config").deepCopy();
                JsonArray tags = new JsonArray();
                for (int i = 1; i <= config.get("count").getAsInt(); i++) {
                    for (String category : new String[]{"TAG", "TAGREAD"}) {
                        JsonObject tag = new JsonObject();
                        tag.addProperty("id", String.valueOf(tags.size() + 1));
                        tag.addProperty("category", category);
                        tag.addProperty("option", mBase + "/img/" + ((category.equals("TAG") ? 200 : 210) + i) + ".png");
                        tag.addProperty("configid", i);
                        tags.add(tag);
                    }
                }
                config.add("tag", tags);
                return config;
            }
            case "/content/list": {
                JsonObject dto = new JsonObject();
                dto.add("article", "1".equals(s(mSeed.getAsJsonObject("config"), "nolist")) ? new JsonArray() : articles(dayArticles(today()), optUser(p)));
                return dto;
            }
            case "/picture/show": {
                JsonObject pictures = mSeed.getAsJsonObject("pictures");
                JsonObject article = new JsonObject();
                for (String key : new String[]{"id", "block_id", "title", "descs"}) article.add(key, pictures.get(key));
                JsonArray list = new JsonArray();
                for (JsonElement link : pictures.getAsJsonArray("links")) {
                    JsonObject picture = new JsonObject();
                    picture.addProperty("picture_list_id", list.size() + 1);
                    picture.add("link", link);
                    list.add(picture);
                }
                article.add("post", list.get(0).getAsJsonObject().get("link"));
                article.add("picture_list", list);
                article.addProperty("publishtime", today() + " 08:20:00");
                article.addProperty("isfavorite", false);
                article.addProperty("isread", false);
                return article;
            }
            case "/content/details": {
                for (JsonObject a : mArticles) if (s(a, "id").equals(p.get("content_id"))) return article(a, optUser(p));
                throw new Refusal(ERR_NOT_FOUND, "文章不存在");
            }
            case "/content/listbydate":
            case "/content/listbydateloop": {
                String date = v(p, "date").split(",")[0];
                TreeSet<String> days = new TreeSet<>();
                for (JsonObject a : mArticles) if (!isSpit(a) && day(a).compareTo(today()) <= 0) days.add(day(a));
                String init = LocalDate.parse(days.isEmpty() ? today() : days.first(), DAY).minusDays(1).format(DAY);
                String day = path.endsWith("loop") ? days.floor(date) : (days.contains(date) ? date : null);
                String before = day == null ? null : days.lower(day);
                JsonObject group = new JsonObject();
                group.addProperty("initdate", init);
                group.addProperty("startdate", day == null ? date : day);
                group.addProperty("enddate", day == null ? date : day);
                group.addProperty("existdate", day == null ? date : day);
                group.addProperty("existbeforedate", before == null ? init : before);
                group.add("article", articles(day == null ? new ArrayList<>() : dayArticles(day), optUser(p)));
                return group;
            }
            case "/read/start": {
                JsonObject u = optUser(p);
                JsonObject content = content(p.get("content_id"), p.get("block_id"));
                if (content == null) throw new Refusal(ERR_NOT_FOUND, "文章不存在");
                content.addProperty("readcount", content.get("readcount").getAsLong() + 1);
                if (u != null) addRead(u, p.get("content_id"), p.get("block_id"));
                return new JsonPrimitive("ok");
            }
            case "/read/record": {
                JsonObject u = needUser(p);
                JsonArray read = new JsonArray();
                for (JsonObject a : dayArticles(today())) {
                    if (!readOn(u, s(a, "id"), s(a, "block_id"), today())) continue;
                    JsonObject r = new JsonObject();
                    r.add("content_id", a.get("id"));
                    r.add("block_id", a.get("block_id"));
                    r.add("dayorder", a.get("dayorder"));
                    read.add(r);
                }
                JsonObject dto = new JsonObject();
                dto.add("read", read);
                return dto;
            }
            case "/read/summary": {
                int sum = 0;
                for (JsonObject r : mReads) if (s(r, "date").equals(today())) sum++;
                JsonObject dto = new JsonObject();
                dto.addProperty("sum", String.valueOf(sum));
                return dto;
            }
            case "/read/week": {
                JsonObject u = needUser(p);
                JsonArray week = new JsonArray();
                for (int i = 6; i >= 0; i--) {
                    String date = LocalDate.now().minusDays(i).format(DAY);
                    Set<String> keys = new HashSet<>();
                    for (JsonObject r : mReads) if (s(r, "user_id").equals(s(u, "user_id")) && s(r, "date").equals(date)) keys.add(key(s(r, "content_id"), s(r, "block_id")));
                    JsonObject day = new JsonObject();
                    day.addProperty("date", date);
                    day.addProperty("order", 7 - i);
                    day.addProperty("count", keys.size());
                    week.add(day);
                }
                JsonObject dto = new JsonObject();
                dto.add("readcount", week);
                return dto;
            }
            case "/read/init": {
                JsonObject u = needUser(p);
                JsonElement list = new JsonParser().parse(v(p, "list").isEmpty() ? "[]" : p.get("list"));
                if (!list.isJsonArray()) throw new Refusal(ERR_BAD_PARAM, "list 格式错误");
                for (JsonElement e : list.getAsJsonArray()) addRead(u, s(e, "content_id"), s(e, "block_id"));
                return new JsonPrimitive("ok");
            }
            case "/paintedegg/show":
                return mSeed.getAsJsonObject("paintedegg");

            // ---------------------------------------------------------- comments, spit, votes
            case "/comment/bycontentid":
            case "/comment/spits": {
                List<JsonObject> list = comments(p.get("content_id"), p.get("block_id"));
                JsonObject dto = new JsonObject();
                dto.add(path.equals("/comment/spits") ? "spitslists" : "comments", toArray(page(list, p.get("skip"), p.get("limit"))));
                dto.addProperty("count", list.size());
                return dto;
            }
            case "/comment/add": {
                JsonObject u = needUser(p);
                if (v(p, "informations").trim().isEmpty()) throw new Refusal(ERR_BAD_PARAM, "评论内容不能为空");
                if (content(p.get("content_id"), p.get("block_id")) == null) throw new Refusal(ERR_NOT_FOUND, "文章不存在");
                JsonObject c = new JsonObject();
                c.addProperty("content_id", v(p, "content_id"));
                c.addProperty("block_id", v(p, "block_id"));
                c.add("user_id", u.get("user_id"));
                c.add("nickname", u.get("nickname"));
                c.add("avatar", u.get("avatar"));
                c.addProperty("anonymous", "1".equals(p.get("anonymous")) ? "1" : "0");
                c.addProperty("informations", v(p, "informations"));
                c.addProperty("numbers", 0);
                c.addProperty("createtime", now());
                addComment(c);
                JsonObject id = new JsonObject();
                id.add("comment_id", c.get("id"));
                return id;
            }
            case "/thumbup/add": {
                JsonObject u = needUser(p);
                JsonObject c = null;
                for (JsonObject comment : mComments) if (s(comment, "id").equals(p.get("object_id"))) c = comment;
                if (c == null) throw new Refusal(ERR_NOT_FOUND, "评论不存在");
                if (!mThumbups.add(key(s(u, "user_id"), s(c, "id")))) throw new Refusal(ERR_BAD_PARAM, "已经赞过了");
                c.addProperty("numbers", c.get("numbers").getAsLong() + 1);
                return new JsonPrimitive(c.get("numbers").getAsString());
            }
            case "/spit/list": {
                JsonObject u = optUser(p);
                JsonObject spit = null;
                for (JsonObject a : mArticles) if (isSpit(a) && day(a).compareTo(today()) <= 0) spit = a;
                if (spit == null) throw new Refusal(ERR_NOT_FOUND, "暂无吐槽");
                JsonObject dto = article(spit, u);
                dto.addProperty("readCount", s(spit, "readcount"));
                List<JsonObject> mine = new ArrayList<>(), hot = new ArrayList<>();
                for (JsonObject c : comments(s(spit, "id"), s(spit, "block_id"))) (u != null && s(c, "user_id").equals(s(u, "user_id")) ? mine : hot).add(c);
                hot.sort(Comparator.comparing((JsonObject c) -> c.get("numbers").getAsLong()).reversed());
                JsonObject comments = new JsonObject();
                comments.add("mycomments", toArray(mine));
                comments.add("hotcomments", toArray(hot.subList(0, Math.min(3, hot.size()))));
                dto.add("comments", comments);
                return dto;
            }
            case "/fm820vote/query": {
                List<JsonObject> votes = publishedVotes();
                if (votes.isEmpty()) throw new Refusal(ERR_NOT_FOUND, "暂无投票");
                return fm820vote(votes.get(0), optUser(p));
            }
            case "/fm820vote/list": {
                JsonObject u = optUser(p);
                JsonArray list = new JsonArray();
                for (JsonObject vote : page(publishedVotes(), p.get("skip"), p.get("limit"))) list.add(fm820vote(vote, u));
                JsonObject model = new JsonObject();
                model.add("fm820vote", list);
                return model;
            }
            case "/vote/search": {
                JsonObject u = optUser(p);
                JsonObject vote = vote(p.get("vote_id"));
                if (vote == null) throw new Refusal(ERR_NOT_FOUND, "投票不存在");
                Set<String> mine = u == null ? null : mVoted.get(key(p.get("vote_id"), s(u, "user_id")));
                JsonObject dto = new JsonObject();
                for (String k : new String[]{"type_id", "vote_id", "fm820vote_id", "title", "descs", "post", "content"}) dto.add(k, vote.get(k));
                dto.addProperty("blockIconUrl", s(mBlocks.get("8"), "iconurl"));
                dto.addProperty("readCount", s(vote, "readcount"));
                dto.addProperty("block_id", "8");
                dto.addProperty("block_name", s(mBlocks.get("8"), "name"));
                JsonArray options = new JsonArray();
                double all = 0;
                for (JsonElement e : vote.getAsJsonArray("options")) {
                    JsonObject o = new JsonObject();
                    o.add("option_id", e.getAsJsonObject().get("option_id"));
                    o.add("option_title", e.getAsJsonObject().get("title"));
                    o.add("option_posturl", e.getAsJsonObject().get("post"));
                    o.add("votecount", e.getAsJsonObject().get("votecount"));
                    o.addProperty("votedthis", mine != null && mine.contains(s(e, "option_id")));
                    o.addProperty("isSelected", false);
                    all += e.getAsJsonObject().get("votecount").getAsDouble();
                    options.add(o);
                }
                dto.addProperty("allvotecount", all);
                dto.add("options", options);
                dto.addProperty("ivoted", mine != null);
                dto.addProperty("isFavorite", u != null && isFavorite(u, s(vote, "fm820vote_id"), "8"));
                return dto;
            }
            case "/vote/query": {
                JsonArray list = new JsonArray();
                for (String id : v(p, "vote_id").split(",")) {
                    JsonObject vote = vote(id.trim());
                    if (vote == null) continue;
                    JsonObject entity = new JsonObject();
                    for (String k : new String[]{"vote_id", "title", "descs", "content", "post", "createtime", "type_id"}) entity.add(k, vote.get(k));
                    JsonArray options = new JsonArray();
                    for (JsonElement e : vote.getAsJsonArray("options")) {
                        JsonObject o = new JsonObject();
                        o.add("option_id", e.getAsJsonObject().get("option_id"));
                        o.add("optiontitle", e.getAsJsonObject().get("title"));
                        o.add("optionpost", e.getAsJsonObject().get("post"));
                        options.add(o);
                    }
                    entity.add("options", options);
                    list.add(entity);
                }
                return list;
            }
            case "/voterecord/add": {
                // The client sends user_id without sid here, so only the user is checked.
                JsonObject u = mUsers.get(v(p, "user_id"));
                if (u == null) throw new Refusal(ERR_LOGIN, "请先登录");
                JsonObject vote = vote(p.get("vote_id"));
                if (vote == null) throw new Refusal(ERR_NOT_FOUND, "投票不存在");
                String voteKey = key(s(vote, "vote_id"), s(u, "user_id"));
                if (mVoted.containsKey(voteKey)) throw new Refusal(ERR_BAD_PARAM, "已经投过票了");
                Set<String> chosen = new HashSet<>();
                for (String id : v(p, "option_id").split(",")) if (!id.trim().isEmpty()) chosen.add(id.trim());
                List<JsonObject> options = new ArrayList<>();
                for (JsonElement e : vote.getAsJsonArray("options")) if (chosen.contains(s(e, "option_id"))) options.add(e.getAsJsonObject());
                if (options.isEmpty() || options.size() != chosen.size()) throw new Refusal(ERR_BAD_PARAM, "请选择有效的选项");
                for (JsonObject o : options) o.addProperty("votecount", o.get("votecount").getAsLong() + 1);
                mVoted.put(voteKey, chosen);
                return new JsonPrimitive("投票成功");
            }

            // ---------------------------------------------------------- find
            case "/block/list": {
                List<JsonObject> blocks = new ArrayList<>();
                for (JsonObject b : mBlocks.values()) if (!b.has("hidden")) blocks.add(b);
                blocks.sort(Comparator.comparing((JsonObject b) -> Integer.parseInt(s(b, "order"))));
                return toArray(blocks);
            }
            case "/content/listbyblock": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : mArticles) if (s(a, "block_id").equals(p.get("block_id")) && day(a).compareTo(today()) <= 0) list.add(a);
                Collections.reverse(list);
                JsonObject model = new JsonObject();
                model.add("article", articles(page(list, p.get("skip"), p.get("limit")), optUser(p)));
                return model;
            }
            case "/comm/list": {
                JsonObject u = optUser(p);
                JsonArray list = new JsonArray();
                for (JsonObject f : page(mFriends, p.get("page"), p.get("pagesize"))) {
                    JsonObject friend = f.deepCopy();
                    friend.addProperty("islike", u != null && mLikes.contains(key(s(u, "user_id"), s(f, "id"))));
                    list.add(friend);
                }
                JsonObject dto = new JsonObject();
                dto.add("list", list);
                dto.addProperty("total", mFriends.size());
                dto.addProperty("page", num(p.get("page"), 0));
                dto.addProperty("pagesize", num(p.get("pagesize"), 10));
                return dto;
            }
            case "/comm/like":
            case "/comm/unlike": {
                JsonObject u = needUser(p);
                JsonObject friend = null;
                for (JsonObject f : mFriends) if (s(f, "id").equals(p.get("comm_article_id"))) friend = f;
                if (friend == null) throw new Refusal(ERR_NOT_FOUND, "内容不存在");
                String likeKey = key(s(u, "user_id"), s(friend, "id"));
                boolean changed = path.equals("/comm/like") ? mLikes.add(likeKey) : mLikes.remove(likeKey);
                if (changed) friend.addProperty("comm_like_count", friend.get("comm_like_count").getAsInt() + (path.equals("/comm/like") ? 1 : -1));
                return new JsonObject();
            }

            // ---------------------------------------------------------- account, favourites
            case "/favorite/add": {
                JsonObject u = needUser(p);
                if (content(p.get("content_id"), p.get("block_id")) == null) throw new Refusal(ERR_NOT_FOUND, "文章不存在");
                JsonObject f = favorite(u, p.get("content_id"), p.get("block_id"));
                if (f == null) {
                    f = new JsonObject();
                    f.addProperty("favorite_id", String.valueOf(mNextId++));
                    f.add("user_id", u.get("user_id"));
                    f.addProperty("content_id", v(p, "content_id"));
                    f.addProperty("block_id", v(p, "block_id"));
                    f.addProperty("createtime", now());
                    mFavorites.add(f);
                }
                JsonObject id = new JsonObject();
                id.add("favorite_id", f.get("favorite_id"));
                return id;
            }
            case "/favorite/cancel": {
                JsonObject u = needUser(p);
                mFavorites.remove(favorite(u, p.get("content_id"), p.get("block_id")));
                return new JsonPrimitive("ok");
            }
            case "/favorite/deleteall": {
                JsonObject u = needUser(p);
                Set<String> ids = new HashSet<>();
                for (String id : v(p, "favorite_id").split(",")) ids.add(id.trim());
                mFavorites.removeIf(f -> s(f, "user_id").equals(s(u, "user_id")) && ids.contains(s(f, "favorite_id")));
                return new JsonPrimitive("ok");
            }
            case "/favorite/list": {
                JsonObject u = needUser(p);
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject f : mFavorites) if (s(f, "user_id").equals(s(u, "user_id"))) mine.add(0, f);
                Map<String, JsonArray> groups = new LinkedHashMap<>();
                for (JsonObject f : page(mine, p.get("skip"), p.get("limit"))) {
                    JsonObject content = content(s(f, "content_id"), s(f, "block_id"));
                    boolean vote = "8".equals(s(f, "block_id"));
                    JsonObject entity = f.deepCopy();
                    entity.remove("user_id");
                    entity.addProperty("dayorder", vote ? 8 : content.get("dayorder").getAsInt());
                    entity.add("title", content.get("title"));
                    entity.add("posturl", content.get("post"));
                    entity.add("descs", content.get("descs"));
                    entity.addProperty("block_name", vote ? s(mBlocks.get("8"), "name") : s(content, "block_name"));
                    entity.addProperty("isfavorite", true);
                    entity.addProperty("isread", isRead(u, s(f, "content_id"), s(f, "block_id")));
                    entity.add("readcount", content.get("readcount"));
                    groups.computeIfAbsent(s(f, "createtime").substring(0, 10), d -> new JsonArray()).add(entity);
                }
                JsonArray favorites = new JsonArray();
                for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                    JsonObject group = new JsonObject();
                    group.addProperty("date", g.getKey());
                    group.add("list", g.getValue());
                    favorites.add(group);
                }
                JsonObject dto = new JsonObject();
                dto.add("favorites", favorites);
                return dto;
            }
            case "/feedback/add": {
                if (v(p, "content").trim().isEmpty()) throw new Refusal(ERR_BAD_PARAM, "反馈内容不能为空");
                JsonObject u = optUser(p);
                JsonObject f = new JsonObject();
                f.addProperty("platform_id", v(p, "platform_id"));
                f.addProperty("content", v(p, "content"));
                f.addProperty("user_id", u == null ? "" : s(u, "user_id"));
                f.addProperty("createtime", now());
                mFeedback.add(f);
                return new JsonPrimitive("谢谢您的反馈");
            }
            case "/config/update": {
                JsonObject update = mSeed.getAsJsonObject("update");
                JsonObject version = new JsonObject();
                version.add("version", update.get("version"));
                version.addProperty("versionurl", mBase + APK_PATH);
                JsonObject entity = new JsonObject();
                entity.add("id", update.get("id"));
                entity.add("update", version);
                return entity;
            }

            // ---------------------------------------------------------- tickets, orders
            case "/ticket/list": {
                JsonObject ticket = mTicket.deepCopy();
                ticket.remove("discount_code");
                JsonObject dto = new JsonObject();
                dto.add("list", ticket);
                return dto;
            }
            case "/order/create":
                return createOrder(needUser(p), p);
            case "/order/detail":
                return order(needUser(p), p.get("order_id"));
            case "/ticket/ticketlist": {
                String clientId = v(p, "client_id");
                JsonArray list = new JsonArray();
                for (int i = mOrders.size() - 1; i >= 0; i--) if (s(mOrders.get(i), "user_id").equals(clientId)) list.add(mOrders.get(i));
                JsonObject dto = new JsonObject();
                dto.add("list", list);
                return dto;
            }
            case "/ticket/apply": {
                JsonObject order = order(needUser(p), p.get("order_id"));
                if (v(p, "receipt_title").isEmpty()) throw new Refusal(ERR_BAD_PARAM, "发票抬头不能为空");
                mInvoices.put(s(order, "order_id"), invoice(order, p));
                order.addProperty("is_receipt", 1);
                order.addProperty("receipt_title", v(p, "receipt_title"));
                return new JsonPrimitive("ok");
            }
            case "/ticket/applylist": {
                JsonObject invoice = mInvoices.get(v(p, "order_id"));
                if (invoice == null) throw new Refusal(ERR_NOT_FOUND, "该订单没有发票");
                return invoice;
            }
            case "/content/sharecount":
            case "/fm820vote/sharecount":
            case "/paintedegg/sharecount":
            case "/picture/sharecount":
            case "/ticket/share": {
                String id = v(p, "content_id") + v(p, "picture_id") + v(p, "product_id");
                if (id.isEmpty()) throw new Refusal(ERR_BAD_PARAM, "缺少分享对象");
                int count = mShareCounts.merge(key(path, id), 1, Integer::sum);
                JsonObject dto = new JsonObject();
                dto.addProperty("count", count);
                return dto;
            }
            // ---------------------------------------------------------- test control, no app path
            case "/test/config": {
                // Sets fields of the config that /config/list answers (e.g. special "9"); nolist "1" empties /content/list.
                JsonObject config = mSeed.getAsJsonObject("config");
                for (Map.Entry<String, String> e : p.entrySet()) config.addProperty(e.getKey(), e.getValue());
                return config;
            }
            default:
                throw new Refusal(404, "未知接口 " + path);
        }
    }

    private JsonObject wechat(String path, Map<String, String> p) {
        JsonObject w = mSeed.getAsJsonObject("wechat");
        JsonObject reply = new JsonObject();
        // Any non-empty code is accepted, and the same code works again and again, while appid,
        // secret and grant_type are ignored. WeChat's own access_token endpoint checks the app's
        // id and secret and lets each code be used only once. The token, refresh token and scope
        // returned here are fixed values.
        if (path.equals("/sns/oauth2/access_token") && !v(p, "code").isEmpty()) {
            reply.addProperty("access_token", ACCESS_TOKEN);
            // expires_in goes out as the string "7200", whereas WeChat sends it as a number.
            reply.addProperty("expires_in", "7200");
            reply.addProperty("refresh_token", "test-refresh-token");
            reply.add("openid", w.get("openid"));
            reply.addProperty("scope", "snsapi_userinfo");
            reply.add("unionid", w.get("unionid"));
        } else if (path.equals("/sns/userinfo") && ACCESS_TOKEN.equals(p.get("access_token")) && s(w, "openid").equals(p.get("openid"))) {
            reply = w.deepCopy();
            reply.add("privilege", new JsonArray());
        } else {
            reply.addProperty("errcode", path.equals("/sns/userinfo") ? 40001 : 40029);
            reply.addProperty("errmsg", path.equals("/sns/userinfo") ? "invalid credential" : "invalid code");
        }
        return reply;
    }

    // ------------------------------------------------------------------ users and sessions

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : mUsers.values()) if (!s(u, "phonenumber").isEmpty() && s(u, "phonenumber").equals(phone)) return u;
        return null;
    }

    private JsonObject userByWechat(String wechat) {
        for (JsonObject u : mUsers.values()) if (!s(u, "wechat").isEmpty() && s(u, "wechat").equals(wechat)) return u;
        return null;
    }

    private JsonObject newUser(String nickname, String avatar, String wechat) {
        String id = String.valueOf(mNextId++);
        JsonObject u = new JsonObject();
        u.addProperty("user_id", id);
        u.addProperty("baseuser_id", id);
        u.addProperty("base_id", id);
        u.addProperty("phonenumber", "");
        u.addProperty("nickname", nickname);
        u.addProperty("avatar", avatar);
        u.addProperty("wechat", wechat);
        mUsers.put(id, u);
        return u;
    }

    private String newSession(JsonObject u) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(sid, s(u, "user_id"));
        return sid;
    }

    /** UserInfoEntity / UserAutoEntity: the user without the password, with the given sid. */
    private static JsonObject userInfo(JsonObject u, String sid) {
        JsonObject info = u.deepCopy();
        info.remove("password");
        info.addProperty("sid", sid);
        return info;
    }

    /** The user of a valid user_id/sid pair, or null (guests and bad pairs alike). */
    private JsonObject optUser(Map<String, String> p) {
        String userId = p.get("user_id");
        return userId != null && userId.equals(mSessions.get(p.get("sid"))) ? mUsers.get(userId) : null;
    }

    private JsonObject needUser(Map<String, String> p) {
        JsonObject u = optUser(p);
        if (u == null) throw new Refusal(ERR_LOGIN, "请先登录");
        return u;
    }

    // ------------------------------------------------------------------ content

    private static boolean isSpit(JsonObject a) {
        return "9".equals(s(a, "block_id"));
    }

    private static String day(JsonObject a) {
        return s(a, "publishtime").substring(0, 10);
    }

    /** The day's articles of the home list (spit articles apart), by dayorder. */
    private List<JsonObject> dayArticles(String day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : mArticles) if (!isSpit(a) && day(a).equals(day)) list.add(a);
        list.sort(Comparator.comparing((JsonObject a) -> a.get("dayorder").getAsInt()));
        return list;
    }

    private JsonArray articles(List<JsonObject> list, JsonObject u) {
        JsonArray array = new JsonArray();
        for (JsonObject a : list) array.add(article(a, u));
        return array;
    }

    /** Article / ArticlePastEntity / FindArticleEntity with the user's flags; spit articles carry their comments. */
    private JsonObject article(JsonObject a, JsonObject u) {
        JsonObject article = a.deepCopy();
        article.addProperty("isfavorite", u != null && isFavorite(u, s(a, "id"), s(a, "block_id")));
        article.addProperty("isread", u != null && isRead(u, s(a, "id"), s(a, "block_id")));
        article.add("picture_list", new JsonArray());
        article.addProperty("type", 0);
        List<JsonObject> comments = isSpit(a) ? comments(s(a, "id"), s(a, "block_id")) : new ArrayList<>();
        article.add("comments", toArray(comments.subList(0, Math.min(4, comments.size()))));
        return article;
    }

    /** An article, or for block 8 the vote whose fm820vote_id is the id. */
    private JsonObject content(String id, String block) {
        if ("8".equals(block)) {
            for (JsonObject vote : mVotes) if (s(vote, "fm820vote_id").equals(id)) return vote;
            return null;
        }
        for (JsonObject a : mArticles) if (s(a, "id").equals(id) && s(a, "block_id").equals(block)) return a;
        return null;
    }

    private JsonObject vote(String voteId) {
        for (JsonObject vote : mVotes) if (s(vote, "vote_id").equals(voteId)) return vote;
        return null;
    }

    /** Votes published up to today, newest first. */
    private List<JsonObject> publishedVotes() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject vote : mVotes) if (day(vote).compareTo(today()) <= 0) list.add(0, vote);
        return list;
    }

    /** ArticleVote / FindVoteEntity. */
    private JsonObject fm820vote(JsonObject vote, JsonObject u) {
        JsonObject entity = new JsonObject();
        for (String k : new String[]{"fm820vote_id", "vote_id", "publishtime", "readcount"}) entity.add(k, vote.get(k));
        entity.addProperty("block_id", "8");
        entity.addProperty("block_name", s(mBlocks.get("8"), "name"));
        entity.addProperty("dayorder", 8);
        entity.addProperty("isfavorite", u != null && isFavorite(u, s(vote, "fm820vote_id"), "8"));
        entity.addProperty("isread", u != null && isRead(u, s(vote, "fm820vote_id"), "8"));
        return entity;
    }

    private void addComment(JsonObject c) {
        c.addProperty("id", String.valueOf(mNextId++));
        c.addProperty("rank", "0");
        c.addProperty("valid", "1");
        mComments.add(c);
    }

    /** Comments of one article, newest first. */
    private List<JsonObject> comments(String contentId, String block) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : mComments) if (s(c, "content_id").equals(contentId) && s(c, "block_id").equals(block)) list.add(c);
        list.sort(Comparator.comparing((JsonObject c) -> s(c, "createtime")).thenComparing(c -> Integer.parseInt(s(c, "id"))).reversed());
        return list;
    }

    private JsonObject favorite(JsonObject u, String contentId, String block) {
        for (JsonObject f : mFavorites) {
            if (s(f, "user_id").equals(s(u, "user_id")) && s(f, "content_id").equals(contentId) && s(f, "block_id").equals(block)) return f;
        }
        return null;
    }

    private boolean isFavorite(JsonObject u, String contentId, String block) {
        return favorite(u, contentId, block) != null;
    }

    private void addRead(JsonObject u, String contentId, String block) {
        JsonObject r = new JsonObject();
        r.add("user_id", u.get("user_id"));
        r.addProperty("content_id", contentId);
        r.addProperty("block_id", block);
        r.addProperty("date", today());
        mReads.add(r);
    }

    private boolean readOn(JsonObject u, String contentId, String block, String date) {
        for (JsonObject r : mReads) {
            if (s(r, "user_id").equals(s(u, "user_id")) && s(r, "content_id").equals(contentId) && s(r, "block_id").equals(block)
                    && (date == null || s(r, "date").equals(date))) return true;
        }
        return false;
    }

    private boolean isRead(JsonObject u, String contentId, String block) {
        return readOn(u, contentId, block, null);
    }

    // ------------------------------------------------------------------ orders

    private JsonObject createOrder(JsonObject u, Map<String, String> p) {
        if (!s(mTicket, "id").equals(p.get("product_id"))) throw new Refusal(ERR_ORDER, "该票务不存在");
        if (mTicket.get("allow_buy").getAsInt() != 1) throw new Refusal(ERR_ORDER, "暂不能购票");
        int count = num(p.get("count"), 0);
        int left = mTicket.get("left").getAsInt();
        if (count < 1) throw new Refusal(ERR_ORDER, "购票数量有误");
        if (count > left) throw new Refusal(ERR_ORDER, "余票不足，仅剩 " + left + " 张");
        boolean discount = "1".equals(p.get("is_discount"));
        if (discount && !s(mTicket, "discount_code").equalsIgnoreCase(v(p, "discount_code"))) throw new Refusal(ERR_ORDER, "优惠码无效");
        if (v(p, "contact").isEmpty() || v(p, "contact_number").isEmpty()) throw new Refusal(ERR_ORDER, "请填写联系人和电话");
        mTicket.addProperty("left", left - count);
        double origin = mTicket.get("price").getAsDouble() * count;
        String id = String.valueOf(mNextId++);
        LocalDateTime now = LocalDateTime.now();
        JsonObject o = new JsonObject();
        o.addProperty("order_id", id);
        o.add("user_id", u.get("user_id"));
        o.add("product_id", mTicket.get("id"));
        o.add("ticket_id", mTicket.get("id"));
        o.addProperty("order_number", "820" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id);
        o.addProperty("order_status", 0);
        o.addProperty("allow_pay", true);
        o.addProperty("total_amount", discount ? Math.round(origin * mTicket.get("discount").getAsDouble() * 100) / 100.0 : origin);
        o.addProperty("origin_total_amount", origin);
        o.addProperty("is_discount", discount ? 1 : 0);
        o.addProperty("my_order", String.valueOf(mOrders.size() + 1));
        o.addProperty("ticket_left", String.valueOf(left - count));
        for (String k : new String[]{"logo", "poster", "title", "address", "service_number", "start_time", "finish_time"}) o.add(k, mTicket.get(k));
        for (String k : new String[]{"name", "province", "city", "district", "receipt_title", "contact", "contact_number", "contact_organization"}) o.addProperty(k, v(p, k));
        o.addProperty("receipt_address", v(p, "register_address"));
        o.addProperty("area", "");
        o.addProperty("create_time", now.format(TIME));
        o.addProperty("pay_deadline", now.plusMinutes(30).format(TIME));
        o.addProperty("count", count);
        o.addProperty("number", String.valueOf(count));
        o.addProperty("number_gift", 0);
        o.addProperty("is_signed", false);
        o.addProperty("is_receipt", "1".equals(p.get("is_receipt")) ? 1 : 0);
        o.addProperty("ali_sign", "");
        o.addProperty("cb_url", "");
        if ("1".equals(p.get("is_receipt"))) mInvoices.put(id, invoice(o, p));
        mOrders.add(o);
        return o;
    }

    private JsonObject order(JsonObject u, String orderId) {
        for (JsonObject o : mOrders) if (s(o, "order_id").equals(orderId) && s(o, "user_id").equals(s(u, "user_id"))) return o;
        throw new Refusal(ERR_NOT_FOUND, "订单不存在");
    }

    private static JsonObject invoice(JsonObject order, Map<String, String> p) {
        JsonObject invoice = new JsonObject();
        invoice.add("order_id", order.get("order_id"));
        for (String k : new String[]{"receipt_type", "receipt_title", "identify_number", "bank", "bank_account", "address",
                "register_address", "register_phone", "receipt_comment"}) invoice.addProperty(k, v(p, k));
        return invoice;
    }

    // ------------------------------------------------------------------ files

    /** A plain PNG whose colour follows the number in the name. */
    private byte[] png(String path) {
        return mImages.computeIfAbsent(path, k -> {
            int n = num(k.substring(5, k.length() - 4), 0);
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((n * 47 % 360) / 360f, 0.45f, 0.85f);
            for (int x = 0; x < 160; x++) for (int y = 0; y < 120; y++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    /** The update file named by /config/update: a small zip with the version in it. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(s(mSeed.getAsJsonObject("update"), "version").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ helpers

    private static String today() {
        return LocalDate.now().format(DAY);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String key(String a, String b) {
        return a + "|" + b;
    }

    private static String s(JsonElement o, String name) {
        JsonElement e = o.getAsJsonObject().get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String v(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null ? "" : value;
    }

    private static int num(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** skip is a page index; defaults are page 0 and 10 a page. */
    private static <T> List<T> page(List<T> list, String skip, String limit) {
        int size = Math.max(1, num(limit, 10));
        int from = Math.max(0, num(skip, 0)) * size;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) array.add(o);
        return array;
    }
}
