/*
 * Home screen that loads the app's data, applies the stored lock state and routes to the list
 * screen or the player. On creation it copies the stored "unlocked" preference into
 * Settings.APP_UNLOCKED, then opens UnlockActivity and styles two buttons as locked if that flag
 * is false. It parses category headers from a text asset and fiche names from the audio asset
 * folder, and passes both to the AudioPlayer singleton. The random and play-all buttons check the
 * flag again on each click. The locked styling is cleared in onResume or onActivityResult once
 * unlocking succeeds.
 */
package pl.edu.nordenex.vocabularyAtWork.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import pl.edu.nordenex.vocabularyAtWork.R;
import pl.edu.nordenex.vocabularyAtWork.data.Category;
import pl.edu.nordenex.vocabularyAtWork.data.Fiche;
import pl.edu.nordenex.vocabularyAtWork.data.Settings;
import pl.edu.nordenex.vocabularyAtWork.player.AudioPlayer;

public class HomeActivity extends Activity {

	private static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * Both fields are replaced together at the end of each loadDataFromAssets run; the map is
	 * keyed by the same Category objects stored in mCategoryList.
	 */
	private ArrayList<Category> mCategoryList;
	private HashMap<Category, ArrayList<Fiche>> mFicheList;
	/**
	 * Records whether the locked styling is currently applied, so onResume restyles only on the
	 * first resume after unlocking.
	 */
	private boolean buttonsLocked;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// Must run before the check below, because it sets Settings.APP_UNLOCKED from preferences.
		setupAppLock();

		if (!Settings.APP_UNLOCKED) {
			showLockActivity();

			setButtonsLocked(true);
		}

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/minionPro_regular.otf");

		TextView buttonToListText = (TextView) findViewById(R.id.button_lista_text);
		TextView buttonToListTextEn = (TextView) findViewById(R.id.button_lista_text_english);
		// The English labels are hidden but still receive the font and lock colours below.
		buttonToListTextEn.setVisibility(View.GONE);

		TextView buttonToRandomText = (TextView) findViewById(R.id.button_losuj_text);
		TextView buttonToRandomTextEn = (TextView) findViewById(R.id.button_losuj_text_english);
		buttonToRandomTextEn.setVisibility(View.GONE);

		TextView buttonAllText = (TextView) findViewById(R.id.button_all_text);
		TextView buttonAllTextEn = (TextView) findViewById(R.id.button_all_text_english);
		buttonAllTextEn.setVisibility(View.GONE);

		buttonToListText.setTypeface(typeFace);
		buttonToListTextEn.setTypeface(typeFace);
		buttonToRandomText.setTypeface(typeFace);
		buttonToRandomTextEn.setTypeface(typeFace);
		buttonAllText.setTypeface(typeFace);
		buttonAllTextEn.setTypeface(typeFace);

		RelativeLayout buttonToList = (RelativeLayout) findViewById(R.id.button_lista);
		buttonToList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No lock check here; FicheListActivity checks the lock for each entry instead.
				Intent listIntent = new Intent(getApplicationContext(), FicheListActivity.class);
				startActivity(listIntent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
			}
		});

		RelativeLayout buttonToRandom = (RelativeLayout) findViewById(R.id.button_losuj);
		buttonToRandom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Settings.APP_UNLOCKED) {
					showLockActivity();

					return;
				}

				Intent playerIntent = new Intent(getApplicationContext(), PlayerActivity.class);
				// The "random" flag tells PlayerActivity to start in random mode.
				playerIntent.putExtra("random", true);
				startActivity(playerIntent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
			}
		});

		RelativeLayout buttonToAll = (RelativeLayout) findViewById(R.id.button_graj_wszystko);
		buttonToAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Settings.APP_UNLOCKED) {
					showLockActivity();
					return;
				}

				Intent playerIntent = new Intent(getApplicationContext(), PlayerActivity.class);
				// The "autoplay" flag tells PlayerActivity to play everything in order.
				playerIntent.putExtra("autoplay", true);
				startActivity(playerIntent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
			}
		});

		// The player receives this activity as its context before loadDataFromAssets hands it the
		// parsed data.
		AudioPlayer.getInstance().setContext(this);
		loadDataFromAssets();
	}

	@Override
	protected void onRestart() {
		// Reloading from assets restores the asset order before the player leaves shuffle mode;
		// when the player is not shuffled, restarting keeps the current data.
		if (AudioPlayer.getInstance().isInShuffleMode()) { //if playlistShuffled flag is TRUE - load order (as loaded from assets)
			loadDataFromAssets();
			AudioPlayer.getInstance().exitShuffleMode();
		}
		super.onRestart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void loadDataFromAssets() {
		// The data is built in local collections and stored only at the end; if an IOException is
		// caught, whatever was parsed up to that point is still stored.
		HashMap<Category, ArrayList<Fiche>> list = new HashMap<>();
		ArrayList<Category> categoryList = new ArrayList<>();

		try {
			InputStream instream = getAssets().open("text/headers.txt");
			if (instream != null) {
				Scanner scanner = new Scanner(instream);

				int id = 0;
				// Each line has the form "number.label". For "12.Sales talk", split gives "12",
				// and the label is taken from after the first dot, so labels may contain dots. The
				// prefix must parse as an integer, or Integer.parseInt throws. id is the 0-based
				// line index and is kept separate from the parsed number.
				while (scanner.hasNext()) {
					String line = scanner.nextLine(); //read "number.text" line
					String[] number = line.split("\\.");
					String label = line.substring(number[0].length() + 1);

					categoryList.add(new Category(id, Integer.parseInt(number[0]), label));
					id++;
					Log.d(TAG, "Loading category: " + number[0] + ". " + label);
				}
				scanner.close();
			}
			else {
				Log.d(TAG, "NO FILE!");
			}
		}
		catch (IOException e) {
			Log.e(TAG, "Cannot load category data from assets!");
		}

		try {
			// Asset names are handled in listing order. Each name containing "!" starts the next
			// category in header order, and every other name becomes a Fiche of the current
			// category.
			String[] data = getAssets().list("audio");
			int categoryIdIndicator = 0;
			int lastId = 0;
			//file names containing "!" start a new category, the rest are fiches of the current one
			boolean firstLoop = true;
			for (String s : data) {
				if (s.contains("!")) {

					// The first marker maps to index 0 without incrementing. For example, with
					// "a!", "x", "y", "b!", the marker "a!" opens category 0 with firstFicheId 0,
					// x and y join it, and "b!" opens category 1 with lastId, which is then y's
					// id.
					if (firstLoop) {
						list.put(categoryList.get(categoryIdIndicator), new ArrayList<Fiche>());
						categoryList.get(categoryIdIndicator).setFirstFicheId(lastId);
						firstLoop = false;
					}
					else {
						++categoryIdIndicator;
						list.put(categoryList.get(categoryIdIndicator), new ArrayList<Fiche>());
						categoryList.get(categoryIdIndicator).setFirstFicheId(lastId);
					}
				}
				else {
					Fiche f = new Fiche(s);
					list.get(categoryList.get(categoryIdIndicator)).add(f);

					//remember id of the last loaded fiche
					lastId = f.getId();
				}
			}
		}
		catch (IOException e) {
			Log.e(TAG, "Cannot load fiche data from assets!");
		}

		// Replaces the earlier data wholesale rather than merging, which is what lets onRestart
		// restore the asset order.
		this.mFicheList = list;
		this.mCategoryList = categoryList;

		AudioPlayer audioPlayer = AudioPlayer.getInstance();
		// The player receives the same list and map objects that these fields hold.
		audioPlayer.setData(categoryList, list);
	}

	/**
	 * This only restyles the random and play-all buttons; their click listeners check
	 * Settings.APP_UNLOCKED on their own, so the styling never blocks a click.
	 */
	private void setButtonsLocked(boolean locked) {
		RelativeLayout buttonRandom = (RelativeLayout) findViewById(R.id.button_losuj);
		RelativeLayout buttonAll = (RelativeLayout) findViewById(R.id.button_graj_wszystko);
		TextView buttonToRandomText = (TextView) findViewById(R.id.button_losuj_text);
		TextView buttonToRandomTextEn = (TextView) findViewById(R.id.button_losuj_text_english);
		TextView buttonAllText = (TextView) findViewById(R.id.button_all_text);
		TextView buttonAllTextEn = (TextView) findViewById(R.id.button_all_text_english);

		if (locked) {
			buttonsLocked = true;

			buttonToRandomText.setTextColor(getResources().getColor(R.color.app_locked_background));
			buttonToRandomTextEn.setTextColor(getResources().getColor(R.color.app_locked_background));
			buttonAllText.setTextColor(getResources().getColor(R.color.app_locked_background));
			buttonAllTextEn.setTextColor(getResources().getColor(R.color.app_locked_background));
			buttonRandom.setBackground(getResources().getDrawable(R.drawable.button_home_locked));
			buttonAll.setBackground(getResources().getDrawable(R.drawable.button_home_locked));
		}
		else {
			buttonsLocked = false;

			buttonToRandomText.setTextColor(getResources().getColor(R.color.darkTextColor));
			buttonToRandomTextEn.setTextColor(getResources().getColor(R.color.main));
			buttonAllText.setTextColor(getResources().getColor(R.color.darkTextColor));
			buttonAllTextEn.setTextColor(getResources().getColor(R.color.main));
			buttonRandom.setBackground(getResources().getDrawable(R.drawable.button_home));
			buttonAll.setBackground(getResources().getDrawable(R.drawable.button_home));
		}
	}

	private void showLockActivity() {
		Intent intent = new Intent(this, UnlockActivity.class);
		startActivityForResult(intent, Settings.REQUEST_CODE_LOCK_ACTIVITY);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clears the styling whenever the flag is already true but the buttons still look locked,
		// whatever path set the flag.
		if (Settings.APP_UNLOCKED && buttonsLocked) {
			setButtonsLocked(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_UNLOCKED from the lock request restyles; any other result leaves the buttons
		// looking locked.
		if (requestCode == Settings.REQUEST_CODE_LOCK_ACTIVITY && resultCode == Settings.RESULT_UNLOCKED) {
			setButtonsLocked(false);
		}
	}


	/**
	 * Load app settings
	 */
	public void setupAppLock() {
		// Reads the "unlocked" boolean from private preferences, defaulting to false when the key
		// is absent; nothing in this class writes it.
		final SharedPreferences sp = getSharedPreferences("prolog_app_preferences", Context.MODE_PRIVATE);
		final boolean isAppUnlocked = sp.getBoolean("unlocked", false);

		// Load settings variables
		Settings.APP_UNLOCKED = isAppUnlocked;
	}
}
