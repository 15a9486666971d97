package com.brasaria.liferpgtasks.features.calendar.recurrencesPerDay

import com.brasaria.liferpgtasks.profile.items.ProfileItem

/**
 * A section title in the list of one day, given as a string resource.
 */
data class SimpleHeaderItem(val titleRes: Int) : ProfileItem
