package app.selection;

/**
 * Type of SelectedPicturesAdapter.items; nothing in the app calls through it.
 */
public interface ItemCallback<T> {
}
