package com.prisalor.gallery;
/* SKELETON: replaced by the owner of this package. */
public class GalleryData {
    public static class Item implements java.io.Serializable {
        public String getPreviewUrl() { return null; }
        public boolean isFile() { return false; }
        public String getInfo() { return null; }
        public boolean getNewSiteLinks() { return false; }
    }
}
