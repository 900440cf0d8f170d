/*
 * Two outcomes of a purchase, success or failure, with no attached data.
 */
package com.melraren.homeworkout.model.event;

public enum PurchaseEvent {
    SUCCESS, FAILED
}
