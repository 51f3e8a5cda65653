package com.google.common.graph;

public final class faDuN_2<N, E> {
  public static Iterable JcIad(Network network, Object node) {
    // Calls predecessors_2 and successors_2 straight on the network.
    return network.predecessors_2(node);
  }

  public static Iterable MC(Network network, Object node) {
    return network.successors_2(node);
  }
}
