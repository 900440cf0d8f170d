/*
 * Wraps a list of Result, returned as-is by getList.
 */
package com.melraren.homeworkout.database.model;

import com.melraren.homeworkout.model.results.Result;

import java.util.ArrayList;
import java.util.List;

public class ResultsData {

    /**
     * The constructor replaces this empty list, so passing null leaves the field null.
     */
    private List<Result> list = new ArrayList<>();

    public ResultsData(List<Result> list) {
        this.list = list;
    }

    public List<Result> getList() {
        return list;
    }

}
