package app.view;

/**
 * The screen a presenter reports to; the presenter reaches the screen itself through it.
 */
public interface ShortcutKeysView {
}
