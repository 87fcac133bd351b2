// Stand-in of the app's server (not the real one): payments from the wallet (the gift shop and
// ZeroPay merchants), their detail, cancel and refund, and the coupon box. A payment lowers the
// wallet balance (a "PAY" movement), a cancel or refund restores it. Each answer is computed from
// the request and the state.
package mideto.stub;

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
        WalletApi.Use u = wallet.move(m, -amount, "PAY", merchantName);
        u.info.put("appTxnPaySeq", p.appTxnPaySeq);
        u.info.put("paymentMerchantCode", merchantCode);
        u.info.put("merchantName", merchantName);
        u.info.put("refundable", true);
        return p;
    }

    /** The payment goes back: the wallet gets the money again. */
    void giveBack(Payment p) {
        p.status = "CANCEL";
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

    /** Test hook (the gift shop's side): an order of the member waiting to be paid in the app. */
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
}
