// Stand-in for LDLib2's IResultHandler: receives the results of a search one by one.
package com.lowdragmc.lowdraglib2.utils.search;

@FunctionalInterface
public interface IResultHandler<T> {
    void acceptResult(T result);
}
