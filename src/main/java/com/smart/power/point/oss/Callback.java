/*
 * Single-method listener that receives one result value of type T.
 */
package com.smart.power.point.oss;

public interface Callback<T>{
    void onResult(T data);
}
