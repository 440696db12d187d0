/*
 * Wraps another Moshi adapter and rejects nulls in both directions. A JSON null being read, or a
 * Java null being written, throws JsonDataException naming the reader's or writer's current path.
 * Any non-null value goes to the delegate unchanged.
 */
package app.json.adapters;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class NonNullJsonAdapter<T> extends JsonAdapter<T> {
    private final JsonAdapter<T> delegate;

    public NonNullJsonAdapter(JsonAdapter<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T fromJson(JsonReader reader) throws IOException {
        // peek does not consume the token, so the delegate still reads the whole value.
        if (reader.peek() != JsonReader.Token.NULL) {
            return this.delegate.fromJson(reader);
        }
        // The message carries the JSON path, for example "Unexpected null at $.user.name", and the
        // null token is left unread.
        throw new JsonDataException("Unexpected null at " + reader.getPath());
    }

    @Override
    public void toJson(JsonWriter writer, T value) throws IOException {
        if (value != null) {
            this.delegate.toJson(writer, value);
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Unexpected null at ");
        sb.append(writer.getPath());
        throw new JsonDataException(sb.toString());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.delegate);
        // A wrapped adapter prints as the delegate's own text followed by ".nonNull()".
        sb.append(".nonNull()");
        return sb.toString();
    }
}
