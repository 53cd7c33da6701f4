// Local stand-in for the app's backend, which can't be had: its in-memory state and every call the app makes.
package standin.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static standin.backend.Json.bool;
import static standin.backend.Json.num;
import static standin.backend.Json.obj;
import static standin.backend.Json.str;

/** All state and logic; BackendServer only moves bytes. Every public-facing entry is synchronized. */
final class Backend {

    /** A refused call; becomes {"error":code,"error_description":text}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String text) {
            super(text);
            this.code = code;
        }
    }

    static final class User {
        int id, parentId, gender = 1;
        String username = "", password = "", pattern = "", firstName = "", lastName = "", nickName = "", birthDate = "", image = "", mobile = "";
        boolean firstEdit, support;
    }

    static final class Book {
        int id, price, width, height, views, sales;
        String title, description, ltr;
        boolean audio;
        LocalDate created;
        List<Integer> tags = new ArrayList<Integer>();
        List<String> pages = new ArrayList<String>();

        int pageId(int n) {
            return id * 1000 + n;
        }
    }

    static final class Sms {
        String mobile, code;
        long expires;
    }

    static final class Sub {
        Map<String, Object> plan;
        LocalDate expire;
    }

    static final class Code {
        int id, owner, usedBy;
        String code;
        Map<String, Object> plan;
        LocalDate expire;
    }

    static final class Msg {
        int id, family, publisher, destination, group;
        String title, text;
        LocalDateTime at;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    // Seed
    private final Map<String, Object> settings;
    private final Map<Integer, Map<String, Object>> tags = new LinkedHashMap<Integer, Map<String, Object>>();
    private final Map<Integer, Book> books = new LinkedHashMap<Integer, Book>();
    private final List<Map<String, Object>> blocks = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> gallery = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> plans = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> coinPacks = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> leaders = new ArrayList<Map<String, Object>>();
    private final List<Map<String, Object>> templates = new ArrayList<Map<String, Object>>();
    private final Map<String, Object> appVersion;

    // Accounts and codes
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, Integer> tokens = new LinkedHashMap<String, Integer>();
    private final List<Sms> registerCodes = new ArrayList<Sms>();
    private final Map<String, Sms> forgetCodes = new HashMap<String, Sms>();
    private final Map<String, String> lastSms = new HashMap<String, String>();
    private int nextId = 1001;

    // Per user (key user id) and per family (key parent id)
    private final Map<Integer, Set<Integer>> seen = new HashMap<Integer, Set<Integer>>();
    private final Map<Integer, Set<Integer>> finished = new HashMap<Integer, Set<Integer>>();
    private final Map<Integer, LinkedHashSet<Integer>> likes = new HashMap<Integer, LinkedHashSet<Integer>>();
    private final Map<Integer, TreeMap<LocalDate, LinkedHashMap<Integer, Integer>>> readLog = new HashMap<Integer, TreeMap<LocalDate, LinkedHashMap<Integer, Integer>>>();
    private final Map<Integer, LinkedHashSet<Integer>> recent = new HashMap<Integer, LinkedHashSet<Integer>>();
    private final Map<Integer, Integer> score = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> purse = new HashMap<Integer, Integer>();
    private final Map<Integer, Set<Integer>> owned = new HashMap<Integer, Set<Integer>>();
    private final Map<Integer, String> purseState = new HashMap<Integer, String>();
    private final Map<Integer, Sub> subs = new HashMap<Integer, Sub>();
    private final List<Code> codes = new ArrayList<Code>();
    private final List<Msg> inbox = new ArrayList<Msg>();
    private final List<Msg> chat = new ArrayList<Msg>();
    private final List<Object> devices = new ArrayList<Object>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private int nextMsg = 1;

    /** "http://host:port/" of the current request, so file URLs point back where the app came from. */
    private String base = "";

    Backend(Map<String, Object> seed) {
        settings = Json.map(seed.get("settings"));
        for (Object o : Json.list(seed.get("tags"))) tags.put(num(Json.map(o), "id", 0), Json.map(o));
        for (Object o : Json.list(seed.get("books"))) {
            Map<String, Object> m = Json.map(o);
            Book b = new Book();
            b.id = num(m, "id", 0);
            b.title = str(m, "title");
            b.description = str(m, "description");
            b.price = num(m, "price", 0);
            b.ltr = str(m, "da_ltr").equals("1") ? "1" : "0";
            b.audio = bool(m, "audio");
            b.created = LocalDate.parse(str(m, "created"));
            b.width = num(Json.map(m.get("image_info")), "width", 600);
            b.height = num(Json.map(m.get("image_info")), "height", 800);
            for (Object t : Json.list(m.get("tags"))) b.tags.add(((Number) t).intValue());
            for (Object t : Json.list(m.get("pages"))) b.pages.add(String.valueOf(t));
            books.put(b.id, b);
        }
        for (Object o : Json.list(seed.get("blocks"))) blocks.add(Json.map(o));
        for (Object o : Json.list(seed.get("gallery"))) gallery.add(Json.map(o));
        for (Object o : Json.list(seed.get("subscriptions"))) plans.add(Json.map(o));
        for (Object o : Json.list(seed.get("coin_packs"))) coinPacks.add(Json.map(o));
        for (Object o : Json.list(seed.get("leaderboard"))) leaders.add(Json.map(o));
        for (Object o : Json.list(seed.get("templates"))) templates.add(Json.map(o));
        appVersion = Json.map(seed.get("app_version"));
        for (Object o : Json.list(seed.get("accounts"))) {
            User u = newUser(0);
            u.username = str(Json.map(o), "username");
            u.password = md5(str(Json.map(o), "password"));
            u.firstName = str(Json.map(o), "first_name");
            u.support = bool(Json.map(o), "support");
        }
    }

    // ---------------------------------------------------------------- dispatch

    synchronized Map<String, Object> call(String token, String cls, String method, Map<String, Object> p, String base) {
        this.base = base;
        User me = userOf(token);
        switch (cls + ":" + method) {
            case "OAuth2:authorize": return authorize(p);
            case "OAuth2:register": return register(p);
            case "OAuth2:edit": return edit(need(me), token, p);
            case "OAuth2:get_family": return obj("result", family(root(need(me))));
            case "OAuth2:removeChild": return removeChild(need(me), p);
            case "OAuth2:change_pass": return changePass(need(me), p);
            case "OAuth2:forget_password": return forgetPassword(p);
            case "OAuth2:verify": return verify(p);
            case "Social.Customers:getRegisterCode": return getRegisterCode(p);
            case "Social.Customers:verifyRegisterCode": return verifyRegisterCode(p);
            case "Social.Customers:getInviteMessage": return inviteMessage(need(me));
            case "Social.Galleries:getGalleryItems": return galleryItems(p);
            case "Store.Blocks:list": return result(blockList(num(p, "parent_id", 0)));
            case "Store.Blocks:products": return blockProducts(me, p);
            case "store.products:search": return search(me, p);
            case "store.products:like": return like(need(me), p, true);
            case "store.products:unlike": return like(need(me), p, false);
            case "store.products:productLikes": return productLikes(need(me), p);
            case "ebook.books:pages": return pages(need(me), p);
            case "ebook.books:buy": return buy(need(me), p);
            case "ebook.customers:purseState": return purseState(need(me), p);
            case "Ebook.Books:readPage": return readPage(need(me), p);
            case "Ebook.Books:finish": return finish(need(me), p);
            case "Ebook.Customers:readBooks": return readBooks(need(me), p);
            case "Ebook.Customers:recentBooks": return recentBooks(need(me), p);
            case "Ebook.Customers:dashboard": return dashboard(need(me));
            case "Ebook.Customers:preferences": return preferences(need(me));
            case "Ebook.Template:getTemplates": return templates();
            case "accounting.purses:balance": return result(obj("Balance", balance(need(me))));
            case "Gamification.LeaderBoards:getStat": return result(obj("point", scoreOf(need(me).id)));
            case "Gamification.LeaderBoards:getLeaderBoard": return leaderBoard(need(me), p);
            case "Gamification.LeaderBoards:listProducts": return coinPacks(need(me));
            case "Gamification.LeaderBoards:addPoint": return addPoint(need(me), p);
            case "Subscription.Customers:get": return subscriptionInfo(need(me));
            case "Subscription.Customers:getExpireDate": return expireDate(need(me));
            case "Subscription.Subscriptions:list": return planList(need(me), bool(p, "generate_code"));
            case "Subscription.Subscriptions:getCodeInfo": return result(codeJson(findCode(need(me), str(p, "code"))));
            case "Subscription.Subscriptions:listCodes": return listCodes(need(me), p);
            case "Subscription.Subscriptions:buyByCoin": return buyByCoin(need(me), p);
            case "Store.Codes:register": return registerCode(need(me), p);
            case "Inbox.Messages:list": return inboxList(need(me), p);
            case "Messaging.Groups:readGroupMessage": return readGroup(need(me), p);
            case "Messaging.Message:sendMessage": return sendMessage(need(me), p);
            case "system:device": devices.add(p.get("device_info")); return result(true);
            case "system:version": return result(obj("version_code", num(appVersion, "version_code", 0), "file", url(str(appVersion, "file")),
                    "force", num(p, "version_code", 0) < num(appVersion, "min_version_code", 0)));
            default: throw new Fail("unknown_call", "درخواست ناشناخته است");
        }
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> authorize(Map<String, Object> p) {
        User u = byUsername(str(p, "username").trim());
        if (u == null || !u.password.equals(md5(str(p, "password"))))
            throw new Fail("invalid_grant", "نام کاربری یا رمز عبور اشتباه است");
        return userJson(u, newToken(u));
    }

    private Map<String, Object> register(Map<String, Object> p) {
        int parentId = num(p, "parent_id", 0);
        if (parentId > 0) {
            User parent = users.get(parentId);
            if (parent == null || parent.parentId != 0) throw new Fail("invalid_parent", "حساب والد پیدا نشد");
            Sub s = activeSub(parent.id);
            if (s == null) throw new Fail("no_subscription", "برای افزودن کودک اشتراک فعال لازم است");
            if (children(parent.id).size() >= num(s.plan, "max", 0))
                throw new Fail("max_children", "ظرفیت کودکان اشتراک شما پر است");
            User c = newUser(parent.id);
            applyProfile(c, p);
            newToken(c);
            return obj("result", family(parent));
        }
        String mobile = str(p, "username").trim();
        if (!mobile.matches("09\\d{9}")) throw new Fail("invalid_mobile", "شماره موبایل نادرست است");
        Sms sms = null;
        for (Sms s : registerCodes)
            if (s.mobile.equals(mobile) && s.code.equals(str(p, "verify_code").trim()) && s.expires > System.currentTimeMillis()) sms = s;
        User u = byUsername(mobile);
        // The carrier build registers the SIM's number, which the carrier vouches for, with the
        // package name as its password and no SMS code; a number with an account signs in instead.
        boolean carrier = u == null && !str(settings, "carrier_package").isEmpty() && md5(str(p, "password")).equals(md5(str(settings, "carrier_package")));
        if (sms == null && !carrier) throw new Fail("need_verify", "شماره موبایل تأیید نشده است");
        registerCodes.remove(sms);
        if (u == null) {
            u = newUser(0);
            u.username = u.mobile = mobile;
            u.nickName = str(p, "nick_name").isEmpty() ? mobile : str(p, "nick_name");
            u.password = md5(str(p, "password"));
            u.firstEdit = true;
            applyProfile(u, p);
            post(u.id, str(settings, "welcome_title"), str(settings, "welcome_text"));
        }
        return userJson(u, newToken(u));
    }

    private Map<String, Object> edit(User me, String token, Map<String, Object> p) {
        int id = num(p, "user_id", 0);
        User u = id == 0 ? me : users.get(id);
        if (u == null || (u != me && u.parentId != me.id)) throw new Fail("not_child", "این کاربر در خانواده شما نیست");
        applyProfile(u, p);
        if (!str(p, "password").isEmpty() && u.parentId == 0) u.password = md5(str(p, "password"));
        if (bool(p, "assign_subscription")) {
            u.firstEdit = false;
            if (!subs.containsKey(root(u).id))
                for (Map<String, Object> plan : plans) if (bool(plan, "trial")) extend(root(u).id, plan);
        }
        return userJson(u, u == me ? token : tokenOf(u));
    }

    private void applyProfile(User u, Map<String, Object> p) {
        if (p.containsKey("first_name")) u.firstName = str(p, "first_name");
        if (p.containsKey("last_name")) u.lastName = str(p, "last_name");
        if (!str(p, "birth_date").isEmpty()) u.birthDate = str(p, "birth_date");
        if (num(p, "gender", 0) > 0) u.gender = num(p, "gender", 1);
        if (!str(p, "pattern").isEmpty()) u.pattern = str(p, "pattern");
        String img = str(p, "image");
        if (!img.isEmpty() && !img.startsWith("http")) u.image = saveUpload(u.id, img);
    }

    private Map<String, Object> removeChild(User me, Map<String, Object> p) {
        User c = users.get(num(p, "child", 0));
        if (c == null || c.parentId != me.id) throw new Fail("not_child", "این کودک در خانواده شما نیست");
        users.remove(c.id);
        tokens.values().removeAll(Collections.singleton(c.id));
        return obj("result", true);
    }

    private Map<String, Object> changePass(User me, Map<String, Object> p) {
        if (me.parentId != 0) throw new Fail("not_parent", "این کار فقط برای والدین ممکن است");
        if (!me.password.equals(md5(str(p, "old_pass")))) throw new Fail("wrong_password", "رمز عبور فعلی اشتباه است");
        if (str(p, "new_pass").isEmpty()) throw new Fail("bad_params", "رمز عبور جدید خالی است");
        me.password = md5(str(p, "new_pass"));
        return obj("result", "success");
    }

    private Map<String, Object> forgetPassword(Map<String, Object> p) {
        User u = byUsername(str(p, "username").trim());
        if (u == null) throw new Fail("not_found", "کاربری با این شماره پیدا نشد");
        forgetCodes.put(u.username, sms(u.username, "کد بازیابی رمز دانی: %s"));
        return obj("result", "success", "result_description", "کد بازیابی پیامک شد");
    }

    private Map<String, Object> verify(Map<String, Object> p) {
        User u = byUsername(str(p, "username").trim());
        Sms s = u == null ? null : forgetCodes.get(u.username);
        if (s == null || !s.code.equals(str(p, "verify_code").trim()) || s.expires < System.currentTimeMillis())
            throw new Fail("verify_code_invalid", "کد وارد شده نادرست یا منقضی است");
        forgetCodes.remove(u.username);
        if (!str(p, "password").isEmpty()) u.password = md5(str(p, "password"));
        Map<String, Object> r = userJson(u, newToken(u));
        r.put("result", "success");
        return r;
    }

    private Map<String, Object> getRegisterCode(Map<String, Object> p) {
        String mobile = str(p, "mobile").trim();
        if (!mobile.matches("09\\d{9}")) throw new Fail("invalid_mobile", "شماره موبایل نادرست است");
        for (Iterator<Sms> it = registerCodes.iterator(); it.hasNext(); ) if (it.next().mobile.equals(mobile)) it.remove();
        registerCodes.add(sms(mobile, "کد تأیید ثبت‌نام در دانی: %s"));
        return result(obj("code", "sent", "sms_numbers", settings.get("sms_numbers")));
    }

    private Map<String, Object> verifyRegisterCode(Map<String, Object> p) {
        String code = str(p, "code").trim();
        for (int k = registerCodes.size() - 1; k >= 0; k--) {
            Sms s = registerCodes.get(k);
            if (s.code.equals(code) && s.expires > System.currentTimeMillis()) return result(obj("result", "1", "mobile", s.mobile));
        }
        return result(obj("result", "0", "mobile", ""));
    }

    private Map<String, Object> inviteMessage(User me) {
        String code = "DANI" + root(me).id;
        return result(obj("message", String.format(str(settings, "invite_message"), code), "code", code));
    }

    private Sms sms(String mobile, String text) {
        Sms s = new Sms();
        s.mobile = mobile;
        s.code = String.valueOf(10000 + RANDOM.nextInt(90000));
        s.expires = System.currentTimeMillis() + 60000L * num(settings, "code_minutes", 10);
        lastSms.put(mobile, s.code);
        System.out.println("[backend SMS to " + mobile + "] " + String.format(text, s.code));
        return s;
    }

    // ---------------------------------------------------------------- store

    private Map<String, Object> galleryItems(Map<String, Object> p) {
        List<Object> out = new ArrayList<Object>();
        if (num(p, "gallery_id", 0) == num(settings, "gallery_id", 0))
            for (Map<String, Object> g : gallery)
                out.add(obj("image", url(str(g, "image")), "tag_id", str(g, "tag_id"), "type", str(g, "type"), "tag_title", str(g, "tag_title")));
        return result(out);
    }

    private List<Object> blockList(int parentId) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> b : blocks) {
            if (num(b, "parent_id", 0) != parentId) continue;
            List<Object> kids = blockList(num(b, "id", 0));
            List<Object> banners = new ArrayList<Object>();
            for (Object o : Json.list(b.get("banner_list"))) banners.add(url(String.valueOf(o)));
            Map<String, Object> j = obj("id", num(b, "id", 0), "hasBlock", !kids.isEmpty(),
                    "block_template", obj("title", str(b, "title"), "banner", url(str(b, "banner")), "banner_list", banners));
            if (!kids.isEmpty()) j.put("Blocks", result(kids));
            out.add(j);
        }
        return out;
    }

    private Map<String, Object> blockProducts(User me, Map<String, Object> p) {
        int id = num(p, "block_id", 0);
        Map<String, Object> block = null;
        for (Map<String, Object> b : blocks) if (num(b, "id", 0) == id) block = b;
        if (block == null) throw new Fail("not_found", "این قفسه پیدا نشد");
        LinkedHashSet<Integer> ids = new LinkedHashSet<Integer>();
        collectBooks(block, ids);
        List<Book> list = new ArrayList<Book>();
        for (int b : ids) if (books.containsKey(b)) list.add(books.get(b));
        return result(bookList(me, page(list, p, 20)));
    }

    private void collectBooks(Map<String, Object> block, Set<Integer> into) {
        for (Object o : Json.list(block.get("books"))) into.add(((Number) o).intValue());
        for (Map<String, Object> b : blocks) if (num(b, "parent_id", 0) == num(block, "id", 0)) collectBooks(b, into);
    }

    private Map<String, Object> search(User me, Map<String, Object> p) {
        String text = norm(str(p, "search"));
        Set<Integer> wanted = new HashSet<Integer>();
        for (String t : str(p, "tags").split(",")) if (t.trim().matches("\\d+")) wanted.add(Integer.parseInt(t.trim()));
        List<Book> list = new ArrayList<Book>();
        for (Book b : books.values()) {
            if (!wanted.isEmpty() && Collections.disjoint(wanted, b.tags)) continue;
            if (!text.isEmpty() && !norm(b.title + " " + b.description + " " + tagText(b)).contains(text)) continue;
            list.add(b);
        }
        final int field = num(p, "sort_field", 0);
        String type = str(p, "sort_type").trim();
        final boolean asc = type.equalsIgnoreCase("asc") || type.equals("1");
        if (field >= 1 && field <= 4) {
            Collections.sort(list, new Comparator<Book>() {
                public int compare(Book a, Book b) {
                    int r = field == 1 ? Integer.compare(a.sales, b.sales) : field == 2 ? Integer.compare(likeCount(a), likeCount(b))
                            : field == 3 ? Integer.compare(a.views, b.views) : a.created.compareTo(b.created);
                    return asc ? r : -r;
                }
            });
        }
        return result(bookList(me, page(list, p, 20)));
    }

    private Map<String, Object> like(User me, Map<String, Object> p, boolean toggle) {
        Book b = book(num(p, "product_id", 0));
        LinkedHashSet<Integer> mine = set(likes, me.id);
        boolean liked = toggle && !mine.contains(b.id);
        mine.remove(b.id);
        if (liked) mine.add(b.id);
        return result(obj("Result", true, "Type", liked ? "Like" : "Unlike"));
    }

    private Map<String, Object> productLikes(User me, Map<String, Object> p) {
        List<Book> list = new ArrayList<Book>();
        for (int id : set(likes, me.id)) list.add(0, books.get(id));
        List<Object> out = new ArrayList<Object>();
        for (Book b : page(list, p, 20)) {
            Map<String, Object> j = bookJson(me, b);
            j.put("product", bookJson(me, b));
            out.add(j);
        }
        return result(out);
    }

    private Map<String, Object> templates() {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> t : templates)
            out.add(obj("Template_ID", num(t, "Template_ID", 0), "Package", url(str(t, "Package")), "Thumbnail", url(str(t, "Thumbnail"))));
        return result(out);
    }

    // ---------------------------------------------------------------- reading

    private Map<String, Object> pages(User me, Map<String, Object> p) {
        Book b = book(num(p, "product_id", 0));
        if (!hasAccess(me, b)) throw new Fail("no_access", "برای خواندن این کتاب اول آن را بخرید");
        b.views++;
        touch(me.id, b.id, 0);
        List<Object> pages = new ArrayList<Object>();
        for (int n = 1; n <= b.pages.size(); n++)
            pages.add(obj("id", b.pageId(n), "number", n, "image", url(bookFile(b, n, "png")),
                    "audio", b.audio ? url(bookFile(b, n, "wav")) : "", "content", b.pages.get(n - 1),
                    "seen", set(seen, me.id).contains(b.pageId(n)) ? 1 : 0));
        return obj("product", bookJson(me, b), "info", obj("finished", set(finished, me.id).contains(b.id)), "pages", pages);
    }

    private Map<String, Object> readPage(User me, Map<String, Object> p) {
        for (Object o : Json.list(p.get("page_stack"))) {
            Map<String, Object> e = Json.map(o);
            User u = userOf(str(e, "user_token"));
            int pageId = num(e, "page_id", 0);
            Book b = books.get(pageId / 1000);
            if (b == null || pageId % 1000 < 1 || pageId % 1000 > b.pages.size()) continue;
            u = u == null ? me : u;
            if (set(seen, u.id).add(pageId)) addScore(u.id, num(settings, "page_points", 1));
            touch(u.id, b.id, 0);
        }
        for (Object o : Json.list(p.get("book_stack"))) {
            Map<String, Object> e = Json.map(o);
            User u = userOf(str(e, "user_token"));
            Book b = books.get(num(e, "book_id", 0));
            if (b != null) touch(u == null ? me.id : u.id, b.id, Math.max(0, num(e, "read_time", 0)));
        }
        return result(true);
    }

    private Map<String, Object> finish(User me, Map<String, Object> p) {
        Book b = book(num(p, "book_id", 0));
        for (int n = 1; n <= b.pages.size(); n++)
            if (!set(seen, me.id).contains(b.pageId(n)))
                return obj("Result", false, "AdditionalMessage", "هنوز همه صفحه‌های کتاب را نخوانده‌ای");
        if (set(finished, me.id).add(b.id)) addScore(me.id, num(settings, "finish_points", 10));
        return result(true);
    }

    private Map<String, Object> readBooks(User me, Map<String, Object> p) {
        User u = me;
        if (num(p, "user_id", 0) > 0) {
            u = users.get(num(p, "user_id", 0));
            if (u == null || (u != me && u.parentId != me.id)) throw new Fail("not_child", "این کاربر در خانواده شما نیست");
        }
        List<Object> rows = new ArrayList<Object>();
        TreeMap<LocalDate, LinkedHashMap<Integer, Integer>> log = readLog.get(u.id);
        if (log != null) {
            for (Map.Entry<LocalDate, LinkedHashMap<Integer, Integer>> day : log.descendingMap().entrySet()) {
                int total = 0;
                for (int s : day.getValue().values()) total += s;
                for (Map.Entry<Integer, Integer> e : day.getValue().entrySet()) {
                    Book b = books.get(e.getKey());
                    int seenCount = 0;
                    for (int n = 1; n <= b.pages.size(); n++) if (set(seen, u.id).contains(b.pageId(n))) seenCount++;
                    Map<String, Object> j = bookJson(u, b);
                    j.put("left_to_right", b.ltr.equals("1"));
                    j.put("writer", tagNames(b, "writer"));
                    j.put("age_range", tagNames(b, "age"));
                    j.put("percent", String.valueOf(seenCount * 100 / b.pages.size()));
                    j.put("pages", String.valueOf(seenCount));
                    j.put("read_time", String.valueOf(e.getValue()));
                    j.put("date", jalali(day.getKey()));
                    j.put("total_read_in_day", String.valueOf(total));
                    rows.add(j);
                }
            }
        }
        return result(page(rows, p, 10));
    }

    private Map<String, Object> recentBooks(User me, Map<String, Object> p) {
        List<Object> out = new ArrayList<Object>();
        for (int id : set(recent, me.id)) out.add(0, obj("product", bookJson(me, books.get(id))));
        return result(page(out, p, 10));
    }

    private Map<String, Object> dashboard(User me) {
        return result(obj("total_books", set(finished, me.id).size(), "total_pages", set(seen, me.id).size(),
                "leaderboard", obj("score", scoreOf(me.id))));
    }

    private Map<String, Object> preferences(User me) {
        List<Object> age = new ArrayList<Object>(), subjects = new ArrayList<Object>();
        for (Map<String, Object> t : tags.values()) {
            if (str(t, "type").equals("age")) age.add(obj("id", num(t, "id", 0), "title", str(t, "title"), "selected", false));
            if (str(t, "type").equals("subject")) subjects.add(obj("id", num(t, "id", 0), "title", str(t, "title")));
        }
        return result(obj("age", age, "tags", subjects));
    }

    /** Records reading activity of a user on a book today (seconds may be 0) and moves it to the top of "recent". */
    private void touch(int userId, int bookId, int seconds) {
        TreeMap<LocalDate, LinkedHashMap<Integer, Integer>> log = readLog.get(userId);
        if (log == null) readLog.put(userId, log = new TreeMap<LocalDate, LinkedHashMap<Integer, Integer>>());
        LinkedHashMap<Integer, Integer> day = log.get(LocalDate.now());
        if (day == null) log.put(LocalDate.now(), day = new LinkedHashMap<Integer, Integer>());
        Integer old = day.get(bookId);
        day.put(bookId, (old == null ? 0 : old) + seconds);
        LinkedHashSet<Integer> r = set(recent, userId);
        r.remove(bookId);
        r.add(bookId);
    }

    // ---------------------------------------------------------------- purse, points, purchases

    private Map<String, Object> buy(User me, Map<String, Object> p) {
        Book b = book(num(p, "product_id", 0));
        int fam = root(me).id;
        if (hasAccess(me, b)) return obj("result", true, "balance", balance(me), "description", "این کتاب را از قبل دارید");
        if (balance(me) < b.price) return obj("result", false, "balance", balance(me), "description", "سکه‌های شما برای این کتاب کافی نیست");
        purse.put(fam, balance(me) - b.price);
        set(owned, fam).add(b.id);
        b.sales++;
        return obj("result", true, "balance", balance(me), "description", "کتاب خریداری شد");
    }

    private Map<String, Object> purseState(User me, Map<String, Object> p) {
        purseState.put(root(me).id, str(p, "purse_state"));
        return obj("balance", balance(me));
    }

    private Map<String, Object> leaderBoard(User me, Map<String, Object> p) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> l : leaders)
            all.add(obj("id", num(l, "id", 0), "name", str(l, "name"), "avatar", url(str(l, "avatar")), "total_score", num(l, "total_score", 0)));
        for (User u : users.values())
            if (scoreOf(u.id) > 0)
                all.add(obj("id", u.id, "name", displayName(u), "avatar", url(u.image), "total_score", scoreOf(u.id)));
        Collections.sort(all, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return num(b, "total_score", 0) - num(a, "total_score", 0);
            }
        });
        for (int k = 0; k < all.size(); k++) all.get(k).put("rank", k + 1);
        Map<String, Object> q = obj("page", num(p, "page", 1));
        return result(obj("leaderboard_info", obj("title", str(settings, "leaderboard_title")),
                "top_member", obj("members", page(new ArrayList<Object>(all), q, 10))));
    }

    private Map<String, Object> coinPacks(User me) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> c : coinPacks)
            out.add(obj("id", num(c, "id", 0), "price", num(c, "price", 0), "title", str(c, "title"), "coin", num(c, "coin", 0),
                    "image", url(str(c, "image")), "link", str(c, "link").isEmpty() ? url("pay/coins/" + num(c, "id", 0)) : str(c, "link")));
        return result(out);
    }

    private Map<String, Object> addPoint(User me, Map<String, Object> p) {
        int point = num(p, "point", 0);
        if (point <= 0) throw new Fail("bad_point", "امتیاز نامعتبر است");
        if (str(p, "score_type").equals("coin")) purse.put(root(me).id, balance(me) + point);
        else addScore(me.id, point);
        return result(true);
    }

    // ---------------------------------------------------------------- subscriptions and codes

    private Map<String, Object> subscriptionInfo(User me) {
        Sub s = subs.get(root(me).id);
        return result(obj("subscription", s == null ? obj() : planJson(s.plan), "used_children", children(root(me).id).size(),
                "max_children", s == null ? 0 : num(s.plan, "max", 0), "expire_date", s == null ? "" : jalali(s.expire),
                "is_expired", s == null || s.expire.isBefore(LocalDate.now())));
    }

    private Map<String, Object> expireDate(User me) {
        Sub s = subs.get(root(me).id);
        if (s == null) return result("بدون اشتراک");
        return result(s.expire.isBefore(LocalDate.now()) ? "منقضی شده در " + jalali(s.expire) : jalali(s.expire));
    }

    /** Plans for oneself, or with generateCode the plans sold as a code for the family to give. */
    private Map<String, Object> planList(User me, boolean generateCode) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, Object> plan : plans) if (!bool(plan, "trial") && bool(plan, "code") == generateCode) out.add(planJson(plan));
        return result(out);
    }

    private Map<String, Object> listCodes(User me, Map<String, Object> p) {
        List<Object> out = new ArrayList<Object>();
        for (Code c : codes) if (c.owner == root(me).id) out.add(codeJson(c));
        return result(page(out, p, 20));
    }

    private Map<String, Object> buyByCoin(User me, Map<String, Object> p) {
        Map<String, Object> plan = null;
        for (Map<String, Object> pl : plans) if (num(pl, "id", 0) == num(p, "subscription_id", 0) && !bool(pl, "trial")) plan = pl;
        if (plan == null) throw new Fail("not_found", "این اشتراک پیدا نشد");
        if (balance(me) < num(plan, "coin", 0)) throw new Fail("low_balance", "سکه‌های شما برای این اشتراک کافی نیست");
        purse.put(root(me).id, balance(me) - num(plan, "coin", 0));
        if (bool(plan, "code")) newCode(root(me).id, plan, num(settings, "code_valid_days", 365));
        else extend(root(me).id, plan);
        return result(true);
    }

    private Map<String, Object> registerCode(User me, Map<String, Object> p) {
        Code c = findCode(me, str(p, "code"));
        if (c.usedBy != 0) throw new Fail("code_used", "این کد قبلا استفاده شده است");
        if (c.expire.isBefore(LocalDate.now())) throw new Fail("code_expired", "مهلت استفاده از این کد تمام شده است");
        c.usedBy = me.id;
        extend(root(me).id, c.plan);
        return result(true);
    }

    private Code findCode(User me, String code) {
        for (Code c : codes) if (c.code.equalsIgnoreCase(code.trim())) return c;
        throw new Fail("code_invalid", "کد اشتراک نامعتبر است");
    }

    private Map<String, Object> codeJson(Code c) {
        int status = c.usedBy != 0 ? 1 : c.expire.isBefore(LocalDate.now()) ? 2 : 0;
        return obj("id", c.id, "status", status, "expire_date", jalali(c.expire), "code", c.code, "subscription", planJson(c.plan));
    }

    private Map<String, Object> planJson(Map<String, Object> plan) {
        return obj("id", num(plan, "id", 0), "title", str(plan, "title"), "image", url(str(plan, "image")), "max", num(plan, "max", 0),
                "days", num(plan, "days", 0), "price", num(plan, "price", 0), "coin", num(plan, "coin", 0), "link", str(plan, "link"),
                "is_offer", bool(plan, "is_offer"));
    }

    private void extend(int family, Map<String, Object> plan) {
        Sub s = subs.get(family);
        if (s == null) subs.put(family, s = new Sub());
        LocalDate from = s.expire == null || s.expire.isBefore(LocalDate.now()) ? LocalDate.now() : s.expire;
        s.expire = from.plusDays(num(plan, "days", 0));
        s.plan = plan;
    }

    private Sub activeSub(int family) {
        Sub s = subs.get(family);
        return s == null || s.expire.isBefore(LocalDate.now()) ? null : s;
    }

    // ---------------------------------------------------------------- inbox and chat

    private Map<String, Object> inboxList(User me, Map<String, Object> p) {
        List<Object> out = new ArrayList<Object>();
        for (Msg m : inbox)
            if (m.family == 0 || m.family == root(me).id)
                out.add(0, obj("message", obj("id", m.id, "type", 0, "title", m.title, "text", m.text, "html", m.text,
                        "service", "inbox", "create_date", jalali(m.at.toLocalDate()))));
        return result(page(out, p, 10));
    }

    private Map<String, Object> readGroup(User me, Map<String, Object> p) {
        int group = num(p, "group_id", 0), last = num(p, "last_message_id", 0);
        List<Object> mine = new ArrayList<Object>();
        // Support reads every message; a customer their own and the replies addressed to them.
        for (Msg m : chat)
            if (m.group == group && m.id > last && (me.support || m.publisher == me.id || m.destination == me.id)) mine.add(chatJson(m));
        int limit = Math.max(1, num(p, "limit", 20)), pg = Math.max(1, num(p, "page", 1));
        int to = Math.max(0, mine.size() - (pg - 1) * limit), from = Math.max(0, to - limit);
        return result(new ArrayList<Object>(mine.subList(from, to)));
    }

    private Map<String, Object> sendMessage(User me, Map<String, Object> p) {
        if (str(p, "message_body").trim().isEmpty()) throw new Fail("bad_params", "متن پیام خالی است");
        Msg m = new Msg();
        m.id = nextMsg++;
        m.group = num(p, "group_id", 0);
        m.publisher = me.id;
        if (me.support) m.destination = num(p, "destination_id", 0);
        m.title = str(p, "title");
        m.text = str(p, "message_body");
        m.at = LocalDateTime.now();
        chat.add(m);
        return result(obj("status", "success", "id", m.id));
    }

    private Map<String, Object> chatJson(Msg m) {
        User u = users.get(m.publisher);
        String time = String.format("%s %02d:%02d", jalali(m.at.toLocalDate()), m.at.getHour(), m.at.getMinute());
        return obj("message_id_pk", String.valueOf(m.id), "mess_publisher", u == null ? "" : displayName(u), "publisher_id", String.valueOf(m.publisher),
                "publish_type", "1", "destination_id", String.valueOf(m.destination), "message_importance", "0", "message_channels", "1",
                "keepinqueue", "0", "mess_type", "1", "mess_title", m.title, "mess_body", m.text, "mess_icon", "", "mess_attachment", "",
                "mess_datetime", time, "sticker_id_fk", "0", "mess_status", "1");
    }

    private int post(int family, String title, String text) {
        Msg m = new Msg();
        m.id = nextMsg++;
        m.family = family;
        m.title = title;
        m.text = text;
        m.at = LocalDateTime.now();
        inbox.add(m);
        return m.id;
    }

    // ---------------------------------------------------------------- server-side hooks (tests, start command)

    synchronized int grantCoins(String mobile, int coins) {
        User u = hookUser(mobile);
        purse.put(u.id, balance(u) + coins);
        return balance(u);
    }

    private String newCode(int owner, Map<String, Object> plan, int validDays) {
        Code c = new Code();
        c.id = codes.size() + 1;
        c.owner = owner;
        c.plan = plan;
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < 8; k++) b.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
        c.code = b.toString();
        c.expire = LocalDate.now().plusDays(validDays);
        codes.add(c);
        return c.code;
    }

    synchronized int postInboxMessage(String mobile, String title, String text) {
        return post(mobile == null ? 0 : hookUser(mobile).id, title, text);
    }

    synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    private User hookUser(String mobile) {
        User u = byUsername(mobile);
        if (u == null) throw new IllegalArgumentException("no account for " + mobile);
        return u;
    }

    // ---------------------------------------------------------------- files

    /** Bytes of an uploaded avatar, or null. */
    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    /** Page images and sounds of a paid book need the Auth-Token of someone who owns it. */
    synchronized boolean mayFetch(String path, String token) {
        String[] parts = path.split("/");
        if (parts.length < 4 || !parts[0].equals("files") || !parts[1].equals("books")) return true;
        Book b = parts[2].matches("\\d+") ? books.get(Integer.parseInt(parts[2])) : null;
        return b == null || b.price == 0 || hasAccess(userOf(token), b);
    }

    private String saveUpload(int userId, String b64) {
        try {
            byte[] data = Base64.getMimeDecoder().decode(b64.substring(b64.indexOf(',') + 1));
            boolean png = data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
            String path = "files/avatars/u" + userId + "-" + (uploads.size() + 1) + (png ? ".png" : ".jpg");
            uploads.put(path, data);
            return path;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- helpers

    private User userOf(String token) {
        Integer id = token == null ? null : tokens.get(token.trim());
        return id == null ? null : users.get(id);
    }

    private static User need(User u) {
        if (u == null) throw new Fail("invalid_token", "نشست شما معتبر نیست، دوباره وارد شوید");
        return u;
    }

    private User root(User u) {
        return u.parentId == 0 ? u : users.get(u.parentId);
    }

    private User newUser(int parentId) {
        User u = new User();
        u.id = nextId++;
        u.parentId = parentId;
        users.put(u.id, u);
        return u;
    }

    private String newToken(User u) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        tokens.put(t.toString(), u.id);
        return t.toString();
    }

    private String tokenOf(User u) {
        for (Map.Entry<String, Integer> e : tokens.entrySet()) if (e.getValue() == u.id) return e.getKey();
        return newToken(u);
    }

    private User byUsername(String username) {
        for (User u : users.values()) if (!username.isEmpty() && u.username.equals(username)) return u;
        return null;
    }

    private List<User> children(int parentId) {
        List<User> out = new ArrayList<User>();
        for (User u : users.values()) if (u.parentId == parentId) out.add(u);
        return out;
    }

    private List<Object> family(User parent) {
        List<Object> out = new ArrayList<Object>();
        for (User c : children(parent.id)) out.add(userJson(c, tokenOf(c)));
        return out;
    }

    /** parent_id is null for a parent: the app marks an account is_parent only when parent_id is absent or null. */
    private Map<String, Object> userJson(User u, String token) {
        return obj("access_token", token, "token_type", "bearer", "expires_in", 31536000, "username", u.username, "password", u.password,
                "user_id", u.id, "first_edit", u.firstEdit ? 1 : 0, "pattern", u.pattern, "first_name", u.firstName, "last_name", u.lastName,
                "image", url(u.image), "birth_date", u.birthDate, "gender", u.gender, "nick_name", u.nickName, "mobile", u.mobile,
                "parent_id", u.parentId == 0 ? null : (Object) u.parentId);
    }

    private static String displayName(User u) {
        String n = (u.firstName + " " + u.lastName).trim();
        return n.isEmpty() ? u.nickName : n;
    }

    private Book book(int id) {
        Book b = books.get(id);
        if (b == null) throw new Fail("not_found", "کتاب پیدا نشد");
        return b;
    }

    private boolean hasAccess(User u, Book b) {
        return b.price == 0 || (u != null && set(owned, root(u).id).contains(b.id));
    }

    private int balance(User u) {
        Integer v = purse.get(root(u).id);
        return v == null ? 0 : v;
    }

    private int scoreOf(int userId) {
        Integer v = score.get(userId);
        return v == null ? 0 : v;
    }

    private void addScore(int userId, int points) {
        score.put(userId, scoreOf(userId) + points);
    }

    private int likeCount(Book b) {
        int n = 0;
        for (Set<Integer> s : likes.values()) if (s.contains(b.id)) n++;
        return n;
    }

    private List<Object> bookList(User me, List<Book> list) {
        List<Object> out = new ArrayList<Object>();
        for (Book b : list) out.add(bookJson(me, b));
        return out;
    }

    private Map<String, Object> bookJson(User me, Book b) {
        return obj("id", b.id, "title", b.title, "image", url("files/covers/" + b.id + ".png"), "download_link", "",
                "description", b.description, "price", b.price == 0 ? "-1" : String.valueOf(b.price), "priceWithoutFormat", b.price,
                "available", "1", "sales", String.valueOf(b.sales), "reshare", "0", "like", String.valueOf(likeCount(b)),
                "view", String.valueOf(b.views), "is_liked", me != null && set(likes, me.id).contains(b.id), "drive", hasAccess(me, b),
                "da_ltr", b.ltr, "tags", tagText(b), "eb_publisher", tagRefs(b, "publisher"), "eb_writer", tagRefs(b, "writer"),
                "eb_age", tagRefs(b, "age"), "image_info", obj("width", b.width, "height", b.height));
    }

    private List<Object> tagRefs(Book b, String type) {
        List<Object> out = new ArrayList<Object>();
        for (int id : b.tags)
            if (tags.containsKey(id) && str(tags.get(id), "type").equals(type))
                out.add(obj("tag_id", String.valueOf(id), "tag_name", str(tags.get(id), "title")));
        return out;
    }

    private String tagNames(Book b, String type) {
        StringBuilder s = new StringBuilder();
        for (Object o : tagRefs(b, type)) s.append(s.length() == 0 ? "" : " - ").append(str(Json.map(o), "tag_name"));
        return s.toString();
    }

    private String tagText(Book b) {
        StringBuilder s = new StringBuilder();
        for (int id : b.tags) if (tags.containsKey(id)) s.append(s.length() == 0 ? "" : "، ").append(str(tags.get(id), "title"));
        return s.toString();
    }

    private static String bookFile(Book b, int n, String ext) {
        return "files/books/" + b.id + "/" + n + "." + ext;
    }

    private String url(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private static <K, V> LinkedHashSet<V> set(Map<K, ? super LinkedHashSet<V>> m, K key) {
        @SuppressWarnings("unchecked")
        LinkedHashSet<V> s = (LinkedHashSet<V>) m.get(key);
        if (s == null) m.put(key, s = new LinkedHashSet<V>());
        return s;
    }

    private static <T> List<T> page(List<T> all, Map<String, Object> p, int defLimit) {
        int limit = num(p, "limit", defLimit), pg = num(p, "page", 1);
        limit = limit < 1 ? defLimit : limit;
        int from = Math.max(0, pg - 1) * limit;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static Map<String, Object> result(Object v) {
        return obj("Result", v);
    }

    private static String norm(String s) {
        return s.replace('\u064a', '\u06cc').replace('\u0643', '\u06a9').replace('\u200c', ' ').toLowerCase().trim();
    }

    /** MD5 hex as the app sends it; a value that is not already 32 hex digits (plain text) is hashed here. */
    static String md5(String s) {
        if (s.matches("[0-9a-fA-F]{32}")) return s.toLowerCase();
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gregorian to Jalali "yyyy/MM/dd". */
    static String jalali(LocalDate d) {
        int[] dm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = d.getYear(), gm = d.getMonthValue(), gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + d.getDayOfMonth() + dm[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        int jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format("%04d/%02d/%02d", jy, jm, jd);
    }
}
