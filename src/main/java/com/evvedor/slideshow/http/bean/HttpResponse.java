/*
 * Holds a server reply: an integer result code, where only zero counts as success in isSuccess,
 * and a Data payload.
 */
package com.evvedor.slideshow.http.bean;

import com.evvedor.slideshow.upgrade.bean.Data;

import java.io.Serializable;

public class HttpResponse implements Serializable {

    /**
     * result 非0的值，表示异常
     */
    public int result;


    public Data data;

    public boolean isSuccess() {
        return result == 0;
    }

}
