/*
 * Wraps one Gson JsonElement so a value can be kept either as a JSON object or as a primitive. The
 * accessors check the shape first and throw IllegalStateException when the asked-for form does not
 * match.
 */
package ru.brineza.netlist;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FlexibleValue {
    private JsonElement value;

    public FlexibleValue(JsonElement value) {
        this.value = value;
    }
    public JsonElement getInternalObject() {return value;}
    /**
     * Accepts any JSON primitive, so numbers and booleans come back in their string form, while
     * isString below is true only for JSON strings.
     */
    public String getAsString() {
        if (value.isJsonPrimitive()) {
            return value.getAsString();
        } else {
            throw new IllegalStateException(String.format("Value %s is not a string", value.toString()));
        }
    }
    public JsonObject asJsonObject() {
        if (value.isJsonObject()) {
            return value.getAsJsonObject();
        } else {
            throw new IllegalStateException("Value is not a JSON object");
        }
    }
    public boolean isJsonObject() {
        return value.isJsonObject();
    }
    public boolean isString() {
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
