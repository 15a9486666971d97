/*
 * Predicate that matches a task's name against the search query held in one loading snapshot.
 */
package com.brasaria.liferpgtasks.features.tasks.tasksSection;

import com.brasaria.liferpgtasks.model.Task2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class SearchQueryFilter extends Lambda<Boolean> implements Function1<Task2, Boolean> {

    SearchQueryFilter(TasksSectionPresenter.TaskListLoadingData data) {
        super(1);
        this.loadingData = data;
    }

    final TasksSectionPresenter.TaskListLoadingData loadingData;

    @Override
    public final Boolean invoke(Task2 it) {
        Intrinsics.checkNotNullParameter(it, "it");
        // An empty query accepts every task, so no search means no filtering at all.
        if (loadingData.getSearchQuery().length() == 0) {
            return true;
        }

        String title = it.getName();
        Intrinsics.checkNotNullExpressionValue(title, "it.title");
        // Case-insensitive substring match; for example, the query "run" keeps a task named
        // "Morning Run".
        return StringsKt.contains(title, loadingData.getSearchQuery(), true);
    }
}
