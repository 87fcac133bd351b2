/*
 * A fixed table of countries and regions, one enum constant each, that keeps a two-letter code
 * plus a Korean and an English display name. Two static lookups turn an English name or a
 * two-letter code back into a constant. They scan the constants in declaration order and return
 * the first exact match, or null when nothing matches. getName picks the Korean or English name on
 * every call from DeviceUtil.isKorean(), so its result follows that check rather than being fixed
 * when the constant is created. The constants hold only final fields, so the methods need no
 * particular call order.
 */
package com.mideto.remittance.contants;

import com.mideto.remittance.utils.DeviceUtil;

/**
 * Declaration order matters because values() returns the constants in this order. That is the
 * order both lookups scan and the order any caller iterating values() sees. Where two constants
 * share an English name, the one declared first is the one valueFromNameEng returns.
 */
public enum  CountryCodes {
        /**
         * Arguments are, in order, the two-letter code, the three-letter code, the international
         * dialing prefix, the Korean name and the English name. Each constant passes its own name
         * as the first argument, so valueFromTwoCode("KR") returns KR.
         */
        KR("KR", "KOR", "+82", "대한민국", "South Korea"),
        KH("KH", "KHM", "+855", "캄보디아", "Cambodia"),
        VN("VN", "VNM", "+84", "베트남", "Viet Nam"),
        BD("BD", "BGD", "+880", "방글라데시", "Bangladesh"),
        NP("NP", "NPL", "+977", "네팔", "Nepal"),
        TH("TH", "THA", "+66", "태국", "Thailand"),
        MM("MM", "MMR", "+95", "미얀마", "Myanmar"),
        CN("CN", "CHN", "+86", "중국", "China"),
        PH("PH", "PHL", "+63", "필리핀", "Philippines"),
        LK("LK", "LKA", "+94", "스리랑카", "Sri Lanka"),
        UZ("UZ", "UZB", "+998", "우즈베키스탄", "Uzbekistan"),
        RU("RU", "RUS", "+7", "러시아", "Russian Federation"),
        ID("ID", "IDN", "+62", "인도네시아", "Indonesia"),
        MN("MN", "MNG", "+976", "몽골", "Mongolia"),
        PK("PK", "PAK", "+92", "파키스탄", "Pakistan"),
        KG("KG", "KGZ", "+996", "키르기스스탄", "Kyrgyzstan"),
        TL("TL", "TMP", "+670", "동 티모르", "East Timor"),
        LA("LA", "LAO", "+856", "라오스", "Laos"),
        AF("AF", "AFG", "+93", "아프가니스탄", "Afghanistan"),
        AL("AL", "ALB", "+355", "알바니아", "Albania"),
        DZ("DZ", "DZA", "+213", "알제리아", "Algeria"),
        AS("AS", "ASM", "+1684", "아메리칸 사모아", "American Samoa"),
        AD("AD", "AND", "+376", "안도라", "Andorra"),
        AO("AO", "AGO", "+244", "앙골라", "Angola"),
        AI("AI", "AIA", "+1264", "앨귈라", "Anguilla"),
        AG("AG", "ATG", "+1268", "안티가 앤드 바부다 공화국", "Antigua and Barbuda"),
        AN("AN", "ANT", "+599",	"네덜란드령 앤틸리스 제도",	"Antilles"),
        AR("AR", "ARG", "+54", "아르헨티나", "Argentina"),
        AM("AM", "ARM", "+374", "아르메니아", "Armenia"),
        AW("AW", "ABW", "+297", "아루바", "Aruba"),
        AU("AU", "AUS", "+61", "오스트레일리아", "Australia"),
        AT("AT", "AUT", "+43", "오스트리아", "Austria"),
        AZ("AZ", "AZE", "+994", "아제르바이젠", "Azerbaidjan"),
        BS("BS", "BHS", "+1242", "바하마", "Bahamas"),
        BH("BH", "BHR", "+973", "바레인", "Bahrain"),
        BB("BB", "BRB", "+1246", "바베이도스", "Barbados"),
        BY("BY", "BLR", "+375", "벨로루시", "Belarus"),
        BE("BE", "BEL", "+32", "벨기에", "Belgium"),
        BZ("BZ", "BLZ", "+501", "벨리제", "Belize"),
        BJ("BJ", "BEN", "+229", "베냉", "Benin"),
        BM("BM", "BMU", "+1441", "버뮤다 제도", "Bermuda"),
        BT("BT", "BTN", "+975", "부탄", "Bhutan"),
        BO("BO", "BOL", "+591", "볼리비아", "Bolivia, Plurinational State of"),
        BA("BA", "BIH", "+387", "보스니아 헤르체고비나", "Bosnia and Herzegovina"),
        BW("BW", "BWA", "+267", "보츠와나", "Botswana"),
        BR("BR", "BRA", "+55", "브라질", "Brazil"),
        BN("BN", "BRN", "+673", "브루나이 술탄", "Brunei Darussalam"),
        BG("BG", "BGR", "+359", "불가리아", "Bulgaria"),
        BF("BF", "BFA", "+226", "부르키나 파소", "Burkina Faso"),
        BI("BI", "BDI", "+257", "부룬디 공화국", "Burundi"),
        CM("CM", "CMR", "+237", "카메룬", "Cameroon"),
        CA("CA", "CAN", "+1", "캐나다", "Canada"),
        CV("CV", "CPV", "+238", "카보 베르데", "Cape Verde"),
        KY("KY", "CYM", "+1345", "케이맨 제도", "Cayman Islands"),
        CF("CF", "CAF", "+236", "중앙 아프리카 공화국", "Central African Republic"),
        TD("TD", "TCD", "+235", "차드", "Chad"),
        CL("CL", "CHL", "+56", "칠레", "Chile"),
        CX("CX", "CXR", "+61", "크리스마스 섬", "Christmas Island"),
        CC("CC", "CCK", "+61", "코코스 (킬링) 제도", "Cocos (Keeling) Islands"),
        CO("CO", "COL", "+57", "콜롬비아", "Colombia"),
        KM("KM", "COM", "+269", "코모로", "Comoros"),
        CG("CG", "COG", "+242", "콩고", "Congo"),
        CD("CD", "COD", "+243", "콩고 민주 공화국", "Congo, the Democratic Republic of the"),
        CK("CK", "COK", "+682", "쿡 제도", "Cook Islands"),
        CR("CR", "CRI", "+506", "코스타리카", "Costa Rica"),
        CI("CI", "CIV", "+225", "코트디부아르", "Cote d'Ivoire"),
        HR("HR", "HRV", "+385", "크로아티아", "Croatia"),
        CU("CU", "CUB", "+53", "쿠바", "Cuba"),
        CY("CY", "CYP", "+357", "키프로스", "Cyprus"),
        CZ("CZ", "CZE", "+420", "체코", "Czech Republic"),
        DK("DK", "DNK", "+45", "덴마크", "Denmark"),
        DJ("DJ", "DJI", "+253", "지부티", "Djibouti"),
        DM("DM", "DMA", "+1767", "도미니카", "Dominica"),
        DO("DO", "DOM", "+1767", "도미니카 공화국", "Dominican Republic"),
        EC("EC", "ECU", "+593", "에콰도르", "Ecuador"),
        EG("EG", "EGY", "+20", "이집트", "Egypt"),
        SV("SV", "SLV", "+503", "엘살바도르", "El Salvador"),
        GQ("GQ", "GNQ", "+240", "적도 기니", "Equatorial Guinea"),
        ER("ER", "ERI", "+291", "에리트레아", "Eritrea"),
        EE("EE", "EST", "+372", "에스토니아", "Estonia"),
        ET("ET", "ETH", "+251", "에티오피아", "Ethiopia"),
        FK("FK", "FLK", "+500", "포클랜드 제도 (몰비나)", "Falkland Islands (Malvinas)"),
        FO("FO", "FRO", "+298", "페로 제도", "Faroe Islands"),
        FJ("FJ", "FJI", "+679", "피지", "Fiji"),
        FI("FI", "FIN", "+358", "핀란드", "Finland"),
        FR("FR", "FRA", "+33", "프랑스", "France"),
        GF("GF", "GUF", "+594", "프랑스령 기아나", "French Guiana"),
        PF("PF", "PYF", "+689", "프랑스령 폴리네시아", "French Polynesia"),
        GA("GA", "GAB", "+241", "가봉", "Gabon"),
        GM("GM", "GMB", "+220", "감비아", "Gambia"),
        GE("GE", "GEO", "+995", "조지아", "Georgia"),
        DE("DE", "DEU", "+49", "독일", "Germany"),
        GH("GH", "GHA", "+233", "가나", "Ghana"),
        GI("GI", "GIB", "+350", "지브롤터", "Gibraltar"),
        GR("GR", "GRC", "+30", "그리스", "Greece"),
        GL("GL", "GRL", "+299", "그린란드", "Greenland"),
        GD("GD", "GRD", "+1473", "그레나다", "Grenada"),
        GP("GP", "GLP", "+590", "과둘루프", "Guadeloupe"),
        GU("GU", "GUM", "+1671", "괌", "Guam"),
        GT("GT", "GTM", "+502", "과테말라", "Guatemala"),
        GN("GN", "GIN", "+224", "기니", "Guinea"),
        GW("GW", "GNB", "+245", "기니-비사우", "Guinea-Bissau"),
        GY("GY", "GUY", "+592", "가이아나", "Guyana"),
        HT("HT", "HTI", "+509", "아이티", "Haiti"),
        VA("VA", "VAT", "+396", "바티칸 시국", "Holy See (Vatican City State)"),
        HN("HN", "HND", "+504", "온두라스", "Honduras"),
        HK("HK", "HKG", "+852", "홍콩", "Hong Kong"),
        HU("HU", "HUN", "+36", "헝가리", "Hungary"),
        IS("IS", "ISL", "+354", "아이슬란드", "Iceland"),
        IN("IN", "IND", "+91", "인도", "India"),
        IR("IR", "IRN", "+98", "이란", "Iran, Islamic Republic of"),
        IQ("IQ", "IRQ", "+964", "이라크", "Iraq"),
        IE("IE", "IRL", "+353", "아일랜드", "Ireland"),
        IL("IL", "ISR", "+972", "이스라엘", "Israel"),
        IT("IT", "ITA", "+39", "이탈리아", "Italy"),
        JM("JM", "JAM", "+1876", "자마이카", "Jamaica"),
        JP("JP", "JPN", "+81", "일본", "Japan"),
        JO("JO", "JOR", "+962", "요르단", "Jordan"),
        KZ("KZ", "KAZ", "+7", "카자흐스탄", "Kazakhstan"),
        KE("KE", "KEN", "+254", "케냐", "Kenya"),
        KI("KI", "KIR", "+686", "키리바시", "Kiribati"),
        KW("KW", "KWT", "+965", "쿠웨이트", "Kuwait"),
        LV("LV", "LVA", "+371", "라트비아", "Latvia"),
        LB("LB", "LBN", "+961", "레바논", "Lebanon"),
        LS("LS", "LSO", "+266", "레소토", "Lesotho"),
        LR("LR", "LBR", "+231", "라이베리아", "Liberia"),
        LY("LY", "LBY", "+218", "리비아", "Libya"),
        LI("LI", "LIE", "+4175", "리히텐슈테인", "Liechtenstein"),
        LT("LT", "LTU", "+370", "리투아니아", "Lithuania"),
        LU("LU", "LUX", "+352", "룩셈부르크", "Luxembourg"),
        MO("MO", "MAC", "+853", "마카오", "Macao"),
        MK("MK", "MKD", "+389", "마케도니아", "Macedonia, The Former Yugoslav Republic of"),
        MG("MG", "MDG", "+261", "마다가스카르", "Madagascar"),
        MW("MW", "MWI", "+265", "말라위", "Malawi"),
        MY("MY", "MYS", "+60", "말레이시아", "Malaysia"),
        MV("MV", "MDV", "+960", "몰디브", "Maldives"),
        ML("ML", "MLI", "+223", "말리", "Mali"),
        MT("MT", "MLT", "+356", "몰타", "Malta"),
        MH("MH", "MHL", "+692", "마샬 제도", "Marshall Islands"),
        MQ("MQ", "MTQ", "+596", "마르티니크 섬", "Martinique"),
        MU("MU", "MUS", "+230", "모리셔스", "Mauritius"),
        YT("YT", "MYT", "+2696", "마요트", "Mayotte"),
        MX("MX", "MEX", "+52", "멕시코", "Mexico"),
        FM("FM", "FSM", "+691", "미크로네시아 연합", "Micronesia, Federated States of"),
        MD("MD", "MDA", "+373", "몰도바 공화국", "Moldova, Republic of"),
        MC("MC", "MCO", "+377", "모나코", "Monaco"),
        MS("MS", "MSR", "+1664", "몬트세라트 섬", "Montserrat"),
        MA("MA", "MAR", "+212", "모로코", "Morocco"),
        MR("MR", "MRT", "+222", "모리타니아", "Mauritania"),
        MZ("MZ", "MOZ", "+258", "모잠비크", "Mozambique"),
        NA("NA", "NAM", "+264", "나미비아", "Namibia"),
        NR("NR", "NRU", "+674", "나우루", "Nauru"),
        NL("NL", "NLD", "+31", "네델란드", "Netherlands"),
        NC("NC", "NCL", "+687", "뉴 칼레도니아 섬", "New Caledonia"),
        NZ("NZ", "NZL", "+64", "뉴질랜드", "New Zealand"),
        NI("NI", "NIC", "+505", "니카라과이", "Nicaragua"),
        NE("NE", "NER", "+227", "니제르", "Niger"),
        NG("NG", "NGA", "+234", "나이지리아", "Nigeria"),
        NU("NU", "NIU", "+683", "니우 섬", "Niue"),
        NF("NF", "NFK", "+672", "노퍽 섬", "Norfolk Island"),
        MP("MP", "MNP", "+1670", "북 마리아나 제도", "Northern Mariana Islands"),
        NO("NO", "NOR", "+47", "노르웨이", "Norway"),
        KP("KP", "PRK", "+85", "북한", "North Korea"),
        OM("OM", "OMN", "+968", "오만 이슬람", "Oman"),
        PW("PW", "PLW", "+680", "팔라우", "Palau"),
        PS("PS", "PSE", "+970", "팔레스타인", "Palestinian Territory, Occupied"),
        PA("PA", "PAN", "+507", "파나마", "Panama"),
        PG("PG", "PNG", "+675", "파파뉴기니아", "Papua New Guinea"),
        PY("PY", "PRY", "+595", "파라과이", "Paraguay"),
        PE("PE", "PER", "+51", "페루", "Peru"),
        PN("PN", "PCN", "+64", "핏케언 제도", "Pitcairn"),
        PL("PL", "POL", "+48", "폴란드", "Poland"),
        PT("PT", "PRT", "+351", "포르투갈", "Portugal"),
        PR("PR", "PRI", "+1787", "푸에르토리코", "Puerto Rico"),
        QA("QA", "QAT", "+974", "카타르", "Qatar"),
        RE("RE", "REU", "+262", "리위니옹", "Reunion Is."),
        RO("RO", "ROM", "+40", "루마니아", "Romania"),
        RW("RW", "RWA", "+250", "르완다", "Rwanda"),
        SH("SH", "SHN", "+290", "세인트 헬레나 섬", "Saint Helena, Ascension and Tristan da Cunha"),
        KN("KN", "KNA", "+1809", "세인트키츠네비스", "Saint Kitts and Nevis"),
        LC("LC", "LCA", "+1758", "세인트 루시아", "Saint Lucia"),
        PM("PM", "SPM", "+508", "생피에르 앤드 미클롱", "Saint Pierre and Miquelon"),
        VC("VC", "VCT", "+1784", "세인트빈센트그레나딘", "Saint Vincent and the Grenadines"),
        WS("WS", "WSM", "+685", "사모아", "Samoa"),
        SM("SM", "SMR", "+378", "산 마리노", "San Marino"),
        ST("ST", "STP", "+239", "상 투메 앤드 프린시페", "Sao Tome and Principe"),
        SA("SA", "SAU", "+966", "사우디 아라비아", "Saudi Arabia"),
        SN("SN", "SEN", "+221", "세네갈", "Senegal"),
        RS("RS", "SRB", "+381", "세르비아", "Serbia"),
        SC("SC", "SYC", "+248", "세이셀", "Seychelles"),
        SL("SL", "SLE", "+232", "시에라리온", "Sierra Leone"),
        SG("SG", "SGP", "+65", "싱가포르", "Singapore"),
        SK("SK", "SVK", "+421", "슬로바키아", "Slovakia"),
        SI("SI", "SVN", "+386", "슬로베니아", "Slovenia"),
        SB("SB", "SLB", "+677", "솔로몬 제도", "Solomon Islands"),
        SO("SO", "SOM", "+252", "소말리아", "Somalia"),
        ZA("ZA", "ZAF", "+27", "남아프리카 공화국", "South Africa"),
        GS("GS", "SGS", "+500", "사우스 조지아 앤드 더 사우스 샌드위치 제도", "South Georgia and the South Sandwich Islands"),
        ES("ES", "ESP", "+34", "스페인", "Spain"),
        SD("SD", "SDN", "+249", "수단", "Sudan"),
        SR("SR", "SUR", "+597", "수리남", "Suriname"),
        SZ("SZ", "SWZ", "+268", "스와질랜드", "Swaziland"),
        SE("SE", "SWE", "+46", "스웨덴", "Sweden"),
        CH("CH", "CHE", "+41", "스위스", "Switzerland"),
        TW("TW", "TWN", "+886", "대만", "Taiwan, Province of China"),
        TJ("TJ", "TJK", "+992", "타지키스탄", "Tajikistan"),
        TZ("TZ", "TZA", "+255", "탄자니아 공화국", "Tanzania, United Republic of"),
        TG("TG", "TGO", "+228", "토고", "Togo"),
        TK("TK", "TKL", "+690", "토켈라우", "Tokelau"),
        TO("TO", "TON", "+676", "통가", "Tonga"),
        TT("TT", "TTO", "+1868", "트리니다드 토바고", "Trinidad and Tobago"),
        TN("TN", "TUN", "+216", "튀니지", "Tunisia"),
        TR("TR", "TUR", "+90", "터키", "Turkey"),
        TM("TM", "TKM", "+993", "투르크메니스탄", "Turkmenistan"),
        TC("TC", "TCA", "+1649", "투르크 카이코스 제도", "Turks and Caicos Islands"),
        TV("TV", "TUV", "+688", "투발루", "Tuvalu"),
        UG("UG", "UGA", "+256", "우간다", "Uganda"),
        UA("UA", "UKR", "+380", "우크라이나", "Ukraine"),
        AE("AE", "ARE", "+971", "아랍 에리레이트", "United Arab Emirates"),
        /**
         * GB is declared before UK and both carry the English name "United Kingdom", so
         * valueFromNameEng("United Kingdom") always stops at GB.
         */
        GB("GB", "GBR", "+44", "영국", "United Kingdom"),
        /**
         * EU is looked up like any other entry: valueFromTwoCode("EU") and
         * valueFromNameEng("European Union") both return this constant.
         */
        EU("EU", "EU", "+44", "유럽연합", "European Union"),
        /**
         * UK can only be reached through its two-letter code, for example valueFromTwoCode("UK")
         * or isTwoCodeEqual("UK"). A name lookup for "United Kingdom" finds GB first, and getName
         * gives the same text for both constants.
         */
        UK("UK", "GBR", "+44", "영국", "United Kingdom"),
        US("US", "USA", "+1", "미국", "United States"),
        UY("UY", "URY", "+598", "우루과이", "Uruguay"),
        VU("VU", "VUT", "+678", "바누아투", "Vanuatu"),
        VE("VE", "VEN", "+58", "베네수엘라", "Venezuela, Bolivarian Republic of"),
        VI("VI", "VIR", "+1340", "미연방 버진 군도", "Virgin Islands, U.S."),
        WF("WF", "WLF", "+681", "왈리스 앤드 푸투나", "Wallis and Futuna"),
        YE("YE", "YEM", "+967", "예멘", "Yemen"),
        ZM("ZM", "ZMB", "+260", "잠비아", "Zambia"),
        ZW("ZW", "ZWE", "+263", "짐바브웨", "Zimbabwe");

    /**
     * Key for valueFromTwoCode and isTwoCodeEqual. Every constant passes a literal here, so it is
     * never null, and calling equals on it cannot throw.
     */
    private final String twoCode;
    /**
     * Returned by getName when DeviceUtil.isKorean() is true, and always by getNameKor.
     */
    private final String nameKor;
    /**
     * Key for valueFromNameEng and the fallback text of getName. It is also not unique: GB and UK
     * share the same value.
     */
    private final String nameEng;

    /**
     * Enum constructors run once per constant while the class initializes. This one keeps the
     * two-letter code and both names, and every getter and lookup below reads only those three
     * fields.
     */
    private CountryCodes(String iso2, String iso3, String code, String nameKor, String nameEng) {
        this.twoCode = iso2;
        this.nameKor = nameKor;
        this.nameEng = nameEng;
    }

    /**
     * Exact, case-sensitive match on the English name. "Viet Nam" returns VN, while "Vietnam" or
     * "viet nam" returns null. A null argument also gives null rather than an exception, because
     * equals is called on the stored name with the argument as its parameter.
     */
    public static CountryCodes valueFromNameEng(String nameEng){
        // values() hands back a fresh array on each call, so every lookup allocates a copy and,
        // when nothing matches, compares against all constants before giving up.
        for (CountryCodes code : CountryCodes.values()) {
            if(code.nameEng.equals(nameEng)) {
                // Returning on the first hit is what makes declaration order decide ties between
                // duplicate English names.
                return code;
            }
        }
        // No constant matched, including the null and empty-string cases, so callers must be ready
        // for null instead of a default country.
        return null;
    }

    /**
     * Same linear scan, keyed on the two-letter code and also case-sensitive. "KH" returns KH,
     * while "kh", " KH" or null return null, so any trimming or upper-casing has to happen before
     * the call.
     */
    public static CountryCodes valueFromTwoCode(String twoCode){
        for (CountryCodes code : CountryCodes.values()) {
            if(code.twoCode.equals(twoCode)) {
                // Only the first matching constant is returned, in declaration order.
                return code;
            }
        }
        // Callers get null, not an exception, for an unknown or malformed code.
        return null;
    }

    /**
     * The language check runs again on each call instead of being stored. For KR, the result is
     * "대한민국" when DeviceUtil.isKorean() returns true and "South Korea" otherwise. Code that saves
     * this string, or compares it with a name, sees whichever language was active at that moment.
     */
    public String getName() {
        // Only a true result picks Korean; every other outcome falls through to the English name.
        if (DeviceUtil.isKorean()) {
            return this.nameKor;
        }else {
            return this.nameEng;
        }
    }

    /**
     * Unlike getName, this getter ignores the device language. Its value is the form
     * valueFromNameEng expects, so it is the one to store when a constant must be found again by
     * name.
     */
    public String getNameEng() {
        return this.nameEng;
    }

    /**
     * Always the Korean name, whatever the device language. Passing it to valueFromNameEng does
     * not find a constant, because that lookup compares English names only.
     */
    public String getNameKor() {
        return this.nameKor;
    }

    /**
     * Returns the same string valueFromTwoCode matches against, so
     * valueFromTwoCode(c.getTwoCode()) finds c again.
     */
    public String getTwoCode() {
        return this.twoCode;
    }

    /**
     * Case-sensitive comparison with this constant's stored code. For KR, "KR" gives true, while
     * "kr" or null give false. Calling equals on the stored field instead of the argument is what
     * lets a null argument give false rather than throw.
     */
    public boolean isTwoCodeEqual(String temp) {
        // The conditional only passes through the boolean that equals already produces.
        return this.twoCode.equals(temp) ? true : false;
    }
}
