package com.brasaria.liferpgtasks.features.characteristics.details;

/**
 * Raised inside a details stream when the item it shows no longer exists, so the screen can close.
 */
public final class CharacteristicNotFoundException extends Exception {
}
