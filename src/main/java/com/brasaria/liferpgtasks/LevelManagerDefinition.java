/*
 * Koin factory for the ItemImagesInteractor single declared in SharedDataModule: it ignores the
 * scope and parameters and returns a new interactor. The characteristic details, inventory history
 * and skill details presenters all share that one interactor.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.controllers.ItemImagesInteractor;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class LevelManagerDefinition extends Lambda<ItemImagesInteractor> implements Function2<Scope, DefinitionParameters, ItemImagesInteractor> {
   public static final LevelManagerDefinition INSTANCE = new LevelManagerDefinition();

   LevelManagerDefinition() {
      super(2);
   }

   @Override
   public final ItemImagesInteractor invoke(Scope $this$single, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$single, "$this$single");
      Intrinsics.checkNotNullParameter(it, "it");
      // Cached after the first lookup, because the kind is Single.
      return new ItemImagesInteractor();
   }
}
