/*
 * Builds focus listeners that let an EditText hold a bare number while it is edited and a number
 * with its unit while it is shown. Leaving the field appends the unit (setOnFocusChangeListener)
 * or puts it in front (vadsetOnFocusChangeListener), after widening the length filter so the extra
 * text fits. Entering the field strips the unit and restores the maxLength limit. A value the
 * normalizers report as NO_VALUE empties the field.
 */
package com.ixvimex.solushipV1.utility;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import java.util.StringTokenizer;

public class OnFocusChangeCustomized {

    public View.OnFocusChangeListener setOnFocusChangeListener(final EditText editText, final int maxLength, final String unit) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Resets the limit on every focus change, so a limit widened when focus was last
                // lost does not linger.
                editText.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(maxLength)
                });
                if (!hasFocus) {
                    if (!editText.getText().toString().matches("")) {
                        String value = normalizeValue(editText.getText().toString());
                        if (value.equals("NO_VALUE")) {
                            editText.setText("");
                        } else {
                            // The filter also applies to setText, so it is widened before the unit
                            // is added; with maxLength 3 and unit "kg", "123" becomes "123 kg",
                            // six characters, within 3 + 5.
                            editText.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(maxLength + 5)
                            });
                            editText.setText(value + " " + unit);
                        }
                    }
                } else {
                    if (!editText.getText().toString().matches("")) {
                        editText.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(maxLength)
                        });
                        String value = normalizeValue(editText.getText().toString());
                        if (value.equals("NO_VALUE")) {
                            editText.setText("");
                        } else {
                            editText.setText(value);
                        }
                    }
                }
            }
        };
    }

    public String normalizeValue(String text) {
        StringTokenizer tokens = new StringTokenizer(text, " ");
        // Keeps only the first space-separated token, which drops a unit added earlier: "12 kg"
        // gives "12". Text made only of spaces has no token and throws NoSuchElementException.
        String token = tokens.nextToken().trim();
        String result = null;
        if (!token.contains(".")) {
            if (token.length() > 3) {
                result = token.substring(0, 2);
            } else {
                // Zero or a negative number such as "-5" gives NO_VALUE; a token that is not a
                // whole number, such as "12a", makes Integer.parseInt throw NumberFormatException.
                if (Integer.parseInt(token) > 0) {
                    result = token;
                } else {
                    result = "NO_VALUE";
                }
            }
        } else {
            result = token;
        }
        return result;
    }


    public View.OnFocusChangeListener vadsetOnFocusChangeListener(final EditText editText, final int maxLength, final String unit, final int cod) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (!hasFocus) {
                    if (!editText.getText().toString().matches("")) {
                        String value = normalizeValue(editText.getText().toString());
                        if (value.equals("NO_VALUE")) {

                            editText.setText("");
                            // cod selects which shared ConstantFields value to clear: 0 clears
                            // codValue, and any other number clears insuranceValue.
                            if (cod == 0) {
                                ConstantFields.codValue = null;
                            } else {
                                ConstantFields.insuranceValue = null;
                            }
                        } else {
                            editText.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(maxLength + 2)
                            });
                            // Keeps the typed text rather than the normalized value and puts the
                            // unit in front; with unit "$", "250" becomes "$ 250", which the +2
                            // limit allows for a one-character unit.
                            editText.setText(unit + " " + editText.getText().toString());
                        }
                    }
                } else {
                    if (!editText.getText().toString().matches("")) {
                        editText.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(maxLength)
                        });
                        // vadNormalizeValue expects the prefixed form written when focus was lost
                        // and returns only the number.
                        String value = vadNormalizeValue(editText.getText().toString());
                        if (value.equals("NO_VALUE")) {
                            editText.setText("");
                        } else {
                            editText.setText(value);
                        }
                    }
                }
            }
        };
    }

    /**
     * Expects "<unit> <number>" and discards the first token. Text without a space throws
     * NoSuchElementException. The number, whole or decimal as normalizeValue lets it through, must be
     * above zero, otherwise "NO_VALUE" is returned.
     */
    public String vadNormalizeValue(String text) {
        StringTokenizer tokens = new StringTokenizer(text, " ");
        // skip the unit prefix
        tokens.nextToken().trim();
        String token = tokens.nextToken().trim();
        String result;
        if (Double.parseDouble(token) > 0) {
            result = token;
        } else {
            result = "NO_VALUE";
        }
        return result;
    }
}
