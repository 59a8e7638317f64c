/*
 * Places objects onto one 5x5 grid by simulated annealing, where the energy is the count of
 * objects not yet placed. Each step picks a random object and a random position where it fits,
 * evicts its old placement and everything overlapping the new spot, and accepts the move by the
 * Metropolis rule. The cells of array and each object's posx and posy are kept in step. Placement
 * is tracked in HashSets, so it depends on ObjectDescription equality by hier.
 */
package ru.brineza.netlist;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Distribute components over the MCPs using simulated annealing
 */
public class McpPackager {
    // 5x5
    public UnifierNetlistMcpSimple.ObjectDescription[][] array = new UnifierNetlistMcpSimple.ObjectDescription[5][5];
    public UnifierNetlistMcpSimple.ObjectDescription[][] transition =
            new UnifierNetlistMcpSimple.ObjectDescription[5][5];

    public void distribute(List<UnifierNetlistMcpSimple.ObjectDescription> objects) {
        Random rand = new Random();

        Set<UnifierNetlistMcpSimple.ObjectDescription> placed = new HashSet<>();

        int size = objects.size();
        if (size == 0) {
            return;
        }

        // Cooling runs until T drops below T_min: ln(10000) / -ln(0.99999) gives about 921,000
        // steps, whatever the number of objects.
        double T = 1.0;
        double T_min = 0.0001;
        double alpha = 0.99999;

        double E = size;
        while (T > T_min) {
            T *= alpha;

            UnifierNetlistMcpSimple.ObjectDescription chip = objects.get(rand.nextInt(size));

            // random position where the chip still fits into the 5x5 grid
            int posx = rand.nextInt(5 - chip.getSizex() + 1);
            int posy = rand.nextInt(5 - chip.getSizey() + 1);

            Set<UnifierNetlistMcpSimple.ObjectDescription> affected = new HashSet<>();

            // A chip that is already placed joins affected so its old cells are cleared; the set
            // keeps it once even when the new spot overlaps the old one.
            if (chip.getPosx() != null) {
                affected.add(chip);
            }

            for (int i = 0; i < chip.getSizex(); i++) {
                for (int j = 0; j < chip.getSizey(); j++) {
                    if (array[posx + i][posy + j] != null) {
                        affected.add(array[posx + i][posy + j]);
                    }
                }
            }

            // Unplaced count after the move: affected objects leave placed and chip joins it. For
            // example, with size 3, one object placed and an unplaced chip landing on it, E2 = 3 -
            // 1 + 1 - 1 = 2.
            double E2 = size - placed.size() + affected.size() - 1;
            double P = Math.exp((E - E2) / T);
            // Equal energy gives P = 1, so sideways moves are always taken; worse moves become
            // rarer as T shrinks.
            if (E2 < E || P > rand.nextDouble(1.0)) {
                // remove chip and all affected
                affected.forEach(aff -> {
                    for (int i = 0; i < aff.getSizex(); i++) {
                        for (int j = 0; j < aff.getSizey(); j++) {
                            array[aff.getPosx() + i][aff.getPosy() + j] = null;
                        }
                    }
                    aff.setPosx(null);
                    aff.setPosy(null);
                    placed.remove(aff);
                });

                // place new (still same chip even on original place)
                for (int i = 0; i < chip.getSizex(); i++) {
                    for (int j = 0; j < chip.getSizey(); j++) {
                        array[posx + i][posy + j] = chip;
                    }
                    chip.setPosx(posx);
                    chip.setPosy(posy);
                    placed.add(chip);
                }
                // and store E value
                E = E2;
            }
        }

        // fix coordinates
        Set<UnifierNetlistMcpSimple.ObjectDescription> used = new HashSet<>();
        // Re-reads positions in row-major order, so each object gets the first cell where it
        // appears, which is its top-left corner.
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                if (array[i][j] != null && !used.contains(array[i][j])) {
                    array[i][j].setPosx(i);
                    array[i][j].setPosy(j);
                    used.add(array[i][j]);
                }
            }
        }

        // Annealing does not guarantee a full placement; any object still unplaced makes the whole
        // call fail.
        if (placed.size() < size) {
            throw new UnsupportedOperationException("can't place all modules into mcp");
        }

    }
}
