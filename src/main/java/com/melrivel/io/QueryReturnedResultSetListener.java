/*
 * Callback for receiving the ResultSet that a query returns.
 */
package com.melrivel.io;

import java.sql.ResultSet;

public interface QueryReturnedResultSetListener {

    public void OnResultSetReturned(ResultSet result);
}
