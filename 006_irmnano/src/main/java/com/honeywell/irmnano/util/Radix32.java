package com.honeywell.irmnano.util;

import java.security.SecureRandom;

/**
 * Numbers written in radix 32 (digits 0-9 and a-v).
 */
public final class Radix32
{
  private static final int DIGITS = 8;
  private static final SecureRandom RANDOM = new SecureRandom();

  private Radix32() {}

  /** A new random value of eight radix-32 digits (40 bits), e.g. for a new application type. */
  public static String generateRandom()
  {
    String s = Long.toString(RANDOM.nextLong() & ((1L << (5 * DIGITS)) - 1), 32);
    return "0".repeat(DIGITS - s.length()) + s;
  }
}
