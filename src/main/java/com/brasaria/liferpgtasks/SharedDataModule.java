/*
 * Fills the shared Koin module with types that the feature presenters in the other modules need.
 * HeroController, ItemImagesInteractor and SchedulerProvider are root singles, and TaskSelection
 * is a factory that runs on each lookup. Each declaration pairs a type with its factory lambda and
 * adds it to the module's definition set; nothing is built here. The scoped presenters of the
 * characteristic, inventory history and skill details screens resolve these by type, so this
 * module must be loaded alongside theirs.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;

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

final class SharedDataModule extends Lambda implements Function1 {
   public static final SharedDataModule INSTANCE = new SharedDataModule();

   SharedDataModule() {
      super(1);
   }

   public final void declareModule(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      StatsManagerDefinition heroControllerFactory = StatsManagerDefinition.INSTANCE;
      Definitions definitions = Definitions.INSTANCE;
      Kind single = Kind.Single;
      // Using the root scope as scope qualifier makes this single reachable from every activity
      // scope.
      BeanDefinition definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(HeroController.class), null, heroControllerFactory, single, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
      LevelManagerDefinition imagesInteractorFactory = LevelManagerDefinition.INSTANCE;
      definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(ItemImagesInteractor.class), null, imagesInteractorFactory, single, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
      SettingsProviderDefinition schedulerProviderFactory = SettingsProviderDefinition.INSTANCE;
      // SchedulerProvider is bound, with no qualifier, to the DefaultSettingsProvider its factory
      // returns, so one unqualified get finds it.
      definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(SchedulerProvider.class), null, schedulerProviderFactory, single, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
      SelectionViewModelDefinition selectionFactory = SelectionViewModelDefinition.INSTANCE;
      // Unlike the singles above, this is the Factory kind: Koin calls
      // SelectionViewModelDefinition on every get. Each skill details presenter is built once per
      // scope, so each one holds its own TaskSelection instead of sharing one.
      Kind factory = Kind.Factory;
      definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(TaskSelection.class), null, selectionFactory, factory, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
   }

   @Override
   public Object invoke(Object module) {
      this.declareModule((Module)module);
      return Unit.INSTANCE;
   }
}
