/*
 * Shows the characteristics in a RecyclerView and turns user actions on it into screen launches or
 * presenter calls. The presenter owns the items. onCreateView asks it to load, and it answers
 * through showCharacteristics. Every click, context-menu choice or removal maps an adapter
 * position back to an item with presenter.getItem. A long press builds a context menu for the
 * adapter's selected position, and onContextItemSelected reads that position again to edit,
 * duplicate or remove the item, while the options menu opens a sorting dialog or the chart screen.
 */
package com.brasaria.liferpgtasks.features.characteristicsList

import android.app.AlertDialog
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.brasaria.liferpgtasks.BaseFragment
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.showItemImage
import com.brasaria.liferpgtasks.duplicateCharacteristic
import com.brasaria.liferpgtasks.logger
import com.brasaria.liferpgtasks.setGone
import com.brasaria.liferpgtasks.setVisible
import com.brasaria.liferpgtasks.d0.ItemImage
import com.brasaria.liferpgtasks.features.mainSection.MainActivity
import com.brasaria.liferpgtasks.features.sorting.CharacteristicsSortingDialog
import com.brasaria.liferpgtasks.v.ItemAdapter
import com.brasaria.liferpgtasks.view.activities.CharacteristicChartActivity
import com.brasaria.liferpgtasks.view.activities.DetailedCharacteristicActivity
import com.brasaria.liferpgtasks.view.activities.EditCharacteristicActivity
import com.brasaria.liferpgtasks.x.Analytics
import java.util.ArrayList

class CharacteristicsFragment : BaseFragment<MainActivity>(), CharacteristicsView
                                                            , CharacteristicsSortingDialog.CharacteristicsSortingListener {

    companion object {
        fun newInstance(): CharacteristicsFragment {
            return CharacteristicsFragment()
        }
    }

    @BindView(R.id.recycler_view) lateinit var recyclerView: RecyclerView
    @BindView(R.id.progress) lateinit var progressView: View

    // The presenter is built together with the fragment and receives this fragment as its
    // CharacteristicsView, so it exists before any view does.
    override val presenter: CharacteristicsPresenter = CharacteristicsPresenter(this)
    // Set only in setupRecyclerView; using it earlier, for example through showCharacteristics
    // before onCreateView, throws because it is lateinit.
    private lateinit var adapter: ItemAdapter

    // Opens the detail screen for the item at this adapter position; context!! throws if the
    // fragment is no longer attached.
    private fun onCharacteristicClick(position: Int){
        DetailedCharacteristicActivity.start(context!!, presenter.getItem(position).id)
    }
    
    private fun onImageClicked(position: Int) {
        val id = presenter.getItem(position).id
        currentActivity.showItemImage(id)
    }

    private fun setupRecyclerView(){
        val color = currentActivity.resolveAttrColor(R.attr.textColorNormal)
        // Both callbacks get an adapter position and turn it into an item through
        // presenter.getItem, so the adapter rows must follow the presenter's order.
        adapter = ItemAdapter(color, this::onCharacteristicClick, this::onImageClicked)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The whole list is registered as one view, so onCreateContextMenu receives the
        // RecyclerView as v and takes the row from the adapter's selection.
        registerForContextMenu(recyclerView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_characteristics, container, false)
        // Binding has to come first, because setupRecyclerView and showCharacteristics use the
        // lateinit views.
        ButterKnife.bind(this, view)
        setupRecyclerView()
        // Loading starts only after the adapter exists, since the presenter replies through
        // showCharacteristics, which writes into the adapter.
        presenter.loadItems()
        Analytics.getInstance().trackScreen(screenName, Analytics.NotesEnum.CHARACTERISTICS)
        updateVisibility(true)
        isViewCreated = true
        logger.d("Created")
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        // Items already in the menu are removed before this fragment's own menu is inflated.
        menu.clear()
        inflater?.inflate(R.menu.menu_characteristics_fragment, menu)
    }

    // Swaps the progress view for the list, and hands the three lists to the adapter in a single
    // update.
    override fun showCharacteristics(titles: List<String>, descriptions: List<String>, itemImages: ArrayList<ItemImage>) {
        recyclerView.setVisible()
        progressView.setGone()
        adapter.update(titles, descriptions, itemImages)
    }

    override fun onContextItemSelected(item: MenuItem?): Boolean {
        // Group 1 marks the entries built in onCreateContextMenu, where ids 1, 2 and 3 mean edit,
        // duplicate and remove. A null item or any other group returns false, which leaves the
        // choice to other handlers.
        if (item != null && item.groupId == 1){
            // The same adapter selection that named the menu header in onCreateContextMenu picks
            // the item here.
            val position = adapter.getSelectedPosition()
            val characteristic = presenter.getItem(position)
            when (item.itemId) {
                1 -> {
                    EditCharacteristicActivity.start(context!!, characteristic.id)
                    return true
                }
                2 -> {
                    duplicateCharacteristic(requireContext(), characteristic.id)
                    return true
                }
                3 -> {
                    // Removal waits for confirmation. Only the yes button calls presenter.remove,
                    // with the item captured when the menu item was chosen; no just closes the
                    // dialog.
                    AlertDialog.Builder(activity)
                            .setTitle(characteristic.title)
                            .setMessage(getString(R.string.removing_characteristic_message))
                            .setPositiveButton(getString(R.string.yes), { _, _ -> presenter.remove(characteristic) })
                            .setNegativeButton(getString(R.string.no), null)
                            .show()
                    return true
                }
            }
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.sorting -> {
                val color = currentActivity.resolveAttrColor(R.attr.colorAccent)
                // The dialog takes the accent color and this fragment as its listener, so the
                // chosen sort order is reported back here.
                val dialog = CharacteristicsSortingDialog.newInstance(color)
                dialog.setListener(this)
                dialog.show(currentActivity.supportFragmentManager, "CharacteristicsSortingDialog")
                return true
            }
            R.id.show_chart -> {
                CharacteristicChartActivity.start(context!!)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        logger.d("Resumed")
    }

    override fun onVisible() {
        // Visibility changes go straight to the presenter.
        presenter.onVisible()
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // Only the registered list gets a menu. Group 1 with ids 1 to 3 matches the switch in
        // onContextItemSelected, and orders 1 to 3 list edit, duplicate and remove in that order.
        if (v.id == R.id.recycler_view) {
            val position = adapter.getSelectedPosition()
            val characteristic = presenter.getItem(position)
            menu.setHeaderTitle(characteristic.title)
            val edit = 1
            val duplicateTitle = 2
            val remove = 3
            menu.add(1, edit, 1, R.string.edit_task)
            menu.add(1, duplicateTitle, 2, R.string.duplicate_task)
            menu.add(1, remove, 3, R.string.remove)
        }
    }
}
