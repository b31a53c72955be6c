/*
 * Lists named events, each constant holding its event string in the type property. Comments and
 * blank lines group the constants into auth, player, token, payment, content, bonus, 1gb and
 * antistress sections. The enum has no methods, so its only contract is the name-to-string
 * pairing. Many strings add prefixes, change words or keep numeric suffixes, so any lookup from
 * text back to a constant has to compare type. Ordinals follow declaration order, so inserting a
 * constant shifts the ordinal of every entry after it.
 */
package com.garvotix.music.analytics.event

/**
 * Firebase events.
 */
enum class FirebaseAnalyticEvent(val type: String) {
    /**
     * Most auth strings keep the auth_ prefix of their names, but some add text:
     * AUTH_SMS_NOT_DELIVERED maps to auth_helper_SMS_not_delivered_pressed, with uppercase SMS
     * kept as written.
     */
    AUTH_PHONE_ENTERED("auth_phone_entered"),
    AUTH_PHONE_VALIDATED("auth_phone_validated"),
    AUTH_PHONE_DECLINED("auth_phone_declined"),
    AUTH_PASSWORD_VALIDATED("auth_password_validated"),
    AUTH_NEW_PASSWORD_REQUESTED("auth_new_password_requested"),
    AUTH_COMPLETED("auth_completed"),
    AUTH_SMS_NOT_DELIVERED("auth_helper_SMS_not_delivered_pressed"),
    /**
     * The _200 suffix keeps this string distinct from AUTH_NEW_PASSWORD_RECEIVED_SMS further down,
     * because the two are separate constants.
     */
    AUTH_NEW_PASSWORD_RECEIVED("auth_new_password_received_200"),
    AUTH_WRONG_PASSWORD("auth_wrong_password"),
    AUTH_PASSWORD_ERROR("auth_password_error"),
    AUTH_TARIFF_NOT_PAID("auth_tariff_not_paid"),

    /**
     * Next and previous map to player_bg_control strings, while PLAYER_REPEAT below maps to
     * player_control_repeat without the bg segment.
     */
    PLAYER_PLAY_NEXT("player_bg_control_next"),
    PLAYER_PLAY_PREV("player_bg_control_prev"),
    PLAYER_REPEAT("player_control_repeat"),

    SETTINGS_SUBSCRIPTION_CHANGE_REQUEST("settings_subscription_change_requested"),

    SETTINGS_CONNECTION_MODE_CHANGED("settings_connection_mode_changed"),
    /**
     * Strings starting with f_ appear here and later for SHARE, DOWNLOAD, LIKE, DISLIKE,
     * BANNER_CLICK, the menu events, SHARE_COMPLETED and track text, although no constant name
     * carries that prefix.
     */
    PLAYLIST_DELETED("f_playlist_deleted"),
    SHARE("f_share"),
    DOWNLOAD("f_download"),
    TRACK_PLAY_COMPLETED("content_track_play_completed"),

    /**
     * Token update has four outcome strings (started, succeeded, not_succeeded and failed), and
     * expiry is a separate constant.
     */
    JWT_TOKEN_UPDATE_STARTED("jwt_token_update_started"),
    JWT_TOKEN_UPDATE_SUCCEEDED("jwt_token_update_succeeded"),
    JWT_TOKEN_UPDATE_NOT_SUCCEEDED("jwt_token_update_not_succeeded"),
    JWT_TOKEN_UPDATE_FAILED("jwt_token_update_failed"),
    JWT_TOKEN_EXPIRED("jwt_token_expired"),

    REFRESH_VERIFY_STARTED("refresh_verify_started"),
    REFRESH_VERIFY_COMPLETED("refresh_verify_completed"),

    AUTH_NEW_PASSWORD_RECEIVED_SMS("auth_new_password_received_SMS"),
    AUTH_OFERTA_DETAILS_PRESSSED("auth_oferta_details_pressed"),

    LIKE("f_like"),
    /**
     * The constant named DISLIKE maps to f_like_removed, not to a dislike string.
     */
    DISLIKE("f_like_removed"),

    SUBSCRIPTION_SUSPENDED_BY_USER("subscription_suspended_by_user"),
    PAY_FLOW_PROMOCODE_ENTERED("pay_flow_promocode_entered"),
    PAY_FLOW_PROMOCODE_ERROR("pay_flow_promocode_error"),
    PAY_FLOW_PROMOCODE_VALIDATED("pay_flow_promocode_validated"),

    BANNER_CLICK("f_banner_click"),

    FAVORITES_FLOW_GENRE_PREFERENCES("favorites_flow_genre_preferences"),
    FAVORITES_FLOW_ARTIST_PREFERENCES("favorites_flow_artist_preferences"),

    PAY_FLOW_SUBSCRIPTION_SELECTED("pay_flow_subscription_selected"),
    PAY_FLOW_SUBSCRIPTION_ERROR("pay_flow_subscription_error"),
    PAY_FLOW_CHOICE_PAYMENT_METHOD("pay_flow_choice_payment_method"),
    PAY_FLOW_SUBSCRIPTION_SUCCESS("pay_flow_subscription_success"),
    PAY_FLOW_PAYMENT_ERROR("pay_flow_payment_error"),
    PAY_FLOW_PAYME_PASSWORD_ENTERED("pay_flow_payme_password_entered"),
    PAY_FLOW_PAYME_PASSWORD_ERROR("pay_flow_payme_password_error"),
    PAY_FLOW_PAYMENT_START("pay_flow_payment_start"),

    PAY_FLOW_TRY_PAY("pay_flow_try_pay"),
    SUBSCRIBE_TRIAL("subscribe_trial"),
    SUBSCRIBE_TRIAL_PAYME("subscribe_trial_payme"),
    /**
     * The day purchase constant maps to inapp_first_daily_purchase, and both in-app strings write
     * inapp as one word, unlike the IN_APP in the names.
     */
    IN_APP_FIRST_MONTH_PURCHASE("inapp_first_month_purchase"),
    IN_APP_FIRST_DAY_PURCHASE("inapp_first_daily_purchase"),
    PAY_FLOW_PAYMENT_RESULT("pay_flow_payment_result"),

    AUTH_PASSWORD_ENTERED("auth_password_entered"),
    SEARCH_INPUT_SUBMIT("search_full_input_submitted"),
    SEARCH_SUGGEST_RECEIVED("search_suggest_recevied"),

    SYSTEM_TRACK_TIME_TO_PLAY("system_metrics_track_time_to_play"),

    MENU_OPENED("f_menu_opened"),
    MENU_ITEM_SELECTED("f_menu_item_selected"),
    SHARE_COMPLETED("f_share_complete"),

    CONTENT_ARTIST_OPEN("content_artist_opened"),
    CONTENT_PLAYLIST_OPENED("content_playlist_opened"),
    CONTENT_SELECTION_OPEN("content_selection_opened"),
    CONTENT_ALBUM_OPENED("content_album_opened"),
    CONTENT_TRACK_PLAY_REQUESTED("content_track_play_requested"),
    /**
     * The radio constant's string says stream rather than play: content_radio_stream_finished.
     */
    CONTENT_RADIO_PLAY_FINISHED("content_radio_stream_finished"),

    PLAYER_QUEUE_OPENED("player_queue_opened"),

    STINGRAY_SCREEN_OPENED("content_stingray_opened"),

    SCREEN_LOADING_SUCCEEDED("screen_loading_succeeded"),
    CONTENT_TRACK_PLAY_RECEIVED("content_track_play_received"),

    AUTH_PHONE_ERROR("auth_phone_error"),

    /**
     * These strings end in start, result and timeout, so AUTH_GET_HE_STARTED.type is
     * auth_get_he_start, not auth_get_he_started.
     */
    AUTH_GET_HE_STARTED("auth_get_he_start"),
    AUTH_GET_HE_RESULT("auth_get_he_result"),
    AUTH_GET_HE_TIMEOUT("auth_get_he_timeout"),

    AUTH_BY_HE_STARTED("auth_he_start"),
    AUTH_HE_ERROR("auth_he_error"),

    TRY_TO_ACTIVE_BONUS("try_to_activate_bonus"),
    CLICK_4G_BANNER("click_4g_banner"),
    RESULT_OF_ACTIVATING_BONUS("result_of_activating_bonus"),
    RESULT_OF_INFORMATION_BONUS("result_of_information_bonus"),
    CLICK_TO_RETRY_ACTIVATE_BONUS("click_to_retry_to_activate_bonus"),

    /**
     * The opened event's string is plain f_track_text with no opened suffix, while the closing one
     * adds _closed.
     */
    TRACK_TEXT_OPENED("f_track_text"),
    TRACK_TEXT_CLOSED("f_track_text_closed"),

    CONTENT_STINGRAY_REQUESTED("content_stingray_requested"),
    CONTENT_STINGRAY_RECEIVING("content_stingray_receiving"),
    CONTENT_STINGRAY_FINISHED("content_stingray_finished"),

    PLAYER_ERROR("player_error"),

    //1gb
    CLICK_1000_MB_banner_MIX("click_1000mb_banner_mix"),
    CLICK_1000_MB_BANNER_SETTINGS("click_1000mb_banner_settings"),
    TRY_TO_ACTIVATE_1000_MB("try_to_activate_1000mb"),
    PENDINDG_SCREEN_1000_MB("pending_screen_1000mb"),
    SUCCESS_SCREEN_1000_MB("success_screen_1000mb"),
    ERROR_SCREEN_1000_MB("error_screen_1000mb"),
    MOBIUZ_ERROR_1000_MB("mobiuz_error_1000mb"),
    NO_SUBSCRIPTION_SCREEN_1000_MB("no_subscription_screen_1000mb"),
    NO_LISTENING_SCREEN_1000_MB("no_listening_screen_1000mb"),
    TRACK_PLAYING_INTERRUPTION("track_playing_interruption"),


    //1gb new
    RESULT_INFO_1GB_AVAILABLE("result_info_1GB_available"),
    RESULT_INFO_1GB_PENDING("result_info_1GB_pending"),
    RESULT_INFO_1GB_ACTIVATED("result_info_1GB_activated"),
    RESULT_INFO_1GB_3("result_info_1GB_3"),
    RESULT_INFO_1GB_4("result_info_1GB_4"),
    RESULT_INFO_1GB_6("result_info_1GB_6"),
    RESULT_INFO_1GB_9("result_info_1GB_9"),
    RESULT_INFO_1GB_11("result_info_1GB_11"),

    /**
     * Numeric suffixes pass into the strings unchanged, but declaration order is not numeric: 8
     * and 7 follow 11, so sorting by ordinal does not sort by suffix.
     */
    RESULT_ACTIVATE_1GB_1("result_activate_1GB_1"),
    RESULT_ACTIVATE_1GB_3("result_activate_1GB_3"),
    RESULT_ACTIVATE_1GB_4("result_activate_1GB_4"),
    RESULT_ACTIVATE_1GB_6("result_activate_1GB_6"),
    RESULT_ACTIVATE_1GB_9("result_activate_1GB_9"),
    RESULT_ACTIVATE_1GB_11("result_activate_1GB_11"),
    RESULT_ACTIVATE_1GB_8("result_activate_1GB_8"),
    RESULT_ACTIVATE_1GB_7("result_activate_1GB_7"),
    RESULT_ACTIVATE_1GB_SUCCESS_TRY("result_activate_1GB_success_try"),
    NOT_NOW_PRESS_BUTTON("not_now_press_button"),

    //antistress
    PAY_FLOW_PAYMENT_START_SA_GM("pay_flow_payment_start_sa_gm"),
    PAY_FLOW_MAIN_BUTTON_SA_GM("pay_flow_main_button_sa_gm"),
    PAY_FLOW_SCREEN_CLOSE_SA_GM("pay_flow_screen_close_sa_gm"),
    PAY_FLOW_SHOW_TRIAL_SCREEN_SA_GM("pay_flow_show_trial_screen_sa_gm"),
    PAY_FLOW_TRIAL_SCREEN_MAIN_BUTTON_SA_GM("pay_flow_trial_screen_main_button_sa_gm"),
    PAY_FLOW_TRIAL_SCREEN_CLOSE_SA_GM("pay_flow_trial_screen_close_sa_gm"),

    PAY_FLOW_NOT_READY_INAPP_SCREEN_SA_GM("pay_flow_not_ready_inapp_screen_sa_gm"),
    PAY_FLOW_NOT_READY_INAPP_SCREEN_SA_GM_1("pay_flow_not_ready_inapp_screen_sa_gm_1"),
    PAY_FLOW_NOT_READY_INAPP_SCREEN_SA_GM_2("pay_flow_not_ready_inapp_screen_sa_gm_2"),
    PAY_FLOW_NOT_READY_INAPP_SCREEN_SA_GM_3("pay_flow_not_ready_inapp_screen_sa_gm_3"),
    /**
     * From here the strings drop the pay_flow_ prefix of their names, and the main in-app button
     * string also drops _sa_gm.
     */
    PAY_FLOW_NOT_READY_CLOSE_INAPP_SCREEN_SA_GM("not_ready_close_inapp_screen_sa_gm"),

    PAY_FLOW_SHOW_ANTISTRESS_INAPP_SCREEN_SA_GM("show_antistress_inapp_screen_sa_gm"),
    PAY_FLOW_ANTISTRESS_SCREEN_MAIN_INAPP_BUTTON_SA_GM("antistress_screen_main_inapp_button"),
    PAY_FLOW_ANTISTRESS_CLOSE_INAPP_SCREEN_SA_GM("antistress_close_inapp_screen_sa_gm"),

    /**
     * This is the last entry, and since the enum declares no members, no semicolon follows it.
     */
    USER_CANSELED("user_canceled")

}
