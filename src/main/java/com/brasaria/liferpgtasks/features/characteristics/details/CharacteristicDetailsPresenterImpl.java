package com.brasaria.liferpgtasks.features.characteristics.details;

import com.brasaria.liferpgtasks.BasePresenter;
import com.brasaria.liferpgtasks.DetailsItemData;
import com.brasaria.liferpgtasks.DoItNowApp;
import com.brasaria.liferpgtasks.ExtensionsKt;
import com.brasaria.liferpgtasks.R;
import com.brasaria.liferpgtasks.SchedulerProvider;
import com.brasaria.liferpgtasks.controllers.CharacteristicChangesManager;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.model.AchievementProgress;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.Skill;
import com.brasaria.liferpgtasks.model.TaskIcon;
import com.brasaria.liferpgtasks.skillitem.SkillListItem;
import com.brasaria.liferpgtasks.view.DailyChartData;
import com.brasaria.liferpgtasks.view.customViews.DetailsItem;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import rx.Observable;
import rx.Subscription;
import rx.lang.kotlin.SubscribersKt;
import rx.lang.kotlin.SubscriptionKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import org.joda.time.LocalDate;

/**
 * Characteristic details, built like the skill details: a header with the level, the description,
 * the level history chart, and the skills that raise this characteristic.
 */
public final class CharacteristicDetailsPresenterImpl extends BasePresenter implements CharacteristicDetailsPresenter {
    private final CharacteristicDetailsView view;
    private final CharacteristicRepository characteristicsUseCase;
    private final CharacteristicChangesManager characteristicChangesUseCase;
    private final SkillRepository skillsUseCase;
    private final ItemImagesInteractor itemImagesUseCase;
    private final SchedulerProvider schedulerProvider;

    private UUID characteristicId;

    public CharacteristicDetailsPresenterImpl(
            CharacteristicDetailsView view,
            CharacteristicRepository characteristicsUseCase,
            CharacteristicChangesManager characteristicChangesUseCase,
            SkillRepository skillsUseCase,
            ItemImagesInteractor itemImagesUseCase,
            SchedulerProvider schedulerProvider
    ) {
        this.view = view;
        this.characteristicsUseCase = characteristicsUseCase;
        this.characteristicChangesUseCase = characteristicChangesUseCase;
        this.skillsUseCase = skillsUseCase;
        this.itemImagesUseCase = itemImagesUseCase;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public void loadCharacteristic(UUID characteristicId) {
        // characteristicId must be set here before deleteCharacteristic or the header click is
        // used, since both look the characteristic up by it.
        this.characteristicId = characteristicId;
        loadCharacteristicDetails(characteristicId);
    }

    @Override
    public void deleteCharacteristic() {
        Subscription subscription = ExtensionsKt.applySchedulers(
                characteristicsUseCase
                        .getCharacteristic(characteristicId)
                        .take(1), schedulerProvider)
                .subscribe(characteristic -> {
                    // A missing characteristic is ignored, so nothing is deleted.
                    if (characteristic != null) {
                        view.onDeleteCharacteristic(characteristic);
                    }
                });
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    private void loadCharacteristicDetails(UUID characteristicId) {
        Observable<Characteristic> characteristicObservable = characteristicsUseCase.getCharacteristic(characteristicId);
        Observable<TaskIcon> imageObservable = itemImagesUseCase.observeImage(characteristicId);
        Observable<Map<LocalDate, Double>> changesObservable = characteristicChangesUseCase.loadChangesByDate(characteristicId);

        Observable<List<DetailedCharacteristicListItem>> detailsObservable = Observable.combineLatest(characteristicObservable, imageObservable, changesObservable,
                        (characteristic, image, changes) -> new Triple<>(characteristic, image, changes))
                .switchMap(it -> {
                    Characteristic characteristic = it.getFirst();
                    TaskIcon image = it.getSecond();
                    Map<LocalDate, Double> changes = it.getThird();

                    // A missing characteristic (deleted meanwhile) ends the stream and closes the
                    // view.
                    if (characteristic == null) {
                        throw sneakyThrow(new CharacteristicNotFoundException());
                    }

                    return loadRelatedSkills(characteristicId)
                            .map(relatedSkills -> buildDetailsItems(characteristic, image, changes, relatedSkills.getFirst(), relatedSkills.getSecond()));
                });
        Subscription subscription = SubscribersKt.subscribeBy(
                ExtensionsKt.applySchedulers(detailsObservable, schedulerProvider),
                items -> {
                    view.showItems(items);
                    return Unit.INSTANCE;
                },
                it -> {
                    if (it instanceof CharacteristicNotFoundException) {
                        view.close();
                    }
                    return Unit.INSTANCE;
                }, () -> Unit.INSTANCE
        );
        SubscriptionKt.addTo(subscription, getSubscriptions());
    }

    /**
     * The skills that raise this characteristic, with their images.
     */
    private Observable<Pair<List<Skill>, List<TaskIcon>>> loadRelatedSkills(UUID characteristicId) {
        return skillsUseCase.getSkillsByCharacteristicId(characteristicId)
                .switchMap(skills -> itemImagesUseCase.observeImagesByIds(skills.stream().map(Skill::getUuid).collect(Collectors.toList()))
                        .map(images -> TuplesKt.to(skills, images)));
    }

    private List<DetailedCharacteristicListItem> buildDetailsItems(
            Characteristic characteristic,
            TaskIcon characteristicImage,
            Map<LocalDate, Double> levelChanges,
            List<Skill> relatedSkills,
            List<TaskIcon> skillsImages
    ) {
        List<DetailedCharacteristicListItem> items = new ArrayList<>();
        String title = characteristic.getTitle();
        // The level is shown whole, and its fractional part is the progress to the next level.
        // For example, 3.45 shows "Level 3" and 45 percent.
        int wholeLevel = (int) characteristic.getLevel();
        String level = getString(R.string.level) + " " + wholeLevel;
        TaskIcon imageData = characteristicImage != null ? characteristicImage : TaskIcon.brainWithId(characteristic.getUuid());
        Float progress = (float) ((characteristic.getLevel() - wholeLevel) * 100);
        DetailsItemData infoItem = new DetailsItemData(title, level, imageData, null, false, 0, false, progress, null, DetailsItem.TextSize.BigTextSize.INSTANCE, 376, null);
        items.add(new DetailedCharacteristicListItem.CharDetailsItem(infoItem));

        String description = characteristic.getDescription();
        if (description != null && description.length() > 0) {
            String descriptionLabel = getString(R.string.new_task_description_edit_text);
            items.add(new DetailedCharacteristicListItem.CharDetailsItem(new DetailsItemData(descriptionLabel, description, null, null, false, 0, false, null, null, null, 1020, null)));
        }

        // The level chart is added only if some day has a non-zero change.
        if (levelChanges.values().stream().anyMatch(it -> it != 0.0)) {
            String chartTitle = getString(R.string.characteristic_overall_level_chart_title);
            DailyChartData levelHistory = new DailyChartData(levelHistory(levelChanges, characteristic.getLevel()), chartTitle);
            items.add(new DetailedCharacteristicListItem.LevelChartItem(levelHistory, null));
        }

        items.add(new DetailedCharacteristicListItem.RelatedSkillsHeader(() -> {
            view.onAddSkillClicked(characteristicId);
            return Unit.INSTANCE;
        }));

        for (Skill skill : relatedSkills) {
            TaskIcon image = null;
            for (TaskIcon img : skillsImages) {
                if (Intrinsics.areEqual(img.getItemId(), skill.getUuid())) {
                    image = img;
                    break;
                }
            }
            // The impact this skill has on the characteristic, in percent.
            Integer impact = null;
            for (Map.Entry<Characteristic, Integer> perk : skill.getKeyCharacteristicsMap().entrySet()) {
                if (Intrinsics.areEqual(perk.getKey().getUuid(), characteristic.getUuid())) {
                    impact = perk.getValue();
                    break;
                }
            }
            // Both sides are scaled by 100, as in the skills list.
            AchievementProgress skillProgress = new AchievementProgress((int) (skill.getPoints() * 100), skill.getLevel() * 100);
            UUID skillId = skill.getUuid();
            SkillListItem skillItem = new SkillListItem(skill, image, skillProgress, impact, false,
                    () -> {
                        view.openSkillDetails(skillId);
                        return Unit.INSTANCE;
                    },
                    () -> {
                        view.openSkillEdit(skillId);
                        return Unit.INSTANCE;
                    },
                    () -> {
                        view.openSkillImageSelection(skillId);
                        return Unit.INSTANCE;
                    }, 0);
            items.add(new DetailedCharacteristicListItem.RelatedSkillItem(skillItem));
        }

        return items;
    }

    /**
     * The level at the end of each day, worked back from the current level: the level after a day
     * is the current level minus the changes of all later days.
     */
    private Map<LocalDate, Double> levelHistory(Map<LocalDate, Double> levelChanges, double currentLevel) {
        TreeMap<LocalDate, Double> byDate = new TreeMap<>(levelChanges);
        TreeMap<LocalDate, Double> history = new TreeMap<>();
        double level = currentLevel;
        for (Map.Entry<LocalDate, Double> change : byDate.descendingMap().entrySet()) {
            history.put(change.getKey(), level);
            level -= change.getValue();
        }
        return history;
    }

    private static String getString(int resId) {
        return DoItNowApp.getInstance().getString(resId);
    }

    // Rethrows a checked exception from inside a lambda without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
