/*
 * Event payload that pairs a Multi list with the kind of response, LOAD or REMOVE, and a position;
 * readers get the three values back through getters, and the fields are never reassigned after
 * construction.
 */
package com.melraren.homeworkout.database.model;

import com.melraren.homeworkout.model.home.Multi;

import java.util.ArrayList;
import java.util.List;

public class MultiData {

    private int position;
    private Type responseType;
    private List<Multi> list;

    /**
     * Starts with an empty, mutable list and position 0.
     */
    public MultiData(Type responseType) {
        this.responseType = responseType;
        this.list = new ArrayList<>();
        this.position = 0;
    }

    /**
     * Keeps the caller's list itself rather than a copy; position defaults to 0.
     */
    public MultiData(Type responseType, List<Multi> list) {
        this.responseType = responseType;
        this.list = list;
        this.position = 0;
    }

    public MultiData(Type responseType, List<Multi> list, int position) {
        this.responseType = responseType;
        this.list = list;
        this.position = position;
    }

    public Type getResponseType() {
        return responseType;
    }

    public int getPosition() {
        return position;
    }

    public List<Multi> getList() {
        return list;
    }

    public enum Type {
        LOAD, REMOVE
    }

}
