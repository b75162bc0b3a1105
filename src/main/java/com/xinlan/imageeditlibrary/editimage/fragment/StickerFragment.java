package com.xinlan.imageeditlibrary.editimage.fragment;

/**
 * Sticker page of the image editor. In this app stickers are placed by EmoticonFragment; only the
 * page's log tag is used.
 */
public class StickerFragment extends BaseEditFragment {
    public static final String TAG = StickerFragment.class.getName();
}
