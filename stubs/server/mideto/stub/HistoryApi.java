// Stand-in of the app's server (not the real one): the history of each member, by kind and month
// (overseas remittances, domestic transfers, prepaid and Ding top-ups, ATM withdrawals, payments,
// check-card and transit-card use, non-member remittances), their details, the remittance
// tracking, the cancels and the remittance PIN check. What the app's transfers write lands here;
// tests add history through add(). Each list answer holds the member's entries of the month asked.
package mideto.stub;

import com.mideto.remittance.network.model.PayHistory;
import com.mideto.remittance.network.model.Res_check_card_history;
import com.mideto.remittance.network.model.Res_ding_detail;
import com.mideto.remittance.network.model.Res_domestic_history;
import com.mideto.remittance.network.model.Res_history_getlist;
import com.mideto.remittance.network.model.Res_non_member_history;
import com.mideto.remittance.network.model.Res_recharge_detail;
import com.mideto.remittance.network.model.Res_recharge_list;
import com.mideto.remittance.network.model.Res_traffic_history;
import com.mideto.remittance.network.model.WithdrawalHistory;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class HistoryApi {
    public static final String REMITTANCE = "onHistoryGetList", DOMESTIC = "getDomesticHistory", PREPAID = "onRechargeList",
            DING = "getDingList", ATM = "getATMHistory", PAYMENT = "paymentHistory", CHECK_CARD = "checkcardHistory",
            TRAFFIC = "trafficHistory", NON_MEMBER = "nonMemberHistory";
    /** The overseas remittance's steps while all goes well; tracking follows them up to its status. */
    static final String[] STEPS = {"ESTIMATE", "WAITING_INQUIRY", "PROCESSING_INQUIRY", "COMPLETE"};
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy.MM.dd"), TIME = DateTimeFormatter.ofPattern("HH:mm"),
            MONTH = DateTimeFormatter.ofPattern("yyyyMM");
    private static final Map<State, HistoryApi> OF = new WeakHashMap<>();

    /** One entry of a member's history: the row the app lists, with its status and time kept apart. */
    public static class Entry {
        public String kind;
        public String seq;
        public State.Member member;
        public LocalDateTime at;
        public String status;
        /** The fields the row (and its detail) carries besides seq, status and date. */
        public final Map<String, Object> data = new LinkedHashMap<>();
        /** Tracking of an overseas remittance: {status, time} in order. */
        public final List<String[]> steps = new ArrayList<>();
        /** A non-member remittance's order in State.friendRemittances. */
        public State.FriendRemittance friend;

        void setStatus(String s) {
            status = s;
            steps.add(new String[]{s, LocalDateTime.now().format(DATE) + " " + LocalDateTime.now().format(TIME)});
        }
    }

    private final State state;
    public final List<Entry> entries = new ArrayList<>();
    private int nextSeq = 5001;

    private HistoryApi(State state) {
        this.state = state;
    }

    /** The history the server of that state holds. */
    public static synchronized HistoryApi of(State state) {
        return OF.get(state);
    }

    static void register(StubServer s) {
        HistoryApi h = new HistoryApi(s.state());
        OF.put(s.state(), h);
        for (String kind : new String[]{REMITTANCE, DOMESTIC, PREPAID, DING, ATM, PAYMENT, CHECK_CARD, TRAFFIC, NON_MEMBER})
            s.handle(kind, r -> h.list(r, kind));
        s.handle("getTracking", h::getTracking);
        s.handle("onHistoryCancel", h::onHistoryCancel);
        s.handle("onDingDetail", h::onDingDetail);
        s.handle("onRechargeDetail", h::onRechargeDetail);
        s.handle("getATMHistoryDetail", h::getATMHistoryDetail);
        s.handle("paymentDetailHistory", h::paymentDetailHistory);
    }

    /**
     * Test hook and handler helper: an entry of the member's history of a kind (a list method's
     * name) at a time, with the row's fields as key, value pairs.
     */
    public synchronized Entry add(State.Member m, String kind, String status, LocalDateTime at, Object... fields) {
        Entry e = new Entry();
        e.kind = kind;
        e.seq = String.valueOf(nextSeq++);
        e.member = m;
        e.at = at;
        e.data.putAll(Json.obj(fields));
        if (REMITTANCE.equals(kind)) {
            // The steps a remittance in that status went through.
            for (String step : STEPS) {
                if (step.equals(status))
                    break;
                e.steps.add(new String[]{step, at.format(DATE) + " " + at.format(TIME)});
            }
            e.steps.add(new String[]{status, at.format(DATE) + " " + at.format(TIME)});
        }
        e.status = status;
        entries.add(e);
        return e;
    }

    Entry find(String kind, State.Member m, String seq) {
        for (Entry e : entries)
            if (e.kind.equals(kind) && e.member == m && e.seq.equals(seq))
                return e;
        throw Failure.notFound("No such history entry " + seq + ".");
    }

    /** The row of an entry as its list model names the fields. */
    Map<String, Object> row(Entry e) {
        Map<String, Object> row = new LinkedHashMap<>(e.data);
        String date = e.at.format(DATE), time = e.at.format(TIME);
        String status = e.friend == null ? e.status
                : e.friend.receivedBy == null ? "REQ_COMPLETE" : e.friend.receivedBy.equals(e.member.seq) ? "CANCEL" : "COMPLETE";
        switch (e.kind) {
            case REMITTANCE:
                row.putAll(Json.obj("remittanceSeq", e.seq, "status", status, "regDate", date + " " + time));
                break;
            case DOMESTIC:
                row.putAll(Json.obj("status", status, "regDate", date + " " + time, "completeDatetime",
                        "COMPLETE".equals(status) ? date + " " + time : null));
                break;
            case PREPAID:
            case DING:
                row.putAll(Json.obj("rechargeSeq", e.seq, "rcgStatusCode", status, "rcgStatus", label(status),
                        "regDate", date + " " + time));
                break;
            case NON_MEMBER:
                State.Member receiver = e.friend == null || e.friend.receivedBy == null ? null : state.member(e.friend.receivedBy);
                row.putAll(Json.obj("remittanceOrderSeq", e.friend != null ? e.friend.orderSeq : e.seq,
                        "cancelable", "REQ_COMPLETE".equals(status), "receiverName", "COMPLETE".equals(status) && receiver != null ? receiver.name : null));
                // fall through: date, time and status
            default:
                row.putAll(Json.obj("appTxnAtmSeq", ATM.equals(e.kind) ? e.seq : null, "appTxnPaySeq", PAYMENT.equals(e.kind) ? e.seq : null,
                        "status", status, "date", date, "time", time, "dateTime", PAYMENT.equals(e.kind) ? date + " " + time : null));
        }
        return row;
    }

    /** A status code as the Ding list shows it. */
    static String label(String code) {
        if (code == null)
            return null;
        String s = code.replace('_', ' ').toLowerCase();
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** Only the fields the model declares (the list and detail models differ). */
    static Map<String, Object> only(Map<String, Object> row, Class<?> model) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Field f : model.getDeclaredFields())
            if (row.containsKey(f.getName()))
                out.put(f.getName(), row.get(f.getName()));
        return out;
    }

    static final Map<String, Object[]> LISTS = new LinkedHashMap<>();

    static {
        // list method → {answer's list field, row model}
        LISTS.put(REMITTANCE, new Object[]{"remittances", Res_history_getlist.Remittances.class});
        LISTS.put(DOMESTIC, new Object[]{"remittances", Res_domestic_history.Remittance.class});
        LISTS.put(PREPAID, new Object[]{"rechargeList", Res_recharge_list.Recharge.class});
        LISTS.put(DING, new Object[]{"rechargeList", Res_recharge_list.Recharge.class});
        LISTS.put(ATM, new Object[]{"withdrawalHistories", WithdrawalHistory.class});
        LISTS.put(PAYMENT, new Object[]{"payHistories", PayHistory.class});
        LISTS.put(CHECK_CARD, new Object[]{"checkCardHistory", Res_check_card_history.CheckCardHistory.class});
        LISTS.put(TRAFFIC, new Object[]{"trafficCardHistory", Res_traffic_history.TrafficCardHistory.class});
        LISTS.put(NON_MEMBER, new Object[]{"data", Res_non_member_history.NonMember.class});
    }

    /**
     * The member's entries of a kind in the month asked ("from" yyyyMM), newest first; the
     * overseas list takes a period (from, to: yyyyMMdd) and a sort order.
     */
    Object list(Request r, String kind) {
        String seq = r.path("memberSeq") != null ? r.path("memberSeq") : r.query("memberSeq");
        State.Member m = r.member(seq);
        String from = r.query("from"), to = r.query("to");
        if (from == null || !from.matches("\\d{6}(\\d{2})?"))
            throw Failure.badRequest("from must be yyyyMM or yyyyMMdd: " + from);
        boolean asc = "asc".equals(r.query("sortOrder"));
        List<Entry> found = new ArrayList<>();
        for (Entry e : entries) {
            if (!e.kind.equals(kind) || e.member != m)
                continue;
            String day = e.at.format(State.DAY);
            boolean in = to == null ? day.startsWith(from) : day.compareTo(from) >= 0 && day.compareTo(to) <= 0;
            if (in)
                found.add(e);
        }
        found.sort(Comparator.comparing((Entry e) -> e.at));
        if (!asc)
            java.util.Collections.reverse(found);
        Object[] shape = LISTS.get(kind);
        List<Object> rows = new ArrayList<>();
        for (Entry e : found)
            rows.add(only(row(e), (Class<?>) shape[1]));
        return Json.obj((String) shape[0], rows);
    }

    /** The steps the remittance went through, in order (its status is the last). */
    Object getTracking(Request r) {
        State.Member m = r.sessionMember();
        Entry e = find(REMITTANCE, m, r.path("memberRemittanceSeq"));
        List<Object> activities = new ArrayList<>();
        for (String[] step : e.steps)
            activities.add(Json.obj("remittanceStatus", step[0], "regDate", step[1]));
        return Json.obj("activities", activities);
    }

    /** Cancels an overseas remittance not yet paid (ESTIMATE), with the member's PIN. */
    Object onHistoryCancel(Request r) {
        State.Member m = r.member(r.field("memberSeq"));
        checkPin(r, m, r.field("remittancePassword"));
        Entry e = find(REMITTANCE, m, r.path("memberRemittanceSeq"));
        if (!"ESTIMATE".equals(e.status))
            throw Failure.conflict("Only a remittance not yet paid can be cancelled.");
        e.setStatus("CANCEL");
        return Json.ok("Remittance " + e.seq + " cancelled.");
    }

    /** PUT: cancels a Ding top-up not yet paid, with the PIN; GET: the top-up's detail. */
    Object onDingDetail(Request r) {
        if ("PUT".equals(r.verb)) {
            State.Member m = r.member(r.field("memberSeq"));
            checkPin(r, m, r.field("remittancePassword"));
            Entry e = find(DING, m, r.field("topupTransferSeq"));
            if (!"ESTIMATE".equals(e.status))
                throw Failure.conflict("Only a top-up not yet paid can be cancelled.");
            e.status = "CANCEL";
            return Json.ok("Top-up " + e.seq + " cancelled.");
        }
        Entry e = find(DING, r.member(r.path("memberSeq")), r.query("rechargeSeq"));
        Map<String, Object> row = row(e);
        row.putAll(Json.obj("topupTransferSeq", e.seq, "topupStatusCode", e.status, "topupStatus", label(e.status)));
        return only(row, Res_ding_detail.class);
    }

    Object onRechargeDetail(Request r) {
        Entry e = find(PREPAID, r.member(r.path("memberSeq")), r.query("rechargeSeq"));
        Map<String, Object> row = row(e);
        if ("2".equals(e.status))
            row.put("rcgDate", row.get("regDate"));
        return only(row, Res_recharge_detail.class);
    }

    Object getATMHistoryDetail(Request r) {
        Entry e = find(ATM, r.member(r.query("memberSeq")), r.path("appTxnAtmSeq"));
        return Json.obj("withdrawalHistory", only(row(e), WithdrawalHistory.class));
    }

    Object paymentDetailHistory(Request r) {
        Entry e = find(PAYMENT, r.member(r.query("memberSeq")), r.path("appTxnPaySeq"));
        return Json.obj("payHistory", only(row(e), PayHistory.class));
    }

    /** Checks the member's remittance PIN. */
    /**
     * The PIN typed on the keypad (or a biometric session) must be the member's: refused with
     * A50000 (the app asks for it again) otherwise.
     */
    static void checkPin(Request r, State.Member m, String encPin) {
        String bioSessionId = r.field("bioSessionId");
        if ((encPin == null || encPin.isEmpty()) && (bioSessionId == null || bioSessionId.isEmpty()))
            throw Failure.badRequest("The remittance password is missing.");
        if (!r.state.authorises(m, encPin, bioSessionId))
            throw new Failure(400, 50000, "The remittance password is wrong.");
    }
}
