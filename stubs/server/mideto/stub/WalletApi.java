// Stand-in of the app's server (not the real one): the wallet paths (my QR and favourite amounts,
// bank accounts as sources, wallet-to-wallet toss, recharges by account, convenience store and
// phone bill, wallet history with its detail and cancel) and the PIN check the paying steps make.
// Each answer is computed from the request and the State; the wallet balance is the sum of the
// member's movements.
package mideto.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WalletApi {
    private static final Map<State, WalletApi> OF = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());
    static final String PARTNER = "MIDETO";
    static final String CURRENCY = "KRW";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The info object of the detail that the app reads for each line type of another service. */
    static final Map<String, Object> INFO = Json.obj("DOM", "domInfo", "ATM", "atmWithdrawInfo", "REM", "remInfo",
            "TOP", "topupInfo", "TRAFFIC", "trafficCardInfo", "FR_RE", "friendRemittanceInfo");

    /** One line of a wallet's history: a movement, or a charge still waiting for its deposit. */
    static class Use {
        String seq;
        State.Member member;
        /** CHG, TOS, DOM, REM, TOP, ATM, PAY, TRAFFIC, FR_RE (serviceReferenceType). */
        String type;
        /** COMPLETE, WAITTING, CANCEL. */
        String status = "COMPLETE";
        long amount;
        State.Movement movement;
        String regDate = LocalDateTime.now().format(STAMP);
        /** What the detail screen shows of it (the info object of its type, see INFO). */
        Map<String, Object> info = new LinkedHashMap<>();
    }

    private final State state;
    /** Members whose PIN was confirmed and not yet used by a paying request. */
    private final java.util.Set<String> confirmed = new java.util.HashSet<>();
    /** member seq → favourite amounts: favourite seq → amount. */
    private final Map<String, Map<String, String>> favourites = new LinkedHashMap<>();
    private final List<Use> uses = new ArrayList<>();
    private final Map<State.Movement, Use> useOfMovement = new IdentityHashMap<>();
    /** CVS barcode → the recharge it pays for (amount, member). */
    final Map<String, Use> cvsBarcodes = new LinkedHashMap<>();
    /** Phone-bill order id → the recharge waiting for the payment page. */
    final Map<String, Use> phonebillOrders = new LinkedHashMap<>();
    private int nextSeq = 1;

    private WalletApi(State state) {
        this.state = state;
    }

    static WalletApi register(StubServer s) {
        WalletApi api = new WalletApi(s.state());
        OF.put(s.state(), api);
        State st = s.state();
        st.addProperty("min_wallet_charge_amt", "10000", null);
        st.addProperty("max_wallet_charge_amt", "2000000", null);
        st.addProperty("max_wallet_balance_amt", "2000000", null);
        st.addProperty("min_qrcode_remittance_amt", "1000", null);
        st.addProperty("max_qrcode_remittance_amt", "1000000", null);
        st.addProperty("min_cvs_charge_amt", "10000", null);
        st.addProperty("max_cvs_charge_amt", "500000", null);
        st.addProperty("cvs_fee_amt", "500", null);
        st.addProperty("min_phonebill_charge_amt", "10000", null);
        st.addProperty("max_phonebill_charge_amt", "300000", null);
        st.addProperty("galaxia_cvs_service", "true", null);
        st.addProperty("phonebill_activation", "true", null);
        s.handle("remipasswordConfirm", api::remipasswordConfirm);
        s.handle("getFavoriteAmount", api::getFavoriteAmount);
        s.handle("addFavoriteAmount", api::addFavoriteAmount);
        s.handle("deleteFavoriteAmount", api::deleteFavoriteAmount);
        s.handle("getTransactionBalance", api::getTransactionBalance);
        s.handle("mainAccount", api::mainAccount);
        s.handle("walletToss", api::walletToss);
        s.handle("recharge", api::recharge);
        s.handle("walletCVS", api::walletCVS);
        s.handle("phonebill", api::phonebill);
        s.handle("getWalletList", api::getWalletList);
        s.handle("getWalletHistoryDetail", api::getWalletHistoryDetail);
        s.handle("getWalletCancel", api::getWalletCancel);
        s.serve("/web/phonebill/", api::phonebillPage);
        return api;
    }

    /** The wallet part of a server's state (tests read and act on it here). */
    public static WalletApi of(State state) {
        return OF.get(state);
    }

    // ---- the wallet as the app sees it ---------------------------------------------------------

    /** The wallet card number of a member: 16 digits made from the member seq. */
    public static String cardNumber(State.Member m) {
        return "9410" + String.format("%012d", Long.parseLong(m.seq));
    }

    /** Res_wallet_balance of a member (also the "walletBalance" of the dashboard). */
    static Map<String, Object> balance(State.Member m) {
        State.Account a = m.mainAccount();
        return Json.obj("balance", m.walletBalance(), "currency", CURRENCY, "cardNumber", cardNumber(m),
                "holderName", m.name, "kfbCode", a == null ? null : a.kfbCode, "walletPartnerCode", PARTNER);
    }

    State.Member memberOfCard(String cardNumber) {
        for (State.Member m : state.members.values())
            if (cardNumber(m).equals(cardNumber))
                return m;
        return null;
    }

    static long maxBalance(State st) {
        return Long.parseLong(st.properties.get("max_wallet_balance_amt").value);
    }

    static long amount(String text) {
        try {
            long v = Long.parseLong(text == null ? "" : text.trim());
            if (v <= 0)
                throw Failure.badRequest("The amount must be above 0: " + text);
            return v;
        } catch (NumberFormatException e) {
            throw Failure.badRequest("The amount is not a number: " + text);
        }
    }

    // ---- PIN -----------------------------------------------------------------------------------

    /** Refuses unless the encrypted PIN (under a keypad key the server handed out) is the member's PIN. */
    void checkPin(State.Member m, String encryptedPin) {
        if (m.pinHash == null)
            throw new Failure(400, 40010, "No remittance PIN is set.");
        List<String> seqs = new ArrayList<>(state.keypadKeys.keySet());
        for (int i = seqs.size() - 1; i >= 0; i--) {
            String pin = state.keypadText(seqs.get(i), encryptedPin);
            if (pin != null)
                if (m.pinHash.equals(State.sha256(pin)))
                    return;
                else
                    break;
        }
        throw new Failure(400, 40011, "The remittance PIN is wrong.");
    }

    Object remipasswordConfirm(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        if (!state.authorises(m, r.field("remittancePassword"), r.field("bioSessionId")))
            throw new Failure(400, 40011, "The remittance PIN is wrong.");
        confirmed.add(m.seq);
        return Json.ok("PIN confirmed.");
    }

    /**
     * A paying request: the PIN it carries must be right or, without one, the member's PIN must
     * have been confirmed just before (one confirmation pays once).
     */
    void requirePin(State.Member m, String encryptedPin) {
        if (encryptedPin != null && !encryptedPin.isEmpty())
            checkPin(m, encryptedPin);
        else if (!confirmed.remove(m.seq))
            throw new Failure(400, 40012, "Confirm the remittance PIN first.");
    }

    /** Refuses unless the member confirmed the PIN in this app session (kept for several payments). */
    void requireSession(State.Member m) {
        if (!confirmed.contains(m.seq))
            throw new Failure(400, 40012, "Confirm the remittance PIN first.");
    }

    // ---- favourite amounts ---------------------------------------------------------------------

    private Map<String, String> favouritesOf(State.Member m, String cardNumber) {
        if (!cardNumber(m).equals(cardNumber))
            throw Failure.forbidden("The card " + cardNumber + " is not the member's wallet.");
        return favourites.computeIfAbsent(m.seq, k -> new LinkedHashMap<>());
    }

    Object getFavoriteAmount(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> e : favouritesOf(m, r.query("cardNumber")).entrySet())
            list.add(Json.obj("memberWalletReceiveFavoriteAmountSeq", e.getKey(), "amount", e.getValue()));
        return Json.obj("favoriteAmountList", list);
    }

    Object addFavoriteAmount(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        Map<String, String> f = favouritesOf(m, r.field("cardNumber"));
        long amount = amount(r.field("amount"));
        if (f.containsValue(String.valueOf(amount)))
            throw Failure.conflict("The amount " + amount + " is already a favourite.");
        f.put(String.valueOf(nextSeq++), String.valueOf(amount));
        return Json.ok("Favourite amount added.");
    }

    Object deleteFavoriteAmount(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        Map<String, String> f = favourites.get(m.seq);
        if (f == null || f.remove(r.path("memberWalletReceiveFavoriteAmountSeq")) == null)
            throw Failure.notFound("No favourite amount " + r.path("memberWalletReceiveFavoriteAmountSeq") + ".");
        return Json.ok("Favourite amount deleted.");
    }

    /** Test view: the member's favourite amounts, in the order added. */
    public List<String> favouriteAmounts(State.Member m) {
        return new ArrayList<>(favourites.getOrDefault(m.seq, new LinkedHashMap<>()).values());
    }

    // ---- accounts as sources of money ----------------------------------------------------------

    /** The wallet as an account of type "hancash" (its seq is 900000 + the member seq). */
    static String walletAccountSeq(State.Member m) {
        return String.valueOf(900000 + Long.parseLong(m.seq));
    }

    Map<String, Object> bankAccount(State.Account a) {
        Map<String, Object> o = StartApi.account(a);
        o.put("balanceAmt", String.valueOf(state.bankBalance(a)));
        o.put("currency", CURRENCY);
        return o;
    }

    State.Account account(State.Member m, String seq) {
        for (State.Account a : m.accounts)
            if (a.seq.equals(seq))
                return a;
        throw Failure.notFound("No account " + seq + " of the member.");
    }

    Object getTransactionBalance(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        // The wallet is account "0"; a manual account's bank balance can't be read (0).
        if ("0".equals(r.query("accountSeq")))
            return Json.obj("availableAmt", String.valueOf(m.walletBalance()), "balanceAmt", String.valueOf(m.walletBalance()));
        State.Account a = account(m, r.query("accountSeq"));
        String b = String.valueOf("AUTO".equals(a.accountType) ? state.bankBalance(a) : 0);
        return Json.obj("availableAmt", b, "balanceAmt", b);
    }

    Object mainAccount(Request r) {
        State.Member m = r.member(r.query("memberSeq"));
        State.Account a = m.mainAccount();
        return Json.obj("account", a == null ? null : bankAccount(a));
    }

    // ---- history lines -------------------------------------------------------------------------

    /** A movement of the wallet, with its history line. */
    Use move(State.Member m, long amount, String type, String memo) {
        State.Movement mv = state.addMovement(m, amount, type, memo);
        Use u = useOf(mv, m);
        u.type = type;
        u.regDate = LocalDateTime.now().format(STAMP);
        return u;
    }

    /** A history line with no movement yet (a charge waiting for its money). */
    Use waiting(State.Member m, long amount, String type) {
        Use u = new Use();
        u.seq = String.valueOf(nextSeq++);
        u.member = m;
        u.type = type;
        u.amount = amount;
        u.status = "WAITTING";
        uses.add(u);
        return u;
    }

    /** The money of a waiting line arrives: it becomes a movement. */
    void complete(Use u) {
        u.movement = state.addMovement(u.member, u.amount, u.type, null);
        u.status = "COMPLETE";
        useOfMovement.put(u.movement, u);
    }

    Use useOf(State.Movement mv, State.Member m) {
        Use u = useOfMovement.get(mv);
        if (u == null) {
            u = new Use();
            u.seq = String.valueOf(nextSeq++);
            u.member = m;
            u.type = mv.type == null ? "CHG" : mv.type;
            u.amount = mv.amount;
            u.movement = mv;
            u.regDate = LocalDate.parse(mv.date, State.DAY).atStartOfDay().format(STAMP);
            useOfMovement.put(mv, u);
            uses.add(u);
        }
        return u;
    }

    // ---- toss ----------------------------------------------------------------------------------

    /**
     * Covers a shortfall of the wallet from the member's open-banking main account in steps of
     * 10,000 when the app allows it; false when it cannot.
     */
    boolean topUp(State.Member m, long amount, Boolean fromMain) {
        long shortfall = amount - m.walletBalance();
        if (shortfall <= 0)
            return true;
        State.Account main = m.mainAccount();
        if (!Boolean.TRUE.equals(fromMain) || main == null || !"AUTO".equals(main.accountType))
            return false;
        long charge = (shortfall + 9999) / 10000 * 10000;
        if (state.bankBalance(main) < charge)
            return false;
        state.setBankBalance(main, state.bankBalance(main) - charge);
        charge(move(m, charge, "CHG", main.bankNameEng), "AUTO", main);
        return true;
    }

    /** Moves money from the session member's wallet to the wallet of the card named. */
    Object walletToss(Request r) {
        State.Member from = r.member(r.field("memberSeq"));
        if (!cardNumber(from).equals(r.field("fromCardNumber")))
            throw Failure.forbidden("The sending card is not the member's wallet.");
        State.Member to = memberOfCard(r.field("toCardNumber"));
        if (to == null || !PARTNER.equals(r.field("toWalletPartnerCode")))
            throw Failure.notFound("No wallet " + r.field("toCardNumber") + ".");
        if (to == from)
            throw Failure.badRequest("A wallet cannot send to itself.");
        long amount = amount(r.field("toAmount"));
        if (to.walletBalance() + amount > maxBalance(state))
            throw new Failure(400, 40021, "The receiving wallet cannot hold that much.");
        requirePin(from, null);
        if (!topUp(from, amount, r.json.getAsJsonObject().has("deductsFromMainAccountIfNeeded")
                && r.json.getAsJsonObject().get("deductsFromMainAccountIfNeeded").getAsBoolean()))
            throw new Failure(400, 40020, "The wallet balance is not enough.");
        Use out = move(from, -amount, "TOS", to.name);
        Use in = move(to, amount, "TOS", from.name);
        out.info.put("fromAmount", amount);
        out.info.put("fromCurrency", CURRENCY);
        out.info.put("fromCardNumber", cardNumber(from));
        out.info.put("toAmount", amount);
        out.info.put("toCurrency", CURRENCY);
        out.info.put("toCardNumber", cardNumber(to));
        in.info.putAll(out.info);
        return Json.obj("resultCode", "0", "resultMessage", "Sent.", "toAmount", String.valueOf(amount), "toCurrency", CURRENCY);
    }

    // ---- recharges -----------------------------------------------------------------------------

    /** The session member's own wallet, named by card number in the request. */
    State.Member walletOwner(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        if (r.field("cardNumber") != null && !cardNumber(m).equals(r.field("cardNumber")))
            throw Failure.forbidden("The card is not the member's wallet.");
        return m;
    }

    void checkRoom(State.Member m, long amount) {
        if (m.walletBalance() + amount > maxBalance(state))
            throw new Failure(400, 40021, "The wallet cannot hold that much.");
    }

    /**
     * A recharge from a bank account: an open-banking (AUTO) account is debited at once; a MANUAL
     * account gets a virtual account to pay into until tomorrow (method PU, deposit without bankbook), the charge waiting until then.
     */
    Object recharge(Request r) {
        State.Member m = walletOwner(r);
        State.Account a = account(m, r.field("accountSeq"));
        long amount = amount(r.field("amount"));
        requirePin(m, r.field("remittancePassword"));
        checkRoom(m, amount);
        if ("AUTO".equals(a.accountType)) {
            if (state.bankBalance(a) < amount)
                throw new Failure(400, 40022, "The account balance is not enough.");
            state.setBankBalance(a, state.bankBalance(a) - amount);
            Use u = move(m, amount, "CHG", a.bankNameEng);
            charge(u, "AUTO", a);
            return Json.obj("bankNameKor", a.bankNameKor, "bankNameEng", a.bankNameEng, "accountNumber", a.accountNumber,
                    "depositAmount", String.valueOf(amount), "depositAmountCurrency", CURRENCY, "fee", "0", "feeCurrency", CURRENCY);
        }
        Use u = waiting(m, amount, "CHG");
        charge(u, "PU", a);
        String until = LocalDateTime.now().plusDays(1).format(STAMP);
        u.info.put("depositUntil", until);
        u.info.put("depositBankNameKor", "신한은행");
        u.info.put("depositBankNameEng", "Shinhan Bank");
        u.info.put("depositAccountNumber", "562-" + String.format("%09d", Long.parseLong(u.seq) * 7919));
        u.info.put("depositerName", m.name);
        return Json.obj("bankNameKor", a.bankNameKor, "bankNameEng", a.bankNameEng, "accountNumber", a.accountNumber,
                "depositBankNameKor", u.info.get("depositBankNameKor"), "depositBankNameEng", u.info.get("depositBankNameEng"),
                "depositAccountNumber", u.info.get("depositAccountNumber"), "depositerName", m.name,
                "depositAmount", String.valueOf(amount), "depositAmountCurrency", CURRENCY, "fee", "0", "feeCurrency", CURRENCY,
                "depositUntil", until);
    }

    private void charge(Use u, String method, State.Account a) {
        u.info.put("payMethodType", method);
        if (a != null) {
            u.info.put("withdrawBankNameKor", a.bankNameKor);
            u.info.put("withdrawBankNameEng", a.bankNameEng);
            u.info.put("withdrawAccountNumber", a.accountNumber);
            u.info.put("withdrawHolderName", a.holderName);
        }
    }

    /** Test view: the virtual account a waiting charge is to be paid into, null when none waits. */
    public String virtualAccount(State.Member m) {
        for (Use u : uses)
            if (u.member == m && "WAITTING".equals(u.status) && u.info.containsKey("depositAccountNumber"))
                return (String) u.info.get("depositAccountNumber");
        return null;
    }

    /** A convenience-store barcode for a cash recharge, valid 30 minutes; the store's payment arrives later. */
    Object walletCVS(Request r) {
        State.Member m = walletOwner(r);
        long amount = amount(r.field("amount"));
        long min = Long.parseLong(state.properties.get("min_cvs_charge_amt").value);
        long max = Long.parseLong(state.properties.get("max_cvs_charge_amt").value);
        if (amount < min || amount > max)
            throw new Failure(400, 40023, "The amount must be between " + min + " and " + max + ".");
        checkRoom(m, amount);
        Use u = waiting(m, amount, "CHG");
        charge(u, "GB", null);
        String barcode = "2910" + String.format("%012d", Long.parseLong(u.seq) * 104729 + Long.parseLong(m.seq));
        cvsBarcodes.put(barcode, u);
        LocalDateTime now = LocalDateTime.now();
        // The detail of the waiting line shows the store payment where a deposit account would be.
        u.info.putAll(Json.obj("depositBankNameKor", "편의점", "depositBankNameEng", "Convenience store", "depositAccountNumber", barcode,
                "depositerName", m.name, "depositUntil", now.plusMinutes(30).format(STAMP)));
        return Json.obj("barcode", barcode, "requestDatetime", now.format(STAMP), "expirationDatetime", u.info.get("depositUntil"));
    }

    /**
     * The store was paid for a barcode: the charge completes with the amount less the store's fee,
     * as the barcode screen announces; what the cvsResult push message carries (amount credited
     * and fee) is answered.
     */
    public Map<String, Object> payAtStore(String barcode) {
        Use u = cvsBarcodes.remove(barcode);
        if (u == null || !"WAITTING".equals(u.status))
            throw Failure.notFound("No barcode " + barcode + " waiting.");
        String fee = state.properties.get("cvs_fee_amt").value;
        u.amount -= Long.parseLong(fee);
        complete(u);
        return Json.obj("resultCode", "0", "resultMessage", "Recharged at the store.", "amount", String.valueOf(u.amount),
                "currency", CURRENCY, "feeAmount", fee, "feeCurrency", CURRENCY);
    }

    /** A phone-bill recharge order; the payment page the app opens is served at transactionUrl. */
    Object phonebill(Request r) {
        State.Member m = walletOwner(r);
        long amount = amount(r.field("amount"));
        long min = Long.parseLong(state.properties.get("min_phonebill_charge_amt").value);
        long max = Long.parseLong(state.properties.get("max_phonebill_charge_amt").value);
        if (amount < min || amount > max)
            throw new Failure(400, 40023, "The amount must be between " + min + " and " + max + ".");
        checkRoom(m, amount);
        Use u = waiting(m, amount, "CHG");
        charge(u, "DA", null);
        String orderId = "DA" + u.seq;
        String key = state.token(8);
        u.info.put("transactionKey", key);
        phonebillOrders.put(orderId, u);
        return Json.obj("orderId", orderId, "transactionKey", key, "transactionUrl", state.baseUrl + "web/phonebill/" + orderId);
    }

    /**
     * web/phonebill/{orderId}: the carrier's payment page of a waiting order. GET, with the headers
     * the app sends (userId, orderId, serverInfo), answers a form asking the phone number; its POST
     * (transactionKey, phone) pays the order into the wallet and redirects to http://finish, the URL
     * the app's WebView watches to close the screen.
     */
    void phonebillPage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String orderId = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        String location = null;
        String body;
        synchronized (state) {
            Use u = phonebillOrders.get(orderId);
            String key = u == null ? null : (String) u.info.get("transactionKey");
            if ("GET".equals(ex.getRequestMethod())) {
                Headers h = ex.getRequestHeaders();
                if (u == null || !orderId.equals(h.getFirst("orderId")) || !key.equals(h.getFirst("serverInfo"))
                        || !u.member.seq.equals(h.getFirst("userId"))) {
                    status = 404;
                    body = "No phone-bill order " + orderId + " waiting.";
                } else {
                    body = "<form method=\"post\" action=\"" + state.baseUrl + "web/phonebill/" + orderId + "\">"
                            + "<p>" + String.format("%,d", u.amount) + " " + CURRENCY + "</p>"
                            + "<input type=\"hidden\" name=\"transactionKey\" value=\"" + key + "\">"
                            + "<input type=\"tel\" name=\"phone\"><button type=\"submit\">Pay</button></form>";
                }
            } else {
                Map<String, String> form = PayApi.form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (u == null || !key.equals(form.get("transactionKey")) || !u.member.phone.equals(form.get("phone"))) {
                    status = 403;
                    body = "The payment was refused.";
                } else {
                    phonebillOrders.remove(orderId);
                    complete(u);
                    status = 302;
                    location = "http://finish?orderId=" + orderId;
                    body = "Paid.";
                }
            }
        }
        PayApi.page(ex, status, location, "Phone bill", body);
    }

    // ---- history -------------------------------------------------------------------------------

    List<Use> history(State.Member m) {
        for (State.Movement mv : m.wallet)
            useOf(mv, m);
        List<Use> list = new ArrayList<>();
        for (Use u : uses)
            if (u.member == m)
                list.add(u);
        list.sort((a, b) -> a.regDate.equals(b.regDate) ? Long.compare(Long.parseLong(b.seq), Long.parseLong(a.seq))
                : b.regDate.compareTo(a.regDate));
        return list;
    }

    /** The member's history lines of the month asked ("yyyyMM"), newest first, with the balance after each. */
    Object getWalletList(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        String month = r.query("from");
        if (month == null || !month.matches("\\d{6}"))
            throw Failure.badRequest("from must be yyyyMM: " + month);
        Map<State.Movement, Long> after = new IdentityHashMap<>();
        long sum = 0;
        for (State.Movement mv : m.wallet)
            after.put(mv, sum += mv.amount);
        List<Object> list = new ArrayList<>();
        for (Use u : history(m))
            if (u.regDate.replace("-", "").startsWith(month))
                list.add(Json.obj("memberWalletUseHistorySeq", u.seq, "serviceReferenceType", u.type, "regDate", u.regDate,
                        "amount", u.amount, "balance", u.movement == null ? sum : after.get(u.movement), "currency", CURRENCY,
                        "status", u.status));
        return Json.obj("walletList", list);
    }

    Use use(State.Member m, String seq) {
        for (Use u : history(m))
            if (u.seq.equals(seq))
                return u;
        throw Failure.notFound("No wallet history " + seq + ".");
    }

    Object getWalletHistoryDetail(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        Use u = use(m, r.path("memberWalletUseHistorySeq"));
        Map<String, Object> d = Json.obj("serviceReferenceType", u.type, "useType", u.amount < 0 ? "PAY" : "CHG",
                "date", u.regDate.substring(0, 10), "time", u.regDate.substring(11));
        Map<String, Object> info = new LinkedHashMap<>(u.info);
        info.put("amount", u.amount);
        info.put("status", u.status);
        info.put("cardNumber", cardNumber(m));
        if ("CHG".equals(u.type))
            d.put("chargeInfo", info);
        else if ("TOS".equals(u.type)) {
            info.remove("amount");
            info.remove("status");
            info.remove("cardNumber");
            info.put("type", u.amount < 0 ? "SEND" : "RECEIVE");
            d.put("tossInfo", info);
        } else if ("PAY".equals(u.type)) {
            info.remove("status");
            info.remove("cardNumber");
            d.put("payInfo", info);
        } else if (INFO.containsKey(u.type)) {
            info.remove("status");
            info.remove("cardNumber");
            info.put("currency", CURRENCY);
            d.put((String) INFO.get(u.type), info);
        }
        return d;
    }

    /** Cancels a charge still waiting for its money (with the PIN). */
    Object getWalletCancel(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        requirePin(m, r.field("remittancePassword"));
        Use u = use(m, r.field("memberWalletUseHistorySeq"));
        if (!"CHG".equals(u.type) || !"WAITTING".equals(u.status))
            throw Failure.conflict("Only a charge waiting for its deposit can be cancelled.");
        u.status = "CANCEL";
        cvsBarcodes.values().remove(u);
        phonebillOrders.values().remove(u);
        return Json.ok("Charge cancelled.");
    }
}
