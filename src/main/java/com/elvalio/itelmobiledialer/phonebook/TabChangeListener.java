/*
 * Callback that takes the index of the phone book page just selected.
 */
package com.elvalio.itelmobiledialer.phonebook;

interface TabChangeListener {
	void onTabSelected(int index);
}
