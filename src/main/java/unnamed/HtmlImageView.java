package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.ImageView;

import app.AppUtils;
import app.ResultTable;

/**
 * The view of an image whose source is not a file or web address. {@code myfile://<id>} is a
 * picture of the user database (table image: its data, else the file at its path); any other
 * source is a file relative to the data folder.
 */
public final class HtmlImageView extends ImageView {

	public HtmlImageView(BibleTextPane host, Element element) {
		super(element);
	}

	@Override
	public URL getImageURL() {
		String source = (String) getElement().getAttributes().getAttribute(HTML.Attribute.SRC);
		try {
			if (source != null && source.startsWith("myfile://")) {
				return picture(AppUtils.parseInt(source.substring("myfile://".length()), -1));
			}
			return source == null ? null : new File(AppContext.getDefaultDirectory(), source).toURI().toURL();
		} catch (IOException | RuntimeException e) {
			AppUtils.logError(e);
			return null;
		}
	}

	/** The address of a stored picture: a temporary copy of its data, or its file. */
	private static URL picture(int id) throws IOException {
		NoteBook database = App.AppContext.database;
		ResultTable rows = database.query("SELECT path, data FROM image WHERE id=?", id);
		if (rows.rowCount() == 0) {
			return null;
		}
		Object data = rows.getValue(0, 1);
		if (data instanceof byte[]) {
			File copy = File.createTempFile("picture", ".img");
			copy.deleteOnExit();
			Files.write(copy.toPath(), (byte[]) data);
			return copy.toURI().toURL();
		}
		return new File((String) rows.getValue(0, 0)).toURI().toURL();
	}
}
