/*
 * Builds the tabbed phone book screen by putting page fragments into a ViewPager through
 * TabPagerAdapter. The pages are all contacts, then subscribed numbers only when SIPProvider's IM
 * flag is set, then favourites. Clicks on the three tab views move the pager to a page. A
 * PagerChangeListener is built with this fragment, whose onTabSelected reloads the favourites or
 * contacts page only while the details fragment is found in the host activity. The page order
 * fixed in onCreateView is what the indexes in onClick and onTabSelected refer to.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.smarttel_technologies_ltd.smart_call_17565.R;

import java.util.ArrayList;

public class PhoneBookFrargment extends Fragment implements View.OnClickListener,
		TabChangeListener {

	private AllContactsFragment allFragment;
	private SubscribedNumbersFragment subscribedFragment;
	private FavouritesFragment favouritesFragment;
	View rootView;

	TextView allTab, favouritesTab, subscribedTab;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.phonebook_main, container, false);

		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		// The order in which fragments are added fixes the page indexes: 0 is all contacts, then
		// the optional subscribed page, and favourites always last.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		allFragment = new AllContactsFragment();
		favouritesFragment = new FavouritesFragment();
		allTab = (TextView) rootView.findViewById(R.id.all_tab);
		subscribedTab = (TextView) rootView
				.findViewById(R.id.subscribed_numbers_tab);
		favouritesTab = (TextView) rootView.findViewById(R.id.favourites_tab);

		fragments.add(allFragment);
		// With IM off, no subscribed page is made and its tab is hidden, so the pager holds two
		// pages and favourites sits at index 1.
		if (SIPProvider.getInstance().IM) {
			subscribedFragment = new SubscribedNumbersFragment();
			fragments.add(subscribedFragment);
		} else
			subscribedTab.setVisibility(View.GONE);
		fragments.add(favouritesFragment);

		pagerAdapter = new TabPagerAdapter(this, fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		allTab.setOnClickListener(this);
		subscribedTab.setOnClickListener(this);
		favouritesTab.setOnClickListener(this);

		// ViewPager keeps two pages on each side of the current one, so with at most three pages
		// every page stays created.
		viewPager.setOffscreenPageLimit(2);

		// Only the All tab is styled as selected here, matching the pager's start at page 0.
		allTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
		allTab.setTextColor(getResources().getColor(R.color.white));

		viewPager.setOnPageChangeListener(new PagerChangeListener(this));

		return rootView;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onTabSelected(int index) {
		// The details fragment is looked up in the host activity by view id, so this stays null
		// unless a details pane is laid out or added there.
		final ShowDetailsFragment detailsFragment = (ShowDetailsFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(
						R.id.showdetails_fragment);

		if (detailsFragment != null) {
			// Favourites is the last page: index 1, or 2 when the subscribed page (IM on) is shown.
			if (index == pagerAdapter.getCount() - 1) {
				Log.d("Mkhan", "From Contact View");
				// The adapter's page at this index is cast to FavouritesFragment, so that page
				// must hold favourites.
				FavouritesFragment favFragment = (FavouritesFragment) pagerAdapter
						.instantiateItem(viewPager, index);
				favFragment.reloadFavourites();
			} else if (index == 2) {
				Log.d("Mkhan", "From Show Fav");
				AllContactsFragment allFragment = (AllContactsFragment) pagerAdapter
						.instantiateItem(viewPager, 0);
				allFragment.reloadContacts();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Log.v("Tab id", v.getId() + "");

		// Each tab id maps to a fixed pager index; ids that match no tab do nothing.
		switch (v.getId()) {
		case R.id.all_tab: {
			viewPager.setCurrentItem(0);
			break;
		}
		case R.id.subscribed_numbers_tab: {
			viewPager.setCurrentItem(1);
			break;
		}
		case R.id.favourites_tab: {
			viewPager.setCurrentItem(2);
			break;
		}
		default:
			break;
		}
	}
}
