/*
 * Builds the characteristic details presenter inside an activity scope, taking the view from the
 * call parameters and looking up five collaborators by type in the scope.
 * CharacteristicDetailsScope registers this factory, so each scope gets its own presenter. The
 * collaborators are root singles declared in the characteristics, skill details and shared
 * modules, so every presenter shares them.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.CharacteristicChangesManager;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.features.characteristics.details.CharacteristicDetailsPresenter;
import com.brasaria.liferpgtasks.features.characteristics.details.CharacteristicDetailsPresenterImpl;
import com.brasaria.liferpgtasks.features.characteristics.details.CharacteristicDetailsView;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class CharacteristicDetailsFactory extends Lambda<CharacteristicDetailsPresenter> implements Function2<Scope, DefinitionParameters, CharacteristicDetailsPresenter> {
   public static final CharacteristicDetailsFactory INSTANCE = new CharacteristicDetailsFactory();

   CharacteristicDetailsFactory() {
      super(2);
   }

   @Override
   public final CharacteristicDetailsPresenter invoke(Scope $this$scoped, DefinitionParameters $dstr$view) {
      Intrinsics.checkNotNullParameter($this$scoped, "$this$scoped");
      Intrinsics.checkNotNullParameter($dstr$view, "$dstr$view");
      // The caller must pass the view as the first parameter when it requests the presenter; any
      // other type in that position fails this cast.
      CharacteristicDetailsView view = (CharacteristicDetailsView)$dstr$view.get(0);
      // Each get uses no qualifier and no parameters, so it returns the single registered instance
      // of that type. The arguments follow the parameter order of the presenter's constructor.
      return
      new CharacteristicDetailsPresenterImpl(view, (CharacteristicRepository)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(CharacteristicRepository.class), null, null), (CharacteristicChangesManager)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(CharacteristicChangesManager.class), null, null), (SkillRepository)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(SkillRepository.class), null, null), (ItemImagesInteractor)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(ItemImagesInteractor.class), null, null), (SchedulerProvider)
      $this$scoped.get(Reflection.getOrCreateKotlinClass(SchedulerProvider.class), null, null));
   }
}
