/*
 * Factory with no arguments, exposed as INSTANCE, that builds a new SkillRepository on every
 * invoke; it keeps no reference to the objects it returns.
 */
package com.brasaria.liferpgtasks.features.selection;

import com.brasaria.liferpgtasks.controllers.SkillRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NewSelectionItemStateX extends Lambda<SkillRepository> implements Function0<SkillRepository> {
    public static final NewSelectionItemStateX INSTANCE = new NewSelectionItemStateX();

    NewSelectionItemStateX() {
        super(0);
    }

    @Override
    public final SkillRepository invoke() {
        return new SkillRepository();
    }
}
