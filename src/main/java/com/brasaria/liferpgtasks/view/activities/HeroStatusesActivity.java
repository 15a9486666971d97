/*
 * Lists one hero status per level in a RecyclerView and lets the user edit them. The in-memory
 * statuses list is the only source the adapter draws from: each emission of observeStatuses
 * replaces it, the fab appends a row, and row edits swap in new HeroStatus objects. A copy of the
 * list is saved on OK and again before an avatar is picked. Picker results and permission answers
 * are handed to HeroAvatarPicker.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.controllers.HeroStatusManager;
import com.brasaria.liferpgtasks.heroavatar.HeroAvatarPicker;
import com.brasaria.liferpgtasks.heroavatar.HeroStatus;
import com.brasaria.liferpgtasks.model.HeroAvatar;
import com.brasaria.liferpgtasks.view.customViews.LevelWithStatusItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The hero's status for each level, with its avatar. Statuses are edited in place, the fab adds
 * one for the next level, a tap on an avatar picks the avatar of that level, and OK saves them.
 */
public final class HeroStatusesActivity extends ThemedActivity {

    /**
     * A static holder, so Java and Kotlin callers both reach start as Companion.start.
     */
    public static final Companion Companion = new Companion();

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.progress)
    View progressView;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    private final HeroStatusManager statusManager = new HeroStatusManager();
    /**
     * Adapter positions index straight into this list.
     */
    private final List<HeroStatus> statuses = new ArrayList<>();
    private final StatusesAdapter adapter = new StatusesAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_statuses);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.hero_statuses));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        fab.setOnClickListener(v -> {
            // The next level is one above the highest, or 0 for an empty list; levels 0, 1 and 5
            // give 6, so gaps are not filled.
            int level = statuses.stream().mapToInt(status -> status.getLevel() + 1).max().orElse(0);
            // The row starts with a blank status and a default avatar and exists only in memory
            // until saved.
            statuses.add(new HeroStatus(level, "", new HeroAvatar()));
            adapter.notifyItemInserted(statuses.size() - 1);
            recyclerView.smoothScrollToPosition(statuses.size() - 1);
        });
        // Every save, an avatar pick included, emits again and the list is rebuilt.
        getSubscriptions().add(statusManager.observeStatuses()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    // Hides the progress view once the first list arrives.
                    ExtensionsKt.fadeOutAndGone(progressView, false);
                    // Replacing the list discards any edits not yet saved.
                    statuses.clear();
                    statuses.addAll(loaded);
                    adapter.notifyDataSetChanged();
                }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_ok_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ok_button) {
            // A copy is saved, so later in-memory edits do not change what was handed over.
            statusManager.save(new ArrayList<>(statuses), false);
            // Leaves the screen right after the save call.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the avatar picker.
        if (resultCode != RESULT_OK) {
            return;
        }
        HeroAvatarPicker.INSTANCE.onActivityResult(requestCode, data, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is passed to the picker.
        HeroAvatarPicker.INSTANCE.onRequestPermissionsResult(requestCode, grantResults, this);
    }

    private final class StatusesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is built in code with no attributes, so it gets its full-width layout params
            // here.
            LevelWithStatusItem itemView = new LevelWithStatusItem(parent.getContext(), null);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
            };
            // Edits replace the status of the row's current position, since holders are reused.
            itemView.setStatusListener(status -> {
                // NO_POSITION while the row is being removed or is not yet laid out, and the edit
                // is then dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    HeroStatus old = statuses.get(position);
                    // Level and avatar stay and only the text changes; there is no notify call,
                    // since the row already shows the typed text.
                    statuses.set(position, new HeroStatus(old.getLevel(), status, old.getHeroIcon()));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The click listener below captures this status, so the picker gets the level that was
            // bound at this time.
            HeroStatus status = statuses.get(position);
            LevelWithStatusItem itemView = (LevelWithStatusItem) holder.itemView;
            itemView.setLevel(status.getLevel());
            itemView.setStatus(status.getStatus());
            // The dimension is resolved to pixels for the avatar drawable.
            float iconSize = getResources().getDimension(R.dimen.edit_hero_screen_hero_icon_size);
            itemView.setAvatar(HeroAvatar.Companion.createHeroIcon(status.getHeroIcon(), 1, iconSize).getIcon());
            // The edits so far are saved first, since the picked avatar is saved at once.
            itemView.setAvatarClickListener(v -> {
                statusManager.save(new ArrayList<>(statuses), false);
                HeroAvatarPicker.INSTANCE.showAvatarPicker(HeroStatusesActivity.this, status.getLevel(), true);
            });
        }

        @Override
        public int getItemCount() {
            return statuses.size();
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public final void start(Context context) {
            ExtensionsKt.startActivityWithAnimation(context, new Intent(context, HeroStatusesActivity.class));
        }
    }
}
