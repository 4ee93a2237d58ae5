package app.prefs;

/**
 * Receives a result made of three values, e.g. a picked list item with its position.
 */
public interface  ValueConverter<T,V,P> {

    void onResult(T t, V v, P p);

}
