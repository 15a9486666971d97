/*
 * A Kotlin predicate that is true for any string longer than zero characters. taskFromDocument
 * uses it to drop the empty pieces of the split reminders string before they are parsed as longs.
 */
package com.brasaria.liferpgtasks.firestore;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NonEmptyStringPredicate extends Lambda<Boolean> implements Function1<String, Boolean> {
   public static final NonEmptyStringPredicate INSTANCE = new NonEmptyStringPredicate();

   NonEmptyStringPredicate() {
      super(1);
   }

   @Override
   public final Boolean invoke(String value) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "it");
      return value.length() > 0;
   }
}
