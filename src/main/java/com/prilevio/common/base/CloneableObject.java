/*
 * Shallow copy through Object.clone; returns null, after printing the trace, when the class isn't
 * Cloneable.
 */
package com.prilevio.common.base;

/**
 * 要深度拷贝对象时应重写Clone方法
 */
public class CloneableObject {

    @Override
    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

}
