package com.melraren.homeworkout.model.database;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of the exercise database: its sessions, one row each, in stored order.
 */
public class Table {
    private List<TableRow> rows = new ArrayList<>();

    public List<TableRow> getRows() {
        return rows;
    }

    public void setRows(List<TableRow> rows) {
        this.rows = rows;
    }
}
