/*
 * Holds one inventory entry as a mutable value whose itemId is fixed but whose equality covers
 * every field. Two entry points build items from partial arguments using an int bitmask: the
 * masked constructor substitutes defaults for the favourite flag and the effects, and copy$default
 * fills chosen fields from an existing item. The effects list is kept by reference, so the item
 * and whoever passed the list share it.
 */
package com.brasaria.liferpgtasks.model;

import com.brasaria.liferpgtasks.SelectableItemId;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * An item in the hero's inventory: how many the hero holds and, for consumable items, the effects
 * of using one. equals and hashCode cover all seven fields.
 */
public final class InventoryItem implements SelectableItemId {
    /**
     * The only final field; every other field has a setter.
     */
    private final UUID itemId;
    private String title;
    private String description;
    private boolean isConsumable;
    private int quantityInInventory;
    private boolean isFavorite;
    private List<Effect> consumptionEffects;

    public InventoryItem(UUID itemId, String title, String description, boolean isConsumable, int quantityInInventory, boolean isFavorite, List<? extends Effect> consumptionEffects) {
        this.itemId = itemId;
        this.title = title;
        this.description = description;
        this.isConsumable = isConsumable;
        this.quantityInInventory = quantityInInventory;
        this.isFavorite = isFavorite;
        // An unchecked cast lets the field hold a list typed to any Effect subclass; the list
        // itself is not copied.
        this.consumptionEffects = (List<Effect>) consumptionEffects;
    }

    /**
     * Default-argument constructor: bit 5 of mask leaves the item out of favourites and bit 6 gives
     * it no effects.
     */
    public InventoryItem(UUID itemId, String title, String description, boolean isConsumable, int quantityInInventory, boolean isFavorite, List<? extends Effect> consumptionEffects, int mask, Object marker) {
        // Bits other than 32 and 64 are ignored; with mask 96 the item is built non-favourite with
        // no effects, whatever was passed for those two arguments.
        this(itemId, title, description, isConsumable, quantityInInventory,
                (mask & 32) != 0 ? false : isFavorite,
                (mask & 64) != 0 ? Collections.<Effect>emptyList() : consumptionEffects);
    }

    /**
     * Copies item, taking each field whose bit is set in mask from item and the others from the
     * arguments. Mask 127 gives a plain copy.
     */
    public static InventoryItem copy$default(InventoryItem item, UUID itemId, String title, String description, boolean isConsumable, int quantityInInventory, boolean isFavorite, List<? extends Effect> consumptionEffects, int mask, Object marker) {
        // Each bit picks one field in declaration order: 1 itemId, 2 title, 4 description, 8
        // isConsumable, 16 quantity, 32 isFavorite, 64 effects. For example mask 111 (127 minus
        // 16) copies item and takes only quantityInInventory from the arguments; with bit 64 set
        // the copy shares item's effects list.
        return new InventoryItem(
                (mask & 1) != 0 ? item.itemId : itemId,
                (mask & 2) != 0 ? item.title : title,
                (mask & 4) != 0 ? item.description : description,
                (mask & 8) != 0 ? item.isConsumable : isConsumable,
                (mask & 16) != 0 ? item.quantityInInventory : quantityInInventory,
                (mask & 32) != 0 ? item.isFavorite : isFavorite,
                (mask & 64) != 0 ? item.consumptionEffects : consumptionEffects);
    }

    public final UUID getItemId() {
        return itemId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final boolean isConsumable() {
        return isConsumable;
    }

    public final void setConsumable(boolean isConsumable) {
        this.isConsumable = isConsumable;
    }

    public final int getQuantityInInventory() {
        return quantityInInventory;
    }

    public final void setQuantityInInventory(int quantityInInventory) {
        // Any int is accepted, including zero and negatives, and equality still compares the
        // value.
        this.quantityInInventory = quantityInInventory;
    }

    public final boolean isFavorite() {
        return isFavorite;
    }

    public final void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public final List<Effect> getConsumptionEffects() {
        return consumptionEffects;
    }

    public final void setConsumptionEffects(List<? extends Effect> consumptionEffects) {
        this.consumptionEffects = (List<Effect>) consumptionEffects;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof InventoryItem)) return false;
        InventoryItem that = (InventoryItem) other;
        // Primitives are compared first and objects through Objects.equals, so two null titles or
        // descriptions match without throwing; the effect lists match when their effects are
        // pairwise equal in order.
        return isConsumable == that.isConsumable && quantityInInventory == that.quantityInInventory && isFavorite == that.isFavorite
                && Objects.equals(itemId, that.itemId) && Objects.equals(title, that.title)
                && Objects.equals(description, that.description) && Objects.equals(consumptionEffects, that.consumptionEffects);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields equals compares, so mutating any of them while the item is
        // a HashSet member or HashMap key changes its hash.
        return Objects.hash(itemId, title, description, isConsumable, quantityInInventory, isFavorite, consumptionEffects);
    }
}
