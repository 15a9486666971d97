/*
 * Zero-argument function that WidgetUpdater's lazy holder runs to construct its instance; super(0)
 * declares that arity.
 */
package com.brasaria.liferpgtasks.analytics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WidgetUpdaterInitializer extends Lambda<WidgetUpdater> implements Function0<WidgetUpdater> {
    public static final WidgetUpdaterInitializer INSTANCE = new WidgetUpdaterInitializer();

    WidgetUpdaterInitializer() {
        super(0);
    }

    @Override
    public final WidgetUpdater invoke() {
        return new WidgetUpdater(null);
    }
}
