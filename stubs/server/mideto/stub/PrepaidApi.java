// Stand-in of the app's server (not the real one): Korean prepaid phone top-ups paid by credit
// card (a session hands out the AES key the card fields are encrypted with; the stand-in decrypts
// them and checks them against the cards its card company knows), foreign prepaid top-ups (Ding:
// countries, providers by the number's country, products, an estimate from a rate table, the order
// paid with the PIN from the wallet, an auto account or a virtual account, its cancel), the top-up
// history, transit-card charges (the charge the app asks for before the tap and its confirm after
// the card was written) and, under pl-card/, the transit operator's LSAM service the card library
// calls to debit a load and to confirm or terminate it. Each answer is computed from the request
// and the state kept here (top-ups, estimates, orders, charges by seq, loads by trade id) and in
// State (wallet, PIN, lost transit cards).
package mideto.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class PrepaidApi {
	static final int CARD_REFUSED = 41001;
	static final int BAD_TOP_UP = 41002;
	static final int WRONG_PIN = 50000;
	static final int NO_ESTIMATE = 41003;
	static final int NOT_CANCELLABLE = 41004;
	static final int NOT_ENOUGH_BALANCE = 41101;
	static final int NO_SUCH_CHARGE = 41102;
	static final int CARD_NOT_CHARGED = 41103;

	/** The module id and key the operator gave the app for its card library. */
	static final String MODULE_ID = "YOUR_MODULE_ID";
	static final String MODULE_KEY = "YOUR_MODULE_KEY";
	static final String ID_LSAM_CENTER = "01";
	static final String ID_LSAM = "0000000000000001";
	static final DateTimeFormatter CARD_DATE = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	/** The top-up kinds (code, name) and the amounts each offers. */
	static final String[][] TOP_UP_TYPES = {{"L", "LTE data"}, {"V", "Voice"}};
	static final List<String> LTE_AMOUNTS = Arrays.asList("10000", "20000", "30000");
	static final List<String> VOICE_AMOUNTS = Arrays.asList("5000", "10000", "15000");
	/** The credit cards the card company knows: number, first two password digits, birth date (yyMMdd). */
	static final String[][] CREDIT_CARDS = {{"9410123456789012", "12", "800101"}};
	/** What the app sends, encrypted, in "aes" to show it is the app. */
	static final String APP_KEY = "acmepay";

	/** Countries a foreign top-up goes to: code, name, calling code; the first two are shown first. */
	static final String[][] COUNTRIES = {{"PH", "Philippines", "+63"}, {"VN", "Vietnam", "+84"}, {"NP", "Nepal", "+977"}};
	/** Providers: code, name, country. */
	static final String[][] PROVIDERS = {{"GLPH", "Globe", "PH"}, {"SMPH", "Smart", "PH"}, {"VTVN", "Viettel", "VN"}, {"NCNP", "Ncell", "NP"}};
	/** Products: sku, provider, amount received, currency. */
	static final String[][] PRODUCTS = {{"GLPH100", "GLPH", "100", "PHP"}, {"GLPH300", "GLPH", "300", "PHP"},
			{"SMPH100", "SMPH", "100", "PHP"}, {"VTVN50K", "VTVN", "50000", "VND"}, {"NCNP200", "NCNP", "200", "NPR"}};
	/** Won per unit of each currency the products are received in. */
	static final Map<String, Double> RATES = Map.of("PHP", 24.5, "VND", 0.056, "NPR", 10.3);

	static final class DingOrder {
		String seq;
		State.Member member;
		String phone;
		String providerCode;
		String skuCode;
		long krw;
		String status;
		String date;
		Map<String, Object> payment;
	}

	static final class TopUp {
		String seq;
		String memberSeq;
		String phone;
		String type;
		String amount;
		String date;
	}

	static final class Charge {
		String seq;
		State.Member member;
		String cardNumber;
		String accountSeq;
		long amount;
		/** REQUESTED, DEBITED (LSAM), LOADED (LSAM confirmed), TERMINATED, DONE, FAILED. */
		String status = "REQUESTED";
		String currentBalance;
		String sign3;
	}

	private final State state;
	private final Map<String, Charge> charges = new LinkedHashMap<>();
	/** encSession → [member seq, AES key] of the top-up sessions handed out and not yet used. */
	private final Map<String, String[]> topUpSessions = new LinkedHashMap<>();
	final List<TopUp> topUps = new ArrayList<>();
	/** topupEstimateSeq → [member seq, provider, sku, won]. */
	private final Map<String, String[]> estimates = new LinkedHashMap<>();
	final List<DingOrder> dingOrders = new ArrayList<>();
	private int nextCharge = 1;
	private int ntCardLsam;

	private PrepaidApi(State state) {
		this.state = state;
	}

	static void register(StubServer s) {
		PrepaidApi a = new PrepaidApi(s.state());
		s.state().addProperty("traffic_card_aos_activation", "true", null);
		s.state().addProperty("min_traffic_card_charge_amt", "1000", null);
		s.state().addProperty("max_traffic_card_charge_amt", "500000", null);
		s.state().addProperty("max_traffic_card_amt", "500000", null);
		s.handle("onRequestSession", a::onRequestSession);
		s.handle("onRequestRecharge", a::onRequestRecharge);
		s.handle("getRechargeCountry", a::getRechargeCountry);
		s.handle("getProviderList", a::getProviderList);
		s.handle("getProductList", a::getProductList);
		s.handle("getDingEstimate", a::getDingEstimate);
		s.handle("getDingOrder", a::getDingOrder);
		s.handle("onRechargeList", a::onRechargeList);
		s.handle("onRechargeDetail", a::onRechargeDetail);
		s.handle("getDingList", a::getDingList);
		s.handle("onDingDetail", a::onDingDetail);
		s.handle("trafficCharge", a::trafficCharge);
		s.handle("trafficConfirm", a::trafficConfirm);
		s.serve("/pl-card/", a::lsam);
	}

	// ---- Korean prepaid top-ups ------------------------------------------------------------

	/** A top-up session; a guest (not logged in) is member "1" without a session and has no phone. */
	Object onRequestSession(Request r) {
		String seq = r.path("memberSeq");
		State.Member m = r.session() == null && "1".equals(seq) ? null : r.member(seq);
		String encSession = state.token(16);
		String key = state.token(16);
		topUpSessions.put(encSession, new String[]{m == null ? "1" : m.seq, key});
		List<Object> types = new ArrayList<>();
		for (String[] t : TOP_UP_TYPES)
			types.add(Json.obj("code", t[0], "name", t[1]));
		return Json.obj("encAkey", key, "encSession", encSession, "memberPhoneNumber", m == null ? null : m.phone,
				"rcgTypeList", types, "rcgLAmountList", LTE_AMOUNTS, "rcgVAmountList", VOICE_AMOUNTS);
	}

	Object onRequestRecharge(Request r) {
		String[] session = topUpSessions.remove(r.field("encSession"));
		if (session == null || !session[0].equals(r.field("memberSeq")))
			throw Failure.forbidden("The top-up session is unknown or used.");
		String key = session[1];
		String date = r.field("encDate");
		if (!APP_KEY.equals(decrypt(r.field("aes"), key, date)))
			throw Failure.forbidden("The request does not come from the app.");
		String type = r.field("rcgType");
		String amount = r.field("rcgAmount");
		String phone = r.field("rcgPhoneNumber");
		if (!("L".equals(type) ? LTE_AMOUNTS : "V".equals(type) ? VOICE_AMOUNTS : List.of()).contains(amount)
				|| phone == null || !phone.matches("010\\d{8}"))
			throw new Failure(400, BAD_TOP_UP, "No such top-up for this number.");
		String number = decrypt(r.field("cardNo"), key, date);
		String password = decrypt(r.field("cardPassword"), key, date);
		String birth = decrypt(r.field("birthDate"), key, date);
		String exp = decrypt(r.field("cardExp"), key, date);
		boolean known = false;
		for (String[] c : CREDIT_CARDS)
			known |= c[0].equals(number) && c[1].equals(password) && c[2].equals(birth);
		if (!known || exp == null || !exp.matches("\\d{6}") || exp.compareTo(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMM"))) < 0)
			throw new Failure(400, CARD_REFUSED, "The card company refused the card.");
		TopUp t = new TopUp();
		t.seq = String.valueOf(topUps.size() + 1);
		t.memberSeq = session[0];
		t.phone = phone;
		t.type = type;
		t.amount = amount;
		t.date = State.today();
		topUps.add(t);
		return Json.obj("rcgAmount", amount, "rcgPhoneNumber", phone, "resultCode", "0", "resultMessage", "The phone was topped up.");
	}

	/** A field as the app encrypts it: AES/CBC with the session key (IV its first 16 bytes) of value + encDate. */
	private static String decrypt(String field, String key, String encDate) {
		try {
			byte[] k = key.getBytes(StandardCharsets.UTF_8);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(Arrays.copyOf(k, 16)));
			String text = new String(cipher.doFinal(Base64.getMimeDecoder().decode(field)), StandardCharsets.UTF_8);
			return encDate != null && text.endsWith(encDate) ? text.substring(0, text.length() - encDate.length()) : null;
		} catch (Exception e) {
			return null;
		}
	}

	// ---- foreign prepaid top-ups (Ding) ----------------------------------------------------

	Object getRechargeCountry(Request r) {
		List<Object> countries = new ArrayList<>();
		for (String[] c : COUNTRIES)
			countries.add(Json.obj("country", c[0], "countryName", c[1], "callingCode", c[2]));
		return Json.obj("importantCountryList", List.of(COUNTRIES[0][0], COUNTRIES[1][0]), "countryList", countries);
	}

	/** The providers of the country, for a number that starts with its calling code. */
	Object getProviderList(Request r) {
		r.member(r.field("memberSeq"));
		String country = r.field("countryCode");
		String phone = r.field("phoneNumber");
		List<Object> items = new ArrayList<>();
		for (String[] c : COUNTRIES)
			if (c[0].equals(country) && phone != null && phone.matches(c[2].substring(1) + "\\d{7,11}"))
				for (String[] p : PROVIDERS)
					if (p[2].equals(country))
						items.add(Json.obj("providerCode", p[0], "providerName", p[1]));
		if (items.isEmpty())
			throw new Failure(400, BAD_TOP_UP, "No provider serves this number.");
		return Json.obj("items", items);
	}

	Object getProductList(Request r) {
		List<Object> products = new ArrayList<>();
		for (String[] p : PRODUCTS)
			if (p[1].equals(r.query("providerCode")))
				products.add(Json.obj("skuCode", p[0], "receiveAmount", p[2], "receiveCurrency", p[3]));
		return Json.obj("productList", products);
	}

	/** The won to pay for a product: its amount at the rate, rounded up to 10 won. */
	Object getDingEstimate(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		String[] p = product(r.field("providerCode"), r.field("skuCode"));
		if (p == null || !p[2].equals(r.field("amount")) || !p[3].equals(r.field("base")))
			throw new Failure(400, BAD_TOP_UP, "No such product.");
		double rate = RATES.get(p[3]);
		long krw = (long) Math.ceil(Long.parseLong(p[2]) * rate / 10) * 10;
		String seq = String.valueOf(estimates.size() + 1);
		estimates.put(seq, new String[]{m.seq, p[1], p[0], String.valueOf(krw)});
		return Json.obj("topupEstimateSeq", seq, "fromAmount", String.valueOf(krw), "exchangeRate", String.valueOf(rate));
	}

	Object getDingOrder(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		String[] e = estimates.get(r.field("topupEstimateSeq"));
		if (e == null || !e[0].equals(m.seq) || !e[1].equals(r.field("providerCode")) || !e[2].equals(r.field("skuCode")))
			throw new Failure(400, NO_ESTIMATE, "No estimate for this top-up.");
		if (!state.authorises(m, r.field("remittancePassword"), r.field("bioSessionId")))
			throw new Failure(400, WRONG_PIN, "The remittance PIN is wrong.");
		long krw = Long.parseLong(e[3]);
		DingOrder o = new DingOrder();
		o.member = m;
		o.phone = r.field("phoneNumber");
		o.providerCode = e[1];
		o.skuCode = e[2];
		o.krw = krw;
		String accountSeq = r.field("accountSeq");
		State.Account a = account(m, accountSeq);
		Map<String, Object> answer;
		if ("0".equals(accountSeq)) {
			if (!WalletApi.of(state).topUp(m, krw, Boolean.parseBoolean(r.field("deductsFromMainAccountIfNeeded"))))
				throw new Failure(400, NOT_ENOUGH_BALANCE, "The wallet balance is not enough.");
			WalletApi.of(state).move(m, -krw, "TOP", "Prepaid top-up " + o.phone).info.putAll(Json.obj(
					"countryName", countryOf(o.providerCode), "withdrawCardNumber", WalletApi.cardNumber(m)));
			o.status = "COMPLETE";
			answer = Json.obj("success", true, "withdrawType", "hancash", "depositAmount", e[3], "depositAmountCurrency", "KRW");
		} else if (a == null) {
			throw Failure.notFound("No account " + accountSeq + ".");
		} else if ("AUTO".equals(a.accountType)) {
			o.status = "COMPLETE";
			answer = Json.obj("success", true, "withdrawType", "AUTO", "bankNameKor", a.bankNameKor, "bankNameEng", a.bankNameEng,
					"accountNumber", a.accountNumber, "depositAmount", e[3], "depositAmountCurrency", "KRW");
		} else {
			// A manual account pays into a virtual account by the next day.
			o.status = "ESTIMATE";
			answer = Json.obj("success", true, "withdrawType", "MANUAL", "bankNameKor", a.bankNameKor, "bankNameEng", a.bankNameEng,
					"accountNumber", a.accountNumber, "depositBankNameKor", "우리은행", "depositBankNameEng", "Woori Bank",
					"depositAccountNumber", "2750" + String.format("%08d", Long.parseLong(m.seq) * 100 + dingOrders.size()),
					"depositerName", m.name, "depositAmount", e[3], "depositAmountCurrency", "KRW", "fee", "0", "feeCurrency", "KRW",
					"depositUntil", LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		}
		estimates.remove(r.field("topupEstimateSeq"));
		o.seq = String.valueOf(dingOrders.size() + 1);
		o.date = State.today();
		o.payment = answer;
		dingOrders.add(o);
		return answer;
	}

	// ---- top-up history ---------------------------------------------------------------------

	/** The member's Korean top-ups of the month asked ("from" = yyyyMM). */
	Object onRechargeList(Request r) {
		State.Member m = r.member(r.path("memberSeq"));
		List<Object> list = historyRows(r, HistoryApi.PREPAID);
		for (TopUp t : topUps)
			if (t.memberSeq.equals(m.seq) && t.date.startsWith(month(r.query("from"))))
				list.add(Json.obj("rechargeSeq", t.seq, "regDate", t.date, "rcgPhoneNumber", t.phone, "rcgAmount", t.amount,
						"rcgStatus", "Completed", "rcgStatusCode", "2"));
		return Json.obj("rechargeList", list);
	}

	Object onRechargeDetail(Request r) {
		State.Member m = r.member(r.path("memberSeq"));
		for (TopUp t : topUps)
			if (t.memberSeq.equals(m.seq) && t.seq.equals(r.query("rechargeSeq")))
				return Json.obj("telecentroSeq", "T" + t.date + t.seq, "rcgPhoneNumber", t.phone, "rcgAmount", t.amount,
						"rcgingAmount", t.amount, "regDate", t.date, "rcgStatusCode", "2", "rcgDate", t.date);
		// Not one of this area's: an entry of the member's history.
		return HistoryApi.of(state).onRechargeDetail(r);
	}

	/** The rows of the kind that the member's history holds for the month asked. */
	@SuppressWarnings("unchecked")
	private List<Object> historyRows(Request r, String kind) {
		return new ArrayList<>((List<Object>) ((Map<String, Object>) HistoryApi.of(state).list(r, kind)).get("rechargeList"));
	}

	Object getDingList(Request r) {
		State.Member m = r.member(r.path("memberSeq"));
		List<Object> list = historyRows(r, HistoryApi.DING);
		for (DingOrder o : dingOrders)
			if (o.member == m && o.date.startsWith(month(r.query("from"))))
				list.add(Json.obj("rechargeSeq", o.seq, "regDate", o.date, "rcgPhoneNumber", o.phone, "rcgAmount", String.valueOf(o.krw),
						"rcgStatus", HistoryApi.label(o.status), "rcgStatusCode", o.status));
		return Json.obj("rechargeList", list);
	}

	/** GET: one Ding top-up; PUT: its cancel, with the PIN, while its virtual account is still unpaid. */
	Object onDingDetail(Request r) {
		String seq = "PUT".equals(r.verb) ? r.field("topupTransferSeq") : r.query("rechargeSeq");
		if (dingOrders.stream().noneMatch(o -> o.seq.equals(seq)))
			return HistoryApi.of(state).onDingDetail(r);
		if ("PUT".equals(r.verb)) {
			State.Member m = r.member(r.field("memberSeq"));
			DingOrder o = dingOrder(m, r.field("topupTransferSeq"));
			if (!state.authorises(m, r.field("remittancePassword"), r.field("bioSessionId")))
				throw new Failure(400, WRONG_PIN, "The remittance PIN is wrong.");
			if (!"ESTIMATE".equals(o.status))
				throw new Failure(400, NOT_CANCELLABLE, "A top-up already sent cannot be cancelled.");
			o.status = "CANCEL";
			return Json.ok("The top-up was cancelled.");
		}
		State.Member m = r.member(r.path("memberSeq"));
		DingOrder o = dingOrder(m, r.query("rechargeSeq"));
		String[] p = product(o.providerCode, o.skuCode);
		Map<String, Object> d = Json.obj("topupTransferSeq", o.seq, "topupStatusCode", o.status, "topupStatus", o.status,
				"regDate", o.date, "countryName", countryOf(o.providerCode), "providerName", providerName(o.providerCode),
				"receiveAmount", p[2], "receiveAmountCurrency", p[3], "receiverPhoneNumber", o.phone,
				"depositAmount", String.valueOf(o.krw), "exchangeRate", String.valueOf(RATES.get(p[3])));
		for (String k : new String[]{"withdrawType", "bankNameKor", "accountNumber", "depositBankNameKor", "depositBankNameEng",
				"depositAccountNumber", "depositerName", "depositUntil"})
			if (o.payment.get(k) != null)
				d.put(k, o.payment.get(k));
		return d;
	}

	private DingOrder dingOrder(State.Member m, String seq) {
		for (DingOrder o : dingOrders)
			if (o.member == m && o.seq.equals(seq))
				return o;
		throw Failure.notFound("No such top-up.");
	}

	private static String month(String from) {
		return from == null ? "" : from.replaceAll("\\D", "");
	}

	private static String providerName(String code) {
		for (String[] p : PROVIDERS)
			if (p[0].equals(code))
				return p[1];
		return null;
	}

	private static String countryOf(String providerCode) {
		for (String[] p : PROVIDERS)
			for (String[] c : COUNTRIES)
				if (p[0].equals(providerCode) && c[0].equals(p[2]))
					return c[1];
		return null;
	}

	private static String[] product(String providerCode, String skuCode) {
		for (String[] p : PRODUCTS)
			if (p[0].equals(skuCode) && p[1].equals(providerCode))
				return p;
		return null;
	}

	// ---- transit-card charges --------------------------------------------------------------

	Object trafficCharge(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		long amount = Long.parseLong(r.field("amount"));
		if (amount <= 0 || r.field("trafficCardNumber") == null)
			throw Failure.badRequest("The amount or the card number is missing.");
		Charge c = new Charge();
		c.member = m;
		c.cardNumber = r.field("trafficCardNumber");
		c.accountSeq = r.field("accountSeq");
		c.amount = amount;
		if ("HANCASH".equals(r.field("withdrawType"))) {
			// The screen has checked the main account: a shortfall it covers is charged first.
			if (!WalletApi.of(state).topUp(m, amount, true))
				throw new Failure(400, NOT_ENOUGH_BALANCE, "The wallet balance is not enough.");
		} else if (account(m, c.accountSeq) == null)
			throw Failure.notFound("No account " + c.accountSeq + ".");
		c.seq = String.valueOf(nextCharge++);
		charges.put(c.seq, c);
		if ("HANCASH".equals(r.field("withdrawType")))
			traffic(c, -amount);
		return Json.obj("memberSeq", m.seq, "amount", String.valueOf(amount), "trafficCardNumber", c.cardNumber,
				"trafficCardTransactionSeq", c.seq);
	}

	/** The app's report after the tap: balances when the card was written, none when it was not. */
	Object trafficConfirm(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		Charge c = charges.get(r.field("trafficCardTransactionSeq"));
		if (c == null || c.member != m || !c.cardNumber.equals(r.field("trafficCardNumber")) || !c.status.matches("REQUESTED|DEBITED|LOADED|TERMINATED"))
			throw new Failure(404, NO_SUCH_CHARGE, "No such transit card charge.");
		if (r.field("currentBalance") == null || !"LOADED".equals(c.status)) {
			c.status = "FAILED";
			refund(c);
			throw new Failure(400, CARD_NOT_CHARGED, "The card was not charged; the amount was returned.");
		}
		c.status = "DONE";
		c.currentBalance = r.field("currentBalance");
		return Json.ok("The card was charged.");
	}

	/** The wallet gets back what it paid; the stand-in keeps no bank balance to return to. */
	private void refund(Charge c) {
		if ("0".equals(c.accountSeq))
			traffic(c, c.amount);
	}

	/** The wallet's line of a transit card charge (negative) or its refund. */
	private void traffic(Charge c, long amount) {
		WalletApi.of(state).move(c.member, amount, "TRAFFIC", "Transit card " + c.cardNumber).info.putAll(Json.obj(
				"trafficCardNumber", c.cardNumber, "fromCardNumber", WalletApi.cardNumber(c.member)));
	}

	private static State.Account account(State.Member m, String seq) {
		for (State.Account a : m.accounts)
			if (a.seq.equals(seq))
				return a;
		return null;
	}

	// ---- the operator's LSAM service (pl-card/lsam/...) ------------------------------------

	private void lsam(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String tradeUid = ex.getRequestHeaders().getFirst("tradeUid");
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		String expected = "Basic " + Base64.getEncoder().encodeToString((MODULE_ID + ":" + MODULE_KEY).getBytes(StandardCharsets.ISO_8859_1));
		Object[] answer;
		synchronized (state) {
			if (!expected.equals(auth))
				answer = new Object[]{"3000", "The module id or key is wrong.", null};
			else if (path.endsWith("/lsam/debit"))
				answer = debit(tradeUid, body);
			else if (path.endsWith("/lsam/confirm"))
				answer = confirm(tradeUid, body);
			else if (path.endsWith("/lsam/terminate"))
				answer = terminate(tradeUid, body);
			else
				answer = new Object[]{"3000", "No such service: " + path, null};
		}
		JsonObject o = new JsonObject();
		o.addProperty("timestamp", LocalDateTime.now().format(CARD_DATE));
		o.addProperty("uniqueCode", state.token(8));
		o.addProperty("code", (String) answer[0]);
		o.addProperty("message", (String) answer[1]);
		o.addProperty("path", path);
		o.add("data", StubServer.GSON.toJsonTree(answer[2]));
		byte[] bytes = StubServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The charge a trade id (the charge seq zero-padded to 36 digits) stands for. */
	private Charge trade(String tradeUid) {
		if (tradeUid == null || !tradeUid.matches("\\d{36}"))
			return null;
		return charges.get(String.valueOf(Long.parseLong(tradeUid)));
	}

	private Object[] debit(String tradeUid, JsonObject body) {
		Charge c = trade(tradeUid);
		if (c == null || !"REQUESTED".equals(c.status))
			return new Object[]{"1000", "No charge to load for this trade.", null};
		if (!c.cardNumber.equals(text(body, "ID_EP")) || c.amount != Long.parseLong(text(body, "M_LDA"), 16))
			return new Object[]{"1000", "The load does not match the charge.", null};
		if (state.lostTransitCards.contains(c.cardNumber))
			return new Object[]{"1000", "This card was reported lost.", null};
		c.status = "DEBITED";
		ntCardLsam++;
		return new Object[]{"0000", "OK", Json.obj("id_LSAM_CENTER", ID_LSAM_CENTER, "id_LSAM", ID_LSAM,
				"nt_CARD_LSAM", String.format("%08X", ntCardLsam), "sign2", state.token(4).toUpperCase())};
	}

	private Object[] confirm(String tradeUid, JsonObject body) {
		Charge c = trade(tradeUid);
		if (c == null || !"DEBITED".equals(c.status) || !c.cardNumber.equals(text(body, "ID_EP")) || !ID_LSAM.equals(text(body, "ID_LSAM")))
			return new Object[]{"1000", "No load to confirm for this trade.", null};
		c.status = "LOADED";
		c.sign3 = text(body, "SIGN3");
		return new Object[]{"0000", "OK", null};
	}

	private Object[] terminate(String tradeUid, JsonObject body) {
		Charge c = trade(tradeUid);
		if (c == null || !c.cardNumber.equals(text(body, "ID_EP")) || !c.status.matches("REQUESTED|DEBITED"))
			return new Object[]{"1000", "No load to terminate for this trade.", null};
		c.status = "TERMINATED";
		return new Object[]{"0000", "OK", null};
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}
}
