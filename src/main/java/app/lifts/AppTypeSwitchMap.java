/*
 * Lookup table from enum positions to switch case numbers: positions 1, 10, 14, 16 and 18 map to 1
 * through 5, and every other position stays 0.
 */
package app.lifts;

import enums.EnumOrdinals;

public abstract class AppTypeSwitchMap {
 public static final int[] mapping = new int[EnumOrdinals.values(28).length];

 static {
  try {
   mapping[1] = 1;
  } catch (NoSuchFieldError ignored) {
  }
  try {
   mapping[10] = 2;
  } catch (NoSuchFieldError ignored) {
  }
  try {
   mapping[14] = 3;
  } catch (NoSuchFieldError ignored) {
  }
  try {
   mapping[16] = 4;
  } catch (NoSuchFieldError ignored) {
  }
  try {
   mapping[18] = 5;
  } catch (NoSuchFieldError ignored) {
  }
 }
}
