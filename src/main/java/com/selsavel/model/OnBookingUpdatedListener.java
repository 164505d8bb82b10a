/*
 * Callback that receives a booking, an update flag and optional messages.
 */
package com.selsavel.model;

public interface OnBookingUpdatedListener {
	public void bookingUpdated(LatestBooking latestBooking, boolean updated, String... msg);
}
