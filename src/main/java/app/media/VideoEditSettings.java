package app.media;

import java.io.Serializable;

import app.editor.SlotItem;

/**
 * Fifteen fixed slots, each with position, flip, mode, rotation and scale in parallel fields. No
 * check ties slotCount to 15 or to which slots hold data.
 */
public class VideoEditSettings implements Serializable {
    /**
     * X positions for slots 1 to 15. They read 0 until set.
     */
    private float slot1X;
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
     * Y positions, paired by number with the X fields above.
     */
    private float slot1Y;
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
     * Flip flags per slot. They read false until set.
     */
    private boolean slot1Flipped;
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
     * Modes per slot. Unlike the primitive fields, these read null until set, so callers must
     * handle a missing mode.
     */
    private SlotItem.Mode slot1Mode;
    private SlotItem.Mode slot2Mode;
    private SlotItem.Mode slot3Mode;
    private SlotItem.Mode slot4Mode;
    private SlotItem.Mode slot5Mode;
    private SlotItem.Mode slot6Mode;
    private SlotItem.Mode slot7Mode;
    private SlotItem.Mode slot8Mode;
    private SlotItem.Mode slot9Mode;
    private SlotItem.Mode slot10Mode;
    private SlotItem.Mode slot11Mode;
    private SlotItem.Mode slot12Mode;
    private SlotItem.Mode slot13Mode;
    private SlotItem.Mode slot14Mode;
    private SlotItem.Mode slot15Mode;
    /**
     * Rotation per slot. It reads 0 until set.
     */
    private float slot1Rotation;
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
     * Number of slots in use. It starts at 0, and no setter limits it to the 15 slots that have
     * fields.
     */
    private int slotCount;
    /**
     * Scale per slot. It reads 0, not 1, until set, so an unset slot has zero scale.
     */
    private float slot1Scale;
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
     * Getters return stored values as they are, with no range or null checks.
     */
    public float getSlot1X() {
        return this.slot1X;
    }

    public float getSlot2X() {
        return this.slot2X;
    }

    public float getSlot3X() {
        return this.slot3X;
    }

    public float getSlot4X() {
        return this.slot4X;
    }

    public float getSlot5X() {
        return this.slot5X;
    }

    public float getSlot6X() {
        return this.slot6X;
    }

    public float getSlot7X() {
        return this.slot7X;
    }

    public float getSlot8X() {
        return this.slot8X;
    }

    public float getSlot9X() {
        return this.slot9X;
    }

    public float getSlot10X() {
        return this.slot10X;
    }

    public float getSlot11X() {
        return this.slot11X;
    }

    public float getSlot12X() {
        return this.slot12X;
    }

    public float getSlot13X() {
        return this.slot13X;
    }

    public float getSlot14X() {
        return this.slot14X;
    }

    public float getSlot15X() {
        return this.slot15X;
    }

    public float getSlot1Y() {
        return this.slot1Y;
    }

    public float getSlot2Y() {
        return this.slot2Y;
    }

    public float getSlot3Y() {
        return this.slot3Y;
    }

    public float getSlot4Y() {
        return this.slot4Y;
    }

    public float getSlot5Y() {
        return this.slot5Y;
    }

    public float getSlot6Y() {
        return this.slot6Y;
    }

    public float getSlot7Y() {
        return this.slot7Y;
    }

    public float getSlot8Y() {
        return this.slot8Y;
    }

    public float getSlot9Y() {
        return this.slot9Y;
    }

    public float getSlot10Y() {
        return this.slot10Y;
    }

    public float getSlot11Y() {
        return this.slot11Y;
    }

    public float getSlot12Y() {
        return this.slot12Y;
    }

    public float getSlot13Y() {
        return this.slot13Y;
    }

    public float getSlot14Y() {
        return this.slot14Y;
    }

    public float getSlot15Y() {
        return this.slot15Y;
    }

    public boolean isSlot1Flipped() {
        return this.slot1Flipped;
    }

    public boolean isSlot2Flipped() {
        return this.slot2Flipped;
    }

    public boolean isSlot3Flipped() {
        return this.slot3Flipped;
    }

    public boolean isSlot4Flipped() {
        return this.slot4Flipped;
    }

    public boolean isSlot5Flipped() {
        return this.slot5Flipped;
    }

    public boolean isSlot6Flipped() {
        return this.slot6Flipped;
    }

    public boolean isSlot7Flipped() {
        return this.slot7Flipped;
    }

    public boolean isSlot8Flipped() {
        return this.slot8Flipped;
    }

    public boolean isSlot9Flipped() {
        return this.slot9Flipped;
    }

    public boolean isSlot10Flipped() {
        return this.slot10Flipped;
    }

    public boolean isSlot11Flipped() {
        return this.slot11Flipped;
    }

    public boolean isSlot12Flipped() {
        return this.slot12Flipped;
    }

    public boolean isSlot13Flipped() {
        return this.slot13Flipped;
    }

    public boolean isSlot14Flipped() {
        return this.slot14Flipped;
    }

    public boolean isSlot15Flipped() {
        return this.slot15Flipped;
    }

    /**
     * May return null for any slot whose mode was never set.
     */
    public SlotItem.Mode getSlot1Mode() {
        return this.slot1Mode;
    }

    public SlotItem.Mode getSlot2Mode() {
        return this.slot2Mode;
    }

    public SlotItem.Mode getSlot3Mode() {
        return this.slot3Mode;
    }

    public SlotItem.Mode getSlot4Mode() {
        return this.slot4Mode;
    }

    public SlotItem.Mode getSlot5Mode() {
        return this.slot5Mode;
    }

    public SlotItem.Mode getSlot6Mode() {
        return this.slot6Mode;
    }

    public SlotItem.Mode getSlot7Mode() {
        return this.slot7Mode;
    }

    public SlotItem.Mode getSlot8Mode() {
        return this.slot8Mode;
    }

    public SlotItem.Mode getSlot9Mode() {
        return this.slot9Mode;
    }

    public SlotItem.Mode getSlot10Mode() {
        return this.slot10Mode;
    }

    public SlotItem.Mode getSlot11Mode() {
        return this.slot11Mode;
    }

    public SlotItem.Mode getSlot12Mode() {
        return this.slot12Mode;
    }

    public SlotItem.Mode getSlot13Mode() {
        return this.slot13Mode;
    }

    public SlotItem.Mode getSlot14Mode() {
        return this.slot14Mode;
    }

    public SlotItem.Mode getSlot15Mode() {
        return this.slot15Mode;
    }

    public float getSlot1Rotation() {
        return this.slot1Rotation;
    }

    public float getSlot2Rotation() {
        return this.slot2Rotation;
    }

    public float getSlot3Rotation() {
        return this.slot3Rotation;
    }

    public float getSlot4Rotation() {
        return this.slot4Rotation;
    }

    public float getSlot5Rotation() {
        return this.slot5Rotation;
    }

    public float getSlot6Rotation() {
        return this.slot6Rotation;
    }

    public float getSlot7Rotation() {
        return this.slot7Rotation;
    }

    public float getSlot8Rotation() {
        return this.slot8Rotation;
    }

    public float getSlot9Rotation() {
        return this.slot9Rotation;
    }

    public float getSlot10Rotation() {
        return this.slot10Rotation;
    }

    public float getSlot11Rotation() {
        return this.slot11Rotation;
    }

    public float getSlot12Rotation() {
        return this.slot12Rotation;
    }

    public float getSlot13Rotation() {
        return this.slot13Rotation;
    }

    public float getSlot14Rotation() {
        return this.slot14Rotation;
    }

    public float getSlot15Rotation() {
        return this.slot15Rotation;
    }

    public int getSlotCount() {
        return this.slotCount;
    }

    /**
     * Returns 0 for a slot whose scale was never set.
     */
    public float getSlot1Scale() {
        return this.slot1Scale;
    }

    public float getSlot2Scale() {
        return this.slot2Scale;
    }

    public float getSlot3Scale() {
        return this.slot3Scale;
    }

    public float getSlot4Scale() {
        return this.slot4Scale;
    }

    public float getSlot5Scale() {
        return this.slot5Scale;
    }

    public float getSlot6Scale() {
        return this.slot6Scale;
    }

    public float getSlot7Scale() {
        return this.slot7Scale;
    }

    public float getSlot8Scale() {
        return this.slot8Scale;
    }

    public float getSlot9Scale() {
        return this.slot9Scale;
    }

    public float getSlot10Scale() {
        return this.slot10Scale;
    }

    public float getSlot11Scale() {
        return this.slot11Scale;
    }

    public float getSlot12Scale() {
        return this.slot12Scale;
    }

    public float getSlot13Scale() {
        return this.slot13Scale;
    }

    public float getSlot14Scale() {
        return this.slot14Scale;
    }

    public float getSlot15Scale() {
        return this.slot15Scale;
    }

    /**
     * Setters store any value, including negative, NaN or null, without validation.
     */
    public void setSlot1X(float value) {
        this.slot1X = value;
    }

    public void setSlot2X(float value) {
        this.slot2X = value;
    }

    public void setSlot3X(float value) {
        this.slot3X = value;
    }

    public void setSlot4X(float value) {
        this.slot4X = value;
    }

    public void setSlot5X(float value) {
        this.slot5X = value;
    }

    public void setSlot6X(float value) {
        this.slot6X = value;
    }

    public void setSlot7X(float value) {
        this.slot7X = value;
    }

    public void setSlot8X(float value) {
        this.slot8X = value;
    }

    public void setSlot9X(float value) {
        this.slot9X = value;
    }

    public void setSlot10X(float value) {
        this.slot10X = value;
    }

    public void setSlot11X(float value) {
        this.slot11X = value;
    }

    public void setSlot12X(float value) {
        this.slot12X = value;
    }

    public void setSlot13X(float value) {
        this.slot13X = value;
    }

    public void setSlot14X(float value) {
        this.slot14X = value;
    }

    public void setSlot15X(float value) {
        this.slot15X = value;
    }

    public void setSlot1Y(float value) {
        this.slot1Y = value;
    }

    public void setSlot2Y(float value) {
        this.slot2Y = value;
    }

    public void setSlot3Y(float value) {
        this.slot3Y = value;
    }

    public void setSlot4Y(float value) {
        this.slot4Y = value;
    }

    public void setSlot5Y(float value) {
        this.slot5Y = value;
    }

    public void setSlot6Y(float value) {
        this.slot6Y = value;
    }

    public void setSlot7Y(float value) {
        this.slot7Y = value;
    }

    public void setSlot8Y(float value) {
        this.slot8Y = value;
    }

    public void setSlot9Y(float value) {
        this.slot9Y = value;
    }

    public void setSlot10Y(float value) {
        this.slot10Y = value;
    }

    public void setSlot11Y(float value) {
        this.slot11Y = value;
    }

    public void setSlot12Y(float value) {
        this.slot12Y = value;
    }

    public void setSlot13Y(float value) {
        this.slot13Y = value;
    }

    public void setSlot14Y(float value) {
        this.slot14Y = value;
    }

    public void setSlot15Y(float value) {
        this.slot15Y = value;
    }

    public void setSlot1Flipped(boolean value) {
        this.slot1Flipped = value;
    }

    public void setSlot2Flipped(boolean value) {
        this.slot2Flipped = value;
    }

    public void setSlot3Flipped(boolean value) {
        this.slot3Flipped = value;
    }

    public void setSlot4Flipped(boolean value) {
        this.slot4Flipped = value;
    }

    public void setSlot5Flipped(boolean value) {
        this.slot5Flipped = value;
    }

    public void setSlot6Flipped(boolean value) {
        this.slot6Flipped = value;
    }

    public void setSlot7Flipped(boolean value) {
        this.slot7Flipped = value;
    }

    public void setSlot8Flipped(boolean value) {
        this.slot8Flipped = value;
    }

    public void setSlot9Flipped(boolean value) {
        this.slot9Flipped = value;
    }

    public void setSlot10Flipped(boolean value) {
        this.slot10Flipped = value;
    }

    public void setSlot11Flipped(boolean value) {
        this.slot11Flipped = value;
    }

    public void setSlot12Flipped(boolean value) {
        this.slot12Flipped = value;
    }

    public void setSlot13Flipped(boolean value) {
        this.slot13Flipped = value;
    }

    public void setSlot14Flipped(boolean value) {
        this.slot14Flipped = value;
    }

    public void setSlot15Flipped(boolean value) {
        this.slot15Flipped = value;
    }

    /**
     * Passing null clears the slot's mode.
     */
    public void setSlot1Mode(SlotItem.Mode value) {
        this.slot1Mode = value;
    }

    public void setSlot2Mode(SlotItem.Mode value) {
        this.slot2Mode = value;
    }

    public void setSlot3Mode(SlotItem.Mode value) {
        this.slot3Mode = value;
    }

    public void setSlot4Mode(SlotItem.Mode value) {
        this.slot4Mode = value;
    }

    public void setSlot5Mode(SlotItem.Mode value) {
        this.slot5Mode = value;
    }

    public void setSlot6Mode(SlotItem.Mode value) {
        this.slot6Mode = value;
    }

    public void setSlot7Mode(SlotItem.Mode value) {
        this.slot7Mode = value;
    }

    public void setSlot8Mode(SlotItem.Mode value) {
        this.slot8Mode = value;
    }

    public void setSlot9Mode(SlotItem.Mode value) {
        this.slot9Mode = value;
    }

    public void setSlot10Mode(SlotItem.Mode value) {
        this.slot10Mode = value;
    }

    public void setSlot11Mode(SlotItem.Mode value) {
        this.slot11Mode = value;
    }

    public void setSlot12Mode(SlotItem.Mode value) {
        this.slot12Mode = value;
    }

    public void setSlot13Mode(SlotItem.Mode value) {
        this.slot13Mode = value;
    }

    public void setSlot14Mode(SlotItem.Mode value) {
        this.slot14Mode = value;
    }

    public void setSlot15Mode(SlotItem.Mode value) {
        this.slot15Mode = value;
    }

    public void setSlot1Rotation(float value) {
        this.slot1Rotation = value;
    }

    public void setSlot2Rotation(float value) {
        this.slot2Rotation = value;
    }

    public void setSlot3Rotation(float value) {
        this.slot3Rotation = value;
    }

    public void setSlot4Rotation(float value) {
        this.slot4Rotation = value;
    }

    public void setSlot5Rotation(float value) {
        this.slot5Rotation = value;
    }

    public void setSlot6Rotation(float value) {
        this.slot6Rotation = value;
    }

    public void setSlot7Rotation(float value) {
        this.slot7Rotation = value;
    }

    public void setSlot8Rotation(float value) {
        this.slot8Rotation = value;
    }

    public void setSlot9Rotation(float value) {
        this.slot9Rotation = value;
    }

    public void setSlot10Rotation(float value) {
        this.slot10Rotation = value;
    }

    public void setSlot11Rotation(float value) {
        this.slot11Rotation = value;
    }

    public void setSlot12Rotation(float value) {
        this.slot12Rotation = value;
    }

    public void setSlot13Rotation(float value) {
        this.slot13Rotation = value;
    }

    public void setSlot14Rotation(float value) {
        this.slot14Rotation = value;
    }

    public void setSlot15Rotation(float value) {
        this.slot15Rotation = value;
    }

    /**
     * Not checked against the 15 slots above: 20 or -1 is stored as given.
     */
    public void setSlotCount(int value) {
        this.slotCount = value;
    }

    public void setSlot1Scale(float value) {
        this.slot1Scale = value;
    }

    public void setSlot2Scale(float value) {
        this.slot2Scale = value;
    }

    public void setSlot3Scale(float value) {
        this.slot3Scale = value;
    }

    public void setSlot4Scale(float value) {
        this.slot4Scale = value;
    }

    public void setSlot5Scale(float value) {
        this.slot5Scale = value;
    }

    public void setSlot6Scale(float value) {
        this.slot6Scale = value;
    }

    public void setSlot7Scale(float value) {
        this.slot7Scale = value;
    }

    public void setSlot8Scale(float value) {
        this.slot8Scale = value;
    }

    public void setSlot9Scale(float value) {
        this.slot9Scale = value;
    }

    public void setSlot10Scale(float value) {
        this.slot10Scale = value;
    }

    public void setSlot11Scale(float value) {
        this.slot11Scale = value;
    }

    public void setSlot12Scale(float value) {
        this.slot12Scale = value;
    }

    public void setSlot13Scale(float value) {
        this.slot13Scale = value;
    }

    public void setSlot14Scale(float value) {
        this.slot14Scale = value;
    }

    public void setSlot15Scale(float value) {
        this.slot15Scale = value;
    }
}
