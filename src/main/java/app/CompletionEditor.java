package app;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * A text area that completes the word before the caret with a keyword of its options
 * (Ctrl+Space): the first keyword, in the list's order, that starts with the word and is longer.
 */
public class CompletionEditor extends JTextArea {

	private final EditorOptions2 completion;

	public CompletionEditor(EditorOptions2 options) {
		completion = options;
		setLineWrap(true);
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), "complete");
		getActionMap().put("complete", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				complete();
			}
		});
	}

	/** @return the options, whose keywords the completion offers */
	public EditorOptions2 getCompletion() {
		return completion;
	}

	/** Replaces the word before the caret with the first keyword that continues it. */
	void complete() {
		String text = getText();
		int end = getCaretPosition(), start = end;
		while (start > 0 && (Character.isLetterOrDigit(text.charAt(start - 1)) || text.charAt(start - 1) == '_')) start--;
		String word = text.substring(start, end);
		for (Object keyword : completion.keywords) {
			String k = (String) keyword;
			if (!word.isEmpty() && k.length() > word.length() && k.regionMatches(completion.ignoreCase, 0, word, 0, word.length())) {
				replaceRange(k, start, end);
				return;
			}
		}
	}
}
