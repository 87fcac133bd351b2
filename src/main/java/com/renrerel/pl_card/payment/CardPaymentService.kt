/*
 * Reads a contactless transit card's balance and runs charge and refund transactions by
 * alternating card commands through CardReader with calls to a payment server. getCardInfo selects
 * the config, validates it, selects the file and reads the balance. A charge initializes the card,
 * asks the server for an LSAM debit, writes the credit to the card and then confirms to the
 * server, or terminates the LSAM if a card or server step fails. A refund initializes the card,
 * gets a PSAM signature from the server, applies the purchase on the card and reports it to the
 * server with a PSAM credit. The final server call of both transactions is asynchronous, and the
 * caller's handler runs only from its callback.
 */
package com.renrerel.pl_card.payment

import android.nfc.TagLostException
import com.renrerel.pl_card.enums.CardTypeEnum
import com.renrerel.pl_card.enums.ResponseCode
import com.renrerel.pl_card.exception.CardCodeException
import com.renrerel.pl_card.exception.CardErrorException
import com.renrerel.pl_card.model.ResponseWithDate
import com.renrerel.pl_card.model.TCOEpCardResponse
import com.renrerel.pl_card.model.TransitConfigData
import com.renrerel.pl_card.model.factory.EpRequestBuilder
import com.renrerel.pl_card.model.factory.PsamRequestBuilder
import com.renrerel.pl_card.model.request.ConfirmLSAMRequest
import com.renrerel.pl_card.model.request.CreditPSAMRequest
import com.renrerel.pl_card.model.request.DebitLSAMRequest
import com.renrerel.pl_card.model.request.InitializePSAMRequest
import com.renrerel.pl_card.model.request.ReadRecordRequest
import com.renrerel.pl_card.model.request.TerminateLSAMRequest
import com.renrerel.pl_card.model.response.CompleteCreditResponse
import com.renrerel.pl_card.model.response.DebitLSAMResponse
import com.renrerel.pl_card.model.response.InitializeCardResponse
import com.renrerel.pl_card.model.response.InitializeEpResponse
import com.renrerel.pl_card.model.response.InitializePSAMResponse
import com.renrerel.pl_card.model.vo.CardInfo
import com.renrerel.pl_card.model.vo.ChargeResult
import com.renrerel.pl_card.model.vo.EPCardInfo
import com.renrerel.pl_card.model.vo.RefundResult
import com.renrerel.pl_card.service.api.lsam.ConfirmLsamClient
import com.renrerel.pl_card.service.api.lsam.DebitLsamClient
import com.renrerel.pl_card.service.api.lsam.TerminateLsamClient
import com.renrerel.pl_card.service.api.psam.CreditPsamClient
import com.renrerel.pl_card.service.api.psam.InitializePsamClient
import com.renrerel.pl_card.service.model.ServiceCallResult
import com.renrerel.pl_card.service.model.ServiceCaller
import com.renrerel.pl_card.service.model.ServiceException
import com.renrerel.pl_card.support.Logger
import com.renrerel.pl_card.util.HexCodec
import com.renrerel.pl_card.util.WrappedContext
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

/**
 * 교통카드 결제 서비스 클래스
 *
 * 1. 잔액조회 (getCardInfo())
 * 2. 충전 (requestCharge2())
 * 3. 환불 (requestRefund2())
 *
 */
object CardPaymentService {
    /**
     * One reader reference shared by every card-side step, so the card commands in each flow are
     * issued one after another on the same reader.
     */
    private val cardReader = CardReader

    /**
     * 잔액조회
     *
     */
    @Throws(CardErrorException::class, CardCodeException::class, IOException::class)
    fun getCardInfo(): TCOEpCardResponse<CardInfo> {
        // The config is checked before the file is selected, and checkValidConfig already throws
        // on a null epAid, so the empty-string fallback below only satisfies the nullable type.
        Logger.info("getBalance(...) 호출")
        // select config
        val config = selectConfig2().apply {
            // 유효성 검사
            checkValidConfig(this)
        }
        // select file
        val fcp = selectFile2(config.epAid ?: "")
        val cardInfo = EPCardInfo.parse(fcp)
        // 카드타입
        val cardType = CardTypeEnum.fromCode(cardInfo.typeHolder)
        // The balance comes from a separate card read after the file select: getBalance returns
        // its first 8 characters, which HexCodec then decodes.
        val balance = HexCodec.decode(getBalance())
        // 카드번호
        val cardNumber = cardInfo.idEp ?: throw NullPointerException("카드 번호 없음")
        // If idEp is missing, the method throws before the card number is attached to the Logger
        // and no response is built.
        Logger.setCardNumber(cardNumber)

        val cardInformation = CardInfo(cardNumber, cardType, balance)

        Logger.debug("카드 잔액 조회 성공[cardInfo:${cardInformation}]")

        // Any failure above leaves as an exception, so a returned response always has success set
        // to true and ResponseCode.OK.
        return TCOEpCardResponse(true, cardInformation, "성공", ResponseCode.OK, null)
    }

    /**
     * 충전
     *
     * @param amount 충전 금액
     * @param tradeUid 충전 거래식별자
     * @param handler 결과 수신 리스너
     */
    @Throws(CardErrorException::class, IOException::class)
    fun requestCharge2(amount: Int, tradeUid: String, handler: (TCOEpCardResponse<ChargeResult>) -> Unit) {
        Logger.info("requestCharge(...) call [충전 금액:$amount][tradeUid:$tradeUid]")

        // Left-pads the encoded amount with '0' to 8 characters: a 5-character encoding becomes
        // three zeros followed by those 5 characters.
        val chargeAmount = WrappedContext.encode(amount).padStart(8, '0')

        // step.1
        // 뽐뿌 카드 데이터 조회
        Logger.debug("충전 1단계 initialize Ep::req")
        // Step 1 runs outside the try, so a card or parse failure here reaches the caller as an
        // exception and the handler is never called.
        val initializeEp = parseInitializeEp(chargeAmount)
        Logger.debug("충전 1단계 initialize Ep::res")

        // step.2
        // 카드사 뽐뿌 데이터 조회
        Logger.debug("충전 2단계 debit lsam::req")
        val ldaRequest = EpRequestBuilder.buildLdaRequest(initializeEp, chargeAmount)
        // Both are nullable vars because they are assigned inside the try but read after it, in
        // the catch and in the confirm step.
        var chargeCreditResponse: CompleteCreditResponse? = null
        var ldaResponse: ResponseWithDate<DebitLSAMResponse>? = null

        try {
            ldaResponse = requestDebitLsam(ldaRequest, tradeUid)
            Logger.debug("충전 2단계 debit lsam::res")
            // step.3
            // 뽐뿌 데이터 갱신(충전)
            Logger.debug("충전 3단계 complete credit::req")
            // The card's complete-credit input is ID_LSAM_CENTER, ID_LSAM, NT_CARD_LSAM and SIGN2
            // from the server reply, followed by the reply date, joined in exactly that order.
            chargeCreditResponse = parseCreditResponse(ldaResponse.data.ID_LSAM_CENTER + ldaResponse.data.ID_LSAM +
                    ldaResponse.data.NT_CARD_LSAM + ldaResponse.data.SIGN2 + ldaResponse.date)
            Logger.debug("충전 3단계 complete credit::res")

        } catch (ex: Exception) {
            // Turns any failure from steps 2–3 into a message and a ResponseCode for the handler;
            // only CardErrorException contributes a status word, which travels as the extra code.
            val (msg, code, epData) = when (ex) {
                // 태그 아웃 에러
                is TagLostException -> Triple("통신 중 카드가 분리되었습니다.", ResponseCode.ERROR_TAG_LOST, null)
                // 낙장 불입 상태
                is IllegalStateException -> Triple("지원하지 않은 카드입니다.", ResponseCode.ERROR_NOT_SUPPORT_CARD, null)
                // 인식 불가
                is IOException -> Triple("카드가 인식되지 않습니다.", ResponseCode.ERROR_UNRECOGNIZED_CARD, null)
                is CardCodeException -> Triple(ex.message, ex.responseCode, null)
                // 카드 에러
                is CardErrorException -> Triple(ex.message, ex.responseCode, ex.statusWord)
                // 서비스 에러
                is ServiceException -> Triple(ex.message, ex.responseCode, null)
                // 기타 에러
                else -> Triple("알 수 없는 에러[${ex.message}]", ResponseCode.UNKNOWN_ERROR, null)
            }
            Logger.errorWithCause("충전 실패[msg:$msg][code:$code][additionalCode:$epData]", ex)

            // step.4-2
            // 충전 실패 처리
            Logger.debug("충전 4-2단계 terminate LSAM::req")
            // ldaResponse is still null when the debit call itself failed, so ID_LSAM is sent as
            // null in that case; the handler gets the failure whatever terminate returns, whose
            // result is only logged.
            requestTerminateLsam(TerminateLSAMRequest(initializeEp.ID_EP, ldaResponse?.data?.ID_LSAM, initializeEp.NT_EP), tradeUid) {
                Logger.debug("충전 4-2단계 terminate LSAM::res")
                Logger.error("terminate api [${it.responseCode}][${it.additionalCode}][${it.message}]")
                handler(TCOEpCardResponse(false, null, msg ?: "충전 실패", code, epData))
            }
            // Returning here keeps the confirm step from running after a failed charge.
            return
        }

        // step.4-1
        // 충전 인증 전달
        Logger.debug("충전 4-1단계 confirm LSAM::req")
        // The !! operators rely on the try having completed, which assigns both ldaResponse and
        // chargeCreditResponse.
        requestConfirmLsam(EpRequestBuilder.buildCompleteRequest(initializeEp,
                ldaResponse!!.data, chargeCreditResponse!!, ldaResponse.date), tradeUid) {
            Logger.debug("충전 4-1단계 confirm LSAM::res")
            // 충전 성공
            val chargeResult = ChargeResult(HexCodec.decode(initializeEp.BAL_EP),
                    HexCodec.decode(chargeCreditResponse!!.BAL_EP), amount.toString(), true)
            Logger.debug("충전 성공 chargeResult[$chargeResult][결락 없음]")
            // 화면에 충전 처리 상태 표시할 경우 서버 전송 확인 현황
            if(it.responseCode != ResponseCode.OK) {
                Logger.error("결락 발생 Server[${it.responseCode}][${it.additionalCode}][${it.message}]")
                chargeResult.isNotMissingChargeStatus = false
            }
            // success stays true, while the confirm call's responseCode and additionalCode are
            // passed on so the caller can tell that the server confirmation failed.
            handler(TCOEpCardResponse(true, chargeResult, "충전 성공", it.responseCode, additionalCode = it.additionalCode))
        }

    }

    /**
     * 환불
     *
     * @param amount 환불 금액
     * @param tradeUid 환불 거래식별자
     * @param handler 결과 수신 리스너
     */
    @Throws(CardErrorException::class, IOException::class)
    fun requestRefund2(amount: Int, tradeUid: String, handler: (TCOEpCardResponse<RefundResult>) -> Unit) {
        Logger.info("requestRefund(...) call [환불 금액:$amount][tradeUid:$tradeUid]")

        // Unlike the charge, the encoded refund amount is not padded, and step 1 below receives
        // the raw Int amount.
        val refundAmount = WrappedContext.encode(amount)

        // step.1
        // 카드 데이터 조회 (잔액 포함)
        Logger.debug("환불 1단계 initialize card::res")
        // The refund has no try/catch: a failure in the card steps or the PSAM initialization
        // leaves as an exception, no terminate call is made, and the handler is not called.
        val initializeCard = parseInitializeCard(amount)
        Logger.debug("환불 1단계 initialize card::req")

        // step.2
        // termId에 따른 카드사 데이터 조회(서명값)
        val pdaRequest = PsamRequestBuilder.buildPdaRequest(initializeCard, refundAmount)
        Logger.debug("환불 2단계 initialize PSAM::req")
        val initializePsamResponse = requestInitPsam(pdaRequest, tradeUid)
        Logger.debug("환불 2단계 initialize PSAM::res")

        // step.3
        // 카드 데이터 갱신(환불)
        Logger.debug("환불 3단계 purchase card::req")
        // The purchase command input is ID_PSAM, NT_PSAM, SC_PSAM and SIGN2 from the server reply,
        // joined in that order; only the first 8 characters of the card's answer are kept.
        val purchaseCardResponse = parsePurchaseCard(initializePsamResponse.data.ID_PSAM + initializePsamResponse.data.NT_PSAM +
                initializePsamResponse.data.SC_PSAM + initializePsamResponse.data.SIGN2)
        Logger.debug("환불 3단계 purchase card::res")

        // step.4
        // 환불 인증 전달
        Logger.debug("환불 4단계 credit PSAM::req")
        // The credit is reported asynchronously; the handler runs from its callback whatever
        // responseCode comes back.
        requestPsamCredit(PsamRequestBuilder.buildSignRequest(initializePsamResponse.data, initializeCard, purchaseCardResponse), tradeUid) {
            Logger.debug("환불 4단계 credit PSAM::res")
            // 환불 성공
            val balance = HexCodec.decode(initializeCard.BAL_EP).toInt()
            // The remaining balance is computed here instead of being read from the card: if
            // BAL_EP decodes to 20000 and amount is 5000, remainBalance is 15000.
            val remainBalance = balance - amount
            val refundResult = RefundResult(balance.toString(), remainBalance.toString(), amount.toString(), true)
            Logger.debug("환불 성공 refundResult[$refundResult][결락 없음]")
            // 화면에 환불 처리 상태 표시할 경우 서버 전송 확인 현황
            if(it.responseCode != ResponseCode.OK) {
                Logger.error("결락 발생 Server[${it.responseCode}][${it.additionalCode}][${it.message}]")
                // As with a charge, a failed server report only clears isNotMissingRefundStatus,
                // and success stays true.
                refundResult.isNotMissingRefundStatus = false
            }
            handler(TCOEpCardResponse(true, refundResult, "환불 성공", it.responseCode, it.additionalCode))
        }
    }

    /**
     * [debit LSAM] 서버 요청
     */
    @Throws(ServiceException::class, InterruptedException::class, ExecutionException::class, TimeoutException::class)
    private fun requestDebitLsam(ldaRequest: DebitLSAMRequest, tradeUid: String): ResponseWithDate<DebitLSAMResponse> {
        try {
            Logger.info("requestDebitLSAM(...) call")
            // Blocks the calling thread until the debit call completes or the 5000L limit of await
            // passes; the result is asserted non-null with !!.
            val serviceResult = ServiceCaller.call(DebitLsamClient(ldaRequest, tradeUid)).await(5000L)!!

            serviceResult.error?.let {
                // The error is cast to ServiceException only to log its code; the same object is
                // then rethrown unchanged.
                Logger.errorWithCause("debitLsam 요청 실패 [msg:${it.message}][code:${(it as ServiceException).responseCode}][additionalCode:${it.additionalCode}]", it)
                throw it
            }

            // A reply with neither an error nor a result is turned into a ServiceException with
            // FATAL_SERVER_RESPONSE, whose MSG is set right before the throw.
            if (serviceResult.result == null) {
                ResponseCode.FATAL_SERVER_RESPONSE.apply {
                    MSG = "서버와 통신이 실패했습니다."
                }.let { code ->
                    Logger.error("debitLsam 요청 실패 [msg:Debit LSAM의 Response Data가 없습니다.][code:$code]")
                    throw ServiceException(code, null, code.MSG)
                }
            }

            // Smart-cast to non-null by the check above.
            return serviceResult.result
        }catch(ex: Exception){
            // Every failure, including the ones already logged above, is logged once more here and
            // rethrown to requestCharge2's catch.
            Logger.errorWithCause("debitLsam 요청 실패 [msg:${ex.message}]", ex)
            throw ex
        }
    }

    /**
     * [initialize PSAM] 서버 요청
     */
    private fun requestInitPsam(pdaRequest: InitializePSAMRequest, tradeUid: String): ResponseWithDate<InitializePSAMResponse>{
        // Follows the same wait, error, null-result and rethrow steps as requestDebitLsam, but for
        // the PSAM initialization of a refund, which has no catch of its own.
        try {
            Logger.info("requestInitPSAM(...) call")
            val serviceResult = ServiceCaller.call(InitializePsamClient(pdaRequest, tradeUid)).await(5000L)

            serviceResult.error?.let {
                Logger.errorWithCause("initPsam 요청 실패 [msg:${it.message}][code:${(it as ServiceException).responseCode}][additionalCode:${it.additionalCode}]" , it)
                throw it
            }

            if (serviceResult.result == null) {
                ResponseCode.FATAL_SERVER_RESPONSE.apply {
                    MSG = "서버와 통신이 실패했습니다."
                }.let { code ->
                    Logger.error("initPsam 요청 실패 [msg:Initialize PSAM의 Response Data가 없습니다.][code:$code]")
                    throw ServiceException(code, null, code.MSG)
                }
            }

            return serviceResult.result
        }catch(ex: Exception) {
            Logger.errorWithCause("initPsam 요청 실패 [msg:${ex.message}]", ex)
            throw ex
        }

    }

    /**
     * [complete credit] 카드 데이터 조회
     */
    @Throws(CardErrorException::class, IOException::class)
    private fun parseCreditResponse(completeResponse: String): CompleteCreditResponse {
        Logger.info("getCompleteCredit(...) call")
        val completeCredit = cardReader.completeCredit(completeResponse)
        // Splits the card reply by position: characters 0–7 and 8–15, so the reply must be at
        // least 16 characters long or substring throws.
        val setp5FCI = completeCredit.substring(0, 8)
        val setp5Bal = completeCredit.substring(8, 16)

        return CompleteCreditResponse(setp5FCI, setp5Bal)
    }

    /**
     * [initialize card] 카드 데이터 조회
     */
    @Throws(CardErrorException::class, IOException::class)
    private fun parseInitializeCard(chargeAmount: Int): InitializeCardResponse {
        Logger.info("getInitializeCard(...) call")

        // The card initialization receives the Int amount directly, not the encoded string used
        // for the PSAM request.
        val initializeCardData = cardReader.initializeCard(chargeAmount)

        return InitializeCardResponse.parse(initializeCardData)
    }

    /**
     * [confirm LSAM] 서버 요청
     */
    private fun requestConfirmLsam(confirmLSAMRequest: ConfirmLSAMRequest, tradeUid: String, function: (ServiceCallResult<Unit>) -> Unit){
        Logger.info("requestConfirmLSAM(...) call")
        // Sends the confirmation in the background; the given function receives the
        // ServiceCallResult once the call ends.
        ConfirmLsamClient(confirmLSAMRequest, tradeUid).enqueue(function)
    }

    /**
     * [credit PSAM] 서버 요청
     */
    private fun requestPsamCredit(creditPsamRequest: CreditPSAMRequest, tradeUid: String, function: (ServiceCallResult<Unit>) -> Unit){
        Logger.info("requestInitPSAM(...) call")

        CreditPsamClient(creditPsamRequest, tradeUid).enqueue(function)
    }

    /**
     * [initialize EP] 카드 데이터 조회
     */
    @Throws(CardErrorException::class, IOException::class)
    private fun parseInitializeEp(chargeInitAmount: String): InitializeEpResponse {
        Logger.info("getInitializeEp(...) call")
        val initializeEpData = cardReader.initializeEp(chargeInitAmount)

        return InitializeEpResponse.parse(initializeEpData)
    }

    /**
     * [terminate LSAM] 서버 요청
     */
    private fun requestTerminateLsam(terminateLSAMRequest: TerminateLSAMRequest, tradeUid: String, function: (ServiceCallResult<Unit>) -> Unit){
        Logger.info("requestTerminateLSAM(...) call")

        TerminateLsamClient(terminateLSAMRequest, tradeUid).enqueue(function)
    }

    /**
     * [purchase card] 카드 데이터 조회
     */
    @Throws(CardErrorException::class, IOException::class)
    private fun parsePurchaseCard(purchaseResponse: String): String {
        Logger.info("getPurchaseCard(...) call")
        val purchaseCard = cardReader.purchaseCard(purchaseResponse)
        // Only the first 8 characters of the card's reply are used as the purchase result.
        val setp5IdEp = purchaseCard.substring(0, 8)

        return setp5IdEp
    }

    /**
     * 유효성 체크
     * @see ResponseCode
     */
    @Throws(CardCodeException::class)
    fun checkValidConfig(fci: TransitConfigData): Boolean {
        Logger.info("checkValidConfig(...) call")

        try {
            // Any card whose epAid is null or differs from this fixed value is rejected as
            // unsupported.
            if(fci.epAid == null || fci.epAid != "D410000029000001") {
                throw CardCodeException("지원하지 않은 카드입니다.", ResponseCode.ERROR_NOT_SUPPORT_CARD)
            }

            if(fci.cardSpec != "0100") {
                throw CardCodeException("지원하지 않은 카드입니다.", ResponseCode.ERROR_NOT_SUPPORT_CARD)
            }
        } catch(ex: java.lang.Exception) {
            Logger.errorWithCause("config 유효성 검사 실패", ex)
            when {
                ex is TagLostException -> throw CardCodeException("통신 중 카드가 분리되었습니다.", ResponseCode.ERROR_TAG_LOST, ex)
                // 낙장 불입 상태
                ex is IllegalStateException -> throw CardCodeException("지원하지 않은 카드입니다.", ResponseCode.ERROR_NOT_SUPPORT_CARD, ex)
                // 인식 불가
                ex is IOException -> throw CardCodeException("카드가 인식되지 않습니다.", ResponseCode.ERROR_UNRECOGNIZED_CARD, ex)
                // Card code and card error exceptions keep their own codes; other exception types
                // are wrapped into a CardCodeException with a mapped code and the original as
                // cause.
                ex is CardCodeException -> throw ex
                // 카드 에러
                ex is CardErrorException -> throw ex
                // 기타 에러
                else -> throw CardCodeException("알 수 없는 에러.", ResponseCode.UNKNOWN_ERROR, ex)
            }
        }

        // The method never returns false; a failed check always leaves as an exception.
        return true
    }

    /**
     * 충전 가능 여부 검사
     *
     * @param amount 충전 금액
     * @param balance 현재 잔액
     */
    fun validateCharge(amount: Int, balance: Int): ResponseCode {
        return try {
            // Rejects amounts that are not multiples of 10: 15000 % 10 is 0 and passes, 15005 % 10
            // is 5 and fails; check throws IllegalStateException carrying the message.
            check(amount % 10 !in 1..9) { "1원 단위는 충전이 불가능합니다." }
            // Caps the balance after charging: a balance of 495000 plus an amount of 10000 gives
            // 505000 and fails.
            check(amount + balance <= 500000) { "총 잔액이 500,000원을 초과 할 수 없습니다." }
            ResponseCode.OK
        } catch (ex: Exception) {
            Logger.errorWithCause("impossible charge", ex)
            // The failed check's message is written into VALIDATION_ERROR.MSG, so callers read the
            // reason from the returned code instead of catching an exception.
            ResponseCode.VALIDATION_ERROR.apply {
                MSG = ex.message ?: "알 수 없는 오류"
            }
        }
    }

    /**
     * 환불 가능 여부 검사
     *
     * @param amount 환불 금액
     * @param balance 현재 잔액
     */
    fun validateRefund(amount: Int, balance: Int): ResponseCode {
        return try {
            check(amount % 10 !in 1..9) { "1원 단위는 환불이 불가능합니다." }
            // A refund equal to the whole balance is allowed; one larger than it fails.
            check(amount <= balance) { "환불 금액이 현재 잔액을 넘을 수 없습니다." }
            ResponseCode.OK
        } catch (ex: Exception) {
            Logger.errorWithCause("impossible refund", ex)
            ResponseCode.VALIDATION_ERROR.apply {
                MSG = ex.message ?: "알 수 없는 오류"
            }
        }
    }

    /**
     * Reads the balance from the card and keeps the first 8 characters of its reply; the reply
     * must be at least 8 characters long.
     */
    @Throws(CardErrorException::class, IOException::class)
    fun getBalance(): String {
        Logger.info("getBalance() call")
        val balance = cardReader.readBalance()
        Logger.debug("잔액:[${balance.substring(0, 8)}]")
        return balance.substring(0, 8)
    }

    /**
     * 적립 내역 파일
     * @see ReadRecordRequest
     * @return 내역리스트
     */
    @Throws(CardErrorException::class, IOException::class)
    fun readRecords2(): List<ReadRecordRequest> {
        Logger.info("readRecords(...) call")
        val readRecords = ArrayList<ReadRecordRequest>()
        // 조회 레코드 오프셋
        var offset = 1
        // Reads records 1 through 20 in order; offset only grows from 1, so the loop ends at 21 or
        // earlier through the break.
        while (offset > 0 && offset != 21) {
            try {
                readRecords.add(cardReader.readRecord(offset).let {
                    val readRecord = ReadRecordRequest.parse(it)
                    Logger.debug("$offset 번째 내역 >>> $readRecord ")
                    readRecord
                })
                offset++
            } catch (ex: Exception) {
                // A CardErrorException with status word 6A83 ends the read quietly; offset - 1 is
                // then the last record read. Any other exception leaves the method.
                if (ex is CardErrorException && ex.statusWord == "6A83") {
                    Logger.debug("${offset - 1}번째 내역에서 종료되었습니다.")
                    break
                } else {
                    throw ex
                }
            }
        }
        // Returns the collected list, or an empty list when the first read already ended the loop.
        return if (readRecords.size > 0) readRecords else listOf()
    }

    /**
     * step.1 >> 교통카드 데이터 요청
     * Select Config 영역  이 영역은 교통카드 Tag에서 데이터를 조회하는 구간입니다.
     */
    @Throws(CardErrorException::class, IOException::class)
    fun selectConfig2(): TransitConfigData {
        Logger.info("selectConfig(...) call")
        // Runs the card's config select and parses its reply into TransitConfigData, which
        // getCardInfo validates before any file select.
        val fci = cardReader.selectConfig()
        return TransitConfigData.parse(fci)
    }

    /**
     * step.2 >> 교통카드 데이터 요청
     * 교통 카드의 파일정보, 발행정보, 잔액정보를
     * 조회합니다.
     *
     * @param aid
     */
    @Throws(CardErrorException::class, IOException::class)
    fun selectFile2(aid: String): String {
        Logger.info("selectFile(...) call")
        // Returns the card's reply to the file select unparsed; getCardInfo parses it with
        // EPCardInfo.parse.
        return cardReader.selectFile(aid)
    }

}
