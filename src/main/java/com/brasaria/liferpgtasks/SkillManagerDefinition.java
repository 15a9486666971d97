/*
 * Koin factory for the SkillRepository single declared in SkillDetailsModule: it ignores the scope
 * and parameters and returns a new repository, which both the skill details and the characteristic
 * details presenters receive.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.SkillRepository;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class SkillManagerDefinition extends Lambda<SkillRepository> implements Function2<Scope, DefinitionParameters, SkillRepository> {
   public static final SkillManagerDefinition INSTANCE = new SkillManagerDefinition();

   SkillManagerDefinition() {
      super(2);
   }

   @Override
   public final SkillRepository invoke(Scope $this$single, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // Koin caches this one instance for every later lookup.
      return new SkillRepository();
   }
}
