/*
 * Details screen of one inventory item, opened by start with the item's id as a string extra.
 * onCreate parses the id and combines the stored item with its effects. Each combined value
 * becomes three detail rows, which replace the adapter's contents on the main thread.
 */
package com.brasaria.liferpgtasks.view.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasaria.liferpgtasks.DetailsItemData
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.controllers.InventoryController
import com.brasaria.liferpgtasks.features.rewards.rewardDetails.RewardDetailsAdapter
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.view.customViews.DetailsItem
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.UUID

/**
 * The inventory item details screen: the item's title and description, how many are held and
 * what using one does.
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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailed_inventory_item)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // !! throws when the screen is started without the id extra; start always puts one.
        val itemId = intent.getStringExtra(ITEM_ID_TAG)!!.parseUuid()
        // Row text color comes from the theme's textColorNormal attribute.
        val adapter = RewardDetailsAdapter(resolveThemeColor(R.attr.textColorNormal))
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        val inventory = InventoryController()
        // Either source emitting again rebuilds all three rows: the title with the description in
        // big text, the quantity held, and the effects. Each effect's joinToString text goes on
        // its own line, so two effects give two lines.
        subscriptions.add(Observable.combineLatest(inventory.requestInventoryItem(itemId), inventory.observeItemEffects(itemId)) { item, effects ->
            listOf(DetailsItemData(item.title, item.description, null, null, true, 1, false, null, null, DetailsItem.TextSize.BigTextSize.INSTANCE),
                    DetailsItemData(getString(R.string.items_quantity), item.quantityInInventory.toString(), null, null, false, 1, false, null, null, null),
                    DetailsItemData(getString(R.string.item_effects), effects.joinToString("\n"), null, null, false, 1, false, null, null, null))
        }.observeOn(AndroidSchedulers.mainThread()).subscribe { adapter.setItems(it) })
    }
}
