/*
 * Runnable that sets the held title on the held activity each time it runs.
 */
package com.elvalio.itelmobiledialer.ims;

final class TitleUpdateTask implements Runnable {
	final SendMessageActivity activity;
	private final String title;

	TitleUpdateTask(SendMessageActivity activity, String title) {
		this.activity = activity;
		this.title = title;
	}

	public final void run() {
		activity.setTitle(title);
	}
}
