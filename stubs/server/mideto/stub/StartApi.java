// Stand-in of the app's server (not the real one): the paths the start (ActivityIntro) and the
// MainActivity dashboard call, for a guest and for a logged-in member. Each answer is computed
// from the request and the State.
package mideto.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class StartApi {
    static final int BANNER_PAGE_SIZE = 10;

    private StartApi() {
    }

    static void register(StubServer s) {
        s.handle("getServiceStatus", StartApi::getServiceStatus);
        s.handle("onGetBannerList", StartApi::onGetBannerList);
        s.handle("tracking", StartApi::tracking);
        s.handle("deviceInit", StartApi::deviceInit);
        s.handle("onGetCertiStatus", StartApi::onGetCertiStatus);
        s.handle("getMainInformation", StartApi::getMainInformation);
        s.handle("getProperties", StartApi::getProperties);
        s.handle("getChannelInfo", StartApi::getChannelInfo);
        s.handle("nonMemberReceive", StartApi::nonMemberReceive);
        s.handle("putExpose", StartApi::putExpose);
        s.handle("zeropayTerms", StartApi::zeropayTerms);
        s.handle("getApiUrl", StartApi::getApiUrl);
        s.mapUrl("banner/landing", "getApiUrl");
    }

    /**
     * The version the app sends against the release the server holds: updatable when older than
     * it, forced when older than the oldest version still allowed; plus a maintenance notice.
     */
    static Object getServiceStatus(Request r) {
        State st = r.state;
        String code = r.query("versionCode");
        String name = r.query("versionName");
        int older;
        int tooOld;
        if (code != null) {
            int c;
            try {
                c = Integer.parseInt(code.trim());
            } catch (NumberFormatException e) {
                throw Failure.badRequest("versionCode is not a number: " + code);
            }
            older = Integer.compare(c, st.appVersionCode);
            tooOld = Integer.compare(c, st.minimumVersionCode);
        } else if (name != null) {
            older = compareVersionNames(name, st.appVersionName);
            tooOld = older < 0 ? -1 : 1;
        } else {
            throw Failure.badRequest("versionName or versionCode is required.");
        }
        Map<String, Object> appversion = Json.obj(
                "updatable", older < 0,
                "forecedUpdate", tooOld < 0,
                "versionName", st.appVersionName,
                "descriptions", st.appVersionDescriptions,
                "storeUrl", st.storeUrl);
        Map<String, Object> maintenance = st.maintenance == null ? null
                : Json.obj("title", st.maintenance.title, "descriptions", st.maintenance.descriptions);
        return Json.obj("appversion", appversion, "maintenance", maintenance);
    }

    static int compareVersionNames(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseOr0(x[i]) : 0;
            int q = i < y.length ? parseOr0(y[i]) : 0;
            if (p != q)
                return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseOr0(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The banners held of the type asked, with an image of the size asked, running
     * (eventStatus 0) or ended (1), newest first, one page of them; lastUpdateDate is the newest
     * change among the banners of that type (epoch seconds). The app replaces its cached list
     * with every answer, so the list is sent whatever the client's lastUpdateDate.
     */
    static Object onGetBannerList(Request r) {
        String type = r.query("bannerType");
        String size = r.query("bannerVersion");
        if (type == null || size == null)
            throw Failure.badRequest("bannerType and bannerVersion are required.");
        int status = intQuery(r, "eventStatus", 0);
        int page = intQuery(r, "page", 0);
        String today = State.today();
        List<State.Banner> found = new ArrayList<>();
        for (State.Banner b : r.state.banners) {
            if (!b.type.equalsIgnoreCase(type) || !b.images.containsKey(size.toUpperCase()))
                continue;
            boolean ended = b.expiredDate != null && today.compareTo(b.expiredDate) > 0;
            boolean started = b.startDate == null || today.compareTo(b.startDate) >= 0;
            if (status == 0 ? started && !ended : ended)
                found.add(b);
        }
        found.sort(Comparator.comparingLong((State.Banner b) -> -b.updated));
        int totalPages = (found.size() + BANNER_PAGE_SIZE - 1) / BANNER_PAGE_SIZE;
        List<Object> list = new ArrayList<>();
        for (int i = page * BANNER_PAGE_SIZE; i < Math.min(found.size(), (page + 1) * BANNER_PAGE_SIZE); i++) {
            State.Banner b = found.get(i);
            list.add(Json.obj(
                    "bannerSeq", b.bannerSeq,
                    "title", b.title,
                    "imageUrl", b.images.get(size.toUpperCase()),
                    "startDate", b.startDate,
                    "expiredDate", b.expiredDate,
                    "landingType", b.landingType,
                    "landingUrl", b.landingUrl,
                    "landingApiUrl", b.landingApiUrl,
                    "sessionYn", b.sessionYn));
        }
        return Json.obj(
                "lastUpdateDate", String.valueOf(r.state.bannersUpdated(type.toUpperCase())),
                "totalPages", totalPages,
                "hasMoreList", page + 1 < totalPages,
                "bannerList", list);
    }

    /** Where a banner that names a landing API lands for the member asking: its page and landing type. */
    static Object getApiUrl(Request r) {
        r.member(r.query("memberSeq"));
        for (State.Banner b : r.state.banners)
            if (b.bannerSeq.equals(r.query("bannerSeq")) && b.landingApiUrl != null)
                return Json.obj("callableUrl", b.landingUrl, "landingType", b.landingType);
        throw Failure.notFound("No banner " + r.query("bannerSeq") + " with a landing API.");
    }

    /** The partner code of a campaign link's hash; the call is recorded (hash, device, member). */
    static Object tracking(Request r) {
        String hash = r.field("hash");
        if (hash == null || hash.isEmpty())
            throw Failure.badRequest("hash is required.");
        String partnerCode = r.state.trackingHashes.get(hash);
        if (partnerCode == null)
            throw Failure.notFound("Unknown tracking hash.");
        State.Tracking t = new State.Tracking();
        t.hash = hash;
        t.uuid = r.field("uuid");
        t.memberSeq = r.field("memberSeq");
        t.phoneNumber = r.field("phoneNumber");
        t.partnerCode = partnerCode;
        r.state.trackings.add(t);
        return Json.obj("partnerCode", partnerCode);
    }

    /** Records the device by its uuid, with the member when one is sent (its session must match). */
    static Object deviceInit(Request r) {
        Map<String, Object> d = r.json == null || r.object("deviceDTO") == null ? null
                : StubServer.GSON.<Map<String, Object>>fromJson(r.object("deviceDTO"), Map.class);
        if (d == null || d.get("uuid") == null || String.valueOf(d.get("uuid")).isEmpty())
            throw Failure.badRequest("deviceDTO.uuid is required.");
        String memberSeq = r.field("memberSeq");
        State.Member m = memberSeq == null || memberSeq.isEmpty() ? null : r.member(memberSeq);
        String uuid = String.valueOf(d.get("uuid"));
        State.Device device = r.state.devices.get(uuid);
        if (device == null) {
            device = new State.Device();
            device.uuid = uuid;
            r.state.devices.put(uuid, device);
        }
        device.appId = str(d.get("appId"));
        device.appVersion = str(d.get("appVersion"));
        device.fcmToken = str(d.get("fcmToken"));
        device.modelName = str(d.get("modelName"));
        device.osName = str(d.get("osName"));
        device.osVersion = str(d.get("osVersion"));
        device.memberSeq = m == null ? null : m.seq;
        device.updated = System.currentTimeMillis();
        return Json.ok(m == null ? "Device registered." : "Device registered for member " + m.seq + ".");
    }

    /** The certification status of the member asked (only with that member's session). */
    static Object onGetCertiStatus(Request r) {
        State.Member m = r.member(r.path("seq"));
        return Json.obj(
                "emailStatus", m.emailStatus,
                "idType", m.idType,
                "idPhotoStatus", m.idPhotoStatus,
                "idPhotoActivateRemindDay", m.idPhotoActivateRemindDay(),
                "accountCount", m.accounts.size(),
                "setRemittancePin", m.pinHash != null,
                "isBeforePassportIssue", String.valueOf(m.beforePassportIssue),
                "isHavePassport", String.valueOf(m.havePassport),
                "memberNationalityCode", m.nationality,
                "passport", m.passportNumber,
                "passportExpireDate", m.passportExpireDate,
                "passportStatus", KycApi.passportStatus(m));
    }

    /** The dashboard of the member asked, from the member's state and the app properties. */
    static Object getMainInformation(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        State st = r.state;
        List<Object> props = new ArrayList<>();
        for (State.Property p : st.properties.values())
            props.add(Json.obj("key", p.key, "value", p.value, "message", p.message));
        State.Account a = m.mainAccount();
        State.Coupon c = m.latestCoupon();
        State.PushMessage push = m.latestPush();
        long events = st.bannersUpdated("EVENT");
        return Json.obj(
                "memberDisplayName", m.displayName(),
                "memberPartnerCode", m.partnerCode == null ? "" : m.partnerCode,
                "idType", m.idType,
                "idPhotoStatus", m.idPhotoStatus,
                "cardPhotoStatus", m.cardPhotoStatus,
                "rejectedDate", m.rejectedDate,
                "rejectedReason", m.rejectedReason,
                "opOauthStatus", m.opOauthStatus,
                "accountCount", m.accounts.size(),
                "setRemittancePin", m.pinHash != null,
                "exposeBalance", m.exposeBalance,
                "issuedCheckCard", m.issuedCheckCard,
                "checkCardGuideText", m.issuedCheckCard ? null : "Get a check card and pay with your wallet.",
                "acceptanceFinancialTerms", m.acceptedTerms.contains("FINANCIAL"),
                "acceptanceZeropayTerms", m.acceptedTerms.contains("ZEROPAY"),
                "termsRevisionGuideText", m.acceptedTerms.contains("FINANCIAL") ? null
                        : "The electronic financial transaction terms have changed. Please read and accept them.",
                "eventLastUpdateTimeStamp", events == 0 ? null : String.valueOf(events),
                "latestAppPushMessage", push == null ? null : Json.obj("message", push.message),
                "latestCoupon", c == null ? null : coupon(c),
                "linkedAccount", a == null ? null : account(a),
                "walletBalance", WalletApi.balance(m),
                "appProperties", props);
    }

    static Map<String, Object> coupon(State.Coupon c) {
        return Json.obj("couponSeq", Integer.parseInt(c.seq), "couponDescription", c.description,
                "couponType", c.couponType, "couponValue", c.couponValue, "designType", c.designType,
                "expiredDate", c.expiredDate, "useYn", c.useYn, "expired", c.expired(), "regDate", c.regDate);
    }

    static Map<String, Object> account(State.Account a) {
        return Json.obj("accountSeq", a.seq, "accountNumber", a.accountNumber, "accountType", a.accountType,
                "kfbCode", a.kfbCode, "bankNameKor", a.bankNameKor, "bankNameEng", a.bankNameEng,
                "holderName", a.holderName, "status", a.status, "mainAccount", a.main);
    }

    /** The properties asked ("key1|key2|…") that the table holds, in the order asked. */
    static Object getProperties(Request r) {
        String keys = r.field("keys");
        if (keys == null || keys.isEmpty())
            throw Failure.badRequest("No property keys asked.");
        List<Object> fields = new ArrayList<>();
        for (String k : keys.split("\\|")) {
            State.Property p = r.state.properties.get(k.trim());
            if (p != null)
                fields.add(Json.obj("key", p.key, "value", p.value, "message", p.message));
        }
        return Json.obj("propertiesFields", fields);
    }

    /**
     * The call and chat channels held; the visitor's name, email and phone when the seq is the
     * session's member (guests send "1" and get none).
     */
    static Object getChannelInfo(Request r) {
        State.Member s = r.state.memberOfSession(r.session());
        State.Member m = s != null && s.seq.equals(r.path("memberSeq")) ? s : null;
        List<Object> call = new ArrayList<>();
        List<Object> chat = new ArrayList<>();
        for (State.Channel c : r.state.channels) {
            Map<String, Object> o = Json.obj("countryCode", c.countryCode, "countryName", c.countryName,
                    "torberenId", c.torberenId, "channelKey", c.channelKey, "departmentName", c.departmentName);
            ("call".equals(c.type) ? call : chat).add(o);
        }
        return Json.obj(
                "memberName", m == null ? null : m.name,
                "email", m == null ? null : m.email,
                "phoneNumber", m == null ? null : m.phone,
                "callChannels", call,
                "chatChannels", chat);
    }

    /** Claims a friend remittance for the member: its amount goes into the member's wallet once. */
    static Object nonMemberReceive(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        String order = r.field("remittanceOrderSeq");
        State.FriendRemittance f = order == null ? null : r.state.friendRemittances.get(order);
        if (f == null)
            throw Failure.notFound("No friend remittance " + order + ".");
        if (f.receivedBy != null)
            throw Failure.conflict("This remittance has already been received.");
        f.receivedBy = m.seq;
        WalletApi.Use u = WalletApi.of(r.state).move(m, f.amount, "FR_RE", f.senderName);
        // The sender's order tells the account it left and whether the sender took it back.
        for (HistoryApi.Entry e : HistoryApi.of(r.state).entries)
            if (e.friend == f) {
                u.info.putAll(e.data);
                u.info.put("friendRemittanceStatus", e.member == m ? "CANCEL" : "COMPLETE");
            }
        u.info.put("withdrawHolderName", f.senderName);
        u.info.put("toCardNumber", WalletApi.cardNumber(m));
        return Json.ok("Received " + f.amount + " KRW from " + f.senderName + ".");
    }

    /** Sets whether the member's balance is hidden on the dashboard. */
    static Object putExpose(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        String v = r.query("isExpose");
        if (!"true".equals(v) && !"false".equals(v))
            throw Failure.badRequest("isExpose must be true or false.");
        m.exposeBalance = Boolean.parseBoolean(v);
        return Json.ok(m.exposeBalance ? "Balance hidden." : "Balance shown.");
    }

    /** Records the member's acceptance of the service terms named (FINANCIAL, ZEROPAY). */
    static Object zeropayTerms(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        String terms = r.field("serviceTerms");
        if (terms == null || terms.isEmpty())
            throw Failure.badRequest("serviceTerms is required.");
        m.acceptedTerms.add(terms.toUpperCase());
        return Json.ok("Terms " + terms + " accepted.");
    }

    private static int intQuery(Request r, String name, int otherwise) {
        String v = r.query(name);
        if (v == null)
            return otherwise;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw Failure.badRequest(name + " is not a number: " + v);
        }
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }
}
