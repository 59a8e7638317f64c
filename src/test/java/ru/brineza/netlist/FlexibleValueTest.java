/*
 * Checks that FlexibleValue values, read and written through the complex form's serializer and
 * deserializer, keep their JSON shape and that the type checks and accessors agree with each
 * shape. Both tests share one Gson with the two adapters registered for FlexibleValue, and read
 * whole JSON objects as maps of named values.
 */
package ru.brineza.netlist;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Type;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FlexibleValueTest {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(FlexibleValue.class, new UnifierNetlistMcpComplex.ComplexSerializer())
            .registerTypeAdapter(FlexibleValue.class, new UnifierNetlistMcpComplex.ComplexDeserializer())
            .create();
    /**
     * The anonymous TypeToken subclass captures the generic Map<String, FlexibleValue> type, which
     * a plain class literal cannot express.
     */
    private final Type values = new TypeToken<Map<String, FlexibleValue>>() { }.getType();

    @Test
    void carriesObjectsAndPrimitivesInTheirShape() {
        // The JSON is compact, with no spaces, so the round trip can be compared as exact text;
        // this also relies on the read map keeping the key order o, s, n.
        String json = "{\"o\":{\"a\":1},\"s\":\"text\",\"n\":3}";
        Map<String, FlexibleValue> read = gson.fromJson(json, values);
        assertEquals(json, gson.toJson(read, values));

        FlexibleValue object = read.get("o");
        assertTrue(object.isJsonObject());
        assertFalse(object.isString());
        assertEquals(1, object.asJsonObject().get("a").getAsInt());
        // Asking an object value for its string form is expected to throw IllegalStateException
        // rather than return JSON text.
        assertThrows(IllegalStateException.class, object::getAsString);

        FlexibleValue text = read.get("s");
        assertTrue(text.isString());
        assertFalse(text.isJsonObject());
        assertEquals("text", text.getAsString());
        assertThrows(IllegalStateException.class, text::asJsonObject);

        // A number is not reported as a string, yet getAsString still yields its text "3", so
        // getAsString accepts primitives other than strings.
        assertFalse(read.get("n").isString());
        assertEquals("3", read.get("n").getAsString());
    }

    @Test
    void arrayDoesNotDeserialize() {
        // An array is rejected: the adapter's IllegalStateException reaches the caller wrapped in
        // Gson's JsonParseException, and the exception text serves as the failure message.
        JsonParseException thrown = assertThrows(JsonParseException.class, () -> gson.fromJson("{\"a\":[1]}", values));
        assertTrue(thrown.getCause() instanceof IllegalStateException, thrown.toString());
    }
}
