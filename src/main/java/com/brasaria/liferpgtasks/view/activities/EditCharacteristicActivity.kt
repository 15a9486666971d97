package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.startActivityWithAnimation
import java.util.UUID

/**
 * The characteristic editor. Shell only so far: it carries the characteristic id the callers open
 * it with.
 */
class EditCharacteristicActivity : ThemedActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_characteristic)
    }

    companion object {
        private const val CHARACTERISTIC_ID_TAG = "CHARACTERISTIC_ID_TAG"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, characteristicId: UUID? = null) {
            val intent = Intent(context, EditCharacteristicActivity::class.java)
            intent.putExtra(CHARACTERISTIC_ID_TAG, characteristicId?.toString())
            context.startActivityWithAnimation(intent)
        }
    }
}
