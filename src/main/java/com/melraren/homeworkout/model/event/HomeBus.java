/*
 * Event carrying EXERCISE_SELECTED plus varargs values; passing no values yields an empty array,
 * so hasValue is false.
 */
package com.melraren.homeworkout.model.event;

public class HomeBus<T> extends BusBase<T, HomeBus.Call> {
    public HomeBus(Call call, T... value) {
        super(call, value);
    }

    @Override
    public Call getCall() {
        return super.getCall();
    }

    public enum Call implements CallBase {
        EXERCISE_SELECTED
    }
}
