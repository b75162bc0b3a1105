/*
 * Lists face images, each either a drawable resource or an asset file, and keeps one chosen face.
 * setFaces stores the caller's list and remembers its first flagged face. Binding shows the
 * selection mark from each face's own flag. A tap on a face that isn't already selected flips the
 * flags and rebinds all rows. It then logs the event, writes the position as the avatar index in
 * VideoConfig and posts the face through a new FaceHolder.
 */
package app.edit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.edit.bean.Face;

import java.util.List;

import analytics.EditPageEvents;
import config.VideoConfig;
import holder.FaceHolder;
import tracking.ClickTracker;

public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.FaceViewHolder> {
    private LayoutInflater inflater;
    private List<Face> faces;
    /**
     * The face this adapter last marked; selectFace unflags it when the choice moves, so only one
     * flag stays on if the list started with at most one.
     */
    private Face selectedFace;

    public FaceAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setFaces(List<Face> faces) {
        this.faces = faces;
        if (faces != null && faces.size() > 0) {
            for (Face face : faces) {
                if (face.isSelected()) {
                    selectedFace = face;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return faces == null ? 0 : faces.size();
    }

    public Face getFace(int position) {
        return faces == null ? null : faces.get(position);
    }

    @Override
    public void onBindViewHolder(FaceViewHolder holder, int position) {
        Face face = getFace(position);
        if (face == null) {
            return;
        }
        // A face with an empty path uses its resource id. Clearing Glide first stops an earlier
        // asset load for this recycled view from replacing the resource image when that load
        // finishes.
        if (TextUtils.isEmpty(face.getPath())) {
            com.bumptech.glide.Glide.with(SlideshowApplication.getAppContext()).clear(holder.imageView);
            holder.imageView.setImageResource(face.getResource());
        } else {
            com.bumptech.glide.Glide.with(SlideshowApplication.getAppContext())
                    .load("file:///android_asset/" + face.getPath())

                    .into(holder.imageView);
        }
        if (face.isSelected()) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
    }

    @Override
    public FaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.face_list_item, parent, false);
        return new FaceViewHolder(view);
    }

    class FaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private ImageView selectedMark;

        public FaceViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.face);
            imageView.setOnClickListener(this);
            selectedMark = (ImageView) itemView.findViewById(R.id.selected);
        }

        @Override
        public void onClick(View v) {
            ClickTracker.trackClick(v);
            switch (v.getId()) {
                case R.id.face:
                    selectFace();
                    break;
            }
        }

        private void selectFace() {
            int position = this.getLayoutPosition();
            Face face = getFace(position);

            // A tap on the face already chosen does nothing, so no event or post is repeated.
            if (face != null && !face.isSelected()) {
                face.setSelected(true);
                if (selectedFace != null) {
                    selectedFace.setSelected(false);
                }
                selectedFace = face;
                notifyDataSetChanged();

                EditPageEvents.coverAvatar();
                // The layout position doubles as the avatar index, so the stored index matches a
                // face only while the list order is unchanged.
                VideoConfig.getInstance().setAvatarIndex(position);
                FaceHolder holder = new FaceHolder();
                holder.setFace(face);
                holder.post();
            }
        }
    }
}
