package com.brasaria.liferpgtasks.firestore;

import com.brasaria.liferpgtasks.model.Task;

import g.c0.c.l;
import g.c0.d.m;

/**
 * Stores outcomes by enum constant name, which taskFromDocument reads back with valueOf.
 */
final class NotifyActionName extends m<CharSequence> implements l<Task.Outcome, CharSequence> {
   public static final NotifyActionName INSTANCE = new NotifyActionName();

   NotifyActionName() {
      super(1);
   }

   @Override
   public final CharSequence invoke(Task.Outcome action) {
      // Renaming a Task.Outcome constant breaks reading of documents already stored.
      return action.name();
   }
}
