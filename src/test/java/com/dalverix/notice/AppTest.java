/*
 * Checks that App.main with no arguments prints exactly the greeting, by capturing standard output
 * in a buffer.
 */
package com.dalverix.notice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class AppTest {
  @Test
  public void mainPrintsTheGreeting() {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    try {
      App.main(new String[0]);
    } finally {
      // Restored in finally so that later tests still print to the real console.
      System.setOut(out);
    }
    assertEquals("Hello World!", buffer.toString().trim());
  }
}
