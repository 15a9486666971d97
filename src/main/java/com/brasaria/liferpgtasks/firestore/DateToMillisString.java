/*
 * A Kotlin function object that turns a Date into its epoch-millisecond count as text, e.g. 1000
 * becomes "1000". taskToMap passes the shared INSTANCE to joinToString for exception dates.
 */
package com.brasaria.liferpgtasks.firestore;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Date;

final class DateToMillisString extends Lambda<CharSequence> implements Function1<Date, CharSequence> {
   public static final DateToMillisString INSTANCE = new DateToMillisString();

   DateToMillisString() {
      super(1);
   }

   @Override
   public final CharSequence invoke(Date date) {
      return String.valueOf(date.getTime());
   }
}
