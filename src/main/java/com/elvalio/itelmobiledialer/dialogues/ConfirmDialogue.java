package com.elvalio.itelmobiledialer.dialogues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Lets the user pick one of a contact's numbers (Action "PickFromMultipleContactsForText"): the
 * "PhoneList" holds the contact's name, then the numbers. Returns "Return Action" and "NumberPicked".
 */
public class ConfirmDialogue extends Activity implements AdapterView.OnItemClickListener {
	private List<String> numbers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list must hold at least the name. With only the name, no numbers are offered.
		List<String> list = (List<String>) getIntent().getBundleExtra("ListOfNumbers").getSerializable("PhoneList");
		setTitle(list.get(0));
		// A view without the name, so list position 0 is the first number and positions match the
		// rows.
		numbers = list.subList(1, list.size());
		ListView view = new ListView(this);
		view.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, numbers));
		view.setOnItemClickListener(this);
		setContentView(view);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The caller's own Action comes back, so it can tell which request this answer belongs to.
		setResult(RESULT_OK, new Intent().putExtra("Return Action", getIntent().getStringExtra("Action"))
				.putExtra("NumberPicked", numbers.get(position)));
		finish();
	}
}
