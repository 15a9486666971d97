/*
 * Records characteristic changes and uses them to rebuild how characteristics looked at an earlier
 * date, and to build a per-day series for one characteristic. For a set of characteristics, the
 * changes since a date are loaded, grouped by id, summed, and subtracted from copies, leaving the
 * originals untouched. The single-characteristic path keeps only changes inside the daily
 * statistics window read from AppPreferences2 before summing them per day.
 */
package com.brasaria.liferpgtasks.controllers;

import com.brasaria.liferpgtasks.DateSeriesKt;
import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore;
import com.brasaria.liferpgtasks.model.Characteristic;
import com.brasaria.liferpgtasks.model.CharacteristicChange;
import com.brasaria.liferpgtasks.util.AppPreferences2;
import com.brasaria.liferpgtasks.util.CharacteristicUtils;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import rx.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.joda.time.LocalDate;

public final class CharacteristicChangesManager {
    private final CharacteristicChangeStore dao;

    public CharacteristicChangesManager(CharacteristicChangeStore dao) {
        this.dao = dao;
    }

    public void addChange(CharacteristicChange change) {
        dao.saveChange(change);
    }

    /**
     * Example: a characteristic now at 12.5 with changes of +2 and +1.5 since forDate is returned
     * as a copy adjusted by -3.5. A characteristic with no changes in that period comes back as an
     * unchanged copy.
     */
    public Observable<List<Characteristic>> loadCharacteristicsWithChanges(List<? extends Characteristic> characteristics, Date forDate){
        return loadChangesForCharacteristics(characteristics,forDate)
            .map(map -> applyChangesToCharacteristics(characteristics,map));
    }

    public Observable<Map<LocalDate,Double>> loadChangesByDate(UUID characteristicId){
        return loadChangesForCharacteristic(characteristicId)
            .map(CharacteristicChangesManager::toMapByDate);
    }

    public void clearChanges() {
        dao.clearAll();
    }

    public void deleteChangesFor(UUID characteristicId) {
        dao.deleteForCharacteristic(characteristicId);
    }

    public void deleteOldChanges() {
        // The retention period is read from preferences at the moment of the call.
        dao.deleteOlderThan(AppPreferences2.getHistoryRetentionPeriod());
    }

    private Observable<Map<String,Double>> loadChangesForCharacteristics(List<? extends Characteristic> characteristics, Date forDate) {
        // The query takes the ids as strings and the date as epoch milliseconds.
        return dao.observeChangesSince(CollectionsKt.map(characteristics, characteristic -> characteristic.getUuid().toString()), forDate.getTime())
            .map(table -> groupChangesByCharacteristic(table))
            .map(table -> sumChangesByKey(table));
    }

    private Observable<List<CharacteristicChange>> loadChangesForCharacteristic(UUID characteristicId) {
        return dao.observeChangesFor(characteristicId)
            .map(list -> filterChangesToShow(list));
    }

    private static Map<String, Double> sumChangesByKey(Map<UUID, List<CharacteristicChange>> table) {
        Set<Map.Entry<UUID,List<CharacteristicChange>>> entries = table.entrySet();
        // Keys become strings so that applyChangesToCharacteristics can look them up by
        // getUuid().toString(). The list is presized to the number of entries.
        ArrayList<Pair<String, Double>> sums = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));

        for (Map.Entry<UUID,List<CharacteristicChange>> byCharacteristic : entries) {
            double sum = 0;
            for (CharacteristicChange change : byCharacteristic.getValue()) {
                sum += change.getChangeValue();
            }
            sums.add(TuplesKt.to(byCharacteristic.getKey().toString(), sum));
        }

        return MapsKt.toMap(sums);
    }

    private static List<Characteristic> applyChangesToCharacteristics(List<? extends Characteristic> characteristics, Map<String,Double> changes) {
        // Only the copies are changed, so the caller's characteristics keep their current values.
        List<Characteristic> copies = CollectionsKt.map(characteristics,(characteristic)->characteristic.copy());
        for (Characteristic characteristic : copies){
            Double change = changes.get(characteristic.getUuid().toString());
            if (change != null){
                // The sum is negated to undo the changes made since the requested date.
                CharacteristicUtils.addCharacteristicValue(characteristic,-change);
            }
        }
        return copies;
    }

    private static Map<UUID, List<CharacteristicChange>> groupChangesByCharacteristic(List<? extends CharacteristicChange> characteristicChanges) {
        // LinkedHashMap keeps ids in the order their first change arrives. Each id maps to its
        // changes in input order.
        Map map = new LinkedHashMap();

        for (CharacteristicChange change : characteristicChanges) {
            UUID id = change.getCharacteristicId();
            Object key = map.get(id);
            if(key == null){
                key = new ArrayList<CharacteristicChange>();
                map.put(id,key);
            }
            ((List)key).add(change);
        }

        return map;
    }

    private List<CharacteristicChange> filterChangesToShow(List<? extends CharacteristicChange> list) {
        ArrayList result = new ArrayList();
        for (Object element : list) {
            CharacteristicChange it = (CharacteristicChange) element;
            // A change is kept only if it falls strictly after the window start. With 7 days to
            // show on the 10th, the start is the 3rd, so a change on the 3rd is dropped and one on
            // the 4th is kept. The start is recomputed for every element.
            boolean inWindow = new LocalDate(it.getChangeDate().getTime()).compareTo(getDaysWindowStart()) > 0;
            if (inWindow){
                result.add(element);
            }
        }
        return result;
    }

    private static Map<LocalDate, Double> toMapByDate(List<? extends CharacteristicChange> list) {
        return DateSeriesKt.sumCharacteristicChangesPerDay((List<CharacteristicChange>) list, AppPreferences2.getDailyStatisticsDaysToShow());
    }

    private LocalDate getDaysWindowStart(){
        int daysToShow = AppPreferences2.getDailyStatisticsDaysToShow();
        return new LocalDate().minusDays(daysToShow);
    }
}
