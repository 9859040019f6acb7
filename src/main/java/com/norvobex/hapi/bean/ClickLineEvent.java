/*
 * Immutable event carrying the index of a chosen line.
 */
package com.norvobex.hapi.bean;

public class ClickLineEvent {
    private final int index;

    public ClickLineEvent(int index){
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
