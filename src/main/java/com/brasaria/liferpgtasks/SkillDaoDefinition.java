package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.dao.SkillChangeDao;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds the SkillChangeDao singleton with no dependencies. Only SkillChangesInteractor requests
 * it here.
 */
final class SkillDaoDefinition extends m<SkillChangeDao> implements p<a, i.b.b.j.a, SkillChangeDao> {
   public static final SkillDaoDefinition INSTANCE = new SkillDaoDefinition();

   SkillDaoDefinition() {
      super(2);
   }

   @Override
   public final SkillChangeDao b(a $this$single, i.b.b.j.a it) {
      l.i($this$single, "$this$single");
      l.i(it, "it");
      return new SkillChangeDao();
   }
}
