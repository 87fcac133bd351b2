// Stand-in of the app's server (not the real one): everything it holds, in memory. Every answer
// is computed from this state and the request; what the app writes lands here. The methods
// marked "test hook" let a test prepare data the app would otherwise need many screens for.
package mideto.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** "http://127.0.0.1:PORT/": the pages and images the answers point at are served here too. */
    public final String baseUrl;

    public final Map<String, Member> members = new LinkedHashMap<>();
    /** x-hps-session value → member. */
    public final Map<String, Member> sessions = new LinkedHashMap<>();
    /** uuid → device. */
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final List<Banner> banners = new ArrayList<>();
    /** App properties: key → property (value and message). */
    public final Map<String, Property> properties = new LinkedHashMap<>();
    /** Tracking hashes (from campaign links) → partner codes. */
    public final Map<String, String> trackingHashes = new LinkedHashMap<>();
    /** Tracking calls received, in order. */
    public final List<Tracking> trackings = new ArrayList<>();
    /** Friend (non-member) remittances waiting to be claimed: order seq → remittance. */
    public final Map<String, FriendRemittance> friendRemittances = new LinkedHashMap<>();
    /** Customer service channels (call and chat). */
    public final List<Channel> channels = new ArrayList<>();

    /** The newest app release the server knows, and the oldest version code still allowed. */
    public String appVersionName;
    public int appVersionCode;
    public int minimumVersionCode;
    public String appVersionDescriptions;
    public String storeUrl;
    /** A maintenance notice; null when the service is up. */
    public Maintenance maintenance;

    private int nextMemberSeq = 1001;
    private int nextSeq = 1;
    private final SecureRandom random = new SecureRandom();

    public State(String baseUrl) {
        this.baseUrl = baseUrl;
        seed();
    }

    /** The small, plain data the server starts with. */
    private void seed() {
        appVersionName = "3.3.4";
        appVersionCode = 202;
        minimumVersionCode = 200;
        appVersionDescriptions = "Bug fixes and a faster start.";
        storeUrl = "com.mideto.remittance";

        long now = System.currentTimeMillis() / 1000;
        String start = LocalDate.now().minusDays(30).format(DAY);
        String end = LocalDate.now().plusYears(1).format(DAY);
        String ended = LocalDate.now().minusDays(1).format(DAY);
        addBanner("MAIN", "Send money home for less", start, end, "INT_WEB", baseUrl + "web/event/1", now - 3600).landingApiUrl = baseUrl + "banner/landing";
        addBanner("MAIN", "Invite a friend, get a coupon", start, end, "EXT_WEB", baseUrl + "web/event/2", now - 7200);
        addBanner("EVENT", "Fee-free first remittance", start, end, "INT_WEB", baseUrl + "web/event/3", now - 1800);
        addBanner("EVENT", "Autumn lucky draw", LocalDate.now().minusDays(60).format(DAY), ended, "EXT_WEB", baseUrl + "web/event/4", now - 86400);

        addProperty("hanmarket_url", baseUrl + "web/market", null);
        addProperty("bc_card_url", baseUrl + "web/card?memberSeq=%s&session=%s&lang=%s", null);
        addProperty("domestic_remittance", "true", "Domestic remittance is not available right now.");
        addProperty("card_service_activation", "false", null);
        addProperty("reject_bc_photo_url", baseUrl + "web/card/photo?memberSeq=%s&session=%s&lang=%s", null);

        trackingHashes.put("kt0001", "KT2019");

        addChannel("call", "VN", "Vietnam", "mideto-call-vn", null, null);
        addChannel("call", "PH", "Philippines", "mideto-call-ph", null, null);
        addChannel("chat", "VN", "Vietnam", null, "mideto-chat-key", "Support VN");
        addChannel("chat", "PH", "Philippines", null, "mideto-chat-key", "Support PH");
    }

    // ---- members and sessions -------------------------------------------------------------

    public static class Member {
        public String seq;
        /** Login id: the email or the phone number. */
        public String id;
        public String email;
        public String phone;
        public String passwordHash;
        public String name;
        public String nickname;
        /** "EMAIL", "PHONE", "GOOGLE", "FACEBOOK". */
        public String memberType = "EMAIL";
        public String nationality = "KR";
        public String partnerCode;
        /** Certification status fields, as the app reads them. */
        public String emailStatus = "EMAIL_ACTIVATION_COMPLETE";
        public String phoneStatus = "PHONE_ACTIVATION_COMPLETE";
        /** Empty until the service registration (KYC profile) is done, e.g. "ALIEN_REGISTRATION". */
        public String idType = "";
        public String idPhotoStatus = "ID_PHOTO_ACTIVATION_REQUIRED";
        public String cardPhotoStatus;
        public String rejectedDate;
        public String rejectedReason;
        public boolean havePassport;
        public boolean beforePassportIssue;
        public String passportStatus;
        public String passportNumber;
        /** yyyyMMdd */
        public String passportExpireDate;
        /** yyyyMMdd until which the ID verification holds (KYC must be redone after it). */
        public String kycValidUntil = LocalDate.now().plusYears(1).format(DAY);
        /** Open-banking authorisation: null, "ACTIVE", "COMMING" (expiring), "EXPIRED". */
        public String opOauthStatus;
        /** The day the member authorised auto-withdraw (open banking), valid for a year; null before. */
        public LocalDate opAuthorised;
        /** SHA-256 of the remittance PIN; null while none is set. */
        public String pinHash;
        public boolean exposeBalance;
        public boolean issuedCheckCard;
        /** Service terms accepted ("FINANCIAL", "ZEROPAY"). */
        public final Set<String> acceptedTerms = new LinkedHashSet<>();
        public final List<Account> accounts = new ArrayList<>();
        public final List<Movement> wallet = new ArrayList<>();
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<PushMessage> pushes = new ArrayList<>();
        /** The session the test hook created (the app sends it as x-hps-session). */
        public String session;

        /** The nickname, else the name, else (just signed up) the login id. */
        public String displayName() {
            return nickname != null && !nickname.isEmpty() ? nickname : name != null ? name : id;
        }

        /** Days left until the ID verification must be redone (0 or less: now). */
        public int idPhotoActivateRemindDay() {
            return (int) java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(kycValidUntil, DAY));
        }

        public long walletBalance() {
            long sum = 0;
            for (Movement m : wallet)
                sum += m.amount;
            return sum;
        }

        public Account mainAccount() {
            for (Account a : accounts)
                if (a.main)
                    return a;
            return accounts.isEmpty() ? null : accounts.get(0);
        }

        public Coupon latestCoupon() {
            Coupon latest = null;
            for (Coupon c : coupons)
                if (latest == null || c.regDate.compareTo(latest.regDate) > 0)
                    latest = c;
            return latest;
        }

        public PushMessage latestPush() {
            return pushes.isEmpty() ? null : pushes.get(pushes.size() - 1);
        }

        public boolean checkPassword(String password) {
            return passwordHash != null && passwordHash.equals(sha256(password));
        }
    }

    public static class Account {
        public String seq;
        /** "MANUAL" or "AUTO" (open banking). */
        public String accountType = "MANUAL";
        public String kfbCode;
        public String bankNameKor;
        public String bankNameEng;
        public String accountNumber;
        public String holderName;
        /** "ACTIVE" once verified. */
        public String status = "ACTIVE";
        public boolean main;
    }

    public static class Movement {
        public long amount;
        public String type;
        public String date;
        public String memo;
    }

    public static class Coupon {
        public String seq;
        public String description;
        /** "FREE", "AMOUNT" (couponValue won off) or "RATIO" (couponValue % off). */
        public String couponType;
        public String couponValue;
        /** "NEW", "VIP", "EVENT". */
        public String designType;
        /** "Y" once used. */
        public String useYn = "N";
        /** "yyyy-MM-dd HH:mm:ss" */
        public String expiredDate;
        /** Epoch seconds as a string (the app compares it as a number). */
        public String regDate;

        public boolean expired() {
            return expiredDate != null && LocalDate.now().toString().compareTo(expiredDate.substring(0, 10)) > 0;
        }
    }

    public static class PushMessage {
        public String message;
        public String date;
    }

    public Member member(String seq) {
        return seq == null ? null : members.get(seq);
    }

    public Member memberOfSession(String session) {
        return session == null ? null : sessions.get(session);
    }

    public Member memberById(String id) {
        for (Member m : members.values())
            if (id != null && (id.equals(m.id) || id.equals(m.email) || id.equals(m.phone)))
                return m;
        return null;
    }

    /**
     * Test hook: a registered member (email and phone verified) with a new session, which the
     * test stores in the app's preferences ("mideto_session", "mideto_memseq").
     */
    public synchronized Member addMember(String email, String phone, String password, String name) {
        Member m = new Member();
        m.seq = String.valueOf(nextMemberSeq++);
        m.id = email != null ? email : phone;
        m.email = email;
        m.phone = phone;
        m.passwordHash = sha256(password);
        m.name = name;
        m.memberType = email != null ? "EMAIL" : "PHONE";
        members.put(m.seq, m);
        m.session = newSession(m);
        return m;
    }

    /** A new session for the member (what a login answers). */
    public synchronized String newSession(Member m) {
        String session = token(24);
        sessions.put(session, m);
        return session;
    }

    public synchronized void endSession(String session) {
        sessions.remove(session);
    }

    /** Test hook: a linked bank account, the first one being the main account. */
    public synchronized Account addAccount(Member m, String kfbCode, String bankNameKor, String bankNameEng, String accountNumber) {
        Account a = new Account();
        a.seq = String.valueOf(nextSeq++);
        a.kfbCode = kfbCode;
        a.bankNameKor = bankNameKor;
        a.bankNameEng = bankNameEng;
        a.accountNumber = accountNumber;
        a.holderName = m.name;
        a.main = m.accounts.isEmpty();
        m.accounts.add(a);
        return a;
    }

    /** Test hook and handler helper: a wallet movement (positive = money in). */
    public synchronized Movement addMovement(Member m, long amount, String type, String memo) {
        Movement mv = new Movement();
        mv.amount = amount;
        mv.type = type;
        mv.memo = memo;
        mv.date = LocalDate.now().format(DAY);
        m.wallet.add(mv);
        return mv;
    }

    /** Test hook: a coupon in the member's coupon box, issued now, valid for the days given. */
    public synchronized Coupon addCoupon(Member m, String description, String couponType, String couponValue,
                                         String designType, int daysValid) {
        Coupon c = new Coupon();
        c.seq = String.valueOf(nextSeq++);
        c.description = description;
        c.couponType = couponType;
        c.couponValue = couponValue;
        c.designType = designType;
        c.expiredDate = LocalDate.now().plusDays(daysValid) + " 23:59:59";
        c.regDate = String.valueOf(System.currentTimeMillis() / 1000);
        m.coupons.add(c);
        return c;
    }

    /** Test hook: a push message sent to the member. */
    public synchronized PushMessage addPush(Member m, String message) {
        PushMessage p = new PushMessage();
        p.message = message;
        p.date = LocalDate.now().format(DAY);
        m.pushes.add(p);
        return p;
    }

    /** Test hook: sets the remittance PIN. */
    public synchronized void setPin(Member m, String pin) {
        m.pinHash = sha256(pin);
    }

    // ---- devices ---------------------------------------------------------------------------

    public static class Device {
        public String uuid;
        public String appId;
        public String appVersion;
        public String fcmToken;
        public String modelName;
        public String osName;
        public String osVersion;
        /** The member last seen on the device; null for a guest. */
        public String memberSeq;
        public long updated;
    }

    // ---- banners ---------------------------------------------------------------------------

    public static class Banner {
        public String bannerSeq;
        /** "MAIN" (dashboard) or "EVENT" (event list). */
        public String type;
        public String title;
        /** yyyyMMdd */
        public String startDate;
        public String expiredDate;
        public String landingType;
        public String landingUrl;
        public String landingApiUrl;
        /** "Y" when the landing page is opened with the member's session. */
        public String sessionYn = "N";
        /** Image size ("328X96") → image URL. */
        public final Map<String, String> images = new LinkedHashMap<>();
        /** Epoch seconds of the last change. */
        public long updated;
    }

    /** Test hook and seed: a banner with one image of size 328X96. */
    public synchronized Banner addBanner(String type, String title, String startDate, String expiredDate,
                                         String landingType, String landingUrl, long updated) {
        Banner b = new Banner();
        b.bannerSeq = String.valueOf(nextSeq++);
        b.type = type;
        b.title = title;
        b.startDate = startDate;
        b.expiredDate = expiredDate;
        b.landingType = landingType;
        b.landingUrl = landingUrl;
        b.images.put("328X96", baseUrl + "images/banner/" + b.bannerSeq + "_328X96.png");
        b.updated = updated;
        banners.add(b);
        return b;
    }

    /** The newest change among the banners of a type, epoch seconds; 0 with none. */
    public long bannersUpdated(String type) {
        long last = 0;
        for (Banner b : banners)
            if (b.type.equals(type))
                last = Math.max(last, b.updated);
        return last;
    }

    // ---- properties, tracking, friend remittances, channels, service status ------------------

    public static class Property {
        public String key;
        public String value;
        public String message;
    }

    public synchronized Property addProperty(String key, String value, String message) {
        Property p = new Property();
        p.key = key;
        p.value = value;
        p.message = message;
        properties.put(key, p);
        return p;
    }

    public static class Tracking {
        public String hash;
        public String uuid;
        public String memberSeq;
        public String phoneNumber;
        public String partnerCode;
    }

    public static class FriendRemittance {
        public String orderSeq;
        public String senderName;
        public long amount;
        /** The member who claimed it; null while unclaimed. */
        public String receivedBy;
    }

    /** Test hook: a friend remittance waiting to be claimed (as a gift-card link carries it). */
    public synchronized FriendRemittance addFriendRemittance(String senderName, long amount) {
        FriendRemittance f = new FriendRemittance();
        f.orderSeq = String.valueOf(nextSeq++);
        f.senderName = senderName;
        f.amount = amount;
        friendRemittances.put(f.orderSeq, f);
        return f;
    }

    public static class Channel {
        /** "call" (Torberen) or "chat" (Zendesk). */
        public String type;
        public String countryCode;
        public String countryName;
        public String torberenId;
        public String channelKey;
        public String departmentName;
    }

    public synchronized Channel addChannel(String type, String countryCode, String countryName, String torberenId,
                                           String channelKey, String departmentName) {
        Channel c = new Channel();
        c.type = type;
        c.countryCode = countryCode;
        c.countryName = countryName;
        c.torberenId = torberenId;
        c.channelKey = channelKey;
        c.departmentName = departmentName;
        channels.add(c);
        return c;
    }

    public static class Maintenance {
        public String title;
        public String descriptions;
    }

    /** Test hook: puts the service under maintenance (null title lifts it). */
    public synchronized void setMaintenance(String title, String descriptions) {
        if (title == null) {
            maintenance = null;
            return;
        }
        maintenance = new Maintenance();
        maintenance.title = title;
        maintenance.descriptions = descriptions;
    }

    /** Test hook: the newest release and the oldest version code still allowed. */
    public synchronized void setAppVersion(String name, int code, int minimumCode) {
        appVersionName = name;
        appVersionCode = code;
        minimumVersionCode = minimumCode;
    }

    // ---- helpers ---------------------------------------------------------------------------

    public static String sha256(String text) {
        if (text == null)
            return null;
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d)
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }

    public static String today() {
        return LocalDate.now().format(DAY);
    }

    // ---- keypad keys: the EC keys handed out to the login and PIN screens (shared) ----
    /** seq → PKCS#8 private key of an EC P-256 key handed out for the nfilter keypad. */
    public final Map<String, byte[]> keypadKeys = new LinkedHashMap<>();

    /** A new EC P-256 key pair under a new seq: {seq, base64 X.509 public key}; the server keeps the private key. */
    public synchronized String[] issueKeypadKey() {
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("EC");
            generator.initialize(new java.security.spec.ECGenParameterSpec("secp256r1"));
            java.security.KeyPair pair = generator.generateKeyPair();
            String seq = String.valueOf(nextSeq++);
            keypadKeys.put(seq, pair.getPrivate().getEncoded());
            return new String[]{seq, java.util.Base64.getEncoder().encodeToString(pair.getPublic().getEncoded())};
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text the keypad encrypted (its base64 "encdata") under the key of seq; null when it does not decrypt. */
    public String keypadText(String seq, String encData) {
        byte[] key = seq == null ? null : keypadKeys.get(seq);
        if (key == null || encData == null)
            return null;
        try {
            byte[] plain = new com.melvivio.NSaferJNI().N_Decrypt(5, key, java.util.Base64.getDecoder().decode(encData));
            return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- KYC: the member's service-registration profile and identity photos (KYC area, shared with my-info) ----
    public static class Kyc {
        /** The ID number (resident, alien registration or passport number). */
        public String idValue;
        /** yyyyMMdd: issue date of an alien registration card. */
        public String identifierIssueDate;
        public String firstName;
        public String middleName;
        public String lastName;
        /** yyyyMMdd */
        public String birthDay;
        /** "1" male, "2" female. */
        public String gender;
        public String occupationType;
        /** The English road address and the details typed. */
        public String addressDetails;
        public String addressDetails2;
        /** JPEG photos received: the ID front and back, the social-login ID photo, the passport. */
        public byte[] idPhotoFront;
        public byte[] idPhotoBack;
        public byte[] certiPhoto;
        public byte[] passportPhoto;
        /** Check-card application photos: image code ("61" ID front, "62" ID back, "51" proof of address) → JPEG. */
        public final Map<String, byte[]> cardPhotos = new LinkedHashMap<>();
        /** yyyyMMdd of the last approved ID verification. */
        public String idPhotoActivatedDate;
    }

    /** member seq → KYC profile. */
    public final Map<String, Kyc> kyc = new LinkedHashMap<>();

    public synchronized Kyc kyc(Member m) {
        return kyc.computeIfAbsent(m.seq, k -> new Kyc());
    }

    /**
     * Test hook (the back office's review): approves the ID photos sent (verification valid for a
     * year) or rejects them with a reason.
     */
    public synchronized void reviewIdPhoto(Member m, boolean approve, String reason) {
        if (!"ID_PHOTO_ACTIVATION_ON".equals(m.idPhotoStatus))
            throw new IllegalStateException("No ID photo under review for member " + m.seq);
        if (approve) {
            m.idPhotoStatus = "ID_PHOTO_ACTIVATION_COMPLETE";
            kyc(m).idPhotoActivatedDate = today();
            m.kycValidUntil = LocalDate.now().plusYears(1).format(DAY);
            m.rejectedDate = null;
            m.rejectedReason = null;
        } else {
            m.idPhotoStatus = "ID_PHOTO_ACTIVATION_FAILED";
            m.rejectedDate = today();
            m.rejectedReason = reason;
        }
    }

    // ---- remittance PIN and biometric sessions (area: accounts, PIN, biometrics; shared) ----
    /** How many of a member's PIN screen keys stay valid (a screen left open keeps its key). */
    public static final int PIN_KEYS_KEPT = 5;
    /** member seq → seqs of the keypad keys handed to the member's PIN screens (onEccKey), newest last. */
    public final Map<String, List<String>> pinKeys = new LinkedHashMap<>();
    /** Biometric session keys the FIDO service issued → member seq; each one is accepted once. */
    public final Map<String, String> bioSessions = new LinkedHashMap<>();

    /** A new keypad key for the member's PIN screens, {seq, base64 X.509 public key}; the oldest kept one lapses. */
    public synchronized String[] issuePinKey(Member m) {
        String[] key = issueKeypadKey();
        List<String> keys = pinKeys.computeIfAbsent(m.seq, k -> new ArrayList<>());
        keys.add(key[0]);
        if (keys.size() > PIN_KEYS_KEPT)
            keypadKeys.remove(keys.remove(0));
        return key;
    }

    /** The text the member typed on a PIN screen (keypad cipher text under one of the member's keys); null when it does not decrypt. */
    public synchronized String typedPin(Member m, String encData) {
        List<String> keys = pinKeys.getOrDefault(m.seq, new ArrayList<>());
        for (int i = keys.size() - 1; i >= 0; i--) {
            String text = keypadText(keys.get(i), encData);
            if (text != null)
                return text;
        }
        return null;
    }

    /** Whether the keypad cipher text is the member's remittance PIN. */
    public boolean pinMatches(Member m, String encData) {
        String pin = typedPin(m, encData);
        return pin != null && m.pinHash != null && m.pinHash.equals(sha256(pin));
    }

    /** A new biometric session of the member (what a fingerprint authentication answers). */
    public synchronized String newBioSession(Member m) {
        String key = token(16);
        bioSessions.put(key, m.seq);
        return key;
    }

    /**
     * Whether a transaction of the member is authorised, as EnterPinActivity answers: by a
     * biometric session of the member (used up here), or else by the keypad cipher text of the
     * member's PIN.
     */
    public synchronized boolean authorises(Member m, String encryptedPin, String bioSessionId) {
        if (bioSessionId != null && !bioSessionId.isEmpty())
            return m.seq.equals(bioSessions.remove(bioSessionId));
        return pinMatches(m, encryptedPin);
    }

    /** A movement on a linked bank account, as its bank statement shows it. */
    public static class BankTransaction {
        /** yyyyMMdd and HHmmss */
        public String date;
        public String time;
        /** The other party's name as the statement prints it. */
        public String printContent;
        /** Positive = money in. */
        public long amount;
        public long afterBalance;
        public String tranType;
    }

    /** account seq → the account's bank statement, oldest first. */
    public final Map<String, List<BankTransaction>> statements = new LinkedHashMap<>();

    public List<BankTransaction> statement(Account a) {
        return statements.computeIfAbsent(a.seq, k -> new ArrayList<>());
    }

    /** A movement on the bank account (positive = money in), after the ones before. */
    public synchronized BankTransaction addBankTransaction(Account a, long amount, String printContent, String tranType) {
        List<BankTransaction> statement = statement(a);
        BankTransaction t = new BankTransaction();
        t.date = today();
        t.time = java.time.LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
        t.printContent = printContent;
        t.amount = amount;
        t.afterBalance = (statement.isEmpty() ? 0 : statement.get(statement.size() - 1).afterBalance) + amount;
        t.tranType = tranType;
        statement.add(t);
        return t;
    }

    // ---- overseas remittance: the remittances sent, which the history reads ----
    public static class Remittance {
        public String seq;
        public String memberSeq;
        /** yyyyMMdd */
        public String date;
        /** "COMPLETE", or "WAITING_DEPOSIT" until the member's deposit into the virtual account. */
        public String status;
        /** The account paid from ("0": the wallet) and the withdraw type chosen (AUTO, MANUAL or null). */
        public String accountSeq;
        public String withdrawType;
        public long depositAmount;
        public long toAmount;
        public long transferFee;
        public String toCountryCode;
        public String toCurrencyCode;
        /** KRW per unit of the receiving currency. */
        public String reverseExchangeRate;
        /** "BANK_TRANSFER", "CASH_PICK_UP". */
        public String remittanceOption;
        public String mtoServiceCenterName;
        public String recipientName;
        public String recipientPhoneNumber;
        /** The recipient's account number (bank transfer). */
        public String accountNumber;
        public String couponSeq;
        /** The virtual account to deposit into, and until when (yyyy-MM-dd HH:mm), while waiting. */
        public String depositAccountNumber;
        public String depositUntil;
    }

    public final List<Remittance> remittances = new ArrayList<>();

    /** A new remittance of the member, dated today. */
    public synchronized Remittance addRemittance(Member m) {
        Remittance x = new Remittance();
        x.seq = String.valueOf(nextSeq++);
        x.memberSeq = m.seq;
        x.date = today();
        remittances.add(x);
        return x;
    }

    // ---- SMS sent (settings area; any screen that sends a code by SMS) ----
    /** Phone number → the texts sent to it by SMS, oldest first. */
    public final Map<String, List<String>> smsSent = new LinkedHashMap<>();

    /** Sends a text by SMS (kept here: the stand-in has no phone network). */
    public synchronized void sendSms(String phone, String text) {
        smsSent.computeIfAbsent(phone, k -> new ArrayList<>()).add(text);
    }

    /** A new random numeric code of the length given. */
    public String digits(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(random.nextInt(10));
        return sb.toString();
    }

    // ---- login and sign-up area: the SMS and e-mail messages the server sends (shared: every screen that sends a code) ----
    public static class Sent {
        /** "82 01012345678" for an SMS, the address for an e-mail. */
        public String to;
        public String code;
    }

    /** Messages sent, oldest first (a test reads the code the user would receive). */
    public final List<Sent> outbox = new ArrayList<>();

    /** Sends a new 6-digit code to the phone or address and returns it. */
    public synchronized String sendCode(String to) {
        Sent m = new Sent();
        m.to = to;
        m.code = String.format("%06d", random.nextInt(1000000));
        outbox.add(m);
        return m.code;
    }

    /** The code last sent to the phone or address; null when none was. */
    public synchronized String lastCode(String to) {
        for (int i = outbox.size() - 1; i >= 0; i--)
            if (outbox.get(i).to.equals(to))
                return outbox.get(i).code;
        return null;
    }

    // ---- wallet and payments: bank account balances -------------------------
    /** account seq → balance of the bank account (what open banking reads and debits). */
    public final Map<String, Long> bankBalances = new LinkedHashMap<>();

    public long bankBalance(Account a) {
        return bankBalances.getOrDefault(a.seq, 0L);
    }

    /** Test hook and handler helper: the balance of a bank account. */
    public synchronized void setBankBalance(Account a, long balance) {
        bankBalances.put(a.seq, balance);
    }

    // ---- prepaid and transit cards (PrepaidApi) ----------------------------------------------

    /** Transit card numbers reported lost: the operator's LSAM refuses to load them. */
    public final Set<String> lostTransitCards = new LinkedHashSet<>();
}
