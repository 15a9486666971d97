package com.brasaria.liferpgtasks.util;

/**
 * Holds two values, nulls allowed, fixed at construction; equality is by identity because no
 * equals is defined.
 */
public class Pair <FIRST, SECOND> {
    private FIRST first;
    private SECOND second;

    public Pair(FIRST first, SECOND second) {
        this.first = first;
        this.second = second;
    }

    public FIRST getFirst() {
        return first;
    }

    public SECOND getSecond() {
        return second;
    }
}
