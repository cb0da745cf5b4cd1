// Content Engine stand-in (stubs/filenet-ce): a query statement.
package com.filenet.api.query;

public class SearchSQL {
    private final String sql;
    private Integer maxRecords;

    public SearchSQL(String sql) {
        this.sql = sql;
    }

    public void setMaxRecords(int maxRecords) {
        this.maxRecords = maxRecords;
    }

    public String toString() {
        return sql;
    }

    Integer getMaxRecords() {
        return maxRecords;
    }
}
