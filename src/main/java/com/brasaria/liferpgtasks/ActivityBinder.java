package com.brasaria.liferpgtasks;

import android.app.Activity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.parameter.DefinitionParametersKt;

/**
 * The parameters a screen passes when it asks its Koin scope for its presenter: the screen itself,
 * which the presenter factories take as their view.
 */
public final class ActivityBinder extends Lambda<DefinitionParameters> implements Function0<DefinitionParameters> {
   private final Activity activity;

   public ActivityBinder(Activity activity) {
      super(0);
      this.activity = activity;
   }

   @Override
   public final DefinitionParameters invoke() {
      return DefinitionParametersKt.parametersOf(activity);
   }
}
