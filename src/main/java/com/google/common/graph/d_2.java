package com.google.common.graph;

public final class d_2<N> {
  public static Iterable JcIad(BaseGraph graph, Object node) {
    // Returns predecessors as it is; no copy is made.
    return graph.predecessors(node);
  }

  public static Iterable MC(BaseGraph graph, Object node) {
    return graph.successors(node);
  }
}
