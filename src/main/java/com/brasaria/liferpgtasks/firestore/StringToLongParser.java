package com.brasaria.liferpgtasks.firestore;

import g.c0.c.l;
import g.c0.d.m;

/**
 * Maps a reminder offset part to a long for the reminders delta list.
 */
final class StringToLongParser extends m<Long> implements l<String, Long> {
   public static final StringToLongParser INSTANCE = new StringToLongParser();

   StringToLongParser() {
      super(1);
   }

   @Override
   public final Long invoke(String value) {
      g.c0.d.l.i(value, "it");
      // A non-numeric part throws NumberFormatException, which fails the whole document parse.
      return Long.parseLong(value);
   }
}
