package com.brasaria.liferpgtasks.features.characteristics.details;

import com.brasaria.liferpgtasks.ExtensionsKt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brasaria.liferpgtasks.ActivityBinder;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.features.skills.details.DetailedSkillActivity;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.util.ConfirmDialogs;
import com.brasaria.liferpgtasks.view.activities.BasePresenterActivity;
import com.brasaria.liferpgtasks.view.activities.EditCharacteristicActivity;
import com.brasaria.liferpgtasks.view.activities.EditSkillActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.context.GlobalContext;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.qualifier.TypeQualifier;
import org.koin.core.scope.Scope;

import java.util.List;
import java.util.UUID;

/**
 * Characteristic details screen, the twin of the skill details screen: the level, description and
 * level history of one characteristic and the skills that raise it.
 */
public final class DetailedCharacteristicActivity extends BasePresenterActivity implements CharacteristicDetailsView {
    public static final String CHARACTERISTIC_ID_TAG = "CHARACTERISTIC_ID_TAG";

    private final Lazy presenter;
    private final Scope scope;

    private UUID currentCharacteristicId;
    private CharacteristicDetailsAdapter adapter;

    public DetailedCharacteristicActivity() {
        // The activity scope, keyed by this instance and qualified by this class; closed in onDestroy.
        scope = GlobalContext.INSTANCE.get().getOrCreateScope(toString(),
                new TypeQualifier(Reflection.getOrCreateKotlinClass(DetailedCharacteristicActivity.class)), this);
        ActivityBinder parameters = new ActivityBinder(this);
        // The presenter comes from the activity's scope with no qualifier. This activity is passed
        // in as the binder parameter.
        presenter = LazyKt.lazy(new PresenterProvider(scope, parameters));
    }

    public static void start(Context context, UUID characteristicId) {
        Intent intent = new Intent(context, DetailedCharacteristicActivity.class);
        intent.putExtra(CHARACTERISTIC_ID_TAG, characteristicId.toString());
        ExtensionsKt.startActivityWithAnimation(context, intent);
    }

    @Override
    public CharacteristicDetailsPresenter getPresenterInner() {
        return (CharacteristicDetailsPresenter) presenter.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_characteristic);

        applyStatusBarColor();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        currentCharacteristicId = ExtensionsKt.parseUuid(getIntent().getExtras().getString(CHARACTERISTIC_ID_TAG));
        // The adapter must exist before loadCharacteristic, because showItems writes into it.
        adapter = new CharacteristicDetailsAdapter(ExtensionsKt.getNormalTextColor(this), getChartGridColor(), getChartTextColor(), getChartLineColor());
        ((RecyclerView) findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(adapter);
        getPresenterInner().loadCharacteristic(currentCharacteristicId);
        ((FloatingActionButton) findViewById(R.id.editCharacteristicFAB)).setOnClickListener(view ->
                EditCharacteristicActivity.start(this, currentCharacteristicId));

        ExtensionsKt.createLogTag(this).d("Created");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detailed_characteristic, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.duplicate) {
            ExtensionsKt.duplicateCharacteristic(this, currentCharacteristicId);
            return true;
        } else if (itemId == R.id.delete) {
            // The presenter decides. Confirmation comes back through onDeleteCharacteristic.
            getPresenterInner().deleteCharacteristic();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scope.close();
    }

    @Override
    public void showItems(List<? extends DetailedCharacteristicListItem> items) {
        // The progress bar gives way to the list on the first delivery of items.
        ExtensionsKt.fadeOutAndGone((ProgressBar) findViewById(R.id.progressIndicator), false);
        ExtensionsKt.fadeInAndVisible((RecyclerView) findViewById(R.id.recyclerView), false);
        adapter.submitItems((List<DetailedCharacteristicListItem>) items);
    }

    @Override
    public void openSkillDetails(UUID skillId) {
        DetailedSkillActivity.companion.start(this, skillId);
    }

    @Override
    public void openSkillEdit(UUID skillId) {
        EditSkillActivity.start(this, skillId);
    }

    @Override
    public void openSkillImageSelection(UUID skillId) {
        showItemImageSelection(skillId, TaskIcon.ItemImage.CRITICAL_THINKING, null);
    }

    @Override
    public void onAddSkillClicked(UUID characteristicId) {
        EditSkillActivity.start(this, null, characteristicId);
    }

    @Override
    public void close() {
        ExtensionsKt.finishActivityWithTransition(this);
    }

    @Override
    public void onDeleteCharacteristic(Characteristic characteristic) {
        // The screen closes only after the user confirms the deletion.
        ConfirmDialogs.INSTANCE.confirmDeleteCharacteristic(this, characteristic, () -> {
            close();
            return Unit.INSTANCE;
        });
    }

    // Looks up the characteristic details presenter in the activity scope when first needed.
    private static final class PresenterProvider extends Lambda implements Function0 {
        private final Scope scope;
        private final Function0<DefinitionParameters> parameters;

        PresenterProvider(Scope scope, Function0<DefinitionParameters> parameters) {
            super(0);
            this.scope = scope;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            return scope.get(Reflection.getOrCreateKotlinClass(CharacteristicDetailsPresenter.class), null, parameters);
        }
    }
}
