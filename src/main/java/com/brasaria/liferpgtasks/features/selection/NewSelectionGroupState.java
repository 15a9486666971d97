/*
 * Shared factory whose invoke builds a new CharacteristicRepository on every call. Two calls give
 * two distinct objects, so callers must keep the result if they need to reuse one instance.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NewSelectionGroupState extends Lambda<CharacteristicRepository> implements Function0<CharacteristicRepository> {
    public static final NewSelectionGroupState INSTANCE = new NewSelectionGroupState();

    NewSelectionGroupState() {
        super(0);
    }

    @Override
    public final CharacteristicRepository invoke() {
        return new CharacteristicRepository();
    }
}
