/*
 * Holds a user record with phone, country, identifiers, status and confirmation flags; only
 * operator is nullable.
 */
package com.garvotix.music.entity.authEntities

data class UserApi(
    val phone: String,
    val country: String,
    val guid: String,
    val partnerId: String,
    val status: Int,
    val isNew: Boolean,
    val isTest: Boolean,
    val isEmailConfirmed: Boolean,
    val isPhoneConfirmed: Boolean,
    val operator: String?
)
