/*
 * Fills the characteristics Koin module with three root-scope singles (repository, change store
 * and changes manager) and a child scope for the characteristic details activity. Each definition
 * pairs a type with one of the factory lambdas in this package and is added to the module's
 * definition set. Nothing is created here, only registered, so the order of these declarations
 * does not set the order of resolution. The changes manager depends on the change store, and the
 * scoped presenter depends on these singles plus types from other modules.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.CharacteristicChangesManager;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore;
import com.brasaria.liferpgtasks.features.characteristics.details.DetailedCharacteristicActivity;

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

final class CharacteristicsModule extends Lambda implements Function1 {
   public static final CharacteristicsModule INSTANCE = new CharacteristicsModule();

   CharacteristicsModule() {
      super(1);
   }

   public final void declareModule(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      CharacteristicsManagerDefinition repositoryFactory = CharacteristicsManagerDefinition.INSTANCE;
      Definitions definitions = Definitions.INSTANCE;
      Kind single = Kind.Single;
      // Using the root scope as qualifier makes this definition visible to every scope, the
      // activity scopes declared below included. The empty list means no secondary types are
      // bound.
      BeanDefinition definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(CharacteristicRepository.class), null, repositoryFactory, single, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
      CharacteristicDaoDefinition changeStoreFactory = CharacteristicDaoDefinition.INSTANCE;
      definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(CharacteristicChangeStore.class), null, changeStoreFactory, single, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
      CharacteristicRepositoryDefinition changesManagerFactory = CharacteristicRepositoryDefinition.INSTANCE;
      definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(CharacteristicChangesManager.class), null, changesManagerFactory, single, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
      // Scoped definitions are keyed by the activity class, so a scope opened with that type's
      // qualifier gets its own presenter from CharacteristicDetailsScope.
      $this$module.scope((new TypeQualifier(Reflection
      .getOrCreateKotlinClass(DetailedCharacteristicActivity.class))), CharacteristicDetailsScope.INSTANCE);
   }

   @Override
   public Object invoke(Object module) {
      this.declareModule((Module)module);
      return Unit.INSTANCE;
   }
}
