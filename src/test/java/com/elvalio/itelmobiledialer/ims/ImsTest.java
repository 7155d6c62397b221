/*
 * Robolectric tests of instant messaging: the one-to-one and group chat screen, the
 * people-selection screen that creates or edits a group, and the three-tab IM activity with chats,
 * contacts and the user's own status. Each test starts a fresh app and a VoipSwitch whose
 * presence, deliveries and received commands stand in for the server, and the data store is opened
 * from a dialer activity. Chats are opened from intents through open(), which keeps the latest
 * controller in last, so that when a chat replaces itself with another the test can finish tearing
 * down the old one after the new one is open.
 */
package com.elvalio.itelmobiledialer.ims;

import static android.app.Activity.*;
import static android.view.KeyEvent.*;
import static com.elvalio.itelmobiledialer.AppTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.*;
import android.widget.*;

import contactsapp.PhoneContacts;
import com.elvalio.itelmobiledialer.data.DialerDataStore;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;

import voipswitch.VoipSwitch;

@RunWith(RobolectricTestRunner.class)
public class ImsTest {
	VoipSwitch sw;
	DialerDataStore db;
	/**
	 * Controller of the chat most recently opened through open(); tests use it to destroy a chat
	 * that finished and handed over to a new one.
	 */
	ActivityController<SendMessageActivity> last;
	IMSFragmentActivity a;

	@Before
	public void setUp() throws Exception {
		freshApp();
		sw = VoipSwitch.start(RuntimeEnvironment.getApplication());
		// The store is reached through a live dialer activity, which also has to exist for
		// incoming deliveries to be handled.
		db = DialerDataStore.getInstance(Robolectric.buildActivity(ITelMobileDialerGUI.class).setup().get());
	}

	@After
	public void tearDown() {
		sw.stop();
	}

	SendMessageActivity open(Intent i, int rows) throws Exception {
		SendMessageActivity c = (last = Robolectric.buildActivity(SendMessageActivity.class, i).setup()).get();
		// The cursor loader fills the list asynchronously, so this waits for the expected row
		// count and then idles so that rows are laid out before tests read getChildAt.
		until(() -> c.messageList.getCount() == rows);
		idle();
		return c;
	}

	SendMessageActivity chat(String number, int rows) throws Exception {
		return open(new Intent().putExtra("number", number), rows);
	}

	/**
	 * Saves a group with two fixed members and the given edit and admin flags, then opens its
	 * chat. The list starts empty.
	 */
	SendMessageActivity group(String id, int edit, int admin) throws Exception {
		String m = "5550101;5550102";
		db.saveGroup(id, "Team", m, edit, admin);
		return open(new Intent().putExtra("groupid", id).putExtra("selectednumbers", m.split(";")), 0);
	}

	String text(Object v) {
		return ((TextView) v).getText().toString();
	}

	int res(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	/**
	 * Counts the image spans in the first nine characters, which is how the tests check that an
	 * emoticon like ":)" was drawn as a picture.
	 */
	int emo(Object v) {
		return ((Spanned) ((TextView) v).getText()).getSpans(0, 9, ImageSpan.class).length;
	}

	boolean on(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	void send(SendMessageActivity c, String text) {
		c.messageInput.setText(text);
		tap(c, R.id.button_send);
	}

	void key(Activity a, int code) {
		// Dispatching both down and up through the decor view lets keys that act on release reach
		// the activity the way a real press does.
		View w = a.getWindow().getDecorView();
		w.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, code));
		w.dispatchKeyEvent(new KeyEvent(ACTION_UP, code));
	}

	// Types text into the dialog the view opens, then taps the button.
	void dialog(Activity x, int id, String text, int button) {
		tap(x, id);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(button).performClick();
		idle();
	}

	void pop(SendMessageActivity c, int button) {
		// Long-pressing the first message row opens the options popup, and the given option is
		// then tapped in it.
		c.messageList.getChildAt(0).performLongClick();
		c.optionsPopup.getContentView().findViewById(button).performClick();
		idle();
	}

	// The people selection just opened lists count people.
	ListView people(int count) {
		// Builds the people-selection screen from the intent the chat just started.
		ListView l = (ListView) Robolectric.buildActivity(IMSPeopleSelectionActivity.class, next()).setup().get()
				.findViewById(R.id.list);
		assertEquals(count, l.getCount());
		return l;
	}

	// Ticks a row, names the group, OK, result to the chat.
	void ok(Activity chat, ListView l, int row) {
		Activity p = (Activity) l.getContext();
		l.getChildAt(row).performClick();
		((EditText) p.findViewById(R.id.group_name)).setText("Team");
		tap(p, R.id.ok);
		// The selection activity's own result intent is fed back to the chat as if the selection
		// screen had returned it.
		shadowOf(chat).receiveResult(p.getIntent(), RESULT_OK, shadowOf(p).getResultIntent());
	}

	@Test
	public void chatShowsContactPresenceAndMessages() throws Exception {
		PhoneContacts.add("Ann", false, null, "5550101");
		// A presence state of 2 must show as the busy icon in the chat header.
		sw.publishPresence("5550101", "Ann", 2, "");
		sw.deliver("5550101", "hi :)");
		idle();
		// The dashed number opens the same chat as its digits-only form and shows the message
		// already delivered.
		SendMessageActivity c = chat("555-0101", 1);
		assertEquals("Ann 5550101", text(c.nameView) + " " + text(c.findViewById(R.id.number)));
		assertEquals(android.R.drawable.presence_busy, res(c.stateIcon.getDrawable()));
		assertEquals(1, emo(c.messageList.getChildAt(0)));
		sw.deliver("5550101", "new");
		until(() -> c.messageList.getCount() == 2);
		idle();
		assertEquals("new", text(c.messageList.getChildAt(1)));
		// Showing the chat marks its messages as read, so the unread count drops to zero.
		assertEquals(0, db.getUnreadCount("5550101"));
		SendMessageActivity u = chat("5550199", 0);
		assertEquals("5550199 Unknown", text(u.nameView) + " " + text(u.findViewById(R.id.number)));
	}

	@Test
	public void sendEmoticonsMenuAndBack() throws Exception {
		SendMessageActivity c = chat("5550101", 0);
		send(c, "yo");
		until(() -> c.messageList.getCount() == 1);
		assertEquals("", text(c.messageInput));
		c.messageInput.setText("kb");
		// The keyboard's send action sends the message just as the button does.
		c.messageInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
		// An empty message is not sent, and with SIPProvider unregistered the next one is refused
		// with a toast, so only two commands reach the switch.
		send(c, "");
		SIPProvider.registered = false;
		send(c, "no");
		assertEquals("Dialer not registered", ShadowToast.getTextOfLatestToast());
		assertEquals("[outgoingmessage=5550101|yo, outgoingmessage=5550101|kb]", sw.received.toString());
		tap(c, R.id.button_emoticon);
		// Emoticon position 2 appends ":D" to the text already in the input.
		c.emoticonPad.getAdapter().getView(2, null, null).performClick();
		assertEquals("no:D", text(c.messageInput));
		tap(c, R.id.button_emoticon);
		assertFalse(on(c.emoticonPad));
		tap(c, R.id.button_emoticon);
		tap(c, R.id.imageViewMenu);
		// Back closes one layer at a time: the emoticon pad first, then the options layout, and
		// only then does it finish the chat.
		key(c, KEYCODE_BACK);
		assertTrue(!on(c.emoticonPad) && on(c.optionsLayout));
		key(c, KEYCODE_BACK);
		assertFalse(on(c.optionsLayout));
		key(c, KEYCODE_MENU);
		assertTrue(on(c.optionsLayout));
		// Tapping the menu button closes the options layout that the menu key opened, so the next
		// back finishes.
		tap(c, R.id.imageViewMenu);
		assertFalse(c.isFinishing());
		key(c, KEYCODE_BACK);
		assertTrue(c.isFinishing());
		// leaving at once cancels a load that has delivered no cursor yet
		new MessageCursorLoader(c, c).onCanceled(null);
	}

	@Test
	public void longPressCopiesDeletesOrForwards() throws Exception {
		db.addMessage("5550101", null, "a", false);
		db.addMessage("5550101", null, "b", false);
		SendMessageActivity c = chat("5550101", 2);
		// Copy puts the first row's text on the clipboard; delete removes that row, leaving one.
		pop(c, R.id.im_popup_me_copy_textview);
		assertEquals("a", ((ClipboardManager) c.getSystemService("clipboard")).getPrimaryClip().getItemAt(0).getText());
		pop(c, R.id.im_popup_me_delete_textview);
		until(() -> c.messageList.getCount() == 1);
		idle();
		// Three contacts: one with a single number in international form, one with two numbers and
		// one with none.
		long[] ids = { PhoneContacts.add("Bo", false, null, "+1 555-0102"),
				PhoneContacts.add("Cy", false, null, "5550103", "5550104"), PhoneContacts.add("Di", false, null) };
		Intent[] to = new Intent[3];
		// Forwards to the contacts with no number and with two numbers first; the single-number
		// contact is forwarded later from the new chat.
		for (int i = 2; i > 0; i--)
			to[i] = forward(c, ids[i]);
		// Forwarding to the contact with no number starts nothing and only shows a toast.
		assertNull(to[2]);
		assertEquals("No number found", ShadowToast.getTextOfLatestToast());
		assertEquals(ConfirmDialogue.class.getName(), to[1].getComponent().getClassName());
		assertFalse(c.isFinishing());
		// The number picked in the dialogue, like a single number, opens its chat in place of this one,
		// which is destroyed only after the next one is open.
		shadowOf(c).receiveResult(to[1], RESULT_OK, new Intent().putExtra("Return Action", "PickFromMultipleContactsForText")
				.putExtra("NumberPicked", "555-0104"));
		assertTrue(c.isFinishing());
		ActivityController<SendMessageActivity> first = last;
		db.addMessage("5550104", null, "c", false);
		SendMessageActivity d = open(next(), 1);
		first.pause().stop().destroy();
		to[0] = forward(d, ids[0]);
		assertTrue(d.isFinishing());
		// The international number is reduced to digits, and the forwarded message text goes along
		// in the "compose" extra.
		assertEquals("15550102 c", to[0].getStringExtra("number") + " " + to[0].getStringExtra("compose"));
		ActivityController<SendMessageActivity> second = last;
		SendMessageActivity e = open(to[0], 0);
		second.pause().stop().destroy();
		send(e, "back again");
		assertEquals("[outgoingmessage=15550102|back again]", sw.received.toString());
	}

	Intent forward(SendMessageActivity c, long contact) {
		pop(c, R.id.im_popup_me_forward_textview);
		// The forward option starts a contact picker; the picked contact comes back as a contacts
		// content URI with that id.
		shadowOf(c).receiveResult(next(), RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/" + contact)));
		return next();
	}

	@Test
	public void peopleSelectionMakesAGroupChat() throws Exception {
		PhoneContacts.add("Ann", false, new byte[] { 1 }, "5550103");
		// A presence with a note gives the row its status text, and the ":)" in it must become an
		// image span.
		sw.publishPresence("5550103", "Ann", 2, "hi :)");
		sw.publishPresence("5550102", null, 4, "");
		sw.deliver("5550102", "x");
		idle();
		SendMessageActivity c = chat("5550101", 0);
		tap(c, R.id.textViewAddPeople);
		ListView l = people(2);
		View o = l.getChildAt(0), n = l.getChildAt(1);
		// An unknown sender is listed by number with one unread message, while the known contact
		// shows its name and note.
		assertEquals("5550102 1 Ann hi :)", text(o.findViewById(R.id.name)) + " " + text(o.findViewById(R.id.notification))
				+ " " + text(n.findViewById(R.id.name)) + " " + text(n.findViewById(R.id.status)));
		assertEquals(1, emo(n.findViewById(R.id.status)));
		assertEquals(android.R.drawable.presence_busy, res(n.findViewById(R.id.state).getBackground()));
		// -1 means the photo was not created from a resource; it was decoded from the contact's
		// bytes.
		assertEquals(-1, res(((ImageView) n.findViewById(R.id.contact_image)).getDrawable()));
		n.findViewById(R.id.checkBoxSelection).performClick();
		// the ticked row, recycled for another number, keeps both selections as they were
		l.getAdapter().getView(0, n, l);
		ok(c, l, 0);
		assertTrue(c.isFinishing());
		last.pause().stop().destroy();
		// The new group chat keeps its input disabled at first; after 100 ms it is enabled and can
		// send.
		SendMessageActivity g = open(next(), 0);
		assertFalse(g.messageInput.isEnabled());
		idleFor(100);
		assertTrue(g.messageInput.isEnabled());
		send(g, "all");
		until(() -> g.messageList.getCount() == 1);
		// The group's member list puts the ticked contact first, then the other person ticked,
		// then the chat's own number, and the switch answers with the new id g1.
		assertEquals("[creategroup=5550103;5550102;5550101|Team, outgoinggroupmessage=g1|all]", sw.received.toString());
	}

	@Test
	public void groupAdminEditsAndLeavesNonAdminsCannot() throws Exception {
		PhoneContacts.add("Bo", false, null, "5550102");
		for (int i = 1; i < 4; i++)
			sw.publishPresence("555010" + i, null, 1, "");
		idle();
		SendMessageActivity g = group("g7", 1, 1);
		tap(g, R.id.contact_info_bar);
		// The member list shows a contact's name where one exists and the bare number otherwise.
		ListAdapter m = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		assertEquals("5550101 Bo", m.getItem(0) + " " + m.getItem(1));
		dialog(g, R.id.textViewChangeGroupName, "Crew", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Crew", text(g.nameView));
		tap(g, R.id.textViewRemovePeople);
		// Removing lists the two members, and row 0 is the first of them; adding lists three, and
		// row 2 is the one not yet in the group.
		ok(g, people(2), 0);
		tap(g, R.id.textViewAddPeople);
		ok(g, people(3), 2);
		tap(g, R.id.textViewLeaveChat);
		assertEquals("[changegroupname=g7|Crew, removegroupmember=g7|5550101, addgroupmember=g7|5550103, leavegroup=g7]",
				sw.received.toString());
		assertTrue(g.isFinishing());
		// A group with edit flag 0 hides the remove option even for an admin.
		assertFalse(on(group("g8", 0, 1).findViewById(R.id.textViewRemovePeople)));
		g = group("g9", 1, 0);
		// A group with admin flag 0 hides both the menu button and the message-sending layout.
		assertFalse(on(g.menuButton) || on(g.findViewById(R.id.message_sending_layout)));
	}

	void tabs() {
		a = Robolectric.buildActivity(IMSFragmentActivity.class).setup().get();
	}

	View v(int id) {
		return a.findViewById(id);
	}

	String row(ImsListFragment page, int i) {
		View r = page.getListAdapter().getView(i, null, null);
		return text(r.findViewById(android.R.id.text1)) + " " + text(r.findViewById(android.R.id.text2));
	}

	String pref(String key) {
		return a.getSharedPreferences("MobileDialer", 0).getString(key, "");
	}

	Drawable own() {
		return ((ImageView) v(R.id.ownerImage)).getDrawable();
	}

	ImsStatusFragment status() {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
		// position 2 is the status page.
		return (ImsStatusFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
	}

	@Test
	public void tabHeadersSelectTheirPages() {
		tabs();
		TextView[] t = { a.leftTab, a.middleTab, a.rightTab };
		String[] side = { "Chats left", "Contacts middle", "Status right" };
		// Tabs are selected out of order, so every run has to clear whatever was selected before.
		for (int i : new int[] { 2, 0, 1 }) {
			t[i].performClick();
			idle();
			for (int j = 0; j < 3; j++) {
				// Only the selected tab's background resource ends in "_selected", and only its
				// text is white.
				assertEquals(side[j] + (i == j ? "_selected" : ""), text(t[j]) + " "
						+ a.getResources().getResourceEntryName(res(t[j].getBackground())).substring(25));
				assertEquals(i == j ? Color.WHITE : Color.BLACK, t[j].getCurrentTextColor());
			}
		}
	}

	@Test
	public void chatsAndContactsRefreshAndOpenTheChat() {
		tabs();
		sw.publishPresence("5550101", "Ann", 3, "brb :)");
		sw.deliver("5550102", "hello");
		idle();
		tap(a, R.id.middle_tab);
		assertEquals("5550102 hello|Ann brb :)", row(a.firstPage, 0) + "|" + row(a.secondPage, 0));
		// Presence state 3 shows the away icon as the right-hand compound drawable of the
		// contact's name.
		assertEquals(android.R.drawable.presence_away, res(((TextView) a.secondPage.getListView().getChildAt(0)
				.findViewById(android.R.id.text1)).getCompoundDrawables()[2]));
		a.secondPage.getListView().performItemClick(null, 0, 0);
		assertEquals("5550101", next().getStringExtra("number"));
		a.firstPage.getListView().performItemClick(null, 0, 0);
		assertEquals("5550102", next().getStringExtra("number"));
	}

	@Test
	public void statusTappedIsCheckedPostedAndRestored() {
		tabs();
		int[] ids = { R.id.ims_status_available_chek, R.id.ims_status_busy_chek, R.id.ims_status_away_chek,
				R.id.ims_status_offline_chek };
		String[] posted = { "available", "busy", "away", "closed" };
		TextView state = (TextView) v(R.id.ims_status_current_state);
		for (int i = 0; i < 4; i++) {
			tap(a, ids[i]);
			for (int j = 0; j < 4; j++)
				assertEquals(i == j, ((Checkable) v(ids[j])).isChecked());
			assertEquals(posted[i], pref("presence_status"));
			assertEquals(text(v(ids[i])), text(state));
			// presenceIcons is indexed from one here, so choice i uses entry i + 1.
			assertEquals(ImsListAdapter.presenceIcons[i + 1], res(state.getCompoundDrawables()[2]));
		}
		// The fourth command the switch received is a bare changestatus=.
		assertEquals("changestatus=", sw.received.get(3));
		assertEquals("Status posted", ShadowToast.getTextOfLatestToast());
		tabs();
		// A newly built activity restores the last status from preferences and checks it again.
		assertTrue(((Checkable) v(ids[3])).isChecked());
	}

	@Test
	public void statusNoteDialogPostsOrCancels() {
		tabs();
		// A note of 600 characters is cut to its first 500 before it is saved.
		dialog(a, R.id.ims_status_layout, new String(new char[600]), AlertDialog.BUTTON_POSITIVE);
		assertEquals(500, pref("presence_note").length());
		dialog(a, R.id.ims_status_layout, "out :)", AlertDialog.BUTTON_POSITIVE);
		assertEquals("out :)", pref("presence_note"));
		assertEquals(1, emo(v(R.id.ims_status_textview)));
		// Cancelling the dialog keeps the note that was shown before.
		dialog(a, R.id.ims_status_layout, "x", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("out :)", text(v(R.id.ims_status_textview)));
	}

	@Test
	public void ownPictureAndUpload() throws Exception {
		tabs();
		assertEquals(R.drawable.pic_phonebook_no_image, res(own()));
		// A contact named "profile" with photo bytes, together with a stored username, gives the
		// status page a picture to show.
		PhoneContacts.add("profile", false, new byte[] { 1 });
		a.getSharedPreferences("MobileDialer", 0).edit().putString("username", "me").commit();
		tabs();
		// the profile's photo, read through its URI
		Drawable profile = own();
		assertNotEquals(R.drawable.pic_phonebook_no_image, res(profile));
		tap(a, R.id.upload_image);
		ShadowActivity s = shadowOf((Activity) a);
		Intent ch = s.getNextStartedActivityForResult().intent;
		// Cancelling the chooser only shows a toast and uploads nothing.
		s.receiveResult(ch, RESULT_CANCELED, null);
		assertEquals("No image was selected", ShadowToast.getTextOfLatestToast());
		File f = new File(a.getCacheDir(), "p");
		Files.write(f.toPath(), new byte[] { 1, 2 });
		s.receiveResult(ch, RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		until(() -> own() != profile);
		// The picked file's two bytes are uploaded under the stored username.
		assertEquals(2, sw.pictures.get("me").length);
		// a camera answers with an intent that has no action and no data, the shot is in the given file
		tap(a, R.id.upload_image);
		Files.write(new File(status().imageUri.getPath()).toPath(), new byte[] { 1, 2, 3 });
		s.receiveResult(s.getNextStartedActivityForResult().intent, RESULT_OK, new Intent());
		until(() -> sw.pictures.get("me").length == 3);
		// a page made anew has no camera file to delete when a pick or a cancel comes back to it
		tabs();
		status().onActivityResult(100, RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		status().onActivityResult(100, RESULT_CANCELED, null);
		assertEquals("No image was selected", ShadowToast.getTextOfLatestToast());
		SIPProvider.getInstance().profilePictureBaseUrl = "";
		tabs();
		// With an empty base URL no picture resource is loaded and the upload button is hidden.
		assertEquals(-1, res(own()));
		assertFalse(on(v(R.id.upload_image)));
	}
}
