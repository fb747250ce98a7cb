package com.prisalor.gallery;
/* SKELETON: replaced by the owner of this package. */
public class GalleryPreviewActivity extends android.app.Activity {
    public void showBar(boolean show, boolean b) { }
}
