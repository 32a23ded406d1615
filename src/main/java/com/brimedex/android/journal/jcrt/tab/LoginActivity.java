/*
 * Hosts a UserFragment as the whole content of a fragment activity and keeps the soft keyboard
 * hidden when the activity opens. Back pops the framework fragment back stack while it has entries
 * and finishes the activity once it is empty.
 */
package com.brimedex.android.journal.jcrt.tab;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.brimedex.baseapplication.fragment.UserFragment;

/**
 * Activity which displays Login dialog
 *
 */
public class LoginActivity extends FragmentActivity { 
	/** UserFragment object */
	UserFragment fragUserView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentTransaction t = getFragmentManager().beginTransaction();

		// On recreation the framework restores the fragment itself, so adding it only on first
		// creation avoids a duplicate, and fragUserView stays null then.
		if (savedInstanceState == null) {
			fragUserView = new UserFragment();
			t.replace(android.R.id.content, fragUserView);
			t.commit();
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onBackPressed() {
		if (getFragmentManager().getBackStackEntryCount() != 0) {
			getFragmentManager().popBackStack();
		} else {
			finish();
		}
	}
}
