/*
 * Starts loader 0 with no arguments, with the fragment itself taking the loader callbacks.
 */
package com.elvalio.itelmobiledialer.dialer;

/**
 * Starts the invite list's contacts loader.
 */
final class InviteFriendsStartRunnable implements Runnable {
	final InviteFriendsFragment fragment;

	InviteFriendsStartRunnable(InviteFriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.getLoaderManager().initLoader(0, null, fragment);
	}
}
