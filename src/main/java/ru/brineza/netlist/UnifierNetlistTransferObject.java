/*
 * Holds a netlist document as mutable structures that Gson can map: settings, plugin names, module
 * descriptions and net descriptions. Maps are TreeMaps, so their entries iterate in sorted key
 * order. Nested classes describe a net, a module and a delay. Two adapters convert FlexibleValue
 * to and from JSON.
 */
package ru.brineza.netlist;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("ALL")
@Data
public class UnifierNetlistTransferObject {
    private Map<String, String> settings;
    private List<String> plugins;
    private Map<String, ObjectDescription> modules;
    private Map<String, NodeDescription> netlist;

    /**
     * Every collection starts empty rather than null, so callers can add entries without checking
     * first.
     */
    public UnifierNetlistTransferObject() {
        settings = new TreeMap<>();
        plugins = new ArrayList<>();
        modules = new TreeMap<>();
        netlist = new TreeMap<>();
    }


    @Getter
    public static class NodeDescription {
        private String pull;
        private List<String> hier;
        private Map<String, List<String>> nodes;

        public NodeDescription() {
            // Gson uses a no-arg constructor when one exists, so a net read from JSON without a
            // pull field keeps "up".
            pull = "up";
            hier = new ArrayList<>();
            nodes = new TreeMap<>();
        }
    }


    @Getter
    @Setter
    @ToString
    public static class ObjectDescription {

        /**
         * type, mcp and function are final and can be set only through the constructor.
         */
        private final String type;
        private final String mcp;
        private Map<String, JsonElement> parameters;
        private List<String> keys;
        private List<String> hier;
        private final String function;

        {
            parameters = new TreeMap<>();
            keys = new ArrayList<>();
            hier = new ArrayList<>();
        }

        public ObjectDescription(String type, String mcp, String function) {
            this.type = type;
            this.mcp = mcp;
            this.function = function;
        }

    }


    @Getter
    public static class DelayDescription {
        private Map<String, JsonPrimitive> parameters;

        {
            parameters = new TreeMap<>();
        }
    }

    public static class ComplexSerializer implements JsonSerializer<FlexibleValue> {

        @Override
        public JsonElement serialize(FlexibleValue someObject, Type type, JsonSerializationContext jsonSerializationContext) {
            // Writes the wrapped element unchanged, which means a null FlexibleValue fails here.
            return someObject.getInternalObject();
        }
    }

    public static class ComplexDeserializer implements JsonDeserializer<FlexibleValue> {

        @Override
        public FlexibleValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            System.out.println(json.getClass());
            // Objects are wrapped as JsonObject. Anything else goes through getAsJsonPrimitive,
            // which throws IllegalStateException for arrays and JSON null.
            if (json.isJsonObject()) {
                System.out.println(json);
                return new FlexibleValue(json.getAsJsonObject());
            } else {
                System.out.println(json);
                return new FlexibleValue(json.getAsJsonPrimitive());
            }
        }
    }


}
