/*
 * Shows the category list already held by the AudioPlayer singleton and opens PlayerActivity at
 * the tapped position. While Settings.APP_UNLOCKED is false, only the first three entries play,
 * and any other tap opens UnlockActivity instead. The Up button and the back key both leave with
 * the same left-slide transition.
 */
package pl.edu.nordenex.vocabularyAtWork.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import pl.edu.nordenex.vocabularyAtWork.R;
import pl.edu.nordenex.vocabularyAtWork.adapters.FicheListAdapter;
import pl.edu.nordenex.vocabularyAtWork.data.Category;
import pl.edu.nordenex.vocabularyAtWork.data.Settings;
import pl.edu.nordenex.vocabularyAtWork.player.AudioPlayer;

public class FicheListActivity extends ListActivity {

	private static final String TAG = FicheListActivity.class.getSimpleName();
	private ArrayAdapter<Category> listViewAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fiche_list);


		getActionBar().setDisplayHomeAsUpEnabled(true);

		//load data into adapter
		ArrayList<Category> categories = AudioPlayer.getInstance().getCategoryFicheList();
		// The adapter wraps whatever category list AudioPlayer holds at creation time;
		// HomeActivity fills that list in its own onCreate, before its list button can be tapped.
		listViewAdapter = new FicheListAdapter(this, categories);
		setListAdapter(listViewAdapter);

		//setup listener for clicks on each entry - start playing music
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				// Only positions 0, 1 and 2 pass while locked, so tapping position 3 opens the
				// unlock screen; the flag is read on every tap, so later taps pass as soon as it
				// becomes true, with no refresh of this screen.
				if (!Settings.APP_UNLOCKED && position >= 3) {
					showLockActivity();
					listViewAdapter.notifyDataSetChanged();
					return;
				}

				Intent listIntent = new Intent(getApplicationContext(), PlayerActivity.class);
				// The list index goes to PlayerActivity under the "position" key.
				listIntent.putExtra("position", position);
				startActivity(listIntent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}


	//to implicitly handle the action up button tap - when it's tapped than finish() is called
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Calls the superclass back handling and then sets the transition itself, which gives
			// the same result as the onBackPressed override below.
			super.onBackPressed();
			overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
			result = true;
		}
		else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Uses the same request code as HomeActivity, so both screens open the unlock screen the same
	 * way.
	 */
	private void showLockActivity() {
		Intent intent = new Intent(this, UnlockActivity.class);
		startActivityForResult(intent, Settings.REQUEST_CODE_LOCK_ACTIVITY);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
	}
}
