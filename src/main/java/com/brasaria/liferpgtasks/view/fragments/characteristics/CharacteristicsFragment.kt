/*
 * Shows the user's characteristics as a list and lets the user sort, chart, edit, remove and
 * change the images of them. Each time the fragment starts or its tab is selected,
 * loadCharacteristics fetches the characteristics through a use case bound to the loader manager.
 * It fills the list and refreshes the adapter, then fetches the item images for those ids and
 * refreshes the adapter a second time. The characteristics list is the one order that click, image
 * and context-menu positions index into, so it is sorted in place before its titles go to the
 * adapter.
 */
package com.brasaria.liferpgtasks.view.fragments.characteristics

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.AppUtils
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.preferences.Preferences
import com.brasaria.liferpgtasks.adapters.CharacteristicsAdapter
import com.brasaria.liferpgtasks.controller.Analytics
import com.brasaria.liferpgtasks.controller.LifeController
import com.brasaria.liferpgtasks.model.Characteristic
import com.brasaria.liferpgtasks.model.ItemImage
import com.brasaria.liferpgtasks.usecase.CharacteristicsUseCase
import com.brasaria.liferpgtasks.usecase.ItemImageUseCase
import com.brasaria.liferpgtasks.view.Dialogs.ImageSelectionDialog
import com.brasaria.liferpgtasks.view.Dialogs.SingleChoiceAlertBuilder
import com.brasaria.liferpgtasks.view.activities.CharacteristicChartActivity
import com.brasaria.liferpgtasks.view.activities.DetailedCharacteristicActivity
import com.brasaria.liferpgtasks.view.activities.EditCharacteristicActivity
import com.brasaria.liferpgtasks.view.activities.MainActivity
import com.brasaria.liferpgtasks.view.fragments.TabFragment
import java.util.Collections
import java.util.UUID

class CharacteristicsFragment: TabFragment<MainActivity>() {
    private lateinit var adapter: CharacteristicsAdapter

    /**
     * Kept in the displayed order, because adapter positions are used directly as indexes into
     * this list.
     */
    private val characteristics = mutableListOf<Characteristic>()
    /**
     * Matched to characteristics by itemId; a characteristic with no entry here gets the default
     * image type.
     */
    private val itemImages = mutableListOf<ItemImage>()

    /**
     * Index into the sorting spinner items: 0 sorts by name, 1 by value, and any other value keeps
     * the order as loaded.
     */
    private var sorting = 0

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.progress)
    lateinit var progressView: View
    private lateinit var characteristicsUseCase: CharacteristicsUseCase
    private lateinit var itemImagesUseCase: ItemImageUseCase

    companion object {
        fun newInstance() = CharacteristicsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_characteristics, container, false)
        ButterKnife.bind(this, view)
        // Both use cases must exist before onStart calls loadCharacteristics, or the lateinit
        // access would throw.
        characteristicsUseCase = CharacteristicsUseCase(loaderManager)
        itemImagesUseCase = ItemImageUseCase(loaderManager)

        // Read before the first load, so the saved order is applied from the start.
        sorting = Preferences.getCharacteristicsSorting()
        setupAdapter()

        setHasOptionsMenu(true)
        // Lets onTabSelected skip loading until the views and use cases have been set up here.
        viewCreated = true
        return view
    }

    override fun onStart() {
        super.onStart()
        loadCharacteristics()
    }

    override fun onResume() {
        super.onResume()
        LifeController.getInstance().analytics.trackScreen(Analytics.Screen.CHARACTERISTICS)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        // Clearing first leaves only this fragment's items in the menu after inflation.
        menu.clear()
        inflater?.inflate(R.menu.menu_characteristics_fragment, menu)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.show_chart -> {
            CharacteristicChartActivity.launch(context)
            true
        }
        R.id.sorting -> {
            val spinnerItems = resources.getStringArray(R.array.characteristics_sorting_spinner_items)
            val choiceDialog = SingleChoiceAlertBuilder(activity).apply {
                setTitle(getString(R.string.current_sorting))
                // sorting doubles as an array index here, so a stored value outside the spinner
                // items would throw.
                setCurrentValue(spinnerItems[sorting])
                setChoices(spinnerItems) { which ->
                    if (sorting != which) {
                        sorting = which
                        Preferences.setCharacteristicsSorting(sorting)
                        updateAdapterData()
                    }
                }
            }
            choiceDialog.show()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (v.id == R.id.recycler_view) {
            // The position comes from the adapter rather than from menuInfo.
            val position = adapter.contextMenuPosition
            menu.setHeaderTitle(characteristics[position].name)
            // item ids: 1 edits, 2 removes
            menu.add(1, 1, 1, R.string.edit_task)
            menu.add(1, 2, 2, R.string.remove)
        }
    }

    override fun onContextItemSelected(item: MenuItem?): Boolean {
        // Only the group-1 items added in onCreateContextMenu are handled; anything else returns
        // false.
        if (item?.groupId == 1) {
            val position = adapter.contextMenuPosition
            val characteristic = characteristics[position]

            when (item.itemId) {
                1 -> {
                    EditCharacteristicActivity.launch(context, characteristic.id)
                    return true
                }
                2 -> {
                    AlertDialog.Builder(activity)
                            .setTitle(characteristic.name)
                            .setMessage(getString(R.string.removing_characteristic_message))
                            .setPositiveButton(getString(R.string.yes)) { _, _ ->
                                LifeController.getInstance().removeCharacteristic(characteristic)
                                // Reloading after removal keeps the list and the adapter positions
                                // in step with the stored data.
                                loadCharacteristics()
                            }
                            .setNegativeButton(getString(R.string.no), null)
                            .show()
                    return true
                }
            }
        }
        return false
    }

    override fun onTabSelected() {
        if (viewCreated) {
            loadCharacteristics()
        }
    }

    private fun setupAdapter() {
        // Starts empty; titles and image types arrive later through updateAdapterData.
        adapter = CharacteristicsAdapter(emptyList(), context, true)
        adapter.setOnItemClickListener { position ->
            DetailedCharacteristicActivity.launch(context, characteristics[position].id)
        }

        // Span sizes are taken from the host activity for each position.
        adapter.setSpanSizeProvider { position -> hostActivity.getSpanSize(position) }
        adapter.setOnImageClickListener { position ->
            val itemId = characteristics[position].id
            showImageSelectionDialog(itemId)
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(activity)

        registerForContextMenu(recyclerView)
    }

    private fun updateAdapterData() {
        when (sorting) {
            0 -> Collections.sort(characteristics, Characteristic.nameComparator)
            1 -> Collections.sort(characteristics, Characteristic.valueComparator)
        }

        // For example, a characteristic named Strength with value 5 is shown as "Strength - 5".
        adapter.setTitles(characteristics.map { "${it.name} - ${it.value}" })
        val imageTypes = characteristics.map { characteristic ->
            val itemImage = itemImages.firstOrNull { it.itemId == characteristic.id }
            // Produces one image type id per characteristic in sorted order, so the list lines up
            // with the titles.
            if (itemImage == null) ItemImage.defaultImageType() else itemImage.imageType.id
        }
        adapter.setImageTypes(imageTypes)
    }

    private fun showImageSelectionDialog(itemId: UUID) {
        val imageSelectionDialog = ImageSelectionDialog.newInstance()
        imageSelectionDialog.setImageTypeCallback { imageType ->
            val imageToSave = ItemImage(itemId, imageType)
            // A separate use case instance does the save, not the itemImagesUseCase field.
            val useCase = ItemImageUseCase(loaderManager)
            useCase.save(imageToSave)

            // Images are reloaded for every current id, so the new choice shows after the refresh.
            loadItemImages(characteristics.map { it.id })
        }
        imageSelectionDialog.show(activity.supportFragmentManager, "ItemImageSelectionDialog")
    }

    private fun loadCharacteristics() {
        characteristicsUseCase.load { result ->
            characteristics.clear()
            characteristics.addAll(result)
            // The list replaces the progress view once the first result arrives.
            AppUtils.show(recyclerView)
            AppUtils.hide(progressView)
            // This first refresh uses whatever images the previous load left in itemImages.
            updateAdapterData()
            // When the images arrive, the adapter is refreshed again with the matching image
            // types.
            loadItemImages(characteristics.map { it.id })
        }
    }

    private fun loadItemImages(ids: List<UUID>) {
        itemImagesUseCase.load(ids){ result ->
            itemImages.clear()
            itemImages.addAll(result)
            updateAdapterData()
        }
    }
}
