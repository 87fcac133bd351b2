// Stand-in of the app's server (not the real one): the member's bank accounts (the bank list, the
// linked accounts, adding one with a deposit check and the remittance PIN, auto-withdraw and its
// open-banking re-authorisation page, the main account, an auto account's statement, deleting), the
// remittance PIN (setting it, resetting it after a deposit check, checking it) and the keypad keys
// of the PIN screens. Each answer is computed from the request and the State; the deposit codes
// sent are kept here.
package mideto.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountApi {
    static final int WRONG_DEPOSIT_CODE = 40511;
    static final int WRONG_PIN = 40512;
    static final int PIN_NOT_SIX_DIGITS = 40513;
    static final int DEPOSIT_NOT_CONFIRMED = 40514;
    static final int ACCOUNT_ALREADY_LINKED = 40515;
    static final int BAD_ACCOUNT = 40516;
    static final int WRONG_STEP = 40517;

    /** Free statement inquiries a month, and the fee of each one after them (won). */
    static final int FREE_INQUIRIES = 5;
    static final String INQUIRY_FEE = "500";
    static final int STATEMENT_PAGE = 20;
    static final DateTimeFormatter SHOWN_DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    /** The banks accounts can be opened at: KFB code, Korean name, English name. */
    static final String[][] BANKS = {
            {"004", "국민은행", "KB Kookmin Bank"},
            {"088", "신한은행", "Shinhan Bank"},
            {"020", "우리은행", "Woori Bank"},
            {"081", "하나은행", "Hana Bank"},
            {"011", "농협은행", "NongHyup Bank"},
            {"003", "기업은행", "IBK Industrial Bank"},
    };

    private final State state;
    /** account seq → the deposit code sent with the last 1 won deposit into it, until confirmed. */
    private final Map<String, String> depositCodes = new LinkedHashMap<>();
    /** member seq → the account whose deposit code the member confirmed to reset the PIN. */
    private final Map<String, String> resetConfirmed = new LinkedHashMap<>();
    /** Codes the open-banking page issued for a re-authorisation: code → {member seq, scope}. */
    private final Map<String, String[]> reauthCodes = new LinkedHashMap<>();
    /** member seq + "|" + yyyyMM → statement inquiries made that month. */
    private final Map<String, Integer> inquiries = new LinkedHashMap<>();

    private AccountApi(State state) {
        this.state = state;
    }

    static void register(StubServer s) {
        AccountApi a = new AccountApi(s.state());
        s.handle("onGetBankList", a::onGetBankList);
        s.handle("onGetBankAccount", a::onGetBankAccount);
        s.handle("onAccountBankAdd_manual", a::onAccountBankAdd_manual);
        s.handle("onAccountPennyConfirm", a::onAccountPennyConfirm);
        s.handle("onEccKey", a::onEccKey);
        s.handle("onAccountBankSetPwV2", a::onAccountBankSetPwV2);
        s.handle("onAccountBankConfirmPwV2", a::onAccountBankConfirmPwV2);
        s.handle("onAddOpenplatformAccount", a::onAddOpenplatformAccount);
        s.handle("setMainAccount", a::setMainAccount);
        s.handle("getTransactionList", a::getTransactionList);
        s.handle("onDeleteAccount", a::onDeleteAccount);
        s.handle("setPin", a::setPin);
        s.handle("onPennyTest", a::onPennyTest);
        s.handle("onPennyTestConfirm", a::onPennyTestConfirm);
        s.handle("onResetRemiPwUpdate", a::onResetRemiPwUpdate);
        s.handle("onRequestAutoAccountReAuth", a::onRequestAutoAccountReAuth);
        s.state().addProperty("openbanking_client_id", "mideto-open-banking", null);
        s.state().addProperty("openbanking_reauth_url", s.state().baseUrl + "web/openbanking/authorize", null);
        s.state().addProperty("openbanking_scope", "login inquiry transfer", null);
        s.serve("/web/openbanking/", a::reauthPage);
        FidoApi.register(s);
    }

    // ---- banks and accounts ----------------------------------------------------------------

    Object onGetBankList(Request r) {
        List<Object> banks = new ArrayList<>();
        for (String[] b : BANKS)
            banks.add(Json.obj("kfbCode", b[0], "nameKor", b[1], "nameEng", b[2]));
        return Json.obj("bankList", banks, "investList", new ArrayList<>());
    }

    /**
     * The member's accounts of the type asked ("all", "auto", "manual", "auto_manual", "auto_wallet";
     * the wallet is account "0"); accounts still
     * being added only with isIncludeEstimate. The auto-withdraw authorisation (a year from the
     * day given) and the month's free statement inquiries come along.
     */
    Object onGetBankAccount(Request r) {
        State.Member m = r.member(r.query("memberSeq"));
        String type = r.query("accountType") == null ? "all" : r.query("accountType").toLowerCase();
        boolean all = type.equals("all");
        boolean estimates = Boolean.parseBoolean(r.query("isIncludeEstimate"));
        List<Object> list = new ArrayList<>();
        // The wallet is offered as an account of its own (seq "0") where the screen pays from it.
        if (all || type.contains("wallet"))
            list.add(Json.obj("accountSeq", "0", "accountType", "hancash", "bankNameKor", "지갑", "bankNameEng", "Wallet",
                    "accountNumber", DomesticApi.walletNumber(m), "holderName", m.name, "status", "ACTIVE", "currency", "KRW",
                    "balanceAmt", String.valueOf(m.walletBalance()), "mainAccount", false, "proceeding", false));
        for (State.Account a : m.accounts) {
            if (!all && !type.contains(a.accountType.toLowerCase()) || !estimates && !"ACTIVE".equals(a.status))
                continue;
            Map<String, Object> o = WalletApi.of(state).bankAccount(a);
            o.put("proceeding", !"ACTIVE".equals(a.status));
            o.put("supportKwangjuManual", RemitApi.MANUAL_DEPOSIT_BANK.equals(a.kfbCode));
            list.add(o);
        }
        LocalDate since = hasAuto(m) ? m.opAuthorised : null;
        LocalDate until = since == null ? null : since.plusYears(1);
        return Json.obj(
                "accountBankList", list,
                "authDate", since == null ? null : since.format(SHOWN_DAY),
                "expiredDate", until == null ? null : until.format(SHOWN_DAY),
                "remindDay", until == null ? 0 : (int) ChronoUnit.DAYS.between(LocalDate.now(), until),
                "inquiryMonthFreeCount", FREE_INQUIRIES,
                "inquiryFreeCount", Math.max(0, FREE_INQUIRIES - inquiries.getOrDefault(month(m), 0)),
                "inquiryFeeAmount", INQUIRY_FEE);
    }

    /**
     * Links an account of a known bank (not yet linked) while it is checked: 1 won is deposited
     * into it with a three-digit code in the depositor's name, which the member types back.
     */
    Object onAccountBankAdd_manual(Request r) {
        State.Member m = r.member(r.field("member_seq"));
        String number = r.field("account_number");
        String kfb = r.object("bank") == null || r.object("bank").get("kfb_code") == null ? null
                : r.object("bank").get("kfb_code").getAsString();
        String[] bank = bank(kfb);
        if (bank == null)
            throw new Failure(400, BAD_ACCOUNT, "Unknown bank: " + kfb);
        if (number == null || !number.matches("\\d{8,16}"))
            throw new Failure(400, BAD_ACCOUNT, "An account number has 8 to 16 digits.");
        for (State.Account a : m.accounts)
            if (a.kfbCode.equals(kfb) && a.accountNumber.equals(number))
                throw new Failure(409, ACCOUNT_ALREADY_LINKED, "This account is already linked.");
        State.Account a = state.addAccount(m, bank[0], bank[1], bank[2], number);
        a.status = "CONFIRM_PENNY";
        a.main = false;
        sendDepositCode(a);
        return Json.obj("account_seq", a.seq, "account_number", a.accountNumber, "account_type", a.accountType,
                "kfb_code", a.kfbCode, "status", a.status);
    }

    /**
     * The deposit code typed back: the account goes on to the PIN, which is set with it when the
     * member has none (SET_PASSWORD), else confirmed (CONFIRM_PASSWORD).
     */
    Object onAccountPennyConfirm(Request r) {
        State.Member m = r.member(r.query("member"));
        State.Account a = account(m, r.query("account"));
        step(a, "CONFIRM_PENNY");
        confirmDepositCode(a, r.query("number"));
        a.status = m.pinHash == null ? "SET_PASSWORD" : "CONFIRM_PASSWORD";
        return Json.obj("status", a.status);
    }

    /** A new keypad key for the member's PIN screens; the PIN typed next is read with it. */
    Object onEccKey(Request r) {
        State.Member m = r.member(r.path("seq"));
        return Json.obj("public_key", state.issuePinKey(m)[1]);
    }

    /** The member's first remittance PIN, set with the account being added, which becomes usable. */
    Object onAccountBankSetPwV2(Request r) {
        State.Member m = r.member(r.path("seq"));
        State.Account a = account(m, r.field("registering_account_seq"));
        step(a, "SET_PASSWORD");
        state.setPin(m, sixDigits(m, r.field("password")));
        activate(m, a);
        return Json.obj("account_seq", a.seq);
    }

    /** The member's PIN confirms the account being added, which becomes usable. */
    Object onAccountBankConfirmPwV2(Request r) {
        State.Member m = r.member(r.field("member_seq"));
        State.Account a = account(m, r.field("estimate_account_seq"));
        step(a, "CONFIRM_PASSWORD");
        if (!state.pinMatches(m, r.field("password")))
            throw new Failure(400, WRONG_PIN, "The remittance PIN is wrong.");
        activate(m, a);
        return Json.obj("account_seq", a.seq);
    }

    /** Turns on auto-withdraw (open banking) for a usable account of the session's member. */
    Object onAddOpenplatformAccount(Request r) {
        State.Member m = r.sessionMember();
        State.Account a = account(m, r.path("account-seq"));
        step(a, "ACTIVE");
        a.accountType = "AUTO";
        if (m.opAuthorised == null)
            m.opAuthorised = LocalDate.now();
        m.opOauthStatus = "ACTIVE";
        return Json.obj("account_seq", a.seq);
    }

    /**
     * web/openbanking/authorize: the open-banking centre's re-authorisation page. GET, with the app's
     * client id, redirect URI, scope and state, answers a form asking the account holder's phone
     * number; its POST (the same fields and the phone) issues a code for the member and redirects
     * to the redirect URI with the code, scope and state, which the app takes over.
     */
    void reauthPage(HttpExchange ex) throws IOException {
        boolean post = "POST".equals(ex.getRequestMethod());
        Map<String, String> q = PayApi.form(post ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : ex.getRequestURI().getRawQuery());
        int status = 200;
        String location = null;
        String body;
        synchronized (state) {
            State.Member m = post ? state.memberById(q.get("phone")) : null;
            if (!state.properties.get("openbanking_client_id").value.equals(q.get("client_id")) || !"code".equals(q.get("response_type"))
                    || q.get("redirect_uri") == null || q.get("state") == null) {
                status = 400;
                body = "The authorisation request is not valid.";
            } else if (!post) {
                StringBuilder form = new StringBuilder("<form method=\"post\" action=\"" + state.baseUrl + "web/openbanking/authorize\">");
                for (String k : new String[]{"client_id", "response_type", "redirect_uri", "scope", "state"})
                    form.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(q.get(k)).append("\">");
                body = form + "<input type=\"tel\" name=\"phone\"><button type=\"submit\">Authorise again</button></form>";
            } else if (m == null || !hasAuto(m)) {
                status = 403;
                body = "No auto-withdraw account is held with this phone number.";
            } else {
                String code = state.token(8);
                reauthCodes.put(code, new String[]{m.seq, q.get("scope")});
                status = 302;
                location = q.get("redirect_uri") + "?code=" + code + "&scope=" + URLEncoder.encode(q.get("scope"), StandardCharsets.UTF_8)
                        + "&state=" + URLEncoder.encode(q.get("state"), StandardCharsets.UTF_8);
                body = "Authorised.";
            }
        }
        PayApi.page(ex, status, location, "Open banking", body);
    }

    /** The code the open-banking page issued to the member: auto-withdraw is authorised a year from today. */
    Object onRequestAutoAccountReAuth(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        String[] issued = r.field("code") == null ? null : reauthCodes.remove(r.field("code"));
        if (issued == null || !issued[0].equals(m.seq) || !String.valueOf(issued[1]).equals(r.field("scope")))
            throw Failure.badRequest("The authorisation code is not valid.");
        m.opAuthorised = LocalDate.now();
        m.opOauthStatus = "ACTIVE";
        return Json.ok("Auto-withdraw authorised again.");
    }

    Object setMainAccount(Request r) {
        State.Member m = r.member(r.query("memberSeq"));
        State.Account a = account(m, r.query("accountSeq"));
        step(a, "ACTIVE");
        for (State.Account x : m.accounts)
            x.main = x == a;
        return Json.ok("Main account set.");
    }

    /**
     * One page of an auto account's statement of the last three months, newest first
     * (inquiryTraceInfo: where the next page starts). A first page counts as an inquiry.
     */
    Object getTransactionList(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        State.Account a = account(m, r.field("accountSeq"));
        if (!"AUTO".equals(a.accountType))
            throw new Failure(400, WRONG_STEP, "Only an auto-withdraw account's statement can be read.");
        String trace = r.field("inquiryTraceInfo");
        int from;
        try {
            from = trace == null || trace.isEmpty() ? 0 : Integer.parseInt(trace);
        } catch (NumberFormatException e) {
            throw Failure.badRequest("Unknown inquiryTraceInfo: " + trace);
        }
        if (from == 0)
            inquiries.merge(month(m), 1, Integer::sum);
        LocalDate start = LocalDate.now().minusMonths(3);
        List<State.BankTransaction> shown = new ArrayList<>();
        for (State.BankTransaction t : state.statement(a))
            if (t.date.compareTo(start.format(State.DAY)) >= 0)
                shown.add(0, t);
        if ("A".equals(r.field("orderby")))
            java.util.Collections.reverse(shown);
        List<Object> page = new ArrayList<>();
        for (int i = from; i < Math.min(shown.size(), from + STATEMENT_PAGE); i++) {
            State.BankTransaction t = shown.get(i);
            page.add(Json.obj("tranDate", t.date, "tranTime", t.time, "printContent", t.printContent,
                    "inoutType", t.amount < 0 ? "출금" : "입금", "tranAmt", Math.abs(t.amount), "afterBalanceAmt", t.afterBalance,
                    "tranType", t.tranType));
        }
        boolean more = from + STATEMENT_PAGE < shown.size();
        return Json.obj("fromDate", start.format(State.DAY), "toDate", State.today(), "nextPageYn", more ? "Y" : "N",
                "inquiryTraceInfo", more ? String.valueOf(from + STATEMENT_PAGE) : null, "resList", page);
    }

    /** Unlinks the account; the next usable account becomes the main one when it was. */
    Object onDeleteAccount(Request r) {
        State.Member m = r.member(r.query("member"));
        State.Account a = account(m, r.path("seq"));
        m.accounts.remove(a);
        depositCodes.remove(a.seq);
        if (a.main)
            for (State.Account x : m.accounts)
                if ("ACTIVE".equals(x.status)) {
                    x.main = true;
                    break;
                }
        return Json.obj("account_seq", a.seq);
    }

    // ---- remittance PIN --------------------------------------------------------------------

    Object setPin(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        state.setPin(m, sixDigits(m, r.field("password")));
        return Json.ok("The remittance PIN is set.");
    }

    /** A deposit check on one of the member's usable accounts, before the PIN is reset. */
    Object onPennyTest(Request r) {
        State.Member m = r.member(r.field("member_seq"));
        State.Account a = account(m, r.field("account_seq"));
        step(a, "ACTIVE");
        resetConfirmed.remove(m.seq);
        sendDepositCode(a);
        return Json.obj("account_seq", a.seq);
    }

    Object onPennyTestConfirm(Request r) {
        State.Member m = r.member(r.query("member"));
        State.Account a = account(m, r.query("account"));
        confirmDepositCode(a, r.query("number"));
        resetConfirmed.put(m.seq, a.seq);
        return Json.obj("account_seq", a.seq);
    }

    /** A new PIN, once the member has confirmed a deposit code for it. */
    Object onResetRemiPwUpdate(Request r) {
        State.Member m = r.member(r.path("seq"));
        if (!resetConfirmed.containsKey(m.seq))
            throw new Failure(403, DEPOSIT_NOT_CONFIRMED, "Confirm the deposit code first.");
        state.setPin(m, sixDigits(m, r.field("password")));
        resetConfirmed.remove(m.seq);
        return Json.obj("account_seq", null);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The six digits the member typed on the keypad; refused otherwise. */
    private String sixDigits(State.Member m, String encData) {
        String pin = state.typedPin(m, encData);
        if (pin == null || !pin.matches("\\d{6}"))
            throw new Failure(400, PIN_NOT_SIX_DIGITS, "The remittance PIN has six digits.");
        return pin;
    }

    /** 1 won into the account, from a depositor named with a new three-digit code. */
    private void sendDepositCode(State.Account a) {
        String code = String.format("%03d", Integer.parseInt(state.token(2), 16) % 1000);
        depositCodes.put(a.seq, code);
        state.addBankTransaction(a, 1, "MIDETO " + code, "Transfer");
    }

    private void confirmDepositCode(State.Account a, String typed) {
        String code = depositCodes.get(a.seq);
        if (code == null)
            throw new Failure(400, WRONG_STEP, "No deposit was sent to this account.");
        if (!code.equals(typed))
            throw new Failure(400, WRONG_DEPOSIT_CODE, "The deposit code does not match.");
        depositCodes.remove(a.seq);
    }

    private void activate(State.Member m, State.Account a) {
        a.status = "ACTIVE";
        boolean hasMain = false;
        for (State.Account x : m.accounts)
            hasMain |= x.main;
        a.main = !hasMain;
    }

    private static State.Account account(State.Member m, String seq) {
        for (State.Account a : m.accounts)
            if (a.seq.equals(seq))
                return a;
        throw Failure.notFound("The member has no account " + seq + ".");
    }

    private static void step(State.Account a, String status) {
        if (!status.equals(a.status))
            throw new Failure(409, WRONG_STEP, "The account is at step " + a.status + ", not " + status + ".");
    }

    private static String[] bank(String kfb) {
        for (String[] b : BANKS)
            if (b[0].equals(kfb))
                return b;
        return null;
    }

    private static boolean hasAuto(State.Member m) {
        for (State.Account a : m.accounts)
            if ("AUTO".equals(a.accountType))
                return true;
        return false;
    }

    private static String month(State.Member m) {
        return m.seq + "|" + State.today().substring(0, 6);
    }
}
