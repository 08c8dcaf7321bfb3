/*
 * Contract for turning coordinates into one address and a place name into candidate addresses,
 * bound by default to GeoLocatorImpl.
 */
package com.ralrevel.dating.service.location;

import android.location.Address;

import com.google.inject.ImplementedBy;

import java.util.List;

@ImplementedBy(GeoLocatorImpl.class)
public interface GeoLocator {

	Address locate(double latitude, double longitude);

	List<Address> locate(String locationName);
}
