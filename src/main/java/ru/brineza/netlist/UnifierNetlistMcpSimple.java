/*
 * Holds the intermediate netlist in which each module has a one-cell footprint and, if it names an
 * mcp, a grid position chosen by McpPackager. convertFrom copies settings, plugins and nets from
 * the transfer object and builds the module map. It then hands the modules that have an mcp to the
 * packager, which writes posx and posy straight into those same instances.
 * UnifierNetlistMcpComplex.convertFrom reads this result and keeps only the placed modules.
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

import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

@Data
public class UnifierNetlistMcpSimple {

    public static UnifierNetlistMcpSimple convertFrom(UnifierNetlistTransferObject base) {
        UnifierNetlistMcpSimple mcpNetlist = new UnifierNetlistMcpSimple();
        mcpNetlist.settings = new TreeMap<>(base.getSettings());
        mcpNetlist.plugins = new ArrayList<>(base.getPlugins());
        Map<String, ObjectDescription> modules = base.getModules().entrySet().stream().map((obj) -> {
            // Every module gets a 1x1 size, so each takes one of the 25 grid cells; more than 25
            // modules with an mcp cannot all be placed, and the packager throws.
            ObjectDescription description = new ObjectDescription(obj.getValue().getType(), obj.getValue().getMcp(), 1, 1);
            // hier is filled before the object enters any HashSet. Its string form is the hash
            // key, so it must not change while packaging runs.
            description.getHier().addAll(obj.getValue().getHier());
            description.getKeys().addAll(obj.getValue().getKeys());
            description.setFunction(obj.getValue().getFunction());
            description.setParameters(obj.getValue().getParameters());
            return new AbstractMap.SimpleEntry<>(obj.getKey(), description);
        }).collect(Collectors.toMap(entry -> entry.getKey(), entry -> entry.getValue()));

        Map<String, NodeDescription> netlist = base.getNetlist().entrySet().stream().map((old) -> {
            NodeDescription node = new NodeDescription();
            node.setHier(new ArrayList<>(old.getValue().getHier()));
            node.setPull(old.getValue().getPull());
            Map<String, List<String>> nodeTree = old.getValue().getNodes().entrySet().stream().collect(Collectors.toMap(entry -> entry.getKey(), entry -> new ArrayList<>(entry.getValue())));
            node.setNodes(nodeTree);

            return new AbstractMap.SimpleEntry<>(old.getKey(), node);
        }).collect(Collectors.toMap(entry->entry.getKey(), entry-> entry.getValue()));

        // run MCP placer

        McpPackager packager = new McpPackager();
        // The mcp value is only tested for null here, and every selected module goes into one
        // shared 5x5 grid. Modules without an mcp keep null positions. An
        // UnsupportedOperationException from the packager propagates, so convertFrom returns no
        // result.
        packager.distribute(modules.values().stream().filter(m -> m.mcp != null).collect(Collectors.toList()));

        mcpNetlist.modules = modules;
        mcpNetlist.netlist = netlist;

        return mcpNetlist;
    }

    private Map<String, String> settings = new TreeMap<>();
    private List<String> plugins = new ArrayList<>();
    private Map<String, ObjectDescription> modules = new TreeMap<>();
    private Map<String, NodeDescription> netlist = new TreeMap<>();

    @Data
    public static class ObjectDescription {

        /**
         * Equality and the hash depend only on the string form of hier. The HashSets in
         * McpPackager rely on both. Because they are written here, Lombok does not
         * generate them.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ObjectDescription)) {
                return false;
            }
            // Two descriptions with different type or mcp but the same hier are equal, so only one
            // of them can be in a HashSet at a time.
            return ((ObjectDescription) o).getHier().toString().equals(this.getHier().toString());
        }

        @Override
        public int hashCode() {
            return this.getHier().toString().hashCode();
        }

        /**
         * The packager draws positions with nextInt(5 - size + 1), so a sizex or sizey above 5
         * gives a non-positive bound and an IllegalArgumentException.
         */
        private final String type;
        private final String mcp;
        private final int sizex;
        private final int sizey;

        // Allocated by the placer
        private Integer posx;
        /**
         * posx and posy stay null until placed. The packager treats a non-null posx as already
         * placed and resets both to null when it evicts the object.
         */
        private Integer posy;
        private Map<String, JsonElement> parameters = new TreeMap<>();
        private List<String> keys = new ArrayList<>();
        private List<String> hier = new ArrayList<>();
        private String function;

        public ObjectDescription(String type, String mcp, int sizex, int sizey) {
            this.type = type;
            this.mcp = mcp;
            this.sizex = sizex;
            this.sizey = sizey;
        }
    }

    @Getter
    public static class DelayDescription {
        private Map<String, JsonPrimitive> parameters = new TreeMap<>();
    }

    @Getter
    @Setter
    public static class NodeDescription {
        /**
         * Always replaced by the source net's pull in convertFrom.
         */
        private String pull = "up";
        private List<String> hier = new ArrayList<>();
        private Map<String, List<String>> nodes = new TreeMap<>();
    }

    public static class ComplexSerializer implements JsonSerializer<FlexibleValue> {
        @Override
        public JsonElement serialize(FlexibleValue someObject, Type type, JsonSerializationContext jsonSerializationContext) {
            return someObject.getInternalObject();
        }
    }

    /**
     * Same as UnifierNetlistMcpComplex.ComplexDeserializer: objects are kept, other values must be
     * primitives, and each value is printed.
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
}
