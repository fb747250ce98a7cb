/*
 * Holds one gallery album's items along with its album URL, next-page URL, coverflow flag and
 * GalleryType, on top of CommonListEntity. The item count is a separate field: setItems refreshes
 * it, and setNumberOfItems can override it afterwards.
 */
package com.prisalor.gallery;

import com.prisalor.common.entities.CommonListEntity;

import java.util.List;

// TODO: do we need to extends the CommonListEntity
public class GalleryAlbum extends CommonListEntity {

	private static final long serialVersionUID = 5974460151577451900L;

	private List<GalleryData.Item> items;
    private String albumUrl;
    private String nextPageUrl;
    private boolean useCoverflow;
    private GalleryType galleryType;
    /**
     * Starts at zero and changes only through setItems or setNumberOfItems.
     */
    private int numberOfItems = 0;

    public boolean isUseCoverflow() {
		return useCoverflow;
	}

	public void setUseCoverflow(boolean useCoverflow) {
		this.useCoverflow = useCoverflow;
	}

	public List<GalleryData.Item> getItems() {
		return items;
	}

	/**
	 * A null or empty list sets the count to zero, and a three-item list sets it to 3. Later
	 * changes to the list's contents do not update the count.
	 */
	public void setItems(List<GalleryData.Item> items) {
		this.items = items;
		if( items != null && items.size() >0 ){
			setNumberOfItems(items.size());
		}else{
			setNumberOfItems(0);
		}
	}

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public void setGalleryType(GalleryType galleryType) {
        this.galleryType = galleryType;
    }

    public GalleryType getGalleryType() {
        return galleryType;
    }

	public void setNumberOfItems(int numberOfItems) {
		this.numberOfItems = numberOfItems;
	}

	public int getNumberOfItems() {
		return numberOfItems;
	}
}
