/*
 * Immutable value describing one purchasable product: its price text, micro amount and currency,
 * its product type, subscription period, and renewal and trial flags, compared field by field.
 */
package com.brasaria.liferpgtasks.billing;

public final class PurchaseData {
    private final String sku;
    private final String price;
    private final ProductType type;
    /**
     * The price in millionths of the currency unit, the way Play Billing reports it, so 1990000
     * means 1.99.
     */
    private final long priceAmountMicros;
    private final String currencyUnits;
    private final SubscriptionPeriod subscriptionPeriod;
    /**
     * Has no getter; it only affects equals, hashCode and toString.
     */
    private final boolean isRenewing;
    private final boolean has7DaysFreeTrial;

    public enum SubscriptionPeriod { ONE_MONTH, SIX_MONTH, ONE_YEAR, UNKNOWN }
    public enum ProductType { REGULAR, SUBSCRIPTION }
 
    public PurchaseData(String sku, String price, ProductType type, long priceAmountMicros, String currencyUnits, SubscriptionPeriod subscriptionPeriod, boolean isRenewing, boolean has7DaysFreeTrial) {
        this.sku = sku;
        this.price = price;
        this.type = type;
        this.priceAmountMicros = priceAmountMicros;
        this.currencyUnits = currencyUnits;
        this.subscriptionPeriod = subscriptionPeriod;
        this.isRenewing = isRenewing;
        this.has7DaysFreeTrial = has7DaysFreeTrial;
    }

    public String getCurrencyUnits() {
        return currencyUnits;
    }

    public boolean getHas7DaysFreeTrial() {
        return has7DaysFreeTrial;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    public SubscriptionPeriod getSubscriptionPeriod() {
        return subscriptionPeriod;
    }

    /**
     * Compares all eight fields, including type and isRenewing, which have no getters. The enums
     * are compared by identity, so two null periods count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PurchaseData)) {
            return false;
        }
        PurchaseData other = (PurchaseData) o;
        if (!sku.equals(other.sku)) {
            return false;
        }
        if (!price.equals(other.price)) {
            return false;
        }
        if (type != other.type) {
            return false;
        }
        if (priceAmountMicros != other.priceAmountMicros) {
            return false;
        }
        if (!currencyUnits.equals(other.currencyUnits)) {
            return false;
        }
        if (subscriptionPeriod != other.subscriptionPeriod) {
            return false;
        }
        if (isRenewing != other.isRenewing) {
            return false;
        }
        return has7DaysFreeTrial == other.has7DaysFreeTrial;
    }

    @Override
    public int hashCode() {
        // Combines the field hashes in declaration order, multiplying the running value by 31
        // before adding each next one. Long.hashCode folds the 64-bit micros into an int by XOR of
        // its high and low halves.
        int result = ((((sku.hashCode() * 31 + price.hashCode()) * 31 + type.hashCode()) * 31
                + Long.hashCode(priceAmountMicros)) * 31 + currencyUnits.hashCode()) * 31;
        // A null period adds 0, and each boolean adds 1 for true or 0 for false.
        result = (result + (subscriptionPeriod == null ? 0 : subscriptionPeriod.hashCode())) * 31;
        result = (result + (isRenewing ? 1 : 0)) * 31;
        return result + (has7DaysFreeTrial ? 1 : 0);
    }

    @Override
    public String toString() {
        return "PurchaseData(sku=" + sku + ", price=" + price + ", type=" + type + ", priceAmountMicros=" + priceAmountMicros
                + ", currencyUnits=" + currencyUnits + ", subscriptionPeriod=" + subscriptionPeriod + ", isRenewing=" + isRenewing
                + ", has7DaysFreeTrial=" + has7DaysFreeTrial + ")";
    }
}
