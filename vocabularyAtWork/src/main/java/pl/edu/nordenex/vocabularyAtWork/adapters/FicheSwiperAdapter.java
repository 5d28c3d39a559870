/*
 * Supplies a pager with one page per file name in images. Each page is inflated from
 * layout_fiche_page, and its fiche_image is filled with the bitmap decoded from assets/img plus
 * that name. The page view itself is the key object returned to the pager, so isViewFromObject
 * compares by identity and destroyItem removes it. actualPosition is only stored for callers to
 * read and set; nothing here uses it.
 */
package pl.edu.nordenex.vocabularyAtWork.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import pl.edu.nordenex.vocabularyAtWork.R;

/**
 * Pages of the player: one picture from assets/img per fiche, with a text cover over it
 */
public class FicheSwiperAdapter extends PagerAdapter {

    private static final String TAG = FicheSwiperAdapter.class.getSimpleName();
    private Context context;
    private String[] images;
    private int actualPosition;

    public FicheSwiperAdapter(Context context, String[] images, int position){
        this.context = context;
        this.images = images;
        this.actualPosition = position;
    }

    public String[] getImageList(){
        return images;
    }
    public int getActualPosition(){
        return actualPosition;
    }
    public void setActualPosition(int position){
        actualPosition = position;
    }

    @Override
    public int getCount(){
        // One page per image name, so an empty array gives no pages.
        return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        View page = LayoutInflater.from(context).inflate(R.layout.layout_fiche_page, container, false);
        // The tag is "item" plus the position, e.g. "item3" for position 3, so the page can be
        // found by tag.
        page.setTag("item" + position);
        ImageView imageView = (ImageView) page.findViewById(R.id.fiche_image);
        try {
            InputStream stream = context.getAssets().open("img/" + images[position]);
            imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
            stream.close();
        } catch (IOException e) {
            Log.e(TAG, "Cannot load image: " + images[position]);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object){
        return view == object;
    }
}
