/*
 * An immutable value holding a subscription's display price, its id and its purchase data,
 * compared and hashed over all three fields.
 */
package com.brasaria.liferpgtasks.features.purchases;

import com.brasaria.liferpgtasks.billing.PurchaseData;

import java.util.Objects;

public final class SubscriptionItem {
    private final String price;
    private final String subscriptionId;
    private final PurchaseData subData;

    public SubscriptionItem(String price, String subscriptionId, PurchaseData subData) {
        this.price = price;
        this.subscriptionId = subscriptionId;
        this.subData = subData;
    }

    public final String getPrice() {
        return price;
    }

    public final PurchaseData getSubData() {
        return subData;
    }

    public final String getSubscriptionId() {
        return subscriptionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubscriptionItem)) {
            return false;
        }
        SubscriptionItem other = (SubscriptionItem) o;
        // Each field is compared with Objects.equals in turn, and the first mismatch returns
        // false.
        if (!Objects.equals(price, other.price)) {
            return false;
        }
        if (!Objects.equals(subscriptionId, other.subscriptionId)) {
            return false;
        }
        if (!Objects.equals(subData, other.subData)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields as ((price*31)+id)*31+subData, in the same order equals checks them.
        // A null subData adds 0.
        int result = (price.hashCode() * 31 + subscriptionId.hashCode()) * 31;
        return result + (subData == null ? 0 : subData.hashCode());
    }

    @Override
    public String toString() {
        return "SubscriptionItem(price=" + price + ", subscriptionId=" + subscriptionId + ", subData=" + subData + ")";
    }
}
