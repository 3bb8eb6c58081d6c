/*
 * Pairs attribute-id arrays with integer index fields. An index field names its array by the first
 * id and the size, and its value is a position inside that array. Every array lists its ids in
 * ascending order, so the smaller ids starting 0x0101 come before those starting 0x7f04. Each
 * index field's value equals the Index number in its name and stays below the Size in that name.
 * Fields of different arrays are interleaved, so declaration order says nothing about which array
 * a field belongs to.
 */
package app.resources;

// Attribute arrays are named after their first attribute id and their length; index fields after their array.
public abstract class StyleableIds {
    /**
     * Selects the third slot of the six-entry styleable7f040045Size6. With value 2, it picks
     * 2130968764, the one id in that array that styleable7f040045Size29 lacks.
     */
    public static int styleable7f040045Size6Index2 = 2;
    /**
     * Fields without an initializer take Java's default of 0. This one therefore points at the
     * first slot of styleable01010057Size125, which holds 16842839, the decimal form of
     * 0x01010057.
     */
    public static int styleable01010057Size125Index0;
    public static int styleable0101000eSize6Index0;
    /**
     * styleable010100daSize17 has an index field for every slot from 0 to 16. Index 9 picks
     * 2130969018.
     */
    public static int styleable010100daSize17Index9 = 9;
    /**
     * Value 24 picks 2130969528 from styleable010100afSize30. That array has fields for every slot
     * except 1.
     */
    public static int styleable010100afSize30Index24 = 24;
    public static int styleable7f040045Size6Index3 = 3;
    public static int styleable01010057Size125Index1 = 1;
    public static int styleable0101000eSize6Index1 = 1;
    public static int styleable010100daSize17Index10 = 10;
    public static int styleable010100afSize30Index25 = 25;
    public static int styleable7f040045Size6Index4 = 4;
    /**
     * Of the 125 slots, only 0, 1, 84 and 114 through 124 have index fields. Index 84 picks
     * 2130969260.
     */
    public static int styleable01010057Size125Index84 = 84;
    public static int styleable0101000eSize6Index2 = 2;
    public static int styleable010100daSize17Index11 = 11;
    public static int styleable010100afSize30Index26 = 26;
    public static int styleable7f040045Size6Index5 = 5;
    /**
     * Index 114 picks 2130969572. The ten slots after it hold 2130969582 through 2130969591 in
     * steps of one, matching index fields 115 to 124.
     */
    public static int styleable01010057Size125Index114 = 114;
    public static int styleable0101000eSize6Index3 = 3;
    public static int styleable010100daSize17Index12 = 12;
    public static int styleable010100afSize30Index27 = 27;
    public static int styleable01010057Size125Index115 = 115;
    public static int styleable0101000eSize6Index4 = 4;
    public static int styleable010100daSize17Index13 = 13;
    public static int styleable010100afSize30Index28 = 28;
    public static int styleable01010057Size125Index116 = 116;
    public static int styleable0101000eSize6Index5 = 5;
    public static int styleable010100daSize17Index14 = 14;
    public static int styleable010100afSize30Index29 = 29;
    /**
     * The array named 010100f2 starts with 16842994, which is 0x010100f2. Fields for indices 0 to
     * 7 cover all eight of its slots.
     */
    public static int styleable010100f2Size8Index0;
    public static int styleable01010057Size125Index117 = 117;
    public static int styleable010100daSize17Index15 = 15;
    public static int styleable010100f2Size8Index1 = 1;
    public static int styleable01010057Size125Index118 = 118;
    /**
     * styleable01010002Size23 has a field for every index from 0 to 22. The first thirteen slots
     * hold 0x0101 ids, and from index 13 on the slots hold 0x7f04 ids.
     */
    public static int styleable01010002Size23Index0;
    public static int styleable010100daSize17Index16 = 16;
    /**
     * Only the first and last slots of styleable01010000Size5 have fields. Index 0 gives 16842752,
     * and the Index4 field below gives 2130969501.
     */
    public static int styleable01010000Size5Index0;
    public static int styleable010100f2Size8Index2 = 2;
    public static int styleable01010057Size125Index119 = 119;
    public static int styleable01010002Size23Index1 = 1;
    public static int styleable01010000Size5Index4 = 4;
    public static int styleable010100f2Size8Index3 = 3;
    public static int styleable01010057Size125Index120 = 120;
    public static int styleable01010002Size23Index2 = 2;
    public static int styleable010100b2Size5Index0;
    public static int styleable010100f2Size8Index4 = 4;
    public static int styleable01010057Size125Index121 = 121;
    public static int styleable01010002Size23Index3 = 3;
    public static int styleable010100b2Size5Index1 = 1;
    public static int styleable010100d4Size3Index0;
    public static int styleable010100f2Size8Index5 = 5;
    public static int styleable01010057Size125Index122 = 122;
    public static int styleable01010002Size23Index4 = 4;
    public static int styleable010100b2Size5Index2 = 2;
    public static int styleable010100d4Size3Index1 = 1;
    public static int styleable010100f2Size8Index6 = 6;
    public static int styleable01010057Size125Index123 = 123;
    public static int styleable01010002Size23Index5 = 5;
    public static int styleable010100b2Size5Index3 = 3;
    public static int styleable010100d4Size3Index2 = 2;
    public static int styleable010100f2Size8Index7 = 7;
    public static int styleable01010057Size125Index124 = 124;
    public static int styleable01010002Size23Index6 = 6;
    public static int styleable010100b2Size5Index4 = 4;
    public static int styleable01010002Size23Index7 = 7;
    public static int styleable010100d0Size3Index0;
    /**
     * A one-element array, so 0 is its only valid index; it gives 2130968620.
     */
    public static int styleable7f04002cSize1Index0;
    public static int styleable01010002Size23Index8 = 8;
    public static int styleable010100d0Size3Index1 = 1;
    public static int styleable01010002Size23Index9 = 9;
    public static int styleable010100d0Size3Index2 = 2;
    public static int styleable01010002Size23Index10 = 10;
    /**
     * styleable01010119Size4 has fields for indices 1 to 3 only. Index 1 picks 2130969399, the
     * first 0x7f04 id after the single 0x0101 id at slot 0.
     */
    public static int styleable01010119Size4Index1 = 1;
    public static int styleable01010107Size4Index0;
    public static int styleable01010002Size23Index11 = 11;
    /**
     * styleable01010095Size16 has fields for slots 0 to 3 and 10 to 15 but none for 4 to 9. For
     * example, Index10 picks 16843692.
     */
    public static int styleable01010095Size16Index0;
    public static int styleable01010119Size4Index2 = 2;
    public static int styleable01010107Size4Index1 = 1;
    public static int styleable01010002Size23Index12 = 12;
    public static int styleable01010095Size16Index1 = 1;
    public static int styleable01010119Size4Index3 = 3;
    public static int styleable01010107Size4Index2 = 2;
    public static int styleable01010002Size23Index13 = 13;
    public static int styleable01010095Size16Index2 = 2;
    public static int styleable01010107Size4Index3 = 3;
    public static int styleable01010002Size23Index14 = 14;
    public static int styleable01010095Size16Index3 = 3;
    public static int styleable01010142Size4Index0;
    public static int styleable01010002Size23Index15 = 15;
    public static int styleable01010095Size16Index10 = 10;
    public static int styleable01010142Size4Index1 = 1;
    public static int styleable7f040039Size8Index0;
    public static int styleable01010002Size23Index16 = 16;
    public static int styleable01010095Size16Index11 = 11;
    public static int styleable01010142Size4Index2 = 2;
    public static int styleable7f040039Size8Index1 = 1;
    public static int styleable01010002Size23Index17 = 17;
    public static int styleable01010095Size16Index12 = 12;
    public static int styleable01010142Size4Index3 = 3;
    public static int styleable7f040039Size8Index2 = 2;
    public static int styleable01010002Size23Index18 = 18;
    public static int styleable01010095Size16Index13 = 13;
    public static int styleable7f040039Size8Index3 = 3;
    public static int styleable01010002Size23Index19 = 19;
    public static int styleable01010095Size16Index14 = 14;
    /**
     * Shares its name prefix with styleable7f040045Size6. The size in the name is the only thing
     * that tells the two index sets apart. In the 29-entry array, index 15 gives 2130969006, the
     * same value as AttrIds.attr7f0401ae.
     */
    public static int styleable7f040045Size29Index0;
    /**
     * Both styleable01010034Size7 and Size21 start with 16842804. Index 1 therefore means 16843117
     * in the seven-slot array but 2130968638 in the 21-slot one.
     */
    public static int styleable01010034Size7Index0;
    public static int styleable7f040039Size8Index4 = 4;
    public static int styleable01010002Size23Index20 = 20;
    public static int styleable01010095Size16Index15 = 15;
    public static int styleable7f040045Size29Index1 = 1;
    public static int styleable01010034Size7Index1 = 1;
    public static int styleable7f040039Size8Index5 = 5;
    public static int styleable01010002Size23Index21 = 21;
    public static int styleable7f040045Size29Index2 = 2;
    public static int styleable01010034Size7Index2 = 2;
    public static int styleable7f040039Size8Index6 = 6;
    public static int styleable01010002Size23Index22 = 22;
    public static int styleable010100afSize30Index0;
    public static int styleable7f040045Size29Index3 = 3;
    public static int styleable01010034Size7Index3 = 3;
    public static int styleable7f040039Size8Index7 = 7;
    public static int styleable010100afSize30Index2 = 2;
    public static int styleable7f040045Size29Index7 = 7;
    public static int styleable01010034Size7Index4 = 4;
    /**
     * styleable010100aeSize9 has no field for slot 0 or for slots 2 to 4 and 6. Index 7 picks
     * 2130969298, and Index8 picks 2130969420.
     */
    public static int styleable010100aeSize9Index1 = 1;
    public static int styleable010100afSize30Index3 = 3;
    public static int styleable7f040045Size29Index9 = 9;
    public static int styleable01010034Size7Index5 = 5;
    public static int styleable010100aeSize9Index5 = 5;
    public static int styleable010100afSize30Index4 = 4;
    public static int styleable7f040045Size29Index10 = 10;
    public static int styleable01010034Size7Index6 = 6;
    public static int styleable010100aeSize9Index7 = 7;
    public static int styleable010100afSize30Index5 = 5;
    public static int styleable7f040045Size29Index12 = 12;
    public static int styleable010100aeSize9Index8 = 8;
    public static int styleable010100afSize30Index6 = 6;
    public static int styleable7f040045Size29Index13 = 13;
    public static int styleable01010034Size21Index1 = 1;
    public static int styleable010100afSize30Index7 = 7;
    public static int styleable7f040045Size29Index14 = 14;
    public static int styleable01010034Size21Index2 = 2;
    /**
     * This nine-slot array and the thirty-slot styleable010100afSize30 both begin with 16842927.
     * Index 1 here gives 16842948, while the larger array has no Index1 field at all.
     */
    public static int styleable010100afSize9Index0;
    /**
     * Only slots 0 and 2 of styleable01010176Size3 have fields; Index2 gives 2130969250.
     */
    public static int styleable01010176Size3Index0;
    public static int styleable010100afSize30Index8 = 8;
    public static int styleable7f040045Size29Index15 = 15;
    public static int styleable01010034Size21Index3 = 3;
    public static int styleable010100afSize9Index1 = 1;
    public static int styleable01010176Size3Index2 = 2;
    public static int styleable010100afSize30Index9 = 9;
    public static int styleable7f040045Size29Index17 = 17;
    public static int styleable01010034Size21Index4 = 4;
    public static int styleable010100afSize9Index2 = 2;
    public static int styleable010100afSize30Index10 = 10;
    public static int styleable7f040045Size29Index20 = 20;
    public static int styleable01010034Size21Index5 = 5;
    public static int styleable010100afSize9Index3 = 3;
    public static int styleable010100afSize30Index11 = 11;
    public static int styleable7f040045Size29Index22 = 22;
    public static int styleable01010034Size21Index6 = 6;
    public static int styleable010100afSize9Index4 = 4;
    /**
     * The name's hex, 0x7f0402a4, is 2130969252, the array's first element. Index 1 gives
     * 2130969258.
     */
    public static int styleable7f0402a4Size2Index0;
    public static int styleable010100afSize30Index12 = 12;
    public static int styleable7f040045Size29Index25 = 25;
    public static int styleable01010034Size21Index7 = 7;
    public static int styleable010100afSize9Index5 = 5;
    public static int styleable7f0402a4Size2Index1 = 1;
    public static int styleable010100afSize30Index13 = 13;
    public static int styleable7f040045Size29Index26 = 26;
    public static int styleable01010034Size21Index8 = 8;
    public static int styleable010100afSize9Index6 = 6;
    public static int styleable010100afSize30Index14 = 14;
    public static int styleable7f040045Size29Index27 = 27;
    public static int styleable01010034Size21Index9 = 9;
    public static int styleable010100afSize9Index7 = 7;
    public static int styleable010100daSize17Index0;
    public static int styleable010100afSize30Index15 = 15;
    public static int styleable7f040045Size29Index28 = 28;
    public static int styleable01010034Size21Index10 = 10;
    public static int styleable010100afSize9Index8 = 8;
    public static int styleable010100daSize17Index1 = 1;
    public static int styleable010100afSize30Index16 = 16;
    public static int styleable01010034Size21Index11 = 11;
    public static int styleable010100daSize17Index2 = 2;
    public static int styleable010100afSize30Index17 = 17;
    /**
     * styleable010100b3Size1 and Size4 both hold 16842931 at slot 0. The Size4Index3 field picks
     * 16843137 from the longer array.
     */
    public static int styleable010100b3Size1Index0;
    public static int styleable01010034Size21Index12 = 12;
    public static int styleable010100b3Size4Index0;
    public static int styleable010100daSize17Index3 = 3;
    public static int styleable010100afSize30Index18 = 18;
    public static int styleable01010034Size21Index13 = 13;
    public static int styleable010100b3Size4Index3 = 3;
    public static int styleable010100daSize17Index4 = 4;
    public static int styleable010100afSize30Index19 = 19;
    /**
     * Indexes the single entry 16843071 of styleable0101013fSize1.
     */
    public static int styleable0101013fSize1Index0;
    public static int styleable01010034Size21Index14 = 14;
    public static int styleable010100daSize17Index5 = 5;
    public static int styleable010100afSize30Index20 = 20;
    public static int styleable01010034Size21Index17 = 17;
    /**
     * Indices 0 and 1 cover both entries of styleable010102acSize2, which are 16843436 and
     * 16843437.
     */
    public static int styleable010102acSize2Index0;
    public static int styleable010100daSize17Index6 = 6;
    public static int styleable010100afSize30Index21 = 21;
    public static int styleable01010034Size21Index18 = 18;
    public static int styleable010102acSize2Index1 = 1;
    public static int styleable010100daSize17Index7 = 7;
    public static int styleable010100afSize30Index22 = 22;
    public static int styleable7f040045Size6Index0;
    public static int styleable010100daSize17Index8 = 8;
    public static int styleable010100afSize30Index23 = 23;
    /**
     * Contains 29 ascending ids. It shares 2130968645, 2130968652, 2130968991, 2130969426 and
     * 2130969534 with the six-entry array of the same prefix. Its 18 index fields skip slots such
     * as 4 to 6, 8 and 11.
     */
    public static int[] styleable7f040045Size29 = {2130968645, 2130968652, 2130968653, 2130968803, 2130968804, 2130968805, 2130968806,
            2130968807, 2130968808, 2130968847, 2130968868, 2130968869, 2130968897, 2130968991, 2130968998, 2130969006,
            2130969007, 2130969010, 2130969024, 2130969042, 2130969154, 2130969234, 2130969293, 2130969302, 2130969303,
            2130969422, 2130969426, 2130969522, 2130969534};
    /**
     * Single-element arrays hold just the id their name encodes; 16842931 is 0x010100b3.
     */
    public static int[] styleable010100b3Size1 = {16842931};
    public static int[] styleable0101013fSize1 = {16843071};
    /**
     * Has length zero and no index field refers to it, so indexing it at any position throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] styleableEmpty = new int[0];
    /**
     * The six ids are ascending, so slot 2 (2130968764) falls between 2130968652 and 2130968991.
     * This is the value styleable7f040045Size6Index2 selects.
     */
    public static int[] styleable7f040045Size6 = {2130968645, 2130968652, 2130968764, 2130968991, 2130969426, 2130969534};
    /**
     * No index field names this array. Its first element, 2130968919, equals 0x7f040157.
     */
    public static int[] styleable7f040157Size2 = {2130968919, 2130969030};
    /**
     * One 0x0101 id comes first, followed by seven 0x7f04 ids, in line with the ascending ordering
     * shared by every array here.
     */
    public static int[] styleable010100f2Size8 = {16842994, 2130968702, 2130968703, 2130969143, 2130969144, 2130969229, 2130969365,
            2130969379};
    /**
     * Has the same six values, in the same order, as styleable0101011cSize6Duplicate. Neither
     * array has index fields.
     */
    public static int[] styleable0101011cSize6 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] styleable010100d0Size2 = {16842960, 16843161};
    public static int[] styleable01010199Size4 = {16843161, 16843849, 16843850, 16843851};
    public static int[] styleable01010119Size4 = {16843033, 2130969399, 2130969520, 2130969521};
    public static int[] styleable01010142Size4 = {16843074, 2130969515, 2130969516, 2130969517};
    /**
     * The seven-slot array contains only 0x0101 ids, whereas its 21-slot namesake switches to
     * 0x7f04 ids after slot 0.
     */
    public static int[] styleable01010034Size7 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static int[] styleable01010034Size21 = {16842804, 2130968638, 2130968639, 2130968640, 2130968641, 2130968642, 2130968877,
            2130968878, 2130968879, 2130968880, 2130968882, 2130968883, 2130968884, 2130968885, 2130968947, 2130968969,
            2130968978, 2130969066, 2130969136, 2130969471, 2130969499};
    /**
     * Contains 125 ascending ids. Slots 69 and 70 hold 2130969006 and 2130969021, which are the
     * first two AttrIds values, and many other AttrIds values appear further on.
     */
    public static int[] styleable01010057Size125 = {16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591,
            2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968612, 2130968616,
            2130968617, 2130968618, 2130968619, 2130968637, 2130968677, 2130968695, 2130968696, 2130968697, 2130968698,
            2130968699, 2130968705, 2130968706, 2130968718, 2130968727, 2130968772, 2130968773, 2130968774, 2130968775,
            2130968776, 2130968777, 2130968778, 2130968785, 2130968786, 2130968793, 2130968818, 2130968865, 2130968866,
            2130968867, 2130968870, 2130968872, 2130968888, 2130968889, 2130968894, 2130968895, 2130968896, 2130969006,
            2130969021, 2130969139, 2130969140, 2130969141, 2130969142, 2130969145, 2130969146, 2130969147, 2130969148,
            2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969260, 2130969261, 2130969262, 2130969292,
            2130969294, 2130969309, 2130969311, 2130969312, 2130969313, 2130969343, 2130969347, 2130969348, 2130969349,
            2130969389, 2130969390, 2130969436, 2130969482, 2130969484, 2130969485, 2130969486, 2130969488, 2130969489,
            2130969490, 2130969491, 2130969494, 2130969495, 2130969536, 2130969537, 2130969538, 2130969539, 2130969572,
            2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590,
            2130969591};
    public static int[] styleable7f04002cSize1 = {2130968620};
    /**
     * This array and styleable010101a5Size2 both start with 16843173 but differ after it. Only the
     * size suffix tells them apart, and neither has index fields.
     */
    public static int[] styleable010101a5Size5 = {16843173, 16843551, 16844359, 2130968621, 2130969062};
    public static int[] styleable01010107Size4 = {16843015, 2130968700, 2130968707, 2130968708};
    public static int[] styleable7f040039Size8 = {2130968633, 2130968634, 2130968659, 2130968771, 2130968881, 2130968984, 2130969388,
            2130969503};
    public static int[] styleable7f04018aSize7 = {2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976};
    /**
     * Ten ids, five 0x0101 followed by five 0x7f04, with no matching index fields.
     */
    public static int[] styleable01010532Size10 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968968, 2130968977, 2130968978,
            2130968979, 2130969563};
    public static int[] styleable0101019dSize12 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static int[] styleable010101a5Size2 = {16843173, 16844052};
    public static int[] styleable010100afSize9 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968869, 2130968871, 2130969193,
            2130969361};
    /**
     * Holds 16842931 first, as does the one-slot array of the same prefix. Only indices 0 and 3
     * have fields.
     */
    public static int[] styleable010100b3Size4 = {16842931, 16842996, 16842997, 16843137};
    public static int[] styleable010102acSize2 = {16843436, 16843437};
    public static int[] styleable0101000eSize6 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * The 23 entries match index fields 0 to 22 one for one. Slot 13 is the first 0x7f04 id,
     * 2130968590.
     */
    public static int[] styleable01010002Size23 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968590, 2130968608, 2130968610, 2130968622, 2130968802,
            2130969016, 2130969017, 2130969243, 2130969359, 2130969541};
    public static int[] styleable010100aeSize9 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969298,
            2130969420};
    public static int[] styleable01010176Size3 = {16843126, 16843465, 2130969250};
    public static int[] styleable7f040340Size1 = {2130969408};
    public static int[] styleable7f0402a4Size2 = {2130969252, 2130969258};
    public static int[] styleable010100daSize17 = {16842970, 16843039, 16843296, 16843364, 2130968757, 2130968794, 2130968858, 2130968986,
            2130969018, 2130969068, 2130969305, 2130969306, 2130969341, 2130969342, 2130969421, 2130969432, 2130969574};
    public static int[] styleable010100b2Size5 = {16842930, 16843126, 16843131, 16843362, 2130969293};
    /**
     * Has the same elements as styleable0101011cSize6. The suffix keeps the two field names
     * distinct even though the first id and the size are the same.
     */
    public static int[] styleable0101011cSize6Duplicate = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Holds only 16843161, which is also the first element of styleable01010199Size4.
     */
    public static int[] styleable01010199Size1 = {16843161};
    /**
     * Fourteen ascending ids with no index fields. Slots 0 to 2 are 0x0101 ids and slots 3 to 13
     * are 0x7f04 ids.
     */
    public static int[] styleable01010124Size14 = {16843044, 16843045, 16843074, 2130969364, 2130969398, 2130969434, 2130969435, 2130969437,
            2130969509, 2130969510, 2130969511, 2130969546, 2130969553, 2130969554};
    public static int[] styleable01010095Size16 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130968969, 2130968978, 2130969471, 2130969499};
    /**
     * Thirty ascending ids. Slots 0 and 1 hold 0x0101 ids, and slots 22 to 29 run from 2130969526
     * to 2130969533 in steps of one.
     */
    public static int[] styleable010100afSize30 = {16842927, 16843072, 2130968701, 2130968765, 2130968766, 2130968803, 2130968804,
            2130968805, 2130968806, 2130968807, 2130968808, 2130969154, 2130969155, 2130969186, 2130969194, 2130969231,
            2130969232, 2130969293, 2130969422, 2130969424, 2130969425, 2130969522, 2130969526, 2130969527, 2130969528,
            2130969529, 2130969530, 2130969531, 2130969532, 2130969533};
    /**
     * Index fields exist for slot 0 (16842752) and slot 4 (2130969501) only.
     */
    public static int[] styleable01010000Size5 = {16842752, 16842970, 2130969254, 2130969257, 2130969501};
    public static int[] styleable010100d4Size3 = {16842964, 2130968654, 2130968655};
    /**
     * Shares its first id, 16842960, with styleable010100d0Size2. The Size3 index fields 0 to 2
     * refer to this array, whose last two ids are 16842994 and 16842995.
     */
    public static int[] styleable010100d0Size3 = {16842960, 16842994, 16842995};
}
