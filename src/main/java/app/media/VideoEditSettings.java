/*
 * Holds one photo's edit values in six groups of fifteen parallel fields plus a position, each
 * field with its own getter and setter. An accessor with suffix k touches the field numbered k+1,
 * so getBrightness0 reads slot1X and setSaturation14 writes slot15Scale. No method takes a slot
 * index, so code that picks a slot by position needs one branch per suffix. No method computes,
 * clamps or cross-checks anything, and a value comes back exactly as it was stored.
 */
package app.media;

import java.io.Serializable;

import filters.FilterTypes.FilterType;

/**
 * The photo editor's settings for one photo: fifteen fixed slots (slot N is the photo at position
 * N-1), each with brightness (X), contrast (Y), filter applied flag (Flipped), filter type (Mode),
 * hue (Rotation) and saturation (Scale) in parallel fields; slotCount is the photo's position. No
 * check ties slotCount to 15 or to which slots hold data.
 */
public class VideoEditSettings implements Serializable {
    /**
     * Brightness for slots 1 to 15. They read 0 until set.
     */
    private float slot1X;
    /**
     * slot2X to slot15X continue the brightness run; each field's number is one above its
     * accessor's suffix, so slot8X belongs to getBrightness7 and setBrightness7.
     */
    private float slot2X;
    private float slot3X;
    private float slot4X;
    private float slot5X;
    private float slot6X;
    private float slot7X;
    private float slot8X;
    private float slot9X;
    private float slot10X;
    private float slot11X;
    private float slot12X;
    private float slot13X;
    private float slot14X;
    private float slot15X;
    /**
     * Contrast, paired by number with the X fields above.
     */
    private float slot1Y;
    /**
     * slot2Y to slot15Y use the same numbering: slot7Y is the contrast partner of slot7X and is
     * read by getContrast6.
     */
    private float slot2Y;
    private float slot3Y;
    private float slot4Y;
    private float slot5Y;
    private float slot6Y;
    private float slot7Y;
    private float slot8Y;
    private float slot9Y;
    private float slot10Y;
    private float slot11Y;
    private float slot12Y;
    private float slot13Y;
    private float slot14Y;
    private float slot15Y;
    /**
     * Filter applied flags per slot. They read false until set.
     */
    private boolean slot1Flipped;
    /**
     * slot2Flipped to slot15Flipped continue the flags; the last of them, slot15Flipped, is
     * reached through isFilterApplied14 and setFilterApplied14.
     */
    private boolean slot2Flipped;
    private boolean slot3Flipped;
    private boolean slot4Flipped;
    private boolean slot5Flipped;
    private boolean slot6Flipped;
    private boolean slot7Flipped;
    private boolean slot8Flipped;
    private boolean slot9Flipped;
    private boolean slot10Flipped;
    private boolean slot11Flipped;
    private boolean slot12Flipped;
    private boolean slot13Flipped;
    private boolean slot14Flipped;
    private boolean slot15Flipped;
    /**
     * Filter types per slot. Unlike the primitive fields, these read null until set, so callers must
     * handle a missing mode.
     */
    private FilterType slot1Mode;
    /**
     * A slot can hold a mode while its Flipped flag is false, because no setter keeps the two in
     * step.
     */
    private FilterType slot2Mode;
    private FilterType slot3Mode;
    private FilterType slot4Mode;
    private FilterType slot5Mode;
    private FilterType slot6Mode;
    private FilterType slot7Mode;
    private FilterType slot8Mode;
    private FilterType slot9Mode;
    private FilterType slot10Mode;
    private FilterType slot11Mode;
    private FilterType slot12Mode;
    private FilterType slot13Mode;
    private FilterType slot14Mode;
    private FilterType slot15Mode;
    /**
     * Hue per slot. It reads 0 until set.
     */
    private float slot1Rotation;
    /**
     * These fields hold hue; Rotation is only the field name, and the accessors call the value
     * hue.
     */
    private float slot2Rotation;
    private float slot3Rotation;
    private float slot4Rotation;
    private float slot5Rotation;
    private float slot6Rotation;
    private float slot7Rotation;
    private float slot8Rotation;
    private float slot9Rotation;
    private float slot10Rotation;
    private float slot11Rotation;
    private float slot12Rotation;
    private float slot13Rotation;
    private float slot14Rotation;
    private float slot15Rotation;
    /**
     * Position of the photo. It starts at 0, and no setter limits it to the 15 slots that have
     * fields.
     */
    private int slotCount;
    /**
     * Saturation per slot. It reads 0 until set.
     */
    private float slot1Scale;
    /**
     * slot15Scale is the last field of the class and is written by setSaturation14.
     */
    private float slot2Scale;
    private float slot3Scale;
    private float slot4Scale;
    private float slot5Scale;
    private float slot6Scale;
    private float slot7Scale;
    private float slot8Scale;
    private float slot9Scale;
    private float slot10Scale;
    private float slot11Scale;
    private float slot12Scale;
    private float slot13Scale;
    private float slot14Scale;
    private float slot15Scale;

    /**
     * Suffix 0 is the photo at position 0, stored in slot1X. Reading never fails, so a 0.0f result
     * can't be told apart from a stored zero.
     */
    public float getBrightness0() {
        return this.slot1X;
    }

    public float getBrightness1() {
        return this.slot2X;
    }

    public float getBrightness2() {
        return this.slot3X;
    }

    public float getBrightness3() {
        return this.slot4X;
    }

    public float getBrightness4() {
        return this.slot5X;
    }

    public float getBrightness5() {
        return this.slot6X;
    }

    public float getBrightness6() {
        return this.slot7X;
    }

    public float getBrightness7() {
        return this.slot8X;
    }

    /**
     * Position 8, the ninth photo, is kept in slot9X; each step of the suffix moves one field
     * along.
     */
    public float getBrightness8() {
        return this.slot9X;
    }

    public float getBrightness9() {
        return this.slot10X;
    }

    public float getBrightness10() {
        return this.slot11X;
    }

    public float getBrightness11() {
        return this.slot12X;
    }

    public float getBrightness12() {
        return this.slot13X;
    }

    public float getBrightness13() {
        return this.slot14X;
    }

    /**
     * The highest brightness accessor: suffix 14 maps to slot15X, so a position of 15 or more has
     * no brightness field to read.
     */
    public float getBrightness14() {
        return this.slot15X;
    }

    /**
     * The contrast getters mirror the brightness getters index for index: getContrast0 returns
     * slot1Y for the photo at position 0.
     */
    public float getContrast0() {
        return this.slot1Y;
    }

    public float getContrast1() {
        return this.slot2Y;
    }

    public float getContrast2() {
        return this.slot3Y;
    }

    public float getContrast3() {
        return this.slot4Y;
    }

    public float getContrast4() {
        return this.slot5Y;
    }

    public float getContrast5() {
        return this.slot6Y;
    }

    public float getContrast6() {
        return this.slot7Y;
    }

    public float getContrast7() {
        return this.slot8Y;
    }

    public float getContrast8() {
        return this.slot9Y;
    }

    public float getContrast9() {
        return this.slot10Y;
    }

    public float getContrast10() {
        return this.slot11Y;
    }

    public float getContrast11() {
        return this.slot12Y;
    }

    public float getContrast12() {
        return this.slot13Y;
    }

    public float getContrast13() {
        return this.slot14Y;
    }

    /**
     * Reads slot15Y, the last contrast field; getContrast14 and getBrightness14 describe the same
     * photo.
     */
    public float getContrast14() {
        return this.slot15Y;
    }

    /**
     * Returns the stored flag only and doesn't look at slot1Mode, so true can come back together
     * with a null filter type.
     */
    public boolean isFilterApplied0() {
        return this.slot1Flipped;
    }

    public boolean isFilterApplied1() {
        return this.slot2Flipped;
    }

    public boolean isFilterApplied2() {
        return this.slot3Flipped;
    }

    public boolean isFilterApplied3() {
        return this.slot4Flipped;
    }

    public boolean isFilterApplied4() {
        return this.slot5Flipped;
    }

    public boolean isFilterApplied5() {
        return this.slot6Flipped;
    }

    /**
     * Flag for position 6 in slot7Flipped; a slot that was never edited reads false, the same as
     * one that was turned off.
     */
    public boolean isFilterApplied6() {
        return this.slot7Flipped;
    }

    public boolean isFilterApplied7() {
        return this.slot8Flipped;
    }

    public boolean isFilterApplied8() {
        return this.slot9Flipped;
    }

    public boolean isFilterApplied9() {
        return this.slot10Flipped;
    }

    public boolean isFilterApplied10() {
        return this.slot11Flipped;
    }

    public boolean isFilterApplied11() {
        return this.slot12Flipped;
    }

    public boolean isFilterApplied12() {
        return this.slot13Flipped;
    }

    public boolean isFilterApplied13() {
        return this.slot14Flipped;
    }

    /**
     * The last flag getter, for slot15Flipped and position 14.
     */
    public boolean isFilterApplied14() {
        return this.slot15Flipped;
    }

    /**
     * Returns slot1Mode as stored; null means setFilterType0 was never called or was called with
     * null.
     */
    public FilterType getFilterType0() {
        return this.slot1Mode;
    }

    public FilterType getFilterType1() {
        return this.slot2Mode;
    }

    public FilterType getFilterType2() {
        return this.slot3Mode;
    }

    public FilterType getFilterType3() {
        return this.slot4Mode;
    }

    public FilterType getFilterType4() {
        return this.slot5Mode;
    }

    public FilterType getFilterType5() {
        return this.slot6Mode;
    }

    /**
     * Position 6 maps to slot7Mode; getFilterType7 already reads the eighth photo's field, so a
     * suffix that is off by one quietly returns another photo's filter.
     */
    public FilterType getFilterType6() {
        return this.slot7Mode;
    }

    public FilterType getFilterType7() {
        return this.slot8Mode;
    }

    public FilterType getFilterType8() {
        return this.slot9Mode;
    }

    public FilterType getFilterType9() {
        return this.slot10Mode;
    }

    public FilterType getFilterType10() {
        return this.slot11Mode;
    }

    public FilterType getFilterType11() {
        return this.slot12Mode;
    }

    public FilterType getFilterType12() {
        return this.slot13Mode;
    }

    public FilterType getFilterType13() {
        return this.slot14Mode;
    }

    /**
     * Filter type for position 14 from slot15Mode; like the other mode getters it applies no
     * default.
     */
    public FilterType getFilterType14() {
        return this.slot15Mode;
    }

    /**
     * Hue for position 0 from slot1Rotation, in whatever units the caller stored; nothing here
     * converts or wraps the value.
     */
    public float getHue0() {
        return this.slot1Rotation;
    }

    public float getHue1() {
        return this.slot2Rotation;
    }

    public float getHue2() {
        return this.slot3Rotation;
    }

    public float getHue3() {
        return this.slot4Rotation;
    }

    public float getHue4() {
        return this.slot5Rotation;
    }

    public float getHue5() {
        return this.slot6Rotation;
    }

    public float getHue6() {
        return this.slot7Rotation;
    }

    public float getHue7() {
        return this.slot8Rotation;
    }

    /**
     * Hue for the ninth photo, slot9Rotation; the getter and setter with the same suffix address
     * the same field.
     */
    public float getHue8() {
        return this.slot9Rotation;
    }

    public float getHue9() {
        return this.slot10Rotation;
    }

    public float getHue10() {
        return this.slot11Rotation;
    }

    public float getHue11() {
        return this.slot12Rotation;
    }

    public float getHue12() {
        return this.slot13Rotation;
    }

    public float getHue13() {
        return this.slot14Rotation;
    }

    /**
     * The last hue getter, reading slot15Rotation.
     */
    public float getHue14() {
        return this.slot15Rotation;
    }

    /**
     * Returns slotCount exactly as set: after setPosition(20) it returns 20 even though only
     * fifteen slots have fields, and a negative value is kept as well.
     */
    public int getPosition() {
        return this.slotCount;
    }

    /**
     * Returns 0 for a slot whose saturation was never set.
     */
    public float getSaturation0() {
        return this.slot1Scale;
    }

    /**
     * The saturation getters use the same offset: getSaturation1 reads slot2Scale, the second
     * photo.
     */
    public float getSaturation1() {
        return this.slot2Scale;
    }

    public float getSaturation2() {
        return this.slot3Scale;
    }

    public float getSaturation3() {
        return this.slot4Scale;
    }

    public float getSaturation4() {
        return this.slot5Scale;
    }

    public float getSaturation5() {
        return this.slot6Scale;
    }

    public float getSaturation6() {
        return this.slot7Scale;
    }

    /**
     * After setSaturation7(1.2f) this returns 1.2f from slot8Scale, and getSaturation6 is
     * unaffected.
     */
    public float getSaturation7() {
        return this.slot8Scale;
    }

    public float getSaturation8() {
        return this.slot9Scale;
    }

    public float getSaturation9() {
        return this.slot10Scale;
    }

    public float getSaturation10() {
        return this.slot11Scale;
    }

    public float getSaturation11() {
        return this.slot12Scale;
    }

    public float getSaturation12() {
        return this.slot13Scale;
    }

    public float getSaturation13() {
        return this.slot14Scale;
    }

    /**
     * The last saturation getter, reading slot15Scale, the final field of the class.
     */
    public float getSaturation14() {
        return this.slot15Scale;
    }

    /**
     * Setters store the argument unchanged: setBrightness0(-1.5f) makes getBrightness0() return
     * -1.5f, with no clamping to a range.
     */
    public void setBrightness0(float value) {
        this.slot1X = value;
    }

    public void setBrightness1(float value) {
        this.slot2X = value;
    }

    public void setBrightness2(float value) {
        this.slot3X = value;
    }

    public void setBrightness3(float value) {
        this.slot4X = value;
    }

    public void setBrightness4(float value) {
        this.slot5X = value;
    }

    public void setBrightness5(float value) {
        this.slot6X = value;
    }

    public void setBrightness6(float value) {
        this.slot7X = value;
    }

    public void setBrightness7(float value) {
        this.slot8X = value;
    }

    /**
     * Position 8 writes slot9X, the field getBrightness8 reads.
     */
    public void setBrightness8(float value) {
        this.slot9X = value;
    }

    public void setBrightness9(float value) {
        this.slot10X = value;
    }

    public void setBrightness10(float value) {
        this.slot11X = value;
    }

    public void setBrightness11(float value) {
        this.slot12X = value;
    }

    public void setBrightness12(float value) {
        this.slot13X = value;
    }

    public void setBrightness13(float value) {
        this.slot14X = value;
    }

    /**
     * Writes slot15X; no setter shifts or clears the other slots, so each photo's values change
     * only through its own suffix.
     */
    public void setBrightness14(float value) {
        this.slot15X = value;
    }

    /**
     * Contrast setters pair with setBrightnessN by suffix, and setting one never touches the
     * other.
     */
    public void setContrast0(float value) {
        this.slot1Y = value;
    }

    public void setContrast1(float value) {
        this.slot2Y = value;
    }

    public void setContrast2(float value) {
        this.slot3Y = value;
    }

    public void setContrast3(float value) {
        this.slot4Y = value;
    }

    public void setContrast4(float value) {
        this.slot5Y = value;
    }

    public void setContrast5(float value) {
        this.slot6Y = value;
    }

    public void setContrast6(float value) {
        this.slot7Y = value;
    }

    public void setContrast7(float value) {
        this.slot8Y = value;
    }

    /**
     * Writes slot9Y. The photo at position 8 needs setBrightness8 and setContrast8 separately,
     * since no method sets several fields at once.
     */
    public void setContrast8(float value) {
        this.slot9Y = value;
    }

    public void setContrast9(float value) {
        this.slot10Y = value;
    }

    public void setContrast10(float value) {
        this.slot11Y = value;
    }

    public void setContrast11(float value) {
        this.slot12Y = value;
    }

    public void setContrast12(float value) {
        this.slot13Y = value;
    }

    public void setContrast13(float value) {
        this.slot14Y = value;
    }

    /**
     * Writes slot15Y, the last contrast slot.
     */
    public void setContrast14(float value) {
        this.slot15Y = value;
    }

    /**
     * Sets the flag only and leaves slot1Mode as it was, so turning the flag off keeps the chosen
     * filter type stored.
     */
    public void setFilterApplied0(boolean value) {
        this.slot1Flipped = value;
    }

    public void setFilterApplied1(boolean value) {
        this.slot2Flipped = value;
    }

    public void setFilterApplied2(boolean value) {
        this.slot3Flipped = value;
    }

    public void setFilterApplied3(boolean value) {
        this.slot4Flipped = value;
    }

    public void setFilterApplied4(boolean value) {
        this.slot5Flipped = value;
    }

    public void setFilterApplied5(boolean value) {
        this.slot6Flipped = value;
    }

    public void setFilterApplied6(boolean value) {
        this.slot7Flipped = value;
    }

    public void setFilterApplied7(boolean value) {
        this.slot8Flipped = value;
    }

    public void setFilterApplied8(boolean value) {
        this.slot9Flipped = value;
    }

    public void setFilterApplied9(boolean value) {
        this.slot10Flipped = value;
    }

    public void setFilterApplied10(boolean value) {
        this.slot11Flipped = value;
    }

    public void setFilterApplied11(boolean value) {
        this.slot12Flipped = value;
    }

    public void setFilterApplied12(boolean value) {
        this.slot13Flipped = value;
    }

    public void setFilterApplied13(boolean value) {
        this.slot14Flipped = value;
    }

    /**
     * Writes slot15Flipped for position 14, the last flag.
     */
    public void setFilterApplied14(boolean value) {
        this.slot15Flipped = value;
    }

    /**
     * Accepts null, after which getFilterType0 returns null again; slot1Flipped is not changed.
     */
    public void setFilterType0(FilterType value) {
        this.slot1Mode = value;
    }

    public void setFilterType1(FilterType value) {
        this.slot2Mode = value;
    }

    public void setFilterType2(FilterType value) {
        this.slot3Mode = value;
    }

    public void setFilterType3(FilterType value) {
        this.slot4Mode = value;
    }

    public void setFilterType4(FilterType value) {
        this.slot5Mode = value;
    }

    public void setFilterType5(FilterType value) {
        this.slot6Mode = value;
    }

    public void setFilterType6(FilterType value) {
        this.slot7Mode = value;
    }

    public void setFilterType7(FilterType value) {
        this.slot8Mode = value;
    }

    /**
     * Writes slot9Mode for position 8, independently of slot9Flipped.
     */
    public void setFilterType8(FilterType value) {
        this.slot9Mode = value;
    }

    public void setFilterType9(FilterType value) {
        this.slot10Mode = value;
    }

    public void setFilterType10(FilterType value) {
        this.slot11Mode = value;
    }

    public void setFilterType11(FilterType value) {
        this.slot12Mode = value;
    }

    public void setFilterType12(FilterType value) {
        this.slot13Mode = value;
    }

    public void setFilterType13(FilterType value) {
        this.slot14Mode = value;
    }

    /**
     * Writes slot15Mode, the last filter type field.
     */
    public void setFilterType14(FilterType value) {
        this.slot15Mode = value;
    }

    /**
     * Stores the hue for position 0 in slot1Rotation without normalising it, so 400 stays 400.
     */
    public void setHue0(float value) {
        this.slot1Rotation = value;
    }

    public void setHue1(float value) {
        this.slot2Rotation = value;
    }

    public void setHue2(float value) {
        this.slot3Rotation = value;
    }

    public void setHue3(float value) {
        this.slot4Rotation = value;
    }

    public void setHue4(float value) {
        this.slot5Rotation = value;
    }

    public void setHue5(float value) {
        this.slot6Rotation = value;
    }

    public void setHue6(float value) {
        this.slot7Rotation = value;
    }

    public void setHue7(float value) {
        this.slot8Rotation = value;
    }

    /**
     * Writes slot9Rotation for position 8.
     */
    public void setHue8(float value) {
        this.slot9Rotation = value;
    }

    public void setHue9(float value) {
        this.slot10Rotation = value;
    }

    public void setHue10(float value) {
        this.slot11Rotation = value;
    }

    public void setHue11(float value) {
        this.slot12Rotation = value;
    }

    public void setHue12(float value) {
        this.slot13Rotation = value;
    }

    public void setHue13(float value) {
        this.slot14Rotation = value;
    }

    /**
     * Writes slot15Rotation, the last hue field.
     */
    public void setHue14(float value) {
        this.slot15Rotation = value;
    }

    /**
     * Sets slotCount with no bounds check. The value doesn't choose which fields the other
     * accessors use, because each of them is fixed to one slot.
     */
    public void setPosition(int value) {
        this.slotCount = value;
    }

    /**
     * Writes slot1Scale; getSaturation0 then returns exactly this value.
     */
    public void setSaturation0(float value) {
        this.slot1Scale = value;
    }

    public void setSaturation1(float value) {
        this.slot2Scale = value;
    }

    public void setSaturation2(float value) {
        this.slot3Scale = value;
    }

    public void setSaturation3(float value) {
        this.slot4Scale = value;
    }

    public void setSaturation4(float value) {
        this.slot5Scale = value;
    }

    public void setSaturation5(float value) {
        this.slot6Scale = value;
    }

    public void setSaturation6(float value) {
        this.slot7Scale = value;
    }

    public void setSaturation7(float value) {
        this.slot8Scale = value;
    }

    /**
     * Writes slot9Scale for position 8; the six setters with suffix 8 together fill the ninth
     * photo's slot.
     */
    public void setSaturation8(float value) {
        this.slot9Scale = value;
    }

    public void setSaturation9(float value) {
        this.slot10Scale = value;
    }

    public void setSaturation10(float value) {
        this.slot11Scale = value;
    }

    public void setSaturation11(float value) {
        this.slot12Scale = value;
    }

    public void setSaturation12(float value) {
        this.slot13Scale = value;
    }

    public void setSaturation13(float value) {
        this.slot14Scale = value;
    }

    /**
     * Writes slot15Scale, the last saturation field and the highest slot any accessor reaches.
     */
    public void setSaturation14(float value) {
        this.slot15Scale = value;
    }
}
