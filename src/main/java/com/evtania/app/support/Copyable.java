/*
 * Generic contract for objects that can produce a copy of type E.
 */
package com.evtania.app.support;

/**
 * 提供复制功能的接口
 */
public interface Copyable<E> {
    E copy();
}
