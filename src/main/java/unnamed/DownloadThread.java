package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.SwingUtilities;

import app.AppUtils;
import unnamed.ModuleTreeModel.ModuleNode;

/**
 * Downloads one module for a row of the download frame's list: fetches the zip (from the catalog
 * entry's address, or {@code <server>/<name>.zip} for the built-in names), unpacks its one module
 * file into {@code <dir>/modules} and loads it. Interrupting the thread (the Stop button) ends the
 * download as an error. The next waiting download starts afterwards.
 */
final class DownloadThread extends Thread {
	private final ModuleDownloadFrame frame;
	private final ModuleNode node;
	private final int row;
	private final String dir;

	/** @param dir the data folder that receives the module */
	DownloadThread(ModuleDownloadFrame frame, ModuleNode node, int row, String dir) {
		this.frame = frame;
		this.node = node;
		this.row = row;
		this.dir = dir;
	}

	@Override
	public void run() {
		File zip = null;
		try {
			BibleModuleCatalog module = node.module;
			String url = module.url;
			if (AppUtils.isBlank(url)) {
				url = App.getBaseUrl() + URLEncoder.encode(module.moduleName, StandardCharsets.UTF_8).replace("+", "%20")
						+ ".zip";
			}
			zip = File.createTempFile("download", ".zip", new File(dir));
			fetch(url, zip);
			SwingUtilities.invokeAndWait(() -> frame.markUnzipping(row));
			File file = unzip(zip, new File(dir, "modules"));
			SwingUtilities.invokeAndWait(() -> {
				DataSource loaded = App.AppContext.loadModule(file);
				if (loaded == null) {
					file.delete();
					throw new IllegalStateException(AppUtils.translate("The file holds no module."));
				}
				if (loaded instanceof Verse) App.AppState.appContext.bibleView.reloadBibles();
				else App.AppState.appContext.dictionaryView.reloadDictionaries();
				frame.markInstalled(row);
			});
		}
		catch (Exception ex) {
			AppUtils.logError(ex);
			String message = AppUtils.messageOf(ex instanceof InvocationTargetException ? ex.getCause() : ex);
			SwingUtilities.invokeLater(() -> {
				frame.tableModel.setValue(message, row, "COMMENT");
				frame.markError(row);
			});
		}
		finally {
			if (zip != null) zip.delete();
			SwingUtilities.invokeLater(frame::startNextDownload);
		}
	}

	/** Copies the address's content into the file; stops when the thread is interrupted. */
	private void fetch(String url, File file) throws IOException {
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				if (isInterrupted()) throw new InterruptedIOException(AppUtils.translate("Stopped"));
				out.write(buffer, 0, n);
			}
		}
	}

	/** Writes the zip's first file into the folder, under its name without directories, if it is a module. */
	private static File unzip(File zip, File folder) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				if (entry.isDirectory()) continue;
				folder.mkdirs();
				File file = new File(folder, new File(entry.getName()).getName());
				// Checked before it replaces an installed module of the same name.
				File unpacked = File.createTempFile("module", ".tmp", zip.getParentFile());
				try {
					Files.copy(in, unpacked.toPath(), StandardCopyOption.REPLACE_EXISTING);
					if (AppContext.category(unpacked) == null) {
						break;
					}
					return Files.move(unpacked.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING).toFile();
				}
				finally {
					unpacked.delete();
				}
			}
		}
		throw new IOException(AppUtils.translate("The file holds no module."));
	}
}
