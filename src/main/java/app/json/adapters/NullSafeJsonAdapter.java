/*
 * Wraps another Moshi adapter so that nulls pass through on both sides without reaching it. Only
 * non-null values are handed to the delegate.
 */
package app.json.adapters;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class NullSafeJsonAdapter<T> extends JsonAdapter<T> {
    private final JsonAdapter<T> delegate;

    public NullSafeJsonAdapter(JsonAdapter<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T fromJson(JsonReader reader) throws IOException {
        if (reader.peek() != JsonReader.Token.NULL) {
            return this.delegate.fromJson(reader);
        }
        // nextNull consumes the null token and returns null, which keeps the reader's position
        // correct for the next value.
        return reader.nextNull();
    }

    @Override
    public void toJson(JsonWriter writer, T value) throws IOException {
        if (value == null) {
            // Writes a JSON null literal instead of calling the delegate with null.
            writer.nullValue();
        } else {
            this.delegate.toJson(writer, value);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.delegate);
        sb.append(".nullSafe()");
        return sb.toString();
    }
}
