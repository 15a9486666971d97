/*
 * Fills the inventory history Koin module with root singles for InventoryController,
 * XpHistoryController and InventoryHistoryDao, plus a scope keyed by the inventory history
 * activity that holds its presenter. Declarations are only registered here, so the scope can sit
 * between the singles and still resolve them. XpHistoryController is built from the DAO single,
 * and the scoped presenter also pulls in the shared image interactor and scheduler provider.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.InventoryController;
import com.brasaria.liferpgtasks.controllers.XpHistoryController;
import com.brasaria.liferpgtasks.dao.InventoryHistoryDao;
import com.brasaria.liferpgtasks.features.inventory.inventoryHistory.InventoryHistoryActivity;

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

final class InventoryHistoryModule extends Lambda implements Function1 {
   public static final InventoryHistoryModule INSTANCE = new InventoryHistoryModule();

   InventoryHistoryModule() {
      super(1);
   }

   public final void declareModule(Module $this$module) {
      Intrinsics.checkNotNullParameter($this$module, "$this$module");
      InventoryManagerDefinition inventoryControllerFactory = InventoryManagerDefinition.INSTANCE;
      Definitions definitions = Definitions.INSTANCE;
      Kind single = Kind.Single;
      // The first option flag is false, so the controller is not created at start but on the first
      // lookup. No secondary types are bound, so only its own type finds it.
      BeanDefinition definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(InventoryController.class), null, inventoryControllerFactory, single, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
      // The TypeQualifier of the activity class names the scope, and InventoryHistoryScope adds
      // the presenter definition to that scope when this module is built.
      $this$module.scope((new TypeQualifier(Reflection
      .getOrCreateKotlinClass(InventoryHistoryActivity.class))), InventoryHistoryScope.INSTANCE);
      InventoryRepositoryDefinition historyControllerFactory = InventoryRepositoryDefinition.INSTANCE;
      definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(XpHistoryController.class), null, historyControllerFactory, single, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
      // The DAO is registered after the controller that needs it. This works because singles are
      // only built on their first lookup, and by then every definition of the loaded modules is
      // present.
      InventoryDaoDefinition historyDaoFactory = InventoryDaoDefinition.INSTANCE;
      definition = new BeanDefinition<>($this$module.getRootScope(), Reflection
      .getOrCreateKotlinClass(InventoryHistoryDao.class), null, historyDaoFactory, single, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
      ModuleKt.addDefinition($this$module.getDefinitions(), definition);
   }

   @Override
   public Object invoke(Object module) {
      this.declareModule((Module)module);
      return Unit.INSTANCE;
   }
}
