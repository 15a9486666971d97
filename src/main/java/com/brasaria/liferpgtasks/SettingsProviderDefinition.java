package com.brasaria.liferpgtasks;

import g.c0.c.p;
import g.c0.d.l;
import g.c0.d.m;

import i.b.b.m.a;

/**
 * Binds DefaultSettingsProvider under the SchedulerProvider type only. A request for
 * DefaultSettingsProvider itself finds no definition.
 */
final class SettingsProviderDefinition extends m<SchedulerProvider> implements p<a, i.b.b.j.a, SchedulerProvider> {
   public static final SettingsProviderDefinition INSTANCE = new SettingsProviderDefinition();

   SettingsProviderDefinition() {
      super(2);
   }

   @Override
   public final SchedulerProvider b(a $this$single, i.b.b.j.a it) {
      l.i($this$single, "$this$single");
      l.i(it, "it");
      return new DefaultSettingsProvider();
   }
}
