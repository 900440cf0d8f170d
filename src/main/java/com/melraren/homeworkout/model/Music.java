/*
 * Value type for a picked track. Both equals and hashCode use name and uri, so equal tracks hash
 * alike and lists and sets match tracks by their content.
 */
package com.melraren.homeworkout.model;

import java.util.Objects;

/**
 * A picked track: its title and content uri. Two tracks are equal when both match.
 */
public class Music {
    private String name;
    private String uri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Music)) return false;
        Music music = (Music) o;
        // Objects.equals accepts null on either side, so two tracks with null names compare as
        // equal.
        return Objects.equals(name, music.name) && Objects.equals(uri, music.uri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, uri);
    }
}
