/*
 * Event tagged with one of five list operations, with optional varargs values stored by BusBase;
 * getCall narrows the return type to this enum.
 */
package com.melraren.homeworkout.model.event;

public class MultiBus<T> extends BusBase<T, MultiBus.Call> {
    public MultiBus(Call call, T... value) {
        super(call, value);
    }

    @Override
    public Call getCall() {
        return super.getCall();
    }

    public enum Call implements CallBase {
        ADD,
        EDIT,
        REMOVE,
        CREATE,
        UPDATE
    }
}
