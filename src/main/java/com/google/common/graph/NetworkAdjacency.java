package com.google.common.graph;

public final class NetworkAdjacency<N, E> {
  public static Iterable predecessors(Network network, Object node) {
    // Calls predecessors and successors straight on the network.
    return network.predecessors(node);
  }

  /**
   * Neighbor nodes only; the edges that join them are not returned.
   */
  public static Iterable successors(Network network, Object node) {
    return network.successors(node);
  }
}
