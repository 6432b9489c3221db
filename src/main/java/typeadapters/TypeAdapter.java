/*
 * Converts values of type T to and from JSON streams through the abstract write and read methods.
 * nullSafe wraps an adapter so that JSON null is handled before delegation, and toJsonTree runs
 * write into a tree writer.
 */
package typeadapters;

import bind.JsonTreeWriter;
import stream.JsonReader;
import stream.JsonToken;
import stream.JsonWriter;

import java.io.IOException;

public abstract class TypeAdapter<T> {
    public abstract void write(JsonWriter out,  T value) throws IOException;
    public abstract T read(JsonReader in) throws IOException;
    /**
     * The wrapper writes a null token for a null value and consumes a null token as a null result;
     * every other case goes to this adapter.
     */
    public final TypeAdapter<T> nullSafe() {
        return new TypeAdapter<T>() {
            @Override public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    TypeAdapter.this.write(out, value);
                }
            }
            @Override public T read(JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                return TypeAdapter.this.read(reader);
            }
        };
    }

    /**
     * An IOException from writing is rethrown unchecked as JsonIOException.
     */
    public final JsonElement toJsonTree( T value) {
        try {
            JsonTreeWriter jsonWriter=new JsonTreeWriter();
            write(jsonWriter,value);
            return jsonWriter.get();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }
}
