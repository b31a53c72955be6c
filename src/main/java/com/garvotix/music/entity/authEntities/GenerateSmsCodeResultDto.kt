/*
 * Carries nullable result and denied flags plus the non-null channel name used.
 */
package com.garvotix.music.entity.authEntities

data class GenerateSmsCodeResultDto(
    val result: Boolean?,
    val denied: Boolean?,
    val usedChannel: String
)
