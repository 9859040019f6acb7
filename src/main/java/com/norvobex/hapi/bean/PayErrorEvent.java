/*
 * Immutable event holding an error text; the shown subscriber shows a fixed toast instead.
 */
package com.norvobex.hapi.bean;

public class PayErrorEvent {

    private final String errorInfo;

    public PayErrorEvent(String errorInfo){
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
