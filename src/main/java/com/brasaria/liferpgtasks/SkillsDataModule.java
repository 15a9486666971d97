/*
 * Fills the skills data Koin module with two root singles, TaskUseCase and NoteRepository, which
 * the skill details presenter receives. Each declaration pairs a type with its factory lambda, has
 * no qualifier and no secondary types, and is added to the module's definition set. Neither object
 * is created until it is first requested.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.NoteRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;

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

final class SkillsDataModule extends Lambda implements Function1 {
   public static final SkillsDataModule INSTANCE = new SkillsDataModule();

   SkillsDataModule() {
      super(1);
   }

   public final void declareModule(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      ModifierManagerDefinition taskUseCaseFactory = ModifierManagerDefinition.INSTANCE;
      Definitions definitions = Definitions.INSTANCE;
      Kind single = Kind.Single;
      // The root scope qualifier lets the skill details activity scope find the use case, as well
      // as the root scope.
      BeanDefinition definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(TaskUseCase.class), null, taskUseCaseFactory, single, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
      CurrencyManagerDefinition noteRepositoryFactory = CurrencyManagerDefinition.INSTANCE;
      // NoteRepository comes from CurrencyManagerDefinition. Like the use case, it is a single
      // definition that is built lazily and shared for as long as the container lives.
      definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(NoteRepository.class), null, noteRepositoryFactory, single, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
   }

   @Override
   public Object invoke(Object module) {
      this.declareModule((Module)module);
      return Unit.INSTANCE;
   }
}
