/*
 * Stand-in for the outside UI/config library's date/time picker types (com.hiddenbrains.lib),
 * which no registry serves: the picker modes and the listener a pick is handed to.
 */
package com.hiddenbrains.lib.pickerview;

import com.hiddenbrains.lib.uicontrols.CITControl;

import java.util.Date;

public class CITDateTimePickerDialog {
    public enum PickerMode {DATE, TIME, DATETIME}

    public interface CITDataTimePickerListner {
        void onDateTimeSelected(CITControl citControl, Date selectedDate);
    }
}
