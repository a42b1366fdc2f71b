/*
 * Holds constant arrays of integer attribute ids, one array per styleable, as public static final
 * fields that are set once when the class is initialized. The class has no methods and no other
 * state. Most fields are literal lists of ids. The last seven instead take their value from the
 * matching fields of the imported R.styleable, so they point at those same arrays rather than at
 * copies. Every non-empty list puts its ids in ascending order, and several lists repeat ids found
 * in other lists, sometimes in full.
 */
package app.styles;

import es.melnevio.dornetra.R;

/** Attribute id arrays of styleable resources. */
public final class StyleableIds {
    /**
     * Empty arrays like this one have length zero, so a loop over them runs no times and any index
     * into them throws ArrayIndexOutOfBoundsException. Many fields below are empty in the same
     * way, and code that reads them must allow for a length of zero.
     */
    public static final int[] attrSetA = {};
    public static final int[] attrSetB = {};
    /**
     * A one-element array, so index 0 is its only valid position. The same id also opens attrSetB0
     * and attrSetCapU0. Each initializer builds its own array object, though, so a change to one
     * of them never reaches the others.
     */
    public static final int[] attrSetC = {16842931};
    public static final int[] attrSetD = {16843071};
    public static final int[] attrSetE = {};
    /**
     * The final modifier fixes only the reference, and the elements stay writable. Every reader
     * shares this one array object, so a write to any element would be seen by all of them.
     * Position matters to any code that reads entries by index: index 3 holds 2130969112 here, and
     * inserting an id before it would move that value to index 4.
     */
    public static final int[] attrSetF = {
    2130968641, 2130968648, 2130968834, 2130969112, 2130969568, 2130969674};
    public static final int[] attrSetG = {
    2130969040, 2130969151};
    public static final int[] attrSetH = {};
    /**
     * Holds exactly the same six ids, in the same order, as attrSetA2. The two initializers create
     * two distinct arrays, so attrSetI == attrSetA2 is false while Arrays.equals(attrSetI,
     * attrSetA2) is true.
     */
    public static final int[] attrSetI = {
    16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrSetJ = {16842960, 16843161};
    public static final int[] attrSetK = {16843161, 16843849, 16843850, 16843851};
    public static final int[] attrSetL = {};
    /**
     * The ids are ascending but not contiguous: 2130969555 is absent, so index 1 holds 2130969554
     * and index 2 jumps to 2130969556.
     */
    public static final int[] attrSetM = {2130969553, 2130969554, 2130969556, 2130969557};
    public static final int[] attrSetN = {2130969290, 2130969291};
    public static final int[] attrSetO = {};
    /**
     * As in the other mixed lists, the one id from the smaller range comes first, so 16843033 sits
     * at index 0 ahead of 2130969537 at index 1.
     */
    public static final int[] attrSetP = {
    16843033, 2130969537, 2130969662, 2130969663};
    public static final int[] attrSetQ = {16843074, 2130969658, 2130969659, 2130969660};
    public static final int[] attrSetR = {
    16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] attrSetS = {};
    public static final int[] attrSetT = {};
    public static final int[] attrSetU = {2130969477, 2130969478};
    public static final int[] attrSetV = {
    2130968642, 2130968652, 2130968654, 2130969127, 2130969349, 2130969391, 2130969717};
    public static final int[] attrSetW = {};
    public static final int[] attrSetX = {};
    public static final int[] attrSetY = {};
    public static final int[] attrSetZ = {};
    public static final int[] attrSetCapA = {
    2130968632, 2130969479, 2130969480, 2130969481, 2130969482};
    public static final int[] attrSetCapB = {2130968620};
    public static final int[] attrSetCapC = {2130968690, 2130969437, 2130969465};
    public static final int[] attrSetCapD = {};
    public static final int[] attrSetCapE = {2130968659};
    public static final int[] attrSetCapF = {};
    public static final int[] attrSetCapG = {2130968671};
    public static final int[] attrSetCapH = {2130969442, 2130969510};
    public static final int[] attrSetCapI = {};
    public static final int[] attrSetCapJ = {
    16843016, 2130968772, 2130968773, 2130968774};
    public static final int[] attrSetCapK = {};
    public static final int[] attrSetCapL = {
    2130968777, 2130968796, 2130968797, 2130968798, 2130969470, 2130969525, 2130969526};
    public static final int[] attrSetCapM = {2130969483, 2130969484};
    /**
     * Fourteen consecutive ids with no gaps, so index i holds 2130968808 + i. For example, index 5
     * holds 2130968813, and the last index, 13, holds 2130968821.
     */
    public static final int[] attrSetCapN = {
    2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821};
    public static final int[] attrSetCapO = {
    2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931};
    public static final int[] attrSetCapP = {
    2130969147, 2130969149, 2130969150};
    public static final int[] attrSetCapQ = {2130968823, 2130968826};
    public static final int[] attrSetCapR = {
    2130968824, 2130969341, 2130969471};
    public static final int[] attrSetCapS = {};
    public static final int[] attrSetCapT = {2130969226, 2130969227};
    public static final int[] attrSetCapU = {
    16843173, 16843551, 2130968621};
    public static final int[] attrSetCapV = {16843015, 2130968696, 2130968703, 2130968704};
    public static final int[] attrSetCapW = {};
    /**
     * The longest list here. Fourteen ids from the smaller range come first, and the larger run
     * that follows has gaps (2130969269 jumps to 2130969271, and 2130969272 jumps to 2130969276).
     * An id therefore can't be computed from its index by adding a fixed offset. This list also
     * contains 16843071, the single entry of attrSetD.
     */
    public static final int[] attrSetCapX = {
    16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968656, 2130968657, 2130968658, 2130968771, 2130968882, 2130968885, 2130968886, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969219, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969271, 2130969272, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969288};
    public static final int[] attrSetCapY = {2130968888, 2130969427};
    public static final int[] attrSetCapZ = {};
    public static final int[] attrSetA0 = {2130969209, 2130969558};
    public static final int[] attrSetB0 = {
    16842931, 2130969223, 2130969224, 2130969225, 2130969270, 2130969282, 2130969283};
    /**
     * Forty-eight consecutive ids, 2130968723 through 2130968770, so index i holds 2130968723 + i
     * and index 47 is the last valid position.
     */
    public static final int[] attrSetC0 = {
    2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770};
    /**
     * Thirty-two consecutive ids from 2130968932 to 2130968963, so index 10, for example, holds
     * 2130968942.
     */
    public static final int[] attrSetD0 = {
    2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963};
    public static final int[] attrSetE0 = {};
    public static final int[] attrSetF0 = {2130969635};
    public static final int[] attrSetG0 = {2130969156};
    /**
     * This list, together with attrSetI0, attrSetK0, attrSetCapC1, attrSetCapK1, attrSetCapY1 and
     * attrSetP2, covers the unbroken run from 2130969486 to 2130969509, split across separate
     * fields. Moving an id from one of these arrays to another shifts positions in both.
     */
    public static final int[] attrSetH0 = {
    2130969486, 2130969487, 2130969488, 2130969489};
    public static final int[] attrSetI0 = {2130969490, 2130969491};
    public static final int[] attrSetJ0 = {2130969205};
    public static final int[] attrSetK0 = {
    2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498};
    public static final int[] attrSetL0 = {};
    public static final int[] attrSetM0 = {2130969350};
    public static final int[] attrSetN0 = {2130969022};
    public static final int[] attrSetO0 = {
    2130968837, 2130969018, 2130969050, 2130969118, 2130969518, 2130969523};
    public static final int[] attrSetP0 = {2130968660, 2130968661};
    public static final int[] attrSetQ0 = {2130969068, 2130969704};
    public static final int[] attrSetR0 = {};
    public static final int[] attrSetS0 = {};
    public static final int[] attrSetT0 = {};
    /**
     * Its single id is also the first entry of attrSetP0, but it is held in a separate array
     * object.
     */
    public static final int[] attrSetU0 = {2130968660};
    public static final int[] attrSetV0 = {2130969198, 2130969297};
    public static final int[] attrSetW0 = {
    2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100};
    public static final int[] attrSetX0 = {};
    public static final int[] attrSetY0 = {
    16843017, 16843264, 2130969104};
    public static final int[] attrSetZ0 = {
    16842755, 16842960, 16842961};
    /**
     * Equals attrSetZ0 without its middle id 16842960. The id 16842961 therefore sits at index 1
     * here but at index 2 in attrSetZ0.
     */
    public static final int[] attrSetCapA0 = {16842755, 16842961};
    public static final int[] attrSetCapB0 = {};
    public static final int[] attrSetCapC0 = {
    16843173, 16844052};
    public static final int[] attrSetCapD0 = {2130968864, 2130969642, 2130969643};
    public static final int[] attrSetCapE0 = {};
    public static final int[] attrSetCapF0 = {2130969142};
    public static final int[] attrSetCapG0 = {2130969637};
    public static final int[] attrSetCapH0 = {2130969402, 2130969404, 2130969405};
    public static final int[] attrSetCapI0 = {2130969153, 2130969154, 2130969155};
    public static final int[] attrSetCapJ0 = {2130969039};
    public static final int[] attrSetCapK0 = {};
    public static final int[] attrSetCapL0 = {};
    public static final int[] attrSetCapM0 = {};
    public static final int[] attrSetCapN0 = {};
    public static final int[] attrSetCapO0 = {};
    public static final int[] attrSetCapP0 = {};
    public static final int[] attrSetCapQ0 = {};
    public static final int[] attrSetCapR0 = {};
    public static final int[] attrSetCapS0 = {};
    public static final int[] attrSetCapT0 = {};
    public static final int[] attrSetCapU0 = {
    16842931, 16842996, 16842997, 16843137};
    public static final int[] attrSetCapV0 = {2130969144, 2130969148};
    public static final int[] attrSetCapW0 = {16843436, 16843437};
    public static final int[] attrSetCapX0 = {2130968805, 2130969139, 2130969140};
    public static final int[] attrSetCapY0 = {};
    public static final int[] attrSetCapZ0 = {2130968643, 2130968644, 2130968645, 2130968646};
    public static final int[] attrSetA1 = {
    2130969318, 2130969319, 2130969320, 2130969321, 2130969322};
    public static final int[] attrSetB1 = {16843296};
    public static final int[] attrSetC1 = {};
    /**
     * Shares 2130969470 and 2130969526 with attrSetCapL, but at indices 1 and 2 here versus 4 and
     * 6 there.
     */
    public static final int[] attrSetD1 = {2130968776, 2130969470, 2130969526};
    public static final int[] attrSetE1 = {};
    public static final int[] attrSetF1 = {};
    public static final int[] attrSetG1 = {};
    /**
     * attrSetH1 and attrSetI1 hold the same two ids in the same order, as two separate arrays.
     * attrSetE2 holds only the second of them, 2130969714.
     */
    public static final int[] attrSetH1 = {2130968703, 2130969714};
    public static final int[] attrSetI1 = {2130968703, 2130969714};
    public static final int[] attrSetJ1 = {2130969472, 2130969475};
    /**
     * attrSetK1 and attrSetL1 differ only in their first id. Both hold 16844159 at index 1 and
     * 2130969296 at index 2.
     */
    public static final int[] attrSetK1 = {16843958, 16844159, 2130969296};
    public static final int[] attrSetL1 = {16842804, 16844159, 2130969296};
    public static final int[] attrSetM1 = {2130968825, 2130969208};
    public static final int[] attrSetN1 = {2130969385};
    public static final int[] attrSetO1 = {
    16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] attrSetP1 = {};
    public static final int[] attrSetQ1 = {};
    public static final int[] attrSetR1 = {
    2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371};
    public static final int[] attrSetS1 = {2130969352, 2130969358};
    public static final int[] attrSetT1 = {2130968625, 2130969001, 2130969375, 2130969377, 2130969416, 2130969695};
    public static final int[] attrSetU1 = {2130969394, 2130969397};
    public static final int[] attrSetV1 = {
    2130968628, 2130968965, 2130969219, 2130969373, 2130969376, 2130969519};
    public static final int[] attrSetW1 = {2130968980, 2130969220};
    public static final int[] attrSetX1 = {2130969606, 2130969607, 2130969608};
    public static final int[] attrSetY1 = {};
    public static final int[] attrSetZ1 = {2130969372};
    public static final int[] attrSetCapA1 = {2130968822, 2130969605};
    public static final int[] attrSetCapB1 = {};
    public static final int[] attrSetCapC1 = {2130969499};
    public static final int[] attrSetCapD1 = {16843126, 16843465, 2130969399};
    public static final int[] attrSetCapE1 = {2130969552};
    public static final int[] attrSetCapF1 = {16842972, 16843551, 2130969259, 2130969376, 2130969719};
    public static final int[] attrSetCapG1 = {2130969341};
    public static final int[] attrSetCapH1 = {2130969363, 2130969716};
    public static final int[] attrSetCapI1 = {2130969401, 2130969407};
    public static final int[] attrSetCapJ1 = {};
    public static final int[] attrSetCapK1 = {
    2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505};
    public static final int[] attrSetCapL1 = {2130969152};
    public static final int[] attrSetCapM1 = {2130968667};
    public static final int[] attrSetCapN1 = {};
    public static final int[] attrSetCapO1 = {
    16843037, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544};
    /**
     * Ten ids with one gap, because 2130968912 is absent. Indices 0 to 4 hold 2130968907 through
     * 2130968911, and index 5 jumps to 2130968913, so adding the index to the first id is off by
     * one from index 5 on.
     */
    public static final int[] attrSetCapP1 = {
    2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917};
    public static final int[] attrSetCapQ1 = {2130969485};
    public static final int[] attrSetCapR1 = {};
    public static final int[] attrSetCapS1 = {
    2130969138, 2130969162, 2130969163, 2130969166, 2130969175, 2130969176, 2130969177};
    public static final int[] attrSetCapT1 = {2130968700, 2130968859, 2130969458};
    public static final int[] attrSetCapU1 = {};
    public static final int[] attrSetCapV1 = {2130969529, 2130969530, 2130969531};
    public static final int[] attrSetCapW1 = {};
    public static final int[] attrSetCapX1 = {16842930, 16843126, 16843131, 16843362, 2130969430};
    public static final int[] attrSetCapY1 = {2130969506};
    public static final int[] attrSetCapZ1 = {16842960, 2130968887};
    public static final int[] attrSetA2 = {
    16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Its only id is the last entry of attrSetJ and the first entry of attrSetK.
     */
    public static final int[] attrSetB2 = {16843161};
    public static final int[] attrSetC2 = {2130968982};
    public static final int[] attrSetD2 = {};
    public static final int[] attrSetE2 = {2130969714};
    public static final int[] attrSetF2 = {
    16842754, 16842994, 16843087};
    /**
     * Twenty-six ids with two gaps, at 2130969590 and 2130969601. Index 13 holds 2130969591 and
     * index 23 holds 2130969602, so index and id don't differ by a constant across the array.
     */
    public static final int[] attrSetG2 = {
    2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582, 2130969583, 2130969584, 2130969585, 2130969586, 2130969587, 2130969588, 2130969589, 2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598, 2130969599, 2130969600, 2130969602, 2130969603, 2130969604};
    public static final int[] attrSetH2 = {};
    public static final int[] attrSetI2 = {2130969638};
    public static final int[] attrSetJ2 = {};
    public static final int[] attrSetK2 = {16842804, 2130969029, 2130969030};
    public static final int[] attrSetL2 = {};
    public static final int[] attrSetM2 = {
    16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968650};
    /**
     * Eleven ids, all from the smaller range. Nine consecutive ids, 16843552 to 16843560, fill
     * indices 0 to 8, followed by 16843770 and 16843840.
     */
    public static final int[] attrSetN2 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
    public static final int[] attrSetO2 = {};
    public static final int[] attrSetP2 = {
    2130969507, 2130969508, 2130969509};
    public static final int[] attrSetQ2 = {
    2130968887, 2130969449, 2130969450, 2130969451, 2130969452};
    public static final int[] attrSetR2 = {16842752, 16842970, 2130969403, 2130969406, 2130969644};
    public static final int[] attrSetS2 = {16842964, 2130968650, 2130968651};
    public static final int[] attrSetT2 = {16842948};
    public static final int[] attrSetU2 = {16842960, 16842994, 16842995};
    public static final int[] attrSetV2 = {
    2130968869, 2130968871, 2130968872, 2130968876, 2130968877, 2130968879};
    public static final int[] attrSetW2 = {2130968870, 2130968874, 2130968875, 2130968880};
    public static final int[] attrSetX2 = {2130968873, 2130968878};
    public static final int[] attrSetY2 = {2130969064, 2130969065, 2130969066};
    /**
     * The fields from here to the end copy references, not contents: each names the very array
     * held by the matching field of R.styleable, so a write through either name is visible through
     * the other. Their values are read when this class is initialized. Because an array is not a
     * compile-time constant, that read also initializes R.styleable if it hasn't been initialized
     * already.
     */
    public static final int[] buttonCustomDornetra = R.styleable.buttonCustomDornetra;
    public static final int[] buttonOKKO = R.styleable.buttonOKKO;
    public static final int[] discoverSectionCustomView = R.styleable.discoverSectionCustomView;
    /**
     * The initializer compiles only while R.styleable has a field of exactly this name, capital
     * letter included, and the same holds for each of these seven fields.
     */
    public static final int[] FilterSelector = R.styleable.FilterSelector;
    public static final int[] GuidedCard = R.styleable.GuidedCard;
    public static final int[] materialButton = R.styleable.materialButton;
    public static final int[] onBoardTourismView = R.styleable.onBoardTourismView;
}
