/*
 * Declares an empty public class with no fields or methods.
 */
package com.brasaria.liferpgtasks.chart;

public class ChartPlaceholder {
}
