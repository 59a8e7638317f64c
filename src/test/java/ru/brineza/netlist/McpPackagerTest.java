/*
 * Tests McpPackager.distribute, which places simple-form objects on the packager's array grid and
 * sets each object's posx and posy. The first test checks that every object's footprint is filled
 * by that object and that no other cell is filled. The second covers an empty list and a list the
 * grid cannot hold.
 */
package ru.brineza.netlist;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class McpPackagerTest {

    /**
     * Builds an object of type "chip" for mcp "m" with the given size. The name is only added to
     * hier.
     */
    private static UnifierNetlistMcpSimple.ObjectDescription object(String name, int sizex, int sizey) {
        UnifierNetlistMcpSimple.ObjectDescription object = new UnifierNetlistMcpSimple.ObjectDescription("chip", "m", sizex, sizey);
        object.getHier().add(name);
        return object;
    }

    @Test
    void packsObjectsOfEverySize() {
        // The footprints add up to 5 + 9 + 2 + 1 + 4 = 21 cells, mixing wide, square, tall and
        // unit sizes.
        List<UnifierNetlistMcpSimple.ObjectDescription> objects = List.of(
                object("a", 5, 1), object("b", 3, 3), object("c", 1, 2), object("d", 1, 1), object("e", 4, 1));
        McpPackager packager = new McpPackager();
        packager.distribute(objects);

        int covered = 0;
        for (UnifierNetlistMcpSimple.ObjectDescription object : objects) {
            for (int i = 0; i < object.getSizex(); i++) {
                for (int j = 0; j < object.getSizey(); j++) {
                    // assertSame checks identity, so a cell in this footprint that holds another
                    // object fails the test.
                    assertSame(object, packager.array[object.getPosx() + i][object.getPosy() + j]);
                }
            }
            covered += object.getSizex() * object.getSizey();
        }
        int cells = 0;
        for (UnifierNetlistMcpSimple.ObjectDescription[] row : packager.array) {
            for (UnifierNetlistMcpSimple.ObjectDescription cell : row) {
                cells += cell == null ? 0 : 1;
            }
        }
        // Matching the count of non-null cells against the footprint total (21 here) rules out
        // cells filled outside any footprint.
        assertEquals(covered, cells);
    }

    @Test
    void emptyListLeavesGridEmptyAndOversizeThrows() {
        McpPackager packager = new McpPackager();
        // An empty list must be accepted and leave every cell null.
        packager.distribute(new ArrayList<>());
        for (UnifierNetlistMcpSimple.ObjectDescription[] row : packager.array) {
            for (UnifierNetlistMcpSimple.ObjectDescription cell : row) {
                assertNull(cell);
            }
        }

        // Two 3 by 3 objects are more than the grid is expected to hold, so distribute must throw
        // UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class,
                () -> new McpPackager().distribute(List.of(object("a", 3, 3), object("b", 3, 3))));
    }
}
