/*
 * Tests UnifierNetlistMcpSimple.convertFrom on the shared sample netlist and on a netlist with too
 * many mcp modules. Modules with an mcp get a 1 by 1 size and a position. Those without one keep
 * null positions, and settings, plugins and nets pass through unchanged.
 */
package ru.brineza.netlist;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UnifierNetlistMcpSimpleTest {

    @Test
    void placesModulesWithAnMcp() {
        UnifierNetlistMcpSimple simple = UnifierNetlistMcpSimple.convertFrom(UnifierNetlistTransferObjectTest.read());

        UnifierNetlistMcpSimple.ObjectDescription u1 = simple.getModules().get("u1");
        UnifierNetlistMcpSimple.ObjectDescription u2 = simple.getModules().get("u2");
        // Each mcp module must be a 1 by 1 object placed within 0 to 4 on both axes, a range of 25
        // cells.
        for (UnifierNetlistMcpSimple.ObjectDescription placed : List.of(u1, u2)) {
            assertEquals(1, placed.getSizex());
            assertEquals(1, placed.getSizey());
            assertTrue(placed.getPosx() >= 0 && placed.getPosx() < 5 && placed.getPosy() >= 0 && placed.getPosy() < 5);
        }
        // The coordinates are compared as pairs, so two modules on the same cell fail the test.
        assertNotEquals(List.of(u1.getPosx(), u1.getPosy()), List.of(u2.getPosx(), u2.getPosy()));
        assertEquals("nand", u1.getType());
        assertEquals("m", u1.getMcp());
        // The numeric parameter w keeps its JSON value 2 through the conversion.
        assertEquals(2, u1.getParameters().get("w").getAsInt());
        assertEquals(List.of("k1"), u1.getKeys());
        assertEquals(List.of("top", "u1"), u1.getHier());
        assertEquals("f1", u1.getFunction());

        UnifierNetlistMcpSimple.ObjectDescription u3 = simple.getModules().get("u3");
        // u3 has no mcp in the sample, so it stays in modules but is left unplaced.
        assertNull(u3.getPosx());
        assertNull(u3.getPosy());

        assertEquals("t1", simple.getSettings().get("tech"));
        assertEquals(List.of("p1"), simple.getPlugins());
        assertEquals("down", simple.getNetlist().get("n1").getPull());
        assertEquals(List.of("y"), simple.getNetlist().get("n1").getNodes().get("u2"));
    }

    @Test
    void moreThan25ModulesWithAnMcpThrow() {
        UnifierNetlistTransferObject netlist = new UnifierNetlistTransferObject();
        // Twenty-six 1 by 1 modules sharing mcp "m" are one more than the 25 cells allowed above,
        // so the conversion is expected to throw UnsupportedOperationException.
        for (int i = 0; i < 26; i++) {
            UnifierNetlistTransferObject.ObjectDescription module = new UnifierNetlistTransferObject.ObjectDescription("buf", "m", null);
            module.getHier().add("u" + i);
            netlist.getModules().put("u" + i, module);
        }
        assertThrows(UnsupportedOperationException.class, () -> UnifierNetlistMcpSimple.convertFrom(netlist));
    }
}
