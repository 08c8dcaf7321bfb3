// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain.freemium;

/**
 * A product sold through the store: its number (the store's product id) and its price in cents.
 */
public interface SkuProduct {

    String getProductNo();

    double getPriceAsCents();
}
