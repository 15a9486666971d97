/*
 * Click handler for the skills chart button. It turns the given skills into multi-selection items,
 * using each skill's title and its UUID string as the id, and starts the multi-selection screen
 * with request code 9102. SkillsChartActivity handles the result under that code.
 */
package com.brasaria.liferpgtasks.features.skills.chart;

import android.view.View;

import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem;
import com.brasaria.liferpgtasks.model.Skill;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A Kotlin one-argument function object, so it can be passed where a (View) -> Unit click action
 * is expected.
 */
final class OpenSelectionListener extends Lambda implements Function1 {
    /**
     * The skills currently drawn on the chart. Hidden skills are not in this list, so they do not
     * appear in the picker.
     */
    final List<Skill> skills;
    final SkillsChartActivity activity;

    public final void onClick(View it) {
        Iterable skillIterable = this.skills;
        // The presize falls back to 10 when the count is not known.
        Collection<MultiSelectionItem> destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(skillIterable, 10));
        Iterator skillIterator = skillIterable.iterator();

        while(skillIterator.hasNext()) {
            Skill skill = (Skill)skillIterator.next();
            String title = skill.getTitle2();

            // The id must be the UUID string, because the result handler compares returned ids
            // against UUID strings to decide what to hide.
            String id = skill.getUuid().toString();

            MultiSelectionItem item = new MultiSelectionItem(title, id, 100, false, 8, (DefaultConstructorMarker)null);
            destination.add(item);
        }

        ArrayList<MultiSelectionItem> items = CollectionsKt.toCollection(destination, new ArrayList<>());
        MultiSelectionActivity.MultiSelectionLauncher.startWithDefaults(MultiSelectionActivity.LAUNCHER, activity, 9102, items, MultiSelectionActivity.ItemsType.SKILL, false, null, null, 96, null);
    }

    @Override
    public Object invoke(Object view) {
        this.onClick((View)view);
        return Unit.INSTANCE;
    }

    OpenSelectionListener(List skills, SkillsChartActivity activity) {
        super(1);
        this.skills = skills;
        this.activity = activity;
    }
}
