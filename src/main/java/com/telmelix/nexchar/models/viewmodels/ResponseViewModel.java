/*
 * Message and content text with a boxed Boolean flag that may stay null.
 */
package com.telmelix.nexchar.models.viewmodels;

public class ResponseViewModel {
    public String message;
    public String content;
    public Boolean flag;
}
