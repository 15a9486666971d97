/*
 * Koin factory for the NoteRepository single declared in SkillsDataModule: it ignores the scope
 * and parameters and returns a new repository, which the skill details presenter receives.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.NoteRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class CurrencyManagerDefinition extends Lambda<NoteRepository> implements Function2<Scope, DefinitionParameters, NoteRepository> {
   public static final CurrencyManagerDefinition INSTANCE = new CurrencyManagerDefinition();

   CurrencyManagerDefinition() {
      super(2);
   }

   @Override
   public final NoteRepository invoke(Scope $this$single, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // The definition kind is Single, so Koin keeps this one instance for every later lookup.
      return new NoteRepository();
   }
}
