package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;

/**
 * The phone book's host: shows a contact's details (bundle "name", "_id", "lookup").
 */
interface ContainerCallbacks {
	/**
	 * The hosting activity is cast to this type on a tap, so it must implement it.
	 */
	void showDetails(Bundle content);
}
