/*
 * A Kotlin function object that parses one reminder piece with Long.parseLong. A non-numeric piece
 * throws, and that exception escapes the whole taskFromDocument call.
 */
package com.brasaria.liferpgtasks.firestore;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StringToLongParser extends Lambda<Long> implements Function1<String, Long> {
   public static final StringToLongParser INSTANCE = new StringToLongParser();

   StringToLongParser() {
      super(1);
   }

   @Override
   public final Long invoke(String value) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "it");
      return Long.parseLong(value);
   }
}
