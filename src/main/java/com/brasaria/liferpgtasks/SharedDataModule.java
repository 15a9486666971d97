package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;

import g.c0.c.l;
import g.c0.d.m;

import i.b.b.e.b_2;
import i.b.b.e.c_2;
import i.b.b.e.d_2;
import i.b.b.e.e_2;
import i.b.b.i.a;

/**
 * Declares types that presenters in other modules request. Removing one breaks those presenters
 * when their scope first creates them.
 */
final class SharedDataModule extends m implements l {
   public static final SharedDataModule INSTANCE = new SharedDataModule();

   SharedDataModule() {
      super(1);
   }

   public final void declareModule(a $this$module) {
      g.c0.d.l.i($this$module, "$this$module");
      StatsManagerDefinition heroControllerFactory = StatsManagerDefinition.INSTANCE;
      c_2 definitions = c_2.a;
      d_2 single = d_2.Single;
      b_2 definition = new b_2<>(null, null, g.c0.d.x
      .b(HeroController.class));
      definition.m(heroControllerFactory);
      definition.n(single);
      $this$module.a(definition, new e_2(false, false));
      LevelManagerDefinition imagesInteractorFactory = LevelManagerDefinition.INSTANCE;
      definition = new b_2<>(null, null, g.c0.d.x
      .b(ItemImagesInteractor.class));
      definition.m(imagesInteractorFactory);
      definition.n(single);
      $this$module.a(definition, new e_2(false, false));
      SettingsProviderDefinition schedulerProviderFactory = SettingsProviderDefinition.INSTANCE;
      // SchedulerProvider is requested by the characteristic, inventory history and skill details
      // presenters.
      definition = new b_2<>(null, null, g.c0.d.x
      .b(SchedulerProvider.class));
      definition.m(schedulerProviderFactory);
      definition.n(single);
      $this$module.a(definition, new e_2(false, false));
      SelectionViewModelDefinition selectionFactory = SelectionViewModelDefinition.INSTANCE;
      // TaskSelection alone uses the Factory kind. Each skill details presenter therefore gets its
      // own selection rather than sharing one.
      d_2 factory = d_2.Factory;
      definition = new b_2<>(null, null, g.c0.d.x
      .b(TaskSelection.class));
      definition.m(selectionFactory);
      definition.n(factory);
      $this$module.a(definition, new e_2(false, false, 1, null));
   }

   @Override
   public Object invoke(Object module) {
      this.declareModule((a)module);
      return g.w.a;
   }
}
