/*
 * Runs one workflow with Name web that changes the DCM, then checks its output and reads the
 * tables directly with SQL.
 */
package com.ibm.tivoli.orchestrator.de.instruction.impl;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DCMInsert under a parent, DCMUpdate and DCMDelete through anchor queries with a workflow
 * variable, and a DCMQuery expression (DCMINSERT, DCMUPDATE, DCMDELETE, ASSIGN) change and
 * read the DCM tables.
 */
public class DcmAccessTest extends WorkflowTestBase {

    @BeforeClass
    public static void setUp() {
        useOwnDatabase("dcm-access-test");
    }

    @Test
    public void insertsUpdatesDeletesAndQueries() throws Exception {
        compile("workflow Dcm(in Name, out Cluster) LocaleInsensitive\n"
                + "DCMInsert <<EOF\n"
                + "<Server name=\"web\"><NetworkInterface name=\"eth0\" ipAddress=\"10.0.0.1\"/></Server>\n"
                + "EOF\n"
                + "DCMInsert parent = DCMQuery(/Server[@name=$Name]) <<EOF\n"
                + "<NetworkInterface name=\"eth1\" ipAddress=\"10.0.0.2\"/>\n"
                + "EOF\n"
                + "DCMUpdate parent = DCMQuery(/Server[@name=$Name]) <<EOF\n"
                + "<Server clusterId=\"7\"/>\n"
                + "EOF\n"
                + "DCMDelete(/Server[@name=$Name]/NetworkInterface[@name=\"eth0\"])\n"
                + "Cluster = DCMQuery(/Server[@name=$Name]/@clusterId)\n");

        // Trace: web is inserted with eth0, eth1 is added under it, its clusterId is set to 7 and
        // eth0 is deleted, so the query reads 7.
        assertEquals("7", outputs(run("Dcm", "Name", "web")).get("Cluster"));
        // The join yields one row because eth1 is the only interface left.
        assertEquals(Arrays.asList("web 7 eth1 10.0.0.2"), column("SELECT s.name || ' ' || s.cluster_id || ' ' || n.name || ' ' || n.ip_address"
                + " FROM server s JOIN network_interface n ON n.server_id = s.id"));
        // Three objects were inserted and one deleted, leaving the server and eth1.
        assertEquals(Arrays.asList("2"), column("SELECT COUNT(*) FROM dcm_object"));
    }
}
