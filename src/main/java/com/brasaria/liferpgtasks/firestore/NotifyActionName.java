/*
 * A Kotlin function object that maps a Task2.Outcome to its enum constant name. taskToMap joins
 * these names with commas, and taskFromDocument turns them back into constants with
 * Outcome.valueOf.
 */
package com.brasaria.liferpgtasks.firestore;

import com.brasaria.liferpgtasks.model.Task2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NotifyActionName extends Lambda<CharSequence> implements Function1<Task2.Outcome, CharSequence> {
   public static final NotifyActionName INSTANCE = new NotifyActionName();

   NotifyActionName() {
      super(1);
   }

   @Override
   public final CharSequence invoke(Task2.Outcome action) {
      return action.name();
   }
}
