/*
 * Declares, as a Retrofit interface, the HTTP endpoints the app uses for sign-in and registration,
 * remittance estimates and requests, bank accounts, recipients and favorites, wallet, card and QR
 * payment features. Retrofit creates the implementation at runtime. Each method turns its
 * arguments into one request: path placeholders, query string, optional per-call header map and a
 * converter-serialized body, all relative to the configured base URL. Each method returns an
 * unexecuted Call typed to its response model, so nothing goes over the network until the caller
 * invokes execute or enqueue. A Call runs only once, so a retry needs clone. The methods share no
 * state beyond the Retrofit instance that built the proxy.
 */
package com.mideto.remittance.network;

import com.mideto.remittance.network.model.Req_AutoAccountRegister;
import com.mideto.remittance.network.model.Req_EstimateFavoriteRemittance;
import com.mideto.remittance.network.model.Req_EstimateRemittance;
import com.mideto.remittance.network.model.Req_FieldList;
import com.mideto.remittance.network.model.Req_ModifyFavorite;
import com.mideto.remittance.network.model.Req_MtoServiceCenterList;
import com.mideto.remittance.network.model.Req_RecipientFavorite;
import com.mideto.remittance.network.model.Req_RecipientFavoriteList;
import com.mideto.remittance.network.model.Req_RecipientField;
import com.mideto.remittance.network.model.Req_RegsterFavorite;
import com.mideto.remittance.network.model.Req_RemittanceCost;
import com.mideto.remittance.network.model.Req_RequestRemittance;
import com.mideto.remittance.network.model.Req_account_check;
import com.mideto.remittance.network.model.Req_account_number;
import com.mideto.remittance.network.model.Req_atm_request;
import com.mideto.remittance.network.model.Req_bank_add_manual;
import com.mideto.remittance.network.model.Req_bank_certi;
import com.mideto.remittance.network.model.Req_bank_confrimpw;
import com.mideto.remittance.network.model.Req_bank_setpw;
import com.mideto.remittance.network.model.Req_cancel_ding;
import com.mideto.remittance.network.model.Req_card;
import com.mideto.remittance.network.model.Req_certi_photoupload;
import com.mideto.remittance.network.model.Req_certi_resendmail;
import com.mideto.remittance.network.model.Req_change_password;
import com.mideto.remittance.network.model.Req_changephone_getsms;
import com.mideto.remittance.network.model.Req_changephone_setnum;
import com.mideto.remittance.network.model.Req_confrim_validation;
import com.mideto.remittance.network.model.Req_device_init;
import com.mideto.remittance.network.model.Req_ding_estimate;
import com.mideto.remittance.network.model.Req_ding_order;
import com.mideto.remittance.network.model.Req_ding_provider;
import com.mideto.remittance.network.model.Req_dynamic_cpm_generate_qr_request;
import com.mideto.remittance.network.model.Req_forgotpw_certification;
import com.mideto.remittance.network.model.Req_forgotpw_resetpw;
import com.mideto.remittance.network.model.Req_forgotpw_sendmail;
import com.mideto.remittance.network.model.Req_gift;
import com.mideto.remittance.network.model.Req_history_cancel;
import com.mideto.remittance.network.model.Req_member_info;
import com.mideto.remittance.network.model.Req_mpm_payment;
import com.mideto.remittance.network.model.Req_nickname;
import com.mideto.remittance.network.model.Req_non_member_receive;
import com.mideto.remittance.network.model.Req_non_member_remittance;
import com.mideto.remittance.network.model.Req_open_account;
import com.mideto.remittance.network.model.Req_passport_expired;
import com.mideto.remittance.network.model.Req_passport_photoupload;
import com.mideto.remittance.network.model.Req_pay_cancel;
import com.mideto.remittance.network.model.Req_phonebill;
import com.mideto.remittance.network.model.Req_properties;
import com.mideto.remittance.network.model.Req_pw_confrim_validation;
import com.mideto.remittance.network.model.Req_qa_upload;
import com.mideto.remittance.network.model.Req_reason;
import com.mideto.remittance.network.model.Req_recent_detail;
import com.mideto.remittance.network.model.Req_recent_list;
import com.mideto.remittance.network.model.Req_recharge;
import com.mideto.remittance.network.model.Req_register_part1;
import com.mideto.remittance.network.model.Req_register_part2;
import com.mideto.remittance.network.model.Req_register_photo_id;
import com.mideto.remittance.network.model.Req_remipassword_confirm;
import com.mideto.remittance.network.model.Req_remittance_favorite;
import com.mideto.remittance.network.model.Req_request_statement;
import com.mideto.remittance.network.model.Req_resetremipw_penny;
import com.mideto.remittance.network.model.Req_resetremipw_updatepw;
import com.mideto.remittance.network.model.Req_signin_email;
import com.mideto.remittance.network.model.Req_signin_firebase;
import com.mideto.remittance.network.model.Req_signon_email;
import com.mideto.remittance.network.model.Req_signon_firebase;
import com.mideto.remittance.network.model.Req_signup_setphone_check_certi;
import com.mideto.remittance.network.model.Req_signup_setphonecerti;
import com.mideto.remittance.network.model.Req_terms;
import com.mideto.remittance.network.model.Req_tracking;
import com.mideto.remittance.network.model.Req_traffic_charge;
import com.mideto.remittance.network.model.Req_traffic_confirm;
import com.mideto.remittance.network.model.Req_transaction_list;
import com.mideto.remittance.network.model.Req_validation;
import com.mideto.remittance.network.model.Req_validation_email;
import com.mideto.remittance.network.model.Req_validation_sms;
import com.mideto.remittance.network.model.Req_wallet_add_favorite_amount;
import com.mideto.remittance.network.model.Req_wallet_balance;
import com.mideto.remittance.network.model.Req_wallet_cancel;
import com.mideto.remittance.network.model.Req_wallet_cvs;
import com.mideto.remittance.network.model.Req_wallet_recharge;
import com.mideto.remittance.network.model.Req_wallet_toss;
import com.mideto.remittance.network.model.Req_withdraw_info;
import com.mideto.remittance.network.model.Req_zeropay_refund;
import com.mideto.remittance.network.model.Res;
import com.mideto.remittance.network.model.Res_BankAccountList;
import com.mideto.remittance.network.model.Res_EstimateRemittance;
import com.mideto.remittance.network.model.Res_MtoServiceCenterList;
import com.mideto.remittance.network.model.Res_RecipientFavorite;
import com.mideto.remittance.network.model.Res_RecipientFavoriteList;
import com.mideto.remittance.network.model.Res_RecipientField;
import com.mideto.remittance.network.model.Res_RegisterFavorite;
import com.mideto.remittance.network.model.Res_RemittanceCost;
import com.mideto.remittance.network.model.Res_RemittanceCoverage;
import com.mideto.remittance.network.model.Res_RequestRemittance;
import com.mideto.remittance.network.model.Res_account_check;
import com.mideto.remittance.network.model.Res_account_number;
import com.mideto.remittance.network.model.Res_account_penny;
import com.mideto.remittance.network.model.Res_address_search;
import com.mideto.remittance.network.model.Res_api_url;
import com.mideto.remittance.network.model.Res_atm_history;
import com.mideto.remittance.network.model.Res_atm_history_detail;
import com.mideto.remittance.network.model.Res_atm_request;
import com.mideto.remittance.network.model.Res_bank_add;
import com.mideto.remittance.network.model.Res_bank_add_manual;
import com.mideto.remittance.network.model.Res_bank_list;
import com.mideto.remittance.network.model.Res_bank_setpw;
import com.mideto.remittance.network.model.Res_bio_auth;
import com.mideto.remittance.network.model.Res_card;
import com.mideto.remittance.network.model.Res_certi_getstatus;
import com.mideto.remittance.network.model.Res_changephone_getsms;
import com.mideto.remittance.network.model.Res_channel_info;
import com.mideto.remittance.network.model.Res_check_card_history;
import com.mideto.remittance.network.model.Res_confrim_validation;
import com.mideto.remittance.network.model.Res_contact_us;
import com.mideto.remittance.network.model.Res_coupon_list;
import com.mideto.remittance.network.model.Res_ding_country;
import com.mideto.remittance.network.model.Res_ding_detail;
import com.mideto.remittance.network.model.Res_ding_estimate;
import com.mideto.remittance.network.model.Res_ding_order;
import com.mideto.remittance.network.model.Res_ding_product;
import com.mideto.remittance.network.model.Res_ding_provider;
import com.mideto.remittance.network.model.Res_domestic_history;
import com.mideto.remittance.network.model.Res_domestic_status;
import com.mideto.remittance.network.model.Res_dynamic_cpm_generate_qr_request;
import com.mideto.remittance.network.model.Res_ecc_key;
import com.mideto.remittance.network.model.Res_faqlist;
import com.mideto.remittance.network.model.Res_faqlist_new;
import com.mideto.remittance.network.model.Res_forgotpw_certification;
import com.mideto.remittance.network.model.Res_forgotpw_sendmail;
import com.mideto.remittance.network.model.Res_getBanner_list;
import com.mideto.remittance.network.model.Res_gift;
import com.mideto.remittance.network.model.Res_history_getlist;
import com.mideto.remittance.network.model.Res_identify_info;
import com.mideto.remittance.network.model.Res_login_ecc_key;
import com.mideto.remittance.network.model.Res_main;
import com.mideto.remittance.network.model.Res_main_account;
import com.mideto.remittance.network.model.Res_marketing_info;
import com.mideto.remittance.network.model.Res_member_info;
import com.mideto.remittance.network.model.Res_mpm_payment;
import com.mideto.remittance.network.model.Res_mto_notice;
import com.mideto.remittance.network.model.Res_mto_validate;
import com.mideto.remittance.network.model.Res_myInfo;
import com.mideto.remittance.network.model.Res_non_member_history;
import com.mideto.remittance.network.model.Res_non_member_remittance;
import com.mideto.remittance.network.model.Res_passport_expired;
import com.mideto.remittance.network.model.Res_passport_photoupload;
import com.mideto.remittance.network.model.Res_payment_detail_history;
import com.mideto.remittance.network.model.Res_payment_history;
import com.mideto.remittance.network.model.Res_payup_account;
import com.mideto.remittance.network.model.Res_phonebill;
import com.mideto.remittance.network.model.Res_processing_inquiry;
import com.mideto.remittance.network.model.Res_properties;
import com.mideto.remittance.network.model.Res_pushs;
import com.mideto.remittance.network.model.Res_qalist;
import com.mideto.remittance.network.model.Res_recent_detail;
import com.mideto.remittance.network.model.Res_recent_favorite;
import com.mideto.remittance.network.model.Res_recent_list;
import com.mideto.remittance.network.model.Res_recharge;
import com.mideto.remittance.network.model.Res_recharge_detail;
import com.mideto.remittance.network.model.Res_recharge_list;
import com.mideto.remittance.network.model.Res_referralcode;
import com.mideto.remittance.network.model.Res_referrars;
import com.mideto.remittance.network.model.Res_register_info;
import com.mideto.remittance.network.model.Res_register_part1;
import com.mideto.remittance.network.model.Res_remi_list;
import com.mideto.remittance.network.model.Res_remittance_favorite;
import com.mideto.remittance.network.model.Res_remittance_tracking;
import com.mideto.remittance.network.model.Res_request_session;
import com.mideto.remittance.network.model.Res_service_status;
import com.mideto.remittance.network.model.Res_signin_email;
import com.mideto.remittance.network.model.Res_signin_firebase;
import com.mideto.remittance.network.model.Res_signon_email;
import com.mideto.remittance.network.model.Res_signon_firebase;
import com.mideto.remittance.network.model.Res_signon_member_default;
import com.mideto.remittance.network.model.Res_signup_getphone_check_certi;
import com.mideto.remittance.network.model.Res_signup_getphonecerti;
import com.mideto.remittance.network.model.Res_static_mpm_qrcode;
import com.mideto.remittance.network.model.Res_tracking;
import com.mideto.remittance.network.model.Res_traffic_charge;
import com.mideto.remittance.network.model.Res_traffic_history;
import com.mideto.remittance.network.model.Res_transaction_balance;
import com.mideto.remittance.network.model.Res_transaction_list;
import com.mideto.remittance.network.model.Res_validation;
import com.mideto.remittance.network.model.Res_wallet_balance;
import com.mideto.remittance.network.model.Res_wallet_cvs;
import com.mideto.remittance.network.model.Res_wallet_get_favorite_amount;
import com.mideto.remittance.network.model.Res_wallet_history;
import com.mideto.remittance.network.model.Res_wallet_history_detail;
import com.mideto.remittance.network.model.Res_wallet_toss;
import com.mideto.remittance.network.model.Res_withdraw_info;
import com.mideto.remittance.network.model.Res_zeropay_refund;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * None of these relative paths starts with "/", so Retrofit appends each one to the base URL's own
 * path instead of replacing it. Retrofit also refuses a base URL that does not end in "/".
 * Overloads that share a Java name are told apart by their parameter types at compile time, and
 * each overload keeps its own verb and path.
 */
public interface UserService {
    /**
     * Each entry of the header map is added as a request header. Retrofit throws
     * IllegalArgumentException while building the request if the map itself, a key or a value is
     * null. The body object goes through whichever converter the Retrofit instance was given.
     */
    @PUT("core/users/signin")
    Call<Res_signin_email> onSignInEmail(@HeaderMap Map<String, String> headers, @Body Req_signin_email req_signin_email);

    /**
     * Uses the same PUT verb as the email sign-in but the ns/signin path and a different request
     * and response pair. The path alone decides which server action runs.
     */
    @PUT("core/users/ns/signin")
    Call<Res_signin_firebase> onSignInFirebase(@HeaderMap Map<String, String> headers, @Body Req_signin_firebase req_signin_firebase);


    /**
     * Uses a v2 path, while the sibling sign-on call below uses v1/ns/sns. Changing the version
     * segment of one does not affect the other.
     */
    @POST("core/users/v2/ns")
    Call<Res_signon_email> onSignOnEmail(@HeaderMap Map<String, String> headers, @Body Req_signon_email req_signon_email);

    @POST("core/users/v1/ns/sns")
    Call<Res_signon_firebase> onSignOnFirebase(@HeaderMap Map<String, String> headers, @Body Req_signon_firebase req_signon_firebase);

    /**
     * Takes only headers and no query or body, so the response depends on the header values alone.
     */
    @GET("core/app/ns/page/member/v3")
    Call<Res_signon_member_default> onGetSignInfo(@HeaderMap Map<String, String> headers);


    /**
     * The argument fills the {memberSeq} segment and is percent-encoded. For example "1234"
     * becomes GET v1/remittance/1234/tracking. A null argument makes Retrofit throw instead of
     * sending the request, and this call adds no per-call headers.
     */
    @GET("v1/remittance/{memberRemittanceSeq}/tracking")
    Call<Res_remittance_tracking> getTracking(@Path("memberRemittanceSeq") String memberRemittanceSeq);

    //registration/////////////////////////////////////////////////////////////////////////////////
    @POST("v1/member/auth-verification-code")
    Call<Res_validation> authVerificationCode(@Body Req_validation req_validation);

    /**
     * Confirms on the sibling auth-verification-code path with PUT. Its body type,
     * Req_pw_confrim_validation, differs from the Req_validation used by the POST above, so
     * callers must build the matching request class.
     */
    @PUT("v1/member/auth-verification-code/confirm")
    Call<Res_confrim_validation> authVerificationCodeConfirm(@Body Req_pw_confrim_validation req_validation);

    /**
     * Part 1 of registration is a POST that returns Res_register_part1. Part 2 below uses PUT on
     * the sibling path and returns only the generic Res.
     */
    @POST("v1/member/register/part1")
    Call<Res_register_part1> registerPart1(@Body Req_register_part1 req_register_part1);

    @PUT("v1/member/register/part2")
    Call<Res> registerPart2(@Body Req_register_part2 req_register_part2);

    /**
     * The front and back photo calls send the same Req_register_photo_id type and return Res. Only
     * the final path segment, front or back, tells the server which side it receives.
     */
    @POST("v1/member/register-photo-id/front")
    Call<Res> registerPhotoId1(@Body Req_register_photo_id req_register_photo_id);

    @POST("v1/member/register-photo-id/back")
    Call<Res> registerPhotoId2(@Body Req_register_photo_id req_register_photo_id);

    /**
     * Both overloads hit the same path. Retrofit leaves out a query parameter whose value is null,
     * so registerInfo(null) sends exactly the request this no-argument form sends.
     */
    @GET("v1/member/register/info")
    Call<Res_register_info> registerInfo();

    /**
     * The member sequence goes in the query string, so registerInfo("7") produces GET
     * v1/member/register/info?memberSeq=7.
     */
    @GET("v1/member/register/info")
    Call<Res_register_info> registerInfo(@Query("memberSeq") String memberSeq);

    /**
     * Returns only the generic Res, so the caller can read no device-specific data from the reply.
     */
    @POST("v1/member/device-init")
    Call<Res> deviceInit(@Body Req_device_init req_device_init);

    /**
     * The int seq is turned into text for the path, so 15 yields POST core/users/v1/15/photo. Many
     * core/ endpoints parse into Res_bank_add, so changing that model affects all of them.
     */
    @POST("core/users/v1/{seq}/photo")
    Call<Res_bank_add> onCertiPhotoUpload(@HeaderMap Map<String, String> headers, @Path("seq") int seq, @Body Req_certi_photoupload req_certi_photoupload);

    @GET("v1/member/status/{seq}")
    Call<Res_certi_getstatus> onGetCertiStatus(@Path("seq") String seq);

    /**
     * GET and the PUT below share v1/member/info/{memberSeq}. The GET returns Res_member_info,
     * while the PUT sends Req_member_info and gets back only Res.
     */
    @GET("v1/member/info/{memberSeq}")
    Call<Res_member_info> getMemberInfo(@Path("memberSeq") String memberSeq);

    @PUT("v1/member/info/{memberSeq}")
    Call<Res> memberInfo(@Path("memberSeq") String memberSeq, @Body Req_member_info req_member_info);

    /**
     * Primitive parameters cannot be null, so both keys are always sent. For example (true, 2)
     * yields v1/account/get-bank-list?domestic=true&version=2.
     */
    @GET("v1/account/get-bank-list")
    Call<Res_bank_list> onGetBankList(@Query("domestic") boolean domestic, @Query("version") int version);

    /**
     * Sends the same path with no query at all, so the server sees neither domestic nor version.
     */
    @GET("v1/account/get-bank-list")
    Call<Res_bank_list> onGetBankList();

    /**
     * The PUT here and the POST below share core/users/v1/{seq}/phone but take different bodies
     * and return different models. The verb chosen picks the action.
     */
    @PUT("core/users/v1/{seq}/phone")
    Call<Res_bank_add> onChangePhoneSetNum(@HeaderMap Map<String, String> headers, @Path("seq") String seq, @Body Req_changephone_setnum changephone_setnum);

    @POST("core/users/v1/{seq}/phone")
    Call<Res_changephone_getsms> onChangePhoneGetSms(@HeaderMap Map<String, String> headers, @Path("seq") String seq, @Body Req_changephone_getsms changephone_getsms);

    /**
     * The POST here and the PUT below share core/validation/sms. Each has its own request type and
     * response model, so the two cannot be swapped.
     */
    @POST("core/validation/sms")
    Call<Res_signup_getphonecerti> onSignupPhoneCerti(@HeaderMap Map<String, String> headers, @Body Req_signup_setphonecerti signup_setphonecerti);

    @PUT("core/validation/sms")
    Call<Res_signup_getphone_check_certi> onSignupPhoneCheckCerti(@HeaderMap Map<String, String> headers, @Body Req_signup_setphone_check_certi signup_setphone_check_certi);

    @POST("v1/remittance/estimate-remittance")
    Call<Res_EstimateRemittance> onEstimateRemittance(@Body Req_EstimateRemittance req_EstimateRemittance);

    /**
     * Both values are sent as query strings. For example ("1.2", "12") yields
     * ?versionName=1.2&versionCode=12, and a null value drops that key.
     */
    @GET("v1/info/get-service-status")
    Call<Res_service_status> getServiceStatus(@Query("versionName") String versionName, @Query("versionCode") String versionCode);

    @GET("v1/remittance/get-remittance-coverage/v2")
    Call<Res_RemittanceCoverage> onRemittanceCoverage2();

    /**
     * This FAQ call goes to core/faq with member and lang queries and parses into Res_faqlist. The
     * call below uses a v1/info path and Res_faqlist_new, so the two models are independent.
     */
    @GET("core/faq")
    Call<Res_faqlist> onFaqGetList(@HeaderMap Map<String, String> headers, @Query("member") String member, @Query("lang") String lang);

    @GET("v1/info/get-faq-list")
    Call<Res_faqlist_new> onFaqGetListNew(@HeaderMap Map<String, String> headers);

    /**
     * The two overloads send the same POST to v1/remittance/get-cost with the same body. The
     * second only adds per-call headers from its map.
     */
    @POST("v1/remittance/get-cost")
    Call<Res_RemittanceCost> onRemittanceCost(@Body Req_RemittanceCost req_RemittanceCost);

    @POST("v1/remittance/get-cost")
    Call<Res_RemittanceCost> onRemittanceCost(@HeaderMap Map<String, String> headers, @Body Req_RemittanceCost req_RemittanceCost);

    @DELETE("core/users/v1/{seq}")
    Call<Res_bank_add> onWithdrawal(@HeaderMap Map<String, String> headers, @Path("seq") String seq);

    /**
     * All three values go in the query string of a GET, and any that is null is left out. The v1
     * penny GET below sends the same three keys on a different path and returns Res_bank_add.
     */
    @GET("core/users/account/penny/confirm")
    Call<Res_account_penny> onAccountPennyConfirm(@HeaderMap Map<String, String> headers, @Query("member") String member, @Query("account") String account, @Query("number") String number);


    @DELETE("core/users/v1/{seq}/session")
    Call<Res_bank_add> onLogout(@HeaderMap Map<String, String> headers, @Path("seq") String sessionId);


    /**
     * memberSeq is an int and is always sent. from, to, type and sortOrder are strings, and each
     * is dropped from the query when null.
     */
    @GET("v1/remittance/history")
    Call<Res_history_getlist> onHistoryGetList(@Query("memberSeq") int memberSeq, @Query("from") String from, @Query("to") String to, @Query("type") String type, @Query("sortOrder") String sortOrder);

    /**
     * Sends the remittance sequence in the path and the Req_history_cancel body together. Changing
     * either one changes which record the PUT targets.
     */
    @PUT("v1/remittance/{memberRemittanceSeq}/cancel")
    Call<Res> onHistoryCancel(@Path("memberRemittanceSeq") String memberRemittanceSeq, @Body Req_history_cancel req_history_cancel);


    @POST("core/accounts/manual")
    Call<Res_bank_add_manual> onAccountBankAdd_manual(@HeaderMap Map<String, String> headers, @Body Req_bank_add_manual req_bank_add_manual);

    /**
     * The v2 password-setting call is a POST with no header map. The v1 call below is a PUT on the
     * same path shape and requires headers, so the two are not interchangeable.
     */
    @POST("core/users/v2/{seq}/remipassword")
    Call<Res_bank_setpw> onAccountBankSetPwV2(@Path("seq") String seq, @Body Req_bank_setpw req_bank_setpw);

    @PUT("core/users/v1/{seq}/remipassword")
    Call<Res_bank_add> onResetRemiPwUpdate(@HeaderMap Map<String, String> headers, @Path("seq") String seq, @Body Req_resetremipw_updatepw req_resetremipw_updatepw);

    /**
     * POST and GET share core/users/v1/penny. The POST sends a body, while the GET below sends
     * member, account and number as query strings. Both parse into Res_bank_add.
     */
    @POST("core/users/v1/penny")
    Call<Res_bank_add> onPennyTest(@HeaderMap Map<String, String> headers, @Body Req_resetremipw_penny req_resetremipw_penny);

    @GET("core/users/v1/penny")
    Call<Res_bank_add> onPennyTestConfirm(@HeaderMap Map<String, String> headers, @Query("member") String member, @Query("account") String account, @Query("number") String number);


    /**
     * A PUT whose account sequence sits in the path, alongside a Req_bank_certi body.
     */
    @PUT("core/accounts/v1/auto/{seq}")
    Call<Res_bank_add> onAccountBankCerti(@HeaderMap Map<String, String> headers, @Path("seq") String seq, @Body Req_bank_certi req_bank_certi);

    @POST("core/accounts/v2/estimate/password/confirm")
    Call<Res_bank_add> onAccountBankConfirmPwV2(@HeaderMap Map<String, String> headers, @Body Req_bank_confrimpw req_bank_confrimpw);

    /**
     * Fetches per-user data: the seq path segment and the headers both shape the request.
     */
    @GET("core/users/v1/{seq}/ecckey")
    Call<Res_ecc_key> onEccKey(@HeaderMap Map<String, String> headers, @Path("seq") String seq);

    /**
     * The two overloads of this name go to different paths. The no-argument form hits
     * v1/member/public-key, and the header form hits core/users/public_key. Both parse into
     * Res_login_ecc_key, so that model has to fit both replies.
     */
    @GET("v1/member/public-key")
    Call<Res_login_ecc_key> onLoginEccKeyGet();

    @GET("core/users/public_key")
    Call<Res_login_ecc_key> onLoginEccKeyGet(@HeaderMap Map<String, String> headers);


    @POST("v1/recipient/get-recent-detail")
    Call<Res_recent_detail> getRecentDetail(@Body Req_recent_detail req_recent_detail);

    /**
     * The int seq is converted to text for the path, for example 3 becomes core/users/v1/3/mail.
     */
    @PUT("core/users/v1/{seq}/mail")
    Call<Res_bank_add> onCertiResendMail(@HeaderMap Map<String, String> headers, @Path("seq") int seq, @Body Req_certi_resendmail req_certi_resendmail);

    /**
     * The boolean isIncludeEstimate is always sent, as "true" or "false". The two strings are left
     * out when null.
     */
    @GET("v1/account/get-bank-account-info")
    Call<Res_BankAccountList> onGetBankAccount(@Query("memberSeq") String memberSeq,
                                               @Query("accountType") String accountType,
                                               @Query("isIncludeEstimate") boolean isIncludeEstimate);

    /**
     * Retrofit accepts hyphens in placeholder names. The argument therefore fills {account-seq},
     * for example "12" gives core/accounts/12/auto-withdraw-feature/v1.
     */
    @PUT("core/accounts/{account-seq}/auto-withdraw-feature/v1")
    Call<Res_bank_add> onAddOpenplatformAccount(
            @Path("account-seq") String accountSeq,
            @Body Req_open_account req_open_account);

    /**
     * The int memberSeq fills {member-seq}. The call returns its own Res_passport_photoupload
     * rather than the Res_bank_add used by the other photo upload.
     */
    @POST("core/users/v1/{member-seq}/photo/passport")
    Call<Res_passport_photoupload> onPassPortPhotoUpload(
            @HeaderMap Map<String, String> headers,
            @Path("member-seq") int memberSeq,
            @Body Req_passport_photoupload req_passport_photoupload
    );

    @GET("v1/recharge/request-session/{memberSeq}")
    Call<Res_request_session> onRequestSession(
            @Path("memberSeq") String memberSeq);

    /**
     * eventStatus and page are ints and always appear in the query. lastUpdateDate, bannerType and
     * bannerVersion are each left out when null.
     */
    @GET("v2/info/get-banner-list")
    Call<Res_getBanner_list> onGetBannerList(
            @Query("lastUpdateDate") String lastUpdateDate,
            @Query("bannerType") String bannerType,
            @Query("eventStatus") int eventStatus,
            @Query("page") int page,
            @Query("bannerVersion") String bannerVersion
    );

    @POST("v1/recipient/get-recipient-field")
    Call<Res_RecipientField> onRecipientField(@Body Req_RecipientField req_RecipientField);

    /**
     * DELETE with no body but two query keys. For example (h, "9", false, "3") sends DELETE
     * core/accounts/9?progress=false&member=3.
     */
    @DELETE("core/accounts/{seq}")
    Call<Res_bank_add> onDeleteAccount(@HeaderMap Map<String, String> headers, @Path("seq") String seq, @Query("progress") boolean progress, @Query("member") String member);

    /**
     * status and page are ints, so both are always sent alongside the path sequence.
     */
    @GET("v1/remittance/get-coupon-list/{memberSeq}")
    Call<Res_coupon_list> getCouponList(@Path("memberSeq") String memberSeq, @Query("status") int status, @Query("page") int page);

    /**
     * The recharge list and the list from the v1/ding path below both parse into
     * Res_recharge_list, so a change to that model must suit both replies.
     */
    @GET("v1/recharge/list/{memberSeq}")
    Call<Res_recharge_list> onRechargeList(@Path("memberSeq") String memberSeq, @Query("from") String from);

    @GET("v1/recharge/detail/{memberSeq}")
    Call<Res_recharge_detail> onRechargeDetail(@Path("memberSeq") String memberSeq, @Query("rechargeSeq") String rechargeSeq);

    @POST("v1/recharge/request-recharge")
    Call<Res_recharge> onRequestRecharge(@Body Req_recharge req_recharge);

    /**
     * Returns only the generic Res, and takes a header map along with the Req_AutoAccountRegister
     * body.
     */
    @POST("v1/account/authorize-auto-account")
    Call<Res> onRequestAutoAccountReAuth(@HeaderMap Map<String, String> headers, @Body Req_AutoAccountRegister req_AutoAccountRegister);

    @POST("v1/ding/get-provider-list")
    Call<Res_ding_provider> getProviderList(@Body Req_ding_provider req_ding_provider);

    @POST("v1/recipient/register-favorite")
    Call<Res_RegisterFavorite> onRegisterFavorite(@Body Req_RegsterFavorite req_RegsterFavorite);

    @GET("v1/domestic-remittance/history/{memberSeq}")
    Call<Res_domestic_history> getDomesticHistory(@Path("memberSeq") String memberSeq, @Query("from") String from);

    /**
     * The remittance request carries a header map along with its body. The wallet recharge call
     * further down also parses into Res_RequestRemittance.
     */
    @POST("v1/remittance/request-remittance")
    Call<Res_RequestRemittance> onRequestRemittance(@HeaderMap Map<String, String> headers, @Body Req_RequestRemittance req_RequestRemitance);

    /**
     * The estimate and order calls share the v1/ding prefix and each has its own request and
     * response pair. The order body is a separate type from the estimate body.
     */
    @POST("v1/ding/request-estimate")
    Call<Res_ding_estimate> getDingEstimate(@Body Req_ding_estimate req_ding_estimate);

    @POST("v1/ding/request-order")
    Call<Res_ding_order> getDingOrder(@Body Req_ding_order req_ding_order);

    /**
     * providerCode is the only input and travels as a query value. It is left out if null.
     */
    @GET("v1/ding/get-product-list")
    Call<Res_ding_product> getProductList(@Query("providerCode") String providerCode);

    @GET("v1/ding/get-recharge-country")
    Call<Res_ding_country> getRechargeCountry();

    @GET("v1/ding/list/{memberSeq}")
    Call<Res_recharge_list> getDingList(@Path("memberSeq") String memberSeq, @Query("from") String from);



    /**
     * This overload of onDingDetail is a PUT to v1/ding/request-cancel with a Req_cancel_ding
     * body. The GET overload below reads detail instead, so the argument types decide which
     * request goes out.
     */
    @PUT("v1/ding/request-cancel")
    Call<Res> onDingDetail(@Body Req_cancel_ding req_cancel_ding);

    /**
     * The GET overload: memberSeq fills the path and rechargeSeq is a query value, for example
     * ("5", "88") gives v1/ding/detail/5?rechargeSeq=88.
     */
    @GET("v1/ding/detail/{memberSeq}")
    Call<Res_ding_detail> onDingDetail(@Path("memberSeq") String memberSeq, @Query("rechargeSeq") String rechargeSeq);

    @POST("v1/domestic-remittance/favorite")
    Call<Res_remittance_favorite> getResRemittanceFavorite(@Body Req_remittance_favorite req_remittance_favorite);

    @GET("v1/domestic-remittance/recipient-list/{memberSeq}")
    Call<Res_remi_list> getResRemittanceList(@Path("memberSeq") String memberSeq);

    /**
     * Uses a query parameter for memberSeq on a v2 path, unlike the neighbouring domestic calls
     * that put the sequence in the path.
     */
    @GET("v2/domestic-remittance/status")
    Call<Res_domestic_status> getDomesticStatus(@Query("memberSeq") String memberSeq);

    /**
     * validationSMS has two overloads on one path. The POST takes Req_validation_sms and returns
     * Res_validation, while the PUT takes Req_confrim_validation and returns only Res.
     */
    @POST("v1/member/validation/sms")
    Call<Res_validation> validationSMS(@Body Req_validation_sms req_validation_sms);

    @PUT("v1/member/validation/sms")
    Call<Res> validationSMS(@Body Req_confrim_validation req_confrim_validation);

    /**
     * Sends no member sequence in the URL. The changePassword overload near the end puts memberSeq
     * in the path and sends the same body type.
     */
    @PUT("v1/member/change-password")
    Call<Res> changePassword(@Body Req_change_password req_change_password);

    /**
     * validationEmail has the same shape as validationSMS: a POST that returns Res_validation, and
     * a PUT overload that shares the confirm request type with the SMS PUT.
     */
    @POST("v1/member/validation/email")
    Call<Res_validation> validationEmail(@Body Req_validation_email req_validation_email);

    @PUT("v1/member/validation/email")
    Call<Res> validationEmail(@Body Req_confrim_validation req_confrim_validation);

    /**
     * Both withdraw-info calls parse into Res_withdraw_info. This one is driven by a
     * Req_RecipientFavorite body, the one below by Req_withdraw_info.
     */
    @POST("v1/remittance/get-favorite-withdraw")
    Call<Res_withdraw_info> getFavoriteWithdrawInfo(@Body Req_RecipientFavorite req_RecipientFavorite);

    @POST("v1/remittance/get-withdraw-info")
    Call<Res_withdraw_info> getWithdrawInfo(@Body Req_withdraw_info req_withdraw_info);

    /**
     * The member sequence travels in the path, and the field list goes in the POST body.
     */
    @POST("v1/recipient/request-mto-validate/{memberSeq}")
    Call<Res_mto_validate> requestMtoValidate(@Path("memberSeq") String memberSeq, @Body Req_FieldList req_fieldsList);

    @POST("v2/domestic-remittance/request-remittance")
    Call<Res_account_number> onDomesticRequestRemittance(@Body Req_account_number req_account_number);

    @POST("v2/domestic-remittance/check-recipient")
    Call<Res_account_check> onAccountCheck(@Body Req_account_check req_account_check);

    /**
     * Returns the same Res_EstimateRemittance as onEstimateRemittance. This one needs a header map
     * and a favorite-specific request body.
     */
    @POST("v1/remittance/estimate-favorite-remittance")
    Call<Res_EstimateRemittance> onEstimateFavoriteRemittance(@HeaderMap Map<String, String> headers, @Body Req_EstimateFavoriteRemittance req_EstimateFavoriteRemittance);

    /**
     * The PUT here and the POST below share core/user/validation with different bodies and
     * replies. The password reset uses the separate core/users/v2/ns/password path.
     */
    @PUT("core/user/validation")
    Call<Res_forgotpw_certification> onForgorPwCetification(@HeaderMap Map<String, String> headers, @Body Req_forgotpw_certification req_forgotpw_certification);

    @PUT("core/users/v2/ns/password")
    Call<Res_bank_add> onForgorPwResetPw(@HeaderMap Map<String, String> headers, @Body Req_forgotpw_resetpw req_forgotpw_resetpw);

    @POST("core/user/validation")
    Call<Res_forgotpw_sendmail> onForgorPwSend(@HeaderMap Map<String, String> headers, @Body Req_forgotpw_sendmail req_forgotpw_sendmail);

    @GET("v1/info/channels/{memberSeq}")
    Call<Res_channel_info> getChannelInfo( @Path("memberSeq") String memberSeq);

    @GET("v1/info/get-csinfo-list")
    Call<Res_contact_us> onGetCsInfo();

    /**
     * The keyword is percent-encoded into the query, so spaces and non-ASCII text are escaped. A
     * null keyword leaves the query empty.
     */
    @GET("v1/info/address")
    Call<Res_address_search> searchAddress(@Query("keyword") String keyword);

    /**
     * GET and POST share core/setting/v1/qna. The GET lists entries for the member query, and the
     * POST sends Req_qa_upload and parses into Res_bank_add.
     */
    @GET("core/setting/v1/qna")
    Call<Res_qalist> onQaGetList(@HeaderMap Map<String, String> headers, @Query("member") String member);


    @POST("core/setting/v1/qna")
    Call<Res_bank_add> onQaUpload(@HeaderMap Map<String, String> headers, @Body Req_qa_upload req_qa_upload);

    /**
     * Returns the raw ResponseBody with no conversion. The caller must read and close it, or the
     * connection is held until it is closed.
     */
    @GET("text")
    Call<ResponseBody> getIP();

    @GET
    Call<Res_api_url> getApiUrl(@Url String upgradeVersion, @Query("memberSeq") String memberSeq, @Query("bannerSeq") String bannerSeq);

    @PUT("v1/account/main-account")
    Call<Res> setMainAccount(@Query("memberSeq") String memberSeq, @Query("accountSeq") String accountSeq);

    /**
     * The member sequence is in the path and the statement options are in the body. The reply is
     * only the generic Res.
     */
    @POST("v1/remittance/request-statement/{memberSeq}")
    Call<Res> requestStatement(@Path("memberSeq") String memberSeq, @Body Req_request_statement req_request_statement);

    /**
     * Returns Res_RegisterFavorite, the same model as onRegisterFavorite, so both favorite writes
     * share one response shape.
     */
    @POST("v1/recipient/modify-favorite")
    Call<Res_RegisterFavorite> onModifyFavorite(@Body Req_ModifyFavorite req_ModifyFavorite);

    @POST("v1/recipient/get-recent-list")
    Call<Res_recent_list> getRecentList(@Body Req_recent_list reqRecentList);

    @GET("v1/recipient/get-recent-favorite/{memberSeq}")
    Call<Res_recent_favorite> getRecentFavorite(@Path("memberSeq") String memberSeq);

    /**
     * Detail and delete both send Req_RecipientFavorite and parse into Res_RecipientFavorite. Only
     * delete adds a header map and uses the delete-favorite path.
     */
    @POST("v1/recipient/get-favorite-detail")
    Call<Res_RecipientFavorite> onRecipientFavoriteDetail(@Body Req_RecipientFavorite reqRecentFavorite);

    @POST("v1/recipient/get-favorite-list")
    Call<Res_RecipientFavoriteList> onRecipientFavoriteList(@HeaderMap Map<String, String> headers, @Body Req_RecipientFavoriteList req_RecipientFavoriteList);

    @GET("v1/info/pushs")
    Call<Res_pushs> pushs(@Query("memberSeq") String memberSeq);

    @POST("v1/recipient/delete-favorite")
    Call<Res_RecipientFavorite> onDeleteFavorite(@HeaderMap Map<String, String> headers, @Body Req_RecipientFavorite reqRecentFavorite);

    @GET("v1/member/marketing/info/{memberSeq}")
    Call<Res_marketing_info> getMarketingInfo(@Path("memberSeq") String memberSeq);

    @GET("v1/member/identify-info/{memberSeq}")
    Call<Res_identify_info> getIdentifyInfo(@Path("memberSeq") String memberSeq);

    @POST("v1/info/get-properties")
    Call<Res_properties> getProperties(@Body Req_properties req_properties);

    @POST("v1/info/tracking")
    Call<Res_tracking> tracking(@Body Req_tracking req);

    /**
     * accountSeq is an int and always appears in the query, next to the path memberSeq.
     */
    @GET("v1/account/get-transaction-balance/{memberSeq}")
    Call<Res_transaction_balance> getTransactionBalance(@Path("memberSeq") String memberSeq, @Query("accountSeq") int accountSeq);

    /**
     * The body parameter is named reqRecentFavorite, but its type is Req_transaction_list, and the
     * type is what gets serialized.
     */
    @POST("v1/account/get-transaction-list")
    Call<Res_transaction_list> getTransactionList(@Body Req_transaction_list reqRecentFavorite);

    @PUT("v1/member/service/terms")
    Call<Res> zeropayTerms(@Body Req_terms req_terms);

    @GET("v1/member/main-information/{memberSeq}")
    Call<Res_main> getMainInformation(@Path("memberSeq") String memberSeq);

    @PUT("v1/member/{memberSeq}/pin")
    Call<Res> setPin(@Path("memberSeq") String seq, @Body Req_bank_setpw req_bank_setpw);

    @POST("v1/member/{memberSeq}/referralcode")
    Call<Res_referralcode> referralcode(@Path("memberSeq") String memberSeq);

    @POST("v1/wallet/toss")
    Call<Res_wallet_toss> walletToss(@Body Req_wallet_toss req_wallet_toss);

    /**
     * Cancels with a PUT and a Req_wallet_cancel body. The reply is only the generic Res.
     */
    @PUT("v1/wallet/cancel-charge")
    Call<Res> getWalletCancel(@Body Req_wallet_cancel req_wallet_cancel);

    @GET("v1/wallet/payup/account")
    Call<Res_payup_account> payupAccount(@Query("memberSeq") String memberSeq);

    @GET("v1/member/menu/info/{memberSeq}")
    Call<Res_myInfo> onMyInfo(@Path("memberSeq") String memberSeq);

    @PUT("v1/member/{memberSeq}/nickname")
    Call<Res> putNickname(@Path("memberSeq") String memberSeq, @Body Req_nickname req_nickname);

    @GET("v1/wallet/member/{memberSeq}/history")
    Call<Res_wallet_history> getWalletList(@Path("memberSeq") String memberSeq, @Query("from") String from);

    /**
     * Both path segments must be non-null. For example ("5", "31") yields
     * v1/wallet/member/5/history/31.
     */
    @GET("v1/wallet/member/{memberSeq}/history/{memberWalletUseHistorySeq}")
    Call<Res_wallet_history_detail> getWalletHistoryDetail(@Path("memberSeq") String memberSeq, @Path("memberWalletUseHistorySeq") String memberWalletUseHistorySeq);

    /**
     * Parses into Res_RequestRemittance, the same model onRequestRemittance uses, so that class
     * serves both wallet recharge and remittance replies.
     */
    @POST("v1/wallet/recharge")
    Call<Res_RequestRemittance> recharge(@Body Req_wallet_recharge req_wallet_recharge);

    @POST("v1/wallet/cvs")
    Call<Res_wallet_cvs> walletCVS(@Body Req_wallet_cvs req_wallet_cvs);

    /**
     * A GET on the same path that setMainAccount writes with PUT. memberSeq is sent as a query
     * value.
     */
    @GET("v1/account/main-account")
    Call<Res_main_account> mainAccount(@Query("memberSeq") String memberSeq);

    @GET("v1/member/{memberSeq}/referrers")
    Call<Res_referrars> referrers(@Path("memberSeq") String memberSeq);

    @PUT("v1/member/withdrawal/reason")
    Call<Res> reason(@Body Req_reason req_reason);

    @PUT("v1/member/auth-remittance-password")
    Call<Res> remipasswordConfirm(@Body Req_remipassword_confirm req_remipassword_confirm);

    @POST("v1/wallet/phonebill")
    Call<Res_phonebill> phonebill(@Body Req_phonebill req_phonebill);

    /**
     * Only query data is sent. For example ("4", false) yields PUT
     * v1/member/4/balance/expose?isExpose=false with an empty body.
     */
    @PUT("v1/member/{memberSeq}/balance/expose")
    Call<Res> putExpose(@Path("memberSeq") String memberSeq, @Query("isExpose") boolean isExpose);

    @GET("v1/account/get-processing-inquiry")
    Call<Res_processing_inquiry> getProcessingInquiry(@Query("memberSeq") String memberSeq, @Query("accountSeq") String accountSeq);

    /**
     * The full target comes from the url argument rather than an annotation, and Req_card is
     * posted as the body to that address.
     */
    @POST
    Call<Res_card> photo(@Url String url, @Body Req_card req_card);

    /**
     * Posts Req_MtoServiceCenterList and parses the list into Res_MtoServiceCenterList.
     */
    @POST("v1/recipient/get-mtocenter-list")
    public Call<Res_MtoServiceCenterList> onMtoCenterList(@Body Req_MtoServiceCenterList req_MtoServiceCenterList);

    // 체크카드 충전내역
    @GET("api/v1/card/checkcard/history")
    Call<Res_check_card_history> checkcardHistory(@Query("memberSeq") String memberSeq, @Query("from") String page);

    /**
     * The ATM history and detail calls share a prefix. The detail call puts appTxnAtmSeq in the
     * path and memberSeq in the query.
     */
    @GET("api/v1/wallet/withdrawal/atm/history")
    Call<Res_atm_history> getATMHistory(@Query("memberSeq") String memberSeq, @Query("from") String from);

    @GET("api/v1/wallet/withdrawal/atm/history/{appTxnAtmSeq}")
    Call<Res_atm_history_detail> getATMHistoryDetail(@Path("appTxnAtmSeq") String appTxnAtmSeq, @Query("memberSeq") String memberSeq);

    @POST("v1/wallet/balance")
    Call<Res_wallet_balance> balance(@Body Req_wallet_balance req_wallet_balance);

    /**
     * GET, POST and DELETE share the favorite-amount path under v1/wallet/member/{memberSeq}. The
     * DELETE adds a second path segment to pick the entry to remove.
     */
    @GET("v1/wallet/member/{memberSeq}/favorite-amount")
    Call<Res_wallet_get_favorite_amount> getFavoriteAmount(@Path("memberSeq") String memberSeq, @Query("cardNumber") String cardNumber);

    @POST("v1/wallet/member/{memberSeq}/favorite-amount")
    Call<Res> addFavoriteAmount(@Path("memberSeq") String memberSeq, @Body Req_wallet_add_favorite_amount req_wallet_add_favorite_amount);

    /**
     * Both path values are required. For example ("5", "9") yields DELETE
     * v1/wallet/member/5/favorite-amount/9 with no body.
     */
    @DELETE("v1/wallet/member/{memberSeq}/favorite-amount/{memberWalletReceiveFavoriteAmountSeq}")
    Call<Res> deleteFavoriteAmount(@Path("memberSeq") String memberSeq, @Path("memberWalletReceiveFavoriteAmountSeq") String memberWalletReceiveFavoriteAmountSeq);

    @POST("api/v1/wallet/withdrawal/atm/request")
    Call<Res_atm_request> getAtmRequest(@Body Req_atm_request req_atm_request);

    /**
     * The qrCode string travels as a percent-encoded query value. The static variant below puts it
     * in a path segment instead, where a "/" inside the code is also escaped.
     */
    @GET("api/v2/payment/zeropay/mpm/qrcode")
    Call<Res_mpm_payment> mpmQRcode(@Query("qrCode") String qrCode, @Query("memberSeq") String memberSeq);

    @GET("api/v1/payment/zeropay/static-mpm/qrcode/{qrCode}")
    Call<Res_static_mpm_qrcode> staticMpmQrcode(@Path("qrCode") String qrCode, @Query("memberSeq") String memberSeq);

    /**
     * The static and dynamic payment calls send the same Req_mpm_payment and parse into the same
     * Res_mpm_payment. Only the path segment differs.
     */
    @POST("api/v1/payment/zeropay/static-mpm/payment")
    Call<Res_mpm_payment> staticMpmPayment(@Body Req_mpm_payment req_mpm_payment);

    @POST("api/v1/payment/zeropay/dynamic-mpm/payment")
    Call<Res_mpm_payment> dynamicMpmPayment(@Body Req_mpm_payment req_mpm_payment);

    /*
        결제내역
     */
    @GET("api/v1/payment/history")
    Call<Res_payment_history> paymentHistory(@Query("memberSeq") String memberSeq, @Query("from") String from);

    /**
     * The payment sequence sits in the path and memberSeq in the query, for example ("77", "5")
     * gives api/v1/payment/history/77?memberSeq=5.
     */
    @GET("api/v1/payment/history/{appTxnPaySeq}")
    Call<Res_payment_detail_history> paymentDetailHistory(@Path("appTxnPaySeq") String appTxnPaySeq, @Query("memberSeq") String memberSeq);

    @POST("api/v1/payment/zeropay/refund/qrcode/generate")
    Call<Res_zeropay_refund> zeropayRefund(@Body Req_zeropay_refund req_zeropay_refund);

    /**
     * The parameter is named req_mpm_payment, but its type is Req_dynamic_cpm_generate_qr_request,
     * and that type decides what is serialized.
     */
    @POST("api/v1/payment/zeropay/dynamic-cpm/qrcode/generate")
    Call<Res_dynamic_cpm_generate_qr_request> dynamicCpmGenerateQrRequest(@Body Req_dynamic_cpm_generate_qr_request req_mpm_payment);

    @POST("api/v1/payment/pay")
    Call<Res_gift> giftPayment(@Body Req_gift req_gift);

    /**
     * Cancels a payment with a Req_pay_cancel body. The reply is only the generic Res.
     */
    @POST("api/v1/payment/pay/cancel")
    Call<Res> payCancel(@Body Req_pay_cancel req_pay_cancel);


    @GET("v1/remittance/mto-notice")
    Call<Res_mto_notice> mtoNotice(@Query("serviceCenterCode") String serviceCenterCode);

    /**
     * These three calls share the friend-remittance prefix on v2. History is a GET with queries,
     * order is a POST, and receive is a PUT.
     */
    @GET("v2/domestic-remittance/friend-remittance/history")
    Call<Res_non_member_history> nonMemberHistory(@Query("memberSeq") String memberSeq, @Query("from") String from);

    @POST("v2/domestic-remittance/friend-remittance/order")
    public Call<Res_non_member_remittance> nonMemberRemittance(@Body Req_non_member_remittance req_non_member_remittance);

    @PUT("v2/domestic-remittance/friend-remittance/receive")
    Call<Res> nonMemberReceive(@Body Req_non_member_receive req_non_member_receive);

    /**
     * This overload of changePassword adds memberSeq as a path segment. The other overload sends
     * the same Req_change_password body to v1/member/change-password.
     */
    @PUT("v1/member/{memberSeq}/change-password")
    Call<Res> changePassword(@Path("memberSeq") String memberSeq,@Body Req_change_password req_change_password);

    // 교통카드
    @POST("api/v1/card/traffic-card/charge")
    Call<Res_traffic_charge> trafficCharge(@Body Req_traffic_charge req_traffic_charge);

    /**
     * Confirms a charge with a PUT on the charge/confirm path and returns only Res.
     */
    @PUT("api/v1/card/traffic-card/charge/confirm")
    Call<Res> trafficConfirm(@Body Req_traffic_confirm req_traffic_confirm);

    /**
     * The second Java parameter is named page, but the annotation sends it as the from query key.
     */
    @GET("api/v1/card/traffic-card/history")
    Call<Res_traffic_history> trafficHistory(@Query("memberSeq") String memberSeq, @Query("from") String page);

    /**
     * memberSeq is the only input and goes in the query. It is dropped if null.
     */
    @GET("v1/member/bio-auth")
    Call<Res_bio_auth> bioAuth(@Query("memberSeq") String memberSeq);

    /**
     * The member sequence sits in the path and the expiry data is posted in the body.
     */
    @POST("core/users/v1/{memberSeq}/passport/expired")
    Call<Res_passport_expired> postPassportExpired(@Path("memberSeq") String memberSeq, @Body Req_passport_expired req_passport_expired);
}
