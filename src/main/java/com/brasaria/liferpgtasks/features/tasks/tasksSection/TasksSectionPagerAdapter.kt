package com.brasaria.liferpgtasks.features.tasks.tasksSection

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * One page per task group, in the order TasksActivity built the fragments. A new adapter is set
 * whenever the groups change, so the pages are always these fragments.
 */
class TasksSectionPagerAdapter(
    fragmentManager: FragmentManager,
    private val fragments: List<Fragment>
) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
