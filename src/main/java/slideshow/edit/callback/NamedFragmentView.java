/*
 * Contract for a fragment-backed view that takes a preview path, a name and a selected position.
 */
package slideshow.edit.callback;

import androidx.fragment.app.Fragment;

public interface NamedFragmentView {

    Fragment getFragment();

    void setPreview(String path);

    void setName(String name);

    void selectMusicType(int position);
}
