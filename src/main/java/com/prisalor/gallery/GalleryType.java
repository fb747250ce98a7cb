/*
 * Lists the four gallery types an album can carry: Flickr, Picasa, Instagram and App.
 */
package com.prisalor.gallery;

public enum GalleryType {

	Flickr, Picasa, Instagram,
    App;

}
