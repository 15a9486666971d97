package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.SkillRepository;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Builds the SkillRepository singleton with no dependencies. Both the skill and characteristic
 * details presenters request it.
 */
final class SkillManagerDefinition extends m<SkillRepository> implements p<a, i.b.b.j.a, SkillRepository> {
   public static final SkillManagerDefinition INSTANCE = new SkillManagerDefinition();

   SkillManagerDefinition() {
      super(2);
   }

   @Override
   public final SkillRepository b(a $this$single, i.b.b.j.a it) {
      l.i($this$single, "$this$single");
      l.i(it, "it");
      return new SkillRepository();
   }
}
