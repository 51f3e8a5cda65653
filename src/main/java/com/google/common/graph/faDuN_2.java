package com.google.common.graph;

public final class faDuN_2<N, E> {
  public static Iterable JcIad(Network network, Object node) {
    // Calls predecessors and successors straight on the network.
    return network.predecessors(node);
  }

  public static Iterable MC(Network network, Object node) {
    return network.successors(node);
  }
}
