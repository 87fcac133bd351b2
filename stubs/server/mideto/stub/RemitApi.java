// Stand-in of the app's server (not the real one): overseas remittance. It holds a table of
// destinations (country, currency, rate in KRW per unit, fee, delivery options and MTO centres),
// quotes from the amount and that table, asks for the recipient fields of the destination and
// option, keeps estimates, favourites and recent recipients, and sends a remittance: from the
// wallet (the balance goes down), or from a bank account (done at once by automatic withdrawal,
// or waiting for a deposit into a virtual account). Sent remittances go into State.remittances.
package mideto.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RemitApi {
	static final long MIN_DEPOSIT = 10_000;
	static final long MAX_DEPOSIT = 5_000_000;
	static final int MAX_FAVORITES = 20;
	/** Bank code of the accounts that may pay by manual deposit into a virtual account (Kwangju Bank). */
	static final String MANUAL_DEPOSIT_BANK = "034";

	/** One receiving currency of a country: rate in KRW per unit, fee in KRW. */
	static final class Currency {
		String country, countryName, callingCode, currency, currencyName, accountRegEx;
		BigDecimal rate;
		long fee;
		final List<Center> centers = new ArrayList<>();
	}

	static final class Center {
		Currency cur;
		String option, optionName, code, name, provider, requiredTime;
		/** An option that names its own centre skips the centre list. */
		boolean ownCenter;
		final List<String[]> notices = new ArrayList<>();
	}

	static final class Quote {
		long deposit, toAmount, fee, originFee;
	}

	static final class Recipient {
		String seq;
		Center center;
		/** fieldCode → value, and fieldCode + "#name" → display name of a list value. */
		Map<String, String> values;
		String registerDate;
	}

	static final class Estimate {
		String seq, memberSeq, couponSeq, rewardEventCode;
		Center center;
		Map<String, String> values;
		Quote quote;
		boolean used;
	}

	private final State state;
	private final List<Currency> table = new ArrayList<>();
	private final Map<String, Estimate> estimates = new LinkedHashMap<>();
	/** memberSeq → favourites / recent recipients, oldest first. */
	private final Map<String, List<Recipient>> favorites = new LinkedHashMap<>();
	private final Map<String, List<Recipient>> recents = new LinkedHashMap<>();
	/** The reward event running for manual deposits (no manual withdrawal fee); null when none. */
	String rewardEventCode = "MANUAL_FEE_FREE";
	private int next = 1;

	private RemitApi(State state) {
		this.state = state;
		Currency php = currency("PH", "Philippines", "63", "PHP", "Philippine peso", "24.5", 5000, "^[0-9]{10,16}$");
		center(php, "BANK_TRANSFER", "Bank transfer", "PH_BDO", "BDO Unibank", "BDO", "Within 1 day");
		center(php, "BANK_TRANSFER", "Bank transfer", "PH_BPI", "Bank of the Philippine Islands", "BPI", "Within 1 day");
		center(php, "CASH_PICK_UP", "Cash pick-up", "PH_CEBUANA", "Cebuana Lhuillier", "CEBUANA", "Within 10 minutes").notices
				.add(new String[]{"1", "Bring an ID", "The recipient shows a valid ID at the counter."});
		Currency usd = currency("PH", "Philippines", "63", "USD", "US dollar", "1385", 7000, "^[0-9]{10,16}$");
		center(usd, "BANK_TRANSFER", "Bank transfer", "PH_BDO_USD", "BDO Unibank (USD)", "BDO", "Within 2 days");
		Currency vnd = currency("VN", "Vietnam", "84", "VND", "Vietnamese dong", "0.0565", 4000, "^[0-9]{6,19}$");
		center(vnd, "BANK_TRANSFER", "Bank transfer", "VN_VCB", "Vietcombank", "VCB", "Within 1 day");
		Currency jpy = currency("JP", "Japan", "81", "JPY", "Japanese yen", "9.12", 6000, "^[0-9]{7}$");
		center(jpy, "BANK_TRANSFER", "Bank transfer", "JP_DONGA", "Donga Japan", "DONGA", "Within 1 day").ownCenter = true;
	}

	static void register(StubServer s) {
		RemitApi a = new RemitApi(s.state());
		s.handle("onRemittanceCoverage2", a::onRemittanceCoverage2);
		s.handle("onRemittanceCost", a::onRemittanceCost);
		s.handle("onMtoCenterList", a::onMtoCenterList);
		s.handle("mtoNotice", a::mtoNotice);
		s.handle("onRecipientField", a::onRecipientField);
		s.handle("requestMtoValidate", a::requestMtoValidate);
		s.handle("getWithdrawInfo", a::getWithdrawInfo);
		s.handle("getFavoriteWithdrawInfo", a::getFavoriteWithdrawInfo);
		s.handle("getProcessingInquiry", a::getProcessingInquiry);
		s.handle("onEstimateRemittance", a::onEstimateRemittance);
		s.handle("onEstimateFavoriteRemittance", a::onEstimateFavoriteRemittance);
		s.handle("onRequestRemittance", a::onRequestRemittance);
		s.handle("onRecipientFavoriteList", a::onRecipientFavoriteList);
		s.handle("getRecentList", a::getRecentList);
		s.handle("onDeleteFavorite", a::onDeleteFavorite);
		s.handle("onRegisterFavorite", a::onRegisterFavorite);
		s.handle("onRecipientFavoriteDetail", a::onRecipientFavoriteDetail);
		s.handle("onModifyFavorite", a::onModifyFavorite);
		s.handle("getRecentDetail", a::getRecentDetail);
	}

	private Currency currency(String country, String countryName, String callingCode, String code, String name, String rate,
							  long fee, String accountRegEx) {
		Currency c = new Currency();
		c.country = country;
		c.countryName = countryName;
		c.callingCode = callingCode;
		c.currency = code;
		c.currencyName = name;
		c.rate = new BigDecimal(rate);
		c.fee = fee;
		c.accountRegEx = accountRegEx;
		table.add(c);
		return c;
	}

	private Center center(Currency cur, String option, String optionName, String code, String name, String provider, String time) {
		Center c = new Center();
		c.cur = cur;
		c.option = option;
		c.optionName = optionName;
		c.code = code;
		c.name = name;
		c.provider = provider;
		c.requiredTime = time;
		cur.centers.add(c);
		return c;
	}

	// ---- destinations and quotes -----------------------------------------------------------

	/** The countries, their currencies and each currency's delivery options, from the table. */
	Object onRemittanceCoverage2(Request r) {
		Map<String, Map<String, Object>> countries = new LinkedHashMap<>();
		// The main destinations: each country's first currency.
		List<Object> important = new ArrayList<>();
		for (Currency c : table) {
			if (!countries.containsKey(c.country))
				important.add(Json.obj("country", c.country, "currency", c.currency));
			Map<String, Object> country = countries.computeIfAbsent(c.country, k -> Json.obj("country", c.country,
					"countryName", c.countryName, "currencyList", new ArrayList<>()));
			Map<String, Map<String, Object>> options = new LinkedHashMap<>();
			for (Center ce : c.centers)
				if (ce.ownCenter)
					options.put(ce.code, Json.obj("remittanceOption", ce.option, "remittanceOptionName", ce.optionName + " (" + ce.name + ")",
							"providerCode", ce.provider, "mtoSvcCenterCode", ce.code));
				else
					options.putIfAbsent(ce.option, Json.obj("remittanceOption", ce.option, "remittanceOptionName", ce.optionName));
			list(country, "currencyList").add(Json.obj("currency", c.currency, "currencyName", c.currencyName,
					"remittanceOptionList", new ArrayList<>(options.values())));
		}
		return Json.obj("countryList", new ArrayList<>(countries.values()), "importantCountryList", important);
	}

	/**
	 * A quote from the amount (in KRW, or in the receiving currency) and the table: the fee, less
	 * the member's coupon, comes off the KRW side. A saved recipient (favoriteSeq, recentSeq)
	 * gives the destination; a guest sends memberSeq "1". Until a centre is chosen, the delivery time
	 * is that of the first centre of the option (or of the currency).
	 */
	Object onRemittanceCost(Request r) {
		String memberSeq = r.field("memberSeq");
		State.Member m = memberSeq == null || "1".equals(memberSeq) ? null : r.member(memberSeq);
		Currency cur;
		Center center = null;
		if (r.field("favoriteSeq") != null || r.field("recentSeq") != null) {
			Recipient saved = r.field("favoriteSeq") != null ? favorite(m, r.field("favoriteSeq")) : recent(m, r.field("recentSeq"));
			center = saved.center;
			cur = center.cur;
		} else {
			cur = currency(r.field("toCountryCode"), r.field("toCurrencyCode"));
			if (r.field("mtoServiceCenterCode") != null)
				center = center(cur, r.field("mtoServiceCenterCode"));
			else
				for (Center ce : cur.centers)
					if (center == null && (r.field("remittanceOption") == null || ce.option.equals(r.field("remittanceOption"))))
						center = ce;
		}
		Quote q = quote(cur, amount(r), r.field("inputCurrencyCode"), coupon(m, r.field("memberCouponSeq")), false);
		return Json.obj("depositAmount", q.deposit, "toAmount", q.toAmount, "transferFee", q.fee,
				"exchangeRate", BigDecimal.ONE.divide(cur.rate, 8, RoundingMode.HALF_UP).toPlainString(),
				"reverseExchangeRate", cur.rate.toPlainString(), "fromCurrencyCode", "KRW",
				"minAmountLimit", MIN_DEPOSIT, "maxAmountLimit", MAX_DEPOSIT,
				"termMinAmount", toAmount(cur, MIN_DEPOSIT, cur.fee), "termMaxAmount", toAmount(cur, MAX_DEPOSIT, cur.fee),
				"requiredTimeCode", center == null ? null : center.requiredTime);
	}

	private static long toAmount(Currency cur, long deposit, long fee) {
		return Math.max(0, BigDecimal.valueOf(deposit - fee).divide(cur.rate, 0, RoundingMode.FLOOR).longValue());
	}

	/** feeFree: the reward event's manual deposit, charged no fee (as getWithdrawInfo offers it). */
	private static Quote quote(Currency cur, long amount, String inputCurrency, State.Coupon coupon, boolean feeFree) {
		Quote q = new Quote();
		q.originFee = cur.fee;
		q.fee = feeFree ? 0 : cur.fee;
		if (coupon != null && !feeFree) {
			long v = coupon.couponValue == null ? 0 : Long.parseLong(coupon.couponValue);
			q.fee = "FREE".equals(coupon.couponType) ? 0 : "RATIO".equals(coupon.couponType) ? cur.fee - cur.fee * v / 100
					: Math.max(0, cur.fee - v);
		}
		if (inputCurrency == null || "KRW".equals(inputCurrency)) {
			q.deposit = amount;
			q.toAmount = toAmount(cur, amount, q.fee);
		} else if (inputCurrency.equals(cur.currency)) {
			q.toAmount = amount;
			q.deposit = BigDecimal.valueOf(amount).multiply(cur.rate).setScale(0, RoundingMode.CEILING).longValue() + q.fee;
		} else {
			throw Failure.badRequest("inputCurrencyCode must be KRW or " + cur.currency + ".");
		}
		return q;
	}

	private static long amount(Request r) {
		String v = r.field("inputAmount");
		long amount = v == null ? 0 : new BigDecimal(v).longValue();
		if (amount <= 0)
			throw Failure.badRequest("inputAmount must be more than 0.");
		return amount;
	}

	private Currency currency(String country, String currency) {
		for (Currency c : table)
			if (c.country.equals(country) && c.currency.equals(currency))
				return c;
		throw Failure.badRequest("No remittance to " + country + " in " + currency + ".");
	}

	private static Center center(Currency cur, String code) {
		for (Center c : cur.centers)
			if (c.code.equals(code))
				return c;
		throw Failure.badRequest("No MTO centre " + code + " for " + cur.country + "/" + cur.currency + ".");
	}

	private Center center(String code) {
		for (Currency cur : table)
			for (Center c : cur.centers)
				if (c.code.equals(code))
					return c;
		throw Failure.badRequest("No MTO centre " + code + ".");
	}

	/** The member's coupon of that seq, usable now; null when none is asked. */
	private static State.Coupon coupon(State.Member m, String seq) {
		if (seq == null || seq.isEmpty())
			return null;
		if (m != null)
			for (State.Coupon c : m.coupons)
				if (c.seq.equals(seq) && "N".equals(c.useYn) && !c.expired())
					return c;
		throw Failure.badRequest("Coupon " + seq + " cannot be used.");
	}

	/** The centres of the destination and option asked. */
	Object onMtoCenterList(Request r) {
		Currency cur = currency(r.field("toCountryCode"), r.field("toCurrencyCode"));
		String option = r.field("remittanceOption");
		List<Object> list = new ArrayList<>();
		for (Center c : cur.centers)
			if (c.option.equals(option) && !c.ownCenter)
				list.add(Json.obj("centerCode", c.code, "centerName", c.name, "providerCode", c.provider));
		return Json.obj("centerList", list);
	}

	/** The notices of the centre the member is about to send through. */
	Object mtoNotice(Request r) {
		Center c = center(r.query("serviceCenterCode"));
		List<Object> list = new ArrayList<>();
		for (String[] n : c.notices)
			list.add(Json.obj("mtoNoticeSeq", n[0], "title", n[1], "body", n[2], "repeat", false));
		return Json.obj("mtoNoticeList", list);
	}

	// ---- accounts and coupons ------------------------------------------------------------------

	// ---- recipient fields ---------------------------------------------------------------------

	/** field code, name, type, regEx, mandatory, validated by the MTO, section code, section name. */
	private static List<String[]> fields(Center c) {
		List<String[]> f = new ArrayList<>();
		f.add(new String[]{"recipientFirstName", "First name", "editText", "^[A-Za-z ]{1,35}$", "Y", "Y", "recipient", "Recipient"});
		f.add(new String[]{"recipientLastName", "Last name", "editText", "^[A-Za-z ]{1,35}$", "Y", "Y", "recipient", "Recipient"});
		if ("BANK_TRANSFER".equals(c.option))
			f.add(new String[]{"accountNumber", "Account number", "editText", c.cur.accountRegEx, "Y", "Y", "account", "Bank account"});
		f.add(new String[]{"countryCallingCode", "Calling code", "text", null, "N", "N", "phone", "Phone number"});
		f.add(new String[]{"recipientPhoneNumber", "Phone number", "editText", "^[0-9]{7,12}$",
				"CASH_PICK_UP".equals(c.option) ? "Y" : "N", "N", "phone", "Phone number"});
		f.add(new String[]{"remittancePurpose", "Purpose", "list", null, "Y", "N", "remittancePurpose", "Purpose of remittance"});
		return f;
	}

	private static final String[][] PURPOSES = {{"FAMILY_SUPPORT", "Family support"}, {"EDUCATION", "Education"}, {"SAVINGS", "Savings"}};

	/** The field sections of the centre, holding the values given (none for a new recipient). */
	private static List<Object> sections(Center c, Map<String, String> values) {
		Map<String, Map<String, Object>> sections = new LinkedHashMap<>();
		for (String[] f : fields(c)) {
			Map<String, Object> s = sections.computeIfAbsent(f[6], k -> Json.obj("sectionCode", f[6], "sectionName", f[7],
					"fieldList", new ArrayList<>()));
			String value = f[0].equals("countryCallingCode") ? c.cur.callingCode : values == null ? null : values.get(f[0]);
			List<Object> choices = null;
			if ("list".equals(f[2])) {
				choices = new ArrayList<>();
				for (String[] p : PURPOSES)
					choices.add(Json.obj("fieldValue", p[0], "fieldValueName", p[1]));
			}
			list(s, "fieldList").add(Json.obj("fieldCode", f[0], "fieldName", f[1], "fieldType", f[2], "description", f[1],
					"fieldValue", value, "fieldValueName", values == null ? null : values.get(f[0] + "#name"), "regEx", f[3],
					"mandatory", "Y".equals(f[4]), "mtoVaildate", "Y".equals(f[5]), "fieldValueList", choices));
		}
		return new ArrayList<>(sections.values());
	}

	/**
	 * The recipient's values from a request's recipientFieldList, checked against the centre's
	 * fields: a mandatory field left empty, a value not matching its pattern or not in its list
	 * is refused.
	 */
	private static Map<String, String> values(Center c, JsonElement list) {
		Map<String, String> given = new LinkedHashMap<>();
		if (list != null && list.isJsonArray())
			for (JsonElement e : list.getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				if (o.has("fieldCode") && o.has("fieldValue") && !o.get("fieldValue").isJsonNull())
					given.put(o.get("fieldCode").getAsString(), o.get("fieldValue").getAsString().trim());
			}
		Map<String, String> values = new LinkedHashMap<>();
		for (String[] f : fields(c)) {
			String v = f[0].equals("countryCallingCode") ? c.cur.callingCode : given.getOrDefault(f[0], "");
			if (v.isEmpty()) {
				if ("Y".equals(f[4]))
					throw Failure.badRequest(f[1] + " is required.");
				continue;
			}
			if (f[3] != null && !v.matches(f[3]))
				throw Failure.badRequest(f[1] + " is not valid: " + v);
			if ("list".equals(f[2])) {
				String name = null;
				for (String[] p : PURPOSES)
					if (p[0].equals(v))
						name = p[1];
				if (name == null)
					throw Failure.badRequest(f[1] + " is not one of the choices: " + v);
				values.put(f[0] + "#name", name);
			}
			values.put(f[0], v);
		}
		return values;
	}

	/** The fields asked for the destination, option and centre. */
	Object onRecipientField(Request r) {
		r.member(r.field("memberSeq"));
		Center c = center(currency(r.field("toCountryCode"), r.field("toCurrencyCode")), r.field("mtoSvcCenterCode"));
		if (r.field("remittanceOption") != null && !r.field("remittanceOption").equals(c.option))
			throw Failure.badRequest("Centre " + c.code + " does not serve " + r.field("remittanceOption") + ".");
		return Json.obj("resultCode", "0", "transactionSecretKey", state.token(8), "sectionList", sections(c, null));
	}

	/**
	 * The MTO's check of the fields sent: names as the MTO holds them (capitals), account numbers
	 * without spaces or dashes; an empty field is refused.
	 */
	Object requestMtoValidate(Request r) {
		r.member(r.path("memberSeq"));
		JsonArray list = r.json != null && r.json.isJsonObject() && r.json.getAsJsonObject().has("recipientFieldList")
				? r.json.getAsJsonObject().getAsJsonArray("recipientFieldList") : new JsonArray();
		List<Object> out = new ArrayList<>();
		for (JsonElement e : list) {
			JsonObject o = e.getAsJsonObject();
			String code = o.get("fieldCode").getAsString();
			String v = o.has("fieldValue") && !o.get("fieldValue").isJsonNull() ? o.get("fieldValue").getAsString().trim() : "";
			if (v.isEmpty())
				throw Failure.badRequest(code + " is required.");
			out.add(Json.obj("fieldCode", code, "fieldValue", code.equals("accountNumber") ? v.replaceAll("[ -]", "") : v.toUpperCase()));
		}
		return Json.obj("recipientFieldList", out);
	}

	// ---- withdrawal ------------------------------------------------------------------------------

	private Object withdrawInfo(State.Member m, Center c) {
		boolean auto = "ACTIVE".equals(m.opOauthStatus);
		boolean event = rewardEventCode != null;
		return Json.obj("rewardEventCode", rewardEventCode, "feeEvent", event, "possibleAuto", auto,
				"auto", Json.obj("withdrawType", "AUTO", "fee", c.cur.fee),
				"manual", Json.obj("withdrawType", "MANUAL", "fee", event ? 0 : c.cur.fee));
	}

	/**
	 * How the member may pay from a bank account: automatic withdrawal (with open banking
	 * authorised) or manual deposit, free of the fee while the reward event runs.
	 */
	Object getWithdrawInfo(Request r) {
		return withdrawInfo(r.sessionMember(), center(r.field("mtoServiceCenterCode")));
	}

	Object getFavoriteWithdrawInfo(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		return withdrawInfo(m, favorite(m, r.field("favoriteSeq")).center);
	}

	/** Whether a remittance from the account still waits for its deposit. */
	Object getProcessingInquiry(Request r) {
		State.Member m = r.member(r.query("memberSeq"));
		boolean processing = false;
		for (State.Remittance x : state.remittances)
			processing |= x.memberSeq.equals(m.seq) && "WAITING_DEPOSIT".equals(x.status) && x.accountSeq.equals(r.query("accountSeq"));
		return Json.obj("processing", processing);
	}

	// ---- estimate and request ------------------------------------------------------------------

	Object onEstimateRemittance(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		Center c = center(currency(r.field("toCountryCode"), r.field("toCurrencyCode")), r.field("mtoServiceCenterCode"));
		return estimate(m, c, values(c, r.json.getAsJsonObject().get("recipientFieldList")), r);
	}

	Object onEstimateFavoriteRemittance(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		Recipient f = favorite(m, r.field("favoriteSeq"));
		return estimate(m, f.center, f.values, r);
	}

	/** An estimate of the amount asked to the recipient; outside the KRW limits it is refused. */
	private Object estimate(State.Member m, Center c, Map<String, String> values, Request r) {
		Estimate e = new Estimate();
		e.seq = String.valueOf(next++);
		e.memberSeq = m.seq;
		e.center = c;
		e.values = values;
		e.couponSeq = coupon(m, r.field("memberCouponSeq")) == null ? null : r.field("memberCouponSeq");
		e.rewardEventCode = r.field("rewardEventCode");
		e.quote = quote(c.cur, amount(r), r.field("inputCurrencyCode"), coupon(m, e.couponSeq),
				rewardEventCode != null && rewardEventCode.equals(e.rewardEventCode));
		if (e.quote.deposit < MIN_DEPOSIT || e.quote.deposit > MAX_DEPOSIT)
			throw Failure.badRequest("The amount must be from " + MIN_DEPOSIT + " to " + MAX_DEPOSIT + " KRW.");
		estimates.put(e.seq, e);
		Currency cur = c.cur;
		return Json.obj("estimateRemittanceSeq", e.seq, "recipientName", name(values),
				"recipientPhoneNumber", values.containsKey("recipientPhoneNumber") ? "+" + cur.callingCode + " " + values.get("recipientPhoneNumber") : null,
				"depositAmount", String.valueOf(e.quote.deposit), "toAmount", String.valueOf(e.quote.toAmount),
				"toCountryCode", cur.country, "toCurrencyCode", cur.currency, "reverseExchangeRate", cur.rate.toPlainString(),
				"requiredTimeCode", c.requiredTime, "remittanceOption", c.optionName, "remittancePurpose", values.get("remittancePurpose#name"),
				"mtoServiceCenterName", c.name, "accountNumber", values.get("accountNumber"),
				"originFee", String.valueOf(e.quote.originFee), "transferFee", String.valueOf(e.quote.fee));
	}

	private static String name(Map<String, String> values) {
		return (values.getOrDefault("recipientFirstName", "") + " " + values.getOrDefault("recipientLastName", "")).trim();
	}

	/**
	 * Sends an estimate once the PIN typed on the keypad (encdata under a key handed out for the
	 * PIN screen) matches the member's: a wrong PIN is answered A50000, and the app asks again.
	 * From the wallet the amount is taken at once (a shortfall is first charged from the main
	 * account in 10,000 KRW steps when the member allows it); from a bank account it is withdrawn
	 * automatically, or waits for a deposit into a virtual account.
	 */
	Object onRequestRemittance(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		Estimate e = estimates.get(r.field("estimateRemittanceSeq"));
		if (e == null || !e.memberSeq.equals(m.seq))
			throw Failure.notFound("No estimate " + r.field("estimateRemittanceSeq") + ".");
		if (e.used)
			throw new Failure(409, 60007, "This estimate has already been sent.");
		if (!pinMatches(m, r.field("encryptedPin")))
			throw new Failure(400, 50000, "The PIN is wrong.");
		String accountSeq = r.field("accountSeq");
		State.Account account = null;
		for (State.Account a : m.accounts)
			if (a.seq.equals(accountSeq))
				account = a;
		if (account == null && !"0".equals(accountSeq))
			throw Failure.badRequest("No account " + accountSeq + ".");
		Quote q = e.quote;
		State.Remittance x = state.addRemittance(m);
		if (account == null) {
			WalletApi wallet = WalletApi.of(state);
			if (!wallet.topUp(m, q.deposit, Boolean.parseBoolean(r.field("deductsFromMainAccountIfNeeded")))) {
				state.remittances.remove(x);
				throw new Failure(409, 60007, "The wallet balance is not enough.");
			}
			wallet.move(m, -q.deposit, "REM", name(e.values)).info.putAll(Json.obj("countryName", e.center.cur.countryName,
					"withdrawCardNumber", WalletApi.cardNumber(m)));
			x.status = "COMPLETE";
		} else {
			boolean auto = "AUTO".equals(r.field("withdrawType")) || "AUTO".equals(account.accountType);
			x.status = auto ? "COMPLETE" : "WAITING_DEPOSIT";
		}
		e.used = true;
		x.accountSeq = accountSeq;
		x.withdrawType = r.field("withdrawType");
		x.depositAmount = q.deposit;
		x.toAmount = q.toAmount;
		x.transferFee = q.fee;
		x.toCountryCode = e.center.cur.country;
		x.toCurrencyCode = e.center.cur.currency;
		x.reverseExchangeRate = e.center.cur.rate.toPlainString();
		x.remittanceOption = e.center.option;
		x.mtoServiceCenterName = e.center.name;
		x.recipientName = name(e.values);
		x.recipientPhoneNumber = e.values.get("recipientPhoneNumber");
		x.accountNumber = e.values.get("accountNumber");
		x.couponSeq = e.couponSeq;
		if (e.couponSeq != null)
			for (State.Coupon c : m.coupons)
				if (c.seq.equals(e.couponSeq))
					c.useYn = "Y";
		remember(m, e);
		Map<String, Object> answer = Json.obj("resultCode", "0", "resultMessage", "Remittance " + x.seq + " accepted.");
		if ("WAITING_DEPOSIT".equals(x.status)) {
			x.depositAccountNumber = "1107-" + String.format("%08d", Integer.parseInt(x.seq));
			x.depositUntil = LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
			answer.putAll(Json.obj("bankNameKor", account.bankNameKor, "bankNameEng", account.bankNameEng,
					"accountNumber", account.accountNumber, "depositBankNameKor", "광주은행", "depositBankNameEng", "Kwangju Bank",
					"depositAccountNumber", x.depositAccountNumber, "depositerName", m.name,
					"depositAmount", String.valueOf(q.deposit), "depositAmountCurrency", "KRW",
					"fee", String.valueOf(q.fee), "feeCurrency", "KRW", "depositUntil", x.depositUntil));
		}
		return answer;
	}

	/** Whether the keypad cipher text decrypts, under one of the keys handed out, to the member's PIN. */
	private boolean pinMatches(State.Member m, String encData) {
		if (m.pinHash == null || encData == null || encData.isEmpty())
			return false;
		List<String> seqs = new ArrayList<>(state.keypadKeys.keySet());
		for (int i = seqs.size() - 1; i >= 0; i--) {
			String text = state.keypadText(seqs.get(i), encData);
			if (text != null)
				return m.pinHash.equals(State.sha256(text));
		}
		return false;
	}

	/** A sent recipient becomes the newest recent one (replacing the same recipient at the same centre). */
	private void remember(State.Member m, Estimate e) {
		List<Recipient> list = recents.computeIfAbsent(m.seq, k -> new ArrayList<>());
		list.removeIf(x -> x.center == e.center && x.values.equals(e.values));
		list.add(recipient(e.center, e.values));
	}

	private Recipient recipient(Center c, Map<String, String> values) {
		Recipient x = new Recipient();
		x.seq = String.valueOf(next++);
		x.center = c;
		x.values = values;
		x.registerDate = State.today();
		return x;
	}

	// ---- favourites and recent recipients --------------------------------------------------

	private Recipient favorite(State.Member m, String seq) {
		for (Recipient x : favorites.getOrDefault(m == null ? "" : m.seq, new ArrayList<>()))
			if (x.seq.equals(seq))
				return x;
		throw Failure.notFound("No favourite " + seq + ".");
	}

	private Recipient recent(State.Member m, String seq) {
		for (Recipient x : recents.getOrDefault(m == null ? "" : m.seq, new ArrayList<>()))
			if (x.seq.equals(seq))
				return x;
		throw Failure.notFound("No recent recipient " + seq + ".");
	}

	private static Map<String, Object> row(Recipient x, String seqKey, Object seq) {
		Currency cur = x.center.cur;
		return Json.obj(seqKey, seq, "recipientName", name(x.values), "recipientPhoneNumber", x.values.get("recipientPhoneNumber"),
				"registerDate", x.registerDate, "remittanceOption", x.center.option, "mtoDefineName", x.center.optionName + " - " + x.center.name,
				"toCountryCode", cur.country, "toCountryName", cur.countryName, "toCurrencyCode", cur.currency);
	}

	/** The member's favourites, newest first, a page of listCount. */
	Object onRecipientFavoriteList(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		int size = r.field("listCount") == null ? 20 : Integer.parseInt(r.field("listCount"));
		int page = r.field("page") == null ? 0 : Integer.parseInt(r.field("page"));
		List<Recipient> all = new ArrayList<>(favorites.getOrDefault(m.seq, new ArrayList<>()));
		java.util.Collections.reverse(all);
		List<Object> list = new ArrayList<>();
		for (int i = page * size; i < Math.min(all.size(), page * size + size); i++)
			list.add(row(all.get(i), "favoriteSeq", all.get(i).seq));
		return Json.obj("favoriteRecipientList", list);
	}

	/** The recipients the member sent to, newest first. */
	Object getRecentList(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		List<Object> list = new ArrayList<>();
		List<Recipient> all = recents.getOrDefault(m.seq, new ArrayList<>());
		for (int i = all.size() - 1; i >= 0; i--)
			list.add(row(all.get(i), "recentSeq", Integer.parseInt(all.get(i).seq)));
		return Json.obj("recentRecipientList", list);
	}

	Object onDeleteFavorite(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		String seq = r.field("favoriteSeq");
		if (!favorites.getOrDefault(m.seq, new ArrayList<>()).removeIf(x -> x.seq.equals(seq)))
			return Json.obj("resultCode", "60001", "success", false, "favoriteSeq", seq);
		return Json.obj("resultCode", "0", "success", true, "favoriteSeq", seq);
	}

	/**
	 * A new favourite from a recent recipient (recentSeq), or from the destination, option,
	 * provider and fields given; at most 20.
	 */
	Object onRegisterFavorite(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		List<Recipient> list = favorites.computeIfAbsent(m.seq, k -> new ArrayList<>());
		if (list.size() >= MAX_FAVORITES)
			throw Failure.conflict("At most " + MAX_FAVORITES + " favourites can be saved.");
		Recipient x;
		if (r.field("recentSeq") != null) {
			Recipient recent = recent(m, r.field("recentSeq"));
			x = recipient(recent.center, recent.values);
		} else {
			Currency cur = currency(r.field("toCountryCode"), r.field("toCurrencyCode"));
			Center c = null;
			for (Center ce : cur.centers)
				if (ce.provider.equals(r.field("mtoProviderCode")) && (r.field("remittanceOption") == null || ce.option.equals(r.field("remittanceOption"))))
					c = ce;
			if (c == null)
				throw Failure.badRequest("No centre of provider " + r.field("mtoProviderCode") + " for this destination.");
			x = recipient(c, values(c, r.json.getAsJsonObject().get("recipientFieldList")));
		}
		list.add(x);
		return Json.obj("resultCode", "0", "resultMessage", "Favourite " + x.seq + " saved.");
	}

	Object onRecipientFavoriteDetail(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		Recipient x = favorite(m, r.field("favoriteSeq"));
		return Json.obj("resultCode", "0", "success", true, "favoriteSeq", x.seq, "toCountryName", x.center.cur.countryName,
				"toCurrencyCode", x.center.cur.currency, "remittanceOption", x.center.optionName, "mtoSvcCenterName", x.center.name,
				"sectionList", sections(x.center, x.values));
	}

	/** New field values for a favourite, checked as for a new recipient. */
	Object onModifyFavorite(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		Recipient x = favorite(m, r.field("favoriteSeq"));
		x.values = values(x.center, r.json.getAsJsonObject().get("recipientFieldList"));
		return Json.obj("resultCode", "0", "resultMessage", "Favourite " + x.seq + " changed.");
	}

	Object getRecentDetail(Request r) {
		State.Member m = r.member(r.field("memberSeq"));
		Recipient x = recent(m, r.field("recentSeq"));
		return Json.obj("remittanceOptionCode", x.center.option, "toCountryCode", x.center.cur.country,
				"toCurrencyCode", x.center.cur.currency, "mtoProviderCode", x.center.provider, "mtoSvcCenterCode", x.center.code,
				"sectionList", sections(x.center, x.values));
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Map<String, Object> o, String key) {
		return (List<Object>) o.get(key);
	}
}
