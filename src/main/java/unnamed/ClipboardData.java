/*
 * Offers plain text and optional HTML and RTF copies of it as one clipboard entry. The flavours
 * are listed as RTF, then HTML, then plain string, skipping the absent copies. Support checks and
 * transfers both go by that same set.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import app.ObjectList;

/**
 * Text for the clipboard: plain text, and optionally the same as HTML and as RTF, so a word
 * processor can paste it with its formatting.
 */
public final class ClipboardData implements Transferable {

	private static final DataFlavor HTML = flavor("text/html;class=java.lang.String");
	private static final DataFlavor RTF = flavor("text/rtf;class=java.io.InputStream");

	private final String plain, html, rtf;

	/** html and rtf may be null. */
	public ClipboardData(String plain, String html, String rtf) {
		this.plain = plain;
		this.html = html;
		this.rtf = rtf;
	}

	/**
	 * Wraps the checked ClassNotFoundException in an unchecked one, so the static flavour fields
	 * can be initialised with this call.
	 */
	private static DataFlavor flavor(String type) {
		try {
			return new DataFlavor(type);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		ObjectList flavors = new ObjectList();
		if (rtf != null) {
			flavors.add(RTF);
		}
		if (html != null) {
			flavors.add(HTML);
		}
		flavors.add(DataFlavor.stringFlavor);
		return flavors.toArray(new DataFlavor[0]);
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for (DataFlavor f : getTransferDataFlavors()) {
			if (f.equals(flavor)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (rtf != null && RTF.equals(flavor)) {
			// RTF is handed over as an ISO-8859-1 byte stream, so any character outside that set
			// becomes '?'.
			return new ByteArrayInputStream(rtf.getBytes(StandardCharsets.ISO_8859_1));
		}
		if (html != null && HTML.equals(flavor)) {
			return html;
		}
		if (DataFlavor.stringFlavor.equals(flavor)) {
			return plain;
		}
		// Also reached for the RTF or HTML flavour when that copy is null.
		throw new UnsupportedFlavorException(flavor);
	}
}
