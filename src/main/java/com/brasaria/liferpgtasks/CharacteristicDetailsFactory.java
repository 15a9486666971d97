package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.CharacteristicChangesManager;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.features.characteristics.details.CharacteristicDetailsPresenter;
import com.brasaria.liferpgtasks.features.characteristics.details.CharacteristicDetailsPresenterImpl;
import com.brasaria.liferpgtasks.features.characteristics.details.CharacteristicDetailsView;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds the characteristic details presenter for one scope. The repository and changes manager
 * come from CharacteristicsModule, SkillRepository from SkillDetailsModule, and the rest from
 * SharedDataModule.
 */
final class CharacteristicDetailsFactory extends m<CharacteristicDetailsPresenter> implements p<a, i.b.b.j.a, CharacteristicDetailsPresenter> {
   public static final CharacteristicDetailsFactory INSTANCE = new CharacteristicDetailsFactory();

   CharacteristicDetailsFactory() {
      super(2);
   }

   @Override
   public final CharacteristicDetailsPresenter b(a $this$scoped, i.b.b.j.a $dstr$view) {
      l.i($this$scoped, "$this$scoped");
      l.i($dstr$view, "$dstr$view");
      // The caller must supply a CharacteristicDetailsView as the lookup parameter, or this cast
      // throws ClassCastException.
      CharacteristicDetailsView view = (CharacteristicDetailsView)$dstr$view.a();
      return
      new CharacteristicDetailsPresenterImpl(view, (CharacteristicRepository)
      $this$scoped.f(g.c0.d.x.b(CharacteristicRepository.class), null, null), (CharacteristicChangesManager)
      $this$scoped.f(g.c0.d.x.b(CharacteristicChangesManager.class), null, null), (SkillRepository)
      $this$scoped.f(g.c0.d.x.b(SkillRepository.class), null, null), (ItemImagesInteractor)
      $this$scoped.f(g.c0.d.x.b(ItemImagesInteractor.class), null, null), (SchedulerProvider)
      $this$scoped.f(g.c0.d.x.b(SchedulerProvider.class), null, null));
   }
}
