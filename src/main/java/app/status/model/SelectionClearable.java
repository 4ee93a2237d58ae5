package app.status.model;

/**
 * A list page whose selection mode can be left.
 */
public interface SelectionClearable {
    void clearSelection();
}
