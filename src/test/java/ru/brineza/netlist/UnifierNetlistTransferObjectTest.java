/*
 * Reads and writes UnifierNetlistTransferObject with a plain Gson and supplies the sample netlist
 * that the simple-form and complex-form tests reuse through read(). It checks field values, the
 * values given to absent fields, a stable round trip and key-sorted output for modules built in
 * code.
 */
package ru.brineza.netlist;

import com.google.gson.Gson;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UnifierNetlistTransferObjectTest {

    /** Two modules with an mcp, one without; a net with "pull" and one without. */
    static final String NETLIST = "{\"settings\":{\"tech\":\"t1\"},\"plugins\":[\"p1\"],"
            + "\"modules\":{"
            + "\"u1\":{\"type\":\"nand\",\"mcp\":\"m\",\"parameters\":{\"w\":2,\"cfg\":{\"d\":1}},\"keys\":[\"k1\"],\"hier\":[\"top\",\"u1\"],\"function\":\"f1\"},"
            + "\"u2\":{\"type\":\"nor\",\"mcp\":\"m\",\"parameters\":{},\"keys\":[],\"hier\":[\"top\",\"u2\"],\"function\":\"f2\"},"
            + "\"u3\":{\"type\":\"buf\",\"parameters\":{},\"keys\":[\"k3\"],\"hier\":[\"top\",\"u3\"]}},"
            + "\"netlist\":{"
            + "\"n1\":{\"pull\":\"down\",\"hier\":[\"top\"],\"nodes\":{\"u1\":[\"a\",\"b\"],\"u2\":[\"y\"]}},"
            + "\"n2\":{\"hier\":[\"top\"],\"nodes\":{\"u3\":[\"a\"]}}}}";

    /**
     * The method is package-private and static, so the other tests in this package parse the same
     * sample.
     */
    static UnifierNetlistTransferObject read() {
        return new Gson().fromJson(NETLIST, UnifierNetlistTransferObject.class);
    }

    @Test
    void readsNetlistAndWritesItBack() {
        Gson gson = new Gson();
        UnifierNetlistTransferObject netlist = read();

        assertEquals("t1", netlist.getSettings().get("tech"));
        assertEquals(List.of("p1"), netlist.getPlugins());
        UnifierNetlistTransferObject.ObjectDescription u1 = netlist.getModules().get("u1");
        assertEquals("nand", u1.getType());
        assertEquals("m", u1.getMcp());
        assertEquals(2, u1.getParameters().get("w").getAsInt());
        // The nested cfg parameter stays a JSON object and can be read by key.
        assertEquals(1, u1.getParameters().get("cfg").getAsJsonObject().get("d").getAsInt());
        assertEquals(List.of("k1"), u1.getKeys());
        assertEquals(List.of("top", "u1"), u1.getHier());
        assertEquals("f1", u1.getFunction());
        // u3 has no "mcp" key in the sample, so its mcp reads as null.
        assertNull(netlist.getModules().get("u3").getMcp());
        assertEquals("down", netlist.getNetlist().get("n1").getPull());
        // n2 has no "pull" in the sample, yet it reads as "up", so the transfer object supplies
        // "up" when pull is absent.
        assertEquals("up", netlist.getNetlist().get("n2").getPull());
        assertEquals(List.of("a", "b"), netlist.getNetlist().get("n1").getNodes().get("u1"));

        String written = gson.toJson(netlist);
        // Writing, reading back and writing again must give the same text. The comparison is
        // against the first write and not against NETLIST, because the written form at least adds
        // n2's pull.
        assertEquals(written, gson.toJson(gson.fromJson(written, UnifierNetlistTransferObject.class)));
    }

    @Test
    void netlistBuiltInCodeIsWrittenSorted() {
        UnifierNetlistTransferObject netlist = new UnifierNetlistTransferObject();
        // zeta is put before alpha, so alpha appearing first in the output shows that modules are
        // written sorted by key, not in the order they were added.
        netlist.getModules().put("zeta", new UnifierNetlistTransferObject.ObjectDescription("buf", null, null));
        netlist.getModules().put("alpha", new UnifierNetlistTransferObject.ObjectDescription("buf", null, null));

        String written = new Gson().toJson(netlist);
        // Passing the written text as the message shows the JSON when the assertion fails.
        assertTrue(written.indexOf("\"alpha\"") < written.indexOf("\"zeta\""), written);
    }
}
