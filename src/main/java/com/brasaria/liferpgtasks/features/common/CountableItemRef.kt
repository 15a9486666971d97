package com.brasaria.liferpgtasks.features.common

import java.util.UUID

/**
 * A stored reference to an inventory item and how many of it: "itemId:;count". Lists of refs are
 * joined with "::", so toString and parse must stay in step.
 */
data class CountableItemRef(val itemId: UUID, val count: Int) {

    override fun toString(): String = "$itemId:;$count"

    companion object {
        /**
         * Reads what toString wrote. A ref without a count stands for one item.
         */
        fun parse(ref: String): CountableItemRef {
            val parts = ref.split(":;")
            return CountableItemRef(UUID.fromString(parts[0]), if (parts.size > 1) parts[1].toInt() else 1)
        }
    }
}
