/*
 * Shows a one-line summary of the skills a task raises or lowers, and opens a multi-selection
 * screen to edit them when the row is tapped. The host supplies both skill lists through setSkills
 * and picks the side to display through setShowingIncreasing. Each of these, like onCreateView,
 * rebuilds the text from the current fields, so the text follows whichever list the flag selects.
 * A tap launches the selector for the shown side and excludes skills already listed on the other
 * side.
 */
package com.brasaria.liferpgtasks.features.tasks.editTask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionActivity;
import com.brasaria.liferpgtasks.features.multiSelection.MultiSelectionItem;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class EditTaskRelatedSkillsFragment extends BaseFragment<EditTaskActivity> {
    /**
     * Both lists start empty, so until setSkills runs the text shows the add-skill prompt for the
     * selected side.
     */
    @NonNull
    private ArrayList<MultiSelectionItem> increasingSkillsMultiSelections = new ArrayList<>();
    @NonNull
    private ArrayList<MultiSelectionItem> decreasingSkillsMultiSelections = new ArrayList<>();
    /**
     * Decides both which list is rendered and which list a tap edits; it defaults to the
     * increasing side.
     */
    private boolean showingIncreasing = true;

    private View rootView;
    private TextView relatedSkillsTextView;

    /**
     * Keeps references to the given lists rather than copies. It writes to the text view directly,
     * so it must only be called after onCreateView has created that view.
     */
    public void setSkills(
            @NonNull ArrayList<MultiSelectionItem> increasingSkillsMultiSelections,
            @NonNull ArrayList<MultiSelectionItem> decreasingSkillsMultiSelections
    ) {
        this.increasingSkillsMultiSelections = increasingSkillsMultiSelections;
        this.decreasingSkillsMultiSelections = decreasingSkillsMultiSelections;

        relatedSkillsTextView.setText(buildRelatedSkillsText());
    }

    /**
     * The same ordering rule as setSkills applies here: the text view must already exist.
     */
    public void setShowingIncreasing(boolean showingIncreasing) {
        this.showingIncreasing = showingIncreasing;

        relatedSkillsTextView.setText(buildRelatedSkillsText());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_related_skills, container, false);

        relatedSkillsTextView = rootView.findViewById(R.id.related_skills_text_view);
        relatedSkillsTextView.setText(buildRelatedSkillsText());

        rootView.setOnClickListener(v -> openMultiSelection());

        return rootView;
    }

    /**
     * Dispatches on showingIncreasing, so after a flag change this must be called again to update
     * the display.
     */
    private CharSequence buildRelatedSkillsText() {
        return showingIncreasing
            ? buildIncreasingSkillsText()
            : buildDecreasingSkillsText();
    }

    /**
     * Returns a prompt when the list is empty. Otherwise it returns a header line followed by
     * "title(impact%)" entries separated by ", ".
     */
    private String buildDecreasingSkillsText() {
        StringBuilder sb = new StringBuilder();

        if (decreasingSkillsMultiSelections.isEmpty()) {
            sb.append(getString(R.string.add_decreasing_skill_to_task));
        } else {
            sb.append(getString(R.string.decreasing_skills_list)).append("\n");
            for (MultiSelectionItem multiSelectionItem : decreasingSkillsMultiSelections) {
                String title = multiSelectionItem.getTitle();
                int impact = multiSelectionItem.getImpact();

                // Every entry ends with ", ". For one skill A at impact 10 the loop yields
                // "A(10%), ", and the delete below removes only the comma, leaving "A(10%) " with
                // its space.
                sb.append(title).append("(").append(impact).append("%)").append(", ");
            }
            // drops the trailing comma
            sb.delete(sb.length() - 2, sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Mirrors buildDecreasingSkillsText for the increasing list, using its own prompt and header
     * strings.
     */
    private String buildIncreasingSkillsText() {
        StringBuilder sb = new StringBuilder();

        if (increasingSkillsMultiSelections.isEmpty()) {
            sb.append(getString(R.string.add_increasing_skill_to_task));
        } else {
            sb.append(getString(R.string.increasing_skills_list)).append("\n");
            for (MultiSelectionItem multiSelectionItem : increasingSkillsMultiSelections) {
                String title = multiSelectionItem.getTitle();
                int impact = multiSelectionItem.getImpact();

                sb.append(title).append("(").append(impact).append("%)").append(", ");
            }
            // drops the trailing comma
            sb.delete(sb.length() - 2, sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Chooses the request code, the preselected list and the exclusions from showingIncreasing. It
     * logs a separate analytics event for each side before launching.
     */
    private void openMultiSelection() {
        int requestCode;
        ArrayList<MultiSelectionItem> currentSkills;
        ArrayList<String> skillsToExclude;

        // skills already used on the opposite side are excluded from the selection
        if (showingIncreasing) {
            AnalyticsTracker.Companion.getInstance().logEvent(AnalyticsTracker.Event.EditTaskIncrSkillPressed.INSTANCE);
            requestCode = 9102;
            currentSkills = increasingSkillsMultiSelections;
            // Maps the opposite list to skill ids and copies them into a new ArrayList, which the
            // selector receives as the ids to exclude.
            skillsToExclude = new ArrayList<>(CollectionsKt.map(decreasingSkillsMultiSelections, MultiSelectionItem::getId));
        } else {
            AnalyticsTracker.Companion.getInstance().logEvent(AnalyticsTracker.Event.EditTaskDecrSkillPressed.INSTANCE);
            requestCode = 9103;
            currentSkills = decreasingSkillsMultiSelections;
            skillsToExclude = new ArrayList<>(CollectionsKt.map(increasingSkillsMultiSelections, MultiSelectionItem::getId));
        }
        // The shown side's current list is passed as the starting selection, and the two sides
        // pass different request codes, 9102 and 9103.
        MultiSelectionActivity.LAUNCHER.start(
                getHostActivity(),
                requestCode,
                currentSkills,
                MultiSelectionActivity.ItemsType.SKILL,
                false,
                skillsToExclude,
                null
        );
    }
}
