package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor;
import com.brasaria.liferpgtasks.controllers.SkillRepository;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;
import com.brasaria.liferpgtasks.features.skills.details.DetailedSkillActivity;

import g.c0.c.l;
import g.c0.d.m;

import i.b.b.e.b_2;
import i.b.b.e.c_2;
import i.b.b.e.d_2;
import i.b.b.e.e_2;
import i.b.b.i.a;

/**
 * Declares the skill singletons and the presenter scope for the skill details screen.
 */
final class SkillDetailsModule extends m implements l {
   public static final SkillDetailsModule INSTANCE = new SkillDetailsModule();

   SkillDetailsModule() {
      super(1);
   }

   public final void declareModule(a $this$module) {
      g.c0.d.l.i($this$module, "$this$module");
      SkillManagerDefinition skillRepositoryFactory = SkillManagerDefinition.INSTANCE;
      c_2 definitions = c_2.a;
      // All three definitions below use the Single kind, so each type is built once and then
      // reused.
      d_2 single = d_2.Single;
      b_2 definition = new b_2<>(null, null, g.c0.d.x
      .b(SkillRepository.class));
      definition.m(skillRepositoryFactory);
      definition.n(single);
      $this$module.a(definition, new e_2(false, false));
      // This factory requests the SkillChangeDao declared just below. Both must stay in a loaded
      // module.
      SkillRepositoryDefinition skillChangesFactory = SkillRepositoryDefinition.INSTANCE;
      definition = new b_2<>(null, null, g.c0.d.x
      .b(SkillChangesInteractor.class));
      definition.m(skillChangesFactory);
      definition.n(single);
      $this$module.a(definition, new e_2(false, false));
      SkillDaoDefinition skillChangeDaoFactory = SkillDaoDefinition.INSTANCE;
      definition = new b_2<>(null, null, g.c0.d.x
      .b(SkillChangeDao.class));
      definition.m(skillChangeDaoFactory);
      definition.n(single);
      $this$module.a(definition, new e_2(false, false));
      // The scope is keyed by the DetailedSkillActivity class. A presenter is only available from
      // a scope opened with this qualifier.
      $this$module.f((new i.b.b.k.b_2(g.c0.d.x
      .b(DetailedSkillActivity.class))), SkillDetailsScope.INSTANCE);
   }

   @Override
   public Object invoke(Object module) {
      this.declareModule((a)module);
      return g.w.a;
   }
}
