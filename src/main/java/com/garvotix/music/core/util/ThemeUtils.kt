package com.garvotix.music.core.util

/**
 * Theme helper registered in Koin. The screens read the theme from Prefs themselves
 * (isDarkTheme / theme), so nothing is needed here beyond the binding.
 */
class ThemeUtils
