/*
 * Runs the screen for creating or editing a reward, which is stored as a Task. When an ID arrives
 * in the intent, the reward and its item image are loaded through Rx streams observed on the main
 * thread; otherwise a new reward with a random ID is filled in. The full inventory is observed
 * separately, and the chosen item references (ID plus count) are matched against it to build the
 * entries that are shown and saved. Edits survive recreation through EditRewardState, which
 * updateViews reapplies until a loaded reward absorbs it. Saving copies the form into the Task,
 * adds or updates it, stores the item image and finishes.
 */
package com.brasaria.liferpgtasks.view.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker
import com.brasaria.liferpgtasks.bindItemImageThemed
import com.brasaria.liferpgtasks.controllers.InventoryController
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor
import com.brasaria.liferpgtasks.controllers.RewardsInteractor
import com.brasaria.liferpgtasks.createLogTag
import com.brasaria.liferpgtasks.fadeInAndVisible
import com.brasaria.liferpgtasks.fadeOutAndGone
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem
import com.brasaria.liferpgtasks.features.common.CountableItemRef
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem
import com.brasaria.liferpgtasks.finishActivityWithTransition
import com.brasaria.liferpgtasks.model.InventoryItem
import com.brasaria.liferpgtasks.model.Task
import com.brasaria.liferpgtasks.model.TaskIcon
import com.brasaria.liferpgtasks.parseUuid
import com.brasaria.liferpgtasks.setEnabledRecursively
import com.brasaria.liferpgtasks.setKeyboardVisible
import com.brasaria.liferpgtasks.setOnClickAction
import com.brasaria.liferpgtasks.startActivityWithAnimation
import com.brasaria.liferpgtasks.util.ToastUtils
import com.brasaria.liferpgtasks.view.customViews.MultiInputNumberView
import rx.android.schedulers.AndroidSchedulers
import java.util.UUID

class EditRewardActivity : ThemedActivity() {
    /**
     * Assigned in onCreate before any load or save runs; touching it earlier throws because it is
     * lateinit.
     */
    private lateinit var rewardUseCase: RewardsInteractor

    /**
     * Null means a new reward: it decides add versus save in saveReward, hides the remove menu
     * item and skips filling the form in updateViews.
     */
    private var reward: Task? = null
    /**
     * Set in onCreate only when the activity is recreated; restoreFromSavedState clears it once a
     * loaded reward has taken over its values.
     */
    private var savedState: EditRewardState? = null
    /**
     * Random for a new reward, replaced by the intent ID or the saved ID; used as the Task ID and
     * as the key for the item image.
     */
    private var rewardId = UUID.randomUUID()
    /**
     * Starting quantity shown for a new reward; restoreFromSavedState overwrites it with the saved
     * number of claims.
     */
    private var defaultQuantity = 1
    /**
     * Saved into Task.count as 1 when true and 0 otherwise; applyReward reads it back as count ==
     * 1.
     */
    private var infinite: Boolean = false
    private var favorite: Boolean = false
    private var itemImage: TaskIcon? = null
    /**
     * Every inventory item from the latest emission; only used to resolve selectedInventoryRefs.
     */
    private val allInventoryItems: MutableList<InventoryItem> = mutableListOf()
    /**
     * The resolved selection, what the screen lists and what saveReward writes into Task.items.
     */
    private val inventoryEntries: MutableList<CountableInventoryItem> = mutableListOf()
    /**
     * The selection as ID plus count; kept apart from the resolved entries so it can be matched
     * again when the inventory changes or after restore.
     */
    private val selectedInventoryRefs: MutableList<CountableItemRef> = mutableListOf()
    private val inventoryItemUseCase = InventoryController()
    private val itemImageUseCase = ItemImagesInteractor()

    companion object {
        // The ID extra is added only when uuid is given; without it onCreate treats the screen as
        // creating a new reward.
        fun start(context: Context, uuid: UUID? = null){
            val activity = Intent(context, EditRewardActivity::class.java)
            uuid?.apply {
                activity.putExtra(REWARD_ID_KEY, uuid.toString())
            }
            context.startActivityWithAnimation(activity)
        }

        private const val REWARD_ID_KEY = "REWARD_ID"
    }

    /**
     * Flips the flag and mirrors it onto the switch, since the click comes from the surrounding
     * layout and not the switch itself.
     */
    private fun toggleFavorite(){
        favorite = !favorite
        findViewById<Switch>(R.id.favoriteSwitch)!!.isChecked = favorite
    }

    private fun toggleInfinite(){
        // Derives the new value from the switch's current checked state rather than from the
        // field, then writes it back to the switch.
        infinite = !findViewById<Switch>(R.id.infiniteSwitch)!!.isChecked
        findViewById<Switch>(R.id.infiniteSwitch)!!.isChecked = infinite

        // While the reward is infinite the quantity input is disabled, because saveReward ignores
        // it in that case.
        findViewById<View>(R.id.quantityMultiInput)!!.apply {
            setEnabledRecursively(!infinite)
        }
    }

    private fun onInventoryLayoutTapped() {
        // Hides the keyboard before the picker activity opens.
        findViewById<RelativeLayout>(R.id.inventoryItemsLayout)!!.setKeyboardVisible(false)
        openInventoryPicker()
    }

    private fun loadInventoryItems() {
        // Each emission replaces the whole list and re-resolves the selection, so items arriving
        // after a reward or saved state was applied still get matched.
        subscriptions.add(inventoryItemUseCase.observeItems().observeOn(AndroidSchedulers.mainThread()).subscribe {
            applyInventoryItems(it)
        })
    }

    private fun applyInventoryItems(items: List<InventoryItem>) {
        allInventoryItems.clear()
        allInventoryItems.addAll(items)
        rebuildSelectedInventoryEntries()
        updateInventoryViews()
    }

    private fun loadItemImage(imageId: UUID) {
        subscriptions.add(itemImageUseCase.observeImage(imageId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Null images are ignored, so the default money bag stays on screen.
                    if (it != null) {
                        applyItemImage(it)
                    }
                })
    }

    private fun applyItemImage(image: TaskIcon) {
        itemImage = image
        updateViews()
    }

    private fun loadReward(rewardId: UUID){
        subscriptions.add(rewardUseCase.observeReward(rewardId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    applyReward(it)
                })
    }

    /**
     * Infinite is read as count == 1; the quantity input then shows 1, otherwise netValue. Entries
     * come straight from reward.items, and the refs derived from them let later inventory
     * emissions rebuild the list. updateViews then reapplies any saved edits on top.
     */
    private fun applyReward(reward: Task){
        this.reward = reward
        favorite = reward.isCompleted
        infinite = reward.count == 1
        if (infinite) {
            findViewById<MultiInputNumberView>(R.id.quantityMultiInput)!!.currentValue = 1
        } else {
            findViewById<MultiInputNumberView>(R.id.quantityMultiInput)!!.currentValue = reward.netValue
        }
        inventoryEntries.clear()
        inventoryEntries.addAll(reward.items)
        selectedInventoryRefs.clear()
        selectedInventoryRefs.addAll(reward.items.map { it.toItemRef() })
        updateViews()
    }

    private fun validateAndSave():Boolean{
        // An empty cost shows a toast and skips saving; true is returned either way so the menu
        // event counts as handled.
        if(TextUtils.isEmpty(findViewById<EditText>(R.id.costEditText)!!.text.toString())) {
            ToastUtils.showToast(R.string.reward_cost_empty_error)
            return true
        }

        saveReward()
        return true
    }

    private fun setupListeners(){
        // Losing focus on the title hides the keyboard.
        findViewById<EditText>(R.id.titleEditText)!!.setOnFocusChangeListener { view, focused ->
            if(!focused){
                view.setKeyboardVisible(false)
            }
        }
        findViewById<ImageView>(R.id.itemImageImageView)!!.setOnClickAction {
            // Falls back to the money bag icon when no image is chosen; the color may be passed as
            // null.
            val icon = itemImage?.image ?: TaskIcon.newMoneyBag().image
            showItemImageSelection(rewardId, icon, itemImage?.color)
        }
        findViewById<RelativeLayout>(R.id.infiniteLayout)!!.setOnClickAction { toggleInfinite() }
        findViewById<RelativeLayout>(R.id.favoriteLayout)!!.setOnClickAction { toggleFavorite() }
        findViewById<RelativeLayout>(R.id.inventoryItemsLayout)!!.setOnClickAction { onInventoryLayoutTapped() }
    }

    /**
     * Copies the saved snapshot into the views and fields; a null saved image keeps the current
     * one. Entries resolve to nothing until the inventory has loaded, because
     * rebuildSelectedInventoryEntries needs allInventoryItems.
     */
    private fun restoreFromSavedState(){
        savedState?.let {
            findViewById<EditText>(R.id.titleEditText)!!.setText(it.title)
            findViewById<EditText>(R.id.descriptionEditText)!!.setText(it.description)
            findViewById<EditText>(R.id.costEditText)!!.setText(it.cost)
            findViewById<EditText>(R.id.costStepEditText)!!.setText(it.costStep)
            findViewById<MultiInputNumberView>(R.id.quantityMultiInput)!!.currentValue = it.numberOfClaims
            defaultQuantity = it.numberOfClaims
            rewardId = it.id
            infinite = it.isInfinite
            favorite = it.isFavorite
            itemImage = it.itemImage ?: itemImage
            selectedInventoryRefs.clear()
            selectedInventoryRefs.addAll(it.inventoryItems)
            rebuildSelectedInventoryEntries()
            updateInventoryViews()

            // With a reward loaded, the saved title, description, quantity and cost are written
            // into it, so the reward block in updateViews shows them instead of the stored values.
            // For example, a saved cost of "50" sets maxPoints to 50, and an empty cost leaves
            // maxPoints unchanged.
            reward?.run {
                name = it.title
                description = it.description
                setValueWithBase(it.numberOfClaims)
                if(it.cost.isNotEmpty()) {
                    maxPoints = Integer.parseInt(it.cost)
                }
            }
            // Without a loaded reward, whether new or still loading, the snapshot is kept and
            // applied again on the next updateViews.
            if (reward != null) {
                savedState = null
            }
        }
    }

    private fun saveReward(){
        // A new Task with rewardId is created only when no reward was loaded, and only then is the
        // analytics event logged.
        val newTask = this.reward == null
        val reward = this.reward ?: Task(rewardId)
        reward.apply {
            this.name = findViewById<EditText>(R.id.titleEditText)!!.text.toString()
            this.description = findViewById<EditText>(R.id.descriptionEditText)!!.text.toString()
            this.maxPoints = Integer.parseInt(findViewById<EditText>(R.id.costEditText)!!.text.toString())
            // An empty cost step saves as 0 gold.
            this.gold = if(findViewById<EditText>(R.id.costStepEditText)!!.text.isEmpty()) 0
            else Integer.parseInt(findViewById<EditText>(R.id.costStepEditText)!!.text.toString())
            this.count = if (infinite) 1 else 0
            this.isCompleted = favorite
            this.items = inventoryEntries

            if(!infinite){
                val number = findViewById<MultiInputNumberView>(R.id.quantityMultiInput)!!.currentValue
                // A quantity of 0 becomes 1 only when getBase() is also 0: quantity 0 with base 0
                // saves 1, and quantity 0 with base 3 saves 0.
                this.setValueWithBase(if(number != 0 || this.getBase() != 0) number else 1)
            }
        }

        if (newTask){
            rewardUseCase.addReward(reward)
            eventLogger.logEvent(AnalyticsTracker.Event.NewRewardAdded(reward.name))
        } else {
            rewardUseCase.saveReward(reward)
        }
        // The image is saved only after the reward, and only when one was chosen or loaded.
        itemImage?.let { itemImageUseCase.saveItemImage(it) }
        finishActivityWithTransition()
    }

    private fun showRemoveDialog(task: Task?) {
        // Nothing happens when no reward is loaded; Yes deletes, and No just closes the dialog.
        task ?: return
        AlertDialog.Builder(this)
                .setTitle(task.name)
                .setMessage(R.string.removing_reward_message)
                .setPositiveButton(R.string.yes) {di: DialogInterface, i: Int ->
                    deleteReward(task, di, i)
                }
                .setNegativeButton(R.string.no, null)
                .show()
    }

    private fun deleteReward(task: Task, dialogInterface: DialogInterface, i: Int){
        // Removes the reward and leaves the screen at once, without waiting for any result.
        rewardUseCase.removeReward(task)
        finishActivityWithTransition()
    }

    private fun openInventoryPicker() {
        val items = ArrayList<MultiSelectionItem>()
        inventoryEntries.forEach {
            // Each current entry becomes a selection item carrying its title, its ID as a string
            // and its count.
            val item = MultiSelectionItem(it.inventoryItem.title, it.inventoryItem.itemId.toString(), it.count, true)
            items.add(item)
        }

        // Request code 9105 must match the branch in onActivityResult that reads the picked items
        // back.
        MultiSelectionActivity.LAUNCHER.start(this, 9105, items, MultiSelectionActivity.ItemsType.INVENTORY_ITEM, true, null, null)
    }

    /**
     * savedState is cleared once it has been copied into a loaded reward, so only refreshes up to
     * then reapply the saved edits. Saved text and cost therefore win over freshly loaded reward values.
     */
    private fun updateViews(){
        restoreFromSavedState()
        // Form fields and switches are filled only when a reward is loaded; the switches follow
        // the infinite and favorite fields rather than the reward.
        reward?.let {
            findViewById<EditText>(R.id.titleEditText)!!.setText(it.name)
            findViewById<EditText>(R.id.descriptionEditText)!!.setText(it.description)
            findViewById<EditText>(R.id.costEditText)!!.setText(it.maxPoints.toString())
            findViewById<EditText>(R.id.costStepEditText)!!.setText(it.gold.toString())
            findViewById<Switch>(R.id.favoriteSwitch)!!.isChecked = favorite
            findViewById<Switch>(R.id.infiniteSwitch)!!.isChecked = infinite
            findViewById<MultiInputNumberView>(R.id.quantityMultiInput)!!.apply{
                setEnabledRecursively(!infinite)
            }

            supportActionBar?.title = it.name
            // Rebuilds the menu so the remove item becomes visible once a reward is present.
            invalidateOptionsMenu()
        }

        // Without an image the money bag is shown, but itemImage stays null, so nothing is saved
        // for it.
        if (itemImage == null) {
            findViewById<ImageView>(R.id.itemImageImageView)!!.bindItemImageThemed(TaskIcon.newMoneyBag(), this)
        } else {
            showItemImage(itemImage!!)
        }
        updateInventoryViews()
        // Listeners are assigned again on every refresh.
        setupListeners()
    }

    private fun updateInventoryViews() {
        // An empty selection shows the add prompt and icon and hides the details text.
        if (inventoryEntries.isEmpty()) {
            findViewById<TextView>(R.id.inventoryItemsTitleTextView)!!.setText(R.string.add_inventory_item)
            findViewById<TextView>(R.id.inventoryItemDetailsTextView)!!.fadeOutAndGone()
            findViewById<ImageView>(R.id.inventoryItemsIconImageView)!!.setImageResource(R.drawable.ic_add_black_24dp)
        } else {
            findViewById<TextView>(R.id.inventoryItemsTitleTextView)!!.text = "${getString(R.string.inventory_items)}:"
            findViewById<TextView>(R.id.inventoryItemDetailsTextView)!!.fadeInAndVisible()
            val sb = StringBuilder()
            // Writes one line per entry with no trailing newline: entries (2, Potion) and (1,
            // Sword) give "+2 Potion\n+1 Sword".
            inventoryEntries.forEachIndexed { index, countable ->
                sb.append("+${countable.count} ${countable.inventoryItem.title}")
                if (index < inventoryEntries.size - 1) {
                    sb.append("\n")
                }
            }
            findViewById<TextView>(R.id.inventoryItemDetailsTextView)!!.text = sb
            findViewById<ImageView>(R.id.inventoryItemsIconImageView)!!.setImageResource(R.drawable.ic_mode_edit_black_24dp)
        }
    }

    private fun showItemImage(icon: TaskIcon) {
        // Stores the icon as well as binding it, so a picked image is the one saveReward persists.
        itemImage = icon
        findViewById<ImageView>(R.id.itemImageImageView)!!.bindItemImageThemed(icon, this)
    }

    private fun rebuildSelectedInventoryEntries() {
        // Each ref is matched by itemId to the first inventory item; refs with no match are
        // dropped, order follows the refs, and duplicate refs give duplicate entries.
        val updated = selectedInventoryRefs.mapNotNull { ref ->
            allInventoryItems.firstOrNull { it.itemId == ref.itemId }?.let {
                CountableInventoryItem(it, ref.count)
            }
        }
        inventoryEntries.clear()
        inventoryEntries.addAll(updated)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks or results without data leave the selection unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            9105 -> {
                val items = MultiSelectionActivity.LAUNCHER.readItems(data.extras!!)
                // Each picked ID string is parsed into a UUID and its impactValue becomes the
                // count; the result replaces the whole selection.
                val refs = items.map { CountableItemRef(it.id.parseUuid(), it.impactValue) }
                selectedInventoryRefs.clear()
                selectedInventoryRefs.addAll(refs)
                rebuildSelectedInventoryEntries()
                updateInventoryViews()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById, and rewardUseCase before loadReward.
        setContentView(R.layout.activity_edit_reward)
        applyStatusBarColor()

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar)!!)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.statistics)

        rewardUseCase = RewardsInteractor()

        if (savedInstanceState != null) {
            // Restored before the branch below, so a new reward's updateViews already applies the
            // saved edits.
            savedState = EditRewardState.restore(savedInstanceState)
        }

        val rewardIdString = intent.extras?.getString(REWARD_ID_KEY)

        findViewById<MultiInputNumberView>(R.id.quantityMultiInput)!!.apply {
            // Caps the number of claims at 999.
            setMaxValue(999)
            setTitle(getString(R.string.quantity_of_rewards))
        }

        if(rewardIdString != null){
            // The reward and its image share the same ID, and both load asynchronously; the form
            // is filled when they emit.
            rewardId = rewardIdString.parseUuid()
            loadReward(rewardId)
            loadItemImage(rewardId)
        } else {
            // restoreFromSavedState may set defaultQuantity here, so the value applied just below
            // is the saved quantity when there is one.
            updateViews()
            supportActionBar?.setTitle(R.string.add_new_reward)
            findViewById<MultiInputNumberView>(R.id.quantityMultiInput)!!.apply {
                currentValue = defaultQuantity
            }
        }
        // Started in both modes, so entries resolve whichever of reward, saved state or inventory
        // arrives last.
        loadInventoryItems()

        createLogTag().d("Created")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_reward, menu)
        // The remove item appears only for a loaded reward; invalidateOptionsMenu in updateViews
        // calls this again after loading.
        menu.findItem(R.id.remove_menu_item).isVisible = reward != null
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returns validateAndSave's result, which is true even when the cost check fails.
            R.id.ok_menu_item -> validateAndSave()
            R.id.remove_menu_item -> {
                showRemoveDialog(reward)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        createLogTag().d("Resumed")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the live text, the flags, the current quantity, the image and the selection as
        // refs, so the selection can be matched again after restore.
        EditRewardState(  findViewById<EditText>(R.id.titleEditText)!!.text.toString(),
                findViewById<EditText>(R.id.descriptionEditText)!!.text.toString(),
                findViewById<EditText>(R.id.costEditText)!!.text.toString(),
                findViewById<EditText>(R.id.costStepEditText)!!.text.toString(),
                rewardId,
                infinite,
                favorite,
                findViewById<MultiInputNumberView>(R.id.quantityMultiInput)!!.currentValue,
                itemImage,
                selectedInventoryRefs).saveToBundle(outState)
    }

    /**
     * Receives the icon chosen in the image selection; it is persisted only when the reward is
     * saved.
     */
    override fun onItemImageReceived(itemImage: TaskIcon) {
        showItemImage(itemImage)
    }

    /**
     * Plain snapshot of the form; cost and cost step stay strings so empty or partly typed input
     * round-trips unchanged.
     */
    private class EditRewardState(val title: String,
                                  val description: String,
                                  val cost: String,
                                  val costStep: String,
                                  val id: UUID,
                                  val isInfinite: Boolean,
                                  val isFavorite: Boolean,
                                  val numberOfClaims: Int,
                                  val itemImage: TaskIcon?,
                                  val inventoryItems: List<CountableItemRef>){

        /**
         * The image is put only when present, and refs are written through toString; restore reads
         * them with CountableItemRef.parse, so the two formats must stay in step.
         */
        fun saveToBundle(outBundle: Bundle){
            with(outBundle){
                putString(TITLE_KEY, title)
                putString(DESCRIPTION_KEY, description)
                putString(COST_KEY, cost)
                putString(COST_STEP_KEY, costStep)
                putString(UUID_KEY, id.toString())
                putBoolean(INFINITE_KEY, isInfinite)
                putBoolean(FAVORITE_KEY, isFavorite)
                putInt(NUMBER_OF_CLAIMS_KEY, numberOfClaims)
                if (itemImage != null) {
                    putParcelable(ITEM_IMAGE_KEY, itemImage)
                }
                val inventoryRefs = arrayListOf<String>()
                inventoryRefs.addAll(inventoryItems.map {it.toString()})
                putStringArrayList(INVENTORY_ITEMS_KEY, inventoryRefs)
            }
        }

        companion object EditRewardStateRestorer {
            fun restore(inBundle: Bundle): EditRewardState{
                // A missing UUID entry throws here, and the casts below throw if any of the text
                // keys is missing.
                val id = inBundle.getString(UUID_KEY)!!.parseUuid()
                // An absent image comes back as null, and an absent ref list gives an empty
                // selection.
                val itemImage = inBundle.getParcelable<TaskIcon?>(ITEM_IMAGE_KEY)
                val inventoryItemsList = arrayListOf<CountableItemRef>()
                inBundle.getStringArrayList(INVENTORY_ITEMS_KEY)?.run {
                    inventoryItemsList.addAll(this.map{CountableItemRef.parse(it)})
                }
                return EditRewardState(inBundle.getString(TITLE_KEY) as String,
                        inBundle.getString(DESCRIPTION_KEY) as String,
                        inBundle.getString(COST_KEY) as String,
                        inBundle.getString(COST_STEP_KEY) as String,
                        id,
                        inBundle.getBoolean(INFINITE_KEY),
                        inBundle.getBoolean(FAVORITE_KEY),
                        inBundle.getInt(NUMBER_OF_CLAIMS_KEY),
                        itemImage,
                        inventoryItemsList)
            }

            /**
             * Keys shared by saveToBundle and restore; renaming one breaks restoring state saved
             * under the old key.
             */
            private const val TITLE_KEY = "TITLE"
            private const val DESCRIPTION_KEY = "DESCRIPTION"
            private const val UUID_KEY = "UUID"
            private const val COST_KEY = "COST"
            private const val COST_STEP_KEY = "COST_STEP"
            private const val INFINITE_KEY = "INFINITE"
            private const val FAVORITE_KEY = "FAVORITE"
            private const val NUMBER_OF_CLAIMS_KEY = "NUMBER_OF_CLAIMS"
            private const val ITEM_IMAGE_KEY = "ITEM_IMAGE"
            private const val INVENTORY_ITEMS_KEY = "INVENTORY_ITEMS"
        }
    }
}
