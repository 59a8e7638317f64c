import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import ru.brineza.netlist.UnifierNetlistMcpComplex;
import ru.brineza.netlist.UnifierNetlistMcpSimple;
import ru.brineza.netlist.UnifierNetlistTransferObject;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Reads the netlist JSON file named on the command line, places it into the MCP and prints the
 * MCP complex form as JSON.
 */
public class PlaceNetlist {
    public static void main(String[] args) throws Exception {
        UnifierNetlistTransferObject netlist;
        try (Reader reader = Files.newBufferedReader(Path.of(args[0]))) {
            netlist = new Gson().fromJson(reader, UnifierNetlistTransferObject.class);
        }
        UnifierNetlistMcpSimple simple = UnifierNetlistMcpSimple.convertFrom(netlist);
        UnifierNetlistMcpComplex complex = UnifierNetlistMcpComplex.convertFrom(simple);
        System.out.println(new GsonBuilder().setPrettyPrinting().create().toJson(complex));
    }
}
