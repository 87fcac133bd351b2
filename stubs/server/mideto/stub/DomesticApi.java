// Stand-in of the app's server (not the real one): domestic transfers (to a bank account or a
// member's wallet), money sent to a non-member by link, ATM cash withdrawal with an OTP, the
// deposit account for topping up the wallet, and the remittance statement by e-mail. Each answer is
// computed from the request and the State; what is sent lands in the history (HistoryApi).
package mideto.stub;

import java.time.LocalDateTime;
import java.time.Year;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class DomesticApi {
    static final int MIN_AMOUNT = 1000, MAX_AMOUNT = 2000000, FEE = 500, FREE_TRANSFERS = 5;
    static final int UNKNOWN_ACCOUNT = 40601, OVER_BALANCE = 40602, BAD_AMOUNT = 40603, UNKNOWN_OTP = 40604;
    /** The bank of the deposit (top-up) accounts: KFB code, Korean and English name. */
    static final String[] PAYUP_BANK = {"088", "신한은행", "Shinhan Bank"};
    static final int OTP_MINUTES = 10;

    /** A statement asked for: member seq, e-mail, year. */
    public final List<String[]> statements = new ArrayList<>();
    /** member seq → the member's own deposit account number (top-ups into it fill the wallet). */
    final Map<String, String> payupAccounts = new LinkedHashMap<>();
    /** OTP key → {member seq, account seq, amount, due time} of a withdrawal waiting at the ATM. */
    final Map<String, Object[]> otps = new LinkedHashMap<>();
    /** member seq → the recipients sent to (recent first), as getResRemittanceList lists them. */
    final Map<String, List<Map<String, Object>>> recipients = new LinkedHashMap<>();
    private final State state;
    private int nextSeq = 1;
    private static final Map<State, DomesticApi> OF = new java.util.WeakHashMap<>();

    private DomesticApi(State state) {
        this.state = state;
    }

    public static synchronized DomesticApi of(State state) {
        return OF.get(state);
    }

    static void register(StubServer s) {
        DomesticApi d = new DomesticApi(s.state());
        OF.put(s.state(), d);
        s.handle("getDomesticStatus", d::getDomesticStatus);
        s.handle("onAccountCheck", d::onAccountCheck);
        s.handle("getResRemittanceList", d::getResRemittanceList);
        s.handle("getResRemittanceFavorite", d::getResRemittanceFavorite);
        s.handle("onDomesticRequestRemittance", d::onDomesticRequestRemittance);
        s.handle("nonMemberRemittance", d::nonMemberRemittance);
        s.handle("getAtmRequest", d::getAtmRequest);
        s.handle("payupAccount", d::payupAccount);
        s.handle("requestStatement", d::requestStatement);
        s.state().addProperty("min_atm_withdraw_amt", "10000", null);
        s.state().addProperty("max_atm_withdraw_amt", "500000", null);
        s.state().addProperty("fee_atm_withdraw", "1000", null);
        s.state().addProperty("coocon_atm_search_url", s.url() + "web/atm/search", null);
        s.state().addProperty("coocon_atm_guide_url", s.url() + "web/atm/guide", null);
        s.state().addProperty("max_wallet_balance_amt", "2000000", null);
    }

    HistoryApi history() {
        return HistoryApi.of(state);
    }

    /** Transfers of the member this month (each beyond the free ones costs the fee). */
    int transfersThisMonth(State.Member m) {
        int n = 0;
        String month = LocalDateTime.now().format(HistoryApi.MONTH);
        for (HistoryApi.Entry e : history().entries)
            if (e.member == m && e.kind.equals(HistoryApi.DOMESTIC) && e.at.format(HistoryApi.MONTH).equals(month))
                n++;
        return n;
    }

    Object getDomesticStatus(Request r) {
        State.Member m = r.member(r.query("memberSeq"));
        return Json.obj("domesticRemittanceStatus", Json.obj("minAmount", MIN_AMOUNT, "maxAmount", MAX_AMOUNT, "fee", FEE,
                "leftFreeFeeCount", Math.max(0, FREE_TRANSFERS - transfersThisMonth(m))), "idPhotoActivateRemindDay", m.idPhotoActivateRemindDay());
    }

    static State.Account account(State.Member m, String seq) {
        for (State.Account a : m.accounts)
            if (a.seq.equals(seq))
                return a;
        return null;
    }

    /** The member holding an account of that bank and number; a member's wallet answers to its card number. */
    State.Member owner(String bankCode, String number) {
        for (State.Member m : state.members.values()) {
            if (number != null && number.equals(walletNumber(m)))
                return m;
            for (State.Account a : m.accounts)
                if (a.kfbCode.equals(bankCode) && a.accountNumber.equals(number))
                    return m;
        }
        return null;
    }

    public static String walletNumber(State.Member m) {
        return "9" + String.format("%015d", Long.parseLong(m.seq));
    }

    /**
     * The holder of the account asked, looked up in the accounts held; when the holder is a
     * member, the member's wallet is offered too.
     */
    Object onAccountCheck(Request r) {
        r.sessionMember();
        State.Member owner = owner(r.field("receiveBankCode"), r.field("receiveAccountNumber"));
        if (owner == null)
            throw new Failure(404, UNKNOWN_ACCOUNT, "No account " + r.field("receiveAccountNumber") + " at that bank.");
        return Json.obj("checkReceiveAccountHolderName", owner.name, "wallet", Json.obj("holderName", owner.name,
                "cardNumber", walletNumber(owner), "kfbCode", PAYUP_BANK[0], "bankNameKor", "지갑", "bankNameEng", "Wallet"));
    }

    Object getResRemittanceList(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        return Json.obj("domesticRecipients", recipients.getOrDefault(m.seq, new ArrayList<>()));
    }

    /** Marks a recipient sent to as a favourite; the favourites come back. */
    Object getResRemittanceFavorite(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        List<Object> favourites = new ArrayList<>();
        for (Map<String, Object> x : recipients.getOrDefault(m.seq, new ArrayList<>())) {
            if (String.valueOf(x.get("domesticRecipientHistorySeq")).equals(r.field("domesticRecipientHistorySeq")))
                x.put("recipientType", "FAVORITE");
            if ("FAVORITE".equals(x.get("recipientType")))
                favourites.add(x);
        }
        return Json.obj("domesticRecipients", favourites);
    }

    long amount(String text) {
        try {
            long amount = Long.parseLong(text == null ? "" : text.replace(",", "").trim());
            if (amount < MIN_AMOUNT || amount > MAX_AMOUNT)
                throw new Failure(400, BAD_AMOUNT, "The amount must be between " + MIN_AMOUNT + " and " + MAX_AMOUNT + " KRW.");
            return amount;
        } catch (NumberFormatException e) {
            throw new Failure(400, BAD_AMOUNT, "The amount is not a number: " + text);
        }
    }

    /**
     * Takes the amount out of the account paid from: the wallet must hold it, a shortfall covered
     * from the main account when fromMain allows. The wallet's history line, null from an account.
     */
    WalletApi.Use withdraw(State.Member m, String accountSeq, long amount, String type, String memo, boolean fromMain) {
        if ("0".equals(accountSeq)) {
            if (!WalletApi.of(state).topUp(m, amount, fromMain))
                throw new Failure(400, OVER_BALANCE, "The amount is more than the balance.");
            return WalletApi.of(state).move(m, -amount, type, memo);
        } else if (account(m, accountSeq) == null) {
            throw Failure.notFound("No account " + accountSeq + ".");
        }
        return null;
    }

    /**
     * Sends money with the PIN from the wallet or an account to an account held (or a member's
     * wallet): out of one side, into the other; it lands in both histories.
     */
    Object onDomesticRequestRemittance(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        if (!"0".equals(r.field("withdrawAccountSeq")) && account(m, r.field("withdrawAccountSeq")) == null)
            throw Failure.notFound("No account " + r.field("withdrawAccountSeq") + ".");
        HistoryApi.checkPin(r, m, r.field("remittancePassword"));
        String bank = r.field("receiveBankCode"), number = r.field("receiveAccountNumber");
        State.Member to = owner(bank, number);
        if (to == null)
            throw new Failure(404, UNKNOWN_ACCOUNT, "No account " + number + " at that bank.");
        long amount = amount(r.field("amount"));
        long fee = transfersThisMonth(m) < FREE_TRANSFERS ? 0 : FEE;
        WalletApi.Use out = withdraw(m, r.field("withdrawAccountSeq"), amount + fee, "DOM", to.name,
                Boolean.parseBoolean(r.field("deductsFromMainAccountIfNeeded")));
        boolean toWallet = number.equals(walletNumber(to));
        WalletApi.Use in = toWallet ? WalletApi.of(state).move(to, amount, "DOM", m.name) : null;
        String[] names = toWallet ? new String[]{"지갑", "Wallet"} : bankNames(to, bank, number);
        for (WalletApi.Use u : new WalletApi.Use[]{out, in})
            if (u != null)
                u.info.putAll(Json.obj("receiverBankNameKor", names[0], "receiverBankNameEng", names[1], "receiverAccountNumber", number,
                        "receiverName", to.name, "withdrawCardNumber", WalletApi.cardNumber(u.member)));
        LocalDateTime now = LocalDateTime.now();
        Object[] row = {"receiveAccountHolderName", to.name, "receiveAmount", String.valueOf(amount), "receiveBankNameKor", names[0],
                "receiveBankNameEng", names[1], "receiveAccountNumber", number, "fee", String.valueOf(fee)};
        HistoryApi.Entry e = history().add(m, HistoryApi.DOMESTIC, "COMPLETE", now, row);
        List<Map<String, Object>> list = recipients.computeIfAbsent(m.seq, k -> new ArrayList<>());
        list.removeIf(x -> number.equals(x.get("receiveAccountNumber")));
        list.add(0, Json.obj("domesticRecipientHistorySeq", nextSeq++, "recipientType", "RECENT", "receiveAccountHolderName", to.name,
                "receiveAccountNumber", number, "receiveBankCode", bank, "receiveBankNameKor", names[0], "receiveBankNameEng", names[1]));
        Map<String, Object> answer = Json.obj("resultCode", "0", "resultMessage", "Sent.", "amount", String.valueOf(amount));
        answer.putAll(history().row(e));
        return HistoryApi.only(answer, com.mideto.remittance.network.model.Res_account_number.class);
    }

    static String[] bankNames(State.Member m, String bank, String number) {
        for (State.Account a : m.accounts)
            if (a.kfbCode.equals(bank) && a.accountNumber.equals(number))
                return new String[]{a.bankNameKor, a.bankNameEng};
        return new String[]{"", ""};
    }

    /**
     * Money for a non-member, out of the wallet or an account (the PIN was confirmed before): an
     * order whose link the friend claims (nonMemberReceive); it lands in the non-member history.
     */
    Object nonMemberRemittance(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        long amount = amount(r.field("amount"));
        WalletApi.Use u = withdraw(m, r.field("accountSeq"), amount, "FR_RE", r.field("message"),
                Boolean.parseBoolean(r.field("deductsFromMainAccountIfNeeded")));
        State.FriendRemittance f = state.addFriendRemittance(m.name, amount);
        State.Account a = account(m, r.field("accountSeq"));
        HistoryApi.Entry e = history().add(m, HistoryApi.NON_MEMBER, "REQ_COMPLETE", LocalDateTime.now(), "amount", String.valueOf(amount),
                "amountCurrency", "KRW", "withdrawBankNameKor", a == null ? "지갑" : a.bankNameKor, "withdrawBankNameEng", a == null ? "Wallet" : a.bankNameEng,
                "withdrawAccountNumber", a == null ? walletNumber(m) : a.accountNumber);
        e.friend = f;
        if (u != null) {
            u.info.putAll(e.data);
            u.info.put("withdrawHolderName", m.name);
        }
        return Json.obj("resultCode", "0", "resultMessage", "Order placed.", "remittanceOrderSeq", f.orderSeq,
                "amount", String.valueOf(amount), "currency", "KRW");
    }

    /**
     * An OTP for taking the amount out at an ATM (from the wallet or an account), due in ten
     * minutes; the machine pays it out (atmWithdraw).
     */
    Object getAtmRequest(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        JsonMoney money = StubServer.GSON.fromJson(r.object("money"), JsonMoney.class);
        long min = Long.parseLong(state.properties.get("min_atm_withdraw_amt").value);
        long max = Long.parseLong(state.properties.get("max_atm_withdraw_amt").value);
        long fee = Long.parseLong(state.properties.get("fee_atm_withdraw").value);
        if (money == null || money.amount < min || money.amount > max || money.amount % 10000 != 0)
            throw new Failure(400, BAD_AMOUNT, "ATM withdrawals are 10,000 KRW steps between " + min + " and " + max + ".");
        String seq = r.field("accountSeq");
        // The screen has checked the main account: a shortfall it covers is charged now.
        if ("0".equals(seq) ? !WalletApi.of(state).topUp(m, money.amount + fee, true) : account(m, seq) == null)
            throw new Failure(400, OVER_BALANCE, "The amount and fee are more than the balance.");
        String key = String.format("%08d", Math.floorMod(state.token(4).hashCode(), 100000000));
        LocalDateTime now = LocalDateTime.now();
        otps.put(key, new Object[]{m.seq, seq, money.amount, now.plusMinutes(OTP_MINUTES)});
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        return Json.obj("otp", Json.obj("key", key, "createAt", now.format(f), "dueAt", now.plusMinutes(OTP_MINUTES).format(f)));
    }

    static class JsonMoney {
        long amount;
        String currency;
    }

    /**
     * Test hook (the ATM): pays out the withdrawal of the OTP typed at the branch, before it is due:
     * the amount and fee leave the wallet (or account) and the withdrawal lands in the ATM history.
     */
    public synchronized HistoryApi.Entry atmWithdraw(String otp, String branch) {
        Object[] w = otps.remove(otp);
        if (w == null || LocalDateTime.now().isAfter((LocalDateTime) w[3]))
            throw new Failure(404, UNKNOWN_OTP, "No withdrawal waits for that OTP.");
        State.Member m = state.member((String) w[0]);
        long amount = (Long) w[2], fee = Long.parseLong(state.properties.get("fee_atm_withdraw").value);
        WalletApi.Use u = withdraw(m, (String) w[1], amount + fee, "ATM", branch, true);
        if (u != null)
            u.info.put("withdrawCardNumber", WalletApi.cardNumber(m));
        State.Account a = account(m, (String) w[1]);
        return history().add(m, HistoryApi.ATM, "COMPLETE", LocalDateTime.now(), "atmBranchName", branch,
                "money", Json.obj("amount", amount, "currency", "KRW"), "fee", Json.obj("amount", fee, "currency", "KRW"),
                "withdrawBankNameKor", a == null ? "지갑" : a.bankNameKor, "withdrawBankNameEng", a == null ? "Wallet" : a.bankNameEng,
                "withdrawAccountNumber", a == null ? walletNumber(m) : a.accountNumber);
    }

    /** The push message (FCM data) that tells the member of a withdrawal the ATM paid out. */
    public static Map<String, String> atmResultPush(HistoryApi.Entry withdrawal) {
        Map<String, Object> money = (Map<String, Object>) withdrawal.data.get("money");
        Map<String, String> push = new LinkedHashMap<>();
        push.put("type", "atmWithrawalResult");
        push.put("resultCode", "COMPLETE".equals(withdrawal.status) ? "0" : "1");
        push.put("resultMessage", "Withdrawn at " + withdrawal.data.get("atmBranchName") + ".");
        push.put("withdrawalAmount", String.valueOf(money.get("amount")));
        push.put("withdrawalCurrency", String.valueOf(money.get("currency")));
        push.put("withdrawalFee", String.valueOf(((Map<String, Object>) withdrawal.data.get("fee")).get("amount")));
        return push;
    }

    /** The member's own deposit account: money sent into it tops up the wallet. */
    Object payupAccount(Request r) {
        State.Member m = r.member(r.query("memberSeq"));
        String number = payupAccounts.computeIfAbsent(m.seq, k -> "5620" + String.format("%08d", Long.parseLong(m.seq)));
        return Json.obj("kfbCode", PAYUP_BANK[0], "bankNameKor", PAYUP_BANK[1], "bankNameEng", PAYUP_BANK[2],
                "accountHolderName", "Mideto " + m.name, "accountNumber", number);
    }

    /** Records the request for the year's statement, sent to the address given. */
    Object requestStatement(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        String email = r.field("email"), year = r.field("year");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw Failure.badRequest("The e-mail address is not valid.");
        if (year == null || !year.matches("\\d{4}") || Integer.parseInt(year) > Year.now().getValue())
            throw Failure.badRequest("No statement for the year " + year + ".");
        statements.add(new String[]{m.seq, email, year});
        return Json.ok("The statement for " + year + " will be sent to " + email + ".");
    }
}
