/*
 * Starts the stand-in from stubs/ on a free port for each test class and sets up an APIConnection
 * and a Linealization against it as a caller does.
 */
package zalvovo;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.sun.net.httpserver.HttpServer;

import stubs.IcdApiStandIn;

public abstract class StandInTest {
    protected static final String Mms = "http://id.who.int/icd/release/11/2024-01/mms/";
    private static HttpServer Server;
    protected static APIConnection Connection;
    protected static Linealization Linearization;

    @BeforeClass
    public static void StartStandIn() throws Exception {
        // Port 0 lets the system pick a free port, read back for Base; the data is read from
        // stubs/icd-data.json under the working folder, so tests must run from the folder that
        // holds stubs.
        Server = IcdApiStandIn.Start(0);
        final String Base = "http://localhost:" + Server.getAddress().getPort();
        Connection = new APIConnection();
        Connection.URLSecurity = Base + "/token";
        Connection.URLAPI = Base;
        Connection.URLMapping = Base + "/mapping";
        Connection.Language = "en";
        Connection.APIVersion = "v2";
        Linearization = new Linealization();
        Linearization.ReleaseId = "2024-01";
        Linearization.Name = "mms";
        Linearization.Connection = Connection;
    }

    @AfterClass
    public static void StopStandIn() {
        Server.stop(0);
    }

    /**
     * Gives a fresh entity the shared connection and loads it by full URI, so 1100 becomes Mms
     * followed by 1100.
     */
    protected static LinearizationEntity Load(String Number) throws Exception {
        final LinearizationEntity Entity = new LinearizationEntity();
        Entity.Connection = Connection;
        Entity.SearchById(Mms + Number);
        return Entity;
    }
}
