/*
 * Keeps one shared player that plays fiche audio from the assets "audio/" folder and tracks the
 * current category and fiche position. Callers supply the category and fiche lists through
 * setData, the header views and a Context before calling prepareFiche or play. prepareFiche
 * updates the position and header, and starts playback immediately only in lock mode. In autoplay
 * mode the completion listener advances the pager page, and after the last page moves to the next
 * category by rebuilding the pager adapter. Shuffle mode replaces the shared lists with one
 * synthetic category.
 */
package pl.edu.nordenex.slownictwo1.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.UnderlinePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import pl.edu.nordenex.slownictwo1.R;
import pl.edu.nordenex.slownictwo1.adapters.FicheSwiperAdapter;
import pl.edu.nordenex.slownictwo1.data.Category;
import pl.edu.nordenex.slownictwo1.data.Fiche;
import pl.edu.nordenex.slownictwo1.data.Settings;

public class AudioPlayer {

    private static final String TAG = AudioPlayer.class.getSimpleName();
    /**
     * Maps each category to its fiches. Category does not override equals or hashCode, so lookups
     * only succeed with the very objects held in mCategoryList.
     */
    private HashMap<Category, ArrayList<Fiche>> mFicheList;
    private ArrayList<Category> mCategoryList;
    private TextView groupLabelView, ficheNumberView;
    /**
     * Static and created in the constructor, so one MediaPlayer serves every fiche and is reset
     * before each new one.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Together with actualGroupPosition, this locates the current fiche as
     * mFicheList.get(mCategoryList.get(group)).get(child).
     */
    private int actualChildPosition;
    private int actualGroupPosition;
    private Context context;
    private Fiche actualFiche;
    /**
     * Lock mode makes prepareFiche start playback at once; entering autoplay turns lock mode on as
     * well.
     */
    private boolean isInShuffleMode, isInAutoplayMode, isInLockMode;
    private static AudioPlayer instance = null;
    private ViewPager mViewPager;
    private UnderlinePageIndicator mIndicator;
    private FicheSwiperAdapter mFicheSwiperAdapter;


    protected AudioPlayer(){
        mediaPlayer = new MediaPlayer();
        actualFiche = null;
        isInShuffleMode = false;
        isInAutoplayMode = false;
        isInLockMode = false;
    }

    /**
     * Creates the shared instance on the first call and returns the same one on every later call.
     */
    public static AudioPlayer getInstance(){
        if(instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * Stores the given collections themselves rather than copies, so enterShuffleMode's clear
     * empties the caller's lists too.
     */
    public void setData(ArrayList<Category> categoryList, HashMap<Category, ArrayList<Fiche>> list){
        mFicheList = list;
        mCategoryList = categoryList;
    }

    public void setGroupLabelView(TextView textView){
        groupLabelView = textView;
    }
    public void setFicheNumberView(TextView textView){
        ficheNumberView = textView;
    }
    public void setContext(Context context){
        this.context = context;
    }
    public HashMap<Category, ArrayList<Fiche>> getFicheList(){
        return mFicheList;
    }
    public ArrayList<Category> getCategoryFicheList(){
        return mCategoryList;
    }

    public void play(){
        Log.d(TAG, "Playing fiche " + actualGroupPosition + "," + actualChildPosition);
        // Reset returns the player to its idle state, so a new data source can be set even while a
        // fiche is still playing.
        mediaPlayer.reset();
        try {
            // Requires setContext and a prior prepareFiche; the fiche's filename is resolved under
            // "audio/" in the assets.
            AssetFileDescriptor descr = context.getAssets().openFd("audio/" + actualFiche.getFilename());
            mediaPlayer.setDataSource(descr.getFileDescriptor(), descr.getStartOffset(), descr.getLength());
            // The descriptor is closed once the player has been given the file's offset and
            // length.
            descr.close();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        animateTextCover();
        mediaPlayer.start();

        // A new listener is installed on every play and replaces the previous one.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //Autoplay
                if(isInAutoplayMode){

                    int actualPosition=mFicheSwiperAdapter.getActualPosition();
                    // When the finished fiche is on the last page, for example position 4 of 5
                    // pages, autoplay moves to the next category instead of the next page.
                    if((actualPosition+1) == mFicheSwiperAdapter.getCount()){

                        // After the final category nothing further happens.
                        if( getActualGroupPosition() + 1 < getCategoryFicheList().size()){

                            // When unlocked, any next category is allowed. Otherwise only group
                            // positions below APP_NUMBER_OF_UNLOCKED_CATEGORIES are allowed: with
                            // 3, the player moves from group 1 to group 2, but at group 2 it shows
                            // a toast.
                            if(Settings.APP_UNLOCKED) {

                                int position = getActualGroupPosition()+1;
                                setupViewPagerWhileAutoplay(position);
                                // The pager is rebuilt for the new category first, then its first
                                // fiche is prepared. Because autoplay keeps lock mode on,
                                // prepareFiche calls play again.
                                prepareFiche( position, 0);

                            } else {

                                if(getActualGroupPosition() + 1 < Settings.APP_NUMBER_OF_UNLOCKED_CATEGORIES){

                                    int position = getActualGroupPosition()+1;

                                    setupViewPagerWhileAutoplay(position);
                                    animateTextCover();
                                    prepareFiche( position, 0);
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.unlock_your_app_text),Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    } else {
                        // For a pager rebuilt by setupViewPagerWhileAutoplay, the indicator's page
                        // listener then calls playNextFiche, which plays the fiche because lock
                        // mode is on.
                        mViewPager.setCurrentItem(actualPosition+1);
                        mFicheSwiperAdapter.setActualPosition(actualPosition+1);

                    }
                }
            }
        });
    }

    /**
     * The positions must lie inside the lists, or ArrayList.get throws. Sets actualFiche and both
     * positions and refreshes the header texts.
     */
    public void prepareFiche(int groupPosition, int childPosition){
        Log.d(TAG, "Preparing fiche "+groupPosition+","+childPosition);
        Category group = mCategoryList.get(groupPosition);
        actualFiche = mFicheList.get(group).get(childPosition);
        actualChildPosition = childPosition;
        actualGroupPosition = groupPosition;
        prepareFicheHeader();
        if(isInLockMode){
            play();
        }
    }

    private void prepareFicheHeader(){
        // With category number 2 and label L, the header reads "2. L" normally and just "L" in
        // shuffle mode.
        if(!isInShuffleMode){
            Category group = mCategoryList.get(actualGroupPosition);
            groupLabelView.setText(group.getCategoryNumber() + ". " + group.getLabel());
            ficheNumberView.setText(actualFiche.getId()+"");
        } else {
            Category group = mCategoryList.get(actualGroupPosition);
            groupLabelView.setText(group.getLabel());
            ficheNumberView.setText(actualFiche.getId()+"");
        }
    }

    public void playNextFiche() {

        Category actualGroup = mCategoryList.get(actualGroupPosition);

        // At the last fiche of the category this does nothing; it never crosses into the next
        // category.
        if(actualChildPosition != mFicheList.get(actualGroup).size()-1){

            Log.d(TAG, "playNextFiche" + getActualGroupPosition() + "," + getActualChildPosition());
            prepareFiche(actualGroupPosition, actualChildPosition + 1);
        }
    }
    public void playPrevFiche() {

        // At the first fiche this does nothing.
        if(actualChildPosition != 0){
            Log.d(TAG, "playPrevFiche" + getActualGroupPosition() + "," + getActualChildPosition());
            prepareFiche(actualGroupPosition, actualChildPosition - 1);
        }
    }

    public Fiche getFicheAtPosition(int group, int child){
        Category actualGroup = mCategoryList.get(group);
        return mFicheList.get(actualGroup).get(child);
    }

    public int getActualGroupPosition(){
        return actualGroupPosition;
    }
    public int getActualChildPosition(){
        return actualChildPosition;
    }

    /**
     * Each entry contributes its first three characters plus "-PL.mp3", so an entry starting with
     * "007" becomes fiche "007-PL.mp3" with id 7.
     */
    public void enterShuffleMode(String[] shuffledFiches){

        ArrayList<Fiche> fiches = new ArrayList<>();

        for(String file:shuffledFiches){
            String fileName = file.substring(0,3);
            fileName += "-PL.mp3";
            fiches.add(new Fiche(fileName));
        }
        // The synthetic category has id 0 and number 1, and its label comes from the random button
        // string.
        Category randomGroupFiche = new Category(0,1,context.getResources().getString(R.string.button_random));
        // All categories are replaced by the single random one; exitShuffleMode only resets the
        // flag and does not restore the lists.
        mFicheList.clear();
        mCategoryList.clear();
        mFicheList.put(randomGroupFiche, fiches);
        mCategoryList.add(randomGroupFiche);
        isInShuffleMode = true;
        prepareFiche(0,0);
    }

    public boolean isInShuffleMode(){
        return isInShuffleMode;
    }
    public boolean isInLockMode(){
        return isInLockMode;
    }
    public boolean isInAutoplayMode(){
        return isInAutoplayMode;
    }
    public void enterLockMode(){
        isInLockMode = true;
    }
    public void exitLockMode(){
        isInLockMode = false;
    }
    public void exitShuffleMode(){
        isInShuffleMode = false;
    }

    /**
     * The pager, adapter and indicator passed here are later used by the completion listener and
     * setupViewPagerWhileAutoplay. The current fiche starts playing immediately.
     */
    public void enterAutoplayMode(ViewPager viewPager, FicheSwiperAdapter swiperAdapter, UnderlinePageIndicator indicator){

        mViewPager = viewPager;
        mFicheSwiperAdapter = swiperAdapter;
        isInAutoplayMode = true;
        mIndicator = indicator;
        enterLockMode();
        play();
    }

    public void setupPager(ViewPager viewPager, FicheSwiperAdapter swiperAdapter, UnderlinePageIndicator indicator){
        mViewPager = viewPager;
        mFicheSwiperAdapter = swiperAdapter;
        mIndicator = indicator;
    }

    public void exitAutoplayMode(){
        isInAutoplayMode = false;
        exitLockMode();
    }

    /**
     * Builds the image names for a category from its firstFicheId and fiche count, and replaces
     * the pager adapter, starting at page 0. It also attaches a listener that turns page moves
     * into previous or next fiche steps.
     */
    private void setupViewPagerWhileAutoplay(int groupPosition){
        Category groupFiche = getCategoryFicheList().get(groupPosition);
        int size = getFicheList().get(groupFiche).size();

        // firstFicheId serves as the starting index into the listing of the "img" asset folder.
        String[] allImages = setDataForViewPager(groupFiche.getFirstFicheId(),size,false);

        mFicheSwiperAdapter = new FicheSwiperAdapter(context, allImages,0);

        mIndicator.setViewPager(mViewPager);
        mIndicator.setFades(false);


        mViewPager.setAdapter(mFicheSwiperAdapter);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.d(TAG,"Page selected: "+i);

                // A selected page lower than the stored position counts as a step back; any other
                // index, including the same one, calls playNextFiche.
                if(mFicheSwiperAdapter.getActualPosition()>i){

                    Log.d(TAG,"PLAY PREV");
                    playPrevFiche();
                    mFicheSwiperAdapter.setActualPosition(i);
                } else {

                    Log.d(TAG,"PLAY NEXT");
                    playNextFiche();
                    mFicheSwiperAdapter.setActualPosition(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    /**
     * Returns mSize consecutive names from the "img" asset listing, starting at index position; a
     * negative mSize uses the listing's full length. For example, position 10 and mSize 3 give
     * entries 10, 11 and 12. Shuffling reorders the returned array in place, because Arrays.asList
     * is backed by it.
     */
    public String[] setDataForViewPager(int position, int mSize, boolean shuffle){
        Log.e(TAG,"setDataForViewPager");
        int size = mSize;
        String[] images = null;
        String[] names = null;
        try {
            names = context.getAssets().list("img");
            if(size < 0){
                size = names.length;
            }
        } catch (IOException e){
            Log.e(TAG,"Cannot load image file");
            e.printStackTrace();
        }
        images = new String[size];
        for(int i=0; i<size; i++){
            images[i] = names[position+i];
            Log.d(TAG,"Loading chunk: "+names[position + i]);
        }
        if(shuffle){
            Collections.shuffle(Arrays.asList(images));
        }

        return images;
    }

    public FicheSwiperAdapter getmFicheSwiperAdapter(){
        return mFicheSwiperAdapter;
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    public void setActualChildPosition(int childPosition){
        actualChildPosition = childPosition;
    }

    private void animateTextCover(){

        if(Settings.APP_TEXT_COVERS) {
            // The cover fades from fully opaque to transparent over 500 ms and stays transparent
            // because setFillAfter is true.
            Animation animation = new AlphaAnimation(1.0f, 0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            // Pages are found by the tag "item" plus their index; if the current page's view is
            // not found, the cover of page 0 is animated instead.
            View view = mViewPager.findViewWithTag("item" + mViewPager.getCurrentItem());
            if (view != null) {
                Log.d(TAG, "Starting animation");
                View textCover = view.findViewById(R.id.textCover);
                textCover.startAnimation(animation);
            } else {
                //Current page view not found, fall back to the first page
                view = mViewPager.findViewWithTag("item0");
                if (view != null) {
                    Log.d(TAG, "Starting animation");
                    View textCover = view.findViewById(R.id.textCover);
                    textCover.startAnimation(animation);
                }
            }
        }
    }
}
