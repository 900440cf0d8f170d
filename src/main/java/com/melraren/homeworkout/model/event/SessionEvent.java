/*
 * Event with the single SELECTED call and optional varargs values; getCall overrides only to
 * return this enum type.
 */
package com.melraren.homeworkout.model.event;

public class SessionEvent<T> extends BusBase<T, SessionEvent.Call> {
    public SessionEvent(Call call, T... value) {
        super(call, value);
    }

    @Override
    public Call getCall() {
        return super.getCall();
    }

    public enum Call implements CallBase {
        SELECTED
    }
}
