// Stand-in of the app's server (not the real one): the settings and member-info area (marketing
// consent, biometric availability, phone-number change, log-out, withdrawal reason, my info,
// nickname, side menu), notices, FAQ, customer-service contacts, push inbox, referral codes, and
// the web pages the app opens (terms, notices, the check-card page). Each answer is computed
// from the request, this area's state (fields below) and the State.
package mideto.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class SettingsApi {
    /** Withdrawal reasons the app offers; OTHER_REASON needs a text. */
    static final List<String> REASONS = Arrays.asList("ID_CHANGE", "USE_THIRD_PARTY", "SERVICE_DISSATISFACTION",
            "BENEFIT_DISSATISFACTION", "CS_DISSATISFACTION", "SYSTEM_INSTABILITY", "UNAVAILABLE_LIMIT_EXCEEDED",
            "UNAVAILABLE_ETC", "FOR_SECURITY_REASON", "OTHER_REASON");
    /** Remittance limits (KRW) per member: per day and per year. */
    static final long DAILY_LIMIT = 5_000_000;
    static final long ANNUAL_LIMIT = 50_000_000;
    static final int NICKNAME_MAX = 30;

    static final class Consent {
        boolean push;
        boolean sms;
    }

    static final class PhoneChange {
        String memberSeq;
        String current;
        String next;
        String code;
    }

    static final class Notice {
        String title;
        String date;
        String body;
    }

    final State state;
    /** member seq → marketing consent. */
    final Map<String, Consent> consents = new LinkedHashMap<>();
    /** sms_seq → the phone change it was sent for. */
    final Map<String, PhoneChange> phoneChanges = new LinkedHashMap<>();
    /** member seq → the withdrawal reason given ("REASON" or "OTHER_REASON: text"). */
    final Map<String, String> withdrawalReasons = new LinkedHashMap<>();
    /** member seq → referral code. */
    final Map<String, String> referralCodes = new LinkedHashMap<>();
    /** language ("en", "ko") → notices, newest first. */
    final Map<String, List<Notice>> notices = new LinkedHashMap<>();
    /** language → FAQ category → {question, answer} pairs. */
    final Map<String, Map<String, List<String[]>>> faqs = new LinkedHashMap<>();
    /** Customer-service desks: {countryCode, countryName, csNumber, weekday, weekend, kakao, facebook, imo}. */
    final List<String[]> desks = new ArrayList<>();
    /** Terms number (1..6) → language → title. */
    final Map<Integer, Map<String, String>> terms = new LinkedHashMap<>();

    private SettingsApi(State state) {
        this.state = state;
        seed();
    }

    static void register(StubServer s) {
        SettingsApi api = new SettingsApi(s.state());
        s.handle("bioAuth", api::bioAuth);
        s.handle("getMarketingInfo", api::getMarketingInfo);
        s.handle("memberInfo", api::memberInfo);
        s.handle("onChangePhoneGetSms", api::onChangePhoneGetSms);
        s.handle("onChangePhoneSetNum", api::onChangePhoneSetNum);
        s.handle("onLogout", api::onLogout);
        s.handle("reason", api::reason);
        s.handle("putNickname", api::putNickname);
        s.handle("onMyInfo", api::onMyInfo);
        s.handle("onFaqGetListNew", api::onFaqGetListNew);
        s.handle("onGetCsInfo", api::onGetCsInfo);
        s.handle("pushs", api::pushs);
        s.handle("referralcode", api::referralcode);
        s.handle("referrers", api::referrers);
        api.page(s, "/terms/", api::termsPage);
        api.page(s, "/app/notice-android/", api::noticePage);
        api.page(s, "/web/card", api::cardPage);
    }

    private void seed() {
        String[][] termTitles = {
                {"Terms of service", "서비스 이용약관"},
                {"Privacy policy", "개인정보 처리방침"},
                {"Electronic financial transactions terms", "전자금융거래 이용약관"},
                {"Consent to collect personal information", "개인정보 수집 및 이용 동의"},
                {"Consent to provide personal information to third parties", "개인정보 제3자 제공 동의"},
                {"Marketing consent", "마케팅 정보 수신 동의"}};
        for (int i = 0; i < termTitles.length; i++) {
            Map<String, String> byLang = new LinkedHashMap<>();
            byLang.put("en", termTitles[i][0]);
            byLang.put("ko", termTitles[i][1]);
            terms.put(i + 1, byLang);
        }
        addNotice("en", "Service hours over the holidays", LocalDate.now().minusDays(3), "Remittances sent during the holidays arrive on the next working day.");
        addNotice("en", "New partner bank in Vietnam", LocalDate.now().minusDays(20), "You can now send to accounts at one more bank in Vietnam.");
        addNotice("ko", "연휴 기간 서비스 안내", LocalDate.now().minusDays(3), "연휴 기간의 송금은 다음 영업일에 도착합니다.");
        addFaq("en", "Remittance", "How long does a remittance take?", "Most remittances arrive within a day.");
        addFaq("en", "Remittance", "Can I cancel a remittance?", "Yes, until it has been paid out.");
        addFaq("en", "Account", "How do I change my phone number?", "Open Settings and choose the phone number change.");
        addFaq("ko", "송금", "송금은 얼마나 걸리나요?", "대부분 하루 안에 도착합니다.");
        desks.add(new String[]{"VN", "Vietnam", "1588-0001", "09:00-18:00", "10:00-16:00", null, "https://facebook.example/mideto.vn", null});
        desks.add(new String[]{"PH", "Philippines", "1588-0002", "09:00-18:00", null, null, null, "https://imo.example/mideto.ph"});
    }

    void addNotice(String language, String title, LocalDate date, String body) {
        Notice n = new Notice();
        n.title = title;
        n.date = date.toString();
        n.body = body;
        notices.computeIfAbsent(language, k -> new ArrayList<>()).add(n);
    }

    void addFaq(String language, String category, String question, String answer) {
        faqs.computeIfAbsent(language, k -> new LinkedHashMap<>())
                .computeIfAbsent(category, k -> new ArrayList<>()).add(new String[]{question, answer});
    }

    // ---- settings --------------------------------------------------------------------------

    /** Biometrics stand in for the remittance PIN, so they can be used once the PIN is set. */
    Object bioAuth(Request r) {
        State.Member m = r.member(r.query("memberSeq"));
        return Json.obj("canUseBioAuth", m.pinHash != null);
    }

    Object getMarketingInfo(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        Consent c = consents.computeIfAbsent(m.seq, k -> new Consent());
        return Json.obj("supportMarketingPush", c.push, "supportMarketingSms", c.sms);
    }

    /** Changes what the body carries: marketing consent, address details, occupation. */
    Object memberInfo(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        Consent c = consents.computeIfAbsent(m.seq, k -> new Consent());
        String push = r.field("supportMarketingPush");
        String sms = r.field("supportMarketingSms");
        if (push != null)
            c.push = Boolean.parseBoolean(push);
        if (sms != null)
            c.sms = Boolean.parseBoolean(sms);
        // An address or occupation change is the KYC profile's.
        if (r.field("addressDetails") != null || r.field("addressDetails2") != null || r.field("occupationType") != null)
            return KycApi.memberInfo(r);
        return Json.ok("Member information updated.");
    }

    /** Sends a code by SMS to the new number; the current number must be the member's own. */
    Object onChangePhoneGetSms(Request r) {
        State.Member m = r.member(r.path("seq"));
        String current = digitsOf(r.field("current_phone_number"));
        String next = digitsOf(r.field("next_phone_number"));
        if (!current.equals(digitsOf(m.phone)))
            throw new Failure(400, 40010, "The current phone number is not the one registered.");
        if (next.length() < 10 || next.length() > 11)
            throw new Failure(400, 40011, "The new phone number is not valid.");
        if (next.equals(current))
            throw new Failure(400, 40012, "The new phone number is the current one.");
        for (State.Member other : state.members.values())
            if (other != m && next.equals(digitsOf(other.phone)))
                throw new Failure(409, 40901, "The new phone number belongs to another member.");
        PhoneChange p = new PhoneChange();
        p.memberSeq = m.seq;
        p.current = current;
        p.next = next;
        p.code = state.digits(6);
        String smsSeq = state.token(8);
        phoneChanges.put(smsSeq, p);
        state.sendSms(next, "Mideto verification code: " + p.code);
        return Json.obj("sms_seq", smsSeq);
    }

    /** Changes the number when the code sent for that change is given back. */
    Object onChangePhoneSetNum(Request r) {
        State.Member m = r.member(r.path("seq"));
        PhoneChange p = phoneChanges.get(r.field("sms_seq"));
        if (p == null || !p.memberSeq.equals(m.seq))
            throw new Failure(400, 40013, "No code was sent for this change.");
        if (!p.current.equals(digitsOf(r.field("current_phone_number"))) || !p.next.equals(digitsOf(r.field("next_phone_number"))))
            throw new Failure(400, 40014, "The numbers differ from those the code was sent for.");
        if (!p.code.equals(r.field("auth_number")))
            throw new Failure(400, 40015, "The verification code is wrong.");
        phoneChanges.remove(r.field("sms_seq"));
        if (m.id != null && m.id.equals(m.phone))
            m.id = p.next;
        m.phone = p.next;
        return Json.obj();
    }

    /** Ends the session named in the path, which must be the caller's own. */
    Object onLogout(Request r) {
        String session = r.path("seq");
        State.Member m = r.sessionMember();
        if (!session.equals(r.session()))
            throw Failure.forbidden("Only the caller's own session can be ended.");
        state.endSession(session);
        if (session.equals(m.session))
            m.session = null;
        return Json.obj();
    }

    Object reason(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        String reason = r.field("reasonForWithdrawalMembership");
        if (reason == null || !REASONS.contains(reason))
            throw Failure.badRequest("Choose a reason for the withdrawal.");
        String text = r.field("textForOtherReasons");
        if (reason.equals("OTHER_REASON") && (text == null || text.isBlank()))
            throw Failure.badRequest("Write the reason for the withdrawal.");
        withdrawalReasons.put(m.seq, reason.equals("OTHER_REASON") ? reason + ": " + text : reason);
        return Json.ok("Reason recorded.");
    }

    // ---- my info, side menu ----------------------------------------------------------------

    Object putNickname(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        String nickname = r.field("nickname");
        if (nickname == null || nickname.isBlank())
            throw Failure.badRequest("The nickname is empty.");
        if (nickname.trim().length() > NICKNAME_MAX)
            throw Failure.badRequest("The nickname is longer than " + NICKNAME_MAX + " characters.");
        m.nickname = nickname.trim();
        return Json.ok("Nickname changed.");
    }

    /** The menu's summary: the limits and what is left of them after this day's/year's remittances. */
    Object onMyInfo(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        String today = State.today();
        long day = 0;
        long year = 0;
        for (State.Movement mv : m.wallet) {
            if (!"REM".equals(mv.type) || mv.amount >= 0)
                continue;
            if (mv.date.equals(today))
                day -= mv.amount;
            if (mv.date.substring(0, 4).equals(today.substring(0, 4)))
                year -= mv.amount;
        }
        return Json.obj(
                "email", m.email,
                "phoneNumber", m.phone,
                "memberType", m.memberType,
                "idPhotoStatus", m.idPhotoStatus,
                "remittanceSummary", Json.obj(
                        "dailyLimit", String.valueOf(DAILY_LIMIT),
                        "dailyBalance", String.valueOf(Math.max(0, DAILY_LIMIT - day)),
                        "annualLimit", String.valueOf(ANNUAL_LIMIT),
                        "annualBalance", String.valueOf(Math.max(0, ANNUAL_LIMIT - year)),
                        "currency", "KRW",
                        "current", today));
    }

    // ---- FAQ, contacts, push inbox, referrals ----------------------------------------------

    /** The FAQ in the language the app asks for (Accept-Language), English otherwise. */
    Object onFaqGetListNew(Request r) {
        Map<String, List<String[]>> byCategory = faqs.getOrDefault(String.valueOf(r.header("Accept-Language")), faqs.get("en"));
        List<Object> categories = new ArrayList<>();
        for (Map.Entry<String, List<String[]>> e : byCategory.entrySet()) {
            List<Object> list = new ArrayList<>();
            for (String[] qa : e.getValue())
                list.add(Json.obj("title", qa[0], "content", qa[1]));
            categories.add(Json.obj("displayName", e.getKey(), "faqList", list));
        }
        return Json.obj("categoriesList", categories);
    }

    Object onGetCsInfo(Request r) {
        List<Object> list = new ArrayList<>();
        for (String[] d : desks)
            list.add(Json.obj("countryCode", d[0], "countryName", d[1], "csNumber", d[2], "csWeekdayTime", d[3],
                    "csWeekendTime", d[4], "kakaoLink", d[5], "facebookLink", d[6], "imoLink", d[7]));
        return Json.obj("csInfoList", list);
    }

    /** The member's push messages, newest first; the first line is the title. */
    Object pushs(Request r) {
        State.Member m = r.member(r.query("memberSeq"));
        List<Object> list = new ArrayList<>();
        for (int i = m.pushes.size() - 1; i >= 0; i--) {
            State.PushMessage p = m.pushes.get(i);
            int nl = p.message.indexOf('\n');
            list.add(Json.obj("title", nl < 0 ? p.message : p.message.substring(0, nl), "message", p.message, "createdAt", p.date));
        }
        return Json.obj("messages", list);
    }

    /** The member's referral code (made on first ask) and the invitation text. */
    Object referralcode(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        String code = referralCodes.computeIfAbsent(m.seq, k -> state.token(4).toUpperCase());
        // The guide is a format the app fills with the code and the invite link.
        return Json.obj("referralCode", code,
                "referralGuideText", "Sign up with my code %1$s and we both get a coupon: %2$s");
    }

    /**
     * The members who signed up with the member's referral code as their partner code (masked
     * numbers; accounts here carry no registration date, so none is sent).
     */
    Object referrers(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        String code = referralCodes.get(m.seq);
        List<Object> list = new ArrayList<>();
        if (code != null)
            for (State.Member friend : state.members.values())
                if (code.equals(friend.partnerCode))
                    list.add(Json.obj("phoneNumber", mask(friend.phone)));
        return Json.obj("referralCode", code, "referrerCount", list.size(), "referrers", list);
    }

    // ---- web pages -------------------------------------------------------------------------

    /** terms/N?lang=xx: the terms N in the language asked, English otherwise. */
    String termsPage(HttpExchange ex) {
        String[] parts = ex.getRequestURI().getPath().split("/");
        Map<String, String> byLang;
        try {
            byLang = terms.get(Integer.parseInt(parts[parts.length - 1]));
        } catch (NumberFormatException e) {
            byLang = null;
        }
        if (byLang == null)
            return null;
        String lang = query(ex, "lang");
        String title = byLang.getOrDefault(lang, byLang.get("en"));
        return html(title, "<h1>" + title + "</h1><p>" + LocalDate.now().getYear() + "</p>");
    }

    /** app/notice-android/kr|en: the notices of that language, newest first. */
    String noticePage(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        List<Notice> list = notices.get(path.endsWith("/kr") ? "ko" : path.endsWith("/en") ? "en" : "");
        if (list == null)
            return null;
        StringBuilder sb = new StringBuilder();
        for (Notice n : list)
            sb.append("<h2>").append(n.title).append("</h2><p>").append(n.date).append("</p><p>").append(n.body).append("</p>");
        return html("Notices", sb.toString());
    }

    /**
     * web/card?memberSeq&session&lang: the check-card application page of the member, linking to
     * the ID-card and proof-of-address photo steps the app takes over (callback pages).
     * web/card/done?resultCode&resultMessage: where the app lands after a photo step.
     */
    String cardPage(HttpExchange ex) {
        if (ex.getRequestURI().getPath().equals("/web/card/done"))
            return html("Check card", ("0".equals(query(ex, "resultCode")) ? "<p>Your photo has been received.</p>"
                    : "<p>The photo was not received: " + query(ex, "resultMessage") + "</p>") + "<a href=\"http://finish\">Close</a>");
        State.Member m = state.member(query(ex, "memberSeq"));
        if (m == null || state.memberOfSession(query(ex, "session")) != m)
            return null;
        String base = state.baseUrl;
        String params = "memberNationalityCode=" + m.nationality
                + "&server_url=" + enc(base + "card/photo")
                + "&server_url2=" + enc(base + "card/photo")
                + "&callbackUrl=" + enc(base + "web/card/done");
        return html("Check card", "<a id=\"idcard\" href=\"" + base + "idcard/callback.html?" + params + "\">ID card</a>"
                + "<a id=\"address\" href=\"" + base + "address/callback.html?" + params + "\">Proof of address</a>");
    }

    // ---- helpers ---------------------------------------------------------------------------

    private void page(StubServer s, String path, Function<HttpExchange, String> page) {
        s.http.createContext(path, ex -> {
            try {
                String text;
                synchronized (state) {
                    text = page.apply(ex);
                }
                byte[] bytes = (text == null ? "<html><body>Not found</body></html>" : text).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(text == null ? 404 : 200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            } finally {
                ex.close();
            }
        });
    }

    private static String query(HttpExchange ex, String name) {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null)
            return null;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name))
                return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String digitsOf(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static String mask(String phone) {
        if (phone == null || phone.length() < 7)
            return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
