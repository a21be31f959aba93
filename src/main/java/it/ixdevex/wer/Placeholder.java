/*
 * Declares an empty final class with just a public no-argument constructor.
 */
package it.ixdevex.wer;

public final class Placeholder {

  public Placeholder() {
  }

}
