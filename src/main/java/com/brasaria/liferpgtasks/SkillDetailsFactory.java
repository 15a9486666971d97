/*
 * Builds the skill details presenter for an activity scope from a view supplied by the caller and
 * eight collaborators resolved by type. SkillDetailsScope registers this factory, so one presenter
 * exists per scope. Its collaborators come from SkillDetailsModule, SkillsDataModule and
 * SharedDataModule, which gives it the widest set of dependencies among the presenters built here.
 */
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

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class SkillDetailsFactory extends Lambda<SkillDetailsPresenter> implements Function2<Scope, DefinitionParameters, SkillDetailsPresenter> {
   public static final SkillDetailsFactory INSTANCE = new SkillDetailsFactory();

   SkillDetailsFactory() {
      super(2);
   }

   @Override
   public final SkillDetailsPresenter invoke(Scope $this$scoped, DefinitionParameters $dstr$view) {
      Intrinsics.checkNotNullParameter($this$scoped, "$this$scoped");
      Intrinsics.checkNotNullParameter($dstr$view, "$dstr$view");
      // The caller must pass the SkillDetailsView as the first parameter; any other type in that
      // position fails this cast.
      SkillDetailsView view = (SkillDetailsView)$dstr$view.get(0);
      // Every lookup is unqualified. Seven of them return cached singles shared across the app,
      // while TaskSelection is a Factory definition, so this presenter gets a fresh selection of
      // its own. The positional arguments must match the constructor's order.
      return
      new SkillDetailsPresenterImpl(view, (SkillRepository)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(SkillRepository.class), null, null), (SkillChangesInteractor)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(SkillChangesInteractor.class), null, null), (TaskUseCase)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(TaskUseCase.class), null, null), (NoteRepository)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(NoteRepository.class), null, null), (ItemImagesInteractor)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(ItemImagesInteractor.class), null, null), (HeroController)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(HeroController.class), null, null), (SchedulerProvider)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null), (TaskSelection)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(TaskSelection.class), null, null));
   }
}
