/*
 * An untyped Kotlin predicate that unboxes any Number to a long and returns true when it is zero
 * or more. It filters the parsed reminder offsets in taskFromDocument, so an offset of -5 is
 * dropped.
 */
package com.brasaria.liferpgtasks.firestore;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NonNegativeLongPredicate extends Lambda implements Function1 {
   public static final NonNegativeLongPredicate INSTANCE = new NonNegativeLongPredicate();

   NonNegativeLongPredicate() {
      super(1);
   }

   public final Boolean isNonNegative(long value) {
      return value >= 0L;
   }

   @Override
   public Object invoke(Object value) {
      return isNonNegative(((Number) value).longValue());
   }
}
