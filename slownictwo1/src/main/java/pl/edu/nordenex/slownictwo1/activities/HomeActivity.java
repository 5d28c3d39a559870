/*
 * Start screen that loads the vocabulary data and gates two of its three buttons behind a stored
 * unlock code. onCreate first copies the persisted flag into Settings.APP_UNLOCKED; if still
 * locked, it shows the code dialog and greys out the random and play-all buttons, then wires the
 * three buttons to FicheListActivity or PlayerActivity. It ends by handing itself to the
 * AudioPlayer singleton as context and parsing the asset files into categories and fiche lists
 * stored in that singleton. onRestart rebuilds the data after shuffle mode, and onResume restores
 * the button style when the unlock happened on another screen.
 */
package pl.edu.nordenex.slownictwo1.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import pl.edu.nordenex.slownictwo1.R;
import pl.edu.nordenex.slownictwo1.data.Category;
import pl.edu.nordenex.slownictwo1.data.Fiche;
import pl.edu.nordenex.slownictwo1.data.Settings;
import pl.edu.nordenex.slownictwo1.player.AudioPlayer;

public class HomeActivity extends Activity {
	
	private static final String TAG = HomeActivity.class.getSimpleName();

	private ArrayList<Category> mCategoryList;
	/**
	 * Each category maps to its fiches in asset order, and the keys are the same Category objects
	 * held in mCategoryList.
	 */
	private HashMap<Category, ArrayList<Fiche>> mFicheList;
	/**
	 * True while the locked colours and backgrounds are applied, so onResume restyles only once
	 * after an unlock.
	 */
	private boolean buttonsLocked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		// Must run before the check below, because it loads the stored flag into
		// Settings.APP_UNLOCKED for this launch.
		setupAppLock();
		
		if (!Settings.APP_UNLOCKED) {
			showLockDialog();
			// The list button is left open because FicheListActivity locks individual rows itself.
			setButtonsLocked(true);
		}
		
		// set correct fonts for textviews
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/minionPro_regular.otf");
		TextView buttonToListText = (TextView) findViewById(R.id.button_lista_text);
		TextView buttonToListTextEn = (TextView) findViewById(R.id.button_lista_text_english);
		TextView buttonToRandomText = (TextView) findViewById(R.id.button_losuj_text);
		TextView buttonToRandomTextEn = (TextView) findViewById(R.id.button_losuj_text_english);
		TextView buttonAllText = (TextView) findViewById(R.id.button_all_text);
		TextView buttonAllTextEn = (TextView) findViewById(R.id.button_all_text_english);
		
		buttonToListText.setTypeface(typeFace);
		buttonToListTextEn.setTypeface(typeFace);
		buttonToRandomText.setTypeface(typeFace);
		buttonToRandomTextEn.setTypeface(typeFace);
		buttonAllText.setTypeface(typeFace);
		buttonAllTextEn.setTypeface(typeFace);

		RelativeLayout buttonToList = (RelativeLayout) findViewById(R.id.button_lista);
		buttonToList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent listIntent = new Intent(getApplicationContext(), FicheListActivity.class);
				startActivity(listIntent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
			}
		});

		RelativeLayout buttonToRandom = (RelativeLayout) findViewById(R.id.button_losuj);
		buttonToRandom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the flag at click time rather than buttonsLocked, so a code entered in the
				// dialog takes effect on the very next tap.
				if(!Settings.APP_UNLOCKED){
					showLockDialog();
				}
				else{
					// Both gated buttons start the same PlayerActivity and differ only in the
					// boolean extra they add: "random" here and "autoplay" below.
					Intent playerIntent = new Intent(getApplicationContext(), PlayerActivity.class);
					playerIntent.putExtra("random", true);
					startActivity(playerIntent);
					overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
				}
				
			}
		});

		RelativeLayout buttonToAll = (RelativeLayout) findViewById(R.id.button_graj_wszystko);
		buttonToAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!Settings.APP_UNLOCKED){
					showLockDialog();
				}
				else{
					Intent playerIntent = new Intent(getApplicationContext(), PlayerActivity.class);
					playerIntent.putExtra("autoplay", true);
					startActivity(playerIntent);
					overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
				}
			}
		});
		
		// The singleton is given this activity as context before it receives the parsed data
		// below.
		AudioPlayer.getInstance().setContext(this);
		loadDataFromAssets();
	}
	
	
	@Override
	protected void onRestart() {
		// reload data in original order after shuffle mode
		if (AudioPlayer.getInstance().isInShuffleMode()) {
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
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	
	/**
	 * Method used to read all text resources, used to prepare whole data
	 * structure and then pass it to AudioPlayer
	 */
	private void loadDataFromAssets() {
		// A fresh map and list are built on every call, so a reload replaces the previous data
		// rather than adding to it.
		HashMap<Category, ArrayList<Fiche>> list = new HashMap<Category, ArrayList<Fiche>>();
		ArrayList<Category> categoryList = new ArrayList<Category>();
		
		// load category file - quite crude
		try {
			InputStream instream = getAssets().open("text/headers.txt");
			int id = 0;
			if (instream != null) {
				Scanner scanner = new Scanner(instream);
				while (scanner.hasNext()) {
					String line = scanner.nextLine();
					// Each header line is a number, a dot and a label, and id counts lines from 0.
					// The label starts after the first dot, so "12.Food. Drinks" gives 12 and
					// "Food. Drinks". A line without a leading integer and dot makes parseInt or
					// substring throw, which the IOException handler does not catch.
					String[] number = line.split("\\.");
					String label = line.substring(number[0].length() + 1);
					categoryList.add(new Category(id, Integer.parseInt(number[0]), label));
					id++;
					Log.d(TAG, "Loading category: " + number[0] + ". " + label );
				}
				scanner.close();
			}
			else {
				Log.d(TAG, "NO FILE!");
			}
		} catch (IOException e) {
			Log.e(TAG, "Cannot load category data from assets!");
		}
		
		// load fiche list file - also quite crude
		String files[] = null;
		try {
			// Names in the audio folder are handled in the order list returns them: names
			// containing "!" mark the start of the next category, and all others are fiches of the
			// current one.
			files = this.getAssets().list("audio");
			int categoryIdIndicator = 0;
			int lastId = 0;
			boolean firstLoop = true;
			// Example: for "a!", "x", "y", "b!", "z", category 0 opens with first fiche id 0 and
			// gets x and y; category 1 opens with first fiche id set to y's id and gets z.
			for (String s : files) {
				// if this is a category name just switch the category Id
				if (s.contains("!")) {
					// first category marker: stay on the first category
					if (firstLoop) {
						// The first marker does not advance the index, so it maps to header entry
						// 0. The listing must start with a marker, otherwise the first fiche finds
						// no list in the map.
						list.put(categoryList.get(categoryIdIndicator), new ArrayList<Fiche>());
						categoryList.get(categoryIdIndicator).setFirstFicheId(lastId);
						firstLoop = false;
					}
					else {
						// Each later marker advances to the next header entry, so there must be no
						// more markers than header lines in categoryList.
						categoryIdIndicator++;
						list.put(categoryList.get(categoryIdIndicator), new ArrayList<Fiche>());
						categoryList.get(categoryIdIndicator).setFirstFicheId(lastId);				
					}
					
				}
				else {
					Fiche f = new Fiche(s);
					list.get(categoryList.get(categoryIdIndicator)).add(f);
					// Remembers the id of the most recent fiche, which the next marker stores as
					// its category's first fiche id.
					lastId = f.getId();
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "Cannot load fiche data from assets!");
		}

		// pass everything to AudioPlayer
		mFicheList = list;
		mCategoryList = categoryList;
		AudioPlayer audioPlayer = AudioPlayer.getInstance();
		audioPlayer.setData(categoryList, list);
	}
	
	
	private void setupAppLock(){
		// zaciagnij informacje z shared preferences
		SharedPreferences preferences = getSharedPreferences("prolog_app_preferences", 0);
		boolean isAppUnlocked = preferences.getBoolean("unlocked", false);
		Settings.APP_UNLOCKED = isAppUnlocked;
	}
	
	/**
	 * Only changes colours and backgrounds; clicks stay gated by the handlers that check
	 * Settings.APP_UNLOCKED.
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
		} else {
			buttonsLocked = false;
			buttonToRandomText.setTextColor(getResources().getColor(R.color.darkTextColor));
			buttonToRandomTextEn.setTextColor(getResources().getColor(R.color.main));
			buttonAllText.setTextColor(getResources().getColor(R.color.darkTextColor));
			buttonAllTextEn.setTextColor(getResources().getColor(R.color.main));
			buttonRandom.setBackground(getResources().getDrawable(R.drawable.button_home));
			buttonAll.setBackground(getResources().getDrawable(R.drawable.button_home));
		}
	}
	
	
	private void showLockDialog(){
		// Builds the same code dialog as FicheListActivity, except that a valid code here also
		// restores the button style at once.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		TextView textView = new TextView(this);
		LinearLayout linearLayout = new LinearLayout(this);
		
		textView.setText(R.string.lock_dialog_text);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		
		alert.setTitle(getResources().getString(R.string.lock_dialog_title));

		final EditText input = new EditText(this);
		input.setSingleLine();
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(textView);
		linearLayout.addView(input);
		linearLayout.setPadding(10,10,10,10);
		alert.setView(linearLayout);

		alert.setPositiveButton(getResources().getString(R.string.lock_dialog_positive), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		  String value = input.getText().toString();
		  // Exact match against the two accepted forms. On success the flag is persisted, then set
		  // in memory, then the buttons are restyled.
		  if(value.equals("XXXX-XXXX-XXXX") || value.equals("XXXXXXXXXXXX")){
			  unlockApplication();
			  Settings.APP_UNLOCKED = true;
			  setButtonsLocked(false);
			  Toast.makeText(getApplicationContext(), getResources().getString(R.string.valid_code_text), Toast.LENGTH_SHORT).show();
		  }
		  else{
			  Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalid_code_text), Toast.LENGTH_SHORT).show();
		  }
		    
		  }
		});

		alert.setNegativeButton(getResources().getString(R.string.lock_dialog_negative), new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    // Canceled.
		  }
		});

		alert.show();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Covers an unlock entered in FicheListActivity's dialog while this screen was in the
		// background, and buttonsLocked skips restyling when nothing changed.
		if(Settings.APP_UNLOCKED && buttonsLocked){
			setButtonsLocked(false);
		}
	}
	
	
	public void unlockApplication(){
		// Writes the key that setupAppLock reads back, and commit writes synchronously on the
		// calling thread.
		SharedPreferences preferences = getSharedPreferences("prolog_app_preferences", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("unlocked", true);
		editor.commit();
	}

}
