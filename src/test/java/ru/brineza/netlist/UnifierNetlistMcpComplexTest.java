/*
 * Converts the shared sample netlist to the simple form and then to the complex form, the same
 * path the example program takes. Placement, module fields, net data, settings and plugins must
 * carry over unchanged.
 */
package ru.brineza.netlist;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class UnifierNetlistMcpComplexTest {

    @Test
    void convertsSimpleFormToComplexForm() {
        UnifierNetlistMcpSimple simple = UnifierNetlistMcpSimple.convertFrom(UnifierNetlistTransferObjectTest.read());
        UnifierNetlistMcpComplex complex = UnifierNetlistMcpComplex.convertFrom(simple);

        // Only u1 and u2 have an mcp in the sample, so only they are compared field by field with
        // their simple-form source.
        for (String name : List.of("u1", "u2")) {
            UnifierNetlistMcpSimple.ObjectDescription source = simple.getModules().get(name);
            UnifierNetlistMcpComplex.ObjectDescription module = complex.getModules().get(name);
            assertEquals(source.getPosx(), module.getPosx());
            assertEquals(source.getPosy(), module.getPosy());
            assertEquals(source.getType(), module.getType());
            assertEquals(source.getParameters(), module.getParameters());
            assertEquals(source.getKeys(), module.getKeys());
            assertEquals(source.getHier(), module.getHier());
            assertEquals(source.getFunction(), module.getFunction());
        }
        // u3 has no mcp and is expected to be left out of the complex form's modules.
        assertFalse(complex.getModules().containsKey("u3"));

        UnifierNetlistMcpComplex.NodeDescription n1 = complex.getNetlist().get("n1");
        assertEquals("down", n1.getPull());
        assertEquals(List.of("top"), n1.getHier());
        assertEquals(List.of("a", "b"), n1.getNodes().get("u1"));
        assertEquals("t1", complex.getSettings().get("tech"));
        assertEquals(List.of("p1"), complex.getPlugins());
    }
}
