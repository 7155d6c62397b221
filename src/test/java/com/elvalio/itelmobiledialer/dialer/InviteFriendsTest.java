/*
 * Robolectric tests of the invite screen. The screen lists contacts that have both a name and a
 * number, sorted by name, each row with a photo and a checkbox. A search box filters the list, and
 * two buttons each open a confirmation dialog whose OK starts an SMS or email intent addressed to
 * the checked contacts. setUp adds five contacts, of which only three qualify, and waits until the
 * list loader has delivered them.
 */
package com.elvalio.itelmobiledialer.dialer;

import static com.elvalio.itelmobiledialer.AppTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import contactsapp.PhoneContacts;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {
	Activity a;
	ListAdapter list;
	long carol;

	@Before
	public void setUp() throws Exception {
		freshApp();
		// Keeps the id of the one contact with a photo and an email address, for the search and
		// email checks.
		carol = PhoneContacts.add("Carol Quinn", false, new byte[] { 1 }, "777", "carol@x.org");
		PhoneContacts.add("Alice", false, null, "555");
		PhoneContacts.add("Bob", false, null, "666");
		PhoneContacts.add("Nemo", false, null);
		PhoneContacts.add("", false, null, "888");
		a = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		list = ((ListView) a.findViewById(android.R.id.list)).getAdapter();
		// The list fills in asynchronously. The contact with no number and the one with an empty
		// name are left out, which leaves three rows.
		until(() -> list.getCount() == 3);
	}

	View row(int i, View old) {
		return list.getView(i, old, null);
	}

	int photo(int i) {
		return shadowOf(((ImageView) row(i, null).findViewById(R.id.photo)).getDrawable()).getCreatedFromResId();
	}

	CheckBox check(View row) {
		return (CheckBox) row.findViewById(R.id.check);
	}

	/** Presses the button, which must show dialog id, and its OK; returns the invitation. */
	Intent invite(int button, int id) {
		a.findViewById(button).performClick();
		idle();
		AlertDialog d = (AlertDialog) shadowOf(a).getDialogById(id);
		// Dialog ids start at 101 and index the invite_dialogs array from zero. Ids 101 and 102
		// appear when contacts are checked, 103 and 104 when none are.
		assertEquals(a.getResources().getStringArray(R.array.invite_dialogs)[id - 101], shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		// Odd ids are the SMS dialogs, whose intent carries the text in "sms_body"; even ids are
		// email and use EXTRA_TEXT.
		assertEquals(a.getString(R.string.invite_text), i.getStringExtra(id % 2 == 1 ? "sms_body" : Intent.EXTRA_TEXT));
		return i;
	}

	@Test
	public void listsNamedContactsWithNumberByNameWithPhotoAndCheckBox() {
		String names = "";
		for (int i = 0; i < 3; i++)
			names += ((TextView) row(i, null).findViewById(R.id.name)).getText() + " ";
		assertEquals("Alice Bob Carol Quinn ", names);
		assertEquals(R.drawable.pic_phonebook_no_image, photo(0));
		assertNotEquals(R.drawable.pic_phonebook_no_image, photo(2));
		assertFalse(check(row(0, null)).isChecked());
	}

	@Test
	public void searchFiltersAndClearingListsAllAgain() throws Exception {
		EditText search = (EditText) a.findViewById(R.id.searchText);
		search.setText("qu");
		until(() -> list.getCount() == 1);
		assertEquals(carol, list.getItemId(0));
		search.setText("");
		until(() -> list.getCount() == 3);
	}

	@Test
	public void checkedContactsInvitedBySmsAndMail() {
		View row = row(0, null);
		check(row).performClick();
		// Passing the previous row in as the recycled view checks that a checkbox's state follows
		// the list position and not the reused view.
		row = row(1, row);
		assertFalse(check(row).isChecked());
		check(row).performClick();
		check(row).performClick();
		check(row(2, row)).performClick();
		assertTrue(check(row(0, row)).isChecked());
		// Rows 0 and 2 are checked, and row 1 was checked and then unchecked, so only their two
		// numbers appear, joined by ';' in list order.
		assertEquals("smsto:555;777", invite(R.id.invite_by_sms, 101).getDataString());
		// Only the contact in row 2 has an email address, so the email intent has just one
		// recipient.
		assertArrayEquals(new String[] { "carol@x.org" }, invite(R.id.invite_by_email, 102).getStringArrayExtra(Intent.EXTRA_EMAIL));
		check(row(2, null)).performClick();
		assertEquals("smsto:555", invite(R.id.invite_by_sms, 101).getDataString());
	}

	@Test
	public void noneCheckedOffersInvitationWithoutRecipients() {
		// With no contact checked, the dialogs still lead to an invitation: an empty "smsto:" and
		// an empty recipient array.
		assertEquals("smsto:", invite(R.id.invite_by_sms, 103).getDataString());
		assertEquals(0, invite(R.id.invite_by_email, 104).getStringArrayExtra(Intent.EXTRA_EMAIL).length);
	}
}
