/*
 * Formats stored phone numbers for display: the leading digits pick a country code, the remaining
 * digits pass through a Decoro mask laid out for that code, and the plus-form code goes in front.
 */
package com.garvotix.music.util

import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser
import ru.tinkoff.decoro.slots.Slot

object PhoneUtil {

    const val COUNTRY_CODE_TAJIKISTAN = "+992"
    const val COUNTRY_CODE_RUSSIA = "+7"
    const val COUNTRY_CODE_UZBEKISTAN = "+998"

    /**
     * Russian numbers get ten digit slots, Uzbek and Tajik numbers get nine, and other codes get
     * nineteen ungrouped slots; a terminated mask drops digits past its last slot.
     */
    fun createMaskForFormatting(countryCode: String): MaskImpl {
        val slots: Array<Slot> = when(countryCode) {
            COUNTRY_CODE_RUSSIA -> UnderscoreDigitSlotsParser().parseSlots("___ ___-__-__")
            COUNTRY_CODE_UZBEKISTAN, COUNTRY_CODE_TAJIKISTAN -> UnderscoreDigitSlotsParser().parseSlots("__ ___-__-__")
            else -> UnderscoreDigitSlotsParser().parseSlots("___________________")
        }
        return MaskImpl.createTerminated(slots)
    }

    fun getFormattedPhoneWithCountryCode(phoneNumber: String): String {
        val countryCode: String = when {
            phoneNumber.startsWith(COUNTRY_CODE_RUSSIA.replace("+", "")) -> COUNTRY_CODE_RUSSIA
            phoneNumber.startsWith(COUNTRY_CODE_UZBEKISTAN.replace("+", "")) -> COUNTRY_CODE_UZBEKISTAN
            phoneNumber.startsWith(COUNTRY_CODE_TAJIKISTAN.replace("+", "")) -> COUNTRY_CODE_TAJIKISTAN
            else -> ""
        }
        val mask = createMaskForFormatting(countryCode)
        // Drop the country code digits (the code without its leading "+")
        val num = phoneNumber.substring(maxOf(countryCode.length - 1, 0))
        mask.insertFront(num)
        return "$countryCode $mask"
    }
}
