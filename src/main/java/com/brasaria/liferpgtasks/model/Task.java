/*
 * Holds a task: its name, id, gold reward, maximum points, description, attached inventory items,
 * a completion flag, a count and a value measured against a base. Identity is the id, which equals
 * compares and getTitle returns as text. Four comparators sort tasks by name or by maximum points
 * in either direction, with name breaking ties on points.
 */
package com.brasaria.liferpgtasks.model;

import com.brasaria.liferpgtasks.SelectableItemId;
import com.brasaria.liferpgtasks.features.common.CountableInventoryItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class Task extends Identifiable implements SelectableItemId {
    private String name;
    private UUID id;
    private int maxPoints;
    private int gold;
    private String description;
    private List<CountableInventoryItem> items;
    private int value;
    private int count;
    private int base;
    private boolean completed;

    public Task(String name, UUID uuid) {
        maxPoints = 10000;
        gold = 0;
        description = "";
        items = new ArrayList<>();
        value = 1;
        base = 0;
        completed = false;
        count = 0;
        this.name = name;
        this.id = uuid;
    }

    /**
     * Leaves name null until setName is called; the name-based comparators call
     * getName().compareTo and so expect a name to be set.
     */
    public Task(UUID uuid) {
        maxPoints = 10000;
        gold = 0;
        description = "";
        items = new ArrayList<>();
        value = 1;
        base = 0;
        completed = false;
        count = 0;
        this.id = uuid;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setItems(List<CountableInventoryItem> items) {
        this.items = items;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    // Stores the given value shifted by the current base
    public void setValueWithBase(int value) {
        // With base 3, setValueWithBase(5) stores 8 and getNetValue returns 5; setBase afterwards
        // does not adjust value, so a later base of 4 gives a net value of 4.
        this.value = value + base;
    }

    public void setBase(int base) {
        this.base = base;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public String getTitle() {
        return id.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Tasks match by id alone; any other object falls back to the inherited equals.
        if (o instanceof Task){
            return getUuid().equals(((Task)o).getUuid());
        }
        return super.equals(o);
    }

    @Override
    public boolean isDeletable() {
        return true;
    }

    public static class NameComparator implements Comparator<Task>{
        @Override
        public int compare(Task o1, Task o2) {
            return o1.getName().compareTo(o2.getName());
        }
    }

    public static class NameDescComparator implements Comparator<Task>{
        @Override
        public int compare(Task o1, Task o2) {
            return o2.getName().compareTo(o1.getName());
        }
    }

    public static class MaxPointsComparator implements Comparator<Task>{
        @Override
        public int compare(Task o1, Task o2) {
            // Ascending by maxPoints: the cast binds before the multiply, so 300 against 100 gives
            // (int) 200 * 100 = 20000. Equal points order names in reverse, as NameDescComparator
            // does.
            double diff =  (double) o1.getMaxPoints() - o2.getMaxPoints();
            if (diff == 0){
                return o2.getName().compareTo(o1.getName());
            }else {
                return (int) diff * 100;
            }
        }
    }

    public static class MaxPointsDescComparator implements Comparator<Task>{
        @Override
        public int compare(Task o1, Task o2) {
            // The operands are swapped relative to MaxPointsComparator, so higher maxPoints sorts
            // first; ties still fall back to reverse name order.
            double diff = (double) o2.getMaxPoints() - o1.getMaxPoints();
            if (diff == 0){
                return o2.getName().compareTo(o1.getName());
            }else {
                return (int) diff * 100;
            }
        }
    }

    @Override
    public UUID getUuid() {
        return id;
    }

    public int getMaxPoints() {
        return maxPoints;
    }

    public int getGold() {
        return gold;
    }

    public String getDescription() {
        return description;
    }

    public List<CountableInventoryItem> getItems() {
        return items;
    }

    public String getItemIdsString(){
        // Writes each item's reference followed by "::", so a non-empty result ends with the
        // separator; a null or empty list gives an empty string.
        if (items == null){
            return "";
        }
        StringBuilder output = new StringBuilder();
        for (CountableInventoryItem item: items){
            output.append(item.toItemRef().toString());
            output.append("::");
        }
        return output.toString();
    }

    public int getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public int getNetValue(){
        // Undoes the shift applied by setValueWithBase, but against whatever base is held now.
        return value - base;
    }

    public int getBase() {
        return base;
    }

    public String getName() {
        return name;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setMaxPoints(int maxPoints) {
        this.maxPoints = maxPoints;
    }

}
