// Stand-in for DataFixerUpper's JsonOps, written from the mod's calls; not the real library.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.stream.Stream;

public class JsonOps implements DynamicOps<JsonElement> {
	public static final JsonOps INSTANCE = new JsonOps();

	protected JsonOps() {
	}

	@Override
	public JsonElement empty() {
		return JsonNull.INSTANCE;
	}

	@Override
	public JsonElement createNumeric(Number value) {
		return new JsonPrimitive(value);
	}

	@Override
	public JsonElement createString(String value) {
		return new JsonPrimitive(value);
	}

	@Override
	public JsonElement createMap(Map<JsonElement, JsonElement> map) {
		final JsonObject object = new JsonObject();
		map.forEach((key, value) -> object.add(key.getAsString(), value));
		return object;
	}

	@Override
	public DataResult<Number> getNumberValue(JsonElement input) {
		// A JSON boolean is an error here, unlike DataFixerUpper, which reads it as 1 or 0.
		if (input instanceof JsonPrimitive primitive && primitive.isNumber())
			return DataResult.success(primitive.getAsNumber());
		return DataResult.error(() -> "Not a number: " + input);
	}

	@Override
	public DataResult<String> getStringValue(JsonElement input) {
		if (input instanceof JsonPrimitive primitive && primitive.isString())
			return DataResult.success(primitive.getAsString());
		return DataResult.error(() -> "Not a string: " + input);
	}

	@Override
	public DataResult<MapLike<JsonElement>> getMap(JsonElement input) {
		if (!(input instanceof JsonObject object))
			return DataResult.error(() -> "Not a JSON object: " + input);
		return DataResult.success(new MapLike<>() {
			@Override
			public JsonElement get(String key) {
				// A key holding JSON null gives JsonNull here, unlike DataFixerUpper, which
				// returns null.
				return object.get(key);
			}

			@Override
			public Stream<Map.Entry<JsonElement, JsonElement>> entries() {
				return object.entrySet().stream().map(e -> Map.entry(new JsonPrimitive(e.getKey()), e.getValue()));
			}
		});
	}
}
