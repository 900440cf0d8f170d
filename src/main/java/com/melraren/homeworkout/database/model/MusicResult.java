/*
 * Wraps a list of Music, returned as-is by getList.
 */
package com.melraren.homeworkout.database.model;

import com.melraren.homeworkout.model.Music;

import java.util.ArrayList;
import java.util.List;

public class MusicResult {

    /**
     * The constructor replaces this empty list, so passing null leaves the field null.
     */
    private List<Music> list = new ArrayList<>();

    public MusicResult(List<Music> list) {
        this.list = list;
    }

    public List<Music> getList() {
        return list;
    }

}
