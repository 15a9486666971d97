package com.brasaria.liferpgtasks.features.skills.skillsList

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
import com.brasaria.liferpgtasks.adapters.SkillsAdapter
import com.brasaria.liferpgtasks.controllers.LifeController
import com.brasaria.liferpgtasks.controllers.TutorialHelper
import com.brasaria.liferpgtasks.controllers.TutorialManager
import com.brasaria.liferpgtasks.features.mainSection.MainActivity
import com.brasaria.liferpgtasks.features.skills.details.DetailedSkillActivity
import com.brasaria.liferpgtasks.features.sorting.SkillsSortingDialog
import com.brasaria.liferpgtasks.getLogger
import com.brasaria.liferpgtasks.helpers.contextMenus.SkillContextMenuHelper
import com.brasaria.liferpgtasks.hideView
import com.brasaria.liferpgtasks.models.SkillLevel
import com.brasaria.liferpgtasks.models.TaskAppearance
import com.brasaria.liferpgtasks.showDetailsDialog
import com.brasaria.liferpgtasks.showView
import com.brasaria.liferpgtasks.view.activities.SkillsChartActivity

/**
 * Shows the skill list. It also listens for sorting changes, because the sorting dialog opened
 * from the options menu reports back to this fragment.
 */
class SkillsFragment : BaseFragment<MainActivity>(), SkillsView, SkillsSortingDialog.OnSortingChangedListener {

    override val presenter = SkillsPresenter(this)
    @BindView(R.id.skills_recycler_view) lateinit var recyclerView: RecyclerView
    @BindView(R.id.progress) lateinit var progressView: View
    private lateinit var adapter: SkillsAdapter

    private fun setupRecyclerView() {
        val textColor = currentActivity.getColorFromAttr(R.attr.textColorNormal)
        // The adapter passes back only a position, and presenter.getSkill resolves it. This works
        // only while the adapter's rows stay in the same order as the presenter's skills.
        adapter = SkillsAdapter(textColor, this::skillClicked, this::onImageClicked)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(currentActivity)
        // A long press on any row now calls onCreateContextMenu with the recycler view as v, which
        // is why that method checks the view id.
        registerForContextMenu(recyclerView)
    }

    private fun onImageClicked(position: Int) {
        val id = presenter.getSkill(position).id
        currentActivity.showDetailsDialog(id)
    }

    private fun skillClicked(position: Int) {
        DetailedSkillActivity.start(context!!, presenter.getSkill(position).id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_skills, container, false)
        // Binding must come before setupRecyclerView, since it fills the lateinit views that setup
        // reads. Reading them earlier throws UninitializedPropertyAccessException.
        ButterKnife.bind(this, v)
        setupRecyclerView()
        presenter.onCreate()
        LifeController.getInstance().tutorialHelper.showTutorial(requireActivity(), TutorialHelper.Screen.SKILLS)
        setHasOptionsMenu(true)
        isViewCreated = true
        getLogger().d("Created")
        return v
    }

    override fun showSkills(titles: List<String>, descriptions: List<String>, itemImages: ArrayList<TaskAppearance>, levels: List<SkillLevel>?) {
        showView(recyclerView)
        hideView(progressView)
        adapter.updateData(titles, descriptions, itemImages, levels)
    }

    override fun onContextItemSelected(item: MenuItem?): Boolean {
        // Context menu selections reach every fragment of the activity. Matching CONTEXT_MENU_ID
        // keeps this fragment to its own items, and returning false lets other fragments handle
        // theirs.
        if (item != null && item.groupId == CONTEXT_MENU_ID) {
            // Uses the same selectedPosition that onCreateContextMenu read, so the action applies
            // to the skill whose menu was built.
            val skill = presenter.getSkill(adapter.selectedPosition)
            return SkillContextMenuHelper.handleMenuItem(item.itemId, skill, requireContext())
        }
        return false
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.show_chart -> {
                SkillsChartActivity.start(context!!)
                true
            }
            R.id.sorting -> {
                SkillsSortingDialog
                        .newInstance(currentActivity.getColorFromAttr(R.attr.colorAccent))
                        .apply { setOnSortingChangedListener(this@SkillsFragment) }
                        .show(currentActivity.supportFragmentManager, "SkillsSortingDialog")
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (v.id == R.id.skills_recycler_view) {
            val position = adapter.selectedPosition
            val skill = presenter.getSkill(position)
            SkillContextMenuHelper.addMenuItems(menu, skill, CONTEXT_MENU_ID)
        }
    }

    override fun refreshData() {
        presenter.refreshData()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        // Clearing first means repeated calls, or another fragment's items, never leave duplicate
        // entries next to this menu.
        menu.clear()
        inflater?.inflate(R.menu.menu_skills_fragment, menu)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        getLogger().d("Resumed")
    }

    override fun onStart() {
        super.onStart()
        if (presenter.shouldShowTutorial) {
            // the tutorial is shown once the manager is ready and only while the fragment is attached
            TutorialManager.runWhenReady { TutorialManager.showTutorial(activity ?: return@runWhenReady) }
        }
    }

    companion object {
        private const val CONTEXT_MENU_ID = 2

        fun newInstance(): SkillsFragment {
            return SkillsFragment()
        }
    }
}
