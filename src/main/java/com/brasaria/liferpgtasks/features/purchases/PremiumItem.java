/*
 * An immutable value pairing regular and discounted premium purchase data, with equality, hashing
 * and text form derived from both fields.
 */
package com.brasaria.liferpgtasks.features.purchases;

import com.brasaria.liferpgtasks.billing.PurchaseData;

import java.util.Objects;

public final class PremiumItem {
    private final PurchaseData regularPremiumData;
    private final PurchaseData discountedPremiumData;

    public PremiumItem(PurchaseData regularPremiumData, PurchaseData discountedPremiumData) {
        this.regularPremiumData = regularPremiumData;
        this.discountedPremiumData = discountedPremiumData;
    }

    public final PurchaseData getDiscountedPremiumData() {
        return discountedPremiumData;
    }

    public final PurchaseData getRegularPremiumData() {
        return regularPremiumData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PremiumItem)) {
            return false;
        }
        PremiumItem other = (PremiumItem) o;
        // Objects.equals treats two nulls as equal, so items missing the same data still match.
        if (!Objects.equals(regularPremiumData, other.regularPremiumData)) {
            return false;
        }
        if (!Objects.equals(discountedPremiumData, other.discountedPremiumData)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null field adds 0, which keeps the hash consistent with the null-tolerant equals. For
        // example, both fields null hash to 0, and only regular with hash 2 gives 62.
        int result = (regularPremiumData == null ? 0 : regularPremiumData.hashCode()) * 31;
        return result + (discountedPremiumData != null ? discountedPremiumData.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "PremiumItem(regularPremiumData=" + regularPremiumData + ", discountedPremiumData=" + discountedPremiumData + ")";
    }
}
