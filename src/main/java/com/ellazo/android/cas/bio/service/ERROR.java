package com.ellazo.android.cas.bio.service;

/**
 * @brief 서비스 오류 코드. 실패 Intent 의 ERROR_CODE, ERROR_MSG 로 전달된다.
 */
enum ERROR {

    /* CAS 서비스 확인 실패 */
    CODE_10000(10000, "서비스 확인에 실패하였습니다."),

    /* 전달 인자 오류 */
    CODE_10002(10002, "전달 인자값이 올바르지 않습니다."),

    /* 지원하지 않는 단말 */
    CODE_10004(10004, "지원하지 않는 단말기 입니다."),

    /* 같은 작업이 실행 중 */
    CODE_10008(10008, "이미 실행 중인 작업입니다."),

    /* 요청 메시지 생성 오류 */
    CODE_10010(10010, "요청 메시지 생성 중 오류가 발생하였습니다."),

    /* 네트워크 오류 */
    CODE_10012(10012, "네트워크 오류가 발생하였습니다."),

    /* 등록되지 않은 사용자 */
    CODE_10023(10023, "등록된 사용자가 아닙니다."),

    /* 사용자 ID 오류 */
    CODE_10024(10024, "사용자 ID가 올바르지 않습니다."),

    /* 알 수 없는 오류 */
    CODE_999999(999999, "알 수 없는 오류 입니다.");

    private final int code;
    private final String message;

    ERROR(int code, String message) {
        this.code = code;
        this.message = message;
    }

    final int code() {
        return code;
    }

    final String message() {
        return message;
    }
}
