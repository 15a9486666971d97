/*
 * Maps a pager position to a new page fragment: 0 gives the hero page, 1 characteristics, and any
 * other value skills, so positions 2 and 5 both give a skills fragment. invoke unboxes the numeric
 * argument so the pager adapter can call it as a one-argument Kotlin function.
 */
package com.brasaria.liferpgtasks.features.mainSection;

import com.brasaria.liferpgtasks.characteristics.list.CharacteristicsFragment;
import com.brasaria.liferpgtasks.home.HeroMainFragment;
import com.brasaria.liferpgtasks.itemslist.SkillsFragment;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TabFactorySelector extends Lambda implements Function1 {
    public static final TabFactorySelector INSTANCE = new TabFactorySelector();

    TabFactorySelector() {
        super(1);
    }

    public final BaseFragment<MainActivity> createFragment(int position) {
        return position != 0
                ? position != 1 ? SkillsFragment.FACTORY.create() : CharacteristicsFragment.FACTORY.create()
                : HeroMainFragment.FACTORY.create();
    }

    @Override
    public Object invoke(Object position) {
        return createFragment(((Number) position).intValue());
    }
}
