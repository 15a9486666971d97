/*
 * Koin factory for the SkillChangesInteractor single, which it builds around the SkillChangeDao
 * single from the same scope.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class SkillRepositoryDefinition extends Lambda<SkillChangesInteractor> implements Function2<Scope, DefinitionParameters, SkillChangesInteractor> {
   public static final SkillRepositoryDefinition INSTANCE = new SkillRepositoryDefinition();

   SkillRepositoryDefinition() {
      super(2);
   }

   @Override
   public final SkillChangesInteractor invoke(Scope $this$single, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // An unqualified lookup by type returns the DAO declared in SkillDetailsModule. The
      // interactor is created lazily, so the DAO only needs to be registered by the time of the
      // first lookup.
      return
      new SkillChangesInteractor((SkillChangeDao)
      $this$single.get(Reflection.getOrCreateKotlinClass(SkillChangeDao.class), null, null));
   }
}
