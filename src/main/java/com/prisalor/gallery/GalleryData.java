package com.prisalor.gallery;

import java.io.Serializable;

public class GalleryData {

    /**
     * One picture or file of an album, with its HTML description in info.
     */
    public static class Item implements Serializable {

        private static final long serialVersionUID = 1L;

        private String previewUrl;
        private boolean file;
        private String info;
        private boolean newSiteLinks;

        public String getPreviewUrl() {
            return previewUrl;
        }

        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }

        public boolean isFile() {
            return file;
        }

        public void setFile(boolean file) {
            this.file = file;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        /**
         * True when the links of the description open outside the app.
         */
        public boolean getNewSiteLinks() {
            return newSiteLinks;
        }

        public void setNewSiteLinks(boolean newSiteLinks) {
            this.newSiteLinks = newSiteLinks;
        }
    }
}
