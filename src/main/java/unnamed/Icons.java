package unnamed;

import javax.swing.ImageIcon;

/**
 * The icons of the note and font windows, under the names those windows use; {@link UiHelper}
 * loads them.
 */
public final class Icons {

	private Icons() {
	}

	public static ImageIcon getNoteIcon() {
		return UiHelper.getNoteIcon();
	}

	public static ImageIcon getLogo32Icon() {
		return UiHelper.getLogo32Icon();
	}

	public static ImageIcon getBookmarkNewIcon() {
		return UiHelper.getBookmarkNewIcon();
	}

	public static ImageIcon getBookmarkModifyIcon() {
		return UiHelper.getBookmarkModifyIcon();
	}

	public static ImageIcon getBookmarkDeleteIcon() {
		return UiHelper.getBookmarkDeleteIcon();
	}
}
