// Stand-in for AndroidTagView (co.lujun.androidtagview, not served by any registry): one tag of a
// tag group; the code uses only its click listener type.
package co.lujun.androidtagview;

import android.content.Context;
import android.widget.TextView;

public class TagView extends TextView {
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    public TagView(Context context) {
        super(context);
    }
}
