package com.brasaria.liferpgtasks.features.statistics;

import com.brasaria.liferpgtasks.DetailsItemData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One row of the statistics list: a section title (TextItem) or a label and value row
 * (DetailsItem2) with an optional click action.
 */
public abstract class StatisticsItem {

    private StatisticsItem() {
    }

    public static final class TextItem extends StatisticsItem {
        private final String text;

        public TextItem(String text) {
            this.text = text;
        }

        public final String getText() {
            return this.text;
        }
    }

    public static final class DetailsItem2 extends StatisticsItem {
        private final DetailsItemData detailsItem;
        private final Function0<Unit> onClick;

        public DetailsItem2(DetailsItemData detailsItem, Function0<Unit> onClick) {
            this.detailsItem = detailsItem;
            this.onClick = onClick;
        }

        /**
         * Bit 2 of the mask leaves onClick at its default, none.
         */
        public DetailsItem2(DetailsItemData detailsItem, Function0<Unit> onClick, int defaultsMask, DefaultConstructorMarker marker) {
            this(detailsItem, (defaultsMask & 2) != 0 ? null : onClick);
        }

        public final DetailsItemData getDetailsItem() {
            return this.detailsItem;
        }

        public final Function0<Unit> getOnClick() {
            return this.onClick;
        }
    }
}
