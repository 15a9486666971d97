package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.SkillChangesInteractor;
import com.brasaria.liferpgtasks.dao.SkillChangeDao;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds SkillChangesInteractor around the SkillChangeDao singleton declared in
 * SkillDetailsModule. All consumers share that DAO.
 */
final class SkillRepositoryDefinition extends m<SkillChangesInteractor> implements p<a, i.b.b.j.a, SkillChangesInteractor> {
   public static final SkillRepositoryDefinition INSTANCE = new SkillRepositoryDefinition();

   SkillRepositoryDefinition() {
      super(2);
   }

   @Override
   public final SkillChangesInteractor b(a $this$single, i.b.b.j.a it) {
      l.i($this$single, "$this$single");
      l.i(it, "it");
      return
      new SkillChangesInteractor((SkillChangeDao)
      $this$single.f(g.c0.d.x.b(SkillChangeDao.class), null, null));
   }
}
