package com.brasaria.liferpgtasks.firestore;

import g.c0.c.l;
import g.c0.d.m;

/**
 * Filter that drops empty split parts, so "" or a trailing separator adds no entry.
 */
final class NonEmptyStringPredicate extends m<Boolean> implements l<String, Boolean> {
   public static final NonEmptyStringPredicate INSTANCE = new NonEmptyStringPredicate();

   NonEmptyStringPredicate() {
      super(1);
   }

   @Override
   public final Boolean invoke(String value) {
      g.c0.d.l.i(value, "it");
      // Only the empty string is rejected; whitespace-only parts pass.
      return value.length() > 0;
   }
}
