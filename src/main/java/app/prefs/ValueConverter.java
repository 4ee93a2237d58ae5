package app.prefs;

/**
 * Declares no methods, so the three type parameters impose no contract.
 */
public interface  ValueConverter<T,V,P> {

}
