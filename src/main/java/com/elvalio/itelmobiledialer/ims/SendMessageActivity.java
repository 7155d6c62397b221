/*
 * Shows and sends instant messages for one chat, either with a single number or with a group of
 * participants. onCreate reads the target from the intent into static fields (number, groupId,
 * isGroup) that the static helpers and listener classes read, builds the views, and starts loader
 * 0. The loader's cursor reaches MessageAdapter in onLoadFinished, which also decides whether to
 * scroll. Outgoing messages and group changes leave as local broadcasts on the dialer GUI action,
 * and incoming events arrive through a DialerReceiver that lives from onCreate to onDestroy.
 * Pickers and selection screens report back through onActivityResult, which often finishes this
 * chat and starts a new one with fresh extras.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.data.DialerDataStore;
import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.dialogues.ConfirmDialogue;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactDataHelper;
import com.elvalio.itelmobiledialer.util.ContactPicker;
import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.itelmobiledialer.util.ImageFileUtil;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SendMessageActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>, PopupWindow.OnDismissListener {
	/**
	 * sendMessage sets messageSent and every non-null load clears it again; visible is true only
	 * between onResume and onPause.
	 */
	public static boolean messageSent = false, visible = false;
	/**
	 * Holds the normalized number of a one-to-one chat; in a group chat the intent has no "number"
	 * extra, so it stays null.
	 */
	public static String number = "";
	/**
	 * groupId stays null for one-to-one chats and for a group that is still being created; group
	 * broadcasts carry it as their first value.
	 */
	public static String groupId, composeText = "";
	public static Long lastMessageId;
	
	public static boolean isGroup = false;
	public static String pendingText = "";
	/**
	 * When set, onDismiss opens the contact picker, so the picker starts only after the options
	 * popup has closed.
	 */
	public static boolean pendingContactPick = false;
	// The chat that holds the static state; a chat opened from another is created before the
	// other one is destroyed.
	private static SendMessageActivity current;

	MessageAdapter messageAdapter;
	private Handler handler;

	ImageView menuButton;

	/**
	 * Maps each number to its contact name, or to the number itself when no name is found.
	 */
	HashMap participantNames;
	
	public ImsOptionsPopup optionsPopup;

	/**
	 * onLoadFinished caps position at this page size: a firstVisibleIndex of 30 gives position 30,
	 * while 120 gives 50.
	 */
	private final int pageSize = 50;
	/**
	 * Row count of the cursor as recorded by the last load that scrolled to the top or to the
	 * newest message.
	 */
	private int loadedCount = 0;
	/**
	 * onLoadFinished compares newCount with lastCount; a difference picks a scroll to the newest
	 * message or to the bottom, and after each non-null load lastCount takes newCount.
	 */
	int firstVisibleIndex = 0, newCount = 1;
	private int lastCount = 1;
	boolean scrollToBottom = false;

	View optionsLayout;

	/**
	 * Set in onCreate from dp values (-40, -190 and 5); on a display with density 2.0 they become
	 * -80, -380 and 10 pixels.
	 */
	int popupXOffset;
	int popupYOffset;
	int popupMargin;
	int popupPosition;
	/**
	 * Both default to true, so one-to-one chats and groups without an id keep their sending
	 * controls and the remove option; for a known group, a store flag equal to 1 sets each one.
	 */
	private boolean canEditGroup = true;
	private boolean isAdmin = true;

	EditText messageInput = null;
	ListView messageList = null;
	private LinearLayout showOptionsLayout = null;
	private ImageView avatarView = null;
	ImageView stateIcon = null;
	TextView nameView = null;
	private TextView numberView = null;
	private LinearLayout contactInfoBar = null;
	private ImageButton sendButton = null, emoticonButton = null;
	boolean emoticonPadVisible = false;

	String groupName;

	private volatile boolean active = true;

	GridView emoticonPad = null;

	/**
	 * Request code that onActivityResult matches to the system contact picker's result.
	 */
	final private int pickContactRequest = 100;
	private String composeDraft = "";

	/**
	 * Null unless the chat was opened with "selectednumbers"; updateParticipants requires it to be
	 * set.
	 */
	String[] participants = null;
	
	/**
	 * Returns the view's bounds in screen pixels, or null when v is null because the
	 * NullPointerException is caught. A view at (10, 200) that is 100 by 40 gives left 10, top
	 * 200, right 110 and bottom 240.
	 */
	public static Rect getScreenRect(final View v)
	{
	    Rect outRect = null;
	    final int[] location = new int[2];
	    try {
	        v.getLocationOnScreen(location);
	        outRect = new Rect();
	        outRect.left = location[0];
	        outRect.top = location[1];
	        outRect.right = outRect.left + v.getWidth();
	        outRect.bottom = outRect.top + v.getHeight();
	    } catch (NullPointerException ex) {
	        //Ignore NullPointerException
	    }
	    return outRect;
	}
	
	@Override
    public void onDismiss() {
	    if (pendingContactPick) {
	    	pendingContactPick = false;
	        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), pickContactRequest);
	    }
    }

	// Sends a single string extra to the dialer
	static void sendDialerBroadcast(SendMessageActivity activity, String key, String value) {
		Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		i.putExtra(key, value);
		// LocalBroadcastManager delivers only to receivers registered through it within this app's
		// process.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
	}

	// Asks the dialer to create a group from the given numbers
	static void createGroup(SendMessageActivity activity, String[] numbers, String name) {
		Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		// The extra is a two-element array: the numbers joined with ";" come first and the group
		// name second.
		i.putExtra("creategroup", new String[] { ImageFileUtil.join(";", numbers), name });
		LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
	}
	
	/**
	 * Every message and group action uses this form: the key names the action and the two strings
	 * are its arguments.
	 */
	private void sendActionBroadcast(String key, String value1, String value2) {
		Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		i.putExtra(key, new String[] { value1, value2 });
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
	}

	/**
	 * Broadcasts the new name and updates the local name and title at once, without waiting for
	 * any reply; requires groupId to be set.
	 */
	static void changeGroupName(SendMessageActivity activity, String name) {
		activity.sendActionBroadcast("changegroupname", groupId, name);
		activity.groupName = name;
		activity.nameView.setText(name);
	}

	// Replaces any shown "dialog" fragment with a new one
	static void showGroupMembers(SendMessageActivity activity, String[] members) {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		Fragment previous = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		if (previous != null) {
			transaction.remove(previous);
		}
		// The back-stack entry lets Back undo this transaction and close the dialog.
		transaction.addToBackStack(null);
		GroupMembersDialog.newInstance(members, activity.groupName, groupId).show(transaction, "dialog");
	}

	/**
	 * Fills participantNames with each participant's contact name, falling back to the raw number
	 * when the lookup gives null or empty. It then shows the count, for example "3 participants",
	 * and hides the input box when the list is empty.
	 */
	final void updateParticipants() {
		String par = "";
		for (int i = 0; i < participants.length; i++) {

			String participantName = ContactDataHelper.getContactName(this, participants[i]);
			String comma = (i < participants.length - 1) ? ", " : "";
			
			if (participantName == null || participantName.equals("")) {
				par += participants[i] + comma;
				participantNames.put(participants[i], participants[i]);
			}
			else {
				par += participantName + comma;
				participantNames.put(participants[i], participantName);
			}
		}
		numberView.setText(participants.length + " participants");
		if (participants.length == 0) {
			messageInput.setVisibility(View.GONE);
		}
		else {
			messageInput.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called from onPrepareOptionsMenu, so each menu press flips the panel between shown and gone.
	 */
	final void toggleOptionsPanel() {
		if (optionsLayout.getVisibility() == View.GONE) {
			optionsLayout.setVisibility(View.VISIBLE);

		} else {
			optionsLayout.setVisibility(View.GONE);

		}
	}

	/**
	 * Undoes the hiding that onCreate applies to non-admins.
	 */
	static void showSendingControls(SendMessageActivity activity) {
		activity.menuButton.setVisibility(View.VISIBLE);
		activity.findViewById(R.id.message_sending_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Makes the next onLoadFinished run its scroll logic, once.
	 */
	static void requestScrollOnLoad(SendMessageActivity activity) {
		activity.loadPending = true;
	}

	// Sends the typed text to the contact or the group
	static void sendMessage(SendMessageActivity activity) {
		String text = activity.messageInput.getText().toString();
		// The emoticon pad closes whether or not anything is sent.
		activity.findViewById(R.id.emo_pad).setVisibility(View.GONE);
		// While not registered nothing is sent and the typed text stays in the box.
		if (SIPProvider.registered) {
			// Only empty text is ignored; text made only of spaces is still sent.
			if (!activity.messageInput.getText().toString().equals("")) {
				messageSent = true;
				// A null groupId here means a one-to-one chat, because onCreate disables the input
				// while a new group has no id.
				if (groupId == null) {
					activity.sendActionBroadcast("outgoingmessage", activity.dialerDatabase.normalizeNumber(number), text);
				}
				else {
					activity.sendActionBroadcast("outgoinggroupmessage", groupId, text);
				}
				// The box is cleared only after the broadcast has gone out.
				activity.messageInput.setText("");
			}
		}
		else {
			Toast.makeText(activity, R.string.dialer_not_registered, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Pairs with ActivityTracker.activityResumed in onResume.
		ActivityTracker.activityLeft();
	}

	@Override
	public final void onLoaderReset(Loader<Cursor> loader) {
		// Gives the adapter a null cursor so it drops the old one the loader is about to close.
		messageAdapter.swapCursor(null);

	}

	@Override
	public final void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (data != null) {
			messageAdapter.swapCursor(data);

			if (firstVisibleIndex < pageSize)  {
				position = firstVisibleIndex;
				scrollToBottom = true;
			}
			else {
				position = pageSize;
				scrollToBottom = false;
			}
			
			Log.d("Position", "" + position);
			
			// Only loads requested through loadPending adjust scrolling, once each. Other loads just
			// swap the cursor.
			if (loadPending) {
				loadPending = false;
				// User sent a message
				if (messageSent) {
					// Scroll tasks are posted to the list so that they run after the list has
					// taken in the new cursor.
					messageList.post(new ScrollToTopTask(this));
					loadedCount = data.getCount();
				}
				
				else if (newCount != lastCount && firstVisibleIndex != loadedCount) {
					messageList.post(new ScrollToNewestTask(this));
					loadedCount = data.getCount();
				}
				
				else if (newCount != lastCount && firstVisibleIndex == loadedCount) {
					scrollToBottom = true;
					messageList.post(new ScrollToBottomTask(this));
				}
				
				else if (newCount == lastCount && firstVisibleIndex == lastCount)
					scrollToBottom = true;
			}
			
			// Cleared after every non-null load, even one that did not scroll.
			messageSent = false;
			lastCount = newCount;
		}
	}

	@Override
	public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Serves loader id 0, which onCreate starts.
		return new MessageCursorLoader(this, this);
	}
	
	/**
	 * Appends the emoticon's text at the end of the box, wherever the cursor was, then moves the
	 * cursor to the end; position indexes EmoticonList.emoticons.
	 */
	public final void insertEmoticon(int position) {
		Emoticon emo = EmoticonList.emoticons.get(position);
		messageInput.setText(messageInput.getText() + emo.text);
		messageInput.setSelection(messageInput.length());
	}
	
	/**
	 * Posting through the handler created in onCreate runs the update on the main thread, so
	 * callers on other threads may use it.
	 */
	public final void updateTitle(final String title) {
		handler.post(new TitleUpdateTask(this, title));
	}
	
	public final void setStatusIcon(final boolean registered) {
		final int resource = registered ? R.drawable.active : R.drawable.inactive;
		handler.post(new StatusIconUpdateTask(this, resource));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Request 1001 returns selected numbers and a group name: a group chat adds them as
		// members, while a one-to-one chat is replaced by a new group chat.
		if (requestCode == 1001) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				ArrayList<String> numbers = data.getStringArrayListExtra("selectednumbers");
				String gname = data.getStringExtra("groupname");
				
				if (isGroup) {
					sendActionBroadcast("addgroupmember", groupId, ImageFileUtil.join(";", numbers.toArray(new String[numbers.size()])));
				}
				
				else {
					finish();
					// The current contact joins the selection, so choosing "222" in a chat with
					// "111" starts a group chat with "222" and "111".
					numbers.add(number);

					Log.d("MobileDialer", "Selected numbers " + numbers);

					Intent i = new Intent(this, SendMessageActivity.class);
					i.putExtra("selectednumbers", numbers.toArray(new String[numbers.size()]));
					i.putExtra("groupname", gname);
					i.putExtra("create_group", true);
					startActivity(i);
				}
			}
		}
		
		else if (requestCode == 1002) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				ArrayList<String> numbers = data.getStringArrayListExtra("selectednumbers");
				sendActionBroadcast("removegroupmember", groupId, ImageFileUtil.join(";", numbers.toArray(new String[numbers.size()])));

			}
		}
		
		else if (requestCode == pickContactRequest) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				List<String> phoneForContactSelected = ContactPicker.getInstance().getPhoneNumbers(this, data.getData()); // if contact is selected
				int phoneNumberCount = phoneForContactSelected.size();
				// Entry 0 of the picker list is not used as a number: two entries mean one number
				// at index 1, fewer mean none, and more go to a chooser.
				if (phoneNumberCount < 2) {
					Toast.makeText(this, R.string.no_number_found, Toast.LENGTH_LONG).show();
				}
				else if (phoneNumberCount == 2) {
					Intent i = new Intent(this, SendMessageActivity.class);
					
					i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					// Non-digits are stripped, so "+44 20-1234" becomes "44201234"; the draft text
					// is carried over into the new chat.
					i.putExtra("number", phoneForContactSelected.get(1).replaceAll("\\D", ""));
					i.putExtra("compose", composeText);

					finish();
					startActivity(i);
				}
				else if (phoneNumberCount > 2) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("PhoneList", (Serializable) phoneForContactSelected);
					Intent i = new Intent(this, ConfirmDialogue.class);
					i.putExtra("Action", "PickFromMultipleContactsForText");
					i.putExtra("ListOfNumbers", bundle);
					// The chooser's answer comes back through the check after this chain, which
					// runs for any request code.
					startActivityForResult(i, 0);
				}
			}
			else if (resultCode == android.app.Activity.RESULT_CANCELED) {
				Toast.makeText(this, "No contacts selected.", Toast.LENGTH_SHORT).show();
			}
		}

		// Handles the chooser's "Return Action" result by opening a chat with the picked number,
		// reduced to digits.
		if (data != null && data.hasExtra("Return Action") && data.getStringExtra("Return Action").equals("PickFromMultipleContactsForText")) {
			final String numberPicked = data.getStringExtra("NumberPicked");
			Intent i = new Intent(this, SendMessageActivity.class);
			
			i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			i.putExtra("number", numberPicked.replaceAll("\\D", ""));
			i.putExtra("compose", composeText);

			finish();
			startActivity(i);
		}
	}

	@Override
	public void onBackPressed() {
		if (emoticonPad.getVisibility() == View.VISIBLE)
			emoticonPad.setVisibility(View.GONE);
		
		else if (optionsLayout.getVisibility() == View.VISIBLE) {
			optionsLayout.setVisibility(View.GONE);
		}

		else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_message);
		// Makes this instance the holder of the static state, so onDestroy of an older chat leaves
		// number untouched.
		current = this;
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		this.handler = new Handler();
		
		// Must be set before the first normalizeNumber call below.
		this.dialerDatabase = DialerDataStore.getInstance(this);
		
		groupId = getIntent().getStringExtra("groupid");
		groupName = getIntent().getStringExtra("groupname");
		if (groupName == null || groupName.length() == 0) {
			groupName = "Group";
		}
		number = getIntent().getStringExtra("number");
		// The normalized value is overwritten below, where it is normalized again
		// only when a number was given.
		number = dialerDatabase.normalizeNumber(number);

		boolean createGroup = getIntent().getBooleanExtra("create_group", false);

		//get dimensions
		popupXOffset = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, this.getResources().getDisplayMetrics());
		popupYOffset = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, this.getResources().getDisplayMetrics());
		popupMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.getResources().getDisplayMetrics());

		//get references to view objects
		this.optionsPopup = new ImsOptionsPopup(this);
        this.optionsPopup.setOnDismissListener(this);

		participantNames = new HashMap();

		// The raw extra is read again: null means the chat was opened for a group through
		// "selectednumbers".
		number = getIntent().getStringExtra("number");

		if (number == null) {
			String[] numbers = getIntent().getStringArrayExtra("selectednumbers");
			if (numbers != null) {
				isGroup = true;
				participants = new String[numbers.length];
				Log.d("MobileDialer", "Group members ");
				for (int i = 0; i < numbers.length; i++) {
					participants[i] = dialerDatabase.normalizeNumber(numbers[i]);
					Log.d("MobileDialer", "" + participants[i]);
				}
			}
		} else {
			isGroup = false;
			number = dialerDatabase.normalizeNumber(number);
		}

		showOptionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);
		showOptionsLayout.setVisibility(View.GONE);
		
		findViewById(R.id.emo_pad).setVisibility(View.GONE);

		messageInput = (EditText) findViewById(R.id.message_out);
		messageInput.setOnEditorActionListener(new EditorActionListener(this));

		messageList = (ListView) findViewById(R.id.message_list);
		// Focus goes to the list so the input box does not take it at start.
		messageList.requestFocus();

		messageAdapter = new MessageAdapter(this);
		messageList.setAdapter(messageAdapter);
		
		getSupportLoaderManager().initLoader(0, null, this);

		sendButton = (ImageButton) findViewById(R.id.button_send);
		sendButton.setOnClickListener(new SendClickListener(this));

		emoticonPad = (GridView) findViewById(R.id.emo_pad);
		int displayWidth;
		// Display.getSize exists from API 13; older devices use getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			displayWidth = size.x;
		}
		else {
			Display display = getWindowManager().getDefaultDisplay();
			displayWidth = display.getWidth();
		}
		int pixelWidth = 50;
		// Columns of 50 dp each: a width of 1080 px at density 3 gives 1080 / 150 = 7.2, cut to 7
		// columns.
		int numColumns = (int) (((float)displayWidth) / (pixelWidth * this.getResources().getDisplayMetrics().density));
		emoticonPad.setNumColumns(numColumns);
		emoticonPad.setAdapter(new EmoticonAdapter(this, EmoticonList.icons));

		emoticonButton = (ImageButton) findViewById(R.id.button_emoticon);
		emoticonButton.setOnClickListener(new EmoticonClickListener(this));

		stateIcon = (ImageView) findViewById(R.id.state);

		nameView = (TextView) findViewById(R.id.name);
		numberView = (TextView) findViewById(R.id.number);
		
		if (SendMessageActivity.isGroup) {
			stateIcon.setVisibility(View.GONE);
		}

		// Sets a first icon from the online status; the presence check below replaces it for
		// values 1 to 4 and leaves it for any other value.
		if (dialerDatabase.getOnlineStatus(number) == 1)
			stateIcon.setImageResource(android.R.drawable.presence_online);
		else
			stateIcon.setImageResource(android.R.drawable.presence_offline);

		if (!SendMessageActivity.isGroup) {
			String contactName = ContactDataHelper.getContactName(this, number);
			if (contactName != null && ! contactName.equals("")) {
				nameView.setText(contactName);
				numberView.setText(number);
				participantNames.put(number, contactName);
			}
			else {
				nameView.setText(number);
				numberView.setText(R.string.unknown);
				participantNames.put(number, number);
			}
		} else {
			updateParticipants();
			// A group without an id is still being created, so the input stays disabled with a
			// wait hint.
			if (groupId == null) {
				this.nameView.setText(groupName);
				messageInput.setEnabled(false);
				messageInput.setHint("Please wait...");
			}
			else {
				groupName = DialerDataStore.getInstance(this).getGroupName(groupId);
				this.nameView.setText(groupName);
			}
		}

		int presence = dialerDatabase.getPresence(number);

		if (presence == 1)
			stateIcon.setImageResource(android.R.drawable.presence_online);
		else if (presence == 4)
			stateIcon.setImageResource(android.R.drawable.presence_offline);
		else if (presence == 2)
			stateIcon.setImageResource(android.R.drawable.presence_busy);
		else if (presence == 3)
			stateIcon.setImageResource(android.R.drawable.presence_away);

		contactInfoBar = (LinearLayout) findViewById(R.id.contact_info_bar);
		contactInfoBar.setOnClickListener(new ContactInfoClickListener(this));

		menuButton = (ImageView) findViewById(R.id.imageViewMenu);
		menuButton.setOnClickListener(new MenuClickListener(this));

		optionsLayout = findViewById(R.id.include_options_layout);

		TextView addPeople = (TextView) findViewById(R.id.textViewAddPeople);
		TextView leaveChat = (TextView) findViewById(R.id.textViewLeaveChat);
		TextView removePeople = (TextView) findViewById(R.id.textViewRemovePeople);
		TextView changeName = (TextView) findViewById(R.id.textViewChangeGroupName);
		
		// One-to-one chats keep only the option to add people.
		if (!SendMessageActivity.isGroup) {
			leaveChat.setVisibility(View.GONE);
			removePeople.setVisibility(View.GONE);
			changeName.setVisibility(View.GONE);
		}
		
		if (groupId != null) {
			canEditGroup = DialerDataStore.getInstance(this).getGroupEditFlag(groupId) == 1;
			isAdmin = DialerDataStore.getInstance(this).getGroupAdminFlag(groupId) == 1;
		}
		
		// Non-admins lose the menu and the sending controls; showSendingControls shows them again.
		if (!isAdmin) {
			this.menuButton.setVisibility(View.GONE);
			this.findViewById(R.id.message_sending_layout).setVisibility(View.GONE);
		}
		
		if (!canEditGroup) {
			removePeople.setVisibility(View.GONE);
		}
		
		optionsLayout = findViewById(R.id.include_options_layout);

		addPeople.setOnClickListener(new AddPeopleClickListener(this));
		removePeople.setOnClickListener(new RemovePeopleClickListener(this));
		leaveChat.setOnClickListener(new LeaveGroupClickListener(this));
		changeName.setOnClickListener(new ChangeGroupNameClickListener(this));
		
		// Chats started from a contact pick carry the old draft in "compose", which is put back in
		// the box here.
		if (getIntent().hasExtra("compose")) {
			composeDraft = getIntent().getStringExtra("compose");
			messageInput.setText(composeDraft);
		}
		
		// Registered here and unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver,
			      new IntentFilter("com.elvalio.itelmobiledialer.messageintent"));

		Intent i = new Intent("com.elvalio.itelmobiledialer.messageintent");
		i.putExtra("changestatus", true);
		// The receiver was registered just above, so this activity's own DialerReceiver also gets
		// this broadcast.
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		
		this.updateTitle(ITelMobileDialerGUI.titleText);
		this.setStatusIcon(SIPProvider.registered);
		
		statusHeight = ImageFileUtil.getStatusBarHeight(this);
		// A chat opened to create a group runs its delayed setup 100 ms after onCreate.
		if (createGroup)
			handler.postDelayed(new DelayedInitTask(this), 100);
		
		seenMessageIds = new HashSet();
	}
	
	HashSet seenMessageIds;

	DialerDataStore dialerDatabase;
	
	int statusHeight;
	
	Rect anchorRect;
	Rect popupRect;

	/**
	 * Set by onLoadFinished to firstVisibleIndex, capped at pageSize.
	 */
	int position = 0;

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; without it the receiver would keep a reference to
		// this destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		// Cleared so other code no longer sees this chat's number as open, unless a newer chat holds it.
		if (current == this) {
			SendMessageActivity.number = "";
			current = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SendMessageActivity.visible = false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.toggleOptionsPanel();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		// Set before super.onResume so that code running during resume already sees the chat as
		// visible.
		SendMessageActivity.visible = true;

		super.onResume();

		// The options strip starts hidden each time the chat comes back.
		showOptionsLayout.setVisibility(View.GONE);

		ActivityTracker.activityResumed();
	}
	
	/**
	 * Built during construction, so it exists before onCreate registers it.
	 */
	private BroadcastReceiver messageReceiver = new DialerReceiver(this);
	
	/**
	 * Set by requestScrollOnLoad and cleared by the first non-null load after it.
	 */
	boolean loadPending = false;
}
