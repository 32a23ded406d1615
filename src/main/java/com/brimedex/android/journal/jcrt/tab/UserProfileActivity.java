/*
 * Hosts the profile fragment in the activity's content area.
 */
package com.brimedex.android.journal.jcrt.tab;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.brimedex.baseapplication.fragment.ProfileFragment;

/**
 * Activity which displays the logged-in user's profile
 */
public class UserProfileActivity extends FragmentActivity {
	/** ProfileFragment object */
	ProfileFragment fragProfileView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentTransaction t = getFragmentManager().beginTransaction();

		// After a recreate, the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			fragProfileView = new ProfileFragment();
			t.replace(android.R.id.content, fragProfileView, "FRAG_PROFILE");
			t.commit();
		}
		// Keeps the keyboard hidden when the profile screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onBackPressed() {
		// Back first pops fragment transactions off the back stack, and closes the activity only
		// when none are left.
		if (getFragmentManager().getBackStackEntryCount() != 0) {
			getFragmentManager().popBackStack();
		} else {
			finish();
		}
	}
}
