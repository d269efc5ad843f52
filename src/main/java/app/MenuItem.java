package app;

/**
 * An item of the text pane's context menu. Its listeners read it as an ActionMenuItem.
 */
public class MenuItem extends ActionMenuItem {
}
