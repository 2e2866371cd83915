/*
 * Converts lock pattern cells to and from text such as '0,0-1,1-2,2', where each step is
 * 'row,column' and steps are joined by '-'. It also converts index lists to and from '3-1-4'. Each
 * parse method reverses its format method for well-formed input.
 */
package com.zenberia.multiple.account.tool.util;

import android.text.TextUtils;

import com.zenberia.multiple.account.tool.applock.view.pattern.LockPatternView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PatternStringUtils {

    private static final String STEP_SEPARATOR = "-";
    private static final String COORD_SEPARATOR = ",";

    public static List<LockPatternView.PatternCell> parsePatternString(String patternString) {
        List<LockPatternView.PatternCell> result = new ArrayList<>();
        if (TextUtils.isEmpty(patternString)) {
            return result;
        }

        // The dash is escaped for split's regex. A string made only of dashes yields no steps,
        // because split drops trailing empty strings.
        String[] steps = patternString.split("\\" + STEP_SEPARATOR);
        if (steps.length == 0) {
            return result;
        }

        for (String step : steps) {
            String[] coordPair = step.split(COORD_SEPARATOR);
            // Steps without exactly one comma are skipped; non-numeric coordinates make parseInt
            // throw.
            if (coordPair.length == 2) {
                String row = coordPair[0];
                String column = coordPair[1];
                LockPatternView.PatternCell cell = LockPatternView.PatternCell.of(Integer.parseInt(row), Integer.parseInt(column));
                result.add(cell);
            }
        }

        return result;
    }

    /**
     * Null gives ''. Cells (0,0) and (1,2) give '0,0-1,2', with no trailing dash.
     */
    public static String toPatternString(List<LockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        final int size = pattern.size();
        for (int i = 0; i < size; i++) {
            LockPatternView.PatternCell cell = pattern.get(i);
            builder.append(cell.getRow());
            builder.append(COORD_SEPARATOR);
            builder.append(cell.getColumn());
            if (i != (size - 1)) {
                builder.append(STEP_SEPARATOR);
            }
        }

        return builder.toString();
    }

    public static List<Integer> parseIndexList(String indexString) {
        List<Integer> result = new LinkedList<>();
        if (TextUtils.isEmpty(indexString)) {
            return result;
        }

        String[] steps = indexString.split("\\" + STEP_SEPARATOR);
        if (steps.length == 0) {
            return result;
        }

        for (String step : steps) {
            // Every step must be an integer; an empty step, as in '1--2', makes parseInt throw
            // NumberFormatException.
            result.add(Integer.parseInt(step));
        }

        return result;

    }

    /**
     * Null or empty gives ''. [3, 1, 4] gives '3-1-4', which parseIndexList turns back into the
     * same list.
     */
    public static String toIndexString(List<Integer> indexes) {
        StringBuilder builder = new StringBuilder();
        if (indexes == null || indexes.size() == 0) {
            return "";
        }

        for (int i = 0; i < indexes.size(); i++) {
            builder.append(indexes.get(i));
            if (i != indexes.size() - 1) {
                builder.append(STEP_SEPARATOR);
            }
        }

        return builder.toString();
    }
}
