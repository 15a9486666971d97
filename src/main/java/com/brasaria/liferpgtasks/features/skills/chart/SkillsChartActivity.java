/*
 * Draws a chart of skill levels in which the user can hide skills and choose a date. The skill
 * list, the stored hidden ids and the selected date are combined, the hidden skills are filtered
 * out, and for a past date the remaining skills are mapped through SkillChangesInteractor. The
 * result is then drawn on the main thread. The floating button opens a picker with the visible
 * skills, and its result is written back as the new hidden-id list, which makes the pipeline emit
 * and redraw.
 */
package com.brasaria.liferpgtasks.features.skills.chart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.github.mikephil.charting.data.RadarEntry;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.controllers.PreferencesRepository;
import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.features.common.BaseChartActivity;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.util.BitmapUtils;

import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class SkillsChartActivity extends BaseChartActivity {

    public static final SkillsChartActivity.Companion Companion = new SkillsChartActivity.Companion((DefaultConstructorMarker) null);

    /**
     * Holds the UUID strings of all skills from the latest emission, despite its name.
     * onActivityResult needs it to work out which ids become hidden.
     */
    private List<String> skillTitles = CollectionsKt.emptyList();
    private final SkillRepository skillsProvider = new SkillRepository();
    private final SkillChangesInteractor chartDataMapper = new SkillChangesInteractor((SkillChangeDao) (new SkillChangeDao()));
    private final PreferencesRepository selectionStore = new PreferencesRepository();

    private static final Triple combine(List all, List hidden, Date date) {
        return new Triple(all, hidden, date);
    }

    /**
     * Stores all skill UUIDs in skillTitles and keeps only the skills whose UUID is not in the
     * hidden list. When the selected date equals getNow() exactly, the current skills are emitted
     * as they are. Otherwise they go through observeSkillsAfterDate for that date.
     */
    private static final Observable buildChartData(SkillsChartActivity activity, Triple triple) {
        Iterable all = (List)triple.component1();
        List hidden = (List)triple.component2();
        Date selectedDate = (Date)triple.component3();
        ArrayList tmp = new ArrayList(CollectionsKt.collectionSizeOrDefault(all, 10));
        Iterator allIterator = all.iterator();

        while(allIterator.hasNext()) {
            Skill it = (Skill)allIterator.next();
            tmp.add(it.getUuid().toString());
        }

        activity.skillTitles = tmp;
        Collection unselectedSkills = (Collection)(new ArrayList());
        Iterator skillIterator = all.iterator();

        while(skillIterator.hasNext()) {
            Object element = skillIterator.next();
            Skill it = (Skill)element;
            boolean isShown = hidden.contains(it.getUuid().toString()) ^ true;
            if (isShown) {
                unselectedSkills.add(element);
            }
        }

        Observable result;
        // The milliseconds are compared for exact equality, so any other date, even a close one,
        // takes the interactor path.
        if (selectedDate.getTime() == activity.getNow().getTime()) {
            result = Observable.just((List)unselectedSkills);
        } else {


            result = activity.chartDataMapper.observeSkillsAfterDate((List)unselectedSkills, selectedDate);
        }

        return result;
    }

    private static final void showChartItems(SkillsChartActivity activity, List itemsToShow) {
        activity.showSkills(itemsToShow);
    }

    /**
     * Sorts the given list in place by name before building entries, so the chart order is
     * alphabetical. Each entry's value is the skill level. The button's click action and the date
     * click are set again on each emission, so the picker always gets the newest visible list.
     */
    private final void showSkills( List<? extends Skill> skillsToShow) {
        Collections.sort((List)skillsToShow, (Comparator)Skill.byName);
        Iterable skillIterable = (Iterable)skillsToShow;
        Collection entries = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(skillIterable, 10)));
        Iterator skillIterator = skillIterable.iterator();

        while(skillIterator.hasNext()) {
            Skill it = (Skill)skillIterator.next();
            RadarEntry entry = new RadarEntry(it.getLevel());
            String title = it.getTitle2();

            BaseChartActivity.ChartEntry chartEntry = new BaseChartActivity.ChartEntry(title, entry);
            entries.add(chartEntry);
        }

        this.showBarChart((List)entries);
        FloatingActionButton fab = this.getBinding().fab;
        ExtensionsKt.setOnClickAction(fab, new OpenSelectionListener(skillsToShow, this));
        this.setupDateClick();
    }

    @Override
    public void loadChartData() {
        final SkillsChartActivity activity = this;

        // combineLatest waits until all three sources have emitted once, then recombines on any
        // change. distinctUntilChanged stops the same date from starting the work again. switchMap
        // drops the previous per-date stream when a newer triple arrives, so stale results are not
        // drawn.
        Subscription subscription = Observable.combineLatest(skillsProvider.getAllSkills(false),
                selectionStore.getHiddenCategories(),
                getSelectedDateSubject().distinctUntilChanged(),
                (all, hidden, date) -> combine(all, hidden, date))
                .switchMap(triple -> buildChartData(activity, (Triple) triple))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemsToShow -> showChartItems(activity, (List) itemsToShow));
        // Adding the subscription to the base class's set lets it be released together with the
        // others.
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    @Override
    public void onShare() {

        // The screenshot uses the root view, so everything in the window is captured, not only the
        // chart.
        View contentView = this.getBinding().getRoot().getRootView();

        BitmapUtils.shareScreenshot(contentView, (Context)this);
        AnalyticsTracker.Companion.getInstance().logEvent((AnalyticsTracker.Event) AnalyticsTracker.Event.ShareInSkillsDialogPressed.INSTANCE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result (-1) with data, from the picker started with 9102, is handled.
        // checkNotNull throws if that Intent has no extras.
        if (resultCode == -1 && data != null && requestCode == 9102) {
            MultiSelectionActivity.MultiSelectionLauncher launcher = MultiSelectionActivity.LAUNCHER;
            Bundle extras = data.getExtras();
            Intrinsics.checkNotNull(extras);
            Iterable selectedItems = launcher.readItems(extras);
            Collection selectedIds = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(selectedItems, 10)));
            Iterator itemIterator = selectedItems.iterator();

            while(itemIterator.hasNext()) {
                MultiSelectionItem it = (MultiSelectionItem)itemIterator.next();
                String id = it.getId();
                selectedIds.add(id);
            }

            // ids of all skills that were not selected become hidden
            List hiddenIds = SequencesKt.toList(SequencesKt.filter(CollectionsKt.asSequence(skillTitles), new UnselectedItemFilter((List)selectedIds)));
            this.selectionStore.setHiddenCategories(hiddenIds);


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(this.getString(R.string.skills_fragment_name));
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Starts this chart screen with the app's transition animation.
         */
        public final void start( Context context) {
            Intent intent = new Intent(context, SkillsChartActivity.class);
            ExtensionsKt.startActivityWithAnimation(context, intent);
        }
    }
}
