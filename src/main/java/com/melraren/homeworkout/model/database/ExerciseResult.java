package com.melraren.homeworkout.model.database;

/**
 * Model that provides name of exercise + number of exercise
 *
 * @see Exercise
 */
public interface ExerciseResult {
    String getName();

    /**
     * Exercise returns count and unit, e.g. "12 reps".
     */
    String getTarget();
}
