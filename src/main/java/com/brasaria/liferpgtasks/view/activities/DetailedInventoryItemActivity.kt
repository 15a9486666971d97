package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import com.brasaria.liferpgtasks.startActivityWithAnimation
import java.util.UUID

/**
 * The inventory item details screen. Shell only so far: it carries the item id the callers open it
 * with.
 */
class DetailedInventoryItemActivity : ThemedActivity() {

    companion object {
        private const val ITEM_ID_TAG = "ITEM_ID_TAG"

        fun start(context: Context, itemId: UUID) {
            val intent = Intent(context, DetailedInventoryItemActivity::class.java)
            intent.putExtra(ITEM_ID_TAG, itemId.toString())
            context.startActivityWithAnimation(intent)
        }
    }
}
