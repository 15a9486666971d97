package com.brasaria.liferpgtasks.features.themes

/**
 * One cell of the themes grid: the theme's two colors, whether the user owns it, and its id.
 */
data class ThemeListItem(val accentColor: Int, val primaryColor: Int, val isUnlocked: Boolean, val themeId: Int)
