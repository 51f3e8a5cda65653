package com.google.common.graph;

public final class BaseGraphAdjacency<N> {
  public static Iterable predecessors(BaseGraph graph, Object node) {
    // Returns predecessors as it is; no copy is made.
    return graph.predecessors(node);
  }

  /**
   * For an undirected graph this gives the same nodes as predecessors.
   */
  public static Iterable successors(BaseGraph graph, Object node) {
    return graph.successors(node);
  }
}
