/*
 * Lists the vocabulary categories held by the AudioPlayer singleton and opens PlayerActivity for a
 * tapped row, gating rows by the shared Settings.APP_UNLOCKED flag. Rows 0 to 2 are always open.
 * While the flag is false, any other row raises a dialog asking for a code. A matching code stores
 * "unlocked" in the "prolog_app_preferences" file, the key HomeActivity reads at start-up, and
 * sets the flag in memory so later taps go straight through.
 */
package pl.edu.nordenex.slownictwo1.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.edu.nordenex.slownictwo1.R;
import pl.edu.nordenex.slownictwo1.adapters.FicheListAdapter;
import pl.edu.nordenex.slownictwo1.data.Category;
import pl.edu.nordenex.slownictwo1.data.Settings;
import pl.edu.nordenex.slownictwo1.player.AudioPlayer;

public class FicheListActivity extends ListActivity {
	
	@SuppressWarnings("unused")
	private static final String TAG = FicheListActivity.class.getSimpleName();
	/**
	 * Kept as a field so the click listener can ask it to redraw the rows after showing the lock
	 * dialog.
	 */
	private ArrayAdapter<Category> listViewAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fiche_list);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// setup listview
		ArrayList<Category> categories = AudioPlayer.getInstance().getCategoryFicheList();
		listViewAdapter = new FicheListAdapter(this, categories);
		setListAdapter(listViewAdapter);
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are zero-based, so the free rows are 0, 1 and 2; for example, tapping
				// position 3 while locked shows the dialog instead of starting the player.
				if (Settings.APP_UNLOCKED || position < 3){
					Intent listIntent = new Intent(getApplicationContext(), PlayerActivity.class);
					// The row index is passed unchanged to PlayerActivity as the "position" extra.
					listIntent.putExtra("position", position);
					startActivity(listIntent);
					overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
				}
				else {
					showLockDialog();
					// The dialog does not block, so this redraw runs as soon as the dialog
					// appears, before any code is entered.
					listViewAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		if (item.getItemId() == android.R.id.home) {
			// The action bar up arrow acts like Back and plays the reverse of the slide used when
			// this screen was opened.
			super.onBackPressed();
			overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
			returnValue = true;
		} else {
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}
	
	
	private void showLockDialog(){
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
		  // Exact, case-sensitive comparison against two accepted forms of the code, so extra
		  // spaces around the input make it fail.
		  if(value.equals("XXXX-XXXX-XXXX") || value.equals("XXXXXXXXXXXX")){
			  // The flag is persisted before the in-memory Settings value is set, so the unlock
			  // also survives a restart of the app.
			  unlockApplication();
			  Settings.APP_UNLOCKED = true;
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
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
	}
	
	public void unlockApplication(){
		// Mode 0 is MODE_PRIVATE, and the file name and key must match HomeActivity.setupAppLock,
		// which reads the flag back; commit writes synchronously.
		SharedPreferences preferences = getSharedPreferences("prolog_app_preferences", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("unlocked", true);
		editor.commit();
	}
}
