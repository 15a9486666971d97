/*
 * Lets the user edit the hero's name and shows the hero's icon, with links to the
 * level-requirements screen, the statuses screen and an avatar picker. onCreate puts back any name
 * saved before the activity was recreated, then subscribes to the hero stream and the icon stream
 * and wires the click and focus listeners; both subscriptions are added to getSubscriptions(). The
 * heroNameRestored flag links onCreate and the hero subscription, so the first emission does not
 * overwrite restored text. saveHeroName writes the name back only when it differs from the loaded
 * hero's name; it runs before leaving through OK, statuses or level requirements.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.HeroStatusManager;
import com.brasaria.liferpgtasks.features.profile.editHeroLevelRequirement.EditHeroLevelRequirementActivity;
import com.brasaria.liferpgtasks.model.Hero;
import com.brasaria.liferpgtasks.model.HeroIconDrawable;
import com.brasaria.liferpgtasks.heroavatar.HeroAvatarPicker;

import java.util.Objects;

import kotlin.Unit;

import rx.android.schedulers.AndroidSchedulers;

public final class EditHeroActivity extends ThemedActivity {

    public static final Companion Companion = new Companion();
    /**
     * Bundle key under which onSaveInstanceState stores the name field's text and onCreate reads
     * it back.
     */
    private static final String HERO_NAME_TAG = "HERO_NAME";

    private final HeroController heroRepository = new HeroController();
    private final HeroStatusManager heroIconProvider = new HeroStatusManager();

    /**
     * Latest hero from observeHeroes, null until the first emission; saveHeroName does nothing
     * while it is null.
     */
    private Hero hero;
    /**
     * Set by onCreate when saved text is put back into the name field, and cleared by the next
     * hero emission, which then leaves the field alone.
     */
    private boolean heroNameRestored;

    private void setHeroIcon(HeroIconDrawable heroIconDrawable) {
        Drawable heroIcon = heroIconDrawable.getIcon();
        // icons of mode 1 are tinted with the text color
        if (heroIconDrawable.getMode() == 1) {
            heroIcon.setColorFilter(ExtensionsKt.getNormalTextColor(this), PorterDuff.Mode.SRC_ATOP);
        }
        ((ImageView) findViewById(R.id.heroIconImageView)).setImageDrawable(heroIcon);
    }

    /**
     * The edited name is applied before leaving. saveHeroName writes nothing until
     * subscribeToHero has emitted at least once.
     */
    private void openLevelRequirements() {
        saveHeroName();
        EditHeroLevelRequirementActivity.Companion.start(this);
    }

    private void subscribeToHero() {
        getSubscriptions().add(heroRepository.observeHeroes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadedHero -> {
                    // Every emission swaps the progress indicator for the content and resets the
                    // name field to the stored name, except the first one after a name was restored.
                    hero = loadedHero;
                    ExtensionsKt.fadeOutAndGone((FrameLayout) findViewById(R.id.progressIndicator), false);
                    ExtensionsKt.fadeInAndVisible((LinearLayout) findViewById(R.id.contentLayout), false);
                    if (heroNameRestored) {
                        heroNameRestored = false;
                    } else {
                        ((EditText) findViewById(R.id.heroNameEditText)).setText(hero.getName());
                    }
                }));
    }

    private void loadHeroIcon() {
        float heroIconSize = DoItNowApp.getAppContext().getResources()
                .getDimension(R.dimen.edit_hero_screen_hero_icon_size);
        // The icon size is read in pixels from the app-wide resources and passed to the icon
        // stream; each emission replaces the shown image through setHeroIcon.
        getSubscriptions().add(heroIconProvider.observeStatusForLevel(heroIconSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(heroIconDrawable -> setHeroIcon(heroIconDrawable)));
    }

    private void setupListeners() {
        ((EditText) findViewById(R.id.heroNameEditText)).setOnFocusChangeListener((view, hasFocus) -> {
            // Only losing focus calls setRootViewFitsWindow; gaining focus does nothing here.
            if (!hasFocus) {
                setRootViewFitsWindow(false, view);
            }
        });
        ExtensionsKt.setOnClickAction((LinearLayout) findViewById(R.id.statusesLayout), it -> {
            saveAndOpenStatuses();
            return Unit.INSTANCE;
        });
        ExtensionsKt.setOnClickAction((LinearLayout) findViewById(R.id.heroLevelRequirementsLayout), it -> {
            openLevelRequirements();
            return Unit.INSTANCE;
        });

        ExtensionsKt.setOnClickAction((ImageView) findViewById(R.id.heroIconImageView), it -> {
            // The picker's results come back through onActivityResult and
            // onRequestPermissionsResult, which both hand them to the same picker.
            HeroAvatarPicker.INSTANCE.showAvatarPicker(this, null, false);
            return Unit.INSTANCE;
        });
    }

    private void saveHeroName() {
        String editedName = ((EditText) findViewById(R.id.heroNameEditText)).getText().toString();
        // Until the hero stream has emitted there is nothing to update, so the typed text is
        // dropped.
        if (hero == null) {
            return;
        }
        // Writes only on a change: with "Rex" stored and "Rex" typed nothing happens, while "Rexa"
        // sets the name and calls updateHero; Objects.equals also copes with a null stored name.
        if (!Objects.equals(hero.getName(), editedName)) {
            hero.setName(editedName);
            heroRepository.updateHero(hero);
        }
    }

    private void saveAndOpenStatuses() {
        saveHeroName();
        HeroStatusesActivity.Companion.start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped, so the avatar picker only sees successful
        // results.
        if (resultCode != RESULT_OK) {
            return;
        }
        HeroAvatarPicker.INSTANCE.onActivityResult(requestCode, data, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_hero);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.edit_hero_fragment_title));
        }

        // The restored text and flag are set before subscribeToHero, so the flag is already true
        // when the first emission arrives.
        if (savedInstanceState != null) {
            String heroName = savedInstanceState.getString(HERO_NAME_TAG);
            // Without a saved string the flag stays false and the first emission fills in the
            // stored name.
            if (heroName != null) {
                ((EditText) findViewById(R.id.heroNameEditText)).setText(heroName);
                heroNameRestored = true;
            }
        }

        subscribeToHero();
        loadHeroIcon();
        setupListeners();
        ExtensionsKt.createLogTag(this).d("Created");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_with_ok_button, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ok_button) {
            // The name is saved before going back, so leaving through OK keeps the edit.
            saveHeroName();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        HeroAvatarPicker.INSTANCE.onRequestPermissionsResult(requestCode, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExtensionsKt.createLogTag(this).d("Resumed");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps unsaved typing across recreation; onCreate reads it back under the same key.
        outState.putString(HERO_NAME_TAG, ((EditText) findViewById(R.id.heroNameEditText)).getText().toString());
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Opens the screen with no extras; it always edits the single hero from observeHeroes.
         */
        public final void start(Context context) {
            ExtensionsKt.startActivityWithAnimation(context, new Intent(context, EditHeroActivity.class));
        }
    }
}
