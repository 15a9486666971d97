package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.NoteRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;

import g.c0.c.l;
import g.c0.d.m;

import i.b.b.e.b_2;
import i.b.b.e.c_2;
import i.b.b.e.d_2;
import i.b.b.e.e_2;
import i.b.b.i.a;

/**
 * Declares the TaskUseCase and NoteRepository singletons. SkillDetailsFactory requests both, so
 * skill details screens fail if this module is not loaded.
 */
final class SkillsDataModule extends m implements l {
   public static final SkillsDataModule INSTANCE = new SkillsDataModule();

   SkillsDataModule() {
      super(1);
   }

   public final void declareModule(a $this$module) {
      g.c0.d.l.i($this$module, "$this$module");
      ModifierManagerDefinition taskUseCaseFactory = ModifierManagerDefinition.INSTANCE;
      c_2 definitions = c_2.a;
      // Single kind: one shared instance of each type for the whole app.
      d_2 single = d_2.Single;
      b_2 definition = new b_2<>(null, null, g.c0.d.x
      .b(TaskUseCase.class));
      definition.m(taskUseCaseFactory);
      definition.n(single);
      $this$module.a(definition, new e_2(false, false));
      CurrencyManagerDefinition noteRepositoryFactory = CurrencyManagerDefinition.INSTANCE;
      definition = new b_2<>(null, null, g.c0.d.x
      .b(NoteRepository.class));
      definition.m(noteRepositoryFactory);
      definition.n(single);
      $this$module.a(definition, new e_2(false, false));
   }

   @Override
   public Object invoke(Object module) {
      this.declareModule((a)module);
      return g.w.a;
   }
}
