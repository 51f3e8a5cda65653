package com.google.common.graph;

public final class r_2<N, V> {
  public static Iterable JcIad(ValueGraph graph, Object node) {
    // Returns the graph's results as they are; edge values are not read.
    return graph.predecessors(node);
  }

  public static Iterable MC(ValueGraph graph, Object node) {
    return graph.successors(node);
  }
}
