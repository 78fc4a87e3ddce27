package com.renrofen.plugin.usercenter.db;

/**
 * Names of the user-centre database.
 */
public class DbSql {

    /**
     * File name of the SQLite database that DataHelper opens.
     */
    public static final String DB_NAME = "user_center.db";
}
