/*
 * Shows the user's skills as a tab of the main activity, with a custom image per skill, a choice
 * of sorting, long-press edit or remove, and a shortcut to a chart. Loading starts from onStart or
 * onTabSelected through loadSkills, which fills the skill list and then requests the images for
 * those skill ids. Each callback ends in updateAdapter, which sorts the skills in place and hands
 * the adapter parallel lists of labels and image type ids. Adapter positions index straight into
 * the skill list, so both must stay in the order updateAdapter leaves them.
 */
package com.brasaria.liferpgtasks.view.fragments.skills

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
import com.brasaria.liferpgtasks.R
import com.brasaria.liferpgtasks.hide
import com.brasaria.liferpgtasks.show
import com.brasaria.liferpgtasks.utils.Formatters
import com.brasaria.liferpgtasks.utils.Preferences
import com.brasaria.liferpgtasks.adapters.CharacteristicsAdapter
import com.brasaria.liferpgtasks.controllers.Analytics
import com.brasaria.liferpgtasks.controllers.ImageStorage
import com.brasaria.liferpgtasks.controllers.LifeController
import com.brasaria.liferpgtasks.models.ItemImage
import com.brasaria.liferpgtasks.models.Skill
import com.brasaria.liferpgtasks.usecases.ItemImageUseCase
import com.brasaria.liferpgtasks.usecases.SkillsUseCase
import com.brasaria.liferpgtasks.view.Dialogs.ImageSelectionDialog
import com.brasaria.liferpgtasks.view.Dialogs.SingleChoiceAlertBuilder
import com.brasaria.liferpgtasks.view.activities.DetailedSkillActivity
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity
import com.brasaria.liferpgtasks.view.activities.MainActivity
import com.brasaria.liferpgtasks.view.activities.SkillsChartActivity
import com.brasaria.liferpgtasks.view.fragments.TabFragment
import java.util.ArrayList
import java.util.Collections
import java.util.UUID

class SkillsFragment : TabFragment<MainActivity>() {
    private lateinit var adapter: CharacteristicsAdapter
    /**
     * Held in the order last applied by updateAdapter, so row position N in the adapter is
     * skills[N].
     */
    private var skills: MutableList<Skill> = ArrayList()
    /**
     * Custom images matched to skills by skillId, and replaced as a whole on each image load.
     */
    private var itemImages: MutableList<ItemImage> = ArrayList()
    /**
     * Index into the skills_sorting_spinner_items array; 0 and 1 pick a comparator, and any other
     * value keeps the loaded order.
     */
    private var sorting = 0

    private lateinit var skillsUseCase: SkillsUseCase
    private lateinit var itemImageUseCase: ItemImageUseCase

    @BindView(R.id.skills_recycler_view)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.progress)
    lateinit var progressView: View

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.fragment_skills, container, false)
        ButterKnife.bind(this, view)
        // Built here because loadSkills in onStart and onTabSelected needs these lateinit fields.
        skillsUseCase = SkillsUseCase(loaderManager)
        itemImageUseCase = ItemImageUseCase(loaderManager)
        sorting = Preferences.getSkillsSorting()
        setupAdapter()
        setHasOptionsMenu(true)
        // Lets onTabSelected skip loading until the views and use cases above exist.
        viewCreated = true
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        menu.clear()
        inflater?.inflate(R.menu.menu_skills_fragment, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean = when {
        item?.itemId == R.id.show_chart -> {
            SkillsChartActivity.launch(context)
            true
        }

        item?.itemId == R.id.sorting -> {
            val items = resources.getStringArray(R.array.skills_sorting_spinner_items)
            val builder = SingleChoiceAlertBuilder(currentActivity)
            builder.setTitle(getString(R.string.current_sorting))
            // The checked label is looked up by index, so sorting 1 marks the second array entry.
            builder.setCheckedItem(items[sorting])
            builder.setItems(items) {
                // Picking the current option again skips the preference write and the re-sort.
                if (sorting != it) {
                    sorting = it
                    Preferences.setSkillsSorting(sorting)
                    updateAdapter()
                }
            }
            builder.show()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        loadSkills()
    }

    override fun onResume() {
        super.onResume()
        LifeController.getInstance().analytics.trackScreen(Analytics.Screen.SKILLS)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        if (v.id == R.id.skills_recycler_view) {
            // The adapter records which row was long-pressed, and that row is used to index
            // skills.
            val position = adapter.getContextPosition()
            menu.setHeaderTitle(skills[position].name)
            // Group 2 with item ids 1 (edit) and 2 (remove) are the values onContextItemSelected
            // matches on.
            menu.add(2, 1, 1, R.string.edit_task)
            menu.add(2, 2, 2, R.string.remove)
        }
    }

    override fun onContextItemSelected(item: MenuItem?): Boolean {
        // Items from other groups fall through to the false below.
        if (item != null && item.groupId == 2) {
            val position = adapter.getContextPosition()
            val skill = skills[position]

            return when (item.itemId) {
                1 -> {
                    EditSkillActivity.launch(context, skill.id, null)
                    true
                }

                2 -> {
                    AlertDialog.Builder(activity)
                            .setTitle(skill.name)
                            .setMessage(getString(R.string.removing_skill_message))
                            .setPositiveButton(getString(R.string.yes)) { _, _ ->
                                LifeController.getInstance().deleteSkill(skill)
                                // The list is reloaded after the delete so the removed skill drops
                                // out and positions realign.
                                loadSkills()
                            }
                            .setNegativeButton(getString(R.string.no), null)
                            .show()
                    true
                }

                else -> false
            }
        }
        return false
    }

    override fun onTabSelected() {
        if (viewCreated) {
            loadSkills()
        }
    }

    private fun updateAdapter() {
        when (sorting) {
            // Sorts the shared list in place, which changes which skill each adapter position
            // points to.
            0 -> Collections.sort(skills, Skill.firstComparator)
            1 -> Collections.sort(skills, Skill.secondComparator)
        }

        var results = mutableListOf<String>()
        for (skill in skills) {
            // For name "Running" and rank 3 the label is "Running - 3(" plus the level formatted
            // by Formatters.decimal plus ")".
            results.add(skill.name + " - " + skill.rank + "(" + Formatters.decimal.format(skill.level) + ")")
        }
        adapter.setItems(results)

        // Built in the same order as the labels; a skill with no matching image gets the default
        // type id.
        val imageTypeIds = mutableListOf<Int>()
        skills.forEach {
            val image = itemImages.find { image -> image.skillId == it.id }
            if (image == null) {
                imageTypeIds.add(ItemImage.defaultImageTypeId())
            } else {
                imageTypeIds.add(image.imageType.id)
            }
        }
        adapter.setImageTypes(imageTypeIds)
    }

    private fun setupAdapter() {
        // Starts empty; rows appear only once updateAdapter supplies labels.
        adapter = CharacteristicsAdapter(emptyList(), currentActivity, true)
        adapter.setOnItemClickListener { position ->
            DetailedSkillActivity.launch(context, skills[position].id)
        }

        // Each row's span size is taken from the hosting activity.
        adapter.setSpanSizeLookup { position ->
            currentActivity.getSpanSize(position)
        }

        adapter.setOnImageClickListener { position ->
            showImageTypeDialog(skills[position].id)
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(currentActivity)
        // Long-press on the list then reaches onCreateContextMenu, which checks the view id.
        registerForContextMenu(recyclerView)
    }

    private fun showImageTypeDialog(skillId: UUID) {
        val dialog = ImageSelectionDialog.newInstance()
        dialog.setOnTypeSelected { imageType ->
            val image = ItemImage(skillId, imageType)
            // A fresh ItemImageUseCase does the save, separate from the field used for loading.
            ItemImageUseCase(loaderManager).save(image)
            // Reloads the images for every current skill so the newly chosen image appears.
            loadItemImages(skills.map { it.id })
        }
        dialog.show(currentActivity.supportFragmentManager, "ItemImageSelectionDialog")
    }

    private fun loadSkills() {
        // The callback replaces the whole skill list rather than merging.
        skillsUseCase.load {
            skills.clear()
            skills.addAll(it)

            recyclerView.show()
            progressView.hide()

            // The first refresh uses images already held; loadItemImages then refreshes again once
            // the images for these ids arrive.
            updateAdapter()
            loadItemImages(skills.map { skill -> skill.id })

            // The loaded skills are passed to ImageStorage.check; its callback prepares storage
            // against the activity and redraws the rows.
            ImageStorage.check(it) {
                ImageStorage.prepare(activity)
                updateAdapter()
            }
        }
    }

    private fun loadItemImages(ids: List<UUID>) {
        // Replaces all held images with the result and redraws, so images for ids not passed in
        // are dropped.
        itemImageUseCase.load(ids) {
            itemImages.clear()
            itemImages.addAll(it)
            updateAdapter()
        }
    }

    /**
     * Creates the fragment with no arguments; all state is loaded later, from onStart.
     */
    companion object Factory {
        fun newInstance(): SkillsFragment {
            return SkillsFragment()
        }
    }

}
