/*
 * Immutable profile row holding an enabled flag and two click callbacks, one for the row and one
 * for its add action. It does not override equals, so instances compare by identity.
 */
package com.brasaria.liferpgtasks.profile.items;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProfileActionItem implements ProfileItem {
    private final boolean enabled;
    private final Function0<Unit> onClicked;
    private final Function0<Unit> onAddClicked;

    public ProfileActionItem(boolean enabled, Function0<Unit> onClicked, Function0<Unit> onAddClicked) {
        this.enabled = enabled;
        this.onClicked = onClicked;
        this.onAddClicked = onAddClicked;
    }

    public final Function0<Unit> getOnClicked() {
        return onClicked;
    }

    public final Function0<Unit> getOnAddClicked() {
        return onAddClicked;
    }

    public final boolean getEnabled() {
        return enabled;
    }
}
