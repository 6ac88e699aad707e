package com.norbetro.event;

/**
 * The repeat choices of an event and the label lists the repeat pickers offer.
 */
public class RepeatUtils {

    /**
     * The labels are also the values parseRepeatType matches, so they must stay distinct.
     */
    public enum RepeatType {
        REPEAT_TYPE_NO_REPEAT("不重复"),
        REPEAT_TYPE_EVERY_DAY("每天"),
        REPEAT_TYPE_EVERY_WEEK("每周"),
        REPEAT_TYPE_EVERY_MONTH("每月"),
        REPEAT_TYPE_EVERY_YEAR("每年");

        private final String label;

        RepeatType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Labels follow the argument order, so a picker position must be mapped through its label, not
     * the enum ordinal.
     */
    private static String[] labelsOf(RepeatType... types) {
        String[] labels = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            labels[i] = types[i].getLabel();
        }
        return labels;
    }

    public static String[] getAllLabels() {
        return labelsOf(RepeatType.values());
    }

    /**
     * A lunar date repeats yearly or not at all.
     */
    public static String[] getYearLabels() {
        return labelsOf(RepeatType.REPEAT_TYPE_NO_REPEAT, RepeatType.REPEAT_TYPE_EVERY_YEAR);
    }

    /**
     * With a reminder a week ahead, no repeat shorter than a month.
     */
    public static String[] getMonthLabels() {
        return labelsOf(RepeatType.REPEAT_TYPE_NO_REPEAT, RepeatType.REPEAT_TYPE_EVERY_MONTH,
                RepeatType.REPEAT_TYPE_EVERY_YEAR);
    }

    /**
     * With a reminder days ahead, no daily repeat.
     */
    public static String[] getWeekLabels() {
        return labelsOf(RepeatType.REPEAT_TYPE_NO_REPEAT, RepeatType.REPEAT_TYPE_EVERY_WEEK,
                RepeatType.REPEAT_TYPE_EVERY_MONTH, RepeatType.REPEAT_TYPE_EVERY_YEAR);
    }

    /**
     * The type whose label this is; an unknown label means no repeat.
     */
    public static RepeatType parseRepeatType(String label) {
        // Exact text match. A null or unknown label falls through to no repeat.
        for (RepeatType type : RepeatType.values()) {
            if (type.getLabel().equals(label)) {
                return type;
            }
        }
        return RepeatType.REPEAT_TYPE_NO_REPEAT;
    }
}
