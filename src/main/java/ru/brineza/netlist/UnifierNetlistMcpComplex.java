/*
 * Holds the final netlist form in which every module has a fixed grid position, built from the
 * placed simple netlist by convertFrom. Settings, plugins, module fields and net connection lists
 * are copied into new collections, so the result does not share those containers with its source.
 * Gson values wrapped in FlexibleValue are written back as they are and read back as either an
 * object or a primitive.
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
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

@Data
public class UnifierNetlistMcpComplex {

    /**
     * Copies settings and plugins, turns each placed module into an ObjectDescription and each net
     * into a NodeDescription. Modules without a position (no mcp) are left out.
     */
    public static UnifierNetlistMcpComplex convertFrom(UnifierNetlistMcpSimple base) {
        UnifierNetlistMcpComplex mcpNetlist = new UnifierNetlistMcpComplex();
        mcpNetlist.settings = new TreeMap<>(base.getSettings());
        mcpNetlist.plugins = new ArrayList<>(base.getPlugins());
        // The filter is required because the constructor unboxes posx and posy into int and would
        // throw NullPointerException for a module the packager never placed. toMap also replaces
        // the TreeMap default, so the keys are no longer kept sorted.
        mcpNetlist.modules = base.getModules().entrySet().stream().filter(obj -> obj.getValue().getPosx() != null)
                .collect(Collectors.toMap(entry -> entry.getKey(), entry -> new ObjectDescription(entry.getValue())));

        mcpNetlist.netlist = base.getNetlist().entrySet().stream().map((old) -> {
            NodeDescription node = new NodeDescription();
            node.setHier(new ArrayList<>(old.getValue().getHier()));
            node.setPull(old.getValue().getPull());
            // Each connection list is copied, so edits here do not reach the simple netlist's
            // lists.
            Map<String, List<String>> nodeTree = old.getValue().getNodes().entrySet().stream().collect(Collectors.toMap(entry -> entry.getKey(), entry -> new ArrayList<>(entry.getValue())));
            node.setNodes(nodeTree);

            return new AbstractMap.SimpleEntry<>(old.getKey(), node);
        }).collect(Collectors.toMap(entry -> entry.getKey(), entry -> entry.getValue()));

        return mcpNetlist;
    }

    /**
     * Pairs an mcp name with a list of objects that starts empty and is reached through the
     * generated getter.
     */
    @Getter
    @ToString
    public static class McpDescription {
        private final String mcp;
        private List<ObjectDescription> objects = new ArrayList<>();

        public McpDescription(String mcp) {
            this.mcp = mcp;
        }
    }

    /**
     * Writes the wrapped element unchanged rather than serializing the wrapper's fields.
     */
    public static class ComplexSerializer implements JsonSerializer<FlexibleValue> {
        @Override
        public JsonElement serialize(FlexibleValue someObject, Type type, JsonSerializationContext jsonSerializationContext) {
            return someObject.getInternalObject();
        }
    }

    /**
     * Any non-object goes through getAsJsonPrimitive, which throws IllegalStateException for a
     * JSON array. The element class and value are printed to standard output on each call.
     */
    public static class ComplexDeserializer implements JsonDeserializer<FlexibleValue> {
        @Override
        public FlexibleValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            System.out.println(json.getClass());
            if (json.isJsonObject()) {
                System.out.println(json);
                return new FlexibleValue(json.getAsJsonObject());
            }
            System.out.println(json);
            return new FlexibleValue(json.getAsJsonPrimitive());
        }
    }

    private Map<String, String> settings = new TreeMap<>();
    private List<String> plugins = new ArrayList<>();
    private Map<String, ObjectDescription> modules = new TreeMap<>();
    private Map<String, NodeDescription> netlist = new TreeMap<>();

    @Getter
    @Setter
    @ToString
    public static class ObjectDescription {
        /**
         * Lombok generates setters only for the non-final fields: parameters, keys and hier.
         */
        private final String type;
        private final int posx;
        private final int posy;
        private Map<String, JsonElement> parameters;
        private List<String> keys = new ArrayList<>();
        private List<String> hier = new ArrayList<>();
        private final String function;


        public ObjectDescription(UnifierNetlistMcpSimple.ObjectDescription description) {
            this.type = description.getType();
            this.posx = description.getPosx();
            this.posy = description.getPosy();
            this.parameters = new TreeMap<>(description.getParameters());
            this.keys = new ArrayList<>(description.getKeys());
            this.hier = new ArrayList<>(description.getHier());
            this.function = description.getFunction();
        }

        /**
         * Leaves parameters null and keys and hier empty, unlike the copying constructor.
         */
        public ObjectDescription(String type, int posx, int posy, String function) {
            this.type = type;
            this.posx = posx;
            this.posy = posy;
            this.function = function;
        }

    }

    @Getter
    public static class DelayDescription {
        /**
         * Parameter values are held as Gson primitives in a sorted map, and only a getter is
         * generated.
         */
        private Map<String, JsonPrimitive> parameters = new TreeMap<>();
    }

    @Getter
    @Setter
    public static class NodeDescription {
        /**
         * convertFrom always overwrites this default with the source net's pull value.
         */
        private String pull = "up";
        private List<String> hier = new ArrayList<>();
        private Map<String, List<String>> nodes = new TreeMap<>();
    }
}
