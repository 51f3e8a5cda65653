package com.google.common.graph;

public final class d_2<N> {
  public static Iterable JcIad(BaseGraph graph, Object node) {
    // Returns predecessors_2 as it is; no copy is made.
    return graph.predecessors_2(node);
  }

  public static Iterable MC(BaseGraph graph, Object node) {
    return graph.successors_2(node);
  }
}
