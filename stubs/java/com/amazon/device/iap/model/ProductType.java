/* Stand-in for Amazon in-app purchasing (not the real one): the kinds of product. */
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE, ENTITLED, SUBSCRIPTION
}
