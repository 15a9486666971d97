/*
 * Declares, inside the scope tied to the characteristic details activity, one presenter definition
 * built by CharacteristicDetailsFactory. It builds the bean definition by hand with the scope's
 * own qualifier. If an equal definition is already present it refuses to add it; otherwise it
 * stores the definition in the scope's set. invoke is the entry point that the scope call in
 * CharacteristicsModule runs.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.features.characteristics.details.CharacteristicDetailsPresenter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Definitions;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.definition.Properties;
import org.koin.core.error.DefinitionOverrideException;
import org.koin.core.qualifier.Qualifier;
import org.koin.dsl.ScopeDSL;

final class CharacteristicDetailsScope extends Lambda implements Function1 {
   public static final CharacteristicDetailsScope INSTANCE = new CharacteristicDetailsScope();

   CharacteristicDetailsScope() {
      super(1);
   }

   public final void declareScope(ScopeDSL $this$scope) {
      try {
         Intrinsics.checkNotNullParameter($this$scope, "$this$scope");
         CharacteristicDetailsFactory presenterFactory = CharacteristicDetailsFactory.INSTANCE;
         Definitions definitions = Definitions.INSTANCE;
         Qualifier scopeName = $this$scope.getScopeQualifier();
         // In a scope, Single means one presenter per scope instance, and that presenter is reused
         // for every lookup until the scope closes.
         Kind kind = Kind.Single;
         BeanDefinition definition
         = new BeanDefinition<>(scopeName, Reflection
         .getOrCreateKotlinClass(CharacteristicDetailsPresenter.class), null, presenterFactory, kind, CollectionsKt.emptyList(), new Options(false, false, false), new Properties());
         // Bean definition equality decides what counts as a duplicate. Running this declaration
         // twice for the same scope therefore throws instead of silently replacing the first
         // presenter definition.
         if($this$scope.getDefinitions().contains(definition
         )) {
            throw new DefinitionOverrideException("Can't add definition " + definition
            + " for scope " + $this$scope.getScopeQualifier() + " as it already exists");
         } else {
            $this$scope.getDefinitions().add(definition
            );
         }
      } catch (Throwable thrown) {
         // Any failure, the override exception included, reaches whoever is loading the module
         // with its original type.
         throw rethrow(thrown);
      }
   }

   @Override
   public Object invoke(Object scopeSet) {
      this.declareScope((ScopeDSL)scopeSet);
      return Unit.INSTANCE;
   }

   // Rethrows the checked definition exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
