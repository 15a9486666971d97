/*
 * Holds integer attribute-id arrays that are passed to styled-attribute lookups, where the
 * returned TypedArray keeps one slot per array entry, in the same order. Three fields take their
 * ids from the generated R class. The attrGroupN fields are fixed literal lists. Many of these
 * lists share single ids or whole runs, four are empty, and a few match another group exactly.
 * Nothing runs beyond static field initialization, so readers just pick a field and read results
 * by position.
 */
package com.brasaria.liferpgtasks;

/** Attribute id arrays used when reading styled attributes. */
public final class StyleableAttrs {
    /**
     * The styleables the custom views read. Their ids come from the built R: Debian's aapt cannot
     * pin attr ids to the literal values of the groups below.
     */
    public static final int[] BottomScreenInstructionsView = R.styleable.BottomScreenInstructionsView;
    /**
     * Unlike the two R.styleable fields, this array is built here from one R.attr id, so a
     * TypedArray read with it has exactly one slot and progressWidth is read at index 0. A second
     * attribute would be appended here and read at index 1.
     */
    public static final int[] CircularProgressView = {R.attr.progressWidth};
    /**
     * Assigning R.styleable.DetailsItem copies the reference, not the array, so this field and the
     * R field are the same object and share the same indices.
     */
    public static final int[] DetailsItem = R.styleable.DetailsItem;
    /**
     * Holds 29 ids in ascending order, so a TypedArray from it has indices 0 to 28. For example,
     * 2130968645 is read at 0, 2130968932 at 12 and 2130969704 at 28. Inserting an id in the
     * middle moves every later index up by one.
     */
    public static final int[] attrGroup1 = {
        2130968645,
        2130968652,
        2130968653,
        2130968824,
        2130968825,
        2130968826,
        2130968827,
        2130968828,
        2130968829,
        2130968867,
        2130968906,
        2130968907,
        2130968932,
        2130969059,
        2130969067,
        2130969073,
        2130969074,
        2130969118,
        2130969131,
        2130969151,
        2130969261,
        2130969386,
        2130969442,
        2130969450,
        2130969451,
        2130969585,
        2130969588,
        2130969694,
        2130969704
    };
    /**
     * Two consecutive ids: 2130969462 at index 0 and 2130969463 at index 1.
     */
    public static final int[] attrGroup10 = {
        2130969462,
        2130969463
    };
    /**
     * Holds only the pair 2130969520, 2130969523, which also closes attrGroup28 and attrGroup121.
     * The same id is read at index 0 here but at index 21 in attrGroup121, so an index only has
     * meaning together with the array it came from.
     */
    public static final int[] attrGroup100 = {
        2130969520,
        2130969523
    };
    /**
     * attrGroup101 and attrGroup102 share their last two ids and differ only in the first
     * (16843958 here, 16842804 there). Indices 1 and 2 read the same attributes from either array,
     * but index 0 does not.
     */
    public static final int[] attrGroup101 = {
        16843958,
        16844159,
        2130969243
    };
    /**
     * Same shape as attrGroup101: 16844159 at index 1 and 2130969243 at index 2, and 2130969243
     * also appears in attrGroup20.
     */
    public static final int[] attrGroup102 = {
        16842804,
        16844159,
        2130969243
    };
    /**
     * attrGroup123, attrGroup37, attrGroup38 and this group together hold each id from 2130968759
     * to 2130968763 exactly once. 2130968762 here falls between attrGroup38's 2130968761 and
     * attrGroup37's 2130968763.
     */
    public static final int[] attrGroup103 = {
        2130968762,
        2130969168
    };
    /**
     * A single id gives a one-slot TypedArray, so every read from it uses index 0.
     */
    public static final int[] attrGroup104 = {
        2130969385
    };
    /**
     * Six ids. 16842766 and 16842960 also appear in attrGroup106, but 16843232 does not: there the
     * run goes from 16843231 straight to 16843233.
     */
    public static final int[] attrGroup105 = {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };
    /**
     * The smaller ids come before the larger ones: 16843375 is at index 12 and 2130968590 at index
     * 13. 2130968590 is also the only id missing from attrGroup21's run from 2130968577 to
     * 2130968609.
     */
    public static final int[] attrGroup106 = {
        16842754,
        16842766,
        16842960,
        16843014,
        16843156,
        16843230,
        16843231,
        16843233,
        16843234,
        16843235,
        16843236,
        16843237,
        16843375,
        2130968590,
        2130968610,
        2130968612,
        2130968626,
        2130968823,
        2130969124,
        2130969125,
        2130969397,
        2130969526,
        2130969713
    };
    /**
     * Seven smaller ids followed by two larger ones. The first, 16842926, is also the second entry
     * of attrGroup21.
     */
    public static final int[] attrGroup107 = {
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130969448,
        2130969583
    };
    /**
     * A contiguous run from 2130969352 to 2130969357, so index i holds 2130969352 + i and index 5
     * reads 2130969357.
     */
    public static final int[] attrGroup108 = {
        2130969352,
        2130969353,
        2130969354,
        2130969355,
        2130969356,
        2130969357
    };
    /**
     * Shares 2130968628, 2130968914, 2130969363 and 2130969424 with attrGroup43 and attrGroup46.
     * Those ids sit much later in those arrays, so the six indices here apply only to this array.
     */
    public static final int[] attrGroup109 = {
        2130968628,
        2130968914,
        2130969361,
        2130969363,
        2130969424,
        2130969727
    };
    /**
     * Same six ids in the same order as attrGroup144, so both give identical TypedArray layouts.
     * They are still two separate array objects, created by two separate initializers.
     */
    public static final int[] attrGroup11 = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    /**
     * 2130969399 at index 0 and 2130969402 at index 1. The two ids between them, 2130969400 and
     * 2130969401, appear in attrGroup82.
     */
    public static final int[] attrGroup110 = {
        2130969399,
        2130969402
    };
    public static final int[] attrGroup111 = {
        2130968631,
        2130968859,
        2130969176,
        2130969359,
        2130969362,
        2130969540
    };
    public static final int[] attrGroup112 = {
        2130968893,
        2130969177
    };
    /**
     * Three consecutive ids read at indices 0, 1 and 2. The next id, 2130969633, is the last entry
     * of attrGroup137.
     */
    public static final int[] attrGroup113 = {
        2130969630,
        2130969631,
        2130969632
    };
    /**
     * 16842960 sits at index 0 here and the eight larger ids follow at 1 to 8. The same id also
     * opens attrGroup12 and attrGroup143 and is second in attrGroup122.
     */
    public static final int[] attrGroup114 = {
        16842960,
        2130968901,
        2130968944,
        2130968958,
        2130969174,
        2130969436,
        2130969437,
        2130969438,
        2130969439
    };
    /**
     * 16842755 is at index 0 here, as in attrGroup7, attrGroup51, attrGroup67, attrGroup68 and
     * attrGroup69, so that attribute is read at index 0 from any of them.
     */
    public static final int[] attrGroup115 = {
        16842755,
        16843245,
        2130968633,
        2130969394
    };
    /**
     * 2130968576 is at index 1 both here and in attrGroup7, while index 0 holds a different id in
     * each.
     */
    public static final int[] attrGroup116 = {
        16844014,
        2130968576,
        2130969344,
        2130969736
    };
    /**
     * One id, so index 0 is the only slot a read can use.
     */
    public static final int[] attrGroup117 = {
        2130969565
    };
    public static final int[] attrGroup118 = {
        2130969382
    };
    public static final int[] attrGroup119 = {
        2130968895
    };
    /**
     * 16842960 at index 0 and 16843161 at index 1. attrGroup145 holds 16843161 alone, so there the
     * same attribute is read at index 0.
     */
    public static final int[] attrGroup12 = {
        16842960,
        16843161
    };
    public static final int[] attrGroup120 = {
        2130969045
    };
    /**
     * 23 ids. The last two, 2130969520 and 2130969523, are at indices 21 and 22. 2130968932 is at
     * index 3 here, but at 12 in attrGroup1 and 0 in attrGroup53.
     */
    public static final int[] attrGroup121 = {
        16842964,
        16842973,
        16843039,
        2130968932,
        2130969055,
        2130969143,
        2130969145,
        2130969147,
        2130969148,
        2130969149,
        2130969150,
        2130969153,
        2130969154,
        2130969155,
        2130969156,
        2130969157,
        2130969158,
        2130969159,
        2130969163,
        2130969166,
        2130969304,
        2130969520,
        2130969523
    };
    /**
     * Two slots, with 16842960 at index 1 here but at index 0 in attrGroup12 and attrGroup143.
     */
    public static final int[] attrGroup122 = {
        16842753,
        16842960
    };
    public static final int[] attrGroup123 = {
        2130968759,
        2130969624
    };
    /**
     * Twelve larger ids. The run 2130968911 to 2130968913 fills indices 0 to 2 and the run
     * 2130969714 to 2130969716 fills indices 9 to 11.
     */
    public static final int[] attrGroup124 = {
        2130968911,
        2130968912,
        2130968913,
        2130969242,
        2130969292,
        2130969301,
        2130969367,
        2130969388,
        2130969403,
        2130969714,
        2130969715,
        2130969716
    };
    public static final int[] attrGroup125 = {
        16843126,
        16843465,
        2130969404
    };
    public static final int[] attrGroup126 = {
        2130969571
    };
    /**
     * 2130969215 and 2130969362 are at indices 2 and 3 here. Both also appear in attrGroup43 and
     * attrGroup46, at unrelated positions.
     */
    public static final int[] attrGroup127 = {
        16842972,
        16843551,
        2130969215,
        2130969362,
        2130969743
    };
    /**
     * Holds only 2130969287, which attrGroup38 holds at index 1.
     */
    public static final int[] attrGroup128 = {
        2130969287
    };
    public static final int[] attrGroup129 = {
        2130969349,
        2130969739
    };
    /**
     * Starts with 16843161, the only id of attrGroup145, followed by the consecutive ids 16843849
     * to 16843851 at indices 1 to 3.
     */
    public static final int[] attrGroup13 = {
        16843161,
        16843849,
        16843850,
        16843851
    };
    public static final int[] attrGroup130 = {
        2130969407,
        2130969413
    };
    /**
     * The contiguous run 2130968998 to 2130969002 sits at indices 3 to 7, after three smaller ids.
     */
    public static final int[] attrGroup131 = {
        16842948,
        16842987,
        16842993,
        2130968998,
        2130968999,
        2130969000,
        2130969001,
        2130969002,
        2130969178,
        2130969498,
        2130969557,
        2130969563
    };
    public static final int[] attrGroup132 = {
        2130969138
    };
    public static final int[] attrGroup133 = {
        2130968670
    };
    public static final int[] attrGroup134 = {
        16842970,
        16843039,
        16843296,
        16843364,
        2130968764,
        2130968815,
        2130968896,
        2130969044,
        2130969126,
        2130969175,
        2130969455,
        2130969456,
        2130969508,
        2130969509,
        2130969584,
        2130969592,
        2130969744
    };
    /**
     * Ten ids from 2130968841 to 2130968851 without 2130968846, which attrGroup92 holds. Because
     * of that gap, index 5 reads 2130968847.
     */
    public static final int[] attrGroup135 = {
        2130968841,
        2130968842,
        2130968843,
        2130968844,
        2130968845,
        2130968847,
        2130968848,
        2130968849,
        2130968850,
        2130968851
    };
    /**
     * Opens with the run 2130968830 to 2130968836 at indices 0 to 6. attrGroup31 holds five of
     * these seven, skipping 2130968832 and 2130968835, so the shared ids fall at different indices
     * in the two arrays.
     */
    public static final int[] attrGroup136 = {
        2130968830,
        2130968831,
        2130968832,
        2130968833,
        2130968834,
        2130968835,
        2130968836,
        2130969520,
        2130969523,
        2130969581,
        2130969582
    };
    public static final int[] attrGroup137 = {
        2130968702,
        2130968707,
        2130968797,
        2130969503,
        2130969633
    };
    /**
     * The tail 2130969718 to 2130969722 skips 2130969721. attrGroup23 holds that id next to
     * 2130969718 and 2130969723.
     */
    public static final int[] attrGroup138 = {
        16842766,
        16842788,
        16843078,
        16843486,
        16843487,
        2130969048,
        2130969049,
        2130969170,
        2130969171,
        2130969670,
        2130969671,
        2130969672,
        2130969673,
        2130969674,
        2130969678,
        2130969679,
        2130969680,
        2130969684,
        2130969718,
        2130969719,
        2130969720,
        2130969722
    };
    /**
     * Three consecutive ids at indices 0 to 2. The next id, 2130969556, makes up attrGroup141
     * alone.
     */
    public static final int[] attrGroup139 = {
        2130969553,
        2130969554,
        2130969555
    };
    public static final int[] attrGroup14 = {
        16842964,
        16843919,
        16844096,
        2130968932,
        2130968960,
        2130969240,
        2130969241,
        2130969579
    };
    /**
     * 2130968611 at index 1 is one of three ids attrGroup21 skips between 2130968609 and
     * 2130968613. The other two, 2130968610 and 2130968612, are in attrGroup106.
     */
    public static final int[] attrGroup140 = {
        16843039,
        2130968611,
        2130968629,
        2130968651,
        2130968654,
        2130968655,
        2130968932,
        2130969293
    };
    public static final int[] attrGroup141 = {
        2130969556
    };
    public static final int[] attrGroup142 = {
        16842930,
        16843126,
        16843131,
        16843362,
        2130969442
    };
    /**
     * Opens with 16842960 like attrGroup12. 2130968821 at index 1 is also the first entry of
     * attrGroup161.
     */
    public static final int[] attrGroup143 = {
        16842960,
        2130968821
    };
    /**
     * Same ids in the same order as attrGroup11, so an index valid for one reads the same
     * attribute from the other.
     */
    public static final int[] attrGroup144 = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };
    public static final int[] attrGroup145 = {
        16843161
    };
    public static final int[] attrGroup146 = {
        2130968897
    };
    /**
     * These four ids also appear in attrGroup20 in the same relative order, at indices 6, 7, 10
     * and 13 there but 0 to 3 here.
     */
    public static final int[] attrGroup147 = {
        2130968915,
        2130968916,
        2130968920,
        2130968923
    };
    public static final int[] attrGroup148 = {
        16843044,
        16843045,
        16843074,
        2130969541,
        2130969561,
        2130969593,
        2130969594,
        2130969596,
        2130969675,
        2130969676,
        2130969677,
        2130969717,
        2130969724,
        2130969725
    };
    /**
     * Holds only 2130969738, which is also the second entry of attrGroup97 and attrGroup99.
     */
    public static final int[] attrGroup149 = {
        2130969738
    };
    /**
     * The ids 2130969572 to 2130969576 except 2130969574, which appears in attrGroup96. Index 2
     * therefore reads 2130969575.
     */
    public static final int[] attrGroup15 = {
        2130969572,
        2130969573,
        2130969575,
        2130969576
    };
    public static final int[] attrGroup150 = {
        16842754,
        16842994,
        16843087
    };
    /**
     * 26 ids from 2130969597 to 2130969623 without 2130969620. Up to index 22 the id is 2130969597
     * + i; from index 23 it is 2130969598 + i, so index 23 reads 2130969621.
     */
    public static final int[] attrGroup151 = {
        2130969597,
        2130969598,
        2130969599,
        2130969600,
        2130969601,
        2130969602,
        2130969603,
        2130969604,
        2130969605,
        2130969606,
        2130969607,
        2130969608,
        2130969609,
        2130969610,
        2130969611,
        2130969612,
        2130969613,
        2130969614,
        2130969615,
        2130969616,
        2130969617,
        2130969618,
        2130969619,
        2130969621,
        2130969622,
        2130969623
    };
    /**
     * Ends with 2130969027, 2130969036, 2130969634 and 2130969664. All four are also in
     * attrGroup20, but there 2130969173 and 2130969243 sit between them, so their indices differ
     * between the two arrays.
     */
    public static final int[] attrGroup152 = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130969027,
        2130969036,
        2130969634,
        2130969664
    };
    public static final int[] attrGroup153 = {
        2130969662
    };
    /**
     * 63 ids, mostly short consecutive runs. 2130969520 and 2130969523 sit at indices 53 and 54
     * here.
     */
    public static final int[] attrGroup154 = {
        16842766,
        16842906,
        16843088,
        2130968681,
        2130968682,
        2130968683,
        2130968684,
        2130968685,
        2130968686,
        2130968687,
        2130968688,
        2130968689,
        2130968690,
        2130968691,
        2130968852,
        2130968853,
        2130968854,
        2130968855,
        2130968856,
        2130968857,
        2130968935,
        2130968936,
        2130968937,
        2130968938,
        2130968939,
        2130968940,
        2130968945,
        2130968946,
        2130968947,
        2130968948,
        2130968949,
        2130968950,
        2130968951,
        2130968961,
        2130969060,
        2130969061,
        2130969062,
        2130969063,
        2130969069,
        2130969070,
        2130969071,
        2130969072,
        2130969417,
        2130969418,
        2130969419,
        2130969420,
        2130969421,
        2130969432,
        2130969433,
        2130969434,
        2130969444,
        2130969445,
        2130969446,
        2130969520,
        2130969523,
        2130969566,
        2130969567,
        2130969568,
        2130969569,
        2130969570,
        2130969589,
        2130969590,
        2130969591
    };
    /**
     * Seven consecutive ids, so index i holds 2130969485 + i.
     */
    public static final int[] attrGroup155 = {
        2130969485,
        2130969486,
        2130969487,
        2130969488,
        2130969489,
        2130969490,
        2130969491
    };
    public static final int[] attrGroup156 = {
        16842804,
        2130968941,
        2130968942
    };
    /**
     * Shares the run 2130968824 to 2130968829 with attrGroup1, at indices 5 to 10 here and 3 to 8
     * there.
     */
    public static final int[] attrGroup157 = {
        16842927,
        16843072,
        2130968699,
        2130968772,
        2130968773,
        2130968824,
        2130968825,
        2130968826,
        2130968827,
        2130968828,
        2130968829,
        2130969261,
        2130969262,
        2130969294,
        2130969304,
        2130969383,
        2130969384,
        2130969442,
        2130969585,
        2130969586,
        2130969587,
        2130969694,
        2130969696,
        2130969697,
        2130969698,
        2130969699,
        2130969700,
        2130969701,
        2130969702,
        2130969703
    };
    public static final int[] attrGroup158 = {
        16842804,
        16842965,
        16842998,
        16843071,
        16843072,
        16843087,
        2130968654
    };
    /**
     * All eleven ids also appear, in this order and without gaps, right after 16843551 at the
     * start of attrGroup75, so index i here matches index i + 1 there.
     */
    public static final int[] attrGroup159 = {
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840
    };
    public static final int[] attrGroup16 = {
        2130969238,
        2130969239
    };
    public static final int[] attrGroup160 = {
        16842960,
        2130968644,
        2130968817,
        2130968818,
        2130968928,
        2130969177,
        2130969360,
        2130969424,
        2130969564,
        2130969726,
        2130969728
    };
    public static final int[] attrGroup161 = {
        2130968821,
        2130969493,
        2130969494,
        2130969495,
        2130969496
    };
    public static final int[] attrGroup162 = {
        16842752,
        16842970,
        2130969409,
        2130969412,
        2130969667
    };
    /**
     * 16842964 is followed by 2130968654 and 2130968655. The same pair of larger ids also follows
     * other entries in attrGroup60 and attrGroup92.
     */
    public static final int[] attrGroup163 = {
        16842964,
        2130968654,
        2130968655
    };
    public static final int[] attrGroup164 = {
        16842948
    };
    public static final int[] attrGroup165 = {
        16842960,
        16842994,
        16842995
    };
    /**
     * Only larger ids, rising from first to last. Inserting one moves every later entry up one
     * index.
     */
    public static final int[] attrGroup166 = {
        2130968617,
        2130968623,
        2130968634,
        2130968802,
        2130968883,
        2130968886,
        2130968887,
        2130968894,
        2130968952,
        2130968953,
        2130968954,
        2130968955,
        2130968956,
        2130968957,
        2130969027,
        2130969040,
        2130969041,
        2130969050,
        2130969051,
        2130969052,
        2130969053,
        2130969054,
        2130969056,
        2130969057,
        2130969058,
        2130969076,
        2130969078,
        2130969079,
        2130969080,
        2130969081,
        2130969297,
        2130969298,
        2130969347,
        2130969348,
        2130969390,
        2130969391,
        2130969392,
        2130969393,
        2130969396,
        2130969405,
        2130969422,
        2130969423,
        2130969497,
        2130969507,
        2130969527,
        2130969528,
        2130969529,
        2130969532,
        2130969533,
        2130969534,
        2130969535,
        2130969536,
        2130969538,
        2130969539,
        2130969542,
        2130969543,
        2130969545,
        2130969548,
        2130969666,
        2130969685,
        2130969686,
        2130969687,
        2130969688,
        2130969689,
        2130969690,
        2130969691,
        2130969705,
        2130969706,
        2130969735,
        2130969740,
        2130969751,
        2130969752,
        2130969753,
        2130969754,
        2130969755,
        2130969766
    };
    /**
     * attrGroup167, attrGroup168 and attrGroup169 split the twelve ids 2130968803 to 2130968814
     * among themselves, with no overlap and none left out: six here, four in attrGroup168 and two
     * in attrGroup169.
     */
    public static final int[] attrGroup167 = {
        2130968803,
        2130968805,
        2130968806,
        2130968810,
        2130968811,
        2130968813
    };
    public static final int[] attrGroup168 = {
        2130968804,
        2130968808,
        2130968809,
        2130968814
    };
    public static final int[] attrGroup169 = {
        2130968807,
        2130968812
    };
    public static final int[] attrGroup17 = {
        16843033,
        2130969562,
        2130969692,
        2130969693
    };
    /**
     * 16843074 at index 0 is the same id attrGroup148 holds at index 2.
     */
    public static final int[] attrGroup18 = {
        16843074,
        2130969681,
        2130969682,
        2130969683
    };
    public static final int[] attrGroup19 = {
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };
    /**
     * One id, 16842931, which also opens attrGroup48 and attrGroup85, so it is read at index 0
     * from all three.
     */
    public static final int[] attrGroup2 = {
        16842931
    };
    public static final int[] attrGroup20 = {
        16842804,
        2130968639,
        2130968640,
        2130968641,
        2130968642,
        2130968643,
        2130968915,
        2130968916,
        2130968917,
        2130968918,
        2130968920,
        2130968921,
        2130968922,
        2130968923,
        2130969003,
        2130969027,
        2130969036,
        2130969173,
        2130969243,
        2130969634,
        2130969664
    };
    /**
     * Two smaller ids, then a long ascending run of larger ones. 2130968577 is at index 2, and
     * because 2130968590 is absent, 2130968609 is at index 33.
     */
    public static final int[] attrGroup21 = {
        16842839,
        16842926,
        2130968577,
        2130968578,
        2130968579,
        2130968580,
        2130968581,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968589,
        2130968591,
        2130968592,
        2130968593,
        2130968594,
        2130968595,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968607,
        2130968608,
        2130968609,
        2130968613,
        2130968619,
        2130968620,
        2130968621,
        2130968622,
        2130968638,
        2130968675,
        2130968693,
        2130968694,
        2130968695,
        2130968696,
        2130968697,
        2130968703,
        2130968704,
        2130968721,
        2130968730,
        2130968779,
        2130968781,
        2130968782,
        2130968783,
        2130968784,
        2130968785,
        2130968786,
        2130968793,
        2130968794,
        2130968801,
        2130968839,
        2130968903,
        2130968904,
        2130968905,
        2130968908,
        2130968910,
        2130968926,
        2130968927,
        2130968929,
        2130968930,
        2130968931,
        2130969073,
        2130969129,
        2130969246,
        2130969247,
        2130969248,
        2130969249,
        2130969252,
        2130969253,
        2130969254,
        2130969255,
        2130969256,
        2130969257,
        2130969258,
        2130969259,
        2130969260,
        2130969414,
        2130969415,
        2130969416,
        2130969441,
        2130969443,
        2130969457,
        2130969459,
        2130969460,
        2130969461,
        2130969510,
        2130969512,
        2130969513,
        2130969514,
        2130969559,
        2130969560,
        2130969595,
        2130969645,
        2130969647,
        2130969648,
        2130969649,
        2130969651,
        2130969652,
        2130969653,
        2130969654,
        2130969657,
        2130969660,
        2130969708,
        2130969709,
        2130969710,
        2130969711,
        2130969742,
        2130969756,
        2130969757,
        2130969758,
        2130969759,
        2130969760,
        2130969761,
        2130969762,
        2130969763,
        2130969764,
        2130969765
    };
    public static final int[] attrGroup22 = {
        2130968646,
        2130968656,
        2130968658,
        2130969077,
        2130969295,
        2130969395,
        2130969741
    };
    public static final int[] attrGroup23 = {
        16843065,
        2130969065,
        2130969132,
        2130969346,
        2130969525,
        2130969530,
        2130969718,
        2130969721,
        2130969723
    };
    /**
     * 2130969464 and 2130969465 sit at indices 0 and 1, then the list resumes at 2130969476. The
     * ten ids left out, 2130969466 to 2130969475, are exactly the contents of attrGroup72.
     */
    public static final int[] attrGroup24 = {
        2130969464,
        2130969465,
        2130969476,
        2130969477,
        2130969478,
        2130969479,
        2130969480,
        2130969481,
        2130969482,
        2130969483,
        2130969484
    };
    /**
     * The last three ids, 2130969408, 2130969410 and 2130969411, make up all of attrGroup74. They
     * are read at indices 8, 9 and 10 here and 0, 1 and 2 there.
     */
    public static final int[] attrGroup25 = {
        2130968654,
        2130968932,
        2130968971,
        2130968972,
        2130968973,
        2130968974,
        2130968975,
        2130969068,
        2130969408,
        2130969410,
        2130969411
    };
    public static final int[] attrGroup26 = {
        2130968654,
        2130968932,
        2130969143,
        2130969146,
        2130969148,
        2130969149,
        2130969152,
        2130969164,
        2130969165,
        2130969166,
        2130969172,
        2130969304
    };
    public static final int[] attrGroup27 = {
        2130969139
    };
    /**
     * Opens with 16843840, which also closes attrGroup159, and ends with 2130969520 and 2130969523
     * at indices 11 and 12. The run 2130968665 to 2130968673 skips 2130968670, the only id of
     * attrGroup133.
     */
    public static final int[] attrGroup28 = {
        16843840,
        2130968654,
        2130968665,
        2130968666,
        2130968667,
        2130968668,
        2130968669,
        2130968671,
        2130968672,
        2130968673,
        2130969043,
        2130969520,
        2130969523
    };
    public static final int[] attrGroup29 = {
        2130968624
    };
    /**
     * One id, 16843071, which also opens attrGroup31 and appears in attrGroup43, attrGroup44,
     * attrGroup46 and attrGroup158.
     */
    public static final int[] attrGroup3 = {
        16843071
    };
    /**
     * Eleven consecutive ids, so index i reads 2130968870 + i and index 10 reads 2130968880.
     */
    public static final int[] attrGroup30 = {
        2130968870,
        2130968871,
        2130968872,
        2130968873,
        2130968874,
        2130968875,
        2130968876,
        2130968877,
        2130968878,
        2130968879,
        2130968880
    };
    public static final int[] attrGroup31 = {
        16843071,
        16843072,
        2130968708,
        2130968709,
        2130968710,
        2130968712,
        2130968713,
        2130968714,
        2130968830,
        2130968831,
        2130968833,
        2130968834,
        2130968836
    };
    public static final int[] attrGroup32 = {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968724,
        2130968725,
        2130968728,
        2130968729,
        2130968731,
        2130968732,
        2130968733,
        2130968735,
        2130968736,
        2130968737,
        2130968738,
        2130968739,
        2130968740,
        2130968741,
        2130968746,
        2130968747,
        2130968748,
        2130968750,
        2130968764,
        2130968765,
        2130968766,
        2130968767,
        2130968768,
        2130968769,
        2130968770,
        2130968943,
        2130969066,
        2130969119,
        2130969123,
        2130969499,
        2130969520,
        2130969523,
        2130969537,
        2130969661,
        2130969665
    };
    /**
     * Shares 2130969516 and 2130969550 with attrGroup93. That group's first id, 2130968722, is one
     * below this group's first id, 2130968723.
     */
    public static final int[] attrGroup33 = {
        2130968723,
        2130968742,
        2130968743,
        2130968744,
        2130969516,
        2130969549,
        2130969550
    };
    public static final int[] attrGroup34 = {
        2130968754,
        2130968755,
        2130968756,
        2130968757,
        2130968758
    };
    /**
     * 2130969133, 2130969135 and 2130969136. The id between them, 2130969134, is in attrGroup86.
     */
    public static final int[] attrGroup35 = {
        2130969133,
        2130969135,
        2130969136
    };
    public static final int[] attrGroup36 = {
        2130969454
    };
    public static final int[] attrGroup37 = {
        2130968760,
        2130968763
    };
    public static final int[] attrGroup38 = {
        2130968761,
        2130969287,
        2130969517
    };
    public static final int[] attrGroup39 = {
        2130968775,
        2130968776,
        2130968837,
        2130968962,
        2130968963,
        2130968964,
        2130968965,
        2130968966,
        2130968967,
        2130968968,
        2130969300,
        2130969504,
        2130969506,
        2130969580,
        2130969694,
        2130969695,
        2130969707
    };
    /**
     * An empty array, so a styled-attribute read with it yields a TypedArray of length zero with
     * no index to read. attrGroup77, attrGroup78 and attrGroup79 are empty in the same way.
     */
    public static final int[] attrGroup4 = new int[0];
    public static final int[] attrGroup40 = {
        2130969182,
        2130969183
    };
    public static final int[] attrGroup41 = {
        16843173,
        16843551,
        2130968625
    };
    public static final int[] attrGroup42 = {
        16843015,
        2130968698,
        2130968705,
        2130968706
    };
    /**
     * A long group whose middle run from 2130969184 to 2130969234 skips 2130969226, an id held by
     * attrGroup48. The same run, with the same gap, appears in attrGroup44, attrGroup46 and
     * attrGroup83.
     */
    public static final int[] attrGroup43 = {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968628,
        2130968660,
        2130968661,
        2130968662,
        2130968717,
        2130968819,
        2130968820,
        2130968914,
        2130969007,
        2130969008,
        2130969009,
        2130969010,
        2130969011,
        2130969012,
        2130969013,
        2130969014,
        2130969015,
        2130969016,
        2130969017,
        2130969018,
        2130969019,
        2130969021,
        2130969022,
        2130969023,
        2130969024,
        2130969025,
        2130969184,
        2130969185,
        2130969186,
        2130969187,
        2130969188,
        2130969189,
        2130969190,
        2130969191,
        2130969192,
        2130969193,
        2130969194,
        2130969195,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969214,
        2130969215,
        2130969216,
        2130969217,
        2130969218,
        2130969219,
        2130969220,
        2130969221,
        2130969222,
        2130969223,
        2130969224,
        2130969225,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969231,
        2130969232,
        2130969233,
        2130969234,
        2130969362,
        2130969363,
        2130969424,
        2130969431,
        2130969727,
        2130969729,
        2130969743
    };
    public static final int[] attrGroup44 = {
        16842948,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16842972,
        16843039,
        16843040,
        16843071,
        16843072,
        16843699,
        16843700,
        16843840,
        2130968660,
        2130968661,
        2130968662,
        2130968717,
        2130968816,
        2130968819,
        2130968820,
        2130969007,
        2130969008,
        2130969009,
        2130969010,
        2130969011,
        2130969012,
        2130969013,
        2130969014,
        2130969015,
        2130969016,
        2130969017,
        2130969018,
        2130969019,
        2130969021,
        2130969022,
        2130969023,
        2130969024,
        2130969025,
        2130969176,
        2130969184,
        2130969185,
        2130969186,
        2130969187,
        2130969188,
        2130969189,
        2130969190,
        2130969191,
        2130969192,
        2130969193,
        2130969194,
        2130969195,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969214,
        2130969215,
        2130969216,
        2130969217,
        2130969218,
        2130969219,
        2130969220,
        2130969221,
        2130969222,
        2130969223,
        2130969224,
        2130969225,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969231,
        2130969232,
        2130969233,
        2130969234,
        2130969237
    };
    public static final int[] attrGroup45 = {
        2130968822,
        2130969435
    };
    /**
     * Matches attrGroup43 through index 12. From there it adds 16843189, 16843190 and 2130968900
     * and drops 2130969743, so later indices no longer line up between the two arrays.
     */
    public static final int[] attrGroup46 = {
        16842948,
        16842960,
        16842972,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843039,
        16843040,
        16843071,
        16843072,
        16843189,
        16843190,
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843701,
        16843702,
        16843770,
        16843840,
        2130968628,
        2130968660,
        2130968661,
        2130968662,
        2130968717,
        2130968819,
        2130968820,
        2130968900,
        2130968914,
        2130969007,
        2130969008,
        2130969009,
        2130969010,
        2130969011,
        2130969012,
        2130969013,
        2130969014,
        2130969015,
        2130969016,
        2130969017,
        2130969018,
        2130969019,
        2130969021,
        2130969022,
        2130969023,
        2130969024,
        2130969025,
        2130969184,
        2130969185,
        2130969186,
        2130969187,
        2130969188,
        2130969189,
        2130969190,
        2130969191,
        2130969192,
        2130969193,
        2130969194,
        2130969195,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969214,
        2130969215,
        2130969216,
        2130969217,
        2130969218,
        2130969219,
        2130969220,
        2130969221,
        2130969222,
        2130969223,
        2130969224,
        2130969225,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969231,
        2130969232,
        2130969233,
        2130969234,
        2130969362,
        2130969363,
        2130969424,
        2130969431,
        2130969727,
        2130969729
    };
    public static final int[] attrGroup47 = {
        2130969169,
        2130969577
    };
    /**
     * 16842931 at index 0, then 2130969179 to 2130969181 and 2130969226, the id the long runs in
     * attrGroup43, attrGroup44, attrGroup46 and attrGroup83 skip.
     */
    public static final int[] attrGroup48 = {
        16842931,
        2130969179,
        2130969180,
        2130969181,
        2130969226,
        2130969235,
        2130969236
    };
    /**
     * Covers 2130968861 to 2130968869 except 2130968867, which attrGroup1 holds.
     */
    public static final int[] attrGroup49 = {
        2130968637,
        2130968861,
        2130968862,
        2130968863,
        2130968864,
        2130968865,
        2130968866,
        2130968868,
        2130968869
    };
    /**
     * Five of its six ids also occur in attrGroup1, where they sit at other indices. Only
     * 2130968771 is not there.
     */
    public static final int[] attrGroup5 = {
        2130968645,
        2130968652,
        2130968771,
        2130969059,
        2130969588,
        2130969704
    };
    public static final int[] attrGroup50 = {
        2130969004,
        2130969005,
        2130969511
    };
    public static final int[] attrGroup51 = {
        16842755
    };
    public static final int[] attrGroup52 = {
        2130968635,
        2130968636,
        2130968659,
        2130968778,
        2130968919,
        2130969042,
        2130969558,
        2130969669
    };
    /**
     * Holds only 2130968932, so that id is read at index 0 here, against 12 in attrGroup1 and 3 in
     * attrGroup121.
     */
    public static final int[] attrGroup53 = {
        2130968932
    };
    /**
     * attrGroup54 and attrGroup55 hold the same single id and give the same one-slot layout, yet
     * each is its own array object.
     */
    public static final int[] attrGroup54 = {
        2130969358
    };
    public static final int[] attrGroup55 = {
        2130969358
    };
    /**
     * 2130969358 again, at index 0 here and index 2 in attrGroup57.
     */
    public static final int[] attrGroup56 = {
        2130969358,
        2130969453
    };
    public static final int[] attrGroup57 = {
        2130969046,
        2130969047,
        2130969358
    };
    public static final int[] attrGroup58 = {
        2130968774,
        2130968932,
        2130968969,
        2130969066,
        2130969537,
        2130969546
    };
    /**
     * 2130968663 at index 0, as in attrGroup61, followed by 2130968664 at index 1.
     */
    public static final int[] attrGroup59 = {
        2130968663,
        2130968664
    };
    public static final int[] attrGroup6 = {
        2130968959,
        2130969137
    };
    /**
     * The middle holds the unbroken run 2130968976 to 2130968997 at indices 6 to 27, so inside
     * that run index i reads 2130968970 + i.
     */
    public static final int[] attrGroup60 = {
        16842766,
        2130968654,
        2130968655,
        2130968674,
        2130968932,
        2130968943,
        2130968976,
        2130968977,
        2130968978,
        2130968979,
        2130968980,
        2130968981,
        2130968982,
        2130968983,
        2130968984,
        2130968985,
        2130968986,
        2130968987,
        2130968988,
        2130968989,
        2130968990,
        2130968991,
        2130968992,
        2130968993,
        2130968994,
        2130968995,
        2130968996,
        2130968997,
        2130969066,
        2130969082,
        2130969299,
        2130969449,
        2130969499,
        2130969520,
        2130969523,
        2130969537,
        2130969737
    };
    public static final int[] attrGroup61 = {
        2130968663
    };
    /**
     * 39 consecutive ids, so index i reads 2130969305 + i and the last index is 38.
     */
    public static final int[] attrGroup62 = {
        2130969305,
        2130969306,
        2130969307,
        2130969308,
        2130969309,
        2130969310,
        2130969311,
        2130969312,
        2130969313,
        2130969314,
        2130969315,
        2130969316,
        2130969317,
        2130969318,
        2130969319,
        2130969320,
        2130969321,
        2130969322,
        2130969323,
        2130969324,
        2130969325,
        2130969326,
        2130969327,
        2130969328,
        2130969329,
        2130969330,
        2130969331,
        2130969332,
        2130969333,
        2130969334,
        2130969335,
        2130969336,
        2130969337,
        2130969338,
        2130969339,
        2130969340,
        2130969341,
        2130969342,
        2130969343
    };
    public static final int[] attrGroup63 = {
        2130969160,
        2130969244
    };
    /**
     * Seven consecutive ids. The neighbouring ids 2130969026 and 2130969035 to 2130969037 are in
     * attrGroup65, and 2130969038 is in attrGroup66.
     */
    public static final int[] attrGroup64 = {
        2130969028,
        2130969029,
        2130969030,
        2130969031,
        2130969032,
        2130969033,
        2130969034
    };
    public static final int[] attrGroup65 = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969026,
        2130969035,
        2130969036,
        2130969037,
        2130969734
    };
    public static final int[] attrGroup66 = {
        16843017,
        16843264,
        2130969038
    };
    /**
     * attrGroup69, attrGroup68 and this group grow around 16842755. It stands alone in attrGroup69
     * and is joined by 16842961 in attrGroup68. Here 16842960 comes between them, moving 16842961
     * from index 1 to index 2.
     */
    public static final int[] attrGroup67 = {
        16842755,
        16842960,
        16842961
    };
    public static final int[] attrGroup68 = {
        16842755,
        16842961
    };
    public static final int[] attrGroup69 = {
        16842755
    };
    public static final int[] attrGroup7 = {
        16842755,
        2130968576,
        2130968881,
        2130968882,
        2130969625
    };
    public static final int[] attrGroup70 = {
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051
    };
    public static final int[] attrGroup71 = {
        16843173,
        16844052
    };
    /**
     * The same ten ids that attrGroup24 leaves out between its second and third entries, so index
     * i reads 2130969466 + i.
     */
    public static final int[] attrGroup72 = {
        2130969466,
        2130969467,
        2130969468,
        2130969469,
        2130969470,
        2130969471,
        2130969472,
        2130969473,
        2130969474,
        2130969475
    };
    public static final int[] attrGroup73 = {
        2130968627,
        2130968692,
        2130968838,
        2130968858,
        2130969406,
        2130969500,
        2130969501,
        2130969502,
        2130969745
    };
    public static final int[] attrGroup74 = {
        2130969408,
        2130969410,
        2130969411
    };
    /**
     * Keeps 16843552 and 16843553, which attrGroup76 and attrGroup81 both leave out. From index 1
     * on, those arrays read different ids at the same index.
     */
    public static final int[] attrGroup75 = {
        16843551,
        16843552,
        16843553,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968860,
        2130969039,
        2130969362,
        2130969364,
        2130969727,
        2130969729
    };
    /**
     * Matches attrGroup81 up to index 15. The tails then differ by one id: 2130969747 to
     * 2130969750 here against 2130969746 to 2130969749 there.
     */
    public static final int[] attrGroup76 = {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968860,
        2130969039,
        2130969362,
        2130969364,
        2130969727,
        2130969729,
        2130969747,
        2130969748,
        2130969749,
        2130969750
    };
    public static final int[] attrGroup77 = new int[0];
    public static final int[] attrGroup78 = new int[0];
    public static final int[] attrGroup79 = new int[0];
    /**
     * Three consecutive ids, 2130968614 to 2130968616, at indices 0 to 2.
     */
    public static final int[] attrGroup8 = {
        2130968614,
        2130968615,
        2130968616
    };
    public static final int[] attrGroup80 = {
        2130968860,
        2130968914,
        2130969039,
        2130969167,
        2130969364,
        2130969424,
        2130969426,
        2130969427,
        2130969428,
        2130969429,
        2130969551,
        2130969727
    };
    public static final int[] attrGroup81 = {
        16843551,
        16843554,
        16843555,
        16843556,
        16843557,
        16843558,
        16843559,
        16843560,
        16843770,
        16843840,
        2130968860,
        2130969039,
        2130969362,
        2130969364,
        2130969727,
        2130969729,
        2130969746,
        2130969747,
        2130969748,
        2130969749
    };
    public static final int[] attrGroup82 = {
        2130969039,
        2130969364,
        2130969365,
        2130969366,
        2130969398,
        2130969400,
        2130969401,
        2130969731,
        2130969732,
        2130969733
    };
    /**
     * Its run starting at 2130969184 skips 2130969215 as well as 2130969226, unlike attrGroup43.
     * Past that point the same ids fall at different offsets within the run.
     */
    public static final int[] attrGroup83 = {
        16842948,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843701,
        16843702,
        2130968660,
        2130968661,
        2130968662,
        2130968717,
        2130968819,
        2130968820,
        2130969184,
        2130969185,
        2130969186,
        2130969187,
        2130969188,
        2130969189,
        2130969190,
        2130969191,
        2130969192,
        2130969193,
        2130969194,
        2130969195,
        2130969196,
        2130969197,
        2130969198,
        2130969199,
        2130969200,
        2130969201,
        2130969202,
        2130969203,
        2130969204,
        2130969205,
        2130969206,
        2130969207,
        2130969208,
        2130969209,
        2130969210,
        2130969211,
        2130969212,
        2130969213,
        2130969214,
        2130969216,
        2130969217,
        2130969218,
        2130969219,
        2130969220,
        2130969221,
        2130969222,
        2130969223,
        2130969224,
        2130969225,
        2130969227,
        2130969228,
        2130969229,
        2130969230,
        2130969231,
        2130969232,
        2130969233,
        2130969234,
        2130969296,
        2130969302,
        2130969345,
        2130969351
    };
    public static final int[] attrGroup84 = {
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130968907,
        2130968909,
        2130969303,
        2130969531
    };
    public static final int[] attrGroup85 = {
        16842931,
        16842996,
        16842997,
        16843137
    };
    public static final int[] attrGroup86 = {
        2130969130,
        2130969134
    };
    public static final int[] attrGroup87 = {
        16843436,
        16843437
    };
    public static final int[] attrGroup88 = {
        2130968751,
        2130969127,
        2130969128
    };
    /**
     * Four consecutive ids, 2130968647 to 2130968650, at indices 0 to 3.
     */
    public static final int[] attrGroup89 = {
        2130968647,
        2130968648,
        2130968649,
        2130968650
    };
    public static final int[] attrGroup9 = {
        16842994,
        2130968700,
        2130968701,
        2130969250,
        2130969251,
        2130969381,
        2130969544,
        2130969547
    };
    /**
     * Five consecutive ids, 2130969264 to 2130969268, at indices 0 to 4.
     */
    public static final int[] attrGroup90 = {
        2130969264,
        2130969265,
        2130969266,
        2130969267,
        2130969268
    };
    public static final int[] attrGroup91 = {
        16843296
    };
    public static final int[] attrGroup92 = {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968654,
        2130968655,
        2130968846,
        2130968932,
        2130969118,
        2130969120,
        2130969121,
        2130969122,
        2130969124,
        2130969125,
        2130969499,
        2130969520,
        2130969523,
        2130969581,
        2130969582
    };
    public static final int[] attrGroup93 = {
        2130968722,
        2130969516,
        2130969550
    };
    public static final int[] attrGroup94 = {
        16843277,
        2130968884,
        2130968885,
        2130968888,
        2130968889,
        2130969389,
        2130969458,
        2130969767,
        2130969768,
        2130969769
    };
    /**
     * Starts with the four consecutive ids 16843191 to 16843194, which attrGroup92 holds at
     * indices 1 to 4.
     */
    public static final int[] attrGroup95 = {
        16843191,
        16843192,
        16843193,
        16843194,
        2130969144,
        2130969153,
        2130969154,
        2130969161,
        2130969162,
        2130969166
    };
    public static final int[] attrGroup96 = {
        16843237,
        2130968711,
        2130968724,
        2130968726,
        2130968727,
        2130968728,
        2130969499,
        2130969520,
        2130969523,
        2130969574,
        2130969581,
        2130969582
    };
    /**
     * Same two ids in the same order as attrGroup99: both put 2130968705 at index 0 and 2130969738
     * at index 1.
     */
    public static final int[] attrGroup97 = {
        2130968705,
        2130969738
    };
    /**
     * Thirteen consecutive ids, so index i reads 2130969368 + i and index 12 reads 2130969380.
     */
    public static final int[] attrGroup98 = {
        2130969368,
        2130969369,
        2130969370,
        2130969371,
        2130969372,
        2130969373,
        2130969374,
        2130969375,
        2130969376,
        2130969377,
        2130969378,
        2130969379,
        2130969380
    };
    public static final int[] attrGroup99 = {
        2130968705,
        2130969738
    };
}
