package com.melraren.homeworkout.model.event;

/**
 * Upper bound for BusBase's Call type, so each bus accepts only its own enum.
 */
public interface CallBase {
    //Marker interface for all enum calls.
}
