// Stand-in of the app's server (not the real one): log in (id and the keypad's cipher text under a
// key handed out, or a Firebase ID token), sign up after an SMS or e-mail code, the certification
// mail sent again, and the recovery and change of the login password. Passwords arrive as SHA-256
// hex (sign-up and password screens) or as keypad cipher text of the plain password (login);
// members keep the SHA-256.
package mideto.stub;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LoginApi {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int SESSION_HOURS = 24;
    /** A wrong id or password (the app shows its text er_40110). */
    static final int WRONG_LOGIN = 40110;
    /** The countries of the sign-up list: code, name, calling code. */
    static final String[][] COUNTRIES = {
            {"KR", "Korea", "82"}, {"VN", "Vietnam", "84"}, {"PH", "Philippines", "63"}, {"ID", "Indonesia", "62"},
            {"KH", "Cambodia", "855"}, {"NP", "Nepal", "977"}, {"TH", "Thailand", "66"}, {"UZ", "Uzbekistan", "998"}};

    /** A code sent and not yet confirmed. */
    static final class Code {
        String to;
        String code;
        /** The member whose password it recovers; null for a sign-up code. */
        State.Member member;
    }

    /** cmid → code waiting for its confirmation. */
    private final Map<String, Code> codes = new HashMap<>();
    /** Phones ("82 010…") and addresses whose sign-up code was confirmed, not yet registered. */
    private final Set<String> confirmed = new HashSet<>();
    /** Members who confirmed a recovery code and may set a new password once. */
    private final Set<State.Member> mayReset = new HashSet<>();
    /** Firebase ID token of a social account → its member. */
    private final Map<String, State.Member> social = new HashMap<>();

    static void register(StubServer s) {
        LoginApi a = new LoginApi();
        s.handle("onLoginEccKeyGet", LoginApi::onLoginEccKeyGet);
        s.handle("onSignInEmail", LoginApi::onSignInEmail);
        s.handle("onSignInFirebase", a::onSignInFirebase);
        s.handle("validationSMS", a::validationSMS);
        s.handle("validationEmail", a::validationEmail);
        s.handle("registerPart1", a::registerPart1);
        s.handle("authVerificationCode", a::authVerificationCode);
        s.handle("authVerificationCodeConfirm", a::authVerificationCodeConfirm);
        s.handle("changePassword", a::changePassword);
        s.handle("onCertiResendMail", a::onCertiResendMail);
    }

    /** A new EC key for the keypad; its seq comes back with the login. */
    static Object onLoginEccKeyGet(Request r) {
        String[] key = r.state.issueKeypadKey();
        return Json.obj("seq", key[0], "key", key[1]);
    }

    /**
     * Authorization "Basic b64(id:encData:seq)": the keypad cipher text under the key of seq (used
     * once) must decrypt to the password of the member with that id, the id the body names.
     */
    static Object onSignInEmail(Request r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Basic "))
            throw new Failure(401, WRONG_LOGIN, "The login header is missing.");
        String text = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        int last = text.lastIndexOf(':');
        int middle = last < 0 ? -1 : text.lastIndexOf(':', last - 1);
        if (middle < 0)
            throw Failure.badRequest("The login header is not id:encData:seq.");
        String id = text.substring(0, middle);
        String seq = text.substring(last + 1);
        String password = r.state.keypadText(seq, text.substring(middle + 1, last));
        r.state.keypadKeys.remove(seq);
        if (!id.equals(r.field("email")))
            throw Failure.badRequest("The id of the header and of the body differ.");
        State.Member m = r.state.memberById(id);
        if (m == null || password == null || !m.checkPassword(password))
            throw new Failure(401, WRONG_LOGIN, "The ID or password is incorrect.");
        String session = r.state.newSession(m);
        return Json.obj("member_seq", Integer.parseInt(m.seq), "session", session, "email_status", m.emailStatus,
                "id_photo_status", m.idPhotoStatus, "phone_status", m.phoneStatus, "member_type", m.memberType,
                "signon_at", LocalDateTime.now().format(TIME),
                "session_expire_at", LocalDateTime.now().plusHours(SESSION_HOURS).format(TIME));
    }

    /**
     * The Firebase ID token ("<provider>:<provider token>") must come from the provider the body
     * names; a first sign-in makes a member with no verified e-mail.
     */
    Object onSignInFirebase(Request r) {
        String sns = r.field("sns");
        String token = r.field("firebase_token");
        String provider = "facebook".equals(sns) ? "facebook.com" : "google".equals(sns) ? "google.com" : null;
        if (provider == null || token == null || !token.startsWith(provider + ":") || token.length() == provider.length() + 1)
            throw new Failure(401, WRONG_LOGIN, "The sign-in token is not valid.");
        State.Member m = social.get(token);
        if (m == null) {
            m = r.state.addMember(null, null, null, null);
            m.id = token;
            m.passwordHash = null;
            m.memberType = sns.toUpperCase();
            m.emailStatus = "EMAIL_ACTIVATION_REQUIRED";
            m.phoneStatus = "PHONE_ACTIVATION_REQUIRED";
            social.put(token, m);
        }
        String session = r.state.newSession(m);
        return Json.obj("member_seq", Integer.parseInt(m.seq), "session", session, "email", m.email,
                "email_status", m.emailStatus, "id_photo_status", m.idPhotoStatus, "member_type", m.memberType,
                "phone_status", m.phoneStatus, "signon_at", LocalDateTime.now().format(TIME),
                "session_expire_at", LocalDateTime.now().plusHours(SESSION_HOURS).format(TIME));
    }

    /** POST: sends a sign-up code to a phone no member has; PUT: confirms it. */
    Object validationSMS(Request r) {
        if (r.verb.equals("PUT"))
            return confirmSignUpCode(r);
        String phone = r.field("phoneNumber");
        if (phone == null || !phone.matches("0\\d{9,10}"))
            throw Failure.badRequest("The phone number is not valid.");
        if (r.state.memberById(phone) != null)
            throw Failure.conflict("This phone number is already registered.");
        String cmid = send(r.state, r.field("callingCode") + " " + phone, null);
        return Json.obj("cmid", cmid, "phoneNumber", phone);
    }

    /** POST: sends a sign-up code to an address no member has; PUT: confirms it. */
    Object validationEmail(Request r) {
        if (r.verb.equals("PUT"))
            return confirmSignUpCode(r);
        String email = r.field("email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw Failure.badRequest("The e-mail address is not valid.");
        if (r.state.memberById(email) != null)
            throw Failure.conflict("This e-mail address is already registered.");
        String cmid = send(r.state, email, null);
        return Json.obj("cmid", cmid, "email", email);
    }

    private Object confirmSignUpCode(Request r) {
        Code c = check(r.field("cmid"), r.field("certNum"));
        confirmed.add(c.to);
        return Json.ok("The code is confirmed.");
    }

    /**
     * A new member whose phone (PHONE) or e-mail (EMAIL) passed its code; the password is SHA-256
     * hex; a partner code must be a partner's or a member's phone number.
     */
    Object registerPart1(Request r) {
        String type = r.field("memberType");
        String phone = r.field("phoneNumber");
        String email = r.field("email");
        String phoneKey = r.field("callingCode") + " " + phone;
        if ("PHONE".equals(type) ? !confirmed.contains(phoneKey) : !"EMAIL".equals(type) || !confirmed.contains(email))
            throw Failure.forbidden("The phone number or e-mail address has not been verified.");
        String password = r.field("password");
        if (password == null || !password.matches("[0-9a-f]{64}"))
            throw Failure.badRequest("The password is missing.");
        String partner = r.field("partnerCode");
        if (partner != null && !partner.isEmpty() && !r.state.trackingHashes.containsValue(partner)
                && r.state.memberById(partner) == null)
            throw Failure.notFound("No partner or member " + partner + ".");
        confirmed.remove("PHONE".equals(type) ? phoneKey : email);
        State.Member m = r.state.addMember("EMAIL".equals(type) ? email : null, phone, null, null);
        m.passwordHash = password;
        m.memberType = type;
        m.nationality = r.field("nationalityCountryCode");
        m.partnerCode = partner == null || partner.isEmpty() ? null : partner;
        m.emailStatus = "EMAIL".equals(type) ? "EMAIL_ACTIVATION_COMPLETE" : "EMAIL_ACTIVATION_REQUIRED";
        m.phoneStatus = confirmed.remove(phoneKey) || "PHONE".equals(type) ? "PHONE_ACTIVATION_COMPLETE" : "PHONE_ACTIVATION_REQUIRED";
        return Json.obj("memberSeq", m.seq, "session", m.session, "email", m.email, "emailStatus", m.emailStatus,
                "idPhotoStatus", m.idPhotoStatus, "phoneStatus", m.phoneStatus, "memberType", m.memberType,
                "signOnAt", LocalDateTime.now().format(TIME),
                "sessionExpireAt", LocalDateTime.now().plusHours(SESSION_HOURS).format(TIME));
    }

    /** Sends a recovery code to the member's phone or address. */
    Object authVerificationCode(Request r) {
        String email = r.field("email");
        String phone = r.field("phoneNumber");
        State.Member m = r.state.memberById(email != null ? email : phone);
        if (m == null || m.passwordHash == null)
            throw Failure.notFound("No member with this phone number or e-mail address.");
        String cmid = send(r.state, email != null ? email : r.field("callingCode") + " " + phone, m);
        return Json.obj("cmid", cmid, "email", email, "phoneNumber", phone, "memberSeq", Integer.parseInt(m.seq));
    }

    /** A right recovery code lets its member set a new password once. */
    Object authVerificationCodeConfirm(Request r) {
        Code c = check(r.field("cmid"), r.field("verificationCode"));
        if (c.member == null)
            throw Failure.badRequest("This is not a recovery code.");
        mayReset.add(c.member);
        return Json.obj("memberSeq", Integer.parseInt(c.member.seq));
    }

    /**
     * With the member seq in the path, the member of the session sends the current password; without
     * it, the member must have confirmed a recovery code.
     */
    Object changePassword(Request r) {
        String newPassword = r.field("newPassword");
        if (newPassword == null || !newPassword.matches("[0-9a-f]{64}"))
            throw Failure.badRequest("The new password is missing.");
        State.Member m;
        if (r.path("memberSeq") != null) {
            m = r.member(r.path("memberSeq"));
            if (!m.passwordHash.equals(r.field("currentPassword")))
                throw Failure.badRequest("The current password is not correct.");
        } else {
            m = r.state.member(r.field("memberSeq"));
            if (m == null || !mayReset.remove(m))
                throw Failure.forbidden("Confirm the code sent to you first.");
        }
        m.passwordHash = newPassword;
        return Json.ok("The password has been changed.");
    }

    /** The member's e-mail certification mail sent again with a new code, to the address given or else the member's. */
    Object onCertiResendMail(Request r) {
        State.Member m = r.member(r.path("seq"));
        String email = r.field("email") != null ? r.field("email") : m.email;
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw Failure.badRequest("The e-mail address is not valid.");
        r.state.sendCode(email);
        return Json.obj();
    }

    private String send(State state, String to, State.Member member) {
        Code c = new Code();
        c.to = to;
        c.member = member;
        c.code = state.sendCode(to);
        String cmid = state.token(8);
        codes.put(cmid, c);
        return cmid;
    }

    /** The code of cmid, when the one typed is right (then it is used up). */
    private Code check(String cmid, String typed) {
        Code c = cmid == null ? null : codes.get(cmid);
        if (c == null)
            throw Failure.notFound("No code was sent for this request.");
        if (!c.code.equals(typed))
            throw Failure.badRequest("The code is not correct.");
        codes.remove(cmid);
        return c;
    }
}
