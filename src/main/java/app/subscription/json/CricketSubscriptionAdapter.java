package app.subscription.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlemex.keyboard.model.themeFeatureSubscriptions.FeatureSubscription;

import java.lang.reflect.Type;

/** Reads a theme's feature subscription; the team id is kept as text whether the server sends a number or a string. */
public class CricketSubscriptionAdapter implements JsonDeserializer<FeatureSubscription> {
    @Override
    public FeatureSubscription deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        JsonElement identifier = object.get("identifier");
        JsonElement teamId = object.get("teamId");
        return new FeatureSubscription(identifier == null || identifier.isJsonNull() ? null : identifier.getAsString(),
                teamId == null || teamId.isJsonNull() ? null : teamId.getAsString());
    }
}
