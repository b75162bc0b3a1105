/*
 * Backs a picker of fonts whose display names and asset paths sit in two parallel arrays read by
 * the same position. getView draws each row in its own typeface and highlights the row whose index
 * equals selectedIndex. Callers move the highlight by index through setSelectedIndex or by asset
 * path through setSelectedFont, and read a row's path back with getFontPath. Both setters call
 * notifyDataSetChanged so visible rows redraw. Row views are recycled through a FontViewHolder
 * kept in each view's tag.
 */
package app.edit.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvedor.slideshow.R;

import java.util.Arrays;

public class FontAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first entry (default typeface) is highlighted until a setter runs; it
     * becomes -1 when setSelectedFont gets a path not in fontPaths, and then no row is
     * highlighted.
     */
    private int selectedIndex;
    /**
     * Entry i must line up with fontPaths[i], because getView and getFontPath read both arrays
     * with the same position.
     */
    private String[] fontNames = {
            "Helvetica",
            "Akronim",
            "Architecture",
            "Cookie",
            "Pacifico",
            "Righteous",
            "UnifrakturMaguntia",
            "YatraOne",
            "Karantina",
            "Fascinate",
            "Girassol",
            "Aclonica",
            "MysteryQuest",
            "BalsmiqSans",
    };

    // "-1" marks the default font, which is not loaded from the assets
    private String[] fontPaths = {
            "-1",
            "Fonts/Akronim-Regular.ttf",
            "Fonts/Architecture Plain.ttf",
            "Fonts/Cookie-Regular.ttf",
            "Fonts/Pacifico-Regular.ttf",
            "Fonts/Righteous-Regular.ttf",
            "Fonts/UnifrakturMaguntia-Regular.ttf",
            "Fonts/YatraOne-Regular.ttf",
            "Fonts/Karantina-Regular.ttf",
            "Fonts/Fascinate-Regular.ttf",
            "Fonts/Girassol-Regular.ttf",
            "Fonts/Aclonica-Regular.ttf",
            "Fonts/MysteryQuest-Regular.ttf",
            "Fonts/BalsamiqSans-Italic.ttf",
    };

    public FontAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The count comes from fontNames alone, so fontPaths must be at least as long or getView would
     * index past its end.
     */
    public int getCount() {
        return fontNames == null ? 0 : fontNames.length;
    }

    public String getItem(int position) {
        return fontNames == null ? null : fontNames[position];
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when given and takes its holder from the tag set at inflation; otherwise
     * it inflates a fresh row and attaches a new holder to it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        FontViewHolder viewHolder = null;
        final View view;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.font_item, parent, false);
            viewHolder = new FontViewHolder(view);
            view.setTag(viewHolder);
        }else {
            view = convertView;
            viewHolder = (FontViewHolder) view.getTag();
        }
        // The trailing drawable is rebuilt on every bind with explicit bounds of 19 by 15 dp
        // converted to pixels, since setCompoundDrawables uses the bounds already set on the
        // drawable.
        Drawable drawable = view.getContext().getResources().getDrawable(R.mipmap.more);
        drawable.setBounds(0, 0, com.blankj.utilcode.util.ConvertUtils.dp2px(19.0F), com.blankj.utilcode.util.ConvertUtils.dp2px(15.0F));
        viewHolder.label.setCompoundDrawables(null, null, drawable, null);
        String font = this.getItem(position);
        String path = fontPaths[position];
        // An empty name returns the row as inflated or as last recycled, so its text, colours and
        // typeface stay as they were.
        if (TextUtils.isEmpty(font)) {
            return view;
        } else {
            viewHolder.label.setText(font);
            if (this.selectedIndex == position) {
                viewHolder.label.setTextColor(this.context.getResources().getColor(R.color.theme1));
                viewHolder.label.setBackgroundResource(R.drawable.font_item_selected);
            } else {
                viewHolder.label.setTextColor(this.context.getResources().getColor(R.color.theme8));
                viewHolder.label.setBackgroundResource(R.drawable.font_item_normal);
            }

            // A new Typeface is created from the asset file on every bind; the "-1" marker falls
            // back to the system default instead.
            if (!path.equals("-1")) {
                Typeface typeFace = Typeface.createFromAsset(context.getAssets(), path);
                viewHolder.label.setTypeface(typeFace);
            } else {
                viewHolder.label.setTypeface(Typeface.DEFAULT);
            }
            return view;
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.notifyDataSetChanged();
    }

    public void setSelectedFont(String path) {
        // Matches the path by equality against fontPaths, for example "Fonts/Cookie-Regular.ttf"
        // gives 3; an unknown path gives -1.
        this.selectedIndex = Arrays.asList(fontPaths).indexOf(path);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the asset path for the row, or "-1" for the default entry; position must lie within
     * the array's bounds.
     */
    public String getFontPath(int position) {
        return this.fontPaths[position];
    }

    /**
     * Caches the row's label so recycled rows skip the view lookup.
     */
    class FontViewHolder {
        private TextView label;

        public FontViewHolder(View itemView) {
            label = itemView.findViewById(2131363065);
        }
    }
}
