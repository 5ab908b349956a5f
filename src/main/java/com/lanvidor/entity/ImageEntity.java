package com.lanvidor.entity;

/**
 * An image of an article or post: its id, address and position in the page's image list.
 */
public class ImageEntity {
	private String id;
	private String imageUrl;
	/**
	 * Defaults to 0 when not set, the same value as the first image.
	 */
	private int position;

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
