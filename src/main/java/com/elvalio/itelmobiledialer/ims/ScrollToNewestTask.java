package com.elvalio.itelmobiledialer.ims;

// Shows the newest message, the last row of the list.
final class ScrollToNewestTask implements Runnable {
	final SendMessageActivity activity;

	ScrollToNewestTask(SendMessageActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		// The last row is count - 1; an empty list gives -1.
		activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);
	}
}
