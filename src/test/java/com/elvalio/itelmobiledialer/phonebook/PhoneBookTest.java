/*
 * Robolectric tests of the phone book tab. setUp adds two contacts to the in-memory contacts
 * provider and records every extra sent on the dialer GUI intent into sent. open() builds
 * RootActivity, switches to the phone book tab and waits until its pages are filled. The helpers
 * find pager pages by tag and read views from s, which is either the container activity or a
 * directly built ShowDetailsActivity. Each test then drives taps, clicks, swipes and back presses
 * and checks text colours, drawable resource ids, loader identity and the recorded broadcasts.
 */
package com.elvalio.itelmobiledialer.phonebook;

import static android.R.drawable.*;
import static com.elvalio.itelmobiledialer.AppTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import contactsapp.PhoneContacts;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.ArrayList;
import voipswitch.VoipSwitch;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {
	/**
	 * One "key=value" entry per extra of each dialer GUI broadcast, in arrival order, so a test
	 * can compare the whole list as one string.
	 */
	final ArrayList<String> sent = new ArrayList<String>();
	final Context app = RuntimeEnvironment.getApplication();
	RootActivity root;
	PhoneBookContainerActivity a;
	/**
	 * The activity that the view helpers search: the same object as a after open(), or a
	 * ShowDetailsActivity in the test that builds one directly, where a stays null.
	 */
	Activity s;
	ViewPager pager;
	long alice, bob;

	@Before
	public void setUp() {
		freshApp();
		// PhoneContacts.add writes straight into the provider's static database, which is set only
		// in the provider's onCreate, so the provider must exist before this point. Alice is not
		// starred and has no photo; her second entry contains '@', so it is stored as an e-mail
		// address, not a number.
		alice = PhoneContacts.add("Alice", false, null, "+1 555 0101", "alice@x.org");
		bob = PhoneContacts.add("Bob", true, new byte[] { 1 }, "5550202");
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				// getStringExtra gives null for an extra that is not a String, so such a value is
				// recorded as "key=null".
				for (String k : i.getExtras().keySet())
					sent.add(k + "=" + i.getStringExtra(k));
			}
		}, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
	}

	@After
	public void tearDown() {
		// VoipSwitch.start turns IM on; resetting it here keeps a test that fails before stopping
		// its switch from showing the subscribed page in the next test.
		SIPProvider.getInstance().IM = false;
	}

	/** Opens the phone book tab and waits for its pages. */
	void open() throws Exception {
		root = Robolectric.buildActivity(RootActivity.class).setup().get();
		root.getTabHost().setCurrentTab(1);
		idle();
		// The tab's content is a separate activity that the tab host's LocalActivityManager keeps
		// under the id "phonebook".
		s = a = (PhoneBookContainerActivity) root.getLocalActivityManager().getActivity("phonebook");
		pager = (ViewPager) a.findViewById(R.id.viewPager);
		// Without IM there are two pages, so the last index is page 1 again; with IM's third page
		// it is page 2. In both layouts page 0 must list both contacts before any test runs.
		until(() -> count(0) == 2 && count(1) == 1 && count(pager.getAdapter().getCount() - 1) == 1);
	}

	ListFragment page(int i) {
		// "android:switcher:<pager id>:<position>" is the tag that the support
		// FragmentPagerAdapter gives its fragments; a page that has not been created gives null.
		return (ListFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
	}

	int count(int page) {
		return page(page).getListAdapter().getCount();
	}

	Object favouritesLoader() {
		// Tests compare this object by identity to tell whether the page kept its loader or
		// replaced it.
		return page(2).getLoaderManager().getLoader(0);
	}

	void tap(ListView l, int p) {
		// A null view is accepted here; the list's item click listener still gets the position and
		// its row id.
		l.performItemClick(null, p, l.getItemIdAtPosition(p));
		idle();
	}

	void tap(int contact) {
		tap(page(0).getListView(), contact);
	}

	ListView numbers() {
		return (ListView) s.findViewById(R.id.phoneno);
	}

	void click(int id) {
		s.findViewById(id).performClick();
		idle();
	}

	void assertSelected(int on, int off) {
		// -1 is opaque white (0xFFFFFFFF) and -16777216 is opaque black (0xFF000000), the colours
		// of the selected and unselected header.
		assertEquals(-1, ((TextView) s.findViewById(on)).getCurrentTextColor());
		assertEquals(-16777216, ((TextView) s.findViewById(off)).getCurrentTextColor());
	}

	/** The star's background or the photo. */
	int res(int id) {
		View v = s.findViewById(id);
		// ImageButton extends ImageView, so it must be tested first; otherwise the star's
		// foreground drawable would be read instead of its background.
		return shadowOf(v instanceof ImageButton ? v.getBackground() : ((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	String name() {
		return ((TextView) s.findViewById(R.id.display_name)).getText().toString();
	}

	int options() {
		return s.findViewById(R.id.show_options_layout).getVisibility();
	}

	/** A pull down on v stretches the photo, which comes back on release. */
	void assertPullStretches(View v) {
		View photo = v.findViewById(R.id.contact_image);
		int height = photo.getHeight();
		// Actions 0, 2 and 1 are DOWN, MOVE and UP: the finger goes down at y=60, moves from 70 to
		// 290 in 23 steps of 10, and lifts at 300.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 100, 60, 0));
		for (int y = 70; y < 300; y += 10)
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, 2, 100, y, 0));
		idle();
		assertTrue(photo.getHeight() > height);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, 1, 100, 300, 0));
		idle();
		assertEquals(height, photo.getHeight());
	}

	@Test
	public void allAndStarredPagesSelectedByHeadersAndSwipes() throws Exception {
		open();
		assertEquals(View.GONE, a.findViewById(R.id.subscribed_numbers_tab).getVisibility());
		click(R.id.favourites_tab);
		assertEquals(1, pager.getCurrentItem());
		assertSelected(R.id.favourites_tab, R.id.all_tab);
		// Changing the page directly, not through a header click, must still recolour the headers.
		pager.setCurrentItem(0);
		assertSelected(R.id.all_tab, R.id.favourites_tab);
	}

	@Test
	public void imAddsSubscribedPageAndOnlyFavouritesReloads() throws Exception {
		VoipSwitch sw = VoipSwitch.start(app);
		Robolectric.buildActivity(ITelMobileDialerGUI.class).setup();
		// 15550101 matches Alice's "+1 555 0101" once non-digits are removed.
		sw.publishPresence("15550101", "Al", 1, "");
		open();
		sw.stop();
		// With IM the subscribed page is page 1, and it lists Alice.
		assertEquals(alice, page(1).getListAdapter().getItemId(0));
		click(R.id.subscribed_numbers_tab);
		assertSelected(R.id.subscribed_numbers_tab, R.id.favourites_tab);
		click(R.id.favourites_tab);
		assertSelected(R.id.favourites_tab, R.id.subscribed_numbers_tab);
		// a details pane beside the pages (two-pane layout)
		FrameLayout pane = new FrameLayout(a);
		pane.setId(R.id.showdetails_fragment);
		((ViewGroup) pager.getParent()).addView(pane);
		a.getSupportFragmentManager().beginTransaction().add(R.id.showdetails_fragment, new ShowDetailsFragment()).commit();
		idle();
		Object loader = favouritesLoader();
		pager.setCurrentItem(1);
		// Moving to page 1 keeps the favourites loader; only moving to the favourites page (2)
		// replaces it.
		assertSame(loader, favouritesLoader());
		pager.setCurrentItem(2);
		assertNotSame(loader, favouritesLoader());
	}

	@Test
	public void contactDetailsInPlaceAndEdit() throws Exception {
		open();
		// Row 1 of the all-contacts page; the name check below confirms that it is Bob.
		tap(1);
		assertEquals("Bob", name());
		assertNotEquals(R.drawable.pic_phonebook_no_image, res(R.id.contact_image));
		assertEquals(btn_star_big_on, res(R.id.fav));
		assertEquals("5550202", numbers().getItemAtPosition(0));
		assertPullStretches(a.findViewById(R.id.scrollView));
		click(R.id.edit);
		Intent edit = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("content://com.android.contacts/contacts/" + bob, edit.getDataString());
	}

	@Test
	public void numberOptionsSendDigitsToDialerAndHide() throws Exception {
		open();
		tap(0);
		for (int button : new int[] { R.id.call_button, R.id.sms_button, R.id.ims_button }) {
			// Alice's row 0 is her phone number; her e-mail address is not in this list.
			tap(numbers(), 0);
			assertEquals(View.VISIBLE, options());
			click(button);
			assertEquals(View.GONE, options());
		}
		// Only the digits of "+1 555 0101" reach the dialer, once for each of the three options.
		assertEquals("[startcall=15550101, startsms=15550101, startims=15550101]", sent.toString());
	}

	@Test
	public void starTogglesFavouriteAndFavouritesPage() throws Exception {
		open();
		tap(0);
		assertEquals(btn_star_big_off, res(R.id.fav));
		click(R.id.fav);
		assertEquals(btn_star_big_on, res(R.id.fav));
		// Without IM page 1 is favourites, so starring Alice raises it from 1 (Bob) to 2, and
		// unstarring brings it back to 1.
		until(() -> count(1) == 2);
		click(R.id.fav);
		until(() -> count(1) == 1);
	}

	@Test
	public void backClosesOptionsThenDetailsThenLeavesApp() throws Exception {
		open();
		tap(1);
		tap(numbers(), 0);
		// The first back press only hides the number options, the second closes the details, and
		// with the list shown, back moves the task to the back.
		a.onBackPressed();
		assertEquals(View.GONE, options());
		a.onBackPressed();
		idle();
		assertNull(numbers());
		assertTrue(page(0).getListView().isShown());
		tap(0);
		assertEquals("Alice", name());
		assertEquals(R.drawable.pic_phonebook_no_image, res(R.id.contact_image));
		a.onBackPressed();
		idle();
		a.onBackPressed();
		assertTrue(shadowOf((Activity) root).isTaskMovedToBack());
	}

	@Test
	public void detailsScreenStretchesPhotoAndClosesAfterOption() {
		// The details screen is started on its own with the extras it reads, "name" and "_id",
		// without the phone book tab.
		s = Robolectric.buildActivity(ShowDetailsActivity.class,
				new Intent().putExtra("name", "Bob").putExtra("_id", bob)).setup().get();
		assertEquals("Bob", name());
		// the contact's photo, not the placeholder
		assertFalse(shadowOf(((BitmapDrawable) ((ImageView) s.findViewById(R.id.contact_image)).getDrawable()).getBitmap())
				.getDescription().contains("pic_phonebook_no_image"));
		assertEquals("5550202", numbers().getItemAtPosition(0));
		// Bob is starred, so one click turns the star off.
		click(R.id.fav);
		assertEquals(btn_star_big_off, res(R.id.fav));
		assertPullStretches(s.getWindow().getDecorView());
		tap(numbers(), 0);
		assertEquals(View.VISIBLE, options());
		// Any broadcast on the dialpad filter hides the options.
		broadcast("com.elvalio.dialer.dialpad_intent_filter", "x", "");
		assertEquals(View.GONE, options());
		tap(numbers(), 0);
		click(R.id.ims_button);
		// This test's list starts empty, so only the IMS option is recorded; choosing an option
		// also finishes the screen.
		assertEquals("[startims=5550202]", sent.toString());
		assertTrue(s.isFinishing());
	}
}
