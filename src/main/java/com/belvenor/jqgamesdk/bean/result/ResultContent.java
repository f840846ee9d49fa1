package com.belvenor.jqgamesdk.bean.result;

/**
 * An answer of the SDK server: a head with the response code, and a body.
 */
public class ResultContent<T> {
    private Head head;
    private T body;

    public Head getHead() {
        return head;
    }

    public T getBody() {
        return body;
    }

    public static class Head {
        private String responseCode;

        public String getResponseCode() {
            return responseCode;
        }
    }
}
