/*
 * Edits a task's subtasks. Quick subtasks are kept in a dedicated layout, and regular subtasks are
 * chosen from existing tasks through the multi-selection screen. The screen is launched through
 * Companion.start with a SubtasksData and a ParentTaskData in its extras. It returns the edited
 * SubtasksData as a RESULT_OK extra when the OK item is tapped. currentData carries the regular
 * subtasks across picker round trips, while the quick subtasks live in the layout until
 * collectSubtasksData reads them. The quick layout and the regular-subtask click handler are set
 * up only after hero data arrives.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask.subtasksSetup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.controllers.HeroUseCase;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem;
import com.brasaria.liferpgtasks.view.activities.ThemedActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SubtasksSetupActivity extends ThemedActivity {

    /**
     * Its quick list is the one loaded at creation. Edits made in the layout are read back only by
     * collectSubtasksData, so code that needs the current quick subtasks must read the layout.
     */
    private SubtasksData currentData;
    /**
     * Read from the intent on every creation and never from saved state.
     */
    private ParentTaskData parentTaskData;

    /**
     * These keys are shared by the launch extras, the saved state and the result intent.
     */
    private static final String SUBTASKS_DATA_TAG = "SUBTASKS_DATA_TAG";
    private static final String PARENT_TASK_DATA_TAG = "PARENT_TASK_DATA_TAG";

    public static final Companion Companion = new Companion(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subtasks_setup);
        applyStatusBarColor();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.subtasks);
        }

        Bundle arg = getIntent().getExtras();
        // Throws when the activity was started without extras, so it must be launched through
        // Companion.start.
        Intrinsics.checkNotNull(arg);

        Parcelable bundle = arg.getParcelable(PARENT_TASK_DATA_TAG);
        Intrinsics.checkNotNull(bundle);
        Intrinsics.checkNotNullExpressionValue(bundle, "intent.extras!!.getParce…e(PARENT_TASK_DATA_TAG)!!");

        parentTaskData = (ParentTaskData) bundle;

        Companion companion = Companion;
        Bundle bundle1;
        // On recreation the saved copy wins over the intent, so edits made before the recreation
        // are kept.
        if (savedInstanceState == null) {
            bundle1 = getIntent().getExtras();
            Intrinsics.checkNotNull(bundle1);

            Intrinsics.checkNotNullExpressionValue(bundle1, "intent.extras!!");
        } else {
            bundle1 = savedInstanceState;
        }

        currentData = companion.readSubtasksData((Bundle) bundle1);

        // Hero data loads asynchronously. Until it emits, the quick layout is empty and the
        // subtasks region has no click listener.
        loadHeroData();
        ExtensionsKt.createLogTag(this).i("Created");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_ok_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // saveAndFinish always returns true, which marks the OK item as handled.
        return item.getItemId() == R.id.ok_button
                ? saveAndFinish()
                : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data leave currentData and the view unchanged.
        if (resultCode == RESULT_OK && data != null) {
            // Results with any other request code are ignored.
            if (requestCode == 9106) {
                MultiSelectionActivity.MultiSelectionLauncher launcher = MultiSelectionActivity.LAUNCHER;
                Bundle extras = data.getExtras();
                Intrinsics.checkNotNull(extras);
                Iterable<MultiSelectionItem> items = launcher.readItems(extras);
                // The capacity is the size of items when it is a collection, otherwise 10.
                List<RegularSubtask> subtasks = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));

                for (MultiSelectionItem it : items) {
                    // Each picked item becomes a regular subtask with its display title and id, in
                    // the picker's order.
                    subtasks.add(new RegularSubtask(it.getDisplayTitle(), it.getId()));
                }

                SubtasksData data1 = currentData;
                if (null == data1) {
                    Intrinsics.throwUninitializedPropertyAccessException("currentData");
                }

                // Keeps the quick subtasks and replaces the regular ones
                currentData = SubtasksData.copy$default(data1, null, subtasks, 1, null);
                updateSubtasksView(subtasks);
            }
        }
    }

    /**
     * Combines the layout's quick subtasks with currentData's regular ones, then finishes with a
     * transition.
     */
    private boolean saveAndFinish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        SubtasksData data = collectSubtasksData();
        bundle.putParcelable(SUBTASKS_DATA_TAG, data);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        ExtensionsKt.finishActivityWithTransition(this);
        return true;
    }

    /**
     * take(1) means only the first hero emission sets up the screen. The subscription is added to
     * the activity's subscriptions collection.
     */
    private void loadHeroData() {
        Subscription subscription = (new HeroUseCase()).requestHero()
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .subscribe((heroData) -> {
                    this.applyHeroXp(heroData.getMaxXpPerTask());
                });

        Intrinsics.checkNotNullExpressionValue(subscription, "HeroUseCase().requestHer…xXpPerTask)\n            }");
        SubscriptionKt.addTo(subscription, this.getSubscriptions());
    }

    /**
     * The parent's xp and gold are divided by ten before being handed to the quick layout. For
     * example, xp 45.0 becomes 4.5, and gold 25 becomes 2 through integer division.
     */
    private void applyHeroXp(double maxXpPerTask) {
        ParentTaskData data = parentTaskData;
        if (null == data) {
            Intrinsics.throwUninitializedPropertyAccessException("parentTaskData");
        }

        double parentXp = data.getXp() / 10.0;
        ParentTaskData data1 = parentTaskData;
        if (null == data1) {
            Intrinsics.throwUninitializedPropertyAccessException("parentTaskData");
        }

        int parentGold = data1.getGold() / 10;
        QuickSubtasksLayout subtasksLayout = (QuickSubtasksLayout) findViewById(R.id.subtasksLayout);
        SubtasksData data2 = currentData;
        if (null == data2) {
            Intrinsics.throwUninitializedPropertyAccessException("currentData");
        }

        subtasksLayout.setSubtasks(data2.getQuickSubtasks(), maxXpPerTask, parentXp, parentGold);
        data2 = currentData;
        if (null == data2) {
            Intrinsics.throwUninitializedPropertyAccessException("currentData");
        }

        updateSubtasksView(data2.getRegularSubtasks());
        ((LinearLayout) findViewById(R.id.subtasksRegion)).setOnClickListener((v) -> {
            SubtasksData subtasksData = currentData;
            if (null == subtasksData) {
                Intrinsics.throwUninitializedPropertyAccessException("currentData");
            }

            ArrayList<MultiSelectionItem> subtasks = new ArrayList<>();
            for (RegularSubtask it : subtasksData.getRegularSubtasks()) {
                // Kotlin default constructor: the fourth argument takes its default value
                subtasks.add(new MultiSelectionItem(it.getTitle(), it.getId(), 100, false, 8, null));
            }

            MultiSelectionActivity.MultiSelectionLauncher launcher = MultiSelectionActivity.LAUNCHER;
            ParentTaskData parentTaskData = this.parentTaskData;
            if (null == parentTaskData) {
                Intrinsics.throwUninitializedPropertyAccessException("parentTaskData");
            }

            launcher.startForSubtasks(this, ExtensionsKt.parseUuid(parentTaskData.getId()), subtasks, true);
        });
    }

    /**
     * Quick subtasks come from the layout, not from currentData, while regular subtasks come from
     * currentData.
     */
    private SubtasksData collectSubtasksData() {
        List<QuickSubtask> quickSubtasks = ((QuickSubtasksLayout) findViewById(R.id.subtasksLayout)).getQuickSubtasks();
        SubtasksData data = currentData;
        if (null == data) {
            Intrinsics.throwUninitializedPropertyAccessException("currentData");
        }

        return data.copy(quickSubtasks, data.getRegularSubtasks());
    }

    /**
     * The action icon is the add icon when the list is empty and the edit icon otherwise.
     */
    private void updateSubtasksView(List<RegularSubtask> items) {
        ((TextView) findViewById(R.id.subtasksList)).setText(this.buildSummary(items));
        if (items.isEmpty()) {
            ((ImageView) findViewById(R.id.subtasksActionButton)).setImageDrawable(ContextCompat.getDrawable(
                    this, R.drawable.ic_add_black_24dp));
        } else {
            ((ImageView) findViewById(R.id.subtasksActionButton)).setImageDrawable(ContextCompat.getDrawable(
                    this, R.drawable.ic_mode_edit_black_24dp));
        }

    }

    /**
     * For example, titles "Run" and "Read" produce the list string, then ":", a newline and "Run,
     * Read". A limit of -1 means no truncation, so the "..." marker is never appended.
     */
    private CharSequence buildSummary(List<RegularSubtask> items) {
        StringBuilder text = new StringBuilder();
        if (items.isEmpty()) {
            text.append(this.getString(R.string.add_subtasks_from_existing_tasks));
        } else {
            text.append(this.getString(R.string.subtasks_from_existing_tasks));
            text.append(":");
            text.append("\n");
            text.append(CollectionsKt.joinToString(items, ", ", "", "", -1, "...",
                    SubtaskNameExtractor.INSTANCE));
        }

        String message = text.toString();
        Intrinsics.checkNotNullExpressionValue(message, "sb.toString()");
        return message;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        SubtasksData data = collectSubtasksData();
        outState.putParcelable(SUBTASKS_DATA_TAG, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExtensionsKt.createLogTag(this).i("Resumed");
    }

    /**
     * The activity uses it for launching and for reading subtask data out of a bundle.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Throws when the bundle has no entry under SUBTASKS_DATA_TAG. onCreate uses it for both
         * the intent extras and the saved state.
         */
        public static SubtasksData readSubtasksData(Bundle bundle) {
            Intrinsics.checkNotNullParameter(bundle, "bundle");
            Parcelable subtaskBundle = bundle.getParcelable(SubtasksSetupActivity.SUBTASKS_DATA_TAG);
            Intrinsics.checkNotNull(subtaskBundle);
            Intrinsics.checkNotNullExpressionValue(subtaskBundle, "bundle.getParcelable(SUBTASKS_DATA_TAG)!!");
            return (SubtasksData) subtaskBundle;
        }

        /**
         * Puts both parcels into the extras and starts the screen for a result.
         */
        public final void start(Activity activity, SubtasksData subtasksData, ParentTaskData parentTaskData) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(subtasksData, "subtasksData");
            Intrinsics.checkNotNullParameter(parentTaskData, "parentTaskData");
            Intent intent = new Intent(activity, SubtasksSetupActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(SubtasksSetupActivity.SUBTASKS_DATA_TAG, subtasksData);
            bundle.putParcelable(SubtasksSetupActivity.PARENT_TASK_DATA_TAG, parentTaskData);
            intent.putExtras(bundle);
            ExtensionsKt.startActivityForResultWithAnimation(activity, intent, 350);
        }

        /**
         * Only the synthetic marker constructor is public, and it is used for the single Companion
         * field.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    /**
     * An immutable pair of lists that travels between the editor, this screen and saved state.
     */
    public static final class SubtasksData implements Parcelable {

        private final List<QuickSubtask> quickSubtasks;
        private final List<RegularSubtask> regularSubtasks;

        public SubtasksData(List<QuickSubtask> quickSubtasks, List<RegularSubtask> regularSubtasks) {
            Intrinsics.checkNotNullParameter(quickSubtasks, "quickSubtasks");
            Intrinsics.checkNotNullParameter(regularSubtasks, "regularSubtasks");
            this.quickSubtasks = quickSubtasks;
            this.regularSubtasks = regularSubtasks;
        }

        public final List<QuickSubtask> getQuickSubtasks() {
            return this.quickSubtasks;
        }

        public final List<RegularSubtask> getRegularSubtasks() {
            return this.regularSubtasks;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            List<QuickSubtask> quickSubtasks = this.quickSubtasks;
            out.writeInt(quickSubtasks.size());
            Iterator<QuickSubtask> quickIterator = quickSubtasks.iterator();

            while (quickIterator.hasNext()) {
                QuickSubtask quickSubtask = quickIterator.next();
                quickSubtask.writeToParcel(out, flags);
            }

            List<RegularSubtask> regularSubtasks = this.regularSubtasks;
            out.writeInt(regularSubtasks.size());
            Iterator<RegularSubtask> regularIterator = regularSubtasks.iterator();

            while (regularIterator.hasNext()) {
                RegularSubtask regularSubtask = regularIterator.next();
                regularSubtask.writeToParcel(out, flags);
            }

        }

        public static final Parcelable.Creator<SubtasksData> CREATOR = new Parcelable.Creator<SubtasksData>() {
            @Override
            public SubtasksData createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // A negative count makes the ArrayList constructor throw IllegalArgumentException.
                int count = parcel.readInt();
                ArrayList quickSubtasks = new ArrayList(count);

                while (count != 0) {
                    QuickSubtask quickSubtask = (QuickSubtask) QuickSubtask.CREATOR.createFromParcel(parcel);
                    quickSubtasks.add(quickSubtask);
                    --count;
                }

                count = parcel.readInt();
                ArrayList regularSubtasks = new ArrayList(count);

                while (count != 0) {
                    RegularSubtask regularSubtask = (RegularSubtask) RegularSubtask.CREATOR.createFromParcel(parcel);
                    regularSubtasks.add(regularSubtask);
                    --count;
                }

                SubtasksData result = new SubtasksData(quickSubtasks, regularSubtasks);
                return result;
            }

            @Override
            public SubtasksData[] newArray(int size) {
                return new SubtasksData[size];
            }
        };

        /**
         * Builds a new holder around the given lists without copying them.
         */
        public final SubtasksData copy(List<QuickSubtask> quickSubtasks, List<RegularSubtask> regularSubtasks) {
            Intrinsics.checkNotNullParameter(quickSubtasks, "quickSubtasks");
            Intrinsics.checkNotNullParameter(regularSubtasks, "regularSubtasks");
            return new SubtasksData(quickSubtasks, regularSubtasks);
        }

        // Bit 1 of the mask keeps the current quick subtasks, bit 2 the current regular ones
        public static SubtasksData copy$default(SubtasksData data, List quickSubtasks, List regularSubtasks, int mask, Object marker) {
            if ((mask & 1) != 0) {
                quickSubtasks = data.quickSubtasks;
            }

            if ((mask & 2) != 0) {
                regularSubtasks = data.regularSubtasks;
            }

            return data.copy(quickSubtasks, regularSubtasks);
        }

        @Override
        public String toString() {
            return "SubtasksData(quickSubtasks=" + this.quickSubtasks + ", regularSubtasks=" + this.regularSubtasks + ")";
        }

        @Override
        public int hashCode() {
            // Combines the two list hashes with the factor 31, matching the fields compared in
            // equals.
            return this.quickSubtasks.hashCode() * 31 + this.regularSubtasks.hashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof SubtasksData) {
                    SubtasksData otherData = (SubtasksData) other;
                    if (Intrinsics.areEqual(this.quickSubtasks, otherData.quickSubtasks) && Intrinsics.areEqual(this.regularSubtasks, otherData.regularSubtasks)) {
                        return true;
                    }

                    return false;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Carries the parent task's id, xp and gold. The id must parse as a UUID when the picker is
     * launched.
     */
    public static final class ParentTaskData implements Parcelable {

        private final String id;
        private final double xp;
        private final int gold;

        public ParentTaskData(String id, double xp, int gold) {
            Intrinsics.checkNotNullParameter(id, "id");
            this.id = id;
            this.xp = xp;
            this.gold = gold;
        }

        public final String getId() {
            return this.id;
        }

        public final double getXp() {
            return this.xp;
        }

        public final int getGold() {
            return this.gold;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ParentTaskData) {
                    ParentTaskData otherData = (ParentTaskData) other;
                    // Compares xp through Double.equals. As a result, NaN equals NaN and 0.0
                    // differs from -0.0, which is consistent with the bit-based hashCode.
                    if (Intrinsics.areEqual(this.id, otherData.id) && Intrinsics.areEqual(Double.valueOf(this.xp), Double.valueOf(otherData.xp)) && this.gold == otherData.gold) {
                        return true;
                    }

                    return false;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            long xpBits = Double.doubleToLongBits(this.xp);
            // Folds the 64 xp bits into 32 the same way Double.hashCode does.
            int xpHash = (int) (xpBits ^ xpBits >>> 32);
            return (this.id.hashCode() * 31 + xpHash) * 31 + this.gold;
        }

        @Override
        public String toString() {
            return "ParentTaskData(id=" + this.id + ", xp=" + this.xp + ", gold=" + this.gold + ")";
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            // The field order here must match the read order in CREATOR: id, xp, gold.
            out.writeString(this.id);
            out.writeDouble(this.xp);
            out.writeInt(this.gold);
        }

        public static final Parcelable.Creator<ParentTaskData> CREATOR = new Parcelable.Creator<ParentTaskData>() {
            @Override
            public ParentTaskData createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "parcel");
                // A null id string from the parcel makes the constructor's check throw.
                return new ParentTaskData(parcel.readString(), parcel.readDouble(), parcel.readInt());
            }

            @Override
            public ParentTaskData[] newArray(int size) {
                return new ParentTaskData[size];
            }
        };
    }
}
