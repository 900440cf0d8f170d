/*
 * Pairs a call tag with an optional array of values for event objects. getValue and hasValue treat
 * a null array and an empty array alike, returning null and false.
 */
package com.melraren.homeworkout.model.event;

public class BusBase<T, Call extends CallBase> {
    private Call call;
    private T[] values;

    public BusBase(Call call) {
        this(call, null);
    }

    public BusBase(Call call, T[] values) {
        this.call = call;
        this.values = values;
    }

    public T getValue() {
        return values == null || values.length == 0 ? null : values[0];
    }

    public T[] getValues() {
        return values;
    }

    public Call getCall() {
        return call;
    }

    public boolean hasValue() {
        return values != null && values.length > 0;
    }
}
