package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.features.characteristics.details.CharacteristicDetailsPresenter;

import g.c0.c.l;
import g.c0.d.m;

import i.b.b.e.c_2;
import i.b.b.e.d_2;
import i.b.b.e.e_2;
import i.b.b.k.a;
import i.b.c.b_2;

/**
 * Declares CharacteristicDetailsPresenter inside the DetailedCharacteristicActivity scope, so each
 * open scope gets its own presenter instead of a shared one.
 */
final class CharacteristicDetailsScope extends m implements l {
   public static final CharacteristicDetailsScope INSTANCE = new CharacteristicDetailsScope();

   CharacteristicDetailsScope() {
      super(1);
   }

   public final void declareScope(b_2 $this$scope) {
      try {
         g.c0.d.l.i($this$scope, "$this$scope");
         CharacteristicDetailsFactory presenterFactory = CharacteristicDetailsFactory.INSTANCE;
         c_2 definitions = c_2.a;
         a scopeName = $this$scope.d();
         d_2 kind = d_2.Scoped;
         // Passing the scope name binds the definition to this scope. It cannot be requested from
         // the root outside the scope.
         i.b.b.e.b_2 definition
         = new i.b.b.e.b_2<>(null, scopeName, g.c0.d.x
         .b(CharacteristicDetailsPresenter.class));
         definition
         .m(presenterFactory);
         definition
         .n(kind);
         $this$scope.b(definition
         , new e_2(false, false));
         // A second declaration of the same presenter in this scope throws at startup instead of
         // replacing the first.
         if($this$scope.c().contains(definition
         )) {
            throw new i.b.b.f.b_2("Can't add definition " + definition
            + " for scope " + $this$scope.d() + " as it already exists");
         } else {
            $this$scope.c().add(definition
            );
         }
      } catch (Throwable thrown) {
         // Any failure, including the duplicate-definition error above, propagates unchanged.
         throw rethrow(thrown);
      }
   }

   @Override
   public Object invoke(Object scopeSet) {
      this.declareScope((b_2)scopeSet);
      return g.w.a;
   }

   // Rethrows the checked definition exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
