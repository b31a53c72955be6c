/*
 * Holds a fixed set of parameter keys, each constant pairing a Kotlin identifier with the string
 * stored in its type property. Comment headers group the constants into auth, pay flow and track
 * play sections, and the enum has no methods or shared state. Names and strings often differ, so
 * text read back from elsewhere has to be matched against type, because valueOf matches only the
 * constant name.
 */
package com.garvotix.music.analytics.event

/**
 * Firebase properties.
 */
enum class AnalyticsProperty(val type: String) {
    // auth
    PROPERTY_USER_GUID("user_guid"),
    USER_PHONE("user_phone"),
    PROPERTY_USER_UUID_TOKEN("uuidToken"),
    PROPERTY_PHONE_NUMBER("phone_number"),
    AUTH_COMPLETED_TYPE("auth_method_type"),

    // pay flow
    SUBSCRIPTION_ID("tariff_plan_id"),
    /**
     * SUBSCRIPTION_ID above and this constant carry tariff_plan strings rather than subscription
     * ones; for example, SUBSCRIPTION_NAME.type is tariff_plan_name.
     */
    SUBSCRIPTION_NAME("tariff_plan_name"),
    SUBSCRIPTION_TYPE("subscription_type"),
    SUBSCRIPTION_STATUS("subscription_status"),

    // track play
    PROPERTY_PLAYLIST_NAME("playlist_name"),
    CONTENT_TYPE("content_type"),
    CONTENT_ID("content_id"),
    TRACK_LENGTH_LISTENED("track_length_listened"),
    TRACK_LENGTH_TOTAL("track_length_total"),
    TRACK_ID("track_id"),
    TRACK_NAME("track_name"),
    TRACK_SOURCE_ID("source_id"),
    TRACK_SOURCE_TYPE("source_type"),
    TRACK_SOURCE_NAME("source_name"),
    GENRE_NAME("gener_name"),
    GENRE_ID("gener_id"),
    ARTIST_ID("artist_id"),
    ARTIST_NAME("artist_name"),

    PROMOCODE("code"),
    ERROR_CODE("error_code"),
    BANNER_LINK("banner_link"),
    BANNER_NAME("banner_name"),
    PAYMENT_METHOD("payment_method"),

    CONNECTION_MODE("Connection_Mode"),

    /**
     * This constant name is camel case, so valueOf("USER_AUTHORIZED") throws
     * IllegalArgumentException and only the exact name UserAuthorized resolves. Its string and
     * those of CONNECTION_MODE and MUSIC_IS_PLAYING use capitalized words, unlike the lowercase
     * strings around them.
     */
    UserAuthorized("User_Authorized"),
    MUSIC_IS_PLAYING("Music_Is_Playing"),

    TEXT_REQUEST("text_request"),

    REQUESTED_URI("requested_uri"),

    TRACK_TIME_TO_PLAY("track_time_to_play"),
    TRACK_TIME_TO_TRANSFER("track_time_to_transfer"),

    MENU_TYPE("menu_type"),
    MENU_ITEM("menu_item"),

    CONTENT_ARTIST_ID("content_artist_id"),
    CONTENT_ARTIST_NAME("content_artist_name"),
    CONTENT_PAYLIST_ID("content_playlist_id"),
    CONTENT_PLAYLIST_NAME("content_playlist_name"),
    CONTENT_SELECTION_ID("content_selection_id"),
    CONTENT_SELECTION_NAME("content_selection_name"),
    CONTENT_ALBUM_ID("content_album_id"),
    CONTENT_ALBUM_NAME("content_album_name"),

    TRACK_ARTIST("track_artist"),
    RADIO_PLAY_FINISHED_LENGTH("radio_length_listened"),
    REPEAT_STATE("repeat_state"),
    SHUFFLE_STATE("shuffle_state"),
    SCREEN_LOADING_TIME("screen_loading_time"),
    SCREEN_NAME("screen_name"),
    OPERATOR_NAME("operator_name"),

    HEADER_ENRICHMENT_HASH("hash"),
    HEADER_ENRICHMENT_PARTNER_ID("x_he_partner_id"),

    TEXT_TRACK_ID("text_track_id"),
    /**
     * The seconds unit appears only in the constant name; the string text_view_time does not carry
     * it.
     */
    TEXT_VIEW_TIME_IN_SEC("text_view_time"),

    CHANNEL_NAME("channel_name"),
    CHANNEL_ID("channel_id"),
    CHANNEL_GENRE("channel_genre"),

    STINGRAY_LENGTH_LISTENED("stingray_length_listened"),

    IS_TRIAL("is_trial"),

    SUBSCRIPTION_COUNT("subscription_count"),
    ACCESS_STATE("access_state"),
    METHOD("method"),
    PARTNER_ID("partner_id"),
    PLAYABLE_TYPE("playable_type"),
    /**
     * This is the last constant, and adding properties or functions to the enum requires a
     * semicolon after this entry.
     */
    ERROR_MESSAGE("error_message")
}
