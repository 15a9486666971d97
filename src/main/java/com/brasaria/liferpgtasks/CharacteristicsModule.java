package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.CharacteristicChangesManager;
import com.brasaria.liferpgtasks.controllers.CharacteristicRepository;
import com.brasaria.liferpgtasks.dao.CharacteristicChangeStore;
import com.brasaria.liferpgtasks.features.characteristics.details.DetailedCharacteristicActivity;

import g.c0.c.l;
import g.c0.d.m;

import i.b.b.e.b_2;
import i.b.b.e.c_2;
import i.b.b.e.d_2;
import i.b.b.e.e_2;
import i.b.b.i.a;

/**
 * Declares the characteristic singletons and the presenter scope for the characteristic details
 * screen.
 */
final class CharacteristicsModule extends m implements l {
   public static final CharacteristicsModule INSTANCE = new CharacteristicsModule();

   CharacteristicsModule() {
      super(1);
   }

   public final void declareModule(a $this$module) {
      g.c0.d.l.i($this$module, "$this$module");
      CharacteristicsManagerDefinition repositoryFactory = CharacteristicsManagerDefinition.INSTANCE;
      c_2 definitions = c_2.a;
      // All three definitions below use the Single kind, so each type is built once and then
      // reused.
      d_2 single = d_2.Single;
      b_2 definition = new b_2<>(null, null, g.c0.d.x
      .b(CharacteristicRepository.class));
      definition.m(repositoryFactory);
      definition.n(single);
      $this$module.a(definition, new e_2(false, false));
      CharacteristicDaoDefinition changeStoreFactory = CharacteristicDaoDefinition.INSTANCE;
      definition = new b_2<>(null, null, g.c0.d.x
      .b(CharacteristicChangeStore.class));
      definition.m(changeStoreFactory);
      definition.n(single);
      $this$module.a(definition, new e_2(false, false));
      // This factory requests the CharacteristicChangeStore declared just above. Both must stay in
      // a loaded module.
      CharacteristicRepositoryDefinition changesManagerFactory = CharacteristicRepositoryDefinition.INSTANCE;
      definition = new b_2<>(null, null, g.c0.d.x
      .b(CharacteristicChangesManager.class));
      definition.m(changesManagerFactory);
      definition.n(single);
      $this$module.a(definition, new e_2(false, false));
      // The scope is keyed by the DetailedCharacteristicActivity class. A presenter is only
      // available from a scope opened with this qualifier.
      $this$module.f((new i.b.b.k.b_2(g.c0.d.x
      .b(DetailedCharacteristicActivity.class))), CharacteristicDetailsScope.INSTANCE);
   }

   @Override
   public Object invoke(Object module) {
      this.declareModule((a)module);
      return g.w.a;
   }
}
