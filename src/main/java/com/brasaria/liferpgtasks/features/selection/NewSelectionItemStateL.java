/*
 * Shared factory instance whose invoke returns a newly constructed GroupRepository each time, so
 * no repository object is shared between calls.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.GroupRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NewSelectionItemStateL extends Lambda<GroupRepository> implements Function0<GroupRepository> {
    public static final NewSelectionItemStateL INSTANCE = new NewSelectionItemStateL();

    NewSelectionItemStateL() {
        super(0);
    }

    @Override
    public final GroupRepository invoke() {
        return new GroupRepository();
    }
}
