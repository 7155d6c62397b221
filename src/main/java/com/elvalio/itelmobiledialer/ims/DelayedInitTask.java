package com.elvalio.itelmobiledialer.ims;

// Asks the dialer to create the group that this new chat is for.
final class DelayedInitTask implements Runnable {
	final SendMessageActivity activity;

	DelayedInitTask(SendMessageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reads participants and name when it runs, not when it was posted.
	 */
	public final void run() {
		SendMessageActivity.createGroup(activity, activity.participants, activity.groupName);
	}
}
