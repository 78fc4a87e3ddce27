package com.renrofen.plugin.usercenter.db;

import java.util.ArrayList;
import java.util.List;

/**
 * WHERE, ORDER BY and LIMIT parts of one DataSupport operation. Values go in as bound
 * arguments; only column names and the order text are written into the statement.
 */
public class SqlCondition {

    private final DataSupport.Operation operation;
    final StringBuilder where = new StringBuilder();
    final List<String> args = new ArrayList<>();
    String orderBy;
    String limit;

    SqlCondition(DataSupport.Operation operation) {
        this.operation = operation;
    }

    public SqlCondition eq(String column, String value) {
        return add(column, "=", value);
    }

    public SqlCondition noteq(String column, String value) {
        return add(column, "!=", value);
    }

    /**
     * Maximum number of rows a search returns, e.g. "100".
     */
    public SqlCondition limit(String limit) {
        this.limit = limit;
        return this;
    }

    /**
     * Order of a search's rows, e.g. "_update_time desc".
     */
    public SqlCondition OrderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public DataSupport.Operation build() {
        return operation;
    }

    private SqlCondition add(String column, String op, String value) {
        if (where.length() > 0) {
            where.append(" and ");
        }
        // A null value has no match under = or !=, so it is tested with IS [NOT] NULL.
        if (value == null) {
            where.append(column).append("=".equals(op) ? " is null" : " is not null");
        } else {
            where.append(column).append(' ').append(op).append(" ?");
            args.add(value);
        }
        return this;
    }

    String selection() {
        return where.length() == 0 ? null : where.toString();
    }

    String[] selectionArgs() {
        return args.isEmpty() ? null : args.toArray(new String[0]);
    }
}
