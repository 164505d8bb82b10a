/*
 * Callback that is passed a User object through onUserLogged.
 */
package com.selsavel.model;

public interface OnUserLoggedListener {
	public void onUserLogged(User user);
}
