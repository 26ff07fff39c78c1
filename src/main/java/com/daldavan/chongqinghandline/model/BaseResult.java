/*
 * Generic response envelope. Subclasses fix T so that the body parses into the right type, while
 * head carries the error code and message.
 */
package com.daldavan.chongqinghandline.model;

/**
 * 接口返回: {"head":{"error_code":0,"error_msg":""},"body":{...}}
 */
public class BaseResult<T> {
    public Head head;
    public T body;

    public Head getHead() {
        return head;
    }

    public T getBody() {
        return body;
    }

    public static class Head {
        public int error_code;
        public String error_msg;
    }
}
