package mami.pregnant.growth.parser;

import mami.pregnant.growth.R;

/**
 * The pictures of the five pages of a week's content and of their dots.
 */
public class NewsXmlParser {
	/**
	 * Every array has this length, so at most five pages can take a picture or a dot.
	 */
	private static final int PAGES = 5;

	public int[] getSlideImages() {
		return fill(R.drawable.image_page_bg);
	}

	public int[] getSlideImagesdot() {
		return fill(R.drawable.dot_none);
	}

	public int[] getSlideImagesdotelcted() {
		return fill(R.drawable.dot_selected);
	}

	/**
	 * Every entry is the same drawable.
	 */
	private int[] fill(int drawable) {
		int[] ids = new int[PAGES];
		for (int i = 0; i < PAGES; i++) {
			ids[i] = drawable;
		}
		return ids;
	}
}
