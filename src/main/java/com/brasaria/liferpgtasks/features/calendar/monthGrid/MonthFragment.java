/*
 * Shows one month as a non-scrolling seven-column grid of day cells. newInstance stores the
 * month's start as epoch millis in the arguments. onCreateView inflates the layout, builds the
 * adapter wired to the presenter's click subject, and then asks the presenter to show that month;
 * the presenter replies through showDays or the two open methods. Row heights come from the root
 * view's measured height, which a one-shot layout listener applies after the first layout.
 * rootView and adapter are set only in onCreateView, and reading either before that throws
 * UninitializedPropertyAccessException.
 */
package com.brasaria.liferpgtasks.features.calendar.monthGrid;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.view.fragments.BaseFragment;
import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.features.calendar.StaticGridLayoutManager;
import com.brasaria.liferpgtasks.features.calendar.monthGridView.MonthListActivity;
import com.brasaria.liferpgtasks.features.calendar.recurrencesPerDay.RecurrencesPerDayActivity;
import com.brasaria.liferpgtasks.features.tasks.editTask.EditTaskActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.Date;
import java.util.List;

import org.joda.time.LocalDateTime;
import rx.subjects.PublishSubject;

public final class MonthFragment extends BaseFragment<MonthListActivity> implements MonthCalendarView {
    public static final Companion Companion = new Companion();
    private MonthAdapter adapter;
    /**
     * Created at field initialization with this fragment as its view, so it exists before
     * onCreateView; getBasePresenter hands the same instance to BaseFragment.
     */
    private final MonthCalendarPresenter presenter = new MonthCalendarPresenter(this);
    private View rootView;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Joda's toDate turns the local time into millis in the default time zone, and
         * onCreateView rebuilds it with fromDateFields in that same zone, so the local date and
         * time survive the round trip. The argument key must match the one read in onCreateView.
         */
        public final MonthFragment newInstance(LocalDateTime startOfMonthDate) {
            Intrinsics.checkNotNullParameter(startOfMonthDate, "startOfMonthDate");
            MonthFragment monthFragment = new MonthFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("START_OF_MONTH_DATE_TAG", startOfMonthDate.toDate().getTime());
            Unit unit = Unit.INSTANCE;
            monthFragment.setArguments(bundle);
            return monthFragment;
        }
    }

    private final void setupAdapter() {
        // setAlphaComponent replaces the theme divider color's alpha with 136 out of 255, about 53
        // percent opacity.
        int dividerColor = ColorUtils.setAlphaComponent(getHostActivity().resolveThemeColor(R.attr.settingsDividerColor), 136);
        int resolveThemeColor = getHostActivity().resolveThemeColor(R.attr.colorAccent);
        int resolveThemeColor2 = getHostActivity().resolveThemeColor(R.attr.mainBackground);
        PublishSubject<MonthEvent> clickSubject = this.presenter.getClickSubject();
        // The adapter only sees the presenter's subject as an Observer, so each day tap flows
        // straight to the presenter.
        this.adapter = new MonthAdapter(resolveThemeColor, resolveThemeColor2, dividerColor, clickSubject);
        View view = this.rootView;
        // throwUninitializedPropertyAccessException always throws, so past this check view is
        // known to be non-null.
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            view = null;
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.daysRecyclerView);
        MonthAdapter monthAdapter = this.adapter;
        if (monthAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            monthAdapter = null;
        }
        recyclerView.setAdapter(monthAdapter);
        View view2 = this.rootView;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            view2 = null;
        }
        RecyclerView recyclerView2 = (RecyclerView) view2.findViewById(R.id.daysRecyclerView);
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        // Seven columns give one per weekday; since this manager turns scrolling off, the rows
        // must be sized to fit, which the layout listener below arranges.
        recyclerView2.setLayoutManager(new StaticGridLayoutManager(requireContext, 7));
        View view3 = this.rootView;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            view3 = null;
        }
        // once the root view is measured, size the grid rows to fill it, then stop listening
        view3.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view4, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                MonthAdapter monthAdapter = MonthFragment.this.adapter;
                if (monthAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    monthAdapter = null;
                }
                // The root view's measured height is used as the whole grid height; a null view
                // leaves the listener registered so a later layout can try again.
                Integer valueOf = view4 == null ? null : Integer.valueOf(view4.getMeasuredHeight());
                if (valueOf == null) {
                    return;
                }
                monthAdapter.setGridHeight(valueOf.intValue());
                MonthAdapter monthAdapter2 = MonthFragment.this.adapter;
                if (monthAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    monthAdapter2 = null;
                }
                // A full rebind is needed so every cell already bound at the placeholder height
                // recomputes its height from the new value.
                monthAdapter2.notifyDataSetChanged();
                View view5 = MonthFragment.this.rootView;
                if (view5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rootView");
                    view5 = null;
                }
                // Removing the listener makes the height apply once; later layout changes, such as
                // a resize, do not update it.
                view5.removeOnLayoutChangeListener(this);
            }
        });
    }

    @Override // com.brasaria.liferpgtasks.view.fragments.BaseFragment
    public BasePresenter getBasePresenter() {
        return this.presenter;
    }

    @Override // com.brasaria.liferpgtasks.features.calendar.monthGrid.MonthCalendarView
    public void openTaskEditor(Date date) {
        Intrinsics.checkNotNullParameter(date, "date");
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        EditTaskActivity.startForExactDate(requireContext, date, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.fragment_calendar_month, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…_month, container, false)");
        this.rootView = inflate;
        this.isViewCreated = true;
        // showDays reads the adapter, so it must exist before the presenter is asked to show the
        // month.
        setupAdapter();
        MonthCalendarPresenter monthCalendarPresenter = this.presenter;
        Bundle arguments = getArguments();
        // Arguments are required, so the fragment must be made through newInstance; without them
        // checkNotNull throws NullPointerException, and a missing key reads as 0 millis.
        Intrinsics.checkNotNull(arguments);
        LocalDateTime fromDateFields = LocalDateTime.fromDateFields(ExtensionsKt.millisToDate(arguments.getLong("START_OF_MONTH_DATE_TAG")));
        Intrinsics.checkNotNullExpressionValue(fromDateFields, "fromDateFields(arguments…MONTH_DATE_TAG).toDate())");
        monthCalendarPresenter.showMonth(fromDateFields);
        setHasOptionsMenu(true);
        View view = this.rootView;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        throw null;
    }

    @Override // com.brasaria.liferpgtasks.features.calendar.monthGrid.MonthCalendarView
    public void openRecurrencesPerDay(Date date) {
        Intrinsics.checkNotNullParameter(date, "date");
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        RecurrencesPerDayActivity.Companion.start(requireContext, date, true);
    }

    @Override
    public void showDays(List<DayItem> items) {
        Intrinsics.checkNotNullParameter(items, "items");
        MonthAdapter monthAdapter = this.adapter;
        if (monthAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            monthAdapter = null;
        }
        // submitList first recomputes the week count from the list size, then diffs against the
        // list already shown.
        monthAdapter.submitList(items);
    }
}
