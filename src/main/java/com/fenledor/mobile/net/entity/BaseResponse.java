/*
 * Shared response fields. JsonUtil walks superclasses, so subclasses get these fields filled too.
 */
package com.fenledor.mobile.net.entity;

/**
 * 应答：{"code":200,"message":"...","data":{...}}
 */
public class BaseResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
