package com.google.common.graph;

public final class GraphAdjacency<N> {
  public static Iterable predecessors(Graph graph, Object node) {
    // Calls predecessors and successors straight on the graph.
    return graph.predecessors(node);
  }

  /**
   * A node not in the graph makes the graph's own call throw; nothing is checked here.
   */
  public static Iterable successors(Graph graph, Object node) {
    return graph.successors(node);
  }
}
