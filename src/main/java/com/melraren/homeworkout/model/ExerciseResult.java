/*
 * Read-only view of a result that exposes its name and target as strings.
 */
package com.melraren.homeworkout.model;

public interface ExerciseResult {

    String getName();

    String getTarget();

}
