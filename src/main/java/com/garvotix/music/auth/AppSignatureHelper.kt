package com.garvotix.music.auth

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest

/**
 * The 11-character app hashes the SMS Retriever API expects at the end of an SMS: SHA-256 of
 * "<package> <signature>", first 9 bytes, Base64 without padding.
 */
class AppSignatureHelper(context: Context) : ContextWrapper(context) {

    @Suppress("DEPRECATION")
    val appSignatures: List<String>
        get() = runCatching {
            packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
                .orEmpty().map { hash(packageName, it.toCharsString()) }
        }.getOrDefault(emptyList())

    private fun hash(packageName: String, signature: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest("$packageName $signature".toByteArray())
        return Base64.encodeToString(digest.copyOfRange(0, 9), Base64.NO_PADDING or Base64.NO_WRAP)
            .substring(0, 11)
    }
}
