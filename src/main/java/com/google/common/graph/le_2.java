package com.google.common.graph;

public final class le_2<N> {
  public static Iterable JcIad(Graph graph, Object node) {
    // Calls predecessors_2 and successors_2 straight on the graph.
    return graph.predecessors_2(node);
  }

  public static Iterable MC(Graph graph, Object node) {
    return graph.successors_2(node);
  }
}
