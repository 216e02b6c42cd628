/*
 * Starts one SequeLinkServer, lazily on the first url call, and builds URLs that carry its port
 * and a database name; connect logs in as sa with an empty password.
 */
package com.ellefen.jdbc.sequelink;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import sequelinkserver.SequeLinkServer;

/** Starts the SequeLink stand-in once per test run and opens connections to it. */
final class StandIn {
    private static SequeLinkServer server;

    /**
     * synchronized makes sure that concurrent first calls start just one server.
     */
    static synchronized String url(String database) throws SQLException {
        if (server == null) {
            server = SequeLinkServer.start(0);
        }
        return "jdbc:sequelink://localhost:" + server.getPort() + ";databaseName=" + database;
    }

    static Connection connect(String database) throws SQLException {
        return DriverManager.getConnection(url(database), "sa", "");
    }
}
