/*
 * Builds the list from three streams joined with combineLatest: a sorting trigger, all
 * characteristics and all characteristic images. Each new value from any of them rebuilds every
 * row and replaces the adapter's list on the main thread. The first rows appear only after both
 * the repository and the image stream have emitted once, and that first result is when the
 * progress view fades out. Each row carries lambdas that open the details screen or the host's
 * image picker for that characteristic.
 */
package com.brasaria.liferpgtasks.characteristics.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.features.characteristics.CharacteristicListItem;
import com.brasaria.liferpgtasks.features.characteristics.CharacteristicViewHolder;
import com.brasaria.liferpgtasks.features.characteristics.details.DetailedCharacteristicActivity;
import com.brasaria.liferpgtasks.features.mainSection.MainActivity;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.sortingdialogs.CharacteristicsSortingDialog;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.view.activities.CharacteristicChartActivity;
import com.brasaria.liferpgtasks.view.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

/**
 * Characteristics tab of the main screen: every characteristic with its image and level. A tap
 * opens its details, a tap on the image picks another image.
 */
public final class CharacteristicsFragment extends BaseFragment<MainActivity> {
    public static final Factory FACTORY = new Factory();
    /**
     * The adapter is created with the fragment, so a view rebuilt by a later onCreateView
     * reattaches the same adapter and its last list.
     */
    private final CharacteristicsAdapter adapter = new CharacteristicsAdapter();
    /** Rebuilds the list in the stored order when the sorting dialog closes. */
    private final BehaviorSubject<Unit> sortingChanged = BehaviorSubject.create(Unit.INSTANCE);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_characteristics, container, false);
        View progressView = view.findViewById(R.id.progress);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Set before the adapter is attached, so the first rows bound already use the host's text
        // color.
        adapter.textColor = ExtensionsKt.getNormalTextColor(getHostActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The BehaviorSubject starts with a value, so combineLatest can emit without any sorting
        // action. A later emission on it reruns buildItems with the latest characteristics and
        // images, which applies a new sort order without reloading data.
        getSubscriptions().add(Observable.combineLatest(sortingChanged, new CharacteristicRepository().getAllCharacteristics(),
                new ItemImagesInteractor().observeCharacteristicImages(), (sorting, characteristics, images) -> buildItems(characteristics, images))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    ExtensionsKt.fadeOutAndGone(progressView, false);
                    ExtensionsKt.fadeInAndVisible(recyclerView, false);
                    adapter.items = items;
                    // This redraws every row, because the adapter keeps no diffing and each
                    // emission replaces the whole list.
                    adapter.notifyDataSetChanged();
                }));
        // Without this call, the fragment's onCreateOptionsMenu is never invoked.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items the host or other fragments put in the menu, so only this
        // tab's actions show.
        menu.clear();
        inflater.inflate(R.menu.menu_characteristics_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.show_chart) {
            CharacteristicChartActivity.Companion.launch(requireContext());
            return true;
        }
        if (item.getItemId() == R.id.sorting) {
            // The listener only triggers a rebuild. buildItems reads the order from
            // AppPreferences2 at that moment, so the new choice must already be stored when the
            // listener fires.
            CharacteristicsSortingDialog.Companion.newInstance(getHostActivity().resolveThemeColor(R.attr.colorAccent))
                    .setListener(() -> sortingChanged.onNext(Unit.INSTANCE))
                    .show(getHostActivity().getSupportFragmentManager(), "CharacteristicsSortingDialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sorting 0 orders by level, any other value by title. The image of a
     * characteristic is the one whose id equals the characteristic's id.
     */
    private List<CharacteristicListItem> buildItems(List<Characteristic> characteristics, List<TaskIcon> images) {
        List<Characteristic> sorted = new ArrayList<>(characteristics);
        // A null comparator makes Collections.sort use the characteristics' natural order. Sorting
        // a copy leaves the list the stream emitted untouched.
        Collections.sort(sorted, AppPreferences2.getCharacteristicsSorting() == 0 ? Characteristic.LEVEL_ORDER : null);
        List<CharacteristicListItem> items = new ArrayList<>();
        for (Characteristic characteristic : sorted) {
            TaskIcon image = null;
            // This is a linear search for each characteristic: 20 characteristics with 20 images
            // take up to 400 comparisons per rebuild. A characteristic with no matching icon keeps
            // a null image.
            for (TaskIcon icon : images) {
                if (characteristic.getUuid().equals(icon.getId())) {
                    image = icon;
                    break;
                }
            }
            // The lambdas capture this loop's characteristic, so each row opens its own details
            // screen or image picker.
            items.add(new CharacteristicListItem(characteristic, image, false,
                    () -> {
                        DetailedCharacteristicActivity.start(requireContext(), characteristic.getUuid());
                        return Unit.INSTANCE;
                    },
                    () -> Unit.INSTANCE,
                    () -> {
                        // The picker receives the characteristic's uuid, which is the same id that
                        // buildItems compares icon ids against.
                        getHostActivity().showItemImageSelection(characteristic.getUuid(), TaskIcon.ItemImage.BRAIN, null);
                        return Unit.INSTANCE;
                    }));
        }
        return items;
    }

    private static final class CharacteristicsAdapter extends RecyclerView.Adapter<CharacteristicViewHolder> {
        private List<CharacteristicListItem> items = new ArrayList<>();
        private int textColor;

        @Override
        public CharacteristicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CharacteristicViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(CharacteristicViewHolder holder, int position) {
            CharacteristicListItem item = items.get(position);
            holder.bind(item, textColor);
            holder.itemView.setOnClickListener(view -> item.getOnClicked().invoke());
            // Returning true consumes the long press, so the click listener does not fire as well.
            holder.itemView.setOnLongClickListener(view -> {
                item.getOnLongClicked().invoke();
                return true;
            });
            holder.setImageClickListener(item.getOnImageClicked());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public final CharacteristicsFragment create() {
            return new CharacteristicsFragment();
        }
    }
}
