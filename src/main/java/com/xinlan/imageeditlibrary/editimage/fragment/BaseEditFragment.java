package com.xinlan.imageeditlibrary.editimage.fragment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

/**
 * Base of the image editor's tool pages; activity is the hosting editor.
 */
public class BaseEditFragment extends Fragment {

    protected EditImageActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (EditImageActivity) context;
    }
}
