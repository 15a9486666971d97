/*
 * Creates a new inventory item or edits an existing one; which one depends on whether the
 * launching intent carries an item id. For an id, loadItem merges the item stream and its image
 * stream, and each emission fills the views through updateViews; without one, updateViews runs
 * once with no effects and the default briefcase image. updateViews ends by calling restoreState,
 * which lays values saved before recreation over the views once, and invalidateOptionsMenu, which
 * shows the remove entry only for existing items. The OK entry runs saveItem, which handles both
 * cases, saves any picked image, may return the item id to the caller and closes the screen; the
 * remove entry asks first and then deletes by id.
 */
package com.brasaria.liferpgtasks.view.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.analytics.AnalyticsTracker;
import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.features.inventory.editItem.itemEffects.EditItemEffectsView;
import com.brasaria.liferpgtasks.model.Effect;
import com.brasaria.liferpgtasks.model.InventoryItem;
import com.brasaria.liferpgtasks.model.TaskIcon;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.lang.kotlin.SubscriptionKt;

public final class EditInventoryItemActivity extends ThemedActivity {

    public static final Companion Companion = new Companion();

    /**
     * Intent extra holding the item's UUID as a string; when present, the screen works on an
     * existing item.
     */
    public static final String ITEM_ID_TAG = "item_id";
    /**
     * Read as a boolean intent extra in saveItem, defaulting to false; when true the item id is
     * returned as the activity result.
     */
    private static final String STATE_RESULT_EXPECTED = "STATE_RESULT_EXPECTED";
    private static final String STATE_TITLE_EDIT_TEXT = "STATE_TITLE_EDIT_TEXT";
    private static final String STATE_DESCRIPTION_EDIT_TEXT = "STATE_DESCRIPTION_EDIT_TEXT";
    private static final String STATE_CONSUMABLE = "STATE_CONSUMABLE";
    private static final String STATE_FAVORITE = "STATE_FAVORITE";
    private static final String STATE_ITEM_ID = "STATE_ITEM_ID";
    private static final String STATE_ITEM_IMAGE = "STATE_ITEM_IMAGE";
    private static final String STATE_EFFECTS = "STATE_EFFECTS";

    /**
     * Result extra that carries currentItemId as a string when a result is expected.
     */
    public static final String RESULT_NEW_ITEM_ID_TAG = "RESULT_NEW_ITEM_ID_TAG";

    /**
     * A new item gets a random id. An intent id replaces it for existing items, and restoreState
     * replaces it with the saved id, so a new item keeps one id across recreation.
     */
    private UUID currentItemId = UUID.randomUUID();
    /**
     * The onCreate bundle, held until restoreState applies it once and sets it to null.
     */
    private Bundle savedState;
    private boolean isExistingItem;

    private final InventoryController itemRepository = new InventoryController();
    private final ItemImagesInteractor itemImageProvider = new ItemImagesInteractor();

    private InventoryItem item;
    /**
     * Picked or loaded image. While null the default briefcase is shown and saveItem saves no
     * image.
     */
    private TaskIcon itemImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_inventory_item);
        applyStatusBarColor();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.inventory));
        }
        savedState = savedInstanceState;
        Bundle extras = getIntent().getExtras();
        UUID itemId = null;
        if (extras != null) {
            String itemIdString = extras.getString(ITEM_ID_TAG);
            if (itemIdString != null) {
                itemId = ExtensionsKt.parseUuid(itemIdString);
            }
        }
        // Missing extras or a missing id string leave itemId null, so the screen opens as a new
        // item.
        if (itemId == null) {
            isExistingItem = false;
            // For a new item, updateViews and with it restoreState run at once in onCreate.
            updateViews();
        } else {
            isExistingItem = true;
            currentItemId = itemId;
            // For an existing item, the views and any saved state are filled only when the
            // combined stream first emits.
            loadItem(itemId);
        }
        setupListeners();
        ExtensionsKt.createLogTag(this).d("Created");
    }

    private void setupListeners() {
        ((ImageView) findViewById(R.id.itemImageView)).setOnClickListener(view -> pickItemImage());
        ((RelativeLayout) findViewById(R.id.consumableRowLayout)).setOnClickListener(view -> toggleConsumable());
        ((RelativeLayout) findViewById(R.id.favoriteRowLayout)).setOnClickListener(view -> toggleFavorite());

        ((Switch) findViewById(R.id.isConsumableSwitch)).setOnCheckedChangeListener((button, isChecked) -> {
            EditItemEffectsView effectsView = (EditItemEffectsView) findViewById(R.id.effectsView);
            if (isChecked) {
                ExtensionsKt.fadeInAndVisible(effectsView, true);
            } else {
                ExtensionsKt.fadeOutAndGone(effectsView, true);
            }
        });
    }

    private void toggleFavorite() {
        Switch isFavoriteSwitch = (Switch) findViewById(R.id.isFavoriteSwitch);
        isFavoriteSwitch.setChecked(!isFavoriteSwitch.isChecked());
    }

    /**
     * A tap anywhere on the row flips the switch, which also runs the switch's change listener.
     */
    private void toggleConsumable() {
        Switch isConsumableSwitch = (Switch) findViewById(R.id.isConsumableSwitch);
        isConsumableSwitch.setChecked(!isConsumableSwitch.isChecked());
    }

    /**
     * savedState is applied once, over the first loaded values, and then cleared. onSaveInstanceState
     * always writes STATE_ITEM_ID and STATE_EFFECTS, which keeps the
     * requireNonNull calls from throwing.
     */
    private void restoreState() {
        Bundle state = savedState;
        if (state != null) {
            ((EditText) findViewById(R.id.itemTitleEditText)).setText(state.getString(STATE_TITLE_EDIT_TEXT));
            ((EditText) findViewById(R.id.itemDescriptionEditText)).setText(state.getString(STATE_DESCRIPTION_EDIT_TEXT));
            ((Switch) findViewById(R.id.isConsumableSwitch)).setChecked(state.getBoolean(STATE_CONSUMABLE));
            ((Switch) findViewById(R.id.isFavoriteSwitch)).setChecked(state.getBoolean(STATE_FAVORITE));
            // Putting back the saved id keeps a new item's id the same as before recreation.
            currentItemId = ExtensionsKt.parseUuid(Objects.requireNonNull(state.getString(STATE_ITEM_ID)));

            List<Effect> effects = Effect.Companion.deserialize(Objects.requireNonNull(state.getString(STATE_EFFECTS)));
            ((EditItemEffectsView) findViewById(R.id.effectsView)).setEffects(effects, getSupportFragmentManager());

            // The image is optional in the bundle, since onSaveInstanceState writes it only when
            // one is set.
            TaskIcon taskIcon = state.getParcelable(STATE_ITEM_IMAGE);
            if (taskIcon != null) {
                itemImage = taskIcon;
                ExtensionsKt.bindItemImageThemed((ImageView) findViewById(R.id.itemImageView), taskIcon, this);
            }
            // Cleared so that later emissions from loadItem do not lay the old edits over fresh
            // data again.
            savedState = null;
        }
    }

    private void saveItem() {
        // If the existing item has not loaded yet, its fields are skipped, but the image save,
        // result and finish below still run.
        if (isExistingItem) {
            InventoryItem existingItem = item;
            if (existingItem != null) {
                existingItem.setTitle(((EditText) findViewById(R.id.itemTitleEditText)).getText().toString());
                existingItem.setDescription(((EditText) findViewById(R.id.itemDescriptionEditText)).getText().toString());
                existingItem.setConsumable(((Switch) findViewById(R.id.isConsumableSwitch)).isChecked());
                existingItem.setFavorite(((Switch) findViewById(R.id.isFavoriteSwitch)).isChecked());
                existingItem.setConsumptionEffects(((EditItemEffectsView) findViewById(R.id.effectsView)).getEffects());
                itemRepository.removeItem(existingItem);
            }
        } else {
            String title = ((EditText) findViewById(R.id.itemTitleEditText)).getText().toString();
            itemRepository.createItem(
                    currentItemId,
                    title,
                    ((EditText) findViewById(R.id.itemDescriptionEditText)).getText().toString(),
                    ((Switch) findViewById(R.id.isConsumableSwitch)).isChecked(),
                    0,
                    ((Switch) findViewById(R.id.isFavoriteSwitch)).isChecked(),
                    ((EditItemEffectsView) findViewById(R.id.effectsView)).getEffects()
            );
            // The analytics event is sent only for new items and carries the typed title.
            getEventLogger().logEvent(new AnalyticsTracker.Event.NewInventoryItemAdded(title));
        }
        TaskIcon image = itemImage;
        if (image != null) {
            itemImageProvider.saveItemImage(image);
        }
        Intent intent = getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        // A result is set only when the caller asked for one; it holds the same id the item was
        // created or loaded with.
        if (extras != null && extras.getBoolean(STATE_RESULT_EXPECTED, false)) {
            Intent data = new Intent();
            data.putExtra(RESULT_NEW_ITEM_ID_TAG, currentItemId.toString());
            setResult(RESULT_OK, data);
        }
        ExtensionsKt.finishActivityWithTransition(this);
    }

    private void confirmRemoveItem() {
        new AlertDialog.Builder(this)
                .setTitle(item == null ? null : item.getTitle())
                .setMessage(getString(R.string.removing_inventory_item_message))
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                    // Deletes by currentItemId, so this works even before the item has loaded.
                    itemRepository.deleteItem(currentItemId);
                    finish();
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }

    private void loadItem(UUID uuid) {
        // combineLatest emits only after both streams have emitted at least once, and then on
        // every update of either one, pairing the latest item with the latest image.
        Subscription subscription = Observable.combineLatest(
                itemRepository.requestInventoryItem(uuid),
                itemImageProvider.observeImage(uuid),
                (loadedItem, img) -> TuplesKt.to(loadedItem, img))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    item = pair.component1();
                    TaskIcon img = pair.component2();
                    // A null image leaves the current itemImage unchanged, such as one the user
                    // has just picked.
                    if (img != null) {
                        itemImage = img;
                    }
                    // Every emission runs updateViews again and resets the fields to the stored
                    // values; saved state is applied only on the first one.
                    updateViews();
                });
        // keeps the subscription in the screen's subscriptions
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    private void pickItemImage() {
        TaskIcon current = itemImage;
        TaskIcon.ItemImage image = current == null ? null : current.getImage();
        // With no image set, the picker starts from the default briefcase and gets no color.
        TaskIcon.ItemImage currentImage = image == null ? TaskIcon.newBriefcase().getImage() : image;
        TaskIcon colorSource = itemImage;
        showItemImageSelection(currentItemId, currentImage, colorSource != null ? colorSource.getColor() : null);
    }

    @Override
    protected void onItemImageReceived(TaskIcon itemImage) {
        this.itemImage = itemImage;
        ExtensionsKt.bindItemImageThemed((ImageView) findViewById(R.id.itemImageView), itemImage, this);
    }

    private void updateViews() {
        if (item != null) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(item.getTitle());
            }
            ((EditText) findViewById(R.id.itemTitleEditText)).setText(item.getTitle());
            ((EditText) findViewById(R.id.itemDescriptionEditText)).setText(item.getDescription());
            ((Switch) findViewById(R.id.isConsumableSwitch)).setChecked(item.isConsumable());
            ((Switch) findViewById(R.id.isFavoriteSwitch)).setChecked(item.isFavorite());
            ((EditItemEffectsView) findViewById(R.id.effectsView))
                    .setEffects(item.getConsumptionEffects(), getSupportFragmentManager());
        } else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.new_inventory_item));
            }
            // A new item starts with an empty effects list.
            List<Effect> noEffects = CollectionsKt.emptyList();
            ((EditItemEffectsView) findViewById(R.id.effectsView)).setEffects(noEffects, getSupportFragmentManager());
        }
        ExtensionsKt.bindItemImageThemed((ImageView) findViewById(R.id.itemImageView),
                itemImage != null ? itemImage : TaskIcon.newBriefcase(), this);
        // Restoring after the views are filled lets saved edits win over loaded or default values.
        restoreState();
        // Rebuilds the menu so the remove entry follows isExistingItem.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating so rebuilding it never stacks duplicate entries.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_edit_inventory_item, menu);
        menu.findItem(R.id.remove_menu_item).setVisible(isExistingItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ok_menu_item) {
            saveItem();
            return true;
        } else if (id == R.id.remove_menu_item) {
            confirmRemoveItem();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExtensionsKt.createLogTag(this).d("Resumed");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_TITLE_EDIT_TEXT, ((EditText) findViewById(R.id.itemTitleEditText)).getText().toString());
        outState.putString(STATE_DESCRIPTION_EDIT_TEXT, ((EditText) findViewById(R.id.itemDescriptionEditText)).getText().toString());
        outState.putBoolean(STATE_CONSUMABLE, ((Switch) findViewById(R.id.isConsumableSwitch)).isChecked());
        outState.putBoolean(STATE_FAVORITE, ((Switch) findViewById(R.id.isFavoriteSwitch)).isChecked());
        // STATE_ITEM_ID and STATE_EFFECTS are always written here, and restoreState depends on
        // both.
        outState.putString(STATE_ITEM_ID, currentItemId.toString());
        outState.putString(STATE_EFFECTS,
                Effect.Companion.serialize(((EditItemEffectsView) findViewById(R.id.effectsView)).getEffects()));
        // The image is stored only when set; restoreState reads a missing one as null and keeps
        // the default.
        TaskIcon image = itemImage;
        if (image != null) {
            outState.putParcelable(STATE_ITEM_IMAGE, image);
        }
    }

    /**
     * Static shortcut that forwards to Companion.start.
     */
    public static void start(Context context, UUID uuid) {
        Companion.start(context, uuid);
    }

    public static final class Companion {

        private Companion() {
        }

        // bit 2 of the mask means the item id was left out
        public static void start$default(Companion companion, Context context, UUID uuid, int mask, Object marker) {
            companion.start(context, (mask & 2) != 0 ? null : uuid);
        }

        public final void start(Context context, UUID uuid) {
            Intent intent = new Intent(context, EditInventoryItemActivity.class);
            // Without a uuid no extra is added, and the screen opens as a new item.
            if (uuid != null) {
                intent.putExtra(ITEM_ID_TAG, uuid.toString());
            }
            ExtensionsKt.startActivityWithAnimation(context, intent);
        }
    }
}
