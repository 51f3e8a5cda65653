package com.google.common.graph;

public final class le_2<N> {
  public static Iterable JcIad(Graph graph, Object node) {
    // Calls predecessors and successors straight on the graph.
    return graph.predecessors(node);
  }

  public static Iterable MC(Graph graph, Object node) {
    return graph.successors(node);
  }
}
