/*
 * Stateless profile entry that carries nothing beyond its ProfileItem type.
 */
package com.brasaria.liferpgtasks.profile.items;

public final class ProfileEmptyItem implements ProfileItem {}
