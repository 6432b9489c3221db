/*
 * Supplies a TypeAdapter for a requested type token, given the Gson instance.
 */
package typeadapters;

import reflect.TypeToken;

public interface TypeAdapterFactory {

    <T> TypeAdapter<T> create( Gson gson,  TypeToken<T> type);
}
