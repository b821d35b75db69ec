// Stand-in for DataFixerUpper com.mojang.serialization.DynamicOps: the data-tree operations the codecs need
// (maps keyed by strings here).
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();
    T createInt(int v);
    T createBoolean(boolean b);
    T createString(String s);
    T createList(Stream<T> values);
    T createMap(Map<String, T> map);
    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    DataResult<Stream<T>> getStream(T input);
    DataResult<Map<String, T>> getMap(T input);

    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }
}
