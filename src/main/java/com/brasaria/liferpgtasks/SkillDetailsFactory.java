package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.HeroController;
import com.brasaria.liferpgtasks.controllers.NoteRepository;
import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.controllers.TaskUseCase;
import com.brasaria.liferpgtasks.features.selection.TaskSelection;
import com.brasaria.liferpgtasks.features.skills.details.SkillDetailsPresenter;
import com.brasaria.liferpgtasks.features.skills.details.SkillDetailsPresenterImpl;
import com.brasaria.liferpgtasks.features.skills.details.SkillDetailsView;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds the skill details presenter for one scope. SkillRepository and SkillChangesInteractor
 * come from SkillDetailsModule, TaskUseCase and NoteRepository from SkillsDataModule, and the rest
 * from SharedDataModule.
 */
final class SkillDetailsFactory extends m<SkillDetailsPresenter> implements p<a, i.b.b.j.a, SkillDetailsPresenter> {
   public static final SkillDetailsFactory INSTANCE = new SkillDetailsFactory();

   SkillDetailsFactory() {
      super(2);
   }

   @Override
   public final SkillDetailsPresenter b(a $this$scoped, i.b.b.j.a $dstr$view) {
      l.i($this$scoped, "$this$scoped");
      l.i($dstr$view, "$dstr$view");
      // The caller must supply a SkillDetailsView as the lookup parameter, or this cast throws
      // ClassCastException.
      SkillDetailsView view = (SkillDetailsView)$dstr$view.a();
      // TaskSelection is a Factory definition, so each presenter receives a new selection. All
      // other arguments are shared singletons.
      return
      new SkillDetailsPresenterImpl(view, (SkillRepository)
      $this$scoped.f(g.c0.d.x.b(SkillRepository.class), null, null), (SkillChangesInteractor)
      $this$scoped.f(g.c0.d.x.b(SkillChangesInteractor.class), null, null), (TaskUseCase)
      $this$scoped.f(g.c0.d.x.b(TaskUseCase.class), null, null), (NoteRepository)
      $this$scoped.f(g.c0.d.x.b(NoteRepository.class), null, null), (ItemImagesInteractor)
      $this$scoped.f(g.c0.d.x.b(ItemImagesInteractor.class), null, null), (HeroController)
      $this$scoped.f(g.c0.d.x.b(HeroController.class), null, null), (SchedulerProvider)
      $this$scoped.f(g.c0.d.x.b(SchedulerProvider.class), null, null), (TaskSelection)
      $this$scoped.f(g.c0.d.x.b(TaskSelection.class), null, null));
   }
}
