package app;

import java.util.ArrayList;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;

/**
 * The styled document of the text panes, with appending at the end. Between beginBatch and
 * endBatch the appended pieces are collected and inserted together, which is much faster
 * than one insert per piece.
 */
public class EditorOptions extends DefaultStyledDocument {

	private static final char[] NEW_LINE = { '\n' };

	private final ArrayList<ElementSpec> pending = new ArrayList<>();
	private boolean batching;
	private int batchSize;
	private AttributeSet paragraph;

	/**
	 * Starts collecting appended pieces; they are inserted every size pieces and on flushBatch.
	 */
	public void beginBatch(int size) {
		batching = true;
		batchSize = size;
	}

	/**
	 * Inserts the collected pieces at the end of the document. The last paragraph they start
	 * joins the document's final line break and then gets its attributes.
	 */
	public void flushBatch() {
		if (pending.isEmpty()) {
			return;
		}
		ElementSpec last = null;
		for (ElementSpec spec : pending) {
			if (spec.getType() == ElementSpec.StartTagType) {
				last = spec;
			}
		}
		try {
			ArrayList<ElementSpec> specs = new ArrayList<>();
			int offset = getLength();
			boolean afterBreak = offset > 0 && getText(offset - 1, 1).charAt(0) == '\n';
			if (afterBreak) {
				// The end is the start of the last paragraph: the pieces go into that paragraph.
				specs.add(new ElementSpec(null, ElementSpec.EndTagType));
				specs.add(new ElementSpec(getParagraphElement(offset).getAttributes(), ElementSpec.StartTagType));
			}
			specs.addAll(pending);
			pending.clear();
			ElementSpec join = last != null ? last : afterBreak ? specs.get(1) : null;
			if (join != null) {
				join.setDirection(afterBreak ? ElementSpec.JoinNextDirection : ElementSpec.JoinFractureDirection);
			}
			insert(offset, specs.toArray(new ElementSpec[0]));
			if (last != null) {
				setParagraphAttributes(getLength(), 0,
						last.getAttributes() == null ? SimpleAttributeSet.EMPTY : last.getAttributes(), true);
			}
		} catch (BadLocationException e) {
			AppUtils.logError(e);
		}
	}

	/** Stops collecting; later pieces are inserted at once. */
	public void endBatch() {
		batching = false;
	}

	/** Ends the current line and starts a paragraph with the given attributes. */
	public void append(AttributeSet paragraphAttributes) {
		paragraph = paragraphAttributes;
		pending.add(new ElementSpec(null, ElementSpec.ContentType, NEW_LINE, 0, 1));
		pending.add(new ElementSpec(null, ElementSpec.EndTagType));
		pending.add(new ElementSpec(paragraph, ElementSpec.StartTagType));
		added();
	}

	/** Appends text with the given character attributes; a line break starts a new paragraph. */
	public void append(String text, AttributeSet attributes) {
		int start = 0;
		for (int end = text.indexOf('\n'); end != -1; end = text.indexOf('\n', start)) {
			appendRun(text.substring(start, end), attributes);
			append(paragraph);
			start = end + 1;
		}
		appendRun(text.substring(start), attributes);
		added();
	}

	private void appendRun(String text, AttributeSet attributes) {
		if (!text.isEmpty()) {
			pending.add(new ElementSpec(attributes, ElementSpec.ContentType, text.toCharArray(), 0, text.length()));
		}
	}

	private void added() {
		if (!batching || pending.size() >= batchSize) {
			flushBatch();
		}
	}
}
