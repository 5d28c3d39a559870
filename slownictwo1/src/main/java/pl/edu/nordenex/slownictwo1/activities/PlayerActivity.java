/*
 * Drives a fiche player screen. It builds a ViewPager of asset image names, either for one
 * category or for all images shuffled, and hands the pager, adapter and indicator to the shared
 * AudioPlayer singleton. It also keeps the control panel icons in step with the player's lock and
 * autoplay modes. onCreate picks one of four start paths from the intent extras and
 * savedInstanceState, and each path calls setupViewPager before giving mViewPager and
 * mFicheSwiperAdapter to the player, because those fields are only assigned there. Swipes and
 * next/prev buttons move the pager and store the new index in the adapter, and the page listener
 * compares that stored index with the selected page to choose playPrevFiche or playNextFiche.
 */
package pl.edu.nordenex.slownictwo1.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.IconTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.UnderlinePageIndicator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import pl.edu.nordenex.slownictwo1.R;
import pl.edu.nordenex.slownictwo1.adapters.FicheSwiperAdapter;
import pl.edu.nordenex.slownictwo1.data.Category;
import pl.edu.nordenex.slownictwo1.data.Settings;
import pl.edu.nordenex.slownictwo1.player.AudioPlayer;

public class PlayerActivity extends Activity {
    private static final String TAG = PlayerActivity.class.getSimpleName();
    /**
     * Reassigned by every setupViewPager call; the adapter is a new instance each time, while the
     * pager view comes from the same layout id.
     */
    private ViewPager mViewPager;
    private FicheSwiperAdapter mFicheSwiperAdapter;
    private UnderlinePageIndicator mIndicator;

    /**
     * Shared singleton holding the current group, the lock and autoplay modes and the views it was
     * given; it outlives this activity, which is how the recreation branch recovers the group.
     */
    private AudioPlayer audioPlayer;

    /**
     * Main colour while pressed and white otherwise; applied only when the play button goes back
     * to its inactive look.
     */
    private ColorStateList colorStateList;

    /**
     * These three buttons are kept as fields because mode changes restyle or disable them after
     * setup.
     */
    private IconTextView mButtonPlayView;
    private IconTextView mButtonLockView;
    private IconTextView mButtonAutoplayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_player);
        //Ignore the orientation sensor
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // Both label views are given to the player before any branch below calls prepareFiche.
        TextView groupLabelView = (TextView) findViewById(R.id.fiche_label_view);
        TextView ficheNumberView = (TextView) findViewById(R.id.fiche_number_view);

        // Must run before the mode branches, since the autoplay branch restyles the button fields
        // assigned here.
        setupControlPanel();

        audioPlayer = AudioPlayer.getInstance();
        audioPlayer.setGroupLabelView(groupLabelView);
        audioPlayer.setFicheNumberView(ficheNumberView);

        //Pager's indicator
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        // Keeps the underline shown instead of letting the indicator fade it out.
        mIndicator.setFades(false);

        //Set color list for play/pause IconTextView
        colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{  android.R.attr.state_pressed}, // pressed
                        new int[] {}
                },
                new int[] {
                        getResources().getColor(R.color.main),
                        getResources().getColor(R.color.white)
                }
        );

        //NORMAL MODE
        if(savedInstanceState==null && getIntent().hasExtra("position")) {
            //Setup fiche position in the pager
            int groupPosition = getIntent().getIntExtra("position", 0);

            // Fresh launch for one category: the "position" extra is the category index, so 2
            // opens the third category at its first fiche (index 0).
            Log.d(TAG, "SETUP VIEWPAGER with group id: "+groupPosition);
            setupViewPager(groupPosition, false);
            audioPlayer.prepareFiche(groupPosition, 0);
            audioPlayer.setupPager(mViewPager, mFicheSwiperAdapter, mIndicator);

        //RANDOM MODE
        } else if(getIntent().hasExtra("random")) {
            // Not guarded by savedInstanceState, so a recreated random screen builds a new
            // shuffled order; the -1 group is ignored because shuffle mode skips the category
            // lookup.
            setupViewPager(-1, true);
            audioPlayer.setupPager(mViewPager, mFicheSwiperAdapter, mIndicator);
            // The player receives the same shuffled array the adapter displays, after it already
            // has the pager.
            audioPlayer.enterShuffleMode(mFicheSwiperAdapter.getImageList());

        //AUTOPLAY MODE
        } else if(savedInstanceState==null && getIntent().hasExtra("autoplay")) {
            // Autoplay always starts at category 0, fiche 0; the four calls below give the
            // controls their autoplay look and disable the lock button.
            setupViewPager(0, false);
            audioPlayer.prepareFiche(0, 0);
            audioPlayer.enterAutoplayMode(mViewPager, mFicheSwiperAdapter, mIndicator);

            changeLockButtonState(true);
            changeAutoplayButtonState(true);
            changePlayButtonState(true, true);
            setAllButtonsDisabled(true);

        //ORIENTATION CHANGED!
        } else {
            // Reached on recreation of a normal or autoplay launch, or when no known extra is
            // present. The pager is rebuilt for the group the player remembers and restarts at
            // fiche 0 through setupPager, not enterAutoplayMode.
            Log.d(TAG, "Orientation change!");
            mFicheSwiperAdapter = null;
            mViewPager = null;
            int groupPosition = audioPlayer.getActualGroupPosition();

            setupViewPager(groupPosition, false);
            audioPlayer.prepareFiche(groupPosition, 0);
            audioPlayer.setupPager(mViewPager, mFicheSwiperAdapter, mIndicator);

            Log.d(TAG, "SETUP VIEWPAGER");
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);
        // Bound after the branches so the indicator follows whichever pager and adapter the chosen
        // path set up.
        mIndicator.setViewPager(mViewPager);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                //Exit autoplay or lock mode
                if(audioPlayer.isInAutoplayMode()) {
                    audioPlayer.exitAutoplayMode();
                } else if(audioPlayer.isInLockMode()) {
                    audioPlayer.exitLockMode();
                }
                super.onBackPressed();
                // Called right after the back navigation so this slide-out animation replaces the
                // default transition.
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        //Exit autoplay or lock mode
        if(audioPlayer.isInAutoplayMode()) {
            audioPlayer.exitAutoplayMode();
        } else if(audioPlayer.isInLockMode()) {
            audioPlayer.exitLockMode();
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    private void setupControlPanel() {
        mButtonPlayView = (IconTextView) findViewById(R.id.button_play);
        IconTextView buttonNextView = (IconTextView) findViewById(R.id.button_next);
        IconTextView buttonPrevView = (IconTextView) findViewById(R.id.button_prev);
        IconTextView buttonPrevGroupView = (IconTextView) findViewById(R.id.button_prev_group);
        IconTextView buttonNextGroupView = (IconTextView) findViewById(R.id.button_next_group);
        mButtonLockView = (IconTextView) findViewById(R.id.button_lock);
        mButtonAutoplayView = (IconTextView) findViewById(R.id.button_autoplay);
        //Change default settings
        mButtonLockView.setText("{fa-unlock-alt}");
        mButtonLockView.setTextColor(getResources().getColor(R.color.white));
        mButtonAutoplayView.setTextColor(getResources().getColor(R.color.white));

        mButtonPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In autoplay the play button acts as stop and restores the normal control look;
                // otherwise it reveals the current text cover and plays.
                if(audioPlayer.isInAutoplayMode()) {
                    //Exit autoplay mode
                    audioPlayer.exitAutoplayMode();
                    //Unlock buttons
                    changeLockButtonState(false);
                    changeAutoplayButtonState(false);
                    changePlayButtonState(false, true);
                    setAllButtonsDisabled(false);
                } else {
                    animateTextCover();
                    audioPlayer.play();
                }
            }
        });
        buttonNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the covers on the pages beside the current one before the pager moves.
                clearNeibourTextCover();
                if(audioPlayer.isInAutoplayMode()) {
                    // In autoplay the player's own pager and adapter are used, since those are the
                    // instances enterAutoplayMode received.
                    int actualPosition = audioPlayer.getmFicheSwiperAdapter().getActualPosition();
                    audioPlayer.getmViewPager().setCurrentItem(actualPosition+1);
                    // Read back from the pager because ViewPager clamps out-of-range items, e.g.
                    // next on the last page leaves it in place. The store comes after
                    // setCurrentItem so the page listener still compares against the old index and
                    // picks the right direction.
                    audioPlayer.getmFicheSwiperAdapter().setActualPosition(audioPlayer.getmViewPager().getCurrentItem());
                } else {
                    int actualPosition = mFicheSwiperAdapter.getActualPosition();
                    mViewPager.setCurrentItem(actualPosition+1);
                    mFicheSwiperAdapter.setActualPosition(mViewPager.getCurrentItem());
                }
            }
        });
        buttonPrevView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearNeibourTextCover();
                if(audioPlayer.isInAutoplayMode()) {
                    int actualPosition = audioPlayer.getmFicheSwiperAdapter().getActualPosition();
                    audioPlayer.getmViewPager().setCurrentItem(actualPosition-1);
                    audioPlayer.getmFicheSwiperAdapter().setActualPosition(audioPlayer.getmViewPager().getCurrentItem());
                } else {
                    // Same as next, one step back; on page 0 the pager stays at 0.
                    int actualPosition = mFicheSwiperAdapter.getActualPosition();
                    mViewPager.setCurrentItem(actualPosition-1);
                    mFicheSwiperAdapter.setActualPosition(mViewPager.getCurrentItem());
                }
            }
        });
        buttonNextGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check if app is unlocked
                if(Settings.APP_UNLOCKED) {
                    // When unlocked, the upper bound is the number of categories: with 8
                    // categories, group 7 is the last one reachable.
                    if(audioPlayer.getActualGroupPosition()+1< audioPlayer.getCategoryFicheList().size()) {
                        int position = audioPlayer.getActualGroupPosition()+1;
                        setupViewPager(position, false);
                        audioPlayer.prepareFiche(position, 0);
                        // Rebuilding the pager replaces the adapter, so in autoplay the player is
                        // given the new instances again.
                        if(audioPlayer.isInAutoplayMode()) {
                            audioPlayer.enterAutoplayMode(mViewPager, mFicheSwiperAdapter, mIndicator);
                        }
                    }
                    //locked app means only the first 3 groups are free
                } else {
                    // When locked, only groups 0, 1 and 2 open: from group 2, 2+1<3 fails and the
                    // unlock toast is shown instead.
                    if(audioPlayer.getActualGroupPosition()+1<3) {
                        int position = audioPlayer.getActualGroupPosition()+1;
                        setupViewPager(position, false);
                        audioPlayer.prepareFiche(position, 0);
                        if(audioPlayer.isInAutoplayMode()) {
                            audioPlayer.enterAutoplayMode(mViewPager, mFicheSwiperAdapter, mIndicator);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.unlock_your_app_text), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        buttonPrevGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at group 0; the group below is rebuilt starting at its first fiche.
                if(audioPlayer.getActualGroupPosition()>0) {
                    int position = audioPlayer.getActualGroupPosition()-1;
                    setupViewPager(position, false);
                    audioPlayer.prepareFiche(position, 0);
                    if(audioPlayer.isInAutoplayMode()) {
                        audioPlayer.enterAutoplayMode(mViewPager, mFicheSwiperAdapter, mIndicator);
                    }
                }
            }
        });
        // Lock toggles change the play button's colour only (autoplay false), leaving its icon as
        // it is.
        mButtonLockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Toggle lock mode and update button icons
                if(audioPlayer.isInLockMode()) {
                    audioPlayer.exitLockMode();
                    changeLockButtonState(false);
                    changePlayButtonState(false, false);
                } else {
                    audioPlayer.enterLockMode();
                    changeLockButtonState(true);
                    changePlayButtonState(true, false);
                }
            }
        });
        mButtonAutoplayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's current pager fields are passed, so autoplay runs on the group
                // shown at that moment.
                if(!audioPlayer.isInAutoplayMode()) {
                    //Enter autoplay mode
                    audioPlayer.enterAutoplayMode(mViewPager, mFicheSwiperAdapter, mIndicator);
                    //Lock buttons
                    changeLockButtonState(true);
                    changeAutoplayButtonState(true);
                    changePlayButtonState(true, true);
                    setAllButtonsDisabled(true);
                }
                else {
                    //Exit autoplay mode
                    audioPlayer.exitAutoplayMode();
                    //Unlock buttons
                    changeLockButtonState(false);
                    changeAutoplayButtonState(false);
                    changePlayButtonState(false, true);
                    setAllButtonsDisabled(false);
                }
            }
        });
    }

    /**
     * Setup view pager to load specific group of fiches in
     * groups of pictures with navigate labels.
     * @param groupPosition
     */
    private void setupViewPager(int groupPosition, boolean shuffleMode) {
        //Load array with images
        String[] allImages;

        // A size of -1 takes every image from index 0; the underline indicator is hidden with zero
        // alpha in this mode.
        if(shuffleMode) {
            allImages = setDataForViewPager(0, -1, shuffleMode);
            mIndicator.setAlpha(0.0f);
        } else {
            // A category's fiches form one run in the asset listing: first id 10 with 5 fiches
            // selects img[10] to img[14].
            Category groupFiche = audioPlayer.getCategoryFicheList().get(groupPosition);
            int size = audioPlayer.getFicheList().get(groupFiche).size();

            //start at the first fiche index of the category
            allImages = setDataForViewPager(groupFiche.getFirstFicheId(), size, shuffleMode);
        }

        //Set array of pictures in pager
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The new adapter starts at position 0, matching prepareFiche(position, 0) in the callers.
        mFicheSwiperAdapter = new FicheSwiperAdapter(PlayerActivity.this, allImages, 0);
        mViewPager.setAdapter(mFicheSwiperAdapter);
        // Registered on the indicator, which passes along the pager's page events; re-registering
        // here replaces the listener that held the previous adapter.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                clearNeibourTextCover();
                Log.d(TAG, "Page selected: " + position);
                // Direction comes from the adapter's stored index: stored 3 and selected 2 plays
                // the previous fiche, while an equal or higher index plays the next; the store
                // then follows the selection.
                if (mFicheSwiperAdapter.getActualPosition() > position) {
                    //Go to the previous
                    Log.d(TAG, "PLAY PREV");
                    audioPlayer.playPrevFiche();
                    mFicheSwiperAdapter.setActualPosition(position);
                } else {
                    Log.d(TAG, "PLAY NEXT");
                    //Go to the next
                    audioPlayer.playNextFiche();
                    mFicheSwiperAdapter.setActualPosition(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Create chunk of pictures
     * @param position
     * @param mSize
     * @return String[]
     */
    public String[] setDataForViewPager(int position, int mSize, boolean shuffle) {
        Log.e(TAG, "setDataForViewPager");
        String img[] = null;
        int size = mSize;
        try {

            // Lists the file names in the assets "img" folder; the chunk below indexes into this
            // listing.
            img = getAssets().list("img");
            //Convert size for -1 to full array
            if(size<0) {
                // A negative size means the whole listing, as used by shuffle mode.
                size = img.length;
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot load image file");
            e.printStackTrace();

        }

        // Copies the window [position, position+size) of the listing into a new array.
        String[] images = new String[size];
        for(int i=0; i<size; i++){
            images[i] = img[position + i];
            Log.d(TAG, "Loading chunk: " + img[position+i]);
        }
        if(shuffle) {
            // Arrays.asList is backed by images, so the shuffle reorders the returned array
            // itself.
            Collections.shuffle(Arrays.asList(images));
        }
        return images;
    }

    private void changeLockButtonState(boolean state) {
        // true shows the locked icon in the main colour; false shows the open icon in white.
        if(state) {
            mButtonLockView.setText("{fa-lock}");
            mButtonLockView.setTextColor(getResources().getColor(R.color.main));
        } else {
            mButtonLockView.setText("{fa-unlock-alt}");
            mButtonLockView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void changePlayButtonState(boolean state, boolean autoplay) {
        // state picks the active look; autoplay decides whether the icon also switches between
        // pause and play, so lock mode changes only the colour.
        if(state) {
            if(autoplay) {
                mButtonPlayView.setText("{fa-pause}");
            }
            mButtonPlayView.setTextColor(getResources().getColor(R.color.main));
        } else {
            if(autoplay) {
                mButtonPlayView.setText("{fa-play-circle}");
            }
            // The colour list restores the pressed-state feedback that the plain active colour
            // removes.
            mButtonPlayView.setTextColor(colorStateList);
        }
    }

    private void changeAutoplayButtonState(boolean state){
        if(state) {
            mButtonAutoplayView.setTextColor(getResources().getColor(R.color.main));
        } else {
            mButtonAutoplayView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void setAllButtonsDisabled(boolean state) {
        // true disables the lock button and false enables it; no other button is changed here.
        mButtonLockView.setEnabled(!state);
    }

    private void animateTextCover() {
        // Fades the current page's cover to fully clear over 500 ms; fill-after keeps it hidden
        // after the animation ends.
        if(Settings.APP_TEXT_COVERS) {
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            // The page view is found by the tag "item" plus its index; when it is not found,
            // nothing animates.
            View view = mViewPager.findViewWithTag("item" + mViewPager.getCurrentItem());
            if (view != null) {
                View textCover = view.findViewById(R.id.textCover);
                textCover.startAnimation(animation);
            }
        }
    }

    private void clearNeibourTextCover() {
        if(Settings.APP_TEXT_COVERS) {
            // The previous page is touched only when its index is not negative.
            if(mViewPager.getCurrentItem() - 1 >= 0) {
                View view = mViewPager.findViewWithTag("item" + (mViewPager.getCurrentItem() - 1));
                if (view != null) {
                    View textCover = view.findViewById(R.id.textCover);
                    // Clearing the animation drops the kept fill-after state, and alpha 1 makes
                    // the cover fully visible again.
                    textCover.clearAnimation();
                    textCover.setAlpha(1.0f);
                }
            }
            // The following page is then reset the same way, when a view with its tag is found.
            if(mViewPager.getCurrentItem() + 1 <= mFicheSwiperAdapter.getCount()) {
                View view = mViewPager.findViewWithTag("item"+(mViewPager.getCurrentItem()+1));
                if(view!=null) {
                    View textCover = view.findViewById(R.id.textCover);
                    textCover.clearAnimation();
                    textCover.setAlpha(1.0f);
                }
            }
        }
    }
}
