// Stand-in of the app's server (not the real one): payments from the wallet (the gift shop, with
// its pages, and ZeroPay merchants), their detail, cancel and refund, and the coupon box. A payment
// lowers the wallet balance (a "PAY" movement) and is listed in the member's history (HistoryApi's
// payment tab), a cancel or refund restores it. Each answer is computed from the request and the
// state.
package mideto.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PayApi {
    static final int COUPON_PAGE_SIZE = 10;
    private static final Map<State, PayApi> OF = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** One payment of a member to a merchant. */
    public static class Payment {
        public String appTxnPaySeq;
        public State.Member member;
        public String merchantCode;
        public String merchantName;
        public long amount;
        /** COMPLETE or CANCEL. */
        public String status = "COMPLETE";
        public String transactionId;
        public String transactionId2;
        LocalDateTime when = LocalDateTime.now();
        /** The payment's row in the member's history (HistoryApi, payment tab). */
        HistoryApi.Entry entry;
    }

    /** A merchant's order waiting to be paid in the app (the gift shop puts it on its payment page). */
    static class Order {
        String appTxnPaySeq;
        State.Member member;
        long amount;
        String transactionId;
    }

    private final State state;
    private final WalletApi wallet;
    public final Map<String, Payment> payments = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextSeq = 1;

    private PayApi(State state, WalletApi wallet) {
        this.state = state;
        this.wallet = wallet;
    }

    static PayApi register(StubServer s) {
        PayApi api = new PayApi(s.state(), WalletApi.of(s.state()));
        OF.put(s.state(), api);
        s.state().addProperty("gift_service_url", s.state().baseUrl + "web/gift?memberSeq=%s&session=%s&lang=%s", null);
        s.state().addProperty("gift_service_activation", "true", null);
        s.handle("getCouponList", api::getCouponList);
        s.handle("giftPayment", api::giftPayment);
        s.handle("payCancel", api::payCancel);
        s.handle("paymentDetailHistory", api::paymentDetailHistory);
        s.handle("mpmQRcode", api::mpmQRcode);
        s.handle("staticMpmPayment", api::staticMpmPayment);
        s.handle("dynamicMpmPayment", api::dynamicMpmPayment);
        s.handle("dynamicCpmGenerateQrRequest", api::dynamicCpmGenerateQrRequest);
        s.handle("zeropayRefund", api::zeropayRefund);
        s.serve("/web/gift", api::giftPage);
        api.addMerchant("M1001", "Corner bakery", "12 Market-ro, Seoul", null);
        api.addMerchant("M1002", "Night noodles", "3 Station-gil, Busan", 8500L);
        return api;
    }

    /** The payment part of a server's state (tests read and act on it here). */
    public static PayApi of(State state) {
        return OF.get(state);
    }

    // ---- payments ------------------------------------------------------------------------------

    /**
     * Pays a merchant from the member's wallet (the main account covering a shortfall when
     * allowed); refused when the wallet cannot pay.
     */
    public Payment pay(State.Member m, String appTxnPaySeq, String merchantCode, String merchantName, long amount, Boolean fromMain) {
        if (!wallet.topUp(m, amount, fromMain))
            throw new Failure(400, 40020, "The wallet balance is not enough.");
        Payment p = new Payment();
        p.appTxnPaySeq = appTxnPaySeq != null ? appTxnPaySeq : String.valueOf(nextSeq++ + 7000);
        p.member = m;
        p.merchantCode = merchantCode;
        p.merchantName = merchantName;
        p.amount = amount;
        payments.put(p.appTxnPaySeq, p);
        p.entry = HistoryApi.of(state).add(m, HistoryApi.PAYMENT, p.status, p.when, "merchantName", merchantName,
                "paymentMerchantCode", merchantCode, "currency", WalletApi.CURRENCY, "amount", -amount, "refundable", true);
        p.entry.seq = p.appTxnPaySeq;
        WalletApi.Use u = wallet.move(m, -amount, "PAY", merchantName);
        u.info.put("appTxnPaySeq", p.appTxnPaySeq);
        u.info.put("paymentMerchantCode", merchantCode);
        u.info.put("merchantName", merchantName);
        u.info.put("refundable", true);
        return p;
    }

    /** The payment goes back: the wallet gets the money again. */
    void giveBack(Payment p) {
        p.status = p.entry.status = "CANCEL";
        p.entry.data.put("refundable", false);
        WalletApi.Use u = wallet.move(p.member, p.amount, "PAY", p.merchantName);
        u.info.put("appTxnPaySeq", p.appTxnPaySeq);
        u.info.put("paymentMerchantCode", p.merchantCode);
        u.info.put("merchantName", p.merchantName);
        u.info.put("refundable", false);
        for (State.Movement mv : p.member.wallet) {
            WalletApi.Use paid = wallet.useOf(mv, p.member);
            if (p.appTxnPaySeq.equals(paid.info.get("appTxnPaySeq")))
                paid.info.put("refundable", false);
        }
    }

    Payment payment(State.Member m, String appTxnPaySeq) {
        Payment p = appTxnPaySeq == null ? null : payments.get(appTxnPaySeq);
        if (p == null || p.member != m)
            throw Failure.notFound("No payment " + appTxnPaySeq + " of the member.");
        return p;
    }

    /** The gift shop's side (its order page): an order of the member waiting to be paid in the app. */
    public synchronized String[] giftOrder(State.Member m, long amount) {
        Order o = new Order();
        o.appTxnPaySeq = String.valueOf(7000 + nextSeq++);
        o.member = m;
        o.amount = amount;
        o.transactionId = "GS" + state.token(4);
        orders.put(o.appTxnPaySeq, o);
        return new String[]{o.appTxnPaySeq, o.transactionId};
    }

    /** Pays a gift-shop order (the PIN confirmed just before). */
    Object giftPayment(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        Order o = orders.get(r.field("appTxnPaySeq"));
        if (o == null || o.member != m || !o.transactionId.equals(r.field("paymentMerchantTransactionId")))
            throw Failure.notFound("No gift order " + r.field("appTxnPaySeq") + ".");
        if (WalletApi.amount(r.field("amount")) != o.amount)
            throw Failure.badRequest("The amount is not the order's amount.");
        wallet.requirePin(m, null);
        Payment p = pay(m, o.appTxnPaySeq, r.field("paymentMerchantCode") == null ? "H_GIFT" : r.field("paymentMerchantCode"),
                "Gift shop", o.amount, fromMain(r));
        p.transactionId = o.transactionId;
        orders.remove(o.appTxnPaySeq);
        return Json.obj("resultCode", "0", "resultMessage", "Paid.");
    }

    // ---- the gift shop's pages -------------------------------------------------------------------

    static final String GIFT_ITEM = "Flower bouquet";
    static final long GIFT_PRICE = 15000;

    /**
     * web/gift?memberSeq&session&lang: the shop page of a member's session, an item and a buy button
     * that asks the app's "mideto" bridge for the recipient among the contacts; the app hands them
     * to setPhoneNumber, which posts the order form. web/gift/order (POST) makes the order and sends
     * the app to the payment callback it takes over (PIN, then giftPayment); web/gift/done shows
     * the result the app brings back.
     */
    void giftPage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean post = "POST".equals(ex.getRequestMethod());
        Map<String, String> q = form(post ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : ex.getRequestURI().getRawQuery());
        int status = 200;
        String location = null;
        String body;
        synchronized (state) {
            State.Member m = state.member(q.get("memberSeq"));
            boolean member = m != null && state.memberOfSession(q.get("session")) == m;
            if (path.equals("/web/gift/done")) {
                Payment p = null;
                for (Payment x : payments.values())
                    if (x.transactionId != null && x.transactionId.equals(q.get("paymentMerchantTransactionId")))
                        p = x;
                body = "Y".equals(q.get("cancel_yn")) ? "<p>The order was not paid.</p>"
                        : "0".equals(q.get("resultCode")) && p != null ? "<p>Paid " + String.format("%,d", p.amount) + " " + WalletApi.CURRENCY + ".</p>"
                        : "<p>The payment failed: " + q.get("resultMessage") + "</p>";
                body += "<a href=\"http://finish\">Close</a>";
            } else if (!member) {
                status = 404;
                body = "No shop for this session.";
            } else if (path.equals("/web/gift/order") && post) {
                if (q.get("phone") == null || q.get("phone").isBlank()) {
                    status = 400;
                    body = "Pick whom the gift goes to.";
                } else {
                    String[] order = giftOrder(m, GIFT_PRICE);
                    status = 302;
                    location = "http://localhost:8090/payment/callback.html?appTxnPaySeq=" + order[0] + "&paymentMerchantCode=H_GIFT&amount="
                            + GIFT_PRICE + "&paymentMerchantTransactionId=" + order[1] + "&callbackUrl="
                            + URLEncoder.encode(state.baseUrl + "web/gift/done", StandardCharsets.UTF_8);
                    body = "Ordered.";
                }
            } else {
                body = "<p id=\"item\">" + GIFT_ITEM + " " + String.format("%,d", GIFT_PRICE) + " " + WalletApi.CURRENCY + "</p>"
                        + "<button id=\"buy\" onclick=\"mideto.showContacts()\">Buy as a gift</button>"
                        + "<form id=\"order\" method=\"post\" action=\"" + state.baseUrl + "web/gift/order\">"
                        + "<input type=\"hidden\" name=\"memberSeq\" value=\"" + m.seq + "\">"
                        + "<input type=\"hidden\" name=\"session\" value=\"" + q.get("session") + "\">"
                        + "<input type=\"hidden\" name=\"phone\"><input type=\"hidden\" name=\"name\"></form>"
                        + "<script>function setPhoneNumber(phone, name) { var f = document.getElementById('order');"
                        + " f.phone.value = phone; f.name.value = name; f.submit(); }"
                        + " function goBack() { location.href = 'http://finish'; }</script>";
            }
        }
        page(ex, status, location, "Gift shop", body);
    }

    /** Writes an HTML page (a redirect when location is given) and ends the exchange. */
    static void page(HttpExchange ex, int status, String location, String title, String body) throws IOException {
        byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        if (location != null)
            ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }

    /** The fields of a query or of a posted form. */
    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static boolean fromMain(Request r) {
        return r.json.getAsJsonObject().has("deductsFromMainAccountIfNeeded")
                && r.json.getAsJsonObject().get("deductsFromMainAccountIfNeeded").getAsBoolean();
    }

    /** Cancels a payment of the member (the PIN confirmed just before); the amount must be the paid one. */
    Object payCancel(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        Payment p = payment(m, r.field("appTxnPaySeq"));
        if (!p.merchantCode.equals(r.field("paymentMerchantCode")))
            throw Failure.badRequest("The merchant is not the payment's merchant.");
        if (!"COMPLETE".equals(p.status))
            throw Failure.conflict("The payment is already cancelled.");
        if (r.field("amount") != null && Math.abs(Long.parseLong(r.field("amount"))) != p.amount)
            throw Failure.badRequest("The amount is not the paid amount.");
        wallet.requirePin(m, null);
        giveBack(p);
        return Json.ok("Payment cancelled.");
    }

    public Map<String, Object> history(Payment p) {
        return Json.obj("appTxnPaySeq", p.appTxnPaySeq, "dateTime", p.when.format(WalletApi.STAMP),
                "date", p.when.toLocalDate().toString(), "time", p.when.toLocalTime().withNano(0).toString(),
                "merchantName", p.merchantName, "paymentMerchantCode", p.merchantCode, "status", p.status,
                "currency", WalletApi.CURRENCY, "amount", -p.amount, "refundable", "COMPLETE".equals(p.status));
    }

    Object paymentDetailHistory(Request r) {
        State.Member m = r.member(r.query("memberSeq"));
        // Not one of this area's payments: an entry of the member's history.
        if (!payments.containsKey(r.path("appTxnPaySeq")))
            return HistoryApi.of(state).paymentDetailHistory(r);
        return Json.obj("payHistory", history(payment(m, r.path("appTxnPaySeq"))));
    }

    // ---- coupons -------------------------------------------------------------------------------

    /** The member's coupons of a status (1 usable, 2 all, 3 used, 4 expired), newest first, a page of them. */
    Object getCouponList(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        int status;
        int page;
        try {
            status = Integer.parseInt(r.query("status"));
            page = Integer.parseInt(r.query("page"));
        } catch (NumberFormatException e) {
            throw Failure.badRequest("status and page must be numbers.");
        }
        List<State.Coupon> found = new ArrayList<>();
        for (State.Coupon c : m.coupons) {
            boolean used = "Y".equals(c.useYn);
            if (status == 2 || (status == 1 && !used && !c.expired()) || (status == 3 && used) || (status == 4 && !used && c.expired()))
                found.add(c);
        }
        found.sort((a, b) -> b.regDate.compareTo(a.regDate));
        long benefit = 0;
        for (State.Coupon c : found)
            if ("AMOUNT".equals(c.couponType))
                benefit += Long.parseLong(c.couponValue);
        int totalPages = (found.size() + COUPON_PAGE_SIZE - 1) / COUPON_PAGE_SIZE;
        List<Object> list = new ArrayList<>();
        for (int i = page * COUPON_PAGE_SIZE; i < Math.min(found.size(), (page + 1) * COUPON_PAGE_SIZE); i++)
            list.add(StartApi.coupon(found.get(i)));
        return Json.obj("couponList", list, "totalAmountOfBenefit", String.valueOf(benefit), "totalElement", found.size(),
                "totalPages", totalPages, "hasMoreList", page + 1 < totalPages);
    }

    // ---- ZeroPay -------------------------------------------------------------------------------

    /** A ZeroPay merchant and the QR text of its counter (a fixed amount: a dynamic QR). */
    public static class Merchant {
        public String storeId;
        public String name;
        public String address;
        public Long amount;
        public String qrText;
    }

    /** A code the member shows at a counter (CPM), valid until it expires or is used. */
    static class ShownCode {
        State.Member member;
        boolean fromMain;
        LocalDateTime until;
    }

    public final Map<String, Merchant> merchants = new LinkedHashMap<>();
    private final Map<String, ShownCode> shownCodes = new LinkedHashMap<>();

    public Merchant addMerchant(String storeId, String name, String address, Long amount) {
        Merchant m = new Merchant();
        m.storeId = storeId;
        m.name = name;
        m.address = address;
        m.amount = amount;
        m.qrText = "https://zeropay.example/mpm?store=" + storeId + "&type=" + (amount == null ? "static" : "dynamic&amount=" + amount);
        merchants.put(m.qrText, m);
        return m;
    }

    Merchant merchant(String qrText) {
        Merchant m = qrText == null ? null : merchants.get(qrText);
        if (m == null)
            throw new Failure(404, 40430, "This QR code is not a ZeroPay merchant.");
        return m;
    }

    /** The merchant a scanned QR text names: static (the member types the amount) or dynamic (amount given). */
    Object mpmQRcode(Request r) {
        r.member(r.query("memberSeq"));
        Merchant m = merchant(r.query("qrCode"));
        return Json.obj("qrType", m.amount == null ? "STATIC_MPM_QR" : "DYNAMIC_MPM_QR", "qrCode", m.qrText,
                "memberStoreId", m.storeId, "name", m.name, "address", m.address,
                "trxAmount", m.amount == null ? null : String.valueOf(m.amount), "trxCurrency", WalletApi.CURRENCY);
    }

    /** ZeroPay payments follow a PIN confirmed for the ZeroPay session (the app asks it once, before the scanner). */
    Map<String, Object> payMerchant(Request r, boolean dynamic) {
        State.Member member = r.member(r.field("memberSeq"));
        Merchant m = merchant(r.field("qrCode"));
        if (dynamic != (m.amount != null))
            throw Failure.badRequest("The QR code is not a " + (dynamic ? "dynamic" : "static") + " one.");
        if (!dynamic && !m.storeId.equals(r.field("memberStoreId")))
            throw Failure.badRequest("The store is not the QR code's store.");
        long amount = WalletApi.amount(r.field("trxAmount"));
        if (dynamic && amount != m.amount)
            throw Failure.badRequest("The amount is not the QR code's amount.");
        wallet.requireSession(member);
        pay(member, null, "H_ZEROPAY", m.name, amount, fromMain(r));
        return Json.obj("resultCode", "0", "resultMessage", "Paid.", "type", "payApprovalResult", "name", m.name,
                "trxAmount", String.valueOf(amount), "trxCurrency", WalletApi.CURRENCY);
    }

    Object staticMpmPayment(Request r) {
        return payMerchant(r, false);
    }

    Object dynamicMpmPayment(Request r) {
        return payMerchant(r, true);
    }

    /** A one-time code (QR and barcode) for a counter to scan, valid three minutes. */
    Object dynamicCpmGenerateQrRequest(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        ShownCode c = new ShownCode();
        c.member = m;
        c.fromMain = fromMain(r);
        c.until = LocalDateTime.now().plusMinutes(3);
        String barcode = String.format("%018d", Math.abs(new java.util.Random().nextLong()) % 1_000_000_000_000_000_000L);
        shownCodes.put(barcode, c);
        return Json.obj("qrCode", "zeropay-cpm:" + barcode, "barcode", barcode, "requestDatetime", LocalDateTime.now().format(WalletApi.STAMP),
                "expirationDatetime", c.until.format(WalletApi.STAMP));
    }

    /**
     * Test hook (the merchant's side): the counter scanned the member's code for an amount; what
     * the payApprovalResult push message carries is answered.
     */
    public synchronized Map<String, Object> counterScans(String barcode, Merchant merchant, long amount) {
        ShownCode c = shownCodes.remove(barcode);
        if (c == null || LocalDateTime.now().isAfter(c.until))
            return Json.obj("type", "payApprovalResult", "resultCode", "A40431", "resultMessage", "The code has expired.");
        try {
            pay(c.member, null, "H_ZEROPAY", merchant.name, amount, c.fromMain);
        } catch (Failure f) {
            return Json.obj("type", "payApprovalResult", "resultCode", f.resultCode, "resultMessage", f.getMessage());
        }
        return Json.obj("type", "payApprovalResult", "resultCode", "0", "resultMessage", "Paid.", "name", merchant.name,
                "trxAmount", String.valueOf(amount), "trxCurrency", WalletApi.CURRENCY);
    }

    /** A refund code for a ZeroPay payment, for the merchant's counter to scan (refundAtCounter). */
    Object zeropayRefund(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        Payment p = payment(m, r.field("appTxnPaySeq"));
        if (!"H_ZEROPAY".equals(p.merchantCode) || !"COMPLETE".equals(p.status))
            throw Failure.conflict("Only a completed ZeroPay payment can be refunded.");
        String barcode = String.format("%018d", Long.parseLong(p.appTxnPaySeq) * 7919);
        refundCodes.put(barcode, p);
        LocalDateTime now = LocalDateTime.now();
        return Json.obj("barcode", barcode, "qrCode", "zeropay-refund:" + barcode, "requestDatetime", now.format(WalletApi.STAMP),
                "expirationDatetime", now.plusMinutes(3).format(WalletApi.STAMP));
    }

    private final Map<String, Payment> refundCodes = new LinkedHashMap<>();

    /** Test hook (the merchant's side): the counter scanned a refund code; the payRefundResult push data is answered. */
    public synchronized Map<String, Object> refundAtCounter(String barcode) {
        Payment p = refundCodes.remove(barcode);
        if (p == null || !"COMPLETE".equals(p.status))
            return Json.obj("type", "payRefundResult", "resultCode", "A40432", "resultMessage", "No refund waits for this code.");
        giveBack(p);
        return Json.obj("type", "payRefundResult", "resultCode", "0", "resultMessage", "Refunded.", "name", p.merchantName,
                "trxAmount", String.valueOf(p.amount), "trxCurrency", WalletApi.CURRENCY);
    }
}
