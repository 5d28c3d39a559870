/*
 * Keeps one shared MediaPlayer that plays fiche audio clips from the app assets, and tracks which
 * category and fiche are current. Callers set the data, a Context and the two header TextViews
 * before calling prepareFiche. prepareFiche selects a fiche and updates the header, and it also
 * plays the fiche when lock mode is on. In autoplay mode the completion listener turns the
 * ViewPager page, or at the last page rebuilds the pager for the next category. Shuffle mode
 * replaces all categories with one random group built from the given names.
 */
package pl.edu.nordenex.vocabularyAtWork.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.viewpagerindicator.UnderlinePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import pl.edu.nordenex.vocabularyAtWork.R;
import pl.edu.nordenex.vocabularyAtWork.adapters.FicheSwiperAdapter;
import pl.edu.nordenex.vocabularyAtWork.data.Category;
import pl.edu.nordenex.vocabularyAtWork.data.Fiche;
import pl.edu.nordenex.vocabularyAtWork.data.Settings;

public class AudioPlayer 
{
	/**
	 * Both references are kept as given, so enterShuffleMode later clears the caller's own list
	 * and map.
	 */
	public void setData(ArrayList<Category> categoryList,
			HashMap<Category, ArrayList<Fiche>> ficheList) {
		mFicheList=ficheList;
		mCategoryList=categoryList;
		
	}
	private static final String TAG=AudioPlayer.class.getSimpleName();
	private static AudioPlayer instance=null;
	/**
	 * Static and created once per instance, so every play call reuses the same player after a
	 * reset.
	 */
	private static MediaPlayer mediaPlayer;
	private Fiche actualFiche;
	private HashMap<Category,ArrayList<Fiche>> mFicheList;
	private ArrayList<Category> mCategoryList;
	private TextView groupLabelView,ficheNumberView; 
	private Context context;
	/**
	 * Indexes into mCategoryList and into that category's fiche list; prepareFiche keeps them in
	 * step with actualFiche.
	 */
	private int actualChildPosition,actualGroupPosition;
	/**
	 * Lock mode makes prepareFiche start playback; autoplay switches lock mode on with it.
	 */
	private boolean isInShuffleMode,isInLockMode,isInAutoplayMode;
	private FicheSwiperAdapter mFicheSwiperAdapter;
	private ViewPager mViewPager;
	private UnderlinePageIndicator mIndicator;
	
	protected AudioPlayer() {
		mediaPlayer=new MediaPlayer();
		actualFiche=null;
		isInShuffleMode=false;
		isInAutoplayMode=false;
		isInLockMode=false;
	}
	public static AudioPlayer getInstance()
	{	if(instance==null)
			instance=new AudioPlayer();
				
		return instance;
	}
	public void setGroupLabelView(TextView groupLabelView) {
		this.groupLabelView = groupLabelView;
	}
	public void setFicheNumberView(TextView ficheNumberView) {
		this.ficheNumberView = ficheNumberView;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	public HashMap<Category,ArrayList<Fiche>> getFicheList() {
		return mFicheList;
	}
	
	public ArrayList<Category> getCategoryFicheList(){
		return mCategoryList;
	}
	
	/**
	 * Needs a prepared actualFiche, a Context and, when text covers are on, a ViewPager. Errors
	 * while loading or preparing are printed, and execution still goes on to start.
	 */
	public void play(){
		
		Log.d(TAG,"Playing fiche "+actualGroupPosition+","+actualChildPosition);
		mediaPlayer.reset();
		AssetFileDescriptor descr;
		try {
			descr = context.getAssets().openFd("audio/"+actualFiche.getFilename());
			// The offset and length are passed because an asset descriptor can point into a larger
			// file.
			mediaPlayer.setDataSource(descr.getFileDescriptor(), descr.getStartOffset(), descr.getLength());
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
        
        // The cover fade starts just before the audio, so the text hides as the clip begins.
        animateTextCover();
        mediaPlayer.start();
        
        // A new listener replaces the old one on each play, so it always reads the current modes
        // and adapter.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// in autoplay, move to the next page, or to the next category after the last page
				if(isInAutoplayMode){
					int actualPosition=mFicheSwiperAdapter.getActualPosition();
					// With 5 pages, a clip ending on page 4 is on the last page, so autoplay moves
					// to the next category.
					if(actualPosition+1==mFicheSwiperAdapter.getCount())
					{
						// When no later category exists, nothing happens and autoplay stops there.
						if((getActualGroupPosition()+1)<getCategoryFicheList().size())
						{
							if(Settings.APP_UNLOCKED){
								int position = getActualGroupPosition() + 1;
								setupViewPagerWhileAutoplay(position);
								// Lock mode is on during autoplay, so this plays the new
								// category's first fiche and installs a fresh listener.
								prepareFiche(position, 0);
								
							}
							else
							{
								// A locked app only reaches group positions 0 to 2. From group 1
								// it moves on to group 2, but from group 2 it only shows the
								// unlock toast.
								if((getActualGroupPosition()+1)<3){
									int position = getActualGroupPosition() + 1;
									setupViewPagerWhileAutoplay(position);
									animateTextCover();
									prepareFiche(position, 0);
								}
								else
									Toast.makeText(context,context.getResources().getString(R.string.unlock_your_app_text) , Toast.LENGTH_SHORT).show();
							}
						}
						
					}else
					{
						// Changing the page fires the installed page listener, such as the one set
						// up in setupViewPagerWhileAutoplay, which moves to the next fiche.
						mViewPager.setCurrentItem(actualPosition+1);
						mFicheSwiperAdapter.setActualPosition(actualPosition+1);
					}
				}
			}
		});
        
        
	}
	
	/**
	 * Positions must be valid indexes, or the list lookups throw.
	 */
	public void prepareFiche(int groupPosition,int childPosition){
		
		Log.d(TAG,"Preparing fiche "+groupPosition+","+childPosition);
		Category group=mCategoryList.get(groupPosition);
		actualFiche=mFicheList.get(group).get(childPosition);
		actualChildPosition=childPosition;
		actualGroupPosition=groupPosition;
		prepareFicheHeader();
		if(isInLockMode)
			play();
	}
	/**
	 * Normal mode shows "number. label", so category 3 labelled "Food" gives "3. Food". Shuffle
	 * mode shows only the label, because the random group's number is not meaningful there.
	 */
	private void prepareFicheHeader(){
		if(!isInShuffleMode){
			Category group=mCategoryList.get(actualGroupPosition);
			groupLabelView.setText(group.getCategoryNumber()+". "+group.getLabel());
			ficheNumberView.setText(actualFiche.getId()+"");
		}
		else{
			Category group=mCategoryList.get(actualGroupPosition);
			groupLabelView.setText(group.getLabel());
			ficheNumberView.setText(actualFiche.getId()+"");
		}
	}
	
	/**
	 * At the last fiche of a category this does nothing; it never moves into the next category.
	 */
	public void playNextFiche(){
		Category actualGroup=mCategoryList.get(actualGroupPosition);
		if (actualChildPosition != (mFicheList.get(actualGroup).size() - 1)) {
			Log.d(TAG, "playNextFiche"+getActualGroupPosition()+","+getActualChildPosition());
			prepareFiche(actualGroupPosition,actualChildPosition+1);
		}
	}
	
	/**
	 * At index 0 this does nothing.
	 */
	public void playPrevFiche(){
		if (actualChildPosition != 0) {
			Log.d(TAG, "playPrevFiche"+getActualGroupPosition()+","+getActualChildPosition());
			prepareFiche(actualGroupPosition,actualChildPosition-1);
		}
	}
	
	public Fiche getFicheAtPosition(int groupPosition,int childPosition){
		Category actualGroup=mCategoryList.get(groupPosition);
		return mFicheList.get(actualGroup).get(childPosition);
	}
	
	public int getActualGroupPosition() 
	{
		return actualGroupPosition;
	}
	
	public int getActualChildPosition() 
	{
		return actualChildPosition;
	}

	/**
	 * Each audio name keeps the first three characters of the given name and adds the English
	 * suffix, so "012-PL.png" becomes "012-ENG.mp3". Names shorter than three characters throw.
	 */
	public void enterShuffleMode(String[] shuffledFiches) {
		ArrayList<Fiche> list=new ArrayList<Fiche>();
		for(String ficheName:shuffledFiches)
		{
			// first three characters of the name plus the English audio suffix
			String translOnly=ficheName.substring(0, 3);
			translOnly+="-ENG.mp3";
			list.add(new Fiche(translOnly));
		}
		Category randomGroupFiche=new Category(0, 1, context.getResources().getString(R.string.button_random));
		mFicheList.clear();
		mCategoryList.clear();
		mFicheList.put(randomGroupFiche, list);
		mCategoryList.add(randomGroupFiche);
		isInShuffleMode=true;
		
		// This needs a Context and header views, and plays right away only if lock mode is already
		// on.
		prepareFiche(0, 0);
		
		
	}
	
	public boolean isInShuffleMode() {
		return isInShuffleMode;
	}
	public boolean isInLockMode() {
		return isInLockMode;
	}
	
	
	public boolean isInAutoplayMode() {
		return isInAutoplayMode;
	}
	public void enterLockMode() {
		isInLockMode=true;
	}
	public void exitLockMode() {
		isInLockMode=false;
	}
	public void exitShuffleMode() {
		isInShuffleMode=false;
	}
	
	/**
	 * Plays the current fiche at once, so prepareFiche must have run first to set actualFiche.
	 */
	public void enterAutoplayMode(ViewPager viewPager,FicheSwiperAdapter swiperAdapter,UnderlinePageIndicator pageIndicator) {
		mViewPager=viewPager;
		mFicheSwiperAdapter=swiperAdapter;
		isInAutoplayMode=true;
		mIndicator=pageIndicator;
		enterLockMode();
		play();
		
	}
	public void setupPager(ViewPager viewPager,FicheSwiperAdapter swiperAdapter,UnderlinePageIndicator pageIndicator)
	{
		mViewPager=viewPager;
		mFicheSwiperAdapter=swiperAdapter;
		mIndicator=pageIndicator;
	}
	/**
	 * Later prepareFiche calls no longer play, but a clip already playing is not stopped here.
	 */
	public void exitAutoplayMode() {
		isInAutoplayMode=false;
		exitLockMode();
		
	}
	/**
	 * Rebuilds the pager with the image slice for the new category, starting at page 0. It also
	 * replaces mFicheSwiperAdapter, so the completion listener then reads the new adapter's count.
	 */
	private void setupViewPagerWhileAutoplay(int groupPosition) {
		Category groupFiche=getCategoryFicheList().get(groupPosition);
		int size=getFicheList().get(groupFiche).size();
		
  	  	String[] allImages=setDataForViewPager(groupFiche.getFirstFicheId(),size, false);
  	  	
			mFicheSwiperAdapter=new FicheSwiperAdapter(context,allImages,0);
			mIndicator.setViewPager(mViewPager);
			mIndicator.setFades(false);
  	  		mViewPager.setAdapter(mFicheSwiperAdapter);
  	 
  	  		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
  	  		
  	  			@Override
  	  			public void onPageSelected(int position) {
  	  				Log.d(TAG, "Page selected: "+position);
  					// A stored position above the new one means a swipe backwards. Either way the
  					// stored position is then updated to the page shown.
  					if(mFicheSwiperAdapter.getActualPosition()>position){
  						Log.d(TAG, "PLAY PREV");
  						playPrevFiche();
  						mFicheSwiperAdapter.setActualPosition(position);
  					}
  					else{
  						Log.d(TAG, "PLAY NEXT");
  						playNextFiche();
  						mFicheSwiperAdapter.setActualPosition(position);
  					}
  				
  				
  	  			}

  	  			@Override
  	  			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  	  		
  	  			}
  	  		
  	  			@Override
  	  			public void onPageScrollStateChanged(int state) {
  	  		
  	  			}
  	  		});
  	  	
		
	}
	
	/**
	 * Takes mSize names from the img asset listing, starting at index position. For example,
	 * position 10 with size 4 gives entries 10 to 13. The listing order decides which image
	 * belongs to which fiche.
	 */
	public String[] setDataForViewPager(int position,int mSize,boolean shuffle){
		Log.e(TAG, "setDataForViewPager");
    	String[] images=null;
    	String[] data=null;
		try {
			data = context.getAssets().list("img");

			// a negative size takes all images
			if(mSize<0)
				mSize=data.length;
		} catch (IOException e1) {
			Log.e(TAG, "Cannot load image file");
			e1.printStackTrace();
		}
		images=new String[mSize];
		for(int i=0;i<mSize;i++){
			images[i]=data[position+i];
			Log.d(TAG, "Loading chunk: "+data[position+i]);
		}
		if(shuffle)
			Collections.shuffle(Arrays.asList(images));
		
    	return images;
    }

	public FicheSwiperAdapter getmFicheSwiperAdapter() {
		return mFicheSwiperAdapter;
	}
	public ViewPager getmViewPager() {
		return mViewPager;
	}
	/**
	 * Only the index changes; actualFiche and the header stay as they were until the next
	 * prepareFiche.
	 */
	public void setActualChildPosition(int p){
		actualChildPosition=p;
	}
	
	/**
	 * Fades the current page's textCover from opaque to transparent over 500 ms, and fillAfter
	 * keeps it hidden. If no view is tagged with the current item, it falls back to the view
	 * tagged item0.
	 */
	private void animateTextCover(){
		if(Settings.APP_TEXT_COVERS)
        {
			AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(500);
			animation.setFillAfter(true);
			View view=mViewPager.findViewWithTag("item"+mViewPager.getCurrentItem());
	        if(view!=null)
	        {
	        	Log.d(TAG, "Starting animation");
	        	View textCover=view.findViewById(R.id.textCover);
	        	textCover.startAnimation(animation);
	        }
	        else
	        {
	        	View view2=mViewPager.findViewWithTag("item0");
	        	if(view2!=null)
	        	{
	        		Log.d(TAG, "Starting animation");
	        		View textCover=view2.findViewById(R.id.textCover);
	        		textCover.startAnimation(animation);
	        	}
	        		
	        }
        }
	}

}
