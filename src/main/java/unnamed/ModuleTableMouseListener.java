package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import app.ResultTable;
import app.TreeTable;
import unnamed.ModuleTreeModel.ModuleNode;

/**
 * Queues a module for download on a double click on its row of a download tab: adds a row to the
 * frame's download list and marks it waiting. A module already waiting or being fetched is not
 * queued again.
 */
final class ModuleTableMouseListener extends MouseAdapter {
	private final ModuleDownloadFrame frame;

	ModuleTableMouseListener(ModuleDownloadFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		TreeTable table = (TreeTable) e.getSource();
		int row = table.rowAtPoint(e.getPoint());
		TreePath path = row < 0 ? null : table.getTree().getPathForRow(row);
		if (e.getClickCount() != 2 || path == null) return;
		ModuleNode node = (ModuleNode) path.getLastPathComponent();
		if (node.module == null) return;
		ResultTable list = frame.tableModel.dataSet;
		for (int i = 0; i < list.rowCount(); i++) {
			String status = list.getString(i, "STATUS");
			if (list.getValue(i, "NODE") == node && !"OK".equals(status) && !"ERROR".equals(status)) return;
		}
		int added = list.addRow();
		list.setValue(node.module.moduleName, added, "TYPE");
		list.setValue(node.module.title, added, "COMMENT");
		list.setValue(node, added, "NODE");
		list.setValue(table, added, "TREETABLE");
		frame.markWaiting(added);
	}
}
