/*
 * Koin factory for TaskSelection. SharedDataModule registers it as Kind.Factory, so it runs on
 * every lookup and each requester gets a fresh selection of its own, a new skill details presenter
 * for example.
 */
package com.brasaria.liferpgtasks;

import com.brasaria.liferpgtasks.features.selection.TaskSelection;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.scope.Scope;

final class SelectionViewModelDefinition extends Lambda<TaskSelection> implements Function2<Scope, DefinitionParameters, TaskSelection> {
   public static final SelectionViewModelDefinition INSTANCE = new SelectionViewModelDefinition();

   SelectionViewModelDefinition() {
      super(2);
   }

   @Override
   public final TaskSelection invoke(Scope $this$factory, DefinitionParameters it) {
      Intrinsics.checkNotNullParameter($this$factory, "$this$factory");
      Intrinsics.checkNotNullParameter(it, "it");
      // Returns a new object on each call; nothing is cached between lookups.
      return new TaskSelection();
   }
}
