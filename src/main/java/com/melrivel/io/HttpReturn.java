/*
 * Result of an HTTP call: a payload that starts as an empty string and a growing list of error
 * messages. Both are set through chainable with-methods that change this object and return it.
 */
package com.melrivel.io;

import java.util.ArrayList;
import java.util.List;

public class HttpReturn
{
    private String payLoad = "";
    private List<String> errors = new ArrayList<>();

    public String getPayLoad()
    {
        return payLoad;
    }

    public List<String> getErrors()
    {
        return errors;
    }

    public HttpReturn withPayLoad(String payLoad)
    {
        this.payLoad = payLoad;
        return this;
    }

    public HttpReturn withError(String error)
    {
        this.errors.add(error);
        return this;
    }
}
