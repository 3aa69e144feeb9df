/*
 * Runs DcmQueryEngineCommand as a separate JVM on a text file to insert a server. It then drives
 * the in-process DcmQueryEngine against the same H2 database to select, update and delete. The
 * class setup points the database URL system property at a temporary directory with AUTO_SERVER,
 * so the child process and this JVM can both open the file database. Teardown puts the previous
 * URL back. All tests share that one database, and the twin servers of
 * anchorMatchingTwoObjectsIsRefused stay in it.
 */
package com.ibm.tivoli.orchestrator.dcmqueryengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.tivoli.orchestrator.dcmqueryengine.query.MultipleObjectsRetrievedException;
import com.ibm.tivoli.orchestrator.de.instruction.impl.WorkflowTestBase;
import com.quasavio.kanaha.datacentermodel.inprocess.ConnectionManager;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DcmQueryEngineCommand run as its users run it (a process of its own, on a file)
 * inserts a server with its network interfaces; update and delete through anchor
 * queries, the select that reads them back and the anchor that matches two objects.
 */
public class DcmQueryEngineCommandTest {

    /**
     * Selects the addresses of the network interfaces of the server bound to $n. They are sorted
     * by address, so results compare as ordered lists.
     */
    private static final String ADDRESSES = "/Server[@name=$n]/NetworkInterface/@ipAddress[orderBy @ipAddress]";
    /**
     * Binds $n to web1 for ADDRESSES and the server lookup.
     */
    private static final Map WEB1 = Collections.singletonMap("n", "web1");

    private static File dir;
    private static String previousUrl;
    private final DcmQueryEngine engine = DcmQueryEngineFactory.getInstance();

    @BeforeClass
    public static void insertWithTheCommand() throws Exception {
        dir = Files.createTempDirectory("dcmqueryengine").toFile();
        // DB_CLOSE_DELAY=-1 keeps the database open while this JVM runs, and AUTO_SERVER lets the
        // child process reach it meanwhile. setProperty returns the earlier value, which is kept
        // for the teardown.
        previousUrl = System.setProperty(ConnectionManager.DB_URL_PROPERTY, "jdbc:h2:" + dir + "/kanaha;AUTO_SERVER=TRUE;DB_CLOSE_DELAY=-1");
        // XML data on several lines, an attribute on a line of its own
        runCommand(0, "insert\n-1\n<Server name=\"web1\" clusterId=\"1\">\n"
                + "  <NetworkInterface name=\"eth0\" ipAddress=\"10.0.0.2\" managed=\"Y\"/>\n"
                + "  <NetworkInterface name=\"eth1\"\n      ipAddress=\"10.0.0.1\"/>\n"
                + "  <property key=\"owner\" value=\"ops\"/>\n</Server>\n");
    }

    @AfterClass
    public static void restoreDatabase() {
        // Puts back the URL that the setup replaced, so later test classes in the same JVM do not
        // use this temporary database.
        WorkflowTestBase.restore(ConnectionManager.DB_URL_PROPERTY, previousUrl);
    }

    @Test
    public void insertedServerIsUpdatedAndDeleted() throws Exception {
        assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2"), engine.select(ADDRESSES, WEB1));
        // A select ending in an object rather than an attribute returns that object's id, as a
        // String.
        String id = (String) engine.select("/Server[@name=$n]", WEB1).iterator().next();
        // The property element with key owner and value ops reads back as attribute owner of
        // property, found through the server's id.
        assertEquals(Arrays.asList("ops"), engine.select("/Server[@id=$id]/property/@owner", Collections.singletonMap("id", id)));
        // Object types reachable from Server are listed in lower case, and the property element is
        // not one of them.
        assertEquals(Arrays.asList("networkinterface"), engine.retrieveNextDcmObjects("Server"));

        // a variable in the XML data twice, between quotes and after a dot
        engine.update("/Server[@name='web1']", "<Server clusterId=\"$c\"><NetworkInterface name=\"eth1\" ipAddress=\"10.0.$c.3\"/></Server>",
                Collections.singletonMap("c", "2"));
        // The update above substituted c=2 in both places, setting clusterId to 2 and eth1's
        // address to 10.0.2.3. Deleting eth0 then leaves only eth1.
        engine.delete("/Server[@name='web1']/NetworkInterface[@name='eth0']", null);
        assertEquals(Arrays.asList("10.0.2.3"), engine.select(ADDRESSES, WEB1));
        // clusterId comes back as the string "2", not a number.
        assertEquals(Arrays.asList("2"), engine.select("/Server[@name='web1']/@clusterId", null));
        // an attribute of the parent object (DcmObject) tested against the null marker
        assertEquals(Arrays.asList("10.0.2.3"), engine.select("/Server[@locale=<null> and @clusterId=2]/NetworkInterface/@ipAddress", null));

        // Deleting the server removes its children too, as the next two selects show: eth1 and the
        // owner property are gone.
        engine.delete("/Server[@name='web1']", null);
        // EMPTY_LIST equals any empty List, so this checks only that nothing is found.
        assertEquals(Collections.EMPTY_LIST, engine.select("/NetworkInterface[@name='eth1']", null));
        assertEquals(Collections.EMPTY_LIST, engine.select("/Server[@id=$id]/property/@owner", Collections.singletonMap("id", id)));
    }

    @Test
    public void deploymentPlanElementsSelectTheirText() throws Exception {
        // Rows are written straight through SQL: a dcm_object row of type deploymentplan and its
        // deployment_plan row, sharing id 900.
        WorkflowTestBase.sql("INSERT INTO dcm_object (id, name, type) VALUES (900, 'plan', 'deploymentplan')");
        WorkflowTestBase.sql("INSERT INTO deployment_plan (id, plan_xml) VALUES (900, '<plan><step><name>install</name></step></plan>')");
        // step/name is a path inside plan_xml, and the select returns the text of the name
        // element.
        assertEquals(Arrays.asList("install"), engine.select("/deploymentPlan[@id=900]/step/name", null));
    }

    @Test
    public void anchorMatchingTwoObjectsIsRefused() throws Exception {
        // Two servers with the same name, so the anchor query of the next insert matches both.
        engine.insert("<Server name=\"twin\"/>", null);
        engine.insert("<Server name=\"twin\"/>", null);
        try {
            // The three-argument insert adds the XML under the object that the anchor query finds,
            // which must be exactly one object.
            engine.insert("/Server[@name='twin']", "<NetworkInterface name=\"eth0\"/>", null);
            fail();
        } catch (MultipleObjectsRetrievedException e) {
            // The message ends with the anchor query, so the failing query can be read from it.
            assertTrue(e.getMessage(), e.getMessage().endsWith("/Server[@name='twin']"));
        }
    }

    @Test
    public void unknownOperationEndsWithExitCodeOne() throws Exception {
        // An operation name the command does not know makes it exit with 1 and print COPDEX084E
        // with that name as parameter.
        String output = runCommand(1, "merge\n-1\n<Server name=\"x\"/>\n");
        assertTrue(output, output.contains("COPDEX084E dcmqeUnidentifiedOpType_: merge"));
    }

    private static String runCommand(int exitCode, String fileText) throws Exception {
        // Every run writes the same file name in the class's temporary directory, and Files.write
        // overwrites it.
        File file = new File(dir, "input.txt");
        Files.write(file.toPath(), fileText.getBytes(StandardCharsets.UTF_8));
        // Starts the java binary of the running java.home with this test's class path. It passes
        // the database URL as a -D option, so the child opens the same H2 database.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-D" + ConnectionManager.DB_URL_PROPERTY + "=" + System.getProperty(ConnectionManager.DB_URL_PROPERTY),
                DcmQueryEngineCommand.class.getName(), file.getPath()).redirectErrorStream(true).start();
        // Error output is merged into standard output, and all of it is read before waitFor, so
        // the child cannot block on a full pipe.
        InputStream in = process.getInputStream();
        String output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        // The output serves as the assertion message, so a wrong exit code shows what the command
        // printed.
        assertEquals(output, exitCode, process.waitFor());
        return output;
    }
}
