/*
 * Declares two kinds of public static constants: int fields holding small positions from 0 to 64,
 * and int arrays of large id values that such positions can index. There are no methods, so
 * callers read fields by class name and need no call order, and the array contents are the only
 * state the fields share. A position is meaningful only together with the array it indexes, and
 * nothing here records which array that is. Any position used must stay below that array's length,
 * or the read throws ArrayIndexOutOfBoundsException.
 */
package app.ui.ids;

/**
 * Styleable attribute id arrays together with the indices of single attributes within them.
 */
public abstract class ResourceIds {
    /**
     * A0 and every other int field are compile-time constants because they are static final and
     * set from literals. The compiler copies their values into each class that reads them, and
     * reading one does not trigger initialization of this class. A changed value therefore reaches
     * other classes only after they are recompiled too.
     */
    public static final int A0 = 19;
    public static final int A1 = 13;
    /**
     * Values recur across names: A3, D3, E, E2, G3, J1, P, P3, P4 and others all equal 1. Equal
     * values imply no link, so comparing two of these fields cannot tell which array or attribute
     * is meant.
     */
    public static final int A3 = 1;
    public static final int A5 = 7;
    public static final int A6 = 16;
    public static final int B0 = 20;
    public static final int B1 = 14;
    public static final int B2 = 0;
    public static final int B5 = 8;
    public static final int B6 = 17;
    public static final int C0 = 21;
    public static final int C1 = 15;
    public static final int C3 = 0;
    public static final int C5 = 9;
    public static final int C6 = 18;
    /**
     * Java names are case-sensitive, so the int D is a separate field from the array d. The same
     * holds for the ints E to J, O to Z, l to s, v and w against the arrays A to C, K to N, a to
     * k, t, u, x, y and z.
     */
    public static final int D = 0;
    public static final int D0 = 22;
    public static final int D1 = 16;
    public static final int D2 = 0;
    public static final int D3 = 1;
    public static final int D5 = 10;
    public static final int D6 = 19;
    public static final int E = 1;
    public static final int E0 = 23;
    public static final int E1 = 17;
    public static final int E2 = 1;
    public static final int E4 = 0;
    public static final int E5 = 11;
    public static final int E6 = 20;
    public static final int F = 2;
    public static final int F0 = 24;
    public static final int F1 = 18;
    public static final int F2 = 2;
    public static final int F3 = 0;
    public static final int F5 = 12;
    public static final int F6 = 21;
    public static final int G = 3;
    public static final int G0 = 25;
    public static final int G1 = 19;
    public static final int G2 = 3;
    public static final int G3 = 1;
    public static final int G5 = 13;
    public static final int G6 = 22;
    /**
     * H is 4, so used with e it reads e[4], which is 2130969542.
     */
    public static final int H = 4;
    public static final int H0 = 26;
    public static final int H2 = 4;
    public static final int H3 = 2;
    public static final int H5 = 14;
    public static final int H6 = 23;
    public static final int I = 5;
    public static final int I0 = 27;
    public static final int I1 = 0;
    public static final int I2 = 5;
    public static final int I5 = 15;
    public static final int I6 = 24;
    public static final int J = 6;
    public static final int J0 = 28;
    public static final int J1 = 1;
    public static final int J2 = 6;
    public static final int J3 = 0;
    public static final int J4 = 0;
    public static final int J5 = 16;
    public static final int J6 = 25;
    public static final int K0 = 29;
    public static final int K2 = 7;
    public static final int K3 = 1;
    public static final int K5 = 17;
    public static final int K6 = 26;
    public static final int L0 = 30;
    public static final int L2 = 8;
    public static final int L3 = 2;
    public static final int L4 = 0;
    public static final int L5 = 18;
    public static final int L6 = 27;
    public static final int M0 = 31;
    public static final int M2 = 9;
    public static final int M5 = 19;
    public static final int M6 = 28;
    public static final int N0 = 32;
    public static final int N2 = 10;
    public static final int N5 = 20;
    public static final int N6 = 29;
    public static final int O = 0;
    public static final int O0 = 33;
    public static final int O2 = 11;
    public static final int O3 = 0;
    public static final int O4 = 0;
    public static final int O5 = 21;
    public static final int O6 = 30;
    public static final int P = 1;
    public static final int P0 = 34;
    public static final int P2 = 12;
    public static final int P3 = 1;
    public static final int P4 = 1;
    public static final int P5 = 22;
    public static final int P6 = 31;
    public static final int Q = 2;
    public static final int Q0 = 35;
    public static final int Q2 = 13;
    public static final int Q3 = 2;
    public static final int Q4 = 2;
    public static final int Q5 = 23;
    public static final int Q6 = 32;
    public static final int R = 3;
    public static final int R0 = 36;
    public static final int R2 = 14;
    public static final int R4 = 3;
    public static final int R5 = 24;
    public static final int R6 = 33;
    public static final int S = 4;
    public static final int S0 = 37;
    public static final int S2 = 15;
    public static final int S4 = 4;
    public static final int S5 = 25;
    public static final int S6 = 34;
    public static final int T = 5;
    /**
     * T0 jumps to 39 after S0 at 37, and no field ending in 0 holds 38. A position for another
     * slot cannot be derived by adding 1 to a neighbouring name's value.
     */
    public static final int T0 = 39;
    public static final int T2 = 16;
    public static final int T4 = 5;
    public static final int T6 = 35;
    public static final int U = 6;
    public static final int U0 = 40;
    /**
     * U2 is 19 while T2 is 16, and no field ending in 2 holds 17 or 18.
     */
    public static final int U2 = 19;
    public static final int U4 = 6;
    public static final int U5 = 0;
    public static final int U6 = 36;
    public static final int V = 7;
    public static final int V0 = 41;
    public static final int V2 = 20;
    public static final int V4 = 7;
    public static final int V5 = 1;
    public static final int V6 = 37;
    public static final int W = 8;
    public static final int W1 = 0;
    public static final int W4 = 8;
    public static final int W5 = 2;
    public static final int W6 = 38;
    public static final int X = 9;
    public static final int X0 = 0;
    public static final int X1 = 1;
    public static final int X2 = 0;
    public static final int X4 = 9;
    public static final int X5 = 3;
    public static final int X6 = 39;
    public static final int Y = 10;
    public static final int Y0 = 1;
    public static final int Y2 = 1;
    public static final int Y5 = 4;
    public static final int Y6 = 40;
    public static final int Z = 11;
    public static final int Z0 = 2;
    public static final int Z2 = 2;
    public static final int Z5 = 5;
    public static final int Z6 = 41;
    public static final int a0 = 12;
    public static final int a1 = 3;
    public static final int a2 = 0;
    public static final int a6 = 6;
    /**
     * a7 starts a run of fields ending in 7 that climbs by one from 42. As the next step shows,
     * the run is not unbroken.
     */
    public static final int a7 = 42;
    public static final int b0 = 13;
    public static final int b1 = 4;
    public static final int b3 = 1;
    public static final int b6 = 7;
    public static final int b7 = 43;
    public static final int c0 = 14;
    public static final int c1 = 5;
    public static final int c2 = 0;
    public static final int c3 = 2;
    public static final int c5 = 0;
    public static final int c6 = 8;
    public static final int c7 = 44;
    public static final int d0 = 15;
    public static final int d1 = 6;
    public static final int d2 = 1;
    public static final int d3 = 3;
    public static final int d4 = 0;
    public static final int d5 = 1;
    public static final int d6 = 9;
    public static final int d7 = 45;
    public static final int e0 = 16;
    public static final int e3 = 4;
    public static final int e4 = 1;
    public static final int e5 = 2;
    public static final int e6 = 10;
    public static final int e7 = 46;
    public static final int f3 = 6;
    public static final int f4 = 2;
    public static final int f5 = 3;
    public static final int f6 = 12;
    public static final int f7 = 47;
    public static final int g1 = 0;
    public static final int g3 = 7;
    public static final int g4 = 3;
    public static final int g5 = 4;
    public static final int g6 = 14;
    public static final int g7 = 48;
    public static final int h1 = 1;
    public static final int h2 = 0;
    public static final int h3 = 8;
    public static final int h4 = 4;
    public static final int h5 = 5;
    public static final int h7 = 49;
    public static final int i0 = 0;
    public static final int i2 = 1;
    public static final int i3 = 9;
    public static final int i4 = 5;
    public static final int i5 = 6;
    public static final int i6 = 0;
    public static final int i7 = 50;
    public static final int j0 = 1;
    public static final int j1 = 0;
    public static final int j2 = 2;
    public static final int j4 = 6;
    public static final int j5 = 7;
    public static final int j7 = 51;
    public static final int k0 = 3;
    public static final int k1 = 1;
    public static final int k3 = 0;
    public static final int k4 = 7;
    public static final int k6 = 0;
    public static final int k7 = 52;
    public static final int l = 0;
    public static final int l0 = 4;
    public static final int l1 = 2;
    public static final int l3 = 1;
    public static final int l4 = 8;
    public static final int l6 = 1;
    public static final int l7 = 53;
    public static final int m = 1;
    public static final int m0 = 5;
    public static final int m3 = 2;
    public static final int m4 = 9;
    public static final int m6 = 2;
    public static final int m7 = 54;
    public static final int n = 2;
    public static final int n0 = 6;
    public static final int n1 = 0;
    public static final int n3 = 3;
    public static final int n4 = 10;
    public static final int n6 = 3;
    /**
     * n7 is 57 right after m7 at 54, and no field in this class holds 55 or 56.
     */
    public static final int n7 = 57;
    public static final int o = 3;
    public static final int o0 = 7;
    public static final int o1 = 1;
    public static final int o3 = 4;
    public static final int o4 = 11;
    public static final int o6 = 4;
    public static final int o7 = 58;
    public static final int p = 4;
    public static final int p0 = 8;
    public static final int p1 = 2;
    public static final int p3 = 5;
    public static final int p4 = 12;
    public static final int p6 = 5;
    public static final int p7 = 59;
    public static final int q = 5;
    public static final int q0 = 9;
    public static final int q1 = 3;
    public static final int q3 = 6;
    public static final int q4 = 13;
    public static final int q6 = 6;
    public static final int q7 = 60;
    public static final int r = 6;
    public static final int r0 = 10;
    public static final int r1 = 4;
    public static final int r3 = 7;
    public static final int r4 = 14;
    public static final int r6 = 7;
    public static final int r7 = 61;
    public static final int s = 7;
    public static final int s0 = 11;
    public static final int s1 = 5;
    public static final int s3 = 8;
    public static final int s4 = 15;
    public static final int s6 = 8;
    public static final int s7 = 62;
    public static final int t0 = 12;
    public static final int t1 = 6;
    public static final int t3 = 9;
    public static final int t4 = 16;
    public static final int t5 = 0;
    public static final int t6 = 9;
    public static final int t7 = 63;
    public static final int u0 = 13;
    public static final int u1 = 7;
    public static final int u4 = 17;
    public static final int u5 = 1;
    public static final int u6 = 10;
    /**
     * u7, at 64, is the largest int constant here. It can index only an array with at least 65
     * entries, such as B or j6. Used with a, which has 29 entries, it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int u7 = 64;
    public static final int v = 0;
    public static final int v0 = 14;
    public static final int v1 = 8;
    public static final int v4 = 18;
    public static final int v5 = 2;
    public static final int v6 = 11;
    public static final int w = 1;
    public static final int w0 = 15;
    public static final int w1 = 9;
    public static final int w3 = 0;
    public static final int w4 = 19;
    public static final int w5 = 3;
    public static final int w6 = 12;
    /**
     * w7, x7 and y7 fall back to 0, 1 and 2 after the climb that ends at u7. The suffix digit
     * alone therefore does not fix a value range.
     */
    public static final int w7 = 0;
    public static final int x0 = 16;
    public static final int x1 = 10;
    public static final int x3 = 1;
    public static final int x4 = 20;
    public static final int x5 = 4;
    public static final int x6 = 13;
    public static final int x7 = 1;
    public static final int y0 = 17;
    public static final int y1 = 11;
    public static final int y5 = 5;
    public static final int y6 = 14;
    public static final int y7 = 2;
    public static final int z0 = 18;
    public static final int z1 = 12;
    public static final int z3 = 0;
    public static final int z5 = 6;
    public static final int z6 = 15;

    /**
     * The array fields are filled when the class is initialized, on first active use, unlike the
     * int constants above. final fixes only the reference, so a write to any element is seen by
     * all code reading the array. a holds 29 entries in ascending order, valid positions 0 to 28,
     * with a[0] = 2130968655.
     */
    public static final int[] a = {
            2130968655, 2130968662, 2130968663, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837,
            2130968838, 2130968876, 2130968897, 2130968898, 2130968924, 2130969065, 2130969072, 2130969078,
            2130969079, 2130969082, 2130969101, 2130969119, 2130969237, 2130969369, 2130969424, 2130969432,
            2130969433, 2130969538, 2130969542, 2130969647, 2130969659
    };

    /**
     * b holds one entry, so 0 is its only valid position and b[0] is 16842931.
     */
    public static final int[] b = {
            16842931
    };

    /**
     * c also has a single entry, 16843071, which reappears as g0[0] and within M1, N1, P1, j6 and
     * A7.
     */
    public static final int[] c = {
            16843071
    };

    /**
     * d has length 0, so any indexed read throws ArrayIndexOutOfBoundsException, while a for-each
     * over it runs zero times.
     */
    public static final int[] d = {};

    /**
     * Five of e's six entries also occur in a, at other positions. 2130969065 is e[3] but a[13],
     * so a position valid for one array cannot be reused for another. Only e[2], 2130968793, is
     * absent from a.
     */
    public static final int[] e = {
            2130968655, 2130968662, 2130968793, 2130969065, 2130969542, 2130969659
    };

    public static final int[] f = {
            2130968947, 2130969107
    };

    /**
     * g mixes one value from the lower range, g[0] = 16842994, with seven values from the upper
     * range. The same mix of two number ranges appears in many arrays below.
     */
    public static final int[] g = {
            16842994, 2130968712, 2130968713, 2130969226, 2130969227, 2130969364, 2130969491, 2130969493
    };

    /**
     * h holds the same six values, in the same order, as m5. They are still two separate array
     * objects: h == m5 is false while java.util.Arrays.equals(h, m5) is true.
     */
    public static final int[] h = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    /**
     * 16843161 sits at i[1] but at j[0] and n5[0], another case where one value has a different
     * position in each array.
     */
    public static final int[] i = {
            16842960, 16843161
    };

    public static final int[] j = {
            16843161, 16843849, 16843850, 16843851
    };

    /**
     * k has 8 entries. Its fourth, k[3] = 2130968924, also appears in a, L, U1, Y1, C2, a4, c4 and
     * b5.
     */
    public static final int[] k = {
            16842964, 16843919, 16844096, 2130968924, 2130968948, 2130969216, 2130969217, 2130969532
    };

    /**
     * t holds 4 entries, valid positions 0 to 3.
     */
    public static final int[] t = {
            2130969526, 2130969527, 2130969529, 2130969530
    };

    public static final int[] u = {
            2130969213, 2130969214
    };

    /**
     * x[0] = 16843033 is the only lower-range value in x. Its other three entries are 2130969515,
     * 2130969645 and 2130969646.
     */
    public static final int[] x = {
            16843033, 2130969515, 2130969645, 2130969646
    };

    public static final int[] y = {
            16843074, 2130969641, 2130969642, 2130969643
    };

    /**
     * z has 7 entries. z[0] = 16842804 also leads A, h0, I3, v7 and A7.
     */
    public static final int[] z = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };

    /**
     * A holds 22 entries, positions 0 to 21. Four of its last six entries, 2130969024, 2130969033,
     * 2130969583 and 2130969617, are also the last four of T5. In A they sit at positions 15, 17,
     * 20 and 21, and in T5 at 12 to 15.
     */
    public static final int[] A = {
            16842804, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130968907, 2130968908,
            2130968909, 2130968910, 2130968912, 2130968913, 2130968914, 2130968915, 2130968927, 2130968994,
            2130969024, 2130969033, 2130969142, 2130969219, 2130969583, 2130969617
    };

    /**
     * B holds 127 entries, so positions 0 to 126 are valid. Only the first two, 16842839 and
     * 16842926, come from the lower range, and the rest ascend from 2130968582.
     */
    public static final int[] B = {
            16842839, 16842926, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587,
            2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968596,
            2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604,
            2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612,
            2130968613, 2130968614, 2130968619, 2130968621, 2130968622, 2130968623, 2130968624, 2130968641,
            2130968688, 2130968705, 2130968706, 2130968707, 2130968708, 2130968709, 2130968715, 2130968716,
            2130968741, 2130968750, 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806,
            2130968807, 2130968814, 2130968815, 2130968822, 2130968848, 2130968894, 2130968895, 2130968896,
            2130968899, 2130968901, 2130968918, 2130968919, 2130968921, 2130968922, 2130968923, 2130969078,
            2130969095, 2130969222, 2130969223, 2130969224, 2130969225, 2130969228, 2130969229, 2130969230,
            2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969395, 2130969396,
            2130969397, 2130969423, 2130969425, 2130969440, 2130969442, 2130969443, 2130969444, 2130969469,
            2130969472, 2130969473, 2130969474, 2130969503, 2130969504, 2130969549, 2130969594, 2130969596,
            2130969597, 2130969598, 2130969600, 2130969601, 2130969602, 2130969603, 2130969611, 2130969612,
            2130969661, 2130969662, 2130969663, 2130969664, 2130969711, 2130969725, 2130969726, 2130969727,
            2130969728, 2130969729, 2130969730, 2130969731, 2130969732, 2130969733, 2130969734
    };

    /**
     * C has 7 entries, positions 0 to 6.
     */
    public static final int[] C = {
            2130968656, 2130968666, 2130968668, 2130969080, 2130969271, 2130969376, 2130969710
    };

    /**
     * K has 9 entries, starting with 16843065 at K[0].
     */
    public static final int[] K = {
            16843065, 2130969070, 2130969102, 2130969324, 2130969484, 2130969486, 2130969671, 2130969674,
            2130969676
    };

    /**
     * L ends with 2130969388, 2130969390 and 2130969391. These are also the first three entries of
     * n2, but at positions 8 to 10 in L.
     */
    public static final int[] L = {
            2130968664, 2130968924, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130969073,
            2130969388, 2130969390, 2130969391
    };

    /**
     * M has a single entry, so only M[0] is valid.
     */
    public static final int[] M = {
            2130969114
    };

    /**
     * N contains all four values of n2 in order, at positions 12 to 15.
     */
    public static final int[] N = {
            16843039, 16843840, 2130968664, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679,
            2130968681, 2130968682, 2130968683, 2130969047, 2130969388, 2130969390, 2130969391, 2130969394,
            2130969478, 2130969481
    };

    /**
     * f0 has one entry, 2130968625.
     */
    public static final int[] f0 = {
            2130968625
    };

    /**
     * g0 has 13 entries. Five of its values, 2130968839, 2130968840, 2130968842, 2130968843 and
     * 2130968845, also occur in Y4.
     */
    public static final int[] g0 = {
            16843071, 16843072, 2130968719, 2130968720, 2130968721, 2130968723, 2130968724, 2130968725,
            2130968839, 2130968840, 2130968842, 2130968843, 2130968845
    };

    /**
     * h0 holds 42 entries, positions 0 to 41. Any position of 42 or more, such as a7, throws when
     * used with it.
     */
    public static final int[] h0 = {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968744, 2130968745,
            2130968748, 2130968749, 2130968751, 2130968752, 2130968753, 2130968755, 2130968756, 2130968757,
            2130968758, 2130968759, 2130968760, 2130968761, 2130968766, 2130968767, 2130968768, 2130968770,
            2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968937,
            2130969071, 2130969083, 2130969087, 2130969456, 2130969478, 2130969481, 2130969488, 2130969613,
            2130969622
    };

    /**
     * W0's last three entries are 2130969475, 2130969494 and 2130969495. W2 shares only the first
     * and last of these, in W2[1] and W2[2].
     */
    public static final int[] W0 = {
            2130968743, 2130968762, 2130968763, 2130968764, 2130969475, 2130969494, 2130969495
    };

    /**
     * e1 holds 3 entries, positions 0 to 2.
     */
    public static final int[] e1 = {
            2130969103, 2130969105, 2130969106
    };

    public static final int[] f1 = {
            2130968782, 2130968785
    };

    public static final int[] i1 = {
            2130968783, 2130969263, 2130969476
    };

    /**
     * m1 holds 20 entries, all from the upper range.
     */
    public static final int[] m1 = {
            2130968797, 2130968798, 2130968846, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954,
            2130968955, 2130968956, 2130968959, 2130969035, 2130969274, 2130969464, 2130969466, 2130969533,
            2130969647, 2130969649, 2130969650, 2130969660
    };

    public static final int[] H1 = {
            2130969151, 2130969152
    };

    /**
     * K1 puts three lower-range values before two upper-range ones, so K1[3] is 2130968626.
     */
    public static final int[] K1 = {
            16843173, 16843551, 16844359, 2130968626, 2130969138
    };

    public static final int[] L1 = {
            16843015, 2130968710, 2130968717, 2130968718
    };

    /**
     * M1 shares a long run of values with N1, P1 and t2, but at different positions. 2130968670 is
     * M1[29], after nine, ten and ten leading entries, yet t2[9].
     */
    public static final int[] M1 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968630, 2130968631,
            2130968670, 2130968671, 2130968672, 2130968737, 2130968828, 2130968829, 2130968906, 2130969004,
            2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012,
            2130969013, 2130969014, 2130969015, 2130969016, 2130969018, 2130969019, 2130969020, 2130969021,
            2130969022, 2130969061, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158,
            2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166,
            2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174,
            2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
            2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190,
            2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198,
            2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207,
            2130969208, 2130969211, 2130969215, 2130969358, 2130969359, 2130969403, 2130969410, 2130969416,
            2130969434, 2130969435, 2130969436, 2130969679, 2130969681, 2130969683, 2130969716
    };

    /**
     * N1 contains 2130969145 and 2130969212, neither of which occurs in M1. From those points on,
     * a value's position in N1 no longer follows its position in M1.
     */
    public static final int[] N1 = {
            16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968670, 2130968671, 2130968672,
            2130968737, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968825, 2130968828,
            2130968829, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010,
            2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969018, 2130969019,
            2130969020, 2130969021, 2130969022, 2130969061, 2130969145, 2130969153, 2130969154, 2130969155,
            2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163,
            2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171,
            2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179,
            2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187,
            2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195,
            2130969196, 2130969197, 2130969198, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204,
            2130969205, 2130969206, 2130969207, 2130969208, 2130969211, 2130969212, 2130969215
    };

    public static final int[] O1 = {
            2130968831, 2130969415
    };

    /**
     * P1 skips 2130969171 and 2130969194, which M1 contains. Each skip moves every later shared
     * value one position closer to the front of P1 than an unskipped run would place it.
     */
    public static final int[] P1 = {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968630, 2130968631, 2130968670, 2130968671, 2130968672, 2130968737, 2130968824, 2130968828,
            2130968829, 2130968892, 2130968906, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008,
            2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016,
            2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969061, 2130969153, 2130969154,
            2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162,
            2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170,
            2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179,
            2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187,
            2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969195, 2130969196,
            2130969197, 2130969198, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205,
            2130969206, 2130969207, 2130969208, 2130969211, 2130969215, 2130969358, 2130969359, 2130969403,
            2130969410, 2130969416, 2130969436, 2130969524, 2130969681, 2130969683
    };

    /**
     * Q1 holds 2 entries, positions 0 and 1.
     */
    public static final int[] Q1 = {
            2130969137, 2130969531
    };

    /**
     * R1[0] = 16842931 is the same value as b's only entry.
     */
    public static final int[] R1 = {
            16842931, 2130969148, 2130969149, 2130969150, 2130969199, 2130969209, 2130969210
    };

    /**
     * S1 holds 11 entries, the last being 2130969320 at position 10.
     */
    public static final int[] S1 = {
            2130968639, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968877,
            2130968878, 2130968879, 2130969320
    };

    public static final int[] T1 = {
            2130968637, 2130968638, 2130968669, 2130968800, 2130968911, 2130969046, 2130969502, 2130969629
    };

    public static final int[] U1 = {
            2130968796, 2130968924, 2130968957, 2130969071, 2130969488, 2130969492
    };

    /**
     * V1 holds 2130968673 and 2130968674. Z1's single entry equals V1[0].
     */
    public static final int[] V1 = {
            2130968673, 2130968674
    };

    /**
     * Y1 starts with 16842766, which also starts R3, S3's second slot, Z4 and j6.
     */
    public static final int[] Y1 = {
            16842766, 2130968664, 2130968665, 2130968687, 2130968924, 2130968937, 2130968965, 2130968966,
            2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968974,
            2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982,
            2130968983, 2130968984, 2130968985, 2130968986, 2130969071, 2130969081, 2130969273, 2130969430,
            2130969456, 2130969478, 2130969481, 2130969488, 2130969707
    };

    public static final int[] Z1 = {
            2130968673
    };

    public static final int[] b2 = {
            2130969128, 2130969220
    };

    /**
     * e2 holds seven consecutive values, 2130969025 through 2130969031. Here position p holds
     * 2130969025 + p, so e2[4] is 2130969029.
     */
    public static final int[] e2 = {
            2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031
    };

    /**
     * f2 has 10 entries: five lower-range values at positions 0 to 4, then five upper-range
     * values.
     */
    public static final int[] f2 = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969023, 2130969032, 2130969033, 2130969034,
            2130969688
    };

    public static final int[] g2 = {
            16843017, 16843264, 2130969036
    };

    /**
     * k2's 12 entries all come from the lower range.
     */
    public static final int[] k2 = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };

    public static final int[] l2 = {
            16843173, 16844052
    };

    /**
     * m2 holds 14 entries, positions 0 to 13.
     */
    public static final int[] m2 = {
            2130968628, 2130968684, 2130968704, 2130968847, 2130968867, 2130969096, 2130969097, 2130969098,
            2130969099, 2130969386, 2130969458, 2130969459, 2130969461, 2130969718
    };

    public static final int[] n2 = {
            2130969388, 2130969390, 2130969391, 2130969394
    };

    /**
     * o2 has 19 entries. Twelve lower-range values fill positions 0 to 11, so o2[12] is
     * 2130968869.
     */
    public static final int[] o2 = {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968869, 2130969042, 2130969358, 2130969360, 2130969679, 2130969681,
            2130969683
    };

    /**
     * p2 and r2 both hold 21 entries but differ in their tail. p2 ends 2130969720 to 2130969724,
     * while r2 ends 2130969719 to 2130969723. So p2[16] = 2130969720 = r2[17], and the same
     * position in the two arrays reads different values.
     */
    public static final int[] p2 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968869, 2130969042, 2130969358, 2130969360, 2130969681, 2130969683, 2130969720,
            2130969721, 2130969722, 2130969723, 2130969724
    };

    /**
     * q2 holds 12 entries, all upper-range.
     */
    public static final int[] q2 = {
            2130968869, 2130968906, 2130969042, 2130969135, 2130969360, 2130969403, 2130969405, 2130969406,
            2130969407, 2130969408, 2130969496, 2130969681
    };

    public static final int[] r2 = {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968869, 2130969042, 2130969358, 2130969360, 2130969681, 2130969683, 2130969719,
            2130969720, 2130969721, 2130969722, 2130969723
    };

    /**
     * s2 holds 13 entries and begins with 2130969042, which also sits in o2, p2, q2 and r2.
     */
    public static final int[] s2 = {
            2130969042, 2130969360, 2130969361, 2130969362, 2130969378, 2130969380, 2130969381, 2130969685,
            2130969686, 2130969687, 2130969713, 2130969714, 2130969715
    };

    /**
     * t2 holds 85 entries. Its shared run lacks 2130969187, which M1, N1, P1 and C4 contain, so
     * positions after that gap are shifted against those arrays.
     */
    public static final int[] t2 = {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968670, 2130968671, 2130968672, 2130968737, 2130968828, 2130968829, 2130969061, 2130969153,
            2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161,
            2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169,
            2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177,
            2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185,
            2130969186, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194,
            2130969195, 2130969196, 2130969197, 2130969198, 2130969200, 2130969201, 2130969202, 2130969203,
            2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969211, 2130969215, 2130969272,
            2130969276, 2130969323, 2130969327
    };

    /**
     * u2 has 9 entries, five lower-range then four upper-range.
     */
    public static final int[] u2 = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968898, 2130968900, 2130969278, 2130969487
    };

    /**
     * v2 starts with 16842931, the same value as b[0] and R1[0].
     */
    public static final int[] v2 = {
            16842931, 16842996, 16842997, 16843137
    };

    public static final int[] w2 = {
            2130969100, 2130969104
    };

    public static final int[] x2 = {
            16843436, 16843437
    };

    /**
     * y2 holds the four consecutive values 2130968657 to 2130968660.
     */
    public static final int[] y2 = {
            2130968657, 2130968658, 2130968659, 2130968660
    };

    /**
     * z2 holds the five consecutive values 2130969240 to 2130969244, so z2[p] is 2130969240 + p.
     */
    public static final int[] z2 = {
            2130969240, 2130969241, 2130969242, 2130969243, 2130969244
    };

    public static final int[] A2 = {
            16843296
    };

    /**
     * C2 has 21 entries, and C2[8] is 2130968855, the one value in 2130968850 to 2130968860 that
     * N4 skips.
     */
    public static final int[] C2 = {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968664, 2130968665, 2130968855,
            2130968924, 2130969082, 2130969084, 2130969085, 2130969086, 2130969088, 2130969089, 2130969456,
            2130969478, 2130969481, 2130969534, 2130969535
    };

    public static final int[] W2 = {
            2130968742, 2130969475, 2130969495
    };

    /**
     * a3 holds 10 entries, starting with 16843277.
     */
    public static final int[] a3 = {
            16843277, 2130968882, 2130968883, 2130968884, 2130968885, 2130969374, 2130969441, 2130969735,
            2130969736, 2130969737
    };

    /**
     * j3's first four entries, 16843191 to 16843194, are the same values as C2[1] to C2[4].
     */
    public static final int[] j3 = {
            16843191, 16843192, 16843193, 16843194, 2130969112, 2130969121, 2130969122, 2130969129,
            2130969130, 2130969134
    };

    /**
     * u3 holds 12 entries, positions 0 to 11.
     */
    public static final int[] u3 = {
            16843237, 2130968722, 2130968744, 2130968746, 2130968747, 2130968748, 2130969456, 2130969478,
            2130969481, 2130969528, 2130969534, 2130969535
    };

    /**
     * v3 and y3 hold identical contents as separate objects. Their second entry, 2130969708, is
     * q5's only value, so it sits at position 1 in v3 and y3 but at 0 in q5.
     */
    public static final int[] v3 = {
            2130968717, 2130969708
    };

    public static final int[] y3 = {
            2130968717, 2130969708
    };

    /**
     * B3's two values, 2130969478 and 2130969481, also occur as a pair in N, Y1, h0, C2, u3, c4,
     * Y4 and j6.
     */
    public static final int[] B3 = {
            2130969478, 2130969481
    };

    /**
     * E3 and I3 differ only at position 0, 16843958 against 16842804. At positions 1 and 2 both
     * read 16844159 and 2130969219.
     */
    public static final int[] E3 = {
            16843958, 16844159, 2130969219
    };

    public static final int[] I3 = {
            16842804, 16844159, 2130969219
    };

    public static final int[] M3 = {
            2130968784, 2130969136
    };

    public static final int[] N3 = {
            2130969368, 2130969539, 2130969648
    };

    /**
     * R3's first five values reappear in S3, but 16842960 is R3[1] and S3[2]. R3[5] = 16843232
     * does not occur in S3 at all.
     */
    public static final int[] R3 = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };

    public static final int[] S3 = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968595, 2130968615, 2130968617, 2130968627, 2130968832,
            2130969088, 2130969089, 2130969377, 2130969485, 2130969666
    };

    /**
     * T3 has 9 entries: seven lower-range values, then 2130969429 and 2130969536.
     */
    public static final int[] T3 = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969429, 2130969536
    };

    /**
     * U3 holds six consecutive values, 2130969328 to 2130969333.
     */
    public static final int[] U3 = {
            2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333
    };

    public static final int[] V3 = {
            2130968630, 2130968631, 2130968906, 2130969357, 2130969359, 2130969403, 2130969434, 2130969435,
            2130969436, 2130969681
    };

    public static final int[] W3 = {
            2130969379, 2130969382
    };

    public static final int[] X3 = {
            2130968634, 2130968868, 2130969145, 2130969335, 2130969358, 2130969489
    };

    public static final int[] Y3 = {
            2130968886, 2130969146
    };

    public static final int[] Z3 = {
            2130969580, 2130969581, 2130969582
    };

    /**
     * a4 has 11 entries, and nine of its values also occur in c4 at later positions.
     */
    public static final int[] a4 = {
            2130968664, 2130968924, 2130969111, 2130969116, 2130969117, 2130969120, 2130969132, 2130969133,
            2130969134, 2130969141, 2130969279
    };

    public static final int[] b4 = {
            2130969064, 2130969280
    };

    /**
     * c4 holds 23 entries. It contains b4[0] = 2130969064 at c4[4], but not b4's other value,
     * 2130969280.
     */
    public static final int[] c4 = {
            16842964, 16842973, 16843039, 2130968924, 2130969064, 2130969111, 2130969113, 2130969115,
            2130969116, 2130969117, 2130969118, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125,
            2130969126, 2130969127, 2130969131, 2130969134, 2130969279, 2130969478, 2130969481
    };

    public static final int[] y4 = {
            2130968781, 2130969578
    };

    /**
     * z4 holds 19 entries, all upper-range.
     */
    public static final int[] z4 = {
            2130968640, 2130968902, 2130968904, 2130968905, 2130969218, 2130969268, 2130969275, 2130969363,
            2130969372, 2130969384, 2130969457, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514,
            2130969667, 2130969668, 2130969669
    };

    public static final int[] A4 = {
            16843126, 16843465, 2130969385
    };

    public static final int[] B4 = {
            2130969525
    };

    /**
     * C4 holds 5 entries, including 2130969187 at C4[2].
     */
    public static final int[] C4 = {
            16842972, 16843551, 2130969187, 2130969358, 2130969716
    };

    public static final int[] D4 = {
            2130969263
    };

    public static final int[] F4 = {
            2130969325, 2130969709
    };

    public static final int[] G4 = {
            2130969387, 2130969393
    };

    /**
     * H4 holds 12 entries, with three lower-range values at positions 0 to 2.
     */
    public static final int[] H4 = {
            16842948, 16842987, 16842993, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991,
            2130969147, 2130969455, 2130969501, 2130969516
    };

    public static final int[] I4 = {
            2130969108
    };

    public static final int[] K4 = {
            2130968680
    };

    /**
     * M4 holds 17 entries, and M4[2] is 16843296, the same value as A2's only entry.
     */
    public static final int[] M4 = {
            16842970, 16843039, 16843296, 16843364, 2130968786, 2130968823, 2130968888, 2130969048,
            2130969090, 2130969144, 2130969437, 2130969438, 2130969467, 2130969468, 2130969537, 2130969546,
            2130969717
    };

    /**
     * N4 holds 10 entries from 2130968850 to 2130968860 with 2130968855 skipped. So N4[5] is
     * 2130968856, not 2130968855.
     */
    public static final int[] N4 = {
            2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968856, 2130968857, 2130968858,
            2130968859, 2130968860
    };

    public static final int[] Y4 = {
            2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130969478,
            2130969481, 2130969534, 2130969535
    };

    /**
     * Z4 holds 22 entries, five lower-range followed by seventeen upper-range.
     */
    public static final int[] Z4 = {
            16842766, 16842788, 16843078, 16843486, 16843487, 2130969062, 2130969063, 2130969139, 2130969140,
            2130969630, 2130969631, 2130969632, 2130969633, 2130969634, 2130969638, 2130969639, 2130969640,
            2130969644, 2130969671, 2130969672, 2130969673, 2130969675
    };

    public static final int[] a5 = {
            2130969498, 2130969499, 2130969500
    };

    /**
     * b5 holds 8 entries, and b5[0] is 16843039, a value also found in N, g0, h0, M1, c4, M4 and
     * j6.
     */
    public static final int[] b5 = {
            16843039, 2130968616, 2130968632, 2130968661, 2130968664, 2130968665, 2130968924, 2130969269
    };

    public static final int[] k5 = {
            16842930, 16843126, 16843131, 16843362, 2130969424
    };

    /**
     * l5[1] = 2130968830 is the same value as D7[0].
     */
    public static final int[] l5 = {
            16842960, 2130968830
    };

    public static final int[] m5 = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };

    public static final int[] n5 = {
            16843161
    };

    public static final int[] o5 = {
            2130968889
    };

    /**
     * p5 holds 14 entries, positions 0 to 13.
     */
    public static final int[] p5 = {
            16843044, 16843045, 16843074, 2130969490, 2130969509, 2130969547, 2130969548, 2130969550,
            2130969635, 2130969636, 2130969637, 2130969670, 2130969677, 2130969678
    };

    public static final int[] q5 = {
            2130969708
    };

    public static final int[] r5 = {
            16842754, 16842994, 16843087
    };

    /**
     * s5 holds 26 values running up from 2130969551 with 2130969574 skipped. Up to position 22,
     * s5[p] = 2130969551 + p. From position 23 on, each value is one higher than that formula
     * gives, so s5[23] is 2130969575.
     */
    public static final int[] s5 = {
            2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969556, 2130969557, 2130969558,
            2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566,
            2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573, 2130969575,
            2130969576, 2130969577
    };

    /**
     * T5 holds 16 entries: twelve lower-range values at positions 0 to 11, then four upper-range
     * values.
     */
    public static final int[] T5 = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969024, 2130969033, 2130969583, 2130969617
    };

    public static final int[] h6 = {
            2130969615
    };

    /**
     * j6 holds 65 entries, so its last valid position is 64, equal to u7, the largest int constant
     * in this class.
     */
    public static final int[] j6 = {
            16842766, 16842906, 16843039, 16843071, 16843088, 2130968693, 2130968694, 2130968695, 2130968696,
            2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968861,
            2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968929, 2130968930, 2130968931,
            2130968932, 2130968933, 2130968934, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943,
            2130968944, 2130968945, 2130968949, 2130969066, 2130969067, 2130969068, 2130969069, 2130969074,
            2130969075, 2130969076, 2130969077, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402,
            2130969412, 2130969413, 2130969414, 2130969426, 2130969427, 2130969428, 2130969478, 2130969481,
            2130969519, 2130969520, 2130969521, 2130969522, 2130969523, 2130969543, 2130969544, 2130969545
    };

    public static final int[] v7 = {
            16842804, 2130968935, 2130968936
    };

    /**
     * z7 holds 30 entries. It shares 2130968833 to 2130968838, 2130969237, 2130969424, 2130969538
     * and 2130969647 with a, at different positions.
     */
    public static final int[] z7 = {
            16842927, 16843072, 2130968711, 2130968794, 2130968795, 2130968833, 2130968834, 2130968835,
            2130968836, 2130968837, 2130968838, 2130969237, 2130969238, 2130969270, 2130969279, 2130969366,
            2130969367, 2130969424, 2130969538, 2130969540, 2130969541, 2130969647, 2130969651, 2130969652,
            2130969653, 2130969654, 2130969655, 2130969656, 2130969657, 2130969658
    };

    /**
     * A7 has 7 entries, the last being 2130968664 at position 6.
     */
    public static final int[] A7 = {
            16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968664
    };

    public static final int[] B7 = {
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130969679
    };

    /**
     * C7 holds 11 entries, starting with 16842960.
     */
    public static final int[] C7 = {
            16842960, 2130968654, 2130968826, 2130968827, 2130968920, 2130969146, 2130969355, 2130969403,
            2130969517, 2130969680, 2130969682
    };

    public static final int[] D7 = {
            2130968830, 2130969450, 2130969451, 2130969452, 2130969453
    };

    /**
     * E7[0] is 16842752, a value not repeated in any other array here.
     */
    public static final int[] E7 = {
            16842752, 16842970, 2130969389, 2130969392, 2130969627
    };

    public static final int[] F7 = {
            16842964, 2130968664, 2130968665
    };

    /**
     * G7 holds a single entry, 16842948, which also leads M1, N1, P1, t2 and H4.
     */
    public static final int[] G7 = {
            16842948
    };

    /**
     * H7 holds 3 entries, so positions 0 to 2 are valid.
     */
    public static final int[] H7 = {
            16842960, 16842994, 16842995
    };

}
