/*
 * Forwards predecessor and successor lookups to a ValueGraph, returning its results as Iterables.
 */
package com.google.common.graph;

public final class ValueGraphAdjacency<N, V> {
  public static Iterable predecessors(ValueGraph graph, Object node) {
    return graph.predecessors(node);
  }

  public static Iterable successors(ValueGraph graph, Object node) {
    return graph.successors(node);
  }
}
