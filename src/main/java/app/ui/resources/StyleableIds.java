/*
 * Declares fixed tables of integer attribute ids as public static final int arrays, plus int
 * constants that are zero-based positions inside such tables. Nothing is computed at run time. The
 * two kinds of member are tied only by position, so a constant picks the right id only while its
 * array keeps its order and length. One id often sits at different positions in different arrays
 * (2130903470 is element 12 of STYLEABLE_a but element 3 of STYLEABLE_k), so a position worked out
 * for one table cannot be reused with another. The class is abstract and declares no methods, so
 * its members are reached statically.
 */
package app.ui.resources;

/**
 * Styleable attribute tables: arrays of attribute resource ids and the index constants
 * used to read values out of them.
 */
public abstract class StyleableIds {

  /**
   * Holds 29 ids in ascending order, so the valid positions are 0 through 28. Inserting or
   * removing an id moves every later one. For example, dropping 2130903123 would shift 2130903470
   * from position 12 to 11, and a constant that pointed at 12 would then read the next id instead.
   * The final modifier fixes only the array reference, not its elements; they can still be
   * assigned, and because all readers share this one array, such a write would be seen everywhere.
   */
  public static final int[] STYLEABLE_a = { 2130903116, 2130903123, 2130903124, 2130903367, 2130903368, 2130903369, 2130903370, 2130903371, 2130903372, 2130903414, 2130903433, 2130903434, 2130903470, 2130903591, 2130903599, 2130903605, 2130903606, 2130903610, 2130903629, 2130903651, 2130903787, 2130903919, 2130903978, 2130903986, 2130903987, 2130904111, 2130904115, 2130904249, 2130904263 };

  /**
   * Each ATTR_ value is a zero-based position, not an id: ATTR_A0 = 12 selects the thirteenth
   * element of whichever array it is used with, so against STYLEABLE_a it would yield 2130903470.
   * These are static final ints initialised with literals, so Java inlines them into every class
   * that reads them at compile time. Changing a value here therefore has no effect on those
   * callers until they are recompiled too.
   */
  public static final int ATTR_A0 = 12;

  /**
   * ATTR_A1 is 34, so any array it is used with needs at least 35 elements. Indexing a Java array
   * at or beyond its length throws ArrayIndexOutOfBoundsException.
   */
  public static final int ATTR_A1 = 34;

  public static final int ATTR_A3 = 10;

  public static final int ATTR_A5 = 5;

  public static final int ATTR_A6 = 18;

  /**
   * Starts the uppercase -7 run, which rises by one per letter from 26 here to 51 at ATTR_Z7. It
   * carries on straight from the lowercase -7 run, which ends at ATTR_z7 = 25.
   */
  public static final int ATTR_A7 = 26;

  /**
   * A0 through J0 hold 12 to 21 in letter order, but the value alone decides which slot is read.
   * Letter order does not guarantee a gapless run of values, as ATTR_K0 shows.
   */
  public static final int ATTR_B0 = 13;

  public static final int ATTR_B1 = 35;

  public static final int ATTR_B5 = 6;

  public static final int ATTR_B6 = 19;

  public static final int ATTR_B7 = 27;

  public static final int ATTR_C0 = 14;

  public static final int ATTR_C1 = 36;

  /**
   * Several constants hold 0 (ATTR_C3, ATTR_G, ATTR_G4, ATTR_K1 and others), and each selects the
   * first element of the table it is used with. Equal values do not mean two constants name the
   * same attribute, since each table orders its ids independently.
   */
  public static final int ATTR_C3 = 0;

  public static final int ATTR_C5 = 7;

  public static final int ATTR_C6 = 20;

  public static final int ATTR_C7 = 28;

  public static final int ATTR_D0 = 15;

  public static final int ATTR_D1 = 37;

  public static final int ATTR_D3 = 1;

  public static final int ATTR_D5 = 8;

  public static final int ATTR_D6 = 21;

  public static final int ATTR_D7 = 29;

  public static final int ATTR_E0 = 16;

  public static final int ATTR_E1 = 39;

  public static final int ATTR_E3 = 2;

  public static final int ATTR_E5 = 9;

  public static final int ATTR_E6 = 22;

  public static final int ATTR_E7 = 30;

  public static final int ATTR_F0 = 17;

  public static final int ATTR_F1 = 40;

  public static final int ATTR_F3 = 3;

  public static final int ATTR_F6 = 23;

  public static final int ATTR_F7 = 31;

  /**
   * The uppercase single-letter constants run from ATTR_G = 0, up by one per letter, to ATTR_Z =
   * 19 with no gap. A table read with all of them therefore needs at least 20 elements.
   */
  public static final int ATTR_G = 0;

  public static final int ATTR_G0 = 18;

  public static final int ATTR_G1 = 41;

  public static final int ATTR_G3 = 4;

  public static final int ATTR_G4 = 0;

  public static final int ATTR_G6 = 24;

  public static final int ATTR_G7 = 32;

  public static final int ATTR_H = 1;

  public static final int ATTR_H0 = 19;

  public static final int ATTR_H3 = 5;

  public static final int ATTR_H4 = 1;

  public static final int ATTR_H5 = 2;

  public static final int ATTR_H6 = 25;

  public static final int ATTR_H7 = 33;

  public static final int ATTR_I = 2;

  public static final int ATTR_I0 = 20;

  public static final int ATTR_I3 = 6;

  public static final int ATTR_I4 = 2;

  public static final int ATTR_I5 = 3;

  public static final int ATTR_I6 = 26;

  public static final int ATTR_I7 = 34;

  public static final int ATTR_J = 3;

  public static final int ATTR_J0 = 21;

  public static final int ATTR_J3 = 7;

  public static final int ATTR_J4 = 3;

  public static final int ATTR_J5 = 4;

  public static final int ATTR_J7 = 35;

  public static final int ATTR_K = 4;

  /**
   * The uppercase -0 run skips 22 between ATTR_J0 = 21 and this value of 23. Adding an id ahead of
   * slot 23 in the table this is used with would shift that slot, and this value and every higher
   * one aimed at the same table would then need raising.
   */
  public static final int ATTR_K0 = 23;

  /**
   * The alphabetical order of names is no guide to position: ATTR_G1 is 41, while ATTR_K1, a few
   * letters later, is 0. Check a constant's value before relying on it, not the values of its
   * neighbours.
   */
  public static final int ATTR_K1 = 0;

  public static final int ATTR_K2 = 0;

  public static final int ATTR_K3 = 8;

  public static final int ATTR_K4 = 4;

  public static final int ATTR_K5 = 5;

  public static final int ATTR_K6 = 0;

  public static final int ATTR_K7 = 36;

  public static final int ATTR_L = 5;

  public static final int ATTR_L1 = 1;

  public static final int ATTR_L2 = 1;

  public static final int ATTR_L3 = 9;

  public static final int ATTR_L5 = 6;

  public static final int ATTR_L6 = 1;

  public static final int ATTR_L7 = 37;

  public static final int ATTR_M = 6;

  public static final int ATTR_M2 = 2;

  public static final int ATTR_M4 = 0;

  public static final int ATTR_M6 = 2;

  public static final int ATTR_M7 = 38;

  public static final int ATTR_N = 7;

  public static final int ATTR_N1 = 0;

  public static final int ATTR_N2 = 3;

  public static final int ATTR_N4 = 1;

  public static final int ATTR_N6 = 3;

  public static final int ATTR_N7 = 39;

  public static final int ATTR_O = 8;

  public static final int ATTR_O1 = 1;

  public static final int ATTR_O2 = 4;

  public static final int ATTR_O3 = 0;

  public static final int ATTR_O4 = 2;

  public static final int ATTR_O6 = 4;

  public static final int ATTR_O7 = 40;

  public static final int ATTR_P = 9;

  public static final int ATTR_P0 = 0;

  public static final int ATTR_P1 = 2;

  public static final int ATTR_P2 = 5;

  public static final int ATTR_P3 = 1;

  public static final int ATTR_P4 = 3;

  public static final int ATTR_P5 = 0;

  public static final int ATTR_P6 = 5;

  public static final int ATTR_P7 = 41;

  public static final int ATTR_Q = 10;

  public static final int ATTR_Q2 = 6;

  public static final int ATTR_Q3 = 2;

  public static final int ATTR_Q4 = 4;

  public static final int ATTR_Q5 = 1;

  public static final int ATTR_Q6 = 6;

  public static final int ATTR_Q7 = 42;

  public static final int ATTR_R = 11;

  public static final int ATTR_R3 = 3;

  public static final int ATTR_R4 = 5;

  public static final int ATTR_R5 = 2;

  public static final int ATTR_R6 = 7;

  public static final int ATTR_R7 = 43;

  public static final int ATTR_S = 12;

  public static final int ATTR_S0 = 0;

  public static final int ATTR_S2 = 0;

  public static final int ATTR_S3 = 4;

  public static final int ATTR_S4 = 6;

  public static final int ATTR_S5 = 3;

  public static final int ATTR_S6 = 8;

  public static final int ATTR_S7 = 44;

  public static final int ATTR_T = 13;

  public static final int ATTR_T0 = 1;

  public static final int ATTR_T2 = 1;

  public static final int ATTR_T3 = 6;

  public static final int ATTR_T4 = 7;

  public static final int ATTR_T5 = 4;

  public static final int ATTR_T6 = 9;

  public static final int ATTR_T7 = 45;

  public static final int ATTR_U = 14;

  public static final int ATTR_U0 = 2;

  public static final int ATTR_U2 = 2;

  public static final int ATTR_U3 = 7;

  public static final int ATTR_U4 = 8;

  public static final int ATTR_U5 = 5;

  public static final int ATTR_U6 = 10;

  public static final int ATTR_U7 = 46;

  public static final int ATTR_V = 15;

  public static final int ATTR_V0 = 3;

  public static final int ATTR_V2 = 3;

  public static final int ATTR_V3 = 8;

  public static final int ATTR_V4 = 9;

  public static final int ATTR_V5 = 6;

  /**
   * Values sharing a suffix need not be consecutive: ATTR_U6 is 10, this is 12 and ATTR_W6 is 14,
   * while ATTR_Y6 drops back to 0. Each constant must be checked against its own table.
   */
  public static final int ATTR_V6 = 12;

  public static final int ATTR_V7 = 47;

  public static final int ATTR_W = 16;

  public static final int ATTR_W0 = 4;

  public static final int ATTR_W2 = 4;

  public static final int ATTR_W3 = 9;

  public static final int ATTR_W4 = 10;

  public static final int ATTR_W5 = 7;

  public static final int ATTR_W6 = 14;

  public static final int ATTR_W7 = 48;

  public static final int ATTR_X = 17;

  public static final int ATTR_X0 = 5;

  public static final int ATTR_X2 = 5;

  public static final int ATTR_X3 = 10;

  public static final int ATTR_X4 = 11;

  public static final int ATTR_X5 = 8;

  public static final int ATTR_X7 = 49;

  public static final int ATTR_Y = 18;

  public static final int ATTR_Y0 = 6;

  public static final int ATTR_Y2 = 6;

  public static final int ATTR_Y4 = 12;

  public static final int ATTR_Y5 = 9;

  public static final int ATTR_Y6 = 0;

  public static final int ATTR_Y7 = 50;

  public static final int ATTR_Z = 19;

  public static final int ATTR_Z0 = 7;

  public static final int ATTR_Z2 = 7;

  public static final int ATTR_Z4 = 13;

  public static final int ATTR_Z7 = 51;

  public static final int ATTR_a0 = 20;

  public static final int ATTR_a1 = 8;

  public static final int ATTR_a3 = 8;

  public static final int ATTR_a5 = 14;

  /**
   * Read in the order a7 to z7, then A7 to Z7, then a8 onward, these constants climb from 0 by one
   * each step up to 61 at ATTR_j8. The run then jumps to 64 at ATTR_k8.
   */
  public static final int ATTR_a7 = 0;

  public static final int ATTR_a8 = 52;

  public static final int ATTR_b0 = 21;

  public static final int ATTR_b1 = 9;

  public static final int ATTR_b3 = 9;

  public static final int ATTR_b4 = 0;

  public static final int ATTR_b5 = 15;

  public static final int ATTR_b7 = 1;

  public static final int ATTR_b8 = 53;

  public static final int ATTR_c0 = 22;

  public static final int ATTR_c1 = 10;

  public static final int ATTR_c3 = 10;

  public static final int ATTR_c4 = 1;

  public static final int ATTR_c7 = 2;

  public static final int ATTR_c8 = 54;

  public static final int ATTR_d0 = 23;

  public static final int ATTR_d1 = 11;

  public static final int ATTR_d3 = 11;

  public static final int ATTR_d7 = 3;

  public static final int ATTR_d8 = 55;

  public static final int ATTR_e0 = 24;

  public static final int ATTR_e1 = 12;

  public static final int ATTR_e3 = 12;

  public static final int ATTR_e4 = 0;

  public static final int ATTR_e7 = 4;

  public static final int ATTR_e8 = 56;

  public static final int ATTR_f0 = 25;

  public static final int ATTR_f1 = 13;

  public static final int ATTR_f2 = 0;

  public static final int ATTR_f3 = 13;

  public static final int ATTR_f4 = 1;

  public static final int ATTR_f7 = 5;

  public static final int ATTR_f8 = 57;

  public static final int ATTR_g0 = 26;

  public static final int ATTR_g1 = 14;

  public static final int ATTR_g2 = 1;

  public static final int ATTR_g3 = 14;

  public static final int ATTR_g7 = 6;

  public static final int ATTR_g8 = 58;

  public static final int ATTR_h1 = 15;

  public static final int ATTR_h3 = 15;

  public static final int ATTR_h7 = 7;

  public static final int ATTR_h8 = 59;

  public static final int ATTR_i1 = 16;

  public static final int ATTR_i3 = 16;

  public static final int ATTR_i4 = 0;

  public static final int ATTR_i6 = 0;

  public static final int ATTR_i7 = 8;

  public static final int ATTR_i8 = 60;

  public static final int ATTR_j1 = 17;

  public static final int ATTR_j2 = 0;

  public static final int ATTR_j3 = 19;

  public static final int ATTR_j4 = 1;

  public static final int ATTR_j6 = 1;

  public static final int ATTR_j7 = 9;

  public static final int ATTR_j8 = 61;

  public static final int ATTR_k0 = 0;

  public static final int ATTR_k1 = 18;

  public static final int ATTR_k3 = 20;

  public static final int ATTR_k4 = 2;

  public static final int ATTR_k5 = 0;

  public static final int ATTR_k6 = 2;

  public static final int ATTR_k7 = 10;

  /**
   * ATTR_j8 is 61 and this is 64, so no constant in the -7/-8 run holds 62 or 63. Inserting an id
   * at or before position 64 of the table used with it would shift it, along with every higher
   * value up to ATTR_t8.
   */
  public static final int ATTR_k8 = 64;

  /**
   * The lowercase single-letter constants restart at 0 here and climb to ATTR_t = 8, after which
   * ATTR_w restarts at 0 again. A name's neighbours therefore say nothing about which position it
   * holds.
   */
  public static final int ATTR_l = 0;

  public static final int ATTR_l0 = 1;

  public static final int ATTR_l1 = 19;

  public static final int ATTR_l3 = 21;

  public static final int ATTR_l6 = 3;

  public static final int ATTR_l7 = 11;

  public static final int ATTR_l8 = 65;

  public static final int ATTR_m = 1;

  public static final int ATTR_m0 = 2;

  public static final int ATTR_m1 = 20;

  public static final int ATTR_m4 = 0;

  public static final int ATTR_m6 = 4;

  public static final int ATTR_m7 = 12;

  public static final int ATTR_m8 = 66;

  public static final int ATTR_n = 2;

  public static final int ATTR_n1 = 21;

  public static final int ATTR_n3 = 0;

  public static final int ATTR_n4 = 1;

  public static final int ATTR_n6 = 5;

  public static final int ATTR_n7 = 13;

  public static final int ATTR_n8 = 67;

  public static final int ATTR_o = 3;

  public static final int ATTR_o0 = 0;

  public static final int ATTR_o1 = 22;

  public static final int ATTR_o2 = 0;

  public static final int ATTR_o3 = 1;

  public static final int ATTR_o4 = 2;

  public static final int ATTR_o5 = 0;

  public static final int ATTR_o6 = 6;

  public static final int ATTR_o7 = 14;

  public static final int ATTR_o8 = 68;

  public static final int ATTR_p = 4;

  public static final int ATTR_p0 = 1;

  public static final int ATTR_p1 = 23;

  public static final int ATTR_p2 = 1;

  public static final int ATTR_p3 = 2;

  public static final int ATTR_p6 = 7;

  public static final int ATTR_p7 = 15;

  public static final int ATTR_p8 = 69;

  public static final int ATTR_q = 5;

  public static final int ATTR_q0 = 2;

  public static final int ATTR_q1 = 24;

  public static final int ATTR_q2 = 2;

  public static final int ATTR_q3 = 3;

  public static final int ATTR_q6 = 8;

  public static final int ATTR_q7 = 16;

  public static final int ATTR_q8 = 70;

  public static final int ATTR_r = 6;

  public static final int ATTR_r0 = 3;

  public static final int ATTR_r1 = 25;

  public static final int ATTR_r4 = 0;

  public static final int ATTR_r5 = 0;

  public static final int ATTR_r6 = 9;

  public static final int ATTR_r7 = 17;

  public static final int ATTR_r8 = 71;

  public static final int ATTR_s = 7;

  public static final int ATTR_s0 = 4;

  public static final int ATTR_s1 = 26;

  public static final int ATTR_s3 = 1;

  public static final int ATTR_s4 = 1;

  public static final int ATTR_s6 = 10;

  public static final int ATTR_s7 = 18;

  public static final int ATTR_s8 = 72;

  public static final int ATTR_t = 8;

  public static final int ATTR_t0 = 5;

  public static final int ATTR_t1 = 27;

  public static final int ATTR_t3 = 2;

  public static final int ATTR_t4 = 2;

  public static final int ATTR_t6 = 11;

  public static final int ATTR_t7 = 19;

  /**
   * ATTR_t8 = 73 is the largest value declared here. Any array it is paired with must hold at
   * least 74 elements, or direct indexing throws ArrayIndexOutOfBoundsException.
   */
  public static final int ATTR_t8 = 73;

  public static final int ATTR_u0 = 6;

  public static final int ATTR_u1 = 28;

  public static final int ATTR_u3 = 3;

  public static final int ATTR_u4 = 3;

  public static final int ATTR_u6 = 12;

  public static final int ATTR_u7 = 20;

  public static final int ATTR_v0 = 7;

  public static final int ATTR_v1 = 29;

  public static final int ATTR_v3 = 4;

  public static final int ATTR_v4 = 4;

  public static final int ATTR_v5 = 0;

  public static final int ATTR_v6 = 13;

  public static final int ATTR_v7 = 21;

  /**
   * The -8 suffix restarts here after reaching 73 at ATTR_t8: v8, w8 and x8 are 0, 1 and 2. The
   * same suffix therefore covers more than one numbering.
   */
  public static final int ATTR_v8 = 0;

  public static final int ATTR_w = 0;

  public static final int ATTR_w0 = 8;

  public static final int ATTR_w1 = 30;

  public static final int ATTR_w3 = 5;

  public static final int ATTR_w5 = 1;

  public static final int ATTR_w6 = 14;

  public static final int ATTR_w7 = 22;

  public static final int ATTR_w8 = 1;

  public static final int ATTR_x = 1;

  public static final int ATTR_x0 = 9;

  public static final int ATTR_x1 = 31;

  public static final int ATTR_x3 = 7;

  public static final int ATTR_x5 = 2;

  public static final int ATTR_x6 = 15;

  public static final int ATTR_x7 = 23;

  public static final int ATTR_x8 = 2;

  public static final int ATTR_y = 2;

  public static final int ATTR_y0 = 10;

  public static final int ATTR_y1 = 32;

  public static final int ATTR_y3 = 8;

  public static final int ATTR_y5 = 3;

  public static final int ATTR_y6 = 16;

  public static final int ATTR_y7 = 24;

  public static final int ATTR_z0 = 11;

  public static final int ATTR_z1 = 33;

  public static final int ATTR_z3 = 9;

  public static final int ATTR_z5 = 4;

  public static final int ATTR_z6 = 17;

  /**
   * Closes the lowercase -7 run that began at ATTR_a7 = 0. Its value is one below ATTR_A7 = 26, so
   * the two runs together cover 0 through 51 without overlap.
   */
  public static final int ATTR_z7 = 25;

  /**
   * A one-element table, so position 0 is the only valid index. Its single id 16842931 is also
   * element 0 of STYLEABLE_Z1, STYLEABLE_E2 and STYLEABLE_d5, so an index of 0 reads that same id
   * from any of them.
   */
  public static final int[] STYLEABLE_b = { 16842931 };

  /**
   * 16843071 is element 0 here but element 11 of STYLEABLE_U1, so the index that reads it depends
   * on which table is used.
   */
  public static final int[] STYLEABLE_c = { 16843071 };

  /**
   * Empty, with length 0, so no position constant is valid with it and any direct element access
   * throws ArrayIndexOutOfBoundsException. The array is still a non-null object, so code that
   * checks its length sees 0 rather than failing on null.
   */
  public static final int[] STYLEABLE_d = {  };

  /**
   * Shares its first two ids with STYLEABLE_a at the same positions 0 and 1. After that the tables
   * diverge: 2130903591 is element 3 here but element 13 there, so only positions 0 and 1 line up.
   */
  public static final int[] STYLEABLE_e = { 2130903116, 2130903123, 2130903282, 2130903591, 2130904115, 2130904263 };

  public static final int[] STYLEABLE_f = { 2130903497, 2130903635 };

  /**
   * Eight ids, with the one below 2130903000 placed first and the rest ascending. STYLEABLE_D and
   * STYLEABLE_k follow the same pattern of smaller ids before larger ones.
   */
  public static final int[] STYLEABLE_g = { 16842994, 2130903195, 2130903198, 2130903776, 2130903777, 2130903915, 2130904055, 2130904063 };

  /**
   * STYLEABLE_b6 holds these same six ids in the same order, so one position reads the same id
   * from either table. They are separate array objects, so a write to one does not change the
   * other.
   */
  public static final int[] STYLEABLE_h = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

  /**
   * 16843161 is element 1 here, element 0 of STYLEABLE_j and the only element of STYLEABLE_c6.
   * Reading it needs index 1 here but index 0 in those two tables.
   */
  public static final int[] STYLEABLE_i = { 16842960, 16843161 };

  public static final int[] STYLEABLE_j = { 16843161, 16843849, 16843850, 16843851 };

  /**
   * Element 3 is 2130903470. That same id is at position 12 of STYLEABLE_a, 2 of STYLEABLE_i0 and
   * 4 of STYLEABLE_h2.
   */
  public static final int[] STYLEABLE_k = { 16842964, 16843919, 16844096, 2130903470, 2130903498, 2130903765, 2130903766, 2130903767, 2130904101 };

  public static final int[] STYLEABLE_u = { 2130904092, 2130904093, 2130904097, 2130904098 };

  public static final int[] STYLEABLE_v = { 2130903760, 2130903761, 2130903762 };

  /**
   * A second empty table: like STYLEABLE_d it admits no index. Each empty initialiser creates its
   * own zero-length array, so the two are distinct objects.
   */
  public static final int[] STYLEABLE_z = {  };

  public static final int[] STYLEABLE_A = { 16843033, 2130904081, 2130904246, 2130904247 };

  public static final int[] STYLEABLE_B = { 16843074, 2130904240, 2130904241, 2130904242 };

  /**
   * Seven ids, all in the smaller range and in ascending order, so the valid positions are 0 to 6.
   */
  public static final int[] STYLEABLE_C = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

  /**
   * Twenty-two ids, at positions 0 to 21. Four of them reappear at the end of STYLEABLE_J6, but at
   * different positions: 2130903569 is element 16 here and 12 there, and 2130904213 is element 21
   * here and 15 there.
   */
  public static final int[] STYLEABLE_D = { 16842804, 2130903109, 2130903110, 2130903111, 2130903112, 2130903113, 2130903450, 2130903451, 2130903452, 2130903453, 2130903455, 2130903456, 2130903457, 2130903458, 2130903474, 2130903531, 2130903569, 2130903578, 2130903680, 2130903769, 2130904157, 2130904213 };

  /**
   * Opens with two smaller ids, then the run 2130903042 to 2130903054 at positions 2 to 14. Inside
   * that run, position equals 2 plus the offset from 2130903042. The rule stops there, because
   * 2130903055 is not in this array and 2130903056 sits at position 15.
   */
  public static final int[] STYLEABLE_E = { 16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903079, 2130903084, 2130903085, 2130903086, 2130903087, 2130903107, 2130903168, 2130903187, 2130903188, 2130903189, 2130903190, 2130903191, 2130903200, 2130903201, 2130903229, 2130903240, 2130903295, 2130903296, 2130903297, 2130903299, 2130903300, 2130903301, 2130903302, 2130903327, 2130903329, 2130903351, 2130903383, 2130903430, 2130903431, 2130903432, 2130903439, 2130903444, 2130903463, 2130903464, 2130903467, 2130903468, 2130903469, 2130903605, 2130903623, 2130903772, 2130903773, 2130903774, 2130903775, 2130903778, 2130903779, 2130903780, 2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903955, 2130903956, 2130903957, 2130903977, 2130903979, 2130903996, 2130903998, 2130903999, 2130904000, 2130904025, 2130904026, 2130904027, 2130904028, 2130904073, 2130904074, 2130904122, 2130904180, 2130904182, 2130904183, 2130904184, 2130904186, 2130904187, 2130904188, 2130904189, 2130904201, 2130904202, 2130904266, 2130904267, 2130904269, 2130904270, 2130904306, 2130904320, 2130904321, 2130904322, 2130904323, 2130904324, 2130904325, 2130904326, 2130904327, 2130904328, 2130904329 };

  public static final int[] STYLEABLE_F = { 2130903105, 2130903117, 2130903127, 2130903128, 2130903129, 2130903130, 2130903131, 2130903133, 2130903134, 2130903135, 2130903136, 2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903607, 2130903608, 2130903679, 2130903845, 2130903850, 2130903934, 2130903936, 2130904304, 2130904305 };

  public static final int[] STYLEABLE_h0 = { 16843065, 2130903596, 2130903630, 2130903859, 2130904045, 2130904047, 2130904278, 2130904281, 2130904286 };

  /**
   * Element 2 is 2130903470. The consecutive ids 2130903516 to 2130903522 occupy positions 3 to 9.
   */
  public static final int[] STYLEABLE_i0 = { 2130903083, 2130903125, 2130903470, 2130903516, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522, 2130903600, 2130903855, 2130903918, 2130903947, 2130903949, 2130903950, 2130904010 };

  /**
   * The pair 2130904032, 2130904040 sits at positions 3 and 4 here but is the whole of
   * STYLEABLE_d4 at positions 0 and 1. The same pair appears in many other tables at other
   * offsets.
   */
  public static final int[] STYLEABLE_j0 = { 16843072, 2130903357, 2130903645, 2130904032, 2130904040 };

  public static final int[] STYLEABLE_n0 = { 16843039, 16843040, 16843840, 2130903125, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903156, 2130903157, 2130903158, 2130903159, 2130903585, 2130903792, 2130903793, 2130903794, 2130903947, 2130903949, 2130903950, 2130903954, 2130904032, 2130904040, 2130904044 };

  public static final int[] STYLEABLE_L0 = { 2130903090 };

  public static final int[] STYLEABLE_M0 = { 2130903995, 2130904043 };

  /**
   * Contains 2130903373, 374, 376, 377 and 379 at positions 8 to 12. STYLEABLE_F5 holds the full
   * run 373 to 379 from position 0, so 2130903376, for example, is element 10 here but element 3
   * there.
   */
  public static final int[] STYLEABLE_N0 = { 16843071, 16843072, 2130903204, 2130903205, 2130903206, 2130903208, 2130903209, 2130903210, 2130903373, 2130903374, 2130903376, 2130903377, 2130903379 };

  /**
   * Eleven consecutive ids, from 2130903212 to 2130903222, so each position equals the id minus
   * 2130903212. Index 10, for example, reads 2130903222.
   */
  public static final int[] STYLEABLE_O0 = { 2130903212, 2130903213, 2130903214, 2130903215, 2130903216, 2130903217, 2130903218, 2130903219, 2130903220, 2130903221, 2130903222 };

  public static final int[] STYLEABLE_Q0 = { 16843016, 2130903226, 2130903227, 2130903228 };

  public static final int[] STYLEABLE_R0 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903232, 2130903233, 2130903237, 2130903238, 2130903241, 2130903242, 2130903243, 2130903245, 2130903246, 2130903247, 2130903248, 2130903249, 2130903250, 2130903251, 2130903256, 2130903257, 2130903258, 2130903260, 2130903275, 2130903276, 2130903277, 2130903278, 2130903279, 2130903280, 2130903281, 2130903486, 2130903597, 2130903611, 2130903615, 2130904012, 2130904032, 2130904040, 2130904052, 2130904203, 2130904218 };

  public static final int[] STYLEABLE_H1 = { 2130903231, 2130903252, 2130903253, 2130903254, 2130904029, 2130904064, 2130904065 };

  public static final int[] STYLEABLE_I1 = { 2130903631, 2130903633, 2130903634 };

  public static final int[] STYLEABLE_J1 = { 2130903271, 2130903274 };

  public static final int[] STYLEABLE_M1 = { 2130903272, 2130903823, 2130904030 };

  public static final int[] STYLEABLE_Q1 = { 2130903286, 2130903287, 2130903288, 2130903380, 2130903500, 2130903501, 2130903502, 2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 2130903515, 2130903580, 2130903849, 2130904019, 2130904021, 2130904102, 2130904249, 2130904251, 2130904252, 2130904259, 2130904262, 2130904265 };

  public static final int[] STYLEABLE_R1 = { 2130903690, 2130903691 };

  public static final int[] STYLEABLE_S1 = { 16843173, 16843551, 16844359, 2130903091, 2130903675 };

  public static final int[] STYLEABLE_T1 = { 16843015, 2130903192, 2130903202, 2130903203 };

  /**
   * Matches STYLEABLE_X1 for positions 0 to 12 and then diverges. Position 13 is 16843551 here but
   * 16843189 in STYLEABLE_X1, which inserts two extra ids at 13 and 14.
   */
  public static final int[] STYLEABLE_U1 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903094, 2130903097, 2130903145, 2130903146, 2130903147, 2130903225, 2130903362, 2130903363, 2130903448, 2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903587, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903739, 2130903740, 2130903744, 2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903753, 2130903764, 2130903909, 2130903910, 2130903963, 2130903970, 2130903975, 2130903990, 2130903991, 2130903992, 2130904289, 2130904291, 2130904293, 2130904311 };

  public static final int[] STYLEABLE_V1 = { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903145, 2130903146, 2130903147, 2130903225, 2130903264, 2130903265, 2130903266, 2130903267, 2130903268, 2130903359, 2130903362, 2130903363, 2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903587, 2130903683, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903739, 2130903740, 2130903744, 2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903753, 2130903758, 2130903764 };

  public static final int[] STYLEABLE_W1 = { 2130903365, 2130903974 };

  /**
   * Because of the two ids at positions 13 and 14, every id this table shares with STYLEABLE_U1
   * after that point sits at least two places later here. 16843551, for example, is element 15
   * here and element 13 there.
   */
  public static final int[] STYLEABLE_X1 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903094, 2130903097, 2130903145, 2130903146, 2130903147, 2130903225, 2130903358, 2130903362, 2130903363, 2130903429, 2130903448, 2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903587, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903726, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903734, 2130903735, 2130903736, 2130903737, 2130903739, 2130903740, 2130903744, 2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903753, 2130903764, 2130903909, 2130903910, 2130903963, 2130903970, 2130903975, 2130903992, 2130904291, 2130904293 };

  public static final int[] STYLEABLE_Y1 = { 2130903674, 2130904100 };

  public static final int[] STYLEABLE_Z1 = { 16842931, 2130903687, 2130903688, 2130903689, 2130903738, 2130903751, 2130903752 };

  public static final int[] STYLEABLE_a2 = { 2130903104, 2130903408, 2130903409, 2130903410, 2130903411, 2130903412, 2130903413, 2130903415, 2130903416, 2130903417, 2130903857 };

  public static final int[] STYLEABLE_b2 = { 2130903102, 2130903103, 2130903144, 2130903294, 2130903454, 2130903584, 2130904072, 2130904224 };

  /**
   * Its only element is 2130903470, so only index 0 is valid. The same id is element 1 of
   * STYLEABLE_d2.
   */
  public static final int[] STYLEABLE_c2 = { 2130903470 };

  public static final int[] STYLEABLE_d2 = { 2130903285, 2130903470, 2130903508, 2130903509, 2130903597, 2130904052, 2130904056 };

  public static final int[] STYLEABLE_e2 = { 2130903148, 2130903149 };

  public static final int[] STYLEABLE_h2 = { 16842766, 2130903125, 2130903126, 2130903164, 2130903470, 2130903486, 2130903523, 2130903524, 2130903597, 2130903609, 2130903847, 2130903985, 2130904012, 2130904032, 2130904040, 2130904052, 2130904300 };

  /**
   * {2130903148} matches element 0 of STYLEABLE_e2, so index 0 reads the same id from both.
   * STYLEABLE_e2 adds 2130903149 at position 1.
   */
  public static final int[] STYLEABLE_i2 = { 2130903148 };

  public static final int[] STYLEABLE_k2 = { 2130903662, 2130903770 };

  /**
   * Seven consecutive ids, 2130903570 to 2130903576, so position 6 reads 2130903576.
   */
  public static final int[] STYLEABLE_l2 = { 2130903570, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576 };

  /**
   * 2130903578 is element 7 here, element 17 of STYLEABLE_D and element 13 of STYLEABLE_J6.
   */
  public static final int[] STYLEABLE_m2 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903568, 2130903577, 2130903578, 2130903579, 2130904298 };

  public static final int[] STYLEABLE_n2 = { 16843017, 16843264, 2130903582 };

  public static final int[] STYLEABLE_r2 = { 16842755, 16842960, 16842961 };

  /**
   * Removing the middle id of STYLEABLE_r2 gives exactly this table. As a result, 16842961 moves
   * from position 2 there to position 1 here, which shows how dropping an entry shifts every later
   * position.
   */
  public static final int[] STYLEABLE_s2 = { 16842755, 16842961 };

  public static final int[] STYLEABLE_t2 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

  public static final int[] STYLEABLE_u2 = { 16843173, 16844052 };

  public static final int[] STYLEABLE_v2 = { 2130903093, 2130903161, 2130903186, 2130903381, 2130903403, 2130903624, 2130903625, 2130903626, 2130903627, 2130903945, 2130904014, 2130904015, 2130904016, 2130904313 };

  public static final int[] STYLEABLE_w2 = { 2130903792, 2130903793, 2130903794, 2130903947, 2130903949, 2130903950, 2130903952, 2130903954 };

  /**
   * Begins with 16843551, 16843552. STYLEABLE_A8 starts one id later, so each id they share sits
   * one position lower there: 16843840 is element 11 here and 10 there. 2130904289 is element 16
   * here but 11 there, because the two tables diverge further.
   */
  public static final int[] STYLEABLE_x2 = { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903407, 2130903583, 2130903909, 2130903911, 2130904289, 2130904291, 2130904293 };

  /**
   * Identical to STYLEABLE_A2 for positions 0 to 15, with 21 ids in both. From position 16 the
   * tables shift by one: 2130904315 is element 16 here and element 17 in STYLEABLE_A2.
   */
  public static final int[] STYLEABLE_y2 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903407, 2130903583, 2130903909, 2130903911, 2130904291, 2130904293, 2130904315, 2130904316, 2130904317, 2130904318, 2130904319 };

  public static final int[] STYLEABLE_z2 = { 2130903407, 2130903448, 2130903583, 2130903672, 2130903911, 2130903963, 2130903965, 2130903966, 2130903967, 2130903968, 2130904066, 2130904291 };

  /**
   * Has the same length as STYLEABLE_y2 but inserts 2130904314 at position 16. Index 16 therefore
   * reads a different id here than there, even though every earlier index matches.
   */
  public static final int[] STYLEABLE_A2 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903407, 2130903583, 2130903909, 2130903911, 2130904291, 2130904293, 2130904314, 2130904315, 2130904316, 2130904317, 2130904318 };

  public static final int[] STYLEABLE_B2 = { 2130903583, 2130903911, 2130903912, 2130903913, 2130903937, 2130903939, 2130903940, 2130904295, 2130904296, 2130904297, 2130904308, 2130904309, 2130904310 };

  public static final int[] STYLEABLE_C2 = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903145, 2130903146, 2130903147, 2130903225, 2130903362, 2130903363, 2130903587, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903720, 2130903721, 2130903722, 2130903723, 2130903724, 2130903725, 2130903727, 2130903728, 2130903729, 2130903730, 2130903731, 2130903732, 2130903733, 2130903734, 2130903735, 2130903736, 2130903737, 2130903739, 2130903740, 2130903744, 2130903745, 2130903746, 2130903747, 2130903748, 2130903749, 2130903750, 2130903753, 2130903764, 2130903846, 2130903852, 2130903858, 2130903862 };

  public static final int[] STYLEABLE_D2 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130903434, 2130903442, 2130903853, 2130904051 };

  public static final int[] STYLEABLE_E2 = { 16842931, 16842996, 16842997, 16843137 };

  public static final int[] STYLEABLE_F2 = { 2130903628, 2130903632 };

  public static final int[] STYLEABLE_G2 = { 16843436, 16843437 };

  public static final int[] STYLEABLE_H2 = { 2130903118, 2130903119, 2130903120, 2130903121, 2130903125 };

  /**
   * Six consecutive ids, 2130903795 to 2130903800, at positions 0 to 5.
   */
  public static final int[] STYLEABLE_I2 = { 2130903795, 2130903796, 2130903797, 2130903798, 2130903799, 2130903800 };

  public static final int[] STYLEABLE_J2 = { 16843296, 16843916, 2130903462, 2130904059, 2130904060, 2130904061, 2130904062 };

  public static final int[] STYLEABLE_R2 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903125, 2130903126, 2130903391, 2130903470, 2130903610, 2130903612, 2130903613, 2130903614, 2130903616, 2130903617, 2130904012, 2130904032, 2130904040, 2130904103, 2130904104, 2130904264 };

  public static final int[] STYLEABLE_m3 = { 16842766, 2130903230, 2130904029, 2130904065 };

  public static final int[] STYLEABLE_r3 = { 16843277, 2130903125, 2130903418, 2130903419, 2130903420, 2130903421, 2130903924, 2130903997, 2130904330, 2130904331, 2130904332 };

  public static final int[] STYLEABLE_B3 = { 16843191, 16843192, 16843193, 16843194, 2130903643, 2130903655, 2130903656, 2130903663, 2130903664, 2130903669 };

  public static final int[] STYLEABLE_M3 = { 16843237, 2130903207, 2130903232, 2130903234, 2130903235, 2130903236, 2130903237, 2130904012, 2130904032, 2130904040, 2130904094, 2130904103, 2130904104 };

  public static final int[] STYLEABLE_N3 = { 16843015, 2130903192, 2130903194, 2130903196, 2130903197, 2130903202, 2130903223, 2130903239, 2130903487, 2130903494, 2130904302 };

  public static final int[] STYLEABLE_Y3 = { 2130904095, 2130904096 };

  public static final int[] STYLEABLE_Z3 = { 2130903435, 2130903440, 2130903441, 2130903443, 2130903681 };

  /**
   * 2130904302 is element 1 here and the only element of STYLEABLE_f6, so it needs index 1 here
   * but index 0 there.
   */
  public static final int[] STYLEABLE_a4 = { 2130903202, 2130904302 };

  public static final int[] STYLEABLE_d4 = { 2130904032, 2130904040 };

  public static final int[] STYLEABLE_g4 = { 2130904227, 2130904228, 2130904229, 2130904230, 2130904282, 2130904283, 2130904284 };

  public static final int[] STYLEABLE_h4 = { 16843958, 16844159, 2130903769 };

  public static final int[] STYLEABLE_l4 = { 16842804, 16844159, 2130903769 };

  public static final int[] STYLEABLE_p4 = { 2130903125, 2130903273, 2130903673 };

  public static final int[] STYLEABLE_q4 = { 2130903788, 2130903790, 2130903918, 2130904112, 2130904250 };

  /**
   * Each id here also appears in STYLEABLE_x4, but not at the same position: 16842766 is element 0
   * here and 1 there, and 16843156 is element 2 here and 4 there.
   */
  public static final int[] STYLEABLE_w4 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

  public static final int[] STYLEABLE_x4 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903092, 2130903366, 2130903616, 2130903617, 2130903935, 2130904046, 2130904272 };

  public static final int[] STYLEABLE_y4 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903984, 2130904105 };

  public static final int[] STYLEABLE_z4 = { 2130903863, 2130903864, 2130903865, 2130903866, 2130903867, 2130903868 };

  public static final int[] STYLEABLE_A4 = { 2130903094, 2130903097, 2130903448, 2130903908, 2130903910, 2130903963, 2130903990, 2130903991, 2130903992, 2130904291 };

  public static final int[] STYLEABLE_B4 = { 2130903938, 2130903941 };

  public static final int[] STYLEABLE_C4 = { 2130903100, 2130903404, 2130903683, 2130903869, 2130903909, 2130904053 };

  public static final int[] STYLEABLE_D4 = { 2130903422, 2130903684 };

  public static final int[] STYLEABLE_E4 = { 2130904154, 2130904155, 2130904156 };

  public static final int[] STYLEABLE_F4 = { 16843093, 16843097, 16843173, 2130903791, 2130904032 };

  public static final int[] STYLEABLE_L4 = { 2130903078, 2130903125, 2130903470, 2130903641, 2130903642, 2130903647, 2130903648, 2130903652, 2130903653, 2130903654, 2130903666, 2130903667, 2130903668, 2130903669, 2130903678, 2130903854 };

  public static final int[] STYLEABLE_c5 = { 2130903590, 2130903650, 2130903856, 2130903947, 2130903952, 2130903954, 2130904032, 2130904040 };

  public static final int[] STYLEABLE_d5 = { 16842931, 16842964, 16842973, 16843039, 2130903170, 2130903440, 2130903441, 2130903460, 2130903470, 2130903590, 2130903642, 2130903644, 2130903646, 2130903647, 2130903648, 2130903649, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903660, 2130903661, 2130903665, 2130903667, 2130903669, 2130903670, 2130903854, 2130904032, 2130904040, 2130904106, 2130904107, 2130904108, 2130904109, 2130904273 };

  public static final int[] STYLEABLE_e5 = { 2130903270, 2130904153 };

  public static final int[] STYLEABLE_f5 = { 2130903106, 2130903445, 2130903446, 2130903447, 2130903768, 2130903842, 2130903851, 2130903914, 2130903922, 2130903943, 2130904013, 2130904076, 2130904077, 2130904078, 2130904079, 2130904080, 2130904274, 2130904275, 2130904276 };

  public static final int[] STYLEABLE_g5 = { 16843126, 16843465, 2130903944 };

  public static final int[] STYLEABLE_h5 = { 2130904091 };

  public static final int[] STYLEABLE_i5 = { 16842972, 16843551, 2130903726, 2130903909, 2130904311 };

  /**
   * Holds only 2130903823, which is element 1 of STYLEABLE_M1.
   */
  public static final int[] STYLEABLE_j5 = { 2130903823 };

  public static final int[] STYLEABLE_l5 = { 2130903860, 2130904303 };

  public static final int[] STYLEABLE_m5 = { 2130903946, 2130903953 };

  public static final int[] STYLEABLE_n5 = { 16842948, 16842987, 16842993, 2130903525, 2130903526, 2130903527, 2130903528, 2130903529, 2130903685, 2130904011, 2130904071, 2130904082 };

  public static final int[] STYLEABLE_p5 = { 2130903636 };

  public static final int[] STYLEABLE_q5 = { 2130903155 };

  public static final int[] STYLEABLE_s5 = { 16842804, 16843087, 16843088, 2130903125, 2130903423, 2130903425, 2130903470, 2130903581, 2130903598, 2130903918, 2130904103, 2130904104, 2130904248 };

  public static final int[] STYLEABLE_t5 = { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903095, 2130903096, 2130903108, 2130903115, 2130903125, 2130903275, 2130903356, 2130903424, 2130903586, 2130903590, 2130903598, 2130903618, 2130903682, 2130903993, 2130903994, 2130904022, 2130904023, 2130904024, 2130904110, 2130904119, 2130904301, 2130904312 };

  public static final int[] STYLEABLE_u5 = { 2130903386, 2130903387, 2130903388, 2130903389, 2130903390, 2130903392, 2130903393, 2130903394, 2130903395, 2130903396 };

  /**
   * The run 2130903373 to 2130903379 fills positions 0 to 6, followed by 2130904032 and 2130904040
   * at 7 and 8.
   */
  public static final int[] STYLEABLE_F5 = { 2130903373, 2130903374, 2130903375, 2130903376, 2130903377, 2130903378, 2130903379, 2130904032, 2130904040, 2130904103, 2130904104 };

  /**
   * Matches STYLEABLE_n0 for positions 0 to 4 and differs from position 5. There, 2130903385 is
   * read here but 2130903151 is read there.
   */
  public static final int[] STYLEABLE_G5 = { 16843039, 16843040, 16843840, 2130903125, 2130903150, 2130903385, 2130904032, 2130904040 };

  public static final int[] STYLEABLE_M5 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130903588, 2130903589, 2130903676, 2130903677, 2130903861, 2130904225, 2130904226, 2130904231, 2130904232, 2130904233, 2130904237, 2130904238, 2130904239, 2130904243, 2130904244, 2130904245, 2130904278, 2130904279, 2130904280, 2130904285 };

  public static final int[] STYLEABLE_N5 = { 2130904068, 2130904069, 2130904070 };

  public static final int[] STYLEABLE_O5 = { 16843039, 2130903076, 2130903098, 2130903122, 2130903125, 2130903126, 2130903470, 2130903843, 2130904032, 2130904040 };

  public static final int[] STYLEABLE_Z5 = { 16842930, 16843126, 16843131, 16843362, 2130903978 };

  public static final int[] STYLEABLE_a6 = { 16842960, 2130903364 };

  public static final int[] STYLEABLE_b6 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

  public static final int[] STYLEABLE_c6 = { 16843161 };

  public static final int[] STYLEABLE_d6 = { 2130903426 };

  public static final int[] STYLEABLE_e6 = { 16843044, 16843045, 16843074, 2130904054, 2130904075, 2130904120, 2130904121, 2130904123, 2130904234, 2130904235, 2130904236, 2130904277, 2130904287, 2130904288 };

  public static final int[] STYLEABLE_f6 = { 2130904302 };

  public static final int[] STYLEABLE_g6 = { 16842754, 16842994, 16843087 };

  /**
   * Twenty-seven ids. Positions 0 to 21 are the consecutive ids 2130904124 to 2130904145, so index
   * 21 reads 2130904145. From position 22 the offset breaks: 2130904146 is not in this array, so
   * index 22 reads 2130904147.
   */
  public static final int[] STYLEABLE_h6 = { 2130904124, 2130904125, 2130904126, 2130904127, 2130904128, 2130904129, 2130904130, 2130904131, 2130904132, 2130904133, 2130904134, 2130904135, 2130904136, 2130904137, 2130904138, 2130904139, 2130904140, 2130904141, 2130904142, 2130904143, 2130904144, 2130904145, 2130904147, 2130904148, 2130904150, 2130904151, 2130904152 };

  /**
   * Ends with four ids taken from STYLEABLE_D, 2130903569, 2130903578, 2130904157 and 2130904213,
   * at positions 12 to 15 instead of 16, 17, 20 and 21.
   */
  public static final int[] STYLEABLE_J6 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903569, 2130903578, 2130904157, 2130904213 };

  public static final int[] STYLEABLE_X6 = { 2130904208 };

  /**
   * Holds 74 ids, so positions 0 to 73 are valid. A value as high as 73 stays in range for this
   * table.
   */
  public static final int[] STYLEABLE_Z6 = { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903175, 2130903176, 2130903177, 2130903178, 2130903179, 2130903180, 2130903181, 2130903182, 2130903183, 2130903184, 2130903185, 2130903397, 2130903398, 2130903399, 2130903400, 2130903401, 2130903402, 2130903405, 2130903406, 2130903476, 2130903477, 2130903478, 2130903479, 2130903480, 2130903481, 2130903482, 2130903483, 2130903488, 2130903489, 2130903490, 2130903491, 2130903492, 2130903493, 2130903495, 2130903496, 2130903499, 2130903592, 2130903593, 2130903594, 2130903595, 2130903601, 2130903602, 2130903603, 2130903604, 2130903958, 2130903959, 2130903960, 2130903961, 2130903962, 2130903971, 2130903972, 2130903973, 2130903981, 2130903982, 2130903983, 2130904032, 2130904040, 2130904084, 2130904085, 2130904086, 2130904087, 2130904088, 2130904089, 2130904090, 2130904116, 2130904117, 2130904118 };

  public static final int[] STYLEABLE_u8 = { 16842804, 2130903484, 2130903485 };

  /**
   * The run 2130903367 to 2130903372 sits at positions 5 to 10 here, but at 3 to 8 in STYLEABLE_a.
   */
  public static final int[] STYLEABLE_y8 = { 16842927, 16843072, 2130903193, 2130903283, 2130903284, 2130903367, 2130903368, 2130903369, 2130903370, 2130903371, 2130903372, 2130903787, 2130903789, 2130903844, 2130903854, 2130903916, 2130903917, 2130903978, 2130904111, 2130904113, 2130904114, 2130904249, 2130904253, 2130904254, 2130904255, 2130904256, 2130904257, 2130904258, 2130904260, 2130904261 };

  public static final int[] STYLEABLE_z8 = { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903125 };

  public static final int[] STYLEABLE_A8 = { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130904289 };

  public static final int[] STYLEABLE_B8 = { 16842960, 2130903114, 2130903360, 2130903361, 2130903465, 2130903684, 2130903906, 2130903963, 2130904083, 2130904290, 2130904292 };

  /**
   * 2130903364 is element 0 here and element 1 of STYLEABLE_a6.
   */
  public static final int[] STYLEABLE_C8 = { 2130903364, 2130904006, 2130904007, 2130904008, 2130904009 };

  public static final int[] STYLEABLE_D8 = { 16842752, 16842970, 2130903948, 2130903951, 2130904223 };

  /**
   * 2130903125 and 2130903126 are at positions 1 and 2 here but at 6 and 7 in STYLEABLE_R2. That
   * table also starts with 16842964.
   */
  public static final int[] STYLEABLE_E8 = { 16842964, 2130903125, 2130903126 };

  /**
   * Its only id, 16842948, is element 0 of STYLEABLE_U1, STYLEABLE_V1, STYLEABLE_X1, STYLEABLE_C2
   * and STYLEABLE_n5, but element 1 of STYLEABLE_D2.
   */
  public static final int[] STYLEABLE_F8 = { 16842948 };

  /**
   * 16842994 is element 1 here, element 0 of STYLEABLE_g and element 1 of STYLEABLE_g6. 16842960
   * at position 0 is also element 0 of STYLEABLE_a6 and STYLEABLE_B8.
   */
  public static final int[] STYLEABLE_G8 = { 16842960, 16842994, 16842995 };
}
