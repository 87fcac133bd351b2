package com.renrerel.pl_card

import android.content.Intent
import android.nfc.TagLostException
import androidx.annotation.Keep
import com.renrerel.pl_card.exception.CardCodeException
import com.renrerel.pl_card.exception.CardErrorException
import com.renrerel.pl_card.remote.exception.ResponseCodeException
import com.renrerel.pl_card.enums.ResponseCode
import com.renrerel.pl_card.model.HistoryItem
import com.renrerel.pl_card.model.TCOEpCardResponse
import com.renrerel.pl_card.model.vo.CardInfo
import com.renrerel.pl_card.model.vo.ChargeResult
import com.renrerel.pl_card.model.vo.EPCardInfo
import com.renrerel.pl_card.model.vo.RefundResult
import com.renrerel.pl_card.payment.CardPaymentService
import com.renrerel.pl_card.support.Logger
import com.renrerel.pl_card.support.NfcCardReader
import java.io.IOException

/**
 * Every public card operation connects to the NFC tag carried by the intent and disconnects in
 * finally, whether it succeeds or fails.
 */
@Keep
open class TCOPlCard {

    @Keep
    companion object {
        /**
         * Volatile plus the second null check inside synchronized keeps concurrent first calls
         * from creating two instances.
         */
        @Volatile
        private var instance: TCOPlCard? = null

        /**
         * Process-wide values shared by every caller; initializeModule overwrites them without
         * checking for empty input.
         */
        var API_USER_NAME = ""
        var API_USER_PWD = ""

        @JvmStatic
        fun getInstance(): TCOPlCard =
            instance ?: synchronized(this) {
                instance ?: TCOPlCard().also { instance = it }
            }
    }

    @Keep
    fun initializeModule(userName: String, userPwd: String) {
        API_USER_NAME = userName
        API_USER_PWD = userPwd
    }

    /**
     * 발생한 예외를 오류 정보로 변환한다
     *
     * @return Triple<오류메시지, 응답코드, 보조코드>
     */
    private fun getErrorData(e: Exception): Triple<String, ResponseCode, String?> {
        // Branch order matters: TagLostException extends IOException, so it must be tested first
        // or a lost tag would be reported as an unrecognized card.
        val (message, code, additionalCode) = when (e) {
            // 1. 통신 중 카드 분리
            is TagLostException -> Triple("통신 중 카드가 분리되었습니다.", ResponseCode.ERROR_TAG_LOST, null)
            // 2. 지원하지 않는 카드
            is IllegalStateException -> Triple("지원하지 않은 카드입니다.", ResponseCode.ERROR_NOT_SUPPORT_CARD, null)
            // 3. 카드가 인식되지 않는 경우
            is IOException -> Triple("카드가 인식되지 않습니다.", ResponseCode.ERROR_UNRECOGNIZED_CARD, null)
            // 4. 응답코드를 가진 카드 예외
            is CardCodeException -> Triple(e.message, e.code, null)
            // 5. 응답코드와 상태 워드를 가진 카드 예외
            is CardErrorException -> Triple(e.message, e.code, e.statusWord)
            // 6. 응답코드를 가진 예외
            is ResponseCodeException -> Triple(e.message, e.code, null)
            // 7. 알 수 없는 오류
            else -> Triple("알 수 없는 에러[${e.message}]", ResponseCode.UNKNOWN_ERROR, null)
        }
        // A null exception message falls back to a generic unknown-error text, so the returned
        // message is never null.
        return Triple(message ?: "알 수 없는 에러", code, additionalCode)
    }

    /**
     * 카드 정보를 조회한다.
     * 조회된 카드 정보에는 잔액이 포함되어 있다.
     *
     * @param intent NFC Intent (필수)
     * @return 카드 정보 응답
     */
    @Keep
    fun getBalance(intent: Intent) : TCOEpCardResponse<CardInfo> {
        Logger.info("getBalance(...) 호출")
        // Failures from connecting or reading come back as an unsuccessful response rather than
        // being thrown.
        return try {
            // Intent로 카드에 연결
            NfcCardReader.connect(intent)

            // 카드 정보 조회 및 반환
            CardPaymentService.getCardInfo()

        } catch (e: Exception) {
            // 오류 발생 시 실패 응답으로 포장해서 반환
            val (message, code, additionalCode) = getErrorData(e)
            Logger.errorWithCause("카드 잔액 조회 실패[msg:$message][code:$code][sw:$additionalCode]", e)
            TCOEpCardResponse(false, null, message, code, additionalCode)
        } finally {
            // 전 과정 종료 후 카드와의 연결을 끊는다
            NfcCardReader.disconnect()
        }
    }


    @Keep
    fun getPlCardHistory(intent: Intent): TCOEpCardResponse<List<HistoryItem>> {
        Logger.info("getPlCardHistory(...) 호출")
        return try {
            // Intent로 카드에 연결
            NfcCardReader.connect(intent)

            // checkValidConfig2 runs on the selection result before any of its fields are used.
            val appSelectResponse = CardPaymentService.selectConfig2().also { CardPaymentService.checkValidConfig(it) }
            // A missing idEp or epAid is passed on as an empty string, not rejected here.
            Logger.setCardNumber(appSelectResponse.idEp ?: "")

            // 파일 선택 (수신한 EpAid 이용)
            val fileSelectResponseData = CardPaymentService.selectFile2(appSelectResponse.epAid ?: "")
            Logger.debug("상세 카드 정보 [data:${EPCardInfo.parse(fileSelectResponseData)}]")

            // 사용 내역 추출
            val historyItemList = CardPaymentService.readRecords2().map {
                HistoryItem.fromResponse(it)
            }
            Logger.debug(
                """카드 사용 내역
                ${historyItemList.joinToString()}
            """.trimIndent()
            )

            // 조회된 데이터 포함하여 성공 응답 반환
            return TCOEpCardResponse(true, historyItemList, "조회 성공", ResponseCode.OK, null)
        } catch (e: Exception) {
            // 오류 발생 시 실패 응답으로 포장해서 반환
            val (message, code, additionalCode) = getErrorData(e)
            Logger.errorWithCause(
                "내역 조회 실패[msg:$message][code:$code][additionalCode:$additionalCode]", e
            )
            return TCOEpCardResponse(false, null, message, code, additionalCode)
        } finally {
            // 전 과정 종료 후 카드와의 연결을 끊는다
            NfcCardReader.disconnect()
        }
    }

    /**
     * 카드 충전을 진행한다.
     * 충전 결과는 handler로 전달된다.
     *
     * @param intent NFC Intent (필수)
     * @param masCardNumber 카드 번호 (선택)
     * @param chargeAmount 충전 금액 (필수)
     * @param tradeUid 거래 고유키 (필수)
     * @param handler 충전 결과 처리 콜백
     */
    @Keep
    fun requestCharge(
        intent: Intent,
        masCardNumber: String? = null,
        chargeAmount: Int,
        tradeUid: String,
        handler: (TCOEpCardResponse<ChargeResult>) -> Unit
    ) {
        Logger.info("requestCharge(...) 호출")
        // 36 is the length of a canonical UUID string (32 hex digits plus 4 hyphens); only the
        // length is checked. This throws to the caller before the card is touched, so handler is
        // not called.
        if (tradeUid.length != 36) {
            Logger.error("TradeUid 에러 tradeUid:[$tradeUid / ${tradeUid.length}]")
            throw IllegalArgumentException("TradeUid는 36자리의 고유값이어야 합니다.")
        }
        try {
            // Intent로 카드에 연결
            NfcCardReader.connect(intent)

            // 카드 정보 조회 및 초기화
            val cardInfoResult = CardPaymentService.getCardInfo()
            val cardInfoResponse = cardInfoResult.data

            // Built up front but delivered only when the card lookup reports failure.
            val errorResponse = TCOEpCardResponse<ChargeResult>(
                false,
                null,
                cardInfoResult.message,
                cardInfoResult.code,
                cardInfoResult.additionalCode
            )

            // Each early return still runs the finally block, so the card is disconnected on every
            // path.
            if(!cardInfoResult.result) {
                Logger.error("충전 - 카드 조회 실패[msg:${cardInfoResult.message}][code:${cardInfoResult.code}][additionalCode:${cardInfoResult.additionalCode}]")
                handler(errorResponse)
                return
            }

            // A successful lookup with null data is reported with the lookup's own message and
            // codes. A null masCardNumber skips the card-number comparison.
            if(cardInfoResponse != null) {
                // 카드 넘버 설정
                Logger.setCardNumber(cardInfoResponse.cardNumber)

                // 클라이언트 카드 번호 유효성 검증
                if (masCardNumber != null && masCardNumber != cardInfoResponse.cardNumber) {
                    Logger.error("충전 - 카드 매칭 실패[실물[$masCardNumber] != 태깅[${cardInfoResponse.cardNumber}]")
                    val code = ResponseCode.VALIDATION_ERROR.apply {
                        this.MSG = "카드번호가 일치하지 않습니다."
                    }
                    handler(
                        TCOEpCardResponse(
                            false, null,
                            "입력한 카드번호와 태깅한 카드번호가 일치하지 않습니다.",
                            code, null
                        )
                    )
                    return
                }

                // 충전금액 유효성 검증
                val validateCode = CardPaymentService.validateCharge(chargeAmount, cardInfoResponse.balance.toInt())
                // The amount is checked against the balance just read before any charge is sent;
                // any code other than OK stops here and its MSG becomes the message.
                if (validateCode != ResponseCode.OK) {
                    Logger.error("충전 - 충전금액 오류[code:${validateCode}]")
                    handler(TCOEpCardResponse(false, null, validateCode.MSG, validateCode, null))
                    return
                }

                // 충전 요청
                CardPaymentService.requestCharge2(chargeAmount, tradeUid) {
                    Logger.debug("충전 결과[data:${it}]")
                    handler(it)
                }
            } else {
                Logger.error("충전 - 카드 조회 실패[msg:${cardInfoResult.message}][code:${cardInfoResult.code}][additionalCode:${cardInfoResult.additionalCode}]")
                handler(TCOEpCardResponse(false, null, cardInfoResult.message, cardInfoResult.code, cardInfoResult.additionalCode))
            }
        } catch (e: Exception) {
            // 오류 발생 시 실패 응답으로 포장해서 반환
            val (message, code, additionalCode) = getErrorData(e)
            Logger.errorWithCause(
                "충전 실패[msg:$message][code:$code][additionalCode:$additionalCode]", e
            )
            handler(TCOEpCardResponse(false, null, message, code, additionalCode))
        } finally {
            // 전 과정 종료 후 카드와의 연결을 끊는다
            NfcCardReader.disconnect()
        }
    }

    /**
     * 카드 환불을 진행한다.
     * 환불 결과는 handler로 전달된다.
     *
     * @param intent NFC Intent (필수)
     * @param masCardNumber 카드 번호 (선택)
     * @param callAmount 환불 금액 (필수)
     * @param tradeUid 거래 고유키 (필수)
     * @param handler 환불 결과 처리 콜백
     */
    @Keep
    fun requestRefund(
        intent: Intent,
        masCardNumber: String? = null,
        callAmount: Int,
        tradeUid: String,
        handler: (TCOEpCardResponse<RefundResult>) -> Unit
    ) {
        Logger.info("requestRefund(...) 호출")
        // Same 36-character length rule as requestCharge, thrown before connecting and outside the
        // try.
        if (tradeUid.length != 36) {
            Logger.error("TradeUid 에러 tradeUid:[$tradeUid / ${tradeUid.length}]")
            throw IllegalArgumentException("TradeUId는 36자리의 고유값이어야 합니다.")
        }
        try {
            // Intent로 카드에 연결
            NfcCardReader.connect(intent)

            // 카드 정보 조회 및 초기화
            val cardInfoResult = CardPaymentService.getCardInfo()
            val cardInfoResponse = cardInfoResult.data

            val errorResponse = TCOEpCardResponse<RefundResult>(
                false,
                null,
                cardInfoResult.message,
                cardInfoResult.code,
                cardInfoResult.additionalCode
            )

            // As in requestCharge, lookup failure, card-number mismatch and refund validation each
            // end with one handler call and a return.
            if(!cardInfoResult.result) {
                Logger.error("환불 - 카드 조회 실패[msg:${cardInfoResult.message}][code:${cardInfoResult.code}][additionalCode:${cardInfoResult.additionalCode}]")
                handler(errorResponse)
                return
            }

            if (cardInfoResponse != null) {
                // 카드 번호 설정
                Logger.setCardNumber(cardInfoResponse.cardNumber)

                // 클라이언트 카드 번호 유효성 검증
                if (masCardNumber != null && masCardNumber != cardInfoResponse.cardNumber) {
                    Logger.error("환불 - 카드 매칭 실패[실물[$masCardNumber] != 태깅[${cardInfoResponse.cardNumber}]")
                    val code = ResponseCode.VALIDATION_ERROR.apply {
                        this.MSG = "카드번호가 일치하지 않습니다."
                    }
                    handler(
                        TCOEpCardResponse(
                            false, null,
                            "입력한 카드번호와 태깅한 카드번호가 일치하지 않습니다.",
                            code, null
                        )
                    )
                    return
                }

                // 환불금액 유효성 검증
                val responseCode = CardPaymentService.validateRefund(callAmount, cardInfoResponse.balance.toInt())
                // validateRefund compares callAmount with the balance read from the card; a non-OK
                // code is delivered with its MSG.
                if (responseCode != ResponseCode.OK) {
                    Logger.error("환불 - 금액 오류[code:${responseCode}]")
                    handler(
                        TCOEpCardResponse(
                            false, null,
                            responseCode.MSG,
                            responseCode, null
                        )
                    )
                    return
                }

                // 환불 요청
                CardPaymentService.requestRefund2(callAmount, tradeUid) {
                    Logger.debug("환불 결과[data:${it}]")
                    handler(it)
                }

            } else {
                Logger.error("환불 - 카드 조회 실패[msg:${cardInfoResult.message}][code:${cardInfoResult.code}][additionalCode:${cardInfoResult.additionalCode}]")
                handler(TCOEpCardResponse(false, null, cardInfoResult.message, cardInfoResult.code, cardInfoResult.additionalCode))
            }
        } catch (e: Exception) {
            // 오류 발생 시 실패 응답으로 포장해서 반환
            val (message, code, additionalCode) = getErrorData(e)
            Logger.errorWithCause(
                "환불 실패[msg:$message][code:$code][additionalCode:$additionalCode]", e
            )
            handler(TCOEpCardResponse(false, null, message, code, additionalCode))
        } finally {
            // 전 과정 종료 후 카드와의 연결을 끊는다
            NfcCardReader.disconnect()
        }
    }
}
