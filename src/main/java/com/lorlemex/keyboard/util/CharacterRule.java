package com.lorlemex.keyboard.util;

public class CharacterRule {

  private int start;
  private int end;

  public CharacterRule(int start, int end) {
    this.start = start;
    this.end = end;
  }

  // start is inclusive, end is exclusive
  public boolean contains(int i) {
    return i >= start && i < end;
  }
}
