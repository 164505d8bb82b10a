/*
 * Callback that is handed a list of LatestBooking entries through bookingDone.
 */
package com.selsavel.model;

import java.util.ArrayList;

public interface OnLatestBookingListener {
	public void bookingDone(ArrayList<LatestBooking> entries);
}
