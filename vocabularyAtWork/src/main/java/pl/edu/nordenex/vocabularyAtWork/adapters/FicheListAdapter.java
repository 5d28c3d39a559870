/*
 * Adapts a list of Category objects to list rows showing each category's number and label in the
 * secondary app font. Each row is coloured locked or unlocked from the global
 * Settings.APP_UNLOCKED flag and the category's id. Rows are recycled through convertView, so
 * every row's colours and background are set on each bind.
 */
package pl.edu.nordenex.vocabularyAtWork.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.IconTextView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.edu.nordenex.vocabularyAtWork.R;
import pl.edu.nordenex.vocabularyAtWork.data.Category;
import pl.edu.nordenex.vocabularyAtWork.data.Settings;

public class FicheListAdapter extends ArrayAdapter<Category> {
    /**
     * Loaded once in the constructor and shared by every row, so the asset is not reread per row.
     */
    private Typeface typeFace;
    private static final String TAG = FicheListAdapter.class.getSimpleName();
    private Context context;

    public FicheListAdapter(Activity context, ArrayList<Category> categories) {
        super(context, 0, categories);
        this.context = context;
        // The font is read from the assets "fonts" folder under the name held in
        // Settings.APP_FONT_SECONDARY.
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/" + Settings.APP_FONT_SECONDARY);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category category = getItem(position);

        // Inflates only when there is no recycled view to reuse.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_category, parent, false);
        }

        TextView categoryNumber = (TextView)convertView.findViewById(R.id.layout_list_number);
        categoryNumber.setTypeface(typeFace);
        TextView categoryLabel = (TextView)convertView.findViewById(R.id.layout_list_label);
        categoryLabel.setTypeface(typeFace);
        IconTextView arrow = (IconTextView)convertView.findViewById(R.id.button_arrow);

        // Concatenating with "" avoids setText(int), which would treat the number as a string
        // resource id.
        categoryNumber.setText("" + category.getCategoryNumber());
        categoryLabel.setText(category.getLabel());

        // Uses the id, not the displayed number: with APP_NUMBER_OF_UNLOCKED_CATEGORIES = 3, ids
        // 0, 1 and 2 stay open and id 3 onward look locked until the app is unlocked.
        if (!Settings.APP_UNLOCKED && (category.getId() >= Settings.APP_NUMBER_OF_UNLOCKED_CATEGORIES)) {
            Log.d(TAG, "Locked category: " + category.getId());
            categoryNumber.setTextColor(context.getResources().getColor(R.color.app_locked_background));
            categoryLabel.setTextColor(context.getResources().getColor(R.color.app_locked_background));
            arrow.setTextColor(context.getResources().getColor(R.color.app_locked_background));
            categoryNumber.setBackground(context.getResources().getDrawable(R.drawable.category_circle_locked));
        } else {
            Log.d(TAG, "Unlocked category: " + category.getId());
            categoryNumber.setTextColor(context.getResources().getColor(R.color.lightTextColor));
            categoryLabel.setTextColor(context.getResources().getColor(R.color.darkTextColor));
            arrow.setTextColor(context.getResources().getColor(R.color.darkTextColor));
            categoryNumber.setBackground(context.getResources().getDrawable(R.drawable.category_circle));
        }
        return convertView;
    }
}
