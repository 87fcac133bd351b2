// Stand-in of the app's server (not the real one): the KYC paths. Service registration (the
// member's profile: nationality, ID, name, birth date, gender, occupation, address), the address
// lookup, the ID photos (front, back, the social-login certification photo, the passport), the
// passport's expiry date and the check-card application photos. The member's certification status
// moves as the profile and the photos arrive: no idType → ID_PHOTO_ACTIVATION_REQUIRED after the
// profile → ID_PHOTO_ACTIVATION_ON once every photo the ID needs is in; the review
// (State.reviewIdPhoto) ends it COMPLETE or FAILED.
package mideto.stub;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

final class KycApi {
    /** Countries members come from: code, Korean name, English name, calling code. */
    static final String[][] COUNTRIES = {
            {"KR", "대한민국", "Korea", "82"},
            {"VN", "베트남", "Vietnam", "84"},
            {"PH", "필리핀", "Philippines", "63"},
            {"NP", "네팔", "Nepal", "977"},
            {"KH", "캄보디아", "Cambodia", "855"},
            {"UZ", "우즈베키스탄", "Uzbekistan", "998"},
    };
    static final String[][] ID_TYPES = {
            {"NATIONAL_ID", "Resident registration card"},
            {"ALIEN_REGISTRATION", "Alien registration card"},
            {"PASSPORT", "Passport"},
    };
    static final String[][] OCCUPATIONS = {
            {"OFFICE_WORKER", "Office worker"},
            {"PRODUCTION_WORKER", "Production worker"},
            {"CONSTRUCTION_WORKER", "Construction worker"},
            {"FARMER_FISHER", "Farmer or fisher"},
            {"SELF_EMPLOYED", "Self-employed"},
            {"STUDENT", "Student"},
            {"HOMEMAKER", "Homemaker"},
            {"UNEMPLOYED", "Unemployed"},
    };
    /** The address table: road address, lot (jibun) address, English road address. */
    static final String[][] ADDRESSES = {
            {"서울특별시 중구 세종대로 110", "서울특별시 중구 태평로1가 31", "110 Sejong-daero, Jung-gu, Seoul"},
            {"서울특별시 종로구 사직로 161", "서울특별시 종로구 세종로 1-1", "161 Sajik-ro, Jongno-gu, Seoul"},
            {"서울특별시 영등포구 국제금융로 10", "서울특별시 영등포구 여의도동 23", "10 Gukjegeumyung-ro, Yeongdeungpo-gu, Seoul"},
            {"경기도 안산시 단원구 원곡로 45", "경기도 안산시 단원구 원곡동 790-2", "45 Wongok-ro, Danwon-gu, Ansan-si, Gyeonggi-do"},
            {"경기도 화성시 향남읍 발안로 50", "경기도 화성시 향남읍 평리 35-1", "50 Baran-ro, Hyangnam-eup, Hwaseong-si, Gyeonggi-do"},
            {"부산광역시 해운대구 해운대해변로 264", "부산광역시 해운대구 우동 1411", "264 Haeundaehaebyeon-ro, Haeundae-gu, Busan"},
    };
    /** Check-card image codes: ID front, ID back (foreigners), proof of address. */
    static final String CARD_ID_FRONT = "61";
    static final String CARD_ID_BACK = "62";
    static final String CARD_ADDRESS = "51";

    private KycApi() {
    }

    static void register(StubServer s) {
        s.handle("registerInfo", KycApi::registerInfo);
        s.handle("registerPart2", KycApi::registerPart2);
        s.handle("searchAddress", KycApi::searchAddress);
        s.handle("getIdentifyInfo", KycApi::getIdentifyInfo);
        s.handle("registerPhotoId1", KycApi::registerPhotoId1);
        s.handle("registerPhotoId2", KycApi::registerPhotoId2);
        s.handle("onCertiPhotoUpload", KycApi::onCertiPhotoUpload);
        s.handle("onPassPortPhotoUpload", KycApi::onPassPortPhotoUpload);
        s.handle("getMemberInfo", KycApi::getMemberInfo);
        s.handle("postPassportExpired", KycApi::postPassportExpired);
        s.handle("photo", KycApi::photo);
        // The card web page hands this URL to the app as server_url and server_url2.
        s.mapUrl("card/photo", "photo");
    }

    /**
     * The lists the registration screens pick from, and the nationality the member chose at sign-up
     * when a member seq is given (a guest sends a blank one).
     */
    static Object registerInfo(Request r) {
        String seq = r.query("memberSeq");
        String nationality = null;
        if (seq != null && !seq.isEmpty()) {
            State.Member m = r.state.member(seq);
            if (m == null)
                throw Failure.notFound("No member " + seq + ".");
            nationality = m.nationality;
        }
        List<Object> countries = new ArrayList<>();
        for (String[] c : COUNTRIES)
            countries.add(Json.obj("countryCode", c[0], "countryName", c[2], "countryNameEng", c[2], "callingCode", c[3]));
        return Json.obj(
                "nationalityCountryCode", nationality,
                "countryList", countries,
                "identifierTypeList", codes(ID_TYPES),
                "occupationTypeList", codes(OCCUPATIONS));
    }

    /**
     * The profile of the service registration, once: the ID must fit the nationality (Korean
     * nationals a resident card, others an alien registration card or a passport), and Korean
     * nationals must give an address. The member then has to send the ID photos.
     */
    static Object registerPart2(Request r) {
        State.Member m = r.sessionMember();
        if (!empty(m.idType))
            throw Failure.conflict("The service registration is already done.");
        String nationality = upper(r.field("nationalityCountryCode"));
        if (country(nationality) == null)
            throw Failure.badRequest("Unknown nationality: " + r.field("nationalityCountryCode"));
        if (!empty(m.nationality) && !m.nationality.equalsIgnoreCase(nationality))
            throw Failure.badRequest("The nationality differs from the one given at sign-up.");
        String type = r.field("identifierType");
        checkIdType(nationality, type);
        checkIdValue(type, r.field("idValue"));
        if ("ALIEN_REGISTRATION".equals(type))
            pastDay(r.field("identifierIssueDate"), "The issue date of the card");
        if ("PASSPORT".equals(type))
            futureDay(r.field("passportExpireDate"), "The passport expiry date");
        if (empty(r.field("firstName")) || empty(r.field("lastName")))
            throw Failure.badRequest("The first and last names are required.");
        pastDay(r.field("birthDay"), "The birth date");
        if (!"1".equals(r.field("gender")) && !"2".equals(r.field("gender")))
            throw Failure.badRequest("The gender must be 1 (male) or 2 (female).");
        if (code(OCCUPATIONS, r.field("occupationType")) == null)
            throw Failure.badRequest("Unknown occupation: " + r.field("occupationType"));
        checkAddress(r.field("addressDetails"), r.field("addressDetails2"), "KR".equals(nationality));

        State.Kyc k = r.state.kyc(m);
        k.idValue = r.field("idValue");
        k.identifierIssueDate = r.field("identifierIssueDate");
        k.firstName = r.field("firstName");
        k.middleName = empty(r.field("middleName")) ? null : r.field("middleName");
        k.lastName = r.field("lastName");
        k.birthDay = r.field("birthDay");
        k.gender = r.field("gender");
        k.occupationType = r.field("occupationType");
        k.addressDetails = empty(r.field("addressDetails")) ? null : r.field("addressDetails");
        k.addressDetails2 = empty(r.field("addressDetails2")) ? null : r.field("addressDetails2");
        m.nationality = nationality;
        m.name = String.join(" ", k.middleName == null ? List.of(k.firstName, k.lastName) : List.of(k.firstName, k.middleName, k.lastName));
        m.idType = type;
        m.idPhotoStatus = "ID_PHOTO_ACTIVATION_REQUIRED";
        if ("PASSPORT".equals(type)) {
            m.passportNumber = r.field("idValue");
            m.passportExpireDate = r.field("passportExpireDate");
        }
        if (!"KR".equals(nationality) && m.passportStatus == null)
            m.passportStatus = "PASSPORT_ACTIVATION_REQUIRED";
        return Json.ok("Service registration received.");
    }

    /** The addresses of the table holding every word typed (road, lot or English address). */
    static Object searchAddress(Request r) {
        String keyword = r.query("keyword");
        if (keyword == null || keyword.isBlank())
            throw Failure.badRequest("Type a road name, a building or a district.");
        String[] words = keyword.trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<Object> found = new ArrayList<>();
        for (String[] a : ADDRESSES) {
            boolean road = containsAll(a[0] + " " + a[2], words);
            boolean jibun = containsAll(a[1], words);
            if (road || jibun)
                found.add(Json.obj("userSelectedType", road ? "R" : "J", "roadAddress", a[0], "jibunAddress", a[1],
                        "roadAddressEnglish", a[2]));
        }
        return Json.obj("addressList", found);
    }

    /** The member's ID as registered, which photos are on file and the ID types the nationality allows. */
    static Object getIdentifyInfo(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        State.Kyc k = r.state.kyc(m);
        return Json.obj(
                "memberNationalityCode", m.nationality,
                "idType", m.idType,
                "idValue", masked(k.idValue),
                "idPhotoStatus", m.idPhotoStatus,
                "photoFront", k.idPhotoFront != null,
                "photoBack", k.idPhotoBack != null,
                "passportExpireDate", m.passportExpireDate,
                "identifierIssueDate", k.identifierIssueDate,
                "identifierTypeList", codes(idTypesOf(m.nationality)));
    }

    static Object registerPhotoId1(Request r) {
        return registerPhoto(r, true);
    }

    static Object registerPhotoId2(Request r) {
        return registerPhoto(r, false);
    }

    /**
     * A side of the registered ID; a new ID number or type may come with it. Without a photo it is
     * the KYC re-verification of the photo on file. Once every side the ID needs is on file the
     * photos go to review.
     */
    static Object registerPhoto(Request r, boolean front) {
        State.Member m = r.member(r.field("memberSeq"));
        if (empty(m.idType))
            throw Failure.conflict("Register for the service before sending the ID photo.");
        State.Kyc k = r.state.kyc(m);
        String type = empty(r.field("identifierType")) ? m.idType : r.field("identifierType");
        checkIdType(m.nationality, type);
        if (!type.equals(m.idType) && empty(r.field("identifierNumber")))
            throw Failure.badRequest("A new ID type needs its number.");
        if (!empty(r.field("identifierNumber")))
            checkIdValue(type, r.field("identifierNumber"));
        if (!front && !"ALIEN_REGISTRATION".equals(type))
            throw Failure.badRequest("Only an alien registration card has a back side to send.");
        byte[] photo = null;
        if (r.field("contents") == null) {
            if (!front || k.idPhotoFront == null)
                throw Failure.badRequest("The photo of the ID is missing.");
        } else {
            photo = jpeg(r.field("contents"), r.field("byteSize"));
        }
        if (photo != null && front)
            k.idPhotoFront = photo;
        if (photo != null && !front)
            k.idPhotoBack = photo;
        if (!type.equals(m.idType) && !"ALIEN_REGISTRATION".equals(type))
            k.idPhotoBack = null;
        m.idType = type;
        if (!empty(r.field("identifierNumber")))
            k.idValue = r.field("identifierNumber");
        if (k.idPhotoFront != null && (k.idPhotoBack != null || !"ALIEN_REGISTRATION".equals(type)))
            m.idPhotoStatus = "ID_PHOTO_ACTIVATION_ON";
        return Json.ok(front ? "ID front received." : "ID back received.");
    }

    /** The ID photo of a member who signed in with a social account: it goes to review. */
    static Object onCertiPhotoUpload(Request r) {
        State.Member m = r.member(r.path("seq"));
        State.Kyc k = r.state.kyc(m);
        k.certiPhoto = jpeg(r.field("contents"), r.field("byte_size"));
        k.idPhotoFront = k.certiPhoto;
        m.idPhotoStatus = "ID_PHOTO_ACTIVATION_ON";
        return Json.obj();
    }

    /** The passport photo with its number and expiry date: the passport goes to review. */
    static Object onPassPortPhotoUpload(Request r) {
        State.Member m = r.member(r.path("member-seq"));
        if (empty(r.field("passport_value")) || !r.field("passport_value").matches("[A-Za-z0-9]{5,20}"))
            throw Failure.badRequest("The passport number is missing or not valid.");
        futureDay(r.field("passport_expire_day"), "The passport expiry date");
        r.state.kyc(m).passportPhoto = jpeg(r.field("contents"), r.field("byte_size"));
        m.passportNumber = r.field("passport_value").toUpperCase(Locale.ROOT);
        m.passportExpireDate = r.field("passport_expire_day");
        m.havePassport = true;
        m.passportStatus = "PASSPORT_ACTIVATION_ON";
        return Json.obj();
    }

    /** The passport status; a passport whose expiry date is missing or past needs the date first. */
    static String passportStatus(State.Member m) {
        if (m.havePassport && (m.passportExpireDate == null || m.passportExpireDate.compareTo(State.today()) < 0))
            return "PASSPORT_EXPIRED_DATE_REQUIRED";
        return m.passportStatus;
    }

    /** The passport's new expiry date, picked on the estimate screen before sending. */
    static Object postPassportExpired(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        futureDay(r.field("passportExpireDate"), "The passport expiry date");
        m.passportExpireDate = r.field("passportExpireDate");
        return Json.obj();
    }

    /** The member's profile and verification state. */
    static Object getMemberInfo(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        State.Kyc k = r.state.kyc(m);
        String[] country = country(m.nationality);
        boolean verified = "ID_PHOTO_ACTIVATION_COMPLETE".equals(m.idPhotoStatus);
        return Json.obj(
                "email", m.email,
                "phoneNumber", m.phone,
                "memberType", m.memberType,
                "fullName", m.displayName(),
                "gender", k.gender == null ? null : "1".equals(k.gender) ? "MALE" : "FEMALE",
                "birthDay", k.birthDay,
                "memberNationalityCode", m.nationality,
                "memberNationalityName", country == null ? null : country[2],
                "addressDetails", k.addressDetails,
                "addressDetails2", k.addressDetails2,
                "occupationType", k.occupationType,
                "occupationTypeList", codes(OCCUPATIONS),
                "idType", m.idType,
                "idPhotoStatus", m.idPhotoStatus,
                "idPhotoActivatedDate", verified ? k.idPhotoActivatedDate : null,
                "idPhotoActivateExpiredDate", verified ? m.kycValidUntil : null,
                "idPhotoActivateRemindDay", m.idPhotoActivateRemindDay(),
                "passportStatus", passportStatus(m),
                "rejectedReason", m.rejectedReason);
    }

    /** Changes the member's address (both parts together) or occupation. */
    static Object memberInfo(Request r) {
        State.Member m = r.member(r.path("memberSeq"));
        boolean address = !empty(r.field("addressDetails")) || !empty(r.field("addressDetails2"));
        if (!address && empty(r.field("occupationType")))
            throw Failure.badRequest("Nothing to change.");
        if (address)
            checkAddress(r.field("addressDetails"), r.field("addressDetails2"), true);
        if (!empty(r.field("occupationType")) && code(OCCUPATIONS, r.field("occupationType")) == null)
            throw Failure.badRequest("Unknown occupation: " + r.field("occupationType"));
        State.Kyc k = r.state.kyc(m);
        if (address) {
            k.addressDetails = r.field("addressDetails");
            k.addressDetails2 = r.field("addressDetails2");
        }
        if (!empty(r.field("occupationType")))
            k.occupationType = r.field("occupationType");
        return Json.ok("Member information changed.");
    }

    /**
     * A photo of the check-card application (image code 61 ID front, 62 ID back for foreigners,
     * 51 proof of address). With the ID sides it needs on file, the card photos go to review.
     */
    static Object photo(Request r) {
        State.Member m = r.sessionMember();
        String code = r.field("imageCode");
        if (!CARD_ID_FRONT.equals(code) && !CARD_ID_BACK.equals(code) && !CARD_ADDRESS.equals(code))
            throw Failure.badRequest("Unknown image code: " + code);
        boolean foreigner = !"KR".equalsIgnoreCase(m.nationality);
        if (CARD_ID_BACK.equals(code) && !foreigner)
            throw Failure.badRequest("A resident card is sent by its front only.");
        State.Kyc k = r.state.kyc(m);
        k.cardPhotos.put(code, jpeg(r.field("contents"), r.field("byteSize")));
        if (k.cardPhotos.containsKey(CARD_ID_FRONT) && (!foreigner || k.cardPhotos.containsKey(CARD_ID_BACK)))
            m.cardPhotoStatus = "ID_PHOTO_ACTIVATION_ON";
        return Json.ok(CARD_ADDRESS.equals(code) ? "Proof of address received." : "ID photo received.");
    }

    // ---- rules ------------------------------------------------------------------------------

    /** The JPEG sent as base64, whole (its size as sent). */
    static byte[] jpeg(String contents, String byteSize) {
        if (empty(contents))
            throw Failure.badRequest("The photo is missing.");
        byte[] b;
        try {
            b = Base64.getDecoder().decode(contents);
        } catch (IllegalArgumentException e) {
            throw Failure.badRequest("The photo is not base64.");
        }
        if (b.length < 4 || (b[0] & 0xff) != 0xFF || (b[1] & 0xff) != 0xD8)
            throw Failure.badRequest("The photo is not a JPEG image.");
        if (!String.valueOf(b.length).equals(byteSize))
            throw Failure.badRequest("The photo arrived incomplete: " + b.length + " of " + byteSize + " bytes.");
        return b;
    }

    static void checkIdType(String nationality, String type) {
        for (String[] t : idTypesOf(nationality))
            if (t[0].equals(type))
                return;
        throw Failure.badRequest("The ID type " + type + " is not accepted for nationality " + nationality + ".");
    }

    /** Resident and alien registration numbers have 13 digits; a passport number 5 to 20 letters or digits. */
    static void checkIdValue(String type, String value) {
        String v = value == null ? "" : value.replace("-", "");
        boolean ok = "PASSPORT".equals(type) ? v.matches("[A-Za-z0-9]{5,20}") : v.matches("\\d{13}");
        if (!ok)
            throw Failure.badRequest("The ID number is missing or not valid.");
    }

    /** Korean nationals must give both address parts; others may give none, or both. */
    static void checkAddress(String road, String details, boolean required) {
        if (empty(road) && empty(details) && !required)
            return;
        if (empty(road) || empty(details))
            throw Failure.badRequest("The address and its details are required.");
    }

    static LocalDate day(String yyyyMMdd, String what) {
        try {
            return LocalDate.parse(yyyyMMdd == null ? "" : yyyyMMdd, State.DAY);
        } catch (DateTimeParseException e) {
            throw Failure.badRequest(what + " is missing or not a date (yyyyMMdd).");
        }
    }

    static void pastDay(String yyyyMMdd, String what) {
        if (day(yyyyMMdd, what).isAfter(LocalDate.now()))
            throw Failure.badRequest(what + " cannot be in the future.");
    }

    static void futureDay(String yyyyMMdd, String what) {
        if (day(yyyyMMdd, what).isBefore(LocalDate.now()))
            throw Failure.badRequest(what + " has passed.");
    }

    static String[][] idTypesOf(String nationality) {
        return "KR".equalsIgnoreCase(nationality) ? new String[][]{ID_TYPES[0]} : new String[][]{ID_TYPES[1], ID_TYPES[2]};
    }

    static String[] country(String code) {
        for (String[] c : COUNTRIES)
            if (c[0].equals(code))
                return c;
        return null;
    }

    static String[] code(String[][] table, String code) {
        for (String[] c : table)
            if (c[0].equals(code))
                return c;
        return null;
    }

    static List<Object> codes(String[][] table) {
        List<Object> list = new ArrayList<>();
        for (String[] c : table)
            list.add(Json.obj("code", c[0], "display", c[1]));
        return list;
    }

    /** An ID number as shown back: its last seven characters hidden. */
    static String masked(String value) {
        if (value == null)
            return null;
        int keep = Math.max(0, value.length() - 7);
        return value.substring(0, keep) + "*".repeat(value.length() - keep);
    }

    static boolean containsAll(String text, String[] words) {
        String t = text.toLowerCase(Locale.ROOT);
        for (String w : words)
            if (!t.contains(w))
                return false;
        return true;
    }

    static String upper(String s) {
        return s == null ? null : s.toUpperCase(Locale.ROOT);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
