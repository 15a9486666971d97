/*
 * Lists skills in a RecyclerView and turns taps, long presses and menu choices into screen
 * launches or presenter calls. SkillsPresenter holds the skills. The fragment asks it to load in
 * onCreateView, gets rows back through showSkills, and resolves each adapter position with
 * presenter.getItem. Context-menu entries use group 2: onCreateContextMenu builds them and
 * onContextItemSelected checks them against the adapter's current selection. When the presenter
 * reports that a hint is needed, onStart subscribes to Messenger so the hint can be shown later on
 * the hosting activity.
 */
package com.brasaria.liferpgtasks.features.skillsList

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
import com.brasaria.liferpgtasks.duplicateSkill
import com.brasaria.liferpgtasks.logger
import com.brasaria.liferpgtasks.setGone
import com.brasaria.liferpgtasks.setVisible
import com.brasaria.liferpgtasks.d0.ItemImage
import com.brasaria.liferpgtasks.d0.SkillItem
import com.brasaria.liferpgtasks.features.mainSection.MainActivity
import com.brasaria.liferpgtasks.features.sorting.SkillsSortingDialog
import com.brasaria.liferpgtasks.v.ItemAdapter
import com.brasaria.liferpgtasks.view.activities.DetailedSkillActivity
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity
import com.brasaria.liferpgtasks.view.activities.SkillsChartActivity
import com.brasaria.liferpgtasks.x.Analytics
import com.brasaria.liferpgtasks.x.LifeController
import com.brasaria.liferpgtasks.x.Messenger
import java.util.ArrayList

class SkillsFragment : BaseFragment<MainActivity>(), SkillsView, SkillsSortingDialog.SkillsSortingListener {

    companion object {
        fun newInstance(): SkillsFragment {
            return SkillsFragment()
        }
    }

    @BindView(R.id.skills_recycler_view) lateinit var recyclerView: RecyclerView
    @BindView(R.id.progress) lateinit var progressView: View

    /**
     * Constructed with the fragment and given this fragment as its SkillsView, so it is ready
     * before the view exists.
     */
    override val presenter = SkillsPresenter(this)
    /**
     * Assigned only in setupRecyclerView; showSkills and the context-menu code fail if they run
     * before that.
     */
    private lateinit var adapter: ItemAdapter

    private fun onImageClicked(position: Int) {
        val id = presenter.getItem(position).id
        currentActivity.showItemImage(id)
    }
    
    /**
     * Context!! throws when the fragment is detached, so this relies on clicks arriving only while
     * the list is attached.
     */
    private fun skillClicked(position: Int){
        DetailedSkillActivity.start(context!!, presenter.getItem(position).id)
    }

    private fun setupRecyclerView(){
        val color = currentActivity.resolveAttrColor(R.attr.textColorNormal)
        // Each callback receives an adapter position that presenter.getItem resolves, so the
        // adapter rows must keep the presenter's order.
        adapter = ItemAdapter(color, ::skillClicked, ::onImageClicked)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(currentActivity)
        registerForContextMenu(recyclerView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_skills, container, false)
        // The order here matters. The lateinit views are bound first, then the adapter is created,
        // and only then is loading started, because the presenter answers through showSkills,
        // which needs the adapter.
        ButterKnife.bind(this, view)
        setupRecyclerView()
        presenter.loadItems()
        LifeController.getInstance().analytics.trackScreen(screenName, Analytics.NotesEnum.SKILLS)
        updateVisibility(true)
        isViewCreated = true
        logger.d("Created")
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        // The menu is emptied before this fragment's menu is inflated, so only its sorting and
        // chart entries are added.
        menu.clear()
        inflater?.inflate(R.menu.menu_skills_fragment, menu)
    }

    /**
     * Hides the progress view and shows the list. SkillItems may be null, and it is passed on to
     * the adapter alongside the three lists.
     */
    override fun showSkills(titles: List<String>, descriptions: List<String>, itemImages: ArrayList<ItemImage>, skillItems: List<SkillItem>?) {
        recyclerView.setVisible()
        progressView.setGone()
        adapter.update(titles, descriptions, itemImages, skillItems)
    }

    override fun onContextItemSelected(item: MenuItem?): Boolean {
        // Only group 2, the entries created in onCreateContextMenu, is handled here; ids 1, 2 and
        // 3 are edit, duplicate and remove, and anything else returns false.
        if (item != null && item.groupId == 2){
            val position = adapter.getSelectedPosition()
            val skill = presenter.getItem(position)
            when (item.itemId) {
                1 -> {
                    EditSkillActivity.start(context!!, skill.id, null)
                    return true
                }
                2 -> {
                    duplicateSkill(requireContext(), skill.id)
                    return true
                }
                3 -> {
                    // Nothing is removed unless the user confirms. The yes button passes the
                    // captured skill to presenter.remove, and no only dismisses the dialog.
                    AlertDialog.Builder(activity)
                        .setTitle(skill.title)
                        .setMessage(getString(R.string.removing_skill_message))
                        .setPositiveButton(getString(R.string.yes), { _, _ -> presenter.remove(skill) })
                        .setNegativeButton(getString(R.string.no), null)
                        .show()
                    return true
                }
            }
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item gives a null itemId, which falls to the else branch and the base class.
        when(item?.itemId) {
            R.id.sorting -> {
                val color = currentActivity.resolveAttrColor(R.attr.colorAccent)
                val dialog = SkillsSortingDialog.newInstance(color)
                dialog.setListener(this)
                dialog.show(currentActivity.supportFragmentManager, "SkillsSortingDialog")
                return true
            }
            R.id.show_chart -> {
                SkillsChartActivity.start(context!!)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        logger.d("Resumed")
    }

    override fun onStart() {
        super.onStart()
        // The hint logic runs on each start while the presenter still reports a hint is needed.
        if (presenter.isHintNeeded) {
            Messenger.subscribe {
                // The hint is shown only if the fragment still has an activity when the callback
                // runs; otherwise nothing happens.
                activity?.let {
                    Messenger.showHint(it)
                }
            }
        }
    }

    override fun onVisible() {
        // Visibility is forwarded to the presenter unchanged.
        presenter.onVisible()
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // The check matches the list registered in setupRecyclerView. Group 2 keeps these entries
        // apart from the group 1 menu entries that CharacteristicsFragment builds.
        if (v.id == R.id.skills_recycler_view) {
            val position = adapter.getSelectedPosition()
            val skill = presenter.getItem(position)
            menu.setHeaderTitle(skill.title)
            val edit = 1
            val duplicateTitle = 2
            val remove = 3
            menu.add(2, edit, 1, R.string.edit_task)
            menu.add(2, duplicateTitle, 2, R.string.duplicate_task)
            menu.add(2, remove, 3, R.string.remove)
        }
    }
}
