/*
 * Koin factory for the SkillChangeDao single declared in SkillDetailsModule: it ignores the scope
 * and parameters and returns a new DAO, which SkillChangesInteractor receives.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.dao.SkillChangeDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class SkillDaoDefinition extends Lambda<SkillChangeDao> implements Function2<Scope, DefinitionParameters, SkillChangeDao> {
   public static final SkillDaoDefinition INSTANCE = new SkillDaoDefinition();

   SkillDaoDefinition() {
      super(2);
   }

   @Override
   public final SkillChangeDao invoke(Scope $this$single, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // Cached after the first creation, because the kind is Single.
      return new SkillChangeDao();
   }
}
