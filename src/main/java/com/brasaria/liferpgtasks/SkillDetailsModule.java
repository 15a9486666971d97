/*
 * Fills the skill details Koin module with three root singles (SkillRepository,
 * SkillChangesInteractor and SkillChangeDao) and a scope keyed by the skill details activity that
 * holds its presenter. Declarations are only registered here, not built, so SkillChangesInteractor
 * can be declared before the DAO it wraps. SkillRepository is also used outside this module, by
 * the characteristic details presenter.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.features.skills.details.DetailedSkillActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.module.Module;
import org.koin.core.module.ModuleKt;
import org.koin.core.qualifier.TypeQualifier;

final class SkillDetailsModule extends Lambda implements Function1 {
   public static final SkillDetailsModule INSTANCE = new SkillDetailsModule();

   SkillDetailsModule() {
      super(1);
   }

   public final void declareModule(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      SkillManagerDefinition skillRepositoryFactory = SkillManagerDefinition.INSTANCE;
      Definitions definitions = Definitions.INSTANCE;
      Kind single = Kind.Single;
      // The qualifier is the root scope and no secondary types are bound, so any scope can find
      // the repository, but only by its own type.
      BeanDefinition definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(SkillRepository.class), null, skillRepositoryFactory, single, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
      // SkillRepositoryDefinition builds the interactor around the SkillChangeDao single declared
      // just below. The lookup happens on first use, so the order of declaration does not matter.
      SkillRepositoryDefinition skillChangesFactory = SkillRepositoryDefinition.INSTANCE;
      definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(SkillChangesInteractor.class), null, skillChangesFactory, single, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
      SkillDaoDefinition skillChangeDaoFactory = SkillDaoDefinition.INSTANCE;
      definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(SkillChangeDao.class), null, skillChangeDaoFactory, single, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
      // The activity class's TypeQualifier names the scope, and SkillDetailsScope adds the
      // presenter definition to it when this module is built.
      $this$module.scope((new TypeQualifier(Reflection
      .getOrCreateKotlinClass(DetailedSkillActivity.class))), SkillDetailsScope.INSTANCE);
   }

   @Override
   public Object invoke(Object module) {
      this.declareModule((Module)module);
      return Unit.INSTANCE;
   }
}
