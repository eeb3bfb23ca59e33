/*
 * Mutable linked node holding a Token, two ints and the next node.
 */
package net.evdetix.j2cs.parser;

final class JJCalls {
  int gen;
  Token first;
  int arg;
  JJCalls next;
}
