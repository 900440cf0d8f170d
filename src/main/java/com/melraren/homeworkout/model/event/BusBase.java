package com.melraren.homeworkout.model.event;

/**
 * Event carrying a call kind plus optional values.
 */
public class BusBase<T, Call extends CallBase> {
    private Call call;
    private T[] value;

    public BusBase(Call call) {
        this(call, null);
    }

    public BusBase(Call call, T[] value) {
        this.call = call;
        this.value = value;
    }

    /**
     * Returns the first value, or null when values are null or empty; further values need
     * getValues.
     */
    public T getValue() {
        return value == null || value.length == 0 ? null : value[0];
    }

    public T[] getValues() {
        return value;
    }

    public Call getCall() {
        return call;
    }

    public boolean hasValue() {
        return value != null && value.length > 0;
    }
}
