package com.brasaria.liferpgtasks.firestore;

import g.c0.c.l;
import g.c0.d.m;

import java.util.Date;

/**
 * Writes dates as epoch millis text so that taskFromDocument can read them back with
 * Long.parseLong.
 */
final class DateToMillisString extends m<CharSequence> implements l<Date, CharSequence> {
   public static final DateToMillisString INSTANCE = new DateToMillisString();

   DateToMillisString() {
      super(1);
   }

   @Override
   public final CharSequence invoke(Date date) {
      // For example, a Date at 1000 ms becomes "1000".
      return String.valueOf(date.getTime());
   }
}
