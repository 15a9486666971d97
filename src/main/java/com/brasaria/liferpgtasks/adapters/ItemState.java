package com.brasaria.liferpgtasks.adapters;

/**
 * ItemViewHolder shows an up arrow for POSITIVE, a down arrow for NEGATIVE, an empty slot for EMPTY
 * and no arrow for null.
 */
public enum ItemState {
    EMPTY, POSITIVE, NEGATIVE
}
