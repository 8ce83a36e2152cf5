/*
 * Catalogs transition presets, each pairing a list of EffectProvider effects with a type number of
 * 1 or 2 and a drawable id for its icon. Most constants return a new list holding one or two fixed
 * effects on every call. Shine instead draws a random index, appends it to the shared
 * PreviewActivity.selectedIndexes, and returns one effect for every index stored there.
 * Declaration order sets ordinal() and the order of values(), so moving a constant changes both.
 */
package com.ralrodor.birthday.videos.maker;

import com.ralrodor.birthday.videos.maker.EffectProvider.Effect;

import java.util.ArrayList;
import java.util.Random;

/**
 * Every constant overrides all three abstract methods; 16 constants return type 2 and the other 27
 * return type 1.
 */
public enum TransitionPreset {

    /**
     * Shine is the only constant whose result changes from call to call and depends on state
     * outside the enum; its icon is R.drawable.random rather than a numbered transition drawable.
     */
    Shine("Shine") {
        // An enum constant is a single instance, so every caller shares this field, and each
        // getTransitions call overwrites it with the newest pick.
        Integer lastRandom;

        // Adds a random pick, then builds one effect per pick made so far
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();

            // nextInt(9) returns 0 through 8, one value for each numbered case below, each equally
            // likely.
            lastRandom = new Random().nextInt(9);
            // The list lives in PreviewActivity, not in this enum, so it keeps growing by one
            // entry per call until other code changes it.
            PreviewActivity.selectedIndexes.add(lastRandom);

            // The loop walks the whole history, not just the new pick. For example, if the list
            // held [2] and this call draws 5, it becomes [2, 5] and the result is [Whole3D_BaT,
            // Whole3D_TB6a].
            for (int i = 0; i < PreviewActivity.selectedIndexes.size(); i++) {
                switch (PreviewActivity.selectedIndexes.get(i)) {
                    case 0:
                        effects.add(Effect.Whole3D_RLa);
                        break;
                    case 1:
                        effects.add(Effect.Whole3D_TBa4);
                        break;
                    case 2:
                        effects.add(Effect.Whole3D_BaT);
                        break;
                    case 3:
                        effects.add(Effect.Whole3D_TBa5);
                        break;
                    case 4:
                        effects.add(Effect.Whole3D_LRa);
                        break;
                    case 5:
                        effects.add(Effect.Whole3D_TB6a);
                        break;
                    case 6:
                        effects.add(Effect.Whole3D_TB7a);
                        break;
                    case 7:
                        effects.add(Effect.Whole3D_TB9a);
                        break;
                    case 8:
                        effects.add(Effect.Whole3D_TBaa);
                        break;
                    // Values from nextInt(9) never land here; it only catches stored entries
                    // outside 0..8, which map to the same effect as 0.
                    default:
                        effects.add(Effect.Whole3D_RLa);
                }
            }

            return effects;
        }

        @Override
        public int getType() {
            // Stays 1 whatever indexes have been drawn, since getType reads no state.
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.random;
        }
    },
    /**
     * First of the 16 type-2 presets, which run through CIRCLE_IN with icons transition1 to
     * transition16 in declaration order.
     */
    PIN_WHEEL("Pin Wheel") {
        @Override
        public ArrayList<Effect> getTransitions() {
            // A new list is built on every call, so a caller may modify the result without
            // affecting later calls or other callers.
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.PIN_WHEEL);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition1;
        }
    },
    /**
     * Returns exactly one effect, the Effect constant spelled the same as this preset, so the list
     * size is always 1.
     */
    HORIZONTAL_COLUMN_DOWNMASK("Horizontal Column") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.HORIZONTAL_COLUMN_DOWNMASK);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition2;
        }
    },
    /**
     * Same single-effect shape as the preset above, with icon transition3.
     */
    OPEN_DOOR("Open Door") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.OPEN_DOOR);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition3;
        }
    },
    /**
     * Vertical counterpart of HORIZONTAL_RECT further down; both are single-effect type-2 presets,
     * with icons transition4 and transition15.
     */
    VERTICAL_RECT("Vertical Rect") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.VERTICAL_RECT);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition4;
        }
    },
    /**
     * One effect and icon transition5; nothing here depends on prior calls.
     */
    LEAF("Leaf") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.LEAF);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition5;
        }
    },
    /**
     * Unlike Shine, this preset touches no shared state, and every call returns a list holding the
     * same single RECT_RANDOM effect.
     */
    RECT_RANDOM("Rect Random") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.RECT_RANDOM);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition6;
        }
    },
    /**
     * First two-effect preset; ArrayList keeps insertion order, so callers see CROSS_IN at index 0
     * and CROSS_OUT at index 1.
     */
    CROSS_IN("Cross In") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.CROSS_IN);
            effects.add(Effect.CROSS_OUT);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition7;
        }
    },
    /**
     * Single effect with icon transition8, placed between two two-effect presets.
     */
    FOUR_TRIANGLE("Four Triangle") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.FOUR_TRIANGLE);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition8;
        }
    },
    /**
     * SQUARE_OUT is added before SQUARE_IN, the reverse of the in-then-out order used by CROSS_IN,
     * DIAMOND_IN and CIRCLE_IN; swapping these two lines changes the sequence callers receive.
     */
    SQUARE_IN("Square In") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.SQUARE_OUT);
            effects.add(Effect.SQUARE_IN);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition9;
        }
    },
    /**
     * Returns CIRCLE_LEFT_TOP then CIRCLE_RIGHT_TOP. The bottom-corner circle effects are reached
     * only through CIRCLE_RIGHT_BOTTOM.
     */
    CIRCLE_LEFT_BOTTOM("Circle Left") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();

            effects.add(Effect.CIRCLE_LEFT_TOP);
            effects.add(Effect.CIRCLE_RIGHT_TOP);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition10;
        }
    },
    /**
     * Uses the same two split effects as SKEW_LEFT_MEARGE; only the order tells them apart, with
     * the right split first here.
     */
    SKEW_RIGHT_MEARGE("Skew Right") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();

            effects.add(Effect.SKEW_RIGHT_SPLIT);
            effects.add(Effect.SKEW_LEFT_SPLIT);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition11;
        }
    },
    /**
     * Two entries, in then out, with icon transition12.
     */
    DIAMOND_IN("Diamond In") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.DIAMOND_IN);
            effects.add(Effect.DIAMOND_OUT);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition12;
        }
    },
    /**
     * Returns CIRCLE_RIGHT_BOTTOM then CIRCLE_LEFT_BOTTOM, so the effect named CIRCLE_LEFT_BOTTOM
     * comes from this preset, not from the preset of that name.
     */
    CIRCLE_RIGHT_BOTTOM("Circle Right") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.CIRCLE_RIGHT_BOTTOM);
            effects.add(Effect.CIRCLE_LEFT_BOTTOM);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition13;
        }
    },
    /**
     * Left split first, then right split, the mirror ordering of SKEW_RIGHT_MEARGE; both report
     * type 2.
     */
    SKEW_LEFT_MEARGE("Skew Left") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.SKEW_LEFT_SPLIT);
            effects.add(Effect.SKEW_RIGHT_SPLIT);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition14;
        }
    },
    /**
     * Single effect with icon transition15; see VERTICAL_RECT for the vertical form.
     */
    HORIZONTAL_RECT("Horizontal Rect") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();

            effects.add(Effect.HORIZONTAL_RECT);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition15;
        }
    },
    /**
     * Last type-2 preset, with in then out and icon transition16; type 1 resumes with the next
     * constant.
     */
    CIRCLE_IN("Circle In") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.CIRCLE_IN);
            effects.add(Effect.CIRCLE_OUT);
            return effects;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition16;
        }
    },

    /**
     * From here to the end, every constant returns type 1 and a one-element list holding the
     * Effect of the same name, with Roll2D_Rl the only spelling difference. They come in runs of
     * Jalousie, Whole3D, SepartConbine, RollInTurn, CUBEFLIP, FLIP and Roll2D. The first two runs
     * have all seven members, and the last two start at Whole3D.
     */
    Jalousie_BT("Jalousie_BT") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.Jalousie_BT);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition17;
        }
    },
    /**
     * Maps to Effect.Whole3D_BT, which is not among the nine Whole3D effects that Shine chooses
     * from.
     */
    Whole3D_BT("Whole3D_BT") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.Whole3D_BT);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition18;
        }
    },
    /**
     * First-run member with icon transition19, still a single effect.
     */
    SepartConbine_BT("SepartConbine_BT") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.SepartConbine_BT);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition19;
        }
    },
    /**
     * Directions are mixed within a run: this RollInTurn member is RL while its neighbours use BT
     * or TB.
     */
    RollInTurn_RL("RollInTurn_RL") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.RollInTurn_RL);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition20;
        }
    },
    /**
     * CUBEFLIP1 to CUBEFLIP4 hold the same slot in each of the four runs, with icons transition21,
     * transition29, transition36 and transition42.
     */
    CUBEFLIP1("CUBEFLIP1") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.CUBEFLIP1);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition21;
        }
    },
    /**
     * Icon numbers are written out per constant rather than derived from position; this one moves
     * from transition21 to transition23, so don't compute icons from ordinal().
     */
    FLIP_TB("FLIP_TB") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.FLIP_TB);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition23;
        }
    },
    /**
     * Closes the first run with icon transition24.
     */
    Roll2D_BT("Roll2D_BT") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.Roll2D_BT);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition24;
        }
    },

    /**
     * Opens the second run, whose icons go transition25 to transition29, then transition31 and
     * transition32 for FLIP_BT and Roll2D_TB.
     */
    Jalousie_LR("Jalousie_LR") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.Jalousie_LR);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition25;
        }
    },
    /**
     * Top-to-bottom counterpart of Whole3D_BT, again a single effect.
     */
    Whole3D_TB("Whole3D_TB") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.Whole3D_TB);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition26;
        }
    },
    /**
     * Single SepartConbine_TB effect with icon transition27.
     */
    SepartConbine_TB("SepartConbine_TB") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.SepartConbine_TB);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition27;
        }
    },
    /**
     * Second-run RollInTurn member, LR here against RL in the first run.
     */
    RollInTurn_LR("RollInTurn_LR") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.RollInTurn_LR);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition28;
        }
    },
    /**
     * Second CUBEFLIP slot, with icon transition29.
     */
    CUBEFLIP2("CUBEFLIP2") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.CUBEFLIP2);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition29;
        }
    },
    /**
     * Icon transition31 follows CUBEFLIP2's transition29, another jump in the numbering.
     */
    FLIP_BT("FLIP_BT") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.FLIP_BT);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition31;
        }
    },
    /**
     * Ends the second run with icon transition32.
     */
    Roll2D_TB("Roll2D_TB") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.Roll2D_TB);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition32;
        }
    },

    /**
     * Third run: six constants with icons transition33 to transition38 in consecutive order, and
     * no Jalousie member.
     */
    Whole3D_LR("Whole3D_LR") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.Whole3D_LR);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition33;
        }
    },
    /**
     * Single SepartConbine_LR effect with icon transition34.
     */
    SepartConbine_LR("SepartConbine_LR") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.SepartConbine_LR);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition34;
        }
    },
    /**
     * Third-run RollInTurn member, pointing TB.
     */
    RollInTurn_TB("RollInTurn_TB") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.RollInTurn_TB);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition35;
        }
    },
    /**
     * Third CUBEFLIP slot, with icon transition36.
     */
    CUBEFLIP3("CUBEFLIP3") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.CUBEFLIP3);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition36;
        }
    },
    /**
     * Single FLIP_LR effect with icon transition37.
     */
    FLIP_LR("FLIP_LR") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.FLIP_LR);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition37;
        }
    },
    /**
     * Ends the third run with icon transition38.
     */
    Roll2D_LR("Roll2D_LR") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.Roll2D_LR);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition38;
        }
    },

    /**
     * Fourth run, with icons transition39 to transition44 in consecutive order; the constant and
     * its effect are both spelled Whole3D_RL.
     */
    Whole3D_RL("Whole3D_Rl") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.Whole3D_RL);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition39;
        }
    },
    /**
     * Single SepartConbine_RL effect with icon transition40.
     */
    SepartConbine_RL("SepartConbine_Rl") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.SepartConbine_RL);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition40;
        }
    },
    /**
     * Fourth-run RollInTurn member, pointing BT, which completes the four directions across the
     * runs.
     */
    RollInTurn_BT("RollInTurn_BT") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.RollInTurn_BT);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition41;
        }
    },
    /**
     * Last CUBEFLIP slot, with icon transition42.
     */
    CUBEFLIP4("CUBEFLIP4") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.CUBEFLIP4);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition42;
        }
    },
    /**
     * Single FLIP_RL effect with icon transition43.
     */
    FLIP_RL("FLIP_RL") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.FLIP_RL);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition43;
        }
    },
    /**
     * The constant ends in a lowercase l but returns Effect.Roll2D_RL. valueOf is case-sensitive,
     * so a lookup by name must use Roll2D_Rl exactly.
     */
    Roll2D_Rl("Roll2D_Rl") {
        @Override
        public ArrayList<Effect> getTransitions() {
            ArrayList<Effect> effects = new ArrayList<>();
            effects.add(Effect.Roll2D_RL);
            return effects;
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public int getIconRes() {
            return R.drawable.transition44;
        }
    };


    TransitionPreset(String name) {
    }

    /**
     * Every constant returns a non-empty list: single-effect presets give one entry, paired
     * presets two, and Shine at least one, because it appends before looping.
     */
    public abstract ArrayList<Effect> getTransitions();

    /**
     * Each constant returns either 1 or 2, with no other value in use.
     */
    public abstract int getType();

    /**
     * Returns a drawable resource id; Shine uses R.drawable.random and all the others use numbered
     * transition drawables.
     */
    public abstract int getIconRes();

}
