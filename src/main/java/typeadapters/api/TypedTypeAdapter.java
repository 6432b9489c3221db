/*
 * Interface joining TypedTypeAdapter to Codec, with no members of its own.
 */
package typeadapters.api;

import codec.Codec;

public interface TypedTypeAdapter<T> extends Codec<T> {
}
