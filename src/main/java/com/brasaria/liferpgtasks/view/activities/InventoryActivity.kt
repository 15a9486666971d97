/*
 * Shows the hero's inventory as a list and lets the user add, consume, discard, edit, remove and
 * re-image items. Data is read through three use cases that share the activity's loader manager,
 * and their callbacks feed the adapter and the two-line toolbar. Each start of the activity
 * reloads both the items and the hero, so the list and the count also refresh after returning from
 * the editor or detail screens. Any action that changes an item calls loadInventory again. A
 * four-step coachmark overlay runs once on its own and again from the help menu.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.hide
import com.brasaria.liferpgtasks.show
import com.brasaria.liferpgtasks.startActivity
import com.brasaria.liferpgtasks.data.Preferences
import com.brasaria.liferpgtasks.adapters.InventoryAdapter
import com.brasaria.liferpgtasks.controller.Analytics
import com.brasaria.liferpgtasks.model.InventoryItem
import com.brasaria.liferpgtasks.model.ItemImage
import com.brasaria.liferpgtasks.usecases.HeroUseCase
import com.brasaria.liferpgtasks.usecases.InventoryUseCase
import com.brasaria.liferpgtasks.usecases.ItemImageUseCase
import com.brasaria.liferpgtasks.view.Dialogs.ConsumeItemDialog
import com.brasaria.liferpgtasks.view.Dialogs.ImageSelectionDialog
import com.brasaria.liferpgtasks.view.Dialogs.NumberInputDialog

import java.util.UUID

class InventoryActivity : BaseActivity() {

    companion object {
        /**
         * Opens this screen from any context through the shared startActivity helper.
         */
        fun start(context: Context) = startActivity(context, Intent(context, InventoryActivity::class.java))
    }

    @BindView(R.id.coachmark_1) lateinit var coachmark1: View
    @BindView(R.id.coachmark_2) lateinit var coachmark2: View
    @BindView(R.id.coachmark_3) lateinit var coachmark3: View
    @BindView(R.id.coachmark_4) lateinit var coachmark4: View
    @BindView(R.id.coachmarks_container) lateinit var coachmarksContainer: View

    @BindView(R.id.progress) lateinit var progressView: View
    @BindView(R.id.empty_list) lateinit var emptyTextView: TextView

    @BindView(R.id.recycler_view) lateinit var recyclerView: RecyclerView
    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.toolbar_first_line) lateinit var toolbarFirstLine: TextView
    @BindView(R.id.toolbar_second_line) lateinit var toolbarSecondLine: TextView

    /**
     * The toolbar reads both counts. maxItemsCount is zero until the hero callback sets it, and
     * itemsCount is set on every loadInventory.
     */
    private var maxItemsCount = 0
    private var itemsCount = 0

    private lateinit var inventoryUseCase: InventoryUseCase
    private lateinit var itemImageUseCase: ItemImageUseCase
    private lateinit var heroUseCase: HeroUseCase
    private lateinit var adapter: InventoryAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inventory)
        ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbarFirstLine.text = getString(R.string.inventory)

        // All three use cases are given the same supportLoaderManager.
        inventoryUseCase = InventoryUseCase(supportLoaderManager)
        itemImageUseCase = ItemImageUseCase(supportLoaderManager)
        heroUseCase = HeroUseCase(supportLoaderManager)

        setupRecycler()
        // Runs only while the stored preference still allows it, unless a caller forces it.
        showCoachmarks()
        lifeController.getAnalytics().setScreen(Analytics.Screen.INVENTORY)
    }

    override fun onStart() {
        super.onStart()
        loadInventory()
        loadHero()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_inventory, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Passing true shows the overlay even after the preference has been cleared.
            R.id.help -> showCoachmarks(true)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onCreateContextMenu(menu: ContextMenu, view: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        // Only the recycler view is registered for a context menu. The adapter's selectedItem
        // supplies the item the menu acts on.
        if (view != null && view.id == R.id.recycler_view) {
            val item = adapter.selectedItem
            menu.apply {
                setHeaderTitle(item.getName())
                // Ids 1, 2 and 3 are the values onContextItemSelected switches on. Changing one
                // here means changing it there too.
                add(0, 1, 1, R.string.throw_away)
                add(0, 2, 2, R.string.edit_task)
                add(0, 3, 3, R.string.remove)
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val selectedItem = adapter.selectedItem
        when (item.itemId) {
            1 -> {
                NumberInputDialog(this)
                        .setMinValue("1")
                        .setMaxValue(99999999)
                        .setHint(selectedItem.getName())
                        .setMessage(getString(R.string.available) + ": " + selectedItem.getQuantity())
                        .setPositiveButton(getString(R.string.throw_away)) { number ->
                            var quantity = selectedItem.getQuantity() - Integer.parseInt(number)
                            // The result is clamped at zero. For example, with 5 available and 8
                            // entered, 5 - 8 = -3 becomes 0. With 2 entered the quantity becomes
                            // 3.
                            if (quantity < 0) {
                                quantity = 0
                            }
                            selectedItem.setQuantity(quantity)
                            // The list reloads only in the update's callback, after the new
                            // quantity is handed to the use case.
                            inventoryUseCase.updateItem(selectedItem, {
                                loadInventory()
                            })
                        }
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show()
                return true
            }
            2 -> {
                EditInventoryItemActivity.start(this, selectedItem.getId())
                return true
            }
            3 -> {
                AlertDialog.Builder(this)
                        .setTitle(selectedItem.getName())
                        .setMessage(getString(R.string.removing_inventory_item_message))
                        .setPositiveButton(getString(R.string.yes), { _, _ ->
                            inventoryUseCase.removeItem(selectedItem.getId())
                            // Reloads right after asking the use case to remove the item.
                            loadInventory()
                        })
                        .setNegativeButton(getString(R.string.no), null)
                        .show()
                return true
            }
        }
        // Any other id is reported as not handled.
        return false
    }

    @OnClick(R.id.fab)
    fun fabClicked() = EditInventoryItemActivity.start(this)

    @OnClick(R.id.coachmark_1)
    fun coahmark1Clicked() {
        // Each coachmark click hides the current step and shows the next, in the order 1, 2, 3, 4.
        coachmark1.hide()
        coachmark2.show()
    }

    @OnClick(R.id.coachmark_2)
    fun coahmark2Clicked() {
        coachmark2.hide()
        coachmark3.show()
    }

    @OnClick(R.id.coachmark_3)
    fun coahmark3Clicked() {
        coachmark3.hide()
        coachmark4.show()
    }

    @OnClick(R.id.coachmark_4)
    fun coahmark4Clicked() {
        // The last step hides the whole overlay and makes step 1 visible again, so a later forced
        // showing starts from the beginning.
        coachmarksContainer.hide()
        coachmark4.hide()
        coachmark1.show()
    }

    private fun setupRecycler() {
        // The adapter starts with an empty list. Its three callbacks handle consuming an item,
        // choosing an item's image (given the item id) and opening the item's details (given the
        // item id).
        adapter = InventoryAdapter(this,
                emptyList(),
                { item -> consumeItemClicked(item) },
                { id -> showItemImageSelectionDialog(id) },
                { id -> itemClicked(id) })
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        registerForContextMenu(recyclerView)
    }

    /**
     * Shows the list, hides the progress view, and shows the empty-list text only when there are
     * no items.
     */
    private fun updateItems(items: List<InventoryItem>) {
        adapter.items = items
        recyclerView.show()
        progressView.hide()
        if (items.isEmpty()) {
            emptyTextView.show()
        } else {
            emptyTextView.hide()
        }
    }

    /**
     * The limit is left out when isInventoryUnlimited() is true. Otherwise, with 12 items and a
     * limit of 50, the line reads "<items_quantity>: 12/50".
     */
    private fun updateToolbar() {
        if (isInventoryUnlimited()) {
            toolbarSecondLine.text = getString(R.string.items_quantity) + ": " + itemsCount
        } else {
            toolbarSecondLine.text = getString(R.string.items_quantity) + ": " + itemsCount + "/" + maxItemsCount
        }
    }

    private fun showCoachmarks(force: Boolean = false) {
        // The preference is cleared whenever the overlay is shown, so it appears on its own only
        // once.
        if (Preferences.shouldShowInventoryCoachmarks() || force) {
            Preferences.setShouldShowInventoryCoachmarks(false)
            coachmarksContainer.show()
        }
    }

    private fun itemClicked(id: UUID) = DetailedInventoryItemActivity.start(this, id)

    /**
     * The dialog receives only the item id and calls back to reload the list.
     */
    private fun consumeItemClicked(item: InventoryItem) {
        ConsumeItemDialog
                .newInstance(item.getId(), {
                    loadInventory()
                })
                .show(supportFragmentManager, "ConsumeItemDialog")
    }

    private fun showItemImageSelectionDialog(id: UUID) {
        ImageSelectionDialog
                .newInstance()
                .apply {
                    // The chosen image type is paired with the item id, saved, and then the list
                    // reloads.
                    onImageTypeSelected = { imageType ->
                        val image = ItemImage(id, imageType)
                        ItemImageUseCase(supportLoaderManager).saveImage(image)
                        loadInventory()
                    }
                }
                .show(supportFragmentManager, "ItemImageSelectionDialog")
    }

    private fun loadInventory() {
        progressView.show()
        // Images are requested only after the items arrive, using the ids of exactly the items
        // just shown.
        inventoryUseCase.getItems({ items ->
            updateItems(items)
            loadItemImages(items.map { item -> item.getId() })
        })
        // The count is read straight from the use case, and the toolbar is redrawn with the last
        // known maxItemsCount.
        itemsCount = inventoryUseCase.getItemsCount()
        updateToolbar()
    }

    private fun loadItemImages(ids: List<UUID>) {
        // The adapter merges the images into the rows it already has.
        itemImageUseCase.getImages(ids, { images ->
            adapter.updateImages(images)
        })
    }

    private fun loadHero() {
        // Sets the limit from the hero's maxInventorySize and redraws the toolbar, which may
        // already have been drawn with the earlier limit.
        heroUseCase.getHero({ hero ->
            maxItemsCount = hero.maxInventorySize
            updateToolbar()
        })
    }
}
